/*
 * Holds one route point as a mutable record: a coordinate, a display name, a point type, a
 * condition code, a passed flag and a running index, plus a turn type, a reroute type and POI
 * information. Every field is public, so callers can read or write it directly or through the
 * getters, which hand back the stored objects themselves.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACEINFO;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

public class SMRPPOINT {
	public SMGEOCOORD crdPlaceCoor = new SMGEOCOORD(); // 座標
	public String strNodeName = ""; // PointNode地点名
	/**
	 * Starts at -1 and stays there unless the six-argument constructor or a direct write sets it.
	 */
	public int mRpPointType = -1; // RoutePointType
	public int cond = -1; //Condition
	public boolean bIsPassed = false; // 通過状態
	public long lRPPointIndex = 0; // 通し番号

	public int mPlaceType = 0; // ターンタイプ
	public int mReRouteType = 0; // リルート種別
	public SMPLACEINFO mPoiPlace = new SMPLACEINFO(); // POI情報

	public SMRPPOINT() {
	}

	/**
	 * Sets only the six listed fields, so mPlaceType, mReRouteType and mPoiPlace keep their
	 * initializer values.
	 */
	public SMRPPOINT(final SMGEOCOORD crdPoint, final String swzPointName, int ePointType, int cond, boolean bIsPassed, long lRPPointIndex) {
		crdPlaceCoor = new SMGEOCOORD();
		// The point keeps the caller's coordinate object itself, so a later setGEOCOORD on this
		// point also changes it for anyone else holding that object.
		crdPlaceCoor = crdPoint;
		strNodeName = swzPointName;
		mRpPointType = ePointType;
		this.cond = cond;
		this.bIsPassed = bIsPassed;
		this.lRPPointIndex = lRPPointIndex;
	}

	public SMGEOCOORD getCoor() {
		return crdPlaceCoor;
	}

	/**
	 * Writes into the current coordinate object in place instead of replacing it.
	 */
	public void setGEOCOORD(long lLong, long lLat) {
		crdPlaceCoor.lLongitude = lLong;
		crdPlaceCoor.lLatitude = lLat;
	}

	public String getName() {
		return strNodeName;
	}

	public int getRoutePlaceType() {
		return mRpPointType;
	}

	public int getRPCondition() {
		return cond;
	}

	public boolean isPassed() {
		return bIsPassed;
	}

	public long getIndex() {
		return lRPPointIndex;
	}

	public int getmPlaceType() {
		return mPlaceType;
	}

	public int getReRouteType() {
		return mReRouteType;
	}

	public void setPoiPlace(final SMPLACEINFO placeinfo) {
		mPoiPlace = placeinfo;
	}

	public SMPLACEINFO getPoiPlace() {
		return mPoiPlace;
	}

}
