package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.net.InetAddress;
import java.util.concurrent.ExecutionException;
import org.cybergarage.upnp.Device;

/**
 * Gallery screen that holds a phone tab and a Gear 360 tab. It switches their queries, handles
 * results from child activities, and shuts down the connection to the camera.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity
                                     implements View.OnClickListener,
                                                 GalleryFragment.OnQueryCompletedListener,
                                                 LocationListener, GalleryColumns,
                                                 GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;

    private LinearLayout googleLayout;
    private Double latitude;
    private Double longitude;
    public Context mContext;
    private boolean locationEdited = false;
    public boolean isdirectorysetectedcheck = true;
    public int mItemCountBeforeCallTrim = 0;
    private Dialog menuMoreDialog;
    public boolean mIsGearDBDeleteToSwitch = false;
    private double mLongitude;
    private double mLatitude;
    private UPNPController upnpController;

    private boolean bCloseByFinishSafe;
    private String mLastShotURL;
    private int notifySuccessedCount;
    private int failedCount;
    private boolean multiSelectFromCopyToDeviceButton;
    private int mTotalRequestedFiles;
    private boolean mIsRequestLocationPopupShowing = false;

    private ImageLoader.DatabaseMediaMetaDataLoaderListener mDatabaseMediaMetaDataLoaderListener;
    private Handler handler;
    private Dialog detailsDialog;
    private boolean isEditeing;
    private DatabaseMedia media;
    private boolean isDetailsPress;
    private String mLocationAddress;
    private DoBrowse BrowseTask;

    /**
     * Treats a successful DNS lookup as a working internet connection. Any exception counts as
     * offline.
     */
    private static class GetInternetStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                InetAddress ipAddr = InetAddress.getByName("google.com");
                return !ipAddr.toString().equals("");

            } catch (Exception e) {
                return false;
            }

        }

    }

    @Override
    protected GalleryFragment.Query getQTQuery() {
        // Only logs the connection state. The query built below does not depend on it.
        if (getConnectedDeviceUid().length() > 0) {
            Trace.d(TAG, "Fetched Device Info");
        }

        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = Utils.getMediaGroupQueryProjection();

                StringBuilder selection = new StringBuilder(Utils.getLocalMediaQuerySelection());

                // When the preference is unset, the default of 1 means the list is grouped and
                // sorted by date.
                boolean isDateSorted = (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) ? true
                        : false;

                // The leading ")" closes the parenthesis the provider puts around the selection,
                // and the trailing "(" is closed by it, so a GROUP BY is carried inside the WHERE
                // text.
                if (isDateSorted)
                    selection.append(") GROUP BY (datetaken_string");
                else
                    selection.append(") GROUP BY (media_type");

                // A single argument, so it binds only if the selection holds exactly one "?".
                String[] selectionArgs = new String[] { "%/%" };

                // When grouped by media type, the order stays null and the provider's default
                // order applies.
                String orderBy = null;
                if ((isDateSorted)) {
                    orderBy = "datetaken_string DESC, addr DESC, date_added DESC";
                }

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {
                Uri uri = MediaStore.Files.getContentUri("external");
                // datetaken is in milliseconds, so it is divided by 1000 before the unixepoch
                // conversion. For example, 1500000000000 becomes 1500000000 seconds, and that
                // turns into a yyyy-MM-dd string in local time.
                String[] projection = new String[] { "_id", "title", "_data",
                        "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "orientation", "duration",
                        "resolution", "width", "height",
                        "is_360_video", "sef_file_type",
                        "spherical_mosaic", "latitude", "longitude",
                        "addr", "recordingtype" };

                String selection = Utils.getLocalMediaQuerySelection();
                Trace.d("getQTQuery getChildQueryInfo: " + selection);

                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    String orderBy = "datetaken DESC, addr DESC, date_added DESC";
                    String[] selectionArgs = new String[] { "%/%" };
                    return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, orderBy);
                } else {
                    String orderBy = "_id DESC, addr DESC, date_added DESC";
                    String[] selectionArgs = new String[] { "%/%" };
                    return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, orderBy);
                }
            }
        };
    }

    @Override
    protected GalleryFragment.Query getMLQuery() {
        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {

                Trace.d(TAG, "mgk==> ML Group Query info starting");

                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = Utils.getMediaGroupQueryProjection();

                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(") GROUP BY (datetaken_string");
                }

                // This order is used even when the date GROUP BY is not appended.
                String orderBy = "datetaken_string DESC";

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {

                // The group cursor has to project datetaken_string. Otherwise getColumnIndex
                // returns -1 and the read fails.
                String selectedGroupBy = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));

                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = new String[] { "_id", "title",
                        "_data", "thumbnail_path",
                        "screen_path", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "_size", "orientation",
                        "download_path", "object_id",
                        "resolution", "is_corrupt",
                        "is_dual_lense", "bitrate",
                        "video_codec", "audio_channel",
                        "audio_codec", "duration",
                        "longitude", "latitude", "is_updated",
                        "directory", "camera_model", "camera_maker",
                        "white_balance" };

                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());

                // Only the date mode adds a "?". That is why the return below passes null
                // arguments in the other mode, so the argument count matches the placeholders.
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(" AND datetaken_string=?");
                }

                String[] selectionArgs = new String[] { selectedGroupBy };

                String orderBy = "object_id NOT LIKE '%[^ a-zA-Z0-9_]%' DESC";
                return (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1)
                                ? new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy)
                                : new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }
        };
    }

    @Override
    public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
        super.onItemLongClick(view, groupPosition, childPosition);
        // A long press closes the more-menu and marks the selection as not started from the copy
        // button.
        if (menuMoreDialog != null)
            menuMoreDialog.dismiss();
        multiSelectFromCopyToDeviceButton = false;

        return true;
    }

    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        Trace.d(TAG, "onItemClick(groupPosition : " + groupPosition + ", childPosition : " + childPosition + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.i(TAG, "==> Req Code: " + requestCode + ", REsult COde: " + resultCode);
        switch (requestCode) {
        case 288:
            mIsRequestLocationPopupShowing = false;
            if (resultCode == RESULT_OK) {
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to rvf!");
                checkRVFPermission();
                BTService.getInstance().sendLocationToCamera();
            } else {
                Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
            }
            break;
        case 289:
            mIsRequestLocationPopupShowing = false;
            if (resultCode == RESULT_OK) {
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to gear tab!");
                checkGearTabPermission();
                BTService.getInstance().sendLocationToCamera();
            } else {
                Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
            }
            break;

        case 777:

            // Both coordinates must be present before either one is parsed.
            if (mIsDetailsEdited && resultCode == RESULT_OK && data.getStringExtra("LONGITUDE") != null
                    && data.getStringExtra("LATITUDE") != null) {
                double longitude = Double.parseDouble(data.getStringExtra("LONGITUDE"));
                double latitude = Double.parseDouble(data.getStringExtra("LATITUDE"));

                // A value of -999 in either coordinate leaves the stored location and the dialog
                // unchanged.
                if (latitude != -999 && longitude != -999) {
                    mLatitude = latitude;
                    mLongitude = longitude;

                    if (detailsDialog != null)
                        detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.VISIBLE);

                    if (detailsDialog != null && detailsDialog.isShowing()) {
                        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.GONE);
                        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
                        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
                        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.VISIBLE);
                        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    }
                    isEditeing = true;
                    mIsDetailsEdited = false;
                    locationEdited = true;
                    // loadTempAddress blocks on a network lookup, so it runs on a worker thread.
                    // The map view is then shown back on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadTempAddress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    googleMapVisibilityMethod(true);
                                }
                            });

                        }
                    }).start();
                }

            }
            // The cancel button is re-enabled whatever the result was.
            if (detailsDialog != null)
                detailsDialog.findViewById(R.id.btn_cancel).setEnabled(true);
            break;

        case 888:
            Trace.i(TAG, "VIDEO_PLAYER_360_PREVIEW:");
            if (resultCode == RESULT_OK && data != null) {
                String keyResult = "DISCONNECT_FROM_GEAR";
                String dataResult = data.getStringExtra(keyResult);
                Trace.i(TAG, "VIDEO_PLAYER_360_PREVIEW: " + dataResult);
                if (dataResult.equals("TRUE")) {
                    selectPhoneTab();
                }
            }
            break;
        case 20:
        case 21:
            // This result is acted on only on API 23 and above.
            if (Build.VERSION.SDK_INT >= 23) {
                checkRVFPermission();
            }
            break;
        case 1:
            Trace.d(TAG, "onActivityResult - 1 case, from TrimActivity");
            try {
                // Only the phone tab is refreshed after a trim. trimIconPressed is reset even if
                // the refresh throws.
                if (selectedTab == Tab.TAB_PHONE) {
                    updateViewItem(false);
                }
            } catch (Exception e) {
                Trace.e(e);
            }

            trimIconPressed = false;
            break;
        case 1000:
            Trace.d(TAG, "onActivityResult - 1000 case !!!!!");
            Trace.d(TAG, "onUnsubscribe()");
            onUnsubscribe();
            break;
        case 1606151800: {
            if (data != null) {
                Uri treeUri = data.getData();
                Trace.i(TAG, "Uri: " + treeUri.toString());
                // The chosen folder is stored as the tree URI string. The storage location is
                // switched to the device.
                CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.STORAGE_LOCATION", "Device");
                CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.STORAGE_LOCATION_GEAR_360",
                        treeUri.toString());
            }
            // Cleared even when no folder was returned.
            isdirectorysetectedcheck = false;
            break;
        }
        case 1004:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Changing the hotspot from M onward needs the system write permission. Without
                // it, only a toast is shown.
                if (!Settings.System.canWrite(mContext)) {
                    Toast.makeText(this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
                } else {
                    WifiAPHandler.setWifiAPEnabled(mContext, false);
                    WifiAPHandler.setWifiEnabled(mContext, true);
                }
            }
            break;
        }
    }

    public void updateViewItem(boolean isQueryDBCompleted) {
        Trace.d(TAG, "updateViewItem isCallTrimFunction : " + isCallTrimFunction + "isQueryDBCompleted:"
                + isQueryDBCompleted);
        // Acts only after a trim. Without one, the pager and the media info stay as they are.
        if (isCallTrimFunction) {
            mGallery.setGroupCursorChangeable(true);
            mGallery.requeryForGroup();
            if (isQueryDBCompleted) {
                isCallTrimFunction = false;
                if (isCallVideoEditor && mGallery.getPager().getAdapter() != null) {
                    // The number of new items is the adapter count minus the count saved before
                    // the trim. For example, 12 - 10 moves the pager two items forward.
                    mTrimCount = mGallery.getPager().getAdapter().getCount() - mItemCountBeforeCallTrim;
                    isCallVideoEditor = false;
                }

                mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem() + mTrimCount);
                Trace.d(TAG, "call updateViewItem mTrimCount : " + mTrimCount);
            } else
                mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem());

            media = mGallery.getCurrentMediaOnImageViewer();
            setMediaInformation(media);
        }
    }

    private void loadTempAddress() {
        // This stays false if the lookup is interrupted or fails. The cast below unboxes it to a
        // boolean.
        Object isInternetAvailable = false;
        try {
            // get() blocks the calling thread until the lookup finishes.
            isInternetAvailable = new GetInternetStatus().execute().get();
        } catch (InterruptedException | ExecutionException e) {
            Trace.e(e);
        }
        // The address is cleared first, so an old address is never kept when there is no
        // connection.
        mLocationAddress = "";
        if ((boolean) isInternetAvailable) {
            mLocationAddress = getAddress(mLatitude, mLongitude);
        }
    }

    private void doDeviceConfiguration() {
        Trace.d(TAG, "doDeviceConfiguration start");

        // Configuration is handed to the handler. It is dropped if no handler is set.
        doSendEmptyMessage(5);
    }

    private void doSendEmptyMessage(int msg) {
        if (handler != null)
            handler.sendEmptyMessage(msg);
    }

    private void onUnsubscribe() {
        // unsubscribe from remote device
        if (upnpController != null && upnpController.getDeviceNotifyEventHandler() != null) {
            upnpController.setDeviceNotifyEventHandler(null);
            new UnsubscribeTask().execute(upnpController.getConnectedDevice());
        } else {
            Trace.d(TAG, "already calling the onUnsubscribe!!!");
        }
    }

    private void onClose() {
        Trace.d(TAG, "start onClose()");

        // Counts the file in progress as failed when the transfer has not finished. For example, 3
        // succeeded out of 5 requested gives 3 + 1 < 5, so failedCount goes up by one.
        if (notifySuccessedCount + 1 < mTotalRequestedFiles)
            failedCount++;

        // The copy task is ended before the browse task is cancelled.
        mGear360Gallery.copyTaskEndSafe();

        if (BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING) {
            BrowseTask.cancel(true);
        }

        // Each dialog is handled in its own try, so a failure with one still lets the others be
        // removed.
        try {
            CustomDialog mDialogProgress = mDialogList.get(45);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                try {
                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                    mDialogProgress.dismiss();
                } catch (Exception ex) {
                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
        }

        try {
            CustomDialog mDialogProgress = mDialogList.get(7);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT");
                removeDialog(7);
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT" + ex.getMessage());
        }

        try {
            CustomDialog mDialogProgress = mDialogList.get(3001);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                Trace.d(TAG, "==> removeDialog 3001");
                removeDialog(3001);
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog 3001" + ex.getMessage());
        }

        try {
            findViewById(R.id.blank_view_bg).setVisibility(View.GONE);

            // Camera media rows are deleted before the query is reset, so the Gear gallery
            // requeries an empty table.
            DatabaseManager.deleteForCameraMedia(mContext, null);

            mIsGearDBDeleteToSwitch = true;

            // update mGear360 gallery
            mGear360Gallery.setQuery(getMLQuery());
            try {
                if (detailsDialog != null && detailsDialog.isShowing()) {
                    isDetailsPress = false;
                    detailsDialog.dismiss();
                }
            } catch (Exception e) {
                Trace.d(TAG, "==>> detailsDialog dismiss problem in onClose()");
            }
        } catch (Exception ile) {
            Trace.d(TAG, "IllegalStateException >>  Can not perform this action after onSaveInstanceState");
        }

        if (upnpController != null) {
            upnpController.disconnect();
        }

        // beforefinish(0) always runs. A safe-finish close also runs beforefinish(2) and then
        // finishSafe.
        if (CMService.getInstance() != null) {
            CMService.getInstance().beforefinish(0);
            if (bCloseByFinishSafe) {
                CMService.getInstance().beforefinish(2);
                CMService.getInstance().finishSafe();
            }
        }
    }

    private void appClose() {
        Trace.d(TAG, "start appClose()");
        onClose();
    }

    private String getLastShotURL() {
        return mLastShotURL;
    }

    private void setLastShotURL(String lastshotURL) {
        mLastShotURL = lastshotURL;
    }

    public boolean isDoBrowseRunning() {
        return (BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    @Override
    public void onQueryCompleted(boolean isRequeryWithGearTab) {
        Trace.d(TAG, "==> onQueryCompleted..isGearTab: " + isRequeryWithGearTab);

        // After a Gear requery in image view, metadata is loaded for the last shot. In every other
        // case, only the progress dialog is dismissed.
        if (isRequeryWithGearTab && isImageViewMode()) {
            String title = PUtils.getBaseName(getLastShotURL());
            if (!TextUtils.isEmpty(title)) {
                DatabaseMedia media = DatabaseManager.getForCameraMedia(this, null, title);
                if (media != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (imageLoader != null) {
                        imageLoader.setDatabaseMediaMetaDataLoaderListener(mDatabaseMediaMetaDataLoaderListener);
                        imageLoader.startMediaMetadataAsyncTask(media);
                    } else
                        Trace.d(TAG, "ImageLoader is null");
                } else
                    Trace.d(TAG, "media is null");
            } else {
                Trace.d(TAG, "title is null or empty");
            }
        } else
            dismissQueriedProgress();

        // The SG view is refreshed only after a Gear requery, while updates are enabled and at
        // least one gallery is outside the image viewer.
        if ((mGallery.getState() != GalleryFragment.State.IMAGE_VIEWER
                || (mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER))
                && mGear360Gallery.isSGViewUpdateEnabled() && isRequeryWithGearTab)
            updateSGView();

        // Updates are re-enabled after every query, whether or not a refresh happened.
        mGear360Gallery.enableSGViewUpdate(true);
    }

    private void dismissQueriedProgress() {
        CustomDialog mDialogProgress;
        Trace.d(TAG, "==> dismissQueriedProgress Dismiss connect Dialog...");

        try {
            mDialogProgress = null;
            // mDialogList can be null here. In that case the lookup is skipped.
            if (mDialogList != null) {
                mDialogProgress = mDialogList.get(45);
            }
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                try {
                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                    mDialogProgress.dismiss();
                } catch (Exception ex) {
                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                }
            }
        } catch (IllegalArgumentException iae) {
            Trace.e(iae);
        }

        try {
            // dismissDialog throws IllegalArgumentException for a dialog id that was never shown
            // through showDialog. Catching it lets this be called whether or not the dialog is
            // open.
            dismissDialog(7);
        } catch (IllegalArgumentException iae) {
            Trace.e(iae);
        }

    }

}
