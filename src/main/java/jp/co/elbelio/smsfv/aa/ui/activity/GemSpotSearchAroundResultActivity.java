/*
 * Shows one page of gem spot search results around a point as a list beside a map, and returns the
 * chosen spot to the caller. initView builds the views and wires the buttons, and updateList puts
 * a new adapter for the current page in place, resetting the highlight to the first row and moving
 * the map cursor there. Paging goes through the static GemSpotSearchData: when a page has to be
 * read, SearchAsyncTask fetches it off the UI thread while mAsyncFlg blocks further paging. A
 * row's detail button loads spot info on a worker thread and opens the detail screen, whose OK
 * result onActivityResult passes back to the caller.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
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

import java.io.IOException;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGEMSPOTINFO;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.CmnDialog;
import jp.co.elbelio.smsfv.aa.domain.navi.AroundResultRecord;
import jp.co.elbelio.smsfv.aa.domain.navi.GemSpotSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

/**
 * ジェムスポット検索結果表示(周辺)
 *
 */
public class GemSpotSearchAroundResultActivity extends ExplorerActivity {
    /**
     * Intent extra keys under which the detail button's handler passes the fetched spot info to
     * GemSpotSearchAroundResultDetailActivity.
     */
    public static final String	GEM_SPOT_NAME = "gem_spot_name";				// スポット名
    public static final String	GEM_SPOT_ADDRESS = "gem_spot_address";			// 住所
    public static final String	GEM_SPOT_TEL = "gem_spot_tel";					// 電話番号
    public static final String	GEM_SPOT_GENLE1 = "gem_spot_genre1";			// スポットジャンル1
    public static final String	GEM_SPOT_GENLE2 = "gem_spot_genre2";			// スポットジャンル2
    public static final String	GEM_SPOT_INFO = "gem_spot_info";				// スポット情報
    public static final String	GEM_SPOT_LAT = "gem_spot_lat";					// 緯度
    public static final String	GEM_SPOT_LON = "gem_spot_lon";					// 経度

	/**
	 * ヘッダメニュー
	 */
	private HeaderMenuView				mHeaderMenu = null;

	/**
	 * 件数表示
	 */
	private TextView	m_NumInfo = null;

	/**
	 * ページ表示する件数表示
	 */
	private TextView	m_dispNumInfo = null;

	/**
	 * リスト表示
	 */
	private ListView mListView = null;

	/**
	 * マップ
	 */
	private MapsViewGroup mMapsViewGroup = null;

    /**
     * メインマップ表示領域
     */
    private MapView					mMainMapView = null;

	/**
	 * ボタン　選択
	 */
	private Button					mSelectPointButton = null;

	/**
	 * ボタン　前へ
	 */
	private Button					mPrevButton = null;

	/**
	 * ボタン　次へ
	 */
	private Button					mNextButton = null;

    /**
     * リストアダプタ
     */
    private GemSpotSearchAroundResultListAdapter mResultAdapter = null;

    /**
     * マップが既に初期化されたかをチェック
     */
    private boolean mHasInitMap = false;

    /*
     * 詳細ボタン
     * */
    private  Button mDeteilBtn = null;

    /*
     * 距離指定なし検索フラグ
     * */
    private  boolean Unlimited_distance_flag = false;

    /**
     * Holds the activity as a Context so the detail handler, nested inside anonymous classes, can
     * build its Intent.
     */
    private Context cnt = this;

    /** ダイアログ ID群 */
    private static class DialogId {
        /**
         * Ids handed to showDialog and dismissDialog and resolved in onCreateDialog. The framework
         * keeps each created dialog per id and reuses it, so onCreateDialog runs once per id.
         */
        private static final int NOT_FOUND				= 1;
        private static final int PROGRESS				= 2;
        private static final int CORRESPONDENCE_FAILED 	= 3;
        private static final int SEARCH_FAILED 			= 4;
        private static final int INFO_FAILD				= 5;
        private static final int SELECT_SPOT_PROGRESS	= 6;
    }

    /**
     * ページング
     */
	private int mMaxPageNumber = 0;
	/**
	 * 1-based page number of the page shown; SearchAsyncTask changes it only when a read succeeds,
	 * and the buttons step it by one.
	 */
	private int mSelectedPage = 1;
	/**
	 * Total hit count and page count are read once from GemSpotSearchData in initView and are not
	 * refreshed while paging.
	 */
	private long mTotalPoiCount = 0;

	/**
	 * Selected row on the current page, saved so onConfigurationChanged can put the highlight back
	 * after the layout is rebuilt.
	 */
	private  int mPosition = 0;


	/* 非同期処理フラグ */
    private boolean mAsyncFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log(1, "call");

        // The layout is built only when the application reports that its initial activity has been
        // displayed; otherwise onCreate leaves every view field null.
        if(((ExplorerApplication)getApplication()).getInitialActivityDisplayed()){
        	initView();
        }

    }

    /**
     * Viewのインスタンスを生成
     */
    private void initView(){
        // Also called again from onConfigurationChanged, so each call inflates a fresh layout and
        // re-fetches and re-wires every view.
        setContentView(R.layout.activity_gem_spot_around_search_result);


		mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
		ImageButton headerSettingbtn = (ImageButton)mHeaderMenu.findViewById(R.id.btn_setting_icon);
		headerSettingbtn.setVisibility(View.GONE);

		ImageButton headerDeletebtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
		headerDeletebtn.setVisibility(View.GONE);

        //距離指定なしの場合
        Unlimited_distance_flag =  this.getIntent().getBooleanExtra("gem.search.distnoselect", false);
        if(Unlimited_distance_flag){
        	  TextView headerText = (TextView)findViewById(R.id.text_header_title);
        	  headerText.setText(R.string.search_keyword_spot);
        }


        setTitle();


		// 選択ボタン
		mSelectPointButton = (Button) findViewById(R.id.btn_Point);
		mSelectPointButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Returns the highlighted row, which updateList sets to 0, so pressing select
	        	// without tapping a row picks the first row of the page.
	        	okActivity(mResultAdapter.getSelection());
	        }
	    });


        // MapViewGroupを取得
        mMapsViewGroup = (MapsViewGroup)findViewById(R.id.map_view);

        // メインマップ
        mMainMapView = (MapView)findViewById(R.id.gem_spot_search_around_result_main_mapview);


    	// リストを作成
        mListView = (ListView)findViewById(R.id.gem_spot_around_search_listview);
        // On the first call the adapter field is still null, so the real adapter is attached later
        // by updateList at the end of this method.
        mListView.setAdapter(mResultAdapter);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GemSpotSearchAroundResultActivity.GemSpotSearchAroundResultListAdapter adapter
                = (GemSpotSearchAroundResultActivity.GemSpotSearchAroundResultListAdapter)adapterView.getAdapter();

                // The tapped row becomes both the highlighted row and the map cursor position, and
                // okActivity later returns it.
                mPosition = position;

                // 選択リストを設定
                adapter.setSelection(position);
                // リストを更新
                adapter.notifyDataSetChanged();

                setMapCursor(position);
            }
        });

        // ページング
        mTotalPoiCount = GemSpotSearchData.GetTotalPoiCount();
        mMaxPageNumber = GemSpotSearchData.GetPoiPageCount();
        // 検索結果　件数表示
        m_NumInfo = (TextView)findViewById(R.id.text_num_of_items);
        // Shows the total hit count through a format string resource.
        m_NumInfo.setText(String.format(getString(R.string.fmt_number_of),mTotalPoiCount));

        // 検索結果　xx-xx件表示
        m_dispNumInfo = (TextView)findViewById(R.id.text_disp_num_of_items);

        // 前へ
        mPrevButton = (Button) findViewById(R.id.page_start_label);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Paging is ignored while a background read is running or when already on page 1.
				if (mAsyncFlg == false && 1 < mSelectedPage) {
		            LogUtil.log(1, "mSelectedPage:mMaxPageNumber" + mSelectedPage + ":" + mMaxPageNumber);
		            // 先読み処理
					if(true == (GemSpotSearchData.IsReadRequest(mSelectedPage - 1))){
			            // 非同期処理フラグON
						mAsyncFlg = true;
						// When the previous page still has to be read, mSelectedPage is left
						// unchanged here and moves only if SearchAsyncTask succeeds; otherwise the
						// page is taken from GemSpotSearchData right away.
						new SearchAsyncTask(mSelectedPage - 1).execute();
					} else {
						mSelectedPage--;
						// 画面更新
						updateList(mSelectedPage);
					}
				}
			}
		});

        // 次へ
        mNextButton = (Button) findViewById(R.id.page_end_label);
        mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Unlike the previous button, no page bound is tested here; newNextPrevButton
				// disables this button once mSelectedPage reaches mMaxPageNumber.
				if (mAsyncFlg == false) {
		            LogUtil.log(1, "mSelectedPage:mMaxPageNumber" + mSelectedPage + ":" + mMaxPageNumber);
					// 先読み処理
					if(true == (GemSpotSearchData.IsReadRequest(mSelectedPage + 1))){
			            // 非同期処理フラグON
						mAsyncFlg = true;
						new SearchAsyncTask(mSelectedPage + 1).execute();
					} else {
						mSelectedPage++;
						// 画面更新
						updateList(mSelectedPage);
					}
				}
			}
		});

		// リストを表示
        if (mAsyncFlg == false) {
        	// mAsyncFlg is false on the first build, and after a rotation it may be true, in which
        	// case the running task fills the list when it finishes.
        	updateList(mSelectedPage);
        }
    }

    /**
     * ダイアログを作成
     * @param id ダイアログID
     * @return ダイアログ
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        LogUtil.log(1, "Call");
        Dialog dlg = null;
        switch(id){
	        case DialogId.PROGRESS:{
	            // Non-cancelable spinner shown while SearchAsyncTask reads a page; the key
	            // listener from CommonUtil is attached to handle key presses while it shows.
	            ProgressDialog pdlg = new ProgressDialog(this);
	            pdlg.setCancelable(false);
	            pdlg.setTitle(R.string.msg_searching);
	            pdlg.setMessage(getString(R.string.msg_please_wait));
	            pdlg.setIndeterminate(false);
	            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
	            dlg = pdlg;
	            break;
	        }
	        case DialogId.CORRESPONDENCE_FAILED:{
	        	// Id -2 results from both the page search and the detail lookup land here.
	        	dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_correspondence_failed));
	        	break;
	        }
	        case DialogId.SEARCH_FAILED:{
	        	dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_search_failed));
	        	break;
	        }
	        case DialogId.INFO_FAILD:{
	        	dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_detail_info_failed));
	        	break;
	        }
	        // Shown when a page read returns -1; the OK button has no listener, so it only closes
	        // the dialog.
	        case DialogId.NOT_FOUND:{
	            AlertDialog.Builder dlg_builder = new AlertDialog.Builder(this);
	            dlg_builder.setMessage(R.string.search_around_not_found);
	            dlg_builder.setNegativeButton(R.string.btn_ok, null);
	            dlg = dlg_builder.create();
	            break;
	        }
	        case DialogId.SELECT_SPOT_PROGRESS:{
	        	// Progress shown while the detail button's worker thread fetches spot info; it
	        	// cannot be canceled, so it stays until that thread posts its result.
	        	dlg = CmnDialog.buildProgressBarDialog(this);
	        	dlg.setCancelable(false);
	            break;
	        }

        }
        return dlg;
    }

    /**
     * Error dialogs cannot be dismissed with the back key; only the close button, which cancels
     * the dialog, removes them.
     */
    private Dialog buildErrorAlertDialog(String message) {
		return new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.dlg_title_error)
					.setMessage(message)
					.setPositiveButton(R.string.btn_close,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
    }

    @Override
    protected void onResume() {
    	LogUtil.log(1, "call");
        super.onResume();

        // リストアイテムの詳細ボタン選択状態を解除
        mResultAdapter.resetSelection_Detail();
        mMapsViewGroup.onResume();
        // The map is set to north-up with location tracking off and the cursor visible only on the
        // first resume; later resumes just resume the map group and render.
        if (!mHasInitMap) {
            mHasInitMap = true;
            // 自車トラッキング　OFF
            mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
            mMainMapView.setTrackingCurrentLocation(false);
            mMainMapView.setShowCursor(true);
            mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
            mMainMapView.setVisibility(View.VISIBLE);
        }

    	mMapsViewGroup.requestRender();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapsViewGroup.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // キャッシュを破棄
        if (mMapsViewGroup != null) {
        	mMapsViewGroup.destroyDrawingCache();
        }
        // Frees the detail list held in the static GemSpotSearchData when this screen goes away.
        GemSpotSearchData.clearPoiDetailList();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// 戻るキーで画面を閉じる
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
    		// Back leaves through cancelActivity so the map clip point is hidden and
    		// RESULT_CANCELED is returned.
    		cancelActivity();
    	} else if(keyCode == KeyEvent.KEYCODE_MENU) {
    		// Consuming the menu key keeps any options menu from opening on this screen.
    		return true;
    	}
    	return false;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the detail screen, started with request code 1, finishes this screen
		// and forwards that Intent as is; any other result leaves the list open.
		switch(resultCode){
			case RESULT_OK: {
				// 結果を返して終了
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

    // --------------------------------------------------------------------
    // private method
    // --------------------------------------------------------------------

	private void setTitle()
	{
		StringBuilder sb = new StringBuilder(4096);
	}

	/**
	 * マップ更新
	 */
	private void setMapCursor(int position) {
    	 // カーソル・中心位置変更
		GeoPoint coord = mResultAdapter.getGeoPoint(position);

		// Moves the cursor first, then the shared MapDesignManager's clip point to the same
		// coordinate, then redraws, so the list selection and the map marker stay in step.
		mMainMapView.setCursorCoord(coord);

        // クリップ位置を変更
        MapDesignManager.getInstance().setClipPoint(coord);

        MapDesignManager.getInstance().updateAllUdi();
        mMapsViewGroup.requestRender();
	}

    private void newNextPrevButton(){
    	// Example: with 3 pages, page 1 disables previous and enables next, page 2 enables both,
    	// and page 3 enables previous and disables next.
    	if(1 == mSelectedPage){
    		mPrevButton.setEnabled(false);
    	}
    	else{
    		mPrevButton.setEnabled(true);
    	}

    	if((mSelectedPage) < mMaxPageNumber){
    		mNextButton.setEnabled(true);
    	}
    	else{
    		mNextButton.setEnabled(false);
    	}

    }


    /**
     * リストを設定
     */
    private void updateList(int page) {

    	// Rebuilds the adapter from GemSpotSearchData's list for the page instead of changing the
    	// old one, so any selection state in the old adapter, including a pending detail tap, is
    	// dropped.
    	mResultAdapter = new GemSpotSearchAroundResultListAdapter(
                getApplicationContext(),
                R.layout.list_item_gem_search_around_result,
                GemSpotSearchData.getSearchAroundResultList(page));
        mListView.setAdapter(mResultAdapter);
    	// xx-xx件の表示
        m_dispNumInfo.setText(String.format(getString(R.string.fmt_disp_number_of), GemSpotSearchData.GetPoiPageStartNo(page), GemSpotSearchData.GetPoiPageEndNo(page)));

        // Every page change highlights the first row and moves the map cursor to it.
        mResultAdapter.setSelection(0);
        setMapCursor(0);

        // 選択リストを設定
        mResultAdapter.notifyDataSetChanged();

        //ページングにより、次へ、前へボタン
        newNextPrevButton();
    }


	private int searchNextGemSpot(int readPage) throws IOException {

        return GemSpotSearchData.searchNextGemSpot(readPage);

    }

	/**
     * 選択した項目の検索結果
     */
	private void okActivity(int position) {
        // position comes from the adapter's highlighted row; the record's coordinate, detail
        // cursor and name make up the Bundle, and the selection with the current page is stored in
        // GemSpotSearchData before the result is returned.
        AroundResultRecord record = (AroundResultRecord)mResultAdapter.getItem(position);
		Bundle data = GemSpotSearchData.newSearchResult(PoiSearchData.SearchType.SEARCH_GEM_POI, record.getCoord(), record.getDetailCursor(), record.getName());
         // GEMスポット情報設定
         GemSpotSearchData.setSelectSMGEMINFO(record.getDetailCursor(), mSelectedPage);
         Intent resultIntent = new Intent();
         resultIntent.putExtras(data);
         setResult(RESULT_OK, resultIntent);
         finish();
	}


    /**
     * 選択をキャンセルして終了する
     */
	private void cancelActivity() {
		// Hides the clip point that setMapCursor placed on the shared map design before returning
		// RESULT_CANCELED.
		MapDesignManager.getInstance().hideClipPoint();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Configurationは変化の時、コールバック関数Viewを再描画する
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// State is carried across only when the page has rows and the list has laid out at least
		// one child; otherwise the layout is just left as it was.
		if (mResultAdapter.getCount() > 0 && mListView.getChildCount() > 0) {
			// 画面俯瞰の状態を復元
	        int position = mListView.getFirstVisiblePosition();
	        // Pixel offset of the first visible row, passed to setSelectionFromTop so the list
	        // scrolls back to the same place.
	        int y = mListView.getChildAt(0).getTop();

	        GeoPoint coord = mMainMapView.getCursorCoord();

	    	int mapscale = mMainMapView.getScaleLevel();
	        float range =  mMainMapView.getScaleRange();
	    	float anglerot = mMainMapView.getRotate();


	        mPosition = mResultAdapter.getSelection();
	        initView();
	        // onResume is called by hand to resume the new map group; mHasInitMap is already true,
	        // so the map setup is skipped and the saved scale and rotation are applied instead.
	        onResume();

            // mPosition keeps the selected row of the current page across the rebuild, because updateList in
            // initView resets the selection to 0.
            mResultAdapter.setSelection(mPosition);
            setMapCursor(mPosition);

            // Runs after setMapCursor so the cursor ends where it was before the rebuild, not at
            // the selected row's coordinate.
            mMainMapView.setCursorCoord(coord);
	        mMainMapView.setScaleLevel(mapscale, range);
	        mMainMapView.setRotate(anglerot);

	        mListView.setSelectionFromTop(position, y);
		}

	}


    // --------------------------------------------------------------------
    // private class
    // --------------------------------------------------------------------

	/**
     * 検索結果リスト表示項目を管理するアダプタ
     */
    private class GemSpotSearchAroundResultListAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private int mItemLayoutId;
        // 選択項目
        private int mSelection = 0;
        /**
         * -1 means no detail request is pending. The first tap stores the row position, and later
         * taps on any detail button are ignored until onResume or a failed lookup calls resetSelection_Detail. This
         * keeps a second lookup or a second detail screen from starting.
         */
        private int mSelection_Detail = -1;

        /**
         * コンストラクタ
         * @param context アプリケーションコンテキスト
         * @param resId 項目のレイアウトID
         * @param table 表示項目リスト
         */
        public GemSpotSearchAroundResultListAdapter(Context context, int resId, List<AroundResultRecord> table) {
            // table is the page's record list returned by GemSpotSearchData; the adapter reads it
            // and never changes it.
            mInflater = LayoutInflater.from(context);
            mItemLayoutId = resId;
            mTable = table;
        }


        private List<AroundResultRecord> mTable;

        @Override
        public int getCount() {
            return mTable.size();
        }

        @Override
        public Object getItem(int position) {
            return mTable.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int  position, View convertView, ViewGroup parent) {
        	View itemView = convertView;
            if (itemView == null) {
                // Rows are recycled, so the highlight, texts and click listener are all set again
                // on every call, not only when a row is inflated.
                itemView = mInflater.inflate(mItemLayoutId, null);
            }

        	// 選択項目なら背景色を変更する
            if (mSelection==position){
                itemView.setBackgroundResource(R.color.item_selected);
            }
            else{
                // Resource 0 removes the background so a recycled row that was highlighted is
                // drawn plain.
                itemView.setBackgroundResource(0);
            }

            // 項目の内容を生成
            final AroundResultRecord record = mTable.get(position);
            // 項目名
    		TextView	facilityNameText;
            facilityNameText = (TextView)itemView.findViewById(R.id.facility_name_text);
            facilityNameText.setText(record.toNameString());
            // 距離
            TextView distanceText;
            distanceText = (TextView)itemView.findViewById(R.id.distance_text);
            distanceText.setText(record.toDistanceString(record.getDistance()));
            // 詳細ボタン
            mDeteilBtn = (Button)itemView.findViewById(R.id.detail_disp_btn);
            mDeteilBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                	//検索結果詳細表示ボタン
                	if(mSelection_Detail == -1) {
                		// Locks out other detail taps until resetSelection_Detail runs, so only
                		// one lookup is in flight.
                		mSelection_Detail = position;

                        // 送信情報を作成
                        final AroundResultRecord item = (AroundResultRecord)mResultAdapter.getItem(position);
                		// Built now with the same fields okActivity returns, so the detail screen
                		// carries the data needed to give back the selection.
                		final Bundle data = GemSpotSearchData.newSearchResult(PoiSearchData.SearchType.SEARCH_GEM_POI, item.getCoord(), item.getDetailCursor(), item.getName());
                		GemSpotSearchData.setSelectSMGEMINFO(item.getDetailCursor(), mSelectedPage);

                		showDialog(DialogId.SELECT_SPOT_PROGRESS);

                		Thread worker = new Thread(new Runnable() {
							public void run() {
	                                final SMGEMSPOTINFO gemSpotInfo = new SMGEMSPOTINFO();
	                                // getGemSpotInfo runs off the UI thread and fills gemSpotInfo;
	                                // 0 means success and -2 maps to the correspondence failure
	                                // dialog.
	                                final int result = GemSpotSearchData.getGemSpotInfo(record.getSpotID(),gemSpotInfo);

	                                GemSpotSearchAroundResultActivity.this.runOnUiThread(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                        // The progress dialog is closed before any branch
	                                        // runs, and on failure the detail lock is released so
	                                        // the user can try again.
	                                        dismissDialog(DialogId.SELECT_SPOT_PROGRESS);
	                                        if (result != 0) {
	                                            resetSelection_Detail();
	                                        }

	                                        if (result == 0) {
	                                        	// 成功の場合
	                                            Intent intent = new Intent(cnt, GemSpotSearchAroundResultDetailActivity.class);
	                                            intent.putExtra(GEM_SPOT_NAME, gemSpotInfo.strSpotName);
	                                            intent.putExtra(GEM_SPOT_ADDRESS, gemSpotInfo.strAddress);
	                                            intent.putExtra(GEM_SPOT_TEL, gemSpotInfo.strTel);
	                                            intent.putExtra(GEM_SPOT_GENLE1, gemSpotInfo.strCls1Name);
	                                            intent.putExtra(GEM_SPOT_GENLE2, gemSpotInfo.strCls2Name);
	                                            intent.putExtra(GEM_SPOT_INFO, gemSpotInfo.strSpotInfo);
	                                            intent.putExtra(GEM_SPOT_LAT, gemSpotInfo.dLatitude);
	                                            intent.putExtra(GEM_SPOT_LON, gemSpotInfo.dLongitude);
	                                            intent.putExtras(data);
	                                            // On success the lock stays set while the detail
	                                            // screen is open; onResume clears it on return.
	                                            startActivityForResult(intent, 1);
	                                        } else if (result == -2) {
	                                            // エラーメッセージを表示
			    	                            showDialog(DialogId.CORRESPONDENCE_FAILED);
	                                        } else if (result != 0) {
	                                            // エラーメッセージを表示
	                                            showDialog(DialogId.INFO_FAILD);
	                                        }
	                                    }
	                                });


							}
                		});
                		worker.start();
                	}
                }
            });

            return itemView;
        }

        /**
         * 選択項目を取得
         * @return selection index
         */
        public int getSelection() {
            return mSelection;
        }

        /**
         * 選択項目を設定
         * @param selection index
         */
        public void setSelection(int selection) {
            mSelection = selection;
        }

        /*
         * リストアイテムの詳細ボタン選択状態を解除
         * */
        public void resetSelection_Detail() {
            mSelection_Detail = -1;
        }

        /**
         * 選択項目のカーソル座標を取得
         * @param position 項目位置
         * @return 座標
         */
      public GeoPoint getGeoPoint(int position) {
            // Wraps the record's coordinate in a new GeoPoint for the map cursor and clip point.
            return new GeoPoint(((AroundResultRecord)getItem(position)).getCoord());
        }

    }


    /**
     * 非同期でPOI情報を取得
     */
    private class SearchAsyncTask extends AsyncTask<Void, Void, Integer> {
    	/** 読み込む先頭ページ */
    	int readPage = 0;

    	/**
    	 * コンストラクタ
    	 * @param readPage 読み込む先頭ページ
    	 */
    	public SearchAsyncTask(int readPage) {
    		// The page this task reads; mSelectedPage moves to it only on success.
    		this.readPage = readPage;
		}

        @Override
        protected void onPreExecute(){
            // 進捗ダイアログ
            showDialog(GemSpotSearchAroundResultActivity.DialogId.PROGRESS);
        }

        @Override
        protected Integer doInBackground(Void... params){
            // Stays -3 when searchNextGemSpot throws IOException, so an I/O failure falls into the
            // generic search-failed dialog.
            int result = -3;

            // 指定ページを検索する
            try {
                result = searchNextGemSpot(readPage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Integer.valueOf(result);
        }

        @Override
        protected void onPostExecute(Integer result){
            // ダイアログを消去
            dismissDialog(GemSpotSearchAroundResultActivity.DialogId.PROGRESS);
            // 0 shows the new page, -1 means no hits, -2 means a correspondence failure, and any
            // other value, including -3, gives the search-failed dialog.
            if(result.intValue() == 0){
            	// 成功の場合、リストを更新
            	mSelectedPage = readPage;
            	updateList(mSelectedPage);
            } else if(result.intValue() == -1){
                // 「該当なし」ダイアログを表示
                showDialog(GemSpotSearchAroundResultActivity.DialogId.NOT_FOUND);
            } else if (result.intValue() == -2) {
                showDialog(GemSpotSearchAroundResultActivity.DialogId.CORRESPONDENCE_FAILED);
            } else {
				// 上のどのダイアログの条件にも合致しなかった場合は、「エラー」ダイアログを表示
                showDialog(GemSpotSearchAroundResultActivity.DialogId.SEARCH_FAILED);
			}

        	// Cleared on every outcome, so the page buttons work again even after an error, and
        	// the page stays where it was.
        	mAsyncFlg = false;
        }
    }
}
