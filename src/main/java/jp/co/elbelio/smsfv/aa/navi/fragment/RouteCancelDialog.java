/*
 * Asks the user to confirm cancelling route editing; yes asks the hosting MapActivity to send the
 * route cancel, and no only closes the dialog.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.navi.MapActivity;

/** 経路編集キャンセル確認ダイアログ
 *
 */
public class RouteCancelDialog extends DialogFragment {

	public RouteCancelDialog() {
		super();
	}

	public static RouteCancelDialog newInstance() {
		RouteCancelDialog f = new RouteCancelDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setIcon(R.drawable.icon);
		b.setTitle(R.string.dlg_title_confirm);
		b.setMessage(R.string.navi_route_edit_cancel_request);
		b.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			// はい が押された
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A host that is not a MapActivity throws ClassCastException, which is logged,
					// so no cancel is sent; a detached fragment returns null and is skipped as
					// well.
					MapActivity activity = (MapActivity)getActivity();
					if ( activity != null ) {
						activity.sendRouteCancel();
					}
				} catch ( ClassCastException e ) {
					Log.e("RouteCancelDialog", e.getLocalizedMessage());
				}
			}
		});
		b.setNegativeButton(R.string.btn_no, null);
		return b.create();
	}


}
