// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.util.Log;

final class SGVIException {
    static public void handle(Exception exception, String info) {
        if (info == null || info.isEmpty())
            info = "Unhandled exception in module VI";
        exception.printStackTrace();
        Log.e("Sgi", info + " :" + exception.toString());
        System.exit(0);
    }
}
