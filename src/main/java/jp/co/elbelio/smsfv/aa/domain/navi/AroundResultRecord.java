/*
 * Holds one nearby-spot result for a list row: its name, its distance in meters, a two-element
 * cursor locating it in the search data, its coordinate and its spot ID. It also renders the name
 * and distance as display text.
 */
package jp.co.elbelio.smsfv.aa.domain.navi;

import java.text.DecimalFormat;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

public class AroundResultRecord {
	private String name = "";
	private int distance = 0;
	private long[] detailCursor = new long[2];
	private GeoPoint coord = null;
	private long spotID = 0;
	private final StringBuilder mSb = new StringBuilder(64);

	@Override
	public String toString() {
		// Gives two lines: the name, then the distance text from toDistanceString.
		return new StringBuilder().append(name).append("\n").append(toDistanceString(distance)).toString();
	}

	public String toNameString() {
		return name;
	}

	/**
	 * Unit and precision grow with the value, e.g. 850 gives "850m", 1500 gives "1.5km", 123456
	 * gives "123.5km", and 1234567 gives "1234km" by integer division; negative values fall into
	 * the meter branch. The builder is reused across calls, so each call returns a new string
	 * built at the end.
	 */
	public String toDistanceString(int distance) {
		mSb.setLength(0);
		if (distance < 1000) {
			mSb.append(distance);
			mSb.append("m");
		}

		if (distance >= 1000 && distance < 100000) {
			DecimalFormat myFormatter = new DecimalFormat();
			myFormatter.setMaximumFractionDigits(2);
			mSb.append( myFormatter.format(distance / 1000.0));
			mSb.append("km");
		}

		if (distance >= 100000 && distance < 1000000) {
			DecimalFormat myFormatter = new DecimalFormat();
			myFormatter.setMaximumFractionDigits(1);
			mSb.append( myFormatter.format(distance / 1000.0) );
			mSb.append("km");
		}

		if (distance >= 1000000) {
			mSb.append(distance / 1000);
			mSb.append("km");
		}

		return mSb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long[] getDetailCursor() {
		return detailCursor;
	}

	public void setDetailCursor(long[] detailCursor) {
		this.detailCursor = detailCursor;
	}

	public GeoPoint getCoord() {
		return coord;
	}

	public void setCoord(GeoPoint coord) {
		this.coord = coord;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getSpotID() {
		return spotID;
	}

	public void setSpotID(long spotID) {
		this.spotID = spotID;
	}

}
