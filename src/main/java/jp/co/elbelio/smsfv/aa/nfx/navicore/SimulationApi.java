/*
 * Declares simulation controls: start, pause, resume, exit, stepping via CalcNextPos, three
 * boolean state checks, speed and progress queries.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

public interface SimulationApi {
	int GC_Simulation_CalcNextPos();

	void GC_Simulation_PauseSimulation();

	void GC_Simulation_ResumeSimulation();

	long GC_Simulation_ExitSimulation();

	int GC_Simulation_StartSimulation();

	boolean GC_Simulation_IsInSimu();

	boolean GC_Simulation_IsSimuPause();

	boolean GC_Simulation_IsSimuStop();

	/**
	 * 设置模拟速度
	 */
	void GC_Simulation_SetSpeed(int speed);

	/**
	 * 取得当前模拟器进行百分比
	 */
	int GC_Simulation_GetPosPercent();

	/**
	 * Returns int, matching the int accepted by GC_Simulation_SetSpeed.
	 */
	int GC_Simulation_GetSpeed();
}
