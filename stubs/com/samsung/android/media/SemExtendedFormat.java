// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.media;

import java.io.File;
import java.io.IOException;

/** Extended-format data kept in media files: this firmware has none, so files read as holding no such data and nothing is written. */
public class SemExtendedFormat {
    public static int addData(File file, String keyName, File data, int option, int scanOption) throws IOException {
        return 0;
    }

    public static int addData(File file, String keyName, byte[] data, int dataType, int option) throws IOException {
        return 0;
    }

    public static int copyAllData(File dst, File src) throws IOException {
        return 0;
    }

    public static boolean deleteAllData(File file) throws IOException {
        return false;
    }

    public static byte[] getData(File file, String keyName) throws IOException {
        return null;
    }

    public static int getDataCount(File file) throws IOException {
        return 0;
    }

    public static int getDataType(File file, String keyName) throws IOException {
        return -1;
    }

    public static int[] getDataTypeArray(File file) throws IOException {
        return new int[0];
    }

    public static String[] getKeyNameArray(File file) throws IOException {
        return new String[0];
    }

    public static String[] getKeyNameArray(File file, int dataType) throws IOException {
        return new String[0];
    }

    public static boolean hasData(File file, int dataType) throws IOException {
        return false;
    }

    public static boolean hasData(File file, String keyName) throws IOException {
        return false;
    }

    public static boolean isValidFile(File file) throws IOException {
        return false;
    }
}
