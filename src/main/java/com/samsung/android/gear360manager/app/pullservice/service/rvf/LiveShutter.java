package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory.LiveScreenParam;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForVR;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloadManager;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloader;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomProgressView;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;

/**
 * Final, so it cannot be subclassed. It extends PullService and implements every listener itself,
 * so this one object receives click, surface, seek bar, sensor, command, orientation,
 * record-animation, location-accuracy and system-UI callbacks. Each interface's methods must be
 * implemented here.
 */
public final class LiveShutter extends PullService implements
        View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        CommandRequestListener,
        RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {

    /**
     * Static fields belong to the class, not an instance, so their values carry over to any later
     * LiveShutter in the same process unless code resets them.
     */
    private static int nDisplayFlag = 0;
    public static boolean isRVFOn = false;
    /**
     * Both stay 0 until written, so any reader running before that sees a zero size.
     */
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;
    public static boolean mImageDownloadProcess = false;
    private static Trace.Tag TAG = Trace.Tag.RVF;
    public static boolean isSurfaceReady = false;
    /**
     * Static retry counter. It keeps counting across instances and is only back at 0 when code
     * resets it.
     */
    private static int surfaceReadyTryCount = 0;
    /**
     * Starts at 1 rather than 0, so the value before the first orientation update is 1.
     */
    private static int orientation = 1;
    private static boolean isButtonShow = false;
    /**
     * Both handlers are null until assigned, so a call through them before then throws
     * NullPointerException.
     */
    private static Handler mHandler = null;
    private static Handler mMsgHandler = null;
    private static boolean mCodecInitialized = false;
    private static boolean bClosing = false;

    /**
     * Static, so this one reference is shared by every instance and stays set after the instance
     * that wrote it is gone.
     */
    private static Context mAppContext;

    private VideoDecoderThread mVideoDecoder;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private SRVFConfigurationManager mConfigurationManager;
    private AllowPermissionDialog mAllowPermissionDialog;

    private ArrayList<String> mRVFSettingsList;
    private RVFSettingsListAdapter mRVFSettingsListAdapter;
    private ArrayList<Menu> mMainOptionMenuList;
    private MainOptionMenuListAdapter mMainOptionMenuListAdapter;
    private Handler mHandleTimer;
    private Timer mRecordTimer;
    private ImageDownloadManager mImageDownloadManager;
    private ImageDownloader mImageDownloader;

    private static boolean surfaceNeedToRefresh = false;
    /**
     * Same rule as surfaceReadyTryCount: the count persists across instances until reset.
     */
    private static int surfaceNeedToRefreshTryCount = 0;
    private static boolean isSharpnessSwitchChangeCall = false;
    private static boolean isLocationSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;
    private static Bitmap mThumbnailBmp = null;
    private static float screenRotation = 0;

    /**
     * Created once when the class is loaded and shared by all instances, not rebuilt per screen.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean mIsAnyUIMovmentHappens = false;

    private boolean mRVFRecordWindowRestore;
	private boolean isMultiCaptureRecordClick;

    /**
     * These codes are compared only as plain ints, so two names with the same value cannot be told
     * apart by a receiver. A new code must not reuse a value handled by the same receiver.
     */
    private static final int RVF_RECORD_PROGRESS = 0x6F;
    private static final int HIDE_EV_POPUP = 0x70;
    private static final int HIDE_WB_POPUP = 0x71;
    private static final int RECORD_START = 0x71;
    private static final int RECORD_STOP = 0x72;
    private static final int RECORD_PAUSE = 0x73;
    private static final int RECORD_RESUME = 0x74;
    private static final int MODE_CHANGE = 0x6E;
    private static final int TIMER_START = 0x6F;
    private static final int TIMER_STOP = 0x70;
    /**
     * A public static final boolean is a compile-time constant. Other classes get its value copied
     * in when they are compiled, so changing it needs those readers recompiled too.
     */
    public static final boolean mIsRVFZoomScrollAble = true;

    /**
     * Request codes are matched by value in result callbacks. This one,
     * REQUEST_GPS_LOCATION_ACCURACY and LOCATION_PERMISSION_CODE hold distinct values, so each
     * result can be routed to the right handler.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 100;

    // POPUP Row Size
    private static int mPopupWidth = 1008;
    /**
     * Static but not final, so it can be reassigned at runtime, and every instance sees the
     * change.
     */
    private static int mPickerThreshold = 28;


    private ImproveLocationAccuracyDialog   mImproveLocationAccuracyDialog;
    private MyGoogleApiClient myGoogleApiClient;
    private static final int REQUEST_GPS_LOCATION_ACCURACY = 382;
    private static final int LOCATION_PERMISSION_CODE = 31420;

    private MyGLSurfaceView rvf_surface;
    private ImageView rvf_surface_mask;
    private int mDisplayCutoutSize;
    private DisplayCutout displayCutout;
    private View mDecor;
    private LiveScreenParam mLiveScreenParam;

    private ImageButton rvf_view_type;
    private LinearLayout rvf_view_type_lay;
    private View rvf_pause_view;
    private ImageButton rvf_shutter_button;

    private TextView rvf_exposure_positive_first;
    private TextView rvf_exposure_positive_second;
    private TextView rvf_exposure_positive_third;
    private TextView rvf_exposure_initial;
    private TextView rvf_exposure_negative_first;
    private TextView rvf_exposure_negative_second;
    private TextView rvf_exposure_negative_third;
    private RelativeLayout rvf_full_surface_layout;
    private LinearLayout rvf_view_type_lay_rot;
    private TextView rvf_preview_settings_ic_wb_button_txt;
    private TextView rvf_preview_settings_ic_ev_button_txt;
    private ImageView rvf_preview_settings_ic_wb_button;
    private ImageView rvf_preview_settings_ic_ev_button;

    private RelativeLayout rvf_rec_progress_lay;
    private RelativeLayout rvf_rec_title;
    private LinearLayout rvf_main_functional_layout1, rvf_recwindow_linlay1, rvf_popup_picker_layout1;
    private LinearLayout rvf_recwindow_linlay, rvf_popup_picker_layout;
    private RelativeLayout rvf_main_functional_layout;

    private LinearLayout rvf_menu_popup_layout;
    private ListView rvf_setting_list;
    private TextView rvf_menuTitle;

    private View rvf_wb_view;
    private TextView rvf_recording_time;
    private TextView rvf_remain_time;
    private ImageView rvf_wb_incandescent;

    private ImageView rvf_wb_daylight;
    private ImageView rvf_wb_fluorescent;

    private ImageView rvf_wb_cloudy;
    private ImageView rvf_wb_auto;

    private ImageButton rvf_indicator_storage_button;
    private ImageButton rvf_indicator_stat_sys_battery_button;
    private TextView rvf_landscape_hdr_mode_guide;

    private RelativeLayout rvf_preview_settings_ic_wb_voice;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;

    private LinearLayout rvf_preview_settings_ic_setting_layout;
    private LinearLayout rvf_preview_settings_ic_interval_layout;
    private LinearLayout rvf_preview_settings_ic_recording_time_layout;
    private LinearLayout rvf_preview_settings_ic_wb_layout;
    private LinearLayout rvf_preview_settings_ic_ev_layout;
    private LinearLayout rvf_preview_settings_ic_hdr_layout;

    private ImageButton rvf_preview_settings_ic_setting_button;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_timer_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;
    private ImageButton rvf_preview_settings_ic_hdr_button;

    private ImageView rvf_wb_aqua;
    private LinearLayout rvf_wb_aqua_lay;

    private LinearLayout rvf_mode_layout_grid, rvf_mode_layout_list;
    private LinearLayout rvf_mode_Listinfobtn;
    private LinearLayout rvf_mode_grid_info_text_btn_lay;
    private LinearLayout rvf_mode_lay;

    private ImageButton rvf_liveview_reset_button_rot;
    private ImageButton rvf_progress_btn;

    private View rvf_wb_aqua_lay_view;

    private ImageButton rvf_mode_button, rvf_camcorder_button;

    private RelativeLayout rvf_timer_lay;
    private ImageView rvf_thumbnail_new;
    private ImageView rvf_thumbnail_frame;

    private ImageView rvf_timer_count_view;

    private RelativeLayout rvf_gallery;
    private ImageButton rvf_thumbnail;
    private RelativeLayout rvf_lens_change_full_lay;
    private RelativeLayout rvf_view_mode_full_lay;
    private LinearLayout rvf_mode_back_btn_lay;

    private TextView rvf_reset_lens_text;
    private RelativeLayout rvf_reset_button_layout;
    private Button rvf_overlay_help_ok_button;
    private TextView rvf_overlay_header_text;
    private TextView rvf_overlay_body_text;
    private ImageView rvf_overlay_icon;
    private RelativeLayout rvf_overlay_help_lay;
    private RelativeLayout rvf_setting_layout;
    private RelativeLayout rvf_setting_windcut_layout;
    private LinearLayout rvf_quick_setting_layout;
    private ImageButton rvf_rec_pause_button_effect;
    private RelativeLayout no_preview_lay;
    private TextView no_preview_text;
    private RelativeLayout rvf_help_lay;

    private ImageButton rvf_lens_button ;
    private TextView rvf_mode_Gridinfobtn ;

    private ImageView rvf_ev_progress_next_btn, rvf_ev_progress_back_btn;

    private LinearLayout rvf_setting_sharpness_layout, rvf_setting_listview_layout_back_btn, rvf_setting_sharpness_layout_back_btn, rvf_setting_listview_layout_include;
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private LinearLayout rvf_rec_pause_button_lay;
    private TextView rvf_setting_sharpness_item_1, rvf_setting_sharpness_item_2, rvf_setting_sharpness_item_3, rvf_setting_sharpness_item_4, rvf_setting_sharpness_item_5, rvf_setting_sharpness_value, rvf_setting_listview_layout_title;
    private Switch rvf_setting_windcut_switch, rvf_setting_sharpness_switch, rvf_setting_location_tag_switch;
    private LinearLayout rvf_setting_sharpness_layout_include, rvf_setting_iso_limit_layout, rvf_setting_main_lens_layout;
    private SeekBar rvf_setting_sharpness_layout_seekbar, rvf_quick_settings_EV_seekbar;
    private TextView rvf_setting_timer_value, rvf_setting_dual_lens_size_text, rvf_setting_dual_lens_size_value, rvf_setting_single_lens_size_text,
            rvf_setting_main_lens_text, rvf_setting_main_lens_value, rvf_setting_iso_limit_value,
            rvf_setting_single_lens_size_value,
            rvf_setting_windcut,
            rvf_quick_setting_ev_option_text, rvf_quick_setting_wb_option_text;
    private LinearLayout rvf_indicator_layout, rvf_indicator_storage_layout, rvf_indicator_stat_sys_battery_layout;
    private LinearLayout rvf_setting_timer_layout, rvf_setting_dual_lens_size_layout, rvf_popup_option_layout, rvf_setting_single_lens_size_layout;
    private LinearLayout rvf_option, rvf_setting_actionbar_back_image, rvf_main_mode_layout;
    private RelativeLayout rvf_setting_sharpness_layout_gear, rvf_setting_location_tag_layout;
    private LinearLayout rvf_lens_icon_lay, rvf_lens_icon_lay_rot;

    private TextView rvf_main_lens_btn_cancel,rvf_main_lens_btn_save;
    private LinearLayout rvf_main_lens_front,rvf_main_lens_rear;
    private View rvf_mode_round, rvf_mode_panorama,rvf_mode_stretch, rvf_mode_dual, rvf_mode_vr, rvf_lens_single_front,rvf_lens_single_rear, rvf_lens_dual,rvf_main_lens_divider;

    private LinearLayout rvf_setting_main_lens_live_view;

    private ImageView  rvf_main_lens_radio_front,rvf_main_lens_radio_rear;

    private CustomProgressView rvf_progress ;

    private ScrollView rvf_main_lens_scroll_view ;

    private ListView rvf_list;

    private GridView rvf_mode_grid;
    private ViewGroup rvf_mode_list_vg;

    private RelativeLayout rvf_control_btn_panel_lay;
    private LinearLayout rvf_control_btn_panel_layout;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private ImageButton rvf_rec_pause_button;
    private ImageButton rvf_rec_stop_button;

    /**
     * No access modifier, so any class in this package can read or replace it.
     */
    WindowManager.LayoutParams params;
    private boolean isRecInactive;
    private Button gear_button ;
    private ImageView rvf_rec_icon;
    private RelativeLayout gear_button_lay ;

    private VerticalSeekBar rvf_quick_settings_EV_seekbar_land;
    /**
     * Public and static, so other classes can set these response flags directly. Both start false.
     */
    public static boolean mConnectResponse = false;
    public static boolean mTTTSHeaderResponce = false;
    /**
     * Both start at 0L until a timeout is recorded.
     */
    private static long mConnectionTimeout = 0L;
    private static long mConnectionTTTSTimeout = 0L;

    private RVFSettingsListWindow mSettingsListPopupWindow;

    private boolean pauseByVRMode;
    private AppOrientationEventManager mAppOrientationEventManager;
    private int mSOrientation;
    private boolean isRotateLandToLand;
    private LiveShutterView mLiveShutterView;
    private boolean isFirstFocus;
    private boolean isStreamingReady;
    private boolean isScrollEnable;
    private boolean isZoomEnabled;

    private static int mRVFGlobalState = 0;
    /**
     * Public static pause flag. It starts false and is shared with any class that reads it.
     */
    public static boolean mIsRVFPause = false;

    /**
     * Starts at 0, so a read before it is set sees a scale of 0, not 1.
     */
    private static float RVFFontScale = 0.f;


    private int mSharpnessScale;
    private CustomModeGridAdapter mCustomModeGridAdapter;
    private CustomModeGridAdapterForVR mCustomModeGridAdapterForVR;
    private CustomModeGridAdapterForGear360 mCustomModeGridAdapterForGear360;

    private boolean isSettingsVisible;
    private boolean isDualLensSizeVisible;
    private boolean isMainLensPreviewVisible;
    /**
     * Declared as int, unlike the boolean flags around it, so it is read by value rather than as
     * true or false.
     */
    private int isMainLensRearViewVisible;
    private boolean isTimerVisible;
    private boolean isSharpnessVisible;
    private boolean isModeLayoutVisible;
    private boolean isViewModeLayoutVisible;
    private boolean isLensChangeLayoutVisible;
    /**
     * Also an int despite the is-prefix; compare it by value.
     */
    private int isRecProgressVisible;
    private boolean isModeListLayoutVisible;
    private String timeLapseRecTime;

    private int mSelectMode;
    private boolean isFrontView;
    /**
     * Final fields with no initializer must be assigned exactly once in every constructor, or the
     * class does not compile.
     */
    private final float VR_MODE_MAX_SCALE;
    private final float VR_MODE_INITIAL_SIZE_COEF;
    /**
     * The four range bounds are final and fixed once the constructor runs. Changing them means
     * changing the constructor.
     */
    private final int MIN_90_DEGREE_RANGE;
    private final int MAX_90_DEGREE_RANGE;
    private final int MIN_270_DEGREE_RANGE;
    private final int MAX_270_DEGREE_RANGE;


    /**
     * Layout identifiers fixed at construction. mTypeLayout is not final and holds whichever one
     * is current.
     */
    private final int MAIN_LAYOUT;
    private final int MAIN_LAYOUT_P90;
    private final int MAIN_LAYOUT_M90;
    private int mTypeLayout;
    private ArrayList<String> mResolution;
    /**
     * Final, so the constructor must assign it exactly once, even if only to null.
     */
    private final ViewGroup aNullViewGroup;



    private InitCodecTask mInitCodecTask;
    private boolean isRVFMoveToOtherActivity;

    private ArcSoftTouchEventListener mViewTouchEventListener;
    private float mMaxScale;
    private float mMinScale;
    private float mCurrentScale;
    private ArcSoftTouchEventListener.lTouchEventCallback mTVCallback;

    /**
     * Final arrays: the references never change, but their elements can be written freely. Copying
     * Curr into Prev must copy elements, because assigning one array to the other is not allowed.
     */
    private final float[] mRotationMatrixCurr;
    private final float[] mRotationMatrixPrev;


    private boolean isLensChanged;
    private int mRotation;
    private View mComponentView;

    private int mProModeProgress;
    private int mQuickSettingsleftPaddingValue;
    private int mPickerPaddingLeftValue;
    private int mPickerPaddingTopValue;

    private int mQuickSettingsTopPaddingPort;
    private int mQuickSettingsTopPaddingLand;
    private int mQuickSettingsTopPaddingReverseLand;

    private int mListViewMarginForLargePopUp;
    private int mListViewHeight;
    private int mQuickSettingLayoutHeigh;
    private int mQickSettingLayoutLandHeigh;
    private boolean mIsTimerClicked;

    private int helpIntroSerial;
    private int mProgressCount;
    private boolean isErrorLayShownOnce;

    private static final String NAVIGATION_BAR_GESTURE_HIDDEN = "navigation_bar_gesture_while_hidden";

    private int mCurrentMainOptionMenuId;
    private int mCurrentModeOptionMenuId;


    /**
     * Final long set once in the constructor and constant for the life of the instance.
     */
    private final long INF_TIME;

    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig;

    /**
     * Three states held in mEvStatus.
     */
    enum EV_CHANGE_STATUS {
        EV_CHANGE_NONE ,
        EV_CHANGE_SLIDE,
        EV_CHANGE_BUTTON
    }
    /**
     * No initializer, so this is null, not EV_CHANGE_NONE, until first assigned. A switch on it
     * before then throws NullPointerException.
     */
    private EV_CHANGE_STATUS mEvStatus;

    private TimerTaskRun mTimeTask;
    private int mTimerCountCheckUpdateUI;
    private boolean mChangingToRVF;

    private boolean isLocationDialogMoreDismissByBackKey;
    private boolean isRotationFixToPort;
    private boolean mRVFOnStartDualLensSend;
    private boolean isThumbnailLoadedOnce;
    private Handler mNotiHandler;
    private boolean isMLDBDeleteCalled;
    private boolean isMRVFStartFileCountSet;
    private int mRVFStartFileCount;
    private String mRVFStartFileName;
    private int mDialModePosition;
    private int mModePosition;
    private AdapterView.OnItemClickListener mRVFISOItemClickListener;
    private AdapterView.OnItemClickListener mRVFSingleLensSizeItemClickListener;
    private AdapterView.OnItemClickListener mRVFMenuItemClickListener;
    private boolean isOnBackPerformedDuringRecording;
    private boolean isAllComponentLoaded;
    private boolean mIsHelpIntroShowing;
    /**
     * mTimerCount, mSystemTimeStartTimerCounter and mTimerCountOrginalValue all start at 0 until a
     * timer is set up.
     */
    private int mTimerCount;
    private long mSystemTimeStartTimerCounter;
    private int mTimerCountOrginalValue;
    private boolean isTimerPerformed;
    private boolean isTimerStart;
    private int mSystemTimeGoneSofar;
    private Animation mTimerAnimation;
    private AdapterView.OnItemClickListener mMainOptionMenuItemClickListener;
    private AdapterView.OnItemClickListener mRVFSettingsListItemClickListener;
    private boolean bConnect;
    private boolean bExitFlag;
    private LocationManager mLocationManager;
    private Location mCurrentLocationByNetwork;
    private Location mCurrentLocationByGPS;
    /**
     * Stays null until assigned, so a read before then sees null.
     */
    private SurfaceHolder holder;
    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail;
    private boolean mLocationTagToastShowOnce;
    private ProgressDialog mCustomProgressBar;
    private ProgressDialog mNoMessageProgressDialog;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private RVFCustomProgressDialog mCustomWaitProgressDialog;
    private int nPhotoSizeSelect;
    private boolean isRecordStartOnceFlag;
    private boolean isRecordingTimerResetOneMin;

    private Handler mRVFStopProgressHandler;
    private boolean isMovieInPauseState;
    private boolean mNotiPanelIconClick;
    private int mShotState;
    private int mShotStateEx;
    private boolean isAppReceiveNextActionInstructionFromCamera;
}
