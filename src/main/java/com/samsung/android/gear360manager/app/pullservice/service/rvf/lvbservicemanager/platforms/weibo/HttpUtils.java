/*
 * Sends form-encoded parameters over HttpURLConnection and returns the response body as text
 * decoded in the caller's charset, or null on failure. Every public method ends in send. The GET
 * variants append the parameters to the URL through withQuery. The form POST writes the parameters
 * as the body, and the byte POST puts them in the query and writes the caller's bytes as the body.
 * encode builds the shared "k=v&k=v" string, and each IOException, including an unsupported
 * charset name, is logged and turned into null.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import com.samsung.android.gear360manager.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls of the Weibo live service: parameters are form-encoded in the given charset
 * and the response body is returned as text, or null when the call fails.
 */
public class HttpUtils {
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 15000 ms before
     * an IOException ends the call with null.
     */
    private static final int TIMEOUT_MS = 15000;

    public static String httpGetData(String url, Map<String, String> params, String encoding) {
        return get(url, params, encoding, false);
    }

    /**
     * Like httpGetData, but an error status returns the server's error body instead of null.
     */
    public static String httpGetDataWithErrorStream(String url, Map<String, String> params, String encoding) {
        return get(url, params, encoding, true);
    }

    /** POST with the parameters as a form body. */
    public static String httpPostData(String url, Map<String, String> params, String encoding) {
        try {
            // The body is the same string withQuery would append, converted with the same charset
            // named in Content-Type. An unknown charset throws UnsupportedEncodingException here,
            // which is an IOException, so the method returns null.
            byte[] body = encode(params, encoding).getBytes(encoding);
            return send(url.trim(), "POST", "application/x-www-form-urlencoded; charset=" + encoding, body, encoding, false);
        } catch (IOException e) {
            Trace.e(TAG, "httpPostData failed : " + e);
            return null;
        }
    }

    /** POST with the parameters in the query and data as the raw body. */
    public static String httpPostData(String url, Map<String, String> params, String encoding, byte[] data) {
        try {
            // When data is null, send writes no body and sets no Content-Type, so this becomes a
            // body-less POST.
            return send(withQuery(url.trim(), params, encoding), "POST", "application/octet-stream", data, encoding, false);
        } catch (IOException e) {
            Trace.e(TAG, "httpPostData (data) failed : " + e);
            return null;
        }
    }

    /**
     * errorBody decides whether a status of 400 or above yields the error stream's text or null.
     */
    private static String get(String url, Map<String, String> params, String encoding, boolean errorBody) {
        try {
            return send(withQuery(url.trim(), params, encoding), "GET", null, null, encoding, errorBody);
        } catch (IOException e) {
            Trace.e(TAG, "httpGetData failed : " + e);
            return null;
        }
    }

    private static String withQuery(String url, Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        String query = encode(params, encoding);
        // The query is empty when params is null or has no entries, and then the URL is returned
        // without a trailing '?'.
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pairs follow the map's iteration order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both key and value are URL-encoded, so a space becomes '+'. A null value is sent
                // as "k=".
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
        }
        return sb.toString();
    }

    private static String send(String url, String method, String contentType, byte[] body, String encoding,
                               boolean errorBody) throws IOException {
        // Opened before the try, so if opening throws there is no connection to disconnect.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setRequestMethod(method);
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", contentType);
                // The body's length is sent as Content-Length and the connection does not buffer
                // the whole body first.
                con.setFixedLengthStreamingMode(body.length);
                OutputStream out = con.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // For a GET this call sends the request and reads the status line.
            int code = con.getResponseCode();
            InputStream in;
            // Any status below 400, including an unfollowed 3xx, is read from the normal input
            // stream.
            if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                in = con.getInputStream();
            } else if (errorBody) {
                in = con.getErrorStream();
            } else {
                Trace.d(TAG, method + " response code : " + code);
                return null;
            }
            // getErrorStream can return null when the server sent no error body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            return buffer.toString(encoding);
        } finally {
            // Runs on every exit, including the null returns and thrown exceptions.
            con.disconnect();
        }
    }
}
