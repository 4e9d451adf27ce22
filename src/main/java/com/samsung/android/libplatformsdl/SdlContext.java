/*
 * Holds the status bar service name "statusbar" as a constant for callers of the context
 * interface; the class has no behaviour of its own.
 */
package com.samsung.android.libplatformsdl;

import com.samsung.android.libplatforminterface.ContextInterface;

public class SdlContext implements ContextInterface {

    // constant value
    public static String STATUS_BAR_SERVICE = "statusbar";

    // Constructors
    public SdlContext() {
    }

}
