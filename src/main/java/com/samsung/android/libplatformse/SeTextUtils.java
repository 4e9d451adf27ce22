package com.samsung.android.libplatformse;

import android.text.TextPaint;
import android.text.TextUtils;

import com.samsung.android.libplatforminterface.TextUtilsInterface;

public class SeTextUtils implements TextUtilsInterface {
    /**
     * Static pass-through to the platform TextUtils extension, with no checks added.
     */
    public static char[] getPrefixCharForSpan(TextPaint p, CharSequence text, char [] c) {
        return TextUtils.semGetPrefixCharForSpan(p, text, c);
    }
}
