/*
 * Runs a form for creating a new mapping entry at a map position or editing an existing one, and
 * submits it through MappingModel. Requests arrive as messages on mPauseHandler. A new or edit
 * request starts a background thread that loads groups or the stored entry and its picture into
 * static state, then posts a runnable to the main thread that fills the views and reports
 * REQ_INIT_FINISH. Genre, audience, reason, comment and picture choices write into the static
 * sMappingInfo, and map taps move sClipPoint. On send, MappingModel's observer result returns as
 * OSV_EVENT_INSERT or OSV_EVENT_UPDATE, which closes the progress dialog and notifies listeners.
 */
package jp.co.elbelio.smsfv.aa.mapping.edit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMGROUP;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.mapping.dialog.GenreItem;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingGenreMainDialog;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingGenreSubDialog;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingPictureEditConfirmDialog;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingPresentDialog;
import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingSetting;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * Must be hosted by a FragmentActivity, because startProgress and stopProgress use
 * getActivity().getSupportFragmentManager().
 */
public class MappingEditorFragment extends Fragment {

    /**
     * Carried in arg1 of REQ_INIT_FINISH; INIT_RESULT_NG makes initProcessFinish show a toast and
     * finish the activity.
     */
    public static final int INIT_RESULT_OK = 0;
    public static final int INIT_RESULT_NG = -1;

    /**
     * Used as the edit reason passed to initEditMapping and as arg2 of REQ_INIT_FINISH, where
     * RESON_NETWORK selects the offline toast instead of the generic init error.
     */
    public static final int RESON_INIT    = 0;
    public static final int RESON_NETWORK = 1;

    /**
     * Message codes handled by mPauseHandler; the camera and gallery results carry the request
     * code in arg1 and the result code in arg2.
     */
    public static final int REQ_INITIALIZE_NEW_MAPPING  = 1;
    public static final int REQ_INITIALIZE_EDIT_MAPPING = 2;
    public static final int REQ_LONG_TAP_PLACE          = 3;
    public static final int REQ_SINGLE_TAP_PLACE        = 4;
    public static final int REQ_RESULT_CAMERA           = 5;
    public static final int REQ_RESULT_GALLERY          = 6;
    public static final int REQ_INIT_FINISH             = 7;

    /**
     * Sent by mObserver with the MappingModel result in arg1 and the error object in obj.
     */
    public static final int OSV_EVENT_INSERT            = 10;
    public static final int OSV_EVENT_UPDATE            = 11;

    private static final String THREAD_INIT_PRC = "mapping.init.process";

    /**
     * DIALOG_PROGRESS is the tag stopProgress looks up to dismiss the wait dialog.
     */
    private static final String DIALOG_TAG_GENRE_MAIN         = "mapping.dialog.genre.main";
    private static final String DIALOG_TAG_GENRE_SUB          = "mapping.dialog.genre.sub";
    private static final String DIALOG_TAG_PICT_EDIT_CONFIRM  = "mapping.dialog.pict.edit.confirm";
    private static final String DIALOG_PROGRESS               = "mapping.dialog.init";

    /**
     * Upper bound on the number of groups requested by getGroupList.
     */
    private static final int SEARCH_GROUP_MAX            = 100;

    /**
     * Tell the confirm dialog which picture button opened it; the yes-listener switches on these
     * values.
     */
    public static final int BTN_TAKE_PICT   = 0;
    public static final int BTN_SELECT_IMG  = 1;
    public static final int BTN_DELETE_PICT = 2;

    /**
     * Both codes fit in 16 bits, so they still match after the requestCode & 0xFFFF mask in the
     * result handlers.
     */
    public static final int REQUEST_CODE_MAPPING_CAMERA  = 0x0111;
    public static final int REQUEST_CODE_MAPPING_GALLERY = 0x0112;

    /**
     * Static, so these outlive one fragment instance and are shared by all instances;
     * initNewMapping and initEditMapping reset the picture paths. sPictureUri is the Uri the
     * camera writes to or the gallery returned.
     */
    private static Uri sPictureUri      = null;
    /**
     * Local copy of the picture already stored with an edited entry; null for a new entry or for
     * an entry without a picture.
     */
    private static String sPictureOrgPath = null;
    /**
     * Path of a picture chosen in this session; non-null only after a camera or gallery picture
     * was saved to the image directory.
     */
    private static String sPicturePath    = null;

    /**
     * Entry under construction; the dialogs and buttons write into it and sendMapping sends a new
     * SMMAPPINGINFO built from it.
     */
    private static SMMAPPINGINFO sMappingInfo = new SMMAPPINGINFO();

    /**
     * Position picked by a long tap; null means the entry's own latitude and longitude is used for
     * the clip point and for sending.
     */
    private static GeoPoint sClipPoint = null;
    /**
     * Audience rows: selectPresent treats index 0 as secret, index 1 as public, and every higher
     * index as a group whose id is sent.
     */
    private static List<SMGROUP> sListItem = new ArrayList<SMGROUP>();

    /**
     * Genre id given to each new entry; sendMapping stores the last sent genre here unless it is
     * 10.
     */
    private static int sDefaultGenre = MappingGenre.GENRE_ACCIDENT;

    private MappingEditorEventAdapter mEventAdapter = new MappingEditorEventAdapter();

    /**
     * True while an existing entry is edited; set when the request is handled and again by the
     * runnable on the main thread.
     */
    private boolean mIsEdit = false;

    /**
     * Texts for edit reasons; a cause value n is shown as element n - 1.
     */
    private String[] mReasonArray = null;

    private View      mLayoutView       = null;
    private ImageView mImageView        = null;
    private TextView  mCommentEdit      = null;

    private Button   mSubGenreBtn       = null;
    private TextView mSubGenreTitle     = null;
    private ImageView mSubGenreImage    = null;
    private TextView mSubGenreText      = null;

    private Button   mMainGenreBtn      = null;
    private ImageView mMainGenreImage   = null;
    private TextView mMainGenreText     = null;

    private TextView mPresentTitle      = null;
    private Button   mPresentBtn        = null;
    private TextView mPresentText       = null;

    private TextView mReasonTitle       = null;
    private TextView mReasonText        = null;

    private Button  mPictDeleteBtn      = null;

    /**
     * Non-null while a confirm dialog is open, so each picture button opens at most one dialog at
     * a time.
     */
    private MappingPictureEditConfirmDialog mMappingPictureEditConfirmDialog = null;

    /**
     * Bound to the main looper in onCreate; the background init threads post their view work
     * through it.
     */
    private Handler mHandler = null;

    /**
     * Processes requests with the activity handed over in onResume; onPause pauses it.
     */
    public final NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(Activity activity, Message msg) {
            switch (msg.what) {
            case REQ_INITIALIZE_NEW_MAPPING:
                mIsEdit = false;
                initNewMapping(msg.obj);
                break;
            case REQ_INITIALIZE_EDIT_MAPPING:
                mIsEdit = true;
                initEditMapping(msg.arg1, msg.obj);
                break;
            case REQ_LONG_TAP_PLACE:
                // Copies the point so that later changes to the sender's object do not move the
                // clip point.
                if(msg.obj != null && msg.obj instanceof GeoPoint) {
                    sClipPoint = new GeoPoint((GeoPoint)msg.obj);
                    updateClipPoint();
                }
                break;
            case REQ_SINGLE_TAP_PLACE:
                // Any non-null object clears the long-tap point, so updateClipPoint falls back to
                // the entry's own position.
                if(msg.obj != null) {
                    sClipPoint = null;
                    updateClipPoint();
                }
                break;
            case REQ_RESULT_CAMERA:
                // The camera result carries no Intent; activityResultCamera reads the picture
                // through sPictureUri, which startCamera set.
                activityResultCamera(msg.arg1, msg.arg2, null);
                break;
            case REQ_RESULT_GALLERY:
                activityResultGallery(msg.arg1, msg.arg2, msg.obj);
                break;
            case REQ_INIT_FINISH:
                initProcessFinish(msg.arg1, msg.arg2);
                break;
            case OSV_EVENT_INSERT:
                // The error text arrives as a StringBuilder; anything else becomes an empty
                // message, which selects the default failure string.
                if(msg.obj != null && msg.obj instanceof StringBuilder) {
                    observEventInsert(msg.arg1, ((StringBuilder)msg.obj).toString());
                } else {
                    observEventInsert(msg.arg1, "");
                }
                break;
            case OSV_EVENT_UPDATE:
                if (msg.obj != null && msg.obj instanceof StringBuilder) {
                    observEventUpdate(msg.arg1, ((StringBuilder)msg.obj).toString());
                } else {
                    observEventUpdate(msg.arg1, "");
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * MappingModel callback. Insert and update results are passed through mPauseHandler so they
     * are handled on its terms, while list results are applied to the map at once.
     */
    private MappingModel.MappingObserver mObserver
            = new MappingModel.MappingObserver() {
        @Override
        public void update(final MappingModel target, final MappingModel.Event event) {
            if(target == null || event == null) {
                return;
            }
            MappingModel.ReqType type = event.getReqType();
            if(MappingModel.ReqType.MAPPING_LIST.equals(type)) {
                // Icons are touched only when MappingUtil.getScaleMeter() is 50 or less; a display
                // setting of 0 hides them instead of refreshing them.
                if(50 >= MappingUtil.getScaleMeter()) {
                    if (0 == MappingSetting.getMappingDisp()) {
                        MapDesignManager.getInstance().hideMappingIcon();
                    } else {
                        MapDesignManager.getInstance().refleshMappingIconList();
                    }
                    MapDesignManager.getInstance().updateAllUdi();
                }
            } else if(MappingModel.ReqType.MAPPING_INSERT.equals(type)) {
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(OSV_EVENT_INSERT,
                        event.getResult(), 0, event.getErrCode()));
            } else if(MappingModel.ReqType.MAPPING_UPDATE.equals(type)) {
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(OSV_EVENT_UPDATE,
                        event.getResult(), 0, event.getErrCode()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(getActivity().getMainLooper());

        // Loaded once per instance; selectReasonMode and updateEditField check causes against its
        // length.
        mReasonArray = getActivity().getApplicationContext().getResources().getStringArray(R.array.mapping_edit_reason_items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        return init(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces a default genre of -1 with genre id 1 before any new entry is built.
        if(sDefaultGenre == -1) {
            sDefaultGenre = 1;
        }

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

        // Observer registration follows attach and detach, so insert and update results that
        // arrive while detached are not received.
        MappingModel.getInstance().addObserver(mObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MappingModel.getInstance().deleteObserver(mObserver);
        mMappingPictureEditConfirmDialogListener = null;
        mMappingPictureEditConfirmDialog = null;
    }

    /**
     * Inflates the form, wires each button, and resets sListItem to the default audience rows. The
     * sub-genre, audience and reason rows start hidden.
     */
    private View init(LayoutInflater inflater, @Nullable ViewGroup container) {

        View view = inflater.inflate(R.layout.mapping_fragment_editor, container, false);
        mLayoutView = view;

        // 編集エリア＿静止用
        view.findViewById(R.id.edit_field_background).setOnClickListener(null);

        // 送信ボタン
        Button  sendBtn;
        sendBtn = (Button)view.findViewById(R.id.mapping_send);
        sendBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                sendMapping();
            }
        });

        // カテゴリボタン
        mMainGenreText = (TextView)((View)view.findViewById(R.id.main_category_view)).findViewById(R.id.genre_text);
        mMainGenreImage = (ImageView)((View)view.findViewById(R.id.main_category_view)).findViewById(R.id.genre_imange);
        mMainGenreBtn = (Button)view.findViewById(R.id.main_category_btn);
        mMainGenreBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(mMainGenreBtn);

                final MappingGenreMainDialog dialog = MappingGenreMainDialog.newInstance(getActivity().getApplicationContext());
                dialog.addListener(new MappingGenreMainDialog.MappingGenreMainDialogListener() {
                    @Override
                    public void onClickGenreList(int select, GenreItem item) {
                        // The main dialog supplies only the main row, so sub row 0 is used;
                        // picking the map-error row therefore starts at genre 5.
                        selectMainGenre(select, 0);
                    }
                });
                dialog.show(getFragmentManager(), DIALOG_TAG_GENRE_MAIN);
            }
        });

        // カテゴリ（サブ）ボタン
        mSubGenreTitle = (TextView) view.findViewById(R.id.sub_category_title);
        mSubGenreText = (TextView)((View)view.findViewById(R.id.sub_category_view)).findViewById(R.id.genre_text);
        mSubGenreImage = (ImageView)((View)view.findViewById(R.id.sub_category_view)).findViewById(R.id.genre_imange);
        mSubGenreBtn = (Button)view.findViewById(R.id.sub_category_btn);
        mSubGenreBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(mSubGenreBtn);

                final MappingGenreSubDialog dialog = MappingGenreSubDialog.newInstance(getActivity().getApplicationContext());
                dialog.addListener(new MappingGenreSubDialog.MappingGenreSubDialogListener() {
                    @Override
                    public void onClickGenreList(int select, GenreItem item) {
                        selectSubGenre(select);
                    }
                });
                dialog.show(getFragmentManager(), DIALOG_TAG_GENRE_SUB);
            }
        });

        // 編集理由
        mReasonTitle = (TextView)view.findViewById(R.id.reason_title);
        mReasonText = (TextView)view.findViewById(R.id.editreason_text);

        // 公開先ボタン
        mPresentTitle = (TextView)view.findViewById(R.id.present_title);
        mPresentBtn = (Button)view.findViewById(R.id.present_btn);
        mPresentText = (TextView)(view.findViewById(R.id.mapping_any_setting)).findViewById(R.id.present_text);
        // Each new view starts from the default audience rows; getGroupList later appends groups
        // after them.
        sListItem = MappingPresentDialog.getDefaultParentList(getResources());
        mPresentBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(mPresentBtn);

                MappingPresentDialog dialog;
                //ダイアログを構築し表示
                if(mIsEdit) {
                    dialog = MappingPresentDialog.newInstance(MappingPresentDialog.getDefaultParentList(getActivity().getApplicationContext().getResources()));
                } else {
                    dialog = MappingPresentDialog.newInstance(sListItem);
                }
                dialog.addListener(new MappingPresentDialog.MappingPresentDialogListener() {
                    @Override
                    public void onClickGenreList(int select, String strCircleGuid) {
                        // The chosen row index is used by selectPresent as an index into
                        // sListItem.
                        selectPresent(select);
                    }
                });
                dialog.show(getFragmentManager(), DIALOG_TAG_GENRE_SUB);
            }
        });

        // 写真 撮影ボタン
        Button pictBtn;
        pictBtn = (Button)view.findViewById(R.id.mapping_take_picture);
        pictBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only while the edited entry's stored picture is still in
                // place: a stored copy exists, no new picture replaced it, and iPictureDel is not
                // 1.
                if(!CommonUtil.isNullString(sPictureOrgPath) && CommonUtil.isNullString(sPicturePath)
                        && (1 != sMappingInfo.iPictureDel)) {
                    if(mMappingPictureEditConfirmDialog == null){
                        mMappingPictureEditConfirmDialog = MappingPictureEditConfirmDialog.newInstance(MappingEditorFragment.BTN_TAKE_PICT);
                        mMappingPictureEditConfirmDialog.setListener(mMappingPictureEditConfirmDialogListener, mMappingPictureEditConfirmDialogDetachListener);
                        mMappingPictureEditConfirmDialog.show(getFragmentManager(), DIALOG_TAG_PICT_EDIT_CONFIRM);
                    }
                } else {
                    // Kept so that activityResultCamera can find the file the camera wrote.
                    sPictureUri = startCamera();
                }
            }
        });

        // 写真 選択ボタン
        Button selectImageBtn = (Button)view.findViewById(R.id.mapping_select_image);
        selectImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same condition as the camera button: only a stored picture that is still in
                // place needs confirmation before the gallery opens.
                if(!CommonUtil.isNullString(sPictureOrgPath) && CommonUtil.isNullString(sPicturePath)
                        && (1 != sMappingInfo.iPictureDel)) {
                    if(mMappingPictureEditConfirmDialog == null){
                        mMappingPictureEditConfirmDialog = MappingPictureEditConfirmDialog.newInstance(MappingEditorFragment.BTN_SELECT_IMG);
                        mMappingPictureEditConfirmDialog.setListener(mMappingPictureEditConfirmDialogListener, mMappingPictureEditConfirmDialogDetachListener);
                        mMappingPictureEditConfirmDialog.show(getFragmentManager(), DIALOG_TAG_PICT_EDIT_CONFIRM);
                    }
                } else {
                   startGalary();
                }
            }
        });

        // 写真 削除ボタン
        mPictDeleteBtn = (Button)view.findViewById(R.id.mapping_delete_image);
        mPictDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmnUtil.doubleTapGuard(mPictDeleteBtn);

                // Deleting a still-present stored picture goes through the confirm dialog; a new
                // or absent picture is removed at once.
                if(!CommonUtil.isNullString(sPictureOrgPath) && CommonUtil.isNullString(sPicturePath)
                        && (1 != sMappingInfo.iPictureDel)) {
                    if(mMappingPictureEditConfirmDialog == null){
                        mMappingPictureEditConfirmDialog = MappingPictureEditConfirmDialog.newInstance(MappingEditorFragment.BTN_DELETE_PICT);
                        mMappingPictureEditConfirmDialog.setListener(mMappingPictureEditConfirmDialogListener, mMappingPictureEditConfirmDialogDetachListener);
                        mMappingPictureEditConfirmDialog.show(getFragmentManager(), DIALOG_TAG_PICT_EDIT_CONFIRM);
                    }
                } else {
                    deleteImage();
                }
            }
        });

        mImageView = (ImageView)view.findViewById(R.id.mapping_image);

        mCommentEdit = (TextView)view.findViewById(R.id.mapping_comment);

        // changePresentShowMode(false) also re-anchors the category rows, since the audience row
        // starts hidden.
        changeSubGenreShowMode(false);
        changePresentShowMode(false);
        changeReasonShowMode(false);

        view.findViewById(R.id.category_title).setId(R.id.category_title);
        view.findViewById(R.id.category_btn).setId(R.id.category_btn);
        view.findViewById(R.id.category_view).setId(R.id.category_view);

        view.findViewById(R.id.mapping_any_setting_title).setId(R.id.mapping_any_setting_title);
        view.findViewById(R.id.mapping_any_setting_btn).setId(R.id.mapping_any_setting_btn);
        view.findViewById(R.id.mapping_any_setting).setId(R.id.mapping_any_setting);

        view.findViewById(R.id.mapping_comment).setId(R.id.mapping_comment);

        return view;
    }

    /**
     * Re-anchors the category image and button: true puts them directly above the comment field,
     * false puts them above the audience title.
     */
    private void hideAnySetting(boolean show) {
        if(show) {
            RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams)mLayoutView.findViewById(R.id.category_view).getLayoutParams();
            editParam.addRule(RelativeLayout.ABOVE, R.id.mapping_comment);
            mLayoutView.findViewById(R.id.category_view).setLayoutParams(editParam);

            editParam = (RelativeLayout.LayoutParams)mLayoutView.findViewById(R.id.category_btn).getLayoutParams();
            editParam.addRule(RelativeLayout.ABOVE, R.id.mapping_comment);
            mLayoutView.findViewById(R.id.category_btn).setLayoutParams(editParam);

        } else {
            RelativeLayout.LayoutParams editParam = (RelativeLayout.LayoutParams)mLayoutView.findViewById(R.id.category_view).getLayoutParams();
            editParam.addRule(RelativeLayout.ABOVE, R.id.mapping_any_setting_title);
            mLayoutView.findViewById(R.id.category_view).setLayoutParams(editParam);

            editParam = (RelativeLayout.LayoutParams)mLayoutView.findViewById(R.id.category_btn).getLayoutParams();
            editParam.addRule(RelativeLayout.ABOVE, R.id.mapping_any_setting_title);
            mLayoutView.findViewById(R.id.category_btn).setLayoutParams(editParam);
        }
    }

    public void addEventListener(MappingEditorEventListener listener) {
        mEventAdapter.addEventListener(listener);
    }

    public void removeEventListener(MappingEditorEventListener listener) {
        mEventAdapter.removeEventListener(listener);
    }

    /**
     * Shows dstInfo in the views. Returns false for an unknown genre, an unknown access flag, a
     * group id not found in sListItem, or, in edit mode for a genre other than 1, a cause outside
     * 1 to mReasonArray.length.
     */
    private boolean updateEditField(SMMAPPINGINFO dstInfo) {
        boolean ret = false;

        if(dstInfo == null) {
            LogUtil.log(android.util.Log.INFO, "bad param");
            return ret;
        }

        // Genre ids map to a main row and, for 5 to 8, a sub row; for example genre 7 shows main
        // row 4 and sub row 2. Id 9 and unlisted ids fail.
        switch(dstInfo.iGenre) {
        case 1: // GEM
            setMainGenreView(0);
            changeSubGenreShowMode(false);
            break;
        case 2: // ACCIDENT
            setMainGenreView(1);
            changeSubGenreShowMode(false);
            break;
        case 3: // BRAKE
            setMainGenreView(2);
            changeSubGenreShowMode(false);
            break;
        case 4: // EVACUATION
            setMainGenreView(3);
            changeSubGenreShowMode(false);
            break;
        case 5: // MAP_STORE
            setMainGenreView(4);
            setSubGenreView(0);
            changeSubGenreShowMode(true);
            break;
        case 6: // MAP_IMPASSABLE
            setMainGenreView(4);
            setSubGenreView(1);
            changeSubGenreShowMode(true);
            break;
        case 7: // MAP_NEWROAD
            setMainGenreView(4);
            setSubGenreView(2);
            changeSubGenreShowMode(true);
            break;
        case 8: // MAP_NOROAD
            setMainGenreView(4);
            setSubGenreView(3);
            changeSubGenreShowMode(true);
            break;
        case 10: // DISASTER
            setMainGenreView(5);
            changeSubGenreShowMode(false);
            break;
        default:
            LogUtil.log(android.util.Log.INFO, "unknown mapping genre " + dstInfo.iGenre);
            return ret;
        }

        // Flag 0 selects the public row 1; flag 1 selects secret row 0, or with a group id, the
        // sListItem index holding that id.
        switch(dstInfo.iAccessFlg) {
        case 0: // public full
            selectPresent(1);
            break;
        case 1: // secret
            if(CommonUtil.isNullString(dstInfo.strCircleGuid)) {
                selectPresent(0);
            } else {
                int idx;
                for(idx = 0; idx < sListItem.size(); idx++) {
                    if(sListItem.get(idx).strGroupId.equals(dstInfo.strCircleGuid)) {
                        selectPresent(idx);
                        break;
                    }
                }
                // The loop ran past the end, so the group id is not in the list and the fill
                // fails.
                if(sListItem.size() <= idx) {
                    return ret;
                }
            }
            break;
        default:
            LogUtil.log(android.util.Log.INFO,
                    "unknown access flg " + dstInfo.iAccessFlg);
            return ret;
        }

        mCommentEdit.setText(dstInfo.strText);

        // The reason row is shown only when editing, and genre 1 has no reason.
        if(mIsEdit && (1 != dstInfo.iGenre)) {
            if((mReasonArray == null) || (1 > dstInfo.iCause) || (mReasonArray.length < dstInfo.iCause)) {
                LogUtil.log(android.util.Log.INFO,
                        "unknown edit cause " + dstInfo.iCause);
                return ret;
            }
            selectReasonMode(dstInfo.iCause);

            changeReasonShowMode(true);
        } else {
            changeReasonShowMode(false);
        }

        ret = true;

        return ret;
    }

    /**
     * Prepares a blank entry off the main thread at the GeoPoint in obj, then hands over to
     * mNewRunnable; a missing point ends init with INIT_RESULT_NG.
     */
    private void initNewMapping(final Object obj) {
        // run() is overridden without calling super, so no looper is started and the thread ends
        // when this body returns.
        HandlerThread initProcessThread = new HandlerThread(THREAD_INIT_PRC) {
            @Override
            public void run() {

                // Blocking group search; its results are appended to sListItem before the form is
                // filled.
                getGroupList();

                sMappingInfo = new SMMAPPINGINFO();

                sMappingInfo.iGenre = sDefaultGenre;
                // Cause 0 is outside the valid 1-based range, which is accepted because no reason
                // is checked for new entries.
                sMappingInfo.iCause = 0;   //0 = 初期値に設定
                sMappingInfo.iAccessFlg = 1;   //1 = secret
                sMappingInfo.strPictPath = null;

                sClipPoint = null;

                if(obj != null && obj instanceof GeoPoint) {
                    // Fills latitude, longitude and parcel fields from the tapped point;
                    // updateClipPoint then uses that position because sClipPoint is null.
                    setGeoPoint((GeoPoint)obj);

                    sPicturePath = null;
                    sPictureOrgPath = null;

                    sClipPoint = null;
                    updateClipPoint();

                    // Views may only be touched on the main looper, so the rest of init is posted
                    // there.
                    mHandler.post(mNewRunnable);
                } else {
                    LogUtil.log(android.util.Log.INFO, "bad param");
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                            REQ_INIT_FINISH, INIT_RESULT_NG, 0));
                }
            }
        };

        // The wait dialog is shown before the thread starts and dismissed by initProcessFinish.
        startProgress();

        initProcessThread.start();

    }

    /**
     * Loads the stored entry whose id is obj, saves its picture locally, and posts mEditRunnable;
     * reason becomes the entry's cause.
     */
    private void initEditMapping(final int reason, final Object obj) {
        HandlerThread initProcessThread = new HandlerThread(THREAD_INIT_PRC) {
            @Override
            public void run() {

                if(obj != null && obj instanceof String) {
                    String id = (String)obj;
                    SMMAPPINGSRCHRES editMappingInfo = new SMMAPPINGSRCHRES();

                    if(MappingModel.getInstance().getMappingInfo(id, editMappingInfo) == false) {
                        LogUtil.log(android.util.Log.INFO, "bad param");
                        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                                REQ_INIT_FINISH, INIT_RESULT_NG, 0));
                        return;
                    }

                    // A genre 1 entry can be opened only with RESON_INIT.
                    if((1 == editMappingInfo.iGenre) && (reason != RESON_INIT)) {
                        LogUtil.log(android.util.Log.INFO, "bad param reason=" + reason
                                + " genre=" + editMappingInfo.iGenre);
                        mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                                REQ_INIT_FINISH, INIT_RESULT_NG, 0));
                        return;
                    }

                    sPictureOrgPath = null;
                    if(!CommonUtil.isNullString(editMappingInfo.strPictUrl)) {
                        // The URL passes through MappingUtil.addUserSigToImageUrl before the
                        // fetch; a failed fetch or a failed save ends init with RESON_NETWORK,
                        // which shows the offline toast.
                        String param = MappingUtil.addUserSigToImageUrl(editMappingInfo.strPictUrl);
                        Bitmap bmap = CmnUtil.getBitmapFromUrl(param); //urlの画像を取得
                        if(bmap == null) {
                            LogUtil.log(android.util.Log.INFO, "image download error.");
                            mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                                    REQ_INIT_FINISH, INIT_RESULT_NG, RESON_NETWORK));
                            return;
                        }
                        // Same file name the camera and gallery results write, so a new picture
                        // replaces this file on disk while sPictureOrgPath keeps its value.
                        sPictureOrgPath = CmnUtil.outputPictureFile(bmap, NfxManager.getInstance().getNfxSetting().getImagePath(), "mappingPicture.jpg");
                        if(CommonUtil.isNullString(sPictureOrgPath)) {
                            LogUtil.log(android.util.Log.INFO, "image download error.");
                            mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                                    REQ_INIT_FINISH, INIT_RESULT_NG, RESON_NETWORK));
                            return;
                        }
                    }

                    // Adds the entry's own group to the audience list so updateEditField can find
                    // its group id.
                    if(!CommonUtil.isNullString(editMappingInfo.strGroupId)) {
                        SMGROUP item = new SMGROUP();
                        item.strGroupId = editMappingInfo.strGroupId;
                        item.strName = editMappingInfo.strGroupName;
                        sListItem.add(item);
                    }

                    // Built from the search result, then given the requested cause and the group
                    // id as its group.
                    sMappingInfo = new SMMAPPINGINFO(editMappingInfo);

                    sMappingInfo.iCause = reason;
                    sMappingInfo.strCircleGuid = editMappingInfo.strGroupId;

                    // No new picture yet, so setPictureLatestFlag later chooses between keeping
                    // and deleting the stored one.
                    sMappingInfo.strPictPath = null;
                    sPicturePath = null;

                    sClipPoint = null;
                    updateClipPoint();

                    mHandler.post(mEditRunnable);
                } else {
                    LogUtil.log(android.util.Log.INFO, "bad param");
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(
                            REQ_INIT_FINISH, INIT_RESULT_NG, 0));
                }
            }
        };

        startProgress();
        initProcessThread.start();
    }

    /**
     * Runs on mPauseHandler after either runnable or a failure. On success, listeners get the
     * entry position via initClipPlace, converted back from degrees by multiplying by 3600 and by
     * 1024; for example 35.0 becomes 129024000.
     */
    private void initProcessFinish(int result, int reson) {
        stopProgress();

        if(INIT_RESULT_NG == result) {
            if(RESON_NETWORK == reson) {
                showToast(R.string.mapping_error_offline, Toast.LENGTH_LONG);
            } else {
                showToast(R.string.mapping_error_init, Toast.LENGTH_LONG);
            }
            getActivity().finish();
        } else {
            mEventAdapter.initClipPlace(
                    new GeoPoint((long)(sMappingInfo.dLatitude * 1024.0 * 3600.0),
                        (long)(sMappingInfo.dLongitude * 1024.0 * 3600.0)));
        }
    }

    /**
     * Creates an empty image entry in external MediaStore titled with the current time, asks a
     * camera app through a chooser to write the photo there, and returns that Uri. The result
     * comes back under REQUEST_CODE_MAPPING_CAMERA.
     */
    private Uri startCamera() {

        Uri ret;

        String fName = CmnUtil.getSystemTimeString();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ret = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ret);

        String TAKE_PICTURE = getActivity().getApplicationContext().getResources().getString(R.string.mapping_take_picture);
        Intent intentChooser = Intent.createChooser(intent, TAKE_PICTURE);

        startActivityForResult(intentChooser, REQUEST_CODE_MAPPING_CAMERA);

        return ret;
    }

    /**
     * Below API 19 an openable GET_CONTENT request is used; from 19 on, ACTION_PICK is used
     * instead.
     */
    private void startGalary() {
        Intent intentCont = new Intent();
        intentCont.setType("image/*");   // No I18N

        if (Build.VERSION.SDK_INT < 19) {
            intentCont.setAction(Intent.ACTION_GET_CONTENT);
            intentCont.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intentCont.setAction(Intent.ACTION_PICK);
        }

        String SELECT_MEDIA = getActivity().getApplicationContext().getResources().getString(R.string.mapping_select_media);
        intentCont = Intent.createChooser(intentCont, SELECT_MEDIA);

        startActivityForResult(intentCont, REQUEST_CODE_MAPPING_GALLERY);
    }

    /**
     * Only REQUEST_CODE_MAPPING_CAMERA is accepted after masking to the low 16 bits, for example
     * 0x10111 becomes 0x0111; request codes started from a support fragment can carry bits above
     * those.
     */
    private void activityResultCamera(int requestCode, int resultCode, Intent data) {
        int requestCodeCam = requestCode & 0xFFFF;
        if(REQUEST_CODE_MAPPING_CAMERA == requestCodeCam) {
            if(resultCode == Activity.RESULT_OK) {
                long szPicture = CmnUtil.getFileSize(getActivity().getApplicationContext(), sPictureUri);
                // A size of 0 means the file could not be read; anything over 10485760 bytes (10 x
                // 1024 x 1024) is rejected as too large.
                if(0 == szPicture) {
                    clearImage();
                    showToast(R.string.mapping_error_get_picture, Toast.LENGTH_LONG);
                } else if(10485760L < szPicture) {
                    clearImage();
                    showToast(R.string.mapping_select_file_size_over, Toast.LENGTH_LONG);
                } else {
                    Bitmap tmpPict = null;
                    // The result made with 100 becomes the preview; the one made with 1000 is
                    // written as the upload file.
                    tmpPict = CmnUtil.getTransformImage(getActivity().getApplicationContext(), sPictureUri, 100);
                    mImageView.setImageBitmap(tmpPict);

                    tmpPict = CmnUtil.getTransformImage(getActivity().getApplicationContext(), sPictureUri, 1000);
                    if(CmnUtil.outputPictureFile(tmpPict,
                            NfxManager.getInstance().getNfxSetting().getImagePath(), "mappingPicture.jpg") != null) {
                        // Setting sPicturePath records that a new picture exists;
                        // setPictureLatestFlag sends it and the delete button becomes visible.
                        sPicturePath = NfxManager.getInstance().getNfxSetting().getImagePath() + "/" + "mappingPicture.jpg";
                        changePictDeleteShowMode(true);
                    } else {
                        clearImage();
                        showToast(R.string.mapping_error_get_picture, Toast.LENGTH_LONG);
                    }
                }
            } else {
                // On cancel or failure, the empty MediaStore entry created by startCamera is
                // removed.
                if(sPictureUri != null) {
                    getActivity().getApplicationContext().getContentResolver().delete(sPictureUri, null, null);
                }

                clearImage();
                LogUtil.log(android.util.Log.INFO, "activity result " + resultCode);
            }
        }
    }

    private void activityResultGallery(int requestCode, int resultCode, Object obj) {

        // A null Intent is only logged; the preview and paths stay as they were.
        if(obj == null) {
            LogUtil.log(android.util.Log.INFO, "bad param");
            return;
        }

        Intent data = (Intent)obj;

        int requestCodeGallery = requestCode & 0xFFFF;
        if(REQUEST_CODE_MAPPING_GALLERY == requestCodeGallery) {
            if(resultCode == Activity.RESULT_OK) {
                long szPicture = 0;
                Uri uri = data.getData();
                Context context = getActivity().getApplicationContext();

                // szPicture stays 0 when the Uri or context is missing or the query returns no
                // columns or no rows. The 0 check below then reports the picture as unreadable.
                if(uri != null && context != null) {
                    // For Uris CmnUtil.isGooglePhotosUri accepts, size and file path come from a
                    // query; indexes 0 and 1 follow the order of proj. A non-empty path replaces
                    // the Uri with a file Uri, which skips the copy below.
                    if(CmnUtil.isGooglePhotosUri(uri)) {
                        String[] proj = {MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};
                        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                        if(cursor != null) {
                            try {
                                if(cursor.getColumnCount() > 0 && cursor.moveToFirst()) {
                                    int size_index = 0;
                                    int data_index = 1;
                                    szPicture = cursor.getLong(size_index);
                                    String path = cursor.getString(data_index);
                                    if(!CommonUtil.isNullString(path)) {
                                        uri = Uri.fromFile(new File(path));
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    } else {
                        szPicture = CmnUtil.getFileSize(context, uri);
                    }
                }
                // Same size rules as the camera: 0 means unreadable, over 10485760 bytes is too
                // large.
                if(0 == szPicture) {
                    clearImage();
                    showToast(R.string.mapping_error_get_picture, Toast.LENGTH_LONG);
                } else if(10485760L < szPicture) {
                    clearImage();
                    showToast(R.string.mapping_select_file_size_over, Toast.LENGTH_LONG);
                } else {
                    // Still a content Uri of that kind, so its bytes are first copied into a local
                    // file.
                    if(CmnUtil.isGooglePhotosUri(uri)) {
                        uri = downloadFromGooglePhotos(uri, context);
                        if(uri == null) {
                            clearImage();
                            showToast(R.string.mapping_error_get_picture, Toast.LENGTH_LONG);
                            return;
                        }
                    }

                    Bitmap tmpPict = null;
                    tmpPict = CmnUtil.getTransformImage(getActivity().getApplicationContext(), uri, 100);
                    mImageView.setImageBitmap(tmpPict);

                    sPictureUri = uri;
                    tmpPict = CmnUtil.getTransformImage(getActivity().getApplicationContext(),
                            sPictureUri, 1000);
                    if(CmnUtil.outputPictureFile(tmpPict,
                            NfxManager.getInstance().getNfxSetting().getImagePath(), "mappingPicture.jpg") != null) {
                        sPicturePath = NfxManager.getInstance().getNfxSetting().getImagePath() + "/" + "mappingPicture.jpg";
                        changePictDeleteShowMode(true);
                    } else {
                        clearImage();
                        showToast(R.string.mapping_error_get_picture, Toast.LENGTH_LONG);
                    }
                }
            } else {
                clearImage();
                LogUtil.log(android.util.Log.INFO, "activity result " + resultCode);
            }
        }
    }

    /**
     * Copies the stream at uri into the file mappingDlPicture in the image directory in 1024-byte
     * chunks and returns its file Uri, or null if opening, reading or writing fails. An existing
     * file of that name is overwritten; errors while closing are ignored.
     */
    private static Uri downloadFromGooglePhotos(Uri uri, Context context) {
        InputStream in = null;
        OutputStream out = null;
        Uri retUri = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            File downloaded = new File(NfxManager.getInstance().getNfxSetting().getImagePath(), "mappingDlPicture");
            out = new FileOutputStream(downloaded);
            byte[] buf = new byte[1024];
            int len = 0;
            while((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            retUri = Uri.fromFile(downloaded);
        } catch(FileNotFoundException e) {
            LogUtil.log(android.util.Log.INFO, e.toString());
            retUri = null;
        } catch(IOException e) {
            LogUtil.log(android.util.Log.INFO, e.toString());
            retUri = null;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch(IOException e) {
            }
        }

        return retUri;
    }

    private void changePictDeleteShowMode(boolean mode) {
        if(mode) {
            mPictDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mPictDeleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the row changes from hidden to shown it is reset to sub row 0 first, so a fresh choice
     * of the map-error row starts on the first sub item.
     */
    private void changeSubGenreShowMode(boolean mode) {
        if(mode) {
            if(!mSubGenreTitle.isShown()) {
                setSubGenreView(0);
            }

            mSubGenreTitle.setVisibility(View.VISIBLE);
            mSubGenreBtn.setVisibility(View.VISIBLE);
            mSubGenreImage.setVisibility(View.VISIBLE);
            mSubGenreText.setVisibility(View.VISIBLE);
        } else {
            mSubGenreTitle.setVisibility(View.INVISIBLE);
            mSubGenreBtn.setVisibility(View.INVISIBLE);
            mSubGenreImage.setVisibility(View.INVISIBLE);
            mSubGenreText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disabling also clears the button text.
     */
    private void changeSubGenreClickMode(boolean mode) {
        if(mode) {
            mSubGenreBtn.setClickable(true);
        } else {
            // ボタン：カテゴリ_サブ を無効化
            mSubGenreBtn.setClickable(false);
            mSubGenreBtn.setText(null);
        }
    }

    /**
     * Shows or hides the audience row, locks it for edited entries tied to a group, and re-anchors
     * the category rows.
     */
    private void changePresentShowMode(boolean mode) {
        if(mode) {
            mPresentText.setVisibility(View.VISIBLE);
            mPresentTitle.setVisibility(View.VISIBLE);
            mPresentBtn.setVisibility(View.VISIBLE);

        } else {
            mPresentText.setVisibility(View.INVISIBLE);
            mPresentTitle.setVisibility(View.INVISIBLE);
            mPresentBtn.setVisibility(View.INVISIBLE);
        }

        // An edited entry with a group keeps its audience: the button becomes unclickable and
        // loses its text, whatever mode is.
        if(mIsEdit && !CommonUtil.isNullString(sMappingInfo.strCircleGuid)) {
            // ボタン：公開先 を無効化
            mPresentBtn.setClickable(false);
            mPresentBtn.setText(null);
        }
        // The category rows move directly above the comment only when a new entry hides the
        // audience row.
        if(mIsEdit || mode) {
            hideAnySetting(false);
        } else {
            hideAnySetting(true);
        }

    }

    private void changeMainGenreClickMode(boolean mode) {
        if(mode) {
            mMainGenreBtn.setClickable(true);
        } else {
            // ボタン：カテゴリ_メイン を無効化
            mMainGenreBtn.setClickable(false);
            mMainGenreBtn.setText(null);
        }
    }

    private void changeReasonShowMode(boolean mode) {
        if(mode) {
            mReasonTitle.setVisibility(View.VISIBLE);
            mReasonText.setVisibility(View.VISIBLE);
        } else {
            mReasonTitle.setVisibility(View.INVISIBLE);
            mReasonText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns dialog rows into a genre id and stores it. Genre 1 shows the audience row; each other
     * genre forces secret through selectPresent(0) and hides it. For example rows (4, 1) give
     * genre 6 and show the sub row. An unknown pair gives -1 and changes nothing.
     */
    private void selectMainGenre(int select, int selectSub) {
        int genre = MappingGenre.getItemIdx2GenreId(select, selectSub);
        switch(genre) {
        case 1:
            sMappingInfo.iGenre = 1;
            setMainGenreView(0);
            changePresentShowMode(true);
            changeSubGenreShowMode(false);
            break;
        case 2:
            sMappingInfo.iGenre = 2;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(1);
            changePresentShowMode(false);
            changeSubGenreShowMode(false);
            break;
        case 3:
            sMappingInfo.iGenre = 3;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(2);
            changePresentShowMode(false);
            changeSubGenreShowMode(false);
            break;
        case 4:
            sMappingInfo.iGenre = 4;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(3);
            changePresentShowMode(false);
            changeSubGenreShowMode(false);
            break;
        case 5:
            sMappingInfo.iGenre = 5;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(4);
            changePresentShowMode(false);
            changeSubGenreShowMode(true);
            break;
        case 6:
            sMappingInfo.iGenre = 6;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(4);
            changePresentShowMode(false);
            changeSubGenreShowMode(true);
            break;
        case 7:
            sMappingInfo.iGenre = 7;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(4);
            changePresentShowMode(false);
            changeSubGenreShowMode(true);
            break;
        case 8:
            sMappingInfo.iGenre = 8;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(4);
            changePresentShowMode(false);
            changeSubGenreShowMode(true);
            break;
        case 10:
            sMappingInfo.iGenre = 10;
            // 公開先をシークレットに固定
            selectPresent(0);
            setMainGenreView(5);
            changePresentShowMode(false);
            changeSubGenreShowMode(false);

            break;
        default:
            LogUtil.log(android.util.Log.INFO, "unknown mapping main genre " + genre);
            break;
        }
    }

    /**
     * Sub rows 0 to 3 map to genre ids 5 to 8; other values are only logged.
     */
    private void selectSubGenre(int select) {
        switch(select) {
        case 0:
            sMappingInfo.iGenre = 5;
            setSubGenreView(0);
            break;
        case 1:
            sMappingInfo.iGenre = 6;
            setSubGenreView(1);
            break;
        case 2:
            sMappingInfo.iGenre = 7;
            setSubGenreView(2);
            break;
        case 3:
            sMappingInfo.iGenre = 8;
            setSubGenreView(3);
            break;
        default:
            LogUtil.log(android.util.Log.INFO, "unknown mapping sub genre " + select);
            break;
        }
    }

    /**
     * Row 0 is secret without a group (flag 1), row 1 is public (flag 0), and each higher row is
     * secret limited to the group at that index in sListItem. setPresentView then shows the name
     * at the same index.
     */
    private void selectPresent(int select) {
        switch(select) {
        case 0:
            sMappingInfo.iAccessFlg = 1;
            sMappingInfo.strCircleGuid = null;
            break;
        case 1:
            sMappingInfo.iAccessFlg = 0;
            sMappingInfo.strCircleGuid = null;
            break;
        default:
            if(sListItem.size() < select) {
                return;
            }
            sMappingInfo.iAccessFlg = 1;
            sMappingInfo.strCircleGuid = sListItem.get(select).strGroupId;
            break;
        }
        setPresentView(select);
    }

    /**
     * Causes are 1-based: select n is stored as iCause and shown as mReasonArray[n - 1]; 0,
     * negatives and values past the array length are only logged.
     */
    private void selectReasonMode(int select) {
        if(mReasonArray == null) {
            LogUtil.log(android.util.Log.INFO, "unknown mapping reason " + select);

        } else if((1 > select) || (mReasonArray.length < select)) {
            LogUtil.log(android.util.Log.INFO, "unknown mapping reason " + select);

        } else {
            sMappingInfo.iCause = select;
            setReasonView(select);
        }
    }

    /**
     * Main row index to icon and label; an unknown row leaves image at 0, so the view keeps its
     * previous content.
     */
    private void setMainGenreView(int sel) {
        int image = 0;
        int text = 0;

        switch(sel) {
        case 0:
            image = R.drawable.icon_genre_gem;
            text = R.string.genre_gem;
            break;
        case 1:
            image = R.drawable.icon_genre_alert_accident;
            text = R.string.genre_alert_accident;
            break;
        case 2:
            image = R.drawable.icon_genre_alert_brake;
            text = R.string.genre_alert_brake;
            break;
        case 3:
            image = R.drawable.icon_genre_evacuation_site;
            text = R.string.genre_evacuation_site;
            break;
        case 4:
            image = R.drawable.icon_genre_wrong_map;
            text = R.string.genre_wrong_map;
            break;
        case 5:
            image = R.drawable.icon_genre_disaster;
            text = R.string.mapping_genre_disaster;
            break;
        default:
            LogUtil.log(android.util.Log.INFO, "unknown mapping main genre " + sel);
            break;
        }

        if(image != 0) {
            mMainGenreImage.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(image));
            mMainGenreText.setText(text);
        }
    }

    /**
     * Sub row index to icon and label; an unknown row leaves the view unchanged.
     */
    private void setSubGenreView(int sel) {
        int image = 0;
        int text = 0;

        switch(sel) {
        case 0:
            image = R.drawable.icon_genre_map_store;
            text = R.string.genre_map_store;
            break;
        case 1:
            image = R.drawable.icon_genre_map_impassable;
            text = R.string.genre_map_impassable;
            break;
        case 2:
            image = R.drawable.icon_genre_map_new_road;
            text = R.string.genre_map_new_road;
            break;
        case 3:
            image = R.drawable.icon_genre_map_no_road;
            text = R.string.genre_map_no_road;
            break;
        default:
            LogUtil.log(android.util.Log.INFO, "unknown mapping sub genre " + sel);
            break;
        }

        if(image != 0) {
            mSubGenreImage.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(image));
            mSubGenreText.setText(text);

        }
    }

    private void setPresentView(int select) {
        if(sListItem.size() >= select) {
            mPresentText.setText(sListItem.get(select).strName);
        }
    }

    /**
     * Maps the 1-based cause to the 0-based array index, and ignores values outside 1 to the array
     * length.
     */
    private void setReasonView(int select) {
        if((mReasonArray != null) && (1 <= select) && (mReasonArray.length >= select)) {
            mReasonText.setText(mReasonArray[select - 1]);
        }
    }

    /**
     * Gathers the comment, clip point and picture state into sMappingInfo, checks it, and requests
     * an insert or update. The outcome returns through mObserver and then observEventInsert or
     * observEventUpdate, which close the wait dialog. Returns the request call's result, or false
     * when the check fails.
     */
    private boolean sendMapping() {
        // Genre 10 is never stored as the default for the next new entry.
        if(sMappingInfo.iGenre != 10) {
            sDefaultGenre = sMappingInfo.iGenre;
        }
        sMappingInfo.strText = mCommentEdit.getText().toString();
        // A long-tap point replaces the stored position and parcel fields before sending.
        if(sClipPoint != null) {
            setGeoPoint(sClipPoint);
        }


        // Must run before judgeValidMapping, which reads the strPictPath and iPictureDel values
        // set here.
        setPictureLatestFlag();

        boolean ret = false;

        if(judgeValidMapping() == false) {
            LogUtil.log(android.util.Log.INFO, "unmatch genre & text");
            showToast(R.string.mapping_warn_judge_gem, Toast.LENGTH_LONG);
            return ret;
        }

        startProgress();
        SMMAPPINGINFO mapping = new SMMAPPINGINFO(sMappingInfo);
        if(mIsEdit) {
            ret = MappingModel.getInstance().requestMapping(
                    MappingModel.ReqType.MAPPING_UPDATE, mapping);
        } else {
            ret = MappingModel.getInstance().requestMapping(
                    MappingModel.ReqType.MAPPING_INSERT, mapping);
        }

        return ret;
    }

    /**
     * Converts between dialog rows and the genre ids stored in SMMAPPINGINFO: main rows 0 to 3 are
     * ids 1 to 4, row 4 with sub rows 0 to 3 is ids 5 to 8, and row 5 is id 10.
     */
    private static class MappingGenre {
        public static final int GENRE_GEM          = 0;
        public static final int GENRE_ACCIDENT     = 1;
        public static final int GENRE_BRAKE        = 2;
        public static final int GENRE_EVACUATION   = 3;
        public static final int GENRE_WRONGMAP     = 4;
        public static final int GENRE_MAP_STORE    = 0;
        public static final int GENRE_MAP_IMPASSABLE   = 1;
        public static final int GENRE_MAP_NEWROAD  = 2;
        public static final int GENRE_MAP_NOROAD   = 3;
        public static final int GENRE_DISASTER  = 5;

        /**
         * subSel is read only for main row 4. For example (4, 2) gives 7; an unknown main row, or
         * row 4 with an unknown sub row, gives -1.
         */
        public static int getItemIdx2GenreId(int mainSel, int subSel) {
            int genre = -1;
            switch(mainSel) {
            case 0:
                genre = 1;
                break;
            case 1:
                genre = 2;
                break;
            case 2:
                genre = 3;
                break;
            case 3:
                genre = 4;
                break;
            case 4:
                switch(subSel) {
                case 0:
                    genre = 5;
                    break;
                case 1:
                    genre = 6;
                    break;
                case 2:
                    genre = 7;
                    break;
                case 3:
                    genre = 8;
                    break;
                default:
                    break;
                }
                break;
            case 5:
                genre = 10;
                break;
            default:
                break;
            }
            if(genre == -1) {
                LogUtil.log(android.util.Log.INFO, "unknown mapping genre " + mainSel + "/" + subSel);
            }

            return genre;
        }

        /**
         * Ids 5 to 8 all give main row 4 and id 10 gives 5; unknown ids give -1.
         */
        public static int getGenreId2MainGenreId(int genre) {
            int select = 4;
            switch(genre) {
            case 1:
                select = 0;
                break;
            case 2:
                select = 1;
                break;
            case 3:
                select = 2;
                break;
            case 4:
                select = 3;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                select = 4;
                break;
            case 10:
                select = 5;
                break;
            default:
                LogUtil.log(android.util.Log.INFO, "unknown mapping genre " + genre);
                select = -1;
                break;
            }
            return select;
        }

        /**
         * Sub row for ids 5 to 8, for example 6 gives 1; each other id gives -1.
         */
        public static int getGenreId2SubGenreId(int genre) {
            int select = -1;
            switch(genre) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
                select = -1;
                break;
            case 5:
                select = 0;
                break;
            case 6:
                select = 1;
                break;
            case 7:
                select = 2;
                break;
            case 8:
                select = 3;
                break;
            default:
                LogUtil.log(android.util.Log.INFO, "unknown mapping genre " + genre);
                select = -1;
                break;
            }
            return select;
        }
    }

    /**
     * Runs on the init thread. Appends whatever groups came back to sListItem, even when the call
     * reports an error, and for a non-zero result posts a toast to the main thread. Returns that
     * result code.
     */
    private int getGroupList() {
        List<SMGROUP> trfpSmgroupList = new ArrayList<SMGROUP>();
        StringBuilder tmpStr = new StringBuilder();
        StringBuilder tmpStrErr = new StringBuilder();

        // グループ一覧取得
        int ret = SMCComAccess.getInstance().GC_SCC_SearchGroup(
                2,
                null,
                0,
                SEARCH_GROUP_MAX,
                trfpSmgroupList,
                tmpStr,
                tmpStrErr
                );

        for(int index = 0; index < trfpSmgroupList.size(); index ++) {
            sListItem.add(trfpSmgroupList.get(index));
        }

        if(ret != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.mapping_error_get_circlelist, Toast.LENGTH_LONG);
                }
            });
        }
        return ret;
    }

    /**
     * No stored picture: iPictureDel 0 with the new path, or null. Stored picture and no new one:
     * 1 if it was deleted, otherwise 2 with no path. Stored picture replaced by a new one: 0 with
     * the new path.
     */
    private void setPictureLatestFlag() {
        if(CommonUtil.isNullString(sPictureOrgPath)) {
            sMappingInfo.iPictureDel = 0;
            sMappingInfo.strPictPath = sPicturePath;
        } else if(CommonUtil.isNullString(sPicturePath)) {
            if(1 == sMappingInfo.iPictureDel) {
                sMappingInfo.iPictureDel = 1;
            } else {
                sMappingInfo.iPictureDel = 2;
            }
            sMappingInfo.strPictPath = null;
        } else {
            sMappingInfo.iPictureDel = 0;
            sMappingInfo.strPictPath = sPicturePath;
        }
   }

    /**
     * Rejects only genre 1 with empty text, no new picture and iPictureDel other than 2; an edited
     * genre 1 entry that keeps its stored picture (2) therefore passes with an empty comment.
     */
    private boolean judgeValidMapping() {
        return !(
                (1 == sMappingInfo.iGenre) &&
                CommonUtil.isNullString(sMappingInfo.strText) &&
                CommonUtil.isNullString(sMappingInfo.strPictPath) &&
                (2 != sMappingInfo.iPictureDel));
    }

    /**
     * Divides the GeoPoint values by 1024 and by 3600 to get degrees, for example 129024000
     * becomes 35.0, then asks ApiSet for the parcel of that point given in degrees times 3600. A
     * non-zero result keeps the previous parcel fields; a null point changes nothing.
     */
    private void setGeoPoint(GeoPoint geo) {
        if(geo != null) {
            sMappingInfo.dLatitude = (double)geo.getLatitudeInWgs84() / 1024.0 / 3600.0;
            sMappingInfo.dLongitude = (double)geo.getLongitudeInWgs84() / 1024.0 / 3600.0;
            SMPARCEL pcl = new SMPARCEL();
            int parcelRet = ApiSet.GC_DM_ChangeLatLonToParcelID(
                            sMappingInfo.dLatitude * 3600.0, sMappingInfo.dLongitude * 3600.0,
                            1, pcl);
            if(0 == parcelRet) {
                sMappingInfo.lParcelId = pcl.lParcelId;
                // Parcel offsets are truncated to int.
                sMappingInfo.iX = (int)pcl.dX;
                sMappingInfo.iY = (int)pcl.dY;
            }
        }
    }

    /**
     * Sends the long-tap point, or without one the entry's own position converted back with the
     * same factors, to MapDesignManager and redraws. Called from the init threads as well as from
     * the main thread.
     */
    private void updateClipPoint() {
         if(sClipPoint != null) {
             MapDesignManager.getInstance().setClipPoint(sClipPoint);
             MapDesignManager.getInstance().updateAllUdi();
         } else {
             GeoPoint geo = new GeoPoint((long)(sMappingInfo.dLatitude * 1024.0 * 3600.0),
                     (long)(sMappingInfo.dLongitude * 1024.0 * 3600.0));
             MapDesignManager.getInstance().setClipPoint(geo);
             MapDesignManager.getInstance().updateAllUdi();
         }
     }

    /**
     * Forgets only the Uri; the preview and sPicturePath keep their values.
     */
    private void clearImage() {
        sPictureUri = null;
    }

    /**
     * Sets iPictureDel to 1, which setPictureLatestFlag keeps when a stored picture exists, and
     * drops any new picture and its preview.
     */
    private void deleteImage() {
        mImageView.setImageBitmap(null);
        sMappingInfo.iPictureDel = 1;

        sPictureUri = null;
        sPicturePath = null;

        changePictDeleteShowMode(false);
    }

    /**
     * Each call adds another dialog under the same tag; stopProgress dismisses the one
     * findFragmentByTag returns.
     */
    private void startProgress() {
        WaitProgressDialog initProgress = WaitProgressDialog.newInstance();

        initProgress.show(getActivity().getSupportFragmentManager(), DIALOG_PROGRESS);
    }

    private void stopProgress() {
        DialogFragment existDialog =
                (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
        if (existDialog != null) {
            existDialog.dismiss();
        }
    }

    /**
     * -3 is reported as offline; 0 is success, and the entry position goes to onCompleteRegister;
     * any other result shows the message text, or the default insert failure text when it is
     * empty.
     */
    private void observEventInsert(int result, String message) {
        stopProgress();

        switch(result) {
        case -3:
            showToast(R.string.mapping_error_offline, Toast.LENGTH_LONG);
            break;
        case 0:
            mEventAdapter.onCompleteRegister(new GeoPoint((long)(sMappingInfo.dLatitude * 1024.0 * 3600.0),
                    (long)(sMappingInfo.dLongitude * 1024.0 * 3600.0)));
            showToast(R.string.mapping_success_insert_mapping, Toast.LENGTH_LONG);
            break;
        default:
            if(CommonUtil.isNullString(message)) {
                showToast(R.string.mapping_failed_insert_mapping, Toast.LENGTH_LONG);
            } else {
                showToast(message, Toast.LENGTH_LONG);
            }
            break;
        }
    }

    /**
     * Same result handling as inserts, with onFinishEdit on success and the update failure text as
     * the default.
     */
    private void observEventUpdate(int result, String message) {
        stopProgress();

        switch(result) {
        case -3:
            showToast(R.string.mapping_error_offline, Toast.LENGTH_LONG);
            break;
        case 0:
            mEventAdapter.onFinishEdit(new GeoPoint((long)(sMappingInfo.dLatitude * 1024.0 * 3600.0),
                    (long)(sMappingInfo.dLongitude * 1024.0 * 3600.0)));
            showToast(R.string.mapping_success_insert_mapping, Toast.LENGTH_LONG);
            break;
        default:
            if(CommonUtil.isNullString(message)) {
                showToast(R.string.mapping_failed_update_mapping, Toast.LENGTH_LONG);
            } else {
                showToast(message, Toast.LENGTH_LONG);
            }
            break;
        }
    }

    /**
     * Skips the toast when getActivity() is null.
     */
    private void showToast(int id, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(),
                    getActivity().getApplicationContext().getResources().getString(id),
                    duration).show();
        }
    }

    private void showToast(String message, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(),
                    message,
                    duration).show();
        }
    }

    /**
     * Main-thread half of initNewMapping: enables the genre buttons, hides the delete button,
     * applies the default genre through selectMainGenre, then lets updateEditField fill the rest.
     * Its result becomes REQ_INIT_FINISH.
     */
    private Runnable mNewRunnable = new Runnable() {
        @Override
        public void run() {
            mIsEdit = false;

            changeMainGenreClickMode(true);
            changePictDeleteShowMode(false);
            changeSubGenreClickMode(true);
            // For genre 6 the rows are (4, 1): changeSubGenreShowMode first shows sub row 0, then
            // updateEditField sets sub row 1.
            selectMainGenre(MappingGenre.getGenreId2MainGenreId(sMappingInfo.iGenre),
                    MappingGenre.getGenreId2SubGenreId(sMappingInfo.iGenre));

            // updateEditField receives sMappingInfo itself, so it reads the genre and audience
            // values selectMainGenre just wrote.
            if(updateEditField(sMappingInfo) == false) {
                LogUtil.log(android.util.Log.INFO, "mapping edit field NG");
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(REQ_INIT_FINISH, INIT_RESULT_NG, 0));
            } else {
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(REQ_INIT_FINISH, INIT_RESULT_OK, 0));
            }
        }
    };

    private Runnable mEditRunnable = new Runnable() {
        @Override
        public void run() {
            mIsEdit = true;

            // Shows the downloaded stored picture, if any, and offers the delete button for it.
            if(CommonUtil.isNullString(sPictureOrgPath)) {
                mImageView.setImageBitmap(null);
                changePictDeleteShowMode(false);
            } else {
                Uri tmpUri = Uri.fromFile(new File(sPictureOrgPath));
                Bitmap tmpPict = CmnUtil.getTransformImage(getActivity().getApplicationContext(), tmpUri, 100);
                mImageView.setImageBitmap(tmpPict);

                changePictDeleteShowMode(true);
            }

            // Compares the stored genre id with MappingGenre.GENRE_ACCIDENT, whose value is 1; the
            // audience row stays hidden when a group id is set.
            if(MappingGenre.GENRE_ACCIDENT == sMappingInfo.iGenre) {
                if(!CommonUtil.isNullString(sMappingInfo.strCircleGuid)) {
                    changePresentShowMode(false);
                } else if(0 == sMappingInfo.iAccessFlg) {
                    changePresentShowMode(true);
                } else {
                    changePresentShowMode(true);
                }
            } else {
                changePresentShowMode(false);
            }

            // An edited entry keeps its genre: both genre buttons become unclickable and lose
            // their text before the rows are redrawn.
            changeMainGenreClickMode(false);
            changeSubGenreClickMode(false);
            selectMainGenre(MappingGenre.getGenreId2MainGenreId(sMappingInfo.iGenre),
                    MappingGenre.getGenreId2SubGenreId(sMappingInfo.iGenre));

            if(updateEditField(sMappingInfo) == false) {
                LogUtil.log(android.util.Log.INFO, "mapping edit field NG");
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(REQ_INIT_FINISH, INIT_RESULT_NG, 0));
            } else {
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(REQ_INIT_FINISH, INIT_RESULT_OK, 0));
            }
        }
    };

    /**
     * Runs the action the user confirmed, chosen by the button code the dialog was created with.
     */
    private MappingPictureEditConfirmDialog.MappingPictureEditConfirmDialogListener mMappingPictureEditConfirmDialogListener
            = new MappingPictureEditConfirmDialog.MappingPictureEditConfirmDialogListener() {

        @Override
        public void selectYes(int button) {
            switch(button) {
            case BTN_TAKE_PICT:
                sPictureUri = startCamera();
                break;
            case BTN_SELECT_IMG:
                startGalary();
                break;
            case BTN_DELETE_PICT:
                deleteImage();
            default:
                break;
            }
        }
    };

    /**
     * Clears the field when the dialog goes away, so the next button press can open a new one.
     */
    private MappingPictureEditConfirmDialog.MappingPictureEditConfirmDialogDetachListener mMappingPictureEditConfirmDialogDetachListener
            = new MappingPictureEditConfirmDialog.MappingPictureEditConfirmDialogDetachListener() {

        @Override
        public void close() {
            mMappingPictureEditConfirmDialog = null;
        }
    };
}
