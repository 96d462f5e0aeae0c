/*
 * Stand-in for the navigation engine's own state (the native libraries behind AA.Head.SMCore and
 * the sensor data provider behind SensorProxyThread can't be had): what the app put in - car state,
 * map view, the route and the car's progress on it, guidance, simulation, POI tables, memos, alerts
 * and settings - with the plain geometry the answers are computed by. ShadowSMCore and
 * ShadowSensorProxyThread read and change it, always holding the lock of ShadowSMCore.class.
 * Genre and area data come from stubs/navi/. Engine coordinates are WGS84 in 1/1024 arc-second.
 */
package jp.co.elbelio.smsfv.aa.Head;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMMEMOINFO;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMROUTEBACKUP;
import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMRPPOINT;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMMapDynUDI;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_HISTORY_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPOPTION;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.SMRPTIPINFO;

final class StubEngine {
    static final double DEG = 3600 * 1024;
    /** A place within this many metres is reached; farther than OFF_ROUTE from the route is off it. */
    static final double NEAR = 30, OFF_ROUTE = 50;
    /** Speed a route's time is reckoned with, m/s. */
    static final double ROUTE_SPEED = 40 / 3.6;
    /** Row limits of the tables (register over it gives -3; history drops the oldest). */
    static final int POINT_MAX = 100, FAVORITE_MAX = 100, HISTORY_MAX = 50;
    /** Map zoom level of each scale level (0 most detailed .. 13), as the app's scale bar reads them. */
    static final int[] ZOOM = {19, 19, 19, 19, 16, 16, 14, 14, 12, 12, 10, 10, 6, 6};
    /** Metres the scale bar stands for at each level, as the app's scale texts read them. */
    static final int[] BAR = {12, 25, 25, 50, 100, 200, 500, 1000, 2500, 5000, 10000, 25000, 100000, 250000};

    static StubEngine engine;

    /** The running app's engine: a fresh one for each new Application (on Robolectric, each test). */
    static StubEngine s() {
        if (engine == null || engine.app != RuntimeEnvironment.getApplication()) {
            engine = new StubEngine();
        }
        return engine;
    }

    final Object app = RuntimeEnvironment.getApplication();

    boolean up;
    String mapPath = "";
    /** Car: position, km/h, course, whether the position is a current fix, time of the last GPS fix (GMT). */
    long lon, lat;
    float kmh;
    int course;
    boolean fix;
    String gpsTime = "";
    /** Map: scale level and range, rotation, display mode, follow-car, centre, viewport (px). */
    int level = 5, rotate, dispMode = 1;
    float range = 1;
    boolean follow = true;
    long cLon, cLat;
    long[] viewport = {0, 0, 1, 1};
    List<SMMapDynUDI> icons = new ArrayList<>();
    List<Boolean> iconsShown = new ArrayList<>();
    /** Flags and values the app sets that no answer depends on (map layers, debug, tracks, vehicle...). */
    final Map<String, Object> settings = new HashMap<>();
    /** Route: its places (null = none), distance from the start to each, next place, progress, off-route. */
    List<SMRPPOINT> places;
    double[] cum;
    int next;
    double progress, off;
    SMRPTIPINFO tip = new SMRPTIPINFO();
    /** A route search under way, and a cancel asked for it. */
    boolean planning, cancelPlan;
    SMRPOPTION option = new SMRPOPTION();
    SMROUTEBACKUP backup;
    /** Guidance, and the announcement waiting to be read (place index, metres). */
    boolean guiding, guidePaused;
    int announced = -1, voicePlace = -1;
    long voiceDist;
    boolean simu, simuPaused;
    int simuKmh = 40;
    long simuTime;
    int region = 1, language = 1;
    String debugKey = "", debugValue = "";
    int sdStatus;
    String tripId = "";
    final List<SM_GC_POI_POINT_TBL> points = new ArrayList<>();
    final List<SM_GC_POI_HISTORY_TBL> history = new ArrayList<>();
    final List<SM_GC_POI_FAVORITE_TBL> favorites = new ArrayList<>();
    final List<SMMEMOINFO> memos = new ArrayList<>();
    final List<SMALERT> alerts = new ArrayList<>();
    /** NCLocator's methods the engine calls back, as registered by name. */
    Method onUpdate, onStart, onStop;

    static double rad(long v) {
        return Math.toRadians(v / DEG);
    }

    static double dist(long lon1, long lat1, long lon2, long lat2) {
        double p1 = rad(lat1), p2 = rad(lat2), dp = p2 - p1, dl = rad(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Bearing from point 1 to point 2, degrees 0..360 (0 north, 90 east). */
    static double bearing(long lon1, long lat1, long lon2, long lat2) {
        double p1 = rad(lat1), p2 = rad(lat2), dl = rad(lon2 - lon1);
        double b = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        return (b + 360) % 360;
    }

    /** The point m metres from (lon, lat) towards bearing b. */
    static long[] offset(long lon, long lat, double b, double m) {
        double d = m / 6371000, br = Math.toRadians(b);
        return new long[] {lon + Math.round(Math.toDegrees(d * Math.sin(br) / Math.cos(rad(lat))) * DEG),
                lat + Math.round(Math.toDegrees(d * Math.cos(br)) * DEG)};
    }

    /** Metres per map pixel at the current scale, at the map centre. */
    double mpp() {
        return mpp(level) / range;
    }

    /** Metres per map pixel of a scale level at range 1. */
    double mpp(int l) {
        return 156543.03392 * Math.cos(rad(centre()[1])) / Math.pow(2, ZOOM[l]);
    }

    /**
     * A free zoom to m metres per pixel: the scale level becomes the one whose bar (BAR metres) is
     * nearest in length to level 5's at range 1, and the range makes up the rest.
     */
    void zoomTo(double m) {
        double bar = BAR[5] / mpp(5), best = Double.MAX_VALUE;
        for (int l = 0; l < ZOOM.length; l++) {
            double d = Math.abs(Math.log(BAR[l] / m / bar));
            if (d < best) {
                best = d;
                level = l;
            }
        }
        range = (float) (mpp(level) / m);
    }

    long[] centre() {
        return follow ? new long[] {lon, lat} : new long[] {cLon, cLat};
    }

    /** Map rotation: the car's course in head-up mode while following the car. */
    int rotation() {
        return dispMode == 0 && follow ? course : rotate;
    }

    boolean arrived() {
        return places != null && next >= places.size();
    }

    /** Route point at distance d from the start, with the course of its segment. */
    long[] at(double d) {
        int k = 1;
        while (k < cum.length - 1 && cum[k] < d) k++;
        SMGEOCOORD a = places.get(k - 1).crdPlaceCoor, b = places.get(k).crdPlaceCoor;
        double f = cum[k] == cum[k - 1] ? 1 : Math.max(0, Math.min(1, (d - cum[k - 1]) / (cum[k] - cum[k - 1])));
        return new long[] {a.lLongitude + Math.round((b.lLongitude - a.lLongitude) * f),
                a.lLatitude + Math.round((b.lLatitude - a.lLatitude) * f),
                Math.round(bearing(a.lLongitude, a.lLatitude, b.lLongitude, b.lLatitude))};
    }

    /** Follows the car along the route: its progress, the places it has passed, how far off it is. */
    void track() {
        if (places == null || !fix) return;
        while (next < places.size()) {
            SMGEOCOORD a = places.get(next - 1).crdPlaceCoor, b = places.get(next).crdPlaceCoor;
            double k = Math.cos(rad(a.lLatitude));
            double bx = (b.lLongitude - a.lLongitude) * k, by = b.lLatitude - a.lLatitude;
            double px = (lon - a.lLongitude) * k, py = lat - a.lLatitude;
            double t = bx == 0 && by == 0 ? 1 : Math.max(0, Math.min(1, (px * bx + py * by) / (bx * bx + by * by)));
            double len = cum[next] - cum[next - 1];
            progress = cum[next - 1] + t * len;
            off = dist(lon, lat, a.lLongitude + Math.round((b.lLongitude - a.lLongitude) * t),
                    a.lLatitude + Math.round((b.lLatitude - a.lLatitude) * t));
            if (t < 1 && dist(lon, lat, b.lLongitude, b.lLatitude) > NEAR) break;
            places.get(next++).bIsPassed = true;
        }
        if (arrived()) {
            progress = cum[cum.length - 1];
        }
    }

    /** Lines of the map's Config/NAME (the app copies it from its assets), each split at commas. */
    List<String[]> data(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String l : Files.readAllLines(new File(mapPath, "Config/" + name).toPath(),
                    StandardCharsets.UTF_8)) {
                if (!l.isEmpty() && !l.startsWith("#")) rows.add(l.split(","));
            }
        } catch (java.io.IOException e) {
            return Collections.emptyList();
        }
        return rows;
    }

    /** A copy of an engine struct (nested structs copied too), so what the app holds stays apart. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T src) {
        try {
            Constructor<?> k = src.getClass().getDeclaredConstructor();
            k.setAccessible(true);
            T dst = (T) k.newInstance();
            for (Field f : src.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(src);
                if (v instanceof List) v = new ArrayList<>((List<?>) v);
                else if (v != null && v.getClass().getName().startsWith("jp.co.elbelio.smsfv.aa.Head.")) v = copy(v);
                f.set(dst, v);
            }
            return dst;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
