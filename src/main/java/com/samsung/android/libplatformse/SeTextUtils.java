/*
 * Calls the static platform method semGetPrefixCharForSpan by reflection and casts its result to
 * char[].
 */
package com.samsung.android.libplatformse;

import android.text.TextPaint;
import android.text.TextUtils;

import com.samsung.android.libplatforminterface.TextUtilsInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeTextUtils implements TextUtilsInterface {
    public static char[] getPrefixCharForSpan(TextPaint p, CharSequence text, char [] c) {
        // The target is null because the method is static; the arguments pass through unchanged.
        return (char[]) ReflectUtils.invoke(ReflectUtils.getMethod(TextUtils.class, "semGetPrefixCharForSpan", TextPaint.class, CharSequence.class, char[].class),
                null, null, p, text, c);
    }
}
