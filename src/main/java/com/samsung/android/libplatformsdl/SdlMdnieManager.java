/*
 * Wraps a system service, looked up by name in the constructor, and sets the display content mode
 * and screen mode through it. Both setters pass the mode integer through unchanged and return the
 * service's boolean result. They return false when the lookup yielded null. The public
 * CONTENT_MODE_* and SCREEN_MODE_* constants are the values callers pass in.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;

import com.samsung.android.libplatforminterface.MdnieManagerInterface;
import com.samsung.android.mdnie.MdnieManager;

public class SdlMdnieManager implements MdnieManagerInterface {

    // constant value
    public static final int CONTENT_MODE_UI = 0;
    public static final int CONTENT_MODE_VIDEO = 1;
    public static final int CONTENT_MODE_CAMERA = 4;
    public static final int CONTENT_MODE_GALLERY = 6;
    public static final int CONTENT_MODE_BROWSER = 8;

    public static final int SCREEN_MODE_AMOLED_CINEMA = 0;
    public static final int SCREEN_MODE_AMOLED_PHOTO = 1;
    public static final int SCREEN_MODE_BASIC = 2;
    public static final int SCREEN_MODE_ADAPTIVE = 4;
    public static final int SCREEN_MODE_READING = 5;

    private static final int MDNIE_CONTENT_MODE_UI = 0x0;
    private static final int MDNIE_CONTENT_MODE_VIDEO = 0x1;
    private static final int MDNIE_CONTENT_MODE_CAMERA = 0x4;
    private static final int MDNIE_CONTENT_MODE_GALLERY = 0x6;
    private static final int MDNIE_CONTENT_MODE_BROWSER = 0x8;

    private static final int MDNIE_SCREEN_AMOLED_S_CURVE_MODE = 0;
    private static final int MDNIE_SCREEN_AMOLED_MODE = 1;
    private static final int MDNIE_SCREEN_ADOBERGB_MODE = 2;
    private static final int MDNIE_SCREEN_ADAPTIVE_MODE = 4;

    MdnieManager instance = null;

    public SdlMdnieManager(Context context) {
        if (instance == null) {
            // The lookup result is cast to MdnieManager. A null result leaves instance null, so
            // both setters then return false.
            instance = (MdnieManager) context.getSystemService("mDNIe");
        }
    }

    @Override
    public boolean setContentMode(int mode) {
        boolean result = false;
        if (instance != null) {
            // No translation is applied, so for example CONTENT_MODE_VIDEO (1) reaches the service
            // as 1.
            result = instance.setContentMode(mode);
        }
        return result;
    }

    @Override
    public boolean setScreenMode(int mode) {
        boolean result = false;
        if (instance != null) {
            result = instance.setScreenMode(mode);
        }
        return result;
    }
}
