// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Typeface;

/** A font family name and an android.graphics.Typeface style (NORMAL, BOLD, ...). */
public final class SGTypeface {
    public static final SGTypeface DEFAULT = new SGTypeface("sans-serif", Typeface.NORMAL);
    public static final SGTypeface SANS_SERIF = new SGTypeface("sans-serif", Typeface.NORMAL);

    private final String mFamilyName;
    private final int mStyle;

    private SGTypeface(String familyName, int style) {
        mFamilyName = familyName;
        mStyle = style;
    }

    public static SGTypeface create(String familyName, int style) {
        return new SGTypeface(familyName, style);
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public int getStyle() {
        return mStyle;
    }
}
