/*
 * Calls go in order: connect, then connectApp (which throws if connect left no socket), then any
 * number of sendVideo and sendAudio, then disconnect and close. After the handshake, outgoing
 * messages from the caller's thread and from the reader thread started after a successful publish
 * pass through sendMessage under writeLock, while incoming chunks are reassembled by readMessage
 * using per-chunk-stream state. The static flags in RtmpState are shared with other code: this
 * class clears connected, sets and clears publishPermitted, raises the reconnect flags and bumps
 * the retry counters. The published field survives socket closes, so a later successful connectApp
 * before close counts as a reconnect.
 */
package com.sec.lvb.media.rtmp;

import android.util.Log;

import com.sec.lvb.media.FlvRtmpMuxer;
import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.rtmp.state.RtmpState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Publishes FLV tag bodies to an RTMP server: TCP connect and handshake (connect), the connect /
 * createStream / publish commands (connectApp), then audio and video messages split into chunks.
 * Network failures update RtmpState (connected, retry counters) instead of throwing, so the
 * muxer's connect worker can retry.
 */
public class RtmpPublisher {
    private static final String TAG = LogTag.forClass(RtmpPublisher.class);
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Standard RTMP port, used when the URL has no :port.
     */
    private static final int DEFAULT_PORT = 1935;
    /**
     * Used for the TCP connect and as the read timeout during the handshake and command replies;
     * startReader later lifts the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final int RETRY_DELAY_MS = 1000;
    /**
     * Size of each of C1, C2, S1 and S2; C0 and S0 are a single version byte.
     */
    private static final int HANDSHAKE_SIZE = 1536;
    /**
     * Announced to the server by sendSetChunkSize and used by sendMessage to split payloads, so
     * the two must agree.
     */
    private static final int OUT_CHUNK_SIZE = 4096;

    /**
     * Chunk stream ids for outgoing messages; protocol control messages go on 2 as RTMP requires.
     */
    private static final int CSID_CONTROL = 2;
    private static final int CSID_COMMAND = 3;
    private static final int CSID_AUDIO = 4;
    private static final int CSID_STREAM_COMMAND = 5;
    private static final int CSID_VIDEO = 6;

    private static final int MSG_SET_CHUNK_SIZE = 1;
    private static final int MSG_ACKNOWLEDGEMENT = 3;
    private static final int MSG_USER_CONTROL = 4;
    private static final int MSG_WINDOW_ACK_SIZE = 5;
    private static final int MSG_SET_PEER_BANDWIDTH = 6;
    private static final int MSG_AUDIO = 8;
    private static final int MSG_VIDEO = 9;
    private static final int MSG_COMMAND_AMF0 = 20;

    /** Video frames queued by the muxer and not yet sent. */
    private final AtomicInteger videoFrameCount = new AtomicInteger(0);
    /**
     * Serializes whole messages, so an acknowledgement or pong from the reader thread never lands
     * between the chunks of an audio or video message.
     */
    private final Object writeLock = new Object();
    /**
     * Header state per incoming chunk stream id, needed because fmt 1 to 3 chunk headers omit
     * fields and inherit them from the previous chunk on the same id.
     */
    private final Map<Integer, ChunkStream> inStreams = new HashMap<Integer, ChunkStream>();

    /**
     * Volatile because the reader thread compares it with the socket it was started for; null
     * means not connected.
     */
    private volatile Socket socket;
    private OutputStream out;
    private DataInputStream in;

    private String host;
    private int port;
    private String app;
    private String streamName;
    private String tcUrl;

    /**
     * RTMP's initial chunk size; replaced when the server sends Set Chunk Size and reset by each
     * handshake.
     */
    private int inChunkSize = 128;
    /**
     * Bytes that may arrive before an acknowledgement is due; the server's Window Acknowledgement
     * Size message replaces it.
     */
    private int windowAckSize = 2500000;
    /**
     * Counts every byte read since the handshake began, so acknowledgements report the position in
     * the incoming stream.
     */
    private long bytesReceived;
    private long lastAckSent;
    /**
     * Incremented before each command so awaitResult can match a reply to its request; reset to 0
     * by each handshake.
     */
    private int transactionId;
    /**
     * Message stream id from createStream; 0 means no stream, which disconnect uses to skip the
     * unpublish commands.
     */
    private int streamId;
    /**
     * True from the first successful publish until close, so later publishes in the same session
     * raise the reconnect flags.
     */
    private boolean published;
    private long videoBytesSent;
    private long audioBytesSent;

    private static final class ChunkStream {
        int length;
        int typeId;
        int streamId;
        boolean extendedTimestamp;
        ByteArrayOutputStream payload;
    }

    private static final class Message {
        final int typeId;
        final byte[] payload;

        Message(int typeId, byte[] payload) {
            this.typeId = typeId;
            this.payload = payload;
        }
    }

    /**
     * Hands out the counter itself rather than its value, so other code can update it; sendVideo
     * decrements it after each written frame and close sets it back to 0.
     */
    public AtomicInteger sentCounter() {
        return videoFrameCount;
    }

    /**
     * Opens the TCP connection to rtmp://host[:port]/app[/...]/stream and runs the handshake.
     * Returns false, counting a connect retry, when the server cannot be reached.
     *
     * @throws MalformedURLException if url is not an rtmp URL with an app and a stream name
     */
    public boolean connect(String url) throws IOException {
        // Dropping any previous socket also clears streamId and publishPermitted, so a reconnect
        // always starts from a fresh handshake.
        closeSocket();
        // Outside the try, so a MalformedURLException reaches the caller instead of counting as a
        // connect retry.
        parseUrl(url);
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            s.setSoTimeout(TIMEOUT_MS);
            s.setTcpNoDelay(true);
            socket = s;
            // The buffer holds one full outgoing chunk plus its header; sendMessage flushes after
            // each message.
            out = new BufferedOutputStream(s.getOutputStream(), OUT_CHUNK_SIZE + 64);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            handshake();
            Log.i(TAG, "handshake done with " + host + ":" + port);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "connect failed " + e);
            // Any network or handshake failure counts one connect retry and pauses before
            // returning false.
            failedAttempt();
            return false;
        }
    }

    /**
     * Sends connect for the URL's app, creates a stream and publishes the URL's stream name with
     * the given publishing type ("live"). Returns true once the server reports
     * NetStream.Publish.Start.
     */
    public boolean connectApp(String publishType) throws IOException {
        if (socket == null) {
            throw new IllegalStateException("connect first");
        }
        try {
            // Sent first so the server reads every later message, connect included, in 4096-byte
            // chunks.
            sendSetChunkSize();

            // flashVer is left out of the command object entirely when the muxer has none set.
            Amf0Writer connect = new Amf0Writer().string("connect").number(++transactionId).objectStart()
                    .property("app", app).property("type", "nonprivate");
            if (FlvRtmpMuxer.flashVer != null) {
                connect.property("flashVer", FlvRtmpMuxer.flashVer);
            }
            connect.property("tcUrl", tcUrl).objectEnd();
            sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, connect.toByteArray());
            // awaitResult returns only a _result or _error for this transaction id, so anything
            // but _result means the server refused the app.
            if (!"_result".equals(awaitResult(transactionId).get(0))) {
                throw new IOException("connect rejected");
            }

            // The replies to releaseStream and FCPublish are not awaited; awaitResult skips them
            // while waiting for createStream's answer.
            sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, new Amf0Writer().string("releaseStream")
                    .number(++transactionId).nul().string(streamName).toByteArray());
            sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, new Amf0Writer().string("FCPublish")
                    .number(++transactionId).nul().string(streamName).toByteArray());
            sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, new Amf0Writer().string("createStream")
                    .number(++transactionId).nul().toByteArray());
            List<Object> created = awaitResult(transactionId);
            // A createStream reply is [_result, transaction id, command object, stream id], and
            // AMF0 numbers decode as Double, so index 3 must be one.
            if (!"_result".equals(created.get(0)) || created.size() < 4 || !(created.get(3) instanceof Double)) {
                throw new IOException("createStream rejected");
            }
            // A reply number of 1.0 gives streamId 1, which every later publish, audio and video
            // message carries.
            streamId = ((Double) created.get(3)).intValue();

            // Sent on the stream's own chunk stream and message stream with transaction id 0,
            // since its answer comes as an onStatus message rather than a _result.
            sendMessage(CSID_STREAM_COMMAND, MSG_COMMAND_AMF0, streamId, 0, new Amf0Writer().string("publish")
                    .number(0).nul().string(streamName).string(publishType).toByteArray());
            // Returns the first NetStream.Publish code; a code such as NetStream.Publish.BadName
            // is rejected below and counts as a failed attempt.
            String code = awaitPublishStatus();
            if (!"NetStream.Publish.Start".equals(code)) {
                throw new IOException("publish rejected: " + code);
            }
        } catch (IOException e) {
            Log.e(TAG, "connectApp failed " + e);
            failedAttempt();
            return false;
        }

        // Set only after the server confirmed publishing; closeSocket and disconnect clear it
        // again.
        RtmpState.publishPermitted = true;
        if (published) {
            // A reconnect within one session: resend the sequence headers and rebase timestamps.
            RtmpState.restarted = true;
            RtmpState.reconnectedVideo = true;
            RtmpState.reconnectedAudio = true;
        }
        published = true;
        startReader();
        Log.i(TAG, "publishing " + streamName + " on stream " + streamId);
        return true;
    }

    public void sendVideo(byte[] data, int timestamp) {
        // Byte and frame counts change only when the message was written; on failure send has
        // already dropped the socket.
        if (send(CSID_VIDEO, MSG_VIDEO, data, timestamp)) {
            videoBytesSent += data.length;
            if (videoFrameCount.get() > 0) {
                videoFrameCount.decrementAndGet();
            }
        }
    }

    public void sendAudio(byte[] data, int timestamp) {
        if (send(CSID_AUDIO, MSG_AUDIO, data, timestamp)) {
            audioBytesSent += data.length;
        }
    }

    /**
     * Ends publishing (FCUnpublish, deleteStream) while keeping the socket; close() drops it.
     *
     * @throws IllegalStateException when not connected
     */
    public void disconnect() {
        if (socket == null) {
            throw new IllegalStateException("not connected");
        }
        try {
            // streamId is 0 when publishing never succeeded or the socket was already closed, so
            // there is no stream to delete.
            if (streamId != 0) {
                sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, new Amf0Writer().string("FCUnpublish")
                        .number(++transactionId).nul().string(streamName).toByteArray());
                sendMessage(CSID_COMMAND, MSG_COMMAND_AMF0, 0, 0, new Amf0Writer().string("deleteStream")
                        .number(++transactionId).nul().number(streamId).toByteArray());
            }
        } catch (IOException e) {
            // Failures while unpublishing are only logged; the stream state is still cleared
            // below.
            Log.d(TAG, "disconnect " + e);
        }
        Log.i(TAG, "disconnected, sent video " + videoBytesSent + " B, audio " + audioBytesSent + " B");
        // The socket stays open; only close or a later connect drops it.
        streamId = 0;
        RtmpState.publishPermitted = false;
    }

    /**
     * Closes the connection and ends the session; the next publish is a fresh start.
     */
    public void close() {
        closeSocket();
        published = false;
        videoFrameCount.set(0);
        videoBytesSent = 0;
        audioBytesSent = 0;
    }

    private boolean send(int csid, int type, byte[] data, int timestamp) {
        if (socket == null) {
            return false;
        }
        try {
            // Negative timestamps go out as 0.
            sendMessage(csid, type, streamId, Math.max(timestamp, 0), data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "send failed " + e);
            // A write failure counts a send retry, marks the link down and drops the socket, so
            // later sends return false at once until connect runs again.
            RtmpState.sendRetryCount++;
            RtmpState.connected = false;
            closeSocket();
            return false;
        }
    }

    /**
     * Counts a failed connection attempt and waits a moment, so the caller's retries are spread
     * out instead of failing back to back.
     */
    private void failedAttempt() {
        RtmpState.connectRetryCount++;
        closeSocket();
        try {
            // Sleeps on the caller's thread, so a failing connect or connectApp takes at least
            // RETRY_DELAY_MS.
            Thread.sleep(RETRY_DELAY_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's retry loop can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private void closeSocket() {
        // The field is cleared before closing, so the reader thread, which compares it with its
        // own socket, treats the resulting read error as a deliberate close and does not report a
        // lost connection.
        Socket s = socket;
        socket = null;
        streamId = 0;
        RtmpState.publishPermitted = false;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void parseUrl(String url) throws MalformedURLException {
        if (url == null || !url.regionMatches(true, 0, "rtmp://", 0, 7)) {
            throw new MalformedURLException("not an rtmp url: " + url);
        }
        String rest = url.substring(7);
        int slash = rest.indexOf('/');
        int last = rest.lastIndexOf('/');
        // Rejects no slash or an empty host (slash -1 or 0), a single slash that leaves no stream
        // name, and a trailing slash that leaves it empty.
        if (slash <= 0 || last == slash || last == rest.length() - 1) {
            throw new MalformedURLException("rtmp url needs an app and a stream: " + url);
        }
        String authority = rest.substring(0, slash);
        int colon = authority.lastIndexOf(':');
        try {
            port = (colon > 0) ? Integer.parseInt(authority.substring(colon + 1)) : DEFAULT_PORT;
        } catch (NumberFormatException e) {
            throw new MalformedURLException("bad port in " + url);
        }
        host = (colon > 0) ? authority.substring(0, colon) : authority;
        app = rest.substring(slash + 1, last);
        streamName = rest.substring(last + 1);
        tcUrl = url.substring(0, 7 + last);
    }

    private void handshake() throws IOException {
        byte[] c1 = new byte[HANDSHAKE_SIZE];
        // C1 is a 4-byte big-endian time, 4 zero bytes, then random filler.
        new Random().nextBytes(c1);
        // Masking the sign bit keeps the time non-negative before it is split into bytes 0 to 3.
        int time = (int) (System.currentTimeMillis() & 0x7FFFFFFF);
        c1[0] = (byte) (time >>> 24);
        c1[1] = (byte) (time >>> 16);
        c1[2] = (byte) (time >>> 8);
        c1[3] = (byte) time;
        c1[4] = c1[5] = c1[6] = c1[7] = 0;
        // C0, the version byte 3, is sent together with C1 before anything is read.
        out.write(3);
        out.write(c1);
        out.flush();

        int version = in.readUnsignedByte();
        // S0 must also be version 3; any other value ends the attempt with an IOException.
        if (version != 3) {
            throw new IOException("unsupported rtmp version " + version);
        }
        byte[] s1 = new byte[HANDSHAKE_SIZE];
        in.readFully(s1);
        out.write(s1); // C2 echoes S1
        out.flush();
        byte[] s2 = new byte[HANDSHAKE_SIZE];
        in.readFully(s2);
        // Counts S0, S1 and S2: 1 + 2 × 1536 = 3073 bytes, so acknowledgements include the
        // handshake.
        bytesReceived = 1 + 2 * HANDSHAKE_SIZE;
        lastAckSent = 0;
        // Per-connection read state is reset here because a reconnect reuses this object.
        inChunkSize = 128;
        inStreams.clear();
        transactionId = 0;
    }

    private void sendSetChunkSize() throws IOException {
        sendMessage(CSID_CONTROL, MSG_SET_CHUNK_SIZE, 0, 0, int32(OUT_CHUNK_SIZE));
    }

    /**
     * Writes one message: a type 0 chunk header, then type 3 headers for each continuation chunk.
     */
    private void sendMessage(int csid, int typeId, int msgStreamId, long timestamp, byte[] payload) throws IOException {
        // Timestamps of 0xFFFFFF (16777215 ms) or more do not fit the 3-byte field; the field then
        // holds 0xFFFFFF and the full value follows as a 4-byte extended timestamp.
        boolean extended = timestamp >= 0xFFFFFF;
        synchronized (writeLock) {
            OutputStream o = out;
            if (socket == null || o == null) {
                throw new IOException("socket closed");
            }
            // Basic header with fmt 0 (top two bits clear) and a one-byte chunk stream id, so only
            // ids 2 to 63 can be written this way.
            o.write(csid & 0x3F);
            write24(o, extended ? 0xFFFFFF : (int) timestamp);
            write24(o, payload.length);
            o.write(typeId);
            // The message stream id is the one little-endian field in the chunk header.
            o.write(msgStreamId & 0xFF);
            o.write((msgStreamId >>> 8) & 0xFF);
            o.write((msgStreamId >>> 16) & 0xFF);
            o.write((msgStreamId >>> 24) & 0xFF);
            if (extended) {
                o.write(int32((int) timestamp));
            }
            // A 10000-byte frame goes out as 4096, 4096 and 1808 bytes with two continuation
            // headers; an empty payload writes only the header.
            for (int offset = 0; offset < payload.length; offset += OUT_CHUNK_SIZE) {
                if (offset > 0) {
                    // 0xC0 sets fmt 3, a header with no fields, so the server reuses the previous
                    // header; an extended timestamp is repeated after it.
                    o.write(0xC0 | (csid & 0x3F));
                    if (extended) {
                        o.write(int32((int) timestamp));
                    }
                }
                o.write(payload, offset, Math.min(OUT_CHUNK_SIZE, payload.length - offset));
            }
            o.flush();
        }
    }

    private static void write24(OutputStream o, int value) throws IOException {
        o.write((value >>> 16) & 0xFF);
        o.write((value >>> 8) & 0xFF);
        o.write(value & 0xFF);
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static int readInt32(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    private int readByte(DataInputStream input) throws IOException {
        bytesReceived++;
        return input.readUnsignedByte();
    }

    private int read24(DataInputStream input) throws IOException {
        return (readByte(input) << 16) | (readByte(input) << 8) | readByte(input);
    }

    /**
     * Reads chunks until a whole message is assembled; protocol control messages are handled
     * here and the next message is read.
     */
    private Message readMessage(DataInputStream input) throws IOException {
        while (true) {
            int basic = readByte(input);
            // Example: byte 0x03 is fmt 0 on chunk stream 3, byte 0xC4 is fmt 3 on chunk stream 4.
            int fmt = basic >>> 6;
            int csid = basic & 0x3F;
            // Ids 0 and 1 mark longer forms: one extra byte gives 64 to 319, two extra bytes, low
            // byte first, give up to 65599.
            if (csid == 0) {
                csid = 64 + readByte(input);
            } else if (csid == 1) {
                csid = 64 + readByte(input) + (readByte(input) << 8);
            }
            ChunkStream cs = inStreams.get(csid);
            if (cs == null) {
                cs = new ChunkStream();
                inStreams.put(csid, cs);
            }
            // fmt 0 carries timestamp, length, type and stream id, fmt 1 drops the stream id, fmt
            // 2 keeps only the timestamp and fmt 3 carries nothing; missing fields keep their
            // values in cs.
            if (fmt <= 2) {
                int timestamp = read24(input);
                if (fmt <= 1) {
                    cs.length = read24(input);
                    cs.typeId = readByte(input);
                    if (fmt == 0) {
                        int id = readByte(input);
                        id |= readByte(input) << 8;
                        id |= readByte(input) << 16;
                        id |= readByte(input) << 24;
                        cs.streamId = id;
                    }
                }
                // Only a new header decides whether an extended timestamp follows; fmt 3 chunks
                // inherit that choice.
                cs.extendedTimestamp = (timestamp == 0xFFFFFF);
            }
            if (cs.extendedTimestamp) {
                input.readFully(new byte[4]);
                bytesReceived += 4;
            }
            if (cs.payload == null) {
                cs.payload = new ByteArrayOutputStream(cs.length);
            }
            // Reads at most inChunkSize bytes of the remainder: with 128 and a 300-byte message
            // the chunks carry 128, 128 and 44 bytes.
            byte[] chunk = new byte[Math.min(inChunkSize, cs.length - cs.payload.size())];
            input.readFully(chunk);
            bytesReceived += chunk.length;
            cs.payload.write(chunk);
            sendAckIfDue();
            // Once the message is complete its buffer is dropped, so the next chunk on this id
            // starts a new message.
            if (cs.payload.size() >= cs.length) {
                Message message = new Message(cs.typeId, cs.payload.toByteArray());
                cs.payload = null;
                // Control messages are consumed here and the loop reads on, so callers only see
                // other message types.
                if (!handleControl(message)) {
                    return message;
                }
            }
        }
    }

    private void sendAckIfDue() throws IOException {
        // With the default window of 2500000, an acknowledgement goes out once that many bytes
        // have arrived since the previous one, reporting the running total.
        if (bytesReceived - lastAckSent >= windowAckSize) {
            lastAckSent = bytesReceived;
            sendMessage(CSID_CONTROL, MSG_ACKNOWLEDGEMENT, 0, 0, int32((int) bytesReceived));
        }
    }

    private boolean handleControl(Message message) throws IOException {
        byte[] p = message.payload;
        switch (message.typeId) {
            case MSG_SET_CHUNK_SIZE:
                // Masking the top bit leaves a 31-bit chunk size for all later incoming chunks.
                inChunkSize = readInt32(p, 0) & 0x7FFFFFFF;
                return true;
            case MSG_WINDOW_ACK_SIZE:
                windowAckSize = readInt32(p, 0);
                return true;
            case MSG_SET_PEER_BANDWIDTH:
                // A Set Peer Bandwidth request is answered by sending its value back as this
                // side's Window Acknowledgement Size.
                sendMessage(CSID_CONTROL, MSG_WINDOW_ACK_SIZE, 0, 0, int32(readInt32(p, 0)));
                return true;
            case MSG_USER_CONTROL:
                // Ping request (event 6) is answered with a ping response (event 7).
                if (p.length >= 6 && p[0] == 0 && p[1] == 6) {
                    // The reply copies the whole event, including the server's timestamp, and
                    // changes only the event type byte.
                    byte[] pong = p.clone();
                    pong[1] = 7;
                    sendMessage(CSID_CONTROL, MSG_USER_CONTROL, 0, 0, pong);
                }
                return true;
            case MSG_ACKNOWLEDGEMENT:
                return true;
            default:
                return false;
        }
    }

    private List<Object> awaitResult(int transaction) throws IOException {
        while (true) {
            Message message = readMessage(in);
            if (message.typeId != MSG_COMMAND_AMF0) {
                continue;
            }
            // A command decodes as a list of AMF0 values: name, transaction id, then arguments.
            List<Object> values = new Amf0Reader(message.payload).readAll();
            Object name = values.isEmpty() ? null : values.get(0);
            // Only a reply whose second value equals this transaction id counts; server-initiated
            // commands and replies to earlier transactions are logged and skipped.
            if (("_result".equals(name) || "_error".equals(name)) && values.size() > 1
                    && values.get(1) instanceof Double && ((Double) values.get(1)).intValue() == transaction) {
                return values;
            }
            Log.d(TAG, "ignored command " + name);
        }
    }

    private String awaitPublishStatus() throws IOException {
        while (true) {
            Message message = readMessage(in);
            if (message.typeId != MSG_COMMAND_AMF0) {
                continue;
            }
            List<Object> values = new Amf0Reader(message.payload).readAll();
            // An onStatus command is [onStatus, transaction id, null, info object], so the code is
            // read from the object at index 3.
            if (!values.isEmpty() && "onStatus".equals(values.get(0)) && values.size() > 3
                    && values.get(3) instanceof Map) {
                Object code = ((Map<?, ?>) values.get(3)).get("code");
                Log.i(TAG, "onStatus " + code);
                if (code != null && String.valueOf(code).startsWith("NetStream.Publish")) {
                    return String.valueOf(code);
                }
            }
        }
    }

    /**
     * Keeps reading while publishing so pings, acknowledgement windows and status messages are
     * answered; a connection closed by the server marks the publisher disconnected.
     */
    private void startReader() throws IOException {
        final Socket s = socket;
        final DataInputStream input = in;
        // Reads block without a timeout from now on, since the server may stay silent for long
        // stretches while media flows.
        s.setSoTimeout(0);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends once the field no longer refers to this thread's socket, after
                    // closeSocket or a new connect; the check runs after each full message.
                    while (socket == s) {
                        Message message = readMessage(input);
                        if (message.typeId == MSG_COMMAND_AMF0) {
                            List<Object> values = new Amf0Reader(message.payload).readAll();
                            Log.d(TAG, "server command " + (values.isEmpty() ? null : values.get(0)));
                        }
                    }
                } catch (IOException e) {
                    // Only the thread of the current connection reports a loss; read errors caused
                    // by closeSocket or a newer connection are ignored.
                    if (socket == s) {
                        Log.e(TAG, "connection lost " + e);
                        RtmpState.connected = false;
                        closeSocket();
                    }
                }
            }
        }, "RtmpPublisher-reader");
        // Daemon, so a blocked reader does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    private static final class Amf0Writer {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        /**
         * Marker 0x00, then the IEEE 754 double most significant byte first.
         */
        Amf0Writer number(double value) {
            buf.write(0x00);
            long bits = Double.doubleToLongBits(value);
            for (int shift = 56; shift >= 0; shift -= 8) {
                buf.write((int) (bits >>> shift) & 0xFF);
            }
            return this;
        }

        Amf0Writer string(String value) {
            buf.write(0x02);
            return key(value);
        }

        Amf0Writer nul() {
            buf.write(0x05);
            return this;
        }

        Amf0Writer objectStart() {
            buf.write(0x03);
            return this;
        }

        Amf0Writer property(String name, String value) {
            // A key without a type marker, then a typed string value.
            return key(name).string(value);
        }

        Amf0Writer objectEnd() {
            // An empty key (two zero bytes) followed by the 0x09 object-end marker.
            buf.write(0x00);
            buf.write(0x00);
            buf.write(0x09);
            return this;
        }

        /**
         * The length is the UTF-8 byte count in two big-endian bytes.
         */
        private Amf0Writer key(String value) {
            byte[] bytes = value.getBytes(UTF8);
            buf.write((bytes.length >>> 8) & 0xFF);
            buf.write(bytes.length & 0xFF);
            buf.write(bytes, 0, bytes.length);
            return this;
        }

        byte[] toByteArray() {
            return buf.toByteArray();
        }
    }

    private static final class Amf0Reader {
        private final byte[] data;
        private int pos;

        Amf0Reader(byte[] data) {
            this.data = data;
        }

        /**
         * An unknown marker or a read past the end stops decoding and returns the values read so
         * far, so callers check sizes and types themselves.
         */
        List<Object> readAll() {
            List<Object> values = new ArrayList<Object>();
            try {
                while (pos < data.length) {
                    values.add(readValue());
                }
            } catch (RuntimeException e) {
                Log.d(TAG, "unsupported amf0 data " + e);
            }
            return values;
        }

        private int u8() {
            return data[pos++] & 0xFF;
        }

        private int u16() {
            return (u8() << 8) | u8();
        }

        private String utf8(int length) {
            String value = new String(data, pos, length, UTF8);
            pos += length;
            return value;
        }

        private Object readValue() {
            int marker = u8();
            switch (marker) {
                case 0x00: {
                    long bits = 0;
                    for (int i = 0; i < 8; i++) {
                        bits = (bits << 8) | u8();
                    }
                    return Double.longBitsToDouble(bits);
                }
                case 0x01:
                    return u8() != 0;
                case 0x02:
                    return utf8(u16());
                case 0x0C:
                    // Long string: a 4-byte big-endian length assembled from two 16-bit halves.
                    return utf8((u16() << 16) | u16());
                case 0x08:
                    pos += 4; // ECMA array count, followed by properties like an object
                    // fall through
                case 0x03: {
                    Map<String, Object> object = new HashMap<String, Object>();
                    while (true) {
                        String key = utf8(u16());
                        // An object ends at an empty key followed by 0x09; an empty key followed
                        // by anything else is read as a property named with the empty string.
                        if (key.isEmpty() && data[pos] == 0x09) {
                            pos++;
                            return object;
                        }
                        object.put(key, readValue());
                    }
                }
                case 0x0A: {
                    // Strict array: a 4-byte element count, then that many values.
                    int count = (u16() << 16) | u16();
                    List<Object> array = new ArrayList<Object>(count);
                    for (int i = 0; i < count; i++) {
                        array.add(readValue());
                    }
                    return array;
                }
                // Null and undefined both decode as Java null.
                case 0x05:
                case 0x06:
                    return null;
                default:
                    throw new IllegalArgumentException("amf0 marker " + marker);
            }
        }
    }
}
