package jp.co.elbelio.smsfv.aa.navi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;

/** The device's part for the map tests: GPS fixes, fingers on the map, and what the map shows. */
final class MapDriver {
    /** The car: Tokyo station. */
    static final double LAT = 35.681, LON = 139.767;

    private MapDriver() {
    }

    static long sec(double degrees) {
        return Math.round(degrees * 3600 * 1024);
    }

    static double deg(long sec) {
        return sec / 3600.0 / 1024;
    }

    /** A GPS fix, as the device's location service gives it. */
    static void fix(double lat, double lon) {
        Host.gps(lat, lon);
    }

    /** The extras ScreenMoveUtil.startMapActivityClipePlace sends (map.request=500 and a place). */
    static Intent place(double lat, double lon, int type, String name) {
        return new Intent().putExtra("map.request", 500).putExtra("map.clipe.lat", sec(lat))
                .putExtra("map.clipe.lon", sec(lon)).putExtra("map.clipe.type", type).putExtra("map.clipe.name", name);
    }

    /** Signed in, the car at Tokyo station, then the map started with these extras. */
    static Host map(Intent extras) {
        Host h = Host.signedIn();
        fix(LAT, LON);
        h.start(MapActivity.class, extras);
        h.top(MapActivity.class);
        return h;
    }

    static View view(Host h, String id) {
        return h.top().findViewById(Host.app().getResources().getIdentifier(id, "id", Host.app().getPackageName()));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View g, long down, int action, float x, float y) {
        g.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger held on the map past the long-press time. */
    static void hold(Host h, float x, float y) {
        View g = view(h, "gesture_view");
        long t = SystemClock.uptimeMillis();
        touch(g, t, MotionEvent.ACTION_DOWN, x, y);
        idle(ViewConfiguration.getLongPressTimeout() * 2L);
        touch(g, t, MotionEvent.ACTION_UP, x, y);
        h.settle();
    }

    /** A tap on the map (confirmed once the double-tap time has passed). */
    static void tap(Host h, float x, float y) {
        View g = view(h, "gesture_view");
        long t = SystemClock.uptimeMillis();
        touch(g, t, MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(g, t, MotionEvent.ACTION_UP, x, y);
        idle(ViewConfiguration.getDoubleTapTimeout() * 2L);
        h.settle();
    }

    static void doubleTap(Host h, float x, float y) {
        View g = view(h, "gesture_view");
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(g, t, MotionEvent.ACTION_DOWN, x, y);
            idle(40);
            touch(g, t, MotionEvent.ACTION_UP, x, y);
            idle(60);
        }
        h.settle();
    }

    /** One finger dragged from (x0, y0) to (x1, y1) in ten moves, each ms apart; a quick one flings. */
    static void drag(Host h, float x0, float y0, float x1, float y1, long ms) {
        View g = view(h, "gesture_view");
        long t = SystemClock.uptimeMillis();
        touch(g, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            idle(ms);
            touch(g, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(g, t, MotionEvent.ACTION_UP, x1, y1);
        h.settle();
    }

    /**
     * Two fingers about the centre (cx, cy): their distance goes from r0 to r1 and their line turns by
     * the given degrees, in ten moves.
     */
    static void twoFingers(Host h, float cx, float cy, float r0, float r1, float degrees) {
        View g = view(h, "gesture_view");
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        touch(g, t, MotionEvent.ACTION_DOWN, cx, cy - r0);
        g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp,
                fingers(cx, cy, r0, 0), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= 10; i++) {
            idle(20);
            g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, pp,
                    fingers(cx, cy, r0 + (r1 - r0) * i / 10, degrees * i / 10), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp,
                fingers(cx, cy, r1, degrees), 0, 0, 1, 1, 0, 0, 0, 0));
        touch(g, t, MotionEvent.ACTION_UP, cx, cy - r1);
        h.settle();
    }

    private static MotionEvent.PointerCoords[] fingers(float cx, float cy, float r, float degrees) {
        double a = Math.toRadians(degrees);
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            int s = i == 0 ? -1 : 1;
            c[i].x = (float) (cx - s * r * Math.sin(a));
            c[i].y = (float) (cy + s * r * Math.cos(a));
            c[i].pressure = 1;
            c[i].size = 1;
        }
        return c;
    }

    /** The map centre, degrees {lat, lon}. */
    static double[] centre() {
        GeoPoint c = MapDisplay.MAIN().getCursorCoord();
        return new double[] {deg(c.getLatitudeInWgs84()), deg(c.getLongitudeInWgs84())};
    }

    /** The metric text of the scale bar (it draws it). */
    static String scale(Host h) {
        return (String) field(view(h, "scalebar_view"), "mScaleStr1");
    }

    /** The angle the compass needle was last turned to. */
    static float compass(Host h) {
        return (Float) field(view(h, "btn_compass").getAnimation(), "mToDegrees");
    }

    /** Whether a drag, a zoom button's steps or a double-tap move is still changing the map. */
    static boolean moving(Host h) {
        Object map = field(h.top(), "mwFragment"), zoom = field(field(map, "mTimer"), "mScale");
        return (Boolean) field(map, "mIsScroll") || zoom != null && !(Boolean) field(zoom, "mScaleCompleteFlg");
    }

    /** The drawable resource behind the compass. */
    static int compassImage(Host h) {
        return shadowOf(view(h, "btn_compass").getBackground()).getCreatedFromResId();
    }

    /** The icons the engine was last told to draw: {lat, lon} in degrees. */
    @SuppressWarnings("unchecked")
    static List<double[]> drawn() {
        try {
            Class<?> k = Class.forName("jp.co.elbelio.smsfv.aa.Head.StubEngine");
            java.lang.reflect.Method s = k.getDeclaredMethod("s");
            s.setAccessible(true);
            Object engine = s.invoke(null);
            Field icons = k.getDeclaredField("icons"), shown = k.getDeclaredField("iconsShown");
            icons.setAccessible(true);
            shown.setAccessible(true);
            List<Object> i = (List<Object>) icons.get(engine);
            List<Boolean> d = (List<Boolean>) shown.get(engine);
            List<double[]> out = new ArrayList<>();
            for (int n = 0; n < i.size(); n++) {
                if (n < d.size() && d.get(n)) {
                    out.add(new double[] {deg((Long) field(i.get(n), "lLatitude")), deg((Long) field(i.get(n), "lLongititude"))});
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether an icon is drawn within about 5 m of the point. */
    static boolean drawnAt(double lat, double lon) {
        for (double[] p : drawn()) {
            if (Math.abs(p[0] - lat) < 5e-5 && Math.abs(p[1] - lon) < 5e-5) return true;
        }
        return false;
    }

    /** Back pressed on the map screen. */
    static void back(Host h) {
        h.top().onBackPressed();
        h.settle();
    }

    static MapActivityOperator mode() {
        return MapActivityOperator.getInstance();
    }

    private static Object field(Object o, String name) {
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // up to the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
