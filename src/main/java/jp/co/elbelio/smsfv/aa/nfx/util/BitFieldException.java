package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * Exception of BitField class.
 * 
 */
public class BitFieldException extends RuntimeException {

    /** Serial Version UID. */
    private static final long serialVersionUID = -8203321868402231826L;

    /**
     * Constructor.
     * @param str
     *            Message.
     */
    public BitFieldException(String str) {
        // Unchecked, so methods declaring it do not force callers to catch it.
        super(str);
    }
}
