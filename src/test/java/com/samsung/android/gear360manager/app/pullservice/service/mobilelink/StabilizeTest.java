package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gallery.PhoneMediaProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Stabilise, as the gallery's viewer offers it on a 360 video of the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StabilizeTest.ShadowPlatformCodec.class, StabilizeTest.ShadowPlatformEgl.class, StabilizeTest.ShadowScanner.class})
public class StabilizeTest {
    /**
     * What Robolectric's codec does not: a decoder renders a released buffer to its surface (the surface's texture is told
     * a frame is there), an encoder gives an input surface, and what is drawn on that surface is fed to it.
     */
    @Implements(MediaCodec.class)
    public static class ShadowPlatformCodec extends ShadowMediaCodec {
        static volatile MediaCodec encoder;
        @RealObject private MediaCodec codec;
        private Surface output;

        @Implementation
        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object hwBinder, int flags) {
            output = surface;
            super.native_configure(keys, values, surface, crypto, hwBinder, flags);
        }

        @Implementation
        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            super.releaseOutputBuffer(index, render);
            if (render && output != null) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative", ReflectionHelpers.ClassParameter.from(
                        WeakReference.class, new WeakReference<>(((ShadowSurface) Shadow.extract(output)).getSurfaceTexture())));
            }
        }

        @Implementation
        protected Surface createInputSurface() {
            encoder = codec;
            return new Surface(new SurfaceTexture(0));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** A swap of the encoder's surface hands the encoder one frame. */
    @Implements(EGL14.class)
    public static class ShadowPlatformEgl extends ShadowEGL14 {
        private static long frameUs;

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec codec = ShadowPlatformCodec.encoder;
            int index = codec.dequeueInputBuffer(-1);
            codec.getInputBuffer(index).put(new byte[FRAME_BYTES]);
            codec.queueInputBuffer(index, 0, FRAME_BYTES, frameUs += 33333, 0);
            return true;
        }
    }

    /** The media scanner: a file scanned gets its row in the phone's media store, and the caller is told its uri. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        static PhoneMediaProvider media;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                long id = media.add(new File(path), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, System.currentTimeMillis());
                if (callback != null) {
                    callback.onScanCompleted(path, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                }
            }
        }
    }

    private static final int FRAME_BYTES = 256;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** A 3840x1920 dual-lens video of the given length the platform's media classes can read. */
    private File video(PhoneMediaProvider media, String name, long durationUs) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Gear 360");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[64]);
        DataSource source = DataSource.toDataSource(f.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationUs / 1000);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 1920);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(source, format, new byte[16 * FRAME_BYTES]);
        media.add(f, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1577923200000L);
        return f;
    }

    private AppGalleryActivity openGallery() throws Exception {
        AppGalleryActivity gallery = AppGalleryActivityTest.openGallery(app, screens);
        GalleryFragment phoneTab = ReflectionHelpers.getField(gallery, "mGallery");
        View list = phoneTab.mSGView; // tap the first thumbnail
        for (int y = 5; y < list.getHeight() && phoneTab.getState() == GalleryFragment.State.NORMAL; y += 20) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GalleryFragment.State.IMAGE_VIEWER, phoneTab.getState());
        return gallery;
    }

    /** Taps stabilise, saves under the name given and waits for the toast that ends the job. */
    private String stabilize(AppGalleryActivity gallery, String name, String expectedToast) throws Exception {
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_stabilize).getVisibility());
        gallery.findViewById(R.id.ll_stabilize_click).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.save_edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 400 && !expectedToast.equals(ShadowToast.getTextOfLatestToast()); i++) { // off the main thread
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void stabiliseWritesTheStabilisedCopyUnderTheNameGiven() throws Exception {
        PhoneMediaProvider media = ShadowScanner.media = PhoneMediaProvider.install();
        File mp4 = video(media, "SAM_0002.MP4", 10_000_000L);
        AppGalleryActivity gallery = openGallery();
        File out = new File(mp4.getParent(), "SAM_0002_vdis.MP4");
        String saved = app.getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, out.getPath());
        assertEquals(saved, stabilize(gallery, "SAM_0002_vdis", saved));
        assertTrue(out.length() > 0 && out.length() % FRAME_BYTES == 0); // the encoded frames, as the stand-in muxer writes them
        try (Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=?",
                new String[] {out.getPath()}, null)) {
            assertEquals(1, row.getCount()); // scanned into the phone's media store
        }
        assertFalse(ReflectionHelpers.<GalleryFragment>getField(gallery, "mGallery").isVDISProcessing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress closed
    }

    @Test
    public void aVideoTooShortToStabiliseIsRefused() throws Exception {
        PhoneMediaProvider media = ShadowScanner.media = PhoneMediaProvider.install();
        File mp4 = video(media, "SAM_0003.MP4", 200_000L); // 6 frames at 30 fps
        AppGalleryActivity gallery = openGallery();
        String tooShort = app.getString(R.string.DREAM_CANT_STABILIZE_VIDEO_VIDEO_IS_TOO_SHORT);
        assertEquals(tooShort, stabilize(gallery, "SAM_0003_vdis", tooShort));
        assertEquals(0, new File(mp4.getParent(), "SAM_0003_vdis.MP4").length()); // no frame encoded
    }
}
