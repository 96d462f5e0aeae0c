package jp.co.elbelio.smsfv.aa.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.navi.util.NaviPlace;

/** The way to the place screens for the Place tests: the map after sign-in, GPS fixes, what was clipped. */
final class PlacePath {
    static final double DEG = 3600 * 1024;

    private PlacePath() {
    }

    static Host map() {
        Host h = Host.signedIn();
        h.start(MapActivity.class, new Intent());
        h.top(MapActivity.class);
        return h;
    }

    /** A GPS fix, as the device's location service gives it. */
    static void fix(double lat, double lon) {
        Host.gps(lat, lon);
    }

    /** From the map's search menu by keyword to the first result's place on the map. */
    static Host keyword(Host h, String keyword, String pick) {
        return h.tap("検索").touch("キーワード検索", false).type("gem_spot_search_keyword", keyword).tap("検索")
                .touch(pick, false).tap("決定");
    }

    /** The place the map clipped (place panel shown) is at lat, lon (degrees). */
    static NaviPlace assertClipAt(double lat, double lon) {
        NaviPlace p = MapActivityOperator.getInstance().getClipePlace();
        assertEquals(2, MapActivityOperator.getInstance().getClipeState());
        assertEquals(Math.round(lat * DEG), p.getGeo().getLatitudeInWgs84(), 2);
        assertEquals(Math.round(lon * DEG), p.getGeo().getLongitudeInWgs84(), 2);
        return p;
    }

    /** The whole text of the first text on the top screen that holds part (for rows of several lines). */
    static String textWith(Host h, String part) {
        return textWith(h.top().getWindow().getDecorView(), part);
    }

    private static String textWith(android.view.View v, String part) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(part)) {
            return ((android.widget.TextView) v).getText().toString().trim();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = textWith(((android.view.ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Types into the field that has the focus in the top dialog (fields made in code have no id). */
    static void typeInDialog(Host h, String text) {
        ((EditText) h.dialogs().get(0).getWindow().getDecorView().findFocus()).setText(text);
    }
}
