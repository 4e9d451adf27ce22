package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Live preview and capture screen. Camera action results arrive as start/end message pairs in
 * MyDeviceControlHandler, where most end codes finish with actionEnd.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Trace.Tag TAG = Trace.Tag.RVF;
    private static Context mAppContext = null;
    private static boolean mIsAnyUIMovmentHappens = false;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean surfaceNeedToRefresh = false;
    private static boolean isSharpnessSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;
    public static boolean mImageDownloadProcess = false;
    private static boolean isButtonShow = false;
    /**
     * Last display code posted to mHandler through XxxThread, such as 10 for a network error.
     */
    private static int nDisplayFlag = 0;
    private static Handler mHandler = null;
    private static boolean bClosing = false;
    /**
     * Set to 1 when called from finish, which makes case 103 stop early.
     */
    private static int mRVFGlobalState = 0;
    public static boolean mIsRVFPause = false;
    private SRVFConfigurationManager mConfigurationManager;
    private RelativeLayout no_preview_lay;
    private TextView no_preview_text;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_lens_button;
    private LinearLayout rvf_lens_icon_lay;
    private TextView rvf_preview_settings_ic_ev_button_txt;
    private LinearLayout rvf_preview_settings_ic_ev_layout;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;
    private ImageButton rvf_preview_settings_ic_timer_button;
    private ImageView rvf_preview_settings_ic_wb_button;
    private TextView rvf_preview_settings_ic_wb_button_txt;
    private RelativeLayout rvf_preview_settings_ic_wb_voice;
    private ImageView rvf_rec_icon;
    private ImageButton rvf_rec_pause_button;
    private ImageButton rvf_rec_pause_button_effect;
    private RelativeLayout rvf_rec_progress_lay;
    private ImageButton rvf_rec_stop_button;
    private TextView rvf_recording_time;
    private RelativeLayout rvf_reset_button_layout;
    private TextView rvf_setting_dual_lens_size_value;
    private TextView rvf_setting_iso_limit_value;
    private RelativeLayout rvf_setting_layout;
    private TextView rvf_setting_main_lens_value;
    private Switch rvf_setting_sharpness_switch;
    private TextView rvf_setting_sharpness_value;
    private TextView rvf_setting_single_lens_size_value;
    private Switch rvf_setting_windcut_switch;
    private MyGLSurfaceView rvf_surface;
    private ImageButton rvf_thumbnail;
    private ImageView rvf_thumbnail_frame;
    private ImageButton rvf_view_type;
    private LinearLayout rvf_view_type_lay;
    private LinearLayout rvf_view_type_lay_rot;

    private boolean pauseByVRMode; // Gear VR Activity
    private LiveShutterView mLiveShutterView;
    private boolean isStreamingReady;
    private boolean isZoomEnabled;
    private boolean isScrollEnable;
    private boolean isSettingsVisible;
    private boolean isRecInactive;
    private int mSelectMode;
    private InitCodecTask mInitCodecTask;
    private float mCurrentScale;
    private boolean isLensChanged;
    private Handler mHandleTimer;
    private Timer mRecordTimer;

    /**
     * Once true, startup no longer requests the dual lens.
     */
    private boolean mRVFOnStartDualLensSend;
    /**
     * Guards the one-time capture of the start file count and name.
     */
    private boolean isMRVFStartFileCountSet;
    private int mRVFStartFileCount;
    private String mRVFStartFileName;

    private int mDialModePosition;
    private boolean isOnBackPerformedDuringRecording;
    private boolean isTimerStart;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private int nPhotoSizeSelect;
    private boolean isRecordStartOnceFlag;
    private boolean isRecordingTimerResetOneMin;
    private boolean isMovieInPauseState;

    private int mShotStateEx;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    private int mShotState;
    private int mCameraActionState;
    private String mAppVersionName;
    private boolean mIsShutterTimer;
    private boolean isOnResumeGetInfoCall;
    private boolean isSettedLiveStream;
    private boolean isSwitchLensCalled;

    private boolean isStopRecordCalled;

    /**
     * Holds the screen through a weak reference so queued messages do not keep a finished screen
     * alive. Messages arriving after destroy are dropped.
     */
    private static class MyDeviceControlHandler extends Handler {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyDeviceControlHandler(LiveShutter shutter) {
            myLiveShutterWeakReference = new WeakReference<>(shutter);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveShutter mShutter = myLiveShutterWeakReference.get();
            if (mShutter != null) {
                Trace.d(TAG, "apk version : " + mShutter.mAppVersionName + " === mDeviceControlHandler msg : " + msg.what);
                if (mShutter.isDestroyed()) {
                    Trace.d(TAG, "DeviceController Handler : LiveShutter is Destroyed... No need to Handle Any thing..");
                    return;
                }
                // msg.what carries the start / end code of the device action
                switch (msg.what) {
                    case 0:
                    case 1:
                        break;

                    case 6:
                        mShutter.actionStart();
                        break;

                    case 7:
                        Trace.d(TAG, "==> A : Operation state action end ... Get Info will called");
                        // After the operation-state action ends, a fresh get-info with the GPS
                        // value is requested.
                        mShutter.doAction(11, mShutter.gpsValue());
                        isButtonShow = true;
                        mShutter.actionEnd();
                        break;

                    case 90:
                        mShutter.actionStart();
                        break;

                    case 91:
                        if ((boolean) msg.obj) {
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_timer_button);
                            // The camera's timer value is copied into the shared config info so
                            // the title reflects it.
                            ReceivedConfigInfo.getInstance().setConfTimer(mShutter.mDeviceController.getTimerValue());
                            mShutter.setTimerTitleOnValueChange();
                        }
                        mShutter.actionEnd();
                        break;

                    case 94:
                        mShutter.actionStart();
                        break;

                    case 95:
                        if ((boolean) msg.obj) {
                            // On success the settings window is closed if open. The view type bar
                            // comes back only in dual lens mode, and the lens icon only when the
                            // VR item is not 1.
                            if (mShutter.rvf_setting_layout.getVisibility() == View.VISIBLE) {
                                mShutter.rvf_setting_layout.setVisibility(View.GONE);
                                mShutter.isSettingsVisible = false;
                                mShutter.hideSettingsWindow();
                                if (mShutter.isDualLensMode()) {
                                    mShutter.rvf_view_type_lay.setVisibility(View.VISIBLE);
                                }
                                if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
                                    mShutter.rvf_lens_icon_lay.setVisibility(View.VISIBLE);
                                }
                                mShutter.setQuickSettingsButtonFocusable(true);
                            }
                            // Ratio status "1" means the preview must be rebuilt. The surface is
                            // marked for refresh, streaming is marked not ready, a codec restart
                            // is started, and the status is reset to "0" so the same change is not
                            // handled twice. The same steps repeat in several cases below.
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            }
                        }
                        mShutter.actionEnd();
                        break;

                    case 98:
                        mShutter.actionStart();
                        break;

                    case 99: {
                        boolean result = (boolean) msg.obj;
                        mShutter.actionEnd();
                        // The app closes to the gallery only if back was pressed during recording
                        // and the stop succeeded.
                        if (result && mShutter.isOnBackPerformedDuringRecording) {
                            mShutter.isOnBackPerformedDuringRecording = false;
                            mShutter.appCloseAndGoToAppGallery();
                        }
                        break;
                    }

                    case 500:
                        // A socket or unreachable error during an action ends the screen after a
                        // toast.
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED), Toast.LENGTH_SHORT);
                        mShutter.appCloseAndGoToAppGallery();
                        break;

                    case 22:
                        Trace.d(Trace.Tag.RVF, "==> Device : Call in GET_INFORMATION_ACTION_START");
                        break;

                    case 23: {
                        Trace.d(Trace.Tag.RVF, "==> Device : Call in GET_INFORMATION_ACTION_END");
                        // A failed get-info shows network error code 10 after 10 ms and leaves the
                        // case without calling actionEnd.
                        if (!(boolean) msg.obj) {
                            Trace.d(TAG, "MESSAGE : DISPLAY_NETERRORMSG");
                            nDisplayFlag = 10;
                            mHandler.postDelayed(new XxxThread(nDisplayFlag, mShutter), 10L);
                            break;
                        }
                        // Front main lens faces the view at yaw 180. Rear and any other value use
                        // 0.
                        if (mShutter.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                            mUiVector.hcYaw = 180.0f;
                        } else if (mShutter.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                            mUiVector.hcYaw = 0.0f;
                        } else {
                            mUiVector.hcYaw = 0.0f;
                        }
                        String modelVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();
                        boolean needDualLensSwitch;
                        if (modelVersion != null && modelVersion.isEmpty()) {
                            Trace.d(TAG, "==> A : Camera Version not found ....");
                            needDualLensSwitch = false;
                        } else if (modelVersion != null && modelVersion.contains("_")) {
                            // Only the part after the first underscore is read as a number. For
                            // example "ABC_0.63" gives 0.63, which is below 0.64, so a Gear 360 on
                            // that version gets the dual-lens request. "ABC_0.64" and any non-Gear
                            // 360 model skip it.
                            if (Double.parseDouble(modelVersion.split("_", 2)[1]) < 0.64 && ReceivedCameraModelInfo.getInstance().isGear360()) {
                                Trace.d(TAG, "==> A : Software Version is less than 0.64..");
                                needDualLensSwitch = true;
                            } else {
                                Trace.d(TAG, "==> A : Switch Lens Action no need to send ..");
                                needDualLensSwitch = false;
                            }
                        } else {
                            needDualLensSwitch = false;
                        }
                        // The dual-lens request goes out at most once. After that,
                        // mRVFOnStartDualLensSend is true, and this branch runs the start-up steps
                        // directly. Case 81 runs the same start-up steps when that request ends.
                        if (needDualLensSwitch && !mShutter.mRVFOnStartDualLensSend && !mShutter.isStreamingRecordMode() && mShutter.isSingleLensMode()) {
                            Trace.d(TAG, "==> A : Now Switch lens : Dual request will send...");
                            mShutter.doAction(40, "Dual CAM");
                        } else {
                            mShutter.mRVFOnStartDualLensSend = true;
                            if (mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH).contains(".JPG")) {
                                mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                            } else if (mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH).contains(".MP4")) {
                                mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                            } else {
                                mImageDownloadProcess = false;
                                Trace.d(TAG, "==> A : No file thumbnail : mImageDownloadProcess : false");
                            }
                            // The file count and file name are captured only once per RVF
                            // lifetime, so later get-info results cannot move the baseline.
                            if (!mShutter.isMRVFStartFileCountSet) {
                                mShutter.mRVFStartFileCount = Integer.parseInt(mShutter.mDeviceController.getFileCount());
                                mShutter.mRVFStartFileName = mShutter.mDeviceController.getFileURL();
                                mShutter.isMRVFStartFileCountSet = true;
                                Trace.d(TAG, "==> A : mRVFStartFileCount is set for Once in RVF Life Time : " + mShutter.mRVFStartFileCount);
                                Trace.d(TAG, "==> A : mRVFStartFileName is set for Once in RVF Life Time : " + mShutter.mRVFStartFileName);
                            }
                            Trace.d(TAG, "==> A : View Type is set from Preference : " + mShutter.mConfigurationManager.getViewTypeValue());
                            if (!RetailManager.getRetailMode()) {
                                // The saved view type is matched case-insensitively against the
                                // camera's list. If nothing matches and the list is not empty, the
                                // first item becomes both the saved preference and the camera
                                // value. With an empty list, nothing changes.
                                boolean isViewTypeMatched = false;
                                for (int index = 0; index < mShutter.mDeviceController.getViewTypeValueItems().size(); index++) {
                                    if (mShutter.mDeviceController.getViewTypeValueItems().get(index).equalsIgnoreCase(mShutter.mConfigurationManager.getViewTypeValue())) {
                                        mShutter.mDeviceController.setViewTypeValue(mShutter.mConfigurationManager.getViewTypeValue());
                                        isViewTypeMatched = true;
                                        break;
                                    }
                                }
                                if (!isViewTypeMatched && mShutter.mDeviceController.getViewTypeValueItems().size() > 0) {
                                    Trace.d(TAG, "==> A : Not match the Preference data. Set new data .. " + mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                    mShutter.mConfigurationManager.setViewTypeValue(mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                    mShutter.mDeviceController.setViewTypeValue(mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                }
                            } else {
                                Trace.d(Trace.Tag.RETAIL, "Change View Type");
                                // Retail mode forces the Round view and dual lens. The mode is
                                // then cleared, so this only happens on the first get-info after
                                // it was set.
                                mShutter.mConfigurationManager.setViewTypeValue("Round");
                                mShutter.mDeviceController.setViewTypeValue("Round");
                                if (!mShutter.isDualLensMode()) {
                                    mShutter.doAction(40, "Dual CAM");
                                }
                                RetailManager.setRetailMode(false);
                            }
                            // After a resume-triggered get-info, the codec is stopped and the
                            // live-stream flag cleared before LayoutChange runs.
                            if (mShutter.isOnResumeGetInfoCall) {
                                mShutter.isOnResumeGetInfoCall = false;
                                mShutter.isSettedLiveStream = false;
                                mShutter.codec_stop();
                            }
                            mShutter.LayoutChange();
                            mShutter.setFunctionalButtonEnabled(true);
                        }
                        mShutter.actionEnd();
                        break;
                    }

                    case 24:
                        Trace.d(TAG, "Performance Check Point : Set Resolution Action Start");
                        mShutter.actionStart();
                        break;

                    case 25:
                        if ((boolean) msg.obj) {
                            // The chosen photo size index is stored only when the camera accepted
                            // it.
                            mShutter.mDeviceController.setDefaultResolutionIndex(String.valueOf(mShutter.nPhotoSizeSelect));
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            }
                            mShutter.setTimer(5);
                        } else {
                            Trace.d(TAG, "MESSAGE : DISPLAY_NETERRORMSG");
                            // A failed resolution change shows network error code 10, but buttons
                            // are still re-enabled and actionEnd still runs.
                            nDisplayFlag = 10;
                            mHandler.postDelayed(new XxxThread(nDisplayFlag, mShutter), 10L);
                        }
                        mShutter.setFunctionalButtonEnabled(true);
                        mShutter.actionEnd();
                        Trace.d(TAG, "Performance Check Point : Set Resolution Action End");
                        break;

                    case 26:
                        Trace.d(TAG, "Performance Check Point : Shot Action Start");
                        break;

                    case 27:
                        Trace.d(TAG, "result : " + (boolean) msg.obj);
                        if (mShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                            mShutter.dismissProgressOnRecord();
                        }

                        if ((boolean) msg.obj) {
                            if (bClosing) {
                                break;
                            }

                            // With mCameraActionState 1, both states are reset and display code 52
                            // is posted before any thumbnail download. Otherwise display code 24
                            // is posted after the download request.
                            if (mShutter.mCameraActionState == 1) {
                                mShutter.mCameraActionState = 0;
                                mShutter.mShotState = 0;
                                mHandler.post(new XxxThread(52, mShutter));

                                if ((mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH)).contains(".JPG")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
                                }
                            } else {
                                if ((mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH)).contains(".JPG")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
                                }

                                mShutter.mShotState = 0;
                                nDisplayFlag = 24;
                                mHandler.post(new XxxThread(nDisplayFlag, mShutter));
                            }
                        } else {
                            mShutter.mShotState = 0;
                            if (bClosing) {
                                break;
                            }

                            // UPnP error 803 from action 13 shows display code 125. Every other
                            // failure shows the generic code 10.
                            if (mShutter.mDeviceController.getAction(13).getControlResponse().getUPnPErrorCode() == 803) {
                                nDisplayFlag = 125;
                                mHandler.post(new XxxThread(nDisplayFlag, mShutter));
                            } else {
                                nDisplayFlag = 10;
                                mHandler.post(new XxxThread(nDisplayFlag, mShutter));
                            }
                        }
                        mShutter.mHandleTimer.removeMessages(3);
                        mShutter.deleteMLDatabase();
                        // The memory checks run in order: DCF full first, then no shot space. Only
                        // one dialog is shown.
                        if (mShutter.isDCFFull()) {
                            mShutter.mLiveShutterView.showDialog(1009);
                        } else if (!mShutter.isAvailShot()) {
                            mShutter.showMemoryFullDialog();
                        }
                        mShutter.actionEnd();
                        Trace.d(TAG, "Performance Check Point : Shot Action End");
                        break;

                    case 28:
                        mShutter.actionStart();
                        break;

                    case 29:
                        Trace.d(TAG, "result : " + (boolean)msg.obj);
                        // A successful result restarts the codec without checking the ratio
                        // status.
                        if((boolean)msg.obj) {
                            mShutter.isStreamingReady = false;
                            new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        mShutter.actionEnd();
                        break;

                    case 30:
                        mShutter.showProgressOnRecord(mShutter.rvf_camcorder_button);
                        break;

                    case 31:
                        Trace.d(TAG, "result : " + (boolean)msg.obj);
                        if ((boolean)msg.obj) {
                            new StartRecordTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            mShutter.mIsShutterTimer = false;

                            // On failure the shutter-timer flag is cleared and every progress
                            // indicator is dismissed before actionEnd. On success actionEnd is not
                            // called here.
                            if (mShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                                mShutter.dismissProgressOnRecord();
                            }
                            mShutter.dismissStreamWaitDialog();
                            mShutter.hideProgressDialog();
                            mShutter.actionEnd();
                        }
                        break;

                    case 32:
                        mShutter.actionStart();
                        break;

                    case 33:
                        if ((boolean) msg.obj) {
                            mShutter.mLiveShutterView.setEvValueText(Double.parseDouble(mShutter.mDeviceController.getEVValue()));
                            mShutter.mLiveShutterView.setEvSpikeSelected(mShutter.mDeviceController.getEVValue());
                            mShutter.mLiveShutterView.changeEvTextColor(mShutter.mDeviceController.getEVValue());
                            mShutter.mLiveShutterView.enableEvProgressButton(mShutter.mDeviceController.getEVValue());
                            mShutter.findViewById(R.id.rvf_preview_settings_ic_ev_voice).setContentDescription(mShutter.getResources().getString(R.string.SS_EXPOSURE_VALUE_T_TTS) + " " + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + " " + mShutter.rvf_preview_settings_ic_ev_button_txt.getText());
                            mShutter.findViewById(R.id.rvf_pro_mode_EV_seekbar_lay).setContentDescription("E V " + mShutter.getResources().getString(R.string.SS_SEEK_CONTROL) + " " + mShutter.rvf_preview_settings_ic_ev_button_txt.getText());
                        }
                        mShutter.actionEnd();
                        break;

                    case 34:
                        mShutter.actionStart();
                        break;

                    case 35: {
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            mShutter.rvf_setting_iso_limit_value.setText(mShutter.getConfModeValueString(mShutter.mDeviceController.getISOValue()));
                        }
                        Trace.d(TAG, "result : " + result);
                        mShutter.actionEnd();
                        break;
                    }

                    case 36:
                        mShutter.actionStart();
                        break;

                    case 37: {
                        boolean result = (boolean) msg.obj;
                        if (result) {
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_wb_button);
                            mShutter.setWBTitleOnValueChange();
                            mShutter.findViewById(R.id.rvf_preview_settings_ic_wb_voice).setContentDescription(mShutter.getResources().getString(R.string.SS_WHITE_BALANCE) + " " + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + " " + mShutter.rvf_preview_settings_ic_wb_button_txt.getText());
                        }
                        Trace.d(TAG, "result : " + result);
                        mShutter.actionEnd();
                        break;
                    }

                    case 38:
                        mShutter.mLiveShutterView.showDialog(1010);
                        break;

                    case 39:
                        Trace.d(TAG, "result : " + (boolean) msg.obj);
                        mShutter.mHandleTimer.removeMessages(2);
                        mShutter.mHandleTimer.removeMessages(4);
                        break;

                    case 40:
                        // Both pending timer messages 2 and 4 are dropped so they do not fire
                        // later.
                        mShutter.mHandleTimer.removeMessages(2);
                        mShutter.mHandleTimer.removeMessages(4);
                        break;

                    case 41: {
                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (result) {
                            mShutter.mShotState = 0;
                            Trace.d(TAG, "==> STOP_SHOT_ACTION_END : mIsRVFPause : " + mIsRVFPause);
                            // While RVF is paused, only the stream progress dialog and dialog 1010
                            // (shown in case 38) are removed. Otherwise display code 48 is posted.
                            if (mIsRVFPause) {
                                if (mShutter.mCustomStreamProgressDialog != null && mShutter.mCustomStreamProgressDialog.isShowing()) {
                                    mShutter.mCustomStreamProgressDialog.dismiss();
                                    mShutter.mLiveShutterView.removeDialog(1010);
                                }
                            } else {
                                nDisplayFlag = 48;
                                mHandler.post(new XxxThread(nDisplayFlag, mShutter));
                            }
                        }
                        // The shot state and timer are reset whatever the result was.
                        mShutter.mShotState = 0;
                        mShutter.setTimer(4);
                        mShutter.deleteMLDatabase();
                        mShutter.actionEnd();
                        break;
                    }

                    case 42:
                        mShutter.actionStart();
                        break;

                    case 43: {
                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (result) {
                            // The flag is saved before setViewType and put back afterwards, so
                            // whatever value it held before the call survives it.
                            boolean temp = mIsAnyUIMovmentHappens;
                            mShutter.setViewType();
                            mIsAnyUIMovmentHappens = temp;
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            } else {
                                mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                            }

                            mShutter.setSettingsVisibilityOnMode(mShutter.mDialModePosition);
                            mShutter.hideModeOption();
                            mShutter.setModeTextVisible();
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_wb_button);
                            mShutter.mLiveShutterView.setEvValueText(Double.parseDouble(mShutter.mDeviceController.getEVValue()));
                            mShutter.mLiveShutterView.setEvSpikeSelected(mShutter.mDeviceController.getEVValue());
                            mShutter.mLiveShutterView.enableEvProgressButton(mShutter.mDeviceController.getEVValue());
                        } else {
                            mShutter.hideModeOption();
                        }
                        mShutter.mDialModePosition = -1;
                        mShutter.actionEnd();
                        break;
                    }

                    case 44:
                        mShutter.actionStart();
                        break;

                    case 45:
                        if ((boolean) msg.obj) {
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            }
                            mShutter.rvf_setting_single_lens_size_value.setText(Utils.getMovieResolutionSizeName(mShutter.getApplicationContext(), mShutter.mDeviceController.getMovieResolutionValue()));
                        }

                        mShutter.actionEnd();
                        break;

                    case 46:
                        // The notification controls are disabled while recording starts.
                        if (GearActionNotificationManager.getInstance() != null) {
                            GearActionNotificationManager.getInstance().isEnableFunction = false;
                        }
                        mShutter.isRecordStartOnceFlag = true;
                        mShutter.isRecordingTimerResetOneMin = true;
                        break;

                    case 47:
                        mShutter.enableButton(false);

                        if (GearActionNotificationManager.getInstance() != null) {
                            GearActionNotificationManager.getInstance().isEnableFunction = true;
                        }

                        // UPnP error 804 on action 23 shows dialog 1018, disables the stop button
                        // and sends action 24. Any other result starts recording 800 ms later, but
                        // only if the screen is not finishing or destroyed by then.
                        if (mShutter.mDeviceController.getAction(23).getControlResponse().getUPnPErrorCode() == 804) {
                            mShutter.dismissStreamWaitDialog();
                            mShutter.mLiveShutterView.showDialog(1018);
                            mShutter.isAppReceiveNextActionInstructionFromCamera = false;
                            mShutter.rvf_rec_stop_button.setEnabled(false);
                            mShutter.mShotState = 0;
                            mShutter.doAction(24, "");
                        } else {
                            mShutter.mHandleTimer.removeMessages(4);
                            mShutter.dismissStreamWaitDialog();
                            mShutter.rvf_camcorder_button.postDelayed(new Runnable() {
                                public void run() {
                                    if (mShutter != null && !mShutter.isFinishing() && !mShutter.isDestroyed()) {
                                        mShutter.startRecord();
                                    }
                                }
                            }, 800L);
                        }
                        mShutter.hideProgressDialog();
                        mShutter.actionEnd();
                        break;

                    case 48:
                        if (GearActionNotificationManager.getInstance() != null) {
                            // The notification is told recording stopped, and the record timer is
                            // stopped and dropped so the shown time stops.
                            GearActionNotificationManager.getInstance().stopRecord();
                            GearActionNotificationManager.getInstance().isEnableFunction = false;
                        }
                        mShutter.showProgressOnRecord(mShutter.rvf_rec_stop_button);
                        if (mShutter.mRecordTimer != null) {
                            mShutter.mRecordTimer.interrupt();
                            mShutter.mRecordTimer = null;
                        }
                        break;

                    case 49: {
                        mShutter.enableButton(true);
                        if (GearActionNotificationManager.getInstance() != null) {
                            GearActionNotificationManager.getInstance().isEnableFunction = true;
                        }

                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (mShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                            mShutter.dismissProgressOnRecord();
                        }
                        if (result) {
                            if ((mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH)).contains(".MP4")) {
                                mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                            }

                            mShutter.isStreamingReady = false;
                            // isStopRecordCalled is set together with the codec restart that
                            // follows a stop.
                            mShutter.isStopRecordCalled = true;
                            new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // When the VR item is 1, the globe home screen is told new media is
                            // available.
                            if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                                GlobeHomeActivity.getInstance().isSamsungVRMediaAvailable = true;
                            }
                        }
                        mShutter.actionEnd();

                        mShutter.deleteMLDatabase();
                        // The checks are ordered: DCF full, then no shot space, then no movie
                        // space. Only the first match shows a dialog.
                        if (mShutter.isDCFFull()) {
                            mShutter.mLiveShutterView.showDialog(1009);
                        } else if (!mShutter.isAvailShot()) {
                            mShutter.showMemoryFullDialog();
                        } else if (!mShutter.isAvailMovieRecording()) {
                            mShutter.showMemoryFullDialog();
                        }

                        // The status code is only logged. The timer is reset whatever the result
                        // was.
                        int resCode = mShutter.mDeviceController.getAction(24).getControlResponse().getStatusCode();
                        Trace.d(TAG, "==> K: HTTPS Response: " + mShutter.mDeviceController.getAction(24).getControlResponse());
                        Trace.i(TAG, "==> K: HTTPS Status Code: " + resCode);
                        mShutter.setTimer(4);
                        break;
                    }

                    case 50:
                        mShutter.actionStart();
                        break;

                    case 51:
                        if ((boolean) msg.obj) {
                            mShutter.codec_stop();
                            // With the developer option on, the codec is already stopped and the
                            // stream URL is handed to an external viewer. pauseByVRMode is set and
                            // the rest of the case is skipped.
                            if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
                                mShutter.pauseByVRMode = true;
                                Intent intent = new Intent();
                                intent.setClassName("com.oculus.oculus360videossdk", "com.oculus.oculus360videossdk.MainActivity");
                                intent.putExtra("STREAM_URL", mShutter.mDeviceController.getGearVRStreamUrl());
                                mShutter.startActivity(intent);
                                mShutter.actionEnd();
                                break;
                            }
                            // Recording (mShotStateEx 3) outside timelapse while streaming is off.
                            // Retail devices stop recording and leave the screen. An INTERNAL card
                            // goes to the app gallery, anything else to appClose(false). Other
                            // devices blank the preview and show the battery-saving message.
                            if (mShutter.mShotStateEx == 3 && !mShutter.isTimelapseMode()) {
                                if (RetailManager.getSupportDevice()) {
                                    Trace.d(TAG, "==> A : Recording is running But Streaming is Off. Retail mode Enable. RVF Exit");
                                    mShutter.recordStopActionPerform(true);
                                    if (mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
                                        mShutter.appCloseAndGoToAppGallery();
                                    } else {
                                        mShutter.appClose(false);
                                    }
                                } else {
                                    Trace.d(TAG, "==> A : Recording is running But Streaming is Off. Set Screen Blank");
                                    if (mShutter.rvf_surface != null) {
                                        mShutter.rvf_surface.makeBlankSurface();
                                    }
                                    mShutter.no_preview_text.setText(mShutter.getString(R.string.DREAM_RECORDING_VIDEOS_WITH_THE_SCREEN_TURNED_OFF_SAVES_BATTERY_POWER_JUST_TAP_THE_SCREEN_TO_SEE_THE_PREVIEW_AGAIN));
                                    mShutter.no_preview_lay.setVisibility(View.VISIBLE);
                                    mShutter.rvf_preview_settings_ic_ev_layout.setVisibility(View.INVISIBLE);
                                    mShutter.rvf_preview_settings_ic_ev_layout.setEnabled(false);
                                    GsimManager.getInst().process(GsimFeatureId.Feature_Streaming_Off_360_Camera_Preview, mAppContext);
                                    // Clearing this makes the next resume in case 111 use the
                                    // shorter timer 14 instead of 13.
                                    mShutter.isRecordingTimerResetOneMin = false;
                                    mShutter.isRecInactive = true;
                                }
                            }
                        }
                        mShutter.actionEnd();
                        break;

                    case 52:
                        mShutter.actionStart();
                        break;

                    case 53:
                        if ((boolean) msg.obj) {
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            }
                            mShutter.rvf_setting_dual_lens_size_value.setText(Utils.getMovieResolutionSizeName(mShutter.getApplicationContext(), mShutter.mDeviceController.getDualMovieResolutionValue()));
                        }
                        mShutter.actionEnd();
                        break;

                    case 54:
                        mShutter.actionStart();
                        break;

                    case 55:
                        if ((Boolean) msg.obj) {
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.isStreamingReady = false;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                            }
                            mShutter.mDeviceController.setDefaultDualResolutionIndex(String.valueOf(mShutter.nPhotoSizeSelect));
                            // The index just stored is read back, so it equals nPhotoSizeSelect
                            // and must lie within the dual resolution list.
                            int index = Integer.parseInt(mShutter.mDeviceController.getDefaultDualResolutionIndex());
                            DSCResolution dr = mShutter.mDeviceController.getDualResolutionMenuItems().get(index);
                            mShutter.rvf_setting_dual_lens_size_value.setText(Utils.getPhotoResolutionSizeName(mShutter.getApplicationContext(), dr.getWidth(), dr.getHeight(), "Dual CAM"));
                        }
                        mShutter.actionEnd();
                        break;

                    case 56:
                        mShutter.actionStart();
                        break;

                    case 57:
                        mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        mShutter.actionEnd();
                        break;

                    case 58:
                        mShutter.actionStart();
                        break;

                    case 62:
                        mShutter.actionStart();
                        break;

                    case 63:
                        mShutter.actionEnd();
                        break;

                    case 64:
                        mShutter.actionStart();
                        mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_FORMATTING_SD_CARD_ING), Toast.LENGTH_LONG);
                        break;

                    case 65:
                        if ((boolean) msg.obj) {
                            // After a successful format, the last file name becomes "no_file",
                            // both URLs become empty and the gallery button shows the empty icon.
                            mShutter.mConfigurationManager.setLastSaveFileName("no_file");
                            mShutter.mDeviceController.setFileURL("");
                            mShutter.mDeviceController.setAFShotResult("");
                            mShutter.rvf_thumbnail.setImageResource(R.drawable.camera_main_btn_ic_gallery_empty);
                            mShutter.rvf_thumbnail_frame.setVisibility(View.GONE);
                            mShutter.deleteMLDatabase();
                            mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_FORMAT_COMPLETED), Toast.LENGTH_LONG);
                        }
                        mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        mShutter.actionEnd();
                        break;

                    case 66:
                        mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_RESETTING_ING), Toast.LENGTH_SHORT);
                        mShutter.actionStart();
                        break;

                    case 67:
                        mShutter.actionEnd();
                        break;

                    case 68:
                        Trace.d(TAG, "==> A : Still Dreaming...");
                        mShutter.actionStart();
                        break;

                    case 69:
                        if ((boolean) msg.obj) {
                            Trace.d(TAG, "==> A : View Type is set in Preference : " + mShutter.mDeviceController.getViewTypeValue());
                            mShutter.mConfigurationManager.setViewTypeValue(mShutter.mDeviceController.getViewTypeValue());
                            // The help intro is shown only if it has not been shown before and
                            // only in VR view.
                            if (!mShutter.mConfigurationManager.getRVFHelpIntro()) {
                                if (mShutter.isViewVRMode()) {
                                    Trace.d(TAG, "==> A : Help Intro will be shown now...");
                                    mShutter.startHelpIntro();
                                }
                            }

                            mShutter.setMainBtnImageResource(mShutter.rvf_view_type);

                            if (mShutter.isViewVRMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_360_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT);
                                mShutter.rvf_view_type_lay_rot.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + mShutter.getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
                                mShutter.rvf_view_type.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + mShutter.getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
                            } else if (mShutter.isViewPanoramicMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT);
                                mShutter.rvf_view_type_lay_rot.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + mShutter.getResources().getString(R.string.SS_PANORAMIC_VIEW_TBBODY));
                                mShutter.rvf_view_type.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + mShutter.getResources().getString(R.string.SS_PANORAMIC_VIEW_TBBODY));
                            } else if (mShutter.isViewDualMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_DUAL_VIEW_BUTTON_ABB2), Toast.LENGTH_SHORT);
                                mShutter.rvf_view_type_lay_rot.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + mShutter.getResources().getString(R.string.SS_DUAL_VIEW_TBBODY));
                                mShutter.rvf_view_type.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + mShutter.getResources().getString(R.string.SS_DUAL_VIEW_TBBODY));
                            } else if (mShutter.isViewStretchedMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT);
                                mShutter.rvf_view_type_lay_rot.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + mShutter.getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));
                                mShutter.rvf_view_type.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + mShutter.getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));
                            } else if (mShutter.isViewRoundMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_ROUND_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT);
                                mShutter.rvf_view_type_lay_rot.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + mShutter.getResources().getString(R.string.SS_BUTTON_T_TTS) + mShutter.getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
                                mShutter.rvf_view_type.setContentDescription(mShutter.getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + mShutter.getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
                            }

                            mShutter.updateViewMode();
                        }
                        // The UI event mode is reset whether or not the view type change
                        // succeeded, but only while a surface exists.
                        Trace.d(TAG, "==> A : Still Dreaming ...");
                        if (mShutter.rvf_surface != null) {
                            mShutter.resetUIEventChangeMode();
                        }

                        mShutter.actionEnd();
                        break;

                    case 70:
                        mShutter.actionStart();
                        break;

                    case 71:
                        if ((boolean) msg.obj) {
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_hdr_button);
                        }
                        mShutter.actionEnd();
                        break;

                    case 72:
                        mShutter.actionStart();
                        break;

                    case 73: {
                        boolean result = (boolean) msg.obj;
                        // The wind cut value is compared in upper case, so "on" and "ON" both
                        // match.
                        String value = mShutter.mDeviceController.getWindCutValue().toUpperCase(Locale.ENGLISH);
                        // The flag is raised before setChecked so the switch's change callback can
                        // tell this update from a user tap. setChecked only fires the listener
                        // when the checked state really changes. When the switch already shows the
                        // camera's value, the flag is lowered again so it does not stick until the
                        // next real tap.
                        isWincutSwitchChangeCall = true;

                        if (value.equals("OFF")) {
                            if (!mShutter.rvf_setting_windcut_switch.isChecked()) {
                                isWincutSwitchChangeCall = false;
                            } else {
                                mShutter.rvf_setting_windcut_switch.setChecked(false);
                            }
                        } else if (value.equals("ON")) {
                            if (mShutter.rvf_setting_windcut_switch.isChecked()) {
                                isWincutSwitchChangeCall = false;
                            } else {
                                mShutter.rvf_setting_windcut_switch.setChecked(true);
                            }
                        }
                        mShutter.actionEnd();
                        break;
                    }

                    case 74:
                        mShutter.actionStart();
                        break;

                    case 75:
                        if ((boolean) msg.obj) {
                            if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                                mShutter.rvf_setting_sharpness_value.setText(mShutter.getConfModeValueString(mShutter.mDeviceController.getSharpnessValue()));
                            } else {
                                // Same guard as the wind cut switch. Index 1 of the sharpness
                                // items counts as "switch on", and any other value counts as
                                // "off". Globe models show the value as text instead and do not
                                // use the switch.
                                isSharpnessSwitchChangeCall = true;
                                if (mShutter.mDeviceController.getSharpnessValue().equals(mShutter.mDeviceController.getSharpnessValueItems().get(1))) {
                                    if (!mShutter.rvf_setting_sharpness_switch.isChecked()) {
                                        mShutter.rvf_setting_sharpness_switch.setChecked(true);
                                    } else {
                                        isSharpnessSwitchChangeCall = false;
                                    }
                                } else {
                                    if (mShutter.rvf_setting_sharpness_switch.isChecked()) {
                                        mShutter.rvf_setting_sharpness_switch.setChecked(false);
                                    } else {
                                        isSharpnessSwitchChangeCall = false;
                                    }
                                }
                            }
                        }
                        mShutter.actionEnd();
                        break;

                    case 76:
                        mShutter.actionStart();
                        break;

                    case 77:
                        if ((boolean) msg.obj) {
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_interval_button);
                        }
                        mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        mShutter.actionEnd();
                        break;

                    case 78:
                        mShutter.actionStart();
                        break;

                    case 79:
                        if ((boolean) msg.obj) {
                            mShutter.setSettingsBtnImageResource(mShutter.rvf_preview_settings_ic_recording_time_button);
                        }
                        mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        mShutter.actionEnd();
                        break;

                    case 80:
                        if (mShutter.rvf_surface != null) {
                            Trace.d(TAG, "mgk==> Select mode: " + mShutter.mSelectMode);
                            mShutter.rvf_surface.makeBlankSurface();
                        }
                        mShutter.actionStart();
                        break;

                    case 81:
                        if ((Boolean) msg.obj) {
                            // First switch-lens result after start-up: the same start-up sequence
                            // as case 23 runs here (thumbnail, file count, view type) and the
                            // message ends early. No lens toast or view reset is shown for this
                            // automatic switch.
                            if (!mShutter.mRVFOnStartDualLensSend) {
                                mShutter.mRVFOnStartDualLensSend = true;
                                if (mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH).contains(".JPG")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                                } else if (mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH).contains(".MP4")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                                } else {
                                    mImageDownloadProcess = false;
                                    Trace.d(TAG, "==> A : No file thumbnail : mImageDownloadProcess : false");
                                }
                                if (!mShutter.isMRVFStartFileCountSet) {
                                    mShutter.mRVFStartFileCount = Integer.parseInt(mShutter.mDeviceController.getFileCount());
                                    mShutter.mRVFStartFileName = mShutter.mDeviceController.getFileURL();
                                    mShutter.isMRVFStartFileCountSet = true;
                                    Trace.d(TAG, "==> A : mRVFStartFileCount is set for Once in RVF Life Time : " + mShutter.mRVFStartFileCount);
                                    Trace.d(TAG, "==> A : mRVFStartFileName is set for Once in RVF Life Time : " + mShutter.mRVFStartFileName);
                                }
                                Trace.d(TAG, "==> A : View Type is set from Preference : " + mShutter.mConfigurationManager.getViewTypeValue());
                                boolean isViewTypeMatched = false;
                                for (int index = 0; index < mShutter.mDeviceController.getViewTypeValueItems().size(); index++) {
                                    if (mShutter.mDeviceController.getViewTypeValueItems().get(index).equalsIgnoreCase(mShutter.mConfigurationManager.getViewTypeValue())) {
                                        mShutter.mDeviceController.setViewTypeValue(mShutter.mConfigurationManager.getViewTypeValue());
                                        isViewTypeMatched = true;
                                        break;
                                    }
                                }
                                if (!isViewTypeMatched && mShutter.mDeviceController.getViewTypeValueItems().size() > 0) {
                                    Trace.d(TAG, "==> A : Not match the Preference data. Set new data .. " + mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                    mShutter.mConfigurationManager.setViewTypeValue(mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                    mShutter.mDeviceController.setViewTypeValue(mShutter.mDeviceController.getViewTypeValueItems().get(0));
                                }
                                if (mShutter.isOnResumeGetInfoCall) {
                                    mShutter.isOnResumeGetInfoCall = false;
                                    mShutter.isSettedLiveStream = false;
                                    mShutter.codec_stop();
                                }
                                mShutter.LayoutChange();
                                mShutter.setFunctionalButtonEnabled(true);
                                mShutter.actionEnd();
                                break;
                            }
                            if (mShutter.isDualLensMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_DUAL_LENS), Toast.LENGTH_SHORT);
                                mShutter.updateViewMode();
                                // Switching to dual lens resets the pitch and sets the scale to
                                // 1.0 for select modes 0, 1, 3, 4, 6 and 7. Other modes keep their
                                // scale. mCurrentScale is set to -1 and the renderer view is reset
                                // for the current mode.
                                mUiVector.angleY = 0.0f;
                                switch (mShutter.mSelectMode) {
                                    case 0:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    case 1:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    case 3:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    case 4:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    case 6:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    case 7:
                                        mUiVector.fScale = 1.0f;
                                        break;
                                    default:
                                        break;
                                }
                                mShutter.mCurrentScale = -1.0f;
                                mShutter.rvf_surface.setRendererResetViewEvent(mShutter.mSelectMode);
                                mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                            } else if (mShutter.isSingleFrontLensMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_SINGLE_LENS_C_FRONT), Toast.LENGTH_SHORT);
                                mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                            } else if (mShutter.isSingleRearLensMode()) {
                                mShutter.setCustomToastAndShow(mShutter.getString(R.string.SS_SINGLE_LENS_C_REAR), Toast.LENGTH_SHORT);
                                mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                            }

                            Trace.d(TAG, "==> A : X_SET_SWITCH_LENS_ACTION_END : execute ...");

                            // On a ratio change the codec is restarted and the lens-change flags
                            // are set for the rebuilt preview. Otherwise the surface mask is shown
                            // and the app waits for the camera's next instruction.
                            if (mShutter.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                mShutter.setMainBtnImageResource(mShutter.rvf_lens_button);
                                mShutter.isStreamingReady = false;
                                mShutter.isSwitchLensCalled = true;
                                new RestartCodecTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                mShutter.mDeviceController.setRatioChangeStatus("0");
                                mShutter.isLensChanged = true;
                                mShutter.setViewTypeWhenLensChange();
                            } else {
                                mShutter.setRvfSurfaceMaskVisibility(true);
                                mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                            }

                        }
                        mShutter.actionEnd();
                        break;

                    case 82:
                        break;

                    case 83: {
                        boolean result = (boolean) msg.obj;
                        mShutter.enableButton(false);
                        if (result) {
                            mShutter.mHandleTimer.removeMessages(4);
                            // Recording starts after the same 800 ms delay as case 47. Zoom and
                            // scroll stay disabled until the stop result in case 85 turns them
                            // back on.
                            mShutter.rvf_camcorder_button.postDelayed(new Runnable() {
                                public void run() {
                                    mShutter.startRecord();
                                }
                            }, 800L);
                            mShutter.isZoomEnabled = false;
                            mShutter.isScrollEnable = false;
                        } else {
                            if (mShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                                mShutter.dismissProgressOnRecord();
                            }
                            mShutter.isZoomEnabled = true;
                            mShutter.isScrollEnable = true;
                        }
                        mShutter.dismissStreamWaitDialog();
                        mShutter.hideProgressDialog();
                        mShutter.actionEnd();
                        break;
                    }

                    case 84:
                        mShutter.showProgressOnRecord(mShutter.rvf_rec_stop_button);
                        if (mShutter.mRecordTimer != null) {
                            mShutter.mRecordTimer.interrupt();
                            mShutter.mRecordTimer = null;
                        }
                        break;

                    case 85: {
                        mShutter.enableButton(true);
                        boolean result = (boolean) msg.obj;
                        if (mShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                            mShutter.dismissProgressOnRecord();
                        }
                        if (result) {
                            if (mShutter.isDCFFull()) {
                                mShutter.mLiveShutterView.showDialog(1009);
                            } else if (!mShutter.isAvailShot()) {
                                mShutter.showMemoryFullDialog();
                            } else if (!mShutter.isAvailMovieRecording()) {
                                mShutter.showMemoryFullDialog();
                            }
                            if (mShutter.mDeviceController.getFileURL().toUpperCase(Locale.ENGLISH).contains(".MP4")) {
                                mShutter.requestDownloadImage(mShutter.mDeviceController.getFileURL());
                            }
                            mShutter.isStreamingReady = false;
                            mShutter.isStopRecordCalled = true;
                            // A new InitCodecTask starts only when no earlier one can still be
                            // running (none yet, finished or cancelled) and the screen is still
                            // alive, so two codec inits never overlap from here.
                            if ((mShutter.mInitCodecTask == null || mShutter.mInitCodecTask.getStatus() == AsyncTask.Status.FINISHED || mShutter.mInitCodecTask.isCancelled())
                                    && !mShutter.isFinishing() && !mShutter.isDestroyed()) {
                                mShutter.mInitCodecTask = new InitCodecTask(mShutter);
                                mShutter.mInitCodecTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            if (mShutter.mShotStateEx == 3) {
                                mShutter.stopRecord();
                            }
                            mShutter.setTimer(4);
                        }
                        mShutter.isZoomEnabled = true;
                        mShutter.isScrollEnable = true;
                        mShutter.deleteMLDatabase();
                        mShutter.actionEnd();
                        break;
                    }

                    case 102:
                        mShutter.actionStart();
                        break;

                    case 103:
                        if ((boolean) msg.obj) {
                            // A sleeping camera only stops the codec.
                            if (mShutter.mDeviceController.getSleepStatusValue().toUpperCase(Locale.ENGLISH).equals("SLEEP")) {
                                Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Sleep");
                                mShutter.codec_stop();
                            } else {
                                Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake");
                                // mRVFGlobalState 1 marks the call as coming from finish, so no
                                // follow-up action is requested.
                                if (mRVFGlobalState == 1) {
                                    Trace.d(TAG, "==> A : Called from finish. No need to do other task");
                                    // This break leaves the whole switch, so actionEnd below is
                                    // not called when mRVFGlobalState is 1. The same goes for case
                                    // 27's breaks on bClosing.
                                    break;
                                }

                                // START and NA both trigger a fresh get-info (doAction 11) flagged
                                // as coming from resume. STOP sends nothing. WAIT only flags the
                                // resume and sets mShotStateEx to 1 without a request. Any other
                                // status does nothing.
                                if (mShutter.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("START")
                                        || mShutter.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("NA")) {
                                    mShutter.isOnResumeGetInfoCall = true;
                                    Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake : Get Info called : ActionRequestStatus : " + mShutter.mDeviceController.getActionRequestStatus());
                                    mShutter.doAction(11, mShutter.gpsValue());
                                } else if (mShutter.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("STOP")) {
                                    Trace.d(TAG, "==> A : Camera Send Stop inf Action Request Status : Don't Send Anything ");
                                } else if (mShutter.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("WAIT")) {
                                    mShutter.isOnResumeGetInfoCall = true;
                                    mShutter.mShotStateEx = 1;
                                    Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake : Timer / Other Operation is Running.. Please Wait ... : ActionRequestStatus : " + mShutter.mDeviceController.getActionRequestStatus());
                                }
                            }
                        }
                        mShutter.actionEnd();
                        break;

                    case 104:
                        mShutter.actionStart();
                        break;

                    case 105:
                        // The time display starts only when isTimerStart is set.
                        if (mShutter.isTimerStart) {
                            Trace.d(TAG, "==> A : Timer Count is now Start ..");
                            mShutter.startTimeDisplay();
                        } else {
                            Trace.d(TAG, "==> A : Timer Count is now Stoped ..");
                        }
                        mShutter.actionEnd();
                        break;

                    case 110:
                        mShutter.actionStart();
                        break;

                    case 111:
                        if ((boolean) msg.obj) {

                            Trace.d(Trace.Tag.RVF, "==> A : Recording Operation set : " + (mShutter.isMovieInPauseState ? "Pause" : "Resume"));

                            // Pause applies only while a record timer exists. The timer is stopped
                            // and the camera's pause time is shown unless it is null, "NA" or
                            // empty.
                            if (mShutter.mRecordTimer != null && mShutter.isMovieInPauseState) {
                                Trace.d(TAG, "mRecordTimer interrupt by ON_UPDATE_MOVIE_RECORD_TIME");
                                mShutter.mRecordTimer.interrupt();
                                mShutter.mRecordTimer = null;
                                mShutter.rvf_rec_pause_button.setBackgroundResource(R.drawable.rvf_record_btn_camera_selector);
                                mShutter.rvf_rec_pause_button.setImageResource(android.R.color.transparent);
                                mShutter.rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_RESUME_SK));
                                mShutter.rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_pause);
                                mShutter.rvf_rec_icon.setVisibility(View.VISIBLE);
                                if (mShutter.mDeviceController.getRecTimeAtPause() != null && !mShutter.mDeviceController.getRecTimeAtPause().equalsIgnoreCase("NA") && !mShutter.mDeviceController.getRecTimeAtPause().equals("")) {
                                    mShutter.mDeviceController.setMovieRecordTime(mShutter.mDeviceController.getRecTimeAtPause());
                                    GearActionNotificationManager.getInstance().setRecordPauseTime(mShutter.mDeviceController.getRecTimeAtPause());
                                    mShutter.rvf_recording_time.setText(TimeFormatUtil.getTimeString(mShutter.mDeviceController.getRecTimeAtPause()));
                                }
                            } else if (!mShutter.isMovieInPauseState) {
                                mShutter.rvf_rec_pause_button.setBackgroundResource(R.drawable.camera_main_btn_mode);
                                mShutter.rvf_rec_pause_button.setImageResource(R.drawable.camera_record_ic_pause);
                                mShutter.rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_rec);
                                mShutter.rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_PAUSE2));
                                // isRecordingTimerResetOneMin picks the live-view timeout while
                                // recording: timer 13 (one minute, per the log) after case 46 set
                                // it, timer 14 (twenty seconds) after case 51 cleared it when
                                // streaming went off.
                                if (mShutter.isRecordingTimerResetOneMin) {
                                    Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
                                    mShutter.setTimer(13);
                                } else {
                                    Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
                                    mShutter.setTimer(14);
                                }
                            }
                        }

                        // The pause button is enabled again whatever the result was.
                        mShutter.rvf_rec_pause_button_effect.setEnabled(true);
                        mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        mShutter.actionEnd();
                        break;

                    case 112:
                        mShutter.actionStart();
                        break;

                    case 113:
                        if ((boolean) msg.obj) {
                            Trace.d(TAG, "==> A : Main lens option changed");
                            // Anything other than Front is shown as Rear.
                            if (mShutter.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                                mShutter.rvf_setting_main_lens_value.setText(mShutter.getString(R.string.SS_FRONT_OPT));
                            } else {
                                mShutter.rvf_setting_main_lens_value.setText(mShutter.getString(R.string.SS_REAR_OPT));
                            }
                        }
                        // The settings panel is shown again even when the main lens change failed.
                        mShutter.rvf_setting_layout.setVisibility(View.VISIBLE);
                        mShutter.isSettingsVisible = true;
                        mShutter.hideMainLensSettingWindow(true);
                        mShutter.actionEnd();
                        break;

                    default:
                        break;
                }
            } else {
                Trace.d(TAG, "mShutter is null");
            }
        }
    }

    /**
     * Holds the screen only through a weak reference, like the device handler.
     */
    private static class MyEventHandler extends Handler {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyEventHandler(LiveShutter shutter) {
            myLiveShutterWeakReference = new WeakReference<>(shutter);
        }
    }
}
