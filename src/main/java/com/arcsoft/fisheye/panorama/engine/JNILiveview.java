package com.arcsoft.fisheye.panorama.engine;

/**
 * Live view stitching of the engine library (arcsoft_actioncam_jni, loaded at app start): the
 * decoder renders into getTextureOES(), renderStitching draws the current view mode.
 * Calls return 0 (or true) on success.
 */
public class JNILiveview {

    public static native boolean init(int width, int height, int workMode, LSCInfo info);

    public static native int loadCalibrationData(int[] calibration, int extSize);

    public static native int renderStitching(int viewMode, CamOrientation camOrientation,
                                             ViewPort viewPort, ViewEvent viewEvent, float[] extParams);

    public static native int getTextureOES();

    public static native void release();

    /** propertyId is one of ArcGlobal.ID_PROPERTY_*; value its settings object or an Integer. */
    public static native int setExtProperty(int propertyId, Object value);
}
