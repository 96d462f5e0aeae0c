package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * The keyword and GEM id start empty, and the count and sort start at 0.
 */
public class SMGEMTIMELINESEARCH {
	public String strKeyword;	//検索ワード
	public String strGemId;		//M2cのGUID
	public int iMaxCnt;			//最大表示件数
	public int iSort;			//距離（近い順序）

	public SMGEMTIMELINESEARCH(){
		strKeyword = "";	//検索ワード
		strGemId = "";		//M2cのGUID
		iMaxCnt = 0;			//最大表示件数
		iSort = 0;			//距離（近い順序）
	}
}
