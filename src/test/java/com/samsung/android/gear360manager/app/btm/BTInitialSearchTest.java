/*
 * Drives BTInitialSearchActivity under Robolectric through Bluetooth discovery, pairing and
 * linking with a StandInCamera, then checks which screen it opens. setUp resets the static state
 * BTService keeps, starts the camera in a temporary folder, grants permissions, turns on location
 * and the adapter, and registers BTMSAService's binder so binding to it succeeds. openSearch opens
 * the screen and then builds BTService by hand from the intent the screen started. found and
 * pickAndPair send the broadcasts the system would send. waitFor keeps pumping the main looper
 * while the link completes.
 */
package com.samsung.android.gear360manager.app.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.service.BTMSAService;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.LegalNoticeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The guided search screen finds the camera, pairs with it, links over Bluetooth and opens the legal notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pDeviceInfo.class, ShadowActivityDialogs.class})
public class BTInitialSearchTest {
    // Gives each test its own camera folder, which is removed after the test.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    // The Robolectric-shadowed adapter; setUp enables it, and its discovery and bonded-device
    // state are driven through shadowOf.
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private StandInCamera cam;
    // Set only by openSearch, so it stays null in withoutAccessoryServiceGoesToInstaller; tearDown
    // checks for that.
    private ServiceController<BTService> bt;

    @Before
    public void setUp() throws Exception {
        // A fresh process: the service's statics outlive a test under Robolectric.
        BTService.IS_BT_SAP_CONNECTED = false;
        BTService.mContext = null;
        BTService.mBluetoothAdapter = null;
        // Clears any remembered linked device so a test does not start out already linked.
        BTSAPConnectedDeviceInfo.setBTSAPConnectedDeviceInfo(null);
        cam = StandInCamera.start(tmp.newFolder("camera"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        adapter.enable();
        // Robolectric does not resolve bindService on its own, so the service is created here and
        // its binder is registered for that component.
        BTMSAService sa = Robolectric.buildService(BTMSAService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTMSAService.class), sa.onBind(null));
    }

    @After
    public void tearDown() {
        if (bt != null) {
            bt.destroy();
        }
        cam.stop();
    }

    // A package with this name makes the screen see the accessory service as installed; the
    // installer test leaves it out on purpose.
    private static void installAccessoryService(Application app) {
        PackageInfo sap = new PackageInfo();
        sap.packageName = "com.samsung.accessory";
        shadowOf(app.getPackageManager()).installPackage(sap);
    }

    /** The search screen as the setup screen starts it, with the service it starts running. */
    private Activity openSearch() {
        Intent intent = new Intent(app, BTInitialSearchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity search = Robolectric.buildActivity(BTInitialSearchActivity.class, intent).setup().get();
        // Robolectric only records startService calls. The test takes the recorded intent, checks
        // that it targets BTService, and runs the service from it with flags 0 and startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BTService.class.getName(), service.getComponent().getClassName());
        bt = Robolectric.buildService(BTService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the screen polls for the service

        assertTrue(adapter.isDiscovering());
        // The shadow adapter reports isDiscovering but does not broadcast the start itself.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED)); // as the system does on startDiscovery
        return search;
    }

    /** The system reports a device found by discovery. */
    private BluetoothDevice found(String mac, String name) {
        // The name and the classic type are set on the shadow so the screen's filter judges the
        // device by them; the broadcast's receiver only runs once idle() pumps the looper.
        BluetoothDevice dev = adapter.getRemoteDevice(mac);
        shadowOf(dev).setName(name);
        shadowOf(dev).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
        idle();
        return dev;
    }

    /** Picks the only listed camera and lets the system finish the pairing it asks for. */
    private void pickAndPair(Activity search, BluetoothDevice dev) {
        ListView list = search.findViewById(R.id.bt_search_list);
        // One entry, even after the "Headset" device was reported, shows that only the
        // camera-named device is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(dev, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        idle();
        // Picking a device stops discovery before pairing begins.
        assertFalse(adapter.isDiscovering());
        // The shadow never finishes a bond by itself, so the test sets the bonded state and the
        // bonded set and then sends the broadcast.
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(dev));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idling plus a 50 ms sleep, about 5 s, giving work on other threads
        // time to finish. The last check is returned so the caller can assert on it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void pairsWithFoundCameraAndOpensLegalNotice() throws Exception {
        installAccessoryService(app);
        Activity search = openSearch();
        found("00:11:22:33:44:66", "Headset");   // not a camera: never listed
        BluetoothDevice dev = found("00:11:22:33:44:55", cam.getBluetoothName());
        pickAndPair(search, dev);

        // The screen finishes once the link is up, so waiting on isFinishing covers the whole
        // linking step.
        assertTrue(waitFor(search::isFinishing));
        assertTrue(BTService.IS_BT_SAP_CONNECTED && cam.isBluetoothConnected());
        // The camera's name is stored under the last-connected key.
        assertEquals(cam.getBluetoothName(),
                CMSharedPreferenceUtil.getString(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", ""));
        // No notice_show_key preference is set here, unlike BTSearchTest, and the screen opens the
        // legal notice next.
        assertEquals(LegalNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pairing is refused (the bond falls back to none): the wait dialog closes, nothing links, no notice. */
    @Test
    public void refusedPairingEndsTheWait() {
        installAccessoryService(app);
        Activity search = openSearch();
        BluetoothDevice dev = found("00:11:22:33:44:55", cam.getBluetoothName());
        ListView list = search.findViewById(R.id.bt_search_list);
        shadowOf(list).performItemClick(0);
        idle();
        // The most recent dialog after the click is the wait shown while pairing.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The bond goes straight to NONE without ever reaching BONDED, which is how a refusal
        // looks.
        shadowOf(dev).setBondState(BluetoothDevice.BOND_NONE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        idle();
        // A second idle runs work that was posted while the first idle handled the broadcast.
        idle();

        assertFalse(waiting.isShowing());
        assertFalse(BTService.IS_BT_SAP_CONNECTED || cam.isBluetoothConnected());
        assertFalse(search.isFinishing());
        // Nothing was started, neither the notice nor any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Without the accessory service the search screen hands over to the installer. */
    @Test
    public void withoutAccessoryServiceGoesToInstaller() {
        // The accessory package is not installed and openSearch is not used, so no service is
        // built and bt stays null; the screen gives up during setup().
        Activity search = Robolectric.buildActivity(BTInitialSearchActivity.class).setup().get();
        assertTrue(search.isFinishing());
        assertEquals(SAPInstallerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
