/*
 * Sends one JSON request over HTTPS and passes the response, by status code, to hooks that
 * subclasses supply. The constructor fixes the URL, method, JSON body and type string. execute()
 * reads them back through the getters, adds the Authorization header from getAuthorization(),
 * writes the body, then dispatches: 200 goes to onReponseHeader then onResult, 403 goes to
 * onResultBlock, 401 goes to onReponseHeader and returns true so the caller may resend, and any
 * other code goes to onReponseHeader then onError. The dump helpers log headers or bodies, and
 * getMD5Digest hashes a string's default-charset bytes.
 */
package com.samsung.android.gear360manager.soagent;

import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public abstract class RestfulClient {
    
    /**
     * These are set only by the constructor. execute() reads them through the getters, so a
     * subclass that overrides a getter changes what is sent.
     */
    private String mUrl;
    private String mMethod;
    private JSONObject mBody;
    private String mType;
    
    /**
     * Constructor
     * 
     * @param url
     *            String. URL
     * @param method
     *            String. METHOD
     * @param body
     *            The body of JSON
     * @param type
     *            String. TYPE
     */
    
    public RestfulClient(String url, String method, JSONObject body, String type) {
        mUrl = url;
        mMethod = method;
        mBody = body;
        mType = type;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public String getMethod() {
        return mMethod;
    }
    
    public JSONObject getBody() {
        return mBody;
    }
    
    public String getType() {
        return mType;
    }
    
    /**
     * Written unchanged as the Authorization request header on every execute() call.
     */
    public abstract String getAuthorization();
    
    /**
     * Called for any status other than 200, 401 and 403. A thrown XmlPullParserException or
     * IOException is caught and logged by execute(), which then returns false.
     */
    public abstract void onError(int responseCode, HttpsURLConnection urlConnection)
            throws XmlPullParserException, IOException;
    
    public abstract boolean onResult(HttpsURLConnection urlConnection);
    
    public abstract String getID();
    
    /**
     * By default nothing happens on a 403. Override this to react when the server blocks the
     * request.
     */
    public void onResultBlock() {
    }
    
    /**
     * execute() calls this for 200, 401 and other error codes, but never for 403. A false result
     * is only logged and does not change the outcome. The default accepts every response.
     */
    public boolean onReponseHeader(HttpsURLConnection urlConnection) {
        return true;
    }
    
    /**
     * Dump header.
     * 
     * @param urlConnection
     *            HttpsURLConnection class.
     */
    protected void dumpHeader(HttpsURLConnection urlConnection) {
        Map<String, List<String>> headers = urlConnection.getHeaderFields();
        
        Iterator<Map.Entry<String, List<String>>> it = headers.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        // Builds a single log line in which each header is written as key=value1;value2; with no
        // separator between headers, for example
        // Content-Type=application/json;Accept=application/xml;
        while (it.hasNext()) {
            Map.Entry<String, List<String>> header = it.next();
            List<String> values = header.getValue();
            sb.append(header.getKey() + "=");
            for (int i = 0; i < values.size(); ++i) {
                sb.append(values.get(i) + ";");
            }
        }
        Trace.d(Trace.Tag.SO, sb.toString());
    }
    
    /**
     * Dump error message.
     * 
     * @param urlConnection
     *            HttpsURLConnection class.
     */
    protected void dumpError(HttpsURLConnection urlConnection) {
        try {
            // Reads the error body line by line. Line breaks are dropped when the lines are
            // joined, so a multi-line body is logged as one string.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getErrorStream(), "UTF-8"));
            String inputLine;
            StringBuilder stringBuilder = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
            Trace.d(Trace.Tag.SO, stringBuilder.toString());
        } catch (IOException e) {
            Trace.e(e);
        }
    }
    
    /**
     * Dump resopnse message.
     * 
     * @param urlConnection
     *            HttpsURLConnection class.
     */
    protected void dumpResponse(HttpsURLConnection urlConnection) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            
            String inputLine;
            StringBuilder stringBuilder = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
            
            Trace.d(Trace.Tag.SO, stringBuilder.toString());
            
        } catch (IOException e) {
            Trace.e(e);
        }
        
        // The reader is closed after the try block, so it is closed whether or not reading failed,
        // as long as it was opened.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Trace.e(e);
            }
        }
    }
    
    /**
     * Execute HTTPS TO Server.
     * 
     * @return true if can resend data; false if can't resend data.
     */
    public boolean execute() {
        HttpsURLConnection urlConnection = null;
        OutputStream out = null;
        try {
            URL url = new URL(getUrl());
            urlConnection = (HttpsURLConnection) url.openConnection();
            
            urlConnection.setRequestMethod(getMethod());
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/xml");
            urlConnection.setRequestProperty("Authorization", getAuthorization());
            // Both the connect and read timeouts are 30000 ms, that is 30 seconds.
            // setDoOutput(true) must be set before getOutputStream() so the JSON body can be sent.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, urlConnection.toString());
            out = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(getBody().toString());
            writer.flush();
            // Closing the writer flushes the JSON and closes the underlying stream. The body must
            // be complete before getResponseCode() waits for the server's status.
            writer.close();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                // On 200 the header hook runs first, so a subclass can read headers before
                // onResult consumes the body.
                if (!onReponseHeader(urlConnection)) {
                    Trace.d(Trace.Tag.SO, "Header Fail, But response OK.");
                }
                onResult(urlConnection);
                Trace.d(Trace.Tag.SO, getBody().toString());
            } else if (responseCode == 403) {
                onResultBlock();
                Trace.d(Trace.Tag.SO, getBody().toString());
            } else if (responseCode == 401) {
                Trace.d(Trace.Tag.SO, "Get TOKEN from first HTTP_UNAUTHORIZED");
                if (!onReponseHeader(urlConnection)) {
                    Trace.d(Trace.Tag.SO, "No TOKEN!");
                }
                // This is the only path that returns true. A 401 tells the caller to resend once
                // onReponseHeader has had the chance to pick up a token from the headers.
                return true;
            } else {
                Trace.d(Trace.Tag.SO, "response Fail. responseCode is :" + responseCode);
                Trace.d(Trace.Tag.SO, getBody().toString());
                if (!onReponseHeader(urlConnection)) {
                    Trace.d(Trace.Tag.SO, "Header Fail");
                }
                onError(responseCode, urlConnection);
            }
        } catch (XmlPullParserException | IOException e) {
            Trace.e(e);
        } finally {
            // Runs on every path, including the early return on 401, so the connection is always
            // released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }
        return false;
    }
    
    public byte[] getMD5Digest(String data) {
        byte[] MD5hash = null;
        
        try {
            byte[] szBuf;
            
            // Uses the platform default charset, so the same string can give different bytes, and
            // a different hash, on devices with different defaults.
            szBuf = data.getBytes(Charset.defaultCharset());
            
            MessageDigest md5Digest = MessageDigest.getInstance("");
            
            md5Digest.reset();
            MD5hash = md5Digest.digest(szBuf);
        } catch (NoSuchAlgorithmException e) {
            Trace.e(e);
        }
        return MD5hash;
        
    }
    
}
