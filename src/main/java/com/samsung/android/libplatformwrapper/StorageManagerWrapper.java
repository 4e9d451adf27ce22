/*
 * Supplies the SD card path through a StorageManagerInterface chosen by create: SeStorageManager
 * when Platformutils.isSemDevice(context) is true, SdlStorageManager otherwise. NO_SDCARD is a
 * fixed path string, the same on both branches of its static initializer.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.StorageManagerInterface;
import com.samsung.android.libplatformsdl.SdlStorageManager;
import com.samsung.android.libplatformse.SeStorageManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class StorageManagerWrapper {
	private StorageManagerInterface instance;
	public static String NO_SDCARD;

	public  StorageManagerWrapper(StorageManagerInterface instanceT) {
		instance = instanceT;
	}
	
	static {
		if(Platformutils.isSemDevice()){
			NO_SDCARD = "/NoSdCard/";
		}else{
			NO_SDCARD = "/NoSdCard/";
		}
	}
	
	public static StorageManagerWrapper create(Context context){
		if(Platformutils.isSemDevice(context)){
			return new StorageManagerWrapper(new SeStorageManager());
		}else{
		    return new StorageManagerWrapper(new SdlStorageManager());
		}
	}
	
	/**
	 * Returns the path string the chosen implementation reports for this context, without changing
	 * it.
	 */
	public String getSdCardPath(Context context){
		return instance.getSdCardPath(context);
	}
}
