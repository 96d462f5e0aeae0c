/*
 * Holds a return code, an error message and a JSON string, each set once in the constructor and
 * exposed through getters with no setters.
 */
package jp.co.elbelio.smsfv.aa.domain.analyze;

/**
 * AnalyzeDriveUpdateDriveCheckStarのコールバックで返却されるクラス
 */
public class AnalyzeDriveUpdateDriveCheckStarResult {

    /**
     * リターンコード
     */
    private int mReturnCode;

    /**
     * エラーメッセージ
     */
    private String mErrMessage;

    /**
     * JSON形式の画面項目詳細
     */
    private String mJSONString;

    /** コンストラクタ
     * @param retrunCode リターンコード
     */
    public AnalyzeDriveUpdateDriveCheckStarResult(int retrunCode, String errMessage, String jsonString) {
        // Arguments are stored without checks, so a null message or JSON string comes back as null
        // from its getter.
        mReturnCode = retrunCode;
        mErrMessage = errMessage;
        mJSONString = jsonString;
    }

    /** リターンコードを返却する
     * @return リターンコード
     */
    public int getReturnCode() {
        return mReturnCode;
    }

    /** エラーメッセージを返却する
     * @return エラーメッセージ
     */
    public String getErrMessage() {
        return mErrMessage;
    }

    /** チェック項目 JSON電文を返却する
     * @return JSON電文
     */
    public String getJSONString() {
        return mJSONString;
    }
}
