/*
 * Static pass-throughs to SemExtendedFormat for named data entries in a file: each method forwards
 * its arguments unchanged and returns the result, and any IOException reaches the caller. Data can
 * be added from a File or a byte array, listed by key name or data type, queried, copied between
 * files and deleted. The nested classes hold named constants for these calls.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.libplatforminterface.SefInterface;
import com.samsung.android.media.SemExtendedFormat;

import java.io.File;
import java.io.IOException;

public class SeSef implements SefInterface {
    public static int addData(File sefFile, String keyName, File dataFile, int option, int scanOption) throws IOException {
        return SemExtendedFormat.addData(sefFile, keyName, dataFile, option, scanOption);
    }

    /**
     * Unlike the File overload, this one takes a data type code and has no scanOption argument.
     */
    public static int addData(File sefFile, String keyName, byte[] data, int dataType, int option) throws IOException {
        return SemExtendedFormat.addData(sefFile, keyName, data, dataType, option);
    }

    /**
     * Note the argument order: destination first, then source.
     */
    public static int copyAllData(File dst, File src) throws IOException {
        return SemExtendedFormat.copyAllData(dst, src);
    }

    public static boolean deleteAllData(File sefFile) throws IOException {
        return SemExtendedFormat.deleteAllData(sefFile);
    }

    public static byte[] getData(File sefFile, String keyName) throws IOException {
        return SemExtendedFormat.getData(sefFile, keyName);
    }

    public static int getDataCount(File sefFile) throws IOException {
        return SemExtendedFormat.getDataCount(sefFile);
    }

    public static int getDataType(File sefFile, String keyName) throws IOException {
        return SemExtendedFormat.getDataType(sefFile, keyName);
    }

    public static int[] getDataTypeArray(File sefFile) throws IOException {
        return SemExtendedFormat.getDataTypeArray(sefFile);
    }

    public static String[] getKeyNameArray(File sefFile) throws IOException {
        return SemExtendedFormat.getKeyNameArray(sefFile);
    }

    public static String[] getKeyNameArray(File sefFile, int dataType) throws IOException {
        return SemExtendedFormat.getKeyNameArray(sefFile, dataType);
    }

    public static boolean hasData(File sefFile, int dataType) throws IOException {
        return SemExtendedFormat.hasData(sefFile, dataType);
    }

    /**
     * The two overloads differ only in the second argument's type: an int selects by data type, a
     * String by key name.
     */
    public static boolean hasData(File sefFile, String keyName) throws IOException {
        return SemExtendedFormat.hasData(sefFile, keyName);
    }

    public static boolean isValidFile(File file) throws IOException {
        return SemExtendedFormat.isValidFile(file);
    }

    /**
     * DataType and KeyName share member names, giving an int for the dataType parameters and a
     * String for the keyName parameters.
     */
    public static class DataType {
        public static final int IMAGE_UTC_DATA = 2561;
        public static final int JPEG_360_2D_INFO = 2640;
    }

    public static class KeyName {
        public static final String IMAGE_UTC_DATA = "Image_UTC_Data";
        public static final String JPEG_360_2D_INFO = "Jpeg360_2D_Info";
    }

    public static class Options {
        public static final int SKIP_IF_EXISTS = 0;
        public static int OVERWRITE_IF_EXISTS = 1;
        public static final int SKIP_IF_EXISTS_MP4 = 256;
        public static final int OVERWRITE_IF_EXISTS_MP4 = 4096;

    }
}
