/*
 * Collects satellite counts and a list of per-satellite records, possibly from several threads,
 * and copies them into the GSV, GGA and GSA sentence objects of an Nmea. Writes to the shared
 * state go through one lock. exportNmea copies that state under the lock, then fills nmea from the
 * copy without holding it.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.ArrayList;

public class NisSatellites {

	/**
	 * Guards every write to the counts, flags and list, and the snapshot taken in exportNmea. The
	 * getters read without it.
	 */
	private final Object lockObj = new Object();

	private boolean mIsValid = false;

	private int mSatellitesInView = 0;
	private int mSatellitesUsed = 0;
	private final ArrayList<NisSatelliteInfo> mSatellites 
		= new ArrayList<NisSatelliteInfo>();

	private boolean mHasSatellitesInView = false;
	private boolean mHasSatellitesUsed = false;

	public void clear() {
		synchronized (lockObj) {
			mIsValid = false;
			mSatellitesInView = 0;
			mSatellitesUsed = 0;

			mHasSatellitesInView = false;
			mHasSatellitesUsed = false;
			mSatellites.clear();
		}
	}

	public boolean isValid() {
		return mIsValid;
	}

	public int getSatellitesInView() {
		return mSatellitesInView;
	}

	public void setSatellitesInView(int satellitesInView) {
		synchronized (lockObj) {

			mHasSatellitesInView = true;
			mSatellitesInView = satellitesInView;
		}
	}

	public int getSatellitesUsed() {
		return mSatellitesUsed;
	}

	public void setSatellitesUsed(int satellitesUsed) {
		synchronized (lockObj) {
			mHasSatellitesUsed = true;
			mSatellitesUsed = satellitesUsed;
		}
	}

	public void addSatellite(NisSatelliteInfo satellite) {
		synchronized (lockObj) {
			mSatellites.add(satellite);
		}
	}

	public boolean hasSatellitesInView() {
		return mHasSatellitesInView;
	}

	public boolean hasSatellitesUsed() {
		return mHasSatellitesUsed;
	}

	public Nmea exportNmea(Nmea nmea) {

		boolean hasSatellitesInView;
		boolean hasSatellitesUsed;

		int satellitesInView;
		int satellitesUsed;

		ArrayList<NisSatelliteInfo> satellites;
		synchronized (lockObj) {

			hasSatellitesInView = mHasSatellitesInView;
			satellitesInView = mSatellitesInView;

			hasSatellitesUsed = mHasSatellitesUsed;
			satellitesUsed = mSatellitesUsed;

			// The list is copied while locked so that addSatellite or clear running on another
			// thread cannot change it during the loop below.
			satellites = (ArrayList<NisSatelliteInfo>) mSatellites.clone();
		}
	
		if (hasSatellitesInView)
			nmea.getGPGSV().setNoSv(satellitesInView);

		if (hasSatellitesUsed)
			nmea.getGPGGA().setNoSv(satellitesUsed);

		int inUseIdx = 0;
		// One Satellite object is reused for every record and cleared at the top of each pass.
		NmeaGPGSV.Satellite sat = new NmeaGPGSV.Satellite();
		for (NisSatelliteInfo nisSat : satellites) {
			sat.clear();

			if (nisSat.hasId())
				sat.setSv(nisSat.getId());

			if (nisSat.hasElevation()) 
				sat.setElv(nisSat.getElevation());

			if (nisSat.hasDirection())
				sat.setAz(nisSat.getDirection());

			if (nisSat.hasSnRatio())
				sat.setCno((int)nisSat.getSnRatio());

			nmea.getGPGSV().addSatellite(sat);
			
			// Used satellites get consecutive GSA slots from 0 in list order; with records A used,
			// B unused, C used, A goes to slot 0 and C to slot 1.
			if (nisSat.isUsed()) {
				nmea.getGPGSA().setSvAt(inUseIdx++, nisSat.getId());
			}
		}

		return nmea;
	}

}
