/*
 * Holds a file identifier and offset, plus a zero constant for invalid searches.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

/**
 * POI检索候补个数信息
 *
 */
public class POIOffset {
	public static final int POI_INVALID_SEARCH = (0);

	public long lFileIdentifier;    //文件标识
	public long lOffset;            //偏移量
}
