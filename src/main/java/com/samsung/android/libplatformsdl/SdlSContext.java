/*
 * Wraps an SContext, reports its integer type, and lists the type codes callers compare against,
 * such as TYPE_PEDOMETER (2), TYPE_AUTO_ROTATION (6) and TYPE_FLIP_MOTION (49). SdlSContextEvent
 * creates these wrappers from each event's scontext field.
 */
package com.samsung.android.libplatformsdl;

import android.hardware.scontext.SContext;

import com.samsung.android.libplatforminterface.SContextInterface;

public class SdlSContext implements SContextInterface {

    // constant value
    public static final int TYPE_PEDOMETER = 2;
    public static final int TYPE_AUTO_ROTATION = 6;
    public static final int TYPE_MOVEMENT = 5;

    public static final int TYPE_PUT_DOWN_MOTION = 15;
    public static final int TYPE_FLAT_MOTION = 20;
    public static final int TYPE_DEVICE_POSITION = 22;
    public static final int TYPE_ACTIVITY_TRACKER = 25;
    public static final int TYPE_ACTIVITY_BATCH = 26;

    // Activity Tracker
    public static final int TYPE_ACTIVITY_NOTIFICATION = 27;
    public static final int TYPE_STEP_LEVEL_MONITOR = 33;
    public static final int TYPE_ACTIVE_TIME_MONITOR = 34;
    public static final int TYPE_SEDENTARY_TIMER = 35;

    // Phone Status Monitor
    public static final int TYPE_PHONE_STATUS_MONITOR = 42;

    public static final int TYPE_FLIP_MOTION = 49;

    SContext instance = null;

    public SdlSContext(SContext sContext) {
        if (instance == null) {
            instance = sContext;
        }
    }

    @Override
    public int getType() {
        if (instance != null) {
            return instance.getType();
        }
        // Returns 0 when no SContext was wrapped. None of the TYPE_ constants here is 0, so this
        // result never matches one of them.
        return 0;
    }
}
