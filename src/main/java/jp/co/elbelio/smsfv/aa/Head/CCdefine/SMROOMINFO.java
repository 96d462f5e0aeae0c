/*
 * Describes one chat room: number, name, whether the user has joined, whether it has unread
 * messages, and its last action time.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

public class SMROOMINFO{
	public String strRoomNo=""; // 部屋番号
	public String strRoomName=""; // 部屋名
	public boolean bJoined=false; // 参加している場合true、退出した場合false
	public boolean bUnRead=false; // 未読あり false:無し true:あり
	public String strLastDatetm=""; // メッセージの最終動作時刻
	/**
	 * Starts empty and mutable, so the room lists no members until the caller adds SMUSERBASEINFO
	 * entries.
	 */
	public List<SMUSERBASEINFO> userBaseInf = new ArrayList<SMUSERBASEINFO>();  // ユーザ基本情報リスト
}
