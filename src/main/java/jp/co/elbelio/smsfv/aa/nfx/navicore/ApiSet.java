package jp.co.elbelio.smsfv.aa.nfx.navicore;

import android.content.Context;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMAREACLS;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGENRE;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDEDATA;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDETTS;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMREALTIMEGUIDEDATA;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMROUTEBACKUP;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMSCHEDULEINFO;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMTURNINFO;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapScaleParam;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMCustomizedRouteInfo;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPARCELID;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;
import jp.co.elbelio.smsfv.aa.nfx.util.Text;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Set.
 * ナビコアAPIと置き換えようとするAPIに差し替える。
 */
public class ApiSet {

	/**
	 * Every wrapper below delegates to this one shared instance. It starts as the default
	 * SMNaviCoreApiSet, so the wrappers work before any setApiSet call. Replacing it redirects all
	 * later calls from every caller at once.
	 */
	private static SMNaviCoreApiSet mApi = new SMNaviCoreApiSet();

	/**
	 * This class only holds static delegating methods and the shared instance, so it is never
	 * instantiated.
	 */
	private ApiSet() {
	}

	/**
	 * setApiSet(File path).
	 * @param path File
	 */
	public static void setApiSet(final File path) {
		// Replaces the delegate with the class named under the "api" key of a JSON file. If
		// reading or parsing fails, the error is logged and the previously installed delegate
		// stays in place. It is not reset to the default.
		String classPath = null;
		try {
			// Text.read can throw IOException for an unreadable file. new JSONObject throws
			// JSONException when the content is not a JSON object, for example an empty file.
			JSONObject jsonObject = new JSONObject(Text.read(path));
			// With org.json, getString throws JSONException when the "api" key is absent. A file
			// without the key therefore changes nothing and only logs.
			classPath = jsonObject.getString("api");
			// Failures while loading or constructing the named class are caught and logged inside
			// setApiSet(String). They never reach the catch blocks below, so this method cannot
			// tell whether the swap happened.
			setApiSet(classPath);
		} catch (JSONException e) {
			// A JSON failure skips the swap. Execution still falls through to the null check
			// below.
			LogUtil.log(4, "JSONException :" + e);
		} catch (IOException e) {
			LogUtil.log(4, "IOException :" + e);
		}
		// This is the only place that restores the default after mApi was left null, for example
		// by an earlier setApiSet((SMNaviCoreApiSet) null). A failed load by class name never
		// assigns null, because the assignment only runs after newInstance returns an object.
		if (mApi == null) {
			mApi = new SMNaviCoreApiSet();
		}
	}

	/**
	 * setApiSet.
	 * @param className クラス名
	 */
	public static void setApiSet(final String className) {
		try {
			// The named class must be SMNaviCoreApiSet or a subclass with an accessible
			// no-argument constructor. The three checked failures are logged and leave the current
			// delegate unchanged. Other exceptions are not caught here and propagate to the
			// caller, including ClassCastException for a class of the wrong type and anything
			// thrown by the constructor.
			mApi = (SMNaviCoreApiSet) Class.forName(className).newInstance();
		} catch (IllegalAccessException e) {
			LogUtil.log(4, "IllegalAccessException :" + e);
		} catch (InstantiationException e) {
			LogUtil.log(4, "InstantiationException :" + e);
		} catch (ClassNotFoundException e) {
			LogUtil.log(4, "ClassNotFoundException :" + e);
		}
	}

	/**
	 * setApiSet.
	 * @param api API
	 */
	public static void setApiSet(final SMNaviCoreApiSet api) {
		// The value is stored as given, with no check. If it is null, every delegating method
		// throws NullPointerException until a non-null delegate is set or setApiSet(File) falls
		// back to the default.
		ApiSet.mApi = api;
	}

	/**
	 * this is Initialize API.
	 *
	 * @param iwidth Minimum概形分析用幅(pixel)、ベクターマップ生成時に利用
	 * @param iheight Minimum概形分析用高さ(pixel)、ベクターマップ生成時に利用
	 * @param strfolderPath IFDB ファイル格納先（/Map::/Res::相対PATH）
	 * @param struserpath IFDB ファイル格納先（ユーザーデータ相対PATH) User::/Map::
	 * @param strLocatorPath strLocatorPath
	 * @param context Context
	 * @return 実行結果（遷移非通知）
	 */
	public static int GC_All_Initialize(final int iwidth, final int iheight,
			final String strfolderPath, final String struserpath, final String strLocatorPath,
			final Context context) {
		// Each wrapper reads mApi at call time. A delegate swapped between initialization and
		// later calls therefore receives those later calls without having been initialized itself.
		// Swap the delegate before this method if that matters. The Context is passed straight
		// through, and this class keeps no reference to it.
		return mApi.GC_All_Initialize(iwidth, iheight, strfolderPath, struserpath, strLocatorPath, context);
	}

	/**
	 *this is Release(終了) API
	 */
	public static void GC_All_Release() {
		// Release is forwarded to the current delegate only. mApi itself stays installed, so a
		// following GC_All_Initialize reaches the same instance.
		mApi.GC_All_Release();
	}

	/**
	 * this is Get Version(DLL Version) API.
	 *
	 * @return 実行結果
	 */
	public static String GC_All_GetVersion() {
		return mApi.GC_All_GetVersion();
	}

	/**
	 * GC_RP_PlanSingleRoute.
	 *   	Core側でのルート探索処理API
	 *
	 * @return 実行結果
	 */
	public static boolean GC_RP_PlanSingleRoute(final List<SMPLACE> reRP) {
		// The list of places is handed over as is. Its ordering and any empty or null handling are
		// whatever the current delegate does, since this class adds no checks.
		return mApi.GC_RP_PlanSingleRoute(reRP);
	}

	/**
	 * GC_RP_SetRPOption.
	 *   	ルート用条件設定
	 *
	 * @param option option
	 * @return 実行結果
	 */
	public static long GC_RP_SetRPOption(final SMRPOPTION option) {
		return mApi.GC_RP_SetRPOption(option);
	}

	/**
	 * GC_RP_GetRPTip.
	 *
	 * @param rpTipInfo rpTipInfo
	 * @return 実行結果
	 */
	public static long GC_RP_GetRPTip(final SMRPTIPINFO rpTipInfo) {
		return mApi.GC_RP_GetRPTip(rpTipInfo);
	}

	/**
	 * GC_RP_GetResultLinkList.
	 *@param startParcelID SMPARCELID
	 *@param linkList List<SMCustomizedRouteInfo>
	 *@return 実行結果
	 */
	public static boolean GC_RP_GetResultLinkList(final SMPARCELID startParcelID,
			final List<SMCustomizedRouteInfo> linkList) {
		// The result list is passed by reference. Any filling or clearing of it is done by the
		// delegate, not here.
		return mApi.GC_RP_GetResultLinkList(startParcelID, linkList);
	}

	/**
	 * GC_RP_GetSpecialResultLinkList.
	 *@param startParcelID SMPARCELID
	 *@param linkList List<SMCustomizedRouteInfo>
	 *@param iRPCond int
	     * @return 実行結果
	 */
	public static boolean GC_RP_GetSpecialResultLinkList(final SMPARCELID startParcelID,
			final List<SMCustomizedRouteInfo> linkList, final int iRPCond) {
		return mApi.GC_RP_GetSpecialResultLinkList(startParcelID, linkList, iRPCond);
	}

	/**
	 * GC_RP_DeleteRouteResult.
	 * @return boolean
	 */
	public static boolean GC_RP_DeleteRouteResult() {
		return mApi.GC_RP_DeleteRouteResult();
	}

	/**
	 * GC_RP_IsPlanning.
	 *
	 * @return 実行結果
	 */
	public static boolean GC_RP_IsPlanning() {
		return mApi.GC_RP_IsPlanning();
	}

	/**
	 * GC_RP_RePlan.
	 *
	 * @return boolean
	 */
	public static boolean GC_RP_RePlan() {
		return mApi.GC_RP_RePlan();
	}

	/**
	 * GC_RP_PlanMultiRoutes.
	 *
	 * @return 実行結果
	 */
	public static boolean GC_RP_PlanMultiRoutes() {
		return mApi.GC_RP_PlanMultiRoutes();
	}

	/**
	 * GC_RP_SelectSpecificRoute.
	 *  	Core側でのルート探索処理API
	 *
	 * @param iRPCond RPCond
	 * @return boolean
	 */
	public static boolean GC_RP_SelectSpecificRoute(final int iRPCond) {
		return mApi.GC_RP_SelectSpecificRoute(iRPCond);
	}

	/**
	 * GC_RP_CancelPlanningRoute.
	 */
	public static void GC_RP_CancelPlanningRoute() {
		mApi.GC_RP_CancelPlanningRoute();
	}

	/**
	 * GC_MP_GetMapCursorCoord.
	 *
	 * @param iMap int
	 * @param coord coord
	 * @return int
	 */
	public static int GC_MP_GetMapCursorCoord(final int iMap, final SMGEOCOORD coord) {
		// The coordinate object is passed by reference for the delegate to use. This wrapper
		// neither creates nor copies it.
		return mApi.GC_MP_GetMapCursorCoord(iMap, coord);
	}

	/**
	 * GC_MP_SetMapCursorCoord.
	 *
	 * @param iMaps iMaps
	 * @param lLongitude lLongitude
	 * @param lLatitude lLatitude
	 * @return int
	 */
	public static int GC_MP_SetMapCursorCoord(final int iMaps, final long lLongitude, final long lLatitude) {
		// The argument order here is longitude before latitude, the reverse of GC_DM_GetAreaCls.
		// The wrapper does not reorder anything, so callers must match each method's own order.
		return mApi.GC_MP_SetMapCursorCoord(iMaps, lLongitude, lLatitude);
	}

	/**
	 * GC_MP_GetMapMoveWithCar.
	 *
	 * @param iMap iMap
	 * @return int
	 */
	public static int GC_MP_GetMapMoveWithCar(final int iMap) {
		return mApi.GC_MP_GetMapMoveWithCar(iMap);
	}

	/**
	 * GC_MP_SetMapMoveWithCar.
	 *
	 * @param iMaps iMaps
	 * @param bMoveWithCar bMoveWithCar
	 * @return int
	 */
	public static int GC_MP_SetMapMoveWithCar(final int iMaps, final boolean bMoveWithCar) {
		return mApi.GC_MP_SetMapMoveWithCar(iMaps, bMoveWithCar);
	}

	/**
	 * GC_MP_GetMapRotate.
	 *
	 * @param iMap iMap
	 * @return float
	 */
	public static float GC_MP_GetMapRotate(final int iMap) {
		return mApi.GC_MP_GetMapRotate(iMap);
	}

	/**
	 * GC_MP_SetMapRotate.
	 *
	 * @param iMaps iMaps
	 * @param iDegree iDegree
	 * @return int
	 */
	public static int GC_MP_SetMapRotate(final int iMaps, final float iDegree) {
		return mApi.GC_MP_SetMapRotate(iMaps, iDegree);
	}

	/**
	 * GC_MP_GetMapScaleLevel.
	 *
	 * @param iMap iMap
	 * @return int
	 */
	public static int GC_MP_GetMapScaleLevel(final int iMap) {
		return mApi.GC_MP_GetMapScaleLevel(iMap);
	}

	/**
	 * GC_MP_SetMapScaleLevel.
	 *
	 * @param iMaps iMaps
	 * @param iScale iScale(m)
	 * @return int
	 */
	public static int GC_MP_SetMapScaleLevel(final int iMaps, final int iScale) {
		// This overload takes only the scale value. The three-argument form below forwards an
		// extra float as well. The two are routed to different delegate methods, so overriding one
		// in a replacement delegate does not affect the other.
		return mApi.GC_MP_SetMapScaleLevel(iMaps, iScale);
	}

	/**
	 * GC_MP_SetMapScaleLevel.
	 *
	 * @param iMaps iMaps
	 * @param iScale iScale
	 * @param dScale dScale
	 * @return int
	 */
	public static int GC_MP_SetMapScaleLevel(final int iMaps, final int iScale, final float dScale) {
		// The float form is forwarded separately from the int-only form above. Both reach the
		// delegate unchanged.
		return mApi.GC_MP_SetMapScaleLevel(iMaps, iScale, dScale);
	}

	/**
	 * ナビコアAPI置き換え対象.
	 * @param iMaps iMaps
	 * @param lLeft lLeft
	 * @param lTop lTop
	 * @param lRight lRight
	 * @param lBottom lBottom
	 * @return int
	 */
	public static int GC_MP_SetMapViewport(final int iMaps, final long lLeft, final long lTop, final long lRight, final long lBottom) {
		// The four edges are forwarded unchanged in left, top, right, bottom order. No check is
		// made here that left is below right or top below bottom.
		return mApi.GC_MP_SetMapViewport(iMaps, lLeft, lTop, lRight, lBottom);
	}

	/**
	 * GC_MP_RefreshMap.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_RefreshMap(final int iMaps) {
		return mApi.GC_MP_RefreshMap(iMaps);
	}

	/**
	 * GC_MP_RefreshDesign.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_RefreshDesign(final int iMaps) {
		// ナビコアは呼ばず、常に0を返す
		return 0;
	}

	/**
	 * GC_MP_StartMapMove.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_StartMapMove(final int iMaps) {
		return mApi.GC_MP_StartMapMove(iMaps);
	}

	/**
	 * GC_MP_EndMapMove.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_EndMapMove(final int iMaps) {
		return mApi.GC_MP_EndMapMove(iMaps);
	}

	/**
	 * GC_MP_StartMapZoomStep.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_StartMapZoomStep(final int iMaps) {
		return mApi.GC_MP_StartMapZoomStep(iMaps);
	}

	/**
	 * GC_MP_EndMapZoomStep.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_EndMapZoomStep(final int iMaps) {
		return mApi.GC_MP_EndMapZoomStep(iMaps);
	}

	/**
	 * GC_MP_MoveMapDir.
	 *
	 * @param iMaps iMaps
	 * @param iDegreeToward iDegreeToward
	 * @param iPixelStep iPixelStep
	 * @return int
	 */
	public static int GC_MP_MoveMapDir(final int iMaps, final float iDegreeToward, final int iPixelStep) {
		return mApi.GC_MP_MoveMapDir(iMaps, iDegreeToward, iPixelStep);
	}

	/**
	 * GC_MP_ZoomInMap.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_ZoomInMap(final int iMaps) {
		return mApi.GC_MP_ZoomInMap(iMaps);
	}

	/**
	 * GC_MP_ZoomOutMap.
	 *
	 * @param iMaps iMaps
	 * @return int
	 */
	public static int GC_MP_ZoomOutMap(final int iMaps) {
		return mApi.GC_MP_ZoomOutMap(iMaps);
	}

	/**
	 * GC_MP_OverviewMap.
	 *
	 * @param iMap iMap
	 * @param iOverviewObj iOverviewObj
	 * @return int
	 */
	public static int GC_MP_OverviewMap(final int iMap, final int iOverviewObj) {
		return mApi.GC_MP_OverviewMap(iMap, iOverviewObj);
	}

	/**
	 * ナビコアAPI置き換え対象.
	 * @param iMap iMap
	 * @param iOverviewObj iOverviewObj
	 * @param posRect posRect
	 * @return int
	 */
	public static int GC_MP_OverviewMap(final int iMap, final int iOverviewObj, final Rect posRect) {
		// The Rect is passed by reference to the delegate. This overload is routed separately from
		// the two-argument GC_MP_OverviewMap.
		return mApi.GC_MP_OverviewMap(iMap, iOverviewObj, posRect);
	}

	/**
	 * GC_MP_SetShowCursor.
	 *
	 * @param iMaps iMaps
	 * @param bIsShow bIsShow
	 * @return int
	 */
	public static int GC_MP_SetShowCursor(final int iMaps, final boolean bIsShow) {
		return mApi.GC_MP_SetShowCursor(iMaps, bIsShow);
	}

	/**
	 * GC_MP_GetMapDispMode.
	 *
	 * @param iMap iMap
	 * @return int
	 */
	public static int GC_MP_GetMapDispMode(final int iMap) {
		return mApi.GC_MP_GetMapDispMode(iMap);
	}

	/**
	 * GC_MP_SetMapDispMode.
	 *
	 * @param iMaps iMaps
	 * @param iDispMode iDispMode
	 * @return int
	 */
	public static int GC_MP_SetMapDispMode(final int iMaps, final int iDispMode) {
		return mApi.GC_MP_SetMapDispMode(iMaps, iDispMode);
	}

	/**
	 * GC_MP_SetMapLandmarkClassShowAttribute.
	 *
	 * @param iMaps iMaps
	 * @param iClassCode iClassCode
	 * @param bIsDisp bIsDisp
	 * @return int
	 */
	public static int GC_MP_SetMapLandmarkClassShowAttribute(final int iMaps,
			final int iClassCode, final boolean bIsDisp) {
		return mApi.GC_MP_SetMapLandmarkClassShowAttribute(iMaps, iClassCode, bIsDisp);
	}

	/**
	 * GC_MP_SetMapShowLandmark.
	 *
	 * @param iMaps iMaps
	 * @param bIsShow bIsShow
	 * @return int
	 */
	public static int GC_MP_SetMapShowLandmark(final int iMaps, final boolean bIsShow) {
		return mApi.GC_MP_SetMapShowLandmark(iMaps, bIsShow);
	}

	/**
	 * GC_MP_SetMapBigTextAttribute.
	 *
	 * @param iMaps iMaps
	 * @param bUsingBigText bUsingBigText
	 * @return int
	 */
	public static int GC_MP_SetMapBigTextAttribute(final int iMaps, final boolean bUsingBigText) {
		return mApi.GC_MP_SetMapBigTextAttribute(iMaps, bUsingBigText);
	}

	/**
	 * GC_MP_SetDynamicUDI.
	 *
	 * @param UDIList UDIList
	 * @return int
	 */
	public static int GC_MP_SetDynamicUDI(final List<SMMapDynUDI> UDIList) {
		// The list is handed to the delegate without copying, so later changes by the caller are
		// visible to whatever the delegate keeps.
		return mApi.GC_MP_SetDynamicUDI(UDIList);
	}

	/**
	 * GC_MP_SetDynamicUDIDisplay.
	 *
	 * @param vecDisplay vecDisplay
	 * @return int
	 */
	public static int GC_MP_SetDynamicUDIDisplay(final List<Boolean> vecDisplay) {
		// The flags list is forwarded as is. No length match with the list given to
		// GC_MP_SetDynamicUDI is enforced here.
		return mApi.GC_MP_SetDynamicUDIDisplay(vecDisplay);
	}

	/**
	 * GC_MP_SetUDIResource.
	 *
	 * @param pathIconDir pathIconDir
	 * @param pathIconInfo pathIconInfo
	 * @return int
	 */
	public static int GC_MP_SetUDIResource(final String pathIconDir, final String pathIconInfo) {
		return mApi.GC_MP_SetUDIResource(pathIconDir, pathIconInfo);
	}

	/**
	 * GC_MP_SetZoomStepRate.
	 *
	 * @param iMaps iMaps
	 * @param fRate fRate
	 * @return int
	 */
	public static int GC_MP_SetZoomStepRate(final int iMaps, final float fRate) {
		return mApi.GC_MP_SetZoomStepRate(iMaps, fRate);
	}

	/**
	 * GC_MP_GetGeoMapPoint.
	 *
	 * @param iMaps iMaps
	 * @param iXPix iXPix
	 * @param iYPix iYPix
	 * @param coord coord
	 * @return int
	 */
	public static int GC_MP_GetGeoMapPoint(final int iMaps, final int iXPix, final int iYPix, final SMGEOCOORD coord) {
		return mApi.GC_MP_GetGeoMapPoint(iMaps, iXPix, iYPix, coord);
	}

	/**
	 * GC_DM_GetCarMoveStatus.
	 *
	 * @return int
	 */
	public static int GC_DM_GetCarMoveStatus() {
		return mApi.GC_DM_GetCarMoveStatus();
	}

	/**
	 * GC_DM_GetCarState.
	 *
	 * @param state state
	 * @return long
	 */
	public static long GC_DM_GetCarState(final SMCARSTATE state) {
		return mApi.GC_DM_GetCarState(state);
	}

	/**
	 * GC_DM_GetCarState.
	 *
	 * @param state state
	 * @param gpsTime gpsTime
	 * @return long
	 */
	public static long GC_DM_GetCarState(final SMCARSTATE state, final StringBuilder gpsTime) {
		// This overload also forwards a StringBuilder. It is routed to a different delegate method
		// than the single-argument GC_DM_GetCarState.
		return mApi.GC_DM_GetCarState(state, gpsTime);
	}

	/**
	 * GC_DM_SetAssistLocation.
	 *
	 * @param state state
	 * @return long
	 */
	public static long GC_DM_SetAssistLocation(final SMCARSTATE state) {
		return mApi.GC_DM_SetAssistLocation(state);
	}

	/**
	 * GC_DM_IsExistRoute.
	 *
	 * @return boolean
	 */
	public static boolean GC_DM_IsExistRoute() {
		return mApi.GC_DM_IsExistRoute();
	}

	/**
	 * GC_DM_IsExistMultiRoute.
	 *
	 * @return boolean
	 */
	public static boolean GC_DM_IsExistMultiRoute() {
		return mApi.GC_DM_IsExistMultiRoute();
	}

	/**
	 * GC_DM_GetAllRPPlace.
	 *
	 * @param vAllRPPoint vAllRPPoint
	 * @return long
	 */
	public static long GC_DM_GetAllRPPlace(final List<SMRPPOINT> vAllRPPoint) {
		return mApi.GC_DM_GetAllRPPlace(vAllRPPoint);
	}

	/**
	 * GC_DM_GetRouteLength.
	 *
	 * @return int
	 */
	public static int GC_DM_GetRouteLength() {
		return mApi.GC_DM_GetRouteLength();
	}

	/**
	 * GC_DM_GetRouteAveTime.
	 *
	 * @return int
	 */
	public static int GC_DM_GetRouteAveTime() {
		return mApi.GC_DM_GetRouteAveTime();
	}

	/**
	 * GC_DM_GetRouteHighwayLength.
	 *
	 * @return int
	 */
	public static int GC_DM_GetRouteHighwayLength() {
		return mApi.GC_DM_GetRouteHighwayLength();
	}

	/**
	 * GC_DM_GetRouteTollwayLength.
	 *
	 * @return int
	 */
	public static int GC_DM_GetRouteTollwayLength() {
		return mApi.GC_DM_GetRouteTollwayLength();
	}

	/**
	 * GC_DM_GetRouteTollFee.
	 *
	 * @return int
	 */
	public static int GC_DM_GetRouteTollFee() {
		return mApi.GC_DM_GetRouteTollFee();
	}

	/**
	 * GC_Guide_RunGuide.
	 *Guide running API
	 * @return 実行結果
	 */
	public static int GC_Guide_RunGuide() {
		return mApi.GC_Guide_RunGuide();
	}

	/**
	 * GC_Guide_GetRealTimeInfo.
	 *@param smREALTIMEGUIDEDATA Real time navi infor
	 * @return データ情報
	 */
	public static long GC_Guide_GetRealTimeInfo(final SMREALTIMEGUIDEDATA smREALTIMEGUIDEDATA) {
		return mApi.GC_Guide_GetRealTimeInfo(smREALTIMEGUIDEDATA);
	}

	/**
	 * GC_Guide_GetTurnPoint.
	 *
	 * @param jnGEOCOORD jnGEOCOORD
	 * @return long
	 */
	public static long GC_Guide_GetTurnPoint(final SMGEOCOORD jnGEOCOORD) {
		return mApi.GC_Guide_GetTurnPoint(jnGEOCOORD);
	}

	/**
	 * GC_Guide_GetSpotGraphicBitmapBuffer.
	 *@param bitmap Image Buffer
	 *@return boolean 拡大図バッファが存在するかどうか
	 */
	public static boolean GC_Guide_GetSpotGraphicBitmapBuffer(final byte[] bitmap) {
		// The byte array is passed by reference, so the caller must supply a buffer of whatever
		// size the delegate needs. No allocation or size check happens here.
		return mApi.GC_Guide_GetSpotGraphicBitmapBuffer(bitmap);
	}

	/**
	 * GC_Guide_StartGuide.
	 * *Guide Start API
	 */
	public static void GC_Guide_StartGuide() {
		mApi.GC_Guide_StartGuide();
	}

	/**
	 * GC_Guide_StopGuide.
	 *Guide Stop API
	 */
	public static void GC_Guide_StopGuide() {
		mApi.GC_Guide_StopGuide();
	}

	/**
	 * GC_Guide_PauseGuide.
	 *Guide Pause API
	 */
	public static void GC_Guide_PauseGuide() {
		mApi.GC_Guide_PauseGuide();
	}

	/**
	 * GC_Guide_ResumeGuide.
	 *Guide Resume API
	 */
	public static void GC_Guide_ResumeGuide() {
		mApi.GC_Guide_ResumeGuide();
	}

	/**
	 * GC_Guide_IsGuidePause.
	 *ガイドポーズ状態かどうか
	 *
	 * @return ガイドポーズ状態かどうか
	 */
	public static boolean GC_Guide_IsGuidePause() {
		return mApi.GC_Guide_IsGuidePause();
	}

	/**
	 * GC_Guide_IsGuideStop.
	 *ガイドがまだ起動されていないかどうか
	 *
	 * @return ガイドがまだ起動されていないかどうか
	 */
	public static boolean GC_Guide_IsGuideStop() {
		return mApi.GC_Guide_IsGuideStop();
	}

	/**
	 * GC_Guide_IsDynamicGraph.
	 *ダイナミック絵図バッファが有効かどうか
	 * @return ダイナミック絵図バッファが有効かどうか
	 *
	 */
	public static boolean GC_Guide_IsDynamicGraph() {
		return mApi.GC_Guide_IsDynamicGraph();
	}

	/**
	 * GC_Guide_GetDynamicGraphicBitmap.
	 *ダイナミック絵図数据バッファ
	 * @param bitmap ダイナミック絵図数据バッファ
	 * @return ダイナミック絵図数据バッファ
	 *
	 */
	public static boolean GC_Guide_GetDynamicGraphicBitmap(final byte[] bitmap) {
		// As with the other bitmap getters, the caller owns the buffer and this wrapper does not
		// resize it.
		return mApi.GC_Guide_GetDynamicGraphicBitmap(bitmap);
	}

	/**
	 * GC_Guide_GetTurnListInfo.
	 *@param vTurnInfo Turn list info
	 *@param nCount Get the total number we are able to get from here
	 *@param nIndex Get the initial index of the turn list
	 *@return 取得できた点数
	 */
	public static long GC_Guide_GetTurnListInfo(final List<SMTURNINFO> vTurnInfo, final int nCount, final long nIndex) {
		// nCount is an int while nIndex is a long. Both are forwarded unchanged, and the returned
		// long comes straight from the delegate.
		return mApi.GC_Guide_GetTurnListInfo(vTurnInfo, nCount, nIndex);
	}

	/**
	 * GC_Guide_GetGuideDataVol.
	 *音声情報リスト取得（PC関数）
	 * @param no 音声関数の番号、ガイドレベルGUIDE_LV_*を参照
	 * @return ガイドレベルを問い合わせ、リストの長さを返す。
	 */
	public static int GC_Guide_GetGuideDataVol(final int no) {
		return mApi.GC_Guide_GetGuideDataVol(no);
	}

	/**
	 * GC_Guide_GetGuideData.
	 *音声情報リスト取得（PC関数）
	 * @param guideData 音声関数情報
	 * @param no 音声関数の番号、ガイドレベルGUIDE_LV_*を参照
	 * @return 実行結果
	 */
	public static long GC_Guide_GetGuideData(final SMGUIDEDATA guideData, final int no) {
		return mApi.GC_Guide_GetGuideData(guideData, no);
	}

	/**
	 * GC_Guide_GetBlueGraphicBitmapBuffer.
	 *青背景を含むメッセージバッファ
	 * @param bitmap メッセージバッファ
	 * @return メッセージバッファが存在するかどうか
	 */
	public static boolean GC_Guide_GetBlueGraphicBitmapBuffer(final byte[] bitmap) {
		return mApi.GC_Guide_GetBlueGraphicBitmapBuffer(bitmap);
	}

	/**
	 * GC_Guide_IsValidGuideElement.
	 *有効なガイドがかどうか
	 * @return 有効なガイドがかどうか
	 *
	 */
	public static boolean GC_Guide_IsValidGuideElement() {
		return mApi.GC_Guide_IsValidGuideElement();
	}

	/**
	 * GC_Guide_GetGuideVoicePRI.
	 *  	   * 音声priを取得する
	 * @return 音声pri
	 *
	 */
	public static int GC_Guide_GetGuideVoicePRI() {
		return mApi.GC_Guide_GetGuideVoicePRI();
	}

	/**
	 * GC_Guide_GetVoiceTTS.
	 *録音が再生できるかどうか問い合わせ
	 * @param til SMGUIDETTS structure pointer
	 * @return TTSを再生できるかどうか
	 */
	public static int GC_Guide_GetVoiceTTS(final SMGUIDETTS til) {
		return mApi.GC_Guide_GetVoiceTTS(til);
	}

	/**
	 * GC_Simulation_StartSimulation.
	 *模拟定位算法开始
	 * *Simulation start
	 * @return 実行結果
	 */
	public static int GC_Simulation_StartSimulation() {
		return mApi.GC_Simulation_StartSimulation();
	}

	/**
	 * GC_Simulation_PauseSimulation.
	 *模拟定位算法停止
	 * *Simulation pause
	 */
	public static void GC_Simulation_PauseSimulation() {
		mApi.GC_Simulation_PauseSimulation();
	}

	/**
	 * GC_Simulation_ExitSimulation.
	 * @return 模拟行驶算法是否正常删除
	 *
	 */
	public static long GC_Simulation_ExitSimulation() {
		return mApi.GC_Simulation_ExitSimulation();
	}

	/**
	 * GC_Simulation_CalcNextPos.
	 * @return 算法进度
	 *
	 */
	public static int GC_Simulation_CalcNextPos() {
		return mApi.GC_Simulation_CalcNextPos();
	}

	/**
	 * GC_Simulation_GetPosPercent.
	 * @return 算法进度
	 */
	public static int GC_Simulation_GetPosPercent() {
		return mApi.GC_Simulation_GetPosPercent();
	}

	/**
	 * GC_Simulation_SetSpeed.
	 *指定した速度を模擬走行速度とする
	 * @param uiSpeed 1、指定した速度を模擬走行速度とする
	 * 2、定位成功した场合、速度＝-1；指定した速度が加速する
	 * 3、定位成功後に再度模擬定位に入り、一回の模擬定位スレッドの停止で、前回指定した指定速度はキャンセルされる
	 *
	 */
	public static void GC_Simulation_SetSpeed(final int uiSpeed) {
		mApi.GC_Simulation_SetSpeed(uiSpeed);
	}

	/**
	 * GC_Simulation_IsInSimu.
	 *模拟定位算法によってテスト走行状態にいるかどうか
	 *
	 * @return 模拟定位算法によってテスト走行状態にいるかどうか
	 * 	      * true：模拟定位进入（模拟定位が云初始化の模拟）；仪表板定位（GPS信号）はブロックされる
	 *
	 */
	public static boolean GC_Simulation_IsInSimu() {
		return mApi.GC_Simulation_IsInSimu();
	}

	/**
	 * GC_Simulation_IsSimuPause.
	 *模拟定位算法が既に一時停止したかどうか
	 *
	 * @return 模拟定位算法が既に一時停止したかどうか
	 * true：模拟定位済み
	 *
	 */
	public static boolean GC_Simulation_IsSimuPause() {
		return mApi.GC_Simulation_IsSimuPause();
	}

	/**
	 * GC_Simulation_IsSimuStop.
	 *模拟定位算法が既に停止しているかどうか
	 *
	 * @return 模拟定位算法が既に停止しているかどうか
	 * 	      * true：模拟定位終了
	 *
	 */
	public static boolean GC_Simulation_IsSimuStop() {
		return mApi.GC_Simulation_IsSimuStop();
	}

	/**
	 * GC_Simulation_GetSpeed.
	 *シミュレーション速度 *@return シミュレーション速度
	 *
	 */
	public static int GC_Simulation_GetSpeed() {
		return mApi.GC_Simulation_GetSpeed();
	}

	/**
	 * GC_Simulation_ResumeSimulation.
	 *模拟定位算法を再開
	 */
	public static void GC_Simulation_ResumeSimulation() {
		mApi.GC_Simulation_ResumeSimulation();
	}

	/**
	 * GC_DAL_GetSystemMapVerData.
	 *地図墊バージョン番号取得
	 * @param strBinMapVerData Map version number
	 * @return 実行結果
	 */
	public static long GC_DAL_GetSystemMapVerData(final StringBuilder strBinMapVerData) {
		// The StringBuilder is the channel for text coming back from the delegate. Callers should
		// pass a fresh or cleared builder, because this wrapper does not clear it.
		return mApi.GC_DAL_GetSystemMapVerData(strBinMapVerData);
	}

	/**
	 * GC_DAL_GetOsmOriginalTimestampData.
	 *osm原版タイムスタンプ取得
	 * @param strBinOsmOriginalTimestampData String
	 * @return 実行結果
	 */
	public static long GC_DAL_GetOsmOriginalTimestampData(final StringBuilder strBinOsmOriginalTimestampData) {
		return mApi.GC_DAL_GetOsmOriginalTimestampData(strBinOsmOriginalTimestampData);
	}

	/**
	 * GC_LOC_RegisterLocationUpdateCallback.
	 *定位信息更新回调注册函数
	 * @param strClassName 回调类名称
	 * 注：此类名称将在函数调试后被清空，以减少后续调用接口的压力
	 * @param strMethodName 定位信息更新时回调类的方法名称
	 * 注：此方法将在算法运行中0.125s调用一次，高频调用
	 * @param strStartUpdMethodName 缺省参数
	 * 启动算法更新定位信息时回调类的方法名称
	 * @param strStopUpdMethodName 缺省参数
	 * 停止算法更新定位信息时回调类的方法名称
	 * @param strMethodSign void
	 * 缺省参数
	 * 回调类方法签名
	 * @return 实行结果
	 */
	public static int GC_LOC_RegisterLocationUpdateCallback(final String strClassName,
			final String strMethodName, final String strStartUpdMethodName,
			final String strStopUpdMethodName, final String strMethodSign) {
		// All five names are forwarded unchanged, so null or empty values reach the delegate as
		// given.
		return mApi.GC_LOC_RegisterLocationUpdateCallback(strClassName, strMethodName,
				strStartUpdMethodName, strStopUpdMethodName, strMethodSign);
	}

	/**
	 * GC_LOC_IsNeedReplan.
	 *设定一个判断变量，判断当前是否需要重新规划路径，由工控位置算法动态更新。
	 *若用户PC已有规划好的路径，由于脱离主导航路径需要重新规划路径，将该标志设置为TRUE
	 * @return true：需要重新规划路径
	 *
	 */
	public static boolean GC_LOC_IsNeedReplan() {
		return mApi.GC_LOC_IsNeedReplan();
	}

	/**
	 * GC_LOC_UnregisterLocationUpdateCallback.
	 *清空定位信息更新回调
	 * @return 实行结果
	 */
	public static int GC_LOC_UnregisterLocationUpdateCallback() {
		return mApi.GC_LOC_UnregisterLocationUpdateCallback();
	}

	/**
	 * GC_LOC_GetLocatorVersion.
	 *获取定位算法版本
	 * @param strLocatorVersion 输出：定位算法版本实参
	 * @return 实行结果
	 */
	public static long GC_LOC_GetLocatorVersion(final StringBuilder strLocatorVersion) {
		// The same rule applies as for the other StringBuilder getters: no clearing or null check
		// happens here.
		return mApi.GC_LOC_GetLocatorVersion(strLocatorVersion);
	}

	/**
	 * GC_Share_SaveShareData.
	 *保存静态共享变量
	 * @return 实行结果
	 */
	public static int GC_Share_SaveShareData() {
		return mApi.GC_Share_SaveShareData();
	}

	/**
	 * GC_DM_IsScheduleInfo.
	 *検索日のスケジュール情報有無
	 * @param year year
	 * @param month month
	 * @param day day
	 * @return 実行結果：true＝情報有り；false＝情報無し
	 */
	public static boolean GC_DM_IsScheduleInfo(final int year, final int month, final int day) {
		// The year, month and day are forwarded as separate ints, with no range check and no
		// validation that they form a real date.
		return mApi.GC_DM_IsScheduleInfo(year, month, day);
	}

	/**
	 * GC_LOC_SetVehicleType.
	 *
	 * @param vehicleType vehicleType
	 */
	public static void GC_LOC_SetVehicleType(final int vehicleType) {
		mApi.GC_LOC_SetVehicleType(vehicleType);
	}

	/**
	 * GC_LOC_SetSaveTracksFlag.
	 *
	 * @param flag 軌跡を保存の設定するかどうか
	 */
	public static void GC_LOC_SetSaveTracksFlag(final boolean flag) {
		mApi.GC_LOC_SetSaveTracksFlag(flag);
	}

	/**
	 * GC_DBG_SetDebugInfoOnSurface.
	 *
	 * @param flag デバッグ情報を返すフラグ
	 */
	public static void GC_DBG_SetDebugInfoOnSurface(final boolean flag) {
		mApi.GC_DBG_SetDebugInfoOnSurface(flag);
	}

	/**
	 * GC_DM_SetScheduleInfo.
	 *スケジュール情報登録
	 * @param scheduleInfo SCHEDULEINFO structure
	 * @return 実行結果
	 */
	public static int GC_DM_SetScheduleInfo(final SMSCHEDULEINFO scheduleInfo) {
		return mApi.GC_DM_SetScheduleInfo(scheduleInfo);
	}

	/**
	 * GC_DM_GetMemoInfo.
	 *メモ情報取得
	 * @param memoList MEMOINFO vector
	 * @return 実行結果
	 */
	public static int GC_DM_GetMemoInfo(final List<SMMEMOINFO> memoList) {
		return mApi.GC_DM_GetMemoInfo(memoList);
	}

	/**
	 * GC_DM_SetMemoInfo.
	 *メモ情報登録
	 * @param memoInfo MEMOINFO structure
	 * @return 実行結果
	 */
	public static int GC_DM_SetMemoInfo(final SMMEMOINFO memoInfo) {
		return mApi.GC_DM_SetMemoInfo(memoInfo);
	}

	/**
	 * GC_DM_DelMemoInfo.
	 *メモ情報削除
	 * @param id 削除したID
	 * @return 実行結果
	 */
	public static int GC_DM_DelMemoInfo(final int id) {
		return mApi.GC_DM_DelMemoInfo(id);
	}

	/**
	 * GC_DM_GetGenreData.
	 *ジャンル情報取得
	 * @param genreCls ジャンルClass
	 * @param genreList GENRE vector
	 * @return 実行結果
	 */
	public static int GC_DM_GetGenreData(final int genreCls, final List<SMGENRE> genreList) {
		return mApi.GC_DM_GetGenreData(genreCls, genreList);
	}

	/**
	 * GC_DBG_GetDebugString.
	 *
	 * @param arg1 arg1
	 * @param arg2 arg2
	 * @return int
	 */
	public static int GC_DBG_GetDebugString(final StringBuilder arg1, final StringBuilder arg2) {
		// Both builders go to the delegate by reference. Which of them it writes to is up to the
		// delegate.
		return mApi.GC_DBG_GetDebugString(arg1, arg2);
	}

	/**
	 * GC_DBG_SetDebugString.
	 *
	 * @param arg1 arg1
	 * @param arg2 arg2
	 * @return int
	 */
	public static int GC_DBG_SetDebugString(final String arg1, final String arg2) {
		return mApi.GC_DBG_SetDebugString(arg1, arg2);
	}

	/**
	 * GC_DM_RefreshAlert.
	 *
	 * @param cond cond
	 * @return int
	 */
	public static int GC_DM_RefreshAlert(final boolean cond) {
		return mApi.GC_DM_RefreshAlert(cond);
	}

	/**
	 * GC_DM_NoticeAlert.
	 *
	 * @param alert alert
	 * @return boolean
	 */
	public static boolean GC_DM_NoticeAlert(final SMALERT alert) {
		return mApi.GC_DM_NoticeAlert(alert);
	}

	/**
	 * GC_DM_SetAlert.
	 *
	 * @param alert alert
	 * @return int
	 */
	public static int GC_DM_SetAlert(final SMALERT alert) {
		return mApi.GC_DM_SetAlert(alert);
	}

	/**
	 * GC_DM_GetAlert.
	 *
	 * @param alert alert
	 * @return int
	 */
	public static int GC_DM_GetAlert(final List<SMALERT> alert) {
		return mApi.GC_DM_GetAlert(alert);
	}

	/**
	 * GC_DM_DeleteAlert.
	 *
	 * @param alert alert
	 * @return int
	 */
	public static int GC_DM_DeleteAlert(final SMALERT alert) {
		return mApi.GC_DM_DeleteAlert(alert);
	}

	/**
	 * GC_DM_AnalyzeAlert.
	 *
	 * @param path path
	 * @param url url
	 * @return int
	 */
	public static int GC_DM_AnalyzeAlert(final String path, final StringBuilder url) {
		// The path goes in as a String and the url comes back through the StringBuilder. This
		// wrapper only passes the two through.
		return mApi.GC_DM_AnalyzeAlert(path, url);
	}

	/**
	 * GC_POI_addGCpointTBL.
	 *@param point_tbl SM_GC_POI_POINT_TBL structure.NiWise's user POI info.
	 *@return 実行結果
	 */
	public static int GC_POI_addGCpointTBL(final SM_GC_POI_POINT_TBL point_tbl) {
		return mApi.GC_POI_addGCpointTBL(point_tbl);
	}

	/**
	 * GC_POI_chgGCpointTBL.
	 *@param point_tbl SM_GC_POI_POINT_TBL structure.NiWise's user POI info.
	 *@return 実行結果
	 */
	public static int GC_POI_chgGCpointTBL(final SM_GC_POI_POINT_TBL point_tbl) {
		return mApi.GC_POI_chgGCpointTBL(point_tbl);
	}

	/**
		   * GC_POI_delGCpointTBL.
		   *@param point_tbl SM_GC_POI_POINT_TBL structure.NiWise's user POI info.
		   *@return 実行結果
		   */
	public static int GC_POI_delGCpointTBL(final SM_GC_POI_POINT_TBL point_tbl) {
		return mApi.GC_POI_delGCpointTBL(point_tbl);
	}

	/**
	 * GC_POI_searchGCpointTBL.
	 *@param cond_tbl SM_GC_POI_POINT_TBL_cond structure.Search condition for Point POI
	 *@param point_list SM_GC_POI_POINT_TBL list.
	 *@return 実行結果
	 */
	public static int GC_POI_searchGCpointTBL(final SM_GC_POI_POINT_TBL_cond cond_tbl,
			final List<SM_GC_POI_POINT_TBL> point_list) {
		// The result list is supplied by the caller and forwarded unchanged. The int returned is
		// the delegate's own result code, not a count computed here.
		return mApi.GC_POI_searchGCpointTBL(cond_tbl, point_list);
	}

	/**
	 * GC_POI_getCountGCpointTBL.
	 *@param cond_tbl SM_GC_POI_POINT_TBL_cond structure.Search condition for Point POI
	 *@return 実行結果
	 */
	public static int GC_POI_getCountGCpointTBL(final SM_GC_POI_POINT_TBL_cond cond_tbl) {
		return mApi.GC_POI_getCountGCpointTBL(cond_tbl);
	}

	/**
		   * GC_POI_addGChistoryTBL.
		   *@param history_tbl SM_GC_POI_HISTORY_TBL structure.NiWise's user HISTORY POI info.
		   *@return 実行結果
	   */
	public static int GC_POI_addGChistoryTBL(final SM_GC_POI_HISTORY_TBL history_tbl) {
		return mApi.GC_POI_addGChistoryTBL(history_tbl);
	}

	/**
	 * GC_POI_searchGChistoryTBL.
	 *@param cond_tbl SM_GC_POI_HISTORY_TBL_cond structure.Search condition for History POI
	 *@param historyt_list SM_GC_POI_HISTORY_TBL list.
	 *@return 実行結果
	 */
	public static int GC_POI_searchGChistoryTBL(final SM_GC_POI_HISTORY_TBL_cond cond_tbl,
			final List<SM_GC_POI_HISTORY_TBL> historyt_list) {
		return mApi.GC_POI_searchGChistoryTBL(cond_tbl, historyt_list);
	}

	/**
	 * GC_POI_getCountGChistoryTBL.
	 *@param cond_tbl SM_GC_POI_HISTORY_TBL_cond structure.Search condition for History POI
	 *@return 実行結果
	 */
	public static int GC_POI_getCountGChistoryTBL(final SM_GC_POI_HISTORY_TBL_cond cond_tbl) {
		return mApi.GC_POI_getCountGChistoryTBL(cond_tbl);
	}

	/**
		   * GC_POI_addGCfavoriteTBL.
		   *@param favorite_tbl SM_GC_POI_FAVORITE_TBL structure.NiWise's user FAVORITE POI info.
		   *@return 実行結果
		   */
	public static int GC_POI_addGCfavoriteTBL(final SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		return mApi.GC_POI_addGCfavoriteTBL(favorite_tbl);
	}

	/**
		   * GC_POI_chgGCfavoriteTBL.
		   *@param favorite_tbl SM_GC_POI_FAVORITE_TBL structure.NiWise's user FAVORITE POI info.
		   *@return 実行結果. -1=0I error. 0=OK. 1=Not found all. 2=dup key
		   */
	public static int GC_POI_chgGCfavoriteTBL(final SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		// The result codes listed above are the delegate's. This wrapper returns them without
		// mapping.
		return mApi.GC_POI_chgGCfavoriteTBL(favorite_tbl);
	}

	/**
		   * GC_POI_delGCfavoriteTBL.
		   *@param favorite_tbl [IN/OUT]SM_GC_POI_FAVORITE_TBL structure.NiWise's user FAVORITE POI info.
		   *@return 実行結果
		   */
	public static int GC_POI_delGCfavoriteTBL(final SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		return mApi.GC_POI_delGCfavoriteTBL(favorite_tbl);
	}

	/**
	 * GC_POI_searchGCfavoriteTBL.
	 *@param cond_tbl SM_GC_POI_FAVORITE_TBL_cond structure.Search condition for FAVORITE POI
	 *@param favorite_list SM_GC_POI_FAVORITE_TBL list.
	 *@return 実行結果.
	 */
	public static int GC_POI_searchGCfavoriteTBL(final SM_GC_POI_FAVORITE_TBL_cond cond_tbl,
			final List<SM_GC_POI_FAVORITE_TBL> favorite_list) {
		return mApi.GC_POI_searchGCfavoriteTBL(cond_tbl, favorite_list);
	}

	/**
	 * GC_DM_SetRegion.
	 *地域情報設定
	 * @param region 地域ID
	 * @return 戻り値：実行結果（0：正常）
	 */
	public static int GC_DM_SetRegion(final int region) {
		return mApi.GC_DM_SetRegion(region);
	}

	/**
	 * GC_DM_GetRegion.
	 *地域情報取得
	 * @return 1：日本海外地図
	 * 2：VNM7地図
	 *
	 */
	public static int GC_DM_GetRegion() {
		return mApi.GC_DM_GetRegion();
	}

	/**
	 * GC_DM_SetLanguage.
	 *グローバルパラメータ言語設定
	 * @param language 设置言语
	 * @return 実行結果
	 */
	public static int GC_DM_SetLanguage(final int language) {
		return mApi.GC_DM_SetLanguage(language);
	}

	/**
	 * GC_DM_GetLanguage.
	 *グローバルパラメータ言語取得
	 * @return 言語
	 */
	public static int GC_DM_GetLanguage() {
		return mApi.GC_DM_GetLanguage();
	}

	/**
	 * GC_DM_RouteBackup.
	 *ルート情報マネージャのバックアップ作成関数
	 * @return 実行結果
	 */
	public static int GC_DM_RouteBackup() {
		return mApi.GC_DM_RouteBackup();
	}

	/**
	 * GC_DM_RouteBackupDelete.
	 * */
	public static int GC_DM_RouteBackupDelete() {
		return mApi.GC_DM_RouteBackupDelete();
	}

	/**
		   * GC_DM_GetRouteBackup.
		   *@param backup SMROUTEBACKUP structure
		   *@return 実行結果
		   */
	public static int GC_DM_GetRouteBackup(final SMROUTEBACKUP backup) {
		return mApi.GC_DM_GetRouteBackup(backup);
	}

	/**
	 * GC_MP_GetMapScaleParam.
	 *地図スケール情報を取得
	 * @param iMaps 地図代号、メインMap && ベースMap：apiのiMapsに0値を直接入力する、後続のAPI呼び出しと統一させる
	 * メインMapを取得 ：apiのiMapsにMAP_MAIN値を入力する
	 * ベースMapを取得 ：apiのiMapsにMAP_SUB値を入力する
	 * @param param スケールパラメータ
	 * @return 実行結果
	 */
	public static int GC_MP_GetMapScaleParam(final int iMaps, final SMMapScaleParam param) {
		// iMaps is forwarded unchanged, so the 0, MAP_MAIN and MAP_SUB choices described above are
		// resolved entirely by the delegate.
		return mApi.GC_MP_GetMapScaleParam(iMaps, param);
	}

	/**
	 * GC_SD_StartDrivingDiagnosing.
	 *指定当前SMGM最新取得行程号
	 * @param strTripId 現在取得した最新行程
	 * @return 実行結果
	 */
	public static int GC_SD_StartDrivingDiagnosing(final StringBuilder strTripId) {
		// The trip id builder is passed by reference. Start, stop and status all use the same
		// forwarding pattern, and none of them clears the builder first.
		return mApi.GC_SD_StartDrivingDiagnosing(strTripId);
	}

	/**
	 * GC_SD_StopDrivingDiagnosing.
	 *取could SMGM次行程号
	 * @param strTripId SMGM次行程号
	 * @return 実行結果
	 */
	public static int GC_SD_StopDrivingDiagnosing(final StringBuilder strTripId) {
		return mApi.GC_SD_StopDrivingDiagnosing(strTripId);
	}

	/**
	 * GC_SD_GetDrivingDiagnosingStatus.
	 *連続記録ステータスを取得する
	 * @param strTripId 連続記録行程で
	 * @return 連続記録状態
	 */
	public static int GC_SD_GetDrivingDiagnosingStatus(final StringBuilder strTripId) {
		return mApi.GC_SD_GetDrivingDiagnosingStatus(strTripId);
	}

	/**
	 * GC_DM_GetAreaCls.
	 *エリア区分取得
	 * @param lLatitude lLatitude
	 * @param lLongitude lLongitude
	 * @param areaCls SMAREACLS structure
	 * @return 実行結果
	 */
	public static int GC_DM_GetAreaCls(final long lLatitude, final long lLongitude, final SMAREACLS areaCls) {
		// The order here is latitude before longitude, the opposite of GC_MP_SetMapCursorCoord.
		// Both are passed as longs exactly as received.
		return mApi.GC_DM_GetAreaCls(lLatitude, lLongitude, areaCls);
	}

	/**
	 * ChangeLatLonToParcelID.
	 *
	 * @param dLatitude dLatitude
	 * @param dLongitude dLongitude
	 * @param iLevel iLevel
	 * @param parcel parcel
	 * @return int
	 */
	public static int GC_DM_ChangeLatLonToParcelID(final double dLatitude, final double dLongitude,
			final int iLevel, final SMPARCEL parcel) {
		// The coordinates here are doubles in latitude, longitude order, unlike the long-valued
		// map and area methods. No conversion between the two forms happens in this class.
		return mApi.GC_DM_ChangeLatLonToParcelID(dLatitude, dLongitude, iLevel, parcel);
	}

	/**
	 * GC_DM_SiftParcelId.
	 *指定太地域周りの地域IDに移動リスト
	 * @param lParcelId 中心地域ID
	 * @param iXVol 経度移動値
	 * @param iYVol 緯度移動値
	 * @return 実行結果
	 */
	public static long GC_DM_SiftParcelId(final long lParcelId, final int iXVol, final int iYVol) {
		// The shift values go out as ints and the shifted id comes back as a long, both unchanged.
		return mApi.GC_DM_SiftParcelId(lParcelId, iXVol, iYVol);
	}

	/**
	 * GC_DM_getParcelIDListFromCoordinate.
	 *
	 * @param dBL_Latitude  dBL_Latitude
	 * @param dBL_Longitude dBL_Longitude
	 * @param dTR_Latitude dTR_Latitude
	 * @param dTR_Longitude dTR_Longitude
	 * @param iLevel iLevel
	 * @param parcelIdList ParcelIdList
	 * @return int
	 */
	public static int GC_DM_getParcelIDListFromCoordinate(
			final double dBL_Latitude, final double dBL_Longitude,
			final double dTR_Latitude, final double dTR_Longitude,
			final int iLevel, final List<SMPARCEL> parcelIdList) {

		// The corners are forwarded as bottom-left latitude and longitude, then top-right latitude
		// and longitude. No check is made here that bottom-left lies below and left of top-right.
		return mApi.GC_DM_getParcelIDListFromCoordinate(dBL_Latitude, dBL_Longitude,
				dTR_Latitude, dTR_Longitude, iLevel, parcelIdList);
	}

	/**
	 * GC_DM_getAroundParcelIDList.
	 *
	 * @param dLatitude dLatitude
	 * @param dLongitude dLongitude
	 * @param parcelNum parcelNum
	 * @param iLevel iLevel
	 * @param parcelIdList ParcelIdList
	 * @return int
	 */
	public static int GC_DM_getAroundParcelIDList(final double dLatitude,
			final double dLongitude, final int parcelNum, final int iLevel,
			final List<SMPARCEL> parcelIdList) {

		// parcelNum and iLevel are forwarded without range checks. The caller's list is passed by
		// reference.
		return mApi.GC_DM_getAroundParcelIDList(dLatitude, dLongitude,
				parcelNum, iLevel, parcelIdList);
	}

	/**
	 * GC_SetMappingAlert.
	 * アラート情報設定
	 * @param point point
	 * @param x x
	 * @param y y
	 * @param udi udi
	 */
	public static void GC_SetMappingAlert(final SMGEOCOORD point, final int x, final int y, final int udi) {
		// The point and the three ints are handed over without checks. This method returns
		// nothing, so a failure in the delegate cannot be seen from here unless it throws.
		mApi.GC_SetMappingAlert(point, x, y, udi);
	}

	/**
	 * ナビコアAPI置き換え対象.
	 * トラヒック情報表示有効無効設定
	 * @param flag flag
	 * @return int
	 */
	public static int GC_MP_SetTrafficInfo(final boolean flag) {
		// Only the flag is forwarded. Any redraw is left to the delegate, for example through
		// GC_MP_RefreshTraffic.
		return mApi.GC_MP_SetTrafficInfo(flag);
	}

	/**
     * GC_MP_RefreshTraffic
     * トラヒック情報再描画処理
	 * @return int
     */
	public static int GC_MP_RefreshTraffic() {
		// This wrapper holds no state, so calling it before GC_MP_SetTrafficInfo only does
		// whatever the delegate does in that case.
		return mApi.GC_MP_RefreshTraffic();
	}
}
