/*
 * Runs the app's hooks against a content provider that records what reaches it. A gallery group
 * query on the external files URI arrives with datetaken_string rewritten to datetaken in its
 * projection, selection and sort order, and a date argument arrives as epoch millis. A
 * CursorWrapper answers for datetaken_string with the datetaken column, and queries on other media
 * URIs are left alone.
 */
package com.quinny898.app.gear360mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import com.samsung.android.gear360manager.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The hooks that the app installs at its start rewrite the phone gallery's queries as Hooks says. */
@RunWith(RobolectricTestRunner.class)
public class HooksTest {

    /** Stands in for the phone's media provider: keeps what reached it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so each test reads what the last query delivered; every query overwrites both
         * fields.
         */
        static String[] projection;
        static Bundle args;

        @Override public boolean onCreate() { return true; }
        /**
         * Only the Bundle form is recorded, and the string form returns null, so these tests
         * depend on queries reaching the provider as a Bundle; the returned cursor has datetaken
         * but no datetaken_string.
         */
        @Override public Cursor query(Uri uri, String[] p, Bundle a, CancellationSignal c) {
            projection = p;
            args = a;
            return new MatrixCursor(new String[] {"_id", "datetaken"});
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Issues the query through the five-argument ContentResolver.query, with the gallery's group
     * projection and a datetaken_string sort order.
     */
    private static void query(String selection, String[] args) {
        // the phone tab's group query, as BaseGalleryActivity builds it
        RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                Utils.getMediaGroupQueryProjection(), selection, args, "datetaken_string DESC");
    }

    @Test
    public void galleryQueryReachesTheProviderRewritten() {
        // Registers MediaProvider under the authority "media", which the external files URI names.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The selection closes the caller's parenthesis and appends a GROUP BY on
        // datetaken_string, the shape of the gallery's group query.
        query(Utils.getLocalMediaQuerySelection() + ")" + " GROUP BY (" + "datetaken_string", new String[] {"%/%"});

        assertEquals(Arrays.asList("_id", "count(*) as _count", "datetaken"), Arrays.asList(MediaProvider.projection));
        String selection = MediaProvider.args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        // The rewritten selection no longer mentions recordingtype, and its GROUP BY names
        // datetaken.
        assertFalse(selection.contains("recordingtype"));
        assertTrue(selection.endsWith("GROUP BY (datetaken"));
        assertArrayEquals(new String[] {"%/%"}, MediaProvider.args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
        assertEquals("datetaken DESC", MediaProvider.args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));

        Cursor c = new MatrixCursor(new String[] {"_id", "datetaken"});
        // A wrapped cursor maps a lookup of datetaken_string to datetaken, which is index 1 of
        // {_id, datetaken}.
        assertEquals(1, new CursorWrapper(c).getColumnIndex("datetaken_string"));
    }

    @Test
    public void aDateArgumentBecomesMillisAndOtherUrisPassUnchanged() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // There is one placeholder but two arguments: only one argument reaches the provider, the
        // date turned into epoch millis of local midnight.
        query("datetaken_string >= ?", new String[] {"2020-01-02", "x"});
        assertArrayEquals(new String[] {"" + java.time.LocalDate.of(2020, 1, 2).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()},
                MediaProvider.args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));

        RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://media/external/images"),
                new String[] {"_id", "is_360_video"}, "datetaken_string >= ?", new String[] {"2020-01-02"}, null);
        assertTrue(Arrays.asList(MediaProvider.projection).contains("is_360_video"));
        assertArrayEquals(new String[] {"2020-01-02"},
                MediaProvider.args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
    }
}
