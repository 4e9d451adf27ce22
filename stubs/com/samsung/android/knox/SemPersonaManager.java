// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.knox;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/** The container service: no Knox container or secure folder exists here. */
public class SemPersonaManager {
    public static Bundle getKnoxInfoForApp(Context context) {
        return null;
    }

    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        return new ArrayList<>();
    }
}
