/*
 * Collects scanned BluetoothDevice objects in one shared list, skipping a device already in that
 * list or in a bonded-device list supplied beforehand through setBondedBluetoothDeviceList. A
 * device counts as present when an entry has the same address and the same non-null name. The list
 * getter hands out the live list, so callers see later additions, and
 * clearScannedBluetoothDeviceList empties it for them too.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceScannedList {

	private static BluetoothDeviceScannedList instance_BluetoothDeviceScannedList = null;

	private List<BluetoothDevice>	mBluetoothDeviceList;
	/**
	 * Stays null until setBondedBluetoothDeviceList runs, and while null or empty the bonded check
	 * is skipped.
	 */
	private List<BluetoothDevice>	mBondedBluetoothDeviceList = null;

	// Constructor.
	private BluetoothDeviceScannedList() {
		mBluetoothDeviceList = new ArrayList<BluetoothDevice>();
	}


	public synchronized static BluetoothDeviceScannedList getInstance() {
		if (instance_BluetoothDeviceScannedList == null ) {
			instance_BluetoothDeviceScannedList = new BluetoothDeviceScannedList();
		}
		return instance_BluetoothDeviceScannedList;
	}

	/** Add scanned Bluetooth device.*/
	public void addScannedBluetoothDevice(BluetoothDevice device) {

		// Stays true while no list entry matches; a match sets it false and the device is then not
		// added.
		boolean isDupDevice = true;
		BluetoothDevice _device;
		int size = mBluetoothDeviceList.size();
		Trace.d(CMConstants.TAG_NAME_BT,"addScannedBluetoothDevice, size = " + size );
		if (device == null) {
			Trace.e("Error. device is null" );
			return;
		}
		/* Check whether a Bluetooth device is duplicated. */
		for (int i=0; i<size; i++) {
			_device = mBluetoothDeviceList.get(i);

			// Entries with a null name are never matched, and a scanned device with a null name
			// matches nothing either, since String.equals(null) returns false.
			if (_device.getName() != null ) {
				if(_device.getAddress().equals(device.getAddress())){
					if (_device.getName().equals(device.getName())) {
						isDupDevice = false;
						break;
					}
				}
			}
		}

		/* Check whether a Bluetooth device is already added to bonded. */
		boolean isInBondedList = true;
		if ( mBondedBluetoothDeviceList != null && mBondedBluetoothDeviceList.size() > 0) {
			for (int j=0; j<mBondedBluetoothDeviceList.size(); j++){

				_device = mBondedBluetoothDeviceList.get(j);

				if (_device.getName() != null ) {
					if(_device.getAddress().equals(device.getAddress())){
						if (_device.getName().equals(device.getName())) {
									isInBondedList = false;
									break;
								}
							}
					}
				}
			}
		if (isDupDevice == true && isInBondedList == true) {
			Trace.d(CMConstants.TAG_NAME_BT, "addScannedBluetoothDevice, device added => " + device.getName());
			mBluetoothDeviceList.add(device);
		}
	}

	public void clearScannedBluetoothDeviceList(){
		mBluetoothDeviceList.clear();
	}

	public List<BluetoothDevice> getScannedBluetoothDeviceList(){
		return mBluetoothDeviceList;
	}

	public void setBondedBluetoothDeviceList(List<BluetoothDevice> bondedDeviceList) {
		mBondedBluetoothDeviceList = bondedDeviceList;
	}
}
