/*
 * Callback interface the muxer side uses to hand back FLV and MP4 sharing URLs, raise popups,
 * toggle the progress button, and query projection, stitch text and lens mode.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener;

public interface LVBMuxerListener {

    void setLiveSharingURLFLV(String url);

    void setLiveSharingURLMP4(String url);

    void showFullMemoryPopup();

    void showUnstableNetworkConnectionPopup();

    void setEnableLVBProgressButton(boolean isEnable);

    void onEventReceive(int mSessionId, int event);

    String getProjectionStr();

    String getStitchSofteateStr();

    boolean isSingleLens();
}
