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
    a.a_2 d;
    a e;
    Context f;

    /**
     * Static bridge that lets g reach the private event handler below.
     */
    static void access$47800(d locator, int event, GpsStatus status) {
        locator.a(event, status);
    }

    d(Context ctx, LocationManager manager, a.a_2 locationCallback, a locationTracker) {
        f = ctx;
        a = manager;
        e = locationTracker;
        d = locationCallback;
    }

    /**
     * Registers the GPS status listener and two GPS update requests, all delivered on the main
     * looper. Any failure is printed and swallowed, so the caller is not told.
     */
    void a(long interval, float distance) {
        try {
            Looper looper = f.getMainLooper();
            // Only prepare a Looper when the thread has none, because preparing twice throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            a.addGpsStatusListener(g);
            a.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, c, looper);
            // This second request always uses 5000 ms and 0 m, whatever interval and distance the
            // caller passed.
            a.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0.0f, b, looper);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    void a() {

    }

    void b() {

        if (c != null) {
            a.removeUpdates(c);
        }

        if (g != null) {
            a.removeGpsStatusListener(g);
        }

        if (b != null) {
            a.removeUpdates(b);
        }
    }

    /**
     * GPS_EVENT_STOPPED passes false to e.b. A satellite status event records the time when at
     * least 3 satellites are used in the fix. Other events are ignored.
     */
    private void a(int event, GpsStatus status){

        switch(event){
            case GpsStatus.GPS_EVENT_STOPPED:
                e.b(false);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                int maxSatellites = status.getMaxSatellites();
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                int count = 0;

                // Only satellites used in the fix raise count, and scanning stops once count
                // exceeds getMaxSatellites().
                while (it.hasNext() && count <= maxSatellites) {
                    if (it.next().usedInFix()) {
                        count++;
                    }
                }
                // at least 3 satellites used in the fix: remember the time
                if (count >= 3) {
                    // elapsedRealtime is monotonic, so wall-clock changes do not affect this
                    // timestamp.
                    e.i = SystemClock.elapsedRealtime();
                }
                break;
            default:
                break;
        }
    }

    private final GpsStatus.Listener g = new g(this);

    LocationListener b = new e(this);
    LocationListener c = new f(this);

}
