/*
 * Follows one gem from its post page into the favourites, its detail screen, the registered places
 * and the map. A post placed at 35.001, 139.002 is kept as a favourite and opened from the
 * favourites list. It is registered under a new name through the detail's dialog, and read back
 * from the place table through ApiSet. Finally it is confirmed, so the map clips its position.
 */
package jp.co.elbelio.smsfv.aa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.SM_GC_POI_POINT_TBL_cond;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.mapping.MappingDetailActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivity;
import jp.co.elbelio.smsfv.aa.navi.MapActivityOperator;
import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/** A gem kept as favourite, shown from the favourites with its data, saved as a registered place and opened on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class GemDetailTest {

    /**
     * Depth-first search returning the first EditText under the view, or null; the registration
     * dialog's name field is found this way.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void aFavouriteGemShowsItsDataIsSavedAsRegisteredPlaceAndOpensOnTheMap() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        MappingData.post("M300001", "100002", 35.001, 139.002, 1, "夕日がきれいな丘", 1546387200);
        // the post's page keeps the gem as favourite
        h.start(MappingDetailActivity.class, new Intent().putExtra("mapping.mapping_id", "M300001"));
        MappingData.press(h, "mapping_register_favorite_layout");
        h.tap("はい");
        assertEquals("お気に入りに追加しました。", ShadowToast.getTextOfLatestToast());
        h.back();

        // the favourites (as the talk screen's header or the portal page opens them) open the gem's detail
        h.start(FavoriteActivity.class, new Intent()).touch("夕日がきれいな丘", false);
        h.top(GemMoreInformationActivity.class);
        assertTrue(h.screen(), h.screen().contains("投稿者：佐藤 花子") && h.screen().contains("コメント：夕日がきれいな丘"));

        h.tap("地点登録");
        // The name goes into the first field of the first open dialog.
        field(h.dialogs().get(0).getWindow().getDecorView()).setText("丘の上");
        h.tap("登録");
        assertEquals("地点を登録しました。", ShadowToast.getTextOfLatestToast());
        // Reads back the places of data type 2 for user 100001; the one registered just before
        // must be the only one.
        SM_GC_POI_POINT_TBL_cond cond = new SM_GC_POI_POINT_TBL_cond();
        cond.data_type = 2;
        cond.userid = "100001";
        List<SM_GC_POI_POINT_TBL> places = new ArrayList<>();
        ApiSet.GC_POI_searchGCpointTBL(cond, places);
        assertEquals(1, places.size());
        assertEquals("丘の上", places.get(0).pos_name);
        // Stored latitudes are in 1/1024 seconds, so there are 3600 × 1024 = 3686400 units per
        // degree; 35.001 degrees is stored as about 129027686.
        assertEquals(35.001, places.get(0).lat / 3686400.0, 0.00001);

        h.tap("決定");
        h.top(MapActivity.class);
        GeoPoint clip = MapActivityOperator.getInstance().getClipePlace().getGeo();
        // The clipped point is read back through the same unit conversion, to within 0.00001
        // degree.
        assertEquals(35.001, GeoPoint.trans1P1024SecToDegree(clip.getLatitudeInWgs84()), 0.00001);
        assertEquals(139.002, GeoPoint.trans1P1024SecToDegree(clip.getLongitudeInWgs84()), 0.00001);
    }
}
