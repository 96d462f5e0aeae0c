/*
 * Describes one region: its code and name, plus byte counts for a partial download and for data
 * already imported.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMRGNINFO {
	public String strRegionCode = ""; // リージョンコード
	public String strRegionName = ""; // リージョン名
	/**
	 * Being an int, this size cannot exceed 2,147,483,647 bytes.
	 */
	public int iTempFileSize = 0; // ダウンロードで途中までダウンロードしたファイルのサイズ（byte）
	public int iImportSize = 0; // インポート済みサイズ（byte）
}
