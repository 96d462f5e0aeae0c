/*
 * Keeps a list of registered-place icons that is rebuilt from a list of POI point tables and is
 * served through the icon group interface. setRegPlaceIcon clears the list and adds one inner
 * RegPlaceIconInfo per table, in table order. Each icon starts shown with UDI 0x4D and takes its
 * map position from the table's lat and log fields. Readers get either new lists holding the same
 * icon objects or, through getIcon, a fresh copy of one icon. The methods that synchronize all use
 * the list object itself as the lock.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;

/**
 * 事前登録地グループアイコンデータを管理クラス
 *
 */
public class RegPlaceIconGroupManager implements IconGroupManager {

    /** 事前登録地アイコン */
    private List<RegPlaceIconInfo>  mIconList = new ArrayList<RegPlaceIconInfo>();

    /** アイコン表示フラグ */
    private boolean                 mShow = false;

    /** UDI定義(事前登録地)*/
    private static final int        DEF_UDI_REGPLACE   = 0x4D;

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
        mIconList.clear();
    }

    /**
     * アイコン一覧取得
     * @return アイコン一覧
     */
    @Override
    public List<IconInfo> getIconList() {
        // The returned ArrayList is new, so callers can add to it or remove from it without
        // touching mIconList, but its elements are the same icon objects stored here.
        synchronized(mIconList) {
            List<IconInfo> list = new ArrayList<IconInfo>();
            Iterator<RegPlaceIconInfo> itr = mIconList.iterator();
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
        synchronized(mIconList) {
            RegPlaceIconInfo  info = null;
            // Indexes at or above the size return null; the index must also be zero or more,
            // because this check only guards the upper bound.
            if (mIconList.size() > item){
                // Returns a copy, so changing its show flag or UDI leaves the stored icon as it
                // is, though the copy still refers to the same POI table object.
                info = new RegPlaceIconInfo(mIconList.get(item));
            }
            return info;
        }
    }

    /**
     * アイコンInfo生成
     * @return アイコンInfo
     */
    @Override
    public RegPlaceIconInfo newIconInfo() {
    	return new RegPlaceIconInfo();
    }

    /**
     * アイコン設定
     * @param regPlaceList 事前登録地一覧
     */
    public void setRegPlaceIcon(List<SM_GC_POI_POINT_TBL> regPlaceList) {
        // A null list leaves the current icons untouched, while an empty list clears them all.
        if (regPlaceList != null){

            synchronized(mIconList) {

                // Clearing and refilling happen under one lock, so a synchronized reader never
                // sees a half-built list; add takes the same lock again, which a Java monitor
                // allows on the same thread.
                clean();

            	// アイコン情報設定
                Iterator<SM_GC_POI_POINT_TBL>   itr = regPlaceList.iterator();

                // The loop is bounded by the size and guarded by hasNext, and each table yields
                // one icon in the same order, e.g. three tables give icons at indexes 0 to 2.
                for (int index = 0; index < regPlaceList.size(); index++) {

                    if (itr.hasNext()) {
                        // 事前登録地アイコン設定
                        SM_GC_POI_POINT_TBL regPlace = itr.next();
                        RegPlaceIconInfo regPlaceIconInfo = newIconInfo();
                        // Replaces the empty table made by the constructor and derives the icon's
                        // geo point from the table.
                        regPlaceIconInfo.setRegPlace(regPlace);
                        add( regPlaceIconInfo);

                    }
                }
            }
        }
    }

    /**
     * 事前登録地アイコン一覧取得
     * @return 事前登録地アイコン一覧
     */
    public List<RegPlaceIconInfo> getRegPlaceIconList() {
        synchronized(mIconList) {
            List<RegPlaceIconInfo> list = new ArrayList<RegPlaceIconInfo>();
            Iterator<RegPlaceIconInfo>  itr = mIconList.iterator();
            while (itr.hasNext()) {
                list.add(itr.next());
            }
            return list;
        }
    }

    /**
     * アイコン情報追加
     * @param icon アイコン情報
     */
    public void add(IconInfo icon) {
        if (icon != null){
            synchronized(mIconList) {
                // Because of the cast, only RegPlaceIconInfo objects can be passed; any other
                // IconInfo subtype throws ClassCastException, and null is skipped.
                mIconList.add((RegPlaceIconInfo)icon);
            }
        }
    }

    /**
     * アイコン情報追加
     * @param list アイコン情報一覧
     */
    public void add(List<IconInfo> list) {
        if (list != null){
            synchronized(mIconList) {
                Iterator<IconInfo>  itr = list.iterator();
                while (itr.hasNext()) {
                    mIconList.add((RegPlaceIconInfo)itr.next());
                }
            }
        }
    }

    /**
     * アイコン一覧更新
     * @param list アイコン情報一覧
     */
    public void update(List<IconInfo> list) {
        // A list whose size differs from the current one is ignored; on a match, position i is
        // replaced by the list's i-th element.
        if (list != null && list.size() == mIconList.size()){
            synchronized(mIconList) {
                Iterator<IconInfo>  itr = list.iterator();
                for (int i = 0; i < mIconList.size(); i++) {
                    if (itr.hasNext()){
                        mIconList.set(i,(RegPlaceIconInfo)itr.next());
                    }
                }
            }
        }
    }

    /**
     * アイコン情報インデックス指定更新
     * @param index インデックス
     * @param icon  アイコン情報
     */
    public void update(int index, IconInfo icon) {
        synchronized(mIconList) {
            if (mIconList.size() > index){
            	mIconList.set(index,(RegPlaceIconInfo)icon);
            }
        }
    }

    /**
     * アイコン情報削除
     * @param index インデックス
     */
    public void delete(int index) {
        synchronized(mIconList) {
            // Indexes at or above the size are ignored; on removal the later icons shift down by
            // one.
            if (mIconList.size() > index){
            	mIconList.remove(index);
            }
        }
    }

    /**
     * アイコン情報Base定義<br>
     * <br>
     *
     */
    public class RegPlaceIconInfo extends IconInfo{

        /** 事前登録地情報 */
        private SM_GC_POI_POINT_TBL  mRegPlace = null;

        /**
         * アイコン情報コンストラクタ
         */
        public RegPlaceIconInfo() {
            // Each new icon gets an empty table, is shown, and carries UDI 0x4D, so every icon
            // built by setRegPlaceIcon starts visible.
            mRegPlace = new SM_GC_POI_POINT_TBL();
            this.setShow(true);
            this.setUdi(DEF_UDI_REGPLACE);
        }

        /**
         * アイコン情報コピーコンストラクタ
         */
        public RegPlaceIconInfo(RegPlaceIconInfo icon) {

            // The geo point is not copied directly: setRegPlace recomputes it from the shared
            // table, so the copy's position follows that table's lat and log.
            this.setShow(icon.isShow());
            this.setUdi(icon.getUdi());
            this.setRegPlace(icon.getRegPlace());
        }

        /**
         * 事前登録地情報
         * @return 事前登録地
         */
        public SM_GC_POI_POINT_TBL getRegPlace(){
            return mRegPlace;
        }

        /**
         * 事前登録地情報設定<br>
         * <br>
         * @param regPlace 事前登録地
         * {@code regPlace} nullの場合は置き換えない
         */
        public void setRegPlace( SM_GC_POI_POINT_TBL regPlace) {

        	// A null table is ignored, and the previous table and geo point are kept.
        	if (regPlace != null) {
        		mRegPlace = regPlace;

                GeoPoint geo = new GeoPoint();
                geo.setLatitudeInWgs84(regPlace.lat);
                geo.setLongitudeInWgs84(regPlace.log);
            	this.setGeo(geo);
        	}
        }
    }
}
