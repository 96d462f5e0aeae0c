/*
 * Offers four route-planning preferences and asks the hosting MapActivity to plan a route with the
 * chosen one. The COND_* constants serve both as array positions and as switch cases. Each
 * position therefore maps to one PlanPreferCond value: highway, general road, distance or time.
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
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;

/**
 * DESCRIPTION:経路条件ダイアログフラグメント
 * <ul>
 * <li>経路条件ダイアログ表示</li>
 * </ul>
 */
public class RouteChangeCondDialog extends DialogFragment {
	/**
	 * Public constants; renumbering them changes both the item order and the preference a tap
	 * sends.
	 */
	public static final int COND_FREEWAY = 0; // 高速
	public static final int COND_GENERAL = 1; // 一般
	public static final int COND_DIST = 2; // 距離優先
	public static final int COND_TIME = 3; // 時間優先


	public static RouteChangeCondDialog newInstance() {
		RouteChangeCondDialog f = new RouteChangeCondDialog();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Four slots, one per COND_* constant; adding a constant needs a larger array here and a
		// new case below.
		String[] items = {"", "", "", ""};
		items[COND_FREEWAY] = getResources().getString(R.string.route_condition_highway);
		items[COND_GENERAL] = getResources().getString(R.string.route_condition_normal);
		items[COND_DIST] = getResources().getString(R.string.route_condition_distance);
		items[COND_TIME] = getResources().getString(R.string.route_condition_time);

		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// A host that is not a MapActivity throws ClassCastException, which is logged
					// and ignored; a null activity also skips planning.
					MapActivity activity = (MapActivity)getActivity();

					if ( activity != null ) {
						switch (which) {
						case COND_FREEWAY:
							// 高速メニュー選択
							activity.sendRoutePlan(PlanPreferCond.HIGHWAY);
							break;
						case COND_GENERAL:
							// 一般メニュー選択
							activity.sendRoutePlan(PlanPreferCond.GENERAL);
							break;
						case COND_DIST:
							// 距離優先メニュー選択
							activity.sendRoutePlan(PlanPreferCond.DISTANCE);
							break;
						case COND_TIME:
							// 時間優先メニュー選択
							activity.sendRoutePlan(PlanPreferCond.TIME);
							break;
						default:
							// Don't care.
							break;
						}
					}
				} catch(ClassCastException e) {
					Log.e("RouteChangeCondDialog", e.getLocalizedMessage());
				}
			}
		});

		// The title is shown above the item list.
		b.setTitle(R.string.change_route_planning_condition);

		return b.create();
	}
}
