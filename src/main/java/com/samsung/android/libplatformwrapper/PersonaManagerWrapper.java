/*
 * Publishes container and app-type codes for move-to operations, chosen at class initialization,
 * and forwards Knox queries to a PersonaManagerInterface picked per device. getKnoxInfoForApp is
 * static and needs no wrapper, while getMoveToKnoxMenuList goes through the instance built by
 * create. The container codes come from different sources: literals on one branch,
 * SdlPersonaManager constants on the other.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.libplatforminterface.PersonaManagerInterface;
import com.samsung.android.libplatformsdl.SdlPersonaManager;
import com.samsung.android.libplatformse.SePersonaManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

import java.util.ArrayList;

public class PersonaManagerWrapper {

	public static int MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER;
	public static int MOVE_TO_CONTAINER_TYPE_KNOX;
	public static int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER;
	public static int MOVE_TO_PERSONAL_TYPE_KNOX;
	public static int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER;
	
	public static int MOVE_TO_APP_TYPE_GALLERY;
	public static int MOVE_TO_APP_TYPE_VIDEO;
	public static int MOVE_TO_APP_TYPE_MUSIC;
	public static int MOVE_TO_APP_TYPE_MYFILES;
	public static int MOVE_TO_APP_TYPE_GEAR360;
	
    static {
        // On this branch the personal-side codes are 1004 for KNOX and 1003 for SECURE_FOLDER,
        // which is not declaration order. Compare against the constants rather than an assumed
        // sequence.
        if(Platformutils.isSemDevice()){
            MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER = 1000;
            MOVE_TO_CONTAINER_TYPE_KNOX = 1001;
            MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = 1002;
            MOVE_TO_PERSONAL_TYPE_KNOX = 1004;
            MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = 1003;
            
            MOVE_TO_APP_TYPE_GALLERY = 1;
    		MOVE_TO_APP_TYPE_VIDEO = 2;
    		MOVE_TO_APP_TYPE_MUSIC = 3;
    		MOVE_TO_APP_TYPE_MYFILES = 4;
    		MOVE_TO_APP_TYPE_GEAR360 = 6;
        }
        else{
            MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER = SdlPersonaManager.MOVE_TO_CONTAINER_TYPE_ENTERPRISE_CONTAINER;
            MOVE_TO_CONTAINER_TYPE_KNOX = SdlPersonaManager.MOVE_TO_CONTAINER_TYPE_KNOX;
            MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = SdlPersonaManager.MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER;
            MOVE_TO_PERSONAL_TYPE_KNOX = SdlPersonaManager.MOVE_TO_PERSONAL_TYPE_KNOX;
            MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = SdlPersonaManager.MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER;
            
            // App-type codes are the same literals on both branches: 1 to 4 for GALLERY through
            // MYFILES, and 6 for GEAR360. The value 5 is never assigned.
            MOVE_TO_APP_TYPE_GALLERY = 1;
    		MOVE_TO_APP_TYPE_VIDEO = 2;
    		MOVE_TO_APP_TYPE_MUSIC = 3;
    		MOVE_TO_APP_TYPE_MYFILES = 4;
    		MOVE_TO_APP_TYPE_GEAR360 = 6;
        }
    }
	
    private PersonaManagerInterface instance;
	
    public PersonaManagerWrapper(PersonaManagerInterface instance) {
		this.instance = instance;
	}

	public static PersonaManagerWrapper create(Context context) {
        if(Platformutils.isSemDevice(context)){
            return new PersonaManagerWrapper(new SePersonaManager(context));
        }
        else{
            return new PersonaManagerWrapper(new SdlPersonaManager(context));
        }
	}
	
	public static Bundle getKnoxInfoForApp(Context context) {
        // Picks the class with the isSemDevice check that takes no context, then calls that
        // class's static getKnoxInfoForApp with the given context.
        if(Platformutils.isSemDevice()){
            return SePersonaManager.getKnoxInfoForApp(context);
        }
        else{
            return SdlPersonaManager.getKnoxInfoForApp(context);
        }
	}
	
    /**
     * Takes a Context on each call and forwards it; this is separate from the one given to create.
     */
    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
    	return instance.getMoveToKnoxMenuList(context);
    }
}
