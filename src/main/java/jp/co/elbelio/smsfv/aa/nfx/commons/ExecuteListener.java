/*
 * Callback contract reporting a finished request's codes and result, plus initialization.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

public interface ExecuteListener {
    public abstract void finished(int requestCode, int resultCode, Object result);
    //初期化処理
    public abstract void initialize();
}
