/*
 * Carries only a user ID string, empty by default.
 */
package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** SM_GC_POI_HISTORY_TBL_COND 定義 */
public class SM_GC_POI_HISTORY_TBL_cond {
	public  String userid="";		/* ユーザーID  */
}
