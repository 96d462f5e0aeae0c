package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GEM表示データ
 *
 */
public class SMGEMTIMELINEINFO {
	/**
	 * Same fields as SMGEMINFO except seq_no. This class declares no conversion to or from
	 * SMGEMINFO, so a field added to one must be added to the other by hand.
	 */
	public double dLatitude;			//緯度（10^-6度単位）
	public double dLongitude;			//経度（10^-6度単位）
	public double dAlt;					//アルティチュード（未使用※cm単位）
	public String strId;					//GEMのGUID
	public String strUrl;					//GEMのURL
	public String strUser;				//ユーザー
	public String strText;				//テキスト
	public String strGemPict;			//GEM画像ファイルパス
	public String strGemDatetm;			//GEM登録時刻
	public String strAltDatetm;			//GEM編集時刻
	public String strRgstDatetm;		//表示用GEM登録日時
	public String strLastDatetm;		//最終更新日時
	public long lLikeCnt;				//いいね数
	public int iLikeFlg;				//自分からGEMにいいねしているかどうか
	public String strGroupId;			//サークル・イベントID
	public String strGroupName;			//サークル・イベント名
	public long lCommentCnt;			//コメント数
	public String strAccess;			//アクセス範囲
	public int iGemOwner;				//GEMオーナー（本人、フォロワー、閲覧者）
	public int iCanDelete;				//GEM削除可否
	public String strGuid;				//GUID

	public SMGEMTIMELINEINFO(){
		dLatitude = 0.0;					//緯度（10^-6度単位）
		dLongitude = 0.0;					//経度（10^-6度単位）
		dAlt = 0.0;							//アルティチュード（未使用※cm単位）
		strId = "";							//GEMのGUID
		strUrl = "";						//GEMのURL
		strUser = "";						//ユーザー
		strText = "";						//テキスト
		strGemPict = "";					//GEM画像ファイルパス
		strGemDatetm = "";					//GEM登録時刻
		strAltDatetm = "";					//GEM編集時刻
		strRgstDatetm = "";					//表示用GEM登録日時
		strLastDatetm = "";					//最終更新日時
		lLikeCnt = 0;						//いいね数
		iLikeFlg = 0;						//自分からGEMにいいねしているかどうか
		strGroupId = "";					//サークル・イベントID
		strGroupName = "";					//サークル・イベント名
		lCommentCnt = 0;					//コメント数
		strAccess = "";						//アクセス範囲
		iGemOwner = 0;						//GEMオーナー（本人、フォロワー、閲覧者）
		iCanDelete = 0;						//GEM削除可否
		strGuid = "";						//GUID
	}
}
