/*
 * Gets the current user id by reflectively calling the static semGetMyUserId, with
 * UserHandle.myUserId() also handed to the reflection helper.
 */
package com.samsung.android.libplatformse;

import android.os.UserHandle;

import com.samsung.android.libplatforminterface.SefInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeUserHandle implements SefInterface {
    public static int getMyUserId() {
        return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(UserHandle.class, "semGetMyUserId"), null, UserHandle.myUserId());
    }
}
