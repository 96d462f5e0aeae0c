package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;

/** A search result that comes while the search screen is paused opens when the screen is back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemSearchPausedTest {

    @Test
    public void aResultThatArrivesWhileTheSearchScreenIsPausedOpensWhenItIsBack() throws Exception {
        Host h = GemSpotSearchTest.signedInNearSpots();
        // as the map's keyword search starts it (request 600)
        h.start(GemSpotSearchAroundActivity.class, new Intent().putExtra("gem.search.detail.needfinish", true)
                .putExtra("gem.search.distnoselect", true));
        h.type("gem_spot_search_keyword", "カフェ");
        h.find("gem_spot_search_btn").performClick();
        h.stack.peek().pause();
        h.settle();
        h.top(GemSpotSearchAroundActivity.class);
        h.stack.peek().resume();
        h.settle();
        h.top(GemSpotSearchAroundResultActivity.class);
        assertTrue(h.screen(), h.screen().contains("全40件"));
    }
}
