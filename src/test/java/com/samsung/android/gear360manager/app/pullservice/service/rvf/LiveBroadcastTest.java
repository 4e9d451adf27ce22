package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import static com.samsung.android.gear360manager.WindowCheck.assertShownInside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.standin.camera.StandInCamera;
import com.samsung.android.gear360manager.util.SamsungVrSdkUtil;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.msca.samsungvr.ui.SignInSvrActivity;

import net.openid.appauth.AuthorizationManagementActivity;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The live broadcast screen as Home's live-broadcast drawer opens it (one intent extra per
 * platform) once UPnP is up, against the stand-in camera. The Facebook SDK is started the way
 * the platform starts the manifest's FacebookInitProvider; the phone has a web browser.
 * <p>
 * Robolectric's extractor does not parse media nor read more than one track, its encoder gives no
 * input surface and its window gives a view no surface: the test plays the platform there. The stream
 * the app opens has the camera's two tracks: video carrying the camera's bytes, read by a decoder
 * that counts its input, and AAC audio beside it; the extractor gives their samples in turn. The live
 * view gets its surface through the GL thread's renderer callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox for all (the app loads its native library once per JVM); the layout test draws
@Config(shadows = {LiveBroadcastTest.ShadowEncoderSurface.class, LiveBroadcastTest.ShadowTracksInTurn.class})
public class LiveBroadcastTest {
    /** The camera's video, and so its live stream: 8 samples of the decoder's input size. */
    private static final int SAMPLE_BYTES = 16 * 1024;
    private static final int STREAM_BYTES = 8 * SAMPLE_BYTES;
    /** The stream's audio: 4 samples of the app's 4 KiB audio buffer. */
    private static final int AUDIO_BYTES = 4 * 4096;

    /** An encoder's input surface, as the platform gives one. */
    @Implements(MediaCodec.class)
    public static class ShadowEncoderSurface extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    /** The platform's extractor, which reads every selected track: their samples come in turn until all end. */
    @Implements(MediaExtractor.class)
    public static class ShadowTracksInTurn extends ShadowMediaExtractor {
        private final List<Integer> selected = new ArrayList<>();
        private int turn;
        private int current = -1;

        private void use(int track) {
            if (track != current) {
                super.unselectTrack(current);
                super.selectTrack(track);
                current = track;
            }
        }

        @Implementation
        protected void selectTrack(int index) {
            if (current < 0) {
                super.selectTrack(index);
                current = index;
            }
            selected.add(index);
        }

        @Implementation
        protected int getSampleTrackIndex() {
            for (int k = 0; k < selected.size(); k++) {
                int track = selected.get((turn + k) % selected.size());
                use(track);
                if (super.readSampleData(ByteBuffer.allocate(1), 0) >= 0) { // the track has a sample left
                    turn = (turn + k) % selected.size();
                    return track;
                }
            }
            return -1;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            use(selected.get(turn));
            return super.readSampleData(buffer, offset);
        }

        @Implementation
        protected boolean advance() {
            use(selected.get(turn));
            boolean more = super.advance();
            turn = (turn + 1) % selected.size();
            return more;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInCamera cam;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final ProxySelector mProxies = ProxySelector.getDefault();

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
            ProxySelector.setDefault(mProxies);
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

    private Application connect(boolean withVideo) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        File folder = tmp.newFolder("camera");
        if (withVideo) {
            Files.write(new File(folder, "SAM_0001.MP4").toPath(), new byte[STREAM_BYTES]);
        }
        cam = StandInCamera.start(folder);
        System.setProperty("gear360.camera.host", "127.0.0.1");
        System.setProperty("org.cybergarage.ssdp.address", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        installBrowser(shadowOf(app.getPackageManager()));
        // the app searches on the standard SSDP port: another camera there would answer instead
        assertEquals("SSDP port taken by another process", 1900, cam.getSsdpPort());
        UPNPController upnp = UPNPController.getInstance();
        upnp.connect(PUtils.getAgent(app, "SEC_RVF_ML_"), "manual", 1900);
        assertTrue(pump(upnp::isConnected));
        return app;
    }

    private static void installBrowser(ShadowPackageManager pm) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("0360")};
        pm.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private LiveBroadcast open(Application app, String extra, String value, String service) throws Exception {
        ActivityController<LiveBroadcast> c = Robolectric.buildActivity(LiveBroadcast.class,
                new Intent(app, LiveBroadcast.class).putExtra(extra, value)).setup();
        screens.add(c);
        // changeToLiveBC, the camera's settings, then the broadcast size for the platform
        assertTrue(value, pump(() -> service.equals(cam.getLastArguments().get("BCServiceValue"))));
        return c.get();
    }

    /** The platform's part of the live view: the stream's track, a decoder, and the view's surface. */
    private AtomicInteger playLiveView(LiveBroadcast lb) throws Exception {
        String url = UPNPController.getInstance().getDeviceController().getCurrentStreamUrl();
        byte[] stream;
        try (InputStream in = new URL(url).openStream()) {
            stream = in.readAllBytes();
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), MediaFormat.createVideoFormat("video/avc", 1920, 960), stream);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2),
                new byte[AUDIO_BYTES]);
        AtomicInteger samples = new AtomicInteger();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(SAMPLE_BYTES, SAMPLE_BYTES, (in, out) -> {
            if (in.hasRemaining()) { // not the end-of-stream buffer
                samples.incrementAndGet();
            }
            out.put(in);
        }));
        giveSurface(lb);
        return samples;
    }

    /** The view's surface as the window and the GL thread give it. */
    private static void giveSurface(LiveBroadcast lb) throws InterruptedException {
        LVBGLSurfaceView view = lb.findViewById(R.id.lvb_surface);
        Thread gl = new Thread(() -> {
            view.getRenderer().onSurfaceCreated(null, null);
            view.getRenderer().onSurfaceChanged(null, 1080, 1920);
        }, "GLThread");
        gl.start();
        gl.join(5000);
    }

    /** Opens the screen for a platform and lets its live view get ready from the camera's stream. */
    private LiveBroadcast openLive(Application app, String extra, String value, String service) throws Exception {
        LiveBroadcast lb = open(app, extra, value, service);
        AtomicInteger samples = playLiveView(lb);
        // the audio samples come between the first video samples: all video decoded means the audio went through
        assertTrue(pump(() -> samples.get() == STREAM_BYTES / SAMPLE_BYTES));
        // the renderer keeps the audio as AAC-LC, 48 kHz, 2 channels (AudioSpecificConfig 0x11 0x90) for the broadcast
        MediaFormat audio = ((LVBGLSurfaceView) lb.findViewById(R.id.lvb_surface)).getRenderer().getAudioFormat();
        assertEquals(ByteBuffer.wrap(new byte[] {0x11, (byte) 0x90}), audio.getByteBuffer("csd-0"));
        return lb;
    }

    @Test
    public void opensForEachPlatform() throws Exception {
        Application app = connect(false);
        String[][] entries = {{"call_from_YOUTUBE", "YOUTUBE", "YouTube"}, {"call_from_FACEBOOK", "FACEBOOK", "Facebook"},
                {"call_from_VR", "VR", "SamsungVR"}, {"call_from_WEIBO", "WEIBO", "Weibo"}};
        for (String[] e : entries) {
            int before = cam.getRequests().size();
            LiveBroadcast lb = open(app, e[0], e[1], e[2]);
            List<String> sent = cam.getRequests().subList(before, cam.getRequests().size());
            assertTrue(sent.toString(), sent.containsAll(Arrays.asList("upnp:SetOperationState", "upnp:GetInfomation",
                    "upnp:X_SetDualBroadCastResolution")));
            assertEquals("changeToLiveBC", cam.getLastArguments().get("StateEvent"));
            assertFalse(lb.isFinishing());
        }
    }

    /** The camera streams no video: the live view never gets ready, and the screen returns to Home. */
    @Test
    public void liveViewWithoutStreamReturnsHome() throws Exception {
        Application app = connect(false);
        LiveBroadcast lb = open(app, "call_from_YOUTUBE", "YOUTUBE", "YouTube");
        giveSurface(lb);
        // the connection wait gives up after about 5 s
        assertTrue(pump(lb::isFinishing) || pump(lb::isFinishing));
        assertEquals(GlobeHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** YouTube signs in through Google's web page: the ready live view starts AppAuth's flow in the browser. */
    @Test
    public void youTubeSignInStartsTheGoogleWebFlow() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_YOUTUBE", "YOUTUBE", "YouTube");
        assertTrue(pump(() -> shadowOf(lb).peekNextStartedActivityForResult() != null));
        Intent started = shadowOf(lb).getNextStartedActivityForResult().intent;
        assertEquals(AuthorizationManagementActivity.class.getName(), started.getComponent().getClassName());
        Intent page = started.getParcelableExtra("authIntent");
        assertEquals("accounts.google.com", page.getData().getHost());
        assertEquals("org.example.browser", page.getPackage());
    }

    /**
     * A user signed in to Facebook before confirms the broadcast disclaimer: the title is made from
     * their name, measured and offered in the title field.
     */
    @Test
    public void facebookAccountMakesTheTitle() throws Exception {
        Application app = connect(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FACEBOOK_ACCOUNT_NAME", "Jane Doe").commit();
        LiveBroadcast lb = openLive(app, "call_from_FACEBOOK", "FACEBOOK", "Facebook");
        assertTrue(pump(() -> lb.findViewById(R.id.google_sign_in_button) != null));
        assertTrue(lb.findViewById(R.id.google_sign_in_button).performClick());
        String title = lb.getString(R.string.MSS_PSS_LIVE_BROADCAST, "Jane Doe");
        assertEquals(title, lb.getLVBBroadcastTitlePrf());
        assertEquals(title, ((EditText) lb.findViewById(R.id.lvb_broadcast_owner)).getHint().toString());
    }

    /** A size picked in the settings' dual-lens list reaches the camera as its broadcast size, and the row shows it. */
    @Test
    public void pickedDualSizeReachesCameraAndRow() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_FACEBOOK", "FACEBOOK", "Facebook");
        lb.findViewById(R.id.lvb_settings_btn).performClick();
        lb.findViewById(R.id.lvb_settings_video_size_dual_layout).performClick();
        ListView sizes = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.settings_listview_list);
        sizes.performItemClick(null, 2, 0); // 2560x1280, 1920x960, 1440x720
        TextView row = lb.findViewById(R.id.lvb_settings_video_size_dual_text);
        assertTrue(pump(() -> "1440x720".equals(cam.getSetting("DualdualBCResolutionValue")) && "1440 x 720 (30 fps)".equals(row.getText().toString())));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Facebook signs in through its SDK's LoginManager, which opens the SDK's login screen. */
    @Test
    public void facebookSignInStartsTheLoginScreen() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_FACEBOOK", "FACEBOOK", "Facebook");
        assertTrue(pump(() -> shadowOf(lb).peekNextStartedActivityForResult() != null));
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(lb).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Samsung VR signs in on its library's screen. Home's start set the VR client up with the app's
     * HTTP transport (its region check); the sign-in goes through it to the service, which cannot be
     * reached: the screen tells so, and when the user leaves it the broadcast screen returns to Home.
     */
    @Test
    public void samsungVrSignInFailsAsTheServiceIsUnreachable() throws Exception {
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!"https".equals(uri.getScheme())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        Application app = connect(true);
        new SamsungVrSdkUtil(app).checkSamsungVrSupportCountryBySdk();
        // its region query fails like the sign-in below, and the check ends (3 s at most)
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        LiveBroadcast lb = openLive(app, "call_from_VR", "VR", "SamsungVR");
        assertTrue(pump(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInSvrActivity.class.getName(), signIn.getComponent().getClassName());
        ActivityController<SignInSvrActivity> s = Robolectric.buildActivity(SignInSvrActivity.class, signIn).setup();
        ((EditText) s.get().findViewById(R.id.email_form)).setText("user@example.com");
        ((EditText) s.get().findViewById(R.id.password_form)).setText("password360");
        asked.clear();
        assertTrue(s.get().findViewById(R.id.login_button).performClick());
        assertTrue(pump(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("samsungvr.com", asked.get(0).getHost());
        s.get().findViewById(R.id.cancel_button).performClick();
        assertEquals(10022, shadowOf(s.get()).getResultCode());
        s.pause().stop().destroy();
        assertTrue(pump(lb::isFinishing));
        assertEquals(GlobeHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Weibo signs in through its SSO, here without the Weibo app: the sign-in ends cancelled, which
     * the app only notes (its log), and the screen stays without an account.
     */
    @Test
    public void weiboSsoCancelledLeavesNoAccount() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_WEIBO", "WEIBO", "Weibo");
        assertTrue(pump(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("weibo login cancel"))));
        assertTrue(lb.getLVBManager().getAccounts().isEmpty());
        assertFalse(lb.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag on the live preview turns the view: the app stays up and the reset-view button shows. */
    @Test
    public void dragOnPreviewTurnsTheView() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_YOUTUBE", "YOUTUBE", "YouTube");
        View preview = lb.findViewById(R.id.lvb_surface);
        View reset = lb.findViewById(R.id.lvb_reset_button_layout);
        assertEquals(View.GONE, reset.getVisibility());
        touch(preview, MotionEvent.ACTION_DOWN, 300, 300);
        touch(preview, MotionEvent.ACTION_MOVE, 340, 310);
        touch(preview, MotionEvent.ACTION_MOVE, 420, 330);
        touch(preview, MotionEvent.ACTION_UP, 420, 330);
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertFalse(lb.isFinishing());
    }

    /** A tap on the title focuses it, and the keyboard replaces its text. */
    private static InputConnection typeTitle(EditText title, String text) {
        touch(title, MotionEvent.ACTION_DOWN, 10, 10);
        touch(title, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(title.hasFocus());
        InputConnection ic = title.onCreateInputConnection(new EditorInfo());
        ic.setSelection(0, title.length());
        ic.commitText(text, 1);
        return ic;
    }

    /** The title typed by touch is saved for the service by Done, and by Back after a second tap; Done on an empty field keeps it. */
    @Test
    public void titleTypedByTouchIsSaved() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_YOUTUBE", "YOUTUBE", "YouTube");
        EditText title = lb.findViewById(R.id.lvb_broadcast_owner);
        typeTitle(title, "Tram 28 through Alfama").performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Tram 28 through Alfama", lb.getLVBBroadcastTitlePrf());
        typeTitle(title, "Sunset at Miradouro");
        lb.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Sunset at Miradouro", lb.getLVBBroadcastTitlePrf());
        typeTitle(title, "").performEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Sunset at Miradouro", lb.getLVBBroadcastTitlePrf());
    }

    /**
     * Drawn at 1280x720 as the app opens the screen, start broadcast and settings lie inside the
     * window; the settings page's rows stay hidden until the settings button opens the page there.
     */
    @Test
    public void settingsPageOpensFromTheMainControls() throws Exception {
        Application app = connect(true);
        LiveBroadcast lb = openLive(app, "call_from_YOUTUBE", "YOUTUBE", "YouTube");
        int[] rows = {R.id.lvb_settings_account_layout, R.id.lvb_privacy_access, R.id.lvb_settings_video_size_dual_layout,
                R.id.lvb_setting_main_lens_layout, R.id.lvb_settings_auto_correct_angle_layout};
        assertShownInside(lb, 1280, 720, R.id.lvb_broadcast_button, R.id.lvb_settings_btn);
        for (int row : rows) {
            assertFalse(lb.findViewById(row).isShown());
        }
        lb.findViewById(R.id.lvb_settings_btn).performClick();
        assertShownInside(lb, 1280, 720, rows);
    }
}
