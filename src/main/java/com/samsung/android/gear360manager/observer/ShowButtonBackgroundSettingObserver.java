/*
 * Registers itself for the system setting in its constructor, with a main-looper handler, so
 * change callbacks and the listener run on the main thread. On each change it reads the setting
 * again and reports true only when the value is 1.
 */
package com.samsung.android.gear360manager.observer;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the system "show button background" setting and reports each change on the main thread.
 * Registered for the lifetime of the process once created.
 */
public class ShowButtonBackgroundSettingObserver extends ContentObserver {
    private static final String SETTING_NAME = "show_button_background";

    public interface OnSettingValueChangeListener {
        void onChange(boolean isShowButtonEnabled);
    }

    private final ContentResolver mContentResolver;
    /**
     * May stay null; changes are then received but not reported.
     */
    private OnSettingValueChangeListener mListener;

    public ShowButtonBackgroundSettingObserver(ContentResolver contentResolver) {
        super(new Handler(Looper.getMainLooper()));
        mContentResolver = contentResolver;
        Uri uri = Settings.System.getUriFor(SETTING_NAME);
        // False means only this exact setting URI is watched, not URIs below it.
        mContentResolver.registerContentObserver(uri, false, this);
    }

    public void setOnContentChangeListener(OnSettingValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mListener != null) {
            // A missing setting reads as the default 0 and reports false, as does any value other
            // than 1.
            mListener.onChange(Settings.System.getInt(mContentResolver, SETTING_NAME, 0) == 1);
        }
    }
}
