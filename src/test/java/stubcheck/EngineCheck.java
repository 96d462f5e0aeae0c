package stubcheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elbelio.cis.anavi.sensorproxythread.SensorProxyThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.*;
import jp.co.elbelio.smsfv.aa.Head.RPdefine.*;
import jp.co.elbelio.smsfv.aa.Head.POIdefine.*;
import jp.co.elbelio.smsfv.aa.Head.MPdefine.*;
import jp.co.elbelio.smsfv.aa.Head.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineCheck {
    static final double DEG = 3600 * 1024;
    static SMGEOCOORD c(double lat, double lon) { return new SMGEOCOORD(Math.round(lon * DEG), Math.round(lat * DEG)); }
    static SMPLACE p(String n, double lat, double lon) { SMPLACE p = new SMPLACE(); p.crdPos = c(lat, lon); p.strName = n; return p; }

    @Test
    public void natives() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File map = new File(ctx.getFilesDir(), "Map/JPN"); map.mkdirs();
        assertEquals(-1, SMCore.SC_Initialize(100, 200, "/nonexistent", "/d", "/l", ctx));
        assertEquals(0, SMCore.SC_Initialize(100, 200, map.getPath(), "/d", "/l", ctx));
        System.out.println("IsInitialized (no body) = " + SMCore.SC_IsInitialized() + " lang=" + SMCore.SC_DM_GetLanguage() + " sift=" + SMCore.SC_DM_SiftParcelId(1, 2, 3));
        assertEquals("1.0.0", SMCore.SC_GetVersion());
        // route
        List<SMPLACE> pl = new ArrayList<>();
        pl.add(p("S", 35.0, 139.0)); pl.add(p("V", 35.01, 139.0)); pl.add(p("G", 35.01, 139.01));
        assertTrue(SMCore.SC_RP_PlanSingleRoute(pl));
        SMRPTIPINFO tip = new SMRPTIPINFO(); SMCore.SC_RP_GetRPTip(tip); assertEquals(0, tip.iTipClass);
        System.out.println("len=" + SMCore.SC_DM_GetRouteLength() + " time=" + SMCore.SC_DM_GetRouteAveTime());
        List<SMTURNINFO> t = new ArrayList<>(); int n = 0;
        SMCore.SC_Guide_GetTurnListInfo(t, 1, 0);
        while (!t.isEmpty()) { System.out.println("turn " + n + " icon=" + t.get(0).iTurnListIcon + " dir=" + t.get(0).iRoadDir + " " + t.get(0).sName + " " + t.get(0).lLengthToStart); n++; SMCore.SC_Guide_GetTurnListInfo(t, 1, n); }
        assertEquals(3, n);
        List<SMPLACE> bad = new ArrayList<>(); bad.add(p("S", 35, 139)); bad.add(p("S2", 35, 139));
        assertFalse(SMCore.SC_RP_PlanSingleRoute(bad)); SMCore.SC_RP_GetRPTip(tip); assertEquals(4, tip.iTipClass);
        assertTrue(SMCore.SC_DM_IsExistRoute());
        // simulation
        SMCore.SC_Guide_StartGuide(); assertFalse(SMCore.SC_Guide_IsGuideStop());
        assertEquals(1, SMCore.SC_Simulation_StartSimulation());
        SMCore.SC_Simulation_SetSpeed(3600);
        for (int i = 0; i < 30 && SMCore.SC_DM_GetCarMoveStatus() != 2; i++) {
            Thread.sleep(100); SMCore.SC_Simulation_CalcNextPos(); SMCore.SC_Guide_RunGuide();
            SMREALTIMEGUIDEDATA rt = new SMREALTIMEGUIDEDATA(); SMCore.SC_Guide_GetRealTimeInfo(rt);
            SMGUIDETTS tts = new SMGUIDETTS(); int pri = SMCore.SC_Guide_GetGuideVoicePRI(); SMCore.SC_Guide_GetVoiceTTS(tts);
            System.out.println("pct=" + SMCore.SC_Simulation_GetPosPercent() + " next=" + rt.iBypass + " remain=" + rt.lRemainDistToNextPlace + " pri=" + pri + " tts=" + tts.textIdList[0] + "/" + tts.strIdVal + "/" + tts.numIdVal + " status=" + SMCore.SC_DM_GetCarMoveStatus());
        }
        assertEquals(2, SMCore.SC_DM_GetCarMoveStatus());
        SMCore.SC_Simulation_ExitSimulation(); assertTrue(SMCore.SC_Simulation_IsSimuStop());
        // POI
        SM_GC_POI_POINT_TBL pt = new SM_GC_POI_POINT_TBL(); pt.data_type = 2; pt.userid = "u"; pt.datetime = "20240101120000"; pt.pos_name = "A"; pt.lat = (int) (35 * DEG); pt.log = (int) (139 * DEG);
        assertEquals(0, SMCore.SC_POI_addGCpointTBL(pt));
        SM_GC_POI_POINT_TBL_cond cond = new SM_GC_POI_POINT_TBL_cond(); cond.data_type = 2; cond.userid = "u";
        List<SM_GC_POI_POINT_TBL> out = new ArrayList<>(); SMCore.SC_POI_searchGCpointTBL(cond, out);
        assertEquals(1, out.size()); out.get(0).pos_name = "B"; assertEquals(0, SMCore.SC_POI_chgGCpointTBL(out.get(0)));
        out.clear(); SMCore.SC_POI_searchGCpointTBL(cond, out); assertEquals("B", out.get(0).pos_name);
        cond.c_lat = (int) (35.5 * DEG); cond.c_log = (int) (139 * DEG); cond.len = 1000; assertEquals(0, SMCore.SC_POI_getCountGCpointTBL(cond));
        // area, genre
        SMAREACLS a = new SMAREACLS(); SMCore.SC_DM_GetAreaCls(Math.round(35.68 * DEG), Math.round(139.76 * DEG), a);
        System.out.println("area=" + a.getAddressName());
        List<SMGENRE> g = new ArrayList<>(); SMCore.SC_DM_GetGenreData(1, g); System.out.println("genres=" + g.size());
        // map
        SMCore.SC_MP_SetMapViewport(1, 0, 0, 100, 200);
        SMGEOCOORD cc = new SMGEOCOORD(); SMCore.SC_MP_GetMapCursorCoord(1, cc);
        SMGEOCOORD tap = new SMGEOCOORD(); SMCore.SC_MP_GetGeoMapPoint(1, 50, 0, tap);
        System.out.println("centre=" + cc.lLatitude / DEG + "," + cc.lLongitude / DEG + " top=" + tap.lLatitude / DEG + "," + tap.lLongitude / DEG);
        SMCore.SC_MP_MoveMapDir(1, 90f, 100); SMCore.SC_MP_GetMapCursorCoord(1, cc);
        System.out.println("moved right: " + cc.lLatitude / DEG + "," + cc.lLongitude / DEG + " follow=" + SMCore.SC_MP_GetMapMoveWithCar(1));
        SMCore.SC_Finalize();
    }
}
