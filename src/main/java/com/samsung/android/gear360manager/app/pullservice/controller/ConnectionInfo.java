/*
 * Holds the description URL and the local and remote IP strings for one connection. Each value can
 * be replaced through its setter, and isValid reports whether all three are filled in.
 */
package com.samsung.android.gear360manager.app.pullservice.controller;

public class ConnectionInfo {
    private String mDescriptionUrl;
    private String mLocalIp;
    private String mRemoteIp;

    public ConnectionInfo(String descriptionUrl, String localIp, String remoteIp) {
        mDescriptionUrl = descriptionUrl;
        mLocalIp = localIp;
        mRemoteIp = remoteIp;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        mDescriptionUrl = descriptionUrl;
    }

    public void setLocalIp(String localIp) {
        mLocalIp = localIp;
    }

    public void setRemoteIp(String remoteIp) {
        mRemoteIp = remoteIp;
    }

    public String getDescriptionUrl() {
        return mDescriptionUrl;
    }

    public String getLocalIp() {
        return mLocalIp;
    }

    public String getRemoteIp() {
        return mRemoteIp;
    }

    /**
     * Returns false if any of the three values is null or the empty string. A value made only of
     * spaces still counts as set.
     */
    public boolean isValid() {
        return !(mDescriptionUrl == null || mDescriptionUrl.isEmpty() ||
                mLocalIp == null || mLocalIp.isEmpty() ||
                mRemoteIp == null || mRemoteIp.isEmpty());
    }
}
