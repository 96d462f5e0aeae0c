package jp.co.elbelio.smsfv.aa.mapping;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMPARCEL;
import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.MapSettingsActivity;
import jp.co.elbelio.smsfv.aa.ui.navi.NaviSettings;

/** What the gem and mapping tests put around the car: GPS fixes, posts and spots on the server stand-in, map settings. */
public final class MappingData {
    private MappingData() {
    }

    /** A GPS fix here, heading this way (degrees from north), now. */
    public static void fix(Host h, double lat, double lon, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setAccuracy(5);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        h.settle();
    }

    /** Another user's (or, with owner 100001, the signed-in user's) public post, as the editor would have sent it. */
    public static JSONObject post(String id, String owner, double lat, double lon, int genre, String text, long time) throws JSONException {
        SMPARCEL p = new SMPARCEL();
        ApiSet.GC_DM_ChangeLatLonToParcelID(lat * 3600, lon * 3600, 1, p);
        JSONObject m = new JSONObject().put("id", id).put("owner", owner).put("lat", lat).put("lon", lon).put("parcel", p.lParcelId)
                .put("x", (int) p.dX).put("y", (int) p.dY).put("genre", genre).put("text", text).put("pict", "").put("mode", 0)
                .put("access", 1).put("group", "").put("mtime", time).put("rtime", time).put("atime", time);
        ShadowSMCCom.data().getJSONArray("mappings").put(m);
        return m;
    }

    public static void spot(long id, String name, double lat, double lon) throws JSONException {
        ShadowSMCCom.data().getJSONArray("spots").put(new JSONObject().put("id", id).put("name", name).put("lat", lat).put("lon", lon)
                .put("cls1", 3).put("cls1Name", "飲食").put("cls2", 31).put("cls2Name", "カフェ").put("tel", "03-0000-" + id)
                .put("address", "住所" + id).put("info", ""));
    }

    /** In the map settings the user shows every post and (with alerts) turns the post alerts on. */
    public static void showPosts(Host h, boolean alerts) {
        h.start(MapSettingsActivity.class, new Intent());
        MapSettingsActivity s = h.top(MapSettingsActivity.class);
        ListPreference disp = (ListPreference) s.getPreferenceScreen().findPreference(NaviSettings.Mapping.PREFER_COND);
        if (disp.getOnPreferenceChangeListener().onPreferenceChange(disp, "3")) {
            disp.setValue("3");
        }
        CheckBoxPreference alert = (CheckBoxPreference) s.getPreferenceScreen().findPreference(s.getString(com.elmeno.d_rive.R.string.key_mapping_alert_prefer_cond));
        if (alert.getOnPreferenceChangeListener().onPreferenceChange(alert, alerts)) {
            alert.setChecked(alerts);
        }
        h.back();
    }

    /** The map zoomed in to the most detailed scale, where posts are shown and fetched around the car. */
    public static MapActivity mapZoomedIn(Host h) {
        h.start(MapActivity.class, new Intent());
        for (int i = 0; i < 5; i++) {
            h.tap("＋");
        }
        return h.top(MapActivity.class);
    }

    /** Presses the view with this id name once it is on the screen (a page may still be loading). */
    public static void press(Host h, String id) {
        h.until(id + " on the screen", () -> h.find(id) != null && h.find(id).isShown());
        h.find(id).performClick();
        h.settle();
    }

    /** Picks the row of the list (by its id name; null: the list of the top dialog) that shows this text. */
    public static void pick(Host h, String listId, String text) {
        View[] row = new View[1];
        ListView[] in = new ListView[1];
        h.until("a row " + text, () -> {
            in[0] = listId != null ? (ListView) h.find(listId)
                    : h.dialogs().isEmpty() ? null : list(h.dialogs().get(0).getWindow().getDecorView());
            for (int i = 0; in[0] != null && i < in[0].getChildCount(); i++) {
                row[0] = shows(in[0].getChildAt(i), text) ? in[0].getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        int pos = in[0].getPositionForView(row[0]);
        in[0].performItemClick(row[0], pos, in[0].getItemIdAtPosition(pos));
        h.settle();
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A finger taps the middle of the map (again, as a person does, until the list of the posts there opens). */
    public static void openPostList(Host h) {
        h.until("the list of the posts at the middle of the map", () -> {
            View g = h.find("gesture_view");
            long t = SystemClock.uptimeMillis();
            float x = g.getWidth() / 2f, y = g.getHeight() / 2f;
            g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            h.settle();
            return h.find("mapping_listview") != null;
        });
    }
}
