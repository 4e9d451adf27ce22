package com.samsung.android.gear360manager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** Lays out and draws an activity's window at a phone's size, as StartTour draws Home, and checks where views land. */
public final class WindowCheck {
    private WindowCheck() {
    }

    /** Each view is shown there, with a size, whole inside the width x height window. */
    public static void assertShownInside(Activity activity, int width, int height, int... ids) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        decor.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        for (int id : ids) {
            View v = activity.findViewById(id);
            v.getLocationInWindow(at);
            Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            assertTrue(activity.getResources().getResourceEntryName(id) + " at " + r,
                    v.isShown() && !r.isEmpty() && new Rect(0, 0, width, height).contains(r));
        }
    }
}
