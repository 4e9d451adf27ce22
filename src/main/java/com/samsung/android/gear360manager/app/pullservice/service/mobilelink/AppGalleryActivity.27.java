package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;
    private boolean fromImageViewer;
    /**
     * The number of items in the current save. It picks the singular or plural toast and goes back
     * to 0 when a toast is shown.
     */
    private int savingItemCounter;
    private boolean isSaveGalleryItems;
    private boolean isSaveGalleryImageVideoBoth;
    /**
     * A static flag, so it is shared by all instances. The charging-status case reads it to decide
     * whether to broadcast.
     */
    private static boolean isAppGalleryAlive = false;
    private UPNPController upnpController;
    private boolean mShareToInternet;
    private ArrayList<String> mGearFiles;
    public Context mContext;
    private boolean isMLNeedToLoad;
    private boolean mIsMiniControllerShow;
    private boolean panelVisibility;
    public boolean mPhoneTabNonStichedImage;
    /**
     * notifySuccessedCount, failedCount and mTotalRequestedFiles together decide whether an
     * aborted copy still had files outstanding.
     */
    private int notifySuccessedCount;
    public boolean mShareIconPressedForConvert = false;
    private boolean mIsDownloadToTrim;
    private int failedCount;
    private int mTotalRequestedFiles = 0;
    private ArrayList<Uri> mShareList;
    private boolean mIsSamsungVR = false;
    private DatabaseMedia media;
    private boolean mMediaIsDualLens = false;
    private boolean isNotificationProgressRunning;
    public boolean mIsGearDBDeleteToSwitch;
    private boolean mIsFromRVF;
    private boolean mDontShowLastURLBeforeTransitionToML;
    private boolean mIsSelectAllItems = false;
    private boolean mIsPreviewCalledNoti = false;
    /**
     * Holds the last browse task, so a running one can be detected and not started twice.
     */
    private DoBrowse BrowseTask = null;
    private Dialog menuMoreDialog;
    /**
     * Passed to trimToShare, so trim results come back through this activity's message handling.
     */
    private Handler handler;

    /**
     * The handler is static and holds the activity only through a WeakReference, so pending
     * messages do not keep a finished activity alive. Once the activity has been collected,
     * messages are only logged.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyHandler(AppGalleryActivity mAppGalleryActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<>(mAppGalleryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppGalleryActivity mActivity = myAppGalleryActivityWeakReference.get();

            if (mActivity != null) {
                switch (msg.what) {
                    case 108: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_OPERATION_STATE: " + msg.obj);
                        // msg.obj must be a non-null String here, because a Java switch on a null
                        // string throws NullPointerException before any case is tried.
                        switch ((String) msg.obj) {
                            case "UpldateML":
                                Trace.d(TAG, "==> A : Update ML request came from Camera ...");
                                RootActivityFinder.getInstance().setDeleteOnGoing(false);
                                if (mActivity.isMLNeedToLoad) {
                                    Trace.d(TAG, "==> A : ML Shutter : Update ML is called because of ML Shutter ...");
                                    if (CommonUtils.isMemoryFull()) {
                                        mActivity.showDialog(2007);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                        mActivity.isMLNeedToLoad = false;
                                    }
                                } else {
                                    Trace.d(TAG, "==> A : Not called by ML Shutter. May be for Delete Files . Update Now ...");
                                    // Cleared before refreshing the camera media, so the refresh
                                    // is not treated as part of a pending delete.
                                    deleteIconPressed = false;
                                    mActivity.mGear360Gallery.deleteForSelectedCameraMedia(mActivity.mContext, mActivity.mGearFiles);
                                }
                                break;
                            case "TransitionToML": {
                                String ver = ReceivedCameraModelInfo.getInstance().getModelVersion();
                                // A null version skips both checks, and so does a version without
                                // an underscore. Only an empty string logs; in every case the flow
                                // still continues to the load step below.
                                if (ver != null && ver.isEmpty()) {
                                    Trace.d(TAG, "==> A : Camera Version not found ....");
                                } else if (ver != null && ver.contains("_")) {
                                    // split with limit 2 keeps everything after the first
                                    // underscore. For example, a version like "A_0.63" compares
                                    // 0.63 against 0.64 and sends the switch-lens action on a Gear
                                    // 360.
                                    double version = Double.parseDouble(ver.split("_", 2)[1]);
                                    if (version < 0.64 && ReceivedCameraModelInfo.getInstance().isGear360()) {
                                        Trace.d(TAG, "==> A : Switch Lens Action will be send ..");
                                        mActivity.doAction(40, "Dual CAM");
                                    } else {
                                        Trace.d(TAG, "==> A : Switch Lens Action no need to send ..");
                                    }
                                }
                                if (mActivity.isMLNeedToLoad) {
                                    Trace.d(TAG, "==> A : ML Shutter : Update ML is called because of ML Shutter ...");
                                    if (CommonUtils.isMemoryFull()) {
                                        // When memory is full, the method returns early, skipping
                                        // the configuration, the last-shot URL step and the base
                                        // handler.
                                        mActivity.showDialog(2007);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                        mActivity.isMLNeedToLoad = false;
                                    }
                                } else {
                                    String requestMessage = mActivity.getIntent().getStringExtra("requestServiceChange");
                                    boolean goingToMain = mActivity.getIntent().getBooleanExtra("goingToMain", false);
                                    if (requestMessage != null && requestMessage.equals("changeToML") && !goingToMain) {
                                        // The dialog at this id may not exist yet, and dismiss
                                        // failures are only logged so the flow continues.
                                        CustomDialog wait = (CustomDialog) mActivity.mDialogList.get(45);
                                        if (wait != null) {
                                            if (wait.isShowing()) {
                                                try {
                                                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                                                    wait.dismiss();
                                                } catch (Exception ex) {
                                                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                                                }
                                            }
                                        }
                                    }
                                    // This path does not clear isMLNeedToLoad, unlike the ML
                                    // shutter branch above.
                                    if (CommonUtils.isMemoryFull()) {
                                        mActivity.showDialog(2007);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                    }
                                }
                                Trace.d(TAG, "==> A : TransitionToML , mIsGearDBDeleteToSwitch : " + mActivity.mIsGearDBDeleteToSwitch + " , mDontShowLastURLBeforeTransitionToML : " + mActivity.mDontShowLastURLBeforeTransitionToML);
                                // When mDontShowLastURLBeforeTransitionToML is set, it is cleared
                                // even outside image view mode. So the last shot URL is shown at
                                // most once per setting.
                                if (!mActivity.mIsGearDBDeleteToSwitch) {
                                    if (mActivity.mDontShowLastURLBeforeTransitionToML) {
                                        if (mActivity.isImageViewMode()) {
                                            mActivity.showLastShotURL();
                                        }
                                        mActivity.mDontShowLastURLBeforeTransitionToML = false;
                                    }
                                }
                            }
                            break;

                            case "CaptureStartToML":
                                Trace.d(TAG, "==> A : ML Shutter : During ML connected, Capture request occur in camera");
                                Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML : isMLShutterRequiredActionCalled : " + BaseActivity.isMLShutterRequiredActionCalled);
                                // The static flag on BaseActivity lets one capture request send
                                // the idle action only once. A repeated capture message is just
                                // logged until the flag is cleared.
                                if (mActivity.isAppGiveAccessForMLShutter() && !BaseActivity.isMLShutterRequiredActionCalled) {
                                    Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                                    mActivity.doAction(51, "Idle_Stop_NA");
                                    BaseActivity.isMLShutterRequiredActionCalled = true;
                                    mActivity.dismissDeleteDialog();
                                    mActivity.dismissDialogDetails();
                                } else {
                                    Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML is Received but Copy or Other ML Task is running ...");
                                }
                                break;
                        }
                        break;
                    }

                    case 100: {
                        Trace.d(TAG, "CONNECTOR_ON_ALIVE");
                        // An alive message on a full phone only shows the memory dialog and stops
                        // handling there.
                        if (CommonUtils.isMemoryFull()) {
                            mActivity.showDialog(2007);
                            return;
                        }
                        break;
                    }
                    case 101:
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The connection is dropped on bye-bye; no gallery state is reset here.
                        mActivity.upnpController.disconnect();
                        break;
                    case 182:
                        Trace.d(TAG, "CONNECTOR_ON_ML_CLOSE");
                        break;
                    case 37:
                        Trace.d(TAG, "CANCEL_SAVING_PHONE_MEMORY_FULL");
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        mActivity.showDialog(2009);
                        break;
                    case 36:
                        Trace.d(TAG, "CANCEL_SAVING");
                        mActivity.fromImageViewer = false;
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        mActivity.mShareToInternet = false;
                        // A cancel resets the progress notification, clears the share and
                        // select-all flags, and leaves mShareList as it is.
                        mActivity.notifyProgressbarReset();
                        if (GearActionNotificationManager.getInstance() != null)
                            GearActionNotificationManager.getInstance().isNotificationRemoved = mActivity.mIsMiniControllerShow;
                        if (GlobeHomeActivity.getInstance() != null) {
                            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
                        }
                        mActivity.mIsPreviewCalledNoti = false;
                        mActivity.mIsSelectAllItems = false;
                        break;
                    case 135: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_BATTERY_LEVEL_VALUE: " + msg.obj);
                        String mBatteryLevel = (String) msg.obj;
                        // The literal text "NULL" in any case is treated as no value. Anything
                        // else must parse as an int.
                        if (mBatteryLevel != null && !mBatteryLevel.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(mBatteryLevel));
                            CMUtil.sendBroadCastToMain(mActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                        }
                        break;
                    }
                    case 143: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE: " + msg.obj);
                        String mBatteryChargeStatus = (String) msg.obj;
                        if (mBatteryChargeStatus != null && !mBatteryChargeStatus.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryState(mBatteryChargeStatus);
                            // Charging-state changes are broadcast only while the gallery is not
                            // alive. Battery-level changes are always broadcast.
                            if (!isAppGalleryAlive) {
                                Trace.d(TAG, "==> ToastTest, AppGallery NOT Alive >> Sending  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                                CMUtil.sendBroadCastToMain(mActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                            }
                        }
                        break;
                    }
                    case 181: {
                        Trace.d(TAG, "CONNECTOR_ON_OCCURED_PARSER_EXCEPTION");
                        break;
                    }
                    case 44:
                        Trace.d(TAG, "PUBLISH_CONVERT_START");
                        break;
                    case 45:
                        Trace.d(TAG, "PUBLISH_CONVERT_UPDATE");
                        break;
                    case 46:
                        Trace.d(TAG, "PUBLISH_CONVERT_END");
                        break;
                    case 5:
                        Trace.d(TAG, "DEVICE_CONFIGURATION_COMPLETED");
                        if (!CommonUtils.isMemoryFull()) {
                            Trace.d(TAG, "mIsFromRVF: " + mActivity.mIsFromRVF + "  isDatabaseLoaded: " + DatabaseManager.IsDatabaseItemLoaded());
                            // Coming back from RVF with the database already loaded only
                            // re-queries the camera gallery and skips the browse. If
                            // mGear360Gallery is null, it falls through to a full browse.
                            if(mActivity.mIsFromRVF){
                                if (DatabaseManager.IsDatabaseItemLoaded()) {
                                    mActivity.mIsFromRVF = false;
                                    if (mActivity.mGear360Gallery != null) {
                                        mActivity.mGear360Gallery.setQuery(mActivity.getMLQuery());
                                        return;
                                    }
                                }
                            }
                            try {
                                // Only one DoBrowse runs at a time. A second
                                // configuration-completed message while one is running is dropped
                                // rather than queued.
                                if (mActivity.BrowseTask != null && (mActivity.BrowseTask.getStatus() == AsyncTask.Status.RUNNING)) {
                                    Trace.d(TAG, "mgk==> Browse is running. Should return.");
                                    return;
                                }
                                // A new task is created each time because an AsyncTask instance
                                // can be executed only once.
                                mActivity.BrowseTask = new DoBrowse(mActivity);
                                mActivity.BrowseTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
                            } catch (Exception e) {
                                Trace.d(TAG, "mgk==> Exception during doBrowse.");
                                Trace.e(e);
                            }
                        }
                        break;
                    case 40: {
                        Trace.d(TAG, "==> A : Copy task is now going to start, if any Action Notification is shown, that will remove now..");
                        if (GearActionNotificationManager.getInstance() != null) {
                            // Saves whether the action notification was already removed before
                            // copying hides it. The cancel and file-copied cases write this saved
                            // value back.
                            mActivity.mIsMiniControllerShow = GearActionNotificationManager.getInstance().isNotificationRemoved;
                            GearActionNotificationManager.getInstance().removeNotification();
                            GearActionNotificationManager.getInstance().isNotificationRemoved = true;
                        }
                        // Set to true for the whole copy. The cancel cases and copy completion set
                        // it back to false.
                        CheckLastInput.getInstance().setAlwaysLastInput(true);
                        // This guard keeps repeated copy-start messages from starting a second
                        // progress notification.
                        if (!mActivity.isNotificationProgressRunning)
                            mActivity.notifyProgressbar();
                        break;
                    }
                    case 41:
                        // copy progress update, percent in arg1
                        mActivity.processProgressbar(msg.arg1);
                        break;
                    case 42: {
                        if (!mActivity.mShareToInternet) {
                            // The phone gallery cursor is re-enabled only when not sharing. The
                            // camera gallery cursor is always re-enabled.
                            mActivity.mGallery.setGroupCursorChangeable(true);
                        }
                        mActivity.mGear360Gallery.setGroupCursorChangeable(true);
                        // Forces the bar to 100 at every file end, whatever the last progress
                        // value was.
                        mActivity.processProgressbar(100);
                        String str = String.valueOf(msg.obj);
                        Trace.d(TAG, "==> String sent:" + str);
                        Trace.d(TAG, "fromImageViewer : " + mActivity.fromImageViewer);
                        // mSelectedFilePath keeps the last copied path. Copy completion later
                        // reads it to pick the saved toast and the trim or editor route.
                        mSelectedFilePath = str;
                        mActivity.notifyCount(str);
                        if ((mActivity.mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER || mActivity.mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) && !mActivity.mShareToInternet) {
                            if (!mActivity.mIsDownloadToTrim) {
                                Trace.d(TAG, "mgk==> Should play the file now. This is Gear 360 tab + saveIconPressed: " + BaseGalleryActivity.saveIconPressed);
                                // This mediaType is the inherited string field, where "3" opens
                                // the video player. The int local of the same name in the
                                // copy-completed case shadows it only inside that case.
                                if (mediaType.compareTo("3") == 0 && !BaseGalleryActivity.saveIconPressed) {
                                    mActivity.mIsInsideAppCall = true;
                                    Intent mPlayerIntent = new Intent(mActivity, VideoPlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mActivity.startActivity(mPlayerIntent);
                                } else {
                                    if (!BaseGalleryActivity.saveIconPressed) {
                                        mActivity.mIsInsideAppCall = true;
                                        Intent mPlayerIntent = new Intent(mActivity, ImagePlayer360Activity.class);
                                        mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                        mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mActivity.mPhoneTabNonStichedImage);
                                        mActivity.startActivity(mPlayerIntent);
                                        mActivity.overridePendingTransition(0, 0);
                                    }
                                }
                            }
                            try {
                                DatabaseMedia media = mActivity.mGear360Gallery.getCurrentMediaOnImageViewer();
                                int stablizationButtonVisibility = View.GONE;

                                if (AppGalleryActivity.getInstance() != null) {
                                    stablizationButtonVisibility = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(media);
                                }
                                // The two calls differ only in the fourth visibility, which is
                                // VISIBLE when the media is not downloaded yet.
                                if (media != null && media.isDownloaded()) {
                                    mActivity.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE, stablizationButtonVisibility);
                                } else {
                                    mActivity.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, stablizationButtonVisibility);
                                }
                                if (!mActivity.fromImageViewer)
                                    mActivity.setMediaInformation(media);
                            } catch (Exception ex) {
                                Trace.e(ex);
                            }
                            if (!mActivity.mIsDownloadToTrim) {
                                mActivity.mGear360Gallery.disableDragNextWhenTabOnView(false);
                            }
                            if (!mActivity.mIsDownloadToTrim) {
                                // Only non-video items that were not saved through the save icon
                                // switch the viewer to the before-tap background, and only once,
                                // while panelVisibility is still false.
                                if (mediaType.compareTo("3") != 0 && !BaseGalleryActivity.saveIconPressed) {
                                    if (!mActivity.panelVisibility) {
                                        mActivity.panelVisibility = true;
                                        mActivity.mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    }
                                }
                            }
                            // Reset after every file end in viewer mode, so the "skip media
                            // information" effect lasts for one file only.
                            mActivity.fromImageViewer = false;
                            Trace.d(TAG, "fromImageViewer ==> " + mActivity.fromImageViewer);
                        }
                        if (selectedTab == Tab.TAB_PHONE) {
                            Trace.d(TAG, "mgk==> Should play the file now or share. This is Post-Stitching.  mShareToInternet: " + mActivity.mShareToInternet);

                            if ((mActivity.mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER || mActivity.mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) && !mActivity.mShareToInternet) {
                                Trace.d(TAG, "mgk==> media type: " + mediaType + "  mSelectedFilePath: " + mSelectedFilePath);
                                if (mediaType.compareTo("3") == 0 && !BaseGalleryActivity.saveIconPressed) {
                                    Intent mPlayerIntent = new Intent(mActivity, VideoPlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mActivity.startActivity(mPlayerIntent);
                                } else {
                                    Intent mPlayerIntent = new Intent(mActivity, ImagePlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mActivity.mPhoneTabNonStichedImage);
                                    mActivity.startActivity(mPlayerIntent);
                                    mActivity.overridePendingTransition(0, 0);
                                }
                            }
                        }

                        if (GearActionNotificationManager.getInstance() != null) {
                            GearActionNotificationManager.getInstance().isNotificationRemoved = mActivity.mIsMiniControllerShow;
                        }
                        if (mActivity.mShareToInternet) {
                            if (msg.obj == null) {
                                Toast.makeText(mActivity, "Msg is null", Toast.LENGTH_SHORT);
                            } else {
                                File f = new File(str);
                                Trace.d(TAG, "PUBLISH_COPY_END ==> file exists: " + f.exists());
                                // The test is "jpg" anywhere in the lower-cased path, not the
                                // extension. Such files are always added if present. Other files
                                // are added only when not copying for a share-time conversion,
                                // since that route trims after completion instead.
                                if (str.toLowerCase(Locale.ENGLISH).contains("jpg")) {
                                    if (f.exists())
                                        mActivity.mShareList.add(Uri.fromFile(f));
                                } else {
                                    if (!mActivity.mShareIconPressedForConvert) {
                                        if (f.exists())
                                            mActivity.mShareList.add(Uri.fromFile(f));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 43: {
                        Trace.d(TAG, "AppGalleryActivity, PUBLISH_COPY_COMPLETED, mShareToInternet: " + mActivity.mShareToInternet);
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        if (GalleryFragment.imagePlayerActivity != null) {
                            ImagePlayer360Activity.getInstance().saveComplete();
                        }
                        // The static save flag is cleared on each completion, whichever route
                        // follows.
                        if (saveButtonPressedFlag)
                            saveButtonPressedFlag = false;

                        // mediaType is derived from the last path delivered by the file-copied
                        // message. For example, ".../clip.mp4" gives "mp4", then "video/mp4", then
                        // 3. Any other known MIME type gives 1. An unknown or missing extension
                        // leaves 0, which skips every saved toast below.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(mSelectedFilePath);
                        int mediaType = 0;
                        String mimeType;
                        if (extension != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (mimeType != null) {
                                mediaType = (mimeType.equals("video/mp4") ? 3 : 1);
                            }
                        }
                        if (mediaType != 0) {
                            // Each toast branch that fires resets savingItemCounter to 0 and
                            // clears its own flag. Branches whose counter test fails leave the
                            // state for a later completion.
                            if (mActivity.isSaveGalleryImageVideoBoth && mActivity.savingItemCounter > 1) {
                                Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Items saved");
                                Toast.makeText(mActivity.getApplicationContext(), R.string.TS_ITEMS_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                mActivity.isSaveGalleryImageVideoBoth = false;
                                mActivity.savingItemCounter = 0;
                            } else if (mediaType == 1 && !mActivity.isSaveGalleryImageVideoBoth) {
                                if (mActivity.isSaveGalleryItems && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter == 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Picture saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.TS_PICTURE_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                } else if (mActivity.isSaveGalleryItems && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter > 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Pictures saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.TS_PICTURES_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                }
                            } else if (mediaType == 3 && !mActivity.isSaveGalleryImageVideoBoth) {
                                if (mActivity.isSaveGalleryItems
                                        && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter == 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Video saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.MTS_VIDEO_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                } else if (mActivity.isSaveGalleryItems
                                        && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter > 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Videos saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.DREAM_VIDEOS_SAVED, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                }
                            } else {
                                Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Item saved");
                                Toast.makeText(mActivity.getApplicationContext(), R.string.TS_ITEM_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                            }
                        }
                        mActivity.mIsSelectAllItems = false;
                        if (mActivity.mGear360Gallery != null)
                            mActivity.mGear360Gallery.setIsCopied(false);
                        // Progress is reset and the notification state restored on every
                        // completion, before the route-specific work below.
                        mActivity.notifyProgressbarReset();
                        if (GlobeHomeActivity.getInstance() != null) {
                            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
                        }
                        mActivity.mIsPreviewCalledNoti = false;

                        // The four routes are exclusive and checked in this order: VR capture,
                        // convert for share, download to trim, then plain share.
                        if (mActivity.mIsSamsungVR) {
                            try {
                                mActivity.mIsSamsungVR = false;
                                SamsungVrLauncherActivity.getInstance().VRItem = 0;
                                mActivity.mGallery.requeryForGroup();
                                DatabaseMedia media = mActivity.mGear360Gallery.shareToInternetMedia();
                                Intent captureEnd = new Intent();
                                captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                // The broadcast carries the original path of the media picked for
                                // sharing. Any exception here is only logged, so closeToVR may not
                                // run.
                                captureEnd.putExtra("URI", media.getOriginalPath());
                                captureEnd.putExtra("EXIT", "OK");
                                mActivity.sendBroadcast(captureEnd);
                                Trace.d(CMConstants.TAG_VR, "==> IR : Copy Completed - Capture End...");
                                mActivity.closeToVR();
                            } catch (Exception ex) {
                                Trace.e(ex);
                            }
                        } else {
                            if (mActivity.mShareIconPressedForConvert) {
                                mActivity.mShareIconPressedForConvert = false;
                                // mShareToInternet is set before trimming so that files arriving
                                // from the trim are collected into mShareList.
                                mActivity.mShareToInternet = true;
                                mActivity.mGear360Gallery.trimToShare(mActivity.handler);

                            } else if (mActivity.mIsDownloadToTrim) {
                                mActivity.mIsDownloadToTrim = false;
                                Trace.d(TAG, "==> U mSelectedFilePath: " + mSelectedFilePath);
                                // Any path containing ".mp4" takes the video route. Other paths go
                                // to an image editor, and dual-lens images open one only on a
                                // Galaxy Note7.
                                if (mSelectedFilePath.contains(".mp4")) {
                                    if (DeviceUtil.isGalaxyNote7()) {
                                        Uri mUri = Utils.fileSharingUsingContentProvider(mActivity, mSelectedFilePath);
                                        mActivity.startVideoEditorMakerForDetailView(mUri);
                                    }else {
                                        mActivity.callTrim(mSelectedFilePath);
                                    }
                                } else {
                                    if (!mActivity.mMediaIsDualLens) {
                                        Uri mUri = Utils.fileSharingUsingContentProvider(mActivity, mSelectedFilePath);
                                        mActivity.start180ImageEditor(mUri);
                                    } else {
                                        if (DeviceUtil.isGalaxyNote7()) {
                                            mActivity.start360ImageEditor(mSelectedFilePath);
                                        }
                                    }
                                }
                                // The flag is cleared before sharing, so later file ends are not
                                // added to mShareList again.
                                mActivity.mShareToInternet = false;
                                mActivity.shareToInternet(!CMService.IS_WIFI_DIRECT_CONNECTED);
                            } else {
                                if (mActivity.mShareToInternet) {
                                    mActivity.mShareToInternet = false;
                                    mActivity.shareToInternet(!CMService.IS_WIFI_DIRECT_CONNECTED);
                                }
                            }
                        }
                        break;
                    }
                    case 48:
                        // show the last shot URL while in image view mode
                        if (mActivity.isImageViewMode()) {
                            mActivity.showLastShotURL();
                        }
                        break;
                    case 49:
                        // close the "more" menu dialog
                        if (mActivity.menuMoreDialog.isShowing()) {
                            mActivity.menuMoreDialog.dismiss();
                        }
                        break;
                    case 183: {
                        String objVal = (String) msg.obj;
                        if (objVal != null && !objVal.equalsIgnoreCase("null")) {
                            // Upper-casing with a fixed locale makes the comparison
                            // case-insensitive, the same on every device locale.
                            if (objVal.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                                Trace.d(TAG, "==> A : Device is overheating : Close Network related operation : Camera Will Be turn off");
                                Toast.makeText(mActivity, mActivity.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG).show();
                                // A failure is counted only if files are still outstanding after
                                // the one in flight. With 3 of 5 done, 3 + 1 < 5 adds a failure.
                                // With 4 of 5 done, 4 + 1 is not below 5, so nothing is added.
                                if (mActivity.notifySuccessedCount + 1 < mActivity.mTotalRequestedFiles) {
                                    mActivity.failedCount = mActivity.failedCount + 1;
                                }
                                mActivity.mGear360Gallery.copyTaskEndSafe();
                                DatabaseManager.deleteForCameraMedia(mActivity.mContext, null);
                                // Marks that the camera database was cleared for the switch. The
                                // TransitionToML case then skips showing the last shot URL.
                                mActivity.mIsGearDBDeleteToSwitch = true;
                                // The camera query is refreshed only while the camera tab is
                                // selected; the state reset and phone-tab switch always happen.
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    mActivity.mGear360Gallery.setQuery(mActivity.getMLQuery());
                                }
                                mActivity.mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                mActivity.selectPhoneTab();
                            } else if (objVal.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                                Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Is Copy Task Running ?? ...");
                                if (mActivity.mGear360Gallery.isCopyTaskRun()) {
                                    Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Close Copy Task ...");
                                    Toast.makeText(mActivity, mActivity.getString(R.string.TS_COPYING_OF_UPDATE_TO_GEAR_360_STOPPED_GEAR_360_OVERHEATING_RESUME_COPYING_AFTER_DEVICE_COOLS_DOWN_TPOP), Toast.LENGTH_LONG).show();
                                    // Uses the same outstanding-files test as the overheating
                                    // power-off branch. For example, with 2 of 3 done, 2 + 1 < 3
                                    // is false and no failure is counted.
                                    if (mActivity.notifySuccessedCount + 1 < mActivity.mTotalRequestedFiles) {
                                        mActivity.failedCount = mActivity.failedCount + 1;
                                    }
                                    mActivity.mGear360Gallery.copyTaskEndSafe();
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Early returns in the memory-full and browse branches skip this call, so only
                // messages that fall through reach the base Handler.
                super.handleMessage(msg);
            } else {
                Trace.d(TAG, " mActivity is null");
            }
        }
    }
}
