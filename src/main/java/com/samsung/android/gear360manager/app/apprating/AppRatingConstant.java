/*
 * Collects the keys, answer labels and numeric limits that the app rating classes share. Most
 * members are package-private, so only code in this package reads them; the dialog intent action
 * and the three score values are public.
 */
package com.samsung.android.gear360manager.app.apprating;

public class AppRatingConstant {
    static final String GOOGLE_PLAY_STORE_PACKAGE_NAME = "com.android.vending";
    static final String APP_RATING_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Appending a package name such as GEAR360_PACKAGE_NAME to this market scheme prefix gives a
     * store details URI.
     */
    static final String GOOGLE_PLAY_URI = "market://details?id=";
    static final String GEAR360_PACKAGE_NAME = "com.samsung.android.gear360manager";
    static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String INTENT_ACTION_SHOW_APP_RATING_DIALOG = "com.samsung.android.gear360manager.APP_RATING_POP_UP";

    /**
     * The values are distinct from one another, and renaming one separates it from anything saved
     * under the old name.
     */
    static final String APP_RATING_VERSION = "app_rating_version";
    static final String APP_RATING_FLAG = "app_rating_flag";
    static final String APP_RATING_CRASH_FLAG = "app_rating_crash_flag";
    static final String APP_RATING_NO_THANKS_FLAG = "app_rating_no_thanks_flag";
    static final String APP_RATING_LATER_COUNT = "app_rating_later_count";
    static final String APP_RATING_LAST_COUNTING_DATE = "app_rating_last_counting_date";
    static final String APP_RATING_COUNT = "app_rating_count";

    /**
     * The answer labels are plain strings, so their exact spelling, including case and the space
     * in "Not Really", is their whole identity.
     */
    static final String APP_RATING_EXTRA_RATE = "Rate";
    static final String APP_RATING_EXTRA_LATER = "Later";
    static final String APP_RATING_EXTRA_CANCEL = "Cancel";
    static final String APP_RATING_EXTRA_YES = "Yes";
    static final String APP_RATING_EXTRA_NO = "No";
    static final String APP_RATING_EXTRA_NOT_REALLY = "Not Really";

    /**
     * The day thresholds 10, 20 and 30 are each paired with a count, 1, 2 and 3, named for the
     * span that starts at that threshold.
     */
    static final int APP_RATING_TOTAL_COUNT = 20;
    static final int APP_RATING_10_DAYS = 10;
    static final int APP_RATING_AFTER_10_TO_20_DAYS_COUNT = 1;
    static final int APP_RATING_REMIND_ME_LATER_COUNT = 10;
    static final int APP_RATING_LEAST_REMIND_ME_COUNT = 3;

    static final int APP_RATING_20_DAYS = 20;
    static final int APP_RATING_AFTER_20_TO_30_DAYS_COUNT = 2;

    public static final int APP_RATING_SCORE_FIVE = 5;
    public static final int APP_RATING_SCORE_THREE = 3;
    public static final int APP_RATING_SCORE_ONE = 1;

    static final int APP_RATING_30_DAYS = 30;
    static final int APP_RATING_AFTER_30_DAYS_COUNT = 3;
}
