/*
 * Moves files through the "rcp" system service, which is looked up anew on every call.
 */
package com.samsung.android.libplatformse;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.knox.SemRemoteContentManager;
import com.samsung.android.libplatforminterface.RemoteContentManagerInterface;

import java.util.List;

public class SeRemoteContentManager implements RemoteContentManagerInterface {
    @Override
    public long moveFiles(Context context, int type, List<String> sourceList, List<String> destinationList, int replaceFlag) {

        SemRemoteContentManager manager = (SemRemoteContentManager) context.getSystemService("rcp");
        if (manager == null) {
            // 0 is returned both when the service is missing and, below, when the remote call
            // fails, so a 0 result does not tell callers which happened.
            return 0;
        }
        try {
            return manager.moveFiles(type, sourceList, destinationList, replaceFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
