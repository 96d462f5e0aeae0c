/*
 * Formats log messages with the calling file name, method and line number, sends them to Android
 * logcat at a chosen level under the Explorer tag, and appends the same text to a per-day file in
 * the app folder's Log directory. releaseLog is the entry point for that path, while the log
 * overloads have empty bodies and produce nothing. outputLogFile finds the Log folder through
 * Preferences and caches it in mLogFolderPath, which all later calls share. outputLogCat
 * separately starts the logcat tool to dump the device log into a timestamped file in a given
 * folder.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import android.os.Debug;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;

public class LogUtil {
    // ログ出力フラグ
    private static final boolean LOG_OUTPUT_FLG = false;
    // ログ出力(Memory)フラグ
    private static final boolean LOG_OUTPUTMEMORY_FLG = false;

    /**
     * Level codes 0 to 4 that callers pass in; outPutLog and outputLogFile both switch on them,
     * and any other value logs at debug with an empty level letter in the file.
     */
    public static final int LEVEL_V = 0;
    public static final int LEVEL_D = 1;
    public static final int LEVEL_I = 2;
    public static final int LEVEL_W = 3;
    public static final int LEVEL_E = 4;

    private static final String TAG_EXPLORER = "Explorer";
    private static final String DELIMITER = " ";
    private static final String EXPLORER_LOG_DIR = "Log";

    /**
     * ログファイル格納ディレクトリのパス
     */
    private static String mLogFolderPath = null;

    /**
     * Day precision names one file per calendar day, so every line written on the same day is
     * appended to the same file.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT =
            new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat LOG_TIME_FORMAT =
            new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
    /**
     * Second precision means two dumps started within the same second into the same folder get the
     * same file name.
     */
    private static final SimpleDateFormat LOGCAT_FILE_NAME_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss");

    // デバッグ用ログは出力しない
    public static void log(int level, String msg) {
    }

    // デバッグ用ログは出力しない
    public static void log(int level, String msg, Throwable throwable) {
    }

    // ▼業務ログ
    public static void releaseLog(int level, String msg) {
        // A null throwable makes outPutLog choose the two-argument Log call.
        outPutLog(TAG_EXPLORER, level, msg, null);
    }

    public static void releaseLog(int level, String msg, Throwable throwable) {
        outPutLog(TAG_EXPLORER, level, msg, throwable);
    }
    // ▲業務ログ

    private static void outPutLog(
            String tag, int level, String msg, Throwable throwable) {
        // The message is built once, so logcat and the log file receive identical text.
        String message = outPutLogString(msg);

        switch( level ) {
        case LEVEL_D:
        // Because default shares this branch with LEVEL_D, an unknown level such as 7 still
        // reaches logcat at debug level.
        default:
            if( throwable != null ) {
                Log.d(tag, message, throwable);
            } else {
                Log.d(tag, message);
            }
            break;
        case LEVEL_I:
            if( throwable != null ) {
                Log.i(tag, message, throwable);
            } else {
                Log.i(tag, message);
            }
            break;
        case LEVEL_W:
            if( throwable != null ) {
                Log.w(tag, message, throwable);
            } else {
                Log.w(tag, message);
            }
            break;
        case LEVEL_E:
            if( throwable != null ) {
                Log.e(tag, message, throwable);
            } else {
                Log.e(tag, message);
            }
            break;
        case LEVEL_V:
            if( throwable != null ) {
                Log.v(tag, message, throwable);
            } else {
                Log.v(tag, message);
            }
            break;
        }
        // The file copy is written for every level, after the logcat call.
        outputLogFile(level, tag, message);
    }

    private static String outPutLogString(String msg) {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        String className = null;
        String methodName = null;
        int lineNo = -1;

        // Frames 2 to 4 are expected to be this method, outPutLog and releaseLog, so frame 5 is
        // taken as the code that called releaseLog; with a shorter trace, className and methodName
        // stay null and lineNo stays -1.
        if (st.length > 5) {
            className = st[5].getFileName();
            methodName = st[5].getMethodName();
            lineNo = st[5].getLineNumber();
        }

        return DELIMITER
                + getActiveString(className).replaceAll(".java", "")
                + DELIMITER + getActiveString(methodName)
                + " (" + lineNo + ") " + getActiveString(msg);
    }

    /**
     * Builds one line of Java heap and native heap figures, each divided by 1024 and truncated to
     * whole KB; used memory is total minus free, so 8388608 total and 2097152 free give Dal_Use
     * 6144 KB.
     */
    private static String getMemoryString(String Delimiter) {

        final int BYTE_TO_KB = 1024;
        final long JavaMax = Runtime.getRuntime().maxMemory();
        final long JavaTotal = Runtime.getRuntime().totalMemory();
        final long JavaFree = Runtime.getRuntime().freeMemory();
        final long JavaUse = JavaTotal - JavaFree;
        final long NativeTotal = Debug.getNativeHeapSize();
        final long NativeFree = Debug.getNativeHeapFreeSize();
        final long NativeUse = Debug.getNativeHeapAllocatedSize();

        return Delimiter + "Dal_Max" + Delimiter
                + (int) (JavaMax / BYTE_TO_KB) + Delimiter + "KB" + Delimiter
                + "Dal_Total" + Delimiter
                + (int) (JavaTotal / BYTE_TO_KB) + Delimiter + "KB"
                + Delimiter + "Dal_Free" + Delimiter
                + (int) (JavaFree / BYTE_TO_KB) + Delimiter + "KB" + Delimiter
                + "Dal_Use" + Delimiter
                + (int) (JavaUse / BYTE_TO_KB) + Delimiter + "KB" + Delimiter
                + "Native_total" + Delimiter
                + (int) (NativeTotal / BYTE_TO_KB) + Delimiter + "KB"
                + Delimiter + "Native_Free" + Delimiter
                + (int) (NativeFree / BYTE_TO_KB) + Delimiter + "KB"
                + Delimiter + "Native_Use" + Delimiter
                + (int) (NativeUse / BYTE_TO_KB) + Delimiter + "KB";
    }

    private static String getActiveString(String str) {
        String activeStr = "Unknown";
        // Null and the empty string are both replaced by Unknown.
        if( (str != null) && !("".equals(str)) ){
            activeStr = str;
        }
        return activeStr;
    }

    /**
     * ログをファイルに出力する。
     *
     * <p>アプリケーションフォルダ/Log内に日付名ファイル(yyyyMMdd.log)を作成し、
     * ログを追記する。
     *
     * @param level ログレベル
     * @param tag 出力先を識別する文字列
     * @param message ログメッセージ
     */
    private static void outputLogFile(int level, String tag, String message) {
        // ログフォルダ未設定時のみログフォルダを生成
        if( mLogFolderPath == null ) {
            // The preference is read only while no folder is cached; if it is absent, nothing is
            // written by this call and the lookup is tried again on the next one.
            String strAppFmPath = Preferences.getInstance().getString(
                    Preferences.Key.APP_FOLDER_PATH, null);
            if( strAppFmPath != null ){
                File logFolder = new File(strAppFmPath, EXPLORER_LOG_DIR);
                if( !logFolder.exists() ){
                    // mkdir creates only the last directory level, so the app folder itself must
                    // already exist; on failure the method returns with the path still unset and
                    // retries on the next call.
                    if( !logFolder.mkdir() ){
                        return;
                    }
                }
                // Once cached, the path is reused, and later changes to the preference are not
                // picked up.
                mLogFolderPath = logFolder.toString();
            }
        }

        // ログ出力
        if( mLogFolderPath != null ){
            String strLogMsg = "";
            // There is no default branch, so an unknown level leaves the letter empty.
            switch( level ) {
            case LEVEL_D:
                strLogMsg = "D";
                break;
            case LEVEL_I:
                strLogMsg = "I";
                break;
            case LEVEL_W:
                strLogMsg = "W";
                break;
            case LEVEL_E:
                strLogMsg = "E";
                break;
            case LEVEL_V:
                strLogMsg = "V";
                break;
            }

            Date date = new Date();

            // ログ出力先のファイル名
            File logFile = new File(
                    mLogFolderPath, FILE_NAME_FORMAT.format(date) + ".log");

            BufferedWriter writer = null;
            try{
                // Append mode keeps earlier lines of the day's file.
                writer =
                        new BufferedWriter(new FileWriter(logFile, true));
                // Each line is the level letter, the timestamp, the tag and the message, separated
                // by two spaces.
                writer.write(strLogMsg + "  " + LOG_TIME_FORMAT.format(date)
                        + "  " + tag + "  " + message);
                writer.newLine();
            } catch( IOException e ){
                Log.e("LogUtil", "IOException : " + e);
            } finally {
                // Closing in finally flushes the buffered line; close and write errors are only
                // reported to logcat, so logging never throws to the caller.
                if( writer != null ){
                    try{
                        writer.close();
                    } catch( IOException e ){
                        Log.e("LogUtil", "IOException : " + e);
                    }
                }
            }
        }
    }

    /**
     * LogCatの内容をログファイルに出力する。
     *
     * <p>ダンプ対象は、以下のオプション指定を取得対象としている。
     * <ul>
     * <li>{@code time}
     *         各メッセージごとに元のタイムスタンプを表示する。</li>
     * </ul>
     *
     * @param path ログ出力ディレクトリ
     * @return ログダンプの成否 (成功:{@code true}  /  失敗：{@code false})
     */
    public static boolean outputLogCat(String path) {
        boolean result = false;

        // A null path returns false without touching the file system.
        if (path == null) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; if creation fails, the method returns
            // false.
            if (!file.mkdirs()) {
                return false;
            }
        }

        Date date = new Date();
        String fileName = new File(
                path,
                LOGCAT_FILE_NAME_FORMAT.format(date) + ".log").toString();

        try {
            ArrayList<String> commandLine      = new ArrayList<String>();
            commandLine.add("logcat");                          // logcat出力
            commandLine.add("-d");                              // ダンプして終了
            commandLine.add("-v");                              // 書式指定
            commandLine.add("time");                            // メッセージごとに元のタイムスタンプ
            commandLine.add("-f");                              // 出力先の指定
            commandLine.add(fileName);                          // フルパスファイル名
            // exec only starts the process and does not wait for it, so a true result means logcat
            // was launched, not that the file is complete; an IOException from starting it gives
            // false.
            Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));

            result = true;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

}
