package jp.co.elbelio.smsfv.aa.nfx.navicore;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;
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
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDIDisplay;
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
import jp.co.elbelio.smsfv.aa.Head.SMCore;
import jp.co.elbelio.smsfv.aa.Head.SMGEOCOORD;

/***********************************************************************************************************************
 * NaviCore封装类
 * 使用NaviCore的Java wrapper接口
 *
 **********************************************************************************************************************/
public class SMNaviCoreApiSet implements NaviCoreApiSet {
	
	/**
	 * NaviCore的所有模块预初始化。
	 *
	 * @param iwidth
	 * 		地图窗口的宽
	 * @param iheight
	 * 		地图窗口的高
	 * @param strfolderPath
	 * 		数据文件夹的路径
	 * @param strUserPath
	 * 		缓存文件夹的路径
	 * @param strLocatorPath
	 * 		配置文件的路径
	 * @param context
	 * 		地图数据获取路径包上下文
	 * @return SMRESULT
	 */
	@Override
	public int GC_All_Initialize (int iwidth, int iheight, String strfolderPath, String strUserPath, String strLocatorPath, Context context) {
		return SMCore.SC_Initialize(iwidth, iheight, strfolderPath, strUserPath, strLocatorPath, context);
	}
	
	/**
	 * 删除当前对象的所有封装的C++对象。
	 *
	 * @return void
	 */
	@Override
	public void GC_All_Release() {
		SMCore.SC_Finalize();
	}
	
	/**
	 * 提供Navicore的当前DLL版本号。
	 *
	 * @return 当前Navicore的版本号。
	 */
	@Override
	public String GC_All_GetVersion() {
		return SMCore.SC_GetVersion();
	}
	
	// 路径规划模块
	
	/**
	 * 发起路线规划。
	 *
	 * @param reRP
	 * 		目的地信息列表
	 * @return 发起路线规划是否成功
	 */
	@Override
	public boolean GC_RP_PlanSingleRoute(List<SMPLACE> reRP) {
		return SMCore.SC_RP_PlanSingleRoute(reRP);
	}
	
	/**
	 * 设置导航规划选项
	 *
	 * @param option
	 * 		导航规划选项
	 * @return SMRESULT
	 */
	@Override
	public long GC_RP_SetRPOption(SMRPOPTION option) {
		return SMCore.SC_RP_SetRPOption(option);
	}
	
	/**
	 * 获取导航规划时信息
	 *
	 * @param rpTipInfo
	 * 		导航规划提示信息
	 * @return SMRESULT
	 */
	@Override
	public long GC_RP_GetRPTip(SMRPTIPINFO rpTipInfo) {
		return SMCore.SC_RP_GetRPTip(rpTipInfo);
	}
	
	/**
	 * 获取导航规划成功路线的线信息(路线自定义)。
	 *
	 * @param startParcelID
	 * 		路线Parcel ID
	 * @param linkList
	 * 		线信息列表
	 * @return 是否可以获取数据
	 */
	@Override
	public boolean GC_RP_GetResultLinkList(SMPARCELID startParcelID, List<SMCustomizedRouteInfo> linkList) {
		return false;
	}
	
	/**
	 * 获取指定规划成功路线的线信息(路线自定义)。
	 *
	 * @param startParcelID  路线Parcel ID
	 * @param linkList  线信息列表
	 * @param index 指定规划成功构建路线
	 * @return 返回是否可以获取数据
	 */
	@Override
	public boolean GC_RP_GetSpecialResultLinkList(SMPARCELID startParcelID, List<SMCustomizedRouteInfo> linkList, int index) {
		return false;
	}
	
	/**
	 * 删除路线规划结果。
	 *
	 * @return 删除路线规划结果是否成功。
	 */
	@Override
	public boolean GC_RP_DeleteRouteResult() {
		return SMCore.SC_RP_DeleteRouteResult();
	}
	
	/**
	 * 获取当前是否在路径规划状态中。
	 *
	 * @return 当前是否在路径规划状态。
	 */
	@Override
	public boolean GC_RP_IsPlanning() {
		return SMCore.SC_RP_IsPlanning();
	}
	
	/**
	 * 路径规划模式失效，重新进行路径规划。
	 *
	 * @return 重新规划路线发起是否成功。
	 */
	@Override
	public boolean GC_RP_RePlan() {
		return SMCore.SC_RP_RePlan();
	}

	/**
	 * 重新进行多个指定路线的路径规划。
	 *
	 * @return 启动规划是否成功。
	 */
	@Override
	public boolean GC_RP_PlanMultiRoutes() {
		return false;
	}

	/**
	 * 选择指定规划的路线，切换到该路线进行引导
	 *
	 * @param iRPCond : 规划间，1：效率优先(推荐)；2：高速优先；3：距离优先；
	 * @return 是否选择成功
	 */
	@Override
	public boolean GC_RP_SelectSpecificRoute(int iRPCond) {
		return false;
	}

	/**
	 * 结束路径规划。
	 *
	 * @return void
	 */
	@Override
	public void GC_RP_CancelPlanningRoute() {
		SMCore.SC_RP_CancelPlanningRoute();
	}
	
	// 地图显示模块
	
	/**
	 * 获取地图中屏幕所设置的指定位置经纬度坐标值。
	 *
	 * @param iMap
	 * 		地图句柄编号
	 * @param coord
	 * 		经纬坐标
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_GetMapCursorCoord(int iMap, SMGEOCOORD coord) {
		return SMCore.SC_MP_GetMapCursorCoord(iMap, coord);
	}
	
	/**
	 * 在游标所在位置将地图的作为预定坐标值。
	 *
	 * @param iMaps
	 * 		地图句柄编号
	 * @param ulLongitude
	 * 		经度坐标值
	 * @param ulLatitude
	 * 		纬度坐标值
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapCursorCoord(int iMaps, long ulLongitude, long ulLatitude) {
		// Longitude comes before latitude here. GC_DM_GetAreaCls takes latitude first, so swapping
		// arguments between the two calls gives wrong coordinates with no compile error, since
		// both are long.
		return SMCore.SC_MP_SetMapCursorCoord(iMaps, ulLongitude, ulLatitude);
	}
	
	/**
	 * 获得地图是否随车移动。
	 *
	 * @param iMap
	 * 		地图句柄编号
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_GetMapMoveWithCar(int iMap) {
		return SMCore.SC_MP_GetMapMoveWithCar(iMap);
	}
	
	/**
	 * 设置地图是否随车移动显示。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param bMoveWithCar
	 * 		随车移动标志
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapMoveWithCar(int iMaps, boolean bMoveWithCar) {
		return SMCore.SC_MP_SetMapMoveWithCar(iMaps, bMoveWithCar);
	}
	
	/**
	 * 获取地图逆时针旋转角度。
	 *
	 * @param iMap
	 * 		地图句柄编号
	 * @return 旋转角度
	 */
	@Override
	public float GC_MP_GetMapRotate(int iMap) {
		return SMCore.SC_MP_GetMapRotate(iMap);
	}
	
	/**
	 * 设置地图逆时针旋转角度。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param iDegree
	 * 		旋转角度（逆时钟旋转，顶为地址）
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapRotate(int iMaps, float iDegree) {
		// The cast truncates toward zero, dropping any fraction: 45.9 becomes 45 and -0.5 becomes
		// 0. A value read back from GC_MP_GetMapRotate can therefore differ from the float passed
		// in here. To keep fine rotation, use the float the core already accepts in
		// GC_MP_MoveMapDir as a model rather than changing this cast silently.
		return SMCore.SC_MP_SetMapRotate(iMaps, (int) iDegree);
	}
	
	/**
	 * 获取地图比例尺级别。
	 *
	 * @param iMap
	 * 		地图句柄编号
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_GetMapScaleLevel(int iMap) {
		return SMCore.SC_MP_GetMapScaleLevel(iMap);
	}
	
	/**
	 * 设定地图比例尺级别。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param iScale
	 * 		地图缩放级别
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapScaleLevel(int iMaps, int iScale) {
		return SMCore.SC_MP_SetMapScaleLevel(iMaps, iScale);
	}

	/**
	 * 设定地图比例尺级别。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param scale
	 * 		地图缩放级别
	 * @param scaleRange
	 * 	    地图缩放比例
	 * @return SMRESULT
	 */
	public int GC_MP_SetMapScaleLevel(int iMaps, int scale, float scaleRange) {
		// This overload forwards to SC_MP_SetMapScaleLevelDetail, a different core entry from the
		// two-argument version. The two are not interchangeable even when scaleRange is left at a
		// default.
		return SMCore.SC_MP_SetMapScaleLevelDetail(iMaps, scale, scaleRange);
	}
	
	/**
	 * 设定地图显示区域的矩形框坐标。
	 *
	 * @param iMaps
	 * 		地图句柄编号
	 * @param lLeft
	 * 		左上角显示X坐标值
	 * @param lTop
	 * 		左上角显示Y坐标值
	 * @param lright
	 * 		右下角显示X坐标值
	 * @param lbottom
	 * 		右下角显示Y坐标值
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapViewport(int iMaps, long lLeft, long lTop, long lright, long lbottom) {
		return SMCore.SC_MP_SetMapViewport(iMaps, lLeft, lTop, lright, lbottom);
	}
	
	/**
	 * 对地图刷新操作。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_RefreshMap(int iMaps) {
		return SMCore.SC_MP_RefreshMap(iMaps);
	}
	
	/**
	 * 开始通过地图画面、触摸画面滚动操作（手指触摸）。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_StartMapMove(int iMaps) {
		return SMCore.SC_MP_StartMapMove(iMaps);
	}
	
	/**
	 * 结束通过地图画面滚动操作（手指触摸）。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_EndMapMove(int iMaps) {
		return SMCore.SC_MP_EndMapMove(iMaps);
	}
	
	/**
	 * 开始缩放地图触摸操作。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_StartMapZoomStep(int iMaps) {
		return SMCore.SC_MP_StartMapZoomStep(iMaps);
	}
	
	/**
	 * 结束缩放地图触摸操作。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_EndMapZoomStep(int iMaps) {
		return SMCore.SC_MP_EndMapZoomStep(iMaps);
	}

    /**
     * 地图移动
     *
     * @param iMaps 地图句柄
     * @param iDegreeToward 几点钟方向，0 是12点钟方向
     * @param iPixelStep    移动的像素大小
     * @return SMRESULT
     */
    @Override
    public int GC_MP_MoveMapDir(int iMaps, float iDegreeToward, int iPixelStep) {
        // The direction is forwarded as a float with its fraction kept, unlike GC_MP_SetMapRotate,
        // which truncates to int. The documented convention is 0 for the twelve o'clock direction.
        return SMCore.SC_MP_MoveMapDir(iMaps, iDegreeToward, iPixelStep);
    }

	/**
	 * 地图放大。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_ZoomInMap(int iMaps) {
		return SMCore.SC_MP_ZoomInMap(iMaps);
	}
	
	/**
	 * 地图缩小。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_ZoomOutMap(int iMaps) {
		return SMCore.SC_MP_ZoomOutMap(iMaps);
	}
	
	/**
	 * 地图俯瞰操作。
	 *
	 * @param iMap
	 * 		地图句柄
	 * @param iOverviewObj
	 * 		俯瞰对象
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_OverviewMap(int iMap, int iOverviewObj) {
		// This overload passes an all-zero rectangle (0, 0, 0, 0) as the overview area. Callers
		// that need a specific display region must use the Rect overload below.
		return SMCore.SC_MP_OverviewMap(iMap, iOverviewObj, 0, 0, 0, 0);
	}
	
	/**
	 * 地图俯瞰操作。
	 *
	 * @param iMap
	 * 		地图句柄
	 * @param iOverviewObj
	 * 		俯瞰对象
	 * @param rect
	 * 		俯瞰显示区域
	 * @return SMRESULT
	 */
	public int GC_MP_OverviewMap(int iMap, int iOverviewObj, Rect rect) {
		// The Rect is unpacked in the order left, top, right, bottom, matching the zero defaults
		// above. A null rect throws NullPointerException before the core is reached.
		return SMCore.SC_MP_OverviewMap(iMap, iOverviewObj, rect.left, rect.top, rect.right, rect.bottom);
	}
	
	/**
	 * 设定地图游标显示标志。
	 *
	 * @param iMap
	 * 		地图句柄
	 * @param bIsShow
	 * 		是否显示
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetShowCursor(int iMap, boolean bIsShow) {
		return SMCore.SC_MP_SetShowCursor(iMap, bIsShow);
	}
	
	/**
	 * 获取地图显示模式。
	 *
	 * @param dwMap
	 * 		地图句柄
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_GetMapDispMode(int dwMap) {
		return SMCore.SC_MP_GetMapDispMode(dwMap);
	}
	
	/**
	 * 设定地图显示模式。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param iDispMode
	 * 		地图显示类型
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapDispMode(int iMaps, int iDispMode) {
		return SMCore.SC_MP_SetMapDispMode(iMaps, iDispMode);
	}
	
	/**
	 * 任意地标类型在地图画面中显示或不显示。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param iClassCode
	 * 		地标分类代码值
	 * @param bIsDisp
	 * 		是否显示
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapLandmarkClassShowAttribute(int iMaps, int iClassCode, boolean bIsDisp) {
		return SMCore.SC_MP_SetMapLandMarkClassShowAttribute(iMaps, iClassCode, bIsDisp);
	}
	
	/**
	 * 设定是否显示地标信息。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param bIsShow
	 * 		是否显示
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapShowLandmark(int iMaps, boolean bIsShow) {
		return SMCore.SC_MP_SetMapShowLandmark(iMaps, bIsShow);
	}
	
	/**
	 * 设定地图显示文字的大小。
	 *
	 * @param iMaps
	 * 		地图句柄
	 * @param bUsingBigText
	 * 		文字大小标志
	 * @return SMRESULT
	 */
	@Override
	public int GC_MP_SetMapBigTextAttribute(int iMaps, boolean bUsingBigText) {
		return SMCore.SC_MP_SetMapBigTextAttribute(iMaps, bUsingBigText);
	}

	/**
	 * 设定地图动态UDI。
	 *
	 * @param list
	 *            地图UDI动态UDI参数列表
	 * @return 返回结果
	 */
	@Override
	public int GC_MP_SetDynamicUDI(List<SMMapDynUDI> list) {
		return SMCore.SC_MP_SetDynamicUDI(list);
	}

	/**
	 * 设定地图动态UDI的显示与否。
	 *
	 * @param bDisplayList
	 *            地图UDI动态UDI显示列表
	 * @return 返回结果
	 */
	@Override
	public int GC_MP_SetDynamicUDIDisplay(List<Boolean> bDisplayList) {
		// A Boolean list becomes a list of SMMapDynUDIDisplay of the same length, in the same
		// order, so index i still refers to the i-th dynamic UDI. A null bDisplayList throws
		// NullPointerException here, before the core is called. An empty list sends an empty list
		// to the core.
		List<SMMapDynUDIDisplay> smlist = new ArrayList<SMMapDynUDIDisplay>(bDisplayList.size());
		// Each element is wrapped one to one, with no filtering or reordering. Skipping an element
		// would shift every later flag onto the wrong UDI.
		for(int i=0; i<bDisplayList.size(); i++) {
			SMMapDynUDIDisplay smData = new SMMapDynUDIDisplay(bDisplayList.get(i));
			smlist.add(smData);
		}
		// The core sees only the converted list. Entries added to bDisplayList after this point
		// have no effect.
		int result =  SMCore.SC_MP_SetDynamicUDIDisplay(smlist);
		return result;
	}

	/**
	 * 设置Navicore地图要素显示所需的图标相关的资源文件夹路径
	 *
	 * @param strSet1Path
	 *             地标类UDI 图标路径
	 * @param strSet2Path
	 *             地标Icon.tbl路径
	 * @return 返回结果
	 */
	@Override
	public int GC_MP_SetUDIResource(String strSet1Path, String strSet2Path) {
		return SMCore.SC_MP_SetUDIResource(strSet1Path, strSet2Path);
	}

	/**
	 * 设置地图动画移动时各地图表示比例尺阶梯的使用比率
	 *
	 * @param iMaps
	 * @param fRate
	 * @return
	 */
	@Override
	public int GC_MP_SetZoomStepRate(int iMaps, float fRate) {
		return SMCore.SC_MP_SetZoomStepRate(iMaps, fRate);
	}

	/**
	 * 得到手指触摸的坐标值
	 *
	 * @param iMaps
	 * @param iXPix
	 * @param iYPix
	 * @param smCoord
	 * @return
	 */
	public int GC_MP_GetGeoMapPoint(int iMaps, int iXPix, int iYPix, SMGEOCOORD smCoord) {
		return SMCore.SC_MP_GetGeoMapPoint(iMaps, iXPix, iYPix, smCoord);
	}
	
	// 路径引导模块
	
	/**
	 * 获取本车当前的移动状态（速度、加速度、方位）。
	 *
	 * @return SMRESULT
	 */
	@Override
	public int GC_DM_GetCarMoveStatus() {
		return SMCore.SC_DM_GetCarMoveStatus();
	}
	
	/**
	 * 获得当前车的状态（速度、方向、坐标位置等）。
	 *
	 * @param smCarState
	 * 		车辆状态
	 * @return SMRESULT
	 */
	@Override
	public long GC_DM_GetCarState(SMCARSTATE smCarState) {
		return SMCore.SC_DM_GetCarState(smCarState);
	}
	
	/**
	 * 获得当前车的状态（速度、方向、坐标位置等）。
	 *
	 * @param smCarState
	 * 		车辆状态
	 * @param gpsTime  GPS时间
	 * @return SMRESULT
	 */
	@Override
	public long GC_DM_GetCarState(SMCARSTATE smCarState, StringBuilder gpsTime) {
		// A null strGpsTime leaves gpsTime untouched. Otherwise the text is appended, not
		// replaced, so a reused StringBuilder keeps its earlier contents in front of the new time.
		long ret = SMCore.SC_DM_GetCarState(smCarState);
		if(smCarState.strGpsTime != null) {
			gpsTime.append(smCarState.strGpsTime);
		}
		return ret;
	}
	
	/**
	 * 外部传入定位信息给 NaviCore。
	 *
	 * @param smCarState
	 *          车辆状态
	 * @return SMRESULT
	 */
	public long GC_DM_SetAssistLocation(SMCARSTATE smCarState) {
		return SMCore.SC_DM_SetAssistLocation(smCarState);
	}
	
	/**
	 * 当前时刻是否存在引导路线。
	 *
	 * @return 是否存在
	 */
	@Override
	public boolean GC_DM_IsExistRoute() {
		return SMCore.SC_DM_IsExistRoute();
	}
	
	/**
	 * 当前时刻是否存在多引导路线。（路线自定义）
	 *
	 * @return 是否存在
	 */
	@Override
	public boolean GC_DM_IsExistMultiRoute() {
		return false;
	}
	
	/**
	 * 获取引导路线的所有经由地点的Priority。
	 *
	 * @param routePlaces
	 * 		经由地点列表
	 * @return SMRESULT
	 */
	@Override
	public long GC_DM_GetAllRPPlace(List<SMRPPOINT> routePlaces) {
		return SMCore.SC_DM_GetAllRPPlace(routePlaces);
	}
	
	/**
	 * 获取当前引导路线长度。
	 *
	 * @return 当前引导路线长度
	 */
	@Override
	public int GC_DM_GetRouteLength() {
		return SMCore.SC_DM_GetRouteLength();
	}
	
	/**
	 * 获取当前引导路线估计时间。
	 *
	 * @return 当前引导路线估计时间
	 */
	@Override
	public int GC_DM_GetRouteAveTime() {
		return SMCore.SC_DM_GetRouteAveTime();
	}
	
	/**
	 * 获取当前引导路线中高速公路长度。
	 *
	 * @return 当前引导路线中高速公路长度
	 */
	@Override
	public int GC_DM_GetRouteHighwayLength() {
		return SMCore.SC_DM_GetRouteHighwayLength();
	}
	
	/**
	 * 获取当前引导路上中，从当前位置到达目的地的收费公路长度。
	 *
	 * @return 当前路上收费公路长度
	 */
	@Override
	public int GC_DM_GetRouteTollwayLength() {
		return SMCore.SC_DM_GetRouteTollwayLength();
	}
	
	/**
	 * 获取当前引导路上中，从当前位置到达目的地的高速费用。
	 *
	 * @return 当前路上高速费用
	 */
	@Override
	public int GC_DM_GetRouteTollFee() {
		return SMCore.SC_DM_GetRouteTollFee();
	}
	
	/**
	 * 执行引导模块。
	 *
	 * @return 执行结果
	 */
	@Override
	public int GC_Guide_RunGuide() {
		return SMCore.SC_Guide_RunGuide();
	}
	
	/**
	 * 获得实时引导信息。
	 *
	 * @param smREALTIMEGUIDEDATA
	 * 		实时GUIDE数据
	 * @return SMRESULT
	 */
	@Override
	public long GC_Guide_GetRealTimeInfo(SMREALTIMEGUIDEDATA smREALTIMEGUIDEDATA) {
		return SMCore.SC_Guide_GetRealTimeInfo(smREALTIMEGUIDEDATA);
	}
	
	/**
	 * 获取引导前方图像（BMP 格式）。
	 *
	 * @param bitmap
	 * 		bitmap对象的BMP图像数据
	 * @return 是否获取引导前方图像成功
	 */
	@Override
	public boolean GC_Guide_GetSpotGraphicBitmapBuffer(byte[] bitmap) {
		return false;
	}
	
	/**
	 * 开始引导。
	 *
	 * @return void
	 */
	@Override
	public void GC_Guide_StartGuide() {
		SMCore.SC_Guide_StartGuide();
	}
	
	/**
	 * 停止引导。
	 *
	 * @return void
	 */
	@Override
	public void GC_Guide_StopGuide() {
		SMCore.SC_Guide_StopGuide();
	}
	
	/**
	 * 暂停引导。
	 *
	 * @return void
	 */
	@Override
	public void GC_Guide_PauseGuide() {
		SMCore.SC_Guide_PauseGuide();
	}
	
	/**
	 * 恢复引导。
	 *
	 * @return void
	 */
	@Override
	public void GC_Guide_ResumeGuide() {
		SMCore.SC_Guide_ResumeGuide();
	}
	
	/**
	 * 当前是否处于暂停引导状态。
	 *
	 * @return 是否处于暂停状态
	 */
	@Override
	public boolean GC_Guide_IsGuidePause() {
		return SMCore.SC_Guide_IsGuidePause();
	}
	
	/**
	 * 当前是否处于停止引导状态。
	 *
	 * @return 是否处于停止引导状态
	 */
	@Override
	public boolean GC_Guide_IsGuideStop() {
		return SMCore.SC_Guide_IsGuideStop();
	}
	
	/**
	 * 当前是否有有效动态引导图像。（自定义路线）
	 *
	 * @return 是否有效
	 */
	@Override
	public boolean GC_Guide_IsDynamicGraph() {
		return false;
	}
	
	/**
	 * 获取动态引导图像（bmp格式）（自定义路线）。
	 *
	 * @param bitmap
	 * 		bitmap对象图像的BMP图像数据
	 * @return 是否获取动态引导图像成功
	 */
	@Override
	public boolean GC_Guide_GetDynamicGraphicBitmap(byte[] bitmap) {
		return false;
	}
	
	/**
	 * 获取路线转向信息。
	 *
	 * @param smvTurnInfo
	 * 		转向信息
	 * @param nCount
	 * 		查询的条数
	 * @param nIndex
	 * 		查询的下标
	 * @return 执行是否成功。
	 */
	@Override
	public long GC_Guide_GetTurnListInfo(List<SMTURNINFO> smvTurnInfo, int nCount, long nIndex) {
		// nCount is an int while nIndex is a long. Both pass through without any bounds check
		// here.
		return SMCore.SC_Guide_GetTurnListInfo(smvTurnInfo, nCount, nIndex);
	}
	
	/**
	 * 获取导航数据量。
	 *
	 * @param nNo
	 *
	 * @return 全体数据量
	 */
	public int GC_Guide_GetGuideDataVol(int nNo) {
		return SMCore.SC_Guide_GetGuideDataVol(nNo);
	}
	
	/**
	 * 获取导航数据。
	 *
	 * @param guideData
	 *
	 * @param nNo
	 *
	 * @return 执行结果
	 */
	public long GC_Guide_GetGuideData(SMGUIDEDATA guideData, int nNo) {
		long ret = SMCore.SC_Guide_GetGuideData(guideData, nNo);
		return ret;
	}
	
	/**
	 * 获取诱导数据图形（bmp格式）。
	 *
	 * @param bitmap
	 * 		bitmap对象的BMP图像数据
	 * @return 是否从诱导数据图像中获取成功
	 */
	@Override
	public boolean GC_Guide_GetBlueGraphicBitmapBuffer(byte[] bitmap) {
		return false;
	}
	
	/**
	 * 当前是否有效诱导类型。
	 *
	 * @return 是否有诱导数据
	 */
	@Override
	public boolean GC_Guide_IsValidGuideElement() {
		return false;
	}
	
	/**
	 * 获取诱导声音优先级别。
	 *
	 * @return 诱导声音优先级别
	 */
	@Override
	public int GC_Guide_GetGuideVoicePRI() {
		return SMCore.SC_Guide_GetGuideVoicePRI();
	}
	
	/**
	 * 开始模拟导航。
	 *
	 * @return 开始模拟导航是成功。
	 */
	@Override
	public int GC_Simulation_StartSimulation() {
		return SMCore.SC_Simulation_StartSimulation();
	}
	
	/**
	 * 暂停模拟导航。
	 *
	 * @return void
	 */
	@Override
	public void GC_Simulation_PauseSimulation() {
		SMCore.SC_Simulation_PauseSimulation();
	}
	
	/**
	 * 退出模拟导航，并返回静止前的坐标。
	 *
	 * @return 本车静止坐标
	 */
	@Override
	public long GC_Simulation_ExitSimulation() {
		// The return is a long, taken to be the resting coordinate according to the doc above, not
		// a status code like most methods here.
		return SMCore.SC_Simulation_ExitSimulation();
	}
	
	/**
	 * 根据模拟导航速度计算新的位置。
	 *
	 * @return 当前位置相对于路线的百分比
	 */
	@Override
	public int GC_Simulation_CalcNextPos() {
		return SMCore.SC_Simulation_CalcNextPos();
	}
	
	/**
	 * 当前位置相对于导航线的百分比
	 *
	 * @return 当前位置相对于总路线的百分比
	 */
	@Override
	public int GC_Simulation_GetPosPercent() {
		return SMCore.SC_Simulation_GetPosPercent();
	}
	
	/**
	 * 设置模拟导航速度。
	 *
	 * @param uiSpeed
	 * 		模拟导航速度 单位：米/秒
	 * @return void
	 */
	@Override
	public void GC_Simulation_SetSpeed(int uiSpeed) {
		// The speed unit is metres per second according to the doc above. The value is forwarded
		// without checking for zero or negative speed.
		SMCore.SC_Simulation_SetSpeed(uiSpeed);
	}
	
	/**
	 * 当前是否处于模拟导航中。
	 *
	 * @return 是否处于模拟导航状态。
	 */
	@Override
	public boolean GC_Simulation_IsInSimu() {
		return SMCore.SC_Simulation_IsInSimu();
	}
	
	/**
	 * 当前是否处于暂停模式状态。
	 *
	 * @return 当前是否处于暂停模式状态
	 */
	@Override
	public boolean GC_Simulation_IsSimuPause() {
		return SMCore.SC_Simulation_IsSimuPause();
	}
	
	/**
	 * 当前是否处于停止模式状态。
	 *
	 * @return 当前是否处于停止模式状态
	 */
	@Override
	public boolean GC_Simulation_IsSimuStop() {
		return SMCore.SC_Simulation_IsSimuStop();
	}
	
	/**
	 * 获取模拟导航速度。
	 *
	 * @return 模拟导航速度 单位：米/秒
	 */
	@Override
	public int GC_Simulation_GetSpeed() {
		// The unit is the same metres per second used by GC_Simulation_SetSpeed.
		return SMCore.SC_Simulation_GetSpeed();
	}
	
	/**
	 * 恢复模拟导航。
	 *
	 * @return void
	 */
	@Override
	public void GC_Simulation_ResumeSimulation() {
		SMCore.SC_Simulation_ResumeSimulation();
	}
	
	/**
	 * 获得Map版本数据。
	 *
	 * @param strBinMapVerData
	 * 		SystemMapVer的VER数据
	 * @return SMRESULT
	 */
	public long GC_DAL_GetSystemMapVerData(StringBuilder strBinMapVerData) {
		// The version text comes back through the StringBuilder argument, while the long return
		// carries the result code.
		return SMCore.SC_DA_GetSystemMapVerData(strBinMapVerData);
	}
	
	/**
	 * 获得OSM原始时间戳数据。
	 *
	 * @param strBinOsmOriginalTimestampData
	 * 		OSM原始时间戳数据
	 * @return SMRESULT
	 */
	public long GC_DAL_GetOsmOriginalTimestampData(StringBuilder strBinOsmOriginalTimestampData) {
		// As with the map version, the text comes back through the StringBuilder and the long is
		// the result code.
		return SMCore.SC_DA_GetOsmOriginalTimestampData(strBinOsmOriginalTimestampData);
	}
	
	// 定位模块
	
	/**
	 * 得到是否应该重新进行路径规划的标志。
	 *
	 * @return 是否需要重新规划
	 */
	@Override
	public boolean GC_LOC_IsNeedReplan() {
		return SMCore.SC_LOC_IsNeedReplan();
	}
	
	/**
	 * 注册Location信息更新回调方法。
	 *
	 * @param strClassName
	 * 		收取定位结果方法的类名
	 * @param strMethodName
	 * 		收取定位结果方法的方法名
	 * @param strStartUpdMethodName
	 * 		开始收取定位方法的方法名
	 * @param strStopUpdMethodName
	 * 		停止收取定位方法的方法名
	 * @param strMethodSign
	 * 		回调方法的签名
	 * @return SMRESULT
	 */
	@Override
	public int GC_LOC_RegisterLocationUpdateCallback(String strClassName, String strMethodName, String strStartUpdMethodName, String strStopUpdMethodName, String strMethodSign) {
		// The receiving class, its methods and the signature are named by strings. Renaming or
		// changing any of them is not caught by the compiler, and these arguments must be updated
		// by hand.
		return SMCore.SC_LC_RegisterLocationUpdateCallback(strClassName, strMethodName, strStartUpdMethodName, strStopUpdMethodName, strMethodSign);
	}
	
	/**
	 * 取消注册位置信息更新的回调方法。
	 *
	 * @return SMRESULT
	 */
	@Override
	public int GC_LOC_UnregisterLocationUpdateCallback() {
		// This takes no arguments, so it removes whatever registration
		// GC_LOC_RegisterLocationUpdateCallback made, not one chosen callback.
		return SMCore.SC_LC_UnregisterLocationUpdateCallback();
	}
	
	/**
	 * 获取Locator的version数据
	 *
	 * @param strLocatorVersion
	 * @return SMRESULT
	 */
	public long GC_LOC_GetLocatorVersion(StringBuilder strLocatorVersion) {
		// The Locator version is returned through the StringBuilder, not as the method result.
		return SMCore.SC_LC_GetLocatorVersion(strLocatorVersion);
	}

	/**
	 * 获取当前诱导语音是否使用TTS
	 *
	 * @return SMRESULT
	 */
	public int GC_Guide_GetVoiceTTS(SMGUIDETTS til) {
		return SMCore.SC_Guide_GetVoiceTTS(til);
	}

	/**
	 * 保存分享信息
	 * @return
	 */
	public int GC_Share_SaveShareData() {
		return SMCore.SC_Share_SaveShareData();
	}

	/**
	 * The schedule is forwarded as one SMSCHEDULEINFO object.
	 */
	public int GC_DM_SetScheduleInfo(SMSCHEDULEINFO scheduleInfo) {
		return SMCore.SC_DM_SetScheduleInfo(scheduleInfo);
	}
	/**
	 * Year, month and day go to the core as three separate ints, with no date validation on this
	 * side.
	 */
	public boolean GC_DM_IsScheduleInfo(int year, int month, int day) {
		return SMCore.SC_DM_IsScheduleInfo(year, month, day);
	}

	public long GC_Guide_GetTurnPoint(SMGEOCOORD smGEOCOORD) {
		return SMCore.SC_Guide_GetTurnPoint(smGEOCOORD);
	}

	/**
	 * 设置车辆运动方式的种类
	 * @param vehicleType 车辆种类（参考） 行人:1, 汽车:2
	 * @return
	 */
	public int GC_LOC_SetVehicleType(int vehicleType) {
		// According to the doc above, 1 means pedestrian and 2 means car. The value is forwarded
		// without validation.
		return SMCore.SC_LC_SetVehicleType(vehicleType);
	}

	/**
	 * 设置是否保存轨迹信息
	 * @param flag
	 * @return
	 */
	public int GC_LOC_SetSaveTracksFlag(boolean flag) {
		return SMCore.SC_LC_SetSaveTracksFlag(flag);
	}

	/**
	 * 设置是否在地图上显示定位数据
	 * @param flag
	 * @return
	 */
	public int GC_DBG_SetDebugInfoOnSurface(boolean flag) {
		return SMCore.SC_DBG_SetDebugInfoOnSurface(flag);
	}

	/**
	 * 获取备忘录信息
	 * @param memoList
	 * @return
	 */
	public int GC_DM_GetMemoInfo(List<SMMEMOINFO> memoList) {
		return SMCore.SC_DM_GetMemoInfo(memoList);
	}

	/**
	 * 设置备忘录信息
	 * @param memoInfo
	 * @return
	 */
	public int GC_DM_SetMemoInfo(SMMEMOINFO memoInfo) {
		return SMCore.SC_DM_SetMemoInfo(memoInfo);
	}

	/**
	 * 删除备忘录信息
	 * @param id
	 * @return
	 */
	public int GC_DM_DelMemoInfo(int id) {
		return SMCore.SC_DM_DelMemoInfo(id);
	}

	/**
	 * 获取分类信息
	 * @param genreCls
	 * @param genreList
	 * @return
	 */
	public int GC_DM_GetGenreData(int genreCls, List<SMGENRE> genreList) {
		return SMCore.SC_DM_GetGenreData(genreCls, genreList);
	}

	/**
	 * 用于调试的接口
	 * @param strKey
	 * @param strValue
	 * @return
	 */
	public int GC_DBG_GetDebugString(StringBuilder strKey, StringBuilder strValue) {
		// Both key and value are StringBuilders here, while GC_DBG_SetDebugString takes plain
		// Strings.
		return SMCore.SC_DBG_GetDebugString(strKey, strValue);
	}

	/**
	 * 设置调试用字符串
	 * @param strKey
	 * @param strValue
	 * @return
	 */
	public int GC_DBG_SetDebugString(String strKey, String strValue) {
		return SMCore.SC_DBG_SetDebugString(strKey, strValue);
	}

	/**
	 * 刷新推送信息信息
	 * @param cond
	 * @return
	 */
	public int GC_DM_RefreshAlert(boolean cond) {
		return SMCore.SC_DM_RefreshAlert(cond);
	}

	/**
	 * 获取是否有推送信息
	 * @param alert
	 * @return
	 */
	public boolean GC_DM_NoticeAlert(SMALERT alert) {
		return SMCore.SC_DM_NoticeAlert(alert);
	}

	/**
	 * 添加推送信息
	 * @param smalert
	 * @return
	 */
	public int GC_DM_SetAlert(SMALERT smalert) {
		return SMCore.SC_DM_SetAlert(smalert);
	}

	/**
	 * 获取推送信息
	 * @param list
	 * @return
	 */
	public int GC_DM_GetAlert(List<SMALERT> list) {
		return SMCore.SC_DM_GetAlert(list);
	}

	/**
	 * 删除推送信息
	 * @param alert
	 * @return
	 */
	public int GC_DM_DeleteAlert(SMALERT alert) {
		return SMCore.SC_DM_DeleteAlert(alert);
	}

	/**
	 * 解析推送信息
	 * @param strString
	 * @param strUrl
	 * @return
	 */
	public int GC_DM_AnalyzeAlert(String strString, StringBuilder strUrl) {
		// The alert text goes in as a String, and strUrl is a StringBuilder passed with it.
		return SMCore.SC_DM_AnalyzeAlert(strString, strUrl);
	}

	/**
	 * 添加购物车中的商品信息
	 * @param point_tbl
	 * @return
	 */
	public int GC_POI_addGCpointTBL(SM_GC_POI_POINT_TBL point_tbl) {
		return SMCore.SC_POI_addGCpointTBL(point_tbl);
	}

	/**
	 * 改变购物车中商品信息
	 * @param point_tbl
	 * @return
	 */
	public int GC_POI_chgGCpointTBL(SM_GC_POI_POINT_TBL point_tbl) {
		return SMCore.SC_POI_chgGCpointTBL(point_tbl);
	}

	/**
	 * 删除购物车中商品信息
	 * @param point_tbl
	 * @return
	 */
	public int GC_POI_delGCpointTBL(SM_GC_POI_POINT_TBL point_tbl) {
		return SMCore.SC_POI_delGCpointTBL(point_tbl);
	}

	/**
	 * 获取购物车中的商品信息
	 * @param cond_tbl
	 * @param point_list
	 * @return
	 */
	public int GC_POI_searchGCpointTBL(SM_GC_POI_POINT_TBL_cond cond_tbl, List<SM_GC_POI_POINT_TBL> point_list) {
		return SMCore.SC_POI_searchGCpointTBL(cond_tbl, point_list);
	}

	/**
	 * 获取购物车中的商品个数
	 * @param cond_tbl
	 * @return
	 */
	public int GC_POI_getCountGCpointTBL(SM_GC_POI_POINT_TBL_cond cond_tbl) {
		return SMCore.SC_POI_getCountGCpointTBL(cond_tbl);
	}

	/**
	 * 插入历史数据
	 * @param history_tbl
	 * @return
	 */
	public int GC_POI_addGChistoryTBL(SM_GC_POI_HISTORY_TBL history_tbl) {
		return SMCore.SC_POI_addGChistoryTBL(history_tbl);
	}

	/**
	 * 获取历史数据
	 * @param cond_tbl
	 * @param historyt_list
	 * @return
	 */
	public int GC_POI_searchGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond cond_tbl, List<SM_GC_POI_HISTORY_TBL> historyt_list) {
		return SMCore.SC_POI_searchGChistoryTBL(cond_tbl, historyt_list);
	}

	/**
	 * 获取历史数据的个数
	 * @param cond_tbl
	 * @return
	 */
	public int GC_POI_getCountGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond cond_tbl) {
		return SMCore.SC_POI_getCountGChistoryTBL(cond_tbl);
	}

	/**
	 * 插入收藏夹数据
	 * @param favorite_tbl
	 * @return
	 */
	public int GC_POI_addGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		return SMCore.SC_POI_addGCfavoriteTBL(favorite_tbl);
	}

	/**
	 * 更新收藏夹数据
	 * @param favorite_tbl
	 * @return
	 */
	public int GC_POI_chgGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		return SMCore.SC_POI_chgGCfavoriteTBL(favorite_tbl);
	}

	/**
	 * 删除收藏夹数据
	 * @param favorite_tbl
	 * @return
	 */
	public int GC_POI_delGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL favorite_tbl) {
		return SMCore.SC_POI_delGCfavoriteTBL(favorite_tbl);
	}

	/**
	 * 获取收藏夹数据
	 * @param cond_tbl
	 * @param favorite_list
	 * @return
	 */
	public int GC_POI_searchGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL_cond cond_tbl, List<SM_GC_POI_FAVORITE_TBL> favorite_list) {
		return SMCore.SC_POI_searchGCfavoriteTBL(cond_tbl, favorite_list);
	}

	/**
	 * 设置区域
	 * @param cond_tbl
	 * @return
	 */
	public int GC_DM_SetRegion(int cond_tbl) {
		return SMCore.SC_DM_SetRegion(cond_tbl);
	}

	/**
	 * 获取区域信息
	 * @return
	 */
	public int GC_DM_GetRegion() {
		return SMCore.SC_DM_GetRegion();
	}

	/**
	 * 设置语言
	 * @param cond_tbl
	 * @return
	 */
	public int GC_DM_SetLanguage(int cond_tbl) {
		return SMCore.SC_DM_SetLanguage(cond_tbl);
	}

	public int GC_DM_GetLanguage() {
		return SMCore.SC_DM_GetLanguage();
	}

	public int GC_DM_RouteBackup() {
		return SMCore.SC_DM_RouteBackup();
	}

	public int GC_DM_RouteBackupDelete() {
		return SMCore.SC_DM_RouteBackupDelete();
	}

	public int GC_DM_GetRouteBackup(SMROUTEBACKUP rtbk) {
		return SMCore.SC_DM_GetRouteBackup(rtbk);
	}

	/**
	 * The handle is the same map handle used by the other GC_MP_ methods.
	 */
	public int GC_MP_GetMapScaleParam(int mapHandle, SMMapScaleParam param) {
		return SMCore.SC_MP_GetMapScaleParam(mapHandle, param);
	}

	/**
	 * tripId is a StringBuilder, shared in form with GC_SD_StopDrivingDiagnosing.
	 */
	public int GC_SD_StartDrivingDiagnosing(StringBuilder tripId) {
		return SMCore.SC_SD_StartDrivingDiagnosing(tripId);
	}
	
	public int GC_SD_StopDrivingDiagnosing(StringBuilder tripId) {
		return SMCore.SC_SD_StopDrivingDiagnosing(tripId);
	}
	
	/**
	 * The status comes back through the StringBuilder argument. The int is the call result.
	 */
	public int GC_SD_GetDrivingDiagnosingStatus(StringBuilder status) {
		return SMCore.SC_SD_GetDrivingDiagnosingStatus(status);
	}

	public int GC_DM_GetAreaCls(long lLatitude, long lLongitude, SMAREACLS smAreaCls) {
		// Latitude comes before longitude here, the reverse of GC_MP_SetMapCursorCoord. Both are
		// long, so the compiler cannot catch swapped arguments.
		return SMCore.SC_DM_GetAreaCls(lLatitude, lLongitude, smAreaCls);
	}

	public int GC_DM_ChangeLatLonToParcelID(double latitude, double longitude, int level, SMPARCEL parcelID) {
		// Latitude and longitude are doubles here, unlike the long coordinates used by the map
		// cursor and area calls. The level is forwarded unchanged together with the SMPARCEL that
		// receives the result.
		return SMCore.SC_DM_ChangeLatLonToParcelID(latitude, longitude, level, parcelID);

	}

	/**
	 * The parcel id is a long in and a long out. The X and Y amounts are forwarded as given,
	 * including zero or negative values.
	 */
	public long GC_DM_SiftParcelId(long lParcelId, int iXVol, int iYVol) {
		return SMCore.SC_DM_SiftParcelId(lParcelId, iXVol, iYVol);
	}

	public int GC_DM_getParcelIDListFromCoordinate(double latitudeBl, double longitudeBl, double latitudeTr, double longitudeTr, int level, List<SMPARCEL> parcelList) {
		// The four corners are forwarded in the order latitudeBl, longitudeBl, latitudeTr,
		// longitudeTr. All are doubles, so a mix-up in argument order compiles without complaint.
		return SMCore.SC_DM_getParcelIDListFromCoordinate(latitudeBl, longitudeBl, latitudeTr, longitudeTr, level, parcelList);
	}

	public int GC_DM_getAroundParcelIDList(double latitude, double longitude, int radius, int level, List<SMPARCEL> parcelList) {
		// The radius and level ints are forwarded as given, with no range check on this side.
		return SMCore.SC_DM_getAroundParcelIDList(latitude, longitude, radius, level, parcelList);
	}
	/**
	 * This is the only wrapper here that returns void. Any result of the core call is not visible
	 * to callers.
	 */
	public void GC_SetMappingAlert(SMGEOCOORD coord, int range, int second, int mode) {
		SMCore.SC_SetMappingAlert(coord, range, second, mode);
	}

	public int GC_MP_SetTrafficInfo(boolean isShow) {
		return SMCore.SC_MP_SetTrafficInfo(isShow);
	}

	public int GC_MP_RefreshTraffic() {
		return SMCore.SC_MP_RefreshTraffic();
	}

}
