/*
 * Drives a full first run, screen by screen, against a running StandInCamera. open builds an
 * activity, runs the main looper, starts services through HomeRig and records the screen's name in
 * seen. next takes the intent the previous screen started and fails if there is none. waitFor
 * alternates steps of the looper's clock with short real sleeps, so work on other threads can
 * advance. phone must run before the first screen. The finally block destroys every
 * ServiceController gathered in services, newest first, after the camera stops, even when an
 * assertion fails.
 */
package com.samsung.android.gear360manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.HomeRig;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.btm.ShadowWifiP2pDeviceInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.cm.service.ShadowCameraWifi;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.ShadowWifiP2pHome;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;

import org.cybergarage.util.CustomUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's start command: the app's first run against the stand-in camera (started on loopback with a
 * media folder under target/start-tour-media). From the launcher (the accessory-service installer, which hands
 * over to the launch screen) it clicks through the setup screens as a user would (setup, permissions granted,
 * the search finds and pairs the camera, legal notice accepted) to Home, which links the camera over
 * Bluetooth; Home's camera button then has the phone join the camera's Wi-Fi and connect UPnP to it. Prints
 * each screen's class and visible texts, saves a PNG of Home as target/start-screen.png and stops the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartTour.ShadowTourP2p.class, ShadowCameraWifi.class, ShadowActivityDialogs.class})
public class StartTour {
    /** Home's Wi-Fi P2P shadow plus the phone's own P2P device, which the search screen asks for. */
    @Implements(WifiP2pManager.class)
    public static class ShadowTourP2p extends ShadowWifiP2pHome {
        /**
         * Shadowed only from API 29, where requestDeviceInfo exists; the result is posted to the
         * main looper, so the listener runs at the next idle rather than inside the call.
         */
        @Implementation(minSdk = 29)
        protected void requestDeviceInfo(WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener listener) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceAddress = ShadowWifiP2pDeviceInfo.PHONE_P2P_ADDRESS;
            new Handler(Looper.getMainLooper()).post(() -> listener.onDeviceInfoAvailable(device));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Controllers of the services started during the tour, filled through HomeRig and destroyed in
    // reverse order in the finally block.
    private final List<ServiceController<?>> services = new ArrayList<>();
    // Simple class names of the opened screens in opening order, printed at the end.
    private final List<String> seen = new ArrayList<>();

    @Test
    public void tour() throws Exception {
        // Creates the camera's media folder and writes one 64×32 single-colour JPEG into it before
        // the camera starts, so the folder holds one photo.
        File media = new File("target/start-tour-media");
        media.mkdirs();
        Bitmap photo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(new File(media, "SAM_0001.JPG"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both properties point at loopback and are set before the camera starts.
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        StandInCamera cam = StandInCamera.start(media);
        try {
            // Fails early when the camera could not take UDP port 1900, the port the message ties
            // to the app's SSDP search.
            assertEquals("UDP port 1900 (the app's SSDP search) is taken by another process", 1900, cam.getSsdpPort());
            phone(cam);
            // The launcher intent opens the accessory-service installer, which hands over straight
            // away because phone installed the service; the screen it starts is the launch screen.
            Activity launch = open(next(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
            Activity setup = open(next(launch));
            setup.findViewById(R.id.layout_actionCam_connect).performClick();
            idle();
            // Setup starts the permissions screen for a result; Robolectric only records that, so
            // the screen is opened here by hand and its result is delivered afterwards.
            ShadowActivity.IntentForResult forPermissions = shadowOf(setup).getNextStartedActivityForResult();
            Activity permissions = open(forPermissions.intent);
            permissions.findViewById(R.id.ll_next).performClick();
            ShadowActivity.PermissionsRequest answered = null;
            // Polls for at most 50 × 100 ms = 5 s of looper clock, stopping once the permissions
            // screen is finishing.
            for (int i = 0; i < 50 && !permissions.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ShadowActivity.PermissionsRequest req = shadowOf(permissions).getLastRequestedPermission();
                // getLastRequestedPermission keeps returning the latest request, so comparing it
                // with answered means each request is answered only once.
                if (req != null && req != answered) {
                    // the user allows what each request asks; the system grants storage and location as groups
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                    // every permission asked for is reported as granted.
                    permissions.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
                    answered = req;
                }
            }
            // Drops whatever the permissions phase started, so next(setup) below sees only what
            // setup starts after it receives the result.
            shadowOf(app).clearNextStartedActivities();
            shadowOf(setup).receiveResult(forPermissions.intent, shadowOf(permissions).getResultCode(), null);

            Activity search = open(next(setup));
            // Waits for the app's own discovery to start before announcing it and the found
            // device.
            waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            // The device gets the camera's Bluetooth name and a classic type before ACTION_FOUND
            // carries it to the search screen.
            shadowOf(dev).setName(cam.getBluetoothName()); // the camera answers the discovery
            shadowOf(dev).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
            idle();
            print(search);
            // Clicks row 0, the only device found.
            shadowOf((ListView) search.findViewById(R.id.bt_search_list)).performItemClick(0);
            idle();
            // Both the device's bond state and the adapter's bonded set are updated before the
            // broadcast, so code that reads either one sees the pairing.
            shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED); // the pairing the user confirms
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dev));
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
            waitFor(search::isFinishing);

            Activity notice = open(next(search));
            notice.findViewById(R.id.checkbox_eula).performClick();
            notice.findViewById(R.id.checkbox_wifi).performClick();
            notice.findViewById(R.id.tv_next).performClick();
            Activity home = open(next(notice));
            // Home counts as ready once the Bluetooth accessory link is up and the camera has
            // logged a widget-info request.
            waitFor(() -> BTService.IS_BT_SAP_CONNECTED && cam.getRequests().contains("bt:widget-info-req"));

            // Cleared so that the drain loop below lists only what Home starts from the camera
            // button onward.
            shadowOf(app).clearNextStartedActivities();
            home.findViewById(R.id.rvf_switch_btn).performClick();
            // Waits for both the camera-mode connection and UPnP; each waiting step also starts
            // any newly requested services.
            waitFor(() -> CMService.IS_MODE_CONNECTED && UPNPController.getInstance().isConnected());
            System.out.println("Wi-Fi: joined " + CMInfo.getInstance().getConnectedSSID() + ", camera at "
                    + CustomUtil.getConnectedCameraIp() + ", UPnP connected to "
                    + UPNPController.getInstance().getConnectedDevice().getFriendlyName());
            print(home);
            save(home.getWindow().getDecorView(), new File("target/start-screen.png"));
            // Drains every intent Home started, printing the component's class or, for an implicit
            // intent, its action.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("Home then starts " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
            }
            System.out.println("screens: " + seen);
            // The tour's checks are made along the way by next and waitFor; this last one confirms
            // the final screen is GlobeHomeActivity.
            assertTrue(home instanceof GlobeHomeActivity);
        } finally {
            // Runs even after a failed assertion: UPnP disconnects first, then the camera stops,
            // then the services are destroyed in reverse start order.
            UPNPController.getInstance().disconnect();
            cam.stop();
            for (int i = services.size() - 1; i >= 0; i--) {
                services.get(i).destroy();
            }
        }
    }

    /** The phone: Bluetooth and location on, storage mounted with room, the accessory service installed. */
    private void phone(StandInCamera cam) {
        // Grants these permissions before any screen is shown; storage and location are granted
        // later, in the permissions step.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1,048,576 blocks as total, free and available, so the storage looks
        // empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        PackageInfo sap = new PackageInfo();
        sap.packageName = "com.samsung.accessory";
        sap.setLongVersionCode(100); // as new as the bundled one: the launcher's installer hands straight over
        shadowOf(app.getPackageManager()).installPackage(sap);
        // Makes the camera's Wi-Fi visible to the shadowed Wi-Fi layer, which Home's camera button
        // later joins.
        ShadowCameraWifi.inRange(cam);
    }

    // Runs setup (create, start, resume) and idles so posted work runs. It then starts any
    // services that work asked for and idles again, so they can answer before the screen is
    // printed.
    private Activity open(Class<? extends Activity> cls, Intent intent) {
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        startServices();
        idle();
        print(a);
        seen.add(a.getClass().getSimpleName());
        return a;
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    // Takes the next started intent; the failure message names the screen that started nothing.
    private Intent next(Activity from) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        return next;
    }

    // Passes the shared list to HomeRig, so the controllers it starts are kept for teardown.
    private void startServices() {
        HomeRig.startServices(app, services);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 40 s of its clock. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 100 ms, starts newly requested services and sleeps
        // 10 ms of real time; after 400 passes the final check fails with "timed out".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    // Prints the screen's class, marked when it is finishing, and then each visible text on its
    // own indented line.
    static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
        for (String t : texts) {
            System.out.println("   " + t);
        }
    }

    static void collect(View v, List<String> out) {
        // An invisible or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, counts; empty texts are skipped, and newlines
        // become spaces so each text stays on one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static void save(View root, File file) throws Exception {
        int w = 720, h = 1280;
        // Measures and lays the tree out at exactly 720 × 1280, so it is drawn at that size
        // whatever size the test window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent folder if it is missing; PNG is lossless, so the quality value 100
        // has no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
