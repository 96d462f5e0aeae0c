/*
 * Holds the route search conditions and the last route result behind a lazily created shared
 * instance, and turns a SET_ROUTE request into a PlanCommand passed to RoutePlanning. Callers set
 * conditions first, through setConds or the single-field setters, and then call runInBackground.
 * setRoute records new waypoints in the history table before the request is made. On completion, a
 * zero result code stores the current route info and hands the conditions to Guidance, and the
 * listener is told in every case. A static table, loaded once from a string-array resource, maps
 * list positions to PlanPreferCond values.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanCommand;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanRegulationCond;
import jp.co.elbelio.smsfv.aa.nfx.model.RouteInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanConds;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.model.VehicleType;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

public class RoutePlanManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RoutePlanManager sInstance = null;
    /**
     * Pattern for history timestamps: 14 digits from year to second, with a 24-hour hour field.
     */
    private static final String HISTORY_DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * Position-to-condition table filled by setupResources; it stays null until the first lookup
     * and is never rebuilt after that.
     */
    private static SparseArray<PlanPreferCond> sPreferCondValues = null;
    /**
     * Conditions used for the next PlanCommand, and read again when that command finishes; the
     * setters below change this object in place, while setConds replaces it.
     */
    private RoutePlanConds mRoutePlanConds = new RoutePlanConds();
    /**
     * Route info from the last successful search; onRoutePlanSuccess replaces it, and getRouteInfo
     * hands out a new RouteInfo built from it.
     */
    private RouteInfo mRouteInfo = new RouteInfo();
    /**
     * Last command sent by setRoute, kept for routeCancel; it is not reset when the command
     * finishes, so a later cancel still targets it.
     */
    private PlanCommand mPlanCommand;
    /**
     * Single listener; a later setListener replaces the earlier one, and passing null stops
     * notifications.
     */
    private RoutePlanListener mListener = null;

    /**
     * Only SET_ROUTE is handled by runInBackground; the other values reach its log-only default
     * branch.
     */
    public enum PointOperation {
        SET_DEST,
        ADD_DEST,
        ADD_PASS,
        CHANGE_START_POINT,
        SET_ROUTE,
    }

    public interface RoutePlanListener {
        void onFinished(Bundle bundle);
    }

    /**
     * Argument holder for runInBackground, which reads only the route list; that list is passed to
     * setRoute as given.
     */
    public static class RoutePlanParam {
        private PlanPlace mStartPlace = null;
        private List<PlanPlace> mRouteSet = null;

        public void setPlanPlace(PlanPlace value) {
            mStartPlace = value;
        }

        public PlanPlace getPlanPlace() {
            return mStartPlace;
        }

        public void setRouteList(List<PlanPlace> value) {
            mRouteSet = value;
        }

        public List<PlanPlace> getRouteList() {
            return mRouteSet;
        }
    }

    public RoutePlanManager() {
        mPlanCommand = null;
    }

    /**
     * インスタンスの取得
     */
    public static synchronized RoutePlanManager getInstance() {
        // Synchronized, so concurrent first calls create only one instance.
        if (sInstance == null) {
            sInstance = new RoutePlanManager();
        }
        return sInstance;
    }

    /**
     * プランの条件設定
     */
    public void setConds(final RoutePlanConds conds) {
        // Builds a new RoutePlanConds from the argument rather than keeping the caller's object;
        // the setters below then edit that new object.
        mRoutePlanConds = new RoutePlanConds(conds);
    }

    /**
     * 探索優先条件の設定
     */
    public void setPrefer(final PlanPreferCond prefer) {
        mRoutePlanConds.setPrefer(prefer);
    }

    /**
     * 規制条件の設定
     */
    public void setRegulation(final PlanRegulationCond regulation) {
        mRoutePlanConds.setRegulation(regulation);
    }

    /**
     * 車種の設定
     */
    public void setVehicleType(final VehicleType vehicleType) {
        mRoutePlanConds.setVehicleType(vehicleType);
    }

    /**
     * オプション-フェリーの使用有無を設定
     */
    public void setOptFerry(final boolean isFerry) {
        mRoutePlanConds.setOptFerry(isFerry);
    }

    /**
     * 経路探索条件の取得
     */
    public RoutePlanConds getRoutePlanConds() {
        // Returns a new RoutePlanConds built from the stored one, not the field itself.
        return new RoutePlanConds(mRoutePlanConds);
    }

    /**
     * 経路情報の取得
     */
    public RouteInfo getRouteInfo() {
        return new RouteInfo(mRouteInfo);
    }

    /**
     * 経路設定有無の判定
     */
    public boolean hasRoute() {
        boolean res = false;
        List<PlanPlace> list = RoutePlanning.getInstance().getPlanPlaceList();
        // A missing or empty place list means no route is set.
        if ((list != null) && !list.isEmpty()) {
            res = true;
        }
        return res;
    }

    /**
     * 経路探索のキャンセル依頼
     *
     * @return int 解除リクエストの結果
     */
    public int routeCancel() {
        // Returns 2 without contacting RoutePlanning when setRoute has never issued a command;
        // otherwise cancelRequest's own code is passed through.
        int result = 2;
        if (mPlanCommand != null) {
            result = RoutePlanning.getInstance().cancelRequest(mPlanCommand);
        }
        return result;
    }

    /**
     * リスナーの設定
     */
    public void setListener(final RoutePlanListener listener) {
        mListener = listener;
    }

    /**
     * ルート探索ワーカスレッドの起動
     *
     * @param type ルート探索の種類
     */
    public void runInBackground(final PointOperation type, final RoutePlanParam param) {
        // A null type or param is ignored without logging.
        if ((type != null) && (param != null)) {

            switch (type) {
                case SET_ROUTE:
                    setRoute(param.getRouteList());
                    break;
                default:
                    Log.e("RoutePlanManager", "unknown route search type... " + this.toString());
                    break;
            }
        }
    }

    /**
     * リソース情報の読み込み
     */
    private static synchronized void setupResources(final Context context) {
        // The resource is read once, with whichever Context arrives first, and later calls return
        // at once.
        if (sPreferCondValues == null) {
            // 文字列の読み込み
            String[] preferCondValues = context.getResources().getStringArray(R.array.prefer_cond_values);
            sPreferCondValues = new SparseArray<PlanPreferCond>();
            for (int index = 0; index < preferCondValues.length; ++index) {
                // Keys are the array indices 0..n-1 in order, which lets the two lookups below
                // treat a storage index as a list position.
                sPreferCondValues.put(index, PlanPreferCond.valueOf(preferCondValues[index]));
            }
        }
    }

    /**
     * PlanPreferCondからPositionの取得
     */
    public static int getPositionByPreferCond(final Context context, final PlanPreferCond prefer) {
        setupResources(context);
        // indexOfValue returns the storage index, which equals the key here because keys run
        // 0..n-1; it compares with == and returns a negative value when prefer is absent.
        return sPreferCondValues.indexOfValue(prefer);
    }

    /**
     * PositionからPlanPreferCondの取得
     */
    public static PlanPreferCond getPreferCondByPosition(final Context context, final int position) {
        setupResources(context);
        // get returns null for a position outside 0..n-1, such as -1.
        return sPreferCondValues.get(position);
    }

    /**
     * ルートの設定
     */
    private void setRoute(final List<PlanPlace> route) {

        // A null route does nothing: no history is written, no command is sent, and the listener
        // is not called.
        if (route != null) {
            // 履歴ＤＢへ登録
            setRoutePlaceHistory(route);

            // onFinished reads the command it was started with, even if setRoute runs again
            // first.
            final PlanCommand command = new PlanCommand(route, mRoutePlanConds);
            // Stored before the request so that routeCancel can target this command while it runs.
            mPlanCommand = command;
            // History has already been written at this point, whether or not the search later
            // succeeds.
            RoutePlanning.getInstance().request(
                    command,
                    new RoutePlanning.WorkerEventListener() {
                        @Override
                        public void onFinished() {
                            // mRoutePlanConds is read when the callback runs, so conditions
                            // changed after the request, for example by setConds, are the ones
                            // saved to mRouteInfo and Guidance, not those inside the command.
                            int result = command.getResultCode();
                            // Only result code 0 updates the route info and the replan conditions;
                            // any other code goes straight to the listener.
                            if (result == 0) {
                                onRoutePlanSuccess(mRoutePlanConds.getPrefer());
                                Guidance.getInstance().setReplanConds(mRoutePlanConds);
                            }

                            if (mListener != null) {
                                // Called for every result code, with the command's result data as
                                // the Bundle.
                                mListener.onFinished(command.getResultData());
                            }
                        }
                    }
            );
        }
    }

    /**
     * 経路探索成功時の処理
     *
     * @param preferCond 探索優先条件
     */
    private void onRoutePlanSuccess(final PlanPreferCond preferCond) {
        // The RouteInfo from RoutePlanning replaces the field object, and the prefer condition is
        // then written onto that new object.
        mRouteInfo = RoutePlanning.getInstance().getCurrentRouteInfo();
        mRouteInfo.setPreferCond(preferCond);
    }

    /**
     * ルート履歴登録
     */
    private void setRoutePlaceHistory(final List<PlanPlace> route) {

        // Records each route entry after the first that has no coordinate match in RoutePlanning's
        // current plan; for route [P0, A, B] and current plan [S, A], P0 is skipped, A matches and
        // B is recorded, while with no current plan both A and B are recorded.
        if (route != null) {
            // 現在設定済み情報
            List<PlanPlace> saveList = RoutePlanning.getInstance().getPlanPlaceList();
            if (saveList != null) {
                // 設定済み情報がある場合
                Iterator<PlanPlace> nowItr = route.iterator();
                // 先頭要素は除外
                if (nowItr.hasNext()) nowItr.next();
                while (nowItr.hasNext()) {
                    PlanPlace srcPlace = nowItr.next();
                    boolean findFlg = false;
                    Iterator<PlanPlace> saveItr = saveList.iterator();
                    while (saveItr.hasNext()) {
                        PlanPlace place = saveItr.next();
                        // Points match only when both WGS84 coordinates are exactly equal, and the
                        // whole current list, its first entry included, is searched.
                        if ((srcPlace.getPoint().getLatitudeInWgs84() == place.getPoint().getLatitudeInWgs84())
                                && (srcPlace.getPoint().getLongitudeInWgs84() == place.getPoint().getLongitudeInWgs84()))
                        {
                            // 同一地点あり
                            findFlg = true;
                            break;
                        }
                    }
                    if (findFlg == false) {
                        setHistoryTbl(srcPlace.getPoint());
                    }
                }
            } else {
                // 設定済み情報がない場合
                Iterator<PlanPlace> nowItr = route.iterator();
                // 先頭要素は除外
                if (nowItr.hasNext()) nowItr.next();
                while (nowItr.hasNext()) {
                    setHistoryTbl(nowItr.next().getPoint());
                }
            }
        }
    }

    /**
     * ルート履歴登録
     *
     * @param destPoint 登録する地点
     */
    private void setHistoryTbl(final GeoPoint destPoint) {
        // The timestamp is the current time of this call in the default time zone, formatted to
        // the second.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(HISTORY_DATE_FORMAT);

        SM_GC_POI_HISTORY_TBL historyTbl = new SM_GC_POI_HISTORY_TBL();
        // The entry is tied to the GUID of the user signed in at the time of the call.
        historyTbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();
        historyTbl.datetime = sdf.format(cal.getTime());
        historyTbl.gemid = "";
        historyTbl.gemspotid = "";
        // Coordinates are narrowed to int by a cast, so any fractional part is dropped; if the
        // getter returned 35.7, 35 would be stored.
        historyTbl.lat = (int)destPoint.getLatitudeInWgs84();
        historyTbl.log = (int)destPoint.getLongitudeInWgs84();
        // Matching is against the current plan only, not against entries added during this pass,
        // so a route that repeats a new point records it once per occurrence.
        ApiSet.GC_POI_addGChistoryTBL(historyTbl);
    }

}
