/*
 * Declares the route-planning operations a navigation core offers: planning from a list of places
 * or planning several routes, selecting a route by index, reading result links and tips, setting
 * options, re-planning, cancelling and deleting results. The interface holds no state and fixes no
 * call order; implementations decide both.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;

public interface RoutePlanApi {

	public abstract boolean GC_RP_PlanSingleRoute(List<SMPLACE> position);

	public abstract boolean GC_RP_PlanMultiRoutes();

	public abstract boolean GC_RP_SelectSpecificRoute(int i);

	/**
	 * Returns only a boolean, so any result data has to come back through the caller-supplied
	 * arguments or other state.
	 */
	public abstract boolean GC_RP_GetResultLinkList(SMPARCELID outParcelId,
			List<SMCustomizedRouteInfo> outRouteInfoList);

	public abstract boolean GC_RP_GetSpecialResultLinkList(SMPARCELID inParcelId,
			List<SMCustomizedRouteInfo> outRouteInfoList, int destIndex);

	public abstract long GC_RP_GetRPTip(SMRPTIPINFO outRpTipInfo);

	public abstract boolean GC_RP_RePlan();

	public abstract void GC_RP_CancelPlanningRoute();

	public abstract long GC_RP_SetRPOption(SMRPOPTION inRpOption);

	public abstract boolean GC_RP_IsPlanning();

	public abstract boolean GC_RP_DeleteRouteResult();

}
