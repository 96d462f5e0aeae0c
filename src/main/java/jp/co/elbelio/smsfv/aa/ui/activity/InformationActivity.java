/*
 * Shows a single notice in a WebView. onCreate reads the notice id from the "Infor" extra, and
 * init shows a wait dialog and starts a worker thread that fetches the notice HTML through
 * SMCComAccess. The worker then sends an empty message to a NaviPauseHandler, whose processMessage
 * loads the text (or a not-found string) into the WebView and dismisses the wait dialog. The
 * handler is resumed and paused along with the activity, and mExplorerNews carries the text from
 * the worker to the handler.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class InformationActivity extends ExplorerFragmentActivity {

    /**
     * Held per instance. The worker thread writes it, and the handler reads
     * it on delivery.
     */
    private String mExplorerNews = null;
    /**
     * Notice id from the "Infor" extra. A missing key reads as 0, and -1 skips the fetch.
     */
    private int iNoticeId = 0;

    private static final String DIALOG_PROGRESS
            = WaitProgressDialog.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_information);
        super.onCreate(savedInstanceState);
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            Intent intent = getIntent();
            // The notice fetch starts only when the application's initial activity has been
            // displayed. Otherwise the layout stays empty.
            this.iNoticeId = intent.getExtras().getInt("Infor");

            this.init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(1, "Call");
        // The handler is given the activity on resume and paused on pause, matching the activity's
        // lifecycle.
        this.mHandler.resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(1, "call");
        this.mHandler.pause();
    }

    private void init() {
        this.startProgress();
        // fetch the notice in the background, then show it on the handler
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is assigned before the message is sent, so processMessage reads the
                // fetched text.
                mExplorerNews = GetNotice(iNoticeId);
                mHandler.sendMessage(
                        mHandler.obtainMessage());
            }
        }
        );
        worker.start();
        HeaderMenuView headerMenu =
                (HeaderMenuView) this.findViewById(R.id.header_menu);
        // Hides the header's settings button on this screen.
        headerMenu.setSettingBtnVisibility(View.GONE);
    }

    private void setCenterInfo(WebView webView) {
        // Falls back to the not-found string when the text is null or empty. Because GetNotice
        // always returns a string, this happens when the fetch succeeded but produced no text.
        if (mExplorerNews != null && !mExplorerNews.equals("")) {
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    mExplorerNews,
                    "text/html",
                    "UTF-8",
                    null);
        } else {
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    getResources().getString(R.string.str_news_not_found),
                    "text/html",
                    "UTF-8",
                    null);
        }
    }

    private String GetNotice(int iNoticeId) {
        StringBuilder strNotice = new StringBuilder();
        StringBuilder strErrMsg = new StringBuilder();
        // An id of -1 or a non-zero return code yields the failure message. On a failed call that
        // message is appended after anything the call already wrote into strNotice.
        if (iNoticeId != -1) {
            int smcRet = SMCComAccess.getInstance().GC_SCC_GetNotice(
                    iNoticeId, strNotice, strErrMsg);
            LogUtil.log(1, "GC_SCC_GetNoticeList smcRet" + smcRet);
            if (smcRet != 0) {
                strNotice.append(getString(R.string.information_failed_get_news));
            }
        } else {
            strNotice.append(getString(R.string.information_failed_get_news));
        }

        return strNotice.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes and is consumed. Every other key returns false without calling the
        // superclass.
        boolean rtn = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                rtn = true;
                break;
        }
        return rtn;
    }

    private void startProgress() {
        // Returns early when a wait dialog with this tag is already present, so at most one is
        // shown.
        if (getSupportFragmentManager().findFragmentByTag(this.DIALOG_PROGRESS) != null) {
            return;
        }
        WaitProgressDialog progressDialog =
                WaitProgressDialog.newInstance();
        progressDialog.show(getSupportFragmentManager(),
                this.DIALOG_PROGRESS);
    }

    private void stopProgress() {
        DialogFragment dialog =
                (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag(this.DIALOG_PROGRESS);
        // Does nothing when no wait dialog is present.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // about pause and resume sequence
    private final NaviPauseHandler mHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(
                Activity activity,
                Message msg) {
            // Runs for each message. Only init sends one, so the page loads once per fetch.
            WebView centerInfoWebView = (WebView) findViewById(R.id.center_information_webview);
            setCenterInfo(centerInfoWebView);
            stopProgress();
        }
    };
}
