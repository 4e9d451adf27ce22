/*
 * Entry point of the accessory manager SDK. initialize checks through PackageManager that the
 * accessory framework package is installed, and throws SsdkUnsupportedException if it is not.
 * isFeatureEnabled and the version getters return fixed answers that do not depend on that check.
 */
package com.samsung.android.sdk.accessorymanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.accessory.api.SAManagerConfig;
import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Samsung Accessory Manager (package com.samsung.android.sdk.accessorymanager) SDK entry point.
 */
public class Sam implements SsdkInterface {
    /** @see {@link #isFeatureEnabled(int)}*/
    public static final int DEVICE_ACCESSORY = 0;

    private static final String TAG = "Samsung Accessory SDK";

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        // A null context is rejected before any package lookup.
        if (context == null) {
            throw new IllegalArgumentException("Illegal argument: context");
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                // Only whether the package exists matters here, so the flags are 0 and the
                // returned PackageInfo is discarded.
                pm.getPackageInfo(SAManagerConfig.ACCESSORY_FRAMEWORK_PACKAGE,0);

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Samsung Accessory Framework not installed");
                throw new SsdkUnsupportedException(
                        "Samsung Accessory Framework not installed",
                        2);

            }
            // The version is logged only once the framework package has been found.
            Log.i(TAG, "Samsung AccessoryManager SDK version: " + getVersionName());
        }
    }

    @Override
    public boolean isFeatureEnabled(int feature) {
        boolean result = false;
        // DEVICE_ACCESSORY (0) is the only accepted value; any other feature code throws instead
        // of returning false, so false is never returned.
        switch (feature) {
            case DEVICE_ACCESSORY:
                result = true;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    @Override
    public String getVersionName() {
        // The version name and code are constants and do not reflect the installed framework.
        return "2.4.1";
    }

    @Override
    public int getVersionCode() {
        return 10;
    }
}
