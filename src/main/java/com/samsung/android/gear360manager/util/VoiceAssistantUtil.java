/*
 * Sets a view's accessibility content description from literal strings or string resource ids,
 * following every part with ", ". The button variants append the SS_BUTTON_T_TTS string after the
 * joined parts. A call with a null view, a null context where one is required, or no texts returns
 * early and leaves the existing description unchanged.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.view.View;

import com.samsung.android.gear360manager.R;

public class VoiceAssistantUtil {

    private static final String COMMA = ", ";

    public static void set(View view, String... texts) {
        if (view == null || texts.length == 0) {
            return;
        }
        view.setContentDescription(createDescription(texts));
    }

    public static void set(Context c, View view, int... textResIds) {
        if (c == null || view == null || textResIds.length == 0) {
            return;
        }
        view.setContentDescription(createDescription(c, textResIds));
    }

    public static void setButton(Context c, View view, String... texts) {
        if (c == null || view == null || texts.length == 0) {
            return;
        }
        view.setContentDescription(createDescriptionButton(c, texts));
    }

    public static void setButton(Context c, View view, int... textResIds) {
        if (c == null || view == null || textResIds.length == 0) {
            return;
        }
        view.setContentDescription(createDescriptionButton(c, textResIds));
    }

    /**
     * Every item, the last included, is followed by the separator, so "Play", "Video" gives "Play,
     * Video, ". The button form then appends its resource text after that trailing separator.
     */
    private static StringBuilder createDescription(String... texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            builder.append(text);
            builder.append(COMMA);
        }
        return builder;
    }

    private static StringBuilder createDescription(Context c, int... textResIds) {
        StringBuilder builder = new StringBuilder();
        for (int textResId : textResIds) {
            // Each id must name a string resource; Context.getString throws
            // Resources.NotFoundException for an unknown id.
            builder.append(c.getString(textResId));
            builder.append(COMMA);
        }
        return builder;
    }

    private static StringBuilder createDescriptionButton(Context c, String... texts) {
        StringBuilder builder = createDescription(texts);
        return builder.append(c.getString(R.string.SS_BUTTON_T_TTS));
    }

    private static StringBuilder createDescriptionButton(Context c, int... textResIds) {
        StringBuilder builder = createDescription(c, textResIds);
        return builder.append(c.getString(R.string.SS_BUTTON_T_TTS));
    }
}
