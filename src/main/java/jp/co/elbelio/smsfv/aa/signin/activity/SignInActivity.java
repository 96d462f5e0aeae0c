/*
 * Runs the app's start-up screen, from loading saved credentials through sign-in, the map-data
 * check and navigation engine start-up, and then hands off to ExtAppSdkActivity using settings
 * read from an asset manifest. onCreate fetches a GCM registration token on a background task.
 * That task's callback reads the saved sign-in preferences and picks automatic sign-in, OAuth
 * re-authentication, the ID/password dialog or the account chooser; each is shown as a dialog
 * fragment whose callbacks lead back into this activity. A successful sign-in starts a map update
 * check on a worker thread. Its result, like the engine's state changes, is posted to
 * InnerHandler, so follow-up dialogs and steps run on the main thread. Numbered managed dialogs
 * built in onCreateDialog carry the error, update and exit branches, and most non-exit branches
 * reach startInitialize before initialized marks start-up as complete.
 */
package jp.co.elbelio.smsfv.aa.signin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.elmeno.d_rive.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.beacon.BeaconMonitoringService;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.alive.AliveNotificationServiceController;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatDbManager;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatServiceController;
import jp.co.elbelio.smsfv.aa.domain.chat.ChatManager;
import jp.co.elbelio.smsfv.aa.domain.chat.RoomManager;
import jp.co.elbelio.smsfv.aa.domain.gcm.GCMManager;
import jp.co.elbelio.smsfv.aa.domain.gcm.GCMManager.GCMRegistCallback;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreState;
import jp.co.elbelio.smsfv.aa.nfx.model.NaviCoreStateChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;
import jp.co.elbelio.smsfv.aa.signin.fragment.RequestOAuthUrlDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.fragment.RequestOAuthUrlDialogFragment.RequestOAuthUrlDialogFragmentCallback;
import jp.co.elbelio.smsfv.aa.signin.fragment.RequestOAuthUrlDialogFragment.RequestOAuthUrlDialogFragmentCallbackProvider;
import jp.co.elbelio.smsfv.aa.signin.fragment.SelectAccountDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.fragment.SelectAccountDialogFragment.SelectAccountDialogFragmentCallback;
import jp.co.elbelio.smsfv.aa.signin.fragment.SelectAccountDialogFragment.SelectAccountDialogFragmentCallbackProvider;
import jp.co.elbelio.smsfv.aa.signin.fragment.SignInProcessDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.fragment.SignInProcessDialogFragment.SignInProcessDialogFragmentCallback;
import jp.co.elbelio.smsfv.aa.signin.fragment.SignInProcessDialogFragment.SignInProcessDialogFragmentCallbackProvider;
import jp.co.elbelio.smsfv.aa.signin.fragment.TwoButtonDialogFragment.TwoButtonDialogFragmentCallback;
import jp.co.elbelio.smsfv.aa.signin.fragment.TwoButtonDialogFragment.TwoButtonDialogFragmentCallbackProvider;
import jp.co.elbelio.smsfv.aa.signin.fragment.WismobiSignInDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.fragment.WismobiSignInDialogFragment.WismobiSignInDialogFragmentCallback;
import jp.co.elbelio.smsfv.aa.signin.fragment.WismobiSignInDialogFragment.WismobiSignInDialogFragmentCallbackProvider;
import jp.co.elbelio.smsfv.aa.signin.util.OAuthUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.ExtAppSdkActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.HomeMainActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SelectDownloadAreaActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SelectDownloadRegionActivity;
import jp.co.elbelio.smsfv.aa.ui.fragment.AppDescriptionDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.fragment.AppDescriptionDialogFragment.AppDescriptionListener;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class SignInActivity extends ExplorerFragmentActivity implements
        AppDescriptionListener,
        SignInProcessDialogFragmentCallbackProvider,
        WismobiSignInDialogFragmentCallbackProvider,
        SelectAccountDialogFragmentCallbackProvider,
        RequestOAuthUrlDialogFragmentCallbackProvider,
        TwoButtonDialogFragmentCallbackProvider {

    // ========================================================================
    // Properties
    // ========================================================================

    private static final int REQUEST_GOOGLE_PLAY = 1;
    /**
     * Request code for the map download and region/area selection screens. onActivityResult treats
     * RESULT_OK as "continue to initialization" and RESULT_CANCELED as "sign out and return to a
     * sign-in screen". Any other result ends the process.
     */
    private static final int REQUEST_CODE_DOWNLOAD = 0;
    /**
     * Within this class this code is compared only in getTwoButtonDialogFragmentCallback, which is
     * separate from onActivityResult. So here it does not collide with REQUEST_GOOGLE_PLAY, even
     * though both are 1.
     */
    public static final int REQUEST_OAUTH_URL_RETRY = 1;
    private final String UDI_DIR = "MD/UDI";
    private final String UDI_INFO_FILE = "udi_info";
    /**
     * Configuration captured in onCreate. onSignInSucceeded applies the chosen locale to a new
     * Configuration built from it, and the download-cancel path passes it back to
     * updateConfiguration. onDestroy sets it to null, so those paths rely on the activity still
     * being alive.
     */
    private Configuration mDefaultConfig = null;

    // Dialog番号
    private static class DialogId {
        /**
         * Managed dialog ids. Each value must be unique because showDialog, dismissDialog and
         * removeDialog address one cached dialog by this number.
         */
        static final int EXIT_APP = 0;
        static final int COMFIRM_EXIT_APP = 1;
        static final int VALIDATE_STARTING_ERROR = 2;
        static final int CORRESPONDENCE_FAILED = 3;
        static final int SERVER_STOPED = 4;
        static final int REGISTRATIONID_FAILED = 5;
        static final int GOOGLE_PLAY_SERVICES_INVALID = 6;
        /**
         * PROGRESS_INITIALIZE and PROGRESS_CHECK_MAP use separate ids even though they build the
         * same spinner. This lets the map-check spinner and the initialization spinner be
         * dismissed independently. PROGRESS_INITIALIZE is shown by startInitialize and registGCM
         * and dismissed by startHomeActivity.
         */
        static final int PROGRESS_INITIALIZE = 101;
        static final int MAP_UPDATE = 10;
        static final int NEED_MAP_UPDATE = 11;
        static final int COMFIRM_CANCEL_MAP_UPDATE = 12;
        static final int RETRY_CHECK_MAP_UPDATE = 13;
        static final int PROGRESS_CHECK_MAP = 102;
        static final int NEED_APP_UPDATE = 14;
        static final int NO_MAP_DATA = 20;
        static final int COMFIRM_CANCEL_RETRY = 21;
        /**
         * These two dialogs are shown with a Bundle argument. Callers remove them before each show
         * so onCreateDialog rebuilds them with the new bundle instead of reusing the cached one.
         */
        static final int AGREEMENT_CANCEL = 200;
        static final int START_CREATE_OAUTH_USER = 201;
    }

    // Message番号
    private static class MessageId {
        /**
         * Values of Message.what posted to InnerHandler. The three initialization outcomes all
         * reach initialized, which only tells INITIALIZE_FALIED apart from the two success values.
         */
        static final int INITIALIZED = 1;
        static final int INITIALIZE_FALIED = 2;
        static final int ALREADY_INITIALIZED = 3;
        static final int CHECK_MAP_FAILED = 11;
        static final int CHECK_MAP_SUCCEED = 12;
    }

    /**
     * Reason code stored when the engine reports the UNINITIALIZED state. The
     * VALIDATE_STARTING_ERROR dialog prints it in hexadecimal, so 255 appears as "(ff)". Failures
     * raised by the watchdog or by a missing locator directory do not set it, so those show
     * whatever value it already holds (0 at first).
     */
    private int mErrorCode = 0;

    // Handler
    private Handler mInnerHandler = new InnerHandler(SignInActivity.this);;

    // 初期化有無
    private boolean mHasInit = false;
    // 実行中フラグ
    private boolean mIsRunning = false;
    // 通知タイプ
    private String mNotificationType = null;
    // 未読room No
    private ArrayList<String> mUnReadroomNoList = null;

    // NaviCoreからの地図更新情報取得結果
    private SMCHECKUPDINFO mUpdInfo = null;
    /**
     * Error text filled by GC_SCC_CheckUpdateData on the map-check worker thread together with
     * mUpdInfo, and used here only for logging. The same builder instance is passed to every retry
     * of checkMapUpdate.
     */
    private StringBuilder mErrMsg = new StringBuilder();

    // TTS有無
    private boolean mTtsExists = true;
    // region
    private int mRegion = 0;

    /**
     * Watchdog pair created by startInitialize. If the engine gives no result within three
     * seconds, the runnable posts INITIALIZE_FALIED and detaches the state listener. initialized
     * cancels the runnable and clears both fields when any outcome is handled.
     */
    private Handler mNfxTimerHandler = null;
    private Runnable mNfxForceStopTask = null;

    /**
     * Token returned by GetRegistrationIdTask; it is empty when the token request threw an
     * IOException. It is copied into the bundles built from preferences or from the ID/password
     * dialog so the sign-in process receives it.
     */
    private String mRegistrationId = null;

    // おくだけプッシュ通知登録タスク処理完了コールバック
    GCMRegistCallback mGCMRegistCB = new GCMRegistCallback() {

        // Completion of registGCM: closes the initialization spinner and opens the home screen.
        // errorCode is not examined, so home is opened whatever the registration result.
        @Override
        public void postExecute(int errorCode) {
            dismissDialog(DialogId.PROGRESS_INITIALIZE);
            startHomeActivity();
        }
    };

    // RegistrationID取得タスク処理完了コールバック
    GetRegistrationIdCallback mGetRegistrationIdCB = new GetRegistrationIdCallback() {

        // Runs on the main thread once the token is known, and chooses the first sign-in screen
        // from the saved preferences. Choosing only after the token arrives ensures the bundle
        // already carries it.
        @Override
        public void postExecute(String registrationId) {
            mRegistrationId = registrationId;
            SignInBundleWrapper signInBundle = loadPreferenceToBundle();
            signInBundle.setRegistrationId(mRegistrationId);

            // 自動サインイン
            if (signInBundle.hasValidSignInParameters() && signInBundle.isAutoSignIn()) {
                // An OAuth auto sign-in re-authenticates only when all three hold: OAuthUtil
                // reports the stored token limit needs refreshing, and the application allows
                // sign-in. In every other auto case the saved bundle goes straight to the sign-in
                // process dialog.
                if (signInBundle.isOAuthAccount()
                        && OAuthUtil.isNeedRefreshToken(signInBundle.getOAuthTokenLimit())
                        && ApplicationStatus.getInstance().isEnableSignIn()) {
                    // トークンの更新が必要な場合は OAuth 再認証へ
                    moveRequestOAuthUrl(signInBundle.getOAuthServiceId());
                } else {
                    // その他の場合は 自動ログインを実行
                    moveSignInProcess(signInBundle);
                }
            }
            else {

                // Without a usable auto sign-in, the intent extra move_screen_wismobi_signin opens
                // the ID/password dialog directly. Otherwise the account chooser is shown, whether
                // or not a user id is saved.
                Intent intent = getIntent();

                if (intent.getBooleanExtra("move_screen_wismobi_signin", false)) {
                    moveWismobiSignIn(signInBundle);
                // アカウント選択画面へ
                } else if (!CommonUtil.isNullString(signInBundle.getUserid())) {
                    moveSelectSignIn();
                } else {
                    moveSelectSignIn();
                }
            }

        }
    };

    // ========================================================================
    // Activity Callback
    // ========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(1, "call");

        // The layout and the whole sign-in chain run only when the application reports that the
        // initial activity has been displayed. Otherwise onCreate sets no content and starts no
        // token request.
        ExplorerApplication app
                = (ExplorerApplication) getApplication();

        if (app.getInitialActivityDisplayed()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_sign_in);
            HeaderMenuView headerMenuView
                    = (HeaderMenuView)findViewById(R.id.header_menu);
            headerMenuView.setSettingBtnVisibility(View.GONE);

            if (!mHasInit) {
                String naviCoreVersion = CmnUtil.getNaviCoreVersion();

                if (naviCoreVersion != null) {
                    // Normalises the engine version before storing it in the NFX settings. The
                    // part after the last dot must be exactly 11 characters, and the character at
                    // offset 8 of that part is dropped: a suffix such as "ABCDEFGH-IJ" becomes
                    // "ABCDEFGHIJ". A version with no dot or another suffix length leaves the
                    // setting untouched.
                    int idx = naviCoreVersion.lastIndexOf(".");
                    if ((-1 != idx) && (11 == naviCoreVersion.substring(idx + 1).length())) {
                        naviCoreVersion = naviCoreVersion.substring(idx + 1, idx + 9)
                                + naviCoreVersion.substring(idx + 10, idx + 12);
                        NfxManager.getInstance().getNfxSetting().setAppVersion(naviCoreVersion);
                    }
                }
                Resources resources = getResources();
                // Taken before any sign-in locale change, so later code can copy or restore the
                // starting configuration.
                mDefaultConfig = resources.getConfiguration();

                // The token request blocks, so it runs on an AsyncTask. Everything else in the
                // sign-in flow starts from mGetRegistrationIdCB when the task finishes.
                new GetRegistrationIdTask(mGetRegistrationIdCB).execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log(1, "call");
        // Marks the window as resumed, so initialized knows whether it may launch the next
        // activity straight away.
        mIsRunning = true;

        // Covers an initialization that completed while the activity was paused. initialized
        // skipped the launch then, so the hand-off happens on this resume.
        if (mHasInit) {
            startExtAppSdkActivity();
        }
    }

    /**
     * Reads PackageApp/HBP.manifest from the assets as a Properties file and turns its entries
     * into extras for ExtAppSdkActivity. The activity then finishes itself.
     */
    private void startExtAppSdkActivity() {
        Intent i = new Intent(this, ExtAppSdkActivity.class);
        Properties properties = new Properties();
        File file = new File("file:///android_asset", "PackageApp");
        InputStreamReader inStream = null;
        try {
            inStream = new InputStreamReader(getAssets().open(
                    "PackageApp/HBP.manifest"));

            // Properties.load parses key=value lines. AppTopFileName is appended to the fixed
            // asset contents path, and AppOrientation is passed through. AppVersion falls back to
            // an empty string when the key is absent.
            properties.load(inStream);

            String appTopFileName = "/android_asset/PackageApp/contents/"
                    + properties.getProperty("AppTopFileName");
            String orientation = properties.getProperty("AppOrientation");
            String pkgVersion = properties.getProperty("AppVersion", "");
            String pkgDir = file.getPath();
            i.putExtra("TOPPAGE", appTopFileName);
            i.putExtra("ORIENTATION", orientation);
            i.putExtra("PACKAGENAME", "PackageApp");
            i.putExtra("PACKAGEVER", pkgVersion);
            i.putExtra("PACKAGEDIR", pkgDir);
            // The beacon start flag is forwarded from the intent that launched this activity and
            // defaults to false.
            i.putExtra("IsBeaconStart", getIntent().getBooleanExtra("IsBeaconStart",
                                                                    false));
            // No case in onActivityResult handles request code 1000, so a result from that screen
            // reaches the default branch and is ignored.
            startActivityForResult(i, 1000);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            LogUtil.log(4, "FileNotFoundException:" + e.toString());
        } catch (IOException e) {
            LogUtil.log(4, "IOException:" + e.toString());
        }
        // finish runs after both a successful launch and a caught read failure. A missing or
        // unreadable manifest therefore closes this screen without starting the next one.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log(1, "call");
        // Cleared on pause, so an initialization that finishes in the background waits for
        // onResume before launching the next activity.
        mIsRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(1, "call");

        mDefaultConfig = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation dialog. The method returns false for every key,
        // including Back, and does not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(DialogId.COMFIRM_EXIT_APP);
        }
        return false;
    }

    // ========================================================================
    // Private Methods
    // ========================================================================

    /**
     * 保存済みのサインイン情報を読み込む
     * @return SignInBundleWrapper
     */
    private SignInBundleWrapper loadPreferenceToBundle() {
        // Builds a sign-in bundle from the saved preferences. The password stays empty unless auto
        // sign-in is on. The stored OAuth service id is kept only if it appears in the
        // oauth_service_id array resource. The registration id is not set here; each caller adds
        // mRegistrationId afterwards.
        String userId = Preferences.getInstance()
                .getString(Preferences.Key.USER_ID, "");
        String corpCode = Preferences.getInstance()
                .getString(Preferences.Key.CORP_CODE, "");
        String password = "";
        boolean isAutoSignIn = Preferences.getInstance()
                .getBoolean(Preferences.Key.AUTO_SIGN_IN, false);
        String serviceCode = Preferences.getInstance()
                .getString(Preferences.Key.OAUTH_SERVICE_ID);
        int tokenLimit = Preferences.getInstance()
                .getInt(Preferences.Key.OAUTH_TOKEN_LIMIT, 0);

        // ユーザーIDが空の場合は自動サインインを解除
        if (userId.equals("") && isAutoSignIn) {
            Preferences.getInstance().remove(Preferences.Key.AUTO_SIGN_IN);
            isAutoSignIn = false;
        }

        // 自動サインイン利用時のみパスワードを利用
        if (isAutoSignIn) {
            password = Preferences.getInstance()
                    .getString(Preferences.Key.USER_PASSWORD, "");
        }

        // 未定義のサービスコードは破棄する
        if (!CommonUtil.isNullString(serviceCode)) {
            List<String> codes = Arrays.asList(
                    getResources().getStringArray(R.array.oauth_service_id)
                    );
            if (!codes.contains(serviceCode)) {
                serviceCode = "";
                password    = "";
            }
        }

        SignInBundleWrapper signInBundle = new SignInBundleWrapper();
        signInBundle.setUserId(userId);
        signInBundle.setPassword(password);
        signInBundle.setCorpCode(corpCode);
        signInBundle.setAutoSignIn(isAutoSignIn);
        signInBundle.setOAuthServiceId(serviceCode);
        signInBundle.setOAuthTokenLimit(tokenLimit);

        return signInBundle;
    }

    /**
     * WISMO ID 認証 へ画面移動する
     * @param signInBundle サインイン用 Bundle データ
     */
    private void moveWismobiSignIn(SignInBundleWrapper signInBundle) {
        // A null bundle is replaced by an empty one, so the dialog always receives an arguments
        // Bundle.
        if (signInBundle == null) {
            signInBundle = new SignInBundleWrapper();
        }

        WismobiSignInDialogFragment wismobiSignInDialog
                = (WismobiSignInDialogFragment) this.getSupportFragmentManager()
                        .findFragmentByTag(WismobiSignInDialogFragment.TAG);
        // Only one ID/password dialog is kept. If a fragment with this tag is already attached,
        // the call does nothing and the new bundle is not applied to it.
        if (wismobiSignInDialog == null) {
            WismobiSignInDialogFragment newDialog = new WismobiSignInDialogFragment();
            newDialog.setArguments(signInBundle.getBundle());
            newDialog.show(
                    this.getSupportFragmentManager()
                            , WismobiSignInDialogFragment.TAG
                    );
        }
    }

    /**
     * Shows the sign-in process dialog for the given bundle. A new fragment is shown on each call
     * with a non-null bundle, so a retry after a failure gets a fresh process dialog. A null
     * bundle is treated as fatal and shows EXIT_APP.
     */
    private void moveSignInProcess(SignInBundleWrapper signInBundle) {
        SignInProcessDialogFragment fragment = (SignInProcessDialogFragment) this.getSupportFragmentManager()
                .findFragmentByTag(SignInProcessDialogFragment.TAG);

        if (signInBundle != null) {
            SignInProcessDialogFragment signInProcessDialog
                    = new SignInProcessDialogFragment();
            signInProcessDialog.setArguments(signInBundle.getBundle());
            signInProcessDialog.show(
                    this.getSupportFragmentManager()
                            , SignInProcessDialogFragment.TAG
                    );
        } else {
            LogUtil.log(4, "signInBundle is required.");
            showDialog(DialogId.EXIT_APP);
        }
    }

    /**
     * Shows the account chooser unless one with the tag is already attached; a repeated call while
     * it is open is ignored.
     */
    private void moveSelectSignIn() {
        SelectAccountDialogFragment mSelectAccountDialogFragment
                = (SelectAccountDialogFragment) this.getSupportFragmentManager()
                        .findFragmentByTag(SelectAccountDialogFragment.TAG);
        if (mSelectAccountDialogFragment == null) {
            SelectAccountDialogFragment newFragment
                    = new SelectAccountDialogFragment();
            newFragment.show(
                    this.getSupportFragmentManager()
                            , SelectAccountDialogFragment.TAG
                    );
        }
    }

    /**
     * Starts the OAuth URL request dialog for serviceId unless one is already attached. Its
     * callbacks either open the OAuth link screen or return to the account chooser.
     */
    private void moveRequestOAuthUrl(String serviceId) {
        RequestOAuthUrlDialogFragment fragment = (RequestOAuthUrlDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(RequestOAuthUrlDialogFragment.TAG);

        if (fragment == null) {
            fragment = RequestOAuthUrlDialogFragment.newInstance(serviceId);
            fragment.show(getSupportFragmentManager(),
                    RequestOAuthUrlDialogFragment.TAG);
        }
    }

    /****************************************************************
     * 地図更新
     ****************************************************************/
    // 地図更新有無をチェックする。
    private void checkMapUpdate() {
        // NaviCoreの状態取得時は進捗ダイアログを表示する
        showDialog(DialogId.PROGRESS_CHECK_MAP);

        // The blocking engine query runs on a plain thread. Results reach the main thread only
        // through mInnerHandler: result 0 leads to checkUpdateStatus, and any other value to the
        // retry dialog.
        Thread worker = new Thread() {

            int result = 0;

            @Override
            public void run() {
                // 地図更新要求
                mUpdInfo = new SMCHECKUPDINFO();
                // A new SMCHECKUPDINFO is created for each check. The handler reads mUpdInfo after
                // the message arrives, and the map update dialog later reads its region code, path
                // and sizes.
                result = SMCComAccess.getInstance().GC_SCC_CheckUpdateData(mUpdInfo, mErrMsg);

                LogUtil.log(
                    1
                  , "9-地図更新チェック 結果：" + result
                  + "：" + mUpdInfo.iUpdateStatus
                  + "：" + mErrMsg.toString()
                );

                if (result == 0) {
                    mInnerHandler.sendEmptyMessage(MessageId.CHECK_MAP_SUCCEED);
                } else {
                    mInnerHandler.sendEmptyMessage(MessageId.CHECK_MAP_FAILED);
                }

                // 進捗ダイアログを閉じる
                dismissDialog(DialogId.PROGRESS_CHECK_MAP);
            }
        };

        worker.start();
    }

    /**
     * 地図更新状態に応じた処理を行う。
     *
     */
    private void checkUpdateStatus() {

        // アプリの更新が必要な場合
        if (mUpdInfo.iUpdateStatus == 5) {
            // Status is mapped in order: 5 asks for an app update, 4 and 3 report missing map
            // data, 2 asks for a map update, 1 starts initialization at once, and any other value
            // first checks Google Play services.
            showDialog(DialogId.NEED_APP_UPDATE);
        // 地図データが使用できない場合
        } else if (mUpdInfo.iUpdateStatus == 4) {
            showDialog(DialogId.NO_MAP_DATA);
        } else if (mUpdInfo.iUpdateStatus == 3) {
            showDialog(DialogId.NO_MAP_DATA);
        // 地図更新が必要な場合
        } else if (mUpdInfo.iUpdateStatus == 2) {
            showDialog(DialogId.NEED_MAP_UPDATE);
        } else if (mUpdInfo.iUpdateStatus == 1) {
            // Status 1 goes straight to initialization and skips the Play services check that the
            // final branch performs.
            startInitialize();
        } else {
            // Any other status requires Play services. A user-recoverable error other than
            // SERVICE_INVALID shows the library's resolution dialog, and cancelling it still
            // continues into startInitialize. Other errors show GOOGLE_PLAY_SERVICES_INVALID,
            // whose close button also continues. SUCCESS goes straight on.
            int resultCode = GCMManager.getInstance().checkPlayServices();
            if (resultCode != ConnectionResult.SUCCESS ) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)
                        && resultCode != ConnectionResult.SERVICE_INVALID) {
                    // REQUEST_GOOGLE_PLAY routes the resolution result to onActivityResult, which
                    // starts initialization whatever the result code is.
                    GooglePlayServicesUtil.getErrorDialog(
                            resultCode
                            , this
                            , REQUEST_GOOGLE_PLAY
                            , new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    startInitialize();

                                }
                            }
                    ).show();
                    }
                else {
                    showDialog(DialogId.GOOGLE_PLAY_SERVICES_INVALID);
                }
            }
            else {
                startInitialize();
            }
        }
    }

    /**
     * 初期化を開始する。
     *
     */
    private void startInitialize() {
        // 地図データ格納ルートフォルダからパスを取得する。
        // NaviCoreの状態取得時は進捗ダイアログを表示する
        showDialog(DialogId.PROGRESS_INITIALIZE);

        // The map data path is the APP_FOLDER_PATH preference joined with the fixed child Map/JPN.
        // It is passed to initNavi together with the region.
        String mapPath = new File(
                Preferences.getInstance().getString(Preferences.Key.APP_FOLDER_PATH)
                , "Map/JPN"
                ).toString();

        LogUtil.log(1, "Navi Map _Path:" + mapPath);

        // The region is fixed at 1 here. initialized passes the same field to GC_DM_SetRegion, so
        // the engine start and the region setting agree.
        mRegion = 1;

        // チャットサービス起動 (地図のチェック・ダウンロード後、トークDBの地域が決まってから)
        ChatServiceController.getInstance().startChatService();

        if (mapPath.equals("")) {
            showDialog(DialogId.EXIT_APP);
        } else {
            // Each terminal state posts its MessageId and then removes the listener itself, so one
            // registration forwards one terminal outcome. Non-terminal states fall to default and
            // keep the listener attached.
            NaviCoreStateChangeEventListener naviCoreListener = new NaviCoreStateChangeEventListener() {

                @Override
                public void onNaviCoreStateChange(
                        NaviCoreState state
                      , int reason) {
                    LogUtil.log(1, "state: " + state);

                    switch (state) {
                    case UNINITIALIZED:
                        // ナビ初期化NG
                        mErrorCode = reason;
                        mInnerHandler.sendEmptyMessage(MessageId.INITIALIZE_FALIED);
                        NfxManager.getInstance().removeNaviCoreStateChangeListener(this);
                        break;
                    case INITIALIZED:
                        // ナビ初期化OK
                        mInnerHandler.sendEmptyMessage(MessageId.INITIALIZED);
                        NfxManager.getInstance().removeNaviCoreStateChangeListener(this);
                        break;
                    case ALREADY_INITIALIZED:
                        // ナビ初期化OK
                        mInnerHandler.sendEmptyMessage(MessageId.ALREADY_INITIALIZED);
                        NfxManager.getInstance().removeNaviCoreStateChangeListener(this);
                        break;
                    default:
                        break;
                    }
                }

            };

            // The listener is added before initNavi and startNavi run, so a state change reported
            // during either call still reaches it.
            NfxManager.getInstance().addNaviCoreStateChangeListener(naviCoreListener);

            NfxManager.getInstance().initNavi(mapPath, mRegion);

            File locatorDataDir = new File(NfxManager.getInstance()
                                         .getNfxSetting().getLocatorDataPath());
            // Without the locator data directory, startNavi is not called and failure is reported
            // at once instead of waiting three seconds for the watchdog. initNavi has already run
            // at this point.
            if (!locatorDataDir.exists()) {
                // 対象Dirが無いので待つのは無駄
                mInnerHandler.sendEmptyMessage(MessageId.INITIALIZE_FALIED);
            } else {
                // This Handler binds to the calling thread's looper; startInitialize is reached
                // from dialog clicks, callbacks and onActivityResult. After 3 × 1000 ms the task
                // reports failure unless initialized has removed it first.
                mNfxTimerHandler = new Handler();
                mNfxForceStopTask = new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log(1, "mNfxForceStopTask Stop");
                        mInnerHandler.sendEmptyMessage(MessageId.INITIALIZE_FALIED);
                        NfxManager.getInstance().removeNaviCoreStateChangeListener(naviCoreListener);
                    }
                };
                mNfxTimerHandler.postDelayed(mNfxForceStopTask, 3 * 1000); // 3秒
                // startNavi is called only after the watchdog has been posted. So even a start
                // that never reports a state ends in INITIALIZE_FALIED after three seconds.
                NfxManager.getInstance().startNavi();
            }
        }

    }

    /**
     * ダイアログ作成
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        // The framework calls this the first time each id is shown and caches the returned dialog
        // for later showDialog calls. Text built here, such as the hex error code, therefore
        // reflects the state at first display. An id not listed returns null.
        Dialog dlg = null;
        switch (id) {
        case DialogId.EXIT_APP:
            // アプリ終了ダイアログ
            dlg = buildNonBootableAlertDialog(getString(R.string.msg_massage_app_finish));
            break;
        case DialogId.COMFIRM_EXIT_APP:
            // アプリ終了確認ダイアログ
            dlg = CmnDialog.buildComfirmExitAppDialog(SignInActivity.this);
            break;
        case DialogId.VALIDATE_STARTING_ERROR:
            // アプリケーションエラーダイアログ
            dlg = buildNonBootableAlertDialog(getString(R.string.dlg_massage_application_error) + " (" + Integer.toHexString(mErrorCode) + ")");
            break;
        case DialogId.CORRESPONDENCE_FAILED:
            // 対応エラーダイアログ
            dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_correspondence_failed), R.string.dlg_title_error);
            break;
        case DialogId.SERVER_STOPED:
            // サーバー停止ダイアログ
            dlg = buildNonBootableAlertDialog(getString(R.string.dlg_massage_server_stopped));
            break;
        case DialogId.REGISTRATIONID_FAILED:
            // RegistrationID取得失敗ダイアログ
            dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_registrationid_failed), R.string.dlg_title_confirm);
            break;
        case DialogId.GOOGLE_PLAY_SERVICES_INVALID:
            // GooglePlayServiceエラー
            dlg = buildGooglePlayServicesErrorAlertDialog(getString(R.string.dlg_massage_googleplayfailed), R.string.dlg_title_confirm);
            break;
        case DialogId.PROGRESS_INITIALIZE:
            // 初期化処理中進捗ダイアログ
            dlg = buildProgressDialog();
            break;
        case DialogId.MAP_UPDATE:
            // 地図更新確認ダイアログ
            dlg = buildMapUpdateAlertDialog();
            break;
        case DialogId.NEED_MAP_UPDATE:
            // 地図更新必要ダイアログ
            dlg = buildNeedMapUpdateAlertDialog();
            break;
        case DialogId.COMFIRM_CANCEL_MAP_UPDATE:
            // 地図更新中止確認ダイアログ
            dlg = buildComfirmCancelMapUpdateDialog();
            break;
        case DialogId.RETRY_CHECK_MAP_UPDATE:
            // 地図更新状態再チェックポップアップ
            dlg = buildRetryCheckMapUpdateDialog();
            break;
        case DialogId.PROGRESS_CHECK_MAP:
            // 地図更新チェック中進捗ダイアログ
            dlg = buildProgressDialog();
            break;
        case DialogId.NEED_APP_UPDATE:
            // アプリ更新必要ダイアログ
            dlg = buildNeedAppUpateDialog();
            break;
        case DialogId.NO_MAP_DATA:
            // 地図データなしダイアログ
            dlg = buildNeedMapDownloadAlertDialog();
            break;
        case DialogId.COMFIRM_CANCEL_RETRY:
            // 地図再ダウンロード確認ポップアップ
            dlg = buildComfirmCancelRetryDialog();
            break;
        case DialogId.AGREEMENT_CANCEL:
            // 同意取消し
            dlg = buildAgreementCancelDialog(new SignInBundleWrapper(args));
            break;
        case DialogId.START_CREATE_OAUTH_USER:
            // OAuth ユーザー作成、処理開始。
            dlg = buildStartCreateOAuthUser(new SignInBundleWrapper(args));
            break;
        default:
            break;
        }
        return dlg;
    }

    /**
     * Non-cancelable spinner shared by both progress ids; Back cannot close it while the engine is
     * working.
     */
    private Dialog buildProgressDialog() {
        Dialog pdlg = CmnDialog.buildProgressBarDialog(SignInActivity.this);
        pdlg.setCancelable(false);   //   false にすることで、戻るボタン機能を無効

        return pdlg;
    }

    /**
     * エラー発生時のダイアログを生成する。
     * 使用する
     * @param message ダイアログのメッセージ
     * @return アラートダイアログ
     */
    private Dialog buildNonBootableAlertDialog(final String message) {
        // Non-cancelable error dialog whose only button ends the process through
        // finalizeWithSystemExit. It is used wherever start-up cannot continue.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dlg_title_error)
                .setMessage(message)
                .setPositiveButton(R.string.btn_check
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CmnUtil.finalizeWithSystemExit(SignInActivity.this);
                            }
                        }
                        )
                .create();
    }

    /**
     * Error dialog whose button only cancels the dialog, leaving the sign-in flow wherever it was.
     */
    private Dialog buildErrorAlertDialog(String message,int title){
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_close
                                 , new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                }
                )
                .create();
    }

    /**
     * Like the plain error dialog, but closing it continues into startInitialize, so an invalid
     * Play services state does not stop start-up.
     */
    private Dialog buildGooglePlayServicesErrorAlertDialog(String message,int title){
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_close
                        , new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.cancel();
                                startInitialize();
                            }
                        }
                )
                .create();
    }


    /**
     * アプリ更新必要の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildNeedAppUpateDialog() {
        // Yes opens Google Play through ScreenMoveUtil and then ends the process. No shows
        // EXIT_APP, whose button also ends it, so both answers lead to exit.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setMessage(getString(R.string.msg_need_app_update))
                .setPositiveButton(R.string.btn_yes
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Google Play起動
                                ScreenMoveUtil.startGooglePlay(SignInActivity.this);
                                CmnUtil.finalizeWithSystemExit(SignInActivity.this);
                            }
                        }
                )
                .setNegativeButton(R.string.btn_no
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog
                                              , int which) {
                                showDialog(DialogId.EXIT_APP);
                            }
                        }
                )
                .create();
    }

    /**
     * 地図が存在しない場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildNeedMapDownloadAlertDialog() {
        // OK opens region selection with REQUEST_CODE_DOWNLOAD, whose result decides what happens
        // next. Cancel shows the quit confirmation, and answering No there re-runs
        // checkUpdateStatus, which brings this prompt back.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setMessage(getString(R.string.msg_could_not_start_no_map))
                .setPositiveButton(R.string.btn_check
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.startActivityForResult(SignInActivity.this
                                        , SelectDownloadRegionActivity.class
                                        , REQUEST_CODE_DOWNLOAD);
                            }
                        }
                )
                .setNegativeButton(R.string.btn_cancel
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog
                                              , int which) {
                                showDialog(DialogId.COMFIRM_CANCEL_MAP_UPDATE);
                            }
                        }
                )
                .create();
    }

    /**
     * 地図更新必要の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildNeedMapUpdateAlertDialog() {
        // OK opens the area download screen with the region code, path, temp file size and import
        // size from the last check held in mUpdInfo. Cancel leads to the same quit confirmation
        // used when map data is missing.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setMessage(getString(R.string.msg_need_map_update))
                .setPositiveButton(R.string.btn_check
                                 , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 地図更新を行う
                                        SelectDownloadAreaActivity.startActivityForResult(SignInActivity.this
                                                                                        , mUpdInfo.strRegionCode
                                                                                        , mUpdInfo.strPath
                                                                                        , mUpdInfo.iTempFileSize
                                                                                        , mUpdInfo.iImportSize
                                                                                        , REQUEST_CODE_DOWNLOAD);
                                    }
                                })
                .setNegativeButton(R.string.btn_cancel
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog
                                              , int which) {
                                showDialog(DialogId.COMFIRM_CANCEL_MAP_UPDATE);
                            }
                        }
                )
                .create();
    }

    /**
     * 地図更新確認の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildMapUpdateAlertDialog() {
        // Yes opens area selection for a map download under REQUEST_CODE_DOWNLOAD. No skips the
        // update and starts initialization directly.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_menu_generic)
                .setMessage(getString(R.string.msg_map_update))
                .setPositiveButton(R.string.btn_yes
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 地図更新を行う
                                CommonUtil.startActivityForResult(SignInActivity.this
                                                                , SelectDownloadAreaActivity.class
                                                                , REQUEST_CODE_DOWNLOAD);
                            }
                        }
                )
                .setNegativeButton(R.string.btn_no
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog
                                              , int which) {
                                startInitialize();
                            }
                        }
                )
                .create();
    }

    /**
     * 地図更新中断確認の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildComfirmCancelMapUpdateDialog() {
        // Quit confirmation after a map prompt is declined. No re-evaluates the stored mUpdInfo
        // through checkUpdateStatus without a new engine query; Yes ends the process. The search
        // key is consumed so it has no effect while this dialog is open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(R.string.dlg_title_confirm_finish);
        builder.setMessage(R.string.msg_confirm_app_finish);
        builder.setNegativeButton(R.string.btn_no
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        checkUpdateStatus();
                    }
                }
                );
        builder.setPositiveButton(R.string.btn_yes
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CmnUtil.finalizeWithSystemExit(SignInActivity.this);
                    }
                }
                );

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                    return true;
                }
                return false;
            }
        });

        return builder.create();
    }

    /**
     * 地図更新チェック再試行確認の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildRetryCheckMapUpdateDialog() {
        // Shown when the map check call returns non-zero. Yes runs a new checkMapUpdate with its
        // own spinner. No opens a quit confirmation whose No returns here, so the user moves
        // between the two dialogs until retrying or quitting.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle(R.string.dlg_title_error);
        builder.setMessage(R.string.msg_need_retry_check_map);
        builder.setPositiveButton(R.string.btn_yes
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        checkMapUpdate();
                    }
                }
                );
        builder.setNegativeButton(R.string.btn_no
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // アプリ終了確認ダイアログ
                        showDialog(DialogId.COMFIRM_CANCEL_RETRY);
                    }
                }
                );

        return builder.create();
    }

    /*
     * 地図再ダウンロード中断確認の場合の表示
     *
     * @return アラートダイアログ
     */
    private Dialog buildComfirmCancelRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.dlg_title_confirm_finish);
        builder.setMessage(R.string.msg_confirm_app_finish);
        builder.setNegativeButton(R.string.btn_no
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        showDialog(DialogId.RETRY_CHECK_MAP_UPDATE);
                    }
                }
                );
        builder.setPositiveButton(R.string.btn_yes
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CmnUtil.finalizeWithSystemExit(SignInActivity.this);
                    }
                }
                );

        builder.setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener());

        return builder.create();
    }

    private Dialog buildAgreementCancelDialog(final SignInBundleWrapper signInBundleWrapper) {
        // A null wrapper gets the fatal application-error dialog instead of the quit confirmation.
        if (signInBundleWrapper == null) {
            LogUtil.log(4, "signInBundle is required.");
            return buildNonBootableAlertDialog(getString(R.string.dlg_massage_application_error));
        }

        // A bundle that is neither auto sign-in nor OAuth is treated as the ID/password path.
        // Declining to quit returns to that dialog with a new wrapper around the bundle; other
        // bundles go back to the account chooser.
        boolean wismobi = !signInBundleWrapper.isAutoSignIn() && !signInBundleWrapper.isOAuthAccount();

        final int message = wismobi ? R.string.msg_confirm_app_finish : R.string.msg_confirm_app_finish;
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.dlg_title_confirm_finish)
                .setMessage(message)
                .setNegativeButton(R.string.btn_no
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (wismobi) {
                                    moveWismobiSignIn(new SignInBundleWrapper(signInBundleWrapper.getBundle()));
                                } else {
                                    moveSelectSignIn();
                                }
                            }
                        }
                        )
                .setPositiveButton(R.string.btn_yes
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming stores the service agreement as not accepted. It
                                // stops BeaconMonitoringService if CmnUtil reports it running, and
                                // then ends the process.
                                Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, false);

                                // Intentを使ってサービスを停止する
                                if (CmnUtil.isServiceRunning(SignInActivity.this, BeaconMonitoringService.class)) {
                                    Intent intent = new Intent(SignInActivity.this, BeaconMonitoringService.class);
                                    stopService(intent);
                                }

                                CmnUtil.finalizeWithSystemExit(SignInActivity.this);
                            }
                        }
                        )
                .setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
                .create();
    }

    private Dialog buildStartCreateOAuthUser(final SignInBundleWrapper signInBundleWrapper) {
        // Only an OAuth bundle is accepted; a null or non-OAuth wrapper gets the fatal
        // application-error dialog.
        if (signInBundleWrapper == null || !signInBundleWrapper.isOAuthAccount()) {
            LogUtil.log(4, "signInBundle is required.");
            return buildNonBootableAlertDialog(getString(R.string.dlg_massage_application_error));
        }

        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dlg_title_confirm)
                .setMessage(R.string.dlg_message_create_oauth_user_start)
                .setPositiveButton(R.string.btn_continue
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue passes the OAuth bundle to the service agreement
                                // screen. The dialog is non-cancelable and has no other button, so
                                // this is its only way out.
                                ScreenMoveUtil.startServiceAgreementActivityForResult(
                                        SignInActivity.this
                                        , false
                                        , signInBundleWrapper.getBundle());
                            }
                        }
                        )
                .setOnKeyListener(CommonUtil.getDlSearchKeyInvalidListener())
                .create();
    }

    /**
     * onActivityResult コールバック
     */
    @Override
    protected void onActivityResult(
            int requestCode   // リクエストコード
          , int resultCode    // 処理結果コード
          , Intent data) {    // 呼出元からの戻り値など

        LogUtil.log(1, "requestCode：" + requestCode + " resultCode：" + resultCode);

        // Calling super first lets FragmentActivity deliver results that were started by its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_DOWNLOAD:
                /*******************************
                 * 地図更新DL画面呼出後の処理
                 *******************************/
                // 正常終了の場合
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful download, the same Play services check used in
                    // checkUpdateStatus runs before initialization.
                    int ret = GCMManager.getInstance().checkPlayServices();
                    if (ret != ConnectionResult.SUCCESS ) {
                        if (GooglePlayServicesUtil.isUserRecoverableError(ret)
                                && ret != ConnectionResult.SERVICE_INVALID) {
                            GooglePlayServicesUtil.getErrorDialog(
                                    ret
                                  , this
                                  , REQUEST_GOOGLE_PLAY
                                  , new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            startInitialize();
                                        }
                                    }
                            ).show();
                        }
                        else {
                            showDialog(DialogId.GOOGLE_PLAY_SERVICES_INVALID);
                        }
                    }
                    else {
                        startInitialize();
                    }
                    // 戻る処理
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Cancelling the download is handled as a sign-out: the engine session is
                    // logged out and the sign-in status set to 1. The configuration saved in
                    // onCreate is then passed back to updateConfiguration before a sign-in screen
                    // is reopened.
                    SMCComAccess.getInstance().GC_SCC_Logout();

                    // サインイン状態変更
                    ApplicationStatus.getInstance().setSignInStatus(1);

                    LogUtil.log(1, "ログアウト");
                    Resources resources = getResources();
                    resources.updateConfiguration(mDefaultConfig, null);

                    SignInBundleWrapper signInBundle = loadPreferenceToBundle();
                    signInBundle.setRegistrationId(mRegistrationId);

                    // A bundle rebuilt from preferences decides the way back: OAuth accounts
                    // return to the account chooser, and others to the ID/password dialog
                    // prefilled with the saved values.
                    if (signInBundle.isOAuthAccount()) {
                        moveSelectSignIn();
                    } else {
                        moveWismobiSignIn(signInBundle);
                    }
                    // 不明時の場合
                } else {
                    // Any result other than OK or CANCELED from the download screens ends the
                    // process.
                    CmnUtil.finalizeWithSystemExit(this);
                }
                break;
            // Reached after the Play services resolution dialog. Initialization starts whether or
            // not the user resolved the problem.
            case REQUEST_GOOGLE_PLAY:
                /*******************************
                 * GooglePlayServicesの更新
                 *******************************/
                startInitialize();
                break;
            // An attached sign-in process dialog takes the agreement result itself through
            // backfromServiceAgreement. Only when none is attached does this activity route the
            // result.
            case 3:
                /*******************************
                 * 利用規約画面呼出後の処理
                 *******************************/

                SignInProcessDialogFragment mSignInProcessDialog
                        = (SignInProcessDialogFragment) this.getSupportFragmentManager()
                                .findFragmentByTag(SignInProcessDialogFragment.TAG);
                if (mSignInProcessDialog != null) {
                    mSignInProcessDialog.backfromServiceAgreement(resultCode);
                } else {
                    // RESULT_OK also needs a returned intent, and OAuth bundles resume sign-in
                    // while others reopen the ID/password dialog. OK without data falls to the
                    // last branch and shows EXIT_APP. 1002 ends the process, and CANCELED returns
                    // to the account chooser.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // 利用規約に同意した場合
                        SignInBundleWrapper signInBundle = new SignInBundleWrapper(
                                data.getBundleExtra("sign.sign_in_bundle")
                                );
                        if (signInBundle.isOAuthAccount()) {
                            moveSignInProcess(signInBundle);
                        } else {
                            moveWismobiSignIn(signInBundle);
                        }
                    } else if (resultCode == 1002) {
                        // 終了
                        CmnUtil.finalizeWithSystemExit(this);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // 戻る
                        moveSelectSignIn();
                    } else {
                        LogUtil.log(4, "Intent data is required.");
                        showDialog(DialogId.EXIT_APP);
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * ナビ初期化処理
     */
    private void initialized(Message msg) {
        // 強制停止タイマーを解除する
        if (mNfxTimerHandler != null) {
            // The pending watchdog is cancelled before anything else, so it cannot later report a
            // failure after this outcome has been handled.
            if (mNfxForceStopTask != null) {
                mNfxTimerHandler.removeCallbacks(mNfxForceStopTask);
                mNfxForceStopTask = null;
            }
            mNfxTimerHandler = null;
        }
        // INITIALIZE_FALIED shows the start-up error dialog. INITIALIZED and ALREADY_INITIALIZED
        // both configure the engine and finish start-up.
        if (msg.what == MessageId.INITIALIZE_FALIED) {
            // 初期化異常エラーダイアログの表示
            showDialog(DialogId.VALIDATE_STARTING_ERROR);
        } else {

            // プローブトレースDebuglogフラグ設定
            ApiSet.GC_LOC_SetSaveTracksFlag(Preferences.getInstance().getBoolean(getString(R.string.key_probe_trabel_log)));

            // Debug画面表示フラグ設定
            ApiSet.GC_DBG_SetDebugInfoOnSurface(
                Preferences.getInstance()
                    .getBoolean( getString( R.string.key_debug_disp_info )
                               , false
                               )
            );

            // region設定
            ApiSet.GC_DM_SetRegion(mRegion);

            // 言語設定
            Locale locale = ApplicationStatus.getInstance().getLanguageSetting();
            // English 言語設定
            int langInfo = 2;
            // Locale.equals compares language, country and variant, so language code 2 is sent
            // only for a setting equal to Locale.ENGLISH; every other locale sends 1.
            if (!locale.equals(Locale.ENGLISH)) {
                // Japanese 言語設定
                langInfo = 1;
            }
            ApiSet.GC_DM_SetLanguage(langInfo);

            // 使用場面情報設定
            int sceen = Preferences.getInstance().getInt(Preferences.Key.USE_SCEEN, 1);
            // The usage scene is sent as the vehicle type and defaults to 1 when it has never been
            // stored.
            ApiSet.GC_LOC_SetVehicleType(sceen);

            // 通知からアプリ起動の場合、当該画面への遷移処理を行わせる。
            Intent intentInfo = getIntent();
            // A launch from a notification keeps notification_type, which startHomeActivity
            // forwards. For "talk", the chat rooms are rebuilt with the unread room numbers
            // carried by the intent.
            mNotificationType = intentInfo.getStringExtra("notification_type");
            if (mNotificationType != null) {
                // トーク遷移
                if (mNotificationType.equals("talk")) {
                    mUnReadroomNoList = intentInfo.getStringArrayListExtra("unread_roomno");
                    if (mUnReadroomNoList != null) {
                        roomInit(mUnReadroomNoList, true);
                    } else {
                        roomInit(mUnReadroomNoList, true);
                    }
                }
            }

            //サービスとの連携
            AliveNotificationServiceController.getInstance().startService(getApplicationContext());

            // Cookies are removed through the application context after the alive-notification
            // service starts and before the hand-off.
            CmnUtil.removeAllCookie(getApplicationContext());

            // 初回ログイン（初期化）完了
            mHasInit = true;

            // Start-up is complete. The next screen is launched now if the activity is resumed;
            // otherwise onResume launches it.
            if (mIsRunning) {
                startExtAppSdkActivity();
            }
        }
    }

    /**
     * おくだけプッシュ通知の登録を開始する。
     *
     */
    private void registGCM() {
        // Shows the initialization spinner. mGCMRegistCB closes it and opens the home screen when
        // registration finishes.
        showDialog(DialogId.PROGRESS_INITIALIZE);
        GCMManager.getInstance().registNotificationSetting(mGCMRegistCB);
    }

    /**
     *  RegistrationIDを取得するタスク
     */
    private class GetRegistrationIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Called on the main thread from onPostExecute; when it is null the token is discarded.
         */
        private GetRegistrationIdCallback mCallback = null;

        public GetRegistrationIdTask(GetRegistrationIdCallback callback) {
            mCallback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // RegistrationIDを取得
            InstanceID instanceID = InstanceID.getInstance(SignInActivity.this.getApplicationContext());
            String strProjectNo   = "YOUR_GCM_SENDER_ID";
            // getToken with the "GCM" scope blocks, which is why it runs in doInBackground. On
            // IOException the stack trace is printed and the initial empty string is returned, so
            // the callback still runs.
            String registrationId = "";
            try {
                registrationId = instanceID.getToken(strProjectNo, "GCM", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return registrationId;
        }

        @Override
        protected void onPostExecute(String registrationId) {
            if (mCallback != null) {
                mCallback.postExecute(registrationId);
            }
        }
    }

    /**
     * Receives the token on the main thread once GetRegistrationIdTask completes.
     */
    public static interface GetRegistrationIdCallback {
        void postExecute(String registrationId);
    }

    /**
     *  Homeへ　画面遷移を行う
     */
    private void startHomeActivity() {
        // Opens HomeMainActivity with fixed plan and navigation-state extras, plus the
        // notification type for notification launches. It then closes the spinner, disables the
        // transition animation and finishes this activity.
        Intent intent = new Intent(SignInActivity.this, HomeMainActivity.class);

        intent.putExtra("main_map_activity_create_plan", 0);
        intent.putExtra("navi_state", 1);
        if (mNotificationType != null) {
            intent.putExtra("notification_type", mNotificationType);
        }
        startActivity(intent);
        dismissDialog(DialogId.PROGRESS_INITIALIZE);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * トークルームの初期化
     *
     * @param unReadRoomNo 未読room No
     * @param isRelogin 再ログインフラグ
     */
    private void roomInit(ArrayList<String> unReadRoomNo, boolean isRelogin) {
        // Rebuilds the local chat state. The user and room-link tables are cleared, the room
        // manager is reinitialized and its unread list reset. Each given room number is then
        // updated through updataChatInfoRoom; a null list skips that loop. Ends by marking the
        // application as initialized.
        ChatDbManager.getInstance().deleteAllUser();
        ChatDbManager.getInstance().deleteAllRoomLinkUser();
        RoomManager.getInstance().initialize(getApplicationContext(), isRelogin);
        RoomManager.getInstance().setUnreadRoomNo(null);
        if (unReadRoomNo != null) {

            for (String roomNo : unReadRoomNo) {
                ChatManager.getInstance().updataChatInfoRoom(roomNo, false, false);
            }
        }
        ApplicationStatus.getInstance().setInitialized(true);
    }

    // ========================================================================
    // Callback
    // ========================================================================

    // ------------------------------------------------------------------------
    // AppDescriptionListener
    // ------------------------------------------------------------------------

    @Override
    public void onAppDescriptionSucceeded() {
        // Finishing the app description leads to the account chooser; cancelling it asks whether
        // to quit.
        moveSelectSignIn();
    }

    @Override
    public void onAppDescriptionCancel() {
        showDialog(DialogId.COMFIRM_EXIT_APP);
    }

    /**
     * Shows the description dialog pointed at a page bundled in the assets, under the fragment tag
     * app_description.
     */
    public void onMoveAppDescription() {
        AppDescriptionDialogFragment appDescriptionDialog
                = new AppDescriptionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(
                "app_description_url"
                , "file:///android_asset/sample_app_description.html");
        appDescriptionDialog.setArguments(bundle);
        appDescriptionDialog.show(this.getSupportFragmentManager(), "app_description");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Receives the result of the OAuth link screen. Integer.MIN_VALUE is the fallback, so a
        // missing result value can never equal RESULT_OK (-1).
        super.onNewIntent(intent);
        LogUtil.log(1, "call");

        SignInBundleWrapper signInBundleWrapper = null;

        // OAuth 連携結果の受け取り
        if (intent != null
         && intent.getExtras() != null
         && intent.getExtras().containsKey("sign.oauth_link_result")) {

            if (intent.getIntExtra("sign.oauth_link_result", Integer.MIN_VALUE) == RESULT_OK) {
                if (intent.getExtras().containsKey("sign.sign_in_bundle")) {
                    signInBundleWrapper
                                = new SignInBundleWrapper(intent.getBundleExtra("sign.sign_in_bundle"));

                    // Acts only on a complete OAuth bundle that carries a mail address. Status 0
                    // asks to create a user, removing the cached dialog first so the new bundle is
                    // used, and status 1 starts sign-in. Any other status, or a failed check,
                    // falls through to the account chooser.
                    if (signInBundleWrapper.hasValidSignInParameters()
                            && signInBundleWrapper.isOAuthAccount()
                            && !CommonUtil.isNullString(signInBundleWrapper.getOAuthMailAddress())) {

                        switch (signInBundleWrapper.getOAuthRegisterStatus()) {
                        case 0:    // unregister
                            removeDialog(DialogId.START_CREATE_OAUTH_USER);
                            showDialog(DialogId.START_CREATE_OAUTH_USER, signInBundleWrapper.getBundle());
                            return;
                        case 1:    // registered
                            // サインイン開始
                            moveSignInProcess(signInBundleWrapper);
                            return;
                        default:
                            break;
                        }

                    }
                }
            }

            moveSelectSignIn();

        } else {
            // A new intent without the OAuth result key is not expected here and ends in EXIT_APP.
            LogUtil.log(4, "unknown calling.");
            showDialog(DialogId.EXIT_APP);
        }
    }

    // ------------------------------------------------------------------------
    // RequestOAuthUrlDialogFragment
    // ------------------------------------------------------------------------

    @Override
    public RequestOAuthUrlDialogFragmentCallback getRequestOAuthUrlDialogFragmentCallback() {
        // A new callback object is built for each request. Success opens the OAuth link screen
        // with the service id, URL, session and key; failure returns to the account chooser.
        return new RequestOAuthUrlDialogFragmentCallback() {
            @Override
            public void onRequestOauthUrlSuccess(String serviceId, String url, String session, PrivateKey privateKey) {
                ScreenMoveUtil.startOAuthLinkActivity(
                        SignInActivity.this
                    , serviceId
                    , url
                    , session
                    , privateKey
                );
            }

            @Override
            public void onRequestOauthUrlFailed() {
                moveSelectSignIn();
            }

        };
    }

    // ------------------------------------------------------------------------
    // SelectAccountDialogFragment
    // ------------------------------------------------------------------------

    @Override
    public SelectAccountDialogFragmentCallback getSelectAccountDialogFragmentCallback() {

        return new SelectAccountDialogFragmentCallback() {

            @Override
            public void onSignInWithWismobi() {
                SignInBundleWrapper signInBundleWrappper = loadPreferenceToBundle();
                signInBundleWrappper.setRegistrationId(mRegistrationId);

                // The ID/password dialog is prefilled from preferences, but the password is set to
                // null, so the user enters it again.
                signInBundleWrappper.setPassword(null);
                moveWismobiSignIn(signInBundleWrappper);
            }

            @Override
            public void onSignInWithOAuth(String serviceId) {
                moveRequestOAuthUrl(serviceId);
            }

            @Override
            public void onNoSignIn() {
                // Continuing without sign-in goes straight to engine initialization, skipping the
                // map update check.
                startInitialize();
            }

            @Override
            public void onCreateWismobiAccount() {
                // Account creation opens the service agreement screen with no bundle; its result
                // comes back through onActivityResult.
                ScreenMoveUtil.startServiceAgreementActivityForResult(SignInActivity.this, false, null);
            }

            @Override
            public void onAppFinish() {
                showDialog(DialogId.COMFIRM_EXIT_APP);
            }
        };
    }

    // ------------------------------------------------------------------------
    // TwoButtonDialogFragment
    // ------------------------------------------------------------------------

    @Override
    public TwoButtonDialogFragmentCallback getTwoButtonDialogFragmentCallback(int requestCode) {

        TwoButtonDialogFragmentCallback callback = null;

        // Only REQUEST_OAUTH_URL_RETRY is known, and only while the OAuth request fragment is
        // attached. If that fragment is missing, the case falls through to default, which shows
        // EXIT_APP and returns null.
        switch (requestCode) {
        case REQUEST_OAUTH_URL_RETRY:
            RequestOAuthUrlDialogFragment fragment = (RequestOAuthUrlDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(RequestOAuthUrlDialogFragment.TAG);
            if (fragment != null) {
                callback = fragment.getRequestOAuthUrlRetryCallback();
                break;
            }
            // フラグメントが無い場合は未定義として扱う
        default:
            LogUtil.log(4, "undefined request code.");
            showDialog(DialogId.EXIT_APP);
            callback = null;
            break;
        }

        return callback;
    }

    // ------------------------------------------------------------------------
    // SignInProcessDialogFragment
    // ------------------------------------------------------------------------

    @Override
    public SignInProcessDialogFragmentCallback getSignInProcessDialogFragmentCallback() {

        return new SignInProcessDialogFragmentCallback() {

            @Override
            public void onSignInSucceeded() {

                // On success, the app's language setting is applied to a new Configuration built
                // from the saved one, and Resources are updated only when the locale differs. The
                // map update check then starts.
                Resources resources = getResources();
                Configuration	config	= new Configuration( mDefaultConfig );
                Locale language			= ApplicationStatus.getInstance().getLanguageSetting();

                if( ! config.locale.equals( language ) ) {
                    config.locale	= language;
                    resources.updateConfiguration( config, null );
                }

                checkMapUpdate();
            }

            @Override
            public void onSignInFailed(Bundle signInBundle) {
                if (signInBundle != null) {
                    SignInBundleWrapper signInBundleWrapper
                            = new SignInBundleWrapper(signInBundle);

                    // OAuth or auto sign-in failures re-show the process dialog with the same
                    // bundle. Manual ID/password failures reopen that dialog with the bundle, and
                    // a null bundle is fatal.
                    if (signInBundleWrapper.isOAuthAccount() || signInBundleWrapper.isAutoSignIn()) {
                        // サインイン処理を再表示
                        moveSignInProcess(signInBundleWrapper);
                    } else {
                        // WISMO ID 認証画面へ
                        moveWismobiSignIn(new SignInBundleWrapper(signInBundle));
                    }
                } else {
                    LogUtil.log(4, "signInBundle is null.");
                    showDialog(DialogId.EXIT_APP);
                }
            }

            @Override
            public void onOAuthTokenInvalid(Bundle signInBundle) {
                SignInBundleWrapper signInBundleWrapper
                        = new SignInBundleWrapper(signInBundle);
                // An invalid token triggers a new OAuth URL request for the bundle's service id; a
                // non-OAuth bundle is treated as fatal.
                if (signInBundleWrapper.isOAuthAccount()) {
                    moveRequestOAuthUrl(signInBundleWrapper.getOAuthServiceId());
                } else {
                    LogUtil.log(4, "There is no service id in signInBundle.");
                    showDialog(DialogId.EXIT_APP);
                }
            }

            @Override
            public void onNoSignIn() {
                startInitialize();
            }

            @Override
            public void onFatalError() {
                showDialog(DialogId.EXIT_APP);
            }

            @Override
            public void onAgreementCancel(Bundle signInBundle) {
                // Cancelling and going back from the agreement screen both show the same
                // confirmation. Removing the cached dialog first makes onCreateDialog rebuild it
                // with this bundle.
                removeDialog(DialogId.AGREEMENT_CANCEL);
                showDialog(DialogId.AGREEMENT_CANCEL, signInBundle);
            }

            @Override
            public void onAgreementBack(Bundle signInBundle) {
                removeDialog(DialogId.AGREEMENT_CANCEL);
                showDialog(DialogId.AGREEMENT_CANCEL, signInBundle);
            }
        };
    }

    // ------------------------------------------------------------------------
    // WismobiSignInDialogFragment
    // ------------------------------------------------------------------------

    @Override
    public WismobiSignInDialogFragmentCallback getWismobiSignInDialogFragmentCallback() {
        return new WismobiSignInDialogFragmentCallback() {

            @Override
            public void onWismobiSignIn(
                    String userid
                    , String pwd
                    , String corpCode) {
                // Builds a new bundle from the typed credentials and the registration token. Auto
                // sign-in is forced off, so a failed attempt leads onSignInFailed back to this
                // dialog.
                SignInBundleWrapper signInBundle = new SignInBundleWrapper();
                signInBundle.setUserId(userid);
                signInBundle.setPassword(pwd);
                signInBundle.setCorpCode(corpCode);
                signInBundle.setRegistrationId(mRegistrationId);
                signInBundle.setAutoSignIn(false);
                moveSignInProcess(signInBundle);
            }

            @Override
            public void onChangeSignInMethod() {
                moveSelectSignIn();
            }
        };
    }

    // ------------------------------------------------------------------------
    // InnerHandler
    // ------------------------------------------------------------------------

    private static class InnerHandler extends Handler {
        /**
         * A weak reference lets a queued message not keep a finished activity alive; a message
         * that arrives after the activity has been collected is dropped.
         */
        private final WeakReference<SignInActivity> mActivity;

        /**
         * Created by the activity's field initializer, so the handler uses the looper of the
         * thread that constructs the activity, which for activities is the main thread.
         */
        public InnerHandler(SignInActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SignInActivity activity = mActivity.get();
            if (activity != null) {
                // CHECK_MAP_FAILED opens the retry dialog, CHECK_MAP_SUCCEED evaluates mUpdInfo,
                // and all three initialization ids go to initialized.
                switch (msg.what) {
                case MessageId.INITIALIZED:
                    activity.initialized(msg);
                    break;
                case MessageId.INITIALIZE_FALIED:
                    activity.initialized(msg);
                    break;
                case MessageId.ALREADY_INITIALIZED:
                    activity.initialized(msg);
                    break;
                case MessageId.CHECK_MAP_FAILED:
                    activity.showDialog(DialogId.RETRY_CHECK_MAP_UPDATE);
                    break;
                case MessageId.CHECK_MAP_SUCCEED:
                    activity.checkUpdateStatus();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
