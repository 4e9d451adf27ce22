/*
 * Holds the fields that describe one broadcast event: its id, ingestion and watch URLs, title,
 * privacy status and description, each with a plain getter and setter. No setter checks or changes
 * its input, so null or empty strings are stored as given, and every field stays null until it is
 * set.
 */
package com.sec.lvb.internal.impl;

public class EventDataBase {
    /**
     * These fields are protected rather than private, so subclasses can fill them directly without
     * going through the setters.
     */
    protected String mBroadcastId;
    protected String mIngestionUrl;
    protected String mWatchUrl;

    protected String mBroadcastTitle;
    protected String mPrivacyStatus;
    protected String mBroadcastDescription;

    public String getBroadcastId() {
        return mBroadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.mBroadcastId = broadcastId;
    }

    public String getIngestionUrl() {
        return mIngestionUrl;
    }

    public void setIngestionUrl(String ingestionUrl) {
        this.mIngestionUrl = ingestionUrl;
    }

    public String getWatchUrl() {
        return mWatchUrl;
    }

    public void setWatchUrl(String watchUrl) {
        this.mWatchUrl = watchUrl;
    }

    public String getBroadcastTitle() {
        return mBroadcastTitle;
    }

    public void setBroadcastTitle(String broadcastTitle) {
        this.mBroadcastTitle = broadcastTitle;
    }

    public String getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void setPrivacyStatus(String privacyStatus) {
        this.mPrivacyStatus = privacyStatus;
    }

    public String getBroadcastDescription() {
        return mBroadcastDescription;
    }

    public void setBroadcastDescription(String description) {
        this.mBroadcastDescription = description;
    }
}
