package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * iAccessFlg starts at 0, equal to CCconst.ACCESS_RANGE_PRIVATE. strCircleGuid may stay empty for
 * owner-only or public entries.
 */
public class SMGEMREGINFO {
	public double dLatitude;	//緯度（10^-6度単位）
	public double dLongitude;	//経度（10^-6度単位）
	public String strText;	//テキスト
	public String strGemPict; //GEM画像ファイルパス
	public String strCircleGuid; //サークルGUID 	本人／パブリックの場合：""（省略可能）
	public int iAccessFlg;			//アクセス範囲

	public SMGEMREGINFO(){
		dLatitude = 0.0;	//緯度（10^-6度単位）
		dLongitude = 0.0;	//経度（10^-6度単位）
		strText = "";	//テキスト
		strGemPict = ""; //GEM画像ファイルパス
		strCircleGuid = ""; //サークルGUID 	本人／パブリックの場合：""（省略可能）
		iAccessFlg = 0;			//アクセス範囲
	}
}
