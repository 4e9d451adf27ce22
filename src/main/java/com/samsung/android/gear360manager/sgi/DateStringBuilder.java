/*
 * Turns epoch milliseconds into localized date labels at day, month, month-and-year and year
 * granularity, mostly through DateUtils. getYearString reuses the single Time instance, so one
 * builder should not serve several threads at once.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

final class DateStringBuilder {
    private Context mContext;
    private Time mDate;

    public DateStringBuilder(Context context) {
        mContext = context;
        mDate = new Time();
    }

    public String createString(final long timeMillis, final boolean showDay) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        // Without the day, the label becomes the abbreviated month plus the year; with it, the
        // abbreviated month and the day.
        if (!showDay) {
            flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
        }
        return DateUtils.formatDateTime(mContext, timeMillis, flags);
    }

    public String getDateString(final long timeMillis) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        // Using the same instant as both start and end formats a single point rather than a range.
        return DateUtils.formatDateRange(mContext, timeMillis, timeMillis, flags);
    }

    public String getMonthString(final long timeMillis) {
        int flags = DateUtils.FORMAT_NO_MONTH_DAY;
        flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        return DateUtils.formatDateRange(mContext, timeMillis, timeMillis, flags);
    }

    public String getMonthYearString(final long timeMillis) {
        int flags = DateUtils.FORMAT_SHOW_YEAR;
        flags |= DateUtils.FORMAT_NO_MONTH_DAY;
        return DateUtils.formatDateRange(mContext, timeMillis, timeMillis, flags);
    }

    public String getYearString(final long timeMillis) {
        mDate.set(timeMillis);
        return mDate.format("%Y");
    }
}
