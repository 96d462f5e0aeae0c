/*
 * Pages a user search within a room, giving a name filter, offset, limit and sort key.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMUSERSRCH{
	/**
	 * This flag is a String, not a boolean; the comment gives "true" as the value that limits
	 * results to users in the room.
	 */
	public String strOnly=""; // true:表示するのがルームに参加中のユーザのみに限定する場合
	public String strUserName=""; // 検索対象となるユーザ名
	public int iOffset=0; // ユーザ検索位置オフセット
	public int iLimit=0; // ユーザ検索を取得する件数
	public String strOrder=""; // ソートの基準となるキー
}
