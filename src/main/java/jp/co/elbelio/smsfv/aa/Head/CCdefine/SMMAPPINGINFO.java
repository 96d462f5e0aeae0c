package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Mapping edit request. The no-argument constructor leaves every string empty. The copy
 * constructors can instead leave strings null.
 */
public class SMMAPPINGINFO {
	public double dLatitude;			//地点緯度
	public double dLongitude;			//地点経度
	public long lParcelId;				//地図区画ID（施策確認し、Longと想定）
	public int iX;						//X軸区画番号（地図区画IDの上位ビット）
	public int iY;						//Y軸区画番号（地図区画IDの下位ビット）
	public int iGenre;					//ジャンル
	public String strMappingId;			//GMMAPのGUID新規の場合は指定なし
	public String strText;				//テキスト
	public String strPictPath;			//写真パス
	public int iMode;					//モード
	public String strCircleGuid;		//サークル・イベントGUID	本人／パブリックの場合：""（省略可能）
	public int iAccessFlg;				//アクセス範囲	0：本人、1：パブリック、2：サークル・イベント
	/**
	 * In this request 1 means register or update the photo. That differs from
	 * CCconst.PICT_EDIT_FLG_DEL, which is also 1 but means delete.
	 */
	public int iPictureDel;				//写真更新	0：更新しない（または新規登録の場合に、写真は登録せず）、1：写真を登録または更新する
	public int iCause;					//編集原因	（サーバーでの未使用カラムと想定）

	public SMMAPPINGINFO(){
		dLatitude = 0.0;			//地点緯度
		dLongitude = 0.0;			//地点経度
		lParcelId = 0;				//地図区画ID（施策確認し、Longと想定）
		iX = 0;						//X軸区画番号（地図区画IDの上位ビット）
		iY = 0;						//Y軸区画番号（地図区画IDの下位ビット）
		iGenre = 0;					//ジャンル
		strMappingId ="";			//GMMAPのGUID新規の場合は指定なし
		strText = "";				//テキスト
		strPictPath = "";			//写真パス
		iMode = 0;					//モード
		strCircleGuid = "";			//サークル・イベントGUID	本人／パブリックの場合：""（省略可能）
		iAccessFlg = 0;				//アクセス範囲	0：本人、1：パブリック、2：サークル・イベント
		iPictureDel = 0;			//写真更新	0：更新しない（または新規登録の場合に、写真は登録せず）、1：写真を登録または更新する
		iCause = 0;					//編集原因	（サーバーでの未使用カラムと想定）
	}

	/**
	 * コピーコンストラクタ
	 */
	public SMMAPPINGINFO(SMMAPPINGINFO obj){
		// Shallow copy. obj must not be null, or the first field read throws NullPointerException.
		dLatitude = obj.dLatitude;	//地点緯度
		dLongitude = obj.dLongitude;	//地点経度
		lParcelId = obj.lParcelId;		//地図区画ID（施策確認し、Longと想定）
		iX = obj.iX;					//X軸区画番号（地図区画IDの上位ビット）
		iY = obj.iY;					//Y軸区画番号（地図区画IDの下位ビット）
		iGenre = obj.iGenre;			//ジャンル

		// Both branches assign the same value, so a null source string stays null here rather than
		// becoming "".
		if(obj.strMappingId != null)
			strMappingId = obj.strMappingId;	//GMMAPのGUID新規の場合は指定なし
		else
			strMappingId = null;

		if(obj.strText != null)
			strText = obj.strText;		//テキスト
		else
			strText = null;

		if(obj.strPictPath != null)
			strPictPath = obj.strPictPath;		//写真パス
		else
			strPictPath = null;

		iMode = obj.iMode;				//モード

		if(obj.strCircleGuid != null)
			strCircleGuid = obj.strCircleGuid;	//サークル・イベントGUID	本人／パブリックの場合：""（省略可能）
		else
			strCircleGuid = null;


		iAccessFlg = obj.iAccessFlg;	//アクセス範囲	0：本人、1：パブリック、2：サークル・イベント
		iPictureDel = obj.iPictureDel;	//写真更新	0：更新しない（または新規登録の場合に、写真は登録せず）、1：写真を登録または更新する
		iCause = obj.iCause;			//編集原因	（サーバーでの未使用カラムと想定）
	}

	/**
	 * コピーコンストラクタ（srcher版）
	 */
	public SMMAPPINGINFO(SMMAPPINGSRCHRES obj){
		// Builds an edit request from a search result. obj must not be null.
		dLatitude = obj.dLatitude;	//地点緯度
		dLongitude = obj.dLongitude;	//地点経度
		lParcelId = obj.lParcelId;		//地図区画ID（施策確認し、Longと想定）
		iX = obj.iX;					//X軸区画番号（地図区画IDの上位ビット）
		iY = obj.iY;					//Y軸区画番号（地図区画IDの下位ビット）
		iGenre = obj.iGenre;			//ジャンル

		if(obj.strMappingId != null)
			strMappingId = obj.strMappingId;	//GMMAPのGUID新規の場合は指定なし
		else
			strMappingId = null		;

		if(obj.strText != null)
			strText = obj.strText;		//テキスト
		else
			strText = null;

		// The search result only has strPictUrl, not a local path, so the path is always reset to
		// empty.
		strPictPath = "";			//写真パス

		iMode = obj.iMode;				//モード

		// The search result's group id fills strCircleGuid.
		if(obj.strGroupId != null)
			strCircleGuid = obj.strGroupId;	//サークル・イベントGUID	本人／パブリックの場合：""（省略可能）
		else
			strCircleGuid = null;


		// getAccess returns 0 only for exactly 本人 and 1 for everything else, including サークル and
		// null. So this value is never 2 here.
		iAccessFlg = obj.getAccess();	//アクセス範囲	0：本人、1：パブリック、2：サークル・イベント
		// A copied search result never asks for a photo change and carries cause 0.
		iPictureDel = 0;			//写真更新	0：更新しない（または新規登録の場合に、写真は登録せず）、1：写真を登録または更新する
		iCause = 0;				//編集原因	（サーバーでの未使用カラムと想定）
	}

	/**
	 * デバッグログ出力
	 */
	public String getDebugString(){

		// Each field begins with a newline, so the result starts with "\n". Null strings print as
		// "null".
		String str = "";

		str += "\nlat/log="+dLatitude+"/"+dLongitude;
		str += "\nParcelId(x,y)="+lParcelId+"("+iX+"/"+iY+")";
		str += "\nGenre="+iGenre;
		str += "\nMode="+iMode;
		str += "\nAccessFlg="+iAccessFlg;
		str += "\nPictureDel="+iPictureDel;
		str += "\nCause="+iCause;
		str += "\nPictPath="+strPictPath;
		str += "\nText="+strText;
		str += "\nMappingId="+strMappingId;
		str += "\nCircleGuid="+strCircleGuid;

		return str;
	}

}
