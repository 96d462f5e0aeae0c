/*
 * Holds one rating entry on a GMMAP: the rating user's GUID, name and three avatar URLs, and when
 * the rating was registered and edited. It has no field for the rating value itself, and the
 * constructor sets each field to 0 or empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * GMMAP評価データ
 *
 */
public class SMMAPPINGRATEINFO {
	public String strGuid;					//ユーザのGUID
	public String strUserName;				//ユーザ名
	public String strAvtSmlUrl;				//アバタURL（小）
	public String strAvtMidUrl;				//アバタURL（中）
	public String strAvtLrgUrl;				//アバタURL（大）
	public int iRgstDatetm;					//評価登録時刻
	public int iAltDatetm;					//評価編集時刻

	public SMMAPPINGRATEINFO(){
		strGuid = "";
		strUserName = "";
		strAvtSmlUrl = "";
		strAvtMidUrl = "";
		strAvtLrgUrl = "";
		iRgstDatetm = 0;
		iAltDatetm = 0;
	}
}
