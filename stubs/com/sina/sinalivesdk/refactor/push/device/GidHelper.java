// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.push.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A per-install device id, made once and kept in preferences. */
public final class GidHelper {
    private static final String PREFS = "wbimlive_device";
    private static final String KEY_GID = "gid";

    private GidHelper() {
    }

    public static synchronized String getGid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String gid = prefs.getString(KEY_GID, null);
        if (gid == null) {
            gid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GID, gid).apply();
        }
        return gid;
    }
}
