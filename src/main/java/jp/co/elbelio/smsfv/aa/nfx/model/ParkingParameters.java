/*
 * Holds parking thresholds and ids, and builds one shared instance from integer resources.
 * getNewParkingPrameters reads the values through the NfxManager Context the first time one is
 * available and caches the object for all later calls. The validity period is derived rather than
 * read: update interval times validUpdateIntervalPower. ParkingInfo uses these values to fetch
 * records and to judge each one.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;

import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class ParkingParameters {
    /**
     * Cached instance; it stays null until a call finds a Context, and calls made before that
     * return null.
     */
    private static ParkingParameters aeonRycomParkingParameters = null;

    private int mFullUsedParcent;
    private int mNotRecommendPercent;
    private int mValidUpdateIntervalPower;
    private int mCompanyId;
    private int mStoreId;
    private int mUpdateInterval;
    /**
     * Update interval multiplied by its power; ParkingInfo adds it to each record's fetch time to
     * judge freshness.
     */
    private int mValidPeriod;
    private int mRerouteMinDistance;
    private int mRerouteMaxDistance;

    /**
     * Stores each value unchanged; validPeriod is computed by the caller, not here.
     */
    public ParkingParameters(int fullUsedParcent, int notRecommendPercent, int validUpdateIntervalPower, int iCompanyId,
            int iStoreId, int updateInterval, int validPeriod, int rerouteMinDistance, int rerouteMaxDistance) {
        super();
        mFullUsedParcent = fullUsedParcent;
        mNotRecommendPercent = notRecommendPercent;
        mValidUpdateIntervalPower = validUpdateIntervalPower;
        mCompanyId = iCompanyId;
        mStoreId = iStoreId;
        mUpdateInterval = updateInterval;
        mValidPeriod = validPeriod;
        mRerouteMinDistance = rerouteMinDistance;
        mRerouteMaxDistance = rerouteMaxDistance;
    }

    public int getFullUsedParcent() {
        return mFullUsedParcent;
    }

    public int getNotRecommendPercent() {
        return mNotRecommendPercent;
    }

    public int getValidUpdateIntervalPower() {
        return mValidUpdateIntervalPower;
    }

    public int getCompanyId() {
        return mCompanyId;
    }

    public int getStoreId() {
        return mStoreId;
    }

    public int getUpdateInterval() {
        return mUpdateInterval;
    }

    public int getValidPeriod() {
        return mValidPeriod;
    }

    public int getRerouteMinDistance() {
        return mRerouteMinDistance;
    }

    public int getRerouteMaxDistance() {
        return mRerouteMaxDistance;
    }

    /**
     * Synchronized so the one-time build cannot run twice at once. A null Context logs and returns
     * null without caching, so a later call tries again.
     */
    static public synchronized ParkingParameters getNewParkingPrameters() {
        if (aeonRycomParkingParameters == null) {
            Context context = NfxManager.getInstance().getContext();
            if (context == null) {
                LogUtil.log(4, "context is null.");
            } else {
                int fullUsedParcent = context.getResources().getInteger(
                        R.integer.promoted_common_require_reroute_percent);
                int notRecommendPercent = context.getResources().getInteger(
                        R.integer.promoted_common_not_recommend_percent);
                int validUpdateIntervalPower = context.getResources().getInteger(
                        R.integer.promote_common_valid_update_interval_power);
                int iCompanyId = context.getResources().getInteger(R.integer.promoted_company_id_aeon_rycom);
                int iStoreId = context.getResources().getInteger(R.integer.promoted_store_id_aeon_rycom);
                int updateInterval = context.getResources().getInteger(R.integer.promoted_update_interval_aeon_rycom);
                // Example: an interval of 60 and a power of 3 give a validity period of 180, in
                // the interval's unit.
                int validPeriod = updateInterval * validUpdateIntervalPower;
                int rerouteMinDistance = context.getResources().getInteger(
                        R.integer.promoted_reroute_min_distance_aeon_rycom);
                int rerouteMaxDistance = context.getResources().getInteger(
                        R.integer.promoted_reroute_max_distance_aeon_rycom);
                aeonRycomParkingParameters = new ParkingParameters(fullUsedParcent, notRecommendPercent,
                        validUpdateIntervalPower, iCompanyId, iStoreId, updateInterval, validPeriod, rerouteMinDistance,
                        rerouteMaxDistance);
            }
        }

        return aeonRycomParkingParameters;
    }
}
