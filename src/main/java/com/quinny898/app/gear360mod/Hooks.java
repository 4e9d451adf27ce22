package com.quinny898.app.gear360mod;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.Toast;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Installs both hooks. Below API 29 nothing is hooked and the target app runs unchanged.
 */
public class Hooks {
    public static void hook(Context context) {
        if (Build.VERSION.SDK_INT < 29) {
            Log.d("Gear360", "Hooks are not required on this Android version");
            return;
        }

        // Failures from either hook end up here, so the app shows a toast instead of crashing. If
        // hookQuery throws, the getColumnIndex hook stays installed.
        try {
            hookGetColumnIndex();
            hookQuery();
            Log.d("Gear360", "Successfully set up hooks");
        } catch (Throwable e) {
            Log.e("Gear360", "Failed to setup hooks, phone gallery may not work", e);
            Toast.makeText(context, "Failed to setup hooks, phone gallery may not work", Toast.LENGTH_LONG).show();
        }
    }

    // Hook the CursorWrapper method getColumnIndex, intercept the "datetaken_string" lookup and
    //  change it to a "datetaken" lookup.
    // This gives us the date taken as millis since epoch rather than a preformatted date string.
    private static void hookGetColumnIndex() {
        try {
            Method getColumnIndex = CursorWrapper.class.getMethod("getColumnIndex", String.class);
            // This hooks every CursorWrapper in the process, not only the target app's cursors.
            // Any lookup of "datetaken_string" is redirected, and it must match the projection,
            // where fixProjection appends "datetaken".
            XposedBridge.hookMethod(getColumnIndex , new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    String column = (String) param.args[0];
                    if (column.equals("datetaken_string")) {
                        param.args[0] = "datetaken";
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    // We hook to the ContentResolver query method.
    private static void hookQuery() {
        try {
            // Only the four-argument overload that takes a Bundle is hooked. The URI match is on
            // the exact string, so a URI with an appended ID or query part is left alone.
            Method query = ContentResolver.class.getMethod("query", Uri.class, String[].class, Bundle.class, CancellationSignal.class);
            XposedBridge.hookMethod(query, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    Uri uri = (Uri) param.args[0];
                    if (uri.toString().equals("content://com.samsung.android.gear360manager/CameraMedia")
                            || uri.toString().equals("content://media/external/file")) {
                        // We hit one of the Gear360 queries, fix both the projection and query args and continue onwards.
                        String[] projection = (String[]) param.args[1];
                        projection = fixProjection(projection);
                        param.args[1] = projection;

                        Bundle bundle = (Bundle) param.args[2];
                        bundle = fixQueryArgs(bundle);
                        param.args[2] = bundle;
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    // This method will take the projection passed to the Content Provider from the Gear360 manager and adjust it to meet
    //  the needs of Android's providers.
    private static String[] fixProjection(String[] projection) {
        // We will take out columns that only exist in samsung devices so that the query doesn't fail.
        ArrayList<String> columns = new ArrayList<>(Arrays.asList(projection));
        // List.remove(Object) drops only the first exact match and ignores absent entries. Each
        // string must match the projection element character for character.
        columns.remove("date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string");
        columns.remove("is_360_video");
        columns.remove("sef_file_type");
        columns.remove("spherical_mosaic");
        columns.remove("media_type");
        columns.remove("latitude");
        columns.remove("longitude");
        columns.remove("addr");
        columns.remove("recordingtype");

        // Add in datetaken, which holds the date as milliseconds since epoch.
        columns.add("datetaken");

        // "datetaken" is appended even if it is already present, so such a projection ends up with
        // it twice.
        return columns.toArray(new String[0]);
    }

    // This method will take the query arguments passed to the Content Provider from the Gear360 manager and adjust them
    //  to the needs of Android's providers.
    private static Bundle fixQueryArgs(Bundle argsBundle) {
        // The SQL selection String fix
        String selection = argsBundle.getString("android:query-arg-sql-selection");
        if (selection != null) {
            // This swaps datetaken_string for datetaken and removes the recordingtype, sef_file_type
            // and media_type conditions from the selection.
            selection = selection
                    .replace("datetaken_string", "datetaken")
                    .replace(" OR recordingtype = 7 OR sef_file_type IN (2640, 2832, 2672, 2656, 2704, 2688) ) AND (media_type=1 OR media_type=3))", "")
                    .replace(" OR recordingtype = 7 OR sef_file_type IN (2640, 2832, 2672, 2656, 2704, 2688) ) AND (media_type=1 OR media_type=3", "");

            argsBundle.putString("android:query-arg-sql-selection", selection);
        }

        // The selection args fix: a date argument is turned into milliseconds since epoch at the start of that day
        String[] args = argsBundle.getStringArray("android:query-arg-sql-selection-args");
        String startDate = null;
        if (args != null && args.length > 0) {
            startDate = args[0];
        }
        // "%/%" is a match-anything pattern rather than a date and would fail to parse. Only a
        // real date is converted, and the array is rebuilt with that one value, so any later
        // arguments are dropped.
        if (startDate != null && !startDate.equals("%/%")) {
            args = new String[] {String.valueOf(fixDate(startDate))};
            argsBundle.putStringArray("android:query-arg-sql-selection-args", args);
        }

        // The sort order fix
        String sortOrder = argsBundle.getString("android:query-arg-sql-sort-order");
        if (sortOrder != null) {
            // This fixes datetaken_string to datetaken so we sort by the long milliseconds since epoch column.
            // We also remove an addr and date_added sort since they only exist in samsung providers.
            sortOrder = sortOrder
                    .replace("datetaken_string", "datetaken")
                    .replace("addr DESC, ", "")
                    .replace("date_added DESC, ", "");

            argsBundle.putString("android:query-arg-sql-sort-order", sortOrder);
        }

        return argsBundle;
    }

    /**
     * Expects yyyy-MM-dd and throws DateTimeParseException on anything else. For example,
     * "2020-01-02" gives the epoch milliseconds of midnight on that day in the device zone.
     */
    private static long fixDate(String date) {
        LocalDate localDate = LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE);
        return atStartOfDay(localDate);
    }

    private static long atStartOfDay(LocalDate date) {
        // Midnight is taken in the device zone, so the cutoff matches local midnight.
        Instant instant = date.atStartOfDay(ZoneId.systemDefault()).toInstant();
        return instant.toEpochMilli();
    }
}
