/*
 * Extends the POI search-result Bundle with data for a promoted place. newSearchResult stores the
 * common keys under type SEARCH_PROMOTED, together with two reroute integers and, optionally, the
 * place's coordinates, name, data type and data id. The getters read the same private keys back.
 * getPoiPlace rebuilds a PoiPlaceInfo only when every key it needs was written.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.os.Bundle;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.PoiPlaceInfo;

/**
 * 推荐地点的查询结果数据的生成与获取
 */
public class PromotedPoiSearchData extends PoiSearchData {

    /**
     * These keys exist only in this class, so only the getters below can read what newSearchResult
     * stores under them.
     */
    private static final String INTENT_KEY_PROMOTE_REROUTE_TYPE = "promote.gate_reroute";
    private static final String INTENT_KEY_PROMOTE_PLACE_TYPE = "promote.reroute_place_type";
    private static final String INTENT_KEY_PROMOTE_POI_DATA_ID = "promote.poi_data_id";
    private static final String INTENT_KEY_PROMOTE_POI_DATA_TYPE = "promote.poi_data_type";
    private static final String INTENT_KEY_PROMOTE_POI_GEO_COORD_LON = "promote.poi_geo_coord_lon";
    private static final String INTENT_KEY_PROMOTE_POI_GEO_COORD_LAT = "promote.poi_geo_coord_lat";
    private static final String INTENT_KEY_PROMOTE_POI_NAME = "promote.poi_name";


    /**
     * 查询结果数据生成
     *
     * @param coord            地点经纬度位置信息
     * @param name             地点名字
     * @param gateRerouteType  reroute 类型
     * @param reroutePlaceType reroute 地点类型
     * @param poiPlace         poi基本信息
     * @return 包含存储了数据的 Bundle
     */
    public static Bundle newSearchResult(GeoPoint coord, String name, int gateRerouteType, int reroutePlaceType, PoiPlaceInfo poiPlace) {
        // coord must not be null; its WGS84 values are read directly. poiPlace may be null, in
        // which case only the common keys and reroute integers are written.
        Bundle bud = new Bundle();
        bud.putString(PoiSearchData.SRC_TYPE, SearchType.SEARCH_PROMOTED.toString());
        bud.putLong(PoiSearchData.LATITUDE, coord.getLatitudeInWgs84());
        bud.putLong(PoiSearchData.LONGITUDE, coord.getLongitudeInWgs84());
        bud.putString(PoiSearchData.LOC_NAME, name);
        bud.putInt(INTENT_KEY_PROMOTE_REROUTE_TYPE, gateRerouteType);
        bud.putInt(INTENT_KEY_PROMOTE_PLACE_TYPE, reroutePlaceType);
        if (poiPlace != null) {
            // Coordinates are written only when mGeo exists. Without them getPoiPlace returns
            // null, even though name and data type were stored.
            if (poiPlace.mGeo != null) {
                bud.putLong(INTENT_KEY_PROMOTE_POI_GEO_COORD_LON, poiPlace.mGeo.lLongitude);
                bud.putLong(INTENT_KEY_PROMOTE_POI_GEO_COORD_LAT, poiPlace.mGeo.lLatitude);
            }
            bud.putString(INTENT_KEY_PROMOTE_POI_NAME, poiPlace.getName());
            bud.putInt(INTENT_KEY_PROMOTE_POI_DATA_TYPE, poiPlace.mDataType);
            bud.putString(INTENT_KEY_PROMOTE_POI_DATA_ID, poiPlace.getDataId());
        }
        return bud;
    }

    /**
     * @param bud 查询结果数据
     * @return reroute 地点类型
     */
    public static int getReroutePlaceType(Bundle bud) {
        // Bundle.getInt returns 0 when the key is absent, so a result not built by this class
        // reads as place type 0.
        return bud.getInt(INTENT_KEY_PROMOTE_PLACE_TYPE);
    }

    /**
     * @param bud 查询结果数据
     * @return reroute 类型
     */
    public static int getRerouteType(Bundle bud) {
        return bud.getInt(INTENT_KEY_PROMOTE_REROUTE_TYPE);
    }

    public static PoiPlaceInfo getPoiPlace(Bundle bud) {
        // The stored data id is not passed back, so the rebuilt PoiPlaceInfo carries coordinates,
        // name and data type only.
        if (bud.containsKey(INTENT_KEY_PROMOTE_POI_GEO_COORD_LON)
                && bud.containsKey(INTENT_KEY_PROMOTE_POI_GEO_COORD_LAT)
                && bud.containsKey(INTENT_KEY_PROMOTE_POI_NAME)
                && bud.containsKey(INTENT_KEY_PROMOTE_POI_DATA_TYPE)) {
            return new PoiPlaceInfo(bud.getLong(INTENT_KEY_PROMOTE_POI_GEO_COORD_LON),
                    bud.getLong(INTENT_KEY_PROMOTE_POI_GEO_COORD_LAT),
                    bud.getString(INTENT_KEY_PROMOTE_POI_NAME),
                    bud.getInt(INTENT_KEY_PROMOTE_POI_DATA_TYPE));
        }

        return null;
    }
}
