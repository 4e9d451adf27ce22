/*
 * Exposes persona-related constants and two lookups. The move-to-app types come in two sets with
 * identical values (1, 2, 3, 4, 6). The container and personal move types are copied from
 * PersonaManager's own constants. getKnoxInfoForApp delegates to a static PersonaManager method.
 * getMoveToKnoxMenuList asks the PersonaManager taken from the "persona" system service in the
 * constructor.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;
import android.os.Bundle;
import android.os.PersonaManager;

import com.samsung.android.libplatforminterface.PersonaManagerInterface;

import java.util.ArrayList;

public class SdlPersonaManager implements PersonaManagerInterface {

    // constant value
    public static final int MOVE_TO_APP_TYPE_GALLERY = 1;
    public static final int MOVE_TO_APP_TYPE_VIDEO = 2;
    public static final int MOVE_TO_APP_TYPE_MUSIC = 3;
    public static final int MOVE_TO_APP_TYPE_MYFILES = 4;
    public static final int MOVE_TO_APP_TYPE_GEAR360 = 6;

    /**
     * The PERSONA_-prefixed values repeat MOVE_TO_APP_TYPE_* one for one, so either set can be
     * passed where the other is expected.
     */
    public static final int PERSONA_MOVE_TO_APP_TYPE_GALLERY = 1;
    public static final int PERSONA_MOVE_TO_APP_TYPE_VIDEO = 2;
    public static final int PERSONA_MOVE_TO_APP_TYPE_MUSIC = 3;
    public static final int PERSONA_MOVE_TO_APP_TYPE_MYFILES = 4;
    public static final int PERSONA_MOVE_TO_APP_TYPE_GEAR360 = 6;

    public static final int MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER = PersonaManager.MOVE_TO_CONTAINER_TYPE_ECCONTAINER;
    // Secure folder
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = PersonaManager.MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = PersonaManager.MOVE_TO_CONTAINER_TYPE_KNOX;
    // Secure folder
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = PersonaManager.MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = PersonaManager.MOVE_TO_PERSONAL_TYPE_KNOX;

    PersonaManager instance = null;

    public SdlPersonaManager(Context context) {
        if (instance == null) {
            instance = (PersonaManager) context.getSystemService("persona");
        }
    }

    /**
     * Needs no instance: the context goes straight to the static PersonaManager method.
     */
    public static Bundle getKnoxInfoForApp(Context context) {
        return PersonaManager.getKnoxInfoForApp(context);
    }

    @Override
    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        PersonaManager pm = (PersonaManager) context.getSystemService("persona");

        // The list comes from the service captured at construction, with the argument context
        // passed through. The method returns null when that lookup yielded nothing.
        if (instance != null) {
            return instance.getMoveToKnoxMenuList(context);
        } else {
            return null;
        }
    }
}
