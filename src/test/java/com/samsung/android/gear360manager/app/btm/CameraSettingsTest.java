/*
 * Each test gets a new CameraRig and an open BTSettingsActivity hub. open clicks a hub row and
 * follows the screen that row started. pick taps a list position, and each change is then awaited
 * on the camera through CameraRig.waitFor, reading the camera's stored setting or its recorded
 * arguments. rowsNamed lays out a window as a 720x1280 phone and walks its views. For every shown
 * view that has a click listener, it checks the view lies inside the window and carries some text.
 */
package com.samsung.android.gear360manager.app.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Settings reached from Home's settings button change the camera's state over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private CameraRig rig;
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        rig = new CameraRig();
        // Built directly for most tests; the first test rebuilds it from Home instead.
        hub = Robolectric.buildActivity(BTSettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * The idle lets the click's startActivity be recorded before follow reads it and checks its
     * class.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        hub.findViewById(row).performClick();
        CameraRig.idle();
        return rig.follow(screen);
    }

    private static void pick(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        // Clicks by position with no item view and id 0.
        l.performItemClick(null, position, 0);
        CameraRig.idle();
    }

    /** Laid out as a 720x1280 phone: each shown view the code made clickable lies inside the window and carries a word. */
    private static void rowsNamed(View v) {
        // Only the root is measured and laid out, which places every child; the recursion below
        // then reaches the children.
        if (v == v.getRootView()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 720, 1280);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view passes if it has no click listener or is hidden; otherwise it must have a
        // positive size, fit inside 720x1280 and have non-empty words. For example, a row 720 wide
        // placed at x=10 fails, since 10+720 > 720.
        assertTrue(String.valueOf(v), !v.hasOnClickListeners() || !v.isShown() || v.getWidth() > 0 && v.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= 720 && at[1] + v.getHeight() <= 1280 && !words(v).isEmpty());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            rowsNamed(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String words(View v) {
        // Joins the text of every shown TextView in the subtree; hidden ones add "".
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += words(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    @Test
    public void settingsRowsFromHomeAreNamedAndOpenTheirScreens() {
        Robolectric.buildActivity(GlobeHomeActivity.class).setup().get().findViewById(R.id.settings_btn).performClick();
        // Home starts other activities on its own, and peeking without consuming lets these be
        // skipped until the settings screen comes up.
        while (!BTSettingsActivity.class.getName().equals(shadowOf(rig.app).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(rig.app).getNextStartedActivity(); // what Home started on its own
        }
        hub = rig.follow(BTSettingsActivity.class);
        // Checks the hub first and then the camera settings screen opened from it.
        rowsNamed(hub.getWindow().getDecorView());
        rowsNamed(open(R.id.rvf_setting_360_camera_settings_layout, BTSettings360CameraSettingsActivity.class).getWindow().getDecorView());
        open(R.id.rvf_setting_sound_led_lay, BTSettingsSoundLedActivity.class);
        open(R.id.rvf_setting_360_gallery_settings_layout, BTSettings360GallerySettingsActivity.class);
    }

    @Test
    public void cameraSettingsTimerReachesCamera() throws Exception {
        BTSettings360CameraSettingsActivity s = open(R.id.rvf_setting_360_camera_settings_layout, BTSettings360CameraSettingsActivity.class);
        s.findViewById(R.id.rvf_setting_timer_layout).performClick();
        // Runs main-looper work due within 200 ms, so the timer list is ready before it is picked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Position 1 in this list is expected to set the camera's timer to "2sec".
        pick(s, R.id.rvf_setting_list, 1);
        CameraRig.waitFor(() -> "2sec".equals(rig.cam.getSetting("TimerValue")));
    }

    @Test
    public void autoPowerOffReachesCamera() throws Exception {
        BTAutoTimer t = open(R.id.rvf_setting_auto_power_off_layout, BTAutoTimer.class);
        int sent = rig.cam.getRequests().size();
        pick(t, R.id.setting_list, 3); // the camera's current 5min: nothing is sent
        // Gives a background send time to arrive before the request count is compared.
        Thread.sleep(100);
        assertEquals(sent, rig.cam.getRequests().size());
        // Position 1 here sets auto power off to "1min".
        pick(t, R.id.setting_list, 1);
        CameraRig.waitFor(() -> "1min".equals(rig.cam.getSetting("AutoPowerOffValue")));
    }

    @Test
    public void beepAndLedReachCamera() throws Exception {
        BTSettingsSoundLedActivity s = open(R.id.rvf_setting_sound_led_lay, BTSettingsSoundLedActivity.class);
        s.findViewById(R.id.rvf_setting_led_indicator_layout).performClick();
        // A single click on the LED row is expected to turn it "Off" on the camera.
        CameraRig.waitFor(() -> "Off".equals(rig.cam.getSetting("LEDValue")));
        s.findViewById(R.id.rvf_setting_sound_beep_layout).performClick();
        // Position 3 of the volume list sets the beep to "High".
        pick(rig.follow(BTVolume.class), R.id.setting_list, 3);
        CameraRig.waitFor(() -> "High".equals(rig.cam.getSetting("BeepValue")));
        // usage logs go to the context provider only on phones with its survey mode (not this one)
        for (Intent sent : new ArrayList<>(shadowOf(rig.app).getBroadcastIntents())) {
            // Iterates over a copy of the recorded broadcasts.
            assertFalse(String.valueOf(sent.getAction()).startsWith("com.samsung.android.providers.context.log.action."));
        }
    }

    @Test
    public void formatThenResetCameraSettings() throws Exception {
        BTSettingsFormatResetActivity f = open(R.id.rvf_setting_format_reset_lay, BTSettingsFormatResetActivity.class);
        f.findViewById(R.id.rvf_setting_format_reset_camera_sd_format_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The format command reaches the camera as a JSON bt.config argument.
        CameraRig.waitFor(() -> "{\"name\":\"Format\",\"value\":\"Yes\"}".equals(rig.cam.getLastArguments().get("bt.config")));
        String done = f.getString(R.string.SS_FORMAT_COMPLETED);
        // String.valueOf turns a missing toast into "null", so the check keeps waiting instead of
        // failing.
        CameraRig.waitFor(() -> done.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        f.findViewById(R.id.rvf_setting_format_reset_reset_camera_setting_layout).performClick();
        CameraRig.idle();
        Activity r = rig.follow(BTSettingsFormatResetResetGearActivity.class);
        r.findViewById(R.id.rvf_setting_reset_device_setting_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset is confirmed and reaches the camera as its own bt.config argument.
        CameraRig.waitFor(() -> "{\"name\":\"Reset\",\"value\":\"Camera\"}".equals(rig.cam.getLastArguments().get("bt.config")));
    }

    @Test
    public void storageAndGallerySettings() {
        Activity st = open(R.id.rvf_setting_storage_text_lay, BTSettingsStorageActivity.class);
        // The storage screen shows the total reported for the rig's camera as "32.0".
        assertEquals("32.0", ((TextView) st.findViewById(R.id.setting_storage_list_total_value)).getText().toString());
        Activity g = open(R.id.rvf_setting_360_gallery_settings_layout, BTSettings360GallerySettingsActivity.class);
        g.findViewById(R.id.rvf_360_gallery_setting_auto_orientation_correction_layout).performClick();
        // One click turns the stored preference from its default false to true.
        assertTrue(CMSharedPreferenceUtil.getBool(rig.app, "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false));
    }

    @Test
    public void firmwareUpdateEndsAtServerFailure() throws Exception {
        // Mounted storage, an 80/100 battery and StatFs figures of 1<<20 total and 1<<19 free and
        // available blocks give the update screen values to read before it tries the server.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rig.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        UpdateGearActivity u = open(R.id.rvf_setting_gear_update_layout, UpdateGearActivity.class);
        u.findViewById(R.id.btnUpdate).performClick();
        String failed = u.getString(R.string.SS_UNABLE_TO_UPDATE_THE_SOFTWARE_A_NETWORK_OR_SERVER_ERROR_OCCURRED_TRY_AGAIN_LATER);
        CameraRig.waitFor(() -> {
            // Each round runs main-looper work due within 500 ms, then looks for the latest
            // dialog's message view.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(R.id.dialog_latest_message);
            return m != null && failed.contentEquals(m.getText());
        });
    }

    @Test
    public void aboutShowsLicencesAndTerms() throws Exception {
        Activity about = open(R.id.rvf_setting_app_version_layout, BTSettingsAppVersionActivity.class);
        about.findViewById(R.id.about_open_source_license_link).performClick();
        Activity oss = rig.follow(BTSettingOpenSourceLicense.class);
        // The loaded HTML is percent-decoded before it is compared with the first line of the
        // licence asset.
        String html = URLDecoder.decode(shadowOf((WebView) oss.findViewById(R.id.open_source_license)).getLastLoadData().data, "UTF-8");
        try (Scanner in = new Scanner(rig.app.getAssets().open("opensourcelicenses/open_source_license.txt"), "UTF-8")) {
            assertTrue(html.contains(in.nextLine()));
        }
        about.findViewById(R.id.about_terms_of_service_link).performClick();
        Activity terms = rig.follow(BTSettingTermsService.class);
        // The terms screen's content view holds a WebView as its first child. Its asset URL is
        // turned into an asset path, and open() throws if no such asset exists.
        String url = shadowOf((WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        rig.app.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void settingsScreenClosesWhenCameraDrops() throws Exception {
        BTSettingsFormatResetActivity f = open(R.id.rvf_setting_format_reset_lay, BTSettingsFormatResetActivity.class);
        // Stops the camera in the middle of the test; tearDown's second close does nothing.
        rig.close();
        CameraRig.waitFor(f::isFinishing);
    }
}
