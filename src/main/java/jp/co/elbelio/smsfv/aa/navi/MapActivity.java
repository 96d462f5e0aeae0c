/*
 * Runs the map screen as an activity that coordinates five fragments: map window, place panel,
 * menu, route panel and guide panel. A numeric navi mode kept in MapActivityOperator decides which
 * of them is visible: 0 for default, 1 for route, 2 for guide. Fragments, dialogs and background
 * work send request codes to mPauseHandler, whose processMessage runs the matching action. The
 * activity in turn drives each fragment by sending codes to that fragment's own mPauseHandler.
 * Route searches run in the background through RoutePlanManager, and the finished Bundle comes
 * back through the handler to searchRouteFinished, which sets the mode and route icons again.
 * Listeners are attached in onResume and detached in onPause (which also backs up the route), and
 * onCreate binds a resident notification service that onDestroy releases.
 */
package jp.co.elbelio.smsfv.aa.navi;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCHECKUPDINFO;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMROUTEBACKUP;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.alive.AliveNotificationServiceController;
import jp.co.elbelio.smsfv.aa.domain.navi.GuideManager;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanErrorMessage;
import jp.co.elbelio.smsfv.aa.domain.navi.RoutePlanManager;
import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.fragment.ErrorDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.GuideStopDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.MapDataCheckProgressDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.RegisterPlaceDialog;
import jp.co.elbelio.smsfv.aa.navi.fragment.RouteBackupRestore;
import jp.co.elbelio.smsfv.aa.navi.fragment.RouteSearchProgressDialog;
import jp.co.elbelio.smsfv.aa.navi.guide.MapGuideFragment;
import jp.co.elbelio.smsfv.aa.navi.guide.MapGuideFragmentEventListener;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowController;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowFragment;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowFragmentEventListener;
import jp.co.elbelio.smsfv.aa.navi.mapping.MappingListDialogFragment;
import jp.co.elbelio.smsfv.aa.navi.menu.MapMenuFragment;
import jp.co.elbelio.smsfv.aa.navi.menu.MapMenuFragmentEventListener;
import jp.co.elbelio.smsfv.aa.navi.place.MapPlaceFragment;
import jp.co.elbelio.smsfv.aa.navi.place.MapPlaceFragmentEventListener;
import jp.co.elbelio.smsfv.aa.navi.route.MapRouteFragment;
import jp.co.elbelio.smsfv.aa.navi.route.MapRouteFragmentEventListener;
import jp.co.elbelio.smsfv.aa.navi.util.NaviCommonUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.VoiceAudioTrack;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.GoalArrivalEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideStateChangeEvent;
import jp.co.elbelio.smsfv.aa.nfx.model.MapAttrChangeEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapType;
import jp.co.elbelio.smsfv.aa.nfx.model.MappingAlertChecker;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;
import jp.co.elbelio.smsfv.aa.nfx.model.PlanPreferCond;
import jp.co.elbelio.smsfv.aa.nfx.model.RoutePlanning;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.AssistLocator;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentMapActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.MapSettingsActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.NaviSettingsActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SearchHistoryPlaceActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.SearchRegisterdPlaceActivity;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

/**
* 地図操作画面のActivity
* 
*/
public class MapActivity extends ExplorerFragmentMapActivity {

    /** ダイアログ タグ. エラー */
    private static final String DIALOG_TAG_ERROR = "map.dialog.error";
    /** ダイアログ タグ. ガイド停止確認 */
    private static final String DIALOG_TAG_STOPGUIDE = "map.dialog.stopguide";
    /** ダイアログ タグ. プレースを登録 */
    private static final String DIALOG_TAG_REGIST_PLACE = "map.dialog.registplace";
    /** ダイアログ タグ.ルートデータの復元要求確認 */
    private static final String DIALOG_TAG_ROUTEBACKUP_RESTORE = "map.dialog.routerestore";
    /** ダイアログ タグ.ルート探索 */
    private static final String DIALOG_TAG_PROGRESS = "map.dialog.progress";
    /** ダイアログ タグ.ルート探索のキャンセル中表示 */
    public static final String DIALOG_TAG_PROGRESS_CANCELING = "map.dialog.progress.canceling";
    /** ダイアログ タグ.地図有効期限/更新チェック */
    public static final String DIALOG_TAG_PROGRESS_MAPDATACHECK = "map.dialog.progress.mapdatacheck";
    /** ダイアログ タグ.マッピングリスト */
    private static final String DIALOG_TAG_MAPPING_LIST = "map.dialog.mappinglist";

    /** フラグメント タグ. 地図表示用 */
    private static final String FRAGMENT_TAG_MAP = "map.window";
    /** フラグメント タグ. プレース操作用 */
    private static final String FRAGMENT_TAG_PLACE = "map.place";
    /** フラグメント タグ. メニュー操作用 */
    private static final String FRAGMENT_TAG_MENU = "map.menu";
    /** フラグメント タグ. ルート操作用 */
    private static final String FRAGMENT_TAG_ROUTE = "map.route";
    /** フラグメント タグ. ガイド操作用 */
    private static final String FRAGMENT_TAG_GUIDE = "map.guide";

    /** MSG値:メニュー 非表示 */
    public static final int MSG_VAL_MENU_HIDE = 1;
    /** MSG値:メニュー 表示 */
    public static final int MSG_VAL_MENU_SHOW = 2;

    /** リクエスト. ルート探索終了通知 */
    public static final int REQ_SEARCH_ROUTE_FINISHED = 1008;
    /** リクエスト. ルート探索条件指定要求 */
    public static final int REQ_SEARCH_ROUTE_COND = 1006;

    /** リクエスト. 動作モード指定要求 */
    public static final int REQ_CHANGE_NAVI_MODE = 1001;
    /** リクエスト. メニュー状態モード指定要求 */
    public static final int REQ_CHANGE_MENUSTATE = 1002;
    /** リクエスト. リコメンドのクリップ場所の地点種別を変更 */
    public static final int REQ_CHANGE_CLIPE_MODE = 1003;
    /** リクエスト. ガイド中止 */
    public static final int REQ_STOPGUIDE = 1004;
    /** リクエスト. ルート編集中にキャンセル */
    public static final int REQ_CANCEL_ROUTE = 1005;
    /** リクエスト. バックアップからルート探索する */
    public static final int REQ_SEARCH_ROUTE_BACKUP = 1007;
    /** リクエスト. 地図追加のアクティビティを呼び出す */
    public static final int REQ_MOVE_MAPDATADOWNLOAD = 1009;
    /** リクエスト. シミュレーションを開始する */
    public static final int REQ_START_SIMULATION = 1010;

    /** プレース操作用のクリップのバイブレーションタイム */
    private static final int PLACE_CLIPE_VIBRATOR_TIME = 60;

    /** ダイアログ タグ.待機プログレス*/
    private static final String DIALOG_PROGRESS = "mapping.dialog.update";

    /** ダブルタップと判断する時間 */
    public static final long DILAY_TIME_DOWBLETAP = 2000;

    /** 案内音声の優先順位 */
    private static final int VOICE_PRIORITY = 3;

    /**
     * Activityのハンドラ
     */
    public NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Dispatches on msg.what using the REQ_ codes above. arg1 carries a mode, menu state,
        // preference code or check result. obj carries a result Bundle or update info. A code with
        // no case here does nothing.
        @Override
        protected void processMessage(Activity activity, Message msg) {
            switch (msg.what) {

                case REQ_CHANGE_NAVI_MODE: {              // 動作モード指定要求
                    // arg1 is the mode passed to sendChangeNaviMode, for example 1 to switch to
                    // route mode.
                    int modeval = msg.arg1;
                    changeNaviMode(modeval);
                    break;
                }

                case REQ_CHANGE_MENUSTATE:{                 // メニュー状態モード指定要求
                    // arg1 holds 1 or 2, the values of MSG_VAL_MENU_HIDE and MSG_VAL_MENU_SHOW
                    // that changeMenuState accepts.
                    int modeval = msg.arg1;
                    changeMenuState(modeval); 
                    break;
                }

                case REQ_STOPGUIDE:{                        // ガイド中止
                    stopGuide();
                    break;
                }

                case REQ_CANCEL_ROUTE:{                     // ルート編集キャンセル
                    routeEditCancel();
                    break;
                }
                case REQ_SEARCH_ROUTE_COND:{              // ルート探索条件指定要求
                    // The integer was produced by toInteger() in sendRoutePlan, and valueOf turns
                    // it back into the enum before the search runs.
                    int cond = msg.arg1;
                    searchRoute(PlanPreferCond.valueOf(cond));
                    break;
                }
                case REQ_SEARCH_ROUTE_BACKUP:               // ルート検索の復元
                    searchRouteFromBackup();
                    break;

                case REQ_SEARCH_ROUTE_FINISHED:{            // ルート探索終了通知
                	// searchRouteFinished is reached only with a non-null Bundle, so its listener
                	// removal and dialog dismissal run only in that case.
                	if (msg.obj != null) {
                        searchRouteFinished((Bundle) msg.obj);                		
                	}
                    break;
                }
                case REQ_MOVE_MAPDATADOWNLOAD:{             // 地図追加の呼び出し
                    // obj is the SMCHECKUPDINFO filled on the worker thread of checkMapDataUpdate,
                    // and arg1 is that check's return code.
                    SMCHECKUPDINFO chkInfo = (SMCHECKUPDINFO) msg.obj;
                    startSelectDownloadArea(msg.arg1, chkInfo);
                    break;
                }
                case REQ_START_SIMULATION: {
                    // Only the simulated start comes through this message. The route fragment
                    // listener calls startGuide(false) directly.
                    startGuide(true);
                    break;
                }
            }
        }
    };

    /**
     * Set in onCreate and used for every fragment transaction and for finding dialogs by tag.
     */
    private FragmentManager mFragmentMng = null;
    /** 地図フラグメント */
    private MapWindowFragment mwFragment = null;
    /** プレースフラグメント */
    private MapPlaceFragment mpFragment = null;
    /** メニューフラグメント */
    private MapMenuFragment mmFragment = null;
    /** ルートフラグメント */
    private MapRouteFragment mrFragment = null;
    /** ガイドフラグメント */
    private MapGuideFragment mgFragment = null;
    /** ハンドラ */
    private Handler mHandler = null;

    /** 検索時のルートのバックアップ */
    private final List<PlanPlace> mSaveRoute = new ArrayList<PlanPlace>();

    /** ドローワレイアウト */
    private DrawerLayout mDrawerLayout = null;
    /** メニュー設定の左メニュー */
    private Button mNaviSetting = null;
    /** 地図エリア選択/地図有効期限ボタン */
    private Button mMapDownload = null;
    /** 地図表示設定の右メニュー */
    private Button mMapSetting = null;

    /**
     * ヘッドの情報
     */
    private MapWindowController mMapWindowController = new MapWindowController() {

    };

    /** サービスとの接続 */
    private ServiceConnection mConnection = null;
    /** サービスとの接続フラグ */
    private boolean mBound = false;
    /** ルート探索前の探索条件 */
    private PlanPreferCond mBeforeCond = null;

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Everything below depends on the application flag being set. When it is not, the layout,
        // fragments, handler and service binding stay null.
        super.onCreate(savedInstanceState);

        // 初期画面表示済みの場合のみページ内容のロードを行う
        if (((ExplorerApplication) this.getApplication()).getInitialActivityDisplayed()) {
            setContentView(R.layout.navi_activity_map);

            // ハンドラ生成
            mHandler = new Handler(this.getApplicationContext().getMainLooper());

            // フラグメントマネジャーを取得
            mFragmentMng = getSupportFragmentManager();
            // The setters return the controller, so they chain. The mapping update control is
            // turned off again right after for a user who is not signed in.
            mMapWindowController.setShowCompass(true).setShowGps(true).setShowScale(true).setShowMappingUpdate(true);
            if (! ApplicationStatus.getInstance().isSignIn()) {
                mMapWindowController.setShowMappingUpdate(false);
            }

            // The map fragment is found by tag rather than created. setFragment adds only the
            // other four, and onResume uses mwFragment at once, so a fragment under
            // FRAGMENT_TAG_MAP must already exist after setContentView.
            mwFragment = (MapWindowFragment) mFragmentMng.findFragmentByTag(FRAGMENT_TAG_MAP);
            mpFragment = new MapPlaceFragment();
            mmFragment = new MapMenuFragment();
            mrFragment = new MapRouteFragment();
            mgFragment = new MapGuideFragment();

            // フラグメントを設置
            setFragment();

            // ドローワレイアウト
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Colours the dimmed area shown behind an open drawer.
            mDrawerLayout.setScrimColor(this.getApplicationContext().getResources().getColor(R.color.map_menu_drawer_background));

            // 左メニュー
            LinearLayout ll = (LinearLayout) findViewById(R.id.left_drawer);
            // Setting even a null listener makes the view clickable, so touches on the drawer's
            // empty area are consumed there instead of reaching the map below.
            ll.setOnClickListener(null);
            mNaviSetting = (Button) findViewById(R.id.navi_setting);
            mNaviSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // ナビ設定画面に遷移する。
                    CommonUtil.startActivity(MapActivity.this, NaviSettingsActivity.class);
                    // The button is disabled for 500 ms after a tap, so a quick second tap cannot
                    // open the settings screen twice. The delayed runnable re-enables it.
                    mNaviSetting.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNaviSetting.setEnabled(true);
                        }
                    }, 500);
                }
            });
            mMapDownload = (Button) findViewById(R.id.map_download);
            mMapDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 地図有効期限/更新チェック
                    checkMapDataUpdate();
                    // checkMapDataUpdate shows a progress dialog and starts a worker thread.
                    // Blocking the button for 500 ms stops a double tap from starting two checks
                    // in that window.
                    mMapDownload.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapDownload.setEnabled(true);
                        }
                    }, 500);
                }
            });

            // 右メニュー
            mMapSetting = (Button) findViewById(R.id.map_setting);
            mMapSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 地図表示設定画面に遷移する。
                    CommonUtil.startActivity(MapActivity.this, MapSettingsActivity.class);
                    // Same 500 ms guard as the left menu button, here for the map display settings
                    // screen.
                    mMapSetting.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapSetting.setEnabled(true);
                        }
                    }, 500);
                }
            });

            // 登録地点アイコンを表示
            MapDesignManager.getInstance().refleshRegPlaceIconList();
            // The icon list is rebuilt first so that showRegPlaceIcon shows the current registered
            // places.
            MapDesignManager.getInstance().showRegPlaceIcon();

            // Activity初期化
            windowRefresh(getIntent());

            // サービスをActiviy上で有効化
            setServiceOnActivity();

            // mBound becomes true only once the service has connected. onDestroy unbinds whenever
            // the connection exists, whether or not the service has connected yet.
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName className, final IBinder service) {
                    // Registers the activity and this connection with the controller. From here
                    // on, onDestroy calls the controller's unbindActivity instead of
                    // unbindService.
                    LogUtil.log(Log.VERBOSE, "call");
                    mBound = true;

                    // 常駐サービスにActiviyを追加
                    AliveNotificationServiceController.getInstance().addBoundActivity(MapActivity.this, mConnection);
                }

                @Override
                public void onServiceDisconnected(final ComponentName className) {
                    // A lost connection clears mBound, so onDestroy then takes the unbindService
                    // path.
                    LogUtil.log(Log.DEBUG, "call");
                    mBound = false;
                }
            };

            // 常駐サービスとActivityをバインド
            AliveNotificationServiceController.getInstance().bindActivity(this, mConnection);
        }
    }

    @Override
    protected void onResume() {
        // Each listener added below is removed in onPause, so registrations are paired for each
        // period the screen is in front.
        super.onResume();

        // マルチタスクメッセージの処理を開始
        mPauseHandler.resume(this);

        // イベントリスナの追加
        // 地図イベントリスナ
        mwFragment.addEventListener(mwFragmentEventListener);
        // プレースイベントリスナ
        mpFragment.addEventListener(mpFragmentEventListener);
        // メニューイベントリスナ
        mmFragment.addEventListener(mmFragmentEventListener);
        // ルートイベントリスナ
        mrFragment.addEventListener(mrFragmentEventListener);
        // ガイドイベントリスナ
        mgFragment.addEventListener(mgFragmentEventListener);
        // 地図表示設定イベントリスナ
        MapDisplay.getInstance().addMapAttrEventListener(mMapAttrEventListener);

        // 目的地周辺へ到着リスナの追加
        Guidance.getInstance().addGoalAroundArrivalListener(mGoalAroundArrivalListener);
        // ガイドイベント状態取得の登録
        GuideManager.getInstance().setOnGuideStateChangedListener(mGuideManagerListener);

        // When the operator's init flag is set, initActionActivity runs and the flag is cleared,
        // so it runs once per setting. Otherwise only the map fragment's mapping update timer is
        // restarted.
        if (MapActivityOperator.getInstance().isInit()) {
            // Activityの初期化
            initActionActivity();
            MapActivityOperator.getInstance().setInit(false);
        } else {
            if (null != mwFragment) {
                mwFragment.mappingUpdateTimerStart();
            }
        }

        // クリップ状態が1以外のときは、プレースに状態を通知する。
        if (1 != MapActivityOperator.getInstance().getClipeState()) {
            // Re-sends the clip state kept in MapActivityOperator to the place fragment, so its
            // panel matches a clip that survived the pause. State 1 is the value the rest of this
            // class treats as no clip.
            sendClipPlaceInfoUpdate(MapActivityOperator.getInstance().getClipeState());
        }

        MapDesignManager.getInstance().updateAllUdi();

        // The observer reacts to MAPPING_LIST events while the screen is in front. onPause removes
        // it.
        model.addObserver(mObserver);
		MappingAlertChecker.getInstance().setAlertDisp(true);

        // Traffic info is set off both here and in onPause.
        ApiSet.GC_MP_SetTrafficInfo(false);
    }

    @Override
    protected void onPause() {
        // Undoes onResume in reverse order and then saves state. backupRouteData keeps or deletes
        // the route backup depending on the mode, and GC_Share_SaveShareData stores shared flags
        // and values.
        super.onPause();

        // マルチタスクメッセージの処理を停止
        mPauseHandler.pause();

        // ガイドイベント状態取得の停止
        GuideManager.getInstance().setOnGuideStateChangedListener(null);
        // 目的地周辺へ到着リスナの削除
        Guidance.getInstance().removeGoalAroundArrivalListener(mGoalAroundArrivalListener);

        // イベントリスナの削除
        // 地図表示設定イベントリスナ
        MapDisplay.getInstance().removeMapAttrEventListener(mMapAttrEventListener);
        // ガイドイベントリスナ
        mgFragment.removeEventListener(mgFragmentEventListener);
        // ルートイベントリスナ
        mrFragment.removeEventListener(mrFragmentEventListener);
        // メニューイベントリスナ
        mmFragment.removeEventListener(mmFragmentEventListener);
        // プレースイベントリスナ
        mpFragment.removeEventListener(mpFragmentEventListener);
        // 地図イベントリスナ
        mwFragment.removeEventListener(mwFragmentEventListener);

        // 情報のバックアップ保存
        // 動作モードによってバックアップをする
        backupRouteData();
        // フラグ、値の保存
        ApiSet.GC_Share_SaveShareData();

        model.deleteObserver(mObserver);

		MappingAlertChecker.getInstance().setAlertDisp(false);

        ApiSet.GC_MP_SetTrafficInfo(false);
    }

    @Override
    protected void onDestroy() {
        // The handler is paused here too, so no queued request runs against a destroyed activity
        // through processMessage.
        super.onDestroy();

        // マルチタスクメッセージの処理を停止
        mPauseHandler.pause();

        if (null != mConnection) {
            if (mBound) {
                // 常駐サービスとのバインドを解除
                AliveNotificationServiceController.getInstance().unbindActivity(this, mConnection);
            } else {
                // Not connected yet, so the controller does not hold it: the binding is released here.
                unbindService(mConnection);
            }
            // Clearing both fields means a second pass through this block does nothing.
            mConnection = null;
            mBound = false;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results from screens started with startActivityForResult are handled by
        // windowRefreshResult, keyed by the request codes used there.
        super.onActivityResult(requestCode, resultCode, data);

        // Windowの更新
        windowRefreshResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 動作モードに応じた戻る操作
        switch (MapActivityOperator.getInstance().getNaviMode()) {
            // In default mode, back with clip state 2 closes the place panel and removes the pin,
            // and clip state 3 steps back to state 2. With any other state the screen is left,
            // either to the main menu with CLEAR_TOP and SINGLE_TOP when the flag stored by
            // windowRefresh is on, or through the normal back.
            case 0: {   // DEFAULTモード
                switch (MapActivityOperator.getInstance().getClipeState()) {
                case 2:
                    // クリップを解除する
                    sendClipPlaceRequest(1);
                    placeClipeCancel();
                    break;
                case 3:
                    sendClipPlaceRequest(2);
                    break;
                default:
                    if (MapActivityOperator.getInstance().isReturnMenuWithClearTop()) {
                        ScreenMoveUtil.startMainMenuActivity(this,
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
                    } else {
                        super.onBackPressed();
                    }

                    break;
                }
                break;
            }

            // In route mode, route state 1 refreshes the route info and returns the route panel to
            // state 0. State 2 also drops the clip and its pin. Any other state asks the route
            // fragment to cancel the route.
            case 1: {    // ROUTEモード
                switch (MapActivityOperator.getInstance().getRouteState()) {
                    case 1:{
                        sendUpdateMapRouteInfo();
                        sendChangeMapRouteMode(0);
                        break;
                    }
                    case 2:{
                        sendChangeMapRouteMode(0);
                        // キャンセル
                        sendClipPlaceRequest(1);
                        placeClipeCancel();
                        break;
                    }
                    default:{
                        // ルートキャンセルを要求する。
                        sendRequestRouteCancel();
                        break;
                    }
                }
                break;
            }
            // In guide mode, back only stops a simulation, which returns to route mode. A real
            // guide leaves through the normal back, and this method does not stop it.
            case 2:{
                if (GuideManager.getInstance().isSimulation()) {
                    // シミュレーション中は、シミュレーション停止
                    stopSimulation();
                } else {
                    super.onBackPressed();
                }
                break;
            }
            default:

                super.onBackPressed();
                break;
        }
    }

    @Override
    public MapWindowController getWindowController() {
        // Returns the same controller instance each time, so a caller holding it sees the flags
        // later changed by changeHeadType.
        return mMapWindowController;
    }

    /**
     * 親画面からの返り値による画面更新
     *
     * @param requestCode
     *            リクエスト
     * @param resultCode
     *            結果
     * @param data
     *            データ
     */
    private void windowRefreshResult(final int requestCode, final int resultCode, final Intent data) {
        // クリップの表示を消す。地点追加の場合ここで追加するので表示しない
        MapDesignManager.getInstance().hideClipPoint();

    	// The extras are copied into a new Bundle. A null intent or null extras leave extras null,
    	// which sends even a RESULT_OK result to the cancel branch below.
    	Bundle extras = null;
    	
    	// data またはその extras が null の場合に備えてチェックを行う。
    	if (data != null && data.getExtras() != null) {
            extras = new Bundle(data.getExtras());
        }
        if (Activity.RESULT_OK == resultCode && extras != null) {
            switch (requestCode) {
                // 600 is the request code used by searchPlaceAround. The place found becomes the
                // clip in place state 2, its info panel opens and the map moves to it.
                case 600:
                case 900:
                {                     // スポット検索結果
                    NaviPlace place = NaviPlace.startResultParam2NaviPlace(data);
                    if (place != null) {
                        MapActivityOperator.getInstance().setClipePlace(place);
                        // クリップの更新
                        MapDesignManager.getInstance().setClipPoint(place.getGeo());
                        sendClipPlaceInfoUpdate(2);
                        // スポット情報画面を表示
                        sendClipPlaceRequest(2);
                        // 地図移動
                        sendMapMove(place.getGeo());
                    } else {
                        // Returning here skips the updateAllUdi at the end, so the clip hidden on
                        // entry stays hidden.
                        return;
                    }
                    break;
                }
                
                // 601 is the request code used by searchRoutePlaceAround. With route state 2 the
                // place becomes the clip, as a long tap in route mode would. Otherwise the route
                // state is set to 1 before the place is appended and the route panel switches to
                // state 1.
                case 601
                : {                     // ルート用のスポット検索結果
                    NaviPlace place = NaviPlace.startResultParam2NaviPlace(data);
                    if (place != null) {
                        if(2 == MapActivityOperator.getInstance().getRouteState()) {
                        	// 編集中されていた場合は、タッチと同じ操作状態にする
                            MapActivityOperator.getInstance().setClipePlace(place);
                            // クリップの更新
                            MapDesignManager.getInstance().setClipPoint(place.getGeo());
                            
                            sendClipPlaceInfoUpdate(4);
                            // スポット情報画面を表示
                            sendClipPlaceRequest(4);
                            // 地図移動
                            sendMapMove(place.getGeo());
                        } else {
                        	// ルート状態を変更してから、ルートに地点を追加する
                        	MapActivityOperator.getInstance().setRouteState(1);
                        	// ルートプレースの更新
                        	sendAddRoutePlace(place);
                        	// ルートモードの変更
                        	sendChangeMapRouteMode(1);
                        }
                    } else {
                        return;
                    }
                    break;
                }
                // 1 and 3 are the request codes startMapping accepts. On success the clip state is
                // set to 1 before the clip is cancelled. The mode then goes back to default, and
                // the map shows the registered point.
                case 1:
                case 3: { // マッピング登録
                    NaviPlace place = NaviPlace.mappingResultParam2NaviPlace(data);
                    if (null != place) {
                    	MapActivityOperator.getInstance().setClipeState(1);
                        // クリップの削除
                        sendClipPlaceCancel();
                        // 動作モードをDefaultにリクエスト
                        sendChangeNaviMode(0);
                        // マッピング登録結果を表示する
                        sendMapShowMappingResult(place.getGeo());
                    } else {
                        return;
                    }
                    break;
                }
            }
        } else {
            // 登録キャンセルの場合、クリップ位置にピンを表示する。
            if (1 != MapActivityOperator.getInstance().getClipeState()) {
                // On a cancel or empty result, an active clip (state other than 1) gets its pin
                // back at the stored place. State 1 keeps it hidden.
                MapDesignManager.getInstance().setClipPoint(MapActivityOperator.getInstance().getClipePlace().getGeo());
            } else {
                MapDesignManager.getInstance().hideClipPoint();
            }
        }
        // Pushes the icon changes made above to the map display.
        MapDesignManager.getInstance().updateAllUdi();
    }

    /**
     * ウィンドウ更新
     *
     * @param intent
     *            呼び出しに使用したインテント
     */
    private void windowRefresh(final Intent intent) {
        // クリップの表示を消す。地点追加の場合ここで追加するので表示しない
        MapDesignManager.getInstance().hideClipPoint();

        // リクエストの取得
        int request = 0;
        if (null != intent) {
            // The request stays 0 for a null intent or a missing extra, which takes the default
            // branch.
            request = intent.getIntExtra("map.request", 0);
        }
        switch (request) {
        case 500: {
            // Request 500 carries a place in the intent, and what is done with it depends on the
            // current navi mode. When no place can be read, the current mode is only re-sent.
            NaviPlace place = NaviPlace.getNewNaviPlace(intent);
            if (null != place) {
                switch (MapActivityOperator.getInstance().getNaviMode()) {
                // Default mode: the place becomes a clip in state 2 with its info panel open, and
                // the map is shown at it.
                case 0:
                        // クリップの更新
                        MapDesignManager.getInstance().setClipPoint(place.getGeo());
                        MapActivityOperator.getInstance().setClipePlace(place);
                        sendClipPlaceInfoUpdate(2);
                        // スポット情報画面を表示
                        sendClipPlaceRequest(2);
                        // 地図移動
                        sendMapShow(place.getGeo());
                        // デフォルトモードに戻す
                        sendChangeNaviMode(0);
                        break;
                    // Route mode: the place becomes a route-edit clip. The add position is reset
                    // to -1 and route state set to 2 before place state 4 is sent. The tail steps
                    // are repeated before returning because this path skips the shared tail after
                    // the switch.
                    case 1: {
                        MapDesignManager.getInstance().setClipPoint(place.getGeo());
                        MapActivityOperator.getInstance().setClipePlace(place);
                        // 地点追加を初期化
                        MapActivityOperator.getInstance().setRouteAddPosition(-1);
                        MapActivityOperator.getInstance().setRouteState(2);
                        sendClipPlaceInfoUpdate(4);
                        // スポット情報画面を表示
                        sendClipPlaceRequest(4);
                        // 地図移動
                        sendMapShow(place.getGeo());
                        // 動作モードをRouteにセット
                        sendChangeNaviMode(1);
                        
                        MapDesignManager.getInstance().updateAllUdi();
                        MapActivityOperator.getInstance().setReturnMenuWithClearTop(getIntent().getBooleanExtra("map.clipe.from_mapping_detail", false));
                        intent.removeExtra("map.request");
                        return;
                    }
                    case 2: {                        // ガイド中モード
                        // After arrival, the guide is stopped and the route deleted, and the place
                        // is then handled as in default mode. Otherwise guide mode is kept and the
                        // method returns early.
                        if (Guidance.getInstance().isArrived()) {
                            // 目的地到着時はRouteデータを削除する。
                            GuideManager.getInstance().stopGuide();
                            deletedRoute();
                            // クリップの更新
                            MapDesignManager.getInstance().setClipPoint(place.getGeo());
                            MapActivityOperator.getInstance().setClipePlace(place);
                            sendClipPlaceInfoUpdate(2);
                            // スポット情報画面を表示
                            sendClipPlaceRequest(2);
                            // 地図移動
                            sendMapShow(place.getGeo());
                            // デフォルトモードに戻す
                            sendChangeNaviMode(0);
                        } else {
                            sendChangeNaviMode(2); // ガイド状態を維持
                            // A paused guide keeps only the mode. The guide fragment is not asked
                            // to show the current guidance or to start again.
                            if(!Guidance.getInstance().isGuidePaused()) {
                                sendRequestCurrentGuide();
                                sendGuideStart();
                            }
                            
                            MapDesignManager.getInstance().updateAllUdi();
                            MapActivityOperator.getInstance().setReturnMenuWithClearTop(getIntent().getBooleanExtra("map.clipe.from_mapping_detail", false));
                            intent.removeExtra("map.request");
                            return;
                        }
                        break;
                    }
                    // Any other mode handles the place as in default mode and resets the mode to
                    // 0.
                    default:    // その他のモード
                        // クリップの更新
                        MapDesignManager.getInstance().setClipPoint(place.getGeo());
                        MapActivityOperator.getInstance().setClipePlace(place);
                        sendClipPlaceInfoUpdate(2);
                        // スポット情報画面を表示
                        sendClipPlaceRequest(2);
                        // 地図移動
                        sendMapShow(place.getGeo());
                        // デフォルトモードに戻す
                        sendChangeNaviMode(0);
                        break;
                }

            } else {
                // 地点が取得できないときは現在のモードを維持する
                sendChangeNaviMode(MapActivityOperator.getInstance().getNaviMode());
            }
            break;
        }
        default: {
            // Without request 500 the current mode is restored, with extra work for route and
            // guide.
            switch (MapActivityOperator.getInstance().getNaviMode()) {
                case 1: {                        // ROUTEモード
                    // Route mode: the route fragment refreshes its info before the mode is
                    // re-sent.
                    sendUpdateMapRouteInfo();
                    sendChangeNaviMode(MapActivityOperator.getInstance().getNaviMode());
                    break;
                }
                case 2: {                        // ガイド中モード
                    // Guide mode after arrival ends the guide and deletes the route, then returns
                    // to default. Both branches return, so this case never reaches the default
                    // case below.
                    if (Guidance.getInstance().isArrived()) {
                        // 目的地到着時はRouteデータを削除する。
                        GuideManager.getInstance().stopGuide();
                        deletedRoute();
                        sendChangeNaviMode(0);
                        
                        MapDesignManager.getInstance().updateAllUdi();
                        MapActivityOperator.getInstance().setReturnMenuWithClearTop(getIntent().getBooleanExtra("map.clipe.from_mapping_detail", false));
                        intent.removeExtra("map.request");
                        return;
                    } else {
                        sendChangeNaviMode(2); // ガイド状態を維持
                        if(!Guidance.getInstance().isGuidePaused()) {
                            sendRequestCurrentGuide();
                            sendGuideStart();
                        }
                        
                        MapDesignManager.getInstance().updateAllUdi();
                        MapActivityOperator.getInstance().setReturnMenuWithClearTop(getIntent().getBooleanExtra("map.clipe.from_mapping_detail", false));
                        intent.removeExtra("map.request");
                        return;
                    }
                }
                default: {
                    // Default or unknown modes re-send the current mode, so the fragment
                    // visibility and drawer lock match it.
                    sendChangeNaviMode(MapActivityOperator.getInstance().getNaviMode());
                }
            }
            break;
        }
        }
        // Tail shared by the paths that do not return early. It refreshes icons and records from
        // the intent whether back should go to the main menu, a flag that onBackPressed reads.
        MapDesignManager.getInstance().updateAllUdi();

        // マッピング登録から戻ってきたときの戻りキーボタンMenuへの遷移対応
        MapActivityOperator.getInstance().setReturnMenuWithClearTop(getIntent().getBooleanExtra("map.clipe.from_mapping_detail", false));
        // Removing the request extra means a later read of this intent no longer finds request
        // 500.
        intent.removeExtra("map.request");
    }

    /**
     * 地図上の長押し処理
     *
     * @param geo
     *            位置情報
     */
    private void onLongTap(final GeoPoint geo) {
        // バイブレータを取得
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);

        // 動作モードで処理を分ける
        switch (MapActivityOperator.getInstance().getNaviMode()) {
            // Default mode: a long tap makes a plain place (TYPE_NON) at the point the clip, in
            // place state 2, and vibrates for 60 ms.
            case 0: { // Defaultモード
                // クリップ位置を設定
                NaviPlace place = new NaviPlace(geo, NaviPlace.PlaceType.TYPE_NON);
                MapDesignManager.getInstance().setClipPoint(place.getGeo());
                MapActivityOperator.getInstance().setClipePlace(place);
                sendClipPlaceInfoUpdate(2);
                sendClipPlaceRequest(2);

                // バイブを行う。
                vibrator.vibrate(PLACE_CLIPE_VIBRATOR_TIME);
                break;
            }
            // Route mode: the point becomes a route-edit clip. The add position is reset to -1 and
            // the route panel is put in state 2, with place state 4.
            case 1: { // ルートモード
                NaviPlace place = new NaviPlace(geo, NaviPlace.PlaceType.TYPE_NON);
                MapDesignManager.getInstance().setClipPoint(place.getGeo());
                MapActivityOperator.getInstance().setClipePlace(place);

                // 地点追加を初期化
                MapActivityOperator.getInstance().setRouteAddPosition(-1);
                sendChangeMapRouteMode(2);

                sendClipPlaceInfoUpdate(4);
                sendClipPlaceRequest(4);

                // バイブを行う。
                vibrator.vibrate(PLACE_CLIPE_VIBRATOR_TIME);
                break;
            }
            // In guide or unknown modes a long tap sets no clip; only the icons are refreshed
            // below.
            default:
                break;
        }
        MapDesignManager.getInstance().updateAllUdi();
    }

    /**
     * 動作モードを変更する
     *
     * @param mode
     *            モード
     */
    public void sendChangeNaviMode(final int mode){
        // The mode goes through the handler with arg1 as the mode. The fragment transactions
        // therefore happen when processMessage calls changeNaviMode, not inside the caller.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_CHANGE_NAVI_MODE, mode, 0));
    }

    /**
     * メニュー状態を変更する
     *
     * @param mode
     *            メニュー状態
     */
    private void sendChangeMenuState(final int mode){
        // arg1 is 1 to hide or 2 to show the menu fragment.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_CHANGE_MENUSTATE, mode, 0));
    }

    /**
     * ルート探索終了を通知する。
     *
     * @param result ルート検索の結果
     */
    private void sendRouteSearchFinished(final Bundle result) {
        // The Bundle goes in obj. This is how the RoutePlanManager listener hands its result back
        // to processMessage.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_SEARCH_ROUTE_FINISHED, result));
    }

    /**
     * ルート探索を行う。
     *
     * @param cond
     *            ルート探索条件
     */
    public void sendRoutePlan(final PlanPreferCond cond) {
        // The enum is sent as its integer, and processMessage rebuilds it with valueOf.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_SEARCH_ROUTE_COND, cond.toInteger(), 0));
    }
    
    /**
     * シミュレーション開始を要求する。
     */
    public void sendStartSimulation() {
        // Leads to startGuide(true) in processMessage.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_START_SIMULATION));
    }


    /**
     * バックアップからルート探索する
     *
     */
    public void sendRoutePlanFromBackup() {
        // Sent from outside this class to run searchRouteFromBackup through the handler.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_SEARCH_ROUTE_BACKUP));
    }

    /**
     * ガイド中止
     *
     */
    public void sendStopGuide() {
        // Leads to stopGuide in processMessage, which deletes the route as well as ending the
        // guide.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_STOPGUIDE));
    }

    /**
     * ルート編集のキャンセル
     *
     */
    public void sendRouteCancel() {
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_CANCEL_ROUTE));
    }

    /**
     * 地図アップデートダウンロードの呼び出し
     *
     * @param result 地図アップデート確認の実行結果
     * @param chkInfo 地図アップデートファイルの情報
     */
    public void sendMoveMapDownloadActivity(final int result, final SMCHECKUPDINFO chkInfo) {
        // Called on the worker thread of checkMapDataUpdate. The check result goes in arg1 and the
        // update info in obj.
        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(MapActivity.REQ_MOVE_MAPDATADOWNLOAD, result, 0, chkInfo));
    }

    // --------------------------------------------------------------------------------
    // プレース操作
    // --------------------------------------------------------------------------------
    /**
     * クリップのキャンセル
     *
     */
    private void sendClipPlaceCancel() {
        // The route add position is reset to -1 before the place fragment is sent code 3002 to
        // drop the clip.
        MapActivityOperator.getInstance().setRouteAddPosition(-1);
        mpFragment.mPauseHandler.sendMessage(mpFragment.mPauseHandler.obtainMessage(
                3002));
    }

    /**
     * クリップ状態の変更時にPlaceに通知する
     *
     * @param state
     *            状態
     */
    public void sendClipPlaceRequest(final int state) {
        // The place fragment gets code 3001 with the new clip state in arg1. The values used in
        // this class are 1, 2 and 4.
        mpFragment.mPauseHandler.sendMessage(mpFragment.mPauseHandler.obtainMessage(
            3001, state, 0));
    }

    /**
     * クリップ場所の変更をPlaceに通知する。
     *
     * @param addType
     *            クリップ状態
     */
    public void sendClipPlaceInfoUpdate(final int addType) {
        // The place fragment gets code 3003 with the clip type in arg1: 2 for a normal clip, 4 for
        // a route-edit clip.
        mpFragment.mPauseHandler.sendMessage(mpFragment.mPauseHandler.obtainMessage(
                            3003, addType, 0));
    }

    // --------------------------------------------------------------------------------
    // ルート操作
    // --------------------------------------------------------------------------------
    /**
     * ルート状態の変更時にRouteに通知する
     *
     * @param state
     *            状態
     */
    private void sendChangeMapRouteMode(final int state) {
        // The route fragment gets code 5001 with the route panel state in arg1, for example 0
        // after a search succeeds.
        mrFragment.mPauseHandler.sendMessage(mrFragment.mPauseHandler.obtainMessage(
            5001, state, 0));
    }

    /**
     * ルートの更新
     */
    public void sendUpdateMapRouteInfo() {
        // Code 5002 asks the route fragment to refresh its route info.
        mrFragment.mPauseHandler.sendMessage(mrFragment.mPauseHandler.obtainMessage(
            5002));
    }

    /**
     * ルートキャンセルを通知する
     */
    public void sendRequestRouteCancel() {
        // Code 5003 asks the route fragment to cancel the route.
        mrFragment.mPauseHandler.sendMessage(mrFragment.mPauseHandler.obtainMessage(
                                5003));
    }

    /**
     * ルート用プレースを追加する。
     *
     * @param place
     *            スポット
     */
    public void sendAddRoutePlace(final NaviPlace place) {
        // Code 5004 with the place in obj appends it to the route being edited.
        mrFragment.mPauseHandler.sendMessage(mrFragment.mPauseHandler.obtainMessage(
                                5004, place));
    }

    // --------------------------------------------------------------------------------
    // 地図操作
    // --------------------------------------------------------------------------------
    /**
     * 地図操作に地図の移動を要求する。
     *
     * @param geo
     *            位置
     */
    private void sendMapMove(final GeoPoint geo) {
        // The map fragment gets code 2002 with arg1 1 and the point in obj. sendMapShow uses 2001
        // with the point only.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
            2002, 1, 0, geo));
    }

    /**
     * 地図操作に地図の表示を要求する。
     *
     * @param geo
     *            位置
     */
    private void sendMapShow(final GeoPoint geo) {
        // Used by windowRefresh when arriving with a place. Results from other screens move the
        // map with sendMapMove instead.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
            2001, geo));
    }

    /**
     * 地図の全体表示を行う。
     */
    public void sendMapOverView() {
        // Code 2003 asks for the whole-route view that follows a successful search.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
            2003));
    }

    /**
     * 地図操作フラグメントの全体を再読み込みする。
     *
     */
    private void sendMapUpdateLayout() {
        // Code 2004 makes the map fragment reload after changeHeadType updates the controller
        // flags.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
            2004));
    }

    /**
     * ガイド状態で地図を表示する。
     *
     *
     */
    private void sendMapGuideView() {
        // Code 2005 switches the map to the guide view after a guide starts or tracking resumes.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
                2005));
    }

    /**
     * 現在地モードにする。
     *
     *
     */
    private void sendMapSetCurrent() {
        // Code 2006 returns the map to the current position when the guide restart button is
        // tapped.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
                2006));
    }


    /**
     * 地図操作にマッピング登録結果の表示を要求する。
     *
     * @param geo マッピング結果
     */
    private void sendMapShowMappingResult(final GeoPoint geo) {
        // Code 2007 with arg1 0 and the registered point in obj.
        mwFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
            2007, 0, 0, geo));
    }

    // --------------------------------------------------------------------------------
    // ガイド操作
    // --------------------------------------------------------------------------------
    /**
     * ガイド開始要求 ガイドのRefで画面表示を行う。
     */
    private void sendGuideStart() {
        // Code 4001 to the guide fragment. startGuide sends 4005 instead for a simulation.
        mgFragment.mPauseHandler.sendMessage(mgFragment.mPauseHandler.obtainMessage(
                4001));
    }

    /**
     * 現在の案内状態を表示要求する
     *
     */
    private void sendRequestCurrentGuide() {
        // Code 4003 is always sent just before sendGuideStart in this class, so the guide fragment
        // shows the current guidance first.
        mgFragment.mPauseHandler.sendMessage(mgFragment.mPauseHandler.obtainMessage(
                4003));
    }

    /**
     * ガイド開始要求(シミュレーション)
     *
     */
    private void sendGuideSimulationStart() {
        // Code 4005 to the guide fragment, sent by startGuide(true).
        mgFragment.mPauseHandler.sendMessage(mgFragment.mPauseHandler.obtainMessage(
                4005));
    }

    // --------------------------------------------------------------------------------
    // メニュー操作
    // --------------------------------------------------------------------------------
    /**
     * メニューを再読み込みする。
     *
     */
    private void sendMenuUpdateLayout() {
        mmFragment.mPauseHandler.sendMessage(mwFragment.mPauseHandler.obtainMessage(
                6001));
    }

    // --------------------------------------------------------------------------------
    // 動作モードの切り替え
    // --------------------------------------------------------------------------------
    /**
     * 動作モードを変更する
     *
     * @param modeval
     *            制御用のモード種別
     */
    private void changeNaviMode(final int modeval) {
        // Each fragment gets its own transaction with its own transition, so the fragment shown
        // opens while the hidden ones close.
        FragmentTransaction ft = null;

        // 各フラグメントの表示・非表示を切り替える
        switch (modeval) {
            // Default: menu shown, route and guide hidden, and the drawer unlocked.
            case 0: {   // デフォルト
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.show(mmFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mrFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mgFragment);
                ft.commit();
                // メニュー表示を可能にする。
                changeDrawerMenuLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                break;
            }
            // Route: only the route fragment shown, and the drawer locked closed.
            case 1: {    // ルート
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mmFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.show(mrFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mgFragment);
                ft.commit();

                // メニュー表示を不可にする。
                changeDrawerMenuLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                break;
            }
            // Guide: only the guide fragment shown, and the drawer locked closed.
            case 2: {        // ガイド
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mmFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mrFragment);
                ft.commit();

                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.show(mgFragment);
                ft.commit();

                // メニュー表示を不可にする。
                changeDrawerMenuLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            }
            // An unknown mode changes no fragment, but it is still stored below.
            default:
                break;
        }

        // Stored before changeHeadType, which reads the mode back from the operator to choose the
        // head type.
        MapActivityOperator.getInstance().setNaviMode(modeval);

        // ヘッドの種別を変更
        changeHeadType();

        // メニューのレイアウトを更新
        sendMenuUpdateLayout();
    }

    /**
     * ヘッド種別が変更されたときにMapWindowFragmentに通知し、更新を行う。
     *
     */
    private void changeHeadType() {
        // The three flags are reset first, so each case changes only what differs. For example,
        // mode 0 with clip state 3 gives head type 0 with GPS and scale hidden.
        mMapWindowController.setShowGps(true);
        mMapWindowController.setShowScale(true);
        mMapWindowController.setShowMappingUpdate(false);

        switch (MapActivityOperator.getInstance().getNaviMode()) {
            case 0: { // 「Default」モードのとき
                switch (MapActivityOperator.getInstance().getClipeState()) {
                // No clip (state 1): head type 1, with the mapping update control shown only when
                // signed in.
                case 1:
                        mMapWindowController.setHeadType(1);
                        if (ApplicationStatus.getInstance().isSignIn()) {
                            mMapWindowController.setShowMappingUpdate(true);
                        }
                        break;
                    case 2:
                        mMapWindowController.setHeadType(1);
                        break;
                    case 3:
                        // State 3 hides the GPS and scale controls along with choosing head type
                        // 0.
                        mMapWindowController.setHeadType(0);
                        mMapWindowController.setShowGps(false);
                        mMapWindowController.setShowScale(false);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: { // 「ルート」モードのとき
                // 「ルート」状態
                switch (MapActivityOperator.getInstance().getRouteState()) {
                    // Route state 0 gives head type 2 and state 2 gives head type 3. Route state 1
                    // leaves the head type at its previous value.
                    case 0: {
                        mMapWindowController.setHeadType(2);
                        break;
                    }
                    case 2:{
                        mMapWindowController.setHeadType(3);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 2: { // 「ガイド」モードのとき
                mMapWindowController.setHeadType(4);
                break;
            }
            default:
                break;
        }
        // Asks the map fragment to reload so it picks up the new controller flags.
        sendMapUpdateLayout();
    }

    /**
     * メニューの表示状態を切り替える
     *
     * @param modeval
     *            メニュー状態
     */
    private void changeMenuState(final int modeval) {

        FragmentTransaction ft = null;
        // 各フラグメントの表示・非表示を切り替える
        switch (modeval) {
            // Values match MSG_VAL_MENU_HIDE (1) and MSG_VAL_MENU_SHOW (2); any other value does
            // nothing.
            case 1: {  // メニュー非表示
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.hide(mmFragment);
                ft.commit();
                break;
            }
            case 2: {  // メニュー表示
                ft = mFragmentMng.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.show(mmFragment);
                ft.commit();
                break;
            }
            default:
                break;
        }
    }

    /**
     * フラグメントを設置する。
     *
     */
    private void setFragment() {
        // One transaction fills the four containers. Menu, route and guide start hidden, so only
        // the place fragment shows until changeNaviMode shows one.
        final FragmentTransaction ft = mFragmentMng.beginTransaction();
        ft.replace(R.id.map_place, mpFragment, FRAGMENT_TAG_PLACE);

        ft.replace(R.id.map_menu, mmFragment, FRAGMENT_TAG_MENU).hide(mmFragment);
        ft.replace(R.id.map_route, mrFragment, FRAGMENT_TAG_ROUTE).hide(mrFragment);
        ft.replace(R.id.map_guide, mgFragment, FRAGMENT_TAG_GUIDE).hide(mgFragment);
        ft.commit();
    }

    /**
     * アクションの起動時の処理
     */
    private void initActionActivity() {
        // 自律測位の設定を有効化
        AssistLocator assistLocator = new AssistLocator(this.getApplicationContext(), mAssistLocatorListener);
        // Starts assisted positioning. Its listener restarts the map fragment's mapping update
        // timer on each location change.
        assistLocator.start(this.getApplicationContext());

        // 注意文を音声で再生する。
        String msgCaution = getResources().getString(R.string.msg_caution);
        // The caution message is spoken at VOICE_PRIORITY 3, with its character count passed as
        // the length.
        VoiceAudioTrack.getInstance().playGuideVoice(VOICE_PRIORITY, msgCaution, msgCaution.length());

        // ルートバックアップデータが残っている場合は復元要求の確認を出す。
        SMROUTEBACKUP routeBackupInfo = new SMROUTEBACKUP();
        int retBackup = ApiSet.GC_DM_GetRouteBackup(routeBackupInfo);
        // The restore dialog appears only when reading the backup returns 0 and the backup holds
        // at least one point.
        if (0 == retBackup && 0 < routeBackupInfo.iPointNum) {
            DialogFragment rsd = RouteBackupRestore.newInstance();
            rsd.show(getSupportFragmentManager(), DIALOG_TAG_ROUTEBACKUP_RESTORE);
        }
    }

    /**
     * Actitity上にサービスを有効化する<br>
     * ・画面をスリープ状態にさせない<br>
     * ・案内音声をコントロールするストリーム種別を設定する
     */
    private void setServiceOnActivity() {
        // 画面スリープを抑制。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Activity上から音量コントールを有効にする。
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 現在の状態に応じてデータをバックアップする。
     */
    private void backupRouteData() {
        // ルートまたはガイドのモードのときのみ、現在のルート情報をバックアップする。
        // それ以外の場合はバックアップを削除する。
        switch (MapActivityOperator.getInstance().getNaviMode()) {
            // In route or guide mode, an existing route is backed up and a missing route deletes
            // any old backup.
            case 1: // ROUTEモードの場合のバックアップ
            case 2: {  // GUIDEモードの場合のバックアップ
                if (ApiSet.GC_DM_IsExistRoute()) {
                    ApiSet.GC_DM_RouteBackup();
                } else {
                    ApiSet.GC_DM_RouteBackupDelete();
                }
                break;
            }
            // Default or unknown modes delete the previous backup, so no restore dialog is offered
            // for it on the next start.
            default: // その他のモードの場合は、前回のルートを削除
                ApiSet.GC_DM_RouteBackupDelete();
                break;
        }
    }

    /**
     * ルートのある状態でのデータ削除
     */
    private void deletedRoute()
    {
        // Deletes the current route in RoutePlanning, then hides the route icons and clip, and
        // refreshes the display once.
        RoutePlanning.getInstance().deleteCurrentRoute();
        MapDesignManager.getInstance().hideRouteIcon();
        MapDesignManager.getInstance().hideClipPoint();
        MapDesignManager.getInstance().updateAllUdi();    // アイコンの更新
    }

    /**
     * ルート編集の操作キャンセル
     *
     */
    private void routeEditCancel() {
        // The route is deleted and default mode requested before route state 2 is checked. A clip
        // still active (state not 1) is shown again with its panel in state 2; otherwise it is
        // cancelled.
        deletedRoute();
        sendChangeNaviMode(0);
        switch (MapActivityOperator.getInstance().getRouteState()) {
            case 2:{
                if(1 != MapActivityOperator.getInstance().getClipeState()) {
                    MapDesignManager.getInstance().showClipPoint();  // アイコンの更新
                    MapDesignManager.getInstance().updateAllUdi();
                    sendClipPlaceRequest(2);
                } else {
                    sendClipPlaceCancel();
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * 画面の向きを、縦固定にする。
     *
     */
    private void holdOrientation() {

    }

    /**
     * 画面の向きを、自動回転に戻す。
     *
     */
    private void releaseOrientation() {
    }


    /**
     * Posts to mHandler on the main looper. If onCreate has not created the handler, the lock
     * change is dropped.
     */
    private void changeDrawerMenuLockMode(final int lockMode) {
        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mDrawerLayout) {
                        mDrawerLayout.setDrawerLockMode(lockMode);
                    }
                }
            });
        }
    }

    /**
     * スポット関連の終了操作
     *
     */
    private void placeClipeCancel() {
        // Hides the clip pin and refreshes icons. The clip state itself is left to the place
        // fragment messages sent alongside.
        MapDesignManager.getInstance().hideClipPoint();  // アイコンの更新
        MapDesignManager.getInstance().updateAllUdi();
    }

    // --------------------------------------------------------------------------------
    // ガイド操作。
    // --------------------------------------------------------------------------------
    /**
     *
     * ガイド開始
     */
    private void startGuide(boolean isSimu) {
        // After arrival no guide starts. A toast tells the user and nothing else changes.
        if(Guidance.getInstance().isArrived()) {    // 到着中は、ガイドを開始できない
            Toast.makeText(getApplicationContext(),
                    R.string.route_menu_cannot_start_guide_already_arrived, Toast.LENGTH_LONG).show();
            return;
        }

        // Auto re-planning is taken from the navi settings on each start, before GuideManager
        // starts the guide.
        GuideManager.getInstance().setEnableAutoReplan(NaviSettings.Guide.isReplanEnable());
        GuideManager.getInstance().startGuide(isSimu);
        MapDesignManager.getInstance().hideClipPoint();
        MapDesignManager.getInstance().updateAllUdi();
        // A simulation sends 4005 to the guide fragment and a real guide sends 4001. Both then
        // switch to guide mode and the guide map view.
        if (isSimu) {
            // シミュレーションモード
            sendGuideSimulationStart();
        } else {
            sendGuideStart();
        }
        sendChangeNaviMode(2);
        sendMapGuideView();
        // An open place panel is closed (state 1), and a route panel in edit state is returned to
        // state 0.
        if(1 != MapActivityOperator.getInstance().getClipeState()) {
            sendClipPlaceRequest(1);
        }
        if(0 != MapActivityOperator.getInstance().getRouteState()) {
            sendChangeMapRouteMode(0);
        }
    }

    /**
     *
     * ガイド中止
     */
    private void stopGuide() {
        // ガイド停止を待つ
        GuideManager.getInstance().waitToStopGuide();
        // ガイドを中止するだけの場合も、ルートを削除する
        deletedRoute();
        // Default mode is requested after the route is deleted. The saved guide point is cleared
        // and its marker hidden.
        sendChangeNaviMode(0);
        MapActivityOperator.getInstance().saveGuidePointInfo(null);
        MapDesignManager.getInstance().hideGuidePoint();
        MapDesignManager.getInstance().updateAllUdi();
    }

    /**
     * シミュレーション停止
     */
    private void stopSimulation() {
        // シミュレーションの場合、ルート表示モードに戻る
        GuideManager.getInstance().stopGuide();
        // Unlike stopGuide, the route is kept and the mode returns to route (1), so the user can
        // edit it again.
        sendChangeNaviMode(1);
        MapDesignManager.getInstance().hideGuidePoint();
        MapDesignManager.getInstance().updateAllUdi();
    }

    /**
     * ガイドを止め、ルートを残したままルート編集に戻る
     */
    public void backRouteEdit() {
        // Same as stopping a simulation: the guide stops while the route stays.
        stopSimulation();
    }
    // --------------------------------------------------------------------------------
    // ルート操作。
    // --------------------------------------------------------------------------------
    /**
     * Routeの実行確認
     *
     * @param placeList ルート実行に任せる地点リスト
     */
    private void searchRoute(final List<PlanPlace> placeList) {
        // ルート探索では、自動回転を解除する
        holdOrientation();

        // The progress dialog is tagged DIALOG_TAG_PROGRESS so that searchRouteFinished can find
        // and dismiss it.
        DialogFragment progressDialog = RouteSearchProgressDialog.newInstance();
        progressDialog.show(getSupportFragmentManager(), DIALOG_TAG_PROGRESS);

        // The listener is set before runInBackground, so a quick finish still reaches it. Its
        // result is passed through the handler, and searchRouteFinished runs from processMessage.
        RoutePlanManager.getInstance().setListener(new RoutePlanManager.RoutePlanListener() {

            @Override
            public void onFinished(final Bundle result) {
                sendRouteSearchFinished(result);
            }
        });

        // ルート探索を実行する。
        RoutePlanManager.RoutePlanParam routeParam = new RoutePlanManager.RoutePlanParam();
        routeParam.setRouteList(placeList);
        // SET_ROUTE replaces the route with the given list. The list is then copied into
        // mSaveRoute for searchRouteFinished.
        RoutePlanManager.getInstance().runInBackground(RoutePlanManager.PointOperation.SET_ROUTE, routeParam);

        // バックアップを保存
        saveRoute(placeList);
    }

    /**
     * 探索条件を指定してRouteの実行確認
     *
     * @param cond ルート探索条件
     */
    private void searchRoute(final PlanPreferCond cond) {
        // ルート探索では、自動回転を解除する
        holdOrientation();

        DialogFragment progressDialog = RouteSearchProgressDialog.newInstance();
        progressDialog.show(getSupportFragmentManager(), DIALOG_TAG_PROGRESS);

        // The current preference is kept so the listener can put it back if the search fails.
        mBeforeCond = RoutePlanManager.getInstance().getRoutePlanConds().getPrefer();

        List<PlanPlace> placeList = MapActivityOperator.getInstance().getRouteList();
        // Every place in the operator's route list gets the new condition before the search.
        for(int i = 0; i < placeList.size(); i++) {
            placeList.get(i).setPreferCond(cond);
        }

        RoutePlanManager.getInstance().setListener(new RoutePlanManager.RoutePlanListener() {

            @Override
            public void onFinished(final Bundle result) {
                sendRouteSearchFinished(result);
                if(null != result) {
                    int retCode = result.getInt("result");
                    // A non-zero result code puts the old preference back, for example after a
                    // failed toll-free search. mBeforeCond is cleared either way.
                    if(0 != retCode) {
                        // 失敗時は探索前の条件に戻す
                        RoutePlanManager.getInstance().setPrefer(mBeforeCond);
                    }
                }
                mBeforeCond = null;

            }
        });

        // ルート探索を実行する。
        RoutePlanManager.RoutePlanParam routeParam = new RoutePlanManager.RoutePlanParam();
        routeParam.setRouteList(placeList);
        // The preference is set after the listener is in place and just before the background
        // search starts.
        RoutePlanManager.getInstance().setPrefer(cond);
        RoutePlanManager.getInstance().runInBackground(RoutePlanManager.PointOperation.SET_ROUTE,
                                                       routeParam );

        // バックアップを保存
        saveRoute(placeList);
    }

    /**
     * ルートバックアップを利用してルート探索を行う。
     *
     * 現在地+通過していない出発地、経由地、目的地を設定する。
     *
     */
    private void searchRouteFromBackup() {
        SMROUTEBACKUP routeBackupInfo = new SMROUTEBACKUP();
        // A non-zero return means no backup could be read. A toast is shown and no search starts.
        if (0 != ApiSet.GC_DM_GetRouteBackup(routeBackupInfo)) {
            String msg = getString(com.elmeno.d_rive.R.string.navi_backuproute_restore_failed);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // ルート探索の処理を行う。
            List<PlanPlace> placeList = new ArrayList<PlanPlace>();

            // ルート探索では、自動回転を解除する
            holdOrientation();

            // Counts only the unpassed points after the first, not the start point.
            int numOfPassingPoint = 0;  // バックアップにある未通過地点数
            DialogFragment progressDialog = RouteSearchProgressDialog.newInstance();
            progressDialog.show(getSupportFragmentManager(), DIALOG_TAG_PROGRESS);

            RoutePlanManager.getInstance().setListener(new RoutePlanManager.RoutePlanListener() {

                @Override
                public void onFinished(final Bundle result) {
                    sendRouteSearchFinished(result);
                }
            });

            PlanPreferCond prefCond = null;
            Iterator<SMRPPOINT> itr = routeBackupInfo.rpPoint.iterator();
            // The first backup point sets the preference for the whole search and becomes the
            // start point.
            if((null != itr) && itr.hasNext()) {
                SMRPPOINT point = itr.next();

                PlanPlace place;
                // 最初に現在地をつけておく。
                prefCond = PlanPreferCond.valueOf(point.cond);
                SMCARSTATE car = new SMCARSTATE();
                // When the car state is read (return 0), the start is the car's current position.
                // SMGEOCOORD takes longitude first and GeoPoint latitude first, so the values are
                // swapped on purpose. Otherwise the stored first point is used.
                if(0 == ApiSet.GC_DM_GetCarState(car)) {
                    SMGEOCOORD coord = new SMGEOCOORD(car.crdPosition.lLongitude, car.crdPosition.lLatitude);
                    // An unknown cond code gives null, which leaves the preference unset, as in PlanPlace(SMRPPOINT).
                    place = new PlanPlace(new GeoPoint(coord.lLatitude, coord.lLongitude), "", prefCond != null ? prefCond : PlanPreferCond.INVALID);
                } else {
                    place = new PlanPlace(point);
                }
                placeList.add(place);

                while (itr.hasNext()) {
                    SMRPPOINT p = itr.next();
                    // Passed points are skipped. For a backup of start, A (passed), B and C, the
                    // list becomes start, B, C and the count is 2.
                    if(false == p.bIsPassed) {   // 通過済みの地点は指定しない
                        place = new PlanPlace(p);
                        placeList.add(place);
                        numOfPassingPoint ++;
                    }
                }
            }
            // With no unpassed point after the start, for example a backup holding one point,
            // nothing is searched and the progress dialog is closed.
            if (0 == numOfPassingPoint) {   // 未通過地点がゼロの場合は、リストアできないようにする。
                String msg = getString(com.elmeno.d_rive.R.string.navi_backuproute_restore_failed);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                // プログレスを閉じる
                progressDialog.dismiss();
                // Orientationを戻す。
                releaseOrientation();
            } else {
                // ルート探索を実行する。
                RoutePlanManager.RoutePlanParam routeParam = new RoutePlanManager.RoutePlanParam();
                routeParam.setRouteList(placeList);
                // prefCond can be null here when the first point's code is unknown.
                RoutePlanManager.getInstance().setPrefer(prefCond);
                RoutePlanManager.getInstance().runInBackground(RoutePlanManager.PointOperation.SET_ROUTE, routeParam);

                // バックアップを保存
                saveRoute(placeList);
            }
        }
    }

    /**
     * ルート探索終了の通知
     *
     * @param result 実行結果
     */
    private void searchRouteFinished(final Bundle result) {
        // Runs from processMessage. It removes the listener and closes both the canceling and
        // search progress dialogs before reading the result.
        String msg = null;

        // リスナーの削除
        RoutePlanManager.getInstance().setListener(null);

        // 画面の自動回転を戻しておく。
        releaseOrientation();
        DialogFragment progressDialog;
        // まず、キャンセルプログレスを閉じる
        progressDialog = (DialogFragment) mFragmentMng.findFragmentByTag(DIALOG_TAG_PROGRESS_CANCELING);

        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        // 探索プログレスを閉じる
        progressDialog = (DialogFragment) mFragmentMng.findFragmentByTag(DIALOG_TAG_PROGRESS);

        if (null != progressDialog) {
            progressDialog.dismiss();
        }

        if (null != result) {

            // Keys read from the result Bundle. A missing key reads as 0, which counts as success
            // for result.
            int placeSize = result.getInt("place_size");
            int retCode = result.getInt("result");
            int warnCode = result.getInt("warn_code");
            long retOption = result.getLong("append_option");
            int errIndex = result.getInt("failed_index");

            // On success the clip is cancelled, the route panel refreshed and returned to state 0,
            // the whole route shown, and route mode entered.
            if (0 == retCode) {
                // 正常
                if ((2 == MapActivityOperator
                    .getInstance().getRouteState()) && (placeSize > 2)) {
                    // 成功
                    msg = String.format(getString(R.string.navi_route_add_place), placeSize - 2);
                    // Shows how many places were added: a search with route state 2 and 5 places
                    // reports 5 - 2 = 3.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }

                sendClipPlaceCancel();
    
                sendUpdateMapRouteInfo();
                sendChangeMapRouteMode(0);

                sendMapOverView();
    
                sendChangeNaviMode(1);
                // ルートが分割された場合は、ダイアログを表示する。
                if(65536 == warnCode) {
                    // Warning code 65536 means the route was split, and an error dialog says so.
                    ErrorDialog.newInstance(
                            this.getApplicationContext().getString(R.string.navi_route_is_split)).show(mFragmentMng, DIALOG_TAG_ERROR);
                }
            } else {
                // ルート探索失敗

                // モードを戻す
                switch (MapActivityOperator.getInstance().getNaviMode()) {
                    // On failure the mode shown before the search is restored. In route mode the
                    // route panel is put back in its current route state (0, 1 or 2).
                    case 0: {
                        sendChangeNaviMode(0);
                        break;
                    }
                    case 1: {
                        switch (MapActivityOperator.getInstance().getRouteState()) {
                            case 0: {
                                sendChangeMapRouteMode(0);
                                break;
                            }
                            case 1: {
                                sendChangeMapRouteMode(1);
                                break;
                            }
                            case 2: {
                                sendChangeMapRouteMode(2);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case 2: {
                        // 到着済みならデフォルトモードに戻し、それ以外はガイドを再開する
                        if(Guidance.getInstance().isArrived()) {
                            // After arrival the mode is stored as 0 at once, as well as being sent
                            // through the handler. Otherwise guide mode returns and a real
                            // (non-simulated) guide starts again.
                            MapActivityOperator.getInstance().setNaviMode(0);
                            sendChangeNaviMode(0);
                        } else {
                            sendChangeNaviMode(2);
                            GuideManager.getInstance().startGuide(false);
                        }
                        break;
                    }
                }

                // Result code 1 shows no error dialog. Other codes are turned into a message using
                // the failed index, option bits and place count.
                if (1 != retCode) {
                    msg = RoutePlanErrorMessage.buildString(getApplicationContext(), retCode, errIndex, retOption, placeSize);
                    ErrorDialog.newInstance(msg).show(getSupportFragmentManager(), DIALOG_TAG_ERROR);
                }
            }

            // ルートプレースを戻す。
            if ((0 == retCode) && (0 != mSaveRoute.size())) {
            	// After a success the saved list becomes the operator's route and its icons
            	// replace the clip and guide point. saveRoute(null) then empties the saved list.
            	MapActivityOperator.getInstance().setRouteList(mSaveRoute);
                MapDesignManager.getInstance().setRouteIcon(PlanPlace.newSmplaceList(mSaveRoute));    // アイコンの更新
                MapDesignManager.getInstance().hideClipPoint();   // アイコンを表示するときにはクリップ固定を解除しておく。
                MapDesignManager.getInstance().hideGuidePoint();
                MapDesignManager.getInstance().updateAllUdi();
                saveRoute(null);
            }
        }
    }


    /**
     * Copies the elements into mSaveRoute after clearing it, so later changes to the caller's list
     * do not alter the saved one. A null list only clears it.
     */
    private void saveRoute(final List<PlanPlace> route) {
        mSaveRoute.clear();

        if (null != route) {
            Iterator<PlanPlace> itr = route.iterator();
            while (itr.hasNext()) {
                mSaveRoute.add(itr.next());
            }
        }
    }

    /**
     * 地図有効期限/更新チェック
     */
    private void checkMapDataUpdate() {
        // 地図ダウンロードでは、Orientationを保持する。
        holdOrientation();

        // The dialog tag is the one startSelectDownloadArea looks up to dismiss it.
        DialogFragment progressDialog = MapDataCheckProgressDialog.newInstance();
        progressDialog.show(mFragmentMng, DIALOG_TAG_PROGRESS_MAPDATACHECK);

        // The update check runs on its own thread. The result is handed to the handler instead of
        // opening a screen from this thread.
        Thread thread = new Thread() {

            @Override
            public void run() {
                SMCHECKUPDINFO chkInfo = new SMCHECKUPDINFO();
                StringBuilder errRes = new StringBuilder();
                // 現在の地図データが最新かどうかチェックし、アップデートが必要な場合、ファイル情報を取得する。
                int result = SMCComAccess.getInstance().GC_SCC_CheckUpdateData(chkInfo, errRes);
                // メインスレッド側にActivity呼び出しを依頼
                sendMoveMapDownloadActivity(result, chkInfo);
                releaseOrientation();
            }
        };
        thread.start();
    }

    /**
     * 周辺検索画面を起動する。<br>
     *
     * @param request 検索タイプ
     */
    public void startGemSpotSearch(final int request) {
        // 周辺検索
        ScreenMoveUtil.startGemSpotSearchAroundActivityForResult(this, request, true, true, null);
    }

    /**
     * 指定地点の周辺検索画面を起動する。<br>
     *
     * @param request 検索タイプ
     * @param geo 検索の中心位置
     */
    public void startGemSpotSearch(final int request, final GeoPoint geo) {
        // 周辺検索
        ScreenMoveUtil.startGemSpotSearchAroundActivityForResult(this, request, true, false, geo);
    }
    
    /**
     * Same as startGemSpotSearch without a centre point, but with false as the fourth argument
     * where the one-argument startGemSpotSearch passes true.
     */
    public void startGemSpotAroundSearch(final int request) {
        // 周辺検索
        ScreenMoveUtil.startGemSpotSearchAroundActivityForResult(this, request, true, false, null);
    }
    
    /**
     * The request code is returned unchanged in onActivityResult and handled by
     * windowRefreshResult.
     */
    public void startRegisterPlaceSearch(final int request) {
        Intent intent = new Intent(this, SearchRegisterdPlaceActivity.class);
        startActivityForResult(intent, request);
    }
    
    /**
     * 履歴からの行き先設定の起動
     * @param request リクエスト
     */
    public void startHistoryPlaceSearch(final int request) {
        // The request code comes back through onActivityResult to windowRefreshResult.
        Intent intent = new Intent(this, SearchHistoryPlaceActivity.class);
        startActivityForResult(intent, request);
    }
    
    
    /**
     * お気に入りからの行き先設定の起動
     * @param request リクエスト
     */
    public void startFavoriteSearch(final int request) {
        // Starts the favourites search for a result under the given request code.
        ScreenMoveUtil.startFavoritSearchActivityForResult(this, request, true);
    }
    
    
    /**
     * マッピング登録を行う。<br>
     * 
     * @param request 登録タイプ
     * @param geo クリップ位置
     */
    public void startMapping(final int request, final GeoPoint geo) {
        // マッピング登録の処理を行う。
        if (((1 == request) || (3 == request))
            && (null != geo)) {
            // Only request codes 1 and 3 with a non-null point start the mapping screen. Any other
            // call does nothing.
            ScreenMoveUtil.startMappingActivityForResult(this, request, geo);
        }
    }

    /**
     * 地図ダウンロードエリア選択へ遷移する。<br>
     *
     * @param result アップデート確認の実行結果
     * @param chkInfo アップデート情報
     */
    public void startSelectDownloadArea(final int result, final SMCHECKUPDINFO chkInfo) {
        // The area selection opens only when chkInfo is non-null, the check returned 0 and
        // iUpdateStatus is 0. Every other case shows the same failure toast.
        if ((null != chkInfo) && (0 == result)) {
            // 更新のチェック
            if (0 == chkInfo.iUpdateStatus) {
                String region;
                // Region setting 2 maps to "NAM"; every other value maps to "JPN".
                switch (NfxManager.getInstance().getNfxSetting().getRegion()) {
                    case 2:
                        region = "NAM";
                        break;
                    default:
                        region = "JPN";
                        break;
                }
                // パスの取得
                String mapPath = NfxManager.getInstance().getNfxSetting().getMapDataPath();
                // Opens area selection for the region and map data path, with 0 for both remaining
                // arguments.
                ScreenMoveUtil.startSelectDowbloadAreaActivity(
                    this, region, mapPath,
                    0,
                    0);
            } else {
                // チェックが失敗した
                Toast.makeText(getApplicationContext(), R.string.navi_mapupdate_check_faile, Toast.LENGTH_LONG).show();
            }
        } else {
            // チェックが失敗した
            Toast.makeText(getApplicationContext(), R.string.navi_mapupdate_check_faile, Toast.LENGTH_LONG).show();
        }
        // プログレスを閉じる
        DialogFragment progressDialog = (DialogFragment) mFragmentMng.findFragmentByTag(DIALOG_TAG_PROGRESS_MAPDATACHECK);
        // The progress dialog from checkMapDataUpdate is dismissed on every path, including
        // failure.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
    * マッピングリストを表示
    *
    * @param geo
    * 中心点
    */
   private synchronized void showMappingListDialog(final GeoPoint geo) {
       // The list opens only with no clip (state 1), no list dialog already under its tag, and a
       // signed-in user. The tag check stops taps from stacking dialogs.
       if ((MapActivityOperator.getInstance().getClipeState() == 1)
               && (null == (getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_MAPPING_LIST)))
               && ApplicationStatus.getInstance().isSignIn()) {

           // The point's WGS84 values are converted with trans1P1024SecToDegree before being used
           // for the lookup and the dialog.
           Double lat = GeoPoint.trans1P1024SecToDegree(geo.getLatitudeInWgs84());
           Double lon = GeoPoint.trans1P1024SecToDegree(geo.getLongitudeInWgs84());

           // マッピング情報の存在有無を確認
           if (MappingUtil.getMappingList(lat, lon).size() > 0) {
               // The dialog opens only when MappingUtil finds at least one mapping near the point.
               MappingListDialogFragment mappingList = MappingListDialogFragment.newInstance(lat, lon);
               mappingList.show(getSupportFragmentManager(), DIALOG_TAG_MAPPING_LIST);
           }
       }
   }

   /**
    * マッピングモデル
    */
   private MappingModel model = MappingModel.getInstance();

   /**
    * 地図ウィンドウフラグメントイベントリスナ
    */
   private final MapWindowFragmentEventListener mwFragmentEventListener = new MapWindowFragmentEventListener() {

       @Override
       public void onClickMappingUpdate() {
       }

       @Override
       public void onClickCurrentPosition() {
       }

       @Override
       public void onMapTap(final float x, final float y, final GeoPoint geo) {
    	   // A plain tap behaves by mode, and every mode ends by hiding the clip.
    	   switch(MapActivityOperator.getInstance().getNaviMode()) {
    	   // Route mode: only while editing a point (route state 2) does a tap leave editing and
    	   // drop the clip.
    	   case 1: // ルートモード
    		   // default状態に遷移
    		   if(2 == MapActivityOperator.getInstance().getRouteState()) {
                   sendChangeNaviMode(1);
                   sendChangeMapRouteMode(0);
                   
                   // 現在編集中のプレースをクリア
                   sendClipPlaceCancel();
               }
    		   break;
    	   // Default mode: may open the mapping list for the tapped point, then clears any clip.
    	   case 0: {
               showMappingListDialog(geo);

               // default状態に遷移
               sendChangeNaviMode(0);

               // 現在編集中のプレースをクリア
               sendClipPlaceCancel();
               break;
           }
    	   // Guide mode: only the mapping list check runs. The mode is not changed.
    	   case 2:
               showMappingListDialog(geo);
               break;
    	   default:
    		   break;
    	   }


           // クリップの表示を消す。
           MapDesignManager.getInstance().hideClipPoint();
           // Runs for every mode, so a tap in route mode outside editing still hides the pin.
           MapDesignManager.getInstance().updateAllUdi();
       }

       @Override
       public void onMapLongTap(final float x, final float y, final GeoPoint geo) {
           // Long taps go to onLongTap, which acts only in default and route modes.
           onLongTap(geo);
       }

   };

   /**
    * プレースフラグメントイベントリスナ
    */
   private final MapPlaceFragmentEventListener mpFragmentEventListener = new MapPlaceFragmentEventListener() {

       @Override
       public void changePlaceMode(final int preState) {
           // Reacts to the clip state the place fragment has just set, with preState as the state
           // before.
           switch (MapActivityOperator.getInstance().getClipeState()) {
               // State 2 shows the menu. When coming from state 3 the map moves back to the clip
               // place.
               case 2: {
                   sendChangeMenuState(2);
                   changeHeadType();
                   if (3 == preState) {    // 前の状態に応じて地図を移動する
                       NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                       if (null != place) {
                           sendMapMove(place.getGeo());
                       }
                   }
                   break;
               }
               case 3: {

                   // State 3 hides the menu. When coming from state 2 the map moves to the point
                   // given by getMapViewLowDiff for the clip place, if it returns one.
                   sendChangeMenuState(1);
                   changeHeadType();
                   if (2 == preState) {    // 前の状態に応じて地図を移動する
                       NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
                       GeoPoint cnvGeo = NaviCommonUtil.getMapViewLowDiff(place.getGeo());
                       if (null != cnvGeo) {
                           sendMapMove(cnvGeo);
                       }
                   }

                   break;
               }
               default:
                   // Other states only update the head type.
                   changeHeadType();
                   break;
           }
       }

       @Override
       public void requestRoutePlan() {
           // 現在地を出発地にする
           SMCARSTATE car = new SMCARSTATE();
           // The return value of GC_DM_GetCarState is not checked, so the start is built from
           // whatever the car state holds.
           ApiSet.GC_DM_GetCarState(car);
           SMGEOCOORD coord = new SMGEOCOORD(car.crdPosition.lLongitude, car.crdPosition.lLatitude);
           PlanPlace cp = new PlanPlace(coord.lLatitude, coord.lLongitude, "");

           NaviPlace cliplace = MapActivityOperator.getInstance().getClipePlace();
           // The destination is the clip place with the HIGHWAY preference. The search list is
           // just the car position and this place.
           PlanPlace rp = cliplace.getPlanPlace(PlanPreferCond.HIGHWAY);

           List<PlanPlace> placeList = new ArrayList<PlanPlace>();
           placeList.add(cp);
           placeList.add(rp);
           // The two-place list goes through searchRoute, which also saves it for
           // searchRouteFinished.
           searchRoute(placeList);
       }

       @Override
       public void changeRoute(final List<PlanPlace> placeList) {
           // ルートの再設定
           searchRoute(placeList);
       }

       @Override
       public void addRegistePlace() {
           NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
           if (null != place) {
               // Opens the register dialog for the clip's point, with 2 as its second argument.
               DialogFragment rd = RegisterPlaceDialog.newInstance(place.getGeo(), 2);
               rd.show(getSupportFragmentManager(), DIALOG_TAG_REGIST_PLACE);
           }
       }

       @Override
       public void deleteRegistePlace() {
       }

       @Override
       public void registerMappingGeneral() {
           // Request 1 matches a case in windowRefreshResult, which handles the mapping result.
           startMapping(1, MapActivityOperator.getInstance().getClipePlace()
               .getGeo());
       }

        @Override
        public void searchPlaceAround() {
            // 周辺検索
            NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
            if (null != place) {
                // Request 600 makes windowRefreshResult set the result as a normal clip.
                startGemSpotSearch(600, place.getGeo());
            }
        }

        @Override
        public void searchRoutePlaceAround() {
            // ルート用の周辺検索
            NaviPlace place = MapActivityOperator.getInstance().getClipePlace();
            if (null != place) {
                // Request 601 makes windowRefreshResult add the result to the route or make it a
                // route-edit clip.
                startGemSpotSearch(601, place.getGeo());
            }
        }

       @Override
       public void registerMappingMutter() {
           // Request 3 is the other code startMapping accepts and windowRefreshResult handles.
           startMapping(3, MapActivityOperator.getInstance().getClipePlace()
               .getGeo());
       }
   };

   /**
    * メニューフラグメントイベントリスナ
    */
   private MapMenuFragmentEventListener mmFragmentEventListener = new MapMenuFragmentEventListener() {

       @Override
       public void onClickLeftMenu() {
           // The drawer is opened through mHandler on the main looper, and only once onCreate has
           // created the handler and layout.
           if (null != mHandler) {
               mHandler.post(new Runnable() {

                   @Override
                   public void run() {
                       if (null != mDrawerLayout) {
                           mDrawerLayout.openDrawer(Gravity.LEFT);
                       }
                   }
               });
           }
       }
   };

   /**
    * ルートフラグメントイベントリスナ
    */
   private final MapRouteFragmentEventListener mrFragmentEventListener = new MapRouteFragmentEventListener() {

       @Override
       public void changeRoute(final List<PlanPlace> placeList) {
           // A changed route list from the route fragment starts a new search with it.
           searchRoute(placeList);
       }

       @Override
       public void cancelRoute() {
           // Deletes the route and its icons. The mode is not changed here.
           deletedRoute();
       }

       @Override
       public void startGuide() {
           // Calls the outer startGuide with false, a real guide, directly rather than through the
           // handler.
           MapActivity.this.startGuide(false);
       }

       @Override
       public void requestOverView() {
       }

   };
   /**
    * ガイドフラグメントイベントリスナ
    */
   private final MapGuideFragmentEventListener mgFragmentEventListener = new MapGuideFragmentEventListener() {

       @Override
       public void onClickGuideCancel() {
           // 確認ダイアログを表示する。
           DialogFragment gsd = GuideStopDialog.newInstance();
           // Tapping cancel opens a confirmation dialog instead of stopping the guide at once.
           gsd.show(getSupportFragmentManager(), DIALOG_TAG_STOPGUIDE);
       }

       @Override
       public void onClickGuideRestart() {
           // Restart returns the map to the current position.
           sendMapSetCurrent();
       }

       @Override
       public void onSlideGuideInfo(final int guideIdx, final GeoPoint geo) {
           // Sliding the guide info moves the map to that guidance point.
           sendMapMove(geo);
       }

       @Override
       public void onClickStopSimulation() {
           // Same path as back during a simulation: guide stops and route mode returns.
           stopSimulation();
       }
   };

   /**
    * ガイドマネージャーステータス取得
    */
   private final GuideManager.OnGuideStateChangeListener mGuideManagerListener = new GuideManager.OnGuideStateChangeListener() {

       @Override
       public void onGuideStateChanged(final GuideStateChangeEvent state) {
           switch (state) {
               default:
                   break;
            }
        }
   };

   /**
    * 目的地周辺到着イベントリスナ
    */
   private final GoalArrivalEventListener mGoalAroundArrivalListener = new GoalArrivalEventListener() {

        @Override
        public void onArrived() {
            // A simulation that arrives goes back to route mode with its route kept. A real guide
            // is stopped, its route deleted and default mode entered.
            if (GuideManager.getInstance().isSimulation()) {
                // シミュレーションが終わったらシミュレーション状態からルート状態に戻す
                stopSimulation();
            } else {
                // ガイド状態から地点表示状態に戻す
                GuideManager.getInstance().stopGuide();
                deletedRoute();
                sendChangeNaviMode(0);
            }
        }
    };

   /**
    * 地図属性変更イベントリスナ
    */
   private MapAttrChangeEventListener mMapAttrEventListener = new MapAttrChangeEventListener() {

       @Override
       public void onZoomUpdated(final MapType destination) {
       }

       @Override
       public void onViewportRectUpdated(final MapType destination) {
       }

       @Override
       public void onTrackingLocationUpdate(final MapType destination) {
           // ガイド中に追従モードになっていたら、ガイドを再開する
           if (Guidance.getInstance().isGuiding()) {
               // ガイド中に現在地追従になった場合
               if (MapDisplay.MAIN().isTrackingCurrentLocation()) {
                   // When the map tracks the current position again during a guide, the guide is
                   // resumed and the guide fragment and map view are refreshed.
                   GuideManager.getInstance().resumeGuide();
                   sendRequestCurrentGuide();
                    sendGuideStart();
                    sendMapGuideView();
                }
            }
        }

       @Override
       public void onScaleLevelUpdated(final MapType destination) {
       }

       @Override
       public void onRestoreCompleted(final MapType destination) {
       }

       @Override
       public void onRotateUpdated(final MapType destination) {
       }

       @Override
       public void onDisplayModeUpdated(final MapType destination) {
       }

       @Override
       public void onCursorCoordUpdated(final MapType destination) {
       }

       @Override
       public void onCursorVisibilityUpdated(final MapType destination) {
       }

   };

   /**
    * マッピングオブザーバ
    *
    * MappingModelとの連携用オブザーバ
    */
   private MappingModel.MappingObserver mObserver = new MappingModel.MappingObserver() {

       @Override
       public void update(MappingModel target, MappingModel.Event event) {
           // Only MAPPING_LIST events are handled. Each one closes the wait progress dialog.
           switch (event.getReqType()) {
               case MAPPING_LIST:
                   stopProgress();
                   // Icons change only at a scale of 50 m or less. A display setting of 0 hides
                   // the mapping icons; any other value reloads them.
                   if (50 >= MappingUtil.getScaleMeter()) {
                       // 地図表示設定の判断処理
                       if (MappingSetting.getMappingDisp() == 0) {
                           MapDesignManager.getInstance().hideMappingIcon();
                       } else {
                           MapDesignManager.getInstance().refleshMappingIconList();
                       }
                       MapDesignManager.getInstance().updateAllUdi();
                   }
                   break;
               default:
                   break;
           }
       }
   };

   /**
    * プログレスダイアログを開く
    */
   public void startProgress() {

       DialogFragment progressDialog;
       progressDialog = WaitProgressDialog.newInstance();
       progressDialog.show(getSupportFragmentManager(), DIALOG_PROGRESS);
       // Running the pending transactions right away lets stopProgress find the dialog by its tag
       // even when called just after this.
       getSupportFragmentManager().executePendingTransactions();
   }

   /**
    * プログレスダイアログを閉じる
    */
   public void stopProgress() {
       // Dismisses the wait dialog only when one is present under its tag, so a call with none
       // open does nothing.
       DialogFragment wpd = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
       if (wpd != null) {
           wpd.dismiss();
       }
   }

   /**
    * アシストロケータリスナ。
    */
   private final AssistLocator.AssistLocatorListener mAssistLocatorListener = new AssistLocator.AssistLocatorListener() {

       @Override
       public void onLocationChanged() {
           // Each location change restarts the map fragment's mapping update timer when the
           // fragment exists.
           if (null != mwFragment) {
               mwFragment.mappingUpdateTimerStart();
           }
       }
   };

}
