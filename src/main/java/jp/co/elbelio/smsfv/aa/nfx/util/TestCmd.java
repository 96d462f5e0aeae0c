package jp.co.elbelio.smsfv.aa.nfx.util;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * テストコマンドを実行する仕組みを定義する。
 *
 * {@link TestCmdInvoker TestCmdInvoker}
 *
 */
public interface TestCmd {
    /**
     * テストコマンドの引数を取得し整理する。
     * @param arg        テストコマンドの実行のために必要な引数リスト
     * @throws JSONException    引数の取り出し時に JSON のパースに失敗する
     */
    public abstract void setArg(JSONObject arg) throws JSONException;

    /**
     * テストコマンドを実行する。
     * {@link jp.co.elbelio.smsfv.aa.nfx.util.TestCmdInvoker TestCmdInvoker}
     */
    public abstract void execute();

    /**
     * 実行結果のレポートを JSONObject の形で返却する。
     *
     * @return 実行結果のレポート
     * @throws JSONException   JSON の組み立て時に JSON のマーシャルに失敗する
     */
    public abstract JSONObject getJSONObject() throws JSONException;

    /**
     * 可視化データの書き出し
     *
     * @param output 可視化データの出力フォルダ
     * @throws IOException ファイルの書き込みに失敗
     */
    public abstract void dumpBytes(File output) throws IOException;
}
