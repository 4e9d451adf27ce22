/*
 * Wraps TelephonyManager queries behind null-safe static methods. Each one fetches the service
 * from the context and returns its value, or a neutral default ("", CALL_STATE_IDLE,
 * SIM_STATE_UNKNOWN, NETWORK_TYPE_UNKNOWN or 0) when the context is null or the service is
 * unavailable. listen and getPhoneCount also do nothing below API level 23. getNetworkOperator and
 * getSimCountryIso are package-private, and SamsungVrSdkUtil reads the SIM country through the
 * latter.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TelephonyUtil {
    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getSimOperator();
        }
        return "";
    }

    /**
     * Delegation of TelephonyManager.listen.
     * It just simply calls TelephonyManager.listen if the API level is 23(Android Marshmallow) or over.
     */
    public static void listen(Context context, PhoneStateListener listener, int events) {
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 the listener is never registered, and nothing is logged.
            return;
        }

        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null && listener != null) {
            telephonyManager.listen(listener, events);
        } else {
            // Logged when either the manager or the listener is null; the message does not say
            // which.
            Trace.e(Trace.Tag.COMMON, "it is null");
        }
    }

    public static int getCallState(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getCallState();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public static int getSimState(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getSimState();
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * Delegation of TelephonyManager.getPhoneCount.
     * It just simply call TelephonyManager.getPhoneCount if the API level is 23(Android Marshmallow) or over.
     */
    public static int getPhoneCount(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            // 0 is returned both below API 23 and when no manager exists, so callers cannot tell
            // these cases apart from each other.
            return 0;
        }

        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getPhoneCount();
        }
        return 0;
    }

    static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperator();
        }
        return "";
    }

    static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getSimCountryIso();
        }
        // SamsungVrSdkUtil turns this empty fallback into null before querying the region.
        return "";
    }

    public static int getNetworkType(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkType();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * A null context yields null, and every caller in this class checks the result before use.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context != null) {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } else {
            return null;
        }
    }
}
