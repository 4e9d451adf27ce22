/*
 * Picks the Android API suited to the running version for color lookup, stream muting and HTML
 * parsing, so callers need no version checks of their own.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class OsDependentWrapper {

    public static int getColorWrapper(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, Context.getColor resolves the color with the context's theme; the
            // older Resources.getColor has no theme.
            return context.getColor(resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * index is an AudioManager stream type; a flags value of 0 shows no volume UI and plays no
     * sound.
     */
    public static void setStreamMuteWrapper(Context context, int index, boolean state) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (state) {
                audioManager.adjustStreamVolume(index, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManager.adjustStreamVolume(index, AudioManager.ADJUST_UNMUTE, 0);
            }
        } else {
            // Below Android M the older setStreamMute call is used.
            audioManager.setStreamMute(index, state);
        }
    }

    /**
     * Reports a stream as muted whenever its volume is 0, whether or not it was muted through
     * setStreamMuteWrapper.
     */
    public static boolean isStreamMuteWrapper(Context context, int index) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(index) == 0;
    }

    public static class HtmlWrapper {
        public static Spanned fromHtml(String source) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument call used on
                // older versions.
                return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(source);
            }
        }
    }
}
