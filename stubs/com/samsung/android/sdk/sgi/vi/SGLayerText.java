// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;

/** A layer showing one text with a typeface, size, color, gravity and shadow. */
public class SGLayerText extends SGLayer {
    private String mText = "";
    private float mTextSize = 12f;
    private int mTextColor = 0xFF000000;
    private int mGravity = Gravity.TOP | Gravity.START;
    private SGTypeface mTypeface = SGTypeface.DEFAULT;
    private int mShadowColor;
    private float mShadowRadius;
    private float mShadowThickness;

    public SGLayerText() {
    }

    public static SGTypeface getTypefaceDefault() {
        return SGTypeface.DEFAULT;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        changed();
    }

    public String getText() {
        return mText;
    }

    /** unit is a TypedValue.COMPLEX_UNIT_* value; the size is kept in pixels. */
    public void setTextSize(int unit, float size) {
        mTextSize = TypedValue.applyDimension(unit, size, Resources.getSystem().getDisplayMetrics());
        changed();
    }

    /** The text size in pixels; 12 (as android.graphics.Paint) until set. */
    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        changed();
    }

    /** android.view.Gravity flags placing the text in the layer. */
    public void setTextGravity(int gravity) {
        mGravity = gravity;
        changed();
    }

    public void setTypeface(SGTypeface typeface) {
        mTypeface = typeface;
        changed();
    }

    public SGTypeface getTypeface() {
        return mTypeface;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        changed();
    }

    public void setShadowRadius(float radius) {
        mShadowRadius = radius;
        changed();
    }

    public void setShadowThickness(float thickness) {
        mShadowThickness = thickness;
        changed();
    }
}
