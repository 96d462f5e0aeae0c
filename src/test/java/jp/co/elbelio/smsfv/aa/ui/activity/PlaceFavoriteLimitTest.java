/*
 * Fills the favourite table directly through FavoriteData until it refuses a row, then adds one
 * more through a gem's detail screen and checks the limit toast and that the row count stays at
 * the table's capacity.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_FAVORITE_TBL;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.domain.favorite.FavoriteData;
import jp.co.elbelio.smsfv.aa.mapping.MappingDetailActivity;
import jp.co.elbelio.smsfv.aa.application.ApplicationStatus;

/** A favourite added when the table is full gives the limit's own message and adds nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceFavoriteLimitTest {

    @Test
    public void addingPastTheLimitGivesTheLimitMessage() {
        Host h = Host.signedIn();
        int n = 0;
        // Loops while addFavorite returns 0; n counts every attempt, the refused one included, and
        // any non-zero result other than -3 fails. With room for 50 rows, n ends at 51.
        for (int r = 0; r == 0; n++) {
            SM_GC_POI_FAVORITE_TBL f = new SM_GC_POI_FAVORITE_TBL();
            f.userid = ApplicationStatus.getInstance().getSignInUserGuid();
            f.ctgry_code = "1";
            // Ids F0, F1 and so on keep every row's id distinct.
            f.id = "F" + n;
            f.dbtime = f.contentstime = "20190101000000";
            r = FavoriteData.addFavorite(f);
            if (r != 0) assertEquals(-3, r);
        }
        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M000001"));
        h.until("the gem's detail", () -> h.screen().contains("お気に入り"));
        h.touch("お気に入り", false).tap("はい");
        assertEquals("お気に入りの登録数が上限に達しているため、追加できませんでした。", ShadowToast.getTextOfLatestToast());
        // n - 1 is the number of rows that went in; the add from the detail screen must leave it
        // unchanged.
        assertEquals(n - 1, PlaceFavoriteTest.favourites().size());
    }
}
