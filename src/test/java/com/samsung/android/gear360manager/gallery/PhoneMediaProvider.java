/*
 * An in-memory SQLite content provider registered for the "media" authority, holding one "files"
 * table. Tests add rows through add or through call("scan_file"). Both query overloads share one
 * Bundle path: it splits an appended GROUP BY out of the selection, then where() narrows the table
 * by the URI's path (images or video) and a trailing numeric id. delete and update narrow to one
 * row in the same way when the URI ends in an id, and delete also removes the files on disk. mDb
 * exists only after onCreate, which install triggers, so add must come after install.
 */
package com.samsung.android.gear360manager.gallery;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for a phone's media provider (content://media): one "files" table with the platform's
 * columns only (no maker-specific ones). Like the platform provider, a GROUP BY an app puts at the end of
 * its selection is taken out of the WHERE text and its parentheses balanced.
 */
public class PhoneMediaProvider extends ContentProvider {
    /**
     * Created in onCreate with no path, so it lives in memory and starts empty for each provider.
     */
    private SQLiteDatabase mDb;

    /** Registers the provider for the "media" authority; returns it so that tests can add rows. */
    public static PhoneMediaProvider install() {
        return Robolectric.setupContentProvider(PhoneMediaProvider.class, "media");
    }

    /** Adds a file (media_type 1 image, 3 video) taken at the given time; returns its id. */
    public long add(File file, int mediaType, long takenMillis) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        // Only the last extension is stripped: "pano.tar.mp4" gives "pano.tar", and a name with no
        // dot stays whole.
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_display_name", file.getName());
        v.put("datetaken", takenMillis);
        // date_added and date_modified are in seconds: 1500000000123 ms gives 1500000000.
        v.put("date_added", takenMillis / 1000);
        v.put("date_modified", takenMillis / 1000);
        v.put("media_type", mediaType);
        // Any type other than video, audio included, is recorded as image/jpeg.
        v.put("mime_type", mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "video/mp4" : "image/jpeg");
        // File.length() gives 0 for a file that does not exist.
        v.put("_size", file.length());
        v.put("width", 7776);
        v.put("height", 3888);
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        return mDb.insert("files", null, v);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, media_type INTEGER, mime_type TEXT,"
                + " orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, resolution TEXT, width INTEGER, height INTEGER,"
                + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // A null Bundle becomes an empty one, so every lookup below yields null: no filter, no
        // grouping and no order.
        Bundle a = args == null ? new Bundle() : args;
        String selection = a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String groupBy = a.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY);
        // Example: "media_type=1) GROUP BY (bucket_id" splits into the selection "(media_type=1)"
        // and the group "(bucket_id)" after balance. A GROUP BY found here replaces any group
        // passed in the Bundle.
        int at = selection == null ? -1 : selection.toUpperCase(Locale.ROOT).indexOf(" GROUP BY ");
        if (at >= 0) {
            groupBy = balance(selection.substring(at + " GROUP BY ".length()));
            selection = balance(selection.substring(0, at));
        }
        // SQLiteQueryBuilder combines its appended WHERE with the caller's selection using AND.
        SQLiteQueryBuilder qb = where(uri);
        return qb.query(mDb, projection, selection, a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), groupBy,
                null, a.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The legacy overload packs its arguments into a Bundle, so both overloads filter and
        // group identically. No cancellation signal is passed.
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, args, sortOrder), null);
    }

    /**
     * Example: "/external/images/media/5" gives "media_type=1 AND _id=5", while "/external/file/5"
     * gives "_id=5". The id can be placed straight into the SQL because itemId accepts digits
     * only.
     */
    private static SQLiteQueryBuilder where(Uri uri) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/images/")) {
            qb.appendWhere("media_type=1");
        } else if (path.contains("/video/")) {
            qb.appendWhere("media_type=3");
        }
        String id = itemId(uri);
        if (id != null) {
            qb.appendWhere((path.contains("/images/") || path.contains("/video/") ? " AND " : "") + "_id=" + id);
        }
        return qb;
    }

    /** The id an item's URI ends in, or null for a whole table's URI. */
    private static String itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        // A non-numeric last segment such as "media" gives null, as does a URI with no path.
        return last != null && last.matches("\\d+") ? last : null;
    }

    /**
     * Prepends "(" for each ")" that has no opener and appends ")" for each "(" left open. For
     * example, "a)" becomes "(a)", "(b" becomes "(b)", and ")(" becomes "()()".
     */
    private static String balance(String s) {
        int open = 0;
        StringBuilder prefix = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(') {
                open++;
            } else if (c == ')') {
                if (open == 0) {
                    prefix.append('(');
                } else {
                    open--;
                }
            }
        }
        StringBuilder out = new StringBuilder(prefix).append(s);
        for (; open > 0; open--) {
            out.append(')');
        }
        return out.toString();
    }

    /** The media scanner's "scan_file": the file's row (added when new), answered as its content URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        long id;
        // The lookup is by exact _data path, so scanning the same file again returns the existing
        // id instead of adding a row. A new file is stored as video only if its path ends in
        // ".mp4" (any case), with its lastModified as the taken time.
        try (Cursor c = mDb.query("files", new String[] {"_id"}, "_data=?", new String[] {arg}, null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : add(file, arg.toLowerCase(Locale.ROOT).endsWith(".mp4") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, file.lastModified());
        }
        Bundle out = new Bundle();
        // The "file" path contains neither "/images/" nor "/video/", so querying this URI matches
        // on _id alone.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + id));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI's path is ignored and every row goes into files; after a failed insert, the
        // returned URI ends in -1.
        return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("files", null, values)));
    }

    /** Like the platform provider, deleting a row deletes its file. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String id = itemId(uri);
        // An item URI overrides any selection the caller passed.
        if (id != null) { // one item's URI: its row alone
            selection = "_id=?";
            args = new String[] {id};
        }
        // Paths are read before the rows are deleted, since they cannot be read afterwards. A null
        // selection removes every row and every file, and the boolean from File.delete is not
        // checked.
        List<File> files = new ArrayList<>();
        try (Cursor c = mDb.query("files", new String[] {"_data"}, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                files.add(new File(c.getString(0)));
            }
        }
        int rows = mDb.delete("files", selection, args);
        for (File f : files) {
            f.delete();
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only the row changes; no file on disk is touched.
        String id = itemId(uri);
        if (id != null) { // one item's URI: its row alone
            selection = "_id=?";
            args = new String[] {id};
        }
        return mDb.update("files", values, selection, args);
    }
}
