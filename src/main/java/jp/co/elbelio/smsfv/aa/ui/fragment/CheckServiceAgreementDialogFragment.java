/*
 * Shows the service terms as a full-screen dialog. When the activity is created, a wait-progress
 * dialog appears and a worker thread fetches the terms text through SMCComAccess. The worker posts
 * the text to mHandler, which loads it into the dialog's WebView and removes the progress dialog.
 * startProgress and stopProgress find that dialog only by the shared DIALOG_PROGRESS tag. Both the
 * back key and the check button call the host's onCancel before dismissing, so the host must be a
 * HomeSettingsCommonActivity.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMTERMSINFO;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.HomeSettingsCommonActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * 利用規約確認ダイアログ
 */
public class CheckServiceAgreementDialogFragment extends DialogFragment {

    /** タグ名_プログレスダイアログフラグメント */
    private static final String DIALOG_PROGRESS = WaitProgressDialog.class.getCanonicalName();

    /** ハンドラ */
    private final NaviPauseHandler mHandler = new NaviPauseHandler() {

		// Receives the terms string that the worker in onActivityCreated posts as msg.obj;
		// getDialog() must still return the dialog here, because the WebView is looked up inside
		// it.
		@Override
		protected void processMessage(Activity activity, Message msg) {
            String strTermsString = (String) msg.obj;

            WebView browser = (WebView) getDialog().findViewById(R.id.webview_sentence);
            // The asset base URL lets relative links and images in the terms HTML resolve against
            // the app's assets folder.
            browser.loadDataWithBaseURL("file:///android_asset/", strTermsString, "text/html", "UTF-8", null);

			stopProgress();
		}
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The translucent no-title theme, together with the MATCH_PARENT width and height set
        // below, makes the dialog cover the whole screen.
        Dialog mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(R.layout.layout_license_common);

        // 背景を暗くしない
        mDialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				boolean ret;

			    // Returning true consumes the key, so back only closes through this path and
			    // search and menu are swallowed; any other key returns false and gets default
			    // handling.
			    if (KeyEvent.KEYCODE_BACK == keyCode) {
			        // BackKeyが押された場合、ダイアログを閉じる
				    ((HomeSettingsCommonActivity) getActivity()).onCancel();
			        dismiss();
			        ret = true;
			    } else if ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_MENU == keyCode)) {
			        // SEARCHキー,MENUキーが押されても、なにもしない
			        ret = true;
			    } else {
			        ret = false;
			    }

				return ret;

			}
		});

        HeaderMenuView mHeaderMenu = (HeaderMenuView) mDialog.findViewById(R.id.header_menu);

        // 設定アイコン
        ImageButton mBtn = (ImageButton) mHeaderMenu.findViewById( R.id.btn_setting_icon);
        mBtn.setVisibility(View.GONE);

        mHeaderMenu.setTitle(getResources().getString(R.string.str_setting_service_agreement));

        ImageView imag = (ImageView) mDialog.findViewById(R.id.imageView1);
        imag.setVisibility(View.VISIBLE);

        // 確認ボタン
        Button mBtnCheck = (Button) mDialog.findViewById(R.id.btn_check);
        mBtnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("test", "利用規約確認終了");
			    ((HomeSettingsCommonActivity) getActivity()).onCancel();
				dismiss();
			}
		});


        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(lp);

        return mDialog;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The progress dialog is shown before the worker starts, so it is already registered under
		// its tag when stopProgress searches for it.
		startProgress();

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				SMTERMSINFO termsInfo = new SMTERMSINFO();
				// Runs on the worker thread and fills termsInfo for the current language code and
				// the corporate code stored in Preferences, which defaults to "" when none is
				// saved.
				SMCComAccess.getInstance().GC_SCC_GetTremsApprovalInfo(termsInfo, true,
						ApplicationStatus.getInstance().getLanguageCode(),
						Preferences.getInstance().getString(Preferences.Key.CORP_CODE, ""));
				// processMessage never reads the what value of 0; only msg.obj carries data.
				mHandler.sendMessage(mHandler.obtainMessage(0, termsInfo.strTermsString));
			}
		});
		worker.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.log(1, "Call");

		// mHandler is resumed with the current activity here and paused again in onPause; these
		// two calls pair up across the lifecycle.
		mHandler.resume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.log(1, "call");
		mHandler.pause();
	}

	private void startProgress() {
		WaitProgressDialog dialog = WaitProgressDialog.newInstance();
		dialog.show(getActivity().getSupportFragmentManager(), DIALOG_PROGRESS);
	}

	private void stopProgress() {
		// A null lookup, for example when the progress dialog is already gone, is skipped.
		DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
		if (fragment != null) {
			fragment.dismiss();
		}
	}

}
