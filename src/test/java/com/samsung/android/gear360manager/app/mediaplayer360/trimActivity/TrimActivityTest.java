/*
 * Drives the trim screen under Robolectric. Each test writes a small file into the camera folder
 * on external storage and registers the file's duration, frame size, track and player info with
 * the media shadows, keyed by its path. It then opens the activity with the intent the gallery
 * builds. The tests cover the timeline label, a phone call while paused, export through the resize
 * service, the export dialog's refusals, and a file with no readable track. The extractor shadow
 * declared here is installed for every test by the class's Config.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.mediaplayer360.trimResize.ResizeService;
import com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview.VideoFilePreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The trim screen as the gallery opens it on a video (uri and output folder). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowActivityDialogs.class, TrimActivityTest.ShadowPlatformMediaExtractor.class})
public class TrimActivityTest {
    /** As the platform's extractor: selecting the track already selected again is allowed (the shadow refuses it). */
    @Implements(MediaExtractor.class)
    public static class ShadowPlatformMediaExtractor extends ShadowMediaExtractor {
        /**
         * Selecting the track that is already selected again becomes a no-op. Any other index is
         * passed to the shadow, which records it; the current index is read from the shadow's
         * private selectedTrackIndex field by reflection.
         */
        @Implementation
        @Override
        protected void selectTrack(int index) {
            if ((int) ReflectionHelpers.getField(this, "selectedTrackIndex") != index) {
                super.selectTrack(index);
            }
        }
    }

    // The application used for the intents, system services, string lookups and service binding
    // below.
    private final Application app = RuntimeEnvironment.getApplication();

    // The output path is the video's own folder with a trailing slash. An export named X therefore
    // lands beside the source as X plus its extension, as the export test expects.
    private Intent trim(File video) {
        return new Intent(app, TrimActivity.class).putExtra("uri", Uri.fromFile(video))
                .putExtra("VIDEO_OUTPUT_PATH", video.getParent() + "/");
    }

    // Every file gets the same 64-byte length, which the refusal test relies on to show that a
    // file whose name is taken was left unchanged. mkdirs does nothing when the folder already
    // exists.
    private static File video(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[64]);
        return f;
    }

    /** A ten-second 3840x1920 video the platform's media classes can read. */
    private static File tenSecondVideo(String name) throws Exception {
        File mp4 = video(name);
        // The retriever and extractor entries are keyed by this data source built from the
        // absolute path. The player entry below is keyed by the file URI string instead.
        DataSource source = DataSource.toDataSource(mp4.getAbsolutePath());
        // A 10000 ms duration is what the right-hand time label shows as 00:00:10 in the first
        // test.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "40000000");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 1920);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 40000000);
        // A single AVC track whose 1024 sample bytes are what the export writes out, which is why
        // the export test expects an output of exactly 1024 bytes.
        ShadowMediaExtractor.addTrack(source, format, new byte[1024]);
        // MediaInfo(10000, 0) gives the preview player the same 10 s duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(mp4).toString()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return mp4;
    }

    @Test
    public void opensOnATenSecondVideoWithItsTimeline() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the timeline is filled in
        // before its label is read.
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(tenSecondVideo("SAM_0002.MP4"))).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("00:00:10", ((TextView) activity.findViewById(R.id.rightTime)).getText().toString().trim());
    }

    @Test
    public void aCallThatRingsWhileItIsPausedDoesNotStartThePreview() throws Exception {
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(tenSecondVideo("SAM_0002.MP4"))).setup().get();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Ringing and then idle are the states a call passes through when it ends unanswered. They
        // are reported here while the preview is not playing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Runs whatever the call-state changes posted to the main thread before the preview is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((VideoFilePreview) activity.findViewById(R.id.previewframe)).isPlaying());
    }

    @Test
    public void exportWritesTheTrimmedVideoUnderTheNameGiven() throws Exception {
        File mp4 = tenSecondVideo("SAM_0002.MP4");
        // ShadowStatFs uses 4096-byte blocks, so 1<<20 = 1,048,576 available blocks are 4 GiB.
        // That is ample for a 10 s clip at 40 Mbit/s, which is about 50 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20); // 4 GB free
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(mp4)).setup().get();
        // the export runs in the app's resize service, bound by its name
        ComponentName service = new ComponentName(app, ResizeService.class);
        // Binding to the service's component returns the binder of a ResizeService built here, so
        // the export has a running service to work in.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
                Robolectric.buildService(ResizeService.class).create().get().onBind(null));

        activity.findViewById(R.id.btn_export).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.save_edit)).setText("SAM_0002_trim");
        // Saves under the typed name; the export then continues off the main thread.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File out = new File(mp4.getParent(), "SAM_0002_trim.mp4");
        String saved = app.getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, out.getPath());
        // Polls at most 400 times at 25 ms, about 10 s in all. The main looper is idled each round
        // so the toast posted when the export ends gets shown.
        for (int i = 0; i < 400 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) { // encoded off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals(1024, out.length()); // the selected video samples, as the stand-in muxer writes them
    }

    @Test
    public void exportRefusesANameInUseAndAFullPhone() throws Exception {
        File mp4 = tenSecondVideo("SAM_0002.MP4");
        File taken = video("SAM_0002_trim.mp4");
        // 10 available blocks of 4096 bytes give 40,960 bytes, far below the roughly 50 MB a 10 s
        // clip at 40 Mbit/s needs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10); // 40 KB free
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(mp4)).setup().get();
        activity.findViewById(R.id.btn_export).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.save_edit);

        // The name of the existing file beside the source. The refusal appears inside the dialog
        // rather than as a toast, even though storage is short too.
        name.setText("SAM_0002_trim");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP),
                ((TextView) dialog.findViewById(R.id.error_text)).getText().toString());
        assertEquals(64, taken.length()); // kept as it was

        // The dialog stays open after a refusal, so a second name can be typed into the same field
        // and saved.
        name.setText("SAM_0002_new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mp4.getParent(), "SAM_0002_new.mp4").exists());
    }

    @Test
    public void aVideoItCannotReadIsRefused() throws Exception {
        File mp4 = video("SAM_0003.MP4"); // no readable track, no duration
        // Only create() is run, because the activity is already finishing after onCreate and the
        // later lifecycle steps are not needed to see that.
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(mp4)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP), ShadowToast.getTextOfLatestToast());
    }
}
