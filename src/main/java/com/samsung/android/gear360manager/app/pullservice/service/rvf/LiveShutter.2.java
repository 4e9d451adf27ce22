package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForVR;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloadManager;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloader;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import java.util.ArrayList;
import java.util.TimerTask;

public final class LiveShutter extends PullService
        implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
        CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * These fields are static, so the zoom and angle state in mUiVector is shared by every
     * instance of this class and survives recreating the activity while the class stays loaded.
     */
    private static boolean mIsAnyUIMovmentHappens = false;
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    // 1 means the RVF is in its last stop state
    private static int mRVFGlobalState = 0;
    private static float RVFFontScale = 0;
    private SRVFConfigurationManager mConfigurationManager;
    private MyGLSurfaceView rvf_surface;

    private LinearLayout rvf_setting_listview_layout_include;
    private MainOptionMenuListAdapter mMainOptionMenuListAdapter;
    private RVFSettingsListAdapter mRVFSettingsListAdapter;
    private Switch rvf_setting_location_tag_switch;

    /**
     * 10 days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000. The product is computed in
     * int arithmetic and stays below Integer.MAX_VALUE (about 2.147e9). Past about 24 days it
     * would overflow before being widened to long.
     */
    private final long INF_TIME = 10 * 24 * 60 * 60 * 1000; // 10 days
    private boolean pauseByVRMode = false;

    private AppOrientationEventManager mAppOrientationEventManager = null;
    private int mSOrientation = -1;
    private boolean isRotateLandToLand = false;
    private LiveShutterView mLiveShutterView = null;
    private boolean isFirstFocus = false;
    private boolean isStreamingReady = true;
    private boolean isZoomEnabled = true;
    private boolean isScrollEnable = true;
    private int mSharpnessScale = 2;
    private CustomModeGridAdapter mCustomModeGridAdapter = null;
    private CustomModeGridAdapterForVR mCustomModeGridAdapterForVR = null;
    private CustomModeGridAdapterForGear360 mCustomModeGridAdapterForGear360 = null;

    private boolean isSettingsVisible = false;
    private boolean isDualLensSizeVisible = false;
    private boolean isMainLensPreviewVisible = false;
    private int isMainLensRearViewVisible = 0;
    private boolean isTimerVisible = false;
    private boolean isSharpnessVisible = false;
    private boolean isModeLayoutVisible = false;
    private boolean isViewModeLayoutVisible = false;
    private boolean isLensChangeLayoutVisible = false;
    private int isRecProgressVisible = 0;
    private boolean isModeListLayoutVisible = false;
    private String timeLapseRecTime = "0";
    private boolean isRecInactive = false;
    /**
     * Stays −1 until a view mode is set; onTapMove ignores values it does not list.
     */
    private int mSelectMode = -1;
    private boolean isFrontView = true;

    private final float VR_MODE_MAX_SCALE = 2.0f;
    private final float VR_MODE_INITIAL_SIZE_COEF = 1.0f;
    /**
     * The two bands are 90 ± 45 and 270 ± 45 degrees, each inclusive of its bounds as named.
     */
    private final int MIN_90_DEGREE_RANGE = 45;
    private final int MAX_90_DEGREE_RANGE = 135;
    private final int MIN_270_DEGREE_RANGE  = 225;
    private final int MAX_270_DEGREE_RANGE  = 315;
    private final int MAIN_LAYOUT = 0;
    private final int MAIN_LAYOUT_P90 = 1;
    private final int MAIN_LAYOUT_M90 = 2;
    private int mTypeLayout = MAIN_LAYOUT;

    private ArrayList<String> mResolution = new ArrayList<String>();
    private final ViewGroup aNullViewGroup = null;
    private InitCodecTask mInitCodecTask = null;

    private boolean isRVFMoveToOtherActivity = false;
    private ArcSoftTouchEventListener mViewTouchEventListener = null;

    private float mMaxScale = 5.0f;
    private float mMinScale = 1.0f;
    /**
     * Stays −1 until the first pinch; after that it mirrors the clamped mUiVector.fScale.
     */
    private float mCurrentScale = -1.0f;

    // Pinch zoom and drag rotation of the preview surface
    private ArcSoftTouchEventListener.lTouchEventCallback mTVCallback = new ArcSoftTouchEventListener.lTouchEventCallback() {
        @Override
        public void onTouchZoom(float scaleFactor, float fScaleCenterX, float fScaleCenterY) {
            if (isZoomEnabled) {
                Trace.d(TAG, "==> A : Inside App Realease Dream !!");
                // The scale is cumulative: each pinch multiplies the stored value, which is then
                // clamped to [mMinScale, mMaxScale]. For example, 4.0 × 1.5 = 6.0 is clamped to
                // 5.0, and 1.2 × 0.5 = 0.6 is clamped to 1.0.
                mUiVector.fScale *= scaleFactor;
                if (mUiVector.fScale >= mMaxScale) {
                    mUiVector.fScale = mMaxScale;
                } else if (mUiVector.fScale <= mMinScale) {
                    mUiVector.fScale = mMinScale;
                }
                mUiVector.fScaleCenterX = fScaleCenterX;
                mUiVector.fScaleCenterY = fScaleCenterY;
                mUiVector.isZoom = true;
                Trace.d(TAG, "isZoom Check true");
                mCurrentScale = mUiVector.fScale;
                rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
                mIsAnyUIMovmentHappens = true;
            }
        }

        @Override
        public void onTapMove(float angleX, float angleY) {
            if (isScrollEnable) {
                // Any other mode, including the initial −1, leaves the angles as they were but
                // still sends the vector with isZoom cleared.
                switch (mSelectMode) {
                case 0:
                case 3:
                case 4:
                    // flat views: move directly
                    mUiVector.angleX = angleX;
                    // Flat views pass the drag through with Y inverted and no damping.
                    mUiVector.angleY = -angleY;
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                case 6:
                case 7:
                    // 3D views: rotate, damped by the current zoom
                    mUiVector.angleX = (int) (angleY * 0.3f / mUiVector.fScale) % 360;
                    mUiVector.angleY = (int) (angleX * 0.3f / mUiVector.fScale) % 360;
                    mUiVector.angleX = -mUiVector.angleX;
                    mUiVector.angleY = -mUiVector.angleY;
                    mUiVector.is3DModel = true;
                    break;
                default:
                    break;
                }
                // Cleared so the renderer treats this event as a rotation, not a zoom.
                mUiVector.isZoom = false;
                Trace.d(TAG, "==> A : Inside App Realease Dream !!");
                rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
                mIsAnyUIMovmentHappens = true;
                Trace.d(TAG, "onTapMove angleX = " + mUiVector.angleX + "; mUiEvent.angleY = "
                        + mUiVector.angleY + "; mUiEvent.angleZ = " + mUiVector.angleZ);
            }
        }

        @Override
        public void onTouchActionDown(boolean isZoom) {
            if (!isZoom) {
                // A touch-down that starts a zoom leaves isZoom as it was. Only a non-zoom
                // touch-down clears it and pushes the vector.
                mUiVector.isZoom = false;
                Trace.d(TAG, "isZoom Check false");
                rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
            }
        }

        @Override
        public void onTapMoveStop() {
            Trace.d(TAG, "==> A : onTapMoveStop....");
            // The angles are zeroed and the vector is pushed once more, so the renderer receives
            // no movement after the drag stops.
            mUiVector.angleX = 0.0f;
            mUiVector.angleY = 0.0f;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }

        @Override
        public void onDoubleClick() {}

        @Override
        public void onSingleClick() {}
    };
    /**
     * Each array has 16 entries, room for a 4x4 matrix.
     */
    private final float[] mRotationMatrixCurr = new float[16];
    private final float[] mRotationMatrixPrev = new float[16];

    private boolean isLensChanged = false;
    private int mRotation = 0;
    private View mComponentView = null;
    private int mProModeProgress = 0;

    private int mQuickSettingsleftPaddingValue = 0;
    private int mPickerPaddingLeftValue = 0;
    private int mPickerPaddingTopValue = 0;
    private int mQuickSettingsTopPaddingPort = 0;
    private int mQuickSettingsTopPaddingLand = 0;
    private int mQuickSettingsTopPaddingReverseLand = 0;
    private int mListViewMarginForLargePopUp = 0;
    private int mListViewHeight = 0;
    private int mQuickSettingLayoutHeigh = 0;
    private int mQickSettingLayoutLandHeigh = 0;
    private boolean mIsTimerClicked = false;

    private ArrayList<String> mRVFSettingsList = new ArrayList<String>();
    private int helpIntroSerial = 0;
    private int mProgressCount = 0;
    private boolean isErrorLayShownOnce = false;
    private RVFSettingsListWindow mSettingsListPopupWindow = null;

    private int mCurrentMainOptionMenuId = 0;
    private int mCurrentModeOptionMenuId = 0;
    private ArrayList<Menu> mMainOptionMenuList = new ArrayList<Menu>();

    private Handler mHandleTimer = null;
    private Timer mRecordTimer = null;
    private ImageDownloadManager mImageDownloadManager = new ImageDownloadManager();
    private ImageDownloader mImageDownloader = null;

    private boolean mRVFRecordWindowRestore = false;
    private boolean isMultiCaptureRecordClick = false;
    private boolean mChangingToRVF = false;
    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig = OrientationEventManager.ScreenOrientation.PORTRAIT;

    private EV_CHANGE_STATUS mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_NONE;
    private static Context mAppContext;
    private boolean isLocationDialogMoreDismissByBackKey = false;
    private boolean isRotationFixToPort = false;
    private boolean mRVFOnStartDualLensSend = false;

    private boolean isThumbnailLoadedOnce = false;

    private Handler mNotiHandler = null;
    private boolean isMLDBDeleteCalled = false;

    private boolean isMRVFStartFileCountSet = false;
    private int mRVFStartFileCount = 0;
    private String mRVFStartFileName = "";


    // Counts how often this task has run and logs the count
    private class RVFRunningTime extends TimerTask{
        /**
         * Runs on the java.util.Timer thread, not the UI thread, so rvfRunningTime is incremented
         * from that thread.
         */
        @Override
        public void run(){
            rvfRunningTime++;
            Trace.d(TAG, "==> A : RVF Running Time : " + rvfRunningTime);
        }
    }
    private int mCameraActionState = 0;

    private int mDialModePosition = -1;
    private int mModePosition = -1;
    private AdapterView.OnItemClickListener mRVFISOItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSettingsListPopupWindow.dismiss();

            // The ISO action is sent only when the chosen item differs from the current value. The
            // popup is dismissed in every case.
            if (!mDeviceController.getISOValue().equals(mDeviceController.getISOMenuItems().get(position))) {
                doAction(17, mDeviceController.getISOMenuItems().get(position));
                GsimManager.getInst().process(GsimFeatureId.Feature_ISO_Sensitivity_Limit_Change_Camera_Settings, getApplicationContext());
            }
        }
    };

    public LiveShutter() {
        mRVFSingleLensSizeItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener acts only in recording mode. Choosing the current resolution just
                // closes the popup. Otherwise the feature event is logged by mode, the popup
                // closes, and the new resolution is sent.
                if (isRecordingMode()) {
                    String movieResolution = ((DSCMovieResolution)mDeviceController.getMovieResolutionMenuItems().get(position)).getResolution();
                    if (mDeviceController.getMovieResolutionValue().equals(movieResolution)) {
                        mSettingsListPopupWindow.dismiss();
                    } else {
                        if(isVideoMode()){
                            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Single_Lens, getApplicationContext());
                        } else if(isTimelapseMode()){
                            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Time_Lapse_Single_Lens, getApplicationContext());
                        }
                        mSettingsListPopupWindow.dismiss();
                        doAction(22, movieResolution);
                    }
                }
            }
        };
        mRVFMenuItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the VR launcher instance exists with VRItem 1, the tapped row is ignored
                // and the first dial mode is always used.
                if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                    mModePosition = 0;
                }else{
                    mModePosition = position;
                }
                int dialModeMenuItemsSize = mDeviceController.getDialModeMenuItems().size();
                // Only positions inside the current dial mode list are used. Anything else is
                // handled as a lost connection: a toast is shown and the mode option is hidden.
                if(dialModeMenuItemsSize >= 0 && mModePosition < dialModeMenuItemsSize) {
                    if (mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(mModePosition))) {
                        // mDialModePosition is −1 when no mode change is pending. It holds the
                        // chosen position once a change has been sent.
                        mDialModePosition = -1;
                        hideModeOption();
                    } else {
                        doAction(21,
                                mDeviceController.getDialModeMenuItems().get(mModePosition));
                        mDialModePosition = mModePosition;
                        GsimManager.getInst().process(GsimFeatureId.Feature_Recording_Mode_Change, mAppContext);
                    }
                }else{
                    Trace.d(TAG, "dialModeMenuItemsSize: " + dialModeMenuItemsSize +" mModePosition: " +mModePosition + " upnpController.isConnected(): " + upnpController.isConnected());
                    setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP), 23);
                    mDialModePosition = -1;
                    hideModeOption();
                }
            }
        };

        // Resets fields this class does not declare to their starting values, so each new instance
        // begins from the same state.
        isOnBackPerformedDuringRecording = false;
        isAllComponentLoaded = false;
        mIsHelpIntroShowing = false;
        mTimerCount = 0;
        mSystemTimeStartTimerCounter = 0L;
        mTimerCountOrginalValue = 0;
        isTimerPerformed = true;
        isTimerStart = false;
        mSystemTimeGoneSofar = 0;
        mTimerAnimation = null;

        mMainOptionMenuItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setTimer(4) runs on every tap. Re-tapping the already selected item sends
                // nothing and only calls setTimer(5).
                setTimer(4);
                if (!mMainOptionMenuList.get(position).isSelected()) {
                    // Selection is exclusive: after this loop, exactly the tapped item is
                    // selected.
                    for (int i = 0, size = mMainOptionMenuList.size(); i < size; i++) {
                        Menu item = mMainOptionMenuList.get(i);
                        item.setSelected(i == position ? true : false);
                    }
                    mMainOptionMenuListAdapter.notifyDataSetChanged();

                    boolean isRecordingTime = false;
                    // The tapped position is used as an index into the device controller list for
                    // the current menu. Both lists must have the same order and length.
                    switch(getCurrentMainOptionMenuId()) {
                    case 8: { // white balance
                        doAction(18, mDeviceController.getWBMenuItems().get(position));
                        hideMainOptionMenu();
                        break;
                    }
                    case 2: { // resolution
                        // nPhotoSizeSelect is updated even when a movie resolution is sent.
                        nPhotoSizeSelect = position;
                        if (isRecordingMode()) {
                            if (isDualLensMode()) {
                                doAction(26, mDeviceController.getDualMovieResolutionMenuItems().get(position).getResolution());
                            } else {
                                doAction(22, mDeviceController.getMovieResolutionMenuItems().get(position).getResolution());
                            }
                        } else {
                            if (isDualLensMode()) {
                                // The size is sent as width "x" height. For example, width 7776
                                // and height 3888 give "7776x3888".
                                String value = mDeviceController.getDualResolutionMenuItems().get(position).getWidth() + "x" + mDeviceController.getDualResolutionMenuItems().get(position).getHeight();
                                 doAction(27, value);
                            } else {
                                String value = mDeviceController.getResolutionMenuItems().get(position).getWidth() + "x" + mDeviceController.getResolutionMenuItems().get(position).getHeight();
                                doAction(12, value);
                            }
                        }
                        hideMainOptionMenu();
                        break;
                    }
                    case 6: { // looping recording time
                        // A recording time found in the disabled list is not sent. The feature
                        // event is still logged and the menu still hides.
                        for(int i = 0; i < mDeviceController.getRecordingTimeValueDisableItems().size();i++){
                            if(mDeviceController.getRecordingTimeValueItems().get(position).equals(mDeviceController.getRecordingTimeValueDisableItems().get(i))){
                                isRecordingTime = true;
                                break;
                            }
                        }

                        if (!isRecordingTime) {
                            doAction(39, mDeviceController.getRecordingTimeValueItems().get(position));
                        }
                        GsimManager.getInst().process(GsimFeatureId.Feature_Video_Looping_Recording_Time_Change, mAppContext);
                        hideMainOptionMenu();
                        break;
                    }
                    case 7: { // time lapse interval
                        doAction(38, mDeviceController.getIntervalValueItems().get(position));
                        GsimManager.getInst().process(GsimFeatureId.Feature_TimeLapse_Interval_Change, mAppContext);
                        hideMainOptionMenu();
                        break;
                    }
                    case 1: { // timer
                        doAction(46, mDeviceController.getTimerValueItems().get(position));
                        hideMainOptionMenu();
                        break;
                    }
                    default:
                        break;
                    }
                } else {
                    setTimer(5);
                }
            }
        };

        mRVFSettingsListItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This one list serves both the timer and the dual lens size. mIsTimerClicked
                // decides which value the position indexes.
                setTimer(4);

                mRVFSettingsListAdapter.notifyDataSetChanged();

                if (!mIsTimerClicked) {
                    if(isRecordingMode()){
                        String dualMovieResolutionValue = mDeviceController.getDualMovieResolutionValue();
                        String resolutionMenuItem = ((DSCMovieResolution) mDeviceController.getDualMovieResolutionMenuItems().get(position)).getResolution();
                        // In recording mode, the dual movie resolution is sent only if it differs
                        // from the current one.
                        if (!dualMovieResolutionValue.equals(resolutionMenuItem)) {
                            if(isVideoMode()){
                                GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Dual_Lens, mAppContext);
                            } else if(isTimelapseMode()){
                                GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Time_laps_Dual_Lens, mAppContext);
                            }
                            doAction(26, resolutionMenuItem);
                        }
                    } else {
                        nPhotoSizeSelect = position;
                        DSCResolution resolution = mDeviceController.getDualResolutionMenuItems().get(position);
                        // Unlike the recording branch, the photo size is sent without comparing it
                        // to the current value.
                        String resolutionStr = String.valueOf(resolution.getWidth())
                                + "x" + String.valueOf(resolution.getHeight());
                           doAction(27, resolutionStr);
                    }
                } else {
                        String timerValue = mDeviceController.getTimerValue();
                    String timerMenuItems = mDeviceController.getTimerValueItems().get(position);
                        // The timer value is sent only when it changes.
                        if (!timerValue.equals(timerMenuItems)) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_Timer_Change, mAppContext);
                            doAction(46, timerMenuItems);
                        }
                    }
                  // Both branches end here. The list is hidden and all three flags are cleared, so
                  // the next opening defaults to the size list unless mIsTimerClicked is set
                  // again.
                  rvf_setting_listview_layout_include.setVisibility(View.GONE);
                isTimerVisible = false;
                isDualLensSizeVisible = false;
                mIsTimerClicked = false;

            }
        };

        bConnect = false;
        bExitFlag = false;
        mLocationManager = null;
        mCurrentLocationByNetwork = null;
        mCurrentLocationByGPS = null;
        holder = null;
        mCustomToast = null;
        mCustomToastView = null;
        mCustomToastImageViewAvail = false;
        mLocationTagToastShowOnce = true;
        mCustomProgressBar = null;
        mNoMessageProgressDialog = null;
        mCustomStreamProgressDialog = null;
        mCustomWaitProgressDialog = null;
        nPhotoSizeSelect = 0;
        isRecordStartOnceFlag = false;
        isRecordingTimerResetOneMin = false;
        isMovieInPauseState = false;
        mNotiPanelIconClick = false;
        mShotStateEx = 0;
        isAppReceiveNextActionInstructionFromCamera = false;
        mShotState = 0;
    }

    private Handler mEventHandler = new MyEventHandler(this);
    private Handler mDeviceControlHandler = new MyDeviceControlHandler(this);
    private int nConnectCount = 0;
    private int nSaveCount = 0;
    private java.util.Timer mTimer = null;
    private boolean bStart = false;
    private int mActionState = 0;
    private boolean mPopupVisible = false;
    private int nCurShowDlg = -1;
    private float gDensity = 0.0f;
    private int gDeviceWidth = 0;
    private int gDeviceHeight = 0;
    private int gWidthDips = 0;
    private int gHeightDips = 0;
    private String mAppVersionName = "";
    private int rvfRunningTime = 0;
    private RVFRunningTime mRVFRunningTime = null;
    private boolean mIsShutterTimer = false;
    private boolean isX_ControllerStatusAlreadyCalled = false;
    private boolean isPhoneSleepActionCall = false;
    private boolean isPhoneRingStateOn = false;
    private boolean isOnResumeGetInfoCall = false;
    private boolean isLoactionCalled = false;
    private boolean isSettedLiveStream = false;

    // Closes the RVF on locale or font changes and reacts to camera disconnects and firmware updates
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change stops the codec and closes the app, unless mRVFGlobalState is 1, the
            // last stop state. If closing throws, finish() is used instead. The finally block
            // cancels the Bluetooth connect on both paths.
            if (intent != null && intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                Trace.d(TAG, "==> A : RVF will close : " + intent.getAction());
                if (mRVFGlobalState == 1) {
                    Trace.d(TAG, "==> A : Config Changed .. : android.intent.action.LOCALE_CHANGED : RVFState.LAST_STOP : return");
                    return;
                }
                try {
                    Trace.d(TAG, "==> A : Language Changed .. Stop RVF : android.intent.action.LOCALE_CHANGED");
                    codec_stop();
                    appclose();
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());
                    finish();
                    return;
                } finally {
                    if (BTService.getInstance() != null) {
                        Trace.d(TAG, "==> A : BT Instance Close ..");
                        BTService.getInstance().connectCanceled(false);
                    }
                }
                return;
            }
            if (intent != null && intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")) {
                if (mRVFGlobalState == 1) {
                    Trace.d(TAG, "==> A : Config Changed .. : android.intent.action.CONFIGURATION_CHANGED : RVFState.LAST_STOP : return");
                    return;
                }
                Trace.d(TAG, "==> A : Config Changed ..: android.intent.action.CONFIGURATION_CHANGED");
                mLiveShutterView.dismissDialog(2004);
                Trace.d(TAG, "==> A : mRVFTypeface : " + Typeface.DEFAULT);
                // The app closes only when the font scale or the default typeface hash differs
                // from the stored one. Any other configuration change falls through to the extras
                // and action handling below.
                if (RVFFontScale != getResources().getConfiguration().fontScale
                        || mConfigurationManager.getTypeFaceHash() != Typeface.DEFAULT.hashCode()) {
                    Trace.d(TAG, "==> A : Font Size : " + getResources().getConfiguration().fontScale);
                    Trace.d(TAG, "==> A : Current Typeface Hash : " + Typeface.DEFAULT.hashCode());
                    Trace.d(TAG, "==> A : Previous Tyoeface Hash : " + mConfigurationManager.getTypeFaceHash());
                    try {
                        Trace.d(TAG, "==> A : Config Changed .. Stop RVF : android.intent.action.CONFIGURATION_CHANGED");
                        // The codec is stopped before unsubscribing and closing. On failure,
                        // finish() runs and Bluetooth is still disabled.
                        codec_stop();
                        onUnsubscribe();
                        mLiveShutterView.dismissDialog(2004);
                        setBluetoothDisable();
                        appclose();
                    } catch (Exception e) {
                        Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());
                        finish();
                        setBluetoothDisable();
                        return;
                    } finally {
                        if (BTService.getInstance() != null) {
                            Trace.d(TAG, "==> A : BT Instance Close ..");
                            BTService.getInstance().connectCanceled(false);
                        }
                    }
                    return;
                }
            }

            // The three extras are logged for every intent that reaches this point, whatever its
            // action.
            String extraInfo = null;
            if (intent != null && intent.getExtras() != null) {
                extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                int extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                Bundle bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
            }

            // A null intent becomes the empty action and matches none of the branches. A null
            // action ends processing here.
            String action = (intent != null) ? intent.getAction() : "";
            if (action == null) {
                return;
            }

            if (intent != null && "com.samsung.android.gear360manager.intent.FROM_CM".equals(action)) {
                Trace.d(TAG, "mgk==> Entered intent from cm in rvf");
                if (extraInfo != null && extraInfo.equalsIgnoreCase("ENTER_KNOX_DESKTOP_MODE")) {
                    Trace.d(TAG, "==> A : ENTER_KNOX_DESKTOP_MODE is received ..");
                    appCloseAndGoToAppGallery();
                    return;
                }
                // RUN_IDLE closes the app but does not return, so the disconnect check below still
                // runs for the same intent.
                if (extraInfo != null && extraInfo.equals("com.samsung.android.gear360manager.extravalue.RUN_IDLE")) {
                    Trace.d(TAG, "mgk==> now should close rvf");
                    appClose(false);
                }
                if (intent.getExtras() != null) {
                    String extraValue = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    if (extraValue != null && extraValue.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                        Trace.d(TAG, "==> Camera Is Disconnected !! Close all !!!");
                        // While mShotStateEx is 3, the recording is stopped and the UI updated
                        // before the disconnect toast. The same order is used in the two Wi-Fi
                        // branches.
                        if (mShotStateEx == 3) {
                            stopRecord();
                            updateUiRecordStopped();
                        }
                        setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP), 23);
                    }
                }
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                // Only logged. The state in the message is a constant, not read from the intent.
                Trace.d(TAG, "NETWORK_STATE_CHANGED_ACTION,(No need to do anything) state = " + NetworkInfo.DetailedState.DISCONNECTED);
            } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
                // Only a DISCONNECTED detailed state counts; a missing networkInfo extra is
                // ignored.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    Trace.d(TAG, "WifiManager.NETWORK_STATE_CHANGED_ACTION - DISCONNECTED");
                    Trace.d(TAG, "==> Camera Is Disconnected !! Close all !!!");
                    if (mShotStateEx == 3) {
                        stopRecord();
                        updateUiRecordStopped();
                    }
                    setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP), 23);
                }
            } else if ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action)) {
                // A missing "connected" extra defaults to false and is treated as a disconnect.
                if (!intent.getBooleanExtra("connected", false)) {
                    Trace.d(TAG, "==> Camera Is Disconnected !! Close all !!!");
                    if (mShotStateEx == 3) {
                        stopRecord();
                        updateUiRecordStopped();
                    }
                    setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP), 23);
                }
            } else if ("firmware.notification.Broadcast".equals(action)) {
                Trace.d(TAG, "==> A : Update Available for camera ... Close RVF and Go to UpdategearActivity ....");
                // A firmware notification always closes the RVF through appCloseForUpdate(true).
                appCloseForUpdate(true);
            }
        }
    };

    private boolean isSwitchLensCalled  = false;
    private boolean isStopRecordCalled = false;
    private boolean isCodecStart = false;
    private boolean bCloseByFinishSafe = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     */
    private Handler mRvfModeListHandler = new Handler();
    private Runnable mRvfModeListTask = new Runnable() {
        @Override
        public void run() {
            updateRvfModeListOnTask();
        }
    };

    // Turns the location tag switch off once location gets disabled
    private BroadcastReceiver mLocationProviderChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // String.matches treats its argument as a regular expression that must cover the whole
            // action.
            if(intent.getAction().matches("android.location.PROVIDERS_CHANGED"))
            {
                if(!isLocationEnabled(mAppContext)) {
                    // The stored switch value is updated here, on the receiver's thread. The
                    // visible switch is changed through runOnUiThread.
                    mConfigurationManager.setLocationSwitchValue(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rvf_setting_location_tag_switch.setChecked(false);
                        }
                    });
                }
            }
        }
    };
}
