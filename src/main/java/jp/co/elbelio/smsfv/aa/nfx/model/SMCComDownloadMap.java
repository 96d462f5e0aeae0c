/*
 * Runs a map download off the caller's thread and reports the outcome through an optional
 * ExecuteListener. execute calls initialize on the calling thread, then starts a new thread. That
 * thread's run calls GC_SCC_DownloadMap and passes the result code, the error detail and the
 * message to finished, still on the worker thread.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMDLERRORINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMUPDINFO;
import jp.co.elbelio.smsfv.aa.nfx.commons.ExecuteListener;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;

/**
 * 地図ダウンロード
 *
 */
public class SMCComDownloadMap {
    private ExecuteListener listener = null;

    /**
     * コンストラクタ
     * @param listener コールバッククラス
     */
    public SMCComDownloadMap(ExecuteListener listener) {
        this.listener = listener;
    }

    /**
     * 地図ダウンロード
     * @param updInfo ダウンロード情報
     */
    public void execute(SMUPDINFO updInfo) {
        initializeListener();
        
        // 非同期で実行する
        Thread thread = new Thread(new ExecuteDownloadMap(updInfo));
        // Each call to execute starts a separate thread.
        thread.start();
    }

    /**
     * 処理中断
     */
    public void executeCancel() {
        // Cancels through the shared SMCComAccess instance, not through a thread owned by this
        // object.
        SMCComAccess.getInstance().GC_SCC_Cancel();
    }

    // 処理開始前の初期化
    private void initializeListener() {
        if( listener != null){
            listener.initialize();
        }
    }
    // 処理終了後の完了処理
    private void finishedListener(int result, int errInfo, StringBuilder strErrMsg) {
        if( listener != null){
            listener.finished(result, errInfo, strErrMsg);
        }
    }

    /**
     * ダウンロード実処理のクラス
     *
     */
    private class ExecuteDownloadMap implements Runnable {
        volatile SMUPDINFO updInfo = null;

        /**
         * コンストラクタ
         * @param updInfo ダウンロード情報
         */
        public ExecuteDownloadMap(SMUPDINFO updInfo){
            this.updInfo = updInfo;
        }

        @Override
        public void run() {
            try{
                // ダウンロード実行
                StringBuilder strErrMsg = new StringBuilder();
                SMDLERRORINFO  errInfo = new SMDLERRORINFO();
                // errInfo and strErrMsg are handed to the download call and read after it returns,
                // so the error code and text it leaves in them reach the listener.
                int result = SMCComAccess.getInstance().GC_SCC_DownloadMap(updInfo, errInfo, strErrMsg);
                
                // 処理の結果を通知する
                finishedListener(result, errInfo.iDLErrInfo, strErrMsg);
            }catch(OutOfMemoryError e){
                // メモリ不足のため処理をキャンセルする
                e.printStackTrace();
                // Only OutOfMemoryError is caught. In that case the download is cancelled, and
                // finished gets -1 as the result, 0 as the error info and an empty message.
                executeCancel();
                finishedListener(-1, 0, new StringBuilder());
            }
        }
    }
}
