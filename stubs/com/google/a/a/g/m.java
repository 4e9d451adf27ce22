// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.g;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** DateTime: an instant with the time-zone offset it is shown in, written and read as RFC 3339. */
public final class m {
    private static final Pattern RFC3339 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[Tt](\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?)?([Zz]|[+-]\\d{2}:\\d{2})?");

    private final long mValue;
    private final int mTzShift;

    public m(Date date) {
        this(date.getTime(), 0);
    }

    public m(long value, int tzShiftMinutes) {
        mValue = value;
        mTzShift = tzShiftMinutes;
    }

    public m(String rfc3339) {
        Matcher mt = RFC3339.matcher(rfc3339 == null ? "" : rfc3339.trim());
        if (!mt.matches()) {
            throw new NumberFormatException("Invalid date/time format: " + rfc3339);
        }
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.clear();
        cal.set(Integer.parseInt(mt.group(1)), Integer.parseInt(mt.group(2)) - 1, Integer.parseInt(mt.group(3)));
        if (mt.group(4) != null) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mt.group(4)));
            cal.set(Calendar.MINUTE, Integer.parseInt(mt.group(5)));
            cal.set(Calendar.SECOND, Integer.parseInt(mt.group(6)));
            if (mt.group(7) != null) {
                String frac = (mt.group(7) + "00").substring(0, 3);
                cal.set(Calendar.MILLISECOND, Integer.parseInt(frac));
            }
        }
        int shift = 0;
        String tz = mt.group(8);
        if (tz != null && !tz.equalsIgnoreCase("Z")) {
            shift = Integer.parseInt(tz.substring(1, 3)) * 60 + Integer.parseInt(tz.substring(4, 6));
            if (tz.charAt(0) == '-') {
                shift = -shift;
            }
        }
        mValue = cal.getTimeInMillis() - shift * 60000L;
        mTzShift = shift;
    }

    public long getValue() {
        return mValue;
    }

    /** Offset from UTC in minutes. */
    public int a() {
        return mTzShift;
    }

    @Override
    public String toString() {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(mValue + mTzShift * 60000L);
        StringBuilder sb = new StringBuilder(String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND)));
        if (mTzShift == 0) {
            sb.append('Z');
        } else {
            int abs = Math.abs(mTzShift);
            sb.append(mTzShift > 0 ? '+' : '-').append(String.format(Locale.US, "%02d:%02d", abs / 60, abs % 60));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof m && ((m) o).mValue == mValue && ((m) o).mTzShift == mTzShift;
    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32)) * 31 + mTzShift;
    }
}
