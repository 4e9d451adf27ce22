/*
 * Splits a video size label such as "2560x1280(30fps)" or "3840x2160_16:9" into width, height and
 * frame-rate strings when the object is built. It then maps that triple to a string resource id
 * through the VideoSizeTranslateInfo table, or formats it as plain text. The constructor first
 * cuts the input at the first underscore. doParse then picks a format from the parenthesis suffix
 * and hands the size part to doParseWidthHeight. A size part without an "x", or a parenthesis with
 * neither an "fps)" nor a "p)" suffix, falls back to 2560 x 1280 with a default frame rate.
 */
package com.samsung.android.gear360manager.util;

import java.util.Locale;

public class VideoSizeParser {

    private String mWidthStr = "";
    private String mHeightStr = "";
    private String mFpsStr = "";

    public VideoSizeParser(String str) {

        String parseStr = eraseRatioInfo(str);
        doParse(parseStr);
    }

    public String getWidth() {
        return mWidthStr;
    }

    public String getHeight() {
        return mHeightStr;
    }

    public String getFps() {
        return mFpsStr;
    }

    public int getStringId() {
        // Returns 0 when the triple has no exact entry in the table, so "2560x1280(25fps)" yields
        // 0.
        return VideoSizeTranslateInfo.getInstance().getStringId(mWidthStr, mHeightStr, mFpsStr);
    }

    public String getTranslateString() {

        // Builds the label straight from the parsed strings, for example "2560 x 1280 (30 fps)",
        // with "ips" as the unit when LocaleCheck.isFrench() is true.
        Trace.w(Trace.Tag.ML, "Need to translate for mWidthStr = " + mWidthStr + ", mHeightStr = " + mHeightStr + ", mFpsStr = " + mFpsStr);

        String fpsStr = "fps";
        if (LocaleCheck.isFrench()) {
            fpsStr = "ips";
        }
        return String.format(Locale.getDefault(), "%s x %s (%s %s)", mWidthStr, mHeightStr, mFpsStr, fpsStr);
    }

    private void doParse(String str) {

        if (str.contains("(") == true) {
            // Str example1, 2560x1280(30fps) or
            // str example2, 2560x1280(50p)

            // fps case
            int index = str.indexOf("(") + 1; // for start (not have to contain (
            // Trace of "2560x1280(30fps)": the parenthesis is at 9, so index is 10 and "fps)"
            // starts at 12, which gives fps "30" and size "2560x1280".
            if (str.contains("fps)") == true) {
                mFpsStr = str.substring(index, str.indexOf("fps)"));
                doParseWidthHeight(str.substring(0, str.indexOf("(")));
            } else if (str.contains("p)") == true) {
                mFpsStr = str.substring(index, str.indexOf("p)"));
                // In this form width and height end at the first space, or at the parenthesis when
                // there is no space, so "2560x1280 (50p)" gives "2560x1280" and fps "50".
                int end = str.indexOf(" ");
                if (end < 0) {
                    end = str.indexOf("(");
                }
                doParseWidthHeight(str.substring(0, end));
            } else {
                // Error case
                setDefaultValues();
            }
        } else {
            // Str example, 2560x1280
            doParseWidthHeight(str);

            // Runs after doParseWidthHeight because the default depends on the width and height
            // just parsed: "4096x2048" gets "24" and anything else gets "30".
            mFpsStr = getDefaultFps();
        }
    }

    private void doParseWidthHeight(String str) {


        // Splits at the first "x" only, so "2560x1280x1" gives height "1280x1".
        if (str.contains("x") == true) {
            int index = str.indexOf("x");
            mWidthStr = str.substring(0, index);
            mHeightStr = str.substring(index+1, str.length());
        } else {
            Trace.e(Trace.Tag.ML, "[ VideoSizeParser ] Invalid Type of str = " + str);
            // Resets all three fields, which also replaces a frame rate already read from the
            // parenthesis.
            setDefaultValues();
        }
    }

    private String eraseRatioInfo(String str) {
        // Ex, if input str of  "3840x2160_16:9" ->  return  "3840x2160"
        String ret = str;
        if (ret.contains("_")) {
            int index = ret.indexOf("_");
            ret = ret.substring(0, index);
        }
        return ret;
    }

    private String getDefaultFps() {
        if (mWidthStr.equals("4096") && mHeightStr.equals("2048")) {
            return "24";
        } else {
            return "30";
        }
    }

    private void setDefaultValues() {
        mWidthStr = getDefaultWidth();
        mHeightStr = getDefaultHeight();
        // Must come after width and height are set, since getDefaultFps reads them; with 2560 x
        // 1280 it yields "30".
        mFpsStr = getDefaultFps();
    }

    private String getDefaultHeight() {
        return "1280";
    }

    private String getDefaultWidth() {
        return "2560";
    }

}
