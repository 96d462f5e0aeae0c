/*
 * Records four integer counters for probe data and storage sizes and counts, all starting at zero.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMPROBESTORAGEINFO {
	public int dataSize = 0;
	public int storageSize = 0;
	public int dataNum = 0;
	public int storageNum = 0;
}
