/*
 * Exposes a hidden TextUtils helper through reflection.
 */
package com.samsung.android.libplatformsdl;

import android.text.TextPaint;
import android.text.TextUtils;

import com.samsung.android.libplatforminterface.TextUtilsInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.text.TextUtils Class.
 */
public class SdlTextUtils implements TextUtilsInterface {
    public static char[] getPrefixCharForSpan(TextPaint paint, CharSequence text, char[] result) {
        // Calls the static getPrefixCharForIndian(TextPaint, CharSequence, char[]) with a null
        // target and a null default, and returns the result cast to a char array.
        return (char[]) ReflectUtils.invoke(ReflectUtils.getMethod(TextUtils.class, "getPrefixCharForIndian", TextPaint.class, CharSequence.class, char[].class),
                null, null, paint, text, result);
    }
}
