package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360PreviewActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.Trace;
import java.util.List;
import java.util.Set;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener,
        LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;

    /**
     * Static, so the value is shared across instances. It is cleared in onStop.
     */
    private static boolean isAppGalleryAlive = false;

    public Context mContext;

    private TextView OKButton;
    private TextView CancelButton;

    /**
     * Listener to consider present device orientation
     */
    private OrientationEventListener mOrientationListener;

    public boolean mIsGearDBDeleteToSwitch;

    private MyBTServiceCheckHandler mBTServiceCheckHandler;

    private Dialog mVideoShareDialog;

    private boolean isChangeToMLCalled = false;

    /**
     * Moves the viewer pager past items added while a player was open. Example: two captures and
     * one trim give an offset of 3, so the pager moves from item 5 to item 8.
     */
    private void setImageViewerToCurrentPosition() {
        int currentPagerIndex = 0;


        if (btnCaputreEvent) {
            currentPagerIndex += mCaptureCount;
        }

        if (btnTrimEvent) {
            currentPagerIndex += mTrimCountPlayer;
        }

        if (selectedTab == Tab.TAB_PHONE) {
            if (ImagePlayer360Activity.mIsImagePlayerScreenCaptured && mGallery.isCurrentTimeGreaterItemTime()) {
                currentPagerIndex += ImagePlayer360Activity.mImagePlayerScreenCapturedCount;
            }
        }

        if (VideoPlayer360Activity.mIsRecordSuccessful) {
            currentPagerIndex += VideoPlayer360Activity.mVideoRecordCount;
        }

        // These counts are zeroed on every call, even when no flag below is set, so an old count
        // never adds to a later offset.
        mTrimCountPlayer = 0;
        mCaptureCount = 0;
        ImagePlayer360Activity.mImagePlayerScreenCapturedCount = 0;
        VideoPlayer360Activity.mVideoRecordCount = 0;

        // mIsDeletedFromPlayer adds nothing to the offset but still forces the list check and
        // pager refresh. The flags are cleared before the try block, so they end up reset even if
        // an exception is thrown below.
        if (btnCaputreEvent || btnTrimEvent || VideoPlayer360Activity.mIsRecordSuccessful || VideoPlayer360Activity.mIsDeletedFromPlayer
                || ImagePlayer360Activity.mIsImagePlayerScreenCaptured) {
            //reset for future capture
            btnCaputreEvent = false;
            btnTrimEvent = false;
            VideoPlayer360Activity.mIsRecordSuccessful = false;
            VideoPlayer360Activity.mIsDeletedFromPlayer = false;
            ImagePlayer360Activity.mIsImagePlayerScreenCaptured = false;

            try {
                // On the phone tab an empty list closes the deleted-file UI instead of moving the
                // pager. On other tabs nothing happens.
                if (mGallery.mListViewDecor.getItemsCount() <= 0) {
                    if (selectedTab == Tab.TAB_PHONE) {
                        Trace.d(TAG, "==> onQueryCompleted No file in list....so back to Home");
                        dismissDeletedFileUI();
                        return;
                    }
                } else {
                    if (selectedTab == Tab.TAB_PHONE) {
                        Trace.d(TAG, "==>onQueryCompleted Pager current item no: " + mGallery.getPager().getCurrentItem()
                                + currentPagerIndex);
                        // Jumps without smooth scrolling, then reloads details for the media now
                        // shown.
                        mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem() + currentPagerIndex, false);

                        DatabaseMedia media = mGallery.getCurrentMediaOnImageViewer();
                        setMediaInformation(media);
                    }
                }
            } catch (Exception e) {
                Trace.d(TAG, "==> onQueryCompleted exception error: " + e.getMessage());
            }
        }
    }

    /**
     * Checks whether to enable/disable orientation listener
     */
    private void enableOrDisableOrientationListener() {
        // Does nothing until the listener has been created.
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                Trace.d(Trace.Tag.ML, "enableOrDisableOrientationListener() -- orientation enabled");
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
                Trace.d(Trace.Tag.ML, "enableOrDisableOrientationListener() -- can not detect orientation");
            }
        }
    }

    /**
     * Saves both galleries' layout indexes under separate keys. setLayoutIndex reads them back.
     */
    private void putLayoutIndex() {
        if (mGallery.mListViewDecor != null) {
            Trace.d(TAG, "==> Set Last Layout index : " + mGallery.mListViewDecor.getLayoutIndex());
        }

        if (mGear360Gallery.mListViewDecor != null) {
            CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360",
                    mGear360Gallery.mListViewDecor.getLayoutIndex());
        }
        if (mGallery.mListViewDecor != null) {
            CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX",
                    mGallery.mListViewDecor.getLayoutIndex());
        }
    }

    /**
     * Uses layout index 1 when nothing has been stored yet.
     */
    private void setLayoutIndex() {
        if (mGear360Gallery != null)
            mGear360Gallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(),
                    "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1));

        if (mGallery != null)
            mGallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(),
                    "DEVICE_DEFAULT_LAYOUT_INDEX", 1));
    }

    /**
     * OK and Cancel always get the button shape. The share and details dialog buttons get it only
     * once those dialogs exist.
     */
    private void applyShowButtonShape() {
        AddShowButtonShape.getInstance().addToTextView(OKButton,
                this.getDrawable(R.drawable.selector_dialog_button_acm),
                this.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        AddShowButtonShape.getInstance().addToTextView(CancelButton,
                this.getDrawable(R.drawable.selector_dialog_button_acm),
                this.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        if (mVideoShareDialog != null) {
            AddShowButtonShape.getInstance().addToTextView((TextView) mVideoShareDialog.findViewById(R.id.btn_cancel),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }
        if (detailsDialog != null) {
            AddShowButtonShape.getInstance().addToRelativeLayout((RelativeLayout) detailsDialog.findViewById(R.id.btn_back),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black_with_sbs));
            AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) detailsDialog.findViewById(R.id.ll_btn_edit),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black_with_sbs));
        }
    }

    @Override
    protected void onStop() {
        // Cleared first, so the static flag is false even if the task lookup below throws.
        isAppGalleryAlive = false;

        Trace.d(TAG, "==> A : On Stop in App Gallery is called");

        // The task lookup only feeds the logs. Catching every exception keeps super.onStop()
        // reached on every path.
        try {
            final ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> mAppRunningTasksList = mActivityManager.getRunningTasks(1);

            Trace.d(TAG, "==> A : On Stop in Top Process Name : " + mAppRunningTasksList.get(0).topActivity.getClassName());
            Trace.d(TAG, "==> A : On Stop in This Activity name : " + AppGalleryActivity.class.getCanonicalName());
        } catch (Exception ex) {
            Trace.e(TAG, "==> A : OnStop Exception occur :" + ex.getMessage());
        }
        super.onStop();
    }


    /**
     * Decides whether a shutter request from the mobile link may go ahead. The order matters:
     * running browse, thumbnail, copy and delete work are checked first, so they refuse the
     * request even when a gallery is also out of NORMAL state.
     */
    private boolean isAppGiveAccessForMLShutter() {
        Trace.d(TAG, "==> A : ML Shutter : Inside isAnyThumbnailDownloadProcessRunning ...");
        if ((BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING)) {

            Trace.d(TAG, "==> A : ML Shutter : Browse is running ....");

            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isAnyThumbnailDownloadRunning()) {

            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some thumbnail download process is running : Please wait ...");
            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isCopyTaskRun()) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some Item Download is running : Please wait ...");
            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isDeleteGearAsyncTaskRunning()) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some Delete Operation is running : Please wait ...");
            return false;
        } else if ((mGear360Gallery != null && mGear360Gallery.getState() != GalleryFragment.State.NORMAL) || (mGallery != null && mGallery.getState() != GalleryFragment.State.NORMAL)) {
            Trace.d(TAG, "==> A : Phone is in Lock mode, so No matter what state in Gallery : show action notification ...");
            moveToPhoneTabDuringSleep();
            return true;
        } else if (mGear360Gallery != null && mGear360Gallery.getState() != GalleryFragment.State.NORMAL) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : Eigther Items are selected or Items are visible in Viewer Page : Please wait ... : Galley State : " + mGear360Gallery.getState());
            return false;
        } else if (mGallery != null && mGallery.getState() != GalleryFragment.State.NORMAL) {
            Trace.d(TAG, "==> A : ML Shutter : In mGallery : Eigther Items are selected or Items are visible in Viewer Page : Please wait ... : Galley State : " + mGallery.getState());
            return false;
        } else {
            //if Gear360Gallery Tab is shown and in that screen there is another type of work is running, which is ML shutter will block it, it should not proceed further
            try {

                final ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                final List<ActivityManager.RunningTaskInfo> mAppRunningTasksList = mActivityManager.getRunningTasks(1);
                Trace.d(TAG, "==> A : ML Shutter : Top Process Name : " + mAppRunningTasksList.get(0).topActivity.getClassName());
                Trace.d(TAG, "==> A : ML Shutter : This Activity name : " + AppGalleryActivity.class.getCanonicalName());
                Trace.d(TAG, "==> A : ML Shutter : Change To ML is called or not : isChangeToMLCalled : " + isChangeToMLCalled);

                // Only the single top task is read. With isChangeToMLCalled set, another app in
                // front allows the shutter, while another screen of this app in front refuses it.
                if (!mAppRunningTasksList.get(0).topActivity.getClassName().contains("com.samsung.android.gear360manager") && isChangeToMLCalled) {
                    Trace.d(TAG, "==> A : ML Shutter : App is in Background. So ML Shutter must be proceed ...");
                    return true;
                } else if (!mAppRunningTasksList.get(0).topActivity.getClassName().equalsIgnoreCase(AppGalleryActivity.class.getCanonicalName()) && isChangeToMLCalled) {

                    Trace.d(TAG, "==> A : ML Shutter : Gear 360 tab is Selected && Other Work is ML is Running. So ML Shutter Should Not proceed ...");
                    return false;
                }
            } catch (Exception ex) {
                Trace.d(TAG, "==> A : ML Shutter : Error occur During Process Check : Ex : " + ex.getMessage());
            }

            Trace.d(TAG, "==> A : ML Shutter : No ML Shutter Blocking Operation is Runng ...");
            return true;
        }
    }

    /**
     * Players are stopped and the copy task is ended before the camera media rows are deleted and
     * the query is reset. Only after that is the tab switched and the open dialogs closed.
     */
    private void moveToPhoneTabDuringSleep() {
        Trace.d(TAG, "==> if Phone is in sleep state && ML Shutter or Lock Screen widget pressed, move to Phone tab");

        if (VideoPlayer360PreviewActivity.getInstance() != null) {
            Trace.d(TAG, "==> A : ML Preview is running, it will stop now..");
            VideoPlayer360PreviewActivity.getInstance().stopVideoPreview();
        }

        if (ImagePlayer360Activity.getInstance() != null) {
            Trace.d(TAG, "==> A : ML Player is running, it will stop now..");
            ImagePlayer360Activity.getInstance().stopVideoPlayer();
        }

        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
        mGear360Gallery.copyTaskEndSafe();
        DatabaseManager.deleteForCameraMedia(mContext, null);

        mIsGearDBDeleteToSwitch = true;

        mGear360Gallery.setQuery(getMLQuery());
        // Leaving selection mode returns the camera gallery to NORMAL state.
        if (mGear360Gallery.mListViewDecor.isInSelectionMode()) {
            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
        }
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            selectPhoneTab();
        }

        try {
            if (detailsDialog != null && detailsDialog.isShowing()) {
                detailsDialog.dismiss();
                isDetailsPress = false;
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==>> detailsDialog dismiss problem in onClose()");
        }


        try {
            if (mDialogList != null) {
                // 2006: reading the camera file information dialog
                CustomDialog readingOnDialog = mDialogList.get(2006);
                if (readingOnDialog != null && readingOnDialog.isShowing()) {
                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                    removeDialog(2006);
                }

                CustomDialog waitDialog = mDialogList.get(45);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
        }
    }

    private ProgressDialog mProgressDialogForMLShutter;

    private void showMLShutterTouchDisableProgress() {
        Trace.d(TAG, "==> A : ML Shutter : showMLShutterTouchDisableProgress()...");
        // Showing a dialog on a finishing or destroyed activity fails, so in that case the request
        // is only logged. Any earlier dialog is dismissed first, so at most one is held.
        if (!isFinishing() && !isDestroyed()) {
            if (mProgressDialogForMLShutter != null) {
                mProgressDialogForMLShutter.dismiss();
                mProgressDialogForMLShutter = null;
            }
            // Passes a null title and message, then replaces the content view with the custom
            // progress layout.
            mProgressDialogForMLShutter = ProgressDialog.show(this, null, null);
            mProgressDialogForMLShutter.setContentView(R.layout.rvf_custom_progressbar);
        } else {
            Trace.d(TAG, "==> A : ML Shutter : AppGallery is No mode.. Sad But true.. ;) : So No Progress will shown...");
        }
    }

    /**
     * Can be called repeatedly because the field is nulled after dismiss. Errors from dismiss are
     * only logged.
     */
    private void hideMLShutterTouchDisableProgress() {
        Trace.d(TAG, "==> A : ML Shutter : hideMLShutterTouchDisableProgress()...");
        try {
            if (mProgressDialogForMLShutter != null) {
                mProgressDialogForMLShutter.dismiss();
                mProgressDialogForMLShutter = null;
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> A : ML Shutter : Hide Progressbar Error Occoured : Ex : " + ex.getMessage());
        }
    }

    private Dialog detailsDialog;

    private boolean isDetailsPress = false;

    /**
     * Reconnects to the stored last device with no timeout and no dialog. Nothing happens when no
     * address is stored, or when the Bluetooth adapter is missing or not on.
     */
    private void startBackgroundConnection() {
        Trace.d("startBackgroundConnection start");

        String lastConnectedGearName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        String lastConnectedGearAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "startBackgroundConnection, entered.... lastConnected device: " + lastConnectedGearName);

        //check for last connected gear & connect to that gear, if it was connected.
        if (lastConnectedGearAddress != null && !lastConnectedGearAddress.isEmpty() && BTService.mBluetoothAdapter != null) {
            String deviceAddress;
            // Bonded devices come from the default adapter, while the on/off state is read from
            // BTService.mBluetoothAdapter.
            Set<BluetoothDevice> pairedDeviceset = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

            if (pairedDeviceset != null) {

                if (BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    // Loop through paired devices
                    for (BluetoothDevice dev : pairedDeviceset) {
                        if (dev != null) {
                            deviceAddress = dev.getAddress();

                            // Matching uses contains, so the stored string only needs to include
                            // the bonded address. Each matching device starts its own connection.
                            if (lastConnectedGearAddress.contains(deviceAddress)) {
                                // Start  BT connection
                                if (BTService.getInstance() != null) {
                                    BTService.getInstance().BTScanStop();
                                    BTService.getInstance().BTMConnectionStart(dev);
                                }
                            }
                        }
                    }
                }
            } else {
                Trace.d("BTService, onServiceDisconnected(), GEAR IS NOT PAIRED");
            }

        }

        Trace.d("startBackgroundConnection end");
    }

    /*
        To Connect Last Connected Gear
     */

    private void connectLastDevice() {
        // 208: BT connection time out message, sent after 20 seconds
        if (mBTServiceCheckHandler.hasMessages(208)) {
            // Removing the old message first keeps only one timeout pending, so each call restarts
            // the 20 s window instead of stacking timeouts.
            mBTServiceCheckHandler.removeMessages(208);
        }
        mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20000L);
        Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");

        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "connectLastDevice, entered.... lastConnected device: " + lastConnectedDeviceAddress);
        if (lastConnectedDeviceAddress != null && !lastConnectedDeviceAddress.isEmpty()) {
            if (BTService.mBluetoothAdapter != null) {
                BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);

                Trace.d(TAG, "AppGalleryActivity, Try to find and connect to Device (address) = " + lastConnectedDeviceAddress);
                if (device != null) {
                    connectingGearName = device.getName();
                    BTService.getInstance().BTScanStop();
                    // Set before the start call, so the flag is already true when the connection
                    // begins.
                    BTService.BT_AUTO_CONNECTION = true;
                    BTService.getInstance().BTMConnectionStart(device);
                }
            } else {
                Trace.d(TAG, "AppGalleryActivity, mBluetoothAdapter is null");
            }

            CustomDialog dialog = mDialogList.get(19);
            // Dialog 19 is shown unless both the saved connected flag and the SAP link are true.
            // It is not shown again while already visible.
            if (!CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false) || !BTService.IS_BT_SAP_CONNECTED) {
                if (dialog != null && dialog.isShowing()) {
                    Trace.d(TAG, "AppGalleryActivity, wait.isShowing() >> return");
                } else {
                    showDialog(19);
                }
            }
        } else {
            // With no stored address, the user is sent to the initial search screen.
            Trace.d(TAG, "AppGalleryActivity should not be present when there is no last connected device. ");
            gotoBTInitialSearchActivity();
        }
    }

    private DoBrowse BrowseTask;

}
