package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Home (GlobeHomeActivity) as the launcher opens it for a known camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWifiP2pHome.class)
public class HomeTest {

    private static void modSetting(Context c, String key, Object value) {
        android.content.SharedPreferences.Editor e = c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        e.commit();
    }

    private static int liveBroadcast(Activity home) {
        return home.findViewById(R.id.home_live_broadcast_feature).getVisibility();
    }

    @Test
    public void connectsTheLastCameraAndShowsItsBattery() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            rig.cam.setBattery(57);
            GlobeHomeActivity home = rig.connect().get();
            assertEquals("57%", ((TextView) home.findViewById(R.id.battery_percentage_text)).getText().toString());
            assertEquals(home.getString(R.string.SS_DISCONNECT_OPT_ABB), ((TextView) rig.menuView(R.id.menu_connect)).getText().toString());
            assertEquals(View.GONE, home.findViewById(R.id.connect).getVisibility());
            assertEquals(View.VISIBLE, liveBroadcast(home));
            boolean connectedBroadcast = false;
            for (Intent i : shadowOf(rig.app).getBroadcastIntents()) {
                connectedBroadcast |= "com.samsung.android.gear360manager.intent.FROM_CM".equals(i.getAction())
                        && "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED".equals(i.getStringExtra("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM"));
            }
            assertTrue(connectedBroadcast);
        }
    }

    @Test
    public void liveBroadcastHiddenInItsCountryUnlessTheModForcesIt() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setSimOperator("43211");
            assertEquals(View.GONE, liveBroadcast(rig.connect().get()));
            modSetting(rig.app, "live_broadcast", true);
            ActivityController<GlobeHomeActivity> again = Robolectric.buildActivity(GlobeHomeActivity.class).setup();
            assertEquals(View.VISIBLE, liveBroadcast(again.get()));
            again.pause().stop().destroy();
        }
    }

    @Test
    public void samsungVrLiveOfferedWithAUnitedKingdomSim() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setSimOperator("23415");
            assertEquals(View.VISIBLE, rig.connect().get().findViewById(R.id.vr_broadcast).getVisibility());
        }
    }

    @Test
    public void modOverrideMakesASecondGenerationNameReadAsTheFirst() throws Exception {
        try (HomeRig rig = new HomeRig("Gear 360 (0001) ")) {
            modSetting(rig.app, "override_camera", "1");
            GlobeHomeActivity home = rig.connect().get();
            assertEquals("SM-C200", CMSharedPreferenceUtil.getString(rig.app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_MODEL_NAME", ""));
            assertEquals(View.GONE, liveBroadcast(home));
        }
    }

    @Test
    public void userManualOpensTheConnectedCamerasHelpPage() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            GlobeHomeActivity home = rig.connect().get();
            rig.menu(R.id.menu_user_manual);
            assertEquals(View.GONE, rig.menuView(R.id.menu_contact_us).getVisibility()); // no Samsung Members
            Intent view = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(home.getString(R.string.online_help_url_globe), view.getDataString());
        }
    }

    @Test
    public void contactUsOpensSamsungMembers() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            PackageInfo members = new PackageInfo();
            members.packageName = "com.samsung.android.voc";
            members.versionCode = 170001000;
            shadowOf(rig.app.getPackageManager()).installPackage(members);
            IntentFilter voc = new IntentFilter(Intent.ACTION_VIEW);
            voc.addDataScheme("voc");
            voc.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName handler = new ComponentName("com.samsung.android.voc", "com.samsung.android.voc.Main");
            shadowOf(rig.app.getPackageManager()).addActivityIfNotPresent(handler);
            shadowOf(rig.app.getPackageManager()).addIntentFilterForActivity(handler, voc);
            rig.launch().menu(R.id.menu_contact_us);
            Intent contactUs = shadowOf(rig.app).getNextStartedActivity();
            assertEquals("voc://view/contactUs", contactUs.getDataString());
            assertEquals(rig.app.getPackageName(), contactUs.getStringExtra("packageName"));
        }
    }

    @Test
    public void notificationShutterTakesAPhotoOnTheCamera() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            rig.connect();
            HomeRig.waitFor(() -> shadowOf(rig.app.getSystemService(NotificationManager.class)).getAllNotifications().size() >= 2);
            rig.app.sendBroadcast(new Intent(GearActionNotificationManager.GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK));
            HomeRig.waitFor(() -> rig.cam.getShotsTaken() == 1);
            assertTrue(rig.cam.getRequests().contains("bt:shot-req:capture"));
            // the camera's "capture end" turns the shutter back on: a second press takes a second shot
            HomeRig.waitFor(() -> GearActionNotificationManager.getInstance().isEnableFunction);
            rig.app.sendBroadcast(new Intent(GearActionNotificationManager.GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK));
            HomeRig.waitFor(() -> rig.cam.getShotsTaken() == 2);
        }
    }

    @Test
    public void connectionNotificationTapBringsHomeBack() throws Exception {
        Thread.sleep(5500); // connection notices of earlier tests cancel id 101 on a 5 s timer: let those pass
        try (HomeRig rig = new HomeRig(null)) {
            rig.connect();
            Notification connected = shadowOf(rig.app.getSystemService(NotificationManager.class)).getNotification(101);
            assertEquals(rig.app.getString(R.string.SS_CONNECTED_TO_PS_SBODY, rig.cam.getBluetoothName()),
                    connected.extras.getString(Notification.EXTRA_TITLE));
            connected.contentIntent.send();
            HomeRig.idle();
            Intent front = shadowOf(rig.app).getNextStartedActivity();
            assertEquals(GlobeHomeActivity.class.getName(), front.getComponent().getClassName());
        }
    }

    @Test
    public void wifiDirectTurnedOffRunsHomesWifiDisconnectHandling() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            rig.connect();
            CMService.mOnlyWifiConnectionSupported = true;
            rig.app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
            rig.app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED));
            HomeRig.idle();
            rig.startServices();
            HomeRig.waitFor(() -> !CMService.mOnlyWifiConnectionSupported);
        }
    }

    /** Home brought back with a new intent (paused, new intent, resumed), then whether it asked for a rating. */
    private static boolean ratingPromptStarted(HomeRig rig) {
        rig.home.pause().newIntent(new Intent(rig.app, GlobeHomeActivity.class)).resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (Intent i; (i = shadowOf(rig.app).getNextStartedActivity()) != null; ) {
            if ("com.samsung.android.gear360manager.APP_RATING_POP_UP".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ratingPromptAfterTwentyUsesButNotOnChinaNetworks() throws Exception {
        try (HomeRig rig = new HomeRig(null)) {
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(rig.app.getPackageManager()).installPackage(store);
            AppRatingSettings.addCount(rig.app, 19);
            rig.launch();
            assertFalse(ratingPromptStarted(rig)); // 19 uses
            AppRatingSettings.addCount(rig.app, 1);
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setNetworkOperator("46000");
            assertFalse(ratingPromptStarted(rig)); // China network
            shadowOf(rig.app.getSystemService(TelephonyManager.class)).setNetworkOperator("45005");
            assertTrue(ratingPromptStarted(rig));
        }
    }
}
