package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Times here are ints, unlike the String times in SMGEMINFO. Both start at 0 and all strings start
 * empty.
 */
public class SMGEMCOMMENTINFO {
	public int iCommentId;						//コメントID
	public String strGuid;						//ユーザーのGUID
	public String strUserName;					//ユーザー名
	public String strAvtSmlUrl;					//アバターURL（小）
	public String strAvtMidUrl;					//アバターURL（中）
	public String strAvtLrgUrl;					//アバターURL（大）
	public String strProfileUrl;				//プロフィールURL
	public String strComment;					//コメント
	public String strCommentPictUrl;			//コメント写真URL
	public int iRgstDatetm;						//コメント登録日時
	public int iAltDatetm;						//コメント更新日時

	public SMGEMCOMMENTINFO(){
		iCommentId = 0;						//コメントID
		strGuid = "";						//ユーザーのGUID
		strUserName = "";					//ユーザー名
		strAvtSmlUrl = "";					//アバターURL（小）
		strAvtMidUrl = "";					//アバターURL（中）
		strAvtLrgUrl = "";					//アバターURL（大）
		strProfileUrl = "";				//プロフィールURL
		strComment = "";					//コメント
		strCommentPictUrl = "";			//コメント写真URL
		iRgstDatetm = 0;						//コメント登録日時
		iAltDatetm =0 ;						//コメント更新日時
	}
}
