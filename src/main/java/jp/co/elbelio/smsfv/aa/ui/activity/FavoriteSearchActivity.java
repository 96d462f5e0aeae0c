/*
 * Shows the signed-in user's favorite spots as a list beside a map, and returns the chosen spot's
 * coordinates and name to the caller. updateList queries the favorite table through FavoriteData
 * and wraps the rows it fills in a FavoriteListAdapter. Clicking a row moves the adapter selection
 * and the map cursor. The select button packs the selected row into the result and finishes. Each
 * row's detail button opens another screen, and a RESULT_OK from it is passed straight up.
 * FavoriteData's static list is shared by the adapter and setMapCursor, so indexes in both must
 * line up, and onDestroy empties it.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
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
 * お気に入りの一覧画面。
 */
public class FavoriteSearchActivity extends ExplorerActivity {
    /** ファイル識別子キー */
    protected static final String FILE_ID = "lFileIdentifier";
    /** 詳細情報オフセットキー */
    protected static final String DETAILINFO_OFFSET = "DetailInfoOffset";
    /** 検索結果リストの緯度キー */
    protected static final String LATITUDE = "lat";
    /** 検索結果リストの経度キー */
    protected static final String LONGITUDE = "lon";
    
    /** 検索結果種別 */
    protected static final String SRC_TYPE = "SrcType";

    /** 1ページの最大表示数 */
    private static final int MAX_POI_COUNT_OF_PAGE = 30;

    /** ヘッダメニュー */
    private HeaderMenuView mHeaderMenu = null;
    /** 件数情報 */
    private TextView m_NumInfo = null;
    /** 表示件数情報 */
    private TextView m_dispNumInfo = null;
    /** 結果リスト */
    private ListView mListView = null;
    /** 地図ウィジェット */
    private MapsViewGroup mMapsViewGroup = null;
    /** メインマップ */
    private MapView mMainMapView = null;
    /** 地点選択ボタン */
    private Button mSelectPointButton = null;
    /** 地点登録ボタン */
    private Button mRegistPointButton = null;
    /** 前ページへのボタン */
    private Button mPrevButton = null;
    /** 次ページへのボタン */
    private Button mNextButton = null;

    /**
     * Starts as null, so the first setAdapter in initView attaches nothing until updateList
     * creates the real adapter. It is rebuilt on every updateList call, and its selection is what
     * the select button returns.
     */
    private FavoriteListAdapter mResultAdapter = null;
    /** マップの初期化済みフラグ */
    private boolean mHasInitMap = false;
    

    /** 全ページの数 */
    private int mMaxPageNumber = 0;
    /** 選択ページ */
    private int mSelectedPage = 1;
    /** 全てのデータ　*/
    private int mTotalFavoCount = 0;
    
    /**
     * Holds the last clicked row index. onConfigurationChanged uses it to restore the selection
     * after updateList has reset it to row 0.
     */
    private int mPosition = 0;
    
    /** ダイアログID */
    private static class DialogId {
        /** 該当なし */
        private static final int NOT_FOUND = 1;
        /** 進捗中 */
        private static final int PROGRESS = 2;
        /** 対応失敗エラー */
        private static final int CORRESPONDENCE_FAILED = 3;
        /** 検索失敗エラー */
        private static final int SEARCH_FAILED = 4;
        /** 情報取得失敗エラー */
        private static final int INFO_FAILD = 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(1, "call");

        // The layout and views are built only when the application reports that its initial
        // activity has been displayed. Otherwise no content view is set here.
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            // お気に入り一覧画面を表示する
            setContentView(R.layout.activity_favorite_search);
            initView();
        }
    }

    /**
     * viewの初期化を行う。
     */
    private void initView() {
        // The listener reads mResultAdapter at click time, so it uses whichever adapter updateList
        // created most recently, not the one present when the listener was attached.
        mSelectPointButton = (Button) findViewById(R.id.favo_btn_Point);
        mSelectPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the selected item. 
                FavoriteListAdapter adapter = mResultAdapter;
                int selection = adapter.getSelection();

                okActivity(selection);
            }
        });

        mMapsViewGroup = (MapsViewGroup) findViewById(R.id.favo_map_view);
        mMainMapView = (MapView) findViewById(R.id.favo_main_mapview);
        mListView = (ListView) findViewById(R.id.favo_listview);
        mListView.setAdapter(mResultAdapter);
        mListView.setScrollingCacheEnabled(false);
        // The position is saved in mPosition for configuration changes and stored as the adapter
        // selection. notifyDataSetChanged then redraws the highlight, and the map cursor moves to
        // the row's point.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                FavoriteListAdapter adapter = (FavoriteListAdapter) adapterView.getAdapter();
                mPosition = position;
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
                setMapCursor(position);
            }
        });

        TextView empty = (TextView) findViewById(R.id.emptyView);
        // ListView shows this view in place of the rows whenever the adapter reports a count of
        // zero.
        mListView.setEmptyView(empty);

        mHeaderMenu = (HeaderMenuView) findViewById(R.id.favo_header_menu);
        
        // This screen only lists favorites, so the header's setting and delete icons are hidden.
        ImageButton headerSettingbtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
        headerSettingbtn.setVisibility(View.GONE);
        ImageButton headerDeletebtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
        headerDeletebtn.setVisibility(View.GONE);
        
        // リストを構築する。
        updateList();
    }

    /**
     * Maps each DialogId value to a dialog. An unknown id falls through to default and returns
     * null. The progress spinner cannot be cancelled, and its key listener comes from CommonUtil.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        LogUtil.log(1, "Call");

        Dialog dlg = null;
        switch (id) {
        case DialogId.NOT_FOUND:
            // 該当しませんでした。
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.search_around_not_found);
            builder.setNegativeButton(R.string.btn_ok, null);
            dlg = builder.create();
            break;
        case DialogId.PROGRESS:
            ProgressDialog pdlg = new ProgressDialog(this);
            pdlg.setCancelable(false);
            pdlg.setTitle(R.string.msg_searching);
            pdlg.setMessage(getString(R.string.msg_please_wait));
            pdlg.setIndeterminate(false);
            pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 「検索メニューキー」を無効にするリスナーを設定
            pdlg.setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener());
            dlg = pdlg;
            break;
        case DialogId.CORRESPONDENCE_FAILED:
            // 対応失敗エラーダイアログ
            dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_correspondence_failed));
            break;
        case DialogId.SEARCH_FAILED:
            // 検索失敗エラーダイアログ
            dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_search_failed));
            break;
        case DialogId.INFO_FAILD:
            // 情報取得失敗エラーダイアログ
            dlg = buildErrorAlertDialog(getString(R.string.dlg_massage_detail_info_failed));
            break;
        default:
            break;
        }
        return dlg;
    }

    /**
     * The error dialog cannot be dismissed by back or outside touch. Only its close button, which
     * cancels it, ends it.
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
                }).create();
    }

    @Override
    protected void onResume() {
        LogUtil.log(1, "call");

        super.onResume();

        mMapsViewGroup.onResume();

        // mHasInitMap makes the north-up, no-tracking, cursor-on and scale setup run once per
        // instance. Later resumes, including the direct call from onConfigurationChanged, only
        // resume and re-render the map.
        if (!mHasInitMap) {
            mHasInitMap = true;

            // 地図の向きを「北上」に設定する。
            mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);

            // 現在地追跡OFF
            mMainMapView.setTrackingCurrentLocation(false);

            // カーソル表示ON
            mMainMapView.setShowCursor(true);

            // スケールレベル設定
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

        // The table cleared below is the one updateList filled through
        // FavoriteData.searchFavorite, and the adapter and setMapCursor read from it.
        if (mMapsViewGroup != null) {
            mMapsViewGroup.destroyDrawingCache();
        }
        
        // Clear the table
        FavoriteData.clearFavoriteList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the screen and still returns false. Menu is consumed by returning true.
        // Every other key returns false without reaching the superclass handler.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            cancelActivity();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 下階層が終了した時に発生する。
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 設定されたGEMスポット情報の座標にカーソルを立てます。
     * @param selection ：設定されたGEMスポットの選択項目
     */
    private void setMapCursor(int selection) {
        // The point comes from FavoriteData by index through the adapter, so selection must be a
        // valid index into FavoriteData's list. The clip point is set here, and cancelActivity
        // later hides it.
        GeoPoint point = mResultAdapter.getGeoPoint(selection);

        mMainMapView.setCursorCoord(point);
        MapDesignManager.getInstance().setClipPoint(point);
        MapDesignManager.getInstance().updateAllUdi();
        mMapsViewGroup.requestRender();
    }

    /**
     * 前ページ、次ページボタンを更新します。
     */
    private void newNextPrevButton() {
        // Prev is enabled only after page 1, and next only while pages remain. For example, page 2
        // of 3 enables both buttons, while page 3 of 3 disables next.
        if (1 == mSelectedPage) {
            mPrevButton.setEnabled(false);
        } else {
            mPrevButton.setEnabled(true);
        }

        if (mSelectedPage < mMaxPageNumber) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }
    
    private void updateList(){
        // Search the favorites table
        SM_GC_POI_FAVORITE_TBL_cond condition = new SM_GC_POI_FAVORITE_TBL_cond();
        // The filter is data type 3 plus the signed-in user's GUID. The search fills FavoriteData,
        // and getFavoriteList then reads from it.
        condition.data_type = 3;
        condition.userid = ApplicationStatus.getInstance().getSignInUserGuid();
        FavoriteData.searchFavorite(condition);
        
        // Update the result adapter and get the favorite table
        mResultAdapter = new FavoriteListAdapter(getApplicationContext(), R.layout.list_item_favorite,
                FavoriteData.getFavoriteList(1, FavoriteData.GetNumberOfFavorites()));
        // getFavoriteList is asked for page 1 with a size equal to the total count, so every
        // favorite is loaded in one list rather than MAX_POI_COUNT_OF_PAGE per page.
        mListView.setAdapter(mResultAdapter);
        // With zero favorites there is no row 0 to select or place the cursor on, so both steps
        // are skipped.
        if (FavoriteData.GetNumberOfFavorites() > 0) {
            mResultAdapter.setSelection(0);
            setMapCursor(0);
            mResultAdapter.notifyDataSetChanged();
        }
    }
    
    private int searchNextGemSpot(int page) throws IOException {
        // Delegates unchanged to GemSpotSearchData, and any IOException it throws propagates to
        // the caller.
        return GemSpotSearchData.searchNextGemSpot(page);
    }

    private void okActivity(int selection) {
        // With an empty list the click does nothing, and the screen stays open without setting a
        // result.
        if (mResultAdapter.getCount() > 0) {

            SM_GC_POI_FAVORITE_TBL poiDataFavorite = (SM_GC_POI_FAVORITE_TBL) mResultAdapter.getItem(selection);
            
            // 結果データを適用
            Bundle data = new Bundle();
            
            long latitude = poiDataFavorite.lat;
            data.putLong(LATITUDE, latitude);
            // The longitude is read from the row's log field and stored under the lon key.
            long longitude = poiDataFavorite.log;
            data.putLong(LONGITUDE, longitude);
            // Favorites carry no file identifier or detail-info offset, so both keys are filled
            // with zero for the caller.
            Long idFile = (long) 0;
            data.putLong(FILE_ID, idFile);
            Long matchLvl = (long) 0;
            data.putLong(DETAILINFO_OFFSET, matchLvl);
            data.putString("locationName", poiDataFavorite.contents);
            // 検索結果種別
            data.putString(SRC_TYPE, PoiSearchData.SearchType.SEARCH_GEM_POI.toString());
            Intent resultIntent = new Intent();
            resultIntent.putExtras(data);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    /**
     * Hides the clip point that setMapCursor set, then finishes with RESULT_CANCELED and no data.
     */
    private void cancelActivity() {
        // クリップポイントを解除する。
        MapDesignManager.getInstance().hideClipPoint();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The state is saved and restored only when rows exist and at least one row view is laid
        // out. The offset is measured from the top edge of the first visible child.
        if (mResultAdapter.getCount() > 0) {
            if (mListView.getChildCount() > 0) {
                int position = mListView.getFirstVisiblePosition();

                int offset = mListView.getChildAt(0).getTop();

                // The cursor, scale level, scale range and rotation are captured before initView.
                // initView runs updateList, which moves the cursor back to row 0 and resets the
                // selection.
                GeoPoint coord = mMainMapView.getCursorCoord();
                int scaleLv = mMainMapView.getScaleLevel();
                float scaleRg = mMainMapView.getScaleRange();
                float rotate = mMainMapView.getRotate();

                // you can adjust the resources for the new configuration from here. 
                initView();

                // onResume is called directly here. Because mHasInitMap is already true, it only
                // resumes the map group and requests a render.
                onResume();

                mResultAdapter.setSelection(mPosition);
                // setMapCursor restores the clip point for the saved row. The next line then puts
                // the cursor back to the coordinate captured before the rebuild.
                setMapCursor(mPosition);

                mMainMapView.setCursorCoord(coord);
                mMainMapView.setScaleLevel(scaleLv, scaleRg);
                mMainMapView.setRotate(rotate);
                // Scrolls back to the first visible row saved earlier, keeping its pixel offset
                // from the top.
                mListView.setSelectionFromTop(position, offset);
            }
        }
    }

    /**
     * リスト表示を行うアダプター。
     */
    private class FavoriteListAdapter extends BaseAdapter {

        /**
         * mInflater and mItemLayoutId are kept from the constructor. getView inflates
         * list_item_favorite through the system inflater service instead.
         */
        private LayoutInflater mInflater;
        private int mItemLayoutId;

        private List<SM_GC_POI_FAVORITE_TBL> mTable;
        /**
         * The row index drawn with the selected background. It starts at 0 and is changed only by
         * setSelection.
         */
        private int mSelection = 0;

        public FavoriteListAdapter(Context context, int gemspot_result_poi_item,
                List<SM_GC_POI_FAVORITE_TBL> favoTable) {
            mInflater = LayoutInflater.from(context);
            mItemLayoutId = gemspot_result_poi_item;
            mTable = favoTable;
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
        public View getView(final int position, View v, ViewGroup parent) {
            View view = v;
            // A recycled row view is reused as is. A new one is inflated only when none is passed
            // in, and every field is then rebound below.
            if (null == view) {
                // viewを生成する
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_favorite, null);
            }
            // 背景色
            if (mSelection == position) {
                view.setBackgroundResource(R.color.item_selected);
            } else {
                view.setBackgroundResource(0);
            }
            final long FavoItemNumber = position;
            final SM_GC_POI_FAVORITE_TBL element = (SM_GC_POI_FAVORITE_TBL) getItem(position);
            if (null != element) {
                TextView tvOwner = (TextView) view.findViewById(R.id.TV_gem_owner);
                TextView tvDate = (TextView) view.findViewById(R.id.TV_gem_date);
                TextView tvText = (TextView) view.findViewById(R.id.TV_gem_text);
                Button btnDetail = (Button) view.findViewById(R.id.BTN_show_detail);

                tvOwner.setText(element.name);
                SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss" );
                Date GEMDate;
                try {
                    // contentstime is parsed as a 14-digit year-to-second stamp. Date.getYear
                    // counts from 1900 and getMonth starts at 0, hence the +1900 and +1. The
                    // result is shown as year/month/day without zero padding.
                    GEMDate = format.parse(element.contentstime);                    
                    tvDate.setText(GEMDate.getYear() + 1900 + "/" + (GEMDate.getMonth() + 1) + "/" +  GEMDate.getDate());
                } catch (ParseException e) {
                    // A stamp that does not match the pattern shows the localized invalid-date
                    // text instead of a date.
                    tvDate.setText(FavoriteSearchActivity.this.getString(R.string.favorite_invalid_date));
                }
               
                tvText.setText(element.contents);
                btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read from the intent that started this activity, defaulting
                        // to false, and is passed on to the detail screen. The row position goes
                        // along as the item number.
                        boolean needFinish = getIntent().getBooleanExtra(
                                "gem.search.detail.needfinish", false);
                        
                        ScreenMoveUtil.startGemMoreInformationActivityForResult(FavoriteSearchActivity.this,
                                element.id,
                                 0L,
                                 FavoItemNumber, needFinish);
                    }
                });
            }

            return view;
        }

        public int getSelection() {
            return mSelection;
        }

        public void setSelection(int position) {
            mSelection = position;
        }

        /**
         * The point is looked up in FavoriteData by index, not in mTable. This is correct only
         * while both lists hold the same rows in the same order.
         */
        public GeoPoint getGeoPoint(int position) {
            return FavoriteData.getGeoPoint(position);
        }
    }

    /** GEMスポット緯度 */
    public static final String GEM_SPOT_LAT = "gem_spot_lat";
    /** GEMスポット経度 */
    public static final String GEM_SPOT_LON = "gem_spot_lon";
    /** 地点名 */
    public static final String GEM_SPOT_NAME = "gem_spot_name";
    /** GEMカテゴリ */
    public static final String GEM_SPOT_GENLE1 = "gem_spot_genre1";
    /** GEMカテゴリ下位 */
    public static final String GEM_SPOT_GENLE2 = "gem_spot_genre2";
    /** 住所 */
    public static final String GEM_SPOT_ADDRESS = "gem_spot_address";
    /** 電話番号 */
    public static final String GEM_SPOT_TEL = "gem_spot_tel";
    /** GEM地点詳細情報 */
    public static final String GEM_SPOT_INFO = "gem_spot_info";

}
