/*
 * Seeds the server with five posts around a car fixed at 35.0, 139.0, shows posts on a zoomed-in
 * map, moves the car slightly and polls MappingModel's cache within radius 200 until the nearest
 * post appears. The seeds each differ in one way: one post is stripped of text, pict and group,
 * two kind-9 posts are ten minutes and two hours old, and one lies 0.1° (about 11 km) north. Only
 * three posts are expected in the cache.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;

/**
 * The posts around the car go into the cache Mapping.db as the map follows the car: a post the server holds
 * without text, picture or circle reads back with empty fields, a mutter older than an hour is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingListTest {

    @Test
    public void thePostsAroundTheCarAreCachedWithEmptyFieldsForWhatTheServerLeftOut() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        long now = System.currentTimeMillis() / 1000;
        // 0.0005° of latitude puts this post about 55 m north of the car.
        MappingData.post("M700001", "100002", 35.0005, 139.0, 2, "事故が多い交差点", now - 60);
        JSONObject bare = MappingData.post("M700002", "100002", 35.0, 139.0005, 1, "", now - 60);
        // Removing these keys makes the server hold the post with no text, picture or group at
        // all.
        bare.remove("text");
        bare.remove("pict");
        bare.remove("group");
        MappingData.post("M700003", "100002", 35.0, 138.9995, 9, "さっきのつぶやき", now - 600);
        MappingData.post("M700004", "100002", 34.9995, 139.0, 9, "昔のつぶやき", now - 7200);
        MappingData.post("M700005", "100002", 35.1, 139.0, 3, "遠くの坂", now - 60);
        MappingData.showPosts(h, false);
        MappingData.mapZoomedIn(h);
        MappingData.fix(h, 35.00001, 139.0, 0);

        Map<String, SMMAPPINGSRCHRES> cached = new HashMap<>();
        // The map keeps entries across polls, so a post seen in an earlier poll still counts.
        h.until("the posts around the car in the cache", () -> {
            List<SMMAPPINGSRCHRES> list = new ArrayList<>();
            MappingModel.getInstance().getMappingInfoList(35.0, 139.0, 200, list);
            for (SMMAPPINGSRCHRES m : list) cached.put(m.strMappingId, m);
            return cached.containsKey("M700001");
        });
        assertTrue(Host.app().getDatabasePath("Mapping.db").exists());
        assertEquals(cached.keySet().toString(), 3, cached.size());
        assertTrue(cached.containsKey("M700003"));
        SMMAPPINGSRCHRES b = cached.get("M700002");
        assertEquals("", b.strText);
        assertEquals("", b.strPictUrl);
        assertEquals("", b.strGroupId);
        // The poster's name still comes through for user 100002, although the body fields were
        // absent.
        assertEquals("佐藤 花子", b.strUser);
        assertEquals("事故が多い交差点", cached.get("M700001").strText);
    }
}
