/*
 * A value object for one route point: a WGS84 coordinate, a name, an optional preference condition
 * with its own validity flag, place and reroute type ids, and optional POI info. The copy
 * constructor, getPoint and getPoiPlace all make new instances, so callers do not share these
 * objects with the place. newSmplace converts a place into the core's SMPLACE, which PlanCommand
 * sends for planning. The static helpers convert whole lists in both directions and keep the
 * element order.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACEINFO;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.navicore.NaviCoreUtil;

public class PlanPlace {
    private GeoPoint mPoint;
    private String mName = "名称未設定";
    /**
     * mHasPreferCond decides whether this value counts. After removePreferCond the old value stays
     * here.
     */
    private PlanPreferCond mPreferCond = PlanPreferCond.INVALID;
    private boolean mHasPreferCond = false;
    private int mPlaceType = 0;
    private int mRerouteType = 0;
    /**
     * Starts as an empty instance rather than null, so newSmplace attaches POI info unless
     * setPoiPlace(null) was called.
     */
    private PoiPlaceInfo mPoiPlace = new PoiPlaceInfo();

    /**
     * 経路を構成する各地点を表すインスタンスを生成する。
     * @param latitude 緯度。WGS84における緯度。
     * @param longitude 経度。WGS84における経度。
     * @param name 地点の名称文字列。null許容。
     * @note 優先条件は未設定。
     */
    public PlanPlace(long latitude, long longitude, String name) {
        mPoint = GeoPoint.buildInWgs84(latitude, longitude);
        mName = name;
    }

    /**
     * コピーコンストラクタ。
     * @param obj コピー元インスタンス。
     */
    public PlanPlace(PlanPlace obj) {
        // A new GeoPoint is built from the source point, so later setPoint calls on either place
        // do not affect the other.
        this.mPoint = new GeoPoint(obj.mPoint);
        this.mName = obj.mName;
        this.mPreferCond = obj.mPreferCond;
        this.mHasPreferCond = obj.mHasPreferCond;
        this.mPlaceType = obj.mPlaceType;
        this.mRerouteType = obj.mRerouteType;
        // When the source has no POI info, the copy has none either.
        if (obj.mPoiPlace != null) {
            this.mPoiPlace = new PoiPlaceInfo(obj.mPoiPlace);
        } else {
            this.mPoiPlace = null;
        }
    }

    /**
     * 経路を構成する各地点を表すインスタンスを生成する。
     * @param latitude 緯度。WGS84における緯度。
     * @param longitude 経度。WGS84における経度。
     * @param name 地点の名称文字列。null許容。
     * @param preferCond 優先条件。INVALIDの場合、優先条件は未設定となる。
     */
    public PlanPlace(long latitude, long longitude, String name, PlanPreferCond preferCond) {
        this(latitude, longitude, name);
        // For INVALID, the defaults stay: the preference is INVALID and the flag is false.
        if (preferCond != PlanPreferCond.INVALID) {
            mPreferCond = preferCond;
            mHasPreferCond = true;
        }
    }

    /**
     * 経路を構成する各地点を表すインスタンスを生成する。
     * @param point 地点の座標情報。
     * @param name 地点の名称文字列。null許容。
     * @note 優先条件は未設定。
     */
    public PlanPlace(GeoPoint point, String name) {
        // The point is reduced to its WGS84 latitude and longitude, and the chained constructor
        // builds a new GeoPoint.
        this(point.getLatitudeInWgs84(), point.getLongitudeInWgs84(), name);
    }

    /**
     * 経路を構成する各地点を表すインスタンスを生成する。
     * @param point 地点の座標情報。
     * @param name 地点の名称文字列。null許容。
     * @param preferCond 優先条件。INVALIDの場合、優先条件は未設定となる。
     */
    public PlanPlace(GeoPoint point, String name, PlanPreferCond preferCond) {
        this(point.getLatitudeInWgs84(), point.getLongitudeInWgs84(), name, preferCond);
    }

    /**
     * 経路を構成する各地点を表すインスタンスを生成する。
     * @param jnrppoint 座標を表すインスタンス。キーインスタンス所有権を持たない。
     */
    public PlanPlace(SMRPPOINT jnrppoint) {
        // An unknown cond code makes valueOf return null; the preference is then left unset.
        this (jnrppoint.crdPlaceCoor.lLatitude,
                jnrppoint.crdPlaceCoor.lLongitude,
                jnrppoint.getName(),
                PlanPreferCond.valueOf(jnrppoint.cond));
        if (this.mPreferCond == null) {
            this.mPreferCond = PlanPreferCond.INVALID;
            this.mHasPreferCond = false;
        }
        // Type ids always come from the source. POI info is replaced only when the source has
        // some; otherwise the empty default remains.
        this.mPlaceType = jnrppoint.getmPlaceType();
        this.mRerouteType = jnrppoint.mReRouteType;
        if (jnrppoint.getPoiPlace() != null) {
            this.mPoiPlace = new PoiPlaceInfo(jnrppoint.getPoiPlace());
        }
    }

    /**
     * 地点の座標を設定する。座標値の内部構造はコピーされる。
     * @param geoPoint 座標情報を提供するインスタンス。
     */
    public void setPoint(GeoPoint geoPoint) {
        // The values are copied into the existing mPoint, so the caller's GeoPoint is not kept.
        GeoPoint.copy(geoPoint, mPoint);
    }

    /**
     * 地点の座標を取得する。座標値の内部構造は別インスタンスにコピーされる。
     * @return 座標情報を提供するインスタンス。
     */
    public GeoPoint getPoint() {
        return new GeoPoint(mPoint);
    }

    /**
     * 地点の座標情報をNaviEngine形式で提供する。
     * @return 生成された座標情報。所有権は呼び出し側に委譲される。
     */
    SMGEOCOORD newGeoCoord() {
        return mPoint.newGeoCoord();
    }

    /**
     * 地点の名称設定を行う。
     * @param name 名称文字列。
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 地点の名称を取得する。
     * @return 名称文字列。
     */
    public String getName() {
        return mName;
    }

    /**
     * 地点の経路探索優先条件を設定する。条件には有効性判定が行われ、設定された条件に依っては後続の照会に影響が出る。
     * @param preferCond 優先条件。
     * @note preferCondに INVALIDを与えた場合、経路探索優先条件は未設定状態になる。
     * @see #hasPreferCond()
     */
    public void setPreferCond(PlanPreferCond preferCond) {
        mPreferCond = preferCond;
        if (preferCond == PlanPreferCond.INVALID) {
            mHasPreferCond = false;
        } else {
            mHasPreferCond = true;
        }
    }

    /**
     * 地点の経路探索優先条件を取得する。
     * @return 経路探索優先条件。
     * @note @hasPreferCond()がfalseを返すときに明示的に与えられたPlanPreferCondインスタンスが返される保証はない。@hasPreferCond()がtrueを返す場合にこのインスタンスが返される保証がある。
     */
    public PlanPreferCond getPreferCond() {
        return mPreferCond;
    }

    /**
     * 経路探索優先条件を無効状態にする。
     * @note 条件未設定の地点には、経路探索時に与えられた条件が適用される。条件未設定状態に遷移させることで、過去の設定を破棄することが可能。
     */
    public void removePreferCond() {
        // Only the flag is cleared, so getPreferCond still returns the previous value. PlanCommand
        // then uses its own preference for this place.
        mHasPreferCond = false;
    }

    /**
     * 経路探索優先条件が有効状態か否かを判定する。
     * @return trueならば、このインスタンスが持つ経路探索優先条件情報は信頼可能。
     */
    public boolean hasPreferCond() {
        return mHasPreferCond;
    }

    /**
     * 地点の種別を取得する。
     * @return 種別の識別子。
     */
    public int getPlaceType() {
        return mPlaceType;
    }

    /**
     * 地点の種別を設定する。
     * @param placeType 種別の識別子。
     */
    public void setPlaceType(int placeType) {
        this.mPlaceType = placeType;
    }

    /**
     * リルート種別を取得する。
     * @return リルート種別の識別子。
     */
    public int getRerouteType() {
        return mRerouteType;
    }

    /**
     * リルート種別を設定する。
     * @param rerouteTypep リルート種別の識別子。
     */
    public void setRerouteType(int rerouteTypep) {
        this.mRerouteType = rerouteTypep;
    }

    /**
     * POI情報を取得する。
     * @return POI情報。
     */
    public PoiPlaceInfo getPoiPlace() {
        // The caller gets a copy, or null when there is no POI info.
        return mPoiPlace != null ? new PoiPlaceInfo(mPoiPlace) : null;
    }

    /**
     * POI情報を設定する。
     * @param poiPlace POI情報。null許容。
     */
    public void setPoiPlace(PoiPlaceInfo poiPlace) {
        if (poiPlace != null) {
            this.mPoiPlace = new PoiPlaceInfo(poiPlace);
        } else {
            this.mPoiPlace = null;
        }
    }

    /**
     * POI情報を設定する。
     * @param smPlaceInfo NaviCore POI情報。null許容。
     */
    public void setPoiPlace(SMPLACEINFO smPlaceInfo) {
        if (smPlaceInfo != null) {
            this.mPoiPlace = new PoiPlaceInfo(smPlaceInfo);
        } else {
            this.mPoiPlace = null;
        }
    }

    /**
     * 現在の値をコピーした SMPLACE を生成する。
     * @return 生成されたインスタンス。
     */
    SMPLACE newSmplace() {
        SMPLACE smplace = new SMPLACE();
        smplace.crdPos = this.mPoint.newGeoCoord();
        smplace.strName = this.mName;
        // The code is written even when no preference is set. For example, after HIGHWAY and then
        // removePreferCond, iRPCond is 0 unless the caller overwrites it, as PlanCommand does.
        smplace.iRPCond = this.mPreferCond.toInteger();
        smplace.mPlaceType = this.mPlaceType;
        smplace.mReRouteType = this.mRerouteType;
        if (mPoiPlace != null) {
            // POI info is converted only when present; otherwise smplace.mPoiPlace is left as
            // SMPLACE initialises it.
            smplace.mPoiPlace = mPoiPlace.newSmplaceInfo();
        }
        return smplace;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(obj == null)return false;
        // Subclasses of PlanPlace can compare equal to a PlanPlace with the same fields.
        if(!(obj instanceof PlanPlace))return false;

        final PlanPlace cmp = (PlanPlace)obj;
        if (mPoint == null) {
            if (cmp.mPoint != null) {
                return false;
            }
        } else {
            if (!mPoint.equals(cmp.mPoint)) {
                return false;
            }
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

        // Compared by identity, which is enough for enum constants. Null is handled because
        // setPreferCond accepts it.
        if (mPreferCond == null) {
            if (cmp.mPreferCond != null) {
                return false;
            }
        } else {
            if (mPreferCond != cmp.mPreferCond) {
                return false;
            }
        }

        // The flag is compared separately because two places can hold the same condition while
        // only one of them counts it as set.
        if (mHasPreferCond != cmp.mHasPreferCond) {
            return false;
        }

        if (mPlaceType != cmp.mPlaceType) {
            return false;
        }

        if (mRerouteType != cmp.mRerouteType) {
            return false;
        }

        if (mPoiPlace == null) {
            if (cmp.mPoiPlace != null) {
                return false;
            }
        } else {
            if (!mPoiPlace.equals(cmp.mPoiPlace)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the point, name, preference and flag are hashed. Equal places still get equal hashes.
     * Two places that differ only in place type, reroute type or POI info are unequal but share a
     * hash.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        final int prime = 37;

        if (mPoint != null) {
            hash = prime*hash + mPoint.hashCode();
        }

        if (mName != null) {
            hash = prime*hash + mName.hashCode();
        }

        if (mPreferCond != null) {
            hash = prime*hash + mPreferCond.hashCode();
        }

        hash = prime*hash + Boolean.valueOf(mHasPreferCond).hashCode();
        return hash;
    }

    @Override
    public String toString() {
        String str =
                "{mPoint="+ GeoPoint.toString(mPoint)+
                ",mName="+ NaviCoreUtil.toString(mName)+
                ",mPreferCond="+ mPreferCond +
                ",mHasPreferCond="+ mHasPreferCond +
                ", mPlaceType=" + mPlaceType +
                ", mRerouteType=" + mRerouteType +
                ", mPoiPlace=" + mPoiPlace +
                "}";
        return str;
    }

    /**
     * 地点インスタンスが構成する集合を自動生成する。
     * @param jnrppointList 地点の集合を表すキーインスタンス。
     * @return 生成されたインスタンス。
     * @note キーインスタンスの内部要素が順に変換され、出力される集合の同位置に格納される。
     */
    static List<PlanPlace> newPlanPlaceList(List<SMRPPOINT> jnrppointList) {
        // Element i of the result is built from element i of the input.
        final List<PlanPlace> list = new ArrayList<PlanPlace>();
        for (SMRPPOINT jnrppoint : jnrppointList) {
            list.add(new PlanPlace(jnrppoint));
        }
        return list;
    }

    /**
     * 地点インスタンスが構成する集合を変換し、地点キーインスタンスの集合を生成する。
     * @param planPlaceList 地点の集合。
     * @return 生成されたインスタンス。地点キーインスタンスを持つ集合。
     * @note 生成された要素が、入力の地点インスタンスに１対１で対応する。
     */
    public static List<SMPLACE> newSmplaceList(List<PlanPlace> planPlaceList) {
        final List<SMPLACE> list = new ArrayList<SMPLACE>();
        for (PlanPlace planPlace : planPlaceList) {
            list.add(planPlace.newSmplace());
        }
        return list;
    }
}
