/*
 * Shows a web page in an embedded WebView, loading the Intent's data URL by GET, or by POST when a
 * post parameter is given. When the session-cookie flag is set, the load waits until a worker
 * thread has fetched a session cookie and stored it for the portal domain. A one-shot timer then
 * renews that cookie. When a page hits the session-invalid redirect, the cookie is fetched again
 * and the last good URL is shown again. File-chooser requests from pages go to a gallery screen,
 * and the chosen file comes back through onActivityResult and the stored mUploadMessage callback.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.constract.Constract;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * The single activity owns the WebView, the session timer and the progress dialog. Every callback
 * below runs on the UI thread except the cookie worker thread and the timer thread, which hand
 * their results back through runOnUiThread or mHandle.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends ExplorerActivity {

    /** 設定ヘッダ表示フラグを受け取るIntentキー */
    public static final String INTENT_KEY_SETTING_HEADER_VIEW = "setting_header_view";
    /** 遷移先POST値を受け取るIntentキー */
    public static final String INTENT_KEY_POST_PARAM = "post_param";
    /** 画面名非表示フラグを受け取るIntentキー */
    public static final String INTENT_KEY_NO_TITLE_FLAG = "no_title";
    /** セッションCookie付与フラグを受け取るIntentキー */
    public static final String INTENT_KEY_SESSION_COOKIE_FLAG = "session_cookie_flag";
    /** 確認フラグを受け取るIntentキー */
    public static final String INTENT_KEY_CONFIRM_FLAG = "confirm_flag";
    /**
     * Delay for the session timer's single run. After 3,000,000 ms the timer renews the cookie,
     * and that renewal schedules the next timer, so renewals repeat for as long as the activity
     * lives.
     */
    private static final int SESSION_TIMER_VALUE = 3000000; // [msec] = 50[minute]
    /**
     * The cookie value is built as this prefix, then the fetched session string, then ";". A
     * fetched string "abc" gives "PHPLaravelSession=abc;".
     */
    private static final String SESSION_COOKIE_NAME = "PHPLaravelSession=";
    /**
     * Together with the next constant, this forms "/sms_sp/errorredirect/SMSWM1154", the substring
     * isSessionError searches for in a URL.
     */
    private static final String ERROR_REDIRECT_URL = "/sms_sp/errorredirect/";
    private static final String ERROR_CODE_SESSION_INVALID = "SMSWM1154";

    /** ProgressBar */
    private ProgressBar progressBar;

    /** Web server access */
    private WebView mWebView = null;
    /** ファイル選択画面コールバック */
    private ValueCallback<Uri> mUploadMessage;
    /** 遷移先URL */
    private String mTopUrl = null;
    /** 遷移先POST値 */
    private String Post_param = null;
    /** 表示URL */
    private String mReadUrl = null;
    /** Cookie付与フラグ */
    private boolean mCookieFlag = false;
    /** Handler */
    private Handler mHandle = new Handler();
    /** Session Timer */
    private Timer mSessionTimer = null;
    /** 進捗ダイアログ	 */
    private Dialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The screen is built only when the application reports its initial activity as displayed.
        // Otherwise no layout is set and mWebView stays null.
        if (((ExplorerApplication)getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.activity_webview);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            /* レイアウトからWebViewを取得 */
            mWebView = (WebView)findViewById(R.id.webview);

            // スクロールバー表示設定
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            /* JavaScript等の有効化 */
            WebSettings ws = mWebView.getSettings();
            // The URL, POST body and cookie flag are read before any load, because both load paths
            // below depend on them.
            Intent intent = getIntent();
            if (intent != null) {
                mTopUrl = intent.getDataString();
                Post_param = intent.getStringExtra(INTENT_KEY_POST_PARAM);
                mCookieFlag = intent.getBooleanExtra(INTENT_KEY_SESSION_COOKIE_FLAG, false);
                boolean isHeaderView = intent.getBooleanExtra(INTENT_KEY_SETTING_HEADER_VIEW,
                                                              true);
                if (!isHeaderView) {
                    HeaderMenuView header = (HeaderMenuView)findViewById(R.id.header_menu);
                    header.setSettingBtnVisibility(View.GONE);
                }
            }
            // タイトル非表示
            if (intent.getBooleanExtra(INTENT_KEY_NO_TITLE_FLAG, false)) {
                View view = this.findViewById(R.id.header_menu);
                view.setVisibility(View.GONE);
            }

            // Stored HTTP auth usernames and passwords are cleared, so portal auth requests go
            // through onReceivedHttpAuthRequest again.
            WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();

            //Cookieの初期化
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setAcceptCookie(true);
            // All cookies are removed before setSessionCookie runs, so the session cookie set by
            // the worker thread is not wiped afterwards.
            CookieManager.getInstance().removeAllCookie();

            // Cookie付与
            if (mCookieFlag) {
                // The load waits until the cookie is stored. The callback reaches the UI thread
                // through runOnUiThread, so it cannot run until onCreate returns. By then the
                // clients and settings below are already applied.
                setSessionCookie(true, new SetSessionCookieCallBack() {
                    @Override
                    public void onFinished() {
                        if (CommonUtil.isNullString(Post_param)) {
                            mWebView.loadUrl(mTopUrl);
                        } else {
                            mWebView.postUrl(mTopUrl, Post_param.getBytes());
                        }
                    }
                });
            }

            // WebViewClientを登録
            mWebView.setWebViewClient(new MyWebViewClient());

            // WebChromeClientを登録
            mWebView.setWebChromeClient(new MyWebChromeClient());
            // A fixed user agent is used for every request from this WebView.
            mWebView.getSettings().setUserAgentString(Constract.USER_AGENT_VALUE);
            ws.setJavaScriptEnabled(true);
            /* ズーム設定の有効化 */
            ws.setBuiltInZoomControls(true);
            // WebViewピンチイン・ピンチアウトの許可
            ws.setSupportZoom(true);
            // ビューポートの許可
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);

            // Without the session cookie the page is loaded directly.
            if (!mCookieFlag) {
                // An empty or null post parameter selects a GET, and anything else is sent as the
                // raw bytes of the POST body.
                if (CommonUtil.isNullString(Post_param)) {
                    mWebView.loadUrl(mTopUrl);
                } else {
                    mWebView.postUrl(mTopUrl, Post_param.getBytes());
                }
            }
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
    */
    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing runs only while the activity is in the foreground. onPause stops it
        // again.
        CookieSyncManager.getInstance().startSync();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {

        // Teardown order matters. The timer is cancelled first, so SessionTimerTask cannot trigger
        // a cookie fetch while the WebView is being destroyed.
        setVisible(false);

        // タイマ停止
        if (mSessionTimer != null) {
            mSessionTimer.cancel();
            mSessionTimer = null;
        }

        // WebViewを破棄する
        if (mWebView != null) {
            mWebView.stopLoading();
            // The clients are detached before destroy, so no page or progress callback reaches
            // this activity after this point.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);

            // The WebView is taken out of its parent before destroy, so no view still holds the
            // destroyed instance.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // 進捗表示用ダイアログ破棄
        if (mProgressDialog != null) {
            // The dialog is dismissed here, not in stopProgress, because stopProgress only hides
            // it so startProgress can show it again.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // A new Intent is only logged. The page URL, POST body and flags read in onCreate stay as
        // they were.
        super.onNewIntent(intent);
        LogUtil.log(0, "IN");
        LogUtil.log(0, "OUT");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogUtil.log(1, "result requestCode：" + requestCode + " resultCode：" + resultCode);
        // Only request code 301 is handled. Its result is delivered to the mUploadMessage stored
        // by openFileChooser.
        if (requestCode == 301) {
            File file = null;
            if (null != mUploadMessage) {
                // A picked item is first turned into a local file. If that fails, a Google Photos
                // URI is passed through as is. Any other result delivers null, which tells the
                // page the choice was cancelled.
                if (Activity.RESULT_OK == resultCode && null != data) {
                    final Uri uri = data.getData();
                    file = CmnUtil.getUriFile(uri, this);
                }
                if (file != null) {
                    mUploadMessage.onReceiveValue(Uri.fromFile(file));
                } else {
                    if(data != null && CmnUtil.isGooglePhotosUri(data.getData())){
                        mUploadMessage.onReceiveValue(data.getData());
                    } else {
                        mUploadMessage.onReceiveValue(null);
                    }
                }
                // The callback is cleared after one delivery, so a later result with the same code
                // is ignored.
                mUploadMessage = null;
            }
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret=true;
        // Back walks the WebView history while there is an earlier entry. Otherwise the key goes
        // to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
            mWebView.goBack();
            LogUtil.log(1,"goBack()");
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Runs on the Timer's own thread, so the work is posted to mHandle. That Handler was created
     * with the activity, so setSessionCookie runs on the UI thread, where it touches views.
     */
    class SessionTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandle.post(new Runnable() {
                public void run() {
                    LogUtil.log(1, "SessionTimer T.O.");
                    // Re-authenticates with no callback. The cookie is replaced and the timer
                    // restarted, but the current page is not reloaded.
                    setSessionCookie(true, null);
                }
            });
        }
    }

    /**
     * SetSessionCookie コールバックインターフェース
     */
    interface SetSessionCookieCallBack {
        void onFinished();
    }

    /**
     * セッションCookie取得
     * @param isReAuth 再認証フラグ
     * @param callback コールバック
     */
    private void setSessionCookie(final boolean isReAuth,
                                  final SetSessionCookieCallBack callback) {
        // The inline progress bar is hidden while the modal dialog shows. Its earlier visibility
        // is restored once the cookie is set.
        final int progressBarVisibility = progressBar.getVisibility();
        progressBar.setVisibility(View.GONE);
        startProgress();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is fetched or stored if the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                StringBuilder strSessionCookie = new StringBuilder();
                // The session string is written into the passed StringBuilder, and isReAuth is
                // handed through to the fetch.
                SMCComAccess.getInstance()
                            .GC_SCC_GetAuthSessionCookie(isReAuth, strSessionCookie);

                String strCookie = SESSION_COOKIE_NAME + strSessionCookie.toString() + ";";
                CookieManager manager = CookieManager.getInstance();
                String pDomain = NfxManager.getInstance()
                                           .getNfxSetting()
                                           .getPortalDomain();
                // The cookie is bound to the portal domain from NfxManager's settings and synced
                // immediately, so the next request to that domain carries it.
                manager.setCookie(pDomain, strCookie);
                CookieSyncManager.getInstance().sync();
                LogUtil.log(1, "setSessionCookie["
                                            + String.valueOf(isReAuth) + "]");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed while the worker ran. onDestroy
                        // sets mWebView to null, so this check skips the timer, the callback and
                        // the view updates.
                        if (isFinishing() || mWebView == null) {
                            return;
                        }
                        // Any pending timer is cancelled before a new one starts, so at most one
                        // renewal is scheduled at a time.
                        if (mSessionTimer != null) {
                            mSessionTimer.cancel();
                            mSessionTimer = null;
                        }
                        // Session管理のタイマ開始
                        mSessionTimer = new Timer();
                        mSessionTimer.schedule(new SessionTimerTask(),
                                               SESSION_TIMER_VALUE);
                        // The callback runs before the dialog is hidden. A load started here
                        // begins while the dialog still covers the page.
                        if (callback != null) {
                            callback.onFinished();
                        }
                        stopProgress();
                        progressBar.setVisibility(progressBarVisibility);
                    }
                });
            }
        });
        worker.start();
    }

    /**
     * プログレス表示開始
     */
    private void startProgress() {

        // The dialog is built once and reused. It cannot be cancelled, so the user cannot dismiss
        // it while a cookie fetch is running.
        if (mProgressDialog == null) {
            mProgressDialog = CmnDialog.buildProgressBarDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }
    /**
     * プログレス表示終了
     */
    private void stopProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * セッションエラー判定
     * @param url URL
     * @return セッションエラー時はtrue
     */
    private boolean isSessionError(final String url) {
        // Session errors count only when this screen manages the session cookie. Without the flag,
        // such URLs load normally.
        return mCookieFlag && url.indexOf(ERROR_REDIRECT_URL + ERROR_CODE_SESSION_INVALID) != -1;
    }

    /**
     * ポータルドメインのホスト判定
     * @param host ホスト名
     * @return ポータルドメインのホストの場合はtrue
     */
    private boolean isPortalHost(final String host) {
        String pDomain = NfxManager.getInstance()
                                   .getNfxSetting()
                                   .getPortalDomain();
        // An empty host or an empty portal domain never matches.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(pDomain)) {
            return false;
        }
        // The portal domain may be a full URL or a bare cookie domain. For ".portal.example",
        // Uri.parse finds no host, the split keeps ".portal.example", and the leading dot is
        // stripped to "portal.example". That value is compared without regard to case.
        String portalHost = Uri.parse(pDomain).getHost();
        if (portalHost == null) {
            portalHost = pDomain.split("[/:]", 2)[0];
        }
        if (portalHost.startsWith(".")) {
            portalHost = portalHost.substring(1);
        }
        return host.equalsIgnoreCase(portalHost);
    }

    /**
     * WebChromeClient
     */
    protected class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The 0 to 100 load progress is mirrored into the bar, even when the bar is hidden.
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Adapts the array-based chooser to the single-Uri path. One picked Uri becomes a
            // one-element array, and null passes through as null to report cancellation.
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
                }
            }, "", "");
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            LogUtil.log(1, "call");
            // Only one pending chooser is kept. A second request before the result arrives
            // replaces the first callback.
            mUploadMessage = uploadMsg;
            // File Choose.
            ScreenMoveUtil.startGalleryActivityResult(WebViewActivity.this);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "", "");
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // A confirm() whose message is exactly "window_close" closes this screen instead of
            // showing a dialog. The JavaScript side receives a cancel.
            if (!TextUtils.isEmpty(message) && message.equals("window_close")) {
                result.cancel();
                WebViewActivity.this.finish();
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            Log.d("sample" , "Auth info: " + host + "with realm = " + realm);
            // Only the portal host gets credentials here. Other hosts get the WebViewClient
            // default handling.
            if (!isPortalHost(host)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                return;
            }
            StringBuilder keyword1 = new StringBuilder();
            StringBuilder keyword2 = new StringBuilder();
            // The two builders are filled by ApiSet.GC_DBG_GetDebugString, then used as the
            // username and password.
            ApiSet.GC_DBG_GetDebugString(keyword1, keyword2);
            handler.proceed(keyword1.toString(), keyword2.toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.log(1, "url=" + url);
            super.onPageStarted(view, url, favicon);
            // The inline bar is hidden at each page start and again at each page finish.
            progressBar.setVisibility(View.GONE);

            // A session-error page is stopped at once, and mReadUrl keeps the last URL that was
            // not an error.
            if (isSessionError(url)) {
                view.stopLoading();
                LogUtil.log(1, "stopLoading()");
            } else {
                mReadUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.log(1, "url=" + url);
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            LogUtil.log(1,
                        "**************************************************");
            WebBackForwardList bfList = mWebView.copyBackForwardList();
            // Logs the history from the current entry back to index 0.
            for (int i = bfList.getCurrentIndex(); i >= 0; i--) {
                String url1 = bfList.getItemAtIndex(i).getUrl();
                LogUtil.log(1, "History[" + i + "]" + url1);
            }
            LogUtil.log(1,
                        "**************************************************");
            // On a session error, a new cookie is fetched with re-auth before the last good page
            // is shown again.
            if (isSessionError(url)) {
                // セッションを再取得して表示中のページを再読み込みする
                setSessionCookie(true, new SetSessionCookieCallBack() {
                    @Override
                    public void onFinished() {
                        WebBackForwardList bfList = mWebView.copyBackForwardList();
                        int currentIndex = bfList.getCurrentIndex();
                        // If the history is empty, nothing can be restored, so the user sees a
                        // failure message and the screen closes.
                        if (currentIndex < 0) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getApplicationContext()
                                            .getResources()
                                            .getString(R.string.dlg_massage_correspondence_failed),
                                    Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        } else if (mReadUrl.equals(bfList.getItemAtIndex(currentIndex).getUrl())) {
                            view.goBack();
                            LogUtil.log(1, "goBack()" + mReadUrl);
                        } else {
                            view.loadUrl(mReadUrl);
                            LogUtil.log(1, "loadUrl()" + mReadUrl);
                        }
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.log(1, "url=" + url);
            // Returning true cancels navigation to a session-error URL, so those links never leave
            // the current page.
            return isSessionError(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            LogUtil.log(3,"ssl certificate error : " + error.toString());
            // The connection is cancelled, and the screen closes with an internal-error message.
            handler.cancel();
            Toast.makeText(getApplicationContext(), R.string.dlg_massage_internal_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
