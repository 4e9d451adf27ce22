// Stand-in for the Google VR SDK widgets (not served; not on Maven Central, and its native renderer is absent).
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.common.VrEventListener;
import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.io.IOException;

/**
 * Video widget: nothing is decoded or drawn, but the duration is the loaded file's and the
 * position runs on a clock while playing, ending with onCompletion.
 */
public class VrVideoView extends VrWidgetView {
    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private VrVideoEventListener mListener;
    private long mDuration = -1;
    private long mPosition;
    private long mPlayingSince = -1;
    /**
     * Stands in for the end of playback. No frames are decoded, so onNewFrame is never called
     * here, unlike the SDK, which calls it for each new video frame.
     */
    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            synchronized (VrVideoView.this) {
                if (mPlayingSince < 0 || mDuration < 0) {
                    return;
                }
                mPosition = mDuration;
                mPlayingSince = -1;
            }
            VrVideoEventListener listener = mListener;
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrVideoEventListener listener) {
        mListener = listener;
    }

    @Override
    protected VrEventListener getEventListener() {
        return mListener;
    }

    /** Reads the video's duration; may be called off the UI thread. A file that cannot be read throws. */
    public void loadVideo(Uri uri, Options options) throws IOException {
        // Options are ignored here and the URI is read only for its duration. An HLS source
        // (FORMAT_HLS) gets a duration only if MediaMetadataRetriever can read one, unlike the
        // SDK, which streams it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        final String duration;
        try {
            retriever.setDataSource(getContext(), uri);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            notifyError("Cannot open " + uri + ": " + e.getMessage());
            throw new IOException("Cannot open " + uri, e);
        } finally {
            retriever.release();
        }
        long ms;
        try {
            ms = duration == null ? -1 : Long.parseLong(duration.trim());
        } catch (NumberFormatException e) {
            ms = -1;
        }
        if (ms < 0) {
            notifyError("No video duration in " + uri);
            return;
        }
        synchronized (this) {
            mDuration = ms;
            mPosition = Math.min(mPosition, ms);
        }
        postToUi(new Runnable() {
            @Override
            public void run() {
                VrVideoEventListener listener = mListener;
                if (listener != null) {
                    listener.onLoadSuccess();
                }
                scheduleCompletion();
            }
        });
    }

    private void notifyError(final String message) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                VrVideoEventListener listener = mListener;
                if (listener != null) {
                    listener.onLoadError(message);
                }
            }
        });
    }

    /** Duration in ms of the loaded video, -1 before a load. */
    public synchronized long getDuration() {
        return mDuration;
    }

    public synchronized long getCurrentPosition() {
        if (mPlayingSince < 0) {
            return mPosition;
        }
        long pos = mPosition + SystemClock.elapsedRealtime() - mPlayingSince;
        return mDuration >= 0 ? Math.min(pos, mDuration) : pos;
    }

    public void playVideo() {
        synchronized (this) {
            if (mPlayingSince >= 0 || isShutdown()) {
                return;
            }
            mPlayingSince = SystemClock.elapsedRealtime();
        }
        scheduleCompletion();
    }

    public void pauseVideo() {
        synchronized (this) {
            if (mPlayingSince < 0) {
                return;
            }
            mPosition = getCurrentPosition();
            mPlayingSince = -1;
        }
        getMainHandler().removeCallbacks(mCompletion);
    }

    public void seekTo(long positionMs) {
        synchronized (this) {
            long pos = Math.max(0, positionMs);
            mPosition = mDuration >= 0 ? Math.min(pos, mDuration) : pos;
            if (mPlayingSince >= 0) {
                mPlayingSince = SystemClock.elapsedRealtime();
            }
        }
        scheduleCompletion();
    }

    public synchronized boolean isPlaying() {
        return mPlayingSince >= 0;
    }

    @Override
    public void pauseRendering() {
        super.pauseRendering();
        pauseVideo();
    }

    @Override
    public void shutdown() {
        pauseVideo();
        super.shutdown();
    }

    private void scheduleCompletion() {
        long remaining;
        synchronized (this) {
            if (mPlayingSince < 0 || mDuration < 0) {
                return;
            }
            remaining = mDuration - getCurrentPosition();
        }
        getMainHandler().removeCallbacks(mCompletion);
        getMainHandler().postDelayed(mCompletion, Math.max(0, remaining));
    }
}
