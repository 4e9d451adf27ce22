// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.knox;

import android.os.RemoteException;

import java.util.List;

/** Moves files between containers; with no container nothing is moved. */
public class SemRemoteContentManager {
    public long moveFiles(int type, List<String> sources, List<String> destinations, int replaceFlag) throws RemoteException {
        return 0;
    }
}
