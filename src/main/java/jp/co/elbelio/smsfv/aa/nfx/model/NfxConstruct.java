/*
 * Shared constants: directory names under external storage, relative paths built from them, URL
 * strings and keywords, a retry count, and a small subsystem-state enum.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

public class NfxConstruct {

    /**
     * A compile-time constant set to false.
     */
    public static final boolean LOG_OUTPUT_FLG = false;


    // external storage access
    public static final String EXPLORER_DATA_DIR = "Data";
    public static final String EXPLORER_TEMP_DIR = "Temp";
    public static final String EXPLORER_LOG_DIR = "Log";
    public static final String EXPLORER_MAP_DIR = "Map";
    public static final String EXPLORER_LOCATOR_DIR = "Locator";
    public static final String EXPLORER_TTS_DIR = "TTS";
    /**
     * The paths are relative and have no leading slash. For example, "Map" + "/JPN" gives
     * "Map/JPN", the config path is "Map/JPN/Config", and the sensor database is
     * "Map/JPN/SensorData.db".
     */
    public static final String EXPLORER_MAP_PATH = EXPLORER_MAP_DIR + "/JPN";
    public static final String EXPLORER_MAP_CONFIG_PATH = EXPLORER_MAP_PATH + "/Config";
    public static final String EXPLORER_MAP_SENSOR_DB_PATH = EXPLORER_MAP_PATH + "/SensorData.db";
    public static final String EXPLORER_CONFIG_DIR = "Config";
    public static final String EXPLORER_IMAGE_DIR = "Image";
    public static final String EXPLORER_TRACKS_DIR = "Tracks";

     /**
      * Protected, so it is visible only within this package and to subclasses.
      */
     protected static final int retryNum = 3;

     //URL
     public static final String URL_KEYWORD1 = "sms_user";
     public static final String URL_KEYWORD2 = "YOUR_URL_KEYWORD2";
     /**
      * A relative path segment with no leading slash and a trailing slash.
      */
     public static final String URL_GROUPSALL = "srch/group/all/";
     public static final String URL_WISMOBI = "https://portal.example/sms/";
     public static final String URL_WISMOBI_SP = "https://portal.example/sms_sp/";
     public static final String URL_WISMOBI_AUTH = "https://portal.example/sms_auth/";
     public static final String URL_SMS_SP_API = "https://portal.example/sms_sp/api/";
     public static final String URL_SMS_AUTH_API = "https://portal.example/sms_auth/";
     public static final String URL_REISSUE_PASSWORD = "https://portal.example/sms/forgotpassword";
     public static final String PORTAL_DOMAIN = "portal.example";
     public static final String URL_OPEN_STREET_MAP ="http://www.openstreetmap.org/copyright";
     public static final String URL_MAP = "map";
     public static final String URL_MUPS_API = "http://distribution.example/distribution/";

     // PORTAL URL
     public static final String URL_PORTAL_API = "https://portal.example/sms/services/api/rest/xml/";
     public static final String URL_PORTAL_HELP = "https://portal.example/help/";
     public static final String URL_PORTAL_USER_PROFILE = "https://portal.example/sms_sp/user/profile/";
     public static final String URL_PORTAL_GROUP_PROFILE = "https://portal.example/sms_sp/group/profile/";
     public static final String URL_PORTAL_QUESTION = "https://portal.example/sms_sp/question/srch/";
     public static final String URL_PORTAL_CONTACT = "https://portal.example/contact_sp/";
     public static final String URL_CONTACT_US = "https://portal.example/contact/";
     public static final String URL_PORTAL_MANAGEMENT_USERS = "https://portal.example/sms_sp/srch/top/";
     public static final String URL_PORTAL_PASSWORD = "https://portal.example/sms/forgotpassword_sp/";

    /**
     * サブシステムの状態<br>
     * 今後状態が追加されたときは必要だったら修正してください。
     */
    public enum SubSystemState {
        /**
         * A separate three-value enum, INIT, RUNNING and FINISHING, distinct from
         * NaviSubsystemState. The trailing comma is legal Java.
         */
        INIT, RUNNING, FINISHING,
    }
}
