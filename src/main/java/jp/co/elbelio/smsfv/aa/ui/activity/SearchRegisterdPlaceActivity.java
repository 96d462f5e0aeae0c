/*
 * Lists the places stored as registered-place icons in MapDesignManager next to a map, moves the
 * map cursor and clip point to whichever entry is selected, and lets the user rename or delete
 * entries from a long-tap edit mode. updateList reads the icon table, turns each row into a
 * RegisterdPlaceRecord in a fresh adapter, and keeps list rows index-aligned with
 * mSM_GC_POI_POINT_TBL_list, so a list position is also the index passed to the manager. mPosition
 * is the shared selected index used by the click handlers, both dialogs and updateList. The select
 * button returns the chosen place with RESULT_OK; the back key returns the current cursor
 * coordinates with RESULT_CANCELED.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.domain.navi.PoiSearchData;
import jp.co.elbelio.smsfv.aa.domain.navi.RegisterdPlaceRecord;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

public class SearchRegisterdPlaceActivity extends ExplorerActivity {

    public static final String GEM_SPOT_ADDRESS = "gem_spot_address";

    public static final String GEM_SPOT_GENLE1  = "gem_spot_genre1";

    public static final String GEM_SPOT_GENLE2  = "gem_spot_genre2";

    public static final String GEM_SPOT_INFO    = "gem_spot_info";

    public static final String GEM_SPOT_LAT     = "gem_spot_lat";

    public static final String GEM_SPOT_LON     = "gem_spot_lon";

    public static final String GEM_SPOT_NAME    = "gem_spot_name";

    public static final String GEM_SPOT_TEL     = "gem_spot_tel";

    private HeaderMenuView mHeaderMenu = null;
    private ListView mListView = null;

    private MapsViewGroup mMapsViewGroup = null;

    private MapView mMainMapView = null;

    private Button mSelectPointButton = null;

    /**
     * Replaced by a new instance on every updateList call, so references to it must be read after
     * a refresh rather than cached.
     */
    private RegisterdPlaceListAdapter mResultAdapter = null;

    List<SM_GC_POI_POINT_TBL> mPointList = new ArrayList<SM_GC_POI_POINT_TBL>();

    /**
     * Set on the first onResume so that later resumes do not reset the display mode, tracking or
     * scale the user may have changed.
     */
    private boolean mHasInitMap = false;

    private Button mEditBtn = null;

    private Button mDeleteBtn = null;

    private Button  mFinishBtn = null;

    private Context cnt = this;

    /**
     * Selected row index, written by the item click and long-click handlers and clamped by
     * updateList. The edit and delete dialogs act on this index, not on the position they are
     * opened with.
     */
    private int mPosition = 0;

    //登録地点アイコンリスト格納用
    List<SM_GC_POI_POINT_TBL> mSM_GC_POI_POINT_TBL_list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log(1, "call");

        ExplorerApplication application = (ExplorerApplication) getApplication();
        // When the application reports that its initial activity has not been displayed, onCreate
        // returns before the layout is set and initView runs, so every view field stays null.
        if (!application.getInitialActivityDisplayed()) {
            return;
        }

        setContentView(R.layout.activity_gem_spot_registerd_place);

        initView();
    }

    private void initView() {

        mSelectPointButton = (Button) findViewById(R.id.btn_Point);
        // Confirms the adapter's current selection, which the item handlers and updateList keep
        // equal to mPosition; okActivity does nothing when the list is empty.
        mSelectPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // 選択された地点へ決定
                okActivity(mResultAdapter.getSelection());

            }
        });

        //完了ボタン
        mFinishBtn = (Button) findViewById(R.id.btn_finish);
        // Leaves long-tap edit mode: the redraw hides the edit and delete buttons on every row,
        // and the button hides itself because it is only meaningful in that mode.
        mFinishBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // ロングタップを解除
                mResultAdapter.setLongTap(false);
                mResultAdapter.notifyDataSetChanged();

                //編集モードでは無いため完了ボタンを非表示にする
                v.setVisibility(View.INVISIBLE);
            }
        });

        mMapsViewGroup = (MapsViewGroup) findViewById(R.id.map_view);
        mMainMapView = (MapView) findViewById(R.id.gem_spot_search_around_result_main_mapview);

        mListView = (ListView) findViewById(R.id.gem_spot_registerd_search_listview);

        // On the first call mResultAdapter is still null here; updateList at the end of initView
        // builds the adapter and sets it again.
        mListView.setAdapter(mResultAdapter);
        mListView.setScrollingCacheEnabled(false);
        // A plain tap selects the row, leaves edit mode and recentres the map.
        // notifyDataSetChanged is needed because the highlight and button visibility are computed
        // only in getView.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegisterdPlaceListAdapter adapter = (RegisterdPlaceListAdapter) parent.getAdapter();

                // 選択状態変更
                mPosition = position;
                adapter.setSelection(position);

                // ロングタップ解除
                adapter.setLongTap(false);
                mFinishBtn.setVisibility(View.INVISIBLE);
                adapter.notifyDataSetChanged();

                // 中心点変更
                setMapCursor(position);
            }
        });

        // A long tap selects the row like a plain tap, but also turns on edit mode, so getView
        // shows the edit and delete buttons on that row only and the finish button appears.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RegisterdPlaceListAdapter adapter = (RegisterdPlaceListAdapter) parent.getAdapter();

                // 選択状態変更
                mPosition = position;
                adapter.setSelection(position);

                // ロングタップ有効化
                adapter.setLongTap(true);
                mFinishBtn.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                // 中心点変更
                setMapCursor(position);

                // Returning true consumes the long click, so the plain item click handler does not
                // also run and cancel edit mode.
                return true;
            }
        });

        TextView empty = (TextView)findViewById(R.id.emptyView);
        // The ListView shows this text view on its own while the adapter has no rows.
        mListView.setEmptyView(empty);

        // ヘッダのボタンを消す
        mHeaderMenu = (HeaderMenuView)findViewById(R.id.header_menu);
        ImageButton headerSettingbtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
        headerSettingbtn.setVisibility(View.GONE);
        ImageButton headerDeletebtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
        headerDeletebtn.setVisibility(View.GONE);

        // リスト作成
        updateList();
    }

    /**
     * 登録済み地点の編集ダイアログを表示する。
     *
     * @param position 編集する地点のポジション
     */
    private void showEditRegisteredPlaceDialog(final int position) {

        // The row's current name pre-fills the text field; the rename itself is applied to
        // mPosition, which matches position whenever the buttons are visible, since getView shows
        // them only on the selected row.
        RegisterdPlaceRecord record = (RegisterdPlaceRecord)mResultAdapter.getItem(position);

        // 地点名の文字列を取得
        final EditText editText = new EditText(this);
        editText.setText(record.getName());

        // ダイアログ作成
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dlg_title_edit_registed_place))
                .setView(editText)
                .setPositiveButton(R.string.btn_change_name, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Guards against a selected index outside the icon table, for example
                        // after the table changed under the list; in that case only an error toast
                        // is shown.
                        if(mPosition >=0 && mPosition < mSM_GC_POI_POINT_TBL_list.size()) {
                            //位置情報取得
                            SM_GC_POI_POINT_TBL point_tbl = mSM_GC_POI_POINT_TBL_list.get(mPosition);
                            // The new name is written into the table entry itself before it is
                            // passed to the manager together with its index.
                            point_tbl.pos_name = editText.getText().toString();
                            // A return code of 0 is treated as success; any other value shows the
                            // failure toast, and the list is rebuilt from the manager in both
                            // cases.
                            int rc = MapDesignManager.getInstance().updateRegPlaceIcon(mPosition,point_tbl);
                            if(rc == 0) {
                                Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_change_success,Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_change_failed,Toast.LENGTH_SHORT).show();
                            }

                            //地点リストを更新する
                            updateList();

                        }
                        else
                        {
                            Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_control_error,Toast.LENGTH_SHORT).show();
                        }

                        // ロングタップを解除
                        mResultAdapter.setLongTap(false);
                        // Edit mode ends after every confirmed rename, whether it succeeded or
                        // not, so the row buttons and finish button disappear.
                        mFinishBtn.setVisibility(View.INVISIBLE);
                        mResultAdapter.notifyDataSetChanged();

                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * 登録済み地点の削除確認ダイアログを表示する。
     *
     * @param position 削除する地点のポジション
     */
    private void showDeleteRegisteredPlaceDialog(final int position) {

        // Used only to put the place name into the confirmation message.
        RegisterdPlaceRecord record = (RegisterdPlaceRecord)mResultAdapter.getItem(position);

        // ダイアログを作成
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.dlg_massage_delete_registered_place), record.getName()))
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Same index guard as the rename dialog. After a successful delete,
                        // updateList clamps mPosition: with three places and index 2 deleted, the
                        // count drops to 2 and mPosition becomes 1.
                        if(mPosition >=0 && mPosition < mSM_GC_POI_POINT_TBL_list.size()) {
                            //位置情報を削除する
                            SM_GC_POI_POINT_TBL point_tbl = mSM_GC_POI_POINT_TBL_list.get(mPosition);
                            // The delete is passed both the index and the entry from the table,
                            // and a return code of 0 counts as success.
                            int rc = MapDesignManager.getInstance().deleteRegPlaceIcon(mPosition,point_tbl);
                            if(rc == 0) {
                                Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_delete_success,Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_delete_failed,Toast.LENGTH_SHORT).show();
                            }

                            //地点リストを更新する
                            updateList();

                        }
                        else
                        {
                            Toast.makeText(SearchRegisterdPlaceActivity.this, R.string.msg_register_place_control_error,Toast.LENGTH_SHORT).show();
                        }

                        // ロングタップを解除
                        mResultAdapter.setLongTap(false);
                        mFinishBtn.setVisibility(View.INVISIBLE);
                        mResultAdapter.notifyDataSetChanged();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    protected void onResume() {

        LogUtil.log(1, "call");

        super.onResume();

        // Resumes the map view group; onPause pauses it, so the two calls stay paired with the
        // activity lifecycle.
        mMapsViewGroup.onResume();

        // 地図の初期化
        if (!mHasInitMap) {
            mHasInitMap = true;
            mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
            mMainMapView.setTrackingCurrentLocation(false);
            mMainMapView.setShowCursor(true);
            // First-time map setup: north-up, no current-location tracking, cursor shown and the
            // NORMAL_1 scale level.
            mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
            mMainMapView.setVisibility(View.VISIBLE);
        }

        // 地図のレンダリングをリクエスト
        mMapsViewGroup.requestRender();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses map drawing while the activity is not in the foreground.
        mMapsViewGroup.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers the case where onCreate returned early and the map view group was
        // never looked up.
        if (mMapsViewGroup != null) {
            mMapsViewGroup.destroyDrawingCache();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Back leaves through cancelActivity, which reports the cursor position and finishes the
        // activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            cancelActivity();

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed so that no menu opens on this screen.
            return true;
        }
        // Back and all other keys return false without calling the superclass handler.
        return false;
    }

    private void setMapCursor(final int position) {
        GeoPoint coord = new GeoPoint();

        // A negative position means the list is empty, so the current location from NCLocator is
        // used as the map centre instead.
        if (position >= 0) {

            coord = mResultAdapter.getGeoPoint(position);

        } else {
            // 表示が無い場合は現在地を初期値とする。
            coord = NCLocator.getInstance().getLocation().getCoord();
        }

        // 地図の中心
        mMainMapView.setCursorCoord(coord);

        // 地図の更新
        MapDesignManager.getInstance().setClipPoint(coord);
        // After the clip point moves, every UDI is updated and a render is requested so the map
        // shows the new position.
        MapDesignManager.getInstance().updateAllUdi();
        mMapsViewGroup.requestRender();

    }

    /**
     * Rebuilds the adapter from the registered-place icon table, restores long-tap mode and the
     * selection, and recentres the map. Called at start-up and after each rename or delete.
     */
    private void updateList()
    {

        ArrayList<RegisterdPlaceRecord> placeList = new ArrayList<RegisterdPlaceRecord>();
        // This list and the adapter rows are built in the same order, so index i in one matches
        // row i in the other.
        mSM_GC_POI_POINT_TBL_list = MapDesignManager.getInstance().getRegPlaceIconList();
        for(int i = 0; i < mSM_GC_POI_POINT_TBL_list.size(); i++)
        {
            SM_GC_POI_POINT_TBL data = mSM_GC_POI_POINT_TBL_list.get(i);
            RegisterdPlaceRecord rr = new RegisterdPlaceRecord();
            rr.setName(data.pos_name);
            // Each record's coordinate comes from the entry's lat and log fields.
            rr.setCoord(new GeoPoint(data.lat,data.log));
            placeList.add(rr);
        }

        // ロングタップの状態を保持
        boolean IsLongTaped = false;
        // A new adapter starts with long-tap off, so the flag is copied from the old adapter, when
        // there is one, to keep edit mode across a refresh.
        if (mResultAdapter != null) {
            IsLongTaped = mResultAdapter.isLongTap();
        }

        // リスト作成
        mResultAdapter = new RegisterdPlaceListAdapter(getApplicationContext(), R.layout.list_item_registerd_place,
                placeList);
        // The new adapter must be attached to the ListView, or the list keeps showing the old
        // rows.
        mListView.setAdapter(mResultAdapter);

        // ロングタップ状態を復帰
        mResultAdapter.setLongTap(IsLongTaped);

        // 要素が存在する場合
        if (mResultAdapter.getCount() > 0) {
            mResultAdapter.notifyDataSetChanged();

            // 選択位置変更
            if (mPosition < 0) {
                // Clamps the shared selection into 0 to count-1, so a stale index after a delete
                // still selects an existing row.
                mPosition = 0;
            } else if (mPosition >= mResultAdapter.getCount()) {
                mPosition = mResultAdapter.getCount() - 1;
            }
            // A new adapter's selection defaults to 0, so the clamped index is applied explicitly
            // before the map is recentred on it.
            mResultAdapter.setSelection(mPosition);

            // 地図表示変更
            setMapCursor(mPosition);
            // Scrolls the list so the selected row sits at the top edge.
            mListView.setSelectionFromTop(mPosition, 0);
        }

        // 要素が存在しない場合
        else {
            // 地図表示変更
            setMapCursor(-1);
        }

        // ロングタップ、完了ボタンの状態設定
        if(mSM_GC_POI_POINT_TBL_list.size() == 0)
        {
            //アイコンリストのサイズが0の場合は完了ボタンを非表示
            mFinishBtn.setVisibility(View.INVISIBLE);

            //登録ポイントが無いためクリップポイントは表示しない
            MapDesignManager.getInstance().hideClipPoint();
        }
        else if (mResultAdapter.isLongTap()) {
            // The finish button is visible only while edit mode is on and at least one place
            // exists; with no places it is hidden and the clip point is removed from the map.
            mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            mFinishBtn.setVisibility(View.INVISIBLE);        }

    }

    private void okActivity(final int position)
    {
        // With no rows there is nothing to return, so the tap is ignored and the activity stays
        // open.
        if (mResultAdapter.getCount() > 0) {
            RegisterdPlaceRecord item = (RegisterdPlaceRecord)mResultAdapter.getItem(position);
            // 地点登録用のBundleを用意
            Intent resultIntent = new Intent();
            // Builds the result bundle as a registered-place search result from the selected
            // record's coordinate and name.
            Bundle data = PoiSearchData.newSearchRegResult(PoiSearchData.SearchType.SEARCH_REGISTERD,
                    item.getCoord(), item.getName());
            // Extras are attached only when a bundle was produced; RESULT_OK is set either way.
            if (data != null) {
                resultIntent.putExtras(data);
            }

            // Sets the OK result for the caller and closes the screen.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    private void cancelActivity() {

        // The clip point is hidden before leaving so it does not stay drawn on the shared map.
        MapDesignManager.getInstance().hideClipPoint();

        GeoPoint coord = new GeoPoint();
        coord = mMainMapView.getCursorCoord();

        // 地点登録用のBundleを用意
        Bundle data = new Bundle();
        // The cursor position is returned as WGS84 longs under "lat" and "lon", so the caller gets
        // back the last place shown on the map.
        data.putLong("lat", coord.getLatitudeInWgs84());
        data.putLong("lon", coord.getLongitudeInWgs84());

        Intent resultIntent = new Intent();
        resultIntent.putExtras(data);
        // RESULT_CANCELED tells the caller that no place was chosen, even though coordinates are
        // attached.
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Layout and map state are restored only when the list has rows and at least one child
        // view to measure the scroll offset from; otherwise nothing beyond the superclass call
        // happens.
        if (mResultAdapter.getCount() > 0 && mListView.getChildCount() > 0) {

            // リストのスクロールポジションを取得
            int listPosition = mListView.getFirstVisiblePosition();
            // The pixel offset of the first visible child lets the list be restored to the exact
            // scroll position, not just to the row.
            int listOffset = mListView.getChildAt(0).getTop();

            // マップのスクロールポジションを取得
            GeoPoint geopoint = mMainMapView.getCursorCoord();
            int level = mMainMapView.getScaleLevel();
            float range = mMainMapView.getScaleRange();
            float rotate = mMainMapView.getRotate();

            // initView re-binds listeners and rebuilds the adapter through updateList, which
            // recentres the map on the selection, so the map state captured above has to be put
            // back afterwards.
            initView();

            // 選択を設定
            onResume();
            // Called directly here; because mHasInitMap is already true, it only resumes the map
            // group and requests a render. The selection and cursor are then set again from
            // mPosition.
            mResultAdapter.setSelection(mPosition);
            setMapCursor(mPosition);

            // マップのスクロールポジションを復元
            mMainMapView.setCursorCoord(geopoint);
            // Restores scale level and range, then rotation, so the map looks as it did before the
            // configuration change.
            mMainMapView.setScaleLevel(level, range);
            mMainMapView.setRotate(rotate);

            // リストのスクロールポジションを復元
            mListView.setSelectionFromTop(listPosition, listOffset);
        }
    }

    /**
     * Adapter over the RegisterdPlaceRecord list that tracks one selected index and a long-tap
     * flag; getView uses both to draw the highlight and to decide which row shows the edit and
     * delete buttons.
     */
    private class RegisterdPlaceListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private int mItemLayoutId;

        /**
         * Index of the highlighted row; it starts at 0 and is not checked against the row count.
         */
        private int mSelection = 0;

        /**
         * When true, getView shows the edit and delete buttons on the selected row only; when
         * false, no row shows them.
         */
        private boolean mIsLongTaped = false;

        /**
         * Kept as the list passed in, so getCount and getItem read it directly.
         */
        private List<RegisterdPlaceRecord> mTable;

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         * @param resourceId ListView で使用する元 View リソース ID
         * @param table 検索結果一覧のデータ
         */
        public RegisterdPlaceListAdapter(final Context context, final int resourceId,
                final List<RegisterdPlaceRecord> table) {
            mInflater = LayoutInflater.from(context);
            mItemLayoutId = resourceId;
            mTable = table;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return mTable.size();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int )
         */
        @Override
        public Object getItem(final int position) {
            return mTable.get(position);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int )
         */
        @Override
        public long getItemId(final int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, final View contvertView, final ViewGroup parent) {
            View convertView = contvertView;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is offered, so everything below
                // must reset every state a previous row may have left behind.
                convertView = mInflater.inflate(mItemLayoutId, null);
            }

            // 選択状態変更
            if (mSelection == position) {
                // The background is set in both branches because a recycled view may still carry
                // the highlight from another row.
                convertView.setBackgroundResource(R.color.item_selected);
            } else {
                convertView.setBackgroundResource(0);
            }

            RegisterdPlaceRecord record = mTable.get(position);

            TextView facilityNameText = (TextView) convertView.findViewById(R.id.facility_name_text);
            facilityNameText.setText(record.toNameString());

            //-- 編集ボタンの動作
            mEditBtn = (Button) convertView.findViewById(R.id.edit_btn);
            // Listeners are attached again on every bind so a recycled view opens its dialog for
            // its current position. These activity fields end up holding the buttons of the most
            // recently bound row.
            mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditRegisteredPlaceDialog(position);
                }
            });

            //-- 削除ボタンの動作
            mDeleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteRegisteredPlaceDialog(position);
                }
            });

            // Visibility is set in every branch for the same recycling reason as the background.
            if (mIsLongTaped) {
                // ロングタップ時は選択項目だけボタンを表示する。
                if (mSelection == position) {
                    mEditBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mEditBtn.setVisibility(View.INVISIBLE);
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                // ロングタップしていない場合は全てのボタンを非表示にする。
                mEditBtn.setVisibility(View.INVISIBLE);
                mDeleteBtn.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        // 選択指示子
        public int getSelection() {
            return mSelection;
        }

        // 選択指定
        public void setSelection(final int selection) {
            mSelection = selection;
        }

        /**
         * ロングタップの有無を設定する。
         *
         * @param isLongTaped 有無を設定する。
         */
        public void setLongTap(final boolean isLongTaped) {
            mIsLongTaped = isLongTaped;
        }

        /**
         * ロングタップが有効か取得する。
         *
         * @return ロングタップが有効ならtrue、それ以外はfalseを返却する。
         */
        public boolean isLongTap() {
            return mIsLongTaped;
        }

        // 指定位置の地点座標のコピーを返す
        public GeoPoint getGeoPoint(int position) {
            // Used by setMapCursor to get the coordinate of a row; position must be a valid index
            // into the table.
            RegisterdPlaceRecord record = (RegisterdPlaceRecord)getItem(position);
            return new GeoPoint(record.getCoord());
        }

    }
}
