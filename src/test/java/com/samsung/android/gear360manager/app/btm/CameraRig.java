/*
 * Its constructor produces an app launched from the launcher with a camera that is already bonded
 * and remembered, and with BTService linked to a StandInCamera. The order matters. Preferences and
 * the bonded device are set before AppLaunchActivity runs. The service intent it starts is taken
 * before BTMSAService's binder is registered and BTService is built from that intent. Only then is
 * the connection started and awaited. The static idle and waitFor helpers, together with follow,
 * let tests drive screens opened from Home. close stops the camera once, even when called twice.
 */
package com.samsung.android.gear360manager.app.btm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gear360manager.app.btm.service.BTMSAService;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppLaunchActivity;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Starts the app from its launcher with a known camera (the stand-in) and links BTService to it over Bluetooth. */
public final class CameraRig implements AutoCloseable {
    /**
     * Used both for the bonded device and for the remembered address, so the launch path
     * reconnects this device.
     */
    static final String MAC = "00:11:22:33:44:55";
    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInCamera cam;
    private final File dir;

    public CameraRig() throws Exception {
        // A new directory for each rig, so cameras from different tests do not share files.
        dir = Files.createTempDirectory("cam").toFile();
        cam = StandInCamera.start(dir);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice dev = adapter.getRemoteDevice(MAC);
        shadowOf(dev).setName(cam.getBluetoothName());
        // Marked bonded up front, so no pairing step is needed before linking.
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(dev));
        // The name, address and accepted notice make the launcher treat the camera as known.
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", cam.getBluetoothName());
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", MAC);
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);
        // setup() runs the launcher, which records a startService call and a started activity;
        // both are consumed below.
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        Intent svc = shadowOf(app).getNextStartedService();
        BTMSAService sa = Robolectric.buildService(BTMSAService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTMSAService.class), sa.onBind(null));
        // BTService is created only after the binder registration above, so its binding to
        // BTMSAService can resolve.
        Robolectric.buildService(BTService.class, svc).create().startCommand(0, 1);
        shadowOf(app).getNextStartedActivity(); // Home (reconnects the last camera as below)
        // Starts the link to the bonded device directly.
        BTService.getInstance().BTMConnectionStart(dev);
        // The link counts as ready once the service reports it is connected and the camera has
        // received "bt:widget-info-req", which shows messages are flowing.
        waitFor(() -> BTService.IS_BT_SAP_CONNECTED && cam.getRequests().contains("bt:widget-info-req"));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (bounded). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idle plus 25 ms, about 10 s. Unlike BTInitialSearchTest's version,
        // this one asserts instead of returning the result.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity the last one started. */
    public <T extends Activity> T follow(Class<T> expected) {
        // Consumes the most recent started intent, checks its class, and builds the activity from
        // that same intent so its extras reach the screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("expected " + expected.getName() + " got " + next,
                next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Guards close(), which settingsScreenClosesWhenCameraDrops calls in the test body before
     * tearDown calls it again.
     */
    private boolean mClosed;

    @Override
    public void close() {
        if (!mClosed) {
            mClosed = true;
            // Stopping the camera drops the Bluetooth link, which open screens react to.
            cam.stop();
            dir.delete();
        }
    }
}
