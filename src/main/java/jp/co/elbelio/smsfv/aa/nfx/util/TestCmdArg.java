package jp.co.elbelio.smsfv.aa.nfx.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse and toJson are the two directions of one JSON form of a command's arguments.
 */
public interface TestCmdArg {

    /**
     * JSONObject を引数格納クラスに設定する。
     *
     * @param json JSONObject
     * @throws JSONException JSON のパースに失敗した
     */
    void parse(JSONObject json) throws JSONException;

    /**
     * 格納している情報を JSONObject の形で返す。
     *
     * @throws JSONException JSON の組み立てに失敗した
     * @return 引数の文字列表現
     */
    JSONObject toJson() throws JSONException;
}
