/*
 * Base FragmentActivity for the support-library screens, including the drive-analysis and chat
 * activities here. When the application reports its initial screen as not yet shown, it starts
 * InitialActivity with CLEAR_TOP and NEW_TASK and finishes. onCreate keeps running after that,
 * which is why those subclasses test the same flag before inflating layouts. Locale is refreshed
 * in onCreate and onResume above JELLY_BEAN, and in onConfigurationChanged at or below it. Key
 * events are refused from onPause until onResume.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * アプリ共通の基底FragmentActivityクラス。
 */
public abstract class ExplorerFragmentActivity extends FragmentActivity {
	private boolean mInputEnable = true;

	/**
	 * アクティビティ初期化処理
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1,"call");
		super.onCreate(savedInstanceState);
		if (!((ExplorerApplication)getApplication()).getInitialActivityDisplayed()) {
			// 初期画面が未表示の場合はアプリを再起動
			Intent intent = new Intent(ExplorerFragmentActivity.this, InitialActivity.class);
			// このアプリが起動していた場合は最初から生成するためにFLAGを追加
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		// 機種依存のロケール設定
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
		// Returning false without calling super drops the event, so a key pressed during a
		// transition cannot act on a paused screen.
		if (!mInputEnable ) {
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

}
