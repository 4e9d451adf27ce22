/*
 * Receives Bluetooth discovery, adapter-state and bond broadcasts and feeds them into the app's
 * singletons. Found devices go into the shared BluetoothDeviceScannedList, which is cleared when
 * discovery starts, and the whole list is pushed to BTService after each change. When discovery
 * finishes or the adapter comes back on, BTService.isBTScanStop() decides whether scanning
 * restarts, so discovery keeps looping until that flag is set. A bond to the MAC held in
 * BTTryPairingTarget is recorded as the SAP connecting target and relayed to the main screen as an
 * internal broadcast.
 */
package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BluetoothDeviceScannedList;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.List;

public class BTScanResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		// Adapter-level broadcasts such as ACTION_STATE_CHANGED carry no device, so they skip this
		// filter and reach the switch below.
		if (device != null) {
           	// Every action that carries a device is dropped here unless CMUtil accepts its name
           	// prefix, so unmatched devices never reach the scanned list or the bond handling.
           	if(!CMUtil.supportDSCPrefixForBT(device.getName())) {
        		Trace.e("Error. It's not samsung device. deviceName is " + device.getName());
        		return;
        	}

        	int type = device.getType();
        	// Devices that report themselves as LE-only are dropped, so dual-mode and classic
        	// devices pass through.
        	if(type == BluetoothDevice.DEVICE_TYPE_LE)
        	{
        		Trace.e("Error. device type is not LE. = " + device.getType());
        		return;	
        	}
		}

		switch (action) {
		case BluetoothDevice.ACTION_FOUND: {
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_FOUND!!!");
			// The list lives in a singleton, so it keeps growing across ACTION_FOUND events until
			// ACTION_DISCOVERY_STARTED clears it.
			BluetoothDeviceScannedList.getInstance().addScannedBluetoothDevice(device);
			List<BluetoothDevice> deviceList = BluetoothDeviceScannedList.getInstance().getScannedBluetoothDeviceList();
			// BTService may not be running yet; the device is still kept in the scanned list, so
			// it appears on a later push.
			if (BTService.getInstance() != null) {
				BTService.getInstance().setBTScannedList(device, deviceList);
			}
			break;
		}

		case BluetoothDevice.ACTION_UUID:
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_UUID!!!");
			break;

		case BluetoothAdapter.ACTION_STATE_CHANGED:
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_STATE_CHANGED!!!");
			// If the extra is missing, the fallback value matches none of the cases below, so the
			// default branch runs and the log line prints a null message.
			int btConnState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1712);
			String message = null;
			switch (btConnState) {
			case BluetoothAdapter.STATE_OFF:
				if (BTService.getInstance() != null) {
					BTService.getInstance().stopAutoConnectionServer();
				}
				message = "STATE_OFF";
				break;
			case BluetoothAdapter.STATE_ON:
				Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.STATE_ON!!! ");
				if (BTService.getInstance() != null) {
				// Scanning resumes only if it was not stopped on purpose; otherwise the
				// auto-connection server is started, and only when BT_AUTO_CONNECTION is enabled.
				if (!BTService.getInstance().isBTScanStop()) {
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.STATE_ON!!!, BTScanStart()");
					BTService.getInstance().BTScanStart();
				} else {
					// start AutoConnection Server
					if (BTService.BT_AUTO_CONNECTION) {
						BTService.getInstance().startAutoConnectionServer();
					}
				}
				}
				message = "STATE_ON";
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				if (BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo() != null) {
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_STATE_CHANGED!!!, STATE_OFF");
				}
				if (BTService.getInstance() != null) {
					// Stopping the scan here, before the adapter is fully off, keeps the
					// ACTION_DISCOVERY_FINISHED handler from restarting discovery on a dying
					// adapter.
					BTService.getInstance().BTScanStop();
				}
				// Bluetooth device is turning OFF
				message = "STATE_TURNING_OFF";
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				// Bluetooth device is turning ON
				message = "STATE_TURNING_ON";
				break;
			case BluetoothAdapter.STATE_CONNECTED:
				// Bluetooth device is Connected
				message = "STATE_CONNECTED";
				break;
			case BluetoothAdapter.STATE_CONNECTING:
				// Bluetooth device is Connecting
				message = "STATE_CONNECTING";
				break;
			case BluetoothAdapter.STATE_DISCONNECTED:
				// Bluetooth device is Disconnected
				message = "STATE_DISCONNECTED";
				break;
			case BluetoothAdapter.STATE_DISCONNECTING:
				// Bluetooth device is Disconnecting
				message = "STATE_DISCONNECTING";
				break;
			default:
				break;
			}

			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_STATE_CHANGED!!!, message = " + message);
			break;

		case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_DISCOVERY_STARTED!!!");
			// Clearing at the start of each discovery round keeps devices that are no longer in
			// range from lingering, and the empty list is pushed so the UI resets too.
			BluetoothDeviceScannedList.getInstance().clearScannedBluetoothDeviceList();
			List<BluetoothDevice> deviceList = BluetoothDeviceScannedList.getInstance().getScannedBluetoothDeviceList();
			if (BTService.getInstance() != null) {
				BTService.getInstance().updateBTScannedList(deviceList);
			}
			break;
		}

		case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
			if (BTService.getInstance() != null) {
				Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!!!, BTService is BTScanStop? => "
						+ BTService.getInstance().isBTScanStop());

				// This restart creates a continuous scan loop: each finished round starts the next
				// one until BTService reports that scanning has been stopped.
				if (!BTService.getInstance().isBTScanStop()) {
					Trace.d(CMConstants.TAG_NAME_BT, "==>>BTService, BTScanStart");
					BTService.getInstance().BTScanStart();
				} else {
					BTService.getInstance().BTScanStop();
				}
			} else {
				Trace.e(CMConstants.TAG_NAME_BT, "BTScanResultReceiver, BTService.getInstance() NULL ");

			}
			break;

		case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED!!!");
			break;

		case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
			Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!");
			if (device != null) {
				Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, device.getName() = " + device.getName());
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDING:
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDING");
					break;
				case BluetoothDevice.BOND_BONDED:
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDED" +
							", BTTryPairingTarget.getInstance().getTryPairingTargetMac() = " + BTTryPairingTarget.getInstance().getTryPairingTargetMac());
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_BONDED" +
							", device.getAddress() = " + device.getAddress());
					// Only a bond to the device the app itself tried to pair with is acted on;
					// bonds with other devices are just logged.
					if (BTTryPairingTarget.getInstance().getTryPairingTargetMac().equals(device.getAddress())) {
						BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(device.getAddress());
						CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.BT_BOND_BONDED");
					}
					break;
				case BluetoothDevice.BOND_NONE:
					Trace.d(CMConstants.TAG_NAME_BT, "BluetoothDevice.ACTION_BOND_STATE_CHANGED!!!, BluetoothDevice.BOND_NONE, Retry bonding!!!");
					// Any drop to BOND_NONE, for any accepted device, is reported to the main
					// screen so it can retry bonding.
					CMUtil.sendBroadCastToMain(context, "com.samsung.android.gear360manager.extravalue.BT_BOND_NONE");
					break;
				default:
					break;
				}
			}
			break;

		default:
			Trace.d(CMConstants.TAG_NAME_BT, "none");
			break;
		}
	}

}
