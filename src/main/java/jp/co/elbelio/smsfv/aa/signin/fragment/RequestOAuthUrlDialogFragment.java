/*
 * Fetches an OAuth login URL for a service in the background and reports it to a callback supplied
 * by the host activity, along with a session string and a private key. newInstance stores the
 * service id in the arguments, and onActivityCreated reads it and starts OAuthUrlLoader. Creating
 * that loader also shows a separate wait-progress dialog. When the loader finishes, a zero result
 * code triggers the success callback and dismissal; any other code opens a two-button error
 * dialog. Through getRequestOAuthUrlRetryCallback, that dialog's buttons either restart the loader
 * or report failure. The fragment's own dialog is a translucent full-screen sign-in layout.
 */
package jp.co.elbelio.smsfv.aa.signin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elmeno.d_rive.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import jp.co.elbelio.smsfv.aa.mapping.dialog.WaitProgressDialog;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.util.OAuthUtil;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

public class RequestOAuthUrlDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Bundle> {

    /**
     * リクエストOAuthURLダイアログフラグメントからの情報取得インタフェース
     */
    public static interface RequestOAuthUrlDialogFragmentCallback {
        /**
         * OAuthURLの取得に成功したことを通知するコールバック
         * @param service_id サービス識別子
         * @param url OAuthログインURL
         * @param session セッション情報
         * @param privateKey 秘密鍵
         */
        void onRequestOauthUrlSuccess(String service_id, String url, String session, PrivateKey privateKey);

        /**
         * OAuthURLの取得に失敗したことを通知するコールバック
         */
        void onRequestOauthUrlFailed();
    }

    /**
     * RequestOAuthUrlDialogFragmentCallbackを提供するインターフェース<br>
     * 呼び出し元がこのインタフェースを実装していない場合はコールバックされない
     */
    public static interface RequestOAuthUrlDialogFragmentCallbackProvider {
        RequestOAuthUrlDialogFragmentCallback getRequestOAuthUrlDialogFragmentCallback();
    }

    /**
     * 各種ローダーを識別するためのローダーID
     */
    private static final int LOADER_ID = 0;

    /**
     * このフラグメントの識別子
     */
    public static final String TAG = RequestOAuthUrlDialogFragment.class.getCanonicalName();

    /**
     * サービスID<br>
     * (String)
     */
    private static final String SERVICE_ID = "service_id";

    /**
     * エラーコード:鍵ペア生成に失敗<br>
     */
    private static final int ERROR_GENERATE_KEY_PAIR_FAILED = -200;

    /**
     * エレメントキー:結果<br>
     */
    private static final String INTENT_KEY_RESULT = "result";

    /**
     * 処理待ちダイアログ<br>
     */
    private static final String DIALOG_PROGRESS = WaitProgressDialog.class.getCanonicalName();

    /**
     * サービスID
     */
    private String mServiceId = null;

    /**
     * リクエストOAuthURLダイアログフラグメントからの情報取得リスナー
     */
    private RequestOAuthUrlDialogFragmentCallback mCallback = null;

    @Override
    public void onAttach(Activity activity) {
        LogUtil.log(1, "call");
        super.onAttach(activity);
        // The host must be a provider that returns a non-null callback; otherwise a warning is
        // logged, mCallback stays null and the fragment dismisses itself at once.
        if (activity instanceof RequestOAuthUrlDialogFragmentCallbackProvider
                && ((RequestOAuthUrlDialogFragmentCallbackProvider) activity).getRequestOAuthUrlDialogFragmentCallback() != null) {
            mCallback = ((RequestOAuthUrlDialogFragmentCallbackProvider) activity).getRequestOAuthUrlDialogFragmentCallback();
        } else {
            LogUtil.log(4, "activity : " + activity.getClass().getSimpleName()
                    + " does not implement RequestOAuthUrlDialogFragmentCallbackProvider or getRequestOAuthUrlDialogFragmentCallback.");
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        LogUtil.log(1, "call");
        super.onDetach();
        mCallback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent no-title theme, the transparent background and the cleared dim flag let
        // the sign-in layout cover the screen without darkening what lies underneath.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.layout_sign_in);
        ((HeaderMenuView) dialog.findViewById(R.id.header_menu)).setSettingBtnVisibility(View.GONE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //サービスID取得
        if (getArguments().containsKey(SERVICE_ID)) {
            // A loader starts only when the arguments hold a non-empty service id; every other
            // case falls through to the log and dismissal below.
            mServiceId = getArguments().getString(SERVICE_ID);
            if (!CommonUtil.isNullString(mServiceId)) {
                // initLoader reuses an existing loader with this id after recreation, so its data
                // is handed back instead of a new URL being fetched.
                getLoaderManager().initLoader(LOADER_ID, getArguments(), this);
                return;
            }
        }

        //通常ありえない
        LogUtil.log(3, "service id is not defined.");
        super.setShowsDialog(false);
        dismiss();
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        LogUtil.log(1, "call");
        // Progress is shown only when a loader is created: on the first initLoader and on every
        // restartLoader, but not when an existing loader is reattached.
        startProgress();
        Loader<Bundle> loader = new OAuthUrlLoader(getActivity(), mServiceId);
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Bundle> loader, final Bundle bundle) {
        LogUtil.log(1, "call");
        // Posting to the main thread moves the dialog show and dismiss calls out of the loader
        // callback, where the support library refuses fragment transactions.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                stopProgress();
                int result = bundle.getInt(INTENT_KEY_RESULT);
                // This is the default message. Codes -999 and -3 swap in their own messages, while
                // every other code keeps this one, including -200 from key handling and a zero
                // result with missing data.
                int massage = R.string.dlg_msg_agree_login_failed;
                switch (result) {
                case -999:
                    massage = R.string.dlg_msg_agree_login_server_stopped;
                    break;
                case -3:
                    massage = R.string.dlg_massage_correspondence_failed;
                    break;
                case 0:
                    //URL、セッション情報、秘密鍵を抜き出す
                    String mUrl = bundle.getString("sign.oauth_link_url");
                    String mSession = bundle.getString("sign.oauth_link_session");
                    PrivateKey privateKey = (PrivateKey) bundle.getSerializable("sign.oauth_rsa_private_key");

                    //不正な場合
                    if (CommonUtil.isNullString(mUrl) || CommonUtil.isNullString(mSession) || privateKey == null) {
                        // A missing URL, session or key turns a zero result into the error path
                        // with the default message.
                        break;
                    }

                    //コールバック
                    if (mCallback != null) {
                        mCallback.onRequestOauthUrlSuccess(mServiceId, mUrl, mSession, privateKey);
                    }

                    //ダイアログ廃棄
                    getLoaderManager().destroyLoader(LOADER_ID);
                    dismiss();
                    return;
                default:
                    break;
                }

                //エラー通知ダイアログ表示
                if (getFragmentManager().findFragmentByTag(TwoButtonDialogFragment.generateTag(1)) != null) {
                    // An error dialog with the request-code-1 tag is already showing, so a second
                    // one is not added.
                    return;
                }
                // The left button is retry and the right is cancel, matching the handlers in
                // getRequestOAuthUrlRetryCallback.
                TwoButtonDialogFragment f = TwoButtonDialogFragment.newInstance(R.string.dlg_title_error, massage, R.string.btn_retry,
                        R.string.dlg_title_cancel, 1, null);
                f.show(getFragmentManager(), TwoButtonDialogFragment.generateTag(1));
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Bundle> loader) {
        LogUtil.log(1, "call");
    }

    /**
     * リクエストOAuthURLダイアログフラグメントを生成して返却する
     *
     * @param serviceId サービス識別子
     *
     * @return リクエストOAuthURLダイアログフラグメントのインスタンス
     */
    public static RequestOAuthUrlDialogFragment newInstance(String serviceId) {
        RequestOAuthUrlDialogFragment instance = new RequestOAuthUrlDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SERVICE_ID, serviceId);
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * リクエストURL取得エラー時用コールバックを取得
     *
     * @return リクエストURL取得エラー時用コールバック
     */
    public TwoButtonDialogFragment.TwoButtonDialogFragmentCallback getRequestOAuthUrlRetryCallback() {
        // Each call returns a new anonymous callback bound to this fragment instance.
        return new TwoButtonDialogFragment.TwoButtonDialogFragmentCallback() {

            @Override
            public void onLeftButtonTouched(Bundle data) {
                // restartLoader discards the old loader and its cached result, so onCreateLoader
                // runs again, shows progress, and a new URL and key are requested.
                getLoaderManager().restartLoader(LOADER_ID, getArguments(), RequestOAuthUrlDialogFragment.this);

            }

            @Override
            public void onRightButtonTouchded(Bundle data) {
                // Cancelling reports failure to the host when a callback is attached, then closes
                // this fragment.
                if (mCallback != null) {
                    mCallback.onRequestOauthUrlFailed();
                }
                dismiss();
            }
        };
    }

    /**
     * プログレス起動
     */
    private void startProgress() {
        WaitProgressDialog progressDialog = WaitProgressDialog.newInstance();
        // The progress dialog lives in the activity's fragment manager under a fixed tag, so
        // stopProgress can find it.
        progressDialog.show(getActivity().getSupportFragmentManager(), DIALOG_PROGRESS);
    }

    /**
     * プログレス停止
     */
    private void stopProgress() {
        DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_PROGRESS);
        // There is nothing to dismiss when no fragment with that tag exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * OAuthログイン用URLローダー
     */
    static class OAuthUrlLoader extends AsyncTaskLoader<Bundle> {

        /**
         * サービス識別子
         */
        private String mServiceId;

        /**
         * ローダーが返却可能なデータ
         */
        private Bundle mResult;

        /**
         * コンストラクタ
         */
        public OAuthUrlLoader(Context context, String serviceId) {
            super(context);
            mServiceId = serviceId;
        }

        @Override
        public Bundle loadInBackground() {
            LogUtil.log(1, "call");
            // These builders are output parameters filled by GC_SCC_GetOAuthUrl; whatever they
            // hold is returned even when the call fails.
            StringBuilder strUrl = new StringBuilder();
            StringBuilder strSession = new StringBuilder();
            StringBuilder strErrCode = new StringBuilder();
            PrivateKey privateKey = null;

            //OAuth認証URLを取得する
            int result = SMCComAccess.getInstance().GC_SCC_GetOAuthUrl(mServiceId, strUrl, strSession, strErrCode);
            if (result == 0) {
                LogUtil.log(2, "get oauth url success. [mServiceId : " + mServiceId + ", strUrl : " + strUrl + "]");

                //URLに公開鍵を付与
                KeyPair keyPair = OAuthUtil.getKeyPair();
                // A key pair is obtained on each load; its private key goes back to the caller and
                // its public key is appended to the URL. A null pair marks the load as a key
                // failure.
                if (keyPair != null) {
                    try {
                        privateKey = keyPair.getPrivate();

                        //暗号化ツール取得
                        Cipher cipher = OAuthUtil.getDecryptCipher(privateKey);
                        // A null cipher for the private key turns a successful URL fetch into
                        // result -200.
                        if (cipher != null) {
                            // The public key's encoded bytes are Base64-encoded without line
                            // breaks and then URL-encoded as UTF-8, so characters such as '+', '/'
                            // and '=' survive as a query parameter value.
                            strUrl.append("&smsterm=" + URLEncoder.encode(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP), "UTF-8"));
                        } else {
                            result = ERROR_GENERATE_KEY_PAIR_FAILED;
                        }

                    } catch (UnsupportedEncodingException e) {
                        LogUtil.log(4, "add public key to url failed. cause : " + e.toString());
                        result = ERROR_GENERATE_KEY_PAIR_FAILED;
                    }
                } else {
                    LogUtil.log(4, "get key pair failed");
                    result = ERROR_GENERATE_KEY_PAIR_FAILED;
                }
            } else {
                LogUtil.log(4, "get oauth url failed. [mServiceId : " + mServiceId + ", result : " + result + ", strErrCode : "
                        + strErrCode + "]");
            }

            //結果返却
            Bundle bundle = new Bundle();
            // The bundle always carries all four entries. privateKey can be null, and it can also
            // be set when the result is -200, so readers must check the result first.
            bundle.putString("sign.oauth_link_url", strUrl.toString());
            bundle.putString("sign.oauth_link_session", strSession.toString());
            bundle.putSerializable("sign.oauth_rsa_private_key", privateKey);
            bundle.putInt(INTENT_KEY_RESULT, result);
            return bundle;
        }

        @Override
        public void deliverResult(Bundle data) {
            // A reset loader drops its cached result and delivers nothing.
            if (isReset()) {
                if (mResult != null) {
                    mResult = null;
                }
                return;
            }

            //結果を保存
            mResult = data;

            //起動中の場合のみ呼び出し
            if (isStarted()) {
                // The result was cached just above so that later starts skip forceLoad; it is
                // passed on only while the loader is started.
                super.deliverResult(data);
            }
        }

        /**
         * ローダー起動時処理<br>
         * 非同期処理前処理
         *
         */
        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // A load is forced on the first start or after a content change; otherwise no new
            // request is made.
            if (takeContentChanged() || mResult == null) {
                forceLoad();
            }
        }

        /**
         * ローダー停止時<br>
         * 非同期処理中断時にキャンセル可能
         */
        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            // Stopping cancels any load that is in progress.
            cancelLoad();
        }

        /**
         * ローダーリセット
         */
        @Override
        protected void onReset() {
            super.onReset();
            // Reset also cancels a pending load, through onStopLoading.
            onStopLoading();
        }
    }
}
