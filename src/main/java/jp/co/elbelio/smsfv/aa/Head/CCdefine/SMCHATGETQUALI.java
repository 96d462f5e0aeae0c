/*
 * Carries the query for fetching chat messages in a room: the room, the message to start from, the
 * count to fetch and the profile options. The constructor leaves both profile flags false and
 * every String empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMCHATGETQUALI {
	public String strRoomNo;	//ルーム番号
	public String strTransaction;//発言番号
	public int iGetNum;			//取得項目数
	public boolean bPInfoWatch;	//プロフィールデータ取得
	public boolean bPInfoOpen;	//全データ取得可能か
	public String strPInfoRoomNo;//プロフィール取得用ルーム番号

	public SMCHATGETQUALI(){
		strRoomNo = "";
		strTransaction = "";
		iGetNum = 0;
		bPInfoWatch = false;
		bPInfoOpen = false;
		strPInfoRoomNo = "";
	}
}
