/*
 * Adapts the persona system service to PersonaManagerInterface: the constructor looks the service
 * up and keeps it, getMoveToKnoxMenuList forwards to it, and the static getKnoxInfoForApp needs no
 * stored service at all.
 */
package com.samsung.android.libplatformse;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.libplatforminterface.PersonaManagerInterface;

import java.util.ArrayList;

public class SePersonaManager implements PersonaManagerInterface {
    /**
     * App-type codes; the PERSONA_ set below repeats the same values 1, 2, 3, 4 and 6, so either
     * name gives the same code.
     */
    public static final int MOVE_TO_APP_TYPE_GALLERY = 1;
    public static final int MOVE_TO_APP_TYPE_VIDEO = 2;
    public static final int MOVE_TO_APP_TYPE_MUSIC = 3;
    public static final int MOVE_TO_APP_TYPE_MYFILES = 4;
    public static final int MOVE_TO_APP_TYPE_GEAR360 = 6;
    /**
     * Container and personal codes run from 1000 to 1004, well apart from the app-type range.
     */
    public static final int MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER = 1000;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = 1001;
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = 1002;
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = 1003;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = 1004;
    public static final int PERSONA_MOVE_TO_APP_TYPE_GALLERY = 1;
    public static final int PERSONA_MOVE_TO_APP_TYPE_VIDEO = 2;
    public static final int PERSONA_MOVE_TO_APP_TYPE_MUSIC = 3;
    public static final int PERSONA_MOVE_TO_APP_TYPE_MYFILES = 4;
    public static final int PERSONA_MOVE_TO_APP_TYPE_GEAR360 = 6;
    SemPersonaManager instance = null;

    public SePersonaManager(Context context) {
        if (instance == null) {
            instance = (SemPersonaManager) context.getSystemService("persona");
        }
    }

    @Override
    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        if (instance != null) {
            return instance.getMoveToKnoxMenuList(context);
        }
        // Null also comes back when the "persona" lookup found nothing, so callers must check for
        // it.
        return null;
    }

    public static Bundle getKnoxInfoForApp(Context context) {
        return SemPersonaManager.getKnoxInfoForApp(context);
    }
}
