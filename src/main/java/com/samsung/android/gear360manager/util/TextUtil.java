/*
 * Caps how large text is drawn once the system font scale passes 1.2, and adds a stroke text
 * effect through a platform text-view wrapper. isOverLargeTextLevel stores the configured
 * fontScale in a shared static, and both apply methods read that static right after calling it,
 * then hand it to resizeTextView. The stroke overload that takes resource ids resolves them to
 * values and delegates to the overload that takes values.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.samsung.android.libplatformwrapper.TextViewWrapper;

public class TextUtil {

    private static final float sMaxFontScale = 1.2f;
    private static final float sFontScaleLarge = 1.2f;

    private static float sCurrentFontScale = 1.0f;

    public static boolean isOverLargeTextLevel(Context context) {
        // Overwritten on every check, so resizeTextView always receives the scale read just
        // before.
        sCurrentFontScale = context.getResources().getConfiguration().fontScale;
        return ((sCurrentFontScale > sFontScaleLarge) ? true : false);
    }

    public static void applyUpToLargeTextLevel(Context context, TextView textView) {
        if (isOverLargeTextLevel(context) == true) {
            resizeTextView(textView, sCurrentFontScale, sMaxFontScale);
        }
    }

    public static void applyUpToLargeTextLevel(Context context, TextView[] textViews) {
        if (isOverLargeTextLevel(context) == true){
            for (TextView textView : textViews) {
                resizeTextView(textView, sCurrentFontScale, sMaxFontScale);
            }
        }
    }

    private static void resizeTextView(TextView textView, float currentFontScale, float maxFontScale) {
        // Guards the division below; on zero the view keeps its size.
        if (currentFontScale == 0f){
            Trace.w(Trace.Tag.COMMON, "invalid currentFontScale");
            return;
        }
        float currentTextSize = textView.getTextSize();
        // Example: 30 px at fontScale 1.5 gives 30 * 1.2 / 1.5 = 24 px, the size it would have at
        // scale 1.2. Each call multiplies the view's current size again.
        float maxTextSize = (currentTextSize * maxFontScale) / currentFontScale;
        // Pixel units keep the result from being scaled by fontScale a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    public static int addStrokeEffect(Context context, TextView tv, float size, int color, float blendingOpacity) {
        return TextViewWrapper.create(context, tv).addStrokeTextEffect(size, color, blendingOpacity);
    }

    public static int addStrokeEffect(Context context, TextView tv,  int sizeResId, int colorResId, int blendingOpacityResId) {
        TypedValue strokeSize = new TypedValue();
        TypedValue strokeOpacity = new TypedValue();
        context.getResources().getValue(sizeResId, strokeSize, true);
        context.getResources().getValue(blendingOpacityResId, strokeOpacity, true);
        int strokeColor = OsDependentWrapper.getColorWrapper(context,colorResId);
        return addStrokeEffect(context, tv, strokeSize.getFloat(), strokeColor, strokeOpacity.getFloat());
    }

}
