/*
 * Registers the device for push notifications with Google Cloud Messaging and with the app's own
 * server, and keeps the progress as a status code in Preferences under NOTICE_REG_STATUS.
 * initialize must be called with a Context before any method that uses the package manager, Play
 * services or the GCM instance. registNotificationSetting asks checkNotificationRegist whether
 * work is due. If it is, NoticeCommTask runs off the main thread to fetch the project number,
 * store a placeholder RegID and register with GCM. commnRegeneratePushNotify then sends a stored
 * RegID to the server and, on success, marks the status as NOTICESETREG_NO_ERROR.
 */
package jp.co.elbelio.smsfv.aa.domain.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGCMPUSHINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * GCM処理
 */
public class GCMManager {

    /**
     * Status values kept under NOTICE_REG_STATUS. The task moves INITIAL to REGID_NOT_GET, and a
     * successful server send sets NO_ERROR. INITIAL is written back when a version change is
     * detected or when the project number fetch fails.
     */
    public final int NOTICESETREG_INITIAL = 0;
    public final int NOTICESETREG_REGID_NOT_GET = 1;
    public final int NOTICESETREG_REGID_NOT_REGIST = 2;
    public final int NOTICESETREG_NO_ERROR = 3;

    // RegID未設定時の既定値
    final static String REGID_ID_DEFAULT = "default";

    // REGID取得待ちのWAIT時間
    final static int REGID_WAIT_TIME = 1000;
    // REGID_WAIT_TIME時間の実行回数
    final static int REGID_WAIT_RETRY_NUM = 5;
    // 登録処理完了済とみなすステータス
    final static int NOTICESETREG_REGID_RETRY = 4;

    /**
     * シングルトンインスタンス
     */
    private static GCMManager instance = null;

    /**
     * GCM Link Instance
     */
    private GoogleCloudMessaging gcm = null;

    /**
     * Context Instance
     */
    private Context mContext = null;

    /**
     * コンストラクタ
     */
    private GCMManager() {
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static GCMManager getInstance() {
        // Creates the single instance lazily. After finish() a new instance is built that has no
        // Context, so initialize must be called again.
        if(instance == null){
            instance = new GCMManager();
        }
        return instance;
    }

    /**
     * 初期化
     */
    public void initialize(Context context) {
        LogUtil.log(1, "Call");
        // The Context is kept for the life of the instance and is later used by
        // getApplicationVersion and checkPlayServices.
        this.mContext = context;
        gcm = GoogleCloudMessaging.getInstance(mContext);
    }

    /**
     * 終了
     */
    public void finish() {
        LogUtil.log(1, "Call");
        // Clears the static reference so the next getInstance builds a fresh object, and drops the
        // GCM link as well.
        instance = null;
        gcm = null;
    }

    // GCM登録情報が無ければ取得する
    public int registNotificationSetting(GCMRegistCallback callback){
        // Always returns 0 at once; the real outcome reaches the callback, either synchronously
        // below or from NoticeCommTask.onPostExecute.
        int rtn = 0;

        // For a signed-in user, checkNotificationRegist also saves the current app version and may
        // reset the status, so it is called only once here before deciding.
        if(!checkNotificationRegist()){
            // 登録処理不要のためそのまま
            if(callback != null){
                // When nothing is due, the callback runs on the caller's thread with 0 before this
                // method returns.
                callback.postExecute(rtn);
            }
        } else {
            // GCM登録
            NoticeCommTask NCtask = new NoticeCommTask(callback);
            // doInBackground runs on a worker thread because the project number fetch and GCM
            // registration both go over the network.
            NCtask.execute();
        }
        return rtn;
    }

    /**
     * ＧＣＭ へデバイス登録を実行する
     *
     * @param retryNum  リトライ数
     * @param bRetry    リトライ処理有ﾌﾗｸﾞ
     * @return サーバー通信結果
     */
    public int commnRegeneratePushNotify(int retryNum, boolean bRetry) {

        // Stays 0 if retryNum is zero or less, because the send loop below then never runs and
        // nothing is stored.
        int rtn = 0;

        // 通信結果格納エリア
        StringBuilder strErrMsg = new StringBuilder();

        // RegID取得
        String registID = "";
        Preferences.getInstance().getString(Preferences.Key.REGISTRATION_ID, registID);

        // RegID 取得チェック
        boolean bExecute = false;
        // 設定済みRegIDを取得
        registID = Preferences.getInstance().getString(Preferences.Key.REGISTRATION_ID, REGID_ID_DEFAULT);
        // A missing value and the "default" placeholder both mean the RegID has not arrived yet.
        if(!CommonUtil.isNullString(registID) && !registID.equals(REGID_ID_DEFAULT)){
            // RegID設定済のため実行
            bExecute = true;
        } else {
            // RegIDが未設定
            if(bRetry){
                // Wait後再取得
                for(int rCnt = 0; rCnt < REGID_WAIT_RETRY_NUM; ++rCnt) {
                    // With bRetry, the thread polls Preferences up to REGID_WAIT_RETRY_NUM times
                    // and sleeps REGID_WAIT_TIME ms before each read, so the call can block for
                    // about five seconds and belongs off the main thread. An interrupt skips only
                    // one wait, and polling continues.
                    try {
                        // 1秒Wait
                        Thread.sleep(REGID_WAIT_TIME);
                        // 設定済みRegIDを取得
                        registID = Preferences.getInstance().getString(Preferences.Key.REGISTRATION_ID, REGID_ID_DEFAULT);
                        if(!CommonUtil.isNullString(registID) && !registID.equals(REGID_ID_DEFAULT)){
                            // RegID設定済のため実行
                            bExecute = true;
                            break;
                        }
                        LogUtil.log(4, "REGID_WAIT_RETRY_NUM");
                    } catch (java.lang.InterruptedException e) {
                        LogUtil.log(4, "InterruptedException");
                    }
                }
            }
        }

        // bExecute is true only when a real RegID was read; otherwise -4 is returned without
        // contacting the server.
        if(bExecute){
            // GCM register
            SMGCMPUSHINFO pushInfo = new SMGCMPUSHINFO();
            pushInfo.iOperation = 0;
            pushInfo.iNotifyType = 0;
            pushInfo.iPlatformType = 0;
            pushInfo.strRegId = registID;
            // Sends up to retryNum times, and only -3 leads to another attempt. For retryNum 3 and
            // results -3, -3, 0, the server is called three times and 0 is returned. For -3 then
            // -1, the loop stops after two calls and returns -1.
            for(int retryCnt = 0; retryNum > retryCnt; retryCnt++) {
                rtn = SMCComAccess.getInstance().GC_SCC_RegeneratePushNotify(pushInfo, strErrMsg);
                LogUtil.log(1, "Result：" + rtn + "  ErrMsg：" + strErrMsg);
                // This is the only place that sets NOTICESETREG_NO_ERROR, which stops
                // checkNotificationRegist from scheduling the task again; it also turns talk
                // notifications on.
                if(0 == rtn){
                    // 登録完了のためフラグを変更
                    Preferences.getInstance().putInt(Preferences.Key.NOTICE_REG_STATUS, NOTICESETREG_NO_ERROR);
                    // トーク通知を有効化
                    Preferences.getInstance().putBoolean(Preferences.Key.TALK_NOTIFICATION, true);
                    break;
                }else{
                    if(-3 != rtn){
                        // リトライ有り以外の場合は処理を抜ける
                        break;
                    }
                }
            }
        } else {
            // RegID未設定
            rtn = -4;
        }
        return rtn;
    }

    /**
     * Project No を取得する
     * @param strProjectNoBuf    プロジェクトNo
     */
    public int commnGetProjectNo(int retryNum, StringBuilder strProjectNoBuf){

        int rtn = 0;

        // 通信結果格納エリア
        StringBuilder strErrMsg = new StringBuilder();

        // The server call writes the project number into strProjectNoBuf. As with registration,
        // only -3 leads to another try, and the code from the last call is returned.
        for(int retryCnt = 0; retryNum > retryCnt; retryCnt++) {
            rtn = SMCComAccess.getInstance().GC_SCC_GetGCMProjectNo(strProjectNoBuf, strErrMsg);
            LogUtil.log(1, "ProjectNo : " + strProjectNoBuf.toString() + "  Result：" + rtn + "  ErrMsg：" + strErrMsg);

            if(rtn != -3){
                break;
            }
        }

        return rtn;
    }

    // GCMのプロジェクトIDにて登録したアプリのversionが変更されているか確認
    // trueの場合はＧＣＭの登録を実施する
    private boolean checkUpDateApplicationVersion(){
        boolean rtn = false;
        int appVer_now = getApplicationVersion();
        int appVer_save = 0;
        appVer_save = Preferences.getInstance().getInt(Preferences.Key.APP_VERSION, appVer_save);
        // The saved value is 0 when none exists, so a first run or an installed update returns
        // true. As a side effect the new version is saved and the status is reset to INITIAL, so
        // registration restarts from the project number fetch.
        if(appVer_now != appVer_save){
            // Version変更あり
            rtn = true;
            // 新Version保存
            Preferences.getInstance().putInt(Preferences.Key.APP_VERSION, appVer_now);
            // 登録完了フラグを解除
            Preferences.getInstance().putInt(Preferences.Key.NOTICE_REG_STATUS, NOTICESETREG_INITIAL);
        }
        return rtn;
    }

    // 起動アプリのversionコード取得
    private int getApplicationVersion(){
        // Uses the Context from initialize; if the package lookup fails, the version reported is
        // 0.
        final PackageManager pm = mContext.getPackageManager();
        int versionCode = 0;
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return versionCode;

    }

    // GooglePlayServices利用可否
    public int checkPlayServices() {
        // Returns the Google Play services result code unchanged, for the caller to compare with
        // the library's status constants.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
    }

    /**
     * Returns true only for a signed-in user whose app version changed, or whose stored status is
     * neither NO_ERROR nor REGID_RETRY. A signed-out user always gets false.
     */
    public boolean checkNotificationRegist(){
        boolean rtn = false;

        int status = NOTICESETREG_INITIAL;

        if(ApplicationStatus.getInstance().isSignIn()){
            if(checkUpDateApplicationVersion()){
                // アプリのバージョンが変更された場合
                // 必ず処理実行
                rtn = true;
            }else{
                //　アプリのバージョンが変更されていないので登録状態を確認
                status = Preferences.getInstance().getInt(Preferences.Key.NOTICE_REG_STATUS, status);

                // NOTICESETREG_REGID_RETRY counts as finished, the same as NO_ERROR, so neither
                // one schedules the task again.
                switch(status) {
                    case NOTICESETREG_NO_ERROR:
                    case NOTICESETREG_REGID_RETRY:
                        break;
                    default:
                        rtn = true;
                    break;
                }
            }
        }
        return rtn;
    }

    /**
     * Receives the outcome: 0 when nothing was due or the task succeeded, otherwise a server code
     * or -4.
     */
    public interface GCMRegistCallback {
        public void postExecute(int result);
    }

    private class NoticeCommTask extends AsyncTask<Void, Void, Integer> {

        /**
         * May be null, in which case the result is dropped.
         */
        private GCMRegistCallback mCallback;

        public NoticeCommTask(GCMRegistCallback callback) {
            mCallback = callback;
        }

        @Override
        protected Integer doInBackground(Void... inputString) {
            int rtn = 0;
            int status = NOTICESETREG_INITIAL;

            // ProjectNo
            StringBuilder strProjectNo = new StringBuilder();

            // Process本処理
            status = Preferences.getInstance().getInt(Preferences.Key.NOTICE_REG_STATUS, status);
            // Only INITIAL and REGID_NOT_GET do any work. REGID_NOT_REGIST and the finished states
            // return 0 without changes, and any other stored value gives -4.
            switch (status) {
                case NOTICESETREG_INITIAL:     // 未設定
                case NOTICESETREG_REGID_NOT_GET:
                    // Makes a single attempt; on failure the status goes back to INITIAL so the
                    // next run starts over.
                    rtn = commnGetProjectNo(1, strProjectNo);        // 1回のみ実行
                    if (rtn != 0) {
                        Preferences.getInstance().putInt(Preferences.Key.NOTICE_REG_STATUS, NOTICESETREG_INITIAL);
                        LogUtil.log(4, "ProjectNo. Get Error  ResultCD:" + rtn);
                    } else {
                        // ProjectNo保存
                        if (!Preferences.getInstance().putString(Preferences.Key.GCM_PROJECTNO, strProjectNo.toString())) {
                            // 保存エラー
                            LogUtil.log(4, "Preference Save Error [ProjectNo]");
                            // A failed Preferences write ends the sequence here with -4, leaving
                            // the status unchanged.
                            rtn = -4;
                        } else {
                            // ステータスNOTICESETREG_REGID_NOT_GETに変更
                            Preferences.getInstance().putInt(Preferences.Key.NOTICE_REG_STATUS, NOTICESETREG_REGID_NOT_GET);
                            // RegistrationID保存
                            if (!Preferences.getInstance().putString(Preferences.Key.REGISTRATION_ID, REGID_ID_DEFAULT)) {
                                // 保存エラー
                                LogUtil.log(4, "Preference Save Error [RegistrationID]");
                                // The status is already REGID_NOT_GET at this point, so the next
                                // run repeats the project number fetch and the placeholder write.
                                rtn = -4;
                            } else {
                                // The ID returned by register is not kept here. A failed
                                // registration is reported as -4.
                                if (!getRegistrationID(strProjectNo.toString())) {
                                    LogUtil.log(4, "RegistrationID Get Error");
                                    rtn = -4;
                                }
                            }
                        }
                    }
                    break;
                case NOTICESETREG_REGID_NOT_REGIST:         // ＲＥＧＩＤ登録
                    break;
                case NOTICESETREG_NO_ERROR:
                case NOTICESETREG_REGID_RETRY:         // 本処理完了済
                    break;
                default:             // 想定外のステータス
                    rtn = -4;
                    LogUtil.log(4, "Application Error");
                    break;
            }
            return rtn;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread, so the callback may update the UI.
            super.onPostExecute(result);
            if(mCallback != null){
                mCallback.postExecute(result);
            }
        }
    }

    /**
     * Public entry to GCM registration that discards the success flag; it blocks like register
     * itself and must not run on the main thread.
     */
    public void commnGetRegistrationID(String projectNo) {
        getRegistrationID(projectNo);
    }

    // 登録失敗時はfalse
    private boolean getRegistrationID(String projectNo) {
        // GoogleCloudMessaging.register is a blocking network call and needs the instance set by
        // initialize; an IOException becomes false.
        try {
            gcm.register(projectNo);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
