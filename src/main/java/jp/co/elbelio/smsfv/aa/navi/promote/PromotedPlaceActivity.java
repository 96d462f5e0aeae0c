/*
 * The activity is built from Intent extras holding resource ids for the title, store name and
 * guide image plus coordinates. It lists parking lots loaded in the background and returns the
 * chosen location to the caller through setResult. onCreate sets up the screen only when the
 * application reports that its initial activity has been displayed. Otherwise no layout is set and
 * every view field stays null, which the null checks in onDestroy allow for. LoadParkingInfoTask
 * fills mParkingInfoList while a non-cancelable progress dialog is shown. On success it sorts the
 * list, binds it through ParkingListAdapter and reveals the auto-select button. On failure or an
 * empty result it finishes at once, returning the promoted place itself. Every exit path ends in
 * finishActivity, which bundles the result with PromotedPoiSearchData.newSearchResult.
 */
package jp.co.elbelio.smsfv.aa.navi.promote;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.navi.PromotedPoiSearchData;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.ParkingInfo;
import jp.co.elbelio.smsfv.aa.nfx.model.PoiPlaceInfo;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * The Activity which shows list and map for some promoted place.
 */
public class PromotedPlaceActivity extends ExplorerFragmentActivity {

	/**
	 * Built in onCreate from the extras; passed into every result bundle and used as the fallback
	 * destination.
	 */
	private PoiPlaceInfo mPoiPlace;
	/**
	 * Filled on the background thread by LoadParkingInfoTask, then read in onPostExecute and used
	 * as the adapter's backing list.
	 */
	private List<ParkingInfo> mParkingInfoList = new ArrayList<ParkingInfo>();
	private ParkingListAdapter mArrayAdapter;
	private Button mAutoSelectButton;
	private ListView mParkingListView;
	private ImageView mGuideMapImageView;
	private HeaderMenuView mHeaderMenu = null;

	@Override
	public void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	@Override
	public void onResume() {
		LogUtil.log(1, "Call");
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.log(1, "Call");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtil.log(1, "Call");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.log(1, "Call");
		super.onDestroy();

		// Clears listeners, the drawable and the adapter so the views stop referencing this
		// activity's callbacks and data.
		if (null != mAutoSelectButton) {
			mAutoSelectButton.setOnClickListener(null);
		}
		if (null != mParkingListView) {
			mParkingListView.setOnItemClickListener(null);
		}
		if (null != mGuideMapImageView) {
			mGuideMapImageView.setImageDrawable(null);
		}
		if (null != mParkingListView) {
			mParkingListView.setAdapter(null);
			mParkingListView = null;
		}
		if (null != mArrayAdapter) {
			mArrayAdapter.clear();
			mArrayAdapter = null;
		}
	}

	@Override
	public void finish() {
		LogUtil.log(1, "Call");
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.releaseLog(2, "User Operation, Back Key");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate(savedInstanceState);

		if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
			setContentView(R.layout.navi_activity_promote);

			// The Intent must carry these keys; getInt and getLong return 0 for a missing key, so
			// an absent resource id reaches getString or setImageResource as 0.
			Bundle extras = getIntent().getExtras();

			mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);

			int rIdTitle = extras.getInt("promotedpoi.title_rid");
			mHeaderMenu.setTitle(getResources().getString(rIdTitle));
			mHeaderMenu.setBackBtnVisibility(View.GONE);
			mHeaderMenu.setSettingBtnVisibility(View.GONE);

			mAutoSelectButton = (Button) findViewById(R.id.promote_btn_auto_select);
			mAutoSelectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivityByAutoSelect();
				}
			});

			GeoPoint poiGeoPoint = new GeoPoint(extras.getLong("promotedpoi.latitude"),
			        	extras.getLong("promotedpoi.longitude"));
			String poiName = PromotedPlaceActivity.this.getResources().getString(
			        	extras.getInt("promotedpoi.store_name_rid"));
			// Longitude is passed before latitude here, converted to WGS84; place type 4 is the
			// same value finishActivityWithPoiPlace reports.
			mPoiPlace = new PoiPlaceInfo(poiGeoPoint.getLongitudeInWgs84(), poiGeoPoint.getLatitudeInWgs84(), poiName, 4);

			int rIdGuideImage = extras.getInt("promotedpoi.guide_image_rid");
			mGuideMapImageView = (ImageView) findViewById(R.id.promoted_map);
			mGuideMapImageView.setImageResource(rIdGuideImage);

			mParkingListView = (ListView) findViewById(R.id.promoted_parking_listview);
			// Rows are not kept checked; a tap finishes the activity straight away through the
			// item click listener.
			mParkingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mParkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					ListView listView = (ListView) parent;
					ParkingInfo item = (ParkingInfo) listView.getItemAtPosition(position);
					// A manual tap reports research flag 0, while auto select reports 1.
					finishActivityBySelected(item, 0);
				}
			});

			// The activity itself is passed as context so the task's progress dialog and adapter
			// attach to it.
			new LoadParkingInfoTask(this).execute();
		}
	}

	private void finishActivity(GeoPoint searchResultGeoPoint, String poiName, int iResearch, int iPlaceType) {
		// The chosen point, name and flags are bundled together with mPoiPlace, and RESULT_OK is
		// set before finish so the caller receives them.
		Bundle bundle = PromotedPoiSearchData
				.newSearchResult(searchResultGeoPoint, poiName, iResearch, iPlaceType, mPoiPlace);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void finishActivityByAutoSelect() {
		ListView listView = (ListView) findViewById(R.id.promoted_parking_listview);
		// getChildCount counts row views currently laid out, not adapter items, so the button does
		// nothing until at least one row is shown; position 0 is the first lot after sorting.
		if (0 < listView.getChildCount()) {
			ParkingInfo parkingInfo = (ParkingInfo) listView.getItemAtPosition(0);
			finishActivityBySelected(parkingInfo, 1);
		}
	}

	private void finishActivityBySelected(ParkingInfo parkingInfo, int iResearch) {
		// Place type 5 marks a parking lot, as opposed to 4 for the promoted place itself.
		int iPlaceType = 5;

		LogUtil.releaseLog(2, "User Operation, Select Place [parkingInfo.iParkingId="
				+ parkingInfo.iParkingId + ", rerouteType="
				+ iResearch + ", reroutePlaceType="
				+ iPlaceType + "]");

		finishActivity(
				GeoPoint.buildInWgs84Degree(parkingInfo.dEntranceLat, parkingInfo.dEntranceLon),
				parkingInfo.strParkingName,
				iResearch,
				iPlaceType
		);
	}

	/**
	 * Reached only from onPostExecute when loading fails or yields no lots, so the promoted place
	 * itself becomes the result with research flag 1.
	 */
	private void finishActivityWithPoiPlace() {
		int iResearch = 1;
		int iPlaceType = 4;

		LogUtil.releaseLog(2, "User Operation, Select Place [rerouteType=" + iResearch + ", reroutePlaceType=" + iPlaceType + "]");
		finishActivity(
				new GeoPoint(mPoiPlace.getLatitude(), mPoiPlace.getLongitude()),
				mPoiPlace.getName(),
				iResearch,
				iPlaceType
		);
	}

	private class LoadParkingInfoTask extends AsyncTask<Object, Object, Integer> {

		private Context mContext;
		private ProgressDialog mProgressDialog;

		public LoadParkingInfoTask(Context context) {
			mContext = context;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int errCode;
			try {
				// The callee fills the shared list and returns an error code, with 0 meaning
				// success; any thrown exception is mapped to -4 so onPostExecute takes the
				// fallback path.
				errCode = ParkingInfo.getParkingInfoList(mParkingInfoList);
			} catch (Exception e) {
				LogUtil.log(4, e.toString());
				errCode = -4;
			}
			return errCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is dismissed before branching so it never stays up, whether loading
			// succeeded or not.
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Both a non-zero code and success with an empty list fall through to the fallback;
			// for example, code 0 with 0 entries still finishes with the promoted place.
			if ((result == 0)
					&& (mParkingInfoList != null)
					&& (mParkingInfoList.size() >= 1)) {
				Button autoSelectButton = (Button) findViewById(R.id.promote_btn_auto_select);
				if (null != autoSelectButton) {
					autoSelectButton.setVisibility(View.VISIBLE);
				}

				// Sorts by ParkingInfo's natural ordering, which decides row order and therefore
				// which lot auto select returns.
				Collections.sort(mParkingInfoList);
				mArrayAdapter = new ParkingListAdapter(mContext, 0, mParkingInfoList);
				if (null != mParkingListView) {
					mParkingListView.setAdapter(mArrayAdapter);
				}
				// The context is released once the adapter holds its own reference; the fallback
				// path leaves it set because the activity is finishing anyway.
				mContext = null;
			} else {
				finishActivityWithPoiPlace();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; setCancelable(false) stops the Back key
			// from dismissing the dialog while loading.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(getString(R.string.personal_info_updating));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

	}

	/**
	 * Each row gets a status icon from the lot's rate status and a formatted name; resource 0 is
	 * passed because getView inflates its own layout.
	 */
	private class ParkingListAdapter extends ArrayAdapter<ParkingInfo> {
		private Drawable mIconUnknown;
		private HashMap<ParkingInfo.RateStatus, Drawable> mIconMap;
		private LayoutInflater mInflater;

		public ParkingListAdapter(Context context, int resource, List<ParkingInfo> objects) {
			super(context, resource, objects);

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The drawables are loaded once per adapter and shared by every row.
			mIconUnknown = context.getResources().getDrawable(R.drawable.parking_unknown);
			mIconMap = new HashMap<ParkingInfo.RateStatus, Drawable>();
			mIconMap.put(ParkingInfo.RateStatus.FULL,
				context.getResources().getDrawable(R.drawable.parking_full));
			mIconMap.put(ParkingInfo.RateStatus.LESS_THAN_25,
				context.getResources().getDrawable(R.drawable.parking_less_than_25));
			mIconMap.put(ParkingInfo.RateStatus.LESS_THAN_50,
				context.getResources().getDrawable(R.drawable.parking_less_than_50));
			mIconMap.put(ParkingInfo.RateStatus.LESS_THAN_75,
				context.getResources().getDrawable(R.drawable.parking_less_than_75));
			mIconMap.put(ParkingInfo.RateStatus.EMPTY,
				context.getResources().getDrawable(R.drawable.parking_empty));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and a layout is inflated only when none is supplied.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.navi_promoted_list_item, parent, false);
			}

			ParkingInfo data = getItem(position);
			Drawable icon = mIconUnknown;
			// The unknown icon is used when the update time is invalid or the status is null; a
			// status with no entry in mIconMap yields null and clears the image.
			if (data.isUpdateTimeValid() && data.getRateStatus() != null) {
				icon = mIconMap.get(data.getRateStatus());
			}

			ImageView statusIcon = (ImageView) convertView.findViewById(R.id.parking_status_icon);
			statusIcon.setImageDrawable(icon);

			TextView parkingName = (TextView) convertView.findViewById(R.id.parking_name);
			// The format string receives the parking name first and the entrance name second.
			parkingName.setText(String.format(getString(R.string.parking_name_format),
				data.strParkingName, data.strEntranceName));

			return convertView;
		}
	}

}
