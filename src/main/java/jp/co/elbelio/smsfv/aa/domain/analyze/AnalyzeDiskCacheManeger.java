/*
 * Keeps a UTF-8 text file in the app's cache directory that holds one trip id per line and is used
 * as a set of recorded ids. put appends an id as a new line without checking for duplicates, and
 * get opens the file afresh and scans every line for an exact match. Neither method keeps the file
 * open between calls, because each closes its stream in a finally block. I/O failures are logged,
 * not thrown, so callers see only false or a silent no-op.
 */
package jp.co.elbelio.smsfv.aa.domain.analyze;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

/**
 * 運転解析結果のローカル(Cache Dir)キャッシュを操作する
 * <ul>
 * <li>アプリのCacheDirは、アプリを終了しても残る。</li>
 * </ul>
 */
public class AnalyzeDiskCacheManeger {

    private Context mContext;

    /**
     * キャッシュファイルのルートディレクトリ
     */
    private File mCacheDir;

    private static final String LOCAL_FILE = "AnalyzeCache.txt";

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public AnalyzeDiskCacheManeger(Context context) {
        mContext = context;
        mCacheDir = context.getCacheDir();
        // The constructor throws IllegalArgumentException when getCacheDir does not return a
        // directory.
        if (!mCacheDir.isDirectory()) {
            throw new IllegalArgumentException("cacheDirPath should be folder path");
        }

        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * tripIdがキャッシュファイルに記録されているかを判定する
     * @param  tripId 対象のtripId
     * @return true:記録あり, false:記録なし
     */
    public boolean get(String tripId) {
        BufferedReader reader = null;
        boolean ret = false;
        try {
            // A missing file is the normal first-run state, so the FileNotFoundException branch
            // only logs it and get returns false.
            InputStream inputStream = new FileInputStream(getFilePathFromUrl());
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while((line = reader.readLine()) != null) {
                // Matching is exact and case-sensitive per line. The loop keeps reading after a
                // match, so duplicate lines left by put do not change the result.
                if (line.equals(tripId)) {
                    ret = true;
                }
            }
        } catch(FileNotFoundException e) {
            /* 初回ファイルは存在しない。 */
            LogUtil.log(0, "cache file is not exist.");
        } catch(IOException e) {
            LogUtil.log(0, "IOException" + e.toString());
        }
        finally {
            if (null != reader) {
               try {
                   reader.close();
               } catch(IOException e ) {
                   LogUtil.log(1, "exception occur.", e);
               }
            }
        }
        return ret;
    }

    /**
     * tripIdをキャッシュファイルに追記する
     * @param  tripId 対象のtripId
     */
    public void put(String tripId) {
        BufferedWriter writer = null;
        try {
            // true = 追記
            OutputStream outputStream = new FileOutputStream(getFilePathFromUrl(), true);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Each id ends with a line separator so that get reads it back as one whole line. An
            // id containing a line break would be split and never match.
            writer.write(tripId);
            writer.newLine();
        } catch (IOException e) {
            // A failed write is only logged, so the id may be absent and get later returns false
            // for it.
            LogUtil.log(4, "exception occur.", e);
        }
        finally {
            if (null != writer) {
               try {
                   writer.close();
               } catch(IOException e ) {
                   LogUtil.log(1, "exception occur.", e);
               }
            }
        }
    }

    /**
     * キャッシュファイルのパスを生成する
     * @return ファイルパス
     */
    private String getFilePathFromUrl() {
        // Joins the cache directory's absolute path, File.pathSeparator and the file name, giving
        // the single path that both get and put open.
        return mCacheDir.getAbsolutePath() + File.pathSeparator + LOCAL_FILE;
    }
}
