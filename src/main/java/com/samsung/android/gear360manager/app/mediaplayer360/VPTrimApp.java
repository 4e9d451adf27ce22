/*
 * Holds one shared Resize instance in a static field, created when the class loads.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import com.samsung.android.gear360manager.app.mediaplayer360.trimResize.Resize;

public class VPTrimApp {
    public static Resize gResize = new Resize();
}
