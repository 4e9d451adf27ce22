/*
 * Binds native routines that read and write metadata in 360 media files, and adds stitch
 * bookkeeping on top. post_stitch_action tags a stitched output with XMP when an
 * AppGalleryActivity instance exists, with stitch state 2, with the input's IMAGE_UTC_DATA value
 * and with a JPEG_360_2D_INFO entry through SefWrapper. check_stitch_state reads the state back.
 * When the native call returns -1, it falls back on that SEF entry and then on a 2:1 aspect ratio.
 * getStipParam and getIniv wrap native readers with parsing and error handling.
 */
package com.samsung.android.meta360;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.coremedia.iso.Hex;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.SefWrapper;

import java.io.File;
import java.io.IOException;

public class XmpUtil {
    public static double roll =0.0, pitch =0.0, yaw = 0.0;
    public static int default_orientation;

    final static String TAG = "xmp";

    public native static int make_xmp(final String inputfile, final String prefix, final String Version);

    public native static int read_stitch_state(final String inputfile);

    public native static int update_stitch_state(final String inputfile, final int sigularInfo);

    public native static int meta_to_free(final String inputfile);

    public native static boolean read_xmp_sensor_data(final String inputfile);

    public native static boolean read_default_orientation(final String inputfile);

    public native static boolean update_default_orientation(final String inputfile, final int orientation);

    static native byte[] readStip(String file);

    static native byte[] read_stip_data(String file);

    static native byte[] readOpai(String file);

    static native byte[] readOpax(String file);

    static native byte[] readVdis(String file);

    static native byte[] readAcgy(String file);

    static native float[] readVrot(String file);

    static native int readIniv(String file);

    /**
     * The XMP write is skipped with a log line when no activity instance exists, but the stitch
     * state and SEF entries are still written. IOException from hasData or getData, and
     * NumberFormatException from non-numeric UTC text, reach the caller; only addData failures are
     * caught.
     */
    public static void post_stitch_action(Context context, String inputPath, String outputPath)throws NumberFormatException,IOException {
        if(null!=AppGalleryActivity.getInstance()){
            String modelName = AppGalleryActivity.getInstance().modelName;
            String info = CMInfo.getInstance().GetVersionInfo();
            XmpUtil.make_xmp(outputPath, modelName, info);
        }else
            Trace.d(TAG, "AppGalleryActivity.getInstance() is null!");

        XmpUtil.update_stitch_state(outputPath, 2);
        long utcTime=0;
        File jpegFile = new File(outputPath);
        // Below API 22 the UTC value is not copied.
        if(Build.VERSION.SDK_INT >= 22) {
            File file = new File(inputPath);
            if(SefWrapper.hasData(file, SefWrapper.KeyName.IMAGE_UTC_DATA)){
                byte[] inputFieldValue = SefWrapper.getData(file, SefWrapper.KeyName.IMAGE_UTC_DATA);
                // The stored bytes are decimal text. Null data becomes 0, and that 0 is still
                // written to the output.
                utcTime = (inputFieldValue != null) ? Long.parseLong(new String(inputFieldValue)) : 0;

                try {
                    SefWrapper.addData(jpegFile, SefWrapper.KeyName.IMAGE_UTC_DATA, String.valueOf(utcTime).getBytes(), SefWrapper.DataType.IMAGE_UTC_DATA,
                            SefWrapper.Options.OVERWRITE_IF_EXISTS);
                } catch (IOException e) {
                    Trace.e("SEF addData error");
                }
            }
        }

        try {
            SefWrapper.addData(jpegFile, SefWrapper.KeyName.JPEG_360_2D_INFO, "Jpeg3602D".getBytes(), SefWrapper.DataType.JPEG_360_2D_INFO, SefWrapper.Options.OVERWRITE_IF_EXISTS);

        } catch (IOException e) {
            Trace.e("SEF addData error");
        }
    }

    /**
     * Returns the native state unless it is -1. In that case it returns 2 if the file has a
     * JPEG_360_2D_INFO entry or decodes to an image exactly twice as wide as tall, such as
     * 4096x2048, and 0 otherwise, including for unreadable or undecodable files. A failing SEF
     * check just falls through to decoding.
     */
    public static int check_stitch_state(String path){
        int state = XmpUtil.read_stitch_state(path);

        if (state == -1) {
            BitmapFactory.Options options = null;

            File file = new File(path);
            boolean is_legacy_stitched = false;
            try {
                if (SefWrapper.hasData(file, SefWrapper.DataType.JPEG_360_2D_INFO)) {
                    is_legacy_stitched = true;
                }

            } catch (IOException e) {
                Trace.e(e);
            }

            state = 0;

            if (is_legacy_stitched == false) {
                if (file.canRead()) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bitMap = null;
                    // Retry with a larger sample size when decoding runs out of memory
                    for (; options.inSampleSize <= 32; options.inSampleSize++) {
                        try {
                             bitMap = BitmapFactory.decodeFile(path, options);
                            // Any decode that does not run out of memory ends the loop, so a null
                            // or non-2:1 bitmap gives 0 at once. 32 out-of-memory failures also
                            // end with 0.
                            if (bitMap != null && bitMap.getWidth() == bitMap.getHeight() * 2)
                                return 2;
                            else
                                break;
                        } catch (OutOfMemoryError e) {
                            Trace.e("bitmap error");
                        }
                    }
                }
            }  else
                state = 2;
        }

        return state;
    }

    /**
     * Every negative native result collapses to -1; non-negative versions pass through unchanged.
     */
    public static int getIniv(String file) {
        final int version = readIniv(file);
        if (version < 0) {
            Trace.e("error iniv view info");
            return -1;
        }
        return version;
    }

    /**
     * Uses the same 12-byte little-endian version, model and engine layout as
     * VideoMetaUtil.getEngineInfo, but reads through read_stip_data and logs the data as hex
     * first. Null data gives a default StipParam. Fewer than 12 bytes leave it at its defaults,
     * since the setters run only after all three reads.
     */
    public static StipParam getStipParam(String file) {
        final byte[] data = read_stip_data(file);
        StipParam param = new StipParam();

        if(data == null) {
            Trace.e(Trace.Tag.Meta, "readStip fail. use gear360");
            return param;
        }
        Trace.d(Trace.Tag.Meta, "getStipData ==> " + Hex.encodeHex(data));

        try {
            int version = ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24));
            int model =   ((data[4] & 0xFF) | ((data[5] & 0xFF) << 8) | ((data[6] & 0xFF) << 16) | ((data[7] & 0xFF) << 24));
            int engine =  ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8) | ((data[10] & 0xFF) << 16) | ((data[11] & 0xFF) << 24));

            param.setVersion(version);
            param.setModel(model);
            param.setEngine(engine);
        } catch (Exception e) {
            Trace.e(Trace.Tag.Meta, e.getMessage());
        }
        Trace.d(Trace.Tag.ML, "stip = " + param.getVersion() + ", " + param.getModel()  + ", " + param.getEngine());
        return param;
    }
}
