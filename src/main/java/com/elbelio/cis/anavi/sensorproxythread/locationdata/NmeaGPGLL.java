/*
 * Builds one GPGLL sentence from optional position, time, status and mode fields. Setters store a
 * value and mark it present, and clear() unmarks all of them. toNmeaString() emits each present
 * field in fixed order between commas and leaves empty slots for the rest. It then wraps the text
 * with $, a two-digit hex checksum and CR LF.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Locale;

public class NmeaGPGLL {
	public static final String ADDRESS_NAME = "GPGLL";
	/**
	 * These character codes are meant for setNs and setEw; they widen to int on the call and are
	 * cast back to char when rendered.
	 */
	public static final char NS_NORTH = 'N';
	public static final char NS_SOUTH = 'S';
	public static final char EW_EAST = 'E';
	public static final char EW_WEST = 'W';
	public static final char VALID_OK = 'A'; // Data Valid
	public static final char VALID_NG = 'V'; // Data Invalid or Warning

	private double mLatitude;
	private boolean mHasLatitude;

	private int mNs;
	private boolean mHasNs;

	private double mLongitude;
	private boolean mHasLongitude;

	private int mEw;
	private boolean mHasEw;

	private String mHhmmsspss;
	private boolean mHasHhmmsspss;

	private int mValid;
	private boolean mHasValid;

	private int mMode;
	private boolean mHasMode;

	private int mCs;
	private boolean mHasCs;

	public void setLatitude(double latitude) {
		mLatitude = latitude;
		mHasLatitude = true;
	}

	public void setNs(int ns) {
		mNs = ns;
		mHasNs = true;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
		mHasLongitude = true;
	}

	public void setEw(int ew) {
		mEw = ew;
		mHasEw = true;
	}

	public void setHhmmsspss(String hhmmsspss) {
		mHhmmsspss = hhmmsspss;
		mHasHhmmsspss = true;
	}

	public void setValid(int valid) {
		mValid = valid;
		mHasValid = true;
	}

	public void setMode(int mode) {
		mMode = mode;
		mHasMode = true;
	}

	public void setCs(int cs) {
		mCs = cs;
		mHasCs = true;
	}

	/**
	 * Presence is reset only, so a reused instance emits empty fields until new values are set.
	 */
	public void clear() {
		mHasLatitude = false;
		mHasNs = false;
		mHasLongitude = false;
		mHasEw = false;
		mHasHhmmsspss = false;
		mHasValid = false;
		mHasMode = false;
		mHasCs = false;
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();
		String nmea;

		sb.append(ADDRESS_NAME);

		sb.append(",");
		if (mHasLatitude) {
			// Latitude and longitude get four decimal places in US locale; 4916.45 renders as
			// 4916.4500.
			sb.append(String.format(Locale.US, "%.4f", mLatitude));
		}

		sb.append(",");
		if (mHasNs) {
			sb.append((char) mNs);
		}

		sb.append(",");
		if (mHasLongitude) {
			sb.append(String.format(Locale.US, "%.4f", mLongitude));
		}

		sb.append(",");
		if (mHasEw) {
			sb.append((char) mEw);
		}

		sb.append(",");
		if (mHasHhmmsspss) {
			sb.append(mHhmmsspss);
		}

		sb.append(",");
		if (mHasValid) {
			sb.append((char) mValid);
		}

		sb.append(",");
		if (mHasMode) {
			sb.append((char) mMode);
		}

		String content = sb.toString();
		// The checksum is taken over the address and fields only; the leading $ and the *XX suffix
		// are added afterwards by the format call.
		int cs = Nmea.checksumXOR(content, 0, content.length());
		nmea = String.format("$%s*%02X\r\n", content, cs);

		return nmea;
	}
}
