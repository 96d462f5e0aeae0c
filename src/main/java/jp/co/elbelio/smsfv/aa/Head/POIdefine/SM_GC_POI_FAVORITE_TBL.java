/*
 * Describes one favourite POI row in public fields: user and timestamp strings, a category code
 * defaulting to "1", an id, a URL, names, extra text, optional image bytes with their length, a
 * latitude/longitude pair and len.
 */
package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** SM_GC_POI_FAVORITE_TBL 定義 */
public class SM_GC_POI_FAVORITE_TBL {
	public String userid="";							/* ユーザーID         */
	public String dbtime="";							/* DB時間          */
	public String contentstime="";						/* コンテンツ時間                */
	public String ctgry_code="1";						/* 分類コード pk*/
	public String id="";								/* 一意のID              */
	public String url="";
	public String name="";								/* 名称            */
	public String pos_name="";
	public String contents="";							/* 追加情報           */
	public byte[] binary_data = null;							/* 画像情報           */
	/**
	 * Nothing here ties this to the length of binary_data, which starts null, so set both
	 * together.
	 */
	public int binary_data_len=0;						/* 画像データのサイズ     */
	public int lat=1327104000;			/* 緯度                               */
	public int log=1327104000;			/* 経度                         */
	public int len=0;
}
