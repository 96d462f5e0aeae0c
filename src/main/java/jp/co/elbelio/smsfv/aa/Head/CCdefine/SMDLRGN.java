/*
 * Pairs a region code with a map path, both starting empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

public class SMDLRGN {
	public String strRegionCode;       ///< リージョンコード
	public String strMapPath;          ///< 地図パス

	public SMDLRGN(){
		strRegionCode = "";
		strMapPath = "";
	}
}
