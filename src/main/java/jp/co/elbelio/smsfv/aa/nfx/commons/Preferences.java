/*
 * Wraps the app's default SharedPreferences in one process-wide object that getInstance creates
 * lazily. initialize(Context) must be called before it does anything: until then, every read
 * returns its default and every write returns false without touching storage. Most methods name
 * entries through the Key enum's strings, while contains, remove(String) and the String-keyed
 * boolean methods take raw names in the same file. Writes go through commit() and return its
 * result. String lists are stored as one comma-joined string that putStringList appends to and
 * getStringList splits.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application標準のPreference処理を行うクラス
 * @class public class Preferences
 * @brif
 * @note	singletone クラス
 */
public class Preferences {

	/**
	 * SharedPreferencesのKey（PreferenceのKeyはすべてこのEnumから登録すること）
	 */
	public enum Key {
		/* Pairingを行った対象アプリのID */
		PAIRING_ID_LIST("pairing_id_list"),
		/* Group情報更新日時 */
		GROUP_LAST_UPDATE_TIME("group_last_update_time"),
		/* グループの設定の保存先ファイルのパス */
		APP_FOLDER_PATH("app_folder_path"),
		/* Group情報をPullするタイミングでApp情報を更新することを促す通知をActivityが存在する場合のみ行えるようにするためのフラグ */
		NOTIFICATION_APP_ENABLE_UPDATE("notification_app_enable_update"),
		/* 受信通知を利用するかの選択が行われたことを保持するフラグ */
		NOTIFICATION_USER_SELECT_AGREE("notification_user_select_agree"),
		/* 受信通知の必要性を入力及び更新するためのフラグ */
		NOTIFICATION_UNNECESSARY_AGREE("notification_unnecessary_agree"),
		/* 承諾フラグ */
		SERVICE_AGREEMENT("service_agreement"),
		/* ログインを行った画面 */
		USE_SCEEN("use_sceen"),
		/* ログイン用のユーザID */
		USER_ID("user_id"),
		/* ログイン用のユーザパスワード */
		USER_PASSWORD("password"),
		/* 自動ログイン */
		AUTO_SIGN_IN("setting.app.auto_sign_in"),
		/* ログインを行った企業コード */
		CORP_CODE("corp_code"),
		/* OAuth で 取得した ServiceID */
		OAUTH_SERVICE_ID("oauth_service_id"),
		/* OAuth で 取得した Token 有効期限 */
		OAUTH_TOKEN_LIMIT("oauth_token_limit"),
		/* アプリのバージョン */
		APP_VERSION("app_version"),

		// ALMC関連
		NOTICE_REG_STATUS				("notice_reg_status"),
		// PUSH STRING
		REGISTRATION_ID					("registration_id"),
		/* 通知フラグ */
		TALK_NOTIFICATION				("talk_notification"),
		/* TALK用&GCMプロジェクト番号 */
		GCM_PROJECTNO					("gcm_projectno"),
		/* Talk使用可否フラグ */
		TALK_AVAILABILITY				("talk_availability"),

		// 現在位置通知機能
		INFORM_MY_POSITION_ROOM_LIST	("inform_my_position_room_list"),

		/** 他のアプリケーションの遷移先パッケージ名 */
		TARGET_PACKAGE(""),

		/* エクスプローラ接続情報記録用の設定ファイル名 */
		PREF_FILE_NAME("EXPLORER_CONNECT_PREF"),

		/* 接続先KEY1情報 */
		URL1_KEY("PORTAL_SITE1"),
		URL2_KEY("PORTAL_SITE2"),
		URL3_KEY("PORTAL_API"),
		URL4_KEY("MUPS_API"),
		URL5_KEY("SMS_SP_API"),
		URL6_KEY("SMS_AUTH_API"),

		/* Basic認証ID/パスワード情報 */
		BASIC_ID_KEY("KEYWORD1"),
		BASIC_PASS_KEY("KEYWORD2"),

        // 設定画面 -- 運転分布情報取込
		/**
		 * 運転分布情報取込のPreferenceKey
		 */
		PREFERENCE_KEY_NAVI_ON("setting.app.analyze.drive.navi.on"),

        // 設定画面 -- パッケージ利用 -- サーバアップデート
		/**
		 * サーバアップデートのPreferenceKey（パッケージダウンロード）
		 */
		PREFERENCE_KEY_PKG_SEVER_ON("setting.app.package.server.on"),

        // 設定画面 -- パッケージ利用 -- 端末内素材継続利用
		/**
		 * 端末内素材継続利用のPreferenceKey（パッケージ内素材/別パッケージ素材利用）
		 */
		PREFERENCE_KEY_PKG_LOCAL_ON("setting.app.package.local.on"),

        // Beacon情報
        BEACON_UUID("beacon_uuid"),
        BEACON_MAJOR("beacon_major"),
        BEACON_MINOR("beacon_minor"),
        /* 発着モード計測用プローブリスト最大サイズ */
        PROBE_LIST_CACHE_SIZE("probe_list_cache_size")
        ;

		private String key = null;

		Key(String key) {
			this.key = key;
		}

		/**
		 * Preference管理用のキーを返却する
		 * @return キー文字列
		 */
		public String getKey() {
			// This string is the name actually stored on disk, so changing it orphans existing
			// data, while renaming the enum constant does not.
			return key;
		}
	}

	/**
	 * Set by getInstance and reset to null by finish; each new object starts without a bound
	 * store.
	 */
	private static Preferences instance = null;

	/**
	 * Stays null until initialize gets a non-null Context; isInitialize tests only this field.
	 */
	private SharedPreferences sharedPref = null;

	/**
	 * Instance取得<br>
	 * <br>
	 * 【概要】<br>
	 * Instance取得<br>
	 *
	 * @return インスタンス
	 */
	synchronized public static Preferences getInstance() {
		// The method is synchronized, so concurrent first calls still create a single object.
		if (instance == null) {
			instance = new Preferences();
		}

		return instance;
	}

	/**
	 * Preference処理クラスの初期化処理<br>
	 * <br>
	 * 【概要】<br>
	 * Preference取得準備<br>
	 *
	 * @param context
	 *            Contextインスタンス
	 * @return 初期化完了状態
	 */
	public boolean initialize(Context context) {
		boolean rtn = false;

		// A null context leaves any earlier binding unchanged and returns false; calling again
		// with a Context rebinds to the default preferences.
		if (context != null) {
			sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			rtn = true;
		}

		return rtn;
	}

	/**
	 * Preference処理クラスの終了処理<br>
	 * <br>
	 * 【概要】<br>
	 * Preferenceインスタンスを破棄<br>
	 *
	 * @return 処理結果
	 */
	public boolean finish() {
		boolean rtn = true;
		// Only the static reference is dropped, so callers still holding the old object keep using
		// its store. The next getInstance returns a fresh, unbound object that needs initialize
		// again.
		instance = null;
		return rtn;
	}

	/**
	 * Private so that getInstance is the only way to obtain an object.
	 */
	private Preferences() {

	}

	private boolean isInitialize() {
		boolean rtn = false;

		if (sharedPref != null) {
			rtn = true;
		}

		return rtn;
	}

	/**
	 * Preferencesの全情報をクリアする<br>
	 * <br>
	 * 【概要】<br>
	 * 管理しているすべてのプリファレンスキーのデータを削除<br>
	 */
	public void clear() {

		// Editor.clear() empties the whole default preferences file, including entries written
		// under raw String keys.
		if (isInitialize()) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.clear().commit();
		}
	}

	/**
	 * 指定したキーを持つ物があるか<br>
	 * <br>
	 * 【概要】<br>
	 * キーが存在するかを調べる<br>
	 *
	 * @param key キー
	 * @return 存在有無
	 */
	public boolean contains(String key) {
		boolean hasValue = false;

		if (isInitialize()) {
			// Takes a raw name, so callers using the enum pass Key.getKey().
			hasValue = sharedPref.contains(key);
		}
		return hasValue;
	}

	/**
	 * 指定したキーのデータを削除する<br>
	 * <br>
	 * 【概要】<br>
	 * 指定したキーのデータを削除する<br>
	 *
	 * @param key キー
	 */
	public void remove(Key key) {
		if (isInitialize()) {
			// Unlike the put/get methods, this overload does not check for a null key before
			// calling getKey().
			sharedPref.edit().remove(key.getKey()).commit();
		}
	}
	/**
	 * 指定したキーのデータを削除する<br>
	 * <br>
	 * 【概要】<br>
	 * 指定したキーのデータを削除する<br>
	 *
	 * @param string キー
	 */
	public void remove(String string) {
		if (isInitialize()) {
			sharedPref.edit().remove(string).commit();
		}
	}

	/**
	 * Input is rejected when CommonUtil.isNullString flags it, whereas putStringNULL below rejects
	 * only null.
	 */
	public boolean putString(Key key, String input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null) && (!CommonUtil.isNullString(input))) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(key.getKey(), input);
			// commit() writes synchronously, and its boolean becomes the return value.
			rtn = editor.commit();
		}

		return rtn;
	}
	public boolean putStringNULL(Key key, String input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null) && (input != null)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(key.getKey(), input);
			rtn = editor.commit();
		}

		return rtn;
	}
	public String getString(Key key) {
		// Yields "" when unbound, when the key is null, or when nothing is stored.
		String rtn = "";

		if ((isInitialize()) && (key != null)) {
			rtn = sharedPref.getString(key.getKey(), rtn);
		}

		return rtn;
	}

	public String getString(Key key, String defaultValue) {
		String rtn = defaultValue;

		if ((isInitialize()) && (key != null)) {
			rtn = sharedPref.getString(key.getKey(), rtn);
		}

		return rtn;
	}

	/**
	 * Appends to the stored list instead of replacing it. For example, with "a" stored, input "b"
	 * saves "a,b"; with nothing stored it saves just "b". An input containing a comma will come
	 * back from getStringList as several items.
	 */
	public boolean putStringList(Key key, String input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null) && (!CommonUtil.isNullString(input))) {
			StringBuffer buffer = new StringBuffer(getString(key));
			// A separator is added only when something is already stored, so the list never starts
			// with an empty element.
			if (buffer.toString().length() > 0) {
				buffer.append(",");
			}
			buffer.append(input);

			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(key.getKey(), buffer.toString());
			rtn = editor.commit();
		}

		return rtn;
	}

	public List<String> getStringList(Key key) {
		List<String> rtn = new ArrayList<>();

		if ((isInitialize()) && (key != null)) {
			// Always returns a list, possibly empty, never null.
			String listData = sharedPref.getString(key.getKey(), "");
			if (!CommonUtil.isNullString(listData)) {
				// Segments that CommonUtil.isNullString flags are skipped rather than added.
				String[] datas = listData.split(",");
				for (String data : datas) {
					if (!CommonUtil.isNullString(data)) {
						rtn.add(data);
					}
				}
			}
		}

		return rtn;
	}

	/**
	 * Raw-name overload; it writes to the same file as putBoolean(Key, boolean).
	 */
	public boolean putBoolean(String key, boolean input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(key, input);
			rtn = editor.commit();
		}

		return rtn;
	}

	public boolean getBoolean(String key) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null)) {
			// SharedPreferences throws ClassCastException if the name holds a non-boolean value.
			rtn = sharedPref.getBoolean(key, rtn);
		}

		return rtn;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean rtn = defaultValue;

		if ((isInitialize()) && (key != null)) {
			rtn = sharedPref.getBoolean(key, rtn);
		}

		return rtn;
	}

	public boolean putInt(Key key, int input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(key.getKey(), input);
			rtn = editor.commit();
		}

		return rtn;
	}

	/**
	 * The default is returned when unbound, when the key is null, or when the key is absent.
	 */
	public int getInt(Key key, int defaultValue) {
		int rtn = defaultValue;

		if ((isInitialize()) && (key != null)) {
			rtn = sharedPref.getInt(key.getKey(), rtn);
		}

		return rtn;
	}
	public boolean putBoolean(Key key, boolean input) {
		boolean rtn = false;

		if ((isInitialize()) && (key != null)) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(key.getKey(), input);
			rtn = editor.commit();
		}

		return rtn;
	}

	public boolean getBoolean(Key key, boolean defaultValue) {
		boolean rtn = defaultValue;

		if ((isInitialize()) && (key != null)) {
			rtn = sharedPref.getBoolean(key.getKey(), rtn);
		}

		return rtn;
	}
}
