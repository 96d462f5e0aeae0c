package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * Circle or event record. iIndex gives the display order, and every string starts empty.
 */
public class SMGROUP {
	public String strGroupId;			//サークル・イベントID
	public String strName;				//サークル・イベント名
	public String strDiscriptionBrief;	//補足文（簡易）
	public String strAccess;			//公開範囲
	public String strPictSmlUrl;		//画像URL（小）
	public String strPictMidUrl;		//画像URL（中）
	public String strPictLrgUrl;		//画像URL（大）
	public int iMemberNum;			//メンバー数
	public int iIndex;				//表示順

	public SMGROUP(){
		strGroupId = "";			//サークル・イベントID
		strName = "";				//サークル・イベント名
		strDiscriptionBrief = "";	//補足文（簡易）
		strAccess = "";			//公開範囲
		strPictSmlUrl = "";		//画像URL（小）
		strPictMidUrl = "";		//画像URL（中）
		strPictLrgUrl = "";		//画像URL（大）
		iMemberNum = 0;			//メンバー数
		iIndex = 0;				//表示順
	}
}
