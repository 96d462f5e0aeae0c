package stubcheck2;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.elbelio.smsfv.aa.Head.SMCCom;
import jp.co.elbelio.smsfv.aa.Head.ShadowSMCCom;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSMCCom.class)
public class ServerStubCheckTest {
    static String read(StringBuilder p) throws Exception { return new String(Files.readAllBytes(new File(p.toString()).toPath()), "UTF-8"); }
    File app() throws Exception { File d = Files.createTempDirectory("app").toFile(); return d; }

    int init(File app, SMMESSAGEINFO m) { return SMCCom.SCC_Initialize(new File(app, "Data").getPath(), new File(app, "Data/Config").getPath(), new SMCONNECTINFO(), true, m); }
    int login(String id, String pw, StringBuilder err) { StringBuilder g = new StringBuilder(); return SMCCom.SCC_Login(id, pw, "1.0", "0001", "tok", g, new StringBuilder(), new StringBuilder(), new StringBuilder(), err); }

    @Test public void signIn() throws Exception {
        StringBuilder e = new StringBuilder();
        assertEquals(-3, login("driver01", "drive1234", e));
        assertEquals(0, init(app(), new SMMESSAGEINFO()));
        e.setLength(0); assertEquals(-4, login("driver01", "bad", e)); assertEquals("SMSAPIE002", e.toString());
        assertEquals(-4, login("nobody", "x", new StringBuilder()));
        assertEquals(-100, login("driver03", "drive0000", new StringBuilder()));
        assertEquals(-99, login("driver04", "drive9999", new StringBuilder()));
        SMLOGININFO li = new SMLOGININFO(); SMCCom.SCC_IsLogined(li); assertFalse(li.bIsLogined);
        StringBuilder g = new StringBuilder();
        assertEquals(0, SMCCom.SCC_Login("driver01", "drive1234", "1.0", "0001", "tok", g, new StringBuilder(), new StringBuilder(), new StringBuilder(), e));
        assertEquals("100001", g.toString());
        SMCCom.SCC_IsLogined(li); assertTrue(li.bIsLogined);
        StringBuilder c = new StringBuilder(); assertEquals(0, SMCCom.SCC_GetAuthSessionCookie(false, c)); assertTrue(c.length() > 10);
        // agree login for old terms
        StringBuilder g3 = new StringBuilder();
        assertEquals(0, SMCCom.SCC_AgreeLogin("driver03", "drive0000", "0001", "", g3, new StringBuilder(), new StringBuilder(), new StringBuilder()));
        assertEquals(0, login("driver03", "drive0000", new StringBuilder()));
        // registration
        assertEquals(-4, SMCCom.SCC_RegenerateUser("名前", "a@b", "driver01", "pw", "ja", new StringBuilder()));
        assertEquals(0, SMCCom.SCC_RegenerateUser("新人", "a@b", "newbie", "pw12", "ja", new StringBuilder()));
        SMCCom.SCC_Logout(); SMCCom.SCC_IsLogined(li); assertFalse(li.bIsLogined);
        StringBuilder ng = new StringBuilder();
        assertEquals(0, SMCCom.SCC_Login("newbie", "pw12", "1.0", "", "", ng, new StringBuilder(), new StringBuilder(), new StringBuilder(), e));
        assertEquals("100005", ng.toString());
    }

    @Test public void notice() throws Exception {
        SMMESSAGEINFO m = new SMMESSAGEINFO();
        assertEquals(0, init(app(), m));
        ShadowSMCCom.data().getJSONObject("server").put("notice", new JSONObject().put("code", 995).put("id", "N1").put("message", "お知らせ"));
        assertEquals(995, init(app(), m)); assertEquals("N1", m.strMessageId); assertEquals("お知らせ", m.strMessage);
        assertEquals(0, SMCCom.SCC_Initialize(app().getPath(), "", null, false, null));
    }

    @Test public void resetWorks() throws Exception {
        assertFalse(ShadowSMCCom.data().getJSONObject("server").has("notice"));
        assertEquals(-3, SMCCom.SCC_GetMapRegionList(new ArrayList<SMRGNINFO>(), new StringBuilder()));
    }

    @Test public void chatAndRooms() throws Exception {
        init(app(), null); login("driver01", "drive1234", new StringBuilder());
        List<SMROOMINFO> rooms = new ArrayList<>();
        assertEquals(0, SMCCom.SCC_GetBelongRoom(new SMROOMSRCHQUALI(), rooms, new StringBuilder()));
        assertEquals(1, rooms.size()); assertTrue(rooms.get(0).bUnRead); assertEquals(2, rooms.get(0).userBaseInf.size());
        SMCHATGETQUALI q = new SMCHATGETQUALI(); q.strRoomNo = null; q.iGetNum = -1;
        StringBuilder p = new StringBuilder(); assertEquals(0, SMCCom.SCC_GetChatMessage(q, p, new StringBuilder()));
        String x = read(p); System.out.println(x);
        assertTrue(x.contains("<transaction>2</transaction>")); assertFalse(x.contains("<transaction>1</transaction>"));
        rooms.clear(); SMCCom.SCC_GetBelongRoom(new SMROOMSRCHQUALI(), rooms, new StringBuilder()); assertFalse(rooms.get(0).bUnRead);
        SMCHATMESSAGE msg = new SMCHATMESSAGE(); msg.strRoomNo = "1"; msg.strMessage = "a<b&c";
        assertEquals(0, SMCCom.SCC_SendChatMessage(msg, new StringBuilder()));
        q.strRoomNo = "1"; q.strTransaction = "2"; q.iGetNum = 0; p.setLength(0);
        SMCCom.SCC_GetChatMessage(q, p, new StringBuilder()); x = read(p); System.out.println(x);
        assertTrue(x.contains("a&lt;b&amp;c")); assertTrue(x.contains("<transaction>3</transaction>"));
        q.strTransaction = "3"; q.iGetNum = -10; p.setLength(0); SMCCom.SCC_GetChatMessage(q, p, new StringBuilder()); x = read(p);
        assertTrue(x.contains("<transaction>1</transaction>") && x.contains("<transaction>2</transaction>") && !x.contains("<transaction>3<"));
        // XML parses with the platform pull parser
        org.xmlpull.v1.XmlPullParser xp = android.util.Xml.newPullParser(); xp.setInput(new java.io.FileInputStream(p.toString()), "UTF-8");
        int n = 0; while (xp.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) n++; assertTrue(n > 10);
        SMCREATEROOMINF cr = new SMCREATEROOMINF(); cr.strRoomName = "新しい部屋"; cr.strUserList = "100002,100003";
        StringBuilder no = new StringBuilder(); assertEquals(0, SMCCom.SCC_CreateChatRoom(cr, no, new StringBuilder())); assertEquals("2", no.toString());
        List<SMUSERBASEINFO> mem = new ArrayList<>(); SMCCom.SCC_GetRoomMember("2", mem, new StringBuilder()); assertEquals(3, mem.size());
        SMPOSITIONINFO pos = new SMPOSITIONINFO(); pos.strRoomNo = "1"; pos.iPositionFlg = 1; pos.dLat = 35.1; pos.dLon = 139.1; pos.strLastAction = "1700000000";
        assertEquals(0, SMCCom.SCC_UpdatePosInfo(pos, new StringBuilder()));
        List<SMPOSITIONINFO> ps = new ArrayList<>(); SMCCom.SCC_SearchPosInfo("1", ps, new StringBuilder()); assertEquals(2, ps.size());
        List<SMUSERBASEINFO> f = new ArrayList<>(); SMCCom.SCC_GetFollowUser(new SMUSERSRCHQUALI(), f, new StringBuilder()); assertEquals("佐藤 花子", f.get(0).strUserName);
        SMUSERSRCH us = new SMUSERSRCH(); us.strUserName = "鈴木"; List<SMUSERINFO> ul = new ArrayList<>(); StringBuilder cnt = new StringBuilder();
        SMCCom.SCC_SearchUser(us, ul, cnt, new StringBuilder()); assertEquals("1", cnt.toString());
        SMUSERPROFILE pr = new SMUSERPROFILE(); assertEquals(0, SMCCom.SCC_GetUserProfile("100002", pr, new StringBuilder())); assertEquals("神奈川県", pr.strAddress);
    }

    @Test public void mapping() throws Exception {
        init(app(), null); login("driver01", "drive1234", new StringBuilder());
        SMMAPPINGSRCH s = new SMMAPPINGSRCH(); s.iRating = -1; s.iLastDatetm = -1; s.strGroupId = null; s.lParcelId = null;
        List<SMMAPPINGSRCHRES> r = new ArrayList<>(); SMMAPPINGNUM num = new SMMAPPINGNUM();
        assertEquals(0, SMCCom.SCC_SearchMapping(s, r, num, new StringBuilder())); assertEquals(1, num.iGetNum);
        assertEquals(1, r.get(0).iLikeFlg); assertEquals(1, r.get(0).iRatingOwn); assertEquals("パブリック", r.get(0).strAccess); assertEquals(1L, r.get(0).lCommentCnt);
        s.strMappingId = r.get(0).strMappingId; r.clear(); SMCCom.SCC_SearchMapping(s, r, num, new StringBuilder()); assertEquals(0, num.iGetNum);
        SMMAPPINGINFO mi = new SMMAPPINGINFO(); mi.dLatitude = 35.0; mi.dLongitude = 139.0; mi.iGenre = 2; mi.strText = "テスト"; mi.iAccessFlg = 0;
        assertEquals(0, SMCCom.SCC_RegenerateMapping(mi, new StringBuilder())); assertEquals("M000002", mi.strMappingId);
        mi.strText = "変更"; mi.iAccessFlg = 1; mi.iCause = 2; assertEquals(0, SMCCom.SCC_UpdateMapping(mi, new StringBuilder()));
        List<SMMAPPINGHISTORY> h = new ArrayList<>(); SMCCom.SCC_GetMappingHistory("M000002", 0, 100, h, num, new StringBuilder());
        assertEquals(2, h.size()); assertEquals(2L, num.lAllNum);
        SMMAPPINGIDSRCHRES ir = new SMMAPPINGIDSRCHRES(); assertEquals(0, SMCCom.SCC_SearchMappingId("M000002", ir, new StringBuilder())); assertEquals("変更", ir.strText); assertEquals(1, ir.iCanDelete);
        assertEquals(-4, SMCCom.SCC_RegenerateMappingRate("M000002", 1, new StringBuilder(), new StringBuilder()));
        assertEquals(0L, SMCCom.SCC_DeleteMappingLike("M000001", new StringBuilder()));
        assertEquals(1L, SMCCom.SCC_RegenerateMappingLike("M000001", new StringBuilder()));
        assertEquals(0, SMCCom.SCC_RegenerateMappingComment("M000001", "ok", new StringBuilder()));
        List<SMMAPPINGCOMMENTINFO> cm = new ArrayList<>(); SMCCom.SCC_GetMappingComment("M000001", 0, 100, cm, num, new StringBuilder()); assertEquals(2, cm.size());
        assertEquals(0, SMCCom.SCC_UpdateMappingComment("M000001", 2, "ok2", new StringBuilder()));
        assertEquals(-4, SMCCom.SCC_DeleteMapping("M000001", new StringBuilder()));
        assertEquals(0, SMCCom.SCC_DeleteMapping("M000002", new StringBuilder()));
        List<SMGROUP> g = new ArrayList<>(); StringBuilder gn = new StringBuilder(); SMCCom.SCC_SearchGroup(2, null, 0, 100, g, gn, new StringBuilder()); assertEquals("1", gn.toString());
        SMGEMSPOTSEARCH ss = new SMGEMSPOTSEARCH(); ss.dLatitude = 35.68; ss.dLongitude = 139.76; ss.iRadius = 1000; ss.iMaxCnt = 10;
        List<SMGEMSPOT> sp = new ArrayList<>(); SMGEMSPOTNUM sn = new SMGEMSPOTNUM(); SMCCom.SCC_SearchGEMSpotKeyword(ss, sp, sn, new StringBuilder()); assertEquals(1L, sn.lAllNum);
        SMSTOREPARKINGINFO pk = new SMSTOREPARKINGINFO(); assertEquals(0, SMCCom.SCC_GetParkingrate(1, 10, pk, new StringBuilder())); assertEquals(2, pk.iParkingNum);
    }

    @Test public void mapsAndFiles() throws Exception {
        File app = app(); init(app, null);
        List<SMSECINFO> sec = new ArrayList<>(); assertEquals(0, SMCCom.SCC_GetMapAreaList("JPN", sec, new StringBuilder())); assertEquals(3, sec.get(0).areaInf.get(0).iUpdateStatus);
        SMCHECKUPDINFO cu = new SMCHECKUPDINFO(); SMCCom.SCC_CheckUpdateData(cu, new StringBuilder()); assertEquals(4, cu.iUpdateStatus);
        SMUPDINFO u = new SMUPDINFO(); u.strRegionCode = "JPN"; u.iUpdateArea = new int[]{101, 201};
        SMDLERRORINFO ei = new SMDLERRORINFO(); assertEquals(0, SMCCom.SCC_DownloadMap(u, ei, new StringBuilder()));
        SMDLPROGRESS pg = new SMDLPROGRESS(); SMCCom.SCC_GetDownloadMapProgress(pg); assertEquals(2, pg.iCompleteCount); assertEquals(210, pg.iDoneSize);
        assertTrue(new File(app, "Map/JPN/area_101.dat").exists());
        sec.clear(); SMCCom.SCC_GetMapAreaList("JPN", sec, new StringBuilder()); assertEquals(0, sec.get(0).areaInf.get(0).iUpdateStatus);
        SMCCom.SCC_CheckUpdateData(cu, new StringBuilder()); assertEquals(0, cu.iUpdateStatus);
        u.iUpdateArea = new int[]{999}; assertEquals(-3, SMCCom.SCC_DownloadMap(u, ei, new StringBuilder()));
        SMRGNSETTING rs = new SMRGNSETTING(); SMCCom.SCC_GetSetiingRegionInfo(rs); assertEquals(1, rs.dwlRegionInf.size());
        assertEquals(0, SMCCom.SCC_GetPackageWhiteList("PackageApp", "1.0")); assertEquals(-5, SMCCom.SCC_GetPackageWhiteList("PackageApp", "0.9"));
        login("driver01", "drive1234", new StringBuilder());
        StringBuilder p = new StringBuilder(); assertEquals(0, SMCCom.SCC_GetDriveCheckList("", 10, p)); String j = read(p); System.out.println(j);
        assertEquals(1, new JSONObject(j).getInt("last_flg")); assertEquals(1, new JSONObject(j).getJSONArray("trip_list").length());
        p.setLength(0); SMCCom.SCC_UpdateDriveCheckStar("201901051000001", 5, p); assertTrue(read(p).contains("SMSAPII"));
        p.setLength(0); SMCCom.SCC_GetDriveCheck("201901051000001", p); assertEquals(5, new JSONObject(read(p)).getInt("star_point"));
        p.setLength(0); SMCCom.SCC_ReqApiCommon("drive/tripprobelist/", "trip_id=201901051000001", p); assertEquals(3, new JSONObject(read(p)).getJSONArray("probe_list").length());
        SMPKGCOMMONPARAM pp = new SMPKGCOMMONPARAM(); pp.iFramework = 1; pp.strApiName = "user/setting"; pp.iMethod = 1; pp.strParam = "color=%E8%B5%A4&size=3";
        p.setLength(0); SMCCom.SCC_ReqPackageCommon(pp, p); pp.iMethod = 0; pp.strParam = ""; p.setLength(0); SMCCom.SCC_ReqPackageCommon(pp, p);
        j = read(p); System.out.println(j); assertEquals("赤", new JSONObject(j).getJSONObject("data").getString("color"));
        assertEquals(0, SMCCom.SCC_PkgCmn_GetPackageList(new File(app, "Data/ExplorerHBP/PackageApp").getPath(), new StringBuilder()));
        p.setLength(0); SMCCom.SCC_ReqApiCommon("usersettings/leave/", "", p); assertTrue(read(p).contains("SMSAPII"));
        assertEquals(-4, login("driver01", "drive1234", new StringBuilder()));
    }
}
