/*
 * Chooses one camera scan result and turns it into a WifiConfiguration for the running CMService
 * to join. The list overload takes the result whose SSID matches CMInfo's target, otherwise index
 * 0, so callers should pass a list that is already ranked, for example by CMUtil.sort. The
 * single-result overload skips the join when the phone is already on that SSID under a saved
 * network id, and it does nothing unless CMService is running. The password comes from the target,
 * then from ReceivedWifiApInfo's soft AP, then is empty, and buildConfig picks the key management
 * from the scan's capabilities text.
 */
package com.samsung.android.gear360manager.app.cm.connector;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import java.util.List;

/**
 * Picks the camera soft AP to join among scan results and builds its network configuration;
 * CMService.joinCameraAp does the joining.
 */
@SuppressWarnings("deprecation")
public class CMCameraAPConnector {
    /**
     * Created lazily under the class lock in getInstance and holds no state of its own.
     */
    private static CMCameraAPConnector sInstance = null;

    private CMCameraAPConnector() {
    }

    public static synchronized CMCameraAPConnector getInstance() {
        if (sInstance == null) {
            sInstance = new CMCameraAPConnector();
        }
        return sInstance;
    }

    /** Joins the target camera if it is among srs, else the first (best) one. */
    public void setSr(List<ScanResult> srs, Context context, WifiManager wm) {
        // A null or empty list joins nothing.
        if (srs == null || srs.isEmpty()) {
            return;
        }
        String target = CMInfo.getInstance().getTargetSSID();
        for (ScanResult sr : srs) {
            // With a null target this equals is false for every result, so the loop always falls
            // through to the first entry.
            if (sr.SSID.equals(target)) {
                setSr(sr, context, wm);
                return;
            }
        }
        // Example: results [B, A] with target C means B is joined.
        setSr(srs.get(0), context, wm);
    }

    public void setSr(ScanResult sr, Context context, WifiManager wm) {
        if (sr == null || wm == null) {
            return;
        }
        WifiInfo current = wm.getConnectionInfo();
        // WifiInfo reports the SSID in quotes, so it is unquoted before comparing. A network id of
        // -1 means no saved network is behind the connection, so the join still goes ahead.
        if (current != null && sr.SSID.equals(CMUtil.unquote(current.getSSID()))
                && current.getNetworkId() != -1) {
            Trace.d(CMConstants.TAG_NAME, "CMCameraAPConnector, already on " + sr.SSID);
            return;
        }
        CMService service = CMService.getInstance();
        // getInstance returns null before the service's onCreate and after its onDestroy.
        if (service == null) {
            Trace.e(CMConstants.TAG_NAME, "CMCameraAPConnector, CMService is not running");
            return;
        }
        service.joinCameraAp(buildConfig(sr, passwordFor(sr.SSID)));
    }

    private static String passwordFor(String ssid) {
        // The target password is used only when the SSID is the target and that password is
        // non-null. An SSID matching neither source gets "", which for a WPA network becomes a
        // preSharedKey of two quote marks.
        if (ssid.equals(CMInfo.getInstance().getTargetSSID()) && CMInfo.getInstance().getTargetPassword() != null) {
            return CMInfo.getInstance().getTargetPassword();
        }
        ReceivedWifiApInfo ap = ReceivedWifiApInfo.getInstance();
        return ssid.equals(ap.getSoftApSSID()) ? ap.getSoftApPsword() : "";
    }

    static WifiConfiguration buildConfig(ScanResult sr, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration wants text SSIDs and keys in double quotes, while scan results come
        // unquoted. Setting the BSSID ties the network to this one access point.
        config.SSID = "\"" + sr.SSID + "\"";
        config.BSSID = sr.BSSID;
        String caps = sr.capabilities == null ? "" : sr.capabilities;
        // WPA and RSN (WPA2) both map to WPA_PSK. For example, "[WPA2-PSK-CCMP][ESS]" contains
        // "WPA". This test comes before the WEP one, so a string naming both is treated as WPA.
        if (caps.contains("WPA") || caps.contains("RSN")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        } else if (caps.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            // No capability matched, so the network is joined as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
