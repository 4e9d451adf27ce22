/*
 * Static helpers for an app self-update flow. init stores the application context and derives the
 * APK file-name prefix, and the context-based helpers expect it to have run first. checkUpdate and
 * getDownloadUrl build query strings from device facts (package, version, model, SIM operator
 * codes, sales code, SDK level, secure ID, a flag file) and hand them with a listener to a
 * StubRequest. The result predicates map the response's result code to outcomes, and downloadAPK
 * runs an ApkDownload. validateApkSignature and installApkNormally check and install a downloaded
 * archive, and getChinaURL caches a looked-up server address in shared preferences for a day.
 */
package com.samsung.android.gear360manager.apk.update.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubUtil {

    public static final int APK_INSTALL_REQUEST_TO_PLATFORM = 0;
    /**
     * Passed as the request code by callGalaxyApps, so the caller's onActivityResult can tell that
     * result apart.
     */
    public static final int APK_INSTALL_REQUEST_TO_GALAXYAPPS = 1;

    /**
     * Filled by the static initializer with the public Downloads directory; removeDownloadedApks
     * scans it.
     */
    public static File APK_DOWNLOAD_PATH;
    /**
     * Null until init runs; it is the package name plus an underscore, used both to name downloads
     * and to match them for removal.
     */
    public static String APK_FILE_PREFIX;
    public static String APK_FILE_SUFFIX;
    /**
     * FileProvider resolves this authority against a provider declared in the app manifest, so the
     * two strings must match or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.samsung.android.gear360manager.provider.FileProvider";

    public static final boolean USE_GALAXYAPPS_FOR_UPDATE = false;
    private static Context applicationContext;
    /**
     * Set only by init; getMcc and getMnc return an empty string while it is false instead of
     * touching the context.
     */
    private static boolean bInitApplicationContext;

    /**
     * Passed to StubRequest.setType so the same request class can serve both calls; update checks
     * use 1 and download-URL requests use 2.
     */
    protected static final int TYPE_UPDATE_CHECK = 1;
    protected static final int TYPE_GET_DOWNLOAD_URL = 2;

    public static final String UPDATE_CHECK_URL_GALLAXY  = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";
    public static final String GET_DOWNLOAD_URL_URL      = "https://vas.samsungapps.com/stub/stubDownload.as";
    public static final String GET_CHINA_URL             = "https://cn-ms.samsungapps.com/getCNVasURL.as";

    /**
     * Compared by isChina with the first three characters of the SIM operator string.
     */
    public static final String MCC_OF_CHINA = "460";

    static {
        APK_DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Must run before any helper that reads applicationContext, since those read the static field
     * directly.
     */
    public static void init(Context context) {
        Trace.d(Trace.Tag.COMMON,"==> A : StubUtil Initialized ...");
        StubUtil.applicationContext = context;
        StubUtil.APK_FILE_PREFIX = StubUtil.applicationContext.getPackageName() + "_";
        StubUtil.APK_FILE_SUFFIX = ".apk";
        bInitApplicationContext = true;
    }

    /**
     * Builds the update-check query from the helper getters, evaluated at call time, and runs the
     * request with the given listener.
     */
    public static void checkUpdate(StubListener listener) {
        String url = UPDATE_CHECK_URL_GALLAXY;

        Uri.Builder uri = Uri.parse(url).buildUpon()
            .appendQueryParameter("appId", getPackageName())
            .appendQueryParameter("versionCode", getVersionCode())
            .appendQueryParameter("deviceId", getDeviceId())
            .appendQueryParameter("mcc", getMcc())
            .appendQueryParameter("mnc", getMnc())
            .appendQueryParameter("csc", getCsc())
            .appendQueryParameter("sdkVer", getSdkVer())
            .appendQueryParameter("pd", getPd());

        StubRequest request = new StubRequest();
        request.setType(TYPE_UPDATE_CHECK);
        request.setUrl(uri.toString());
        request.setListener(listener);
        // Derived from the current SIM on each call, so a SIM change between calls can change the
        // flag.
        request.setIsChina(isChina());
        request.run();
    }

    /**
     * Unlike checkUpdate, this query omits versionCode and adds encImei, which is the secure
     * Android ID from getEncImei.
     */
    public static void getDownloadUrl(Context context, StubListener listener) {
        Uri.Builder uri = Uri.parse(GET_DOWNLOAD_URL_URL).buildUpon()
            .appendQueryParameter("appId", getPackageName())
            .appendQueryParameter("deviceId", getDeviceId())
            .appendQueryParameter("mcc", getMcc())
            .appendQueryParameter("mnc", getMnc())
            .appendQueryParameter("csc", getCsc())
            .appendQueryParameter("sdkVer", getSdkVer())
            .appendQueryParameter("encImei", getEncImei())
            .appendQueryParameter("pd", getPd());

        StubRequest request = new StubRequest();
        request.setType(TYPE_GET_DOWNLOAD_URL);
        request.setUrl(uri.toString());
        request.setIsChina(isChina());
        request.setListener(listener);
        request.run();
    }

    public static void downloadAPK(String url, String signature, StubListener listener) {
        ApkDownload apkDownload = new ApkDownload();
        apkDownload.setUrl(url);
        apkDownload.setSignature(signature);
        apkDownload.setListener(listener);
        apkDownload.run();
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable, so callers must handle
     * a null path.
     */
    public static String getDownloadDirectoryPath() {
        File file = applicationContext.getExternalCacheDir();
        if (file == null) return null;
        return file.getPath();
    }

    /**
     * The name is fixed, so every download lands at the same path, e.g. directory "/c" and prefix
     * "app_" give "/c/app_01.apk".
     */
    public static String getDownloadAPKPath(String path) {
        String uri = path + File.separator + APK_FILE_PREFIX + "01" + APK_FILE_SUFFIX;
        return uri;
    }

    public static String getPackageName() {
        return applicationContext.getPackageName();
    }

    /**
     * Returns the integer versionCode as a decimal string, or an empty string if the package
     * lookup fails.
     */
    public static String getVersionCode() {
        String versionCode = "";
        try {
            versionCode = String.valueOf(applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            log(e);
        }
        return versionCode;
    }

    /**
     * Despite the local name, this holds versionName; a null versionName becomes the text "null"
     * through String.valueOf.
     */
    public static String getVersionName() {
        String versionCode = "";
        try {
            versionCode = String.valueOf(applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            log(e);
        }
        return versionCode;
    }

    public static String getDeviceId() {
        // Removes only the first occurrence of the literal prefix, e.g. that prefix followed by
        // "ABC" yields "ABC"; other model names pass through unchanged.
        return Build.MODEL.replaceFirst("SAMSUNG-", "");
    }

    /**
     * The SIM operator string is MCC followed by MNC, so the first three characters are the MCC,
     * e.g. "46001" gives "460"; strings of three characters or fewer give "".
     */
    public static String getMcc() {
        if (!bInitApplicationContext) return "";
        // add null check
        if (applicationContext == null) return "";

        String simOperator = TelephonyUtil.getSimOperator(applicationContext);
        String mcc = "";
        if (null != simOperator && simOperator.length() > 3) {
            mcc = simOperator.substring(0, 3);
        }

        return mcc;
    }

    /**
     * True only when getMcc returns exactly "460", so no SIM or no context gives false.
     */
    public static boolean isChina(){
        String mcc = getMcc();

        return MCC_OF_CHINA.equals(mcc);
    }

    /**
     * Takes everything after the first three characters, e.g. "46001" gives "01"; a null or short
     * operator string gives "".
     */
    public static String getMnc() {
        if (!bInitApplicationContext) return "";

        String simOperator = TelephonyUtil.getSimOperator(applicationContext);
        String mnc = "";
        if (null != simOperator && simOperator.length() > 3) {
            mnc = simOperator.substring(3);
        }

        return mnc;
    }

    /**
     * Returns "WIFI" when the sales-code file is absent, "FAIL" when reading throws or returns
     * nothing, and otherwise the first three bytes decoded with the default charset.
     */
    public static String getCsc() {
        File cscFile = new File("/system/csc/sales_code.dat");
        if (!cscFile.exists()) {
            return "WIFI";
        }

        InputStream stream = null;
        String csc = "FAIL";
        try {
            byte[] buf  = new byte[20];
            stream = new FileInputStream(cscFile);
            if (0 < stream.read(buf)) {
                csc = new String(buf, 0, 3);
            }
            // Closes on the success path; the catch block closes on the failure path, so the
            // stream is released either way.
            stream.close();
        } catch (Exception e) {
            log(e);
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    log(e1);
                }
            }
        }

        return csc;
    }

    public static String getSdkVer() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string unchanged; getDownloadUrl sends it as encImei.
     */
    public static String getEncImei() {
        String deviceId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    /**
     * Yields "1" only when the marker file at the fixed path exists, otherwise "0"; the value is
     * sent as the pd parameter.
     */
    public static String getPd() {
        String pd = "0";
        File file = new File("/sdcard/go_to_andromeda.test");
        if ( file.exists() ) {
            pd = "1";
        }

        return pd;
    }

    /**
     * Opens the store's product page for this package through a deep link; any result comes back
     * to the activity under request code 1.
     */
    public static void callGalaxyApps(Activity activity) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + getPackageName()));
        intent.putExtra("type", "cover");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        activity.startActivityForResult(intent, APK_INSTALL_REQUEST_TO_GALAXYAPPS);
    }

    /**
     * Code "0" means no matching application for an update check; isDownloadNotAvailable reads the
     * same code, so callers must know which request produced the data.
     */
    public static boolean isNoMatchingApplication(StubData data) {
        String resultCode = data.getResultCode();
        return "0".equals(resultCode);
    }

    /**
     * Code "1" from an update check.
     */
    public static boolean isUpdateNotNecessary(StubData data) {
        String resultCode = data.getResultCode();
        return "1".equals(resultCode);
    }

    /**
     * Code "2" from an update check is the only case that reports an update.
     */
    public static boolean isUpdateAvailable(StubData data) {
        String resultCode = data.getResultCode();
        return "2".equals(resultCode);
    }

    /**
     * Code "0" from a download-URL request.
     */
    public static boolean isDownloadNotAvailable(StubData data) {
        String resultCode = data.getResultCode();
        return "0".equals(resultCode);
    }

    /**
     * Code "1" from a download-URL request.
     */
    public static boolean isDownloadAvailable(StubData data) {
        String resultCode = data.getResultCode();
        return "1".equals(resultCode);
    }

    /**
     * Returns true for any code other than "0", "1" or "2", including null, e.g. "3" gives true
     * and "2" gives false.
     */
    public static boolean isError(StubData data) {
        String resultCode = data.getResultCode();

        if ("0".equals(resultCode)) {
            return false;
        } else if ("1".equals(resultCode)) {
            return false;
        } else if ("2".equals(resultCode)) {
            return false;
        } else if ("0".equals(resultCode)) {
            return false;
        } else if ("1".equals(resultCode)) {
            return false;
        } else {
            return true;
        }
    }

    public static void log(Throwable e) {
        Trace.e("StubGuideSample got exception", e);
    }

    /**
     * Uses integer division, so values truncate: "1500000" gives 1500000 / 1048576 = "1MB", "2048"
     * gives "2KB", "500" gives "500Bytes". A null or non-numeric input makes parseLong throw and
     * gives "Unknown size".
     */
    public static String formatSize(String data) {
        String sizeStr = "";

        try {

            long size = Long.parseLong(data);

            // 1MB = 1024 * 1024 = 1,048,576Byte
            if (size >= 1048576L) {
                sizeStr = size / 1048576L + "MB";
            } else if (size >= 1024L) {
                // 1kb = 1024Byte
                sizeStr = size / 1024L + "KB";
            } else {
                sizeStr = size + "Bytes";
            }

        } catch (NumberFormatException e) {
            sizeStr = "Unknown size";
        }

        return sizeStr;
    }

    /**
     * Reads the archive's first signing certificate, parses it as X.509, and joins the decimal
     * value of each signed byte of its signature with no separator, e.g. bytes {-1, 16} become
     * "-116". It returns true only when that text equals the given string; a missing archive, a
     * parse failure or any exception gives false.
     */
    public static boolean validateApkSignature(String uri, String signature) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = applicationContext.getPackageManager().getPackageArchiveInfo(uri,
                    PackageManager.GET_SIGNATURES);
            if (null != packageInfo) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Only the first signer is compared; other signatures on the archive are ignored.
                Signature packageSignature = packageInfo.signatures[0];
                byte[] signatureBytes = packageSignature.toByteArray();
                X509Certificate caCert;

                caCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatureBytes));
                if (null != caCert) {
                    StringBuilder builder = new StringBuilder();
                    byte[] byteSignature = caCert.getSignature();
                    for (byte byteElement : byteSignature) {
                        builder.append(byteElement);
                    }
                    // A null expected signature throws here, and the catch turns that into false.
                    if (signature.equals(builder.toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            StubUtil.log(e);
            return false;
        }
        return false;
    }

    /**
     * Acts only when the file exists and is non-empty. Activity and other failures are logged
     * rather than thrown, so the caller gets no signal that the installer did not open.
     */
    public static void installApkNormally(Activity activity, String targetPath) {
        try {
            File file = new File(targetPath);
            if(file.exists() && file.length() > 0){
                Trace.d(file.getAbsolutePath());
                Intent intentNomal = new Intent();
                intentNomal.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri contentUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
                    intentNomal.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    intentNomal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intentNomal.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentNomal.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }else{
                    intentNomal.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intentNomal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intentNomal);
            }
        } catch (ActivityNotFoundException e) {
            Trace.e(Trace.Tag.COMMON, "ActivityNotFoundException : "+ e.toString());
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Removes the APK files in APK_DOWNLOAD_PATH whose names start with APK_FILE_PREFIX.
     */
    public static void removeDownloadedApks() {
        Trace.d();

        // listFiles returns null when the directory is missing or unreadable, which the check
        // below treats like an empty result.
        File[] files = APK_DOWNLOAD_PATH.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // get Only APK file with package name.
                return filename.startsWith(APK_FILE_PREFIX);
            }
        });

        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            // A failed delete is only logged; the loop moves on to the remaining files.
            if (file.delete()) { // success
                Trace.d("devuser ==>  remove apk success: " + file.getAbsolutePath());
            } else { // fail
                Trace.d("devuser ==>  remove apk fail: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the cached address when it is non-empty and at most one day old. Otherwise it
     * fetches it over the network, which blocks and must not run on the main thread. An empty
     * result is never served from cache, so after a failure the next call fetches again.
     */
    public static String getChinaURL() {
        String SERVER_URL = "";

        String cnVASURL = applicationContext.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).getString("cnVasURL", "");
        long cnVASTime = applicationContext.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).getLong("cnVasTime", 0);
        // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int.
        if (!cnVASURL.equals("") && (System.currentTimeMillis() - cnVASTime) <= (1000 * 60 * 60 * 24)) {
            Trace.d(cnVASURL);
            return cnVASURL;
        }

        HttpURLConnection conn = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(GET_CHINA_URL);
            Trace.d(GET_CHINA_URL);

            // openConnection does not connect yet; request properties can only be read before
            // connecting, which is why they are logged before getHeaderFields sends the request.
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);

            // input Debug
            Map<String, List<String>> sentProperties = conn.getRequestProperties();
            Set<String> keys = sentProperties.keySet();
            for (String key : keys) {
                Trace.d(key + ": " + sentProperties.get(key).get(0));
            }
            Trace.d("\n");

            // log response headers
            Map<String, List<String>> headerMap = conn.getHeaderFields();
            Set<String> set = headerMap.keySet();
            for (String key : set) {
                // HttpURLConnection reports the status line under a null key, which is skipped
                // here.
                if (key == null) {
                    Trace.d("Error. key is null");
                    continue;
                }
                List<String> values = headerMap.get(key);
                for (String value : values) {
                    Trace.d(key + ": " + value);
                }
            }
            Trace.d("\n");

            // request refused.
            if (200 != conn.getResponseCode()) {
                // The IOException is caught below, so a non-200 reply leaves SERVER_URL empty and
                // that empty value is stored.
                throw new IOException("status code " + conn.getResponseCode() + " != 200");
            }

            StringBuilder receiver = new StringBuilder();
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, conn.toString());
            // Lines are joined without separators before parsing, so the XML must not depend on
            // line breaks.
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Trace.d(line);
                receiver.append(line);
            }
            bufferedReader.close();
            Trace.d("\n");

            // parsing xml
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(receiver.toString()));

            int evtType = parser.getEventType();

            // Walks every event; when several serverURL elements appear, the last one's text wins.
            // nextText leaves the parser on the END_TAG, so next continues from there.
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tag;
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equalsIgnoreCase("serverURL")) {
                            SERVER_URL = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                evtType = parser.next();
            }

        } catch (RuntimeException e) {
            // Runtime exceptions propagate to the caller, but the finally block still stores the
            // current, possibly empty, value first.
            throw e;
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            // Runs on every path, so both success and failure reset the timestamp and overwrite
            // the cached address.
            cnVASTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = applicationContext.getSharedPreferences("StubUtil", Context.MODE_PRIVATE).edit();
            editor.putString("cnVasURL",SERVER_URL);
            editor.putLong("cnVasTime",cnVASTime);
            editor.apply();

            cnVASURL = SERVER_URL;
            Trace.d(cnVASURL);

            if (conn != null) {
                conn.disconnect();
            }
            // The reader may already be closed on the success path; closing a BufferedReader again
            // has no effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }
        return cnVASURL;
    }

}
