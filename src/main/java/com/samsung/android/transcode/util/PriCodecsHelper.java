package com.samsung.android.transcode.util;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.Surface;

import com.samsung.android.transcode.core.PriEncode;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Codec, extractor and bitrate helpers of the transcoders. Created codecs are configured and
 * started.
 */
public final class PriCodecsHelper {
    private static final String TAG = "TranscodeLib";

    private static final ScheduledExecutorService sScheduler = Executors.newSingleThreadScheduledExecutor();
    private static final Map<Runnable, ScheduledFuture<?>> sScheduled =
            Collections.synchronizedMap(new IdentityHashMap<Runnable, ScheduledFuture<?>>());

    private PriCodecsHelper() {
    }

    public static MediaExtractor createExtractor(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }
        return extractor;
    }

    public static MediaMetadataRetriever createMediaMetadataRetriever(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return retriever;
    }

    public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "video/");
    }

    public static int getAndSelectAudioTrackIndex(MediaExtractor extractor) {
        return selectTrack(extractor, "audio/");
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /** Sets rect to the size of a PriEncode.EncodeResolution code (empty for others). */
    public static void fillResolutionRect(int resolution, Rect rect) {
        switch (resolution) {
            case PriEncode.EncodeResolution.RES_QCIF:
                rect.set(0, 0, 176, 144);
                break;
            case PriEncode.EncodeResolution.RES_QVGA:
                rect.set(0, 0, 320, 240);
                break;
            case PriEncode.EncodeResolution.RES_VGA:
                rect.set(0, 0, 640, 480);
                break;
            case PriEncode.EncodeResolution.RES_HD:
                rect.set(0, 0, 1280, 720);
                break;
            case PriEncode.EncodeResolution.RES_FULL_HD:
                rect.set(0, 0, 1920, 1080);
                break;
            case PriEncode.EncodeResolution.RES_UHD:
                rect.set(0, 0, 3840, 2160);
                break;
            default:
                rect.setEmpty();
                break;
        }
    }

    /** True for MP4/3GPP sources with a video track. */
    public static boolean isSupportedFormat(MediaMetadataRetriever retriever) {
        String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        boolean container = mime == null || mime.equals("video/mp4") || mime.equals("video/3gpp")
                || mime.equals("video/quicktime");
        return container && !"no".equalsIgnoreCase(hasVideo);
    }

    /**
     * A decoder rendering to surface: the platform's preferred one when hwDecode, else a software
     * decoder.
     */
    public static MediaCodec createVideoDecoder(MediaFormat format, Surface surface, boolean hwDecode) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec decoder = null;
        if (!hwDecode) {
            String name = findSoftwareDecoder(mime);
            if (name != null) {
                decoder = MediaCodec.createByCodecName(name);
            }
        }
        if (decoder == null) {
            decoder = MediaCodec.createDecoderByType(mime);
        }
        return configureAndStart(decoder, format, surface, 0);
    }

    /** Configures and starts codec; a codec that fails to is released before the error is passed on. */
    private static MediaCodec configureAndStart(MediaCodec codec, MediaFormat format, Surface surface, int flags) {
        try {
            codec.configure(format, surface, null, flags);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        return codec;
    }

    private static String findSoftwareDecoder(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            String name = info.getName();
            if (!(name.startsWith("OMX.google.") || name.startsWith("c2.android."))) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return name;
                }
            }
        }
        return null;
    }

    public static MediaCodec createAudioDecoder(MediaFormat format) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        return configureAndStart(decoder, format, null, 0);
    }

    /** The first encoder for mime, or null when none exists. */
    public static MediaCodecInfo getEncoderCodec(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static MediaCodec createAudioEncoder(MediaCodecInfo codecInfo, MediaFormat format) throws IOException {
        MediaCodec encoder = (codecInfo != null)
                ? MediaCodec.createByCodecName(codecInfo.getName())
                : MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        return configureAndStart(encoder, format, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Video bitrate (kbps) that fits sizeFraction of maxSizeKB over durationMs after the audio
     * bitrate (kbps), kept between 64 kbps and about one bit per 4 pixels at 30 fps.
     */
    public static int getVideoEncodingBitRate(float sizeFraction, int maxSizeKB, long durationMs,
                                              int audioBitRateKbps, int width, int height) {
        int ceiling = Math.max(64, (int) ((long) width * height * 30 / 4 / 1000));
        if (durationMs <= 0) {
            return ceiling;
        }
        long totalKbps = (long) (maxSizeKB * 8L * 1000L * sizeFraction / durationMs);
        long video = totalKbps - audioBitRateKbps;
        Log.d(TAG, "bitrate for " + maxSizeKB + " KB over " + durationMs + " ms : " + video + " kbps");
        return (int) Math.max(64, Math.min(video, ceiling));
    }

    /**
     * Runs task once after the given number of seconds, on a helper thread. Scheduling a task that
     * is still pending does nothing, so a loop may call this on every pass.
     */
    public static void scheduleAfter(int seconds, final Runnable task) throws InterruptedException, ExecutionException {
        ScheduledFuture<?> pending = sScheduled.get(task);
        if (pending != null && !pending.isDone()) {
            return;
        }
        if (pending != null && pending.isDone()) {
            sScheduled.remove(task);
            pending.get();
        }
        sScheduled.put(task, sScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                task.run();
                sScheduled.remove(task);
            }
        }, seconds, TimeUnit.SECONDS));
    }
}
