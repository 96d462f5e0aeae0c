/*
 * Holds a single int download error code, starting at 0.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMDLERRORINFO {
	public int iDLErrInfo;

	public SMDLERRORINFO(){
		iDLErrInfo = 0;
	}
}
