/*
 * Drives startup and shutdown of the navigation core: sensor proxy, server communication layer,
 * engine core, and then six subsystems held in a fixed array. Settings and the Context come from
 * the NfxManager singleton. startSubSystem initializes the first subsystem itself. A listener on
 * NFX_SUBSYSTEM_STARTED then moves an index along the array and tries a failing subsystem up to
 * three times before tearing down. At the end it publishes the resulting NaviCoreState.
 * stopSubSystem finishes running subsystems in reverse order.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.elbelio.cis.anavi.sensorproxythread.SensorProxyThread;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMCONNECTINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMESSAGEINFO;
import jp.co.elbelio.smsfv.aa.nfx.base.EventBroker;
import jp.co.elbelio.smsfv.aa.nfx.base.EventListener;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 * 
 * NeC制御クラス
 * 
 */
public class NfxSystem {
    private static final Logger LOG = Logger.getLogger(NfxSystem.class);

    // singleton
    private static NfxSystem mInstance = null;

    /**
     * Subsystems in start order; stopSubSystem walks the array backwards, so later entries stop
     * before earlier ones.
     */
    private AbstractNaviSubsystem[] mNaviSubsystems = null;

    // サブシステム起動シーケンスの位置と同一サブシステムの起動試行回数
    private int mSubsystemInitSeqIdx = 0;
    /**
     * Consecutive failed start notifications for the subsystem at mSubsystemInitSeqIdx; reset to 0
     * whenever the index advances.
     */
    private int mSubsystemStartCnt = 0;

    // サブシステム起動通知リスナ（一度だけ登録する）と初期化に使うコンテキスト
    private EventListener mSubsystemStartedListener = null;
    /**
     * Context handed to the second and later subsystems; refreshed on each startSubSystem call so
     * the single listener uses the newest one.
     */
    private Context mSubsystemInitContext = null;

    private NfxSystem() {
        mNaviSubsystems = new AbstractNaviSubsystem[] {
                NCLocator.getInstance(), MapDisplay.getInstance(), MappingAlertChecker.getInstance(),
                RoutePlanning.getInstance(), Guidance.getInstance(), Simulation.getInstance()
        };
    }

    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot build
     * two instances.
     */
    public static synchronized NfxSystem getInstance() {
        if (mInstance == null) {
            mInstance = new NfxSystem();
        }
        return mInstance;
    }

    protected boolean startSensorProxy() {
        SensorProxyThread spt = SensorProxyThread.getInstance();
        boolean result = false;
        Context context = NfxManager.getInstance().getContext();

        if(context != null) {
            int cnt;
            // Up to three initialize attempts. On success the thread is started with GPS off and
            // the loop ends. A null Context skips every attempt and returns false.
            for (cnt = 0; 3 > cnt; cnt++) {
                result = spt.initialize(context,NfxManager.getInstance().getNfxSetting().getLocatorDataPath());
                if (result){
                    spt.start();
                    spt.setEnableGPS(false);
                    break;
                }
            }
        }

        return result;
    }

    protected void stopSensorProxy() {
        SensorProxyThread spt = SensorProxyThread.getInstance();
        // A failed destructor is only logged; the caller gets no return value to act on.
        if (!spt.destructor()) {
            LOG.d("[SensorProxyThread] destructor error");
        }
    }

    protected void enableSensorProxyGPS(boolean isEnable){
        SensorProxyThread spt = SensorProxyThread.getInstance();
        spt.setEnableGPS(isEnable);
    }

    protected int startSMCCom(boolean msgFlg, SMMESSAGEINFO msgInfo) {
        String dataPath = NfxManager.getInstance().getNfxSetting().getDataPath();
        String configPath = NfxManager.getInstance().getNfxSetting().getConfigPath();

        SMCONNECTINFO connectInfo = new SMCONNECTINFO();
        connectInfo.portalSite1 = NfxManager.getInstance().getNfxSetting().getPortalSite1();
        connectInfo.portalSite2 = NfxManager.getInstance().getNfxSetting().getPortalSite2();
        connectInfo.portalAPI = NfxManager.getInstance().getNfxSetting().getPortalAPI();
        connectInfo.smsSpAPI = NfxManager.getInstance().getNfxSetting().getSmsSpAPI();
        connectInfo.smsAuthAPI = NfxManager.getInstance().getNfxSetting().getSmsAuthAPI();
        connectInfo.MUPSAPI = NfxManager.getInstance().getNfxSetting().getMUPSAPI();
        connectInfo.keyword1 = NfxManager.getInstance().getNfxSetting().getKeyword1();
        connectInfo.keyword2 = NfxManager.getInstance().getNfxSetting().getKeyword2();

        // A negative result triggers the diagnostic log below; the value is returned unchanged
        // either way.
        int result = SMCComAccess.getInstance().GC_SCC_Initialize(dataPath, configPath, connectInfo, msgFlg, msgInfo);

        if (result < 0) {
            LOG.d("GC_SCC_Initialize : " + result);
            LOG.d("dataPath : " + dataPath);
            LOG.d("configPath : " + configPath);
            LOG.d("portalSite1 : " + connectInfo.portalSite1);
            LOG.d("portalSite2 : " + connectInfo.portalSite2);
            LOG.d("portalAPI : " + connectInfo.portalAPI);
            LOG.d("smsSpAPI : " + connectInfo.smsSpAPI);
            LOG.d("smsAuthAPI : " + connectInfo.smsAuthAPI);
            LOG.d("MUPSAPI : " + connectInfo.MUPSAPI);
            // キーワードは値を出力しない
            LOG.d("keyword1 : " + (connectInfo.keyword1 != null ? "****" : "null"));
            LOG.d("keyword2 : " + (connectInfo.keyword2 != null ? "****" : "null"));
        }

        return result;
    }

    protected void stopSMCCom() {

        SMCComAccess.getInstance().GC_SCC_Finalize();
    }

    /**
     * ナビエンジンコア（標準AA同等機能）開始
     */
    protected boolean startSMCore() {

        Context context = NfxManager.getInstance().getContext();
        if (context == null) {
            return false;
        }

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width and height are passed to GC_All_Initialize below.
        Display display = wm.getDefaultDisplay();
        LOG.d("Display size: " + display.getWidth() + "x" + display.getHeight());

        int result = -1;

        // 　地図データ格納パス
        String mapDataPath = NfxManager.getInstance().getNfxSetting().getMapDataPath();
        // pathEnd adds a trailing slash when it is missing, so "data/map" becomes "data/map/" and
        // "data/map/" is left as it is.
        mapDataPath = pathEnd(mapDataPath);

        // 　データ格納パス
        String dataPath = NfxManager.getInstance().getNfxSetting().getDataPath();
        dataPath = pathEnd(dataPath);
        // 　ロケータ用データ格納パス
        String locatorDataPath = NfxManager.getInstance().getNfxSetting().getLocatorDataPath();
        locatorDataPath = pathEnd(locatorDataPath);

        int cnt;
        // Up to three GC_All_Initialize attempts. Only a return of 0 counts as success, and result
        // keeps the last value returned.
        for (cnt = 0; 3 > cnt; cnt++) {
            result = ApiSet.GC_All_Initialize(display.getWidth(), display.getHeight(), mapDataPath, dataPath,
                    locatorDataPath, context);
            if (result == 0) {
                break;
            }
        }

        return (result == 0);
    }

    /**
     * ナビエンジンコア（標準AA同等機能）停止
     */
    protected void stopSMCore() {

        ApiSet.GC_All_Release();
    }

    /**
     * NFXに含まれるサブシステム開始
     */
    protected void startSubSystem() {

        Context context = NfxManager.getInstance().getContext();
        // Without a Context no subsystem can start. If the core was mid-initialization, the engine
        // core and sensor proxy are torn down and the state becomes UNINITIALIZED; otherwise it
        // becomes PAUSED. In both cases the new state is published with a second argument of 1.
        if (context == null) {
            // 初期化途中の場合は、初期化要求前の状態に戻す
            if (NfxManager.getInstance().getNaviCoreState() == NaviCoreState.INITIALIZING) {
                stopSMCore();
                stopSensorProxy();
                NfxManager.getInstance().setNaviCoreState(NaviCoreState.UNINITIALIZED);
            } else {
                NfxManager.getInstance().setNaviCoreState(NaviCoreState.PAUSED);

            }
            LOG.d("publish NAVI_CORE_STATE_CHANGED : " + NfxManager.getInstance().getNaviCoreState());
            NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NfxManager.getInstance().getNaviCoreState(),
                    1);
        } else {
            mSubsystemInitContext = context;
            // サブシステムの起動通知を受けて、次のサブシステムを順に初期化する
            if (mSubsystemStartedListener == null) {
            // Each notification judges the subsystem at the current index by its state: RUNNING
            // advances the index, and anything else counts a failure and re-initializes the same
            // entry. Example: three failures at index 2 raise the count to 1 and 2, retrying each
            // time, and the third aborts.
            mSubsystemStartedListener = new EventListener() {
                @Override
                public void onEvent(Message mes) {
                    // 起動シーケンス完了後の通知は無視する
                    if (mSubsystemInitSeqIdx >= mNaviSubsystems.length) {
                        return;
                    }
                    LOG.d("Initialize end  : " + mNaviSubsystems[mSubsystemInitSeqIdx].getSubsystemName());
                    if (mNaviSubsystems[mSubsystemInitSeqIdx].getSubsystemState() == NaviSubsystemState.RUNNING) {
                        // インデックスを進める
                        mSubsystemInitSeqIdx++;
                        mSubsystemStartCnt = 0;
                    } else {
                        // 初期化に失敗の場合は同じサブシステムをリトライする
                        mSubsystemStartCnt++;
                    }
                    // Aborting sets the index to the array length so later notifications return
                    // early. It then stops running subsystems and rolls the state back the same
                    // way as the no-Context branch.
                    if (mSubsystemStartCnt >= 3) {
                        mSubsystemInitSeqIdx = mNaviSubsystems.length;
                        stopSubSystem();
                        // 初期化途中の場合は、初期化要求前の状態に戻す
                        if (NfxManager.getInstance().getNaviCoreState() == NaviCoreState.INITIALIZING) {
                            stopSMCore();
                            stopSensorProxy();
                            NfxManager.getInstance().setNaviCoreState(NaviCoreState.UNINITIALIZED);
                        } else {
                            NfxManager.getInstance().setNaviCoreState(NaviCoreState.PAUSED);

                        }
                        LOG.d("publish NAVI_CORE_STATE_CHANGED : " + NfxManager.getInstance().getNaviCoreState());
                        NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NfxManager.getInstance()
                                .getNaviCoreState(), 1);

                    } else if (mSubsystemInitSeqIdx >= mNaviSubsystems.length) {
                        // The index has passed the last entry, so all six subsystems reported
                        // RUNNING; INITIALIZED is published with a second argument of 0.
                        NfxManager.getInstance().setNaviCoreState(NaviCoreState.INITIALIZED);
                        LOG.d("publish NAVI_CORE_STATE_CHANGED : " + NaviCoreState.INITIALIZED);
                        NaviCoreStateChangeEventAdapter.publishNaviCoreStateChange(NaviCoreState.INITIALIZED,
                                0);
                    } else {
                        LOG.d("Initialize begin: " + mNaviSubsystems[mSubsystemInitSeqIdx].getSubsystemName());
                        // 現在のシーケンス位置のサブシステムを初期化する
                        mNaviSubsystems[mSubsystemInitSeqIdx].initialize(mSubsystemInitContext);
                    }
                }
            };
            // Registered only on the first call; later calls reuse this listener and only reset
            // the index and counter below.
            EventBroker.getInstance().addListener(NaviEventId.NFX_SUBSYSTEM_STARTED.ordinal(), mSubsystemStartedListener);
            }
            // Reset before the first initialize, because the listener reads both fields on the
            // very first notification.
            mSubsystemInitSeqIdx = 0;
            mSubsystemStartCnt = 0;
            LOG.d("Initialize begin: " + mNaviSubsystems[mSubsystemInitSeqIdx].getSubsystemName());
            // 初期化シーケンスID0番のサブシステムを初期化する
            mNaviSubsystems[mSubsystemInitSeqIdx].initialize(context);
            // それ以降の初期化処理は、NFX_SUBSYSTEM_STARTEDリスナで実施する
        }

    }

    /**
     * NFXに含まれるサブシスム停止
     */
    protected void stopSubSystem() {
        // 起動中のサブシステムを起動順と逆順に停止する
        for (int idx = mNaviSubsystems.length - 1; idx >= 0; idx--) {
            // Only RUNNING subsystems are finished; subsystems in any other state are left as they
            // are.
            if (mNaviSubsystems[idx].getSubsystemState() == NaviSubsystemState.RUNNING) {
                LOG.d("kill " + mNaviSubsystems[idx].getSubsystemName());
                mNaviSubsystems[idx].finish();
            }
        }

    }

    /**
     * Appends "/" unless the string already ends with one. src must be non-null and non-empty,
     * because substring(length - 1) is taken.
     */
    private static String pathEnd(String src) {
        String result = src;
        if (!result.substring(result.length() - 1).equals("/")) {
            result += "/";
        }
        return result;
    }
}
