package jp.co.elbelio.smsfv.aa.Head.CCdefine;

/**
 * One received message; iMsgGuid is an int, while strGuid is a string that identifies the
 * receiving user.
 */
public class SMPERSONALINFO{
	public int iMsgGuid=0; // メッセージのGuid
	public String strGuid=""; // メッセージを受信するユーザのGUID
	public String strUserName=""; // メッセージを送信した本人の名前を取得する
	public String strAvtSmlURL=""; // メッセージを送信した本人の小アバターURL
	public String strAvtMidURL=""; // メッセージを送信した本人の中アバターURL
	public String strAvtLrgURL=""; // メッセージを送信した本人の大アバターURL
	public String strMsgTitle=""; // メッセージの件名
	public String strMsgDetail=""; // メッセージの詳細
	public int iMsgTime=0; // メッセージが送信された時刻
	public int iStatus=0; // メッセージを受信したユーザの未既読フラグ
	public int iIndex=0; // このメッセージを取得した次回のindex
	public String strMappingId=""; //マッピングID
}
