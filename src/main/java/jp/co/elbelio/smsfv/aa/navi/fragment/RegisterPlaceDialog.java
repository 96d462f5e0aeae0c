/*
 * Lets the user save a map point as a registered place. It first counts the signed-in user's
 * registered places to propose a default name. On confirm, it writes a POI row through
 * MapDesignManager, then refreshes the map icons and the clip state. The location and data type
 * come from newInstance and sit in static fields shared by all instances, so the dialog uses
 * whatever the latest call stored.
 */
package jp.co.elbelio.smsfv.aa.navi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** 登録地点ダイヤログ
 */
public class RegisterPlaceDialog extends DialogFragment {

	// 登録地点テーブルのデータ種別
	private static final int TYPE_REGISTER_PLACE = 2;
	/**
	 * Static, so each newInstance call replaces the point and type seen by every open dialog.
	 */
	private static GeoPoint sGeo = null;
	private static int sType = 0;
	/**
	 * Year through second with no separators, giving a 14-character string for the datetime
	 * column.
	 */
	private static final String DATE_STR_FORMAT = "yyyyMMddHHmmss";


	public RegisterPlaceDialog() {
		super();
	}

	public static RegisterPlaceDialog newInstance(GeoPoint geo, int type) {
		RegisterPlaceDialog f = new RegisterPlaceDialog();
		// static で保存する
		sGeo = new GeoPoint(geo);
		sType = type;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();

		int placeNum = 0;

		// 登録地点テーブルへの問い合わせ
		SM_GC_POI_POINT_TBL_cond pointCondTbl = new SM_GC_POI_POINT_TBL_cond();
		// The count covers only rows of type TYPE_REGISTER_PLACE that belong to the signed-in
		// user.
		pointCondTbl.data_type = TYPE_REGISTER_PLACE;
		pointCondTbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();

		int cnt = ApiSet.GC_POI_getCountGCpointTBL(pointCondTbl);
		// A negative count means the query failed; the user sees a toast and numbering starts
		// again from zero.
		if ( cnt < 0 ) {
			// エラー発生
			Toast.makeText(activity,
					R.string.msg_register_place_table_invalid,
					Toast.LENGTH_SHORT).show();
			placeNum = 0;
		} else {
			placeNum = cnt;
		}

		// 地点名称入力欄
		final EditText editText = new EditText(activity);
		// The default name is the resource prefix plus the next number, so a count of 4 gives the
		// prefix followed by 5; the user can edit it before saving.
		editText.setText(getString(R.string.register_place_name)
				+ (placeNum + 1));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.dlg_title_register))
		.setView(editText)
		.setPositiveButton(R.string.btn_register_place,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 登録地点ダイアログに指定されたロケーション(引数)を、登録地点テーブルに登録する
				SM_GC_POI_POINT_TBL pointTbl = new SM_GC_POI_POINT_TBL();
				// The row's data type is the value passed to newInstance.
				pointTbl.data_type = sType;
				pointTbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_STR_FORMAT);
				// Taken when the button is tapped, formatted in the device's default time zone.
				pointTbl.datetime = sdf.format(c.getTime());
				pointTbl.gemid = "";
				pointTbl.gemspotid = "";
				if ( sGeo != null ) {
					// The WGS84 values are cast to int, which drops any fractional part; if sGeo
					// is null, lat and log are not set here.
					pointTbl.lat = (int)sGeo.getLatitudeInWgs84();
					pointTbl.log = (int)sGeo.getLongitudeInWgs84();
				}
				pointTbl.pos_name = editText.getText().toString();

				int result = MapDesignManager.getInstance().addRegPlaceIcon(pointTbl);
				MapActivity ma =(MapActivity)getActivity(); 
				// 登録に成功した場合のみ、クリップ地点情報の名称を更新する
				if (result == 0) {
					Toast.makeText(ma,
							R.string.msg_register_place,
							Toast.LENGTH_SHORT).show();
					// 登録した情報で上書き
					NaviPlace np = MapActivityOperator.getInstance().getClipePlace();
					// Relabels the in-memory clip place as a registered point carrying the saved
					// name.
					if (np != null) {
						np.setPlaceType(NaviPlace.PlaceType.REGISTER_POINT);
						np.setPlaceName(pointTbl.pos_name);
					}
				}
				else {
					Toast.makeText(ma,
							R.string.msg_register_place_failed,
							Toast.LENGTH_SHORT).show();

				}

				// Runs after both success and failure, so the map icons are refreshed either way;
				// the clip state is then sent to the activity when one is attached.
				MapDesignManager.getInstance().updateAllUdi();
				if(ma != null) {
					ma.sendClipPlaceInfoUpdate(MapActivityOperator.getInstance().getClipeState());
				}
			}
		})
		.setNegativeButton(R.string.btn_cancel, null);

		return builder.create();
	}

}
