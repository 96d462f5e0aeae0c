/*
 * Shows the signed-in user's favorites as a list and lets the user open or delete them.
 * updateFavolist fills the static list held by FavoriteData. The adapter keeps no data of its own:
 * it reads count and items straight from that shared list, so every search or removal must be
 * followed by notifyDataSetChanged. A tap opens the detail screen for a result. On RESULT_OK, the
 * current location and the returned coordinates go back to the caller as route data with result
 * code 201. A long press asks for confirmation, removes the item and queries again. onDestroy
 * empties the shared list.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NCLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.MainMapRequestData;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class FavoriteActivity extends ExplorerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    // GC緯度
    public static final String LATITUDE = "lat";
    // GC経度
    public static final String LONGITUDE = "lon";

    private favoItemAdapter favoAdapter = null;
    private ListView favoListView = null;

    private final Activity favoActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

      //初期データの検索や画面を表示中であるか確認
        boolean isInitialActivityDisplayed = ((ExplorerApplication)getApplication() ).getInitialActivityDisplayed();

        if ( !isInitialActivityDisplayed ) {

            // When the initial screen is not showing, all setup is skipped: no layout is set and
            // favoAdapter stays null.
            return;
        }

        // 画面レイアウトを設定
        setContentView(R.layout.activity_favorite);

        // リストビューを設定
        favoListView = (ListView) findViewById(R.id.LV_favorite);
        favoAdapter = new favoItemAdapter();
        favoListView.setAdapter(favoAdapter);
        favoListView.setOnItemClickListener(this);
        favoListView.setOnItemLongClickListener(this);

        // The empty view appears whenever the adapter's getCount returns 0.
        TextView vw_nodata = (TextView)findViewById(R.id.emptyView);
        favoListView.setEmptyView(vw_nodata);

        // ヘッダメニュー設定
        HeaderMenuView hmv = (HeaderMenuView) findViewById(R.id.header_menu);
        hmv.setSettingBtnVisibility(View.GONE);

        //データの展開
        updateFavolist();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The favorite rows live in static FavoriteData state rather than in this activity, so
        // they are emptied here when the screen is destroyed.
        FavoriteData.clearFavoriteList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.log(0, "IN");

        LogUtil.log(0, "OUT");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        //Keyコードの判断
        switch (keyCode) {
        // Back closes the screen and reports the key as handled. Other keys return false without
        // reaching the superclass handler.
        case KeyEvent.KEYCODE_BACK:
            finish();
            ret = true;
            break;

        default:
            break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list position doubles as the favorite item number passed to the detail screen, so it
        // must match the current order of FavoriteData.
        long FavoItemNumber = pos;
        SM_GC_POI_FAVORITE_TBL element = FavoriteData.getFavoriteItem(pos);

        // The caller's intent decides whether the detail screen should finish. It defaults to
        // false when the extra is absent.
        boolean needFinish = getIntent().getBooleanExtra("gem.search.detail.needfinish", false);
        ScreenMoveUtil.startGemMoreInformationActivityForResult(favoActivity, element.id, 1L, FavoItemNumber, needFinish);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is copied to a final local so the anonymous dialog listener can capture it.
        final int ITEM_POS = position;

        // 確認ダイアログを表示する
        AlertDialog.Builder YNDlg = new AlertDialog.Builder(this);
        YNDlg.setIcon(R.drawable.icon);
        YNDlg.setTitle(getString(R.string.dlg_title_confirm));
        YNDlg.setMessage(getString(R.string.delete_the_favorite));
        YNDlg.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Positive which :" + which);

                // Removal is followed by a fresh query, which reloads the shared list and notifies
                // the adapter.
                removeFavoItem(ITEM_POS);
                FavoriteActivity.this.updateFavolist();
            }
        });
        // A null listener means "No" only dismisses the dialog.
        YNDlg.setNegativeButton(getString(R.string.btn_no), null);
        YNDlg.show();
        // Consumed, so the release does not also open the detail.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            long stlat = 0;
            long stlon = 0;
            long dtlat = 0;
            long dtlon = 0;

            GeoPoint point = NCLocator.getInstance().getLocation().getCoord();
            // The value from trans1P1024SecToDegree is scaled by 3600*1024, and the long cast
            // drops the fraction. For example, 35.5 gives 35.5*3600*1024 = 130,867,200.
            stlat = (long) (GeoPoint.trans1P1024SecToDegree(point.getLatitudeInWgs84()) * 3600 * 1024);
            stlon = (long) (GeoPoint.trans1P1024SecToDegree(point.getLongitudeInWgs84()) * 3600 * 1024);
            // The destination comes from the detail screen's result extras and falls back to 0
            // when an extra is missing.
            dtlat = data.getLongExtra(LATITUDE, 0);
            dtlon = data.getLongExtra(LONGITUDE, 0);

            MainMapRequestData reqData = new MainMapRequestData();
            reqData.setStLatLong(stlat, stlon);
            reqData.setDtLatLong(dtlat, dtlon);
            // The incoming intent is reused as the result, so the caller also gets back its own
            // original extras along with route_data.
            Intent ret = getIntent();
            ret.putExtra("route_data", reqData);
            // The caller must check for result code 201, not RESULT_OK, to receive the route.
            setResult(201, ret);
            FavoriteActivity.this.finish();
        }
    }

    protected void updateFavolist() {

        SM_GC_POI_FAVORITE_TBL_cond condition = new SM_GC_POI_FAVORITE_TBL_cond();

        // The query is limited to data_type 3 and to the GUID of the signed-in user.
        condition.data_type = 3;

        // ユーザIDをセットする
        condition.userid = ApplicationStatus.getInstance().getSignInUserGuid();

        // searchFavorite replaces the shared list. The adapter reads that list live, so it must be
        // notified afterwards.
        FavoriteData.searchFavorite(condition);
        favoAdapter.notifyDataSetChanged();
    }

    protected void removeFavoItem(int position) {

        // The item is looked up by its current position before removal, so the position must still
        // refer to the row that was long-pressed.
        FavoriteData.removeFavorite(FavoriteData.getFavoriteItem(position));
    }

    /* お気に入り一覧のAdapter定義 */
    private class favoItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items both come from FavoriteData, so the list reflects whatever the last
            // search or removal left there.
            return FavoriteData.GetNumberOfFavorites();
        }

        @Override
        public Object getItem(int position) {
            return FavoriteData.getFavoriteItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, matching the position-based lookups in the click
            // handlers.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            LayoutInflater inflater = null;

            // A new row is inflated only when no recycled view is supplied. Recycled rows are
            // overwritten below.
            if (null == v) {
                inflater = (LayoutInflater) FavoriteActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.list_item_favorite, null);
            }

            long itemId = position;
            SM_GC_POI_FAVORITE_TBL element = (SM_GC_POI_FAVORITE_TBL) getItem(position);

            if (null != element) {
                TextView tvOwner = (TextView) v.findViewById(R.id.TV_gem_owner);
                TextView tvDate = (TextView) v.findViewById(R.id.TV_gem_date);
                TextView tvText = (TextView) v.findViewById(R.id.TV_gem_text);
                Button btnDetail = (Button) v.findViewById(R.id.BTN_show_detail);

                // 投稿者名をセット
                tvOwner.setText(element.name);
                // 日付をセット
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date GEMDate;
                try {
                    // contentstime must be yyyyMMddHHmmss. Date.getYear counts from 1900 and
                    // getMonth is zero-based, hence +1900 and +1. Month and day are not
                    // zero-padded.
                    GEMDate = sdf.parse(element.contentstime);
                    tvDate.setText(new StringBuilder().append(GEMDate.getYear() + 1900).append("/").append(GEMDate.getMonth() + 1)
                            .append("/").append(GEMDate.getDate()).toString());
                } catch (ParseException e) {
                    // Text that cannot be parsed shows the favorite_invalid_date string instead of
                    // a date.
                    tvDate.setText(getString(R.string.favorite_invalid_date));
                }

                tvText.setText(element.contents);

                // 詳細ボタンは非表示
                btnDetail.setVisibility(View.GONE);
            }
            return v;
        }
    }
}
