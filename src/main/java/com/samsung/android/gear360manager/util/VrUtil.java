/*
 * Launches the VR viewer apps named by the package constants on a file or folder path, and caches
 * which of those apps are installed. checkVrAppInstalled fills the installation flags on first
 * need, and later calls reuse them. Any launcher that fails to find its package clears
 * vrAppsChecked, so the next call looks the packages up again. startGearVR chooses the target: the
 * gallery2 app when present, otherwise the older gallery, or the VR video app for a video opened
 * in picture mode. Each launcher starts its activity in a new task without animation and then
 * casts the context to Activity, so callers must pass an Activity.
 */
package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.android.gear360manager.R;

import java.io.File;

public class VrUtil {

    public static final int VR_VIEWTYPE_ALBUM = 0;
    public static final int VR_VIEWTYPE_LIST = 1;
    public static final int VR_VIEWTYPE_DETAIL = 2;
    public static final int VRGALLERY_LAUNCH_MODE_ALBUMS = 0;
    public static final int VRGALLERY_LAUNCH_MODE_RECOMMENDED = 1;
    public static final int VRGALLERY_LAUNCH_MODE_PICTURES = 2;
    public static final int VRGALLERY_LAUNCH_MODE_STORIES = 3;
    public static final int VR_FILETYPE_IMAGE = 0;
    public static final int VR_FILETYPE_VIDEO = 1;

    private static final Trace.Tag TAG = Trace.Tag.COMMON;

    private static final String VR_GALLERY2_PKG_NAME = "com.samsung.android.app.vr.gallery2";
    private static final String VR_GALLERY_PKG_NAME = "com.samsung.android.app.vr.gallery";
    private static final String VR_VIDEO_PKG_NAME = "com.samsung.android.app.vr.video";
    private static final String VR_GALLERY_ACTIVITY_NAME = "com.samsung.android.app.vr.gallery.UnityPlayerNativeActivity";
    private static final String VR_GALLERY2_ACTIVITY_NAME = "com.samsung.android.app.vr.gallery2.MainActivity";
    private static final String VR_VIDEO_ACTIVITY_NAME = "com.samsung.android.app.vr.video.MainActivity";

    /**
     * Cached results of the last package check; they are meaningful only while vrAppsChecked is
     * true.
     */
    private static boolean vrGalleryInstalled = false;
    private static boolean vrVideoInstalled = false;
    private static boolean vrGallery2Installed = false;
    private static boolean vrAppsChecked = false;

    /**
     * Each lookup asks PackageManager for the package and treats NameNotFoundException as not
     * installed. The flags stay cached until a launcher resets vrAppsChecked.
     */
    public static void checkVrAppInstalled(Context context) {
        vrGallery2Installed = isAppInstalled(context, VR_GALLERY2_PKG_NAME);
        vrGalleryInstalled = isAppInstalled(context, VR_GALLERY_PKG_NAME);
        vrVideoInstalled = isAppInstalled(context, VR_VIDEO_PKG_NAME);
        vrAppsChecked = true;
        Trace.i(TAG,"gallery2: "+vrGallery2Installed+"  gallery: "+vrGalleryInstalled+"  video: "+vrVideoInstalled);
    }

    public static boolean isVrAppInstalled(Context context) {
        if(!vrAppsChecked) checkVrAppInstalled(context);
        // Either gallery2 alone, or the older gallery together with the video app, counts as a
        // usable setup; the older gallery alone returns false.
        return vrGallery2Installed  ||  (vrGalleryInstalled && vrVideoInstalled);
    }

    private static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startGearVR(Context context, String path, int launchMode, int fileType) {
        // Passes -1 as the playback position, so startVrGallery2 adds no seek extra.
        startGearVR(context, path, launchMode, fileType, -1);
    }

    public static void startGearVR(Context context, String path, int launchMode, int fileType, int videoCurrentPos) {
        if(!vrAppsChecked) checkVrAppInstalled(context);
        // Without a usable setup, nothing is launched and no feature log is written.
        if (isVrAppInstalled(context)) {
            if(vrGallery2Installed) {
                // Gallery2 is always opened in album view. In recommended mode it receives the
                // file's parent folder, so "/storage/v/a.mp4" becomes "/storage/v".
                if (launchMode == VrUtil.VRGALLERY_LAUNCH_MODE_RECOMMENDED) {
                    File videoFile = new File(path);
                    path = videoFile.getParent();
                }
                Trace.d(TAG,"VrUtil.startGearVR method path: "+path+"vrGallery2Installed: "+vrGallery2Installed);
                startVrGallery2(context, VR_VIEWTYPE_ALBUM, path, videoCurrentPos);
            }else{
                Trace.d(TAG,"VrUtil.startGearVR method path: "+path+"vrGallery2Installed: "+false);
                // Without gallery2, a video in picture mode goes to the VR video app, and every
                // other case goes to the older gallery.
                if(launchMode == VRGALLERY_LAUNCH_MODE_PICTURES && fileType == VR_FILETYPE_VIDEO){
                    gearVRforVideofunctionality(context, path);
                }else{
                    startVrGallery(context, path, launchMode, fileType);
                }
            }


            // Feature codes are logged for recommended and picture modes after the launch attempt,
            // even when the chosen launcher found its package missing.
            if(launchMode == VRGALLERY_LAUNCH_MODE_RECOMMENDED) {
                GSIMUtil.InsertFeatureItemLog("G013", "", -1L, context);
            }else if(launchMode == VRGALLERY_LAUNCH_MODE_PICTURES){
                GSIMUtil.InsertFeatureItemLog("G014", "", -1L, context);
            }
        }
    }


    private static void gearVRforVideofunctionality(Context context, String path){
        PackageInfo vrVideoPkgInfo = null;

        try {
            vrVideoPkgInfo = context.getPackageManager().getPackageInfo(VR_VIDEO_PKG_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (vrVideoPkgInfo != null){

            Trace.d(TAG, "VR Video file path : " + path);
            Uri videoPathUri = Uri.parse("file://" + path);
            Trace.d(TAG, "VR playVideo() uri:" + videoPathUri.toString());

            Intent intent = new Intent();
            intent.setClassName(VR_VIDEO_PKG_NAME, VR_VIDEO_ACTIVITY_NAME);
            intent.setData(videoPathUri);
            intent.putExtra("wait_title", context.getString(R.string.SS_INSERT_DEVICE_INTO_GEAR_VR_HEADER_ABB));
            intent.putExtra("wait_message", context.getString(R.string.SS_TO_VIEW_YOUR_IMAGES_AND_VIDEOS_ON_YOUR_GEAR_VR_INSERT_YOUR_MOBILE_DEVICE_INTO_YOUR_GEAR_VR));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The context must be an Activity: after the start it is cast in order to suppress the
            // transition, and any other Context type would throw ClassCastException.
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        } else {
            Trace.d(TAG, "SVRVideo is not installed");
            // Clearing the flag forces the next isVrAppInstalled or startGearVR call to look up
            // all three packages again.
            vrAppsChecked = false;
        }
    }


    /**
     * type carries the launch mode in and is sent as the "viewType" extra.
     */
    private static void startVrGallery(Context context, String path, int type, int fileType) {
        PackageInfo vrGalleryPkgInfo = null;
        boolean pathAsUri = false;

        // VR Gallery with versionCode 12 or below does not take the path as a file URI.
        try {
            vrGalleryPkgInfo = context.getPackageManager().getPackageInfo(VR_GALLERY_PKG_NAME, 0);
            if (vrGalleryPkgInfo.versionCode > 12) {
                pathAsUri = true;
            } else {
                if (type != VRGALLERY_LAUNCH_MODE_PICTURES) {
                    type = VR_VIEWTYPE_ALBUM;
                    path = "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Any background process of the gallery package is killed before the launch;
        // ActivityManager.killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES
        // permission.
        if (vrGalleryPkgInfo != null) {
            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(VR_GALLERY_PKG_NAME);

            Trace.d(TAG, "VR file path : "+path+"  type: "+type+" fileType: "+fileType);
            Uri pathUri;
            if (pathAsUri) {
                pathUri = Uri.parse("file://" + path);
            } else {
                pathUri = Uri.parse(path);
            }
            Trace.d(TAG, "VR() uri:" + pathUri.toString());

            Intent intent = new Intent();
            intent.setClassName(VR_GALLERY_PKG_NAME, VR_GALLERY_ACTIVITY_NAME);
            intent.setData(pathUri);
            intent.putExtra("viewType", type);

            // fileType is sent only to versions that take the path as a file URI.
            if (pathAsUri) {
                intent.putExtra("fileType", fileType);
            }
            intent.putExtra("wait_title", context.getString(R.string.SS_INSERT_DEVICE_INTO_GEAR_VR_HEADER_ABB));
            intent.putExtra("wait_message", context.getString(R.string.SS_TO_VIEW_YOUR_IMAGES_AND_VIDEOS_ON_YOUR_GEAR_VR_INSERT_YOUR_MOBILE_DEVICE_INTO_YOUR_GEAR_VR));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        } else {
            Trace.d(TAG, "Samsung VR Gallery is not installed");
            vrAppsChecked = false;
        }
    }

    public static void startVrGallery2(Context context, int viewMode, String path, int videoCurrentPos){
        PackageInfo vrGallery2PkgInfo = null;
        try {
            vrGallery2PkgInfo = context.getPackageManager().getPackageInfo(VR_GALLERY2_PKG_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if(vrGallery2PkgInfo != null){

            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(VR_GALLERY2_PKG_NAME);

            Uri uri = Uri.parse("file://" + path);
            Trace.d(TAG, "startVRGallery2() uri:"+uri.toString());

            Intent intent = new Intent();
            intent.setClassName(VR_GALLERY2_PKG_NAME, VR_GALLERY2_ACTIVITY_NAME);
            intent.setData(uri);
            intent.putExtra("viewmode", viewMode);
            intent.putExtra("wait_title", context.getString(R.string.SS_INSERT_DEVICE_INTO_GEAR_VR_HEADER_ABB));
            intent.putExtra("wait_message", context.getString(R.string.SS_TO_VIEW_YOUR_IMAGES_AND_VIDEOS_ON_YOUR_GEAR_VR_INSERT_YOUR_MOBILE_DEVICE_INTO_YOUR_GEAR_VR));
            // Zero and negative positions, including the -1 from the short startGearVR overload,
            // send no seek extra.
            if(videoCurrentPos>0){
                intent.putExtra("seek", videoCurrentPos);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            Trace.d(TAG, "startVRGallery2() startActivity:"+uri.toString());
            ((Activity)context).overridePendingTransition(0, 0);

            Trace.d(TAG, "vrGalleryRun() overridePendingTransition:"+uri.toString());
        }else{
            Trace.d(TAG, "Samsung VR Gallery2 is not installed");
            // The same reset as in the other launchers, so a removed app is noticed on the next
            // call.
            vrAppsChecked = false;
        }
    }
}
