/*
 * Java front end to the native DynamicStitch2D library, which the static block loads when the
 * class is loaded. Two flags guard the native calls. mInitialized is set by initialize(), and
 * mInitializedNoStitch by initializeNoStich(). Stitching, view rendering and RGB reads need the
 * first flag; texture, gray-data, off-screen rendering and release accept either. The watermark
 * methods and setVdisParam call native code without any check. For motion data,
 * convertAcgyToAngle() splits a byte buffer into 20-byte records and has native code fill
 * per-record angles and time parts. getVdisData() then walks those records forward with a cursor,
 * and getReset() reports whether the last lookup hit a pause or ran out of records.
 */
package com.samsung.android.secvision.stitch360;

import android.util.Log;

import com.samsung.android.gear360manager.util.Trace;

public class DynamicStitch2D {
	/**
	 * Used by the Trace calls; the IMU code below logs through android.util.Log under its own
	 * tags.
	 */
	private Trace.Tag LOG_TAG = Trace.Tag.STITCH_SEC;


    // View mode
    public static final int VIEW_MODE_PANORAMA = 0;
    public static final int VIEW_MODE_SPHERE = 1;
    public static final int VIEW_MODE_MAGICFLAT = 2;
    public static final int VIEW_MODE_FRONTREAR = 3;
    public static final int VIEW_MODE_BYPASS = 4;
    public static final int VIEW_MODE_MIRRORBALL = 5;
    public static final int VIEW_MODE_SPREAD = 6;
    public static final int VIEW_MODE_LITTLEPLANET = 7;

    // Rendering mode
    public static final int RENDER_MODE_LIVE_PREVIEW = 0;
    public static final int RENDER_MODE_LIVE_PLAY = 1;
    public static final int RENDER_MODE_LIVE_ENCODING = 2;
    /**
     * ConverterDMC passes this mode to initialize().
     */
    public static final int RENDER_MODE_CONVERT_IMAGE = 3;
    public static final int RENDER_MODE_CONVERT_VIDEO = 4;

    // Function mode
    public static final int FUNC_MODE_VDIS = 0;
    public static final int FUNC_MODE_OBJECT_EFFECT = 1;

	// Load native library
    static {
        // Runs once, when the class is first loaded; if the library cannot be found, loading fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("DynamicStitch2D");
    }

    //
    // Native interface
    //
    private native void nativeInitialize(int nType,
    		double[] pMainStColor, double[] pLeftEdgeAdjust, double[] pRightEdgeAdjust);
    private native String nativeGetVersion();
    private native void nativeRelease();

    private native void nativeUserStitch(int nWidth, int nHeight, byte[] frameBuf);

    private native void nativeSingleStitch(int nWidth, int nHeight,
    										byte[] frontBuf, byte[] rearBuf);

    private native int nativeGetTextureOES();
    private native void nativeProcessDP2FBO(int nWidth, int nHeight);
    private native void nativeRenderViewMode(int nViewFocus, int width, int height,
    										 float[] mModel, float[]mViewRatio, boolean mEnableWaterMark);
    private native void nativeWatermark(int width, int height, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath);
    private native int nativeWatermarkImage(String inputFilepath, String outputFilepath, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath);
    private native void nativeWatermarkPx(int width, int height, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath);
    private native int nativeWatermarkImagePx(String inputFilepath, String outputFilepath, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath);

    private native void nativeImageStitch(String inputFilepath, String outputFilepath, int bitRate, int recordProfile, boolean audioDeblock, boolean crop);
    private native int nativeVdisGetGrayData(int width, int height, byte[] grayBuf);
    private native int nativeGetLastGrayBufferData(int width, int height, byte[] grayBuf, boolean readBuffer);
    private native int nativeOeGetRgbData(int width, int height, byte[] rgbA);
    private native int nativeRenderOffScreen(int dspWidth, int dspHeight,
    										 int width, int height, int rot,
    										 byte[] rgbA, float[] mViewRatio, boolean updateEncoderSurface);

    private native void nativeInitializeNoStitch();
    private native void nativeSetVdisParam(float panningLow, float tiltLow, float rollLow);
    private native void nativeGetEulerAnglesFromIMU(byte[] acgyTimeInfo,  int[] hlTimeinfo, int[] lTimeinfo,
    		float[] pYawBuffer, float[] pPitchBuffer, float[] pRollBuffer,int nCntImu);

    /**
     * Parallel arrays of length nCntAcgy filled by convertAcgyToAngle(); index i in each of them
     * refers to the same record.
     */
    private float[] mYaw;
    private float[] mPitch;
    private float[] mRoll;

    private int[] mTimeHigh;
    private int[] mTimeLow;
    /**
     * Full timestamps built from mTimeHigh and mTimeLow, compared against the epochTime passed to
     * getVdisData().
     */
    private long[] mTime;

    /**
     * nCntAcgy is the record count. nIndexAcgy is the cursor that getVdisData() only moves
     * forward; only a new convertAcgyToAngle() call resets it to zero.
     */
    private int nCntAcgy;
    private int nIndexAcgy;

    /**
     * release() clears both flags together, so after a release every guarded call logs an error
     * until one of the initializers runs again.
     */
    private boolean mInitialized = false;
    private boolean mInitializedNoStitch = false;
    /**
     * True only after convertAcgyToAngle() received a non-empty buffer. initializeNoStich() clears
     * it.
     */
    private boolean mHasAngleData = false;

    //
    // This is constructor
    //
    public DynamicStitch2D()
    {
        // Clear member variable
        mInitialized = false;
        mInitializedNoStitch = false;
    }

    //
    // Stitch with inputBuf
    //
    public void userStitch(int nWidth, int nHeight, byte[] frameBuf)
    {
        Trace.d(LOG_TAG, "userStitch : start");

        if(mInitialized) {
            nativeUserStitch(nWidth, nHeight, frameBuf);
        } else {
            Trace.e(LOG_TAG,"userStitch: Not initialized.");
        }

        Trace.d(LOG_TAG, "userStitch : end");
    }

    //
    // Stitch
    //
    public void singleStitch(int nWidth, int nHeight,
            byte[] frontBuf, byte[] rearBuf)
    {
        Trace.d(LOG_TAG, "singleStitch : start");

        if(mInitialized) {
            nativeSingleStitch(nWidth, nHeight, frontBuf, rearBuf);
        } else {
            Trace.e(LOG_TAG,"singleStitch: Not initialized.");
        }

        Trace.d(LOG_TAG, "singleStitch : end");
    }

    //
    // Initialize
    //
    public void initialize(int nType,
            double[] pMainStColor, double[] pLeftEdgeAdjust, double[] pRightEdgeAdjust)
    {
        Trace.d(LOG_TAG, "start");

        // A repeated call is skipped, so the version is logged and native setup runs once per
        // initialize/release cycle.
        if(!mInitialized) {
            Trace.i(LOG_TAG, "initialize: Engine version = " + nativeGetVersion());
            nativeInitialize(nType, pMainStColor, pLeftEdgeAdjust, pRightEdgeAdjust);
            mInitialized = true;
        }

        Trace.d(LOG_TAG, "end");
    }

    //
    // Watermark
    //
    public void watermarkPx(int width, int height, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath) {
        // Watermark start
        Trace.d(LOG_TAG, "watermarkPx start");
        nativeWatermarkPx(width, height, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
        Trace.d(LOG_TAG, "watermarkPx end");
    }

    //
    // Watermark
    //
    public void watermarkNormal(int width, int height, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath) {
        // Watermark start
        Trace.d(LOG_TAG, "watermark start");
        nativeWatermark(width, height, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
        Trace.d(LOG_TAG, "watermark end");
    }

    public int watermarkImageNormal(String inputFilepath, String outputFilepath, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath) {
        // Watermark start
        Trace.d(LOG_TAG, "watermark start");
        int ret=nativeWatermarkImage(inputFilepath, outputFilepath, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
        Trace.d(LOG_TAG, "nativeWatermarkImage return = "+ret);
        Trace.d(LOG_TAG, "watermark end");
        return ret;
    }

    public int watermarkImagePx(String inputFilepath, String outputFilepath, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath) {
        // Watermark start
        Trace.d(LOG_TAG, "watermarkPx start");
        int ret=nativeWatermarkImagePx(inputFilepath, outputFilepath, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
        Trace.d(LOG_TAG, "nativeWatermarkImagePx return =" + ret);
        Trace.d(LOG_TAG, "watermarkPx end");
        return ret;
    }


    //
    // Get texture id for stitching
    // return : if success, texture id for stitching else -1
    //
    public int getTextureOES()
    {
        // Stays -1 when neither initializer has run.
        int nRet = -1;

        Trace.d(LOG_TAG, "getTextureOES: E");

        if(!mInitialized && !mInitializedNoStitch) {
            Trace.e(LOG_TAG, "getTextureOES: Not initialized.");
        } else {
            nRet = nativeGetTextureOES();
        }

        Trace.d(LOG_TAG, "getTextureOES: X");

        return nRet;
    }

    //
    // Release
    //
    public void release()
    {
        Trace.d(LOG_TAG, "release: E");

        // Either flag allows the native release, and both are cleared afterwards.
        if(!mInitialized && !mInitializedNoStitch) {
            Trace.e(LOG_TAG, "release: Not initialized.");
        } else {
            nativeRelease();
            mInitialized = false;
            mInitializedNoStitch = false;
        }

        Trace.d(LOG_TAG, "release: X");
    }

    //
    // Stitch an image file into the output file
    //
    public void imageStitch(String inputFilepath, String outputFilepath, int bitRate, int recordProfile, boolean audioDeblock, boolean crop)
    {
        Trace.d(LOG_TAG, "imageStitch: E");

        if(mInitialized) {
            nativeImageStitch(inputFilepath, outputFilepath, bitRate, recordProfile, audioDeblock, crop);
        } else {
            Trace.e(LOG_TAG, "imageStitch: Not initialized.");
        }

        Trace.d(LOG_TAG, "imageStitch: X");
    }

    //
    // Process stitch in DP to FBO
    //
    public void processDP2FBO(int width, int height)
    {
        if(mInitialized) {
            nativeProcessDP2FBO(width, height);
        } else {
            Trace.e(LOG_TAG, "processDP2FBO: Not initialized.");
        }
    }

    //
    // Render viewMode
    //
    public void renderViewMode(final int viewMode,
    						   final int width, final int height,
                               final float m0, final float m1, final float m2, final float m3, final float m4,
                               final float m5, final float m6, final float m7, final float m8,
                               final float viewRatio0, final float viewRatio1, final float viewRatio2,
                               final boolean mEnableWaterMark)
    {
        // Packs the nine values in argument order m0 to m8 into one array for the native call.
        float[] mModel = { m0, m1, m2,
                            m3, m4, m5,
                            m6, m7, m8 };

        float[] mViewRatio = { viewRatio0, viewRatio1, viewRatio2 };

        if(mInitialized) {
                nativeRenderViewMode(viewMode, width, height, mModel, mViewRatio, mEnableWaterMark);
        } else {
            Trace.e(LOG_TAG, "renderViewMode: Not initialized.");
        }
    }

    //
    // Get gray byte[] data
    //
    public int vdisGetGrayData(int width, int height, byte[] grayBuf)
    {
    	int nRet;

    	// Returns -1 without a native call when neither initializer has run.
    	if(!mInitialized && !mInitializedNoStitch) {
            Trace.e(LOG_TAG, "vdisGetGrayData: Not initialized.");
            nRet = -1;
        } else {
        	nRet = nativeVdisGetGrayData(width, height, grayBuf);
        }

    	return nRet;
    }


    //
    // Initialize without stitching
    //
    public void initializeNoStich()
    {
        Trace.d(LOG_TAG, "start");

        // Clears mHasAngleData, so getVdisData() returns zeros until convertAcgyToAngle() loads
        // new data.
        if(!mInitializedNoStitch) {
            Trace.i(LOG_TAG, "initialize No Stitch: Engine version = " + nativeGetVersion());
            nativeInitializeNoStitch();
            mInitializedNoStitch = true;
            mHasAngleData=false;
        }

        Trace.d(LOG_TAG, "end");
    }
    //
    // getGrayData
    //
    public int getLastGrayBufferData(int width, int height, byte[] grayBuf,boolean bIsSubThread)
    {
    	int nRet;

    	if(!mInitialized && !mInitializedNoStitch) {
            Trace.e(LOG_TAG, "vdisGetGrayData: Not initialized.");
            nRet = -1;
        } else {
        	nRet = nativeGetLastGrayBufferData(width, height, grayBuf,bIsSubThread);
        }

    	return nRet;
    }

    //
    // get RGB byte[] data
    //
    public int oeRGBData(int width, int height, byte[] rgbA)
    {
    	int nRet;

    	// Needs full initialization; no-stitch initialization alone returns -1.
    	if(mInitialized) {
    		nRet = nativeOeGetRgbData(width, height, rgbA);
    	} else {
    		Trace.e(LOG_TAG, "oeGetRgbData: Not initialized.");
    		nRet = -1;
    	}

    	return nRet;
    }
    //
    // Render off screen with the given rotation
    //
    public int renderOffScreen(int dspWidth, int dspHeight,
							   int width, int height, int rot,
							   byte[] rgbA, float panning, float tilt, float roll, boolean updateEncoderSurface)
    {
    	// The angles go to native code as one array in the order panning, tilt, roll.
    	float mRot[] = {panning, tilt, roll};
    	int nRet;

    	if(!mInitialized && !mInitializedNoStitch) {
            Trace.e(LOG_TAG, "renderOffScreen: Not initialized.");
            // Returns 0 here when uninitialized, whereas the other getters return -1.
            nRet = 0;
        } else {
        	nRet = nativeRenderOffScreen(dspWidth, dspHeight, width, height, rot, rgbA, mRot, updateEncoderSurface);
        }

    	return nRet;
    }

    //
    // set vdis parameter
    //
    public void setVdisParam(float panningLow, float tiltLow, float rollLow)
    {
       // Not guarded by either initialization flag.
       nativeSetVdisParam(panningLow, tiltLow, rollLow );
    }


    public void convertAcgyToAngle(byte[] acgyBuffer){

    	// Null or empty input marks the data as absent. The old arrays stay allocated, but
    	// getVdisData() stops reading them.
    	if(acgyBuffer == null || acgyBuffer.length==0){
    		mHasAngleData = false;
    		return;
    	}


    	nIndexAcgy = 0;
    	// Loading new data restarts the cursor and drops any pause offset from earlier lookups.
    	pauseDelay = 0;
    	// Counts 20-byte records and then subtracts one. For example, a 200-byte buffer gives
    	// 200/20 - 1 = 9 records.
    	nCntAcgy = (acgyBuffer.length/20) -1;
    	mHasAngleData=true;

    	mYaw = new float[nCntAcgy];
    	mPitch = new float[nCntAcgy];
    	mRoll = new float[nCntAcgy];

    	mTimeHigh = new int[nCntAcgy];
    	mTimeLow = new int[nCntAcgy];
    	mTime = new long[nCntAcgy];

    	// Applies fixed parameters through the same native call that setVdisParam() uses, before
    	// the angles are computed.
    	nativeSetVdisParam(0.2f, 0.0001f, 0.3f);

    	// Native code fills the yaw, pitch, roll and the two time-part arrays, nCntAcgy entries
    	// each.
    	nativeGetEulerAnglesFromIMU(acgyBuffer,mTimeHigh,mTimeLow,mYaw,mPitch,mRoll,nCntAcgy);

    	for(int i = 0; i< nCntAcgy; i++){
    		// Shifts the high part left 8 bits and ORs in the low part. For example, high 3 and
    		// low 5 give 768 | 5 = 773.
    		mTime[i] = ((long)mTimeHigh[i] << 8) | mTimeLow[i];
    		Log.d("ImuAngle", "index "+i+" yaw"+mYaw[i]+" pitch "+mPitch[i]+" roll "+mRoll[i]);
    	}


    }

    private long pauseDelay = 0 ;
    /**
     * Both thresholds are in the units of mTime and epochTime. TIME_GAP is the match window;
     * PAUSE_TIME_GAP is the gap between neighbouring records that counts as a pause.
     */
    public static final int TIME_GAP = 4800;
    public static final int PAUSE_TIME_GAP = 400000;
    private boolean mReset = false;

    public void getVdisData(float[] tempAngle, long epochTime){
    	if(!mHasAngleData){
    		// Without angle data the caller gets zeros, and mReset keeps its previous value.
    		tempAngle[0]=tempAngle[1]=tempAngle[2]=0f;

    		return;
    	}

    	// Cleared on every call that has data, so getReset() describes only this lookup.
    	mReset=false;

    	// Stops one short of the last record because record i+1 is read below. With 9 records,
    	// only indices 0 to 7 are examined.
    	while(nIndexAcgy < (nCntAcgy-1)){
    		int i = nIndexAcgy;

    		// Sample close enough to the requested time
    		if(Math.abs( (mTime[i]-pauseDelay) - epochTime) < TIME_GAP && mTime[i] >= 0){
    			tempAngle[0] = mYaw[i];
    			tempAngle[1] = mPitch[i];
    			tempAngle[2] = mRoll[i];
    			return;
    		}

    		// Large gap between samples is treated as a pause
    		if (mTime[i+1] - mTime[i]>PAUSE_TIME_GAP && i!=0) {
    			Log.d("VdisPause", "check pause time: " + " acgy+1 : " + mTime[i+1] + " acgy : " + mTime[i]);
    			pauseDelay += mTime[i+1] - mTime[i];
    			mReset = true;
    			nIndexAcgy = i + 1;
    			return;
    		}

    		// Writes this record as a fallback and moves on; a later match in the same loop
    		// overwrites it.
    		tempAngle[0] = mYaw[i];
    		tempAngle[1] = mPitch[i];
    		tempAngle[2] = mRoll[i];
    		nIndexAcgy = i + 1;
    	}

    	// Reached once the cursor is at the end. Every later call lands here too, returning zeros
    	// with mReset set.
    	Log.d("VdisPause" , "Can't find proper values");
    	tempAngle[0] = 0f;
    	tempAngle[1] = 0f;
    	tempAngle[2] = 0f;
    	mReset = true;
    }

    /**
     * True after the last getVdisData() call found a pause or ran out of records.
     */
    public boolean getReset(){
    	return mReset;
    }
}
