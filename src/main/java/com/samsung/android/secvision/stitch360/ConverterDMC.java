/*
 * Wraps the stitch engine in image-conversion mode behind an offscreen EGL context. initialize()
 * first creates an OutputSurfaceDMC and makes its context current on the calling thread, and only
 * then initializes the engine. convert() and the watermark methods pass their arguments straight
 * to the engine. release() shuts down the engine before destroying the EGL objects. convert() must
 * follow initialize(); otherwise the engine only logs an error. The watermark calls reach native
 * code without that check.
 */
package com.samsung.android.secvision.stitch360;

//
// Converts stitched images and applies watermarks using an offscreen EGL surface.
//
public class ConverterDMC {
    //
    // This is DynamicStitch2D for the main job.
    //
    private DynamicStitch2D mDSEngine = new DynamicStitch2D();

    //
    // This is for output surface.
    //
    private OutputSurfaceDMC mEGL = null;

    //
    // Substitute for destructor.
    //
    public void release() {
        // Runs before the EGL teardown, while the context may still be current; if the engine was
        // never initialized it only logs an error.
        mDSEngine.release();

        if (mEGL != null) {
            mEGL.release();
            // Clearing the reference makes a repeated release() skip the EGL teardown.
            mEGL = null;
        }
    }

    //
    // Sets up the EGL surface and the stitch engine.
    //
    public void initialize() {
        mEGL = new OutputSurfaceDMC();
        // The context is bound to this thread before the engine is initialized, and the engine is
        // initialized on this same thread.
        mEGL.makeCurrent();

        // The three colour and edge arrays are passed as null in this mode. The engine ignores the
        // call if it is already initialized.
        mDSEngine.initialize(DynamicStitch2D.RENDER_MODE_CONVERT_IMAGE, null, null, null);
    }

    //
    // Convert
    //
    public void convert(String inputFilepath, String outputFilepath, int bitRate, int recordProfile, boolean audioDeblock, boolean crop) {
        // Does nothing except log an error unless initialize() ran first.
        mDSEngine.imageStitch(inputFilepath, outputFilepath, bitRate, recordProfile, audioDeblock, crop);
    }

    //
    // Watermark
    //
    public void watermark(int width, int height, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath) {
        mDSEngine.watermarkNormal(width, height, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
    }

    public void watermarkPx(int width, int height, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath) {
        mDSEngine.watermarkPx(width, height, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
    }

    public int watermarkImageNormal(String inputFilepath, String outputFilepath, float x, float y, float width_rate, float height_rate, float bitmapalpha, String watermarkFilepath) {
        // Returns the native result code unchanged.
        return mDSEngine.watermarkImageNormal(inputFilepath, outputFilepath, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
    }

    public int watermarkImage(String inputFilepath, String outputFilepath, int x, int y, int width_rate, int height_rate, int bitmapalpha, String watermarkFilepath) {
        return mDSEngine.watermarkImagePx(inputFilepath, outputFilepath, x, y, width_rate, height_rate, bitmapalpha, watermarkFilepath);
    }

}
