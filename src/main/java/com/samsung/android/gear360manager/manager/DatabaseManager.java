package com.samsung.android.gear360manager.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.gear360manager.provider.DatabaseAP;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the camera media and managed AP rows through DatabaseProvider. A null uri
 * argument means the whole CameraMedia table. Camera rows are identified by title and camera
 * directory.
 */
public class DatabaseManager {
    private static final Trace.Tag TAG = Trace.Tag.ML;

    /**
     * True once the camera's media list has been browsed into the database; cleared when the
     * camera rows are deleted.
     */
    private static volatile boolean mIsDatabaseItemLoaded = false;

    public static boolean IsDatabaseItemLoaded() {
        return mIsDatabaseItemLoaded;
    }

    public static void setDatabaseItemLoaded(boolean isLoaded) {
        mIsDatabaseItemLoaded = isLoaded;
    }

    private static Uri tableUri(Uri uri) {
        return uri != null ? uri : DatabaseMedia.CONTENT_URI;
    }

    /**
     * Updates the row of this media (by row id, else by title and directory) or inserts it.
     */
    public static synchronized void putForCameraMedia(Context context, DatabaseMedia media) {
        if (context == null || media == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = media.getContentValues();
        try {
            int updated = 0;
            if (media.getUri() != null) {
                updated = resolver.update(media.getUri(), values, null, null);
            }
            if (updated == 0 && media.getTitle() != null) {
                updated = resolver.update(DatabaseMedia.CONTENT_URI, values,
                        titleSelection(media.getDirectory()), titleArgs(media.getTitle(), media.getDirectory()));
            }
            if (updated == 0) {
                resolver.insert(DatabaseMedia.CONTENT_URI, values);
            }
        } catch (RuntimeException e) {
            Trace.e(TAG, "putForCameraMedia failed: " + media.getTitle(), e);
        }
    }

    private static String titleSelection(String directory) {
        return directory == null
                ? GalleryColumns.KEY_TITLE + "=?"
                : GalleryColumns.KEY_TITLE + "=? AND " + GalleryColumns.KEY_CAMERA_DIRECTORY + "=?";
    }

    private static String[] titleArgs(String title, String directory) {
        return directory == null ? new String[]{title} : new String[]{title, directory};
    }

    public static DatabaseMedia getForCameraMedia(Context context, Uri uri, String title) {
        return getForCameraMedia(context, uri, title, null);
    }

    /**
     * First row with this title (and directory, when given), or null.
     */
    public static DatabaseMedia getForCameraMedia(Context context, Uri uri, String title, String directory) {
        if (title == null) {
            return null;
        }
        return queryFirst(context, tableUri(uri), titleSelection(directory), titleArgs(title, directory));
    }

    /**
     * The camera row whose downloaded copy is the phone file at path, or null.
     */
    public static DatabaseMedia getForCameraMediaByOriginalPath(Context context, Uri uri, String path) {
        if (path == null) {
            return null;
        }
        return queryFirst(context, tableUri(uri), GalleryColumns.KEY_DOWNLOAD_FILE_PATH + "=?", new String[]{path});
    }

    private static DatabaseMedia queryFirst(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new DatabaseMedia(context, cursor);
            }
        } catch (RuntimeException e) {
            Trace.e(TAG, "query failed: " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes every camera media row; the list must be browsed again afterwards.
     */
    public static synchronized void deleteForCameraMedia(Context context, Uri uri) {
        try {
            int count = context.getContentResolver().delete(tableUri(uri), null, null);
            Trace.d(TAG, "deleteForCameraMedia, deleted rows: " + count);
        } catch (RuntimeException e) {
            Trace.e(TAG, "deleteForCameraMedia failed", e);
        }
        mIsDatabaseItemLoaded = false;
    }

    /**
     * Deletes the camera row of the file at originalPath on the camera.
     */
    public static synchronized void deleteForSelectedCameraMedia(Context context, Uri uri, String originalPath) {
        if (originalPath == null) {
            return;
        }
        try {
            context.getContentResolver().delete(tableUri(uri), GalleryColumns.KEY_ORIGINAL_PATH + "=?",
                    new String[]{originalPath});
        } catch (RuntimeException e) {
            Trace.e(TAG, "deleteForSelectedCameraMedia failed: " + originalPath, e);
        }
    }

    /**
     * Removes a phone file's entry from the media store. The file itself is left to the caller.
     */
    public static void deleteForLocalMedia(Context context, DatabaseMedia media) {
        if (media == null || media.getOriginalPath() == null) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{media.getOriginalPath()});
        } catch (RuntimeException e) {
            Trace.e(TAG, "deleteForLocalMedia failed: " + media.getOriginalPath(), e);
        }
    }

    /**
     * All managed access points, most used first.
     */
    public static List<DatabaseAP> fetchAllForAP(Context context) {
        List<DatabaseAP> list = new ArrayList<DatabaseAP>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DatabaseAP.CONTENT_URI, DatabaseAP.PROJECTION, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(new DatabaseAP(cursor));
            }
        } catch (RuntimeException e) {
            Trace.e(TAG, "fetchAllForAP failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
