package com.arcsoft.fisheye.panorama.engine;

/**
 * Reads the camera's lens data stored in a JPEG or MP4 (calibration, lens shading index, horizon
 * correction) through the engine library (arcsoft_actioncam_jni, loaded at app start).
 * Each read returns null when the file carries no such data.
 */
public class JNIFileLayerInfo {

    public native int[] readJPEG_CalibrationData(String path);

    public native int[] readMP4_CalibrationData(String path);

    public native RGBLSCIndex readJPEG_RGBLSCIndex(String path);

    public native RGBLSCIndex readMP4_RGBLSCIndex(String path);

    public native HorizontalCompensatorData[] readMP4_HorizontalCompensaterData(String path);
}
