package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Per the comments, iX and iY are the high and low parts of lParcelId. Nothing here derives one
 * from the other, so all three must be set together. Avatar URLs are for 40, 320 and 640 px
 * images.
 */
public class SMMAPPINGIDSRCHRES {
	public double dLatitude;			//緯度（10^-6度単位）
	public double dLongitude;			//経度（10^-6度単位）
	public long lParcelId;				//地図区画ID（施策確認し、Longと想定）
	public int iX;						//X軸区画番号（地図区画IDの上位ビット）
	public int iY;						//Y軸区画番号（地図区画IDの下位ビット）
	public String strMappingId;			//GMMAPのGUID
	public int iGenre;					//ジャンル
	public String strUser;				//ユーザ名
	public String strAvtSmlUrl;			//アバタURL（小）	40px
	public String strAvtMidUrl;			//アバタURL（中）	320px
	public String strAvtLrgUrl;			//アバタURL（大）	640px
	public String strText;				//テキスト
	public String strPictUrl;			//写真URL
	public int iMode;					//モード
	public int iMappingDatetm;			//マッピング時刻
	public int iRgstDatetm;				//登録時刻
	public int iAltDatetm;				//編集時刻
	public int iLastDatetm;				//最終更新時刻
	public long lLikeCnt;				//いいね数
	public int iLikeFlg;				//自分からGMMAPにいいねしているかどうか
	public long lRatingnumYes;			//評価数（よく使う）
	public long lRatingnumNo;			//評価数（あまり使わない）
	public int iRatingOwn;				//登録ユーザの評価
	public String strGroupName;			//マッピング元サークル・イベント名
	public long lCommentCnt;			//コメント数
	public String strAccess;			//マッピング元アクセス範囲
	public int iCanDelete;				//削除可否
	/**
	 * Unlike SMMAPPINGSRCHRES, this class has no getAccess, so strAccess stays a raw string.
	 */
	public int iOwnFlg;					//所有フラグ
	public String strGuid;				//登録ユーザのGUID
	public String strGroupId;			//マッピング元サークル・イベントID（通知元）

	public SMMAPPINGIDSRCHRES(){
		dLatitude = 0.0;			//緯度（10^-6度単位）
		dLongitude = 0.0;			//経度（10^-6度単位）
		lParcelId = 0;				//地図区画ID（施策確認し、Longと想定）
		iX = 0;						//X軸区画番号（地図区画IDの上位ビット）
		iY = 0;						//Y軸区画番号（地図区画IDの下位ビット）
		strMappingId = "";			//GMMAPのGUID
		iGenre = 0;					//ジャンル
		strUser ="";				//ユーザ名
		strAvtSmlUrl = "";			//アバタURL（小）	40px
		strAvtMidUrl = "";			//アバタURL（中）	320px
		strAvtLrgUrl = "";			//アバタURL（大）	640px
		strText ="";				//テキスト
		strPictUrl = "";			//写真URL
		iMode = 0;					//モード
		iMappingDatetm = 0;			//マッピング時刻
		iRgstDatetm = 0;			//登録時刻
		iAltDatetm = 0;				//編集時刻
		iLastDatetm = 0;			//最終更新時刻
		lLikeCnt = 0;				//いいね数
		iLikeFlg = 0;				//自分からGMMAPにいいねしているかどうか
		lRatingnumYes = 0;			//評価数（よく使う）
		lRatingnumNo = 0;			//評価数（あまり使わない）
		iRatingOwn = 0;				//登録ユーザの評価
		strGroupName = "";			//マッピング元サークル・イベント名
		lCommentCnt = 0;			//コメント数
		strAccess = "";				//マッピング元アクセス範囲
		iCanDelete = 0;				//削除可否
		iOwnFlg = 0;				//所有フラグ
		strGuid = "";				//登録ユーザのGUID
		strGroupId = "";			//マッピング元サークル・イベントID（通知元）
	}

}
