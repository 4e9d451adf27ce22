/*
 * Records which live broadcast screen mode is current in one static field, so the value is shared
 * by the whole process. The int constants below name the modes, and setCurrentMode and
 * getCurrentMode write and read the field and log each access. No range check is made, so any int
 * can be stored.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import com.samsung.android.gear360manager.util.Trace;

public class LVBGUIMode
{
    public final static int LVB_NORMAL = 0;
    public final static int LVB_LIVE = 1;
    public final static int LVB_SETTINGS = 2;
    public final static int LVB_SETTINGS_PRIVACY = 3;
    public final static int LVB_SETTINGS_MAIN_LENS = 4;
    public final static int LVB_SETTINGS_SNS = 5;
    public final static int LVB_INVITE = 6;
    public static final int LVB_NO_GUI_MODE = 7;

    private static int mCurrentMode = LVB_NORMAL;

    public static void setCurrentMode(int view)
    {
        Trace.d(Trace.Tag.LVB, "==> A : Current Mode set : "+view);
        mCurrentMode = view;
    }

    public static int getCurrentMode()
    {
        Trace.d(Trace.Tag.LVB, "==> A : Current Mode get : "+mCurrentMode);
        return mCurrentMode;
    }
}
