/*
 * Plain holder for one signed-in account: user id, display name, email, profile picture URL and
 * session token, each with a getter and setter and no checks, so any value, null included, is kept
 * as given.
 */
package com.sec.lvb.internal.impl.samsungvr;

/**
 * A signed-in Samsung VR account; the accounts are stored with Gson, keyed by email.
 */
public class SamsungvrUserAccount {
    private String mUserId;
    private String mName;
    private String mEmail;
    private String mProfilePicUrl;
    /**
     * An ordinary field like the profile data, so it is written out together with them whenever
     * the account object is serialized.
     */
    private String mSessionToken;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getProfilePicUrl() {
        return mProfilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        mProfilePicUrl = profilePicUrl;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public void setSessionToken(String sessionToken) {
        mSessionToken = sessionToken;
    }
}
