package com.samsung.android.gear360manager.app.cm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.quinny898.app.gear360mod.CustomSettings;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.Interface.IModeClient;
import com.samsung.android.gear360manager.app.cm.Interface.IModeServer;
import com.samsung.android.gear360manager.app.cm.broadcastreceiver.CMScanResultReceiver;
import com.samsung.android.gear360manager.app.cm.broadcastreceiver.CMWifiDirectBroadcastReceiver;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.connector.CMEnableAllApsAfterConnecting;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeClient;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeServer;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.cybergarage.util.CustomUtil;

/**
 * Connects the phone to the camera's network: the camera's soft AP (scan and join), Wi-Fi Direct
 * (peer discovery and connect) or the phone's own hotspot (the camera joins it and calls the mode
 * server). It keeps the connection flags the screens read, runs the mode server and client, and
 * tells the screens what happened through the FROM_CM broadcast (see CMUtil.sendBroadCastToMain).
 */
public class CMService extends Service implements WifiP2pManager.PeerListListener,
        WifiP2pManager.ConnectionInfoListener, WifiP2pManager.GroupInfoListener, IModeClient, IModeServer {

    public static boolean IS_WIFI_CONNECTED = false;
    public static boolean IS_WIFI_DIRECT_CONNECTED = false;
    /** Set by the screens once the sub application's UPnP link is up. */
    public static boolean IS_MODE_CONNECTED = false;
    /** The camera link is asked for Wi-Fi only, with no sub application behind it. */
    public static boolean mOnlyWifiConnectionSupported = false;
    public static boolean mUseSamsungWifidirect = false;
    /** The target camera was found among the Wi-Fi Direct peers and a connection requested. */
    public static boolean mFindDevice = false;
    public static boolean mIsConnectedNOTCamera = false;
    public static boolean mIsForceClosed = false;
    /** Build flag: cameras that offer only the soft AP, with no Bluetooth. */
    public static final boolean SOFTAP_SUPPORTED_BT_NOT_SUPPORTED = false;
    /** Sub application in use: 1 mobile link, 2 live view (RVF), 12 firmware download, 0 none. */
    public static int ACTIVE_SERVICE = 0;
    public static Context mContext;
    public static WifiManager mWifiManager;
    public static ConnectivityManager mConnectivityManager;

    /** System property that points the camera's address elsewhere, e.g. at a stand-in on loopback. */
    public static final String CAMERA_HOST_PROPERTY = "gear360.camera.host";

    private static final String PREF_MODESERVER_PORT = "com.samsung.android.gear360manager.MODESERVER_PORT";
    private static final String EV = "com.samsung.android.gear360manager.extravalue.";

    private static final int MSG_WIFI_SCAN = 401;
    private static final int MSG_P2P_DISCOVER = 402;
    private static final int MSG_P2P_SCAN_TIMEOUT = 403;
    private static final int MSG_WIFI_SCAN_TIMEOUT = 404;
    private static final long WIFI_SCAN_INTERVAL_MS = 10 * 1000;
    private static final int WIFI_SCAN_MINUTES = 2;
    private static final long P2P_DISCOVER_INTERVAL_MS = 15 * 1000;
    private static final long P2P_SCAN_TIMEOUT_MS = 60 * 1000;

    public int mConnectionTryCount = 0;
    public int mLastConnectionTryCount = 0;
    /** Set while a screen closes the sub application; a byebye from the camera is then not reported. */
    public boolean beforeFinishFlag = false;

    private static CMService sInstance = null;

    private WifiP2pManager mP2pManager;
    private WifiP2pManager.Channel mChannel;
    private CMWifiDirectBroadcastReceiver mWifiDirectReceiver;
    private CMScanResultReceiver mScanResultReceiver;
    private boolean mIsWifiP2pEnabled = false;
    private int mThisDeviceState = WifiP2pDevice.UNAVAILABLE;
    private boolean mWifiScanStop = true;
    private boolean mP2pScanning = false;
    private List<ScanResult> mScannedList = new ArrayList<ScanResult>();
    private boolean mIsShowPopupTurnOffHotspot = false;
    /** Network whose link was reported to the screens, so scans repeating it report it once. */
    private String mReportedSsid = null;
    /** The link's mode came from the mode client (a camera without Bluetooth). */
    private boolean mModeManaged = false;
    private final CMHandler mHandler = new CMHandler(this);

    public static synchronized CMService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.d(CMConstants.TAG_NAME, "CMService, onCreate");
        sInstance = this;
        mContext = getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mIsForceClosed = false;
        ModeServer.mCallbackServerPort = CMSharedPreferenceUtil.getInteger(mContext, PREF_MODESERVER_PORT, ModeServer.mCallbackServerPort);

        mP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        if (mP2pManager != null) {
            mChannel = mP2pManager.initialize(this, getMainLooper(), null);
        }

        mScanResultReceiver = new CMScanResultReceiver();
        register(mScanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        IntentFilter p2pFilter = new IntentFilter();
        p2pFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        p2pFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        p2pFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        p2pFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        mWifiDirectReceiver = new CMWifiDirectBroadcastReceiver(mP2pManager, mChannel, this);
        register(mWifiDirectReceiver, p2pFilter);

        register(mWifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** The actions are the platform's own broadcasts, which reach a not-exported receiver too. */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Trace.d(CMConstants.TAG_NAME, "CMService, onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Trace.d(CMConstants.TAG_NAME, "CMService, onDestroy");
        connectCanceled();
        stopModeServer();
        unregister(mScanResultReceiver);
        unregister(mWifiDirectReceiver);
        unregister(mWifiStateReceiver);
        mHandler.removeCallbacksAndMessages(null);
        synchronized (CMService.class) {
            sInstance = null;
        }
        super.onDestroy();
    }

    private void unregister(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Trace.d(CMConstants.TAG_NAME, "CMService, receiver was not registered");
        }
    }

    // ---- Wi-Fi Direct or Wi-Fi --------------------------------------------------------------

    /**
     * The one place that decides how the camera is joined: Wi-Fi Direct when use is true, else the
     * camera's soft AP. The mod's setting can force Wi-Fi Direct.
     */
    public void setUseSamsungWifidirect(boolean use) {
        mUseSamsungWifidirect = use || CustomSettings.isForceWifiDirect(mContext);
        Trace.d(CMConstants.TAG_NAME, "setUseSamsungWifidirect, asked = " + use + ", used = " + mUseSamsungWifidirect);
    }

    /** Joins a camera soft AP found by the scan that wifiScanStart started. */
    @SuppressWarnings("deprecation")
    public void joinCameraAp(WifiConfiguration config) {
        Trace.d(CMConstants.TAG_NAME, "joinCameraAp, " + config.SSID);
        int netId = -1;
        try {
            List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
            if (saved != null) {
                for (WifiConfiguration c : saved) {
                    if (config.SSID.equals(c.SSID)) {
                        config.networkId = c.networkId;
                        netId = mWifiManager.updateNetwork(config);
                        break;
                    }
                }
            }
            if (netId == -1) {
                netId = mWifiManager.addNetwork(config);
            }
        } catch (SecurityException e) {
            Trace.e(e);
        }
        if (netId == -1) {
            // Newer platforms refuse networks made by apps; the user joins in the settings.
            Trace.d(CMConstants.TAG_NAME, "joinCameraAp, the platform refused the network");
            return;
        }
        mWifiManager.disconnect();
        boolean enabled = mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
        Trace.d(CMConstants.TAG_NAME, "joinCameraAp, netId = " + netId + ", enabled = " + enabled);
    }

    /** Connects to the camera found by the discovery that startWifiDirectScan started. */
    private void joinWifiDirectPeer(WifiP2pDevice device) {
        Trace.d(CMConstants.TAG_NAME, "joinWifiDirectPeer, " + device.deviceName + " " + device.deviceAddress);
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        // The camera owns the group; its address is then the group owner address.
        config.groupOwnerIntent = 0;
        try {
            mP2pManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Trace.d(CMConstants.TAG_NAME, "joinWifiDirectPeer, connect requested");
                }

                @Override
                public void onFailure(int reason) {
                    Trace.d(CMConstants.TAG_NAME, "joinWifiDirectPeer, connect failed, reason = " + reason);
                    mFindDevice = false;
                    CMUtil.sendBroadCastToMain(mContext, EV + "WIFI_CONNECT_FAILED");
                }
            });
        } catch (SecurityException e) {
            Trace.e(e);
            mFindDevice = false;
            CMUtil.sendBroadCastToMain(mContext, EV + "WIFI_CONNECT_FAILED");
        }
    }

    /**
     * The camera's address: the one discovered (group owner, gateway or caller), unless the
     * gear360.camera.host property names another host.
     */
    public static String cameraHost(String discovered) {
        String host = System.getProperty(CAMERA_HOST_PROPERTY);
        return host == null || host.trim().isEmpty() ? discovered : host.trim();
    }

    private static boolean isLoopbackHost(String host) {
        return host != null && ("localhost".equalsIgnoreCase(host)
                || host.equals(InetAddress.getLoopbackAddress().getHostAddress()));
    }

    /**
     * A camera network is joined: records the addresses, starts the mode server and either tells
     * the screens (camera driven over Bluetooth) or asks the camera for its mode.
     */
    private void onLinkUp(boolean direct, String ssid, String discoveredCameraIp, String phoneIp) {
        String cameraIp = cameraHost(discoveredCameraIp);
        if (isLoopbackHost(cameraIp)) {
            // A camera on this machine reaches the mode server on loopback too.
            phoneIp = InetAddress.getLoopbackAddress().getHostAddress();
        }
        Trace.d(CMConstants.TAG_NAME, "onLinkUp, direct = " + direct + ", ssid = " + ssid + ", camera = " + cameraIp + ", phone = " + phoneIp);
        CustomUtil.setPhoneIp(phoneIp);
        if (cameraIp != null) {
            CustomUtil.setConnectedCameraIp(cameraIp);
        }
        CMInfo.getInstance().setConnectedSSID(ssid);
        mConnectionTryCount = 0;
        mLastConnectionTryCount = 0;
        if (ssid != null && ssid.equals(mReportedSsid)) {
            return;
        }
        mReportedSsid = ssid;
        beforeFinishFlag = false;
        startModeServer();
        if (BTService.IS_BT_SAP_CONNECTED) {
            mModeManaged = false;
            CMUtil.sendBroadCastToMain(mContext, EV + "RUN_MODEMANAGER");
        } else {
            mModeManaged = true;
            ModeClient.getInstance().stopModeClient();
            ModeClient.getInstance().addModeClientListener(this);
            ModeClient.getInstance().runModeClient(false);
        }
    }

    private void startModeServer() {
        ModeServer.getInstance().addCallbackServerListener(this);
        ModeServer.getInstance().runCallbackServer();
    }

    public void stopModeServer() {
        ModeServer.getInstance().stopCallbackServer();
    }

    // ---- mode server and client results ------------------------------------------------------

    @Override
    public void runSubApplication(final int applicationType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onMode(applicationType);
            }
        });
    }

    @Override
    public void runByebye() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Trace.d(CMConstants.TAG_NAME, "CMService, byebye from the camera, beforeFinishFlag = " + beforeFinishFlag);
                IS_MODE_CONNECTED = false;
                mReportedSsid = null;
                if (!beforeFinishFlag) {
                    CMUtil.sendBroadCastToMain(mContext, EV + "WIFI_DISCONNECTED");
                }
            }
        });
    }

    private void onMode(int type) {
        Trace.d(CMConstants.TAG_NAME, "CMService, mode = " + type + ", active = " + ACTIVE_SERVICE);
        if (type >= 1 && type <= 6 && !IS_WIFI_CONNECTED && !IS_WIFI_DIRECT_CONNECTED && isHotSpotOn()) {
            // The camera joined the phone's hotspot and called the mode server.
            IS_WIFI_CONNECTED = true;
            String target = CMInfo.getInstance().getTargetSSID();
            CMInfo.getInstance().setConnectedSSID(target);
            mReportedSsid = target;
        }
        switch (type) {
            case 1: case 2: case 3: case 4: case 5: case 6:
                if (IS_MODE_CONNECTED && ACTIVE_SERVICE == type) {
                    break;
                }
                ACTIVE_SERVICE = type;
                CMUtil.sendBroadCastToMain(mContext, EV + "RUN_MODEMANAGER");
                break;
            case 7:
                CMUtil.sendBroadCastToMain(mContext, EV + "RUN_IDLE");
                break;
            case 21:
                CMUtil.sendBroadCastToMain(mContext, EV + "CHECK_FOR_401_ERROR");
                break;
            case 22:
                CMUtil.sendBroadCastToMain(mContext, EV + "CHECK_FOR_503_ERROR");
                break;
            default:
                CMUtil.sendBroadCastToMain(mContext, EV + "CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");
                break;
        }
    }

    // ---- camera soft AP --------------------------------------------------------------------

    /** Called by the scan receiver once the phone is on a managed camera AP. */
    @SuppressWarnings("deprecation")
    public void checkSubApplicationType() {
        WifiInfo wi = mWifiManager.getConnectionInfo();
        if (wi == null) {
            return;
        }
        IS_WIFI_CONNECTED = true;
        String gateway = mWifiManager.getDhcpInfo() != null ? intToIp(mWifiManager.getDhcpInfo().gateway) : null;
        onLinkUp(false, CMUtil.unquote(wi.getSSID()), gateway, intToIp(wi.getIpAddress()));
    }

    private static String intToIp(int ip) {
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * Starts joining the camera's soft AP (Wi-Fi): scans until a managed camera AP shows up, which
     * the scan receiver then joins. With the mod's setting the Wi-Fi settings open too, for a
     * manual join where the platform refuses networks made by apps.
     */
    public void wifiScanStart() {
        Trace.d(CMConstants.TAG_NAME, "wifiScanStart");
        if (isHotSpotOn()) {
            // Turning Wi-Fi on asks the user to turn the hotspot off.
            mIsShowPopupTurnOffHotspot = true;
        }
        WifiAPHandler.setWifiEnabled(mContext, true);
        CustomSettings.openWiFiSettings(mContext, IS_WIFI_CONNECTED);
        mWifiScanStop = false;
        mConnectionTryCount = 0;
        mLastConnectionTryCount = 0;
        mHandler.removeMessages(MSG_WIFI_SCAN);
        mHandler.sendEmptyMessage(MSG_WIFI_SCAN);
        mHandler.removeMessages(MSG_WIFI_SCAN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_WIFI_SCAN_TIMEOUT, WIFI_SCAN_MINUTES * 60 * 1000L);
        CMUtil.sendBroadCastToMain(mContext, EV + "START_WIFI_SCAN_TIMER_FOR_MIMUTES", WIFI_SCAN_MINUTES);
        if (mOnlyWifiConnectionSupported) {
            CMUtil.sendBroadCastToMain(mContext, EV + "WAIT_CONNECTION");
        }
    }

    public void wifiScanStop() {
        boolean wasScanning = !mWifiScanStop;
        mWifiScanStop = true;
        mHandler.removeMessages(MSG_WIFI_SCAN);
        mHandler.removeMessages(MSG_WIFI_SCAN_TIMEOUT);
        if (wasScanning) {
            Trace.d(CMConstants.TAG_NAME, "wifiScanStop");
            CMUtil.sendBroadCastToMain(mContext, EV + "STOP_WIFI_SCAN_TIMER_FOR_MIMUTES");
        }
    }

    /** Stops the soft AP scan; clearList also drops the camera APs found so far. */
    public static void stopLegacyWifiScan(boolean clearList) {
        CMService service = getInstance();
        if (service == null) {
            return;
        }
        service.wifiScanStop();
        if (clearList) {
            service.mScannedList = new ArrayList<ScanResult>();
        }
    }

    public boolean isWifiScanStop() {
        return mWifiScanStop;
    }

    public void setScannedList(List<ScanResult> list) {
        mScannedList = list;
    }

    public List<ScanResult> getScannedList() {
        return mScannedList;
    }

    // ---- Wi-Fi Direct --------------------------------------------------------------------------

    /**
     * Starts joining the camera over Wi-Fi Direct: discovers peers until the target camera shows
     * up (then connects) or the scan times out. With the mod's setting the Wi-Fi Direct settings
     * open too, for a manual connection.
     */
    public void startWifiDirectScan() {
        Trace.d(CMConstants.TAG_NAME, "startWifiDirectScan, target = " + CMInfo.getInstance().getTargetSSID());
        if (mP2pManager == null || mChannel == null) {
            CMUtil.sendBroadCastToMain(mContext, EV + "SHOW_NOT_SUPPORTED_DIALOG");
            return;
        }
        if (IS_WIFI_DIRECT_CONNECTED) {
            // Already joined: the link is reported again instead.
            mReportedSsid = null;
            requestP2pInfo();
            return;
        }
        if (isHotSpotOn()) {
            mIsShowPopupTurnOffHotspot = true;
        }
        WifiAPHandler.setWifiEnabled(mContext, true);
        CustomSettings.openWiFiDirectSettings(mContext, IS_WIFI_DIRECT_CONNECTED);
        mFindDevice = false;
        mP2pScanning = true;
        mHandler.removeMessages(MSG_P2P_SCAN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_P2P_SCAN_TIMEOUT, P2P_SCAN_TIMEOUT_MS);
        discoverPeers();
    }

    private void discoverPeers() {
        mHandler.removeMessages(MSG_P2P_DISCOVER);
        if (!mP2pScanning) {
            return;
        }
        try {
            mP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Trace.d(CMConstants.TAG_NAME, "discoverPeers, started");
                }

                @Override
                public void onFailure(int reason) {
                    Trace.d(CMConstants.TAG_NAME, "discoverPeers, failed, reason = " + reason);
                }
            });
        } catch (SecurityException e) {
            Trace.e(e);
        }
        // Discovery ends by itself after a while; it is restarted until the camera is found.
        mHandler.sendEmptyMessageDelayed(MSG_P2P_DISCOVER, P2P_DISCOVER_INTERVAL_MS);
    }

    public void stopWifiDirectScan() {
        mP2pScanning = false;
        mHandler.removeMessages(MSG_P2P_DISCOVER);
        mHandler.removeMessages(MSG_P2P_SCAN_TIMEOUT);
        if (mP2pManager != null && mChannel != null) {
            mP2pManager.stopPeerDiscovery(mChannel, null);
        }
    }

    private void requestP2pInfo() {
        if (mP2pManager == null || mChannel == null) {
            return;
        }
        try {
            mP2pManager.requestConnectionInfo(mChannel, this);
            mP2pManager.requestGroupInfo(mChannel, this);
        } catch (SecurityException e) {
            Trace.e(e);
        }
    }

    public void removeP2PScanTimerMSG(int what) {
        mHandler.removeMessages(what);
    }

    private static boolean isTargetPeer(String name, String target) {
        return name != null && !name.isEmpty() && target != null && (name.equals(target) || target.endsWith(name));
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
        String target = CMInfo.getInstance().getTargetSSID();
        if (peers == null || !mP2pScanning || mFindDevice || IS_WIFI_DIRECT_CONNECTED || target == null || target.isEmpty()) {
            return;
        }
        for (WifiP2pDevice device : peers.getDeviceList()) {
            if (isTargetPeer(device.deviceName, target)) {
                mFindDevice = true;
                joinWifiDirectPeer(device);
                return;
            }
        }
        Trace.d(CMConstants.TAG_NAME, "onPeersAvailable, " + peers.getDeviceList().size() + " peers, no " + target);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        if (info == null || !info.groupFormed || info.groupOwnerAddress == null) {
            return;
        }
        stopWifiDirectScan();
        IS_WIFI_DIRECT_CONNECTED = true;
        String owner = info.groupOwnerAddress.getHostAddress();
        String ssid = CMInfo.getInstance().getTargetSSID();
        if (info.isGroupOwner) {
            // The phone owns the group: the camera's address comes with its call to the mode server.
            onLinkUp(true, ssid, null, owner);
        } else {
            onLinkUp(true, ssid, owner, localAddress("p2p"));
        }
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        if (group == null) {
            return;
        }
        String peer = null;
        if (!group.isGroupOwner() && group.getOwner() != null) {
            peer = group.getOwner().deviceName;
        } else if (!group.getClientList().isEmpty()) {
            peer = group.getClientList().iterator().next().deviceName;
        }
        String target = CMInfo.getInstance().getTargetSSID();
        mIsConnectedNOTCamera = target != null && !isTargetPeer(peer, target) && !isTargetPeer(group.getNetworkName(), target);
        Trace.d(CMConstants.TAG_NAME, "onGroupInfoAvailable, peer = " + peer + ", not camera = " + mIsConnectedNOTCamera);
        if (!mIsConnectedNOTCamera && peer != null) {
            CMInfo.getInstance().setConnectedSSID(peer);
        }
    }

    public void setIsWifiP2pEnabled(boolean enabled) {
        mIsWifiP2pEnabled = enabled;
    }

    public boolean getIsWifiP2pEnabled() {
        return mIsWifiP2pEnabled;
    }

    public void setThisDeviceState(int status) {
        mThisDeviceState = status;
        Trace.d(CMConstants.TAG_NAME, "setThisDeviceState, " + status);
    }

    public boolean isWifiDirectConnected() {
        return IS_WIFI_DIRECT_CONNECTED;
    }

    /** First IPv4 address of an up interface whose name starts with one of the prefixes. */
    private static String localAddress(String... prefixes) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (String prefix : prefixes) {
                    if (!ni.getName().startsWith(prefix)) {
                        continue;
                    }
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        if (a instanceof Inet4Address) {
                            return a.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        return null;
    }

    // ---- state, hotspot and closing ---------------------------------------------------------

    /**
     * Brings the flags in line with the network the phone is on: already on the target camera AP
     * counts as joined, and a hotspot in use gets the mode server ready for the camera's call.
     */
    @SuppressWarnings("deprecation")
    public void checkCurrentWifiConnection() {
        if (isHotSpotOn()) {
            CustomUtil.setPhoneIp(isLoopbackHost(cameraHost(null)) ? InetAddress.getLoopbackAddress().getHostAddress()
                    : localAddress("ap", "swlan", "wlan"));
            startModeServer();
            return;
        }
        // A connection is being asked for: whatever link is up is reported again.
        mReportedSsid = null;
        if (IS_WIFI_DIRECT_CONNECTED) {
            requestP2pInfo();
        }
        WifiInfo wi = mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
        String ssid = wi == null ? "" : CMUtil.unquote(wi.getSSID());
        boolean onCamera = wi != null && wi.getNetworkId() != -1 && CMUtil.supportDSCPrefix(ssid)
                && CMUtil.isManagedSSID(mContext, ssid);
        Trace.d(CMConstants.TAG_NAME, "checkCurrentWifiConnection, ssid = " + ssid + ", on camera = " + onCamera);
        if (onCamera) {
            checkSubApplicationType();
        } else if (IS_WIFI_CONNECTED) {
            IS_WIFI_CONNECTED = false;
            mReportedSsid = null;
        }
    }

    /** Turns the phone's Wi-Fi on, unless the hotspot is the camera's link. */
    public void turnOnWifi() {
        if (isHotSpotOn()) {
            Trace.d(CMConstants.TAG_NAME, "turnOnWifi, hotspot is on, Wi-Fi left off");
            return;
        }
        WifiAPHandler.setWifiEnabled(mContext, true);
    }

    public boolean isHotSpotOn() {
        return WifiAPHandler.isWifiApEnabled(mContext);
    }

    public boolean isIsShowPopupTurnOffHotspot() {
        return mIsShowPopupTurnOffHotspot;
    }

    public void setIsShowPopupTurnOffHotspot(boolean show) {
        mIsShowPopupTurnOffHotspot = show;
    }

    /** A live view, a broadcast or a mode link is running. */
    public boolean isSubAppAlive() {
        ActivityStack stack = ActivityStack.getInstance();
        return IS_MODE_CONNECTED
                || stack.getActivity("com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter") != null
                || stack.getActivity("com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast") != null;
    }

    /** Stops joining and leaves the camera's network. */
    public void connectCanceled() {
        Trace.d(CMConstants.TAG_NAME, "connectCanceled");
        wifiScanStop();
        stopWifiDirectScan();
        ModeClient.getInstance().stopModeClient();
        if (mP2pManager != null && mChannel != null) {
            mP2pManager.cancelConnect(mChannel, null);
            mP2pManager.removeGroup(mChannel, null);
        }
        if (IS_WIFI_CONNECTED) {
            CMUtil.disableConnectedCamera(mWifiManager);
        }
        IS_WIFI_CONNECTED = false;
        IS_WIFI_DIRECT_CONNECTED = false;
        IS_MODE_CONNECTED = false;
        mFindDevice = false;
        mIsConnectedNOTCamera = false;
        mConnectionTryCount = 0;
        mLastConnectionTryCount = 0;
        mReportedSsid = null;
        mModeManaged = false;
        CMInfo.getInstance().setTargetSSID(null);
        CMInfo.getInstance().setConnectedSSID("");
        CustomUtil.setConnectedCameraIp(null);
    }

    /**
     * A screen is closing: step 0 leaves the sub application (a camera driven by the mode client is
     * told byebye), step 2 precedes closing the app (scans and mode server stop).
     */
    public void beforefinish(int step) {
        Trace.d(CMConstants.TAG_NAME, "beforefinish, step = " + step);
        beforeFinishFlag = true;
        if (step == 0) {
            if (mModeManaged && IS_MODE_CONNECTED) {
                // No listener: the camera's answer to the byebye is not reported.
                ModeClient.getInstance().stopModeClient();
                ModeClient.getInstance().runModeClient(true);
            }
        } else if (step == 2) {
            wifiScanStop();
            stopWifiDirectScan();
            stopModeServer();
        }
    }

    /** The app's main screen closes: the camera link goes and the other networks come back. */
    public void appclose() {
        Trace.d(CMConstants.TAG_NAME, "appclose, mIsForceClosed = " + mIsForceClosed);
        connectCanceled();
        stopModeServer();
        ACTIVE_SERVICE = 0;
        CMEnableAllApsAfterConnecting.enalbleNOTCameraAps(mContext);
        if (mIsForceClosed) {
            finishSafe();
        }
    }

    /** Leaves the camera and stops this service. */
    public void finishSafe() {
        Trace.d(CMConstants.TAG_NAME, "finishSafe");
        connectCanceled();
        stopModeServer();
        ACTIVE_SERVICE = 0;
        CMEnableAllApsAfterConnecting.enalbleNOTCameraAps(mContext);
        stopSelf();
    }

    /** Loss of the soft AP link (the phone left the camera's network). */
    private final BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (ni == null || ni.isConnected() || !IS_WIFI_CONNECTED || isHotSpotOn()) {
                return;
            }
            Trace.d(CMConstants.TAG_NAME, "CMService, camera soft AP lost, state = " + ni.getDetailedState());
            IS_WIFI_CONNECTED = false;
            IS_MODE_CONNECTED = false;
            mReportedSsid = null;
            CMInfo.getInstance().setConnectedSSID("");
            CMUtil.sendBroadCastToMain(context, EV + "WIFI_DISCONNECTED");
        }
    };

    private static class CMHandler extends Handler {
        private final WeakReference<CMService> mService;

        CMHandler(CMService service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<CMService>(service);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            CMService s = mService.get();
            if (s == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WIFI_SCAN:
                    if (!s.mWifiScanStop && mWifiManager != null) {
                        mWifiManager.startScan();
                        sendEmptyMessageDelayed(MSG_WIFI_SCAN, WIFI_SCAN_INTERVAL_MS);
                    }
                    break;
                case MSG_WIFI_SCAN_TIMEOUT:
                    s.wifiScanStop();
                    if (!IS_WIFI_CONNECTED) {
                        CMUtil.sendBroadCastToMain(mContext, EV + "WIFI_CONNECT_FAILED");
                    }
                    break;
                case MSG_P2P_DISCOVER:
                    s.discoverPeers();
                    break;
                case MSG_P2P_SCAN_TIMEOUT:
                    s.stopWifiDirectScan();
                    if (!IS_WIFI_DIRECT_CONNECTED) {
                        Trace.d(CMConstants.TAG_NAME, "Wi-Fi Direct scan timed out, device state = " + s.mThisDeviceState);
                        CMUtil.sendBroadCastToMain(mContext, EV + "WIFIDIRECT_SCAN_TIMEOUT");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
