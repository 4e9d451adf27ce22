/*
 * Wraps a SemContext and exposes its type code through SContextInterface, falling back to 0 when
 * no context was given.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.hardware.context.SemContext;
import com.samsung.android.libplatforminterface.SContextInterface;

public class SeSContext implements SContextInterface {
    /**
     * Named int codes; the values are all distinct and range from 2 to 49.
     */
    public static final int TYPE_MOVEMENT = 5;
    public static final int TYPE_AUTO_ROTATION = 6;
    public static final int TYPE_DEVICE_POSITION = 22;
    public static final int TYPE_PEDOMETER = 2;
    public static final int TYPE_FLAT_MOTION = 20;
    public static final int TYPE_PUT_DOWN_MOTION = 15;
    public static final int TYPE_PHONE_STATUS_MONITOR = 42;
    public static final int TYPE_ACTIVITY_TRACKER = 25;
    public static final int TYPE_ACTIVITY_BATCH = 26;
    public static final int TYPE_ACTIVITY_NOTIFICATION = 27;
    public static final int TYPE_STEP_LEVEL_MONITOR = 33;
    public static final int TYPE_ACTIVE_TIME_MONITOR = 34;
    public static final int TYPE_SEDENTARY_TIMER = 35;
    public static final int TYPE_FLIP_MOTION = 49;
    SemContext instance = null;

    public SeSContext(SemContext mSContext) {
        if (instance == null) {
            instance = mSContext;
        }
    }

    @Override
    public int getType() {
        if (instance != null) {
            return instance.getType();
        }
        // 0 is not among the TYPE_ values above, so callers comparing against them get no match
        // when the wrapped context was null.
        return 0;
    }
}
