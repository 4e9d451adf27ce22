/*
 * Returns the user id of the calling process by forwarding to UserHandle.myUserId.
 */
package com.samsung.android.libplatformsdl;

import android.os.UserHandle;

import com.samsung.android.libplatforminterface.UserHandleInterface;

/*
 * @brief Encapsulated android.os.UserHandle Class.
 */
public class SdlUserHandle implements UserHandleInterface {

    public static int getMyUserId() {
        return UserHandle.myUserId();
    }
}
