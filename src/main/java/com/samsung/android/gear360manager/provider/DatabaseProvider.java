/*
 * Serves two SQLite tables, APList and CameraMedia, through a ContentProvider. The constructor
 * registers URI patterns with a UriMatcher, and query, insert, update and delete switch on the
 * match code to pick the table and, for item URIs, an _id filter taken from the second path
 * segment. Count and max URIs skip the query builder and go through aggregateQuery. Writes call
 * notifyChange on the URI, and query cursors register for that URI, so open cursors are told to
 * refresh. The inner helper owns the schema and drops all rows whenever the version changes.
 */
package com.samsung.android.gear360manager.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.gear360manager.util.Trace;

public class DatabaseProvider extends ContentProvider {
    /**
     * Used both to register the URI patterns and to build the MIME types returned by getType.
     */
    protected static final String AUTHORITY = "com.samsung.android.gear360manager";

    private static final String DATABASE_NAME = "SamsungCameraManager.db";
    /**
     * Changing this value makes onUpgrade drop and recreate both tables, so every stored row is
     * lost.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Match codes. The AP and camera media codes are kept apart so that each switch can tell the
     * two tables and the dir, item, count and max forms from one another.
     */
    private static final int AP = 0;
    private static final int AP_ID = 1;
    private static final int AP_COUNT = 2;
    private static final int AP_MAX = 3;

    private static final int CAMERA_MEDIA = 10;
    private static final int CAMERA_MEDIA_ID = 11;
    private static final int CAMERA_MEDIA_COUNT = 12;

    /**
     * Unregistered URIs match NO_MATCH, which reaches the default branch of each switch and throws
     * IllegalArgumentException.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Stays null until onCreate runs. Every data method dereferences it, so the framework's
     * onCreate call must come before any of them.
     */
    private DatabaseHelper mDatabaseHelper = null;

    public DatabaseProvider() {
        // "#" matches only a numeric segment, so "APList/count" and "APList/max" reach their own
        // codes and not AP_ID.
        mUriMatcher.addURI(AUTHORITY, "APList", AP);
        mUriMatcher.addURI(AUTHORITY, "APList/#", AP_ID);
        mUriMatcher.addURI(AUTHORITY, "APList/count", AP_COUNT);
        mUriMatcher.addURI(AUTHORITY, "APList/max", AP_MAX);
        mUriMatcher.addURI(AUTHORITY, "CameraMedia", CAMERA_MEDIA);
        mUriMatcher.addURI(AUTHORITY, "CameraMedia/#", CAMERA_MEDIA_ID);
        mUriMatcher.addURI(AUTHORITY, "CameraMedia/count", CAMERA_MEDIA_COUNT);
    }

    @Override
    public boolean onCreate() {
        // The database file is opened later, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        mDatabaseHelper = new DatabaseHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        Trace.d(Trace.Tag.COMMON, "==> query");
        Trace.e(new Exception());

        // Dir and item codes fall through to the builder query below. Count and max codes return
        // early, and any other code throws.
        switch (mUriMatcher.match(uri)) {
        case AP:
            qb.setTables("APList");
            qb.setProjectionMap(DatabaseAP.PROJECTION_MAP);

            if (projection == null) {
                projection = DatabaseAP.PROJECTION;
            }
            if (sortOrder == null) {
                // The AP list sorts by the count column, highest first, unless the caller gives an
                // order.
                sortOrder = "count DESC";
            }
            break;

        case AP_ID:
            qb.setTables("APList");
            qb.setProjectionMap(DatabaseAP.PROJECTION_MAP);
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));

            if (projection == null) {
                projection = DatabaseAP.PROJECTION;
            }

            break;

        case AP_COUNT:
            // Aggregate URIs ignore the caller's projection and sortOrder.
            return aggregateQuery("APList", "count(*)", selection, selectionArgs);

        case AP_MAX:
            return aggregateQuery("APList", "max(count)", selection, selectionArgs);

        case CAMERA_MEDIA:
            qb.setTables("CameraMedia");
            qb.setProjectionMap(DatabaseMedia.PROJECTION_MAP);

            if (projection == null) {
                projection = DatabaseMedia.PROJECTION;
            }
            if (sortOrder == null) {
                sortOrder = DatabaseMedia.DEFAULT_SORT_ORDER;
            }
            break;

        case CAMERA_MEDIA_ID:
            qb.setTables("CameraMedia");
            qb.setProjectionMap(DatabaseMedia.PROJECTION_MAP);
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));

            if (projection == null) {
                projection = DatabaseMedia.PROJECTION;
            }

            break;

        case CAMERA_MEDIA_COUNT:
            return aggregateQuery("CameraMedia", "count(*)", selection, selectionArgs);

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);

        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // Not strict: the gallery's queries close the selection's parenthesis to append a GROUP BY
        // (the provider is not exported, so only the app's own queries come here).
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c != null) {
            // Registers the cursor for the requested URI so that the notifyChange calls in insert,
            // update and delete reach its observers.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * Returns a cursor with one column, the given aggregate expression evaluated over the rows of
     * the table that match the selection. Strict mode makes the builder reject a selection that
     * tries to escape its parentheses.
     */
    private Cursor aggregateQuery(String table, String column, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.setStrict(true);
        return builder.query(mDatabaseHelper.getReadableDatabase(), new String[] { column }, selection,
                selectionArgs, null, null, null);
    }

    @Override
    public String getType(Uri uri) {
        // Only the dir and item URIs have a MIME type. The count and max URIs throw here even
        // though query accepts them.
        switch (mUriMatcher.match(uri)) {
        case AP:
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".ap";
        case AP_ID:
            return "vnd.android.cursor.item/vnd." + AUTHORITY + ".ap";
        case CAMERA_MEDIA:
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".cameramedia";
        case CAMERA_MEDIA_ID:
            return "vnd.android.cursor.item/vnd." + AUTHORITY + ".cameramedia";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues initialValues;

        // A null values argument becomes an empty ContentValues, so a row with only default column
        // values is attempted.
        if (values != null) {
            initialValues = values;
        } else {
            initialValues = new ContentValues();
        }

        long rowId = 0;
        Uri insertedUri = null;

        Trace.d(Trace.Tag.COMMON, "==> insert");
        Trace.e(new Exception());

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        switch (mUriMatcher.match(uri)) {
        case AP:
            rowId = db.insert("APList", null, initialValues);

            // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
            // success. The caller gets the new row's URI, or an SQLException.
            if (rowId > 0) {
                insertedUri = ContentUris.withAppendedId(DatabaseAP.CONTENT_URI, rowId);

                getContext().getContentResolver().notifyChange(insertedUri, null);

                return insertedUri;
            }
            throw new SQLException("Failed to insert row into " + uri);

        case CAMERA_MEDIA:
            rowId = db.insert("CameraMedia", null, initialValues);

            if (rowId > 0) {
                insertedUri = ContentUris.withAppendedId(DatabaseMedia.CONTENT_URI, rowId);

                getContext().getContentResolver().notifyChange(insertedUri, null);

                return insertedUri;
            }
            throw new SQLException("Failed to insert row into " + uri);

        // Only the dir URIs accept inserts. Item, count and max URIs throw.
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Trace.d(Trace.Tag.COMMON, "==> delete");
        Trace.e(new Exception());

        switch (mUriMatcher.match(uri)) {
        case AP:
            count = db.delete("APList", where, whereArgs);

            break;

        case AP_ID: {
            String apId = uri.getPathSegments().get(1);

            // The item form always restricts to the id in the path. The caller's clause is
            // parenthesized and ANDed, so a where of "ssid=?" becomes "_id=5 AND (ssid=?)", with
            // whereArgs still binding to the caller's placeholders.
            StringBuilder idWhere = new StringBuilder("_id=" + apId);

            if (!TextUtils.isEmpty(where)) {
                idWhere.append(" AND (" + where + ")");
            }

            count = db.delete("APList", idWhere.toString(), whereArgs);

            break;
        }

        case CAMERA_MEDIA:
            count = db.delete("CameraMedia", where, whereArgs);

            break;

        case CAMERA_MEDIA_ID: {
            String mediaId = uri.getPathSegments().get(1);

            StringBuilder idWhere = new StringBuilder("_id=" + mediaId);

            if (!TextUtils.isEmpty(where)) {
                idWhere.append(" AND (" + where + ")");
            }

            count = db.delete("CameraMedia", idWhere.toString(), whereArgs);

            break;
        }

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the requested URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Trace.d(Trace.Tag.COMMON, "==> update");

        switch (mUriMatcher.match(uri)) {
        case AP:
            count = db.update("APList", values, where, whereArgs);

            break;

        case AP_ID: {
            String apId = uri.getPathSegments().get(1);

            StringBuilder idWhere = new StringBuilder("_id=" + apId);

            if (!TextUtils.isEmpty(where)) {
                idWhere.append(" AND (" + where + ")");
            }

            count = db.update("APList", values, idWhere.toString(), whereArgs);

            break;
        }

        case CAMERA_MEDIA:
            count = db.update("CameraMedia", values, where, whereArgs);

            break;

        case CAMERA_MEDIA_ID: {
            String mediaId = uri.getPathSegments().get(1);

            StringBuilder idWhere = new StringBuilder("_id=" + mediaId);

            if (!TextUtils.isEmpty(where)) {
                idWhere.append(" AND (" + where + ")");
            }

            count = db.update("CameraMedia", values, idWhere.toString(), whereArgs);

            break;
        }

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the requested URI even when no row was changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Creates the schema when no database file exists and handles version changes. Its onCreate is
     * also reused by onUpgrade to rebuild the tables.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Trace.d(Trace.Tag.BT, "Database onCreate");

            // APList keeps an ssid with a count. The default sort and the max URI in query both
            // rely on the count column.
            db.execSQL("CREATE TABLE APList (_id INTEGER PRIMARY KEY, ssid TEXT, count INTEGER);");

            db.execSQL(DatabaseMedia.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Trace.d(Trace.Tag.BT, "Database onUpgrade oldVersion: " + oldVersion + " newVersion " + newVersion);

            // Any version change drops and recreates all tables
            db.execSQL("DROP TABLE IF EXISTS APList");
            db.execSQL("DROP TABLE IF EXISTS CameraMedia");
            // Recreates both tables empty after the drops, whatever the old and new versions are.
            onCreate(db);
        }
    }
}
