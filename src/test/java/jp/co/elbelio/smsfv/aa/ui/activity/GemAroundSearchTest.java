/*
 * Posts gems near a fixed car position and searches around it by keyword from the map's search
 * menu. It opens one result's detail and confirms it, which clips the gem as the map's place. A
 * keyword search then lists a single match.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;

/**
 * Gem search around the car from the map's search menu: result list on one page (the server's last-page
 * answer), the gem's detail, the gem placed on the map; a keyword search with one hit lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemAroundSearchTest {

    @Test
    public void aGemFoundAroundTheCarOpensItsDetailAndIsPlacedOnTheMapAndAKeywordFindsOne() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        for (int i = 0; i < 3; i++) {
            // Three posts 0.001 degree apart northward, each with 景色 in the comment. The fourth
            // also matches the keyword but carries 2 where these carry 1, and the list counts 3,
            // so it is left out.
            MappingData.post("M10000" + i, "100002", 35.0 + i * 0.001, 139.0, 1, "景色がいい場所" + i, 1546387200 + i);
        }
        MappingData.post("M100009", "100002", 35.0005, 139.0, 2, "景色がいい事故現場", 1546387200);
        h.start(MapActivity.class, new Intent()).tap("検索").touch("周辺検索", false);
        ((Spinner) h.find("gem_spot_spinner_select")).setSelection(1);
        h.type("gem_spot_search_keyword", "景色").tap("検索");
        h.top(GemSearchAroundResultActivity.class);
        assertTrue(h.screen(), h.screen().contains("全3件"));
        assertFalse("次へ on the only page", h.find("page_end_label").isEnabled());

        ((ListView) h.find("listview_around_search_result")).getChildAt(1).findViewById(com.elmeno.d_rive.R.id.detail_disp_btn).performClick();
        // The click on the second row's detail button opens the detail screen only once queued
        // work is run; that row is the post with suffix 1.
        h.settle();
        h.top(GemMoreInformationActivity.class);
        assertTrue(h.screen(), h.screen().contains("投稿者：佐藤 花子") && h.screen().contains("景色がいい場所1"));
        h.tap("決定");
        h.top(MapActivity.class);
        // The confirmed gem becomes the map's clipped place, named by its comment.
        assertEquals("景色がいい場所1", MapActivityOperator.getInstance().getClipePlace().getPlaceName());

        h.tap("検索").touch("キーワード検索", false);
        ((Spinner) h.find("gem_spot_spinner_select")).setSelection(1);
        h.type("gem_spot_search_keyword", "場所2").tap("検索");
        h.top(GemSearchAroundResultActivity.class);
        assertTrue(h.screen(), h.screen().contains("全1件") && h.screen().contains("景色がいい場所2"));
    }
}
