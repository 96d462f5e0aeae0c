/*
 * Cordova counterpart of the shared base activity, with the same InitialActivity redirect, locale
 * updates and key blocking while paused. On destroy it detaches the WebView from its parent before
 * Cordova's teardown. It replaces Cordova's load-error handling unless a separate error page is
 * configured and a different URL failed.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.apache.cordova.CordovaActivity;

/**
 * アプリ共通の基底CordovaActivityクラス。
 */
public abstract class ExplorerCordovaActivity extends CordovaActivity {
	private boolean mInputEnable = true;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!((ExplorerApplication)getApplication()).getInitialActivityDisplayed()) {
			// 初期画面が未表示の場合はアプリを再起動
			Intent intent = new Intent(ExplorerCordovaActivity.this, InitialActivity.class);
			// このアプリが起動していた場合は最初から生成するためにFLAGを追加
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		// ロケールセット
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			CmnUtil.updateConfigLocale(this);
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// ロケールセット
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			CmnUtil.updateConfigLocale(this);
		}
		// クリック処理許可
		mInputEnable = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// クリック処理不許可
		mInputEnable = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!mInputEnable) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 機種依存のロケール設定
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			CmnUtil.updateConfigLocale(this);
		}
	}

	@Override
	public void onDestroy() {
		// WebView内のメモリを解放する
		if(appView != null && appView.getView() instanceof WebView) {
			// CordovaWebViewを取得
			WebView wv = (WebView) appView.getView();
			// Loading is stopped and the WebView removed from its parent ViewGroup before
			// super.onDestroy, so the layout no longer holds the view when Cordova destroys it.
			wv.stopLoading();
			// CordovaWebViewが追加されたviewGroupを探して削除
			ViewParent viewParent = wv.getParent();
			if(viewParent instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)viewParent;
				vg.removeView(wv);
			}
		}
		super.onDestroy();
	}
    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // errorUrlがパラメータにセットされ、なおかつ異なるURLでの通信失敗であって(リダイレクトによる失敗)
    	// WebViewが初期化して失敗したのであれば本画面は不要なのでデフォルト動作を継承。
    	String errorUrl = preferences.getString("errorUrl", null);
        // Cordova's default, which uses the errorUrl preference, is kept only when that preference
        // is set, a different URL failed and appView exists. A failure of the error page itself
        // comes here instead of back to the default.
        if(errorUrl != null && !failingUrl.equals(errorUrl) && appView != null){
        	super.onReceivedError(errorCode, description, failingUrl);
        }else{

	        // Note: The super method is intentionally not called
	        final boolean exit = (!(errorCode == WebViewClient.ERROR_HOST_LOOKUP));
	        LogUtil.log(3,
	        		"errorCode : " + errorCode
	        		+ ", description : " + description
	        		+ ", failingUrl : " + failingUrl
	        		+ ", exit : " + exit);
	        final ExplorerCordovaActivity activity = this;
	        // View changes are posted to the UI thread. exit is false only for ERROR_HOST_LOOKUP,
	        // so a failed host lookup is just logged and leaves the WebView as it is. Any other
	        // code, such as ERROR_TIMEOUT, hides the WebView and shows the error dialog with exit
	        // true.
	        this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if (exit) {
		                activity.appView.getView().setVisibility(View.GONE);
			            activity.displayError(
			            			 getResources().getString(R.string.dlg_title_error),
			            			 getResources().getString(R.string.dlg_msg_cordova_error),
			            			 getResources().getString(R.string.btn_check), exit);
	            	}
	            }
	        });
        }
    }
}
