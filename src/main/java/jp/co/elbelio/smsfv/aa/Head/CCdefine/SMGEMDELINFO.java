/*
 * Carries the ID of one GEM to delete, starting empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMGEMDELINFO {
	public String strGemId;		//削除するGEMの情報

	public SMGEMDELINFO(){
		strGemId = "";
	}
}
