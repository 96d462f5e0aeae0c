package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** SM_GC_POI_HISTORY_TBL 定義 */
public class SM_GC_POI_HISTORY_TBL {
	public String userid="";		/* ユーザーID     */
	public String datetime="";		/* 日時      */
	public String gemid="";						/* GEM ID */
	public String gemspotid="";					/* GEM スポットID   */
    /**
     * Same coordinate default as the other POI tables. This table has no len field.
     */
    public int lat=1327104000;	/* 緯度                           */
    public int log=1327104000;	/* 経度                     */
}
