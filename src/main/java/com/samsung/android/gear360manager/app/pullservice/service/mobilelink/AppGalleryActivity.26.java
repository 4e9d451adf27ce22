package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360PreviewActivity;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener,GalleryColumns,GalleryFragment.GalleryStateChangeCallback{

    private static Trace.Tag TAG = Trace.Tag.ML;
    private Handler mHandler;
    private LinearLayout ll_bottom_panel;
    private RelativeLayout ll_top_panel;
    public Context mContext;
    private String totalNumber;
    public Bitmap bmp = null;
    private RecycleBitmapDrawable mDrawable = null;
    public DatabaseMedia mMedia;
    private boolean isCopyActionSent;
    private String mSelectedViewerFilePath;
    public boolean mIsGearDBDeleteToSwitch;
    private UPNPController upnpController;
    private DeviceController deviceController;
    private boolean mChangeToML;
    private boolean mIsPreviewCalledNoti;
    public boolean mIsActivityOnPause;
    private boolean mIsCapturedActivityOnPause;
    private boolean isChangeToMLCalled;
    private boolean isMLShutterStart;
    private boolean isMLNeedToLoad;
    private boolean fromImageViewer;
    private Handler handler;
    /**
     * This is static, so it outlives a single activity instance. It is read and cleared as a
     * one-shot flag when what 109 arrives.
     */
    private static boolean mIntentCalled = false;
    private DoBrowse BrowseTask;
    private int mRVFRquest;
    private Runnable mRVF;
    private Runnable mDelay;
    private boolean mIsEnableSGView;
    private int mLVBRquest;
    private Runnable mLVB;
    private Runnable mLVBDelay;

    /* Handles the results of device control actions sent to the camera. */
    private static class MyDeviceControlHandler extends Handler {

        /**
         * The handler holds the activity only weakly, so queued messages do not keep a destroyed
         * activity alive. Messages arriving after it is collected are logged and dropped.
         */
        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyDeviceControlHandler(AppGalleryActivity galleryActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<>(galleryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();

            if (mGalleryActivity != null) {

                switch (msg.what) {
                    case 4: {
                        Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_START");
                        break;
                    }

                    case 5: {
                        Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_END");
                        if (mGalleryActivity.mIsGearDBDeleteToSwitch && !CommonUtils.isMemoryFull()) {
                            try {
                                // Only one DoBrowse runs at a time. A finished task is replaced,
                                // while a running one makes this message do nothing.
                                if (mGalleryActivity.BrowseTask != null
                                        && mGalleryActivity.BrowseTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    Trace.d(TAG, "mgk==> Browse is running. Should return.");
                                    return;
                                }
                                mGalleryActivity.BrowseTask = new DoBrowse(mGalleryActivity);
                                // SERIAL_EXECUTOR queues the browse behind any other AsyncTask on
                                // the same executor.
                                mGalleryActivity.BrowseTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                            } catch (Exception e) {
                                Trace.d(TAG, "mgk==> Exception during doBrowse.");
                                Trace.e(e);
                            }
                        }
                        break;
                    }

                    // Message 6 is accepted and ignored.
                    case 6: {
                        break;
                    }

                    case 7: {
                        // msg.obj is unboxed to a boolean, so these messages must carry a Boolean.
                        // A null obj throws NullPointerException, and another type throws
                        // ClassCastException. The same holds for 9, 103, 107 and 123.
                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (result) {
                            Trace.d(TAG, "==> A : ML Shutter : Set Operation state is called. Set isChangeToMLCalled to true ....");
                            mGalleryActivity.isChangeToMLCalled = true;
                            // After a successful set-operation, the controller's charging status
                            // is copied into the shared widget info.
                            ReceivedWidgetInfo.getInstance().setBatteryState(mGalleryActivity.deviceController.getChargingStatus());
                        } else {
                            try {
                                // The error is read from action 1, the same index doAction(1,
                                // "changeToML") uses. Code 804 shows dialog 2008, any other code
                                // is ignored, and a missing response only reaches the catch below.
                                int errorCode = mGalleryActivity.deviceController.getAction(1).getControlResponse()
                                        .getUPnPErrorCode();
                                if (errorCode == 804) {
                                    mGalleryActivity.showDialog(2008);
                                }

                            } catch (Exception e) {
                                Trace.d(TAG, "SET_OPERATION_STATE_ACTION_END, Exception occured.");
                                Trace.e(e);
                            }
                        }
                        break;
                    }
                    case 8: {
                        mGalleryActivity.isCopyActionSent = true;
                        Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_START");
                        break;
                    }

                    case 9: {
                        // The flag is cleared before the result is checked, so a failed copy
                        // request also lets the preview path send a new one.
                        mGalleryActivity.isCopyActionSent = false;
                        Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_END");
                        boolean result = (boolean) msg.obj;

                        if (result && (mGalleryActivity.deviceController != null)) {
                            // This local hides the totalNumber field, which is left untouched.
                            // Action 4 is the one doAction(4, count) sends from the 109 branch.
                            String totalNumber = mGalleryActivity.deviceController.getAction(4)
                                    .getArgumentValue("TotalNumber");
                            Trace.d(TAG, "TotalNumber : " + totalNumber);
                            // A count of "0" sends nothing. Any other value copies through the
                            // fragment of the current tab, handing it the activity's handler and
                            // the fromImageViewer flag.
                            if (!totalNumber.equals("0")) {
                                // selectedTab, mHeadValue, mediaType and disableShowHideAnimation
                                // are used here without an instance, so they are static members.
                                // One value is shared by every AppGalleryActivity instance.
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    mGalleryActivity.mGear360Gallery.copy(mGalleryActivity.handler,
                                            mGalleryActivity.deviceController.isResizeMode(), mGalleryActivity.fromImageViewer);
                                } else {
                                    mGalleryActivity.mGallery.copy(mGalleryActivity.handler,
                                            mGalleryActivity.deviceController.isResizeMode(), mGalleryActivity.fromImageViewer);
                                }
                            }
                        }

                        break;
                    }

                    case 101: {
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The camera's bye-bye notice disconnects the UPnP controller.
                        mGalleryActivity.upnpController.disconnect();
                        break;
                    }

                    case 107: {
                        boolean result = (boolean) msg.obj;

                        // The Gear 360 menu returns to NORMAL whether or not the delete succeeded.
                        // Only a failure dismisses the progress dialog here.
                        mGalleryActivity.mGear360Gallery.setMenuState(GalleryFragment.MenuState.NORMAL);

                        if (result) {

                            Trace.d(TAG, "==> A : Gear 360 files delete success...");

                        } else {

                            Trace.d(TAG, "==> A : Gear 360 files delete failed...");

                            if (mGalleryActivity.mProgressDialog != null) {
                                mGalleryActivity.mProgressDialog.dismiss();
                            }
                        }

                        break;
                    }

                    case 108: {
                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_START");
                        break;
                    }

                    case 109: {
                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_END");

                        String headValue = mGalleryActivity.deviceController.getCurrentHeadingDegree();

                        // The null check comes first so equalsIgnoreCase is never called on null.
                        // Null, "NA" in any case, or an empty string gives -1. Otherwise "90"
                        // gives 90, and a non-numeric string makes parseInt throw out of the
                        // handler.
                        if (headValue == null || headValue.equalsIgnoreCase("NA") || headValue.isEmpty()) {
                            mHeadValue = -1;
                        } else {
                            mHeadValue = Integer.parseInt(headValue);
                        }

                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_END, mHeadValue: " + mHeadValue);
                        if (mIntentCalled) {
                            // The flag is cleared before launching anything, so a repeated 109
                            // opens the player or sends the copy request only once.
                            mIntentCalled = false;

                            // compareTo == 0 means mediaType is exactly "3". That case opens the
                            // 360 video preview, and any other value, including null, goes down
                            // the copy path.
                            if (mediaType != null && mediaType.compareTo("3") == 0) {

                                ImageLoader imageLoader = ImageLoader.getInstance();
                                if (imageLoader != null) {
                                    // The memory cache key is the viewer file path followed
                                    // directly by the media object id.
                                    mGalleryActivity.mDrawable = imageLoader.getBitmapDrawableFromMemoryCache(
                                            mGalleryActivity.mSelectedViewerFilePath + mGalleryActivity.mMedia.getObjectId());
                                }

                                // bmp changes only when a drawable is found. Otherwise it keeps
                                // its previous value.
                                if (mGalleryActivity.mDrawable != null) {
                                    mGalleryActivity.bmp = mGalleryActivity.mDrawable.getBitmap();

                                }

                                // The player typeface preference is reset to 0 before every
                                // launch.
                                CMSharedPreferenceUtil.put(mGalleryActivity.mContext,
                                        "video_player_typeface", 0);

                                Intent mPlayerIntent = new Intent(mGalleryActivity, VideoPlayer360PreviewActivity.class);
                                // 603979776 is 0x24000000, which is FLAG_ACTIVITY_SINGLE_TOP
                                // (0x20000000) OR FLAG_ACTIVITY_CLEAR_TOP (0x04000000). An
                                // existing player instance is reused rather than stacked.
                                mPlayerIntent.addFlags(603979776);
                                // The player's result comes back to onActivityResult with request
                                // code 888.
                                mGalleryActivity.startActivityForResult(mPlayerIntent, 888);
                            } else {
                                // No second copy-count request is sent while one is outstanding,
                                // meaning between what 8 and what 9.
                                if (!mGalleryActivity.isCopyActionSent) {
                                    mGalleryActivity.fromImageViewer = true;
                                    // fromImageViewer is passed into the copy started when what 9
                                    // arrives.
                                    mGalleryActivity.mIsPreviewCalledNoti = true;
                                    mGalleryActivity.doAction(4,
                                            String.valueOf(mGalleryActivity.mGear360Gallery.getCheckedCount()));
                                }
                            }

                        }

                        break;
                    }

                    case 106: {
                        Trace.d(TAG, "==>> 360 Camera files delete complete ");
                        if (mGalleryActivity.mProgressDialog != null) {
                            mGalleryActivity.mProgressDialog.dismiss();
                            mGalleryActivity.mProgressDialog = null;
                        }

                        // Any earlier progress dialog is dismissed first, so only one is shown.
                        // This one cannot be cancelled, and its key listener consumes Back while
                        // letting other keys through.
                        mGalleryActivity.mProgressDialog = ProgressDialog.show(mGalleryActivity, null, null);
                        mGalleryActivity.mProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                        mGalleryActivity.mProgressDialog.setCancelable(false);
                        mGalleryActivity.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
                                int keyCode = event.getKeyCode();
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Trace.d(TAG, "==> Back Key Press mProgressDialog !! :p ");
                                    return true;
                                }
                                return false;
                            }
                        });
                        break;
                    }

                    case 102: {

                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_START");

                        mGalleryActivity.showMLShutterTouchDisableProgress();

                        break;
                    }

                    case 103: {
                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_END");

                        Trace.d(TAG, "==> A : ML Shutter : getFunctionOperationStatus : "
                                + mGalleryActivity.deviceController.getFunctionOperationStatus());
                        Trace.d(TAG, "==> A : ML Shutter : getChangeStatusValue : "
                                + mGalleryActivity.deviceController.getChangeStatusValue());

                        boolean result = (boolean) msg.obj;
                        // The flag is cleared whatever the result, so only a new successful what 7
                        // sets it again.
                        mGalleryActivity.isChangeToMLCalled = false;

                        if (result) {
                            // The comparison ignores case. Any other status, including "Stop",
                            // takes the else branch below.
                            if (mGalleryActivity.deviceController.getFunctionOperationStatus().equalsIgnoreCase("Start")) {

                                /* RECORD ACTION PERFORMED SUCCESSFULLY. */

                                Trace.d(TAG, "==> A : ML Shutter : Mobile Tab will be Selected...");

                                Trace.d(TAG,
                                        "==> Arifin : ML Shutter : X_CONTROLLER_STATUS_ACTION_END  mIsCapturedActivityOnPause: "
                                                + mGalleryActivity.mIsCapturedActivityOnPause + " mIsActivityOnPause: "
                                                + mGalleryActivity.mIsActivityOnPause);
                                // The shutter flag is set both here and in RootActivityFinder, so
                                // both copies must stay in step. The else branch clears both.
                                mGalleryActivity.isMLShutterStart = true;
                                RootActivityFinder.getInstance().setMLShutterStart(true);
                                mGalleryActivity.findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                                mGalleryActivity.mGear360Gallery.copyTaskEndSafe();
                                DatabaseManager.deleteForCameraMedia(mGalleryActivity.mContext, null);
                                RootActivityFinder.getInstance().setItemsForGear(null);
                                // Once set, the next configuration-end message (what 5) starts a
                                // fresh DoBrowse if memory is not full. So the camera media rows
                                // deleted just above are reloaded only through that later message.
                                mGalleryActivity.mIsGearDBDeleteToSwitch = true;

                                if (mGalleryActivity.getActionBar() != null) {
                                    if (!mGalleryActivity.getActionBar().isShowing()) {
                                        mGalleryActivity.getActionBar().show();
                                    }
                                }
                                // Fragment and dialog state is reset only while the activity is in
                                // the foreground.
                                if (!mGalleryActivity.mIsActivityOnPause) {
                                    mGalleryActivity.dismissDialogDetails();
                                    mGalleryActivity.mGear360Gallery.setIsItemClicked(false);
                                    mGalleryActivity.mGear360Gallery.dismissDeleteDialog();
                                    mGalleryActivity.mGear360Gallery.setQuery(mGalleryActivity.getMLQuery());
                                    mGalleryActivity.mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                    mGalleryActivity.mGallery.setState(GalleryFragment.State.NORMAL);

                                }
                                // A true value records that the reset above was skipped because
                                // the activity was paused.
                                mGalleryActivity.mIsCapturedActivityOnPause = mGalleryActivity.mIsActivityOnPause;

                                if (SamsungVrLauncherActivity.getInstance() != null) {
                                    // In VR mode a CAPTURE_END broadcast is sent, and the VR
                                    // launcher, the globe home screen and this activity all
                                    // finish. Returning skips the tab switch and the error
                                    // dialogs.
                                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                                        Trace.d(CMConstants.TAG_VR,
                                                "==> IR : Record button pressed during VR mode : Switching Back to VR");
                                        Intent intent = new Intent();
                                        intent.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                        intent.putExtra("EXIT", "NA");
                                        mGalleryActivity.sendBroadcast(intent);
                                        SamsungVrLauncherActivity.getInstance().finishActivity();
                                        if (GlobeHomeActivity.getInstance() != null) {
                                            GlobeHomeActivity.getInstance().finish();
                                        }
                                        mGalleryActivity.finish();

                                        return;
                                    }
                                }

                                // The phone tab is selected before any error dialog or toast, so
                                // they appear over it.
                                mGalleryActivity.selectPhoneTab();

                                Trace.d(TAG,
                                        "==> A : ML Shutter : Error code : " + mGalleryActivity.deviceController.getErrorCodeValue());

                                // A switch on a String throws NullPointerException if
                                // getErrorCodeValue returns null. Codes 200, 201, 206, 208, 211
                                // and 213 each show the dialog with the same number. Code 214 only
                                // logs, and 212 and any other code show a toast.
                                switch (mGalleryActivity.deviceController.getErrorCodeValue()) {
                                    case "201": {
                                        mGalleryActivity.showErrorDialog(201);
                                        break;
                                    }
                                    case "200": {
                                        Trace.d(TAG,
                                                "==> A : ML Shutter : No Dialog is available for Error Code 200... A Normal Dialog Will shown.. ");
                                        mGalleryActivity.showErrorDialog(200);
                                        break;
                                    }
                                    case "206": {
                                        Trace.d(TAG, "==> A : ML Shutter : No Switable Dialog is available for Error Code 206... ");
                                        mGalleryActivity.showErrorDialog(206);
                                        break;
                                    }
                                    case "208": {
                                        mGalleryActivity.showErrorDialog(208);
                                        break;
                                    }
                                    case "213": {
                                        mGalleryActivity.showErrorDialog(213);
                                        break;
                                    }
                                    case "214": {
                                        Trace.d(TAG,
                                                "==> A : ML Shutter : No Dialog is available for Error Code 214... ");
                                        break;
                                    }
                                    case "211": {
                                        mGalleryActivity.showErrorDialog(211);
                                        break;
                                    }
                                    case "212": {

                                        /* Live broadcast and recording both report error code 212. */
                                        if (mGalleryActivity.deviceController.getChangeStatusValue()
                                                .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                            Trace.d(TAG,
                                                    "==> A : LVB start request send but record is running.. ");
                                            Toast.makeText(mGalleryActivity,
                                                    mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    mGalleryActivity,
                                                    mGalleryActivity
                                                            .getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                    // This break ends case 212 even though it sits outside its
                                    // braces.
                                    break;

                                    default: {
                                        Trace.d(TAG, "==> A : ML Shutter : Everything is normal. Go to/Stay at Phone Tab... ");

                                        if (mGalleryActivity.deviceController.getChangeStatusValue()
                                                .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                            Toast.makeText(mGalleryActivity,
                                                    mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    mGalleryActivity,
                                                    mGalleryActivity
                                                            .getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_TAKING_PICTURES_OR_RECORDING_VIDEO_ON_GEAR_360_TPOP),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        break;
                                    }
                                }

                            } else {
                                mGalleryActivity.isMLShutterStart = false;
                                RootActivityFinder.getInstance().setMLShutterStart(false);
                                // Change status strings are upper-cased with Locale.ENGLISH so the
                                // substring tests do not depend on the device locale. For example,
                                // "rvf" becomes "RVF" in every locale. The tests run in the order
                                // ML, RVF, LBC, so a value containing both "ML" and "RVF" takes
                                // the ML branch.
                                if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("ML")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Gear 360 Tab will be Selected...");

                                    /*
                                     * STOP ACTION PERFORMED SUCCESSFULLY.
                                     * GETTING BACK TO GEAR MEDIA LINK.
                                     */

                                    Trace.d(TAG,
                                            "==> A : ML Shutter : State Already Send.. Now Send changeToML...");
                                    mGalleryActivity.isMLNeedToLoad = true;
                                    // mChangeToML is true only while the changeToML request and
                                    // the tab switch run, then drops back to false.
                                    mGalleryActivity.mChangeToML = true;
                                    mGalleryActivity.doAction(1, "changeToML");

                                    mGalleryActivity.selectGearTab();

                                    mGalleryActivity.mChangeToML = false;

                                } else if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("RVF")) {
                                    Trace.d(TAG, "==> A : ML Shutter : RVF Flotting Button Pressed ...");
                                    // Each pass replaces mHandler. Runnables already posted on the
                                    // previous Handler still run, because both are bound to the
                                    // same thread's looper.
                                    mGalleryActivity.mHandler = new Handler();
                                    // mRVFRquest == 1 marks an RVF request in flight. While
                                    // LiveShutter.isRVFOn is set, only the first repeat posts
                                    // mRVF, and later repeats are just logged. Nothing in this
                                    // handler sets it back from 1.
                                    if (LiveShutter.isRVFOn) {
                                        if (mGalleryActivity.mRVFRquest != 1) {
                                            mGalleryActivity.mRVFRquest = 1;
                                            Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request : Wait Handler Start ...");
                                            mGalleryActivity.mHandler.post(mGalleryActivity.mRVF);
                                        } else {
                                            Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                        }
                                        return;
                                    }

                                    if (mGalleryActivity.mRVFRquest == 1) {
                                        Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                        return;
                                    }

                                    mGalleryActivity.mRVFRquest = 1;

                                    // The top and bottom panels and the action bar are hidden only
                                    // on the Gear 360 tab when it is not showing the image viewer.
                                    if ((selectedTab == Tab.TAB_ACTIONCAM)
                                            && (mGalleryActivity.mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER)) {
                                        // The animation is turned off before hide() so the bar
                                        // disappears at once.
                                        disableShowHideAnimation(mGalleryActivity.getActionBar());
                                        if (mGalleryActivity.getActionBar() != null) {
                                            mGalleryActivity.getActionBar().hide();
                                            Trace.d(TAG, "getActionBar().hide() in deviceControllerHandler");
                                        }
                                        mGalleryActivity.ll_top_panel.setVisibility(View.GONE);
                                        mGalleryActivity.ll_bottom_panel.setVisibility(View.GONE);
                                    }

                                    Trace.d(TAG, "==> A : ML Shutter : LiveShutter is Dead .. Now Go TO RVF");
                                    // With a Globe camera connected, the switch goes through
                                    // action 61, and its outcome arrives as what 123, which starts
                                    // LiveShutter only on error code "100". Otherwise LiveShutter
                                    // starts at once with the SG view off.
                                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(mGalleryActivity.getApplicationContext())) {
                                        mGalleryActivity.doAction(61, "changeToRVF");
                                    } else {
                                        mGalleryActivity.startLiveShutterActivity(false);
                                    }

                                    // mDelay runs about 1000 ms after the switch request,
                                    // whichever of the two branches above ran.
                                    mGalleryActivity.mHandler.postDelayed(mGalleryActivity.mDelay, 1000);

                                } else if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Live broadcast action send ...");
                                    mGalleryActivity.mHandler = new Handler();
                                    // This is the live broadcast mirror of the RVF branch, with
                                    // mLVBRquest, mLVB and mLVBDelay. The same duplicate rules
                                    // apply.
                                    if (LiveBroadcast.isLVBOn) {
                                        if (mGalleryActivity.mLVBRquest != 1) {
                                            mGalleryActivity.mLVBRquest = 1;
                                            Trace.d(TAG, "==> A : LiveBroadcast duplicate request : Wait Handler Start ...");
                                            mGalleryActivity.mHandler.post(mGalleryActivity.mLVB);
                                        } else {
                                            Trace.d(TAG, "==> A : LiveBroadcast duplicate request");
                                        }
                                        return;
                                    }

                                    if (mGalleryActivity.mLVBRquest == 1) {
                                        Trace.d(TAG, "==> A : LiveBroadcast duplicate request");
                                        return;
                                    }

                                    mGalleryActivity.mLVBRquest = 1;
                                    if ((selectedTab == Tab.TAB_ACTIONCAM)
                                            && (mGalleryActivity.mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER)) {
                                        disableShowHideAnimation(mGalleryActivity.getActionBar());
                                        if (mGalleryActivity.getActionBar() != null) {
                                            mGalleryActivity.getActionBar().hide();
                                            Trace.d(TAG, "getActionBar().hide() in deviceControllerHandler");
                                        }
                                        mGalleryActivity.ll_top_panel.setVisibility(View.GONE);
                                        mGalleryActivity.ll_bottom_panel.setVisibility(View.GONE);
                                    }
                                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(mGalleryActivity.getApplicationContext())) {
                                        mGalleryActivity.doAction(61, "changeToLiveBC");
                                    } else {
                                        mGalleryActivity.startLiveBroadcastActivity();
                                    }
                                    mGalleryActivity.mHandler.postDelayed(mGalleryActivity.mLVBDelay, 1000);
                                }

                            }
                        } else {
                            Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION doesn't performed Properly ...");
                        }

                        /* Close the touch-disable progress dialog. */
                        mGalleryActivity.hideMLShutterTouchDisableProgress();

                        break;
                    }

                    case 122: {
                        // Like 102, this blocks touches until the matching end message hides the
                        // progress.
                        mGalleryActivity.showMLShutterTouchDisableProgress();
                        break;
                    }

                    case 123: {
                        Trace.d(TAG, "==> A : GET Device Status Action complete.");

                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if (result) {

                            Trace.d(TAG, "==> A : Error Code : "
                                    + mGalleryActivity.deviceController.getErrorCodeValue());
                            if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToLiveBC")) {

                                // Only code "100" starts the broadcast. Codes "212" and "221" show
                                // a toast, and other codes do nothing except hide the progress.
                                if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("100")) {
                                    mGalleryActivity.startLiveBroadcastActivity();
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("212")) {
                                    Toast.makeText(mGalleryActivity,
                                            mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                            Toast.LENGTH_LONG).show();
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("221")) {
                                    Toast.makeText(mGalleryActivity, mGalleryActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();
                                }

                            } else if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToRVF")) {

                                if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("100")) {
                                    mGalleryActivity.startLiveShutterActivity(mGalleryActivity.mIsEnableSGView);
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("221")) {
                                    Toast.makeText(mGalleryActivity, mGalleryActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();
                                }

                            } else if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToML")) {
                                // For changeToML the request is simply sent again as action 1.
                                mGalleryActivity.doAction(1, "changeToML");
                            }
                        }
                        // The SG view choice applies to a single RVF launch and is cleared after
                        // every 123 message.
                        mGalleryActivity.mIsEnableSGView = false;
                        mGalleryActivity.hideMLShutterTouchDisableProgress();
                        break;
                    }

                    case 500: {
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        Toast.makeText(mGalleryActivity.getApplicationContext(), mGalleryActivity.getResources().getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED), Toast.LENGTH_LONG).show();
                        // On a socket or unreachable-network error the user sees a toast, and
                        // onUnsubscribe stops the session.
                        mGalleryActivity.onUnsubscribe();
                    }

                    // This break ends case 500 even though it sits outside its braces.
                    break;
                    default:
                        Trace.d(TAG, "==> A : Goust Action Status came : Nothing to do : Id : " + msg.what);
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }
}
