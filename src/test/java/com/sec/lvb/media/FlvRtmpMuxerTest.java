package com.sec.lvb.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live muxer chain (LVBMediaMuxer, LVBMuxer, FlvRtmpMuxer, RtmpPublisher) against an RTMP server on 127.0.0.1. */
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
