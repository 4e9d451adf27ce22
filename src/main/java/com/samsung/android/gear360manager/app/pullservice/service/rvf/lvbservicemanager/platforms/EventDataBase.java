package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms;

/**
 * Data of a created broadcast: id, watch and ingestion URLs, privacy status, title and
 * description. Setters store any value, null included, without checks, and every field starts out
 * null.
 */
public class EventDataBase {

    protected String mBroadcastId;

    // URL to view the live event
    protected String mWatchUrl;

    // URL to which the broadcaster source streams
    protected String mIngestionUrl;

    protected String mPrivacyStatus;

    protected String mBroadcastTitle;

    protected String mBroadcastDescription;

    /**
     * Get the broadcast id
     *
     * @return String
     */
    public String getBroadcastId() {
        return mBroadcastId;
    }

    /**
     * Set broadcast id for the broadcast
     *
     * @param broadcastId
     *            <code>String</code> broadcast id
     */
    public void setBroadcastId(String broadcastId) {
        mBroadcastId = broadcastId;
    }

    /**
     * Get the ingestion url for streaming
     *
     * @return String url to perform streaming of data
     */
    public String getIngestionUrl() {
        return mIngestionUrl;
    }

    /**
     * Set the ingestion url
     *
     * @param ingestionUrl
     *            <code>String</code> url
     */
    public void setIngestionUrl(String ingestionUrl) {
        mIngestionUrl = ingestionUrl;
    }

    /**
     * Get the watch url
     *
     * @return String
     */
    public String getWatchUrl() {
        return mWatchUrl;
    }

    /**
     * Set the watch url
     *
     * @param watchUrl
     *            <code>String</code> watch url
     */
    public void setWatchUrl(String watchUrl) {
        mWatchUrl = watchUrl;
    }

    /**
     * Get the broadcast title
     *
     * @return String
     */
    public String getBroadcastTitle() {
        return mBroadcastTitle;
    }

    /**
     * Set the broadcast title
     *
     * @param broadcastTitle
     */
    public void setBroadcastTitle(String broadcastTitle) {
        mBroadcastTitle = broadcastTitle;
    }

    /**
     * Get the broadcast privacy status
     *
     * @return String
     */
    public String getPrivacyStatus() {
        return mPrivacyStatus;
    }

    /**
     * Set the broadcast privacy status
     *
     * @param privacyStatus
     */
    public void setPrivacyStatus(String privacyStatus) {
        mPrivacyStatus = privacyStatus;
    }

    public String getBroadcastDescription() {
        return this.mBroadcastDescription;
    }

    public void setBroadcastDescription(String broadcastDescription) {
        this.mBroadcastDescription = broadcastDescription;
    }
}
