/*
 * Small static helpers shared by the broadcast code: log tags with a common prefix, clearing the
 * WebView cookie store, translating an updateBroadcastEvent parameter key into the status task
 * reported for it, and an SSL socket factory wrapper. The wrapper forwards each call to whatever
 * factory its subclass returns from getBase() and logs every socket that comes back.
 */
package com.sec.lvb.internal;

import android.util.Log;
import android.webkit.CookieManager;

import com.sec.lvb.manager.ILVBManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public final class Util {
    /**
     * Built through getLogTag, so the value is "LVB_Util".
     */
    private static final String TAG = getLogTag(Util.class);

    private Util() {
    }

    public static String getLogTag(Class<?> cls) {
        // Uses the simple class name, so a nested class gives only its own name:
        // Util.DebugSSLSocketFactory yields "LVB_DebugSSLSocketFactory".
        return "LVB_" + cls.getSimpleName();
    }

    /**
     * Drops the web login cookies so the next sign-in page starts signed out.
     */
    public static void clearCookies() {
        Log.d(TAG, "clearing cookies");
        // removeAllCookies runs asynchronously, and passing null means no callback, so the caller
        // gets no signal when the cookies are actually gone.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Maps a PARAM_* key of updateBroadcastEvent to the STATUS_* task reported back for it.
     * Unknown keys report as a general event update.
     */
    public static int getTaskForSetParam(int param) {
        // Each case returns directly, so there is no fall-through; a parameter key without a case
        // here is reported as STATUS_UPDATE_EVENT.
        switch (param) {
            case ILVBManager.PARAM_BROADCAST_TITLE:
                return ILVBManager.STATUS_SET_TITLE;
            case ILVBManager.PARAM_CDN_FORMAT:
                return ILVBManager.STATUS_SET_FORMAT;
            case ILVBManager.PARAM_PRIVACY:
                return ILVBManager.STATUS_SET_PRIVACY;
            case ILVBManager.PARAM_PROJECTION_TYPE:
                return ILVBManager.STATUS_SET_PROJECTION_TYPE;
            case ILVBManager.PARAM_FRAME_RATE:
                return ILVBManager.STATUS_SET_FRAME_RATE;
            case ILVBManager.PARAM_BROADCAST_DESCRIPTION:
                return ILVBManager.STATUS_SET_DESCRIPTION;
            case ILVBManager.PARAM_LATENCY:
                return ILVBManager.STATUS_SET_LATENCY;
            default:
                return ILVBManager.STATUS_UPDATE_EVENT;
        }
    }

    /**
     * SSL socket factory that hands every call to getBase() and logs the sockets it creates, for
     * debugging https connections. Subclasses choose the base factory.
     */
    public static abstract class DebugSSLSocketFactory extends SSLSocketFactory {
        /**
         * Called once per forwarded method, so a subclass that returns a different factory later
         * changes where subsequent sockets come from.
         */
        protected abstract SSLSocketFactory getBase();

        /**
         * Returns its argument unchanged so every createSocket overload can wrap the base call in
         * one expression.
         */
        private Socket logged(Socket socket) {
            Log.d(TAG, "created socket " + socket);
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return getBase().getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return getBase().getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over the already connected socket s; autoClose decides whether closing
            // the returned socket also closes s.
            return logged(getBase().createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket() throws IOException {
            return logged(getBase().createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return logged(getBase().createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return logged(getBase().createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return logged(getBase().createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return logged(getBase().createSocket(address, port, localAddress, localPort));
        }
    }
}
