/*
 * The abstract class holds a promoted place's resource ids and location, leaving the validity rule
 * to subclasses through isValidArea. The GeoPoint is copied on construction and again on every
 * getGeoPoint call, so callers never share the stored instance. A null point stays null.
 */
package jp.co.elbelio.smsfv.aa.navi.promote;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * Data class for promoted place.
 */
public abstract class PromotedPoi {

	private int mStoreNameRId;
	private GeoPoint mGeoPoint;
	private int mPromotionButtonRId;
	private int mTitleRId;
	private int mGuideImageRId;

	public PromotedPoi(int storeNameRId, GeoPoint geoPoint, int promotionButtonRId,
	                   int titleRId, int guideImageRId) {
		mStoreNameRId = storeNameRId;
		// Copying through the GeoPoint copy constructor keeps later changes to the caller's object
		// out of this instance.
		if (geoPoint != null) {
			mGeoPoint = new GeoPoint(geoPoint);
		} else {
			mGeoPoint = null;
		}
		mPromotionButtonRId = promotionButtonRId;
		mTitleRId = titleRId;
		mGuideImageRId = guideImageRId;
	}

	public int getStoreNameRId() {
		return mStoreNameRId;
	}

	public GeoPoint getGeoPoint() {
		// Each call returns a new copy, so changing the result leaves the stored point unchanged.
		return ((mGeoPoint != null) ? new GeoPoint(mGeoPoint) : null);
	}

	public int getPromotionButtonRId() {
		return mPromotionButtonRId;
	}

	public int getTitleRId() {
		return mTitleRId;
	}

	public int getGuideImageRId() {
		return mGuideImageRId;
	}

	/**
	 * Each subclass defines what makes its area valid.
	 */
	public abstract boolean isValidArea();

}
