/*
 * Runs a repeating callback through an android Handler. execute creates the Handler on the calling
 * thread, which needs a Looper, and posts one IntervalRunnable after delayedTime milliseconds.
 * Each run calls listener.updata and then reposts itself after updataTime, so the period counts
 * from the end of the callback. finish removes the pending post and drops the Handler and
 * runnable; because reposting checks isUpdata, a run already under way, even one that calls finish
 * itself, schedules nothing more. Calling execute while running does nothing, and setUpdataTime
 * takes effect at the next repost.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.os.Handler;

/**
 * 定期に問い合わせを行うクラスです。
 */
public class IntervalTimer {
    /**
     * Milliseconds before the first run; 0 runs it on the next Handler turn.
     */
    private int delayedTime = 0;
    /**
     * Milliseconds from the end of one run to the start of the next.
     */
    private int updataTime = 1000;
    private Handler mHandler = null;
    /**
     * Together with mHandler, this marks the timer as running; both are null before execute and
     * after finish.
     */
    private IntervalRunnable runnable = null;
    private IntervalListener listener = null;
    private String name = "";

    /**
     * コンストラクタ
     *
     * @param listener
     */
    public IntervalTimer(IntervalListener listener) {
        this.listener = listener;

    }

    /**
     * コンストラクタ
     *
     * @param listener
     * @param updataTime
     * @param delayedTime
     */
    public IntervalTimer(IntervalListener listener, int updataTime, int delayedTime) {
        this.listener = listener;
        this.updataTime = updataTime;
        this.delayedTime = delayedTime;

    }

    /**
     * Timer名を設定
     * @param name Timer名
     */
    public void SetTimerName(String name) {
        this.name = name;
    }

    /**
     * Timer名を取得
     * @return Timer名
     */
    public String GetTimerName() {
        return this.name;
    }

    /**
     * 通知受信ハンドラを設定
     * @param listener 外部ICS受信ハンドラ
     */
    public void setCallBackListener(IntervalListener listener) {
        // A null listener keeps the timer cycling, but each run then only reschedules.
        this.listener = listener;
    }

    /**
     * 更新する間隔を設定
     * @param updataTime 　更新する間隔
     */
    public void setUpdataTime(int updataTime) {
        this.updataTime = updataTime;
    }

    /**
     * 初回起動までの待機時間を設定
     * @param delayedTime　初回起動までの待機時間
     */
    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    /**
     * Timer動作を起動する
     */
    public void execute() {
        if (!isUpdata()) {
            mHandler = new Handler();
            runnable =  new IntervalRunnable();
            sendUpdataMessage(this.delayedTime);
        }
    }

    /**
     * インターバルタイマを終了
     */
    public void finish() {
        if (mHandler != null) {
            // Callbacks are removed before the Handler is dropped; otherwise the pending post
            // would still fire.
            mHandler.removeCallbacks(runnable);
            mHandler = null;
        }
        if (runnable != null) {
            runnable = null;
        }
    }

    /**
     * <pre>
     * 指定の時間を経て、ラインナブルを起動
     * </pre>
     * @param time UPDATAの時間
     */
    private void sendUpdataMessage(int time) {
        if (this.isUpdata()) {
            mHandler.postDelayed(runnable, time);
        }
    }

    /**
     * <pre>
     * タイマが動作中か判定する
     * </pre>
     * @return 準備完了、true     準備未完了、false
     */
    private boolean isUpdata() {
        boolean rtn = false;
        if (mHandler != null && runnable != null) {
            rtn = true;
        }
        return rtn;
    }

    /**
     * リスナに通知
     */
    private void updataListener() {
        if (listener != null) {
            listener.updata();
        }
    }

    /**
     *
     * インターバルタイマで呼出されるラインナブル
     *
     */
    private class IntervalRunnable implements Runnable {

        /**
         * <pre>
         * リスナに通知し、次回の呼出しを予約する
         * </pre>
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            updataListener();
            sendUpdataMessage(updataTime);
        }
    }
}
