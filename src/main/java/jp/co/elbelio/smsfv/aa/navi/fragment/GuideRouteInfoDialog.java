/*
 * Builds the route-info menu for the navigation top screen and turns a tapped item into a call on
 * the hosting MapActivity or on the guide manager. What the menu lists is decided from Guidance
 * when the dialog is built. With automatic replanning enabled, only the route-edit item appears.
 * Otherwise both route-edit and replan appear. Item positions double as the switch constants, so
 * the array order and the constants must stay in step.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;

/**
 * DESCRIPTION:ナビTOP画面経路情報ダイアログフラグメント
 * <ul>
 * <li>経路情報ダイアログ表示</li>
 * </ul>
 */
public class GuideRouteInfoDialog extends DialogFragment {
	/**
	 * Index of the route-edit item in both item arrays; both click handlers compare the tapped
	 * position against this value.
	 */
	public static final int GUIDE_ROUTEEDIT = 0; // 経路編集
	public static final int GUIDE_REROUTE = 1; // 経路再計画


	public static GuideRouteInfoDialog newInstance() {
		GuideRouteInfoDialog f = new GuideRouteInfoDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] items = {"", ""};
		// This one-slot array leaves out replan, so position 0 (route edit) is the only position
		// it can report.
		String[] items_noreplan = {""};
		items[GUIDE_ROUTEEDIT] = getResources().getString(R.string.edit_route);
		items[GUIDE_REROUTE] = getResources().getString(R.string.word_replan);
		items_noreplan[GUIDE_ROUTEEDIT] = getResources().getString(R.string.edit_route);
		final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		// Checked once at build time, so a change to the auto-replan setting does not alter a menu
		// that is already open.
		if(Guidance.getInstance().isEnableAutoReplan())
		{
			b.setItems(items_noreplan, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// A host that is not a MapActivity throws ClassCastException, which is
						// only logged, so the tap does nothing; a detached fragment gives null and
						// is skipped too.
						MapActivity activity = (MapActivity)getActivity();
						if ( activity != null ) {
							switch (which) {
							// In this branch, route editing opens only while guidance reports that
							// it has not arrived.
							case GUIDE_ROUTEEDIT:
								// 経路編集メニュー選択
								if(!Guidance.getInstance().isArrived()) {
									activity.backRouteEdit();
								}
								break;
							default:
								// Don't care.
								break;
							}
						}
					} catch(ClassCastException e) {
						Log.e("GuideRouteInfoDialog", e.getLocalizedMessage());
					}
				}
			});	
		}
		else{
			b.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						MapActivity activity = (MapActivity)getActivity();
						if ( activity != null ) {
							switch (which) {
							case GUIDE_ROUTEEDIT:
								// 経路編集メニュー選択
								activity.backRouteEdit();
								break;
							// Replanning goes to the GuideManager singleton rather than the
							// activity, though it still runs only when a MapActivity host is
							// present.
							case GUIDE_REROUTE:
								// 再計画メニュー選択
								GuideManager.getInstance().doReplan();
								break;
							default:
								// Don't care.
								break;
							}
						}
					} catch(ClassCastException e) {
						Log.e("GuideRouteInfoDialog", e.getLocalizedMessage());
					}
				}
			}); 
		}
		return b.create();
	}
}
