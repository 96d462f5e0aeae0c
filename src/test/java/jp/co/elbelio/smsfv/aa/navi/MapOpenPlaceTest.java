/*
 * Opens the map with a place and the flag for coming from a mapping detail. It checks the map
 * centre, the mode, the clip held by MapActivityOperator and the drawn pin, then walks back out.
 * The first Back removes the clip and the second leaves the map for the main menu.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static jp.co.elbelio.smsfv.aa.navi.MapDriver.centre;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.drawnAt;
import static jp.co.elbelio.smsfv.aa.navi.MapDriver.mode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplay;
import jp.co.elbelio.smsfv.aa.nfx.model.MapDisplayMode;
import jp.co.elbelio.smsfv.aa.ui.activity.HomeMainActivity;

/** Opened by the mapping detail with a place (map.request=500): the map at the place with its panel; Back to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MapOpenPlaceTest {

    @Test
    public void opensAtTheGivenPlaceAndBackLeadsToTheMainMenu() {
        Host h = MapDriver.map(MapDriver.place(35.6586, 139.7454, 1, "タワー").putExtra("map.clipe.from_mapping_detail", true));
        h.until("place panel", () -> h.screen().contains("[東京都]") && h.screen().contains("[ルート]"));
        assertEquals(35.6586, centre()[0], 1e-5);
        assertEquals(139.7454, centre()[1], 1e-5);
        // Opening on a place stops following the car, so the centre stays at the given place.
        assertFalse(MapDisplay.MAIN().isTrackingCurrentLocation());
        assertEquals(MapDisplayMode.NORTHUP, MapDisplay.MAIN().getDisplayMode());
        // Clip state 2 means a place is shown, while state 1 after the first Back means none.
        assertEquals(2, mode().getClipeState());
        assertEquals("タワー", mode().getClipePlace().getPlaceName());
        // The pin counts as drawn within 5e-5 degrees of the place, about 5 m.
        h.until("pin", () -> drawnAt(35.6586, 139.7454));

        MapDriver.back(h);
        h.until("clip removed", () -> mode().getClipeState() == 1);
        MapDriver.back(h);
        h.top(HomeMainActivity.class);
    }
}
