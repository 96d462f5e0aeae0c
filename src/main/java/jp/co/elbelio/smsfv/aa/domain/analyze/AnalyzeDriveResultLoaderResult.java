package jp.co.elbelio.smsfv.aa.domain.analyze;

/**
 * 画面項目詳細取得Loaderのコールバックで返却されるクラス
 */
public class AnalyzeDriveResultLoaderResult {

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
    public AnalyzeDriveResultLoaderResult(int retrunCode, String errMessage, String jsonString) {
        // Values are set once here and only read afterwards, since there are no setters.
        // jsonString is kept as raw text and is not parsed here.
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
