package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.app.pullservice.util.SDCardMountStateChangeListener;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements
        View.OnClickListener, GalleryFragment.OnQueryCompletedListener,
        LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private static int currentDeviceRotation = 0;
    private static Trace.Tag TAG = Trace.Tag.ML;
    public static boolean isStartRVF = false;
    public Context mContext;
    private boolean mFileChanged;
    private UpdateCheckBackground mUpdateCheckBackground;
    private Dialog menuMoreDialog;
    private boolean isCopyActionSent;
    private boolean mIsRVFLastActivity;
    private boolean mIsRVFSwitching;
    private boolean isSaveGalleryItems;
    private boolean isSaveGalleryImageVideoBoth;
    private int savingItemCounter;
    private UPNPController upnpController;
    private boolean mShareToInternet;
    private boolean multiSelectFromCopyToDeviceButton;
    private boolean mIsMultilSave;
    private CustomDialog mStabilizationAvaiableDialog;
    private boolean mIsRequestLocationPopupShowing;
    private boolean panelVisibility;
    private boolean isMLShutterStart;
    public boolean isCancelButtonPressed;
    private Handler handler;
    private Dialog detailsDialog;
    private DatabaseMedia media;
    private RelativeLayout detailsTopPanel;
    private RelativeLayout contentDetails;

    public void goBackToRvfActivity() {
        if (BTService.IS_BT_SAP_CONNECTED) {
            if (upnpController.isConnected()) {
                if (!isMLShutterStart) {
                    // Wait up to 2 seconds (20 x 100ms) for the live shutter to stop
                    int mWaitCount = 0;
                    while (LiveShutter.isRVFOn) {
                        // The loop breaks before the 21st sleep, so mWaitCount reaches exactly 20
                        // only on timeout. The check after the loop relies on that value.
                        if (mWaitCount == 20) {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : "
                                    + mWaitCount);
                            break;
                        }
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : "
                                    + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur duting Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    }
                    // Any value below 20 means LiveShutter.isRVFOn cleared in time. For example, a
                    // flag cleared after three sleeps leaves mWaitCount at 3, about 300 ms of
                    // waiting.
                    if (mWaitCount < 20) {
                        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");
                        // mIsRVFSwitching is set before the RVF activity or action is started.
                        mIsRVFSwitching = true;
                        if (getActionBar() != null && getActionBar().isShowing()) {
                            disableShowHideAnimation(getActionBar());
                        }
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToRVF");
                        } else {
                            startLiveShutterActivity(false);
                        }
                        mIsRVFLastActivity = false;
                        Trace.d(TAG, "mIsRVFLastActivity Changing: false");
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                + mWaitCount);
                    }
                } else {
                    Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
                    Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
                    doAction(51, "Change_Stop_RVF");
                }
            } else {
                // The SAP link is up but UPnP is not connected, so RVF is started through
                // startRVF().
                startRVF();
            }
        } else {
            // isStartRVF is recorded before the reconnect is requested. It is public static, so it
            // outlives this instance.
            isStartRVF = true;
            connectLastDevice();
        }
    }

    private void deleteImageFromImageViewer() {
        // The delete popup opens only when no other icon press is pending. All other press flags
        // are then cleared either way, so another icon press suppresses exactly one delete.
        if (playIconPressed == false && backIconPressed == false && shareIconPressed == false
                && saveIconPressed == false && detailsIconPressed == false && trimIconPressed == false) {
            deleteIconPressed = true;
            GsimManager.getInst().setStatusInfo(
                    GsimConditionInfo.Key.Delete,
                    GsimConditionInfo.Status.DeleteDetail);
            showDeletePopup();
        }
        playIconPressed = false;
        backIconPressed = false;
        shareIconPressed = false;
        saveIconPressed = false;
        detailsIconPressed = false;
        trimIconPressed = false;
    }


    public void showPopupCriticalUpdate() {
        CustomDialog criticalUpdateFW =  new CustomDialog(this);
        criticalUpdateFW.setTitle(getString(R.string.DREAM_CRITICAL_GEAR_360_FIRMWARE_UPDATE_PHEADER));
        criticalUpdateFW.setMessage(getString(R.string.DREAM_UPDATE_YOUR_GEAR_360_FIRMWARE_Q));
        criticalUpdateFW.setNegativeButton(getString(R.string.TS_UPDATE_BUTTON_ABB5), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When mUpdateCheckBackground is null, the update button does nothing.
                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                    Intent intentfw = new Intent(getApplicationContext(),
                            UpdateGearActivity.class);
                    intentfw.putExtra("NotificationUpdateAvailble", true);
                    startActivity(intentfw);
                }
            }
        });
        criticalUpdateFW.setPositiveButton(getString(R.string.MTS_CANCEL_BUTTON_ABB4),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes this activity only for the "Blocker" critical level. Other
                        // levels just dismiss the dialog.
                        if ("Blocker".equals(Util.mCriticalLevel)) {
                            finish();
                        }
                    }
                });
        criticalUpdateFW.show();
    }

    public boolean isGlobeConnected() {
        // Both camera checks return false when ConnectedCameraInfo has no instance.
        return ConnectedCameraInfo.getInstance() != null && ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());
    }

    public boolean isGear360CameraConnected() {
        return ConnectedCameraInfo.getInstance() != null && ConnectedCameraInfo.getInstance().isGear360Conntected(getApplicationContext());
    }

    private void saveSelectedItem() {
        isCancelButtonPressed = false;
        GsimManager.getInst().process(GsimFeatureId.Feature_Save_GEAR_360_THUMBNAIL_VIEW, mContext);
        if (menuMoreDialog != null) {
            menuMoreDialog.dismiss();
        }
        mShareToInternet = false;
        isSaveGalleryItems = true;
        // The selection count is read before any state change below.
        savingItemCounter = mGear360Gallery.mListViewDecor.getSelectedItems()
                .size();
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            // From NORMAL state the first press only switches to multi-select. The copy is
            // requested on a later press, once items are selected.
            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
                multiSelectFromCopyToDeviceButton = true;
                invalidateOptionsMenu();
            } else {

                multiSelectFromCopyToDeviceButton = false;
                // The clone is a separate list, so later selection changes in mListViewDecor do
                // not alter mCheckedSelectedList.
                mGear360Gallery.mCheckedSelectedList = (ArrayList<Integer>) mGear360Gallery.mListViewDecor
                        .getSelectedItems().clone();
                int checkedListSize = mGear360Gallery.mCheckedSelectedList.size();
                int sumMediaSize = 0;
                boolean imageOK = false, videoOk = false;
                for (int i = 0; i < checkedListSize; i++) {
                    InternalItem intenalItem = mGear360Gallery.mListViewDecor.getItem(mGear360Gallery.mCheckedSelectedList.get(i));
                    if (intenalItem != null) {
                        media = intenalItem.getmMedia();
                    }
                    if (media != null) {
                        // media type 3 is video, 1 is image
                        if (media.getMediaType() == 3 && !isSaveGalleryImageVideoBoth) {
                            if (imageOK) {
                                isSaveGalleryImageVideoBoth = true;
                            } else {
                                videoOk = true;
                            }

                        } else if (media.getMediaType() == 1 && !isSaveGalleryImageVideoBoth) {
                            if (videoOk) {
                                isSaveGalleryImageVideoBoth = true;
                            } else {
                                imageOK = true;
                            }
                        }
                        mediaSize = media.getMediaSize();
                        // Each media size must parse as an int, or parseInt throws
                        // NumberFormatException. The running sum is an int, so the total must stay
                        // below Integer.MAX_VALUE bytes, about 2 GiB.
                        int mediaSizeInt = Integer.parseInt(mediaSize);
                        sumMediaSize = sumMediaSize + mediaSizeInt;
                    }
                }
                // When updateSDCardInfo returns false, only internal storage is checked.
                if (!SDCardUtils.updateSDCardInfo(this)) {

                    if (!SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(sumMediaSize)) {
                        showDialog(1119);
                    } else if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                    }

                } else if (SDCardUtils.updateSDCardInfo(this)) {

                    String defaultStorage = CMSharedPreferenceUtil.getString(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
                    // Internal storage needs at least 10485760 bytes (10 MiB) free and enough
                    // internal space for the summed media size.
                    if (defaultStorage.equals("DEVICE_INTERNAL_STORAGE") && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2200) < 10485760L
                            || !SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(sumMediaSize))) {
                        showDialog(1117);
                    } else if (defaultStorage.equals("DEVICE_EXTERNAL_STORAGE") && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) < 10485760L || (sumMediaSize * 3L > SDCardUtils.getSdCardAvailableStorage(getApplicationContext())))) {
                        showDialog(1118);
                    } else if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                    }
                }
            }
        }
    }



    private void showPopupStabilizationAvaiable(Context context) {
        mStabilizationAvaiableDialog = new CustomDialog(context);
        mStabilizationAvaiableDialog.setTitle(getApplicationContext().getString(R.string.DREAM_STABILIZATION_AVAILABLE_PHEADER));
        mStabilizationAvaiableDialog.setMessage(getApplicationContext().getString(R.string.DREAM_TO_STABILIZE_YOUR_PHOTOS_AND_VIDEOS_GO_TO_GALLERY_SETTINGS_AND_TURN_ON_STABILIZE));
        mStabilizationAvaiableDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK press is stored so the preference reflects that the dialog was shown. The
                // save that brought up the dialog then resumes: multi-save or single-item save.
                CMSharedPreferenceUtil.put(AppGalleryActivity.getInstance().mContext, "DIALOG_STABILIZATION_AVAILABLE", true);
                dialog.dismiss();
                if (mIsMultilSave) {
                    saveSelectedItem();
                } else {
                    mediaSaveFrom360Camera();
                }
            }
        });
        mStabilizationAvaiableDialog.show();
    }

    public void stabilizeVideo(String inputFilePath, String resultFilePath) {
        mGallery.stabilize(inputFilePath, resultFilePath);
    }

    public void updateDataAfterVDIS() {
        Trace.d(TAG, "AppGalleryActivity update data upter VDIS");
        mGallery.isExpandImageViewPress = false;
        RootActivityFinder.getInstance().setItemsForPhone(null);
        mGallery.setQuery(getQTQuery());
    }

    public int getStabilizeButtonVisibility(DatabaseMedia mMedia) {
        // The button shows only for a dual-lens 360 video on the phone tab that is not yet
        // stabilized.
        if (mMedia != null && Utils.isVideo360DualLens(mMedia) && getTab() == Tab.TAB_PHONE && !mMedia.isStabledVideo()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public boolean isPanelVisibility() {
        return panelVisibility;
    }

    private void showActionBar(String actionBarDeviceName) {
        // The title is set only when the bar is hidden. A bar that is already showing keeps its
        // current title.
        if (!mActionBar.isShowing()) {
            mActionBar.setTitle(actionBarDeviceName);
            mActionBar.show();
            Trace.d(TAG, "==> mActionBar.show()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This keeps the location popup state across activity recreation.
        outState.putBoolean("isRequestLocationPopupShowing",mIsRequestLocationPopupShowing);
    }

    private void setLayoutDetailsDialog() {
        if (detailsDialog != null) {
            Trace.d();
            int mNavDeminen = DeviceUtil.getNavigationBarHeight(getApplicationContext());
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(detailsDialog.getWindow().getAttributes());
            // The layout starts from the full real display size, nav bar area included. The nav
            // bar height is then taken off the side where the bar sits: height in portrait and on
            // tablets in landscape, width on phones in landscape. With the keyboard covered,
            // nothing is taken off. For example, 1080x2280 in portrait with a 126 px bar gives
            // 1080x2154.
            lp.width = size.x;
            lp.height = size.y;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && DeviceUtil.isMobileKeyBoardCovered(this) == false) {
                lp.height = lp.height - mNavDeminen;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && DeviceUtil.isMobileKeyBoardCovered(this) == false) {
                if (isTablet(mContext)) {
                    lp.height = lp.height - mNavDeminen;
                } else {
                    lp.width = lp.width - mNavDeminen;
                }
            }
            detailsDialog.getWindow().setLayout(lp.width, lp.height);
            resizePanelsDetails();
        }
    }


    public void resizePanelsDetails() {
        if (detailsDialog != null) {
            Trace.d();
            int mDisplayCutOutHeight = getDisplayCutoutHeight();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams paramsForDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsForDetailsParrent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsForDetails.setMargins(0, 0, 0, 0);
                paramsForDetailsParrent.setMargins(0, mDisplayCutOutHeight, 0, 0);
                contentDetails.setPadding(0, 0, 0, 0);
                ((RelativeLayout) detailsDialog.findViewById(R.id.rl_details_parrent)).setLayoutParams(paramsForDetailsParrent);
                detailsTopPanel.setLayoutParams(paramsForDetails);
            } else {
                RelativeLayout.LayoutParams paramsForDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsForDetailsParrent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Rotation 1 is Surface.ROTATION_90 and 3 is ROTATION_270. The cutout inset goes
                // on the left for 1 and on the right for 3. Any other rotation keeps zero margins
                // and the current padding.
                if (currentDeviceRotation == 1) {
                    paramsForDetails.setMargins(mDisplayCutOutHeight, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, 0, 0, 0);
                    contentDetails.setPadding(mDisplayCutOutHeight, 0, 0, 0);
                } else if (currentDeviceRotation == 3) {
                    paramsForDetails.setMargins(0, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, 0, 0, 0);
                    contentDetails.setPadding(0, 0, mDisplayCutOutHeight, 0);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    paramsForDetails.setMargins(0, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, mDisplayCutOutHeight, 0, 0);
                    contentDetails.setPadding(0, 0, 0, 0);
                }
                ((RelativeLayout) detailsDialog.findViewById(R.id.rl_details_parrent)).setLayoutParams(paramsForDetailsParrent);
                detailsTopPanel.setLayoutParams(paramsForDetails);
            }
        }
    }


    private class PathFileObserver extends FileObserver {
        static final int mask = CREATE | DELETE | DELETE_SELF | MOVED_FROM | MOVED_TO
                | MODIFY | MOVE_SELF;

        public PathFileObserver(String path) {
            super(path, mask);
            Trace.d(TAG, "PathFileObserver initialize");
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
        }

        @Override
        public void onEvent(int event, String path) {
            Trace.d(TAG, "PathFileObserver onEvent event: " + event + " path: "
                    + path);
            // Every event marks the files as changed, whatever its type. The switch cases take no
            // further action.
            mFileChanged = true;
            switch (event) {
                case CREATE:
                    break;
                case DELETE:
                    break;
                case DELETE_SELF:
                    break;
                case MOVED_FROM:
                    break;
                case MOVED_TO:
                    break;
                case MODIFY:
                    break;
                case MOVE_SELF:
                    break;
            }
        }

        public void close() {
            super.finalize();
        }
    }

    class FileChangeObserver extends ContentObserver {

        public FileChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange
                    + " uri: " + uri);
            // The framework delivers changes to this two-argument form, which sets the flag. The
            // one-argument form only logs.
            mFileChanged = true;
        }

    }


    private static class GetInternetStatus extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isInternet = false;
            try {
                // Any name that resolves counts as online. A lookup failure or any other exception
                // yields false.
                InetAddress ipAddr = InetAddress.getByName("google.com");
                isInternet = !(ipAddr.toString().equals(""));
            } catch (Exception ex) {
                isInternet = false;
            }
            return isInternet;
        }
    }

}
