/*
 * Runs a route-driving simulation as a lazily created single instance. initialize starts a worker
 * thread. That thread moves the subsystem to RUNNING, sets the simulation to FREE and publishes
 * the started event. It then wakes every update interval and, while the simulation is RUNNING,
 * posts a next-position calculation to Guidance. The start, stop, pause and resume methods share
 * one pattern: under the instance lock they check the required state and set a transitional one,
 * then they make the native calls under mApiMutex, then they settle the final state under the
 * instance lock again. Speed and interval setters also record their values in the nested
 * persistent state.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * シミュレーション機能サブシステムのモデル・クラス
 */
public class Simulation extends AbstractNaviSubsystem {

    /**
     * ロガー
     */
    private static final Logger LOG = Logger.getLogger(Simulation.class);

    /**
     * サブシステム名称
     */
    private static final String NAME = Simulation.class.getSimpleName();

    /**
     * 本クラスのインスタンス（シングルトンパターン）
     */
    private static Simulation mInstance = null;

    /**
     * API用排他ロック
     */
    private static final Object mApiMutex = new Object();

    /**
     * サブシステム状態
     */
    private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;

    /**
     * 永続状態
     */
    private SimulationPersistentState mPersistent = new SimulationPersistentState();

    /**
     * ワーカー・スレッド
     */
    private final WorkerThread mWorker = new WorkerThread("SimulationSubsystemWorkerThread");

    /**
     * シミュレーション状態
     *
     */
    private SimulationState mSimulationState = SimulationState.INITIAL;

    /**
     * Simulationのシミュレーションの状態
     *
     */
    public enum SimulationState {
        /**
         * シミュレーションの初期状態
         */
        INITIAL,

        /**
         * Simulation停止状態
         */
        FREE,

        /**
         * Simulation開始中
         */
        STARTING,

        /**
         * Simulation中
         */
        RUNNING,

        /**
         * Simulation一時停止中
         */
        PAUSING,

        /**
         * Simulation一時停止済み
         */
        PAUSED,

        /**
         * Simulation再開中
         */
        RESUMING,

        /**
         * Simulation停止中
         */
        STOPPING,
    };

    /**
     * コンストラクタです。
     */
    private Simulation() {
        // インスタンスの生成は禁止する。
    }

    /**
     * Simulationクラスのインスタンスを取得します。<br>
     * <p>
     * 本メソッドは、本クラスのインスタンスが未生成の場合はnewします。
     * @return Simulationクラスのインスタンス
     */
    public static synchronized Simulation getInstance() {
        // The method is static synchronized, so concurrent first calls still create exactly one
        // instance.
        if (null == mInstance) {
            mInstance = new Simulation();
        }
        return mInstance;
    }

    /**
     * サブシステム名を取得します。
     * @return サブシステム名
     */
    @Override
    public String getSubsystemName() {
        return NAME;
    }

    /**
     * サブシステムを開始します。
     * @param context アプリケーション・コンテキスト
     */
    /* package */ @Override
    void initialize(Context context) {

        // With no context the state stays OUT_OF_SERVICE, but the started event is still
        // published, so a listener gets a reply either way.
        if (null == context) {
            LogUtil.log(Log.INFO, "context is null.");
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            return;
        }

        synchronized (this) {
            // Only OUT_OF_SERVICE may start. A repeated call while STARTING or RUNNING replies and
            // returns here, which also keeps mWorker.start from being called twice; a second
            // Thread.start would throw IllegalThreadStateException.
            if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
                LogUtil.log(Log.INFO, "Illegal subsystem state. now=" + mSubsystemState);
                sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                return;
            }
            // STARTING is only a handoff state. The worker's run() checks for it and is what sets
            // RUNNING.
            mSubsystemState = NaviSubsystemState.STARTING;
        }
        // The thread is started outside the lock because run() begins by synchronizing on this
        // same instance.
        mWorker.start();
    }

    /**
     * サブシステムを終了します。
     */
    /* package */ @Override
    void finish() {
        synchronized (this) {
            // Finishing is allowed only from RUNNING. FINISHING is set inside the lock, so a
            // second concurrent finish returns early.
            if (NaviSubsystemState.RUNNING != mSubsystemState) {
                LogUtil.log(Log.INFO, "Illegal subsystem state. now=" + mSubsystemState);
                return;
            }
            mSubsystemState = NaviSubsystemState.FINISHING;
        }
        // The join happens outside the instance lock. The worker's loop calls the synchronized
        // getSimulationState, so holding this lock while joining could leave both threads waiting
        // on each other.
        mWorker.stopAndWaitForTerminate();
        synchronized (this) {
            // FINISHED does not lead back to OUT_OF_SERVICE anywhere here, so initialize refuses a
            // restart after this.
            mSubsystemState = NaviSubsystemState.FINISHED;
        }
    }

    /**
     * サブシステムの現在の状態を取得します。
     * @return サブシステムの現在の状態
     */
    @Override
    public synchronized NaviSubsystemState getSubsystemState() {
        return mSubsystemState;
    }

    /**
     * Simulation機能を開始します。
     * @return 正常終了時はtrue、処理失敗やエラー発生時はfalseを返します。
     */
    public boolean startSimulation() {
        boolean successful = false;
        int batResult;
        SimulationState savedSimulationState;

        // A current route from RoutePlanning is required before any simulation state is touched.
        if (!RoutePlanning.getInstance().hasCurrentRoute()) {
            LogUtil.log(Log.INFO, "Current route does not exist.");
            return false;
        }

        synchronized (this) {
            savedSimulationState = mSimulationState;
            // Only FREE is accepted. The state is INITIAL until the worker thread has run, so a
            // start before the subsystem is up fails here.
            if (SimulationState.FREE != mSimulationState) {
                LOG.w("startSimulation : Illegal simulation state: " + mSimulationState);
                return false;
            }
            // The car-move status is read while holding the instance lock, not mApiMutex. If it
            // reports arrival, the method returns and the state stays FREE.
            batResult = ApiSet.GC_DM_GetCarMoveStatus();
            if(batResult == 2){
                //STATUS_ARRIVAL = 2
                LOG.w("already arrived." );
                return false;
            }
            LOG.d("startSimulation : " + savedSimulationState + " -> STARTING");
            // While STARTING, every other control method rejects the call, because each accepts
            // only RUNNING or PAUSED.
            mSimulationState = SimulationState.STARTING;
        }

        // The native start runs outside the instance lock, so the state getters stay responsive.
        // mApiMutex keeps the native simulation calls of all methods from interleaving.
        synchronized (mApiMutex) {
            batResult = ApiSet.GC_Simulation_StartSimulation();
        }

        synchronized (this) {
            // Zero means failure and any nonzero value means success; for example, a return of 1
            // leads to RUNNING and a true result.
            if (0 == batResult) {
                LOG.d("FREE : StartSimulation failed");
                LOG.d("startSimulation : " + mSimulationState + " -> FREE");
                mSimulationState = SimulationState.FREE;
            } else {
                LOG.d("RUNNING : StartSimulation success");
                LOG.d("startSimulation : " + mSimulationState + " -> RUNNING");
                mSimulationState = SimulationState.RUNNING;
            }
        }
        // The return value is taken from the same batResult that chose the final state, so the
        // result and the state always agree.
        if (0 == batResult) {
            LogUtil.log(Log.INFO, "StartSimulation return:" + batResult + " param:" );
        } else {
            successful = true;
        }
        return successful;
    }

    /**
     * Simulation機能を停止します。
     * <p>
     * RUN状態とPAUSE状態の場合のみ有効です。
     * @return 正常終了時はtrue、処理失敗やエラー発生時はfalseを返します。
     */
    public boolean stopSimulation() {
        boolean isFailed = false;
        boolean isSimuStop;
        SimulationState savedSimulationState;

        synchronized (this) {
            savedSimulationState = mSimulationState;
            // Stopping is accepted from RUNNING or PAUSED but not from transitional states such as
            // PAUSING.
            if ((SimulationState.RUNNING != mSimulationState) && (SimulationState.PAUSED != mSimulationState)) {
                LOG.w("stopSimulation : Illegal simulation state: " + mSimulationState);
                return false;
            }
            LOG.d("stopSimulation : " + mSimulationState + " -> STOPPING");
            mSimulationState = SimulationState.STOPPING;
        }

        synchronized (mApiMutex) {
            // The exit request and the stopped check share one mApiMutex block, so no other native
            // simulation call can run between them.
            ApiSet.GC_Simulation_ExitSimulation();
            isSimuStop = ApiSet.GC_Simulation_IsSimuStop();
        }

        synchronized (this) {
            if (isSimuStop) {
                LOG.d("stopSimulation : " + mSimulationState + " -> FREE");
                mSimulationState = SimulationState.FREE;
            } else {
                // On failure the state before the call is restored; for example, PAUSED goes to
                // STOPPING and back to PAUSED, and the method returns false.
                mSimulationState = savedSimulationState;
                isFailed = true;
            }
        }

        if (isFailed) {
            LogUtil.log(Log.INFO, "Could not stop simulation.");
        }
        return !isFailed;
    }

    /**
     * Simulation機能を一時停止します。
     * <p>
     * RUN状態の場合のみ有効です。
     * @return 正常終了時はtrue、処理失敗やエラー発生時はfalseを返します。
     */
    public boolean pauseSimulation() {
        boolean isFailed = false;
        boolean isSimuPuase;
        SimulationState savedSimulationState;

        synchronized (this) {
            savedSimulationState = mSimulationState;
            if (SimulationState.RUNNING != mSimulationState) {
                LOG.w("pauseSimulation : Illegal simulation state: " + mSimulationState);
                return false;
            }
            LOG.d("pauseSimulation : " + mSimulationState + " -> PAUSING");
            mSimulationState = SimulationState.PAUSING;
        }

        synchronized (mApiMutex) {
            // The pause request and its check share one mApiMutex block.
            ApiSet.GC_Simulation_PauseSimulation();
            isSimuPuase = ApiSet.GC_Simulation_IsSimuPause();
        }

        synchronized (this) {
            if (isSimuPuase) {
                LOG.d("pauseSimulation : " + mSimulationState + " -> PAUSED");
                mSimulationState = SimulationState.PAUSED;
            } else {
                // If the native side does not report a pause, the state goes back to RUNNING.
                mSimulationState = savedSimulationState;
                isFailed = true;
            }
        }

        if (isFailed) {
            LogUtil.log(Log.INFO, "Could not pause simulation.");
        }
        return !isFailed;
    }

    /**
     * Simulation機能を再開します。
     * <p>
     * PAUSE状態の場合のみ有効です。
     * @return 正常終了時はtrue、処理失敗やエラー発生時はfalseを返します。
     */
    public boolean resumeSimulation() {
        boolean isFailed = false;
        boolean isSimuPuase;
        SimulationState savedSimulationState;

        synchronized (this) {
            savedSimulationState = mSimulationState;
            if (SimulationState.PAUSED != mSimulationState) {
                LOG.w("resumeSimulation : Illegal simulation state: " + mSimulationState);
                return false;
            }
            LOG.d("resumeSimulation : " + mSimulationState + " -> RESUMING");
            mSimulationState = SimulationState.RESUMING;
        }

        synchronized (mApiMutex) {
            ApiSet.GC_Simulation_ResumeSimulation();
            isSimuPuase = ApiSet.GC_Simulation_IsSimuPause();
        }

        synchronized (this) {
            // Success here is the pause flag reading false after the resume; if it still reads
            // true, the state returns to PAUSED.
            if (!isSimuPuase) {
                LOG.d("resumeSimulation : " + mSimulationState + " -> RUNNING");
                mSimulationState = SimulationState.RUNNING;
            } else {
                mSimulationState = savedSimulationState;
                isFailed = true;
            }
        }

        if (isFailed) {
            LogUtil.log(Log.INFO, "Could not resume simulation.");
        }
        return !isFailed;
    }

    /**
     * Simulationのシミュレーションの状態を取得します。
     *
     * @return シミュレーションの状態
     */
    public synchronized SimulationState getSimulationState() {
        return mSimulationState;
    }

    /**
     * Simulationをシミュレーション中か取得します。
     *
     * @return シミュレーション中の場合、true、開始していない場合、false
     */
    public synchronized boolean isInSimulation() {
        // The transitional states PAUSING and RESUMING count as in simulation, while STARTING and
        // STOPPING do not.
        switch (mSimulationState) {
        case RUNNING:
        case PAUSING:
        case PAUSED:
        case RESUMING:
            return true;
        case INITIAL:
        case FREE:
        case STARTING:
        case STOPPING:
        default:
            return false;
        }
    }

    /**
     * Simulationのシミュレーションが一時停止しているか取得します。
     * @return シミュレーションに一時停止時はtrue
     */
    public synchronized boolean isSimulationPaused() {
        return SimulationState.PAUSED == mSimulationState;
    }

    /**
     * シミュレーションを進めるタイミング（ミリ秒）を取得します。
     *
     * @return ミリ秒
     */
    public long getUpdateTimeInterval() {
        // The value is read from the worker, so it is the interval the loop will actually use.
        return mWorker.getUpdateTimeInterval();
    }

    /**
     * シミュレーションを進めるタイミング（ミリ秒）を設定します。
     *
     * @param updateTimeInterval ミリ秒
     */
    public void setUpdateTimeInterval(long updateTimeInterval) {
        // The worker applies the new interval from its next loop pass, after any sleep already in
        // progress. The persistent copy is also flagged as present.
        mWorker.setUpdateTimeInterval(updateTimeInterval);
        mPersistent.setUpdateTimeInterval(updateTimeInterval);
    }

    /**
     * シミュレーションの速度を取得します。
     * @return 速度
     */
    public int getSpeed() {
        synchronized (mApiMutex) {
            return ApiSet.GC_Simulation_GetSpeed();
        }
    }

    /**
     * シミュレーションの速度を設定します。
     * @param speed 速度
     */
    public void setSpeed(int speed) {
        // The native speed is set first and then recorded persistently; getSpeed reads the native
        // value, not the stored one.
        synchronized (mApiMutex) {
            ApiSet.GC_Simulation_SetSpeed(speed);
        }
        mPersistent.setSpeed(speed);
    }

    /**
     * シミュレーションの進度を取得します。
     * @return シミュレーションの進度
     */
    public int getProgress() {
        synchronized (mApiMutex) {
            return ApiSet.GC_Simulation_GetPosPercent();
        }
    }

    /**
     * メインスレッドに処理結果のイベントメッセージを送信します。
     * @param eventId イベントID
     */
    private void sendResultMsg(int eventId) {
        // The bundle carries this subsystem's name under the key "name". The message's what field
        // is the event ID, and it has no target handler; delivery goes through EventBroker.
        Bundle data = new Bundle();
        data.putString("name", NAME);

        Message msg = Message.obtain(null, eventId);
        msg.setData(data);

        EventBroker.getInstance().publishEvent(msg);
    }

    /**
     * シミュレーション機能サブシステムの永続状態を管理します。
     */
    private static class SimulationPersistentState implements Parcelable {

        /**
         * コンフィグ・ファイルのバージョン番号
         */
        private static final int PREFERENCES_VERSION = 1;

        /**
         * プリファレンス名称
         */
        private static final String PREFERENCES_NAME = Simulation.class.getName();

        /**
         * プリファレンスの操作用キー: バージョン番号
         */
        private static final String PREF_KEY_VERSION = "version";

        /**
         * プリファレンスの操作用キー: シミュレーションの擬似GPS出力速度
         */
        private static final String PREF_KEY_SPEED = "speed";

        /**
         * プリファレンスの操作用キー: シミュレーションの自車位置更新タイミング[msec]
         */
        private static final String PREF_KEY_UPDATE_TIME_INTERVAL = "updateTimeInterval";

        /**
         * 擬似GPS出力速度を保持しているかを表すフラグ
         */
        private boolean mHasSpeed = false;

        /**
         * 擬似GPS出力速度
         */
        private int mSpeed = 0;

        /**
         * シミュレーションの自車位置更新タイミングを保持しているかを表すフラグ
         */
        private boolean mHasUpdateTimeInterval = false;

        /**
         * シミュレーションの自車位置更新タイミング[msec]
         */
        private long mUpdateTimeInterval = 0;

        /**
         * コンストラクタです。
         */
        /* package */SimulationPersistentState() {
            super();
        }

        /* package */SimulationPersistentState(Parcel in) {
            // Fields are read in the same order writeToParcel writes them, speed then interval.
            // The presence flags are not part of the parcel.
            mSpeed = in.readInt();
            mUpdateTimeInterval = in.readLong();
        }

        /**
         * Parcelの内容の種別を返します。
         *
         * @return 0
         * @see Parcelable#describeContents()
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * 状態値をParcelに書き込みます。
         *
         * @param out 書き込み先Parcelオブジェクト
         * @param flags 書き込み方法を指定するビットフラグ
         * @see Parcelable#writeToParcel(Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            // This order must match the Parcel constructor exactly.
            out.writeInt(mSpeed);
            out.writeLong(mUpdateTimeInterval);
        }

        /**
         * SimulationPersistentStateをParcelから生成するCreatorです。
         *
         * @see Parcelable.Creator#createFromParcel(Parcel)
         */
        public static final Parcelable.Creator<SimulationPersistentState> CREATOR
                = new Parcelable.Creator<SimulationPersistentState>() {

            /**
             * Parcelから永続状態を読み込みます。
             *
             * @param source 元データParcelオブジェクト
             * @return 新しいSimulationPersistentStateを生成して返します。
             * @see android.os.Parcelable.Creator#createFromParcel(Parcel)
             */
            @Override
            public SimulationPersistentState createFromParcel(Parcel source) {
                return new SimulationPersistentState(source);
            }

            /**
             * SimulationPersistentStateの配列を生成します。
             *
             * @param size 配列要素数
             * @return SimulationPersistentstate 配列
             * @see android.os.Parcelable.Creator#newArray(int)
             */
            @Override
            public SimulationPersistentState[] newArray(int size) {
                return new SimulationPersistentState[size];
            }
        };

        /**
         * 擬似GPS出力速度を保持しているかを表すフラグを取得します。
         * @return 保持している場合はtrue
         */
        public boolean hasSpeed() {
            return mHasSpeed;
        }

        /**
         * 擬似GPS出力速度を削除します。
         */
        public void removeSpeed() {
            // Only the flag is cleared and mSpeed keeps its value; commit then skips the key, but
            // it does not delete an entry already saved.
            mHasSpeed = false;
        }

        /**
         * 擬似GPS出力速度を取得します。
         * @return 擬似GPS出力速度
         */
        public int getSpeed() {
            return mSpeed;
        }

        /**
         * 擬似GPS出力速度を設定します。
         * @param speed 擬似GPS出力速度
         */
        public void setSpeed(int speed) {
            mSpeed = speed;
            // Setting a value always marks it present, so a later commit writes it.
            mHasSpeed = true;
        }

        /**
         * シミュレーションの自車位置更新タイミングを保持しているかを表すフラグを取得します。
         * @return 保持している場合はtrue
         */
        public boolean hasUpdateTimeInterval() {
            return mHasUpdateTimeInterval;
        }

        /**
         * シミュレーションの自車位置更新タイミングを削除します。
         */
        public void removeUpdateTimeInterval() {
            // Only the flag is cleared; the stored interval value is kept in memory.
            mHasUpdateTimeInterval = false;
        }

        /**
         * シミュレーションの自車位置更新タイミング[msec]を取得します。
         * @return シミュレーションの自車位置更新タイミング[msec]
         */
        public long getUpdateTimeInterval() {
            return mUpdateTimeInterval;
        }

        /**
         * シミュレーションの自車位置更新タイミング[msec]を設定します。
         * @param updateTimeInterval シミュレーションの自車位置更新タイミング[msec]
         */
        public void setUpdateTimeInterval(long updateTimeInterval) {
            mUpdateTimeInterval = updateTimeInterval;
            mHasUpdateTimeInterval = true;
        }

        /**
         * シミュレーション機能サブシステムの永続状態をプリファレンス・ファイルに書き込みます。
         * @param context アプリケーション・コンテキスト
         */
        public void commit(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // コンフィグ・ファイルのバージョン
            editor.putInt(PREF_KEY_VERSION, PREFERENCES_VERSION);

            // Only values flagged as present are written, and absent ones leave any existing
            // preference entry as it was.
            if(mHasSpeed) {
                editor.putInt(PREF_KEY_SPEED, mSpeed);
            }

            if(mHasUpdateTimeInterval) {
                editor.putLong(PREF_KEY_UPDATE_TIME_INTERVAL, mUpdateTimeInterval);
            }

            // SharedPreferences.Editor.commit writes synchronously on the calling thread.
            editor.commit();
        }

        /**
         * シミュレーション機能サブシステムの永続状態をプリファレンス・ファイルから読み込みます。
         * @param context アプリケーション・コンテキスト
         */
        public void checkout(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

            // コンフィグ・ファイルのバージョン
            final int defaultVer = 0;
            int version = preferences.getInt(PREF_KEY_VERSION, defaultVer); // no use

            // The flag mirrors whether the key exists. When the key is missing, mSpeed keeps its
            // current value instead of taking the default.
            mHasSpeed = preferences.contains(PREF_KEY_SPEED);
            if (mHasSpeed) {
                final int defaultSpeed = 10;
                mSpeed = preferences.getInt(PREF_KEY_SPEED, defaultSpeed);
            }

            mHasUpdateTimeInterval = preferences.contains(PREF_KEY_UPDATE_TIME_INTERVAL);
            // The interval follows the same rule: it is loaded only when the key exists, so the
            // 250 ms default is not applied otherwise.
            if (mHasUpdateTimeInterval) {
                final int defaultUpdateTimeInterval = 250; // msec
                mUpdateTimeInterval = preferences.getLong(PREF_KEY_UPDATE_TIME_INTERVAL, defaultUpdateTimeInterval);
            }
        }
    }

    /**
     * Simulationのワーカー・スレッドです。
     * <p>
     * シミュレーションはスレッドの実行ループ毎にシミュレーションの次の位置を求めます。
     */
    private class WorkerThread extends Thread {

        /**
         * シミュレーションを進めるタイミング（ミリ秒）
         */
        private long mUpdateTimeInterval = 250;

        /**
         * ワーカー・スレッドを構築します。
         * @param name スレッド名称
         */
        public WorkerThread(String name) {
            // The thread is only constructed here; start() is called from initialize.
            super(name);
        }

        /**
         * ワーカー・スレッドの実行ループです。
         */
        @Override
        public void run() {
            LOG.d("Thread[" + getName() + "] : Started.");

            // Handshake with initialize: if the state is no longer STARTING, the started event is
            // still sent, but the loop never runs.
            synchronized (Simulation.this) {
                if (NaviSubsystemState.STARTING != mSubsystemState) {
                    sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                    return;
                }
                mSubsystemState = NaviSubsystemState.RUNNING;
                // FREE is set only here, so startSimulation can succeed only after this worker has
                // started.
                mSimulationState = SimulationState.FREE;
            }
            // The event is published outside the lock, after the state is already RUNNING.
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());

            try {
                // interrupted() also clears the flag. Normally an interrupt arrives during sleep
                // and leaves the loop through the InterruptedException.
                while (!interrupted()) {
                    long updateTimeInterval;
                    synchronized (this) {
                        // The interval is read under the worker's own monitor, matching its
                        // synchronized setter.
                        updateTimeInterval = mUpdateTimeInterval;
                    }

                    // The thread sleeps before each step, so the first position update comes one
                    // interval after RUNNING begins; at the 250 ms default that is about four
                    // steps per second.
                    sleep(updateTimeInterval);

                    // getSimulationState locks the Simulation instance. Only RUNNING advances the
                    // position, so PAUSED and the transitional states just keep sleeping.
                    if (SimulationState.RUNNING == getSimulationState()) {
                        // The native position calculation runs on Guidance's side, not on this
                        // thread.
                        Guidance.getInstance().postNonqueued(new Runnable() {
                            @Override
                            public void run() {
                                ApiSet.GC_Simulation_CalcNextPos();
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                LOG.d("Thraed[" + getName() + "] : Interrupted. Break infinate loop.");
                // NOP: this is terminate request.
            }
            LOG.d("Thread[" + getName() + "] : Exit normaly.");
        }

        /**
         * シミュレーション更新タイミングを取得します。
         * @return シミュレーション更新タイミング
         */
        public synchronized long getUpdateTimeInterval() {
            return mUpdateTimeInterval;
        }

        /**
         * シミュレーション更新タイミングを設定します。
         * @param msec シミュレーション更新タイミング（ミリ秒）
         */
        public synchronized void setUpdateTimeInterval(long msec) {
            mUpdateTimeInterval = msec;
        }

        /**
         * 自ワーカー・スレッドを停止します。
         * <p>
         * ワーカー・スレッドの終了待ち合わせを行います。
         */
        public void stopAndWaitForTerminate() {
            try {
                if (isAlive()) {
                    // The interrupt wakes the sleep, run() returns, and join waits for it to end.
                    interrupt();
                    join();
                    LOG.d("Stopped worker thread[" + getName() + "].");
                } else {
                    LOG.d("Already Stopped worker thread[" + getName() + "].");
                }
            } catch (InterruptedException e) {
                // If the calling thread is itself interrupted while joining, this logs and returns
                // before the worker has ended.
                LogUtil.log(Log.INFO, "InterruptedException :" + e.toString());
            }
        }
    }
}
