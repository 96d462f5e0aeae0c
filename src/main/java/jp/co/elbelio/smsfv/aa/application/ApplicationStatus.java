/*
 * Process-wide singleton holding application state: sign-in status and user GUID, network status
 * with change listeners, display locale, several status flags, and package manager flags kept
 * partly in Preferences. initialize must run before setLanguage or NetworkReceiver, which read the
 * stored context. initialize also registers a receiver for screen unlock and reads the current
 * locale. finish unregisters that receiver and drops the singleton, so the next getInstance builds
 * a fresh, uninitialized instance.
 */
package jp.co.elbelio.smsfv.aa.application;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.elbelio.smsfv.aa.common.CmnUtil;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * アプリケーション（Application）で保持する情報を管理するクラス
 *
 */
public class ApplicationStatus {


	/**
	 * Display names of the languages; getLanguageList offers only LOCALE_JAPAN.
	 */
	public static final String LOCALE_JAPAN = "日本語";
	public static final String LOCALE_ENGLISH = "English";

	public final static int STATUS_SIGNIN_DISABLE = 0; // サインイン不可
	public final static int STATUS_SIGNOUT = 1;        // 未ログイン
	public final static int STATUS_SIGNIN = 2;         // ログイン済


   	public final static int NETWORK_NO_ERROR = 0; // ネットワークが接続されている
	public final static int NETWORK_NOT_FOUND = 1;       // ネットワークが接続されていない
	public final static int NETWORK_SERVER_STOPPED = 2;  // ネットワークに接続できない

	/**
	 * Created lazily by getInstance and reset to null by finish.
	 */
	private static ApplicationStatus mInstance = null;

	/**
	 * ネットワーク状態変化時に通知を受けるリスナー
	 */
	public interface NetworkStatusListener {
		/** 状態変化イベント */
		public void onChangeNetworkStatus();
	}

	/* リスナーのリストのインスタンス */
	private final List<NetworkStatusListener> mNetworkListeners = new ArrayList<NetworkStatusListener>();

	/**
	 * Set by initialize; NetworkReceiver reads it, and so does setLanguage on older API levels.
	 */
	private Context mContext = null;

	/**
	 * ネットワークの接続変化を受信するBroadcastReceiver
	 */
	private NetworkReceiver  mNetworkReceiver = new NetworkReceiver ();

	/**
	 * ロック解除を受信するBroadcastReceiver
	 */
	private UnLockReceiver mUnLockReceiver = new UnLockReceiver ();

	/** ログイン状態 */
	private int mSignInStatus = STATUS_SIGNOUT;
	/** ネットワーク接続状態 */
	private int mNetworkStatus = NETWORK_NO_ERROR;

    /** サインイン GUID */
    private String signInUserGuid = null;

    /** システムが起動されていたらtrue */
    private boolean mStartupStatus = false;

    /** ダウンロードが実行中の場合true */
    private boolean mDownloadStatus = false;

    /**
     * Japanese until initialize replaces it with the locale from the resources configuration.
     */
    private Locale mLanguage = Locale.JAPANESE;

    /** 初期設定（初回セットアップ）が完了しているかの状態 */
    private boolean mInitialized = false;

    /** Package ManagerフラグのON/OFF監視用 */
    private boolean mPkgFlgUpdatedLocal = false;
    /**
     * mPkgFlgUpdatedLocal is a one-shot marker set by the local toggle and cleared when read;
     * mPkgFlgEnabledServer caches the last server value.
     */
    private boolean mPkgFlgEnabledServer = false;

    /*
     * リスナーを追加する
     *
     * @param listener 登録するリスナー
     */
    public void addNetworkStatusListener(NetworkStatusListener listener){
    	LogUtil.log(1, "listener :"+ listener);

    	// Null listeners are ignored. The same listener can be added more than once and is then
    	// notified once per entry.
    	if(null != listener){
    		mNetworkListeners.add(listener);
    	}
    }

    /**
     * リスナーを削除する
     *
     * @param listener
     */
    public void removeNetworkStatusListener(NetworkStatusListener listener){
    	LogUtil.log(1, "listener :"+ listener);

    	if(null != listener){
    		// List.remove drops only the first matching entry, so a listener added twice stays
    		// registered once.
    		mNetworkListeners.remove(listener);
    	}
    }

	/**
	 * 本クラスはシングルトンとして動作します。
	 * 初回呼び出し時のみインスタンスを生成その後はそのインスタンスを返します。
	 *
	 * @return シングルトンインスタンス
	 */
	public static synchronized ApplicationStatus getInstance(){
		if(mInstance == null){
			mInstance = new ApplicationStatus();
		}

		return mInstance;
	}

	/**
	 * プライベートコンストラクタ。
	 */
	private ApplicationStatus(){
	}

	/**
	 * 本クラスの初期化を行います。
	 *
	 * @param context アプリケーションコンテキスト
	 */
	public void initialize(Context context) {
		LogUtil.log(1, "Call");

		mContext = context;

		// ロック解除を受信するBroadReceiverを登録する
        mContext.registerReceiver(mUnLockReceiver,new IntentFilter(Intent.ACTION_USER_PRESENT));


		Resources res = mContext.getResources();
		Configuration config = res.getConfiguration();

		// Configuration.locale may carry a country, e.g. en_US, and it then differs from
		// Locale.ENGLISH in getLanguageCode.
		mLanguage = config.locale;

	}

	/**
	 * 本クラスの終了処理を行います。
	 */
	public void finish() {
		LogUtil.log(1, "Call");

		if(null != mContext) {
		}
        // Because the first call nulls mContext and mUnLockReceiver, a repeated finish skips
        // unregistering.
        if(null != mContext && null != mUnLockReceiver) {
            mContext.unregisterReceiver(mUnLockReceiver);
        }

        // The next getInstance returns a new instance with default state, which needs initialize
        // again.
        mInstance = null;
        mContext = null;
		mNetworkReceiver = null;
		mUnLockReceiver = null;
	}

	/**
	 * 言語切替
	 * @param language
	 */
	public void setLanguage(String language) {
		LogUtil.log(1, "language :"+ language);

		// Only "en" maps to English; any other code gives Japanese. language must not be null.
		mLanguage = getLocale(language);

    	// On API 16 and older, the context configuration is updated here; newer versions leave it
    	// unchanged in this method.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
    		CmnUtil.updateConfigLocale(mContext);

    	}
	}

	/**
	 * 言語設定を取得
	 */
	public Locale getLanguageSetting() {
		return mLanguage;
	}

	private Locale getLocale(String language) {
		Locale locale;

		if (language.equals("en")) {
			locale = Locale.ENGLISH;

		} else {
			locale = Locale.JAPANESE;

		}

		return locale;
	}

	public String getLanguageCode() {
		String langCode;

		// Compared with equals, so only the exact Locale.ENGLISH (no country) yields "en"; en_US
		// taken from initialize gives "ja".
		if (mLanguage.equals(Locale.ENGLISH)) {
			langCode = "en";

		} else {
			langCode = "ja";
		}

		return langCode;
	}

	public String[] getLanguageList() {
		LogUtil.log(1, "Call");
		String[] langAll = new String[] {
				LOCALE_JAPAN,
			};

		return langAll;
	}

	/*
	 * サインイン状態の取得
	 *
	 * @return サインイン状態
	 */
	public int getSignInStatus() {
		return mSignInStatus;
	}

	/**
	 * ネットワーク状態の取得
	 *
	 * @return ネットワークの接続状態
	 */
	public int getNetworkStatus() {
		return mNetworkStatus;
	}

	/**
	 * システムの起動状態を取得します。
	 *
	 * @return システムの起動状態。true:起動済み, false:未起動
	 */
	public boolean getStartupStatus() {
		return mStartupStatus;
	}

	/**
	 * システムの起動状態を設定します。
	 *
	 * @param startupStatus システムの起動状態。true:起動済み, false:未起動
	 */
	public void setStartupStatus(boolean startupStatus) {
		LogUtil.log(1, "startupStatus : " + startupStatus);

		mStartupStatus = startupStatus;

		LogUtil.log(1, "startupStatus : " + getStartupStatus());
	}

	/**
	 * サインインしているかの状態
	 *
	 * @return true:サインイン済み, false:サインイン未済
	 */
	public boolean isSignIn() {
		// Uses >=, so STATUS_SIGNIN (2) and any larger value count as signed in, unlike
		// isEnableUpload, which requires exactly 2.
		return (mSignInStatus >= STATUS_SIGNIN);
	}

    /**
     * アップロード可能な状態かを判断します。
     * @return アップロード可能な状態の場合はtrue、それ以外の場合はfalse
     */
    public boolean isEnableUpload() {
        return 	mSignInStatus == STATUS_SIGNIN;
    }

    /**
     * サインインが可能かどうかの状態
     *
     * @return true : 可能, false : 不可能
     */
    public boolean isEnableSignIn() {
        boolean result;

        // Only STATUS_SIGNIN_DISABLE (0) disables sign-in; signed-out, signed-in and any other
        // value allow it.
        if(mSignInStatus == STATUS_SIGNIN_DISABLE) {
            result = false;
        }
        else {
            result = true;
        }

        return result;
    }

	/**
	 * ログイン状態を設定する
	 *
	 * @param status サインイン状態
	 */
	public void setSignInStatus(int status) {
		mSignInStatus = status;

		// Signing out drops the stored GUID; other states keep whatever GUID was set.
		if(mSignInStatus == STATUS_SIGNOUT) {
			signInUserGuid = null;
		}
	}

	/**
	 * ネットワーク状態を設定する
	 *
	 *
	 * @param status ネットワークの接続状態
	 */
	public void setNetworkStatus(int status) {
		mNetworkStatus = status;

		// 状態変化をリスナーに通知する
    	for(int i=0; i<mNetworkListeners.size(); i++) {
    		if(null != mNetworkListeners.get(i)){
    			mNetworkListeners.get(i).onChangeNetworkStatus();
    		}
    	}
	}

    /**
     * サインインされているユーザーのGUIDを取得する。
     * @return サインインされているユーザーのGUID
     */
    public String getSignInUserGuid() {
    	return signInUserGuid;
    }

    /**
     * サインインされているユーザーのGUIDを設定する。
     * @param signInUserGuid サインインされているユーザーのGUID
     */
    public void setSignInUserGuid(String signInUserGuid) {
    	this.signInUserGuid = signInUserGuid;
    }

    /**
     * ダウンロードステータスを取得する
     * @return ダウンロードステータス（true:ダウンロード中, false:ダウンロードしていない）
     */
	public boolean getDownloadStatus() {
		return mDownloadStatus;
	}

	/**
	 * ダウンロードステータスを設定する
	 * @param downloadStatus ダウンロードステータス（true:ダウンロード中, false:ダウンロードしていない）
	 */
	public void setDownloadStatus(boolean downloadStatus) {
		mDownloadStatus = downloadStatus;
	}

	public void setInitialized(boolean initialized) {
		mInitialized = initialized;
	}

	public boolean getInitialized() {
		return mInitialized;
	}

	public void setPackageManagerFlag(String flg) {
	    // Only the exact string "1" enables the flag; anything else, including "true", disables
	    // it, and flg must not be null. The value is both persisted and cached.
	    Preferences.getInstance().putBoolean(Preferences.Key.PREFERENCE_KEY_PKG_SEVER_ON, flg.equals("1") ? true: false);
		mPkgFlgEnabledServer = flg.equals("1") ? true: false;
	}

	public void togglePackageManagerFlagLocal() {
        // Flips the persisted local flag, which reads as false when never stored, and marks the
        // change for isPackageManagerFlagUpdated.
        boolean localOn = !Preferences.getInstance().getBoolean(Preferences.Key.PREFERENCE_KEY_PKG_LOCAL_ON, false);
        Preferences.getInstance().putBoolean(Preferences.Key.PREFERENCE_KEY_PKG_LOCAL_ON, localOn);
        mPkgFlgUpdatedLocal = true;
	}

    public boolean isPackageManagerFlagUpdated() {
        // Read-and-clear: returns true once after a toggle, then false until the next toggle.
        boolean bRet = mPkgFlgUpdatedLocal;
        mPkgFlgUpdatedLocal = false;
        return bRet;
    }

    public boolean isPackageMnagerFlagEnabledByServer() {
        return mPkgFlgEnabledServer;
    }

    public boolean isPackageManagerAvailable() {
        Preferences prefs = Preferences.getInstance();
        // Reads both persisted flags rather than the cached server field, so either one being on
        // makes this true.
        return prefs.getBoolean(Preferences.Key.PREFERENCE_KEY_PKG_SEVER_ON, false) || prefs.getBoolean(Preferences.Key.PREFERENCE_KEY_PKG_LOCAL_ON, false);
    }

	/**
	 * On CONNECTIVITY_ACTION, a connected active network while signed out sets NETWORK_NO_ERROR. A
	 * disconnected or missing active network while sign-in is disabled sets NETWORK_NOT_FOUND.
	 * Every other combination leaves the status unchanged.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	    		// Uses the stored mContext rather than the receiver's context parameter, so
	    		// initialize must have run.
	    		final ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    		final NetworkInfo info = connectMgr.getActiveNetworkInfo();
	    		if (info != null) {
	    			// 接続できた場合
	    			if (info.isConnected()) {
	    				if (getSignInStatus() == STATUS_SIGNOUT) {
	    					// オフライン解除
	    					setNetworkStatus(NETWORK_NO_ERROR);
	    				}
	    			}
	    			// 接続できなくなった場合
	    			if (! info.isConnected()) {
	    				if (getSignInStatus() == STATUS_SIGNIN_DISABLE) {
	    					setNetworkStatus(NETWORK_NOT_FOUND);
	    				}
	    			}
	    		// 接続先がない場合 接続できなくなったことにする
	    		} else {
	    			if (getSignInStatus() == STATUS_SIGNIN_DISABLE) {
	    				setNetworkStatus(NETWORK_NOT_FOUND);
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Cancels the notification whose id is the beacon_area_in_notification_id resource value each
	 * time the device is unlocked.
	 */
	private class UnLockReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        LogUtil.log(1, "call");

	        // 通知を削除する
	        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        nm.cancel(R.string.beacon_area_in_notification_id);
	    }
	}


}
