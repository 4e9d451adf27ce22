/*
 * Persists a Twitter OAuth token and secret in a private SharedPreferences file and rebuilds an
 * AccessToken from them. Saving null wipes the file, and reading returns null unless both strings
 * are present and non-empty.
 */
package com.sec.lvb.internal.impl.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sec.lvb.internal.Util;

import twitter4j.auth.AccessToken;

/**
 * Helper class to store and retrieve Twitter Access Token from
 * SharedPreferences
 */
public final class TwitterAccessTokenUtil {

    private TwitterAccessTokenUtil() {};

    private static String TAG = Util.getLogTag(TwitterAccessTokenUtil.class);
    private static final String KEY_TWITTER_ACCESSTOKEN_RESERVED = "KEY_TWITTER_ACCESSTOKEN_RESERVED";
    private static final String KEY_TWITTER_TOKEN = "KEY_TWITTER_TOKEN";
    private static final String KEY_TWITTER_TOKEN_SECRET = "KEY_TWITTER_TOKEN_SECRET";

    /* package */static void saveAccessToken(Context context,
        AccessToken accessToken) {
        // Both methods open the same private preferences file, named by the reserved key, so a
        // save here is what the next read sees.
        SharedPreferences.Editor editor = context.getSharedPreferences(
            KEY_TWITTER_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE).edit();
        // A null token clears every key in this file, so the next getAccessTokenFromPreference
        // call finds nothing and returns null.
        if (accessToken == null) {
            editor.clear();
            editor.apply();
        }
        else {
            editor.putString(KEY_TWITTER_TOKEN, accessToken.getToken());
            editor.putString(KEY_TWITTER_TOKEN_SECRET,
                accessToken.getTokenSecret());
            editor.apply();
        }
    }


    /* package */static AccessToken getAccessTokenFromPreference(
        Context context) {
        AccessToken accessToken = null;
        SharedPreferences preferences = context.getSharedPreferences(
            KEY_TWITTER_ACCESSTOKEN_RESERVED, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TWITTER_TOKEN, null);
        String tokenSecret = preferences
            .getString(KEY_TWITTER_TOKEN_SECRET, null);
        // If either string is missing or empty, for example a stored token with a blank secret,
        // the result is null and an error is logged, rather than an AccessToken with half its
        // data.
        if (token != null && tokenSecret != null && token.length() != 0
            && tokenSecret.length() != 0) {
            accessToken = new AccessToken(token, tokenSecret);
        }
        else {
            Log.e(TAG, "Invalid token data");
        }
        return accessToken;
    }
}
