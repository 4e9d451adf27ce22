/*
 * Asks the VR SDK whether the user's region supports live service, records the answer in
 * DeviceUtil and notifies a callback on support. checkSamsungVrSupportCountryBySdk resets both
 * retry counts, cancels any pending timeout and calls VR.init. Init success queries region info
 * with the SIM country, arming a shared 3000 ms timeout that destroys the SDK. A null result, a
 * success, an exception, a cancel or a failure with no retries left destroys the SDK; a failure
 * with a retry left queries again. The Handler and Runnable are static, so a new instance can
 * cancel a timeout armed by an earlier one.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.os.Handler;

import com.samsung.msca.samsungvr.sdk.VR;

public class SamsungVrSdkUtil {
    private static final Trace.Tag TAG = Trace.Tag.VR;
    private onReceiveSamsungVrCallback mCallback;
    /**
     * Starting at 2, the first failure decrements to 1 and retries, and the second decrements to 0
     * and stops: two attempts in all.
     */
    private int mInitRetryCount = 2;
    private int mRegionCheckRetryCount = 2;
    private Context mSdkContext = null;
    // Shared by all instances: Home makes one on each start, and VR is a single SDK.
    private static Handler mTimeoutHandler = null;
    /**
     * A single static instance is needed because removeCallbacks matches by object identity.
     */
    private static final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            destorySdkbyTimeout();
        }
    };

    public SamsungVrSdkUtil(Context context) {
        this.mSdkContext = context;
    }

    public void setCallback(onReceiveSamsungVrCallback cb) {
        mCallback = cb;
    }

    private VR.Result.Init mInitCallback = new VR.Result.Init() {
        @Override
        public void onSuccess(Object tag) {
            Trace.d(TAG, "Init success");
            isSamsungVrLiveServiceCheckBySdk(mSdkContext);
        }

        @Override
        public void onFailure(Object tag, int ecode) {
            Trace.d(TAG, "init failed");
            // When init runs out of retries nothing further is done; the flag stays false from
            // initSdkCheck.
            mInitRetryCount--;
            if(mInitRetryCount > 0 ) {
                initSdkCheck();
            }
        }

    };

    private VR.Result.GetRegionInfo mRegionCallback = new VR.Result.GetRegionInfo() {
        @Override
        public void onSuccess(Object tag, VR.RegionInfo regionInfo) {
            if(regionInfo == null) {
                Trace.d(TAG, "regionInfo is null");
                vrDestory();
                return;
            }

            String clientRegion = regionInfo.getClientRegion();

            Trace.d(TAG, "samsungVR Country check onSuccess :" + clientRegion + " " + regionInfo.isUGCCountry());
            // Only a UGC country sets the flag and calls mCallback, so setCallback must have been
            // called before a supported region answers.
            if(regionInfo.isUGCCountry()) { //support country
                DeviceUtil.setSamsungVrLiveSupportCountry(true);
                mCallback.regionCheckSuccessCallback();
            }

            // The SDK is torn down after a successful answer whether or not the region is
            // supported.
            vrDestory();
        }

        @Override
        public void onFailure(Object tag, int errorCode) {
            Trace.d(TAG, "getRegionInfoEx onFailure");
            mRegionCheckRetryCount--;
            // Each retry re-arms the 3000 ms timeout inside isSamsungVrLiveServiceCheckBySdk.
            if(mRegionCheckRetryCount > 0) {
                isSamsungVrLiveServiceCheckBySdk(mSdkContext);
            } else {
                vrDestory();
            }
        }

        @Override
        public void onException(Object tag, Exception ex) {
            Trace.d(TAG, "onException : " + ex.getMessage());
            vrDestory();
        }

        @Override
        public void onCancelled(Object tag) {
            Trace.d(TAG, "onCancelled");
            vrDestory();
        }
    };

    public void checkSamsungVrSupportCountryBySdk () {
        Trace.d(TAG, "initVRSDK called " );
        mInitRetryCount = 2;
        mRegionCheckRetryCount = 2;
        // Cancelling first keeps a timer left from an earlier check from destroying the SDK this
        // check is about to initialise.
        cancelSdkTimeout();
        initSdkCheck();
    }

    private void cancelSdkTimeout() {
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    private void initSdkCheck() {
        String serviceUrl = "https://samsungvr.com/api";
        String apiKey = "YOUR_SAMSUNGVR_API_KEY";
        // Reset before each init so a true left from an earlier check does not survive a failed
        // one.
        DeviceUtil.setSamsungVrLiveSupportCountry(false);
        VR.init(serviceUrl, apiKey, new HttpPluginOkHttp(), mInitCallback, null, null);
    }

    private void isSamsungVrLiveServiceCheckBySdk(Context context) {
        String countryIso = TelephonyUtil.getSimCountryIso(context);

        Trace.d(TAG, "check isSamsungVrLiveServiceCheckBySdk");
        // Handler() binds to the calling thread's Looper. After 3000 ms the SDK is destroyed
        // whether or not the region answered, and each retry replaces the previous timeout.
        cancelSdkTimeout();
        mTimeoutHandler = new Handler();
        mTimeoutHandler.postDelayed(mTimeoutRunnable, 3000);

        // An empty SIM country is passed to the SDK as null rather than as "".
        VR.getRegionInfoEx(null, (countryIso.equals("")) ? null : countryIso , mRegionCallback, null, null);
    }

    private static void vrDestory() {
        VR.destroy();
        Trace.d(TAG, "VR destory");
    }

    private static void destorySdkbyTimeout() {
            vrDestory();
    }

    public interface onReceiveSamsungVrCallback {
        void regionCheckSuccessCallback();
    }
}
