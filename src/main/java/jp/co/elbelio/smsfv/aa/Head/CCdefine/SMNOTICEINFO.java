/*
 * Carries one notice: its numeric id, its HTML body text and an integer unread flag, each starting
 * at zero or empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMNOTICEINFO{
	public int iNoticeId=0;   // お知らせID
	public String strNotice=""; // お知らせ内容(html形式)
	public int iUnreadFlg=0; // 未読フラグ
}
