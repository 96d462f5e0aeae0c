/*
 * Plain holder of a type code, a declared size and a byte array.
 */
package jp.co.elbelio.smsfv.aa.Head;

public class SMBACKUPDATA {
	public int type = 0;
	public int size = 0;
	public byte data[] = null;
}
