package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Registration time is an int starting at 0, and every string starts empty.
 */
public class SMGEMLIKEINFO {
	public int iLikeId;				//いいねID
	public String strGuid;			//ユーザーのGUID
	public String strUserName;		//ユーザー名
	public String strAvtSmlUrl;		//アバターURL（小）
	public String strAvtMidUrl;		//アバターURL（中）
	public String strAvtLrgUrl;		//アバターURL（大）
	public String strProfileUrl;	//プロフィールURL
	public int iRgstDatetm;			//いいね登録時刻

	public SMGEMLIKEINFO(){
		iLikeId = 0;				//いいねID
		strGuid = "";			//ユーザーのGUID
		strUserName = "";		//ユーザー名
		strAvtSmlUrl = "";		//アバターURL（小）
		strAvtMidUrl = "";		//アバターURL（中）
		strAvtLrgUrl = "";		//アバターURL（大）
		strProfileUrl = "";		//プロフィールURL
		iRgstDatetm = 0;			//いいね登録時刻
	}
}
