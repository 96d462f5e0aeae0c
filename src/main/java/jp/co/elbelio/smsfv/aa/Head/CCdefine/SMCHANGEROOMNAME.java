/*
 * Carries a room number and a new room name, both starting empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMCHANGEROOMNAME {
	public String strRoomNo;	//ルーム番号
	public String strRoomName;	//ルーム名

	public SMCHANGEROOMNAME(){
		strRoomNo = "";
		strRoomName = "";
	}
}
