/*
 * Holds one process-wide Activity reference through an eagerly created singleton: callers store an
 * Activity with setActivity, read it with getActivity, and clear it with removeActivity.
 */
package com.samsung.android.gear360manager.app.pullservice.service.samsungvr;

import android.app.Activity;

import java.io.Serializable;

public class SamsungVRChooserActivityDestroy implements Serializable {
    private static final SamsungVRChooserActivityDestroy mSamsungVRRunlistener = new SamsungVRChooserActivityDestroy();
    /**
     * Null until setActivity is called, and null again after removeActivity.
     */
    Activity mActivity = null;

    private SamsungVRChooserActivityDestroy() {

    }

    public static SamsungVRChooserActivityDestroy getInstance() {
        return mSamsungVRRunlistener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }


    public Activity getActivity() {
        return mActivity;
    }

    public void removeActivity() {
        mActivity = null;
    }

}
