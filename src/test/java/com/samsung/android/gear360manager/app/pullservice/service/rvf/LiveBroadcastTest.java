package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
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
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The live broadcast screen as Home's live-broadcast drawer opens it (one intent extra per
 * platform) once UPnP is up, against the stand-in camera. The Facebook SDK is started the way
 * the platform starts the manifest's FacebookInitProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {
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

    private Application connect() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        cam = StandInCamera.start(tmp.newFolder("camera"));
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // the app searches on the standard SSDP port: another camera there would answer instead
        assertEquals("SSDP port taken by another process", 1900, cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(app, "SEC_RVF_ML_"), "manual", 1900);
        assertTrue(pump(upnp::isConnected));
        return app;
    }

    @Test
    public void opensForEachPlatform() throws Exception {
        Application app = connect();
        String[][] entries = {{"call_from_YOUTUBE", "YOUTUBE", "YouTube"}, {"call_from_FACEBOOK", "FACEBOOK", "Facebook"},
                {"call_from_VR", "VR", "SamsungVR"}, {"call_from_WEIBO", "WEIBO", "Weibo"}};
        for (String[] e : entries) {
            int before = cam.getRequests().size();
            ActivityController<LiveBroadcast> c = Robolectric.buildActivity(LiveBroadcast.class,
                    new Intent(app, LiveBroadcast.class).putExtra(e[0], e[1])).setup();
            screens.add(c);
            // changeToLiveBC, the camera's settings, then the broadcast size for the platform
            assertTrue(e[1], pump(() -> e[2].equals(cam.getLastArguments().get("BCServiceValue"))));
            List<String> sent = cam.getRequests().subList(before, cam.getRequests().size());
            assertTrue(sent.toString(), sent.containsAll(Arrays.asList("upnp:SetOperationState", "upnp:GetInfomation",
                    "upnp:X_SetDualBroadCastResolution")));
            assertEquals("changeToLiveBC", cam.getLastArguments().get("StateEvent"));
            assertFalse(c.get().isFinishing());
        }
    }

    /** The live view never starts (the camera streams no video): the screen gives up and returns to Home. */
    @Test
    public void liveViewThatNeverStartsReturnsHome() throws Exception {
        Application app = connect();
        ActivityController<LiveBroadcast> c = Robolectric.buildActivity(LiveBroadcast.class,
                new Intent(app, LiveBroadcast.class).putExtra("call_from_YOUTUBE", "YOUTUBE")).setup();
        screens.add(c);
        LiveBroadcast lb = c.get();
        assertTrue(pump(() -> cam.getRequests().contains("upnp:X_SetDualBroadCastResolution")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(lb.isFinishing());
        assertEquals(GlobeHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
