package jp.co.elbelio.smsfv.aa.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSpotSearchAroundActivity;
import jp.co.elbelio.smsfv.aa.ui.activity.GemSpotSearchGenreActivity;

/** Search around the car by a genre from the map's search menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceAroundGenreTest {

    @Test
    public void aGenreAroundTheCarFindsTheNearbySpot() {
        Host h = PlacePath.map();
        PlacePath.fix(35.681236, 139.767125);
        h.tap("検索").touch("周辺検索", false);
        GemSpotSearchAroundActivity around = h.top(GemSpotSearchAroundActivity.class);
        // the genre list started for the around screen's genre request, as that screen expects it
        around.startActivityForResult(new Intent(around, GemSpotSearchGenreActivity.class), GemSpotSearchAroundActivity.GENRE_SEARCH);
        h.top(GemSpotSearchGenreActivity.class);
        assertTrue(h.screen(), h.screen().contains("全10件"));
        h.touch("駐車場", false);
        h.top(GemSpotSearchAroundActivity.class);
        assertEquals("駐車場", ((EditText) h.find("gem_spot_search_keyword")).getText().toString());
        h.tap("検索");
        // within the radius of the car: the car park 220 m away, not the station's spot (no genre match)
        assertTrue(h.screen(), h.screen().contains("八重洲口駐車場"));
        h.touch("八重洲口駐車場", false).tap("決定");
        h.top(MapActivity.class);
        PlacePath.assertClipAt(35.6803, 139.7695);
    }
}
