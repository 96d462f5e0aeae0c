/*
 * Serializable holder for a route request, carrying start and destination names plus their
 * latitude and longitude as long values. Names default to empty and coordinates to 0.
 */
package jp.co.elbelio.smsfv.aa.ui.navi;

import java.io.Serializable;

public class MainMapRequestData implements Serializable {

	/**出発地名*/
    String stName = "";
    /**目的地名*/
    String dtName = "";
	/**出発地緯度*/
	long stLatitude = 0;
	/**出発地経度*/
	long stLongitude = 0;
	/**目的地緯度*/
	long dtLatitude = 0;
	/**目的地経度*/
	long dtLongitude = 0;

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getDtName() {
        return dtName;
    }

    public void setDtName(String dtName) {
        this.dtName = dtName;
    }

	public long getStLatitude() {
		return stLatitude;
	}

	public long getStLongitude() {
		return stLongitude;
	}

	/**
	 * Sets both start coordinates at once; there is no setter for only one of them.
	 */
	public void setStLatLong(long stLatitude, long stLongitude) {
		this.stLatitude = stLatitude;
		this.stLongitude = stLongitude;
	}

	public long getDtLatitude() {
		return dtLatitude;
	}

	public long getDtLongitude() {
		return dtLongitude;
	}

	public void setDtLatLong(long dtLatitude, long dtLongitude) {
		this.dtLatitude = dtLatitude;
		this.dtLongitude = dtLongitude;
	}
}
