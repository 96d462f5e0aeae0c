package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** SM_GC_POI_POINT_TBL_COND 定義 */
public class SM_GC_POI_POINT_TBL_cond {
	public int data_type=-1;					/* データ種別 */
	public String high_datetime="";				/* 日時上限 */
	public String low_datetime="";				/* 日時下限 */
	public String userid="";					/* ユーザーID   */
	public int c_lat = 1327104000;/* 検索中心緯度   */
	public int c_log = 1327104000;/* 検索中心経度  */
	/**
	 * Defaults match SM_GC_POI_FAVORITE_TBL_cond: data_type and len are -1, with the same centre
	 * defaults.
	 */
	public int len=(-1);												/* 検索範囲 */
}
