/*
 * Holds one like on a GMMAP: the like ID, the liking user's GUID, name and avatar URLs in three
 * sizes, and when it was registered. The constructor sets the numbers to 0 and the Strings to
 * empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GMMAPいいねデータ
 *
 */
public class SMMAPPINGLIKEINFO {
	public int iLikeId;						//いいねID
	public String strGuid;					//ユーザのGUID
	public String strUserName;				//ユーザ名
	public String strAvtSmlUrl;				//アバタURL（小）
	public String strAvtMidUrl;				//アバタURL（中）
	public String strAvtLrgUrl;				//アバタURL（大）
	public int iRgstDatetm;					//いいね登録時刻

	public SMMAPPINGLIKEINFO(){
		iLikeId = 0;
		strGuid = "";
		strUserName = "";
		strAvtSmlUrl = "";
		strAvtMidUrl = "";
		strAvtLrgUrl = "";
		iRgstDatetm = 0;
	}
}
