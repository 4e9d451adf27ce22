/*
 * Finds the removable SD card's path by scanning storage volumes and calling the platform methods
 * semGetSubSystem and semGetPath through reflection, returning NO_SDCARD when no volume matches.
 */
package com.samsung.android.libplatformse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.libplatforminterface.StorageManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

import java.util.List;

@SuppressLint("NewApi")
public class SeStorageManager implements StorageManagerInterface {
    /**
     * Returned when nothing matches, including an empty volume list; callers should compare
     * against it, not against null.
     */
    public static final String NO_SDCARD = "/NoSdCard/";

    @Override
    public String getSdCardPath(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes = manager.getStorageVolumes();

        // The first removable volume on the "sd" subsystem is the SD card
        for (int i = 0; i < volumes.size(); i++) {
            StorageVolume volume = volumes.get(i);
            // Writing "sd".equals(...) keeps a null reflective result from throwing; such a volume
            // just fails the test.
            if ("sd".equals(ReflectUtils.invoke(ReflectUtils.getMethod(StorageVolume.class, "semGetSubSystem"), volume, null)) && volume.isRemovable()) {
                return (String) ReflectUtils.invoke(ReflectUtils.getMethod(StorageVolume.class, "semGetPath"), volume, null);
            }
        }
        return NO_SDCARD;
    }

}
