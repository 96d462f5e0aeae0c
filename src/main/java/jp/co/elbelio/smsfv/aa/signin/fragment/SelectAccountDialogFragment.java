/*
 * Shows a translucent, full-screen account-selection screen as a dialog, with a sign-in button, a
 * help button and the app version. On attach, the host activity supplies a callback through the
 * provider interface, and the sign-in button forwards to it. A back-key release asks the callback
 * to finish the app. Both button handlers synchronize on lockObject and check mOnAttached, which
 * onAttach sets and onDetach clears, so clicks after detachment do nothing.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;
import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class SelectAccountDialogFragment extends DialogFragment {

    /**
     * このフラグメントの識別子
     */
    public static final String TAG = SelectAccountDialogFragment.class.getCanonicalName();

    /**
     * アカウント選択ダイアログフラグメントからの情報取得インタフェース
     */
    public static interface SelectAccountDialogFragmentCallback {

        /**
         * 本アプリにてサインインすることを通知
         */
        void onSignInWithWismobi();

        /**
         * OAuthログイン画面にてサインインすることを通知
         *
         * @param portalName ポータル名称
         */
        void onSignInWithOAuth(String portalName);

        /**
         * サインインしないことを通知
         */
        void onNoSignIn();

        /**
         * Wismobiユーザ作成画面を出すことを通知
         */
        void onCreateWismobiAccount();

        /**
         * アプリを終了させることを通知
         */
        void onAppFinish();
    }

    /**
     * SelectAccountDialogFragmentCallbackを提供するインターフェース<br>
     * 呼び出し元がこのインタフェースを実装していない場合はコールバックされない
     */
    public static interface SelectAccountDialogFragmentCallbackProvider {
        SelectAccountDialogFragmentCallback getSelectAccountDialogFragmentCallback();
    }

    /**
     * 排他制御用オブジェクト
     */
    private Object lockObject = new Object();

    /**
     * アカウント選択ダイアログフラグメントからの情報取得リスナー
     */
    private SelectAccountDialogFragmentCallback mCallback = null;

    /**
     * フラグメントアタッチ判断フラグ
     */
    private boolean mOnAttached = true;

    @Override
    public void onAttach(Activity activity) {
        LogUtil.log(1, "call");
        mOnAttached = true;
        super.onAttach(activity);
        if (activity instanceof SelectAccountDialogFragmentCallbackProvider
                && ((SelectAccountDialogFragmentCallbackProvider) activity).getSelectAccountDialogFragmentCallback() != null) {
            mCallback = ((SelectAccountDialogFragmentCallbackProvider) activity).getSelectAccountDialogFragmentCallback();
        } else {
            LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
                    + " does not implement SelectAccountDialogFragmentCallbackProvider or getSelectAccountDialogFragmentCallback.");
        }
    }

    @Override
    public void onDetach() {
        LogUtil.log(1, "call");
        // The flag is cleared before super.onDetach, so click handlers that run afterwards find
        // the fragment detached and do nothing.
        mOnAttached = false;
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log(1, "Call");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(1, "call");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same translucent, no-dim window setup as the other sign-in dialogs lets the layout
        // fill the screen without darkening what lies beneath it.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initViews(dialog);
        return dialog;
    }

    /**
     * ビュー初期化処理
     */
    private void initViews(Dialog dialog) {
        //ビュー表示
        dialog.setContentView(R.layout.fragment_select_account_dialog);
        ((HeaderMenuView) dialog.findViewById(R.id.header_menu)).setSettingBtnVisibility(View.GONE);

        //KeyEventリスナー登録
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key. Back, menu and search are consumed on both down
                // and up events, so back never closes the dialog, while other keys pass through.
                boolean result = true;
                switch (keyCode) {
                // ====================================================
                // リターンキー
                // ====================================================
                case KeyEvent.KEYCODE_BACK:
                    // Only the key-up half of a back press calls onAppFinish, so one press
                    // triggers it once.
                    if (event.getAction() == KeyEvent.ACTION_UP && mCallback != null) {
                        mCallback.onAppFinish();
                    }
                    break;
                // ====================================================
                // メニューキー・検索キー
                // ====================================================
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_SEARCH:
                    //NOP
                    break;
                default:
                    result = false;
                }
                return result;
            }
        });

        //サインインボタンリスナー登録
        final Button btnSignIn = (Button) dialog.findViewById(R.id.sign_in_select_wismobi_btn);
        // When sign-in is not enabled, the button gets no listener and is disabled, and a long
        // toast is shown each time the views are built.
        if (ApplicationStatus.getInstance().isEnableSignIn()) {
            btnSignIn.setOnClickListener(mButtonListener);
        } else { // お知らせを取得できなかった場合
            Toast.makeText(getActivity(), R.string.msg_failed_get_center_notification, Toast.LENGTH_LONG).show();
            btnSignIn.setEnabled(false);
        }

        //バージョン表示
        final TextView appVerTextView = (TextView) dialog.findViewById(R.id.app_version_label);
        final String mAppVersion = CmnUtil.getApplicationVersion(getActivity().getApplicationContext());
        // No version text is set when the lookup returns null.
        if (mAppVersion != null) {
            appVerTextView.setText("ver." + mAppVersion);
        }

        //ヘルプボタン
        Button btnHelp = (Button) dialog.findViewById(R.id.link_portal_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                synchronized (lockObject) {
                    // Help starts only while attached; after detach, getActivity() would return
                    // null.
                    if (mOnAttached) {
                        //ヘルプ起動
                        ScreenMoveUtil.startHelpActivityForResult(getActivity(), false);
                    }
                }
            }
        });

    }

    /**
     * レイアウト内ボタンのイベントリスナー
     */
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized (lockObject) {
                LogUtil.log(1, "btnSignIn.click :" + mOnAttached + ", v : " + v);
                // Clicks are ignored unless the fragment is attached and has a callback, and in
                // that case the dialog also stays open.
                if (mOnAttached && mCallback != null) {
                    // Only the sign-in button is given this listener, so the switch matches that
                    // id alone; any click that passes the check dismisses the dialog.
                    switch (v.getId()) {
                    //ウィスモ登録もしくは参加サービスにてサインイン
                    case R.id.sign_in_select_wismobi_btn:
                        mCallback.onSignInWithWismobi();
                        break;
                    default:
                        break;
                    }

                    //ダイアログ終了
                    dismiss();
                }
            }
        }
    };
}
