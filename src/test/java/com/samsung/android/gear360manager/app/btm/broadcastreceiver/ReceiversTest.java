/*
 * Robolectric tests that deliver system, accessory and in-app broadcasts to the app's manifest
 * receivers and check what those receivers do: settings sent to the camera rig, preferences,
 * toasts, reply broadcasts and started activities. Each step sends a broadcast, then idles or
 * polls through CameraRig before it inspects the shadow application's records. lastBroadcast reads
 * every broadcast recorded so far, while nextStarted pops one started activity at a time. Between
 * phases the tests clear those records so that older entries cannot satisfy later assertions.
 */
package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.UnreachableHttps;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.CameraRig;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.util.RetailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The manifest receivers, reached by the broadcasts the system (or a retail setup) sends. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Every test reads this field; Robolectric sets up a fresh application for each test, so
     * grants and registered receivers do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void retailModeTurnsAutoPowerOffOffAndRelaunches() throws Exception {
        // try-with-resources closes the rig even when an assertion fails.
        try (CameraRig rig = new CameraRig()) {
            // The permission is granted before the broadcast is sent, and setPackage keeps the
            // broadcast to this app's own receivers.
            shadowOf(app).grantPermissions("com.samsung.android.gear360manager.permission.RETAIL_MODE");
            app.sendBroadcast(new Intent("com.samsung.android.gear360manager.action.RETAIL_MODE").setPackage(app.getPackageName()));
            // The camera changes asynchronously, so the test polls until it reports
            // AutoPowerOffValue as Off instead of idling once.
            CameraRig.waitFor(() -> "Off".equals(rig.cam.getSetting("AutoPowerOffValue")));
            assertTrue(RetailManager.getRetailMode());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SAPInstallerActivity.class.getName(), next.getComponent().getClassName());
            // The flag travels as the string "true", not as a boolean extra.
            assertEquals("true", next.getStringExtra("RETAIL_MODE"));
        }
    }

    @Test
    public void dexToastSdCardSmsAndMediaKeys() {
        // main collects the FROM_CM extra of each in-app broadcast; sd collects the action of each
        // SD-card broadcast so they can be counted.
        List<String> main = new ArrayList<>();
        List<String> sd = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                main.add(i.getStringExtra(CMUtil.EXTRA_KEY_FROM_CM));
            }
        }, new IntentFilter("com.samsung.android.gear360manager.intent.FROM_CM"), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                sd.add(i.getAction());
            }
        }, new IntentFilter("com.samsung.android.gear360manager.intent.sdcard_broadcast_intent"), Context.RECEIVER_EXPORTED);

        // Desktop mode must both toast the can't-open message, formatted with the app header
        // string, and tell the app through FROM_CM.
        app.sendBroadcast(new Intent("android.app.action.ENTER_KNOX_DESKTOP_MODE"));
        CameraRig.idle();
        assertEquals(app.getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP, app.getString(R.string.DREAM_GEAR_360_APP_HEADER)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(main.toString(), main.contains("ENTER_KNOX_DESKTOP_MODE"));

        // (Robolectric's manifest receivers match on actions only, so these carry no file: data)
        CMSharedPreferenceUtil.put(app, "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        CameraRig.idle();
        assertEquals("DEVICE_EXTERNAL_STORAGE", CMSharedPreferenceUtil.getString(app, "DEVICE_DEFAULT_STORAGE", ""));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT));
        CameraRig.idle();
        // By the time of the eject, the SD-card broadcast has gone out twice in all.
        assertEquals(2, sd.size());
        assertEquals("DEVICE_INTERNAL_STORAGE", CMSharedPreferenceUtil.getString(app, "DEVICE_DEFAULT_STORAGE", ""));

        // The flag is static, so it is reset first; otherwise a value left by an earlier test
        // could pass the assertion.
        BaseGalleryActivity.isSMSRecieved = false;
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        CameraRig.idle();
        assertTrue(BaseGalleryActivity.isSMSRecieved);

        // with no gallery open a headset key is dropped
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // Nothing is asserted here: the step only requires that delivering the key with no gallery
        // open completes without throwing.
        CameraRig.idle();
    }

    /**
     * Returns the latest recorded broadcast with this action, or null if there is none. The loop
     * keeps overwriting found, so the last match wins.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs pending work first so that activities started by a broadcast just sent are recorded,
     * then pops one. null means nothing has started since the last pop or clear.
     */
    private String nextStarted() {
        CameraRig.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * With the stand-in camera linked: its registration goes to the registration server and, on a phone
     * without survey mode, no survey log is broadcast; the accessory system's status and battery queries are
     * answered from the camera; quick connect and App Linker for the linked camera bring Home forward (an
     * unknown device is ignored); the notification reopens the app while Home is gone. The accessory system's
     * disconnect drops the link; quick connect then opens the installer, or, with the accessory service
     * installed, the search screen.
     */
    @Test
    public void accessorySystemQuickConnectAndNotification() throws Exception {
        // Installed before the rig, so the registration request made when the camera links is
        // recorded in UnreachableHttps.requests.
        UnreachableHttps.install();
        try (CameraRig rig = new CameraRig()) {
            String mac = "00:11:22:33:44:55";
            String quick = "com.samsung.android.action.BLUETOOTH_DEVICE";
            // Quick-connect payload: nine bytes with only the last one set. The all-zero array
            // used later is the payload that starts nothing.
            byte[] gear360 = new byte[9];
            gear360[8] = (byte) 0xFE;
            String endpoint = "POST https://localhost/v1/accessories {";
            // Registration is asynchronous, so the test waits for the POST and then checks that
            // its JSON body carries the camera's serial number, unique number and model name.
            CameraRig.waitFor(() -> UnreachableHttps.requests.stream().anyMatch(r -> r.startsWith(endpoint)));
            String reg = UnreachableHttps.requests.stream().filter(r -> r.startsWith(endpoint)).findFirst().get();
            assertTrue(reg, reg.contains("\"serialNumber\":\"R210SI000001\"")
                    && reg.contains("\"uniqueNumber\":\"0000360000000001\"") && reg.contains("\"modelName\":\"SM-R210\""));
            // Checked before the clear, so it covers every broadcast since the rig linked.
            assertNull(lastBroadcast("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY"));
            // Cleared so that lastBroadcast below sees only the replies to the two queries.
            shadowOf(app).clearBroadcastIntents();

            // Waits until a battery level has come from the camera, so the battery reply has a
            // level to report.
            CameraRig.waitFor(() -> ReceivedWidgetInfo.getInstance().getBatteryInfo() > 0);
            app.sendBroadcast(new Intent("com.samsung.android.appcessory.DEVICE_CONNECTION_STATUS_REQUEST"));
            app.sendBroadcast(new Intent("com.samsung.android.appcessory.DEVICE_BATTERY_LEVEL_REQUEST"));
            CameraRig.idle();
            Intent state = lastBroadcast("com.samsung.android.appcessory.DEVICE_CONNECTION_STATE_CHANGED");
            // state is 1 while linked; after the disconnect below, the same broadcast carries 0.
            // The battery is reported as level 4 of max_level 4.
            assertEquals(1, state.getIntExtra("state", -1));
            assertEquals(mac, state.getStringExtra("bt_addr"));
            Intent battery = lastBroadcast("com.samsung.android.appcessory.DEVICE_BATTERY_LEVEL_CHANGED");
            assertEquals(mac, battery.getStringExtra("bt_addr"));
            assertEquals(4, battery.getIntExtra("level", -1));
            assertEquals(4, battery.getIntExtra("max_level", -1));

            // Clears earlier starts so each nextStarted below pops only what its own broadcast
            // started.
            shadowOf(app).clearNextStartedActivities();
            app.sendBroadcast(new Intent(quick).putExtra("MAC", mac).putExtra("DATA", gear360));
            assertEquals(GlobeHomeActivity.class.getName(), nextStarted());
            app.sendBroadcast(new Intent("com.sec.android.app.applinker.APP_START").putExtra("mac_address", mac).putExtra("device_name", "Gear 360"));
            assertEquals(GlobeHomeActivity.class.getName(), nextStarted());
            // Same address with an all-zero payload: no activity starts.
            app.sendBroadcast(new Intent(quick).putExtra("MAC", mac).putExtra("DATA", new byte[9]));
            assertNull(nextStarted());
            app.sendBroadcast(new Intent("GEAR_ACTION_NOTIFICATION_CLICK"));
            assertEquals(SAPInstallerActivity.class.getName(), nextStarted());

            app.sendBroadcast(new Intent("com.samsung.android.appcessory.DEVICE_DISCONNECT").putExtra("bt_addr", mac));
            // Waits for both the static link flag to drop and a newer state broadcast with state
            // 0. Because lastBroadcast returns the latest match, the earlier state 1 reply cannot
            // satisfy this.
            CameraRig.waitFor(() -> !BTService.IS_BT_SAP_CONNECTED
                    && lastBroadcast("com.samsung.android.appcessory.DEVICE_CONNECTION_STATE_CHANGED").getIntExtra("state", -1) == 0);
            // The disconnect is recorded in the preferences as a pressed disconnect.
            assertTrue(CMSharedPreferenceUtil.getBool(app, "DISCONNECT_BUTTON_PRESS", false));
            // Now unlinked, with the accessory package absent, quick connect starts the installer
            // and passes on the original action and MAC extra.
            app.sendBroadcast(new Intent(quick).putExtra("MAC", mac).putExtra("DATA", gear360));
            CameraRig.idle();
            Intent installer = shadowOf(app).getNextStartedActivity();
            assertEquals(SAPInstallerActivity.class.getName(), installer.getComponent().getClassName());
            assertEquals(quick, installer.getAction());
            assertEquals(mac, installer.getStringExtra("MAC"));
            // Once this package is registered with the package manager shadow, the same broadcast
            // starts the search screen with startFromBluetooth set.
            PackageInfo sap = new PackageInfo();
            sap.packageName = "com.samsung.accessory";
            shadowOf(app.getPackageManager()).installPackage(sap);
            app.sendBroadcast(new Intent(quick).putExtra("MAC", mac).putExtra("DATA", gear360));
            CameraRig.idle();
            Intent search = shadowOf(app).getNextStartedActivity();
            assertEquals(BTInitialSearchActivity.class.getName(), search.getComponent().getClassName());
            assertTrue(search.getBooleanExtra("startFromBluetooth", false));
        }
    }
}
