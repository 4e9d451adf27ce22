/*
 * Plain holder for the settings of a broadcast request (title, description, privacy status and
 * projection type), each kept in a protected field with a getter and setter and no checks, so
 * every value starts as null and stays null until set.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms;

public class EventRequestBase {

    protected String mBroadcastTitle;

    protected String mBroadcastDescription;

    protected String mPrivacyStatus;

    protected String mProjectionType;

    public EventRequestBase() {
    }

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
        mBroadcastDescription = broadcastDescription;
    }

    public String getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void setPrivacyStatus(String privacyStatus) {
        mPrivacyStatus = privacyStatus;
    }

    public String getProjectionType() {
        return mProjectionType;
    }

    /**
     * The argument is named projectionFormat but is stored as the projection type that
     * getProjectionType returns.
     */
    public void setProjectionType(String projectionFormat) {
        mProjectionType = projectionFormat;
    }

}
