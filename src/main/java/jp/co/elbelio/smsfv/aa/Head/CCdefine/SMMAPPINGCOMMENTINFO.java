/*
 * Holds one comment on a GMMAP as public fields: the comment ID, the commenting user's GUID, name
 * and avatar URLs in three sizes, the text, and when it was registered and updated. The
 * constructor sets the numbers to 0 and the Strings to empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GMMAPコメントデータ
 *
 */
public class SMMAPPINGCOMMENTINFO {
	public int iCommentId;					//コメントID
	public String strGuid;					//ユーザのGUID
	public String strUserName;				//ユーザ名
	public String strAvtSmlUrl;				//アバタURL（小）
	public String strAvtMidUrl;				//アバタURL（中）
	public String strAvtLrgUrl;				//アバタURL（大）
	public String strComment;				//コメント
	/**
	 * Both times are stored as int, so they start at 0 rather than at an empty String.
	 */
	public int iRgstDatetm;					//コメント登録時刻
	public int iAltDatetm;					//コメント更新時刻

	public SMMAPPINGCOMMENTINFO(){
		iCommentId = 0;
		strGuid = "";
		strUserName = "";
		strAvtSmlUrl = "";
		strAvtMidUrl = "";
		strAvtLrgUrl = "";
		strComment = "";
		iRgstDatetm = 0;
		iAltDatetm = 0;
	}
}
