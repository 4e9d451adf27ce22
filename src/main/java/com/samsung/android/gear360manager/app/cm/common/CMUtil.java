package com.samsung.android.gear360manager.app.cm.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gear360manager.app.btm.CameraInfo;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.devmode.Status;
import com.samsung.android.gear360manager.provider.DatabaseAP;
import com.samsung.android.gear360manager.util.Trace;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the connection manager: messages to the screens, camera network names, the managed AP
 * list (the APList table) and the phone's identity.
 */
public class CMUtil {
    public static final String ACTION_FROM_CM = "com.samsung.android.gear360manager.intent.FROM_CM";
    public static final String EXTRA_KEY_FROM_CM = "com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM";
    public static final String EXTRA_KEY2_FROM_CM = "com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM";
    public static final String EXTRA_KEY3_FROM_CM = "com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM";
    /** Key of the text inside the EXTRA_KEY3 bundle. */
    public static final String BUNDLE_KEY_DATA = "data";

    private CMUtil() {
    }

    /** Sends value to the screens as the FROM_CM broadcast (EXTRA_KEY). */
    public static void sendBroadCastToMain(Context context, String value) {
        send(context, value, null, null);
    }

    /** As above, with a number such as an r-code in EXTRA_KEY2. */
    public static void sendBroadCastToMain(Context context, String value, int value2) {
        send(context, value, value2, null);
    }

    /** As above, with a text in the EXTRA_KEY3 bundle under "data". */
    public static void sendBroadCastToMain(Context context, String value, String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_DATA, data);
        send(context, value, null, bundle);
    }

    private static void send(Context context, String value, Integer value2, Bundle bundle) {
        if (context == null) {
            Trace.e(CMConstants.TAG_NAME, "sendBroadCastToMain, context is null, value = " + value);
            return;
        }
        Intent intent = new Intent(ACTION_FROM_CM);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KEY_FROM_CM, value);
        if (value2 != null) {
            intent.putExtra(EXTRA_KEY2_FROM_CM, value2.intValue());
        }
        if (bundle != null) {
            intent.putExtra(EXTRA_KEY3_FROM_CM, bundle);
        }
        Trace.d(CMConstants.TAG_NAME, "sendBroadCastToMain, " + value + (value2 != null ? ", " + value2 : ""));
        context.sendBroadcast(intent);
    }

    /** Class name of the app's activity in front (see ActivityStack); "" when none is alive. */
    public static String whatIsTopActivity(Context context) {
        return ActivityStack.getInstance().getTopActivityName();
    }

    /**
     * Whether the camera is joined over Wi-Fi Direct: the phone has Wi-Fi Direct and is a Samsung
     * phone or was switched to Wi-Fi Direct in test mode ("p2pEnabled"), unless the developer
     * option forces the soft AP.
     */
    public static boolean isSamsungWifiDirect(Context context) {
        if (context == null || Status.getStatus(Const.DevModeOption.OPTION_USE_SOFT_AP)) {
            return false;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
            return false;
        }
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                || CMSharedPreferenceUtil.getBool(context, "p2pEnabled", false);
    }

    /** A camera's Bluetooth name (see CameraInfo). */
    public static boolean supportDSCPrefixForBT(String name) {
        return name != null && CameraInfo.getCameraFromBluetoothDeviceName(name) != CameraInfo.Camera.UNKNOWN;
    }

    /** A camera network: a camera-style name, or the soft AP or target the camera announced. */
    public static boolean supportDSCPrefix(String ssid) {
        String s = unquote(ssid);
        if (s.isEmpty()) {
            return false;
        }
        if (supportDSCPrefixForBT(s)) {
            return true;
        }
        return s.equals(ReceivedWifiApInfo.getInstance().getSoftApSSID())
                || s.equals(CMInfo.getInstance().getTargetSSID());
    }

    /** WifiInfo reports SSIDs in quotes; scan results do not. */
    public static String unquote(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isManagedSSID(Context context, String ssid) {
        if (context == null) {
            return false;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(DatabaseAP.CONTENT_URI, new String[]{DatabaseAP.KEY_SSID},
                    DatabaseAP.KEY_SSID + "=?", new String[]{unquote(ssid)}, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            Trace.e(e);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Adds ssid to the managed list, counted above every entry already there. */
    public static void addToManagedAPList(Context context, String ssid) {
        if (context == null || ssid == null || ssid.isEmpty()) {
            return;
        }
        int max = 0;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.withAppendedPath(DatabaseAP.CONTENT_URI, "max"), null, null, null, null);
            if (c != null && c.moveToFirst()) {
                max = c.getInt(0);
            }
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        try {
            context.getContentResolver().insert(DatabaseAP.CONTENT_URI, new DatabaseAP(unquote(ssid), max + 1).getContentValues());
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    public static void deleteManagedAPList(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().delete(DatabaseAP.CONTENT_URI, null, null);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /** Leaves the camera network the phone is on, if it is one. */
    @SuppressWarnings("deprecation")
    public static void disableConnectedCamera(WifiManager wm) {
        if (wm == null) {
            return;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || !supportDSCPrefix(info.getSSID())) {
            return;
        }
        Trace.d(CMConstants.TAG_NAME, "disableConnectedCamera, " + info.getSSID());
        if (info.getNetworkId() != -1) {
            wm.disableNetwork(info.getNetworkId());
        }
        wm.disconnect();
    }

    /** True when the app's package is gone from the recent tasks, i.e. the user removed the app. */
    public static boolean isForceClose(ActivityManager am) {
        if (am == null) {
            return false;
        }
        String pkg = CMService.mContext != null ? CMService.mContext.getPackageName() : "com.samsung.android.gear360manager";
        @SuppressWarnings("deprecation")
        List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RecentTaskInfo t : tasks) {
            if (t.baseIntent != null && t.baseIntent.getComponent() != null
                    && pkg.equals(t.baseIntent.getComponent().getPackageName())) {
                return false;
            }
        }
        Trace.d(CMConstants.TAG_NAME, "isForceClose, app is gone from the recent tasks");
        return true;
    }

    /** Whether the camera on ssid answered the mode request without a version (older firmware). */
    public static boolean checkOldVersionSmartCameraApp(String ssid) {
        CMInfo info = CMInfo.getInstance();
        return ssid != null && unquote(ssid).equals(info.getConnectedSSID()) && info.isOldCamera();
    }

    /** The phone's identity shown to the camera: its Wi-Fi (Direct) MAC address in capitals. */
    public static String getUseragent(Context context) {
        String mac = CMInfo.getInstance().getPhoneWifiMacAddress();
        if (mac.isEmpty()) {
            mac = getWifiMacAddress();
        }
        return mac.toUpperCase(Locale.ENGLISH);
    }

    /** MAC address of the phone's Wi-Fi interface, "" when it cannot be read. */
    public static String getWifiMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.ENGLISH, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        return "";
    }

    /** A new join may start: Wi-Fi is on and no association or handshake is running. */
    public static boolean isAvailableConnect(Context context, WifiManager wm) {
        if (wm == null || !wm.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) {
            return true;
        }
        SupplicantState state = info.getSupplicantState();
        return state != SupplicantState.ASSOCIATING && state != SupplicantState.ASSOCIATED
                && state != SupplicantState.AUTHENTICATING && state != SupplicantState.FOUR_WAY_HANDSHAKE
                && state != SupplicantState.GROUP_HANDSHAKE;
    }

    /** The LOCATION header of the camera's mode answer; "" when absent. */
    public static String parseDescriptionURLForRVFML(String message) {
        if (message == null) {
            return "";
        }
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION")) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    public static List<ScanResult> selectCameraSoftAP(Context context, List<ScanResult> srs) {
        List<ScanResult> cameras = new ArrayList<ScanResult>();
        if (srs == null) {
            return cameras;
        }
        for (ScanResult sr : srs) {
            if (sr != null && supportDSCPrefix(sr.SSID)) {
                cameras.add(sr);
            }
        }
        return cameras;
    }

    /** Strongest signal first. */
    public static List<ScanResult> sort(List<ScanResult> srs) {
        List<ScanResult> sorted = new ArrayList<ScanResult>(srs);
        Collections.sort(sorted, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                return b.level - a.level;
            }
        });
        return sorted;
    }

    /** Test mode keeps the live views open: the developer option that disables their timeout. */
    public static boolean isTestMode(Context context) {
        return Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT);
    }
}
