/*
 * Hosts a Cordova WebView for an externally launched package app and ties it to driving diagnosis,
 * the beacon service and the portal session. onCreate checks GPS and then Bluetooth, asking the
 * user to turn each on if needed, and may start driving diagnosis on the way. The flow ends in
 * PackageAsyncTask, which checks the launching package against the package list and whitelist.
 * When that check returns 0, create() prepares the WebView, sets the session cookies on a worker
 * thread and then loads the local top page. SessionTimerTask re-issues the cookies every 50
 * minutes, and listeners on NfxManager stop diagnosis and the beacon service on logout or a move
 * to sign-in.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.beacon.BeaconMonitoringService;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.domain.alive.AliveNotificationServiceController;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.LoginStateChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.ScreenMoveEventListener;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 外部アプリ連携向けのアクティビティ
 */
public class ExtAppSdkActivity extends ExplorerCordovaActivity {

    /**
     * Beaconサービス開始のインテントキー定数
     */
    public static final String IS_BEACON_START = "IsBeaconStart";
    /**
     * パッケージ未確認チェックフラグ
     */
	private static final String PACKAGE_MANAGER = "PackageManager";
    /**
     * 縦画面の文字列
     */
    private static final String PORTRAIT = "Portrait";
    /**
     * 横画面の文字列
     */
    private static final String LANDSCAPE = "Landscape";

    /**
     * クッキー文字列(PHPLaravelSession)
     */
    private static final String SESSION_COOKIE_NAME = "PHPLaravelSession=";
    /**
     * サンプルApp
     */
    private static final String SAMPLEAPP = "SampleApp";

    /**
     * アンケートを示す文字列
     */
    private static final String QUESTIONNAIRE = "questionnaire";

    /**
     * セッション適用時間(ミリ秒)
     * 50分
     */
    private static final int SESSION_TIMER_VALUE = 3000000;

    /**
     * シングルトンオブジェクト
     */
    private static ExtAppSdkActivity extAppSdkactivity = null;

    /**
     * Sessionタイマー
     */
    private Timer mSessionTimer = null;

    /**
     * 破棄済みフラグ(Sessionタイマーと同じロックで参照する)
     */
    private boolean mDestroyed = false;

    /**
     * Created on the thread that builds the activity, which is the main thread. SessionTimerTask
     * posts to it so that setSessionCookie, which shows a dialog, runs on the UI thread rather
     * than on the Timer thread.
     */
    private Handler mHandle = new Handler();

    /**
     * Stays at the user setting unless create() reads "Landscape" or "Portrait" from the
     * ORIENTATION extra. Any other value, or null, leaves it unchanged.
     */
    private int orientationSet = ActivityInfo.SCREEN_ORIENTATION_USER;

    /**
     * The progress dialog shown during a cookie fetch. It is built once and reused; stopProgress
     * only hides it, and onDestroy dismisses it.
     */
    private Dialog mProgressDialog = null;
    /**
     * The same connection object is passed to AliveNotificationServiceController for both binding
     * and unbinding. It is set to null in onDestroy.
     */
    private ServiceConnection mConnection = null;
    private boolean mBound = false; // Aliveサービスのバインド状態

    /**
     * Turns MessageId codes into dialogs on the main thread. It is only created after the
     * initial-activity check in onCreate passes.
     */
    private Handler handle = null;

    /**
     * Request codes for startActivityForResult and requestPermissions, dispatched in
     * onActivityResult. They are a separate numbering from MessageId, so GPS_REQUEST here is 0
     * while MessageId.GPS_REQUEST is 1.
     */
    private static final int GPS_REQUEST = 0;
    private static final int BLT_REQUEST = 1;
    private static final int REQ_PERMISSION_ID = 100;
    /**
     * Records that diagnosis was requested while GPS was off, so that onActivityResult for
     * GPS_REQUEST can start it once GPS is on.
     */
    private boolean startDrivingDiagnosingFlg = false; // 運転診断開始可否Flag

    /**
     * Kept so that onDestroy can unregister them from NfxManager. They stay null if onCreate
     * returned early, which is why onDestroy checks them.
     */
    private ScreenMoveEventListener screenMoveEventListener = null;
    private LoginStateChangeEventListener loginStateChangeEventListener = null;
    /**
     * ハンドラのメッセージID
     */
    private static class MessageId {
        /**
         * Each value is handled by the handler built in onCreate. PACKAGE_ERROR is the only one
         * that carries data: the error text in msg.obj.
         */
        public static final int GPS_REQUEST = 1;
        public static final int PACKAGE_ERROR = 2;
        public static final int LOCATE_PERMISSION_NOPERMITTED = 3;
        public static final int BLT_REQUEST = 4;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the initial activity has not been shown yet, onCreate returns before init().
        // handle, the listeners and mConnection then stay null, and the static instance is not
        // set.
        if(!((ExplorerApplication)getApplication()).getInitialActivityDisplayed()) {
            return; // 最初の画面が表示済みでなければ何もしない
        }
        super.init();
        // Published for getExtAppSdkActivity and cleared in onDestroy.
        extAppSdkactivity =this;

        handle = new Handler(){
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                    case MessageId.PACKAGE_ERROR:
                        showErrorAlertRetryDialog((String)msg.obj);
                        break;
                    case MessageId.GPS_REQUEST:
                        showGpsOnAlertDialog();
                        break;
                    case MessageId.BLT_REQUEST:
                        showBluetoothOnAlertDialog();
                        break;
                    case MessageId.LOCATE_PERMISSION_NOPERMITTED:
                        showPermissionConfirmationDialog();
                        break;
                    default:

                        break;
                    }


                }
            };

        // ExplorerActivityからの画面遷移
        screenMoveEventListener =new ScreenMoveEventListener(){

            @Override
            public void onRequestScreenMove(
                    jp.co.elbelio.smsfv.aa.nfx.model.ScreenMoveEventListener.ScreenMenu screen) {
                LogUtil.log(2, "call");
                switch (screen) {
                case WISMOBI_SIGNIN_ACTIVITY:

                    // Sign-in move: turn off auto sign-in, stop any running diagnosis, clear the
                    // service agreement, stop the beacon service if it is running, then open
                    // sign-in and finish this activity.
                    Preferences.getInstance().putBoolean(Preferences.Key.AUTO_SIGN_IN, false);

                    // Preference.Key.SERVICE_AGREEMENTのtrue/falseによるBeaconサービス休止
                    onStopDrivingDiagnosing();
                    Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, false);

                    if (CmnUtil.isServiceRunning(ExtAppSdkActivity.this, BeaconMonitoringService.class)) {
                        Intent intent = new Intent(ExtAppSdkActivity.this, BeaconMonitoringService.class);
                        stopService(intent);
                    }


                    ScreenMoveUtil.startSignInActivity(ExtAppSdkActivity.this, null, null, true, null);

                    finish();
                    break;
                // Sends the user to the launcher in a new task. This activity is not finished.
                case HOME_SCREEN:
                    Intent intent =
                            new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    break;

                }

            }};
            // Registered once for each onCreate that passes the init check. It is removed in
            // onDestroy.
            NfxManager.getInstance().addScreenMoveEventListener(screenMoveEventListener);

        // ExplorerActivityからログアウトした場合
            loginStateChangeEventListener = new LoginStateChangeEventListener(){

                @Override
                public void onChangeLoginStatus(jp.co.elbelio.smsfv.aa.nfx.model.LoginStateChangeEventListener.LoginState loginState) {
                    LogUtil.log(2, "call");

                    switch (loginState) {
                    // Logout does the same cleanup as the sign-in move, but it neither opens
                    // another screen nor finishes this activity.
                    case LOGOUT:
                        Preferences.getInstance().putBoolean(Preferences.Key.AUTO_SIGN_IN, false);

                        // Preference.Key.SERVICE_AGREEMENTのtrue/falseによるBeaconサービス休止
                        onStopDrivingDiagnosing();
                        Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, false);

                        if (CmnUtil.isServiceRunning(ExtAppSdkActivity.this, BeaconMonitoringService.class)) {
                            Intent intent = new Intent(ExtAppSdkActivity.this, BeaconMonitoringService.class);
                            stopService(intent);
                        }
                        break;
                    default :
                        break;
                    }

                }};
            NfxManager.getInstance().addLoginStateChangeEventListener(loginStateChangeEventListener);


	    // Alive
	    mConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            LogUtil.log(2, "call");
	            // onStopDrivingDiagnosing unbinds only while this flag is true.
	            mBound = true;
	            // Hands the live connection to the controller once the service is connected.
	            AliveNotificationServiceController.getInstance().addBoundActivity(ExtAppSdkActivity.this, mConnection);
	        }
	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	            LogUtil.log(3, "call");
	            mBound = false;
	        }
	    };

		// Beaconサービス開始を指定された場合、運転診断も同時に開始する
        startDrivingDiagnosingFlg = false;
        // Startup flow with GPS on: start diagnosis if IsBeaconStart is true, then ask for
        // Bluetooth or go straight to the package check. With GPS off: remember the request and
        // show the GPS dialog. That dialog and onActivityResult continue the flow to the package
        // check.
        if (isGpsEnabled()) { // GPS ONの場合
            if(getIntent().getBooleanExtra(IS_BEACON_START, false)) {
                startDrivingDiagnosing();
            }
            // The Bluetooth dialog is shown through the handler rather than directly. Either
            // choice in it leads to PackageAsyncTask.
            if (!CmnUtil.isBluetoothEnabled()) {
               handle.sendEmptyMessage(MessageId.BLT_REQUEST);
            } else {
                PackageAsyncTask pkgTask = new PackageAsyncTask(this);
                pkgTask.execute();
            }
        } else { // GPS OFFの場合
            if(getIntent().getBooleanExtra(IS_BEACON_START, false)) {
                startDrivingDiagnosingFlg = true;
            }
            handle.sendEmptyMessage(MessageId.GPS_REQUEST);

        }
    }

    /**
     * Consumes the back key so the user cannot leave with it. Every other key returns false
     * without calling the superclass, so the default Activity key handling is skipped for those
     * keys as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 戻るボタンの機能を無効とする
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return false;
    }

	/**
	 * Runs only from PackageAsyncTask.onPostExecute after a result of 0. It reads the TOPPAGE path
	 * and the ORIENTATION extras from the launch intent.
	 */
	private void create() {
		// アプリ起動時のIntentから資源フォルダのパスを取得
        Intent intent = getIntent();
        String htmlPath = intent.getStringExtra("TOPPAGE");
        String orientation = intent.getStringExtra("ORIENTATION");

        WebView wv = (WebView)appView.getView();
        // Replaces the WebView user agent with the app constant before any page is loaded.
        wv.getSettings().setUserAgentString(Constract.USER_AGENT_VALUE);

        if (appView != null) {
            // Cacheを使用しない
            appView.clearCache(true);
        }

        // Enables cookies and removes all existing ones, so the only cookies present are the three
        // set in setSessionCookie.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeAllCookie();

        final String indexHtml = htmlPath;
        setSessionCookie(true, new SetSessionCookieCallBack() {
            @Override
            public void onFinished() {
                LogUtil.log(1, "file://"+indexHtml);
                ExtAppSdkActivity.super.loadUrl("file://"+indexHtml);
            }
        });

        // Returning false from shouldOverrideUrlLoading keeps every navigation inside this
        // WebView. On an SSL error the user sees an internal-error toast and the activity
        // finishes.
        SystemWebViewClient client = new SystemWebViewClient((SystemWebViewEngine)appView.getEngine()) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	LogUtil.log(0, "IN");
                LogUtil.log(3, "ssl certificate error : " + error.toString());
                Toast.makeText(getApplicationContext(), R.string.dlg_massage_internal_error, Toast.LENGTH_LONG).show();
                finish();
            	LogUtil.log(0, "OUT");
            }

        };
        wv.setWebViewClient(client);
        // Example: ORIENTATION "Landscape" locks landscape, "Portrait" locks portrait, and null
        // keeps SCREEN_ORIENTATION_USER.
        if( LANDSCAPE.equals(orientation) ) {
            this.orientationSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ( PORTRAIT.equals(orientation) ) {
            this.orientationSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        LogUtil.log(1, "orientation Set : " + orientation);
        LogUtil.log(1, "orientation Set : " + orientationSet);
        setRequestedOrientation(orientationSet);

	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Sessionタイマーを停止
        synchronized (this) {
            mDestroyed = true;
            if (mSessionTimer != null) {
                mSessionTimer.cancel();
                mSessionTimer = null;
            }
        }

        // Dismissed here because stopProgress only hides it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        extAppSdkactivity =null;

		// Aliveサービス
        AliveNotificationServiceController.getInstance().unbindActivity(this, mConnection);
        mConnection = null;

		// Each listener is removed only if onCreate registered it.
		if(screenMoveEventListener != null){
		    NfxManager.getInstance().removeScreenMoveEventListenerr(screenMoveEventListener);
		}

		if(loginStateChangeEventListener != null) {
		    NfxManager.getInstance().removeLoginStateChangeEventListener(loginStateChangeEventListener);
		}
	}

    /**
     * セッションクッキーを発行する。
     * 再認証時も、発行済みの場合も再認証にてクッキーを再発行する。
     */
    private void setSessionCookie(final boolean isReAuth, final SetSessionCookieCallBack callback) {
        // Must be called on the UI thread, since it shows a dialog. The cookie fetch itself runs
        // on the worker thread below.
        startProgress();

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // An activity that is finishing gets no cookies and no new timer.
                if (isFinishing()) {
                    return;
                }

                // Sessionタイマーを停止
                if (mSessionTimer != null) {
                    mSessionTimer.cancel();
                    mSessionTimer = null;
                }

                // Sessionクッキーを取得
                StringBuilder strSessionCookie = new StringBuilder();
                // The API writes the session value into the builder; isReAuth is passed straight
                // through.
                SMCComAccess.getInstance().GC_SCC_GetAuthSessionCookie(isReAuth, strSessionCookie);

                // CookieManagerにクッキー情報を設定
                String strDomain = NfxManager.getInstance().getNfxSetting().getPortalDomain();

                LogUtil.log(1, strDomain);
                CookieManager.getInstance().setCookie(strDomain, "sms_lang=ja");
                CookieManager.getInstance().setCookie(strDomain, SESSION_COOKIE_NAME + strSessionCookie.toString());
                CookieManager.getInstance().setCookie(strDomain, "notice_ver=-1");

                // Cookieを同期
                CookieSyncManager.getInstance().sync();

                // Sessionタイマーを開始
                synchronized (ExtAppSdkActivity.this) {
                    // Checked under the lock shared with onDestroy, so no timer is scheduled after
                    // destruction.
                    if (mDestroyed) {
                        return;
                    }
                    // A one-shot timer that fires after 3,000,000 ms, which is 50 minutes.
                    // SessionTimerTask calls this method again, and that call schedules the next
                    // timer, so the refresh repeats every 50 minutes while the activity lives.
                    mSessionTimer = new Timer();
                    mSessionTimer.schedule(new SessionTimerTask(), (long) SESSION_TIMER_VALUE);
                }

                LogUtil.log(1, "setSessionCookie[" + isReAuth + "]");

                // The callback and stopProgress run on the UI thread. A refresh with a null
                // callback only hides the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onFinished();
                        }
                        stopProgress();
                    }
                });
            }
        });

        worker.start();
    }


    private void startProgress()
    {
        // The dialog is built lazily and made non-cancelable, so the user waits for the fetch to
        // finish.
        if (mProgressDialog == null) {
            mProgressDialog = CmnDialog.buildProgressBarDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void stopProgress()
    {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

	/**
	 * Checks only the GPS provider. Network-based location does not count as enabled.
	 */
	private boolean isGpsEnabled(){
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * GPS ON確認アラートダイアログ表示
	 */
	protected void showGpsOnAlertDialog() {
		// Yes opens the location settings with GPS_REQUEST, and onActivityResult continues the
		// flow. No skips GPS and goes on to the Bluetooth check or the package task, leaving
		// diagnosis unstarted.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setCancelable(false)
		.setIcon(R.drawable.ic_dialog_menu_generic)
		.setTitle(R.string.dlg_title_gps_request)
		.setMessage(R.string.msg_need_gps_on)
		.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(callGPSSettingIntent, GPS_REQUEST);
                dialog.cancel();
			}
		})
		.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    if (!CmnUtil.isBluetoothEnabled()) {
	                handle.sendEmptyMessage(MessageId.BLT_REQUEST);
			    } else {
			        PackageAsyncTask pkgTask = new PackageAsyncTask(ExtAppSdkActivity.this);
		            pkgTask.execute();
			    }
				dialog.cancel();
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * BT ON確認アラートダイアログ表示
	 */
	protected void showBluetoothOnAlertDialog() {
		// Yes opens the Bluetooth settings with BLT_REQUEST. onActivityResult then runs the
		// package task whether or not Bluetooth was turned on. No runs the package task directly.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setCancelable(false)
		.setIcon(R.drawable.ic_dialog_menu_generic)
		.setTitle(R.string.dlg_title_bluetooth_request)
		.setMessage(R.string.msg_need_bluetooth_on)
		.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent callBluetoothSettingIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivityForResult(callBluetoothSettingIntent, BLT_REQUEST);
                dialog.cancel();
			}
		})
		.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    PackageAsyncTask pkgTask = new PackageAsyncTask(ExtAppSdkActivity.this);
                pkgTask.execute();
				dialog.cancel();
			}
		});
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * エラーメッセージ＋リトライアラートダイアログ表示
	 *
	 */
	protected void showErrorAlertRetryDialog(String message) {
		// The dialog has a single retry button and cannot be cancelled, so the user stays here
		// until a retried package check succeeds.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.dlg_title_error);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PackageAsyncTask pkgTask = new PackageAsyncTask(ExtAppSdkActivity.this);
                pkgTask.execute();
                dialog.cancel();
            }
        });
        alertDialog.create();
        alertDialog.show();
	}

    /**
     * Shown when coarse location is denied. Back either requests the permission again or opens the
     * app settings. Finish clears the agreement, stops the beacon service and exits the process.
     */
    protected void showPermissionConfirmationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false)
            .setTitle(R.string.dlg_title_no_permited)
            .setMessage(R.string.dlg_msg_no_permited)
            .setPositiveButton(R.string.btn_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the system will not show a rationale, as after a permanent denial,
                    // another request would not show a prompt, so the user is sent to the app
                    // details settings instead. The return comes back through REQ_PERMISSION_ID.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(ExtAppSdkActivity.this
                            ,Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQ_PERMISSION_ID);
                    } else {
                        requestLocationPermission();
                    }
                }
            })
            .setNegativeButton(R.string.btn_finish,
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Preferences.getInstance().putBoolean(Preferences.Key.SERVICE_AGREEMENT, false);

                    if (CmnUtil.isServiceRunning(ExtAppSdkActivity.this, BeaconMonitoringService.class)) {
                        Intent intent = new Intent(ExtAppSdkActivity.this, BeaconMonitoringService.class);
                        stopService(intent);
                    }

                    CmnUtil.finalizeWithSystemExit(ExtAppSdkActivity.this);
                }
            })
        .create();

        alertDialog.show();
    }

	// 運転診断を開始するメソッド
	private void startDrivingDiagnosing(){
        // On API 23 and above without coarse location, this only requests the permission; granting
        // it re-enters this method. Otherwise diagnosis starts only when the status call returns 0
        // and the start call also returns 0. Then the page is updated and the Alive service is
        // bound.
        StringBuilder strTripId = new StringBuilder();
        if((Build.VERSION.SDK_INT >= 23) &&
                !CmnUtil.isPermitted(ExtAppSdkActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LogUtil.log(1,"requestPermission");
            requestLocationPermission();
        }else if (ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId)== 0) {
            if(ApiSet.GC_SD_StartDrivingDiagnosing(strTripId) == 0) {

                LogUtil.log(1, "Driving Diagnosing Start : " + strTripId);
                // CallWebAppの画面状態に表示
                updateBeaconDriveStatus();

                // Alive起動
                AliveNotificationServiceController.getInstance().bindActivity(this, mConnection);

            } else {
                LogUtil.log(4, "Driving Diagnosing Could not Start : " + strTripId);
            }

        } else {
            LogUtil.log(4, "Driving Diagnosing Could not Start : " + strTripId);
        }
	}

	// Beaconサービスから運転診断を開始するメソッド
	public void onStartDrivingDiagnosing() {
        // Sets the flag before the GPS check, so that if the GPS dialog appears, onActivityResult
        // resumes the start once GPS is turned on.
        startDrivingDiagnosingFlg = true;
        if (isGpsEnabled()) {
            startDrivingDiagnosing();
        } else {
            handle.sendEmptyMessage(MessageId.GPS_REQUEST);
        }
	}

	// Beaconサービスから運転診断を停止するメソッド
	public void onStopDrivingDiagnosing() {
	    StringBuilder strTripId = new StringBuilder();
        // Stops only when the status call returns 1. A successful stop updates the page and
        // unbinds the Alive service, but only if it is bound.
        if(ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId) == 1) {
            if(ApiSet.GC_SD_StopDrivingDiagnosing(strTripId) == 0) {
                // CallWebAppの画面状態に表示
                updateBeaconDriveStatus();
                // Alive
                if (mConnection != null && mBound) {
                    AliveNotificationServiceController.getInstance().unbindActivity(this, mConnection);
                    mBound = false;
                }
            } else {
                LogUtil.log(4, "Driving Diagnosing Could not Stop : " + strTripId);
            }

        } else {
            LogUtil.log(4, "Driving Diagnosing Could not Stop : " + strTripId);
        }
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
	    LogUtil.log(1, "onActivityResult request: " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // GPS_REQUEST starts diagnosis only if GPS is now on and a start was pending, then
        // continues to the Bluetooth check or the package task either way. REQ_PERMISSION_ID
        // retries the start, which asks again if the permission is still missing. BLT_REQUEST runs
        // the package task.
        if(requestCode == GPS_REQUEST) {
            if(isGpsEnabled() && startDrivingDiagnosingFlg) {
                startDrivingDiagnosing();
            }
            if (!CmnUtil.isBluetoothEnabled()) {
                handle.sendEmptyMessage(MessageId.BLT_REQUEST);
            } else {
                PackageAsyncTask pkgTask = new PackageAsyncTask(ExtAppSdkActivity.this);
                pkgTask.execute();
            }

        } else if (REQ_PERMISSION_ID ==  requestCode) {

            startDrivingDiagnosing();
        } else if(BLT_REQUEST == requestCode) {
            PackageAsyncTask pkgTask = new PackageAsyncTask(ExtAppSdkActivity.this);
            pkgTask.execute();
        }
    }

    private void requestLocationPermission() {
        LogUtil.log(1,"requestPermission");
        LogUtil.log(1,"requestPermission notPermitted");
        final String[] reqPermissions = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION
           };
        // Only coarse location is requested. The answer arrives in onRequestPermissionsResult with
        // the same request code.
        ActivityCompat.requestPermissions(this,reqPermissions, REQ_PERMISSION_ID);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {

        LogUtil.log(1,"onRequestPermissionsResult");
        if(REQ_PERMISSION_ID == requestCode){
            LogUtil.log(1,"onRequestPermissionsResult permissions lenght :" + permissions.length);
            LogUtil.log(1,"onRequestPermissionsResult grantResultslenght :" + grantResults.length);
            // Only the first entry is examined. Empty arrays, as from an interrupted request, are
            // ignored. Denial shows the permission dialog through the handler, and a grant starts
            // diagnosis.
            if (0 < permissions.length) {
                if (permissions[0].equals((Manifest.permission.ACCESS_COARSE_LOCATION)) ) {
                    // 拒否された場合
                    if ( PackageManager.PERMISSION_DENIED == grantResults[0]) {

                        handle.sendEmptyMessage(MessageId.LOCATE_PERMISSION_NOPERMITTED);

                    } else {
                        startDrivingDiagnosing();
                    }
                }
            }

        }
    }

    /**
     * パッケージ確認処理
     */
    private class PackageAsyncTask extends AsyncTask<Void, Void, Integer> {
        /**
         * The task's own spinner, separate from the activity's mProgressDialog. It is not shown
         * when PACKAGENAME equals "PackageManager".
         */
        private ProgressDialog mProgressDialog = null;
        private ExtAppSdkActivity mActivity = null;
        /**
         * Set in doInBackground and read in onPostExecute, where it becomes the text of the retry
         * dialog.
         */
        private String mErrMsg = "";

        /**
         * コンストラクタ。
         * 引数として呼び出し元アクティビティを指定する。
         * @param activity 呼び出し元アクティビティ
         */
        public PackageAsyncTask(ExtAppSdkActivity activity) {
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            final String pkgName = mActivity.getIntent().getStringExtra("PACKAGENAME");
            if(!PACKAGE_MANAGER . equals(pkgName)) {
	            mProgressDialog = new ProgressDialog(mActivity);
	            mProgressDialog.setMessage(getString(R.string.apri_progress_message));
	            mProgressDialog.setCancelable(false);
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            mProgressDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays 0 when PACKAGENAME is "PackageManager", so both checks are skipped and
            // create() runs.
            int smcRet = 0;
            Intent intent = mActivity.getIntent();
            final String pkgName = intent.getStringExtra("PACKAGENAME");
            final String pkgVersion = intent.getStringExtra("PACKAGEVER");
            intent.getStringExtra("PACKAGEDIR");

            if(!PACKAGE_MANAGER . equals(pkgName)) {

	            // 一覧取得
	            final String strDirPath = NfxManager.getInstance().getNfxSetting().getAppDataPath()+ "/Data/ExplorerHBP"+"/"+"PackageApp";
	            final StringBuilder strErrMsg = new StringBuilder();
	            smcRet = SMCComAccess.getInstance().GC_SCC_PkgCmn_GetPackageList(strDirPath, strErrMsg);

	            LogUtil.log(1, "パッケージ一覧取得（パッケージ汎用API用） " + "結果："+ smcRet + "：" + strErrMsg.toString());
	            if(smcRet != 0) {
	                // A return of -3 uses the communication-failure string. Any other nonzero
	                // value shows the error text that the API wrote into strErrMsg.
	                switch(smcRet) {
	                case -3:
                        mErrMsg = mActivity.getString(R.string.dlg_massage_correspondence_failed);
                        break;
                    default:
                        mErrMsg = strErrMsg.toString();
                        break;
	                }
	                return smcRet;
	            }

	            // ホワイトリスト確認
	            smcRet = SMCComAccess.getInstance().GC_SCC_GetPackageWhiteList(pkgName, pkgVersion);
	            if(smcRet != 0) {
	                switch(smcRet) {
                    case -5:
                        mErrMsg = mActivity.getString(R.string.dlg_massage_package_update_new_app);
                        break;
	                case -3:
	                    mErrMsg = mActivity.getString(R.string.dlg_massage_correspondence_failed);
	                    break;
	                default:
	                    mErrMsg = mActivity.getString(R.string.dlg_massage_package_error);
	                    break;
	                }
	                return smcRet;
	            }
            }

            return smcRet;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dismiss is guarded because the dialog is null when the checks were skipped.
            if(null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            // Only 0 starts the page. Any other result sends PACKAGE_ERROR with mErrMsg, which
            // shows the retry dialog.
            if(result.intValue() == 0) {
            	// 起動処理（実行）
                mActivity.create();

            } else {
                Message msg = new Message();
                msg.what = MessageId.PACKAGE_ERROR;
                msg.obj = mErrMsg;
                handle.sendMessage(msg);
            }
        }
    }

    /**
     * セッション更新用タイマタスク
     */
    class SessionTimerTask extends TimerTask {
        @Override
        public void run() {
            // setSessionCookieはメインスレッドから呼び出す
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    // 再認証でセッションクッキーを設定
                    LogUtil.log(1, "SessionTimer T.O.");
                    // A null callback means the refresh resets the cookies and the timer without
                    // reloading the page.
                    setSessionCookie(true, null);
                }
            });
        }
    }

    /**
     * セッションクッキー設定完了コールバック定義
     */
    interface SetSessionCookieCallBack {
        /**
         * Called once on the UI thread after the cookies are set and the next timer is scheduled.
         * It is skipped if the activity is finishing by then.
         */
        void onFinished();
    }

    /**
     * Returns the last instance that passed the init check in onCreate, or null before that and
     * after onDestroy.
     */
    public static ExtAppSdkActivity getExtAppSdkActivity(){

        return extAppSdkactivity;
    }

    private void updateBeaconDriveStatus() {
        // Calls d_rive.updateBeaconDriveStatus() in the loaded page through a javascript: URL, so
        // the page must be loaded and must define that function.
        WebView wv = (WebView)appView.getView();
        String script = "d_rive.updateBeaconDriveStatus();";
        wv.loadUrl("javascript:" + script);
    }

}
