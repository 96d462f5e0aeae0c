/*
 * Pairs a file identifier with an offset, both zero initially.
 */
package jp.co.elbelio.smsfv.aa.Head.POIdefine;

/** JPOI_OFFSET 構造体 */
public class JPOIOffset {
	public long lFileIdentifier;
	public long lOffset;

	public JPOIOffset() {
		lFileIdentifier = 0;
		lOffset = 0;
	}
}
