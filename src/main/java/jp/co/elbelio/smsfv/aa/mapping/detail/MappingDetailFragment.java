/*
 * Shows the detail screen for one mapping entry whose ID arrives in the fragment arguments, with
 * its author, body, attached image, like and rating controls, comments and an edit menu. Every
 * server action goes through the MappingModel singleton. Its result comes back on mObserver, which
 * posts it to mPauseHandler under a PH_REQ_ code. processMessage then decides success, rereads the
 * cached data from the model and redraws only the affected section. The observer is registered in
 * onAttach and removed in onDetach, and the handler is paused and resumed with the fragment. A
 * request shows a shared progress dialog that its post-processing method or its own failure path
 * closes, and favorite registration builds its record on a background AsyncTask.
 */
package jp.co.elbelio.smsfv.aa.mapping.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elmeno.d_rive.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGCOMMENTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
import jp.co.elbelio.smsfv.aa.mapping.MappingOpenProfileWebViewListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingCommentEditorDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingCommentEditorDialogFragment.MappingCommentEditorDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmDeleteCommentDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmDeleteCommentDialogFragment.MappingConfirmDeleteCommentDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmDeleteContentDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmDeleteContentDialogFragment.MappingConfirmDeleteContentDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmRegisterFavoriteDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingConfirmRegisterFavoriteDialogFragment.MappingConfirmRegisterFavoriteDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingEditHistoryDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingEditReasonDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingEditReasonDialogFragment.MappingEditReasonDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingMenuDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingMenuDialogFragment.MappingMenuDialogFragmentListener;
import jp.co.elbelio.smsfv.aa.mapping.dialog.MappingRatingInfoDialogFragment;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel.Event;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel.MappingObserver;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel.ReqType;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * マッピング詳細画面フラグメント
 */
public class MappingDetailFragment extends Fragment {

    public static final String TAG_NAME = "MappingDetailFragment";

    // 競合回避及びリロードのためのリクエスト定数(NaviHandler用)
    private final static int PH_REQ_INIT = 1;
    /**
     * Message codes for mPauseHandler, one per MappingModel request type the observer forwards.
     * processMessage switches on them to pick the matching postRequest method, so a new request
     * type needs a code here, a case in the observer and a case in processMessage.
     */
    private final static int PH_REQ_DELETE_MAPPING = 2;
    private final static int PH_REQ_RATE = 3;
    private final static int PH_REQ_LIKE = 4;
    private final static int PH_REQ_UPDATE_COMMENT = 5;
    private final static int PH_REQ_INSERT_COMMENT = 6;
    private final static int PH_REQ_DELETE_COMMENT = 7;
    /**
     * Public, and the only code processMessage handles without an Event in msg.obj: it is checked
     * before the Event test and simply runs requestInitialize. Code holding the public
     * mPauseHandler can post it to force a full reload.
     */
    public final static int PH_REQ_RELOAD = 8;

    // ダイアログフラグメントのタグ
    private static final String MENU_DIALOG_TAG = "mapping_menu_dialog";
    /**
     * Each dialog is shown under its tag, and the click handlers first call findFragmentByTag so a
     * second tap doesn't stack a second copy. The edit history and rating info dialogs use literal
     * tag strings inside their handlers instead.
     */
    private static final String COMMENT_MENU_DIALOG_TAG = "comment_menu_dialog";
    private static final String EDIT_REASON_DIALOG_TAG = "edit_reason_dialog";
    private static final String COMMENT_EDITOR_DIALOG_TAG = "comment_editor_dialog";
    private static final String CONFIRM_DELETE_CONTENT_DIALOG_TAG = "confirm_delete_content_dialog";
    private static final String CONFIRM_DELETE_COMMENT_DIALOG_TAG = "confirm_delete_comment_dialog";
    private static final String CONFIRM_REGISTER_FAVORITE_DIALOG_TAG = "confirm_register_favorite_dialog";

    // このフラグメントに来るときの引数
    private static final String MAPPING_ID = "mappingid";


    // マッピングID(引数)
    private String mMappingId = null;

    // 呼び出し元へのコールバック用
    public interface MappingDetailListener {
        /**
         * Called from postRequestInit after every section has been drawn. This happens on the
         * first load and again on each reload, each time with the freshly read mapping info.
         */
        void onInitialized(SMMAPPINGSRCHRES mappingInfo);
    }

    /**
     * Set through setListener and cleared in onDetach, so a caller is notified only while the
     * fragment is attached.
     */
    private MappingDetailListener mMappingDetailListener = null;

    // リソースの書式から作る日時フォーマットオブジェクト
    private SimpleDateFormat mDateFormat = null;

    // マッピング詳細としてのメニューダイアログ
    private MappingMenuDialogFragment mMappingMenuDialogFragment = null;
    /**
     * Rebuilt on every refreshMappingMainInfo, so the edit menu works with the genre and
     * registration time of the most recently loaded data, not of the first load.
     */
    private MenuDialogListener mMenuDialogListener = null;

    // 編集・削除ボタン付のコメントメニューダイアログ
    private MappingMenuDialogFragment mMappingCommentMenuDialogFragment = null;
    // 編集理由選択ダイアログ
    private MappingEditReasonDialogFragment mMappingEditReasonDialogFragment = null;
    // コメント入力・編集ダイアログ
    private MappingCommentEditorDialogFragment mMappingCommentEditorDialogFragment = null;
    // 本文削除確認ダイアログ
    private MappingConfirmDeleteContentDialogFragment mMappingConfirmDeleteContentDialogFragment = null;
    // コメント削除確認ダイアログ
    private MappingConfirmDeleteCommentDialogFragment mMappingConfirmDeleteCommentDialogFragment = null;
    // お気に入り登録確認ダイアログ
    private MappingConfirmRegisterFavoriteDialogFragment mMappingConfirmRegisterFavoriteDialogFragment = null;


    // プログレスダイアログ
    private ProgressDialog mProgressDialog = null;

    // 大枠の Scroll View
    private ScrollView mMainLScrollView = null;

    // マッピングのアイコン
    private ImageView mGenreIconView;
    // ユーザ名ボタン
    private Button mAuthorNameButton;
    // クラスタ名ボタン
    private Button mAuthorGroupNameButton;
    // マッピング登録・編集日時名
    private TextView mUpdatedAtView;
    // アクセスレベル
    private TextView mAccessRangeView;
    // いいね！登録レイヤ
    private LinearLayout mRegisterLikeLayout;
    // いいね！画像
    private ImageView mRegisterLikeImageView;
    // ナビ設定ボタン
    private LinearLayout mNavigateLayout;
    // お気に入り登録ボタン
    private LinearLayout mRegisterFavoriteLayout;
    // 編集メニューボタン
    private LinearLayout mContentMenuLayout;
    // マッピング本文
    private TextView mContentView;
    // 添付された画像
    private ImageView mAttachedImageView;
    // いいね！のカウント
    private LinearLayout mLikeCountLayout;
    // いいね！数表示ボタン
    private Button mLikeCountButton;
    // No/Yes 評価数表示ビューラッパー
    private LinearLayout mRatingLayout;
    // Yes 表示ボタン
    private Button mRatingYesCountButton;
    // No 表示ボタン
    private Button mRatingNoCountButton;
    // コメントカウント表示
    private TextView mCommentCountView;
    // 追加済みコメント表示用レイヤ
    private LinearLayout mCommentLayout;
    // 編集履歴ボタン直上のセパレータ
    private ImageView mBeforeEditHistorySeparator;
    // 編集履歴ボタン
    private Button mHistoryButton;
    // コメント入力ボックス
    private EditText mCommentRegisterText;
    // コメント追加ボタン
    private Button mCommentRegisterButton;
    // 評価問いかけレイヤ
    private LinearLayout mRatingAskLayout;
    // Yes ボタン
    private ToggleButton mRatingYesButton;
    // No ボタン
    private ToggleButton mRatingNoButton;

    // 追加済みコメントのビュー(コメントID→レイアウトビュー)のマップ
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, View> mCommentViewMap = new HashMap<Integer, View>();

    // ユーザー情報を表示する画面へリンクするボタン用クリックリスナ
    private MappingOpenProfileWebViewListener mOpenUserInfoListener = new MappingOpenProfileWebViewListener(NfxManager.getInstance().getNfxSetting().getUrlPortalUserProfile());
    // クラスタ情報を表示する画面へリンクするボタン用クリックリスナ
    private MappingOpenProfileWebViewListener mOpenGroupInfoListener = new MappingOpenProfileWebViewListener(NfxManager.getInstance().getNfxSetting().getUrlPortalGroupProfile());

    // MVC のモデルの通信結果を受け取るためのオブザーバ
    private MappingObserver mObserver = new MappingObserver() {

        // Does no view work itself. Each recognized request type is wrapped, with its Event, into
        // a handler message, and processMessage does the rest. Any other event type the shared
        // model reports is ignored here.
        @Override
        public void update(MappingModel target, Event event) {
            switch (event.getReqType()) {
                case MAPPING_DELETE: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_DELETE_MAPPING, event));
                    break;
                }
                case COMMENT_DELETE: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_DELETE_COMMENT, event));
                    break;
                }
                case COMMENT_INSERT: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_INSERT_COMMENT, event));
                    break;
                }
                case COMMENT_UPDATE: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_UPDATE_COMMENT, event));
                    break;
                }
                case RATE: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_RATE, event));
                    break;
                }
                case LIKE: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_LIKE, event));
                    break;
                }
                // Detail results use PH_REQ_INIT, so the first load, reloads after editing and
                // PH_REQ_RELOAD all end in postRequestInit.
                case MAPPING_DETAIL: {
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_INIT, event));
                    break;
                }
                default:
                    // 他のイベントは反応しない
                    break;
            }
        }

    };

    /**
     * MappingModel の通信結果を受け取るハンドラ
     */
    public final NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        // Central result path. It turns the Event into an isOK flag, toasts the server error code
        // if there is one, and hands both to the postRequest method chosen by msg.what. Every
        // postRequest method closes the progress dialog that the matching request method opened.
        @Override
        protected void processMessage(Activity activity, Message msg) {

            // RELOAD carries no Event, so it must be handled before the instanceof check below,
            // which would otherwise reject it.
            if (msg.what == PH_REQ_RELOAD) {
                requestInitialize();
                return;
            }

            // 不正なオブジェクトの場合
            if (msg == null || !(msg.obj instanceof MappingModel.Event)) {
                LogUtil.log(Log.DEBUG, "message is illegal object.");
                return;
            }

            // 成功判定
            MappingModel.Event event = (MappingModel.Event) msg.obj;
            // A result of 0 means success for every request type. For example, a RATE result of 2
            // is a failure, while the same value for LIKE passes the exception below.
            int result = event.getResult();
            // The error code text, when it is non-empty, is shown as is, and isToasted stops the
            // postRequest methods from stacking their generic failure message on top of it. A
            // failure with an empty code gets only the generic message.
            String errorCode = event.getErrCode().toString();
            boolean isOK = (result == 0);
            // 例外的に いいね！ の結果が存在する場合は OK とする
            if (!isOK && msg.what == PH_REQ_LIKE) {
                // For LIKE, any positive result is also accepted, so a result of 1 or 5 counts as
                // success and only 0-or-below failures remain errors.
                isOK = result > 0;
            }
            boolean isToasted = false;
            if (!isOK) {
                LogUtil.log(Log.DEBUG, "get error request result [message.what : " + msg.what + ", result : " + result + ", errorCode :" + errorCode + "]");
                if (errorCode.length() > 0) {
                    toastMessage(errorCode);
                    isToasted = true;
                }
            }

            // エラー種類に応じた処理
            switch (msg.what) {
                // Each branch receives the same isOK and isToasted pair; the methods differ only
                // in what they reread and redraw.
                case PH_REQ_DELETE_MAPPING: {
                    postRequestDeleteMapping(isOK, isToasted);
                    break;
                }
                case PH_REQ_INSERT_COMMENT: {
                    postRequestInsertComment(isOK, isToasted);
                    break;
                }
                case PH_REQ_UPDATE_COMMENT: {
                    postRequestUpdateComment(isOK, isToasted);
                    break;
                }
                case PH_REQ_DELETE_COMMENT: {
                    postRequestDeleteComment(isOK, isToasted);
                    break;
                }
                case PH_REQ_RATE: {
                    postRequestRate(isOK, isToasted);
                    break;
                }
                case PH_REQ_LIKE: {
                    postRequestLike(isOK, isToasted);
                    break;
                }
                case PH_REQ_INIT: {
                    postRequestInit(isOK, isToasted);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * LIKE通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestLike(boolean isOK, boolean isToasted) {
            // On success this rereads the whole mapping from the model's cache instead of trusting
            // the sent flag, then redraws only the like section. If the cache lookup fails, the
            // old display stays and only a log line is written.
            if (isOK) {
                SMMAPPINGSRCHRES updatedMappingInfo = new SMMAPPINGSRCHRES();
                boolean getDestMappingOK = MappingModel.getInstance().getMappingInfo(mMappingId, updatedMappingInfo);
                if (getDestMappingOK) {
                    refreshLike(updatedMappingInfo);
                } else {
                    LogUtil.log(Log.DEBUG, "MappingModel.getMappingInfo returns false.");
                }
            } else if(!isToasted) {
                toastMessage(R.string.mapping_error_register_like_failed);
            }
            // Runs on every path, pairing with showProgressDialog in requestLike.
            closeProgressDialog();
        }

        /**
         * Rate通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestRate(boolean isOK, boolean isToasted) {
            // Same shape as postRequestLike: on success the mapping is reread from the model and
            // only the rating section is redrawn, which also resets the Yes/No toggles to the
            // stored own rating.
            if (isOK) {
                SMMAPPINGSRCHRES updatedMappingInfo = new SMMAPPINGSRCHRES();
                boolean getDestMappingOK = MappingModel.getInstance().getMappingInfo(mMappingId, updatedMappingInfo);
                if (getDestMappingOK) {
                    refreshRating(updatedMappingInfo);
                } else {
                    LogUtil.log(Log.DEBUG, "MappingModel.getMappingInfo returns false.");
                }
            } else if(!isToasted){
                toastMessage(R.string.mapping_error_register_rating_failed);
            }
            closeProgressDialog();
        }

        /**
         * コメント削除通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestDeleteComment(boolean isOK, boolean isToasted) {
            // After a successful delete the full comment list is reread from the model and
            // rebuilt, rather than removing one view, so counts and order come from the model's
            // data.
            if (isOK) {
                toastMessage(R.string.mapping_info_delete_comment_success);
                // コメント一覧を再取得
                List<SMMAPPINGCOMMENTINFO> commentInfoList = new ArrayList<SMMAPPINGCOMMENTINFO>();
                boolean getCommentListOK = MappingModel.getInstance().getCommentList(mMappingId, commentInfoList);
                if (getCommentListOK) {
                    refreshCommentInfo(commentInfoList);
                } else {
                    // Here the delete itself succeeded but the list could not be reread, so the
                    // user sees a reload error on top of the success toast and the old list stays
                    // on screen.
                    toastMessage(R.string.mapping_error_get_dest_comment_failed);
                    LogUtil.log(Log.DEBUG, "MappingModel.getCommentList returns false.");
                }
            } else if(!isToasted){
                toastMessage(R.string.mapping_error_delete_comment_failed);
            }
            closeProgressDialog();
        }

        /**
         * コメント追加通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestInsertComment(boolean isOK, boolean isToasted) {
            // Rebuilds the comment list after an insert in the same way as after a delete.
            if (isOK) {
                toastMessage(R.string.mapping_info_insert_comment_success);
                // コメント一覧を再取得
                List<SMMAPPINGCOMMENTINFO> commentInfoList = new ArrayList<SMMAPPINGCOMMENTINFO>();
                boolean getCommentListOK = MappingModel.getInstance().getCommentList(mMappingId, commentInfoList);
                if (getCommentListOK) {
                    refreshCommentInfo(commentInfoList);
                    // 改めて入力領域はクリア
                    if(mCommentRegisterText != null) {
                        // The input box is cleared, and the scroll view moved to the bottom where
                        // the oldest-first list puts the newest comment, only when both the insert
                        // and the list reread succeeded. On any failure the typed text stays so it
                        // can be sent again.
                        mCommentRegisterText.getEditableText().clear();
                    }
                    // 最下段まで表示位置をスクロール
                    mMainLScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    toastMessage(R.string.mapping_error_get_dest_comment_failed);
                    LogUtil.log(Log.DEBUG, "MappingModel.getCommentList returns false.");
                }
            } else if(!isToasted){
                toastMessage(R.string.mapping_error_insert_comment_failed);
            }
            closeProgressDialog();
        }

        /**
         * コメント変更通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestUpdateComment(boolean isOK, boolean isToasted) {
            // Rebuilds the comment list after an edit in the same way as after a delete or insert.
            if (isOK) {
                toastMessage(R.string.mapping_info_update_comment_success);
                // コメント一覧を再取得
                List<SMMAPPINGCOMMENTINFO> commentInfoList = new ArrayList<SMMAPPINGCOMMENTINFO>();
                boolean getCommentListOK = MappingModel.getInstance().getCommentList(mMappingId, commentInfoList);
                if (getCommentListOK) {
                    refreshCommentInfo(commentInfoList);
                    // コメント編集ダイアログは本来の使命を終えたので消去
                    if(mMappingCommentEditorDialogFragment != null) {
                        // The editor dialog stays open while the request runs and after a failure,
                        // so the edited text isn't lost. It is removed only here, after success,
                        // and its listener is detached first so no further callback can send
                        // another update.
                        mMappingCommentEditorDialogFragment.setListener(null);
                        mMappingCommentEditorDialogFragment.dismiss();
                        mMappingCommentEditorDialogFragment = null;
                    }
                } else {
                    toastMessage(R.string.mapping_error_get_dest_comment_failed);
                    LogUtil.log(Log.DEBUG, "MappingModel.getCommentList returns false.");
                }
            } else if(!isToasted){
                toastMessage(R.string.mapping_error_update_comment_failed);
            }
            closeProgressDialog();
        }

        /**
         * マッピング削除通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestDeleteMapping(boolean isOK, boolean isToasted) {
            // A deleted mapping has nothing left to show, so success finishes the hosting Activity
            // rather than redrawing anything.
            if (isOK) {
                // 本文削除ができたら Toast を出し、Activity を閉じる
                toastMessage(R.string.mapping_info_delete_mapping_success);
                if(getActivity() != null) {
                    getActivity().finish();
                }
            } else if(!isToasted){
                toastMessage(R.string.mapping_error_delete_mapping_failed);
            }
            closeProgressDialog();
        }

        /**
         * 詳細初検索通信後の処理
         *
         * @param isOK      成功可否
         * @param isToasted Toast済みか
         */
        private void postRequestInit(boolean isOK, boolean isToasted) {
            // The success flag is the short-circuit AND of three checks: the mapping is in the
            // model cache, its genre and mode pair is valid, and the comments were read. With
            // lCommentCnt 0 the comment fetch is skipped and the empty list leads
            // refreshCommentInfo to show a count of 0.
            boolean isInitializeOK = false;
            if (isOK) {
                // データを取得
                SMMAPPINGSRCHRES mappingInfo = new SMMAPPINGSRCHRES();
                List<SMMAPPINGCOMMENTINFO> commentInfoList = new ArrayList<SMMAPPINGCOMMENTINFO>();
                isInitializeOK = MappingModel.getInstance().getMappingInfo(mMappingId, mappingInfo)
                        && MappingUtil.isValidGenre(mappingInfo.iGenre, mappingInfo.iMode)
                        && (mappingInfo.lCommentCnt == 0 || MappingModel.getInstance().getCommentList(mMappingId, commentInfoList));

                // 有効データが取れたら表示
                if (isInitializeOK) {
                    // Drawing order matters at the end: setBihavorByGuideStatus walks
                    // mCommentViewMap, which is filled only by refreshCommentInfo just before it.
                    refreshMappingMainInfo(mappingInfo);
                    refreshLike(mappingInfo);
                    refreshRating(mappingInfo);
                    refreshCommentInfo(commentInfoList);
                    // ガイド状態に応じて有効化状態を設定
                    setBihavorByGuideStatus();
                    // 画面の初期化完了を通知
                    if (mMappingDetailListener != null) {
                        mMappingDetailListener.onInitialized(mappingInfo);
                    }
                } else {
                    LogUtil.log(Log.DEBUG, "MappingModel.getMappingInfo or MappingModel.getCommentList returns false, or got unnkonwn genre.");
                }
            }
            // ダメなら Toast を出し、Activity を閉じる
            if (!isInitializeOK) {
                // A failure with a server error code has already been toasted, so the generic
                // message is shown only when nothing was.
                if(!isToasted) {
                    toastMessage(R.string.mapping_error_get_dest_mapping_failed);
                }
                // Any failed initialization closes the whole screen, including a reload triggered
                // after editing.
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
            closeProgressDialog();
        }
    };

    /**
     * onAttach
     */
    @Override
    public void onAttach(Activity activity) {
        // The observer is added before onCreateView runs requestInitialize, so the detail result
        // cannot arrive before anyone is listening.
        super.onAttach(activity);
        // 通信結果を受け取るオブザーバを登録する
        MappingModel.getInstance().addObserver(mObserver);

        // Built from a resource pattern; until it exists, getDateString returns an empty string.
        mDateFormat = new SimpleDateFormat(getString(R.string.mapping_date_format));
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order here: inflate, read the mapping ID, bind views, then request the detail data.
        super.onCreateView(inflater, container, savedInstanceState);

        // 自分自身の View の生成
        View rootView = inflater.inflate(
                R.layout.mapping_fragment_mapping_detail, container, false);

        // 引数からマッピングIDを取得
        final Bundle args = getArguments();
        // Without arguments mMappingId stays null and the check below rejects it.
        if(args != null) {
            mMappingId = getArguments().getString(MAPPING_ID);
        }
        // A null or empty ID finishes the Activity and returns the inflated view without binding
        // any field or sending any request, so the view fields stay null for this instance.
        if(mMappingId == null || mMappingId.length() == 0) {
            // ID がちゃんと来てない時点で最悪は成功しないのでエラーとして扱う
            Toast.makeText(getActivity(), R.string.mapping_error_get_dest_mapping_failed, Toast.LENGTH_LONG).show();
            // getActivity is not null-checked on this path, unlike the rest of the class.
            getActivity().finish();
            return rootView;
        }

        // Every view the refresh methods write to is bound here, so the refresh methods rely on
        // onCreateView having passed the ID check.
        mMainLScrollView = (ScrollView) rootView.findViewById(R.id.mapping_detail_main_scroll_view);
        mGenreIconView = (ImageView) rootView.findViewById(R.id.mapping_genre_icon_view);
        mAuthorNameButton = (Button) rootView.findViewById(R.id.mapping_author_name_button);
        mAuthorGroupNameButton = (Button) rootView.findViewById(R.id.mapping_author_group_name_button);
        mUpdatedAtView = (TextView) rootView.findViewById(R.id.mapping_updated_at_view);
        mAccessRangeView = (TextView) rootView.findViewById(R.id.mapping_access_range_view);
        mRegisterLikeLayout = (LinearLayout) rootView.findViewById(R.id.mapping_register_like_layout);
        mRegisterLikeImageView = (ImageView) rootView.findViewById(R.id.mapping_register_like_image_view);
        mNavigateLayout = (LinearLayout) rootView.findViewById(R.id.mapping_navi_layout);
        mRegisterFavoriteLayout = (LinearLayout) rootView.findViewById(R.id.mapping_register_favorite_layout);
        mContentMenuLayout = (LinearLayout) rootView.findViewById(R.id.mapping_content_menu_layout);
        mContentView = (TextView) rootView.findViewById(R.id.mapping_content_view);
        mAttachedImageView = (ImageView) rootView.findViewById(R.id.mapping_attached_image_view);
        mLikeCountLayout = (LinearLayout) rootView.findViewById(R.id.mapping_like_count_layout);
        mLikeCountButton = (Button) rootView.findViewById(R.id.mapping_like_count_button);
        mRatingLayout = (LinearLayout) rootView.findViewById(R.id.mapping_rating_count_layout);
        mRatingYesCountButton = (Button) rootView.findViewById(R.id.mapping_rating_yes_count_view);
        mRatingNoCountButton = (Button) rootView.findViewById(R.id.mapping_rating_no_count_view);
        mBeforeEditHistorySeparator = (ImageView) rootView.findViewById(R.id.mapping_before_comment_separator);
        mCommentCountView = (TextView) rootView.findViewById(R.id.mapping_comment_count_view);
        mCommentLayout = (LinearLayout) rootView.findViewById(R.id.mapping_comment_layout);
        mHistoryButton = (Button) rootView.findViewById(R.id.mapping_history_btn);
        mCommentRegisterText = (EditText) rootView.findViewById(R.id.mapping_comment_register_text);
        mCommentRegisterButton = (Button) rootView.findViewById(R.id.mapping_comment_register_btn);
        // Sending a comment needs a bound input box, an attached Activity and a passing network
        // check. The keyboard is hidden, then the text is sent as an insert with comment ID 0.
        // Blank or whitespace-only text is rejected inside requestUpdateComment before any request
        // or progress dialog.
        mCommentRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // 入力テキストの取得
                if (mCommentRegisterText != null && activity != null && MappingUtil.checkNetWorkNoError(activity)) {
                    // ソフトウェアキーボードの非表示
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the clicked button's window token to close the soft keyboard before the
                    // progress dialog appears.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // コメント文字列の取得
                    CharSequence commentText = mCommentRegisterText.getText();
                    // コメント追加処理
                    requestUpdateComment(ReqType.COMMENT_INSERT, 0, commentText.toString());
                }
            }
        });
        // Rating ask controls; their listeners and checked state are set in refreshRating.
        mRatingAskLayout = (LinearLayout) rootView.findViewById(R.id.mapping_rating_ask_layout);
        mRatingYesButton = (ToggleButton) rootView.findViewById(R.id.mapping_rate_yes_button);
        mRatingNoButton = (ToggleButton) rootView.findViewById(R.id.mapping_rate_no_button);

        // マッピング詳細情報を取得
        requestInitialize();

        // Returned before any data is shown; the views are filled later, when postRequestInit
        // runs.
        return rootView;
    }

    /**
     * onActivityResult (for Editor Activity)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK triggers a full reload regardless of requestCode, so every edited field is
        // redrawn from fresh data. Other result codes leave the screen as it is.
        super.onActivityResult(requestCode, resultCode, data);

        // 編集成功時は最新状態を表示するためリロード
        if (Activity.RESULT_OK == resultCode) {
            requestInitialize();
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Hands the current Activity to the pause handler; pause() in onPause is its counterpart.
        super.onResume();
        mPauseHandler.resume(getActivity());
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resume() in onResume.
        mPauseHandler.pause();
    }

    /**
     * onDetach
     */
    @Override
    public void onDetach() {
        // Detaching undoes onAttach by removing the observer. Every held dialog loses its listener
        // and its reference, so a dialog still on screen can no longer call back into this
        // fragment. The progress dialog is closed, the caller listener is cleared, and the
        // attached image is released.
        super.onDetach();
        // 通信結果を受け取るオブザーバを解除して終了
        MappingModel.getInstance().deleteObserver(mObserver);
        // 念のためダイアログフラグメントを消去
        if(mMappingMenuDialogFragment != null) {
            mMappingMenuDialogFragment.setListener(null);
            mMappingMenuDialogFragment = null;
        }
        if(mMappingEditReasonDialogFragment != null) {
            mMappingEditReasonDialogFragment.setListener(null);
            mMappingEditReasonDialogFragment = null;
        }
        if(mMappingCommentMenuDialogFragment != null) {
            mMappingCommentMenuDialogFragment.setListener(null);
            mMappingCommentMenuDialogFragment = null;
        }
        if(mMappingCommentEditorDialogFragment != null) {
            mMappingCommentEditorDialogFragment.setListener(null);
            mMappingCommentEditorDialogFragment = null;
        }
        if(mMappingConfirmDeleteContentDialogFragment != null) {
            mMappingConfirmDeleteContentDialogFragment.setListener(null);
            mMappingConfirmDeleteContentDialogFragment = null;
        }
        if(mMappingConfirmDeleteCommentDialogFragment != null) {
            mMappingConfirmDeleteCommentDialogFragment.setListener(null);
            mMappingConfirmDeleteCommentDialogFragment = null;
        }
        if(mMappingConfirmRegisterFavoriteDialogFragment != null) {
            mMappingConfirmRegisterFavoriteDialogFragment.setListener(null);
            mMappingConfirmRegisterFavoriteDialogFragment = null;
        }
        closeProgressDialog();
        // コールバックは念のため解除
        mMappingDetailListener = null;
        // 表示している画像のイメージを開放
        if(mAttachedImageView != null && mAttachedImageView.getTag() instanceof String)  {
            // The tag holds the signed image URL set in refreshMappingMainInfo. Passing null for
            // that key releases the image held for it, as is done before each new download.
            MappingDownloadImageTask.setImage((String)mAttachedImageView.getTag(), null);
            mAttachedImageView.setImageDrawable(null);
        }
    }

    // Public Function

    /**
     * マッピング詳細フラグメントを生成
     *
     * @param destMappingId 詳細表示させるマッピングID
     * @return マッピング詳細フラグメント
     */
    public static MappingDetailFragment newInstance(String destMappingId) {
        // The ID goes into the arguments Bundle rather than a field, so onCreateView reads it from
        // getArguments, also when the framework recreates the fragment.
        MappingDetailFragment f = new MappingDetailFragment();
        final Bundle args = new Bundle();
        args.putString(MAPPING_ID, destMappingId);
        f.setArguments(args);
        return f;
    }

    /**
     * 呼び出し元へのリスナを設定
     *
     * @param listener
     */
    public void setListener(MappingDetailListener listener) {
        // A null listener is allowed; postRequestInit checks for it before calling onInitialized.
        mMappingDetailListener = listener;
    }

    /**
     * マッピングに関する主要情報の更新
     *
     * @param mappingInfo
     */
    private void refreshMappingMainInfo(final SMMAPPINGSRCHRES mappingInfo) {
        // マッピングのアイコンを自動判別して設定
        mGenreIconView.setImageDrawable(MappingUtil.getMappingIcon(getActivity(), mappingInfo
                .iGenre, mappingInfo.iMode));
        // ユーザ名、ユーザID、グループ名、グループID、更新日、アクセス範囲設定
        mAuthorNameButton.setText(mappingInfo.strUser);
        // The same mOpenUserInfoListener instance serves every user name and avatar on the screen,
        // so each view carries its own user GUID in its tag.
        mAuthorNameButton.setTag(mappingInfo.strGuid);
        mAuthorNameButton.setOnClickListener(mOpenUserInfoListener);
        // The group button is shown only when both the group ID and the group name are non-empty;
        // otherwise it is removed from the layout with GONE.
        if (mappingInfo.strGroupId != null && mappingInfo.strGroupId.length() > 0
                && mappingInfo.strGroupName != null && mappingInfo.strGroupName.length() > 0) {
            mAuthorGroupNameButton.setText(mappingInfo.strGroupName);
            mAuthorGroupNameButton.setTag(mappingInfo.strGroupId);
            mAuthorGroupNameButton.setOnClickListener(mOpenGroupInfoListener);
            mAuthorGroupNameButton.setVisibility(View.VISIBLE);
        } else {
            mAuthorGroupNameButton.setVisibility(View.GONE);
        }
        // The shown date is iAltDatetm, converted by CommonUtil.unixTimeToDate and formatted with
        // mDateFormat.
        mUpdatedAtView.setText(getDateString(mappingInfo.iAltDatetm));
        // The access range text is inserted into a resource format string.
        mAccessRangeView.setText(String.format(getString(R.string.mapping_access_range), mappingInfo.strAccess));
        // マッピングから位置情報を取得し、ナビボタン設定
        if (MappingUtil.isValidNavigateGenre(mappingInfo.iGenre)) {
            // ナビボタン
            mNavigateLayout.setOnClickListener(new View.OnClickListener() {
                // ナビ画面遷移
                @Override
                public void onClick(View arg0) {
                    Activity activity = getActivity();
                    // Navigation is allowed only when no guidance is running. It builds a WGS84
                    // point from the mapping's latitude and longitude, uses the genre label as the
                    // place name, opens the map screen and finishes this Activity.
                    if (activity != null && MappingUtil.checkNotGuiding(getActivity())) {
                        GeoPoint geo = GeoPoint.buildInWgs84Degree(mappingInfo.dLatitude, mappingInfo.dLongitude);
                        String name = MappingUtil.getGenreString(activity, mappingInfo.iGenre);
                        ScreenMoveUtil.startMapActivityClipePlaceFromMappingDetail(activity, geo, 0, name);
                        activity.finish();
                    }
                }
            });
            mNavigateLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the button's space in the layout, so the
            // neighbouring buttons don't shift between genres.
            mNavigateLayout.setVisibility(View.INVISIBLE);
        }
        // お気に入り登録ボタン
        if (MappingUtil.isValiedFavoriteGenre(mappingInfo.iGenre)) {
            mRegisterFavoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping opens the favorite confirmation unless one with the same tag is
                    // already showing. The old dialog object's listener is detached before the
                    // field is replaced. The actual registration starts in
                    // mMappingConfirmRegisterFavoriteDialogFragmentListener.
                    Activity activity = getActivity();
                    if (activity != null) {
                        // 既に表示されているなら何もしない
                        FragmentManager fm = getFragmentManager();
                        Fragment dialog = fm.findFragmentByTag(CONFIRM_REGISTER_FAVORITE_DIALOG_TAG);
                        if (dialog == null) {
                            // お気に入り登録確認ダイアログを表示
                            if(mMappingConfirmRegisterFavoriteDialogFragment != null) {
                                mMappingConfirmRegisterFavoriteDialogFragment.setListener(null);
                            }
                            mMappingConfirmRegisterFavoriteDialogFragment = new MappingConfirmRegisterFavoriteDialogFragment();
                            mMappingConfirmRegisterFavoriteDialogFragment.setListener(mMappingConfirmRegisterFavoriteDialogFragmentListener);
                            mMappingConfirmRegisterFavoriteDialogFragment.show(getFragmentManager(), CONFIRM_REGISTER_FAVORITE_DIALOG_TAG);
                        }
                    }
                }
            });
            mRegisterFavoriteLayout.setVisibility(View.VISIBLE);
        } else {
            mRegisterFavoriteLayout.setVisibility(View.INVISIBLE);
        }
        // 編集メニューボタンを設定
        mMenuDialogListener = new MenuDialogListener(mappingInfo.iGenre, mappingInfo.iRgstDatetm);
        mContentMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only while no guidance is running and no menu dialog is already
                // showing.
                if (MappingUtil.checkNotGuiding(getActivity())) {
                    FragmentManager fm = getFragmentManager();
                    if(fm == null) {
                        return;
                    }
                    // 既に表示されているなら何もしない
                    if (fm.findFragmentByTag(MENU_DIALOG_TAG) != null) {
                        return;
                    }
                    // Edit rights come from MappingUtil.canEdit. Delete is offered only when
                    // iCanDelete is exactly 1; any other value hides it.
                    mMappingMenuDialogFragment = MappingMenuDialogFragment.newInstance(MappingUtil.canEdit(mappingInfo), mappingInfo.iCanDelete == 1 ? true : false);
                    mMappingMenuDialogFragment.setListener(mMenuDialogListener);
                    mMappingMenuDialogFragment.show(fm, MENU_DIALOG_TAG);
                }
            }
        });
        // マッピング本文を反映
        if (CommonUtil.isNullString(mappingInfo.strText)) {
            // An empty body hides the text view completely instead of showing an empty line.
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setText(mappingInfo.strText);
            mContentView.setVisibility(View.VISIBLE);
        }
        // ユーザが設定した添付画像を反映
        if (CommonUtil.isNullString(mappingInfo.strPictUrl)) {
            mAttachedImageView.setVisibility(View.GONE);
        } else {
            // INVISIBLE while downloading; MappingDownloadImageTask later sizes the view or hides
            // it with GONE.
            mAttachedImageView.setVisibility(View.INVISIBLE);
            // IDのSign を付加した上でダウンロードタスクを起動(イメージ実体はタスク内で管理)
            final String additionalUrl = MappingUtil.addUserSigToImageUrl(mappingInfo.strPictUrl);
            // 以前表示したイメージがあれば解放
            MappingDownloadImageTask.setImage(additionalUrl, null);
            // The signed URL is stored in the tag so onDetach can release the image under the same
            // key used for the download.
            mAttachedImageView.setTag(additionalUrl);
            // The view and the Activity are handed to the task, which sets the result on this
            // ImageView.
            MappingDownloadImageTask task = new MappingDownloadImageTask(mAttachedImageView, getActivity());
            task.execute(additionalUrl);
        }
        // 編集履歴ボタンを設定
        if (MappingUtil.isShowEditHistoryGenre(mappingInfo.iGenre)) {
            // The history button and the separator above it are shown or hidden together by genre.
            mHistoryButton.setVisibility(View.VISIBLE);
            mHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通信可能なら
                    if (MappingUtil.checkNetWorkNoError(getActivity())) {
                        // 編集履歴ダイアログ表示
                        FragmentManager fm = getFragmentManager();
                        // Guarded by a literal tag rather than a constant, so only one history
                        // dialog opens at a time.
                        if(fm.findFragmentByTag("MappingEditHistoryDialogFragment") == null) {
                            MappingEditHistoryDialogFragment dialog = MappingEditHistoryDialogFragment.newInstance(mMappingId);
                            dialog.show(getFragmentManager(), "MappingEditHistoryDialogFragment");
                        }
                    }
                }
            });
            mBeforeEditHistorySeparator.setVisibility(View.VISIBLE);
        } else {
            mHistoryButton.setVisibility(View.GONE);
            mBeforeEditHistorySeparator.setVisibility(View.GONE);
        }
    }

    /**
     * 評価の更新
     *
     * @param mappingInfo
     */
    private void refreshRating(final SMMAPPINGSRCHRES mappingInfo) {
        // The Yes and No count buttons show only for rating genres, and each is disabled at a
        // count of 0. Tapping one opens the rating info dialog with 1 for Yes or -1 for No, the
        // same values requestRating sends.
        if (MappingUtil.isValidRatingGenre(mappingInfo.iGenre)) {
            mRatingLayout.setVisibility(View.VISIBLE);
            mRatingYesCountButton.setText(String.format(getString(R.string.mapping_useful_count_yes_text), String.valueOf(mappingInfo.lRatingnumYes)));
            mRatingYesCountButton.setEnabled(mappingInfo.lRatingnumYes > 0);
            mRatingYesCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通信可能なら
                    if (MappingUtil.checkNetWorkNoError(getActivity())) {
                        // 情報表示ダイアログ
                        FragmentManager fm = getFragmentManager();
                        if(fm.findFragmentByTag("MappingRatingInfoDialogFragment") == null) {
                            // The mapping ID comes from the captured mappingInfo, not from
                            // mMappingId.
                            MappingRatingInfoDialogFragment dialog = MappingRatingInfoDialogFragment.newInstance(mappingInfo.strMappingId, 1);
                            dialog.show(getFragmentManager(), "MappingRatingInfoDialogFragment");
                        }
                    }
                }
            });
            mRatingNoCountButton.setText(String.format(getString(R.string.mapping_useful_count_no_text), String.valueOf(mappingInfo.lRatingnumNo)));
            mRatingNoCountButton.setEnabled(mappingInfo.lRatingnumNo > 0);
            mRatingNoCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通信可能なら
                    if (MappingUtil.checkNetWorkNoError(getActivity())) {
                        // 情報表示ダイアログ
                        FragmentManager fm = getFragmentManager();
                        if(fm.findFragmentByTag("MappingRatingInfoDialogFragment") == null) {
                            MappingRatingInfoDialogFragment dialog = MappingRatingInfoDialogFragment.newInstance(mappingInfo.strMappingId, -1);
                            dialog.show(getFragmentManager(), "MappingRatingInfoDialogFragment");
                        }
                    }
                }
            });
        } else {
            mRatingLayout.setVisibility(View.GONE);
        }
        // Whether the user may rate depends on the whole mapping via isValidRatingMapping,
        // separately from the genre check that controls the counts above.
        if (MappingUtil.isValidRatingMapping(mappingInfo)) {
            mRatingAskLayout.setVisibility(View.VISIBLE);
            // Sets the toggles from the stored own rating, so after a rating request the display
            // always follows the server data.
            setRatingButtonStatus(mappingInfo.iRatingOwn);
            // A single listener serves both toggles and tells them apart by view ID.
            RatingClickListener raterClickListener = new RatingClickListener();
            mRatingYesButton.setOnClickListener(raterClickListener);
            mRatingNoButton.setOnClickListener(raterClickListener);
        } else {
            mRatingAskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * いいね！の更新
     *
     * @param mappingInfo
     */
    private void refreshLike(final SMMAPPINGSRCHRES mappingInfo) {
        // A new LikeClickListener is built on each refresh with the current iLikeFlg, so a tap
        // always sends the opposite of the latest loaded flag. For example, a flag of 1 shows the
        // on image and a tap sends 0.
        if (MappingUtil.isValidLikeMapping(mappingInfo)) {
            mRegisterLikeLayout.setVisibility(View.VISIBLE);
            LikeClickListener LikeClickListener = new LikeClickListener(mappingInfo.iLikeFlg);
            mRegisterLikeLayout.setOnClickListener(LikeClickListener);
            // 状態に応じたイメージ継ぎ替え
            if (mappingInfo.iLikeFlg == 1) {
                mRegisterLikeImageView.setImageResource(R.drawable.mapping_like_btn_on);
            } else {
                mRegisterLikeImageView.setImageResource(R.drawable.mapping_like_btn_off);
            }
        } else {
            mRegisterLikeLayout.setVisibility(View.INVISIBLE);
        }
        // いいねのカウント
        if (MappingUtil.isValidLikeGenre(mappingInfo.iGenre)) {
            mLikeCountLayout.setVisibility(View.VISIBLE);
            // The like count and the dialog it opens show only for like genres; the button is
            // disabled when the count is 0.
            mLikeCountButton.setText(String.format(getString(R.string.mapping_like_count_text),
                    String.valueOf(mappingInfo.lLikeCnt)));
            mLikeCountButton.setEnabled(mappingInfo.lLikeCnt > 0);
            mLikeCountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通信可能なら
                    if (MappingUtil.checkNetWorkNoError(getActivity())) {
                        // 情報表示ダイアログ
                        FragmentManager fm = getFragmentManager();
                        if(fm.findFragmentByTag("MappingRatingInfoDialogFragment") == null) {
                            MappingRatingInfoDialogFragment dialog = MappingRatingInfoDialogFragment.newInstance(mappingInfo.strMappingId, Integer.MAX_VALUE);
                            dialog.show(getFragmentManager(), "MappingRatingInfoDialogFragment");
                        }
                    }
                }
            });
        } else {
            mLikeCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * コメント情報の更新
     *
     * @param commentInfoList
     */
    private void refreshCommentInfo(List<SMMAPPINGCOMMENTINFO> commentInfoList) {
        // 既に追加済みのビュー要素を破棄
        mCommentLayout.removeAllViews();
        // The map is cleared together with the views, so comment IDs from the previous list can no
        // longer reach views that are no longer shown.
        mCommentViewMap.clear();

        // コメントカウント表記
        if (commentInfoList == null || commentInfoList.size() == 0) {
            // An empty or null list shows a count of 0 and stops; the layout was already emptied
            // above.
            mCommentCountView.setText(String.format(getString(R.string.mapping_comment_count_text_long),
                    0));
            return;
        }

        // コメントカウント表記
        mCommentCountView.setText(String.format(getString(R.string.mapping_comment_count_text_long),
                commentInfoList.size()));

        // 登録日時順に整列
        Collections.sort(commentInfoList, new Comparator<SMMAPPINGCOMMENTINFO>() {
            // Sorts ascending by registration time, oldest first. For example, lhs 100 and rhs 250
            // gives -150, so lhs is placed first.
            @Override
            public int compare(SMMAPPINGCOMMENTINFO lhs, SMMAPPINGCOMMENTINFO rhs) {
                return lhs.iRgstDatetm - rhs.iRgstDatetm;
            }
        });

        // Each comment gets its own inflated row; the map entry added at the end lets the edit
        // menu find the row by comment ID later.
        for (SMMAPPINGCOMMENTINFO commentInfo : commentInfoList) {
            // コメント1つ分の外枠を生成
            View commentView = getActivity().getLayoutInflater().inflate(R.layout.mapping_comment_view, null);
            // コメントを書いた人のユーザ名
            Button commenterName = (Button) commentView.findViewById(R.id.mapping_commenter_name_button);
            // Like the author button, the commenter name shares the profile listener and carries
            // the commenter GUID in its tag.
            commenterName.setText(commentInfo.strUserName);
            commenterName.setOnClickListener(mOpenUserInfoListener);
            commenterName.setTag(commentInfo.strGuid);
            // コメントを書いた人のアイコン
            ImageView commenterAvatar = (ImageView) commentView.findViewById(R.id.mapping_commenter_avatar_view);
            // アバター画像のURLをタグに設定
            if (!CommonUtil.isNullString(commentInfo.strAvtMidUrl)) {
                // The avatar URL is only stored in the tag; this method loads no avatar image.
                commenterAvatar.setTag(commentInfo.strAvtMidUrl);
            }
            FrameLayout commenterLayout = (FrameLayout) commentView.findViewById(R.id.mapping_commenter_avatar_layout);
            commenterLayout.setTag(commentInfo.strGuid);
            commenterLayout.setOnClickListener(mOpenUserInfoListener);

            // 編集メニューを設置。コメントが自分のものなら編集可能に
            // ログイン者のユーザIDを取得
            String currentUserGuid = ApplicationStatus.getInstance().getSignInUserGuid();
            // The edit control appears only on the signed-in user's own comments. When no user is
            // signed in the GUID is null, so every edit control is hidden.
            LinearLayout commentEditLayout = (LinearLayout) commentView.findViewById(R.id.mapping_edit_comment_layout);
            if (currentUserGuid == null || !currentUserGuid.equals(commentInfo.strGuid)) {
                // 自分のコメントでない場合は編集ボタン無効化
                commentEditLayout.setVisibility(View.INVISIBLE);
            } else {
                // 編集ボタン
                commentEditLayout.setTag(commentInfo.iCommentId);
                // The comment ID goes into the tag, and mCommentMenuListener turns it back into an
                // int through toString.
                commentEditLayout.setOnClickListener(mCommentMenuListener);
            }
            // コメント日時
            TextView commentedAt = (TextView) commentView.findViewById(R.id.mapping_commented_at_view);
            // The shown time is the comment's iAltDatetm, formatted the same way as the mapping's
            // date.
            commentedAt.setText(getDateString(commentInfo.iAltDatetm));
            // コメントテキスト
            TextView commentText = (TextView) commentView.findViewById(R.id.mapping_comment_text);
            commentText.setText(commentInfo.strComment);

            // 外枠をメインレイヤに追加
            mCommentLayout.addView(commentView);
            // コメントIDより直接ビューを参照可能にする
            mCommentViewMap.put(commentInfo.iCommentId, commentView);
        }
    }

    /**
     * 評価ボタンの設定
     *
     * @param rating
     */
    private void setRatingButtonStatus(int rating) {
        // Maps the stored rating onto the two toggles: -1 checks No, 1 checks Yes, and 0 or any
        // other value leaves both unchecked.
        mRatingNoButton.setChecked(rating == -1);
        mRatingYesButton.setChecked(rating == 1);
    }

    /**
     * マッピング詳細情報の取得リクエスト
     */
    private void requestInitialize() {
        // マッピング詳細取得を実行(結果はオブザーバから取得)
        showProgressDialog(R.string.mapping_information_wait_get);
        // The progress dialog is shown first. If the model accepts the request, the dialog stays
        // up until postRequestInit closes it. If the model refuses, the dialog is closed here and
        // the screen finishes, since it has nothing to display.
        boolean requestSuccess = MappingModel.getInstance().requestUpdateMappingDetail(mMappingId);
        if (!requestSuccess) {
            LogUtil.log(Log.DEBUG, "MappingModel.requestUpdateMappingDetail returns false for mMappingId : " + mMappingId);
            closeProgressDialog();
            Activity activity = getActivity();
            if (activity != null) {
                toastMessage(R.string.mapping_error_get_dest_mapping_failed);
                activity.finish();
            }
        }
    }

    /**
     * コメントの追加/編集/削除リクエスト
     *
     * @param targetType    対象種別(追加/編集/削除)
     * @param targetComment 対象コメントID(編集/削除のみ)
     * @param commentText   対象コメントテキスト(追加/編集のみ)
     */
    private void requestUpdateComment(ReqType targetType, int targetComment, String commentText) {
        // Insert and update need text that is not blank after trimming. For example, "  " gives
        // the no-text toast and returns before any progress dialog or request. Delete skips this
        // check and is sent with null text.
        switch (targetType) {
            case COMMENT_INSERT:
            case COMMENT_UPDATE:
                if (commentText == null || commentText.toString().trim().length() == 0) {
                    toastMessage(R.string.mapping_error_comment_no_text);
                    return;
                }
                break;
            default:
                break;
        }
        // From here on, every path either reaches the observer or closes the dialog in the failure
        // branch below.
        showProgressDialog(R.string.mapping_information_wait_update);
        String logHead = "reqType : " + targetType.name() + ", mMappingId : " + mMappingId +
                " , commentId : " + targetComment + ", commentText : " + commentText;
        LogUtil.log(Log.VERBOSE, logHead);
        // コメント追加/編集/削除を実行(結果はオブザーバから取得)
        boolean requestSuccess = MappingModel.getInstance().requestComment(targetType, mMappingId, targetComment, commentText);
        // A refused request gets the failure message for its request type; types other than the
        // three comment types only close the dialog.
        if (!requestSuccess) {
            LogUtil.log(Log.DEBUG, "MappingModel.requestComment returns false. [" + logHead + "]");
            closeProgressDialog();
            switch (targetType) {
                case COMMENT_INSERT:
                    toastMessage(R.string.mapping_error_insert_comment_failed);
                    break;
                case COMMENT_UPDATE:
                    toastMessage(R.string.mapping_error_update_comment_failed);
                    break;
                case COMMENT_DELETE:
                    toastMessage(R.string.mapping_error_delete_comment_failed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * マッピング本文の削除リクエスト
     */
    private void requestDeleteMappingContent() {
        // マッピング削除を実行(結果はオブザーバから取得)
        showProgressDialog(R.string.mapping_information_wait_update);
        // Only the mapping ID is filled in; the rest of the request object keeps its defaults.
        SMMAPPINGINFO requestMappingInfo = new SMMAPPINGINFO();
        requestMappingInfo.strMappingId = mMappingId;
        String logHead = "ReqType : " + ReqType.MAPPING_DELETE.name() +
                ", mappingInfo.strMappingId : " + requestMappingInfo.strMappingId;
        LogUtil.log(Log.VERBOSE, logHead);
        boolean requestSuccess = MappingModel.getInstance().requestMapping(ReqType.MAPPING_DELETE, requestMappingInfo);
        if (!requestSuccess) {
            LogUtil.log(Log.DEBUG, "MappingModel.requestMapping returns false. [" + logHead + "]");
            closeProgressDialog();
            toastMessage(R.string.mapping_error_delete_mapping_failed);
        }
    }

    /**
     * Rate リクエスト
     *
     * @param newRating
     */
    private void requestRating(int newRating) {
        // newRating is 1, -1 or 0, as chosen by RatingClickListener; on refusal the dialog is
        // closed here instead of in postRequestRate.
        showProgressDialog(R.string.mapping_information_wait_update);
        String logHead = "newRating : " + newRating;
        LogUtil.log(Log.VERBOSE, logHead);
        boolean requestSuccess = MappingModel.getInstance().requestRate(mMappingId, newRating);
        if (!requestSuccess) {
            LogUtil.log(Log.DEBUG, "MappingModel.requestRate returns false. [" + logHead + "]");
            closeProgressDialog();
            toastMessage(R.string.mapping_error_register_rating_failed);
        }
    }

    /**
     * いいね！リクエスト
     *
     * @param newLike
     */
    private void requestLike(int newLike) {
        showProgressDialog(R.string.mapping_information_wait_update);
        // newLike is 1 or 0 as chosen by LikeClickListener; a refused request closes the dialog
        // and toasts here instead of in postRequestLike.
        boolean requestSuccess = MappingModel.getInstance().requestLike(mMappingId, newLike);
        if (!requestSuccess) {
            closeProgressDialog();
            toastMessage(R.string.mapping_error_register_like_failed);
        }
    }

    /**
     * プログレスダイアログ表示
     *
     * @param msgResId 表示させるメッセージ
     */
    private void showProgressDialog(int msgResId) {
        // The dialog cannot be cancelled, so the screen stays blocked until a closeProgressDialog
        // call on the matching result or failure path. When the fragment is detached, no dialog is
        // created, and the later close finds the field null.
        Activity activity = getActivity();
        if (activity != null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage(getString(msgResId));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * プログレスダイアログを閉じる
     */
    private void closeProgressDialog() {
        // Safe to call repeatedly: the field is nulled after dismissing, so a second call does
        // nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * ガイドの状態で画面で利用する有効化状態を変更
     */
    private void setBihavorByGuideStatus() {
        // Called only from postRequestInit. It disables the author, group and commenter profile
        // links while guidance runs. The comment lists rebuilt after an insert, edit or delete
        // don't pass through here.
        final boolean enable = !MappingUtil.isGuiding();

        mAuthorNameButton.setEnabled(enable);
        mAuthorGroupNameButton.setEnabled(enable);

        // コメントビュー配下のボタン/イメージを有効化
        if (mCommentViewMap != null && mCommentViewMap.size() > 0) {
            // Each stored comment row is searched for its name button and avatar frame, the two
            // views that open a profile.
            for (View commentView : mCommentViewMap.values()) {
                // ユーザ名押下
                final View commenterName = commentView.findViewById(R.id.mapping_commenter_name_button);
                if (commenterName != null) {
                    commenterName.setEnabled(enable);
                }
                // アバター押下
                final FrameLayout commenterLayout = (FrameLayout) commentView.findViewById(R.id.mapping_commenter_avatar_layout);
                if (commenterLayout != null) {
                    commenterLayout.setEnabled(enable);
                }
            }
        }
    }

    /**
     * 更新日時などの整数値からの日付文字列を取得
     *
     * @param unixTime
     * @return 生成された文字列
     */
    private String getDateString(int unixTime) {
        // Returns an empty string before onAttach has built the format.
        return mDateFormat == null ? "" : mDateFormat.format(CommonUtil.unixTimeToDate(unixTime));
    }

    /**
     * Toast
     *
     * @param rid
     */
    private void toastMessage(int rid) {
        // Both toast overloads do nothing when the fragment is detached, so late results don't
        // fail on a missing Activity.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, rid, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * toastMessage
     *
     * @param errorString
     */
    private void toastMessage(String errorString) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, errorString, Toast.LENGTH_LONG).show();
        }
    }

    // Private Class

    /**
     * いいね！登録ボタンのクリックリスナ
     */
    private class LikeClickListener implements View.OnClickListener {
        /**
         * Holds the like flag from the data this listener was built with, not the button's own
         * state.
         */
        private int mCurrentLike;

        public LikeClickListener(int like) {
            mCurrentLike = like;
        }

        @Override
        public void onClick(View v) {
            // 通信可能なら現在の状態を反転して送信
            if (MappingUtil.checkNetWorkNoError(getActivity()) && v != null
                    && v.getId() == R.id.mapping_register_like_layout) {
                // A flag of 0 sends 1; any other value, not only 1, sends 0.
                if (mCurrentLike == 0) {
                    requestLike(1);
                } else {
                    requestLike(0);
                }
            }
        }
    }

    /**
     * マッピングに共通する編集メニューのリスナー
     */
    private class MenuDialogListener implements MappingMenuDialogFragmentListener {
        /**
         * Snapshot of the genre and registration time used by selectEdit; both default to 0.
         */
        private int mGenre = 0;
        private int mRgstDatetm = 0;

        public MenuDialogListener(int genre, int rgstDatetm) {
            super();
            mGenre = genre;
            mRgstDatetm = rgstDatetm;
        }

        @Override
        public void selectEdit() {
            // Three paths: genres that need an edit reason open the reason dialog, genre 9 opens
            // the editor only within a time window, and every other genre opens the editor
            // directly.
            FragmentManager fm = getFragmentManager();
            if(fm == null) {
                return;
            }

            // 編集種別選択ダイアログの表示
            if (MappingUtil.isNeedEditReasonGenre(mGenre)) {
                // The reason dialog's listener starts the editor later with the chosen index.
                mMappingEditReasonDialogFragment = new MappingEditReasonDialogFragment();
                mMappingEditReasonDialogFragment.setListener(mMappingEditReasonDialogFragmentListener);
                mMappingEditReasonDialogFragment.show(fm, EDIT_REASON_DIALOG_TAG);
                return;
            }
            // つぶやきの短時間編集を別途処理
            Activity activity = getActivity();
            if(activity == null) {
                return;
            }
            if (9 == mGenre) {
                // 登録から1時間(3600秒)を過ぎている場合は編集できない
                Date currentDate = CommonUtil.unixTimeToDate(mRgstDatetm + 3600);
                // Genre 9 can be edited only within 3600 seconds of registration. For example, a
                // post registered at t and edited at t+1800 gives t+3600, which is still in the
                // future, so the editor opens; at t+4000 the time-over toast is shown instead.
                if (currentDate.after(new Date())) {
                    // 短時間編集画面へ遷移
                    ScreenMoveUtil.startMappingActivityEditForResult(activity,
                            4, mMappingId, 0);
                } else {
                    toastMessage(R.string.mapping_error_edit_mutter_timeover);
                }
                return;
            }
            // 確認ダイアログを表示しないジャンルはそのまま遷移
            ScreenMoveUtil.startMappingActivityEditForResult(activity,
                    2, mMappingId, 0);
        }

        @Override
        public void selectDelete() {
            // The content delete confirmation has no tag guard, unlike the favorite confirmation;
            // the old dialog object's listener is detached before the field is replaced.
            Activity activity = getActivity();
            if(activity == null) {
                return;
            }

            // 削除確認ダイアログを表示
            if(mMappingConfirmDeleteContentDialogFragment != null) {
                mMappingConfirmDeleteContentDialogFragment.setListener(null);
            }
            mMappingConfirmDeleteContentDialogFragment = new MappingConfirmDeleteContentDialogFragment();
            mMappingConfirmDeleteContentDialogFragment.setListener(mMappingConfirmDeleteContentDialogFragmentListener);
            mMappingConfirmDeleteContentDialogFragment.show(getFragmentManager(), CONFIRM_DELETE_CONTENT_DIALOG_TAG);
        }
    }

    /**
     * 評価 Yes/No ボタンのクリックリスナ
     * (押下前にチェック済みのボタンなら評価値を送信し、表示状態は結果待ちのため元に戻す)
     */
    private class RatingClickListener implements View.OnClickListener {
        /**
         * A ToggleButton has already flipped its checked state when onClick runs, so isChecked
         * tells what the user just chose. The toggle is flipped back at once, and the display
         * changes only when postRequestRate redraws from server data. For example, tapping an
         * unchecked Yes sends 1 and the button shows unchecked until the result arrives.
         */
        @Override
        public void onClick(View view) {
            // 通信可能かチェック
            if (!MappingUtil.checkNetWorkNoError(getActivity())) {
                return;
            }

            // 送信する評価値を設定
            int newRating = 0;
            // Yes sends 1 when newly checked and 0 when unchecked; No sends -1 or 0 the same way.
            switch (view.getId()) {
                case R.id.mapping_rate_yes_button:
                    ToggleButton yesButton = (ToggleButton) view;
                    newRating = yesButton.isChecked() ? 1 : 0;
                    yesButton.setChecked(yesButton.isChecked() ? false : true);
                    break;
                case R.id.mapping_rate_no_button:
                    ToggleButton noButton = (ToggleButton) view;
                    newRating = noButton.isChecked() ? -1 : 0;
                    noButton.setChecked(noButton.isChecked() ? false : true);
                    break;
                // A click from any other view sends nothing.
                default:
                    // 想定外のビューID
                    return;
            }

            // Shows the progress dialog and sends the chosen value.
            requestRating(newRating);
        }
    }

    /**
     * コメントメニュー表示クリックリスナ(編集)
     */
    private View.OnClickListener mCommentMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the edit/delete menu for one comment, unless a comment menu is already
            // showing. The comment ID is read from the clicked view's tag and captured by the menu
            // listener below.
            FragmentActivity activity = getActivity();
            if(activity == null) {
                return;
            }

            // 既に表示されているなら何もしない
            if (activity.getSupportFragmentManager().findFragmentByTag(COMMENT_MENU_DIALOG_TAG) != null) {
                return;
            }
            // コメントＩＤ(Tag)を設定
            final int commentId = Integer.valueOf(v.getTag().toString());
            // 編集、削除を選択可とした新しいダイアログを作成
            if (mMappingCommentMenuDialogFragment != null) {
                mMappingCommentMenuDialogFragment.setListener(null);
            }
            // Both edit and delete are enabled, because the edit control is shown only on the
            // user's own comments.
            mMappingCommentMenuDialogFragment = MappingMenuDialogFragment.newInstance(true, true);
            // A new anonymous listener per menu, so each one keeps the ID of the comment that
            // opened it.
            MappingMenuDialogFragmentListener listener = new MappingMenuDialogFragmentListener() {
                @Override
                public void selectEdit() {
                    FragmentManager fm = null;
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        fm = activity.getSupportFragmentManager();
                    }
                    if(fm == null) {
                        return;
                    }
                    // 編集対象コメント取得
                    View commentView = mCommentViewMap.get(commentId);
                    // The editor is pre-filled from the text currently displayed in that comment
                    // row, found through mCommentViewMap. If the row has been rebuilt away,
                    // nothing opens.
                    if (commentView != null) {
                        TextView commentTextView = (TextView) commentView.findViewById(R.id.mapping_comment_text);
                        if (commentTextView != null) {
                            CharSequence commentText = commentTextView.getText();
                            // コメント編集ダイアログを表示
                            if(mMappingCommentEditorDialogFragment != null) {
                                mMappingCommentEditorDialogFragment.setListener(null);
                            }
                            // The old editor object's listener is detached first, so only the
                            // newest editor can send an update.
                            mMappingCommentEditorDialogFragment = MappingCommentEditorDialogFragment.newInstance(commentText);
                            mMappingCommentEditorDialogFragment.setListener(new MappingCommentEditorDialogFragmentListener() {
                                @Override
                                public void registerEditedComment(CharSequence comment) {
                                    Activity activity = getActivity();
                                    if (activity != null && MappingUtil.checkNetWorkNoError(activity)) {
                                        // Sends the update with the captured comment ID; the
                                        // blank-text check happens inside requestUpdateComment.
                                        requestUpdateComment(ReqType.COMMENT_UPDATE, commentId, comment.toString());
                                    }
                                }
                            });
                            mMappingCommentEditorDialogFragment.show(fm, COMMENT_EDITOR_DIALOG_TAG);
                        }
                    }
                }

                @Override
                public void selectDelete() {
                    Activity activity = getActivity();
                    if(activity == null) {
                        return;
                    }
                    // コメント削除確認ダイアログを表示
                    if(mMappingConfirmDeleteCommentDialogFragment != null) {
                        mMappingConfirmDeleteCommentDialogFragment.setListener(null);
                    }
                    // The comment ID is passed into the dialog, which reports it back in
                    // selectYes.
                    mMappingConfirmDeleteCommentDialogFragment = MappingConfirmDeleteCommentDialogFragment
                            .newInstance(commentId);
                    mMappingConfirmDeleteCommentDialogFragment.setListener(mMappingConfirmDeleteCommentDialogFragmentListener);
                    mMappingConfirmDeleteCommentDialogFragment.show(getFragmentManager(), CONFIRM_DELETE_COMMENT_DIALOG_TAG);
                }
            };
            mMappingCommentMenuDialogFragment.setListener(listener);
            mMappingCommentMenuDialogFragment.show(activity.getSupportFragmentManager(), COMMENT_MENU_DIALOG_TAG);
        }
    };

    /**
     * 編集理由選択ダイアログのリスナ
     */
    private MappingEditReasonDialogFragmentListener mMappingEditReasonDialogFragmentListener = new MappingEditReasonDialogFragmentListener() {
        @Override
        public void selectEditReason(int selectedIndex) {
            // The chosen reason index becomes the last argument of the editor start; the direct
            // path in selectEdit passes 0 there.
            Activity activity = getActivity();
            if (activity != null) {
                // 編集理由選択結果画面へ遷移
                ScreenMoveUtil.startMappingActivityEditForResult(activity,
                        2, mMappingId, selectedIndex);
            }
        }
    };

    /**
     * コンテンツ削除選択ダイアログのリスナ
     */
    private MappingConfirmDeleteContentDialogFragmentListener mMappingConfirmDeleteContentDialogFragmentListener = new MappingConfirmDeleteContentDialogFragmentListener() {
        @Override
        public void selectYes() {
            // 通信可能ならマッピング削除通信を実行
            if (MappingUtil.checkNetWorkNoError(getActivity())) {
                // Runs only after a passing network check; otherwise the confirmation closes
                // without a request.
                requestDeleteMappingContent();
            }
        }
    };

    /**
     * コメント削除選択ダイアログのリスナ
     */
    private MappingConfirmDeleteCommentDialogFragmentListener mMappingConfirmDeleteCommentDialogFragmentListener = new MappingConfirmDeleteCommentDialogFragmentListener() {
        @Override
        public void selectYes(int commentId) {
            // 通信可能ならコメント削除通信を実行
            if (MappingUtil.checkNetWorkNoError(getActivity())) {
                // Delete sends null text, which requestUpdateComment lets through because only
                // insert and update are checked.
                requestUpdateComment(ReqType.COMMENT_DELETE, commentId, null);
            }
        }
    };

    /**
     * お気に入り登録選択ダイアログのリスナ
     */
    private MappingConfirmRegisterFavoriteDialogFragmentListener mMappingConfirmRegisterFavoriteDialogFragmentListener = new MappingConfirmRegisterFavoriteDialogFragmentListener() {
        @Override
        public void selectYes() {
            // お気に入り登録
            SMMAPPINGSRCHRES destMapping = new SMMAPPINGSRCHRES();
            // The favorite record is built from the mapping in the model's cache, not from the
            // views, so it reflects the last loaded data.
            boolean getMappingOK = MappingModel.getInstance().getMappingInfo(mMappingId, destMapping);
            if (getMappingOK) {
                // A new task per confirmation, since an AsyncTask instance can be executed only
                // once.
                RegisterFavoriteTask task = new RegisterFavoriteTask();
                task.execute(destMapping);
            } else {
                toastMessage(R.string.add_favorite_failed);
            }
        }
    };

    /**
     * お気に入り登録タスク
     */
    private class RegisterFavoriteTask extends AsyncTask<SMMAPPINGSRCHRES, Object, Integer> {

        /**
         * Runs before doInBackground, so the dialog is up while the image is read and compressed.
         */
        @Override
        protected void onPreExecute() {
            // お気に入り登録中ダイアログ表示
            showProgressDialog(R.string.mapping_information_wait_update);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The background result is a string resource ID, so onPostExecute only closes the
            // dialog and toasts it.
            super.onPostExecute(result);
            closeProgressDialog();
            toastMessage(result);
        }

        @Override
        protected Integer doInBackground(SMMAPPINGSRCHRES... params) {
            // Builds a favorite record from the mapping and stores it through
            // FavoriteData.addFavorite. A null or empty first parameter falls through to the
            // failure message.
            if (params != null && params[0] != null) {
                SM_GC_POI_FAVORITE_TBL rtn = new SM_GC_POI_FAVORITE_TBL();
                SMMAPPINGSRCHRES mappingInfo = params[0];

                // SimpleDateFormat作成
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                // ユーザID 设置
                rtn.userid = ApplicationStatus.getInstance().getSignInUserGuid();
                // 更新日時 设置
                Date dbDate = new Date();
                // Both time fields use the 14-digit yyyyMMddHHmmss pattern; dbtime is the current
                // time, contentstime the mapping's iAltDatetm.
                rtn.dbtime = sdf.format(dbDate);
                // 表示用日時(コンテンツ) 设置（1970/1/1 00:00:00 からの経過秒→日時）
                Date contentsDate = CommonUtil.unixTimeToDate(mappingInfo.iAltDatetm);
                // The content time is built from the same iAltDatetm the screen shows.
                rtn.contentstime = sdf.format(contentsDate);
                // カテゴリコード 设置
                rtn.ctgry_code = "1";
                // ID 设置 マッピングIDをセット
                rtn.id = mappingInfo.strMappingId;
                // 名称 设置
                rtn.name = mappingInfo.strUser;
                // 説明 設定、マッピングの場合、補足名称はない
                rtn.pos_name = "";
                // 本文 设置
                rtn.contents = mappingInfo.strText;
                // 画像データ
                if (!CommonUtil.isNullString(mappingInfo.strPictUrl)) {
                    // urlを生成
                    String strPictUrl = MappingUtil.addUserSigToImageUrl(mappingInfo.strPictUrl);
                    // Looks up the image already held by the download task under the same signed
                    // URL, and fetches it directly only when none is held.
                    Drawable drawableRes = MappingDownloadImageTask.getImage(strPictUrl);
                    if(drawableRes == null) {
                        // 保持されていない場合は直接取得
                        drawableRes = CmnUtil.getDrawable(strPictUrl);
                    }
                    // A mapping with an image URL whose image can't be obtained is not registered
                    // at all, instead of being saved without a picture.
                    if(drawableRes == null) {
                        // 画像が取得できなければ登録失敗
                        return R.string.add_favorite_failed;
                    }

                    // バイト配列生成
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        // bitmap画像に変換し、バイト配列を取得
                        Bitmap drawableBmp = ((BitmapDrawable) drawableRes).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                        drawableBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        rtn.binary_data = stream.toByteArray();
                        // The stored length always equals the byte array size.
                        rtn.binary_data_len = rtn.binary_data.length;

                        // 変換用のビットマップを解放
                        drawableBmp.recycle();
                    } finally {
                        try {
                            // Closing a ByteArrayOutputStream doesn't affect the bytes already
                            // taken with toByteArray.
                            stream.close();
                        } catch (IOException e) {
                            LogUtil.log(Log.DEBUG, e.toString());
                        }
                    }
                } else {
                    // Without an image URL the record has no binary data and length 0.
                    rtn.binary_data = null;
                    rtn.binary_data_len = 0;
                }
                // 緯度 设置（度を1/1024秒単位に変換して設定）
                rtn.lat = (int) (mappingInfo.dLatitude * 1024 * 3600);
                // 経度 设置（経度上記同様に変換して設定）
                rtn.log = (int) (mappingInfo.dLongitude * 1024 * 3600);
                // 長さ 设置
                rtn.len = 0;

                // お気に入り登録
                int res = FavoriteData.addFavorite(rtn);
                // Latitude and longitude have been turned from degrees into 1/1024-second units,
                // truncated by the int cast; 35.5 degrees gives 35.5 * 1024 * 3600 = 130,867,200.
                // A result of 0 is success and -3 is the favorite limit; any other value falls
                // through to the general failure message.
                if (res == 0) {
                    // 成功
                    return R.string.add_favorite_success;
                } else if (res == -3) {
                    // 失敗（上限オーバー）
                    return R.string.add_favorite_failed_limitover;
                }
            }
            // Reached for a missing parameter and for any result other than 0 or -3.
            return R.string.add_favorite_failed;
        }
    }

    /**
     * ダウンロードタスク
     */
    private class MappingDownloadImageTask extends DownloadImageTask {

        /**
         * Kept so onPostExecute can resize or hide the same view after the base class has handled
         * the result.
         */
        private ImageView mImageView = null;

        public MappingDownloadImageTask(ImageView imageView, Context context) {
            super(imageView, context);
            mImageView = imageView;
        }

        @Override
        protected void onPostExecute(Drawable result) {

            // A non-null drawable is first passed to DownloadImageTask's onPostExecute, and then
            // the view height is set from the drawable's size.
            if (result != null) {
                super.onPostExecute(result);

                if (result.getIntrinsicWidth() >= 1
                        && result.getIntrinsicHeight() >= 1) {
                    // Keeps the aspect ratio at the view's current width, with integer math. For
                    // example, an 800x600 image in a 400-pixel-wide view gets a height of 600 *
                    // 400 / 800 = 300.
                    mImageView.getLayoutParams().height = result.getIntrinsicHeight() * mImageView.getWidth()
                            / result.getIntrinsicWidth();
                } else {
                    // A drawable with a width or height below 1 can't be scaled, so the view is
                    // hidden.
                    mImageView.setVisibility(View.GONE);
                }
            } else {
                // 取得に失敗時は画像非表示
                toastMessage(R.string.msg_could_not_show_image);
                // A failed download toasts and hides the view, which otherwise would stay
                // INVISIBLE and keep its space.
                mImageView.setVisibility(View.GONE);
            }
        }
    }

}
