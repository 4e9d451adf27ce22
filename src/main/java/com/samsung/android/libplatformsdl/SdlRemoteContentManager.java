/*
 * Moves files for the app through the "rcp" system service. It returns the service's long result,
 * or 0 when the service is missing or the remote call fails.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;
import android.os.RCPManager;
import android.os.RemoteException;

import com.samsung.android.libplatforminterface.RemoteContentManagerInterface;

import java.util.List;

public class SdlRemoteContentManager implements RemoteContentManagerInterface {

    // Constructors
    public SdlRemoteContentManager() {
    }

    @Override
    public long moveFiles(Context context, int flag, List<String> srcFiles, List<String> dstFiles, int type) {

        // The service is fetched from the given context on every call, so no state is kept between
        // calls. srcFiles, dstFiles and flag go to moveFilesForApp unchanged.
        RCPManager rcpManager = (RCPManager) context.getSystemService("rcp");
        if (rcpManager == null) {
            return 0;
        }

        try {
            return rcpManager.moveFilesForApp(flag, srcFiles, dstFiles);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
