/*
 * Runs a TestCmd by reflection on its public fields. NAME gives the command name, and the presence
 * of arg, map, result and hasDumpBytes decides whether arguments are read from base/NAME.json, a
 * report is written to base/result/NAME.json and bytes are dumped to base/output/NAME. The order
 * is read arguments, execute, write the report, then dump. Failures are logged as warnings and
 * never thrown.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCmdInvoker {
    private File mBase;

    /**
     * TestCmdInvoker コンストラクタ。
     *
     * @param base 引数ファイルの配置フォルダ
     */
    public TestCmdInvoker(File base) {
        mBase = new File(base, "");
    }

    /**
     * 引数ファイルの配置フォルダを設定する。
     *
     * @param base 引数ファイルの配置フォルダ
     */
    public void setBase(File base) {
        mBase = new File(base, "");
    }

    /**
     * テストコマンドを実行する。
     *
     * @param cmd
     *            テストコマンドインスタンス
     *            テストコマンドは対応する引数ファイルを用いて実行され、
     *            その結果が JSON 形式のファイルで出力される。
     */
    public void invoke(TestCmd cmd) {
        String name;
        try {
            // テストコマンド名を取得する
            Field field = cmd.getClass().getField("NAME");
            name = (String) field.get(cmd);
        } catch (Exception e) {
            Log.w(TestCmdInvoker.class.getSimpleName(), e);
            return;
        }
        try {
            Log.d(TestCmdInvoker.class.getSimpleName(), "invoke " + name);

            boolean hasMap = false;
            try {
                // map フィールドをもっているとき
                cmd.getClass().getField("map");
                hasMap = true;
            } catch (NoSuchFieldException e) {
                // 特に何もしない
            }

            boolean hasArg = false;
            try {
                cmd.getClass().getField("arg");
                hasArg = true;
            } catch (NoSuchFieldException e) {
                // 特に何もしない
            }
            // A command with a map field but no arg field still has its arguments read here, but
            // gets no report below unless it also has result.
            if (hasArg || hasMap) {
                // argかmapをもっているときは
                // json ファイルを読み込む
                cmd.setArg(getArgJSONObject(name));
            }

            // テストコマンドを実行し結果(result)を取得する
            cmd.execute();

            boolean hasResult = false;
            try {
                cmd.getClass().getField("result");
                hasResult = true;
            } catch (NoSuchFieldException e) {
                // 特に何もしない
            }

            if (hasArg || hasResult) {
                // argかresultをもっているときは
                // JSON ファイルを出力する
                JSONObject json = cmd.getJSONObject();
                // toString(4) indents the JSON by four spaces; FileWriter does not create the
                // result folder, so a missing folder ends in an IOException that is logged below.
                Text.write(getResultFile(name), json.toString(4));
            }

            boolean hasDumpBytes = false;
            try {
                // hasDumpBytes フィールドをもっているとき
                cmd.getClass().getField("hasDumpBytes");
                hasDumpBytes = true;
            } catch (NoSuchFieldException e) {
                // 特に何もしない
            }
            if (hasDumpBytes) {
                cmd.dumpBytes(getOutputFile(name));
            }
            
            return;
        } catch (Exception e) {
            // An exception from any step stops the steps after it and is logged together with the
            // command name.
            Log.w(TestCmdInvoker.class.getSimpleName(), name, e);
            return;
        }
    }

    JSONObject getArgJSONObject(String name) throws JSONException, IOException {
        return new JSONObject(Text.read(getArgFile(name)));
    }

    File getArgFile(String name) {
        return new File(mBase, name + ".json");
    }

    File getResultFile(String name) {
        return new File(mBase, "result/" + name + ".json");
    }

    File getOutputFile(String name) {
        return new File(mBase, "output/" + name);
    }
}
