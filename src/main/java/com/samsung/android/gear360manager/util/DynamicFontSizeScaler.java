/*
 * Keeps text from growing past a font scale of 1.2, whatever the system font size is. getInstance
 * creates the single instance on first use and stores the context's current fontScale in a static
 * field on every call with a non-null context, so call it before the scaling methods. The
 * setFontscale overloads shrink a view's pixel text size once and mark it through its tag.
 * getDynamicFontSize applies the same cap to a plain number. setDimen derives a size from the
 * device height, which setDeviceHeightWidth must have stored first.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class DynamicFontSizeScaler {
    private static DynamicFontSizeScaler mInstance;
    /**
     * Stays -1 until getInstance receives a non-null context; after that it is the last font scale
     * read.
     */
    private static float fontScale = -1.0f;
    private float MAX_FONT_SACLE = 1.2f;
    private float mScaleBaseOnfontscale = 1.0f;
    private float mDeviceHeight;
    private float mDeviceWidth;

    /**
     * A null context returns the instance without changing the stored fontScale.
     */
    public static DynamicFontSizeScaler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DynamicFontSizeScaler();
        }
        if (context != null) {
            fontScale = context.getResources().getConfiguration().fontScale;
        }
        return mInstance;
    }

    public void setDeviceHeightWidth(float deviceHeight, float deviceWidth) {
        mDeviceHeight = deviceHeight;
        mDeviceWidth = deviceWidth;
    }

    /**
     * If font scale not supported need scale the same scale according to the font scale set
     *
     * @param textView - textview
     */

    public void setFontscale(TextView textView) {
        if (textView == null)
            return;

        // Within (0, 1.2] no change is needed, and the tag is set to FALSE. Otherwise, a tag of
        // TRUE means this view was already scaled, which prevents shrinking it again on a repeat
        // call. Any other tag object is overwritten.
        if (fontScale > 0 && fontScale <= MAX_FONT_SACLE) {
            textView.setTag("FALSE");
            return;
        } else if (textView.getTag() != null) {
            if (textView.getTag().equals("TRUE"))
                return;
            textView.setTag("TRUE");
        } else {
            textView.setTag("TRUE");
        }

        // getTextSize is in pixels and already includes fontScale for sp text, so multiplying by
        // 1.2/fontScale shows the text as if the scale were 1.2. For example, 30 px at scale 1.5
        // becomes 30 × 1.2 / 1.5 = 24 px.
        float textSize = textView.getTextSize() * MAX_FONT_SACLE / fontScale;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * If font scale not supported need scale the same scale according to the font scale set
     *
     * @param editText - EditText
     */

    public void setFontscale(EditText editText) {
        Trace.d(Trace.Tag.COMMON, "DYNAMIC_FONT_SCALER : fontscale  =  " + fontScale);
        if (editText == null)
            return;

        // Same tag rule as the TextView overload: FALSE when no change is needed, and TRUE once
        // the view has been shrunk.
        if (fontScale > 0 && fontScale <= MAX_FONT_SACLE) {
            editText.setTag("FALSE");
            return;
        } else if (editText.getTag() != null) {
            if (editText.getTag().equals("TRUE"))
                return;
            editText.setTag("TRUE");
        } else {
            editText.setTag("TRUE");
        }

        // For example, 45 px at scale 2.0 becomes 45 × 1.2 / 2.0 = 27 px.
        float textSize = editText.getTextSize() * MAX_FONT_SACLE / fontScale;
        Trace.d(Trace.Tag.COMMON, "DYNAMIC_FONT_SCALER : textSize  =  " + textSize + "origTextSize = " + editText.getTextSize());

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    /**
     * @return a dimension derived from the device height and the current font scale
     */
    public float setDimen() {
        float dimen;
        Trace.d(Trace.Tag.COMMON, "jdoe, FontScale : ==> " + fontScale);
        // Picks a factor from fontScale. Values in [1.0, 1.2) give 1.0, exactly 9.0 gives 0.92,
        // other values from 1.2 up give 1.1, and anything below 1.0 gives 0.9.
        if (fontScale >= 1.0f && fontScale < 1.2f) {
            mScaleBaseOnfontscale = 1.0f;
        } else if (fontScale == 9.0f) {
            mScaleBaseOnfontscale = 0.92f;
        } else if (fontScale >= 1.2f) {
            mScaleBaseOnfontscale = 1.1f;
        } else {
            mScaleBaseOnfontscale = 0.9f;
        }
        // Takes 70% of the device height times the factor. For example, a height of 1000 at scale
        // 1.3 gives 1000 × 1.1 × 3.5 / 5 = 770. The result is 0 if setDeviceHeightWidth was never
        // called.
        dimen = ((mDeviceHeight * mScaleBaseOnfontscale * 3.5f) / 5.0f);
        return dimen;
    }


    /**
     * If font scale not supported need scale the same scale according to the font scale set
     *
     * @param button - Button
     */

    public void setFontscale(Button button) {
        if (button == null)
            return;

        // Same tag rule as the other overloads, so a button is shrunk at most once while its tag
        // stays TRUE.
        if (fontScale > 0 && fontScale <= MAX_FONT_SACLE) {
            button.setTag("FALSE");
            return;
        } else if (button.getTag() != null) {
            if (button.getTag().equals("TRUE"))
                return;
            button.setTag("TRUE");
        } else {
            button.setTag("TRUE");
        }

        float textSize = button.getTextSize() * MAX_FONT_SACLE / fontScale;

        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public float getDynamicFontSize(float fontSize) {
        float dynamicFontSize;
        // Sizes are returned unchanged up to scale 1.2. Above it they are cut by 1.2/fontScale;
        // for example, 20 at scale 1.5 becomes 16.
        if (fontScale <= MAX_FONT_SACLE) {
            dynamicFontSize = fontSize;
        } else {
            dynamicFontSize = fontSize * MAX_FONT_SACLE / fontScale;
        }
        return dynamicFontSize;
    }
}
