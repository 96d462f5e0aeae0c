/*
 * Holds one section's integer code and name, together with a list of SMAREAINFO entries that
 * starts empty.
 */
package jp.co.elbelio.smsfv.aa.Head.CCdefine;

import java.util.ArrayList;
import java.util.List;

public class SMSECINFO {
	public int iSectionCode = 0; // 区分コード
	public String strSectionName = ""; // 区分名
	public List<SMAREAINFO> areaInf = new ArrayList<SMAREAINFO>(); // 地域情報
}
