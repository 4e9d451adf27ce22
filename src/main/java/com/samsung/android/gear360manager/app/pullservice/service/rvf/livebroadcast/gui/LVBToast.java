/*
 * Creates toasts pinned to the bottom of the screen. The vertical offset depends on the current
 * display rotation. Both overloads run the same placement logic: one takes a string resource id
 * and the other literal text. The caller still has to call show() on the returned toast.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.view.Gravity;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;

public class LVBToast {

    public static Toast makeText(LiveBroadcast context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);

        int rotation = (context.getWindowManager().getDefaultDisplay().getRotation());
        // The Surface rotation constants are 0 to 3. Even values (0 and 180 degrees) use the
        // portrait offset dimension, and odd values (90 and 270 degrees) use the general offset.
        if (rotation % 2 == 0) {
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.toast_popup_portrait_offset_y));
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.toast_popup_offset_y));
        }
        return toast;
    }

    public static Toast makeText(LiveBroadcast context, String msg, int duration) {
        // This block is kept identical to the resource-id overload, so a change to placement must
        // be made in both.
        Toast toast = Toast.makeText(context, msg, duration);

        int rotation = (context.getWindowManager().getDefaultDisplay().getRotation());
        if (rotation % 2 == 0) {
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.toast_popup_portrait_offset_y));
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(
                    R.dimen.toast_popup_offset_y));
        }
        return toast;
    }
}
