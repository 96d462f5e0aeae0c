/*
 * Shows a non-cancelable spinner while a route-search cancel is in progress.
 * RouteSearchProgressDialog opens it after an accepted cancel request. It has no button, so the
 * user cannot close it.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

/** 経路キャンセル中プログレスダイヤログ
 *
 */
public class RouteCancelingProgressDialog extends DialogFragment {

	public RouteCancelingProgressDialog() {
		super();
	}

	public static RouteCancelingProgressDialog newInstance() {
		RouteCancelingProgressDialog f = new RouteCancelingProgressDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getResources().getString(R.string.route_plan_cancel);
		String message = getResources().getString(R.string.msg_please_wait);

		ProgressDialog sProgressDialog = new ProgressDialog(getActivity());
		sProgressDialog.setTitle(title);
		sProgressDialog.setMessage(message);
		sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Set on the fragment so back presses cannot dismiss the spinner partway through the
		// cancel.
		setCancelable(false);
		return sProgressDialog;
	}

}
