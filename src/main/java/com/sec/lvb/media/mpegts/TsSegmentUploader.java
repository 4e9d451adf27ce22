/*
 * Turns encoded audio and video frames into MPEG-2 transport stream segments and passes each
 * finished segment to the manager for HTTP upload. The writeAudioSample2 and writeVideoSample2
 * methods wrap each sample: audio gets a 7-byte ADTS header, video gets a delimiter, plus the
 * csd-0 bytes on key frames. They then queue it and wake the thread that start() launches. That
 * thread packs frames into 188-byte packets in a byte buffer, puts three PsiTableFactory table
 * packets at each segment start, and flushes the buffer once enough key frames or enough time have
 * passed. A timer, also started by start(), has NetworkSession estimate fps from TransferStats,
 * which the upload callback fills in; stop() ends the thread and cancels the timer.
 */
package com.sec.lvb.media.mpegts;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.media.LVBMuxer;
import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.psi.PsiTableFactory;
import com.sec.lvb.media.ts.TsPacketWriter;
import com.sec.lvb.media.bitrate.NetworkSession;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Muxer for writing a MPEG2 Transport Stream.
 */

public class TsSegmentUploader {
    private static final String tag = LogTag.getTag(TsSegmentUploader.class);

    /**
     * When true, the constructor opens LVBMuxer.mFilePath and every flushed segment is also
     * appended to it through writeFile2, and stop() closes it.
     */
    private static boolean writeToFile = false;
    /**
     * Static, so it is shared by all instances, and the most recent constructor's
     * LVBMuxer.mFLVFileDump value decides whether the upload thread dumps each segment to its own
     * file.
     */
    private static boolean saveSegments = false;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    /**
     * Prefixed to every AVC frame: a 4-byte start code followed by the delimiter bytes; the HEVC
     * variant plays the same role for HEVC frames.
     */
    private final static byte[] avcDelimiter = new byte[]{0x00, 0x00, 0x00, 0x01, 0x09, (byte) 0xf0};
    private final static byte[] hevcDelimiter = new byte[]{0x00, 0x00, 0x00, 0x01, 0x46, 0x01, 0x50};

    private int channelCount = 0;

    /**
     * Static, so stop() on any instance interrupts whichever upload thread was started last.
     */
    private static Thread uploadThread;

    private long packetCount = 42L;

    private byte pmtCounter = 0x00;
    private byte ancillaryCounter = 0x00;
    /**
     * 4-bit continuity counters, advanced once per TS packet by nextContinuity, one counter for
     * video and one for all other PIDs.
     */
    private byte videoContinuity = 0x00;
    private byte audioContinuity = 0x00;
    private int videoFrameCount = 0;

    private FileOutputStream fileOutput;

    /**
     * The upload thread waits on frameLock for up to 500 ms and enqueueFrame notifies it; sendLock
     * goes to the manager both when sending a segment and when stop() cancels sending.
     */
    private static final Object frameLock = new Object();
    private static final Object sendLock = new Object();



    /**
     * Handoff between the threads calling the write methods and the upload thread, which is its
     * only consumer.
     */
    private ConcurrentLinkedQueue<EncodedFrame> frameQueue = new ConcurrentLinkedQueue<EncodedFrame>();

    private Context context = null;

    private Timer bandwidthTimer;
    private TimerTask bandwidthTask;
    private LVBMuxer.OnInfoListener infoListener = null;

    /**
     * Created in start(); the bandwidth timer and the callback's onException both use it.
     */
    private NetworkSession uploader = null;

    private ILVBManager manager;

    /**
     * A missing output file is only printed, so with writeToFile set fileOutput stays null and
     * later writes to it fail.
     */
    public TsSegmentUploader(Context context, ILVBManager manager) {
        if(LVBMuxer.mFLVFileDump) {
            saveSegments = true;
            Log.d(tag, "Save a segment");
        }else{
            saveSegments = false;
            Log.d(tag, "Don't save a segment");
        }
        this.context = context;
        this.manager = manager;

        try {
            if (writeToFile)
                fileOutput = new FileOutputStream(LVBMuxer.mFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(tag, "LVBTs");
    }

    /**
     * Kept between 1 and 5 by setSegmentDuration. It sets the flush threshold (2 * segmentSeconds
     * key frames), the time limit per segment, the timer's delay and period, and the
     * NetworkSession setting, so it must be set before start().
     */
    private int segmentSeconds = 3;
    /**
     * -1 means no key frame has been seen yet. The first key frame brings it to 0, and while it is
     * 0 the upload thread writes the table packets before each frame.
     */
    private int iframeCount = -1;
    /**
     * Zero means no segment has begun, and frames arriving in that state are dropped instead of
     * buffered.
     */
    private long segmentStartUs = 0;
    private long timeGapUs = 0;

    /**
     * Holds a copy of csd-0, inserted after the delimiter on every key frame so each segment
     * carries the codec configuration.
     */
    private ByteBuffer csdBuffer;

    public void setVideoFormat(MediaFormat format) {
        videoFormat = format;
        // Copies the whole backing array of csd-0, so the format must hold an array-backed buffer.
        csdBuffer = ByteBuffer.allocate(videoFormat.getByteBuffer("csd-0").array().length);
        csdBuffer.put(videoFormat.getByteBuffer("csd-0").array());
    }

    public void setAudioFormat(MediaFormat format) {
        Log.i(tag, "setAudioTrack format" + format);
        audioFormat = format;
        channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    private void writeFile2(byte[] array) {
        try {
            fileOutput.write(array);
        } catch (IOException e) {
            Log.d(tag, "IOException in writeFile()");
        }
    }

    private void writeToStream(FileOutputStream outputStream, byte[] array) {
        try {
            outputStream.write(array);
        } catch (IOException e) {
            Log.d(tag, "IOException in writeFile()");
        }
    }

    /**
     * Adds the audio samples to the muxer.
     *
     * @param byteBuf The buffer containing the sample data.
     * @param bufInfo The buffer information related to the sample.
     */
    public void writeAudioSample2(ByteBuffer byteBuf, MediaCodec.BufferInfo bufInfo, int trackIndex) {
        Log.d(tag, String.format("writeAudioSample() - bb : %d, bi.size : %d", byteBuf.array().length, bufInfo.size));
        ByteBuffer bb;
        try {
            ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
            // Seven extra bytes hold the ADTS header in front of the payload; for example, a
            // 300-byte sample gives a 307-byte array.
            bb = ByteBuffer.allocate(bufInfo.size + 7);
            writeAdtsHeader(bb.array(), 0);
            // Reads from position 0 no matter what the buffer's current position is; fewer than
            // bufInfo.size bytes there makes get() throw.
            byteBuf.position(0);
            byteBuf.get(bb.array(), 7, bufInfo.size);
            bOutputStream.write(bb.array());
            byte[] bytes = bOutputStream.toByteArray();
            EncodedFrame frame = new EncodedFrame();
            frame.buffer = ByteBuffer.allocate(bytes.length);
            frame.buffer.put(bytes);
            frame.buffer.rewind();
            frame.presentationTimeUs = bufInfo.presentationTimeUs;
            frame.trackId = trackIndex;
            enqueueFrame(frame);
        } catch (IOException e) {
            Log.d(tag, "IOException in writeAudioSample()");
        }
    }

    /**
     * The frame length comes from packet.length, so the array must be exactly header plus payload.
     * Only 13 bits are kept, so lengths above 8191 wrap. Example for 307 (0x133): byte 3 gets 0
     * from its low bits, byte 4 becomes 0x26, byte 5 becomes 0x60 | 0x1f = 0x7f.
     */
    private void writeAdtsHeader(byte[] packet, int offset) {
        // fill in ADTS data
        packet[offset] = (byte) 0xFF;
        packet[offset + 1] = (byte) 0xF0;
        packet[offset + 1] |= (0 << 3);
        packet[offset + 1] |= (0 << 1);
        packet[offset + 1] |= 1;
        // Bytes 2 and 3 are built from constants alone; neither audioFormat nor channelCount feeds
        // into the header.
        packet[offset + 2] = (byte) 0x40;
        packet[offset + 2] |= 0xc;
        packet[offset + 2] |= (0 & 0x1) << 1;
        packet[offset + 3] = (byte) 0x80;
        packet[offset + 3] |= (0 & 0x3) << 6;
        packet[offset + 3] |= (0 & 0x1) << 5;
        packet[offset + 3] |= (0 & 0x1) << 4;
        packet[offset + 3] |= (0 & 0x1) << 3;
        packet[offset + 3] |= (packet.length & 0x1800) >> 11;
        packet[offset + 4] = (byte) ((packet.length & 0x7f8) >> 3);
        packet[offset + 5] = (byte) ((packet.length & 0x7) << 5);
        packet[offset + 5] |= 0x1f;
        packet[offset + 6] = (byte) 0xFC;
        packet[offset + 6] |= 0;
    }

    /**
     * Adds the video samples to the muxer.
     *
     * @param byteBuf The buffer containing the sample data.
     * @param bufInfo The buffer information related to the sample.
     */

    public void writeVideoSample2(ByteBuffer byteBuf, MediaCodec.BufferInfo bufInfo, int trackIndex, float[] extras) {
        Log.d(tag, String.format("writeVideoSample() - bi.size : %d", bufInfo.size));
        ByteBuffer bb;
        // Uses an exact comparison, so a key frame whose flags also carry another bit takes the
        // non-key path and gets no csd-0. For example, an AVC key frame with 30 csd bytes and a
        // 5000-byte sample allocates 6 + 30 + 5000 = 5036 bytes.
        if (bufInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            Log.d("frame", "received a i-frame");
            if (videoFormat.getString(MediaFormat.KEY_MIME).contains("avc")) {
                bb = ByteBuffer.allocate(avcDelimiter.length + csdBuffer.array().length + bufInfo.size);
                bb.put(avcDelimiter);
            } else if (videoFormat.getString(MediaFormat.KEY_MIME).contains("hevc")) {
                bb = ByteBuffer.allocate(hevcDelimiter.length + csdBuffer.array().length + bufInfo.size);
                bb.put(hevcDelimiter);
            } else {
                Log.d(tag, "LVBMuxer don't assist this format : " + videoFormat.getString(MediaFormat.KEY_MIME) + "\nLVBMuxer can assist H.264/h.265 ");
                return;
            }
            bb.put(csdBuffer.array());
        } else {
            Log.d("frame", "received a B-frame");
            if (videoFormat.getString(MediaFormat.KEY_MIME).contains("avc")) {
                bb = ByteBuffer.allocate(avcDelimiter.length + bufInfo.size);
                bb.put(avcDelimiter);
            } else if (videoFormat.getString(MediaFormat.KEY_MIME).contains("hevc")) {
                bb = ByteBuffer.allocate(hevcDelimiter.length + bufInfo.size);
                bb.put(hevcDelimiter);
            } else {
                Log.d(tag, "LVBMuxer don't assist this format : " + videoFormat.getString(MediaFormat.KEY_MIME) + "\nLVBMuxer can assist H.264/h.265 ");
                return;
            }
        }

        // Copies byteBuf from its current position to its limit; if that is more than
        // bufInfo.size, put overflows, and if it is less, zeros trail the frame.
        bb.put(byteBuf);

        EncodedFrame frame = new EncodedFrame();
        frame.buffer = ByteBuffer.allocate(bb.array().length);
        frame.buffer.put(bb.array());
        frame.buffer.rewind();
        frame.presentationTimeUs = bufInfo.presentationTimeUs;
        frame.trackId = trackIndex;
        // The upload thread relies on these flags to tell key frames apart when it decides segment
        // boundaries.
        frame.flags = bufInfo.flags;

        if(extras != null){
            frame.extras = extras;
        }
        enqueueFrame(frame);
    }

    /**
     * PID 100 is the only one counted as video; every other PID shares the audio counter. The
     * counter is incremented before it is returned, so the first packet gets 1 and 15 wraps to 0.
     */
    private byte nextContinuity(int pid) {
        if (100 == pid) {       //video stream
            videoContinuity++;

            if (videoContinuity == 0x10) {
                videoContinuity = 0x00;
            }

            return videoContinuity;

        } else {                //audio stream
            audioContinuity++;

            if (audioContinuity == 0x10) {
                audioContinuity = 0x00;
            }

            return audioContinuity;

        }

    }

    /**
     * The track index is used as the PID, so video frames are counted and sequenced as video only
     * when their track index is 100.
     */
    private void writePesPackets(ByteArrayOutputStream baOS, int pid, byte[] data, long ts_usec, float[] extras) throws IOException {
        byte[] tsPacket = new byte[188];
        if (pid == 100)
            videoFrameCount++;

        int pesPacketOffset = 0;

        // Each pass has TsPacketWriter fill one 188-byte packet from data at offset i and then
        // advances by the payload bytes it reports; a report of zero would never end the loop. The
        // one tsPacket array is reused, since baOS.write copies it.
        for (int i = 0; i < data.length; ) {

            pesPacketOffset = i;

            byte CC = nextContinuity(pid);

            TsPacketWriter.getInstance().writePacket(tsPacket, data, pid, CC, pesPacketOffset, ts_usec, extras);
            i = i + TsPacketWriter.getInstance().getBytesWritten();


            baOS.write(tsPacket);
            packetCount++;

        }

    }

    /**
     * Writes exactly 188 bytes from each of table types 1, 2 and 3, which needs both videoFormat
     * and audioFormat to be set.
     */
    private void writePatPmt(ByteArrayOutputStream baOS) throws IOException {


        byte[] pat;
        pat = PsiTableFactory.getInstance().buildTable(1, videoFormat.getString(MediaFormat.KEY_MIME), audioFormat.getString(MediaFormat.KEY_MIME), (byte) 255);
        baOS.write(pat, 0, 188);

        byte[] pmt;
        pmt = PsiTableFactory.getInstance().buildTable(2, videoFormat.getString(MediaFormat.KEY_MIME), audioFormat.getString(MediaFormat.KEY_MIME), pmtCounter);
        baOS.write(pmt, 0, 188);

        byte[] sdt;
        sdt = PsiTableFactory.getInstance().buildTable(3, videoFormat.getString(MediaFormat.KEY_MIME), audioFormat.getString(MediaFormat.KEY_MIME), ancillaryCounter);
        baOS.write(sdt, 0, 188);


        Log.d(tag, "TS payload have PAT/PMT data");

    }

    /**
     * Bytes still buffered by the upload thread are not sent; the partial segment is lost when the
     * thread exits on interrupt.
     */
    public void stop() {

        try {
            if (writeToFile)
                fileOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The HTTP cancel runs only when a thread was started, and after the queue is cleared so
        // no more frames get packed.
        if (null != uploadThread) {

            uploadThread.interrupt();
            Log.i(tag, "worker interrupted");

            frameQueue.clear();
            uploadThread = null;

            manager.cancelBroadcastDataToHttp(sendLock);
            Log.i(tag, "worker: disconnect http ok.");
        }

        if (null != bandwidthTimer) {
            Log.i(tag, "workerToCheckUploadBW interrupted");
            bandwidthTimer.cancel();
            bandwidthTimer.purge();
            bandwidthTimer = null;
            Log.i(tag, "workerToCheckUploadBW : end.");
        }



    }

    public void reset() {



    }

    public void setInfoListener(LVBMuxer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Clamps the value, for example 8 becomes 5 and 0 becomes 1.
     */
    public void setSegmentDuration(int segmentSeconds) {
        if (segmentSeconds > 5) {
            this.segmentSeconds = 5;
        } else if (segmentSeconds < 1) {
            this.segmentSeconds = 1;
        } else{
            this.segmentSeconds = segmentSeconds;
        }

    }

    /**
     * dataSize takes max from the last onProgress that reached exactly 100 percent and is cleared
     * in onSuccess. onSegmentUploadComplete publishes whatever value it holds at that moment,
     * together with the response time, to TransferStats.
     */
    private UserLiveEvent.Result.UploadSegmentAsBytes uploadCallback = new UserLiveEvent.Result.UploadSegmentAsBytes() {
        long dataSize = 0;
        @Override
        public void onSuccess(Object closure) {
            Log.d(tag, "UploadSegmentAsBytes success");
            dataSize = 0;

        }

        @Override
        public void onFailure(Object closure, int status) {
            Log.d(tag, "UploadSegmentAsBytes onfailure : " + status);

        }

        @Override
        public void onCancelled(Object closure) {
            Log.d(tag, "UploadSegmentAsBytes onCancelled");

        }

        @Override
        public void onException(Object closure, Exception e) {
            // Exceptions with a null message are ignored entirely, with no log and no command to
            // the session.
            if(e.getMessage() != null){
                Log.d(tag, "UploadSegmentAsBytes onException :" + e.getMessage());
                uploader.handleRtmpCommand(910, 0);
            }
        }

        @Override
        public void onProgress(Object closure, float progressPercent, long complete, long max) {
            Log.d(tag, "UploadSegmentAsBytes onProgress " + progressPercent + " " + complete + " " + max);
            if (progressPercent == 100.0) {
                dataSize = max;
            }
        }

        @Override
        public void onProgress(Object closure, long complete) {
            Log.d(tag, "UploadSegmentAsBytes onProgress : " + complete);

        }

        @Override
        public void onSegmentUploadComplete(Object closure, long responseTimeMs) {
            Log.d(tag, "UploadSegmentAsBytes onSegmentUploadComplete :" + responseTimeMs);
            TransferStats.getInstance().setResponseTime(responseTimeMs);
            TransferStats.getInstance().setDataSize(dataSize);
            TransferStats.getInstance().setUpdated(true);
            Log.d(tag, "callback 1 : response_time : " + responseTimeMs + ", data_size : " + dataSize + ", current time : " + System.currentTimeMillis() + ", isUpdate : " + true);
        }
    };

    /**
     * Each call creates a new session, timer and thread, and overwrites the static thread
     * reference.
     */
    public void start() {

        // Gives the session a new, unconnected Socket.
        uploader = new NetworkSession(new Socket(), videoFormat, context, 1, segmentSeconds);
        uploader.setOnInfoListener(infoListener);

        startBandwidthCheck();

        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, "sendPacketUsingHttp() thread start");

                ByteArrayOutputStream baOS = new ByteArrayOutputStream();
                EncodedFrame frame = new EncodedFrame();

                FileOutputStream outputStream = null;
                int keyCount = 0;
                boolean sending = true;
                long i_frame_start;
                int file_count = 0;

                // Drains the queue completely, then sleeps on frameLock until notified or 500 ms
                // pass, and repeats until interrupted.
                while (!Thread.interrupted()) {
                    // stop() may clear the queue after the isEmpty check, so poll() can return null.
                    while (!frameQueue.isEmpty()) {

                        if (sending == true) {
                            i_frame_start = System.currentTimeMillis();
                            sending = false;
                        }
                        // Counts frames since the last flush, for logging only.
                        keyCount++;

                        frame = frameQueue.poll();
                        if (frame == null) {
                            break;
                        }

                        // The first key frame marks the segment start; each later key frame moves
                        // the count toward the flush threshold.
                        if (frame.isKeyFrame()) {
                            Log.d("count", "plus : " + iframeCount);
                            if (iframeCount == -1) {
                                segmentStartUs = frame.presentationTimeUs;
                            }
                            iframeCount++;
                        }

                        // flush the buffered segment once enough key frames have been collected
                        if (iframeCount == 2 * segmentSeconds) {

                            // With segmentSeconds 3 the flush happens on the sixth key frame after
                            // the one that opened the segment, before that frame is written, so it
                            // opens the next segment.
                            iframeCount = 0;
                            //send
                            Log.d("time", "sending data : " + baOS.size());

                            // Sends a copy of the buffer; the result comes back asynchronously
                            // through uploadCallback.
                            manager.sendBroadcastDataToHttp(baOS.toByteArray(), uploadCallback, sendLock);

                            if (saveSegments) {    // Debug dump of each segment
                                outputStream = null;
                                try {
                                    // Drops the first character of mFilePath and everything from
                                    // its first ".ts", then appends the counter: "/sdcard/a.ts"
                                    // gives "sdcard/a_0.ts". A path without ".ts" makes substring
                                    // throw, which ends the thread.
                                    String filePathName = LVBMuxer.mFilePath.substring(1, LVBMuxer.mFilePath.indexOf(".ts")) + "_" + file_count + ".ts";
                                    Log.d(tag, "saved : " + filePathName);
                                    outputStream = new FileOutputStream(filePathName);
                                    file_count++;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (outputStream != null) {
                                    writeToStream(outputStream, baOS.toByteArray());

                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if (writeToFile) {
                                writeFile2(baOS.toByteArray());
                            }
                            // Clears the buffer so the next segment starts empty; the dumps above
                            // each take their own copy first.
                            baOS.reset();
                            // The next segment's timing starts at the key frame that triggered
                            // this flush.
                            segmentStartUs = frame.presentationTimeUs;


                            keyCount = 0;
                            sending = true;

                        }
                        if (segmentStartUs != 0) {
                            timeGapUs = frame.presentationTimeUs - segmentStartUs;
                            Log.d("time", "Time Gap = " + timeGapUs + " , Frame Number = " + keyCount);
                            // Once the segment runs segmentSeconds or longer, forcing the count to
                            // one below the threshold makes the next key frame flush it. For
                            // example, with segmentSeconds 3, a frame 3.2 s in sets the count to
                            // 5, and the next key frame brings it to 6.
                            if (timeGapUs >= 1000000L * segmentSeconds) {
                                Log.d("time", " When next I-frame, We will send data.( iframe count = " + iframeCount + " )");
                                iframeCount = 2 * segmentSeconds - 1;
                            }

                            // While the count stays 0, that is from the opening key frame until
                            // the next key frame, every frame, audio or video, is preceded by the
                            // three table packets.
                            if (iframeCount == 0) {
                                try {
                                    writePatPmt(baOS);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }


                            try {
                                writePesPackets(baOS, frame.trackId, frame.buffer.array(), frame.presentationTimeUs, frame.extras);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    // An InterruptedException clears the interrupt flag, so the thread must return
                    // here, because the loop check would no longer see the interrupt.
                    synchronized (frameLock) {   //txFrameLock
                        try {
                            Log.i(tag, "txFrameLock wait");
                            frameLock.wait(500);
                            Log.i(tag, "txFrameLock wait end");
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }

            }
        });

        uploadThread.start();


    }

    private void enqueueFrame(EncodedFrame value) {

        if (value != null) {
            frameQueue.add(value);
        } else {
            Log.d(tag, "frame data is null");
        }

        // A notify sent while the worker is not waiting is lost, but the 500 ms timeout caps how
        // long a queued frame can sit.
        synchronized (frameLock) { //txFrameLock
            frameLock.notifyAll();
            Log.d(tag, "txFrameLock notify");
        }

    }

    private void startBandwidthCheck() {
        Log.i(tag, "checkUploadBW() in http");
        // With segmentSeconds 3, the first check runs 9000 ms after start and then every 3000 ms
        // at a fixed rate.
        final long start_delay_time = segmentSeconds * 3 * 1000l;
        final long interval_time = segmentSeconds * 1000l;

        bandwidthTask = new TimerTask() {
            @Override
            public void run() {

                // Checks the timer thread's own interrupt flag. The result of estimateFps
                // overwrites the updated flag that onSegmentUploadComplete sets.
                if (!Thread.interrupted()) {
                    if (uploader != null) {
                        boolean isUpdate = uploader.estimateFps(TransferStats.getInstance());
                        TransferStats.getInstance().setUpdated(isUpdate);
                    } else {
                        Log.i(tag, "estimateBandwidth failed");
                    }

                }
            }
        };

        try {
            Log.d(tag, "start_delay_time : " + start_delay_time + " interval_time : " + interval_time + " segment duration : " + segmentSeconds);

            bandwidthTimer = new Timer();
            bandwidthTimer.scheduleAtFixedRate(bandwidthTask, start_delay_time, interval_time);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d(tag, "checkUploadBW() IllegalArgumentException : Please,check");

        }

    }

}
