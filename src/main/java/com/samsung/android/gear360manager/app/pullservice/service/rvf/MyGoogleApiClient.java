/*
 * Wraps a Context to build a Google Play services client for the fused location API and to request
 * high-accuracy location updates, throttled by a timestamp kept in shared preferences. Callers get
 * the shared instance, call buildGoogleLocationApi, then connectGoogleApi. The onConnected
 * callback then tries to start updates. Updates start only when both location permissions are
 * granted, the client is connected and at least 30 seconds have passed since the last request.
 * Each successful request stores the current time under "lastTimeRequestLocation" in the
 * "configuration" preferences, which isNeedLocationUpdate reads back; received locations are only
 * logged.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.util.Trace;

public class MyGoogleApiClient extends ContextWrapper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * Lazily created single instance, guarded by the class lock in getInstance.
     */
    private static MyGoogleApiClient myGoogleApiClient = null;

    private static int LOCATION_UPDATE_INTERVAL = 10 * 1000; //Every 10 seconds.
    private static int LOCATION_FATEST_INTERVAL = 5 * 1000;  //Fastest interval of 5 secod.
    private static int LOCATION_TIME_UPDATE_INTERVAL = 30 * 1000;  //Time update interval of 30 secod.
    private static int LOCATION_DISPLACEMENT = 10; //10 meters

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private SharedPreferences mLocationSharedPref;

    public MyGoogleApiClient(Context baseContext) {
        super(baseContext);
    }

    /**
     * The context passed by the first caller becomes the base context; later calls return the same
     * object and ignore their argument.
     */
    public static synchronized MyGoogleApiClient getInstance(Context baseContext) {
        if (myGoogleApiClient == null) {
            Trace.d(TAG, "myGoogleApiClient is null!");
            myGoogleApiClient = new MyGoogleApiClient(baseContext);
        }
        return myGoogleApiClient;
    }

    /**
     * If Play services are unavailable neither the client nor the request is created, so
     * connectGoogleApi and startLocationUpdates then do nothing.
     */
    public void buildGoogleLocationApi() {
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
    }

    public void connectGoogleApi() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnectGoogleApi() {
        // Disconnects only a client that is connected or still connecting.
        if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Also caches the preferences in mLocationSharedPref, which saveLastUpdateLocationTime reuses.
     */
    public boolean isNeedLocationUpdate() {
        long currentTime = System.currentTimeMillis();
        mLocationSharedPref = getSharedPreferences("configuration", Context.MODE_PRIVATE);
        // Example: a stored time of 100000 ms with now at 125000 gives 25000, below 30000, so
        // false. A missing key defaults to 0, so the first check returns true.
        return (((currentTime - mLocationSharedPref.getLong("lastTimeRequestLocation", 0)) >= LOCATION_TIME_UPDATE_INTERVAL) ? true : false);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Trace.d(TAG, "Google API onConnected  ");
        // Runs on every connection, including reconnects, subject to the checks in
        // startLocationUpdates.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Trace.d(TAG, "Google API onConnectionSuspended  ");
    }

    @Override
    public void onLocationChanged(Location location) {
        Trace.d(TAG, "Google API onLocationChanged  ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Trace.d(TAG, "Google API onConnectionFailed  ");
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // Any result other than SUCCESS counts as unavailable.
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }

        return true;
    }

    protected synchronized void startLocationUpdates() {
        // Both fine and coarse permission must be granted; otherwise the method returns without
        // requesting anything.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if ((mLocationRequest != null) && (mGoogleApiClient != null) && mGoogleApiClient.isConnected() && isNeedLocationUpdate()) {
                try {
                    Trace.d(TAG, "startLocationUpdates upadateLocation");
                    // Updates are delivered to onLocationChanged on the main thread's looper.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this, Looper.getMainLooper());
                    // The timestamp is written only after the request call returns without an
                    // IllegalStateException, so a failed request does not push back the next
                    // attempt.
                    saveLastUpdateLocationTime();
                } catch (IllegalStateException e) {
                    Trace.e(e);
                    Trace.d(TAG, "startLocationUpdates IllegalStateException");
                }
            }
        }
    }

    public void saveLastUpdateLocationTime() {
        if (mLocationSharedPref == null) {
            mLocationSharedPref = getSharedPreferences("configuration", Context.MODE_PRIVATE);
        }
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = mLocationSharedPref.edit();
        editor.putLong("lastTimeRequestLocation", currentTime);
        editor.apply();
    }

    protected void stopLocationUpdates() {
        // Removal is attempted only while connected.
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    protected synchronized void buildGoogleApiClient() {
        // Registers this object for connection and failure callbacks; the client does not connect
        // until connectGoogleApi is called.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for a fix about every 10 s, accepts them as often as every 5 s, and skips updates
        // until the device moves 10 m.
        mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(LOCATION_DISPLACEMENT);
    }
}
