package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * iPictureDel starts at 0, which equals CCconst.PICT_EDIT_FLG_INIT.
 */
public class SMGEMUPDINFO {
	public String strGemId;		//GEMのGUID
	public double dLatitude;	//緯度（10^-6度単位）
	public double dLongitude;	//経度（10^-6度単位）
	public String strText;	//テキスト
	public String strGemPict; //GEM画像ファイルパス
	public int iAccessFlg;			//アクセス範囲
	public int iPictureDel;			//写真更新未使用固定

	public SMGEMUPDINFO(){
		strGemId = "";		//GEMのGUID
		dLatitude = 0.0;	//緯度（10^-6度単位）
		dLongitude = 0.0;	//経度（10^-6度単位）
		strText = "";	//テキスト
		strGemPict = ""; //GEM画像ファイルパス
		iAccessFlg = 0;			//アクセス範囲
		iPictureDel = 0;			//写真更新未使用固定
	}
}
