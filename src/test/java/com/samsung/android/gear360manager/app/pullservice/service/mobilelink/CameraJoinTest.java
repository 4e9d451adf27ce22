package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.cm.service.ShadowCameraWifi;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPControlPoint;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.dialog.SimpleGuideDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home's camera button with the camera linked over Bluetooth: the camera is asked for its live view,
 * CMService scans for the camera's network and joins it as an access point (this phone has no Samsung
 * Wi-Fi Direct), and Home connects UPnP to the camera and opens the live view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pHome.class, ShadowCameraWifi.class, ShadowActivityDialogs.class})
public class CameraJoinTest {
    private HomeRig rig;

    @After
    public void tearDown() throws Exception {
        UPNPController.getInstance().disconnect();
        if (rig != null) {
            rig.close();
        }
        System.clearProperty("gear360.camera.host");
        System.clearProperty("org.cybergarage.ssdp.address");
    }

    private HomeRig pressCameraButton(boolean inRange) throws Exception {
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        // a phone with its storage mounted and 4 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        rig = new HomeRig(null);
        shadowOf(rig.app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        if (inRange) {
            assertEquals("SSDP port taken by another process", 1900, rig.cam.getSsdpPort());
            ShadowCameraWifi.inRange(rig.cam);
        }
        rig.connect();
        while (shadowOf(rig.app).getNextStartedActivity() != null) {
            // what Home started on its own
        }
        rig.get().findViewById(R.id.rvf_switch_btn).performClick();
        return rig;
    }

    @Test
    public void cameraButtonJoinsTheCamerasWifiAndOpensLiveView() throws Exception {
        pressCameraButton(true);
        HomeRig.waitFor(() -> UPNPController.getInstance().isConnected() && CMService.IS_MODE_CONNECTED);
        assertTrue(CMService.IS_WIFI_CONNECTED);
        assertEquals(rig.cam.getWifiDirectSsid(), CMInfo.getInstance().getConnectedSSID());
        assertTrue(rig.cam.getRequests().toString(), rig.cam.getRequests().contains("bt:cmd-req:liveview"));
        assertTrue(startedScreens().contains(LiveShutter.class.getName()));
    }

    /**
     * The camera's network never shows up: the scan gives up after two minutes, Home retries over Wi-Fi
     * Direct, and when that times out too it tells the camera to dismiss, turns Wi-Fi off and says so.
     */
    @Test
    public void cameraNetworkNotFoundEndsInHomesConnectFailure() throws Exception {
        pressCameraButton(false);
        HomeRig.waitFor(() -> !CMService.getInstance().isWifiScanStop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        HomeRig.waitFor(() -> "idle".equals(rig.cam.getMode()));
        assertFalse(rig.app.getSystemService(WifiManager.class).isWifiEnabled());
        assertFalse(CMService.IS_WIFI_CONNECTED || CMService.IS_WIFI_DIRECT_CONNECTED || UPNPController.getInstance().isConnected());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed instanceof SimpleGuideDialog && failed.isShowing());
        assertEquals(rig.app.getString(R.string.SS_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN), ReflectionHelpers.getField(failed, "mDesc"));
        assertFalse(startedScreens().contains(LiveShutter.class.getName()));
    }

    /** Home drops the link before the camera's media server answered: the control point's search ends too. */
    @Test
    public void disconnectBeforeTheCameraAnswersEndsTheSearch() throws Exception {
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        UPNPController.getInstance().connect("SEC_RVF_ML_", "manual", 1900);
        UPNPController.getInstance().disconnect();
        HomeRig.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(UPNPControlPoint.class.getName() + "$")));
    }

    /** The activities started since the button was pressed (the mod also opens the system's Wi-Fi settings). */
    private List<String> startedScreens() {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(rig.app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return started;
    }
}
