/*
 * Static helpers for string checks, dialog key blocking, explicit activity launches, date parsing
 * and formatting, time-zone shifting, URL joining and walking view trees. Most string-based date
 * helpers guard their input with isNullString and build a new SimpleDateFormat on each call. When
 * input is empty or fails to parse they return null (diffTime returns 0), and parse failures are
 * logged at debug level. getViewsRecursive collects views depth-first, and the button helpers
 * filter its result by type. releaseAllView walks the same container types to detach listeners,
 * drawables and children. No fields hold state between calls.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * <pre>
 * 共通ユーティリティ・クラス
 * </pre>
 *
 */
public class CommonUtil {

    /** GMT標準時論理タイムゾーン */
    public static final String TIME_ZONE_GMT = "GMT";

    /** UTC標準時論理タイムゾーン */
    public static final String TIME_ZONE_UTC = "UTC";

    /** GPS日時書式 */
    public static final String GPS_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * コンストラクタ
     */
    private CommonUtil() {
        // The constructor is private, so the class is used only through its static members.
        super();
    }

    /**
     * 指定した文字列がnullまたは空文字列の判定します。
     * @param str チェック対象文字列
     * @return nullまたは空文字列の場合、trueを返します。
     */
    public static boolean isNullString(final String str) {
        boolean rtn = false;

        // Only null and exactly "" count as empty; whitespace such as " " returns false, so
        // callers that need trimming must trim first.
        if (str == null
                || str.equals("")) {
            rtn = true;
        }

        return rtn;
    }


    /**
     * DL検索中のオプションメニュー用、キーイベントコンテキスト
     * (要ダイアログ用) のリスナを取得
     *
     * @return DL検索中のオプションメニュー用、キーイベントコンテキストを返す。
     */
    public static DialogInterface.OnKeyListener getDlSearchMenuKeyInvalidListener() {
        // Returning true consumes the key so the dialog ignores it. Only keyCode is checked, so
        // both the down and up events of MENU and SEARCH are swallowed, while every other key,
        // including BACK, reaches the dialog's normal handling.
        DialogInterface.OnKeyListener rtn
        = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean rtn = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_SEARCH:
                    rtn = true;
                    break;
                }
                return rtn;
            }
        };
        return rtn;
    }
    /**
     * DL検索中のバックキー用（MENUキー、SEARCHキーも含む）、キーイベントコンテキスト
     * (要ダイアログ用)のリスナを取得
     *
     * @return  DL検索中のバックキー用、キーイベントコンテキストを返す
     */
    public static DialogInterface.OnKeyListener getDlBackSearchMenuKeyInvalidListener() {

        // Same pattern with BACK added, so while this listener is set the dialog cannot be
        // cancelled with the back key.
        DialogInterface.OnKeyListener rtn
        = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean rtn = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_SEARCH:
                    rtn = true;
                    break;
                }
                return rtn;
            }
        };
        return rtn;
    }
    /**
     * DL検索中のSEARCHキー用、キーイベントコンテキスト
     * (要ダイアログ用)のリスナを取得
     *
     * @return  DL検索中のSEARCHキー用、キーイベントコンテキストを返す
     */
    public static DialogInterface.OnKeyListener getDlSearchKeyInvalidListener() {

        // Only SEARCH is consumed here; MENU and BACK still reach the dialog's normal handling.
        DialogInterface.OnKeyListener rtn
        = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean rtn = false;
                //システムのSEARCHボタン無効化
                switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    rtn = true;
                    break;
                }
                return rtn;
            }
        };
        return rtn;
    }

    /**
     * カメラのAutoFocusに対応しているか判定
     * @param context  現在のコンテキスト
     * @return 　対応している場合true
     */
    public static boolean hasFeatureAutoFocus(final Context context) {
        // A null context yields false instead of querying the package manager.
        boolean rtn = false;

        if (context != null) {
            rtn = context.getApplicationContext()
            .getPackageManager()
            .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        }

        return rtn;
    }

    /**
     * <pre>
     * アクティビティを開始する
     * </pre>
     * @param   from    呼び出し元
     * @param   cls     呼び出し先
     */
    public static void startActivity(final Activity from, final Class<?> cls) {
        // A null source or target makes the call a no-op, with no error or log.
        if (from == null
                || cls == null) {
            return;
        }

        final Intent intent = new Intent();
        // The application context only supplies the package for the explicit component. Starting
        // through the activity rather than the application context means no FLAG_ACTIVITY_NEW_TASK
        // is needed.
        intent.setClass(from.getApplicationContext(), cls);
        from.startActivity(intent);
    }

    /**
     * <pre>
     * アクティビティを開始する
     * </pre>
     * @param   from    呼び出し元
     * @param   cls     呼び出し先
     * @param   key     キーFIELD
     * @param   obj     inetntに格納するデータ
     */
    public static void startActivity(final Activity from, final Class<?> cls,
            final String key, final Serializable obj) {

        if (from == null
                || cls == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(from.getApplicationContext(), cls);
        // The value is stored as a Serializable extra under key, and the started activity must
        // read it back with the same key.
        intent.putExtra(key, obj);
        from.startActivity(intent);
    }

    /**
     * <pre>
     * アクティビティを開始する
     * </pre>
     * @param   from    呼び出し元
     * @param   cls     呼び出し先
     * @param   preCode リクエストコード
     */
    public static void startActivityForResult(final Activity from,
            final Class<?> cls, final int preCode) {
        if (from == null
                || cls == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(from.getApplicationContext(), cls);

        // preCode comes back to the caller's onActivityResult as the request code, which tells
        // this launch apart from others.
        from.startActivityForResult(intent, preCode);
    }

    /**
     * <pre>
     * アクティビティを開始する
     * </pre>
     * @param   from    呼び出し元
     * @param   cls     呼び出し先
     * @param   key     次アクティビティに渡すデータのキーFIELD
     * @param   obj     inetntに格納するデータ
     * @param   preCode リクエストコード
     */
    public static void startActivityForResult(final Activity from,
            final Class<?> cls, final String key, final Serializable obj,
            final int preCode) {

        if (from == null
                || cls == null) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClass(from.getApplicationContext(), cls);
        intent.putExtra(key, obj);

        from.startActivityForResult(intent, preCode);
    }

    /**
     *
     * <pre>
     * 端末日時(Datode型)は もう一つの形式に日時フォーマット
     * </pre>
     * 日時を設定された書式に変換します。
     * @param date 日時
     * @param fomat　変換書式
     * @return 日時フォーマット文字列
     */

    public static String timeFormatChange(
            final java.util.Date date, final String fomat) {
        String rtn = null;
        // Returns null when date is null or the pattern is empty; formatting uses the device's
        // default time zone.
        if (date != null && !isNullString(fomat)) {
            final SimpleDateFormat sp = new SimpleDateFormat(fomat);
            rtn = sp.format(date);
        }
        return rtn;
    }

    /**
     * <pre>
     * 端末日時(Calendar型)は もう一つの形式に日時フォーマット
     * </pre>
     * 日時を設定された書式に変換します。
     * @param cal 日時
     * @param fomat　変換書式
     * @return 日時フォーマット文字列
     */
    public static String timeFormatChange(
            final Calendar cal, final String fomat) {

        String rtn = null;

        // Conversion goes through timeChangeCalendarToDate, so cal's seconds, milliseconds and own
        // time zone are dropped. A pattern with ss therefore always prints 00.
        final Date date = timeChangeCalendarToDate(cal);

        if (date != null && !isNullString(fomat)) {
            final SimpleDateFormat sp = new SimpleDateFormat(fomat);
            rtn = sp.format(date);
        }

        return rtn;
    }

    /**
     * 日時を設定された書式に変換する。
     *
     * @param date 日時
     * @param  fromFomat　変換元書式
     * @param  toFomat　変換先書式
     * @return 日時フォーマット変換後の日時
     */
    public static String timeFormatChange(final String date, final String fromFomat,
            final String toFomat) {
        String rtn = null;
        try {
            if (!isNullString(date)
                    && !isNullString(fromFomat) && !isNullString(toFomat)) {
                final SimpleDateFormat sp = new SimpleDateFormat(fromFomat);
                //変換されていないのgmtを設定する
                sp.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_GMT));
                final Date dateGmt = sp.parse(date);
                SimpleDateFormat sdf = new SimpleDateFormat(toFomat);
                // The parsed instant is shown in the device's default zone. For example, "03:00"
                // with HH:mm becomes "12:00" on a device nine hours ahead of GMT.
                final String timezone = getTimeZoneId();
                if (!isNullString(timezone)) {
                    sdf.setTimeZone(TimeZone.getTimeZone(timezone));
                } else {
                    // If the zone ID were empty, the GMT parser is reused, so the output keeps the
                    // source pattern and GMT rather than toFomat.
                    sdf = sp;
                }
                rtn = sdf.format(dateGmt);
            }
        } catch (ParseException e) {
            // A parse failure leaves rtn null and returns it after logging the input.
            LogUtil.log(Log.DEBUG, "date : " + date);
        }
        return rtn;

    }

    /**
     * 引数の日時文字列をフォーマット。
     * @param date 日時
     * @param fomat　変換書式
     * @return 日時フォーマット(書式に一致)文字列
     */
    public static java.util.Date timeFormatChangeDate(final String date,
            final String fomat) {
        Date ret = null;
        try {
            if (!isNullString(date) && !isNullString(fomat)) {
                // The text is parsed in the default zone with a default lenient SimpleDateFormat.
                // Out-of-range fields such as minute 75 therefore roll into the next hour instead
                // of failing.
                final DateFormat df = new SimpleDateFormat(fomat);
                ret = df.parse(date);
            }
        } catch (ParseException e) {
            LogUtil.log(Log.DEBUG, "date : " + date);
        }
        return ret;

    }

    /**
     * 引数の日時文字列を指定したフォーマットで作られたCalendarに変換。
     * @param date 日時
     * @param fomat　変換書式
     * @return 日時フォーマット(書式に一致)文字列
     */
    public static Calendar timeFormatChange(
            final String date, final String fomat) {
        Calendar rtn = null;
        if (!isNullString(date) && !isNullString(fomat)) {
            // Parsing is delegated, so a failed parse surfaces here as null rather than as an
            // exception.
            Date changeDate = timeFormatChangeDate(date, fomat);
            if (changeDate != null) {
                rtn = Calendar.getInstance();
                rtn.setTime(changeDate);
            }
        }
        return rtn;
    }

    /**
     * 引数の日時文字列の型を変換することメソッド。
     *
     * @param date Dateフォーマット
     * @return　Calendarフォーマットした日時
     */
    public static Calendar timeFormatChange(final Date date) {
        Calendar rtn = null;

        // A null date gives null; otherwise the result is a default-zone Calendar holding the same
        // instant.
        if (date != null) {
            rtn = Calendar.getInstance();
            rtn.setTime(date);
        }
        return rtn;
    }

    /**
     * <pre>
     * 日時役変更
     * </pre>
     * 引数の日時から時刻のフォーマットで返却されるメソッドです
     * 時刻以外の日付のフォーマットMM/ddのフォーマットで返却されるメソッドです
     * @param  dates    日時文字列(yyyy-mm-dd HH:MM:SS)
     * @param  TimeFormat       前のTimeFormat
     * @return 時刻(HH:mm)日付(MM/dd)
     */
    public static String changeTodayTimeFormat(final String dates, final String timeFormat) {

        String rtn = null;
        final String AllFORMAT = timeFormat;
        // today is the current day in the default zone. otherDay reads dates as GMT and converts
        // it to the default zone, so both strings describe the same local calendar day.
        String today = timeFormatChange(new Date(), "yyyy-MM-dd");
        String otherDay = timeFormatChange(
                dates, AllFORMAT, "yyyy-MM-dd");

        if (!isNullString(today) && !isNullString(otherDay)) {
            // The same day yields an HH:mm time and any other day an MM/dd value. If either
            // conversion fails, the result is null.
            if (today.equals(otherDay)) {
                rtn = timeFormatChange(
                        dates, AllFORMAT, "HH:mm");
            } else {
                rtn = timeFormatChange(
                        dates, AllFORMAT, "MM/dd");
            }
        }
        return rtn;

    }

    /**
     *  <pre>
     * UnixTime → Date に変換で返す
     * </pre>
     * @param   unixtime     文字列UnixTime
     * @return  Date型を返す
     */
    public static Date unixTimeToDate(String unixtime) {
        // parseInt throws NumberFormatException on non-numeric or out-of-int-range text.
        // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, so "60" gives
        // 60000 ms after the epoch.
        final Date date = new Date(Integer.parseInt(unixtime) * 1000L);
        return date;
    }

    /**
     *  <pre>
     * UnixTime ints値 → Date型 に変換で返す
     * </pre>
     *
     * @param   unixtime    int値UnixTime
     * @return  Date型を返す
     */
    public static Date unixTimeToDate(int unixtime) {
        // The long literal promotes the product before it can overflow int. For example,
        // 2,000,000,000 seconds becomes 2,000,000,000,000 ms, which an int could not hold.
        final Date date = new Date(unixtime * 1000L);
        return date;
    }

    /**
     * <pre>
     * 日時役変更
     * </pre>
     * 引数の日時から時刻のフォーマットで返却されるメソッドです
     * 時刻以外の日付のフォーマットMM/ddのフォーマットで返却されるメソッドです
     * @param date        日時(date)
     * @return 時刻(HH:mm)日付(MM/dd)
     */
    public static String changeTodayTimeFormat(final Date date) {

        String rtn = null;

        // Both days come from the same default-zone formatting, unlike the String overload, whose
        // input is read as GMT.
        final String today = timeFormatChange(new Date(), "yyyy-MM-dd");
        final String otherDay = timeFormatChange(date, "yyyy-MM-dd");

        if (!isNullString(today) && !isNullString(otherDay)) {
            if (today.equals(otherDay)) {
                rtn = timeFormatChange(date, "HH:mm");
            } else {
                rtn = timeFormatChange(date, "MM/dd");
            }
        }
        return rtn;
    }

    /**
     *  日時差を取得する。
     * @param date1 日時１
     * @param date2 日時２
     * @return 差日時
     */
    public static String diffTimeString(final Date date1, final Date date2) {
        // Both arguments must be non-null, because getTime is called on them directly.
        final long dateTime1 = date1.getTime();
        final long dateTime2 = date2.getTime();
        final long timeH24 = 24 * 60 * 60 * 1000; //24時間
        final long timeH1 = 60 * 60 * 1000; //1時間
        final long timeM1 = 60 * 1000; //1分

        //日数差計算
        final long DiffD = ((dateTime1 - dateTime2)) / timeH24;
        //時間差計算(24時間以内)
        final long DiffH = (dateTime1 - dateTime2) / timeH1;
        //分差計算(60分以内)
        final long DiffM = (dateTime1 - dateTime2) / timeM1;

        String ret = null;

        // Each unit is computed independently from the full difference and truncated, and the
        // largest unit that is positive wins. For example, 90 minutes gives DiffD 0 and DiffH 1,
        // so "1時間前", and 30 hours gives "1日前". When date1 is not after date2, all three values are
        // zero or negative and the minute form is used.
        if (DiffD > 0) {
            //日単位で表示
            ret = String.valueOf(DiffD) + "日前";
        } else if (DiffH > 0) {
            //時間単位で表示
            ret = String.valueOf(DiffH) + "時間前";
        } else {
            //分（60分以内）で表示
            ret = String.valueOf(DiffM) + "分前";
        }
        return ret;
    }

    /**
     *スケジュール情報存在する場合はtrue
     *@return true:存在 false:存在しない
     */
    public static boolean todayScheduleInfo() {
        // Calendar.MONTH is zero-based, so the month passed ranges from 0 to 11; DATE is the day
        // of the month.
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int date = calendar.get(Calendar.DATE);

        return ApiSet.GC_DM_IsScheduleInfo(year, month, date);

    }

    /**
     * <pre>
     *  Calendar → date型 に変換
     * </pre>
     * @param cal        Calendar型文字列
     * @return Date型を返す
     */
    public static Date timeChangeCalendarToDate(final Calendar cal) {
        // The deprecated Date constructor takes years since 1900 and builds the time in the
        // default zone. Only year through minute are copied, so seconds, milliseconds and cal's
        // own zone are lost, and cal must be non-null.
        final Date date = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

        return date;
    }

    /**
     * <pre>
     *  date → Calendar型 に変換
     * </pre>
     * @param date        Date型Obj
     * @return Calendar型を返す
     */
    public static Calendar timeChangeDateToCalendar(final Date date) {
        final Calendar ret = Calendar.getInstance();
        // Fields are read with the deprecated Date getters in the default zone; adding 1900 undoes
        // getYear's offset, and date must be non-null.
        ret.set(date.getYear() + 1900, date.getMonth(), date.getDate()
                , date.getHours(), date.getMinutes());
        return ret;
    }

    /**
     * <pre>
     * タイムゾーンID取得
     * </pre>
     * @return   タイムゾーンID
     */
    public static String getTimeZoneId() {
        // The device default is read on every call, so a zone change on the device is picked up by
        // later conversions.
        final TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    /**
     * <pre>
     * タイムゾーン変換
     * </pre>
     *　端末のタイムゾーンを対象する地域のタイムゾーンに変換します。
     * @param   date    日時文字列
     * @param   fomat   書式
     * @param   toTimezone  タイムゾーン
     * @return  変換後の日時
     */
    public static String localTimeChangeTimeZone(final String date,
            final String fomat, final String toTimezone) {
        String rtn = null;
        try {
            if (!isNullString(date)
                    && !isNullString(fomat) && !isNullString(toTimezone)) {
                SimpleDateFormat s = new SimpleDateFormat(fomat);
                // The text is read in the device's default zone and written back with the same
                // pattern, so only the zone changes. An unknown toTimezone ID makes
                // TimeZone.getTimeZone fall back to GMT.
                s.setTimeZone(TimeZone.getDefault());
                Date dt = s.parse(date);
                s = new SimpleDateFormat(fomat);
                s.setTimeZone(TimeZone.getTimeZone(toTimezone));
                rtn = s.format(dt);
            }
        } catch (ParseException e) {
            LogUtil.log(Log.DEBUG, "date : " + date);
        }
        return rtn;
    }

    /**
     * <pre>
     * 日時取得
     * </pre>
     * 指定の日時に任意の秒数を加算した日時を取得します
     * @param   date    加算前の日時文字列
     * @param   format  加算前の日時の書式
     * @param   second  加算する秒数
     * @return  加算を行った後の日時
     */
    public static String addSecond(final String date, final String format, int second) {
        String rtn = null;
        try {
            if (!isNullString(date) && !isNullString(format)) {
                SimpleDateFormat ft = new SimpleDateFormat(format);
                ft.setTimeZone(TimeZone.getDefault());
                // Parsing and output share one formatter, so the pattern is kept. For example,
                // "10:00:50" with HH:mm:ss plus 20 gives "10:01:10"; a negative second subtracts.
                Date dt = ft.parse(date);
                Calendar cl = Calendar.getInstance();
                cl.setTime(dt);
                cl.add(Calendar.SECOND, second);
                rtn = ft.format(cl.getTime());
            }
        } catch (ParseException e) {
            LogUtil.log(Log.DEBUG, "date : " + date);
        }
        return rtn;
    }

    /**
     * <pre> 日時差取得</pre>              日時１から日時２までの差を分単位で取得します
     *
     * @param   date1 日時１
     * @param   date2 日時２
     * @param   format 日時の書式
     * @return  日時差(分)
     */
    public static long diffTime(final String date1, final String date2, final String format) {
        long rtn = 0;
        try {
            if (!isNullString(date1) && !isNullString(date2)
                    && !isNullString(format)) {
                final SimpleDateFormat ft = new SimpleDateFormat(format);
                ft.setTimeZone(TimeZone.getDefault());
                final Date dt1 = ft.parse(date1);
                final Date dt2 = ft.parse(date2);
                // The result is date2 minus date1 in whole minutes, truncated toward zero: 10:00
                // to 11:30 with HH:mm gives 90, and the reverse gives -90. Empty input or a parse
                // failure returns 0, the same as equal times.
                rtn = (dt2.getTime() - dt1.getTime()) / (60 * 1000);

            }

        } catch (ParseException e) {
            LogUtil.log(Log.DEBUG, "date1 : " + date1 + ", date2 : " + date2);
        }
        return rtn;
    }

    /**
     *  通信アップロードURL連結
     * @param base 連結元文字列
     * @param append 連結文字列
     * @return 連結後文字列
     */
    public static String appendUri(final String base, final String append) {
        LogUtil.log(0, "IN base= " + base + " append= " + append);
        final StringBuilder url = new StringBuilder(base);
        final int front = 0;

        // One slash is kept at the join. "a/" plus "/b" drops base's slash, "a" plus "b" inserts
        // one, and "a/" plus "b" or "a" plus "/b" are joined as they are. An empty base or append
        // skips both branches, and neither argument may be null.
        if (url.length() > front
                && url.charAt(url.length() - 1) == '/'
                && append.length() > front
                && append.charAt(front) == '/') {
            //一致の場合、最後の'/'削除
            url.deleteCharAt(base.length() - 1);

        } else if (url.length() > front
                && url.charAt(url.length() - 1) != '/'
                && append.length() > front
                && append.charAt(front) != '/') {
            //一致の場合、baseに'/'追加
            url.append("/");
        }
        url.append(append);
        LogUtil.log(0, "OUT url = " + url.toString());
        return url.toString();
    }

    /**
     * <pre>
     * 画面が持っているView要素をすべて取得
     * </pre>
     * @param   childView 内ビュー
     * @param   ParentView 所属しているビュー
     * @return  すべてのビューを返す
     */
    public static List<View> getViewsRecursive(
            View childView, ViewGroup ParentView) {
        List<View> views = new ArrayList<View>();

        // Only these three container types are descended into. Children of other ViewGroups, such
        // as ScrollView or ListView, are not collected, though the container itself is.
        if ((childView instanceof android.widget.LinearLayout)
                || (childView instanceof android.widget.FrameLayout)
                || (childView instanceof android.widget.RelativeLayout)) {
            int childNum =
                ((android.view.ViewGroup) childView).getChildCount();
            // Children are visited from last to first, and each subtree's views are added before
            // its parent, so the root ends up last in the list.
            for (int count = childNum; count >= 0; count--) {
                View v =
                    ((android.view.ViewGroup) childView).getChildAt(count - 1);
                views.addAll(getViewsRecursive(v,
                                (android.view.ViewGroup) childView));
            }
        }
        // The instanceof test also filters out null, so a missing child adds nothing.
        if (childView instanceof android.view.View) {
            views.add(childView);
        }
        return views;
    }


    /**
     *  指定された画面が持っているボタンをすべて指定状態に変更します
     * @param vg　指定する画面
     * @param enabled　状態
     */
    public static void setBtnEnabled(final ViewGroup vg, final boolean enabled) {
        LogUtil.log(0, "IN, vg : " + vg + " enabled= " + enabled);
        if (vg != null) {
            final List<View> views = getViewsRecursive(vg, null);

            for (View view : views) {
                // Button matches its subclasses, including every CompoundButton, so check boxes
                // are enabled or disabled as well.
                if (view instanceof android.widget.Button) {
                    view.setEnabled(enabled);
                }
            }
            LogUtil.log(0, "OUT");
        }
    }

    /**
     * 指定された画面が持っているボタンをすべてClickListnerを設定します
     * @param   vg     指定する画面
     * @param   l      Listner
     */
    public static void setBtnListner(final ViewGroup vg, final View.OnClickListener l) {
        LogUtil.log(0, "IN, vg : " + vg + " OnClickListener= " + l);

        if (vg != null) {
            final List<View> views = getViewsRecursive(vg, null);
            for (View view : views) {
                // Because CompoundButton extends Button, check boxes and similar widgets in the
                // traversed containers also receive this click listener.
                if (view instanceof Button) {
                    view.setOnClickListener(l);
                }
            }
            LogUtil.log(0, "OUT");
        }
    }

    /**
     * 指定された画面が持っているCompoundButtonをすべてListnerを設定
     * @param   vg     指定する画面
     * @param   l      Listner
     */
    public static void setCompoundButtonListner(final ViewGroup vg,
            final CompoundButton.OnCheckedChangeListener l) {
        LogUtil.log(0, "IN, vg : " + vg + " OnCheckedChangeListener= " + l);

        if (vg != null) {
            final List<View> views = getViewsRecursive(vg, null);
            for (View view : views) {
                // Only CompoundButtons reached through the three traversed container types get the
                // checked-change listener.
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setOnCheckedChangeListener(l);
                }
            }
            LogUtil.log(0, "OUT");
        }
    }

    /**
     * <pre>
     * ビューで設定しているリスナ系リソースを破棄
     * </pre>
     * @param   childView   指定するView
     * @param   ParentView  親ビュ
     */
    public static void releaseAllView(
            final View childView, final ViewGroup ParentView) {
        // 子のViewがViewGroupの場合は再帰呼び出し
        if ((childView instanceof android.widget.LinearLayout)
                || (childView instanceof android.widget.FrameLayout)
                || (childView instanceof android.widget.RelativeLayout)) {
            final int childNum =
                ((android.view.ViewGroup) childView).getChildCount();

            // Iterating from the last index down matters here. Each child removes itself from this
            // group at the end of its call, and removing from the end does not shift the indices
            // still to be visited.
            for (int count = childNum; count >= 0; count--) {
                final View v =
                    ((android.view.ViewGroup) childView).getChildAt(count - 1);
                releaseAllView(v,
                        (android.view.ViewGroup) childView);
            }
        }
        if (childView instanceof android.view.View) {
            // The drawing-cache bitmap is recycled, so it must not be drawn again after this call.
            final Bitmap bt = childView.getDrawingCache();
            if (bt != null) {
                bt.recycle();
            }
            childView.setBackgroundDrawable(null);

            // The common View listeners are cleared only for these types; views such as ListView
            // or Spinner keep them and rely on the type-specific clearing below.
            if ((childView instanceof android.widget.LinearLayout)
                    || (childView instanceof android.widget.FrameLayout)
                    || (childView instanceof android.widget.RelativeLayout)
                    || (childView instanceof android.widget.Button)
                    || (childView instanceof android.widget.TextView)
                    || (childView instanceof android.widget.EditText)
                    || (childView instanceof android.widget.ImageButton)
                    || (childView instanceof android.webkit.WebView)
                    || (childView instanceof android.widget.ImageView)
            ) {
                childView.setOnClickListener(null);
                childView.setOnCreateContextMenuListener(null);
                childView.setOnFocusChangeListener(null);
                childView.setOnKeyListener(null);
                childView.setOnLongClickListener(null);
                childView.setOnTouchListener(null);
            }
            if (childView instanceof ImageView) {
                ((ImageView) childView).setImageDrawable(null);
            }

            if (childView instanceof ListView) {
                ((ListView) childView).setOnItemSelectedListener(null);
                ((ListView) childView).setOnItemClickListener(null);
                ((ListView) childView).setOnScrollListener(null);
            }

            if (childView instanceof Spinner) {
                ((Spinner) childView).setOnItemSelectedListener(null);
            }
            if (childView instanceof CompoundButton) {
                ((CompoundButton) childView).setOnCheckedChangeListener(null);
            }
            if (childView instanceof TextView) {
                ((TextView) childView).setOnEditorActionListener(null);
            }
            // destroy ends the WebView, so it cannot be used again after release.
            if (childView instanceof WebView) {
                ((WebView) childView).loadUrl(null);
                ((WebView) childView).postUrl(null, null);
                ((WebView) childView).destroy();
            }

            // A null ParentView, as in a root call, leaves the view attached. Otherwise the view
            // is detached only after its own cleanup and its children's.
            if (ParentView != null) {
                ParentView.removeView(childView);
            }
        }
    }

}
