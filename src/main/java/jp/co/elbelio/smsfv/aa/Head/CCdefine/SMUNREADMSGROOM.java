/*
 * Identifies a room with unread messages by room number, last action time and transaction id
 * string.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMUNREADMSGROOM{
	public String strRoomNo=""; // 部屋番号
	public String strLastDatetm=""; // メッセージの最終動作時刻
	public String strTransaction=""; // transactionId
}
