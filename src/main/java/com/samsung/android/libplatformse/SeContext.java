/*
 * Provides the status bar service name string, assigned when the class is first loaded.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.libplatforminterface.ContextInterface;

/*
 * @brief Encapsulated android.content.Context Class.
 */
public class SeContext implements ContextInterface {
    public static String STATUS_BAR_SERVICE;

    static {
        STATUS_BAR_SERVICE = "sem_statusbar";
    }
}
