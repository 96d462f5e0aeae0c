/*
 * Owns one instance of each sentence object that the Nis classes fill. It also supplies the static
 * conversions they use: radians to NMEA degree-minute numbers and hemisphere letters, m/s to knots
 * and km/h, and date and time strings. It also computes an XOR checksum over part of a string.
 * clearGP clears every GP sentence object but leaves SBSCD as it is.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Locale;

public class Nmea {

	private final NmeaGPGGA mGPGGA = new NmeaGPGGA();
	private final NmeaGPGLL mGPGLL = new NmeaGPGLL();	
	private final NmeaGPGSA mGPGSA = new NmeaGPGSA();	
	private final NmeaGPGSV mGPGSV = new NmeaGPGSV();	
	private final NmeaGPRMC mGPRMC = new NmeaGPRMC();	
	private final NmeaGPVTG mGPVTG = new NmeaGPVTG();	
	private final NmeaGPZDA mGPZDA = new NmeaGPZDA();
	private final NmeaSBSCD mSBSCD = new NmeaSBSCD();

	public NmeaGPGGA getGPGGA() {
		return mGPGGA;
	}

	public NmeaGPGLL getGPGLL() {
		return mGPGLL;
	}

	public NmeaGPGSA getGPGSA() {
		return mGPGSA;
	}

	public NmeaGPGSV getGPGSV() {
		return mGPGSV;
	}

	public NmeaGPRMC getGPRMC() {
		return mGPRMC;
	}

	public NmeaGPVTG getGPVTG() {
		return mGPVTG;
	}

	public NmeaGPZDA getGPZDA() {
		return mGPZDA;
	}
	
	public NmeaSBSCD getSBSCD() {
		return mSBSCD;
	}

	public void clearGP() {
		mGPGGA.clear();
		mGPGLL.clear();
		mGPGSA.clear();
		mGPGSV.clear();
		mGPRMC.clear();
		mGPVTG.clear();
		mGPZDA.clear();		
	}

	public static double transLatitudeWGS84RadianToDDMMPMMMM(double wgs84rad) {

		// The degrees are split into a whole part and minutes, giving ddmm.mmmm. For example,
		// 35.5° gives 35 and 30.0, returning 3530.0. The cast truncates toward zero, so -35.5°
		// gives -3530.0, and Math.abs turns that into 3530.0; the sign is carried by
		// transLatitudeWGS84RadianToNs instead.
		double wgs84degp = wgs84rad * 180.0 / Math.PI;
		int wgs84deg = (int) wgs84degp;
		double wgs84minute = (wgs84degp - wgs84deg) * 60;
		// return deg * 100 + minute
		return Math.abs(wgs84deg * 100 + wgs84minute);
	}

	public static int transLatitudeWGS84RadianToNs(double wgs84rad) {
		// Zero counts as north; the char is returned widened to int.
		return wgs84rad >= 0 ? 'N' : 'S';
	}
	
	public static double transLongitudeWGS84RadianToDDDMMPMMMM(double wgs84rad) {

		double wgs84degp = wgs84rad * 180.0 / Math.PI;
		int wgs84deg = (int) wgs84degp;
		double wgs84minute = (wgs84degp - wgs84deg) * 60;
		// return deg * 100 + minute
		return Math.abs(wgs84deg * 100 + wgs84minute);
	}

	public static int transLongitudeWGS84RadianToEw(double wgs84rad) {
		return wgs84rad >= 0 ? 'E' : 'W';
	}
	
	public static double transSpeedMpsToKnot(double mps) {
		// One knot is about 0.51444444 m/s, so 10 m/s gives about 19.44 knots.
		return mps / 0.51444444;
	}
	
	public static double transDirectionNRRadianToNRDegree(double nrRad) {
		return nrRad * 180.0 / Math.PI;
	}
	
	public static String transDateToDDMMYY(int year, int month, int day) {
		// Only the last two digits of the year are kept, and the order is day, month, year.
		return String.format("%02d%02d%02d", day, month, year % 100);
	}


	public static String transTimeToHHMMSSPSSS(int hour, int minute, double second) {
		// The width of 6 includes the point and three decimals, so hour 9, minute 5 and second
		// 7.25 give "090507.250".
		return String.format(Locale.US, "%02d%02d%06.3f", hour, minute, second);
	}
	
	public static double transSpeedMpsToKmph(double mps) {
		return mps * 3.6;
	}
	
	/**
	 * XORs len bytes starting at start, using the platform default charset to turn the string into
	 * bytes. A len of zero or less returns 0 without reading the string.
	 */
	public static int checksumXOR(String nmea, int start, int len) {
		if (0 >= len)
			return 0;
	
		byte[] byteArray = nmea.getBytes();
	    
	    byte sum = byteArray[start];
	    
	    for (int i = 1; i < len; ++i) {
	        sum = (byte) (byteArray[start + i] ^ sum);
	    }
	    
	    // The byte is widened with its sign, so a result above 0x7F comes back as a negative int.
	    return sum;
	}

}
