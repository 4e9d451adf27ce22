/*
 * Callbacks for a seek starting and ending and for initialization with the playing state.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

public interface SeekCallback {
    void seekStarted();
    void seekEnded();
    void initialized(boolean isPlaying);
}
