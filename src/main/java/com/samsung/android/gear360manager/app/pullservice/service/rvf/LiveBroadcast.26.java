package com.samsung.android.gear360manager.app.pullservice.service.rvf;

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
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    /**
     * Static, so the yaw written by the handler is shared by every instance of this screen.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    /**
     * Raised just before several codec restarts in the handler; being static, it is shared across
     * instances.
     */
    private static boolean surfaceNeedToRefresh = false;
    /**
     * A value of 1 stops the awake handling of the controller status result early.
     */
    private static int mLVBGlobalState = 0;
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private RelativeLayout lvb_ev_change;
    private TextView lvb_ev_txt;
    private RelativeLayout lvb_rec_ev_change;
    private RelativeLayout lvb_record_time_lay;
    private LinearLayout lvb_setting_actionbar_back_image;
    private LinearLayout lvb_setting_layout;
    private TextView lvb_setting_main_lens_value;
    private TextView lvb_settings_video_size_dual_text;
    private TextView lvb_settings_video_size_single_text;
    private ImageButton lvb_view_type_button;
    private ImageView lvb_wb_button;
    private RelativeLayout lvb_wb_change;
    private TextView lvb_wb_txt;
    private SRVFConfigurationManager mConfigurationManager;
    private LVBGLSurfaceView mLvbSurface;
    private ImageView rvf_ev_progress_back_btn;
    private ImageView rvf_ev_progress_next_btn;
    private boolean pauseByVRMode;
    private int mSelectMode;
    private float mCurrentScale;
    private boolean mIs4KLiveModeOn;
    private boolean mIsShowDialog4K;
    private String mResolutionBefore4K;
    private boolean mIsCameraSupport4K;
    private EVController mEVController;
    private boolean mIsAnyUIMovmentHappens;
    private Handler mHandleTimer;
    private boolean mLVBOnStartDuelLensSend;
    private boolean mLVBOnStartResolutionActionSend;
    private boolean mLVBPendingLensChangeResolutionTask;
    private boolean mIsVRAppCallLVB;
    private String mPreviousLensMode;
    private LiveEventManager mLiveEventManager;
    private boolean isCalledForLVB;
    private boolean isLVBStopCalled;
    private int mLiveServiceType;
    private int mGsimMainLensValue;
    private int mGsimSingleLensSize;
    private int mGsimDualLensSize;
    private boolean isOnBackPerformedDuringRecording;
    private View mComponentView;
    private int nPhotoSizeSelect;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    private String versionName;
    private boolean isOnResumeGetInfoCall;
    private boolean isAccountLoginFailAndFinishLVB;
    private boolean mIsLVBStopFromUser;

    /**
     * Handles the start and end messages of the camera control actions and updates the live broadcast screen.
     */
    private static class MyDeviceControlHandler extends Handler {
        /**
         * Pending messages keep this handler reachable. The weak reference lets the screen be
         * collected meanwhile, and messages that arrive afterwards find null and are dropped.
         */
        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        private MyDeviceControlHandler(LiveBroadcast activity) {
            mLiveBroadcast = new WeakReference<LiveBroadcast>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveBroadcast liveBroacast = mLiveBroadcast.get();
            if (liveBroacast != null) {
                Trace.d(TAG, "apk version : " + liveBroacast.versionName + " === mDeviceControlHandler msg : " + msg.what);
                // The screen may still be referenced after it is destroyed, so views are not
                // touched once isDestroyed() is true.
                if (liveBroacast.isDestroyed()) {
                    Trace.d(TAG, "DeviceController Handler : LiveShutter is Destroyed... No need to Handle Any thing..");
                    return;
                }
                // Codes mostly come in start/end pairs, with the start side calling actionStart
                // and the end side calling actionEnd or actionEnd4K. New branches and early
                // returns should keep to that pairing.
                switch (msg.what) {
                    case 22:
                        Trace.d(Trace.Tag.RVF, "==> Device : Call in GET_INFORMATION_ACTION_START");
                        liveBroacast.mHandleTimer.removeMessages(4);
                        break;
                    case 0:
                    case 1:
                    case 6:
                        liveBroacast.actionStart();
                        break;
                    case 23:
                        Trace.d(Trace.Tag.RVF, "==> Device : Call in GET_INFORMATION_ACTION_END");
                        // End messages must carry a non-null Boolean in obj; unboxing a null here
                        // throws a NullPointerException inside the handler.
                        boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            // The lens mode reported by get-info is kept before any lens or
                            // resolution request below can change it.
                            liveBroacast.mPreviousLensMode = liveBroacast.mDeviceController.getSwitchLensValue();

                            // An empty resolution gets a default from the lens mode: a single lens
                            // gets 1920x1080, a dual lens the stored dual resolution for this
                            // service type.
                            if (liveBroacast.mDeviceController.getLVBResolutionValue().isEmpty()) {
                                if (liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                    liveBroacast.mDeviceController.setLVBResolutionValue("1920x1080");
                                }
                                else {
                                    liveBroacast.mDeviceController.setLVBResolutionValue(liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                }
                            }


                            // The 4K check runs only when the VR app started this screen. It needs
                            // an exact "4096x2048" entry in the dual resolution list; without one,
                            // 4K live mode is switched off.
                            if (liveBroacast.mIsVRAppCallLVB) {
                                liveBroacast.mIsCameraSupport4K = false;

                                for (int i = 0; i < liveBroacast.mDeviceController.getLVBDualResolutionValueItems().size(); i++) {
                                    if ("4096x2048".equals(liveBroacast.mDeviceController.getLVBDualResolutionValueItems().get(i))) {
                                        liveBroacast.mIsCameraSupport4K = true;
                                        break;
                                    }
                                }
                                if (liveBroacast.mIsCameraSupport4K) {
                                    liveBroacast.loadDualLensLVBResolution();
                                }
                                else {
                                    liveBroacast.mIs4KLiveModeOn = false;
                                    Trace.e(TAG, "==> Device : Camera is not support 4K");
                                }
                            }

                            // Service type 2 with a single lens and no recording in progress is
                            // moved to dual lens first. Because of the else chain, the resolution
                            // request waits for the lens change end message (81) instead of being
                            // sent in the same pass.
                            if (liveBroacast.mLiveServiceType == 2
                                    && !liveBroacast.mLVBOnStartDuelLensSend
                                    && !liveBroacast.mDeviceController.getStreamingMode().equalsIgnoreCase("Recording")
                                    && !liveBroacast.mDeviceController.getStreamingMode().equalsIgnoreCase("Recording Pause")
                                    && liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                Trace.d(TAG, "==> A : LVB in VR mode and single lens is on .. Change lens to dual..");
                                liveBroacast.doAction(40, "Dual CAM");
                                // The yaw is set right after the lens request: 180 when the main
                                // lens is "Front" (compared case-insensitively), 0 for anything
                                // else.
                                if (liveBroacast.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                                    mUiVector.hcYaw = 180;
                                }
                                else {
                                    mUiVector.hcYaw = 0;
                                }
                            }
                            else if (!liveBroacast.mLVBOnStartResolutionActionSend
                                    && liveBroacast.mDeviceController.getLVBDualResolutionValueItems().size() > 0
                                    && liveBroacast.mDeviceController.getLVBResolutionValueItems().size() > 0) {
                                Trace.d(TAG, "==> A : Resolution Action is not send and this option supported by FW .");
                                // Single lens sends 58 with "<service>_1920x1080"; dual sends 59
                                // with "<service>_<stored dual resolution>". Service type 2 is
                                // SamsungVR, 3 Facebook, 4 Weibo and any other value YouTube. For
                                // example, type 3 with a stored "2560x1280" sends
                                // "Facebook_2560x1280".
                                if (liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        liveBroacast.doAction(58, "SamsungVR_1920x1080");
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(58, "Facebook_1920x1080");
                                    }
                                    else if(liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(58, "Weibo_1920x1080");
                                    }
                                    else {
                                        liveBroacast.doAction(58, "YouTube_1920x1080");
                                    }
                                }
                                else {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        // When the stored dual resolution is the 4K value, the
                                        // resolution remembered from before 4K is sent instead of
                                        // "4096x2048".
                                        if("4096x2048".equals(liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType))) {
                                            liveBroacast.doAction(59, "SamsungVR_" + liveBroacast.mResolutionBefore4K);
                                        } else {
                                            liveBroacast.doAction(59, "SamsungVR_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                        }
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(59, "Facebook_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else if(liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(59, "Weibo_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else {
                                        liveBroacast.doAction(59, "YouTube_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }

                                }

                                if (liveBroacast.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                                    mUiVector.hcYaw = 180;
                                }
                                else {
                                    mUiVector.hcYaw = 0;
                                }

                            }
                            else {
                                liveBroacast.doPendingGetInfoTask();
                            }

                            liveBroacast.actionEnd();
                        }
                        else {
                            Trace.d(TAG, "MESSAGE : DISPLAY_NETERRORMSG");
                            // A failed get-info posts 10 (traced as the network error message) and
                            // does not reach actionEnd.
                            liveBroacast.postHandlerMSG(10, 10);
                        }
                        break;
                    case 103:
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            // A sleeping camera only stops the codec; none of the awake handling
                            // below runs.
                            if (liveBroacast.mDeviceController.getSleepStatusValue().toUpperCase(Locale.ENGLISH).equals("SLEEP")) {
                                Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Sleep");
                                liveBroacast.stopCodec();
                            } else {
                                Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake");
                                // No account could be logged in, so the broadcast screen is closed.
                                if (liveBroacast.isAccountLoginFailAndFinishLVB) {
                                    Trace.d(TAG,"==> A : LVB will exit, as no successfull account is choose ...");
                                    liveBroacast.appCloseSafe();
                                    liveBroacast.isAccountLoginFailAndFinishLVB = false;
                                    return;
                                }
                                // In state 1 the awake branch stops here; the trace ties that
                                // state to finishing the screen.
                                if(mLVBGlobalState == 1) {
                                    Trace.d(TAG,"==> A : Called from finish. No need to do other task");
                                    return;
                                }

                                // Status values are upper-cased with Locale.ENGLISH so the match
                                // is case-insensitive and does not depend on the device locale.
                                // START or NA requests fresh info; WAIT only marks that a resume
                                // get-info is expected; STOP and unknown values send nothing.
                                if (liveBroacast.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("START")
                                        || liveBroacast.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("NA")) {
                                    liveBroacast.isOnResumeGetInfoCall = true;
                                    Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake : Get Info called : ActionRequestStatus : " +
                                            liveBroacast.mDeviceController.getActionRequestStatus());
                                    liveBroacast.doAction(11, liveBroacast.gpsValue());

                                } else if (liveBroacast.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("STOP")) {
                                    Trace.d(TAG, "==> A : Camera Send Stop inf Action Request Status : Don't Send Anything ");
                                } else if (liveBroacast.mDeviceController.getActionRequestStatus().toUpperCase(Locale.ENGLISH).equals("WAIT")) {
                                    liveBroacast.isOnResumeGetInfoCall = true;
                                    Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_END : Awake : Timer / Other Operation is Running.. Please Wait ... : ActionRequestStatus : " +
                                            liveBroacast.mDeviceController.getActionRequestStatus());
                                }
                            }
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 102:
                    case 112:
                        liveBroacast.actionStart();
                        break;
                    case 7:
                        Trace.d(TAG, "==> A : Operation state action end ... Get Info will called");
                        liveBroacast.doAction(11, liveBroacast.gpsValue());
                        liveBroacast.actionEnd();
                        break;
                    case 81:
                        result = (Boolean) msg.obj;
                        if (result) {
                            // Lens change end. The stored resolution is first reset from the new
                            // lens: single gives 1920x1080, otherwise the stored dual resolution
                            // for this service type. Exactly one of the exits below then runs.
                            if (liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                liveBroacast.mDeviceController.setLVBResolutionValue("1920x1080");
                            } else {
                                liveBroacast.mDeviceController.setLVBResolutionValue(liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                            }
                            // Neither the start lens switch nor the start resolution was sent, and
                            // the camera lists both resolution sets. The resolution request is
                            // sent now, and its end message finishes the flow.
                            if (!liveBroacast.mLVBOnStartDuelLensSend
                                    && !liveBroacast.mLVBOnStartResolutionActionSend
                                    && liveBroacast.mDeviceController.getLVBDualResolutionValueItems().size() > 0
                                    && liveBroacast.mDeviceController.getLVBResolutionValueItems().size() > 0) {
                                Trace.d(TAG, "==> A : Resolution Action is not send and this option supported by FW .");
                                if (liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        liveBroacast.doAction(58, "SamsungVR_1920x1080");
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(58, "Facebook_1920x1080");
                                    }
                                    else if (liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(58, "Weibo_1920x1080");
                                    }
                                    else {
                                        liveBroacast.doAction(58, "YouTube_1920x1080");
                                    }
                                } else {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        liveBroacast.doAction(59, "SamsungVR_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(59, "Facebook_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else if (liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(59, "Weibo_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else {
                                        liveBroacast.doAction(59, "YouTube_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                }
                                liveBroacast.actionEnd();
                                return;
                            }
                            // The lens switch was not sent at start, so there is no resolution
                            // follow-up to chain and the pending get-info task runs instead.
                            if(!liveBroacast.mLVBOnStartDuelLensSend) {
                                liveBroacast.doPendingGetInfoTask();
                                liveBroacast.actionEnd();
                                return;
                            }

                            if (liveBroacast.mDeviceController.getLVBDualResolutionValueItems().size() > 0
                                    && liveBroacast.mDeviceController.getLVBResolutionValueItems().size() > 0) {

                                // The flag is set before the resolution request goes out. That way
                                // the matching end message (117 or 119) runs
                                // doPendingLensChangeTask instead of its usual screen update and
                                // codec restart.
                                liveBroacast.mLVBPendingLensChangeResolutionTask = true;
                                Trace.d(TAG, "==> A : Lens Change complete, now change resolution according to lens type...");

                                if (liveBroacast.mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        liveBroacast.doAction(58, "SamsungVR_1920x1080");
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(58, "Facebook_1920x1080");
                                    }
                                    else if (liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(58, "Weibo_1920x1080");
                                    }
                                    else {
                                        liveBroacast.doAction(58, "YouTube_1920x1080");
                                    }
                                } else {
                                    if (liveBroacast.mLiveServiceType == 2) {
                                        liveBroacast.doAction(59, "SamsungVR_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else if(liveBroacast.mLiveServiceType == 3) {
                                        liveBroacast.doAction(59, "Facebook_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else if (liveBroacast.mLiveServiceType == 4) {
                                        liveBroacast.doAction(59, "Weibo_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                    else {
                                        liveBroacast.doAction(59, "YouTube_" + liveBroacast.mConfigurationManager.getLVBBroadcastDualResolution(liveBroacast.mLiveServiceType));
                                    }
                                }
                                liveBroacast.actionEnd();
                                return;
                            }

                            // The camera lists no resolutions, so the pending lens task runs here
                            // directly and the flag is cleared so a later resolution end does not
                            // run it again.
                            liveBroacast.mLVBPendingLensChangeResolutionTask = false;
                            liveBroacast.doPendingLensChangeTask();
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 80:
                        liveBroacast.actionStart();
                        break;
                    case 113:
                        result = (Boolean) msg.obj;
                        if (result) {
                            Trace.d(TAG, "==> A : Main lens option changed");
                            // The string resource id of the chosen lens is kept in
                            // mGsimMainLensValue alongside the label text.
                            if (liveBroacast.mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                                liveBroacast.lvb_setting_main_lens_value.setText(liveBroacast.getString(R.string.SS_FRONT_OPT));
                                liveBroacast.mGsimMainLensValue = R.string.SS_FRONT_OPT;
                            } else {
                                liveBroacast.lvb_setting_main_lens_value.setText(liveBroacast.getString(R.string.SS_REAR_OPT));
                                liveBroacast.mGsimMainLensValue = R.string.SS_REAR_OPT;
                            }
                        }
                        // Whether or not the change succeeded, the settings list is shown again,
                        // the main lens window hidden, GUI mode set to 2 and focus returned to the
                        // back image.
                        liveBroacast.lvb_setting_layout.setVisibility(View.VISIBLE);
                        liveBroacast.hideMainLensSettingWindow(true);
                        LVBGUIMode.setCurrentMode(2);
                        liveBroacast.lvb_setting_layout.findViewById(R.id.lvb_setting_actionbar_back_image).requestFocus();
                        liveBroacast.actionEnd();
                        break;
                    case 116:
                        liveBroacast.actionStart();
                        break;
                    case 118:
                        // While the 4K dialog is active, start and end use the 4K variants; case
                        // 119 checks the same flag to choose actionEnd4K.
                        if (liveBroacast.mIsShowDialog4K) {
                            liveBroacast.actionstart4K();
                        } else {
                            liveBroacast.actionStart();
                        }
                        break;
                    case 119:
                        result = (Boolean) msg.obj;
                        if (result) {
                            // The device's resolution is stored as the dual resolution for this
                            // service type before any branch. Later reads of the stored dual
                            // resolution, as in the get-info and lens-change handling, then see
                            // the new value.
                            liveBroacast.mConfigurationManager.setLVBBroadcastDualResolution(liveBroacast.mDeviceController.getLVBResolutionValue(), liveBroacast.mLiveServiceType);
                            if (!liveBroacast.mLVBOnStartResolutionActionSend) {
                                liveBroacast.doPendingGetInfoTask();
                                if (liveBroacast.mIsShowDialog4K) {
                                    liveBroacast.actionEnd4K();
                                } else {
                                    liveBroacast.actionEnd();
                                }
                                return;
                            }
                            if (liveBroacast.mLVBPendingLensChangeResolutionTask) {
                                Trace.d(TAG, "==> A : Lens change task is pending. Complete that task.");
                                liveBroacast.mLVBPendingLensChangeResolutionTask = false;
                                liveBroacast.doPendingLensChangeTask();
                            } else {
                                Trace.d(TAG, "==> A : LVB DUAL resolution change request Complete..");
                                String resolution = liveBroacast.mDeviceController.getLVBResolutionValue();
                                liveBroacast.lvb_settings_video_size_dual_text.setText(liveBroacast.getMovieResolutionString(resolution));
                                // With 4K live mode on, the label always shows 4096x2048. The size
                                // kept in mGsimDualLensSize still comes from the device value.
                                if (liveBroacast.mIs4KLiveModeOn) {
                                    liveBroacast.lvb_settings_video_size_dual_text.setText(liveBroacast.getMovieResolutionString("4096x2048"));
                                }
                                liveBroacast.mGsimDualLensSize = liveBroacast.getMovieResolutionInt(resolution);
                                // CDN index is 1 for "2560x1280" and 2 for any other value, so
                                // "1920x960" stores CDN_FORMAT[2]. The live event itself is
                                // updated through getCDNIndex(), not through pos.
                                int pos = 2;
                                if (liveBroacast.mDeviceController.getLVBResolutionValue().equalsIgnoreCase("2560x1280")) {
                                    pos = 1;
                                } else if (liveBroacast.mDeviceController.getLVBResolutionValue().equalsIgnoreCase("1920x960")) {
                                    pos = 2;
                                } else if (liveBroacast.mDeviceController.getLVBResolutionValue().equalsIgnoreCase("1440x720")) {
                                    pos = 2;
                                }
                                Trace.d(TAG, "==> A : CDN position : " + pos);
                                liveBroacast.mConfigurationManager.setLVBBroadcastDualCDN(LiveEventUtils.CDN_FORMAT[pos], liveBroacast.mLiveServiceType);
                                liveBroacast.mLiveEventManager.updateLiveEventCDN(LiveEventUtils.CDN_FORMAT[liveBroacast.getCDNIndex()]);
                                liveBroacast.setViewTypeWhenLensChange(true);
                                // The refresh flag is raised before the restart task is queued.
                                // THREAD_POOL_EXECUTOR keeps the restart off the main thread and
                                // lets it run alongside other AsyncTasks instead of waiting in the
                                // serial queue.
                                surfaceNeedToRefresh = true;
                                new RestartCodecTask(liveBroacast).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // Resetting the ratio status to "0" keeps the Set Resolution end
                                // (25) from restarting the codec a second time, since that case
                                // restarts only while the status is "1".
                                liveBroacast.mDeviceController.setRatioChangeStatus("0");
                                liveBroacast.isAppReceiveNextActionInstructionFromCamera = true;
                                liveBroacast.setTimer(4);
                            }
                        }
                        if (liveBroacast.mIsShowDialog4K) {
                            liveBroacast.actionEnd4K();
                        } else {
                            liveBroacast.actionEnd();
                        }
                        break;
                    case 117:
                        boolean resolution_result = (Boolean) msg.obj;
                        if(resolution_result) {
                            if (!liveBroacast.mLVBOnStartResolutionActionSend){
                                liveBroacast.doPendingGetInfoTask();
                                liveBroacast.actionEnd();
                                return;
                            }
                            if (liveBroacast.mLVBPendingLensChangeResolutionTask) {
                                Trace.d(TAG, "==> A : Lens change task is pending. Complete that task.");
                                liveBroacast.mLVBPendingLensChangeResolutionTask = false;
                                liveBroacast.doPendingLensChangeTask();
                            }
                            else {
                                Trace.d(TAG, "==> A : LVB Single resolution change request Complete..");
                                String resolution = liveBroacast.mDeviceController.getLVBResolutionValue();
                                liveBroacast.lvb_settings_video_size_single_text.setText(liveBroacast.getMovieResolutionString(resolution));
                                liveBroacast.mGsimSingleLensSize = liveBroacast.getMovieResolutionInt(resolution);
                                // The single-lens resolution and its CDN are written to
                                // preferences directly under these keys, and the single-lens CDN
                                // index is always 2.
                                liveBroacast.mConfigurationManager.edit().putString("pref_lvb_single_resolution_default", resolution).apply();

                                int pos = 2;
                                if (liveBroacast.mDeviceController.getLVBResolutionValue().equalsIgnoreCase("1920x1080")) {
                                    pos = 2;
                                }
                                Trace.d(TAG, "==> A : CDN position : " + pos);
                                liveBroacast.mConfigurationManager.edit().putString("pref_lvb_single_cdn_default", LiveEventUtils.CDN_FORMAT[pos]).apply();

                                liveBroacast.mLiveEventManager.updateLiveEventCDN(LiveEventUtils.CDN_FORMAT[liveBroacast.getCDNIndex()]);
                                liveBroacast.setViewTypeWhenLensChange(false);
                                surfaceNeedToRefresh = true;
                                new RestartCodecTask(liveBroacast).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                liveBroacast.mDeviceController.setRatioChangeStatus("0");
                                liveBroacast.isAppReceiveNextActionInstructionFromCamera = true;
                                liveBroacast.setTimer(4);
                            }
                        }
                        liveBroacast.actionEnd();
                        break;

                    case 24:
                        Trace.d(TAG, "Performance Check Point : Set Resolution Action Start");
                        liveBroacast.actionStart();
                        // Message 4 on the timer handler is cancelled while the resolution is
                        // being set. The end case calls setTimer(4) again only on success.
                        liveBroacast.mHandleTimer.removeMessages(4);
                        break;
                    case 25:
                        result = (Boolean) msg.obj;
                        if (result) {
                            // The selected photo size index is stored as a string, and the codec
                            // restarts only if the camera reported a ratio change ("1").
                            liveBroacast.mDeviceController.setDefaultResolutionIndex(String.valueOf(liveBroacast.nPhotoSizeSelect));
                            if (liveBroacast.mDeviceController.getRatioChangeStatus().equals("1")) {
                                surfaceNeedToRefresh = true;
                                new RestartCodecTask(liveBroacast).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                liveBroacast.mDeviceController.setRatioChangeStatus("0");
                            }
                            liveBroacast.setTimer(4);
                        }
                        else {
                            Trace.d(TAG, "MESSAGE : DISPLAY_NETERRORMSG");
                            liveBroacast.postHandlerMSG(10, 10);
                        }
                        liveBroacast.actionEnd();
                        Trace.d(TAG, "Performance Check Point : Set Resolution Action End");
                        break;
                    case 114:
                        Trace.d(TAG, "==> A : Broadcast Status send");
                        break;

                    case 115:
                        Trace.d(TAG, "==> A : Broadcast Status action complete");
                        result = (Boolean) msg.obj;
                        // The record timer starts only for "OnAir" or "Resume", compared
                        // case-insensitively; any other status just ends the action.
                        if (result && (liveBroacast.mDeviceController.getLiveRecStatus().equalsIgnoreCase("OnAir") || liveBroacast.mDeviceController.getLiveRecStatus().equalsIgnoreCase("Resume"))) {
                            Trace.d(TAG, "==> A : Live state send to camera : update time ");
                            liveBroacast.startLiveBroadcastRecordTimeCount();
                            if (liveBroacast.lvb_record_time_lay != null) {
                                liveBroacast.lvb_record_time_lay.setVisibility(View.VISIBLE);
                            }
                        }
                        liveBroacast.actionEnd();
                        break;

                    case 28:
                        liveBroacast.actionStart();
                        break;
                    case 29:
                        result = (Boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (result) {
                            new RestartCodecTask(liveBroacast).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 32:
                        liveBroacast.actionStart();
                        break;
                    case 33:
                        result = (Boolean) msg.obj;
                        if (result) {
                            // The EV value must parse as a double; a non-numeric string throws
                            // NumberFormatException here.
                            liveBroacast.updateEvValueString(Double.parseDouble(liveBroacast.mDeviceController.getEVValue()));
                            liveBroacast.mEVController.setEvSpikeSelected(liveBroacast.mDeviceController.getEVValue());
                            liveBroacast.changeEVTextColor();
                            liveBroacast.rvf_ev_progress_back_btn.setEnabled(true);
                            liveBroacast.rvf_ev_progress_next_btn.setEnabled(true);

                            // Limits are matched as exact strings, so only "-3.0" disables the
                            // back button and only "+3.0" the next button.
                            if(liveBroacast.mDeviceController.getEVValue().equals("-3.0"))
                                liveBroacast.rvf_ev_progress_back_btn.setEnabled(false);
                            else if(liveBroacast.mDeviceController.getEVValue().equals("+3.0"))
                                liveBroacast.rvf_ev_progress_next_btn.setEnabled(false);

                            // The descriptions read lvb_ev_txt, so they must come after
                            // updateEvValueString has written the new text.
                            liveBroacast.lvb_rec_ev_change.setContentDescription(String.format(liveBroacast.getString(R.string.ss_ev_button), liveBroacast.lvb_ev_txt.getText()));
                            liveBroacast.lvb_ev_change.setContentDescription(String.format(liveBroacast.getString(R.string.ss_ev_button), liveBroacast.lvb_ev_txt.getText()));
                            liveBroacast.mComponentView.findViewById(R.id.rvf_pro_mode_EV_seekbar_lay).setContentDescription(String.format(liveBroacast.getString(R.string.ss_ev_slider), liveBroacast.lvb_ev_txt.getText()));
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 36:
                        liveBroacast.actionStart();
                        break;
                    case 37:
                        result = (Boolean) msg.obj;
                        if (result) {
                            liveBroacast.setMainBtnImageResource(liveBroacast.lvb_wb_button);
                            liveBroacast.setWBTitleOnValueChange();
                            liveBroacast.lvb_wb_change.setContentDescription(liveBroacast.getResources().getString(R.string.SS_WHITE_BALANCE) + " " + liveBroacast.getResources().getString(R.string.SS_BUTTON_T_TTS) + " " + liveBroacast.lvb_wb_txt.getText());
                        }
                        Trace.d(TAG, "result : " + result);
                        liveBroacast.actionEnd();
                        break;
                    case 50:
                        liveBroacast.actionStart();
                        break;
                    case 51:
                        result = (Boolean) msg.obj;
                        if (result) {
                            // The codec is stopped before either path. With the Gear VR live view
                            // option on, the stream URL is handed to the external viewer and the
                            // case returns early, skipping the restart and stop handling below.
                            liveBroacast.stopCodec();
                            if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
                                liveBroacast.mHandleTimer.removeMessages(4);
                                liveBroacast.pauseByVRMode = true;
                                Intent intent = new Intent();
                                intent.setClassName("com.oculus.oculus360videossdk", "com.oculus.oculus360videossdk.MainActivity");
                                intent.putExtra("STREAM_URL", liveBroacast.mDeviceController.getGearVRStreamUrl());
                                liveBroacast.startActivity(intent);
                                liveBroacast.actionEnd();
                                return;
                            }
                            // isCalledForLVB is one-shot and is cleared before the restart is
                            // queued.
                            if (liveBroacast.isCalledForLVB) {
                                liveBroacast.isCalledForLVB = false;
                                surfaceNeedToRefresh = true;
                                liveBroacast.mIsLVBStopFromUser = false;
                                new RestartCodecTask(liveBroacast).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            if (liveBroacast.isLVBStopCalled) {
                                liveBroacast.stopLiveProcess(true);
                            }
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 68:
                        liveBroacast.actionStart();
                        break;
                    case 69:
                        result = (Boolean) msg.obj;
                        if (result) {
                            Trace.d(TAG, "==> A : View Type is set in Preference : " + liveBroacast.mDeviceController.getViewTypeValue());
                            liveBroacast.mConfigurationManager.setLVBViewTypeValue(liveBroacast.mDeviceController.getViewTypeValue());
                            liveBroacast.setMainBtnImageResource(liveBroacast.lvb_view_type_button);
                            // VR maps to mode 1, PANORAMIC to 0, DUAL to 3, STRETCHED to 6 and
                            // ROUND to 7. Any other value keeps the previous mode.
                            if (liveBroacast.mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
                                liveBroacast.makeToast(liveBroacast.getString(R.string.TS_360_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT).show();
                                liveBroacast.mSelectMode = 1;
                            } else if (liveBroacast.mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
                                liveBroacast.makeToast(liveBroacast.getString(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT).show();
                                liveBroacast.mSelectMode = 0;
                            } else if (liveBroacast.mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
                                liveBroacast.makeToast(liveBroacast.getString(R.string.TS_DUAL_VIEW_BUTTON_ABB2), Toast.LENGTH_SHORT).show();
                                liveBroacast.mSelectMode = 3;
                            } else if (liveBroacast.mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
                                liveBroacast.makeToast(liveBroacast.getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT).show();
                                liveBroacast.mSelectMode = 6;
                            } else if (liveBroacast.mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
                                liveBroacast.makeToast(liveBroacast.getString(R.string.TS_ROUND_VIEW_BUTTON_ABB), Toast.LENGTH_SHORT).show();
                                liveBroacast.mSelectMode = 7;
                            }
                            liveBroacast.mCurrentScale = -1;
                        }
                        // The renderer reset runs even when the view type change failed, using
                        // whatever mode is current.
                        if (liveBroacast.mLvbSurface != null) {
                            Trace.d(TAG, "mgk==> Select mode: " + liveBroacast.mSelectMode);
                            liveBroacast.mIsAnyUIMovmentHappens = false;
                            liveBroacast.setResetViewVisibility(View.GONE);
                            liveBroacast.mLvbSurface.setRendererResetViewEvent(liveBroacast.mSelectMode);
                            liveBroacast.resetUIEventDegree();
                        }
                        liveBroacast.actionEnd();
                        break;
                    case 98:
                        liveBroacast.actionStart();
                        break;
                    case 99:
                        result = (Boolean) msg.obj;
                        // actionEnd runs first. The screen closes only when back was pressed
                        // during recording, and that flag is cleared before closing so it cannot
                        // fire twice.
                        liveBroacast.actionEnd();
                        if (result && liveBroacast.isOnBackPerformedDuringRecording) {
                            liveBroacast.isOnBackPerformedDuringRecording = false;
                            liveBroacast.stopCodec();
                            liveBroacast.onUnsubscribe();
                            liveBroacast.doCloseIntentTask(6);
                            liveBroacast.closeTaskAndFinish();
                        }
                        break;
                    case 500:
                        // Network failure tears the screen down without calling actionEnd.
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        liveBroacast.makeToast(liveBroacast.getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED),Toast.LENGTH_SHORT).show();
                        liveBroacast.stopCodec();
                        liveBroacast.onUnsubscribe();
                        liveBroacast.doCloseIntentTask(6);
                        liveBroacast.closeTaskAndFinish();
                        break;
                    default:
                        break;
                }
            } else {
                Trace.d(TAG,"mLive is null");
            }
        }
    }

}
