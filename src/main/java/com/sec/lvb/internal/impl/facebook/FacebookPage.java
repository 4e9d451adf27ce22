package com.sec.lvb.internal.impl.facebook;

/**
 * A Facebook page the user manages; stored with Gson in the account preferences.
 */
public class FacebookPage {
    private long mId;
    private String mName;
    private String mAccessToken;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
