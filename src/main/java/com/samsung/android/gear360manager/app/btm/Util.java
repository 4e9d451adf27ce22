/*
 * Holds the static state shared by the firmware update flow and the helpers that fill it.
 * getFirmwareInfoFromXml and getFirmwareCertificationInfoFromXml parse the server's FirmwareInfo
 * XML into static fields, which the getters and isShowCriticalUpdatePopup read afterwards. The
 * download size comes from the XML's DownloadFileSize or from a background HTTP HEAD request, and
 * getFileSize reports it. Other helpers compare dotted version strings, hex-hash a stream, report
 * storage space and keep the binary file name, file status and certification code in the default
 * SharedPreferences. getcertificationCode needs mContextU, so setcertificationCode or contextSet
 * must run first.
 */
package com.samsung.android.gear360manager.app.btm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Util {
    public String mCurrentFwVersion = "-1";
    /**
     * Returned by the external memory methods when external storage is not mounted, so callers
     * must check for a negative size.
     */
    private static final long ERROR = -1;
    private static final long serialVersionUID = 1L;
    public static Context mContextU;
    public static String xmlString;
    public static String firmwareLocation;
    public static String certificationCode="";
    static String fileNmae = "smc200.bin";
    static String fileCONNmae = "sha256_hash";

    public static final String binaryFileNameKey = "FWFileName";
    public static final String binaryFileStatusKey = "FWStatus";

    public static final String CRITICAL_UPDATE_FW_BLOCKER="Blocker";
    public static final String CRITICAL_UPDATE_FW_CRITICAL="Critical";
    /**
     * Stays "-1" until a FWVersion element is parsed, and clearServerFwVersion puts it back to
     * "-1".
     */
    public static String mServerFwVersion = "-1";
    public static String mServerConFwVersion = "-1";
    /**
     * Filled from the CriticalLevel element; isShowCriticalUpdatePopup compares it with the two
     * constants above.
     */
    public static String mCriticalLevel = "";
    public static String mFWDownloadURL = "";
    public static String mFWDownConloadURL = "";
    public static String mFWConDesc = "";
    public static String mFWConDescKOR = "";
    public static String mFwConInfoUrl = "";

    public static String mFWDesc = "";
    public static String mFWDescKOR = "";
    public static String mFwInfoUrl = "";
    /**
     * filesize holds the last HEAD result in whole MiB, while filesizevalue is what getFileSize
     * returns, written by both the XML path and the HEAD path; 0 means the size is unknown.
     */
    public static int filesize = 0;
    public static int filesizevalue = 0;

    private static final Trace.Tag TAG = Trace.Tag.FW_UPG;
    /**
     * Indexed by a 4-bit value (0..15) to give one lowercase hex character.
     */
    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Compares dot-separated integer components from left to right and returns -1, 0 or 1. For
     * example, "1.2.10" against "1.2.9" ties on 1 and 2 and then returns 1 because 10 > 9; it is
     * not a string comparison.
     */
    public static int compareVersion(String version1, String version2) {

        int comparisonResult = 0;

        Scanner scanner1 = new Scanner(version1);
        Scanner scanner2 = new Scanner(version2);
        scanner1.useDelimiter("\\.");
        scanner2.useDelimiter("\\.");

        // Stops as soon as either side runs out of components or reaches a token that is not an
        // integer, so "1.a" against "1.b" ties after the 1 and ends up returning 0.
        while (scanner1.hasNextInt() && scanner2.hasNextInt()) {
            int version1Int = scanner1.nextInt();
            int version2Int = scanner2.nextInt();
            Trace.d("v1 = " + version1Int + "; v2 = " + version2Int);
            if (version1Int < version2Int) {
                comparisonResult = -1;
                scanner1.close();
                scanner2.close();
                return comparisonResult;

            } else if (version1Int > version2Int) {
                comparisonResult = 1;
                scanner1.close();
                scanner2.close();
                return comparisonResult;
            }
        }

        // After the shared prefix ties, the side that still has an integer component counts as
        // newer. So "1.2.0" beats "1.2", and a trailing zero is not ignored.
        if (scanner1.hasNextInt()) {
            scanner1.close();
            scanner2.close();
            comparisonResult = 1;

        } else if (scanner2.hasNextInt()) {
            scanner1.close();
            scanner2.close();
            comparisonResult = -1;
        } else {
            scanner1.close();
            scanner2.close();
            comparisonResult = 0;
        }

        return comparisonResult;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and returns the digest for the given
     * algorithm name as lowercase hex. On any exception, such as an unknown algorithm or a read
     * error, it returns the empty string. The stream is not closed here, so closing it is the
     * caller's job.
     */
    public static String getHashOfFile(InputStream fis, String algorithm) {
        String hash_value = "";
        try {
            byte[] bytes = new byte[4096];
            int count;
            MessageDigest sha256 = MessageDigest.getInstance(algorithm);
            while ((count = fis.read(bytes)) != -1) {
                sha256.update(bytes, 0, count);
            }
            byte[] messageDigest = sha256.digest();
            // Each digest byte becomes two hex characters, so a 32-byte SHA-256 digest gives 64
            // characters.
            StringBuilder sb = new StringBuilder(sha256.getDigestLength()*2+1);
            for ( byte temp : messageDigest){
                // The high nibble comes first. Masking with 0x0f undoes sign extension: byte 0xA3
                // is negative in Java, and (0xA3 >> 4) & 0x0f is 10 ('a'), then 0xA3 & 0x0f is 3,
                // giving "a3".
                sb.append(hexDigits[(temp >> 4) & 0x0f]);
                sb.append(hexDigits[temp & 0x0f]);
            }
            hash_value = sb.toString();

        } catch (Exception e) {
            Trace.e(e);
        }
        return hash_value;
    }

    /**
     * Returns null for null input. The root element must be FirmwareInfo, otherwise require throws
     * XmlPullParserException. Every start tag in the document is checked, whatever its depth, and
     * unknown ones are skipped.
     */
    public static String getFirmwareInfoFromXml(String xml) throws XmlPullParserException, IOException {
        String result = null;
        if(xml != null) {
            StringReader sr = new StringReader(xml);
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, xml);

            Trace.d("download", "==> Reading XML values");

            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(sr);
            xpp.nextTag();
            xpp.require(XmlPullParser.START_TAG, null, "FirmwareInfo");
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = xpp.getName();
                switch (name) {
                    case "FWVersion":
                        // Steps to the event after the start tag so getText gives the element's
                        // text; for an empty element that event is END_TAG, and the stored value
                        // is null.
                        xpp.next();
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        mServerFwVersion = xpp.getText();
                        break;
                    case "CriticalLevel":
                        xpp.next();
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        mCriticalLevel = xpp.getText();
                        Trace.d("mCriticalLevel", "==> " + name + ": " + xpp.getText());
                        break;
                    case "DownloadURL":
                        xpp.next();
                        String url = xpp.getText();
                        Trace.d("download", "==> " + name + ": " + url);
                        // A DownloadURL does three things: it records the location, starts the
                        // asynchronous HEAD size query, and takes the file name from the "file"
                        // query parameter. For example, ".../get?file=abc.bin" gives "abc.bin";
                        // with no such parameter, null is stored as the file name.
                        mFWDownloadURL = xpp.getText();
                        setFirmwareLocation(url);
                        setFileSize(mFWDownloadURL);

                        Uri parsedUri = Uri.parse(url);
                        String filename = parsedUri.getQueryParameter("file");
                        Trace.d("download", "==> " + name + ": " + url + ", filename = " + filename);
                        setFileName(filename);
                        break;

                    case "DownloadFileSize":
                        xpp.next();
                        // The text must be a plain integer: Integer.parseInt throws
                        // NumberFormatException otherwise, and that exception is not caught in
                        // this method.
                        String fileSize = xpp.getText();
                        Trace.d("download", "==> " + name + ": " + fileSize);
                        setFileSizeFromXML(fileSize);
                        break;

                    case "Description":
                        xpp.next();
                        // If the first event after the start tag has no text, one more raw token
                        // is read and used only when it is TEXT; otherwise mFWDesc keeps its
                        // previous value.
                        if(xpp.getText() == null) {
                            int event = xpp.nextToken();
                            if(event == XmlPullParser.TEXT) {
                                mFWDesc = xpp.getText();
                            }
                        } else {
                            mFWDesc = xpp.getText();
                        }
                        Trace.d(TAG,"FIRMWARE  mFWDesc  :"  +mFWDesc);
                        setFWDescrip1(mFWDesc);
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        break;
                    case  "DescriptionKor":
                        xpp.next();
                        // Same fallback as Description, applied to the Korean description.
                        if(xpp.getText() == null) {
                            int event = xpp.nextToken();
                            if(event == XmlPullParser.TEXT) {
                                mFWDescKOR = xpp.getText();
                            }
                        } else {
                            mFWDescKOR = xpp.getText();
                        }
                        setFWDescrip2Kor(mFWDescKOR);
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        break;

                    default:
                        continue;
                }

            }

            // No size known yet: query it from the download URL.
            if (filesizevalue == 0){
                setFileSize(mFWDownloadURL);
            }

            // Returns the static field, so a document without FWVersion yields whatever value was
            // there before, or "-1" after clearServerFwVersion.
            result = mServerFwVersion;
        }

        return result;
    }

    /**
     * Resets to the sentinel so a later comparison does not use a version left over from an
     * earlier server reply.
     */
    public static void clearServerFwVersion () {
        Trace.d(TAG, "FIRMWARE"+ "clearServerFwVersion");
        mServerFwVersion = "-1";
    }

    /** Stops the Bluetooth service once no screen of the app is left and no camera is linked. */
    public static void stopBTService() {
        Context context = com.samsung.android.gear360manager.app.btm.service.BTService.mContext;
        // Any one of these keeps the service running: no service context, a connected SAP link, or
        // at least one live ID in the activity stack.
        if (context == null || com.samsung.android.gear360manager.app.btm.service.BTService.IS_BT_SAP_CONNECTED
                || com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack.getInstance().getAliveIDs().length > 0) {
            return;
        }
        Trace.d(TAG, "stopBTService");
        context.stopService(new android.content.Intent(context, com.samsung.android.gear360manager.app.btm.service.BTService.class));
    }

    /**
     * Parses the same FirmwareInfo layout but writes only the certification ("Con") fields. It
     * reads no CriticalLevel and starts no size query. It returns the certification download URL:
     * null for null input, or the previous value ("" at first) when no DownloadURL is present.
     */
    public static String getFirmwareCertificationInfoFromXml(String xml) throws XmlPullParserException, IOException {
        String result = null;
        if(xml != null) {
            StringReader sr = new StringReader(xml);

            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(sr);
            xpp.nextTag();
            xpp.require(XmlPullParser.START_TAG, null, "FirmwareInfo");
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = xpp.getName();
                switch (name) {
                    case "FWVersion":
                        xpp.next();
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        mServerConFwVersion = xpp.getText();
                        break;
                    case "DownloadURL":
                        xpp.next();
                        String url = xpp.getText();
                        Trace.d("download", "==> " + name + ": " + url);
                        mFWDownConloadURL = xpp.getText();
                        // firmwareLocation is shared with getFirmwareInfoFromXml, so whichever
                        // parser saw a DownloadURL last decides what getFirmwareLocation returns.
                        setFirmwareLocation(url);

                        Uri parsedUri = Uri.parse(url);
                       String filenamecon  = parsedUri.getQueryParameter("file");
                        setCONFileName(filenamecon);
                        Trace.d("download", "==> " + name + ": " + url + ", filename = " + filenamecon);
                        break;

                    case "Description":
                        xpp.next();
                        if(xpp.getText() == null) {
                            int event = xpp.nextToken();
                            if(event == XmlPullParser.TEXT) {
                                mFWConDesc = xpp.getText();
                            }
                        } else {
                            mFWConDesc = xpp.getText();
                        }
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        break;
                    case  "DescriptionKor":
                        xpp.next();
                        if(xpp.getText() == null) {
                            int event = xpp.nextToken();
                            if(event == XmlPullParser.TEXT) {
                                mFWConDescKOR = xpp.getText();
                            }
                        } else {
                            mFWConDescKOR = xpp.getText();
                        }
                        Trace.d("download", "==> " + name + ": " + xpp.getText());
                        break;
                    default:
                        continue;
                }

            }
            result = mFWDownConloadURL;
        }

        return result;
    }


    /**
     * Keeps the code in the static field and in preferences, and records the context that
     * getcertificationCode needs later. apply() updates the in-memory preferences at once and
     * writes them to disk in the background.
     */
    public static void setcertificationCode(String Code, Context mContext){
        certificationCode=Code;
        mContextU=mContext;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("certificationCode", Code);
        edit.apply();
    }

    public static void contextSet(Context mContext){
        mContextU=mContext;
    }

    /**
     * Reads the persisted value, not the static field, and returns "nothing" if no code was ever
     * saved. mContextU must already be set by setcertificationCode or contextSet.
     */
    public static String getcertificationCode(){
        return PreferenceManager.getDefaultSharedPreferences(mContextU)
                .getString("certificationCode", "nothing");
    }

    public static void setFirmwareLocation(String Code){
        firmwareLocation =Code;
    }
    public static String getFirmwareLocation(){

        return firmwareLocation;
    }

    public static void setCONFileName(String name){
        fileCONNmae =name;
    }
    public static String getCONFileName(){

        return fileCONNmae;
    }


    public static void setFileName(String name){
        fileNmae =name;
    }
    /**
     * On devices where RetailManager.getSupportDevice() is true, a fixed name is returned and the
     * name parsed from the download URL is ignored.
     */
    public static String getFileName(){

        return RetailManager.getSupportDevice()?"R210GLU0AQQQ_RETAIL_0000_REV00_user.bin":fileNmae;
    }

    public static void setFWDescrip1(String name){
        mFWDesc =name;
    }
    public static String getFWDescrip1(){

        return mFWDesc;
    }

    public static void setFWDescrip2Kor(String name){
        mFWDescKOR =name;
    }
    public static String getFWDescrip2Kor(){

        return mFWDescKOR;
    }

    public static void setXmlString(String name){
        xmlString =name;
    }
    public static String getXmlString(){

        return xmlString;
    }

    /**
     * Both size sources end here: setFileSizeFromXML with the parsed integer, and the HEAD thread
     * with the megabyte figure or 0 on failure.
     */
    public static void setFileSizevalue(int name){
        filesizevalue = name;
        Trace.d("FIRMWARE","set FileSizeInt: " + filesizevalue);
    }
    public static int getFileSize(){

        Trace.d("FIRMWARE", "get FileSizeInt: " + filesizevalue);
        return  filesizevalue;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * Free space is available blocks times block size, for example 250000 blocks of 4096 bytes is
     * 1,024,000,000 bytes; both values are long, so the product does not overflow int range.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns ERROR (-1) instead of a size when external storage is not mounted.
     */
    public static long getAvailableExternalMemorySize() {
        if(externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    public static long getTotalExternalMemorySize() {
        if(externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * Tries three ways in turn and stops once the file is gone: the path as given, then the
     * canonical path with links resolved, then Context.deleteFile with only the base name, which
     * works only inside the app's private files directory. Failures are logged, not thrown.
     */
    public static void deleteFile (Context context, String filename) {
        File file = new File(filename);
        file.delete();
        if(file.exists()){
            try {
                file.getCanonicalFile().delete();
                if(file.exists()){
                    context.deleteFile(file.getName());
                    Trace.d("FIRMWARE", "File deleted after copy successfull");
                }
            } catch (IOException e) {
                Trace.e("FIRMWARE", "File can not be deleted io exception occur");
                Trace.e(e);
            }

        }
    }


    /**
     * Returns right away; the size arrives later on a new thread, so getFileSize read just after
     * this call may still show the old value.
     */
    public static void setFileSize(String url) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    // A null or malformed URL throws MalformedURLException, an IOException, so the
                    // size falls back to 0.
                    conn = (HttpURLConnection) new URL(url)
                            .openConnection();
                    conn.setRequestMethod("HEAD");
                    Trace.d(Trace.Tag.BT_COMMAND_FLOW, conn.toString());
                    is = conn.getInputStream();
                    // Bytes become whole MiB by integer division: 52,428,800 / 1024 / 1024 = 50.
                    // Anything under 1 MiB, or an unknown length (-1), gives 0, the same as
                    // "unknown".
                    filesize = (conn.getContentLength()) / 1024/1024;
                    setFileSizevalue(filesize);
                    Trace.d(TAG, "FIRMWARE" + "  filesize  :" + filesize);

                } catch (IOException e) {

                    // Both sizes are reset here, so the size is treated as unknown.
                    filesize = 0;
                    setFileSizevalue(filesize);

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        Trace.e(e);
                    }
                }
            }
        });
        mThread.start();
    }

    /**
     * The value is stored exactly as written in the XML, with no unit conversion.
     */
    public static void setFileSizeFromXML(String fileSize){
        int fileSizeInt = Integer.parseInt(fileSize);
        Trace.d("FIRMWARE","FileSizeInt: " + fileSizeInt);
        setFileSizevalue(fileSizeInt);
    }

    /**
     * Stored under FWFileName; getBinaryFileName returns "" if nothing was saved.
     */
    public static void saveBinaryFileName(Context mContext, String filename) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(binaryFileNameKey, filename);
        editor.apply();
    }

    public static  String getBinaryFileName(Context mContext) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getString(binaryFileNameKey, "");
    }

    /**
     * Stored under FWStatus; getBinaryFileStatus returns 0 if nothing was saved.
     */
    public static void saveBinaryFileStatus(Context mContext, int fileStatusKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(binaryFileStatusKey, fileStatusKey);
        editor.apply();
    }

    public static int getBinaryFileStatus(Context mContext) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getInt(binaryFileStatusKey, 0);
    }

    /**
     * True only for an exact, case-sensitive "Blocker" or "Critical"; the initial empty level, or
     * a level that was never parsed, gives false.
     */
    public static boolean isShowCriticalUpdatePopup(){

        return CRITICAL_UPDATE_FW_BLOCKER.equals(mCriticalLevel) || CRITICAL_UPDATE_FW_CRITICAL.equals(mCriticalLevel) ;

    }
}
