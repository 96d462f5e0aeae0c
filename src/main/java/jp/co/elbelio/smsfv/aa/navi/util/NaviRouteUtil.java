/*
 * Builds labelled route-summary strings of the form "title:value unit" from string resources, for
 * travel time, total distance, highway distance, route condition and use scene. Every method
 * returns an empty string and logs an error when Resources is null, using do/while(false) to break
 * out early. The two distance formatters share the same round-up rules, which are split into three
 * ranges: whole kilometres, kilometres with one decimal, and tens of metres.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.content.res.Resources;
import android.util.Log;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;

/**
 * ルートリストユーティリティクラス。
 */
public class NaviRouteUtil {
    /**
     * ルートタイム情報のフォーマッターを取得する。
     * @param resource resource
     * @param msTime 所要時間
     * @return フォーマットされた所要時間
     */
    public static String routeInfoTimeFormat(final Resources resource, final long msTime) {
        String outStr = "";
        do {
            if (null == resource) {
                Log.e("NaviRouteUtil", "param error.");
                break;
            }

            // Hours and minutes are split by integer division, so leftover seconds are dropped.
            // For example, 5,430,000 ms gives hour 1 with 1,830,000 ms left, which is 30 minutes.
            long l_time = msTime;
            long hour = l_time / (60 * 60 * 1000);
            l_time = l_time % (60 * 60 * 1000);
            l_time = l_time / (60 * 1000);

            StringBuilder info = new StringBuilder();
            info.append(resource.getString(R.string.navi_route_title_time));
            info.append(":");

            // Any positive time under one minute shows as 1 minute; for example, 45,000 ms shows
            // "1" rather than "0". A time of exactly 0 still shows 0.
            if (0 < msTime && msTime < 60000) {
                l_time = 1;
            }
            // The hour part and its unit are left out when the hour count is zero, so 30 minutes
            // renders as just the minutes.
            if (0 < hour) {
                info.append(hour);
                info.append(resource.getString(R.string.navi_route_hour_unit));
                info.append(" ");
            }
            info.append(l_time);
            info.append(resource.getString(R.string.navi_route_minutes_unit));
            outStr = info.toString();
        } while (false);

        return outStr;
    }

    /**
     * ルート距離情報のフォーマッターを取得する。
     * @param resource resource
     * @param distenceMeter　距離
     * @return フォーマットされた距離
     */
    public static String routeInfoDistenceMeterFormat(final Resources resource,
            final long distenceMeter) {
        String outStr = "";
        do {
            if (null == resource) {
                Log.e("NaviRouteUtil", "param error.");
                break;
            }

            long nValue = distenceMeter;
            StringBuilder info = new StringBuilder();

            info.append(resource.getString(R.string.navi_route_title_distance));
            info.append(":");
            // Above 99,900 m the value is rounded up to whole kilometres: 123,456 + 999 = 124,455,
            // and 124,455 / 1000 = 124.
            if (nValue > 99900) {
                // (99900m - )
                nValue = nValue + 999;
                nValue = nValue / 1000;
                info.append(nValue);
                info.append(resource.getString(R.string.navi_route_distance_km_unit));
            } else if (nValue > 990) {
                // (990m 〜99900m)
                long nI = (nValue + 99) / 1000;
                long nF = ((nValue + 99) / 100) % 10;
                info.append(nI);
                info.append(".");
                info.append(nF);
                info.append(resource.getString(R.string.navi_route_distance_km_unit));
            } else {
                // (0m 〜 990m)
                nValue = nValue + 9;
                nValue = nValue / 10;
                nValue = nValue * 10;
                info.append(nValue);
                info.append(resource.getString(R.string.navi_route_distance_m_unit));
            }
            outStr = info.toString();
        } while (false);
        return outStr;
    }

    /**
     * 高速距離情報のフォーマッターを取得する。
     * @param resource resource
     * @param hwDistenceMeter　距離
     * @return フォーマットされた高速距離
     */
    public static String routeInfoHwDistenceMeterFormat(final Resources resource,
        final long hwDistenceMeter) {
        String outStr = "";
        do {
            if (null == resource) {
                Log.e("NaviRouteUtil", "param error.");
                break;
            }
            long nValue = hwDistenceMeter;
            StringBuilder info = new StringBuilder();

            // A zero highway distance returns an empty string with no title, so routes without
            // highways show nothing. Non-zero values, including negative ones, are still
            // formatted.
            if (0 == nValue) {
                // 高速に乗らないルートでは表示しない。
                outStr = info.toString();
                break;
            }

            info.append(resource.getString(R.string.navi_route_title_highway));
            info.append(":");
            // These are the same three ranges and round-up steps as routeInfoDistenceMeterFormat;
            // for example, 1,050 m becomes 1,149 and renders as "1.1".
            if (nValue > 99900) {
                // (99900m - )
                nValue = nValue + 999;
                nValue = nValue / 1000;
                info.append(nValue);
                info.append(resource.getString(R.string.navi_route_distance_km_unit));
            } else if (nValue > 990) {
                // (990m 〜99900m)
                long nI = (nValue + 99) / 1000;
                long nF = ((nValue + 99) / 100) % 10;
                info.append(nI);
                info.append(".");
                info.append(nF);
                info.append(resource.getString(R.string.navi_route_distance_km_unit));
            } else {
                // (0m 〜 990m)
                nValue = nValue + 9;
                nValue = nValue / 10;
                nValue = nValue * 10;
                info.append(nValue);
                info.append(resource.getString(R.string.navi_route_distance_m_unit));
            }
            outStr = info.toString();
        } while (false);
        return outStr;
    }

    /**
     * ルート条件情報のフォーマッターを取得する。
     * @param resource resource
     * @param prefer　ルート条件
     * @return フォーマットされルート条件情報
     */
    public static String routeInfoPreferCondFormat(final Resources resource,
        final PlanPreferCond prefer) {
        StringBuilder outStr = new StringBuilder();
        String ret = "";
        do {
            // A null prefer also returns an empty string, not just the title.
            if (null == resource || null == prefer) {
                Log.e("NaviRouteUtil", "param error.");
                break;
            }
            outStr.append(resource.getString(R.string.navi_route_title_cond));
            outStr.append(":");

            // INVALID, and any value not listed, leaves the result as the title and colon with no
            // condition text.
            switch (prefer) {
            case GENERAL:
                // 標準
                outStr.append(resource.getString(R.string.route_condition_normal));
                break;
            case DISTANCE:
                // 最短距離
                outStr.append(resource.getString(R.string.route_condition_distance));
                break;
            case TIME:
                // 最小時間
                outStr.append(resource.getString(R.string.route_condition_time));
                break;
            case HIGHWAY:
                // 優先高速
                outStr.append(resource.getString(R.string.route_condition_highway));
                break;
            case INVALID:
            default:
                // Nothing to do.
                break;
            }
            ret = outStr.toString();
        } while (false);
        return ret;
    }

    /**
     * ルート利用シーン情報のフォーマッターを取得する。
     * @param resource resource
     * @param scene　ルート利用シーン
     * @return フォーマットされルート利用シーン情報
     */
    public static String routeInfoUseSceneFormat(final Resources resource,
            final int scene) {
        String outStr = "";
        do {
            if (null == resource) {
                Log.e("NaviRouteUtil", "param error.");
                break;
            }
            StringBuilder info = new StringBuilder();
            info.append(resource.getString(R.string.navi_route_title_scene));
            info.append(":");

            // Scene 1 is car, 2 is motorcycle, 3 is bicycle and 4 is walking; any other value,
            // including 0, leaves only the title and colon.
            switch (scene) {
            case 1:
                // 車
                info.append(resource.getString(R.string.use_scene_car));
                break;
            case 2:
                // 二輪車
                info.append(resource.getString(R.string.use_scene_motorcycle));
                break;
            case 3:
                // 自転車
                info.append(resource.getString(R.string.use_scene_bicycle));
                break;
            case 4:
                // 歩行者
                info.append(resource.getString(R.string.use_scene_walk));
                break;
            default:
                // nothing to do.
                break;
            }
            outStr = info.toString();
        } while (false);

        return outStr;
    }
}
