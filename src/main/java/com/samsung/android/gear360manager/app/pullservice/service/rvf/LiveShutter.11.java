package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import java.util.Locale;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * Cached in the orientation active at the last loadLayout, so width and height swap after
     * rotation.
     */
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;

    private final ViewGroup aNullViewGroup;

    /**
     * Static, so the flag is shared by every instance and outlives this one.
     */
    public static boolean isSurfaceReady = false;

    private static int surfaceReadyTryCount = 0;

    private int mCurrentMainOptionMenuId;
    private int mCurrentModeOptionMenuId;

    private RelativeLayout rvf_timer_lay;

    private MyGLSurfaceView rvf_surface;

    private int mTypeLayout;
    private View mComponentView;

    private int mSelectMode;


    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private RelativeLayout rvf_preview_settings_ic_wb_voice;
    private LinearLayout rvf_lens_icon_lay;
    private LinearLayout rvf_view_type_lay;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private RelativeLayout rvf_rec_progress_lay;
    private RelativeLayout rvf_view_mode_full_lay;
    private boolean isTimerVisible;
    private boolean isDualLensSizeVisible;
    private boolean isSettingsVisible;
    private RelativeLayout rvf_setting_layout;
    private LinearLayout rvf_setting_listview_layout_include;
    private LinearLayout rvf_setting_sharpness_layout_include;
    private RelativeLayout rvf_lens_change_full_lay;
    private ImageButton rvf_rec_stop_button;
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private boolean mIsTimerClicked;
    private ImageView rvf_surface_mask;

    private RVFSettingsListWindow mSettingsListPopupWindow;

    private int mRotation;

    private boolean isOnBackPerformedDuringRecording;
    private boolean isSharpnessVisible;

    private boolean isAllComponentLoaded;
    private boolean mIsHelpIntroShowing;

    private int mTimerCount;
    private boolean isTimerStart;
    private int mShotStateEx;
    private int mShotState;

    private static boolean surfaceNeedToRefresh = false;
    private static float screenRotation = 0.0f;

    private static boolean mCodecInitialized = false;
    private RelativeLayout rvf_full_surface_layout;
    private boolean isRotateLandToLand;
    private boolean bStart;
    private int rvfRunningTime;
    private boolean isSettedLiveStream;
    /**
     * Static screen state. The value 1 makes surface callbacks return early.
     */
    private static int mRVFGlobalState = 0;

    /**
     * Back closes the topmost open overlay first, in this fixed priority order. Only when none is
     * open does it act on the shot state or leave the screen.
     */
    @Override
    public void onBackPressed() {
        Trace.d(TAG, "==> A : OnBackPressed is called ... : isAllComponentLoaded : " + isAllComponentLoaded);
        enableButton(true);

        // Before all components are loaded, Back closes the app, but execution still continues
        // into the overlay chain below.
        if (!isAllComponentLoaded) {
            String cardStatus = mDeviceController.getCardStatusValue();
            // Locale.ENGLISH keeps the upper-casing locale-independent, so the "INTERNAL" match
            // holds under locales with special case rules.
            if (cardStatus.toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
                appCloseAndGoToAppGallery();
            } else {
                appClose(false);
            }
        }

        setTimer(4);

        try {
            if (mIsHelpIntroShowing) {
                hideRVFHelpIntro();
            } else if (getCurrentMainOptionMenuId() != 0) {
                hideMainOptionMenu();
                hideEVQuickSettings(rvf_preview_settings_ic_ev_voice);
                hideWBQuickSettings(rvf_preview_settings_ic_wb_voice);
            } else if (getCurrentModeOptionMenuId() != 0) {
                hideModeStepByStep();
            } else if (rvf_timer_lay.getVisibility() == View.VISIBLE) {

                Trace.d(TAG, "==> A : Counting Value is : " + mTimerCount);

                // The countdown is stopped only while more than one step remains. At 1 or less,
                // Back leaves the timer to finish.
                if (this.mTimerCount > 1) {
                    this.isTimerStart = false;
                    doAction(52, "Stop");
                    stopTimeDisplay();
                    resetLandscapeHdrGuideMsg();
                }
            } else if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
                hideEVQuickSettings(rvf_preview_settings_ic_ev_voice);
            } else if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
                hideWBQuickSettings(rvf_preview_settings_ic_wb_voice);
            } else if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
                rvf_setting_layout.setVisibility(View.VISIBLE);
                isSettingsVisible = true;
                hideMainLensSettingWindow(false);
            } else if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
                mSettingsListPopupWindow.dismiss();
            } else if (rvf_setting_sharpness_layout_include.getVisibility() == View.VISIBLE) {
                rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
                isSharpnessVisible = false;
            } else if (rvf_setting_listview_layout_include.getVisibility() == View.VISIBLE) {
                rvf_setting_listview_layout_include.setVisibility(View.GONE);
                isTimerVisible = false;
                isDualLensSizeVisible = false;
                mIsTimerClicked = false;
            } else if (rvf_setting_layout.getVisibility() == View.VISIBLE) {
                rvf_setting_layout.setVisibility(View.GONE);
                hideStatusbar();
                isSettingsVisible = false;

                if (isDualLensMode())
                    rvf_view_type_lay.setVisibility(View.VISIBLE);

                if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
                    rvf_lens_icon_lay.setVisibility(View.VISIBLE);
                }
                setQuickSettingsButtonFocusable(true);
            } else if (rvf_view_mode_full_lay.getVisibility() == View.VISIBLE) {
                hideViewModePopUp();
            } else if (rvf_lens_change_full_lay.getVisibility() == View.VISIBLE) {
                hideLensChangePopUp();
            } else if (rvf_rec_progress_lay.getVisibility() != View.VISIBLE) {

                // While the extended shot state is 1 (logged as burst shot), Back is swallowed
                // entirely.
                if (mShotStateEx == 1) {
                    Trace.e(TAG, "Burst Shot Performing, onBackPressed() ignored");
                    return;
                }

                if (mShotStateEx == 3) {

                    // During recording (state 3), Back does nothing unless the stop button is
                    // enabled.
                    if (rvf_rec_stop_button.isEnabled()) {

                        Trace.d(TAG, "==> A : Movie Record Time : " + mDeviceController.getMovieRecordTime());
                        Trace.d(TAG, "==> A : RVF Running Time : " + rvfRunningTime);
                        // If the device's recording time exceeds this viewer's running time,
                        // recording began before this session, so Back leaves it running. For
                        // example, 30 against "120" keeps recording, while 130 against "120" stops
                        // it. A non-numeric record time makes parseLong throw, which lands in the
                        // catch below and closes the app.
                        if (isStreamingRecordMode() && rvfRunningTime < Long.parseLong(mDeviceController.getMovieRecordTime())) {
                            Trace.e(TAG, "Camera MOVIE_RECORDING, onBackPressed()");
                            if (isVideoMode() || isLoopingVideoMode()) {
                                // This flag records that the quit came from Back while streaming
                                // was paused.
                                isOnBackPerformedDuringRecording = true;
                                doAction(49, "High");
                                Trace.d(TAG, "==>> " + isVideoMode() + " : Pausing Streaming and Quit RVF");
                            } else if (isTimelapseMode()) {
                                Trace.d(TAG, "==>> TIME LAPSE : Recording Continue : Quit RVF");
                                appCloseAndGoToAppGallery();
                            }
                        } else {
                            Trace.e(TAG, "App MOVIE_RECORDING, onBackPressed()  : Stop Recording");
                            recordStopActionPerform(true);
                            setCustomToastAndShow(getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), 0);
                        }
                    }

                } else {
                    // On this build flag the app is closed directly instead of using the default
                    // Back behaviour.
                    if (CMService.SOFTAP_SUPPORTED_BT_NOT_SUPPORTED) {
                        String cardStatus = mDeviceController.getCardStatusValue();
                        if (cardStatus.toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
                            appCloseAndGoToAppGallery();
                        } else {
                            appClose(false);
                        }
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
            Trace.e(e);
            String cardStatus = mDeviceController.getCardStatusValue();
            if (cardStatus.toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
                appCloseAndGoToAppGallery();
            } else {
                appClose(false);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Trace.d(TAG, "start surfaceChanged() isSettedLiveStream : " + isSettedLiveStream);

        // State 1 marks the screen as closing. Surface changes arriving then, or while finishing
        // or destroyed, are dropped.
        if (mRVFGlobalState == 1 || isFinishing() || isDestroyed()) {
            Trace.d(TAG, "==> A : RVF is now closing : Don't Process others things ... ");
            return;
        }

        // Until GetInfo supplies a non-empty stream URL, the change is ignored, and a later call
        // is expected to run this again.
        if (mDeviceController != null && mDeviceController.getCurrentStreamUrl() != null && !mDeviceController.getCurrentStreamUrl().isEmpty()) {

            // Once the codec is initialized, size changes need no further surface handling here.
            if (!mCodecInitialized) {

                // The shared try counter restarts on every change that reaches this point.
                surfaceReadyTryCount = 0;

                if (!isSurfaceReady) {
                    Trace.d(TAG, "==> A : Surface is not Ready Yet. Please Wait..");
                    // An unready surface is handed to setTimer(17) rather than handled here.
                    setTimer(17);

                } else {
                    surfaceNeedToRefresh = false;
                }
            }

        } else {
            Trace.d(TAG, "==> A : Streaming Data is not loaded yet. Return for now. It will call later after GetInfo ...");
            return;
        }

    }

    /**
     * The shutter is disabled first and enabled again only when the shot state is 0. Any other
     * state also disables the functional buttons.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceCreated()");

        if (!bStart) {
            this.bStart = true;
        }

        Trace.d(TAG, "-=> shutterbutton(false)-3");
        shutterbutton(false);
        Trace.d(TAG, "-=> shutterbutton(false)-4 mShotState : " + this.mShotState);

        if (this.mShotState != 0) {
            shutterbutton(false);
            setFunctionalButtonEnabled(false);
        } else {
            shutterbutton(true);
        }

    }

    /**
     * The GL surface is released, and the shared ready flag is cleared so the next surfaceChanged
     * defers.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceDestroyed()");

        if (rvf_surface != null)
            rvf_surface.release();
        isSurfaceReady = false;
    }

    private void setCurrentMainOptionMenuId(int id) {
        mCurrentMainOptionMenuId = id;
    }

    private int getCurrentMainOptionMenuId() {
        return mCurrentMainOptionMenuId;
    }

    private void setCurrentModeOptionMenuId(int id) {
        mCurrentModeOptionMenuId = id;
    }

    private int getCurrentModeOptionMenuId() {
        return mCurrentModeOptionMenuId;
    }

    /**
     * The live view is inflated into the placeholder container. If that fails, it becomes the
     * whole content view instead.
     */
    private void loadLayout() {

        Trace.d(TAG, "==> A : RVF GUI LOAD START >>> ");
        Trace.d(TAG, "==> A : RVF XML GUI LOAD START >>> : " + System.nanoTime());
        setContentView(R.layout.rvf_main_layout_fake);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));

        try {
            View rvf = LayoutInflater.from(LiveShutter.this).inflate(R.layout.rvf_main_live_view_layout, aNullViewGroup, false);
            RelativeLayout rvf_main_fake_layout = (RelativeLayout) findViewById(R.id.rvf_main_fake_include);
            rvf_main_fake_layout.addView(rvf);

        } catch (Exception e) {
            Trace.d(TAG, "==> A : RVF Layout Inflate Problem : Ex : " + e.getMessage());
            setContentView(R.layout.rvf_main_live_view_layout);
        }

        Trace.d(TAG, "==> A : RVF XML GUI LOAD END >>> : " + System.nanoTime());

        rvf_full_surface_layout = (RelativeLayout) findViewById(R.id.rvf_full_surface_layout);
        rvf_full_surface_layout.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;
        mDeviceHeight = displayMetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // The surface is initialised before its properties are reset. A select mode of -1 skips
        // the reset.
        rvf_surface = (MyGLSurfaceView) this.findViewById(R.id.rvf_surface);
        if (rvf_surface != null)
            rvf_surface.init();

        if (mSelectMode != -1) {
            resetRVFSurfaceProperty();
        }

        rvf_surface_mask = (ImageView) findViewById(R.id.rvf_surface_mask);
        rvf_surface_mask.setVisibility(View.GONE);

        loadLayoutForOrientation();

        // The panels are resized only after the orientation overlay has been attached.
        resizeTopPannel();
        resizeBottomPanel();
    }

    /**
     * Any previous overlay is detached first, so a rotation does not stack a second overlay over
     * the first.
     */
    private void loadLayoutForOrientation() {
        Trace.d(TAG, "==> A : loadLayoutForOrientation ...");
        if (mComponentView != null) {
            if (mComponentView.getParent() != null) {
                ((ViewManager) mComponentView.getParent()).removeView(mComponentView);
                mComponentView = null;
            }
        }

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mRotation = wm.getDefaultDisplay().getRotation();
        final int orientation = getResources().getConfiguration().orientation;

        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + orientation);


        // Portrait gives 0. Landscape gives 90 only for ROTATION_90, and any other landscape
        // rotation gives -90. An undefined orientation leaves the previous value.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenRotation = 0.0f;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRotation == Surface.ROTATION_90) {
                screenRotation = 90.0f;
            } else {
                screenRotation = -90.0f;
            }
        }

        // mTypeLayout: 0 = portrait, 1 = landscape rotated +90, 2 = landscape rotated -90
        LayoutInflater inflater = getLayoutInflater();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mComponentView = inflater.inflate(R.layout.rvf_main_layout, aNullViewGroup);
            mTypeLayout = 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRotation == Surface.ROTATION_90) {
                mComponentView = inflater.inflate(R.layout.rvf_main_layout_p90, aNullViewGroup);
                mTypeLayout = 1;
            } else {
                mComponentView = inflater.inflate(R.layout.rvf_main_layout_m90, aNullViewGroup);
                mTypeLayout = 2;
            }
        }

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Inflating with a null parent returns the layout unattached. It is then laid over the
        // existing content at full size.
        addContentView(mComponentView, p);

        // This is a one-shot flag. After a landscape-to-landscape flip, the user's orientation
        // setting is restored once and the flag is cleared.
        if (isRotateLandToLand) {
            isRotateLandToLand = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // Components are loaded only after the new overlay has been added.
        loadComponent();

    }
}
