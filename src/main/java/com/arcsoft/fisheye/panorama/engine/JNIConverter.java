/*
 * Declares native entry points of a rendering engine, plus one Java helper that turns a
 * filter-intensity enum into a numeric level. setLowPassFilter writes that level into one static
 * property object shared by all calls, then passes the whole object to the private native
 * setExtProperty overload and returns its int result.
 */
package com.arcsoft.fisheye.panorama.engine;

public class JNIConverter {

    public enum LowPassFilterLevel {
        INTENSITY_HIGH,
        INTENSITY_LOW,
        INTENSITY_CLOSE
    }

    private static final int FILTER_LEVEL_CLOSE = 0;
    private static final int FILTER_LEVEL_LOW = 3;
    private static final int FILTER_LEVEL_HIGH = 5;
    /**
     * Every setLowPassFilter call shares this object, so the last level written stays in it and is
     * sent again with its other contents.
     */
    private static ExtProperty mExtProp = new ExtProperty();

    public static native boolean init(int width, int height, int workMode, LSCInfo info);
    public static native int loadCalibrationData(int[] calibration, int extSize);

    public static native int renderStitching(int textureId, CamOrientation camOrientation,
                               ViewPort viewPort, float[] extParams);

    public static native int getTextureOES();
    public static native void release();

    public static native int setExtProperty(int propertyId, Object value);
    private static native int setExtProperty(ExtProperty extProp);

    public static int setLowPassFilter(LowPassFilterLevel level) {
        // CLOSE maps to 0, LOW to 3 and HIGH to 5. A null level throws NullPointerException at the
        // switch, and the default case keeps the previous level.
        switch (level) {
            case INTENSITY_LOW:
                mExtProp.mFilterLevel = FILTER_LEVEL_LOW;
                break;
            case INTENSITY_HIGH:
                mExtProp.mFilterLevel = FILTER_LEVEL_HIGH;
                break;
            case INTENSITY_CLOSE:
                mExtProp.mFilterLevel = FILTER_LEVEL_CLOSE;
                break;
            default:
                break;
        }

        return setExtProperty(mExtProp);
    }
}
