package com.sec.lvb.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.arcsoft.fisheye.panorama.codec.LVBTsMuxer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LVBTsMuxerManager;
import com.samsung.android.meta360.VrotData;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.media.rtmp.state.RtmpState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live muxer chain (LVBMediaMuxer, LVBMuxer, FlvRtmpMuxer, RtmpPublisher) against an RTMP server on 127.0.0.1, and its TS mode. */
@RunWith(RobolectricTestRunner.class)
public class FlvRtmpMuxerTest {
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    /** An encoder sample of two NAL units (SEI + IDR slice) goes out as one key frame holding both. */
    @Test
    public void seiAndIdrSampleIsOneKeyFrame() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        BlockingQueue<byte[]> video = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> serve(server, video));
        serverThread.setDaemon(true);
        serverThread.start();

        File mp4 = File.createTempFile("lvb", ".mp4");
        mp4.deleteOnExit();
        LVBMediaMuxer muxer = LVBMediaMuxer.getInstance();
        muxer.initMuxer("", "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/test", mp4.getPath(),
                RuntimeEnvironment.getApplication(), false);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 960);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(SPS));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(PPS));
        assertTrue(muxer.addVideoTrack(format));
        muxer.startMuxer();
        try {
            // the muxer connects on its own worker and drops samples until published
            long until = System.currentTimeMillis() + 15000;
            while (!(RtmpState.connected && RtmpState.publishPermitted) && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            byte[] sample = {0, 0, 0, 1, 0x06, 0x05, 0x02, 0x11, (byte) 0x80,
                    0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x7f};
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.set(0, sample.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeVideoFrame(ByteBuffer.wrap(sample), info);

            byte[] tag;
            do { // the AVC sequence header (packet type 0) goes first
                tag = video.poll(15, TimeUnit.SECONDS);
            } while (tag != null && tag[1] == 0);
            // key frame, AVC NALU, then each unit with its 4-byte length
            assertArrayEquals(new byte[]{0x17, 1, 0, 0, 0, 0, 0, 0, 5, 0x06, 0x05, 0x02, 0x11, (byte) 0x80,
                    0, 0, 0, 5, 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x7f}, tag);
        } finally {
            muxer.stopMuxer();
            server.close();
        }
    }

    /**
     * The 4K TS chain with angle correction on, 7 hours into the stream: the uploaded segment
     * carries a key frame whole with 180 bytes past its first packet, each packet with its PCR, and
     * the PES with its length and 33-bit PTS.
     */
    @Test
    public void tsSegmentCarriesTheKeyFrameWhole() throws Exception {
        BlockingQueue<byte[]> segments = new LinkedBlockingQueue<>();
        LVBMediaMuxer.getInstance().setLvbManager((ILVBManager) Proxy.newProxyInstance(
                ILVBManager.class.getClassLoader(), new Class<?>[]{ILVBManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendBroadcastDataToHttp")) {
                        segments.add((byte[]) args[0]);
                    }
                    return null;
                }));
        LVBMediaMuxer.getInstance().setAutoCorrection(true);
        LVBTsMuxerManager ts = new LVBTsMuxerManager();
        ts.setMediaMuxer(LVBMediaMuxer.getInstance(), null);
        ts.initTsMuxer("", "http://127.0.0.1/live", "", RuntimeEnvironment.getApplication());
        ts.setTsVrotData(new VrotData(1f, 2f, 3f));
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 3840, 1920);
        video.setInteger(MediaFormat.KEY_BIT_RATE, 16000000);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        byte[] csd = new byte[SPS.length + PPS.length];
        System.arraycopy(SPS, 0, csd, 0, SPS.length);
        System.arraycopy(PPS, 0, csd, SPS.length, PPS.length);
        video.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
        ts.addTsVideoTrack(video);
        ts.addTsAudioTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        ts.startTsMuxer();
        // 6 + 17 + 302 bytes: 145 go after the 43 header bytes of the first packet, 180 remain
        byte[] frame = new byte[302];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        long start = 7 * 3600 * 1000000L;
        try {
            for (int k = 0; k < 5; k++) { // the fifth key frame sends the first four
                ts.writeVideo(ByteBuffer.wrap(frame.clone()), true, frame.length, new MediaCodec.BufferInfo(),
                        start + k * 1000000L, 0);
            }
            byte[] segment = segments.poll(15, TimeUnit.SECONDS);
            assertNotNull(segment);
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            for (int at = 0; at < segment.length; at += 188) {
                boolean video0x245 = ((segment[at + 1] & 0x1f) << 8 | (segment[at + 2] & 0xff)) == 0x245;
                if (video0x245 && (segment[at + 1] & 0x40) != 0 && pes.size() > 0) {
                    break; // the next frame starts
                }
                if (video0x245) { // 4-byte header, then the adaptation field and its length byte
                    int field = segment[at + 4] & 0xff;
                    assertTrue(field >= 7); // the flags and the PCR they announce
                    long pcr = (segment[at + 6] & 0xffL) << 25 | (segment[at + 7] & 0xffL) << 17
                            | (segment[at + 8] & 0xffL) << 9 | (segment[at + 9] & 0xffL) << 1 | (segment[at + 10] & 0xffL) >> 7;
                    assertEquals((start - 500000) * 9 / 100, pcr);
                    pes.write(segment, at + 5 + field, 188 - 5 - field);
                }
            }
            byte[] p = pes.toByteArray();
            assertEquals(p.length - 6, (p[4] & 0xff) << 8 | (p[5] & 0xff));
            long pts = ((p[9] & 0x0eL) << 29) | ((p[10] & 0xffL) << 22) | ((p[11] & 0xfeL) << 14)
                    | ((p[12] & 0xffL) << 7) | ((p[13] & 0xffL) >> 1);
            assertEquals(start * 9 / 100, pts);
            byte[] expected = new byte[6 + csd.length + frame.length];
            System.arraycopy(new byte[]{0, 0, 0, 1, 0x09, (byte) 0xf0}, 0, expected, 0, 6);
            System.arraycopy(csd, 0, expected, 6, csd.length);
            System.arraycopy(frame, 0, expected, 6 + csd.length, frame.length);
            assertArrayEquals(expected, Arrays.copyOfRange(p, 9 + p[8], p.length));
        } finally {
            ts.stopTsMuxer();
        }
    }

    /**
     * The live view's 4K path: once the manager is set, the HEVC samples it passes go out as TS
     * segments. The seventh key frame sends the first six.
     */
    @Test
    public void liveViewTsMuxerUploadsOnceTheManagerIsSet() throws Exception {
        BlockingQueue<byte[]> segments = new LinkedBlockingQueue<>();
        LVBTsMuxer ts = LVBTsMuxer.getInstance();
        ts.setLvbManagerfor4k(RuntimeEnvironment.getApplication(), (ILVBManager) Proxy.newProxyInstance(
                ILVBManager.class.getClassLoader(), new Class<?>[]{ILVBManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendBroadcastDataToHttp")) {
                        segments.add((byte[]) args[0]);
                    }
                    return null;
                }));
        // VPS, SPS and PPS, then the IDR slice
        byte[] sample = {0, 0, 0, 1, 0x40, 0x01, 0x0c, 0, 0, 0, 1, 0x42, 0x01, 0x01, 0, 0, 0, 1, 0x44, 0x01, (byte) 0xc1,
                0, 0, 0, 1, 0x26, 0x01, (byte) 0xaf, 0x11, 0x22};
        MediaFormat video = MediaFormat.createVideoFormat("video/hevc", 3840, 1920);
        video.setInteger(MediaFormat.KEY_BIT_RATE, 16000000);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            ts.addTsAudioTrack(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
            for (int k = 0; k < 7; k++) {
                ByteBuffer buf = ByteBuffer.wrap(sample.clone());
                ts.addTsVideoTrack(video, buf);
                int offset = ts.getCsdLength();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(offset, sample.length - offset, k * 1000000L, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                ts.writeTsVideoFrame(buf, offset, sample.length, info);
            }
            assertNotNull(segments.poll(15, TimeUnit.SECONDS));
        } finally {
            ts.stopTsMuxer();
        }
    }

    /**
     * Plays the RTMP server for one publisher: the handshake, answers to connect, createStream and
     * publish, and each video message's body handed on. The publisher opens every message with a
     * type 0 chunk header and continues it with type 3 headers.
     */
    private static void serve(ServerSocket server, BlockingQueue<byte[]> video) {
        try (Socket s = server.accept()) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            in.readFully(new byte[1 + 1536]); // C0 C1
            out.write(3); // S0 S1 S2
            out.write(new byte[2 * 1536]);
            out.flush();
            in.readFully(new byte[1536]); // C2
            int chunkSize = 128;
            while (true) {
                in.readFully(new byte[4]); // basic header, timestamp
                int length = (in.readUnsignedByte() << 16) | in.readUnsignedShort();
                int type = in.readUnsignedByte();
                in.readFully(new byte[4]); // message stream id
                byte[] body = new byte[length];
                for (int off = 0; off < length; off += chunkSize) {
                    if (off > 0) {
                        in.readUnsignedByte();
                    }
                    in.readFully(body, off, Math.min(chunkSize, length - off));
                }
                if (type == 1) {
                    chunkSize = ByteBuffer.wrap(body).getInt();
                } else if (type == 9) {
                    video.add(body);
                } else if (type == 20) {
                    DataInputStream amf = new DataInputStream(new ByteArrayInputStream(body));
                    amf.readUnsignedByte();
                    String name = amf.readUTF();
                    amf.readUnsignedByte();
                    double transaction = amf.readDouble();
                    if (name.equals("connect")) {
                        reply(out, "_result", transaction, null, null);
                    } else if (name.equals("createStream")) {
                        reply(out, "_result", transaction, null, 1.0);
                    } else if (name.equals("publish")) {
                        reply(out, "onStatus", 0.0, null, new String[]{"code", "NetStream.Publish.Start"});
                    }
                }
            }
        } catch (IOException closed) {
            // the publisher hung up, or the test closed the server
        }
    }

    /** One AMF0 command message in a single type 0 chunk (each answer is shorter than 128 bytes). */
    private static void reply(DataOutputStream out, Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream amf = new DataOutputStream(bytes);
        for (Object v : values) {
            if (v instanceof String) {
                amf.write(2);
                amf.writeUTF((String) v);
            } else if (v instanceof Double) {
                amf.write(0);
                amf.writeDouble((Double) v);
            } else if (v instanceof String[]) { // an object of one string property
                amf.write(3);
                amf.writeUTF(((String[]) v)[0]);
                amf.write(2);
                amf.writeUTF(((String[]) v)[1]);
                amf.write(new byte[]{0, 0, 9});
            } else {
                amf.write(5);
            }
        }
        out.write(new byte[]{3, 0, 0, 0, 0});
        out.writeShort(bytes.size());
        out.write(new byte[]{20, 0, 0, 0, 0});
        bytes.writeTo(out);
        out.flush();
    }
}
