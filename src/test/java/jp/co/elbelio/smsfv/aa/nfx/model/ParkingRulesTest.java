/*
 * Checks how ParkingInfo turns a lot's empty rate into a RateStatus, a reroute flag and a
 * recommendation, how it judges the age of that rate, and how Collections.sort orders lots by
 * ParkingInfo's own comparison. Each lot is built from an SMPARKINGINFO plus parameters read once
 * NfxManager has the app context, and every lot and check uses the one `now` below.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMPARKINGINFO;
import jp.co.elbelio.smsfv.aa.Host;

/** The rate rules of the promoted parking list, with the app's parameters. */
@RunWith(RobolectricTestRunner.class)
public class ParkingRulesTest {
    /**
     * Seconds since the epoch, taken once per test instance, so a fetch time of now minus the
     * valid period sits exactly on the boundary.
     */
    final long now = System.currentTimeMillis() / 1000;

    ParkingParameters params() {
        NfxManager.getInstance().setContext(Host.app());
        return ParkingParameters.getNewParkingPrameters();
    }

    ParkingInfo lot(String name, int emptyRate, int priority, long fetched, int order) {
        SMPARKINGINFO s = new SMPARKINGINFO();
        s.strParkingName = name;
        s.iEmptyRate = emptyRate;
        s.iPriority = priority;
        s.iEmptyRateGetdatetm = (int) fetched;
        return new ParkingInfo(s, order, params(), now);
    }

    @Test
    public void emptyRatesGiveStatusRerouteAndOrder() {
        ParkingParameters p = params();
        // The default parameters give 900 seconds (300 × 3).
        assertEquals(300 * 3, p.getValidPeriod());

        // Traced against the expected statuses: rate 5 is FULL and needs a reroute, 10 is
        // LESS_THAN_25 and neither reroutes nor is recommended, 25 already counts as LESS_THAN_50
        // and is recommended, 60 is LESS_THAN_75 and 80 is EMPTY.
        ParkingInfo full = lot("full", 5, 1, now, 0);
        assertEquals(ParkingInfo.RateStatus.FULL, full.getRateStatus());
        assertTrue(full.isRequireReroute());
        ParkingInfo few = lot("few", 10, 1, now, 1);
        assertEquals(ParkingInfo.RateStatus.LESS_THAN_25, few.getRateStatus());
        assertFalse(few.isRequireReroute());
        assertFalse(few.isRecommendValid());
        ParkingInfo quarter = lot("quarter", 25, 2, now, 2);
        assertEquals(ParkingInfo.RateStatus.LESS_THAN_50, quarter.getRateStatus());
        assertTrue(quarter.isRecommendValid());
        assertEquals(ParkingInfo.RateStatus.LESS_THAN_75, lot("half", 60, 1, now, 3).getRateStatus());
        assertEquals(ParkingInfo.RateStatus.EMPTY, lot("empty", 80, 1, now, 3).getRateStatus());

        // a rate is fresh for the update interval times its power
        assertFalse(lot("old", 80, 1, now - p.getValidPeriod(), 4).isUpdateTimeValid());
        // A rate exactly one valid period old is stale, and one second younger is still fresh.
        assertTrue(lot("recent", 80, 1, now - p.getValidPeriod() + 1, 4).isUpdateTimeValid());

        List<ParkingInfo> l = new ArrayList<>(List.of(
                lot("stale", 90, 1, now - p.getValidPeriod(), 0),
                few,
                lot("second emptier", 60, 2, now, 5),
                quarter,
                lot("no priority", 90, 0, now, 6),
                lot("first", 30, 1, now, 7)));
        Collections.sort(l);
        List<String> order = new ArrayList<>();
        for (ParkingInfo i : l) order.add(i.strParkingName);
        // Recommended fresh lots come first, priority 1 before 2 before 0, and within priority 2
        // the higher rate leads (60 before 25); the unrecommended rate-10 lot follows, and the
        // stale lot is last despite its 90.
        assertEquals(List.of("first", "second emptier", "quarter", "no priority", "few", "stale"), order);
    }
}
