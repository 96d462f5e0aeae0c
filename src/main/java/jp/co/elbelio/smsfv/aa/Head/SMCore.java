package jp.co.elbelio.smsfv.aa.Head;

import android.content.Context;

import java.util.List;
import java.util.Map;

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
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMGROUPINFO;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDIDisplay;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapScaleParam;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMPAIRINGINFO;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;

/*
 * smsfv_specifications_jni related functions.
 */
public class SMCore {

    /* Load the required native libraries */
    static {
        // This block runs once, when SMCore is first used, and loads the libraries in the order
        // listed. System.loadLibrary maps a bare name through System.mapLibraryName, so "expat"
        // becomes "libexpat.so" and is looked up in the app's native library directory. If any
        // load fails, an UnsatisfiedLinkError leaves this block and class initialization fails.
        // Every later access to SMCore then throws NoClassDefFoundError, so no native method below
        // can run with only some of the libraries present.
        System.loadLibrary("expat");
        // Keep the order of these lines. A library is loaded only after everything listed above
        // it, so anything it needs from an earlier line is already in memory. Moving a line upward
        // can break loading even when every file is present.
        System.loadLibrary("smszlib");
        System.loadLibrary("smstgz");
        // libcrypto and libssl are loaded by name as well, so they are looked up in the app's
        // native library directory like the others. The file must already exist there when the
        // class initializes, or initialization fails as described above.
        System.loadLibrary("crypto");
        // libssl is built on libcrypto, so libcrypto must be loaded first. Swapping these two
        // lines can make this load fail.
        System.loadLibrary("ssl");
        System.loadLibrary("sqlite");
        System.loadLibrary("hisensoraccess");
        System.loadLibrary("sensordataprovider");
        System.loadLibrary("hilocator");
        // smsutil and sms-core come before sms-jnicore by the same rule: a later library finds
        // what it needs only if it is already loaded.
        System.loadLibrary("smsutil");
        System.loadLibrary("sms-core");
        System.loadLibrary("sms-jnicore");
        // loadJnClass is itself native, so it can only be resolved after the library that
        // implements it is loaded, and it therefore stays last. Its int result is not checked
        // here.
        loadJnClass();
    }

    /**
     * This is public, so code outside this class can call it again, in addition to the call in the
     * static block. The compiler does not check a native method's name or parameter types against
     * the native side. A rename or signature change anywhere in this class compiles, but fails
     * when the method is bound or first called.
     */
    public static native int loadJnClass();

    /**
     * Several calls below document -1 for an uninitialized or invalid state, so this has to
     * succeed first. SC_IsInitialized reports whether it has, and SC_Finalize shuts the core down
     * again.
     */
    public static native int SC_Initialize(int type, int flag, String path, String key, String serviceurl, Context context);

    /**
     * SC_GetVersion - Get smsfv Version
     *
     * @return   smsfv Version number
     */
    public static native String SC_GetVersion();

    /**
     * Check if the SMS Core is initialized normally
     *
     * @return True: Specifications initialization (open) complete
     *         False: Not initialized (open) yet
     */
    public static native boolean SC_IsInitialized();

    /**
     * Shutdown the SMS Core
     * Shutdown the working objects and free memory
     *
     * @return None
     */
    public static native void SC_Finalize();

    /**
     * SC_SetCarPosition
     * Updates the vehicle's location information.
     *
     * @param   geoCoord.Longitude : Longitude at the time of updating vehicle location information
     * @param   geoCoord.Latitude : Latitude at the time of updating vehicle location information
     *          * Unit : Library original data representation/UTM ind = 24
     * @return  none
     */
    public static native void SC_SetCarPosition(SMGEOCOORD geoCoord);

    /**
     * SC_SetMappingAlert - Register mapping definition sound.
     * It also has a polling function that calls back mapping definition sounds.
     *
     * @param	geoCoord.Longitude : Mapping definition audio playback point / center position (longitude)
     * @param	geoCoord.Latitude : Mapping definition audio playback point / center position (latitude)
     *			* Unit : Library original data representation/UTM ind = 24
     * @param	soundMel : Map definition audio type
     * @param	dis : Playback length before playing voice
     * @param	warningSpeed : Sound playback size (display brightness)
     * @return	None
     */
    public static native void SC_SetMappingAlert(SMGEOCOORD geoCoord, int soundMel, int dis, int warningSpeed);

    /**
     * SC_SetGroupInfo - Set group information
     *
     * Get information from the HMI application in chat only in Bluetooth communication mode,
     * Set in DCM
     *
     * @param	groupInfoList : Group information to pass
     * @return	0:Successful completion
     * @return	1:Group information is not formatted
     */
    public static native int SC_SetGroupInfo(List<SMGROUPINFO> groupInfoList);

    /**
     * SC_GetGroupInfo - Get group information
     *
     * Get from DCM and send to HMI application in chat only in Bluetooth communication mode
     *
     * @param	groupInfoList : Group information to be obtained
     * @return	0:Successful completion
     * @return	1:Group information is not formatted
     */
    public static native int SC_GetGroupInfo(List<SMGROUPINFO> groupInfoList);

    /**
     * SC_SendChat - Send chat data
     *
     * Request to send chat data in chat only in Bluetooth communication mode
     *
     * @param	kind : Message type
     * @param	lat : Latitude of transmission point
     * @param	lon : Longitude of transmission point
     * @param	senderAlias : Sender's name to transmit
     * @param   pi_oText : Pointer to transmitted chat
     * @return	0:Successful completion
     */
    public static native int SC_SendChat(String kind, double lat, double lon, String senderAlias, StringBuilder pi_oText);

    /**
     * SC_GetChatInfo - Get chat data
     *
     * Get and receive chat data in chat only in Bluetooth communication mode
     *
     * @param	kind : Message type
     * @param	pobj_oGpsData : Pointer to position information when chat is transmitted
     * @param	senderId : Sender information
     * @return	0:Successful completion
     * @return	1:Chat received
     */
    public static native int SC_GetChatInfo(String kind, StringBuilder pobj_oGpsData, StringBuilder senderId);

    /**
     *  Screen echo on/off setting
     *
     *	Do not display locator point at the next SC_SetCarPosition execution
     */
    public static native int SC_SetEchoFlag(boolean setFlag);

    /**
     * SC_DBG_SetDebugInfoOnSurface - Switches debug information drawn on the surface.
     *
     * @return  0x00000000 : Set normally
     *			-1 : Setting failure
     */
    public static native int SC_DBG_SetDebugInfoOnSurface(boolean i_ooFlag);

    /**
     * Set the vehicle status
     *
     * @param   State : Vehicle state
     * @return  None
     */
    public static native void SC_DBG_SetCarState(SMCARSTATE state);
    /**
     * Get debug information
     *
     * @param   key : Reserved
     * @param   value : Reserved
     * @return  0 Successful completion
     *          -1 Error
     */
    public static native int SC_DBG_GetDebugString(StringBuilder key, StringBuilder value);

    /**
     * Set debug information
     *
     * @param   Key : Reserved
     * @param   Value : Reserved
     * @return  0 Successful completion
     *          -1 Error
     */
    public static native int SC_DBG_SetDebugString(String key, String value);

//地图相关函数，归属mp

    public static native int SC_MP_SetTrafficInfo(boolean show);

    /* Refresh traffic information on the map */
    public static native int SC_MP_RefreshTraffic();

    /**
     * Longitude comes before latitude, both as long in the same integer units as SMGEOCOORD. The
     * double-valued calls in degrees, such as SC_SendChat and SC_DM_getAroundParcelIDList, take
     * latitude first. Passing degrees here, or swapping the two values, still compiles.
     */
    public static native int SC_MP_SetMapCursorCoord(int overview, long i_oLon, long i_oLat);

    /**
     * The coordinate is written into o_po_Coord. The int return is only a status, so pass an
     * existing SMGEOCOORD instance and read its fields afterwards.
     */
    public static native int SC_MP_GetMapCursorCoord(int overview, SMGEOCOORD o_po_Coord);


    /* Wrap function for MPjni */
    //位置相关
    public static native int SC_MP_GetMapMoveWithCar(int overview);

    //位置相关
    public static native int SC_MP_SetMapMoveWithCar(int overview, boolean moveWithCar);

    //位置相关
    /**
     * SC_MP_StartMapMove
     * Start of location move processing
     *
     * @param   overview : 1=Start overview processing
     * @return  0 Normal completion
     *          -1 Invalid map status / UNINIT
     */
    public static native int SC_MP_StartMapMove(int overview);

    //位置相关
    /**
     * SC_MP_MoveMapDir
     * Specify the direction of movement (0: Left, 1: Upper left, 2: Upper, 3: Upper right, 4: Right, 5: Lower right, 6: Lower, 7: Lower left)
     * and move it by the specified number of pixels
     *
     * @param   moveDistancePx : Move distance (in pixels)
     * @param   moveDirection : Move direction (0-7)
     * @return  0 Normal completion
     *          -1 Invalid map status / UNINIT state
     */
    public static native int SC_MP_MoveMapDir(int moveDirection, float moveDistancePx, int overwrite);

    //位置相关
    /**
     * SC_MP_EndMapMove
     * End of location movement processing
     */
    public static native int SC_MP_EndMapMove(int nouse);

    /**
     * SC_MP_GetMapScaleParam
     * Get scale level information
     *
     * @param   pobj_oMapScaleParam : scale level information pointer
     * @return  0 Scale value setting is complete
     *          -1 is invalid scale level (greater than or equal to the number of levels)
     */
    public static native int SC_MP_GetMapScaleParam(int overview, SMMapScaleParam pobj_oMapScaleParam);


    /* Get current map scale Level */
    /**
     * SC_MP_GetMapScaleLevel
     * Get the current scale level
     *
     * @return  The value has a different meaning depending on the scale type
     */
    public static native int SC_MP_GetMapScaleLevel(int overview);

    /**
     * SC_MP_GetMapRotate
     * Legacy API /
     * Get the angle to rotate the north direction of the map
     *
     * @return  Angle: clockwise (180-0 / 0-180)
     */
    public static native int SC_MP_GetMapRotate(int overview);

    /**
     * SC_MP_SetMapRotate
     * Legacy API /
     * Set the angle to rotate the north direction of the map
     *
     * @param   aod : Map rotation angle (clockwise, 180-0 / 0-180)
     * @return  0 Normal completion
     *          -1 Invalid map status / parameter value
     */
    public static native int SC_MP_SetMapRotate(int overview, int aod);

    /**
     * SC_MP_SetMapScaleLevel
     * Search scale for level
     *
     * @param   Level : Scale level
     * @return  0 Normal completion
     *          -1 Invalid map status / parameter value
     */
    public static native int SC_MP_SetMapScaleLevel(int overview, int level);

    /* Set map scale first by level and then by scale */
    /**
     * SC_MP_SetMapScaleLevelDetail
     * Search for first level and then scale
     *
     * @param   Level : Scale level
     * @param   scaleAdjustmentValue : Scale adjustment value (100-409.999%)
     * @return  0 Normal completion
     *          -1 Invalid map status / parameter value
     */
    public static native int SC_MP_SetMapScaleLevelDetail(int overview, int level, float scaleAdjustmentValue);

    /**
     * SC_MP_SetShowCursor
     * Display / hide cursor
     *
     * @param   draw : 1 = Display
     * @return  0 Normal completion
     *          -1 Invalid map status / parameter value
     */
    public static native int SC_MP_SetShowCursor(int overview, boolean draw);

    /**
     * SC_MP_SetDynamicUDI
     * Sets dynamic data making data group and icon TYPE to display.
     *
     * @param   pui_oStruriJudge : Dynamic icon setting
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetDynamicUDI(List<SMMapDynUDI> pui_oStruriJudge);

    /**
     * SC_MP_SetDynamicUDIDisplay
     * Sets dynamic data making data group and icon TYPE to display.
     *
     * @param   o_voStruriJudge : A structure array expressed in the order of TYPEs to be displayed by grouping icons with the same data group.
     *    Up to 99 icons can be handled, with 1 start address and 1 size TYPE.
     *    If TYPE = 0, no processing (no display) will be performed from the next start address to the end address size.
     *    Please set start address and TYPE in ascending order from 1.
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetDynamicUDIDisplay(List<SMMapDynUDIDisplay> o_voStruriJudge);

    /* Set the resources used for user defined icons */
    public static native int SC_MP_SetUDIResource(String resourcePath, String resourceName);

    /**
     * SC_MP_SetMapLandMarkClassShowAttribute
     * Sets the display OK/NG bit string of the land mark class.
     *
     * @param   landMarkClass : Land mark class
     * @param   attr : Display OK/NG  flag
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetMapLandMarkClassShowAttribute(int overview, int landMarkClass, boolean attr);

    /**
     * SC_MP_SetMapShowLandmark
     * Display registered landmark
     *
     * @param   show : Displays the set landmark.
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetMapShowLandmark(int overview, boolean show);

    /**
     * SC_MP_SetMapBigIconAttribute
     * Set attributes for enlarging map icons
     *
     * @param   attr : 1 = Display a large icon.
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetMapBigIconAttribute(int overview, boolean attr);

    /**
     * SC_MP_SetMapBigTextAttribute
     * Sets the attribute to enlarge the text displayed in map data
     *
     * @param   attr : 1 = Display enlarged text
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     */
    public static native int SC_MP_SetMapBigTextAttribute(int overview, boolean attr);

    /**
     * SC_MP_SetZoomStepRate
     * Set multiplier value when displaying Zoom in and Zoom out step by step
     *
     * @param   rate : Zoom step multiplier (>=0.00)
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error (0.00 or less)
     */
    public static native int SC_MP_SetZoomStepRate(int overview, float rate);

    /**
     * Zoom In
     *
     * @param   overview : Entry overview = 1, exit overview = 0
     */
    public static native int SC_MP_ZoomInMap(int overview);

    /**
     * Zoom Out
     *
     * @param   overview : Entry overview = 1, exit overview = 0
     */
    public static native int SC_MP_ZoomOutMap(int overview);

    /**
     * SC_MP_GetGeoMapPoint
     * Converts device coordinates to vehicle coordinates and stores them.
     *
     * @param   vehicleCoordinate : Output vehicle coordinate value
     * @return
     *      0x00000000 ; Normal completion
     *      0x00000001 ; Parameter error
     *      0x00000003 ; Out of range on drawing screen
     */
    public static native int SC_MP_GetGeoMapPoint(int overview, int mappingmagin, int pixelToPsi, SMGEOCOORD vehicleCoordinate);

    /**
     * SC_MP_EndMapZoomStep
     * Step by step end of Zoom In/Out
     */
    public static native int SC_MP_EndMapZoomStep(int nouse);
    /**
     * SC_MP_StartMapZoomStep
     * Start Zoom In/Out
     *
     * @param   i_iScaleLevel : Scale level
     */
    public static native int SC_MP_StartMapZoomStep(int i_iScaleLevel);

    /**
     * SC_MP_RefreshMap
     * Refresh map
     *
     * @param	mode : 0 = New draw 1 = Update draw
     * @return
     *		   0 : Normal processing
     *		  -1 : Parameter error
     *		 6008 : Failed to draw map
     */
    public static native int SC_MP_RefreshMap(int mode);

    /**
     * SC_MP_SetMapViewport
     * Set the drawing range from the in-car coordinates
     *
     * @param	left : Left edge of drawing range
     * @param	top : Top edge of drawing range
     * @param	right : Right edge of drawing range
     * @param	bottom : Bottom edge of drawing range
     * @return
     *			 0 : Successful setting
     *			-1 : Invalid argument
     */
    public static native int SC_MP_SetMapViewport(int mode, long left, long top, long right, long bottom);

    /**
     * SC_MP_GetMapViewport
     * Get the drawing range from the in-car coordinates
     *
     * @param	range : Drawing range
     * @return
     *			 0 : Successful setting
     *			-1 : Invalid argument
     */
    public static native int SC_MP_GetMapViewport(int mode, SMRECT range);

    /**
     * SC_MP_GetGeoDistance
     * Returns the longest travel range
     */
    public static native float SC_MP_GetGeoDistance(int flag1, int flag2);


    /**
     * All six int parameters are named nouse, but the native signature still expects six ints in
     * this order. Every caller must pass all of them, and none can be dropped from this
     * declaration.
     */
    public static native int SC_MP_OverviewMap(int nouse1, int nouse2, int nouse3, int nouse4, int nouse5, int nouse6);

    /**
     * SC_MP_SetMapDispMode - Set icons actually displayed on the map
     *
     * @param	dispMode : Icon type
     * @return	0 : Success -1 : Failure
     */
    public static native int SC_MP_SetMapDispMode(int mode, int dispMode);

    /**
     * SC_MP_GetMapDispMode
     * Get icons actually displayed on the map
     *
     * @return  Display icon type
     */
    public static native int SC_MP_GetMapDispMode(int flag);

    /****************************************************
     *                    DB_ACCESS                    *
     ****************************************************/

    public static native int SC_DM_SetBackupData(SMBACKUPDATA backupData);

    /**
     * SC_DM_GetBackupData
     * Read data in data_backup folder to recover when resuming.
     *
     * @param   pobj_oReadBuf: Primary array with the size of BACKUPDATA.
     *                         buf to receive.
     * @return  0x00000000 : Normal termination
     *          0x00000001 : Parameter error
     *          0x00000002 : There is no backup data
     *          0x00000006: Data file read error
     */
    public static native int SC_DM_GetBackupData(SMBACKUPDATA pobj_oReadBuf);

    /**
     * SC_DM_RouteBackup
     * Register the calculated own route
     *
     * @return	<br>
     *			NET_OK(0)		  : Normal completion                  <br>
     *			PRM_ERR(-1)		  : Invalid parameter                  <br>
     *			NET_ERR(-2)		  : Invalid state                      <br>
     *			NET_PRMERR(-3)	  : Invalid parameter detected         <br>
     *			NET_DATAERR(-5)	  : Data size error                    <br>
     *			NET_NODATA(-6)	  : No  route data                     <br>
     *			NET_OPENERR(-7)	  : Route backup file open failure     <br>
     *			NET_CLOSERR(-10)  : Data file close error              <br>
     *			NET_WRITEERR(-11) : Data file write error              <br>
     *			NET_NOFILE(-12)   : File does not exist                <br>
     *			NET_TOOLONG(-17)  : File exists in current time period <br>
     *
     */
    public static native int SC_DM_RouteBackup();

    /*
     * SC_DM_RouteBackupDelete
     * Delete route backup file
     *
     * @return	<br>
     *		   NET_OK(0)		  : Normal completion  <br>
     *		   NET_NODATA(-6)	  : No route data      <br>
     *		   NET_OPENERR(-7)	  : Open failure       <br>
     *		   NET_ERR(-2)		  : Illegal state      <br>
     *
     */

    public static native int SC_DM_RouteBackupDelete();

    /* SC_DM_GetCarMoveStatus
     * Check if car is moving
     *
     * @return	1 : Car is moving. <br>
     *          0 : Car is not moving.
     */

    public static native int SC_DM_GetCarMoveStatus();

    /* SC_DM_GetGenreData
     * Get category related information
     * @param level : Details of the item to be acquired
     * @param piGenreData : Category information
     * @return : 0x00000000 Acquisition successful
     *           0x00000001 Acquisition failed
     */

    public static native int SC_DM_GetGenreData(int level, List<SMGENRE> piGenreData);

    /* SC_DM_GetRegion
     * Get information on installed regions
     *
     * @param   None
     * @return  Region code 　-1=Invalid value
     */
    public static native int SC_DM_GetRegion();

    /**
     * SC_DM_SetRegion
     * Set information on installed regions
     *
     * @param   area : Region code
     */

    public static native int SC_DM_SetRegion(int area);

    /**
     * SC_DM_GetLanguage
     * Information acquisition language
     *
     * @param   None
     * @return  Language Code   -1=Invalid value
     */
    public static native int SC_DM_GetLanguage();

    /**
     * SC_DM_SetLanguage
     * Set the language
     *
     * @param   language : Language Code
     */
    public static native int SC_DM_SetLanguage(int language);

    /* Get the area class of the specified coordinates */
    public static native int SC_DM_GetAreaCls(long lon, long lat, SMAREACLS areaCls);

    /* Get all registered route points */
    public static native long SC_DM_GetAllRPPlace(List<SMRPPOINT> rpPoints);

    /* Memo information */
    public static native int SC_DM_GetMemoInfo(List<SMMEMOINFO> memoInfoList);

    /**
     * Memo entries are stored from an SMMEMOINFO but deleted by an int index on the next
     * declaration. Alerts, by contrast, are deleted by passing the SMALERT object itself.
     */
    public static native int SC_DM_SetMemoInfo(SMMEMOINFO memoInfo);

    public static native int SC_DM_DelMemoInfo(int index);

    /* Schedule information */
    public static native int SC_DM_GetScheduleInfo(List<SMSCHEDULEINFO> scheduleInfoList, int year, int month, int day);

    /**
     * This only answers whether the given date has schedule entries. Fetching them takes
     * SC_DM_GetScheduleInfo with the same year, month and day triple, so callers must use one
     * month numbering for both.
     */
    public static native boolean SC_DM_IsScheduleInfo(int year, int month, int day);

    public static native int SC_DM_SetScheduleInfo(SMSCHEDULEINFO scheduleInfo);

    /**
     * As with memos, schedule entries are set by object and deleted by an int index.
     */
    public static native int SC_DM_DelScheduleInfo(int index);

    /**
     * API: SC_DM_GetTravelTime
     * Name: Get travel time from current location to facility location
     * Function: Get travel time from current location to facility location
     *
     * @return value has multiple meanings depending on the situation
     * When no route is set : -1, when facility is registered on foot: -2
     * When route is set:
     * When facility is 100m or more away from route: time in seconds from current location to facility
     * Travel time from current location to point (on route) closest to facility
     * When facility is 100m or less away from route: 0 when facility is not on foot
     */

    // *Note: Values above 7200 sec (2 hours) may occur.

    public static native int SC_DM_GetTravelTime(
            double oStartCoord,
            double oEndCoord,
            double mStartCoord,
            double mEndCoord
    );

    /**
     * Re-plan necessity
     *
     * @return	<br>
     *         True		Not necessary<br>
     *         False	Necessary<br>
     */
    public static native boolean SC_LOC_IsNeedReplan();


    /**
     * SC_DM_GetAlert
     * Get alert information
     *
     * @param   pl_oAlert : Alert
     */
    public static native int SC_DM_GetAlert(List<SMALERT> pl_oAlert);

    /**
     * SC_DM_SrchAlert
     * Search alert information
     *
     * @param   coord : Location information
     * @param   return_data : Alert information
     * @return   hit num : Number of acquired alert information
     */
    public static native int SC_DM_SrchAlert(SMGEOCOORD coord, List<SMALERT> return_data);

    /**
     * SC_DM_SetAlert
     * Set alert information
     *
     * @param   alert_data : Alert information
     */
    public static native int SC_DM_SetAlert(SMALERT alert_data);

    /**
     * SC_DM_DeleteAlert
     * Delete alert information
     *
     * @param   alert_data : Alert information
     */
    public static native int SC_DM_DeleteAlert(SMALERT alert_data);

    /**
     * SC_DM_RefreshAlert
     * Update alert information
     *
     * @param   exe_flag : Whether to update
     */
    public static native int SC_DM_RefreshAlert(boolean exe_flag);

    /* Analyze alert data given as text */
    public static native int SC_DM_AnalyzeAlert(String alertText, StringBuilder result);

    /* Notify of an alert */
    public static native boolean SC_DM_NoticeAlert(SMALERT alert_data);

    /**
     * SC_DM_GetRouteTollwayLength
     * Get toll road distance
     *
     * @param   None
     * @return  -1 no route
     */
    public static native int SC_DM_GetRouteTollwayLength();

    /**
     * SC_DM_GetRouteLength
     * Get distance
     *
     * @param   None
     * @return  -1 no route
     */
    public static native int SC_DM_GetRouteLength();

    /**
     * SC_DM_GetRouteHighwayLength
     * Get highway distance
     *
     * @param   None
     * @return  -1 no route
     */
    public static native int SC_DM_GetRouteHighwayLength();

    /**
     * SC_DM_GetRouteAveTime
     * Get predicted time required
     *
     * @param   None
     * @return  Predicted time unit 1 minute, -1 no route
     */
    public static native int SC_DM_GetRouteAveTime();

    /**
     * SC_DM_GetRouteTollFee
     * Get toll
     *
     * @param   None
     * @return  Toll unit : Yen, no route -1, toll road not included 0
     */
    public static native int SC_DM_GetRouteTollFee();

    /**
     * SC_DM_GetRouteBackup
     * Get route backup data
     *
     * @param   wpt_data : route buf to be retrieved
     * @return
     *		NET_OK(0)        Normal completion
     *		NET_ERR(-2)      Shared memory state is illegal.
     *		NET_PRMERR(-3)   Parameter error
     *		NET_DATAERR(-5)  Data size error
     *		NET_NODATA(-6)   No route backup data
     *		NET_OPENERR(-7)  Open failure
     *		NET_READERR(-9)  Read error
     *		NET_SEEKERR(-13) Seek failure
     */
    public static native int SC_DM_GetRouteBackup(SMROUTEBACKUP wpt_data);

    /**
     * SC_DM_SetAssistLocation
     * Set target storage location for decisions at DA, BD-W location
     *
     * @param  setGeoCoord	: Set target location
     * @return 0			: Successful completion
     * @return Others		: Failure
     */
    public static native long SC_DM_SetAssistLocation(SMCARSTATE setGeoCoord);

    /**
     * SC_DM_IsExistRoute
     * Check if route exists
     *
     * @return  false : No route, true : With route
     */
    public static native boolean SC_DM_IsExistRoute();

    /**
     *
     * SC_DM_GetCarState
     * Get current position state of own car such as standby, running, under location judgement
     *
     * @param   carstate ;  Return result : Pointer to a class storing state of own car
     * @return  0 : Failed to set own position state on shared memory
     *          1 : Under location judgement
     *          2 : Standby
     */
    public static native long SC_DM_GetCarState(SMCARSTATE carstate);

    /**
     * SC_DM_getAroundParcelIDList
     * Get all Parcel IDs that existing within a specified radius from specified coordinate.
     *
     * @param	latitude  : Latitude in degree unit
     * @param	longitude : Longitude in degree unit
     * @param	return_data : List for storing Parcel ID list got
     * @return	numbers of parcels if OK; ERROR code (<0) otherwise
     */
    public static native int SC_DM_getAroundParcelIDList(
            double latitude,
            double longitude,
            int seiko_flag,
            int rideare,
            List<SMPARCEL> return_data
    );

    /*
     * SC_DM_getParcelIDListFromCoordinate
     * Get all Parcel IDs corresponding to a specified rectangle
     *
     * @param	toplat	 Top left latitude
     * @param	toplon	 Top left longitude
     * @param	bottomlat Bottom right latitude
     * @param	bottomlon Bottom right longitude
     * @param	return_data : List for storing Parcel ID list got
     * @return	numbers of parcels if OK; ERROR code (<0) otherwise
     */
    public static native int SC_DM_getParcelIDListFromCoordinate(
            double toplat,
            double toplon,
            double bottomlat,
            double bottomlon,
            int seiko_flag,
            List<SMPARCEL> return_data
    );

    /**
     * SC_DM_ChangeLatLonToParcelID
     * Get Parcel ID including specified latitude and longitude
     *
     * @param	latitude  : Latitude in degree unit
     * @param	longitude : Longitude in degree unit
     * @param return_data : Parcel data got
     * @return	number of parcel if found; 0 otherwise;
     */
    public static native int SC_DM_ChangeLatLonToParcelID(
            double latitude,
            double longitude,
            int type,
            SMPARCEL return_data
    );

    /*
     * SC_DM_SiftParcelId
     * Check if specified point belongs to target parcel range or not
     *
     * @return	1 when the point belongs to the target parcel, 0 otherwise, <0 if error
     */

    public static native long SC_DM_SiftParcelId(long l_v, int i_v, int i_w);

    /**
     * SC_DA_GetSystemInformation
     * system informance
     *
     * @param	key		  キーワード（"mapver"：マップバージョン（DRMYYYYMM形式）/"mapverno"マップバージョン名）
     * @param	return_data マップバージョン
     * @return	Normal completion : SUCCESS 0
     *  Abnormal completion : FAIL    1
     *			                  BUFFERIN -1	バッファ量NG
     *                            KEYNG    -2	キーワード無し
     *                            MODENG   -3	モード値異常
     */
    public static native long SC_DA_GetSystemInformation(String key, Map<String, String> return_data);

    /**
     * SC_DA_GetOsmOriginalTimestampData
     * Get the original timestamp of the map data
     *
     * @param	original_time	original時間
     * @return	Normal completion : SUCCESS 0
     *			Abnormal completion :	FAIL        1
     *			                        BUFFERIN 	-1	バッファ量NG
     *                                  KEYNG		-2	キーワード無し
     *                                  MODENG		-3	モード値異常
     */
    public static native long SC_DA_GetOsmOriginalTimestampData(StringBuilder original_time);

    /**
     * SC_DA_GetOsmOriginalTimestampDataSize
     * Size of the original timestamp data
     *
     * @return	Abnormal completion : NG 0
     */
    public static native int SC_DA_GetOsmOriginalTimestampDataSize();


    /*
     * SC_DA_GetSystemMapVerData
     * Get the version information of DRM
     *
     * @return   Normal completion : SUCCESS 0
     *          Abnormal completion :	FAIL    1
     *                                  BUFFERIN -1	バッファ量NG
     *                                  KEYNG	    -2	キーワード無し
     *								    MODENG   -3	モード値異常
     */
    public static native long SC_DA_GetSystemMapVerData(StringBuilder mapverno_name);

    /*
     * SC_DA_GetSystemMapVerDataSize
     * Size of the map version data
     *
     * @return	Abnormal completion : NG  0
     */
    public static native long SC_DA_GetSystemMapVerDataSize();


    /*
     *  SC_DA_GetSystemMapVerNoData
     *  Get the version number of DRM
     *
     * @param   ver_no
     * @return   Normal completion : SUCCESS 0
     *          Abnormal completion :	FAIL      1
     *			                  BUFFERIN -1	バッファ量NG
     *                            KEYNG    -2	キーワード無し
     *                            MODENG   -3	モード値異常
     */
    public static native long SC_DA_GetSystemMapVerNoData(StringBuilder ver_no);

    /*
     * SC_DA_GetSystemMapVerNoDataSize
     * Size of the map version number data
     *
     * @return	Abnormal completion NG 0
     */
    public static native int SC_DA_GetSystemMapVerNoDataSize();


    /**********************************************
    ***                  GUIDE                   ***
    **********************************************/
    /**
     *  SC_Guide_GetGuideData - Get guide information
     *  @param guide_data : Guide information
     *  @param index : Index of the guide information
     ***********************************************/


    public static native long SC_Guide_GetGuideData(SMGUIDEDATA guide_data, int index);

    /**
     *  SC_Guide_GetGuideDataVol - Get volume of guide information
     *  @ return SUCCESS : Volume of guide information available
     *		     ERROR     : No volume
     ***********************************************/

    public static native int SC_Guide_GetGuideDataVol(int index);

    /**************************************************
     *  SC_Guide_GetGuideVoicePRI - Get guide voice type information
     *  @ return SUCCESS : Voice nominal type
     *		     ERROR     : Unknown
     ***********************************************/
    public static native int SC_Guide_GetGuideVoicePRI();

    /************************************************
     * SC_Guide_GetVoiceTTS - Get guide voice information
     *  @param guidetts : Guide voice variable
     ***********************************************/
    public static native int SC_Guide_GetVoiceTTS(SMGUIDETTS guidetts);

    /**
     * This takes a StringBuilder where SC_Guide_GetVoiceTTS takes an SMGUIDETTS. With distinct
     * names the two are not JNI overloads, which would need signature-mangled native symbols.
     */
    public static native int SC_Guide_GetVoiceTTS_(StringBuilder text);

    /*****************************************
     * SC_Guide_IsGuiding - Query guiding or not
     *  @return true : Guiding
     *         false : Not guiding
     ***********************************************/

    public static native boolean SC_Guide_IsGuiding();

    /**
     * SC_Guide_IsGuidePause - Query pausing guide
     *  @return  true : Pausing
     *       false: Not pausing
     ***********************************************/

    public static native boolean SC_Guide_IsGuidePause();

    /**
     * SC_Guide_IsGuideStop - Query stopping guide
     *  @return true : Stopping guide
     *		    false: Not stopping guide
     ***********************************************/
    public static native boolean SC_Guide_IsGuideStop();



    /******************************************
     *			LocatorInterface			  *
     ******************************************/
    /**
     * SC_LC_SetSaveTracksFlag - Set whether tracks are saved
     *
     * @param   track_flag : Save tracks flag
     */

    public static native int SC_LC_SetSaveTracksFlag(boolean track_flag);

    /**
     * SC_LC_SetVehicleType - Set vehicle type information
     * @param vehicle_type : Vehicle type
     */
    public static native int SC_LC_SetVehicleType(int vehicle_type);

    /**
     *  SC_LC_GetLocatorVersion - Get locator version
     *  @param return_version_no	Receives the locator version
     */

    public static native long SC_LC_GetLocatorVersion(StringBuilder return_version_no);

    /**
     * SC_LC_RegisterLocationUpdateCallback
     * Register the callback called on location updates
     */
    public static native int SC_LC_RegisterLocationUpdateCallback(String key, String class_name, String function_name, String function_sig, String null_char);

    /*Deregister callback function*/
    public static native int SC_LC_UnregisterLocationUpdateCallback();

    /************************************************
     *              DebugDrive                      *
     ************************************************/
    /**
     * SC_Simulation_StartSimulation - Start simulation with route
     *
     * @return	0 : Successful completion <br>
     *			1 : Error <br>
     */
    public static native int SC_Simulation_StartSimulation();

    /**
     * SC_Simulation_PauseSimulation- Pause simulation
     */

    public static native void SC_Simulation_PauseSimulation();

    /**
     * SC_Simulation_ResumeSimulation- Resume paused simulation
     */
    public static native void SC_Simulation_ResumeSimulation();

    /**
     * SC_Simulation_SetSpeed - Set speed of Simu
     * @param   speed : Speed (km/h)
     */

    public static native void SC_Simulation_SetSpeed(int speed);

    /* Get speed of Simu */
    public static native int SC_Simulation_GetSpeed();

    /**
     * SC_Simulation_IsInSimu - Check if in simulation
     *
     * @return	false : Not in simulation <br>
     *			true : In simulation <br>
     */
    public static native boolean SC_Simulation_IsInSimu();

    /**
     * SC_Simulation_IsSimuPause - Check if simulation is paused
     *
     * @return	false : No pause <br>
     *			true : Pausing <br>
     */
    public static native boolean SC_Simulation_IsSimuPause();

    /**
     * SC_Simulation_IsSimuStop - Check if simulation is stopped
     *
     * @return	false : No stop <br>
     *			true : Stopping <br>
     */

    public static native boolean SC_Simulation_IsSimuStop();

    /**
     * SC_Simulation_ExitSimulation - Exit simulation
     *
     * @return	0 : Successful completion <br>
     *			1 : Error <br>
     */
    public static native long SC_Simulation_ExitSimulation();

    /**
     * SC_Simulation_CalcNextPos - Calculate/display simu position
     */

    public static native int SC_Simulation_CalcNextPos();

    /**
     * SC_Simulation_GetPosPercent - Percentage of simu position
     *
     * @return	Current simulation progress (1-100) <br>
     */
    public static native int SC_Simulation_GetPosPercent();


    /******************************************
     *				Guider					  *
     ******************************************/
    /**
     * SC_Guide_RunGuide
     * Calculation process for dynamic guide
     *
     * @return	<br>
     *		   0:SUCCESS		 Successful completiton <br>
     *		   1:_ERR_PROCERROR  Processing failed <br>
     */
    public static native int SC_Guide_RunGuide();

    /**
     * SC_Guide_StartGuide - Start route guide
     */
    public static native void SC_Guide_StartGuide();

    /**
     * SC_Guide_PauseGuide- Pause guide
     */

    public static native void SC_Guide_PauseGuide();

    /**
     * SC_Guide_ResumeGuide- Resume paused guide
     */
    public static native void SC_Guide_ResumeGuide();

    /**
     * SC_Guide_GetRealTimeInfo - Get real time guide information
     *
     * @param	real_time_guide_info : Real time guide information <br>
     * @return   0x00000000 : Successful completion <br>
     *		   0x00000001 : Invalid shared memory state  <br>
     *		   0x00000002 : No route  <br>
     *		   0x00000003 : Current position is off route  <br>
     *		   0x00000004 : Current position is outside search range  <br>
     *		   0x00000005 : Failed to get route information <br>
     */
    public static native long SC_Guide_GetRealTimeInfo(SMREALTIMEGUIDEDATA real_time_guide_info);

    /**
     * SC_Guide_GetTurnListInfo - Get guide link information table
     *
     * @param	tn_info	  : Guide link information table <br>
     * @param	tn_num   : the number of guide informations<br>
     * @param	tn_n  : Query start point <br>
     * @return  0x00000000 : Successful completion <br>
     *		  0x00000001 : Invalid shared memory state  <br>
     *		  0x00000002 : No route  <br>
     *		  0x00000003 : Current position is off route  <br>
     *		  0x00000004 : Current position is outside search range  <br>
     *		  0x00000005 : Failed to get route information <br>
     */
    public static native long SC_Guide_GetTurnListInfo(List<SMTURNINFO> tn_info, int tn_num, long tn_n);


    /**
     * SC_Guide_StopGuide- Stop guide
     */

    public static native void SC_Guide_StopGuide();

    /**
     * SC_Guide_GetTurnPoint - Get next turn point
     *
     * @param   coord	: Next turn point coord <br>
     * @return  0:Successful completion <br>
     */
    public static native long SC_Guide_GetTurnPoint(SMGEOCOORD coord);

    /**************************************
     * 				SurVey				  *
    **************************************/
    /**
     * SC_SD_StartDrivingDiagnosing
     * Start/issue diagnosis ID
     *
     * @return 	1 : Success <br>
     *			0 : Failure <br>
     */
    public static native int SC_SD_StartDrivingDiagnosing(StringBuilder SurveyId);

    /**
     * SC_SD_StopDrivingDiagnosing
     * Stop diagnosis and obtain diagnosis ID
     *
     * @return 	1 : Success <br>
     *			0 : Failure <br>
     */
    public static native int SC_SD_StopDrivingDiagnosing(StringBuilder SurveyId);


    /**
     * SC_SD_GetDrivingDiagnosingStatus
     * Obtain diagnosis flag and diagnosis ID
     *
     * @return 	1 : Success <br>
     *			0 : Failure <br>
     */

    public static native int SC_SD_GetDrivingDiagnosingStatus(StringBuilder Surveydata);


    /***************************************
     *                Mapping              *
     ***************************************/
    public static native int SC_Share_SaveShareData();

    /**************************************
     *                POI                 *
     *************************************/

    public static native int SC_POI_addGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL inp_st_favorite);

    /**
     * History rows can be added and read, but there is no change call for them. The history delete
     * clears without taking a row, while favorite and point rows have add, change and per-row
     * delete.
     */
    public static native int SC_POI_addGChistoryTBL(SM_GC_POI_HISTORY_TBL inp_st_history);

    public static native int SC_POI_addGCpointTBL(SM_GC_POI_POINT_TBL inp_st_point);

    public static native int SC_POI_chgGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL inp_st_favorite);

    public static native int SC_POI_chgGCpointTBL(SM_GC_POI_POINT_TBL inp_st_point);

    /**
     * This takes no row and returns void. The caller can neither choose which history rows go nor
     * see whether deletion succeeded.
     */
    public static native void SC_POI_delGChistoryTBL();

    public static native int SC_POI_delGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL inp_st_favorite);

    public static native int SC_POI_delGCpointTBL(SM_GC_POI_POINT_TBL inp_st_point);

    /**
     * Each count call takes the same _cond type as its matching search call. One condition object
     * can therefore be passed to both the count and the search for that table.
     */
    public static native int SC_POI_getCountGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL_cond inp_st_cond);

    public static native int SC_POI_getCountGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond inp_st_cond);

    public static native int SC_POI_getCountGCpointTBL(SM_GC_POI_POINT_TBL_cond inp_st_cond);

    /**
     * The three search calls share one shape: a condition object goes in, rows come back in the
     * caller-supplied List, and an int status is returned.
     */
    public static native int SC_POI_searchGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL_cond inp_st_cond, List<SM_GC_POI_FAVORITE_TBL> out_pp_st_deta);

    public static native int SC_POI_searchGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond inp_st_cond, List<SM_GC_POI_HISTORY_TBL> out_pp_st_deta);

    public static native int SC_POI_searchGCpointTBL(SM_GC_POI_POINT_TBL_cond inp_st_cond, List<SM_GC_POI_POINT_TBL> out_pp_st_deta);

    /*********************************************
     *                AtlasMember                *
     *********************************************/

    public static native int SC_MP_SetPairingId(List<SMPAIRINGINFO> o_pi_oInCarParam);

    /*
     *   API: SC_RP_GetRPTip
     *
     *   Name: Get travel time and route display data
     *
     *  return value:
     *		>=0		  : success,  is the recordcount
     *		-1			: invalid shared memory state
     *		-2			: no route
     *		-3			: current position is off route
     *		-4			: current position is outside search range
     *		-5			: failed to get route information
     */
    public static native long SC_RP_GetRPTip(SMRPTIPINFO rp_tip);

    /*
     *   API: SC_RP_SetRPOption
     *
     *   Name: Set route select option
     *
     *  return value:
     *			0x00000000 : Completion
     *			0x00000001 : Invalid shared memory state
     *			0x00000002 : Specified parameter is invalid error
     */
    public static native long SC_RP_SetRPOption(SMRPOPTION rp_setting);


    /*
     *  FUNCTION:	SC_RP_PlanSingleRoute
     *		      Request a route search process for a single route
     *
     *  PARAMTERS:
     *      places:	 in: Way point information
     *  return value:
     *			true: success
     *			false: failure
     *
     */
    public static native boolean SC_RP_PlanSingleRoute(List<SMPLACE> places);


    /*
     *   Interface of SC_RP_RePlan()
     *
     *   Request a route search.
     * return value:
     *   true  - success
     *   false - failure
     */

    public static native boolean SC_RP_RePlan();


    /*
     *   Cancel the route planning in progress.
     */
    public static native void SC_RP_CancelPlanningRoute();


    /*
     * API:		 SC_RP_DeleteRouteResult
     *
     *  Deletes the current route information.
     */
    public static native boolean SC_RP_DeleteRouteResult();


    /*
     *  FUNCTION:	SC_RP_IsPlanning()
     *		 		Checks if rerouting process is ongoing.
     *
     *	return value:
     *			   true : Route search process is in progress
     *			   false: Route search process is not in progress
     */
    public static native boolean SC_RP_IsPlanning();

    /*
     * FUNCTION: SC_RP_SetDest
     * PARAMTERS:	@params1	destination coordinate
     *				@params2	destination name
     *				@params3	way_point coordinate
     *				@params4	way_point name
     * return value:
     *				false		Route search preparation failed
     *				true		Route search preparation successful
     */

    public static native boolean SC_RP_SetDest(SMGEOCOORD destCoord, String pi_iDestName, SMGEOCOORD wayPointCoord, String wayPointName);

}
