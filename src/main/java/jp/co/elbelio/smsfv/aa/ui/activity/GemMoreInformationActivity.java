/*
 * Shows one GEM spot on a map with its message and picture, and lets the user return that spot to
 * the calling screen, open it on the navigation map, or save it as a registered point. onCreate
 * starts GemLoadTask, which fetches the GEM by the "gem_id" extra or rebuilds it from a stored
 * favorite when "favo_item_number" is set, and stores the result in the gemInfo field. The flag
 * mIsRunning decides whether the loaded spot and any error dialog appear at once or wait for
 * onResume, which reads gemInfo and mPendingErrMsg. Button clicks and the guiding-dialog callback
 * read the same gemInfo to build the result Intent.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.gem.GemManager;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiGemSearchData;
import jp.co.elbelio.smsfv.aa.navi.fragment.GuidingAlertDialog;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.fragment.GemDialogFragment;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

/**
 * 詳細からのマップ表示時、GEMと関連するアクティビティのクラスです。
 * 
 */
public class GemMoreInformationActivity extends ExplorerFragmentActivity
		implements GuidingAlertDialog.OnGuidingAlertDialogClickListener {

	/**
	 * 案内中アラートダイアログ用
	 */
	private static final String GUIDING_ALERT_DIALOG = "geminfo.guidingdialog";
	/**
	 * ヘッダーメニュー
	 */
	private HeaderMenuView mHeaderMenu = null;

	/**
	 * メインマップビューグループ。
	 */
	private MapsViewGroup mMapsViewGroup = null;

	/**
	 * 地図。
	 */
	private MapView mMainMapView = null;

	/**
	 * 地図初期化済みか
	 */
	private boolean mHasInitMap = false;

	/**
	 * GEM情報
	 */
	private GemInfo gemInfo = null;

	/**
	 * オンオフ状態の管理
	 */
	private boolean mIsRunning = false;

	/**
	 * 画面非表示中に発生したエラーメッセージ
	 */
	private String mPendingErrMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Layout, listeners and the load task are set up only when the application reports its
		// initial activity as displayed; otherwise the activity is created with no content view
		// and nothing is loaded.
		if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {

			// 地図画面
			this.setContentView(R.layout.activity_gem_more_information);

			// 初期化
			initialize();

			// The task starts after initialize() so that its onPostExecute can find the map and
			// text views.
			GemLoadTask task = new GemLoadTask();
			task.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 画面表示
		mIsRunning = true;
		performMapOnResume();
		
		// gemInfo is set only by GemLoadTask on a 0 result, so this path shows a spot that loaded
		// while the screen was hidden, and repeats the display on every later resume.
		if(gemInfo != null){
			setMapCursor();
			showGemInfo();
			// 地点選択ボタン表示
			((Button) findViewById(R.id.btn_Point)).setVisibility(View.VISIBLE);
		}
		// The field is cleared before showing the dialog so a later resume does not show the same
		// error again; only the latest deferred error is kept, because showErrorDialog overwrites
		// this field.
		if (mPendingErrMsg != null) {
			String pendingMsg = mPendingErrMsg;
			mPendingErrMsg = null;
			showDialog(2, pendingMsg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clearing the flag makes showErrorDialog and GemLoadTask defer their UI work until the
		// next onResume.
		mIsRunning = false;
		mMapsViewGroup.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapsViewGroup != null){
			mMapsViewGroup.destroyDrawingCache();
		}
		// Dropping the bitmap reference lets the decoded or downloaded image be collected once the
		// activity is gone.
		ImageView GemImg = (ImageView) findViewById(R.id.image_gem_image);
		if (GemImg != null){
			GemImg.setImageBitmap(null);
		}
	}

	/**
	 * 端末のbackキーを制御します。<br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the menu key is reported as consumed; the back key closes the activity with
		// RESULT_CANCELED yet still returns false, and every other key passes on unhandled.
		boolean rtn = false; // 未処理
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// メニューボタンは隠しとする
				rtn = true; // ここで処理済(イベント消費)
				break;
			case KeyEvent.KEYCODE_BACK:
				// バックボタンが押された時の処理
				cancelActivity();
				break;
			default:
				// 上記キー以外は処理しない
				break;
		}
		return rtn;
	}

	/**
	 * 初期化関数
	 */
	private void initialize() {
		// ボタンPOI定義へ(地点選択ボタン)
		Button mSelectPointButton = (Button) findViewById(R.id.btn_Point);
		// The select-point button stays hidden until a GEM is loaded; onResume and GemLoadTask
		// make it visible.
		mSelectPointButton.setOnClickListener(new BtnOnClickListener());
		
		// 保存するボタンの押下可否を取得。0以外の場合、保存するボタンを有効にする。
		long isEnableAddPoint = this.getIntent().getLongExtra("is_enable_add_point", 0);
		// The extra is read as a long, so any nonzero value, negative included, shows the save
		// button, and an absent extra counts as 0.
		if(0 != isEnableAddPoint) {
			// 保存するボタンを表示し、クリックリスナーをセットする。
			Button mAddPointButton = (Button) findViewById(R.id.btn_addPoint);
			mAddPointButton.setVisibility(View.VISIBLE);
			mAddPointButton.setOnClickListener(new BtnOnClickListener());
		}

		// 地図
		mMapsViewGroup = (MapsViewGroup) findViewById(R.id.map_view);
		mMainMapView = (MapView) findViewById(R.id.search_around_result_main_mapview);
		// カーソル表示
		GeoPoint point = NCLocator.getInstance().getLocation().getCoord();
		mMainMapView.setCursorCoord(point);
		mMapsViewGroup.requestRender();

		// ヘッダーメニュー
		mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
		// 設定アイコンを非表示にする。
		((ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon)).setVisibility(View.GONE);
		mHeaderMenu.setDeleteBtnVisibility(View.VISIBLE);
		mHeaderMenu.setDeleteEnabled(true);
		// The header delete button only finishes and sets no result, unlike the back key, which
		// sets RESULT_CANCELED first.
		mHeaderMenu.setOnDeleteClickListener(new HeaderMenuView.OnDeleteClickListener() {
			@Override
			public void onDeleteClick() {
				finish();
			}
		});
	}

	/**
	 * 地図の再開処理を行い、初回のみ地図を初期化します。
	 */
	private void performMapOnResume() {
		mMapsViewGroup.onResume();
		// The view setup runs once per activity instance, so later resumes do not reset display
		// mode, tracking or scale; the group's onResume and the render request run every time.
		if (!mHasInitMap) {
			mHasInitMap = true;
			mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
			mMainMapView.setTrackingCurrentLocation(false);
			// カーソルピン位置を中央に持っていく
			mMainMapView.setShowCursor(true);
			mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
			mMainMapView.setVisibility(View.VISIBLE);
		}
		mMapsViewGroup.requestRender();
	}

	/*
	 * カーソルの設定.
	 */
	private void setMapCursor() {
		if(gemInfo != null){
			// The same WGS84 point becomes both the cursor and the design manager's clip point,
			// and updateAllUdi runs before the render request.
			GeoPoint point = GeoPoint.buildInWgs84Degree(gemInfo.getLatitude(), gemInfo.getLongitude());
			mMainMapView.setCursorCoord(point);
			MapDesignManager.getInstance().setClipPoint(point);
			MapDesignManager.getInstance().updateAllUdi();
			mMapsViewGroup.requestRender();
		}
	}

	private void showGemInfo(){
		// 情報
		String strInfo = GemManager.getInstance().getGemDeliMessage(gemInfo, getResources());
		// When the delivered message is null or empty, the fixed not-found text is shown instead.
		if (!CommonUtil.isNullString(strInfo)) {
			TextView textGemMoreInfo = (TextView) findViewById(R.id.text_gem_more_info);
			textGemMoreInfo.setText(strInfo);
		} else {
			TextView textGemMoreInfo = (TextView) findViewById(R.id.text_gem_more_info);
			textGemMoreInfo.setText(getString(R.string.gem_not_found));

		}

		// -1 is the default and means no favorite was passed; this must match the check in
		// GemLoadTask so the picture comes from the same source as the data.
		long FavoriteItemNumber = getIntent().getLongExtra("favo_item_number", -1);
		
		// 画像
		ImageView GemImg = (ImageView) findViewById(R.id.image_gem_image);
		if(-1 == FavoriteItemNumber){	// お気に入りとは別ルート
			// Non-favorite GEMs fetch their picture from a URL in the background; with no URL the
			// image view is left as it is.
			if (!CommonUtil.isNullString(gemInfo.getGemImageUrl())) {
				GemDownloadImageTask task = new GemDownloadImageTask(GemImg, getApplicationContext());
				task.execute(gemInfo.getGemImageUrl());
			}
		}else{	// お気に入りルート
			SM_GC_POI_FAVORITE_TBL favoInfo = new SM_GC_POI_FAVORITE_TBL();
			favoInfo = FavoriteData.getFavoriteItem((int)FavoriteItemNumber);
			// Favorite records carry the picture bytes directly, so they are decoded here on the
			// UI thread; a zero length leaves the image view unchanged.
			if (favoInfo.binary_data_len > 0) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				GemImg.setImageBitmap(BitmapFactory.decodeByteArray(favoInfo.binary_data, 0, favoInfo.binary_data_len, opts));
				GemImg.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * キャンセルボタンの処理
	 */
	private void cancelActivity() {
		// 呼び出し元にResult_CANCELを返す
		setResult(RESULT_CANCELED);
		// このActivityを終了する
		finish();
	}

	/**
	 * 地点選択ボタン処理(呼び出し元に地点データを返す).
	 */
	private void okActivity() {
		// 位置情報を生成する
		GeoPoint point = GeoPoint.buildInWgs84Degree(gemInfo.getLatitude(), gemInfo.getLongitude());

		// This result bundle carries only the point and the GEM URL, without the GEM text that the
		// map-display paths add.
		Bundle bundle = PoiGemSearchData.deliResult(point, gemInfo.getGemUrl());

		// Intentに格納
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// 呼び出し元にResult_OKを返す
		setResult(RESULT_OK, intent);
		// このActivityを終了する
		finish();
	}

	/**
	 * 地図表示ボタン処理(呼び出し元に地点データを返す).
	 */
	private void showMapActivity() {
		GeoPoint point = GeoPoint.buildInWgs84Degree(gemInfo.getLatitude(), gemInfo.getLongitude());

		// 終了指定がある場合、結果を返してfinishする
		boolean needfinish = getIntent().getBooleanExtra("gem.search.detail.needfinish", false);
		if (needfinish) {
			Intent intent = new Intent();
			Bundle bundle = PoiGemSearchData.deliResult(point, gemInfo.getGemUrl());
			bundle.putString("gem.search.detail.text", gemInfo.getGemText());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			finish();
		} else {
			// 地図表示をタップした時に、案内中
			if (!Guidance.getInstance().isGuiding()) {
				setResultFinish();
			} else {
				// 状態ではその他の経路が変更になるアラートダイアログを表示する。
				GuidingAlertDialog dialog = GuidingAlertDialog.newInstance(point, 3,
						gemInfo.getGemName());
				dialog.show(getSupportFragmentManager(), GUIDING_ALERT_DIALOG);
			}
		}
	}

	/**
	 * 結果遷移
	 */
	private void setResultFinish() {

		// 位置情報を生成する
		GeoPoint point = GeoPoint.buildInWgs84Degree(gemInfo.getLatitude(), gemInfo.getLongitude());
		Intent intent = new Intent();
		Bundle bundle = PoiGemSearchData.deliResult(point, gemInfo.getGemUrl());
		bundle.putString("gem.search.detail.text", gemInfo.getGemText());
		intent.putExtras(bundle);
		// 呼び出し元にResult_OKを返す
		setResult(RESULT_OK, intent);
		// ナビの地図表示に遷移する。
		ScreenMoveUtil.startMapActivityClipePlace(this, point, 0, gemInfo.getGemText());
		// このActivityを終了する
		finish();
	}

	/**
	 * 案内出発のクリックイベント
	 */
	@Override
	public void onMoveNaviClicked() {
		// GuidingAlertDialog calls this when its move-to-navigation button is clicked; it then
		// takes the same path as the non-guiding case.
		setResultFinish();
	}

	/**
	 * 画像非同期処理(インナークラス).
	 */
	public class GemDownloadImageTask extends AsyncTask<String, Void, Drawable> {

		/**
		 * imageView image
		 */
		private ImageView mImageView;
		/**
		 * Context context
		 */
		private Context mContext;

		/**
		 * コンストラクタ
		 * @param imageView image
		 * @param context  context
		 */
		public GemDownloadImageTask(ImageView imageView, Context context) {
			super();
			this.mImageView = imageView;
			this.mContext = context;
		}

		/**
		 * バックグラウンドで実行される非同期処理
		 * @param urls urls
		 * @return returns
		 */
		@Override
		protected Drawable doInBackground(String... urls) {
			// Fetches are serialized on the context passed in, here the application context, so
			// tasks sharing it download one at a time.
			synchronized (mContext) {
				Drawable isImage = null;
				// Any exception is swallowed and yields null, which onPostExecute treats as no
				// image.
				try {
					isImage = CmnUtil.getDrawable(urls[0]);
				} catch (Exception e) {
				}
				return isImage;
			}
		}

		/**
		 * メインスレッドで実行される非同期処理
		 * @param isImage isImage
		 */
		@Override
		protected void onPostExecute(Drawable isImage) {
			if (isImage != null) {
				// The result is read as a BitmapDrawable to get its bitmap, and the view is made
				// visible only once an image exists.
				mImageView.setImageBitmap(((BitmapDrawable) isImage).getBitmap());
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 追加ボタン処理メソッドを持ったリスナ(インナー).
	 */
	private class BtnOnClickListener implements View.OnClickListener {
		/*
		 * (非 Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
				case R.id.btn_Point:
					showMapActivity();
					break;
				case R.id.btn_addPoint: {
					Context viewContext = view.getContext();
					final EditText editText = new EditText(viewContext);
					SM_GC_POI_POINT_TBL_cond cond_tbl = new SM_GC_POI_POINT_TBL_cond();
					cond_tbl.data_type = 2;
					cond_tbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();
					// Counts the user's saved points of data type 2 to propose a default name:
					// with 3 existing points the field starts as the register-name string followed
					// by 4.
					int placeNum = ApiSet.GC_POI_getCountGCpointTBL(cond_tbl);
					editText.setText(getString(R.string.register_place_name)+(placeNum+1));
					new AlertDialog.Builder(viewContext)
							.setTitle(getString(R.string.dlg_title_register))
							.setView(editText)
							.setPositiveButton(R.string.btn_register_place, new DialogInterface.OnClickListener() {

								/*
								 * (非 Javadoc)
								 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
								 */
								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									// gemInfo can still be null if the save button is pressed
									// before loading finishes; then nothing is saved.
									if (gemInfo == null) {
										return;
									}
									SM_GC_POI_POINT_TBL point_tbl = new SM_GC_POI_POINT_TBL();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
									
									point_tbl.data_type = 2;
									point_tbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();
									Date dbDate = new Date();
									// The timestamp is the device's local time in yyyyMMddHHmmss
									// form, the same pattern GemLoadTask parses from favorites.
									point_tbl.datetime = sdf.format(dbDate);
									point_tbl.gemid = "";
									point_tbl.gemspotid = "";
									point_tbl.pos_name = editText.getText().toString();
									// Degrees are stored as integers in 1/1024 arc-second units,
									// the inverse of GemLoadTask's conversion: 35.5 degrees gives
									// 35.5 × 3600 × 1024 = 130,867,200, and the cast drops any
									// fraction.
									point_tbl.lat = (int) (gemInfo.getLatitude() * 1024 * 3600);
									point_tbl.log = (int) (gemInfo.getLongitude() * 1024 * 3600);
									point_tbl.len = 0;
									
									int result = ApiSet.GC_POI_addGCpointTBL(point_tbl);
									// -5 shows nothing, 0 reports success, -3 shows its own
									// message, and any other code shows the generic failure
									// message.
									switch (result) {
										case -5:
											break;
										case 0:
											Toast.makeText(viewContext, R.string.msg_register_place, Toast.LENGTH_SHORT)
													.show();
											break;
										case -3:
											Toast.makeText(viewContext, R.string.msg_register_place_over, Toast.LENGTH_SHORT)
													.show();
											break;
										default:
											Toast.makeText(viewContext, R.string.msg_register_place_failed, Toast.LENGTH_SHORT)
													.show();
											break;
									}
								}
							})
							.setNegativeButton(R.string.btn_cancel,null)
							.show();
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * GEMの詳細情報を非同期処理で取得します(インナークラス).<br>
	 */
	private class GemLoadTask extends AsyncTask<Void, Void, GemInfo> {

		/**
		 * ダイアログ
		 */
		private GemDialogFragment gemDialogFragment = null;

		/**
		 * 処理結果
		 */
		private int resultCode = -1;
		/**
		 * エラー
		 */
		private StringBuilder strErrMsg = null;

		public GemLoadTask() {
		}

		/**
		 * バックグランドの処理前にダイアログを出力する.<br>
		 */
		@Override
		protected void onPreExecute() {
			// Mode 0 shows the progress dialog with the loading text; onPostExecute dismisses it.
			gemDialogFragment = showDialog(0, getString(R.string.gem_dialog));
		}

		/**
		 * バックグラウンドの処理を行う.<br>
		 * @param inputString 未使用
		 * @return GEM情報
		 */
		@Override
		protected GemInfo doInBackground(Void... inputString) {
			// The Intent is read on the background thread; resultCode and strErrMsg written here
			// are read in onPostExecute, which AsyncTask runs after this method returns.
			String gemId = getIntent().getStringExtra("gem_id");
			GemInfo gemInfo = new GemInfo();
			strErrMsg = new StringBuilder();

			long FavoriteItemNumber = getIntent().getLongExtra("favo_item_number", -1);
			if(-1 == FavoriteItemNumber){	// お気に入りとは別ルート
				// GemManager fills gemInfo and strErrMsg and returns the code that onPostExecute
				// switches on.
				resultCode = GemManager.getInstance().getGemDeliInfo(gemInfo, strErrMsg, gemId);
			}else{	// お気に入りルート
				SM_GC_POI_FAVORITE_TBL favoInfo = new SM_GC_POI_FAVORITE_TBL();
				favoInfo = FavoriteData.getFavoriteItem((int)FavoriteItemNumber);

				// Fields the favorite record lacks get empty strings, -1 or 0; the empty image URL
				// makes showGemInfo decode the stored bytes instead of downloading.
				gemInfo.setGemId(favoInfo.id);								//GEM ID
				gemInfo.setGemName("");										//施設の名称
				gemInfo.setGemUrl(favoInfo.url);							//GEM URL（メディアへのリンクなど）
				gemInfo.setRegistUser(favoInfo.name);							//登録ユーザの名称
				gemInfo.setGemText(favoInfo.contents);						//GEMの本文
				gemInfo.setGemImageUrl("");					//施設情報などの写真
				gemInfo.setGemTime(-1);										//ユーザが投稿したGEMの場合、GEMを作成した時間
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date GEMDate;
				// A content time that cannot be parsed falls back to the current time, so the load
				// does not fail.
				try {
					GEMDate = sdf.parse(favoInfo.contentstime);
				} catch (ParseException e) {
					GEMDate = new Date();
				}

				long GEM_UTC = Date.UTC(GEMDate.getYear(), GEMDate.getMonth(), GEMDate.getDate(), GEMDate.getHours(), GEMDate.getMinutes(), GEMDate.getSeconds()) - 9*60*60*1000;	// UTC時間へ
				gemInfo.setGemRegistTime(Integer.parseInt(String.format("%d", GEM_UTC / 1000)));			//GEMを登録した時間（UNIX時間）
				gemInfo.setLikeCount(-1);								//GEMがいいねを付与されている数
				// Inverse of the save conversion: the stored 1/1024 arc-second units are divided
				// by 1024 and 3600 to give degrees.
				gemInfo.setLatitude( (double)favoInfo.lat / (double)1024 / (double)3600 );						//緯度。単位：度
				gemInfo.setLongitude( (double)favoInfo.log / (double)1024 / (double)3600 );						//経度。単位：度
				gemInfo.setAlt(0);							//高さ
				gemInfo.setDistance(0);						//現在位置からの距離

				// A favorite always counts as a successful load, so its data reaches the 0 branch.
				resultCode = 0;

			}
			return gemInfo;

		}

		/**
		 * メインの処理の後にダイアログを消す.<br>
		 * @param result GEM情報
		 */
		@Override
		protected void onPostExecute(GemInfo result) {

			try {
				// A dismissal error is logged and ignored so the result is still handled.
				if (gemDialogFragment != null && gemDialogFragment.getShowsDialog() == true) {
					gemDialogFragment.dismiss();
				}
			} catch (Exception error) {
				// ダイアログのクローズのみ失敗でも継続
				LogUtil.log(4, "Exception " + error);
			}

			// エラーメッセージ
			String msg = strErrMsg.toString();

			// 処理結果にてダイアログを変更する
			switch (resultCode) {
				// For -999, -4 and -3, an empty message from GemManager is replaced by a fixed
				// text for that code; any other nonzero code shows strErrMsg as it is, even when
				// empty.
				case -999:
					if (CommonUtil.isNullString(msg)) {
						msg = getResources().getString(R.string.msg_stop_failed_not_search);
					}
					showErrorDialog(msg);
					break;

				case -4:
					if (CommonUtil.isNullString(msg)) {
						msg = getResources().getString(R.string.dlg_massage_search_failed);
					}
					showErrorDialog(msg);
					break;

				case -3:
					if (CommonUtil.isNullString(msg)) {
						msg = getResources().getString(R.string.dlg_massage_correspondence_failed);
					}
					showErrorDialog(msg);
					break;

				case 0:
					// The loaded GEM is stored even while the screen is hidden, so onResume can
					// show it later.
					gemInfo = result;
					
					// 画面表示中の場合のみ実行する
					if (mIsRunning) {		
						setMapCursor();
						showGemInfo();
						// 地点選択ボタン表示
						((Button) findViewById(R.id.btn_Point)).setVisibility(View.VISIBLE);
					}
					break;

				default:
					showErrorDialog(strErrMsg.toString());
					break;
			}

		}
	}

	/**
	 * 表示ダイアログの設定.<br>
	 * @param mode mode
	 * @param message message
	 * @return GEMダイアログ
	 */
	private GemDialogFragment showDialog(final int mode, final String message) {
		// Each call adds a new fragment under the same tag; in this class mode 0 is the progress
		// dialog and mode 2 the error dialog.
		GemDialogFragment gemDialogFragment = new GemDialogFragment(mode, message);
		gemDialogFragment.show(getSupportFragmentManager(), "alert_dialog_fragment");
		return gemDialogFragment;
	}

	/**
	 * エラーダイアログの表示.<br>
	 * 画面表示中の場合のみ表示し、それ以外は再開時に表示する
	 * @param message message
	 */
	private void showErrorDialog(final String message) {
		// While the screen is hidden, the message replaces any earlier pending one and onResume
		// shows it.
		if (mIsRunning) {
			showDialog(2, message);
		} else {
			mPendingErrMsg = message;
		}
	}

}
