/*
 * Reads and writes single string, boolean and int values in the default shared preferences,
 * looking the preferences up again on every call through prefs. Writes use apply, so the value is
 * in memory at once and reaches disk in the background. A null context gives no preferences, so
 * every put becomes a no-op and every get returns the default it was given.
 */
package com.samsung.android.gear360manager.app.cm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.android.gear360manager.util.Trace;

/**
 * Typed access to the app's default shared preferences (the file btm.Util and the mod's settings
 * also use). A null context writes nothing and reads the default.
 */
public class CMSharedPreferenceUtil {

    private CMSharedPreferenceUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            Trace.e(CMConstants.TAG_NAME, "CMSharedPreferenceUtil, context is null");
            return null;
        }
        // Prefers the application context and falls back to the given context only when
        // getApplicationContext returns null.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            // Because apply updates memory before it returns, a getString right after this put
            // already sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static void put(Context context, String key, int value) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * A key stored with another type makes the SharedPreferences getter throw ClassCastException,
     * and nothing here catches it.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static int getInteger(Context context, String key, int defValue) {
        SharedPreferences sp = prefs(context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }
}
