/*
 * Routes each file-metadata operation to one of two static backends and passes arguments and
 * results through unchanged: SeSef when Platformutils.isSemDevice() is true, SdlSef otherwise. The
 * nested DataType, KeyName and Options classes hold the type codes, key strings and option flags
 * that callers pass to addData and the lookup methods. Each nested class fills its fields in its
 * own static initializer on first use. The device check is repeated on every call rather than
 * stored, and any IOException from the backend reaches the caller unchanged.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatformsdl.SdlSef;
import com.samsung.android.libplatformse.SeSef;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

import java.io.File;
import java.io.IOException;

public class SefWrapper {

    /**
     * Numeric data types for addData and the type-based lookups. Both branches assign the same
     * values; for example, JPEG_360_2D_INFO is 2640 and IMAGE_UTC_DATA is 2561.
     */
    public static class DataType {
        public static int JPEG_360_2D_INFO;
        public static int IMAGE_UTC_DATA;
        
        static {
            if (Platformutils.isSemDevice()) {
                JPEG_360_2D_INFO = 2640;
                IMAGE_UTC_DATA = 2561;
            } else {
                JPEG_360_2D_INFO = 2640;
                IMAGE_UTC_DATA = 2561;
            }
        }
    }

    /**
     * Key strings that name stored entries for addData, getData, getDataType and hasData. Both
     * branches assign the same text.
     */
    public static class KeyName {
        public static String JPEG_360_2D_INFO;
        public static String IMAGE_UTC_DATA;
        
        static {
            if (Platformutils.isSemDevice()) {
                JPEG_360_2D_INFO = "Jpeg360_2D_Info";
                IMAGE_UTC_DATA = "Image_UTC_Data";
            } else {
                JPEG_360_2D_INFO = "Jpeg360_2D_Info";
                IMAGE_UTC_DATA = "Image_UTC_Data";
            }
        }
    }
    
    /**
     * Flags for the option argument of addData. Only OVERWRITE_IF_EXISTS depends on the device
     * check: it takes SeSef's constant on one path and 1 on the other. The rest are fixed; for
     * example, SKIP_IF_EXISTS is 0 and SKIP_IF_EXISTS_MP4 is 256.
     */
    public static class Options {
        public static int OVERWRITE_IF_EXISTS;
        public static int OVERWRITE_IF_EXISTS_MP4;
        public static int SKIP_IF_EXISTS;
        public static int SKIP_IF_EXISTS_MP4;
        
        static {
            if (Platformutils.isSemDevice()) {
                OVERWRITE_IF_EXISTS = SeSef.Options.OVERWRITE_IF_EXISTS;
                OVERWRITE_IF_EXISTS_MP4 = 4096;
                SKIP_IF_EXISTS = 0;
                SKIP_IF_EXISTS_MP4 = 256;
            } else {
                OVERWRITE_IF_EXISTS = 1;
                OVERWRITE_IF_EXISTS_MP4 = 4096;
                SKIP_IF_EXISTS = 0;
                SKIP_IF_EXISTS_MP4 = 256;
            }
        }
        
    }

    /**
     * Attaches the contents of inputDataFile to file under dataKeyName, with the given type and
     * option flag, and returns the backend's int result unchanged.
     */
    public static int addData(File file, String dataKeyName, File inputDataFile, int dataType, int option)
            throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.addData(file, dataKeyName, inputDataFile, dataType, option);
        } else {
            return SdlSef.addData(file, dataKeyName, inputDataFile, dataType, option);
        }
    }

    /**
     * Works like the File overload but takes the payload as a byte array already in memory, so no
     * second file needs to exist.
     */
    public static int addData(File file, String dataKeyName, byte[] inputDataBuffer, int dataType, int option)
            throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.addData(file, dataKeyName, inputDataBuffer, dataType, option);
        } else {
            return SdlSef.addData(file, dataKeyName, inputDataBuffer, dataType, option);
        }
    }

    public static int copyAllData(File src, File dest) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.copyAllData(src, dest);
        } else {
            return SdlSef.copyAllData(src, dest);
        }
    }

    public static boolean deleteAllData(File file) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.deleteAllData(file);
        } else {
            return SdlSef.deleteAllData(file);
        }
    }

    /**
     * Reads back the bytes stored under dataKeyName exactly as the chosen backend returns them.
     */
    public static byte[] getData(File file, String dataKeyName) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getData(file, dataKeyName);
        } else {
            return SdlSef.getData(file, dataKeyName);
        }
    }

    public static int getDataCount(File file) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getDataCount(file);
        } else {
            return SdlSef.getDataCount(file);
        }
    }

    public static int getDataType(File file, String dataKeyName) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getDataType(file, dataKeyName);
        } else {
            return SdlSef.getDataType(file, dataKeyName);
        }
    }

    public static int[] getDataTypeArray(File file) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getDataTypeArray(file);
        } else {
            return SdlSef.getDataTypeArray(file);
        }
    }

    /**
     * Two overloads: this one lists every key name in the file, and the next limits the list to
     * entries of one dataType.
     */
    public static String[] getKeyNameArray(File file) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getKeyNameArray(file);
        } else {
            return SdlSef.getKeyNameArray(file);
        }
    }

    public static String[] getKeyNameArray(File file, int dataType) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.getKeyNameArray(file, dataType);
        } else {
            return SdlSef.getKeyNameArray(file, dataType);
        }
    }

    /**
     * hasData is overloaded to test either by numeric type or by key name. Both overloads delegate
     * to the backend method of the same name.
     */
    public static boolean hasData(File file, int dataType) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.hasData(file, dataType);
        } else {
            return SdlSef.hasData(file, dataType);
        }
    }

    public static boolean hasData(File file, String dataKeyName) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.hasData(file, dataKeyName);
        } else {
            return SdlSef.hasData(file, dataKeyName);
        }
    }

    public static boolean isValidFile(File file) throws IOException {
        if (Platformutils.isSemDevice()) {
            return SeSef.isValidFile(file);
        } else {
            return SdlSef.isValidFile(file);
        }
    }
}
