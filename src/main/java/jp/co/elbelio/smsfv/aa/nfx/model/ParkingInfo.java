/*
 * Turns raw parking records from the server communication layer into sortable entries.
 * getParkingInfoList fetches the records using the company and store ids in ParkingParameters and
 * skips records with invalid names. It wraps each record it keeps, and the constructor derives the
 * freshness, recommendation, reroute and occupancy-band flags from the empty rate and the same
 * parameters. compareTo puts fresh data first, then recommended entries, then orders by priority,
 * empty rate, fetch time and API order.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.io.UnsupportedEncodingException;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPARKINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSTOREPARKINGINFO;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class ParkingInfo extends SMPARKINGINFO implements Comparable<ParkingInfo> {
    /**
     * Band chosen by the constructor from iEmptyRate; FULL uses the configured threshold, while
     * the other bands use fixed cut points at 25, 50 and 75.
     */
    public enum RateStatus {
        /** 駐車場満車状態 */
        FULL,
        /** 駐車場空き状態(0～25%) */
        LESS_THAN_25,
        /** 駐車場空き状態(25～50%) */
        LESS_THAN_50,
        /** 駐車場空き状態(50～75%) */
        LESS_THAN_75,
        /** 駐車場空き状態(75～100%) */
        EMPTY
    }

    /**
     * Position in the list at build time; the last tie-breaker in compareTo.
     */
    private int mApiOrder;
    /**
     * iPriority when it is positive, otherwise Integer.MAX_VALUE, so entries without a priority
     * sort after every entry that has one.
     */
    private int mCorrectedPriority;
    private boolean mUpdateTimeValid;
    private boolean mRecommendValid;
    private boolean mRequireReroute;
    private RateStatus mRateStatus;

    public ParkingInfo(SMPARKINGINFO smParkingInfo, int apiOrder, ParkingParameters parameters, long currentUnixTime) {
        super();
        this.iParkingId = smParkingInfo.iParkingId;
        this.strParkingName = smParkingInfo.strParkingName;
        this.strEntranceName = smParkingInfo.strEntranceName;
        this.dEntranceLat = smParkingInfo.dEntranceLat;
        this.dEntranceLon = smParkingInfo.dEntranceLon;
        this.iEmptyRate = smParkingInfo.iEmptyRate;
        this.iEmptyRateGetdatetm = smParkingInfo.iEmptyRateGetdatetm;
        this.iPriority = smParkingInfo.iPriority;
        if (smParkingInfo.iPriority > 0) {
            mCorrectedPriority = smParkingInfo.iPriority;
        } else {
            mCorrectedPriority = Integer.MAX_VALUE;
        }
        mApiOrder = apiOrder;
        // Fresh while fetch time plus validity period is still after now, in seconds like
        // currentUnixTime. Example: fetched at 1000 with a period of 600 gives 1600; that is valid
        // at 1500 and stale at 1700.
        mUpdateTimeValid = ((this.iEmptyRateGetdatetm + parameters.getValidPeriod()) > currentUnixTime) ? true : false;
        // Recommended once the empty rate reaches the not-recommend threshold.
        mRecommendValid = (this.iEmptyRate >= parameters.getNotRecommendPercent()) ? true : false;
        // A reroute is needed exactly when the rate is below the full-used threshold, the same
        // test that yields FULL below.
        mRequireReroute = (this.iEmptyRate >= parameters.getFullUsedParcent()) ? false : true;
        // Example with a threshold of 10: a rate of 5 is FULL, 20 is LESS_THAN_25, 60 is
        // LESS_THAN_75 and 80 is EMPTY. A threshold of 25 or more makes LESS_THAN_25 unreachable.
        if (this.iEmptyRate < parameters.getFullUsedParcent()) {
            mRateStatus = RateStatus.FULL;
        } else if (this.iEmptyRate < 25) {
            mRateStatus = RateStatus.LESS_THAN_25;
        } else if (this.iEmptyRate < 50) {
            mRateStatus = RateStatus.LESS_THAN_50;
        } else if (this.iEmptyRate < 75) {
            mRateStatus = RateStatus.LESS_THAN_75;
        } else {
            mRateStatus = RateStatus.EMPTY;
        }
    }

    public int getApiOrder() {
        return mApiOrder;
    }

    public int getCorrectedPriority() {
        return mCorrectedPriority;
    }

    public boolean isUpdateTimeValid() {
        return mUpdateTimeValid;
    }

    public boolean isRecommendValid() {
        return mRecommendValid;
    }

    public boolean isRequireReroute() {
        return mRequireReroute;
    }

    public RateStatus getRateStatus() {
        return mRateStatus;
    }

    /**
     * Uses the cached parameters from getNewParkingPrameters. These can be null before a Context
     * exists; the other overload then logs and returns 0.
     */
    static public int getParkingInfoList(List<ParkingInfo> parkingInfoList) {
        int result;
        ParkingParameters parameters = ParkingParameters.getNewParkingPrameters();
        result = ParkingInfo.getParkingInfoList(parkingInfoList, parameters);
        return result;
    }

    static public int getParkingInfoList(List<ParkingInfo> parkingInfoList, ParkingParameters parameters) {
        // Returns the communication call's result, or 0 when the list or the parameters are null.
        // A non-null list is always cleared first, so it stays empty on any failure.
        int result = 0;
        if (parkingInfoList == null) {
            LogUtil.log(4, "parkingInfoList is null.");
        } else {

            parkingInfoList.clear();

            if (parameters == null) {
                LogUtil.log(4, "ParkingParameters is null.");
            } else {
                SMSTOREPARKINGINFO storeParkingInfo = new SMSTOREPARKINGINFO();
                StringBuilder strErrCode = new StringBuilder();

                result = SMCComAccess.getInstance().GC_SCC_GetParkingrate(parameters.getCompanyId(),
                        parameters.getStoreId(), storeParkingInfo, strErrCode);

                LogUtil.log(1, "駐車率取得 結果：" + result + " 通信結果：" + strErrCode + " 全データ数：" + storeParkingInfo.parkingInfo.size());
                if (result != 0) {
                    LogUtil.log(4,
                            "GC_SCC_GetParkingrate failed. [result=" + result + ", strErrCode=" + strErrCode + "]");
                } else if (storeParkingInfo.iParkingNum >= 1 && storeParkingInfo.parkingInfo != null
                        && storeParkingInfo.parkingInfo.size() >= 1) {
                    // One timestamp in seconds is shared by all entries, so every entry's
                    // freshness is judged against the same moment.
                    long currentUnixTime = System.currentTimeMillis() / 1000;
                    List<SMPARKINGINFO> inList = storeParkingInfo.parkingInfo;
                    for (SMPARKINGINFO srcParkingInfo : inList) {
                        String parkingName = srcParkingInfo.strParkingName;
                        try {
                            // A name must be non-empty and at most 127 bytes in UTF-8, so
                            // multibyte text can hit the limit with fewer characters. Rejected
                            // records are skipped and do not count toward the limits below.
                            if (parkingName == null || (parkingName.getBytes("UTF-8").length > 127)
                                    || parkingName.length() < 1) {
                                LogUtil.log(4, "Paking name is not valid : [" + parkingName + "]");
                                continue;
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.log(4, "Exception", e);
                            continue;
                        }
                        // The current list size becomes the API order, so accepted records are
                        // numbered 0, 1, 2 in server order, with rejected ones leaving no gaps.
                        ParkingInfo newParkingInfo = new ParkingInfo(srcParkingInfo, parkingInfoList.size(), parameters,
                                currentUnixTime);
                        parkingInfoList.add(newParkingInfo);
                        // 取得件数は最大100件、かつ通知された駐車場数まで
                        if (parkingInfoList.size() >= 100 || parkingInfoList.size() >= storeParkingInfo.iParkingNum) {
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int compareTo(ParkingInfo another) {
        int result;
        if (isUpdateTimeValid()) {
            if (another.isUpdateTimeValid()) {
                if (isRecommendValid()) {
                    if (another.isRecommendValid()) {
                        if (getCorrectedPriority() != another.getCorrectedPriority()) {
                            // Lower priority sorts first. Priority 3 against no priority gives 3 -
                            // Integer.MAX_VALUE, a large negative number, so the prioritized entry
                            // wins.
                            result = getCorrectedPriority() - another.getCorrectedPriority();
                        } else if (this.iEmptyRate != another.iEmptyRate) {
                            // The operands are reversed so a higher empty rate sorts earlier; for
                            // example 70 against 40 gives -30.
                            result = another.iEmptyRate - this.iEmptyRate;
                        } else if (this.iEmptyRateGetdatetm != another.iEmptyRateGetdatetm) {
                            // Also reversed: the newer fetch time sorts earlier.
                            result = another.iEmptyRateGetdatetm - this.iEmptyRateGetdatetm;
                        } else {
                            result = getApiOrder() - another.getApiOrder();
                        }
                    } else {
                        result = -1;
                    }
                } else {
                    if (another.isRecommendValid()) {
                        result = 1;
                    } else {
                        if (this.iEmptyRate != another.iEmptyRate) {
                            result = another.iEmptyRate - this.iEmptyRate;
                        } else if (getCorrectedPriority() != another.getCorrectedPriority()) {
                            result = getCorrectedPriority() - another.getCorrectedPriority();
                        } else if (this.iEmptyRateGetdatetm != another.iEmptyRateGetdatetm) {
                            result = another.iEmptyRateGetdatetm - this.iEmptyRateGetdatetm;
                        } else {
                            result = getApiOrder() - another.getApiOrder();
                        }
                    }
                }
            } else {
                result = -1;
            }
        } else {
            if (another.isUpdateTimeValid()) {
                result = 1;
            } else {
                if (getCorrectedPriority() != another.getCorrectedPriority()) {
                    result = getCorrectedPriority() - another.getCorrectedPriority();
                } else {
                    result = getApiOrder() - another.getApiOrder();
                }
            }
        }
        return result;
    }
}
