/*
 * Runs a TCP server that relays NMEA sentences to every connected client and passes device
 * location, sensor and satellite readings to native methods. initialize loads the config and sets
 * an InternalDevice listener: NMEA sentences are posted to a HandlerThread that calls sendNmea,
 * and the other callbacks go straight to the native update methods. run accepts clients into the
 * shared sockets vector until stopFlag is set. In location-player mode, a second thread reads
 * lines from another port and feeds them into the same sendNmea path. initialize must precede
 * start, destructor, setEnableGPS and the enable...ForSensorDataProvider methods, since they use
 * its config or mInternalDevice.
 */
package com.elbelio.cis.anavi.sensorproxythread;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.elbelio.cis.anavi.sensorproxythread.locationdata.Nmea;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;

public class SensorProxyThread extends Thread {

    private static final String CONFIG_FILENAME = "SensorProxyConfig.json";
    private static final String LOGTAG = "SensorProxyThread";    
    /**
     * getInstance creates this on its first call and returns the same object afterwards.
     */
    private static SensorProxyThread instance = null;

    /**
     * Null before run and after it ends; code iterating or modifying it synchronizes on the vector
     * itself.
     */
    private Vector<Socket>      sockets       = null;
    private InternalDevice      mInternalDevice = null;
    private Context             appContext    = null;
    private SensorProxyConfig   mSensorProxyConfig = new SensorProxyConfig();
    private Handler             mHandler = null;
    private HandlerThread       sendNmeaThread = null;

    /**
     * Starts true, so nothing counts as running until run clears it. Both loops recheck it at
     * least every 5 seconds because of their socket timeouts and sleep.
     */
    private volatile boolean    stopFlag      = true;

    private SensorProxyThread() {
    }

    public static SensorProxyThread getInstance() {
        if (instance == null) {
            instance = new SensorProxyThread();
        }
        return instance;
    }

    /**
     * Returns false for null or empty arguments or a null application context. A missing or
     * malformed config file is not an error: the defaults, plus any keys applied before a failure,
     * stay in effect.
     */
    public boolean initialize(Context c, String configFilePath) {
        Log.d(LOGTAG, "initialize() : with " + configFilePath );
        if (c == null || configFilePath == null || configFilePath.equals("")) {
            Log.d(LOGTAG, "[error]initialize() : invalid args");
            return false;
        }

        try {
            readConfigFile(configFilePath + "/" + CONFIG_FILENAME);
        } catch (JSONException | IOException e) {
        } 
        Log.d(LOGTAG, "initialize() : enable internalGPS     -> " + mSensorProxyConfig.isEnabledInternalGPS());
        Log.d(LOGTAG, "initialize() : enable internalSensors -> " + mSensorProxyConfig.isEnabledInternalSensor());
        Log.d(LOGTAG, "initialize() : enable LocationPlayer  -> " + mSensorProxyConfig.isLocationPlayerMode());

        appContext = c.getApplicationContext();
        if (appContext == null) {
            Log.d(LOGTAG, "[error]initialize() : appContext is null");
            return false;
        }

        // NMEA callbacks are posted here, so socket writes run off the callback's thread, one at a
        // time and in arrival order.
        sendNmeaThread = new HandlerThread("sendNmeaThread");
        sendNmeaThread.start();
        mHandler = new Handler(sendNmeaThread.getLooper());

        mInternalDevice = new InternalDevice(appContext);
        mInternalDevice.setListener(new InternalDevice.Listener() {
            @Override
            public void onNmeaReceived(final long timestamp, final String nmea) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String target = new String(nmea);
                        sendNmea(timestamp, target);
                    }
                });
            }
            @Override
            public void onSensorReceived(int sensorType, long timestamp, float[] values) {
                updateSensor(sensorType, timestamp, values);
            }
            @Override
            public void onLocationChanged(Location location) {
                // 0 means GPS and 1 means network, the same codes used by
                // enableLocationForSensorDataProvider. Any other provider is reported as 0.
                int provider = 0;
                if (location.getProvider().equals(android.location.LocationManager.GPS_PROVIDER)) {
                    provider = 0;
                }
                else if (location.getProvider().equals(android.location.LocationManager.NETWORK_PROVIDER)) {
                    provider = 1;
                }
                updateLocation(provider, location.getTime() , location.getLatitude(), location.getLongitude(), location.hasAltitude(), location.getAltitude(), location.hasBearing(), location.getBearing(), location.hasSpeed(), location.getSpeed(), location.hasAccuracy(), location.getAccuracy());
            }

            @Override
            public void onGpsSatelliteChanged(int numSatellites, Iterable<GpsSatellite> satellites) {
                // If the iterable yields fewer than numSatellites entries, the trailing array
                // slots stay 0, 0.0 and false; satellites beyond the count are ignored.
                int[] prn = new int[numSatellites];
                float[] azimuth = new float[numSatellites];
                float[] elevation = new float[numSatellites];
                float[] snr = new float[numSatellites];
                boolean[] usedInFix = new boolean[numSatellites];

                Iterator<GpsSatellite> it = satellites.iterator();
                int index = 0;
                while (it.hasNext() && index < numSatellites) {
                    GpsSatellite tmp = it.next();
                    prn[index] = tmp.getPrn();
                    azimuth[index] = tmp.getAzimuth();
                    elevation[index] = tmp.getElevation();
                    snr[index] = tmp.getSnr();
                    usedInFix[index] = tmp.usedInFix();
                    ++index;
              }
              updateGpsSatellite(prn, azimuth, elevation, snr, usedInFix);
            }
        }); 
        mInternalDevice.setEnableGPS(mSensorProxyConfig.isEnabledInternalGPS());
        mInternalDevice.setEnableSensor(mSensorProxyConfig.isEnabledInternalSensor());

        return true;
    }

    /**
     * The accept and player loops exit on their next timeout once stopFlag is set. mInternalDevice
     * is dereferenced unconditionally, so a successful initialize must come first.
     */
    public boolean destructor() {
        stopFlag = true;

        // The GPS, accelerometer and gyroscope individual switches are cleared first, so the calls
        // below release their listeners too.
        mInternalDevice.enableLocationIndividual(android.location.LocationManager.GPS_PROVIDER, false);
        mInternalDevice.enableSensorIndividual(android.hardware.Sensor.TYPE_ACCELEROMETER, false);
        mInternalDevice.enableSensorIndividual(android.hardware.Sensor.TYPE_GYROSCOPE, false);
        mInternalDevice.setEnableGPS(false);
        mInternalDevice.setEnableSensor(false);
        mInternalDevice.setListener(null);

        mInternalDevice = null;

        if (sendNmeaThread != null) {
            // quit stops the looper without running messages still queued, so pending NMEA sends
            // are dropped.
            sendNmeaThread.quit();
            sendNmeaThread = null;
        }

        return true;
    }

    /**
     * Disabling also sends the native side a zeroed location with every has-flag false and
     * provider 0, stamped with the current time.
     */
    public void setEnableGPS(boolean isEnabled) {
        mInternalDevice.setEnableGPS(isEnabled);
        if (!isEnabled) {
            updateLocation(0, System.currentTimeMillis(), 0.0, 0.0, false, 0.0, false, 0, false, 0, false, 0);
        }
    }

    /**
     * A missing file is only logged; parse errors propagate to initialize, which ignores them.
     */
    private void readConfigFile(String configFileName) throws IOException, JSONException {
        File file = new File(configFileName);
        if (!file.exists()) {
            Log.d(LOGTAG, "readConfigFile() : config_file NOT exist   " + configFileName);
        }
        else {
            mSensorProxyConfig.parse(file);
        }
    }

    /**
     * On exit it closes the server socket and every client, then sets sockets to null so sendNmea
     * returns early.
     */
    @Override
    public void run() {
        Log.d(LOGTAG, "main loop start");
        stopFlag = false;

        if (mSensorProxyConfig.isLocationPlayerMode()) {
            LocationPlayerThread lpt = new LocationPlayerThread();
            lpt.start();
        }

        sockets = new Vector<Socket>();
        try {
            ServerSocket serverSocket = new ServerSocket(mSensorProxyConfig.getOutputPort());
            serverSocket.setSoTimeout(5000);
            
            while(!stopFlag) {
                Log.d(LOGTAG, "connected clients : " + sockets.size());
                Socket tmpSocket;
                try {
                    tmpSocket = serverSocket.accept();
                }
                catch (InterruptedIOException e) {
                    continue;
                }
                if (tmpSocket != null) {
                    synchronized (sockets) {
                        Log.d(LOGTAG, "add client");
                        sockets.add(tmpSocket);
                    }
                }
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch(IOException e) {
            Log.e(LOGTAG, e.toString());
        }
        // Reached after a normal stop and also after an IOException such as a failed bind, so
        // accepted clients are closed either way.
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                    Log.e(LOGTAG, e.toString());
                }
            }
        }
        sockets = null;
        Log.d(LOGTAG, "main loop finished");
    }

    /**
     * Writes an SXRTM sentence carrying the local time of timestamp to every client, followed by
     * the relayed sentence unchanged, with no terminator added to it here. Millisecond fields are
     * zero-padded: second 3 and millisecond 42 render as 03.042.
     */
    private void sendNmea(long timestamp, String nmea) {
        // The field is copied once because run can set it to null while this runs.
        final Vector<Socket> currentSockets = sockets;
        if ((currentSockets == null) || (currentSockets.size() == 0)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String sxrtmString =
                String.format(
                   "SXRTM,"
                  +"SensorProxyThread,"
                  +"Received,internal,%04d,%02d,%02d,%02d,%02d,%02d.%03d"
                  , calendar.get(Calendar.YEAR)
                  , calendar.get(Calendar.MONTH) + 1
                  , calendar.get(Calendar.DAY_OF_MONTH)
                  , calendar.get(Calendar.HOUR_OF_DAY)
                  , calendar.get(Calendar.MINUTE)
                  , calendar.get(Calendar.SECOND)
                  , calendar.get(Calendar.MILLISECOND)
                  );
        // The checksum covers only the body, so it is computed before "$" and "*" are added. %02X
        // prints it as two uppercase hex digits; for example, 10 becomes 0A.
        int checksum = Nmea.checksumXOR(sxrtmString, 0, sxrtmString.length());
        sxrtmString = String.format("$%s*%02X\r\n",sxrtmString, checksum);

        // The vector's lock keeps run from adding clients during iteration. A SocketException
        // drops that client, while other IOExceptions are only logged.
        synchronized (currentSockets) {
            Iterator<Socket> it = currentSockets.iterator();
            while (it.hasNext()) {
                Socket target = it.next();
            try {
                    OutputStream os = target.getOutputStream();
                    os.write(sxrtmString.getBytes());
                    os.write(nmea.getBytes());
                } catch (SocketException e){
                    it.remove();
                } catch (IOException e) {
                    Log.e(LOGTAG, e.toString());
                }
            }
        }
    }

    public boolean enableSensorForSensorDataProvider(int sensorType, boolean enable){
        return mInternalDevice.enableSensorIndividual(sensorType, enable);
    }

    /**
     * Any code other than 0 or 1 returns false without touching the device.
     */
    public boolean enableLocationForSensorDataProvider(int provider, boolean enable){
        String providerString;
        if (provider == 0) {
            providerString = android.location.LocationManager.GPS_PROVIDER;
        } else if (provider == 1) {
            providerString = android.location.LocationManager.NETWORK_PROVIDER;
        } else {
            return false; // invalid provider
        }
        return mInternalDevice.enableLocationIndividual(providerString, enable);
    }

    /**
     * Serves one client at a time on the location-player port and relays each line it sends, with
     * "\r\n" appended, through sendNmea. After a client disconnects, the loop sleeps, opens a
     * fresh server socket and waits for the next client.
     */
    private class LocationPlayerThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    // The sleep comes before each bind, so no client can connect during the first
                    // 5 seconds or between clients.
                    Thread.sleep(5000);
                    if (stopFlag) {
                        break;
                    }

                    ServerSocket serverSocket = new ServerSocket(mSensorProxyConfig.getLocationPlayerPort());
                    Socket readSocket = null;
                    while (!stopFlag) {
                        try {
                            serverSocket.setSoTimeout(5000);
                            readSocket = serverSocket.accept();
                        } catch (SocketTimeoutException e) {
                            readSocket = null;
                        }
                        if (readSocket != null) {
                            break;
                        }
                    }
                    // stopped while waiting for a client
                    if (readSocket == null) {
                        serverSocket.close();
                        break;
                    }
                    // The read timeout lets the loop recheck stopFlag every 5 seconds while the
                    // client is idle.
                    readSocket.setSoTimeout(5000);

                    BufferedReader br = null;
                    br = new BufferedReader(new InputStreamReader(readSocket.getInputStream()));

                    while (!stopFlag) {
                        String str = null;
                        try {
                            str = br.readLine();
                        } catch (SocketTimeoutException e) {
                            continue;
                        } catch (IOException e) {
                            Log.e("LocationPlayerThread", e.toString());
                            break;
                        }
                        // Null means the client closed its side, so this client's sockets are
                        // closed and another client is awaited.
                        if (str == null) {
                            break;
                        }
                        SensorProxyThread.this.sendNmea(System.currentTimeMillis(), new StringBuilder(str).append(String.format("\r\n")).toString());

                    }

                    if (br != null) {
                        br.close();
                    }
                    if (readSocket != null) {
                        readSocket.close();
                    }
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                }
            } catch (InterruptedException e) {
                Log.e("LocationPlayerThread", e.toString());
            } catch (IOException e) {
                Log.e("LocationPlayerThread", e.toString());
            }
        }
    }

    /**
     * Calling these before the library that provides them is loaded throws UnsatisfiedLinkError.
     */
    private native void updateSensor(int sensorType, long timestamp, float[] values);
    private native void updateLocation(int provider, long timestamp, double latitude, double longitude, boolean hasAltitude, double altitude, boolean hasBearing, float bearing, boolean hasSpeed, float speed, boolean hasAccuracy, float accuracy);
    private native void updateGpsSatellite(int[] prn, float[] azimuth, float[] elevation, float[] snr, boolean[] usedInFix);
}
