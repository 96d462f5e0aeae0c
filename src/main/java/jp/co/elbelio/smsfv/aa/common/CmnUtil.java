/*
 * Static helpers shared across screens: input filters for password, mail and ID fields, app
 * shutdown, HTTPS image download with basic authentication, URI-to-path resolution, image scaling,
 * rotation, thumbnails and JPEG output, plus small UI, cookie, permission, service and Bluetooth
 * checks. Image fetching runs getBitmapFromUrl to getDrawable to getContent, and getContent
 * installs process-wide SSL, hostname-verifier and Authenticator defaults before it opens the
 * connection. The image helpers resolve a URI through getUriFileFullPath, which getUriFile,
 * getRotateDegree, getSamnail and getFileSize all reuse, so a content URI must expose a DATA path
 * for them to work. Two mutable static URL fields are kept behind setters that ignore null.
 * finalize tears down preferences, the alive service, the navigation-core session and application
 * state before it finishes the activity.
 */
package jp.co.elbelio.smsfv.aa.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.domain.alive.AliveNotificationServiceController;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 *
 * 共通処理クラス
 * アプリ間で共通的に使う処理をクラスメソッドとして提供します。
 *
 */
public class CmnUtil {

    //回転　画像サイズ
    private static final int ROTATE_90 = 90;
    /**
     * Degrees returned by getRotateDegree for the matching EXIF orientation tags.
     */
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_270 = 270;

    // 写真出力時の画質を保持します。
    private static final int PICTURE_OUTPUT_QUALITY = 100;
    // アクティビティから返却される結果コードを保持します。
    public static final int ACTIVITY_RESULT_CODE_MASK = 0x0000FFFF;

    // ダブルタップ防止　時間
    // 前回のタップからこの時間以内にタップした場合、ダブルタップとみなす。
    public static final long DOWBLE_TAP_MARGIN = 500;

    // 保管所紐づけ用に登録された写真の最大サイズを保持します。(10MB)
    public static final int PICTURE_SIZE_MAX = (10 * 1024 * 1024);
    //ポータルに送信可能なファイルサイズを保持します。(1k)
    public static final int PORTAL_SENDABLE_PICTURE_SIZE = 1000;
    // 保管所登録時のサムネイル画像サイズを保持します。
    public static final int MAPPING_THUMBNAILL_SIZE = 100;
    // 保管所登録のサムネイルを保持しているフォルダ
    public static final String TMP_PICTURE_FOLDER = "Image";


    /* 共通事項定義 */
    public static final String TMP_MAPPING_PICTURE_FILE = "mappingPicture.jpg";
    /**
     * Has no file extension, unlike TMP_MAPPING_PICTURE_FILE.
     */
    public static final String TMP_MAPPING_DOWNLOADED_PICTURE_FILE = "mappingDlPicture";

    //URL
    private static String URL_WISMOBI = null;
    /**
     * Both URL fields start as null and change only through their setters.
     */
    private static String URL_REISSUE_PASSWORD = null;

    /** 第二パスワードのフィルタ */
    public static class PasswordFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            CharSequence rtn = source;

            // The whole inserted chunk is tested at once. The class covers every printable ASCII
            // character from '!' to '~' (letters, digits and the four punctuation ranges), so only
            // a space or a non-ASCII character fails. Pasting "ab c" therefore inserts nothing,
            // not "abc".
            if (!source.toString().matches("^[a-zA-Z0-9!-\\/:-@\\[-`{-~]+$")) {
                // An empty string drops the insertion. On a deletion, source is already empty, so
                // it fails the '+' pattern and yields an empty string, and deleting still works.
                rtn = "";
            }

            // Returning source unchanged accepts the input as typed.
            return rtn;
        }
    }

    /**
     * メールアドレス用のフィルタ
     */
    public static class EmailAddressFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {

            CharSequence rtn = source;

            // Accepts printable ASCII without the space ('!' to '~') plus the half-width katakana
            // block from '｡' to 'ﾟ'. Any other character, such as a space or a full-width letter,
            // rejects the whole inserted chunk.
            if (!source.toString().matches("^[\\!-~｡-ﾟ]+$")) {
                rtn = "";
            }

            return rtn;
        }

    }


    /**
     * ユーザID/パスワード用のフィルタ
     *
     */
    public static class IdFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {

            CharSequence rtn = source;

            // Only ASCII letters, digits, '.' and '_' pass, so "user-1" entered as one chunk is
            // rejected entirely because of the hyphen.
            if (!source.toString().matches("^[a-zA-Z0-9._]+$")) {
                rtn = "";
            }

            return rtn;
        }

    }

    /**
     * Applies the language held in ApplicationStatus to this context's resources, so strings
     * loaded afterwards use that locale.
     */
    public static boolean updateConfigLocale(Context context) {

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        Locale locale = ApplicationStatus.getInstance().getLanguageSetting();

        // updateConfiguration runs only when the locale differs, so repeated calls with an
        // unchanged setting do no work.
        if(!config.locale.equals(locale)){
            config.locale = locale;
            // config is the live object from getConfiguration, so its locale is already changed
            // before the update; null metrics keep the current display metrics.
            resources.updateConfiguration(config, null);
        }

        return false;
    }

    /**
     * Shutdown order: preferences finish first, then the alive-notification service, then the
     * navigation-core session and diagnosis. The activity is finished only after NfxManager and
     * ApplicationStatus are released.
     */
    public static void finalize(Activity activity) {
        Preferences.getInstance().finish();

        // alive通知終了処理
        AliveNotificationServiceController.getInstance().finishService(ExplorerApplication.getContext());

        //NavicoreのL3認証情報クリア
        if (ApplicationStatus.getInstance().isSignIn()) {
            // Logout is attempted only while signed in, so calling finalize after a sign-out skips
            // it.
            SMCComAccess.getInstance().GC_SCC_Logout();
        }

        //navicore診断状態確認 診断動作終了指示
        StringBuilder strTripId = new StringBuilder();
        // The same builder is passed to the status query and then to the stop call, so the stop
        // call receives whatever the query wrote into it. Stop is issued only when the query
        // returns 1.
        if (ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId) == 1) {
            ApiSet.GC_SD_StopDrivingDiagnosing(strTripId);
        }

        NfxManager.getInstance().finish();
        // The startup flag is cleared before ApplicationStatus.finish runs.
        ApplicationStatus.getInstance().setStartupStatus(false);
        ApplicationStatus.getInstance().finish();
        activity.finish();
    }

    /**
     * The result is set before finalize so that it is in place when finalize calls
     * activity.finish. System.exit then ends the whole process, so nothing after this call runs.
     */
    public static void finalizeWithSystemExit(Activity activity) {

        // アクティビティの結果コードを設定(強制的に終了)
        activity.setResult(200);

        finalize(activity);
        System.exit(0);
    }

    /**
     * AndroidManifestから間パッケージのバージョン名を取得する
     *
     * @param context
     * @return バージョン名
     */
    public static String getApplicationVersion(Context context) {
        // Stays null when the package manager cannot find this app's own package, so callers must
        // handle a null version name.
        String returnApplicationVersion = null;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            returnApplicationVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log(Log.INFO, "NameNotFoundException :" + e);
        }
        return returnApplicationVersion;
    }

    public static String getNaviCoreVersion() {
        // Each call queries the navigation-core API directly; nothing is cached.
        return ApiSet.GC_All_GetVersion();
    }

    /**
     * <p>
     * HTTPS接続による画像取得
     * </p>
     *
     * @param dUrl 画像URL
     * @return 取得した画像。取得できない場合は null
     */
    public static Drawable getDrawable(String dUrl) {
        Drawable res = null;

        InputStream is = null;

        try {
            /*接続用の認証情報を取得*/
            StringBuilder dbgStr1 = new StringBuilder();
            StringBuilder dbgStr2 = new StringBuilder();
            // The two strings filled here become args[0] and args[1] of getContent, the user ID
            // and password for basic authentication, with the image URL as args[2].
            ApiSet.GC_DBG_GetDebugString(dbgStr1, dbgStr2);
            String[] params = new String[] {dbgStr1.toString(), dbgStr2.toString(), dUrl};
            is = getContent(params);
            // The stream is read here, before finally closes it. Every checked failure is logged
            // and leaves res null; runtime exceptions are not caught.
            res = Drawable.createFromStream(is, "src");
        } catch (MalformedURLException e1) {
            LogUtil.log(Log.INFO, "MalformedURLException :" + e1);
        } catch (IOException e2) {
            LogUtil.log(Log.INFO, "IOException :" + e2);
        } catch (KeyManagementException e3) {
            LogUtil.log(Log.INFO, "KeyManagementException :" + e3);
        } catch (NoSuchAlgorithmException e4) {
            LogUtil.log(Log.INFO, "NoSuchAlgorithmException :" + e4);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.log(Log.INFO, "IOException : " + e);
                }
            }
        }
        return res;
    }

    /**
     * <p>
     * HTTPS接続による画像取得(固定の認証情報を使用)
     * </p>
     *
     * @param dUrl 画像URL
     * @return 取得した画像。取得できない場合は null
     */
    public static Drawable getAnalyzeBitmap(String dUrl) {
        Drawable res = null;

        InputStream is = null;

        try {
            // Same flow as getDrawable, but with fixed credentials instead of the navigation-core
            // debug strings.
            String[] params = new String[] {"USER_PLACEHOLDER", "PASSWORD_PLACEHOLDER", dUrl};
            is = getContent(params);
            res = Drawable.createFromStream(is, "src");
        } catch (MalformedURLException e1) {
            LogUtil.log(Log.INFO, "MalformedURLException :" + e1);
        } catch (IOException e2) {
            LogUtil.log(Log.INFO, "IOException :" + e2);
        } catch (KeyManagementException e3) {
            LogUtil.log(Log.INFO, "KeyManagementException :" + e3);
        } catch (NoSuchAlgorithmException e4) {
            LogUtil.log(Log.INFO, "NoSuchAlgorithmException :" + e4);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.log(Log.INFO, "IOException : " + e);
                }
            }
        }
        return res;
    }

    /**
     * <p>
     * HTTPS通信で値取得
     * </p>
     *
     * @param args[0] ID
     * @param args[1] Pass
     * @param args[2] URL
     * @return 取得したデータのストリーム
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    public static InputStream getContent(final String[] args)
      throws IOException, NoSuchAlgorithmException, KeyManagementException {

        // インストールした証明書を利用するためTrustManagerを初期化
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Passing null for all three arguments selects the platform's default key managers, trust
        // managers and random source.
        sslContext.init(null, null, null);
        // This replaces the default for every HttpsURLConnection created afterwards anywhere in
        // the process, not only this one, and it is reapplied on each call.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

        // 指定ホストのみ接続を許可するHostnameVerifierを作成
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String urlHostName, SSLSession session) {
                String host = "images.example";
                boolean is_ret = false;
                // The comparison is exact and case-sensitive, so any other host name, including a
                // subdomain, makes verify return false and the HTTPS connection is refused.
                if (urlHostName.equals(host)) {
                    is_ret = true;
                }

                return is_ret;
            }
        };
        // Like the socket factory, this verifier becomes the process-wide default for later
        // HttpsURLConnections.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        // 認証ダイアログを出さないようにする
        final String targetHost = new URL(args[2]).getHost();
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Authenticator.setDefault is also process-wide, so these credentials are offered
                // to any later request to the same host until another default is set.
                // args must hold at least three entries: ID, password and URL.
                if (!targetHost.equalsIgnoreCase(getRequestingHost())) {
                    // Returning null means no credentials are offered, so a challenge from another
                    // host goes unanswered.
                    return null;
                }
                return new PasswordAuthentication(args[0], args[1].toCharArray());
            }
        });

        // urlからコネクション取得
        URL url = new URL(args[2]);
        // For an https URL this is an HttpsURLConnection that uses the defaults set above. Nothing
        // is sent until getContent, and the caller owns the returned stream and must close it.
        URLConnection conn = url.openConnection();

        // User-Agentをセット
        conn.setRequestProperty("User-Agent", Constract.USER_AGENT_VALUE);

        // データ取得して返す
        return (InputStream)conn.getContent();
    }

    /**
     * 無ログインでの利用可否を返す。
     *
     * @return 常に false
     */
    public static boolean isEnableNoSignIn() {
        return false;
    }

    /**
     * Returns true only when the base folder exists or is created and its path is then stored in
     * Preferences. The Data and Map subfolders are made afterwards with their results ignored, so
     * their failure does not change the return value.
     */
    public static boolean createAppFolder(String AppFolderPath) {
        boolean ret = true;
        File appFolder = new File(AppFolderPath);

        // 存在しない場合かつフォルダを作成できない場合falseを返す
        if (!appFolder.exists()) {
            // mkdirs also creates missing parents and returns false if creation fails, which skips
            // everything below.
            ret = appFolder.mkdirs();
        }

        // ret is replaced by the Preferences result inside this block, but the subfolders are
        // still created even when storing fails.
        if (ret) {
            // Preferencesに格納
            ret = Preferences.getInstance().putString(Preferences.Key.APP_FOLDER_PATH,
                    AppFolderPath);

            // データストレージ
            String DataPath = new File(AppFolderPath, "Data").getAbsolutePath().toString();
            File DataFolder = new File(DataPath);
            if (!(DataFolder.exists())) {
                // mkdir is enough here because the base folder was ensured above. For example, a
                // base path X yields X/Data and X/Map.
                DataFolder.mkdir();
            }

            // 地図ストレージ
            String MapPath = new File(AppFolderPath, "Map").getAbsolutePath().toString();
            File MapFolder = new File(MapPath);
            if (!(MapFolder.exists())) {
                MapFolder.mkdir();
            }
        }

        return ret;
    }

    /**
     * WISMOBIトップページのURLをセットする。
     *
     * @param wismobi
     */
    public static void setURL_WISMOBI(String wismobi) {
        // A null argument is ignored, so once the URL is set it cannot be cleared back to null.
        if (wismobi != null) {
            URL_WISMOBI = wismobi;
        }
    }

    /**
     * WISMOBIトップページのURLを取得する。
     *
     */
    public static String getURL_WISMOBI() {
        return URL_WISMOBI;
    }

    /**
     * 第二パスワード再発行画面のURLをセットする。
     *
     * @param url_reissue_password
     */
    public static void setURL_REISSUE_PASSWORD(String url_reissue_password) {
        // Ignores null in the same way as setURL_WISMOBI.
        if (url_reissue_password != null) {
            URL_REISSUE_PASSWORD = url_reissue_password;
        }
    }

    /**
     * 第二パスワード再発行のURLを取得する。
     *
     */
    public static String getURL_REISSUE_PASSWORD() {
        return URL_REISSUE_PASSWORD;
    }

    /**
     *
     * ポスト値を取得する
     *
     * @return ポスト値
     */
    public static StringBuilder getMyPostParam() {
        StringBuilder rtn = new StringBuilder();
        StringBuilder strTermId = new StringBuilder();
        StringBuilder strTermSig = new StringBuilder();
        StringBuilder strGuid = new StringBuilder();
        StringBuilder strUserSig = new StringBuilder();

        // The four builders are filled in place as out-parameters.
        SMCComAccess.getInstance().GC_SCC_GetAuthInfo(strTermId, strTermSig, strGuid, strUserSig);

        // Empty fields are skipped, and only term_id has no leading '&'. With all four present the
        // result is term_id=A&term_sig=B&guid=C&user_sig=D; without term_id it starts with
        // "&term_sig=".
        if (!CommonUtil.isNullString(strTermId.toString())) {
            rtn.append("term_id=");
            rtn.append(strTermId.toString());
        }
        if (!CommonUtil.isNullString(strTermSig.toString())) {
            rtn.append("&term_sig=");
            rtn.append(strTermSig.toString());
        }
        if (!CommonUtil.isNullString(strGuid.toString())) {
            rtn.append("&guid=");
            rtn.append(strGuid.toString());
        }
        if (!CommonUtil.isNullString(strUserSig.toString())) {
            rtn.append("&user_sig=");
            rtn.append(strUserSig.toString());
        }

        // The result is empty when no field is set.
        return rtn;
    }

    /**
     * Uriよりファイルクラスを取得する。
     *
     * @param uri ファイルUri
     * @param context コンテキスト
     * @return Fileクラス。Uriが無い場合は null
     */
    public static File getUriFile(Uri uri, Context context) {
        File file = null;
        // Returns null for a null uri or a path that resolves empty. The File is not checked for
        // existence.
        if (uri != null) {
            String fileFullPath = getUriFileFullPath(uri, context);
            if (!CommonUtil.isNullString(fileFullPath)) {
                file = new File(fileFullPath);
            }
        }
        return file;
    }

    /**
     * getUriFileFullPath ファイルのフルパス取得
     *
     * @param fileUri ファイルのUri指定
     * @param context コンテキスト
     * @return ファイルのフルパス
     *         対象Uriが見つからない場合は空文字を返却する。
     */
    public static String getUriFileFullPath(Uri fileUri, Context context) {

        // ファイルのフルパスを格納する。
        String resultFullPath = "";

        // 取得したUriが存在しない場合は、空文字を返却する。
        if (context != null && fileUri != null) {
            // contentスキーマの場合は、ファイルパスクエリからファイルのフルパスを取得する。
            if (!isContentSchemeUri(fileUri)) {
                // Any non-content scheme, including file URIs, uses the URI's raw path.
                resultFullPath = fileUri.getPath();
            } else {
                ContentResolver cr = context.getContentResolver();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Only the DATA column is projected, so index 0 is that column. A null cursor or
                // no rows leaves the empty string, while a null column value returns null.
                Cursor cursor = cr.query(fileUri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                        resultFullPath = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }

        return resultFullPath;
    }

    /**
     * getTransformImage Intent画像データを指定したサイズに縮小・回転を補正する。
     *
     * @param context コンテキスト
     * @param uri 変換対象画像Uri
     * @param imgSize 変換後画像サイズ
     * @return null の場合、変換失敗
     */
    public static Bitmap getTransformImage(final Context context, final Uri uri, final int imgSize) {
        Bitmap result = null;
        // imgSize 0 is excluded because it is the divisor of the scale ratios below.
        if (context != null && uri != null && imgSize != 0) {
            InputStream input = null;
            try {
                input = context.getContentResolver().openInputStream(uri);
                // 画像サイズ取得
                BitmapFactory.Options srcOpt = new BitmapFactory.Options();
                // The first pass decodes only the header, filling outWidth and outHeight without
                // allocating pixels. That pass consumes the stream, so it is closed and reopened
                // for the real decode.
                srcOpt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, srcOpt);
                input.close();
                input = null;
                // 縮尺設定
                float w = srcOpt.outWidth;
                float h = srcOpt.outHeight;
                float mw = w / imgSize;
                // A ratio above 1 means the image is larger than imgSize on that side.
                float mh = h / imgSize;
                // 画像データ取得
                input = context.getContentResolver().openInputStream(uri);
                if (mw > 1 || mh > 1) {
                    // 顕著にサイズが大きい場合は、読み取り時にサンプリング
                    BitmapFactory.Options cnvOpt = new BitmapFactory.Options();
                    // Sampling follows the larger ratio, and adding one makes the factor exceed
                    // it. For example, 2500x1200 with imgSize 1000 gives ratios 2.5 and 1.2, floor
                    // 2, so inSampleSize is 3.
                    int sample = mh < mw ? (int)Math.floor(mw) : (int)Math.floor(mh);
                    cnvOpt.inSampleSize = sample + 1;
                    // サンプリング時の画像サイズで読み取り
                    Bitmap downloadImage = BitmapFactory.decodeStream(input, null, cnvOpt);
                    // Rotation is applied only in this sampled branch. A result of -1 (no path or
                    // unreadable EXIF) keeps the decoded bitmap; 0 still goes through createBitmap
                    // with a zero-degree matrix.
                    int degree = getRotateDegree(context, uri);
                    if (-1 != degree) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        // 回転設定
                        result = Bitmap.createBitmap(downloadImage, 0, 0, downloadImage.getWidth(),
                                downloadImage.getHeight(), matrix, true);
                    } else {
                        result = downloadImage;
                    }
                } else {
                    // 顕著にサイズが大きくない場合は、そのまま読み取り
                    result = BitmapFactory.decodeStream(input);
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException must be caught before IOException because it is a
                // subclass. Both failures are logged and give null.
                LogUtil.log(Log.INFO, e.toString());
                result = null;
            } catch (IOException e) {
                LogUtil.log(Log.INFO, e.toString());
                result = null;
            } finally {
                // 入力ストリームを閉じる
                if (input != null) {
                    try {
                        // input was set to null after the first close, so only the reopened stream
                        // is closed here.
                        input.close();
                    } catch (IOException e) {
                        LogUtil.log(Log.INFO, e.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 画像の向きに紐づく回転角度を取得する
     *
     * @param context コンテキスト
     * @param mappingPictureUri 画像Uri
     * @return 回転角度(回転しない場合: 0、処理エラーの場合: -1)
     */
    public static int getRotateDegree(Context context, Uri mappingPictureUri) {
        // Starting at 0 means any orientation other than the three rotation tags, including
        // undefined or mirrored values, yields no rotation.
        int rotateDegree = 0;
        try {
            if (context == null || mappingPictureUri == null) {
                rotateDegree = -1;
            } else {
                // EXIF is read from a filesystem path, so a URI that resolves to no path returns
                // -1. An IOException while reading the file also maps to -1.
                String imagePath =
                        getUriFileFullPath(mappingPictureUri, context.getApplicationContext());

                if (CommonUtil.isNullString(imagePath)) {
                    rotateDegree = -1;
                } else {

                    // 画像の向きに関する情報をExifInterfaceから取得する
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    int exifOrientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);

                    switch (exifOrientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotateDegree = ROTATE_90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotateDegree = ROTATE_180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotateDegree = ROTATE_270;
                            break;
                        default:
                            // 回転なし
                            rotateDegree = 0;
                            break;
                    }
                }
            }
        } catch (IOException e) {
            rotateDegree = -1;
            LogUtil.log(Log.INFO, e.toString());
        }
        return rotateDegree;
    }

    /**
     * 画像ファイルのサムネイル画像を取得する
     *
     * @param context コンテキスト
     * @param imageUri 画像Uri
     *
     * @return null の場合、取得失敗
     */
    public static Bitmap getSamnail(Context context, Uri imageUri) {
        Bitmap rtnBitmap = null;
        if (context != null && imageUri != null) {
            try {
                String imagePath =
                        getUriFileFullPath(imageUri, context.getApplicationContext());
                // 画像関する情報をExifInterfaceから取得する
                ExifInterface exifInterface = new ExifInterface(imagePath);
                // Only the small thumbnail embedded in the EXIF block is decoded, never the full
                // image. The result is null when there is no such thumbnail or reading throws
                // IOException.
                byte[] thumbBuf = exifInterface.getThumbnail();
                if (thumbBuf == null) {
                    rtnBitmap = null;
                } else {
                    rtnBitmap = BitmapFactory.decodeByteArray(thumbBuf, 0, thumbBuf.length);
                }
            } catch (IOException e) {
                LogUtil.log(Log.INFO, e.toString());
            }
        }
        // サムネイル取得
        return rtnBitmap;
    }

    /**
     * 写真ファイルを出力します。
     *
     * @param sourceBitmap 出力対象BitmapData
     * @param fileFolderName 出力フォルダパス
     * @param fileName ファイル名
     * @return 出力したファイルのパス。失敗した場合は null
     */
    public static String outputPictureFile(Bitmap sourceBitmap, String fileFolderName,
            String fileName) {
        String rtnPath = null;
        FileOutputStream os = null;
        File file;
        // 引数のチェック
        if (sourceBitmap != null) {
            if (!CommonUtil.isNullString(fileFolderName) && !CommonUtil.isNullString(fileName)) {
                try {
                    // Fileクラスより写真ファイルを作成
                    file = new File(fileFolderName, fileName);
                    // The path is recorded before the stream opens, and only a failure to open the
                    // file resets it to null. The folder is not created here, and an existing file
                    // of the same name is overwritten with a JPEG at quality 100.
                    rtnPath = file.getPath();
                    // Fileをより写真ファイル作成用のOutputStreamを取得します。
                    os = new FileOutputStream(file);
                    // 写真ファイルの書き込み
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_OUTPUT_QUALITY, os);
                } catch (FileNotFoundException e) {
                    LogUtil.log(Log.INFO, e.getMessage());
                    rtnPath = null;
                } finally {
                    // os is non-null only after the stream opened, so close runs only in that
                    // case.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            LogUtil.log(Log.INFO, e.getMessage());
                        }
                    }
                }

            }
        }
        return rtnPath;
    }

    /**
     * URLを指定して画像を取得する
     *
     * @param url 画像のurl
     * @return 取得された画像
     *         AA共通で取得
     */
    public static Bitmap getBitmapFromUrl(String url) {
        Bitmap rtn = null;

        if (!CommonUtil.isNullString(url)) {
            // Goes through getDrawable, so the download uses the navigation-core debug-string
            // credentials and the getContent defaults. The cast expects the decoded drawable to be
            // a BitmapDrawable.
            Drawable d = CmnUtil.getDrawable(url);
            if (d != null) {
                rtn = ((BitmapDrawable)d).getBitmap();
            }
        }

        return rtn;
    }

    /**
     * getSystemTimeString システム時間を文字列で取得
     *
     * @return システム　時間　文字列
     *         YYYY-MM-DD-hh-MM-SS (時は12時間制)
     */
    public static String getSystemTimeString() {
        // システム時間取得
        Calendar cal = Calendar.getInstance();
        // システム時間文字列化
        return String.format("%04d-", cal.get(Calendar.YEAR)) +
                String.format("%02d-", (cal.get(Calendar.MONTH) + 1)) +
                String.format("%02d-", cal.get(Calendar.DATE)) +
                String.format("%02d-", cal.get(Calendar.HOUR)) +
                String.format("%02d-", cal.get(Calendar.MINUTE)) +
                String.format("%02d", cal.get(Calendar.SECOND));
    }

    /**
     * ファイルサイズ取得
     *
     * @param uri FileのUri
     * @param context コンテキスト
     * @return 取得できた場合 ファイルサイズ
     *         取得できない場合 0を返却する。
     */
    public static long getFileSize(Context context, Uri uri) {
        long fileSize = 0;
        if (uri != null) {
            // Returns 0 for a null uri, an empty path or a missing file, since File.length gives 0
            // for a file that does not exist. The size is in bytes.
            String path = CmnUtil.getUriFileFullPath(uri, context);
            if (!CommonUtil.isNullString(path)) {
                File file = new File(path);

                if (file != null) {
                    LogUtil.log(1, "file size=" + file.length() + "(" + path + ")");
                    fileSize = file.length();
                }
            }
        }
        return fileSize;
    }

    /**
     * ダブルタップ防止
     *
     * @param target ボタン
     */
    public static void doubleTapGuard(final Button target) {
        // ボタンを非活性
        target.setEnabled(false);
        // ハンドラーを使って500ms後にボタンを活性に戻す
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread. A second call within 500 ms posts another re-enable
        // rather than extending the first.
        handler.postDelayed(new Runnable() {
            public void run() {
                target.setEnabled(true);
            }
        }, DOWBLE_TAP_MARGIN);
    }

    /**
     * <p>クッキーをすべて削除
     * @param context
     */
    public static void removeAllCookie(Context context) {

        if (context != null) {
            // createInstance must come before CookieSyncManager.getInstance, which throws if no
            // instance exists. sync then writes the cleared state to storage. A null context does
            // nothing.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * <p>ラベルリサイズ
     * 端末の表示（フォントサイズ）の設定に依存しないよう、ピクセル単位で設定する
     *
     * @param calcTextView サイズ計算対象TextView
     * @param textSize テキストの基準サイズ
     * @param textMinSize テキストの最小サイズ
     */
    public static void textReSize(TextView calcTextView, float textSize, float textMinSize) {

        float height;
        float width;
        float viewWidth;
        float viewHeight;

        // 引数がnullの場合はそのままリターン
        if (calcTextView != null) {
            viewHeight = calcTextView.getHeight();
            // One pixel is subtracted as a margin, so text exactly as wide as the view still
            // counts as too wide. Before layout both sizes are 0, so the loop shrinks straight to
            // textMinSize.
            viewWidth = calcTextView.getWidth() - 1;
        } else {
            return;
        }

        Paint paint = new Paint();

        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // 文字の表示に必要な幅と高さ
        height = Math.abs(fm.top) + Math.abs(fm.descent);
        width = paint.measureText(calcTextView.getText().toString());

        LogUtil.log(1, "リサイズ前 textSize：" + textSize + " width：" + width + " vWidth：" + viewWidth);
        // 幅または高さで、収まり切らない場合にループ
        while (viewWidth < width | viewHeight < height) {

            // The loop ends when the text fits or at the minimum, and reaching the minimum clamps
            // to textMinSize even if the text still overflows. For example, with size 20 and
            // minimum 15, at most five one-pixel steps run before the clamp.
            if (textMinSize >= textSize) {
                textSize = textMinSize;
                break;
            }

            // Each step shrinks the size by one pixel and re-measures both dimensions with the
            // updated paint.
            textSize = textSize - 1;
            paint.setTextSize(textSize);
            fm = paint.getFontMetrics();

            height = Math.abs(fm.top) + Math.abs(fm.descent);
            width = paint.measureText(calcTextView.getText().toString());
        }
        LogUtil.log(1, "リサイズ後 textSize：" + textSize + " width：" + width + " vWidth：" + viewWidth);

        // リサイズをかけたテキストをビューに設定
        // Pixcelを元に設定しているためロケールの設定に影響されない
        calcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    /**
     * <p>Returns whether the provided Uri is Google Photos server.
     * _data取得不可対応
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is com.google.android.apps.photos
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // True only for a content URI whose authority exactly equals the fixed provider string. A
        // null URI or another scheme gives false.
        return uri != null && isContentSchemeUri(uri) && "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority()) ;
    }

    /**
     * <p>Provided Uri is contents.
     * _data取得不可対応
     *
     * @param uri The Uri to check.
     * @return Whether the Uri contents scheme.
     */
    private static boolean isContentSchemeUri(Uri uri) {
        // Shared by getUriFileFullPath and isGooglePhotosUri. A null URI or one without a scheme
        // counts as non-content.
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    /**
     * <p>PermissionChecker isPermitted
     *
     * @param context [in] 実行するContext
     * @param permission [in] 権限（android.permission.*）
     * @return 権限あり：true 権限無し：false
     *
     */
    public static boolean isPermitted(Context context, String permission) {
        boolean rtn = false;
        if (null != context && null != permission) {
            // Any state other than PERMISSION_GRANTED, including a denial through app ops, gives
            // false. A null context or permission gives false without checking.
            int state = PermissionChecker.checkSelfPermission(context, permission);
            if (state == PackageManager.PERMISSION_GRANTED) {
                rtn = true;
            }
        }
        LogUtil.log(1, "isPermitted:" + rtn);
        return rtn;
    }

    /**
     * <p>指定サービスがアクティブか否かを返す。
     *
     * @param context [in] 実行するActivity
     * @param serviceClass [in] サービスクラス
     * @return true：実行中 false：実行中のサービスなし
     *
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is by fully qualified class name and returns on the first match.
        // Integer.MAX_VALUE requests every running service rather than a capped count, and context
        // must not be null here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                LogUtil.log(1, "service: " + serviceClass.getName() + " :running");
                return true;
            }
        }
        return false;
    }

    /**
     * <p> Bluetooth有効確認
     *
     * @return true Bluetoothが有効
     *         false Bluetoothが無効、またはBluetoothが使用できない
     *
     */
    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on a device without Bluetooth, and the null check turns
        // that into false.
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        return mBtAdapter != null && mBtAdapter.isEnabled();
    }
}
