/*
 * Checks that two boolean preferences change CMService. wifi_direct forces Wi-Fi Direct on even
 * when the caller passes false, and automatic_settings makes a Wi-Fi scan open the system Wi-Fi
 * settings screen, where otherwise no activity starts. pref writes each value before the call that
 * reads it, so every assertion follows one preference change.
 */
package com.samsung.android.gear360manager.app.cm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mod's Wi-Fi settings change how CMService joins the camera. */
@RunWith(RobolectricTestRunner.class)
public class CMServiceModTest {

    /**
     * Writes to the file that default shared preferences use (package name plus _preferences).
     * commit stores the value synchronously, before the next call reads it.
     */
    private static void pref(Application app, String key, boolean value) {
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).commit();
    }

    @Test
    public void forcedWifiDirectAndAutomaticSettingsDecideTheJoin() {
        Application app = RuntimeEnvironment.getApplication();
        CMService cm = Robolectric.buildService(CMService.class).create().get();

        cm.setUseSamsungWifidirect(false);
        assertFalse(CMService.mUseSamsungWifidirect);
        pref(app, "wifi_direct", true);
        cm.setUseSamsungWifidirect(false);
        assertTrue(CMService.mUseSamsungWifidirect);

        pref(app, "automatic_settings", false);
        cm.wifiScanStart();
        assertNull(shadowOf(app).getNextStartedActivity());
        pref(app, "automatic_settings", true);
        cm.wifiScanStart();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }
}
