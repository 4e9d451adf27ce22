/*
 * Forwards getPrefixCharForSpan to SeTextUtils or SdlTextUtils, checking
 * Platformutils.isSemDevice() on every call, and returns the backend's char array as given.
 */
package com.samsung.android.libplatformwrapper;

import android.text.TextPaint;

import com.samsung.android.libplatformsdl.SdlTextUtils;
import com.samsung.android.libplatformse.SeTextUtils;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class TextUtilsWrapper {

    public static char[] getPrefixCharForSpan(TextPaint tp, CharSequence source, char[] buffer) {
        if (Platformutils.isSemDevice()) {
            return SeTextUtils.getPrefixCharForSpan(tp, source, buffer);
        } else {
            return SdlTextUtils.getPrefixCharForSpan(tp, source, buffer);
        }
    }
}
