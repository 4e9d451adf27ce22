/*
 * Checks whether the device has GPS hardware and whether location is switched on. It can also ask
 * Google Play services to show the system dialog for enabling high-accuracy location. checkGPS
 * reports synchronously through exactly one listener callback, or through none when the listener
 * or LocationManager is null. displayLocationSettingsRequest uses the GoogleApiClient given to the
 * constructor, and any dialog outcome reaches the activity's onActivityResult.
 */
package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;

public class GPSChecker {
    /**
     * Desired update interval of the probe request, in milliseconds (10 * 1000 = 10 s).
     */
    private final int INTERVAL_TIME = 10*1000;
    /**
     * Fastest accepted interval, 5 000 ms.
     */
    private final int FASTEST_INTERVAL_TIME = 5*1000;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Outcomes of checkGPS; exactly one is called for each check that has both a LocationManager
     * and a listener.
     */
    public interface GPSCheckerListener {
        void onGPSEnabled();
        void onGPSNotEnabled();
        void onGPSNotSupported();
    }

    public GPSChecker(GoogleApiClient mGoogleApiClient) {
        Trace.d();
        this.mGoogleApiClient = mGoogleApiClient;
    }

    /**
     * Returns true when the GPS provider is listed among all providers, whether or not it is
     * enabled. A missing manager or provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        Trace.d();
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the Settings API whether current settings satisfy a high-accuracy request, and gets the
     * answer asynchronously in the callback. flag becomes the request code of the resolution
     * dialog, so the caller's onActivityResult must check for it.
     */
    public void displayLocationSettingsRequest(final Activity activity, final int flag) {
        Trace.d();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(INTERVAL_TIME);
        locationRequest.setFastestInterval(FASTEST_INTERVAL_TIME);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Marks location as required, which changes the wording of the resolution dialog.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // SUCCESS and any unlisted status code take no action here, and no listener exists
                // in this path, so the caller only learns an outcome through the dialog result.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Trace.i(Trace.Tag.COMMON, "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(activity, flag);
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution intent can't be launched, the failure is only
                            // logged and no dialog appears.
                            Trace.i(Trace.Tag.COMMON, "PendingIntent unable to execute request.");
                            Trace.e(e);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Trace.i(Trace.Tag.COMMON, "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Order matters: a device without GPS hardware gets onGPSNotSupported and returns before any
     * enabled check.
     */
    public void checkGPS(Activity activity, GPSCheckerListener listener) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With a null listener or no LocationManager, nothing is reported; the case is only
        // logged.
        if(locationManager != null && listener != null) {
            Trace.d(Trace.Tag.COMMON, "Location Service is not null!");
            if(!hasGPSDevice(activity)) {
                Trace.d(Trace.Tag.COMMON, "Gps is not supported!");
                listener.onGPSNotSupported();
                return;
            }

            // From API 28, isLocationEnabled tests the device-wide location switch. Older versions
            // test only whether the GPS provider itself is enabled.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if(!locationManager.isLocationEnabled()) {
                    // notify user
                    Trace.e(Trace.Tag.COMMON, "Gps is not enabled!");
                    listener.onGPSNotEnabled();
                } else {
                    Trace.d(Trace.Tag.COMMON, "Gps is already enabled!");
                    listener.onGPSEnabled();
                }
            } else {
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // notify user
                    Trace.e(Trace.Tag.COMMON, "Gps is not enabled!");
                    listener.onGPSNotEnabled();
                } else {
                    Trace.d(Trace.Tag.COMMON, "Gps is already enabled!");
                    listener.onGPSEnabled();
                }
            }
        } else {
            Trace.d(Trace.Tag.COMMON, "Location Service is null!");
        }
    }
}
