/*
 * Runs the app side of an OAuth link. onCreate takes the link URL, session, service ID and an RSA
 * private key from the launching intent, shows a waiting dialog and opens the URL in an external
 * browser. The callback comes back as a new intent to onNewIntent. There the ID, email and token
 * query parameters are decrypted with the cipher built from the key, every parameter is checked
 * against the expected host, path, formats and stored session, and the outcome goes to the sign-in
 * screen. Cancelling the waiting dialog clears the session and shows a confirm dialog whose
 * callback returns a cancel result.
 */
package jp.co.elbelio.smsfv.aa.signin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elmeno.d_rive.R;

import java.security.PrivateKey;

import javax.crypto.Cipher;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.common.ScreenMoveUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;
import jp.co.elbelio.smsfv.aa.nfx.model.NfxManager;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.signin.bundle.SignInBundleWrapper;
import jp.co.elbelio.smsfv.aa.signin.fragment.ConfirmDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.fragment.OAuthWatingDialogFragment;
import jp.co.elbelio.smsfv.aa.signin.util.OAuthUtil;
import jp.co.elbelio.smsfv.aa.ui.activity.ExplorerFragmentActivity;
import jp.co.elbelio.smsfv.aa.widget.HeaderMenuView;

/**
 * OAuth連携中アクティビティ.
 */
public class OAuthLinkActivity extends ExplorerFragmentActivity
                               implements OAuthWatingDialogFragment.OAuthWatingDialogFragmentListener,
                                          ConfirmDialogFragment.ConfirmDialogFragmentCallbackProvider {

    /** RequestコードOAuthLinkキャンセル */
    public static final int REQUEST_OAUTH_LINK_CANCELD = 1;

    /** sessionデータ(非永続) */
    private String mSession = null;

    /** サービスID(非永続) */
    private String mServiceId = null;

    /** 暗号復号クラス */
    private Cipher mCipher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(1, "call");
        ExplorerApplication application = (ExplorerApplication) getApplication();
        // When the application reports that its initial activity has not been displayed, creation
        // stops here. No layout, dialog or browser launch happens, and all fields stay null.
        if (!application.getInitialActivityDisplayed()) {
            return;
        }
        setContentView(R.layout.layout_sign_in);

        HeaderMenuView headerMenuView = (HeaderMenuView)findViewById(R.id.header_menu);
        headerMenuView.setSettingBtnVisibility(View.GONE);

        String requestUrl = getIntent().getStringExtra("sign.oauth_link_url");
        mSession = getIntent().getStringExtra("sign.oauth_link_session");
        mServiceId = getIntent().getStringExtra("sign.oauth_service_id");
        // The key arrives as raw bytes. A cipher is built only when both decoding and cipher
        // creation return non-null, so a missing or undecodable key leaves mCipher null and fails
        // the check below.
        byte[] keyBytes = getIntent().getByteArrayExtra("sign.oauth_rsa_private_key");
        if(keyBytes != null) {
            PrivateKey key = OAuthUtil.decodePrivateKey(keyBytes);
            if(key != null) {
                mCipher = OAuthUtil.getDecryptCipher(key);
            }
        }

        //引数でOAuth連携画面URL、セッション、サービスID、秘密鍵は必ず渡されるべき。無ければ終了
        if (CommonUtil.isNullString(requestUrl)
                || CommonUtil.isNullString(mSession)
                || CommonUtil.isNullString(mServiceId)
                || mCipher == null) {
            LogUtil.log(4, "Invalid parameter.");
            // This path finishes without starting the sign-in screen, so no result is delivered to
            // it.
            finish();
            return;
        }

        //OAuth連携中ダイアログ表示
        OAuthWatingDialogFragment dialogFragment = OAuthWatingDialogFragment.newInstance();
        // The waiting dialog is registered under its TAG, and when the user cancels it,
        // onOAuthLinkCancel runs.
        dialogFragment.show(getSupportFragmentManager(), OAuthWatingDialogFragment.TAG);

        //OAuth連携画面表示(ブラウザ立ち上げ)
        Uri uri = Uri.parse(requestUrl);
        Intent chromeIntent = new Intent(Intent.ACTION_VIEW, uri);
        chromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity requests no result, so the link outcome is read from the URI of a later
        // intent in onNewIntent, not from onActivityResult.
        startActivity(chromeIntent);

    }

    @Override
    protected void onResume() {
        LogUtil.log(1, "call");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.log(1, "call");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.log(1, "call");
        super.onDestroy();
    }

    @Override
    protected  void onNewIntent(Intent intent) {
        LogUtil.log(1, "call");
        super.onNewIntent(intent);

        //キャンセル確認ダイアログ表示中に復帰した場合は無視
        final String tag = ConfirmDialogFragment.generateTag(REQUEST_OAUTH_LINK_CANCELD);
        // While the cancel confirm dialog is showing, an arriving callback is dropped, so the
        // pending confirmation decides the outcome.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }

        Uri uri = intent.getData();
        LogUtil.log(2, "Recieved broadcast intent. uri : " + uri);

        int resultCode = RESULT_CANCELED;
        Bundle resultBundle = null;
        // onOAuthLinkCancel sets mSession to null, so a callback after a cancel goes back to
        // sign-in as RESULT_CANCELED with a null bundle. A missing URI is handled the same way.
        if (CommonUtil.isNullString(mSession) || uri == null) {
            ScreenMoveUtil.startSignInActivity(OAuthLinkActivity.this, resultCode, resultBundle);
            finish();
            return;
        }

        //引数の検証
        String host = uri.getHost();
        String path = uri.getPath();
        String apiStatus = uri.getQueryParameter("api_status");
        // Decryption runs before validation, so the format checks below apply to the decrypted
        // plaintext, and a null or empty decrypt result fails the isNullString checks.
        String oauthId = OAuthUtil.decrypt(uri.getQueryParameter("oauth_id"), mCipher); // IDの復号化
        String oauthEmail = OAuthUtil.decrypt(uri.getQueryParameter("oauth_email"), mCipher); // Emailの復号化
        String oauthToken = OAuthUtil.decrypt(uri.getQueryParameter("oauth_token"), mCipher); // access_tokenを復号化
        String session = uri.getQueryParameter("oauth_session");
        // The token limit and register status stay strings here and are parsed only after isInt
        // accepts them.
        String oauthTokenLimit = uri.getQueryParameter("oauth_limit");
        String oauthRegisterStatus = uri.getQueryParameter("oauth_status");

        //paramの正当性をチェック
        if (!NfxManager.getInstance().getNfxSetting().getPortalDomain().equals(host)
                || !"/sms_auth/oauth_res.php".equals(path)
                || CommonUtil.isNullString(apiStatus)
                || !apiStatus.startsWith("SMSAPII")
                || CommonUtil.isNullString(oauthId)
                || !oauthId.matches("^[a-zA-Z0-9._]{1,256}$")
                || CommonUtil.isNullString(oauthEmail)
                || !oauthEmail.matches("^[\\!-~\uFF61-\uFF9F]{1,256}$")
                || CommonUtil.isNullString(oauthToken)
                || !oauthToken.matches("^[a-zA-Z0-9!-\\/:-@\\[-`{-~]{1,512}$")
                || CommonUtil.isNullString(session)
                || !mSession.equals(session)
                || !isInt(oauthTokenLimit)
                || !isInt(oauthRegisterStatus)
                || !OAuthUtil.isValidRegisterStatus(Integer.parseInt(oauthRegisterStatus))) {
            // Reached when any check fails. The checks require the portal domain as host, the
            // exact path, and an api_status starting with SMSAPII. The ID must be 1–256 letters,
            // digits, dots or underscores, and the email 1–256 characters from '!'..'~' or
            // U+FF61..U+FF9F. The token must be 1–512 letters, digits or ASCII punctuation, the
            // session must equal mSession, and limit and status must be integers. Short-circuit
            // evaluation means parseInt on the status runs only after isInt passed: "3" is parsed,
            // while "3a" stops at isInt.
            LogUtil.log(4, "invalid callback url : "  + uri.toString());
            Toast.makeText(this, R.string.str_oauth_link_failed, Toast.LENGTH_LONG).show();
            ScreenMoveUtil.startSignInActivity(OAuthLinkActivity.this, resultCode, resultBundle);
            finish();
            return;
        }

        //届いたIntentに対して処理
        SignInBundleWrapper bundle = new SignInBundleWrapper();
        bundle.setUserId(oauthId);
        // The decrypted token is stored under the password key, so the sign-in screen receives it
        // where an ordinary password would be.
        bundle.setPassword(oauthToken);
        bundle.setOAuthMailAddress(oauthEmail);
        // Both parses succeed here because isInt already accepted these strings.
        bundle.setOAuthTokenLimit(Integer.parseInt(oauthTokenLimit));
        bundle.setOAuthRegisterStatus(Integer.parseInt(oauthRegisterStatus));
        bundle.setOAuthServiceId(mServiceId);
        resultBundle = bundle.getBundle();
        resultCode = RESULT_OK;

        //サインイン画面に遷移するとともに自身のActivityを終了
        ScreenMoveUtil.startSignInActivity(OAuthLinkActivity.this, resultCode, resultBundle);
        finish();

    }

    // OAuthWatingDialogFragmentListener -- start
    @Override
    public void onOAuthLinkCancel() {
        // Clearing the session makes any later callback fail the mSession check in onNewIntent,
        // even after the confirm dialog closes.
        mSession = null;
        ConfirmDialogFragment dialog = ConfirmDialogFragment.
                newInstance(R.string.dlg_title_confirm,
                            R.string.dlg_msg_oauth_interrupt,
                            R.string.btn_check,
                            REQUEST_OAUTH_LINK_CANCELD,
                            null);
        // The tag comes from generateTag with the same request code that onNewIntent looks up,
        // which is how that method detects the open dialog.
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.generateTag(REQUEST_OAUTH_LINK_CANCELD));
    }
    // OAuthWatingDialogFragmentListener -- end
    // ConfirmDialogFragmentCallbackProvider - start
    @Override
    public ConfirmDialogFragment.ConfirmDialogFragmentCallback getConfirmDialogFragmentCallback(int requestCode) {
        // Only REQUEST_OAUTH_LINK_CANCELD gets a callback; any other request code returns null.
        ConfirmDialogFragment.ConfirmDialogFragmentCallback callback = null;
        switch(requestCode) {
            case REQUEST_OAUTH_LINK_CANCELD:
                callback = new ConfirmDialogFragment.ConfirmDialogFragmentCallback(){
                    @Override
                    public void onConfirm(Bundle args){
                        // Confirming the cancel sends RESULT_CANCELED with no bundle to the
                        // sign-in screen and closes this activity.
                        int resultCode = RESULT_CANCELED;
                        Bundle resultBundle = null;
                        ScreenMoveUtil.startSignInActivity(OAuthLinkActivity.this, resultCode, resultBundle);
                        OAuthLinkActivity.this.finish();
                    }
                };
                break;
            default:
                break;
        }
        return callback;
    }
    // ConfirmDialogFragmentCallbackProvider - end

    private static boolean isInt(String value) {
        // Returns true only for a string that CommonUtil.isNullString does not reject and
        // Integer.parseInt accepts. For example, "42" and "-7" pass, while "2147483648" overflows
        // and fails, as does "1.0".
        boolean result = false;
        if (!CommonUtil.isNullString(value)) {
            try {
                Integer.parseInt(value);
                result = true;
            } catch(NumberFormatException e) {
                LogUtil.log(1, "value is not integer.");
            }
        }
        return result;
    }
}
