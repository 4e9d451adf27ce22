// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.sec.android.secvision.sef;

import java.io.File;
import java.io.IOException;

/** Extended-format data kept in media files: this firmware has none, so files read as holding no such data and nothing is written. */
public class SEF {
    public static int addSEFData(File file, String keyName, byte[] data, int dataType, int options) throws IOException {
        return 0;
    }

    public static int addSEFData(File file, String keyName, File data, int dataType, int options) throws IOException {
        return 0;
    }

    public static int copyAllSEFData(File src, File dst) throws IOException {
        return 0;
    }

    public static boolean deleteAllSEFData(File file) throws IOException {
        return false;
    }

    public static byte[] getSEFData(File file, String keyName) throws IOException {
        return null;
    }

    public static int getSEFDataCount(File file) throws IOException {
        return 0;
    }

    public static int getSEFDataType(File file, String keyName) throws IOException {
        return -1;
    }

    public static boolean hasSEFData(File file, int dataType) throws IOException {
        return false;
    }

    public static boolean hasSEFData(File file, String keyName) throws IOException {
        return false;
    }

    public static boolean isSEFFile(File file) throws IOException {
        return false;
    }

    public static String[] listKeyNames(File file) throws IOException {
        return new String[0];
    }

    public static String[] listKeyNames(File file, int dataType) throws IOException {
        return new String[0];
    }

    public static int[] listSEFDataTypes(File file) throws IOException {
        return new int[0];
    }
}
