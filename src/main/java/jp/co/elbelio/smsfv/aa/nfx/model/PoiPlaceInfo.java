/*
 * POI info for a route point, stored in the fields inherited from SMPLACEINFO, with the coordinate
 * kept as an SMGEOCOORD. It adds copy constructors, typed getters and value equality.
 * newSmplaceInfo produces a plain SMPLACEINFO that PlanPlace places into SMPLACE for the core.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACEINFO;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

/**
 * POI情報を格納する。
 *
 */
public class PoiPlaceInfo extends SMPLACEINFO {

    public PoiPlaceInfo() {}

    /**
     * Longitude comes before latitude here, the reverse of PlanPlace's constructors, and
     * SMGEOCOORD takes the same order.
     */
    public PoiPlaceInfo(long longitudeInMilliSec, long latitudeInMilliSec, String name, int dataType) {
        setGeo(new SMGEOCOORD(longitudeInMilliSec, latitudeInMilliSec));
        mName = name;
        mDataType = dataType;
    }

    public PoiPlaceInfo(PoiPlaceInfo poiPlace) {
        // The four-argument constructor has no data id parameter, so the id is copied afterwards.
        this(poiPlace.getLongitude(), poiPlace.getLatitude(), poiPlace.getName(), poiPlace.getDataType());
        setDataId(poiPlace.getDataId());
    }

    /**
     * SMPLACEINFOをラップする。
     * @param smplaceinfo ラップ対象。
     */
    public PoiPlaceInfo(SMPLACEINFO smplaceinfo) {
        // Only field values are read, so the wrapped SMPLACEINFO is not referenced afterwards.
        this(smplaceinfo.getGeo().lLongitude,
                smplaceinfo.getGeo().lLatitude,
                smplaceinfo.getName(),
                smplaceinfo.mDataType);
        setDataId(smplaceinfo.getDataId());
    }

    /**
     * 地点インスタンスの経度を取得する。
     * @return 座標情報。
     */
    public long getLongitude() {
        return getGeo().lLongitude;
    }

    /**
     * 地点インスタンスの緯度を取得する。
     * @return 座標情報。
     */
    public long getLatitude() {
        return getGeo().lLatitude;
    }

    /**
     * 地点インスタンスの名称を取得する。
     * @return 名称情報。
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * 地点インスタンスのデータタイプを取得する。
     * @return データタイプ。
     */
    public int getDataType() {
        return mDataType;
    }

    /**
     * 地点インスタンスのデータIDを取得する。
     * @return 検索時に取得したデータID。
     */
    @Override
    public String getDataId() {
        return mDataId;
    }

    /**
     * 本インスタンスの値をコピーしたNaviEngine向けインスタンスを構築する。
     * @return 生成されたインスタンス。
     */
    SMPLACEINFO newSmplaceInfo() {
        SMPLACEINFO smplaceinfo = new SMPLACEINFO();
        // A new SMGEOCOORD is built, so the result does not share the coordinate object with this
        // instance.
        smplaceinfo.mGeo = new SMGEOCOORD(getLongitude(), getLatitude());
        smplaceinfo.mName = getName();
        smplaceinfo.mDataType = getDataType();
        smplaceinfo.mDataId = getDataId();
        return smplaceinfo;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(obj == null)return false;
        // Only PoiPlaceInfo instances can be equal, so a plain SMPLACEINFO with the same values is
        // not.
        if(!(obj instanceof PoiPlaceInfo))return false;

        final PoiPlaceInfo cmp = (PoiPlaceInfo)obj;

        if (getLongitude() != cmp.getLongitude()) {
            return false;
        }

        if (getLatitude() != cmp.getLatitude()) {
            return false;
        }

        if (mName == null) {
            if (cmp.mName != null) {
                return false;
            }
        } else {
            if (!mName.equals(cmp.mName)) {
                return false;
            }
        }

        if (mDataType != cmp.mDataType) {
            return false;
        }

        if (mDataId == null) {
            if (cmp.mDataId != null) {
                return false;
            }
        } else {
            if (!mDataId.equals(cmp.mDataId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each 64-bit coordinate is folded to an int by XOR-ing its high and low halves, as
        // Long.hashCode does. The parts are then combined with multiplier 31 over the same fields
        // that equals compares.
        int result = (int) (getLongitude() ^ (getLongitude() >>> 32));
        result = 31 * result + (int) (getLatitude() ^ (getLatitude() >>> 32));
        result = 31 * result + (mName == null ? 0 : mName.hashCode());
        result = 31 * result + mDataType;
        result = 31 * result + (mDataId == null ? 0 : mDataId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Reads mGeo directly, so the coordinate appears exactly as stored.
        String str =
                "{" +
                        "mGeo.lLongitude=" + mGeo.lLongitude +
                        ", mGeo.lLatitude=" + mGeo.lLatitude +
                        ", mName=" + mName +
                        ", mDataType=" + mDataType +
                        ", mDataId=" + mDataId + "}";
        return str;
    }
}
