/*
 * Holds the summary figures of one route (total, highway and tollway distance, time required and
 * toll fee), a validity flag and an optional search condition. It converts these to and from a
 * JSONObject whose keys are the field names. The no-argument constructor gives an invalid route
 * with zero figures. The two value constructors give valid routes, one without a condition and one
 * with one. newInstance can either create an object or refill an existing one, and newJSONObject
 * writes the same eight keys that newInstance reads, so the two form a round trip.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ルート情報<br>
 * <br>
 */
public class RouteInfo {

    /** 経路表示対象フラグ(true:対象 false:非対象) */
    private boolean         mIsValid;

    /** 経路探索条件有無 */
    private boolean         mHasPreferCond;

    /** 探索条件 */
    private PlanPreferCond  mPreferCond;

    /** 合計距離 */
    private int             mTotalDistance;


    /** 高速道路有料区間距離 */
    private int             mHighwayDistance;

    /** 所要時間 */
    private long            mTimeRequired;

    /** 有料道路距離 */
    private int             mTollwayDistance;

    /** 有料道路料金 */
    private int             mTollwayFee;

    /** コンストラクタ */
    public RouteInfo() {
        // Start with no condition, all figures at zero and the route marked invalid; newInstance
        // also starts from this state when it is given no object to fill.
        mHasPreferCond = false;
        mPreferCond = null;

        mTotalDistance = 0;
        mHighwayDistance = 0;
        mTimeRequired = 0;
        mTollwayDistance = 0;
        mTollwayFee = 0;
        mIsValid = false;
    }

    /**
     * コンストラクタ(単一ルート向け)
     *
     * @param totalDistance 合計距離
     * @param highwayDistance 高速道路有料区間距離
     * @param timeRequired 所要時間
     * @param tollwayDistance 有料道路距離
     * @param tollwayFee 有料道路料金
     */
    public RouteInfo(int totalDistance, int highwayDistance, long timeRequired, int tollwayDistance, int tollwayFee) {
        mHasPreferCond = false;
        mPreferCond = null;

        mTotalDistance = totalDistance;
        mHighwayDistance = highwayDistance;
        mTimeRequired = timeRequired;
        mTollwayDistance = tollwayDistance;
        mTollwayFee = tollwayFee;
        // A single route is valid and has no condition, so hasPreferCond returns false.
        mIsValid = true;
    }

    /**
     * コンストラクタ(マルチルート向け)
     *
     * @param preferCond 探索条件(必須)
     * @param totalDistance 合計距離
     * @param highwayDistance 高速道路有料区間距離
     * @param timeRequired 所要時間
     * @param tollwayDistance 有料道路距離
     * @param tollwayFee 有料道路料金
     */
    public RouteInfo(PlanPreferCond preferCond,
                     int totalDistance,
                     int highwayDistance,
                     long timeRequired,
                     int tollwayDistance,
                     int tollwayFee) {

        // The flag is set even if preferCond is null, so hasPreferCond means a condition was
        // supplied, not that it is non-null.
        mHasPreferCond = true;
        mPreferCond = preferCond;

        mTotalDistance = totalDistance;
        mHighwayDistance = highwayDistance;
        mTimeRequired = timeRequired;
        mTollwayDistance = tollwayDistance;
        mTollwayFee = tollwayFee;
        mIsValid = true;
    }

    /**
     * コンストラクタ(コピー用)
     * @param src コピー元オブジェクト
     */
    public RouteInfo(RouteInfo src) {
        // The copy refers to the same condition object as src, and a null src throws
        // NullPointerException.
        this.mPreferCond = src.mPreferCond;
        this.mHasPreferCond = src.mHasPreferCond;
        this.mTotalDistance = src.mTotalDistance;
        this.mHighwayDistance = src.mHighwayDistance;
        this.mTimeRequired = src.mTimeRequired;
        this.mTollwayDistance = src.mTollwayDistance;
        this.mTollwayFee = src.mTollwayFee;
        this.mIsValid = src.mIsValid;
    }

    /**
     * ルート情報が有効かどうかを取得する。<p/>
     *
     * @return
     * * {@code true} : 有効<br/>
     * * {@code false} : 無効
     */
    public boolean isValid() {
        return mIsValid;
    }

    public boolean hasPreferCond() {
        return mHasPreferCond;
    }

    public PlanPreferCond getPreferCond() {
        return mPreferCond;
    }

    public int getTotalDistance() {
        return mTotalDistance;
    }

    public int getHighwayDistance() {
        return mHighwayDistance;
    }

    public long getTimeRequired() {
        return mTimeRequired;
    }

    public int getTollwayDistance() {
        return mTollwayDistance;
    }

    public int getTollwayFee() {
        return mTollwayFee;
    }

    /**
     * ルート情報の有効フラグを設定する。
     * @param isValid 設定する値
     */
    public void setIsValid(boolean isValid) {
        mIsValid = isValid;
    }

    /**
     * 探索条件の存在フラグと中身を削除する。
     */
    public void removePreferCond() {
        // Clears the flag and the value together, so hasPreferCond and getPreferCond stay
        // consistent.
        mHasPreferCond = false;
        mPreferCond = null;
    }

    /**
     * 探索条件を設定する。
     * @param preferCond 探索条件
     */
    public void setPreferCond(PlanPreferCond preferCond) {
        // The flag becomes true even for a null argument, the same rule as in the multi-route
        // constructor.
        mPreferCond = preferCond;
        mHasPreferCond = true;
    }

    public void setTotalDistance(int totalDistance) {
        mTotalDistance = totalDistance;
    }

    public void setHighwayDistance(int highwayDistance) {
        mHighwayDistance = highwayDistance;
    }

    public void setTimeRequired(long timeRequired) {
        mTimeRequired = timeRequired;
    }

    public void setTollwayDistance(int tollwayDistance) {
        mTollwayDistance = tollwayDistance;
    }

    public void setTollwayFee(int tollwayFee) {
        mTollwayFee = tollwayFee;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("{mIsValid=").append(mIsValid);
        sb.append(",mHasPreferCond=").append(mHasPreferCond);
        // A missing condition is printed as the text null.
        sb.append(",mPreferCond=").append(mPreferCond);
        sb.append(",mTotalDistance=").append(mTotalDistance);
        sb.append(",mHighwayDistance=").append(mHighwayDistance);
        sb.append(",mTimeRequired=").append(mTimeRequired);
        sb.append(",mTollwayDistance=").append(mTollwayDistance);
        sb.append(",mTollwayFee=").append(mTollwayFee);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 与えられたJSONオブジェクトを用いて、RouteInfoインスタンスを生成/復活する。
     * @param json JSONオブジェクト
     * @param obj 復活させたオブジェクトを、既存のインスタンスに上書きしたい場合に指定する。<br/>
     *           または省略でnull指定時。
     * @return 復活させたRouteInfoインスタンス。
     */
    public static RouteInfo newInstance(JSONObject json, RouteInfo obj) {
        RouteInfo newRouteInfo = null;
        // A null json returns null, and obj is left untouched.
        if (json != null) {
            // 既存インスタンス指定がnullならnewで生成
            newRouteInfo = obj;
            // When obj is given, its fields are overwritten and that same reference is returned.
            if (newRouteInfo == null) {
                newRouteInfo = new RouteInfo();
            }
            try {
                // Each getter throws JSONException if its key is missing or has the wrong type;
                // fields read before that point have already been written into obj, and the method
                // returns null.
                newRouteInfo.mIsValid = json.getBoolean("mIsValid");
                newRouteInfo.mHasPreferCond = json.getBoolean("mHasPreferCond");
                // newJSONObject drops this key when the condition is null, and isNull is true for
                // a missing key, so the field comes back as null; otherwise the stored text must
                // be a name that PlanPreferCond.valueOf accepts.
                newRouteInfo.mPreferCond = json.isNull("mPreferCond") ? null : PlanPreferCond.valueOf(json.getString("mPreferCond"));
                newRouteInfo.mTotalDistance = json.getInt("mTotalDistance");
                newRouteInfo.mHighwayDistance = json.getInt("mHighwayDistance");
                newRouteInfo.mTimeRequired = json.getLong("mTimeRequired");
                newRouteInfo.mTollwayDistance = json.getInt("mTollwayDistance");
                newRouteInfo.mTollwayFee = json.getInt("mTollwayFee");
            } catch (JSONException e) {
                LogUtil.log(Log.INFO, e.getMessage());
                newRouteInfo = null;
            }
        }
        return newRouteInfo;
    }

    /**
     * 与えられたRouteInfoインスタンスを用いて、JSONオブジェクトを生成する。
     * @param obj JSONオブジェクトに変換する元のRouteInfoインスタンス。
     * @return JSONオブジェクト。
     */
    public static JSONObject newJSONObject(RouteInfo obj) {
        JSONObject json = null;
        // A null obj returns null.
        if (obj != null) {
            // JSONObjectに各フィールドの値を格納
            json = new JSONObject();
            try {
                json.put("mIsValid", obj.mIsValid);
                json.put("mHasPreferCond", obj.mHasPreferCond);
                // JSONObject.put with a null value removes the key instead of storing one, which
                // newInstance reads back as no condition.
                json.put("mPreferCond", obj.mPreferCond);
                json.put("mTotalDistance", obj.mTotalDistance);
                json.put("mHighwayDistance", obj.mHighwayDistance);
                json.put("mTimeRequired", obj.mTimeRequired);
                json.put("mTollwayDistance", obj.mTollwayDistance);
                json.put("mTollwayFee", obj.mTollwayFee);
            } catch (JSONException e) {
                LogUtil.log(Log.INFO, e.getMessage());
                // On a JSONException the partly filled object is discarded and null is returned.
                json = null;
            }
        }
        return json;
    }
}
