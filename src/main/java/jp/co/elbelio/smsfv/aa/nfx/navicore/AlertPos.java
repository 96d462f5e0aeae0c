/*
 * Immutable record of an alert point: an id, integer latitude and longitude, and a type code, all
 * fixed at construction.
 */
package jp.co.elbelio.smsfv.aa.nfx.navicore;

public class AlertPos {
    private long mId;
    private int mLatitude;
    private int mLongitude;
    private int mType;

    public AlertPos(long id, int lat, int lon, int type) {
        // These zero assignments are overwritten just below, so the fields end up holding the
        // arguments.
        this.mId = 0;
        this.mLatitude = 0;
        this.mLongitude = 0;
        this.mType = 0;
        mId = id;
        mLatitude = lat;
        mLongitude = lon;
        mType = type;
    }

    public final long getId() {
        return this.mId;
    }

    public final  int getLat() {return this.mLatitude;}

    public final  int getLon() {return this.mLongitude;}

    public final  int getType() {return this.mType;}
}
