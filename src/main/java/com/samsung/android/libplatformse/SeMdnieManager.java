/*
 * Gets the SemMdnieManager system service under the name "mDNIe" and forwards screen and content
 * mode changes to it. The mode arguments are the constants defined here, whose values are not
 * contiguous; for example, there is no screen mode 3.
 */
package com.samsung.android.libplatformse;

import android.content.Context;

import com.samsung.android.hardware.display.SemMdnieManager;
import com.samsung.android.libplatforminterface.MdnieManagerInterface;

/*
 * @brief Encapsulated com.samsung.android.hardware.display.SemMdnieManager Class.
 */
public class SeMdnieManager implements MdnieManagerInterface {
    /* Define Screen mode */
    public static final int SCREEN_MODE_AMOLED_CINEMA = 0;
    public static final int SCREEN_MODE_AMOLED_PHOTO = 1;
    public static final int SCREEN_MODE_BASIC = 2;
    public static final int SCREEN_MODE_ADAPTIVE = 4;
    public static final int SCREEN_MODE_READING = 5;

    /* Define Content mode */
    public static final int CONTENT_MODE_UI = 0;
    public static final int CONTENT_MODE_VIDEO = 1;
    public static final int CONTENT_MODE_CAMERA = 4;
    public static final int CONTENT_MODE_GALLERY = 6;
    public static final int CONTENT_MODE_BROWSER = 8;

    SemMdnieManager instance = null;

    public SeMdnieManager(Context context) {
        if (instance == null) {
            instance = (SemMdnieManager) context
                    .getSystemService("mDNIe");
        }
    }

    public boolean setContentMode(int mode) {
        // Returns false without a service; otherwise returns the manager's own result for the
        // mode.
        return instance != null && instance.setContentMode(mode);
    }

    public boolean setScreenMode(int mode) {
        return instance != null && instance.setScreenMode(mode);
    }
}
