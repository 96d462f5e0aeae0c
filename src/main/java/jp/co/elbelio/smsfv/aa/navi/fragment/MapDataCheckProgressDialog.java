/*
 * Shows a spinner titled as a map-data check while the initial map data is read; it has no buttons
 * and cannot be cancelled by the user.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

/** 初期MAPデータ読み込みダイヤログ
 */
public class MapDataCheckProgressDialog extends DialogFragment {

	public MapDataCheckProgressDialog() {
		super();
	}

	public static MapDataCheckProgressDialog newInstance() {
		MapDataCheckProgressDialog f = new MapDataCheckProgressDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getResources().getString(R.string.msg_checking_map);
		String message = getResources().getString(R.string.msg_please_wait);

		ProgressDialog sProgressDialog = new ProgressDialog(getActivity());
		sProgressDialog.setTitle(title);
		sProgressDialog.setMessage(message);
		sProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Called on the fragment rather than the ProgressDialog, so back presses do not dismiss
		// it.
		setCancelable(false);
		return sProgressDialog;
	}
}
