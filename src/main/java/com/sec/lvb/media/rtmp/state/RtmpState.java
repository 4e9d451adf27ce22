package com.sec.lvb.media.rtmp.state;

/**
 * Connection state shared by the FLV muxer and the RTMP publisher.
 */
public final class RtmpState {
    /** Handshake, connect and publish done, and no send has failed since. */
    public static volatile boolean connected = false;
    /** The server accepted the publish request (NetStream.Publish.Start). */
    public static volatile boolean publishPermitted = false;
    /** Failed connection attempts since the muxer last started. */
    public static volatile int connectRetryCount = 0;
    /** Failed sends since the muxer last started. */
    public static volatile int sendRetryCount = 0;
    /** Set on a reconnect: the saved sequence headers must be sent again. */
    public static volatile boolean restarted = false;
    /** Set on a reconnect: video and audio timestamps are rebased to the next packet. */
    public static volatile boolean reconnectedVideo = false;
    public static volatile boolean reconnectedAudio = false;

    private RtmpState() {
    }
}
