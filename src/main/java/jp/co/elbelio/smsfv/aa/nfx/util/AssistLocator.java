/*
 * Gets fused-provider location fixes and writes them into the car state. start checks Play
 * Services, records the car state's GPS time and connects the client. On connection a
 * high-accuracy request is registered, and each fix is converted and stored through ApiSet unless
 * the GPS time has changed, in which case updates stop. Unavailability, connection failure,
 * suspension and each stored fix all notify the listener through publishLocationChanged.
 */
package jp.co.elbelio.smsfv.aa.nfx.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMCARSTATE;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

/**
 * 
 * support use of Location Providers
 *
 */
public class AssistLocator {

    /**
	 * Listener for fetching the event of changing the location with this
	 * provider.
     */
    public interface AssistLocatorListener {

        /** Called on provider changing the location provided. */
        void onLocationChanged();
    }

    /**
	 * Listener for fetching the event of changing the location with this
	 * provider.
     */
    private AssistLocatorListener mListener = null;

    /**
     * GPS time recorded by start. A fix is stored only while the car state still reports this same
     * time.
     */
    private String mGpsTime = null;
    private GoogleApiClient mGoogleApiClient = null;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle arg0) {
            LocationRequest mLocationRequest = LocationRequest.create();
			// Asks for fixes every 5000 ms; 1000 * 100 makes the request expire after 100 seconds.
			mLocationRequest.setInterval(5000L);
			mLocationRequest.setFastestInterval(5000L);
            mLocationRequest.setExpirationDuration(1000 * 100);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            if (mGoogleApiClient.isConnected()) {
                // LocationRequestを元に位置情報取得開始
                fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationListener);
            }
        }

        @Override
        public void onConnectionSuspended(int arg0) {
            // Suspension removes the updates and disconnects if still connected, then always
            // notifies the listener.
            if (mGoogleApiClient.isConnected()) {
                fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
                mGoogleApiClient.disconnect();
            }

            publishLocationChanged();
		}

    };

    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(ConnectionResult arg0) {
            publishLocationChanged();
		}
    };

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            SMCARSTATE smCarState = new SMCARSTATE();
            ApiSet.GC_DM_GetCarState(smCarState);

            // A GPS time that differs from the one recorded at start ends the session through stop
            // instead of storing the fix.
            if (!smCarState.strGpsTime.equals(mGpsTime)) {
                stop(); // 処理の途中でGPS状態が変化した場合は処理を中断
                return;
            }

			// 位置情報が取得されると呼ばれる。取得したlocationを元に経度緯度をセット
            smCarState.crdPosition.lLongitude = (long) (location.getLongitude() * 3600 * 1024);
            // Like longitude, latitude is degrees times 3600 times 1024, truncated toward zero:
            // 35.5 degrees gives 127,800 * 1024 = 130,867,200.
            smCarState.crdPosition.lLatitude = (long) (location.getLatitude() * 3600 * 1024);
            ApiSet.GC_DM_SetAssistLocation(smCarState);

            publishLocationChanged();
        }
    };

    /**
     * @param aContext
     *   Application Context
     * @param aListener
     *   instance for event of location changing
     */
    public AssistLocator(Context aContext, AssistLocatorListener aListener) {
        if (aContext != null) {
            // With a null context no client is built, and mGoogleApiClient stays null.
            mGoogleApiClient = new GoogleApiClient.Builder(aContext).addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(mOnConnectionFailedListener).build();
		}
		this.mListener = aListener;
	}

    /**
     * Start Location Provider.
     * @param aContext
     *            Context
     */
    public void start(Context aContext) {
        boolean isAvailable = false;
        if (aContext != null) {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(aContext);
            if (resultCode == ConnectionResult.SUCCESS) {
                // 成功の場合
                isAvailable = true;
            }
        }
        // The GPS time is recorded before connect so that fixes can be checked against it. When
        // Play Services is unavailable or the client is already connected, no request is made and
        // the listener is notified at once.
        if (isAvailable && !mGoogleApiClient.isConnected()) {
            // GOOGLE PLAY SERVICES 利用可能
            SMCARSTATE smCarState = new SMCARSTATE();
            ApiSet.GC_DM_GetCarState(smCarState);
            mGpsTime = smCarState.strGpsTime;
            mGoogleApiClient.connect();
        } else {
            // GOOGLE PLAY SERVICES 利用不可または接続済みの場合
            publishLocationChanged();
        }

	}

    /**
	 * stop Location Provider.
	 */
    public void stop() {
        // When the client is not connected, nothing happens, not even a notification. Otherwise
        // the listener is notified before updates are removed and the client is disconnected.
        if (mGoogleApiClient.isConnected()) {
            publishLocationChanged();
            fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
			mGoogleApiClient.disconnect();
		}
	}

	/** Publish the event of location update to the listeners. */
    public void publishLocationChanged() {
        if (mListener != null) {
            mListener.onLocationChanged();
		}
	}
}
