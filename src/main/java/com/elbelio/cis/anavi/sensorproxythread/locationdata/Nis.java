/*
 * Holds one sensor, GPS and satellite record, each created with the object and never replaced, and
 * writes them into a caller-supplied Nmea through two export methods.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

public class Nis {

    // vars
    private NisSensors mSensors = new NisSensors();
    private NisGps mGps = new NisGps();
    private NisSatellites mSatellites = new NisSatellites();

    public Nis() {
    }

    public NisSensors getSensors() {
        return mSensors;
    }

    public NisGps getGps() {
        return mGps;
    }

    public NisSatellites getSatellites() {
        return mSatellites;
    }

    /**
     * Calls clearGP first, then writes GPS before satellites, returning the same Nmea.
     */
    public Nmea exportNmeaGP(Nmea nmea) {
        nmea.clearGP();
        mGps.exportNmea(nmea);
        mSatellites.exportNmea(nmea);
        return nmea;
    }

    /**
     * Unlike exportNmeaGP, nothing is cleared before the sensors write.
     */
    public Nmea exportNmeaSB(Nmea nmea) {
        mSensors.exportNmea(nmea);
        return nmea;
    }
}
