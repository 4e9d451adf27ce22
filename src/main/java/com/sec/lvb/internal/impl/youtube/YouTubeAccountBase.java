/*
 * Holds a YouTube channel name and OAuth-style access and refresh tokens alongside the base
 * account data; all three stay null until set. Setters and token getters are package-private, so
 * only code in this package can change or read the tokens, while the channel name is readable
 * everywhere.
 */
package com.sec.lvb.internal.impl.youtube;

import android.content.Context;

import com.sec.lvb.internal.impl.LVBAccountBase;

public class YouTubeAccountBase extends LVBAccountBase {
    protected String mRefreshToken = null;
    protected String mAccessToken = null;
    protected String mChannelName = null;

    public YouTubeAccountBase(Context context, String serviceName) {
        super(context, serviceName);
    }

    void setChannelName(String name) {
        mChannelName = name;
    }

    public String getChannelName() {
        return mChannelName;
    }

    void setAccessToken(String token) {
        mAccessToken = token;
    }

    String getAccessToken() {
        return mAccessToken;
    }

    void setRefreshToken(String token) {
        mRefreshToken = token;
    }

    String getRefreshToken() {
        return mRefreshToken;
    }
}
