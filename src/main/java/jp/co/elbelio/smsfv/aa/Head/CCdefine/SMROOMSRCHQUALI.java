/*
 * Pages a room search: iOffset gives the start position, iLimit the count to fetch, plus sort key
 * and priority strings.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMROOMSRCHQUALI{
	public int iOffset=0; // 部屋検索位置オフセット
	public int iLimit=0; // 部屋検索を取得する件数
	public String strOrder=""; // ソートの基準となるキー
	public String strPriority=""; // 優先度
}
