package com.sec.lvb.internal.impl.youtube;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.sec.lvb.internal.impl.EventDataBase;

import java.util.Map;

// The fields will be mapped with the arrays held by preference in the order defined
// by {@code preferenceKeys}.
public class YouTubeEventData extends EventDataBase {
    /**
     * Order is significant: values in saveItselfToPreference and the INDEX constants must list
     * fields in this same sequence. A key added here without a matching value throws
     * ArrayIndexOutOfBoundsException on save.
     */
    private static final String[] preferenceKeys = new String[]{
            "KEY_BROADCAST_TITLE",
            "KEY_BROADCASTID",
            "KEY_STREAM_ID",
            "KEY_PRIVACY_STATUS",
            "KEY_INGESTION_ADDRESS",
            "KEY_LIVECHAT_ID",
            "KEY_RESOLUTION",
            "KEY_FRAMERATE",
            "KEY_BROADCAST_DESCRIPTION",
            "KEY_PROJECTION_TYPE",
            "KEY_SCHEDULED_EVENT_TIME",
            "KEY_LATENCY"
    };
    private String mStreamId = null;
    private String mLiveChatId = null;
    private String mResolution = null;
    private String mFramerate = null;
    private String mProjectionType = null;
    private String mScheduledStartTime = null;
    private String mLatency = null;

    /**
     * Stream ID, ingestion address, resolution and frame rate are not taken from the event and
     * keep their earlier values.
     */
    public void setEvent(LiveBroadcast event) {
        mBroadcastTitle = event.getSnippet().getTitle();
        mBroadcastId = event.getId();
        mPrivacyStatus = event.getStatus().getPrivacyStatus();
        mLiveChatId = event.getSnippet().getLiveChatId();
        mBroadcastDescription = event.getSnippet().getDescription();
        mProjectionType = event.getContentDetails().getProjection();
        mScheduledStartTime = event.getSnippet().getScheduledStartTime().toString();
        mLatency = event.getContentDetails().getLatencyPreference();
    }

    /**
     * Needs at least twelve entries, positioned as in preferenceKeys.
     */
    public void setEventDataFromArr(String[] arrData) {
        mBroadcastTitle = arrData[INDEX.ZERO.ordinal()];
        mBroadcastId = arrData[INDEX.ONE.ordinal()];
        mStreamId = arrData[INDEX.TWO.ordinal()];
        mPrivacyStatus = arrData[INDEX.THREE.ordinal()];
        mIngestionUrl = arrData[INDEX.FOUR.ordinal()];
        mLiveChatId = arrData[INDEX.FIVE.ordinal()];
        mResolution = arrData[INDEX.SIX.ordinal()];
        mFramerate = arrData[INDEX.SEVEN.ordinal()];
        mBroadcastDescription = arrData[INDEX.EIGHT.ordinal()];
        mProjectionType = arrData[INDEX.NINE.ordinal()];
        mScheduledStartTime = arrData[INDEX.TEN.ordinal()];
        mLatency = arrData[INDEX.ELEVEN.ordinal()];
    }

    /**
     * Set the stream ID
     *
     * @param streamId stream id that will be set
     */
    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    /**
     * Set the current live broadcast resolution
     */
    public void setResolution(final String resolution) {
        mResolution = resolution;
    }

    /**
     * Set the frame rate
     */
    public void setFramerate(final String frameRate) {
        mFramerate = frameRate;
    }

    /**
     * Returns the used stream ID.
     *
     * @return Returns the used stream ID
     */
    public String getStreamId() {
        return mStreamId;
    }

    /**
     * get the resolution value
     */
    public String getResolution(Map<Integer, String> changedParams) {
        String resolution = null;
        // A value stored under key 60003 in the changed parameters overrides the stored
        // resolution; a missing or null entry falls back. changedParams must not be null.
        if ((resolution = changedParams.get(60003))
                != null) {
            return resolution;
        }
        return mResolution;
    }

    /**
     * get the default resolution value
     */
    public String getResolution() {
        return mResolution;
    }

    /**
     * get the frame rate value
     */
    public String getFramerate(Map<Integer, String> changedParams) {
        String frameRate = null;
        if ((frameRate = changedParams.get(60007)) != null) {
            return frameRate;
        }
        return mFramerate;
    }

    /**
     * Get the default frame rate
     */
    public String getFramerate() {
        return mFramerate;
    }

    /**
     * Get URL to watch live video.
     */
    @Override
    public String getWatchUrl() {
        return "http://www.youtube.com/watch?v=" + getBroadcastId();
    }

    /**
     * Get the shortened URL to watch live video.
     *
     * @hide
     */
    public String getShortWatchUri() {
        return "http://youtu.be/" + getBroadcastId();
    }

    /**
     * Set the Live Chat ID for the stream
     */
    public void setLiveChatId(String chatId) {
        mLiveChatId = chatId;
    }

    /**
     * Get the Live Chat ID for the stream
     */
    public String getLiveChatId() {
        return mLiveChatId;
    }

    /**
     * Returns the projection type (flat/360)
     *
     * @return the current projection type
     */
    public String getProjectionType() {
        return mProjectionType;
    }

    /**
     * Returns the projection type (flat/360)
     *
     * @return the current projection type
     */
    public String getProjectionType(Map<Integer, String> changedParams) {
        String projectionType = null;
        if ((projectionType = changedParams.get(60006))
                != null) {
            return projectionType;
        }
        return mProjectionType;
    }

    /**
     * Set the projection type (flat/360)
     *
     * @param projectionType needs to be set
     */
    public void setProjectionType(String projectionType) {
        mProjectionType = projectionType;
    }

    public String getScheduledStartTime() {
        return mScheduledStartTime;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        mScheduledStartTime = scheduledStartTime;
    }

    /**
     * Returns the live latency
     *
     * @return the current live latency
     */
    public String getLatency(Map<Integer, String> changedParams) {
        String latency = null;
        if ((latency = changedParams.get(60018)) != null) {
            return latency;
        }
        return mLatency;
    }

    /**
     * Returns the live latency
     *
     * @return the current live latency
     */
    public String getLatency() {
        return mLatency;
    }

    /**
     * Set the live latency
     *
     * @param latencyType needs to be set
     */
    public void setLatency(String latencyType) {
        mLatency = latencyType;
    }

    /**
     * Method saves the member in preference.
     */
    public void saveItselfToPreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "RESERVED_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String[] values = new String[]{
                mBroadcastTitle,
                mBroadcastId,
                mStreamId,
                mPrivacyStatus,
                mIngestionUrl,
                mLiveChatId,
                mResolution,
                mFramerate,
                mBroadcastDescription,
                mProjectionType,
                mScheduledStartTime,
                mLatency
        };
        // Removes every key in RESERVED_PREFERENCE, so only these twelve remain afterwards.
        // SharedPreferences applies clear before the puts, whatever order they are called in.
        editor.clear();
        for (int i = 0; i < preferenceKeys.length; ++i) {
            // Null fields remove their key rather than store a value.
            editor.putString(preferenceKeys[i], values[i]);
        }

        editor.apply();

    }

    /**
     * Methods reads from stored preference.
     *
     * @param context required to get shared preference.
     * @return Return data stored in preference, or null when no broadcast id is stored.
     */
    public static YouTubeEventData getEventDataFromPreference(Context context) {
        String[] eventData = new String[preferenceKeys.length];
        SharedPreferences preferences = context.getSharedPreferences(
                "RESERVED_PREFERENCE", Context.MODE_PRIVATE);
        // Absence is decided by the broadcast ID at INDEX.ONE alone; a missing or empty ID returns
        // null even if other keys are set.
        if (preferences.getString(preferenceKeys[INDEX.ONE.ordinal()], "").length() == 0) {
            return null;
        }

        for (int i = 0; i < preferenceKeys.length; ++i) {
            // Missing keys read as empty strings, so fields saved as null come back as "" rather
            // than null.
            eventData[i] = preferences.getString(preferenceKeys[i], "");
        }

        YouTubeEventData data = new YouTubeEventData();
        data.setEventDataFromArr(eventData);

        return data;
    }

    /**
     * Method clears the last event data reserved in preference.
     */
    public static void clearLastEventDataFromPreference(Context context) {
        // Clears the whole RESERVED_PREFERENCE file, not only the keys in preferenceKeys.
        SharedPreferences preferences = context.getSharedPreferences(
                "RESERVED_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Get the current live broadcast title.
     *
     * @return a string containing broadcast title
     */
    public String getBroadcastTitle(Map<Integer, String> changedParams) {
        String broadcastTitle = null;
        if ((broadcastTitle = changedParams.get(60001)) != null) {
            return broadcastTitle;
        }
        return mBroadcastTitle;
    }

    /**
     * Get the current live broadcast privacy status.
     *
     * @return a string containing broadcast status
     */
    public String getPrivacyStatus(Map<Integer, String> changedParams) {
        String privacyStatus = null;
        if ((privacyStatus = changedParams.get(60004)) != null) {
            return privacyStatus;
        }
        return mPrivacyStatus;
    }

    /**
     * get live broadcast description.
     *
     * @return a string containing stream description
     */
    public String getBroadcastDescription(Map<Integer, String> changedParams) {
        String broadcastDescription;
        if ((broadcastDescription = changedParams.get(60008)) != null) {
            return broadcastDescription;
        }
        return mBroadcastDescription;
    }

    /**
     * Ordinals 0 to 11 are used as array positions matching preferenceKeys. Reordering or
     * inserting constants changes which field reads which stored value.
     */
    private enum INDEX {
        ZERO,
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        EIGHT,
        NINE,
        TEN,
        ELEVEN
    }
}
