/*
 * Turns broadcasts from the Bluetooth device picker, an app linker, the accessory connection
 * manager and the app's own notification into screen launches or BTService calls. The outer
 * receiver first keeps only devices that pass a device check. If that MAC is the device already
 * connected over SAP, it brings the running screen to the front. If SAP is connected to another
 * device, it cancels that connection. With no SAP connection it starts the SAP installer or the
 * initial search screen. The nested receivers read the same static flags on BTService, CMService
 * and the live activities, so their behaviour depends on which of those are running.
 */
package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.BluetoothDeviceIdParser;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.LegalNoticeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

public class SConnectReceiver extends BroadcastReceiver {

    private static final String TAG = "Gear360 : Receiver";
    /**
     * Action strings are matched with equals against the incoming action. BLUETOOTH_DEVICE is also
     * stamped as the action on intents forwarded to the installer and search screens.
     */
    private static final String BLUETOOTH_DEVICE = "com.samsung.android.action.BLUETOOTH_DEVICE";
    private static final String DEVICE_DISCONNECT = "com.samsung.android.appcessory.DEVICE_DISCONNECT";
    private static final String DEVICE_BATTERY_LEVEL_REQUEST = "com.samsung.android.appcessory.DEVICE_BATTERY_LEVEL_REQUEST";
    private static final String DEVICE_CONNECTION_STATE_REQUEST = "com.samsung.android.appcessory.DEVICE_CONNECTION_STATUS_REQUEST";
    private static final String APP_LINKER = "com.sec.android.app.applinker.APP_START";

    @Override
    public void onReceive(Context context, Intent intent) {

        Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, onReceive");

        if(intent == null){
            return;
        }

        String action = intent.getAction();

        Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, onReceive, Action = " + intent.getAction());

        // Runs for every broadcast, including actions this method otherwise ignores, before the
        // retail check below reads RetailManager.getSupportDevice().
        RetailManager.checkSupportRetailmodeDeivce(context);

        // Only while SAP is connected on a retail-supported device: device info is re-sent and
        // auto power off is set to "Off" on each broadcast, whatever its action.
        if(BTService.IS_BT_SAP_CONNECTED && RetailManager.getSupportDevice()) {
            Trace.d(Trace.Tag.RETAIL, "Send DeviceInfo getSupportDevice() " + RetailManager.getSupportDevice() );
            BTService.getInstance().sendDeviceInfo(CMUtil.isSamsungWifiDirect(context), true);
            BTService.getInstance().sendConfigCommandJson("Auto Power Off", "Off");
        }

        // APP_LINKER is honoured only on API 29 (Q) and newer; on older releases it falls through
        // and nothing happens.
        if (BLUETOOTH_DEVICE.equals(action) || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && APP_LINKER.equals(action))) {

            Bundle extras;

            if (BLUETOOTH_DEVICE.equals(action)) {
                Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, onReceive, BLUETOOTH_DEVICE");
                extras = intent.getExtras();

                // Extras must exist because the MAC is read from them after the branch.
                if(extras == null){
                    return;
                }

                // The raw "DATA" byte array must pass BluetoothDeviceIdParser.isGear360 or
                // isGlobe, otherwise the broadcast is dropped.
                if(!isAvailableDevice(intent.getByteArrayExtra("DATA"))) {
                    Trace.d(Trace.Tag.BT, "S-Connect ==>>BLUETOOTH_DEVICE, It is not available device");
                    return ;
                }

            }else{
                Bundle bundle = intent.getExtras();
                if(bundle == null) {
                    Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, onReceive, APP_LINKER extras null");
                    return;
                }
                // Copies the app-linker extras into the same "MAC"/"DATA" keys the
                // BLUETOOTH_DEVICE path uses, so the code below reads one layout. Here "DATA"
                // holds the device name as a String rather than a byte array, and that difference
                // reaches the forwarded intents.
                extras = new Bundle();
                extras.putString("MAC", bundle.getString("mac_address"));
                extras.putString("DATA", bundle.getString("device_name"));
                String name = extras.getString("DATA");
                Trace.d(Trace.Tag.BT, "S-Connect ==>>APP_LINKER, deviceName= " + name);
                if (!isCamera360Device(name)) {
                    Trace.d(Trace.Tag.BT, "S-Connect ==>>APP_LINKER, It is not available device");
                    return;
                }
            }

            // May be null if the sender omitted the address. equals(null) is then false, so a
            // connected session takes the connectCanceled branch.
            String mac = extras.getString("MAC");
            Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, MAC= " + mac);

            try {
                BluetoothDevice connectedDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();

                // BTService.getInstance() is checked first so the static SAP flag alone cannot
                // route into calls on a missing service.
                if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
                    if (connectedDevice != null && connectedDevice.getAddress().equals(mac)) {
                        Trace.d(Trace.Tag.BT, "jdp==> We don't need to connect to the Connected device again. Going Back to App gallery. IA is still TBD. 151125");

                        // Already connected: bring the running screen to the front instead of reconnecting
                        if (LiveShutter.isRVFOn) {
                            Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> RVF is running");

                            Intent rvfintent = new Intent(context, LiveShutter.class);
                            if (SamsungVrLauncherActivity.getInstance() != null) {
                                // VRItem == 1 marks that the viewfinder was opened from the VR
                                // launcher, which the live shutter screen receives as the
                                // "call_from_VR" extra.
                                if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                                    Trace.d(Trace.Tag.BT, "==> A : Called from VR to RVF ..");
                                    rvfintent.putExtra("call_from_VR", "VR");
                                }
                            }

                            // REORDER_TO_FRONT raises the existing instance instead of creating
                            // another one. NEW_TASK is required because a receiver's context is
                            // not an activity.
                            rvfintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(rvfintent);
                        } else if (LiveBroadcast.isLVBOn) {
                            Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> LVB is running");

                            Intent lvbintent = new Intent(context, LiveBroadcast.class);
                            lvbintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(lvbintent);
                        } else if (LegalNoticeActivity.isTermsAndServicesOn) {
                            Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> LegalNoticeActivity is running");

                            Intent codeintent = new Intent(context, LegalNoticeActivity.class);
                            codeintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(codeintent);
                        } else {
                            Intent homeIntent = new Intent(context, GlobeHomeActivity.class);

                            // CLEAR_TOP with SINGLE_TOP finishes anything stacked above an
                            // existing home screen and delivers the intent to that instance.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                        }
                    } else {
                        // The picked MAC differs from the connected device, or no connected device
                        // is recorded. The current connection is cancelled and no screen is
                        // opened.
                        BTService.getInstance().connectCanceled(false);
                    }

                } else {
                    // Reached when the service is absent or SAP is not connected. Without the
                    // accessory package the user is sent to the installer, which receives the same
                    // extras.
                    if (!appInstalledOrNot(context, "com.samsung.accessory")) {
                        Trace.d(CMConstants.TAG_NAME_BT, "==> IR : Sap is not installed, starting SapInstallerActivity");
                        Intent installerIntent = new Intent(context, SAPInstallerActivity.class);
                        installerIntent.putExtras(extras);
                        installerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The action is forced to BLUETOOTH_DEVICE on both paths, so an app-linker
                        // launch looks like a picker launch to the target screen.
                        installerIntent.setAction(BLUETOOTH_DEVICE);
                        context.startActivity(installerIntent);
                    } else {
                        Intent goToInitializeSSM = new Intent(context, BTInitialSearchActivity.class);
                        goToInitializeSSM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // "startFromBluetooth" tells BTInitialSearchActivity that this start came
                        // from this receiver; the MAC and DATA extras follow.
                        goToInitializeSSM.putExtra("startFromBluetooth", true);
                        goToInitializeSSM.putExtras(extras);
                        goToInitializeSSM.setAction(BLUETOOTH_DEVICE);
                        context.startActivity(goToInitializeSSM);
                    }
                }
            }
            catch(ActivityNotFoundException ex)
            {
                Trace.e(ex);
                Trace.e("SconnectReceiver has failed");
            }
        }
    }

    /**
     * Treats any package PackageManager can resolve as installed. The parameter is a package name;
     * NameNotFoundException is the only failure mapped to false.
     */
    private boolean appInstalledOrNot(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private boolean isAvailableDevice(byte[] uid) {
        return BluetoothDeviceIdParser.isGear360(uid) || BluetoothDeviceIdParser.isGlobe(uid);
    }

    /**
     * Whole-name, case-insensitive match. "gear 360" passes, while "Gear 360 (A1B2)", null or an
     * empty name are rejected.
     */
    private boolean isCamera360Device(String deviceName) {
        boolean available = false;

        if(deviceName != null && !deviceName.isEmpty()) {
            if (deviceName.equalsIgnoreCase("Gear 360")) {
                available = true;
            }
        }

        return available;
    }

    /**
     * Handles requests from the accessory manager. Disconnect tears down several layers in order;
     * the battery and connection-state requests just ask BTService to report back.
     */
    public static class qDisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, qDisconnectReceiver, onReceive, Action = " + intent.getAction());
            if (DEVICE_DISCONNECT.equals(intent.getAction())) {
                String bt_address = intent.getStringExtra("bt_addr");
                String ble_addr = intent.getStringExtra("ble_addr");
                String src_pkg = intent.getStringExtra("src_pkg");

                Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, bt_address = " + bt_address);
                Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, ble_addr = " + ble_addr);
                Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, src_pkg = " + src_pkg);
                if(BTService.getInstance() != null) {
                    // Cancels the pending connection and turns off auto-connection before any
                    // disconnect, so the link is not re-established during teardown.
                    BTService.getInstance().connectCanceled(false);
                    BTService.getInstance().BT_AUTO_CONNECTION = false;

                    // The SAP-level disconnect needs both a bound accessory service and a
                    // "bt_addr" extra. "ble_addr" and "src_pkg" are only logged.
                    if (BTService.getInstance().mBTMSAServiceBound && (bt_address != null)) {
                        Trace.d(CMConstants.TAG_NAME_BT, "Alex == > SConnectReceiver, connectCanceled, >> mBTMSAService.disconnect(address);");
                        BTService.getInstance().mBTMSAService.disconnect(bt_address);
                    }

                    // Persists that the user requested the disconnect, for code elsewhere that
                    // reads this preference.
                    CMSharedPreferenceUtil.put(context, "DISCONNECT_BUTTON_PRESS", true);

                    BTService.getInstance().stopAutoConnectionServer();

                    // CMService is optional. Its cancel runs only when an instance exists, after
                    // the auto-connection server is stopped and before scanning stops.
                    if (CMService.getInstance() != null)
                        CMService.getInstance().connectCanceled();

                    BTService.getInstance().BTScanStop();
                }
            }
            else if (DEVICE_BATTERY_LEVEL_REQUEST.equals(intent.getAction())) {
                // With no running BTService the request is dropped and no reply is sent.
                if(BTService.getInstance() != null) {
                    Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, Sending Battery info");
                    BTService.getInstance().sendBatteryStateToSConnect();
                }
            }
            else if (DEVICE_CONNECTION_STATE_REQUEST.equals(intent.getAction())) {
                if (BTService.getInstance() != null) {
                    Trace.d(Trace.Tag.BT, "S-Connect ==>>SSConnectReceiver, Sending Connection info");
                    BTService.getInstance().sendConStateToSConnect();
                }
            }


        }
    }

    /**
     * Handles taps on the app's notification by reopening whichever screen is active, using the
     * same priority as the connected-device branch above.
     */
    public static class appNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null){
                return;
            }

            Trace.d(Trace.Tag.BT, "appNotificationReceiver, onReceive, Action = " + intent.getAction());

            // Only the exact action "INTENT_FROM_NOTIFICATON_PANEL" is handled, spelled as the
            // sender uses it.
            if(!intent.getAction().equals("INTENT_FROM_NOTIFICATON_PANEL"))
                return;

            // Order matters when several flags are set. Live shutter wins over live broadcast,
            // which wins over the legal notice; home is the fallback.
            if (LiveShutter.isRVFOn) {
                Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> RVF is running");

                Intent rvfintent = new Intent(context, LiveShutter.class);
                if (SamsungVrLauncherActivity.getInstance() != null) {
                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                        Trace.d(Trace.Tag.BT, "==> A : Called from VR to RVF ..");
                        rvfintent.putExtra("call_from_VR", "VR");
                    }
                }

                rvfintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(rvfintent);
            } else if (LiveBroadcast.isLVBOn) {
                Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> LVB is running");

                Intent lvbintent = new Intent(context, LiveBroadcast.class);
                lvbintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lvbintent);
            } else if (LegalNoticeActivity.isTermsAndServicesOn) {
                Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> LegalNoticeActivity is running");

                Intent codeintent = new Intent(context, LegalNoticeActivity.class);
                codeintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(codeintent);
            } else {

                Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> go to Homepage");

                Intent goToInitializeSSM = new Intent(context, GlobeHomeActivity.class);

                // GlobeHomeActivity is opened with the same clear-top flags as the home fallback
                // in the outer receiver.
                goToInitializeSSM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToInitializeSSM);
            }
        }
    }



}
