/*
 * Opens other apps on the device and checks whether they are installed: a 360 photo editor, a 360
 * video editor, a video player and a file manager. Each launch method builds an intent that names
 * its target and catches ActivityNotFoundException, and the image editor and file manager methods
 * then try a second target. The editor launches clear the shared static flag
 * AppGalleryActivity.trimIconPressed after a successful start and after ActivityNotFoundException.
 * The icon lookup calls isAppInstalled first, so the platform wrapper is only queried for
 * installed packages.
 */
package com.samsung.android.gear360manager.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.libplatformwrapper.FloatingFeatureWrapper;
import com.samsung.android.libplatformwrapper.PackageManagerWrapper;

import java.util.ArrayList;

public class ExternalAppUtil {

    private static final Trace.Tag TAG = Trace.Tag.COMMON;
    private static final String IMAGE_EDITOR_360_PACKAGE_NAME = "com.sec.android.mimage.gear360editor";
    /**
     * The older editor class, which start360ImageEditor tries only after the current class name
     * raises ActivityNotFoundException.
     */
    private static final String IMAGE_EDITOR_360_CLASS_NAME_OLD = "com.srib.gear360editor.PE360";
    private static final String IMAGE_EDITOR_360_CLASS_NAME = "com.sec.android.mimage.gear360editor.PE360";
    public static final String YOUTUBE_PACKAGE_NAME = "com.google.android.youtube";
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    private static final String VIDEO_PACKAGE_NAME = "com.samsung.android.video";
    private static final String VIDEO_PACKAGE_CLASS_NAME = "com.samsung.android.video.player.activity.MoviePlayer";

    private static final String VIDEO_EDITOR_PACKAGE_NAME = "com.sec.android.app.vepreload";
    private static final String VIDEO_EDITOR_CLASS_NAME = VIDEO_EDITOR_PACKAGE_NAME + ".activity.SimpleVideoEditActivity";
    // Samsung VR package name
    public static final String SAMSUNG_VR_PACKAGE_NAME = "com.samsung.android.video360";
    private static final String MY_FILES_LAUNCH_ACTION = "samsung.myfiles.intent.action.LAUNCH_MY_FILES";
    private static final String MY_FILES_PACKAGE_NAME = "com.sec.android.app.myfiles";

    public static boolean is360PhotoEditorValid(Context context) {
        return isAppInstalled(context, IMAGE_EDITOR_360_PACKAGE_NAME);
    }

    public static void start360ImageEditor(Context context, String imageFullPath) {
        Trace.d(TAG, "start360ImageEditor");

        Intent intent = new Intent();
        intent.setClassName(IMAGE_EDITOR_360_PACKAGE_NAME, IMAGE_EDITOR_360_CLASS_NAME);
        // The editor gets the image as a file path string under the "input" extra, not as a Uri.
        intent.putExtra("input", imageFullPath);
        try {
            Trace.d(TAG, "start360ImageEditor -> startActivity intent = "+IMAGE_EDITOR_360_CLASS_NAME);
            context.startActivity(intent);
            AppGalleryActivity.trimIconPressed = false;
        } catch (ActivityNotFoundException e) {
            Trace.d(TAG, "Not found " + IMAGE_EDITOR_360_CLASS_NAME + ". Try to open " + IMAGE_EDITOR_360_CLASS_NAME_OLD);
            Trace.e(e);
            try {
                // The retry reuses the same intent and changes only its class name, so the "input"
                // extra carries over to the older editor.
                intent.setClassName(IMAGE_EDITOR_360_PACKAGE_NAME, IMAGE_EDITOR_360_CLASS_NAME_OLD);
                context.startActivity(intent);
                AppGalleryActivity.trimIconPressed = false;
                Trace.d(TAG, "start360ImageEditor -> startActivity intent = "+IMAGE_EDITOR_360_CLASS_NAME_OLD);

            } catch (ActivityNotFoundException err) {
                Trace.d(TAG, "Not call 360 photo editor");
                Trace.e(err);
            }
        } finally {
            // The flag is also cleared here when both attempts fail or when some other exception
            // escapes the try block.
            AppGalleryActivity.trimIconPressed = false;
        }
    }

    private static final String FLOATING_FEATURE_SUPPORT_360_VIDEO_EDITOR = "SEC_FLOATING_FEATURE_VIDEOEDITOR_CONFIG_360MODE";
    /**
     * A non-empty floating feature value takes precedence, and DeviceUtil decides only when that
     * value is null or empty. For example, "0" gives false and "1" gives true. A non-numeric value
     * makes parseInt throw NumberFormatException to the caller.
     */
    public static boolean is360VideoEditorValid() {
        String featureState = FloatingFeatureWrapper.getString(FLOATING_FEATURE_SUPPORT_360_VIDEO_EDITOR);
        if (TextUtils.isEmpty(featureState)) {
            if (DeviceUtil.isSupporting360VideoEditor()){
                return true;
            }
        } else {
            return Integer.parseInt(featureState) != 0;//0 is false;
        }
        return false;
    }

    public static void start360VideoEditor(Context context, Uri uri) {
        Trace.d(TAG, "start360VideoEditor");

        Intent intent = new Intent();
        ArrayList<Uri> uriList = new ArrayList<>();

        // The editor receives ACTION_EDIT with a wildcard type and an explicit class, and the
        // single uri is wrapped in a list under EXTRA_STREAM.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_EDIT);
        intent.setClassName(VIDEO_EDITOR_PACKAGE_NAME, VIDEO_EDITOR_CLASS_NAME);
        uriList.add(uri);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        try {
            Trace.d(TAG, "start360VideoEditor startActivity intent = "+ VIDEO_EDITOR_CLASS_NAME);
            context.startActivity(intent);
            AppGalleryActivity.trimIconPressed = false;
        } catch (ActivityNotFoundException e) {
            // The flag is cleared on this path too, so a missing editor leaves it in the same
            // state as a successful launch.
            AppGalleryActivity.trimIconPressed = false;
            Trace.e(e);
        }
    }

    public static void startVideoPlayer(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(VIDEO_PACKAGE_NAME, VIDEO_PACKAGE_CLASS_NAME);
        intent.setDataAndType(uri, "video/*");
        // There is no catch here, so when the player activity is missing,
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent);

    }

    /**
     * Reports true whenever getPackageInfo returns without NameNotFoundException. The returned
     * PackageInfo is not used.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns null for a package that is not installed. Otherwise it returns the wrapper's icon in
     * squircle tray mode.
     */
    public static Drawable getAppIcon(Context context, String packageName) {

        Drawable icon = null;
        if(!isAppInstalled(context, packageName)){
            return null;
        }
        PackageManagerWrapper pmW = PackageManagerWrapper.create(context);
        icon = pmW.getApplicationIconForIconTray(packageName, PackageManagerWrapper.ICON_TRAY_SQUIRCLE_MODE);

        return icon;
    }

    /**
     * First tries the implicit launch action. If no activity handles it, the method falls back to
     * the package's launch intent. When that intent is null, nothing is started, and any exception
     * from the retry is logged and swallowed.
     */
    public static void startMyFilesApp(Context mContext){
        Trace.d();
        Intent intent = null;
        try {
            mContext.startActivity(new Intent(MY_FILES_LAUNCH_ACTION));
        } catch (ActivityNotFoundException e) {
            Trace.d(TAG, "intent is null");
            intent = mContext.getPackageManager().getLaunchIntentForPackage(MY_FILES_PACKAGE_NAME);
            if(intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                    Trace.d(TAG, "retry intent is null");
                }
            }
        }
    }

    /**
     * Performs the same check as isAppInstalled, but always for the file manager package.
     */
    public static boolean isMyFilesAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(MY_FILES_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
