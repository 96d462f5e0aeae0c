package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** SM_GC_POI_POINT_TBL 定義 */
public class SM_GC_POI_POINT_TBL {
	/**
	 * Starts at -1 like the condition classes, while len below starts at 0.
	 */
	public int data_type=-1;			  /* データ種別   	            */
	public String userid="";							 /* ユーザーID          */
	public String datetime="";							 /* 日時           */
	public String gemid="";								 /* GEM ID            */
	public String gemspotid="";							 /* GEM スポットID  */
	public String pos_name="";							 /* POI名       */
	public int lat=1327104000;			 /* 緯度 */
	public int log=1327104000;			 /* 経度          */
	public int len=0;
}
