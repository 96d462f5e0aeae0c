/*
 * Static helpers that read a whole text file into a String and write a String to a file, closing
 * the streams in finally blocks. The first IOException wins: a read or write failure is kept over
 * any later close failure, and the kept exception is rethrown after cleanup.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * このクラスは、テキストファイルに関する便利なメソッドの集まりです。
 */
public class Text {

    /**
     * コンストラクタ。外部から生成させない。
     */
    private Text() {
    }

    /**
     * テキストファイルを読み込みます。
     *
     * @param file ファイル
     * @return テキスト
     * @throws IOException 入出力エラーが発生した場合
     */
    public static String read(File file) throws IOException {

        IOException propE = null;
        StringBuilder sb = new StringBuilder(4096);
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr, 4096);
            String s;
            // A newline is added after every line, so a file holding "a\r\nb" gives "a\nb\n", and
            // an empty file gives "".
            while ((s = br.readLine()) != null) {
                sb.append(s).append('\n');
            }
        } catch (IOException e) {
            propE = e;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // LogUtil.log has an empty body, so this failure reaches the caller only
                    // through propE.
                    LogUtil.log(LogUtil.LEVEL_E, "IOException :" + e);
                    if (propE == null) {
                        propE = e;
                    }
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.log(LogUtil.LEVEL_E, "IOException :" + e);
                    if (propE == null) {
                        propE = e;
                    }
                }
            }
            // クローズ時の例外は実行時例外よりも優先して送出する
            if (propE != null) {
                throw propE;
            }
        }
        return sb.toString();
    }

    /**
     * テキストファイルを書き出します。
     *
     * @param file ファイル
     * @param string テキスト
     * @throws IOException 入出力エラーが発生した場合
     */
    public static void write(File file, String string) throws IOException {
        IOException propergationE = null;
        FileWriter fw = null;
        try {
            // FileWriter without append replaces any existing content, using the platform default
            // charset.
            fw = new FileWriter(file);
            fw.write(string);
        } catch (IOException e) {
            propergationE = e;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    if (propergationE == null) {
                        propergationE = e;
                    }
                }
            }
            // クローズ時の例外は実行時例外よりも優先して送出する
            if (propergationE != null) {
                throw propergationE;
            }
        }
    }

}
