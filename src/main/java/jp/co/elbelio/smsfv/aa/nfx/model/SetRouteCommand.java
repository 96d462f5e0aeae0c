/*
 * Route planning command of type SET_ROUTE; its state, cancel flag and result are guarded by the
 * object's own lock. Unless cancel comes first, execute moves the state from READY_TO_RUN to
 * ON_RUN and stores result code 0. It then always ends in FINISHED and publishes a
 * ROUTE_PLANNING_FINISHED event.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class SetRouteCommand implements RoutePlanning.Command {

    public static final String RESULT_CODE = "result";
    private static final Logger LOG = Logger.getLogger(SetRouteCommand.class);

    private Boolean mIsCancelling = false;
    private RoutePlanning.CommandState mState = RoutePlanning.CommandState.READY_TO_RUN;
    private Boolean mHasResult = false;
    private final Bundle mResult = new Bundle();
    private Routes mRoutes;

    public SetRouteCommand(Routes routes) {
        mRoutes = routes;
    }

    @Override
    public RoutePlanning.CommandType getType() {
        return RoutePlanning.CommandType.SET_ROUTE;
    }

    @Override
    public void execute() {
        synchronized (this) {
            // If cancel ran first, execute returns at once: the state stays READY_TO_RUN and no
            // event is published.
            if (mIsCancelling) return;
            mState = RoutePlanning.CommandState.ON_RUN;
        }
        try {
            List<SMGEOCOORD> places = new ArrayList<SMGEOCOORD>();
            List<SMRPPOINT> pos = mRoutes.getPlaces();
            for (SMRPPOINT p : pos) {
                places.add(new SMGEOCOORD(p.getCoor().lLatitude, p.getCoor().lLongitude));
            }
            synchronized (this) {
                mResult.putInt(RESULT_CODE, 0);
                mHasResult = true;
            }
        } finally {
            // This is in finally, so FINISHED is set and the event is sent even when the loop
            // throws.
            synchronized (this) {
                mState = RoutePlanning.CommandState.FINISHED;
            }
            RouteChangeEventAdapter.publishRouteChanged(
                    RouteChangeEventListener.RouteChangeReason.ROUTE_PLANNING_FINISHED);
        }
    }

    @Override
    public int cancel() {
        synchronized (this) {
            if (mState == RoutePlanning.CommandState.FINISHED) {
                return 3;
            }
            if (mIsCancelling) {
                return 1;
            } else {
                mIsCancelling = true;
            }
            if (mState == RoutePlanning.CommandState.READY_TO_RUN) {
                return 2;
            }
        }

        // This runs outside the lock, and planning is cancelled only when ApiSet reports that
        // planning is in progress.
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
        // Returns a copy of the stored bundle, so changes to the returned bundle's entries do not
        // reach mResult.
        return new Bundle(mResult);
    }

    @Override
    public synchronized int getResultCode() {
        // Bundle.getInt returns 0 when no result has been stored yet, so check hasResult before
        // relying on this value.
        return mResult.getInt(RESULT_CODE);
    }

}
