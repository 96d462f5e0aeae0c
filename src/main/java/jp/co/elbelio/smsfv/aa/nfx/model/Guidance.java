/*
 * Runs route guidance as a singleton navigation subsystem on top of the native ApiSet calls. A
 * worker thread, woken by location changes and other signals, advances guidance on each tick: it
 * reads voice text, intersection pictures, the turn point and realtime data, publishes update and
 * arrival events, and triggers replans. Public start, stop, pause and resume each move mGuideState
 * through a transient state, call the native command, then check a native query to either commit
 * the new state or roll back. initialize must run first, because the worker is what marks the
 * subsystem RUNNING and the guide FREE. A background parking lookup can move a reroute waypoint to
 * a parking entrance and replan the route.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDEDATA;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDETTS;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMREALTIMEGUIDEDATA;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.commons.VoiceAudioTrack;
import jp.co.elbelio.smsfv.aa.nfx.commons.VoiceConstructer;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * ガイド処理を行うサブシステム
 */
public class Guidance extends AbstractNaviSubsystem {
    /**
     * Used as the subsystem name and as the "name" entry of every result message built by
     * sendResultMsg.
     */
    private static final String NAME = Guidance.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(Guidance.class);
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static Guidance mInstance = null;

    // 保留判断用タイマー 60秒(ms)
    private static final int GUIDE_STOP_MUTEX_LOCKOUT_TIMER = 60000; 
    /**
     * シングルトンオブジェクトを取得する
     */
    public synchronized static Guidance getInstance() {
        // Because getInstance is synchronized, the null check and the creation happen as one step,
        // so two threads cannot create two instances.
        if (mInstance == null) {
            mInstance = new Guidance();
        }
        return mInstance;
    }

    /**
     * Subsystem lifecycle: OUT_OF_SERVICE, then STARTING in initialize, RUNNING once the worker
     * begins, then FINISHING and FINISHED in finish. It is read and written under the instance
     * monitor.
     */
    private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
    /**
     * Holds the auto-replan switch, which is enabled by default until it is set or loaded via
     * checkout.
     */
    private GuidancePersistentState mPersistent = new GuidancePersistentState();
    /**
     * INITIAL until the worker sets FREE; every write happens under the instance monitor.
     */
    private GuideState mGuideState = GuideState.INITIAL;
    /**
     * Route conditions passed to each replan and parking reroute; setReplanConds replaces it with
     * a copy.
     */
    private RoutePlanConds mReplanConds = new RoutePlanConds();
    /**
     * True from the moment a replan or parking reroute is issued until its planning callback
     * finishes. Both paths check it first, so only one runs at a time; other threads read it, so
     * it is atomic.
     */
    private AtomicBoolean mReplanBusy = new AtomicBoolean(false);

    // ガイド情報の公開データ
    private final GuidePointInfo mGuidePointInfo = new GuidePointInfo();
    /**
     * Realtime guidance record refreshed by readRealtimeInfo on each tick; copyGuidePointInfo
     * serves callers from it.
     */
    private SMREALTIMEGUIDEDATA mRealtimeInfo = new SMREALTIMEGUIDEDATA();
    private SMGEOCOORD mTurnPoint = new SMGEOCOORD();
    /**
     * RGB_565 pixel buffer for the intersection detail picture, sized width × height × 2 bytes and
     * reallocated when the size changes.
     */
    private byte[] mIntersectionDetailBuffer = null;
    private Bitmap mIntersectionDetailBitmap = null;
    /**
     * True only while the native side reports a dynamic graphic and the last bitmap read
     * succeeded; getIntersectionDetailBitmap returns null otherwise.
     */
    private boolean mHasDynamicGraphic = false;
    /**
     * Requested size of the intersection detail picture; the next readDynamicGraphic reallocates
     * the buffer and bitmap to match it.
     */
    private int mIntersectionDetailBitmapWidth = 360;
    private int mIntersectionDetailBitmapHeight = 360;
    /**
     * Direction signboard picture. Its adapter fetches image bytes from the native blue graphic
     * only when the current guide element is valid, and holds the MapDisplay API mutex during the
     * native calls.
     */
    private SpotGuide mSpotDirectionSignboard = new SpotGuide(new SpotGuide.SpotGuideAdapter() {

        @Override
        public int getBitmapSize() {
            return 0;
        }

        @Override
        public boolean getBitmapBuffer(byte[] image) {
            synchronized (MapDisplay.getInstance().getApiMutex()) {
                boolean success = false;
                if (ApiSet.GC_Guide_IsValidGuideElement()) {
                    success = ApiSet.GC_Guide_GetBlueGraphicBitmapBuffer(image);
                }
                return success;
            }
        }
    });
    /**
     * 3D intersection picture; works like the signboard adapter but reads the native spot graphic.
     */
    private SpotGuide mSpot3dIntersection = new SpotGuide(new SpotGuide.SpotGuideAdapter() {

        @Override
        public int getBitmapSize() {
            return 0;
        }

        @Override
        public boolean getBitmapBuffer(byte[] image) {
            synchronized (MapDisplay.getInstance().getApiMutex()) {
                boolean success = false;
                if (ApiSet.GC_Guide_IsValidGuideElement()) {
                    success = ApiSet.GC_Guide_GetSpotGraphicBitmapBuffer(image);
                }
                return success;
            }
        }
    });

    /**
     * Announcement text built by readVoiceString on each tick; mVoiceSize is its length, and zero
     * means there is nothing to announce.
     */
    private StringBuilder mVoiceStringBuilder = null;
    private int mVoiceSize = 0;
    /**
     * Priority passed together with the text to VoiceAudioTrack.playGuideVoice.
     */
    private int mVoicePriority = 0;

    /**
     * Runs performPeriodicTask each time it is signalled; initialize starts it and finish stops
     * it.
     */
    private final WorkerThread mWorker = new WorkerThread("GuidanceSubsystemWorkerThread");

    /**
     * Index of the last waypoint an arrival event was published for; startGuide resets it to 0.
     */
    private int mGuidePlaceProgressIdx = 0;
    /**
     * Set when the goal is reached, so later ticks skip guidance until startGuide clears it.
     */
    private boolean mIsArrived = false;
    /**
     * One-shot replan request set by setOnetimeReplan; stopGuide clears it, and so does the start
     * of a replan.
     */
    private boolean mIsReplan = false;

    /**
     * True while waitToStopGuide waits for a running replan to end; both planning callbacks then
     * skip restarting guidance.
     */
    private boolean mWaitStop = false;
    
    private Guidance() {
    }

    @Override
    public String getSubsystemName() {
        return NAME;
    }

    /**
     * Converts the native TTS record into speech text. It is created in initialize, so
     * readVoiceString depends on initialize having run.
     */
    VoiceConstructer mVoiceConstructer = null;

    @Override
    void initialize(Context context) {
        // A null context still answers with the started message, but the state stays
        // OUT_OF_SERVICE and no worker starts.
        if (context == null) {
            LogUtil.log(4, "context is null.");
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
        } else {
            synchronized (this) {
                // Only an out-of-service subsystem can start; a repeated call gets the started
                // message without restarting anything.
                if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
                    LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
                    sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                    return;
                }
                mSubsystemState = NaviSubsystemState.STARTING;
            }
            // Each location change wakes the worker for one guidance tick.
            NCLocationChangeEventAdapter.addEventListener(new NCLocationChangeEventListener() {

                @Override
                public void onLocationChanged() {
                    if (mWorker != null) {
                        mWorker.notifyLocationChanged();
                    }
                }
            });
            mVoiceConstructer = new VoiceConstructer(context.getResources());

            // The worker, not this method, moves the state to RUNNING and sends the result
            // message.
            mWorker.start();

        }

    }

    @Override
    void finish() {
        synchronized (this) {
            // finish only acts on a RUNNING subsystem; in any other state it logs and returns
            // without touching the worker.
            if (NaviSubsystemState.RUNNING != mSubsystemState) {
                LogUtil.log(4, "Error subsystem state:" + mSubsystemState);
                return;
            }
            mSubsystemState = NaviSubsystemState.FINISHING;
        }

        // Interrupts the worker and blocks until it exits, so no tick runs after this point.
        mWorker.stopAndWaitForTerminate();
        // Drops the parking lookup reference; a lookup thread that is still running keeps going,
        // but its result is no longer read.
        mParkingApiExecuter = null;
        synchronized (this) {
            mSubsystemState = NaviSubsystemState.FINISHED;
        }
    }

    @Override
    public synchronized NaviSubsystemState getSubsystemState() {
        return mSubsystemState;
    }

    /**
     * Starts guidance along the current route and returns true only when the native stop flag
     * reads false after the start call. The state goes FREE → STARTING → RUNNING, or back to FREE
     * if the start did not take. A missing route, a state other than FREE, or car move status 2
     * makes it return false with no state change.
     */
    public boolean startGuide() {
        boolean retval = false;

        if (!RoutePlanning.getInstance().hasCurrentRoute()) {
            LogUtil.log(4, "Current route does not exist.");
        } else {
            synchronized (this) {
                if (GuideState.FREE != mGuideState) {
                    LOG.w("startGuide : Illegal guide state: " + mGuideState);
                    return retval;
                } else if (ApiSet.GC_DM_GetCarMoveStatus() == 2) {
                    LOG.w("startGuide : already arrived.");
                    return retval;
                }
                // Each of start, stop, pause and resume requires its own source state, so STARTING
                // set under the lock turns the others away while the native call runs outside the
                // lock.
                mGuideState = GuideState.STARTING;
                LOG.d("startGuide : FREE -> STARTING");
            }

            ApiSet.GC_Guide_StartGuide();

            // The native stop flag is the postcondition: false means guidance is active.
            boolean result = ApiSet.GC_Guide_IsGuideStop();
            boolean hasStateContradiction = false;
            synchronized (this) {
                if (!result) {
                    mGuideState = GuideState.RUNNING;
                    // Progress, arrival and parking reroute bookkeeping restart from zero. The
                    // planning callbacks save the reroute fields around this call and restore them
                    // afterwards.
                    mGuidePlaceProgressIdx = 0;
                    mIsArrived = false;
                    mNextReroutePlaceIndex = 0;
                    mNextRerouteStartTime = 0;
                    LOG.d("startGuide : STARTING -> RUNNING");
                } else {
                    mGuideState = GuideState.FREE;
                    hasStateContradiction = true;
                    LOG.d("startGuide : STARTING -> FREE");
                }
            }

            if (hasStateContradiction) {
                LogUtil.log(4, "Could not start guide.");
            } else {
                GuideStateChangeEventAdapter.publishGuideStateChanged(GuideStateChangeEvent.STARTED);

                // Wakes the worker so the first tick runs now instead of at the next location
                // change.
                if (mWorker != null) {
                    mWorker.notifyLocationChanged();
                }
                
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Stops running or paused guidance. The state becomes STOPPING and the native stop runs; the
     * native stop flag then decides between FREE (publishes STOPPED and returns true) and rolling
     * back to the saved RUNNING or PAUSED state (returns false).
     */
    public boolean stopGuide() {
    	boolean retval = false;

        GuideState savedGuideState;
        synchronized (this) {
            savedGuideState = mGuideState;
            if (GuideState.RUNNING != mGuideState && GuideState.PAUSED != mGuideState) {
                LOG.w("stopGuide : Illegal guide state: " + mGuideState);
                return retval;
            }
            LOG.d("stopGuide : " + mGuideState + " -> STOPPING");
            mGuideState = GuideState.STOPPING;
        }

    	// A pending one-shot replan is discarded on every stop attempt that passes the state
    	// check, even one that ends in a rollback.
    	mIsReplan = false;
    	
        ApiSet.GC_Guide_StopGuide();
        
        boolean result = ApiSet.GC_Guide_IsGuideStop();

        // With no lookup kept, the next parking reroute attempt starts a fresh query.
        mParkingApiExecuter = null;

        boolean hasStateContradiction = false;
        synchronized (this) {
            if (result) {
                LOG.d("stopGuide : " + mGuideState + " -> FREE");
                mGuideState = GuideState.FREE;
            } else {
                mGuideState = savedGuideState;
                hasStateContradiction = true;
            }
        }

        if (hasStateContradiction) {
            LogUtil.log(4, "Could not stop guide.");
        } else {
            GuideStateChangeEventAdapter.publishGuideStateChanged(GuideStateChangeEvent.STOPPED);
            retval = true;
        }
        return retval;
    }
    
    /**
     * Stops guidance, but first waits up to GUIDE_STOP_MUTEX_LOCKOUT_TIMER ms for a replan in
     * progress to finish. During the wait mWaitStop is set, so the replan callback publishes its
     * end event without restarting guidance; the listener's onEnd then wakes this thread and
     * stopGuide runs. With no replan in progress, it calls stopGuide at once.
     */
    public void waitToStopGuide() {
        final Object mutex = new Object();
        GuideReplanEventListener l = null;

        // This thread holds the mutex from the busy check until wait releases it, so onEnd cannot
        // notify before this thread is waiting.
        synchronized (mutex) {
            if (isReplanBusy()) {
                l = new GuideReplanEventListener() {
                    
                    @Override
                    public void onEnd() {
                        synchronized (mutex) {
                            mutex.notify();
                        }
                    }
                    
                    @Override
                    public void onBegin() {
                    }
                };
                
                addReplanListener(l);
    
                try
                {
                    mWaitStop = true;
                    // Returns on the notify from onEnd or when the time limit ends, whichever
                    // comes first.
                    mutex.wait(GUIDE_STOP_MUTEX_LOCKOUT_TIMER);
                    mWaitStop = false;
                } catch(InterruptedException e)
                {
                    Log.e("Guidance", e.getLocalizedMessage());
                }
            }
            stopGuide();
        }
        // Removed outside mutex: the broker holds its handler lock while onEnd waits for mutex.
        if (l != null) {
            removeReplanListener(l);
        }
    }
    
    /**
     * Pauses running guidance through PAUSING; the native pause flag then confirms PAUSED or
     * restores RUNNING. It returns true and publishes PAUSED only on success.
     */
    public boolean pauseGuide() {
        boolean retval = false;

        GuideState savedGuideState;
        synchronized (this) {
            savedGuideState = mGuideState;
            if (GuideState.RUNNING != mGuideState) {
                LOG.w("pauseGuide : Illegal guide state: " + mGuideState);
                return retval;
            }
            LOG.d("pauseGuide : " + mGuideState + " -> PAUSING");
            mGuideState = GuideState.PAUSING;
        }

        ApiSet.GC_Guide_PauseGuide();
        // True from the native pause query means the pause took effect.
        boolean postCondition = ApiSet.GC_Guide_IsGuidePause();

        boolean hasStateContradiction = false;
        synchronized (this) {
            if (postCondition) {
                LOG.d("pauseGuide : " + mGuideState + " -> PAUSED");
                mGuideState = GuideState.PAUSED;
            } else {
                mGuideState = savedGuideState;
                hasStateContradiction = true;
            }
        }

        if (hasStateContradiction) {
            LogUtil.log(4, "Could not pause guide.");
        } else {
            GuideStateChangeEventAdapter.publishGuideStateChanged(GuideStateChangeEvent.PAUSED);
            retval = true;
        }
        return retval;
    }

    /**
     * Mirrors pauseGuide: PAUSED → RESUMING, and the native pause flag must read false afterwards
     * for the state to become RUNNING; otherwise the state returns to PAUSED.
     */
    public boolean resumeGuide() {
        boolean retval = false;

        GuideState savedGuideState;
        synchronized (this) {
            savedGuideState = mGuideState;
            if (GuideState.PAUSED != mGuideState) {
                LOG.w("resumeGuide : Illegal guide state: " + mGuideState);
                return retval;
            }
            LOG.d("resumeGuide : " + mGuideState + " -> RESUMING");
            mGuideState = GuideState.RESUMING;
        }

        ApiSet.GC_Guide_ResumeGuide();
        boolean postCondition = ApiSet.GC_Guide_IsGuidePause();

        boolean hasStateContradiction = false;
        synchronized (this) {
            if (!postCondition) {
                LOG.d("resumeGuide : " + mGuideState + " -> RUNNING");
                mGuideState = GuideState.RUNNING;
            } else {
                mGuideState = savedGuideState;
                hasStateContradiction = true;
            }
        }

        if (hasStateContradiction) {
            LogUtil.log(4, "Could not resume guide.");
        } else {
            GuideStateChangeEventAdapter.publishGuideStateChanged(GuideStateChangeEvent.RESUMED);
            retval = true;
        }
        return retval;
    }

    public synchronized GuideState getGuideState() {
        return mGuideState;
    }

    /**
     * PAUSING and RESUMING count as guiding, but STARTING and STOPPING do not; the four matching
     * cases fall through to the single assignment.
     */
    public synchronized boolean isGuiding() {
        boolean retval = false;
        switch (mGuideState) {
        case RUNNING:
        case PAUSING:
        case PAUSED:
        case RESUMING:
            retval = true;
        default:
            break;
        }
        return retval;
    }

    public synchronized boolean isGuidePaused() {
        return GuideState.PAUSED == mGuideState;
    }

    /**
     * Taken from the native car move status, which this code treats as arrival when it equals 2.
     * It does not read mIsArrived.
     */
    public boolean isArrived() {
        return ApiSet.GC_DM_GetCarMoveStatus() == 2;
    }

    /**
     * Returns -1 instead of the native GC_Guide_GetGuideDataVol value while arrived, replanning or
     * not guiding.
     */
    public synchronized int getGuidePointInfoPossibleVol(int no) {
        return (isArrived() || isReplanBusy() || !isGuiding()) ? -1 : ApiSet.GC_Guide_GetGuideDataVol(no);
    }

    /**
     * Fetches the detail record for guide point no. Running guidance is paused first and is not
     * resumed here. It returns null when arrived, replanning or not guiding, in PAUSING or
     * RESUMING (pauseGuide needs RUNNING), when the pause fails, or when the native read returns
     * non-zero.
     */
    public synchronized SMGUIDEDATA getGuidePointInfo(int no) {
        SMGUIDEDATA retval = null;
        if (isArrived() || isReplanBusy() || !isGuiding()) {
            return retval;
        } else if (GuideState.PAUSED == mGuideState) {
            // 既に一時停止している
        } else if (pauseGuide()) {
            // 停止に成功
        } else {
            // 停止に失敗
            return retval;
        }
        // 詳細情報構造体の取得
        retval = new SMGUIDEDATA();
        // Zero from the native read means success; any other code yields null.
        if (0L != ApiSet.GC_Guide_GetGuideData(retval, no)) {
            retval = null;
        }
        return retval;
    }

    /**
     * Fills destObj from the latest realtime record and turn point, and invalidates it when
     * guidance is not active. A null destObj is only logged and is returned as null.
     */
    public synchronized GuidePointInfo copyGuidePointInfo(GuidePointInfo destObj) {
        if (destObj == null) {
            LogUtil.log(4, "destObj is null");
        } else {
            // The guiding check follows each copy, so when guidance is not active, invalidate is
            // the last call made on destObj.
            GuidePointInfo.copyGuidePointInfo(destObj, mRealtimeInfo);
            if (!isGuiding()) {
                destObj.invalidate();
            }

            GuidePointInfo.copyTurnPoint(destObj, mTurnPoint);
            if (!isGuiding()) {
                destObj.invalidate();
            }
        }
        return destObj;
    }

    /**
     * Pictures are offered only while guiding; otherwise the getters return null, whatever the
     * SpotGuide last decoded.
     */
    public Bitmap getSpotDirectionSignboardBackgroundBitmap() {
        return !isGuiding() ? null : mSpotDirectionSignboard.getBackgroundBitmap();
    }

    public Bitmap getSpotDirectionSignboardForegroundBitmap() {
        return !isGuiding() ? null : mSpotDirectionSignboard.getForegroundBitmap();
    }

    public Bitmap getSpot3dIntersectionLandscapeBitmap() {
        return !isGuiding() ? null : mSpot3dIntersection.getBackgroundBitmap();
    }

    public Bitmap getSpot3dIntersectionDirectionBitmap() {
        return !isGuiding() ? null : mSpot3dIntersection.getForegroundBitmap();
    }

    /**
     * Returns the cached bitmap only while guiding and only if the last tick found a dynamic
     * graphic. The same bitmap object is reused across ticks of equal size, so its pixels change
     * in place.
     */
    public synchronized Bitmap getIntersectionDetailBitmap() {
        return isGuiding() && mHasDynamicGraphic ? mIntersectionDetailBitmap : null;
    }

    public int getIntersectionDetailBitmapWidth() {
        return mIntersectionDetailBitmapWidth;
    }

    public int getIntersectionDetailBitmapHeight() {
        return mIntersectionDetailBitmapHeight;
    }

    /**
     * Non-positive sizes are ignored with a log. A valid size applies from the next tick, when the
     * buffer and bitmap are rebuilt; for example, 480 × 320 gives a 307200-byte buffer.
     */
    public void setIntersectionDetailBitmapSize(int width, int height) {
        if (width <= 0) {
            LogUtil.log(4, "width less or equal 0.");
        } else if (height <= 0) {
            LogUtil.log(4, "height less or equal 0.");
        } else {
            mIntersectionDetailBitmapWidth = width;
            mIntersectionDetailBitmapHeight = height;
        }
    }

    /**
     * Reads the in-memory switch; nothing is saved until GuidancePersistentState.commit is called.
     */
    public boolean isEnableAutoReplan() {
        return mPersistent.isAutoReplan();
    }

    public void setEnableAutoReplan(boolean isEnableAutoReplan) {
        mPersistent.setAutoReplan(isEnableAutoReplan);
    }

    /**
     * Asks the native location module only while guiding; otherwise returns false.
     */
    public boolean isNeedReplan() {
        return !isGuiding() ? false : ApiSet.GC_LOC_IsNeedReplan();
    }

    public boolean isReplanBusy() {
        return mReplanBusy.get();
    }

    /**
     * Returns a copy, so callers cannot change the conditions the next replan will use.
     */
    public RoutePlanConds getReplanConds() {
        return new RoutePlanConds(mReplanConds);
    }

    /**
     * Stores a copy, which takes effect at the next replan or parking reroute.
     */
    public void setReplanConds(RoutePlanConds conds) {
        mReplanConds = new RoutePlanConds(conds);
    }

    /**
     * Requests a replan on a coming tick regardless of the auto-replan setting. While the tick's
     * guards block it, the flag stays set and the request is retried on later ticks.
     */
    public void setOnetimeReplan() {
        mIsReplan = true;
        // Wakes the worker so the request does not wait for a location change. This call blocks
        // while a tick is in progress, because the worker holds the signal lock until it waits.
        mWorker.notifyLocationChanged();
    }

    /**
     * This and the other listener methods below only forward to the static event adapters.
     */
    public void addGuideStateChangeListener(GuideStateChangeEventListener guideStateChangeEventListener) {
        GuideStateChangeEventAdapter.addEventListener(guideStateChangeEventListener);
    }

    public void removeGuideStateChangeListener(GuideStateChangeEventListener guideStateChangeEventListener) {
        GuideStateChangeEventAdapter.removeEventListener(guideStateChangeEventListener);
    }

    public void addGuideInfoUpdateListener(GuideInfoUpdateEventListener guideInfoUpdateEventListener) {
        GuideInfoUpdateEventAdapter.addEventListener(guideInfoUpdateEventListener);
    }

    public void removeGuideInfoUpdateListener(GuideInfoUpdateEventListener guideInfoUpdateEventListener) {
        GuideInfoUpdateEventAdapter.removeEventListener(guideInfoUpdateEventListener);
    }

    public void addArrivalListener(ArrivalEventListener arrivalEventListener) {
        ArrivalEventAdapter.addEventListener(arrivalEventListener);
    }

    public void removeArrivalListener(ArrivalEventListener arrivalEventListener) {
        ArrivalEventAdapter.removeEventListener(arrivalEventListener);
    }

    public void addGoalAroundArrivalListener(GoalArrivalEventListener goalArriveEventListener) {
        GoalArrivalEventAdapter.addEventListener(goalArriveEventListener);
    }

    public void removeGoalAroundArrivalListener(GoalArrivalEventListener goalArriveEventListener) {
        GoalArrivalEventAdapter.removeEventListener(goalArriveEventListener);
    }

    public void addReplanListener(GuideReplanEventListener guideReplanEventListener) {
        GuideReplanEventAdapter.addEventListener(guideReplanEventListener);
    }

    public void removeReplanListener(GuideReplanEventListener guideReplanEventListener) {
        GuideReplanEventAdapter.removeEventListener(guideReplanEventListener);
    }

    /**
     * Runs one guidance tick on the worker thread, only while RUNNING and before the goal. It
     * advances the native guide, refreshes voice, pictures, turn point and realtime data, plays
     * pending voice, and publishes info and arrival events. It then tries a parking reroute and,
     * if none was started, a replan. The whole tick holds the instance monitor, so public methods
     * that lock the instance wait for it to end.
     */
    private synchronized void performPeriodicTask() {
        if (GuideState.RUNNING != mGuideState) {
            return;
        }
        if (mIsArrived) {
            LOG.d("arrived.");
            return;
        }
        
        synchronized (MapDisplay.getInstance().getApiMutex()) {
            // Runs before the reads below, so they pick up data from this tick's guidance step.
            ApiSet.GC_Guide_RunGuide();
        }

        readVoiceString();
        
        readDynamicGraphic();
        
        readSpotPictures();

        readTurnPoint();
        // Each read is copied into the published snapshot right away, so the two stay in step.
        GuidePointInfo.copyTurnPoint(mGuidePointInfo, mTurnPoint);

        readRealtimeInfo();
        GuidePointInfo.copyGuidePointInfo(mGuidePointInfo, mRealtimeInfo);

        // アナウンスするべきVoiceがある
        if (mVoiceSize > 0) {
            // mVoiceSize is zero when the converted text is empty, so silent ticks play nothing.
            LOG.d("playGuideVoice.");
            VoiceAudioTrack.getInstance().playGuideVoice(mVoicePriority, mVoiceStringBuilder.toString(), mVoiceSize);
        }

        // Skips publishing while an update event is still pending in the broker, so a slow
        // listener gets one event instead of a backlog.
        if (!EventBroker.getInstance().hasEvent(NaviEventId.GUIDE_INFO_UPDATED.ordinal())) {
            GuideInfoUpdateEventAdapter.publishGuideInfoUpdated();
        }

        // Publishes one arrival per waypoint passed since the last tick. For example, an index of
        // 0 with iBypass 3 publishes 1 and 2 and leaves the index at 2; with iBypass 1 or less,
        // nothing is published.
        for (int idx = mGuidePlaceProgressIdx; idx < mRealtimeInfo.iBypass - 1; ++idx) {
            mGuidePlaceProgressIdx = idx + 1;
            // 一回の周期処理の中でも複数ポイント進む可能性を考慮して
            ArrivalEventAdapter.publishArrived(mGuidePlaceProgressIdx);
        }
        // At the goal, the index moves one past the last waypoint, the final arrival and goal
        // events go out, and mIsArrived stops further ticks until startGuide.
        if (ApiSet.GC_DM_GetCarMoveStatus() == 2) {
            ++mGuidePlaceProgressIdx;
            ArrivalEventAdapter.publishArrived(mGuidePlaceProgressIdx);
            mIsArrived = true;
            EventBroker.getInstance().publishEmptyEvent(NaviEventId.GUIDE_GOAL_ARRIVED.ordinal());
            return;
        }

        // 推奨区間内でPOIが更新された場合、経由地を更新する
        if (rerouteForPromotedPoi())
        {
            // A parking reroute was issued this tick, so the ordinary replan check waits for a
            // later tick.
            return;
        }

        // 必要時に実行
        if (mIsReplan || (mPersistent.isAutoReplan() && ApiSet.GC_LOC_IsNeedReplan())) {
            // Skipped while another replan runs, no route exists, planning is busy or a simulation
            // runs; mIsReplan stays set, so a one-shot request is retried.
            if (mReplanBusy.get() || !ApiSet.GC_DM_IsExistRoute() || ApiSet.GC_RP_IsPlanning()
                    || ApiSet.GC_Simulation_IsInSimu()) {
                return;
            }
            // Set before stopGuide, so isReplanBusy reports the replan through the whole gap while
            // guidance is stopped.
            mReplanBusy.set(true);

            // Guidance stays stopped while the route is replaced; the completion callback starts
            // it again.
            stopGuide();
            mIsReplan = false;
            GuideReplanEventAdapter.publishGuideReplanBegin();

            ReplanRouteCommand replanCommand = new ReplanRouteCommand(mReplanConds);

            RoutePlanning.getInstance().request(replanCommand, new RoutePlanning.WorkerEventListener() {

                @Override
                public void onFinished() {
                	// While waitToStopGuide waits, guidance stays stopped. Otherwise it restarts,
                	// and the saved reroute index and time are put back, because startGuide resets
                	// them to zero.
                	if (!mWaitStop) {
	                    long rerouteStartTime = mNextRerouteStartTime;
	                    int reroutePlaceIndex = mNextReroutePlaceIndex;
	
	                    startGuide();
	                    mNextReroutePlaceIndex = reroutePlaceIndex;
	                    mNextRerouteStartTime = rerouteStartTime;
                	}
                    GuideReplanEventAdapter.publishGuideReplanEnd();
                    MapDisplay.invalidateAllMaps();
                    // Cleared last, after the end event and map refresh, which lets the next tick
                    // start another replan.
                    mReplanBusy.set(false);
                }
            });
            return;
        }
        // Reached only when no replan was requested or needed.
        LogUtil.log(1, "mPersistent:" + mPersistent);
    }

    /**
     * Plan-list index of the waypoint the parking reroute targets; mNextRerouteStartTime is the
     * Unix time in seconds before which no attempt is made.
     */
    private int mNextReroutePlaceIndex = 0;
    private long mNextRerouteStartTime = 0;

    /**
     * Tries to move the next waypoint marked for rerouting (reroute type 1, not yet passed) to a
     * parking lot found by a background lookup, then replans. It returns true only when a plan
     * request was issued. The work spans several ticks: one tick starts the lookup thread, a later
     * tick reads the finished result, and mNextRerouteStartTime spaces out attempts by the
     * parameters' update interval.
     */
    private boolean rerouteForPromotedPoi() {
        boolean handled = false;
        if (mReplanBusy.get() || !ApiSet.GC_DM_IsExistRoute() || ApiSet.GC_RP_IsPlanning()
                || ApiSet.GC_Simulation_IsInSimu()) {
            return handled;
        }
        // The lookup thread is still running; its result is read on a tick after it finishes.
        if (mParkingApiExecuter != null && mParkingApiExecuter.isAlive()) {
            return handled;
        }

        // Unix time in seconds, the unit of mNextRerouteStartTime.
        long currentUnixTime = System.currentTimeMillis() / 1000;
        List<SMRPPOINT> pointList = RoutePlanning.getInstance().getJnPlanPlaceList();
        final int lastPassedPlaceIndex;
        {
            boolean notReroutedPlaceExists = false;
            int lastPassedPlaceIndexLocal = 0;
            // Starts at index 1 because index 0 is later replaced by the car position. The loop
            // stops at the first unpassed type-1 point; passed points before it raise
            // lastPassedPlaceIndexLocal.
            for (int searchIndex = 1; searchIndex < pointList.size(); ++searchIndex) {
                SMRPPOINT point = pointList.get(searchIndex);
                if (!point.isPassed() && point.getReRouteType() == 1) {
                    notReroutedPlaceExists = true;
                    // A new target clears the wait time so it is tried at once; the same target
                    // keeps its wait.
                    if (mNextReroutePlaceIndex != searchIndex) {
                        mNextReroutePlaceIndex = searchIndex;
                        mNextRerouteStartTime = 0L;
                    }
                    break;
                } else if (point.isPassed()) {
                    lastPassedPlaceIndexLocal = searchIndex;
                }
            }
            if (!notReroutedPlaceExists) {
                return handled;
            }
            lastPassedPlaceIndex = lastPassedPlaceIndexLocal;
        }

        // Throttles attempts on the current target until its start time has passed.
        if (mNextRerouteStartTime > currentUnixTime) {
            return handled;
        }

        final SMRPPOINT nextPoint = pointList.get(mNextReroutePlaceIndex);

        final ParkingParameters parkingParameters = ParkingParameters.getNewParkingPrameters();
        if (parkingParameters == null) {
            LogUtil.log(1, "ParkingParameters is null.");
            return handled;
        }

        do {
            SMCARSTATE s = new SMCARSTATE();
            if (0L != ApiSet.GC_DM_GetCarState(s)) {
                break;
            }

            GeoPoint myPoint = new GeoPoint(s.crdPosition.lLatitude, s.crdPosition.lLongitude);
            GeoPoint destPoint = new GeoPoint(nextPoint.crdPlaceCoor.lLatitude, nextPoint.crdPlaceCoor.lLongitude);
            // Reroutes only when the target lies within the parameters' minimum and maximum
            // distance, in metres as getDistance computes them.
            int distance = getDistance(destPoint, myPoint);
            if (distance > parkingParameters.getRerouteMaxDistance()
                    || distance < parkingParameters.getRerouteMinDistance()) {
                break;
            }

            final List<PlanPlace> planPlaceList = PlanPlace.newPlanPlaceList(pointList);
            // With no lookup kept, or one made for a different plan list, a new lookup starts and
            // this tick ends without a reroute.
            if (mParkingApiExecuter == null
                    || !mParkingApiExecuter.hasEqualPlanList(planPlaceList)) {
                mParkingApiExecuter = new ParkingInfoApiExecuter(planPlaceList, parkingParameters);
                mParkingApiExecuter.start();
                break;
            }
            List<ParkingInfo> parkingInfoList = mParkingApiExecuter.getParkingInfoList();
            final int parkingApiResult = mParkingApiExecuter.getParkingApiResult();
            // Each lookup result is used once; the next attempt starts a fresh lookup.
            mParkingApiExecuter = null;

            // The next attempt waits updateInterval seconds from now, whatever the outcome below;
            // for example, now 1000 with an interval of 300 gives 1300.
            final long rerouteStartTime = currentUnixTime + parkingParameters.getUpdateInterval();
            mNextRerouteStartTime = rerouteStartTime;

            // A non-zero result (-4 when the lookup thread threw) or an empty list means no
            // reroute.
            if (parkingApiResult != 0 || parkingInfoList == null || parkingInfoList.size() < 1) {
                break;
            }

            // Sorts by ParkingInfo's natural order and takes the first entry as the candidate.
            Collections.sort(parkingInfoList);
            ParkingInfo selectedParkingInfo = parkingInfoList.get(0);
            // No reroute when the candidate is already the target or its update time is not valid.
            if (isSameParking(selectedParkingInfo, nextPoint)
                    || !selectedParkingInfo.isUpdateTimeValid()) {
                break;
            }

            // When the target is already a type-5 place and that same lot is listed with no
            // reroute required and a valid update time, the current lot is kept and no reroute
            // happens.
            do {
                if (nextPoint.getmPlaceType() != 5) {
                    break;
                }

                for (ParkingInfo parkingInfo : parkingInfoList) {
                    if (!isSameParking(parkingInfo, nextPoint)) {
                        continue;
                    }
                    if (parkingInfo.isRequireReroute()
                            || !parkingInfo.isUpdateTimeValid()) {
                        break;
                    }
                    return handled;
                }
            } while (false);

            // From here on the reroute is committed: the busy flag, the guidance stop and the
            // begin event all come before the plan list is edited.
            mReplanBusy.set(true);

            stopGuide();
            mIsReplan = false;
            GuideReplanEventAdapter.publishGuideReplanBegin();

            // The target waypoint takes the candidate's entrance point, its name and type 5.
            planPlaceList.get(mNextReroutePlaceIndex).setPoint(
                    GeoPoint.buildInWgs84Degree(selectedParkingInfo.dEntranceLat, selectedParkingInfo.dEntranceLon));
            planPlaceList.get(mNextReroutePlaceIndex).setName(selectedParkingInfo.strParkingName);
            planPlaceList.get(mNextReroutePlaceIndex).setPlaceType(5);

            // The new route starts at the car position.
            planPlaceList.get(0).setPoint(myPoint);
            if (lastPassedPlaceIndex >= planPlaceList.size()) {
                LogUtil.log(4, "Illegal value lastPassedPlaceIndex:"
                        + lastPassedPlaceIndex + " >= planPlaceList.size():" + planPlaceList.size());
                return handled;
            }
            // Removes the passed waypoints after the start and shifts the target index down by the
            // same count. For example, [start, P1 passed, P2 passed, target] with index 3 and
            // lastPassed 2 becomes [car, target] with index 1.
            for (int i = 0; i < lastPassedPlaceIndex; ++i) {
                planPlaceList.remove(1);
            }
            mNextReroutePlaceIndex -= lastPassedPlaceIndex;

            PlanCommand planCommand = new PlanCommand(planPlaceList, mReplanConds);
            // Captured for the callback because startGuide resets mNextReroutePlaceIndex to zero.
            final int reroutePlaceIndex = mNextReroutePlaceIndex;
            RoutePlanning.getInstance().request(planCommand, new RoutePlanning.WorkerEventListener() {

                @Override
                public void onFinished() {
                	// As in the replan callback, guidance restarts only when waitToStopGuide is
                	// not waiting. Route icons are then set from the edited plan list and
                	// updateAllUdi runs.
                	if (!mWaitStop) {
	                    startGuide();
	                    mNextReroutePlaceIndex = reroutePlaceIndex;
	                    mNextRerouteStartTime = rerouteStartTime;
                	}
                    MapDesignManager.getInstance().setRouteIcon(PlanPlace.newSmplaceList(planPlaceList));
                    MapDesignManager.getInstance().updateAllUdi();
                    GuideReplanEventAdapter.publishGuideReplanEnd();
                    MapDisplay.invalidateAllMaps();
                    mReplanBusy.set(false);
                }
            });
            handled = true;
        } while (false);

        return handled;
    }

    /**
     * Parking lookup thread, kept while it runs or until its result is read; null otherwise.
     */
    private ParkingInfoApiExecuter mParkingApiExecuter = null;

    /**
     * Thread that runs one parking lookup; rerouteForPromotedPoi reads its result only after
     * isAlive reports that it has finished.
     */
    class ParkingInfoApiExecuter extends Thread {
        private List<ParkingInfo> parkingInfoList;
        private int parkingApiResult;
        private List<PlanPlace> planPlaceList;
        private ParkingParameters parkingParameters;

        ParkingInfoApiExecuter(List<PlanPlace> planPlaceList, ParkingParameters parkingParameters) {
            this.planPlaceList = planPlaceList;
            this.parkingParameters = parkingParameters;
            this.parkingInfoList = new ArrayList<ParkingInfo>();
        }

        public List<ParkingInfo> getParkingInfoList() {
            return parkingInfoList;
        }

        public int getParkingApiResult() {
            return parkingApiResult;
        }

        /**
         * Compares sizes, then each element by equals in order; a null list never matches.
         */
        boolean hasEqualPlanList(List<PlanPlace> planPlaceList) {
            if (planPlaceList == null || this.planPlaceList.size() != planPlaceList.size()) {
                return false;
            }
            for (int i = 0; i < this.planPlaceList.size(); ++i) {
                if (!this.planPlaceList.get(i).equals(planPlaceList.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void run() {
            try {
                // Fills parkingInfoList in place and keeps the returned code; any exception turns
                // into -4.
                this.parkingApiResult = ParkingInfo.getParkingInfoList(parkingInfoList, parkingParameters);
            } catch (Exception e) {
                LogUtil.log(4, e.toString());
                this.parkingApiResult = -4;
            }
        }
    }

    /**
     * Treats a lot as the same when the names match and the entrance, converted to native
     * coordinates, equals the waypoint coordinate exactly; a null name never matches.
     */
    private static boolean isSameParking(ParkingInfo parkingInfo, SMRPPOINT nextPoint) {
        SMGEOCOORD parkingPoint = GeoPoint
                .buildInWgs84Degree(parkingInfo.dEntranceLat, parkingInfo.dEntranceLon).newGeoCoord();
        return parkingInfo.strParkingName != null
                && parkingInfo.strParkingName.equals(nextPoint.getName())
                && parkingPoint.lLatitude == nextPoint.getCoor().lLatitude
                && parkingPoint.lLongitude == nextPoint.getCoor().lLongitude;
    }

    /**
     * Builds this tick's announcement text and priority under the API mutex. A non-zero TTS result
     * is only logged: whatever convertVoiceId returns is still appended, and its length sets
     * mVoiceSize.
     */
    private void readVoiceString() {
        synchronized (MapDisplay.getInstance().getApiMutex()) {
            mVoicePriority = ApiSet.GC_Guide_GetGuideVoicePRI();
            mVoiceStringBuilder = new StringBuilder();
            
            SMGUIDETTS tts = new SMGUIDETTS();
            int result = ApiSet.GC_Guide_GetVoiceTTS(tts);
            mVoiceStringBuilder.append(mVoiceConstructer.convertVoiceId(tts));
            if (result != 0) {
                LOG.d("readVoiceString : failed.");
            }
            mVoiceSize = mVoiceStringBuilder.length();
        }
    }

    /**
     * The adapters defined above take the API mutex for their native reads, so this method does
     * not take it itself.
     */
    private void readSpotPictures() {
        mSpot3dIntersection.getDecode();
        mSpotDirectionSignboard.getDecode();
    }

    private void readDynamicGraphic() {
        synchronized (MapDisplay.getInstance().getApiMutex()) {
            // The non-short-circuit & makes both native queries run on every tick; the graphic
            // counts only when both return true.
            boolean isExist = ApiSet.GC_Guide_IsDynamicGraph() & ApiSet.GC_Guide_IsValidGuideElement();
            if (!isExist) {
                // Dropping the bitmap means the next graphic that appears allocates a new one.
                mIntersectionDetailBitmap = null;
                if (mHasDynamicGraphic) {
                    mHasDynamicGraphic = false;
                }
            } else {
                mHasDynamicGraphic = true;
                if (mIntersectionDetailBuffer == null) {
                    // RGB_565 uses two bytes per pixel, so the default 360 × 360 needs 259200
                    // bytes.
                    mIntersectionDetailBuffer = new byte[mIntersectionDetailBitmapWidth * mIntersectionDetailBitmapHeight * 2];
                } else if (mIntersectionDetailBuffer.length != mIntersectionDetailBitmapWidth * mIntersectionDetailBitmapHeight * 2) {
                    mIntersectionDetailBuffer = new byte[mIntersectionDetailBitmapWidth * mIntersectionDetailBitmapHeight * 2];
                }

                // On a failed read the old bitmap is kept, but clearing mHasDynamicGraphic hides
                // it.
                if (ApiSet.GC_Guide_GetDynamicGraphicBitmap(mIntersectionDetailBuffer)) {
                    if (mIntersectionDetailBitmap == null) {
                        mIntersectionDetailBitmap = Bitmap.createBitmap(mIntersectionDetailBitmapWidth,
                                mIntersectionDetailBitmapHeight, Bitmap.Config.RGB_565);
                    } else if (mIntersectionDetailBitmap.getWidth() != mIntersectionDetailBitmapWidth
                            || mIntersectionDetailBitmap.getHeight() != mIntersectionDetailBitmapHeight) {
                        mIntersectionDetailBitmap = Bitmap.createBitmap(mIntersectionDetailBitmapWidth,
                                mIntersectionDetailBitmapHeight, Bitmap.Config.RGB_565);
                    }
                    // Wraps the buffer at position 0; copyPixelsFromBuffer reads width × height ×
                    // 2 bytes, which is exactly the buffer length.
                    ByteBuffer buffer = ByteBuffer.wrap(mIntersectionDetailBuffer);
                    mIntersectionDetailBitmap.copyPixelsFromBuffer(buffer);
                } else {
                    mHasDynamicGraphic = false;
                }
            }
        }
    }

    private void readRealtimeInfo() {
        // Cleared outside the mutex, then refilled by the native call on each tick.
        mRealtimeInfo.Clear();
        synchronized (MapDisplay.getInstance().getApiMutex()) {
            ApiSet.GC_Guide_GetRealTimeInfo(mRealtimeInfo);
        }
    }

    private void readTurnPoint() {
        synchronized (MapDisplay.getInstance().getApiMutex()) {
            ApiSet.GC_Guide_GetTurnPoint(mTurnPoint);
        }
    }

    /**
     * 結果メッセージを返す
     */
    private void sendResultMsg(int state) {
        // 結果メッセージパラメータ
        Bundle bundle = new Bundle();

        // サブシステム名
        bundle.putString("name", NAME);

        // 結果メッセージ
        Message msg = Message.obtain(null, state);
        // The message code carries the event id and the bundle names this subsystem, so a listener
        // can tell which subsystem answered.
        msg.setData(bundle);

        // イベント通知
        EventBroker.getInstance().publishEvent(msg);
    }

    /**
     * Runs callback once on the worker thread, ahead of the next tick; see
     * WorkerThread.postNonqueued.
     */
    public void postNonqueued(final Runnable callback) {
        mWorker.postNonqueued(callback);
    }

    /**
     * Guide states with fixed integer codes 0 to 7; valueOf(int) maps a code back to its state.
     */
    public enum GuideState {
        INITIAL {
            @Override
            public int toInteger() {
                return 0;
            }
        },
        FREE {
            @Override
            public int toInteger() {
                return 1;
            }
        },
        STARTING {
            @Override
            public int toInteger() {
                return 2;
            }
        },
        RUNNING {
            @Override
            public int toInteger() {
                return 3;
            }
        },
        PAUSING {
            @Override
            public int toInteger() {
                return 4;
            }
        },
        PAUSED {
            @Override
            public int toInteger() {
                return 5;
            }
        },
        RESUMING {
            @Override
            public int toInteger() {
                return 6;
            }
        },
        STOPPING {
            @Override
            public int toInteger() {
                return 7;
            }
        };

        /**
         * Built once from toInteger of every constant, so the codes must stay unique or a later
         * constant replaces an earlier one.
         */
        private static final SparseArray<GuideState> mHash = initHash();

        private static final SparseArray<GuideState> initHash() {
            SparseArray<GuideState> hash = new SparseArray<Guidance.GuideState>();
            for (GuideState elm : values()) {
                hash.put(elm.toInteger(), elm);
            }
            return hash;
        }

        /**
         * Returns null and logs for a code that has no state; for example, valueOf(3) is RUNNING
         * and valueOf(8) is null.
         */
        public static GuideState valueOf(int value) {
            GuideState result = mHash.get(value);
            if (result == null) {
                LogUtil.log(4, "value is invalid.");
            }
            return result;
        }

        abstract public int toInteger();
    }

    /**
     * Auto-replan setting that can be parcelled and stored in SharedPreferences. mHasAutoReplan
     * records whether the value was set or loaded, and commit writes the value only then.
     */
    public static class GuidancePersistentState implements Parcelable {
        private static final String PREFERENCE_NAME = Guidance.class.getName();

        private static final String PREF_KEY_VERSION = "version";

        private static final int PREFERENCE_VERSION = 1;
        private static final String PREF_KEY_IS_AUTO_REPLAN = "isAutoReplan";

        public static final Parcelable.Creator<GuidancePersistentState> CREATOR = new Parcelable.Creator<GuidancePersistentState>() {

            @Override
            public GuidancePersistentState createFromParcel(Parcel source) {
                return new GuidancePersistentState(source);
            }

            @Override
            public GuidancePersistentState[] newArray(int size) {
                return new GuidancePersistentState[size];
            }
        };

        /**
         * Not written to a Parcel, so an unparcelled copy starts with false.
         */
        private boolean mHasAutoReplan = false;
        /**
         * Enabled by default when nothing has been set or stored.
         */
        private boolean mIsAutoReplan = true;

        GuidancePersistentState() {
        }

        public GuidancePersistentState(Parcel source) {
            mIsAutoReplan = source.readInt() != 0;
        }

        public boolean hasAutoReplan() {
            return mHasAutoReplan;
        }
        
        /**
         * Only clears the marker: commit then leaves the stored key as it is and does not delete
         * it.
         */
        public void removeAutoReplan() {
            mHasAutoReplan = false;
        }

        public boolean isAutoReplan() {
            return mIsAutoReplan;
        }

        public void setAutoReplan(boolean isAutoReplan) {
            this.mIsAutoReplan = isAutoReplan;
            mHasAutoReplan = true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one int, 1 or 0, which the Parcel constructor reads back.
            dest.writeInt(mIsAutoReplan ? 1 : 0);
        }

        public void commit(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // The version key is written on every commit; checkout does not read it.
            editor.putInt(PREF_KEY_VERSION, PREFERENCE_VERSION);
            if (mHasAutoReplan) {
                editor.putBoolean(PREF_KEY_IS_AUTO_REPLAN, mIsAutoReplan);
            }
            
            // A synchronous write that blocks until the preferences are saved.
            editor.commit();
        }

        public void checkout(Context context) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            // A missing key leaves the current value unchanged and the marker false.
            mHasAutoReplan = preferences.contains(PREF_KEY_IS_AUTO_REPLAN);
            if (mHasAutoReplan) {
                mIsAutoReplan = preferences.getBoolean(PREF_KEY_IS_AUTO_REPLAN, true);
            }
        }
    }

    /**
     * Event loop that holds mSignal for its whole loop and releases it only inside wait. A caller
     * that signals during a tick therefore blocks until the tick ends and the worker waits again.
     */
    private class WorkerThread extends Thread {
        public WorkerThread(String name) {
            super(name);
        }

        private final Object mSignal = new Object();
        /**
         * Single slot for postNonqueued: a newer callback replaces one not yet run. Because the
         * reference is weak, a callback held nowhere else can be collected first and is then
         * skipped.
         */
        private WeakReference<Runnable> mCallbackOnce = null;

        @Override
        public void run() {
            // Only a subsystem still STARTING moves to RUNNING with a FREE guide; in either case
            // the started message is sent.
            synchronized (Guidance.this) {
                if (NaviSubsystemState.STARTING != mSubsystemState) {
                    sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                    return;
                }
                mSubsystemState = NaviSubsystemState.RUNNING;
                mGuideState = GuideState.FREE;
            }

            // 結果メッセージを返す
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());

            synchronized (mSignal) {
                try {
                    // interrupted() also clears the flag; the loop ends on an interrupt seen here
                    // or on one thrown from wait.
                    while (!interrupted()) {
                        mSignal.wait();

                        // Taken and cleared before it runs, so each posted callback runs at most
                        // once.
                        Runnable callbackOnce = null != mCallbackOnce ? mCallbackOnce.get() : null;
                        mCallbackOnce = null;
                        if (null != callbackOnce) {
                            callbackOnce.run();
                        }

                        // Checked again so that stopAndWaitForTerminate does not wait through a
                        // full guidance tick after the callback.
                        if (interrupted()) {
                            break;
                        }
                        // A wakeup from postNonqueued runs a tick too, not only the callback.
                        performPeriodicTask();
                    }
                } catch (InterruptedException e) {
                    LOG.d("Thraed[" + getName() + "] : Interrupted. Break infinate loop.");
                }
            }
            LOG.d("Thread[" + getName() + "] : Exit normaly.");
        }

        public void notifyLocationChanged() {
            synchronized (mSignal) {
                mSignal.notify();
            }
        }

        /**
         * Interrupts and joins; if the calling thread is itself interrupted during join, the wait
         * ends early and is only logged.
         */
        public void stopAndWaitForTerminate() {
            try {
                if (isAlive()) {
                    interrupt();
                    join();
                    LOG.d("Stopped worker thread[" + getName() + "].");
                } else {
                    LOG.d("Already Stopped worker thread[" + getName() + "].");
                }
            } catch (InterruptedException e) {
                LogUtil.log(1, "InterruptedException error;" + e.getMessage());
            }
        }

        /**
         * mCallbackOnce is set before the signal lock is taken; then one notify wakes the worker.
         */
        public void postNonqueued(final Runnable callback) {
            mCallbackOnce = new WeakReference<Runnable>(callback);
            synchronized (mSignal) {
                mSignal.notify();
            }
        }
    }

    /**
     * Returns the surface distance in whole metres between two points. Each point is converted to
     * earth-centred x, y, z on an ellipsoid at height 0, the chord between them is measured, and
     * the chord is turned into an arc on a sphere of radius a. For example, two equator points 1
     * degree apart give a chord of about 111318 m and a result of 111319.
     */
    private static int getDistance(GeoPoint w1, GeoPoint w2) {
        // 2点間の直線距離(ｍ)を計算する関数

        double rad = Math.PI / 180;
        // Equatorial radius in metres and the squared eccentricity of the ellipsoid.
        double a = 6378136.0;
        double e2 = 0.00669447;

        double lati1 = GeoPoint.trans1P1024SecToDegree(w1.getLatitudeInWgs84());
        double longi1 = GeoPoint.trans1P1024SecToDegree(w1.getLongitudeInWgs84());
        double lati2 = GeoPoint.trans1P1024SecToDegree(w2.getLatitudeInWgs84());
        double longi2 = GeoPoint.trans1P1024SecToDegree(w2.getLongitudeInWgs84());

        // マイナス東経左経の補正
        if (longi1 < 0) {
            // Moves negative longitudes into the 0 to 360 range; sine and cosine give the same
            // point either way.
            longi1 += 360;
        }
        if (longi2 < 0) {
            longi2 += 360;
        }

        // ラジアンに変換
        lati1 *= rad;
        lati2 *= rad;
        longi1 *= rad;
        longi2 *= rad;

        // 標高で算出
        double h1 = 0;
        double h2 = 0;

        // ２点間の直線距離計算
        double N1 = a / Math.sqrt(1 - e2 * Math.pow(Math.sin(lati1), 2.0));
        // N1 is the prime vertical radius of curvature at lati1; with h1 at 0, the point lies on
        // the ellipsoid surface.
        double x1 = (N1 + h1) * Math.cos(lati1) * Math.cos(longi1);
        double y1 = (N1 + h1) * Math.cos(lati1) * Math.sin(longi1);
        double z1 = ((1.0 - e2) * N1 + h1) * Math.sin(lati1);

        double N2 = a / Math.sqrt(1 - e2 * Math.pow(Math.sin(lati2), 2.0));
        double x2 = (N2 + h2) * Math.cos(lati2) * Math.cos(longi2);
        double y2 = (N2 + h2) * Math.cos(lati2) * Math.sin(longi2);
        double z2 = ((1.0 - e2) * N2 + h2) * Math.sin(lati2);

        // asin(c / 2a) is half the central angle that a chord of length c spans on a sphere of
        // radius a.
        double wr = Math.asin(
                Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0)
                        + Math.pow(z1 - z2, 2.0)) / 2.0 / a);

        // 長さ換算
        double groundDistance = 2.0 * a * wr;
        // The cast truncates toward zero, so 111319.47 becomes 111319.
        return (int) groundDistance;
    }
}
