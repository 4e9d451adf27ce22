package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {

    final d a;

    g(d locator) {
        a = locator;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Passing null makes the manager build a new GpsStatus on every event.
        GpsStatus status = a.a.getGpsStatus(null);
        d.access$47800(a, event, status);
    }

}
