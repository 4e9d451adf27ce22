/*
 * Robolectric tests that open the image and video players and the location pickers with the
 * intents the gallery sends, then drive them through their permission screen, panels, menus and
 * dialogs. Each player test grants permissions and writes a small file into the DCIM folder. It
 * registers facts about that file with Robolectric's media shadows, keyed by its path, then builds
 * the activity and calls open. open runs the permission activity the player launches and feeds its
 * result back. Test-local shadows add a kept playback speed and per-sample times, and the save
 * tests read the written MP4 back with mp4parser.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import static com.samsung.android.gear360manager.WindowCheck.assertShownInside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.FileTypeBox;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MediaInformationBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.RecordingSaveProgressDialog;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.StabilizeTest;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;
import com.samsung.android.gear360manager.gallery.ShadowPlatformAsyncQueryHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** The players and the location picker, opened with the intents the gallery uses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformAsyncQueryHandler.class)
public class PlayersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set afresh in setUp; every test file is written here.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        // mkdirs returns false when the folder already exists, so the assertion also accepts an
        // existing directory.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Runs before any player is built in each test.
        PhoneMediaProvider.install();
    }

    private void grant() {
        // With both location and both storage permissions granted, open finds the permission
        // screen already finishing and hands its result to the player.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File file(String name) throws Exception {
        File f = new File(dir, name);
        // A four-byte body only. Tests that need a duration, size or track register it with the
        // media shadows by path instead of relying on these bytes.
        Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        return f;
    }

    /** Opens a player on the file; its permission screen runs and answers it. Returns the permission screen. */
    private Activity open(Activity player) throws Exception {
        // The player's first request must be a started-for-result activity whose class name begins
        // with this package's PermissionActivity.
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertTrue(asked.intent.getComponent().getClassName().startsWith(getClass().getPackage().getName() + ".PermissionActivity"));
        // Built with the player's own intent, so it sees the same extras.
        Activity permission = Robolectric.buildActivity(
                Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent).setup().get();
        // A screen that has already finished has its result delivered to the player, and the
        // looper is idled so the player reacts. A screen that is still asking is returned for the
        // test to answer.
        if (permission.isFinishing()) {
            shadowOf(player).receiveResult(asked.intent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return permission;
    }

    @Test
    public void imagePlayerOpensOnAFileOnceStorageAndLocationAreAllowed() throws Exception {
        grant();
        File jpg = file("SAM_0001.JPG");
        Intent intent = new Intent(app, ImagePlayer360Activity.class).putExtra("KEY_MEDIA_PATH", jpg.getAbsolutePath());
        Activity player = Robolectric.buildActivity(ImagePlayer360Activity.class, intent).setup().get();
        open(player);
        assertFalse(player.isFinishing());
        // drawn waits for the bottom panel, because drawing follows a media scan that completes
        // later.
        assertTrue(drawn(player).isShown());
    }

    /** Opened outside the gallery, the image player has the media scanner scan the file, then draws it: its bottom panel. */
    private View drawn(Activity player) throws Exception {
        View panel = player.findViewById(R.id.bottompanel);
        // Polls at most 200 times at 25 ms, about 5 seconds. The panel is returned even if it
        // never showed, and the caller's assertion decides.
        for (int i = 0; i < 200 && (panel == null || !panel.isShown()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            panel = player.findViewById(R.id.bottompanel);
        }
        return panel;
    }

    /** Legacy graphics as the class's other tests (a JVM loads the app's JNI libraries once); passes alone under NATIVE too. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void playersShowTheirControlsInsideTheWindowAndTheViewModesOnceTheSwitchIsPressed() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        // 60000 ms duration and no preparation delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity video = Robolectric.buildActivity(VideoPlayer360Activity.class,
                new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath())).setup().get();
        open(video);
        video.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)); // the panels
        // The 1280 by 720 bounds match the landscape w1280dp-h720dp qualifier above.
        assertShownInside(video, 1280, 720, R.id.play_pause_button, R.id.seekBar, R.id.ll_switch);
        // Before the switch is pressed the round entry is hidden; afterwards all five view modes
        // must lie inside the window.
        assertFalse(video.findViewById(R.id.ll_round).isShown());
        video.findViewById(R.id.ll_switch).performClick();
        assertShownInside(video, 1280, 720, R.id.ll_dual, R.id.ll_panorama, R.id.ll_360, R.id.ll_round, R.id.ll_stretch);

        File jpg = file("SAM_0001.JPG");
        Activity image = Robolectric.buildActivity(ImagePlayer360Activity.class,
                new Intent(app, ImagePlayer360Activity.class).putExtra("KEY_MEDIA_PATH", jpg.getAbsolutePath())).setup().get();
        open(image);
        // The image player's switch appears only after drawing, so the test waits for that first.
        drawn(image);
        assertShownInside(image, 1280, 720, R.id.ll_switch);
        assertFalse(image.findViewById(R.id.view_mode_popup_round_view).isShown());
        image.findViewById(R.id.ll_switch).performClick();
        assertShownInside(image, 1280, 720, R.id.view_mode_popup_dual_view, R.id.view_mode_popup_panoramic_view, R.id.view_mode_popup_360_view,
                R.id.view_mode_popup_round_view, R.id.view_mode_popup_stretch_view);
    }

    @Test
    public void aRefusedStoragePermissionClosesThePlayer() throws Exception {
        // Storage is left ungranted, so the permission screen stays open and asks for two
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        File jpg = file("SAM_0001.JPG");
        Intent intent = new Intent(app, ImagePlayer360Activity.class).putExtra("KEY_MEDIA_PATH", jpg.getAbsolutePath());
        Activity player = Robolectric.buildActivity(ImagePlayer360Activity.class, intent).setup().get();
        Activity permission = open(player);
        assertFalse(permission.isFinishing());
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Uses the screen's own request code and denies both permissions.
        permission.onRequestPermissionsResult(PermissionActivityImagePlayer.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // asked not to ask again: the app's allow-permission dialog; the user cancels it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(permission.isFinishing());
        // The finished screen's result is delivered to the player by hand, and the player closes
        // on it.
        shadowOf(player).receiveResult(new Intent(app, PermissionActivityImagePlayer.class), shadowOf(permission).getResultCode(), null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPlayerOpensOnAFile() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        Activity player = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup().get();
        open(player);
        assertFalse(player.isFinishing());
    }

    /** A 2:1 video with its moov (one video track, no spherical box yet) before its mdat of the samples. */
    private File mp4(String name, byte[] samples) throws Exception {
        // Epoch times and an identity matrix give the header boxes the same content on every run.
        Date t = new Date(0);
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(t); mvhd.setModificationTime(t); mvhd.setMatrix(Matrix.ROTATE_0);
        TrackHeaderBox tkhd = new TrackHeaderBox();
        tkhd.setCreationTime(t); tkhd.setModificationTime(t); tkhd.setMatrix(Matrix.ROTATE_0);
        MediaHeaderBox mdhd = new MediaHeaderBox();
        mdhd.setCreationTime(t); mdhd.setModificationTime(t);
        HandlerBox hdlr = new HandlerBox();
        hdlr.setHandlerType("vide"); hdlr.setName("VideoHandle");
        StaticChunkOffsetBox stco = new StaticChunkOffsetBox();
        // Given one entry first, so that stco, and with it moov, already has its final size when
        // the offset below is computed.
        stco.setChunkOffsets(new long[1]);
        SampleTableBox stbl = new SampleTableBox(); stbl.addBox(stco);
        MediaInformationBox minf = new MediaInformationBox(); minf.addBox(stbl);
        MediaBox mdia = new MediaBox(); mdia.addBox(mdhd); mdia.addBox(hdlr); mdia.addBox(minf);
        TrackBox trak = new TrackBox(); trak.addBox(tkhd); trak.addBox(mdia);
        MovieBox moov = new MovieBox(); moov.addBox(mvhd); moov.addBox(trak);
        FileTypeBox ftyp = new FileTypeBox("mp42", 0, Arrays.asList("isom", "mp42"));
        // The samples start after ftyp, moov and the mdat header of 8 bytes: a 4-byte size plus
        // the 4-byte type.
        stco.setChunkOffsets(new long[] {ftyp.getSize() + moov.getSize() + 8});
        File f = new File(dir, name);
        try (FileChannel out = new FileOutputStream(f).getChannel()) {
            ftyp.getBox(out);
            moov.getBox(out);
            // mdat is written by hand, and its size counts its header: for the 19-byte samples of
            // the direction test it is 27. flip readies the buffer for writing from position 0.
            out.write(ByteBuffer.allocate(8 + samples.length).putInt(8 + samples.length).put("mdat".getBytes()).put(samples).flip());
        }
        return f;
    }

    @Test
    public void videoPlayersNewPlaybackDirectionIsSavedAndTheVideoKeepsItsSamples() throws Exception {
        grant();
        // 19 bytes that must still sit, unchanged, at the offset stco gives after the save.
        byte[] samples = "the video's samples".getBytes();
        File mp4 = mp4("SAM_0004.MP4", samples);
        DataSource source = DataSource.toDataSource(mp4.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
        // 1920 by 960 makes the video 2:1.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        ActivityController<VideoPlayer360Activity> c = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup();
        VideoPlayer360Activity player = c.get();
        open(player);
        player.findViewById(R.id.btn_more).performClick();
        player.findViewById(R.id.tv_playback_direction).performClick();
        Dialog direction = ShadowDialog.getLatestDialog();
        direction.findViewById(R.id.rl_rear).performClick();
        direction.findViewById(R.id.btn_save).performClick();
        player.onBackPressed();
        player.onBackPressed(); // pressed twice: the player closes and saves the new direction in the file
        // The activity is taken through to destroy before the file is read back.
        c.pause().stop().destroy();

        try (IsoFile iso = new IsoFile(mp4.getPath()); RandomAccessFile in = new RandomAccessFile(mp4, "r")) {
            // Exactly one uuid box is now under the track. stco is read again because a larger
            // moov can move the samples, but its offset must still point at the same 19 bytes.
            assertEquals(1, Path.getPaths(iso, "moov/trak/uuid").size());
            in.seek(((ChunkOffsetBox) Path.getPath(iso, "moov/trak/mdia/minf/stbl/stco")).getChunkOffsets()[0]);
            byte[] read = new byte[samples.length];
            in.readFully(read);
            assertEquals(new String(samples), new String(read));
        }
    }

    @Test
    public void videoPlayersTrimEntryOpensTheTrimScreenOnTheFile() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        Activity player = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup().get();
        open(player);
        player.findViewById(R.id.btn_more).performClick();
        player.findViewById(R.id.tv_trim).performClick(); // no 360 video editor on this phone: the app's trim screen
        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        // The trim screen gets the file as a file: Uri, and the player closes itself.
        assertEquals(Uri.fromFile(mp4), trim.getParcelableExtra("uri"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPlayersViewListMakesThePickedModeTheRenderersAndCloses() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        VideoPlayer360Activity player = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup().get();
        open(player);
        // the menu key brings the panels; the view-switch button opens the list, a pick closes it
        player.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        player.findViewById(R.id.ll_switch).performClick();
        assertTrue(player.findViewById(R.id.switch_view_layout).isShown());
        player.findViewById(R.id.ll_round).performClick();
        // The picked mode is read from the player's mViewMode field.
        assertEquals(ViewMode.ROUND, player.mViewMode);
        assertFalse(player.findViewById(R.id.switch_view_layout).isShown());
    }

    @Test
    public void videoPlayersDetailsShowTheCodecOfAVideoWithoutSoundAndClose() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        DataSource source = DataSource.toDataSource(mp4.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        // One AVC track at 30 frames a second, which the details dialog must show as H.264.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 960);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A single 512-byte sample, and no audio track is added, so the video has no sound.
        ShadowMediaExtractor.addTrack(source, format, new byte[512]);
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        VideoPlayer360Activity player = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup().get();
        open(player);
        player.findViewById(R.id.btn_more).performClick();
        player.findViewById(R.id.tv_details).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("H.264", ((TextView) details.findViewById(R.id.tv_codecs)).getText().toString());
        details.findViewById(R.id.backButton).performClick();
        // The back button must dismiss the dialog itself.
        assertFalse(details.isShowing());
    }

    /** Robolectric's player keeps no playback speed: the test keeps the one the app gives it. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        /**
         * Starts as default params, so getPlaybackParams returns a value before any set call.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedPlayer.class)
    public void videoPlayersSpeedPanelSetsThePlaybackSpeedAndThePlayerClosesCleanly() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath());
        ActivityController<VideoPlayer360Activity> c = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup();
        VideoPlayer360Activity player = c.get();
        open(player);
        // Playback has already begun once the permission result reached the player.
        assertTrue(VideoPlayer360Activity.mMediaPlayer.isPlaying());
        // the menu key brings the panels and the more menu, whose speed entry shows the speed button; the panels hide by themselves
        player.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        player.findViewById(R.id.ll_tv_play_speed).performClick();
        // idleFor moves the looper clock 3 seconds forward, so the delayed hiding of the panels
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(player.findViewById(R.id.ll_bottom_panel).isShown());
        // the speed button brings the speed panel; a step up on it plays the video at 1.1x
        player.findViewById(R.id.playback_speed_popup).performClick();
        // 300 ms on the looper clock for the speed panel to come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(player.findViewById(R.id.ll_play_speed_panel).isShown());
        player.findViewById(R.id.btn_plus).performClick();
        // One step up from the default speed of 1.0 gives 1.1. The float is compared with a
        // tolerance.
        assertEquals(1.1f, VideoPlayer360Activity.mMediaPlayer.getPlaybackParams().getSpeed(), 1e-6f);
        c.pause().stop().destroy();
    }

    @Test
    public void locationPickerReturnsTheCurrentFixAsLatLong() {
        grant();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // GPS is enabled and holds a last known fix, so each picker has a location to return.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Google Maps picker, or the AMap one in China
        for (Class<? extends Activity> c : Arrays.asList(GoogleMapActivity.class, AMapActivity.class)) {
            Activity picker = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
            // Idles so that the picker's pending location work runs before Done is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            picker.findViewById(R.id.btn_done).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // Coordinates come back as string extras, so they are parsed before they are compared.
            assertEquals(51.5, Double.parseDouble(shadowOf(picker).getResultIntent().getStringExtra("LATITUDE")), 1e-9);
            assertEquals(-0.125, Double.parseDouble(shadowOf(picker).getResultIntent().getStringExtra("LONGITUDE")), 1e-9);
        }
    }

    /** What Robolectric's extractor leaves out: each sample's time (a sample is one 512-byte codec buffer, 30 a second). */
    @Implements(MediaExtractor.class)
    public static class ShadowTimedExtractor extends ShadowMediaExtractor {
        @Implementation
        protected long getSampleTime() {
            // The selected track's read position is in bytes. Dividing by 512 gives the sample
            // number, and that times 33,333 gives microseconds. For example, position 1024 is
            // sample 2, at 66,666 µs.
            int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
            return ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions")[track] / 512 * 33_333L;
        }
    }

    @Test
    @Config(shadows = {StabilizeTest.ShadowPlatformCodec.class, StabilizeTest.ShadowPlatformEgl.class, ShadowTimedExtractor.class})
    public void videoPlayersSaveAsStandardVideoWritesANewMp4AndItsCancelLeavesNone() throws Exception {
        grant();
        File mp4 = file("SAM_0002.MP4"); // a two-second 1920x960 360 video
        DataSource source = DataSource.toDataSource(mp4.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 960);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        // 60 samples of 512 bytes at 30 a second make the two seconds that KEY_DURATION states in
        // microseconds.
        ShadowMediaExtractor.addTrack(source, format, new byte[60 * 512]);
        Intent intent = new Intent(app, VideoPlayer360Activity.class).putExtra("KEY_MEDIA_PATH", mp4.getAbsolutePath())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); // as the gallery opens it
        ActivityController<VideoPlayer360Activity> c = Robolectric.buildActivity(VideoPlayer360Activity.class, intent).setup();
        VideoPlayer360Activity player = c.get();
        open(player);
        // saved once to the end, then again with Cancel pressed once a third is written
        File saved = new File(VideoPlayer360Activity.mResultFilePath, "SAM_0002_standard_1.mp4");
        File cancelled = new File(VideoPlayer360Activity.mResultFilePath, "SAM_0002_standard_2.mp4");
        // Keeps the last progress each run showed, for comparison after both runs.
        int[] progress = new int[2];
        for (int run = 0; run < 2; run++) {
            player.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            player.findViewById(R.id.btn_more).performClick();
            assertTrue(player.findViewById(R.id.tv_save_as_normal_video).isShown());
            player.findViewById(R.id.tv_save_as_normal_video).performClick();
            RecordingSaveProgressDialog dialog = (RecordingSaveProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Polls at most 400 times at 25 ms, about 10 seconds, for the conversion task. The
            // main looper is idled each time so that progress and completion callbacks run.
            for (int i = 0; i < 400 && VideoPlayer360Activity.mRecordAsynctask.getStatus() != AsyncTask.Status.FINISHED; i++) {
                Thread.sleep(25); // converted off the main thread
                shadowOf(Looper.getMainLooper()).idle();
                progress[run] = dialog.getPartialProgress();
                // Only on the second run, once at least 33 percent is done and the output file
                // exists, is the positive button pressed; it must be labelled Cancel. The loop
                // goes on until the task reports FINISHED.
                if (run == 1 && progress[run] >= 33 && cancelled.exists()) {
                    assertEquals(app.getString(R.string.TS_CANCEL_ACBUTTON3), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            // Whether the task ran to the end or was cancelled, it must finish and close the
            // dialog.
            assertEquals(AsyncTask.Status.FINISHED, VideoPlayer360Activity.mRecordAsynctask.getStatus());
            assertFalse(dialog.isShowing());
        }
        // The full run got past 90 percent and the cancelled run stopped below 90.
        assertTrue(progress[0] > 90 && progress[1] < 90);
        assertTrue(saved.length() > 0);
        // The cancelled run leaves no output file behind.
        assertFalse(cancelled.exists());
        assertEquals(app.getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, saved.getPath()), ShadowToast.getTextOfLatestToast());
        // Only the completed save is toasted, once.
        assertEquals(1, ShadowToast.shownToastCount());
        c.pause().stop().destroy();
    }
}
