/*
 * Lists the signed-in user's place history next to a map and returns the chosen point to the
 * caller. initView wires the views and calls updateList, which reads history rows through ApiSet,
 * formats each timestamp, looks up an address name and builds a new HistoryPlaceListAdapter,
 * selecting the first row. Tapping a row moves the selection and map cursor, the point button
 * returns the selected coordinate with RESULT_OK, and the back key cancels. Map display settings
 * are applied once in onResume. A configuration change rebuilds the views and restores the list
 * scroll, selection and map state.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMAREACLS;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL_cond;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.RegisterdPlaceRecord;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

public class SearchHistoryPlaceActivity extends ExplorerActivity {
	/** 選択地点情報の受け渡しに使用するキー */
	public static final String GEM_SPOT_NAME = "gem_spot_name";
	public static final String GEM_SPOT_ADDRESS = "gem_spot_address";
	public static final String GEM_SPOT_TEL = "gem_spot_tel";
	public static final String GEM_SPOT_GENLE1 = "gem_spot_genre1";
	public static final String GEM_SPOT_GENLE2 = "gem_spot_genre2";
	public static final String GEM_SPOT_LAT = "gem_spot_lat";
	public static final String GEM_SPOT_LON = "gem_spot_lon";
	public static final String GEM_SPOT_INFO = "gem_spot_info";

	private HeaderMenuView mHeaderMenu = null;
    private TextView m_NumInfo = null;
    private TextView m_dispNumInfo = null;
	// 履歴一覧
    private ListView mListView = null;
    private MapsViewGroup mMapsViewGroup = null;
    private MapView mMainMapView = null;
	// ボタン
	private Button mSelectPointButton = null;

	/**
	 * Null until updateList runs; every updateList call replaces it with a new adapter over
	 * freshly queried rows.
	 */
	private HistoryPlaceListAdapter mResultAdapter = null;
	/**
	 * Makes the map display settings in onResume apply only once per activity instance.
	 */
	private boolean mHasInitMap = false;
	private Context cnt = this;
	// 選択状態
	private int mPosition = 0;
	/**
	 * onCreate
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log(1, "call");
		ExplorerApplication app = (ExplorerApplication) getApplication();

		if(app.getInitialActivityDisplayed()) {

		// Viewセットアップ
		this.setContentView(R.layout.activity_gem_spot_history_place);
		initView();
		}
	}

	/**
	 * 画面要素の初期化
	 *
	 */
	private void initView() {
		// ボタン
		mSelectPointButton = (Button) findViewById(R.id.btn_Point);
		mSelectPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the adapter's selected row, which tapping a row or updateList sets; an
				// empty list returns nothing.
				okActivity(mResultAdapter.getSelection());
			}
		});

		//マップ処理
		mMapsViewGroup = (MapsViewGroup) findViewById(R.id.map_view);
		mMainMapView = (MapView) findViewById(R.id.gem_spot_search_around_result_main_mapview);

		//リスト
		mListView = (ListView) findViewById(R.id.gem_spot_history_search_listview);
		// mResultAdapter is still null on the first pass; updateList at the end of this method
		// installs the real adapter.
		mListView.setAdapter(mResultAdapter);
		mListView.setScrollingCacheEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HistoryPlaceListAdapter adapter = (HistoryPlaceListAdapter) parent.getAdapter();
				// mPosition is kept so onConfigurationChanged can restore the selection after the
				// list is rebuilt.
				mPosition = position;
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				setMapCursor(position);
			}
		});

		//リストが空の場合に表示する文字列
		TextView empty = (TextView)findViewById(R.id.emptyView);
		mListView.setEmptyView(empty);


		// ヘッダーメニュー
		mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
		// 設定ボタン非表示
		ImageButton headerSettingbtn = (ImageButton)mHeaderMenu.findViewById(R.id.btn_setting_icon);
		headerSettingbtn.setVisibility(View.GONE);
		// 削除ボタン非表示
		ImageButton headerDeletebtn = (ImageButton)mHeaderMenu.findViewById(R.id.btn_delete_icon);
		headerDeletebtn.setVisibility(View.GONE);

		// 一覧表示更新
		updateList();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		LogUtil.log(1, "call");
		super.onResume();

		// マップ処理
		mMapsViewGroup.onResume();

		// Later resumes skip this block and only resume and redraw the map.
		if (!mHasInitMap) {
			mHasInitMap = true;
			mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
			mMainMapView.setTrackingCurrentLocation(false);
			mMainMapView.setShowCursor(true);
			mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
			mMainMapView.setVisibility(View.VISIBLE);
		}
		// 強制再描写
		mMapsViewGroup.requestRender();
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// マップ処理
		mMapsViewGroup.onPause();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// マップ処理
		if (mMapsViewGroup != null) {
			mMapsViewGroup.destroyDrawingCache();
		}
	}

	// ハードキーイベント
	// キーが押された
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels with RESULT_CANCELED; menu is consumed by returning true, other keys return
		// false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			cancelActivity(); // バックキーが押された
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true; // メニューキーを無視
		}

		return false;
	}

	/**
	 * マップカーソル更新
	 *
	 * @param position
	 */
	private void setMapCursor(int position) {
		GeoPoint coord = mResultAdapter.getGeoPoint(position);
		mMainMapView.setCursorCoord(coord);
		// The clip point is set on the MapDesignManager singleton; cancelActivity hides it again.
		MapDesignManager.getInstance().setClipPoint(coord);
		MapDesignManager.getInstance().updateAllUdi();
		mMapsViewGroup.requestRender();
		return;
	}		
		
	/**
	 * 履歴一覧を更新する
	 *
	 */
	private void updateList() {
		
		List<RegisterdPlaceRecord> list = new ArrayList<RegisterdPlaceRecord>();
		
		SM_GC_POI_HISTORY_TBL_cond cond_tbl = new SM_GC_POI_HISTORY_TBL_cond();
		// Only history rows of the currently signed-in user are requested.
		cond_tbl.userid = ApplicationStatus.getInstance().getSignInUserGuid();
		List<SM_GC_POI_HISTORY_TBL> lst_get = new ArrayList<SM_GC_POI_HISTORY_TBL>();
		int ret = ApiSet.GC_POI_searchGChistoryTBL(cond_tbl, lst_get);
		// Rows are used only when the search returns 0; any other return leaves the list empty.
		if (ret == 0){
			ApiSet.GC_POI_getCountGChistoryTBL(cond_tbl);
			for (int i=0; i<lst_get.size(); i++){

				SM_GC_POI_HISTORY_TBL ins = lst_get.get(i);
				// datetime is read as twelve leading digits YYYYMMDDhhmm, producing "YYYY/MM/DD
				// hh:mm"; a shorter string throws StringIndexOutOfBoundsException.
				String tmpstr =	ins.datetime.substring(0,4) + "/" + ins.datetime.substring(4,6) + "/" + ins.datetime.substring(6,8) + "  " + ins.datetime.substring(8,10) + ":" + ins.datetime.substring(10,12);
				SMAREACLS smAreacls = new SMAREACLS();
				// The area lookup fills smAreacls from the row's lat/log pair, and its address
				// name becomes the row's second line.
				ApiSet.GC_DM_GetAreaCls(ins.lat, ins.log, smAreacls);
				String AddressName = smAreacls.getAddressName();

				RegisterdPlaceRecord place = new RegisterdPlaceRecord();
				// The display name is two lines: formatted time, then address.
				place.setName(tmpstr +"\n"+ AddressName);
				place.setCoord(new GeoPoint(ins.lat, ins.log));
				list.add(place);
			}
		}

		mResultAdapter = new HistoryPlaceListAdapter(getApplicationContext(),R.layout.list_item_history_place, list);
		mListView.setAdapter(mResultAdapter);
		// With no rows the empty view shows and the map cursor is not moved.
		if (mResultAdapter.getCount() > 0) {
			// 先頭のアイテムを選択状態にする
			mResultAdapter.setSelection(0);
			setMapCursor(0);
			mResultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Activityを閉じる
	 *
	 */
	private void okActivity(int Posi) {
		// On an empty list the button does nothing and the screen stays open.
		if (mResultAdapter.getCount() > 0) {
			RegisterdPlaceRecord record = (RegisterdPlaceRecord) mResultAdapter
					.getItem(Posi);
			// Only the coordinate goes back, in a search-history result bundle; the name and
			// address stay here.
			Bundle bundleObj = PoiSearchData.newSearchResult(PoiSearchData.SearchType.SEARCH_HISTORY, record.getCoord());
			Intent intent = new Intent();
			intent.putExtras(bundleObj);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Activityをキャンセル
	 *
	 */
	private void cancelActivity() {
		// The clip point is hidden only on cancel; the OK path leaves it set.
		MapDesignManager.getInstance().hideClipPoint();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Requiring a visible child matters because getChildAt(0) is read for the scroll offset.
		if (mResultAdapter.getCount() > 0 && mListView.getChildCount() > 0) {
			// 表示位置、カーソルを記憶
			int position = mListView.getFirstVisiblePosition();
			// The top offset of the first visible row, passed with its position to
			// setSelectionFromTop so the scroll is restored exactly.
			int y = mListView.getChildAt(0).getTop();

			GeoPoint coord = mMainMapView.getCursorCoord();
			int scaleLevel = mMainMapView.getScaleLevel();
			float scaleRange = mMainMapView.getScaleRange();
			float rotate = mMainMapView.getRotate();

			// 再生成
			initView();
			// initView re-queries the history and selects row 0; since mHasInitMap is already
			// true, onResume only resumes and redraws the map.
			onResume();

			// カーソルを戻す
			mResultAdapter.setSelection(mPosition);
			// The remembered mPosition replaces the row-0 selection that initView made.
			setMapCursor(mPosition);

			// マップを戻す
			mMainMapView.setCursorCoord(coord);
			mMainMapView.setScaleLevel(scaleLevel, scaleRange);
			mMainMapView.setRotate(rotate);

			// リスト位置を戻す
			mListView.setSelectionFromTop(position, y);
		}
	}


	/**
	 * 履歴リストアイテムのアダプタ
	 *
	 */
	private class HistoryPlaceListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int mItemLayoutId;
		private List<RegisterdPlaceRecord> mTable;
		/**
		 * Index of the highlighted row; defaults to 0 and is set by the activity, not by the list
		 * view.
		 */
		private int mSelection = 0;

		public HistoryPlaceListAdapter(Context context, int itemLayoutId, List<RegisterdPlaceRecord> list) {
			mInflater = LayoutInflater.from(context);
			mItemLayoutId = itemLayoutId;
			mTable = list;
		}

		public int getCount() {
			return mTable.size();
		}

		public Object getItem(int position) {
			return mTable.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled row views are reused; only a new row is inflated.
			if (view == null) {
				view = mInflater.inflate(mItemLayoutId, null);
			}

			if (mSelection == position) {
				// Every row's background is set on each bind, so a recycled view never keeps a
				// stale highlight.
				view.setBackgroundResource(R.color.item_selected);
			} else {
				view.setBackgroundResource(0);
			}

			RegisterdPlaceRecord record = mTable.get(position);
			TextView nameView = (TextView) view.findViewById(R.id.facility_name_text);
			nameView.setText(record.toNameString());
			return view;
		}

		// 選択位置を取得
		public int getSelection() {
			return mSelection;
		}

		// 選択位置を設定
		public void setSelection(int selection) {
			mSelection = selection;
		}

		// 座標を取得
		public GeoPoint getGeoPoint(int position) {
			// Wraps the record's coordinate in a new GeoPoint, read through getItem.
			return new GeoPoint(((RegisterdPlaceRecord) getItem(position)).getCoord());
		}
	}


}
