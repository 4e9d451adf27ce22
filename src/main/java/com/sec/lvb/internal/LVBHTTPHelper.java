/*
 * Wraps HttpURLConnection in static helpers that each send one request, read the whole body and
 * disconnect. They differ only in what they return: the body of a 2xx, the body whatever the
 * status, or the status alone. Each instance also runs one hand-built web socket client: start
 * connects and does the upgrade handshake on its own thread, which then reads frames and calls the
 * listener. webSocketClose, which may run on another thread, sends a close frame and shuts the
 * socket. The two threads share mSocket and mClosing, and mClosing decides whether an ending
 * socket is reported as onClose or onFailure.
 */
package com.sec.lvb.internal;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Blocking HTTP requests for the REST services (call them off the main thread) and one web socket
 * connection per instance for the services that push live events.
 */
public class LVBHTTPHelper {
    private static final String TAG = Util.getLogTag(LVBHTTPHelper.class);
    /**
     * Serves as the HTTP connect and read timeout and bounds the socket connect and handshake; the
     * open web socket has no read timeout.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Fixed GUID that the WebSocket protocol appends to the client key before hashing, to get the
     * Sec-WebSocket-Accept value the server must return.
     */
    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /**
     * Web socket events, called on the socket's reader thread.
     */
    public interface LVBHTTPHelperListener {
        void onOpen(String data);

        void onMessage(String data);

        void onClose(String data);

        void onFailure(String error);
    }

    /**
     * HTTP status of a request; -1 until a response arrives or when the request failed.
     */
    public static class ResponseStatus {
        private int mCode = -1;

        public int get() {
            return mCode;
        }

        void set(int code) {
            mCode = code;
        }

        @Override
        public String toString() {
            return String.valueOf(mCode);
        }
    }

    /**
     * Source of the 16-byte handshake key and of each sent frame's 4-byte mask.
     */
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Set by the reader thread once the handshake succeeds and cleared when that thread ends, so
     * webSocketClose on another thread sees either the open socket or null.
     */
    private volatile Socket mSocket;
    /**
     * True once a close was requested or started. The reader thread then reports the ending socket
     * as onClose rather than onFailure, and it does not answer the server's close frame after
     * sending its own.
     */
    private volatile boolean mClosing;

    /**
     * Returns the body of a 2xx response, null for any other status.
     */
    public static String httpGetRequest(String url, Map<String, String> headers) throws IOException {
        ResponseStatus status = new ResponseStatus();
        String body = request("GET", url, null, headers, status);
        // For example a 404 gives null, and the status itself is lost; network errors propagate as
        // IOException.
        return isSuccess(status) ? body : null;
    }

    /**
     * Leaves the status code in status and returns the response body whatever the status. A
     * network error is logged and gives a null body with status -1.
     */
    public static String httpGetRequest(String url, Map<String, String> headers, ResponseStatus status) {
        try {
            return request("GET", url, null, headers, status);
        } catch (IOException e) {
            Log.e(TAG, "GET " + url + " failed " + e);
            // Set back to -1 because a failure after the response code was read would otherwise
            // leave that code in place.
            status.set(-1);
            return null;
        }
    }

    /**
     * Returns the body of a 2xx response, null for any other status.
     */
    public static String httpPostRequest(String url, String body, Map<String, String> headers) throws IOException {
        ResponseStatus status = new ResponseStatus();
        String response = request("POST", url, body, headers, status);
        return isSuccess(status) ? response : null;
    }

    /**
     * Returns the HTTP status code.
     */
    public static int httpPutRequest(String url, String body, Map<String, String> headers) throws IOException {
        ResponseStatus status = new ResponseStatus();
        request("PUT", url, body, headers, status);
        return status.get();
    }

    private static boolean isSuccess(ResponseStatus status) {
        return status.get() >= 200 && status.get() < 300;
    }

    private static String request(String method, String url, String body, Map<String, String> headers,
                                  ResponseStatus status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Encoded once so that the fixed streaming length is the byte count, not the char
                // count: "é" is one char but two UTF-8 bytes.
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            status.set(code);
            // For status 400 and above the body comes only from the error stream, since
            // getInputStream would throw. A null stream gives an empty body.
            InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
            String response = (in == null) ? "" : readText(in);
            if (code >= 300) {
                Log.d(TAG, method + " " + url + " answered " + code + " " + response);
            }
            return response;
        } finally {
            // Disconnect runs after the body has been read, so the whole response is already in
            // memory.
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // two 4096-byte reads still decodes correctly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Opens a web socket (ws or wss) on a new thread, sending authorization as the Authorization
     * header. The listener gets onOpen, then onMessage for every text message, and finally either
     * onClose (closed by either side) or onFailure (connection lost or refused).
     */
    public void start(final String url, final String authorization, final LVBHTTPHelperListener listener) {
        // Reset so that a helper reused after webSocketClose does not treat the new connection as
        // closing.
        mClosing = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runWebSocket(url, authorization, listener);
            }
        }, "LVB_WebSocket").start();
    }

    public void webSocketClose() {
        mClosing = true;
        Socket socket = mSocket;
        // Before the handshake finishes there is no socket; the flag alone makes runWebSocket
        // close the socket as soon as it connects.
        if (socket == null) {
            return;
        }
        try {
            // Close frame carrying status code 1000 (normal closure) as two big-endian bytes.
            sendFrame(socket, 0x8, new byte[]{0x03, (byte) 0xE8});
        } catch (IOException e) {
            Log.d(TAG, "close frame not sent " + e);
        }
        // The socket is closed without waiting for the server's reply. The blocked read on the
        // reader thread then fails and, since mClosing is set, is reported as onClose.
        closeQuietly(socket);
    }

    private void runWebSocket(String url, String authorization, LVBHTTPHelperListener listener) {
        Socket socket = null;
        try {
            socket = connect(URI.create(url), authorization);
            mSocket = socket;
            // A close requested during the handshake shuts the socket here; the first read in
            // readMessages then fails, and the catch reports onClose.
            if (mClosing) {
                closeQuietly(socket);
            }
            listener.onOpen(url);
            readMessages(socket, listener);
        } catch (IOException e) {
            closeQuietly(socket);
            if (mClosing) {
                listener.onClose("closed");
            } else {
                Log.e(TAG, "web socket failed " + e);
                listener.onFailure(e.toString());
            }
        } finally {
            // Cleared on every exit, so a later webSocketClose finds null and does not write to a
            // socket that has ended.
            mSocket = null;
        }
    }

    private Socket connect(URI uri, String authorization) throws IOException {
        boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
        String host = uri.getHost();
        int port = (uri.getPort() != -1) ? uri.getPort() : (secure ? 443 : 80);
        Socket socket;
        if (secure) {
            Socket plain = new Socket();
            try {
                // TLS is layered over a plain socket connected with a timeout, because the
                // host-and-port createSocket takes none. autoClose true makes closing the TLS
                // socket close this one too.
                plain.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                        .createSocket(plain, host, port, true);
                ssl.startHandshake();
                // SSLSocket checks the certificate chain but not the host name, so the default
                // HTTPS host name verifier is applied to the session.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.getSession())) {
                    closeQuietly(ssl);
                    throw new SSLPeerUnverifiedException("host name mismatch " + host);
                }
                socket = ssl;
            } catch (IOException e) {
                closeQuietly(plain);
                throw e;
            }
        } else {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        }
        // Bounds the handshake reads; it is set to 0 after the upgrade so that a quiet connection
        // is not dropped.
        socket.setSoTimeout(TIMEOUT_MS);

        byte[] nonce = new byte[16];
        mRandom.nextBytes(nonce);
        // 16 random bytes give a 24-character Base64 key, which the server must hash back into its
        // Accept header.
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty()) ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder request = new StringBuilder();
        request.append("GET ").append(path).append(" HTTP/1.1\r\n")
                .append("Host: ").append(uri.getPort() != -1 ? host + ":" + port : host).append("\r\n")
                .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
                .append("Sec-WebSocket-Key: ").append(key).append("\r\n")
                .append("Sec-WebSocket-Version: 13\r\n");
        if (authorization != null) {
            request.append("Authorization: ").append(authorization).append("\r\n");
        }
        request.append("\r\n");
        try {
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.flush();

            InputStream in = socket.getInputStream();
            String statusLine = readLine(in);
            String accept = null;
            // Headers are read up to the blank line; if Sec-WebSocket-Accept is repeated, the last
            // value is kept.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                    accept = line.substring(colon + 1).trim();
                }
            }
            // The upgrade counts only with a 101 status and an Accept equal to the value computed
            // from the key that was sent.
            if (!statusLine.contains(" 101") || !expectedAccept(key).equals(accept)) {
                throw new IOException("web socket upgrade refused: " + statusLine);
            }
            socket.setSoTimeout(0);
            return socket;
        } catch (IOException e) {
            closeQuietly(socket);
            throw e;
        }
    }

    private static String expectedAccept(String key) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Reads one byte at a time so that nothing past the header block is consumed and the
        // frames that follow stay in the stream for readMessages. CR is dropped and LF ends the
        // line.
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                throw new IOException("connection closed during handshake");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void readMessages(Socket socket, LVBHTTPHelperListener listener) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        boolean textMessage = false;
        while (true) {
            // The first byte holds the FIN flag (0x80) and the opcode in its low four bits; the
            // second holds the mask flag (0x80) and a seven-bit length.
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            // Length 126 means a 16-bit length follows and 127 a 64-bit one; e.g. b1 = 0x7E
            // followed by 0x01 0x00 gives a payload of 256 bytes.
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = null;
            if ((b1 & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            if (mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i & 3];
                }
            }
            switch (opcode) {
                case 0x1:
                case 0x2:
                    // Opcode 1 starts a text message and 2 a binary one; the buffer starts over,
                    // and continuation frames (opcode 0) append to it.
                    textMessage = (opcode == 0x1);
                    message.reset();
                    // fall through: the first fragment carries the type
                case 0x0:
                    message.write(payload);
                    // Only a complete text message, whose last frame has FIN set, reaches
                    // onMessage; binary messages are collected but never delivered.
                    if ((b0 & 0x80) != 0 && textMessage) {
                        listener.onMessage(message.toString("UTF-8"));
                    }
                    break;
                case 0x8:
                    // A close started by the server is answered with its own status code; after a
                    // close of our own, nothing is sent again.
                    if (!mClosing) {
                        mClosing = true;
                        sendFrame(socket, 0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    }
                    closeQuietly(socket);
                    // The bytes after the two-byte status code are the reason text; without them
                    // the listener gets "closed".
                    listener.onClose(payload.length > 2 ? new String(payload, 2, payload.length - 2, "UTF-8") : "closed");
                    return;
                case 0x9:
                    // A ping is answered with a pong that carries the same payload; pongs and
                    // other opcodes are ignored.
                    sendFrame(socket, 0xA, payload);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one masked client frame; only used for control frames, whose payload is at most 125
     * bytes.
     */
    private synchronized void sendFrame(Socket socket, int opcode, byte[] payload) throws IOException {
        // synchronized so that a pong from the reader thread and a close from webSocketClose never
        // interleave their bytes.
        byte[] mask = new byte[4];
        mRandom.nextBytes(mask);
        // Two header bytes plus four mask bytes: a two-byte close payload gives an eight-byte
        // frame that starts 0x88 0x82.
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) (0x80 | opcode);
        // The mask bit is set because client frames must be masked; the length fits the seven-bit
        // field only up to 125.
        frame[1] = (byte) (0x80 | payload.length);
        System.arraycopy(mask, 0, frame, 2, 4);
        for (int i = 0; i < payload.length; i++) {
            frame[6 + i] = (byte) (payload[i] ^ mask[i & 3]);
        }
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
    }

    /**
     * Accepts null and ignores errors from close, since it runs only on paths that are already
     * ending or failing.
     */
    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
