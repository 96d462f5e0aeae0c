/*
 * Carries a new room's name and user list, both starting empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMCREATEROOMINF {
	public String strRoomName;	//ルーム名
	public String strUserList;	//ユーザーリスト

	public SMCREATEROOMINF(){
		strRoomName = "";
		strUserList = "";
	}
}
