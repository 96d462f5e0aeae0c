/*
 * Assembles a GPGSA sentence from the selection mode, fix status, twelve satellite-number slots
 * and three dilution values. Values are held with presence flags that the setters raise and
 * clear() lowers. toNmeaString() writes them in fixed order and always emits all twelve satellite
 * slots, so the dilution fields keep their positions.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Locale;

public class NmeaGPGSA {
	public static final String ADDRESS_NAME = "GPGSA";

	public static final char SMODE_M = 'M'; // Manual - forced to operate in 2D or 3D
	public static final char SMODE_A = 'A'; // Automatic - allowed to automatically switch 2D/3D

	public static final int FS_NOT_AVAILABLE = 1; // Fix not available
	public static final int FS_2D = 2; // 2D
	public static final int FS_3D = 3; // 3D

	/**
	 * The number of satellite slots fixes both array sizes and the slot count written to the
	 * output.
	 */
	private static final int SVLIST_MAX = 12;

	private int mSmode;
	private boolean mHasSmode;

	private int mFs;
	private boolean mHasFs;

	private int[] mSvList = new int[SVLIST_MAX];
	private boolean[] mHasSvList = new boolean[SVLIST_MAX];

	private double mPdop;
	private boolean mHasPdop;

	private double mHdop;
	private boolean mHasHdop;

	private double mVdop;
	private boolean mHasVdop;

	private int mCs;
	private boolean mHasCs;

	public void setSmode(int smode) {
		mSmode = smode;
		mHasSmode = true;
	}

	public void setFs(int fs) {
		mFs = fs;
		mHasFs = true;
	}

	/**
	 * index is a zero-based slot; an index of 12 or above is ignored without error.
	 */
	public void setSvAt(int index, int sv) {
		if (index < SVLIST_MAX) {
			mSvList[index] = sv;
			mHasSvList[index] = true;
		}
	}

	public void setPdop(double pdop) {
		mPdop = pdop;
		mHasPdop = true;
	}

	public void setHdop(double hdop) {
		mHdop = hdop;
		mHasHdop = true;
	}

	public void setVdop(double vdop) {
		mVdop = vdop;
		mHasVdop = true;
	}

	public void clear() {
		mHasSmode = false;
		mHasFs = false;
		for (int idx = 0; idx < SVLIST_MAX; ++idx) {
			mHasSvList[idx] = false;
		}
		mHasPdop = false;
		mHasHdop = false;
		mHasVdop = false;
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();
		String nmea;

		sb.append(ADDRESS_NAME);

		sb.append(",");
		if (mHasSmode) {
			sb.append((char) mSmode);
		}

		sb.append(",");
		// Fix status is written as a decimal number, so FS_3D prints 3, while the mode above is
		// written as a character.
		if (mHasFs) {
			sb.append(mFs);
		}

		// All twelve slots are emitted; with only slot 0 set to 5, this section reads ,5 followed
		// by eleven empty commas.
		for (int idx = 0; idx < SVLIST_MAX; ++idx) {
			sb.append(",");
			if (mHasSvList[idx]) {
				sb.append(mSvList[idx]);
			}
		}

		sb.append(",");
		if (mHasPdop) {
			// Dilution values use two decimals in US locale, so 1.5 prints 1.50.
			sb.append(String.format(Locale.US, "%.2f", mPdop));
		}

		sb.append(",");
		if (mHasHdop) {
			sb.append(String.format(Locale.US, "%.2f", mHdop));
		}

		sb.append(",");
		if (mHasVdop) {
			sb.append(String.format(Locale.US, "%.2f", mVdop));
		}

		String content = sb.toString();
		int cs = Nmea.checksumXOR(content, 0, content.length());
		nmea = String.format("$%s*%02X\r\n", content, cs);

		return nmea;
	}
}
