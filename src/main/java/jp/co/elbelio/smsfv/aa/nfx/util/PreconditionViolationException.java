/*
 * Unchecked exception that carries a message about a broken precondition.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

public class PreconditionViolationException extends RuntimeException {


    private static final long serialVersionUID = -2356307821778217345L;


    public PreconditionViolationException(String msg) {
        super(msg);
    }

}
