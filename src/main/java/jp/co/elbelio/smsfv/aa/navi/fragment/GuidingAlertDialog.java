/*
 * Confirms during guidance that the user wants to move to the navigation scene, and reports an OK
 * tap through a listener bound when the fragment attaches. The listener is the target fragment if
 * one was set, otherwise the host activity. Whichever is used must implement
 * OnGuidingAlertDialogClickListener. Data given to newInstance is kept in static fields shared by
 * every instance rather than in fragment arguments.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/** 案内中アラートダイヤログ
 */
public class GuidingAlertDialog extends DialogFragment {

	// ナビシーンへ遷移するイベントを通知するためのインターフェース
	public interface OnGuidingAlertDialogClickListener {
		void onMoveNaviClicked();
	}
	
	/**
	 * Static, so the latest newInstance call overwrites these values for every instance, and they
	 * live only as long as the process.
	 */
	private static int sPlaceType = 3;
	private static GeoPoint sGeo = null;
	private static String sGemName = "";
	
	private OnGuidingAlertDialogClickListener mListener = null;

	public GuidingAlertDialog() {
		super();
	}

	/**
	 * 空のインスタンスを作成して、データをセットする
	 */
	public static GuidingAlertDialog newInstance(GeoPoint geo, int type, String gem_name) {
		GuidingAlertDialog f = new GuidingAlertDialog();
		// static で保存する
		if ( geo == null ) {
			// A null point is replaced with a new GeoPoint, so sGeo is never null after this call.
			sGeo = new GeoPoint();
		} else {
			sGeo = new GeoPoint(geo);
		}
		sPlaceType = type;
		sGemName = gem_name;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.dlg_title_confirm);
		b.setMessage(R.string.message_memo_confirm_guide_stop);

		b.setPositiveButton(R.string.navi_guiding_alert_positive, new DialogInterface.OnClickListener() {
			// OKボタン押下時
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ナビ画面へ遷移する
				mListener.onMoveNaviClicked();
			}
		});

		b.setNegativeButton(R.string.btn_cancel, null);

		// Called on the fragment, so back presses cannot dismiss the dialog and the user must pick
		// a button.
		setCancelable(false);

		return b.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		final Fragment targetFragment = getTargetFragment();

		// The cast throws ClassCastException at attach time if the chosen object does not
		// implement the listener interface.
		if ( targetFragment != null ) {
			mListener = (OnGuidingAlertDialogClickListener)targetFragment;
		} else {
			mListener = (OnGuidingAlertDialogClickListener)activity;
		}
	}


}
