/*
 * Holds live broadcast settings for a LiveBroadcast screen. Some values stay in memory: the
 * service type, the sign-in state and the switch-channel dialog flag. Others pass through to the
 * SRVFConfigurationManager preferences. The preferences instance is looked up lazily on first use
 * and then cached, so every configuration call goes through getPreferences. The broadcast title is
 * stored per service type, so setLiveServiceType should run before the title methods.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config;

import android.content.SharedPreferences;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.util.Trace;

public class LVBSettings {
    private static final int ACCOUNT_SIGNED_OUT = 0;
    private static final int ACCOUNT_SIGNED_IN = 1;

    private static final String CHANNEL_DEFAULT = "My video";
    private static final String DEFAULT_YOUTUBE_CHANNEL = "My video";

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /** live broadcast activity context */
    private LiveBroadcast mLiveBroadcast = null;
    private SRVFConfigurationManager mPreferences = null;

    private int mLiveServiceType = 0;

    /**
     * Holds the raw sign-in value, and isSignedIn treats only 1 as signed in, so 0 or any other
     * int such as 2 reads as signed out.
     */
    private int mAccountSignedIn = 0;

    public String mShareAccount = "";
    private String mShareAccountEmail = "";

    private boolean mShowSwitchChannelDialog = false;
    private String mYouTubeChannel = "";

    public LVBSettings(LiveBroadcast context) {
        this.mLiveBroadcast = context;
    }

    public void setLiveServiceType(int type) {
        mLiveServiceType = type;
    }

    public boolean isSignedIn() {
        return mAccountSignedIn == ACCOUNT_SIGNED_IN;
    }

    public void setSignedIn(int signedIn) {
        this.mAccountSignedIn = signedIn;
    }

    public String getAccountEmail() {
        return mShareAccountEmail;
    }

    /**
     * Drops only the activity reference, and a preferences instance already cached in mPreferences
     * stays in use afterwards.
     */
    public void clear() {
        mLiveBroadcast = null;
    }

    private SRVFConfigurationManager getPreferences() {
        if (null == mPreferences) {
            mPreferences = SRVFConfigurationManager.getInstance(mLiveBroadcast);
        }

        return mPreferences;
    }

    // Configuration
    public boolean isGoogleSignGuideEnabled() {
        return getPreferences().isGoogleSignGuideEnabled();
    }

    public void setGoogleSignGuideEnabled(boolean googleSignGuideEnabled) {
        getPreferences().setGoogleSignGuideEnabled(googleSignGuideEnabled);
    }

    public void setNeedRequestChannelName(boolean needRequestChannelName) {
        getPreferences().setNeedRequestChannelName(needRequestChannelName);
    }

    public boolean isNeedRequestChannelName() {
        return getPreferences().isNeedRequestChannelName();
    }

    public void openSwitchChannelDialog(boolean showSwitchChannelDialog) {
        this.mShowSwitchChannelDialog = showSwitchChannelDialog;
    }

    public boolean shouldOpenSwitchChannelDialog() {
        return mShowSwitchChannelDialog;
    }

    public void setLVBBroadcastTitle(String title) {
        // Titles are keyed by the current mLiveServiceType, so a title set under one type is not
        // returned after switching to another.
        getPreferences().setLVBBroadcastTitle(title, mLiveServiceType);
    }

    public String getLVBBroadcastTitle() {
        return getPreferences().getLVBBroadcastTitle(mLiveServiceType);
    }

    public String getYouTubeChannelPreference() {
        return getPreferences().getString("pref_lvb_youtube_channel", DEFAULT_YOUTUBE_CHANNEL);
    }

    public boolean setYouTubeChannelPreference(String youtubeChannel) {
        // Compares against the stored channel (default "My video"), not the in-memory field. For
        // example, if "My video" is stored and the argument is "Travel", it writes "Travel" and
        // returns true; passing "Travel" again writes nothing and returns false.
        mYouTubeChannel = getPreferences().getString("pref_lvb_youtube_channel", DEFAULT_YOUTUBE_CHANNEL);

        if (!mYouTubeChannel.equals(youtubeChannel)) {
            Trace.d(TAG, "==> A : setYouTubeChannelPreference " + youtubeChannel);
            mYouTubeChannel = youtubeChannel;

            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("pref_lvb_youtube_channel", mYouTubeChannel);
            // apply writes asynchronously, so a true result means the change was queued, not that
            // it has reached storage.
            editor.apply();

            return true;
        }

        return false;
    }
}
