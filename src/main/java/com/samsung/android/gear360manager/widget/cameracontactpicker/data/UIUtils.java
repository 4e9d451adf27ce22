/*
 * Static view helpers: a visibility setter that maps false to GONE and skips calls that would not
 * change anything, plus two dp-to-pixel conversions.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker.data;

import android.view.View;

import com.samsung.android.gear360manager.util.Trace;

public class UIUtils {

    private static String TAG = "UIUtils";

    /**
     * A null view is logged and ignored. Hiding uses GONE, not INVISIBLE, so the view also gives
     * up its layout space.
     */
    public static void setVisible(View v, boolean visible) {
        if (v == null) {
            Trace.v("setVibleView null");
            return;
        }
        int state = View.VISIBLE;
        if (visible) {
            state = View.VISIBLE;
        } else {
            state = View.GONE;
        }
        if (v.getVisibility() == state) {
            return;
        }

        v.setVisibility(state);
    }

    /**
     * Multiplies by a fixed factor of 4 and truncates, ignoring the screen density. For example,
     * 2.5 dp gives 10 px.
     */
    public static int dp2Pixels(final float dp) {
        return (int) ((dp * 4));
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, density 1.5 and
     * 3 dp give 4.5 + 0.5, which is 5 px.
     */
    public static int dp2Pixels(float dp, float density) {
        return (int) ((density * dp) + 0.5f);
    }

}
