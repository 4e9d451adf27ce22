// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.os;

import java.util.List;

/** Moves files between containers; with no container nothing is moved. */
public class RCPManager {
    public long moveFilesForApp(int type, List<String> sources, List<String> destinations) throws RemoteException {
        return 0;
    }
}
