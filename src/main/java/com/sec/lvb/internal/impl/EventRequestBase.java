/*
 * Collects the parameters for a request to create a broadcast (title, description, privacy status
 * and projection type), each with an unchecked getter and setter.
 */
package com.sec.lvb.internal.impl;

public class EventRequestBase {
    /**
     * There are no initializers here, so every field is null until a setter or a subclass
     * constructor assigns it, and subclasses set their defaults by writing these protected fields
     * directly.
     */
    protected String mBroadcastTitle;
    protected String mBroadcastDescription;
    protected String mPrivacyStatus;
    protected String mProjectionType;

    public String getBroadcastTitle() {
        return mBroadcastTitle;
    }

    public void setBroadcastTitle(String broadcastTitle) {
        mBroadcastTitle = broadcastTitle;
    }

    public String getBroadcastDescription() {
        return mBroadcastDescription;
    }

    public void setBroadcastDescription(String broadcastDescription) {
        this.mBroadcastDescription = broadcastDescription;
    }

    public String getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void setPrivacyStatus(String privacyStatus) {
        this.mPrivacyStatus = privacyStatus;
    }

    public String getProjectionType() {
        return mProjectionType;
    }

    public void setProjectionType(String projectionType) {
        this.mProjectionType = projectionType;
    }
}
