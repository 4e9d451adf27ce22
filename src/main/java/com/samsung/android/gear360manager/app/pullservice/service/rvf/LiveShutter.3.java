package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager.ScreenOrientation;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
        RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Context mAppContext;
    private View mDecor;
    private int mDisplayCutoutSize;
    private DisplayCutout displayCutout;
    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig;

    private static Trace.Tag TAG = Trace.Tag.RVF;
    private int mSelectMode;
    private RelativeLayout rvf_main_functional_layout;

    private RelativeLayout rvf_full_surface_layout;
    private MyGLSurfaceView rvf_surface;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean mIsAnyUIMovmentHappens = false;
    private static float screenRotation = 0;
    private boolean isRotationFixToPort;
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;

    private boolean isAllComponentLoaded;

    private LinearLayout rvf_main_mode_layout;
    private LinearLayout rvf_menu_popup_layout;
    private RelativeLayout rvf_rec_title;
    private RelativeLayout rvf_overlay_help_lay;
    private GridView rvf_mode_grid;

    private TextView rvf_landscape_hdr_mode_guide;

    private float mMinScale;
    private float mMaxScale;
    private float mCurrentScale;
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;

    private LinearLayout rvf_mode_layout_list;

    private boolean isMainLensPreviewVisible;

    private RVFCustomProgressDialog mCustomWaitProgressDialog;
    private int mShotStateEx;

    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private TextView rvf_reset_lens_text;
    private LiveShutterView mLiveShutterView;
    private int mRotation;

    /**
     * Restores the per-mode zoom range and resets the view angles. Mode 5 and any unlisted mode
     * have no case, so they keep the previous limits and scale.
     */
    private void resetUIEventDegree() {
        if (rvf_surface != null) {
            switch (mSelectMode) {
                case 0:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 1:
                    mMaxScale = 2.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 2:
                    mMaxScale = 3.5f;
                    mMinScale = 2.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 3:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 4:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 6:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 7:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
            }
            mUiVector.angleX = 0.0f;
            Trace.d(TAG, "==> A : Inside App Realease Dream !!");
            mUiVector.angleY = 0.0f;
            // A zoom level the user already set (above 0) replaces the mode's default scale, so
            // resetting the angles does not undo the zoom.
            if (mCurrentScale > 0) {
                mUiVector.fScale = mCurrentScale;
            }

            mUiVector.is3DModel = false;
            // -1 for both centre coordinates, together with isZoom false, marks this event as
            // carrying no pinch centre.
            mUiVector.fScaleCenterX = -1;
            mUiVector.fScaleCenterY = -1;
            mUiVector.isZoom = false;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
            // This is cleared only after the renderer has received the reset vector.
            mIsAnyUIMovmentHappens = false;
        }
    }

    /**
     * Unlike resetUIEventDegree, this keeps the current angles and scale and only clamps the scale
     * into the new mode's range. For example, a scale of 1.5 becomes 2.0 on switching to mode 2.
     */
    private void resetUIEventChangeMode() {
        if (rvf_surface != null) {
            switch (mSelectMode) {
                case 0:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    break;
                case 1:
                    mMaxScale = 2.0f;
                    mMinScale = 1.0f;
                    break;
                case 2:
                    mMaxScale = 3.5f;
                    mMinScale = 2.0f;
                    break;
                case 3:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    break;
                case 4:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    break;
                case 6:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    break;
                case 7:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    break;
            }
            // A scale exactly at a bound is reassigned to the same value. Either way it ends
            // inside [mMinScale, mMaxScale].
            if (mUiVector.fScale >= mMaxScale) {
                mUiVector.fScale = mMaxScale;
            } else if (mUiVector.fScale <= mMinScale) {
                mUiVector.fScale = mMinScale;
            }
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
    }

    /**
     * OnSystemUiVisibilityChangeListener to detect system UI visibility change
     *
     * @param visibility bit flags of the system UI visibility state.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Trace.d(TAG, "==> onSystemUiVisibilityChange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout size is reset on every call so that a value from an earlier inset state
            // does not carry over. Below P it is never recomputed here.
            mDisplayCutoutSize = 0;
            displayCutout = getWindow().getDecorView().getRootWindowInsets()
                    .getDisplayCutout();

            if (displayCutout != null) {
                int cutoutLeftSize = displayCutout.getSafeInsetLeft();
                int cutoutTopSize = displayCutout.getSafeInsetTop();
                int cutoutRightSize = displayCutout.getSafeInsetRight();

                // When more than one side has a safe inset, the last non-zero one checked wins, in
                // the order left, top, right.
                if (cutoutLeftSize > 0) {
                    mDisplayCutoutSize = cutoutLeftSize;
                }
                if (cutoutTopSize > 0) {
                    mDisplayCutoutSize = cutoutTopSize;
                }
                if (cutoutRightSize > 0) {
                    mDisplayCutoutSize = cutoutRightSize;
                }
                Trace.d(TAG, "==> mDisplayCutoutSize: " + mDisplayCutoutSize);
            } else {
                Trace.d(TAG, "==> Device don't support displaycutout");
            }

        }
        // The panels are resized after the cutout size is recomputed because resizeTopPannel pads
        // by mDisplayCutoutSize.
        resizeTopPannel();
        resizeBottomPanel();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;
        if (isMainLensPreviewVisible) {
            showMainLensPreviewLayout(false);
        }
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Height : " + mDeviceHeight);

    }

    private void resizeTopPannel() {
        Trace.d(TAG, "==> resizeTopPannel");
        int navigationBarSize = 0;
        // The navigation bar height is added to the top panels only on tablets; on phones that
        // bottom padding stays 0.
        if (DeviceUtil.isTablet(mAppContext)) {
            navigationBarSize = DeviceUtil.getNavigationBarHeight(mAppContext);
        }
        // Nothing is repadded when there is no cutout, so padding from an earlier call stays in
        // place.
        if (mDisplayCutoutSize > 0) {
            RelativeLayout quickSettingBtnLayout = (RelativeLayout) findViewById(R.id.rvf_quick_setting_btn_layout);
            RelativeLayout resetBtnLayout = (RelativeLayout) findViewById(R.id.rvf_reset_button_layout_rot);
            RelativeLayout modeGridInfoLayout = (RelativeLayout) findViewById(R.id.rvf_mode_layout_grid_info_layout);
            RelativeLayout rvfModeNameLayout = (RelativeLayout) findViewById(R.id.rvf_mode_name_layout);
            // Rotation 0 pads the top, 90 pads the left, and any other value (-90) pads the right.
            if (screenRotation == 0.0f) {
                quickSettingBtnLayout.setPadding(0, mDisplayCutoutSize, 0, 0);
                resetBtnLayout.setPadding(0, mDisplayCutoutSize, 0, 0);
                modeGridInfoLayout.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_ev_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_wb_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_menu_popup_layout.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_mode_layout_list.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvfModeNameLayout.setPadding(0, mDisplayCutoutSize, 0, 0);
                hideStatusbarFake();
            } else if (screenRotation == 90.0f) {
                quickSettingBtnLayout.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                resetBtnLayout.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                modeGridInfoLayout.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                rvf_quick_settings_ev_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                rvf_quick_settings_wb_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                rvf_menu_popup_layout.setPadding(mDisplayCutoutSize, 0, 0, navigationBarSize);
                // The mode list takes only the cutout padding, never the navigation bar padding.
                rvf_mode_layout_list.setPadding(mDisplayCutoutSize, 0, 0, 0);
            } else {
                quickSettingBtnLayout.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                resetBtnLayout.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                modeGridInfoLayout.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                rvf_quick_settings_ev_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                rvf_quick_settings_wb_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                rvf_menu_popup_layout.setPadding(0, 0, mDisplayCutoutSize, navigationBarSize);
                rvf_mode_layout_list.setPadding(0, 0, mDisplayCutoutSize, 0);

            }
        }
    }

    private void showStatusbar() {
        Trace.d(TAG, "==> showStatusbar");
        // This is a strict "greater than P", unlike the ">= P" check in
        // onSystemUiVisibilityChange.
        StatusBarUtil.showStatusBar(getWindow(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // setSystemUiVisibility replaces every flag, so the immersive flags set by
            // hideStatusbar are cleared here.
            mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void hideStatusbar() {
        Trace.d(TAG, "==> hideStatusbar");
        StatusBarUtil.hideStatusBar(this);
        // The layout flags let content draw under the hidden bars. IMMERSIVE keeps the bars hidden
        // until the user swipes them in.
        mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private void hideStatusbarFake() {
        Trace.d(TAG, "==> hideStatusbarFake");
        View cameraSetting = findViewById(R.id.rvf_camera_setting_status_bar_fake);
        cameraSetting.setVisibility(View.GONE);
        View settingList = findViewById(R.id.rvf_setting_listview_status_bar_fake);
        settingList.setVisibility(View.GONE);
        View mainLens = findViewById(R.id.rvf_setting_main_lens_status_bar_fake);
        mainLens.setVisibility(View.GONE);
        View sharpness = findViewById(R.id.rvf_setting_sharpness_status_bar_fake);
        sharpness.setVisibility(View.GONE);
    }

    /**
     * In portrait, and on tablets in every rotation, the navigation bar padding goes at the
     * bottom. On phones in landscape it goes on the right at 90 and on the left at -90.
     */
    private void resizeBottomPanel() {
        Trace.d(TAG, "==> resizeBottomPanel");
        // Unlike resizeTopPannel, the navigation bar height applies here on phones as well as
        // tablets.
        int navigationBarSize = DeviceUtil.getNavigationBarHeight(mAppContext);
        RelativeLayout rvfBottomPannel = (RelativeLayout) findViewById(R.id.rvf_rec_layout);
        if (screenRotation == 0.0f) {
            rvfBottomPannel.setPadding(0, 0, 0, navigationBarSize);
            rvf_main_functional_layout.setPadding(0, 0, 0, navigationBarSize);
            rvf_full_surface_layout.setPadding(0, 0, 0, navigationBarSize);
            rvf_overlay_help_lay.setPadding(0, 0, 0, navigationBarSize);
            rvf_main_mode_layout.setPadding(0, 0, 0, navigationBarSize);
        } else if (DeviceUtil.isTablet(mAppContext)) {
            rvfBottomPannel.setPadding(0, 0, 0, navigationBarSize);
            rvf_main_functional_layout.setPadding(0, 0, 0, navigationBarSize);
            rvf_full_surface_layout.setPadding(0, 0, 0, navigationBarSize);
            rvf_overlay_help_lay.setPadding(0, 0, 0, navigationBarSize);
            rvf_main_mode_layout.setPadding(0, 0, 0, navigationBarSize);
            if (screenRotation == 90.0f) {
                rvf_landscape_hdr_mode_guide.setPadding(0, 0, 0, navigationBarSize);
            }
        } else {
            if (screenRotation == 90.0f) {
                rvfBottomPannel.setPadding(0, 0, navigationBarSize, 0);
                rvf_main_functional_layout.setPadding(0, 0, navigationBarSize, 0);
                rvf_full_surface_layout.setPadding(0, 0, navigationBarSize, 0);
                rvf_overlay_help_lay.setPadding(0, 0, navigationBarSize, 0);
                rvf_main_mode_layout.setPadding(0, 0, navigationBarSize, 0);
            } else {
                rvfBottomPannel.setPadding(navigationBarSize, 0, 0, 0);
                rvf_main_functional_layout.setPadding(navigationBarSize, 0, 0, 0);
                rvf_full_surface_layout.setPadding(navigationBarSize, 0, 0, 0);
                rvf_overlay_help_lay.setPadding(navigationBarSize, 0, 0, 0);
                rvf_main_mode_layout.setPadding(navigationBarSize, 0, 0, 0);
            }
        }
    }

    /**
     * screenRotation and orientation are static, so the values written here are seen by every
     * instance and by getLiveShutterScreenRotation.
     */
    private void setOrientationInfo(int screenRotation, int orientation, ScreenOrientation sensorOrientaionConfig) {
        LiveShutter.screenRotation = (float) screenRotation;
        LiveShutter.orientation = orientation;
        this.sensorOrientaionConfig = sensorOrientaionConfig;
        rotationChangeActivity(LiveShutter.screenRotation);
        // The current vector is pushed again after the rotation change without being reset, so
        // angle and zoom survive rotation.
        if (rvf_surface != null) {
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
    }

    private void orientationChanged() {
        ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT;
        // Only display rotation 1 counts as LANDSCAPE; every other landscape rotation is treated
        // as REVERSED_LANDSCAPE.
        mRotation = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation = getResources().getConfiguration().orientation;
        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = ScreenOrientation.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRotation == 1) {
                screenOrientation = ScreenOrientation.LANDSCAPE;
            } else {
                screenOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
            }
        }
        Trace.d(TAG, "Screen Orientation 1: screenOrientation " + screenOrientation);
        // The orientation is still applied below even when components are not loaded yet.
        // setTimer(8) is only scheduled in addition.
        if (!isAllComponentLoaded) {
            Trace.d(TAG, "Screen Orientation 2: isAllComponentLoaded false");
            setTimer(8);
        }
        // These overrides run after sensing and force portrait: a fixed-portrait setting, a
        // covered mobile keyboard, or one-hand operation.
        if (isRotationFixToPort) {
            screenOrientation = ScreenOrientation.PORTRAIT;
            Trace.d(TAG, "==> A : Screen is Fixed in Portrait mode ..");
        }

        if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext()))
            screenOrientation = ScreenOrientation.PORTRAIT;

        /* While one-hand operation is enabled and running, rotation stays portrait */
        if (DeviceUtil.isOneHandOperationEnabled(getApplicationContext())
                && DeviceUtil.isOneHandOperationRunning(getApplicationContext())) {
            screenOrientation = ScreenOrientation.PORTRAIT;
        }
        switch (screenOrientation) {
            case PORTRAIT:
                // The rotation values passed on are 0, 90 and -90 degrees. resizeTopPannel and
                // resizeBottomPanel compare against exactly these values.
                setOrientationInfo(0, Configuration.ORIENTATION_PORTRAIT,
                        ScreenOrientation.PORTRAIT);
                break;
            case LANDSCAPE:
                setOrientationInfo(90, Configuration.ORIENTATION_LANDSCAPE,
                        ScreenOrientation.LANDSCAPE);
                break;
            case REVERSED_LANDSCAPE:
                setOrientationInfo(-90, Configuration.ORIENTATION_LANDSCAPE,
                        ScreenOrientation.REVERSED_LANDSCAPE);
                break;
            default:
                break;
        }
        // The surface is made visible again only once all components are loaded.
        if ((isAllComponentLoaded) && (rvf_full_surface_layout.getVisibility() == View.GONE)) {
            rvf_full_surface_layout.setVisibility(View.VISIBLE);
        }

        if (mCustomWaitProgressDialog != null && mCustomWaitProgressDialog.isShowing()) {
            mCustomWaitProgressDialog.rotateDialogScr();
        }
    }

    /**
     * This returns 0, 90 or -90, matching what setOrientationInfo stored.
     */
    private static int getLiveShutterScreenRotation() {
        return (int) screenRotation;
    }

    private void updateLayoutByRotation(int gridColums, int gridRows, int gridGearColumns, int gridGearRows) {
        ViewGroup.LayoutParams params = rvf_mode_grid.getLayoutParams();
        SamsungVrLauncherActivity samsungVrLauncherActivity = SamsungVrLauncherActivity.getInstance();
        // When VRItem is 1, the grid is a single 109x67 dp cell and the grid arguments are
        // ignored.
        if ( samsungVrLauncherActivity != null && samsungVrLauncherActivity.VRItem == 1) {
            params.width = (DeviceUtil.dp2px(this, 109f));
            params.height =  (DeviceUtil.dp2px(this, 67f));
            rvf_mode_grid.setNumColumns(1);
        } else if (isGlobeModel()) {
            // Each cell is 109x67 dp with 12 dp gaps between cells. For example, 3 columns give
            // 3*109 + 2*12 = 351 dp, and 2 rows give 2*67 + 12 = 146 dp.
            params.width = (DeviceUtil.dp2px(this, (gridColums * 109) + ((gridColums - 1) * 12)));
            params.height = (DeviceUtil.dp2px(this, (gridRows * 67) + ((gridRows - 1) * 12)));
            // Globe models always use 3 columns, whatever gridColums is.
            rvf_mode_grid.setNumColumns(3);
        } else if (isGear360Model()) {
            params.width = (DeviceUtil.dp2px(this, (gridGearColumns * 109) + ((gridGearColumns - 1) * 12)));
            params.height = (DeviceUtil.dp2px(this, (gridGearRows * 67) + ((gridGearRows - 1) * 12)));
            rvf_mode_grid.setNumColumns(gridGearColumns);
        }
        // If no branch above matched, the existing layout params are set back unchanged.
        rvf_mode_grid.setLayoutParams(params);
        // The mode text is shown when either quick-setting progress bar is hidden and no main or
        // mode option menu is open.
        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.GONE ||
                rvf_quick_settings_wb_progress_lay.getVisibility() == View.GONE) {
            if (getCurrentMainOptionMenuId() == 0
                    && getCurrentModeOptionMenuId() == 0) {
                mLiveShutterView.setModeTextVisibility(true);
            }
        }
        rvf_reset_lens_text.setVisibility(View.VISIBLE);
        setRvfHdrLayoutVisibility();
        // The recording title is made visible only in shot state 3. It is not hidden here in any
        // other state.
        if (mShotStateEx == 3) {
            rvf_rec_title.setVisibility(View.VISIBLE);
        }
    }

}
