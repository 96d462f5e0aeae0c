/*
 * Confirms restoring a route backup. Building the dialog reads the backup through ApiSet to pick
 * its message, and the yes button reaches the hosting MapActivity; nothing is stored in the
 * fragment. Back and outside touches do not close it.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMROUTEBACKUP;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** ルートバックアップ復元確認ダイアログ
 *
 */
public class RouteBackupRestore extends DialogFragment {

	public RouteBackupRestore() {
		super();
	}

	public static RouteBackupRestore newInstance() {
		RouteBackupRestore f = new RouteBackupRestore();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The message tells whether the backed-up route was being guided.
		SMROUTEBACKUP routeBackupInfo = new SMROUTEBACKUP();
		// The backup is read again each time the dialog is built, so a recreated dialog reflects
		// the current backup.
		ApiSet.GC_DM_GetRouteBackup(routeBackupInfo);

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setIcon(R.drawable.icon);
		b.setTitle(R.string.route_backup_restore_title);
		b.setMessage(routeBackupInfo.bGuide ? R.string.route_backup_restore_guide : R.string.route_backup_restore_noguide);
		// Only "yes" asks the host to plan the route again from the backup; "no" just closes the
		// dialog.
		b.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			// はい が押された
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the host is not a MapActivity, the cast throws and the click only logs the
				// error; a null host after detachment is skipped silently.
				try {
					MapActivity activity = (MapActivity)getActivity();
					if ( activity != null ) {
						activity.sendRoutePlanFromBackup();
					}
				} catch ( ClassCastException e ) {
					Log.e("RouteBackupRestore", e.getLocalizedMessage());
				}
			}
		});
		b.setNegativeButton(R.string.btn_no, null);
		setCancelable(false);
		return b.create();
	}
}
