/*
 * Hosts a map and one editor panel for placing or editing either a pin or a mutter entry, and
 * returns the chosen point to the calling activity. onCreate reads the "mapping.request" extra (1
 * to 4), swaps the matching editor fragment into R.id.mapping_edit and posts it an init message;
 * any other value finishes the activity. While resumed, map taps are forwarded as handler messages
 * to whichever editor fragment is visible, and camera and gallery results are forwarded the same
 * way. When an editor reports a finished edit or a registration, the point's WGS84 latitude and
 * longitude go back in a RESULT_OK intent and the activity closes.
 */
package jp.co.elbelio.smsfv.aa.mapping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.mapping.edit.MappingEditorEventListener;
import jp.co.elbelio.smsfv.aa.mapping.edit.MappingEditorFragment;
import jp.co.elbelio.smsfv.aa.mapping.mutter.MappingMutterEventListener;
import jp.co.elbelio.smsfv.aa.mapping.mutter.MappingMutterFragment;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowController;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowFragment;
import jp.co.elbelio.smsfv.aa.navi.map.MapWindowFragmentEventListener;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentMapActivity;

/**
 * マッピング画面
 */
public class MappingActivity
        extends ExplorerFragmentMapActivity
{
    /**
     * Extras keys for the returned latitude and longitude; callers read the result through these
     * constants.
     */
    public static final String RESULT_LATITUDE = "mapping.result.latitude";
    public static final String RESULT_LONGITUDE = "mapping.result.lontitude";

    /**
     * Vibrator.vibrate takes milliseconds, so a long tap gives a 60 ms buzz.
     */
    private static final int PLACE_CLIPE_VIBRATOR_TIME = 60;        // バイブレータの動作時間

     // Fragmentのタグ
    private static final String FRAGMENT_TAG_MAP  = "mapping.mapwindow";
    /**
     * Both editor fragments are added under this one tag in the same container, so showing one
     * replaces the other.
     */
    private static final String FRAGMENT_TAG_EDIT = "mapping.edit";

    // Fragmentマネジャー
    private FragmentManager   mFragmentMng = null;

    /**
     * Found by tag, not created here; onResume and sendMapMove use it without a null check.
     */
    private MapWindowFragment   mwFragment = null;      // 地図Fragment
    /**
     * Both editors are built on each onCreate, but setMappingInit adds only one of them; the other
     * is never attached, so its isVisible stays false and tap forwarding skips it.
     */
    private MappingEditorFragment   meFragment = null;      // マッピングFragment
    private MappingMutterFragment   muFragment = null;      // マッタータFragment

    /**
     * 地図の設定クラス
     */
    private MapWindowController mMapWindowController = new MapWindowController() {
    };

    /**
     * 地図関連
     *
     */
    private final MapWindowFragmentEventListener mwFragmentEventListener = new MapWindowFragmentEventListener() {
        // Both tap handlers pass on only the geographic point; the screen coordinates x and y are
        // not used.
        @Override
        public void onMapTap(float x, float y,
                GeoPoint geo) {
            // 地図操作：ショートタップ
            sendSingleTapEvent(geo);
        }

        @Override
        public void onMapLongTap(float x, float y,
                GeoPoint geo)
        {
            // 地図操作：ロングタップ
            // バイブレーターの実行
            Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            // The vibration comes before forwarding, so feedback is given even when no editor is
            // visible to receive the point.
            vib.vibrate(PLACE_CLIPE_VIBRATOR_TIME);
            // 各Fragmentへの地点指定の反映
            sendLongTapEvent(geo);
        }

        @Override
        public void onClickCurrentPosition() {
            // 現在位置ボタン：押下時
            // 何もしない
        }

        @Override
        public void onClickMappingUpdate() {
            // マッピング更新ボタン押下時
            // 何もしない
        }
    };

    /**
     * マッピング関連
     *
     */
    private final MappingEditorEventListener meFragmentEventListener = new MappingEditorEventListener() {
        // マッピング編集の終了イベント通知
        @Override
        public void onFinishEdit(GeoPoint geo)
        {
            // 編集結果を通知
            Intent intent = new Intent();
            // The result intent is set before finish, so the caller gets RESULT_OK with both
            // coordinates; geo must not be null here, unlike in initClipPlace, which checks it.
            intent.putExtra(RESULT_LATITUDE, geo.getLatitudeInWgs84());
            intent.putExtra(RESULT_LONGITUDE,geo.getLongitudeInWgs84());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onCompleteRegister(GeoPoint geo)
        {
            // 編集結果を通知
            Intent intent = new Intent();
            // Gives the same result as onFinishEdit, so the caller cannot tell a finished edit
            // from a completed registration by this intent.
            intent.putExtra(RESULT_LATITUDE, geo.getLatitudeInWgs84());
            intent.putExtra(RESULT_LONGITUDE,geo.getLongitudeInWgs84());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // 地点指定の初期化
        @Override
        public void initClipPlace(GeoPoint geo) {
            // A null point leaves the map where it is; otherwise sendMapMove recentres the map on
            // it.
            if (geo != null) {
                sendMapMove(geo);
            }
        }
    };

    /**
     * Mirrors the pin editor listener for the mutter fragment, with identical result handling.
     */
    private final MappingMutterEventListener muFragmentEventListener = new MappingMutterEventListener() {
        // マッピング編集の終了イベント通知
        @Override
        public void onFinishEdit(GeoPoint geo)
        {
            // 編集結果を通知
            Intent intent = new Intent();
            intent.putExtra(RESULT_LATITUDE, geo.getLatitudeInWgs84());
            intent.putExtra(RESULT_LONGITUDE,geo.getLongitudeInWgs84());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onCompleteRegister(GeoPoint geo)
        {
            // 編集結果を通知
            Intent intent = new Intent();
            intent.putExtra(RESULT_LATITUDE, geo.getLatitudeInWgs84());
            intent.putExtra(RESULT_LONGITUDE,geo.getLongitudeInWgs84());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // 地点指定の初期化
        @Override
        public void initClipPlace(GeoPoint geo) {
            if (geo != null) {
                sendMapMove(geo);
            }
        }
    };

    /**
     * onCreate イベント
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // アプリ起動済みのチェック
        ExplorerApplication app = (ExplorerApplication)getApplication();
        // Setup runs only once the application reports its initial activity as shown; otherwise
        // the fragment fields stay null.
        if (app.getInitialActivityDisplayed()) {

            // レイアウトの設定
            setContentView(R.layout.mapping_activity_edit);

            // マネージャーの取得
            mFragmentMng = getSupportFragmentManager();

            // 地図の設定
            mMapWindowController.setShowCompass( true )
                .setShowGps( false )
                .setShowScale( false )
                .setShowMappingUpdate( false )
                .setSaveMapContext( true );

            mwFragment = (MapWindowFragment) mFragmentMng.findFragmentByTag(FRAGMENT_TAG_MAP);
            meFragment = new MappingEditorFragment();
            muFragment = new MappingMutterFragment();

            // マッピング画面の初期化
            if (!setMappingInit()) {
                // 初期化に失敗した場合、何もしないで終了
                finish();
                // Calling finish inside onCreate sends the activity straight to onDestroy,
                // skipping onResume and onPause, so no listeners are added.
                return;
            }
        }
    }

    /**
     * onResume イベント
     */
    @Override
    protected void onResume()
    {
        LogUtil.log(1, "call");

        // Listeners are added after super.onResume and removed in onPause, so events arrive only
        // between those points; all three fragments are registered, including the editor that was
        // never attached.
        super.onResume();

        // 地図関連のリスナー追加
        mwFragment.addEventListener(mwFragmentEventListener);
        // マッピング関連のリスナー追加
        meFragment.addEventListener(meFragmentEventListener);
        // マッタータ関連のリスナー追加
        muFragment.addEventListener(muFragmentEventListener);

        // マップデザイン更新
        MapDesignManager.getInstance().updateAllUdi();
    }

    /**
     * onPause イベント
     */
    @Override
    protected void onPause()
    {
        LogUtil.log(1, "call");

        super.onPause();

        // 地図関連のリスナー解除
        mwFragment.removeEventListener( mwFragmentEventListener );

        // マッピング関連のリスナー解除
        meFragment.removeEventListener( meFragmentEventListener );

        // マッタータ関連のリスナー解除
        muFragment.removeEventListener( muFragmentEventListener );
    }

    /**
     * onDestroy イベント
     */
    @Override
    protected void onDestroy()
    {
        LogUtil.log(1, "call");

        super.onDestroy();
    }

    /**
     * onStop イベント
     */
    @Override
    protected void onStop()
    {
        LogUtil.log(1, "call");

        super.onStop();
    }

    /**
     * onActivityResult イベント
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // 上位２バイトを除去
        int request = requestCode & 0xffff;

        // The support FragmentActivity stores a fragment index in the upper 16 bits of request
        // codes started from a fragment, so only the low 16 bits are compared: 0x10111 becomes
        // 0x111, which is 273; the editor still receives the unmasked requestCode.
        if (273 == request) {
            // カメラ
            sendMappingResultCamera(requestCode, resultCode);

        } else if (274 == request) {
            // ギャラリ
            sendMappingResultGalary(requestCode, resultCode, intent);
        }
    }

    /**
     * 地図の設定
     */
    @Override
    public MapWindowController getWindowController()
    {
        // Returns the controller set up in onCreate: compass shown, GPS, scale and mapping-update
        // button hidden, map context saved.
        return mMapWindowController;
    }

    /**
     * マッピングの初期化：新規画鋲の登録
     *
     * @param geo 画鋲の初期位置
     */
    private void sendNewMappingInit(GeoPoint geo) {

        // The commit in showEdit only schedules the transaction, so this message can be posted
        // before the fragment is attached; when it gets handled is left to the fragment's handler.
        meFragment.mPauseHandler.sendMessage(
                meFragment.mPauseHandler.obtainMessage(
                        1, geo)
            );
    }

    /**
     * マッピングの初期化：既存画鋲の編集
     *
     * @param mode 編集のモード
     * @param uuid 編集画鋲のID
     */
    private void sendEditMappingInit(int mode, String uuid) {

        // mode goes in arg1 and uuid as the message object, with arg2 fixed at 0.
        meFragment.mPauseHandler.sendMessage(
                meFragment.mPauseHandler.obtainMessage(
                        2, mode, 0, uuid)
            );
    }

    /**
     * カメラからの終了イベント
     *
     * @param requestCode 処理のリクエストコード
     * @param resultCode　処理の結果コード
     */
    private void sendMappingResultCamera(int requestCode, int resultCode) {

        // Only the two codes are forwarded; no Intent is passed, unlike the gallery case.
        meFragment.mPauseHandler.sendMessage(
                meFragment.mPauseHandler.obtainMessage(
                        5, requestCode, resultCode)
            );
    }

    /**
     * ギャラリーからの終了イベント
     *
     * @param requestCode 処理のリクエストコード
     * @param resultCode 処理の結果コード
     */
    private void sendMappingResultGalary(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode travel in arg1 and arg2, and the gallery Intent as the
        // message object.
        meFragment.mPauseHandler.sendMessage(
                meFragment.mPauseHandler.obtainMessage(
                        6, requestCode, resultCode, data)
            );
    }

    ///
    /// 地図からのイベント通知

    /**
     * 地点指定イベント（長押し）
     */
    private void sendLongTapEvent(GeoPoint geo) {

        // Each fragment gets the point only if it is visible, so at most the one attached editor
        // receives message 3; a tap while neither is shown is dropped.
        if (meFragment.isVisible()) {
            meFragment.mPauseHandler.sendMessage(
                    meFragment.mPauseHandler.obtainMessage(
                            3, geo)
                );
        }
        if (muFragment.isVisible()) {
            muFragment.mPauseHandler.sendMessage(
                    muFragment.mPauseHandler.obtainMessage(
                            3, geo)
                        );
        }
    }

    /**
     * 地点指定イベント（短押し）
     */
    private void sendSingleTapEvent(GeoPoint geo) {

        // Uses the same routing as the long tap, with message 4.
        if (meFragment.isVisible()) {
            meFragment.mPauseHandler.sendMessage(
                    meFragment.mPauseHandler.obtainMessage(
                            4, geo)
                );
        }
        if (muFragment.isVisible()) {
            muFragment.mPauseHandler.sendMessage(
                    muFragment.mPauseHandler.obtainMessage(
                            4, geo)
                );
        }
    }

    /**
     * 地図の中心を指定地点へ移動
     */
    private void sendMapMove(GeoPoint geo) {

        // Goes to the map fragment's handler rather than to an editor, and is called only when an
        // editor asks through initClipPlace.
        mwFragment.mPauseHandler.sendMessage(
                mwFragment.mPauseHandler.obtainMessage(
                        2002
                    ,	2
                    ,	0
                    ,	geo)
                );
    }


    /**
     * A new mutter entry gets its point as the message object under message 1, the same code the
     * pin editor uses for its new-entry init.
     */
    private void sendNewMutterInit(GeoPoint geo) {

        muFragment.mPauseHandler.sendMessage(
                muFragment.mPauseHandler.obtainMessage(
                        1, geo)
            );
    }

    /**
     * マッタータの初期化：既存の編集
     *
     * @param uuid 編集対象のID
     */
    private void sendEditMutterInit(String uuid) {

        // Unlike the pin editor, no edit mode is passed; only the id travels, and it is null when
        // the extra is missing.
        muFragment.mPauseHandler.sendMessage(
                muFragment.mPauseHandler.obtainMessage(
                        2, uuid)
            );
    }


    /**
     * マッピング編集に変更する
     */
    private void showEdit()
    {
        // replace removes whatever fragment is in R.id.mapping_edit before adding the pin editor.
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // 編集Fragmentの切り替え
        ft.replace(R.id.mapping_edit, meFragment, FRAGMENT_TAG_EDIT);
        ft.commit();
    }

    /**
     * 編集の初期化
     */
    private boolean setMappingInit()
    {
        // Stays false unless the request is 1 to 4, and false makes onCreate finish.
        boolean result = false;

        TextView headerTitle = null;

        // 各種パラメータの取得
        Intent intent = getIntent();
        // A missing intent or missing extras also leave the result false.
        if (intent != null) {
            Bundle param = intent.getExtras();
            if (param != null) {

                // ヘッダーの取得
                headerTitle = (TextView) findViewById(R.id.header_title);

                // getInt gives 0 when the key is absent, which falls to the default branch.
                int request = param.getInt("mapping.request");
                switch (request) {
                    case 1:
                        // 画鋲新規登録の初期化
                        headerTitle.setText(R.string.mapping_editor_header_title);

                        // 編集に切替え
                        showEdit();

                        long lat = 0;
                        long lon = 0;
                        // getLong returns 0 for a missing key, so an absent point becomes
                        // GeoPoint(0, 0) rather than an error.
                        lat = param.getLong("mapping.lat");
                        lon = param.getLong("mapping.lon");
                        {
                            GeoPoint geo = new GeoPoint(lat, lon);
                            sendNewMappingInit(geo);
                        }

                        result = true;
                        break;
                    case 2:
                        // 画鋲編集の初期化
                        headerTitle.setText(R.string.mapping_editor_header_title);

                        // 編集に切替え
                        showEdit();

                        // A missing reason defaults to 0 and a missing id to null; both are
                        // forwarded without checks.
                        int mode = param.getInt("mapping.edit_reason", 0);
                        String mappingId = param.getString("mapping.edit_id");

                        sendEditMappingInit(mode, mappingId);

                        result = true;
                        break;
                    case 3:
                        // （つぶやき）新規登録の初期化
                        headerTitle.setText(R.string.mutter_editor_header_title);

                        // マッタータに切替
                        showMutter();

                        // lat and lon were declared in case 1 and share the switch block's scope,
                        // so case 3 only reassigns them.
                        lat = 0;
                        lon = 0;
                        lat = param.getLong("mapping.lat");
                        lon = param.getLong("mapping.lon");
                        {
                            GeoPoint geo = new GeoPoint(lat, lon);
                            sendNewMutterInit(geo);
                        }

                        result = true;
                        break;
                    case 4:
                        // （つぶやき）編集の初期化
                        headerTitle.setText(R.string.mutter_editor_header_title);

                        // マッタータに切替
                        showMutter();

                        // mappingId likewise reuses the variable declared in case 2.
                        mappingId = param.getString("mapping.edit_id");

                        sendEditMutterInit(mappingId);


                        result = true;
                        break;
                    default:
                        break;
                }
            }
        }

        return result;
    }

    // マッタータに変更する
    private void showMutter()
    {
        // Uses the same container and tag as showEdit, so the mutter editor takes the place of any
        // pin editor there.
        FragmentTransaction ft = mFragmentMng.beginTransaction();

        // マッタータFragmentの切り替え
        ft.replace(R.id.mapping_edit, muFragment, FRAGMENT_TAG_EDIT);
        ft.commit();
    }


}
