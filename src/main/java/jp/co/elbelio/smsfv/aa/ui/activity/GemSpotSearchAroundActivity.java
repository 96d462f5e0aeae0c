/*
 * Runs a keyword search around a coordinate, either for gem spots or for GEMs as chosen on a
 * spinner, within a radius picked from a second spinner unless the caller asks for no distance
 * limit. The coordinate comes from intent extras or, if they are absent, from the current location
 * at the first search. The search button starts SearchAsyncTask, which reads the widgets, calls
 * search(), and maps the returned integer code to a result screen or to a dialog built in
 * onCreateDialog. An OK result from a result screen is handed back to the caller and this screen
 * finishes, while the radius choice is kept in default shared preferences.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.io.IOException;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.navi.GemSpotSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiGemSearchData;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class GemSpotSearchAroundActivity extends ExplorerActivity {
	
	//エラーメッセージの保存Key
	public static final String ERR_MSG = "error_message";
	//キーワード指定時の遷移先の判断用
	public static final int GENRE_SEARCH = 10;
	//キーワード指定時のソート順
	public static final int NEAR_SORT = 1;
	//検索キーワード保存用キー
	public static final String Key = "key";
	
	
	/** ヘッダーメニュー */
	private HeaderMenuView mHeaderMenu = null;
	/** 半径スピナー */
	private Spinner mSpinnerRadius = null;
	/** 検索ボタン */
	private Button mBtnSearch = null;
	/** 施設キーワード入力エディット */
	private EditText mEditKeyword = null;
	/** ジェムスポット/GEM選択スピナー */
	private Spinner mSpinnerGemselect = null;
	/** 距離指定無しフラグ */
	private boolean Unlimited_distance_flag = false;
	
	/** 画面実行状態フラグ */
	private boolean mIsRunning = false;
	/** 画面遷移用Intent */
	private Intent mIntent = null;
	/** 検索対象座標 */
	private GeoPoint mSearchCoord = null;
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; each value is distinct, so each
	 * maps to one case.
	 */
	private static class DialogId {
		private static final int GEMSPOT_NOT_FOUND = 1;
		private static final int PROGRESS = 2;
		private static final int CORRESPONDENCE_FAILED = 3;
		private static final int SEARCH_FAILED = 4;
		private static final int GEM_NOT_FOUND = 5;
		private static final int NOT_INPUT_KEYWORD = 6;
		private static final int ERROR_OVER_HIT_COUNT = 7;
	}
	
	/**
	 * インテントを受け取りActivity初期化処理を行う。
	 * 
	 * @param savedInstanceState 保持状態を含むBundle
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log(1, "Call");
		super.onCreate(savedInstanceState);
		// When the application flag is false, no layout is set and every view field stays null.
		if(((ExplorerApplication)getApplication()).getInitialActivityDisplayed()) {
			// contentViewの設定
			setContentView(R.layout.activity_gem_spot_around_search);
			
			//インテントの取得
			Intent intent = getIntent();
			// 引数からオブジェクト生成
			if (intent.hasExtra("gem.search.searchgeo.lat") && intent.hasExtra("gem.search.searchgeo.lon")) {
				// Both extras are checked present first, so these fallback values are reached only
				// if an extra is stored as a different type.
				long lat = intent.getLongExtra("gem.search.searchgeo.lat", 131535864L);
				long lon = intent.getLongExtra("gem.search.searchgeo.lon", 515233737L);
				mSearchCoord = GeoPoint.buildInWgs84(lat, lon);
			} else {
				// A null coordinate makes search() read the current location on the first search
				// and keep it for later ones.
				mSearchCoord = null;
			}
			
			//保存済みの半径選択を復元する
			mSpinnerRadius = (Spinner)findViewById(R.id.gem_spot_spinner_radius);
			// Restores the saved spinner position, which is 1 when nothing has been saved yet.
			mSpinnerRadius.setSelection(loadSpinnerRadius());
			
			// With this flag the task sends radius 0 and rejects an empty keyword with code -4.
			Unlimited_distance_flag = intent.getBooleanExtra("gem.search.distnoselect", false);
			if( Unlimited_distance_flag ) {
				//距離指定無しの場合スピナーを非表示にする
				findViewById(R.id.textView3).setVisibility(View.GONE);
				mSpinnerRadius.setVisibility(View.GONE);
			}
			
			// 施設キーワード入力エディット取得
			mEditKeyword = (EditText) findViewById(R.id.gem_spot_search_keyword);
			//ジェムスポット/GEM選択スピナーの取得
			mSpinnerGemselect = (Spinner) findViewById(R.id.gem_spot_spinner_select);
			mSpinnerGemselect.setSelection(0);
			
			// 検索ボタン
			mBtnSearch = (Button) findViewById(R.id.gem_spot_search_btn);
			mBtnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled until onPostExecute re-enables it, so a second tap cannot start a
					// parallel task.
					mBtnSearch.setEnabled(false);
					SearchAsyncTask task = new SearchAsyncTask();
					task.execute();
				}
			});
			// ヘッダーメニュー
			mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
			// 設定アイコンを非表示
			ImageButton HeadersettingBtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
			HeadersettingBtn.setVisibility(View.GONE);
			// 削除アイコンを非表示
			ImageButton HeaderdeleteBtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
			HeaderdeleteBtn.setVisibility(View.GONE);
			
			//距離指定なしの場合タイトルを変更する
			if( Unlimited_distance_flag) {
				((TextView)findViewById(R.id.text_header_title)).setText(R.string.search_keyword);
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A result screen opened while paused is kept in mIntent and started below.
		mIsRunning = true;
		
		if (mIntent != null) {
			startActivityForResult(mIntent, 1);
			mIntent = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// While this is false, startActivityForResult defers launches until the next onResume.
		mIsRunning = false;
	}
	
	/**
	 * A launch while paused keeps only the latest intent and drops the given request code;
	 * onResume always replays it with code 1.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (mIsRunning) {
			super.startActivityForResult(intent, requestCode);
		} else {
			mIntent = intent;
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Four ids get an OK-only alert, two get the shared error dialog, PROGRESS gets a spinner;
		// any other id returns null.
		LogUtil.log(1, "Call");
		Dialog dlg = null;
		switch (id) {
		case DialogId.GEM_NOT_FOUND:
			AlertDialog.Builder GEMbuilder = new AlertDialog.Builder(this);
			GEMbuilder.setMessage(R.string.search_around_gem_not_found);
			GEMbuilder.setNegativeButton(R.string.btn_ok, null);
			dlg = GEMbuilder.create();
			break;
		case DialogId.NOT_INPUT_KEYWORD:
			AlertDialog.Builder NOTbuilder = new AlertDialog.Builder(this);
			NOTbuilder.setMessage(R.string.search_around_not_input_keyword);
			NOTbuilder.setNegativeButton(R.string.btn_ok, null);
			dlg = NOTbuilder.create();
			break;
		case DialogId.GEMSPOT_NOT_FOUND:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.search_around_not_found);
			builder.setNegativeButton(R.string.btn_ok, null);
			dlg = builder.create();
			break;		
		case DialogId.ERROR_OVER_HIT_COUNT:
			AlertDialog.Builder errbuilder = new AlertDialog.Builder(this);
			errbuilder.setMessage(R.string.search_around_over_hit_count);
			errbuilder.setNegativeButton(R.string.btn_ok, null);
			dlg = errbuilder.create();
			break;	
			
		case DialogId.PROGRESS:
			ProgressDialog pdlg = new ProgressDialog(this);
			// Not cancelable, and the key listener from CommonUtil handles keys while the search
			// runs, so the dialog stays until onPostExecute dismisses it.
			pdlg.setCancelable(false);
			pdlg.setTitle(R.string.msg_searching);
			pdlg.setMessage(getString(R.string.msg_please_wait));
			pdlg.setIndeterminate(false);
			pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());	// 検索処理中メニュー制御
			dlg = pdlg;
			break;
		case DialogId.CORRESPONDENCE_FAILED:
			dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_correspondence_failed));
			break;
		case DialogId.SEARCH_FAILED:
			// The message comes from the ERR_MSG entry of the bundle; an empty text falls back to
			// the generic search failure string.
			String msg = "";
			if(args != null ) {
				msg = args.getString(ERR_MSG);
			}
			if( msg.equals("") ) {
				msg = getString(R.string.dlg_massage_search_failed);
			}
			dlg = buildErrorAlertDialog(msg);
			break;
		}
		return dlg;
	}
	
	/**
	 * Builds a non-cancelable error alert whose only button closes it.
	 */
	private Dialog buildErrorAlertDialog(String message) {
		
		return new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.dlg_title_error)
				.setMessage(message)
				.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 「戻る」キーで前画面に戻る
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back reports RESULT_CANCELED to the caller and finishes; the method still returns
			// false.
			cancelActivity();
		}
		// Menuは非表示
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Consuming the menu key keeps the menu from opening.
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored and this screen stays open.
		super.onActivityResult(requestCode, resultCode, data);
		// 決定
		if (RESULT_OK == resultCode) {
			if (GENRE_SEARCH == requestCode) {
				mEditKeyword.setText(data.getStringExtra(Key));
			}
			else {
				// Result screens are started with request code 1, so their OK result reaches this
				// branch and is passed back unchanged.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	/**
	 * 周辺検索を実行する。
	 * 
	 * @return 検索結果のエラーコード
	 */
	private int search(int radiusIndex, int radius, String keyword, int sort, String Gemselect, StringBuilder strErrMsg) throws IOException {
		// Saves the radius index, resolves the coordinate, then compares the selected label with
		// the gem spot string: equal goes to GemSpotSearchData with the sort order, anything else
		// to PoiGemSearchData; strErrMsg is handed to the chosen search and its return code is
		// passed back unchanged.
		LogUtil.log(1, "Call");
		saveSpinnerRadius(radiusIndex);
		if (mSearchCoord == null) {
			// Once set here, the location is reused by later searches and by the result screen
			// launch.
			mSearchCoord = NCLocator.getInstance().getLocation().getCoord();
			
		}
		
		LogUtil.log(1, "緯度：" + mSearchCoord.getLatitudeInWgs84()+ " 経度：" + mSearchCoord.getLongitudeInWgs84());
		LogUtil.log(1, "距離：" + radius);
		LogUtil.log(1, "キーワード：" + keyword);
		int rtn;
		if( Gemselect.equals( getString(R.string.select_gem_search_gemspot) ) ) {
			rtn = GemSpotSearchData.searchAround(mSearchCoord, radius, keyword, sort, strErrMsg);
		}
		else {
			rtn = PoiGemSearchData.searchAround(mSearchCoord, radius, keyword, strErrMsg);
		}
		return rtn;
	}
	
	/**
	 * 住所検索。常にエラーコードを返す。
	 * 
	 * @return 検索結果のエラーコード
	 */
	private int addressSearch() {
		LogUtil.log(1, "Call");
		// Returns -3, which onPostExecute routes to the generic search failure dialog.
		return -3;
	}
	
	/**
	 * 本Activityをキャンセルする。
	 */
	private void cancelActivity() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * スピナーの選択値を保存する。
	 * 
	 * @param spinnerRadius 半径入力スピナー
	 */
	private void saveSpinnerRadius(int spinnerRadius) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getString(R.string.key_spinner_radius), spinnerRadius);
		// commit writes synchronously; this runs inside search(), on the task's background thread.
		editor.commit();
	}
	
	/**
	 * スピナーの選択値を返す。
	 * 
	 * @return 半径入力スピナーの選択値
	 */
	private int loadSpinnerRadius() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Default position 1 matches what onCreate applies on a first launch.
		return pref.getInt(getString(R.string.key_spinner_radius), 1);
	}
	
	/**
	 * GEM選択スピナーの選択値を保存する。
	 * 
	 * @param spinnerGemselect GEM選択スピナーの選択値
	 */
	private void saveSpinnerGemselect(int spinnerGemselect) {
		// Stored under a separate key from the radius choice.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getString(R.string.key_spinner_Gemflag), spinnerGemselect);
		editor.commit();
	}
	
	/**
	 * GEM選択スピナーの選択値を返す。
	 * 
	 * @return GEM選択スピナーの選択値
	 */
	private int loadSpinnerGemselect() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return pref.getInt(getString(R.string.key_spinner_Gemflag), 1);
	}
	
	/**
	 * Fields keep the inputs read in doInBackground so onPostExecute can reuse radius and the
	 * selected label for the result screen.
	 */
	private class SearchAsyncTask extends AsyncTask<Void, Void, Integer> {
		
		int radiusIndex = 0;
		int radius = 0;
		int gemsearchIndex = 0;
		String Gemselect = "";
		String keyword = "";
		private StringBuilder strErrMsg = new StringBuilder();
		public SearchAsyncTask() {
			super();
		}
		
		@Override
		protected void onPreExecute() {
			showDialog(DialogId.PROGRESS);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays -3 when an IOException is caught, which leads to the generic failure dialog.
			int result = -3;
			try {
				radiusIndex = mSpinnerRadius.getSelectedItemPosition();
				// The spinner position indexes the radius array, e.g. position 2 picks the third
				// value.
				radius = getResources().getIntArray(R.array.around_radius_gem_values)[radiusIndex];
				if(Unlimited_distance_flag) {
					// Overrides the spinner value, so with no distance limit the search always
					// sends 0.
					radius = 0;
				}
				gemsearchIndex = mSpinnerGemselect.getSelectedItemPosition();
				Gemselect = getResources().getStringArray(R.array.select_gem_search_values)[gemsearchIndex];
				keyword = mEditKeyword.getText().toString();
				
				//距離指定無し（キーワード検索）時の文字列無し検索ﾁｪｯｸ
				if( Unlimited_distance_flag && keyword.length() == 0 ) {
					// Returned before search(), so the radius choice is not saved in this case.
					return -4;
				}
				result = search(radiusIndex, radius, keyword, NEAR_SORT, Gemselect, strErrMsg);// 検索
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog(DialogId.PROGRESS);
			
			getString(R.string.select_gem_search_gem);
			// Selecting the label that equals the GEM string leads to the GEM result screen; every
			// other label leads to the gem spot result screen.
			if( Gemselect.equals( getString(R.string.select_gem_search_gem) ) ) {
				// 検索成功
				if(result.equals(0)) {
						boolean needFinish = getIntent().getBooleanExtra("gem.search.detail.needfinish", false);
						// Request code 1 makes onActivityResult forward an OK result and finish;
						// the flag from the incoming intent is passed on to the result screen.
						ScreenMoveUtil.startGemSearchAroundResultActivityForResult(
								GemSpotSearchAroundActivity.this,
								1,
								mSearchCoord,
								radius,
								0,
								Unlimited_distance_flag,
								needFinish);
				}
				//結果有り（上限オーバー）
				else if( result.equals(-5) ) {
					showDialog(DialogId.ERROR_OVER_HIT_COUNT);
				}
				//距離指定無し（キーワード検索）時の文字列無し検索
				else if( result.equals(-4) ) {
					showDialog(DialogId.NOT_INPUT_KEYWORD);
				}
				//GEMなし
				else if( result.equals(-1)) {
					showDialog(DialogId.GEM_NOT_FOUND);
				}
				// 通信状況不正確
				else if (result.equals(-2)) {
					showDialog(DialogId.CORRESPONDENCE_FAILED);
				}
				// その他の失敗
				else {
					Bundle massage = new Bundle();
					// The text filled in by the search is carried in the bundle to onCreateDialog.
					massage.putString(ERR_MSG, strErrMsg.toString() );
					// Dialogs are cached by id, so removing first forces onCreateDialog to run
					// again with the new message.
					removeDialog(DialogId.SEARCH_FAILED);
					showDialog(DialogId.SEARCH_FAILED, massage);
				}
			}
			else {
				// 検索成功
				if (result.intValue() == 0) {
						boolean needFinish = getIntent().getBooleanExtra("gem.search.detail.needfinish", false);
						ScreenMoveUtil.startGemSpotSearchAroundResultActivityForResult(
								GemSpotSearchAroundActivity.this,
								1,
								mSearchCoord,
								radius,
								0,
								Unlimited_distance_flag,
								needFinish);
				}
				//結果有り（上限オーバー）
				else if( result.equals(-5) ) {
					showDialog(DialogId.ERROR_OVER_HIT_COUNT);
				}
				//距離指定無し（キーワード検索）時の文字列無し検索
				else if( result.equals(-4) ) {
					showDialog(DialogId.NOT_INPUT_KEYWORD);
				}
				// 結果無し
				else if (result.intValue() == -1) {
					showDialog(DialogId.GEMSPOT_NOT_FOUND);
				}
				// 通信状況不正確
				else if (result.intValue() == -2) {
					showDialog(DialogId.CORRESPONDENCE_FAILED);
					// その他の失敗
				} else {
					// No bundle here, so the rebuilt dialog shows the generic failure message.
					removeDialog(DialogId.SEARCH_FAILED);
					showDialog(DialogId.SEARCH_FAILED);
				}
			}
			
			// Runs after every outcome, allowing a new search.
			mBtnSearch.setEnabled(true);
		}
	}

}
