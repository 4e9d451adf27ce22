package com.samsung.android.gear360manager.engine;

/**
 * Default optical-axis table for the two-lens camera, used when the camera sends no valid
 * calibration. Entries 0-3 are the x and y centres of the front and rear lens circles in
 * calibration-image pixels; without factory data both lenses are taken as centred.
 */
public class CreateCalibrationInfo_Globe {

    /** Side of the square calibration image, in pixels. */
    public static final double CALIBRATION_IMAGE_SIZE = 2896.0;

    /**
     * Builds a new array on every call, so one caller's writes never reach another.
     */
    public static double[] GenerateCalibrationInfo() {
        double center = CALIBRATION_IMAGE_SIZE / 2;
        return new double[]{center, center, center, center};
    }
}
