/*
 * Unchecked exception that carries a message about a broken postcondition.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

public class PostconditionViolationException extends RuntimeException {


    private static final long serialVersionUID = -4625973036231246338L;


    public PostconditionViolationException(String msg) {
        super(msg);
    }

}
