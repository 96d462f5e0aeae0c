/*
 * Produces one GPVTG sentence with two course values, two speed values, four character fields and
 * a mode. The setters raise presence flags and clear() lowers them. toNmeaString() emits flagged
 * values in fixed order with empty slots for the rest, appends a two-hex-digit checksum and ends
 * with CR LF.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

public class NmeaGPVTG {
	public static final String ADDRESS_NAME = "GPVTG";

	private double mCogt;
	private boolean mHasCogt;

	/**
	 * The value is stored as a character code and rendered by casting back to char, as for mM, mN,
	 * mK and mMode.
	 */
	private int mT;
	private boolean mHasT;

	private double mCogm;
	private boolean mHasCogm;

	private int mM;
	private boolean mHasM;

	private double mSog;
	private boolean mHasSog;

	private int mN;
	private boolean mHasN;

	private double mKph;
	private boolean mHasKph;

	private int mK;
	private boolean mHasK;

	private int mMode;
	private boolean mHasMode;

	private int mCs;
	private boolean mHasCs;

	public void setCogt(double cogt) {
		mCogt = cogt;
		mHasCogt = true;
	}

	public void setT(int t) {
		mT = t;
		mHasT = true;
	}

	public void setCogm(double cogm) {
		mCogm = cogm;
		mHasCogm = true;
	}

	public void setM(int m) {
		mM = m;
		mHasM = true;
	}

	public void setSog(double sog) {
		mSog = sog;
		mHasSog = true;
	}

	public void setN(int n) {
		mN = n;
		mHasN = true;
	}

	public void setKph(double kph) {
		mKph = kph;
		mHasKph = true;
	}

	public void setK(int k) {
		mK = k;
		mHasK = true;
	}

	public void setMode(int mode) {
		mMode = mode;
		mHasMode = true;
	}

	public void setCs(int cs) {
		mCs = cs;
		mHasCs = true;
	}

	public void clear() {
		mHasCogt = false;
		mHasT = false;
		mHasCogm = false;
		mHasM = false;
		mHasSog = false;
		mHasN = false;
		mHasKph = false;
		mHasK = false;
		mHasMode = false;
		mHasCs = false;
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();
		String nmea;

		sb.append(ADDRESS_NAME);

		sb.append(",");
		if (mHasCogt) {
			// Locale.ROOT keeps a period as the decimal separator; course values get two decimals,
			// so 77.5 prints 77.50.
			sb.append(String.format(java.util.Locale.ROOT, "%.2f", mCogt));
		}

		sb.append(",");
		if (mHasT) {
			sb.append((char) mT);
		}

		sb.append(",");
		if (mHasCogm) {
			sb.append(String.format(java.util.Locale.ROOT, "%.2f", mCogm));
		}

		sb.append(",");
		if (mHasM) {
			sb.append((char) mM);
		}

		sb.append(",");
		if (mHasSog) {
			// Speeds use three decimals, so 10.2 prints 10.200.
			sb.append(String.format(java.util.Locale.ROOT, "%.3f", mSog));
		}

		sb.append(",");
		if (mHasN) {
			sb.append((char) mN);
		}

		sb.append(",");
		if (mHasKph) {
			sb.append(String.format(java.util.Locale.ROOT, "%.3f", mKph));
		}

		sb.append(",");
		if (mHasK) {
			sb.append((char) mK);
		}

		sb.append(",");
		if (mHasMode) {
			sb.append((char) mMode);
		}

		// With no field set, the content is GPVTG followed by nine commas, and the checksum still
		// covers it.
		String content = sb.toString();
		int cs = Nmea.checksumXOR(content, 0, content.length());
		nmea = String.format("$%s*%02X\r\n", content, cs);

		return nmea;
	}
}
