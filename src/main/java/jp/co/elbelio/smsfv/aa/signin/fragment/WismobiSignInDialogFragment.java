/*
 * A sign-in dialog that collects a user ID, password and corp code, checks them, and either passes
 * them to a callback from the host activity or switches to another sign-in method. onAttach gets
 * the callback and sets mOnAttached, and onDetach clears both; the two button handlers lock
 * mLockObject and act only while the flag is true. Field values come from the arguments unless the
 * account is OAuth, and onConfigurationChanged copies them out before rebuilding the views.
 * Buttons are made unclickable on pause and while a click is handled, then made clickable again on
 * resume (if not signed in) or when an error alert is closed.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * wismobi アカウントでサインインするダイアログ
 *
 * <H2> Prerequisite </H2> none
 */
public class WismobiSignInDialogFragment extends DialogFragment {

    // DialogFragment経由でコールバックを取得するインタフェース
    public  interface WismobiSignInDialogFragmentCallbackProvider {
        /**
         * onAttach casts the host activity to this interface; if the activity does not implement
         * it, no callback is set and both buttons only dismiss the dialog.
         */
        WismobiSignInDialogFragmentCallback getWismobiSignInDialogFragmentCallback();
    }

    // WismobiSignInDialog用のコールバックリスナー
    public interface WismobiSignInDialogFragmentCallback {
        /**
         * Gets the raw field text; the corp code is never checked, so it may be an empty string.
         */
        void onWismobiSignIn(String strUserId, String strPass, String strCorpCode);
        /**
         * Called from the back key and from the change-method button, in both cases just before
         * the dialog is dismissed.
         */
        void onChangeSignInMethod();
    }

    public static final String TAG = WismobiSignInDialogFragment.class.getCanonicalName();

    // コールバックリスナー
    private WismobiSignInDialogFragmentCallback mCallback = null;

    /**
     * Both click handlers lock this object, so the check of mOnAttached and the dismissal that
     * follows cannot overlap between the two buttons.
     */
    private Object mLockObject = new Object();
    /**
     * Set true in onAttach and false in onDetach; the click handlers ignore clicks while it is
     * false.
     */
    private boolean mOnAttached = true;

    // 再表示用に入力値を保持
    private String mUserId = null;
    /**
     * These three fields are filled from the arguments in onCreateDialog and from the edit texts
     * in onConfigurationChanged, and initViews writes any non-null value back into its field.
     */
    private String mUserPassword = null;
    private String mCorpCode = null;

    //WismobiアカウントによるSignInボタン
    private Button mBtnSignIn = null;

    //WismobiアカウントによるSignIn以外のSignIn方法へのシフトボタン
    private Button mBtnChangeSignInMethod = null;

    @Override
    public void onAttach(Activity activity) {

        LogUtil.log(1, "call");

        mOnAttached = true;

        super.onAttach(activity);

        // A ClassCastException is thrown when the activity does not implement the provider; it is
        // logged and mCallback stays null.
        try {
            // 呼び元のActivityにコールバックを登録しているか確認
            mCallback = ((WismobiSignInDialogFragmentCallbackProvider) activity).getWismobiSignInDialogFragmentCallback();
        } catch (ClassCastException ex) {
            LogUtil.log(4, "ClassCastException :" + ex);
        }
    }

    @Override
    public void onDetach() {

        LogUtil.log(1, "call");

        // From here on, button clicks are logged but do nothing.
        mOnAttached = false;

        // コールバックインタフェースクリア
        mCallback = null;

        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtil.log(1, "Call");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // ソフトキーボードは表示しない
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // requestFeature must come before content is added, and the content view is set only
        // later, in initViews.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A zero value with the FLAG_DIM_BEHIND mask clears that flag, so the screen behind the
        // dialog is not darkened.
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        SignInBundleWrapper bundleWrapper = new SignInBundleWrapper(getArguments());
        // For an OAuth account the stored credentials are not prefilled, so the fields start
        // empty.
        if (!bundleWrapper.isOAuthAccount()) {
            mUserId = bundleWrapper.getUserid();
            mUserPassword = bundleWrapper.getPassword();
            mCorpCode = bundleWrapper.getCorpCode();
        }

        initViews(dialog);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.log(1, "Call");

        // While the app is signed in, the buttons stay unclickable from the last onPause.
        if(!ApplicationStatus.getInstance().isSignIn()) {
            setButtonClickable(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.log(1, "call");

        // Blocks clicks while the fragment is not in the foreground.
        setButtonClickable(false);
    }

    @Override
    public void onDestroy() {

        LogUtil.log(1, "Call");

        super.onDestroy();
    }

    // xmlに記載されたviewに対してイベント処理を紐付け
    private void initViews(final Dialog dialog) {

        // Setting the content again replaces the old views, so when this runs from
        // onConfigurationChanged the layout is inflated anew and every listener and button field
        // is bound to the new views.
        dialog.setContentView(R.layout.fragment_wismobi_sign_in_dialog);

        HeaderMenuView headerMenuView = (HeaderMenuView)dialog.findViewById(R.id.header_menu);
        headerMenuView.setSettingBtnVisibility(View.GONE);

        // キーを押された時の処理
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key; false lets the dialog handle it as usual.
                boolean flag = false;

                //KeyCodeによって操作内容を分岐する
                if(KeyEvent.KEYCODE_BACK == keyCode){
                    // BackキーはSignIn以外のSignIn方法へのシフト操作とする
                    if(mCallback != null) {
                        //SignIn以外のSignIn方法へのシフト処理をコールする
                        mCallback.onChangeSignInMethod();
                    }
                    //ViewをDismiss
                    WismobiSignInDialogFragment.this.dismiss();
                    // Consuming the back key stops the default cancel from running as well as the
                    // dismiss above.
                    flag = true;
                } else if(KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) {
                    // MENUKeyや検索Keyはブロックする
                    flag = true;
                }

                return flag;
            }
        });

        final EditText etUserId = (EditText)dialog.findViewById(R.id.account);
        final EditText etUserPassword = (EditText)dialog.findViewById(R.id.user_password);
        final EditText etCorpCode = (EditText)dialog.findViewById(R.id.corp_code);

        // 入力フィルタを設定
        InputFilter[] userIDFilters = {
                new CmnUtil.EmailAddressFilter(), new InputFilter.LengthFilter(256)
        };
        // The password gets only a character filter and no length filter; a length over 20 is
        // instead rejected when sign-in is clicked.
        InputFilter[] userPASSFilters = {
                new CmnUtil.PasswordFilter()
        };
        // The user ID is capped at 256 characters; the corp code field gets no filter.
        etUserId.setFilters(userIDFilters);
        etUserPassword.setFilters(userPASSFilters);

        // 前回入力した値を保持し、ダイアログ表示時に表示する
        if (mUserId != null) {
            // Restores text kept from the arguments or from before a configuration change.
            etUserId.setText(mUserId);
        }
        if (mUserPassword != null) {
            etUserPassword.setText(mUserPassword);
        }
        if (mCorpCode != null) {
            etCorpCode.setText(mCorpCode);
        }

        // SignInボタンのイベント
        mBtnSignIn = (Button)dialog.findViewById(R.id.btn_sign_in);
        // 認証不可の場合はボタンを無効化
        if (ApplicationStatus.getInstance().isEnableSignIn()) {
            mBtnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView) {

                    synchronized (mLockObject) {
                        LogUtil.log(1, "btnSignIn.click :" + mOnAttached);

                        if (mOnAttached) {
                            // Buttons are blocked before checking; on an error the alert's close
                            // button makes them clickable again, and on success the dialog is
                            // dismissed.
                            setButtonClickable(false);

                            String userId = etUserId.getText().toString();
                            String userPass = etUserPassword.getText().toString();
                            String corpCode = etCorpCode.getText().toString();

                            // 入力されていないフィールドがあったらエラーメッセージを表す
                            if (userId.equals("")) {
                                // Puts the field label into the shared "not entered" message
                                // template.
                                String msg = String.format(getString(R.string.dlg_massage_no_input_error),
                                        getString(R.string.str_user_id));
                                showErrorAlertDialog(msg, etUserId);
                            } else if (userPass.equals("")) {
                                String msg = String.format(getString(R.string.dlg_massage_no_input_error),
                                        getString(R.string.str_user_password));
                                showErrorAlertDialog(msg, etUserPassword);
                            } else if (userPass.length() > 20) {
                                // 入力されたパスワードが20文字を超える場合
                                String msg = getString(R.string.dlg_massage_pass_max_length_over);
                                // For example, a 21-character password is rejected here and a
                                // 20-character one is accepted.
                                showErrorAlertDialog(msg, etUserPassword);
                            } else {
                                // The callback runs before the dismiss, and the dialog is
                                // dismissed even when there is no callback.
                                if (mCallback != null) {
                                    //SignIn処理をコールする
                                    mCallback.onWismobiSignIn(userId, userPass, corpCode);
                                }
                                //ViewをDismiss
                                WismobiSignInDialogFragment.this.dismiss();
                            }
                        }
                    }
                }
            });
        } else {
            // 認証不可の場合はviewを表示したまま操作不可とする
            Toast.makeText(getActivity(), R.string.msg_failed_get_center_notification, Toast.LENGTH_LONG).show();
            // No listener is attached in this case, so the sign-in button stays disabled; the
            // change-method button below still works.
            mBtnSignIn.setEnabled(false);
        }

        // SignIn方法選択シートへの遷移ボタンのイベント設定
        mBtnChangeSignInMethod = (Button)dialog.findViewById(R.id.btn_change_sign_in_method);
        mBtnChangeSignInMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {

                synchronized (mLockObject) {
                    LogUtil.log(1, "btnNoSignIn.click :" + mOnAttached);

                    // Same attached check as the sign-in handler, under the same lock.
                    if (mOnAttached) {
                        setButtonClickable(false);

                        if (mCallback != null) {
                            //SignIn以外のSignIn方法へのシフト処理をコールする
                            mCallback.onChangeSignInMethod();
                        }
                        //ViewをDismiss
                        WismobiSignInDialogFragment.this.dismiss();
                    }
                }
            }
        });
    }

    // エラーメッセージダイアログを表示
    private void showErrorAlertDialog(String message, EditText focusItem) {
        // 指定のテキストボックスにフォーカスを与える
        if (focusItem != null) {
            // The field with the problem gets focus before the alert appears.
            focusItem.requestFocus();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the close button is the only way out, and it is also the only path
        // that makes the buttons clickable again after an input error.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.dlg_title_error);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Lets the user fix the field and try again.
                setButtonClickable(true);
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig){

        LogUtil.log(1, "call " + newConfig.orientation);

        super.onConfigurationChanged(newConfig);

        // Saves the current text into the fields first, because initViews replaces the views and
        // refills them from these fields.
        if (getDialog() != null) {

            EditText etUserId = (EditText) getDialog().findViewById(R.id.account);
            EditText etUserPassword = (EditText) getDialog().findViewById(R.id.user_password);
            EditText etCorpCode = (EditText) getDialog().findViewById(R.id.corp_code);

            mUserId = etUserId.getText().toString();
            mUserPassword = etUserPassword.getText().toString();
            mCorpCode = etCorpCode.getText().toString();

            initViews(this.getDialog());
        }
    }

    /**
     * Both button fields are set in initViews, so this depends on onCreateDialog having run.
     * Clickable is separate from the enabled state, so passing true does not make a disabled
     * sign-in button usable.
     */
    private void setButtonClickable(boolean enable) {
        mBtnSignIn.setClickable(enable);
        mBtnChangeSignInMethod.setClickable(enable);
    }
}
