/*
 * Keeps the latest vehicle position read from the navigation core and passes changes on to
 * listeners, as one shared instance. initialize registers three private static methods with the
 * native layer by name and starts a worker thread. Each native updateLocation call wakes the
 * worker, which reads the car state into mLatest and publishes a location-changed event. The
 * subsystem state (OUT_OF_SERVICE, STARTING, RUNNING, FINISHING, FINISHED) is guarded by the
 * instance monitor, ApiSet calls are serialized on mApiMutex, and the position snapshot is guarded
 * by mLatest itself. Each initialize call ends with one NFX_SUBSYSTEM_STARTED event, which carries
 * only the subsystem name and not the outcome.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

public class NCLocator extends AbstractNaviSubsystem {
    private static final Logger LOG = Logger.getLogger(NCLocator.class);
    private static final String NAME = NCLocator.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is synchronized on the class so that concurrent first
     * calls build only one instance.
     */
    private static NCLocator mInstance = null;

    /**
     * Read and written only inside blocks synchronized on this instance or through the
     * synchronized getter.
     */
    private NaviSubsystemState mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
    private final WorkerThread mWorker;
    private final NCLocation mLatest;
    /**
     * Reused buffer that GC_DM_GetCarState fills. It is touched only in readCarState, which runs
     * on the worker thread.
     */
    private final SMCARSTATE mNaviCoreLatest;
    /**
     * Becomes true on the first readCarState and is never set back to false in this class.
     */
    private boolean mHasLocation;
    /**
     * Static lock around every ApiSet call made here (register, unregister and reading car state).
     */
    private static final Object mApiMutex = new Object();

    private NCLocator() {
        mWorker = new WorkerThread("LocatorSubsystemWorkerThread");
        mLatest = new NCLocation();
        mNaviCoreLatest = new SMCARSTATE();
        mHasLocation = false;
    }

    public synchronized static NCLocator getInstance() {
        if (mInstance == null) {
            mInstance = new NCLocator();
        }
        return mInstance;
    }

    @Override
    public String getSubsystemName() {
        return NCLocator.class.getSimpleName();
    }

    @Override
    void initialize(Context context) {
        // With no context the event is still published, but the state stays OUT_OF_SERVICE.
        if (context == null) {
            LogUtil.log(4, "context is null.");
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            return;
        }

        // Check and set under one lock, so only one caller moves OUT_OF_SERVICE to STARTING. A
        // repeated call, or one made after finish, just reports and returns.
        synchronized (this) {
            if (NaviSubsystemState.OUT_OF_SERVICE != mSubsystemState) {
                LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
                sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                return;
            }
            mSubsystemState = NaviSubsystemState.STARTING;
        }

        int ret;
        synchronized (mApiMutex) {
            // The class name goes in slash form, for example
            // "jp/co/elbelio/smsfv/aa/nfx/model/NCLocator". The three names and "()V" must stay in
            // step with the private static no-argument methods below.
            ret = ApiSet.GC_LOC_RegisterLocationUpdateCallback(
                            NCLocator.class.getCanonicalName().replace('.', '/'),
                            "updateLocation", "startUpdateLocation", "stopUpdateLocation", "()V");
        }
        // On failure the state rolls back to OUT_OF_SERVICE and the result is published here
        // without starting the worker, so a later call can retry.
        if (ret != 0) {
            synchronized (this) {
                mSubsystemState = NaviSubsystemState.OUT_OF_SERVICE;
            }

            LogUtil.log(4, "RegisterLocationUpdateCallback return:" + ret);
            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            return;
        }

        // The worker thread reports the start result
        mWorker.start();
    }

    @Override
    void finish() {
        synchronized (this) {
            // finish acts only from RUNNING. While one finish is in FINISHING, a second call logs
            // and returns.
            if (NaviSubsystemState.RUNNING != mSubsystemState) {
                LogUtil.log(4, "Illegal subsystem state. now=" + mSubsystemState);
                return;
            }
            mSubsystemState = NaviSubsystemState.FINISHING;
        }

        int ret;
        synchronized (mApiMutex) {
            ret = ApiSet.GC_LOC_UnregisterLocationUpdateCallback();
        }
        // If unregistering fails, the state goes back to RUNNING and the worker keeps running, so
        // finish can be called again.
        if (ret != 0) {
            synchronized (this) {
                mSubsystemState = NaviSubsystemState.RUNNING;
            }

            LogUtil.log(4, "UnregisterLocationUpdateCallback return:" + ret);
        } else {
            // Interrupts and joins the worker before FINISHED is set, so no car-state read is
            // still running when finish returns.
            mWorker.stopAndWaitForTerminate();

            synchronized (this) {
                mSubsystemState = NaviSubsystemState.FINISHED;
            }
        }
    }

    @Override
    public synchronized NaviSubsystemState getSubsystemState() {
        return mSubsystemState;
    }

    public boolean hasLocation() {
        return mHasLocation;
    }

    /**
     * Returns a new copy taken under the mLatest lock, so a caller never sees an update that is
     * only partly written.
     */
    public NCLocation getLocation() {
        synchronized (mLatest) {
            return new NCLocation(mLatest);
        }
    }

    /**
     * Fills the caller's object instead of allocating one and returns that same object. Returns
     * null when dst is null.
     */
    public NCLocation copyLocationTo(NCLocation dst) {
        if (dst == null) {
            LogUtil.log(4, "dst is null.");
            return null;
        }
        synchronized (mLatest) {
            NCLocation.copyNCLocation(mLatest, dst);
        }
        return dst;
    }

    public void addLocationListener(NCLocationChangeEventListener listener) {
        NCLocationChangeEventAdapter.addEventListener(listener);
    }

    public void removeLocationListener(NCLocationChangeEventListener listener) {
        NCLocationChangeEventAdapter.removeEventListener(listener);
    }

    // Called from native code (registered by name in initialize)
    private static void updateLocation() {
        // Only raises the worker's flag. The read itself happens on the worker thread, and
        // getInstance creates the instance if none exists yet.
        getInstance().mWorker.signal();
    }

    private static void startUpdateLocation() {
        NfxManager.getInstance().startUpdatingLocation();
    }

    private static void stopUpdateLocation() {
        NfxManager.getInstance().stopUpdatingLocation();
    }

    /**
     * The native read fills mNaviCoreLatest under the API lock. Its fields are then copied into
     * mLatest under mLatest's own lock, so getLocation callers wait only for the copy and not for
     * the native call.
     */
    private void readCarState() {
        synchronized (mApiMutex) {
            ApiSet.GC_DM_GetCarState(mNaviCoreLatest);
        }
        synchronized (mLatest) {
            mLatest.setCoord(new GeoPoint(mNaviCoreLatest.crdPosition));
            mLatest.setCourseDeg(mNaviCoreLatest.iCourseAngle);
            mLatest.setSpeedMps(mNaviCoreLatest.fSpeed);
            mLatest.setOnRoad(mNaviCoreLatest.bOnRoad);
            mLatest.setRoadClass(mNaviCoreLatest.iRoadClass);
            mLatest.setLinkId(mNaviCoreLatest.iLinkID);
            mLatest.setOnRoute(mNaviCoreLatest.bIsRouteSelected);
            mHasLocation = true;
        }
    }

    /**
     * The bundle holds only the subsystem name under the key "name". The message is obtained with
     * no target handler and is delivered through EventBroker.
     */
    private void sendResultMsg(int eventId) {
        Bundle bundle = new Bundle();
        bundle.putString("name", NAME);
        Message msg = Message.obtain(null, eventId);
        msg.setData(bundle);
        EventBroker.getInstance().publishEvent(msg);
    }

    private class WorkerThread extends Thread {
        private final Object mSyncObj = new Object();
        /**
         * A pending-wakeup flag guarded by mSyncObj. A signal that arrives before wait() is not
         * lost, and several signals before the worker wakes lead to one read.
         */
        private boolean mSignal = false;

        public WorkerThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // If the state is no longer STARTING, the thread only reports and ends.
            synchronized (NCLocator.this) {
                if (NaviSubsystemState.STARTING != mSubsystemState) {
                    sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
                    return;
                }
                mSubsystemState = NaviSubsystemState.RUNNING;
            }

            // The first read happens before the started event, so hasLocation is already true when
            // listeners receive it.
            readCarState();

            sendResultMsg(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal());
            // The loop ends on an interrupt, seen either here or as InterruptedException from
            // wait().
            while (!interrupted()) {
                try {
                    synchronized (mSyncObj) {
                        if (!mSignal) {
                            mSyncObj.wait();
                        }
                        mSignal = false;
                    }
                } catch (InterruptedException e) {
                    LOG.d("Thraed[" + getName() + "] : Interrupted. Break infinate loop.");
                    break;
                }

                readCarState();
                // One event is published per wakeup, after mLatest has been updated.
                NCLocationChangeEventAdapter.publishLocationChanged();
            }
            LOG.d("Thread[" + getName() + "] : Exit normaly.");
        }

        public void signal() {
            synchronized (mSyncObj) {
                mSignal = true;
                mSyncObj.notify();
            }
        }

        public void stopAndWaitForTerminate() {
            try {
                // A thread that was never started, or has already ended, is only logged.
                if (isAlive()) {
                    interrupt();
                    join();
                    LOG.d("Stopped worker thread[" + getName() + "].");
                    return;
                }

                LOG.d("Already Stopped worker thread[" + getName() + "].");
            } catch (InterruptedException e) {
                LOG.e("InterruptedException", e);
            }
        }
    }
}
