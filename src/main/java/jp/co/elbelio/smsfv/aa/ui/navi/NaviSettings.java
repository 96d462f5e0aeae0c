/*
 * Gives static access to navigation preferences stored in the default SharedPreferences, plus
 * label maps built from resource arrays. configure must run first because it stores the context
 * and preferences and fills both maps, and every getter reads mContext or mPref. Mapping and
 * RoutePlan resolve their PREFER_COND keys from mContext when each class is first initialized, so
 * touching them before configure fails.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.d_rive.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;

/**
 * ナビゲーションに関する設定を行うクラス
 *
 */
public class NaviSettings {

    private static Context mContext = null;
    private static SharedPreferences mPref = null;
    private static final Map<PlanPreferCond, String> mPlanPreferCondHash =
            new HashMap<PlanPreferCond, String>();
    private static final Map<String, String> mMappingDispPreferCondHash =
            new HashMap<String, String>();


    public static void configure(Context context) {
        mContext = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        setupHash();
    }

    /**
     * Pairs the value and name arrays by index. valueOf throws IllegalArgumentException for a
     * value that is not a PlanPreferCond constant, and a second configure overwrites entries that
     * have the same key.
     */
    private static void setupHash() {
        String[] planPreferCondValue = mContext.getResources().getStringArray(
                R.array.plan_prefer_cond_value);
        String[] planPreferCondName = mContext.getResources().getStringArray(
                R.array.plan_prefer_cond_name);
        for (int i = 0; i < planPreferCondValue.length; i++) {
            mPlanPreferCondHash.put(PlanPreferCond.valueOf(planPreferCondValue[i])
                    , planPreferCondName[i]);
        }

        String[] mappingDispPreferCondValue = mContext.getResources().getStringArray(
                R.array.mapping_prefer_cond_value);
        String[] mappingDispPreferCondName = mContext.getResources().getStringArray(
                R.array.mapping_prefer_cond_name);
        for (int i = 0; i < mappingDispPreferCondValue.length; i++) {
            mMappingDispPreferCondHash.put(mappingDispPreferCondValue[i], mappingDispPreferCondName[i]);
        }
    }

    /**
     * Read-only view backed by the live map, so entries added by a later configure still appear.
     */
    public static Map<PlanPreferCond, String> getPlanPreferCondHash() {
        return Collections.unmodifiableMap(mPlanPreferCondHash);
    }

    public static Map<String, String> getMappingDispPreferCondHash() {
        return Collections.unmodifiableMap(mMappingDispPreferCondHash);
    }

    /**
     * ナビゲーションそのものへの設定情報
     *
     */
    public static class Guide {

        /**
         * 再誘導が有効かを判定する
         *
         * @return true:再誘導可能,false:再誘導不可
         */
        public static boolean isReplanEnable() {
            // Auto replan counts as on until the user stores false.
            return mPref.getBoolean(mContext.getString(R.string.key_guidance_auto_replan), true);
        }
    }

    /**
     * マッピングデータへの設定情報
     *
     */
    public static class Mapping {

        public static final String PREFER_COND = mContext.getString(
                R.string.key_mapping_disp_prefer_cond);

        public static int getMappingDisp() {
            // The preference is kept as a string, so the default is "2" and parseInt converts it;
            // a non-numeric stored value throws NumberFormatException.
            String str = mPref.getString(PREFER_COND, String.valueOf(2));
            return Integer.parseInt(str);
        }

        public static boolean isAlertNotification() {
            return mPref.getBoolean(mContext.getString(
                    R.string.key_mapping_alert_prefer_cond), true);
        }
    }

    /**
     * ルート探索への設定情報
     *
     */
    public static class RoutePlan {
        public static final String PREFER_COND = mContext.getString(R.string.key_route_planning_prefer_cond);

        public static PlanPreferCond getPreferCond() {
            // The stored value is an enum name; TIME applies when none is set, and an unknown name
            // throws IllegalArgumentException.
            return PlanPreferCond.valueOf(mPref.getString(PREFER_COND, PlanPreferCond.TIME.name()));
        }
    }
}
