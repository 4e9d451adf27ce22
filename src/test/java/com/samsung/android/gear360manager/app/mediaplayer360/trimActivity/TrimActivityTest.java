package com.samsung.android.gear360manager.app.mediaplayer360.trimActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The trim screen as the gallery opens it on a video (uri and output folder). */
@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent trim(File video) {
        return new Intent(app, TrimActivity.class).putExtra("uri", Uri.fromFile(video))
                .putExtra("VIDEO_OUTPUT_PATH", video.getParent() + "/");
    }

    private static File video(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[64]);
        return f;
    }

    @Test
    public void opensOnATenSecondVideoWithItsTimeline() throws Exception {
        File mp4 = video("SAM_0002.MP4");
        DataSource source = DataSource.toDataSource(mp4.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 1920);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 40000000);
        ShadowMediaExtractor.addTrack(source, format, new byte[1024]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(mp4).toString()), new ShadowMediaPlayer.MediaInfo(10000, 0));

        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(mp4)).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("00:00:10", ((TextView) activity.findViewById(R.id.rightTime)).getText().toString().trim());
    }

    @Test
    public void aVideoItCannotReadIsRefused() throws Exception {
        File mp4 = video("SAM_0003.MP4"); // no readable track, no duration
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim(mp4)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP), ShadowToast.getTextOfLatestToast());
    }
}
