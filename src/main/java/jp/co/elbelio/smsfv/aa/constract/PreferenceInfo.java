package jp.co.elbelio.smsfv.aa.constract;

/**
 * DistributeConnect情報格納
 * 
 */
public class PreferenceInfo {
	
	/** 保存ファイル */
	public static final String PREF_FILE_NAME = "EXPLORER_CONNECT_PREF";
	
	/** 対象パッケージ名 */
	public static final String TARGET_PACKAGE = "";
	
	/** ポータルサイトURLキー1 */
	public static final String URL1_KEY = "PORTAL_SITE1";
	/** ポータルサイトURLキー2 */
	public static final String URL2_KEY = "PORTAL_SITE2";
	/** ポータルAPI-URLキー */
	public static final String URL3_KEY = "PORTAL_API";
	/** MUPS-URLキー */
	public static final String URL4_KEY = "MUPS_API";
	/** BasicID : 開発環境用 */
	public static final String BASIC_ID_KEY = "KEYWORD1";
	/** BasicPASS : 開発環境用 */
	public static final String BASIC_PASS_KEY = "KEYWORD2";
	
	/** ポータルサイトURL1 */
	public static String url1Value;
	/** ポータルサイトURL2 */
	public static String url2Value;
	/** ポータルAPI-URL */
	public static String url3Value;
	/** MUPS-URL */
	public static String url4Value;
	/** BasicID : 開発環境用 */
	public static String basicIdValue;
	/** BasicPASS : 開発環境用 */
	public static String basicPassValue;
}
