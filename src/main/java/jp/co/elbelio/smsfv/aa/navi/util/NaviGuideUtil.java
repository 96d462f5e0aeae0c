/*
 * Builds the guidance display texts: the next point name, the distance to the destination or next
 * point, the clock time of arrival and the remaining time. It also supplies the arrow bitmap for a
 * guide type. Both distance methods pass through getDistanceFormat and convertDistance, which pick
 * a kilometre or metre format and round up. Guide bitmaps are decoded from a fixed drawable table
 * indexed by the type's integer and kept in a shared cache that is created on first use.
 */
package jp.co.elbelio.smsfv.aa.navi.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.elmeno.d_rive.R;

import java.util.Calendar;

import jp.co.elbelio.smsfv.aa.nfx.model.GuidePointInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideType;
import jp.co.elbelio.smsfv.aa.nfx.model.RoadSituationType;

public class NaviGuideUtil
{

    /**
     * Formats chosen by getDistanceFormat: DIST_L shows whole kilometres, DIST_M kilometres with
     * one decimal, DIST_S metres rounded up to 10, and DIST_NON is used for negative values.
     */
    private static final int DIST_L = 0; // 距離表示フォーマット
    private static final int DIST_M = 1; // 距離表示フォーマット
    private static final int DIST_S = 2; // 距離表示フォーマット
    private static final int DIST_NON = 3; // 距離表示なし

    /**
     * Holds bitmaps keyed by drawable resource id; getNextGuideImage creates and fills it under
     * the class lock.
     */
    private static LruCache<Integer, Bitmap> sMemoryCache = null;

    // 次案内スポット名取得
    public static String getNextDirectionPointName(Resources resObj, RoadSituationType type, int pathCount, String placeName)
    {
        StringBuilder placeInfo = new StringBuilder();

        // 情報が無ければすべて表示しない
        if (type != null && resObj != null)
        {
            // PASS_POINT appends the via-point number after its label, the destination and
            // end-point labels ignore placeName, and other types show placeName, or nothing when
            // it is null.
            switch (type)
            {
            case PASS_POINT:
                placeInfo.append(resObj.getString(R.string.guide_pass_place));
                placeInfo.append(pathCount);
                break;
            case DESTINATION:
                placeInfo.append(resObj.getString(R.string.guide_dest_place));
                break;
            case END_POINT:
                placeInfo.append(resObj.getString(R.string.guide_split_place));
                break;
            default:
                if (placeName != null)
                {
                    placeInfo.append(placeName);
                }

                break;
            }
        }

        return placeInfo.toString();
    }

    // 目的地への距離出力
    public static String getDistanceToDest(Resources resObj, long distance)
    {
        StringBuilder distanceInfo = new StringBuilder();

        if (resObj == null)
        {
            return distanceInfo.toString();
        }

        // Kmかmかで表示を切り替える
        distanceInfo.append(resObj.getString(R.string.guide_dest_placeguide));

        // A negative distance yields 0m here, since only getNextGuideDistance filters out
        // negatives.
        distanceInfo.append(convertDistance(distance));

        return distanceInfo.toString();
    }

    // 目的地への所要時間出力
    public static String getTimeToDest(Resources resObj, long guideTime)
    {
        StringBuilder timeInfo = new StringBuilder();

        if (resObj == null)
        {
            return timeInfo.toString();
        }

        // guideTime is added to the current clock in milliseconds, and only the hour and minute
        // are shown, so an arrival after midnight shows the next day's time without a date.
        // Example: 9:05 plus 3600000 gives 10:05; the hour is not zero-padded.
        long setTime = System.currentTimeMillis() + guideTime;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(setTime);

        long hour = cal.get(Calendar.HOUR_OF_DAY);
        long min = cal.get(Calendar.MINUTE);

        timeInfo.append(resObj.getString(R.string.guide_dest_timeguide));
        timeInfo.append(hour);
        timeInfo.append(":");
        timeInfo.append(String.format("%02d", min));
        timeInfo.append(resObj.getString(R.string.route_arrive));

        return timeInfo.toString();

    }

    // ************ UI表示用 *************//
    // 案内情報の画像指定ID
    private static final int[] GUIDE_EVET_IMAGE_ARRAY = {
        // 案内無し(ルート_真っ直ぐ)
        0,
        // 左300m方向_合流方向
        R.drawable.ns100a_sample_ic_guide_1800_arrow,
        // 右320m方向_合流方向
        R.drawable.ns100a_sample_ic_guide_1630_arrow,
        // 左120m方向
        R.drawable.ns100a_sample_ic_guide_1500_arrow,
        // 右100m方向
        R.drawable.ns100a_sample_ic_guide_1330_arrow,
        // 左40m方向
        R.drawable.ns100a_sample_ic_guide_1200_arrow,
        // 左180m方向
        R.drawable.ns100a_sample_ic_guide_2230_arrow,
        // 直左300m方向
        R.drawable.ns100a_sample_ic_guide_2100_arrow,
        // 直左320m方向
        R.drawable.ns100a_sample_ic_guide_1930_arrow,
        // U-TURN方向
        0,
        // 右30m方向
        R.drawable.ns100a_sample_ic_guide_1330_arrow,
        // 直右300m方向
        R.drawable.ns100a_sample_ic_guide_2230_arrow,
        // 環状交差点方面-1
        R.drawable.ns100a_sample_ic_guide_rotary_exit_0,
        // 環状交差点方面-2
        R.drawable.ns100a_sample_ic_guide_rotary_exit_1,
        // 環状交差点方面-3
        R.drawable.ns100a_sample_ic_guide_rotary_exit_2,
        // 環状交差点方面-4
        R.drawable.ns100a_sample_ic_guide_rotary_exit_3,
        // 環状交差点方面-5
        R.drawable.ns100a_sample_ic_guide_rotary_exit_4,
        // 環状交差点方面-6
        R.drawable.ns100a_sample_ic_guide_rotary_exit_5,
        // 環状交差点方面-7
        R.drawable.ns100a_sample_ic_guide_rotary_exit_6,
        // 環状交差点方面-8
        R.drawable.ns100a_sample_ic_guide_rotary_exit_7,
        // 環状交差点方面-9
        R.drawable.ns100a_sample_ic_guide_rotary_exit_8,
        // 合流合流方面
        R.drawable.ns100a_sample_ic_guide_join,
        // 通過点有り
        R.drawable.ns100a_sample_ic_guide_pass_point,
        // 目的地有り
        R.drawable.ns100a_sample_ic_guide_final_destination,
        // 案内無し(料金所)
        R.drawable.ns100a_sample_ic_guide_toll_gate,
        // 案内無し(ルート_直進)
        0
    };

    /**
     * 案内情報のイベント画像を取得
     * 
     * @param type
     *            イベント種別
     * @param res
     * @return イベント種別に紐づく画像
     */
    public static synchronized Bitmap getNextGuideImage(GuideType type, Resources res)
    {
        Bitmap retBmp = null;

        if ((type == null) || (res == null))
        {
            return retBmp;
        }

        // The type's integer is the index into GUIDE_EVET_IMAGE_ARRAY, so the table's order must
        // match GuideType's numbering; only the upper bound is checked.
        int res_idx = type.toInteger();

        // 画像リストと不整合の場合は処理なし
        if (GUIDE_EVET_IMAGE_ARRAY.length <= res_idx)
        {
            return retBmp;
        }

        if (sMemoryCache == null)
        {
            // Capacity equals the number of slots, and LruCache counts each entry as one; the
            // table has fewer distinct drawables than slots, so entries are not evicted.
            sMemoryCache = new LruCache<Integer, Bitmap>(GUIDE_EVET_IMAGE_ARRAY.length);
        }

        // Bitmaps are cached by resource id, so slots that share a drawable, such as the two 1330
        // arrows, share one Bitmap instance.
        retBmp = sMemoryCache.get(GUIDE_EVET_IMAGE_ARRAY[res_idx]);

        if (retBmp == null)
        {
            // do generate Bitmap
            final DisplayMetrics dispMtr = res.getDisplayMetrics();

            final BitmapFactory.Options bptopts = new BitmapFactory.Options();

            retBmp = BitmapFactory.decodeResource(res, GUIDE_EVET_IMAGE_ARRAY[res_idx], bptopts);

            // 画像の無い種別では null のまま返す
            if (retBmp != null)
            {
                // Keeps the bitmap at the display density so it draws at its intended size.
                retBmp.setDensity(dispMtr.densityDpi);

                // set into sMemory

                sMemoryCache.put(GUIDE_EVET_IMAGE_ARRAY[res_idx], retBmp);
            }
        }
        return retBmp;

    }

    /**
     * 次案内スポットまでの距離出力
     * 
     * @param nextDistance
     *            次案内スポットまでの距離
     * @return
     */
    public static String getNextGuideDistance(long nextDistance)
    {
        StringBuilder distanceInfo = new StringBuilder();

        // 負の値のみ出力しない
        if (0 > nextDistance)
        {
            return distanceInfo.toString();
        }

        distanceInfo.append("残距離：");
        // km、mで切り替える
        distanceInfo.append(convertDistance(nextDistance));

        return distanceInfo.toString();
    }

    /**
     * 距離をレンジ別に変換する
     * 
     * @param distance
     * @return
     */
    private static String convertDistance(long distance)
    {
        StringBuilder result = new StringBuilder();
        long setLDist;
        long integer;
        long decimal;
        long setDist;

        // Kmかmかで表示を切り替える
        switch (getDistanceFormat(distance))
        {
        case DIST_L:
            // Rounds up to the next whole kilometre: 150000 gives 150km and 99901 gives 100km.
            setLDist = (distance + 999) / 1000;
            result.append(setLDist);
            result.append("km");

            break;
        case DIST_M:
            // Adding 99 rounds up to the next 100 m before the value is split into kilometres and
            // a tenths digit: 12345 becomes 12444, giving 12 and 4, so 12.4km; 991 gives 1.0km.
            integer = (distance + 99) / 1000;
            decimal = ((distance + 99) / 100) % 10;
            result.append(integer);
            result.append(".");
            result.append(decimal);
            result.append("km");

            break;
        case DIST_S:
            // Rounds up to a multiple of 10: 123 gives 130m and 0 gives 0m.
            setDist = ((distance + 9) / 10) * 10;
            result.append(setDist);
            result.append("m");

            break;
        case DIST_NON:
            result.append("0m");

            break;
        }

        return result.toString();
    }

    private static int getDistanceFormat(long distance)
    {
        int retVal = DIST_NON;

        // With these limits, rounding stays within each format's span: the largest DIST_S value,
        // 990, stays 990m, and the largest DIST_M value, 99900, rounds to 99.9km.
        if (0 > distance)
        {
            retVal = DIST_NON;
        }
        else if (99900 < distance)
        {
            retVal = DIST_L;
        }
        else if (990 < distance)
        {
            retVal = DIST_M;
        }
        else
        {
            retVal = DIST_S;
        }

        return retVal;
    }

    // 目的地への所要時間出力
    public static String getTimeToDest(GuidePointInfo pointInfo, Resources res)
    {
        String timeStr = null;

        // Returns null, not an empty string, when either argument is missing.
        if (pointInfo == null)
        {
            return timeStr;
        }

        if (res == null)
        {
            return timeStr;
        }

        // The value is multiplied by 100 before the millisecond divisions, so the remaining time
        // is read in 100 ms units.
        long lRemainTime = pointInfo.getRemainTimeToNextPlace() * 100L;

        // Here hour holds the minutes left over after whole hours, and mSec holds the whole hours.
        // Example: 45000 becomes 4500000 ms, giving mSec 1 and hour 15.
        long hour = lRemainTime % 3600000L / 60000L;
        long mSec = lRemainTime / 3600000L;

        StringBuilder setTime = new StringBuilder();
        setTime.append(res.getString(R.string.navi_route_title_time));
        setTime.append(":");

        // A positive remainder under one minute is shown as 1 minute rather than 0; zero stays 0.
        if ((0 < lRemainTime) && (60000 > lRemainTime))
        {
            hour = 1;
        }

        // The hour count and its unit appear only when at least one whole hour remains.
        if (0 < mSec)
        {
            setTime.append(mSec);
            setTime.append(res.getString(R.string.navi_route_hour_unit));
            setTime.append(" ");
        }

        setTime.append(hour);
        setTime.append(res.getString(R.string.navi_route_minutes_unit));

        timeStr = setTime.toString();

        return timeStr;
    }

}
