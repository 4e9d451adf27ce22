package com.samsung.android.gear360manager.app.cm.common;

import com.samsung.android.gear360manager.util.Trace.Tag;

/**
 * Log tags of the connection manager and the Bluetooth parts that share it.
 */
public class CMConstants {
    public static final Tag TAG_NAME = Tag.CM;
    public static final Tag TAG_NAME_BT = Tag.BT;
    public static final Tag TAG_NAME_SAP = Tag.SAP;
    public static final Tag TAG_VR = Tag.VR;

    private CMConstants() {
    }
}
