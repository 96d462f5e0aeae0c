/*
 * Runs a map screen where the user writes a "mutter" entry at a map point, either as a new entry
 * or by editing an existing one. The host drives it through mPauseHandler messages.
 * REQ_INIT_MUTTER_NEW carries a GeoPoint and REQ_INIT_MUTTER_EDIT carries a mapping id String;
 * each fills the static sMutterInfo, refreshes the views and then queues REQ_INIT_FINISH, which
 * either closes the activity or tells listeners where to clip the map. Map taps set or clear the
 * static sClipPoint. The send button hands a new SMMAPPINGINFO to the MappingModel singleton, and
 * mObserver, registered from onAttach to onDetach, turns the insert and update results back into
 * OSV_EVENT messages that dismiss the progress dialog and toast or notify listeners.
 */
package jp.co.elbelio.smsfv.aa.mapping.mutter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingMutterIconDialog;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MutterItem;
import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * つぶやき登録画面です
 */
public class MappingMutterFragment extends Fragment {

    //########################################
    // 1.privte i/f
    //########################################
    /**
     * 新規つぶやき登録
     */
    public static final int REQ_INIT_MUTTER_NEW     = 1;

    /**
     * つぶやき編集
     */
    public static final int REQ_INIT_MUTTER_EDIT    = 2;

    /**
     * 地図長押し
     */
    public static final int REQ_LONG_TAP_PLACE      = 3;

    /**
     * 地図シングルタップ
     */
    public static final int REQ_SINGLE_TAP_PLACE    = 4;

    /**
     * 初期化処理終了
     */
    public static final int REQ_INIT_FINISH         = 5;

    /**
     * Names the background thread that loads an existing entry for editing; it only labels the
     * thread.
     */
    private static final String THREAD_INIT_PRC = "mapping.init.process";

    /**
     * 初期化結果
     */
    public static final int INIT_RESULT_OK   = 0;

    /**
     * 初期化結果
     */
    public static final int INIT_RESULT_NG   = -1;

    //########################################
    // 2.constatnts
    //########################################
    /**
     * OsvEvent 挿入完了
     */
    public static final int OSV_EVENT_INSERT    = 10;

    /**
     * OsvEvent 更新完了
     */
    public static final int OSV_EVENT_UPDATE    = 11;

    /**
     * mapping icon dialog tag
     */
    private static final String DIALOG_TAG_ICON = "mapping.dialog.icon";

    /**
     * progress dialog tag
     */
    private static final String DIALOG_PROGRESS = "mapping.dialog.init";

    //########################################
    // 3.members
    //########################################
    /**
     * Mapping Mutter Info
     */
    private static SMMAPPINGINFO sMutterInfo = new SMMAPPINGINFO();

    /**
     * 低解像度ClipPOint
     */
    private static GeoPoint sClipPoint = null;
    /**
     * Icon View
     */
    private ImageView mIconView = null;
    /**
     * View Category
     */
    private TextView mPresentText = null;
    /**
     * Editor
     */
    private EditText mMutterEdit = null;
    /**
     * icon button
     */
    private Button mIconBtn = null;

    /**
     * event adapter
     */
    private MappingMutterEventAdapter mEventAdapter =
        new MappingMutterEventAdapter();

    /**
     * Chooses between an update and an insert in sendMutter, and disables the icon button after an
     * edit load. processMessage sets it before calling initNewMutter or initEditMutter, so the
     * runnable posted by the edit thread already sees true.
     */
    private boolean mIsEdit = false;

    /**
     * handler for post
     */
    private Handler mHandler = null;

    /**
     * 画面内メッセージ処理ハンドラ
     */
    public final NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Each request carries its payload in obj and any result code in arg1. The payload is a
        // GeoPoint for a new entry or a long tap, and a mapping id String for an edit.
        @Override
        protected void processMessage(Activity activity, Message msg) {
            switch (msg.what) {
                case REQ_INIT_MUTTER_NEW:
                    //新規登録画面の初期化
                    mIsEdit = false;
                    initNewMutter(msg.obj);
                    break;
                case REQ_INIT_MUTTER_EDIT:
                    //編集画面の初期化
                    mIsEdit = true;
                    initEditMutter(msg.obj);
                    break;
                case REQ_LONG_TAP_PLACE:
                    //map長押し
                    if ((null != msg.obj) && (msg.obj instanceof GeoPoint)) {
                        // A new GeoPoint built from the tapped point becomes the position used on
                        // send; an obj of any other type leaves the clip point as it was.
                        sClipPoint = new GeoPoint((GeoPoint) msg.obj);

                        updateClipPoint();
                    }
                    break;
                case REQ_SINGLE_TAP_PLACE:
                    //map short tap
                    if (null != msg.obj) {
                        // Any non-null payload clears the long-tap point, so updateClipPoint falls
                        // back to the entry's own coordinates.
                        sClipPoint = null;

                        updateClipPoint();
                    }
                    break;
                case REQ_INIT_FINISH:
                    //マッピング画面の初期化処理完了
                    initProcessFinish(msg.arg1);
                    break;
                case OSV_EVENT_INSERT:
                    // The model's error code arrives in obj; anything that is not a StringBuilder
                    // is passed on as an empty string.
                    if (null != msg.obj && (msg.obj instanceof StringBuilder)) {
                        observEventInsert(msg.arg1, ((StringBuilder)msg.obj).toString());
                    } else {
                        observEventInsert(msg.arg1, "");
                    }
                    break;
                case OSV_EVENT_UPDATE:
                    if (null != msg.obj && (msg.obj instanceof StringBuilder)) {
                        observEventUpdate(msg.arg1, ((StringBuilder)msg.obj).toString());
                    } else {
                        observEventUpdate(msg.arg1, "");
                    }
                    break;
                default:
            }
        }
    };

    /**
     * mapping model observer
     */
    private MappingModel.MappingObserver mObserver = new MappingModel.MappingObserver() {
        @Override
        public void update(MappingModel target, MappingModel.Event event) {
            // List results are handled here directly. Insert and update results are re-sent to
            // mPauseHandler with the result in arg1 and the error code in obj, so the UI work
            // happens in processMessage.
            MappingModel.ReqType type = event.getReqType();
            if (MappingModel.ReqType.MAPPING_LIST.equals(type)) {
                // Icons are redrawn only when getScaleMeter() is 50 or less; at a larger value a
                // finished list request changes nothing here. Display setting 0 hides the icons,
                // any other value refreshes the list, and both cases then call updateAllUdi.
                if (50 >= MappingUtil.getScaleMeter()) {
                    if (MappingSetting.getMappingDisp() == 0) {
                        MapDesignManager.getInstance().hideMappingIcon();
                    } else {
                        MapDesignManager.getInstance().refleshMappingIconList();
                    }
                    MapDesignManager.getInstance().updateAllUdi();
                }

            } else if (MappingModel.ReqType.MAPPING_INSERT.equals(type)) {

                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(OSV_EVENT_INSERT, event.getResult(), 0, event.getErrCode()));
            } else if (MappingModel.ReqType.MAPPING_UPDATE.equals(type)) {

                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(OSV_EVENT_UPDATE, event.getResult(), 0, event.getErrCode()));
            }
        }
    };

    //########################################
    // control lifecycle
    //########################################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the main looper because the edit loading thread posts its view updates through
        // this handler. onCreate must therefore run before any edit init request arrives.
        mHandler = new Handler(getActivity().getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // init creates every view field and click listener. The init and map messages use these
        // views, so they must only arrive after this returns.
        return init(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler receives the activity on resume and is paused in onPause; processMessage is
        // given that activity.
        mPauseHandler.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registration lasts from onAttach to onDetach, so insert and update results from the
        // model reach this fragment only while it is attached.
        MappingModel.getInstance().addObserver(mObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MappingModel.getInstance().deleteObserver(mObserver);
    }

    //########################################
    // public methods
    //########################################
    /**
     * つぶやき登録画面リスナの設定をします。
     * @param listener MappingMutterEventListener
     */
    public void addEventListener(MappingMutterEventListener listener) {
        // Listeners are kept by mEventAdapter, which this fragment calls with initClipPlace,
        // onCompleteRegister and onFinishEdit.
        mEventAdapter.addEventListener(listener);
    }

    /**
     * @param listener　マッピング編集画面リスナ
     */
    public void removeEventListener(MappingMutterEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    //########################################
    // internal
    //########################################
    /**
     * initialize
     * @param inflater LayoutInflator
     * @param container ViewGroup
     * @return View
     */
    private View init(LayoutInflater inflater,
                        @Nullable ViewGroup container) {
        // Inflated without attaching to the container; the returned view is what onCreateView
        // hands back.
        View view = inflater.inflate(R.layout.mapping_fragment_mutter, container, false);

        // Touch無効化
        view.findViewById(R.id.edit_field_background).setOnClickListener(null);

        // 送信ボタン
        final Button sendBtn = (Button) view.findViewById(R.id.mutter_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(sendBtn);
                // sendMutter only starts the request; its outcome comes back later through
                // mObserver.
                sendMutter();
            }
        });

        // マッピングアイコン
        mIconView = (ImageView) view.findViewById(R.id.setting_view).findViewById(R.id.icon_view);

        mIconBtn = (Button) view.findViewById(R.id.icon_btn);
        mIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(mIconBtn);
                // Each tap builds a new dialog. Picking an item calls setMutterModeView with that
                // item's mode id, which changes the image and also stores the mode in sMutterInfo.
                MappingMutterIconDialog dialog =
                        MappingMutterIconDialog.newInstance(getActivity().getApplicationContext());

                dialog.addListener(new MappingMutterIconDialog.MappingMutterDialogListener() {

                    @Override
                    public void onClickMutterList(int position, MutterItem item) {
                        // つぶやきアイコン更新
                        setMutterModeView(item.getModeId());
                    }
                });

                dialog.show(getFragmentManager(), MappingMutterFragment.DIALOG_TAG_ICON);
            }
        });

        // 公開範囲
        mPresentText = (TextView) view.findViewById(R.id.setting_view).findViewById(R.id.present_text);

        mMutterEdit = (EditText) view.findViewById(R.id.mutter_comment);

        return view;
    }

    /**
     * つぶやき登録画面の初期化をします。
     * <p>登録画面用のマップ設定も行います</p>
     * @param obj マッピング情報
     */
    private void initNewMutter(Object obj) {

        // Both fields are static and outlive a single screen, so they are reset here so that
        // nothing from an earlier entry leaks into a new one.
        sMutterInfo = new SMMAPPINGINFO();
        sClipPoint = null;
        // Without a GeoPoint, init ends with INIT_RESULT_NG; initProcessFinish then shows an error
        // and finishes the activity.
        if ((null != obj) && (obj instanceof GeoPoint)) {
            // Fills the coordinates and parcel fields first, because the clip point and the views
            // are both built from sMutterInfo.
            setGeoPoint((GeoPoint) obj);

            updateClipPoint();
            updateMutterInfo();

            // Completion is queued as a message rather than called directly, matching the edit
            // path. No progress dialog is started on this path, and stopProgress only dismisses
            // one if it finds one under its tag.
            mPauseHandler.sendMessage(
                    mPauseHandler.obtainMessage(
                                    REQ_INIT_FINISH,
                                    INIT_RESULT_OK,
                                    0));
        } else {
            LogUtil.log(Log.INFO, "bad param");
            mPauseHandler.sendMessage(
                    mPauseHandler.obtainMessage(
                                    REQ_INIT_FINISH,
                                    INIT_RESULT_NG,
                                    0));

        }
    }
    /**
     * つぶやき編集画面の初期化をします。
     * @param obj マッピング情報
     */
    private void initEditMutter(final Object obj) {

        // The overridden run() does the lookup once and then the thread ends.
        HandlerThread initProcessThread = new HandlerThread(MappingMutterFragment.THREAD_INIT_PRC) {
                    @Override
                    public void run() {
                        if ((null != obj) && (obj instanceof String)) {
                            String mappingId = (String) obj;
                            // getMappingInfo fills data and returns a success flag; only when it
                            // returns true is the static entry replaced with one built from data.
                            SMMAPPINGSRCHRES data = new SMMAPPINGSRCHRES();
                            // 詳細情報取得
                            if (MappingModel.getInstance().getMappingInfo(mappingId, data)) {
                                sClipPoint = null;
                                sMutterInfo = new SMMAPPINGINFO(data);

                                // This code runs on the background thread, so the view changes are
                                // posted to mHandler's main looper.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        // mIsEdit was set to true before this thread started, so
                                        // this branch runs on every successful edit load.
                                        if (mIsEdit) {
                                            //編集時はアイコン変更NOP
                                            mIconBtn.setClickable(false);

                                            //変更btnにもアイコンImageが表示されているためnullをセット
                                            mIconBtn.setText(null);
                                        }
                                        // Shows the loaded mode icon, the public setting and the
                                        // stored text.
                                        updateMutterInfo();

                                        mPauseHandler.sendMessage(
                                                mPauseHandler.obtainMessage(
                                                                REQ_INIT_FINISH,
                                                                INIT_RESULT_OK,
                                                                0));

                                    }
                                });
                            } else {
                                //つぶやき詳細データ取得失敗
                                LogUtil.log(Log.INFO, "bad param");
                                // The failure result is sent to mPauseHandler straight from this
                                // thread; initProcessFinish then stops the progress dialog and
                                // finishes the activity.
                                mPauseHandler.sendMessage(
                                        mPauseHandler.obtainMessage(
                                                        REQ_INIT_FINISH,
                                                        INIT_RESULT_NG,
                                                            0));
                            }
                        } else {
                            LogUtil.log(Log.INFO, "bad param");
                            mPauseHandler.sendMessage(
                                    mPauseHandler.obtainMessage(
                                                    REQ_INIT_FINISH,
                                                    INIT_RESULT_NG,
                                                    0));
                        }
                    }
                };
        //初期化プログレス開始
        startProgress();

        // startProgress runs before the thread starts, so the dialog is already shown before any
        // REQ_INIT_FINISH from this thread can be handled.
        initProcessThread.start();
    }

    /**
     * つぶやき登録画面初期化完了をします。
     * <p>引数にもとづいて処理結果の表示やマップ設定・リスナ通知を行います</p>
     * @param result 初期化結果
     */
    private void initProcessFinish(int result) {
        //初期化プログレス終了
        stopProgress();

        // INIT_RESULT_NG ends the screen with a long toast; any other result tells listeners the
        // place to clip.
        if (INIT_RESULT_NG == result) {
            // 失敗
            Toast.makeText(
                    getActivity(),
                    getActivity().getApplicationContext().getResources().getString(
                            R.string.mapping_error_init),
                            Toast.LENGTH_LONG).show();
            // finish() closes the whole host activity, not only this fragment.
            getActivity().finish();
        } else {
            // Turns the stored degrees back into GeoPoint units by multiplying by 1024 and by 3600
            // and truncating to long. For example, latitude 1.0 becomes 3686400.
            mEventAdapter.initClipPlace(new GeoPoint(
                    (long) (sMutterInfo.dLatitude * 1024.0 * 3600.0),
                    (long) (sMutterInfo.dLongitude * 1024.0 * 3600.0)));
        }
    }

    /**
     * つぶやきを登録します.
     */
    private void sendMutter() {

        // When CommonUtil.isNullString reports the text as null or empty, only a warning is shown:
        // nothing is sent and sMutterInfo is left unchanged.
        if (CommonUtil.isNullString(mMutterEdit.getEditableText().toString())) {
            showToast(R.string.mapping_warn_judge_tubuyaki, Toast.LENGTH_LONG);
        } else {

            // Every send sets the genre to 9 and the access flag to 1, and takes the text from the
            // editor, overwriting any loaded values.
            sMutterInfo.iGenre      = 9;
            sMutterInfo.strText     = mMutterEdit.getEditableText().toString();
            sMutterInfo.iAccessFlg  = 1;

            // A long-tap point overrides the stored coordinates and parcel fields; without one,
            // the entry keeps the position set at init.
            if (null != sClipPoint) {

                setGeoPoint(sClipPoint);
            }

            //つくやき登録開始
            startProgress();

            // The model gets a new SMMAPPINGINFO built from sMutterInfo. The result returns
            // through mObserver as OSV_EVENT_UPDATE or OSV_EVENT_INSERT, and that handling
            // dismisses the progress dialog started above.
            if (mIsEdit) {
                MappingModel.getInstance()
                    .requestMapping(MappingModel.ReqType.MAPPING_UPDATE, new SMMAPPINGINFO(sMutterInfo));
            } else {
                MappingModel.getInstance()
                    .requestMapping(MappingModel.ReqType.MAPPING_INSERT, new SMMAPPINGINFO(sMutterInfo));
            }
        }
    }

    /**
     * BLL と OSV のGeoPointを設定して保持します
     * @param geo　GeoPoint
     */
    private void setGeoPoint(GeoPoint geo) {
        // A null point leaves the entry unchanged.
        if (null != geo) {
            // Divides the GeoPoint values by 1024 and then by 3600; for example, 3686400 becomes
            // 1.0. This is the inverse of the scaling used when a GeoPoint is rebuilt from
            // sMutterInfo, although the long cast there drops any fraction.
            sMutterInfo.dLatitude   = geo.getLatitudeInWgs84() / 1024.0 / 3600.0;
            sMutterInfo.dLongitude  = geo.getLongitudeInWgs84() / 1024.0 / 3600.0;

            SMPARCEL pcl = new SMPARCEL();
            // The converter receives the degrees times 3600. Only a return of 0 copies the parcel
            // id and the truncated dX and dY; otherwise the previous parcel fields stay as they
            // were.
            if (0 == ApiSet.GC_DM_ChangeLatLonToParcelID(
                            sMutterInfo.dLatitude * 3600.0,
                            sMutterInfo.dLongitude * 3600.0,
                            1,
                            pcl)) {

                sMutterInfo.lParcelId   = pcl.lParcelId;
                sMutterInfo.iX          = (int)pcl.dX;
                sMutterInfo.iY          = (int)pcl.dY;
            }
        }
    }

    /**
     * 高解像度アイコンを表示します
     */
    private void updateClipPoint() {
        // A long-tap point takes priority. Otherwise the clip goes to the entry's own position,
        // rebuilt with the same 1024 × 3600 scaling, and both branches finish with updateAllUdi.
        if (null != sClipPoint) {
            MapDesignManager.getInstance().setClipPoint(sClipPoint);
            MapDesignManager.getInstance().updateAllUdi();
        } else {
            GeoPoint geo = new GeoPoint(
                    (long) (sMutterInfo.dLatitude  * 1024.0 * 3600.0),
                    (long) (sMutterInfo.dLongitude * 1024.0 * 3600.0));

            //高解像度POIアイコンをクリッククリッピング対象ONにする
            MapDesignManager.getInstance().setClipPoint(geo);
            MapDesignManager.getInstance().updateAllUdi();
        }
    }

    /**
     * つぶやき登録画面 公開範囲の表示をします。
     */
    private void setPresentModeView() {
        // 公開範囲設定を公開に設定
        mPresentText.setText(
                getActivity().getApplicationContext().getResources().getString(
                        R.string.mapping_present_public));
    }

    /**
     * つぶやき登録画面 P修正種別表示を行います。
     * @param mode マッピング修正種別
     */
    private void setMutterModeView(int mode) {

        // Modes 0 to 4 each select their own drawable. Any other value returns before iMode is
        // written, so both the image and the stored mode stay as they were.
        switch (mode) {

            case 0:
                mIconView.setImageDrawable(
                        getActivity().getApplicationContext().getResources().getDrawable(
                                R.drawable.icon_genre_mutter_0));
                break;

            case 1:
                mIconView.setImageDrawable(
                        getActivity().getApplicationContext().getResources().getDrawable(
                                R.drawable.icon_genre_mutter_1));
                break;

            case 2:
                mIconView.setImageDrawable(
                        getActivity().getApplicationContext().getResources().getDrawable(
                                R.drawable.icon_genre_mutter_2));
                break;
            case 3:
                mIconView.setImageDrawable(
                        getActivity().getApplicationContext().getResources().getDrawable(
                                R.drawable.icon_genre_mutter_3));
                break;
            case 4:
                mIconView.setImageDrawable(
                        getActivity().getApplicationContext().getResources().getDrawable(
                                R.drawable.icon_genre_mutter_4));
                break;
            default:
                //非想定
                return;
        }

        // Written only after one of the five known modes has been drawn.
        sMutterInfo.iMode = mode;
    }

    /**
     * つぶやき登録画面 登録情報の表示更新をします。
     */
    private void updateMutterInfo() {

        // Uses the stored mode, so a loaded entry whose mode is outside 0 to 4 leaves the icon
        // unchanged.
        setMutterModeView(sMutterInfo.iMode);
        // The present text is set to the public string every time, whatever the loaded entry
        // holds.
        setPresentModeView();

        // Replaces anything already typed in the editor with the stored text.
        mMutterEdit.setText(sMutterInfo.strText);
    }

    /**
     * つぶやき登録画面 PROGRESS開始をします。
     */
    private void startProgress() {
        // progress start.
        WaitProgressDialog progressDialog = WaitProgressDialog.newInstance();
        // Each call shows a new dialog under DIALOG_PROGRESS, while stopProgress looks up and
        // dismisses only the one found under that tag.
        progressDialog.show(getActivity().getSupportFragmentManager(),
                DIALOG_PROGRESS);
    }
    /**
     * つぶやき登録画面 PROGRESS終了をします。
     */
    private void stopProgress() {
        // progress stop
        DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(DIALOG_PROGRESS);
        // When no dialog is registered under the tag, there is nothing to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * つぶやき挿入完了イベント受信をします。
     * @param result 更新結果
     */
    private void observEventInsert(int result, String errorCode) {
        //登録処理進捗停止
        stopProgress();

        // Result -3 shows the offline message. Result 0 tells listeners where the new entry sits
        // and shows success. Any other value shows the model's error code text if there is one,
        // and otherwise the generic insert failure.
        switch (result) {
            case -3:
                showToast(R.string.mapping_error_offline, Toast.LENGTH_LONG);
                break;

            case 0:
                // 登録処理提示メッセージ表示
                mEventAdapter.onCompleteRegister(
                        new GeoPoint(
                                (long) (sMutterInfo.dLatitude * 1024.0 * 3600.0),
                                (long) (sMutterInfo.dLongitude * 1024.0 * 3600.0)));

                showToast(R.string.mapping_success_insert_mapping, Toast.LENGTH_LONG);
                break;
            default:
                if (CommonUtil.isNullString(errorCode)) {
                    showToast(R.string.mapping_failed_insert_mapping, Toast.LENGTH_LONG);
                } else {
                    // The error code string is shown as the toast text exactly as received.
                    showToast(errorCode, Toast.LENGTH_LONG);
                }
        }
    }

    /**
     * つぶやき更新完了イベント受信をします。
     * @param result 更新結果
     */
    private void observEventUpdate(int result, String errorCode) {
        //更新処理進捗停止
        stopProgress();

        // Uses the same result codes as insert, but success calls onFinishEdit instead, and the
        // fallback failure text is the update message.
        switch (result) {
            case -3:
                showToast(R.string.mapping_error_offline, Toast.LENGTH_LONG);
                break;

            case 0:
                // 更新完了提示メッセージ表示
                mEventAdapter.onFinishEdit(
                        new GeoPoint(
                                (long) (sMutterInfo.dLatitude * 1024.0 * 3600.0),
                                (long) (sMutterInfo.dLongitude * 1024.0 * 3600.0)));

                showToast(R.string.mapping_success_insert_mapping, Toast.LENGTH_LONG);
                break;
            default:
                if (CommonUtil.isNullString(errorCode)) {
                    showToast(R.string.mapping_failed_update_mapping, Toast.LENGTH_LONG);
                } else {
                    showToast(errorCode, Toast.LENGTH_LONG);
                }
        }
    }

    /**
     * トースト表示
     * @param stringResId 表示しメッセージのリソースID
     * @param length 表示時間(Toast.LENGTH_LONG、Toast.LENGTH_SHORT)
     */
    private void showToast(int stringResId, int length) {

        // Results can arrive through messages after the fragment has lost its activity;
        // getActivity() then returns null and the toast is skipped.
        if (null != getActivity()) {
            Toast.makeText(
                    getActivity(),
                    getActivity().getApplicationContext().getResources().getString(stringResId),
                    length).show();
        }
    }
    private void showToast(String message, int length) {

        // Same null-activity check as the resource-id overload, for text that is already a String.
        if (null != getActivity()) {
            Toast.makeText(getActivity(), message, length).show();
        }
    }
}
