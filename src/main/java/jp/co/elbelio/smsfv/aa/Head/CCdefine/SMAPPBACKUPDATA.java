/*
 * Holds backup data as a String with a size count; both start at 0 and empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMAPPBACKUPDATA {
	public int       size;			/*!< 有効サイズ */
	public String   data;			/*!< バックアップデータ(バイナリ列) */

	public SMAPPBACKUPDATA(){
		this.size = 0;
		this.data = "";
	};
}
