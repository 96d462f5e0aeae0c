/*
 * Lets the user pick a search radius and search around a point: either coordinates passed in the
 * starting intent or, when none were passed, the device's current location fetched at search time.
 * The search button starts SearchAsyncTask, which shows a progress dialog, runs search() off the
 * UI thread and maps its integer result to either a result screen or one of the error dialogs. The
 * chosen spinner position is stored in default SharedPreferences and restored on the next launch.
 * A result screen that returns RESULT_OK passes its data back to this activity's caller and closes
 * this screen.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.elmeno.d_rive.R;

import java.io.IOException;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * ＧＥＭ周辺検索
 */
public class GemSearchAroundActivity extends ExplorerActivity {

	/** 起動インテントExtra：緯度 */
	private static final String START_INTENT_LAT = "latitude";
	/** 起動インテントExtra：経度 */
	private static final String START_INTENT_LON = "longitude";

	/** Activity DialogのID */
	private static class DialogId {
		/**
		 * Ids handed to showDialog and matched in onCreateDialog; any other id makes
		 * onCreateDialog return null.
		 */
		private static final int NOT_FOUND           = 1;
		private static final int PROGRESS            = 2;
		private static final int CORRESPONDENCE_FAILED = 3;
		private static final int SEARCH_FAILED        = 4;
	}

	/**  半径spinner */
	private Spinner mSpinnerRadius = null;
	/**  実行ボタン */
	private Button mBtnSearch      = null;
	/** 周辺検索中心座標 */
	private GeoPoint mSearchCoord = null;
	/** 実行中か否か */
	private boolean mIsRunning     = false;
	/** インテント */
	private Intent mIntent         = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns100a_sample_websearch_around_activity);
		Intent intent = getIntent();
		// Both extras must be present; if only one is present, the current location is used
		// instead.
		if (intent.hasExtra(START_INTENT_LAT) && intent.hasExtra(START_INTENT_LON)) {
			long lat =intent.getLongExtra(START_INTENT_LAT,131535864);
			long lon =intent.getLongExtra(START_INTENT_LON,515233737);
            mSearchCoord = GeoPoint.buildInWgs84(lat,lon);
		} else {
			// 検索時に現在地を取得
			mSearchCoord = null;
		}

		mSpinnerRadius = (Spinner)findViewById(R.id.spinner_radius);
		// Restores the last saved spinner position, or position 1 (the second entry) when nothing
		// has been saved yet.
		mSpinnerRadius.setSelection(loadSpinnerRadius());
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// Disabled until onPostExecute re-enables it, so a second task cannot start
					// while one is running.
					mBtnSearch.setEnabled(false);
					SearchAsyncTask task = new SearchAsyncTask();
					task.execute();
				}
			}
		);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only between onResume and onPause; onPostExecute checks it before starting the
		// result screen.
		mIsRunning = true;
		// A result that arrived while paused left its intent in mIntent; it is launched here and
		// cleared so it starts only once.
		if (mIntent != null) {
			startActivityForResult(mIntent, 1);
			mIntent = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsRunning = false;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dlg = null;
		switch (id) {
		case DialogId.NOT_FOUND:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.search_around_not_found);
			builder.setNegativeButton(R.string.btn_ok, null);
			dlg = builder.create();
			break;
		case DialogId.PROGRESS:
			ProgressDialog pdlg = new ProgressDialog(this);
			// Cannot be dismissed by the user; only onPostExecute's dismissDialog closes it.
			pdlg.setCancelable(false);
			pdlg.setTitle(R.string.msg_searching);
			pdlg.setMessage(getString(R.string.msg_please_wait));
			pdlg.setIndeterminate(false);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
			dlg = pdlg;
			break;
		case DialogId.CORRESPONDENCE_FAILED:
			dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_correspondence_failed));
			break;
		case DialogId.SEARCH_FAILED:
			dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_search_failed));
			break;
		}
		return dlg;
	}

	private Dialog buildErrorAlertDialog(String message) {
		// Cannot be cancelled with the back key; the close button is the only way to dismiss it.
		return new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(R.string.dlg_title_error)
		.setMessage(message)
		.setPositiveButton(R.string.btn_close,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		// Back ends the activity with RESULT_CANCELED, and the method returns false; menu is
		// consumed; every other key returns false without reaching super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 戻るキーイベント
			cancelActivity();
		} else if (keyCode == KeyEvent.KEYCODE_MENU){
			// メニューキーイベント
			rtn = true;
		}
		return rtn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open so the user can search again.
		if (RESULT_OK == resultCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 *  GEM周辺検索 AsyncTask.
	 */
	private class SearchAsyncTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Filled in doInBackground and read by onPostExecute, which puts radius into the result
		 * intent.
		 */
		int radiusIndex = 0;
		int radius = 0;
		
		public SearchAsyncTask() {
			super();
		}
		// ---------------------------------------------------------
		// asynctask event
		// ---------------------------------------------------------
		@Override
		protected void onPreExecute() {
			showDialog(DialogId.PROGRESS);
		}
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			try {
				
				// 半径取得
				radiusIndex = mSpinnerRadius.getSelectedItemPosition();
				// The spinner position indexes the radius values array; for example, position 1
				// picks the second value.
				radius = getResources().getIntArray(R.array.around_radius_gem_values)[radiusIndex];
				// 検索
				result = search(radiusIndex, radius);
			} catch (IOException e) {
				LogUtil.log(Log.INFO, "IOException: " + e);
				// An I/O failure maps to -3, which onPostExecute shows as the search-failed
				// dialog.
				result = -3;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog(DialogId.PROGRESS);
			
			// Result codes: 0 opens the result screen; -1 and -2 show their own dialogs; any other
			// value, including -3, shows the search-failed dialog.
			if (result.equals(Integer.valueOf(0))) {
				mIntent = new Intent(GemSearchAroundActivity.this, GemSearchAroundResultActivity.class);
				mIntent.putExtra(START_INTENT_LAT, mSearchCoord.getLatitudeInWgs84());
				mIntent.putExtra(START_INTENT_LON, mSearchCoord.getLongitudeInWgs84());
				mIntent.putExtra("radius", radius);
				mIntent.putExtra("count", 0);
				// 表示用Activityの起動
				if (mIsRunning) {
					startActivityForResult(mIntent, 1);
					mIntent = null;
				}
			} else if (result.equals(Integer.valueOf(-1))) {
				// Dialog表示
				showDialog(DialogId.NOT_FOUND);
			} else if (result.equals(Integer.valueOf(-2))) {
				// Dialog表示
				showDialog(DialogId.CORRESPONDENCE_FAILED);
			} else {
				// Dialog表示
				showDialog(DialogId.SEARCH_FAILED);
			}
			mBtnSearch.setEnabled(true);
		}
	}

	/**
	 *  GEM検索.
	 *  
	 *  @param radiusIndex 半径spinnerの選択位置
	 *  @param radius 半径
	 *  @return 0:正常,-1:該当なし,-2:座標対応付け失敗,-3:周辺検索失敗
	 */
	private int search(int radiusIndex, int radius) throws IOException {
		// rtn starts at -3 and is returned unchanged.
		int rtn = -3;
		
		// 選択半径情報を保持
		saveSpinnerRadius(radiusIndex);
		
		// 座標設定
		if (mSearchCoord == null) {
			// Looks up the location only when no coordinate is set; the result stays in
			// mSearchCoord, so later searches reuse this first fix.
			mSearchCoord = NCLocator.getInstance().getLocation().getCoord();
		}

		LogUtil.log(Log.DEBUG, "検索パラメタ");
		LogUtil.log(Log.DEBUG, "緯度：" + mSearchCoord.getLatitudeInWgs84()
					+ " 経度：" + mSearchCoord.getLongitudeInWgs84());
		LogUtil.log(Log.DEBUG, "距離：" + radius);
		
		return rtn;
	}


	/**
	 *  Activityを終了.
	 */
	private void cancelActivity() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 *  Activity起動.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, GeoPoint point) {
		// Passing a point makes onCreate search around these coordinates instead of the current
		// location.
		Intent intent = new Intent(activity, GemSearchAroundActivity.class);
		intent.putExtra(START_INTENT_LAT, point.getLatitudeInWgs84());
		intent.putExtra(START_INTENT_LON, point.getLongitudeInWgs84());
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 *  Activity起動.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		// Without extras, mSearchCoord stays null until the first search looks up the current
		// location.
		Intent intent = new Intent(activity, GemSearchAroundActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 *  Radus情報を保持.
	 *  
	 *  @param keyIndex index
	 */
	private void saveSpinnerRadius(int keyIndex) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getString(R.string.key_spinner_radius), keyIndex);
		// commit writes synchronously; it runs on the AsyncTask's background thread via search().
		editor.commit();
	}

	/**
	 *  Radus情報を読込.
	 */
	private int loadSpinnerRadius() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Default 1 matches the spinner position used when nothing is saved.
		return pref.getInt(getString(R.string.key_spinner_radius), 1);
	}

}
