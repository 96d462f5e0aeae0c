package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * The start position is long and the radius is in metres per its comment. Every number starts at
 * 0.
 */
public class SMGEMSPOTSEARCH {
	public String strKeyword;	//検索ワード
	public long lStartPos;		//検索開始位置
	public int iMaxCnt;			//最大表示件数
	public double dLatitude;	//緯度（10^-6度単位）
	public double dLongitude;	//経度（10^-6度単位）
	public int iRadius;			//半径（m単位）
	public int iSort;			//距離（近い順序）

	public SMGEMSPOTSEARCH(){
		strKeyword = "";	//検索ワード
		lStartPos = 0;		//検索開始位置
		iMaxCnt = 0;			//最大表示件数
		dLatitude = 0.0;	//緯度（10^-6度単位）
		dLongitude = 0.0;	//経度（10^-6度単位）
		iRadius = 0;			//半径（m単位）
		iSort = 0;			//距離（近い順序）
	}
}
