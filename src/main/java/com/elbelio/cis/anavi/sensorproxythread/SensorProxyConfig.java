/*
 * Holds the proxy's settings: whether internal GPS and internal sensors are used, whether
 * location-player mode is on, and two TCP ports. Values start from built-in defaults, and parse
 * overlays values read from JSON. The parse overloads form a chain: File to stream, stream to
 * text, text to JSONObject. Only the JSONObject overload reads fields.
 */
package com.elbelio.cis.anavi.sensorproxythread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorProxyConfig {
    private transient static final String CONFIG_KEY                  = "SensorProxyConfig";
    private transient static final String ENABLED_INTERNAL_GPS_KEY    = "EnabledInternalGPS";
    private transient static final String ENABLED_INTERNAL_SENSOR_KEY = "EnabledInternalSensor";
    private transient static final String ENABLED_LOCATIONPLAYER_KEY  = "LocationPlayer";
    private transient static final String OUTPUT_PORT_KEY             = "OutputPort";
    private transient static final String LOCATIONPLAYER_PORT_KEY     = "LocationPlayerPort";

    private boolean mIsEnabledInternalGPS;
    private boolean mIsEnabledInternalSensor;
    private boolean mIsLocationPlayerMode;
    private int     outputPort;
    private int     locationPlayerPort;

    /**
     * These defaults are what callers see when no config file exists or the JSON has no
     * SensorProxyConfig object.
     */
    public SensorProxyConfig() {
        mIsEnabledInternalGPS    = true;
        mIsEnabledInternalSensor = false;
        mIsLocationPlayerMode    = false;
        outputPort               = 2947;
        locationPlayerPort       = 20001;
    }

    public boolean isEnabledInternalGPS() {
        return mIsEnabledInternalGPS;
    }

    public boolean isEnabledInternalSensor() {
        return mIsEnabledInternalSensor;
    }

    public boolean isLocationPlayerMode() {
        return mIsLocationPlayerMode;
    }

    public int getOutputPort() {
        return outputPort;
    }

    public int getLocationPlayerPort() {
        return locationPlayerPort;
    }


    /**
     * The stream is closed in the finally block even when reading or JSON parsing throws, and the
     * exception still reaches the caller.
     */
    public void parse(final File path) throws IOException, JSONException {
        InputStream is = null;

        try {
            is = new FileInputStream(path.getPath());
            parse(is);

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }


    /**
     * Lines are rejoined with "\n", so line endings become "\n" before parsing. Closing the
     * BufferedReader also closes the reader beneath it and the caller's stream.
     */
    public void parse(final InputStream is) throws IOException, JSONException {
        final StringBuilder  jsonText = new StringBuilder();
        InputStreamReader    isr  = null;
        BufferedReader       br   = null;
        final int            MSGSIZE = 1024 * 4;

        try {
            isr  = new InputStreamReader(is);
            br   = new BufferedReader(isr, MSGSIZE);

            String s;
            while ((s = br.readLine()) != null) {
                jsonText.append(s + "\n");
            }

        } finally {
            if (br != null) {
                br.close();
            }
            if (isr != null) {
               isr.close();
            }
        }

        final String jsonString = jsonText.toString();
        parse(jsonString);
    }

    /**
     * Throws when the text is not a JSON object, before any field changes.
     */
    public void parse(final String jsonString) throws JSONException {
        final JSONObject jobj = new JSONObject(jsonString);
        parse(jobj);
    }

    /**
     * Each key is optional, so an omitted key keeps its current value. If a value can't be read as
     * the needed type, getBoolean or getInt throws after the earlier keys were already applied.
     */
    public void parse(final JSONObject jobj) throws JSONException {
        if (jobj.has(CONFIG_KEY)) {
            final JSONObject jAnaviconfig = jobj.getJSONObject(CONFIG_KEY);

            if (jAnaviconfig.has(ENABLED_INTERNAL_GPS_KEY)) {
                mIsEnabledInternalGPS = jAnaviconfig.getBoolean(ENABLED_INTERNAL_GPS_KEY);
            }
            if (jAnaviconfig.has(ENABLED_INTERNAL_SENSOR_KEY)) {
                mIsEnabledInternalSensor = jAnaviconfig.getBoolean(ENABLED_INTERNAL_SENSOR_KEY);
            }
            if (jAnaviconfig.has(ENABLED_LOCATIONPLAYER_KEY)) {
                mIsLocationPlayerMode = jAnaviconfig.getBoolean(ENABLED_LOCATIONPLAYER_KEY);
            }
            if (jAnaviconfig.has(OUTPUT_PORT_KEY) ) {
                outputPort = jAnaviconfig.getInt(OUTPUT_PORT_KEY);
            }
            if (jAnaviconfig.has(LOCATIONPLAYER_PORT_KEY) ) {
                locationPlayerPort = jAnaviconfig.getInt(LOCATIONPLAYER_PORT_KEY);
            }
        }
    }
}
