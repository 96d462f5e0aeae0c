/*
 * Pairs the region code the user picked with a list of SMDLRGN entries, which starts empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

public class SMRGNSETTING {
	public String strRegionCode = ""; //ユーザが指定するリージョンコード
	public List<SMDLRGN> dwlRegionInf = new ArrayList<SMDLRGN>(); // ダウンロード対象リージョン情報
}
