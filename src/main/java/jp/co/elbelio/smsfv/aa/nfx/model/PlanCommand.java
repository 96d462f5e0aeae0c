/*
 * Builds a single-route planning command from a start, optional pass places and a final
 * destination, runs it in the navigation core through ApiSet, and stores the core's tip info as a
 * result Bundle. Each constructor copies the places and the conditions. execute applies the
 * conditions, builds the SMPLACE list in planToDestination, plans, and then, from a finally block,
 * marks the command FINISHED and publishes a route-changed event. execute and cancel coordinate
 * through mIsCancelling and mState under the instance lock. A command cancelled before it starts
 * never runs, and one cancelled while running asks the core to stop.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class PlanCommand implements RoutePlanning.Command {

    private static final Logger LOG = Logger.getLogger(PlanCommand.class);

    /**
     * Keys under which planToDestination stores the core's tip info in mResult.
     */
    public static final String PLACE_SIZE = "place_size";
    public static final String WARN_CODE = "warn_code";
    public static final String APPEND_OPTION = "append_option";
    public static final String RESULT_CODE = "result";
    public static final String FAILED_INDEX = "failed_index";

    /**
     * Values returned by cancel. PlanMultiRouteCommand reuses them.
     */
    public static final int CANCEL_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_CANCELING = 1;
    public static final int CANCEL_RESULT_READYTORUN = 2;
    public static final int CANCEL_RESULT_FINISHED = 3;

    private PlanPlace mStart;
    /**
     * Stays empty when the route has no pass places.
     */
    private List<PlanPlace> mPassPlaces = new ArrayList<PlanPlace>();
    private PlanPlace mFinalDest;

    /**
     * Stays null if a constructor logs a bad argument and returns early. Each check returns before
     * any field is assigned.
     */
    private RoutePlanConds mSpecifiedConds = null;

    /**
     * Set once by cancel and never cleared. execute checks it before it starts.
     */
    private Boolean mIsCancelling = false;
    /**
     * Moves from READY_TO_RUN to ON_RUN in execute, then to FINISHED in its finally block. It
     * never moves back.
     */
    private RoutePlanning.CommandState mState = RoutePlanning.CommandState.READY_TO_RUN;

    private Boolean mHasResult = false;
    /**
     * Filled only by planToDestination. getResultData hands out a new Bundle built from it.
     */
    private Bundle mResult = new Bundle();

    /**
     * 引数の指定された地点たちから、経路を探索するコマンドを生成する。
     * @param places 探索の対象になる地点の集合。
     * @param conds 探索に使用される条件。
     * @note
     * - 探索する経路はplaces.get(0)が始点、其れ以降の地点が経由地・目的地を構成する。
     * - 始点・経由地のうち優先条件が未設定の地点には、conds相当の値が設定される。
     */
    public PlanCommand(List<PlanPlace> places, RoutePlanConds conds) {
        // from list
        if (places == null) {
            LogUtil.log(4, "places is null");
            return;
        }

        // At least a start and a destination are needed; a single place cannot form a route.
        if (places.size() < 2) {
            LogUtil.log(4, "places size is less than 2.");
            return;
        }

        mStart = new PlanPlace(places.get(0));
        // Everything between the first and last element becomes a pass place. For example, size 4
        // gives subList(1, 3), which is elements 1 and 2; size 2 leaves the list empty.
        if (places.size() >= 3) {
            mPassPlaces = new ArrayList<PlanPlace>(places.subList(1, places.size()-1));
        } else {
            mPassPlaces.clear();
        }
        mFinalDest = new PlanPlace(places.get(places.size()-1));
        // Unlike the other constructors, this one does not null-check conds before copying it.
        mSpecifiedConds = new RoutePlanConds(conds);
    }

    /**
     * 拡張用コンストラクタ。
     * @param start 始点。
     * @param passPlaces 経由地のリスト。nullおよび空のリストを与えてはならない。
     * @param dest 目的地。
     * @param conds 探索に使用される条件。
     * @note
     * - 探索する経路は始点が@start、経由地が@passPlaces、目的地が@dest。
     * - 始点・経由地のうち優先条件が未設定の地点には、conds相当の値が設定される。
     */
    public PlanCommand(PlanPlace start, List<PlanPlace> passPlaces, PlanPlace dest, RoutePlanConds conds) {
        if (start == null) {
            LogUtil.log(4, "start is null.");
            return;
        }
        if (passPlaces == null) {
            LogUtil.log(4, "passPlaces is null.");
            return;
        }
        // An empty list is rejected, so a route without pass places must use the three-argument
        // constructor.
        if (passPlaces.size() == 0) {
            LogUtil.log(4, "size of passPlaces is zero.");
            return;
        }
        if (dest == null) {
            LogUtil.log(4, "dest is null.");
            return;
        }
        if (conds == null) {
            LogUtil.log(4, "conds is null.");
            return;
        }

        mStart = new PlanPlace(start);
        mPassPlaces = new ArrayList<PlanPlace>(passPlaces);
        mFinalDest = new PlanPlace(dest);
        mSpecifiedConds = new RoutePlanConds(conds);
    }

    /**
     * 経由地なしで始点から目的地までの経路を探索するコマンドを生成する。
     * @param start 始点。
     * @param destination 目的地。
     * @param conds 探索に使用される条件。
     */
    public PlanCommand(PlanPlace start, PlanPlace destination, RoutePlanConds conds) {
        if (start == null) {
            LogUtil.log(4, "start is null.");
            return;
        }
        if (destination == null) {
            LogUtil.log(4, "destination is null");
            return;
        }
        if (conds == null) {
            LogUtil.log(4, "conds is null.");
            return;
        }

        mStart = new PlanPlace(start);
        // Only start and destination are sent to the core when this list is empty.
        mPassPlaces.clear();
        mFinalDest = new PlanPlace(destination);
        mSpecifiedConds = new RoutePlanConds(conds);
    }

    @Override
    public RoutePlanning.CommandType getType() {
        return RoutePlanning.CommandType.PLAN_ROUTE;
    }

    @Override
    public void execute() {
        // The cancel check and the switch to ON_RUN happen under one lock. cancel therefore sees
        // either READY_TO_RUN, and execute returns without planning, or ON_RUN, and cancel goes to
        // the core.
        synchronized (this) {
            if (mIsCancelling) {
                return;
            }
            mState = RoutePlanning.CommandState.ON_RUN;
        }
        try {

            // The command-wide conditions reach the core first. planToDestination only sets the
            // per-place preference.
            RoutePlanning.applyConditionsToNaviCore(mSpecifiedConds);
            planToDestination();

        } finally {
            // Runs even if planning throws, so listeners always get the finished event. In that
            // case hasResult stays false.
            synchronized (this) {
                mState = RoutePlanning.CommandState.FINISHED;
            }
            RouteChangeEventAdapter.publishRouteChanged(RouteChangeEventListener.RouteChangeReason.ROUTE_PLANNING_FINISHED);
        }
    }

    @Override
    public int cancel() {
        synchronized (this) {
            // Checked first, so a cancel after completion reports FINISHED even if an earlier
            // cancel was requested.
            if (mState == RoutePlanning.CommandState.FINISHED) {
                return CANCEL_RESULT_FINISHED;
            }
            if (mIsCancelling) {
                return CANCEL_RESULT_CANCELING;
            }
            mIsCancelling = true;
            // Before execute starts, setting the flag is enough; execute will return at its first
            // check.
            if (mState == RoutePlanning.CommandState.READY_TO_RUN) {
                return CANCEL_RESULT_READYTORUN;
            }
        }

        // The core call is made outside the lock so the synchronized getters are not blocked. If
        // the core is no longer planning, FINISHED is reported even though mState may still be
        // ON_RUN.
        int result = CANCEL_RESULT_FINISHED;
        if (ApiSet.GC_RP_IsPlanning()) {
            ApiSet.GC_RP_CancelPlanningRoute();
            result = CANCEL_RESULT_SUCCESS;
        }
        return result;
    }

    @Override
    synchronized public RoutePlanning.CommandState getState() {
        return mState;
    }

    @Override
    synchronized public boolean hasResult() {
        return mHasResult;
    }
    @Override
    synchronized public Bundle getResultData() {
        return new Bundle(mResult);
    }

    @Override
    synchronized public int getResultCode() {
        return mResult.getInt(RESULT_CODE);
    }

    private void planToDestination() {

        // The capacity counts start and pass places. Adding the destination grows the list by one.
        ArrayList<SMPLACE> placeList = new ArrayList<SMPLACE>(1+mPassPlaces.size());

        // start: プリファレンス設定が無い場合、明示的に与えられた条件を設定する
        placeList.add(mStart.newSmplace());
        // newSmplace wrote this place's own value, or a stale one after removePreferCond. When the
        // place has no valid preference, that value is replaced with the command-wide preference.
        if (!mStart.hasPreferCond()) {
            placeList.get(placeList.size()-1).iRPCond = mSpecifiedConds.getPrefer().toInteger();
        }

        // pass
        for (PlanPlace place : mPassPlaces) {
            placeList.add(place.newSmplace());
            // プリファレンス設定が無い場合、明示的に与えられた条件を設定する
            if (!place.hasPreferCond()) {
                placeList.get(placeList.size()-1).iRPCond = mSpecifiedConds.getPrefer().toInteger();
            }
        }

        // dest
        placeList.add(mFinalDest.newSmplace());

        // 単一経路探索
        boolean apiResult = ApiSet.GC_RP_PlanSingleRoute(placeList);
        if (apiResult) {
            LOG.d("GC_RP_PlanSingleRoute : success.");
        } else {
            LOG.d("GC_RP_PlanSingleRoute : error occured.");
        }

        // The tip is read whether planning succeeded or not, so the result keys are filled in both
        // cases.
        SMRPTIPINFO rpTipInfo = new SMRPTIPINFO();
        ApiSet.GC_RP_GetRPTip(rpTipInfo);

        if (!apiResult) {
            LOG.d("JNRPTIPINFO.iTipClass:" + rpTipInfo.iTipClass);
        }

        // All keys are written before mHasResult under the same lock, so hasResult() true means
        // every key is present. For example, a start, two pass places and a destination give
        // PLACE_SIZE 4.
        synchronized (this) {

            mResult.putInt(RESULT_CODE, rpTipInfo.iTipClass);
            mResult.putInt(FAILED_INDEX, rpTipInfo.byTipIndex);
            mResult.putLong(APPEND_OPTION, rpTipInfo.lAppendOption);
            mResult.putInt(PLACE_SIZE, placeList.size());
            mResult.putInt(WARN_CODE, rpTipInfo.mWarnCode);

            // 経路探索完了
            mHasResult = true;
        }
    }
}
