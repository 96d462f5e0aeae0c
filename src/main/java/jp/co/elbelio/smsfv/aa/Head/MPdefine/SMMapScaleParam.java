/*
 * Groups a scale level, a zoom level and a scale range, all zero on construction.
 */
package jp.co.elbelio.smsfv.aa.Head.MPdefine;

/** スケールパラメータ構造体 */
public class SMMapScaleParam {
	public int scaleLevel;
	public int zoomLevel;
	public float scaleRange;

	public SMMapScaleParam() {
		scaleLevel = 0;
		zoomLevel = 0;
		scaleRange = 0.0f;
	}
}
