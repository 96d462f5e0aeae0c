/*
 * Shows the details of one spot passed in by Intent extras, namely name, phone, address, genre and
 * supplementary info as text, and its latitude/longitude as the cursor on a map, and lets the user
 * confirm it or back out. initView builds the whole screen from the Intent. onResume resumes and
 * redraws the map group each time, and applies the first-time map settings once, guarded by
 * mHasInitMap. Confirming returns the original extras with RESULT_OK, while Back returns
 * RESULT_CANCELED and hides the clip point that setMapCursor placed in the shared
 * MapDesignManager. On a configuration change the view is rebuilt and the previous cursor, scale
 * and rotation are carried over.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.navi.ScaleLevel;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;
import jp.co.elbelio.smsfv.aa.widget.MapView;
import jp.co.elbelio.smsfv.aa.widget.MapsViewGroup;

/**
 * 近傍検索結果詳細 画面
 */
public class GemSpotSearchAroundResultDetailActivity extends ExplorerActivity {
    
    /** 地図表示コンポーネント */
    private MapsViewGroup mMapsViewGroup;
    /** メイン地図 */
    private MapView mMainMapView;
    /** 地点選択ボタン */
    private Button mSelectPointButton;
    /** ヘッダーボタン */
    private HeaderMenuView mHeaderMenu;
    /** 地図が初期化済みかを示すフラグ */
    private boolean mHasInitMap = false;
    /** Intentのデータ */
    private Bundle mBundleData;
    
    // スポット情報テキスト
    private TextView mSpotNameText = null;
    private TextView mSpotTelText = null;
    private TextView mSpotAddressText = null;
    private TextView mSpotGenre1Text = null;
    private TextView mSpotInfoText = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log(1, "call");
        super.onCreate(savedInstanceState);
        
        // 初期画面を表示済みの場合のみメイン画面を表示する
        if (((ExplorerApplication) getApplication()).getInitialActivityDisplayed()) {
            
            // Without this call no content view is set and every view field stays null for the
            // life of the activity.
            initView();
        }
    }
    
    private void initView() {
        setContentView(R.layout.activity_gem_spot_around_search_result_detail);
        
        setTitle();
        // カレントインテントを保持
        final Intent currentIntent = getIntent();
        
        // Intentのデータを取得
        mBundleData = currentIntent.getExtras();
        
        // 地点選択ボタンの処理
        mSelectPointButton = (Button) findViewById(R.id.btn_Point);
        mSelectPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the extras this screen was started with, unchanged, so the result
                // carries the same keys the Intent had.
                okActivity(mBundleData);
            }
        });
        
        // Map
        mMapsViewGroup = (MapsViewGroup) findViewById(R.id.map_view);
        mMainMapView = (MapView) findViewById(R.id.gem_spot_search_around_result_dateil_main_mapview);
        
        // スポット情報
        mSpotNameText = (TextView) findViewById(R.id.text_gem_spot_name);
        mSpotTelText = (TextView) findViewById(R.id.text_gem_spot_tel);
        mSpotAddressText = (TextView) findViewById(R.id.text_gem_spot_address);
        mSpotGenre1Text = (TextView) findViewById(R.id.text_gem_spot_genre1);
        mSpotInfoText = (TextView) findViewById(R.id.text_gem_spot_info);
        
        // 施設名の表示 .
        if (!currentIntent.getStringExtra("gem_spot_name").equals("")) {
            mSpotNameText.setText(currentIntent.getStringExtra("gem_spot_name"));
        } else {
            mSpotNameText.setText(getString(R.string.not_found));
        }
        
        // 電話番号の表示 .
        if (!currentIntent.getStringExtra("gem_spot_tel").equals("")) {
            mSpotTelText.setText(currentIntent.getStringExtra("gem_spot_tel"));
        } else {
            mSpotTelText.setText(getString(R.string.not_found));
        }
        
        // 住所の表示 .
        if (!currentIntent.getStringExtra("gem_spot_address").equals("")) {
            mSpotAddressText.setText(currentIntent.getStringExtra("gem_spot_address"));
        } else {
            mSpotAddressText.setText(getString(R.string.not_found));
        }
        
        // ジャンルの表示 .
        if (!currentIntent.getStringExtra("gem_spot_genre1").equals("")) {
            // The second genre is only looked at when the first is non-empty: with genre1 "A" and
            // genre2 "B" the text is "A > B", and with genre2 empty it is just "A".
            if (!currentIntent.getStringExtra("gem_spot_genre2").equals("")) {
                mSpotGenre1Text.setText(currentIntent.getStringExtra("gem_spot_genre1") + " > "
                        + currentIntent.getStringExtra("gem_spot_genre2"));
            } else {
                mSpotGenre1Text.setText(currentIntent.getStringExtra("gem_spot_genre1"));
            }
        } else {
            mSpotGenre1Text.setText(getString(R.string.not_found));
        }
        
        // 補足の表示 .
        if (!currentIntent.getStringExtra("gem_spot_info").equals("")) {
            mSpotInfoText.setText(currentIntent.getStringExtra("gem_spot_info"));
        } else {
            mSpotInfoText.setText(getString(R.string.not_found));
        }
        
        // Missing coordinate extras default to 0, which places the cursor at latitude 0, longitude
        // 0.
        GeoPoint poutGeoPoint = GeoPoint.buildInWgs84Degree(currentIntent.getDoubleExtra(
                "gem_spot_lat", 0), currentIntent.getDoubleExtra("gem_spot_lon", 0));
        // The cursor is placed before onResume runs, and the first-time setup there changes mode,
        // tracking, cursor visibility and scale but not the cursor coordinate.
        setMapCursor(poutGeoPoint);
        
        // ヘッダーボタンを非表示に
        mHeaderMenu = (HeaderMenuView) findViewById(R.id.header_menu);
        // Only the settings and delete icons of the header are hidden, and the rest of the header
        // is left as laid out.
        ImageButton headerSettingbtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
        headerSettingbtn.setVisibility(View.GONE);
        ImageButton headerDeletebtn = (ImageButton) mHeaderMenu.findViewById(R.id.btn_delete_icon);
        headerDeletebtn.setVisibility(View.GONE);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        LogUtil.log(1, "call");
        super.onResume();
        
        // Runs on every resume, including the explicit call from onConfigurationChanged after the
        // views have been rebuilt.
        mMapsViewGroup.onResume();
        
        // mHasInitMap is never reset, so north-up mode, no tracking, a visible cursor and the
        // NORMAL_1 scale are applied only on the first resume; after a configuration change the
        // previous values are restored instead.
        if (!mHasInitMap) {
            mHasInitMap = true;
            
            mMainMapView.setDisplayMode(MapDisplayMode.NORTHUP);
            mMainMapView.setTrackingCurrentLocation(false);
            mMainMapView.setShowCursor(true);
            mMainMapView.setScaleLevel(ScaleLevel.NORMAL_1.toInteger());
            
            mMainMapView.setVisibility(View.VISIBLE);
        }
        
        mMapsViewGroup.requestRender();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        mMapsViewGroup.onPause();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // mMapsViewGroup is null when onCreate skipped initView because the initial screen had not
        // been shown.
        if (mMapsViewGroup != null) {
            
            mMapsViewGroup.destroyDrawingCache();
        }
    }
    
    /**
     * キーイベントリスナ
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACKキー処理
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 画面をキャンセルして終了
            cancelActivity();
            
            // MENUキー処理
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENUキーは無効
            return true;
        }
        // Back and every key other than MENU return false, so the event is reported as not
        // consumed, while MENU returns true to swallow it.
        return false;
    }
    
    private void setTitle(){
        StringBuilder title = new StringBuilder(4 * 1024);
    }
    
    // ///////////////////////////画面遷移設定//////////////////////////////////
    /**
     * 目的地設定画面を終了
     */
    private void okActivity(Bundle bundle) {
        // On this path the clip point set by setMapCursor stays in MapDesignManager; only
        // cancelActivity hides it.
        Intent intentResult = new Intent();
        intentResult.putExtras(bundle);
        setResult(RESULT_OK, intentResult);
        finish();
    }
    
    /**
     * 目的地設定画面を終了
     */
    private void cancelActivity() {
        // Hides the clip point before finishing so the marker placed by setMapCursor does not
        // remain in the shared MapDesignManager.
        MapDesignManager.getInstance().hideClipPoint();
        setResult(RESULT_CANCELED);
        finish();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // UI制御
    // //////////////////////////////////////////////////////////////////////////////////////
    /**
     * 地図カーソル処理。
     * 
     * @param geoPoint 位置情報
     */
    private void setMapCursor(GeoPoint geoPoint) {
        // Positions this map's cursor, registers the same point as the clip point in the singleton
        // MapDesignManager, calls updateAllUdi on it, then asks the map group to redraw.
        mMainMapView.setCursorCoord(geoPoint);
        MapDesignManager.getInstance().setClipPoint(geoPoint);
        MapDesignManager.getInstance().updateAllUdi();
        mMapsViewGroup.requestRender();
    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // 画面設定処理
    // //////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.log(1, "call");
        super.onConfigurationChanged(newConfig);
        
        // 画面回転前の位置をバックアップ
        GeoPoint geoPoint = mMainMapView.getCursorCoord();
        // Cursor, scale level, scale range and rotation are read from the current map view before
        // initView replaces it with a freshly found one.
        int scaleLevel = mMainMapView.getScaleLevel();
        float scaleRange = mMainMapView.getScaleRange();
        float mapRotate = mMainMapView.getRotate();
        
        // 画面のインスタンスを再生成する
        initView();
        // 画面を再開
        this.onResume();
        
        // 画面回転後の位置を設定
        mMainMapView.setCursorCoord(geoPoint);
        // スケールレベルを表示モードに合わせてセットする
        mMainMapView.setScaleLevel(scaleLevel, scaleRange);
        // By now initView has re-read the Intent and moved the cursor back to the spot, and
        // onResume has skipped first-time setup because mHasInitMap is already true, so the saved
        // cursor, scale and rotation override both.
        mMainMapView.setRotate(mapRotate);
    }
}
