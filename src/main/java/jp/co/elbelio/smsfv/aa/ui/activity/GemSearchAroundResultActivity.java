/*
 * Shows one page of around-search GEM results as a list beside a map, and returns the record the
 * user picks to the calling screen. The result data lives in the static PoiGemSearchData.
 * updateList builds a fresh adapter for a page, highlights row 0, moves the map cursor there and
 * fills the detail text. The Prev and Next buttons either switch pages directly when the page is
 * already loaded, or start SearchAsyncTask to load it in the background. mAsyncFlg blocks further
 * paging until that task finishes. On a configuration change the layout is rebuilt, and the
 * selection, map cursor, scale, rotation and scroll position are restored.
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

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.gem.GemInfo;
import jp.co.elbelio.smsfv.aa.domain.navi.AroundResultRecord;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiGemSearchData;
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
 * GEM検索の周辺の検索結果画面
 *
 */
public class GemSearchAroundResultActivity extends ExplorerActivity {
    // 最大ページ数
    private static final int MAX_PAGE = 50;
    /**
     * Header menu view; initView hides its setting and delete icons.
     */
    private HeaderMenuView mHeaderMenu = null;
    private ListView mListView = null;
    private MapsViewGroup mMapsViewGroup = null;
    private MapView mMainMapView = null;
    private Button           mSelectPointButton = null;
    /**
     * Adapter for the current page; updateList replaces it on every page change, so listeners read
     * this field instead of keeping their own reference.
     */
    private GemSearchAroundResultListAdapter  mResultAdapter = null;

    // 地図の初期化が済んだかどうかの確認フラグ
    private boolean mHasInitMap = false;
    /**
     * Detail button of the most recently bound row; getView overwrites it on every call, so it
     * only refers to the last row drawn.
     */
    private Button mDeteilBtn = null;

    private Button mPrevButton = null;
    private Button mNextButton = null;
    
    /**
     * Set from the intent extra "gem.search.distnoselect"; when true the header title switches to
     * the keyword-GEM string.
     */
    private boolean Unlimited_distance_flag = false;



    
    private TextView mTotalNumInfoText = null;
    private TextView mDispNumInfoText  = null;
    
    // 現在表示しているページ
    private int  mSelectedPage = 1 ;
    // 最終ページ（既定は最大ページ数、検索結果から取得できた場合はその値）
    private int  mLastPage = MAX_PAGE;             

    // 画面回転時に復元する選択位置
    private int mPosition = 0;
    /**
     * Set true just before a SearchAsyncTask starts and cleared at the end of onPostExecute; while
     * it is true, Prev/Next clicks and the initial updateList in initView do nothing, so only one
     * page load runs at a time.
     */
    private boolean mAsyncFlg = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(1, "call");
        
        
        // 初期画面が表示済みの場合のみ画面を構築する
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
        	initView ();
        }
        
    }



	/**
	 * Inflates the layout, looks up every view, wires the listeners and shows mSelectedPage;
	 * onConfigurationChanged calls it again, so every view reference and listener here must be
	 * rebuilt from scratch.
	 */
	private void initView() {
    	setContentView(R.layout.ns100a_sample_gem_search_around_result_activity );

        
        mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
        ImageButton headerSettingbtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
        headerSettingbtn.setVisibility(View.GONE);

        // ゴミ箱は表示しない
        ImageButton headerDeletebtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
        headerDeletebtn.setVisibility(View.GONE);
        
        // Defaults to false when the caller did not supply the extra.
        Unlimited_distance_flag = getIntent().getBooleanExtra("gem.search.distnoselect", false);
    	if ( Unlimited_distance_flag ) {
            TextView headerTextView  = (TextView)findViewById(R.id.text_header_title);
            headerTextView.setText(R.string.search_keyword_gem);
    	}

        // ヘッダの設定
        setTitle();

        mSelectPointButton = (Button)findViewById ( R.id.btn_Point );
        mSelectPointButton.setOnClickListener( new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                // Returns the row the adapter currently highlights; updateList resets it to 0 and
                // item clicks change it.
                okActivity(mResultAdapter.getSelection());
            }
        } );
        
        
        mMapsViewGroup = (MapsViewGroup)findViewById(R.id.map_view);
        mMainMapView = (MapView)findViewById(R.id.search_around_result_main_mapview);
        
        mListView = (ListView)findViewById(R.id.listview_around_search_result);
        // アダプターをセットする
        mListView.setAdapter(mResultAdapter);
	        
        // ListViewにおけるキャッシュ機能をOFF
        mListView.setScrollingCacheEnabled(false);
        
        // ListViewのアイテムを選択
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// タッチされたListView取得
        		GemSearchAroundResultListAdapter adapter = (GemSearchAroundResultListAdapter) parent.getAdapter();
        		// Kept so onConfigurationChanged can restore the same selected row after
        		// rebuilding the views.
        		mPosition = position;
        		adapter.setSelection(position);
        		// Redraws the rows so the highlight background moves to the tapped row.
        		adapter.notifyDataSetChanged();
        		
        		setMapCursor(position);
        		// GEM詳細情報の取得・設定
        		TextView tvGemMoreInfo = (TextView)findViewById(R.id.text_gem_more_info);
            	AroundResultRecord rec = (AroundResultRecord)mResultAdapter.getItem(position);
            	// Builds a search-result bundle from the record's coordinate, detail cursor and
            	// name, then asks PoiGemSearchData for its detail on the current page; the shown
            	// text is the contributor label, the user, the text label and the GEM text.
            	Bundle searchResult = PoiGemSearchData.newSearchResult( PoiSearchData.SearchType.SEARCH_GEM_POI, rec.getCoord(), rec.getDetailCursor(),rec.getName());
            	GemInfo selectedResult = PoiGemSearchData.getDetail(searchResult, mSelectedPage);
            	StringBuffer replyText = new StringBuffer(GemSearchAroundResultActivity.this.getString(R.string.gem_contributor));
            	replyText.append(selectedResult.getRegistUser());
            	replyText.append(GemSearchAroundResultActivity.this.getString(R.string.gem_text));
            	replyText.append(selectedResult.getGemText());
            	tvGemMoreInfo.setText(replyText.toString());   

            }
        });
        mTotalNumInfoText = (TextView) findViewById(R.id.text_num_of_items);
        // Total hit count across all pages, not only the current one.
        mTotalNumInfoText.setText(String.format(getString(R.string.fmt_number_of), PoiGemSearchData.GetTotalPoiCount()));
        
        mDispNumInfoText = (TextView) findViewById(R.id.text_disp_num_of_items);
        
        // A value of -1 means the search reported no last page, so the 50-page default stays the
        // upper bound for the Next button.
        if (PoiGemSearchData.getLastPage() != -1) {
        	mLastPage = PoiGemSearchData.getLastPage();
        }
        
        mPrevButton = (Button) findViewById(R.id.page_start_label);
        mPrevButton.setOnClickListener( new View.OnClickListener() {        
            @Override
            public void onClick(View v) {

                if ( mAsyncFlg != true ){
                    // Page 1 has no previous page, so the click is ignored there.
                    if (1 < mSelectedPage) {
                        // 前のページのデータ読み込みが必要か確認
                        if ( PoiGemSearchData.IsReadRequest( (mSelectedPage - 1) ) ) {
                            // ﾊﾞｯｸｸﾞﾗｳﾝﾄ読み込み発動
                            mAsyncFlg = true;
                            // The task, not this handler, updates mSelectedPage, and only on
                            // success; for example, on page 3 with page 2 not yet read, the task
                            // loads page 2 and only then sets mSelectedPage to 2, so a failed load
                            // leaves page 3 on screen.
                            final SearchAsyncTask task = new SearchAsyncTask(  mSelectedPage - 1 );
                            task.execute();
                        } else {
                            mSelectedPage--;
                            updateList( mSelectedPage );
                        }                
                    }
                }
             }
        } );
        
        mNextButton = (Button) findViewById(R.id.page_end_label);
        mNextButton.setOnClickListener( new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // No upper page bound is checked here; newNextPrevButton disables this button once
                // mSelectedPage reaches mLastPage.
                if ( mAsyncFlg != true ){
                    // 次のページのデータ読み込みが必要か確認
                    if ( PoiGemSearchData.IsReadRequest( (mSelectedPage + 1) ) ) {
                        // ﾊﾞｯｸｸﾞﾗｳﾝﾄ読み込み発動
                        mAsyncFlg = true;
                        final SearchAsyncTask task = new SearchAsyncTask(  mSelectedPage + 1 );
                        task.execute();
                    } else {
                        mSelectedPage++;
                        updateList( mSelectedPage );
                    }
                }
                
            }
        } );
        
        
        // Skips the initial fill while a page load is still running, as can happen when
        // onConfigurationChanged rebuilds the views mid-load.
        if (mAsyncFlg != true){
            updateList(mSelectedPage);
        }
       
        

    }
	
    /**
     * Loads page readPage off the UI thread, with a progress dialog shown meanwhile, then maps the
     * numeric result to a page refresh or an error dialog.
     */
    private class SearchAsyncTask extends AsyncTask <Void, Void, Integer>{
        int readPage = 0;
        public SearchAsyncTask( int inPage ){
            readPage = inPage;
        }
        @Override
        protected void onPreExecute() {
            showDialog(DialogId.PROGRESS);
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Stays -3 when searchNextGem throws IOException, which lands in the generic
            // search-failed branch of onPostExecute.
            int funcMode = -3;
            try {
                funcMode = searchNextGem(readPage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return funcMode;
        }
        @Override
        protected void onPostExecute(Integer result) {
            dismissDialog(DialogId.PROGRESS);
            // 0 means success: mLastPage is refreshed if now known and the loaded page is shown.
            // -1 shows not-found, -2 a coordinate conversion failure, and any other value a search
            // failure. Only the success branch changes mSelectedPage.
            if( result == 0 ){
                if ( PoiGemSearchData.getLastPage() != -1 ) {
                    mLastPage = PoiGemSearchData.getLastPage();
                }
                // 表示データを更新する
                mSelectedPage = readPage;
                updateList( mSelectedPage );
                
            } else if( result == -1 ){
                showDialog(DialogId.NOT_FOUND);
            } else if( result == -2 ) {
                // 座標変換失敗
                showDialog(DialogId.CORRESPONDENCE_FAILED);
            } else {
                // その他全て検索失敗とする
                showDialog(DialogId.SEARCH_FAILED);
            }
            // Cleared after every branch so paging works again whether or not the load succeeded.
            mAsyncFlg = false;
        }
    }

    /**
     * 前後ページボタンの有効/無効を制御する
     */
    private void newNextPrevButton() {
        // Example with mLastPage 5: on page 1 Prev is disabled and Next enabled; on page 5 Prev is
        // enabled and Next disabled; on pages 2 to 4 both are enabled.
        if (1 == mSelectedPage) {
            // 先頭ページは前スクロールが無効
            mPrevButton.setEnabled(false);
        } else {
            mPrevButton.setEnabled(true);
        }
        if (mSelectedPage < mLastPage) {
            // 最終ページ以外は次スクロールが有効
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }
    
    /*** ダイアログの種類を定義 */
    private static class DialogId {
        /**
         * Ids passed to showDialog/dismissDialog and matched by onCreateDialog.
         */
        private static final int NOT_FOUND              = 1;
        private static final int PROGRESS               = 2;
        private static final int CORRESPONDENCE_FAILED  = 3;    // Gem検索の座標変換失敗
        private static final int SEARCH_FAILED          = 4;    // その他の検索失敗
    }
    
    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        // Stays null for an id not handled below.
        Dialog dlg = null;
        switch (id) {
        case DialogId.NOT_FOUND:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.search_around_not_found);
            builder.setNegativeButton(R.string.btn_ok, null);
            dlg = builder.create();
            break;
        case DialogId.PROGRESS:
            ProgressDialog pdlg;
            pdlg = new ProgressDialog(this);
            // The user cannot dismiss the progress dialog; the key listener from CommonUtil is
            // attached to it, and only onPostExecute dismisses it.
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

        default:
            break;
        }
        return dlg;
    }
    
    /**
     * Builds a non-cancelable error alert whose close button is the only way to dismiss it.
     */
    private Dialog buildErrorAlertDialog(String message){
        return new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dlg_title_error)
                .setMessage(message).setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                    }
                }).create();
    }
    
    
    @Override
    protected void onResume(){
        super.onResume();

        // Re-arms the Detail buttons; after one Detail tap they stay blocked until this reset runs
        // on returning to this screen.
        mResultAdapter.resetSelection_Detail(); // 詳細フラグ初期化

        
        mMapsViewGroup.onResume();
        // Map defaults (north-up, no location tracking, cursor shown, normal scale) are applied
        // only on the first resume, so later resumes keep the user's map state.
        if (!mHasInitMap) {
            mHasInitMap = true;
            // 地図の初期化処理
            mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
            mMainMapView.setTrackingCurrentLocation(false);
            mMainMapView.setShowCursor(true);
            mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
            mMainMapView.setVisibility(View.VISIBLE);           
        }
        
        // Redraws the map after resuming.
        mMapsViewGroup.requestRender();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        // Pauses the map views together with the activity.
        mMapsViewGroup.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // キャッシュを破棄
        if (mMapsViewGroup != null) {
            mMapsViewGroup.destroyDrawingCache();
        }
        // Clears the detail list held in PoiGemSearchData when this screen goes away.
        PoiGemSearchData.clearPoiDetailList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back cancels and closes the screen; Menu is reported as handled so it has no effect; all
        // other keys, including Back, return false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // [Back]ハードウェアキー
            cancelActivity();
            
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        }
        
        return result;
    }

    private void setTitle() {
        StringBuilder sb = new StringBuilder(4096);
    }
    
    /**
     * 指定した位置にカーソルを移動させる
     * @param position リストの項目位置
     */
    private void setMapCursor(int position) {
    	// Moves the map cursor and the clip point to the row's coordinate, refreshes the map
    	// design with updateAllUdi, and redraws.
    	GeoPoint geoPoint = mResultAdapter.getGeoPoint(position);
    	mMainMapView.setCursorCoord(geoPoint);
    	MapDesignManager.getInstance().setClipPoint(geoPoint);
    	MapDesignManager.getInstance().updateAllUdi();
    	mMapsViewGroup.requestRender();
    }

    /**
     * 指定ページの検索結果でリストを更新する
     * @param page 表示するページ
     */
    private void updateList(int page) {
        // Replaces the adapter with one over the given page's records; the code below reads item
        // 0, so the page list is expected to hold at least one record.
        mResultAdapter = new GemSearchAroundResultListAdapter(getApplicationContext(),
                R.layout.ns100a_sample_gem_search_around_result_list_item,
                PoiGemSearchData.getSearchAroundResultList(page));
        mListView.setAdapter(mResultAdapter);
        // Shows the first and last result numbers that the page covers.
        mDispNumInfoText.setText(String.format(getString(R.string.fmt_disp_number_of),
                PoiGemSearchData.GetPoiPageStartNo(page), PoiGemSearchData.GetPoiPageEndNo(page)));

        // 先頭の項目を選択状態にする
        mResultAdapter.setSelection(0);
        // Keeps the saved position in step with the reset highlight.
        mPosition = 0;
        setMapCursor(0);
        mResultAdapter.notifyDataSetChanged();
        // Recomputes Prev/Next enabled state for the new page.
        newNextPrevButton();

        // GEM詳細情報の取得・設定
        TextView tvGemMoreInfo = (TextView)findViewById(R.id.text_gem_more_info);
        AroundResultRecord rec = (AroundResultRecord)mResultAdapter.getItem(0);
        Bundle searchResult = PoiGemSearchData.newSearchResult( PoiSearchData.SearchType.SEARCH_GEM_POI, rec.getCoord(), rec.getDetailCursor(), rec.getName());
        // Fills the detail text for row 0 the same way an item click does for the tapped row.
        GemInfo selectedResult = PoiGemSearchData.getDetail(searchResult, page);
        StringBuffer replyText = new StringBuffer(getString(R.string.gem_contributor));
        replyText.append(selectedResult.getRegistUser());
        replyText.append(getString(R.string.gem_text));
        replyText.append(selectedResult.getGemText());
        tvGemMoreInfo.setText(replyText.toString());
    }

    
    /**
     *    検索結果のロケーション名称など表示するためのアダプタ
     *
     */
    private class GemSearchAroundResultListAdapter extends BaseAdapter {
        /**
         * Row views are inflated from mItemLayoutId with no parent.
         */
        private LayoutInflater mInflater;
        private int mItemLayoutId;								// 行のレイアウト
        private final List<AroundResultRecord> mTable; 	// 検索結果データ（アイテム一覧）
        /**
         * Row drawn with the selected background; 0 by default, so the first row starts
         * highlighted.
         */
        private int mSelection = 0;								// 選択項目 
        /**
         * -1 means no detail screen has been opened; otherwise it holds the row whose Detail
         * button was tapped, and it blocks further Detail taps until resetSelection_Detail.
         */
        private int mSelection_Detail = -1;

        /**
         * コンストラクタ
         * @param context       コンテキスト
         * @param resource      レイアウトのリソースID
         * @param list          検索結果データ（アイテム一覧）
         */
        public GemSearchAroundResultListAdapter(Context context, int resource, List<AroundResultRecord> list) {
            mInflater = LayoutInflater.from(context);
            mItemLayoutId = resource;
            mTable = list;
        }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is passed in.
            if (convertView == null) {
                // 行のレイアウトからViewを生成する
                convertView = mInflater.inflate(mItemLayoutId, null);
            }
            
            if (mSelection == position) {
                // 選択項目は背景色を変える
                convertView.setBackgroundResource(R.color.item_selected);
            } else {
                // 非選択項目の背景色
                convertView.setBackgroundResource(0);
            }
            AroundResultRecord record = mTable.get(position);
            
            TextView facilityNameText = (TextView)convertView.findViewById(R.id.facility_name_text);
            facilityNameText.setText(record.toNameString());
            
            TextView distanceText = (TextView)convertView.findViewById(R.id.distance_text);
            distanceText.setText(record.toDistanceString(record.getDistance()));

            // Detailボタン
            mDeteilBtn = (Button)convertView.findViewById(R.id.detail_disp_btn);
            // A new listener is attached on each bind so it captures this row's position.
            mDeteilBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// 詳細ボタン
                    if (mSelection_Detail == -1) {
                        mSelection_Detail = position;
                    	AroundResultRecord rec = (AroundResultRecord)mResultAdapter.getItem(position);
                    	Bundle data = PoiGemSearchData.newSearchResult(PoiSearchData.SearchType.SEARCH_GEM_POI, rec.getCoord(), rec.getDetailCursor(), rec.getName());
                		GemInfo selectedResult = PoiGemSearchData.getDetail(data, mSelectedPage);
                		String gemId = selectedResult.getGemId();
                		// フラグを取り出し
                		Intent intent = getIntent();
                		// The caller's needfinish flag is passed on to the detail screen.
                		boolean	isFinish = intent.getBooleanExtra("gem.search.detail.needfinish",false);
                		ScreenMoveUtil.startGemMoreInformationActivityForResult(GemSearchAroundResultActivity.this, gemId,isFinish);
                    } 
                }
            });
            
            return convertView;
        }
        
        /**
         * 選択中の項目を取得します。
         *
         * @return 選択中の項目
         */
        public int getSelection() {
            return mSelection;
        }
        
        /**
         * 選択中の項目をセットする
         *
         * @param selection 選択中の項目
         */
        public void setSelection(int selection) {
            mSelection = selection;
        }
        
        /**
         * 詳細ボタン
         */
        public void resetSelection_Detail() {
            mSelection_Detail = -1;
        }
        
        /**
         * 指定された項目からロケーション情報を取得する
         * @param position 項目の位置
         * @return ロケーション情報
         */
        public GeoPoint getGeoPoint(int position) {
        	// Wraps the record's coordinate in a new GeoPoint for the map calls.
        	return new GeoPoint(((AroundResultRecord) getItem(position)).getCoord());
        }
        
    }
    
    /**
     * OKボタンが押された時の動作
     */
    private void okActivity(int selection_position) {
    	// Builds the same result bundle used for details, records the selection and page in
    	// PoiGemSearchData, and returns the bundle as the result extras with RESULT_OK.
    	AroundResultRecord rec = (AroundResultRecord)mResultAdapter.getItem(selection_position);
        Bundle data = PoiGemSearchData.newSearchResult(PoiSearchData.SearchType.SEARCH_GEM_POI, rec.getCoord(), rec.getDetailCursor(), rec.getName());
        PoiGemSearchData.setSelectSMGEMINFO( rec.getDetailCursor(), mSelectedPage );
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish(); 
        
    }
    
    /**
     * キャンセルボタンが押された時の動作
     */
    private void cancelActivity() {
        // Hides the clip point that setMapCursor showed, then returns RESULT_CANCELED.
        MapDesignManager.getInstance().hideClipPoint();
        setResult(RESULT_CANCELED);
        finish(); 
        
    }
    /**
     * 周辺のＧｅｍ検索
     * @param inPage 取得するオフセットページ
     * @return 成功の場合は0 検索結果無しの場合は-1
     */
    private int searchNextGem(int inPage) throws IOException {
        // Runs on the AsyncTask worker thread; the return codes are the ones handled in
        // onPostExecute.
        return PoiGemSearchData.searchAroundNextGem( inPage );
    }
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // ItemView が存在しない場合には下記処理を行わない
        int itemCount = mResultAdapter.getCount();
        int childCount = mListView.getChildCount();
        if (0 < itemCount && 0 < childCount) {
	        // 画面中最上部の項目を取得する
	        int first = mListView.getFirstVisiblePosition();
	        int offset = mListView.getChildAt(0).getTop();
	        
	        // カーソルの位置を取得する
	        GeoPoint geoPoint = mMainMapView.getCursorCoord();
	        int scaleLevel = mMainMapView.getScaleLevel();
	        float scaleRange = mMainMapView.getScaleRange();
	        float rotate = mMainMapView.getRotate();
	        
	        // 画面をリサイズする
	        int position = mPosition;
	        initView();
	        mPosition = position;
	        // Called directly to resume the new map views; mHasInitMap is already true, so the
	        // defaults are not reapplied and the values captured above are restored instead.
	        onResume();
	        
	        // カーソルの位置を元に戻す
	        mResultAdapter.setSelection(mPosition);
	        setMapCursor(mPosition);
	        // setMapCursor has just moved the cursor to the selected row; this puts back the
	        // cursor coordinate saved before the rebuild, which may differ.
	        mMainMapView.setCursorCoord(geoPoint);
	        mMainMapView.setScaleLevel(scaleLevel, scaleRange);
	        mMainMapView.setRotate(rotate);
	        
	        // 画面中最上部の項目を再設定する
	        mListView.setSelectionFromTop(first, offset);
        }
    }
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 詳細画面のFinish時に子の画面へもFinishをかけるようにする
        if (RESULT_OK == resultCode) {
        	// A RESULT_OK from the detail screen is passed on to this screen's caller, and this
        	// screen closes too.
        	setResult(RESULT_OK, intent);
            finish();
        }
    }

}
