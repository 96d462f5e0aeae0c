/*
 * Shows a gem list on a map, 100 entries per page, and returns the chosen gem's ID to the
 * activity. setGemList has to be called before onCreateView, because initialize reads the list
 * once to work out the page count and the total label. updateList then builds a new adapter for
 * the selected page, refreshes the range label and the paging buttons, and selects the first row.
 * Selecting a row, on load or by a tap, moves the map cursor and clip point to that gem and shows
 * its message. The point button sends the selected row's ID with result code 204 and finishes the
 * activity.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.gem.GemManager;
import jp.co.elbelio.smsfv.aa.domain.navi.AroundResultRecord;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

/**
 * Gem周辺検索結果画面表示を行う。
 * 
 */
public class GemResultFragment extends Fragment {

	public static final String TAG_NAME = "fragment_gem_result";
	private View mRootView = null;

	// 1ページあたりの件数
	private static final int MAX_POI_COUNT_OF_PAGE = 100;
	/**
	 * Number of pages, computed once in initialize as the ceiling of list size divided by
	 * MAX_POI_COUNT_OF_PAGE.
	 */
	private int mMaxPageNumber = 0;

	// 現在のページ(selected)
	private int mSelectedPage = 1;

	/**
	 * Holds the detail button of the row getView bound most recently; every bind hides it.
	 */
	private Button mDeteilBtn = null;

	private List<GemInfo> gemList = new ArrayList<GemInfo>();

	private GemSearchResultListAdapter mResultAdapter = null;
	private MapsViewGroup mMapsViewGroup = null;
	private MapView mMainMapView = null;
	/**
	 * Makes the map display setup in performMapOnResume run only on the first resume.
	 */
	private boolean mHasInitMap = false;

	private Button mPrevButton = null;
	private Button mNextButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtil.log(1, "Call");

		this.mRootView = inflater.inflate(R.layout.fragment_gem_result,
				container, false);

		initialize();

		return this.mRootView;
	}

	@Override
	public void onStart() {
		LogUtil.log(1, "Call");
		super.onStart();
	}

	@Override
	public void onResume() {

		LogUtil.log(1, "Call");

		super.onResume();

		performMapOnResume();
	}

	@Override
	public void onPause() {

		LogUtil.log(1, "Call");
		super.onPause();

		// Pairs with the mMapsViewGroup.onResume call in performMapOnResume.
		this.mMapsViewGroup.onPause();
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

		// Clears the clip point that setMapCursor placed on the MapDesignManager instance, so it
		// does not outlive this screen.
		MapDesignManager.getInstance().hideClipPoint();
		this.mMapsViewGroup.destroyDrawingCache();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LogUtil.log(1, "Call");
	}

	/**
	 * 初期化処理。
	 */
	private void initialize() {

		// 下ボタン決定
		final Button mSelectPointButton = (Button) this.mRootView
				.findViewById(R.id.btn_Point);
		mSelectPointButton.setOnClickListener(new BtnOnClickListener());

		this.mMapsViewGroup = (MapsViewGroup) this.mRootView
				.findViewById(R.id.map_view);
		this.mMainMapView = (MapView) this.mRootView
				.findViewById(R.id.search_around_result_main_mapview);

		// m_NumInfoはsetListAdapter の前にupdate
		int mTotalPoiCount = this.gemList.size();
		// Integer ceiling: 250 gems give (250 + 99) / 100 = 3 pages, and 0 gems give 0 pages, so
		// next starts disabled.
		this.mMaxPageNumber = ((mTotalPoiCount + MAX_POI_COUNT_OF_PAGE) - 1)
				/ MAX_POI_COUNT_OF_PAGE;

		final TextView m_NumInfo = (TextView) this.mRootView
				.findViewById(R.id.text_num_of_items);
		m_NumInfo.setText(String
				.format(this.getString(R.string.fmt_number_of),
						mTotalPoiCount));

		this.mPrevButton = (Button) this.mRootView
				.findViewById(R.id.page_start_label);
		this.mPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 1 the tap returns without rebuilding the list.
				if (1 < mSelectedPage) {
					mSelectedPage--;
					LogUtil.log(1, "mSelectedPage:mMaxPageNumber"
							+ mSelectedPage + ":" + mMaxPageNumber);
				} else {
					return;
				}

				updateList(mSelectedPage);
			}
		});

		this.mNextButton = (Button) this.mRootView
				.findViewById(R.id.page_end_label);
		this.mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound is checked here; newNextPrevButton disables this button on the
				// last page.
				mSelectedPage++;
				LogUtil.log(1, "mSelectedPage:mMaxPageNumber"
						+ mSelectedPage + ":" + mMaxPageNumber);

				updateList(mSelectedPage);
			}
		});

		// Fills the list for the current page as soon as the view is built.
		updateList(this.mSelectedPage);
	}

	private void performMapOnResume() {

		this.mMapsViewGroup.onResume();

		// North-up, no tracking, cursor shown and normal scale are set once, then the map is made
		// visible.
		if (!this.mHasInitMap) {
			this.mHasInitMap = true;

			this.mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
			this.mMainMapView.setTrackingCurrentLocation(false);

			// カーソル表示としておく。
			this.mMainMapView.setShowCursor(true);

			this.mMainMapView
					.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
			
			this.mMainMapView.setVisibility(View.VISIBLE);
		}

		// A redraw is requested on every resume, not only the first.
		this.mMapsViewGroup.requestRender();
	}

	/**
	 * Gemリストをセットする。
	 * @param gemList
	 */
	public void setGemList(List<GemInfo> gemList) {
		// Stores the reference only; it has no effect once initialize has run.
		this.gemList = gemList;
	}

	/**
	 * 地図のカーソルを指定位置のGemに合わせる。
	 * @param i
	 *            リスト内の位置
	 */
	private void setMapCursor(int i) {

		// The index is relative to the current page's adapter; the cursor, clip point and UDI
		// display are updated before the redraw.
		final GeoPoint coord = mResultAdapter.getGeoPoint(i);
		this.mMainMapView.setCursorCoord(coord);

		MapDesignManager.getInstance().setClipPoint(coord);
		MapDesignManager.getInstance().updateAllUdi();

		this.mMapsViewGroup.requestRender();
	}

	/**
	 * 指定ページに表示するGemのリストを返す。
	 * @param mSelectedPage
	 */
	private List<GemInfo> getPageGemInfoList(int mSelectedPage) {
		List<GemInfo> rtn = new ArrayList<GemInfo>();

		if (gemList != null) {
			// Page 3 gives start 201 and end 300, so the loop reads indices 200 to 299 and stops
			// at the end of the list; with 250 gems it returns 50 items, and with a null list it
			// returns none.
			int start = ((mSelectedPage - 1) * MAX_POI_COUNT_OF_PAGE) + 1;
			int end = (mSelectedPage) * MAX_POI_COUNT_OF_PAGE;

			for (int count = start - 1; count < end; count++) {
				if (gemList.size() > count) {
					rtn.add(gemList.get(count));
				} else {
					break;
				}
			}
			return rtn;
		}
		return rtn;
	}

	/**
	 * @param mSelectedPage
	 */
	private void updateList(int mSelectedPage) {
		// Each page gets a new adapter, so the selection resets to row 0; the adapter also handles
		// item clicks.
		this.mResultAdapter = new GemSearchResultListAdapter(this.getActivity(),
				R.layout.ns100a_sample_gem_search_around_result_list_item,
				getPageGemInfoList(mSelectedPage));
		final ListView mListView = (ListView) this.mRootView
				.findViewById(R.id.listview_around_search_result);

		mListView.setOnItemClickListener(this.mResultAdapter);
		mListView.setAdapter(this.mResultAdapter);
		mListView.setScrollingCacheEnabled(false);

		// 選択中のページに表示されているPOIの個数を加味した文字列をsetする。
		final TextView m_dispNumInfo = (TextView) this.mRootView
				.findViewById(R.id.text_disp_num_of_items);
		// Shows the shown range: page 3 with 50 rows gives 201 and 250, and an empty page 1 gives
		// 1 and 0.
		m_dispNumInfo.setText(String
				.format(this.getString(R.string.fmt_disp_number_of),
						((mSelectedPage - 1) * MAX_POI_COUNT_OF_PAGE) + 1,
						((mSelectedPage - 1) * MAX_POI_COUNT_OF_PAGE)
								+ mListView.getCount()));

		newNextPrevButton();

		// Tests the whole list, not the page, before preselecting row 0 and showing its map
		// position and message.
		if ((gemList != null) && (gemList.size() > 0)) {
			this.mResultAdapter.setSelection(0);
			this.mResultAdapter.notifyDataSetChanged();
			setMapCursor(0);
			final GemInfo item = this.mResultAdapter.getItem(0);
			showGemDeliText(item);
		}
	}

	/**
	 * 前/次ページボタンの有効状態を更新する。
	 */
	private void newNextPrevButton(){
		if (   1 == mSelectedPage ) {
			this.mPrevButton.setEnabled( false );
		} else {
			this.mPrevButton.setEnabled( true );
		}

		// Next stays enabled only before the last page; with 0 pages both buttons are disabled.
		if( mSelectedPage < mMaxPageNumber ) {
			this.mNextButton.setEnabled( true );
		} else {
			this.mNextButton.setEnabled( false );
		}
	}

	/**
	 * Gemのメッセージを表示する。
	 * @param item Gemの情報
	 */
	private void showGemDeliText(GemInfo item) {
		String message = GemManager.getInstance().getGemDeliMessage(item, getResources() );

		// An empty message leaves the text that was shown before.
		if (!CommonUtil.isNullString(message)) {

			final TextView textGemMoreInfo = (TextView) this.mRootView
					.findViewById(R.id.text_gem_more_info);

			textGemMoreInfo.setText(message);

		}
	}

	/**
	 * 選択したGemのIDを結果として返し、画面を終了する。
	 * @param selectedItem
	 */
	private void okActivity(int selectedItem) {
		// selectedItem is an index within the current page; the gem ID goes back under "gem_id"
		// with result code 204.
		GemInfo item = this.mResultAdapter.getItem(selectedItem);

		Intent intent = new Intent();

		LogUtil.log(1, "Gem ID : " + item.getGemId());
		intent.putExtra("gem_id", item.getGemId());
		getActivity().setResult(204, intent);
		getActivity().finish();

	}

	/**
	 * ボタンを押したときの処理をする。
	 * 
	 */
	private class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_Point:
				// Sends the highlighted row; mSelection starts at 0, so without a tap the page's
				// first row is sent.
				okActivity(mResultAdapter.getSelection());
				break;

			}
		}
	}

	/**
	 * Gem検索結果リストのアダプタ。
	 */
	private class GemSearchResultListAdapter extends ArrayAdapter<GemInfo>
			implements AdapterView.OnItemClickListener {

		private LayoutInflater layoutInflater = null;
		/**
		 * Index of the highlighted row within this page; getView paints that row light blue.
		 */
		private int mSelection = 0;

		private List<GemInfo> list = null;

		/**
		 * Used only to format each gem's distance.
		 */
		private AroundResultRecord record = new AroundResultRecord();
		/**
		 * 
		 * @param context
		 * @param resourceId
		 * @param list
		 */
		public GemSearchResultListAdapter(Context context, int resourceId,
				List<GemInfo> list) {
			super(context, resourceId, list);
			this.list = list;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so the background is set on every bind to clear a
			// highlight the row may carry from before.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.ns100a_sample_gem_search_around_result_list_item, null);
			}

			if (this.mSelection == position) {
				convertView.setBackgroundResource(R.color.light_blue);

			} else {
				convertView
						.setBackgroundResource(R.drawable.selector_list_room_common);

			}

			GemInfo item = this.list.get(position);

			final TextView facilityNameText = (TextView) convertView
					.findViewById(R.id.facility_name_text);
			facilityNameText.setText(item.getRegistUser());

			final TextView distanceText = (TextView) convertView
					.findViewById(R.id.distance_text);

			distanceText.setText(record.toDistanceString(item.getDistance() ) );

			GemResultFragment.this.mDeteilBtn = (Button) convertView
					.findViewById(R.id.detail_disp_btn);
			GemResultFragment.this.mDeteilBtn.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * 現在選択されているインデックスを返す。
		 * 
		 * @return ListViewの選択インデックス
		 */
		public int getSelection() {
			return this.mSelection;
		}

		/**
		 * 現在選択されているインデックスを指定する。
		 * 
		 * @param position ListViewの選択インデックス
		 */
		public void setSelection(int position) {
			this.mSelection = position;
		}

		/**
		 * GeoPointを返す
		 * 
		 * @param selectedItem
		 * @return
		 */
		public GeoPoint getGeoPoint(int selectedItem) {

			final GemInfo item = this.list.get(selectedItem);

			// Builds the point from the gem's latitude and longitude in WGS84 degrees.
			final GeoPoint geoPoint = GeoPoint.buildInWgs84Degree(
					item.getLatitude(), item.getLongitude());

			return geoPoint;
		}

		/**
		 * Implement OnItemClickListener.
		 */
		@Override
		public void onItemClick( AdapterView<?> adapterView, View view,
				int position,long id) {

			// Stores the tapped position as the selection and redraws the rows so the highlight
			// moves before the map and message follow it.
			this.mSelection = position;

			final GemSearchResultListAdapter adapter = (GemSearchResultListAdapter) adapterView
					.getAdapter();

			adapter.setSelection(position);
			adapter.notifyDataSetChanged();

			setMapCursor(position);
			GemInfo item = adapter.getItem(position);
			showGemDeliText(item);

		}

	}

}
