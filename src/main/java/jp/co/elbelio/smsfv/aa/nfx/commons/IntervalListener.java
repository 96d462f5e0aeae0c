package jp.co.elbelio.smsfv.aa.nfx.commons;

/**
 * Listener 定期問い合わせリスナ
 */
public interface IntervalListener {
    /**
     * <pre>
     * 定期的に呼出し、問い合わせ
     * </pre>
     */
    public void updata();
}
