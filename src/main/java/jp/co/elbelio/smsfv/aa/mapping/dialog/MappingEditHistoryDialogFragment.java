/*
 * Shows the edit history of one mapping entry as a full-screen list dialog. onActivityCreated
 * reads the mapping ID that newInstance stored and posts a start message to mPauseHandler, which
 * sends the history request through the MappingModel singleton. The observer registered in
 * onAttach routes the EDIT_HISTORY event back into the same handler. On success the records are
 * sorted, grouped by history ID and shown through the inner adapter, with an extra first row built
 * from the mapping's registration data. On failure the dialog shows a toast and dismisses itself,
 * and onDetach unregisters the observer and releases the list and adapter.
 */
package jp.co.elbelio.smsfv.aa.mapping.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGHISTORY;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.mapping.MappingOpenProfileWebViewListener;
import jp.co.elbelio.smsfv.aa.mapping.util.MappingUtil;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPauseHandler;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * 編集履歴一覧表示画面.
 */
public class MappingEditHistoryDialogFragment extends MappingBaseListDialogFragment {
    /**
     * Argument bundle key under which newInstance stores the mapping ID and onActivityCreated
     * reads it back.
     */
    private static final String MAPPING_ID = "mappingid";

    public static final String TAG_NAME = "MappingEditHistoryDialogFragment";
    /**
     * What codes for mPauseHandler: this one carries a MappingModel.Event as its obj, while
     * PH_START_INIT carries no object and only triggers the request.
     */
    private static final int PH_REQ_EDIT_HISTORY = 1;
    private static final int PH_START_INIT = 2;

    private ListView mMappingListView = null;
    private EditHistoryListAdapter mArrayAdapter = null;
    /**
     * Built in onAttach from a resource pattern with the default locale, and used by getView to
     * print each row's edit time.
     */
    private SimpleDateFormat mDateFormat = null;
    /**
     * Stays null until onActivityCreated reads it from the arguments; both the request and the
     * later model lookups are keyed on it.
     */
    private String mMappingId = null;
    /**
     * One listener instance shared by the avatar frame and name button of every row; each view's
     * tag holds the GUID of the row's user.
     */
    private MappingOpenProfileWebViewListener mOpenUserInfoListener = new MappingOpenProfileWebViewListener(NfxManager.getInstance().getNfxSetting().getUrlPortalUserProfile());
    /**
     * Mappingイベント受信のObserver.
     */
    private MappingModel.MappingObserver mObserver = new MappingModel.MappingObserver() {
        @Override
        public void update(MappingModel mapping, MappingModel.Event ev) {
            // Only EDIT_HISTORY events are forwarded, with the event as the message object, so the
            // response is handled in mPauseHandler rather than inside the observer callback.
            switch (ev.getReqType()) {
                case EDIT_HISTORY:
                    mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_REQ_EDIT_HISTORY, ev));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handler.
     */
    private NaviPauseHandler mPauseHandler = new NaviPauseHandler() {
        @Override
        protected void processMessage(Activity activity, Message message) {
            // リクエスト受付後レスポンスハンドリング処理
            if (message.what == PH_START_INIT) {
                // PH_START_INIT has no event attached, so it is tested before the instanceof check
                // that the response path relies on.
                requestEditHistory();
            } else if (message != null && message.obj instanceof MappingModel.Event) {
                MappingModel.Event ev = (MappingModel.Event) message.obj;
                int result = ev.getResult();
                String errorCode = ev.getErrCode().toString();

                // 中身判定し、必要であればトーストの表示をする
                boolean isSuccess = (result == 0) ? true : false;
                boolean errorToasted = false;
                if (!isSuccess) {
                    LogUtil.log(Log.DEBUG, "get error request result [message.what : " + message.what + ", result : " + result + ", errorCode :" + errorCode + "]");

                    // A non-empty error code is shown as the toast itself; errorToasted lets
                    // postRequestEditHistory skip its generic toast, so one failure produces one
                    // toast.
                    if (errorCode.length() > 0) {
                        toastMessage(errorCode);
                        errorToasted = true;
                    }
                }

                // 中身判定し、リクエストの種類でさらに処理を分ける。
                switch (message.what) {
                    case PH_REQ_EDIT_HISTORY:
                        postRequestEditHistory(isSuccess, errorToasted);
                        break;
                    default:
                        break;
                }
            } else {
                LogUtil.log(Log.DEBUG, "message is illegal object.");
            }
        }

        /**
         * 履歴一覧リクエストのリクエスト後処理.
         *
         * @param isSuccess リクエスト成功可否
         * @param isErrorToast エラートースト表示済みかのフラグ
         */
        private void postRequestEditHistory(boolean isSuccess, boolean isErrorToast) {
            // The dialog stays open only if the event succeeded and both model lookups return
            // true; otherwise it toasts (unless already toasted) and dismisses.
            boolean isResultSuccess = false;
            if (isSuccess) {
                SMMAPPINGSRCHRES mappingInfo = new SMMAPPINGSRCHRES();
                List<SMMAPPINGHISTORY> mappingHistoryList = new ArrayList<SMMAPPINGHISTORY>();
                // Both calls fill the objects passed in; because of the short-circuit,
                // getEditHistory is not called when getMappingInfo returns false.
                if (MappingModel.getInstance().getMappingInfo(mMappingId, mappingInfo)
                && MappingModel.getInstance().getEditHistory(mMappingId, mappingHistoryList)) {
                    isResultSuccess = true;
                } else {
                    isResultSuccess = false;
                }

                if (isResultSuccess) {
                    // 編集履歴セットアップ
                    // ソート
                    Collections.sort(
                            mappingHistoryList,
                            new Comparator<SMMAPPINGHISTORY>() {

                                @Override
                                public int compare(SMMAPPINGHISTORY lhs, SMMAPPINGHISTORY rhs) {
                                    // Orders by edit time, earliest first; getIntensivedList sorts
                                    // again with history ID and detail number as tie-breakers.
                                    return lhs.iAltDatetm - rhs.iAltDatetm;
                                }
                            });
                    // 投稿時の情報を最初の履歴とする
                    SMMAPPINGHISTORY personalHistoryInfo = new SMMAPPINGHISTORY();
                    // The synthetic entry copies the poster's GUID, name and avatar URLs and uses
                    // the registration time as its edit time; its other fields keep their
                    // defaults.
                    personalHistoryInfo.strGuid = mappingInfo.strGuid;
                    personalHistoryInfo.strUserName = mappingInfo.strUser;
                    personalHistoryInfo.strAvtLrgUrl = mappingInfo.strAvtLrgUrl;
                    personalHistoryInfo.strAvtMidUrl = mappingInfo.strAvtMidUrl;
                    personalHistoryInfo.strAvtSmlUrl = mappingInfo.strAvtSmlUrl;
                    personalHistoryInfo.iAltDatetm = mappingInfo.iRgstDatetm;
                    List<List<SMMAPPINGHISTORY>> editHistoryList = getIntensivedList(mappingHistoryList);

                    // The original post goes in at index 0 as a one-element group, so adapter
                    // position 0 is always the first post. Example: records with history IDs 5, 5,
                    // 7 group into [[5,5],[7]], and after this insert the list has three rows.
                    editHistoryList.add(0, new ArrayList<SMMAPPINGHISTORY>(Arrays.asList(personalHistoryInfo)));
                    mArrayAdapter = new EditHistoryListAdapter(getActivity(), 0, editHistoryList);
                    // リストに追加
                    mMappingListView.setAdapter(mArrayAdapter);
                } else {
                    LogUtil.log(Log.DEBUG, "MappingModel.getMappingInfo or MappingModel.getEditHistory returns false.");
                }
            }

            // Also reached when isSuccess was false, in which case the model lookups were never
            // made.
            if (!isResultSuccess) {
                if (!isErrorToast) {
                    // 情報が取得できませんでした。ダイアログを閉じる
                    toastMessage(R.string.mapping_error_get_dest_edit_history_failed);
                }
                dismiss();
            }

            // レスポンス後処理
            closeProgressDialog();
        }
    };

    /**
     * インスタンスを取得.
     *
     * @param mappingId マッピングID
     */
    public static MappingEditHistoryDialogFragment newInstance(String mappingId) {

        MappingEditHistoryDialogFragment fragment = new MappingEditHistoryDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(MAPPING_ID, mappingId);
        // The ID goes into the arguments bundle rather than a field, so onActivityCreated can read
        // it through getArguments.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // レイアウト用ダイアログを作成
        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, which initViews calls next.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Passing 0 under the FLAG_DIM_BEHIND mask clears that flag, so the screen behind is not
        // dimmed.
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // initViews assigns mMappingListView here, before onActivityCreated posts the request, so
        // the list exists by the time a response arrives.
        initViews(dialog);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing key, or an ID that CommonUtil.isNullString rejects, falls through to the
        // failure toast and dismiss below.
        if (bundle.containsKey(MAPPING_ID)) {
            mMappingId = bundle.getString(MAPPING_ID);
            if (!CommonUtil.isNullString(mMappingId)) {
                // The request is posted through the handler instead of being called directly, so
                // it follows the same pause/resume path as the responses.
                mPauseHandler.sendMessage(mPauseHandler.obtainMessage(PH_START_INIT));
                return;
            }
        }

        // 情報が取得できませんでした。ダイアログを閉じる
        toastMessage(R.string.mapping_error_get_dest_edit_history_failed);
        super.setShowsDialog(false);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Mappingイベント受信の設定
        MappingModel.getInstance().addObserver(mObserver);

        mDateFormat = new SimpleDateFormat(
                getString(R.string.mapping_date_format));
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // イベント受信の設定解除
        MappingModel.getInstance().deleteObserver(mObserver);

        // リスナー解除
        if (mMappingListView != null) {
            // Clears the click listener and adapter, then drops the references, so the view and
            // adapter no longer point at each other after detach.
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

        // Paired with mPauseHandler.pause() in onPause, so the handler's paused state follows the
        // fragment's resumed state.
        mPauseHandler.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        mPauseHandler.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // The window attributes are set to MATCH_PARENT again after a configuration change.
        setFullSize(dialog);
    }

    /**
     * 各種viewを初期化する。
     *
     * @param dialog 設定用ダイアログ
     */
    private void initViews(Dialog dialog) {

        dialog.setContentView(R.layout.mapping_fragment_rating_info_dialog);

        setFullSize(dialog);

        mMappingListView = (ListView) dialog.findViewById(R.id.mapping_listview);
        // The list itself takes no selection or clicks; taps are handled only by the avatar and
        // name views inside each row.
        mMappingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mMappingListView.setClickable(false);
        // ヘッダーデータの設定
        HeaderMenuView headerView = (HeaderMenuView) dialog.findViewById(R.id.header_menu);
        headerView.setBackBtnVisibility(View.GONE);
        headerView.setSettingBtnVisibility(View.GONE);
        headerView.setTitle(getString(R.string.mapping_edit_history_title));
    }

    /**
     * 画面をMAX化.
     *
     * @param dialog 対象ダイアログ
     */
    private void setFullSize(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 編集履歴一覧のリクエストを送る.
     */
    private void requestEditHistory() {
        // This progress dialog is closed by postRequestEditHistory or, if the request cannot be
        // sent, by the branch below.
        showProgressDialog(R.string.mapping_information_wait_get);

        String info = "mMappingId : " + mMappingId;
        LogUtil.log(1, info);

        // A false return means no request was issued, so no EDIT_HISTORY event will follow, and
        // the cleanup has to happen here.
        if (!MappingModel.getInstance().requestUpdateEditHistory(mMappingId)) {
            LogUtil.log(Log.DEBUG, "MappingModel.requestUpdateEditHistory returns false. [" + info + "]");
            closeProgressDialog();
            toastMessage(R.string.mapping_error_get_dest_edit_history_failed);
            dismiss();
        }
    }

    /**
     * 履歴一覧を同一履歴IDごとのリストにまとめる.
     *
     * @param list 履歴一覧
     */
    public List<List<SMMAPPINGHISTORY>> getIntensivedList(List<SMMAPPINGHISTORY> list) {
        // Sorts the caller's list in place by edit time, then history ID, then detail number, and
        // splits it into runs of the same history ID. Example: (t10,id2,d1), (t20,id3,d0),
        // (t10,id2,d0) sort to id2/d0, id2/d1, id3/d0 and give [[id2 d0, id2 d1], [id3 d0]]. An
        // empty list gives an empty result.
        List<List<SMMAPPINGHISTORY>> ret = new ArrayList<List<SMMAPPINGHISTORY>>();


        if (list.size() >= 1) {
            // まずソートする
            Collections.sort(
                    list,
                    new Comparator<SMMAPPINGHISTORY>() {
                        @Override
                        public int compare(SMMAPPINGHISTORY lhs, SMMAPPINGHISTORY rhs) {
                            return lhs.iAltDatetm == rhs.iAltDatetm ?
                                    lhs.iHistoryId == rhs.iHistoryId ?
                                            lhs.iDetailNo - rhs.iDetailNo :
                                                lhs.iHistoryId - rhs.iHistoryId :
                                                    lhs.iAltDatetm - rhs.iAltDatetm;
                        }
            });
            // 追加先の同一履歴リスト.
            List<SMMAPPINGHISTORY> tmpList = null;

            // 履歴IDごとに分ける
            for (SMMAPPINGHISTORY info : list) {
                // Only the last group is compared, so a new group starts each time the history ID
                // changes from one sorted entry to the next.
                if ((ret.size() == 0) || (ret.get(ret.size() - 1).get(0).iHistoryId != info.iHistoryId)) {
                    tmpList = new ArrayList<SMMAPPINGHISTORY>();
                    ret.add(tmpList);
                } else {
                    tmpList = ret.get(ret.size() - 1);
                }
                // 編集履歴に追加する。
                tmpList.add(info);
            }
        }

        return ret;
    }

    /**
     * 履歴一覧表示のArrayAdapter.
     */
    private class EditHistoryListAdapter extends ArrayAdapter<List<SMMAPPINGHISTORY>> {
        /**
         * Each adapter item is one group of records; the row is labelled from the group's first
         * record.
         */
        private LayoutInflater mInflater;

        public EditHistoryListAdapter(Context context, int textViewResourceId,
                List<List<SMMAPPINGHISTORY>> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            List<SMMAPPINGHISTORY> item = getItem(position);
            // get(0) works because every group is created with at least one record, both in
            // getIntensivedList and in the inserted first-post group.
            SMMAPPINGHISTORY firstItem = item.get(0);
            // 画像
            String imageUrl = firstItem.strAvtMidUrl;
            String userName = firstItem.strUserName;
            int alterDate = firstItem.iAltDatetm;

            View view = convertView;

            // Rows may be recycled, so every field below is set again on each bind and no earlier
            // row's data is left behind.
            if (view == null) {
                view = mInflater.inflate(R.layout.mapping_list_item_edit_history, parent, false);
            }
            ImageView userImage = (ImageView) view
                    .findViewById(R.id.mapping_edit_avatar_view);
            // ユーザ画像を非同期で設定
            if (!CommonUtil.isNullString(imageUrl)) {
                Context context = getContext();
                if (context != null) {
                    // The URL is set as the image view's tag before the download task starts;
                    // without a URL the tag is cleared and the default avatar is shown.
                    userImage.setTag(imageUrl);
                    DownloadImageTask imageTask = new DownloadImageTask(userImage, context);
                    imageTask.execute(imageUrl);
                }
            } else {
                userImage.setTag(null);
                userImage.setImageResource(R.drawable.icon_avatar_not_set);
            }

            FrameLayout buttonLayout = (FrameLayout) view
                    .findViewById(R.id.mapping_edit_avatar_layout);
            // 投稿者を表示し、クリックした場合のリスナーを登録
            buttonLayout.setTag(firstItem.strGuid);
            // The tag set just above carries the GUID for the shared listener.
            buttonLayout.setOnClickListener(mOpenUserInfoListener);
            // 案内中は無効にする
            buttonLayout.setEnabled(!MappingUtil.isGuiding());

            // 編集日を表示
            TextView ratedAtView = (TextView) view
                    .findViewById(R.id.mapping_edited_at_view);
            // The stored edit time is in Unix time and goes through CommonUtil.unixTimeToDate
            // before formatting.
            ratedAtView.setText(mDateFormat
                    .format(CommonUtil.unixTimeToDate(alterDate)));


            // 編集者名
            Button ratingUser = (Button) view.findViewById(R.id.mapping_edit_user_name_button);
            ratingUser.setText(userName);
            // 投稿者を表示し、クリックした場合のリスナーを登録
            ratingUser.setTag(firstItem.strGuid);
            ratingUser.setOnClickListener(mOpenUserInfoListener);
            // 案内中は無効にする
            ratingUser.setEnabled(!MappingUtil.isGuiding());

            // 先頭は初回投稿として表示する
            if (position > 0) {
                TextView editReasonView = (TextView) view
                        .findViewById(R.id.mapping_edit_reason_text_view);
                editReasonView.setText(MappingUtil.getEditReasonText(firstItem.iCause));

                LinearLayout alterTypeLayout = (LinearLayout) view
                        .findViewById(R.id.mapping_edit_alter_type_layout);
                // Rows are emptied before refilling, so a recycled row does not build up entries
                // from earlier binds.
                alterTypeLayout.removeAllViewsInLayout();
                for (SMMAPPINGHISTORY info : item) {
                    TextView alterTypeView = new TextView(getContext());
                    alterTypeView.setText(MappingUtil.getAlterTypeText(info.iAltType));
                    alterTypeView.setTextColor(getResources().getColor(R.color.black));
                    alterTypeLayout.addView(alterTypeView);
                }
            } else {
                TextView editReasonView = (TextView) view
                        .findViewById(R.id.mapping_edit_reason_text_view);
                editReasonView.setText(R.string.mapping_edit_reason_first_post);

                LinearLayout alterTypeLayout = (LinearLayout) view
                        .findViewById(R.id.mapping_edit_alter_type_layout);
                // The first-post row lists no change types, but it still clears any left over from
                // a recycled edit row.
                alterTypeLayout.removeAllViewsInLayout();
            }

            return view;
        }
    }
}
