/*
 * Represents one GPRMC sentence covering time, status, position, speed, course, date, magnetic
 * variation and mode. Each setter stores a value and flags it present, and clear() drops all
 * flags. toNmeaString() writes the flagged values in fixed order and leaves empty slots for the
 * others. It frames the text with $, a two-hex-digit checksum and CR LF, so an instance can be
 * filled, rendered and cleared for reuse.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Locale;

public class NmeaGPRMC {
	public static final String ADDRESS_NAME = "GPRMC";

	/**
	 * These status codes are meant for setStatus; the int parameter receives the char value and
	 * the renderer casts it back.
	 */
	public static final char STATUS_A = 'A'; // Data Valid
	public static final char STATUS_V = 'V'; // Data Invalid or Warning
	public static final char NS_NORTH = 'N';
	public static final char NS_SOUTH = 'S';
	public static final char EW_EAST = 'E';
	public static final char EW_WEST = 'W';

	private String mHhmmsspss;
	private boolean mHasHhmmsspss;

	private int mStatus;
	private boolean mHasStatus;

	private double mLatitude;
	private boolean mHasLatitude;

	private int mNs;
	private boolean mHasNs;

	private double mLongitude;
	private boolean mHasLongitude;

	private int mEw;
	private boolean mHasEw;

	private double mSpd;
	private boolean mHasSpd;

	private double mCog;
	private boolean mHasCog;

	/**
	 * The date text is emitted exactly as given; nothing formats or checks it.
	 */
	private String mDate;
	private boolean mHasDate;

	private double mMv;
	private boolean mHasMv;

	/**
	 * The direction of the magnetic variation is stored as a character code, like the other
	 * direction fields.
	 */
	private int mMvEw;
	private boolean mHasMvEw;

	private int mMode;
	private boolean mHasMode;

	private int mCs;
	private boolean mHasCs;

	public void setHhmmsspss(String hhmmsspss) {
		mHhmmsspss = hhmmsspss;
		mHasHhmmsspss = true;
	}

	public void setStatus(int status) {
		mStatus = status;
		mHasStatus = true;
	}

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

	public void setSpd(double spd) {
		mSpd = spd;
		mHasSpd = true;
	}

	public void setCog(double cog) {
		mCog = cog;
		mHasCog = true;
	}

	public void setDate(String date) {
		mDate = date;
		mHasDate = true;
	}

	public void setMv(double mv) {
		mMv = mv;
		mHasMv = true;
	}

	public void setMvEw(int mvEw) {
		mMvEw = mvEw;
		mHasMvEw = true;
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
	 * Only presence flags are cleared; stored numbers persist but are not emitted until set again.
	 */
	public void clear() {
		mHasHhmmsspss = false;
		mHasStatus = false;
		mHasLatitude = false;
		mHasNs = false;
		mHasLongitude = false;
		mHasEw = false;
		mHasSpd = false;
		mHasCog = false;
		mHasDate = false;
		mHasMv = false;
		mHasMvEw = false;
		mHasMode = false;
		mHasCs = false;
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();
		String nmea;

		sb.append(ADDRESS_NAME);

		sb.append(",");
		if (mHasHhmmsspss) {
			sb.append(mHhmmsspss);
		}

		sb.append(",");
		if (mHasStatus) {
			// The value is cast back to char, so setStatus(STATUS_A) prints A rather than 65.
			sb.append((char) mStatus);
		}

		sb.append(",");
		if (mHasLatitude) {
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
		if (mHasSpd) {
			// Speed takes three decimals and course two, both in US locale, so 0.5 and 12.3 print
			// as 0.500 and 12.30.
			sb.append(String.format(Locale.US, "%.3f", mSpd));
		}

		sb.append(",");
		if (mHasCog) {
			sb.append(String.format(Locale.US, "%.2f", mCog));
		}

		sb.append(",");
		if (mHasDate) {
			sb.append(mDate);
		}

		sb.append(",");
		if (mHasMv) {
			sb.append(String.format(Locale.US, "%.2f", mMv));
		}

		sb.append(",");
		if (mHasMvEw) {
			sb.append((char) mMvEw);
		}

		sb.append(",");
		// Mode is the last field; with nothing set, the line body is GPRMC followed by twelve
		// commas.
		if (mHasMode) {
			sb.append((char) mMode);
		}

		String content = sb.toString();
		// The checksum spans from the first address character to the end of the last field.
		int cs = Nmea.checksumXOR(content, 0, content.length());
		nmea = String.format("$%s*%02X\r\n", content, cs);

		return nmea;
	}
}
