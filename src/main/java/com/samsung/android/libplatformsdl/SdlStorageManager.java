/*
 * Finds the mount path of a removable SD card by scanning the storage volume list, and returns the
 * NO_SDCARD marker when no volume matches.
 */
package com.samsung.android.libplatformsdl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.libplatforminterface.StorageManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.os.storage.StorageManager Class.
 */
public class SdlStorageManager implements StorageManagerInterface {
    /**
     * Returned in place of a path when no removable sd volume is found, so callers compare against
     * this string rather than null.
     */
    public static final String NO_SDCARD = "/NoSdCard/";

    /**
     * Gets sdcard path.
     *
     * @return String
     */
    @SuppressLint("NewApi")
    public String getSdCardPath(Context context) {
        String sdcardPath = NO_SDCARD;
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] volumes = mStorageManager.getVolumeList();
        for(StorageVolume volume : volumes) {
            // A volume matches only when its reflected getSubSystem value is "sd" and it is
            // removable; the first match wins and stops the scan.
            if("sd".equals(ReflectUtils.invoke(ReflectUtils.getMethod(StorageVolume.class, "getSubSystem"), volume, null)) && volume.isRemovable()) {
                sdcardPath = volume.getPath();
                break;
            }
        }
        return sdcardPath;
    }
}
