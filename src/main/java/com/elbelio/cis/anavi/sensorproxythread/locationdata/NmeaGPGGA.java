/*
 * Holds the fields of one GPGGA sentence and renders them as a single checksummed NMEA line. Each
 * value has a paired presence flag. Its setter stores the value and raises the flag, clear()
 * lowers every flag, and toNmeaString() writes only flagged values. Every comma separator is still
 * emitted, so field positions never shift. A caller fills in the fields it knows, reads the line,
 * then calls clear() before reusing the object for the next fix.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Locale;

public class NmeaGPGGA {
	public static final String ADDRESS_NAME = "GPGGA";

	/**
	 * Time of day is passed through verbatim; nothing formats or checks it before it is appended.
	 */
	private String mHhmmsspss;
	private boolean mHasHhmmsspss;

	private double mLatitude;
	private boolean mHasLatitude;

	/**
	 * The hemisphere is stored as a character code and cast back when rendered, so setNs('N')
	 * prints N rather than 78.
	 */
	private int mNs;
	private boolean mHasNs;

	private double mLongitude;
	private boolean mHasLongitude;

	private int mEw;
	private boolean mHasEw;

	private int mFs;
	private boolean mHasFs;

	private int mNoSv;
	private boolean mHasNoSv;

	private double mHdop;
	private boolean mHasHdop;

	private double mMsl;
	private boolean mHasMsl;

	private int mUMsl;
	private boolean mHasUMsl;

	private double mAltRef;
	private boolean mHasAltRef;

	private int mUSep;
	private boolean mHasUSep;

	private double mDiffAge;
	private boolean mHasDiffAge;

	private int mDiffStation;
	private boolean mHasDiffStation;

	private int mCs;
	private boolean mHasCs;

	public void setHhmmsspss(String hhmmsspss) {
		mHhmmsspss = hhmmsspss;
		mHasHhmmsspss = true;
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

	public void setFs(int fs) {
		mFs = fs;
		mHasFs = true;
	}

	public void setNoSv(int noSv) {
		mNoSv = noSv;
		mHasNoSv = true;
	}

	public void setHdop(double hdop) {
		mHdop = hdop;
		mHasHdop = true;
	}

	public void setMsl(double msl) {
		mMsl = msl;
		mHasMsl = true;
	}

	public void setUMsl(int uMsl) {
		mUMsl = uMsl;
		mHasUMsl = true;
	}

	public void setAltRef(double altRef) {
		mAltRef = altRef;
		mHasAltRef = true;
	}

	public void setUSep(int uSep) {
		mUSep = uSep;
		mHasUSep = true;
	}

	public void setDiffAge(double diffAge) {
		mDiffAge = diffAge;
		mHasDiffAge = true;
	}

	public void setDiffStation(int diffStation) {
		mDiffStation = diffStation;
		mHasDiffStation = true;
	}

	public void setCs(int cs) {
		mCs = cs;
		mHasCs = true;
	}

	/**
	 * Only the presence flags are lowered; stored values remain but stay hidden until their setter
	 * runs again.
	 */
	public void clear() {
		mHasHhmmsspss = false;
		mHasLatitude = false;
		mHasNs = false;
		mHasLongitude = false;
		mHasEw = false;
		mHasFs = false;
		mHasNoSv = false;
		mHasHdop = false;
		mHasMsl = false;
		mHasUMsl = false;
		mHasAltRef = false;
		mHasUSep = false;
		mHasDiffAge = false;
		mHasDiffStation = false;
		mHasCs = false;
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();
		String nmea;

		sb.append(ADDRESS_NAME);

		// Every field is preceded by a comma whether or not it is set, so an empty object renders
		// its body as GPGGA followed by fourteen commas.
		sb.append(",");
		if (mHasHhmmsspss) {
			sb.append(mHhmmsspss);
		}

		sb.append(",");
		if (mHasLatitude) {
			// Four fixed decimals in US locale keep the separator a period; 3540.12 becomes
			// 3540.1200.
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
		if (mHasFs) {
			sb.append(mFs);
		}

		sb.append(",");
		if (mHasNoSv) {
			sb.append(mNoSv);
		}

		sb.append(",");
		if (mHasHdop) {
			sb.append(String.format(Locale.US, "%.2f", mHdop));
		}

		sb.append(",");
		if (mHasMsl) {
			sb.append(String.format(Locale.US, "%.1f", mMsl));
		}

		sb.append(",");
		if (mHasUMsl) {
			sb.append((char) mUMsl);
		}

		sb.append(",");
		if (mHasAltRef) {
			sb.append(String.format(Locale.US, "%.1f", mAltRef));
		}

		sb.append(",");
		if (mHasUSep) {
			sb.append((char) mUSep);
		}

		sb.append(",");
		if (mHasDiffAge) {
			sb.append(String.format(Locale.US, "%f", mDiffAge));
		}

		sb.append(",");
		if (mHasDiffStation) {
			sb.append(mDiffStation);
		}

		String content = sb.toString();
		// The checksum covers only the text between $ and *, meaning the address and all fields.
		// %02X renders it as two upper-case hex digits, so a value of 7 appears as *07, and CR LF
		// ends the line.
		int cs = Nmea.checksumXOR(content, 0, content.length());
		nmea = String.format("$%s*%02X\r\n", content, cs);

		return nmea;
	}
}
