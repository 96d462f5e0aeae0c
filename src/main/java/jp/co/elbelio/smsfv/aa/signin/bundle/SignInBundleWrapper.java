/*
 * Keeps sign-in data as typed entries in one Android Bundle under fixed string keys, so it can
 * travel between screens as extras and be read back through the copy constructor. The no-argument
 * constructor seeds auto sign-in as false and both OAuth integers as Integer.MIN_VALUE. The Bundle
 * constructor starts from those defaults and copies each known key from the given bundle.
 * getBundle returns the live Bundle, so setters called afterwards also change the returned object.
 */
package jp.co.elbelio.smsfv.aa.signin.bundle;

import android.os.Bundle;

import jp.co.elbelio.smsfv.aa.nfx.commons.CommonUtil;

/**
 * サインイン用Bundle
 */

public class SignInBundleWrapper {


    /** ユーザーid */
    private static final String USER_ID = "sign_in.user_id";

    /** パスワード */
    private static final String PASSWORD = "sign_in.password";

    /** 企業コード */
    private static final String CORP_CODE = "sign_in.cope_code";

    /** 登録ID */
    private static final String REGISTRATION_ID = "sign_in.registration_id";

    /** OAuth連携時サービスID */
    private static final String OAUTH_SERVICE_ID = "sign_in.oauth_service_id";

    /** OAuth連携時メールアドレス */
    private static final String OAUTH_MAIL_ADDRESS = "sign_in.oauth_mail_address";

    /** OAuth連携時トークン制限 */
    private static final String OAUTH_TOKEN_LIMIT = "sign_in.oauth_token_limit";
    
    /** OAuth連携時登録状態 */
    private static final String OAUTH_REGISTER_STASUS = "sign_in.register_status";

    /** 自動サインイン */
    private static final String AUTO_SIGN_IN = "sign_in_auto";

    /** bundle */
    private Bundle mBundle = null;

    /**
     * コンストラクタ.
     */
    public SignInBundleWrapper() {
        mBundle = new Bundle();
        mBundle.putBoolean(AUTO_SIGN_IN, false);
        // Integer.MIN_VALUE marks an OAuth integer that was never set, since getInt would
        // otherwise return 0 for an absent key.
        mBundle.putInt(OAUTH_TOKEN_LIMIT, Integer.MIN_VALUE);
        mBundle.putInt(OAUTH_REGISTER_STASUS, Integer.MIN_VALUE);
    }

    /**
     * コンストラクタ.
     * @param bundle {@link Bundle}
     */
    public SignInBundleWrapper(final Bundle bundle) {
        // Calling this() first means a null argument yields the same defaults as the no-argument
        // constructor.
        this();
        if (bundle != null) {
            mBundle.putString(USER_ID, bundle.getString(USER_ID));
            mBundle.putString(PASSWORD, bundle.getString(PASSWORD));
            // Missing keys in the source fall back to false and Integer.MIN_VALUE, matching the
            // defaults, while missing strings are copied as null.
            mBundle.putBoolean(AUTO_SIGN_IN, bundle.getBoolean(AUTO_SIGN_IN, false));
            mBundle.putString(OAUTH_SERVICE_ID, bundle.getString(OAUTH_SERVICE_ID));
            mBundle.putString(OAUTH_MAIL_ADDRESS, bundle.getString(OAUTH_MAIL_ADDRESS));
            mBundle.putInt(OAUTH_TOKEN_LIMIT, bundle.getInt(OAUTH_TOKEN_LIMIT, Integer.MIN_VALUE));
            mBundle.putInt(OAUTH_REGISTER_STASUS, bundle.getInt(OAUTH_REGISTER_STASUS, Integer.MIN_VALUE));
            mBundle.putString(CORP_CODE, bundle.getString(CORP_CODE));
            // Only the nine known keys are copied; any other entries in the source bundle are not
            // carried over.
            mBundle.putString(REGISTRATION_ID, bundle.getString(REGISTRATION_ID));
        }
    }

    /**
     * Bundle取得.
     * @return Bundle
     */
    public Bundle getBundle() {
        // Returns the internal Bundle itself, not a copy; OAuthLinkActivity takes it only after
        // all its setters have run.
        return mBundle;
    }

    /**
     * ログインイン情報からOAuthアカウントであるかを判断する
     * @return サービスIDに値が存在する場合はOAuthアカウント
     */
    public boolean isOAuthAccount() {
        // An account counts as OAuth when a service ID is present, such as the one
        // OAuthLinkActivity sets from its launching intent.
        return !CommonUtil.isNullString(getOAuthServiceId());
    }

    public boolean hasValidSignInParameters() {
        // True only when both user ID and password pass isNullString. For OAuth sign-ins, the
        // password slot holds the decrypted token.
        return !CommonUtil.isNullString(getUserid()) && !CommonUtil.isNullString(getPassword());
    }

    // セッター
    public void setUserId(final String userid) {
        mBundle.putString(USER_ID, userid);
    }

    public void setPassword(final String password) {
        mBundle.putString(PASSWORD, password);
    }

    public void setCorpCode(final String corpCode) {
        mBundle.putString(CORP_CODE, corpCode);
    }

    public void setRegistrationId(final String registrationId) {
        mBundle.putString(REGISTRATION_ID, registrationId);
    }

    public void setAutoSignIn(final boolean isAutoSignIn) {
        mBundle.putBoolean(AUTO_SIGN_IN, isAutoSignIn);
    }

    public void setOAuthServiceId(final String serviceId) {
        mBundle.putString(OAUTH_SERVICE_ID, serviceId);
    }

    public void setOAuthMailAddress(final String oauthMailAddress) {
        mBundle.putString(OAUTH_MAIL_ADDRESS, oauthMailAddress);
    }

    public void setOAuthTokenLimit(final int tokenLimit) {
        mBundle.putInt(OAUTH_TOKEN_LIMIT, tokenLimit);
    }

    public void setOAuthRegisterStatus(final int oauthRegisterStatus) {
        mBundle.putInt(OAUTH_REGISTER_STASUS, oauthRegisterStatus);
    }
    // ゲッター
    public String getUserid() {
        return mBundle.getString(USER_ID);
    }

    public String getPassword() {
        return mBundle.getString(PASSWORD);
    }

    public String getCorpCode() {
        return mBundle.getString(CORP_CODE);
    }

    public String getRegistrationId() {
        return mBundle.getString(REGISTRATION_ID);
    }

    public boolean isAutoSignIn() {
        // Reads the stored flag, which is false unless setAutoSignIn or a copied bundle set it to
        // true.
        return mBundle.getBoolean(AUTO_SIGN_IN);
    }

    public String getOAuthServiceId() {
        return mBundle.getString(OAUTH_SERVICE_ID);
    }

    public String getOAuthMailAddress() {
        return mBundle.getString(OAUTH_MAIL_ADDRESS);
    }

    public int getOAuthTokenLimit() {
        // Returns Integer.MIN_VALUE when no limit was set, because both constructors write that
        // default.
        return mBundle.getInt(OAUTH_TOKEN_LIMIT);
    }

    public int getOAuthRegisterStatus() {
        return mBundle.getInt(OAUTH_REGISTER_STASUS);
    }
}
