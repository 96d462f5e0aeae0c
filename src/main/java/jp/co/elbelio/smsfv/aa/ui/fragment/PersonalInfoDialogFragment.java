/*
 * Shows one personal-info message in a full-screen dialog with no title, a transparent background
 * and no dimming behind it. The dialog holds the user name, the medium avatar, the title, the
 * detail and a time label. newInstance flattens an SMPERSONALINFO into string arguments and builds
 * the time label there. onCreateDialog reads those arguments back into the fields, and initViews
 * binds the fields to the layout. show first dismisses any dialog fragment already registered
 * under the same tag. The back key closes the dialog, and the menu and search keys are swallowed.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.d_rive.R;

import java.util.Date;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPERSONALINFO;
import jp.co.elbelio.smsfv.aa.common.DownloadImageTask;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class PersonalInfoDialogFragment extends DialogFragment {

    private AgreementListener mListener = null;
    private String mUserName = null;
    private String mAvtSmlURL = null;
    private String mAvtMidURL = null;
    private String mAvtLrgURL = null;
    private String mMsgTitle = null;
    private String mMsgDetail = null;
    private String mMsgTime = null;

    public static final String USER_NAME = "user_name";
    public static final String AVT_SML_URL = "avt_sml_url";
    public static final String AVT_MID_URL = "avt_mid_url";
    public static final String AVT_LRG_URL = "avt_lrg_url";
    public static final String MSG_TITLE = "msg_title";
    public static final String MSG_DETAIL = "msg_detail";
    public static final String MSG_TIME = "msg_time";

    /**
     * The time label is built here, when the fragment is created, so its elapsed part reflects
     * that moment and not the moment the dialog appears. The label is the elapsed text, a space,
     * then the date in yyyy-MM-dd HH:mm form.
     */
    public static PersonalInfoDialogFragment newInstance(
                SMPERSONALINFO personalInfo) {
        PersonalInfoDialogFragment frag = new PersonalInfoDialogFragment();

        // メッセージ日時を表示用に変換する(経過時間 yyyy-MM-dd HH:mm)
        Date dtDate = CommonUtil.unixTimeToDate(Integer.toString(personalInfo.iMsgTime));
        String strMsgTime = CommonUtil.diffTimeString(new Date(), dtDate) + " " +
                            CommonUtil.timeFormatChange(dtDate, "yyyy-MM-dd HH:mm");

        // Values go into the argument Bundle instead of fields, because the framework keeps
        // fragment arguments when it recreates the fragment.
        Bundle args = new Bundle();

        args.putString(USER_NAME,   personalInfo.strUserName);
        args.putString(AVT_SML_URL, personalInfo.strAvtSmlURL);
        args.putString(AVT_MID_URL, personalInfo.strAvtMidURL);
        args.putString(AVT_LRG_URL, personalInfo.strAvtLrgURL);
        args.putString(MSG_TITLE,   personalInfo.strMsgTitle);
        args.putString(MSG_DETAIL,  personalInfo.strMsgDetail);
        args.putString(MSG_TIME,    strMsgTime);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activity が AgreementListener をインプリメントしているかチェックして、
        // 未実装の場合はログを出力
        try {
            // If the activity does not implement AgreementListener, the cast throws and mListener
            // stays null. The exception is only logged, so the fragment can still attach to any
            // activity.
            mListener = (AgreementListener) activity;
        } catch (ClassCastException e) {
            LogUtil.log(4, "ClassCastException :" + e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before any content is set on the window, which is why it comes
        // ahead of setContentView.
        final Dialog dialog = new Dialog(getActivity());

        // タイトルを非表示に
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // レイアウト指定
        dialog.setContentView(R.layout.personal_information_dialog);
        // 背景を透過する
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 背景の暗転を解除する
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The fields are refilled from the arguments each time the dialog is created, and
        // initViews reads them, so this must come before that call.
        mUserName = getArguments().getString(USER_NAME);
        mAvtSmlURL = getArguments().getString(AVT_SML_URL);
        mAvtMidURL = getArguments().getString(AVT_MID_URL);
        mAvtLrgURL = getArguments().getString(AVT_LRG_URL);
        mMsgTitle = getArguments().getString(MSG_TITLE);
        mMsgDetail = getArguments().getString(MSG_DETAIL);
        mMsgTime = getArguments().getString(MSG_TIME);

        initViews(dialog);

        // ダイアログを返す
        return dialog;
    }

    /**
     * ダイアログのビューを初期化する。
     */
    private void initViews(final Dialog dialog) {

        // レイアウト指定
        dialog.setContentView(R.layout.personal_information_dialog);

        // ユーザアバター設定(中)
        ImageView imgAvter = (ImageView)dialog.findViewById(R.id.user_avatar);
        imgAvter.setTag(mAvtMidURL);
        // Only the medium-size avatar URL is loaded here.
        new DownloadImageTask(imgAvter, getActivity()).execute(mAvtMidURL);

        // ユーザ名称設定
        TextView textUserName = (TextView)dialog.findViewById(R.id.user_name);
        textUserName.setText(mUserName);

        // メッセージ時間設定
        TextView textTime = (TextView)dialog.findViewById(R.id.textTime);
        textTime.setText(mMsgTime);

        // メッセージ題名設定
        TextView textTitle = (TextView)dialog.findViewById(R.id.textTitle);
        textTitle.setText(mMsgTitle);

        // メッセージ詳細設定
        TextView textDetail = (TextView)dialog.findViewById(R.id.textDetail);
        textDetail.setText(mMsgDetail);

        // ダイアログ側のキーリスナ設定
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            // Returning true consumes the key. Back calls the fragment's dismiss, so the fragment
            // is removed as well as the dialog. Menu and search are swallowed, and any other key
            // returns false and keeps its default handling.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dismiss();
                    ret = true;
                } else if (KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
                    // メニュー・検索キーは無視する
                    ret = true;
                }
                return ret;
            }
        });

        // Width and height are set to fill the parent after the content is set, so the transparent
        // dialog spans the whole window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Clearing the old dialog before super.show means that calling show twice with one tag
     * dismisses the first dialog.
     */
    @Override
    public synchronized void show(FragmentManager manager, String tag) {
        // ダイアログチェック
        deleteDialogFragment(manager, tag);

        super.show(manager, tag);
    }

    /**
     * ダイアログフラグメントを削除する。
     *
     * @param fragmentManager フラグメントマネージャ
     * @param tag フラグメントのタグ
     */
    private static void deleteDialogFragment(final FragmentManager fragmentManager,
                                             final String tag) {
        // Returns null when no fragment has this tag. The cast assumes that whatever is found
        // under the tag is a DialogFragment.
        final DialogFragment df = (DialogFragment)fragmentManager.findFragmentByTag(tag);
        // A found fragment is dismissed whenever it still has a Dialog, whether or not that dialog
        // is showing. The isShowing check only decides whether to log.
        if (df != null && df.getDialog() != null) {
            if (df.getDialog().isShowing()) {
                LogUtil.log(1, "ダイアログ削除");
            }
            df.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the same fill-parent size as initViews again after a configuration change such
        // as a rotation.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * AgreementListener リスナー
     * Fragment を生成した Activity が、このインタフェースを実装する。
     */
    public interface AgreementListener {
    }

}
