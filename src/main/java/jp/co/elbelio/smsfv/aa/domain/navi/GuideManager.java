/*
 * Coordinates route guidance with an optional simulated drive. Each public state call takes the
 * instance lock, updates the simulation and pause flags, and then brings the Simulation and
 * Guidance singletons into matching states through a private procedure. Each procedure ends by
 * notifying the single, weakly held listener. When the navi preference is on (default true), start
 * and stop also switch driving diagnosis and broadcast a status-change intent if the switch
 * succeeds. The simulation flag set by startGuide decides whether a later pause or resume keeps
 * the simulation engine or stops it.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import android.content.Intent;

import java.lang.ref.WeakReference;

import jp.co.elbelio.smsfv.aa.application.ExplorerApplication;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.model.Guidance;
import jp.co.elbelio.smsfv.aa.nfx.model.GuideStateChangeEvent;
import jp.co.elbelio.smsfv.aa.nfx.model.Simulation;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * 经路案内 管理类
 */
public class GuideManager {

	/**
	 * Speed bounds and step for the simulation. For example, a speed of 8 stepped down gives 3,
	 * which is raised to 5, and 58 stepped up gives 63, which is lowered to 60.
	 */
	private static final int SIM_CAR_SPEED_MIN = 5;
	private static final int SIM_CAR_SPEED_MAX = 60;
	private static final int SIM_CAR_SPEED_DIFF = 5;

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static GuideManager sInstance = null;

	/**
	 * Set only by startGuide. The pause and resume procedures read it to choose between pausing
	 * the simulation engine and stopping it.
	 */
	private boolean mSimulation = false;
	private boolean mSimulationPaused = false;

	/**
	 * 经路案内  状态变更 监听器
	 */
	public interface OnGuideStateChangeListener {
		void onGuideStateChanged(GuideStateChangeEvent event);
	}

	/**
	 * Weak, so the manager does not keep the listener alive. Once the listener is collected,
	 * events are dropped without notice.
	 */
	private WeakReference<OnGuideStateChangeListener> mOnGuideEventListenerRef = null;

	public static synchronized GuideManager getInstance() {
		if (sInstance == null) {
			sInstance = new GuideManager();
		}
		return sInstance;
	}

	/**
	 * Holds one listener at a time: a new one replaces the old, and null clears it.
	 */
	public void setOnGuideStateChangedListener(final OnGuideStateChangeListener listener) {
		if (listener == null) {
			mOnGuideEventListenerRef = null;
		} else {
			mOnGuideEventListenerRef = new WeakReference<OnGuideStateChangeListener>(listener);
		}
	}

	public void onResume()
	{
		synchronized (this) {
		}
	}

	public void onPause()
	{
		// Runs the pause procedure in both modes. Outside simulation mode it stops any running
		// simulation engine, pauses guidance and sends PAUSED.
		synchronized (this) {
			pauseGuideProc();
		}
	}

	public void startGuide(final boolean simulation) {

		synchronized (this) {
			// The flags must be set first, because startGuideProc reads isSimulation to decide
			// what to do with the simulation engine.
			setSimulation(simulation);
			setSimulationPause(false);

			startGuideProc();
			boolean analyzeOn = Preferences.getInstance().getBoolean(Preferences.Key.PREFERENCE_KEY_NAVI_ON, true);
			if(analyzeOn)
			{
				StringBuilder strTripId = new StringBuilder();
				int status = ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId);
				if(status == 0)
				{
					// 如果是停止状态，那么开始收集驾驶信息
					StringBuilder startTripId = new StringBuilder();
					// The broadcast is sent only when the start call returns 0, so receivers hear
					// only of a diagnosis change that happened.
					if (ApiSet.GC_SD_StartDrivingDiagnosing(startTripId) == 0) {
						// 发送状态变更消息
						Intent intent = new Intent();
						intent.setAction("jp.co.elbelio.smsfv.aa.intent.action.DRIVE_STATUS_CHANGED");
						ExplorerApplication.getContext().sendBroadcast(intent);
					}
				}
			}
		}
	}


	/**
	 * Waits on the guidance engine, then sends STOPPED itself.
	 */
	public void waitToStopGuide() {
		synchronized (this) {
			// Stops the simulation and then blocks on the guidance engine while holding this lock,
			// so other synchronized calls wait until guidance ends. It sends STOPPED directly and
			// does not check isGuiding first.
			if (Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().stopSimulation();
			}
			Guidance.getInstance().waitToStopGuide();
			onEvent(GuideStateChangeEvent.STOPPED);

			boolean analyzeOn = Preferences.getInstance().getBoolean(Preferences.Key.PREFERENCE_KEY_NAVI_ON, true);
			if(analyzeOn)
			{
				StringBuilder strTripId = new StringBuilder();
				int status = ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId);
				// Mirrors startGuide: diagnosis is stopped only when the status query returns 1.
				if(status == 1)
				{
					// 如果是活动状态，那么停止信息收集
					StringBuilder stopTripId = new StringBuilder();
					if (ApiSet.GC_SD_StopDrivingDiagnosing(stopTripId) == 0) {
						// 发送状态变更消息
						Intent intent = new Intent();
						intent.setAction("jp.co.elbelio.smsfv.aa.intent.action.DRIVE_STATUS_CHANGED");
						ExplorerApplication.getContext().sendBroadcast(intent);
					}
				}
			}
		}
	}

	public void stopGuide() {
		synchronized (this) {
			// プロシージャ
			stopGuideProc();
			boolean analyzeOn = Preferences.getInstance().getBoolean(Preferences.Key.PREFERENCE_KEY_NAVI_ON, true);
			if(analyzeOn)
			{
				StringBuilder strTripId = new StringBuilder();
				int status = ApiSet.GC_SD_GetDrivingDiagnosingStatus(strTripId);
				if(status == 1)
				{
					// 如果是活动状态，那么停止信息收集
					StringBuilder stopTripId = new StringBuilder();
					if (ApiSet.GC_SD_StopDrivingDiagnosing(stopTripId) == 0) {
						// 发送状态变更消息
						Intent intent = new Intent();
						intent.setAction("jp.co.elbelio.smsfv.aa.intent.action.DRIVE_STATUS_CHANGED");
						ExplorerApplication.getContext().sendBroadcast(intent);
					}
				}
			}
		}
	}

	public void resumeGuide() {
		synchronized (this) {
			// プロシージャ
			resumeGuideProc();
		}
	}

	public void pauseSimulation() {
		synchronized (this) {
			// The flag is set before the procedure and is what isSimulationPaused reports.
			// mSimulation is left unchanged, so in non-simulation mode the procedure stops the
			// simulation engine.
			setSimulationPause(true);

			// プロシージャ
			pauseGuideProc();
		}
	}

	public void resumeSimulation() {
		synchronized (this) {
			setSimulationPause(false);

			// プロシージャ
			resumeGuideProc();
		}
	}

	public void simulationSpeedDown() {
		// Not synchronized: the read, adjustment and write of the speed can interleave with other
		// callers. Clamping applies only in the direction of the step.
		int uiSpeed = Simulation.getInstance().getSpeed();
		uiSpeed -= SIM_CAR_SPEED_DIFF;
		if(SIM_CAR_SPEED_MIN>uiSpeed){
			uiSpeed = SIM_CAR_SPEED_MIN;
		}
		Simulation.getInstance().setSpeed(uiSpeed);
	}

	public void simulationSpeedUp() {
		int uiSpeed = Simulation.getInstance().getSpeed();
		uiSpeed += SIM_CAR_SPEED_DIFF;
		if(SIM_CAR_SPEED_MAX<uiSpeed){
			uiSpeed = SIM_CAR_SPEED_MAX;
		}
		Simulation.getInstance().setSpeed(uiSpeed);
	}

	public void setEnableAutoReplan( boolean isAutoReplan )
	{
		Guidance.getInstance().setEnableAutoReplan(isAutoReplan);
	}

	public void doReplan() {
		Guidance.getInstance().setOnetimeReplan();
	}


	public boolean isSimulationPaused() {
		return mSimulationPaused;
	}

	private void setSimulationPause(final boolean pause) {
		mSimulationPaused = pause;
	}

	public boolean isSimulation() {
		return mSimulation;
	}

	private void setSimulation(final boolean simulation) {
		mSimulation = simulation;
	}

	/**
	 * Starts each engine if it is stopped, or resumes it if it is paused. A non-simulation start
	 * stops any leftover simulation, and STARTED is sent in every case.
	 */
	private void startGuideProc() {
		// Simulation引擎启动
		if (isSimulation()) {
			if (!Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().startSimulation();
			} else if (Simulation.getInstance().isSimulationPaused()) {
				Simulation.getInstance().resumeSimulation();
			}
		} else {
			if (Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().stopSimulation();
			}
		}
		// Guidance引擎启动
		if (!Guidance.getInstance().isGuiding()) {
			Guidance.getInstance().startGuide();
		} else if (Guidance.getInstance().isGuidePaused()) {
			Guidance.getInstance().resumeGuide();
		}

		onEvent(GuideStateChangeEvent.STARTED);
	}

	/**
	 * Public and not locked itself. Only onEvent takes the monitor.
	 */
	public void stopGuideProc() {
		// Simulation引擎停止
		if (Simulation.getInstance().isInSimulation()) {
			Simulation.getInstance().stopSimulation();
		}
		// Guidance引擎停止
		if (Guidance.getInstance().isGuiding()) {
			Guidance.getInstance().stopGuide();
		}
		onEvent(GuideStateChangeEvent.STOPPED);
	}

	/**
	 * Pauses only engines that are running and not already paused, and sends PAUSED even when
	 * nothing changed.
	 */
	private void pauseGuideProc() {
		if (isSimulation()) {
			// Simulation引擎暂停
			if (Simulation.getInstance().isInSimulation() && !Simulation.getInstance().isSimulationPaused()) {
				Simulation.getInstance().pauseSimulation();
			}
		} else {
			if (Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().stopSimulation();
			}
		}
		// Guidance引擎暂停
		if (Guidance.getInstance().isGuiding() && !Guidance.getInstance().isGuidePaused()) {
			Guidance.getInstance().pauseGuide();
		}
		onEvent(GuideStateChangeEvent.PAUSED);
	}

	/**
	 * Same steps as startGuideProc, so a resume can start guidance from scratch. It sends RESUMED
	 * instead of STARTED.
	 */
	private void resumeGuideProc() {
		// Simulation引擎再次开始
		if (isSimulation()) {
			if (!Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().startSimulation();
			} else if (Simulation.getInstance().isSimulationPaused()) {
				Simulation.getInstance().resumeSimulation();
			}
		} else {
			if (Simulation.getInstance().isInSimulation()) {
				Simulation.getInstance().stopSimulation();
			}
		}
		// Guidance引擎再次开始
		if (!Guidance.getInstance().isGuiding()) {
			Guidance.getInstance().startGuide();
		} else if (Guidance.getInstance().isGuidePaused()) {
			Guidance.getInstance().resumeGuide();
		}

		onEvent(GuideStateChangeEvent.RESUMED);
	}

	/**
	 * Uses the same monitor as the public calls, which the calling thread already holds, so it
	 * re-enters. The listener runs while that lock is held.
	 */
	private synchronized void onEvent(final GuideStateChangeEvent event) {
		if (mOnGuideEventListenerRef != null) {
			final OnGuideStateChangeListener listener = mOnGuideEventListenerRef.get();
			if ((listener != null) && (event != null)) {
				listener.onGuideStateChanged(event);
			}
		}
	}
}
