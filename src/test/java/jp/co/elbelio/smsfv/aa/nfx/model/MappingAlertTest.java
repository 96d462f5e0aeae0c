package jp.co.elbelio.smsfv.aa.nfx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMMAPPINGSRCHRES;
import jp.co.elbelio.smsfv.aa.Head.ShadowSMCore;
import jp.co.elbelio.smsfv.aa.Host;
import jp.co.elbelio.smsfv.aa.ShadowDeviceActivity;
import jp.co.elbelio.smsfv.aa.mapping.MappingData;
import jp.co.elbelio.smsfv.aa.nfx.model.mapping.MappingModel;

/**
 * With post alerts on, driving north warns of the nearest report of genre 2, 3 or 10 that lies within 200 m
 * and within 30 degrees of the heading: not while it is farther; a gem, a report behind and a nearer one to the right
 * are passed over. The drawn warning points the map at its report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceActivity.class)
public class MappingAlertTest {

    private static int alerts() {
        int n = 0;
        for (Toast t : shadowOf(Host.app()).getShownToasts()) n += t.getView() instanceof MappingAlertChecker.AlertToastView ? 1 : 0;
        return n;
    }

    @Test
    public void onlyAReportAheadWithin200mAnd30DegreesIsWarnedOf() throws Exception {
        Host h = Host.signedIn();
        MappingData.fix(h, 35.0, 139.0, 0);
        double m = 1 / 111195.0, mLon = m / Math.cos(Math.toRadians(35));
        long now = System.currentTimeMillis() / 1000;
        // seen from 100 m north of the start, heading north
        double lat = 35.0 + 100 * m;
        MappingData.post("M800001", "100002", lat + 50 * m, 139.0, 1, "ジェム（警告しない）", now);
        MappingData.post("M800002", "100002", lat - 160 * m, 139.0, 3, "後ろの急ブレーキ", now);
        MappingData.post("M800003", "100002", lat, 139.0 + 100 * mLon, 2, "右の事故", now);
        MappingData.post("M800005", "100002", lat + 150 * m * Math.cos(Math.toRadians(20)), 139.0 + 150 * mLon * Math.sin(Math.toRadians(20)), 10, "20度右の災害", now);
        MappingData.showPosts(h, true);
        MappingData.mapZoomedIn(h);
        MappingData.fix(h, 35.0, 139.0, 0);
        h.until("the reports around the car in the cache", () -> {
            List<SMMAPPINGSRCHRES> list = new ArrayList<>();
            MappingModel.getInstance().getMappingInfoList(35.0, 139.0, 0, list);
            return list.size() == 4;
        });
        // at the start the disaster lies 245 m ahead: no warning yet
        MappingData.fix(h, 35.0 + 1 * m, 139.0, 0);
        MappingData.fix(h, 35.0 + 2 * m, 139.0, 0);
        h.settle();
        assertEquals(0, alerts());

        MappingData.fix(h, lat, 139.0, 0);
        h.until("a post alert", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() instanceof MappingAlertChecker.AlertToastView);
        Toast alert = ShadowToast.getLatestToast();
        ImageView icon = alert.getView().findViewById(com.elmeno.d_rive.R.id.mapping_alert_icon_image);
        assertEquals(com.elmeno.d_rive.R.drawable.caution_circle_disaster, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(1, alerts());
        // drawn in the toast's window, it points the map at the report
        FrameLayout window = new FrameLayout(alert.getView().getContext());
        window.addView(alert.getView());
        window.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 200, 200);
        window.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertNotNull(ShadowSMCore.setting("mappingAlert"));
    }
}
