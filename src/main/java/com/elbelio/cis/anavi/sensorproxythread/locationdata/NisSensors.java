/*
 * Holds counter, three-axis accelerometer and gyroscope readings and a pulse value, with a
 * presence flag for each. toNisString writes them as an "SXNAA" record, leaving absent fields
 * empty. exportNmea fills the SBSCD sentence object with only the pulse plus fixed switch letters.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

public class NisSensors {

	/**
	 * An int holding the character 'N', written into each of the seven SBSCD switch fields.
	 */
	public final static int SWITCH_N = 'N';

	private boolean mHasCounter;
	private boolean mHasAccelerometerX;
	private boolean mHasAccelerometerY;
	private boolean mHasAccelerometerZ;
	private boolean mHasGyroscopeX;
	private boolean mHasGyroscopeY;
	private boolean mHasGyroscopeZ;
	private boolean mHasPulse;

	private int mCounter;
	private double mAccelerometerX;
	private double mAccelerometerY;
	private double mAccelerometerZ;
	private double mGyroscopeX;
	private double mGyroscopeY;
	private double mGyroscopeZ;
	private double mPulse;

	/**
	 * Only the flags are reset; old readings remain in the fields but toNisString skips them until
	 * set again.
	 */
	public void clear() {
		mHasCounter = false;
		mHasAccelerometerX = false;
		mHasAccelerometerY = false;
		mHasAccelerometerZ = false;
		mHasGyroscopeX = false;
		mHasGyroscopeY = false;
		mHasGyroscopeZ = false;
		mHasPulse = false;
	}

	public void setCounter(int counter) {
		mCounter = counter;
		mHasCounter = true;
	}

	public void setAccelerometerX(double accelerometerX) {
		mAccelerometerX = accelerometerX;
		mHasAccelerometerX = true;
	}

	public void setAccelerometerY(double accelerometerY) {
		mAccelerometerY = accelerometerY;
		mHasAccelerometerY = true;
	}

	public void setAccelerometerZ(double accelerometerZ) {
		mAccelerometerZ = accelerometerZ;
		mHasAccelerometerZ = true;
	}

	public void setGyroscopeX(double gyroscopeX) {
		mGyroscopeX = gyroscopeX;
		mHasGyroscopeX = true;
	}

	public void setGyroscopeY(double gyroscopeY) {
		mGyroscopeY = gyroscopeY;
		mHasGyroscopeY = true;
	}

	public void setGyrsocopeZ(double gyroscopeZ) {
		mGyroscopeZ = gyroscopeZ;
		mHasGyroscopeZ = true;
	}

	public void setPulse(double pulse) {
		mPulse = pulse;
		mHasPulse = true;
	}

	/**
	 * Fields are device, counter, accelerometer X, Y, Z, gyroscope X, Y, Z and pulse, with every
	 * comma always written. Doubles are appended in Java's default double text, not a fixed number
	 * of decimals.
	 */
	public String toNisString(String device) {
		StringBuilder sb = new StringBuilder(4096);

		sb.append("SXNAA,");
		sb.append(device + ",");

		if (mHasCounter)
			sb.append(mCounter);

		sb.append(",");

		if (mHasAccelerometerX)
			sb.append(mAccelerometerX);

		sb.append(",");
		if (mHasAccelerometerY)
			sb.append(mAccelerometerY);

		sb.append(",");
		if (mHasAccelerometerZ)
			sb.append(mAccelerometerZ);

		sb.append(",");
		if (mHasGyroscopeX)
			sb.append(mGyroscopeX);

		sb.append(",");
		if (mHasGyroscopeY)
			sb.append(mGyroscopeY);

		sb.append(",");
		if (mHasGyroscopeZ)
			sb.append(mGyroscopeZ);

		sb.append(",");
		if (mHasPulse)
			sb.append(mPulse);

		return sb.toString();
	}

	/**
	 * Reads mPulse without checking mHasPulse. The value is truncated toward zero, so 12.9 is sent
	 * as 12; the other readings are not exported.
	 */
	public Nmea exportNmea(Nmea nmea) {

		nmea.getSBSCD().setPulse((int) mPulse);

		nmea.getSBSCD().setIll(SWITCH_N);
		nmea.getSBSCD().setIgn(SWITCH_N);
		nmea.getSBSCD().setPkb(SWITCH_N);
		nmea.getSBSCD().setRv(SWITCH_N);
		nmea.getSBSCD().setBk(SWITCH_N);
		nmea.getSBSCD().setDoor1(SWITCH_N);
		nmea.getSBSCD().setDoor2(SWITCH_N);

		return nmea;
	}
}
