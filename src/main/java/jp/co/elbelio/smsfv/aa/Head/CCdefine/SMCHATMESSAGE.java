/*
 * Carries one outgoing chat message: its room, text, type, picture path and an existing GEM ID.
 * Every field starts as an empty String.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMCHATMESSAGE {
	public String strRoomNo;			//ルーム番号
	public String strMessage;			//メッセージ
	public String strMsgType;			//メッセージの種類
	public String strPicFilePath;		//送信画像のファイルパス
	public String strGemId;				//既存GEMのID

	public SMCHATMESSAGE(){
		strRoomNo = "";
		strMessage = "";
		strMsgType = "";
		strPicFilePath = "";
		strGemId = "";
	}
}
