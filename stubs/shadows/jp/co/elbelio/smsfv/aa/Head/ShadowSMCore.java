/*
 * Stand-in for the navigation engine (the native libraries AA.Head.SMCore loads can't be had): on
 * Robolectric, the app's host here, this shadow answers every native the app calls from StubEngine,
 * i.e. from what the app put in. It draws nothing. A route runs straight between its places; the
 * car follows the fixes the sensor stand-in hands over, or the simulation; after each move the
 * engine calls NCLocator back as the native locator does. Return codes follow the callers.
 * Natives no code calls have no body here (Robolectric answers them with 0/false/null).
 */
package jp.co.elbelio.smsfv.aa.Head;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.elbelio.cis.anavi.sensorproxythread.SensorProxyThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMTURNINFO;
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
import jp.co.elbelio.smsfv.aa.Head.RPdefine.RPconst;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMPLACE;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;

import static jp.co.elbelio.smsfv.aa.Head.StubEngine.DEG;
import static jp.co.elbelio.smsfv.aa.Head.StubEngine.copy;
import static jp.co.elbelio.smsfv.aa.Head.StubEngine.dist;
import static jp.co.elbelio.smsfv.aa.Head.StubEngine.s;

/**
 * Robolectric routes SMCore's engine calls here; most of them read or change one shared StubEngine
 * reached through s() while holding the ShadowSMCore class lock, so calls from the UI thread, the
 * locator and the simulation do not interleave. A location fix, an assist position or a simulation
 * step updates the car's position there, then calls the registered NCLocator update method after
 * the lock is released. Route planning drops the lock while it waits, so a cancel from another
 * thread can end it early.
 */
@Implements(SMCore.class)
public class ShadowSMCore {
    private static final String VERSION = "1.0.0";
    /** "No coordinate" in the POI tables. */
    private static final int NO_COORD = 1327104000;

    /** A new engine (one also starts by itself for each new Application, i.e. each test). */
    @Resetter
    public static synchronized void reset() {
        StubEngine.engine = new StubEngine();
    }

    /** A value the app set that no answer depends on (debug overlay, tracks, vehicle type...), for a test to read back. */
    public static synchronized Object setting(String name) {
        return StubEngine.s().settings.get(name);
    }

    /**
     * Robolectric runs this empty method instead of SMCore's own static initializer, so none of
     * that initializer's work happens when the class loads.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- core ---------------------------------------------------------------------------------

    /**
     * Args as the caller passes them: display size, map data, user data and locator folders. The
     * engine keeps its work files in TEMP under the user data folder (the alert analysis reads its
     * pictures there).
     */
    @Implementation
    protected static synchronized int SC_Initialize(int width, int height, String mapPath, String dataPath, String locatorPath, Context context) {
        if (mapPath == null || !new File(mapPath).isDirectory()) {
            return -1;
        }
        new File(dataPath, "TEMP").mkdirs();
        s().up = true;
        s().mapPath = mapPath;
        s().viewport = new long[] {0, 0, width, height};
        return 0;
    }

    @Implementation
    protected static String SC_GetVersion() {
        return VERSION;
    }

    @Implementation
    protected static synchronized void SC_Finalize() {
        s().up = s().guiding = s().simu = false;
        s().places = null;
        s().onUpdate = s().onStart = s().onStop = null;
    }

    @Implementation
    protected static synchronized int SC_DBG_SetDebugString(String key, String value) {
        s().debugKey = key;
        s().debugValue = value;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DBG_GetDebugString(StringBuilder key, StringBuilder value) {
        key.append(s().debugKey);
        value.append(s().debugValue);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DBG_SetDebugInfoOnSurface(boolean on) {
        s().settings.put("debugInfoOnSurface", on);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_LC_SetSaveTracksFlag(boolean on) {
        s().settings.put("saveTracks", on);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_LC_SetVehicleType(int type) {
        s().settings.put("vehicleType", type);
        return 0;
    }

    @Implementation
    protected static long SC_LC_GetLocatorVersion(StringBuilder version) {
        version.append(VERSION);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_SetRegion(int region) {
        s().region = region;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetRegion() {
        return s().region;
    }

    @Implementation
    protected static synchronized int SC_DM_SetLanguage(int language) {
        s().language = language;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetPairingId(List<SMPAIRINGINFO> ids) {
        List<String> list = new ArrayList<>();
        for (SMPAIRINGINFO id : ids) list.add(id.strId);
        s().settings.put("pairingIds", list);
        return 0;
    }

    @Implementation
    protected static int SC_Share_SaveShareData() {
        return 0;
    }

    /** The map data's version: the newest version among the area data files in the map folder. */
    @Implementation
    protected static synchronized long SC_DA_GetSystemMapVerData(StringBuilder version) {
        int newest = -1;
        for (File f : areaFiles()) {
            try {
                newest = Math.max(newest, Integer.parseInt(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim()));
            } catch (IOException | NumberFormatException e) {
                // not a version: not counted
            }
        }
        if (newest < 0) return -1;
        version.append(newest);
        return 0;
    }

    /** Date of the map data: when its newest area data file was written. */
    @Implementation
    protected static synchronized long SC_DA_GetOsmOriginalTimestampData(StringBuilder time) {
        long newest = 0;
        for (File f : areaFiles()) newest = Math.max(newest, f.lastModified());
        if (newest == 0) return -1;
        time.append(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(newest)));
        return 0;
    }

    private static File[] areaFiles() {
        File[] files = new File(s().mapPath).listFiles((dir, name) -> name.startsWith("area_") && name.endsWith(".dat"));
        return files == null ? new File[0] : files;
    }

    // ---- locator ------------------------------------------------------------------------------

    /**
     * Args as NCLocator passes them: class, then its update/start/stop methods. Location updates are
     * switched on on the main thread (the device's location service needs a looper there).
     */
    @Implementation
    protected static synchronized int SC_LC_RegisterLocationUpdateCallback(String cls, String update, String start, String stop, String sig) {
        try {
            Class<?> c = Class.forName(cls.replace('/', '.'), true, SMCore.class.getClassLoader());
            s().onUpdate = callback(c, update);
            s().onStart = callback(c, start);
            s().onStop = callback(c, stop);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
        final Method onStart = s().onStart;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (ShadowSMCore.class) {
                    if (s().onStart != onStart) return;
                }
                call(onStart);
                SensorProxyThread.getInstance().enableLocationForSensorDataProvider(0, true);
            }
        });
        return 0;
    }

    @Implementation
    protected static int SC_LC_UnregisterLocationUpdateCallback() {
        Method stop;
        synchronized (ShadowSMCore.class) {
            stop = s().onStop;
            s().onUpdate = s().onStart = s().onStop = null;
        }
        call(stop);
        return 0;
    }

    private static Method callback(Class<?> c, String name) throws NoSuchMethodException {
        Method m = c.getDeclaredMethod(name);
        m.setAccessible(true);
        return m;
    }

    private static void call(Method m) {
        try {
            if (m != null) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A location fix from the sensor proxy (lat/lon 0 with nothing else = no fix). */
    public static void fix(int provider, long time, double latitude, double longitude, boolean hasBearing, float bearing, boolean hasSpeed, float speed) {
        synchronized (ShadowSMCore.class) {
            if (s().simu) return;
            boolean had = s().fix;
            s().fix = latitude != 0 || longitude != 0;
            if (!s().fix) {
                s().kmh = 0;
            } else {
                long lon = Math.round(longitude * DEG), lat = Math.round(latitude * DEG);
                if (hasBearing) s().course = Math.round(bearing) % 360;
                else if (had && (lon != s().lon || lat != s().lat)) s().course = (int) StubEngine.bearing(s().lon, s().lat, lon, lat);
                s().lon = lon;
                s().lat = lat;
                s().kmh = hasSpeed ? speed * 3.6f : 0;
                if (provider == 0) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    f.setTimeZone(TimeZone.getTimeZone("GMT"));
                    s().gpsTime = f.format(new Date(time));
                }
                s().track();
            }
        }
        moved();
    }

    /** The car moved: the engine calls NCLocator.updateLocation() as the native locator does. */
    private static void moved() {
        Method m;
        synchronized (ShadowSMCore.class) {
            m = s().onUpdate;
        }
        call(m);
    }

    @Implementation
    protected static synchronized long SC_DM_GetCarState(SMCARSTATE state) {
        state.SetGEOCOORD(s().lon, s().lat);
        state.fSpeed = s().kmh;
        state.iCourseAngle = s().course;
        state.bOnRoad = s().fix;
        state.bIsRouteSelected = s().places != null && s().fix && s().off <= StubEngine.OFF_ROUTE;
        state.strGpsTime = s().gpsTime;
        return 0;
    }

    /** A position from the fused location assist; the GPS time stays that of the last GPS fix. */
    @Implementation
    protected static long SC_DM_SetAssistLocation(SMCARSTATE state) {
        synchronized (ShadowSMCore.class) {
            if (s().simu) return 0;
            s().lon = state.crdPosition.lLongitude;
            s().lat = state.crdPosition.lLatitude;
            s().fix = true;
            s().track();
        }
        moved();
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetCarMoveStatus() {
        return s().arrived() ? 2 : s().kmh > 0 ? 1 : 0;
    }

    /** True while guiding when the car is off the route. */
    @Implementation
    protected static synchronized boolean SC_LOC_IsNeedReplan() {
        return s().guiding && s().places != null && !s().arrived() && s().fix && s().off > StubEngine.OFF_ROUTE;
    }

    // ---- map ----------------------------------------------------------------------------------

    @Implementation
    protected static synchronized int SC_MP_SetMapViewport(int map, long left, long top, long right, long bottom) {
        s().viewport = new long[] {left, top, right, bottom};
        return 0;
    }

    /** Nothing is drawn; fails until the engine is up. */
    @Implementation
    protected static synchronized int SC_MP_RefreshMap(int map) {
        return s().up ? 0 : -1;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapCursorCoord(int map, long lon, long lat) {
        s().cLon = lon;
        s().cLat = lat;
        s().follow = false;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_GetMapCursorCoord(int map, SMGEOCOORD coord) {
        long[] c = s().centre();
        coord.lLongitude = c[0];
        coord.lLatitude = c[1];
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_GetMapMoveWithCar(int map) {
        return s().follow ? 1 : 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapMoveWithCar(int map, boolean follow) {
        long[] c = s().centre();
        s().cLon = c[0];
        s().cLat = c[1];
        s().follow = follow;
        return 0;
    }

    @Implementation
    protected static int SC_MP_StartMapMove(int map) {
        return 0;
    }

    /** Args as the caller passes them: map, heading on screen (0 up, 90 right), distance in px. */
    @Implementation
    protected static synchronized int SC_MP_MoveMapDir(int map, float heading, int px) {
        long[] c = s().centre();
        long[] to = StubEngine.offset(c[0], c[1], s().rotation() + heading, px * s().mpp());
        s().cLon = to[0];
        s().cLat = to[1];
        s().follow = false;
        return 0;
    }

    @Implementation
    protected static int SC_MP_EndMapMove(int map) {
        return 0;
    }

    /** The engine's maps are the MapType codes 1, 2 and 4; another id has no scale. */
    @Implementation
    protected static synchronized int SC_MP_GetMapScaleParam(int map, SMMapScaleParam param) {
        if (map != 1 && map != 2 && map != 4) return -1;
        param.scaleLevel = s().level;
        param.zoomLevel = StubEngine.ZOOM[s().level];
        param.scaleRange = s().range;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_GetMapScaleLevel(int map) {
        return s().level;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapScaleLevel(int map, int level) {
        return SC_MP_SetMapScaleLevelDetail(map, level, 1);
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapScaleLevelDetail(int map, int level, float range) {
        if (level < 0 || level >= StubEngine.ZOOM.length || range <= 0) return -1;
        s().level = level;
        s().range = range;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_ZoomInMap(int map) {
        return SC_MP_SetMapScaleLevel(map, s().level - 1);
    }

    @Implementation
    protected static synchronized int SC_MP_ZoomOutMap(int map) {
        return SC_MP_SetMapScaleLevel(map, s().level + 1);
    }

    /** A pinch: the rate is the old finger distance over the new one; the scale level follows. */
    @Implementation
    protected static synchronized int SC_MP_SetZoomStepRate(int map, float rate) {
        if (rate <= 0) return -1;
        s().zoomTo(s().mpp() * rate);
        return 0;
    }

    @Implementation
    protected static int SC_MP_StartMapZoomStep(int level) {
        return 0;
    }

    @Implementation
    protected static int SC_MP_EndMapZoomStep(int map) {
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_GetMapRotate(int map) {
        return s().rotation();
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapRotate(int map, int degree) {
        s().rotate = degree;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_GetMapDispMode(int map) {
        return s().dispMode;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapDispMode(int map, int mode) {
        s().dispMode = mode;
        return 0;
    }

    /** Args as the caller passes them: map, screen x, y (px in the viewport), out coordinate. */
    @Implementation
    protected static synchronized int SC_MP_GetGeoMapPoint(int map, int x, int y, SMGEOCOORD coord) {
        double dx = x - (s().viewport[2] - s().viewport[0]) / 2.0, dy = y - (s().viewport[3] - s().viewport[1]) / 2.0;
        long[] c = s().centre();
        long[] p = StubEngine.offset(c[0], c[1], s().rotation() + Math.toDegrees(Math.atan2(dx, -dy)), Math.hypot(dx, dy) * s().mpp());
        coord.lLongitude = p[0];
        coord.lLatitude = p[1];
        return 0;
    }

    /** Args: map, object, then the screen rect to fit the route into (all 0 = the whole viewport). */
    @Implementation
    protected static synchronized int SC_MP_OverviewMap(int map, int obj, int left, int top, int right, int bottom) {
        if (s().places == null) return -1;
        double w = right - left > 0 ? right - left : s().viewport[2] - s().viewport[0];
        double h = bottom - top > 0 ? bottom - top : s().viewport[3] - s().viewport[1];
        long minLon = Long.MAX_VALUE, maxLon = Long.MIN_VALUE, minLat = Long.MAX_VALUE, maxLat = Long.MIN_VALUE;
        for (SMRPPOINT p : s().places) {
            minLon = Math.min(minLon, p.crdPlaceCoor.lLongitude);
            maxLon = Math.max(maxLon, p.crdPlaceCoor.lLongitude);
            minLat = Math.min(minLat, p.crdPlaceCoor.lLatitude);
            maxLat = Math.max(maxLat, p.crdPlaceCoor.lLatitude);
        }
        s().cLon = (minLon + maxLon) / 2;
        s().cLat = (minLat + maxLat) / 2;
        s().follow = false;
        s().range = 1;
        double mw = dist(minLon, s().cLat, maxLon, s().cLat), mh = dist(s().cLon, minLat, s().cLon, maxLat);
        for (s().level = 0; s().level < StubEngine.ZOOM.length - 1; s().level++) {
            if (mw <= w * s().mpp() && mh <= h * s().mpp()) break;
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetDynamicUDI(List<SMMapDynUDI> icons) {
        s().icons = new ArrayList<>();
        for (SMMapDynUDI i : icons) s().icons.add(copy(i));
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetDynamicUDIDisplay(List<SMMapDynUDIDisplay> shown) {
        s().iconsShown = new ArrayList<>();
        for (SMMapDynUDIDisplay d : shown) s().iconsShown.add(d.bDisplay);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetUDIResource(String dir, String file) {
        if (!new File(file).isFile() && !new File(dir, file).isFile()) return -1;
        s().settings.put("udiResource", new File(dir, file).getPath());
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetShowCursor(int map, boolean show) {
        s().settings.put("showCursor", show);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapShowLandmark(int map, boolean show) {
        s().settings.put("showLandmark", show);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapLandMarkClassShowAttribute(int map, int cls, boolean show) {
        s().settings.put("landmark" + cls, show);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetMapBigTextAttribute(int map, boolean big) {
        s().settings.put("bigText", big);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_MP_SetTrafficInfo(boolean show) {
        s().settings.put("traffic", show);
        return 0;
    }

    @Implementation
    protected static int SC_MP_RefreshTraffic() {
        return 0;
    }

    /** The line from the alert toast (screen x, y) to the alerted point; all zero clears it. */
    @Implementation
    protected static synchronized void SC_SetMappingAlert(SMGEOCOORD coord, int x, int y, int icon) {
        s().settings.put("mappingAlert", coord.lLongitude == 0 && coord.lLatitude == 0 ? null
                : new long[] {coord.lLongitude, coord.lLatitude, x, y, icon});
    }

    // ---- route --------------------------------------------------------------------------------

    @Implementation
    protected static synchronized long SC_RP_SetRPOption(SMRPOPTION option) {
        s().option.Set(option);
        return 0;
    }

    /** Plans a route straight through the places, start first; the outcome goes to SC_RP_GetRPTip. */
    @Implementation
    protected static synchronized boolean SC_RP_PlanSingleRoute(List<SMPLACE> in) {
        s().tip.clear();
        if (in.size() < 2) {
            s().tip.iTipClass = RPconst.EC_FAILED;
        } else if (in.size() > RPconst.SC_ROUTE_PLAN_PLACE_MAX) {
            s().tip.iTipClass = RPconst.EC_WAYPOINT_MAX;
        }
        for (int i = 0; i < in.size() && s().tip.iTipClass == 0; i++) {
            SMGEOCOORD c = in.get(i).crdPos;
            if (Math.abs(c.lLatitude) > 90 * DEG || Math.abs(c.lLongitude) > 180 * DEG || c.lLatitude == 0 && c.lLongitude == 0) {
                s().tip.iTipClass = RPconst.EC_AROUND_NO_LINK;
                s().tip.byTipIndex = (byte) i;
            } else if (i > 0 && dist(in.get(i - 1).crdPos.lLongitude, in.get(i - 1).crdPos.lLatitude, c.lLongitude, c.lLatitude) < StubEngine.NEAR) {
                s().tip.iTipClass = RPconst.EC_SAME_ROAD;
                s().tip.byTipIndex = (byte) (i - 1);
            }
        }
        if (s().tip.iTipClass != 0) return false;
        // The search takes 2 ms a kilometre; a cancel meanwhile ends it without a route.
        double length = 0;
        for (int i = 1; i < in.size(); i++) {
            SMGEOCOORD a = in.get(i - 1).crdPos, b = in.get(i).crdPos;
            length += dist(a.lLongitude, a.lLatitude, b.lLongitude, b.lLatitude);
            // Hokkaido (1) and Okinawa (47) have no road to the other prefectures: the route is split.
            if (island(a) != island(b)) s().tip.mWarnCode = RPconst.EC_ROUTE_SPLIT;
        }
        long end = System.currentTimeMillis() + Math.round(length / 500);
        s().planning = true;
        s().cancelPlan = false;
        try {
            while (!s().cancelPlan && System.currentTimeMillis() < end) ShadowSMCore.class.wait(end - System.currentTimeMillis());
        } catch (InterruptedException e) {
            s().cancelPlan = true;
        }
        s().planning = false;
        if (s().cancelPlan) {
            s().tip.clear();
            s().tip.iTipClass = RPconst.EC_CANCEL;
            return false;
        }
        List<SMRPPOINT> places = new ArrayList<>();
        for (int i = 0; i < in.size(); i++) {
            SMPLACE p = in.get(i);
            SMRPPOINT r = new SMRPPOINT(copy(p.crdPos), p.strName, i == 0 ? RPconst.LST_START
                    : i == in.size() - 1 ? RPconst.LST_DEST : RPconst.LST_BYPASS, p.iRPCond, false, i);
            r.mPlaceType = p.mPlaceType;
            r.mReRouteType = p.mReRouteType;
            r.setPoiPlace(p.mPoiPlace == null ? null : copy(p.mPoiPlace));
            places.add(r);
        }
        setRoute(places);
        return true;
    }

    private static void setRoute(List<SMRPPOINT> places) {
        s().places = places;
        s().cum = new double[places.size()];
        for (int i = 1; i < places.size(); i++) {
            SMGEOCOORD a = places.get(i - 1).crdPlaceCoor, b = places.get(i).crdPlaceCoor;
            s().cum[i] = s().cum[i - 1] + dist(a.lLongitude, a.lLatitude, b.lLongitude, b.lLatitude);
        }
        s().next = 1;
        s().progress = s().off = 0;
        s().announced = s().voicePlace = -1;
        s().track();
    }

    /** Plans again from the car through the places not yet passed. */
    @Implementation
    protected static synchronized boolean SC_RP_RePlan() {
        if (s().places == null || s().arrived() || !s().fix) {
            s().tip.clear();
            s().tip.iTipClass = RPconst.EC_FAILED;
            s().tip.bIsRePlan = true;
            return false;
        }
        List<SMPLACE> in = new ArrayList<>();
        SMPLACE car = new SMPLACE();
        car.SetGEOCOORD(s().lon, s().lat);
        car.iRPCond = s().places.get(0).cond;
        in.add(car);
        for (SMRPPOINT p : s().places.subList(s().next, s().places.size())) {
            SMPLACE q = new SMPLACE(p.mPlaceType);
            q.crdPos = copy(p.crdPlaceCoor);
            q.strName = p.strNodeName;
            q.iRPCond = p.cond;
            q.mReRouteType = p.mReRouteType;
            q.mPoiPlace = p.mPoiPlace;
            in.add(q);
        }
        boolean ok = SC_RP_PlanSingleRoute(in);
        s().tip.bIsRePlan = true;
        return ok;
    }

    @Implementation
    protected static synchronized long SC_RP_GetRPTip(SMRPTIPINFO tip) {
        tip.iTipClass = s().tip.iTipClass;
        tip.byTipIndex = s().tip.byTipIndex;
        tip.bIsRePlan = s().tip.bIsRePlan;
        tip.lAppendOption = s().option.lAppendCond;
        tip.mWarnCode = s().tip.mWarnCode;
        return 0;
    }

    @Implementation
    protected static synchronized boolean SC_RP_IsPlanning() {
        return s().planning;
    }

    @Implementation
    protected static synchronized void SC_RP_CancelPlanningRoute() {
        s().cancelPlan = s().planning;
        ShadowSMCore.class.notifyAll();
    }

    private static int island(SMGEOCOORD c) {
        SMAREACLS area = new SMAREACLS();
        SC_DM_GetAreaCls(c.lLatitude, c.lLongitude, area);
        int code = area.getCode(SMAREACLS.AreaClsCode.AREA_CLS3);
        return code == 1 || code == 47 ? code : 0;
    }

    @Implementation
    protected static synchronized boolean SC_RP_DeleteRouteResult() {
        boolean had = s().places != null;
        s().places = null;
        s().guiding = s().simu = false;
        return had;
    }

    @Implementation
    protected static synchronized boolean SC_DM_IsExistRoute() {
        return s().places != null;
    }

    @Implementation
    protected static synchronized long SC_DM_GetAllRPPlace(List<SMRPPOINT> out) {
        out.clear();
        if (s().places != null) {
            for (SMRPPOINT p : s().places) out.add(copy(p));
        }
        return out.size();
    }

    @Implementation
    protected static synchronized int SC_DM_GetRouteLength() {
        return s().places == null ? -1 : (int) Math.round(s().cum[s().cum.length - 1]);
    }

    /** Tenths of a second (the callers multiply by 100 to get milliseconds). */
    @Implementation
    protected static synchronized int SC_DM_GetRouteAveTime() {
        return s().places == null ? -1 : (int) Math.round(s().cum[s().cum.length - 1] / StubEngine.ROUTE_SPEED * 10);
    }

    /** A straight route uses no highway or toll road. */
    @Implementation
    protected static synchronized int SC_DM_GetRouteHighwayLength() {
        return s().places == null ? -1 : 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetRouteTollwayLength() {
        return s().places == null ? -1 : 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetRouteTollFee() {
        return s().places == null ? -1 : 0;
    }

    @Implementation
    protected static synchronized int SC_DM_RouteBackup() {
        if (s().places == null) return -1;
        s().backup = new SMROUTEBACKUP();
        for (SMRPPOINT p : s().places) s().backup.rpPoint.add(copy(p));
        s().backup.iPointNum = s().places.size();
        s().backup.iRegion = s().region;
        s().backup.bGuide = s().guiding;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_RouteBackupDelete() {
        s().backup = null;
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetRouteBackup(SMROUTEBACKUP out) {
        out.rpPoint.clear();
        out.iPointNum = 0;
        if (s().backup == null) return -1;
        for (SMRPPOINT p : s().backup.rpPoint) out.rpPoint.add(copy(p));
        out.iPointNum = s().backup.iPointNum;
        out.iRegion = s().backup.iRegion;
        out.bGuide = s().backup.bGuide;
        return 0;
    }

    // ---- guidance -----------------------------------------------------------------------------

    @Implementation
    protected static synchronized void SC_Guide_StartGuide() {
        if (s().places != null && !s().arrived()) {
            s().guiding = true;
            s().guidePaused = false;
        }
    }

    @Implementation
    protected static synchronized void SC_Guide_StopGuide() {
        s().guiding = s().guidePaused = false;
        s().voicePlace = -1;
    }

    @Implementation
    protected static synchronized void SC_Guide_PauseGuide() {
        s().guidePaused = s().guiding;
    }

    @Implementation
    protected static synchronized void SC_Guide_ResumeGuide() {
        s().guidePaused = false;
    }

    @Implementation
    protected static synchronized boolean SC_Guide_IsGuideStop() {
        return !s().guiding;
    }

    @Implementation
    protected static synchronized boolean SC_Guide_IsGuidePause() {
        return s().guidePaused;
    }

    /** One guidance pass: a place coming within 300 m is announced once. */
    @Implementation
    protected static synchronized int SC_Guide_RunGuide() {
        if (!s().guiding || s().guidePaused || s().places == null || s().arrived()) return -1;
        double d = s().cum[s().next] - s().progress;
        if (d <= 300 && s().announced != s().next) {
            s().announced = s().voicePlace = s().next;
            s().voiceDist = Math.round(d);
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_Guide_GetGuideVoicePRI() {
        return s().voicePlace < 0 ? 0 : 2;
    }

    /** The waiting announcement: the place's name, then the distance to it in metres. */
    @Implementation
    protected static synchronized int SC_Guide_GetVoiceTTS(SMGUIDETTS tts) {
        tts.TtsValueClear();
        if (s().voicePlace < 0 || s().places == null || s().voicePlace >= s().places.size()) return -1;
        tts.textIdList[0] = SMGUIDETTS.VARIABLE_NAME_ID;
        tts.textIdList[1] = SMGUIDETTS.VARIABLE_NUM_ID;
        tts.strIdVal.append(s().places.get(s().voicePlace).strNodeName);
        tts.numIdVal = (int) s().voiceDist;
        s().voicePlace = -1;
        return 0;
    }

    @Implementation
    protected static synchronized long SC_Guide_GetRealTimeInfo(SMREALTIMEGUIDEDATA info) {
        if (!s().guiding || s().places == null) return -1;
        int i = Math.min(s().next, s().places.size() - 1);
        boolean goal = i == s().places.size() - 1;
        long d = Math.round(Math.max(0, s().cum[i] - s().progress));
        info.bValid = !s().arrived();
        info.iTurnDir = goal ? 23 : 22;
        info.iRoadSituation = goal ? 3 : 2;
        info.lRemainDistToNextTurn = d;
        info.lRemainDistToNextPlace = d;
        info.lRemainTimeToNextPlace = Math.round(d / StubEngine.ROUTE_SPEED * 10);
        info.lPassedDistance = Math.round(s().progress);
        info.bDestination = goal;
        info.iBypass = i;
        info.strNextBroadString = s().places.get(i).strNodeName;
        return 0;
    }

    @Implementation
    protected static synchronized long SC_Guide_GetTurnPoint(SMGEOCOORD coord) {
        if (s().places == null) return -1;
        SMGEOCOORD c = s().places.get(Math.min(s().next, s().places.size() - 1)).crdPlaceCoor;
        coord.lLongitude = c.lLongitude;
        coord.lLatitude = c.lLatitude;
        return 0;
    }

    /** Guide points are the route's places; the count from place index n to the goal. */
    @Implementation
    protected static synchronized int SC_Guide_GetGuideDataVol(int n) {
        return s().places == null ? -1 : Math.max(0, s().places.size() - n);
    }

    @Implementation
    protected static synchronized long SC_Guide_GetGuideData(SMGUIDEDATA data, int i) {
        if (s().places == null || i < 1 || i >= s().places.size()) return -1;
        SMRPPOINT p = s().places.get(i);
        data.lRemainDist = Math.round(Math.max(0, s().cum[i] - s().progress));
        data.iTurnDir = i == s().places.size() - 1 ? 23 : 22;
        data.iPassNo = i;
        data.iWayPointNo = i;
        data.sName = p.strNodeName;
        data.SetGEOCOORD(p.crdPlaceCoor.lLongitude, p.crdPlaceCoor.lLatitude);
        return 0;
    }

    /**
     * Turns of the route: start, each place passed through (with the turn made there) and the
     * goal. Clears the list, then gives up to num turns from index n.
     */
    @Implementation
    protected static synchronized long SC_Guide_GetTurnListInfo(List<SMTURNINFO> out, int num, long n) {
        out.clear();
        for (long i = n; s().places != null && i < s().places.size() && i < n + num; i++) {
            int k = (int) i, type = k == 0 ? 1 : k == s().places.size() - 1 ? 3 : 2;
            SMRPPOINT p = s().places.get(k);
            SMTURNINFO t = new SMTURNINFO();
            t.lLengthToStart = Math.round(s().cum[k]);
            t.iTurnListIcon = type;
            t.eRoadSituation = type;
            t.sName = p.strNodeName;
            t.SetGEOCOORD(p.crdPlaceCoor.lLongitude, p.crdPlaceCoor.lLatitude);
            if (type == 2) {
                SMGEOCOORD a = s().places.get(k - 1).crdPlaceCoor, b = s().places.get(k + 1).crdPlaceCoor;
                double turn = (StubEngine.bearing(p.crdPlaceCoor.lLongitude, p.crdPlaceCoor.lLatitude, b.lLongitude, b.lLatitude)
                        - StubEngine.bearing(a.lLongitude, a.lLatitude, p.crdPlaceCoor.lLongitude, p.crdPlaceCoor.lLatitude) + 540) % 360 - 180;
                double a1 = Math.abs(turn);
                t.iRoadDir = a1 < 20 ? 5 : a1 < 60 ? (turn > 0 ? 4 : 6) : a1 < 135 ? (turn > 0 ? 3 : 7) : a1 < 170 ? (turn > 0 ? 2 : 8) : 1;
            }
            out.add(t);
        }
        return 0;
    }

    // ---- simulation ---------------------------------------------------------------------------

    /** Non-zero = started (as Simulation reads it). */
    @Implementation
    protected static synchronized int SC_Simulation_StartSimulation() {
        if (s().places == null || s().arrived()) return 0;
        s().simu = true;
        s().simuPaused = false;
        s().simuTime = System.currentTimeMillis();
        return 1;
    }

    @Implementation
    protected static synchronized void SC_Simulation_PauseSimulation() {
        s().simuPaused = s().simu;
    }

    @Implementation
    protected static synchronized void SC_Simulation_ResumeSimulation() {
        s().simuPaused = false;
        s().simuTime = System.currentTimeMillis();
    }

    @Implementation
    protected static synchronized long SC_Simulation_ExitSimulation() {
        s().simu = s().simuPaused = false;
        s().kmh = 0;
        return 0;
    }

    @Implementation
    protected static synchronized boolean SC_Simulation_IsInSimu() {
        return s().simu;
    }

    @Implementation
    protected static synchronized boolean SC_Simulation_IsSimuPause() {
        return s().simuPaused;
    }

    @Implementation
    protected static synchronized boolean SC_Simulation_IsSimuStop() {
        return !s().simu;
    }

    @Implementation
    protected static synchronized void SC_Simulation_SetSpeed(int kmh) {
        if (kmh > 0) s().simuKmh = kmh;
    }

    @Implementation
    protected static synchronized int SC_Simulation_GetSpeed() {
        return s().simuKmh;
    }

    /** Moves the car along the route by the distance covered at the set speed since the last step. */
    @Implementation
    protected static int SC_Simulation_CalcNextPos() {
        synchronized (ShadowSMCore.class) {
            long now = System.currentTimeMillis();
            long dt = Math.min(1000, now - s().simuTime);
            s().simuTime = now;
            if (!s().simu || s().simuPaused || s().places == null || s().arrived()) return -1;
            long[] p = s().at(s().progress + s().simuKmh / 3.6 * dt / 1000);
            s().lon = p[0];
            s().lat = p[1];
            s().course = (int) p[2];
            s().kmh = s().simuKmh;
            s().fix = true;
            s().track();
            if (s().arrived()) s().kmh = 0;
        }
        moved();
        return 0;
    }

    @Implementation
    protected static synchronized int SC_Simulation_GetPosPercent() {
        return s().places == null ? 0 : (int) Math.round(100 * s().progress / Math.max(1, s().cum[s().cum.length - 1]));
    }

    // ---- data ---------------------------------------------------------------------------------

    @Implementation
    protected static int SC_DM_GetGenreData(int level, List<SMGENRE> out) {
        out.clear();
        for (String[] r : s().data("genre.csv")) {
            if (Integer.parseInt(r[0]) == level) out.add(new SMGENRE(Integer.parseInt(r[1]), r[2]));
        }
        return 0;
    }

    /**
     * Address of a point: the prefecture whose seat is nearest (within 200 km). The args come as
     * every caller passes them through its wrapper: latitude first, then longitude.
     */
    @Implementation
    protected static int SC_DM_GetAreaCls(long lat, long lon, SMAREACLS area) {
        String[] best = null;
        double min = 200000;
        for (String[] r : s().data("area.csv")) {
            double d = dist(lon, lat, Math.round(Double.parseDouble(r[4]) * DEG), Math.round(Double.parseDouble(r[3]) * DEG));
            if (d < min) {
                min = d;
                best = r;
            }
        }
        if (best == null) return -1;
        area.setInfo(0, 392, "日本", "にほん");
        area.setInfo(2, Integer.parseInt(best[0]), best[1], best[2]);
        return 0;
    }

    /** Parcels: a grid of 5' x 7.5' cells at level 1, halved per level; args in arc-seconds. */
    private static SMPARCEL parcel(double latSec, double lonSec, int level) {
        double h = 300.0 / (1 << Math.max(0, level - 1)), w = h * 1.5, y = latSec / h, x = (lonSec + 648000) / w;
        long row = (long) Math.floor(y), col = (long) Math.floor(x);
        return new SMPARCEL(((long) level << 56) | ((row + (1L << 27)) << 28) | col,
                (x - col) * 4096, (y - row) * 4096, level);
    }

    @Implementation
    protected static int SC_DM_ChangeLatLonToParcelID(double latSec, double lonSec, int level, SMPARCEL out) {
        SMPARCEL p = parcel(latSec, lonSec, level);
        out.lParcelId = p.lParcelId;
        out.dX = p.dX;
        out.dY = p.dY;
        out.iLevel = level;
        return 0;
    }

    /** Args as the caller passes them: lat, lon (arc-seconds), rings of cells around, level. Nearest first. */
    @Implementation
    protected static int SC_DM_getAroundParcelIDList(double latSec, double lonSec, int rings, int level, List<SMPARCEL> out) {
        out.clear();
        double h = 300.0 / (1 << Math.max(0, level - 1)), w = h * 1.5;
        for (int r = 0; r <= rings; r++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    if (Math.max(Math.abs(dx), Math.abs(dy)) == r) {
                        SMPARCEL p = parcel(latSec + dy * h, lonSec + dx * w, level);
                        p.dX = p.dY = 2048;
                        out.add(p);
                    }
                }
            }
        }
        return out.size();
    }

    /** The cells covering the box between two corners (lat, lon in arc-seconds). */
    @Implementation
    protected static int SC_DM_getParcelIDListFromCoordinate(double lat1, double lon1, double lat2, double lon2, int level, List<SMPARCEL> out) {
        out.clear();
        double h = 300.0 / (1 << Math.max(0, level - 1)), w = h * 1.5;
        for (double y = Math.min(lat1, lat2); y < Math.max(lat1, lat2) + h && out.size() < 10000; y += h) {
            for (double x = Math.min(lon1, lon2); x < Math.max(lon1, lon2) + w; x += w) {
                SMPARCEL p = parcel(Math.min(y, Math.max(lat1, lat2)), Math.min(x, Math.max(lon1, lon2)), level);
                p.dX = p.dY = 2048;
                boolean seen = false;
                for (SMPARCEL q : out) seen |= q.lParcelId == p.lParcelId;
                if (!seen) out.add(p);
            }
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_GetMemoInfo(List<SMMEMOINFO> out) {
        out.clear();
        for (SMMEMOINFO m : s().memos) out.add(copy(m));
        return out.size();
    }

    /** Replaces the memo with the same id; a memo without one (0) is added with the next id. */
    @Implementation
    protected static synchronized int SC_DM_SetMemoInfo(SMMEMOINFO memo) {
        SMMEMOINFO m = copy(memo);
        int max = 0;
        for (int i = 0; i < s().memos.size(); i++) {
            if (m.iMemoId != 0 && s().memos.get(i).iMemoId == m.iMemoId) {
                s().memos.set(i, m);
                return 0;
            }
            max = Math.max(max, s().memos.get(i).iMemoId);
        }
        if (m.iMemoId == 0) m.iMemoId = max + 1;
        s().memos.add(m);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_DelMemoInfo(int id) {
        for (Iterator<SMMEMOINFO> i = s().memos.iterator(); i.hasNext(); ) {
            if (i.next().iMemoId == id) {
                i.remove();
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected static synchronized int SC_DM_GetAlert(List<SMALERT> out) {
        out.clear();
        for (SMALERT a : s().alerts) out.add(copy(a));
        return 0;
    }

    /** Adds the alert, or replaces the one with its id; a new alert gets the next id. */
    @Implementation
    protected static synchronized int SC_DM_SetAlert(SMALERT alert) {
        SMALERT a = copy(alert);
        long max = 0;
        for (int i = 0; i < s().alerts.size(); i++) {
            if (a.lId != 0 && s().alerts.get(i).lId == a.lId) {
                s().alerts.set(i, a);
                return 0;
            }
            max = Math.max(max, s().alerts.get(i).lId);
        }
        if (a.lId == 0) a.lId = max + 1;
        alert.lId = a.lId;
        s().alerts.add(a);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_DM_DeleteAlert(SMALERT alert) {
        for (Iterator<SMALERT> i = s().alerts.iterator(); i.hasNext(); ) {
            if (i.next().lId == alert.lId) {
                i.remove();
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected static int SC_DM_RefreshAlert(boolean run) {
        return 0;
    }

    /** Analyses the picture at the path: one result (the picture) when it can be read, else none. */
    @Implementation
    protected static int SC_DM_AnalyzeAlert(String path, StringBuilder result) {
        if (path == null || !new File(path).isFile() || BitmapFactory.decodeFile(path) == null) return 0;
        result.append(new File(path).toURI());
        return 1;
    }

    // ---- drive diagnosis ----------------------------------------------------------------------

    /** 0 = started, with the new trip id; -1 while one is running. */
    @Implementation
    protected static synchronized int SC_SD_StartDrivingDiagnosing(StringBuilder trip) {
        if (s().sdStatus == 1) return -1;
        s().sdStatus = 1;
        s().tripId = "T" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        trip.append(s().tripId);
        return 0;
    }

    @Implementation
    protected static synchronized int SC_SD_StopDrivingDiagnosing(StringBuilder trip) {
        if (s().sdStatus != 1) return -1;
        s().sdStatus = 0;
        trip.append(s().tripId);
        return 0;
    }

    /** The status (0 idle, 1 diagnosing), with the current or last trip id. */
    @Implementation
    protected static synchronized int SC_SD_GetDrivingDiagnosingStatus(StringBuilder trip) {
        trip.append(s().tripId);
        return s().sdStatus;
    }

    // ---- POI tables ---------------------------------------------------------------------------

    private static boolean matches(String want, String have) {
        return want == null || want.isEmpty() || want.equals(have);
    }

    /** The shared search conditions: date range, and a circle (centre, len metres) when given. */
    private static boolean within(String low, String high, int cLat, int cLog, int len, String time, int lat, int log) {
        return (low == null || low.isEmpty() || time.compareTo(low) >= 0)
                && (high == null || high.isEmpty() || time.compareTo(high) <= 0)
                && (len < 0 || cLat == NO_COORD || cLog == NO_COORD || dist(log, lat, cLog, cLat) <= len);
    }

    private static boolean matches(SM_GC_POI_POINT_TBL_cond c, SM_GC_POI_POINT_TBL p) {
        return (c.data_type == -1 || c.data_type == p.data_type) && matches(c.userid, p.userid)
                && within(c.low_datetime, c.high_datetime, c.c_lat, c.c_log, c.len, p.datetime, p.lat, p.log);
    }

    private static boolean matches(SM_GC_POI_FAVORITE_TBL_cond c, SM_GC_POI_FAVORITE_TBL f) {
        return matches(c.userid, f.userid) && within(c.low_datetime, c.high_datetime, c.c_lat, c.c_log, c.len, f.dbtime, f.lat, f.log);
    }

    private static boolean same(SM_GC_POI_POINT_TBL a, SM_GC_POI_POINT_TBL b) {
        return a.data_type == b.data_type && a.userid.equals(b.userid) && a.datetime.equals(b.datetime);
    }

    private static boolean same(SM_GC_POI_FAVORITE_TBL a, SM_GC_POI_FAVORITE_TBL b) {
        return a.userid.equals(b.userid) && a.ctgry_code.equals(b.ctgry_code) && a.id.equals(b.id);
    }

    /** 0 = registered, -3 = the user's places of that type are at the limit. */
    @Implementation
    protected static synchronized int SC_POI_addGCpointTBL(SM_GC_POI_POINT_TBL p) {
        SM_GC_POI_POINT_TBL_cond c = new SM_GC_POI_POINT_TBL_cond();
        c.data_type = p.data_type;
        c.userid = p.userid;
        if (SC_POI_getCountGCpointTBL(c) >= StubEngine.POINT_MAX) return -3;
        s().points.add(copy(p));
        return 0;
    }

    @Implementation
    protected static synchronized int SC_POI_chgGCpointTBL(SM_GC_POI_POINT_TBL p) {
        for (int i = 0; i < s().points.size(); i++) {
            if (same(s().points.get(i), p)) {
                s().points.set(i, copy(p));
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected static synchronized int SC_POI_delGCpointTBL(SM_GC_POI_POINT_TBL p) {
        for (Iterator<SM_GC_POI_POINT_TBL> i = s().points.iterator(); i.hasNext(); ) {
            if (same(i.next(), p)) {
                i.remove();
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected static synchronized int SC_POI_searchGCpointTBL(SM_GC_POI_POINT_TBL_cond c, List<SM_GC_POI_POINT_TBL> out) {
        out.clear();
        for (SM_GC_POI_POINT_TBL p : s().points) {
            if (matches(c, p)) out.add(copy(p));
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_POI_getCountGCpointTBL(SM_GC_POI_POINT_TBL_cond c) {
        int n = 0;
        for (SM_GC_POI_POINT_TBL p : s().points) {
            if (matches(c, p)) n++;
        }
        return n;
    }

    /** Newest first; the oldest of the user's rows go past the limit. */
    @Implementation
    protected static synchronized int SC_POI_addGChistoryTBL(SM_GC_POI_HISTORY_TBL h) {
        s().history.add(0, copy(h));
        int n = 0;
        for (Iterator<SM_GC_POI_HISTORY_TBL> i = s().history.iterator(); i.hasNext(); ) {
            if (i.next().userid.equals(h.userid) && ++n > StubEngine.HISTORY_MAX) i.remove();
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_POI_searchGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond c, List<SM_GC_POI_HISTORY_TBL> out) {
        out.clear();
        for (SM_GC_POI_HISTORY_TBL h : s().history) {
            if (matches(c.userid, h.userid)) out.add(copy(h));
        }
        return 0;
    }

    @Implementation
    protected static synchronized int SC_POI_getCountGChistoryTBL(SM_GC_POI_HISTORY_TBL_cond c) {
        List<SM_GC_POI_HISTORY_TBL> l = new ArrayList<>();
        SC_POI_searchGChistoryTBL(c, l);
        return l.size();
    }

    /** 0 = added (or its entry updated), -3 = the user's favourites are at the limit. */
    @Implementation
    protected static synchronized int SC_POI_addGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL f) {
        int n = 0;
        for (int i = 0; i < s().favorites.size(); i++) {
            if (same(s().favorites.get(i), f)) {
                s().favorites.set(i, copy(f));
                return 0;
            }
            if (s().favorites.get(i).userid.equals(f.userid)) n++;
        }
        if (n >= StubEngine.FAVORITE_MAX) return -3;
        s().favorites.add(copy(f));
        return 0;
    }

    @Implementation
    protected static synchronized int SC_POI_delGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL f) {
        for (Iterator<SM_GC_POI_FAVORITE_TBL> i = s().favorites.iterator(); i.hasNext(); ) {
            if (same(i.next(), f)) {
                i.remove();
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected static synchronized int SC_POI_searchGCfavoriteTBL(SM_GC_POI_FAVORITE_TBL_cond c, List<SM_GC_POI_FAVORITE_TBL> out) {
        out.clear();
        for (SM_GC_POI_FAVORITE_TBL f : s().favorites) {
            if (matches(c, f)) out.add(copy(f));
        }
        return 0;
    }
}
