package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The live view as Home opens it once the camera's Wi-Fi link is up: UPnP connected the way Home's
 * connectUPNP does, then LiveShutter started with Home's intent, against the stand-in camera.
 * The camera's folder holds no video, so its live-view stream has nothing to serve.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShutterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInCamera cam;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        try {
            for (ActivityController<?> c : screens) {
                c.pause().stop().destroy();
            }
            // a screen that closed disconnects UPnP on its own thread: let it end before the next test connects
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("PullServiceUnsubscribe")) {
                    t.join(5000);
                }
            }
            UPNPController.getInstance().disconnect();
        } finally {
            if (cam != null) {
                cam.stop();
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most about 6 s. */
    private static boolean pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private LiveShutter open(boolean withPhoto) throws Exception {
        File folder = tmp.newFolder("camera");
        if (withPhoto) {
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "SAM_0001.JPG"));
        }
        cam = StandInCamera.start(folder);
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app searches on the standard SSDP port: another camera there would answer instead
        assertEquals("SSDP port taken by another process", 1900, cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(app, "SEC_RVF_ML_"), "manual", 1900);
        assertTrue(pump(upnp::isConnected));
        ActivityController<LiveShutter> c = Robolectric.buildActivity(LiveShutter.class, new Intent(app, LiveShutter.class)).setup();
        screens.add(c);
        LiveShutter ls = c.get();
        // changeToRVF, then the camera's settings once the operation state is set
        assertTrue(pump(() -> cam.getRequests().contains("upnp:GetInfomation")));
        assertEquals("changeToRVF", cam.getLastArguments().get("StateEvent"));
        return ls;
    }

    @Test
    public void shootsAndSetsWhiteBalance() throws Exception {
        LiveShutter ls = open(true);
        assertTrue(pump(() -> UPNPController.getInstance().getDeviceController().getWBMenuItems().size() == 6));
        ls.findViewById(R.id.rvf_shutter_button).performClick();
        assertTrue(pump(() -> cam.getShotsTaken() == 1));
        ls.findViewById(R.id.rvf_wb_daylight).performClick();
        assertTrue(pump(() -> "Daylight".equals(cam.getSetting("WBValue"))));
        assertTrue(LiveShutter.isRVFOn);
        // the photo just taken is on the camera: the gallery button leaves for the gallery
        ls.findViewById(R.id.rvf_gallery).performClick();
        assertTrue(pump(ls::isFinishing));
        assertEquals(AppGalleryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedShotThenNoStreamGoesToGallery() throws Exception {
        LiveShutter ls = open(false);
        ls.findViewById(R.id.rvf_shutter_button).performClick();
        assertTrue(pump(() -> cam.getRequests().contains("upnp:Shot")));
        assertEquals(0, cam.getShotsTaken());
        // the camera streams no video, so the live view never starts: it gives up and opens the gallery
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ls.isFinishing());
        assertEquals(AppGalleryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
