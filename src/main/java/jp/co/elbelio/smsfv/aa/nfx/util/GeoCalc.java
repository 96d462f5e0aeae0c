/*
 * Computes the great-circle distance (haversine formula) and the initial bearing between two
 * latitude/longitude pairs given in degrees, as static functions with no shared state.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

/**
 * Distance and bearing between two WGS84 points given in degrees, on a sphere of the earth's
 * equatorial radius.
 */
public final class GeoCalc {

    /** 地球の半径(m) */
    private static final double EARTH_RADIUS = 6378136.0;

    private GeoCalc() {
    }

    /**
     * 2点間の距離(m)を返す。例えば赤道上で経度1度離れた2点は111319m。
     */
    public static int getGeoDistance(double lat1, double lon1, double lat2, double lon2) {
        double rlat1 = Math.toRadians(lat1);
        double rlat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((rlat2 - rlat1) / 2.0);
        double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2.0);
        // h is the haversine of the central angle; rounding can push it just above 1, and Math.min
        // clamps it so asin never gets an argument outside its domain and returns NaN.
        double h = sinLat * sinLat + Math.cos(rlat1) * Math.cos(rlat2) * sinLon * sinLon;
        // The int cast truncates, so distances are whole metres rounded down.
        return (int) (2.0 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h))));
    }

    /**
     * 点1から見た点2の方位を返す。0～359度、北が0で時計回り（SMCARSTATE.iCourseAngleと同じ）。
     */
    public static int getGeoDirection(double lat1, double lon1, double lat2, double lon2) {
        double rlat1 = Math.toRadians(lat1);
        double rlat2 = Math.toRadians(lat2);
        double dlon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dlon) * Math.cos(rlat2);
        double x = Math.cos(rlat1) * Math.sin(rlat2) - Math.sin(rlat1) * Math.cos(rlat2) * Math.cos(dlon);
        int dir = (int) Math.floor(Math.toDegrees(Math.atan2(y, x)));
        // atan2 gives -180..180 degrees; floor, then +360 and mod 360, maps that to 0..359. For
        // example, -90 (due west) becomes 270, and -0.5 floors to -1 and becomes 359.
        return (dir + 360) % 360;
    }
}
