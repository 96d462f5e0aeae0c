/*
 * Mutable holder for one latitude and longitude pair; both start at 0, so an unset instance reads
 * as the point 0,0.
 */
package jp.co.elbelio.smsfv.aa.domain.chat;

/**
 * Description: 位置情報(WGS84 度)をJavaBeans化する
 */
public class LocationInfo {

    /** 緯度 */
    private double latitude = 0;

    /** 経度 */
    private double longitude = 0;

    public LocationInfo() {
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Stores the value as given, without any range check.
     */
    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
