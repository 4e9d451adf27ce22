/*
 * BroadcastReceiver that follows SD card mount and eject broadcasts, keeps the result in a static
 * flag, and rebroadcasts a custom app intent so other components can react. When the card is gone,
 * it also resets the stored default storage preference to internal. The other methods check
 * storage state and free or total space through StatFs. updateState uses the context saved by
 * onReceive, so it depends on onReceive having run on the same instance first.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.List;

public class SDCardMountStateChangeListener extends BroadcastReceiver {

	private Context mContext;
	private static SDCardMountStateChangeListener mInstance;
	/**
	 * Static, so the value is shared by every instance. onReceive and isSdCardAvailable both
	 * overwrite it.
	 */
	private static boolean isCardMounted=false;
	public static String mediaSize="";


    /**
     * Only MEDIA_MOUNTED and MEDIA_EJECT, compared case-insensitively, change the flag and trigger
     * updateState. Any other action only stores the context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
		Trace.d("@RIF","ONRECEIVE CALLED");
        String action = intent.getAction();
        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
			isCardMounted=true;
			Trace.d("@RIF", "SD CARD MOUNTED");
			updateState();
        }else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
            //SDCard was ejected
			isCardMounted=false;
			Trace.d("@RIF", "SD CARD EJECTED");
			updateState();
        }
    }

	public static SDCardMountStateChangeListener getInstance(){
		if(mInstance==null){
			mInstance=new SDCardMountStateChangeListener();
			Trace.d("@RIF","Constructor Called : "+isCardMounted);
		}
		return mInstance;
	}

	/**
	 * Sends the app-specific action so listeners re-read the state. When the card is unmounted, it
	 * writes "DEVICE_INTERNAL_STORAGE" so save paths stop pointing at the card.
	 */
	public void updateState(){
		Intent sdCardIntent=new Intent();
		sdCardIntent.setAction("com.samsung.android.gear360manager.intent.sdcard_broadcast_intent");
		mContext.sendBroadcast(sdCardIntent);
		Trace.d("@RIF", "SD CARD STATUS UPDATED : "+isCardMounted);
		if(!isCardMounted){
			CMSharedPreferenceUtil.put(mContext,"DEVICE_DEFAULT_STORAGE","DEVICE_INTERNAL_STORAGE");
		}
	}

		public boolean isSDCardMounted(){
			Trace.d("@RIF", "SD CARD CURRENT STATUS CALLED: "+isCardMounted);
			return isCardMounted;
		}

	/**
	 * On API 24 and later the card state is inferred from the volume list. With one volume, a
	 * non-primary volume counts as a card; with two, a non-primary second volume counts as a card;
	 * with zero volumes the flag is false; with more than two the flag keeps its previous value.
	 * Older versions use the primary external storage state instead.
	 */
	public boolean isSdCardAvailable(Activity act){
		int sdkVersion= Build.VERSION.SDK_INT;
		if(sdkVersion>=24){
			//version is greater than android n.
			StorageManager storageManager = (StorageManager) act.getSystemService(Context.STORAGE_SERVICE);
			List<StorageVolume> volumes = storageManager.getStorageVolumes();
			if(volumes.size()==0){
				//no volume detected .
				isCardMounted = false;
			}if(volumes.size()==1){
				//check for single volume
				if(volumes.get(0).isPrimary()){
					//it is internal storage.
					isCardMounted = false;
				}else{
					//it is sdcard
					isCardMounted = true;
				}
			}else if(volumes.size()==2) {
				//check here if sd card or usb pendrive
				if(volumes.get(1).isPrimary()){
					isCardMounted = false;
				}else {
					isCardMounted = true;
				}
			}
		}else{
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				isCardMounted = true;
			}else{
				isCardMounted =  false;
			}
		}
		Trace.d("@RIF", "SD CARD INITIAL STATUS CALLED : "+isCardMounted);
		return isCardMounted;
	}

	/**
	 * Reads only the primary external storage state and does not touch the static flag.
	 */
	public boolean isSDCardPresent() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
	}

	/**
	 * Casting to long before multiplying keeps the block-size times block-count product from
	 * overflowing int. The method returns true only when exactly zero bytes are free on the data
	 * partition.
	 */
	public boolean internalStorageAvailabilityZero() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
		long megAvailable = bytesAvailable / 1048576;
		if(bytesAvailable==0) {
			Trace.d("Megs :" + megAvailable);
			return true;
		}else
		{
		    return false;
		}
	}

	/**
	 * Multiplies block size by the total block count of primary external storage, and returns true
	 * only if that product is zero.
	 */
	public boolean sDCardStorageAvailabilityZero(){

		StatFs sdStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable = (long)sdStat.getBlockSize() *(long)sdStat.getBlockCount();
		long megAvailable = bytesAvailable / 1048576;
		if(bytesAvailable==0) {
			Trace.d("Megs :" + megAvailable);
			return true;
		}else
		{
			return false;
		}

	}

	/**
	 * Both sizes are whole megabytes from integer division, and the file needs three times its
	 * size free. For example, a 100 MB file needs at least 300 MB available, and a file under 1 MB
	 * becomes 0, which always passes.
	 */
	public boolean isInternalStorageAvailabily(int fileLength){

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
		long megAvailable = bytesAvailable / 1048576;
			long mediaMegAvailable = fileLength/1048576;
			Trace.i("mediaMegAvailable",""+mediaMegAvailable);
			Trace.i("megAvailable",""+megAvailable);
			Trace.i("mediaMegAvailable",""+mediaMegAvailable);
			Trace.d("Megs :"+megAvailable);

			if((mediaMegAvailable*3) > megAvailable){
				Trace.i("mediaMegAvailableTest",""+mediaMegAvailable);
				return false;
			}
		return true;
	}

	/**
	 * Same three-times rule as the internal check, but compared against the total size of primary
	 * external storage rather than the free space.
	 */
	public boolean isSDCardStorageAvailability(int fileLength){

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesTotal = (long)stat.getBlockSize() *(long)stat.getBlockCount();
		long megTotal = bytesTotal / 1048576;

		long mediaMegAvailable = fileLength/1048576;

		if(mediaMegAvailable*3 > megTotal){
			Trace.d("Megs :"+megTotal);
			return false;
		}
		return true;
	}
}
