/*
 * Picks the live-broadcast toast layout inside LiveBroadcast and the normal one elsewhere. The
 * two-argument inflate attaches the layout to the root found by id and returns that root; when no
 * root is found, it returns the inflated view itself.
 */
package com.samsung.android.gear360manager.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;

public class CustomToastView {

    public static View getLayout(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout;

        if (activity instanceof LiveBroadcast) {
            layout = inflater.inflate(R.layout.lvb_custom_toast,
                                      (ViewGroup) activity.findViewById(R.id.lvb_toast_layout_root));
        } else {
            layout = inflater.inflate(R.layout.rvf_custom_toast_normal,
                    (ViewGroup) activity.findViewById(R.id.rvf_toast_layout_root));
        }

        return layout;
    }
}
