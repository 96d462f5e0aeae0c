/*
 * Holds one GPS fix and writes it out in two forms: a comma-separated record from toNisString, or
 * sentence fields written into an Nmea object by exportNmea. Each value has a presence flag that
 * its setter raises and clear lowers. Both outputs read only the values whose flag is up.
 * Latitude, longitude and direction are always stored in radians; the degree setters convert on
 * the way in. The usual cycle is clear, then the setters for whatever the source reported, then
 * one of the two outputs.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class NisGps {

	public final static int STATUS_VALID = 1;
	public final static int STATUS_INVALID = 0;

	public final static int MODE_2D = 1;
	public final static int MODE_3D = 2;
	public final static int MODE_NOT_AVAILABLE = 0;
	
	/**
	 * Raised only by setValid and lowered only by clear. No output method in this class reads it,
	 * so it does not gate any field.
	 */
	private boolean mIsValid;

	/**
	 * Each mHas flag says whether its value was set since the last clear. When a flag is false,
	 * toNisString leaves that field empty and exportNmea leaves the matching Nmea fields
	 * untouched.
	 */
	private boolean mHasMode;
	private boolean mHasStatus;
	private boolean mHasQuality;
	private boolean mHasLatitude;
	private boolean mHasLongitude;
	private boolean mHasAltitude;
	private boolean mHasSpeed;
	private boolean mHasDirection;
	private boolean mHasUtcTime;
	private boolean mHasHdop;
	private boolean mHasVdop;
	private boolean mHasPdop;

	private int mMode;
	private int mStatus;

	private int mQuality;

	private double mLatitude;
	private double mLongitude;
	private double mAltitude;
	private double mSpeed;
	private double mDirection;

	/**
	 * Holds whatever the caller passed; setUtcTimeMillisecond stores only the last two digits of
	 * the year, and exportNmea adds 2000 to this value.
	 */
	private int mYear;
	private int mMonth;
	private int mDayOfMonth;
	private int mHour;
	private int mMinute;
	private double mSecond;
	
	private double mHdop;
	private double mVdop;
	private double mPdop;

	/**
	 * Only the flags are reset; the old values stay in the fields but are ignored until their
	 * setter is called again.
	 */
	public void clear() {
		mIsValid = false;

		mHasMode = false;
		mHasStatus = false;
		mHasQuality = false;
		mHasLatitude = false;
		mHasLongitude = false;
		mHasAltitude = false;
		mHasSpeed = false;
		mHasDirection = false;
		mHasUtcTime = false;
		mHasHdop = false;
		mHasVdop = false;
		mHasPdop = false;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public int getMode() {
		return mMode;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getQuality() {
		return mQuality;
	}

	public double getLatitudeWGS84Radian() {
		return mLatitude;
	}

	public double getLongitudeWGS84Radian() {
		return mLongitude;
	}

	public double getAltitudeWGS84Meter() {
		return mAltitude;
	}

	public double getSpeedMps() {
		return mSpeed;
	}

	public double getDirectionRadian() {
		return mDirection;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	public double getSecond() {
		return mSecond;
	}

	public double getHdop() {
		return mHdop;
	}

	public double getVdop() {
		return mVdop;
	}

	public double getPdop() {
		return mPdop;
	}
	
	public void setValid() {
		mIsValid = true;
	}

	public void setMode(int mode) {
		mMode = mode;
		mHasMode = true;
	}

	public void setStatus(int status) {
		mStatus = status;
		mHasStatus = true;
	}

	public void setQuality(int quality) {
		mQuality = quality;
		mHasQuality = true;
	}

	public void setLatitudeWGS84Radian(double latitude) {
		mLatitude = latitude;
		mHasLatitude = true;
	}

	/**
	 * Converts degrees to radians before storing, e.g. 90.0 becomes π/2 ≈ 1.5708.
	 */
	public void setLatitudeWGS84Degree(double latitude) {
		mLatitude = transLatitudeWGS84DegreeToWGS84Radian(latitude);
		mHasLatitude = true;
	}

	public void setLongitudeWGS84Radian(double longitude) {
		mLongitude = longitude;
		mHasLongitude = true;
	}

	public void setLongitudeWGS84Degree(double longitude) {
		mLongitude = transLongitudeWGS84DegreeToWGS84Radian(longitude);
		mHasLongitude = true;
	}

	public void setAltitudeWGS84Meter(double altitude) {
		mAltitude = altitude;
		mHasAltitude = true;
	}

	public void setSpeedMps(double speed) {
		mSpeed = speed;
		mHasSpeed = true;
	}

	public void setDirectionNRRadian(double direction) {
		mDirection = direction;
		mHasDirection = true;
	}

	public void setDirectionNRDegree(double direction) {
		mDirection = transDirectionDegreeToRadian(direction);
		mHasDirection = true;
	}

	/**
	 * The only setter that can lower a flag, so a caller can drop a stale direction without
	 * clearing the rest of the fix.
	 */
	public void setHasDirection(boolean has_direction) {
		mHasDirection = has_direction;
	}

	/**
	 * No range checks are made. Month and day are 1-based as given, and second may be fractional,
	 * which only exportNmea keeps.
	 */
	public void setUtcTime(int year, int month, int dayOfMonth, int hour,
			int minute, double second) {
		mYear = year;
		mMonth = month;
		mDayOfMonth = dayOfMonth;
		mHour = hour;
		mMinute = minute;
		mSecond = second;
		
		mHasUtcTime = true;
	}
	public void setUtcTimeMillisecond(long time) {
		// The calendar is forced to UTC so the fields read back are UTC regardless of the JVM's
		// default zone.
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeZone( TimeZone.getTimeZone("UTC") );
		calendar.setTimeInMillis(time);

		mYear = calendar.get(Calendar.YEAR) % 100;
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that setUtcTime
		// takes.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		// Calendar.SECOND is a whole number, so any milliseconds in time are dropped here.
		mSecond = calendar.get(Calendar.SECOND);
		
		mHasUtcTime = true;
	}

	public void setHdop(double hdop) {
		mHasHdop = true;
		mHdop = hdop;
	}

	public void setVdop(double vdop) {
		mHasVdop = true;
		mVdop = vdop;
	}

	public void setPdop(double pdop) {
		mHasPdop = true;
		mPdop = pdop;
	}

	/**
	 * Builds "SXNA0", device, quality:status:mode, latitude, longitude, altitude, speed,
	 * direction, then year, month, day, hour, minute and second, two empty fields, and hdop, vdop,
	 * pdop. Every comma is always written, so the field count never changes when values are
	 * absent.
	 */
	public String toNisString(String device) {
		StringBuilder sb = new StringBuilder(4096);

		sb.append("SXNA0,");
		sb.append(device + ",");
		
		// Example: quality 1, status 1 and mode 2 give "1:1:2"; with none of them set the field is
		// just "::".
		StringBuilder sbStatus = new StringBuilder();
		if (mHasQuality)
			sbStatus.append(mQuality);
		sbStatus.append(":");
		if (mHasStatus)
			sbStatus.append(mStatus);
		sbStatus.append(":");
		if (mHasMode)
			sbStatus.append(mMode);
		sb.append(sbStatus.toString());

		sb.append(",");
		if (mHasLatitude)
			sb.append(String.format(Locale.US, "%.8f", mLatitude));

		sb.append(",");
		if (mHasLongitude)
			sb.append(String.format(Locale.US, "%.8f", mLongitude));

		sb.append(",");
		if (mHasAltitude)
			sb.append(String.format(Locale.US, "%.8f", mAltitude));

		sb.append(",");
		if (mHasSpeed)
			sb.append(String.format(Locale.US, "%.8f", mSpeed));

		sb.append(",");
		if (mHasDirection)
			sb.append(String.format(Locale.US, "%.8f", mDirection));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", mYear));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", mMonth));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", mDayOfMonth));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", mHour));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", mMinute));

		sb.append(",");
		if (mHasUtcTime)
			sb.append(String.format(Locale.US, "%02d", (int) mSecond));

		// With the comma after the second, these make two empty fields before hdop.
		sb.append(",");
		sb.append(",");
		sb.append(",");
		
		if (mHasHdop)
			sb.append(String.format(Locale.US, "%.1f", mHdop));
		
		sb.append(",");
		
		if (mHasVdop)
			sb.append(String.format(Locale.US, "%.1f", mVdop));
		
		sb.append(",");
		
		if (mHasPdop)
			sb.append(String.format(Locale.US, "%.1f", mPdop));

		return sb.toString();
	}

	/**
	 * Writes each present value into every sentence object that carries it and returns the same
	 * nmea passed in; absent values leave the earlier contents of nmea in place.
	 */
	public Nmea exportNmea(Nmea nmea) {

		if (mHasMode) {
			// Maps MODE_NOT_AVAILABLE, MODE_2D and MODE_3D to GSA fix values 1, 2 and 3. Any other
			// stored mode throws before this call has written anything.
			switch (mMode) {
			case MODE_NOT_AVAILABLE:
				nmea.getGPGSA().setFs(1);
				break;
			case MODE_2D:
				nmea.getGPGSA().setFs(2);
				break;
			case MODE_3D:
				nmea.getGPGSA().setFs(3);
				break;
			default:
				throw new RuntimeException("status:mode is invalid.");
			}
		}

		if (mHasStatus) {
			switch (mStatus) {
			case STATUS_INVALID:
				nmea.getGPGLL().setValid('V');
				nmea.getGPRMC().setStatus('V');
				break;
			case STATUS_VALID:
				nmea.getGPGLL().setValid('A');
				nmea.getGPRMC().setStatus('A');
				break;
			default:
				// Thrown only after the mode, if present, has already been written into nmea.
				throw new RuntimeException("status:status is invalid.");
			}
		}

		if (mHasQuality) {
			// The quality number is passed to GGA unchanged.
			nmea.getGPGGA().setFs(mQuality);
		}

		if (mHasLatitude) {
			// The same converted magnitude and hemisphere letter go to GGA, GLL and RMC, so the
			// three sentences stay consistent.
			double latitude = Nmea
					.transLatitudeWGS84RadianToDDMMPMMMM(mLatitude);
			int ns = Nmea.transLatitudeWGS84RadianToNs(mLatitude);

			nmea.getGPGGA().setLatitude(latitude);
			nmea.getGPGGA().setNs(ns);

			nmea.getGPGLL().setLatitude(latitude);
			nmea.getGPGLL().setNs(ns);

			nmea.getGPRMC().setLatitude(latitude);
			nmea.getGPRMC().setNs(ns);
		}

		if (mHasLongitude) {
			double longitude = Nmea
					.transLongitudeWGS84RadianToDDDMMPMMMM(mLongitude);
			int ew = Nmea.transLongitudeWGS84RadianToEw(mLongitude);

			nmea.getGPGGA().setLongitude(longitude);
			nmea.getGPGGA().setEw(ew);

			nmea.getGPGLL().setLongitude(longitude);
			nmea.getGPGLL().setEw(ew);

			nmea.getGPRMC().setLongitude(longitude);
			nmea.getGPRMC().setEw(ew);
		}

		if (mHasAltitude) {
			nmea.getGPGGA().setMsl(mAltitude);
		}

		if (mHasSpeed) {
			double speedKnot = Nmea.transSpeedMpsToKnot(mSpeed);

			nmea.getGPRMC().setSpd(speedKnot);

			nmea.getGPVTG().setSog(speedKnot);
			nmea.getGPVTG().setKph(Nmea.transSpeedMpsToKmph(mSpeed));
		}

		if (mHasDirection) {
			double directionDegree = Nmea
					.transDirectionNRRadianToNRDegree(mDirection);
			nmea.getGPRMC().setCog(directionDegree);
			nmea.getGPVTG().setCogt(directionDegree);
		}

		if (mHasUtcTime) {
			// Assumes mYear holds two digits: 24 would become 2024.
			int year4Digit = mYear + 2000;
			String date = Nmea.transDateToDDMMYY(mYear, mMonth, mDayOfMonth);

			nmea.getGPZDA().setYear(year4Digit);
			nmea.getGPZDA().setMonth(mMonth);
			nmea.getGPZDA().setDay(mDayOfMonth);

			nmea.getGPRMC().setDate(date);
		}

		if (mHasUtcTime) {
			String hhmmsspss = Nmea.transTimeToHHMMSSPSSS(mHour, mMinute,
					mSecond);

			// The same time string goes to GGA, GLL, RMC and ZDA; unlike toNisString it keeps
			// fractional seconds.
			nmea.getGPGGA().setHhmmsspss(hhmmsspss);
			nmea.getGPGLL().setHhmmsspss(hhmmsspss);
			nmea.getGPRMC().setHhmmsspss(hhmmsspss);
			nmea.getGPZDA().setHhmmsspss(hhmmsspss);
		}

		if (mHasHdop) {
			nmea.getGPGGA().setHdop(mHdop);
			nmea.getGPGSA().setHdop(mHdop);
		}

		if (mHasVdop) {
			nmea.getGPGSA().setVdop(mVdop);
		}
		if (mHasPdop) {
			nmea.getGPGSA().setPdop(mPdop);
		}

		// Unit letters are written on every call, even when no altitude, speed or direction is
		// present.
		nmea.getGPGGA().setUMsl('M');
		nmea.getGPGGA().setUSep('M');

		nmea.getGPVTG().setT('T');
		nmea.getGPVTG().setM('M');
		nmea.getGPVTG().setN('N');
		nmea.getGPVTG().setK('K');

		return nmea;
	}

	public static double transLatitudeWGS84DegreeToWGS84Radian(double in) {
		return in / 180.0 * Math.PI;
	}

	public static double transLongitudeWGS84DegreeToWGS84Radian(double in) {
		return in / 180.0 * Math.PI;
	}

	public static double transDirectionDegreeToRadian(double direction) {
		return direction / 180.0 * Math.PI;
	}
}
