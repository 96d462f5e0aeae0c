/*
 * Runs one route re-planning request against the navigation core and stores the resulting tip
 * class in a Bundle under RESULT_CODE. execute applies the stored search conditions, calls
 * GC_RP_RePlan and then reads the tip info. If execution starts, it ends by marking the command
 * FINISHED and publishing a route-changed event. cancel may be called from another thread; it
 * shares mState, mIsCancelling and the result with execute under this object's monitor.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Bundle;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * ルート再探索を行うコマンド
 */
public class ReplanRouteCommand implements RoutePlanning.Command {
    /**
     * 実行結果のキー
     */
    public static final String RESULT_CODE = "result";
    // ロガー
    private static final Logger LOG = Logger.getLogger(ReplanRouteCommand.class);

    /** NaviCoreに適用する探索条件(コンストラクタ引数から値を保存) */
    private RoutePlanConds mSpecifiedConds = null;

    /** このコマンドのキャンセルを行うかどうかのフラグ */
    private Boolean mIsCancelling = false;

    /** このコマンドの実行状態 */
    private RoutePlanning.CommandState mState = RoutePlanning.CommandState.READY_TO_RUN;

    /** 実行結果の有無 */
    private Boolean mHasResult = false;

    /** 実行結果 */
    private final Bundle mResult = new Bundle();

    /**
     * コンストラクタ。
     *
     * @param conds ルート探索条件
     */
    public ReplanRouteCommand(RoutePlanConds conds) {
        if (conds == null) {
            LogUtil.log(Log.INFO, "conds is null.");
        } else {
            // The conditions are copied, so later changes by the caller do not affect this
            // command; with null conds the field stays null, and null is what gets applied.
            mSpecifiedConds = new RoutePlanConds(conds);
        }
    }

    @Override
    public RoutePlanning.CommandType getType() {
        return RoutePlanning.CommandType.REPLAN_ROUTE;
    }

    @Override
    public void execute() {
        // 実行開始前にキャンセルされた場合はキャンセルする。
        synchronized (this) {
            // If cancel ran first, execute returns here without changing the state or the result
            // and without publishing any event.
            if (mIsCancelling) {
                return;
            }
            mState = RoutePlanning.CommandState.ON_RUN;
        }

        try {
            // 探索条件の更新
            RoutePlanning.applyConditionsToNaviCore(mSpecifiedConds);
            // ルート再探索要求
            LOG.call("GC_RP_RePlan");
            boolean apiResult = ApiSet.GC_RP_RePlan();
            LOG.ret("GC_RP_RePlan result=" + apiResult);
            if (apiResult) {
                LOG.d("GC_RP_RePlan : success.");
            } else {
                LOG.d("GC_RP_RePlan : error occured(" + apiResult + ").");
            }
            // ルート探索結果取得
            SMRPTIPINFO rpTipInfo = new SMRPTIPINFO();
            // The tip info is read whether the re-plan call succeeded or not, so a result code is
            // recorded in both cases.
            ApiSet.GC_RP_GetRPTip(rpTipInfo);

            synchronized (this) {
                mResult.putInt(RESULT_CODE, rpTipInfo.iTipClass);
                mHasResult = true;
            }
        } finally {
            // Because this runs in finally, the state becomes FINISHED and listeners receive
            // ROUTE_PLANNING_FINISHED even if an API call throws.
            synchronized (this) {
                mState = RoutePlanning.CommandState.FINISHED;
            }
            RouteChangeEventAdapter.publishRouteChanged(RouteChangeEventListener.RouteChangeReason.ROUTE_PLANNING_FINISHED);
        }
    }

    @Override
    public int cancel() {
        synchronized (this) {
            // Return values by case: 3 when already finished, 1 when a cancel was already
            // requested, 2 when execution has not started, and 0 when execution is under way.
            if (mState == RoutePlanning.CommandState.FINISHED) {
                return 3;
            }
            // 既にキャンセルフラグのみ立てている場合
            if (mIsCancelling) {
                return 1;
            }
            // キャンセルフラグを立てる
            mIsCancelling = true;

            if (mState == RoutePlanning.CommandState.READY_TO_RUN) {
                // 未実行ならここで終了
                return 2;
            }
        }

        // 実行中ならAPIコール
        if (ApiSet.GC_RP_IsPlanning()) {
            ApiSet.GC_RP_CancelPlanningRoute();
        }
        return 0;
    }

    @Override
    public synchronized RoutePlanning.CommandState getState() {
        return mState;
    }

    @Override
    public synchronized boolean hasResult() {
        return mHasResult;
    }

    @Override
    public synchronized Bundle getResultData() {
        // Returns a copy, so callers cannot alter the stored result.
        return new Bundle(mResult);
    }

    @Override
    public synchronized int getResultCode() {
        // Before any result is stored, getInt returns Bundle's default of 0.
        return mResult.getInt(RESULT_CODE);
    }
}
