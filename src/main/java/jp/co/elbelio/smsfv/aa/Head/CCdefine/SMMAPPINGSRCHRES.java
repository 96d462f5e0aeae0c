package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GMMAPデータ（検索結果）
 *
 */
public class SMMAPPINGSRCHRES {
	/**
	 * Search result. strAccess holds text such as the ACCESS_ constants, and getAccess turns it
	 * into a number.
	 */
	public double dLatitude;			//緯度（10^-6度単位）
	public double dLongitude;			//経度（10^-6度単位）
	public long lParcelId;				//地図区画ID（施策確認し、Longと想定）
	public int iX;						//X軸区画番号（地図区画IDの上位ビット）
	public int iY;						//Y軸区画番号（地図区画IDの下位ビット）
	public String strMappingId;			//GMMAPのGUID
	public int iGenre;					//ジャンル
	public String strUser;				//ユーザ名
	public int iOwnFlg;					//当人マッピングフラグ
	public String strGuid;				//登録ユーザのGUID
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
	public String strGroupId;			//マッピング元サークル・イベントID
	public String strGroupName;			//マッピング元サークル・イベント名
	public long lCommentCnt;			//コメント数
	public String strAccess;			//マッピング元アクセス範囲
	public int iCanDelete;				//削除可否

	//公開範囲定数
	public static final String ACCESS_PRIVATE		= "本人";
	public static final String ACCESS_PUBLIC		= "パブリック";
	public static final String ACCESS_CIRCLE		= "サークル";

	public SMMAPPINGSRCHRES(){
		dLatitude = 0.0;			//緯度（10^-6度単位）
		dLongitude = 0.0;			//経度（10^-6度単位）
		lParcelId =0 ;				//地図区画ID（施策確認し、Longと想定）
		iX = 0;						//X軸区画番号（地図区画IDの上位ビット）
		iY = 0;						//Y軸区画番号（地図区画IDの下位ビット）
		strMappingId = "";			//GMMAPのGUID
		iGenre = 0;					//ジャンル
		strUser = "";				//ユーザ名
		iOwnFlg = 0;				//当人マッピングフラグ
		strGuid = "";				//登録ユーザのGUID
		strAvtSmlUrl = "";			//アバタURL（小）	40px
		strAvtMidUrl = "";			//アバタURL（中）	320px
		strAvtLrgUrl = "";			//アバタURL（大）	640px
		strText = "";				//テキスト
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
		strGroupId = "";			//マッピング元サークル・イベントID
		strGroupName = "";			//マッピング元サークル・イベント名
		lCommentCnt = 0;			//コメント数
		strAccess = "";				//マッピング元アクセス範囲
		iCanDelete = 0;				//削除可否
	}

	/**
	 * アクセス範囲を数値で返す（本人のみ0、それ以外は1）
	 */
	public int getAccess(){

		int iRet = 0;

		// A null strAccess gives 1, the same as public.
		if(strAccess != null){
			// Exact equals match, so " 本人" with a leading space gives 1.
			if(ACCESS_PRIVATE.equals(strAccess)){
				iRet = 0;
			}else if(ACCESS_PUBLIC.equals(strAccess)){
				iRet = 1;
			}else if(ACCESS_CIRCLE.equals(strAccess)){
				iRet = 1;
			}else{
				iRet = 1;
			}
		}else{
			iRet = 1;
		}
		return iRet;
	}

}
