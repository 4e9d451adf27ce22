/*
 * Passes each GPS status event, with the owner's freshly fetched GpsStatus, to d.a(int,
 * GpsStatus).
 */
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {

    final d a;

    g(d owner) {
        this.a = owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        GpsStatus status = a.a.getGpsStatus(null);

        a.a(event, status);
    }

}
