/*
 * Runs the camera firmware update end to end under Robolectric. start prepares a firmware file, an
 * HTTPS server, proxy and trust-store properties, mounted storage, battery level and a linked
 * camera; update opens Settings and presses Update; downloadManagerFetches plays the download
 * manager's part. The tests then check the update notification, the copy to the camera and the
 * install request, a 404 before any download, and removal of the progress notification on failure.
 * FirmwareCopyFailedTest calls the same static helpers, in the order start, update,
 * downloadManagerFetches, with stop as teardown.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.Popup;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.cm.service.ShadowCameraWifi;
import com.samsung.android.gear360manager.standin.firmware.FirmwareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

/**
 * The camera's firmware update against the stand-in firmware server (reached through the JVM's https proxy
 * setting, trusted through javax.net.ssl.trustStore): the camera (R210_1.00) is older than the server's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pHome.class, ShadowCameraWifi.class, ShadowActivityDialogs.class})
public class FirmwareUpdateTest {
    /** One server for the JVM: the platform keeps the trust store it first read. */
    private static FirmwareServer server;
    // Written once by start; downloadManagerFetches compares every fetched file with it, and the
    // copy test compares the camera's received byte count with its length.
    private static File firmware;
    private HomeRig rig;

    @After
    public void tearDown() throws Exception {
        stop(rig);
    }

    // Stops the update screen's static server if one was started, closes the rig, and clears the
    // camera-host, SSDP and https proxy properties so the next start sets them afresh; the
    // trust-store properties stay set.
    static void stop(HomeRig rig) throws Exception {
        if (UpdateGearActivity.server != null) {
            UpdateGearActivity.server.stop();
        }
        rig.close();
        for (String p : new String[] {"gear360.camera.host", "org.cybergarage.ssdp.address", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(p);
        }
    }

    /** Home with the camera linked, the firmware server on this machine, a phone with room and battery. */
    static HomeRig start() throws Exception {
        // The file and server are made only on the first call in the JVM and reused after that.
        // The seeded Random gives the same 307,200 bytes (300 × 1024) on every run.
        if (server == null) {
            File folder = Files.createTempDirectory("fw").toFile();
            firmware = new File(folder, "SM-R210FW_1.10.bin");
            byte[] bytes = new byte[300 * 1024];
            new Random(18).nextBytes(bytes);
            Files.write(firmware.toPath(), bytes);
            server = FirmwareServer.start(folder, "firmware.example", "www.firmware-server.example");
        }
        // Routes the app's https requests to the server's port on this machine and makes its
        // certificate accepted through the trust store.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", FirmwareServer.STORE_PASSWORD);
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        HomeRig rig = new HomeRig(null);
        // A sticky broadcast at level 80 of scale 100, so receivers registered later still read an
        // 80 % charge.
        rig.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(rig.app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Puts the camera's network in range for the shadowed Wi-Fi before the Bluetooth link is
        // made.
        ShadowCameraWifi.inRange(rig.cam);
        return rig.connect();
    }

    /** Settings → software update → Update: the screen, once the check has found the update. */
    static UpdateGearActivity update(HomeRig rig) throws Exception {
        BTSettingsActivity hub = Robolectric.buildActivity(BTSettingsActivity.class).setup().get();
        hub.findViewById(R.id.rvf_setting_gear_update_layout).performClick();
        Intent next;
        // Skips everything started before the update screen; String.valueOf turns a missing
        // component into "null", which never matches the class name, so intents without a
        // component are passed over too.
        while ((next = shadowOf(rig.app).getNextStartedActivity()) != null
                && !UpdateGearActivity.class.getName().equals(String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()))) {
            // what Home started on its own
        }
        UpdateGearActivity screen = Robolectric.buildActivity(UpdateGearActivity.class, next).setup().get();
        // Pressing Update leads to a request to the download manager, which downloadManagerFetches
        // waits for next.
        screen.findViewById(R.id.btnUpdate).performClick();
        return screen;
    }

    /** Plays the download manager: fetches the request's URL to its destination and reports success. */
    static File downloadManagerFetches(HomeRig rig) throws Exception {
        DownloadManager dm = rig.app.getSystemService(DownloadManager.class);
        ShadowDownloadManager sdm = shadowOf(dm);
        // The request is enqueued on a later pass, hence the wait; the id the app stored under
        // DownloadID then picks it.
        HomeRig.waitFor(() -> sdm.getRequestCount() > 0);
        long id = PreferenceManager.getDefaultSharedPreferences(rig.app).getLong("DownloadID", -1);
        ShadowDownloadManager.ShadowRequest r = shadowOf(sdm.getRequest(id));
        File dest = new File(r.getDestination().getPath());
        dest.getParentFile().mkdirs();
        // Fetches the request's URL for real, going through the proxy set in start when it is
        // https; REPLACE_EXISTING lets a later test in the same JVM overwrite a copy left at the
        // same path.
        try (InputStream in = new URL(r.getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Sizes and the successful status are set before the completion broadcast, so the app sees
        // a finished download of the full length when it looks up that id.
        r.setTotalSize(dest.length());
        r.setBytesSoFar(dest.length());
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        rig.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertArrayEquals(Files.readAllBytes(firmware.toPath()), Files.readAllBytes(dest.toPath()));
        return dest;
    }

    @Test
    public void homesCheckNotifiesThenSettingsUpdateCopiesAndInstalls() throws Exception {
        rig = start();
        NotificationManager nm = rig.app.getSystemService(NotificationManager.class);
        // Notification id 2 carries the update-available text once Home's version check has run
        // after connecting.
        HomeRig.waitFor(() -> shadowOf(nm).getNotification(2) != null);
        Notification n = shadowOf(nm).getNotification(2);
        assertEquals(rig.app.getString(R.string.SS_SOFTWARE_UPDATES_ARE_AVAILABLE_SBODY), shadowOf(n).getContentText().toString());

        update(rig);
        downloadManagerFetches(rig);
        // getFirmwareBytes stays negative until the camera has received firmware; the count must
        // then equal the file's 307,200 bytes.
        HomeRig.waitFor(() -> rig.cam.getFirmwareBytes() >= 0);
        assertEquals(firmware.length(), rig.cam.getFirmwareBytes());
        HomeRig.waitFor(() -> Popup.detailsDialog != null && Popup.detailsDialog.isShowing()
                && Popup.detailsDialog.findViewById(R.id.btnInstall) != null);
        // Install on the details popup must reach the camera as an install request over Bluetooth.
        Popup.detailsDialog.findViewById(R.id.btnInstall).performClick();
        HomeRig.waitFor(() -> rig.cam.getRequests().contains("bt:install-req"));
    }

    @Test
    public void serverAnswersNotFoundWhileTheFileIsNotDownloaded() throws Exception {
        rig = start();
        update(rig);
        // Port 0 lets the system choose a free port, read back with getListeningPort; before any
        // download the update file's name must give 404.
        WebServer web = new WebServer("127.0.0.1", 0);
        web.start();
        try {
            URL url = new URL("http://127.0.0.1:" + web.getListeningPort() + "/" + Util.getFileName());
            assertEquals(404, ((HttpURLConnection) url.openConnection()).getResponseCode());
        } finally {
            web.stop();
        }
    }

    @Test
    public void failedDownloadTakesDownItsProgressNotification() throws Exception {
        rig = start();
        NotificationManager nm = rig.app.getSystemService(NotificationManager.class);
        update(rig);
        ShadowDownloadManager sdm = shadowOf(rig.app.getSystemService(DownloadManager.class));
        // Notification id 0 is the download's progress; marking the request failed before the
        // completion broadcast is what the app finds for that id, after which the notification
        // must be gone.
        HomeRig.waitFor(() -> shadowOf(nm).getNotification(0) != null);
        long id = PreferenceManager.getDefaultSharedPreferences(rig.app).getLong("DownloadID", -1);
        shadowOf(sdm.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        rig.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        HomeRig.waitFor(() -> shadowOf(nm).getNotification(0) == null);
    }
}
