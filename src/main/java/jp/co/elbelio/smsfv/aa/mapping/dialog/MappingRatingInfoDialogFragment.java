/*
 * Shows a full-screen dialog listing the users who rated a mapping item high, rated it low or
 * liked it, chosen by a type argument. newInstance stores the mapping id and type as fragment
 * arguments. onActivityCreated checks them and posts PH_START_INIT through mPauseHandler, which
 * sets the header title and asks the shared MappingModel for the list. The observer registered in
 * onAttach turns each model event into a handler message. processMessage then fills the list with
 * a date-sorted adapter, or shows a toast and dismisses. Tapping a row opens that user's profile
 * page in a web view.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGLIKEINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGRATEINFO;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * 評価・いいねしたユーザの一覧ダイアログ
 *
 */
public class MappingRatingInfoDialogFragment extends MappingBaseListDialogFragment {
    public static final String TAG_NAME = "MappingRatingInfoDialogFragment";

    /**
     * いいねしたユーザリストを表示することを表す種別.
     */
    public static final int TYPE_LIKE = Integer.MAX_VALUE;
    /**
     * 低評価ユーザリストを表示することを表す種別.
     */
    public static final int TYPE_RATING_NO = -1;
    /**
     * 高評価ユーザリストを表示することを表す種別.
     */
    public static final int TYPE_RATING_YES = 1;
    /**
     * Argument keys: newInstance writes them and onActivityCreated reads them back.
     */
    private static final String MAPPING_ID = "mappingid";
    private static final String TYPE = "type";
    /**
     * ハンドラ処理識別番号（評価ユーザ一覧）.
     */
    private static final int PH_REQ_RATING_USER = 1;
    /**
     * ハンドラ処理識別番号（いいねユーザ一覧）.
     */
    private static final int PH_REQ_LIKE_USER = 2;
    /**
     * Message code that starts the first fetch; onActivityCreated sends it through mPauseHandler,
     * so startInitRequest runs from processMessage rather than directly.
     */
    private static final int PH_START_INIT = 3;

    /**
     * Set in initViews; onDetach removes the list's listener and adapter and nulls the reference.
     */
    private ListView mMappingListView = null;
    private HeaderMenuView mHeaderView = null;

    /**
     * Holds whichever adapter, like or rating, the last successful result created; the wildcard
     * type lets it hold either, and onDetach clears it.
     */
    private ArrayAdapter<?> mArrayAdapter = null;
    /**
     * Created in onAttach because the pattern comes from a string resource; getCommonListItemView
     * uses it for every row's date.
     */
    private SimpleDateFormat mDateFormat = null;

    private String mMappingId = null;
    /**
     * Integer.MIN_VALUE matches none of the three TYPE constants, so the field means "unset" until
     * onActivityCreated reads the argument.
     */
    private int mType = Integer.MIN_VALUE;

    /**
     * このフラグメントのインスタンスを生成して返す.
     *
     * @param mappingId マッピングID
     *
     * @param type 表示種別
     *
     * @return このフラグメントのインスタンス
     */
    public static MappingRatingInfoDialogFragment newInstance(String mappingId,
            int type) {

        // Values go through setArguments rather than fields so they come back when the framework
        // re-creates the fragment with its no-argument constructor.
        MappingRatingInfoDialogFragment instance = new MappingRatingInfoDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(MAPPING_ID, mappingId);
        bundle.putInt(TYPE, type);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog without a title and with a fully transparent background. setFlags
        // with value 0 and mask FLAG_DIM_BEHIND clears the dimming. initViews runs here, so the
        // list and header exist before the start message is handled.
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 初期化（ビューの設定等を行う）
        initViews(dialog);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys must be present, the id must not be empty by CommonUtil.isNullString, and the
        // type must be Integer.MAX_VALUE, -1 or 1. For example, type 0 falls through to the error
        // toast and dismissal.
        if (bundle.containsKey(MAPPING_ID)
                && bundle.containsKey(TYPE)) {
            mMappingId = bundle.getString(MAPPING_ID);
            mType = bundle.getInt(TYPE);
            if (!(CommonUtil.isNullString(mMappingId)) && ((Integer.MAX_VALUE == mType)
                    || (-1 == mType) || (1 == mType))) {
                // Returning here skips the error path below; the fetch itself waits for the
                // handler.
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_START_INIT));
                return;
            }
        }
        toastMessage(R.string.mapping_error_get_dest_mapping_failed);
        // ダイアログの表示をキャンセルし、処理中断
        super.setShowsDialog(false);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with deleteObserver in onDetach, so model events are handled only between attach
        // and detach.
        MappingModel.getInstance().addObserver(mObserver);
        mDateFormat = new SimpleDateFormat(getString(R.string.mapping_date_format));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MappingModel.getInstance().deleteObserver(mObserver);

        // Removing the listener and adapter before nulling drops the list's references to this
        // fragment's inner classes and data.
        if (mMappingListView != null) {
            mMappingListView.setOnItemClickListener(null);
            mMappingListView.setAdapter(null);
            mMappingListView = null;
        }
        if (mArrayAdapter != null) {
            mArrayAdapter.clear();
            mArrayAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pause handler is resumed and paused in step with the fragment; resume passes the
        // Activity that processMessage later receives.
        mPauseHandler.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPauseHandler.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Window attributes are reapplied after a configuration change, such as rotation, to keep
        // the dialog at MATCH_PARENT.
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // Dialogサイズ設定
        setFullSize(dialog);
    }

    /**
     * 初期化.
     *
     * @param dialog ダイアログ
     */
    private void initViews(Dialog dialog) {
        // setContentView must come first, because the findViewById calls below search this layout.
        dialog.setContentView(R.layout.mapping_fragment_rating_info_dialog);
        // Dialogサイズ設定
        setFullSize(dialog);

        mMappingListView = (ListView) dialog.findViewById(R.id.mapping_listview);
        mMappingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mMappingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // A tap does nothing unless both MappingUtil checks pass for the current activity.
                if (!MappingUtil.checkNetWorkNoError(activity)) {
                    return;
                }
                if (!MappingUtil.checkNotGuiding(activity)) {
                    return;
                }

                if ((activity != null) && (parent instanceof ListView)) {
                    ListView list = (ListView) parent;
                    String guid = null;
                    // The cast must match the adapter: both rating types hold SMMAPPINGRATEINFO
                    // rows and the like type holds SMMAPPINGLIKEINFO rows, as set in the post
                    // methods.
                    switch (mType) {
                    case TYPE_RATING_YES:
                    case TYPE_RATING_NO:
                        SMMAPPINGRATEINFO smmappingrateinfo = (SMMAPPINGRATEINFO) list.getItemAtPosition(position);
                        guid = smmappingrateinfo.strGuid;
                        break;
                    case TYPE_LIKE:
                    default:
                        SMMAPPINGLIKEINFO smmappinglikeinfo = (SMMAPPINGLIKEINFO) list.getItemAtPosition(position);
                        guid = smmappinglikeinfo.strGuid;
                        break;
                    }

                    // The web view gets the portal profile URL from the Nfx settings together with
                    // the tapped user's guid.
                    String webUrlProfilePortal = NfxManager.getInstance().getNfxSetting()
                            .getUrlPortalUserProfile();
                    ScreenMoveUtil.startWebViewActivity(activity, webUrlProfilePortal, guid);
                }
            }
        });

        mHeaderView = (HeaderMenuView) dialog.findViewById(R.id.header_menu);
        // The back and settings buttons are hidden; startInitRequest sets the title later, once
        // the type is known.
        mHeaderView.setBackBtnVisibility(View.GONE);
        mHeaderView.setSettingBtnVisibility(View.GONE);
    }

    /**
     * フルサイズ設定.
     *
     * @param dialog フルサイズを設定するダイアログ
     */
    private void setFullSize(Dialog dialog) {
        // Changes to the attributes object take effect only when it is passed back through
        // setAttributes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 開始時のリクエスト実行.
     */
    private void startInitRequest() {
        // Chooses the header title and the request from mType. The default branch also catches
        // TYPE_LIKE, but onActivityCreated lets only the three valid types reach this point.
        switch (mType) {
        case TYPE_RATING_NO:
            mHeaderView.setTitle(getString(R.string.mapping_rating_no_list_title));
            requestRatingUser();
            break;

        case TYPE_RATING_YES:
            mHeaderView.setTitle(getString(R.string.mapping_rating_yes_list_title));
            requestRatingUser();
            break;

        case TYPE_LIKE:
        default:
            mHeaderView.setTitle(getString(R.string.mapping_like_list_title));
            requestLikeUser();
            break;
        }
    }

    /**
     * Shows the progress dialog, then asks the model for the rating list, passing mType so it can
     * tell high ratings from low ones. A true return means the result will arrive later as a
     * RATE_USER event; a false return closes the progress dialog, shows a toast and dismisses at
     * once.
     */
    private void requestRatingUser() {
        showProgressDialog(R.string.mapping_information_wait_get);
        String info = "mMappingId : " + mMappingId + ", mType : " + mType;
        LogUtil.log(1, info);
        if (!MappingModel.getInstance().requestUpdateRateUser(mMappingId, mType)) {
            LogUtil.log(3,
                    "MappingModel.requestUpdateRateUser returns false. [" + info + "]");
            // エラーの場合は、ダイアログを閉じる
            closeProgressDialog();
            toastMessage(R.string.mapping_error_get_dest_rating_failed);
            dismiss();
        }
    }

    /**
     * The like counterpart of requestRatingUser: no type is sent, and the result arrives later as
     * a LIKE_USER event.
     */
    private void requestLikeUser() {
        showProgressDialog(R.string.mapping_information_wait_get);
        String info = "mMappingId : " + mMappingId;
        LogUtil.log(1, info);
        if (!MappingModel.getInstance().requestUpdateLikeUser(mMappingId)) {
            LogUtil.log(3,
                    "MappingModel.requestUpdateRateUser returns false. [" + info + "]");
            // エラーの場合は、ダイアログを閉じる
            closeProgressDialog();
            toastMessage(R.string.mapping_error_get_dest_like_failed);
            dismiss();
        }
    }

    /**
     * リストのビューアイテムを取得.
     *
     * @param context Context
     * @param mInflater インフレータ
     * @param convertView ビュー
     * @param parent 親ビュー
     * @param avatarUrl アバタURL
     * @param userName ユーザ名
     * @param alterAt 評価日時の秒数
     * @return ビュー
     */
    private View getCommonListItemView(Context context, LayoutInflater mInflater, View convertView,
            ViewGroup parent, String avatarUrl, String userName, int alterAt) {
        // Reuses the recycled row when one is given; otherwise it inflates the row with
        // attachToRoot false, because the ListView adds the row itself.
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.mapping_list_item_rating_user, parent, false);
        }

        // アイコンを表示
        ImageView avatarView = (ImageView) view.findViewById(R.id.mapping_rating_avatar_view);
        // With a non-empty URL and a context, the URL is stored as the view's tag before the
        // download starts. The else branch clears the tag and shows the default avatar, so a
        // recycled row does not keep an earlier row's tag.
        if (!CommonUtil.isNullString(avatarUrl) && (context != null)) {
            // 画像のURLをtagに付加
            avatarView.setTag(avatarUrl);
            // スレッドを生成し、非同期で画像読み込み開始
            DownloadImageTask downloadTask = new DownloadImageTask(avatarView, context);
            downloadTask.execute(avatarUrl);
        } else {
            avatarView.setTag(null);
            avatarView.setImageResource(R.drawable.icon_avatar_not_set);
        }

        // 評価日時を表示
        TextView ratedAtView = (TextView) view.findViewById(R.id.mapping_rated_at_view);
        // alterAt is a count of seconds that CommonUtil.unixTimeToDate turns into a Date;
        // mDateFormat must already exist, so onAttach must have run.
        ratedAtView.setText(mDateFormat.format(CommonUtil.unixTimeToDate(alterAt)));

        // 評価したユーザ名を表示
        TextView ratingUser = (TextView) view.findViewById(R.id.mapping_rating_user_name);
        ratingUser.setText(userName);

        return view;
    }

    /**
     * いいねしたユーザリストアダプタ.
     *
     */
    private class LikeUserListAdapter extends ArrayAdapter<SMMAPPINGLIKEINFO> {
        /**
         * Inflater taken once from the context and passed to getCommonListItemView for every row.
         */
        private LayoutInflater mInflater;

        /**
         * リストアダプタを生成.
         *
         * @param context コンテキスト
         * @param textViewResourceId テキストビューのリソースID
         * @param objects 表示するデータ
         */
        public LikeUserListAdapter(Context context, int textViewResourceId,
                List<SMMAPPINGLIKEINFO> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SMMAPPINGLIKEINFO likeInfo = getItem(position);
            String avatarUrl = likeInfo.strAvtMidUrl;
            String userName = likeInfo.strUserName;
            // Like rows show their registration time, iRgstDatetm; rating rows show iAltDatetm
            // instead.
            int alterAt = likeInfo.iRgstDatetm;

            return getCommonListItemView(getContext(), mInflater, convertView, parent,
                    avatarUrl, userName, alterAt);
        }
    }

    /**
     * 評価ユーザリストアダプタ.
     *
     */
    private class RatingUserListAdapter extends ArrayAdapter<SMMAPPINGRATEINFO> {
        private LayoutInflater mInflater;

        /**
         * リストアダプタを生成.
         *
         * @param context コンテキスト
         * @param textViewResourceId テキストビューのリソースID
         * @param objects 表示するデータ
         */
        public RatingUserListAdapter(Context context, int textViewResourceId,
                List<SMMAPPINGRATEINFO> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SMMAPPINGRATEINFO rateInfo = getItem(position);
            String avatarUrl = rateInfo.strAvtMidUrl;
            String userName = rateInfo.strUserName;
            int alterAt = rateInfo.iAltDatetm;

            return getCommonListItemView(getContext(), mInflater, convertView, parent,
                    avatarUrl, userName, alterAt);
        }
    }

    /**
     * Runs the first fetch on PH_START_INIT and handles the model results that mObserver forwards
     * with the event in msg.obj.
     */
    private NaviPauseHandler mPauseHandler = new NaviPauseHandler() {

        /**
         * ハンドラが受け取ったメッセージの処理を行います.
         *
         * @param activity Activity
         *
         * @param msg 受信したメッセージ
         */
        @Override
        protected void processMessage(Activity activity, Message msg) {
            // success is true only when the event's result is 0. errorToasted records that the
            // server's error code was shown, so the post methods skip their generic toast.
            boolean success = false;
            boolean errorToasted = false;
            if (msg.what == PH_START_INIT) {
                startInitRequest();
            } else if ((msg == null) || !(msg.obj instanceof MappingModel.Event)) {
                LogUtil.log(3,
                        "message is illegal object.");
            } else {
                MappingModel.Event event = (MappingModel.Event) msg.obj;
                int result = event.getResult();
                String errorCode = event.getErrCode().toString();
                success = result == 0;
                if (!success) {
                    LogUtil.log(3,
                            "get error request result [message.what : " + msg.what
                                    + ", result : " + result + ", errorCode :" + errorCode + "]");
                    // For example, a result of 1 with error code "E01" shows "E01" now. A result
                    // of 1 with an empty code shows nothing here, and the post method shows the
                    // generic failure message.
                    if (errorCode.length() > 0) {
                        // エラー時のみ、エラーコードをメッセージとして表示する
                        toastMessage(errorCode);
                        errorToasted = true;
                    }
                }

                // Any other message code is only logged; nothing else happens.
                switch (msg.what) {
                case PH_REQ_RATING_USER:
                    postRequestRatingUser(success, errorToasted);
                    break;

                case PH_REQ_LIKE_USER:
                    postRequestLikeUser(success, errorToasted);
                    break;
                }
            }
        }

        // Loads the like list from the model into a new list and sorts it newest first. Comparing
        // registration times 100 and 200 gives 200 - 100 = 100, which is positive, so the entry
        // with 200 is placed first.
        private void postRequestLikeUser(boolean success, boolean errorToasted) {
            boolean getResultSuccess = false;
            if (success) {
                List<SMMAPPINGLIKEINFO> likeUserList = new ArrayList<SMMAPPINGLIKEINFO>();
                // 取得成功の場合
                getResultSuccess = MappingModel.getInstance().getLikeUserList(mMappingId,
                        likeUserList);
                if (getResultSuccess) {
                    Collections.sort(likeUserList, new Comparator<SMMAPPINGLIKEINFO>() {
                        @Override
                        public int compare(SMMAPPINGLIKEINFO lhs, SMMAPPINGLIKEINFO rhs) {
                            // 登録日時が大きい（未来の）ものが上位になるようにしたい
                            return rhs.iRgstDatetm - lhs.iRgstDatetm;
                        }
                    });
                    mArrayAdapter = new LikeUserListAdapter(getActivity(), 0, likeUserList);
                    mMappingListView.setAdapter(mArrayAdapter);
                } else {
                    LogUtil.log(3,
                            "MappingModel.getLikeUserList returns false.");
                }
            }

            // The dialog is dismissed when the event failed or getLikeUserList returned false.
            // closeProgressDialog runs in every case afterwards.
            if (!getResultSuccess) {
                // エラーの場合は、ダイアログを閉じる
                if (!errorToasted) {
                    toastMessage(R.string.mapping_error_get_dest_like_failed);
                }
                dismiss();
            }

            closeProgressDialog();
        }

        // Same steps as postRequestLikeUser, but getRateUserList also receives mType and the sort
        // uses iAltDatetm.
        private void postRequestRatingUser(boolean success, boolean errorToasted) {
            boolean getResultSuccess = false;
            if (success) {
                List<SMMAPPINGRATEINFO> rateUserList = new ArrayList<SMMAPPINGRATEINFO>();
                // 取得成功の場合
                getResultSuccess = MappingModel.getInstance().getRateUserList(mMappingId, mType,
                        rateUserList);
                if (getResultSuccess) {
                    Collections.sort(rateUserList, new Comparator<SMMAPPINGRATEINFO>() {
                        @Override
                        public int compare(SMMAPPINGRATEINFO lhs, SMMAPPINGRATEINFO rhs) {
                            // 評価日時が大きい（未来の）ものが上位になるようにしたい
                            return rhs.iAltDatetm - lhs.iAltDatetm;
                        }
                    });
                    // The new adapter replaces any earlier one in mArrayAdapter, and the ListView
                    // is pointed at it.
                    mArrayAdapter = new RatingUserListAdapter(getActivity(), 0, rateUserList);
                    mMappingListView.setAdapter(mArrayAdapter);
                } else {
                    LogUtil.log(3,
                            "MappingModel.getRateUserList returns false.");
                }
            }

            if (!getResultSuccess) {
                // エラーの場合は、ダイアログを閉じる
                if (!errorToasted) {
                    toastMessage(R.string.mapping_error_get_dest_rating_failed);
                }
                dismiss();
            }

            closeProgressDialog();
        }
    };

    private MappingModel.MappingObserver mObserver = new MappingModel.MappingObserver() {

        /**
         * Modelのstateが変更された時に呼ばれる.
         *
         * @param model 変更のあったインスタンス
         * @param event 発生したイベント
         */
        @Override
        public void update(MappingModel model, MappingModel.Event event) {
            // Only RATE_USER and LIKE_USER events are forwarded, wrapped as msg.obj; the handler
            // processes them instead of this callback touching the views.
            switch (event.getReqType()) {
            case RATE_USER:
                mPauseHandler.sendMessage(mPauseHandler
                        .obtainMessage(PH_REQ_RATING_USER, event));
                break;

            case LIKE_USER:
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_LIKE_USER, event));
                break;

            default:
                break;
            }
        }
    };
}
