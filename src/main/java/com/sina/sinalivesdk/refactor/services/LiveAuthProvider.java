/*
 * Holds one user's credentials and client settings and serves them through IAuthProvider. The
 * constructor creates a DefaultConstants bound to this provider, initialises it with the context,
 * then reads a device id through GidHelper. Setters fill in the app key, tokens, uid and language
 * afterwards. getAuthorization signs the current time and uid with the app key, so setAppKey and
 * setUid must run before it to give a usable header.
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;
import android.util.Log;

import com.sina.sinalivesdk.refactor.push.device.GidHelper;
import com.sina.sinalivesdk.util.SignatureUtil;

import java.net.URLEncoder;
import java.util.UUID;

public final class LiveAuthProvider implements IAuthProvider {
    String appKey;
    String refreshToken;
    int blockSize = 16;
    private String accessTokenType;
    private String accessToken;
    private Context context;
    private final ConstantsHolder constants;
    private String gdid;
    private int language;
    private long uid;
    private String requestId;

    public LiveAuthProvider(Context context, long uid) {
        this.constants = new DefaultConstants(this);
        this.uid = uid;
        this.context = context;
        // init runs before gdid is assigned, so during init getGdid still returns null.
        this.constants.init(context);
        this.gdid = GidHelper.getGid(this.context);
        Log.i("DST", "gid:" + this.gdid);
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setLanguage(String language) {
        // Maps a locale string to a code. null, "zh_CN" (any case) or an unmatched value give 0;
        // "zh_HK" or "zh_TW" give 1; anything starting with lower-case "en" gives 2. "en_US" gives
        // 2 but "EN_US" gives 0, because startsWith is case-sensitive.
        int tmp = 0;

        if (((language != null) && (!language.equalsIgnoreCase("zh_CN")))) {
            if (language.equalsIgnoreCase("zh_HK")) {
                tmp = 1;
            } else if (language.equalsIgnoreCase("zh_TW")) {
                tmp = 1;
            } else if (language.startsWith("en")) {
                tmp = 2;
            }
        }

        this.language = tmp;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public final Context context() {
        return this.context;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final void setAccessTokenType(String accessTokenType) {
        this.accessTokenType = accessTokenType;
    }

    @Override
    public final String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public final String getAccess_token_type() {
        return this.accessTokenType;
    }

    @Override
    public final String getAuthorization() {
        String param = "";
        String key = this.appKey;
        String sign = "";

        param = "ts=" + System.currentTimeMillis() + "&uid=" + uid;
        // For example "ts=1700000000000&uid=42" becomes "ts%3D1700000000000%26uid%3D42"; the
        // one-argument encode uses the platform default charset.
        param = URLEncoder.encode(param);

        try {
            sign = new String(SignatureUtil.sign(param, key));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result reads "AppSignAuth appkey=K,param=P,sign=S"; a null app key appears as the
        // text "null".
        return "AppSignAuth appkey=". concat(String.valueOf(key)) + (",param=" + param + ",sign=" + sign);
    }

    @Override
    public final ConstantsSource getConstant() {
        return this.constants;
    }

    @Override
    public final synchronized String getGdid() {
        return this.gdid;
    }

    @Override
    public final int getLanguage() {
        return this.language;
    }

    @Override
    public final String getRequestId() {
        // Each call makes a fresh random UUID and overwrites the stored one, so ids differ from
        // call to call.
        this.requestId = UUID.randomUUID().toString();
        return this.requestId;
    }

    @Override
    public final long getUid() {
        return this.uid;
    }


}
