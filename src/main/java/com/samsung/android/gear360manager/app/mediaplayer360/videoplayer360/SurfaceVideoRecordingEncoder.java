/*
 * Records OpenGL-drawn frames into an MP4 file through an H.264 MediaCodec whose input Surface is
 * wrapped by an InputRecordingSurface. prepareEncoder configures and starts the codec, then
 * launches a muxer thread that loops over writeFrame. The caller draws between prepareFrame and
 * endFrame, and each endFrame wakes that thread through mEncodeMonitor so it drains the encoded
 * output. The muxer starts when the codec reports its output format, adding an audio track if the
 * callback supplies a format. closeEncoder signals end of input, waits for the thread to drain the
 * last buffers and stop the muxer, and then releases the codec and surfaces.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.view.Surface;

import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SurfaceVideoRecordingEncoder {

    private static final String tag = SurfaceVideoRecordingEncoder.class.getSimpleName();
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    /**
     * Reused by every dequeueOutputBuffer call; writeMuxer reads its offset and size, so it must
     * run straight after the dequeue that filled it.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    private MediaCodec mEncoder;
    private boolean mIsMuxing = false;
    private MediaMuxer mMuxer;
    /**
     * Reset to -1 by prepareEncoder, and startMuxer insists on -1 before it adds the video track.
     */
    private int mTrackIndex = 0;
    /**
     * Time base taken in prepareEncoder; the no-argument endFrame stamps frames with the
     * nanoseconds elapsed since then.
     */
    long lastTimeCode = 0;
    boolean prepared = false;
    private Surface mSurface;
    private String mSavePath = null;

    private InputRecordingSurface recordingSurface;

    private VideoConvertingCallback mCb = null;

    private Thread mMuxerThread = null;
    private int encFrameCnt = 0;
    /**
     * Guards the hand-off between the drawing thread and the muxer thread.
     */
    protected final Object mEncodeMonitor = new Object();
    /**
     * Set to true only by closeEncoder, which makes writeFrame keep polling until the codec emits
     * its end-of-stream buffer.
     */
    private boolean isWriteFrameEnd = false;

    private boolean isEncoderFinished = false;

    /**
     * Waits up to one second per pass, so output is still drained when no notify arrives.
     * writeFrame runs while the monitor is held, so endFrame and closeEncoder block until the
     * current pass ends. The loop exits after the end-of-stream pass or once the encoder is marked
     * finished.
     */
    Runnable mMuxerRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                synchronized (mEncodeMonitor) {
                    try {
                        mEncodeMonitor.wait(1000);
                        writeFrame(isWriteFrameEnd);
                    } catch (InterruptedException e) {
                        Trace.e(e);
                    }
                        if (isWriteFrameEnd) {
                            break;
                        }
                    if (isEncoderFinished) {
                        break;
                    }
                }
            }

        }
    };



    public SurfaceVideoRecordingEncoder(VideoConvertingCallback callback) {
        mCb = callback;

    }


    public boolean isPrepared(){
        return prepared;
    }

    /**
     * Resets the per-session state so one instance can be prepared again after closeEncoder.
     */
    public void prepareEncoder(int width, int height,int bitrate,int fps, EGLContext sharedContext, boolean new_context,String savePath){
        encFrameCnt = 0;
        isEncoderFinished = false;
        mSavePath = savePath;
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        // Set some properties. Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE,  bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // Asks for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        //Finally create MediaCodec encoder and configure it, falling back to the software encoder

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mSurface = mEncoder.createInputSurface();
        } catch (Exception e) {
            Trace.e(e);
            if (mEncoder != null) {
                mEncoder.release();
                mEncoder = null;
            }
            // Second attempt, using the software H.264 encoder by name.
            try {
                mEncoder = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mSurface = mEncoder.createInputSurface();
            }
            catch (Exception e1){
                Trace.e(e1);
            }
        }

        // GL drawing done on this surface feeds the encoder's input.
        recordingSurface = new InputRecordingSurface(mSurface, sharedContext, new_context);

        mEncoder.start();

        // -1 means no video track has been added yet.
        mTrackIndex = -1;
        mIsMuxing = false;
        lastTimeCode = System.nanoTime();
        prepared = true;
        mMuxerThread = new Thread(mMuxerRunnable);
        mMuxerThread.start();
    }


    /**
     * Makes the encoder surface current so the next GL draws go to it; does nothing before
     * prepareEncoder.
     */
    public void prepareFrame() {
        if(!prepared) return;
        recordingSurface.makeCurrent();
    }

    int count = 0;
    public void endFrame(long timeStamp){
        if(!prepared) return;
        Trace.d(Trace.Tag.SAP, "Presentation time : " + timeStamp);
        // The timestamp is multiplied by 1000 before use; for example, 33 becomes 33000.
        recordingSurface.setPresentationTime(timeStamp*1000l);
        boolean swapping = recordingSurface.swapBuffers();
        Trace.d(Trace.Tag.SAP, "Swapping boolean : " + swapping);
        count ++;

        synchronized (mEncodeMonitor) {
            isWriteFrameEnd = false;
            mEncodeMonitor.notifyAll();
        }
    }

    /**
     * Stamps the frame with the time elapsed since prepareEncoder. Unlike the other overload, it
     * does not call swapBuffers.
     */
    public void endFrame(){
        if(!prepared) return;
        Trace.d(Trace.Tag.SAP, "Presentation time : " + (System.nanoTime() - lastTimeCode));
        recordingSurface.setPresentationTime(System.nanoTime() - lastTimeCode);
        count ++;

        synchronized (mEncodeMonitor) {
            isWriteFrameEnd = false;
            mEncodeMonitor.notifyAll();
        }
    }

    /**
     * The order matters: end of input is signalled, then the thread is told to drain to the end
     * and is joined. Only after that are the codec and surfaces released, so the drain never runs
     * on a released codec.
     */
    public void closeEncoder(){
        if(!prepared) return;

        if (mEncoder != null) {
            try {
                mEncoder.signalEndOfInputStream();
            } catch (Exception e) {

            }
        }

        synchronized (mEncodeMonitor) {
            isWriteFrameEnd = true;
            mEncodeMonitor.notifyAll();
        }

        try{
            mMuxerThread.join();
        }catch (InterruptedException e){
            Trace.e(e);
        }

        if (mEncoder != null) {
            mEncoder.release();
            mEncoder = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if(recordingSurface != null){
            recordingSurface.release();
            recordingSurface = null;
        }



        prepared = false;
    }



    /**
     * Called when the codec reports INFO_OUTPUT_FORMAT_CHANGED. MediaMuxer accepts tracks only
     * before start, so the audio track is added here too. A second format change throws.
     */
    private void startMuxer() {
        if (mIsMuxing) {
            throw new RuntimeException("Format has been changed twice.");
        }
        if (mTrackIndex != -1) {
            throw new RuntimeException("mTrackIndex has added");
        }
        try {
            mMuxer = new MediaMuxer(mSavePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
            if(mCb.getAudioFormat() != null){
                mAudioTrack = mMuxer.addTrack(mCb.getAudioFormat());
            }
            mMuxer.start();
            mIsMuxing = true;
        } catch (IOException e) {
            throw new RuntimeException("MediaMuxer start failed", e);
        }
    }

    private void writeMuxer(ByteBuffer buf) {
        if (!mIsMuxing) {
            throw new RuntimeException("Mux has not started");
        }

        ((Buffer) buf).position(mBufferInfo.offset);
        ((Buffer) buf).limit(mBufferInfo.offset + mBufferInfo.size);
        mMuxer.writeSampleData(mTrackIndex, buf, mBufferInfo);
    }

    /**
     * The callback is told the muxer stopped even when the muxer never started.
     */
    private void stopMuxer() {
        if (mMuxer != null) {
            if (mIsMuxing) {
                mMuxer.stop();
                mMuxer.release();
            }
            mMuxer = null;
            mIsMuxing = false;
            mTrackIndex = -1;
        }
        if(mCb!=null) {
            mCb.muxerStopped();
        }
        Trace.d("muxerStoped", "muxer stopped calling.....");
    }





    /**
     * Stays -1 unless startMuxer added an audio track.
     */
    private int mAudioTrack = -1;

    /**
     * Each dequeue waits up to 10 ms. The loop keeps pulling buffers until none are ready, unless
     * an end-of-stream drain is still waiting for the final buffer.
     */
    public void writeFrame(boolean endOfStream){
        try {
            while (true) {
                ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
                int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
                if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // With endOfStream set and the encoder not yet finished, the loop keeps
                    // polling until the end-of-stream flag appears.
                    if (!endOfStream || isEncoderFinished) {

                        break;// out of while
                    }
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mEncoder.getOutputBuffers();
                } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    startMuxer();
                } else if (encoderStatus < 0) {

                    throw new RuntimeException("Unexpected encoder status");
                } else {
                    ByteBuffer encodedData = outputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("Buffer returns null");
                    }
                    // Codec config data already reaches the muxer through the output format passed
                    // to addTrack, so these buffers get size 0 and are not written.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        mBufferInfo.size = 0;
                    }
                    if (mBufferInfo.size != 0) {
                        writeMuxer(encodedData);
                    }
                    mEncoder.releaseOutputBuffer(encoderStatus, true);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                        isEncoderFinished = true;
                        break;// out of while
                    }
                }
            }
            // The final drain closes the file.
            if(endOfStream || isEncoderFinished) {
                stopMuxer();
            }
        }catch (Exception e){
            Trace.e(e);
            isEncoderFinished = true;
            if (mMuxer != null) {
                try {
                    mMuxer.release();
                } catch (Exception e1) {
                    Trace.e(e1);
                }
                mMuxer = null;
            }
            stopMuxer();
        }
    }

    /**
     * Shares the video muxer, so this may only run between startMuxer and stopMuxer, and only when
     * an audio track was added.
     */
    public void writeAudio(ByteBuffer buf, MediaCodec.BufferInfo info){
        mMuxer.writeSampleData(mAudioTrack, buf, info);
    }
}
