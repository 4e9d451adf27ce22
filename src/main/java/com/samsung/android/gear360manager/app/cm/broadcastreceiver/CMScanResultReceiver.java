/*
 * Reacts to Wi-Fi scan-result broadcasts by deciding whether and how to connect to a camera access
 * point. It stops early unless CMService exists, scanning is not stopped and no sub-application is
 * alive. It first tries to rejoin the last connected SSID, read from shared preferences, when the
 * phone is on another network. Otherwise it filters the scan down to camera soft APs and stores
 * them in CMService. It then either hands off to the sub-application check, if already on a
 * managed camera network, or passes matching managed APs to CMCameraAPConnector, with two try
 * counters on CMService limiting and reporting attempts.
 */
package com.samsung.android.gear360manager.app.cm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.connector.CMCameraAPConnector;
import com.samsung.android.gear360manager.app.cm.connector.CMEnableAllApsAfterConnecting;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseAP;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class CMScanResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only SCAN_RESULTS_AVAILABLE_ACTION is handled; any other action falls through with no
        // effect.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            Trace.d(CMConstants.TAG_NAME , "WifiManager.SCAN_RESULTS_AVAILABLE_ACTION!!!");

            // The code below dereferences CMService.getInstance() many times, so a missing service
            // ends processing here, as does a stopped scan.
            if (CMService.getInstance() != null) {
                if (CMService.getInstance().isWifiScanStop()) {
                    Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return01");
                    return;
                }
            } else {
                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return02");
                return;
            }

            // While a sub-application is running, scan results are ignored, so no reconnect
            // disturbs it.
            if (CMService.getInstance().isSubAppAlive()) {
                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, return03");
                return;
            }

            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // srs is null only when wm is null, which is why the size check in the reconnect
            // condition sits after the wm check.
            List<ScanResult> srs = wm != null ? wm.getScanResults() : null;

            // When the preference is absent, the empty default fails the length check and skips
            // the reconnect attempt.
            String lastSSID = CMSharedPreferenceUtil.getString(context, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
            WifiInfo wInfo = wm != null ? wm.getConnectionInfo() : null;
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, lastSSID = " + lastSSID + " mLastConnectionTryCount " + CMService.getInstance().mLastConnectionTryCount);
            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, " + (wm != null) + " " + (lastSSID.length() != 0) + " " + (wInfo != null));
            // The reconnect runs while mLastConnectionTryCount is at most 2 and each attempt
            // increments it, so starting from 0 it allows three attempts.
            if (wm != null && lastSSID.length() != 0 && srs.size() != 0 && wInfo != null && CMService.getInstance().mLastConnectionTryCount <= 2) {
                DetailedState state = WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());
                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, state = " + state);

                // WifiInfo.getSSID returns a UTF-8 SSID wrapped in double quotes while
                // ScanResult.SSID is bare, so the quotes are added before comparing.
                if (!wInfo.getSSID().equals("\"" + lastSSID + "\"")) {
                    for (int i = 0; i < srs.size(); i++) {
                        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, srs.get(" + i + ").getSSID() = " + srs.get(i).SSID);
                        if (srs.get(i).SSID.equals(lastSSID)) {
                            Trace.d(CMConstants.TAG_NAME, "disconnect & try to connect [ssid =" + lastSSID + "]");
                            // Only the first scan entry with that SSID is used, and returning
                            // skips the camera filtering and storing for this broadcast.
                            CMCameraAPConnector.getInstance().setSr(srs.get(i), context, wm);
                            CMService.getInstance().mLastConnectionTryCount++;
                            return;
                        }
                    }
                }
            }

            List<ScanResult> cameraSrs = new ArrayList<ScanResult>();

            if (srs != null && srs.size() > 0) {
                // A null or empty scan leaves cameraSrs as an empty list rather than null.
                cameraSrs = CMUtil.selectCameraSoftAP(context, srs);
            }

            Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ scan count : " + cameraSrs.size());

            CMService.getInstance().setScannedList(cameraSrs);

            // Later steps use whatever list the service now holds, not the local one.
            cameraSrs = CMService.getInstance().getScannedList();

            if (cameraSrs != null && cameraSrs.size() > 0) {
                // The database read and the sort happen before the connection check, even when the
                // phone turns out to be connected already.
                List<DatabaseAP> managedAPs = DatabaseManager.fetchAllForAP(context);

                List<ScanResult> sortedList = CMUtil.sort(cameraSrs);

                if (wInfo != null) {
                    DetailedState state = WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());
                    Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state : " + state + ", ssid : " + wInfo.getSSID());
                    NetworkInfo infoArray = manager.getActiveNetworkInfo();
                    if (infoArray != null) {
                        DetailedState state_connectivitymanager = infoArray.getDetailedState();
                        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state_connectivitymanager : " + state_connectivitymanager);
                        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ state_wifimanager : " + state);

                        // ConnectivityManager must report CONNECTED and the supplicant its handshake
                        // complete (which getDetailedStateOf reports as OBTAINING_IPADDR, never as
                        // CONNECTED). The flag is true only for a managed SSID with the supported prefix.
                        if (state_connectivitymanager == DetailedState.CONNECTED && wInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                            CMService.IS_WIFI_CONNECTED = CMUtil.supportDSCPrefix(wInfo.getSSID()) && CMUtil.isManagedSSID(context, wInfo.getSSID());

                            if (CMService.IS_WIFI_CONNECTED) {
                                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : CMMainActivity.IS_CONNECTED!!!");

                                if(CMService.getInstance() != null) {
                                    // Once connected to a managed camera network, control passes
                                    // to the service's sub-application check and no connect
                                    // attempt is made.
                                    CMService.getInstance().checkSubApplicationType();
                                }
                                return;
                            }
                        }
                    }
                }

                // All matching and connecting below is gated on CMUtil.isAvailableConnect.
                if(CMUtil.isAvailableConnect(context, wm)) {
                    List<ScanResult> cameraSrList = new ArrayList<ScanResult>();

                    if (managedAPs != null && managedAPs.size() > 0) {
                        for (int i = 0; i < managedAPs.size(); i++) {
                            // The outer loop over managed APs fixes the order: managed [B, A]
                            // against sorted scans [A, B] gives [B, A]. A managed SSID listed
                            // twice adds its scan entry twice.
                            for (int j = 0; j < sortedList.size(); j++) {
                                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, managedAPs.get(" + i + ").getCameraSSID() = " + managedAPs.get(i).getSSID() + ", cameraSrs.get(" + j + ").SSID = " + sortedList.get(j).SSID);

                                if (managedAPs.get(i).getSSID().equals(sortedList.get(j).SSID)) {
                                    cameraSrList.add(sortedList.get(j));
                                }
                            }
                        }
                    }

                    Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver, ConnectionTryCount = " + CMService.getInstance().mConnectionTryCount);

                    // The test is for equality, so the failure broadcast fires on the scan that
                    // sees the counter at exactly 6; if the connector is then called again, the
                    // counter moves to 7 and later scans do not repeat the broadcast.
                    if (CMService.getInstance().mConnectionTryCount == 6) {
                        CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.WIFI_CONNECT_FAILED");
                    }

                    // The counter advances only when the connector is called, so scans with no
                    // matching managed AP do not count toward the failure notice.
                    if (cameraSrList.size() > 0) {
                        Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ call connector ");

                        CMCameraAPConnector.getInstance().setSr(cameraSrList, context, wm);
                        CMService.getInstance().mConnectionTryCount++;
                    }
                }

            } else if(cameraSrs != null && cameraSrs.size() == 0) {
                Trace.d(CMConstants.TAG_NAME, "CMScanResultReceiver : ~~~~~~~~~~~~~~~~~~~~~~~~~ cameraSrs.size() is 0,  enalbleAllAps.");
                CMEnableAllApsAfterConnecting.enalbleNOTCameraAps(context);
            }
        }
    }
}
