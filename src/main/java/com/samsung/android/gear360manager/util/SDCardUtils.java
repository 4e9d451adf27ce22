/*
 * Resolves phone and SD card storage paths and their free space. The SD path comes from a
 * StorageManagerWrapper that is created on first use and kept in a static field, and the wrapper's
 * NO_SDCARD value marks that no card is present. getExternalSDStoragePath falls back to primary
 * external storage when there is no card. changePathFromStorageToMnt and
 * changePathFromMntToStorage convert card paths between the /storage/ and /mnt/media_rw/ roots.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.samsung.android.libplatformwrapper.StorageManagerWrapper;

import java.io.File;

public class SDCardUtils {

    public static final int STORAGE_PHONE  = 2200;
    public static final int STORAGE_MMC = 2201;

    public static final int NO_STORAGE_ERROR  = -1;
    public static final int CANNOT_STAT_ERROR = -2;

    /**
     * 65 * 1024 * 1024 = 68,157,440 bytes, which fits in int before widening to long.
     */
    public static final long LOW_STORAGE_THRESHOLD = 65 * 1024 * 1024;

    private static final String ROOT = "/storage/";
    private static final String ADOPTABLE_STORAGE_ROOT = "/mnt/media_rw/";

    protected static StorageManager mStorageManager = null;
    protected static StorageManagerWrapper mStorageManagerWrapper = null;

    public static int selectedStorage = STORAGE_PHONE;

    /**
     * The wrapper is created with the first context passed in and reused for every later call.
     */
    private static String getSdCardPath(Context context) {
        if (mStorageManagerWrapper == null)
            mStorageManagerWrapper = StorageManagerWrapper.create(context);
        return mStorageManagerWrapper.getSdCardPath(context);
    }

    public static boolean isStorageMounted() {
        return false;
    }

    public static long getAvailableStorage(Context context, int storage) {
        try {
            String storageDirectory;

            if(storage == STORAGE_MMC){
                storageDirectory = getSdCardPath(context);
            }else{
                storageDirectory = Environment.getExternalStorageDirectory().toString();
            }

            StatFs stat = new StatFs(storageDirectory);
            long avaliableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            // Example: 100 MB free gives 104,857,600 - 68,157,440 = 36,700,160; under 65 MB free
            // the result is negative. StatFs failures map to CANNOT_STAT_ERROR.
            return avaliableSpace - LOW_STORAGE_THRESHOLD;
        } catch (RuntimeException ex) {
            return CANNOT_STAT_ERROR;
        }
    }
    public static String getExternalSDStoragePath(Context context){
        String mSDCardPath = getSdCardPath(context);

        // To check whether sd card exist or not
        if(mSDCardPath.equals(StorageManagerWrapper.NO_SDCARD)){
        	mSDCardPath = Environment.getExternalStorageDirectory().toString();
        }else{
            mSDCardPath = changePathFromStorageToMnt(mSDCardPath);
        }
        return mSDCardPath;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static boolean updateSDCardInfo(Context context){
        // Because getExternalSDStoragePath returns the primary path when no card exists, this is
        // true only when a card path that differs from primary storage was found.
        return !getExternalStoragePath().equalsIgnoreCase(getExternalSDStoragePath(context));
    }

	public static boolean isSdCardStorageAvailable(Context context) {
		boolean bReturn = false;
		try {
			String mSDCardPath = getSdCardPath(context);
			bReturn = !(StorageManagerWrapper.NO_SDCARD.equals(mSDCardPath));
		} catch (RuntimeException ex) {
			Trace.e(ex);
		}
		return bReturn;
	}

	public static long getSdCardAvailableStorage(Context context) {

		String mSDCardPath = getSdCardPath(context);
		// Unlike getAvailableStorage, no threshold is subtracted, there is no NO_SDCARD check, and
		// exceptions from StatFs reach the caller.
		StatFs stat = new StatFs(mSDCardPath);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();

	}
	public static String changePathFromStorageToMnt(String path){
        // Rewrites only on Android P or later, for a removable volume under /storage/; for
        // example, /storage/card/DCIM becomes /mnt/media_rw/card/DCIM.
        if(Environment.isExternalStorageRemovable(new File(path)) && path.startsWith(ROOT)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // External SD Card case
            path = ADOPTABLE_STORAGE_ROOT + path.substring(ROOT.length());
        }
        return path;
    }

    public static String changePathFromMntToStorage(String path){
        // Any path under /mnt/media_rw/ is rewritten, with no API-level or removable check.
        if(path.startsWith(ADOPTABLE_STORAGE_ROOT)){
            // External SD Card case
            path = ROOT + path.substring(ADOPTABLE_STORAGE_ROOT.length());
        }
        return path;
    }
}
