package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * The total count is long and the retrieved count is int, so the total can exceed int range.
 */
public class SMGEMSPOTNUM {
	public long lAllNum;			//全項目数
	public int iGetNum;			//取得項目数

	public SMGEMSPOTNUM(){
		lAllNum = 0;			//全項目数
		iGetNum = 0;			//取得項目数
	}
}
