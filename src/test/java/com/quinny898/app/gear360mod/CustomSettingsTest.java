/*
 * Checks that the settings screen and CustomSettings' static helpers agree: values set on the
 * screen's preference fragment are read back through the helpers, and the camera-name override is
 * also checked by writing the preference file directly.
 */
package com.quinny898.app.gear360mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSettingsTest {

    /**
     * Looks up a preference by key in the fragment the activity placed at android.R.id.content, so
     * the test changes values the way the screen would.
     */
    private static Preference pref(Activity a, String key) {
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
        return f.findPreference(key);
    }

    @Test
    public void settingsScreenWritesWhatTheHelpersRead() {
        CustomSettings a = Robolectric.buildActivity(CustomSettings.class).setup().get();
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(CustomSettings.isForceWifiDirect(c));
        // With the switch off, the helper returns the visibility View.GONE rather than a boolean.
        assertEquals(View.GONE, CustomSettings.isForceLiveBroadcast(c));

        ((android.preference.SwitchPreference) pref(a, "wifi_direct")).setChecked(true);
        ((android.preference.SwitchPreference) pref(a, "live_broadcast")).setChecked(true);
        ((android.preference.ListPreference) pref(a, "override_camera")).setValue("2");

        assertTrue(CustomSettings.isForceWifiDirect(c));
        assertEquals(View.VISIBLE, CustomSettings.isForceLiveBroadcast(c));
        // With override value "2" the helper appends one trailing space, so "Gear 360 (GEAR360)"
        // becomes "Gear 360 (GEAR360) ".
        assertEquals("Gear 360 (GEAR360) ", CustomSettings.overrideCamera(c, "Gear 360 (GEAR360)"));
    }

    @Test
    public void overrideCameraRewritesOnlyTheChosenGeneration() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Gear 360 (SM-C200) ", CustomSettings.overrideCamera(c, "Gear 360 (SM-C200) "));
        // Writes the file the settings screen uses, the package name plus "_preferences"; commit()
        // finishes the write before the helper reads it.
        c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("override_camera", "1").commit();
        // Value "1" strips the trailing space from the SM-C200 name and leaves the GEAR360 name as
        // it is.
        assertEquals("Gear 360 (SM-C200)", CustomSettings.overrideCamera(c, "Gear 360 (SM-C200) "));
        assertEquals("Gear 360 (GEAR360)", CustomSettings.overrideCamera(c, "Gear 360 (GEAR360)"));
    }
}
