/*
 * Callbacks the live view's GL rendering uses to report surface creation and changes, track
 * readiness, wait for the muxer to stop, and read bitrate and modes.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener;

/**
 * Listener for the GLSurfaceView of LiveBroadcast Feature
 */
public interface LiveViewGLListener {
    void glSurfaceCreated();

    void glSurfaceChanged();

    void waitUntilMuxerStop();

    boolean isSurfaceReady();

    boolean isAutoCorrectAngle();

    void setSurfaceReady(boolean isReady);

    int getEncodingBitRate();

    boolean isRecordingMode();
}
