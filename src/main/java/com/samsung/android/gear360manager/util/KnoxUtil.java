/*
 * Finds a Knox container among the platform's move-to menu entries and moves files into it through
 * the remote content manager. isMoveToKnoxOptionValid stores the found container id in a static
 * field, and the public moveToKnox reads that field, so the check must run first or the move gets
 * -1. Below Android N both methods do nothing, and the check returns false.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.libplatformwrapper.PersonaManagerWrapper;
import com.samsung.android.libplatformwrapper.RemoteContentManagerWrapper;

import java.util.ArrayList;
import java.util.List;

public class KnoxUtil {
    /**
     * Stays -1 until a Knox container is found; a later search that finds none leaves the old id
     * in place.
     */
    private static int moveToKnoxContainerId = -1;

    public static boolean isMoveToKnoxOptionValid(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PersonaManagerWrapper personaManager = PersonaManagerWrapper.create(context);

            // Entries are scanned in list order and the first one of the Knox container type wins.
            ArrayList<Bundle> containers = personaManager.getMoveToKnoxMenuList(context);
            for (int i = 0; i < containers.size(); i++) {
                Bundle bundle = containers.get(i);
                if (bundle.getInt("com.sec.knox.moveto.containerType") == PersonaManagerWrapper.MOVE_TO_CONTAINER_TYPE_KNOX) {
                    KnoxUtil.moveToKnoxContainerId = bundle.getInt("com.sec.knox.moveto.containerId");
                    return true;
                }
            }
        }
        return false;
    }

    public static void moveToKnox(Context context, List<String> sourceList) {
        // The same list is passed as both source and target paths.
        moveToKnox(context, sourceList, sourceList, KnoxUtil.moveToKnoxContainerId);
    }

    private static void moveToKnox(Context context, List<String> sourceList, List<String> targetList, int containerId) {
        // Below Android N the call returns without moving anything and without reporting an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            RemoteContentManagerWrapper remoteContentManager = RemoteContentManagerWrapper.create(context);
            remoteContentManager.moveFiles(context, PersonaManagerWrapper.MOVE_TO_APP_TYPE_GEAR360, sourceList, targetList, containerId);
        }
    }
}
