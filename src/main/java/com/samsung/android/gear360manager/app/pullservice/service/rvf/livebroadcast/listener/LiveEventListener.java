/*
 * Callback contract between the live-broadcast logic and its screen. Implementers receive event
 * lifecycle results, URLs, chat messages, statistics, social-network setup and posting status, and
 * errors. They also answer queries such as the title, CDN index, privacy choices and whether the
 * activity is still alive.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener;

import com.sec.lvb.manager.model.ChatMessageList;

import java.util.List;

/**
 * Listener for the broadcasting state changes.
 * <p>
 * It's used to notify UI when some event occurs.
 */
public interface LiveEventListener {
    /**
     * Initializes UI after the live broadcast has started
     *
     * @param audio_failed: whether the audio configuration failed
     */
    void initializeGUIAfterLiveBroadcastStarted(boolean audio_failed);

    void startLiveBroadcastStream();

    void stopAndRemoveContent();

    void endEventAndUpdateUI(String sessionID);

    void deleteEventComplete(boolean status);

    void updateEventComplete();

    void setLiveWatchURL(String value);

    void setChannelName(String privateId);

    int getCDNIndex();

    void sendErrorMessageToUI(int errorCode, int subErrorCode, String msg);

    void receiveChatMessage(ChatMessageList msglist);

    /**
     * All eleven figures arrive as strings in this fixed positional order. A caller that reorders
     * the arguments mislabels the figures without any type error, since every parameter is a
     * String.
     */
    void setStatisticsData(String totalViews, String liveViews, String totalComment, String duration, String crowd_medianviewer, String crowd_peakviewer, String crowd_peaktimecode, String crowd_new_follower, String crowd_averageviewer, String crowd_minq, String crowd_medq);

    String getLiveBroadcastTitle();

    boolean isActivityAlive();

    void setLiveRtmpUrl(String rtmpUrl);

    void setupSNSFacebookAccountSetupComplete(boolean flag);

    void setupSNSTwitterAccountSetupComplete(boolean flag);

    void setFacebookGroupList(List<String> list);

    void setFacebookPageList(List<String> list);

    void sendSNSFacebookMsg();

    void sendSNSTwitterMsg();

    void sendingSNSFacebookMsgStatus(boolean isSuccess);

    void sendingSNSTwitterMsgStatus(boolean isSuccess);

    String getFbPrivacyType();

    String getFbCustomSelectedPrivacy();

    boolean isDualLens();

    void startManualLiveFeedActivation();
}
