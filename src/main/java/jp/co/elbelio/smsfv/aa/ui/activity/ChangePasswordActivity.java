/*
 * Hosts a Cordova WebView that loads the bundled change_password.html page and closes when the
 * page navigates to a SampleApp command URL. A custom client intercepts each navigation. For
 * example, SampleApp:ChangePassword.Completed splits into two parts, sets RESULT_OK and finishes.
 * SampleApp:ChangePassword.Canceled finishes without setting a result, so the caller sees the
 * default cancel result.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class ChangePasswordActivity extends ExplorerCordovaActivity {

	private static final String SAMPLEAPP = "SampleApp";
	private static final String COMPLETED = "ChangePassword.Completed";
	private static final String CANCELED  = "ChangePassword.Canceled";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (((ExplorerApplication)getApplication()).getInitialActivityDisplayed() ){
	        // init() creates appView, so it has to run before the engine and view are read below.
	        super.init();

	        SystemWebViewClient wvc = new SystemWebViewClient((SystemWebViewEngine)appView.getEngine()){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
						LogUtil.log(1, url);
						// "SampleApp:<コマンド>" 形式のURLで画面の終了を通知される
						String[] path = url.split(":");
						if (path.length > 1
								&& SAMPLEAPP.equalsIgnoreCase(path[0])) {
							if (COMPLETED.equalsIgnoreCase(path[1])) {
								setResult(RESULT_OK);
								finish();
							} else if (CANCELED.equalsIgnoreCase(path[1])) {
								finish();
							}
						}
					// Returning true for every URL means the WebView never performs any navigation
					// itself, whether or not it is a command.
					return true;
				}

	        };
			((WebView)appView.getView()).setWebViewClient(wvc);
			super.loadUrl("file:///android_asset/www/change_password.html");

        }
	}

}
