/*
 * Holds the app's shared constants: result codes, sign-in length limits, storage paths, keys for
 * the RICH app manifest, the User-Agent header, screen modes and the runtime permission list. The
 * literal int and String values are compile-time constants and are inlined where used. Reading
 * EXPLORER_DIR, USER_AGENT_VALUE or dangerousPermissionTbl initialises the class, however, and
 * that calls ExplorerApplication.getContext().getPackageName(), so the application context must
 * already be available. The custom result codes 1001 and 1002 stay clear of RESULT_OK (-1) and
 * RESULT_CANCELED (0).
 */
package jp.co.elbelio.smsfv.aa.constract;

import android.app.Activity;
import android.os.Build;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;

/**
 * 定数定義クラス
 */
public class Constract {
	/**
	 * GCM送信者ID
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/* *****************  リクエスト結果  ********************/
	/**
	 * 正常
	 */
	public static final int RESULT_OK = Activity.RESULT_OK;
	/**
	 * 終了
	 */
	public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
	/**
	 * アプリ内部エラー
	 */
	public static final int RESULT_INTERNAL_ERROR = 1001;
	/**
	 * アプリ終了
	 */
	public static final int RESULT_APP_FINISH = 1002;

	/* *****************  サインイン  ********************/
	/**
	 * ID最大文字数
	 */
	public static final int MAX_SIGN_IN_ID_LENGTH = 128;
	/**
	 * ID最小文字数
	 */
	public static final int MIN_SIGN_IN_ID_LENGTH = 6;
	/**
	 * パスワード最大文字数
	 */
	public static final int MAX_SIGN_IN_PASS_LENGTH = 20;
	/**
	 * サインイン最大文字数
	 */
	public static final int MAX_SIGN_IN_LENGTH = 256;
	/**
	 * E-MAILアドレス最大文字数
	 */
	public static final int MAX_EMAIL_LENGTH = 256;
	/**
	 * パスワードID最小文字数
	 */
	public static final int MIN_PASSWORD_ID_LENGTH = 6;

	/**
	 * ユーザ認証 OAUTH IDの最大長
	 */
	public static final int MAX_OAUTH_SIGN_IN_ID_LENGTH = 256;
	/**
	 * ユーザ認証 OAUTH TOKENの最大長
	 */
	public static final int MAX_OAUTH_SIGN_IN_TOKEN_LENGTH = 512;

	/* *****************  ディレクトリ  ********************/

	/** Explorerファイル保存先ディレクトリ */
	public static final String EXPLORER_DIR = "Android/data/"
			+ ExplorerApplication.getContext().getPackageName() + "/files";

	/** Explorerファイルダウンロード保存先のディレクトリ */
	public static final String EXPLORER_DATA_DIR = "Data";

	/** Explorer端末マップデータの展開先ディレクトリ */
	public static final String EXPLORER_MAP_DIR = "Map";

	/** Explorer端末マップデータのデータベースファイル */
	public static final String EXPLORER_MAP_DB_FILE = "Polaris.db";

	/** Explorer端末RICHアプリ保存先ディレクトリ */
	public static final String EXPLORER_HBP = EXPLORER_DATA_DIR + "/ExplorerHBP";

	/* *****************  RICHアプリ情報 マニフェスト  ********************/

	/** Explorer端末RICHアプリデータのマニフェストファイル名 */
	public static final String EXPLORER_HBP_MANIFEST = "HBP.manifest";

	/** Explorer端末RICHアプリのトップファイル名キー名 */
	public static final String EXPLORER_HBP_KEY_TOP = "AppTopFileName";

	/** Explorer端末RICHアプリ案内画面のアイコンファイルキー名 */
	public static final String EXPLORER_HBP_KEY_ICON = "AppIconName";

	/** Explorer端末RICHアプリのアプリ名キー名 */
	public static final String EXPLORER_HBP_KEY_NAME = "AppName";

	/** Explorer端末RICHアプリのバージョンキー名 */
	public static final String EXPLORER_HBP_KEY_VER = "AppVersion";

	/** Explorer端末RICHアプリの画面向きキー名 */
	public static final String EXPLORER_HBP_ORIENTATION = "AppOrientation";

	/** Explorer端末RICHアプリのオフライン可否キー名 */
	public static final String EXPLORER_HBP_OFFLINE = "AppOffline";

	/** Explorer端末RICHアプリ案内画面のHTMLを格納する出力ファイルキー名 */
	public static final String EXPLORER_HBP_PACKAGEAPP = "PackageApp";

	/** user-agent **/
	public static final String USER_AGENT = "User-Agent";
	/**
	 * Built once when the class loads from the device's API level and release string. For example,
	 * API 28 with release "9" gives "SocialMap_Android_28_9".
	 */
	public static final String USER_AGENT_VALUE = "SocialMap_Android_"
			+ Build.VERSION.SDK_INT + "_"
			+ Build.VERSION.RELEASE;

	/** media . nomedia **/
	public static final String NO_MEDIA = ".nomedia";

	/** 画面モード */
	public static final int USE_SCEEN_CAR = 1; // 車モード
	/**
	 * The screen modes run from 1 to 4 in the order car, motorcycle, bicycle, walk, and no mode
	 * uses 0.
	 */
	public static final int USE_SCEEN_MOTORCYCLE = 2; // 二輪モード
	public static final int USE_SCEEN_BYCYCLE = 3; // 自転車モード
	public static final int USE_SCEEN_WALK = 4; // 徒歩モード

	// 危険Permissionテーブル
	public static final String[] dangerousPermissionTbl = {
			android.Manifest.permission.ACCESS_COARSE_LOCATION
			, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

}
