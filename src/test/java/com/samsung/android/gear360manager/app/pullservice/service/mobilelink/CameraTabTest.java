package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The gallery's camera tab as Home's gallery button opens it with the camera linked over Bluetooth,
 * once the phone is on the camera's Wi-Fi (UPnP connected the way Home's connectUPNP does): the
 * camera switches to its file mode and the tab lists what its UPnP Browse returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pHome.class})
public class CameraTabTest {
    private HomeRig rig;
    private ActivityController<AppGalleryActivity> gallery;

    @After
    public void tearDown() throws Exception {
        if (gallery != null) {
            gallery.pause().stop().destroy();
        }
        UPNPController.getInstance().disconnect();
        if (rig != null) {
            rig.close();
        }
        System.clearProperty("gear360.camera.host");
        System.clearProperty("org.cybergarage.ssdp.address");
    }

    private AppGalleryActivity openCameraTab() throws Exception {
        // a phone with its storage mounted and 4 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        rig = new HomeRig(null).connect();
        assertEquals("SSDP port taken by another process", 1900, rig.cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(rig.app, "SEC_RVF_ML_"), "manual", 1900);
        HomeRig.waitFor(upnp::isConnected);
        while (shadowOf(rig.app).getNextStartedActivity() != null) {
            // what Home started on its own
        }
        rig.get().findViewById(R.id.gallery_switch_btn).performClick();
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(AppGalleryActivity.class.getName(), intent.getComponent().getClassName());
        gallery = Robolectric.buildActivity(AppGalleryActivity.class, intent).setup();
        return gallery.get();
    }

    @Test
    public void cameraTabListsTheCamerasFiles() throws Exception {
        AppGalleryActivity g = openCameraTab();
        GalleryFragment camTab = ReflectionHelpers.getField(g, "mGear360Gallery");
        HomeRig.waitFor(() -> camTab.getChildTotalCount() == 1);
        assertTrue(rig.cam.getRequests().toString(), rig.cam.getRequests().contains("upnp:Browse"));
        // the rig's one photo, listed as the camera's 360_0001 in its folder 100PHOTO
        assertNotNull(DatabaseManager.getForCameraMedia(g, null, "360_0001", "/100PHOTO"));
    }
}
