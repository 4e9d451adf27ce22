/*
 * Decodes binary metadata blocks from 360 media files into parameter objects and arrays. Each
 * method that takes a path gets raw bytes or floats from XmpUtil's native readers and passes them
 * to an overload that does the parsing, so the parsing can also be fed bytes from elsewhere.
 * Decoding failures are caught and logged, and the caller gets a default object, null or fallback
 * values instead of an exception.
 */
package com.samsung.android.meta360;

import com.samsung.android.gear360manager.engine.LSCParam_Globe;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.engine.VdisParam;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoMetaUtil {

    public static boolean isVdisVideo(String path) {
        return getVdisInfo(path).getVdisStatus();
    }

    public static VdisParam getVdisInfo(String videoPath) {
        return getVdisInfo(XmpUtil.readVdis(videoPath));
    }

    /**
     * Reads two big-endian 32-bit ints: the version from bytes 0-3 and the flag from bytes 4-7, so
     * bytes 00 00 00 02 give version 2. Null data returns an untouched VdisParam. Data shorter
     * than 8 bytes throws inside the try, and both fields are then set to 0.
     */
    public static VdisParam getVdisInfo(byte[] data) {
        VdisParam param = new VdisParam();

        if(data == null) {
            Trace.e(Trace.Tag.Meta, "readVDIS fail. VDIS not applied");
            return param;
        }

        try {
            int version = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
            // Wrapping with an offset positions the buffer at byte 4, so getInt reads bytes 4-7.
            int flag = ByteBuffer.wrap(data, 4, 4).order(ByteOrder.BIG_ENDIAN).getInt();
            Trace.d(Trace.Tag.Meta, "VideoMetaUtil vdis meta version:" + version + ", flag:" + flag);

            param.setVersion(version);
            param.setFlag(flag);
        } catch (Exception e) {
            param.setVersion(0);
            param.setFlag(0);
            Trace.e(Trace.Tag.Meta, e.getMessage());
        }

        return param;
    }

    public static StipParam getEngineInfo(String videoPath) {
        return getEngineInfo(XmpUtil.readStip(videoPath));
    }

    /**
     * Unlike the VDIS block, these three ints are little-endian, so bytes 01 00 00 00 give 1. All
     * three reads finish before any setter runs, so data shorter than 12 bytes leaves the
     * StipParam entirely at its defaults.
     */
    public static StipParam getEngineInfo(byte[] data) {
        StipParam param = new StipParam();

        if (data == null) {
            Trace.e(Trace.Tag.Meta, "readStip fail. use gear360");
            return param;
        }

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

    /**
     * Each consecutive triple of floats becomes one VrotData, in order. With 7 floats, size is 2
     * and the seventh float is ignored. Fewer than 3 floats give an empty array, and null from the
     * reader gives null.
     */
    public static VrotData[] readVrot(String videoPath) {
        float[] data = XmpUtil.readVrot(videoPath);

        if (data == null) {
            Trace.e(Trace.Tag.Meta, "Vrot Data is null");
            return null;
        }

        int elements = 3;
        int size = data.length / elements;
        VrotData[] vrotData = new VrotData[size];
        VrotData vrot;

        int offset = 0;
        for (int i = 0; i < size; i++) {
            vrot = new VrotData();
            // Arguments are evaluated left to right, so the post-increments pass offset, offset+1
            // and offset+2 and leave offset on the next triple.
            vrot.set(data[offset++], data[offset++], data[offset++]);
            vrotData[i] = vrot;
        }
        return vrotData;
    }


    public static double[] getOpax(String jpgPath) {
        return getOpax(XmpUtil.readOpax(jpgPath));
    }

    /**
     * Expects an 8-byte little-endian version followed by 19 little-endian doubles, 160 bytes in
     * all. Only version 2 is decoded. Any other version, or too few bytes, returns null rather
     * than a partly filled array.
     */
    public static double[] getOpax(byte[] data) {
        if (data == null) {
            Trace.e(Trace.Tag.Meta, "readOpax failed to call");
            return null;
        }

        double opaxArray[] = new double[19];

        long opaxVersion;
        try {
            // From byte 3 up, the mask is the long 0xFFL. This keeps a set high bit from being
            // sign-extended and keeps shifts past 31 from being taken modulo 32, as int shifts
            // would be.
            opaxVersion =
                 (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16)
                    | ((data[3] & 0xFFL) << 24) | ((data[4] & 0xFFL) << 32) | ((data[5] & 0xFFL) << 40)
                    | ((data[6] & 0xFFL) << 48) | ((data[7] & 0xFFL) << 56);

            Trace.d(Trace.Tag.Meta, "opaxVersion = " + opaxVersion);

            if (opaxVersion == 2) {
                int offset = 8;
                for (int i = 0; i < opaxArray.length; i++) {
                    // Builds each double's raw bits from eight little-endian bytes at offsets 8,
                    // 16, ... 152, using the same masking as the version.
                    opaxArray[i] =
                          Double.longBitsToDouble(
                            (data[offset] & 0xFF) | ((data[offset+1] & 0xFF) << 8) | ((data[offset+2] & 0xFF) << 16)
                                | ((data[offset+3] & 0xFFL) << 24) | ((data[offset+4] & 0xFFL) << 32)
                                | ((data[offset+5] & 0xFFL) << 40) | ((data[offset+6] & 0xFFL) << 48)
                                | ((data[offset+7] & 0xFFL) << 56));
                    offset += 8;
                    Trace.d(Trace.Tag.Meta, "opaxArray = " + i + "=" + opaxArray[i]);
                }
            } else {
                Trace.e(Trace.Tag.Meta, "wrong opax version = " + opaxVersion);
                opaxArray = null;
            }
        } catch (Exception e) {
            Trace.e(Trace.Tag.Meta, e.getMessage());
            opaxArray = null;
        }
        return opaxArray;
    }

    public static double[] getLSC(int Value) {
        return LSCParam_Globe.getLSCParam(Value);
    }

    public static int[] getOPAI(String jpgPath) {
        return getOPAI(XmpUtil.readOpai(jpgPath));
    }

    /**
     * Returns {version, front LSC ID, rear LSC ID}, each read little-endian from bytes 0-3, 4-7
     * and 8-11. Both IDs become 1000 when the data is null, too short, or has a version below 2.
     * The version falls back to 3 only on null or short data, so version bytes 01 00 00 00 give
     * {1, 1000, 1000}.
     */
    public static int[] getOPAI(byte[] byteData) {
        int nOpaiVersion = 3;
        int nFrontLSCInfo = 1000;    // Front sensor LSC
        int nRearLSCInfo = 1000;     // Rear sensor LSC
        int ErrorLSCID = 1000;
        int[] fsLSC = new int[3];

        if (byteData != null) {
            try {
                nOpaiVersion = ((byteData[0] & 0xFF) | ((byteData[1] & 0xFF) << 8) | ((byteData[2] & 0xFF) << 16) | ((byteData[3] & 0xFF) << 24));
                nFrontLSCInfo =((byteData[4] & 0xFF) | ((byteData[5] & 0xFF) << 8) | ((byteData[6] & 0xFF) << 16) | ((byteData[7] & 0xFF) << 24));
                nRearLSCInfo =  ((byteData[8] & 0xFF) | ((byteData[9] & 0xFF) << 8) | ((byteData[10] & 0xFF) << 16) | ((byteData[11] & 0xFF) << 24));

                if (nOpaiVersion < 2) {
                    nFrontLSCInfo = ErrorLSCID;
                    nRearLSCInfo = ErrorLSCID;
                    Trace.e(Trace.Tag.Meta, "Converter Opai : Wrong opai version. Do not use this device. ");
                }
            } catch (Exception e) {
                // A short array can fail after the version was already parsed, so the version is
                // reset here.
                nOpaiVersion = 3;
                nFrontLSCInfo = ErrorLSCID;
                nRearLSCInfo = ErrorLSCID;
                Trace.e(Trace.Tag.Meta, "Converter Opai : Wrong opai value. Do not use this device. Will set LSC default.");
                Trace.e(Trace.Tag.Meta, e.getMessage());
            }
        } else {
            nFrontLSCInfo = ErrorLSCID;
            nRearLSCInfo = ErrorLSCID;
            Trace.e(Trace.Tag.Meta, "Converter Opai : Will set LSC default. getopai file path error: ");
        }
        fsLSC[0] = nOpaiVersion;
        fsLSC[1] = nFrontLSCInfo;
        fsLSC[2] = nRearLSCInfo;

        Trace.d(Trace.Tag.Meta, "==> Converter Opai : Opai in Byte format : Opaiversion : " + nOpaiVersion);
        Trace.d(Trace.Tag.Meta, "==> Converter Opai : Opai in Byte format : FrontLSCInfo : " + nFrontLSCInfo);
        Trace.d(Trace.Tag.Meta, "==> Converter Opai : Opai in Byte format : RearLSCInfo : " + nRearLSCInfo);

        return fsLSC;
    }

    /**
     * The native result is returned unparsed, null included.
     */
    public static byte[] getAcgy(String jpgPath) {
        return XmpUtil.readAcgy(jpgPath);
    }

}
