package com.arcsoft.fisheye.panorama.engine;

/**
 * Photo stitching of the engine library (arcsoft_actioncam_jni, loaded at app start): stitches
 * the dual fisheye JPEG at inputPath into outputPath. Calls return 0 (or true) on success.
 */
public class JNIStitchImage {

    public static native boolean init(int width, int height, int workMode, LSCInfo info);

    public static native int loadCalibrationData(int[] calibration, int extSize);

    public static native int renderStitching(String inputPath, String outputPath, CamOrientation camOrientation);

    public static native void release();

    /** propertyId is one of ArcGlobal.ID_PROPERTY_*; value its settings object or an Integer. */
    public static native int setExtProperty(int propertyId, Object value);
}
