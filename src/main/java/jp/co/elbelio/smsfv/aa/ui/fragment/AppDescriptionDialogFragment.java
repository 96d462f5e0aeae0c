/*
 * Shows a full-screen translucent dialog with a WebView, a confirm button and a header. The page
 * URL comes from the fragment arguments under APP_DESCRIPTION_URL. The host activity is cast to
 * AppDescriptionListener in onAttach. The confirm button reports success and dismisses the dialog,
 * and releasing the back key reports cancel. onConfigurationChanged reapplies the full-screen size
 * after rotation.
 */
package jp.co.elbelio.smsfv.aa.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.elmeno.d_rive.R;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * アプリケーション説明ダイアログクラス
 */
public class AppDescriptionDialogFragment extends DialogFragment {

    /**
     * アプリケーション説明リスナー
     */
    public interface AppDescriptionListener {
        /**
         * アプリケーション説明完了イベント
         */
        public void onAppDescriptionSucceeded();

        /**
         * アプリケーション説明キャンセルイベント
         */
        public void onAppDescriptionCancel();
    }

    
    // フィールド
    /** bundle key */
    public static final String APP_DESCRIPTION_URL = "app_description_url";
    
    /**
     * Stays null when the host activity does not implement AppDescriptionListener, because
     * onAttach only logs the cast failure.
     */
    private AppDescriptionListener mListener = null;

    private HeaderMenuView mHeaderMenu = null;

    /** コンストラクタ */
    public AppDescriptionDialogFragment() {
        // Re-creation uses this no-argument constructor, so the URL must be passed through
        // setArguments rather than a constructor.
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // インタフェースの取得
            mListener = (AppDescriptionListener) activity;
        } catch (ClassCastException e) {
            // インターフェースが実装されていない場合
            LogUtil.log(4, "ClassCastException :" + e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 透過テーマでDialogのインスタンスを作成
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);

        // タイトルなし
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        // The layout supplies the webview_sentence, btn_check and header_menu views that are
        // looked up below.
        dialog.setContentView(R.layout.layout_license_common);
        
        // 背景の暗転を解除
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // Keyリスナーの設定
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so the dialog's own back handling does not run
                // and closing is left to the listener.
                boolean ret = true;

                // The back key delivers both a down and an up event, and the callback fires only
                // on ACTION_UP, so it runs once per press.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // 戻る
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mListener.onAppDescriptionCancel();
                    }
                } else if ((KeyEvent.KEYCODE_MENU == keyCode) || (KeyEvent.KEYCODE_SEARCH == keyCode)) {
                    // メニュー・検索キーは何もせずに消費する
                } else {
                    ret = false;
                }

                return ret;
            }
        });

        // 各インスタンス取得
        WebView browser = (WebView) dialog.findViewById(R.id.webview_sentence);
        // Loads whatever URL the caller put in the arguments. No WebViewClient is set here.
        browser.loadUrl(getArguments().getString(APP_DESCRIPTION_URL));

        Button btnCheck = (Button) dialog.findViewById(R.id.btn_check);
        // 確認ボタン
        btnCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 完了リスナー
                LogUtil.log(1, "アプリケーション説明終了");
                // The listener is notified before dismiss() closes this fragment's dialog.
                mListener.onAppDescriptionSucceeded();

                dismiss();
            }
        });

        // ダイアログの幅を指定
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the dialog cover the whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        mHeaderMenu = (HeaderMenuView) dialog.findViewById(R.id.header_menu);
        // The settings icon is hidden inside the header.
        ImageButton btnSettings = (ImageButton) mHeaderMenu.findViewById(R.id.btn_setting_icon);
        btnSettings.setVisibility(View.GONE);

        mHeaderMenu.setTitle(getResources().getString(R.string.str_welcome_title));
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This returns the dialog built in onCreateDialog; its size is reset because a
        // configuration change can restore the default window size.
        Dialog dialog = getDialog();

        // ダイアログの幅を指定
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }
}
