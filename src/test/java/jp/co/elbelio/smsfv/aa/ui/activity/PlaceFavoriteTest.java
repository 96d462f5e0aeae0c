/*
 * Takes one favourite through its life on screen: the empty list, adding it from a gem's detail
 * after a confirm dialog, finding it in FavoriteActivity, tapping it to open the gem's
 * information, and deleting it with a long press and a second confirm. After each change
 * favourites() reads the table back, so the screen and the store are checked together.
 * favourites() is package-visible and is reused by the limit and search tests.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL_cond;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingDetailActivity;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * Favourites: added from a gem's detail, listed in FavoriteActivity (started as
 * startFavoriteActivity would), opened, and deleted with a long press.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceFavoriteTest {

    @Test
    public void addListOpenAndDeleteAFavourite() {
        Host h = Host.signedIn();
        // Back closes this first list so that the detail screen is started on its own.
        h.start(FavoriteActivity.class, new Intent());
        assertTrue(h.screen(), h.screen().contains("お気に入りはありません"));
        h.back();

        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M000001"));
        h.until("the gem's detail", () -> h.screen().contains("お気に入り"));
        h.touch("お気に入り", false);
        assertTrue(h.screen(), h.screen().contains("この地点をお気に入りに登録しますか？"));
        h.tap("はい");
        assertEquals("お気に入りに追加しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favourites().size());
        // The stored id is the mapping id that the detail screen was opened with.
        assertEquals("M000001", favourites().get(0).id);

        h.start(FavoriteActivity.class, new Intent());
        // The row is found by its stored contents text, so the test does not rely on how that text
        // is formed.
        String text = favourites().get(0).contents;
        assertTrue(h.screen(), h.screen().contains(text));
        h.touch(text, false);
        // The tap must hand the favourite's id to GemMoreInformationActivity as gem_id.
        assertEquals("M000001", h.top(GemMoreInformationActivity.class).getIntent().getStringExtra("gem_id"));
        h.back();

        // a long press asks to delete, and opens nothing else
        h.top(FavoriteActivity.class);
        // The true flag makes this touch a long press.
        h.touch(text, true);
        h.top(FavoriteActivity.class);
        assertTrue(h.screen(), h.screen().contains("このお気に入りを削除しますか？"));
        h.tap("はい");
        assertEquals(0, favourites().size());
        assertTrue(h.screen(), h.screen().contains("お気に入りはありません"));
    }

    /**
     * Passes a condition object with nothing set to the search, which fills l; the callers treat
     * the result as the whole table.
     */
    static List<SM_GC_POI_FAVORITE_TBL> favourites() {
        List<SM_GC_POI_FAVORITE_TBL> l = new ArrayList<>();
        ApiSet.GC_POI_searchGCfavoriteTBL(new SM_GC_POI_FAVORITE_TBL_cond(), l);
        return l;
    }
}
