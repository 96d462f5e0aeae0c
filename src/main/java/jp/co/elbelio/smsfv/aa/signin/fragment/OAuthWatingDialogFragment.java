/*
 * Shows an indeterminate progress dialog while an OAuth link is pending, with a single cancel
 * button. The attaching activity becomes the listener when it implements the nested interface.
 * Pressing cancel notifies that listener and dismisses the fragment, and the reference is dropped
 * on detach.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class OAuthWatingDialogFragment extends DialogFragment {

    /**
     * このフラグメントの識別子
     */
    public static final String TAG = OAuthWatingDialogFragment.class.getCanonicalName();

    /**
     * OAuth認証待機ダイアログフラグメントからの情報取得インタフェース
     */
    public static interface OAuthWatingDialogFragmentListener {
        /**
         * 認証中にキャンセルで呼び出される
         */
        void onOAuthLinkCancel();
    }

    /**
     * OAuth認証情報取得リスナー
     */
    private OAuthWatingDialogFragmentListener mListener = null;

    @Override
    public void onAttach(Activity activity) {
        LogUtil.log(1, "call");
        super.onAttach(activity);
        // An activity without the interface still gets the dialog, but cancel then only dismisses
        // it.
        if (activity instanceof OAuthWatingDialogFragmentListener) {
            mListener = (OAuthWatingDialogFragmentListener) activity;
        } else {
            LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
                    + " does not implement OAuthWatingDialogFragmentListener.");
        }
    }

    @Override
    public void onDetach() {
        LogUtil.log(1, "call");
        super.onDetach();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later applies this fragment-level flag to the dialog, overriding the
        // dialog's own setCancelable(true) below, so the back key does not cancel it and the
        // neutral button is the exit.
        this.setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.dlg_title_oauth_link_waiting);
        dialog.setMessage(getString(R.string.dlg_msg_oauth_link_waiting));
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mListener is null when the activity lacks the interface or the fragment has been
                // detached.
                if (mListener != null) {
                    mListener.onOAuthLinkCancel();
                }
                dismiss();
            }
        });

        // Passing zero as the icon resource leaves the dialog without an icon.
        dialog.setIcon(0);
        return dialog;
    }

    /**
     * OAuth認証待機ダイアログフラグメントのインスタンスを生成して返却
     *
     * @return OAuth認証待機ダイアログフラグメントのインスタンス
     */
    public static OAuthWatingDialogFragment newInstance() {
        // No arguments are needed, because all text comes from fixed resources.
        OAuthWatingDialogFragment dialog = new OAuthWatingDialogFragment();
        return dialog;
    }
}
