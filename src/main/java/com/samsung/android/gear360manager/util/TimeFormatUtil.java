/*
 * Turns counts of seconds or milliseconds, or "h:m:s" strings, into zero-padded HH:MM:SS text in
 * the default locale. Every path ends in the private three-int formatter.
 */
package com.samsung.android.gear360manager.util;

import java.util.Locale;

public class TimeFormatUtil {

    public static String getTimeStringMillis(int currentMilliSec) {
        // Integer division truncates, so 1999 ms shows as 00:00:01.
        return getTimeString(currentMilliSec / 1000);
    }

    public static String getTimeString(String currentSecStr) {
        int currentSec = 0;

        try {
            currentSec = Integer.parseInt(currentSecStr);
        } catch (NumberFormatException ex){
            // Unparsable input is logged and formatted as 0, giving 00:00:00.
            Trace.e(ex);
        }
        return getTimeString(currentSec);
    }

    public static String getTimeString(int currentSec) {
        int sec;
        int min;
        int hr;
        String time;

        // Example: 3725 gives sec 5, then 62 leaves min 2 and hr 1, so 01:02:05. Hours are not
        // capped at 24.
        sec = currentSec % 60;
        currentSec = currentSec / 60;

        min = currentSec % 60;
        hr = currentSec / 60;

        time = getTimeString(hr, min, sec);

        return time;
    }

    public static String convertFormattedTimeLocaleToDefault(String fomattedTime) {
        if (fomattedTime == null) {
            return null;
        } else if (fomattedTime.charAt(0) >= '0' && fomattedTime.charAt(0) <= '9'){
            String[] timeArray = fomattedTime.split(":");
            int hr,min,sec;
            // Fewer than three fields leaves the input as is; fields after the third are ignored.
            if ( timeArray.length >= 3) {
                hr = Integer.parseInt(timeArray[0]);
                min = Integer.parseInt(timeArray[1]);
                sec = Integer.parseInt(timeArray[2]);
                fomattedTime = getTimeString(hr, min, sec);
            }
            return fomattedTime;
        }

        return fomattedTime;
    }

    private static String getTimeString(int hr, int min, int sec) {
        return String.format(Locale.getDefault() ,"%02d:%02d:%02d", hr, min, sec);
    }
}
