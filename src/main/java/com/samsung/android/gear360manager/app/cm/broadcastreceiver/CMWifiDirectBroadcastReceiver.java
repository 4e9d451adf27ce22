/*
 * Turns Wi-Fi Direct system broadcasts into state changes on CMService and its static flags, and
 * into broadcasts to the main screen through CMUtil. A P2P on/off change updates the service's
 * enabled flag. A peer change asks WifiP2pManager for the peer list, with the service as listener.
 * A connection change sorts the NetworkInfo into connected, failed or disconnected and updates the
 * flags. A this-device change saves the device status and, on Android Q and later, refreshes the
 * phone's MAC address and sends it over BTService. The previous connection state is kept between
 * calls so disconnect handling can tell whether an earlier event was seen.
 */
package com.samsung.android.gear360manager.app.cm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;

public class CMWifiDirectBroadcastReceiver extends BroadcastReceiver {
    /**
     * The peer and connection branches check this for null before use; the this-device branch
     * calls requestDeviceInfo on it without a check.
     */
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /**
     * Used without null checks in several branches, so a null service fails on the first P2P state
     * or connection broadcast that reaches it. It is also passed as the listener for the peer,
     * connection-info and group-info requests.
     */
    private CMService service;

    /**
     * Holds the state name of the previous connection-change event, such as "CONNECTED". It is
     * empty until the first event that carries NetworkInfo, and the disconnect branch checks for
     * that empty value.
     */
    private String mOldstate = "";
    private String mNewstate = "";

    /**
     * The MAC pair is only written and logged. No decision reads it.
     */
    private String mOldmac = "";
    private String mNewmac = "";


    public CMWifiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, CMService service) {
        this.manager = manager;
        this.channel = channel;
        this.service = service;
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Trace.d(Tag.CM, action);

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Determine if Wifi P2P mode is enabled or not and notify
            // the service.

            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);

            // A missing extra reads as -1, so it falls into the disabled path.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                Trace.d(Tag.CM, "setIsWifiP2pEnabled setIsWifiP2pEnabled true");
                service.setIsWifiP2pEnabled(true);
            } else {
                Trace.d(Tag.CM, "setIsWifiP2pEnabled setIsWifiP2pEnabled false");

                // Only a change from enabled to not enabled clears the connection flags and sends
                // WIFI_DISCONNECTED. A repeated disabled broadcast finds the flag already false
                // after the line below and sends nothing.
                if(service.getIsWifiP2pEnabled())
                {
                    CMService.IS_WIFI_DIRECT_CONNECTED = false;
                    CMService.mFindDevice = false;
                    Trace.d(Tag.CM, "sendBroadCastToMain EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED ");
                    CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED");
                }

                service.setIsWifiP2pEnabled(false);
            }
            Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P state changed = " + state);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {

            // Request available peers from the wifi p2p manager. This is an
            // asynchronous call and the service is notified with a
            // callback on PeerListListener.onPeersAvailable()
            if (manager != null) {
                Trace.d(Tag.CM, "requestPeers ");
                // The request is asynchronous: the peer list reaches the service through its
                // listener callback later, not in this call.
                manager.requestPeers(channel, service);
            }

        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

            // Without a manager, neither the connection-info requests nor the stored-state update
            // below can happen, so the event is dropped entirely.
            if (manager == null) {
                return;
            }

            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            if (networkInfo != null) {
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getDetailedState() = " + networkInfo.getDetailedState().toString() + ", networkInfo.getState() = " + networkInfo.getState());
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getExtraInfo() = " + networkInfo.getExtraInfo());
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getReason() = " + networkInfo.getReason());
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getSubtype() = " + networkInfo.getSubtype() + ", networkInfo.getSubtypeName() = " + networkInfo.getSubtypeName());
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, networkInfo.getReason() = " + networkInfo.getType() + ", networkInfo.getTypeName() = " + networkInfo.getTypeName());


                // If this extra is absent, mNewmac keeps the value from an earlier event.
                WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

                if (wifiP2pDevice!=null){
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, p2pinfo.groupOwnerAddress.getHostAddress() = " + wifiP2pDevice.deviceAddress);

                    mNewmac = wifiP2pDevice.deviceAddress;
                }

                // The enum name of the coarse state, such as "CONNECTED" or "DISCONNECTED". The
                // branches below compare these names as strings.
                mNewstate = networkInfo.getState().toString();

                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, mOldstate = " + mOldstate + ", mNewstate = " + mNewstate);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, mOldmac = " + mOldmac + ", mNewmac = " + mNewmac);


                // All three branches require the type name "WIFI_P2P". In the connected case the
                // scan timer message is cancelled before the flag is set, and then both connection
                // info and group info are requested. Both answers arrive asynchronously on the
                // service.
                if (networkInfo.getTypeName().equals("WIFI_P2P") && networkInfo.isConnected()) {

                    // We are connected with the other device, request connection
                    // info to find group owner IP
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P CONNECTED~~~!!!");

                    CMService.getInstance().removeP2PScanTimerMSG(403);
                    CMService.IS_WIFI_DIRECT_CONNECTED = true;
                    Trace.d("call manager.requestConnectionInfo");
                    manager.requestConnectionInfo(channel, service);
                    Trace.d("call manager.requestGroupInfo");
                    manager.requestGroupInfo(channel, service);
                } else if (networkInfo.getTypeName().equals("WIFI_P2P") && networkInfo.getDetailedState().toString().equals(DetailedState.FAILED.toString()) && networkInfo.getState().toString().equals(DetailedState.DISCONNECTED.toString())){

                    // Reached when the detailed state is FAILED and the coarse state is
                    // DISCONNECTED. The comparison uses name strings because State and
                    // DetailedState are separate enums that share the name "DISCONNECTED".
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL~~~!!!, Target SSID => " + CMInfo.getInstance().getTargetSSID());
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL~~~!!!, CMService.mFindDevice = " + CMService.mFindDevice);

                    if (CMInfo.getInstance().getTargetSSID() != null)
                    {
                        Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, getTargetSSID() is NOT NULL!!!");

                        // The failure is reported only when a target SSID is set and a device
                        // search was flagged. Otherwise the event is only logged and no flags
                        // change.
                        if (CMService.mFindDevice)
                        {
                            Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, mFindDevice is TRUE!!!");
                            CMService.mIsConnectedNOTCamera = false;
                            CMService.IS_WIFI_DIRECT_CONNECTED = false;
                            CMService.mFindDevice = false;
                            CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.WIFI_CONNECT_FAILED");
                        } else {
                            Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, mFindDevice is FALSE!!!");
                        }
                    } else {
                        Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P FAIL, getTargetSSID() is NULL!!!");
                    }

                } else if (networkInfo.getTypeName().equals("WIFI_P2P") && networkInfo.getDetailedState().toString().equals(DetailedState.DISCONNECTED.toString()) && networkInfo.getState().toString().equals(DetailedState.DISCONNECTED.toString())) {

                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!, Connected SSID => " + CMInfo.getInstance().getConnectedSSID() + ", CMService.IS_WIFI_DIRECT_CONNECTED = "+ CMService.IS_WIFI_DIRECT_CONNECTED);
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!, CMService.mFindDevice = " + CMService.mFindDevice);
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!,mOldstate = " + mOldstate);
                    Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P connection changed, WIFI_P2P DISCONNECTED~~~!!!,mOldmac = " + mOldmac);

                    // Reached when both the detailed and the coarse state are DISCONNECTED. These
                    // two flags are cleared every time, before deciding whether to notify.
                    CMService.mIsConnectedNOTCamera = false;

                    CMService.mFindDevice = false;

                    // An empty connected SSID clears the connected flag without telling the main
                    // screen.
                    if(!CMInfo.getInstance().getConnectedSSID().isEmpty())
                    {
                        // Holds only when mOldstate is still empty, meaning no earlier connection
                        // event was recorded by this receiver, and the connected flag is set.
                        // Otherwise the else branch notifies under the same flag. For example, a
                        // CONNECTED event sets the flag and mOldstate becomes "CONNECTED". The
                        // next DISCONNECTED event goes to case 3, clears the flag and sends
                        // WIFI_DISCONNECTED. A repeated DISCONNECTED event finds the flag false
                        // and only logs case 2, so the notice goes out once per connected period.
                        if(mOldstate.equalsIgnoreCase("") && mOldstate.equals("") && !mOldstate.equalsIgnoreCase(DetailedState.DISCONNECTED.toString()) && CMService.IS_WIFI_DIRECT_CONNECTED)
                        {
                            Trace.e(Tag.CM, "WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, case 1, mOldstate : " + mOldstate);
                            CMService.IS_WIFI_DIRECT_CONNECTED = false;
                            CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED");
                        } else {
                            if(CMService.IS_WIFI_DIRECT_CONNECTED)
                            {
                                CMService.IS_WIFI_DIRECT_CONNECTED = false;
                                CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED");
                                Trace.e(Tag.CM, "WiFiDirectBroadcastReceiver,  WIFI_P2P DISCONNECTED~~~!!!, case 3, mOldstate : " + mOldstate + ", mFindDevice : " + CMService.mFindDevice);
                            } else {
                                Trace.e(Tag.CM, "WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, case 2, mOldstate : " + mOldstate + ", mFindDevice : " + CMService.mFindDevice);
                            }
                        }
                    } else {
                        CMService.IS_WIFI_DIRECT_CONNECTED = false;
                        Trace.e(Tag.CM, "WiFiDirectBroadcastReceiver, WIFI_P2P DISCONNECTED~~~!!!, getConnectedSSID().isEmpty()!!!");
                    }
                }

                // update state
                mOldstate = mNewstate;
                // Runs for every event that carries NetworkInfo, whichever branch matched, so the
                // next event sees this one as its previous state.
                mOldmac = mNewmac;

            }

        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {


            // Respond to this device's wifi state changing

            WifiP2pDevice device = intent.getParcelableExtra(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

            // The device status is saved right after this block, so it is in place before the
            // asynchronous MAC callback can run.
            if(device != null) {

                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.deviceAddress = " + device.deviceAddress);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.deviceName = " + device.deviceName);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.primaryDeviceType = " + device.primaryDeviceType);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.secondaryDeviceType = " + device.secondaryDeviceType);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.status = " + device.status);
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.isGroupOwner() = " + device.isGroupOwner());
                Trace.d(Tag.CM, "WiFiDirectBroadcastReceiver, P2P this device state changed, device.wpsPbcSupported() = " + device.wpsPbcSupported());


                // On Android Q and later, request the device info again to get the current MAC address
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Trace.d("Android Q need request to get mac again after device changed!!!");

                    // The listener runs later, on the channel's thread. The context captured from
                    // onReceive is used there for the Samsung Wi-Fi Direct check.
                    manager.requestDeviceInfo(channel, new WifiP2pManager.DeviceInfoListener() {
                        @Override
                        public void onDeviceInfoAvailable(@Nullable WifiP2pDevice wifiP2pDevice) {
                            if (wifiP2pDevice!=null) {
                                Trace.d(Tag.CM, "onDeviceInfoAvailable Mac is changed = " + wifiP2pDevice.deviceAddress);
                                // The new address is stored in CMInfo first. It is resent with the
                                // device info over Bluetooth only when a BTService instance
                                // exists; otherwise it is just stored for later use.
                                CMInfo.getInstance().setPhoneWifiMacAddress(wifiP2pDevice.deviceAddress);
                                if (BTService.getInstance() != null) {
                                    Trace.d(Tag.CM, "onDeviceInfoAvailable send new mac address to Gear 360");
                                    BTService.getInstance().sendDeviceInfo(CMUtil.isSamsungWifiDirect(context), RetailManager.getSupportDevice());
                                }
                            } else {
                                Trace.d(Tag.CM, "onDeviceInfoAvailable wifiP2pDevice is null");
                            }
                        }
                    });
                }

                // save this device status
                CMService.getInstance().setThisDeviceState(device.status);
            }

        }


    }

}
