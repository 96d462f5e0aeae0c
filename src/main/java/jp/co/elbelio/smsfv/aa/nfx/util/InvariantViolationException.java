package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * Exception raised when an invariant is violated.
 *
 */
public class InvariantViolationException extends RuntimeException {

    /** Serial Version UID. */
    private static final long serialVersionUID = -7536021008586599882L;

    /**
     * Constructor.
     * @param str String.
     */
    public InvariantViolationException(String str) {
        // Unchecked, so it can be thrown without a throws clause.
        super(str);
    }
}
