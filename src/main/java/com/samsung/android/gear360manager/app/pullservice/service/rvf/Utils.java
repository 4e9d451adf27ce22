package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.os.Build;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VideoSizeParser;

import java.util.Locale;

/**
 * Helpers of the viewfinder and live broadcast screens: size names for the camera's photo and
 * video sizes, system bar sizes and a few device checks.
 */
public class Utils {
    private static final Trace.Tag TAG = Trace.Tag.RVF;

    public static String getDefaultStorage() {
        return PUtils.getDefaultStorage();
    }

    /**
     * Pixel size of a dimension resource of the platform, such as "status_bar_height", or 0 when
     * the platform has no such resource.
     */
    public static int getStatusBarHeight(Context context, String dimenName) {
        int resourceId = context.getResources().getIdentifier(dimenName, "dimen", "android");
        return (resourceId > 0) ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The video size value without frame rate and ratio, for example "3840x1920(30fps)_2:1" gives
     * "3840x1920".
     */
    public static String getMovieResolutionOnly(String movieResolution) {
        String value = movieResolution;
        if (value.contains("_")) {
            value = value.substring(0, value.indexOf("_"));
        }
        if (value.contains("(")) {
            value = value.substring(0, value.indexOf("("));
        }
        return value.trim();
    }

    /**
     * "WIDTHxHEIGHT" of a video size value, for example "2560x1280(30fps)" gives "2560x1280".
     */
    public static String getFullMovieResolutionStr(String movieResolution) {
        VideoSizeParser parser = new VideoSizeParser(movieResolution);
        return parser.getWidth() + "x" + parser.getHeight();
    }

    /**
     * The localized name of a video size value, or the size spelled out when it has none.
     */
    public static String getMovieResolutionSizeName(Context context, String movieResolution) {
        VideoSizeParser parser = new VideoSizeParser(movieResolution);
        int stringId = parser.getStringId();
        return (stringId != 0) ? context.getString(stringId) : parser.getTranslateString();
    }

    /**
     * The name shown for a photo size. Dual lens sizes are named by megapixels ("30M", "15M");
     * single lens 2304x1296 is "3M", 3072x1728 the large option and other sizes the small option.
     */
    public static String getPhotoResolutionSizeName(Context context, int width, int height, String cameraLens) {
        if (cameraLens != null && cameraLens.equalsIgnoreCase("Dual CAM")) {
            return Math.round(width * (double) height / 1000000d) + "M";
        }
        if (width == 2304 && height == 1296) {
            return "3M";
        } else if (width == 3072 && height == 1728) {
            return context.getString(R.string.SS_LARGE_OPT);
        }
        return context.getString(R.string.SS_SMALL_OPT);
    }

    /**
     * Makes the viewfinder's HTTP requests carry its user agent (prefix plus the Wi-Fi MAC).
     */
    public static void setUseragent(Context context) {
        String agent = PUtils.getAgent(context, Const.Config.USER_AGENT_PREFIX);
        System.setProperty("http.agent", agent);
        Trace.d(TAG, "user agent : " + agent);
    }

    /**
     * This model reports the battery level multiplied by ten.
     */
    public static boolean isSCHi909() {
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-I909");
    }

    /**
     * Wi-Fi only tablets (model numbers SM-Txx0) have no telephony.
     */
    public static boolean isNotSupportTelephonyService(String model) {
        return model != null && model.toUpperCase(Locale.ENGLISH).matches("SM-T\\d\\d0.*");
    }
}
