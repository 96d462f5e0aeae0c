/*
 * Shows a license text in a full-screen, undimmed translucent dialog. onCreateDialog loads the
 * LICENSE_URL argument into a WebView and picks the header title from LICENSE_TYPE. Both the check
 * button and key code 4 call the host's onCancel before dismissing, so the host must be a
 * HomeSettingsCommonActivity.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.ui.activity.HomeSettingsCommonActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class CheckLicenseDialogFragment extends DialogFragment {

	public final static String LICENSE_URL  = "license_url";
	public final static String LICENSE_TYPE = "license_type";
	public final static String LICENSE_TYPE_OPEN = "license_type_open";
	public final static String LICENSE_TYPE_OTHER = "license_type_other";
	private HeaderMenuView mHeaderMenu = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		// The no-title request must come before setContentView, because the platform rejects
		// window features requested after content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_license_common);
		// A value of 0 under the FLAG_DIM_BEHIND mask clears that flag, so the screen behind is
		// not dimmed.
		dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean rtn = false;
				// Key code 4 closes the dialog the same way the check button does. Codes 84 and 82
				// are consumed with no action. Any other key returns false and gets default
				// handling.
				if (4 == keyCode ) {
					((HomeSettingsCommonActivity)getActivity()).onCancel();
					CheckLicenseDialogFragment.this.dismiss();
					rtn = true;
				} else if(84 == keyCode){
					rtn = true;
				} else if(82 == keyCode){
					rtn = true;
				}
				return rtn;
			}
		});
		
		mHeaderMenu = (HeaderMenuView) dialog.findViewById(R.id.header_menu);

		ImageButton btnSetting = (ImageButton)mHeaderMenu.findViewById(R.id.btn_setting_icon);
		btnSetting.setVisibility(View.GONE);
		
		// The welcome title is the default. LICENSE_TYPE_OPEN or LICENSE_TYPE_OTHER replaces it,
		// and a missing or other type keeps it.
		mHeaderMenu.setTitle(getResources().getString(R.string.str_welcome_title));
		
		if(LICENSE_TYPE_OPEN.equals(getArguments().getString(LICENSE_TYPE))) {
			mHeaderMenu.setTitle(getResources().getString(R.string.str_app_license));
		}
		else if(LICENSE_TYPE_OTHER.equals(getArguments().getString(LICENSE_TYPE))) {
			mHeaderMenu.setTitle(getResources().getString(R.string.str_app_license_other));
		}
		
		WebView browser=(WebView)dialog.findViewById(R.id.webview_sentence);
		browser.loadUrl(getArguments().getString(LICENSE_URL));
		
		Button btnCheck = (Button)dialog.findViewById(R.id.btn_check);
		
		btnCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("test", "ライセンス表示終了");
				
				((HomeSettingsCommonActivity)getActivity()).onCancel();
				CheckLicenseDialogFragment.this.dismiss();
			}
		});

		// Stretches the window to fill the screen. onConfigurationChanged applies the same sizes
		// again after each configuration change.
		WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// getDialog() must be non-null here, which holds while this fragment's dialog exists.
		Dialog dialog = getDialog();
		WindowManager.LayoutParams lp =  dialog.getWindow().getAttributes();
		lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
		lp.height =  WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
	}
	
}
