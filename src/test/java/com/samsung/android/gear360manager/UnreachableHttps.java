/*
 * Stands in for every https server the app calls during tests: each request is recorded and then
 * fails as a refused connection. install() registers a JVM-wide URL stream handler factory that
 * hands out a Refused connection for "https" and returns null for any other protocol, so the
 * platform's default handlers still serve those. A Refused connection buffers whatever the app
 * writes as the request body. When the app asks to connect, read the response or get the status
 * code, it adds "METHOD url body" to requests and throws ConnectException. Tests read requests to
 * see what the app tried to send.
 */
package com.samsung.android.gear360manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * The outside servers the app calls over https are not rebuilt: each request is noted ("METHOD url body")
 * and then fails as a server that cannot be reached does. Set once per test JVM.
 */
public final class UnreachableHttps {
    /**
     * Copy-on-write so connections opened on background threads can add entries while a test
     * thread iterates the list.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The factory can be set only once per JVM (URL throws an Error on a second call), so this
     * flag guards it while requests is still cleared on every install.
     */
    private static boolean sInstalled;

    /**
     * Synchronized so two threads cannot both pass the sInstalled check and register the factory
     * twice.
     */
    public static synchronized void install() {
        requests.clear();
        if (!sInstalled) {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new Refused(u);
                }
            } : null);
            sInstalled = true;
        }
    }

    /**
     * The handshake accessors below return null and usingProxy false, because no connection is
     * ever made.
     */
    private static final class Refused extends HttpsURLConnection {
        private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

        Refused(URL u) {
            super(u);
        }

        /**
         * Hands back the in-memory buffer, so a POST body ends up in the recorded line instead of
         * going to a socket.
         */
        @Override
        public OutputStream getOutputStream() {
            return mBody;
        }

        @Override
        public void connect() throws IOException {
            requests.add(method + " " + url + (mBody.size() > 0 ? " " + mBody.toString(StandardCharsets.UTF_8) : ""));
            throw new ConnectException("Connection refused: " + url.getHost());
        }

        @Override
        public int getResponseCode() throws IOException {
            // connect() always throws, so this records the request and fails the same way as a
            // direct connect.
            connect();
            return -1;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return null;
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return null;
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}
