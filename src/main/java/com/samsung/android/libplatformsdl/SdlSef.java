/*
 * Static wrappers over the SEF class that read, add, list, copy and delete keyed data entries
 * stored inside a file. Almost every method passes its arguments straight to the matching SEF
 * method. Two methods check the SDK level first: hasData by data type and the byte-array addData.
 * Below SDK 22 they reach older SEF methods by reflection, and those methods take the absolute
 * path string instead of a File. The key-name hasData has no such route and returns false below
 * 22. The nested classes hold the numeric codes, key strings and write options that callers pass
 * in.
 */
package com.samsung.android.libplatformsdl;

import android.os.Build;
import android.util.Log;

import com.samsung.android.libplatforminterface.SefInterface;
import com.sec.android.secvision.sef.SEF;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/*
 * @brief Encapsulated com.sec.android.secvision.sef.SEF Class.
 */
public class SdlSef implements SefInterface {
    /**
     * Numeric data type codes for the dataType argument of hasData, addData and getKeyNameArray.
     */
    public static class DataType {
        public static final int IMAGE_UTC_DATA = 2561;
        public static final int JPEG_360_2D_INFO = 2640;
    }

    public static class KeyName {
        public static final String JPEG_360_2D_INFO = "Jpeg360_2D_Info";
        public static final String IMAGE_UTC_DATA = "Image_UTC_Data";
    }

    /**
     * Values for the options argument of addData: the plain options are 0 and 1, while the MP4
     * variants are separate single bits, 256 and 4096.
     */
    public static class Options {
        public static final int SKIP_IF_EXISTS = 0;
        public static final int OVERWRITE_IF_EXISTS = 1;

        // below is for mp4
        public static final int SKIP_IF_EXISTS_MP4 = (1 << 8);
        public static final int OVERWRITE_IF_EXISTS_MP4 = (1 << 12);
    }

    public static boolean deleteAllData(File file) throws IOException {
        return SEF.deleteAllSEFData(file);
    }

    public static boolean hasData(File file, int dataType) throws IOException {
        // SDK 22 and above call SEF directly; older releases go through the reflective branch
        // below.
        if (Build.VERSION.SDK_INT >= 22) {
            return SEF.hasSEFData(file, dataType);
        } else {
            try {
                Class<?> clazz = Class.forName("com.sec.android.secvision.sef.SEF");
                String filePath = file.getAbsolutePath();
                // Looks up the older static hasDataType(String, int); the target passed to invoke
                // is null because the method is static. Any exception, such as a missing class or
                // method, is logged and the method falls through to return false.
                Method m = clazz.getMethod("hasDataType", new Class[]{String.class, int.class});
                return (boolean)m.invoke(null, filePath, dataType);
            } catch (Exception e) {
                Log.e("acm_sef", "hasData in sef is failed");
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean hasData(File file, String keyName) throws IOException {
        // The key-name lookup has no pre-22 route, so older releases only log and return false.
        if (Build.VERSION.SDK_INT >= 22) {
            return SEF.hasSEFData(file, keyName);
        } else {
            Log.e("acm_sef", "Do not Supported");
        }
        return false;
    }

    public static byte[] getData(File file, String keyName) throws IOException {
        return SEF.getSEFData(file, keyName);
    }

    public static int addData(File file, String keyName, byte[] data, int dataType, int options) throws IOException {
        if (Build.VERSION.SDK_INT >= 22) {
            return SEF.addSEFData(file, keyName, data, dataType, options);
        } else {
            try {
                Class<?> clazz = Class.forName("com.sec.android.secvision.sef.SEF");
                String filePath = file.getAbsolutePath();
                // The older addSEFData takes the path as a String. On any reflection failure the
                // error is logged and 0 is returned.
                Method m = clazz.getMethod("addSEFData", new Class[]{String.class, String.class, byte[].class, int.class, int.class});
                return (int)m.invoke(null, filePath, keyName, data, dataType, options);
            } catch (Exception e) {
                Log.e("acm_sef", "addData in sef is failed");
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int addData(File file, String keyName, File data, int dataType, int options) throws IOException {
        return SEF.addSEFData(file, keyName, data, dataType, options);
    }

    public static int getDataCount(File file) throws IOException {
        return SEF.getSEFDataCount(file);
    }

    public static String[] getKeyNameArray(File file) throws IOException {
        return SEF.listKeyNames(file);
    }

    public static int getDataType(File file, String keyName) throws IOException {
        return SEF.getSEFDataType(file, keyName);
    }

    public static String[] getKeyNameArray(File file, int dataType) throws IOException {
        return SEF.listKeyNames(file, dataType);
    }

    public static int[] getDataTypeArray(File file) throws IOException {
        return SEF.listSEFDataTypes(file);
    }

    public static boolean isValidFile(File file) throws IOException {
        return SEF.isSEFFile(file);
    }

    public static int copyAllData(File srcFile, File desFile) throws IOException {
        return SEF.copyAllSEFData(srcFile, desFile);
    }
}
