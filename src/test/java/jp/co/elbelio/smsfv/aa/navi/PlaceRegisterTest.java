/*
 * Registers the place clipped from a keyword search, then renames and deletes it from the
 * registered-place list. After each step it checks both the POI table, through names, and the
 * map's icon list, so the table and the drawn icons are seen to change together. The edits are
 * made on the list screen, reached by two Backs and the map's search menu.
 */
package jp.co.elbelio.smsfv.aa.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import jp.co.elbelio.smsfv.aa.nfx.model.MapDesignManager;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;
import jp.co.elbelio.smsfv.aa.ui.activity.SearchRegisterdPlaceActivity;

/** Register the clipped place, then rename and delete it in the registered-place list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class PlaceRegisterTest {

    @Test
    public void registerFromTheClipThenRenameAndDelete() {
        Host h = PlacePath.keyword(PlacePath.map(), "東京", "東京駅");
        h.tap("東京都").tap("地点登録");
        // The name field starts with a numbered default name, here number 1 because nothing is
        // registered yet.
        assertTrue(h.screen(), h.screen().contains("<登録地点1>"));
        h.tap("登録");
        assertEquals("地点を登録しました。", ShadowToast.getTextOfLatestToast());
        assertTrue(h.screen(), h.screen().contains("[登録済み]"));
        assertEquals(List.of("登録地点1"), names());
        assertEquals(1, MapDesignManager.getInstance().getRegPlaceIconList().size());

        h.back().back().tap("検索").touch("登録地点", false);
        h.top(SearchRegisterdPlaceActivity.class);
        h.touch("登録地点1", true).tap("編集");
        // The rename dialog's field is made in code and has no id, so the text goes into whichever
        // view has the focus.
        PlacePath.typeInDialog(h, "駅前");
        h.tap("名称変更");
        assertEquals(List.of("駅前"), names());
        assertTrue(h.screen(), h.screen().contains("駅前"));
        h.touch("駅前", true).tap("削除");
        assertTrue(h.screen(), h.screen().contains("「駅前」を削除しますか？"));
        h.tap("はい");
        assertEquals(List.of(), names());
        assertEquals(0, MapDesignManager.getInstance().getRegPlaceIconList().size());
        assertTrue(h.screen(), h.screen().contains("登録地点はありません"));
    }

    /**
     * Returns the names of the table rows of data type 2, in the order the search fills the list,
     * or an empty list when no place is registered.
     */
    static List<String> names() {
        SM_GC_POI_POINT_TBL_cond c = new SM_GC_POI_POINT_TBL_cond();
        c.data_type = 2;
        List<SM_GC_POI_POINT_TBL> rows = new ArrayList<>();
        ApiSet.GC_POI_searchGCpointTBL(c, rows);
        List<String> names = new ArrayList<>();
        for (SM_GC_POI_POINT_TBL r : rows) names.add(r.pos_name);
        return names;
    }
}
