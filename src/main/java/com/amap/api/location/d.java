/*
 * Registers GPS listeners on the given LocationManager and turns satellite reports into a
 * timestamp kept in the holder e. a(long, float) adds the status listener g and two GPS location
 * listeners: one uses the caller's interval and distance, the other fires every 5000 ms with no
 * distance limit. b() removes all three. g forwards each status event to a(int, GpsStatus), which
 * passes false to the holder's b on a stop and records the time when at least three satellites are
 * used in a fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

public class d {


    public LocationManager a = null;

     Context f;
     a e;
     a.a_2 d;

     LocationListener b = new e(this);
     LocationListener c = new f(this);
    private final GpsStatus.Listener g = new g(this);

    d(Context context, LocationManager locationManager, a.a_2 config, a stateHolder) {
        this.f = context;
        this.a = locationManager;
        this.e = stateHolder;
        this.d = config;
    }


    void a(long minTimeMs, float minDistanceM) {
        try {
            Looper looper;


            looper = f.getMainLooper();
            // Prepares a looper on the calling thread only if it has none; updates are still
            // delivered on the main looper fetched above.
            if(Looper.myLooper() == null) {
                Looper.prepare();
            }
            a.addGpsStatusListener(g);

            a.requestLocationUpdates(LocationManager.GPS_PROVIDER , minTimeMs, minDistanceM, c, looper);
            a.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000, 0, b, looper);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    void b() {
        if(c != null) {
            a.removeUpdates(c);
        }

        if(g != null) {
            a.removeGpsStatusListener(g);
        }

        if(b != null) {
            a.removeUpdates(b);
        }

    }

    void a() {
    }



    void a(int event, GpsStatus gpsStatus) {
        switch(event) {
            case GpsStatus.GPS_EVENT_STARTED:
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                e.b(false);
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                int n = 0;
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
                // Counts satellites used in the fix and stops after maxSatellites + 1; with 4 of 9
                // visible satellites in use, n = 4 and the check below passes.
                while(it.hasNext() && n <= maxSatellites){
                    GpsSatellite gpsSatellite = (GpsSatellite) it.next();
                    if (gpsSatellite.usedInFix()) {
                        n++;
                    }
                }
                if(n >= 3) {
                    e.i = SystemClock.elapsedRealtime();

                }
                break;
        }

    }

}
