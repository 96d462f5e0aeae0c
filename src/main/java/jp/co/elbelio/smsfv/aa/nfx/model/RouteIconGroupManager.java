/*
 * Holds a fixed set of seven route icons: index 0 for the start, 1 for the destination and 2 to 6
 * for up to five waypoints. Each icon is created once in the constructor with its own UDI. Both
 * setRouteIcon overloads update those same objects in place, either from a list of planned places
 * or from icons built by the caller, and no method adds or removes entries. getIconList returns a
 * new list of the live objects, while getIcon, getStartIcon, getEndIcon and getWaypointIcon return
 * fresh copies. Every method that touches the list synchronizes on the list object.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;

/**
 * ルートグループアイコンデータを管理クラス
 *
 */
public class RouteIconGroupManager implements IconGroupManager {

    /** ルートアイコン一覧(出発地、目的地、経由地) */
    private final List<RouteIconInfo> mRouteIconList;

    /** アイコン表示フラグ */
    private boolean                 mShow = false;

    /** UDI定義(地点アイコン)*/
    private static final int        DEF_UDI_START   = 0x15;
    private static final int        DEF_UDI_END     = 0x16;
    private static final int        DEF_UDI_WAYPOINT= 0x4e;

    /* ルートアイコンのグループサイズ(地点アイコン[2]＋経由地アイコン[5])*/
    private static final int GROUP_CAPACITY = 7;
    /* 経由地アイコン(Max5ヶ所) */
    private static final int WAYPOINT_NUM_MAX = 5;
    /* ルートアイコン INDEX (出発地) */
    private static final int ROUTE_START = 0;
    /* ルートアイコン INDEX (目的地) */
    private static final int ROUTE_END = 1;
    /* ルートアイコン INDEX (経由地) */
    private static final int ROUTE_WAYPOINT_START = 2;

    /*
     * コンストラクタ
     * アイコン初期化。
     */
    public RouteIconGroupManager() {
        // The capacity matches the seven slots filled below, and the list keeps that size for the
        // manager's whole lifetime.
        mRouteIconList = new ArrayList<RouteIconInfo>(GROUP_CAPACITY);
        mRouteIconList.add(ROUTE_START,new RouteIconInfo());
        mRouteIconList.get(ROUTE_START).setUdi(DEF_UDI_START);
        mRouteIconList.add(ROUTE_END,new RouteIconInfo());
        mRouteIconList.get(ROUTE_END).setUdi(DEF_UDI_END);
        for (int udi = ROUTE_WAYPOINT_START; udi < GROUP_CAPACITY; udi++) {
            mRouteIconList.add(udi,new RouteIconInfo());
            // Waypoint UDIs count up from 0x4e: slot 2 gets 0x4e and slot 6 gets 0x4e + 4 = 0x52.
            mRouteIconList.get(udi).setUdi(DEF_UDI_WAYPOINT + (udi - ROUTE_WAYPOINT_START));
        }
    }

    /**
     * アイコン表示フラグ取得
     * @return アイコン表示フラグ
     */
    @Override
    public boolean isShow() {
        return mShow;
    }

    /**
     * アイコン表示フラグ設定
     * @param show アイコン表示フラグ
     */
    @Override
    public void setShow(boolean show) {
        mShow = show;
    }

    @Override
    public void clean(){
    }

    /**
     * アイコン一覧取得
     * @return アイコン一覧
     */
    @Override
    public List<IconInfo> getIconList() {
        // The elements are the live icon objects, so a caller who changes one changes this
        // manager's state.
        synchronized(mRouteIconList) {
            List<IconInfo> list = new ArrayList<IconInfo>();
            Iterator<RouteIconInfo> itr = mRouteIconList.iterator();
            while (itr.hasNext()) {
                list.add(itr.next());
            }
            return list;
        }
    }

    /**
     * アイコン一覧インデックス指定取得<br>
     * <br>
     *
     * @param item インデックス
     * @return アイコンInfo<br>
     *
     */
    @Override
    public IconInfo getIcon(int item) {
        synchronized(mRouteIconList) {
            RouteIconInfo  info = null;
            // Indexes at or above seven return null and negative ones must not be passed; a valid
            // index returns a copy made with the copy constructor.
            if (mRouteIconList.size() > item){
                info = new RouteIconInfo(mRouteIconList.get(item));
            }
            return info;
        }
    }

    /**
     * アイコンInfo生成
     * @return アイコンInfo
     */
    @Override
    public IconInfo newIconInfo() {
        return new RouteIconInfo();
    }

    /**
     * 出発地アイコン取得<br>
     * <br>
     *
     * @return アイコンInfo<br>
     *
     */
    public RouteIconInfo getStartIcon() {

        // 前提条件
        // UDI固定
        // アイコン表示フラグ固定(設定しない)
        // 座標は変化する条件で設定
        synchronized(mRouteIconList) {
            // Returns a copy, so changing it leaves the stored start icon as it is.
            return new RouteIconInfo(mRouteIconList.get(ROUTE_START));
        }

    }

    /**
     * 目的地イコン取得<br>
     * <br>
     *
     * @return アイコンInfo<br>
     *
     */
    public RouteIconInfo getEndIcon() {

        // 前提条件
        // UDI固定
        // アイコン表示フラグ固定(設定しない)
        // 座標は変化する条件で設定
        synchronized(mRouteIconList) {
            return new RouteIconInfo(mRouteIconList.get(ROUTE_END));
        }

    }

    /**
     * 経由地アイコン取得<br>
     * <br>
     *
     * @return アイコンInfo<br>
     *         <br>
     *
     */
    public List<RouteIconInfo> getWaypointIcon() {

        // 前提条件
        // UDI固定
        // アイコン表示フラグ固定(設定しない)
        // 座標は変化する条件で設定
        synchronized(mRouteIconList) {
            List<RouteIconInfo> list = new ArrayList<RouteIconInfo>();
            // Always returns five copies in slot order, including hidden ones.
            for (int udi = ROUTE_WAYPOINT_START; udi < GROUP_CAPACITY; udi++) {
                list.add(new RouteIconInfo(mRouteIconList.get(udi)));
            }
            return list;
        }
    }

    /**
     * アイコン設定
     * @param planRoute ルート情報一覧(最初と最後は出発地と目的地)
     */
    public void setRouteIcon(List<SMPLACE> planRoute) {
        // Accepts from 2 to 7 places: a start and a destination plus up to five waypoints; null or
        // any other size leaves all icons unchanged.
        if (planRoute == null || ROUTE_WAYPOINT_START > planRoute.size() || GROUP_CAPACITY < planRoute.size()){
            return;
        }
        // ルートアイコン New情報初期化

        synchronized(mRouteIconList) {
            // GROUP_CAPACITYは[出発][目的][経由地5ヶ所]を表す
            for (int index = ROUTE_WAYPOINT_START; index < mRouteIconList.size(); index++) {
                // 各アイコンの表示フラグOFF
                mRouteIconList.get(index).setShow(false);
            }

            // The loop above hid every waypoint slot, so slots this pass does not reach stay
            // hidden; start and destination are always overwritten because an accepted list has at
            // least two places.
            int  index = 0;
            int  size = planRoute.size();
            int  waipoint = 0;
            Iterator<SMPLACE> itr = planRoute.iterator();
            // 出発、目的、経由地点
            while (itr.hasNext() ) {
                SMPLACE place = itr.next();
                // Example with 4 places: index 0 sets the start, indexes 1 and 2 fill waypoint
                // slots 2 and 3, index 3 (index + 1 == size) sets the destination, and slots 4 to
                // 6 stay hidden.
                if (index == 0){
                    // 出発
                    mRouteIconList.get(ROUTE_START).setGeo(new GeoPoint(place.crdPos.lLatitude,place.crdPos.lLongitude)).setShow(true);
                }else if(index+1 == size){
                    // 目的地
                    mRouteIconList.get(ROUTE_END).setGeo(new GeoPoint(place.crdPos.lLatitude,place.crdPos.lLongitude)).setShow(true);
                }else{
                    // 経由地設定
                    mRouteIconList.get(ROUTE_WAYPOINT_START + waipoint).setGeo(new GeoPoint(place.crdPos.lLatitude,place.crdPos.lLongitude)).setShow(true);
                    waipoint++;
                }
              index++;
            }
        }
    }

    /**
     * すべてのルートアイコン情報を設定します。<br/>
     * <br/>
     *
     * @param  start      出発地情報
     * @param  end       目的地情報
     * @param  waipointList 経由地情報一覧
     * {@code start}、{@code end}がnullの場合は置き換えない
     * {@code waipointList}がnullの場合は空リストとして扱う。
     */
    public void setRouteIcon(RouteIconInfo start, RouteIconInfo end, List<RouteIconInfo> waipointList) {
        // If start or end is null, nothing is changed, not even the waypoints.
        if (start == null || end == null) {
            return;
        }

        synchronized(mRouteIconList) {
            // 経由地がnullの場合は空リストとして扱う。
            List<RouteIconInfo> waipoints = waipointList;
            if (waipoints == null) {
                waipoints = new ArrayList<RouteIconInfo>();
            }

            // 出発地設定
            RouteIconInfo icon = mRouteIconList.get(ROUTE_START);
            // Values are copied into the stored objects instead of replacing them, so the
            // seven-slot layout stays and the objects already handed out by getIconList see the
            // update; the stored UDI is overwritten with the caller's value.
            icon.setUdi(start.getUdi()).setShow(start.isShow()).setGeo(start.getGeo());

            // 目的地設定
            icon = mRouteIconList.get(ROUTE_END);
            icon.setUdi(end.getUdi()).setShow(end.isShow()).setGeo(end.getGeo());

            // 経由地アイコンの更新
            Iterator<RouteIconInfo> itr = waipoints.iterator();
            // Waypoints beyond five are ignored; slots with no matching waypoint are hidden but
            // keep their previous UDI and position.
            for (int i = ROUTE_WAYPOINT_START; i < mRouteIconList.size(); i++) {
                icon = mRouteIconList.get(i);
                if (itr.hasNext()) {
                    RouteIconInfo w = itr.next();
                    icon.setUdi(w.getUdi()).setShow(w.isShow()).setGeo(w.getGeo());
                } else {
                    // 経由地がない場合は表示Offにする。
                    icon.setShow(false);
                }
            }
        }
    }

    /**
     * アイコン情報Base定義<br>
     * <br>
     *
     */
    public class RouteIconInfo extends IconInfo{

        /**
         * アイコン情報コンストラクタ
         */
        public RouteIconInfo() {
        }

        /**
         * アイコン情報コピーコンストラクタ<br>
         * <br>
         * @param icon    コピー元ルートアイコンInfo
         * @see         コピーする内容は以下の通り
         *              アイコン表示フラグ
         *              UDI
         *              座標
         */
        public RouteIconInfo(RouteIconInfo icon) {
            // Copies the show flag, UDI and geo point through the setters; as a non-static inner
            // class, a RouteIconInfo is always created through a manager instance.
            this.setShow(icon.isShow());
            this.setUdi(icon.getUdi());
            this.setGeo(icon.getGeo());
        }
    }
}
