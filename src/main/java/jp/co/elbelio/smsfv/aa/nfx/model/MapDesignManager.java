/*
 * Keeps one shared set of map icons and hands them to the navigation core as dynamic UDI entries.
 * Four group managers (route, alert, mapping, registered place) each hold a list of icons. Three
 * single icons (car, guide, clip) each hold one position. The set, hide and show methods change
 * only those contents and show flags. updateAllUdi then gathers every shown icon, sends the list
 * through setDynamicUdiList and invalidates MapDisplay. Registered places are written to the POI
 * table through ApiSet, and after each successful write they are reloaded by a table search.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingIconGroupManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.DynamicUdi;

/**
 * マップ、アイコン管理クラス.
 *
 */
public class MapDesignManager {

    /** DUDI_CAR. */
    private static final int DEF_UDI_CAR = 20;

    /** DUDI_CLIP. */
    private static final int DEF_UDI_CLIP = 3;

    /** DUDI_GUIDE. */
    private static final int DEF_UDI_GUIDE = 27;

    /** MapDesignManagerクラスインスタンス. */
    private static MapDesignManager mInstance = null;

    /** ルートアイコン管理マネージャ. */
    private RouteIconGroupManager mRoute;

    /** アラートアイコン管理マネージャ. */
    private AlertIconGroupManager mAlert;

    /** マッピングアイコン管理マネージャ. */
    private MappingIconGroupManager mMapping;

    /** 登録地点アイコン管理マネージャ. */
    private RegPlaceIconGroupManager mRegPlace;

    /** 車アイコン情報. */
    private CarIconInfo mCar;

    /** 案内アイコン情報. */
    private GuideIconInfo mGuide;

    /** 切抜きアイコン情報. */
    private ClipIconInfo mClip;

    /** 各種アイコン管理マネージャの格納用リスト. */
    private final List<IconGroupManager> mIconGroup;

    /**
     *
     * コンストラクタ.
     */
    public MapDesignManager() {
        // The three single icons are created already shown, each with its fixed UDI number.
        // updateAllUdi therefore includes car, guide and clip even before any point has been set
        // for them.
        mRoute = new RouteIconGroupManager();
        mAlert = new AlertIconGroupManager();
        mMapping = new MappingIconGroupManager();
        mRegPlace = new RegPlaceIconGroupManager();
        mCar = new CarIconInfo();
        mGuide = new GuideIconInfo();
        mClip = new ClipIconInfo();
        // Only the four group managers go into this list, in route, alert, mapping,
        // registered-place order. That order fixes where their icons appear in the UDI list, after
        // the car, guide and clip entries.
        mIconGroup = new ArrayList<IconGroupManager>();
        mIconGroup.add(mRoute);
        mIconGroup.add(mAlert);
        mIconGroup.add(mMapping);
        mIconGroup.add(mRegPlace);
    }

    /**
     * インスタンス取得.
     *
     * @return インスタンス
     */
    public static synchronized MapDesignManager getInstance() {
        // Because the method is synchronized, two threads making the first call at the same time
        // still end up sharing a single instance.
        if (mInstance == null) {
            mInstance = new MapDesignManager();
        }
        return mInstance;
    }

    /**
     * Udi を作成しナビコアに設定.
     *  <code>
     *      void updateAllUdi()
     *  </code>
     */
    public void updateAllUdi() {
        // Entries are added car, guide and clip first, then each group in mIconGroup order. An
        // icon inside a group is sent only when both the group and that icon are flagged shown.
        final List<DynamicUdi> dUdiList = new ArrayList<DynamicUdi>();

        // Car
        if (mCar.isShow()) {
            dUdiList.add(mCar.getDynamicUdi());
        }

        // Guide
        if (mGuide.isShow()) {
            dUdiList.add(mGuide.getDynamicUdi());
        }

        // Clip
        if (mClip.isShow()) {
            dUdiList.add(mClip.getDynamicUdi());
        }

        // 表示指定されているもの
        for (int u = 0; u < mIconGroup.size(); u++) {
            if (mIconGroup.get(u).isShow()) {
                final Iterator<IconInfo> itr = mIconGroup.get(u).getIconList().iterator();
                while (itr.hasNext()) {
                    final IconInfo icon = itr.next();
                    if (icon.isShow()) {
                        final DynamicUdi dudi = icon.getDynamicUdi();
                        dUdiList.add(dudi);
                    }
                }
            }
        }

        // Udi 設定
        if (dUdiList.size() > 0) {
            // When nothing is shown, the navicore call is skipped entirely, but the display is
            // still invalidated below.
            setDynamicUdiList(dUdiList);
        }

        // 画面更新
        MapDisplay.getInstance().invalidate();
    }

    /**
     * ルートアイコンを設定.
     *
     * @param routeList List型SMPLACE
     */
    public void setRouteIcon(List<SMPLACE> routeList) {
        // The show flag is set before the new list is handed to the manager. hideRouteIcon below
        // only clears this flag.
        getRouteManager().setShow(true);
        getRouteManager().setRouteIcon(routeList);
    }

    /**
     * ルートアイコンを削除.
     *
     */
    public void hideRouteIcon() {
        getRouteManager().setShow(false);
    }

    /**
     * アラートアイコンを設定.
     *
     * @param alertList List型SMALERT
     */
    public void setAlertIcon(List<SMALERT> alertList) {
        getAlertManager().setShow(true);
        getAlertManager().setAlertIcon(alertList);
    }

    /**
     * アラートアイコンを削除.
     *
     */
    public void hideAlertIcon() {
        getAlertManager().setShow(false);
    }

    /**
     * マッピングアイコンを設定.
     *
     * @param mappingList List型SMMAPPINGSRCHRES
     */
    public void setMappingIcon(List<SMMAPPINGSRCHRES> mappingList) {
        // This is the same flag-then-list sequence as setRouteIcon; refleshMappingIconList ends by
        // calling it.
        getMappingManager().setShow(true);
        getMappingManager().setMappingIcon(mappingList);
    }

    /**
     * マッピングアイコンを削除.
     *
     */
    public void hideMappingIcon() {
        getMappingManager().setShow(false);
    }

    /**
     * マッピング情報の更新.
     *
     */
    public void refleshMappingIconList() {
        // 現在の座標の取得
        final SMGEOCOORD ncCoord = new SMGEOCOORD();
        // Reads the map cursor position first. If the cursor latitude is exactly 0, both
        // coordinates are taken from the car state instead.
        ApiSet.GC_MP_GetMapCursorCoord(1, ncCoord);
        if (ncCoord.lLatitude == 0) {
            final SMCARSTATE ncCarState = new SMCARSTATE();
            ApiSet.GC_DM_GetCarState(ncCarState);
            ncCoord.lLatitude = ncCarState.crdPosition.lLatitude;
            ncCoord.lLongitude = ncCarState.crdPosition.lLongitude;
        }

        // Divides each raw integer by 1024 and then by 3600. For example, 129024000 becomes 126000
        // and then 35.0.
        final double lat = (double) ncCoord.lLatitude / 1024 / 3600;
        final double lon = (double) ncCoord.lLongitude / 1024 / 3600;

        final List<SMMAPPINGSRCHRES> mappingList = new ArrayList<SMMAPPINGSRCHRES>();
        // MappingModel fills the new list for this point, with 0 as the third argument.
        // setMappingIcon then shows the mapping group and replaces its icons with the list.
        MappingModel.getInstance().getMappingInfoList(lat, lon, 0, mappingList);
        setMappingIcon(mappingList);
    }

    /**
     * 登録地点アイコンを設定.
     *
     * @param regPlaceList List型SM_GC_POI_POINT_TBL
     */
    public void setRegPlaceIcon(List<SM_GC_POI_POINT_TBL> regPlaceList) {
        getRegPlaceManager().setShow(true);
        getRegPlaceManager().setRegPlaceIcon(regPlaceList);
    }

    /**
     * 登録地点アイコンを追加.
     *
     * @param regPlace SM_GC_POI_POINT_TBL型
     * @return APIの戻り値
     */
    public int addRegPlaceIcon(SM_GC_POI_POINT_TBL regPlace) {
        final int result;
        // A null place returns -1 without any API call. A 0 result reloads the icons from the
        // table. Any other API result is returned as it is, and the icons stay unchanged.
        if (regPlace == null) {
            result = -1;
        } else {
            result = ApiSet.GC_POI_addGCpointTBL(regPlace);
            if (result == 0) {
                refleshRegPlaceIconList();
            }
        }
        return result;
    }

    /**
     * 登録地点アイコンを更新.
     *
     * @param regPlace SM_GC_POI_POINT_TBL型
     * @return APIの戻り値
     */
    public int updateRegPlaceIcon(int index, SM_GC_POI_POINT_TBL regPlace) {
        final int result;
        if (regPlace == null) {
            result = -1;
        } else {
            // This follows the same flow as addRegPlaceIcon, but uses GC_POI_chgGCpointTBL for the
            // change.
            result = ApiSet.GC_POI_chgGCpointTBL(regPlace);
            if (result == 0) {
                refleshRegPlaceIconList();
            }
        }
        return result;
    }

    /**
     * 登録地点アイコンを削除.
     *
     * @param regPlace SM_GC_POI_POINT_TBL型
     * @return APIの戻り値
     */
    public int deleteRegPlaceIcon(int index, SM_GC_POI_POINT_TBL regPlace) {
        final int result;
        if (regPlace == null) {
            result = -1;
        } else {
            // This follows the same flow as addRegPlaceIcon, but uses GC_POI_delGCpointTBL for the
            // removal.
            result = ApiSet.GC_POI_delGCpointTBL(regPlace);
            if (result == 0) {
                refleshRegPlaceIconList();
            }
        }
        return result;
    }

    /**
     * 登録地点アイコンリストを取得（getRegPlaceIconList）.
     *
     * @return List型SM_GC_POI_POINT_TBL
     */
    public List<SM_GC_POI_POINT_TBL> getRegPlaceIconList() {
        // Builds a new list of the place records taken from each registered-place icon, in the
        // manager's order. Adding or removing entries in the result does not change the manager's
        // own list.
        final List<SM_GC_POI_POINT_TBL> regPlaceIconList = new ArrayList<>();
        final Iterator<RegPlaceIconGroupManager.RegPlaceIconInfo> itr = getRegPlaceManager().getRegPlaceIconList().iterator();
        while (itr.hasNext()) {
            RegPlaceIconGroupManager.RegPlaceIconInfo regPlaceIcon = itr.next();
            SM_GC_POI_POINT_TBL regPlace = regPlaceIcon.getRegPlace();
            regPlaceIconList.add(regPlace);
        }
        return regPlaceIconList;
    }

    /**
     * 登録地点アイコンの更新.
     *
     */
    public List<SM_GC_POI_POINT_TBL> refleshRegPlaceIconList() {
        final List<SM_GC_POI_POINT_TBL> regPlaceIconList = new ArrayList<>();
        final SM_GC_POI_POINT_TBL_cond point_cond_tbl = new SM_GC_POI_POINT_TBL_cond();
        // The search condition is set to data_type 2, with userid set to the signed-in user's GUID
        // from the NfxSetting.
        point_cond_tbl.data_type = 2;
        point_cond_tbl.userid = NfxManager.getInstance().getNfxSetting().getSigninUserGuid();
        final int result = ApiSet.GC_POI_searchGCpointTBL(point_cond_tbl, regPlaceIconList);
        // Icons are replaced only on a 0 result. The list that the search filled is returned
        // whatever the result was.
        if (result == 0) {
            getRegPlaceManager().setRegPlaceIcon(regPlaceIconList);
        }
        return regPlaceIconList;
    }

    /**
     * 登録地点アイコンを削除.
     *
     */
    public void hideRegPlaceIcon() {
        getRegPlaceManager().setShow(false);
    }

    /**
     * 登録地点アイコンを表示.
     */
    public void showRegPlaceIcon() {
        getRegPlaceManager().setShow(true);
    }

    /**
     * 車アイコンを設定.
     *
     * @param point 設定する地点Geoポイント
     */
    public void setCarPoint(GeoPoint point) {
        // A null point is ignored and leaves both the position and the show flag as they were. A
        // non-null point also turns the icon back on.
        if (point != null) {
            mCar.setGeo(point);
            // 初期化
            mCar.setShow(true);
        }
    }

    /**
     * 車アイコンを削除.
     *
     */
    public void hideCarPoint() {
        mCar.setShow(false);
    }

    /**
     * 案内アイコンを設定.
     *
     * @param point 設定する地点Geoポイント
     */
    public void setGuidePoint(GeoPoint point) {
        // Null handling here is the same as in setCarPoint.
        if (point != null) {
            mGuide.setGeo(point);
            // 初期化
            mGuide.setShow(true);
        }
    }

    /**
     * 案内アイコンを削除.
     *
     */
    public void hideGuidePoint() {
        mGuide.setShow(false);
    }

    /**
     * 切抜きアイコンを設定(表示ON).
     *
     * @param point 設定する地点Geoポイント
     */
    public void setClipPoint(GeoPoint point) {
        // Null handling here is the same as in setCarPoint.
        if (point != null) {
            mClip.setGeo(point);
            // 初期化
            mClip.setShow(true);
        }
    }

    /**
     * 切抜きアイコンを削除(表示OFF).
     *
     */
    public void hideClipPoint() {
        mClip.setShow(false);
    }

    /**
     * 切抜きアイコンを表示(表示ON).
     */
    public void showClipPoint() {
        mClip.setShow(true);
    }

    /**
     * Designを再描画する.
     *
     */
    public void invalidate() {
        // Only publishes the design-invalidated event to its listeners. Unlike updateAllUdi, it
        // neither rebuilds the UDI list nor calls MapDisplay.
        DesignInvalidateEventAdapter.publishDesignInvalidated();
    }

    /**
     * 画面再描画イベントリスナーを登録する.
     *
     */
    public void addDesignInvalidateListener(DesignInvalidateEventListener listener) {
        DesignInvalidateEventAdapter.addEventListener(listener);
    }

    /**
     * 画面再描画イベントリスナーを解除する.
     *
     */
    public void removeDesignInvalidateListenerHelper(DesignInvalidateEventListener listener) {
        DesignInvalidateEventAdapter.removeEventListener(listener);
    }

    /**
     * 車アイコンをゲット.
     *
     * @return IconInfo車アイコンクラス
     */
    private CarIconInfo getCarIconInfo() {
        // Returns a separate CarIconInfo, built with the copy constructor from mCar's show flag,
        // UDI and position.
        return new CarIconInfo(mCar);
    }

    /**
     * 案内アイコンをゲット.
     *
     * @return IconInfo案内アイコンクラス
     */
    private GuideIconInfo getGuideIconInfo() {
        return new GuideIconInfo(mGuide);
    }

    /**
     * 切抜きアイコンをゲット.
     *
     * @return IconInfo切抜きアイコンクラス
     */
    private ClipIconInfo getClipIconInfo() {
        return new ClipIconInfo(mClip);
    }

    /**
     * 動的アイコン(UDI)設定.
     *
     * @param udiList List型DynamicUdi
     */
    private synchronized void setDynamicUdiList(List<DynamicUdi> udiList) {
        // The list is sent only when it holds at most 2048 entries. A longer list leads to no
        // navicore call at all.
        if (udiList != null) {
            // 動的アイコン(UDI)設定
            if (2048 >= udiList.size()) {
                final List<SMMapDynUDI> jnUdi = new ArrayList<SMMapDynUDI>();
                DynamicUdi.deepcopyToSMMapDynUDIList(jnUdi, udiList);
                // The UDI data is set first. The per-entry display flags are sent only if that
                // call returns 0. Because the method is synchronized, the two calls of one update
                // cannot interleave with another thread's update.
                if (ApiSet.GC_MP_SetDynamicUDI(jnUdi) == 0) {
                    final List<Boolean> bJnUdi = new ArrayList<Boolean>();
                    DynamicUdi.deepcopyToBooleanList(bJnUdi, udiList);
                    if (ApiSet.GC_MP_SetDynamicUDIDisplay(bJnUdi) != 0) {
                    }
                }
            }
        }
    }

    private RouteIconGroupManager getRouteManager() {
        return mRoute;
    }

    private AlertIconGroupManager getAlertManager() {
        return mAlert;
    }

    private MappingIconGroupManager getMappingManager() {
        return mMapping;
    }

    private RegPlaceIconGroupManager getRegPlaceManager() {
        return mRegPlace;
    }

    /**
     *
     *
     * <b>説明:</b><br>
     * 車アイコン情報クラス.
     */
    private class CarIconInfo extends IconInfo {

        /**
         * 車アイコン情報クラスのコンストラクタ（新規生成用）
         */
        public CarIconInfo() {
            // New car icons start shown, with UDI DEF_UDI_CAR.
            setShow(true);
            setUdi(DEF_UDI_CAR);
        }

        /**
         * 車アイコン情報クラスのコンストラクタ（コピー用）
         *
         * @param icon コピー元アイコン情報クラス
         */
        public CarIconInfo(CarIconInfo icon) {
            // Copies the show flag, UDI and position from icon, so icon must not be null.
            setShow(icon.isShow());
            setUdi(icon.getUdi());
            setGeo(icon.getGeo());
        }

    }

    /**
     *
     *
     * <b>説明:</b><br>
     * 切抜きアイコン情報クラス.
     */
    private class ClipIconInfo extends IconInfo {

        /**
         * 切抜きアイコン情報クラスのコンストラクタ（新規生成用）
         */
        public ClipIconInfo() {
            // New clip icons start shown, with UDI DEF_UDI_CLIP.
            setShow(true);
            setUdi(DEF_UDI_CLIP);
        }

        /**
         * 切抜きアイコン情報クラスのコンストラクタ（コピー用）
         *
         * @param icon コピー元アイコン情報クラス
         */
        public ClipIconInfo(ClipIconInfo icon) {
            setShow(icon.isShow());
            setUdi(icon.getUdi());
            setGeo(icon.getGeo());
        }
    }

    /**
     *
     *
     * <b>説明:</b><br>
     * 案内アイコン情報クラス.
     */
    private class GuideIconInfo extends IconInfo {

        /**
         * 案内アイコン情報クラスのコンストラクタ（新規生成用）
         */
        public GuideIconInfo() {
            // New guide icons start shown, with UDI DEF_UDI_GUIDE.
            setShow(true);
            setUdi(DEF_UDI_GUIDE);
        }

        /**
         * 案内アイコン情報クラスのコンストラクタ（コピー用）
         *
         * @param icon コピー元アイコン情報クラス
         */
        public GuideIconInfo(GuideIconInfo icon) {
            setShow(icon.isShow());
            setUdi(icon.getUdi());
            setGeo(icon.getGeo());
        }
    }
}
