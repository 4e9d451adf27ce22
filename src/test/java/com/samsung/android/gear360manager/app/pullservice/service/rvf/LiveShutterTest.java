package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import static com.samsung.android.gear360manager.WindowCheck.assertShownInside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The live view as Home opens it once the camera's Wi-Fi link is up: UPnP connected the way Home's
 * connectUPNP does, then LiveShutter started with Home's intent, against the stand-in camera.
 * The camera streams the video of its folder, when it holds one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowActivityDialogs.class)
public class LiveShutterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInCamera cam;
    /** The stand-in's video, and so its live-view stream: 24 samples of the decoder's input size. */
    private static final int SAMPLE_BYTES = 16 * 1024;
    private static final int STREAM_BYTES = 24 * SAMPLE_BYTES;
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
        return pump(60, done);
    }

    private static boolean pump(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private LiveShutter open(boolean withPhoto) throws Exception {
        return open(withPhoto, false);
    }

    private LiveShutter open(boolean withPhoto, boolean withVideo) throws Exception {
        File folder = tmp.newFolder("camera");
        if (withPhoto) {
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "SAM_0001.JPG"));
        }
        if (withVideo) {
            byte[] video = new byte[STREAM_BYTES];
            new Random(360).nextBytes(video);
            Files.write(new File(folder, "SAM_0002.MP4").toPath(), video);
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
        // the viewfinder never gets its surface, so the live view never starts: after 15 s it gives up and opens the gallery
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ls.isFinishing());
        assertEquals(AppGalleryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Robolectric's extractor does not parse media and its window gives a view no surface: the test
     * plays the platform. It declares the stream the app opens as one video track carrying the
     * camera's bytes, adds a decoder that counts what it is fed, and gives the viewfinder its surface
     * (holder callback, then the GL thread's renderer callbacks) as the window would.
     */
    private AtomicInteger playStream(LiveShutter ls) throws Exception {
        String live = UPNPController.getInstance().getDeviceController().getCurrentStreamUrl();
        // while recording, the viewfinder opens the camera's recording-quality stream
        for (String url : new String[] {live, live.replace("QualityHighUrl", "QualityRecUrl")}) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = c.getInputStream()) {
                    ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), MediaFormat.createVideoFormat("video/avc", 1920, 960),
                            in.readAllBytes());
                }
            }
        }
        AtomicInteger frames = new AtomicInteger();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(SAMPLE_BYTES, SAMPLE_BYTES, (in, out) -> {
            if (in.hasRemaining()) {
                frames.incrementAndGet();
            }
            out.put(in);
        }));
        MyGLSurfaceView view = ls.findViewById(R.id.rvf_surface);
        ls.surfaceCreated(view.getHolder());
        ls.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        view.getRenderer().onSurfaceCreated(null, null);
        view.getRenderer().onSurfaceChanged(null, 1080, 1920);
        return frames;
    }

    @Test
    public void liveViewBecomesReadyFromTheStandInsStream() throws Exception {
        LiveShutter ls = open(false, true);
        AtomicInteger frames = playStream(ls);
        // every sample of the camera's stream went through the decoder, and the wait shown while the stream opened is over
        assertTrue(pump(() -> frames.get() == STREAM_BYTES / SAMPLE_BYTES));
        assertTrue(pump(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RVFCustomProgressDialog)
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
    }

    @Test
    public void cameraWithoutStreamGivesUpForTheGallery() throws Exception {
        LiveShutter ls = open(true, false);
        playStream(ls);
        // the camera has no video to stream, so the stream never opens: after 5 s of waiting the viewfinder leaves for the gallery
        assertTrue(pump(120, ls::isFinishing));
        assertEquals(AppGalleryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordsAVideoThatTheCameraThenLists() throws Exception {
        LiveShutter ls = open(false, true);
        // Home sets up the recording notification once the camera's Bluetooth side is connected
        GearActionNotificationManager.getInstance().init(RuntimeEnvironment.getApplication());
        AtomicInteger frames = playStream(ls);
        assertTrue(pump(() -> frames.get() == STREAM_BYTES / SAMPLE_BYTES));
        // video mode from the mode menu, then record
        ls.findViewById(R.id.rvf_mode_lay).performClick();
        GridView modes = ls.findViewById(R.id.rvf_mode_grid);
        modes.performItemClick(null, UPNPController.getInstance().getDeviceController().getDialModeMenuItems().indexOf("Video"), 0);
        assertTrue(pump(() -> "Video".equals(cam.getSetting("DialModeValue"))
                && ls.findViewById(R.id.rvf_camcorder_button_lay).getVisibility() == View.VISIBLE));
        ls.findViewById(R.id.rvf_camcorder_button).performClick();
        assertTrue(pump(cam::isRecording));
        // the viewfinder reopens the stream in recording quality, and its record timer runs from the camera's recorded seconds
        assertTrue(pump(() -> frames.get() == 2 * STREAM_BYTES / SAMPLE_BYTES));
        TextView time = ls.findViewById(R.id.rvf_recording_time);
        assertTrue(pump(() -> !TimeFormatUtil.getTimeString(0).contentEquals(time.getText())));
        // the record and stop buttons ignore a second tap within a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ls.findViewById(R.id.rvf_rec_stop_button).performClick();
        assertTrue(pump(() -> cam.getFileNames().size() == 2));
        assertFalse(cam.isRecording());
        assertTrue(cam.getFileNames().get(1).endsWith(".MP4"));
        // once the new file's thumbnail is downloaded, the viewfinder reopens the live stream
        assertTrue(pump(() -> frames.get() == 3 * STREAM_BYTES / SAMPLE_BYTES));
    }

    /** With the accuracy notice turned off, turning location tags on leads straight to the location settings. */
    @Test
    public void locationTagsSkipTheAccuracyNoticeWhenItIsTurnedOff() throws Exception {
        LiveShutter ls = open(false);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        CMSharedPreferenceUtil.put(app, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        ls.findViewById(R.id.rvf_setting_location_tag_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rvf_custom_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ImproveLocationAccuracyDialog));
    }

    /** A mode cell the grid hands back for another position shows that position's mode and selection. */
    @Test
    public void modeGridBindsARecycledCellToItsNewPosition() {
        Application app = RuntimeEnvironment.getApplication();
        CustomModeGridAdapter modes = new CustomModeGridAdapter(app);
        CustomModeGridAdapterForGear360 modes360 = new CustomModeGridAdapterForGear360(app);
        modes.setSelected(1);
        modes360.setSelected(1);
        GridView grid = new GridView(app);
        for (BaseAdapter adapter : new BaseAdapter[] {modes, modes360}) {
            View cell = adapter.getView(1, adapter.getView(0, null, grid), grid);
            TextView label = cell.findViewById(R.id.rvf_mode_grid_text);
            assertEquals(app.getString(R.string.SS_PHOTO_M_DEFAULTFILENAME), label.getText().toString());
            assertEquals(Color.parseColor("#FFFFFF00"), label.getCurrentTextColor());
        }
    }

    /** Lays the window out at 1280x720; each view is shown, has a size and lies inside the window. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void mainControlsAndSettingsPageLieInsideTheWindow() throws Exception {
        LiveShutter ls = open(false);
        assertTrue(pump(() -> UPNPController.getInstance().getDeviceController().getWBMenuItems().size() == 6));
        assertShownInside(ls, 1280, 720, R.id.rvf_shutter_button, R.id.rvf_mode_lay, R.id.rvf_gallery, R.id.rvf_preview_settings_ic_setting_button);
        assertFalse(ls.findViewById(R.id.rvf_setting_timer_layout).isShown());
        ls.findViewById(R.id.rvf_preview_settings_ic_setting_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShownInside(ls, 1280, 720, R.id.rvf_setting_actionbar_back_image, R.id.rvf_setting_timer_layout, R.id.rvf_setting_iso_limit_layout);
    }
}
