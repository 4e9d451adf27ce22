/*
 * Runs an update query in the background: it fetches an XML response over HTTP or HTTPS, copies
 * selected elements into a StubData, and on the UI thread passes the result to one StubListener
 * callback chosen by the request type. Callers set type, url, isChina and listener before calling
 * run(), because the background and result steps read those fields. Any checked exception or a
 * non-200 status turns the result into null, which both request types report as a failure.
 */
package com.samsung.android.gear360manager.apk.update.util;

import android.os.AsyncTask;

import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubRequest extends AsyncTask<String, Void, StubData> {
    /**
     * Picks the callback group in onPostExecute: 1 uses the update-check callbacks, 2 uses the
     * download-URL callbacks, and any other value gets no callback.
     */
    private int type;
    private String url;
    private StubListener listener;
    /**
     * When true, doInBackground swaps the default host in the URL for the one from
     * StubUtil.getChinaURL().
     */
    private boolean isChina;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsChina(boolean isChina) {
        this.isChina = isChina;
    }

    public void setListener(StubListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the stored url as params[0]. The thread-pool executor lets several requests run at
     * once instead of queueing on the serial default, and an AsyncTask runs only once, so each
     * instance serves one request.
     */
    public void run() {
        StubRequest.this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected StubData doInBackground(String... params) {
        StubData data = new StubData();
        BufferedReader rd = null;
        HttpURLConnection connection = null;
        try {
            String urlStr = params[0];
            if (isChina) {
                String changedURLStr = StubUtil.getChinaURL();
                // An empty replacement host leaves the URL as given; otherwise only the first
                // match is replaced, and replaceFirst reads its first argument as a regular
                // expression.
                if (!changedURLStr.equals("")) {
                    urlStr = urlStr.replaceFirst("vas.samsungapps.com", changedURLStr);
                }
            }

            URL url = new URL(urlStr);
            Trace.d(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);

            // For HTTPS related
            if ("https".equals(url.getProtocol())) {
                HttpsURLConnection connectionHttps = (HttpsURLConnection) connection;
                // The strict verifier requires the certificate name to match the host, and a
                // wildcard covers only one label level.
                connectionHttps.setHostnameVerifier(new StrictHostnameVerifier());
            }

            // Logs only the first value of each request property.
            Map<String, List<String>> requestMap = connection.getRequestProperties();
            for (String key : requestMap.keySet()) {
                Trace.d(key + ": " + requestMap.get(key).get(0));
            }
            Trace.d("\n");

            // Reading the header fields opens the connection; the status line is stored under a
            // null key, so that entry is skipped below.
            Map<String, List<String>> map = connection.getHeaderFields();
            for (String key : map.keySet()) {
                if (key == null) {
                    Trace.d("Error. key is null");
                    continue;
                } else {
                    List<String> list = map.get(key);
                    for (String l : list)
                        Trace.d(key + ": " + l);
                }
            }
            Trace.d("\n");

            int statusCode = connection.getResponseCode();
            // A non-200 status throws an IOException, which the generic catch turns into a null
            // result.
            if (HttpURLConnection.HTTP_OK != statusCode) {
                throw new IOException("status code " + connection.getResponseCode() + " != " + HttpURLConnection.HTTP_OK);
            }

            StringBuilder sb = new StringBuilder();
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, connection.toString());
            rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line terminators, so the body lines are joined with no separators
            // before parsing.
            while ((line = rd.readLine()) != null) {
                Trace.d(line);
                sb.append(line);
            }
            rd.close();
            Trace.d("\n");

            XmlPullParserFactory parserFactor = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactor.newPullParser();
            parser.setInput(new StringReader(sb.toString()));

            int eventType = parser.getEventType();

            // Walks every parser event and acts only on start tags whose names match
            // case-insensitively. nextText reads the element's text up to its end tag, unknown
            // tags are ignored, and a repeated tag overwrites the earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    if (startTag.equalsIgnoreCase("appId")) {
                        data.setAppId(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("resultCode")) {
                        data.setResultCode(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("resultMsg")) {
                        data.setResultMsg(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("versionCode")) {
                        data.setVersionCode(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("versionName")) {
                        data.setVersionName(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("contentSize")) {
                        data.setContentSize(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("downloadURI")) {
                        data.setDownloadURI(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("deltaDownloadURI")) {
                        data.setDeltaDownloadURI(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("deltaContentSize")) {
                        data.setDeltaContentSize(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("signature")) {
                        data.setSignature(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("gSignatureDownloadURL")) {
                        data.setgSignatureDownloadURL(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("productId")) {
                        data.setProductId(parser.nextText());
                    } else if (startTag.equalsIgnoreCase("productName")) {
                        data.setProductName(parser.nextText());
                    }
                    break;
                default:
                    break;
                }
                eventType = parser.next();
            }
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            Trace.e(e);
            // A null result tells onPostExecute to report a failure.
            data = null;
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e1) {
                    Trace.e(e1);
                }
            }
            Trace.e(e);
        } finally {
            // Runs on every path, including a rethrown runtime exception, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(StubData data) {
        if (type == 1) {
            // Checks run in order and the first match wins: error, no matching application, no
            // update needed, update available. If none match, no callback fires.
            if (data == null || StubUtil.isError(data)) {
                listener.onUpdateCheckFail(data);
            } else if (StubUtil.isNoMatchingApplication(data)) {
                listener.onNoMatchingApplication(data);
            } else if (StubUtil.isUpdateNotNecessary(data)) {
                listener.onUpdateNotNecessary(data);
            } else if (StubUtil.isUpdateAvailable(data)) {
                listener.onUpdateAvailable(data);
            }
        } else if (type == 2) {
            // A null result or an unavailable download goes to the fail callback; if neither
            // predicate holds, nothing is called.
            if (data == null || StubUtil.isDownloadNotAvailable(data)) {
                listener.onGetDownloadUrlFail(data);
            } else if (StubUtil.isDownloadAvailable(data)) {
                listener.onGetDownloadUrlSuccess(data);
            }
        }
    }

}
