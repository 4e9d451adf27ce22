// Stand-in for the Weibo SDK 4.x (not served; only an incompatible 11.x SDK is on Maven, and the sign-in server is not rebuilt).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        mToken = token;
        setExpiresIn(expiresInSeconds);
    }

    /** A session is valid while the token is set and its expiry time lies ahead. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresInSeconds) {
        if (!TextUtils.isEmpty(expiresInSeconds) && !"0".equals(expiresInSeconds)) {
            setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L);
        }
    }
}
