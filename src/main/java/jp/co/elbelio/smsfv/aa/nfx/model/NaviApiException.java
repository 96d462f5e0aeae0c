package jp.co.elbelio.smsfv.aa.nfx.model;

/**
 * NAVIAPIから戻されたエラーを通知する例外クラスです。
 *
 */
public class NaviApiException extends RuntimeException {
    /** serialVersionUID */
    private static final long serialVersionUID = 1433556080433522935L;

    /**
     * コンストラクタ
     * @param apisName 呼び出したAPIsの簡易名称
     * @param message エラーメッセージを表す文字列
     */
    public NaviApiException(String apisName, String message) {
        // The message reads as apisName, " : ", then the message; for example "Init : timeout".
        super(apisName + " : " + message);
    }
}
