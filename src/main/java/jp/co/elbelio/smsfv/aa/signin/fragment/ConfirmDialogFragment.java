/*
 * Shows a confirmation alert with one positive button, built entirely from resource IDs, a request
 * code and an optional data bundle that newInstance stores in the fragment arguments. On attach,
 * the host activity is asked for a callback matching the stored request code, if the activity
 * implements the provider interface. Clicking the button hands that callback the caller's data
 * bundle and then dismisses the dialog. The callback is cleared on detach and looked up again on
 * the next attach, so the arguments are the only state that must survive recreation.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * タイトル用リソースID<br>
     * (int)
     */
    private static final String TITLE = "title";

    /**
     * メッセージ用リソースID<br>
     * (int)
     */
    private static final String MESSAGE = "message";

    /**
     * ボタン表示用リソースID<br>
     * (int)
     */
    private static final String BUTTON = "button";

    /**
     * リクエストコード<br>
     * (int)
     */
    private static final String REQUEST_CODE = "request_code";

    /**
     * 任意情報<br>
     * (Bundle)
     */
    private static final String DATA = "data";

    /**
     * ConfirmDialogFragment向け情報取得コールバック
     */
    public static interface ConfirmDialogFragmentCallback {
        /**
         * ConfirmDialogFragmentのボタン押下時のコールバック
         * @param data リクエストダイアログ生成時に指定したbundle
         */
        void onConfirm(Bundle data);
    }

    /**
     * ConfirmDialogFragmentCallbackを提供するインターフェース<br>
     * 呼び出し元がこのインタフェースを実装していない場合はコールバックされない
     */
    public static interface ConfirmDialogFragmentCallbackProvider {
        ConfirmDialogFragmentCallback getConfirmDialogFragmentCallback(int requestCode);
    }

    /**
     * ConfirmDialogFragment向け情報取得コールバック
     */
    private ConfirmDialogFragmentCallback mCallback = null;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Requires the arguments bundle written by newInstance; a fragment created any other way
        // has no arguments, and getArguments() returns null here.
        final Bundle bundle = getArguments();
        final int mTitle = bundle.getInt(TITLE);
        final int mMessage = bundle.getInt(MESSAGE);
        final int button = bundle.getInt(BUTTON);
        // The data bundle may be null; it is passed to onConfirm exactly as it was stored.
        final Bundle bundle2 = bundle.getBundle(DATA);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage).setPositiveButton(button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mCallback is read at click time rather than when the dialog is built, so
                        // a callback obtained in a later onAttach is the one used; with no
                        // callback, the click only dismisses.
                        if (mCallback != null) {
                            mCallback.onConfirm(bundle2);
                        }
                        dismiss();
                    }
                }).setCancelable(false).setOnKeyListener(CommonUtil.getDlBackSearchMenuKeyInvalidListener()).create();
        // A stray touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.log(1, "call");
        super.onAttach(activity);
        // The callback is kept only when the activity is a provider and returns a non-null
        // callback for this request code; otherwise mCallback stays null and a warning is logged.
        // The provider is queried twice, once to test the result and once to store it.
        if (activity instanceof ConfirmDialogFragmentCallbackProvider
                && (((ConfirmDialogFragmentCallbackProvider) activity).getConfirmDialogFragmentCallback(
                        getArguments().getInt(REQUEST_CODE))) != null) {
            mCallback = ((ConfirmDialogFragmentCallbackProvider) activity).getConfirmDialogFragmentCallback(getArguments().getInt(
                    REQUEST_CODE));
        } else {
            LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
                    + " does not implement ConfirmDialogFragmentCallbackProvider or ConfirmDialogFragmentCallback.");
        }
    }

    @Override
    public void onDetach() {
        LogUtil.log(1, "call");
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from calling into an activity it no
        // longer belongs to.
        mCallback = null;
    }

    /**
     * 指定された情報をセットし、ConfirmDialogFragmentインスタンスを生成
     * @param title ダイアログのタイトルリソースID
     * @param message ダイアログのメッセージリソースID
     * @param button ダイアログのボタン表示リソースID
     * @param requestCode リクエストコード
     * @param data 任意情報
     *
     * @return ConfirmDialogFragmentインスタンス
     */
    public static ConfirmDialogFragment newInstance(int title, int message, int button, int requestCode, Bundle data) {
        // Values go into the arguments bundle rather than fields because the framework restores
        // arguments when it recreates the fragment.
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE, title);
        bundle.putInt(MESSAGE, message);
        bundle.putInt(BUTTON, button);
        bundle.putInt(REQUEST_CODE, requestCode);
        bundle.putBundle(DATA, data);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * ダイアログ識別子を生成
     * @param requestCode リクエストコード
     *
     * @return ダイアログ識別子
     */
    public static String generateTag(int requestCode) {
        // For example, request code 5 yields the canonical class name followed by "_5", so dialogs
        // with different request codes get distinct fragment tags.
        return ConfirmDialogFragment.class.getCanonicalName() + "_" + requestCode;
    }

}
