/*
 * Shows a spinner with a cancel button while a route search runs. The ProgressDialog is kept in a
 * static field, so a recreated fragment reuses it instead of building a new one. getDialog returns
 * that shared instance. onDestroy clears it so the next creation builds a fresh dialog. Cancel
 * asks RoutePlanManager to stop and opens RouteCancelingProgressDialog only for return values 0 or
 * 1.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;

/** 経路探索中プログレスダイヤログ
 *
 */
public class RouteSearchProgressDialog extends DialogFragment {

	/**
	 * Shared across instances; it is non-null from the first onCreateDialog until onDestroy.
	 */
	private static ProgressDialog sProgressDialog = null;

	public RouteSearchProgressDialog() {
		super();
	}

	public static RouteSearchProgressDialog newInstance() {
		RouteSearchProgressDialog f = new RouteSearchProgressDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The reused dialog keeps its earlier listener and settings, and setCancelable is not
		// called again on this path.
		if ( sProgressDialog != null ) {
			return sProgressDialog;
		} else {
			String title = getResources().getString(R.string.route_plan_tip_msg);
			String message = getResources().getString(R.string.msg_please_wait);

			sProgressDialog = new ProgressDialog(getActivity());
			sProgressDialog.setTitle(title);
			sProgressDialog.setMessage(message);
			sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			sProgressDialog.setButton(getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ボタンが押されたら、経路探索を中止
					int ret = RoutePlanManager.getInstance().routeCancel();
					// Any other return value opens no canceling dialog.
					if (ret == 0 || ret == 1) {
						// 中断可能な場合のみ、キャンセル処理中のダイアログを表示
						RouteCancelingProgressDialog dialogFragment = RouteCancelingProgressDialog.newInstance();
						// Shown through the host's support fragment manager under this tag.
						dialogFragment.show(getActivity().getSupportFragmentManager(), "map.dialog.progress.canceling");
					}
				}
			});
			setCancelable(false);

			return sProgressDialog;
		}
	}

	@Override
	public Dialog getDialog() {
		// Returns the static dialog even if another instance built it, or null after onDestroy.
		return sProgressDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so a later instance builds a new dialog bound to its own
		// activity.
		sProgressDialog = null;
	}


}
