package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * The total is long and the retrieved count is int. Both start at 0.
 */
public class SMMAPPINGNUM {
	public long lAllNum;			//全項目数
	public int iGetNum;				//取得項目数

	public SMMAPPINGNUM(){
		lAllNum = 0;			//全項目数
		iGetNum = 0;			//取得項目数
	}

}
