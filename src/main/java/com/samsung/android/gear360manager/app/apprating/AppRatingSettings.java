/*
 * Decides whether an app-rating prompt may appear and keeps all of its state in shared
 * preferences: a usage count stored as text, flags for rating enabled, crash and no thanks, a
 * remind-me counter, the app version and the day the count last changed. addCount and subCount
 * move the count and stamp that day. deleteAppRatingCountIfOver30Days lowers the count after idle
 * periods, and checkChangeOfVersion clears the crash flag when the version changes. canShow
 * combines device conditions, these flags and the count, while the remaining helpers open the
 * store page or act through ContactUsUtil.
 */
package com.samsung.android.gear360manager.app.apprating;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.util.ContactUsUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppRatingSettings {
    private static final Trace.Tag TAG = Trace.Tag.RATING;

    /**
     * Returns true only when every group holds: the Play Store is enabled, a network is connected
     * and the device is not a retail one, with a Google account also required below API 26;
     * neither the no thanks flag nor the crash flag is set; and the rating flag is on with a count
     * of at least 20.
     */
    public static boolean canShow(Context context) {
        boolean extCondition;
        if (Build.VERSION.SDK_INT >= 26) {
            extCondition = isAvailablePlayStore(context)
                    && isAvailableNetWork(context)
                    && !RetailManager.getSupportDevice();
        } else {
            extCondition = isAvailablePlayStore(context)
                    && hasGoogleAccount(context)
                    && isAvailableNetWork(context)
                    && !RetailManager.getSupportDevice();
        }


        boolean postCondition = !getNoThanksFlag(context) && !getAppCrashFlag(context);

        boolean enableCondition = getAppRatingFlag(context) && isAppRatingCountOver20(context);

        return extCondition & postCondition && enableCondition;
    }

    /**
     * Adds number with no upper bound, so 18 plus 5 stores 23, and stamps today as the last count
     * date, which restarts the idle period measured by deleteAppRatingCountIfOver30Days.
     */
    public static void addCount(Context context, int number) {
        String appRatingCount = CMSharedPreferenceUtil.getString(context, "app_rating_count", "0");
        int count = 0;
        if (appRatingCount != null && !appRatingCount.isEmpty()) {
            count = Integer.parseInt(appRatingCount);
        }

        int newCount = count + number;
        Trace.d(TAG, "addCount : " + count + " + " + number + " = " + newCount);
        CMSharedPreferenceUtil.put(context, "app_rating_count", String.valueOf(newCount));

        setLastCountDate(context);
    }

    static void subCount(Context context, int number) {
        String appRatingCount = CMSharedPreferenceUtil.getString(context, "app_rating_count", "0");
        int count = 0;
        if (appRatingCount != null && !appRatingCount.isEmpty()) {
            count = Integer.parseInt(appRatingCount);
        }
        // Caps the count at 20 before subtracting, so any decay drops it below the show threshold:
        // a stored 27 minus 2 is computed as 20 minus 2 and stores 18.
        if (count >= 20) {
            count = 20;
        }

        int sub = count - number;
        Trace.d(TAG, "subCount : " + count + " - " + number + " = " + sub);
        // Floors the result at zero, so a count of 1 minus 3 stores 0 rather than -2.
        if (sub < 0) {
            Trace.d(TAG, "subCount : minus value replace zero");
            sub = 0;
        }
        CMSharedPreferenceUtil.put(context, "app_rating_count", String.valueOf(sub));

        // Restamping the date here makes the next idle check measure from today, so one long gap
        // is not subtracted again on a later check.
        setLastCountDate(context);
    }

    static void clearCount(Context context) {
        CMSharedPreferenceUtil.put(context, "app_rating_count", "0");
    }

    private static boolean isAvailablePlayStore(Context context) {
        boolean isAvailable = false;
        try {
            final PackageManager pm = context.getPackageManager();
            // Only the two disabled states count as unavailable, so the default and enabled states
            // pass, and any exception, such as for a package that is not installed, leaves the
            // result false.
            final int enabledSetting = pm.getApplicationEnabledSetting("com.android.vending");
            Trace.d(TAG, "isAvailablePlayStore - " + enabledSetting);

            if (enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                isAvailable = true;
            }

        } catch (Exception ignored) {
        }

        return isAvailable;
    }

    private static boolean hasGoogleAccount(Context context) {
        if (context == null) {
            Trace.d(TAG, "hasGoogleAccount. Invalid context.");
            return false;
        }

        final AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            Trace.d(TAG, "hasGoogleAccount. Invalid context.");
            return false;
        }

        final Account[] accountArray = accountManager.getAccountsByType("com.google");
        return accountArray.length >= 1;
    }

    private static boolean isAvailableNetWork(Context context) {
        boolean isAvailable = false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; if there is none, or it is not connected, the result
        // is false.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            isAvailable = true;
        }

        return isAvailable;
    }

    static void setAppRatingFlag(Context context, boolean enable) {
        Trace.d(TAG, "setAppRatingFlag : " + enable);
        CMSharedPreferenceUtil.put(context, "app_rating_flag", enable);
    }

    private static boolean getAppRatingFlag(Context context) {
        // Defaults to true, so prompting stays enabled until setAppRatingFlag turns it off.
        boolean flag = CMSharedPreferenceUtil.getBool(context, "app_rating_flag", true);
        Trace.d(TAG, "getAppRatingFlag : " + flag);
        return flag;
    }

    public static void setAppCrashFlag(Context context, boolean enable) {
        CMSharedPreferenceUtil.put(context, "app_rating_crash_flag", enable);
    }

    private static boolean getAppCrashFlag(Context context) {
        boolean flag = CMSharedPreferenceUtil.getBool(context, "app_rating_crash_flag", false);
        Trace.d(TAG, "getAppCrashFlag : " + flag);
        return flag;
    }

    static void setNoThanksFlag(Context context, boolean enable) {
        CMSharedPreferenceUtil.put(context, "app_rating_no_thanks_flag", enable);
    }

    private static boolean getNoThanksFlag(Context context) {
        boolean flag = CMSharedPreferenceUtil.getBool(context, "app_rating_no_thanks_flag", false);
        Trace.d(TAG, "getNoThanksFlag : " + flag);
        return flag;
    }

    static int getRemindMeCount(Context context) {
        int count = CMSharedPreferenceUtil.getInteger(context, "app_rating_later_count", 0);
        Trace.d(TAG, "getRemindMeCount : " + count);
        return count;
    }

    /**
     * On the third call the counter reaches 3 and the no thanks flag is set, so canShow returns
     * false while that flag stays set.
     */
    static void setRemindMeCount(Context context) {
        int count = CMSharedPreferenceUtil.getInteger(context, "app_rating_later_count", 0) + 1;
        CMSharedPreferenceUtil.put(context, "app_rating_later_count", count);

        if (count >= 3) {
            setNoThanksFlag(context, true);
        }
    }

    static void startGooglePlayAppRating(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samsung.android.gear360manager"));
        context.startActivity(intent);
    }

    static boolean isSamsungMembersInstalled(Context context) {
        return ContactUsUtil.getInstance().isVisibleMenu(context);
    }

    static void startSamsungMembers(Context context) {
        ContactUsUtil.getInstance().launchSamsungMembers(context);
    }

    private static boolean isAppRatingCountOver20(Context context) {
        String appRatingCount = CMSharedPreferenceUtil.getString(context, "app_rating_count", "0");
        int count = 0;
        if (appRatingCount != null && !appRatingCount.isEmpty()) {
            count = Integer.parseInt(appRatingCount);
        }

        Trace.d(TAG, "isAppRatingCountOver20 : " + count);

        // The threshold is inclusive: 20 passes, 19 does not.
        return count >= 20;
    }

    /**
     * Stores the running version name and clears the crash flag when the stored name is empty or
     * differs, for example stored 1.0 and running 1.1. If the name can't be read, an empty string
     * is stored, so this branch runs again on every call.
     */
    public static void checkChangeOfVersion(Context context) {
        String currentVersion;
        String version = CMSharedPreferenceUtil.getString(context, "app_rating_version", "");
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersion = "";
            Trace.e(e);
        }

        if (version.isEmpty() || !version.equals(currentVersion)) {
            CMSharedPreferenceUtil.put(context, "app_rating_version", currentVersion);

            // Also logs on first run, when the stored name is empty and the current name is
            // readable.
            if (!version.equals(currentVersion)) {
                Trace.d(TAG, "version is changed");
            }

            setAppCrashFlag(context, false);
        }
    }

    private static void setLastCountDate(Context context) {
        // The date is kept as yyyy-MM-dd text, so only whole days are compared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String now = dateFormat.format(new Date());

        CMSharedPreferenceUtil.put(context, "app_rating_last_counting_date", now);
    }

    private static String getLastCountDate(Context context) {
        return CMSharedPreferenceUtil.getString(context, "app_rating_last_counting_date", "0");
    }

    /**
     * Parses the last count day and today, divides the millisecond gap by 86,400,000 to get whole
     * days, and lowers the count by 1 for 10 to 19 days, by 2 for 20 to 29, and by 3 for 30 or
     * more. Under 10 days nothing changes. For example, after 15 idle days a count of 20 becomes
     * 19, and the day is stamped again.
     */
    public static void deleteAppRatingCountIfOver30Days(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String lastCountDate = getLastCountDate(context);
        String now = dateFormat.format(new Date());

        try {
            Date before = dateFormat.parse(lastCountDate);
            Date after = dateFormat.parse(now);

            long diff = after.getTime() - before.getTime();

            long daysDiff = diff / (24 * 60 * 60 * 1000);
            Trace.d(TAG, lastCountDate + " - " + now + " = " + daysDiff);

            if (daysDiff >= 10 && daysDiff < 20) {
                subCount(context, 1);
            } else if (daysDiff >= 20 && daysDiff < 30) {
                subCount(context, 2);
            } else if (daysDiff >= 30) {
                subCount(context, 3);
            }

        } catch (ParseException e) {
            // If the stored date can't be parsed, the error is only logged and the count is left
            // unchanged.
            Trace.e(e);
        }
    }
}
