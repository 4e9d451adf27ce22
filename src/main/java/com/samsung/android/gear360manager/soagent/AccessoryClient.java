package com.samsung.android.gear360manager.soagent;

import android.text.TextUtils;

import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts an accessory's registration to the registration server. A first 401 reply carries the
 * token to use, so execute() then asks for one resend. The server address is taken from the
 * "soagent.uri" system property, by default a server on this device's loopback.
 */
public class AccessoryClient extends RestfulClient {
    private static final String DEFAULT_URI = "https://localhost/v1/accessories";
    private static final String TOKEN_HEADER = "WWW-Authenticate";

    private final AccessoryInfo mInfo;

    public AccessoryClient(AccessoryObject accessoryObject, String type) {
        super(System.getProperty("soagent.uri", DEFAULT_URI), "POST", accessoryObject.toJSON(), type);
        mInfo = accessoryObject.getInfo();
    }

    @Override
    public String getAuthorization() {
        return mInfo.getToken();
    }

    /**
     * Keeps the token the server sent, if any. Returns false when the reply has none.
     */
    @Override
    public boolean onReponseHeader(HttpsURLConnection urlConnection) {
        dumpHeader(urlConnection);
        String token = urlConnection.getHeaderField(TOKEN_HEADER);
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        mInfo.setToken(token);
        return true;
    }

    @Override
    public boolean onResult(HttpsURLConnection urlConnection) {
        dumpResponse(urlConnection);
        mInfo.setAccRegistered();
        Trace.d(Trace.Tag.SO, "Registered: " + getID());
        return true;
    }

    @Override
    public void onResultBlock() {
        mInfo.setAccCanceled();
        Trace.d(Trace.Tag.SO, "Registration blocked: " + getID());
    }

    @Override
    public void onError(int responseCode, HttpsURLConnection urlConnection) throws IOException {
        dumpError(urlConnection);
        Trace.d(Trace.Tag.SO, "Registration failed (" + responseCode + "): " + getID());
    }

    @Override
    public String getID() {
        return getType() + "/" + mInfo.getSerialNumber();
    }
}
