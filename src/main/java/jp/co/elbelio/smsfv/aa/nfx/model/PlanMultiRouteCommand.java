/*
 * Runs multi-route planning in the navigation core without supplying any places, and stores the
 * core's tip class as its result. It follows the same lifecycle and cancel protocol as
 * PlanCommand: mIsCancelling and mState change under the instance lock, the CANCEL_RESULT codes of
 * PlanCommand are returned, and a finally block marks it FINISHED and publishes
 * MULTI_ROUTE_PLANNING_FINISHED.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Bundle;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class PlanMultiRouteCommand implements RoutePlanning.Command {
    public static final String RESULT_CODE = "result";
    private static final Logger LOG = Logger.getLogger(PlanMultiRouteCommand.class);

    private Boolean mIsCancelling = false;
    private RoutePlanning.CommandState mState = RoutePlanning.CommandState.READY_TO_RUN;
    private Boolean mHasResult = false;
    /**
     * Holds only RESULT_CODE. getResultData returns a copy.
     */
    final private Bundle mResult = new Bundle();

    @Override
    public RoutePlanning.CommandType getType() {
        return RoutePlanning.CommandType.PLAN_MULTI_ROUTE;
    }

    @Override
    public void execute() {
        synchronized (this) {
            if (mIsCancelling) {
                return;
            }
            mState = RoutePlanning.CommandState.ON_RUN;
        }

        try {
            // The elapsed time is used only in the log lines.
            final long time = System.currentTimeMillis();
            LOG.d("GC_RP_PlanMultiRoutes start");
            final boolean apiResult = ApiSet.GC_RP_PlanMultiRoutes();
            if (apiResult) {
                LOG.d("GC_RP_PlanMultiRoutes : success("+apiResult+"), time=" + (System.currentTimeMillis() - time) + "ms");
            } else {
                LOG.d("GC_RP_PlanMultiRoutes : error occured("+apiResult+"), time=" + (System.currentTimeMillis() - time) + "ms");
            }

            // The tip is read after either outcome, so RESULT_CODE is set even when planning
            // fails.
            SMRPTIPINFO rpTipInfo = new SMRPTIPINFO();
            ApiSet.GC_RP_GetRPTip(rpTipInfo);
            mResult.putInt(RESULT_CODE, rpTipInfo.iTipClass);

            // 経路探索完了
            mHasResult = true;
        } finally {
            // Reached even if the core call throws, so listeners always receive the finished
            // event.
            synchronized (this) {
                mState = RoutePlanning.CommandState.FINISHED;
            }
            LOG.d("publish MULTI_ROUTE_PLANNING_FINISHED");
            RouteChangeEventAdapter.publishRouteChanged(RouteChangeEventListener.RouteChangeReason.MULTI_ROUTE_PLANNING_FINISHED);
        }
    }

    @Override
    public int cancel() {
        synchronized (this) {
            if (mState == RoutePlanning.CommandState.FINISHED) {
                return PlanCommand.CANCEL_RESULT_FINISHED;
            }

            if (mIsCancelling) {
                return PlanCommand.CANCEL_RESULT_CANCELING;
            }
            mIsCancelling = true;
            // A command that has not started only needs the flag; execute returns without
            // planning.
            if (mState == RoutePlanning.CommandState.READY_TO_RUN) {
                return PlanCommand.CANCEL_RESULT_READYTORUN;
            }
        }

        // Unlike PlanCommand, SUCCESS is returned even when the core is no longer planning.
        if (ApiSet.GC_RP_IsPlanning()) {
            ApiSet.GC_RP_CancelPlanningRoute();
        }
        return PlanCommand.CANCEL_RESULT_SUCCESS;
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

}
