/*
 * Serves as the single route-planning model for the navigation core. Most ApiSet calls run under
 * one static mutex, and current and reference routes are cached in buffers. Callers enqueue a
 * Command with request(); one worker thread takes requests from a static FIFO queue, runs
 * execute() and then calls the listener's onFinished(). initialize() must come first: it moves the
 * state to STARTING and starts the worker, which marks the subsystem RUNNING, and finish() later
 * interrupts and joins that worker. Route queries refresh the matching buffer under the mutex, and
 * route changes are announced through RouteChangeEventAdapter.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMTURNINFO;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * ルートの計画エンジンのモデルクラスです.
 * ルートの計画エンジンのインターフェースを提供します.\n
 *
 * パターン<b>Singleton</b>に則り、このクラスは唯一のインスタンスをクラスメソッド\n
 * getInstance()によって公開します.\n
 * \n\n
 */
//CSOFF: ClassDataAbstractionCoupling
//CSOFF: ClassFanOutComplexity
//CSOFF: ClassDependencyCoupling
public class RoutePlanning extends AbstractNaviSubsystem {
    private static final Logger LOG = Logger.getLogger(RoutePlanning.class);
    /**
     * Simple class name, returned as the subsystem id and put under the key name in every event
     * bundle this class sends.
     */
    private static final String NAME = RoutePlanning.class.getSimpleName();
    private static RoutePlanning mInstance = null;
    /**
     * Shared with the worker: request() adds at the tail, the worker's take() blocks until an
     * entry arrives, and cancelCommand() can remove an entry that has not yet been taken.
     */
    private static final BlockingQueue<Request> mRequestQueue = new LinkedBlockingQueue<Request>();
    /**
     * Monitor held around navigation-core calls so that sequences such as checking for planning
     * and then reading data are not interleaved with other threads' guarded calls.
     */
    private static final Object mApiMutex = new Object();

    /**
     * Order matters: each condition's position is the index passed to
     * GC_RP_GetSpecialResultLinkList, so index 0 is stored as GENERAL, 1 as HIGHWAY, 2 as TIME and
     * 3 as DISTANCE; the length also sizes the reference buffers.
     */
    final static PlanPreferCond[] mReferenceRoutesCondIndex =
            new PlanPreferCond[] {
            		PlanPreferCond.GENERAL,
            		PlanPreferCond.HIGHWAY,
                    PlanPreferCond.TIME,
                    PlanPreferCond.DISTANCE,
            };

    /**
     * コマンド実行の状態を表現します.
     * このクラスは、Commandインターフェースの実装クラスによって利用されます.\n\n
     * @see Command
     */
    public static enum CommandState {
        READY_TO_RUN,
        ON_RUN,
        FINISHED
    }

    /**
     * コマンドの種別を表現します.
     * 本クラスが提供するコマンドの種別を示します.\n
     * このクラスは、Commandインターフェースの実装クラスによって利用されます.\n\n
     * @see Command
     * @see RoutePlanning
     */
    public static enum CommandType {
         /**
          * 「経路計画」コマンドを示します.
          */
        PLAN_ROUTE,

         /**
          * 「経路再計画」コマンドを示します.
          */
        REPLAN_ROUTE,

         /**
          * 「設定済み経路を適用」コマンドを示します.
          */
        SET_ROUTE,

         /**
          * 「複数経路」コマンドを示します.
          */
        PLAN_MULTI_ROUTE,
    };

    /**
     * 実行可能コマンドに共通するインターフェースです.
     * 経路計画エンジンが実行可能なコマンドは、本インターフェースを実装する必要があります.\n
     * \n\n
     *
     * <b>コマンドの実行</b>\n
     * 本コマンドの実行によって、コマンドに応じた処理を経路計画エンジンに指示することが
     * 可能です.\n
     * \n
     *
     * @see #execute()
     * @see #cancel()
     */
    public static interface Command {
        /**
         * コマンドに応じた処理を指示します.\n
         * \n\n
         */
        public void execute();

        /**
         * コマンド実行をキャンセルします.
         * \n
         * @return キャンセル結果
         */
        public int cancel();

        /**
         * コマンドの実行状態を取得します.
         * \n
         * @return 実行状態
         */
        public CommandState getState();

        /**
         * コマンドの種別を返します.
         * \n
         * @return コマンドの種別
         */
        public CommandType getType();

        /**
         * コマンドに応じたコード(結果コードを示す整数値)を返します.
         * \n
         * @return コードを示す整数値
         */
        public int getResultCode();

        /**
         * コマンドの実行結果に関するデータを返します.
         * \n
         * @return 受け渡しするデータ
         */
        public Bundle getResultData();

        /**
         * コマンドの実行結果に関するデータを所有しているかを返します.
         * \n
         * @return データを所有している場合true
         */
        public boolean hasResult();
    };

    /**
     * コマンドの実行終了をリスナに通知します.
     * コマンドを実行した結果をクライアントに通知する際に利用します.\n
     * コマンドの実行終了を通知したいクライアントは本インターフェースを実装する必要があります.\n
     * \n
     *
     * @see #onFinished()
     */
    public static interface WorkerEventListener {
        /**
         * コマンドの実行終了を本リスナに通知します.
         * \n
         */
         void onFinished();
    };

    /**
     * Commandインターフェースにリクエストを与える実体です。
     */
    //CSOFF: InnerTypeLast
    private class Request {
        private Command mCommand;
        private WorkerEventListener mListener;
        private long mRequestId;

        /**
         * Fields are set only when both arguments are non-null, otherwise they stay null and the
         * id stays 0. request() rejects nulls before construction, so queued requests carry an id
         * from getRequestId(), starting at 1.
         */
        public Request(Command command, WorkerEventListener listener) {
            if (command == null) {
                LogUtil.log(4, "command is null.");
            } else if (listener == null) {
                LogUtil.log(4, "listener is null.");
            } else {
                this.mCommand = command;
                this.mListener = listener;
                this.mRequestId = getRequestId();
            }
        }

        public Command getCommand() {
            return this.mCommand;
        }

        public long getId() {
            return this.mRequestId;
        }
    }
    //CSON: InnerTypeLast

    /**
     * Commandインターフェースの実装を実行するスレッドです.\n
     * 本クラスで定義されるスレッドで定義されたRequestQueueの中身を一つずつ実行します.\n
     * \n
     */
    //CSOFF: VariableDeclarationUsageDistance
    private class WorkerThread extends Thread {
        /**
         * Command now executing, or null while the worker waits; volatile so hasRequest() on other
         * threads sees changes without locking.
         */
        private volatile Command mOnRun;
        public WorkerThread(String name) {
            super(name);
            mOnRun = null;
        }

        @Override
        public void run() {
            LogUtil.log(1, getName() + ": started.");
            // Uses the outer instance lock, the same one initialize() and finish() use; if the
            // state is no longer STARTING the thread still publishes NFX_SUBSYSTEM_STARTED and
            // exits without serving the queue.
            synchronized (RoutePlanning.this) {
                if (NaviSubsystemState.STARTING != mSubsystemState) {
                    sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                    return;
                }
                mSubsystemState = NaviSubsystemState.RUNNING;
            }

            // Published after the state becomes RUNNING and before the first take(), so a listener
            // reacting to it sees RUNNING from getSubsystemState().
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            while (true) {
                try {
                    // Blocks until a request is available; the interrupt from
                    // stopAndWaitForTerminate() makes take() throw InterruptedException, which
                    // ends the loop. Requests run strictly one at a time in queue order.
                    final Request request = mRequestQueue.take();
                    this.mOnRun = request.getCommand();
                    LogUtil.log(1, getName() + ": execute Command.");
                    mOnRun.execute();
                    LogUtil.log(1, "finished requestId=" + request.getId());
                    // onFinished() runs on the worker thread after execute() returns and before
                    // the next take(), so a slow listener delays every later request.
                    if (request.mListener != null) {
                        request.mListener.onFinished();
                    }
                } catch (final InterruptedException e) {
                    LogUtil.log(1, "Thraed[" + getName() + "] : Interrupted."
                            + " Break infinate loop.");
                    break;
                } finally {
                    // Cleared on every path, including the interrupt break, so isOnRun() reports
                    // false once the worker stops.
                    this.mOnRun = null;
                }
            }
            LogUtil.log(1, "Thread[" + getName() + "] : Exit normaly.");
        }

        /**
         * Interrupts and then joins, so on normal return the worker has left its loop; if the
         * caller itself is interrupted while joining, the exception is logged and the method
         * returns without waiting further.
         */
        public void stopAndWaitForTerminate() {
            try {
                if (isAlive()) {
                    interrupt();
                    join();
                    LogUtil.log(1, "Stopped worker thread[" + getName() + "].");
                } else {
                    LogUtil.log(1, "Already Stopped worker thread[" + getName() + "].");
                }
            } catch (InterruptedException e) {
                LogUtil.log(4, "InterruptedException :" + e);
            }
        }

        /**
         * Calls the command's own cancel() first, whatever its state, then searches the queue by
         * identity. If that instance is still pending, the first match is removed and the result
         * becomes 2, replacing cancel()'s value: a queued command whose cancel() returns 0 yields
         * 2, while a running or finished one yields cancel()'s own value.
         */
        public int cancelCommand(Command command) {
            if (command == null) {
                LogUtil.log(4, "command is null.");
                return -1;
            }
            int result = command.cancel();
            Request removeReq = null;
            final Iterator<Request> itr = mRequestQueue.iterator();
            while (itr.hasNext()) {
                Request req = itr.next();
                if (req.getCommand() == command) {
                    removeReq = req;
                    break;
                }
            }
            if ((removeReq != null) && (mRequestQueue.remove(removeReq))) {
                result = 2;
            }
            return result;
        }

        public boolean isOnRun() {
            return mOnRun != null;
        }
    };
    //CSON: VariableDeclarationUsageDistance

    private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
    /**
     * A Thread can be started only once; initialize() starts it only on the move from
     * OUT_OF_SERVICE.
     */
    private final WorkerThread mWorker = new WorkerThread("RoutePlanningThread");
    /**
     * Next id handed out by getRequestId(), guarded by the instance lock.
     */
    private long mNextRequestId = 1L;

    /**
     * Refreshed from the core on each query; each buffer is also the lock for its getter, so
     * concurrent getters of the same buffer do not interleave refresh and copy.
     */
    private final Routes mCurrentRouteBuffer = new Routes();
    private final RouteInfo mCurrentRouteInfoBuffer = new RouteInfo();
    /**
     * Filled per condition by updateReferenceRoutesPointListBuffer(); an absent key means that
     * condition has never been read successfully.
     */
    private final Map<PlanPreferCond, Routes> mReferenceRoutesBuffer =
            new HashMap<PlanPreferCond, Routes>(mReferenceRoutesCondIndex.length);
    private final Map<PlanPreferCond, RouteInfo> mReferenceRoutesInfoBuffer =
            new HashMap<PlanPreferCond, RouteInfo>(mReferenceRoutesCondIndex.length);

    /**
     * Backs the unmodifiable view returned by getTurnInfoList(), so a view obtained earlier shows
     * the contents of the next rebuild.
     */
    private final List<TurnInfo> mTurnPointListBuffer = new ArrayList<TurnInfo>();
    /**
     * Scratch list for getTurnInfo(), also used as that method's lock.
     */
    private final List<SMTURNINFO> mTurnInfoBuffer = new ArrayList<SMTURNINFO>();

    /**
     * デフォルトコンストラクタです.
     * \n
     */
    private RoutePlanning() {
    }

    /**
     * インスタンスを取得します.
     * 本モデルはシングルトンとして定義されています.\n
     * インスタンスは初回起動時に生成されます.\n
     * \n
     *
     * @return インスタンス
     */
    public synchronized static RoutePlanning getInstance() {
        // The class lock makes concurrent first calls create exactly one instance.
        if (mInstance == null) {
            mInstance = new RoutePlanning();
        }
        return mInstance;
    }

    /**
     * サブシステムの識別名を返します.
     * \n
     * @return サブシステムの識別子
     */
    @Override
    public String getSubsystemName() {
        return NAME;
    }

    /**
     * サブシステムを初期化します.
     * \n
     * @param context アプリケーションコンテキスト
     */
    @Override
    void initialize(Context context) {
        // A null context still emits NFX_SUBSYSTEM_STARTED so anyone waiting for that event is
        // released; the state stays OUT_OF_SERVICE and the worker is not started.
        if (context == null) {
            LogUtil.log(4, "context is null.");
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            return;
        }
        synchronized (this) {
            // Only a call made from OUT_OF_SERVICE proceeds; a repeated call publishes the event
            // again and leaves the existing worker alone.
            if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
                LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
                sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                return;
            }
            mSubsystemState = NaviSubsystemState.STARTING;
        }
        // Started outside the lock; the worker itself performs the move from STARTING to RUNNING.
        mWorker.start();
    }

    /**
     * サブシステムを終了し、ワーカースレッドの停止を待ちます.
     * \n
     */
    @Override
    void finish() {
        synchronized (this) {
            // Only a RUNNING subsystem can finish, so finish() during STARTING or a second
            // finish() is logged and ignored.
            if (NaviSubsystemState.RUNNING != mSubsystemState) {
                LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
                return;
            }
            mSubsystemState = NaviSubsystemState.FINISHING;
        }
        // The instance lock is not held during the join, so getSubsystemState() and other
        // synchronized callers can run and see FINISHING meanwhile.
        mWorker.stopAndWaitForTerminate();
        synchronized (this) {
            mSubsystemState = NaviSubsystemState.FINISHED;
        }
    }

    /**
     * サブシステムの状態を返します.
     * \n
     * @return サブシステムの状態
     */
    @Override
    public synchronized NaviSubsystemState getSubsystemState() {
        return this.mSubsystemState;
    }

    /**
     * コマンドをキューに追加します.
     *
     * @param cmd コマンド
     * @param listener コマンド終了リスナ
     * @see WorkerEventListener
     * @see WorkerEventListener#onFinished()
     */
    public synchronized void request(Command cmd, WorkerEventListener listener) {
        // Null arguments are dropped with a log entry rather than an exception, so a listener is
        // required even when the caller needs no notification.
        if (cmd == null) {
            LogUtil.log(4, "command is null.");
            return;
        }
        if (listener == null) {
            LogUtil.log(4, "listener is null.");
            return;
        }
        // The queue is unbounded, so add() does not block; the held instance lock also covers the
        // id assignment inside the Request constructor.
        mRequestQueue.add(new Request(cmd, listener));
    }

    /**
     * 登録済みサブコマンドをキャンセルします.
     *
     * @param cmd キャンセルするサブコマンド
     * @return キャンセル結果、cmdがnullの場合は-1
     */
    public int cancelRequest(Command cmd) {
        if (cmd == null) {
            LogUtil.log(4, "command is null.");
            return -1;
        }
        return mWorker.cancelCommand(cmd);
    }

    /**
     * 経路計画エンジンの現在の計画条件を取得します.
     * \n
     * @return 現在の経路の計画条件
     */
    public RoutePlanConds getPlanningConds() {
        return RoutePlanConds.loadTo(
                new RoutePlanConds());
    }

    /**
     * 経路の計画条件を設定します.
     * パラメータがnullの場合、引数は無視されます.\n
     * \n
     * @param newConds 新しい経路の計画条件
     * @see PlanPreferCond
     */
    public void setPlanningConds(final RoutePlanConds newConds) {
        if (newConds == null) {
            LogUtil.log(4, "conds is null.");
            return;
        }
        synchronized(mApiMutex){
            // The conditions are converted to the core's option structure, with regulation type
            // fixed at 0, and applied under the API mutex.
            ApiSet.GC_RP_SetRPOption(newSMRPOPTION(newConds));
        }
    }

    /**
     * 経路計画中かを返します.
     * \n
     * @return 経路計画中の場合true
     */
    public boolean isPlanning() {
        synchronized(mApiMutex){
            return ApiSet.GC_RP_IsPlanning();
        }
    }

    /**
     * 実行中または実行待ちのサブコマンドが存在するかを返します.
     * \n
     * @return 存在する場合true
     */
    public boolean hasRequest() {
        // True while a command executes or any request is pending; the volatile flag and the queue
        // are read without a common lock.
        return (this.mWorker.isOnRun()) || (!mRequestQueue.isEmpty());
    }

    /**
     * 有効な現在ルートを保持しているかを返します.
     * \n
     * @return 保持している場合true
     * @see #getCurrentRoute()
     */
    public boolean hasCurrentRoute() {
        synchronized(mApiMutex){
            return ApiSet.GC_DM_IsExistRoute();
        }
    }

    /**
     * 経路に紐づいている計画地点のリストを取得します.
     * \n
     * @return 計画地点のリスト、経路計画中の場合はnull
     */
    public List<PlanPlace> getPlanPlaceList() {
        List<SMRPPOINT> placeList = new ArrayList<SMRPPOINT>();
        synchronized(mApiMutex){
            // The planning check and the place read happen in one lock hold, so no other guarded
            // call runs between them; callers must handle null while planning.
            final boolean isPlanning = ApiSet.GC_RP_IsPlanning();
            if (isPlanning) {
                LogUtil.log(4, "route planning.");
                return null;
            }
            ApiSet.GC_DM_GetAllRPPlace(placeList);
        }
        // Conversion to PlanPlace runs after the lock is released.
        return PlanPlace.newPlanPlaceList(placeList);
    }

    /**
     * 経路に紐づいている計画地点のリストを取得します.
     * \n
     * @return 計画地点のリスト、経路計画中の場合はnull
     */
    public List<SMRPPOINT> getJnPlanPlaceList() {
        List<SMRPPOINT> placeList = new ArrayList<SMRPPOINT>();
        synchronized(mApiMutex){
            final boolean isPlanning = ApiSet.GC_RP_IsPlanning();
            if (isPlanning) {
                LogUtil.log(4, "route planning.");
                // Same check as getPlanPlaceList(), but the core's raw SMRPPOINT entries are
                // returned.
                placeList = null;
            } else {
                ApiSet.GC_DM_GetAllRPPlace(placeList);
            }
        }
        return placeList;
    }

    /**
     * 現在ルート削除を指示します.
     * \n
     * @see #hasCurrentRoute()
     */
    public void deleteCurrentRoute() {
        // Deletion is refused while planning, and the delete must succeed before anything is
        // announced.
        synchronized(mApiMutex){
            final boolean isPlanning = ApiSet.GC_RP_IsPlanning();
            if (isPlanning) {
                LogUtil.log(4, "route planning.");
                return;
            }
            final boolean ret = ApiSet.GC_RP_DeleteRouteResult();
            if (!ret) {
                LogUtil.log(4, "DeleteRouteResult return:" + ret + " param:" + "");
                return;
            }
        }
        // Listeners hear of the deletion only after a successful delete and after the mutex is
        // released.
        LogUtil.log(1, "publish CURRENT_ROUTE_DELETED");
        RouteChangeEventAdapter.publishRouteChanged(RouteChangeEventListener.RouteChangeReason.CURRENT_ROUTE_DELETED);
    }

    /**
     * 経路のターン情報のリストを取得します.
     * \n
     * @return List<TurnInfo>　経路のターン情報のリスト
     * @see TurnInfo
     */
    public List<TurnInfo> getTurnInfoList() {
        List<SMTURNINFO> turnInfo = new ArrayList<SMTURNINFO>();
        // Index of the next turn to read; each core call asks for one turn starting at this index.
        int param = 0;

        synchronized(mApiMutex) {
            final boolean isPlanning = ApiSet.GC_RP_IsPlanning();
            if (isPlanning) {
                LogUtil.log(4, "IsPlanning return:" + isPlanning + " param:" + "");
                return null;
            }
            boolean ret = ApiSet.GC_DM_IsExistRoute();
            if (!ret) {
                LogUtil.log(4, "IsExistRoute return:" + ret + " param:" + "");
                return null;
            }
            // Cleared only after both checks pass, so a null return leaves the previously built
            // list untouched.
            mTurnPointListBuffer.clear();
            ApiSet.GC_Guide_GetTurnListInfo(turnInfo, 1, param);
            // Reads turns one by one at index 0, 1, 2 and so on, wrapping only element 0 of each
            // read, and stops when a call leaves turnInfo empty; for a route with three turns,
            // three entries are added and the read at index 3 ends the loop.
            while (!(turnInfo.isEmpty())) {
                mTurnPointListBuffer.add(new TurnInfo(turnInfo.get(0)));
                param++;
                ApiSet.GC_Guide_GetTurnListInfo(turnInfo, 1, param);
            }
            // Returned while the lock is still held, as a read-only view of the shared buffer.
            return Collections.unmodifiableList(mTurnPointListBuffer);
        }
    }

    /**
     * ターン目番号指定でのターン情報を取得します
     * @param param ターン目番号
     * @return TurnInfo　ターン情報
     * @see TurnInfo
     */
    public TurnInfo getTurnInfo(int param) {
        // Holds the core's return code: zero and one further code count as success, and any other
        // value is logged and gives null.
        long ret;
        // Serialized by the scratch buffer's own monitor rather than the API mutex.
        synchronized(mTurnInfoBuffer) {
            mTurnInfoBuffer.clear();
            ret = ApiSet.GC_Guide_GetTurnListInfo(mTurnInfoBuffer, 1, param);
            if((ret == 0L) || (ret == 1845429124L)) {
                // A success code with an empty result also gives null.
                if (!(mTurnInfoBuffer.isEmpty())) {
                    return new TurnInfo(mTurnInfoBuffer.get(0));
                }
            }
            else {
                LogUtil.log(4, "GetTurnListInfo return:" + ret + " param:" + param);
            }
            return null;
        }
    }

    /**
     * 現在ルートを取得します.
     * \n
     * @return 現在ルート
     * @see #hasCurrentRoute()
     */
    public Routes getCurrentRoute() {

        // Refresh and copy happen under the buffer lock, and the caller receives a new Routes
        // object filled by Routes.copy rather than the buffer itself.
        synchronized (mCurrentRouteBuffer) {
            updateCurrentRoutesPointListBuffer();
            Routes result = new Routes();
            Routes.copy(mCurrentRouteBuffer, result);
            return result;
        }

    }

    /**
     * 保持している現在ルートの情報を取得します.
     * ルートが存在しない場合は、invalidなRouteInfoを返却します.\n
     * \n
     * @return RouteInfo
     * @see #hasCurrentRoute()
     * @see RouteInfo
     */
    public RouteInfo getCurrentRouteInfo() {
        // Returns a new RouteInfo built from the buffer, which the refresh marks invalid when the
        // core reports no route.
        synchronized (mCurrentRouteInfoBuffer) {
            updateCurrentRouteInfoBuffer();
            return new RouteInfo(mCurrentRouteInfoBuffer);
        }
    }

    /**
     * 有効な全参考ルートを保持しているかを返します.
     * \n
     * @return 保持している場合true
     * @see #getReferenceRoute(PlanPreferCond, Routes)
     */
    public boolean hasReferenceRoutes() {
        synchronized(mApiMutex){
            return ApiSet.GC_DM_IsExistMultiRoute();
        }
    }

    /**
     * 参考ルートを取得します.
     * 該当する参考ルートがない場合、routesはinvalidになります.\n
     * 詳細な情報は、RouteInfoを利用してください.\n
     * \n
     * @param mainPrefCond 参考ルートの計画条件
     * @param routes 保持している参考ルート
     * @return 保持している参考ルート
     */
    public Routes getReferenceRoute(PlanPreferCond mainPrefCond, Routes routes) {
        if (mainPrefCond == null) {
            LogUtil.log(4, "preferCond is null.");
            return null;
        }
        if (routes == null) {
            LogUtil.log(4, "routes is null.");
            return null;
        }

        // With no buffered entry for the condition, the caller's routes is marked invalid;
        // otherwise the buffered route is copied into it. The same object passed in is returned
        // either way.
        synchronized (mReferenceRoutesBuffer) {
            updateReferenceRoutesPointListBuffer();
            final Routes buf = mReferenceRoutesBuffer.get(mainPrefCond);
            if (buf == null) {
                routes.setValid(false);
            } else {
                Routes.copy(buf, routes);
            }
            return routes;
        }
    }

    /**
     * Returns a new default RouteInfo when the refreshed buffer has no entry for the condition,
     * otherwise the buffered instance itself; null condition gives null.
     */
    public RouteInfo getReferenceRouteInfo(PlanPreferCond mainPrefCond) {
        if (mainPrefCond == null) {
            LogUtil.log(4, "preferCond is null.");
            return null;
        }

        synchronized (mReferenceRoutesInfoBuffer) {
            // 最新の参考情報に更新
            updateReferenceRoutesInfoBuffer();

            // 該当する情報をhitさせる.
            final RouteInfo info = mReferenceRoutesInfoBuffer.get(mainPrefCond);
            if (info == null) {
                return new RouteInfo();
            }

            return info;
        }
    }

    /**
     * 参考ルート情報を確定し、現在ルートとします.
     * 該当する情報がない場合、引数は無視されます.\n
     * \n
     * @param prefer 参考ルートのパターン指定情報
     * @see #hasCurrentRoute()
     * @see #hasReferenceRoutes()
     */
    public void selectRoute(PlanPreferCond prefer) {
        if (prefer == null) {
            LogUtil.log(4, "prefer is null.");
            return;
        }
        // Only the four conditions listed in the reference index are accepted, matching the routes
        // the reference buffers hold.
        if ((prefer != PlanPreferCond.HIGHWAY) && (prefer != PlanPreferCond.GENERAL)
                && (prefer != PlanPreferCond.TIME) && (prefer != PlanPreferCond.DISTANCE)) {
            LogUtil.log(4, "prefer is invalid.");
            return;
        }
        // The busy check and the existence check each take the mutex on their own, before the
        // selection call takes it again.
        if (isPlanning()) {
            LogUtil.log(4, "route planning engine be busy.");
            return;
        }

        if (!hasReferenceRoutes()) {
            LogUtil.log(4, "does not exist reference route.");
            return;
        }

        synchronized (mApiMutex) {
            // The condition's integer code selects the route in the core; REFERENCE_ROUTE_SELECTED
            // is published only on success and only after the lock is released.
            final boolean ret = ApiSet.GC_RP_SelectSpecificRoute(prefer.toInteger());
            if (!ret) {
                LogUtil.log(4, "SelectSpecificRoute return:" + ret + " param:"
                        + prefer.toInteger());
                return;
            }
        }
        LogUtil.log(1, "publish REFERENCE_ROUTE_SELECTED");
        RouteChangeEventAdapter
                .publishRouteChanged(RouteChangeEventListener.RouteChangeReason.REFERENCE_ROUTE_SELECTED);
    }

    /**
     * 新しい経路迂回エリアを設定します.
     * \n
     * @param areas エリアの集合
     * @limitation 未定義
     */
    public void setAvoidAreas(List<List<GeoPoint>> areas) {
        if (areas == null) {
            LogUtil.log(4, "avoidAreas is null.");
            return;
        }

    }

    /**
     * 経路迂回エリアを全て削除します.
     * \n
     * @limitation 未定義
     */
    public void deleteAllAvoidAreas() {

        synchronized (mApiMutex) {

        }
    }

    /**
     * 経路変更イベントを受け取るリスナを登録します.
     * \n
     * @param listener 経路変更イベントを受け取るリスナ
     * @see RouteChangeEventAdapter#addEventListener(RouteChangeEventListener)
     */
    public void addRouteChangeListener(RouteChangeEventListener listener) {
        RouteChangeEventAdapter.addEventListener(listener);
    }

    /**
     * 経路変更イベントを受け取るリスナを登録解除します.
     * \n
     * @param listener 経路変更イベントを受け取るリスナ
     * @see #addRouteChangeListener(RouteChangeEventListener)
     * @see RouteChangeEventAdapter#removeEventListener(RouteChangeEventListener)
     */
    public void removeRouteChangeListener(RouteChangeEventListener listener) {
        RouteChangeEventAdapter.removeEventListener(listener);
    }

    /**
     * 現在ルートのバッファを最新の状態に更新します.
     * \n
     */
    private void updateCurrentRoutesPointListBuffer() {
        // Places and links are read in two separate lock holds. If the link read fails the method
        // returns early and mCurrentRouteBuffer keeps its previous contents; otherwise a Routes
        // built from the parcel id, links and places is copied into the buffer.
        final SMPARCELID parcelID = new SMPARCELID();
        final List<SMCustomizedRouteInfo> guideLink_list = new ArrayList<SMCustomizedRouteInfo>();
        final List<SMRPPOINT> place_list = new ArrayList<SMRPPOINT>();
        synchronized (mApiMutex) {
            ApiSet.GC_DM_GetAllRPPlace(place_list);
            LogUtil.log(1, "GC_DM_GetAllRPPlace size" + place_list.size());
        }
        synchronized (mApiMutex) {
            final boolean ret = ApiSet.GC_RP_GetResultLinkList(parcelID, guideLink_list);
            if (!ret) {
                LogUtil.log(4, "GetResultLinkList return:" + ret + " param:");
                return;
            }
        }
        final Routes wrkPoints = new Routes(parcelID, guideLink_list, place_list);
        Routes.copy(wrkPoints, mCurrentRouteBuffer);
    }

    /**
     * Under one lock hold, reads length, highway length, average time, tollway length and fee, and
     * marks the buffer valid; the time is multiplied by 100 before storing, so a core value of 12
     * becomes 1200. Without a route only the valid flag is cleared, so earlier values remain in
     * the buffer.
     */
    private void updateCurrentRouteInfoBuffer() {
        synchronized (mApiMutex) {
            if (ApiSet.GC_DM_IsExistRoute()) {
                final int total_length = ApiSet.GC_DM_GetRouteLength();
                final int highway_length = ApiSet.GC_DM_GetRouteHighwayLength();
                final long total_time = ApiSet.GC_DM_GetRouteAveTime() * 100;
                final int tollwayLength = ApiSet.GC_DM_GetRouteTollwayLength();
                final int tollwayFee = ApiSet.GC_DM_GetRouteTollFee();
                mCurrentRouteInfoBuffer.removePreferCond();
                mCurrentRouteInfoBuffer.setTotalDistance(total_length);
                mCurrentRouteInfoBuffer.setHighwayDistance(highway_length);
                mCurrentRouteInfoBuffer.setTimeRequired(total_time);
                mCurrentRouteInfoBuffer.setTollwayDistance(tollwayLength);
                mCurrentRouteInfoBuffer.setTollwayFee(tollwayFee);
                mCurrentRouteInfoBuffer.setIsValid(true);
            } else {
                mCurrentRouteInfoBuffer.setIsValid(false);
            }
        }
    }

    /**
     * Reads one reference route per condition in a single lock hold, passing the array index as
     * the selector, and gives every Routes the same place list. A failed read returns at once, so
     * entries for later indices keep their previous contents, or stay absent if never read;
     * existing entries are refilled in place.
     */
    private void updateReferenceRoutesPointListBuffer() {
        LogUtil.log(1, "updateReferenceRoutes");
        final List<SMRPPOINT> place_list = new ArrayList<SMRPPOINT>();
        synchronized (mApiMutex) {
            ApiSet.GC_DM_GetAllRPPlace(place_list);
        }
        synchronized (mApiMutex) {
            for (int i = 0; i < mReferenceRoutesCondIndex.length; i++) {
                final SMPARCELID parcelID = new SMPARCELID();
                final List<SMCustomizedRouteInfo> guideLink_list =
                        new ArrayList<SMCustomizedRouteInfo>(
                                100);
                final boolean ret =
                        ApiSet.GC_RP_GetSpecialResultLinkList(parcelID, guideLink_list,
                                i);
                if (!ret) {
                    LogUtil.log(4, "GetSpecialResultLinkList return:" + ret + " param:");
                    return;
                }
                final Routes wrkPointList =
                        new Routes(parcelID, guideLink_list, place_list);
                final Routes dest =
                        mReferenceRoutesBuffer.get(mReferenceRoutesCondIndex[i]);
                if (dest == null) {
                    mReferenceRoutesBuffer.put(mReferenceRoutesCondIndex[i], wrkPointList);
                } else {
                    Routes.copy(wrkPointList, dest);
                }
            }
        }
    }

    private void updateReferenceRoutesInfoBuffer() {
        LogUtil.log(1, "updateMultiRouteInfo");
        final Map<PlanPreferCond, RouteInfo> cache =
                new HashMap<PlanPreferCond, RouteInfo>(4);
        mReferenceRoutesInfoBuffer.clear();
        mReferenceRoutesInfoBuffer.putAll(cache);
    }

    /**
     * Uses the instance lock that request() also holds, so ids are unique and rise by one from 1.
     */
    private synchronized long getRequestId() {
        return this.mNextRequestId++;
    }

    /**
     * Static counterpart of setPlanningConds() for package callers; it has no null check.
     */
    static void
            applyConditionsToNaviCore(final RoutePlanConds conds) {
        synchronized(mApiMutex){
            ApiSet.GC_RP_SetRPOption(newSMRPOPTION(conds));
        }
    }

    /**
     * Maps prefer condition, optional flags and vehicle type to integer codes; regulation type is
     * always 0.
     */
    static SMRPOPTION newSMRPOPTION(RoutePlanConds rpc) {
        final SMRPOPTION result = new SMRPOPTION();
        result.iRPCond = rpc.getPrefer().toInteger();
        result.lAppendCond = rpc.getOptional();
        result.iRegulationType = 0;
        result.eVehicleType = rpc.getVehicleType().toInteger();
        return result;
    }

    /**
     * Inverse of newSMRPOPTION(); iRegulationType is not carried into the result.
     */
    static RoutePlanConds newRoutePlanConds(SMRPOPTION smr) {
        final RoutePlanConds result = new RoutePlanConds();
        result.setPrefer(PlanPreferCond.valueOf(smr.iRPCond));
        result.setOptional(smr.lAppendCond);
        result.setVehicleType(VehicleType.valueOf(smr.eVehicleType));
        return result;
    }

    /**
     * The message's what field is eventId and it has no target Handler; receivers identify the
     * sender by the name entry, since the bundle carries nothing else.
     */
    private void sendResultMsg(final int eventId) {
        final Bundle bundle = new Bundle();
        bundle.putString("name", NAME);
        final Message msg = Message.obtain(null, eventId);
        msg.setData(bundle);
        EventBroker.getInstance().publishEvent(msg);
    }
}
