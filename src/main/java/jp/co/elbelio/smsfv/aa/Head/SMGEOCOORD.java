/*
 * Holds a longitude/latitude pair as longs and rescales it in place, with ChangeTo256 and
 * ChangeTo1024 undoing each other's offset and factor of 4.
 */
package jp.co.elbelio.smsfv.aa.Head;

public class SMGEOCOORD {
    /**
     * Longitude
     */
    public long lLongitude;
    /**
     * Latitude
     */
    public long lLatitude;

    public SMGEOCOORD() {
        lLongitude = 0;
        lLatitude = 0;
    }

    public SMGEOCOORD(long lLon, long lLat) {
        lLongitude = lLon;
        lLatitude = lLat;
    }

    /**
     * From 1024 pixels to 256 pixels
     *
     * @return	None
     */
    public void ChangeTo256() {
        // Integer division truncates, so a round trip can drift: longitude 1 becomes 36864000,
        // then 0.
        lLongitude = (lLongitude + 147456000) / 4;
        lLatitude = lLatitude / 4;
    }

    /**
     * From  256 pixels to 1024 pixels
     *
     * @return	 None
     */
    public void ChangeTo1024() {
        lLongitude = lLongitude * 4 - 147456000;
        lLatitude = lLatitude * 4;
    }

}
