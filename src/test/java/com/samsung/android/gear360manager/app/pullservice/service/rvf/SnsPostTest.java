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
import android.widget.Switch;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.UnreachableHttps;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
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

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sun.misc.Unsafe;

/**
 * The broadcast link's Twitter post is set up on the live broadcast screen's SNS settings: turning
 * Twitter on signs in, which first asks Twitter for an OAuth request token. Twitter's servers are
 * not rebuilt: the request fails as to an unreachable server, and the app turns the option off.
 * The screen is opened as Home's live-broadcast drawer opens it for YouTube, against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsPostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInCamera cam;
    private ActivityController<LiveBroadcast> screen;

    @After
    public void tearDown() {
        // The screen is destroyed and UPnP disconnected before the camera stops; the finally block
        // stops the camera even if either of those throws.
        try {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            UPNPController.getInstance().disconnect();
        } finally {
            if (cam != null) {
                cam.stop();
            }
        }
    }

    /** Small steps: without the camera's stream the screen returns to Home once its 5 s wait for the live view ends. */
    private static boolean pump(BooleanSupplier done) throws InterruptedException {
        // 400 steps of 10 ms advance the looper by at most 4 s, under the screen's 5 s wait, while
        // the 20 ms real sleep gives the UPnP and sign-in threads time to run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The phone's name service knows the host (the app looks it up before signing in); nothing is sent to it. */
    @SuppressWarnings("unchecked")
    private static void resolves(String host) throws Exception {
        // Unsafe has no public accessor, so its singleton is read from the private static field.
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Unsafe u = (Unsafe) f.get(null);
        Field cacheField = InetAddress.class.getDeclaredField("cache");
        // The static cache map is read through Unsafe's field offsets, so no setAccessible call is
        // made on a java.base field.
        Map<String, Object> cache = (Map<String, Object>) u.getObject(u.staticFieldBase(cacheField), u.staticFieldOffset(cacheField));
        Class<?> cached = Class.forName("java.net.InetAddress$CachedAddresses");
        // allocateInstance skips the constructor, so each field the lookup reads is written
        // directly by its offset.
        Object entry = u.allocateInstance(cached);
        u.putObject(entry, u.objectFieldOffset(cached.getDeclaredField("host")), host);
        u.putObject(entry, u.objectFieldOffset(cached.getDeclaredField("inetAddresses")),
                new InetAddress[] {InetAddress.getByAddress(host, new byte[] {(byte) 192, 0, 2, 1})});
        u.putLong(entry, u.objectFieldOffset(cached.getDeclaredField("expiryTime")), Long.MAX_VALUE);
        // put replaces any entry already cached for the host.
        cache.put(host, entry);
    }

    @Test
    public void twitterSignInFailsAsTheServerIsUnreachable() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Registers 1<<20 total blocks with 1<<19 free and available for external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        cam = StandInCamera.start(tmp.newFolder("camera"));
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        // Installed before the screen opens, so the sign-in request is already intercepted when it
        // is made.
        UnreachableHttps.install();
        resolves("twitter.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        assertEquals("SSDP port taken by another process", 1900, cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(app, "SEC_RVF_ML_"), "manual", 1900);
        assertTrue(pump(upnp::isConnected));
        screen = Robolectric.buildActivity(LiveBroadcast.class,
                new Intent(app, LiveBroadcast.class).putExtra("call_from_YOUTUBE", "YOUTUBE")).setup();
        // The camera receiving "YouTube" as BCServiceValue shows the screen has acted on the
        // intent extra.
        assertTrue(pump(() -> "YouTube".equals(cam.getLastArguments().get("BCServiceValue"))));
        LiveBroadcast lb = screen.get();

        assertTrue(lb.findViewById(R.id.lvb_settings_btn).performClick());
        assertTrue(lb.findViewById(R.id.lvb_settings_sns_settings_layout).isShown());
        assertTrue(lb.findViewById(R.id.lvb_settings_sns_settings_layout).performClick());
        assertTrue(pump(() -> lb.findViewById(R.id.lvb_sns_settings_layout).isShown()));
        Switch twitter = lb.findViewById(R.id.lvb_sns_settings_twitter_switch);
        assertTrue(lb.findViewById(R.id.lvb_sns_settings_twitter_layout).performClick());
        // Checked right after the click, before the looper runs, to catch the in-progress state.
        assertTrue(twitter.isChecked() && !twitter.isEnabled()); // signing in
        assertTrue(pump(() -> !twitter.isChecked() && twitter.isEnabled()));
        assertTrue(UnreachableHttps.requests.toString(),
                UnreachableHttps.requests.stream().anyMatch(r -> r.startsWith("POST https://api.twitter.com/oauth/request_token")));
        // The failed sign-in leaves the screen open rather than finishing it.
        assertFalse(lb.isFinishing());

        // the Facebook option signs in the same way, through the Facebook SDK's login screen
        resolves("facebook.com");
        assertTrue(lb.findViewById(R.id.lvb_sns_settings_facebook_layout).performClick());
        // peek leaves the started activity queued, so the get in the next assertion can still read
        // it.
        assertTrue(pump(() -> shadowOf(lb).peekNextStartedActivityForResult() != null));
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(lb).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
