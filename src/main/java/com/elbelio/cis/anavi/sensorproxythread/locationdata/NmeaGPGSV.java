/*
 * Splits a set of satellites over up to four GPGSV lines of at most four satellites each and
 * renders them as consecutive checksummed sentences. addSatellite() stores a copy in the first
 * line with room and updates the message count on every line. setNoSv() writes the same satellite
 * total into all lines. toNmeaString() concatenates only the first mNoMsg lines, and clear()
 * empties every line and sets that count to 1 before a new batch is filled.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.ArrayList;

public class NmeaGPGSV {
	public static final String ADDRESS_NAME = "GPGSV";

	public static final int SATELLITE_MAX = 16;

	/**
	 * With 16 satellites, both the line count (16 / 4) and the per-line capacity (16 / 4) work out
	 * to 4.
	 */
	public static final int SATELLITE_LINE_INIT = (SATELLITE_MAX / 4);
	public static final int SATELLITE_LINE_MAX = SATELLITE_LINE_INIT;
	public static final int SATELLITE_IN_LINE_INIT = 0;
	public static final int SATELLITE_IN_LINE_MAX = (SATELLITE_MAX / SATELLITE_LINE_MAX);

	/**
	 * One satellite's number, elevation, azimuth and signal value, each with its own presence
	 * flag.
	 */
	public static class Satellite {
		private int mSv;
		private boolean mHasSv = false;
		private double mElv;
		private boolean mHasElv = false;
		private double mAz;
		private boolean mHasAz = false;
		private int mCno;
		private boolean mHasCno = false;

		public Satellite() {
		}

		/**
		 * Values and flags are copied, so addSatellite keeps its own instance while the caller
		 * reuses or clears the original.
		 */
		public Satellite(Satellite satellite) {
			mSv = satellite.mSv;
			mElv = satellite.mElv;
			mAz = satellite.mAz;
			mCno = satellite.mCno;
			mHasSv = satellite.mHasSv;
			mHasElv = satellite.mHasElv;
			mHasAz = satellite.mHasAz;
			mHasCno = satellite.mHasCno;
		}

		public void setSv(int sv) {
			mSv = sv;
			mHasSv = true;
		}

		public void setElv(double elv) {
			mElv = elv;
			mHasElv = true;
		}

		public void setAz(double az) {
			mAz = az;
			mHasAz = true;
		}

		public void setCno(int cno) {
			mCno = cno;
			mHasCno = true;
		}

		public void clear() {
			mHasSv = false;
			mHasElv = false;
			mHasAz = false;
			mHasCno = false;
		}

		/**
		 * Always yields four comma-separated slots with no leading comma. Elevation and azimuth
		 * are rounded to whole numbers, so 45.6 prints 46.
		 */
		public String toNmeaString() {
			StringBuilder sb = new StringBuilder();

			if (mHasSv) {
				sb.append(mSv);
			}

			sb.append(",");
			if (mHasElv) {
				sb.append(String.format("%.0f", mElv));
			}

			sb.append(",");
			if (mHasAz) {
				sb.append(String.format("%.0f", mAz));
			}

			sb.append(",");
			if (mHasCno) {
				sb.append(mCno);
			}

			return sb.toString();
		}
	}

	/**
	 * One GPGSV sentence, holding its own counters and the satellites assigned to it.
	 */
	private class Line {
		private int mNoMsg;
		private boolean mHasNoMsg;

		private int mMsgNo;
		private boolean mHasMsgNo;

		private int mNoSv;
		private boolean mHasNoSv;

		private ArrayList<Satellite> mSatellites = new ArrayList<Satellite>();

		private int mCs;
		private boolean mHasCs;

		public void setNoMsg(int noMsg) {
			mNoMsg = noMsg;
			mHasNoMsg = true;
		}

		public void setMsgNo(int msgNo) {
			mMsgNo = msgNo;
			mHasMsgNo = true;
		}

		public void setNoSv(int noSv) {
			mNoSv = noSv;
			mHasNoSv = true;
		}

		public void setCs(int cs) {
			mCs = cs;
			mHasCs = true;
		}

		public void clear() {
			mHasNoMsg = false;
			mHasMsgNo = false;
			mHasNoSv = false;
			mSatellites.clear();
			mHasCs = false;
		}

		public String toNmeaString() {
			StringBuilder sb = new StringBuilder();
			String nmea;

			sb.append(ADDRESS_NAME);

			sb.append(",");
			if (mHasNoMsg) {
				sb.append(mNoMsg);
			}

			sb.append(",");
			if (mHasMsgNo) {
				sb.append(mMsgNo);
			}

			sb.append(",");
			if (mHasNoSv) {
				sb.append(mNoSv);
			}
			// Only satellites actually added are written, so a line holding three has three groups
			// and no empty placeholders.
			for (Satellite sat : mSatellites) {
				sb.append(",");
				sb.append(sat.toNmeaString());
			}

			String content = sb.toString();
			int cs = Nmea.checksumXOR(content, 0, content.length());
			nmea = String.format("$%s*%02X\r\n", content, cs);

			return nmea;
		}
	}

	/**
	 * The number of lines rendered is 0 after construction, so toNmeaString returns an empty
	 * string until clear() or addSatellite() runs.
	 */
	private int mNoMsg;

	private ArrayList<Line> mLines = new ArrayList<Line>(SATELLITE_LINE_MAX);
	private boolean[] mHasLines = new boolean[SATELLITE_LINE_MAX];

	public NmeaGPGSV() {
		for (int idx = 0; idx < SATELLITE_LINE_MAX; ++idx) {
			mLines.add(new Line());
		}
	}

	public void clear() {
		// After clear(), one line is rendered even if no satellite is added.
		mNoMsg = 1;
		for (int idx = 0; idx < SATELLITE_LINE_MAX; ++idx) {
			mHasLines[idx] = false;
			mLines.get(idx).clear();
		}
	}

	public void addSatellite(Satellite satellite) {
		int lines = 0;
		// Put the satellite into the first line that still has room
		for (int idx = 0; idx < SATELLITE_LINE_MAX; ++idx) {
			// lines counts the lines inspected, ending at the one that took the satellite. The
			// fifth satellite passes the full first line and lands in the second, giving lines =
			// 2. When all four lines are full, the loop ends without adding and lines is 4.
			++lines;
			if (mLines.get(idx).mSatellites.size() < SATELLITE_IN_LINE_MAX) {
				mLines.get(idx).setMsgNo(idx + 1);
				mLines.get(idx).mSatellites.add(new Satellite(satellite));
				break;
			}
		}

		mNoMsg = lines;
		for (Line line : mLines) {
			// Every line, used or not, receives the same total, so all emitted sentences agree on
			// the message count.
			line.setNoMsg(lines);
		}
	}

	public void setNoSv(int noSv) {
		for (int idx = 0; idx < SATELLITE_LINE_MAX; ++idx) {
			mLines.get(idx).setNoSv(noSv);
		}
	}

	public String toNmeaString() {
		StringBuilder sb = new StringBuilder();

		for (int idx = 0; idx < mNoMsg; ++idx) {
			sb.append(mLines.get(idx).toNmeaString());
		}

		return sb.toString();
	}
}
