/*
 * Holds one navigation point and turns it into a route-search PlanPlace. The point has WGS84
 * coordinates as longs, a place type, a display name, optional POI place info and a reroute type.
 * Three static factories build a point from the Intent extras a caller passes in, and each returns
 * null when its required extras are absent. The constructors and setPlaceType ignore a null type,
 * so the type starts as TYPE_NON and never becomes null through them. POI info goes through the
 * PoiPlaceInfo constructor both when stored and when returned, so the held object is a separate
 * instance from the caller's.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.content.Intent;
import android.os.Bundle;

import jp.co.elbelio.smsfv.aa.domain.navi.PoiGemSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.PromotedPoiSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.RegisterdPlaceRecord;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.PoiPlaceInfo;

/**
 * NaviPlaceクラス
 */
public class NaviPlace {
    /** 緯度 */
    private long mLat = 0L;
    /** 経度 */
    private long mLon = 0L;

    /** 種別 */
    private PlaceType mPlaceType = PlaceType.TYPE_NON;

    /** 名称 */
    private String mPlaceName = "";

    /** POI地点情報 */
    private PoiPlaceInfo mPoiPlaceInfo = null;

    /** 経路再探索タイプ */
    private int mRerouteType = 0;

    /**
     * NaviPlaceのコンストラクタ。
     * @param lat 緯度
     * @param lon 経度
     * @param placeType 種別
     */
    public NaviPlace(final long lat, final long lon, final PlaceType placeType) {
        // Coordinates are stored as given with no range check; a null placeType keeps the TYPE_NON
        // default.
        mLat = lat;
        mLon = lon;
        if (placeType != null) {
            mPlaceType = placeType;
        }
    }

    /**
     * NaviPlaceのコンストラクタ。
     * @param naviPlace NaviPlace
     */
    public NaviPlace(final NaviPlace naviPlace) {
        // A null source leaves every field at its default: 0/0, TYPE_NON, an empty name, no POI
        // info and reroute type 0. POI info is taken through the getter, so this point gets its
        // own new PoiPlaceInfo instance.
        if (naviPlace != null) {
            mLat = naviPlace.getLat();
            mLon = naviPlace.getLon();
            mPlaceType = naviPlace.getPlaceType();
            mPlaceName = naviPlace.getPlaceName();
            mPoiPlaceInfo = naviPlace.getPoiPlaceInfo();
            mRerouteType = naviPlace.getRerouteType();
        }
    }

    /**
     * NaviPlaceのコンストラクタ。
     * @param position 座標
     * @param placeType 場所種別
     */
    public NaviPlace(final GeoPoint position, final PlaceType placeType) {
        // A null position leaves the coordinates at 0/0 rather than failing.
        if (position != null) {
            mLat = position.getLatitudeInWgs84();
            mLon = position.getLongitudeInWgs84();
        }
        if (placeType != null) {
            mPlaceType = placeType;
        }
    }

    /**
     * 緯度の取得。
     * @return 緯度
     */
    public long getLat() {
        return mLat;
    }

    /**
     * 経度の取得。
     * @return 経度
     */
    public long getLon() {
        return mLon;
    }

    /**
     * 座標データの取得
     * @return 座標
     */
    public GeoPoint getGeo() {
        // A new GeoPoint is built on each call from the primitive fields, so changing the returned
        // object does not move this place.
        return new GeoPoint(mLat, mLon);
    }

    /**
     * 座標データの設定
     * @param lat 緯度
     * @param lon 経度
     */
    public void setGeo(final long lat, final long lon) {
        mLat = lat;
        mLon = lon;
    }

    /**
     * 座標データの設定
     * @param geo 座標
     */
    public void setGeo(final GeoPoint geo) {
        // A null GeoPoint is ignored and the previous coordinates are kept.
        if (geo != null) {
            mLat = geo.getLatitudeInWgs84();
            mLon = geo.getLongitudeInWgs84();
        }
    }

    /**
     * 名称の取得。
     * @return 名称
     */
    public String getPlaceName() {
        return mPlaceName;
    }

    /**
     * 名称の設定。
     * @param placeName 名称
     */
    public void setPlaceName(final String placeName) {
        // Unlike the other setters, this accepts null; mappingResultParam2NaviPlace passes null,
        // so getPlaceName can return null for such points.
        mPlaceName = placeName;
    }

    /**
     * 種別の取得。
     * @return 種別
     */
    public PlaceType getPlaceType() {
        return mPlaceType;
    }

    /**
     * 種別の設定。
     * @param placeType 種別
     */
    public void setPlaceType(final PlaceType placeType) {
        // A null type is ignored, so the current type stays in place.
        if (placeType != null) {
            mPlaceType = placeType;
        }
    }

    /**
     * POI地点情報の取得。
     * @return POI地点情報
     */
    public PoiPlaceInfo getPoiPlaceInfo() {
        // Each call returns a new instance, or null when none was set.
        return mPoiPlaceInfo == null ? null : new PoiPlaceInfo(mPoiPlaceInfo);
    }

    /**
     * POI地点情報の設定。
     * @param poiPlaceInfo POI地点情報
     */
    public void setPoiPlace(final PoiPlaceInfo poiPlaceInfo) {
        // Passing null does not clear POI info that was already stored.
        if (poiPlaceInfo != null) {
            mPoiPlaceInfo = new PoiPlaceInfo(poiPlaceInfo);
        }
    }

    /**
     *	経路再探索タイプの取得。
     * @return 経路再探索タイプ
     */
    public int getRerouteType() {
        return mRerouteType;
    }

    /**
     *	経路再探索タイプの設定。
     * @param type 経路再探索タイプ
     */
    public void setRerouteType(final int type) {
        mRerouteType = type;
    }
    /**
     * 経路設定用探索地点。
     * @param prefer 経路探索条件
     * @return 探索地点
     */
    public PlanPlace getPlanPlace(final PlanPreferCond prefer) {
        // A null prefer falls back to the current route conditions held by the RoutePlanManager
        // singleton.
        PlanPreferCond newPrefer = prefer;
        if (prefer == null) {
            newPrefer = RoutePlanManager.getInstance().getRoutePlanConds().getPrefer();
        }
        PlanPlace ret = new PlanPlace(getLat(), getLon(), getPlaceName(), newPrefer);
        // getPoiPlaceInfo hands over a fresh instance, or null when the point has no POI info.
        ret.setPoiPlace(getPoiPlaceInfo());

        int setType;
        // POI_PLACE maps to 4, POI_GATE maps to 5 and every other type maps to 0.
        // startResultParam2NaviPlace reads the same 4 and 5 back to choose POI_PLACE and POI_GATE,
        // so the two mappings must stay in step.
        switch(getPlaceType()) {
        case POI_PLACE:
            setType = 4;
            break;
        case POI_GATE:
            setType = 5;
            break;
        default:
            setType = 0;
            break;
        }
        ret.setPlaceType(setType);
        ret.setRerouteType(getRerouteType());
        return ret;
    }

    /**
     * 地点種別。
     */
    public enum PlaceType {
        /** 登録ポイント。 */
        REGISTER_POINT("type.register"),
        /** 履歴。 */
        HISTORY_DATA("type.history"),
        /** ジェム_ナビ */
        GEM("type.gem"),
        /** ジェムスポット */
        GEM_SPOT("type.gemspot"),
        /** 種別なし */
        TYPE_NON("type.non"),
        /** POI再探索対象_ゲート */
        POI_GATE("type.poigate"),
        /** POI再探索対象_スポット */
        POI_PLACE("type.poiplace");
        /** 名称。 */
        private final String mName;
        /**
         * コンストラクタ。
         * @param name 名称
         */
        PlaceType(final String name) {
            // The string key is returned unchanged by getName.
            mName = name;
        }
        /**
         * 名称を返す。
         * @return 名称
         */
        public String getName() {
            return mName;
        }
    }

    /**
     * 現在地基点探索地点取得。
     * @param intent Intent
     * @return 探索地点
     */
    public static NaviPlace getNewNaviPlace(final Intent intent) {
        NaviPlace retPlace = null;
        // The do/while(false) lets a failed check break out to the single return with retPlace
        // still null.
        do {
            // The lat, lon and type extras are all required; the name extra is optional.
            if (intent == null || !intent.hasExtra("map.clipe.lat")
                    || !intent.hasExtra("map.clipe.lon")
                    || !intent.hasExtra("map.clipe.type")) {
                break;
            }

            long lat = intent.getLongExtra("map.clipe.lat", 0);
            long lon = intent.getLongExtra("map.clipe.lon", 0);
            int type = intent.getIntExtra("map.clipe.type", 0);
            // A missing name becomes an empty string, so points built here never carry a null
            // name.
            String name = intent.getStringExtra("map.clipe.name");
            if (name == null) {
                name = "";
            }

            // A null type is passed so the point starts as TYPE_NON; the switch below then sets
            // the real type.
            retPlace = new NaviPlace (lat, lon, null);
            retPlace.setPlaceName(name);

            // Code 0 gives GEM, 1 gives GEM_SPOT and 2 gives REGISTER_POINT; any other code, such
            // as 3, gives TYPE_NON. HISTORY_DATA and the POI types cannot come from this path.
            switch (type) {
                case 0:
                    // Gem
                    retPlace.setPlaceType(PlaceType.GEM);
                break;
                case 1:
                    // Gemスポット
                    retPlace.setPlaceType(PlaceType.GEM_SPOT);
                break;
                case 2:
                    // 登録ポイント
                    retPlace.setPlaceType(PlaceType.REGISTER_POINT);
                break;
                default:
                    retPlace.setPlaceType(PlaceType.TYPE_NON);
                break;
            }
        } while(false);
        return retPlace;
    }


    /**
     * スタートポイント決定時パラメーター。<br>
     * 決定データをAA側フォーマットに変換して返します。
     * @param paramData SM画面設定値
     * @return AA画面設定ナビ地点
     */
    public static NaviPlace startResultParam2NaviPlace(final Intent paramData) {
        NaviPlace ret = null;
        do {
            // A null Intent, or one with no extras, yields null.
            if (paramData == null || paramData.getExtras() == null) {
                break;
            }
            // Both "lat" and "lon" must be present, or the result stays null even when other
            // extras exist. The coordinate itself is read by PoiSearchData from the bundle, not
            // from these keys here.
            if (paramData.hasExtra("lat") && paramData.hasExtra("lon")) {
                // The helpers below read from a Bundle built from the Intent's extras.
                Bundle bundleData = new Bundle(paramData.getExtras());

                GeoPoint latlon = PoiSearchData.getLocationFromSearchResult(bundleData);
                PoiSearchData.SearchType searchType = PoiSearchData.getTypeFromSearchResult(bundleData);

                // If the search-result helper returns null, the constructor leaves the coordinates
                // at 0/0.
                ret = new NaviPlace(latlon, null);

                PlaceType retType = PlaceType.TYPE_NON;
                String retName = null;
                if (PoiSearchData.SearchType.SEARCH_GEM_POI == searchType) {
                    // A DATA_TYPE_KEY value of 0 gives GEM and any other value gives GEM_SPOT.
                    // Bundle.getInt returns 0 for a missing key, so a missing key also gives GEM.
                    int gemType = bundleData.getInt(RegisterdPlaceRecord.DATA_TYPE_KEY);
                    if (gemType == 0) {
                        retType = PlaceType.GEM;
                    } else {
                        retType = PlaceType.GEM_SPOT;
                    }
                    retName = PoiSearchData.getLocationNameFromSearchResult(bundleData);
                } else if (PoiSearchData.SearchType.SEARCH_HISTORY == searchType) {
                    // History results set no name here, so the name comes from the fallback after
                    // the branches.
                    retType = PlaceType.HISTORY_DATA;
                } else if (PoiSearchData.SearchType.SEARCH_REGISTERD == searchType) {
                    retType = PlaceType.REGISTER_POINT;
                    retName = PoiSearchData.getLocationNameFromSearchResult(bundleData);
                } else if (PoiSearchData.SearchType.SEARCH_DELI == searchType) {
                    retType = PlaceType.GEM;
                    // Bundle.getString returns null when the key is missing, and the name then
                    // falls through to the fallback below.
                    retName = bundleData.getString("gem.search.detail.text");
                } else if (PoiSearchData.SearchType.SEARCH_PROMOTED == searchType) {
                    int type = PromotedPoiSearchData.getReroutePlaceType(bundleData);
                    // Reroute place type 4 gives POI_PLACE and 5 gives POI_GATE, matching the
                    // codes getPlanPlace writes; other values keep TYPE_NON.
                    switch (type) {
                    case 4:
                        retType = PlaceType.POI_PLACE;
                        break;
                    case 5:
                        retType = PlaceType.POI_GATE;
                        break;
                    default:
                        // DO NOTHING
                        break;
                    }
                    retName = PoiSearchData.getLocationNameFromSearchResult(bundleData);
                    ret.setRerouteType(PromotedPoiSearchData.getRerouteType(bundleData));
                    // setPoiPlace ignores null, so a promoted result without POI info leaves the
                    // point without any.
                    ret.setPoiPlace(PromotedPoiSearchData.getPoiPlace(bundleData));
                } else {
                    retType = PlaceType.TYPE_NON;
                }
                // Names are resolved in order: the branch's own name, then
                // PoiGemSearchData.getText, then an empty string. Points from this factory
                // therefore never have a null name.
                if (retName == null) {
                    retName = PoiGemSearchData.getText(bundleData);
                    if (retName == null) {
                        retName = "";
                    }
                }
                ret.setPlaceType(retType);
                ret.setPlaceName(retName);
            }
        } while (false);

        return ret;
    }

    /**
     * マッピング画面からの戻り値変換。
     * @param paramData マッピング画面戻り値
     * @return 戻り値ナビ地点
     */
    public static NaviPlace mappingResultParam2NaviPlace(final Intent paramData) {
        NaviPlace ret = null;
        do {
            // The same guard as the start-result conversion applies: no Intent or no extras yields
            // null.
            if (paramData == null || paramData.getExtras() == null) {
                break;
            }
            // Both keys, spelled exactly as written here, must be present; otherwise null is
            // returned.
            if (paramData.hasExtra("mapping.result.latitude")
                    && paramData.hasExtra("mapping.result.lontitude")) {
                Bundle bundleData = new Bundle(paramData.getExtras());
                GeoPoint latlon = new GeoPoint();
                // Bundle.getLong would return 0 for a missing key, but the hasExtra check above
                // guarantees both keys are present.
                latlon.setLatitudeInWgs84(bundleData.getLong("mapping.result.latitude"));
                latlon.setLongitudeInWgs84(bundleData.getLong("mapping.result.lontitude"));

                ret = new NaviPlace(latlon, null);
                // The name is set to null explicitly, so callers of getPlaceName must handle null
                // for mapping results.
                ret.setPlaceType(PlaceType.TYPE_NON);
                ret.setPlaceName(null);
            }
        } while (false);

        return ret;
    }
}
