/*
 * Returns the current user id from SeUserHandle or SdlUserHandle, evaluating
 * Platformutils.isSemDevice() again on each call.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatformsdl.SdlUserHandle;
import com.samsung.android.libplatformse.SeUserHandle;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class UserHandleWrapper {

    public static int getMyUserId() {
        if (Platformutils.isSemDevice()) {
            return SeUserHandle.getMyUserId();
        } else {
            return SdlUserHandle.getMyUserId();
        }
    }
}
