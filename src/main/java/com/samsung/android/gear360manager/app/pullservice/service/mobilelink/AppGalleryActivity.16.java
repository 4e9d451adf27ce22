package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.location.LocationListener;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.util.ArrayList;

/**
 * The MediaStore helpers here read or write the row of the item currently shown in the image
 * viewer. That item is taken from the gallery that belongs to selectedTab.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {


    private static Trace.Tag TAG = Trace.Tag.ML;
    private boolean mShareToInternet;
    private ArrayList<Uri> mShareList;
    /**
     * bitmapW and bitmapH hold the size from the most recent isCorruptedFile call.
     */
    private int bitmapW;
    private int bitmapH;
    private Activity mActivity;
    private DatabaseMedia media;
    private String imagePath;
    public Context mContext;

    /**
     * Returns {latitude, longitude}. Both stay null when the query gives no cursor or no row, or
     * when it fails. As a side effect it also overwrites the media field with the item currently
     * in the viewer.
     */
    private String[] getLongitudeLatitude(Context context, Uri fileUri) {
        Cursor cursor = null;
        String[] latLongPos = new String[2];
        try {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                try {
                    media = mGear360Gallery.getCurrentMediaOnImageViewer();
                    if (media != null && media.getMediaType() == 1) {
                        try {
                            // addr is projected here but never read below.
                            String[] proj = {"latitude", "longitude", "addr"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    // getColumnIndex returns -1 for a missing column, so getString
                                    // throws. The catch below then logs it and leaves the slots
                                    // null.
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            } else {
                try {
                    media = mGallery.getCurrentMediaOnImageViewer();
                    if (media != null && media.getMediaType() == 1) {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        } catch (Throwable undeclared) {
            // rethrows anything left unchecked, without wrapping it
            throw rethrow$(undeclared);
        }
        return latLongPos;
    }

    private String getFileName(Context context, Uri fileUri) {
        // An empty string is returned when the query yields no cursor or no row.
        String fileName = "";
        Cursor cursor = null;
        try {
            String[] proj = {"title"};
            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // Index 0 is title, because it is the only projected column.
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }

    private boolean setLatLong(Uri fileUri, double mLongitude2, double mLatitude2, String langName, Context context) {
        Trace.d(TAG, "dev.tester setLatLong(lati : " + mLatitude2 + ", long : " + mLongitude2 + ", addr : " + langName + ")");
        String columnInLatitude = null;
        String columnInLongitude = null;
        int rowsUpdated = 0;
        try {
            DatabaseMedia media;
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                media = mGear360Gallery.getCurrentMediaOnImageViewer();
            } else {
                media = mGallery.getCurrentMediaOnImageViewer();
            }
            // Both branches pick the same column names, so the media type does not change which
            // columns are written.
            if (media != null && media.getMediaType() == 1) {
                columnInLatitude = "latitude";
                columnInLongitude = "longitude";
            } else {
                columnInLatitude = "latitude";
                columnInLongitude = "longitude";
            }
            ContentValues values = new ContentValues();
            // Both coordinates equal to -999 means "clear the location": latitude and longitude
            // are written as empty strings and addr as null. A single -999 is stored as a real
            // coordinate.
            if (mLongitude2 == -999 && mLatitude2 == -999) {
                values.put(columnInLongitude, "");
                values.put(columnInLatitude, "");
                langName = null;
            } else {
                values.put(columnInLongitude, mLongitude2);
                values.put(columnInLatitude, mLatitude2);
            }
            values.put("addr", langName);
            rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
            Trace.d(TAG, "dev.tester setLatLong() rowsUpdated : " + rowsUpdated);
        } catch (Exception e) {
            Trace.e(e);
        }
        // Any exception, including a failed media lookup, is only logged, so false covers both "no
        // row matched" and "update failed".
        return rowsUpdated > 0;
    }

    private boolean setFileName(Uri fileUri, String originalPath, String folderPath, Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{"_data"};
        String selection = "_data LIKE ?";
        String selectionArgs[] = new String[]{originalPath};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        int get_count = 0;
        if (cursor != null) {
            get_count = cursor.getCount();
            cursor.close();
        }
        Trace.d(TAG, "cursor dbg: =====>" + get_count);
        // Any existing MediaStore row whose _data matches originalPath stops the rename and shows
        // the "already in use" toast before anything is written.
        if (get_count > 0) {
            Toast.makeText(mContext, R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP, Toast.LENGTH_LONG).show();
            return false;
        } else {
            final ContentValues values = new ContentValues();
            values.put("title", folderPath);
            values.put("_data", originalPath);
            int rowsUpdated = 0;
            if (fileUri != null) {
                try {
                    rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
                } catch (SQLiteConstraintException e) {
                    Toast.makeText(mContext, R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP, Toast.LENGTH_LONG).show();
                    return false;
                }
                if (rowsUpdated > 0) {
                    Trace.d(TAG, "dev.tester ===> details changed.....need to requery....");
                }
                return rowsUpdated > 0;
            }
            // A null fileUri returns false without showing any toast.
            return false;
        }
    }

    /**
     * Unlike the other setters, this one does not catch exceptions from the update, so provider
     * errors reach the caller.
     */
    public boolean setOrientation(Uri fileUri, int angle, Context context) {
        final ContentValues values = new ContentValues();
        values.put("orientation", angle);
        final int rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
        return rowsUpdated > 0;
    }

    private Uri getContentUriForFilePath(String selectedItem, Context context) {
        Uri uri = null;
        // The viewer on the action-cam tab belongs to mGear360Gallery, and every other tab uses
        // mGallery.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            try {
                DatabaseMedia media = mGear360Gallery.getCurrentMediaOnImageViewer();
                // Media type 3 is resolved against the video table, and any other type or a null
                // media against the images table. Only the first exact _data match is used.
                if (media != null && media.getMediaType() == 3) {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        } else {
            try {
                DatabaseMedia media = mGallery.getCurrentMediaOnImageViewer();
                if (media != null && media.getMediaType() == 3) {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }
        // Null when nothing matched, the cursor was null, or the lookup threw.
        return uri;
    }
    /**
     * Returns true when media is null or either dimension is not positive. It also stores the
     * parsed size in bitmapW and bitmapH as a side effect.
     */
    private boolean isCorruptedFile(DatabaseMedia Media) {
        if (Media != null) {
            if (Media.getResolution() != null) {
                // Resolution is expected as "WxH", so "3840x1920" gives 3840 and 1920. A string
                // without an "x", or with non-digits, throws here, and methodShare's outer catch
                // handles it.
                String[] parts = Media.getResolution().split("x");
                bitmapW = Integer.parseInt(parts[0]);
                bitmapH = Integer.parseInt(parts[1]);
            } else {
                bitmapW = Media.getWidth();
                bitmapH = Media.getHeight();
            }
            if (bitmapW > 0 && bitmapH > 0) {
                Trace.d(TAG, "Bitmap width X height: " + bitmapW + " X " + bitmapH);
                return false;
            }
        }
        Trace.d(TAG, "Bitmap corrupted !!!");
        return true;
    }

    private void methodShare() {
        shareIconPressed = true;
        // The clickable flag guards against a second tap while a share is in progress. It is
        // cleared before any work starts.
        if (!findViewById(R.id.ll_share_click).isClickable()) {
            return;
        }
        findViewById(R.id.ll_share_click).setClickable(false);
        mGallery.disableDragNextWhenTabOnView(true);
        try {
            DatabaseMedia media = mGallery.shareToInternetMedia();

            if (media != null && media.getMediaType() == 1 && isCorruptedFile(media)) {
                shareIconPressed = false;
                Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                return;
            }

            if (media != null && media.getMediaType() == 3) {
                long height = 0;
                // Long.parseLong throws NumberFormatException for null, empty or non-numeric text,
                // so height stays 0 and the check below rejects the video.
                try {
                    height = Long.parseLong(mediaHeight);
                } catch (NumberFormatException e) {
                    Trace.d(TAG, "Exception found : " + e);
                }
                if (mediaHeight == null || height <= 0 || mediaHeight.equals("")) {
                    shareIconPressed = false;
                    Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (media != null) {
                String imagePath = media.getOriginalPath();
                if (imagePath != null) {
                    // The list is appended to and not cleared here, so every earlier share's Uri
                    // is still in it when shareToInternet runs.
                    mShareList.add(Uri.fromFile(new File(imagePath)));
                    shareToInternet(true);
                    shareIconPressed = false;
                    return;
                }
            }
            shareIconPressed = false;
        } catch (Exception e) {
            Trace.e(TAG, "==> ML Share: Can't get he Current Item on Image Viewer...");
            // Set only when reading the current item throws.
            mShareToInternet = true;
            shareIconPressed = false;
        }
        // Only the paths that fall through to here restore the menu and make ll_share_click
        // clickable again. The early returns above skip both steps.
        mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
        findViewById(R.id.ll_share_click).setClickable(true);
    }

}
