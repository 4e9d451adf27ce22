package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the app's private preferences: whether this is the first start and whether
 * the intro notice guide was confirmed.
 */
public class Settings {
    private static final String PREF_NAME = "settings";
    private static final String KEY_FIRST_APPROACH = "first_approach";
    private static final String KEY_INTRO_GUIDE = "intro_guide";

    private final SharedPreferences mPreferences;

    public Settings(Activity activity) {
        mPreferences = activity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until setFirstApproach(false) has been stored.
     */
    public boolean isFirstApproach() {
        return mPreferences.getBoolean(KEY_FIRST_APPROACH, true);
    }

    public void setFirstApproach(boolean firstApproach) {
        mPreferences.edit().putBoolean(KEY_FIRST_APPROACH, firstApproach).apply();
    }

    /**
     * True once the user has checked the intro guide's box, so the guide is not shown again.
     */
    public boolean getIntroNoticeGuide() {
        return mPreferences.getBoolean(KEY_INTRO_GUIDE, false);
    }

    public void setIntroGuide(boolean checked) {
        mPreferences.edit().putBoolean(KEY_INTRO_GUIDE, checked).apply();
    }
}
