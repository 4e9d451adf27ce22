/*
 * Tracks upload throughput for a live stream and turns it into bitrate, frame-rate and
 * network-quality notifications for a muxer listener. The constructor classifies the encoder's
 * starting bitrate into a BitrateLevel, records the protocol and snapshots the network type. On
 * the RTMP path, callers feed samples through addTransferSamples and then call estimateBandwidth.
 * That method averages a sliding window and hands a quantized bitrate to the listener via
 * handleRtmpCommand and adaptationCallback. On the HTTP path, estimateFps smooths per-segment
 * bandwidth and steps the frame rate down. Both paths share the miss and streak counters in
 * checkNetworkQuality.
 */
package com.sec.lvb.media.bitrate;

import android.content.Context;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.lvb.media.ILVBMuxer;
import com.sec.lvb.media.LVBMuxer;
import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.transfer.TransferInfo;

import java.net.Socket;
import java.util.ArrayList;

public class NetworkSession {
    private static final String TAG = LogTagHelper.getTag(NetworkSession.class);
    /////////////////////////////////////
    // Bitrate Adaptation Implementation
    /////////////////////////////////////
    // Params
    private LVBMuxer.OnInfoListener mOnInfoListener = null;

    /**
     * Number of below-threshold RTMP estimates that make up one poor-network step: every fourth
     * miss increments mPoorStreak and restarts the miss count.
     */
    private final int kPoorCountInterval = 4;
    /**
     * Poor-streak value at which the no-network notification (command 910) is sent instead of a
     * poor-network one (911); the streak then restarts from zero.
     */
    private final int kNoNetworkCount = 5;

    // Common params
    private BitrateConfig mNetAdaptationConfig;

    private final int kInitialSegmentDuration = 0;
    private final int kInitialMaximumSegments = 0;
    /**
     * Segment time budget divided by the segment length in calcMaxSegmentCount to get how many
     * HTTP estimates make up one poor-network step.
     */
    private final int kMaxSegmentBudgetMs = 21 * 1000;

    /**
     * Segment duration in milliseconds, set only when the constructor receives a nonzero duration;
     * estimateFps adds it to the elapsed time on every non-updated segment.
     */
    private int mSegmentDuration;
    /**
     * Number of HTTP misses that make up one poor-network step in checkNetworkQuality; it is
     * assigned only from a nonzero constructor duration and otherwise stays 0.
     */
    private int mMaxSegmentCount;

    // Adaptive bitrate
    private long mTotalTransferTimeUs = 0;
    /**
     * Together with mTotalTransferTimeUs, a running sum over the spans now in mBandwidthHistory;
     * both are adjusted on every add, trim and clear so estimateBandwidth can average without
     * rescanning the list.
     */
    private long mTotalTransferBytes = 0;

    /**
     * Whether the active network was Wi-Fi at the last check; estimateBandwidth discards the
     * history when it sees Wi-Fi and this is still false.
     */
    private boolean mWifiConnected;
    /**
     * Cellular class string (2G, 3G, 4G or Unknown) from testNet, compared with a fresh reading to
     * detect a switch between radio technologies.
     */
    private String mNetworkClass;
    /**
     * Smallest rise over the last notified bandwidth that counts as an increase; set only for RTMP
     * from the Normal-mode step of the owning level, and left at zero otherwise.
     */
    private long mMinBandwidthDifference = 0;
    /**
     * Bandwidth in bps last taken as the notification baseline; zero means nothing has been
     * recorded yet, so the next estimate is treated as a first-time notification.
     */
    private long mLastNotifiedBandwidth = 0;
    /**
     * Counts qualifying increases in a row; reset by any decrease and on reaching
     * kConsecutiveBwIncreaseThreshold.
     */
    private int mConsecutiveBandwidthIncreases = 0;
    /**
     * Kept equal to mBandwidthHistory.size() by updating it alongside every add, trim and clear.
     */
    private int mHistoryLen = 0;

    private int kConsecutiveBwIncreaseThreshold = 3;
    /**
     * Maximum samples kept in the sliding window; estimateBandwidth also waits until more than
     * half of it (over 100 samples) is filled before notifying.
     */
    private int kTransferRateTimeThresholdSegments = 200;

    // rate adaptation statistics
    private int mPoorStreak = 0;

    private int mSegmentCount = 0;
    // COMMON
    private Socket mSocket;
    private Context mContext; // For wifi or mobile state

    /**
     * Protocol selector: 0 is treated as RTMP and 1 as HTTP; any other constructor value leaves it
     * at 0.
     */
    private int mProt = 0;
    private final int mMs = 1000;
    private final int kBitsPerByte = 8;

    /**
     * Frame-rate reductions tried in order by estimateFps, one per band of shortfall; the last
     * entry applies when the smoothed bitrate is below every other band.
     */
    private int [] mSteps = {2,4,6,8,12};
    /**
     * Counts misses toward the next poor-streak step in checkNetworkQuality; shared by both
     * protocols and cleared on each step or good estimate.
     */
    private int mframeErrCount = 0;
    /**
     * Exponentially smoothed HTTP bandwidth in bps, seeded from the current estimate whenever it
     * is still zero.
     */
    private long mSmoothBit = 0;
    private long mCurrentBit = 0;
    /**
     * Frame rate computed by the previous estimateFps call, so the listener hears only about
     * changes; starting at 0 means a first nonzero rate is reported when a listener is set.
     */
    private int mLastEstFps = 0;
    /**
     * Milliseconds accumulated since the last updated segment; the divisor for estimates on
     * non-updated segments.
     */
    private int mElapsedSegmentTimeMs = 0;

    //define enum
    private static final String k16Mbps = "k16Mbps";
    /**
     * These strings match the enum constant names so they can be passed to BitrateLevel.valueOf;
     * renaming either side makes valueOf throw IllegalArgumentException at run time.
     */
    private static final String k10Mbps = "k10Mbps";
    private static final String k6Mbps = "k6Mbps";
    private static final String k3Mbps = "k3Mbps";
    private static final String k2Mbps = "k2Mbps";
    private static final String k1_5Mbps = "k1_5Mbps";
    private static final String k0_7Mbps = "k0_7Mbps";
    /**
     * Encoder bitrate tiers; getIndex is used as the column into the per-level arrays of
     * BitrateConfig (stepSizes, highSteps, lowSteps and each matrixSteps row). SIZE counts the
     * tiers and is never chosen by startNetworkAdaptation.
     */
    public enum BitrateLevel {
        k16Mbps(0), k10Mbps(1), k6Mbps(2), k3Mbps(3), k2Mbps(4),
        k1_5Mbps(5), k0_7Mbps(6),
        SIZE(7);

        private final int index;
        BitrateLevel(int value) {
            index = value;
        }
        public int getIndex() {
            return index;
        }
    };

    /**
     * Strings matching the AdaptationMode names, passed to valueOf to pick the Normal and Rapid
     * rows of matrixSteps.
     */
    private static final String Normal = "Normal";
    private static final String Rapid = "Rapid";

    /**
     * Row selector for matrixSteps: adaptationCallback uses Rapid when the estimate has fallen by
     * more than the level's stepSizes entry, and Normal otherwise.
     */
    private enum AdaptationMode {
        Normal(0), Rapid(1);

        private final int index;

        AdaptationMode(int value) {
            index = value;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Sliding window of transfer samples, oldest first; in each Span, start holds the transfer
     * time in microseconds and end holds the byte count.
     */
    private ArrayList<Span> mBandwidthHistory;

    /**
     * Command codes for handleRtmpCommand, also forwarded as the listener's info code: the RTMP
     * code goes through bitrate quantization, the HTTP code carries a frame rate straight through.
     */
    private static final int kRTMP_COMMAND = 1100;
    private static final int kHTTP_COMMAND = 1200;

    /**
     * True only on builds whose Build.TYPE is eng; only then is the system property that can
     * disable notifications read.
     */
    private boolean engineering = false;

    // ------------------------------------------------------------------------

    /**
     * Constructor for NetworkSession
     */
    public NetworkSession(Socket socket, MediaFormat format, Context context,
            int protocol, int duration) {
        Log.i(TAG, "constructor NetworkSession socket");

        // 0 = RTMP, 1 = HTTP
        if (protocol == 0) {
            mProt = 0;
        } else if (protocol == 1) {
            mProt = 1;
        } else
            Log.d(TAG, "Not assist this Protocol");

        mSocket = socket;
        mContext = context;

        // A zero duration leaves mSegmentDuration and mMaxSegmentCount at 0. Example: duration 2
        // gives 2000 ms and 21000 / 2000 = 10 misses per poor-network step.
        if (duration != 0) {
            mSegmentDuration = duration*mMs;
            mMaxSegmentCount = calcMaxSegmentCount(duration);

            Log.d(TAG, "Http Segment Max Count : " + mMaxSegmentCount);
        } else {
            Log.d(TAG, "segment_duration is 0");
        }

        // The history list must exist before any sample arrives; initNetworkAdaptation runs after
        // mProt is set because it reads the protocol.
        mBandwidthHistory = new ArrayList<Span>();
        initNetworkAdaptation(format);

        // Engineering build
        if (Build.TYPE.equals("eng")) {
            engineering = true;
        }

        // Initial network snapshots; estimateBandwidth compares later readings against these to
        // detect a network change.
        mWifiConnected = getConnection();
        mNetworkClass = testNet();

        Log.d(TAG, String.format("WifiConnected : %s, NetworkClass : %s", mWifiConnected, mNetworkClass));
    }

    // One time call for each session.
    private void initNetworkAdaptation(MediaFormat format) {

        Log.d(TAG, "initNetworkAdaptation");

        mNetAdaptationConfig = new BitrateConfig();

        mframeErrCount = 0;
        mPoorStreak = 0;

        // Classification must come first, because the lookup below indexes matrixSteps by the
        // owner level it sets.
        startNetworkAdaptation(format);

        // Only RTMP uses an increase margin; for HTTP mMinBandwidthDifference stays 0. The Normal
        // row of matrixSteps at the chosen level supplies the margin.
        if (mNetAdaptationConfig != null && mProt == 0) {
            mMinBandwidthDifference = mNetAdaptationConfig.matrixSteps[AdaptationMode.valueOf(Normal).getIndex()]
                    [mNetAdaptationConfig.owner.getIndex()];
            Log.d(TAG, String.format("Min Bandwidth Difference is %d", mMinBandwidthDifference));
        } else {
            Log.d(TAG, "mNetAdaptationConfig is NULL or HTTP");
        }
    }

    /**
     * Maps the format's KEY_BIT_RATE onto the first tier whose lower bound it exceeds, stores that
     * bitrate as both the current and the minimum value, and for HTTP also records frame rate and
     * key-frame interval. Example: 4,000,000 bps is above 3,000,000 but not 6,000,000, so the
     * level is k6Mbps. Returns true after classification.
     */
    boolean startNetworkAdaptation(MediaFormat format) {
        Log.d(TAG, "startNetworkAdaptation()");

        boolean result = false;

        /* BitrateLevel index
         * 0 = k16Mbps, 1 = k10Mbps, 2 = k6Mbps, 3 = k3Mbps, 4 = k2Mbps,
         * 5 = k1_5Mbps, 6 = k0_7Mbps, 7 = SIZE
         */
        Log.i(TAG, String.format("%d", format.getInteger(MediaFormat.KEY_BIT_RATE)));

        if(format.getInteger(MediaFormat.KEY_BIT_RATE) > 10000000) {
            Log.i(TAG, k16Mbps);
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k16Mbps);
        }else if(format.getInteger(MediaFormat.KEY_BIT_RATE) > 6000000){
            Log.i(TAG, k10Mbps);
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k10Mbps);
        }else if(format.getInteger(MediaFormat.KEY_BIT_RATE) > 3000000){
            Log.i(TAG, k6Mbps);
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k6Mbps);
        }else if(format.getInteger(MediaFormat.KEY_BIT_RATE) > 2000000) {
            Log.i(TAG, k3Mbps);
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k3Mbps);
        } else if (format.getInteger(MediaFormat.KEY_BIT_RATE) > 1500000) {
            Log.i(TAG, k2Mbps);
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k2Mbps);
        } else if (format.getInteger(MediaFormat.KEY_BIT_RATE) > 700000) {
            Log.i(TAG, "k1.5Mbps");
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k1_5Mbps);
        } else if (format.getInteger(MediaFormat.KEY_BIT_RATE) > 700000) {
            Log.d(TAG, String.format("%d bitrate not supported", format.getInteger(MediaFormat.KEY_BIT_RATE)));
            return result;
        } else {
            // Bitrates at or below 700,000 bps, zero included, land on the lowest tier.
            Log.i(TAG, "k0.7Mbps");
            mNetAdaptationConfig.owner = BitrateLevel.valueOf(k0_7Mbps);
        }

        // currentIndex holds a bitrate in bps here, not a tier index; adaptationCallback compares
        // quantized bitrates against it to decide whether to notify.
        mNetAdaptationConfig.currentIndex = format.getInteger(MediaFormat.KEY_BIT_RATE);
        // minBitrates[0] keeps the session's starting bitrate; estimateFps and the HTTP quality
        // check measure against it.
        mNetAdaptationConfig.minBitrates[0] = format.getInteger(MediaFormat.KEY_BIT_RATE);

        // Set this information only for HTTP.
        if(mProt == 1) {
            // MediaFormat may hold frame rate and I-frame interval as either int or float;
            // getInteger throws ClassCastException for a float entry, so the float is read and
            // truncated instead, e.g. 29.97 becomes 29.
            try {
                //HTTP : for calculate Bandwidth params
                mNetAdaptationConfig.holdCount = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch(ClassCastException e) {
                mNetAdaptationConfig.holdCount = (int)format.getFloat(MediaFormat.KEY_FRAME_RATE);
            }

            try {
                //HTTP : for calculate Bandwidth params
                mNetAdaptationConfig.stepCount = format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
            } catch(ClassCastException e) {
                mNetAdaptationConfig.stepCount = (int)format.getFloat(MediaFormat.KEY_I_FRAME_INTERVAL);
            }

            Log.d("time", "Bitrate : "+mNetAdaptationConfig.minBitrates[0]+" FPS : " + mNetAdaptationConfig.holdCount + " Key Frame Interval : " + mNetAdaptationConfig.stepCount);
        }

        return true;
    }

    /**
     * Until this is called, estimation still updates state but nothing is reported, because every
     * caller in this class checks the listener for null before notifying.
     */
    public void setOnInfoListener(LVBMuxer.OnInfoListener listener) {
        Log.i(TAG, "setOnInfoListener");
        mOnInfoListener = listener;
    }

    /**
     * Appends the same (bytes, timeUs) pair samples times, so one transfer can weigh as several
     * entries; zero or negative samples adds nothing. Each entry beyond 200 evicts the oldest and
     * subtracts it from the running sums, keeping them equal to the totals over the window.
     */
    public void addTransferSamples(int bytes, long timeUs, int samples) {
        for (int i = 0; i < samples; ++i) {
            Span span = new Span();
            span.start = timeUs;
            // end stores a byte count, not a time; the trim below reads it back as bytes.
            span.end = bytes;

            mTotalTransferTimeUs += timeUs;
            mTotalTransferBytes += bytes;

            mBandwidthHistory.add(span);

            // Trim old samples if the number of samples exceeds a certain number
            if (++mHistoryLen > kTransferRateTimeThresholdSegments) {
                // Remove the first value from total estimates
                Span firstSpan = mBandwidthHistory.get(0);
                mTotalTransferTimeUs -= firstSpan.start;
                mTotalTransferBytes -= firstSpan.end;
                mBandwidthHistory.remove(0);
                --mHistoryLen;
            }
        }
    }

    /**
     * Estimates the network bandwidth from the transfer history and notifies
     * the listener of bitrate changes and poor network conditions.
     *
     * @return False if there are fewer than two history items; True otherwise
     */
    public boolean estimateBandwidth() {
        Log.i(TAG,
                "estimateBandwidth()");

        // This shall be called at least once
        if (mHistoryLen < 2) {
            Log.i(TAG, "estimateBandwidth() - mNumBandwidthHistoryItems < 2");
            return false;
        }

        long bandwidthEstimateBps = 0; // In bps
        long bwForEncondingBps = 0;
        boolean isNotify = false;

        // A switch into Wi-Fi discards the window and sums and starts from a fixed 1,000,000 bps
        // guess; staying on Wi-Fi averages the window as bytes * 8 * 1e6 / microseconds. Example:
        // 500,000 bytes over 2,000,000 us gives 2,000,000 bps.
        boolean isNowWifi = getConnection(); // now WIFI?
        if (isNowWifi){
            Log.v(TAG, "WIFI connected");
            if(isNowWifi != mWifiConnected ){
                mWifiConnected = isNowWifi;

                mBandwidthHistory.clear();
                mHistoryLen = 0;

                mTotalTransferTimeUs = 0;
                mTotalTransferBytes = 0;

                bandwidthEstimateBps = 1000000;
            } else {
                Log.d(TAG,String.format("WIFI - mTotalTransferBytes = %d mTotalTransferTimeUs = %d", mTotalTransferBytes, mTotalTransferTimeUs));
                bandwidthEstimateBps = (long)((mTotalTransferBytes * (8*1000000.0))/mTotalTransferTimeUs); // In bps
            }
        } else {
            Log.v(TAG, "WIFI not connected == Mobile Network");
            // On cellular, a change of radio class since the last check resets the window and uses
            // a fixed guess per class, with Unknown giving 0; mWifiConnected is not touched on
            // this branch.
            String now_net = testNet() ;
            if(!now_net.equals(mNetworkClass)){ // if now net class is differ with the before netclass
                mNetworkClass = now_net;

                mBandwidthHistory.clear();
                mHistoryLen = 0;

                mTotalTransferTimeUs = 0;
                mTotalTransferBytes = 0;

                if(now_net.equals("3G")){ //3G
                    bandwidthEstimateBps = 500000;
                }else if(now_net.equals("2G")){ //2G
                    bandwidthEstimateBps = 100000;
                }else if(now_net.equals("4G")){ //4G
                    bandwidthEstimateBps = 1000000;
                }else { //UNKNOWN
                    bandwidthEstimateBps = 0;
                }
            } else {
                Log.d(TAG,String.format("Not WIFI - mTotalTransferBytes = %d mTotalTransferTimeUs = %d", mTotalTransferBytes, mTotalTransferTimeUs));
                bandwidthEstimateBps = (long)((mTotalTransferBytes * (8*1000000.0))/mTotalTransferTimeUs); // In bps
            }
        }

        Log.d(TAG,String.format("[%d] Network BandWidth : %9.0f Kbps", mHistoryLen, bandwidthEstimateBps / 1024.0f));

        //Limit notified bandwidth to 0x10000000 - 1
        if(mLastNotifiedBandwidth > 0x10000000 - 1)
            mLastNotifiedBandwidth = 0x10000000 - 1;

        // Decreases become the new baseline and notify at once. An increase must clear the
        // baseline by mMinBandwidthDifference on three calls in a row before it notifies and
        // becomes the baseline. Estimates between the baseline and that margin leave the counter
        // unchanged and do not notify.
        if (mLastNotifiedBandwidth == 0) {
            Log.i(TAG,"Notiy first time");
            mLastNotifiedBandwidth = bandwidthEstimateBps;
            isNotify = true;
        } else if (mLastNotifiedBandwidth > bandwidthEstimateBps) {
            Log.i(TAG,String.format("Bandwidth decrease. Notify immediately(prev : %d, now : %d",mLastNotifiedBandwidth,bandwidthEstimateBps));

            mLastNotifiedBandwidth = bandwidthEstimateBps;
            mConsecutiveBandwidthIncreases = 0;
            isNotify = true;
        } else if (mLastNotifiedBandwidth + mMinBandwidthDifference <= bandwidthEstimateBps) {
            mConsecutiveBandwidthIncreases++;
            Log.i(TAG,String.format("Bandwidth increase. Notify after kConsecutiveBwIncreaseThreshold(3) -> Now : %d/3",mConsecutiveBandwidthIncreases));

            if (mConsecutiveBandwidthIncreases == kConsecutiveBwIncreaseThreshold) {
                mConsecutiveBandwidthIncreases = 0;
                mLastNotifiedBandwidth = bandwidthEstimateBps;
                isNotify = true;
            } else {
                isNotify = false;
            }
        }

        // Only 80% of the measured bandwidth is offered to the encoder; the compound assignment
        // truncates back to long, e.g. 2,000,000 becomes 1,600,000.
        bandwidthEstimateBps *= 0.8f;
        bwForEncondingBps = bandwidthEstimateBps;

        Log.d(TAG,String.format("[%d] Network BandWidth for Encoding : %9.0f Kbps", mHistoryLen, bwForEncondingBps / 1024.0f));

        final String cHttpLiveVid_DisBitrate = "secmm.rtmp.disbitrate"; // "1" == Disable, "0" == Enable
        Boolean bEnaVar = false;

        // On eng builds the SystemProperties.get method is called by reflection; any failure
        // leaves the property null, so notifications stay enabled.
        if(engineering) {
            String property = null;
            try {
                property = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, cHttpLiveVid_DisBitrate);
            } catch (Exception e) {
                Log.d(TAG, "Cannot read " + cHttpLiveVid_DisBitrate);
            }
            bEnaVar = property != null && property.equals("1");
        }

        // Nothing is reported until the window holds more than 100 samples, so a reset after a
        // network change silences notifications until it refills; the quality check runs on every
        // such call, whether or not a bitrate is sent.
        if (mHistoryLen > kTransferRateTimeThresholdSegments / 2 && !bEnaVar) {
            Log.i(TAG,String.format("TCP-Changing : Notify ? [%s] - video bitrate to %9.0f Kbps(Adjusted by 0.x from Network Bandwidth)",(isNotify?"YES":"NO"),bwForEncondingBps / 1024.0f));
            if(isNotify && mOnInfoListener != null){
                handleRtmpCommand(kRTMP_COMMAND, (int)bwForEncondingBps);
            }
            if(mOnInfoListener != null){
                checkNetworkQuality(false, bwForEncondingBps);
            }
        }
        return true;

    }

    /**
     * Integer division: 7-second segments give 21000 / 7000 = 3, and segments longer than 21
     * seconds give 0.
     */
    private int calcMaxSegmentCount(int duration){
        return (kMaxSegmentBudgetMs / (duration * mMs));
    }

    /**
     * HTTP path: turns one transfer's size and timing into bits per second, smooths it, runs the
     * quality check, and lowers the frame rate by a step from mSteps when the smoothed rate cannot
     * carry the starting frame rate. Always returns false.
     */
    public boolean estimateFps(TransferInfo transferInfo){
        long estBandwidth = 0;
        long responseTimeMs = 0;
        long dataLength = 0;
        boolean isUpdatedSegment = false;

        responseTimeMs = transferInfo.getResponseTime();
        dataLength = transferInfo.getDataSize();
        isUpdatedSegment = transferInfo.isUpdate();

        long curBitrateMin = mNetAdaptationConfig.minBitrates[0];
        int curFps = mNetAdaptationConfig.holdCount;

        // Bits per frame at the starting settings, computed with integer division before widening
        // to double; e.g. 3,000,000 bps at 30 fps gives 100,000.
        double fpsLength = curBitrateMin / curFps;

        Log.d(TAG, "estimateFPS() call !!\n" +
                " base FPS : " + curFps +
                " responseTime : "+responseTimeMs+
                ", dataSize : "+dataLength +
                ", current time : "+ System.currentTimeMillis() +
                ", isUpdate : "+ isUpdatedSegment);

        // bytes * 8 * 1000, so dividing by a time in milliseconds yields bits per second; e.g.
        // 250,000 bytes in 1,000 ms gives 2,000,000 bps.
        if(dataLength != 0)
            estBandwidth = 8*dataLength*1000;

        if(estBandwidth != 0) {
            // An updated segment restarts the elapsed clock and divides by the measured response
            // time; otherwise each call adds one segment duration, so with 2,000 ms segments the
            // third non-updated call divides by 6,000 ms.
            if(isUpdatedSegment){
                mElapsedSegmentTimeMs = 0;
                mCurrentBit = estBandwidth/responseTimeMs; //Calculate current Bandwidth
            } else {
                mElapsedSegmentTimeMs += mSegmentDuration;
                mCurrentBit = estBandwidth/mElapsedSegmentTimeMs; //Calculate current Bandwidth
            }
        } else {
            mCurrentBit = 0;
            Log.d(TAG, "baseDataLength is 0");
        }

        // Seeding from the first estimate keeps the average from starting at 0; a current estimate
        // of 0 leaves it at 0, and the next call seeds again.
        if (mSmoothBit == 0) mSmoothBit = mCurrentBit;
        /*
        * Smoothed Bitrate : Current Bitrate
        * base FPS <= 0 : 3 : 7
        * otherwise     : 6 : 4
        * */
        if(curFps <= 0){

            mSmoothBit = (long)(mSmoothBit * 0.3) + (long)(mCurrentBit * 0.7);
        } else {
            // Example with the 0.6/0.4 weights: smoothed 2,000,000 and current 1,000,000 give
            // 1,200,000 + 400,000 = 1,600,000.
            mSmoothBit = (long)(mSmoothBit * 0.6) + (long)(mCurrentBit * 0.4);
        }

        if (mOnInfoListener != null){
            checkNetworkQuality(isUpdatedSegment, mSmoothBit);
        } else {
            Log.d(TAG, "mOnInfoListener is null");
        }

        // Lower the fps by a step matching how far the smoothed bitrate falls short
        if (!(mSmoothBit >= curFps*fpsLength)){
            // Each band is one step of frames wide: at 30 fps and 100,000 bits per frame, a
            // smoothed 2,500,000 is below 26 * 100,000 but at least 24 * 100,000, so the rate
            // drops by 6 to 24. Below 22 * 100,000 the largest step of 12 applies, giving 18.
            if ((mSmoothBit < curFps*fpsLength) &&
                    (mSmoothBit >= (curFps - mSteps[0])*fpsLength)) {
                curFps = curFps - mSteps[0];
            } else if ((mSmoothBit < (curFps-mSteps[0])*fpsLength) &&
                    (mSmoothBit >= (curFps - mSteps[1])*fpsLength)) {
                curFps = curFps - mSteps[1];
            } else if (mSmoothBit < (curFps-mSteps[1])*fpsLength&&
                    (mSmoothBit >= (curFps - mSteps[2])*fpsLength)) {
                curFps = curFps - mSteps[2];
            } else if (mSmoothBit < (curFps-mSteps[2])*fpsLength&&
                    (mSmoothBit >= (curFps - mSteps[3])*fpsLength)){
                curFps = curFps - mSteps[3];
            } else {
                curFps = curFps - mSteps[4];
            }
        }

        // Notify the listener of the FPS change
        if (curFps != mLastEstFps && mOnInfoListener != null) {
            handleRtmpCommand(kHTTP_COMMAND, curFps);
            Log.d(TAG, "[NOTI][FPS] Origin bps : " + curBitrateMin + " , current bps : " + mCurrentBit +
                    " , calc Bitrate : "+ mSmoothBit +
                    " , fps : " + Integer.toString(curFps));
        } else {
            Log.d(TAG, "[NOT][NOTI][FPS] , current bps : " + mCurrentBit + " , before bps : " + mLastEstFps);
        }

        // Stored even when not reported, so the next call compares against the rate just computed.
        mLastEstFps = curFps;

        isUpdatedSegment = false;
        Log.d(TAG, "isUpdated reset : "+ isUpdatedSegment);

        return isUpdatedSegment;
    }

    /**
     * Sends 910 and 911 to the listener as the muxer's no-network and poor-network info codes with
     * the streak count, quantizes the RTMP code in adaptationCallback first, and passes the HTTP
     * frame rate through unchanged. Unknown codes are only logged; every recognized code needs a
     * non-null listener.
     */
    public void handleRtmpCommand(int command, int result) {
        switch (command) {
            case 910: // no network
                Log.i(TAG, "No service area, network is disconnected." + result);
                mOnInfoListener.onInfo(null, ILVBMuxer.LVB_MEDIAMUXER_INFO_NO_NETWORK, result);
                break;

            case 911: // poor network
                Log.i(TAG, String.format("Network is in poor condition : %d", result));
                mOnInfoListener.onInfo(null, ILVBMuxer.LVB_MEDIAMUXER_INFO_POOR_NETWORK, result);
                break;

            case kRTMP_COMMAND:
                adaptationCallback(kRTMP_COMMAND, result);
                break;

            case kHTTP_COMMAND:
                mOnInfoListener.onInfo(null, kHTTP_COMMAND, result);
                break;

            default:
                Log.i(TAG, String.format("command(%d) from rtmp is not available", command));
                break;
        }
    }

    /**
     * Turns a bandwidth estimate into an encoder bitrate for the owning level: picks the mode,
     * clips the value with highSteps as the lower bound and lowSteps as the upper, snaps it down
     * to a whole number of mode steps above highSteps, and notifies only if the result differs
     * from currentIndex.
     */
    private void adaptationCallback(int command, int bps) {
        Log.i(TAG, "adaptationCallback()");

        BitrateLevel bitrateLevel = mNetAdaptationConfig.owner;
        // previousIndex holds the raw bps from the previous call, not an index; a positive delta
        // means the estimate fell.
        int delta = mNetAdaptationConfig.previousIndex - bps;
        AdaptationMode mode = AdaptationMode.Normal;

        if (delta > mNetAdaptationConfig.stepSizes[bitrateLevel.getIndex()])
            mode = AdaptationMode.Rapid;

        Log.d(TAG, String.format("[Network Bitrate Adaptation]  prev : %d, curr : %d",mNetAdaptationConfig.previousIndex,bps));
        mNetAdaptationConfig.previousIndex = bps;

        bps = clipToRange(bps, mNetAdaptationConfig.highSteps[bitrateLevel.getIndex()],
                mNetAdaptationConfig.lowSteps[bitrateLevel.getIndex()]);
        Log.d(TAG, String.format("[Network Bitrate Adaptation] Cliped val : %d",bps));
        // Quantize down to a step
        int quota = (bps - mNetAdaptationConfig.highSteps[bitrateLevel.getIndex()]) / mNetAdaptationConfig.matrixSteps[mode.getIndex()]
                [bitrateLevel.getIndex()];
        // Example with a floor of 1,000,000 and a step of 250,000: a clipped 1,700,000 gives quota
        // 700,000 / 250,000 = 2 and a result of 1,500,000.
        bps = mNetAdaptationConfig.highSteps[bitrateLevel.getIndex()] + quota  * mNetAdaptationConfig.matrixSteps[mode.getIndex()]
                [bitrateLevel.getIndex()];
        Log.d(TAG, String.format("[Network Bitrate Adaptation] val : %d, quota*step : %d",bps,quota * mNetAdaptationConfig.matrixSteps[mode.getIndex()]
                [bitrateLevel.getIndex()]));

        if (bps == mNetAdaptationConfig.currentIndex) {
            Log.i(TAG, String.format("[Encoding Bitrate Adaptation] old: %d, new: %d, quota: %d. So Dont notify app",mNetAdaptationConfig.currentIndex
                    ,bps,quota));
        } else {
            // If the value calculated with 'Rapid' mode is changed too quick, let it change more softly.
            if (mode == AdaptationMode.Rapid &&
                    (mNetAdaptationConfig.currentIndex - bps) > mNetAdaptationConfig.matrixSteps[AdaptationMode.valueOf(Rapid).getIndex()]
                    [bitrateLevel.getIndex()]) {
                // When a Rapid-mode result lies more than one Rapid step below the current
                // bitrate, one Normal step is added back, so a single call lowers the bitrate less
                // sharply.
                bps = bps + (mNetAdaptationConfig.matrixSteps[AdaptationMode.valueOf(Normal).getIndex()]
                        [bitrateLevel.getIndex()]);
            }

            Log.i(TAG, String.format("[Encoding Bitrate Adaptation] old: %d, new: %d, quota: %d. So Notify app",mNetAdaptationConfig.currentIndex
                    ,bps,quota));
            mOnInfoListener.onInfo(null, kRTMP_COMMAND, bps);
            // Recorded only after notifying, so the next call compares against the bitrate the
            // listener was last given.
            mNetAdaptationConfig.currentIndex = bps;
        }
    }

    /**
     * Returns lower for bps below it, upper for bps above it, else bps; lower is tested first, so
     * if lower exceeds upper every input ends at one of the two bounds.
     */
    private int clipToRange(int bps, int lower, int upper) {
        return (bps >= lower ? (bps > upper ? upper : bps) : lower);
    }

    // Poor network condition notification
    private void checkNetworkQuality(boolean estState, long estBandwidth){
        // Counts misses and turns every kPoorCountInterval (RTMP) or mMaxSegmentCount (HTTP)
        // misses into one streak step; each step sends 911 with the streak, and the fifth sends
        // 910 and restarts. An RTMP miss is an estimate below the level's highSteps entry, and a
        // good estimate clears both counters. Example: 20 RTMP misses in a row send 911 with 1 to
        // 4, then 910 with 5.
        if (mNetAdaptationConfig != null){
            switch (mProt) {
                case 0: // RTMP
                    if (estBandwidth < mNetAdaptationConfig.highSteps[mNetAdaptationConfig.owner.getIndex()]){
                        mframeErrCount++;
                        if (mframeErrCount % kPoorCountInterval == 0){
                            mPoorStreak++;
                            mframeErrCount = 0;
                            Log.d(TAG, "poor network count : " + mPoorStreak);
                            if (mPoorStreak == kNoNetworkCount) {
                                handleRtmpCommand(910, mPoorStreak);
                                Log.d(TAG, "[NO_NETWORK][NOTI][RTMP]. Minimum_Bitrate : " + mNetAdaptationConfig.highSteps[mNetAdaptationConfig.owner.getIndex()] +
                                        ", Currnet_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak);
                                mPoorStreak = 0;
                            } else {
                                handleRtmpCommand(911, mPoorStreak);
                                Log.d(TAG, "[POOR][NOTI][RTMP]. Minimum_Bitrate : " + mNetAdaptationConfig.highSteps[mNetAdaptationConfig.owner.getIndex()] +
                                        ", Currnet_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak);
                            }
                        } else {
                            Log.d(TAG, "[POOR][COUNT][RTMP]. Minimum_Bitrate : " + mNetAdaptationConfig.highSteps[mNetAdaptationConfig.owner.getIndex()] +
                                    ", Currnet_Bitrate : " + estBandwidth + ", Count : " + mframeErrCount);
                        }
                    } else {
                        mframeErrCount = 0;
                        mPoorStreak = 0;
                        Log.d(TAG, "[GOOD][RTMP]. Minimum_Bitrate : " + mNetAdaptationConfig.highSteps[mNetAdaptationConfig.owner.getIndex()] +
                                ", Currnet_Bitrate : " + estBandwidth);

                    }
                    break;
                case 1: // HTTP
                    // Updated HTTP segments are judged against the starting bitrate; a non-updated
                    // call counts as a miss whatever the estimate, so only an updated segment at
                    // or above the target clears the counters.
                    if (estState){
                        if (estBandwidth < mNetAdaptationConfig.minBitrates[0]) {
                            mframeErrCount++;
                            if (mframeErrCount % mMaxSegmentCount == 0){
                                mPoorStreak++;
                                mframeErrCount = 0;
                                if (mPoorStreak == kNoNetworkCount){
                                    handleRtmpCommand(910, mPoorStreak);
                                    Log.d(TAG, "[NO_NETWORK][NOTI][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                            ", Current_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak +
                                            ", isUpdated : "+ estState);
                                    mPoorStreak = 0;
                                } else {
                                    handleRtmpCommand(911, mPoorStreak);
                                    Log.d(TAG, "[POOR][NOTI][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                            ", Current_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak +
                                            ", isUpdated : "+ estState);
                                }
                            } else {
                                Log.d(TAG, "[POOR][COUNTING][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                        ", Current_Bitrate : " + estBandwidth + ", Count : " + mframeErrCount +
                                        ", isUpdated : "+ estState);
                            }
                        } else {
                            mframeErrCount = 0;
                            mPoorStreak = 0;
                            Log.d(TAG, "[GOOD][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] + ", Current_Bitrate : "
                                    + estBandwidth + ", isUpdated : "+ estState);
                        }
                    } else {
                        mframeErrCount++;
                        if (mframeErrCount % mMaxSegmentCount == 0) {
                            mPoorStreak++;
                            mframeErrCount = 0;
                            if (mPoorStreak == kNoNetworkCount) {
                                handleRtmpCommand(910, mPoorStreak);
                                Log.d(TAG, "[NO_NETWORK][NOTI][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                        ", Current_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak +
                                        ", isUpdated : "+ estState);
                                mPoorStreak = 0;
                            } else {
                                handleRtmpCommand(911, mPoorStreak);
                                Log.d(TAG, "[POOR][NOTI][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                        ", Current_Bitrate : " + estBandwidth + ", Count : " + mPoorStreak +
                                        ", isUpdated : "+ estState);
                            }
                        } else {
                            Log.d(TAG, "[POOR][COUNTING][HTTP]. Minimum_Bitrate : " + mNetAdaptationConfig.minBitrates[0] +
                                    ", Current_Bitrate : " + estBandwidth + ", Count : " + mframeErrCount +
                                    ", isUpdated : "+ estState);
                        }
                    }
                    break;
                // Any other protocol value clears both counters and reports no-network with a
                // count of 0.
                default:
                    mframeErrCount = 0;
                    mPoorStreak = 0;
                    Log.d(TAG, "Not supported a your protocol : "+mProt);
                    handleRtmpCommand(910, mPoorStreak);
                    break;
            }
        } else {
            Log.d(TAG, "NetAdaptationConfig object is null");
        }
    }

    //Check wifi or not.
    private boolean getConnection() {
        // True only when an active network exists and its type is Wi-Fi; no active network counts
        // as not Wi-Fi, which sends estimateBandwidth down the cellular branch.
        ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return (activeNetworkInfo != null ? (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) : false);
    }

    //Check which 3G or 4G is comming now.
    private String testNet(){
        // Maps the TelephonyManager radio type onto a coarse class; types not listed,
        // NETWORK_TYPE_UNKNOWN included, stay Unknown, which estimateBandwidth turns into a 0 bps
        // starting guess on a class change.
        String CellNet="Unknown";
        int cellNetState=((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        switch(cellNetState){
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                CellNet = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                CellNet = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                CellNet = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                CellNet = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                CellNet = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                CellNet = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                CellNet = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                break;
            default:
                break;
        }

        return CellNet;
    }
}
