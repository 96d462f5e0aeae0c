/*
 * Holds one login flag, which starts as false.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMLOGININFO {
	public boolean bIsLogined;

	public SMLOGININFO(){
		bIsLogined = false;
	}
}
