/*
 * Builds MediaStore selection strings and projections for the gallery's local, camera and
 * 360-video queries, and provides static helpers the app calls directly. These helpers detach
 * listeners and drawables from view trees, show and hide framework fragments, resolve a file path
 * to a MediaStore content Uri, pretty-print JSON bytes, look up permission group icons and labels,
 * and decide whether a media item is a dual-lens 360 video. The two pretty-print methods share one
 * lazily created Gson and JsonParser kept in static fields. GPS coordinates are converted between
 * decimal degrees and the rational "d/1,m/1,s/1000" text form, with separate hemisphere letters
 * carrying the sign.
 */
package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.JsonReader;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.view.CustomToastView;
import com.samsung.android.libplatformwrapper.SefWrapper;
import com.samsung.android.meta360.XmpUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {
    public static final String ACTION_DISCONNECT = "action_disconnect";

    /**
     * The directory is matched with LIKE '%...%', so it is found anywhere inside a stored path,
     * not only at its start.
     */
    private static final String BASE_360_DIRECTORY = "DCIM/Gear 360/";

    public static final int DISMISS_IMAGE_LOADER_DIALOG = 1;
    public static final int DISMISS_RVF_DIALOG = 2;
    public static int BITMAP_NO_ERROR = 0;
    public static int BITMAP_ERROR = 1;

    public static int IMAGEVIEWER_BITMAP_LOADED = 1;
    public static int IMAGEVIEWER_BITMAP_LOAD_CANCEL = 2;

    /**
     * Compared as the value of the is_360_video column in getLocalVideoQuerySelection.
     */
    private static final String VIDEO_360_TYPE = "1";

    /**
     * Created on first use by either pretty-print method and then reused; the Gson built there is
     * lenient and pretty-prints.
     */
    private static JsonParser mJsonParser = null;
    private static Gson mGsonParser = null;

    public static boolean mIsGallerySettingsActivity = false;

    /**
     * The single ? binds the path pattern for DATA. The SD-card clause is ORed inside the same
     * parentheses, so a row can also pass by its recordingtype or sef_file_type alone, and in
     * every case it must be an image or a video.
     */
    public static String getLocalMediaQuerySelection() {
        String selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE ? " + getSdCardQuerySelection()
                + " ) AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";

        return selection;
    }

    /**
     * Returns a fragment starting with " OR", spliced inside another parenthesised condition; the
     * sef_file_type list mixes the SefWrapper constant with literal codes.
     */
    private static String getSdCardQuerySelection() {
        String selection = " OR recordingtype = 7"
                + " OR sef_file_type IN " +
                "(" + SefWrapper.DataType.JPEG_360_2D_INFO + ", 2832, 2672, 2656, 2704, 2688)";

        return selection;
    }


    /**
     * Filters only by media type, with no path or placeholder, so no selection arguments are
     * bound.
     */
    public static String getCameraMediaQuerySelection() {
        String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";

        return selection;
    }

    /**
     * One ? placeholder binds the DATA pattern. The row must be a video and must either be flagged
     * by is_360_video or be stored under the base 360 directory.
     */
    public static String getLocalVideoQuerySelection() {
        // select 360 videos or videos in the "DCIM/Gear 360" directory.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ? AND" + " (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")" + " AND ("
                + "is_360_video = " + VIDEO_360_TYPE + " OR " + MediaStore.Files.FileColumns.DATA + " LIKE '%"
                + BASE_360_DIRECTORY + "%')";

        return selection;
    }

    /**
     * Dividing the millisecond date-taken by 1000 gives seconds for SQLite's 'unixepoch' modifier,
     * and 'localtime' yields a YYYY-MM-DD string in the device zone; count(*) aggregates the rows
     * of each group the query forms.
     */
    public static String[] getMediaGroupQueryProjection() {
        String[] itemprojection = {
                "_id",
                "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                "count(*) as _count"};
        return itemprojection;
    }

    /**
     * Walks a view tree depth first, dropping listeners and drawable callbacks so the views no
     * longer hold references to them; a null view returns at once.
     */
    public static void unbindView(View view) {
        if (view == null) {
            return;
        }

        // Each listener is cleared in its own try block, so a view that throws on one setter still
        // has the others cleared.
        try {
            view.setOnClickListener(null);
        } catch (Exception e) {
        }

        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Exception e) {
        }

        try {
            view.setOnFocusChangeListener(null);
        } catch (Exception e) {
        }

        try {
            view.setOnKeyListener(null);
        } catch (Exception e) {
        }

        try {
            view.setOnLongClickListener(null);
        } catch (Exception e) {
        }

        try {
            view.setOnTouchListener(null);
        } catch (Exception e) {
        }

        Drawable background = view.getBackground();

        if (background != null) {
            // Clearing the callback first stops the drawable from pointing back at the view before
            // it is detached.
            background.setCallback(null);
            view.setBackgroundDrawable(null);
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            vg.setOnHierarchyChangeListener(null);
            // Children are unbound before removeAllViews runs below, since afterwards they can no
            // longer be reached through the group.
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unbindView(vg.getChildAt(i));
            }

            // AdapterView children are left in place because AdapterView rejects removeAllViews;
            // only its item listeners are cleared.
            if (view instanceof AdapterView<?>) {
                AdapterView<?> a = (AdapterView<?>) view;

                if (a instanceof Spinner) {
                    // Spinner does not support item click listeners.
                } else {
                    a.setOnItemClickListener(null);
                    a.setOnItemLongClickListener(null);
                }

                a.setOnItemSelectedListener(null);

            } else {
                vg.removeAllViews();
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();

            if (drawable != null) {
                drawable.setCallback(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Looks up the fragment using the class's simple name as tag. When it is missing, only
     * GalleryFragment is instantiated here and added over android.R.id.content with that tag, so
     * the next call finds it; an existing hidden one is shown instead.
     */
    public static Fragment findFragment(Activity act, Class<?> cls) {
        final FragmentManager fm = act.getFragmentManager();

        Fragment f = fm.findFragmentByTag(cls.getSimpleName());
        FragmentTransaction t = fm.beginTransaction();

        if (f == null) {
            if (cls == GalleryFragment.class) {
                f = new GalleryFragment();
            }
            t.add(android.R.id.content, f, cls.getSimpleName());
        } else {
            if (f.isHidden()) {
                t.show(f);
            }
        }

        // commit schedules the transaction, so the returned fragment may not be attached yet when
        // this method returns.
        t.commit();

        return f;
    }

    public static void showFragment(Activity activity, Fragment f) {
        Trace.d(Trace.Tag.COMMON, "showFragment start");
        final FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();

        // Shows the fragment when it is added or hidden. commitAllowingStateLoss lets this run
        // after the activity has saved its state, and any exception from committing is logged
        // rather than thrown.
        if (f.isAdded() || f.isHidden()) {
            t.show(f);
        }

        try {
            t.commitAllowingStateLoss();
        } catch (Exception e) {
            Trace.e(e);
        }
        Trace.d(Trace.Tag.COMMON, "showFragment finish");
    }

    public static void hideFragment(Activity activity, Fragment f) {
        Trace.d(Trace.Tag.COMMON, "hideFragment start.");

        final FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();

        // Mirrors showFragment: hides when the fragment is added or visible, with the same
        // state-loss-tolerant commit and logged exceptions.
        if (f.isAdded() || f.isVisible()) {
            t.hide(f);
        }

        try {
            t.commitAllowingStateLoss();
        } catch (Exception e) {
            Trace.e(e);
        }
        Trace.d(Trace.Tag.COMMON, "hideFragment finish.");
    }

    /**
     * Lowercasing first lets an upper-case extension match the lowercase MimeTypeMap table, e.g.
     * "/x/IMG.JPG" yields "jpg" and then "image/jpeg"; an unknown extension returns null.
     */
    public static String getMimeType(final String url) {
        String encodedUrl = url;

        encodedUrl = encodedUrl.toLowerCase(Locale.ENGLISH);

        final String extension = MimeTypeMap.getFileExtensionFromUrl(encodedUrl);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }


    /**
     * Files ending in ".mp4" are looked up in the video table and all others in the images table,
     * matching the DATA column exactly against the path; the suffix test is case-sensitive, so
     * ".MP4" goes to the images table.
     */
    public static Uri fileSharingUsingContentProvider(Context context, String localPath) {
        File file = new File(localPath);
        Uri mediaUri;

        ContentResolver contentResolver;
        if (localPath.endsWith(".mp4")) {
            contentResolver = context.getContentResolver();

            String[] projection = {MediaStore.MediaColumns._ID};
            String selection = MediaStore.MediaColumns.DATA + "=? ";

            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, new String[]{localPath}, null);
            if (cursor != null) {
                if (cursor != null && cursor.moveToFirst()) {
                    int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri videoURI = Uri.parse("content://media/external/video/media");
                    cursor.close();
                    mediaUri = Uri.withAppendedPath(videoURI, "" + fileId);
                } else {
                    // Not yet indexed but present on disk: a row holding only the path is inserted
                    // and the insert's Uri returned; a missing file returns null.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, localPath);
                        cursor.close();
                        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        cursor.close();
                        return null;
                    }
                }
            } else {
                // A null cursor from the resolver also makes the method return null.
                mediaUri = null;
            }
        } else {
            contentResolver = context.getContentResolver();

            String[] projection = {MediaStore.MediaColumns._ID};
            String selection = MediaStore.MediaColumns.DATA + "=? ";

            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, new String[]{localPath}, null);
            if (cursor != null) {
                if (cursor != null && cursor.moveToFirst()) {
                    int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri imageURI = Uri.parse("content://media/external/images/media");
                    cursor.close();
                    mediaUri = Uri.withAppendedPath(imageURI, "" + fileId);
                } else {
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, localPath);
                        cursor.close();
                        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        cursor.close();
                        return null;
                    }
                }
            } else {
                mediaUri = null;
            }
        }

        return mediaUri;
    }

    /**
     * Delegates to SphericalMetaDataTool.getM360value; any exception is logged and 1 is returned
     * in its place.
     */
    public static int getMediaSphericalProperty(String localPath) {
        try {
            Trace.d(Trace.Tag.ML, "getMediaSphericalProperty, Filepath for Spherical property: " + localPath);
            return SphericalMetaDataTool.getM360value(localPath);
        } catch (IOException IOEx) {
            Trace.d(Trace.Tag.ML, "getMediaSphericalProperty, IOException... See log below and debug wisely. ");
            Trace.e(IOEx);
        } catch (Exception Ex) {
            Trace.d(Trace.Tag.ML, "getMediaSphericalProperty, Exception... See log below and find out which was it and debug wisely.");
            Trace.e(Ex);
        }
        return 1;
    }

    /**
     * Adds 0.5 so a caller casting to int rounds instead of truncating, e.g. density 1.5 and 3dp
     * give 4.5 + 0.5 = 5.0.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, which follows the user's font size setting, and adds no rounding offset,
     * unlike dp2px.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * The first parse uses the text from the lenient JsonReader's toString(). On a
     * JsonSyntaxException it parses the bytes decoded with the default charset, and if that fails
     * too the unformatted decoded text is returned.
     */
    public static String getPrettyJsonStringFromByteData(byte[] atomsByteData) {
        Trace.d();
        String jsonString = null;
        if (mGsonParser == null) {
            mGsonParser = new GsonBuilder().setLenient().setPrettyPrinting().create();
        }

        if (mJsonParser == null) {
            mJsonParser = new JsonParser();
        }

        String atomsString = new String(atomsByteData);
        JsonReader reader = new JsonReader(new StringReader(atomsString));
        reader.setLenient(true);

        try {
            JsonElement je = mJsonParser.parse(reader.toString());
            jsonString = mGsonParser.toJson(je);
        } catch (JsonSyntaxException ex) {
            Trace.e(ex.toString());
            String rawJsonData = new String(atomsByteData);
            jsonString = rawJsonData;
            try {
                JsonElement je = mJsonParser.parse(rawJsonData);
                jsonString = mGsonParser.toJson(je);
            } catch (JsonSyntaxException e) {
                Trace.e(e.toString());
            }
        }

        return jsonString;
    }

    /**
     * Starts with the decoded text as the result, parses it directly first, and only then tries
     * the reader's toString() text; when both fail, the unformatted decoded text is returned.
     */
    public static String getPrettyJsonStringFromByteData2(byte[] atomsByteData) {
        Trace.d();
        if (mGsonParser == null) {
            mGsonParser = new GsonBuilder().setLenient().setPrettyPrinting().create();
        }

        if (mJsonParser == null) {
            mJsonParser = new JsonParser();
        }

        String atomsString = new String(atomsByteData);
        String jsonString = atomsString;
        JsonReader reader = new JsonReader(new StringReader(atomsString));
        reader.setLenient(true);

        try {
            String rawJsonData = new String(atomsByteData);
            JsonElement je = mJsonParser.parse(rawJsonData);
            jsonString = mGsonParser.toJson(je);
        } catch (JsonSyntaxException ex) {
            Trace.e(ex.toString());
            try {
                JsonElement je = mJsonParser.parse(reader.toString());
                jsonString = mGsonParser.toJson(je);
            } catch (JsonSyntaxException e) {
                Trace.e(e.toString());
            }
        }

        return jsonString;
    }

    /**
     * Index 0 maps to the storage icon and 1 to the location icon; any other index throws
     * IndexOutOfBoundsException.
     */
    public static Integer getIconPermission(int index) {
        List icon_perm = new ArrayList();
        icon_perm.add(R.drawable.gm_permissions_icon_storage);
        icon_perm.add(R.drawable.gm_permissions_icon_location);
        return (Integer) icon_perm.get(index);
    }

    /**
     * Above API 28 the permissionGroup argument is ignored and the local icon chosen by index is
     * used. On older versions the group's icon comes from PackageManager, and an unknown group or
     * a null PackageManager gives null.
     */
    public static Drawable getPermissionGroupDrawable(Context c, String permissionGroup, int index) {
        if (Build.VERSION.SDK_INT > 28) { //Build.VERSION_CODES.P
            return c.getResources().getDrawable(getIconPermission(index));
        } else {
            try {
                PackageManager pm = c.getPackageManager();
                if (pm == null) {
                    return null;
                }
                PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(
                        permissionGroup, PackageManager.GET_META_DATA);
                return c.getResources().getDrawable(permGroupInfo.icon, null);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return null;
        }
    }

    /**
     * Returns the string resource id as decimal text, not the resolved string; index 0 is storage,
     * 1 is location, and any other index throws.
     */
    public static String getTitlePermission(int index) {
        ArrayList<String> perm_title = new ArrayList<String>() {
            {
                add(String.valueOf(R.string.DREAM_STORAGE_HEADER));
                add(String.valueOf(R.string.DREAM_LOCATION_HEADER));
            }
        };
        return perm_title.get(index);
    }

    /**
     * Above API 28 returns getTitlePermission's id text for the index. Otherwise it resolves the
     * group's labelRes through the context's Resources, returning null when the group is unknown
     * or there is no PackageManager.
     */
    public static String getPermissionGroupLabel(Context c, String permissionGroup, int index) {
        if (Build.VERSION.SDK_INT > 28) { //Build.VERSION_CODES.P
            return getTitlePermission(index);
        } else {
            try {
                PackageManager pm = c.getPackageManager();
                if (pm == null) {
                    return null;
                }
                PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(
                        permissionGroup, PackageManager.GET_META_DATA);
                return c.getResources().getString(permGroupInfo.labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                Trace.e(e);
            }
            return null;
        }
    }

    /**
     * Two lookups: the permission's info gives its group name, which is looked up again to return
     * the group info's name; an unknown permission or group is logged and null returned.
     */
    public static String getPermissionGroupFromPermission(Context c, String permission) {
        try {
            PackageManager pm = c.getPackageManager();
            if (pm == null) {
                return null;
            }

            PermissionInfo permInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
            return permGroupInfo.name;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.e(e);
        }
        return null;
    }

    public static boolean isNeverAskDeniedPermission(Activity activity, String permission) {
        // Denied without a rationale to show means the user chose not to be asked again.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void showCustomToast(Activity c, String messagem, int duration) {
        Toast toast = new Toast(c);
        View v = CustomToastView.getLayout(c);
        // The text view id depends on whether the activity is a LiveBroadcast; if the layout lacks
        // that view, the toast shows without the message.
        TextView tv = v.findViewById(c instanceof LiveBroadcast ? R.id.lvb_toast_text : R.id.rvf_toast_text);
        if (tv != null) {
            tv.setText(messagem);
        }
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Both branches apply the same test, so media type does not change the result: true when the
     * title is null or lacks "360_", e.g. "360_0012.MP4" gives false and "clip.mp4" gives true.
     */
    public static boolean checkSingleLenseGearTab(DatabaseMedia databaseMedia) {
        if (databaseMedia.getMediaType() == 3) { // video
            String title = databaseMedia.getTitle();
            if (title == null || !title.contains("360_")) {
                return true;
            } else {
                return false;
            }
        } else {
            String title = databaseMedia.getTitle();
            if (title == null || !title.contains("360_")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns false for a 2:1 frame or a stitched image and true otherwise; any exception gives
     * false.
     */
    public static boolean checkSingleLensePhoneTab(DatabaseMedia databaseMedia) {
        if (databaseMedia.getMediaType() == 3) { // video
            MediaMetadataRetriever retriever = null;
            try {
                boolean dualLense;
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(databaseMedia.getOriginalPath());
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                Trace.d("height :" + height + " width :" + width);
                // A 2:1 frame is not single-lens: 3840x1920 returns false, 1920x1080 returns true;
                // missing width or height metadata makes parseInt throw, and the catch then leads
                // to false.
                if (Integer.parseInt(width) == Integer.parseInt(height) * 2) {
                    dualLense = false;
                } else {
                    dualLense = true;
                }
                return dualLense;
            } catch (Exception ex) {
                Trace.e(ex);
            } finally {
                // The retriever is released in finally, so it is freed on both the return and the
                // exception path.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }
            return false;
        } else {
            try {
                String imagePath = databaseMedia.getOriginalPath();
                // Images captured by the 360 app are checked by their aspect ratio.
                if (imagePath.contains("360App_cap_")) {
                    // Decodes the whole image only to read its size; a null bitmap counts as
                    // single-lens.
                    Bitmap bitmap = decodeFile(imagePath);
                    if (bitmap != null && bitmap.getWidth() == bitmap.getHeight() * 2) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // Other images rely on XmpUtil's stitch state: nonzero returns false, zero
                    // returns true.
                    int sts = XmpUtil.check_stitch_state(imagePath);
                    if (sts != 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (Exception ex) {
                Trace.e(ex);
            }
        }
        return false;
    }

    /**
     * Chooses the title test or the metadata test by AppGalleryActivity's current tab, and reports
     * true only for media type 3 (video) items not judged single-lens; null returns false.
     */
    public static boolean isVideo360DualLens(DatabaseMedia databaseMedia) {
        if (databaseMedia == null) {
            return false;
        }

        boolean isSingleLense;
        if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
            isSingleLense = checkSingleLenseGearTab(databaseMedia);
        } else {
            isSingleLense = checkSingleLensePhoneTab(databaseMedia);
        }

        return (databaseMedia.getMediaType() == 3) && !isSingleLense;
    }

    /**
     * Tries sample sizes 1, 2, 3 up to 32, moving on only after an OutOfMemoryError. BitmapFactory
     * returning null for an unreadable file also ends the loop, and an error at size 32 leaves the
     * result null.
     */
    public static Bitmap decodeFile(String imagePath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap resultBitmap = null;
        while (options.inSampleSize <= 32) {
            try {
                resultBitmap = BitmapFactory.decodeFile(imagePath,
                        options);
                Trace.d(Trace.Tag.COMMON, "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                // On OutOfMemoryError, retry with the next inSampleSize value
                Trace.e(Trace.Tag.COMMON, "outOfMemoryError while reading file for sampleSize "
                        + options.inSampleSize + " retrying with higher value");
                options.inSampleSize++;
            }
        }

        return resultBitmap;
    }


    public static void assertDebug(boolean b) {
    }

    /**
     * Uses a strict comparison, so an epsilon of 0 always returns false and a difference equal to
     * epsilon counts as unequal.
     */
    public static boolean floatEquals(float a, float b, float epsilon) {
        return Math.abs(a - b) < epsilon;
    }

    /**
     * Only trailing whitespace is removed, st staying 0: "ab  " gives "ab", an all-whitespace
     * string gives "", and an unchanged string is returned as the same instance.
     */
    public static String trimEndSpace(String str) {
        if (str == null || str.length() == 0) return str;
        int len = str.length();
        int st = 0;

        while ((st < len) && Character.isWhitespace(str.charAt(len - 1))) {
            len--;
        }
        return (len == str.length()) ? str : str.substring(st, len);
    }

    /**
     * Masks the size bits of screenLayout; large and xlarge layouts count as tablets, normal and
     * small do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Case-insensitive substring test using the default locale; null or empty text returns false.
     */
    public static boolean isExynosStandardVideo(String description) {
        if (description != null && !description.isEmpty()) {
            return description.toLowerCase().contains("exynos_standard");
        }
        return false;
    }


    /**
     * Drops the sign, which latitudeRef or longitudeRef carry, and writes degrees, minutes and
     * seconds×1000 as rationals; e.g. 37.5 gives degrees 37, minutes 37.5×60 − 37×60 = 30 and
     * seconds 0, so "37/1,30/1,0/1000".
     */
    public static String convertDoubleToDegree(double value) {
        double absValue = Math.abs(value);
        int degrees = (int) absValue;
        double minutes = absValue * 60 - degrees * 60;
        int intMinutes = (int) minutes;
        // Seconds are truncated to thousandths, so a round trip loses less than 0.001 arc second.
        int intSeconds = (int) ((minutes * 60 - intMinutes * 60) * 1000);

        StringBuilder degree = new StringBuilder(20);
        degree.setLength(0);
        degree.append(degrees).append("/1,")
                .append(intMinutes).append("/1,")
                .append(intSeconds).append("/1000");
        return degree.toString();
    }

    /**
     * Splitting on "/" and "," puts the numerators at indexes 0, 2 and 4; the denominators are not
     * read and are taken as 1, 1 and 1000. For "37/1,30/1,0/1000": 0/1000 = 0, (30×60 + 0)/60 =
     * 30, then (37×60 + 30)/60 = 37.5. Null or empty input returns 0, and a NumberFormatException
     * is logged with the value so far returned.
     */
    public static double revertDegreeToDouble(String degreeString) {
        double value = 0;
        if (degreeString == null || degreeString.isEmpty()) {
            return value;
        }
        try {
            String[] SecondDegree = degreeString.split("[/,]");
            value = Double.parseDouble(SecondDegree[4]) / 1000;
            value = (Double.parseDouble(SecondDegree[2]) * 60 + value) / 60;
            value = (Double.parseDouble(SecondDegree[0]) * 60 + value) / 60;
        } catch (NumberFormatException e) {
            Trace.e(e);
        }

        return value;
    }

    /**
     * Negative values map to "S"; zero and positive values map to "N".
     */
    public static String latitudeRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    /**
     * Negative values map to "W"; zero and positive values map to "E".
     */
    public static String longitudeRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }

    /**
     * Returns a sign multiplier: only the exact "S" gives -1, while null, empty or lowercase "s"
     * give 1.
     */
    public static int revertLatitudeRef(String ref) {
        if (ref != null && !ref.isEmpty() && ref.equals("S")) {
            return -1;
        }
        return 1;
    }

    public static int revertLongitudeRef(String ref) {
        if (ref != null && !ref.isEmpty() && ref.equals("W")) {
            return -1;
        }
        return 1;
    }

    /**
     * Only an exact width of 4096 counts; 3840 returns false.
     */
    public static boolean is4KVideo(int width) {
        return width == 4096;
    }

}
