/*
 * Detects a developer client once, by looking for a folder and a set of marker config files inside
 * it, and records each marker's presence as a static boolean flag. isDeveloper reports whether the
 * folder was found, and getStatus maps each Const.DevModeOption to its flag. initStatus must run
 * before the getters mean anything. Until then, and on a client without the folder, every getter
 * returns false. All state is static, so the instance from getInstance shares it with the static
 * methods.
 */
package com.samsung.android.gear360manager.app.devmode;

import com.samsung.android.gear360manager.util.Trace;

/**
 * Developer mode
 * access isDeveloper, initStatus, getStatus method
 * this class key value will exist only in Developer client. normal client will not have any value.
 * */
public class Status {
    private static final String TAG = "DEV";

    /**
     * Eagerly created single instance. Every field is static, so this object carries no state of
     * its own.
     */
    private static final Status statusInstance = new Status();

    public static Status getInstance() {
        return statusInstance;
    }

    /**
     * Guards initStatus so its file checks run at most once per process. It is set before the
     * checks, so a call that found no folder is not retried later.
     */
    private static boolean statusChecked = false;
    private static boolean dev_mode_unlocked = false;
    private static boolean dev_mode_disable_rvf_timout = false;
    private static boolean dev_mode_disable_record_timeout = false;
    private static boolean dev_mode_show_gear_vr_liveview = false;
    private static boolean dev_mode_show_gear_vr_thumbnail = false;
    private static boolean dev_mode_disable_camera_fw_update = false;
    private static boolean dev_mode_set_auto_power_off_time_30min = false;
    private static boolean dev_mode_use_soft_ap = false;

    private static boolean isDeveloper = false;
    private static boolean devModeUnlocked = false;


    /**
     * developer mode init
     */
    public static void initStatus() {
        Trace.d("shh initStatus");
        if (statusChecked) {
            Trace.d("shh already checked");
            return;
        }
        statusChecked = true;
        Trace.d("shh init");
        String folderPath = " ";
        // Flags change only when the folder exists. Otherwise isDeveloper and every option keep
        // their false initial values.
        if (Util.dirExists(folderPath)) {
            isDeveloper = true;
            // The two group presets are alternatives joined by else-if, so if both files exist
            // only the first one applies. The presets differ only in the Gear VR liveview flag,
            // which is false here and true in the second preset.
            if (Util.fileExists(folderPath + "/" + "group_mwc2016.config")) {
                dev_mode_disable_rvf_timout = true;
                dev_mode_disable_record_timeout = true;
                dev_mode_show_gear_vr_liveview = false;
                dev_mode_show_gear_vr_thumbnail = true;
                dev_mode_disable_camera_fw_update = true;
                dev_mode_set_auto_power_off_time_30min = true;
                dev_mode_use_soft_ap = false;
            } else if (Util.fileExists(folderPath + "/" + "group_mwc2016_vr_liveview.config")) {
                dev_mode_disable_rvf_timout = true;
                dev_mode_disable_record_timeout = true;
                dev_mode_show_gear_vr_liveview = true;
                dev_mode_show_gear_vr_thumbnail = true;
                dev_mode_disable_camera_fw_update = true;
                dev_mode_set_auto_power_off_time_30min = true;
                dev_mode_use_soft_ap = false;
            }

            // Each single-option file is checked after the group preset and can only turn a flag
            // on, never off. For example, group_mwc2016.config together with
            // gear_vr_liveview.config ends with the liveview flag true, even though that preset
            // sets it false.
            if (Util.fileExists(folderPath + "/" + "rvf_timout.config")) {
                dev_mode_disable_rvf_timout = true;
            }
            if (Util.fileExists(folderPath + "/" + "record_timeout.config")) {
                dev_mode_disable_record_timeout = true;
            }
            if (Util.fileExists(folderPath + "/" + "gear_vr_liveview.config")) {
                dev_mode_show_gear_vr_liveview = true;
            }
            if (Util.fileExists(folderPath + "/" + "gear_vr_thumbnail.config")) {
                dev_mode_show_gear_vr_thumbnail = true;
            }
            if (Util.fileExists(folderPath + "/" + "camera_fw_update.config")) {
                dev_mode_disable_camera_fw_update = true;
            }
            if (Util.fileExists(folderPath + "/" + "auto_power_off_time_30min.config")) {
                dev_mode_set_auto_power_off_time_30min = true;
            }
            if (Util.fileExists(folderPath + "/" + "soft_ap.config")) {
                dev_mode_use_soft_ap = true;
            }
            // Logs the final flag values after the group and single-option checks have all been
            // applied.
            Trace.d("status: disable_rvf_timout : " + dev_mode_disable_rvf_timout);
            Trace.d("status: disable_record_timeout : " + dev_mode_disable_record_timeout);
            Trace.d("status: show_gear_vr_liveview : " + dev_mode_show_gear_vr_liveview);
            Trace.d("status: show_gear_vr_thumbnail : " + dev_mode_show_gear_vr_thumbnail);
            Trace.d("status: disable_camera_fw_update : " + dev_mode_disable_camera_fw_update);
            Trace.d("status: set_auto_power_off_time_30min : " + dev_mode_set_auto_power_off_time_30min);
            Trace.d("status: use_soft_ap : " + dev_mode_use_soft_ap);

        } else {
            Trace.d("shh no folder exists");
        }
    }

    /**
     * check developer client
     *
     * @return true if developer
     */
    public static boolean isDeveloper() {
        return isDeveloper;
    }

    /**
     * get value of key
     *
     * @param option key
     * @return value
     */
    public static boolean getStatus(Const.DevModeOption option) {
        // Reads the static flags as they stand, without calling initStatus itself. Any option not
        // listed falls to the default case and returns false.
        switch (option) {
            case OPTION_DEV_MODE_UNLOCKED:
                return dev_mode_unlocked;
            case OPTION_DIABLE_RVF_TIMEOUT:
                return dev_mode_disable_rvf_timout;
            case OPTION_DIABLE_RECORD_TIMEOUT:
                return dev_mode_disable_record_timeout;
            case OPTION_SHOW_GEAR_VR_LIVEVIEW:
                return dev_mode_show_gear_vr_liveview;
            case OPTION_SHOW_GEAR_VR_THUMBNAIL:
                return dev_mode_show_gear_vr_thumbnail;
            case OPTION_DISABLE_CAMERA_FW_UPDATE:
                return dev_mode_disable_camera_fw_update;
            case OPTION_SET_AUTO_POWER_OFF_TIME_30MIN:
                return dev_mode_set_auto_power_off_time_30min;
            case OPTION_USE_SOFT_AP:
                return dev_mode_use_soft_ap;
            default:
                return false;
        }
    }
}
