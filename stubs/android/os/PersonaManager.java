// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.os;

import android.content.Context;

import java.util.ArrayList;

/** The container service: no Knox container or secure folder exists here. */
public class PersonaManager {
    public static final int MOVE_TO_CONTAINER_TYPE_ECCONTAINER = 1000;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = 1001;
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = 1002;
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = 1003;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = 1004;

    public static Bundle getKnoxInfoForApp(Context context) {
        return null;
    }

    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        return new ArrayList<>();
    }
}
