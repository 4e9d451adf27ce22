/*
 * Opens BTSearchActivity the way Home's "connect to new" does, with an earlier camera remembered,
 * the notice accepted and BTService already running. The test then walks discovery and pairing
 * through system broadcasts. Unlike BTInitialSearchTest, BTService is built in setUp with no start
 * intent, before the screen opens. The test checks that the new camera gets linked, that its
 * address replaces the stored one, and that no further screen is started.
 */
package com.samsung.android.gear360manager.app.btm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.service.BTMSAService;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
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

import java.time.Duration;
import java.util.Collections;

/** "Connect new" from Home: the search screen pairs with a newly found camera and links to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pDeviceInfo.class, ShadowActivityDialogs.class})
public class BTSearchTest {
    // Differs from the remembered 00:11:22:33:44:01, so the final address check proves the stored
    // value was overwritten.
    private static final String NEW_MAC = "00:11:22:33:44:77";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInCamera cam;
    private ServiceController<BTService> bt;

    @Before
    public void setUp() throws Exception {
        // The statics below are cleared so a previous test's link cannot carry over.
        BTService.IS_BT_SAP_CONNECTED = false; // a fresh process (statics outlive a test under Robolectric)
        BTService.mContext = null;
        BTService.mBluetoothAdapter = null;
        BTSAPConnectedDeviceInfo.setBTSAPConnectedDeviceInfo(null);
        cam = StandInCamera.start(tmp.newFolder("camera"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        BTMSAService sa = Robolectric.buildService(BTMSAService.class).create().get();
        // Registers the service's binder so bindService to that component succeeds under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTMSAService.class), sa.onBind(null));
        // An earlier camera was set up and the notice accepted.
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "Gear 360(OLD1)");
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "00:11:22:33:44:01");
        // false marks the notice as already accepted; the final assertNull depends on this.
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);
        // Started before the screen exists, as it would already be running when Home is shown;
        // startCommand uses flags 0 and startId 1.
        bt = Robolectric.buildService(BTService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Never null here, because setUp always builds it.
        bt.destroy();
        cam.stop();
    }

    @Test
    public void connectsNewCamera() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // As Home's "connect to new" starts it.
        Intent intent = new Intent(app, BTSearchActivity.class).putExtra("BOOLEAN", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The intent carries the "BOOLEAN" extra set to true, as Home sends it.
        Activity search = Robolectric.buildActivity(BTSearchActivity.class, intent).setup().get();
        // Lets delayed startup work on the main looper run, including the discovery start checked
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(adapter.isDiscovering());
        // The shadow adapter does not send this broadcast on startDiscovery, so the test sends it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED)); // as the system does on startDiscovery

        BluetoothDevice dev = adapter.getRemoteDevice(NEW_MAC);
        shadowOf(dev).setName(cam.getBluetoothName());
        shadowOf(dev).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
        shadowOf(Looper.getMainLooper()).idle();
        // This screen lists devices in bt_search_list_moremenu, not the bt_search_list used by the
        // initial search screen.
        ListView list = search.findViewById(R.id.bt_search_list_moremenu);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The system pairs the device.
        shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is updated too, so code that reads bonded devices finds the camera.
        shadowOf(adapter).setBondedDevices(Collections.singleton(dev));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, dev)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Up to 100 rounds of idle plus 50 ms while the link completes in the background.
        for (int i = 0; i < 100 && !search.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(search.isFinishing());
        assertTrue(cam.isBluetoothConnected());
        // The new camera's address has replaced the remembered 00:11:22:33:44:01.
        assertEquals(NEW_MAC, CMSharedPreferenceUtil.getString(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", ""));
        assertNull(shadowOf(app).getNextStartedActivity()); // notice already accepted: back to Home
    }
}
