package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * All numbers start at 0 and the strings start empty, so iAccessFlg begins at 0.
 */
public class SMGEMSRCH {
	public double dLatitude;	//緯度（10^-6度単位）
	public double dLongitude;	//経度（10^-6度単位）
	public int iRadius;			//半径
	public String strKeyword;	//検索ワード
	public String strGroupId;	//サークル・イベントID
	public String strGemId;		//M2cのGUID
	public int iMaxCnt;			//最大表示件数
	public int iAccessFlg;		//検索内容取得判定
	public int iSort;			//距離（近い順序）

	public SMGEMSRCH(){
		dLatitude = 0.0;	//緯度（10^-6度単位）
		dLongitude = 0.0;	//経度（10^-6度単位）
		iRadius = 0;			//半径
		strKeyword = "";	//検索ワード
		strGroupId = "";	//サークル・イベントID
		strGemId = "";		//M2cのGUID
		iMaxCnt = 0;			//最大表示件数
		iAccessFlg = 0;		//検索内容取得判定
		iSort = 0;			//距離（近い順序）
	}
}
