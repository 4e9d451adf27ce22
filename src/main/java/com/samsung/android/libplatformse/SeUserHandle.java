package com.samsung.android.libplatformse;

import android.os.UserHandle;

import com.samsung.android.libplatforminterface.SefInterface;

public class SeUserHandle implements SefInterface {
    /**
     * User id of the calling process, from the platform extension.
     */
    public static int getMyUserId() {
        return UserHandle.semGetMyUserId();
    }
}
