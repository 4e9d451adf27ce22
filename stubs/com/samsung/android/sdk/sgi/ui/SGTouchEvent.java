// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.Date;

/**
 * A touch or hover event in the coordinates of the widget it is given to. A second finger going
 * down or up is reported as DOWN or UP with the new pointer count.
 */
public final class SGTouchEvent {
    public enum SGAction {
        DOWN,
        UP,
        MOVE,
        CANCEL,
        OUTSIDE
    }

    private final int mMotionAction;
    private final int mActionIndex;
    private final long mDownTime;
    private final long mEventTime;
    private final int[] mIds;
    private final float[] mX;
    private final float[] mY;

    public SGTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        mMotionAction = event.getActionMasked();
        mActionIndex = event.getActionIndex();
        mDownTime = event.getDownTime();
        mEventTime = event.getEventTime();
        mIds = new int[count];
        mX = new float[count];
        mY = new float[count];
        for (int i = 0; i < count; i++) {
            mIds[i] = event.getPointerId(i);
            mX[i] = event.getX(i);
            mY[i] = event.getY(i);
        }
    }

    public SGTouchEvent(SGTouchEvent other) {
        this(other, other.mX.clone(), other.mY.clone());
    }

    SGTouchEvent(SGTouchEvent other, float[] x, float[] y) {
        mMotionAction = other.mMotionAction;
        mActionIndex = other.mActionIndex;
        mDownTime = other.mDownTime;
        mEventTime = other.mEventTime;
        mIds = other.mIds;
        mX = x;
        mY = y;
    }

    public SGAction getAction() {
        switch (mMotionAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_HOVER_ENTER:
                return SGAction.DOWN;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_HOVER_EXIT:
                return SGAction.UP;
            case MotionEvent.ACTION_CANCEL:
                return SGAction.CANCEL;
            case MotionEvent.ACTION_OUTSIDE:
                return SGAction.OUTSIDE;
            default:
                return SGAction.MOVE;
        }
    }

    public int getPointerCount() {
        return mX.length;
    }

    public float getX() {
        return mX[0];
    }

    public float getY() {
        return mY[0];
    }

    public float getX(int pointerIndex) {
        return mX[pointerIndex];
    }

    public float getY(int pointerIndex) {
        return mY[pointerIndex];
    }

    public Date getDownTime() {
        return new Date(mDownTime);
    }

    public Date getTouchTime() {
        return new Date(mEventTime);
    }

    /** A MotionEvent with the event's coordinates, which are those of the widget it was given to. */
    public static MotionEvent createMotionEvent(SGTouchEvent event, SGWidget widget) {
        int count = event.mX.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = event.mIds[i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = event.mX[i];
            coords[i].y = event.mY[i];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        int action = event.mMotionAction;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= event.mActionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        return MotionEvent.obtain(event.mDownTime, event.mEventTime, action, count, properties, coords, 0, 0, 1f, 1f,
                0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
