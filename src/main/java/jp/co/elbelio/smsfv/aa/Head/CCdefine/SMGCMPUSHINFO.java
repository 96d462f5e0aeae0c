/*
 * Carries push registration settings: an operation, notify and platform types, and a registration
 * ID.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMGCMPUSHINFO {
	public int iOperation;
	public int iNotifyType;
	public int iPlatformType;
	public String strRegId;

	public SMGCMPUSHINFO(){
		iOperation = 0;
		iNotifyType = 0;
		iPlatformType = 0;
		strRegId = "";
	}
}
