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
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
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
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VerticalSeekBar;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.os.Bundle;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import java.util.TimerTask;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager.ScreenOrientation;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import android.bluetooth.BluetoothAdapter;
import android.location.Criteria;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatformwrapper.SContextEventWrapper;
import com.samsung.android.libplatformwrapper.SContextWrapper;
import java.util.Locale;
import android.view.animation.AnimationUtils;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import android.graphics.Color;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.devmode.Const;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut60;
import com.samsung.android.view.animation.SineInOut70;
import com.samsung.android.view.animation.SineOut33;
import java.io.File;
import android.view.LayoutInflater;
import android.view.ViewManager;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import android.widget.CompoundButton;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.GSIMUtil;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.AbsListView;
import android.view.Gravity;
import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.view.CustomToastView;
import android.support.v4.app.ActivityCompat;
import com.samsung.android.gear360manager.app.btm.BTSettingsAppVersionActivity;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.app.AlertDialog;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import com.google.android.gms.common.GoogleApiAvailability;
import java.io.BufferedOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import com.samsung.android.gear360manager.config.GlobalVar;
import org.cybergarage.upnp.Device;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeListAdapterForVR;
import android.util.TypedValue;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import java.lang.ref.WeakReference;
import android.widget.ArrayAdapter;
import java.util.List;
import com.samsung.android.gear360manager.app.pullservice.util.Graph;
import com.samsung.android.gear360manager.util.SDCardUtils;

/**
 * Final, so it cannot be subclassed. It extends PullService and implements every listener itself,
 * so this one object receives click, surface, seek bar, sensor, command, orientation,
 * record-animation, location-accuracy and system-UI callbacks. Each interface's methods must be
 * implemented here.
 */
@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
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
    /**
     * Static, so shared by every instance of this class.
     */
    private static Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * Static, so the flag is shared by every instance and outlives this one.
     */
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
    /**
     * Static, so each call to setMsgHandler replaces the handler of any earlier instance.
     */
    private static Handler mMsgHandler = null;

	/**
	 * Static; the surface-tap branch depends on it to choose between starting the codec and
	 * re-arming the recording timer.
	 */
    private static boolean mCodecInitialized = false;
    /**
     * The field is static, so every instance shares it. While it is set, dialogs 1005, 1008, 1010
     * and 2007 are not built.
     */
    private static boolean bClosing = false;

    /**
     * Static, so this one reference is shared by every instance and stays set after the instance
     * that wrote it is gone.
     */
	private static Context mAppContext = null;

    private VideoDecoderThread mVideoDecoder;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private SRVFConfigurationManager mConfigurationManager;
    private AllowPermissionDialog mAllowPermissionDialog;

    private ArrayList<String> mRVFSettingsList = new ArrayList<String>();
    private RVFSettingsListAdapter mRVFSettingsListAdapter;
    private ArrayList<Menu> mMainOptionMenuList = new ArrayList<Menu>();
    private MainOptionMenuListAdapter mMainOptionMenuListAdapter;

    private Handler mHandleTimer = null;
	
	/**
	 * Recording timer, interrupted and cleared once the recorded time reaches the remaining limit.
	 */
    private Timer mRecordTimer = null;
    private ImageDownloadManager mImageDownloadManager = new ImageDownloadManager();
    private ImageDownloader mImageDownloader = null;
    /**
     * These statics are shared by every instance, so their values carry over between instances.
     */
    private static boolean surfaceNeedToRefresh = false;
    /**
     * Same rule as surfaceReadyTryCount: the count persists across instances until reset.
     */
    private static int surfaceNeedToRefreshTryCount = 0;
    /**
     * When one of these three flags is true, the next change callback of the matching switch sends
     * nothing. Every callback clears its flag again, whether or not it acted, so a flag suppresses
     * at most one change.
     */
    private static boolean isSharpnessSwitchChangeCall = false;
    /**
     * Static: stays true only while setChecked(true) below actually flips the location switch, and
     * is cleared on every other path.
     */
    private static boolean isLocationSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;
    private static Bitmap mThumbnailBmp = null;

    /**
     * 0 selects the horizontal EV bar; any other value, even a small one, selects the vertical
     * landscape bar.
     */
    private static float screenRotation = 0;

    /**
     * Created once when the class is loaded and shared by all instances, not rebuilt per screen.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    /**
     * These fields are static, so the zoom and angle state in mUiVector is shared by every
     * instance of this class and survives recreating the activity while the class stays loaded.
     */
    private static boolean mIsAnyUIMovmentHappens = false;

    private boolean mRVFRecordWindowRestore = false;
    private boolean isMultiCaptureRecordClick = false;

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
    private boolean isRecInactive = false;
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
    /**
     * Grows by 100 on each failed stream-header check in case 7; once it passes 30000 the screen
     * closes.
     */
    private static long mConnectionTTTSTimeout = 0L;
    private RVFSettingsListWindow mSettingsListPopupWindow = null;
    private boolean pauseByVRMode = false;

    private AppOrientationEventManager mAppOrientationEventManager = null;
    private int mSOrientation = -1;
    private boolean isRotateLandToLand = false;
    private LiveShutterView mLiveShutterView = null;
    private boolean isFirstFocus = false;
    private boolean isStreamingReady = true;
    private boolean isScrollEnable = true;
    private boolean isZoomEnabled = true;

    // 1 means the RVF is in its last stop state
    private static int mRVFGlobalState = 0;
    /**
     * Public static pause flag. It starts false and is shared with any class that reads it.
     */
    public static boolean mIsRVFPause = false;

    /**
     * Starts at 0, so a read before it is set sees a scale of 0, not 1.
     */
    private static float RVFFontScale = 0.f;
    private int mSharpnessScale = 2;
    private CustomModeGridAdapter mCustomModeGridAdapter = null;
    private CustomModeGridAdapterForVR mCustomModeGridAdapterForVR = null;
    private CustomModeGridAdapterForGear360 mCustomModeGridAdapterForGear360 = null;

    private boolean isSettingsVisible = false;
    private boolean isDualLensSizeVisible = false;
    private boolean isMainLensPreviewVisible = false;
    /**
     * Declared as int, unlike the boolean flags around it, so it is read by value rather than as
     * true or false.
     */
    private int isMainLensRearViewVisible = 0;
    private boolean isTimerVisible = false;
    private boolean isSharpnessVisible = false;
    private boolean isModeLayoutVisible = false;
    private boolean isViewModeLayoutVisible = false;
    private boolean isLensChangeLayoutVisible = false;
    /**
     * Also an int despite the is-prefix; compare it by value.
     */
    private int isRecProgressVisible = 0;
    private boolean isModeListLayoutVisible = false;
    private String timeLapseRecTime = "0";
    /**
     * Stays −1 until a view mode is set; onTapMove ignores values it does not list.
     */
    private int mSelectMode = -1;
    private boolean isFrontView = true;
    /**
     * Final fields with no initializer must be assigned exactly once in every constructor, or the
     * class does not compile.
     */
    private final float VR_MODE_MAX_SCALE = 2.0f;
    private final float VR_MODE_INITIAL_SIZE_COEF = 1.0f;
    /**
     * The four range bounds are final and fixed once the constructor runs. Changing them means
     * changing the constructor.
     */
    private final int MIN_90_DEGREE_RANGE = 45;
    private final int MAX_90_DEGREE_RANGE = 135;
    private final int MIN_270_DEGREE_RANGE  = 225;
    private final int MAX_270_DEGREE_RANGE  = 315;


    /**
     * Layout identifiers fixed at construction. mTypeLayout is not final and holds whichever one
     * is current.
     */
    private final int MAIN_LAYOUT = 0;
    private final int MAIN_LAYOUT_P90 = 1;
    private final int MAIN_LAYOUT_M90 = 2;
    private int mTypeLayout = MAIN_LAYOUT;

    private ArrayList<String> mResolution = new ArrayList<String>();
    /**
     * Final, so the constructor must assign it exactly once, even if only to null.
     */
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
     * Final arrays: the references never change, but their elements can be written freely. Copying
     * Curr into Prev must copy elements, because assigning one array to the other is not allowed.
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
    private int helpIntroSerial = 0;
    private int mProgressCount = 0;
    private boolean isErrorLayShownOnce = false;

    private static final String NAVIGATION_BAR_GESTURE_HIDDEN = "navigation_bar_gesture_while_hidden";

    private int mCurrentMainOptionMenuId = 0;
    private int mCurrentModeOptionMenuId = 0;


    /**
     * Final long set once in the constructor and constant for the life of the instance.
     */
    private final long INF_TIME = 10 * 24 * 60 * 60 * 1000; // 10 days
    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig = OrientationEventManager.ScreenOrientation.PORTRAIT;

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
    private EV_CHANGE_STATUS mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_NONE;

    private TimerTaskRun mTimeTask;
    /**
     * Last count passed to updateTimeDisplay, including counts it ignores. A repeat of the same
     * count is skipped, so its image and animation are not restarted.
     */
    private int mTimerCountCheckUpdateUI;
    private boolean mChangingToRVF = false;
    /**
     * Set when BACK closes the learn-more dialog 1101, so dialog 1100 stays open on that same key.
     */
    private boolean isLocationDialogMoreDismissByBackKey = false;
    private boolean isRotationFixToPort = false;

    /**
     * Once true, startup no longer requests the dual lens.
     */
    private boolean mRVFOnStartDualLensSend = false;

    private boolean isThumbnailLoadedOnce = false;

    private Handler mNotiHandler = null;
    private boolean isMLDBDeleteCalled = false;
    /**
     * Guards the one-time capture of the start file count and name.
     */
    private boolean isMRVFStartFileCountSet = false;
    private int mRVFStartFileCount = 0;
    private String mRVFStartFileName = "";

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
    private AdapterView.OnItemClickListener mRVFSingleLensSizeItemClickListener;
    private AdapterView.OnItemClickListener mRVFMenuItemClickListener;
    private boolean isOnBackPerformedDuringRecording;
	/**
	 * Camera button presses are ignored while this is false.
	 */
    private boolean isAllComponentLoaded = false;
    private boolean mIsHelpIntroShowing = false;
    /**
     * mTimerCount, mSystemTimeStartTimerCounter and mTimerCountOrginalValue all start at 0 until a
     * timer is set up.
     */
    private int mTimerCount;
    private long mSystemTimeStartTimerCounter;
    private int mTimerCountOrginalValue;
    /**
     * Set by the first stopTimeDisplay call only. Later calls leave
     * isAppReceiveNextActionInstructionFromCamera as it is.
     */
    private boolean isTimerPerformed;
    private boolean isTimerStart;
    private int mSystemTimeGoneSofar;
    private Animation mTimerAnimation;
    private AdapterView.OnItemClickListener mMainOptionMenuItemClickListener;
    private AdapterView.OnItemClickListener mRVFSettingsListItemClickListener;

    private boolean bConnect = false;

	private boolean bExitFlag = false;
    private LocationManager mLocationManager;
    private Location mCurrentLocationByNetwork;
    private Location mCurrentLocationByGPS;
    /**
     * Stays null until assigned, so a read before then sees null.
     */
    private SurfaceHolder holder;
    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail = false;
    private boolean mLocationTagToastShowOnce = false;
    private ProgressDialog mCustomProgressBar;
    private ProgressDialog mNoMessageProgressDialog;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private RVFCustomProgressDialog mCustomWaitProgressDialog;
	/**
	 * Menu index of the last requested resolution, shared by the photo and movie lists.
	 */
    private int nPhotoSizeSelect;
    private boolean isRecordStartOnceFlag = false;
    private boolean isRecordingTimerResetOneMin = false;

	/**
	 * This Handler is used to update progressbar.
	 */
    private Handler mRVFStopProgressHandler;
	/**
	 * When true, a REC press resumes the recording instead of stopping it.
	 */
    private boolean isMovieInPauseState = false;
    private boolean mNotiPanelIconClick;
    private int mShotState = ActionState.NONE; // variable for button state change.

    private int mShotStateEx = 0;
	/**
	 * Gates camera-button actions. It is cleared before many actions are sent and set again by the
	 * recording-time event.
	 */
    private boolean isAppReceiveNextActionInstructionFromCamera;


    // Counts how often this task has run and logs the count
    private class RVFRunningTime extends TimerTask {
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
	/**
	 * Set to 1 when a shutter capture is sent, and cleared when the available-shots event arrives.
	 */
    private int mCameraActionState = 0;

    public LiveShutter() {
        mRVFSingleLensSizeItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener acts only in recording mode. Choosing the current resolution just
                // closes the popup. Otherwise the feature event is logged by mode, the popup
                // closes, and the new resolution is sent.
                if (isRecordingMode()) {
                    String movieResolution = mDeviceController.getMovieResolutionMenuItems().get(position).getResolution();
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
                // setTimer(DISPLAY_APP_CLOSE_MESSAGE) runs on every tap. Re-tapping the already selected item sends
                // nothing and only calls setTimer(HIDE_CUSTOM_DIALOG).
                setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                    setTimer(TimerMessageID.HIDE_CUSTOM_DIALOG);
                }
            }
        };

        mRVFSettingsListItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This one list serves both the timer and the dual lens size. mIsTimerClicked
                // decides which value the position indexes.
                setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);

                mRVFSettingsListAdapter.notifyDataSetChanged();

                if (!mIsTimerClicked) {
                    if(isRecordingMode()){
                        String dualMovieResolutionValue = mDeviceController.getDualMovieResolutionValue();
                        String resolutionMenuItem = mDeviceController.getDualMovieResolutionMenuItems().get(position).getResolution();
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
    /**
     * This must be true for 1008, 1010 and 2007 to build a dialog.
     */
    private boolean bStart = false;
    private int mActionState = 0;
    private boolean mPopupVisible = false;
    /**
     * Id of the dialog last recorded as shown. OK handlers reset it to -1, and only some ids set
     * it.
     */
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
                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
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
                        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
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
        // setTimer(INITIAL_GUI_LOAD) is only scheduled in addition.
        if (!isAllComponentLoaded) {
            Trace.d(TAG, "Screen Orientation 2: isAllComponentLoaded false");
            setTimer(TimerMessageID.INITIAL_GUI_LOAD);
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

    private void rotationChangeActivity(float rotation) {
        Trace.d(TAG, "Screen Orientation : Rotation " + rotation);

        // Rotation events can arrive before loadLayout and init have finished. Until then the
        // views they would touch may be missing, so the event is dropped.
        if (!isAllComponentLoaded) {

            return;
        }

        Trace.d(TAG, "Screen Orientation : Rotation " + rotation);

        hideAllSettingsListView();
        // destroy the popup window before the layout changes
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }
                
        // The help overlay must stay visible across a rotation, and it takes focus back onto its
        // OK button.
        if (mIsHelpIntroShowing) {
            rvf_overlay_help_lay.setVisibility(View.VISIBLE);
            rvf_overlay_help_ok_button.requestFocus();
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // The cast truncates any fraction. Only 0, 90 and -90 change the layout. Other angles such
        // as 180 keep the previous layout, although the width and height above are still
        // refreshed.
        switch ((int) rotation) {
            case -90:
            case 90:
                updateLayoutByRotation(3, 2, 4, 1);
                break;
            case 0:
                updateLayoutByRotation(2, 3, 2, 2);
                break;
        }
    }

    @Override
    public void onCommand(Object commad) {
        // The command must be a String link. Any other type fails the cast here.
        String imgLink = (String) commad;
        Trace.d(TAG, "==> A : Download Image Link : " + imgLink);

        mImageDownloader.syncDownloadImage(imgLink, "_TH");
        // The download is over, done or failed: codec_start() waits for this before reopening the stream.
        mImageDownloadProcess = false;
    }

    /**
     * The flag is raised before the command is queued, so it is already true by the time the
     * listener's onCommand starts the download.
     */
    private void requestDownloadImage(String imgLink) {
        Trace.d(TAG, "==> A : Image Download Command is Saved : " + imgLink);
        mImageDownloadProcess = true; // -- Image Download is going to start soon -- //
        mImageDownloadManager.queueCommand(imgLink);
    }

    /**
     * The adapter is only disabled when it is currently enabled. Otherwise the call only logs.
     */
    private void setBluetoothDisable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
            Trace.d(TAG, "==> A : Disable Bluetooth Adapter...");
        } else {
            Trace.d(TAG, "==> A : Unable to Disable Bluetooth Adapter...");
        }
    }

    private void setNotiHandler() {

        Trace.d(TAG, "==> A : Noti handler Init");
        // The handler is bound to this activity instance.
        mNotiHandler = new MyLiveShutterNotiHandler(this);
    }

    // Deletes the camera media database, only once
    private void deleteMLDatabase() {
        // The guard is an instance field, so each new activity instance deletes the database once
        // more. A repeated call on the same instance does nothing.
        Trace.d(TAG, "==> A : deleteMLDatabase : isMLDBDeleteCalled : " + isMLDBDeleteCalled);
        if(!isMLDBDeleteCalled) {
            Trace.d(TAG, "==> A : deleteMLDatabase : DB is going to be Deleted...");
            DatabaseManager.deleteForCameraMedia(this.getApplicationContext(), null);
            // This flag lets an open gallery know that the camera media records were removed.
            if (AppGalleryActivity.getInstance() != null) {
                AppGalleryActivity.getInstance().mIsGearDBDeleteToSwitch = true;
            }
            isMLDBDeleteCalled = true;
        }
    }

    /**
     * isRecProgressVisible records which button started the progress: 1 is the camcorder, 2 the
     * shutter and 3 record-stop. Any other view keeps the previous value and background.
     */
    private void showProgressOnRecord(View view) {
        Trace.d(TAG, "showProgressOnRecord()");
        setButtonEnabled(false);

        if (rvf_preview_settings_ic_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_setting_layout.setEnabled(false);
        }

        rvf_rec_progress_lay.setVisibility(View.VISIBLE);

        // The progress button copies the look of the button that was pressed.
        if (view == rvf_camcorder_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_record_btn_camera);
            isRecProgressVisible = 1;
        } else if (view == rvf_shutter_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_main_btn_camera_selector);
            isRecProgressVisible = 2;
        } else if (view == rvf_rec_stop_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_record_stop_btn_camera);
            isRecProgressVisible = 3;
        }

        if (rvf_progress != null) {
            rvf_progress.setProgress(mProgressCount);
        }
        // Pending ticks are removed before one is sent, so at most one progress message is queued.
        if (mRVFStopProgressHandler != null) {
            mRVFStopProgressHandler.removeMessages(111);
            mRVFStopProgressHandler.sendEmptyMessage(111);
        }
    }

    private void dismissProgressOnRecord() {
        Trace.d(TAG, "dismissProgressOnRecord()");
        // Ticks are cancelled first so a late message cannot advance the progress after it is
        // hidden. The count is reset so the next show starts from zero.
        if (mRVFStopProgressHandler != null) {
            mRVFStopProgressHandler.removeMessages(111);
        }

        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_rec_progress_lay.setVisibility(View.GONE);
            isRecProgressVisible = 0;
        }
        if (rvf_progress != null) {
            rvf_progress.setProgress(100.0F);
        }
        mProgressCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {        
        Trace.d(TAG, "**** liveshutter oncreate");
        super.onCreate(savedInstanceState);

        
        StatusBarUtil.hideStatusBar(this);
        mDecor = getWindow().getDecorView();
        mDecor.setSystemUiVisibility((View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));

        // Display cutout mode exists only from Android P. Short-edge mode lets the preview draw
        // under a cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // This is registered again near the end of onCreate. Setting it again simply replaces the
        // same listener.
        mDecor.setOnSystemUiVisibilityChangeListener(this);
        mAppContext = getApplicationContext();
        mHandler = new Handler();

        // mAppContext and mHandler are static and are assigned before the view is built. Each new
        // instance overwrites them.
        mLiveShutterView = new LiveShutterView(this, mDeviceController,  new EVController(this), this);
        mLiveShutterView.setOnHideLocationAccuracyDialogListener(this);
        SamsungVRChooserActivityDestroy.getInstance().setActivity(this);
        setRVFCustomDialogProperty(this);
        // The notification handler must exist before it is passed to the notification manager
        // below.
        setNotiHandler();

        mAppOrientationEventManager = new AppOrientationEventManager(this.getApplicationContext());
        if (mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {
            mAppOrientationEventManager.setSContextListener(new SContextListenerInterface() {
                @Override
                public void onSContextChanged(SContextEventInterface sContextEventInterface) {
                    Trace.d(TAG, "==> A : onSContextChanged ...");
                    SContextEventWrapper sContextEventWrapper = new SContextEventWrapper(sContextEventInterface);
                    SContextWrapper sContextWrapper = sContextEventWrapper.getSContext();
                    if (sContextWrapper.getType() == SContextWrapper.TYPE_PHONE_STATUS_MONITOR) {
                        int proxInfo = sContextEventWrapper.getSContextPhoneStatusMonitor().getProximity();
                        Trace.d(TAG, "==> A : ProxiInfo::" + String.format(
                                Locale.US,
                                "Proximity[%d]",
                                proxInfo));
                    } else if (sContextWrapper.getType() == SContextWrapper.TYPE_AUTO_ROTATION) {
                        int oriInfo = sContextEventWrapper.getSContextAutoRotation().getAngle();
                        // The angle is forwarded only when it differs from the last one, so
                        // repeated reports of the same angle do not relayout the screen.
                        if (mSOrientation != oriInfo) {
                            mSOrientation = oriInfo;
                            Trace.d(TAG, "==> A : onSContextChanged ... : " + oriInfo);
                            mAppOrientationEventManager.nofitySContextOrientationChanged(oriInfo);
                        }
                    }
                }
            });
        }

        isRVFOn = true;
        mIsRVFPause = false;
        surfaceNeedToRefresh = false;
        if (GearActionNotificationManager.getInstance() != null) {
            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Active Again ...");
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
            GearActionNotificationManager.getInstance().setActivityHandler(mNotiHandler);
        }

        mRVFStopProgressHandler = new MyRVFProgressHandler(this);
        // The layout must be loaded before the view mode is applied and before the surface
        // properties are reset.
        loadLayout();
        mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());
        updateViewMode(mConfigurationManager);
        if (this.mSelectMode != -1) {
            resetRVFSurfaceProperty();
        }
        mIsAnyUIMovmentHappens = false;
        // -1 marks the scale centre as unset for the new session.
        if (mUiVector != null) {
            mUiVector.fScaleCenterX = -1;
            mUiVector.fScaleCenterY = -1;
        }
        enableButton(true);

        // A stored hash of 0 means no typeface has been recorded yet, so the current default is
        // saved and startup continues. A nonzero hash is handled in the branches below.
        if (mConfigurationManager.getTypeFaceHash() == 0) {
            Trace.d(TAG, "==> A : RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
            mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
        } else {
            // A UPnP connection that is still active means the session can continue, so the hash
            // is refreshed to the current default instead of closing.
            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash is not 0 but still Upnp is connected : Last Typeface Hash : " + mConfigurationManager.getTypeFaceHash());
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
                mConfigurationManager.setTypeFaceHash((Typeface.DEFAULT.hashCode()));
            } else {
                // A nonzero hash with no UPnP connection is treated as a configuration change. The
                // preview is torn down and the activity closes. The early returns skip the rest of
                // onCreate, so the image downloader, message handler and location client are never
                // created on this path.
                try {
                    Trace.d(TAG, "==> A : Config Changed .. Stop RVF : android.intent.action.CONFIGURATION_CHANGED");
                    codec_stop();
                    onUnsubscribe();
                    mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
                    setBluetoothDisable();
                    appclose();
                } catch(Exception e) {
                    Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());
                    finish();
                    setBluetoothDisable();
                    return;
                } finally {
                    if (BTService.getInstance() != null){
                        Trace.d(TAG, "==> A : BT Instance Close ..");
                        BTService.getInstance().connectCanceled(false);
                    }
                }

                return;
            }
        }
        RVFFontScale = getResources().getConfiguration().fontScale;
        Trace.d(TAG, "==> A : Font Size : " + RVFFontScale);
        mImageDownloadManager.addCommandRequestListener(this);
        mRVFGlobalState = 0;
        CMService.ACTIVE_SERVICE = 2;
        init();
        setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);

        Trace.d(TAG, "model name: " + Build.MODEL + ", is No telephony device: "+Utils.isNotSupportTelephonyService(Build.MODEL));
        Utils.setUseragent(getApplicationContext());
        Trace.d(TAG, "language : " + getResources().getConfiguration().locale.getLanguage());
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());

        // The message handler must exist before the downloader is built, because the downloader is
        // given mMsgHandler when it is constructed.
        setMsgHandler();
        mImageDownloader = new ImageDownloader(mMsgHandler, 140);
        // This raises the priority of the calling thread, which is the UI thread in onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        System.gc();
        // The screen stays on only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        Trace.d(TAG, "mDeviceController.isConnected " + mDeviceController.isConnected());
        bClosing = false;
        // On low battery neither the preview switch nor the AP search starts. The receivers and
        // location setup below still run.
        if (!isLowBattery()) {
            if (upnpController.isConnected()) {
                Trace.d(TAG, "mgk==> LiveShutter, onCreate(), upnp is connected.");
                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY);
                upnpController.setEventHandler(mEventHandler);
                // Only the "call_from_VR" extra equal to "VR", in any letter case, selects the VR
                // path. That path also hides the lens icon. A missing or different extra falls
                // back to the normal preview.
                if (getIntent().getStringExtra("call_from_VR") != null
                        && getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                    Trace.d(TAG, "==> A : LiveShutter : Create LiveShutter for VR ...");
                    rvf_lens_icon_lay.setVisibility(View.GONE);
                    doAction(1, "changeToSVR");
                } else {
                    doAction(1, "changeToRVF");
                }
            } else {
                startAPSearch();

            }
        }

        //Register BR
        registerBroadcastReceiver();
        
        GsimManager.getInst().process(GsimFeatureId.Status_View_Type_360_Camera_Preview, mDeviceController.getViewTypeValue(), mAppContext);
        if (checkGoogleApiAvailability()) {
            myGoogleApiClient = MyGoogleApiClient.getInstance(mAppContext);
            if (myGoogleApiClient != null) { 
                myGoogleApiClient.buildGoogleLocationApi();
            }
        } else {
            // China models skip the Play services warning.
            if (!DeviceUtil.isChinaModel()) {
                Toast.makeText(this, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
            }
        }
        mDecor.setOnSystemUiVisibilityChangeListener(this);
        mImproveLocationAccuracyDialog = new ImproveLocationAccuracyDialog(this);
        mImproveLocationAccuracyDialog.setImproveAccuracyListener(this);
        isFirstFocus = true;
    }

    /**
     * The client is null when Play services were unavailable or onCreate returned early, and
     * connecting is skipped then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (myGoogleApiClient != null) {
            myGoogleApiClient.connectGoogleApi();
        }
    }

    /**
     * With a Gear 360 connected, exactly one of the dual and single lens menus is shown. Without
     * one, both are visible.
     */
    private void setLensSettingsMenuVisibility() {
        View dualLensSettingsMenu = findViewById(R.id.rvf_setting_dual_lens_layout);
        View singleLensSettingsMenu = findViewById(R.id.rvf_setting_single_lens_layout);


            if (isGear360Connected()) {
                if (isDualLensMode()) {
                    dualLensSettingsMenu.setVisibility(View.VISIBLE);
                    singleLensSettingsMenu.setVisibility(View.GONE);
                } else {
                    dualLensSettingsMenu.setVisibility(View.GONE);
                    singleLensSettingsMenu.setVisibility(View.VISIBLE);
                }
            } else {
                dualLensSettingsMenu.setVisibility(View.VISIBLE);
                singleLensSettingsMenu.setVisibility(View.VISIBLE);
            }


    }
    private void showSettingLayout() {
        rvf_setting_layout.setVisibility(View.VISIBLE);
        isSettingsVisible = true;

        showStatusbar();

        // The view type row is hidden only in dual-lens mode, while the lens icon is hidden in
        // every mode.
        if (isDualLensMode()) {
            rvf_view_type_lay.setVisibility(View.GONE);
        }
        rvf_lens_icon_lay.setVisibility(View.GONE);
        view_show_animation(rvf_setting_layout, android.R.anim.fade_in);

        setLensSettingsMenuVisibility();

        setQuickSettingsButtonFocusable(false);

        configureRVFSettingsGUI();

        clearCustomToast(false);
        rvf_preview_settings_ic_setting_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The timer list and the dual-lens size list are exclusive. Nothing opens while the size list
     * is visible.
     */
    private void showTimerLayout() {

        if (!isDualLensSizeVisible) {

            Trace.d(TAG, "showTimerLayout");
            mIsTimerClicked = true;
            showRVFListSettingsMenu(R.id.rvf_setting_timer_layout);
            rvf_setting_listview_layout_title.setText(R.string.SS_TIMER_ABB);
            rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
            isTimerVisible = true;
        }
    }

    /**
     * Nothing opens while the timer list is visible, or when the VR launcher exists with VRItem
     * equal to 1.
     */
    private void showDualLensSizeLayout() {

        if (!isTimerVisible) {

            Trace.d(TAG, "showDualLensSizeLayout");
            if (null == SamsungVrLauncherActivity.getInstance() || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
                showRVFListSettingsMenu(R.id.rvf_setting_dual_lens_size_layout);
                // The title follows capture mode: picture size for capture, video size otherwise.
                if (isCaptureMode()) {
                    rvf_setting_listview_layout_title.setText(R.string.SS_PICTURE_SIZE_HDUAL_LENS_HEADER);
                } else {
                    rvf_setting_listview_layout_title.setText(R.string.SS_VIDEO_SIZE_HDUAL_LENS_HEADER);
                }
                rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
                isDualLensSizeVisible = true;
                rvf_setting_listview_layout_include.requestFocus();
            }
        }
    }

    private void showSharpnessLayout() {
        rvf_setting_sharpness_layout_seekbar.requestFocus();
        String value = mDeviceController.getSharpnessValue();
        // Sharpness values -2..2 map to seek bar positions 0..4
        switch (value) {
            case "2":
                mSharpnessScale = 2;
                rvf_setting_sharpness_layout_seekbar.setProgress(4);
                break;
            case "1":
                mSharpnessScale = 1;
                rvf_setting_sharpness_layout_seekbar.setProgress(3);
                break;
            case "0":
                mSharpnessScale = 0;
                rvf_setting_sharpness_layout_seekbar.setProgress(2);
                break;
            case "-1":
                mSharpnessScale = -1;
                rvf_setting_sharpness_layout_seekbar.setProgress(1);
                break;
            case "-2":
                mSharpnessScale = -2;
                rvf_setting_sharpness_layout_seekbar.setProgress(0);
                break;
        }
        // Shown even if the value matched no case; scale and seek bar then keep their previous
        // values.
        rvf_setting_sharpness_layout_include.setVisibility(View.VISIBLE);
        isSharpnessVisible = true;
    }

    private void updateSettingMainLiveView() {
        // Preview height is half the free width in portrait and a fifth in landscape, with integer
        // division. Example: portrait width 1080, padding 24 gives (1080 - 48) / 2 = 516;
        // landscape width 2220, cutout 80, padding 24 gives (2220 - 80 - 72) / 5 = 413.
        int H = (orientation == Configuration.ORIENTATION_PORTRAIT) ? (mDeviceWidth - ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding)) * 2) / 2 : (mDeviceWidth - mDisplayCutoutSize - (((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding)) * 3)) / 5;
        Trace.d(TAG, "==> A : Main Lens View Height will be : " + H);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvf_setting_main_lens_live_view.getLayoutParams();
        layoutParams.height = H;
        rvf_setting_main_lens_live_view.setLayoutParams(layoutParams);
        // The logged size is from the last layout pass, not H, because the new params only take
        // effect on the next layout.
        Trace.d(TAG, "==> A : Main Lens View Height & width : " + rvf_setting_main_lens_live_view.getHeight() + " : " + rvf_setting_main_lens_live_view.getWidth());
    }

    private void showMainLensPreviewLayout(final boolean isInOrientationChange) {
        Trace.d("showMainLensPreviewLayout");
        rvf_full_surface_layout.setPadding(0, 0, 0, 0);
        // When the keyboard covers the screen the scroll view is fixed to 50 dp below the divider;
        // isRotationFixToPort is set here and never cleared in this method.
        if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.height = DeviceUtil.dp2px(getApplicationContext(), 50.0F);
            param.addRule(RelativeLayout.BELOW, R.id.view_divider2);
            rvf_main_lens_scroll_view.setLayoutParams(param);
            isRotationFixToPort = true;
        }
        // Snapshot the vector and mode only on first entry, so re-entering after rotation keeps
        // the state from before the preview instead of the mode 0 set below.
        if (!isMainLensPreviewVisible) {
            mLiveScreenParam = new LiveScreenParam(mUiVector, mSelectMode);
        }
        mSelectMode = 0;
        resetRVFSurfaceProperty();
        // During rotation the preview stays invisible until the 200 ms runnable shows it, so the
        // surface is not seen before the 50 ms repositioning runs.
        if (isInOrientationChange) {
            rvf_setting_main_lens_layout_full.setVisibility(View.INVISIBLE);
        } else {
            rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
            rvf_setting_layout.setVisibility(View.GONE);
        }
        isMainLensPreviewVisible = true;
        isSettingsVisible = false;
        rvf_quick_setting_layout.setVisibility(View.GONE);
        rvf_control_btn_panel_lay.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(false);
        final Animation mainLens = AnimationUtils.loadAnimation(this, R.anim.fade);
        rvf_surface.startAnimation(mainLens);
        // Must run before the delayed runnable, which reads the new height back from the laid-out
        // view.
        updateSettingMainLiveView();
        // Fit the surface into the main lens preview area once layout has settled
        rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvf_surface != null) {
                    int[] mainSurfaceLoc = new int[2];
                    int[] settingsSurfaceLoc = new int[2];
                    rvf_setting_main_lens_live_view.getLocationInWindow(mainSurfaceLoc);
                    rvf_setting_main_lens_layout_full.getLocationInWindow(settingsSurfaceLoc);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rvf_surface.getLayoutParams();
                    if (screenRotation == 0) {
                        int marginStart = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        int marginTop = mainSurfaceLoc[1];
                        // With a cutout, window coordinates are offset; subtracting the container
                        // top makes the margin relative to the settings layout.
                        if (mDisplayCutoutSize > 0)
                            marginTop = marginTop - settingsSurfaceLoc[1];
                        param.height = rvf_setting_main_lens_live_view.getHeight();
                        param.width = rvf_setting_main_lens_live_view.getWidth();
                        Trace.d(TAG, "==> A : SurfaceView height: " + param.height + "width: " + param.width);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + marginStart);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Top : " + marginTop);
                        param.setMargins(0, marginTop, 0, 0);
                        param.setMarginStart(marginStart);
                        param.setMarginEnd(marginStart);
                    } else {
                        int marginTop = mainSurfaceLoc[1];
                        // Space below the preview. Example: height 1080, top 200, view height 400
                        // gives 480.
                        int marginBottom = mDeviceHeight - (mainSurfaceLoc[1] + rvf_setting_main_lens_live_view.getHeight());
                        if (mDisplayCutoutSize > 0) {
                            // Half of this value is taken off the top margin and half off the
                            // bottom.
                            marginTop = marginTop - (Utils.getStatusBarHeight(getApplicationContext(), "navigation_bar_gesture_while_hidden") / 2);
                            marginBottom = marginBottom - (Utils.getStatusBarHeight(getApplicationContext(), "navigation_bar_gesture_while_hidden") / 2);
                        }
                        int marginStart = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        // Remaining width to the right. Example: width 2220, view width 800, start
                        // 24 gives 1396.
                        int marginEnd = mDeviceWidth - (rvf_setting_main_lens_live_view.getWidth() + marginStart);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + marginStart + " : " + marginEnd);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Bottom & end : " + marginBottom + " : " + marginEnd);
                        param.setMargins(0, marginTop, 0, marginBottom);
                        param.setMarginStart(marginStart);
                        param.setMarginEnd(marginEnd);
                    }
                    rvf_surface.setLayoutParams(param);
                }
            }
        }, 50);
        // Runs after the 50 ms surface repositioning, so the layout appears with the surface
        // already placed.
        if (isInOrientationChange) {
            rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
                    rvf_setting_layout.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    public int dpToPx(int dp) {
        // Uses the physical horizontal dpi, not the logical density. Example: xdpi 480 gives 3.0,
        // so 10 dp becomes 30 px.
        float density = (this.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp * density);
    }

    private void showModeListLayout() {
        // Clear the animation first so a running one does not keep the grid drawn after it is
        // hidden.
        rvf_mode_layout_grid.clearAnimation();
        rvf_mode_layout_grid.setVisibility(View.GONE);
        isModeLayoutVisible = false;
        rvf_mode_layout_list.setVisibility(View.VISIBLE);
        isModeListLayoutVisible = true;
        updateRvfModeListOnTask();
        setCurrentModeOptionMenuId(5);
    }

    /**
     * Every other popup and panel is hidden first so only the countdown is on screen.
     */
    private void showTimeCountDownLayout() {
        mLiveShutterView.hideLensErrorPopup();
        hideAllSettingsWindow();
        hideViewModePopUp();
        hideLensChangePopUp();
        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_main_functional_layout1.setVisibility(View.GONE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        Trace.d(TAG, "rvf_landscape_hdr_mode_guide.getVisibility()" + rvf_landscape_hdr_mode_guide.getVisibility() + " isLandscapeHdrMode: " + isLandscapeHdrMode());

        if (rvf_landscape_hdr_mode_guide.getVisibility() == View.VISIBLE) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
        rvf_timer_lay.setVisibility(View.VISIBLE);
        rvf_timer_count_view.setVisibility(View.VISIBLE);
        startAnimationRVFTimerCountView();
        setTimer(TimerMessageID.UPDATE_TIMER_ACTION);
    }

    private void startAnimationRVFTimerCountView() {
        // Either may still be null before setup, so the animation is skipped then.
        if (mTimerAnimation != null && rvf_timer_count_view != null)
            rvf_timer_count_view.startAnimation(mTimerAnimation);
    }

    private void showMainLensRearView() {
        // Saving is enabled only when the choice differs from the camera's current main lens.
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front"))
            rvf_main_lens_btn_save.setEnabled(true);
        else
            rvf_main_lens_btn_save.setEnabled(false);
        if (rvf_surface != null) {
            // Yaw 0 faces the rear lens; the front view uses 180.
            mUiVector.hcYaw = 0f;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
        rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
        rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
        isMainLensRearViewVisible = 1;
    }

    private void showMainLensFrontView() {
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear"))
            rvf_main_lens_btn_save.setEnabled(true);
        else
            rvf_main_lens_btn_save.setEnabled(false);
        if (rvf_surface != null) {
            // Turn the view around to face the front lens
            mUiVector.hcYaw = 180.0F;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
        rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
        rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        isMainLensRearViewVisible = 2;
    }

    /**
     * Rebuilds the visible UI from saved flags after a rotation; the order of the restores matters
     * for the steps noted below.
     */
    private void configureOrientationChange() {
        rvf_main_functional_layout1.setVisibility(View.VISIBLE);
        String cameraModeValue = mDeviceController.getDialModeValue();
        // If the dial mode matches no menu item, the per-mode settings visibility is left
        // unchanged.
        for (int index = 0; index < mDeviceController.getDialModeMenuItems().size(); index++) {
            if (cameraModeValue.equals(mDeviceController.getDialModeMenuItems().get(index))) {
                Trace.d(TAG, "==> A : Camera Mode onConfigurationChanged: " + cameraModeValue);
                setSettingsVisibilityOnMode(index);
                break;
            }
        }
        setResetViewVisibleOrNot();
        // Rebuild recording UI with elapsed time; remaining time comes from the device in video
        // mode, from the cached time-lapse value in time-lapse mode, and is left as is otherwise.
        if (mShotState == 5) {
            startRecord();
            updateUiRecordStarted();
            rvf_recording_time.setText(TimeFormatUtil.getTimeString(mDeviceController.getMovieRecordTime()));
            if (isVideoMode()) {
                setRecordingRemainTimeText(mDeviceController.getRemainRecTimeValue());
            } else if (isTimelapseMode()) {
                setRecordingRemainTimeText(timeLapseRecTime);
            }
        }
        if (isThumbnailLoadedOnce) {
            updateImageOfGallaryButton(true);
        }
        if (isModeLayoutVisible) {
            showModeOption();
        }
        // The list layout is opened on top of the mode option, so that is shown first.
        if (isModeListLayoutVisible) {
            showModeOption();
            showModeListLayout();
        }
        if (isViewModeLayoutVisible) {
            showViewModePopUp();
        }
        if (isLensChangeLayoutVisible) {
            showLensChangePopUp();
        }
        if (getCurrentMainOptionMenuId() == 7) {
            showMainOptionMenu(7);
        }
        if (getCurrentMainOptionMenuId() == 6) {
            showMainOptionMenu(6);
        }
        if (isTimerStart) {
            showTimeCountDownLayout();
        }
        // The shutter case refreshes the HDR guide before showing progress.
        if (isRecProgressVisible == 1) {
            showProgressOnRecord(rvf_camcorder_button);
        } else if (isRecProgressVisible == 2) {
            updateLandscapeHDRGuide();
            showProgressOnRecord(rvf_shutter_button);
        } else if (isRecProgressVisible == 3) {
            showProgressOnRecord(rvf_rec_stop_button);
        }
        // Only re-shown if it was showing before the rotation.
        if (mLiveShutterView.isLensErrorPopupShowing()) {
            mLiveShutterView.showLensErrorPopup();
        }
        if (isMovieInPauseState) {
            rvf_rec_pause_button.setBackgroundResource(R.drawable.rvf_record_btn_camera_selector);
            rvf_rec_pause_button.setImageResource(android.R.color.transparent);
            rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_pause);
            rvf_rec_icon.setVisibility(View.VISIBLE);
            rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_RESUME_SK));
        }
        if (isSettingsVisible) {
            showSettingLayout();
        }
        if (isTimerVisible) {
            showTimerLayout();
        }
        if (isDualLensSizeVisible) {
            showDualLensSizeLayout();
        }
        if (isSharpnessVisible) {
            showSharpnessLayout();
        }
        // Panels are resized after the popups are restored and before the main lens preview is
        // placed.
        resizeTopPannel();
        resizeBottomPanel();
        if (isMainLensPreviewVisible) {
            Trace.d("onConfigurationChanged showMainLensPreviewLayout");
            showSettingLayout();
            // False skips the invisible phase; since the flag is already set, the earlier snapshot
            // in mLiveScreenParam is kept.
            showMainLensPreviewLayout(false);
            // Only a pending choice that differs from the current lens is reapplied.
            if (isMainLensRearViewVisible == 1 && mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                showMainLensRearView();
            } else if (isMainLensRearViewVisible == 2 && mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                showMainLensFrontView();
            }
        }
        mLiveShutterView.updateAllDialog();
    }


    private void stopTimeTask() {
        // Cancels only; the reference stays set after cancel.
        if (mTimeTask != null) {
            mTimeTask.cancel();
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Trace.d(TAG, "==> A : OnConfigChange is called .. Though No need to call ... : " + newConfig.orientation);

		if(rvf_surface != null) {
			rvf_surface.makeBlankSurface();
		}

		// This is a static flag, so the reset-layout state is shared by every instance.
		if(rvf_reset_button_layout.getVisibility() == View.VISIBLE)
		{
			mIsAnyUIMovmentHappens = true;
		}

		loadLayoutForOrientation();

		orientationChanged();
		configureOrientationChange();

		// makeBlankSurface was already called above, so in shot state 5 the preview stays blank.
		// Time lapse shows nothing more, and inactive video recording shows the battery-saving
		// hint. Only the other states restore the normal surface.
		if (isTimelapseMode() && mShotState == 5) {
			//do nothing for time lapse.
		} else if (!isTimelapseMode() && mShotState == 5 && isRecInactive) {
			no_preview_text.setText(getString(R.string.DREAM_RECORDING_VIDEOS_WITH_THE_SCREEN_TURNED_OFF_SAVES_BATTERY_POWER_JUST_TAP_THE_SCREEN_TO_SEE_THE_PREVIEW_AGAIN));
			no_preview_lay.setVisibility(View.VISIBLE);
		} else {
			if(rvf_surface != null)
				rvf_surface.makeNormalSurface();
		}

		// The layout was just reloaded, so the button shapes have to be applied again.
		if(rvf_main_mode_layout.getVisibility() == View.VISIBLE)
		{
			AddShowButtonShape.getInstance().addToLinearLayout(rvf_mode_grid_info_text_btn_lay,getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_edit),getApplicationContext().getDrawable(R.drawable.ripple_effect_oval_with_sbs));
		}
	}



	@Override
	public void onPhoneOrientationChanged(int orientation) {
		if (orientation == -1) {
			Trace.d(TAG, "==> A : Orientation unknown ...");
			return;
		} else {
			Trace.d(TAG, "==> A : Custom Phone Orientation changed ... : " + orientation);
		}

		if (!mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {

			// Without the SContext listener the raw angle is snapped: 46..134 becomes 90 and
			// 226..314 becomes 270. Exactly 45, 135, 225 or 315, and anything near 0 or 180, falls
			// to the default branch and is ignored.
			if (orientation > 45 && orientation < 135) {
				orientation = 90;
			} else if (orientation > 225 && orientation < 315) {
				orientation = 270;
			}
		}

		switch (orientation) {
		case 90:
			// Both landscape cases request the opposite landscape and then rerun
			// onConfigurationChanged with the current resources configuration, so the layout is
			// rebuilt right away. isRotateLandToLand records that this rebuild came from a
			// landscape-to-landscape turn.
			if (mRotation == Surface.ROTATION_90 || mTypeLayout == Configuration.ORIENTATION_PORTRAIT) {

					isRotateLandToLand = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					onConfigurationChanged(getResources().getConfiguration());

			}
			break;

		case 270:
			if (mRotation == Surface.ROTATION_270 || mTypeLayout == Configuration.ORIENTATION_LANDSCAPE) {
					isRotateLandToLand = true;

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					onConfigurationChanged(getResources().getConfiguration());
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		Trace.d(TAG, "==> Recent Key Pressed :" + hasFocus);
	}

	/**
	 * Copies the current device values into the shared config and widget singletons. It does
	 * nothing if the controller or either singleton is missing.
	 */
	private void setSettingsData() {
		if (mDeviceController == null) {
			Trace.d(TAG, "==> A : DeviceController is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		if (ReceivedConfigInfo.getInstance() == null) {
			Trace.d(TAG, "==> A : ReceivedConfigInfo.getInstance() is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		if (ReceivedWidgetInfo.getInstance() == null) {
			Trace.d(TAG, "==> A : ReceivedWidgetInfo.getInstance() is NULL ... Dear Developer !! Where are you !! :O :O");
			return;
		}
		Trace.d(TAG, "==> A : Settings Data Stored...");

		if (isCaptureMode()) {
			if(mDeviceController.getDefaultDualResolutionIndex() != null && mDeviceController.getDualResolutionMenuItems().size() > 0)
			{
				// The default index must be a numeric string within the menu list, because this
				// parsing is outside the try block below. The stored value looks like
				// "3840x1920_2:1", built from width, height and ratio.
				int index = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());
				DSCResolution defaultDualResolutionItem = mDeviceController.getDualResolutionMenuItems().get(index);
				String defaultDualResolutionValue = defaultDualResolutionItem.getWidth() +"x"+
						defaultDualResolutionItem.getHeight()+"_"+defaultDualResolutionItem.getRatio();

				if (ReceivedConfigInfo.getInstance().getConfMovieSizeDual() != null) {
					ReceivedConfigInfo.getInstance().getConfMovieSizeDual().setDefaultValue(defaultDualResolutionValue);
				}
			}
			if(mDeviceController.getDefaultResolutionIndex() != null && mDeviceController.getResolutionMenuItems().size() > 0)
			{
				int index = Integer.parseInt(mDeviceController.getDefaultResolutionIndex());
				DSCResolution defaultSingleResolutionItem = mDeviceController.getResolutionMenuItems().get(index);
				String defaultSingleResolutionValue = defaultSingleResolutionItem.getWidth() +"x"+
						defaultSingleResolutionItem.getHeight()+"_"+defaultSingleResolutionItem.getRatio();
				if (ReceivedConfigInfo.getInstance().getConfMovieSizeSingle() != null) {
					ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().setDefaultValue(defaultSingleResolutionValue);
				}
			}

		} else {
			// In movie mode the ratio suffix is fixed: "_2:1" for dual and "_16:9" for single.
			if (ReceivedConfigInfo.getInstance().getConfMovieSizeDual() != null) {
				ReceivedConfigInfo.getInstance().getConfMovieSizeDual().setDefaultValue(mDeviceController.getDualMovieResolutionValue()+"_2:1");
			}
			if (ReceivedConfigInfo.getInstance().getConfMovieSizeSingle() != null) {
				ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().setDefaultValue(mDeviceController.getMovieResolutionValue()+"_16:9");
			}

		}
		if (ReceivedConfigInfo.getInstance().getConfTimer() != null) {
			ReceivedConfigInfo.getInstance().getConfTimer().setDefaultValue(mDeviceController.getTimerValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfIsoLimit() != null) {
			ReceivedConfigInfo.getInstance().getConfIsoLimit().setDefaultValue(mDeviceController.getISOValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfSharpness() != null) {
			ReceivedConfigInfo.getInstance().getConfSharpness().setDefaultValue(mDeviceController.getSharpnessValue());
		}
		if (ReceivedConfigInfo.getInstance().getConfWindCut() != null) {
			ReceivedConfigInfo.getInstance().getConfWindCut().setDefaultValue(mDeviceController.getWindCutValue());
		}
		if (GlobeHomeActivity.getInstance() != null) {
			// 1 stands for location on and 2 for location off.
			if (mConfigurationManager.getLocationSwitchValue()) {
				GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 1;
			} else {
				GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 2;
			}
		}
		ReceivedConfigInfo.getInstance().setConfAutoPowerOff(mDeviceController.getAutoPowerOffValue());
		ReceivedConfigInfo.getInstance().setConfBeep(mDeviceController.getBeepValue());
		ReceivedConfigInfo.getInstance().setConfLedIndicator(mDeviceController.getLEDValue());
		ReceivedConfigInfo.getInstance().setConfVideoOut(mDeviceController.getVideoOutValue());
		// A non-numeric battery level ends this try block early, so the charging state below is
		// also left unset.
		try {
			if (isGlobeModel()) {
				ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(mDeviceController.getBatteryLevel()));
			}
			else if(isGear360Model())
			{

				// Gear 360 reports its level in steps: 0, 33, 66 or 100 become battery info 0..3.
				// Any other value leaves the stored battery info unchanged.
				if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 0) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(0);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 33) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(1);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 66) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(2);
				} else if (Integer.parseInt(mDeviceController.getBatteryLevel()) == 100) {
					ReceivedWidgetInfo.getInstance().setBatteryInfo(3);
				}

			}
			Trace.d(TAG, "==> A : Charging Status : " + mDeviceController.getChargingStatus());
			ReceivedWidgetInfo.getInstance().setBatteryState(mDeviceController.getChargingStatus());
		} catch (Exception e) {
			Trace.d(TAG, "==> A : Error Occured when Save data.. May be Number format problem : Ex : "+ e.getMessage());
		}
	}

	/**
	 * With false, every grid item loses focus, but key listeners set earlier stay attached. With
	 * true, each item gets an Enter handler bound to its own index.
	 */
	private void setFocusItemMode(final boolean focusable) {

		for (int i = 0; i < rvf_mode_grid.getChildCount(); i++) {
			rvf_mode_grid.getChildAt(i).setFocusable(focusable);
			if(!focusable) continue;

			final int position = i;

			rvf_mode_grid.getChildAt(i).setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
						// While the VR launcher has VRItem 1, Enter always selects the first mode,
						// whatever item has focus.
						if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
							mModePosition = 0;
						} else {
							mModePosition = position;
						}

						int dialModeMenuItemsSize = mDeviceController.getDialModeMenuItems().size();
						// An index outside the dial mode list is treated as a lost connection.
						if (dialModeMenuItemsSize >= 0 && mModePosition < dialModeMenuItemsSize)
						{

							// Choosing the mode that is already active only closes the options and
							// sends no command. mDialModePosition -1 means no change is pending.
							if (mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(mModePosition))) {
								mDialModePosition = -1;
								hideModeOption();
							} else {
								doAction(21, mDeviceController.getDialModeMenuItems().get(mModePosition));

								mDialModePosition = mModePosition;

								GsimManager.getInst().process(GsimFeatureId.Feature_Recording_Mode_Change, mAppContext);

							}
						} else {
							Trace.d(TAG, "dialModeMenuItemsSize: " + dialModeMenuItemsSize + " mModePosition: " + mModePosition + " upnpController.isConnected(): " + upnpController.isConnected());

							setCustomToastAndShowWithMessageID(getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP),23);
							mDialModePosition = -1;
							hideModeOption();
						}

						// After any Enter, focus is removed from all items, so one key press makes
						// at most one selection.
						setFocusItemMode(false);
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Trace.d(Trace.Tag.RVF, "start onDestroy()");
		if (mInitCodecTask != null) {
			// Only a running task is cancelled, with interruption. A pending or finished task is
			// left as it is.
			if(mInitCodecTask.getStatus() == AsyncTask.Status.RUNNING) {
				mInitCodecTask.cancel(true);
			}
		}
		// The controller handlers stay in place when the activity is moving to another screen.
		if (!isRVFMoveToOtherActivity) {
			removeHandlerOfController();
		}
		// Device values are saved into the singletons here, while mDeviceController is still in
		// place, before the codec and handlers are torn down.
		setSettingsData();

		if(mImageDownloadManager != null)
			mImageDownloadManager.removeCommandRequestListener(this);

		mRVFGlobalState = 1;
		callAwakeFromDestroy();

		if (mConfigurationManager != null) {
			mConfigurationManager.setTypeFaceHash(0);
		}

		codec_stop();


		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mImproveLocationAccuracyDialog != null) {
			mImproveLocationAccuracyDialog.setImproveAccuracyListener(null);
			if (mImproveLocationAccuracyDialog.isShowing()) {
				mImproveLocationAccuracyDialog.dismiss();
			}
		}
		if (!mChangingToRVF && upnpController != null && upnpController.isConnected()) {

			mChangingToRVF = false;
			try {
				// This blocks the main thread for 500 ms whenever the camera is still connected
				// and the screen is not switching back to RVF.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Trace.e(e);
			}

		}
		if (mAppOrientationEventManager != null) {
			mAppOrientationEventManager.setSContextListener(null);
			mAppOrientationEventManager = null;
		}

		System.gc();
		unregisterBroadcastReceiver();
		FileManager.deleteThumbnailDirectory();
		removeTimer();
		if(mTimeTask != null)
		{
			mTimeTask.cancel();
			mTimeTask = null;
		}
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		removeAllDialog();
		holderremove();
		sendBroadcast(new Intent("action_disconnect"));
		SamsungVRChooserActivityDestroy.getInstance().removeActivity();
		// Cleared before the superclass teardown, so other code sees RVF as off from this point
		// on.
		isRVFOn = false;
		super.onDestroy();
		// After the superclass teardown, a forced close waits 3 s on this thread.
		if(CMUtil.isForceClose((ActivityManager)getSystemService(ACTIVITY_SERVICE))) {
			SystemClock.sleep(3000);
		}
		mLiveShutterView = null;
	}

	private boolean isNotEnoughMemoryForloopingVideo() {
		Trace.d(TAG, "==> A : isNotEnoughMemoryForloopingVideo : Disable list Size : " + mDeviceController.getRecordingTimeValueDisableItems().size());
		// This is also true when both lists are empty, since 0 equals 0.
		return mDeviceController.getRecordingTimeValueDisableItems().size() == mDeviceController.getRecordingTimeValueItems().size();
	}

	private String getConfModeValueString(String str) {
		// Round-trips the value through int, so "007" becomes "7". A non-numeric string throws
		// NumberFormatException. The default locale can change the digits that are printed.
		int confcountInScenario = Integer.parseInt(str);
		return String.format(Locale.getDefault(), "%d", confcountInScenario);
	}

    /**
     * Rebuilds the settings panel. Every block after the reset can only disable or hide, so a row
     * stays enabled only if no later rule switches it off.
     */
    private void configureRVFSettingsGUI() {
        if (isRecordingMode() == true) {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
        } else {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
        }

        // Reset to enabled first. "#66252525" used below is the same label colour at alpha 0x66
        // (102/255, about 40% opacity).
        rvf_setting_dual_lens_size_value.setVisibility(View.VISIBLE);
        rvf_setting_dual_lens_size_layout.setEnabled(true);
        rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#e09721"));

        rvf_setting_single_lens_size_value.setVisibility(View.VISIBLE);
        rvf_setting_single_lens_size_layout.setEnabled(true);
        rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#e09721"));

        rvf_setting_windcut_layout.setEnabled(true);
        rvf_setting_windcut.setTextColor(Color.parseColor("#252525"));
        rvf_setting_windcut_switch.setEnabled(true);

        if (isDualLensMode() == true) {
            rvf_setting_main_lens_layout.setEnabled(true);
            rvf_setting_main_lens_text.setTextColor(Color.parseColor("#252525"));
            rvf_setting_main_lens_value.setTextColor(Color.parseColor("#e09721"));
        } else {
            rvf_setting_main_lens_layout.setEnabled(false);
            rvf_setting_main_lens_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_main_lens_value.setTextColor(Color.parseColor("#66979797"));
        }

        if (isCaptureMode() == true) {
            if (mDeviceController.getDualResolutionMenuItems().size() > 0) {
                // Only an empty list is guarded. A non-numeric default index throws
                // NumberFormatException, and an index past the list end throws
                // IndexOutOfBoundsException.
                int resolutionIndex = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());

                DSCResolution mResolution = mDeviceController.getDualResolutionMenuItems().get(resolutionIndex);

                rvf_setting_dual_lens_size_value.setText(Utils.getPhotoResolutionSizeName(getApplicationContext(), mResolution.getWidth(),
                        mResolution.getHeight(), "Dual CAM"));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getResolutionMenuItems().size() > 0) {
                int resolutionIndex = Integer.parseInt(mDeviceController.getDefaultResolutionIndex());

                DSCResolution mResolution = mDeviceController.getResolutionMenuItems().get(resolutionIndex);

                rvf_setting_single_lens_size_value.setText(Utils.getPhotoResolutionSizeName(getApplicationContext(), mResolution.getWidth(),
                        mResolution.getHeight(), "Single CAM - R"));
            } else {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
            }

            // One choice or fewer leaves nothing to pick. With zero, the value text is also hidden
            // above.
            if (mDeviceController.getDualResolutionMenuItems().size() <= 1) {
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
            if (mDeviceController.getResolutionMenuItems().size() <= 1) {
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        } else {
            if (mDeviceController.getDualMovieResolutionMenuItems().size() > 0) {
                rvf_setting_dual_lens_size_value.setText(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getDualMovieResolutionValue()));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getMovieResolutionMenuItems().size() > 0) {
                rvf_setting_single_lens_size_value.setText(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getMovieResolutionValue()));
            } else {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getDualMovieResolutionMenuItems().size() <= 1) {
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
            if (mDeviceController.getMovieResolutionMenuItems().size() <= 1) {
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        }

        if (!isSupportingWindCutMode()) {
            rvf_setting_windcut_layout.setEnabled(false);
            rvf_setting_windcut.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_windcut_switch.setEnabled(false);
        }

        setTimerTitleOnValueChange();

        rvf_setting_iso_limit_value.setText(getConfModeValueString(mDeviceController.getISOValue()));
        rvf_setting_sharpness_value.setText(getConfModeValueString(mDeviceController.getSharpnessValue()));

        // Runs after the resolution checks and overrides them: only the size row of the active
        // lens mode stays usable.
        if (ReceivedCameraModelInfo.getInstance().isGear360() == true) {
            rvf_setting_sharpness_layout.setVisibility(View.GONE);
            rvf_setting_sharpness_layout_gear.setVisibility(View.VISIBLE);
            rvf_setting_main_lens_layout.setVisibility(View.GONE);
            rvf_main_lens_divider.setVisibility(View.GONE);

            if (isDualLensMode() == true) {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        }

        if (isLoopingVideoMode() == true) {
            rvf_setting_dual_lens_size_layout.setEnabled(false);
            rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            rvf_setting_single_lens_size_layout.setEnabled(false);
            rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
        }

        // Set before setChecked so that it is already true while the switch's change listener runs
        // synchronously inside that call.
        isLocationSwitchChangeCall = true;
        if (mConfigurationManager.getLocationSwitchValue()
                && isLocationEnabled(mAppContext)) {
            if (rvf_setting_location_tag_switch.isChecked() == false) {
                rvf_setting_location_tag_switch.setChecked(true);
            } else {
                isLocationSwitchChangeCall = false;
            }
        } else {
            // If the location service is off, the stored preference is also cleared, not just the
            // switch.
            mConfigurationManager.setLocationSwitchValue(false);
            isLocationSwitchChangeCall = false;
            rvf_setting_location_tag_switch.setChecked(false);
        }

        /**
         * In Samsung VR APP , double / single resolution will not be changed.
         */
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            rvf_setting_dual_lens_size_layout.setEnabled(false);
            rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            rvf_setting_single_lens_size_layout.setEnabled(false);
            rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
        }

        /**
         * Change main lens state.
         */
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front") == true) {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        } else {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
        }

    }

    private void resetWB() {
        rvf_wb_aqua.setSelected(false);
        rvf_wb_daylight.setSelected(false);
        rvf_wb_cloudy.setSelected(false);
        rvf_wb_incandescent.setSelected(false);
        rvf_wb_fluorescent.setSelected(false);
        rvf_wb_auto.setSelected(false);
    }

    /**
     * action true also removes pending messages 13 and 14, the same codes resetTimerforRecording
     * passes to setTimer.
     */
    private void recordStopActionPerform(boolean action) {
        initStreamingMode();
        if (isTimelapseMode() == true) {
            doAction(42, "");
        } else {
            doAction(24, "");
        }

        // The stop command is already sent, so a bad time string is only logged and never blocks
        // the stop.
        try {
            long mVideoTime = Long.parseLong(mDeviceController.getMovieRecordTime());

            // Integer division truncates: 95 gives 3.
            long mVideoTimeInFrames = mVideoTime / 30;
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_recording_time, mVideoTimeInFrames, mAppContext);
        } catch (NumberFormatException e) {
            Trace.e(e);
        }
        if (action) {
            mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
            mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
        }
    }

    /**
     * Called when user presses pause and resume buttons.
     */
    private void recordPauseResumeActionPerform() {
        Trace.d(TAG, "==> A : recordPauseResumeActionPerform ...");

        // The flag is set here and not cleared in this method. Presses are dropped until something
        // else resets it.
        if (isMultiCaptureRecordClick == true) {
            Trace.d(TAG, "==> A : Multiple click detected !! Ignored ...");
        } else {
            Trace.d(TAG, "==> A : Button Action Detected. From now app will ignore (Capture - Record - Pause Record) button action for 1s");
            isMultiCaptureRecordClick = true;
            setTimer(TimerMessageID.CAPTURE_RECORD_MULTICLICK_STOP);

            rvf_rec_pause_button_effect.setEnabled(false);

            isAppReceiveNextActionInstructionFromCamera = false;

            // The local pause state flips before the camera answers, so it toggles whether or not
            // the command succeeds.
            if (!isMovieInPauseState) {
                isMovieInPauseState = true;
                doAction(55, "Pause");
            } else {
                isMovieInPauseState = false;
                doAction(55, "Resume");
            }
        }
    }

    /**
     * value must parse as a double in the same text form that getEVValue returns, for example
     * "+1.5". A matching value sends nothing and leaves the bar alone, but the voice text and
     * hiding still happen.
     */
    private void evProgressInitActionPerform(String value) {
        if (!mDeviceController.getEVValue().equals(value)) {
            doAction(16, value);
            double mTempProgress = Double.parseDouble(value);

            // Seek bar progress runs 0..60 for EV -3.0..+3.0
            if (screenRotation == 0.0f) {
                // Example: "+1.5" gives (1.5 + 3.0) * 10 = 45. The cast truncates and does not
                // round.
                rvf_quick_settings_EV_seekbar.setProgress((int) (((mTempProgress + 3.0) * 10.0)));
                rvf_quick_settings_EV_seekbar.setContentDescription(String.format(getString(R.string.ss_ev_slider), value));
            } else {
                rvf_quick_settings_EV_seekbar_land.setProgress((int) (((mTempProgress + 3.0) * 10.0)));
                rvf_quick_settings_EV_seekbar_land.setContentDescription(String.format(getString(R.string.ss_ev_slider), value));
            }
        }

        mLiveShutterView.setEvVoiceAssistant(value);
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * Moves EV one step (0.1) from the current bar position, clamped to 0..60.
     */
    private void updateEvProgressBarPosition(int scaleViewProgress) {
        int _Progress;
        if (screenRotation == 0.0f) {
            _Progress = rvf_quick_settings_EV_seekbar.getProgress();
        } else {
            _Progress = rvf_quick_settings_EV_seekbar_land.getProgress();
        }

        // 0 steps the EV down, 1 steps it up
        boolean bProcessEV = false;
        // Any other argument changes nothing. The panel is still hidden.
        if (scaleViewProgress == 0) {
            if (_Progress > 0) {
                _Progress--;
                bProcessEV = true;
            }
        } else if (scaleViewProgress == 1) {
            if (_Progress < 60) {
                _Progress++;
                bProcessEV = true;
            }
        }

        if (bProcessEV == true) {
            // Example: 45 gives "+1.5", 25 gives "-0.5", 30 gives "0.0". Locale.ENGLISH keeps the
            // decimal point so the string compares equal to getEVValue.
            Double d_value = _Progress / 10.0 - 3.0;
            String mEVValue = "";

            if (d_value == 0) {
                mEVValue = "0.0";
            } else if (d_value > 0) {
                mEVValue = "+" + String.format(Locale.ENGLISH, "%.1f", d_value);
            } else if (d_value < 0) {
                mEVValue = mEVValue + String.format(Locale.ENGLISH, "%.1f", d_value);
            }

            // At the bar ends (0 or 60) no step is taken. Otherwise a command is sent and the bar
            // moved only if the text differs from the camera value.
            if (!mDeviceController.getEVValue().equals(mEVValue)) {
                Trace.d(TAG, "==> A : New EV is set : mEVValue : " + mEVValue);
                doAction(16, mEVValue);

                if (screenRotation == 0.0f) {
                    rvf_quick_settings_EV_seekbar.setProgress(_Progress);
                } else {
                    rvf_quick_settings_EV_seekbar_land.setProgress(_Progress);
                }
            }
            // The descriptions are refreshed even when no command was sent.
            rvf_preview_settings_ic_ev_voice.setContentDescription(String.format(getString(R.string.ss_ev_button), mEVValue));
            mLiveShutterView.setEvVoiceAssistant(mEVValue);
        }
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * This method performs operation when the user touches a white balance
     * mode.
     *
     * @param valueIndex       - White Balance value index.
     * @param whiteBalanceView - WhiteBalance value view.
     */
    private void whiteBalanceActionPerform(int valueIndex, ImageView whiteBalanceView, int wbTampering) {
        // valueIndex must be a valid index into the white balance menu list. The entry is sent as
        // a String.
        doAction(18, mDeviceController.getWBMenuItems().get(valueIndex));

        // Clear every icon first so that only the touched one ends up selected.
        resetWB();

        whiteBalanceView.setSelected(true);

        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.rvf_preview_settings_ic_wb_voice), R.string.SS_WHITE_BALANCE, R.string.SS_BUTTON_T_TTS, wbTampering);

        hideWBQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * This method resets the live view timer while recording.
     */
    private void resetTimerforRecording() {
        // Does nothing unless components are loaded, mShotStateEx is 3 and the codec is
        // initialized. isRecordingTimerResetOneMin picks timer 13 over 14.
        if ((isAllComponentLoaded) && (mShotStateEx == 3) && (mCodecInitialized)) {
            Trace.d(TAG, "==> A : resetTimerforRecording()");
            if (isRecordingTimerResetOneMin == true) {
                Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
                setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
            } else {
                Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
                setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
            }
        }

    }

	@Override
	public void onClick(View view) {
		Trace.d(TAG,"start onClick() : id : "+view.getTransitionName());
		// A disconnected session drops every click with a toast, before any popup or menu state
		// changes.
		if (!upnpController.isConnected()) {
			Trace.d(TAG, "start onClick() but upnp disconnected.");
			setCustomToastAndShowWithMessageID(
					getString(R.string.DREAM_DISCONNECTED_FROM_GEAR_360_TPOP),
					23);
			return;
		}
	    // The recording-time and interval buttons toggle the option menu by checking its
	    // visibility in their own cases. Hiding it here for them would make that check see it
	    // closed.
	    if(view != rvf_preview_settings_ic_recording_time_button && view != rvf_preview_settings_ic_interval_button && rvf_menu_popup_layout.getVisibility()==View.VISIBLE){
	      hideMainOptionMenu();
	    }
		// Runs for every click that passes the connection check, before any early return below.
		setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);

		// For these views, any open view-mode, lens, EV or WB popup is closed first. The popup
		// that belongs to the clicked view is left alone so its own case can toggle it.
		if( view == rvf_view_type
			||view == rvf_lens_button
			||view == rvf_preview_settings_ic_wb_voice
			||view == rvf_surface
			||view == rvf_preview_settings_ic_ev_voice
			||view == rvf_preview_settings_ic_interval_button
			||view == rvf_preview_settings_ic_recording_time_button
			||view == rvf_preview_settings_ic_hdr_button 
			||view == rvf_preview_settings_ic_setting_button
			||view == rvf_camcorder_button
			||view == rvf_shutter_button
			||view == rvf_mode_lay
			||view == rvf_gallery
			||view == rvf_reset_button_layout){
			if(view.getId() != R.id.rvf_view_type){
				if(rvf_view_mode_full_lay.getVisibility() == View.VISIBLE){
					hideViewModePopUp();
				}
			}
			if(view.getId() != R.id.rvf_lens_button){
				if(rvf_lens_change_full_lay.getVisibility() == View.VISIBLE){
					hideLensChangePopUp();
				}
			}
			if(view != rvf_preview_settings_ic_ev_voice){
				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
					hideEVQuickSettings(view);
					setQuickSettingsButtonFocusable(true);
				}
			}
			if(view != rvf_preview_settings_ic_wb_voice){
				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
					hideWBQuickSettings(view);
					setQuickSettingsButtonFocusable(true);
				}
			}
		}
		// A click made while the settings layout is visible only closes the open settings list
		// when hideAllSettingsListView returns true. Nothing below runs in that case.
		if(rvf_setting_layout.getVisibility() == View.VISIBLE){
			if(hideAllSettingsListView()){
				return;
			}
		}
		// Messages 13 and 14 are cleared on every click that gets this far. Only the surface and
		// reset cases arm one of them again, through setTimer(RECORDING_LIVEVIEW_OFF_LONG) or setTimer(RECORDING_LIVEVIEW_OFF_SHORT).
		mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
		mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
		switch(view.getId()) {
			case R.id.rvf_preview_settings_ic_setting_button:
				// Settings open only while the recording progress layout is GONE, so they are
				// unavailable during recording.
				if(rvf_rec_progress_lay.getVisibility() == View.GONE) {
					rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
					showSettingLayout();
				}
				break;
			case R.id.rvf_setting_actionbar_back_image:
				if(mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()){
					mSettingsListPopupWindow.dismiss();
				}else if(rvf_setting_layout.getVisibility() == View.VISIBLE){
					rvf_setting_layout.setVisibility(View.GONE);
					hideStatusbar();
					isSettingsVisible = false;
					if(isDualLensMode()){
						rvf_view_type_lay.setVisibility(View.VISIBLE);
					}
					// The lens icon comes back unless the VR launcher instance exists with VRItem
					// 1.
					if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
					}else{
						rvf_lens_icon_lay.setVisibility(View.VISIBLE);
					}
					setQuickSettingsButtonFocusable(true);
				}
				break;
			case R.id.rvf_preview_settings_ic_timer_button:
				if(getCurrentMainOptionMenuId() == 1)
					hideMainOptionMenu();
				else
					showMainOptionMenu(1);
				break;
			// HDR cycles to the next item and wraps after the last. With items [A, B, C] and C
			// current, A is sent. If the current value is not in the list, or the list is empty,
			// nothing is sent.
			case R.id.rvf_preview_settings_ic_hdr_button:
				int h = mDeviceController.getHDRValueItems().size();
				for(int i=0;i<h ;i++){
				if(mDeviceController.getHDRValue().equals(mDeviceController.getHDRValueItems().get(i))){
				if(i != h-1){
					doAction(35,mDeviceController.getHDRValueItems().get(i+1));
					}else{
						doAction(35,mDeviceController.getHDRValueItems().get(0));
					}
					break;	
				}
				}
			break;
			case R.id.rvf_preview_settings_ic_recording_time_button:{
      if(rvf_menu_popup_layout.getVisibility() == View.VISIBLE){
          hideMainOptionMenu();
        }else{
      showMainOptionMenu(6);
      
        }        
      }break;
			case R.id.rvf_preview_settings_ic_interval_button:{
        if(rvf_menu_popup_layout.getVisibility() == View.VISIBLE){
          hideMainOptionMenu();
        }else{
      showMainOptionMenu(7);
     
        }
       }break;
            	
			// Position argument 0 moves EV back and 1 moves it forward. Either way, EV status is
			// marked as changed by button.
			case R.id.rvf_ev_progress_back_btn:
				updateEvProgressBarPosition(0);
				resetTimerforRecording();
				mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
				setQuickSettingsButtonFocusable(true);
				break;
			case R.id.rvf_ev_progress_next_btn:
				updateEvProgressBarPosition(1);
				resetTimerforRecording();
				mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
				setQuickSettingsButtonFocusable(true);
				break;
            	// These labels map to EV strings from "+3.0" to "-3.0" in steps of 1.0.
            	case R.id.rvf_exposure_positive_third:
            		evProgressInitActionPerform("+3.0");
	    			resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_positive_second:
            		evProgressInitActionPerform("+2.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_positive_first:
            		evProgressInitActionPerform("+1.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_initial:
            		evProgressInitActionPerform("0.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_first:
            		evProgressInitActionPerform("-1.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_second:
            		evProgressInitActionPerform("-2.0");
            		resetTimerforRecording();
            		break;
            	case R.id.rvf_exposure_negative_third:
            		evProgressInitActionPerform("-3.0");
            		resetTimerforRecording();
            		break;
            	// The camcorder, shutter and stop buttons share isMultiCaptureRecordClick. A click
            	// on any of them blocks all three until timer 15 clears the flag; the log gives
            	// that window as one second.
            	case R.id.rvf_camcorder_button:
                enableButton(false);
		    		if (isMultiCaptureRecordClick) {
						Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
						return;
					} else {
						Trace.d(TAG,"==> A : Button Action Detected. From now app will ignor (Capture - Record - Stop Record) button action for 1s");
						isMultiCaptureRecordClick = true;
						setTimer(TimerMessageID.CAPTURE_RECORD_MULTICLICK_STOP);
					}

	    				if (isDCFFull()) {
	    					mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
	    					return;
	    				}
	    				// An action state of 1 makes this click do nothing beyond the guard above,
	    				// and the guard flag stays set until timer 15.
	    				if(getActionState() != 1){
	    					if(isAvailMovieRecording()) {
	            			// With a self-timer set, doAction(52, "Start") is sent instead of
	            			// starting the recording here.
	            			// isAppReceiveNextActionInstructionFromCamera stays false until set
	            			// again elsewhere.
	            			if (!(mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF"))) {
	            				isAppReceiveNextActionInstructionFromCamera = false;
		    					Trace.d(TAG,"==> A : Timer is Selected : "+ mDeviceController.getTimerValue());
		    					if(isLoopingVideoMode()){
               				// On a memory shortage in looping mode, the flags and the button are
               				// restored and mShotState returns to 0 before returning.
               				if (isNotEnoughMemoryForloopingVideo()) {
               					Trace.d(TAG,"==> A : Not enough memory for looping video..");
               					mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
               					isAppReceiveNextActionInstructionFromCamera = true;
               					rvf_camcorder_button.setEnabled(true);
          								mShotState = 0;
               					return;
               				}
               				isTimerStart = true;
               				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    							hideEVQuickSettings(view);
								}
				    				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    					hideWBQuickSettings(view);
								}
				    				doAction(52,"Start");
		    					}else{
		    						isTimerStart = true;
		    						if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    							hideEVQuickSettings(view);
								}
				    				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    					hideWBQuickSettings(view);
								}
				    				doAction(52,"Start");
		    					}
		    				} else {
		    				    // Without a timer, the button is disabled, mShotState becomes 5
		    				    // and the record time is reset to "0" before the start request.
		    				    // Timelapse starts through StartRecordTask on the thread pool;
		    				    // other modes send doAction(15) with the current stream quality.
		    				    isAppReceiveNextActionInstructionFromCamera = false;
	    					    rvf_camcorder_button.setEnabled(false);
								mShotState = 5;
								mDeviceController.setMovieRecordTime("0");
								if(isTimelapseMode()){
			              showProgressOnRecord(rvf_camcorder_button);
			              new StartRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                  }else{
                    if(isLoopingVideoMode()){
                      if (isNotEnoughMemoryForloopingVideo()) {
                        Trace.d(TAG,"==> A : Not enough memory for looping video..");
                      mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
                      isAppReceiveNextActionInstructionFromCamera = true;
                      rvf_camcorder_button.setEnabled(true);
                      mShotState = 0;
                      return;
                    }
                    Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                    doAction(15, mDeviceController.getCurrentStreamQuality());
                  
                    }else{
                  Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                  doAction(15, mDeviceController.getCurrentStreamQuality());
                  }
                }
              }
		    				// Returning here skips the shared break. Every branch of the
		    				// available-recording path ends at this point.
		    				return;
	    			}else{
	    				// Card status is upper-cased with Locale.ENGLISH so the match does not
	    				// depend on the device locale. "EXTERNAL" shows the memory-full dialog,
	    				// "ERROR" shows dialog 2010, and any other value shows the card toast.
	    				enableButton(true);
	    				//set Card toast
	    			if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
	    				showMemoryFullDialog();
	    			} else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
	    				mLiveShutterView.showDialog(MsgBoxId.MSGBOX_ERROR_CARD);
	    			} else {
	    				showCardToast();
	    			}
	    			}
	    		}

			break;
			// The shutter uses the same one-shared-flag guard but never calls enableButton.
			// Without a timer, flag 47 is stored in nDisplayFlag before DisplayMessageTask is posted to
			// mHandler.
			case R.id.rvf_shutter_button:
		    		if (isMultiCaptureRecordClick) {
					Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
					return;
				} else {
					Trace.d(TAG,"==> A : Button Action Detected. From now app will ignor (Capture - Record - Stop Record) button action for 1s");
					isMultiCaptureRecordClick = true;
					setTimer(TimerMessageID.CAPTURE_RECORD_MULTICLICK_STOP);
				}

	    			if (isDCFFull()) {
	    				mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
	    			} else {
	    				MenuClose();
	    				if (isAvailShot()) {
	    					if (!(mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF"))) {
		    					Trace.d(TAG,"==> A : Timer is Selected : "+ mDeviceController.getTimerValue());
		    					isTimerStart = true;
		    					if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE){
		    						hideEVQuickSettings(view);
						}
				    		if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE){
				    			hideWBQuickSettings(view);
						}
		    					doAction(52,"Start");
		    				} else {
							shutterbutton(false);
							setFunctionalButtonEnabled(false);
				            Trace.d(TAG, "MESSAGE : RUN_DISPLAY_SHOT");
				             nDisplayFlag = 47;
					           mHandler.post(new DisplayMessageTask(nDisplayFlag,this));
		    				}
	    				} else {
	    					//set Card toast
		    				if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
		    					showMemoryFullDialog();
		    				} else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
		    					mLiveShutterView.showDialog(MsgBoxId.MSGBOX_ERROR_CARD);
		    				} else {
		    					showCardToast();
		    				}
	    				}
	    			}
			break;
			// Fixed WB indices here are 0 auto, 1 daylight, 2 cloudy and 5 aqua. The on-screen
			// title is updated before the action is performed.
			case R.id.rvf_wb_auto:{
				setWBVoiceAssistant(R.string.SS_AUTO_M_WHITE_BALANCE);
				whiteBalanceActionPerform(0,rvf_wb_auto,R.string.SS_AUTO_M_WHITE_BALANCE);
				setQuickSettingsButtonFocusable(true);
		  }break;

		  case R.id.rvf_wb_daylight:{
		  	setWBVoiceAssistant(R.string.SS_DAYLIGHT_TBOPT);
		        whiteBalanceActionPerform(1,rvf_wb_daylight,R.string.SS_DAYLIGHT_TBOPT);
		        setQuickSettingsButtonFocusable(true);

		 }break;

		 case R.id.rvf_wb_cloudy:{
		 	setWBVoiceAssistant(R.string.SS_CLOUDY_TBOPT);
		        whiteBalanceActionPerform(2,rvf_wb_cloudy,R.string.SS_CLOUDY_TBOPT);
		        setQuickSettingsButtonFocusable(true);
		break;
		 }
		case R.id.rvf_wb_aqua:{
			setWBVoiceAssistant(R.string.SS_AQUA);
		        whiteBalanceActionPerform(5,rvf_wb_aqua,R.string.SS_AQUA);
		        setQuickSettingsButtonFocusable(true);
		        break;
		  }
		  // The WB index for incandescent depends on the model: 4 on Globe models, 3 on others.
		  // Fluorescent uses the reverse.
		  case R.id.rvf_wb_incandescent:{
		  	setWBVoiceAssistant(R.string.SS_INCANDESCENT_TBOPT);
			if(ReceivedCameraModelInfo.getInstance().isGlobe()){
			    whiteBalanceActionPerform(4,rvf_wb_incandescent,R.string.SS_INCANDESCENT_TBOPT);
		        }else{
		    	    whiteBalanceActionPerform(3,rvf_wb_incandescent,R.string.SS_INCANDESCENT_TBOPT);
		        }
			  setQuickSettingsButtonFocusable(true);
		break;
		   }
		case R.id.rvf_wb_fluorescent:{
			setWBVoiceAssistant(R.string.SS_FLUORESCENT_TBOPT);
			if(ReceivedCameraModelInfo.getInstance().isGlobe()){
			    whiteBalanceActionPerform(3,rvf_wb_fluorescent,R.string.SS_FLUORESCENT_TBOPT);
			}else{
		    	    whiteBalanceActionPerform(4,rvf_wb_fluorescent,R.string.SS_FLUORESCENT_TBOPT);
			}
	          setQuickSettingsButtonFocusable(true);
		break;
		   }
		case R.id.rvf_lens_button:
            		if (rvf_lens_change_full_lay.getVisibility() == View.GONE) {
            			showLensChangePopUp();
            		} else {
            			hideLensChangePopUp();
            		}
			break;
        	case R.id.rvf_lens_change_full_lay:
        		hideLensChangePopUp();
        		break;
        	// The popup always closes; the lens action is sent only when the lens is not already
        	// in that mode.
        	case R.id.rvf_lens_dual:
        		hideLensChangePopUp();
			if(!isDualLensMode()){
				GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
				doAction(40,"Dual CAM");
        	}
        		break;
        	case R.id.rvf_lens_single_front:
        		hideLensChangePopUp();
			if(!isSingleFrontLensMode()){
		        GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
					doAction(40,"Single CAM - F");
        	}
        		break;
        	case R.id.rvf_lens_single_rear:
        		hideLensChangePopUp();
			if(!isSingleRearLensMode()){
			    GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview,getApplicationContext());
			        doAction(40,"Single CAM - R");
        	}
        		break;
        	case R.id.rvf_surface:
        	  if(getCurrentMainOptionMenuId() != 0){
        	    hideMainOptionMenu();
        	  }
        	    // The first qualifying tap starts InitCodecTask. A new task is built only when
        	    // none exists, or the last one finished or was cancelled, so repeated taps never
        	    // run two at once. Timelapse mode never starts it.
        	    if (isAllComponentLoaded && !mCodecInitialized && mShotStateEx == 3) {
        	    if(!isTimelapseMode()){
	        		if(mInitCodecTask == null || mInitCodecTask.getStatus() == AsyncTask.Status.FINISHED || mInitCodecTask.isCancelled()){
	        			mInitCodecTask = new InitCodecTask(this);
	        			mInitCodecTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        		}
			rvf_preview_settings_ic_ev_layout.setVisibility(View.VISIBLE);
			rvf_preview_settings_ic_ev_layout.setEnabled(true);
			setResetViewVisibleOrNot();
        	}
		} else if (isAllComponentLoaded && mShotStateEx == 3 && mCodecInitialized) {
			Trace.d(TAG, "==> A : During Movie Recording : Live View On");
			no_preview_lay.setVisibility (View.GONE);
			isRecInactive = false;
			if(isRecordingTimerResetOneMin) {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
				setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
			} else {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
				setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
			}
        	}
        	    // In timelapse mode during state 3, the tap returns before
        	    // setResetViewVisibleOrNot.
        	    if(isTimelapseMode() && mShotStateEx == 3) {
        		return;
        	}
		setResetViewVisibleOrNot();
        		break;
        	case R.id.rvf_gallery:
        		// "INTERNAL" card status means no SD card, as the log and toast state.
        		if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
				Trace.d(TAG, "No SDCard in Gear 360");
				setCustomToastAndShow(getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else if(SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1 && !GlobeHomeActivity.getInstance().isSamsungVRMediaAvailable){
				setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else if(rvf_thumbnail_frame.getVisibility() == View.GONE) {
				setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
			} else {
				// The file URL counts as invalid when it is empty, "NA" or "null", compared
				// ignoring case. Only a valid URL removes messages 4 and 2 and calls
				// appClose(true).
				if ((!(mDeviceController.getFileURL().equals("")) && !(mDeviceController.getFileURL().equalsIgnoreCase("NA")) && !(mDeviceController.getFileURL().equalsIgnoreCase("null")))) {
					Trace.d(TAG, "==> A : Valid URL : So Go to Gear 360 Viewer : URL : "+ mDeviceController.getFileURL());
					mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
					Trace.d(TAG,"mgk==> CardsStatueValue: " + mDeviceController.getCardStatusValue());

					mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME);
					appClose(true);
				} else {
					Trace.d(TAG, "==> A : Invalid URL : Show Toast");
					setCustomToastAndShow(getString(R.string.TS_NO_ITEMS_SAVED_ON_GEAR_360_TPOP), Toast.LENGTH_SHORT);
				}
			}
        		break;
        	case R.id.rvf_rec_pause_button_effect:
        		recordPauseResumeActionPerform();
        		break;
        	// Unlike the camcorder path, enableButton(true) runs before the multi-click guard, so
        	// it happens even for an ignored click.
        	case R.id.rvf_rec_stop_button:
			enableButton(true);
			if (isMultiCaptureRecordClick) {
				Trace.d(TAG,"==> A : Muliple click detected !! Ignored ...");
				return;
			} else {
				Trace.d(TAG,"==> A : Button Action Detected. From now app will ignore (Capture - Record - Stop Record) button action for 1s");
				isMultiCaptureRecordClick = true;
				setTimer(TimerMessageID.CAPTURE_RECORD_MULTICLICK_STOP);
			}

			recordStopActionPerform(false);
			rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_rec);
			rvf_rec_pause_button_effect.setEnabled(false);
			rvf_preview_settings_ic_ev_layout.setEnabled(false);
			setCustomToastAndShow(getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
        		break;
        	case R.id.rvf_view_mode_full_lay:
        		hideViewModePopUp();
        		break;
        	case R.id.rvf_view_type:
        		if (rvf_view_mode_full_lay.getVisibility() == View.GONE) {
        			showViewModePopUp();
        		} else {
        			hideViewModePopUp();
        		}
        		break;
        	case R.id.rvf_mode_back_btn_lay:
        		hideModeOption();
        		break;
        	case R.id.rvf_mode_grid_info_text_btn_lay:
        		Trace.d(TAG, "==> rvf_mode_grid_info_text_btn Pressed");
       
        		showModeListLayout();
        		break;
        	case R.id.rvf_main_lens_front:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Front Click perform... ");
    			showMainLensFrontView();
    			break;
    		case R.id.rvf_main_lens_rear:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Rear Click perform... ");
    			showMainLensRearView();
		    	break;
    		// The save sends whichever item of the main-lens list is not the current lens. If item
    		// 0 matches, item 1 is sent, so the list needs at least two entries. If it does not
    		// match, item 0 is sent. An empty list sends no action; only the local value and label
    		// change and the settings window is shown again.
    		case R.id.rvf_main_lens_btn_save:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Save Button Click perform... ");
    			if(mDeviceController.getMainLensValueItems().size() == 0){
    				Trace.d(TAG,"==> A : This area is restricted.. Please check camera FW, why this is happening..");
    				if((mDeviceController.getCurrentMainLens()).equalsIgnoreCase("Front")){
    					Trace.d(TAG,"==> A : RVF Settings Main Lens set : Front... ");
    					mDeviceController.setCurrentMainLens("Rear");
    					rvf_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
    				} else {
    					Trace.d(TAG,"==> A : RVF Settings Main Lens set : Rear... ");
    					mDeviceController.setCurrentMainLens("Front");
    					rvf_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
    				}
    				rvf_setting_layout.setVisibility(View.VISIBLE);
    				isSettingsVisible = true;
    				hideMainLensSettingWindow(true);
    				return;
    			}
    			if(mDeviceController.getMainLensValueItems().get(0).equalsIgnoreCase(mDeviceController.getCurrentMainLens())){
    				Trace.d(TAG,"==> A : RVF Settings Main Lens set : Front... ");
    				doAction(56, mDeviceController.getMainLensValueItems().get(1));
    			} else {
    				Trace.d(TAG,"==> A : RVF Settings Main Lens set : Rear... ");
    				doAction(56, mDeviceController.getMainLensValueItems().get(0));
    			}
    			GsimManager.getInst().process(GsimFeatureId.Feature_Main_Lens_In_Preview_Change_Camera_Settings, mAppContext);
    		    	break;
    		case R.id.rvf_main_lens_btn_cancel:
    			Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Cancel Button Click perform... ");
    			rvf_setting_layout.setVisibility(View.VISIBLE);
    			isSettingsVisible = true;
    			hideMainLensSettingWindow(false);
    			break;
    		case R.id.rvf_setting_format_reset_camera_sd_format_layout: // Format
		    	// "INTERNAL" card status shows the no-card dialog instead of the format dialog.
		    	if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
		    		// Show pop up dialog --> No Sdcard Available
		    		showCardORQualityDialog();
		    	} else {
		    		// Show pop up dialog --> Format & reset camera
		    		showDialog(MsgBoxId.MSGBOX_FORMAT_ALL_DATA);
		    	}
			break;
	    	case R.id.rvf_setting_reset_all_settings_layout:
	    		showDialog(MsgBoxId.MSGBOX_RESET_ALL_SETTINGS);
	    		break;
	    	case R.id.rvf_setting_reset_device_setting_layout:
	    		showDialog(MsgBoxId.MSGBOX_RESET_DEVICE_SETTINGS);
	    		break;
	    	case R.id.rvf_setting_reset_connection_setting_layout:
	    		showDialog(MsgBoxId.MSGBOX_RESET_CONNCETION_SETTINGS);
	    		break;
        	// The layout opens 200 ms after the tap, posted through the tapped view.
        	case R.id.rvf_setting_dual_lens_size_layout:
        		Trace.d(TAG,"==> A : RVF Settings Dual Lens Size Layout Click perform... ");
        		rvf_setting_dual_lens_size_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveShutter.this.showDualLensSizeLayout();
                    }
                }, 200);
	    		break;
        	case R.id.rvf_setting_listview_layout_back_btn:
        		Trace.d(TAG,"==> A : RVF Settings ListView Back Button Click perform... ");
        		rvf_setting_listview_layout_include.setVisibility(View.GONE);
			isTimerVisible = false;
        		isDualLensSizeVisible = false;
	    		mIsTimerClicked = false;
        		break;
        	// After 200 ms, the old window is destroyed and mResolution is cleared so names from
        	// earlier openings are not repeated. The list is built only in recording mode. Outside
        	// it, the window stays null and nothing is shown.
        	case R.id.rvf_setting_single_lens_size_layout:
        		Trace.d(TAG,"==> A : RVF Settings Single Lens Size Layout Click perform... ");
        		rvf_setting_single_lens_size_layout.postDelayed(new Runnable() {
        		    @Override
                    public void run() {
                        
        		if (mSettingsListPopupWindow != null) {
        			mSettingsListPopupWindow.destroy();
        			mSettingsListPopupWindow = null;
        		}
                        mResolution.clear();
        		if (isRecordingMode()) {
                    for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
                        DSCMovieResolution dscMovieResolution = mDeviceController.getMovieResolutionMenuItems().get(i);
                        String movieResolution = dscMovieResolution.getResolution();
                        mResolution.add(Utils.getMovieResolutionSizeName(getApplicationContext(), movieResolution));
                    }
                    String sizeName = Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getMovieResolutionValue());
        			mSettingsListPopupWindow = new RVFSettingsListWindow(LiveShutter.this, 7,
        					mResolution,
        					sizeName,
        					screenRotation);
        		}
        		if (mSettingsListPopupWindow != null){
        		    mSettingsListPopupWindow.setOnItemClickListener(mRVFSingleLensSizeItemClickListener);
					mSettingsListPopupWindow.showAsDropDown(rvf_setting_single_lens_size_layout, LiveShutter.this);
        		}
        		}
        		 }, 200);
	    		break;
        	// The previous window is destroyed first so only one settings list window is ever
        	// held.
        	case R.id.rvf_setting_iso_limit_layout:
        		if (mSettingsListPopupWindow != null) {
        			mSettingsListPopupWindow.destroy();
        			mSettingsListPopupWindow = null;
        		}
        		mSettingsListPopupWindow = new RVFSettingsListWindow(LiveShutter.this, 4,
					mDeviceController.getISOMenuItems(),
					mDeviceController.getISOValue(),
					screenRotation);
        		mSettingsListPopupWindow.setOnItemClickListener(mRVFISOItemClickListener);
				mSettingsListPopupWindow.showAsDropDown(rvf_setting_iso_limit_layout, LiveShutter.this);
	    		break;
        	case R.id.rvf_setting_timer_layout:
        		// Timer Layout
        		Trace.d(TAG,"==> A : RVF Settings Timer Layout Click perform... ");
        		rvf_setting_timer_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            LiveShutter.this.showTimerLayout();
                    }
                }, 200);
	    		break;
        	case R.id.rvf_setting_sharpness_layout:
				Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Click perform... ");
				rvf_setting_sharpness_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	LiveShutter.this.showSharpnessLayout();
                    }
                }, 200);
				    break;
        	case R.id.rvf_setting_sharpness_layout_back_btn:
        		Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Click perform... ");
        		rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        		isSharpnessVisible = false;
        		break;
        	// The flag is cleared before setChecked. Switch calls its change listener
        	// synchronously when the state actually changes, so the listener sees false.
        	case R.id.rvf_setting_sharpness_layout_gear:
        		Trace.d(TAG,"==> A : RVF Settings Sharpness Layout Gear Click perform... ");
        		rvf_setting_sharpness_layout_seekbar.requestFocus();
        		isSharpnessSwitchChangeCall = false;
        		if(rvf_setting_sharpness_switch.isChecked()){
				rvf_setting_sharpness_switch.setChecked(false);
			}else{
				rvf_setting_sharpness_switch.setChecked(true);
			}
	    		break;
        	// The flag is cleared before toggling, as with sharpness, so the change callback from
        	// setChecked sees false.
        	case R.id.rvf_setting_windcut_layout:
        		isWincutSwitchChangeCall = false;
        		if(rvf_setting_windcut_switch.isChecked()){
				rvf_setting_windcut_switch.setChecked(false);
			}else{
        			rvf_setting_windcut_switch.setChecked(true);
			}
    			break;
            	// A 0 ms post still defers the preview layout until after this click handler
            	// returns.
            	case R.id.rvf_setting_main_lens_layout: // Main Lens
            		Trace.d(TAG,"==> A : RVF Settings Main Lens Layout Click perform... ");
            		rvf_setting_main_lens_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                LiveShutter.this.showMainLensPreviewLayout(true);
                        }
                    }, 0);
			break;
            	// The location flag is cleared before toggling for the same reason.
            	case R.id.rvf_setting_location_tag_layout: // Location Tag
            		isLocationSwitchChangeCall = false;
            		if(rvf_setting_location_tag_switch.isChecked()){
				rvf_setting_location_tag_switch.setChecked(false);
			}else{
				rvf_setting_location_tag_switch.setChecked(true);
			}
			break;
			case R.id.rvf_overlay_help_ok_button:
				Trace.d(TAG, "==> A : RVF Overlay Help Ok button is pressed ...");
				hideRVFHelpIntro();
				break;
			// Menu id 9 marks the EV quick settings as open; WB uses 8.
			case R.id.rvf_preview_settings_ic_ev_voice:
				if(rvf_quick_settings_ev_progress_lay.getVisibility() == View.GONE){
					setCurrentMainOptionMenuId(9);
					evSetImageResource();
					mLiveShutterView.changeEvTextColor(mDeviceController.getEVValue());
					rvf_indicator_layout.setVisibility(View.GONE);
					rvf_reset_button_layout.setVisibility(View.GONE);
					mLiveShutterView.setModeTextVisibility(false);
					rvf_quick_setting_ev_option_text.setText(mDeviceController.getEVValue());
					rvf_quick_settings_ev_progress_lay.setVisibility(View.VISIBLE);
	            	mLiveShutterView.setEvSpikeSelected(mDeviceController.getEVValue());
            		mLiveShutterView.enableEvProgressButton(mDeviceController.getEVValue());
            		hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
				}else{
            		hideEVQuickSettings(view);
				}
            	resetTimerforRecording();
				setQuickSettingsButtonFocusable(true);
            	break;
			case R.id.rvf_quick_settings_ev_progress_lay:
				hideEVQuickSettings(view);
            	resetTimerforRecording();
				break;
			case R.id.rvf_preview_settings_ic_wb_voice:
				if(rvf_quick_settings_wb_progress_lay.getVisibility() == View.GONE){
            		rvf_quick_settings_wb_progress_lay.setVisibility(View.VISIBLE);
					setCurrentMainOptionMenuId(8);
            		rvf_indicator_layout.setVisibility(View.GONE);
					rvf_reset_button_layout.setVisibility(View.GONE);
					mLiveShutterView.setModeTextVisibility(false);
            		setWBTitleOnValueChange();
            		int titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					
					// Matching is by substring, tested in this order, and "tungsten" and
					// "incandescent" both select incandescent. An unrecognized value gets the auto
					// title but leaves every item unselected.
					if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")){
						rvf_wb_auto.setSelected(true);
						titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					}else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")){
				       	rvf_wb_aqua.setSelected(true);
				       	titleWBID = R.string.SS_AQUA;
					}else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")){
						rvf_wb_daylight.setSelected(true);
						titleWBID = R.string.SS_DAYLIGHT_TBOPT;
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")){
						rvf_wb_cloudy.setSelected(true);
						titleWBID = R.string.SS_CLOUDY_TBOPT;
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
							|| mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")){
						rvf_wb_incandescent.setSelected(true);
						titleWBID = R.string.SS_INCANDESCENT_TBOPT;
								
					} else if(mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")){
						rvf_wb_fluorescent.setSelected(true);
						titleWBID = R.string.SS_FLUORESCENT_TBOPT;
					} else {
						titleWBID = R.string.SS_AUTO_M_WHITE_BALANCE;
					}
					setWBVoiceAssistant(titleWBID);
            		hideWBQuickSettings(rvf_preview_settings_ic_hdr_button);
				}else{
            		hideWBQuickSettings(view);
				}
				setQuickSettingsButtonFocusable(true);
            	break;
			case R.id.rvf_quick_settings_wb_progress_lay:
				hideWBQuickSettings(view);
				break;
			case R.id.rvf_mode_panorama:
				viewModeChange("Panoramic");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_round:
				viewModeChange("Round");
				hideViewModePopUp();
				break;		
			case R.id.rvf_mode_dual:
				viewModeChange("Dual");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_stretch:
				viewModeChange("Stretched");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_vr:
				viewModeChange("VR");
				hideViewModePopUp();
				break;
			case R.id.rvf_mode_list_info_image:
				rvf_mode_layout_list.setVisibility(View.GONE);
				deleteAllRvfModeListItems();
				rvf_mode_layout_grid.setVisibility(View.VISIBLE);
				isModeLayoutVisible = true;
				setSelectedMode();
				setCurrentModeOptionMenuId(5);
                view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
				break;
			case R.id.rvf_mode_lay:
				showModeOption();
				break;
			// The gear button acts only when the developer option for Gear VR live view is on.
			case R.id.gear_button:
				Trace.d(TAG, "==> A : Gear VR Icon Pressed");
            	if(com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
            		doAction(25, "High");
				}
				break;
			case R.id.btnUpdate:{
				Trace.d(TAG, "==> A : Update button pressed : Go to another Activity");
				appCloseForUpdate(false);
			}
			break;
			case R.id.rvf_reset_button_layout:{
            	Trace.d(TAG, "==> A : RVF LiveView Reset Button Pressed ...");
            	Trace.d(TAG, "==> A : Inside App Realease Dream !!");
				// zoom scale is reset only for these view modes
				if (mSelectMode == 0 || mSelectMode == 1 || mSelectMode == 3
						|| mSelectMode == 4 || mSelectMode == 6 || mSelectMode == 7) {
					mUiVector.fScale = 1.0f;
				}

				// With mCurrentScale set to -1 just before, the positive-scale check below never
				// applies. A center of -1 on both axes goes to the renderer together with isZoom
				// false.
				mCurrentScale = -1.0f;
				mUiVector.angleX = 0.0f;
                    Trace.d(TAG, "==> A : Inside App Realease Dream !!");
                    mUiVector.angleY = 0.0f;
                    if(mCurrentScale > 0){
                        mUiVector.fScale = mCurrentScale;	
                    }
				mUiVector.is3DModel = false; 
				mUiVector.fScaleCenterX = -1.0f; 
                mUiVector.fScaleCenterY = -1.0f; 
				mUiVector.isZoom = false;
				mViewTouchEventListener.forceFinished(true);
				    rvf_surface.setRendererResetViewEvent(mSelectMode);
		// The reset re-arms the recording live-view timer the same way a surface tap does.
		if (isAllComponentLoaded && mShotStateEx == 3 && mCodecInitialized) {
			Trace.d(TAG, "==> A : During Movie Recording : Live View On");
			no_preview_lay.setVisibility (View.GONE);
			isRecInactive = false;
			if(isRecordingTimerResetOneMin) {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
				setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
			} else {
				Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
				setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
			}
		}
				rvf_reset_button_layout.setVisibility(View.GONE);
				// Cleared so the live view counts as unmoved after a reset.
				mIsAnyUIMovmentHappens = false;
			}
	    	break;
		}
	}

    /**
     * Every white balance item is first announced as not selected, then only the one matching the
     * given string id is marked selected. An unknown id leaves all six not selected.
     */
    private void setWBVoiceAssistant(int string) {

        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_aqua, R.string.SS_AQUA, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        switch (string) {
        case R.string.SS_AUTO_M_WHITE_BALANCE:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_AQUA:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_aqua, R.string.SS_AQUA, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_DAYLIGHT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_CLOUDY_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_INCANDESCENT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_FLUORESCENT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;

        default:
            break;
        }
    }

    private void setQuickSettingsButtonFocusable(boolean isfocus) {
        Trace.d(TAG, "==> A : Set setQuickSettingsButtonFocusable : " + isfocus);
        // isFirstFocus mirrors the last value applied here.
        isFirstFocus = isfocus;
        rvf_preview_settings_ic_setting_button.setFocusable(isfocus);
        rvf_preview_settings_ic_interval_button.setFocusable(isfocus);
        rvf_preview_settings_ic_recording_time_button.setFocusable(isfocus);
        rvf_preview_settings_ic_ev_voice.setFocusable(isfocus);
        rvf_preview_settings_ic_wb_voice.setFocusable(isfocus);
        rvf_preview_settings_ic_hdr_button.setFocusable(isfocus);

        // The lens button keeps its focusability unchanged while the VR launcher instance exists
        // with VRItem 1. All other quick setting buttons always follow isfocus.
        if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
            rvf_lens_button.setFocusable(isfocus);
        }
        rvf_view_type.setFocusable(isfocus);
    }

    private void setModeTextVisible() {
        Trace.d(TAG, "==> A : Now Mode Text will be visible ...");
        mLiveShutterView.setModeTextVisibilityOnTimer(true);
        // 19: hides the mode text again once the timer runs out
        setTimer(TimerMessageID.HIDE_MODE_NAME_TEXT);
    }

    /**
     * Argument order is battery, storage, EV, WB, HDR, then the mode label string id. Button
     * images are refreshed after every indicator change.
     */
    private void setIndicatorLayoutVisiblility(boolean isBattery, boolean isStorage, boolean isEv, boolean isWb, boolean isHdr, int modename) {
        mLiveShutterView.setIndicatorLayoutVisiblility(isBattery, isStorage, isEv, isWb, isHdr, modename);
        setSettingsBtnImageResource(rvf_preview_settings_ic_timer_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_hdr_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_wb_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_ev_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_interval_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_recording_time_button);
    }

    private void setSettingsVisibilityOnMode(int modeId) {
        String tmp = "";
        Trace.d(TAG, "!!! Mode Id : " + modeId);
        // The view type row is shown in dual-lens mode only while the settings layout is hidden.
        // If neither lens mode applies, it is left as it is.
        if (isSingleLensMode()) {
            rvf_view_type_lay.setVisibility(View.GONE);
            rvf_view_type_lay.setEnabled(false);
        } else if (isDualLensMode() && rvf_setting_layout.getVisibility() == View.GONE) {
            rvf_view_type_lay.setVisibility(View.VISIBLE);
            rvf_view_type_lay.setEnabled(true);
        }

        if (isSupportingWindCutMode()) {
            // Upper-casing with Locale.ENGLISH keeps the "ON"/"OFF" comparison independent of the
            // device locale.
            tmp = mDeviceController.getWindCutValue().toUpperCase(Locale.ENGLISH);
            isWincutSwitchChangeCall = true;
            // The flag is raised before any programmatic setChecked and dropped again when the
            // switch already shows the wanted state, so it stays set only when the checked state
            // is really about to change.
            if (tmp.equals("OFF")) {
                if (!rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(false);
                }
            } else if (tmp.equals("ON")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(true);
                }
            }
        }

        // Aqua is hidden first and shown only when the device lists "AQUA" (case-insensitive)
        // among its white balance items, so an empty list keeps it hidden.
        rvf_wb_aqua_lay.setVisibility(View.GONE);
        rvf_wb_aqua_lay_view.setVisibility(View.GONE);
        for (int index = 0; index < mDeviceController.getWBMenuItems().size(); index++) {
            if (mDeviceController.getWBMenuItems().get(index).equalsIgnoreCase("AQUA")) {
                rvf_wb_aqua_lay.setVisibility(View.VISIBLE);
                rvf_wb_aqua_lay_view.setVisibility(View.VISIBLE);
                break;
            }
        }

        setMainBtnImageResource(rvf_lens_button);
        setMainBtnImageResource(rvf_view_type);
        setIndicatorImageResource(rvf_indicator_storage_button);

        // Mode ids follow the labels passed: 0 video, 1 photo, 2 time lapse, 3 looping video, 4
        // landscape HDR. Any other id leaves the indicators as they were.
        switch (modeId) {
        case 0:
            setIndicatorLayoutVisiblility(true, true, false, false, false, R.string.SS_VIDEO);

            break;

        case 1:
            setIndicatorLayoutVisiblility(true, true, false, false, true, R.string.SS_PHOTO_M_DEFAULTFILENAME);
            rvf_setting_windcut_switch.setChecked(false);
            break;

        case 2:
            setIndicatorLayoutVisiblility(false, true, true, false, false, R.string.TS_TIME_LAPSE_BUTTON_ABB2);
            isWincutSwitchChangeCall = true;
            rvf_setting_windcut_switch.setChecked(false);
            break;

        case 3:
            setIndicatorLayoutVisiblility(true, true, false, true, false, R.string.DREAM_VIDEO_LOOPING);
            break;
        case 4:
            setIndicatorLayoutVisiblility(false, false, false, false, true, R.string.DREAM_LANDSCAPE_HDR);
            rvf_setting_windcut_switch.setChecked(false);
            break;

        default:
            break;
        }

        // White balance is hidden in landscape HDR mode and shown in every other mode.
        if (isLandscapeHdrMode()) {
            rvf_wb_view.setVisibility(View.GONE);
        } else {
            rvf_wb_view.setVisibility(View.VISIBLE);
        }
        setRvfHdrLayoutVisibility(modeId);
    }

    /**
     * Returns true only when a list popup was showing and has been dismissed.
     */
    private boolean hideAllSettingsListView() {
        Trace.d(TAG, "==> A : hideAllSettingsListView() called..");
        boolean retvalue = false;
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            retvalue = true;
            mSettingsListPopupWindow.dismiss();
        }
        return retvalue;
    }

    /**
     * Order: list popup, settings layout, main-lens window, lens icon, then the remaining
     * sub-panels. The main-lens check inside hideSettingsWindow finds it already hidden.
     */
    private void hideAllSettingsWindow() {
        Trace.d(TAG, "==> A : hideAllSettingsWindow() called..");
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            mSettingsListPopupWindow.dismiss();
        }

        if (rvf_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_setting_layout.setVisibility(View.GONE);
            isSettingsVisible = false;
            // Closing settings brings the view type row back in dual-lens mode and makes the quick
            // setting buttons focusable again.
            if (isDualLensMode()) {
                rvf_view_type_lay.setVisibility(View.VISIBLE);
            }
            setQuickSettingsButtonFocusable(true);
        }

        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            hideMainLensSettingWindow(false);
        }
        // The lens icon row stays hidden only while the VR launcher instance exists with VRItem 1.
        if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
            rvf_lens_icon_lay.setVisibility(View.VISIBLE);
        }
        hideSettingsWindow();
    }

    private void hideMainLensSettingWindow(boolean orientationRestart) {
        Trace.d(TAG, "==> A : hideMainLensSettingWindow");
        // The whole body is guarded by the layout's visibility, so a repeated call is a no-op and
        // the preview state is restored only once.
        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            isRotationFixToPort = false;
            rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
            isMainLensPreviewVisible = false;
            rvf_quick_setting_layout.setVisibility(View.VISIBLE);
            rvf_control_btn_panel_lay.setVisibility(View.VISIBLE);
            rvf_main_lens_btn_save.setEnabled(false);
            rvf_indicator_layout.setVisibility(View.VISIBLE);

            setResetViewVisibleOrNot();
            // Any lens value other than "Front" (case-insensitive) is treated as rear. Front gives
            // hcYaw 180 and isMainLensRearViewVisible 2. Rear gives hcYaw 0 and 1.
            if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                mUiVector.hcYaw = (float) 180.0;
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                isMainLensRearViewVisible = 2;
            } else {
                mUiVector.hcYaw = (float) 0.0;
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                isMainLensRearViewVisible = 1;
            }

            if (rvf_surface != null) {
                // After an orientation restart the surface is rebuilt through
                // resetRVFSurfaceProperty. Otherwise the saved view state is copied back into the
                // shared vector and pushed to the renderer.
                if (orientationRestart) {
                    if (mLiveScreenParam != null) {
                        mSelectMode = mLiveScreenParam.getSelectMode();
                    }

                    resetRVFSurfaceProperty();

                } else {

                    if (mLiveScreenParam != null) {
                        Trace.d(TAG, "==> A : Hide main lens and restore previous data");
                        // Fields are copied one by one into the static mUiVector, so the hcYaw
                        // chosen above for the current lens is kept and not overwritten by the
                        // saved vector.
                        GLVectorEvent vector = mLiveScreenParam.getGlVectorEvent();
                        mUiVector.isZoom = vector.isZoom;
                        mUiVector.angleX = vector.angleX;
                        mUiVector.angleY = vector.angleY;
                        mUiVector.fScale = vector.fScale;
                        mUiVector.fScaleCenterX = vector.fScaleCenterX;
                        mUiVector.fScaleCenterY = vector.fScaleCenterY;
                        mUiVector.is3DModel = vector.is3DModel;
                        mSelectMode = mLiveScreenParam.getSelectMode();

                    }

                    rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
                }
            }

            if (rvf_surface != null) {

                // The surface goes back to full size with zero margins, filling its parent again
                // once the main-lens window is gone.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                rlParams.setMarginStart(0);
                rlParams.setMarginEnd(0);
                rlParams.setMargins(0, 0, 0, 0);
                rvf_surface.setLayoutParams(rlParams);

            }
            if (isDualLensMode()) {
                rvf_view_type_lay.setVisibility(View.GONE);
            }
            resizeBottomPanel();
        }
    }

    private void hideSettingsWindow() {
        Trace.d(TAG, "==> A : hideSettingsWindow");
        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            hideMainLensSettingWindow(false);
        }
        rvf_setting_listview_layout_include.setVisibility(View.GONE);
        isTimerVisible = false;
        isDualLensSizeVisible = false;
        rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        isSharpnessVisible = false;
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
        // The location tag switch is forced off whenever the settings window closes, using the
        // same flag pattern as the wind cut switch.
        isLocationSwitchChangeCall = true;
        if (!rvf_setting_location_tag_switch.isChecked()) {
            isLocationSwitchChangeCall = false;
        } else {
            rvf_setting_location_tag_switch.setChecked(false);
        }
        isLoactionCalled = false;
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
    }

    private void setIndicatorImageResource(View view) {
        // Only the battery and storage indicator ids are handled. Any other view is ignored.
        switch (view.getId()) {
        case R.id.rvf_indicator_stat_sys_battery_button:

            rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
            // The battery level string must hold an integer. Otherwise parseInt throws
            // NumberFormatException.
            setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));

            break;
        case R.id.rvf_indicator_storage_button:
            // With an external card the icon shows "full" when the current mode cannot store
            // another shot or recording. When space is left, the storage layout is hidden.
            if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                if (isCaptureMode() && !isAvailShot()) {
                    rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                    rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_full);
                } else if (!isAvailMovieRecording()) {
                    rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                    rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_full);
                } else {
                    rvf_indicator_storage_layout.setVisibility(View.GONE);
                }
            } else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
                rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_error);
            } else {
                rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_no);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The new handler keeps a reference to this instance.
     */
    private void setMsgHandler() {
        mMsgHandler = new MyLSMsgHandler(this);
    }

    private Bitmap getRoundedGalleryThumbnailBitmap(Resources res, Bitmap thumbnail, boolean isPanorama) {
        Bitmap mask = BitmapFactory.decodeResource(res, R.drawable.camera_main_btn_ic_gallery_mask);
        Bitmap img = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(img);
        Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (isPanorama) {
            // The crop and scale happen in one draw: the source rect is scaled to fill the mask's
            // size. For a panorama 2000 px wide the right half, x 1000 to 2000, is taken. Width is
            // multiplied before dividing, so an odd width such as 1001 gives 2002/4 = 500.
            can.drawBitmap(thumbnail, 
                    new Rect( (thumbnail.getWidth( )*2/4), 0, (thumbnail.getWidth( )*4/4), thumbnail.getHeight( )), 
                    new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);

        } else {
            // This takes the middle half of the frame. For a width of 1920 that is x 480 to 1440,
            // scaled to the mask size.
            can.drawBitmap(thumbnail,
                    new Rect( (thumbnail.getWidth( )*1/4), 0, (thumbnail.getWidth( )*3/4), thumbnail.getHeight( )),
                    new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);

        }

        // The mask must be drawn after the thumbnail. DST_IN keeps the thumbnail pixels only where
        // the mask is opaque, which gives the round shape. If the order is swapped, the result is
        // empty.
        can.drawBitmap(mask, 0, 0, pnt);

        pnt.setXfermode(null);
        return img;
    }

    public void playAnimationLastShotCircle(final Bitmap thumbnailNew) {

        // The gallery button runs three chained scales: 1.0 to 0.90, then to 1.05, then back to
        // 1.0. Each takes 133 ms, for about 400 ms in total.
        ScaleAnimation scaleDown = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(133);
        scaleDown.setInterpolator(new SineInOut60());

        AnimationSet animasetDown = new AnimationSet(true);
        animasetDown.addAnimation(scaleDown); // add the animations

        // Second animation : Increase size
        ScaleAnimation scaleUp = new ScaleAnimation(0.90f, 1.05f, 0.90f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(133);
        scaleUp.setInterpolator(new SineOut33());

        AnimationSet animasetUp = new AnimationSet(true);
        animasetUp.addAnimation(scaleUp); // add the animation

        // Third animation : Back to initial size
        ScaleAnimation scaleNormal = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleNormal.setDuration(133);
        scaleNormal.setInterpolator(new SineInOut33());

        AnimationSet animasetNormal = new AnimationSet(true);
        animasetNormal.addAnimation(scaleNormal); // add the animation

        AlphaAnimation alphaFrontAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaFrontAnim.setDuration(133);
        alphaFrontAnim.setInterpolator(new SineInOut70());

        AnimationSet animasetAlpha = new AnimationSet(true);
        animasetAlpha.addAnimation(alphaFrontAnim); // Add the animation

        // The overlay must hold the new image before it is shown. When the fade ends, the image
        // moves to rvf_thumbnail and the overlay is hidden again.
        rvf_thumbnail_new.setImageBitmap(thumbnailNew);

        animasetAlpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rvf_thumbnail_new.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rvf_thumbnail.setImageBitmap(thumbnailNew);
                rvf_thumbnail_new.setVisibility(View.GONE);

            }
        });

        rvf_gallery.startAnimation(animasetDown);
        // This listener is attached after startAnimation is called. It still gets onAnimationStart
        // because the animation begins on a later frame, so both calls must stay on the same
        // thread with nothing in between that lets a frame draw.
        animasetDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // The fade-in of the new image runs alongside the first shrink, and both take 133
                // ms.
                rvf_thumbnail_new.startAnimation(animasetAlpha);
               
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                
                rvf_gallery.startAnimation(animasetUp);
               
            }
        });
        animasetUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvf_gallery.startAnimation(animasetNormal);
            }
        });
    }

    private void updateImageOfGallaryButton(boolean isDelete) {
        Trace.d(TAG, "start updateImageOfGallaryButton()");

        if (mThumbnailBmp != null) {
            isThumbnailLoadedOnce = true;
            // Exactly 2:1 counts as panorama, for example 2000 x 1000. Any other ratio gets the
            // middle crop.
            boolean isPanorama = (mThumbnailBmp.getWidth() == (mThumbnailBmp.getHeight() * 2)) ? true : false;

            try {
                // If decoding or animating fails, the error is only logged and the button keeps
                // its previous image. The frame below is still made visible.
                Bitmap rectThumbnail = getRoundedGalleryThumbnailBitmap(getResources(), mThumbnailBmp, isPanorama);
                playAnimationLastShotCircle(rectThumbnail);
            } catch (OutOfMemoryError err) {
                Trace.d(TAG, "OutOfMemoryError in updateImageOfGallaryButton... Ex: " + err.getMessage());
            } catch (Exception ex) {
                Trace.d(TAG, "Exception in updateImageOfGallaryButton... Ex: " + ex.getMessage());
            }
            if (rvf_thumbnail_frame.getVisibility() == View.GONE)
                rvf_thumbnail_frame.setVisibility(View.VISIBLE);
            Trace.d(TAG, "==> A : Bitmap Loaded...");
   
        } else {
            // The empty icon and the file-count lookup run only once, before any thumbnail has
            // been shown.
            if (!isThumbnailLoadedOnce) {
                isThumbnailLoadedOnce = true;
                int numberCamFile = 0;
                try {
                    rvf_thumbnail.setImageResource(R.drawable.camera_main_btn_ic_gallery_empty);
                } catch (OutOfMemoryError err) {
                    Trace.d(TAG, "OutOfMemoryError in updateImageOfGallaryButton... Ex: " + err.getMessage());
                } catch (Exception ex) {
                    Trace.d(TAG, "Exception in updateImageOfGallaryButton... Ex: " + ex.getMessage());
                }

                try {
                    // A count that cannot be parsed leaves numberCamFile at 0, so the frame is
                    // hidden as if the camera had no files.
                    numberCamFile = Integer.parseInt(mDeviceController.getFileCount());
                    Trace.d(TAG, "numberCamFile: " + numberCamFile);
                } catch (Exception ex) {
                    Trace.d(TAG, "Exception in get numberCamFile: " + ex.getMessage());
                }
                if (numberCamFile > 0) {
                    // INVISIBLE keeps the frame's layout space while files exist. GONE removes
                    // that space.
                    rvf_thumbnail_frame.setVisibility(View.INVISIBLE);
                } else {
                    rvf_thumbnail_frame.setVisibility(View.GONE);
                    Trace.d(TAG, "==> A : No Bitmap Found...");
                }
            }
            // This is reset on every call without a bitmap. If isDelete is true,
            // deleteLastSaveImage then looks for a file named "no_file".
            mConfigurationManager.setLastSaveFileName("no_file");
        }
        if (isDelete) {
            deleteLastSaveImage();
        }


    }

    private void deleteLastSaveImage() {
        String deleteImagePath = mConfigurationManager.getLastSaveFileName();
        
        File file = new File(deleteImagePath);
        if (file.exists()) {
            // The stored name is cleared only after a successful delete, so a failed delete keeps
            // its path for a later attempt.
            boolean deleted = file.delete();
            if (deleted == true) {
                Trace.e(TAG, "File Deleted : " + deleteImagePath);
                mConfigurationManager.setLastSaveFileName("no_file");
                // The default storage directory is rescanned so the media store drops the deleted
                // file. The callback only logs.
                MediaScannerConnection.scanFile(mAppContext, new String[] { FileManager.getDefaultStorage()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Trace.e(TAG, "Scanned " + path + ":");
                                Trace.e(TAG, "Uri=" + uri);
                            }
                        });
            } else {
                Trace.e(TAG, "File not Deleted : " + deleteImagePath);
            }

        }
    }

    private void dismissStreamWaitDialog() {
        // This flag is reset even when no wait dialog is showing.
        isStopRecordCalled = false;
        try {
            if (mCustomWaitProgressDialog != null && mCustomWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "dismissStreamWaitDialog() : " + mCustomWaitProgressDialog.isShowing());
                mCustomWaitProgressDialog.dismiss();
                // The field is cleared so that a later call finds no dialog and skips this block.
                mCustomWaitProgressDialog = null;
                mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY);
                // This runs only while the dialog was showing, VRItem is 1 and the dial mode
                // equals the third menu item. It then sends action 21 with the first menu item.
                // Any exception in this block, including from these lookups, is only logged.
                if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1 && mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(2))) {
                    doAction(21, mDeviceController.getDialModeMenuItems().get(0));
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Dismiss not Performed Properly..");
            Trace.d(TAG, "Dialog Error : " + e.getMessage());
            Trace.e(e);
        }
    }

    private void showNetworkDisconnectDialog() {
        if (mRVFDialogList != null && mRVFDialogList.size() > 0) {
            // If dialog 2004 is already showing, nothing is repeated, so a second disconnect event
            // does not close the screen twice.
            RVFCustomDialog dialog = mRVFDialogList.get(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
            if (dialog != null && dialog.isShowing()) {
                Trace.d(TAG, "==> A : Network is Already Disconnced && Msg is Shown ...");
                return;
            }
        }

        // Every open dialog is dismissed before the close, so none outlive the screen.
        removeAllDialog();

        Trace.d(TAG, "==> A : Network is Disconnected && Dialog will be shown ...");

        Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
        onCloseNetworkDisconnect();

    }

    private void removeAllDialog() {

        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mCustomProgressBar...");
            mCustomProgressBar.dismiss();
        }
        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mNoMessageProgressDialog...");
            mNoMessageProgressDialog.dismiss();
        }

        try {
            if (mRVFDialogList != null) {

                for (int i = 0; i < mRVFDialogList.size(); i++) {
                    // Dismissed dialogs stay in mRVFDialogList. An exception ends the loop, and
                    // later entries stay open.
                    int key = mRVFDialogList.keyAt(i);
                    if (mRVFDialogList.get(key) != null) {
                        mRVFDialogList.get(key).dismiss();
                        Trace.d(TAG, "==> A : Dialog Dismissed ... : Key : " + key);
                    }
                }
            }

        } catch (Exception e) {
            Trace.d(TAG, "Dialog Dismiss Error !! : " + e.getMessage());
        }
    }

    /**
     * This returns true as soon as any progress dialog or listed dialog is showing. If the check
     * throws, the result is false.
     */
    private boolean isAnyDialogShown() {

        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mCustomProgressBar...");
            return true;
        }

        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mNoMessageProgressDialog...");
            return true;
        }

        try {
            if (mRVFDialogList != null) {
                for (int i = 0; i < mRVFDialogList.size(); i++) {
                    int key = mRVFDialogList.keyAt(i);
                    if (mRVFDialogList.get(key) != null) {
                        Trace.d(TAG, "==> A : Dialog Shown ... : " + mRVFDialogList.get(key).isShowing() + " Key : " + key);
                        if (mRVFDialogList.get(key).isShowing()) {
                            Trace.d(TAG, "==> A : Dialog Shown ... : true" + " : Key :" + key);
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Trace.d(TAG, "Dialog Shown Check Error !! : " + e.getMessage());
        }
        return false;
    }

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

        setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);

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
                    // An unready surface is handed to setTimer(SURFACE_ON_CHANGED_WAIT) rather than handled here.
                    setTimer(TimerMessageID.SURFACE_ON_CHANGED_WAIT);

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

    /**
     * Looks up every view of the current content view, wires listeners and sets initial
     * visibility. It needs the layout already set, since every view comes from findViewById. The
     * key listeners created here read fields that are assigned further down, which works only
     * because those listeners run on later key events, not during this method.
     */
    private void loadComponent() {
        Trace.d(TAG, "==> A : loadComponentLayout ...");

        TextView rvf_mode_grid_info_text = (TextView) findViewById(R.id.textView16);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(rvf_mode_grid_info_text);

        rvf_overlay_help_lay = (RelativeLayout) findViewById(R.id.rvf_overlay_help_lay);
        rvf_help_lay = (RelativeLayout) findViewById(R.id.rvf_help_lay);
        rvf_overlay_icon = (ImageView) findViewById(R.id.rvf_overlay_icon);
        rvf_overlay_header_text = (TextView) findViewById(R.id.rvf_overlay_header_text);
        rvf_overlay_body_text = (TextView) findViewById(R.id.rvf_overlay_body_text);
        rvf_overlay_help_ok_button = (Button) findViewById(R.id.rvf_overlay_help_ok_button);
        rvf_overlay_help_ok_button.setOnClickListener(this);


        gear_button_lay = (RelativeLayout) findViewById(R.id.gear_button_lay);
        gear_button = (Button) findViewById(R.id.gear_button);
        gear_button.setOnClickListener(this);

        // The VR live view button is made visible only when this developer option is on. Otherwise
        // it keeps the visibility from the layout.
        if (com.samsung.android.gear360manager.app.devmode.Status
                .getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
            gear_button_lay.setVisibility(View.VISIBLE);
            gear_button.setVisibility(View.VISIBLE);
        }

        rvf_timer_lay = (RelativeLayout) findViewById(R.id.rvf_timer_lay);
        rvf_timer_count_view = (ImageView) findViewById(R.id.rvf_timer_count_view);

        rvf_preview_settings_ic_timer_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_timer_button);
        rvf_preview_settings_ic_timer_button.setEnabled(false);

        rvf_reset_button_layout = (RelativeLayout) findViewById(R.id.rvf_reset_button_layout);
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_reset_button_layout.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_Reset_View_360_Camera_Preview, mAppContext, this));

        rvf_liveview_reset_button_rot = (ImageButton) findViewById(R.id.rvf_liveview_reset_button_rot);

        rvf_reset_lens_text = (TextView) findViewById(R.id.rvf_reset_lens_text);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_reset_lens_text, R.string.TS_RESET_VIEW_BUTTON_ABB,
                R.string.SS_BUTTON_T_TTS);

        rvf_landscape_hdr_mode_guide = (TextView) findViewById(R.id.rvf_landscape_hdr_mode_guide);

        rvf_preview_settings_ic_setting_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_setting_button);
        rvf_preview_settings_ic_setting_button
                .setOnClickListener(new GsimOnClickListener(
                        GsimFeatureId.Feature_Settings_360_Camera_Preview, this, this));
        // Enter opens the settings panel only while the recording progress layout is GONE. It
        // hides the settings icon's layout and puts focus on the settings back button, so D-pad
        // navigation starts inside the panel. Other keys and key-ups return false and get default
        // handling.
        rvf_preview_settings_ic_setting_button.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER && rvf_rec_progress_lay.getVisibility() == View.GONE) {
                    rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
                    showSettingLayout();
                    rvf_setting_actionbar_back_image.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_hdr_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_hdr_button);
        rvf_preview_settings_ic_hdr_button.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_HDR_360_Camera_Preview, this, this));

        rvf_preview_settings_ic_ev_button = (ImageView) findViewById(R.id.rvf_preview_settings_ic_ev_button);
        rvf_preview_settings_ic_ev_voice = (RelativeLayout) findViewById(R.id.rvf_preview_settings_ic_ev_voice);
        rvf_preview_settings_ic_ev_voice.setOnClickListener(this);
        // D-pad down enters the EV panel at its minus button only while that panel is visible.
        // Otherwise the key falls through to default focus search.
        rvf_preview_settings_ic_ev_voice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
                    rvf_ev_progress_back_btn.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_ev_button_txt = (TextView) findViewById(R.id.rvf_preview_settings_ic_ev_button_txt);

        rvf_preview_settings_ic_wb_button = (ImageView) findViewById(R.id.rvf_preview_settings_ic_wb_button);
        rvf_preview_settings_ic_wb_voice = (RelativeLayout) findViewById(R.id.rvf_preview_settings_ic_wb_voice);
        rvf_preview_settings_ic_wb_voice.setOnClickListener(this);
        // D-pad down enters the white balance row at Daylight, its first item, only while that row
        // is visible.
        rvf_preview_settings_ic_wb_voice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
                    rvf_wb_daylight.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_wb_button_txt = (TextView) findViewById(R.id.rvf_preview_settings_ic_wb_button_txt);

        rvf_preview_settings_ic_interval_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_interval_button);
        rvf_preview_settings_ic_interval_button.setOnClickListener(this);

        rvf_preview_settings_ic_recording_time_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_recording_time_button);
        rvf_preview_settings_ic_recording_time_button.setOnClickListener(this);

        rvf_preview_settings_ic_hdr_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_hdr_layout);
        rvf_preview_settings_ic_interval_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_interval_layout);
        rvf_preview_settings_ic_recording_time_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_recording_time_layout);
        rvf_preview_settings_ic_ev_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_ev_layout);
        rvf_preview_settings_ic_wb_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_wb_layout);
        rvf_preview_settings_ic_setting_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_setting_layout);

        rvf_quick_settings_ev_progress_lay = (RelativeLayout) findViewById(R.id.rvf_quick_settings_ev_progress_lay);
        rvf_quick_settings_ev_progress_lay.setOnClickListener(this);
        rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

        // Only one of the two EV seek bars is looked up and wired per call. The other field keeps
        // whatever value it already had.
        if (screenRotation == 0.0f) {
            rvf_quick_settings_EV_seekbar = (SeekBar) findViewById(R.id.rvf_quick_settings_EV_seekbar);
            rvf_quick_settings_EV_seekbar.setOnSeekBarChangeListener(this);
        } else {
            rvf_quick_settings_EV_seekbar_land = (VerticalSeekBar) findViewById(R.id.rvf_quick_settings_EV_seekbar_land);
            rvf_quick_settings_EV_seekbar_land.setActivityInstance(this);
            rvf_quick_settings_EV_seekbar_land.setOnSeekBarChangeListener(this);
        }

        rvf_quick_setting_ev_option_text = (TextView) findViewById(R.id.rvf_quick_setting_ev_option_text);
        rvf_ev_progress_back_btn = (ImageView) findViewById(R.id.rvf_ev_progress_back_btn);
        rvf_ev_progress_back_btn.setOnClickListener(this);
        // Every key-down on this button returns true, including keys the switch ignores, so
        // default focus search never runs from here. Key-ups return false.
        rvf_ev_progress_back_btn.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Left on the minus button lowers the exposure like Enter
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            updateEvProgressBarPosition(0);
                            resetTimerforRecording();
                            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_ev_progress_next_btn.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up closes the EV panel and returns focus to the EV icon that opened
                            // it.
                            hideEVQuickSettings();
                            rvf_preview_settings_ic_ev_voice.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down closes the EV panel as well. Focus moves to the lens button
                            // except when the VR launcher exists with VRItem 1; then the panel is
                            // closed and focus is not moved from here.
                            hideEVQuickSettings();
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_ev_progress_next_btn = (ImageView) findViewById(R.id.rvf_ev_progress_next_btn);
        rvf_ev_progress_next_btn.setOnClickListener(this);
        // Mirrors the minus button: Enter or right raises the exposure one step, left goes back to
        // minus, and every key-down is consumed.
        rvf_ev_progress_next_btn.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Right on the plus button raises the exposure like Enter
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            updateEvProgressBarPosition(1);
                            resetTimerforRecording();
                            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_ev_progress_back_btn.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            hideEVQuickSettings();
                            rvf_preview_settings_ic_ev_voice.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            hideEVQuickSettings();
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_exposure_negative_third = (TextView) findViewById(R.id.rvf_exposure_negative_third);
        rvf_exposure_negative_third.setOnClickListener(this);
        rvf_exposure_negative_second = (TextView) findViewById(R.id.rvf_exposure_negative_second);
        rvf_exposure_negative_second.setOnClickListener(this);
        rvf_exposure_negative_first = (TextView) findViewById(R.id.rvf_exposure_negative_first);
        rvf_exposure_negative_first.setOnClickListener(this);
        rvf_exposure_initial = (TextView) findViewById(R.id.rvf_exposure_initial);
        rvf_exposure_initial.setOnClickListener(this);
        rvf_exposure_positive_first = (TextView) findViewById(R.id.rvf_exposure_positive_first);
        rvf_exposure_positive_first.setOnClickListener(this);
        rvf_exposure_positive_second = (TextView) findViewById(R.id.rvf_exposure_positive_second);
        rvf_exposure_positive_second.setOnClickListener(this);
        rvf_exposure_positive_third = (TextView) findViewById(R.id.rvf_exposure_positive_third);
        rvf_exposure_positive_third.setOnClickListener(this);

        rvf_quick_settings_wb_progress_lay = (RelativeLayout) findViewById(R.id.rvf_quick_settings_wb_progress_lay);
        rvf_quick_settings_wb_progress_lay.setOnClickListener(this);
        rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);

        rvf_quick_setting_wb_option_text = (TextView) findViewById(R.id.rvf_quick_setting_wb_option_text);


        rvf_wb_aqua_lay = (LinearLayout) findViewById(R.id.rvf_wb_aqua_lay);
        rvf_wb_aqua_lay_view = findViewById(R.id.rvf_wb_aqua_lay_view);
        rvf_wb_aqua = (ImageView) findViewById(R.id.rvf_wb_aqua);
        rvf_wb_aqua.setOnClickListener(this);

        rvf_wb_daylight = (ImageView) findViewById(R.id.rvf_wb_daylight);
        rvf_wb_daylight.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Daylight", getApplicationContext(), this));
        // Focus order across the row is Daylight, Cloudy, Incandescent, Fluorescent, Auto.
        // Daylight is the left end, so left does nothing, and up does nothing on any item. Every
        // key-down is consumed, so focus cannot leave the row by default search.
        rvf_wb_daylight.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // The spoken label is set before the white balance is applied. The
                            // same pair of steps is used for each item in the row.
                            setWBVoiceAssistant(R.string.SS_DAYLIGHT_TBOPT);
                            whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_cloudy.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_cloudy = (ImageView) findViewById(R.id.rvf_wb_cloudy);
        rvf_wb_cloudy.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Cloudy", getApplicationContext(), this));
        rvf_wb_cloudy.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_CLOUDY_TBOPT);
                            whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_incandescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_daylight.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_incandescent = (ImageView) findViewById(R.id.rvf_wb_incandescent);
        rvf_wb_incandescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Incandescent", getApplicationContext(), this));
        rvf_wb_incandescent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_INCANDESCENT_TBOPT);
                            // The codes for Incandescent and Fluorescent are swapped on Globe
                            // models. Here Incandescent sends 4 on Globe and 3 otherwise;
                            // Fluorescent does the opposite.
                            if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                                whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                            } else {
                                whiteBalanceActionPerform(3, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                            }
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_fluorescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_cloudy.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_fluorescent = (ImageView) findViewById(R.id.rvf_wb_fluorescent);
        rvf_wb_fluorescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Fluorescent", getApplicationContext(), this));
        rvf_wb_fluorescent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_FLUORESCENT_TBOPT);
                            // Reverse of the Incandescent case: Fluorescent sends 3 on Globe and 4
                            // otherwise. Keep the two branches in step if either code changes.
                            if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                                whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                            } else {
                                whiteBalanceActionPerform(4, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                            }
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_auto.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_incandescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_auto = (ImageView) findViewById(R.id.rvf_wb_auto);
        rvf_wb_auto.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Auto", getApplicationContext(), this));
        rvf_wb_auto.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_AUTO_M_WHITE_BALANCE);
                            whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        // Auto is the right end of the row, so right does nothing.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_fluorescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_setting_layout = (RelativeLayout) findViewById(R.id.rvf_setting_layout);
        rvf_setting_layout.setVisibility(View.GONE);

        rvf_setting_iso_limit_layout = (LinearLayout) findViewById(R.id.rvf_setting_iso_limit_layout);
        rvf_setting_iso_limit_layout.requestFocus();
        rvf_setting_iso_limit_layout.setOnClickListener(this);
        rvf_setting_iso_limit_value = (TextView) findViewById(R.id.rvf_setting_iso_limit_value);
        rvf_setting_sharpness_item_1 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_1);
        // Locale.getDefault() lets the digits follow the device locale. The sign is a literal, so
        // the five items read from +2 at item 1 down to -2 at item 5.
        rvf_setting_sharpness_item_1.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_setting_sharpness_item_2 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_2);
        rvf_setting_sharpness_item_2.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_setting_sharpness_item_3 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_3);
        rvf_setting_sharpness_item_3.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_setting_sharpness_item_4 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_4);
        rvf_setting_sharpness_item_4.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_setting_sharpness_item_5 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_5);
        rvf_setting_sharpness_item_5.setText(String.format(Locale.getDefault(), "-%d", 2));

        rvf_setting_single_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_single_lens_size_layout);
        rvf_setting_single_lens_size_layout.setOnClickListener(this);
        rvf_setting_single_lens_size_text = (TextView) findViewById(R.id.rvf_setting_single_lens_size_text);
        rvf_setting_single_lens_size_value = (TextView) findViewById(R.id.rvf_setting_single_lens_size_value);

        rvf_setting_dual_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_dual_lens_size_layout);
        rvf_setting_dual_lens_size_layout.setOnClickListener(this);
        // Up from the first settings item goes to the back button, and down from the back button
        // comes back here. Together the two listeners let D-pad users move between the header and
        // the list.
        rvf_setting_dual_lens_size_layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            rvf_setting_actionbar_back_image.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });
        rvf_setting_dual_lens_size_text = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_text);
        rvf_setting_dual_lens_size_value = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_value);


        rvf_setting_main_lens_layout = (LinearLayout) findViewById(R.id.rvf_setting_main_lens_layout);
        rvf_setting_main_lens_layout.setOnClickListener(this);
        rvf_setting_main_lens_text = (TextView) findViewById(R.id.rvf_setting_main_lens_text);
        rvf_setting_main_lens_value = (TextView) findViewById(R.id.rvf_setting_main_lens_value);

        rvf_main_lens_divider = findViewById(R.id.rvf_main_lens_divider);


        rvf_main_lens_scroll_view = (ScrollView) findViewById(R.id.rvf_main_lens_scroll_view);
        rvf_setting_main_lens_layout_full = (RelativeLayout) findViewById(R.id.rvf_setting_main_lens_layout_full);
        rvf_setting_main_lens_layout_full.setVisibility(View.GONE);

        rvf_main_lens_btn_cancel = (TextView) findViewById(R.id.rvf_main_lens_btn_cancel);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_cancel, new int[]{R.string.TS_CANCEL_ACBUTTON3});
        rvf_main_lens_btn_cancel.setOnClickListener(this);

        rvf_main_lens_btn_save = (TextView) findViewById(R.id.rvf_main_lens_btn_save);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save, new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
        rvf_main_lens_btn_save.setEnabled(false);
        rvf_main_lens_btn_save.setOnClickListener(this);

        rvf_main_lens_rear = (LinearLayout) findViewById(R.id.rvf_main_lens_rear);
        rvf_main_lens_rear.setOnClickListener(this);
        rvf_main_lens_front = (LinearLayout) findViewById(R.id.rvf_main_lens_front);
        rvf_main_lens_front.setOnClickListener(this);

        rvf_main_lens_radio_rear = (ImageView) findViewById(R.id.rvf_main_lens_radio_rear);
        rvf_main_lens_radio_front = (ImageView) findViewById(R.id.rvf_main_lens_radio_front);

        rvf_setting_main_lens_live_view = (LinearLayout) findViewById(R.id.rvf_setting_main_lens_live_view);

        // Runs after all main lens views above are bound, and before the timer and sharpness views
        // are looked up.
        updateSettingMainLiveView();
        rvf_setting_timer_layout = (LinearLayout) findViewById(R.id.rvf_setting_timer_layout);
        rvf_setting_timer_layout.setOnClickListener(this);
        rvf_setting_timer_value = (TextView) findViewById(R.id.rvf_setting_timer_value);

        rvf_setting_sharpness_layout = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout);
        rvf_setting_sharpness_layout.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Sharpness_Change_Camera_Settings, getApplicationContext(), this));
        rvf_setting_sharpness_value = (TextView) findViewById(R.id.rvf_setting_sharpness_value);

        rvf_setting_sharpness_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_include);
        rvf_setting_sharpness_layout_include.setVisibility(View.GONE);

        rvf_setting_sharpness_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_sharpness_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_setting_sharpness_layout_back_btn.setOnClickListener(this);

        rvf_setting_sharpness_layout_seekbar = (SeekBar) findViewById(R.id.rvf_setting_sharpness_layout_seekbar);
        rvf_setting_sharpness_layout_seekbar.setOnSeekBarChangeListener(this);
        rvf_setting_sharpness_layout_seekbar.setContentDescription(getResources().getString(R.string.SS_SHARPNESS));

        rvf_setting_listview_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_include);
        rvf_setting_listview_layout_include.setVisibility(View.GONE);

        rvf_setting_listview_layout_title = (TextView) findViewById(R.id.rvf_setting_listview_layout_title);

        rvf_setting_listview_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_listview_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_setting_listview_layout_back_btn.setOnClickListener(this);
        rvf_setting_list = (ListView) findViewById(R.id.rvf_setting_list);

        rvf_setting_sharpness_layout_gear = (RelativeLayout) findViewById(R.id.rvf_setting_sharpness_layout_gear);
        rvf_setting_sharpness_layout_gear.setOnClickListener(this);

        rvf_setting_sharpness_switch = (Switch) findViewById(R.id.rvf_setting_sharpness_switch);
        // Checked sends the value at index 1 of the sharpness items and unchecked sends index 0.
        // The item list must hold at least two entries.
        rvf_setting_sharpness_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isSharpnessSwitchChangeCall ) {
                    GSIMUtil.InsertFeatureItemLog("G005", "", -1L, getApplicationContext());
                    doAction(37, mDeviceController.getSharpnessValueItems().get(isChecked ? 1 : 0));
                }
                isSharpnessSwitchChangeCall = false;
            }
        });

        rvf_setting_location_tag_layout = (RelativeLayout) findViewById(R.id.rvf_setting_location_tag_layout);
        rvf_setting_location_tag_layout.setOnClickListener(this);

        rvf_setting_location_tag_switch = (Switch) findViewById(R.id.rvf_setting_location_tag_switch);
        // Turning the tag on stores nothing here; the permission check decides what happens next.
        // Only turning it off writes the setting directly.
        rvf_setting_location_tag_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isLocationSwitchChangeCall == false) {
                    if(isChecked) {
                        checkLocationPermission();
                    } else {
                        Trace.d(TAG, "==> A : Location Tag set False");
                        mConfigurationManager.setLocationSwitchValue(false);
                        // The widget is told the tag is off only on this path. Turning it on sends
                        // no widget reply from this listener.
                        BTService.getInstance().sendWidgetRespJson("widget-info-rsp", "success", "100", "off", "UNKNOWN");
                    }
                }
                isLocationSwitchChangeCall = false;
            }
        });

        rvf_setting_windcut_layout = (RelativeLayout) findViewById(R.id.rvf_setting_windcut_layout);
        rvf_setting_windcut_layout.setOnClickListener(this);
        rvf_setting_windcut = (TextView) findViewById(R.id.rvf_setting_windcut);


        rvf_setting_windcut_switch = (Switch) findViewById(R.id.rvf_setting_windcut_switch);
        // Each user change is logged to GSIM before command 36 is sent with "On" or "Off".
        rvf_setting_windcut_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isWincutSwitchChangeCall == false) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Windcut_Camera_Settings, getApplicationContext());
                    if (isChecked) {
                        Trace.d(TAG, "==> A : Wind Cut Set ON");
                        doAction(36, "On");
                    } else {
                        Trace.d(TAG, "==> A : Wind Cut Set OFF");
                        doAction(36, "Off");
                    }
                }
                isWincutSwitchChangeCall = false;
            }
        });


        rvf_setting_actionbar_back_image = (LinearLayout) findViewById(R.id.rvf_setting_actionbar_back_image);
        rvf_setting_actionbar_back_image.setOnClickListener(this);
        // Down from the back button goes to the dual lens size item, the counterpart of the up
        // handler on that item.
        rvf_setting_actionbar_back_image.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            rvf_setting_dual_lens_size_layout.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_actionbar_back_image, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});



        rvf_quick_setting_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_layout);
        rvf_view_type_lay = (LinearLayout) findViewById(R.id.rvf_view_type_lay);
        rvf_lens_icon_lay = (LinearLayout) findViewById(R.id.rvf_lens_icon_lay);
        rvf_wb_view = findViewById(R.id.rvf_wb_view);
        rvf_control_btn_panel_lay = (RelativeLayout) findViewById(R.id.rvf_control_btn_panel_lay);

        rvf_mode_lay = (LinearLayout) findViewById(R.id.rvf_mode_lay);
        rvf_mode_lay.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_MODE_Info_360_Camera_Preview, mAppContext, this));

        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_lay, R.string.SS_CAMERA_MODE, R.string.SS_BUTTON_T_TTS);
        rvf_mode_button = (ImageButton) findViewById(R.id.rvf_mode_button);
        rvf_mode_button.setContentDescription(getResources().getString(R.string.SS_CAMERA_MODE));

        rvf_mode_back_btn_lay = (LinearLayout) findViewById(R.id.rvf_mode_back_btn_lay);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_back_btn_lay,new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_mode_back_btn_lay.setOnClickListener(this);
        rvf_mode_back_btn_lay.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	// Item focus mode is switched on for every key-down, including keys this
                	// listener does not handle.
                	setFocusItemMode(true);

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_mode_grid_info_text_btn_lay.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down enters the mode grid at its first cell.
                            rvf_mode_grid.getChildAt(0).requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        rvf_lens_icon_lay_rot = (LinearLayout) findViewById(R.id.rvf_lens_icon_lay_rot);
        rvf_rec_pause_button_lay = (LinearLayout) findViewById(R.id.rvf_rec_pause_button_lay);
        rvf_rec_pause_button_lay.setVisibility(View.GONE);

		rvf_pause_view = findViewById(R.id.rvf_pause_view);

        rvf_view_type_lay_rot = (LinearLayout) findViewById(R.id.rvf_view_type_lay_rot);
        rvf_view_type_lay_rot.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) +
                getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));

        rvf_rec_title = (RelativeLayout) findViewById(R.id.rvf_rec_title);

        rvf_lens_button = (ImageButton) findViewById(R.id.rvf_lens_button);
        rvf_lens_button.setOnClickListener(this);

        rvf_view_type = (ImageButton) findViewById(R.id.rvf_view_type);
        rvf_view_type_lay_rot.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) +
                getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
        rvf_view_type.setOnClickListener(this);

        rvf_shutter_button = (ImageButton) findViewById(R.id.rvf_shutter_button);
        rvf_shutter_button.setOnClickListener(this);


        rvf_camcorder_button = (ImageButton) findViewById(R.id.rvf_camcorder_button);
        rvf_camcorder_button.setOnClickListener(this);

        rvf_rec_stop_button = (ImageButton) findViewById(R.id.rvf_rec_stop_button);
        rvf_rec_stop_button.setOnClickListener(this);

        rvf_rec_pause_button = (ImageButton) findViewById(R.id.rvf_rec_pause_button);
        rvf_rec_pause_button_effect = (ImageButton) findViewById(R.id.rvf_rec_pause_button_effect);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_rec_pause_button_effect, R.string.WS_PAUSE_ACBUTTON_ABB);

        rvf_rec_pause_button_effect.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Pause_360_Camera_Preview, mAppContext, this));

        rvf_rec_progress_lay = (RelativeLayout) findViewById(R.id.rvf_rec_progress_lay);
        rvf_progress_btn = (ImageButton) findViewById(R.id.rvf_progress_btn);
        rvf_progress = (CustomProgressView) findViewById(R.id.rvf_progress);

        rvf_rec_icon = (ImageView) findViewById(R.id.rvf_rec_icon);

        rvf_recording_time = (TextView) findViewById(R.id.rvf_recording_time);
        rvf_remain_time = (TextView) findViewById(R.id.rvf_remain_time);
        rvf_list = (ListView) findViewById(R.id.rvf_list);

        rvf_option = (LinearLayout) findViewById(R.id.rvf_option);
        rvf_menuTitle = (TextView) findViewById(R.id.rvf_menuTitle);
        rvf_popup_option_layout = (LinearLayout) findViewById(R.id.rvf_popup_option_layout);
        rvf_popup_picker_layout = (LinearLayout) findViewById(R.id.rvf_popup_picker_layout);
        rvf_popup_picker_layout1 = (LinearLayout) findViewById(R.id.rvf_popup_picker_layout1);
        rvf_menu_popup_layout = (LinearLayout) findViewById(R.id.rvf_menu_popup_layout);

        rvf_view_mode_full_lay = (RelativeLayout) findViewById(R.id.rvf_view_mode_full_lay);

        rvf_mode_dual = findViewById(R.id.rvf_mode_dual);
        rvf_mode_dual.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Dual view", getApplicationContext(), this));

        rvf_mode_panorama = findViewById(R.id.rvf_mode_panorama);
        rvf_mode_panorama.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Panoramic view", getApplicationContext(), this));

        rvf_mode_vr = findViewById(R.id.rvf_mode_vr);
        rvf_mode_vr.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "360 view", getApplicationContext(), this));

        rvf_mode_round = findViewById(R.id.rvf_mode_round);
        rvf_mode_round.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Round view", getApplicationContext(), this));

        rvf_mode_stretch = findViewById(R.id.rvf_mode_stretch);
        rvf_mode_stretch.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Stretched view", getApplicationContext(), this));

        rvf_lens_change_full_lay = (RelativeLayout) findViewById(R.id.rvf_lens_change_full_lay);
        rvf_lens_dual = findViewById(R.id.rvf_lens_dual);
        rvf_lens_dual.setOnClickListener(this);

        rvf_lens_single_front = findViewById(R.id.rvf_lens_single_front);
        rvf_lens_single_front.setOnClickListener(this);

        rvf_lens_single_rear = findViewById(R.id.rvf_lens_single_rear);
        rvf_lens_single_rear.setOnClickListener(this);

        rvf_gallery = (RelativeLayout) findViewById(R.id.rvf_gallery);
        rvf_thumbnail = (ImageButton) findViewById(R.id.rvf_thumbnail);
        rvf_thumbnail_new = (ImageView) findViewById(R.id.rvf_thumbnail_new);

        VoiceAssistantUtil.set(getApplicationContext(), rvf_gallery, R.string.SS_QUICK_VIEW_TTS, R.string.SS_BUTTON_T_TTS);
        rvf_thumbnail.setContentDescription(getResources().getString(R.string.SS_QUICK_VIEW_TTS));

        rvf_gallery.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Gallery_360_Camera_Preview, getApplicationContext(), this));

        // The empty gallery icon is shown only until a thumbnail has been loaded once. After that,
        // the image already on the button is left as it is.
        if (isThumbnailLoadedOnce == false) {
            rvf_thumbnail.setImageResource(R.drawable.camera_main_btn_ic_gallery_empty);
        }
        rvf_thumbnail_frame = (ImageView) findViewById(R.id.rvf_thumbnail_frame);
        rvf_thumbnail_frame.setVisibility(View.GONE);
        rvf_recwindow_linlay = (LinearLayout) findViewById(R.id.rvf_recwindow_linlay);
        rvf_recwindow_linlay1 = (LinearLayout) findViewById(R.id.rvf_recwindow_linlay1);
        no_preview_lay = (RelativeLayout) findViewById(R.id.no_preview_lay);
        no_preview_lay.setVisibility(View.GONE);
        no_preview_text = (TextView) findViewById(R.id.no_preview_text);
        rvf_main_functional_layout = (RelativeLayout) findViewById(R.id.rvf_main_functional_layout);
        rvf_main_functional_layout1 = (LinearLayout) findViewById(R.id.rvf_main_functional_layout1);
        rvf_main_mode_layout = (LinearLayout) findViewById(R.id.rvf_main_mode_layout);

        rvf_mode_layout_grid = (LinearLayout) findViewById(R.id.rvf_mode_layout_grid);
        rvf_mode_layout_list = (LinearLayout) findViewById(R.id.rvf_mode_layout_list);

        rvf_mode_grid = (GridView) findViewById(R.id.rvf_mode_grid);
        rvf_mode_grid.setOnItemClickListener(mRVFMenuItemClickListener);

        rvf_mode_list_vg = (ViewGroup) findViewById(R.id.rvf_mode_list_vg);

        rvf_mode_grid_info_text_btn_lay = (LinearLayout) findViewById(R.id.rvf_mode_grid_info_text_btn_lay);
        rvf_mode_grid_info_text_btn_lay.setOnClickListener(this);
        rvf_mode_grid_info_text_btn_lay.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	// Same focus-mode step as the back button: it runs on every key-down before
                	// the switch.
                	setFocusItemMode(true);

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_mode_back_btn_lay.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // From the info button, Globe models enter the grid at the third cell
                            // and other models at the first.
                            if (isGlobeModel()) {
                                rvf_mode_grid.getChildAt(2).requestFocus();
                            } else {
                                rvf_mode_grid.getChildAt(0).requestFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        rvf_mode_Gridinfobtn = (TextView) findViewById(R.id.rvf_mode_grid_info_text_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_Gridinfobtn, new int[]{R.string.TS_INFO_BUTTON_ABB3});

        rvf_mode_Listinfobtn = (LinearLayout) findViewById(R.id.rvf_mode_list_info_image);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_Listinfobtn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_mode_Listinfobtn.setOnClickListener(this);

        rvf_indicator_storage_button = (ImageButton) findViewById(R.id.rvf_indicator_storage_button);
        rvf_indicator_stat_sys_battery_button = (ImageButton) findViewById(R.id.rvf_indicator_stat_sys_battery_button);
        rvf_indicator_layout = (LinearLayout) findViewById(R.id.rvf_indicator_layout);
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        rvf_indicator_storage_layout = (LinearLayout) findViewById(R.id.rvf_indicator_storage_layout);
        rvf_indicator_stat_sys_battery_layout = (LinearLayout) findViewById(R.id.rvf_indicator_stat_sys_battery_layout);

        setIndicatorImageResource(rvf_indicator_stat_sys_battery_button);

        // The preview view is initialised only after every view above is bound and wired.
        mLiveShutterView.init();

        setLensChangePopupIcons();
        Trace.d(TAG, "==> A : RVF GUI LOAD END >>>");
    }

    /**
     * When no Gear 360 is connected, the front and rear icons are swapped between the two popup
     * entries.
     */
    private void setLensChangePopupIcons() {
        TextView frontLens = ((TextView) findViewById(R.id.rvf_lens_single_front));
        TextView rearLens = ((TextView) findViewById(R.id.rvf_lens_single_rear));
        if (isGear360Connected()) {
            frontLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_front_lens, 0, 0);
            rearLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_rear_lens, 0, 0);
        } else {
            frontLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_rear_lens, 0, 0);
            rearLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_front_lens, 0, 0);
        }
    }

    private void setContentView() {
        Trace.d(TAG, "start setContentView()");

        // isAllComponentLoaded stays false while the views are filled from camera settings. It
        // becomes true only once every setting has been applied.
        isAllComponentLoaded = false;

        // The surface is hidden while the streaming resolution is applied, then shown again. A
        // refresh is flagged and its retry count is reset to zero.
        if (rvf_surface != null) {
            rvf_surface.setVisibility(View.GONE);
            setRVFStreamingResolution();
            rvf_surface.setVisibility(View.VISIBLE);
            surfaceNeedToRefresh = true;
            surfaceNeedToRefreshTryCount = 0;
            Trace.d(TAG, "==> A : Surface need to Refresh ... ");
            setTimer(TimerMessageID.CONTENT_VIEW_SURFACE_LOAD_WAIT);
        }

        // If the revision string fails to parse, boardVersion stays 0.0. That is below 0.4, so the
        // lens error popup is shown.
        double boardVersion = 0.0;
        try {
            boardVersion = Double.parseDouble(ReceivedWidgetInfo.getInstance().getBoardRevison());
            Trace.d(TAG, "==> A : Board Version : " + boardVersion);
        } catch (Exception ee) {
            Trace.d(TAG, "==> A : Exception Occured : Board Vertion Problem : Ver : " + ReceivedWidgetInfo.getInstance().getBoardRevison());
            Trace.d(TAG, "==> A : Error Msg : " + ee.getMessage());
        }
        // isErrorLayShownOnce limits the lens error popup to once per instance, even though
        // setContentView can run again.
        if (!isErrorLayShownOnce && (boardVersion < 0.4)) {
            mLiveShutterView.showLensErrorPopup();
            setTimer(TimerMessageID.HIDE_LENS_ERROR_MESSAGE);
            isErrorLayShownOnce = true;
        }
        setResetViewVisibleOrNot();
        setRvfSurfaceMaskVisibility(true);
        setRvfHdrLayoutVisibility();
        rvf_reset_lens_text.setVisibility(View.VISIBLE);
        Trace.d(TAG, "==> A : Still Dreaming ...");

        rvf_liveview_reset_button_rot.setBackgroundResource(R.drawable.gallery_ic_reset_view);
        rvf_reset_lens_text.setText(getString(R.string.TS_RESET_VIEW_BUTTON_ABB));
        rvf_quick_setting_layout.setVisibility(View.VISIBLE);
        setSettingsBtnImageResource(rvf_preview_settings_ic_hdr_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_wb_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_interval_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_recording_time_button);

        mLiveShutterView.configureEv(mDeviceController.getEVValue());
        rvf_quick_settings_wb_progress_lay.setContentDescription(getResources().getString(R.string.SS_WHITE_BALANCE) + getResources().getString(R.string.SS_SEEK_CONTROL) + rvf_preview_settings_ic_wb_button_txt.getText());
        setWBTitleOnValueChange();


        // The flag is raised before syncing the switch to the stored value. A switch only reports
        // a change when its state actually flips, so the flag is cleared right away wherever the
        // switch already matches, because no change callback will follow.
        isLocationSwitchChangeCall = true;
        if (mConfigurationManager.getLocationSwitchValue()) {
            if (rvf_setting_location_tag_switch.isChecked()) {
                isLocationSwitchChangeCall = false;
            } else {
                rvf_setting_location_tag_switch.setChecked(true);
            }
        } else {
            if (rvf_setting_location_tag_switch.isChecked()) {
                rvf_setting_location_tag_switch.setChecked(false);
            } else {
                isLocationSwitchChangeCall = false;
            }
        }

        // Same pattern as the location switch. Sharpness counts as on only when the current value
        // equals item 1 of the sharpness list.
        isSharpnessSwitchChangeCall = true;
        if (mDeviceController.getSharpnessValue().equals(mDeviceController.getSharpnessValueItems().get(1))) {
            if (rvf_setting_sharpness_switch.isChecked()) {
                isSharpnessSwitchChangeCall = false;
            } else {

                rvf_setting_sharpness_switch.setChecked(true);
            }
        } else {
            if (rvf_setting_sharpness_switch.isChecked()) {
                rvf_setting_sharpness_switch.setChecked(false);
            } else {
                isSharpnessSwitchChangeCall = false;
            }
        }

        if (isSupportingWindCutMode()) {

            // Upper-casing with Locale.ENGLISH keeps the "OFF"/"ON" comparison independent of the
            // device language.
            String windcutValue = mDeviceController.getWindCutValue().toUpperCase(Locale.ENGLISH);
            isWincutSwitchChangeCall = true;
            if (windcutValue.equals("OFF")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    rvf_setting_windcut_switch.setChecked(false);
                } else {
                    isWincutSwitchChangeCall = false;
                }
            } else if (windcutValue.equals("ON")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(true);
                }
            }
        }
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        } else {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
        }
        // set selected mode image and text
        setSelectedMode();

        setIndicatorImageResource(rvf_indicator_storage_button);

        // An empty dial-mode list skips the loop, and so does a dial value that matches no item;
        // either way setSettingsVisibilityOnMode is not called. When the VR launcher exists with
        // VRItem == 1, mode 0 is used whatever the dial says.
        for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
            if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                setSettingsVisibilityOnMode(0);
                break;
            }else {
                if (mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(i))) {
                    setSettingsVisibilityOnMode(i);
                    break;
                }
            }
        }


        hideModeOption();
        setModeTextVisible();



        isAllComponentLoaded = true;

        // The battery level must be a decimal integer string. Anything else makes Integer.parseInt
        // throw.
        setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));
        // Pending messages 8 are removed first so that only one is queued.
        mHandleTimer.removeMessages(TimerMessageID.INITIAL_GUI_LOAD);
        setTimer(TimerMessageID.INITIAL_GUI_LOAD);

    }

    private void startHelpIntro() {
        Trace.d(TAG, "==> A : startHelpIntro : Help Intro is now Showing...");
        mConfigurationManager.setRVFHelpIntro(true);
        mIsHelpIntroShowing = true;
        // The intro always restarts from its first page.
        helpIntroSerial = 0;
        rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_1);
        rvf_overlay_header_text.setText(getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
        rvf_overlay_body_text.setText(getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
        rvf_overlay_help_lay.setVisibility(View.VISIBLE);
        // The record layout is focusable only while the overlay is shown. hideRVFHelpIntro removes
        // that focusability again.
        findViewById(R.id.rvf_rec_layout).setFocusable(true);
        rvf_overlay_help_ok_button.requestFocus();
        if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT) {
            if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
                float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Converts dp to pixels, rounding to nearest. At density 2.625, 16 dp gives 42.0 +
                // 0.5, which truncates to 42 px, and 10 dp gives 26.25 + 0.5, which truncates to
                // 26 px.
                int margin = (int) ((16 * scale) + 0.5f);
                int topMargin = (int) ((10 * scale) + 0.5f);
                lp.setMarginEnd(margin);
                lp.setMarginStart(margin);
                lp.topMargin = topMargin;
                lp.bottomMargin = topMargin;
                findViewById(R.id.rvf_help_lay).setLayoutParams(lp);
            }
        }
        // hideRVFHelpIntro removes messages 21 and 20, so hiding the intro cancels this pending
        // message.
        setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
    }

    private void hideRVFHelpIntro() {
        Trace.d(TAG, "==> A : hideRVFHelpIntro : Help Intro is now Hiding...");
        mIsHelpIntroShowing = false;
        rvf_overlay_help_lay.setVisibility(View.INVISIBLE);
        rvf_overlay_help_ok_button.clearFocus();
        rvf_rec_icon.requestFocus();
        findViewById(R.id.rvf_rec_layout).setFocusable(false);
        // Removing these pending messages stops any queued help-intro messages from being handled
        // after the overlay is hidden.
        mHandleTimer.removeMessages(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
        mHandleTimer.removeMessages(TimerMessageID.HELP_INTRO_INTERVAL_LONG);
    }

    /**
     * If the setting is missing, locationMode stays 0, which is LOCATION_MODE_OFF, so the result
     * is false.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            Trace.e(e);
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * The three provider checks cover exclusive cases: GPS only, GPS plus network, and network
     * only. Any exception, including a missing LocationManager, yields false.
     */
    private static boolean isGPSonlyEnabled(Context context) {
        boolean isGPSonlyEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSonlyEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isGPSonlyEnabled;
    }

    private static boolean isGPSWiFiMoibleNetworkEnabled(Context context) {
        boolean isGPSWiFiMoibleNetworkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSWiFiMoibleNetworkEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isGPSWiFiMoibleNetworkEnabled;
    }

    private static boolean isWiFiMoibleNetworkEnabled(Context context) {
        boolean isWiFiMoibleNetworkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isWiFiMoibleNetworkEnabled = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isWiFiMoibleNetworkEnabled;
    }


    private void init() {
        Trace.d(TAG, "start init()");

        // The guards let init run repeatedly without creating a second Timer or scheduling a task
        // twice. mTimeTask is scheduled only while bConnect is false.
        if (mTimer == null) {
            mTimer = new java.util.Timer();
        }

        if (!bConnect && mTimeTask == null) {
            mTimeTask = new TimerTaskRun();
            mTimer.schedule(mTimeTask, 0, 1000);
        }


        if (mRVFRunningTime == null) {
            mRVFRunningTime = new RVFRunningTime();
            // java.util.Timer runs this task every 1000 ms on its own background thread, not the
            // UI thread.
            mTimer.schedule(mRVFRunningTime, 0, 1000);
        }


        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mAppVersionName = info.versionName;
        } catch (Exception e) {
            Trace.d(TAG, "PackageManager Cause Error : " + e.getMessage());
            Trace.e(e);
        }

        upnpController.setEventHandler(mEventHandler);
        mDeviceController.setHandler(mDeviceControlHandler);

        // mHandleTimer exists only after init. hideRVFHelpIntro and setContentView call it
        // directly, so init must run before either of them.
        mHandleTimer = new MyTimerHandler(this);

        // A rotation of exactly 0 means portrait; every other value means landscape.
        if (screenRotation == 0) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

    }

    private void startTimeDisplay() {
        Trace.d(TAG, "==> A : Timer Display Start");
        // Cleared here and set again only once startShutterTimer has run.
        isTimerPerformed = false;
        // The timer setting is matched case-insensitively. An unrecognised value other than "OFF"
        // leaves mTimerCount at its previous value.
        String timerText = mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH);
        if (!timerText.equals("OFF")) {

            switch (timerText) {
                case "2SEC":
                    mTimerCount = 2;
                    break;
                case "5SEC":
                    mTimerCount = 5;
                    break;
                case "10SEC":
                    mTimerCount = 10;
                    break;
                default:
                    break;
            }
            mTimerCountCheckUpdateUI = mTimerCount;
            try {
                mTimerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_pop_in);
            } catch (Resources.NotFoundException e) {
                Trace.d(TAG, "==> A : Can not load animation " + e.toString());
            }
            switch (mTimerCount) {
                case 2:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no2);
                    break;
                case 3:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no3);
                    break;
                case 5:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no5);
                    break;
                case 10:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no10);
                    break;
            }
            // The starting count is kept so the countdown can be measured against it.
            mTimerCountOrginalValue = mTimerCount;
            // Counting starts one second from now. With "5SEC" started at time t, the countdown
            // runs from t + 1000 ms.
            mSystemTimeStartTimerCounter = System.currentTimeMillis() + (1000); //After default 1 sec delay
            showTimeCountDownLayout();
        }
    }

    private void startShutterTimer() {
        // In capture mode, the shutter and the function buttons are disabled before the shot is
        // posted to the handler.
        if (isCaptureMode()) {
            shutterbutton(false);
            setFunctionalButtonEnabled(false);
            Trace.d(TAG, "MESSAGE : RUN_DISPLAY_SHOT");

            nDisplayFlag = 47; // RUN_DISPLAY_SHOT
            mIsShutterTimer = true;
            // DisplayMessageTask is handed to the handler as a Runnable. Its run() executes on the
            // handler's looper thread, and no separate thread is started.
            Thread myThread = new DisplayMessageTask(nDisplayFlag, this);
            mHandler.post(myThread);

        } else {
            isAppReceiveNextActionInstructionFromCamera = false;
            rvf_camcorder_button.setEnabled(false);
            // mShotState is 5 while a recording start is pending.
            mShotState = 5;
            //ProgressBar at Shutter Button
            if (isTimelapseMode()) {
                showProgressOnRecord(rvf_camcorder_button);
                mIsShutterTimer = true;
                new StartRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isLoopingVideoMode()) {
                if (isNotEnoughMemoryForloopingVideo()) {
                    Trace.d(TAG, "==> A : Not enough memory for looping video..");
                    //No Enough Memory Available
                    mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);

                    // When looping video is refused, the state changed above is rolled back: the
                    // camera instruction flag is set again, the record button is re-enabled and
                    // mShotState returns to 0.
                    isAppReceiveNextActionInstructionFromCamera = true;

                    rvf_camcorder_button.setEnabled(true);
                    mShotState = 0;
                } else {
                    Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                    mIsShutterTimer = true;
                    doAction(15, mDeviceController.getCurrentStreamQuality());

                }
            } else {
                Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                mIsShutterTimer = true;
                doAction(15, mDeviceController.getCurrentStreamQuality());

            }
        }
        // This is set on every path, including the refused looping-video case, and the countdown
        // display is then stopped.
        isTimerPerformed = true;
        stopTimeDisplay();

    }
    
    /**
     * Expects rvf_surface, rvf_list and mMainOptionMenuList to be assigned already. The enabled
     * state of both button groups follows bConnect at the time of the call.
     */
    private void initLayout() {
        Trace.d(TAG, "start initLayout()");
        this.rvf_surface.setEnabled(true);
        // AbsListView calls onScroll as soon as the listener is set and again on layout, not only
        // on user drags. So setTimer(OSD_CLOSE) also runs here, during setup.
        this.rvf_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LiveShutter.this.setTimer(TimerMessageID.OSD_CLOSE);
            }
        });
        this.mMainOptionMenuListAdapter = new MainOptionMenuListAdapter(this, R.layout.rvf_row, this.mMainOptionMenuList);
        this.rvf_list.setAdapter(this.mMainOptionMenuListAdapter);
        if (this.bConnect) {
            setFunctionalButtonEnabled(true);
            setButtonEnabled(true);
            return;
        }
        setFunctionalButtonEnabled(false);
        setButtonEnabled(false);
    }

    /**
     * Shows digit images for counts 1 to 9, and hides the overlay and clears isTimerStart on 0.
     * Any other count draws nothing, but it is still stored in mTimerCountCheckUpdateUI.
     */
    private void updateTimeDisplay(int timerCount) {
        Trace.d(TAG, "==> A : Updating Timer : " + timerCount);
        // Skips unchanged counts, so the per-digit animation plays once per change, not once per
        // call.
        if (this.mTimerCountCheckUpdateUI != timerCount) {
            this.mTimerCountCheckUpdateUI = timerCount;
            switch (timerCount) {
                case 0:
                    this.rvf_timer_count_view.setVisibility(View.GONE);
                    this.rvf_timer_lay.setVisibility(View.GONE);
                    this.isTimerStart = false;
                    return;
                case 1:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no1);
                    startAnimationRVFTimerCountView();
                    return;
                case 2:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no2);
                    startAnimationRVFTimerCountView();
                    return;
                case 3:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no3);
                    startAnimationRVFTimerCountView();
                    return;
                case 4:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no4);
                    startAnimationRVFTimerCountView();
                    return;
                case 5:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no5);
                    startAnimationRVFTimerCountView();
                    return;
                case 6:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no6);
                    startAnimationRVFTimerCountView();
                    return;
                case 7:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no7);
                    startAnimationRVFTimerCountView();
                    return;
                case 8:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no8);
                    startAnimationRVFTimerCountView();
                    return;
                case 9:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no9);
                    startAnimationRVFTimerCountView();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Closes the countdown from any state. It resets mTimerCount to 0 but leaves
     * mTimerCountCheckUpdateUI as it is.
     */
    private void stopTimeDisplay() {
        Trace.d(TAG, "==> A : Timer Dispaly Now Closing");
        // Only the first close raises isAppReceiveNextActionInstructionFromCamera. Repeated closes
        // do not raise it again.
        if (!this.isTimerPerformed) {
            this.isAppReceiveNextActionInstructionFromCamera = true;
            this.isTimerPerformed = true;
        }
        this.mTimerCount = 0;
        this.rvf_timer_count_view.setVisibility(View.GONE);
        this.rvf_timer_lay.setVisibility(View.GONE);
        this.isTimerStart = false;
        // In landscape HDR mode the main layouts keep whatever visibility they already have.
        if (!isLandscapeHdrMode()) {
            this.rvf_main_functional_layout.setVisibility(View.VISIBLE);
            this.rvf_main_functional_layout1.setVisibility(View.VISIBLE);
            setResetViewVisibleOrNot();
        }
        // Drops pending messages with what 12 from mHandleTimer before the shutter button is
        // re-enabled.
        this.mHandleTimer.removeMessages(TimerMessageID.UPDATE_TIMER_ACTION);
        shutterbutton(true);
    }

    /**
     * Only the lens and view-type buttons are handled. Any other id returns without changes.
     */
    private void setMainBtnImageResource(View v) {
        switch (v.getId()) {
            case R.id.rvf_lens_button:
                setLensModeButton();
                break;
            case R.id.rvf_view_type:
                // Modes are checked in this order and the first match wins. If none matches, the
                // icon and description stay unchanged, but focusability is still set.
                if (isViewVRMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_360_DEGREE_VIEW_TBOPT);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_360view);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
                } else if (isViewPanoramicMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_PANORAMIC_VIEW_TBBODY);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_panoramic);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_PANORAMIC_VIEW_TBBODY));
                } else if (isViewDualMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_DUAL_VIEW_TBBODY);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_dual);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_DUAL_VIEW_TBBODY));
                } else if (isViewRoundMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.TS_ROUND_VIEW_BUTTON_ABB);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_round);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
                } else if (isViewStretchedMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_stretch);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));
                }
                setQuickSettingsButtonFocusable(true);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the lens icon and its spoken description from the current lens mode. If no mode
     * matches, the image stays as it was.
     */
    private void setLensModeButton() {
        int leftLensIC;
        int rightLensIC = R.drawable.camera_ic_lens_r;
        // While isGear360Connected() is true, the left and right drawables swap. Front mode then
        // shows camera_ic_lens_r and rear shows camera_ic_lens_l. Otherwise front gets _l and rear
        // keeps the preset _r.
        if (isGear360Connected()) {
            leftLensIC = R.drawable.camera_ic_lens_r;
            rightLensIC = R.drawable.camera_ic_lens_l;
        } else {
            leftLensIC = R.drawable.camera_ic_lens_l;
        }
        if (isDualLensMode()) {
            this.rvf_lens_button.setImageResource(R.drawable.camera_ic_lens);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_DUAL_LENS_HEADER);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_DUAL_LENS_HEADER);
        } else if (isSingleFrontLensMode()) {
            this.rvf_lens_button.setImageResource(leftLensIC);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_FRONT_OPT);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_FRONT_OPT, R.string.DREAM_CAMERA_TMBODY);
        } else if (isSingleRearLensMode()) {
            this.rvf_lens_button.setImageResource(rightLensIC);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_REAR_OPT);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_REAR_OPT, R.string.DREAM_CAMERA_TMBODY);
        }
        setQuickSettingsButtonFocusable(true);
    }

    /**
     * Does nothing until isAllComponentLoaded is set. Levels are read against exclusive upper
     * bounds 5, 15, 28, 35, 50, 64, 78 and 92. For example, 40 falls in [35, 50) and shows
     * battery_43, while 92 and above show battery_100.
     */
    private void setBatteryIconLevel(int leakbattery) {
        if (this.isAllComponentLoaded) {
            // The status is upper-cased with Locale.ENGLISH so the comparison does not depend on
            // the device locale.
            if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) {
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_28);
                } else if (leakbattery < 50) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_43);
                } else if (leakbattery < 64) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_57);
                } else if (leakbattery < 78) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_71);
                } else if (leakbattery < 92) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_85);
                } else {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")) {
                // In the "ON" state only levels below 35 choose a charging drawable. At 35 and
                // above the current background is kept.
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_28);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                // CF_ERROR uses the same bounds as "OFF" with the not-charging drawables. Any
                // other status, including TEMP_ERROR, leaves the icon as it is.
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_28);
                } else if (leakbattery < 50) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_43);
                } else if (leakbattery < 64) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_57);
                } else if (leakbattery < 78) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_71);
                } else if (leakbattery < 92) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_85);
                } else {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_100);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("TEMP_ERROR")) {
            }
            // isGlobeModel() is tested first, so a device matching both model checks uses the 14
            // threshold. The layout is shown only for "OFF" at 14 or below, or for CF_ERROR. For
            // example, "OFF" at 15 hides it.
            if (isGlobeModel()) {
                if ((leakbattery > 14 && this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON") || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                } else if ((this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && leakbattery <= 14) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.VISIBLE);
                } else {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                }
            } else if (!isGear360Model()) {

            } else {
                // Same rule as above with 33 as the threshold. For example, "OFF" at 20 shows the
                // layout here but would hide it on a model matching isGlobeModel().
                if ((leakbattery > 33 && this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON") || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                } else if ((this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && leakbattery <= 33) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.VISIBLE);
                } else {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Redraws one quick-setting button from its current value, upper-cased with Locale.ENGLISH.
     * Unknown ids are ignored.
     */
    private void setSettingsBtnImageResource(View v) {
        switch (v.getId()) {
            case R.id.rvf_preview_settings_ic_ev_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getEVValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_hdr_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getHDRValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_interval_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getIntervalValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_recording_time_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH));
                // The recording time also becomes the default of the looping-video config, but
                // only when ReceivedConfigInfo holds one.
                if (ReceivedConfigInfo.getInstance().getConfLoopingVideoTime() != null) {
                    ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().setDefaultValue(this.mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH));
                    return;
                }
                return;
            case R.id.rvf_preview_settings_ic_timer_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_wb_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getWBValue().toUpperCase(Locale.ENGLISH));
                return;
            default:
                return;
        }
    }

    /**
     * Fills the option popup for groupId (1 timer, 2 resolution, 6 recording time, 7 interval, 8
     * white balance), sizes and positions it for the current orientation, then calls setTimer(OSD_CLOSE).
     */
    private void showMainOptionMenu(int groupId) {
        setCurrentMainOptionMenuId(groupId);

        rvf_menu_popup_layout.setVisibility(View.VISIBLE);
        rvf_option.setVisibility(View.VISIBLE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(false);
        // Emptied before the switch so the list holds only the items of the requested group. An
        // unmatched groupId leaves it empty.
        mMainOptionMenuList.clear();

        setScaledFontTextSize(rvf_menuTitle, 20, 1);

        // The widths are paired so that either the portrait or the landscape pixel width matches.
        // mDeviceWidth starts at 0, and any unmatched width takes the default branch.
        switch(mDeviceWidth){
            case 720:
            case 1280:
                mPopupWidth = 504;
                mPickerThreshold = 18;
                break;
            case 1080:
            case 1920:
                mPopupWidth = 756;
                mPickerThreshold = 23;
                break;
            case 1440:
            case 2560:
                mPopupWidth = 1008;
                mPickerThreshold = 28;
                break;
            default:
                if(DeviceUtil.isGalaxyFold()){
                    if(mDeviceWidth < 1000) {
                        // On a narrow Fold, the popup is 70% of the width. For example, 900 gives
                        // 630.
                        mPopupWidth = (int) (mDeviceWidth * 0.7);
                        mPickerThreshold = 21;
                    }
                    else {
                        mPopupWidth = 1008;
                        mPickerThreshold = 28;
                    }
                }
                else {
                    mPopupWidth = 1008;
                    mPickerThreshold = 28;
                }
        }
        // The popup width is applied before the list is filled and measured.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rvf_option.getLayoutParams();
        param.width = mPopupWidth;
        rvf_option.setLayoutParams(param);

        switch (groupId) {
            case 1: /* Timer */
            {
                int[] loc = new int[2];
                rvf_preview_settings_ic_timer_button.getLocationOnScreen(loc);
                // In landscape, half the button width is subtracted from its screen x; otherwise
                // it is added. For example, x 500, width 100 and threshold 23 give 427 in
                // landscape and 527 otherwise.
                if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.LANDSCAPE)
                   mPickerPaddingLeftValue =  loc[0] - rvf_preview_settings_ic_timer_button.getWidth() / 2 - mPickerThreshold;
                else
                    mPickerPaddingLeftValue =  loc[0] + rvf_preview_settings_ic_timer_button.getWidth() / 2 - mPickerThreshold;
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_TIMER_ABB));

                for (int i = 0; i < mDeviceController.getTimerValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getTimerValueItems().get(i));

                    subItem.setSelected(mDeviceController.getTimerValue().equals(mDeviceController.getTimerValueItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
            }
            break;

            case 2: /* Resolution */
                // This group does not recompute the left padding, so it logs the value left by the
                // last timer or white-balance call.
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                if( isRecordingMode() )
                {
                    if( isDualLensMode() )
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_VIDEO_SIZE_HDUAL_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getDualMovieResolutionMenuItems().size(); i++) {
                            String value = mDeviceController.getDualMovieResolutionMenuItems().get(i).getResolution();
                            // The item text is only the resolution part, while selection compares
                            // the full value string.
                            Menu subItem = new Menu(Utils.getMovieResolutionOnly(value));
                            subItem.setSelected(value.equals(mDeviceController.getDualMovieResolutionValue()));
                            subItem.setTitle(Utils.getMovieResolutionSizeName(getApplicationContext(), value));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                    else
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_VIDEO_SIZE_HSINGLE_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
                            String value = mDeviceController.getMovieResolutionMenuItems().get(i).getResolution();
                            Menu subItem = new Menu(Utils.getMovieResolutionOnly(value));
                            subItem.setTitle(Utils.getMovieResolutionSizeName(getApplicationContext(), value));
                            subItem.setSelected(value.equals(mDeviceController.getMovieResolutionValue()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                }
                else
                {
                    if( isDualLensMode() )
                    {
                        rvf_menuTitle.setText(getString(R.string.SS_PICTURE_SIZE_HDUAL_LENS_HEADER));
                        for (int i = 0; i < mDeviceController.getDualResolutionMenuItems().size(); i++) {
                            DSCResolution tempResolution = mDeviceController.getDualResolutionMenuItems().get(i);

                            // Locale.ENGLISH keeps the digits ASCII whatever the device locale,
                            // for example "1920x1080".
                            String sResolution=String.format(Locale.ENGLISH, "%dx%d", tempResolution.getWidth(), tempResolution.getHeight());
                            Menu subItem = new Menu(sResolution);
                            subItem.setTitle(Utils.getPhotoResolutionSizeName(getApplicationContext(), tempResolution.getWidth(), tempResolution.getHeight(), mDeviceController.getSwitchLensValue()));

                            // Selection is by position, not by value. The index string is parsed
                            // on every pass, and a non-numeric string throws
                            // NumberFormatException.
                            subItem.setSelected(i == Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                    else
                    {
                        // The single-lens photo list shows an empty title.
                        rvf_menuTitle.setText("");
                        for (int i = 0; i < mDeviceController.getResolutionMenuItems().size(); i++) {
                            DSCResolution tempResolution = mDeviceController.getResolutionMenuItems().get(i);

                            String sResolution=String.format(Locale.ENGLISH, "%dx%d", tempResolution.getWidth(), tempResolution.getHeight());
                            Menu subItem = new Menu(sResolution);
                            subItem.setTitle(Utils.getPhotoResolutionSizeName(getApplicationContext(), tempResolution.getWidth(), tempResolution.getHeight(), mDeviceController.getSwitchLensValue()));

                            subItem.setSelected(i == Integer.parseInt(mDeviceController.getDefaultResolutionIndex()));
                            mMainOptionMenuList.add(subItem);
                        }
                    }
                }
                break;

            case 6: /* Recording time */ {
                rvf_popup_picker_layout1.setVisibility(View.VISIBLE);
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_RECORDING_TIME_HEADER));

                for (int i = 0; i < mDeviceController.getRecordingTimeValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getRecordingTimeValueItems().get(i));
                    subItem.setSelected(mDeviceController.getRecordingTimeValue().equals(mDeviceController.getRecordingTimeValueItems().get(i)));
                    // A value on the disable list stays in the menu but is not enabled. It can
                    // still be the selected item. The first match ends the inner scan.
                    for(int k = 0 ; k < mDeviceController.getRecordingTimeValueDisableItems().size(); k++)
                    {
                        if(mDeviceController.getRecordingTimeValueItems().get(i).equals(mDeviceController.getRecordingTimeValueDisableItems().get(k)))
                        {
                            subItem.setEnable(false);
                            break;
                        }
                    }
                    mMainOptionMenuList.add(subItem);
                }
                break;
            }

            case 7: /* Interval */
                rvf_popup_picker_layout.setVisibility(View.VISIBLE);
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_INTERVAL_M_TIME_LAPSE_VIDEO_MODE_HEADER));

                for (int i = 0; i < mDeviceController.getIntervalValueItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getIntervalValueItems().get(i));
                    subItem.setSelected(mDeviceController.getIntervalValue().equals(mDeviceController.getIntervalValueItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
                break;

            case 8: /* White balance */ {
                int[] loc = new int[2];
                rvf_preview_settings_ic_wb_button.getLocationOnScreen(loc);
                if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.LANDSCAPE)
                    mPickerPaddingLeftValue =  loc[0] - rvf_preview_settings_ic_wb_button.getWidth() / 2 - mPickerThreshold;
                else
                    mPickerPaddingLeftValue =  loc[0] + rvf_preview_settings_ic_wb_button.getWidth() / 2 - mPickerThreshold;
                Trace.d(TAG,"==> A : PICKER_PADDING_VALUE: "+mPickerPaddingLeftValue);
                rvf_menuTitle.setText(getString(R.string.SS_WHITE_BALANCE));
                for (int i = 0; i < mDeviceController.getWBMenuItems().size(); i++) {
                    Menu subItem = new Menu(mDeviceController.getWBMenuItems().get(i));

                    subItem.setSelected(mDeviceController.getWBValue().equals(mDeviceController.getWBMenuItems().get(i)));
                    mMainOptionMenuList.add(subItem);
                }
            }
            break;
        }
        // A new adapter is built on every call over the same shared list.
        mMainOptionMenuListAdapter = new MainOptionMenuListAdapter(this, R.layout.rvf_row, mMainOptionMenuList);
        rvf_list.setAdapter(mMainOptionMenuListAdapter);
        rvf_list.setOnItemClickListener(mMainOptionMenuItemClickListener);
        rvf_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback calls setTimer(OSD_CLOSE), the same call made when the popup
                // finishes opening.
                setTimer(TimerMessageID.OSD_CLOSE);
            }
        });

        // Only white balance and interval scroll to the selected row. The other lists open at the
        // top, and only the first selected row counts.
        if( groupId == 8 || groupId == 7) // scroll to the selected item
        {
            for (int i = 0; i < mMainOptionMenuListAdapter.getCount(); i++) {
                if (mMainOptionMenuListAdapter.getItem(i).isSelected()) {
                    rvf_list.setSelection(i);
                    break;
                }
            }
        }

        // getDimension returns pixels as a float, and the cast drops the fraction.
        mPickerPaddingTopValue = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_preview_settings_imagebutton_hight_width);
        Trace.d(TAG,"==> A : Picker : PICKER_PADDING_TOP_VALUE : "+mPickerPaddingTopValue);
        int popupPickerBtnHeight=0;
        // For example, with a top value of 100 and a picker button height of 40, portrait is 100 +
        // 40 - 2 = 138 and landscape is 100 - 40 + 5 = 65.
        mQuickSettingsTopPaddingPort = mPickerPaddingTopValue + ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height))-2;
        mQuickSettingsTopPaddingLand = mPickerPaddingTopValue - ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height))+5;
        // Depends on mPopupWidth, so the width switch above must run first. For example, with top
        // 100, picker button height 40 and popup width 756, this gives 756 + 22 - 100 + 40 = 718.
        mQuickSettingsTopPaddingReverseLand = mPopupWidth + 22 - mPickerPaddingTopValue +((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height));
        popupPickerBtnHeight = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_popup_picker_btn_layout_height);
        mQuickSettingLayoutHeigh = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_quick_setting_btn_layout_height);
        mQickSettingLayoutLandHeigh = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_quick_setting_btn_layout_land_height);

        // Swaps the two paddings without a temporary by adding and subtracting. For example, land
        // 65 and reverse 718 give land 783, then reverse 65, then land 718.
        if (isRTL()) {
            // swap the landscape and reverse landscape paddings
            mQuickSettingsTopPaddingLand += mQuickSettingsTopPaddingReverseLand;
            mQuickSettingsTopPaddingReverseLand = mQuickSettingsTopPaddingLand - mQuickSettingsTopPaddingReverseLand;
            mQuickSettingsTopPaddingLand -= mQuickSettingsTopPaddingReverseLand;
        }

        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingPort : "+mQuickSettingsTopPaddingPort);
        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingLand : "+mQuickSettingsTopPaddingLand);
        Trace.d(TAG,"==> A : Picker : mQuickSettingsTopPaddingReverseLand : "+mQuickSettingsTopPaddingReverseLand);
        View v = mMainOptionMenuListAdapter.getView(0, null, rvf_list);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Total popup height is rows × row height, plus dividers between rows, plus the bottom
        // margin and the title height. For example, 5 rows of 100 with a divider of 2, a margin of
        // 10 and a title of 60 give 500 + 8 + 10 + 60 = 578. Row 0 is measured, so the group must
        // produce at least one item.
        mListViewHeight = ((mMainOptionMenuListAdapter.getCount()) * v.getMeasuredHeight())+((mMainOptionMenuListAdapter.getCount()-1) * (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_itemListView_divider))+(((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menu_popup_margin_botom)))+((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menuTitle_height));
        Trace.d(TAG,"==> A : Popup Total Height : "+mListViewHeight);
        // Half the leftover space, used to center the tall popups. For example, (1080 - 578) / 2 =
        // 251. The result is negative when the list is taller than the screen dimension used.
        if(sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT)
        mListViewMarginForLargePopUp =  ((mDeviceWidth-mListViewHeight)/2);
        else
            mListViewMarginForLargePopUp =  ((mDeviceHeight-mListViewHeight)/2);
        Trace.d(TAG,"==> A : Popup Margin Will be "+mListViewMarginForLargePopUp);
        // Resolution uses a fixed 7dp. Other groups use a per-width value, and an unmatched width
        // keeps whatever value was set last.
        if( groupId == 2)
        {
            mQuickSettingsleftPaddingValue = DeviceUtil.dp2px(getApplicationContext(), 7.0F);
        }
        else
        {
            switch(mDeviceWidth){
                case 720:
                case 1280:
                    mQuickSettingsleftPaddingValue = 75;
                    break;
                case 1080:
                case 1920:
                    mQuickSettingsleftPaddingValue = 115;
                    break;
                case 1440:
                case 2560:
                    mQuickSettingsleftPaddingValue = 150;
                    break;
            }
        }

        Trace.d(TAG,"==> A : LEFT_PADDING_VALUE : "+mQuickSettingsleftPaddingValue);

        if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT) {
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            paramsRvfOption.setMargins(0,mQuickSettingLayoutHeigh+popupPickerBtnHeight,0,0);
            paramsRvfOption.setMarginStart(mQuickSettingsleftPaddingValue);

            // Tablets and narrow Folds center the popup instead of relying only on the start
            // margin.
            if( DeviceUtil.isTablet(mAppContext) || ( DeviceUtil.isGalaxyFold() && mDeviceWidth < 1000) )
            {
                rvf_popup_option_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        } else if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.REVERSED_LANDSCAPE) {
            rvf_popup_option_layout.setGravity(Gravity.END);
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            // Only the recording-time, interval and white-balance popups are centered by the
            // computed margin. The others use a fixed offset.
            if (groupId == 8 || groupId == 7 || groupId == 6)
                paramsRvfOption.setMargins(0, mListViewMarginForLargePopUp,0,0);
            else
                paramsRvfOption.setMargins(0, calcListviewWidth(300),0,0);
            paramsRvfOption.setMarginEnd(mQickSettingLayoutLandHeigh);
            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        } else {
            LinearLayout.LayoutParams paramsRvfOption = (LinearLayout.LayoutParams) rvf_popup_option_layout.getLayoutParams();
            // The landscape offset for resolution depends on mode: capture 750, time-lapse 600,
            // single-lens video 500, dual-lens video 300.
            if (groupId == 2) {
                if (isCaptureMode()) {
                    paramsRvfOption.setMargins(0, calcListviewWidth(750),0,0);
                } else {
                    if (isTimelapseMode())
                        paramsRvfOption.setMargins(0, calcListviewWidth(600), 0, 0);
                    else {
                        if (!isDualLensMode())
                            paramsRvfOption.setMargins(0, calcListviewWidth(500), 0, 0);
                        else
                            paramsRvfOption.setMargins(0, calcListviewWidth(300),0,0);
                    }
                }
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            } else if (groupId == 6)
            {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                paramsRvfOption.setMarginStart(mQickSettingLayoutLandHeigh);
            } else if (groupId == 1) {
                paramsRvfOption.setMargins(0, calcListviewWidth(400),0,0);
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            } else if (groupId == 8) {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                // White balance sits 8 px further from the start edge than the other groups using
                // this padding.
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand+8);
            } else if (groupId == 7) {
                paramsRvfOption.setMargins(0,mListViewMarginForLargePopUp,0,0);
                paramsRvfOption.setMarginStart(mQickSettingLayoutLandHeigh);
            } else {
                paramsRvfOption.setMargins(0, calcListviewWidth(100),0,0);
                paramsRvfOption.setMarginStart(mQuickSettingsTopPaddingLand);
            }
            rvf_popup_option_layout.setLayoutParams(paramsRvfOption);
        }

        View view = mMainOptionMenuListAdapter.getView(0, null, rvf_list);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same height formula as the popup total, but without the title height. It has to track
        // the item count of the adapter just set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ((mMainOptionMenuListAdapter.getCount()) * view.getMeasuredHeight())+((mMainOptionMenuListAdapter.getCount()-1) * (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_itemListView_divider))+(((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_menu_popup_margin_botom)))) ;

        rvf_list.setLayoutParams(params);
        // In right-to-left layouts, the title text direction is forced to RTL.
        if (isRTL()) {
            rvf_menuTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        setTimer(TimerMessageID.OSD_CLOSE);
    }

    private boolean isRTL() {
        Trace.d(TAG, "==> A : IsRTL check called ...");
        return isRTL(Locale.getDefault());
    }

    /**
     * Decides direction from the first character of the locale's display name only, so the script
     * of the language name alone picks RTL, including Arabic-class letters.
     */
    private boolean isRTL(Locale locale) {
        byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * A menu id of 0 means no menu is open; each hide call runs only when its menu id is non-zero.
     */
    private void hideAllOptionMenu() {
        if (getCurrentMainOptionMenuId() != 0) {
            hideMainOptionMenu();
        }
        if (getCurrentModeOptionMenuId() != 0) {
            hideModeOption();
        }
    }

    private void hideMainOptionMenu() {
        Trace.d(TAG, "==> A : hideMainOptionMenu called");
        setCurrentMainOptionMenuId(0);
        rvf_menu_popup_layout.setVisibility(View.GONE);
        rvf_option.setVisibility(View.GONE);
        rvf_popup_picker_layout.setVisibility(View.GONE);
        rvf_popup_picker_layout1.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        setResetViewVisibleOrNot();
        mLiveShutterView.setModeTextVisibility(true);
    }

    /**
     * Any pending message 112 is removed first, so at most one delayed hide is queued. The HDR or
     * shutter button waits 3000 ms and the camcorder button 1000 ms; both fire at once while the
     * timer runs. Any other view hides right away.
     */
    private void hideEVQuickSettings(View view) {
        setCurrentMainOptionMenuId(0);
        mRVFStopProgressHandler.removeMessages(112);
        if (view == rvf_preview_settings_ic_hdr_button || view == rvf_shutter_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 3000);
            }
        } else if (view == rvf_camcorder_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 1000);
            }
        } else {
            hideEVQuickSettings();
        }
    }

    private void hideEVQuickSettings() {
        Trace.d(TAG, "==> A : EVQuickSettings called");
        // Acts only while the layout is visible, so repeated calls send the usage event only once
        // per showing.
        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : EV settings Hide");
            mLiveShutterView.setModeTextVisibility(true);
            // Shot state 3 keeps the indicator row hidden.
            if (mShotStateEx != 3) {
                rvf_indicator_layout.setVisibility(View.VISIBLE);
            }
            setResetViewVisibleOrNot();
            // Any status other than a slide, including EV_CHANGE_NONE, is reported as "Button".
            if (mEvStatus == EV_CHANGE_STATUS.EV_CHANGE_SLIDE) {
                GsimManager.getInst().process(GsimFeatureId.Feature_EV_360_CAMERA_PREVIEW, "Slide", mAppContext);
            } else {
                GsimManager.getInst().process(GsimFeatureId.Feature_EV_360_CAMERA_PREVIEW, "Button", mAppContext);
            }
            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_NONE;
        }
    }

    /**
     * Same scheduling as hideEVQuickSettings(View), with message 113. For example, a camcorder tap
     * with no timer running hides after 1000 ms.
     */
    private void hideWBQuickSettings(View view) {
        setCurrentMainOptionMenuId(0);
        mRVFStopProgressHandler.removeMessages(113);
        if (view == rvf_preview_settings_ic_hdr_button || view == rvf_shutter_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 3000);
            }
        } else if (view == rvf_camcorder_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 1000);
            }
        } else {
            hideWBQuickSettings();
        }
    }

    private void hideWBQuickSettings() {
        // Unlike the EV panel, this always shows the indicator row again and sends no usage event.
        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : WB settings Hide");
            mLiveShutterView.setModeTextVisibility(true);
            rvf_indicator_layout.setVisibility(View.VISIBLE);
            setResetViewVisibleOrNot();
        }
    }

    private void setSelectedLensType() {
        Trace.d(TAG, "==> A : setSelectedLensType ....");
        // Every option is reset to the plain background before one is highlighted. If no lens mode
        // matches, none stays highlighted.
        rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        if (isDualLensMode()) {
            rvf_lens_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        } else if (isSingleFrontLensMode()) {
            rvf_lens_single_front.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        } else if (isSingleRearLensMode()) {
            rvf_lens_single_rear.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        }
    }

    private void hideLensChangePopUp() {
        Trace.d(TAG, "==> A : hideLensChangePopUp ....");
        rvf_lens_change_full_lay.setVisibility(View.GONE);
        isLensChangeLayoutVisible = false;
        // The HDR layout is restored only in landscape HDR mode, mirroring showLensChangePopUp().
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(true);
        }
    }

    private void showLensChangePopUp() {
        Trace.d(TAG, "==> A : showLensChangePopUp ....");
        setSelectedLensType();
        rvf_lens_change_full_lay.setVisibility(View.VISIBLE);
        isLensChangeLayoutVisible = true;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(false);
        }
    }

    private void setSelectedViewType() {
        Trace.d(TAG, "==> A : setSelectedViewType ....");
        // Each of the five buttons is reset to "not selected" for both background and TalkBack
        // text, so only the current mode is announced as selected.
        rvf_mode_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_dual, R.string.TS_DUAL_VIEW_BUTTON_ABB2, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_panorama.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_panorama, R.string.TS_PANORAMIC_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_vr.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_vr, R.string.TS_360_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_round.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_round, R.string.TS_ROUND_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_stretch.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_stretch, R.string.TS_STRETCHED_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        if (isViewDualMode()) {
            rvf_mode_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_dual, R.string.TS_DUAL_VIEW_BUTTON_ABB2, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewPanoramicMode()) {
            rvf_mode_panorama.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_panorama, R.string.TS_PANORAMIC_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewVRMode()) {
            rvf_mode_vr.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_vr, R.string.TS_360_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewRoundMode()) {
            rvf_mode_round.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_round, R.string.TS_ROUND_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewStretchedMode()) {
            rvf_mode_stretch.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_stretch, R.string.TS_STRETCHED_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        }
    }

    private void hideViewModePopUp() {
        Trace.d(TAG, "==> A : hideViewModePopUp ....");
        rvf_view_mode_full_lay.setVisibility(View.GONE);
        isViewModeLayoutVisible = false;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(true);
        }
    }

    private void showViewModePopUp() {
        Trace.d(TAG, "==> A : showViewModePopUp ....");
        setSelectedViewType();
        rvf_view_mode_full_lay.setVisibility(View.VISIBLE);
        isViewModeLayoutVisible = true;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(false);
        }
    }

    private void viewModeChange(String value) {
        // Reported when the same mode is selected or the mode changed; not when the value is unknown
        boolean handleEventFlag = true;
        Trace.d(TAG, "==> A : viewModeChange : " + value);
        // Matching is case-insensitive. The stored value is the list entry, with its own casing,
        // not the string passed in.
        if (!mDeviceController.getViewTypeValue().equalsIgnoreCase(value)) {
            handleEventFlag = false;
            int i = 0;
            while (i < mDeviceController.getViewTypeValueItems().size()) {
                if (value.equalsIgnoreCase(mDeviceController.getViewTypeValueItems().get(i))) {
                    Trace.d(TAG, "==> A : viewModeChange : View Mode will change : " + mDeviceController.getViewTypeValueItems().get(i));
                    // Event 68 goes out before the value changes and 69 after it; keep this order
                    // around setViewTypeValue.
                    mDeviceController.sendEvent(68, true);
                    mDeviceController.setViewTypeValue(mDeviceController.getViewTypeValueItems().get(i));
                    mDeviceController.sendEvent(69, true);
                    handleEventFlag = true;
                    break;
                } else {
                    handleEventFlag = false;
                    i++;
                }
            }
        } else {
            Trace.d(TAG, "==> A : viewModeChange : Selected same mode : " + mDeviceController.getViewTypeValue());
        }
        if (handleEventFlag) {
            GsimManager.getInst().process(GsimFeatureId.Feature_View_Type_Change_360_Camera_Preview, mAppContext);
        }
    }

    private void setResetViewVisibleOrNot() {
        Trace.d(TAG, "==> A : setResetViewVisibleOrNot .... : " + mIsAnyUIMovmentHappens);
        // Exact float comparison: the early return needs the scale to equal mMinScale exactly,
        // with no zoom and mode 0. The log calls this case panorama mode.
        if (mSelectMode == 0 && !mUiVector.isZoom && mUiVector.fScale == mMinScale) {
            Trace.d(TAG, "==> A : setResetViewVisibleOrNot in Panorama mode !!");
            return;
        }
        // This only ever shows the reset button; hiding it is done elsewhere, such as in
        // showModeOption().
        if (mIsAnyUIMovmentHappens) {
            if (rvf_reset_button_layout.getVisibility() == View.GONE) {
                // During a timelapse recording the button stays hidden. The record state is
                // compared with the string "true".
                if (!isTimelapseMode() || !ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
                    rvf_reset_button_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideModeOption() {
        Trace.d(TAG, "==> A : hideModeOption called");
        // Rebuilds the grid adapter so the next opening shows the current dial mode.
        setSelectedMode();
        setCurrentModeOptionMenuId(0);
        rvf_main_functional_layout.setVisibility(View.VISIBLE);
        rvf_main_functional_layout1.setVisibility(View.VISIBLE);
        if (isLandscapeHdrMode()) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
        setResetViewVisibleOrNot();
        // Stops any slide animation before the grid is set to GONE.
        rvf_mode_layout_grid.clearAnimation();
        rvf_mode_layout_grid.setVisibility(View.GONE);
        isModeLayoutVisible = false;
        rvf_mode_layout_list.setVisibility(View.GONE);
        deleteAllRvfModeListItems();
        rvf_main_mode_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(true);
    }

    private void hideModeStepByStep() {
        Trace.d(TAG, "==> A : Hide Mode Step by Step..");
        // From the list level this steps back to the grid and keeps menu id 5. Only from the grid
        // does it close the mode menu completely.
        if (rvf_mode_layout_list.getVisibility() == View.VISIBLE) {
            setSelectedMode();
            rvf_mode_layout_list.setVisibility(View.GONE);
            deleteAllRvfModeListItems();
            rvf_mode_layout_grid.setVisibility(View.VISIBLE);
            isModeLayoutVisible = true;
            setCurrentModeOptionMenuId(5);
            view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
            return;
        }
        hideModeOption();
    }

    private void showModeOption() {
        Trace.d(TAG, "==> A : showModeOption called");
        rvf_main_mode_layout.setVisibility(View.VISIBLE);
        rvf_mode_back_btn_lay.requestFocus();
        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_main_functional_layout1.setVisibility(View.GONE);
        // The reset button is hidden while the mode menu is open. hideModeOption() restores it
        // through setResetViewVisibleOrNot().
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_mode_layout_list.setVisibility(View.GONE);
        Trace.d(TAG, "rvf_landscape_hdr_mode_guide.getVisibility()"
                + rvf_landscape_hdr_mode_guide.getVisibility() + " isLandscapeHdrMode: " + isLandscapeHdrMode());
        // The HDR guide is hidden here. hideModeOption() shows it again only in landscape HDR
        // mode.
        if (rvf_landscape_hdr_mode_guide.getVisibility() == View.VISIBLE) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
        deleteAllRvfModeListItems();
        rvf_mode_layout_grid.setVisibility(View.VISIBLE);
        isModeLayoutVisible = true;
        setSelectedMode();
        setCurrentModeOptionMenuId(5);
        view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
    }

    /**
     * Creates a new adapter on each call. The VR launcher check comes first and always selects
     * item 0. If the instance is not VR, Globe and Gear 360 models are checked next.
     */
    private void setSelectedMode() {
        Trace.d(TAG, "==> A : Pre Mode Selected...");
        if ((SamsungVrLauncherActivity.getInstance() != null) && (SamsungVrLauncherActivity.getInstance().VRItem == 1)) {
            Trace.d(TAG, "$$ U $$ : Mode selected for VR");
            mCustomModeGridAdapterForVR = new CustomModeGridAdapterForVR(this);
            mCustomModeGridAdapterForVR.setSelected(0);
            rvf_mode_grid.setAdapter(mCustomModeGridAdapterForVR);
            mCustomModeGridAdapterForVR.notifyDataSetChanged();
        } else if (isGlobeModel()) {
            mCustomModeGridAdapter = new CustomModeGridAdapter(this);
            for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
                // Dial modes are matched with equals, which is case-sensitive. If nothing matches,
                // setSelected is not called.
                if (mDeviceController.getDialModeMenuItems().get(i).equals(mDeviceController.getDialModeValue())) {
                    mCustomModeGridAdapter.setSelected(i);
                    break;
                }
            }
            rvf_mode_grid.setAdapter(mCustomModeGridAdapter);
            mCustomModeGridAdapter.notifyDataSetChanged();
        } else if (isGear360Model()) {
            mCustomModeGridAdapterForGear360 = new CustomModeGridAdapterForGear360(this);
            for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
                if (mDeviceController.getDialModeMenuItems().get(i).equals(mDeviceController.getDialModeValue())) {
                    mCustomModeGridAdapterForGear360.setSelected(i);
                    break;
                }
            }
            rvf_mode_grid.setAdapter(mCustomModeGridAdapterForGear360);
            mCustomModeGridAdapterForGear360.notifyDataSetChanged();
        }
        // Runs even when no branch above set an adapter.
        setQuickSettingsButtonFocusable(true);
    }

    private void hideAllSettingsWindowAndPopups() {
        hideAllSettingsRVF();
        if (mIsHelpIntroShowing) {
            hideRVFHelpIntro();
        }
    }

    /**
     * Closes the option menus first, then the settings window. The EV and WB voice views are none
     * of the HDR, shutter or camcorder buttons, so both panels hide immediately instead of after a
     * delay.
     */
    private void hideAllSettingsRVF () {
        hideAllOptionMenu();
        hideAllSettingsWindow();
        hideEVQuickSettings(rvf_preview_settings_ic_ev_voice);
        hideWBQuickSettings(rvf_preview_settings_ic_wb_voice);
        hideViewModePopUp();
        hideLensChangePopUp();
    }

    /**
     * Posts a message whose what is the timer id, after a delay in milliseconds chosen by id. Any
     * pending message with the same id is dropped first, so each id has at most one pending.
     */
    private void setTimer(int timerID) {
        Trace.d(TAG, "start setTimer() timerID : " + timerID);
        Message msg = new Message();

        msg.what = timerID;
        if (mHandleTimer != null && mHandleTimer.hasMessages(msg.what)) {
            mHandleTimer.removeMessages(msg.what);
        }

        // Default of 60000 ms (60 s) applies only to case 13 without the dev option. Every id not
        // listed falls to default below and fires with zero delay.
        long timerDuration = 60000L;
        switch (timerID) {
            case 1:
                timerDuration = 5000L;
                break;
            case 2:
            case 3:
                timerDuration = 90000L;
                break;
            case 4:
                timerDuration = 180000L;
                // The dev option sets 864000000 ms (10 days), so this timeout in effect never
                // fires. Otherwise retail devices get 60 s instead of 180 s.
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT)) {
                    timerDuration = 864000000L;
                } else if (RetailManager.getSupportDevice()) {
                    timerDuration = 60000L;
                    Trace.d(Trace.Tag.RETAIL, "Timer change " + timerDuration);
                }
                break;
            case 5:
                // Ids 5 and 7, 8, 12, 17, 18 use short delays of 300 ms and 100 ms, so they act
                // almost at once, on the next pass of the handler.
                timerDuration = 300L;
                break;
            case 6:
                timerDuration = 10000L;
                break;
            case 7:
            case 8:
            case 12:
            case 17:
            case 18:
                timerDuration = 100L;
                break;
            case 9:
            case 16:
            case 20:
                timerDuration = 2000L;
                break;
            case 10:
                timerDuration = 4000L;
                break;
            case 11:
            case 23:
                timerDuration = 2500L;
                break;
            case 13:
                // Keeps the default duration unless record timeout is disabled
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT)) {
                    timerDuration = 864000000L;
                }
                break;
            case 14:
                // Unlike case 13, the delay here is 20 s unless the record timeout is disabled by
                // the dev option.
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT)) {
                    timerDuration = 864000000L;
                } else {
                    timerDuration = 20000L;
                }
                break;
            case 15:
                timerDuration = 1000L;
                break;
            case 19:
                timerDuration = 7000L;
                break;
            case 21:
                timerDuration = 1300L;
                break;
            case 22:
                timerDuration = 3000L;
                break;
            default:
                timerDuration = 0L;
                break;
        }
        if (mHandleTimer != null) {
            mHandleTimer.sendMessageDelayed(msg, timerDuration);
        }
    }

    /**
     * Stops the record timer thread and clears pending timer messages.
     */
    private void removeTimer() {
        Trace.d(TAG, "removeTimer <free>.....");
        if (mRecordTimer != null) {
            Trace.d(TAG, "mRecordTimer interrupt by ON_UPDATE_MOVIE_RECORD_TIME");
            mRecordTimer.interrupt();
            mRecordTimer = null;
        }
        if (mHandleTimer == null) {
            Trace.d(TAG, "mHandleTimer Null ...");
            return;
        }
        // Only ids 1 to 22 are cleared here; a pending id 23, which setTimer also accepts, stays
        // queued.
        for (int i = 1; i <= 22; i++) {
            mHandleTimer.removeMessages(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // The permission is read again rather than taken from grantResults. When location
                // services are off, the switch value is not stored, but dialog 1100 is still
                // shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (LiveShutter.isLocationEnabled(getApplicationContext())) {
                        mConfigurationManager.setLocationSwitchValue(true);
                        // Send the latest location to the camera
                        BTService.getInstance().sendLocationToCamera();
                    }
                    mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                } else {
                    // Permission Denied
                    rvf_setting_location_tag_switch.setChecked(false);
                }
            }
            break;
        }
    }

    private void showRVFListSettingsMenu(int parentSettingMenuID) {
        Trace.d(TAG, "showRVFListSettingsMenu id: " + parentSettingMenuID);
        // Cleared first so that entries from an earlier menu do not pile up. An id matching
        // neither layout leaves the list empty.
        mRVFSettingsList.clear();
        if (parentSettingMenuID == R.id.rvf_setting_timer_layout) {
            for (int i = 0; i < mDeviceController.getTimerValueItems().size(); i++) {
                mRVFSettingsList.add(mDeviceController.getTimerValueItems().get(i));
            }
            rvf_setting_list.requestFocus();
        } else if (parentSettingMenuID == R.id.rvf_setting_dual_lens_size_layout) {
            if (isRecordingMode()) {
                for (int i = 0; i < mDeviceController.getDualMovieResolutionMenuItems().size(); i++) {
                    String resolution = mDeviceController.getDualMovieResolutionMenuItems().get(i).getResolution();
                    mRVFSettingsList.add(Utils.getMovieResolutionSizeName(getApplicationContext(), resolution));
                }
            } else {
                for (int i = 0; i < mDeviceController.getDualResolutionMenuItems().size(); i++) {
                    DSCResolution mDSCResolData = mDeviceController.getDualResolutionMenuItems().get(i);
                    mRVFSettingsList.add(Utils.getPhotoResolutionSizeName(getApplicationContext(), mDSCResolData.getWidth(), mDSCResolData.getHeight(), "Dual CAM"));
                }
            }
        }

        // A new adapter is built on every call over the same shared list.
        mRVFSettingsListAdapter = new RVFSettingsListAdapter(this, R.layout.rvf_settings_layout_row, mRVFSettingsList);
        rvf_setting_list.setAdapter(mRVFSettingsListAdapter);
        rvf_setting_list.setOnItemClickListener(mRVFSettingsListItemClickListener);
        rvf_setting_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    private void setCustomToastGravity() {
        int rotation = getLiveShutterScreenRotation();
        // Integer division: 480 dpi gives 3, so the portrait offset is 118 * 3 = 354 px; 240 dpi
        // gives 1, and anything under 160 dpi gives 0 with no offset.
        final int densityFactor = (getResources().getDisplayMetrics().densityDpi / 160);
        // When rotated by 90 either way, the toast sits 8 dp units up instead of 118.
        if (rotation == 90 || rotation == -90) {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, 8 * densityFactor);
        } else {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, 118 * densityFactor);
        }
    }

    private void setCustomToastAndShow(String mSSIDName, int mTimer) {
        // Only one custom toast is kept. Clearing an existing toast also resets the icon flag, so
        // the icon shows only when no earlier toast was still held.
        clearCustomToast(false);


        mCustomToast = new Toast(getApplicationContext());

        if (mCustomToast != null) {
            mCustomToastView = CustomToastView.getLayout(LiveShutter.this);

            TextView text = (TextView) mCustomToastView.findViewById(R.id.rvf_toast_text);
            text.setText(mSSIDName);
            if (mCustomToastImageViewAvail) {
                Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
                mCustomToastView.findViewById(R.id.rvf_toast_icon).setVisibility(View.VISIBLE);
            }
            mCustomToast.setView(mCustomToastView);
            setCustomToastGravity();
            // mTimer is used as the Toast duration constant: 0 keeps the default and arms no
            // timer. 1 (LENGTH_LONG) arms timer 10 (4 s), and any other positive value arms timer
            // 11 (2.5 s).
            if (mTimer > 0) {
                mCustomToast.setDuration(mTimer);
            }
            mCustomToast.show();
            if (mTimer > 0) {
                if (mTimer == 1) {
                    setTimer(TimerMessageID.TOAST_LONG);
                } else {
                    setTimer(TimerMessageID.TOAST_SHORT);
                }
            }
        }
    }

    /**
     * Unlike setCustomToastAndShow, mTimer here is a timer id passed to setTimer, and the toast is
     * always short.
     */
    private void setCustomToastAndShowWithMessageID(String mSSIDName, int mTimer) {
        clearCustomToast(false);

        mCustomToast = new Toast(getApplicationContext());

        mCustomToastView = CustomToastView.getLayout(this);

        TextView text = (TextView) mCustomToastView.findViewById(R.id.rvf_toast_text);
        text.setText(mSSIDName);

        if (mCustomToastImageViewAvail) {
            Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
            mCustomToastView.findViewById(R.id.rvf_toast_icon).setVisibility(View.VISIBLE);
        }
        mCustomToast.setView(mCustomToastView);
        setCustomToastGravity();
        mCustomToast.setDuration(Toast.LENGTH_SHORT);
        mCustomToast.show();
        setTimer(mTimer);
    }


    private void clearCustomToast(boolean forcibly) {
        if (mCustomToast != null) {
            mCustomToast.cancel();
            mCustomToast = null;
            mCustomToastImageViewAvail = false;
        }
        // A forced clear resets the icon flag even when no toast was held.
        if (forcibly) {
            mCustomToastImageViewAvail = false;
        }
    }


    /**
     * Sends one action to the device controller. Action state 1 and timer 2 (90 s) are armed
     * before sending; actionEnd clears both. For id 51, mStrArgument must be non-null, since
     * contains is called on it.
     */
    private boolean doAction(int mIntArgument, String mStrArgument) {
        Trace.d(TAG, "start doAction() id : " + mIntArgument + " param : " + mStrArgument);

        boolean result = false;
        setActionState(1);
        setTimer(TimerMessageID.ACTION_WAIT_TIME);

        // While a sleep is in force, only an id 51 argument containing "Awake" lifts it before
        // sending; every other action is held back.
        if (isPhoneSleepActionCall) {
            if (mIntArgument == 51) {
                isX_ControllerStatusAlreadyCalled = true;
                if (mStrArgument.contains("Awake")) {
                    Trace.d(TAG, "==> A : Awake is called.. So Action is Free to go..");
                    isPhoneSleepActionCall = false;
                }
            } else {
                isX_ControllerStatusAlreadyCalled = false;
            }
        }

        if (!isPhoneSleepActionCall) {
            result = mDeviceController.doAction(mIntArgument, mStrArgument);
            Trace.d(TAG, "==> A : Action is send... ID : " + mIntArgument);
        } else {
            Trace.d(TAG, "==> A : Sleep is called.. So No Action will get Access until Awake is called");
        }

        // A held-back or failed action still runs actionEnd so buttons are enabled again and timer
        // 2 is removed.
        if (result == false) {
            actionEnd();
        }

        // The sleep flag follows the last id 51 sent: text containing "Sleep" sets it, any other
        // id 51 text clears it. Other ids reset the already-called flag.
        if (mIntArgument == 51) {
            isX_ControllerStatusAlreadyCalled = true;
            if (mStrArgument.contains("Sleep")) {
                Trace.d(TAG, "==> A : Sleep is called.. So No Action will get Access until Awake is called");
                isPhoneSleepActionCall = true;
            } else {
                Trace.d(TAG, "==> A : Awake is called.. So Action is Free to go..");
                isPhoneSleepActionCall = false;
            }
        } else {
            isX_ControllerStatusAlreadyCalled = false;
        }
        return result;
    }

    /**
     * Skipped once finish has set the global state to 1, or when a controller status call is
     * already marked. The state is set to 2 either way.
     */
    public void doActionSleep() {
        if (mRVFGlobalState != 1
                && !isX_ControllerStatusAlreadyCalled) {

            // In shot state 3, recording is stopped and its timer thread ended after the sleep
            // command. The "Start" or "Stop" suffix depends on timelapse mode and on whether the
            // components and codec are ready.
            if (mShotStateEx == 3) {
                if (isAllComponentLoaded && mCodecInitialized) {
                    if (isTimelapseMode()) {
                        doAction(51, "Sleep_Stop_NA");
                    } else {
                        doAction(51, "Sleep_Start_NA");
                    }
                } else {
                    doAction(51, "Sleep_Stop_NA");
                }
                stopRecord();
                updateUiRecordStopped();
                if (mRecordTimer != null) {
                    mRecordTimer.interrupt();
                    mRecordTimer = null;
                }
            } else if (mShotStateEx == 1) {
                doAction(51, "Sleep_Start_NA");
            } else {
                if (isAllComponentLoaded && mCodecInitialized) {
                    doAction(51, "Sleep_Start_NA");
                } else {
                    doAction(51, "Sleep_Stop_NA");
                }
            }
        }
        mRVFGlobalState = 2;
    }


    private void actionStart() {

        // No second progress dialog is shown over a stream dialog. None is created on a finishing
        // or destroyed activity, where showing a window would fail. Buttons are disabled in both
        // cases.
        if (mCustomStreamProgressDialog != null && mCustomStreamProgressDialog.isShowing()) {
            Trace.d(TAG, "mCustomStreamProgressDialog is not null isShowing : " + mCustomStreamProgressDialog.isShowing());

        } else if (!this.isFinishing() && !this.isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            mCustomProgressBar = ProgressDialog.show(this, null, null);
            mCustomProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            mCustomProgressBar.getWindow().setGravity(Gravity.CENTER);
        }
        setButtonEnabled(false);
    }

    private void actionEnd() {
        Trace.d(TAG, "start actionEnd()");
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME);
        }
        // Posted to the UI thread because view state is changed; runOnUiThread runs at once when
        // already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonEnabled(true);
                setActionState(2);
            }
        });

        // Dismissal is wrapped because it can throw when the dialog's window is already detached.
        try {
            if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
                Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                mCustomProgressBar.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
        }

    }

    private boolean isLowBattery() {
        // Passing a null receiver only reads the last sticky battery broadcast; nothing is
        // registered.
        Intent battery_status = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery_status != null) {
            Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                // The level is compared raw, not scaled. A missing extra gives -1, which counts as
                // low. On SCHi909 the level is divided by 10, so 45 becomes 4, which is low.
                int value_level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                if (Utils.isSCHi909()) {
                    value_level = value_level / 10;
                }
                return (value_level <= 4);
            }

        }
        return false;
    }

    private void callAwakeFromDestroy() {
        Trace.d(TAG, "==> A : Camera Awake action called from Diff activity ..");
        // Awake is sent only if a sleep was sent and the connection is still up.
        if (isPhoneSleepActionCall && upnpController.isConnected()) {
            Trace.d(TAG, "==> A : Camera Awake action called from finish ..");
            doAction(51, "Awake_Stop_NA");
        }
    }

    @Override
    public void finish() {
        Trace.d(TAG, "==> A : Finish called ...");
        // State 1 makes any later doActionSleep skip the sleep command.
        mRVFGlobalState = 1;
        if (mConfigurationManager != null) {
            mConfigurationManager.setTypeFaceHash(0);
        }
        unregisterBroadcastReceiver();
        super.finish();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "start onPause()");
        super.onPause();
        mIsRVFPause = true;

        if (rvf_timer_lay.getVisibility() == View.VISIBLE) {
            Trace.d(TAG, "==> A : Counting Value is : " + mTimerCount);
            // A countdown still above 1 is cancelled. At exactly 1 the shutter is fired instead of
            // dropped.
            if (mTimerCount > 1) {
                isTimerStart = false;
                stopTimeDisplay();
            } else if (mTimerCount == 1) {
                startShutterTimer();
            }
        }

        if (myGoogleApiClient != null) {
            myGoogleApiClient.stopLocationUpdates();
        }

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 0 for ui mode setting");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> A : mMdnieManager : null");
        }

        if (isPhoneRingStateOn) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = false;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }
        Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);

        // Pending timers 4, 13 and 14 are removed so they cannot fire while paused.
        mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
        mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
        mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
        // A VR mode pause marks the controller status as already called, so doActionSleep below
        // sends no sleep.
        if (pauseByVRMode) {
            pauseByVRMode = false;
            isX_ControllerStatusAlreadyCalled = true;
            Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + true);
        }

        hideAllSettingsRVF();
        // getFileCount must return a numeric string, or parseInt throws. Any change in count or
        // file path since start clears the media database.
        if (mRVFStartFileCount != Integer.parseInt(mDeviceController.getFileCount()) || !mRVFStartFileName.equalsIgnoreCase(mDeviceController.getFileURL())) {
            Trace.d(TAG, "==> A : Initial & Current File Count or File Path Doesn't match .. SO Delete ML DB ...");
            deleteMLDatabase();
        }
        if (!mIsShutterTimer) {
            doActionSleep();
        }

        removeAllDialog();
        mHandleTimer.removeMessages(TimerMessageID.CONTINUOUS_ON_PAUSE_ON_RESUME);
        if (rvf_surface != null && rvf_surface.isRendererSet()) {
            Trace.d(TAG, "==>  rvf_surface.onPause()");
            rvf_surface.onPause();
        }
        isSurfaceReady = false;
        mRVFRecordWindowRestore = false;
        mAppOrientationEventManager.unregisterListener(this);

        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.disable();
        }
        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            Trace.d(TAG, "==> ProgressOnRecord is showing");
            dismissProgressOnRecord();
        }

        // unregisterReceiver throws if this receiver is not currently registered, so it must have
        // been registered before each pause.
        unregisterReceiver(mLocationProviderChangedReceiver);
    }

    @Override
    protected void onResume() {
        // This window flag is needed for setNavigationBarColor to take effect.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(
                OsDependentWrapper
                        .getColorWrapper(
                                getApplicationContext(),
                                R.color.basic_navigation_bar_background_color_black_theme_opaque));

        // The status bar stays visible while settings are open.
        if (!isSettingsVisible) {
            hideStatusbar();
        }

        super.onResume();

        if (myGoogleApiClient != null) {
            myGoogleApiClient.startLocationUpdates();
        }
        Trace.d(TAG, "**** liveshutter onresume");

        mAppOrientationEventManager.registerListener(this);
        if (mAppOrientationEventManager != null)
            mAppOrientationEventManager.enable();

        if (mConfigurationManager.getLocationSwitchValue() && !isLocationSwitchChangeCall) {
            mImproveLocationAccuracyDialog.turnOnLocationAccuracy();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Static fields read by other classes; they are refreshed on every resume to match the
        // current display.
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        if (isStreamingRecordMode() && !OsDependentWrapper
                .isStreamMuteWrapper(this,
                        AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            // Remembers that this activity muted the ring stream itself, so the ringer is not
            // touched when it was already muted before streaming.
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, true);
        }

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 4 for camera mode ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
        } else {
            Trace.d(TAG, "==> A : mMdnieManager : null");
        }

        // The GL surface is resumed only after a renderer has been set on it.
        if (rvf_surface != null && rvf_surface.isRendererSet()) {
            Trace.d(TAG, "==>  rvf_surface.onResume()");
            rvf_surface.onResume();
        }

        // Runs only once the layout exists and a location request was made. It syncs the tag
        // switch and the stored setting with the system location setting, then clears the request.
        if (isAllComponentLoaded && isLoactionCalled) {
            if (isLocationEnabled(getApplicationContext())) {
                // The flag is raised before setChecked and lowered again only when the switch
                // already matches, so it stays true exactly when this code changed the switch.
                // While it is true, the accuracy prompt in the check above is skipped on later
                // resumes.
                isLocationSwitchChangeCall = true;
                if (rvf_setting_location_tag_switch.isChecked()) {
                    isLocationSwitchChangeCall = false;
                } else {
                    rvf_setting_location_tag_switch.setChecked(true);
                }
                mConfigurationManager.setLocationSwitchValue(true);
            } else {
                isLocationSwitchChangeCall = true;
                if (!rvf_setting_location_tag_switch.isChecked()) {
                    isLocationSwitchChangeCall = false;
                } else {
                    rvf_setting_location_tag_switch.setChecked(false);
                }
                mConfigurationManager.setLocationSwitchValue(false);
            }
            isLoactionCalled = false;
        }


        // mRVFGlobalState is static and starts at 0, so only the first resume in the process takes
        // this branch. Every resume then sets it to 3, so later resumes, even of a new LiveShutter
        // instance, check the connection and show dialog 1112 with a timer.
        if (mRVFGlobalState == 0) {
            mIsRVFPause = false;
        } else {
            if (!upnpController.isConnected()) {
                showNetworkDisconnectDialog();
            } else {
                // start timer
                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP);
                setTimer(TimerMessageID.CONTINUOUS_ON_PAUSE_ON_RESUME);
            }
        }
        mRVFGlobalState = 3;

        // bClosing is static and is never reset to false in this class. Once closedata or appclose
        // has run, any later resume detaches the surface callback and finishes at once.
        if (bClosing) {
            Trace.e(TAG, "==> RVF is now close from onResume ...");
            holderremove();
            appclose();
        } else {
            CreateDir();

            // Buttons are enabled only while the device controller is connected. Full storage
            // overrides the bConnect state.
            if (mDeviceController.isConnected()) {
                setButtonEnabled(true);

                if (CommonUtils.isMemoryFull()) {
                    setCustomToastAndShow(
                            getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE),
                            Toast.LENGTH_SHORT);
                    setFunctionalButtonEnabled(false);
                } else if (bConnect) {
                    setFunctionalButtonEnabled(true);
                }
            }
        }

        AddShowButtonShape.getInstance().addToLinearLayout(rvf_mode_grid_info_text_btn_lay,
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_edit),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_oval_with_sbs));

        // Registered on each resume to track system location provider changes.
        registerReceiver(mLocationProviderChangedReceiver, new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION));
        // A permission dialog still showing on resume may be stale if the grant changed while the
        // app was paused. It is dismissed and the check is run again against the current state.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            checkLocationPermission();
        }
    }

    @Override
    public void onCancelAllowPermissions() {
        super.onCancelAllowPermissions();
        // Declining the permission leaves location tagging off.
        rvf_setting_location_tag_switch.setChecked(false);

    }

    private void checkLocationPermission() {

        Trace.d(TAG,"checkLocationPermission");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // With rationale allowed, the system dialog is used with request code 100.
                // Otherwise the app's own dialog lists the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        100);

            } else {
                ArrayList<String> cs = new ArrayList<String>();
                cs.add(Manifest.permission.ACCESS_FINE_LOCATION);
                String message = getString(R.string.TS_LOCATION_TAGS_MBODY);
                mAllowPermissionDialog = new AllowPermissionDialog(this, message, cs, this);
                mAllowPermissionDialog.show();

            }
        } else {

            // With the permission held, the stored switch value and the camera location are
            // updated only if system location is on. Dialog 1100 is shown either way.
            if (isLocationEnabled(getApplicationContext())) {
                mConfigurationManager.setLocationSwitchValue(true);
                BTService.getInstance().sendLocationToCamera();
            }
            mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys act as a remote shutter only while the record progress is visible.
                // Otherwise they are consumed, so the volume does not change.
                if (isRecProgressVisible != View.VISIBLE) {
                    return true;
                }
                // Each button is checked on its own, so more than one click fires if several are
                // shown and enabled at the same time.
                if (rvf_shutter_button.isShown() && rvf_shutter_button.isEnabled()) {
                    rvf_shutter_button.performClick();
                }
                if (rvf_camcorder_button.isShown() && rvf_camcorder_button.isEnabled()) {
                    rvf_camcorder_button.performClick();
                }
                if (rvf_rec_stop_button.isShown() && rvf_rec_stop_button.isEnabled()) {
                    rvf_rec_stop_button.performClick();
                }
                return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // While the help overlay is up, D-pad keys keep focus on its OK button.
            if (mIsHelpIntroShowing) {
                rvf_overlay_help_ok_button.requestFocus();
                return true;
            }
            // Only the first D-pad press moves focus to the settings icon. After that, keys go to
            // the default focus handling.
            if (isFirstFocus) {
                rvf_preview_settings_ic_ev_voice.requestFocus();
                isFirstFocus = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void holderremove() {
        if (holder != null) {
            holder.removeCallback(this);
            holder = null;
        }
    }

    private void closedata() {
        Trace.d(TAG, "-=> closedata");
        // A second call does nothing once closing has started.
        if (bClosing)
            return;
        stopTimeTask();
        bClosing = true;
        holderremove();
        bConnect = false;
    }

    public void appClose(final boolean check) {
        Trace.d(TAG, "start appClose()");
        final Intent intent;
        mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
        codec_stop();
        // true opens the gallery with the last shot URL; false returns to the root screen.
        if (check) {
            intent = new Intent(getApplicationContext(), AppGalleryActivity.class);
            intent.putExtra("lastShotURL", mDeviceController.getFileURL());
            intent.putExtra("FROM_RVF", "TRUE");
            intent.putExtra("FROM", "RVF");
            Trace.d(TAG, "==> A : URL : " + mDeviceController.getFileURL());

        } else {
            intent = getRootIntent();
        }
        intent.putExtra("requestServiceChange", "changeToML");
        // The extra is compared case-insensitively, so "vr" and "VR" both mark a return path into
        // the image viewer.
        if (getIntent().getStringExtra("call_from_VR") != null) {
            if (getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                intent.putExtra("VR_TO_RVF_TO_IMAGE_VIEWER", "TRUE");
            }
        }
        // Controller handlers are removed and the flag set before starting the next activity.
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
        finish();


    }

    /**
     * Does not finish this activity; its callers call appclose afterwards.
     */
    private void closeRVFAndGoToAppGallery() {
        Trace.d(TAG, "start closeRVFAndGoToAppGallery()");
        final Intent intent = getRootIntent();
        intent.putExtra("IsRVFRequestForAppgallery", "YES");
        Trace.d(TAG, "==> A : Go to app gallery...");
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
    }

    private Intent getRootIntent() {
        final Intent intent;
        // The return target follows where the task started: the home screen or the gallery.
        if (RootActivityFinder.getInstance().isRootActivityHome()) {
            intent = new Intent(getApplicationContext(), GlobeHomeActivity.class);

        } else {
            intent = new Intent(getApplicationContext(), AppGalleryActivity.class);


        }
        intent.putExtra("FROM", "RVF");
        return intent;
    }

    private void appCloseForUpdate(final boolean value) {
        Trace.d(TAG, "start appCloseForUpdate()");
        mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
        codec_stop();
        onUnsubscribe();
        final Intent intent = new Intent(getApplicationContext(),
                UpdateGearActivity.class);
        intent.putExtra("NotificationUpdateAvailble", value);
        intent.putExtra("FROM", "RVF");
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);

        appclose();

    }

    private void appCloseForApkUpdate() {
        Trace.d(TAG, "start appCloseForApkUpdate()");
        mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
        codec_stop();
        onUnsubscribe();
        final Intent intent = new Intent(getApplicationContext(),
                BTSettingsAppVersionActivity.class);
        intent.putExtra("FROM", "RVF");
        startActivity(intent);
        appclose();


    }

    private void appclose() {
        Trace.d(TAG, "start appclose()");
        stopTimeTask();
        bClosing = true;
        // The codec is stopped here only while connected. Callers that need it stopped anyway call
        // codec_stop first.
        if (bConnect) {
            codec_stop();
        }
        finish();
    }

    private void appCloseAndGoToAppGallery() {
        Trace.d(TAG, "start appCloseAndGoToAppGallery()");
        codec_stop();
        onUnsubscribe();
        closeRVFAndGoToAppGallery();
        appclose();
    }

    private void appCloseAndGoToAppGalleryByNoNetworkService() {
        Trace.d(TAG, "start appCloseAndGoToAppGalleryByNoNetworkService()");
        onUnsubscribe();
        closeRVFAndGoToAppGallery();
        appclose();
    }

    private void shutterbutton(final boolean flag) {
        // When isButtonShow is false the caller's flag is ignored and nothing is enabled.
        final boolean buttonFlag = isButtonShow ? flag : false;
        Trace.d(TAG, "-=> shutterbutton flag=" + buttonFlag + ", bConnect="
                + bConnect);

        if (buttonFlag == false) {
            Trace.e("flag is false.  ignore..");
            return;
        }

        // check bConnect flag in RVF
        if (bConnect == false) {
            Trace.e("bConnect is false. ignore.");
            return;
        }

        // check Device Controller
        if (mDeviceController == null) {
            Trace.e("critical error. mDeviceController is null");
            return;
        }

        final boolean diskStorageStatus = CommonUtils.isMemoryFull();
        if (!diskStorageStatus) {
            setFunctionalButtonEnabled(true);
        } else if (mDeviceController.getAvailShots().equals("-100")
                && !diskStorageStatus) {
            setFunctionalButtonEnabled(true);
        } else {
            setFunctionalButtonEnabled(false);
        }

    }

    private void setButtonEnabled(final boolean check) {
        // Both guards must pass. Before streaming is ready or the layout is built, the request is
        // dropped, not queued.
        if (!isStreamingReady) {
            Trace.d(TAG, "==> Button is Disable : Streaming is not ready yet...");
            return;
        }
        Trace.d(TAG, "start setButtonEnabled() enabled : " + check);
        if (!isAllComponentLoaded) {
            return;
        }
            rvf_thumbnail.setEnabled(check);
        setFunctionalButtonEnabled(check);
    }

    private void setFunctionalButtonEnabled(final boolean status) {
        Trace.d(TAG, "start setFunctionalButtonEnabled() state : " + status);
        // The views are unset until the layout is loaded, so calls made earlier are ignored.
        if (!isAllComponentLoaded) {
            return;
        }
        rvf_shutter_button.setEnabled(status);
        rvf_camcorder_button.setEnabled(status);
    }

    private void enableButton(final boolean flag) {
        rvf_gallery.setEnabled(flag);

        rvf_lens_button.setEnabled(flag);
        rvf_view_type.setEnabled(flag);
    }

    private void Createchanged() {
        Trace.d(TAG, "start Createchanged()");
        setContentView();
        initLayout();

        // In streaming record mode the screen is rebuilt straight into the recording state, with
        // stop and pause enabled.
        if (isStreamingRecordMode()) {
            mCameraActionState = 2;
            mShotState = 5;
            startRecord();
            updateUiRecordStarted();
            Trace.d(TAG, "==> A : Camera is in Recording Mode : Stop Record Button is Enabled ...");
            rvf_rec_stop_button.setEnabled(true);
            rvf_rec_pause_button_effect.setEnabled(true);

        } else {
            mShotState = 0;
        }

        // A full camera storage disables shooting even in record mode.
        if (CommonUtils.isMemoryFull()) {
            setCustomToastAndShow(
                    getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE),
                    Toast.LENGTH_SHORT);
            setFunctionalButtonEnabled(false);

        }

        // The old holder's callback is removed first so this activity is never registered on two
        // holders.
        holderremove();
        holder = rvf_surface.getHolder();
        Trace.d(TAG, "Add callback of surface holder");
        holder.addCallback(this);

    }

    private void CreateDir() {
        // mkdirs also creates missing parents; its result is not checked. If the path exists as a
        // plain file, nothing is created.
        File file = new File(Utils.getDefaultStorage());
        if (file.isDirectory())
            return;

        file.mkdirs();
    }

    private void updateLandscapeHDRGuide() {
        Trace.d(TAG, "updateLandscapeHDRGuide isLandscapeHdrMode: " + isLandscapeHdrMode());
        // In landscape HDR mode the controls are hidden during capture and a hold-steady message
        // is shown. The reset method below restores them.
        if (isLandscapeHdrMode()) {
            rvf_main_functional_layout.setVisibility(View.GONE);
            rvf_main_functional_layout1.setVisibility(View.GONE);
            rvf_reset_button_layout.setVisibility(View.GONE);
            rvf_landscape_hdr_mode_guide.setText(R.string.DREAM_HOLD_THE_GEAR_360_STEADY_WHILE_TAKING_PICTURES);
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
    }

    private void resetLandscapeHdrGuideMsg() {
        Trace.d(TAG, "resetLandscapeHdrGuideMsg isLandscapeHdrMode: " + isLandscapeHdrMode());
        if (isLandscapeHdrMode()) {
            rvf_main_functional_layout.setVisibility(View.VISIBLE);
            rvf_main_functional_layout1.setVisibility(View.VISIBLE);
            // Whether the reset button reappears is decided separately, not forced visible.
            setResetViewVisibleOrNot();
            rvf_landscape_hdr_mode_guide.setText(R.string.DREAM_ATTACH_YOUR_GEAR_360_TO_A_TRIPOD_OR_MOUNT_BEFORE_YOU_TAKE_A_PICTURE);
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
    }

    private void showCardORQualityDialog() {
        // Uses Locale.ENGLISH so upper-casing cannot change letters under locales such as Turkish.
        // Values other than INTERNAL or ERROR show no dialog.
        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
            mLiveShutterView.showDialog(MsgBoxId.MSGBOX_NO_CARD);
        } else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
            mLiveShutterView.showDialog(MsgBoxId.MSGBOX_ERROR_CARD);
        }
    }

    private void showCardToast() {
        if (isRecordingMode()) {
            setCustomToastAndShow(
                    getString(R.string.DREAM_CANT_RECORD_VIDEOS_INSERT_SD_CARD_INTO_GEAR_360_THEN_TRY_AGAIN_TPOP), Toast.LENGTH_SHORT);
        } else {
            setCustomToastAndShow(
                    getString(R.string.DREAM_CANT_TAKE_PICTURES_INSERT_SD_CARD_INTO_GEAR_360_THEN_TRY_AGAIN_TPOP), Toast.LENGTH_SHORT);
        }
    }

    private void startAPSearch() {
        Trace.d(TAG, "==> startAPSearch()");
        CheckVersion();
        CreateDir();
        {
            nConnectCount = 0;
            Trace.e(TAG, " this is runrun ---- 22");
            nConnectCount = 0;
        }


    }

	private void CheckVersion() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		gDensity = metrics.density;
		gDeviceWidth = metrics.widthPixels;
		gDeviceHeight = metrics.heightPixels;
		// Rounds to the nearest dip. For example, 1080 px at density 3.0 gives 360, and 1079 px at
		// 2.0 gives 540 (539.5 + 0.5).
		gWidthDips = (int) (gDeviceWidth / gDensity + 0.5f);
		gHeightDips = (int) (gDeviceHeight / gDensity + 0.5f);
		Trace.d(TAG, "density:" + metrics.density + ",wdip:" + gWidthDips
				+ ",hdip:" + gHeightDips);

		// Screens below the minimum size in dips get a warning dialog
		if (Configuration.ORIENTATION_LANDSCAPE == getResources()
				.getConfiguration().orientation) {
			// Landscape needs at least 480 wide by 320 high in dips, and portrait swaps the
			// bounds. Dialog 1005 appears only when a side falls short.
			if (gWidthDips < 480 || gHeightDips < 320) {
				mLiveShutterView.showDialog(MsgBoxId.MSGBOX_NOTSERVICEVERSION);
			}
		} else {
			if (gWidthDips < 320 || gHeightDips < 480) {
				mLiveShutterView.showDialog(MsgBoxId.MSGBOX_NOTSERVICEVERSION);
			}
		}
	}

	private static String CreatFileName() {
		String str = "";
		// Locale.ENGLISH keeps digits and separators independent of the device locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH.mm.ss.ms", Locale.ENGLISH);

		Date currentTime = new Date();
		str = simpleDateFormat.format(currentTime);
		str = Utils.getDefaultStorage() + "/" + str + ".jpg";
		return str;
	}

	/**
	 * Returns false only when opening or closing szfile throws; a full store still returns true.
	 * Every failure path, including the caught NullPointerException, posts display flag 5 through
	 * mHandler.
	 */
	private boolean SaveImageVGA(String szfile) {
		Trace.d(TAG, "start SaveImageVGA");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(szfile);
			try {
				/* Check free storage size */
				if (!bClosing && CommonUtils.isMemoryFull()) {
					// Reached only while bClosing is false.
					final String msg = getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE);
					setCustomToastAndShow(msg, Toast.LENGTH_SHORT);

					// If storage become full, disable shutter button.
					setFunctionalButtonEnabled(false);
				}
			} catch (NullPointerException e) {
				Trace.e(e);
				nDisplayFlag = 5;
				mHandler.post(new DisplayMessageTask(nDisplayFlag, this));
			}
			fos.close();
		} catch (FileNotFoundException e) {
			Trace.e(e);
			Trace.d(TAG, "MESSAGE : DISPLAY_STORAGEMSG_1");
			nDisplayFlag = 5;
			mHandler.post(new DisplayMessageTask(nDisplayFlag, this));
			return false;
		} catch (IOException e) {
			Trace.e(e);
			Trace.d(TAG, "MESSAGE : DISPLAY_STORAGEMSG_2");
			nDisplayFlag = 5;
			mHandler.post(new DisplayMessageTask(nDisplayFlag, this));
			return false;
		}
		return true;
	}

	/**
	 * isSettedLiveStream is set on the calling thread before the worker starts, so it is already
	 * true when this returns.
	 */
	private void GetLiveStream() {

		Trace.d(TAG, "start GetLiveStream()");

		isSettedLiveStream = true;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// In timelapse recording, wait and progress dialogs are cleared and the surface is
				// re-enabled instead of posting codec init. These view changes run on the UI thread.
				if ((isStreamingRecordMode() == true)
						&& (isTimelapseMode() == true)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissStreamWaitDialog();
							mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP);
							shutterbutton(true);

							// Kill Progress dialog if its on.
							if (mCustomStreamProgressDialog != null
									&& mCustomStreamProgressDialog.isShowing()) {
								mCustomStreamProgressDialog.dismiss();
								mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
							}

							rvf_surface.setEnabled(true);
						}
					});
				} else {
					Trace.d(TAG, "MESSAGE : RUN_CODEC_INIT");
					nDisplayFlag = 48;// RUN_CODEC_INIT
					mHandler.post(new DisplayMessageTask(nDisplayFlag, LiveShutter.this));

					// The exit timer is armed only outside recording mode and when mShotStateEx is
					// not 3.
					if (isStreamingRecordMode() == false &&
							mShotStateEx != 3) {
						Trace.d(TAG, "Streaming is not in Recording Mode : So Set LiveView Exit Timer");
						setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
					}
				}
			}
		}).start();
	}

	/**
	 * Reports the static isRVFOn, shared by every instance, not this object's own state.
	 */
	@Override
	public boolean isActivityAlive() {
		Trace.d(TAG, "==> A : RVFCustom dialog called isActivityAlive : " + isRVFOn);
		return isRVFOn;
	}

	/**
	 * Returns the static mDeviceWidth, which is 0 until something assigns it; the height getter
	 * behaves the same.
	 */
	@Override
	public int getDeviceWidth() {
		Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceWidth : " + mDeviceWidth);
		return mDeviceWidth;
	}

	@Override
	public int getDeviceHeight() {
		Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceHeight : " + mDeviceHeight);
		return mDeviceHeight;
	}

    /**
     * Builds the dialog for a numeric id. While bClosing is set or bStart is not, ids 1008, 1010
     * and 2007 give no dialog. Id 1005 gives none while bClosing is set, and those cases return
     * null. Ids not listed go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        RVFCustomDialog dialog;
        Trace.d(TAG, "start onCreateDialog() id : " + id);

        switch (id) {
            case MsgBoxId.MSGBOX_STORAGE_ERROR:
                // Ids 1002, 1003, 1005, 1008, 1009 and 2007 record themselves in nCurShowDlg, and
                // the others do not.
                nCurShowDlg = id;
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage("Saving Error");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first SEARCH event is swallowed. BACK is left to the default
                        // handling.
                        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_DSC_NOTSEARCH:
                nCurShowDlg = id;
                // Keep-screen-on is cleared when this dialog is built, so the display can time out
                // while the connection-failed message waits for OK.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage(getString(R.string.SS_CONNECTION_FAILED_HEADER_ABB));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        nCurShowDlg = -1;
                        Trace.d(TAG, "Const.MsgId.MSGBOX_DSC_NOTSEARCH");
                        Trace.d(TAG, "==> A : RVF is now closing...");
                        appCloseAndGoToAppGallery();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        // BACK and SEARCH are swallowed on their first event, so OK, which closes
                        // the screen, is the only way out.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_NOTSERVICEVERSION:
                nCurShowDlg = MsgBoxId.MSGBOX_NOTSERVICEVERSION;
                // nCurShowDlg is set before this check, so it holds 1005 even when no dialog is
                // built because the screen is closing.
                if (bClosing) {
                    return null;
                }
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage("Not supported version.");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nCurShowDlg = -1;
                        Trace.d(TAG, "Const.MsgId.MSGBOX_NOTSERVICEVERSION");
                        Trace.d(TAG, "==> A : RVF is now closing...");
                        holderremove();
                        appCloseAndGoToAppGalleryByNoNetworkService();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        // As with 1003, only OK leaves this dialog, and it removes the holder
                        // before the close call.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_MEMORYFULLERROR:
                nCurShowDlg = MsgBoxId.MSGBOX_MEMORYFULLERROR;

                // This check comes after nCurShowDlg is set, so the id stays recorded even when
                // the case falls through to return null.
                if (!bClosing && bStart) {
                    dialog = new RVFCustomDialog(this, this);
                    dialog.setIcon(R.drawable.rvf_popup_icon);
                    dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                    dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
                    dialog.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    nCurShowDlg = -1;
                                    // OK closes the screen only when bExitFlag is set. Otherwise
                                    // it just clears nCurShowDlg.
                                    if (bExitFlag) {
                                        Trace.d(TAG, "Const.MsgId.MSGBOX_MEMORYFULLERROR");
                                        Trace.d(TAG, "==> A : RVF is now closing...");
                                        holderremove();
                                        appclose();
                                    }

                                }
                            });

                    return dialog;
                }
                break;
            case MsgBoxId.MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR:
                // Unlike most error dialogs, this one sets no nCurShowDlg and has no key listener.
                dialog = new RVFCustomDialog(this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setMessage("RECORD ERROR: CODEC ERROR!");
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY:
                // One wait dialog is reused. Each call only replaces its settings, message and key
                // listener.
                if (mCustomWaitProgressDialog == null) {
                    Trace.d(TAG, "==>>> mCustomWaitProgressDialog : Created");
                    mCustomWaitProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                }
                mCustomWaitProgressDialog.setCancelable(false);
                mCustomWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // isStopRecordCalled is read when the dialog is built. A stop-record in progress
                // shows the processing text instead of the live-view change text.
                if (isStopRecordCalled) {
                    Trace.d(TAG, "==> A : Dialog String is changed : Stop Record Called : Processing");
                    mCustomWaitProgressDialog.setMessage(getString(R.string.WS_PROCESSING_ING));
                } else {
                    mCustomWaitProgressDialog.setMessage(getString(R.string.SS_CHANGING_TO_LIVE_VIEW_ING));
                }

                mCustomWaitProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The code is read from the event, and BACK and SEARCH are swallowed on
                        // every event, not just the first. Only code can close this spinner.
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });

                return mCustomWaitProgressDialog;

            case MsgBoxId.MSGBOX_SHOT_FAILED:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setIcon(R.drawable.rvf_popup_icon);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.SS_ERROR_OCCURRED_TRY_AGAIN));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The capture spinner is cleared along with this error, and the view's
                        // flag for 1010 is reset so it is no longer marked visible.
                        if (mCustomStreamProgressDialog != null && mCustomStreamProgressDialog.isShowing()) {
                            mCustomStreamProgressDialog.dismiss();
                            mLiveShutterView.setDialogvisibilityFlag(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY, false);
                        }

                        dialog.dismiss();
                        mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_SHOT_FAILED);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_DCF_FULL_ERROR: {
                nCurShowDlg = MsgBoxId.MSGBOX_DCF_FULL_ERROR;

                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(getString(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB));
                dialog.setMessage(getString(R.string.SS_THE_SD_CARD_IS_CURRENTLY_NOT_COMPATIBLE_WITH_YOUR_GEAR_360_BACK_UP_ANY_FILES_ON_THE_SD_CARD_MSG));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nCurShowDlg = -1;
                        Trace.d(TAG, "onClick() Const.MsgId.MSGBOX_DCF_FULL_ERROR");
                        dialog.dismiss();
                        mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
                    }
                });
                return dialog;
            }
            case MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY:
                if (!bClosing && bStart) {
                    // The other progress dialogs are dismissed first so the capture spinner is the
                    // only one on screen. A failure while dismissing is only logged, and the
                    // spinner is still built.
                    try {
                        if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
                            Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                            mCustomProgressBar.dismiss();
                        }
                        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                            Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                            mNoMessageProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
                    }


                    String szString = getString(R.string.SS_CAPTURING_ING);
                    boolean isCreated = false;
                    // Ids 1010 and 2012 share mCustomStreamProgressDialog. A new instance shows
                    // the message as set, but a reused one needs updateContent to show the new
                    // text.
                    if (mCustomStreamProgressDialog == null) {
                        mCustomStreamProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                        isCreated = true;
                    }
                    mCustomStreamProgressDialog.setMessage(szString);
                    if (!isCreated) mCustomStreamProgressDialog.updateContent();
                    mCustomStreamProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mCustomStreamProgressDialog.setCancelable(false);
                    // Clearing the dim keeps the view behind the spinner undimmed while capturing.
                    // The dialog is shared, so the flag stays cleared when 2012 reuses it.
                    mCustomStreamProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    mCustomStreamProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            keyCode = event.getKeyCode();
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Trace.d(TAG, "==> Back Key Press !! :p ");
                                return true;
                            }
                            return false;
                        }
                    });

                    return mCustomStreamProgressDialog;
                }


                break;

            case MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB);
                dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE));

                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
                            return true;
                        }
                        return false;
                    }
                });

                return dialog;
            case MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP:
                // A new spinner is built on every call. It is not cancelable and swallows BACK.
                RVFCustomProgressDialog rvfCustomProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                rvfCustomProgressDialog.setCancelable(false);
                rvfCustomProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                rvfCustomProgressDialog.setMessage(getString(R.string.SS_LOADING_ING));
                rvfCustomProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return rvfCustomProgressDialog;
            case MsgBoxId.MSGBOX_NETWORK_DISCONNECT:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.SS_EXIT);
                dialog.setMessage(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseNetworkDisconnect();
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // BACK is swallowed, so the dialog is left through OK, which calls
                        // onCloseNetworkDisconnect. SEARCH is not handled here.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_NO_CARD:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_NO_CARD);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_NO_CARD);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_ERROR_CARD:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                dialog.setTitle(R.string.TS_CONFIRM_BUTTON);
                dialog.setMessage(getString(R.string.SS_THE_SD_CARD_IS_CURRENTLY_NOT_COMPATIBLE_WITH_YOUR_GEAR_360_BACK_UP_ANY_FILES_ON_THE_SD_CARD_MSG));
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_ERROR_CARD);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // BACK does the same as OK here.
                            mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_ERROR_CARD);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case 2012:

                if (mCustomStreamProgressDialog == null) {
                    mCustomStreamProgressDialog = new RVFCustomProgressDialog(LiveShutter.this, this);
                }
                // The empty message gives a spinner with no text. updateContent always runs here,
                // because 1010 may have built the instance with the capture text.
                mCustomStreamProgressDialog.setMessage("");
                mCustomStreamProgressDialog.updateContent();
                mCustomStreamProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mCustomStreamProgressDialog.setCancelable(false);

                mCustomStreamProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                return mCustomStreamProgressDialog;
            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY:
                // This returns the prebuilt improve-accuracy dialog. If the field is still null,
                // 1116 gets no dialog.
                return mImproveLocationAccuracyDialog;
            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                // Locale.toString gives "ko_KR" for Korean in Korea, and contains also matches
                // forms with a variant or script suffix. Only this locale gets the title bolded
                // through HTML.
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
                } else {
                    dialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                }
				/* China models show a different message. */
                if (DeviceUtil.isChinaModel() == false) {
                    dialog.setMessage(getString(R.string.SS_THIS_FUNCTION_WILL_ATTACH_EMBED_AND_STORE_GEOGRAPHICAL_LOCATION_DATA_WITHIN_EACH_PICTURE_MSG));
                } else {
                    dialog.setMessage(getString(R.string.DREAM_LOCATION_TAGS_ADD_GEOGRAPHICAL_LOCATION_DATA_TO_EVERY_PICTURE_YOU_TAKE_AND_VIDEO_YOU_RECORD_BE_CAREFUL_WHEN_SHARING_PICTURES_MSG));
                }
                dialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");
                            // The key listener of dialog 1100 reads this and clears it.
                            isLocationDialogMoreDismissByBackKey = true;
                            mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
                            return true;
                        }
                        return false;
                    }
                });
                return dialog;
            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG:
                dialog = new RVFCustomDialog(LiveShutter.this, this);
                // There are three cases. If location is on and isGPSWiFiMoibleNetworkEnabled or
                // isWiFiMoibleNetworkEnabled holds, an OK-only notice is shown. If location is on
                // with GPS only, the user is asked to change the method. Otherwise location is
                // off, and the user is asked to turn it on.
                if (isLocationEnabled(getApplicationContext())
                        && (isGPSWiFiMoibleNetworkEnabled(getApplicationContext()) || isWiFiMoibleNetworkEnabled(getApplicationContext()))) {
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM));
                    } else {
                        dialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM)
                                + "\n" + getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));
                    }
                    dialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                        }
                    });

                } else if (isLocationEnabled(getApplicationContext()) && isGPSonlyEnabled(getApplicationContext())) {
                    // In this case Turn on opens 1116, Cancel turns the switch off, and Learn more
                    // opens 1101.
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C)
                                + "\n" + getString(R.string.DREAM_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                                // The flag is raised before the switch is touched. If the switch
                                // is already off, setChecked would change nothing, so the flag is
                                // lowered again at once.
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    } else {
                        dialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C) +
                                "\n" + getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WLAN_AND_MOBILE_NETWORKS_CHN));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }

                    dialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
                        }
                    });
                } else {
                    // Location is off in this case. The buttons act as in the GPS-only case.
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        dialog.setTitle(Html.fromHtml("<b>" + getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>"));
                    } else {
                        dialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }
					/* China models show a different message. */
                    if (DeviceUtil.isChinaModel() == false) {
                        dialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        dialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
                            }
                        });
                        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel here works the same as in the GPS-only case.
                                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    } else {
                        // The two strings are joined with no separator. The background-transfer
                        // notice goes in the extra text instead of being appended.
                        dialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_PS)
                                + getString(R.string.SS_HIGH_ACCURACY));
                        dialog.setMessageExtra(getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));
                        // Only this China branch upper-cases the button labels, using the default
                        // locale.
                        dialog.setPositiveButton(getResources().getString(R.string.DREAM_TURN_ON_BUTTON22).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.DREAM_CANCEL_BUTTON22).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                                LiveShutter.isLocationSwitchChangeCall = true;
                                if (!rvf_setting_location_tag_switch.isChecked()) {
                                    LiveShutter.isLocationSwitchChangeCall = false;
                                } else {
                                    rvf_setting_location_tag_switch.setChecked(false);
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }

                    dialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
                        }
                    });
                }

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        keyCode = event.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> Back Key Press !! :p ");

                            // a back key that closed the "learn more" dialog does not close this one
                            if (isLocationDialogMoreDismissByBackKey) {
                                isLocationDialogMoreDismissByBackKey = false;
                            } else {
                                // Unlike Cancel, BACK here leaves the location-tag switch as it is
                                // and only clears both flags.
                                mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
                                isLocationSwitchChangeCall = false;
                                isLoactionCalled = false;
                            }

                            return true;
                        }
                        return false;
                    }
                });

                dialog.getWindow().addFlags(Integer.MIN_VALUE);

                return dialog;
            case MsgBoxId.MSGBOX_MEMORYFULL:
                nCurShowDlg = MsgBoxId.MSGBOX_MEMORYFULL;
                if (!bClosing && bStart) {
                    dialog = new RVFCustomDialog(LiveShutter.this, this);
                    dialog.setTitle(getString(R.string.SS_UNABLE_TO_RECORD_VID_TAKE_PIC_HEADER_ABB));
                    dialog.setMessage(getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE));
                    // The dialog is not cancelable, so only OK closes the storage-full message.
                    dialog.setCancelable(false);

                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // While closing, OK returns at once, so nCurShowDlg keeps 2007.
                            if (bClosing) {
                                return;
                            }
                            nCurShowDlg = -1;
                            Trace.d(TAG, "Memory Full dialog : Ok");
                            dialog.dismiss();
                            mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                        }
                    });

                    return dialog;
                }
                break;
            default:
                return super.onCreateDialog(id, args);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
        if (dialog != null && dialog instanceof RVFCustomDialog) {
            // Rotation errors are logged and swallowed, so the dialog is still prepared and shown
            // unrotated.
            try {
                ((RVFCustomDialog) dialog).rotateDialogScr();
                Trace.d(TAG, "=>> A : Dialog Rotate in onCreation . Rotation : " + screenRotation);
            } catch (Exception e) {
                Trace.d(TAG, "=>> A : Dialog Rotation Exception : EX : " + e.getMessage());
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Only one connection-change action is added, chosen by the link type at registration time:
     * P2P for Wi-Fi Direct, otherwise the network state. If CMService is missing neither is added.
     * A later change of link type is not picked up until the receiver is registered again.
     */
    private void registerBroadcastReceiver() {
        Trace.d(TAG, "==> A : registerBroadcastReceiver called");
        IntentFilter intentFilter = new IntentFilter();
        if (CMService.getInstance() != null) {
            if (CMService.getInstance().isWifiDirectConnected()) {
                intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            } else {
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }
        } else {
            Trace.d(TAG, "CMService is null");
        }

        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");

        intentFilter.addAction("firmware.notification.Broadcast");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        Trace.d(TAG, "==> A : unregisterBroadcastReceiver called");
        try {
            // unregisterReceiver throws if the receiver was never registered, so this can be
            // called without tracking registration.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    private boolean checkGoogleApiAvailability() {

        boolean result = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // 0 is ConnectionResult.SUCCESS. Every other code returns false. Codes 1, 2, 3 and 9
        // differ from the default case only in logging the code.
        int resultMessage = googleApiAvailability.isGooglePlayServicesAvailable(this);

        switch (resultMessage) {
            case 0:
                result = true;
                break;

            case 1:
            case 2:
            case 3:
            case 9:
                Trace.d(TAG, "==> checkGoogleApiAvailability false resultMessage : " + resultMessage);
                result = false;
                break;

            default:
                Trace.d(TAG, "==> checkGoogleApiAvailability false unknown case ");
                result = false;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Google API client is disconnected on every stop. gpsValue restarts location updates
        // when it next runs with permission.
        if (myGoogleApiClient != null) {
            myGoogleApiClient.disconnectGoogleApi();
        }
        Trace.d(TAG, "Application Received onSTOP...");
    }

    /**
     * Menu id 0 means no main option menu is open. After the layout is rebuilt, an open menu is
     * shown again.
     */
    private void LayoutChange() {
        Createchanged();
        if (getCurrentMainOptionMenuId() != 0) {
            showMainOptionMenu(getCurrentMainOptionMenuId());
        }
    }

    private void MenuClose() {
        Trace.d(TAG, "MenuClose");
        // Resets the id to 0 so LayoutChange does not reopen this menu.
        setCurrentMainOptionMenuId(0);
        rvf_option.setVisibility(View.GONE);
    }

    private int getActionState() {
        return mActionState;
    }

    private void setActionState(int actionState) {
        mActionState = actionState;
    }

    private void connectionFailDialog(String error) {
        AlertDialog.Builder alert_ssc = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.ssc_connection_fail, aNullViewGroup);
        Button confirm_btn = (Button) layout.findViewById(R.id.ssc_confirm_btn);

        TextView contentTextView1 = (TextView) layout.findViewById(R.id.ssc_connection_fail);
        contentTextView1.setText(error);

        TextView contentTextView2 = (TextView) layout.findViewById(R.id.ssc_rejected_camera);
        // Appends ": " and the connected SSID to the text already in the layout.
        contentTextView2.setText(contentTextView2.getText() + ": " + connectedSsid);

        alert_ssc.setView(layout)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (CMService.getInstance() != null) {
                                CMService.getInstance().beforefinish(0);
                            }
                            return true;

                        }
                        return false;
                    }
                })
                .show();
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CMService.getInstance() != null) {
                    CMService.getInstance().beforefinish(0);
                }
            }
        });
    }

    /**
     * Returns "UNKNOWN" when the location switch is off or no fix has ever been read. The last GPS
     * fix is preferred over the network one. The two fix fields are never cleared, so when
     * permission is missing the permission is requested and a fix cached by an earlier call is
     * still returned.
     */
    private String gpsValue() throws IllegalStateException {
        String result = "UNKNOWN";

        boolean isEnable = mConfigurationManager.getLocationSwitchValue();

        if (!isEnable) {
            Trace.d(TAG, "GPS Value : " + result);
            return result;
        }

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    Trace.d(TAG, "==> A : Already Have the permision for location...");
                    if (myGoogleApiClient != null) {
                        myGoogleApiClient.startLocationUpdates();
                    }
                    mCurrentLocationByGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    mCurrentLocationByNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            31420);
                }
            } else {
                if (myGoogleApiClient != null) {
                    myGoogleApiClient.startLocationUpdates();
                }
                mCurrentLocationByGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mCurrentLocationByNetwork = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (mCurrentLocationByGPS != null || mCurrentLocationByNetwork != null) {
            if (mCurrentLocationByGPS != null) {
                result = setGpsValue(mCurrentLocationByGPS);
            } else {
                result = setGpsValue(mCurrentLocationByNetwork);
            }
        }
        Trace.d(TAG, "GPS Value : " + result);
        return result;
    }

    // Formats the location as whole arc-seconds with hemisphere letters, e.g. "N123X E456" without the space
    private String setGpsValue(Location currentLocation) {
        String result = null;
        // The cast truncates toward zero before the sign is taken, so a latitude of -0.0001
        // degrees gives 0 and is written as "N0", not "S0". Example: 37.5 gives 135000 and -122.25
        // gives -440100, so the result is "N135000XW440100".
        int latitude = (int) (currentLocation.getLatitude() * 3600);
        final String latitudeSign;
        int longitude = (int) (currentLocation.getLongitude() * 3600);
        final String longitudeSign;

        if (latitude >= 0) {
            latitudeSign = "N";
        } else {
            latitude *= -1;
            latitudeSign = "S";
        }
        if (longitude >= 0) {
            longitudeSign = "E";
        } else {
            longitude *= -1;
            longitudeSign = "W";
        }
        result = latitudeSign + latitude + "X" + longitudeSign + longitude;

        return result;
    }

    /**
     * Sends one HTTP GET and never reads the response. Closing the output stream also closes the
     * socket. Every failure is logged and swallowed, so the caller gets no error signal.
     */
    public void sendURLRequestToCamera(final String urlStr) {
        try {
            Trace.d(TAG, "Url: " + urlStr);

            URL u = new URL(urlStr);

            String host = u.getHost();
            // The URL must carry an explicit port. Without one getPort() returns -1, the socket
            // address constructor throws, and the catch below only logs it.
            int port = u.getPort();
            // Only the path is sent, so any query string or fragment in urlStr is dropped. An
            // empty path yields a request line of "GET  HTTP/1.1".
            String file = u.getPath();

            Trace.d(TAG, "Host: " + host + " port: " + port + " file: " + file);

            // NO_PROXY makes the request go straight to the host and bypass any system proxy.
            Socket connection = new Socket(Proxy.NO_PROXY);

            int expRecieveBufferSize = 786432;
            Trace.d(TAG, "mgk==> Buffer size: Setting Buffer size: " + expRecieveBufferSize);

            // The receive buffer is set before connect(), because a size above 64 KiB only affects
            // the TCP window when it is set before the connection is made.
            connection.setReceiveBufferSize(expRecieveBufferSize);

            connection.connect(new InetSocketAddress(host, port));

            Trace.d(TAG, "mgk==> Buffer size: Received Buffer Size: " + connection.getReceiveBufferSize());
            Trace.d(TAG, "mgk==> Buffer size: Send Buffer Size: " + connection.getSendBufferSize());
            Trace.d(TAG, "Connected Successfully");

            String line1 = "GET " + file + " HTTP/1.1";
            String line2 = "Host: " + host + ":" + port;

            BufferedOutputStream output = new BufferedOutputStream(connection.getOutputStream());

            String sendStr = line1 + "\r\nUser-Agent: Android Linux\r\n" + line2 + "\r\nConnection: Keep-Alive\r\n\r\n";
            output.write(sendStr.getBytes());
            output.flush();

            Trace.d(TAG, "BufferedOutputStream close");
            output.close();

        } catch (Exception e) {
            Trace.e(TAG, "sendURLRequestToCamera is error");
            Trace.e(TAG, e.getMessage());
        }
    }

    private void startRecord() {
        Trace.d(TAG, "!!! Start Record ...");

        // The ringer is muted only if it was not already muted, and isPhoneRingStateOn records
        // that. updateUiRecordStopped then unmutes only what this method muted, so a user's own
        // mute is left alone.
        if (!OsDependentWrapper.isStreamMuteWrapper(this, AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : startRecord Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, true);
        }
        // Recording state is set before the UI changes. stopRecord resets these same fields to 0
        // and false.
        mShotStateEx = 3;
        isRecordStartOnceFlag = true;
        isRecordingTimerResetOneMin = true;
        setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
        mLiveShutterView.hideLensErrorPopup();
        hideAllSettingsWindow();
        hideViewModePopUp();
        hideLensChangePopUp();
        if(isTimelapseMode()){
            no_preview_text.setText(getString(R.string.DREAM_CANT_SHOW_THE_PREVIEW_IN_TIME_LAPSE_MODE));
            no_preview_lay.setVisibility(View.VISIBLE);
        }
        setQuickSettingsButtonFocusable(true);
        // parseInt throws NumberFormatException if the device reports a remaining time that is not
        // a plain integer, and this happens before the record button animates.
        int remainRecTime_in_Sec = Integer.parseInt(mDeviceController.getRemainRecTimeValue());
        // Remaining time above 30 minutes (1800 s) is hidden in video mode
        if (isVideoMode() && remainRecTime_in_Sec > 1800) {
            Trace.d(TAG, "==> A : Remaining Record time is more than 30 min, so hide : Remaining time in Sec : " + remainRecTime_in_Sec);
            rvf_remain_time.setVisibility(View.GONE);
        } else {
            Trace.d(TAG, "==> A : Remaining Record time is less than 30 min, so Visible : Remaining time in Sec : " + remainRecTime_in_Sec);
            rvf_remain_time.setVisibility(View.VISIBLE);
        }
        // The progress is dismissed only while it is showing.
        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            dismissProgressOnRecord();
        }
        mLiveShutterView.animateButtonRecord2Stop();
    }

    /**
     * The layouts are set INVISIBLE rather than GONE, because updateUiRecordStopped restores only
     * INVISIBLE ones. Layouts that are already GONE for the current mode therefore stay hidden
     * after recording.
     */
    private void disablePreviewSettingFunction() {
        if (rvf_preview_settings_ic_wb_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_wb_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_wb_voice.setEnabled(false);
        }
        if (rvf_preview_settings_ic_interval_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_interval_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_interval_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_recording_time_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_recording_time_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_recording_time_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_hdr_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_hdr_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_hdr_button.setEnabled(false);
        }
        if (rvf_preview_settings_ic_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
            rvf_preview_settings_ic_setting_button.setEnabled(false);
        }
    }

    private void updateUiRecordStarted() {

        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        if (isTimelapseMode()) {
            rvf_reset_button_layout.setVisibility(View.GONE);
        }
        rvf_recwindow_linlay.setVisibility(View.VISIBLE);
        rvf_recwindow_linlay1.setVisibility(View.VISIBLE);

        // The pause flag is refreshed only in streaming record mode. Otherwise it keeps its last
        // value, which updateUiRecordStopped resets to false.
        if (isStreamingRecordMode()) {
            if (isStreamingRecordPauseMode()) {
                isMovieInPauseState = true;
            } else {
                isMovieInPauseState = false;
            }
            rvf_recording_time.setText(TimeFormatUtil.getTimeString(mDeviceController.getMovieRecordTime()));
        }

        if (isGlobeModel()) {
            rvf_rec_pause_button_lay.setVisibility(View.VISIBLE);
            rvf_pause_view.setVisibility(View.VISIBLE);
            // In the paused state the button shows the record drawable and the rec icon shows the
            // pause glyph, so the accessibility text switches to resume.
            if (!isMovieInPauseState) {
                rvf_rec_pause_button.setBackgroundResource(R.drawable.camera_main_btn_mode);
                rvf_rec_pause_button.setImageResource(R.drawable.camera_record_ic_pause);
                rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_PAUSE2));
            } else {
                rvf_rec_pause_button.setBackgroundResource(R.drawable.rvf_record_btn_camera_selector);
                rvf_rec_pause_button.setImageResource(android.R.color.transparent);
                rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_pause);
                rvf_rec_icon.setVisibility(View.VISIBLE);
                rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_RESUME_SK));
            }
        }

        // Remaining-time text depends on the mode. Time-lapse uses timeLapseRecTime, looping video
        // uses the no-argument variant, and every other mode uses the device's remaining time.
        if (isTimelapseMode()) {
            Trace.d(TAG,"==>> Recording Window Set Remain Time");
            setRecordingRemainTimeText(timeLapseRecTime);
        } else if (isLoopingVideoMode()) {
            Trace.d(TAG,"==>> Recording Window Set Looping Time Text");
            setRecordingRemainTimeText();
        } else {
            Trace.d(TAG,"==>> Recording Window Set Time : " + TimeFormatUtil.getTimeString(mDeviceController.getRemainRecTimeValue()));
            setRecordingRemainTimeText(mDeviceController.getRemainRecTimeValue());
        }

        // Cleared once the record window has been fully set up.
        mRVFRecordWindowRestore = false;
    }

    /**
     * Resets only the shot state and the record button. The layouts are restored separately by
     * updateUiRecordStopped. Unlike startRecord, this tolerates a null mLiveShutterView.
     */
    private void stopRecord() {
        Trace.d(TAG, "!!! Stop Record ...");

        mShotStateEx = 0;
        mCameraActionState = 0;

        isRecordStartOnceFlag = false;
        isRecordingTimerResetOneMin = false;
        if (mLiveShutterView != null) {
            mLiveShutterView.animateButtonStop2Record();
        }
        setQuickSettingsButtonFocusable(true);
    }

    private void updateUiRecordStopped() {

        no_preview_lay.setVisibility(View.GONE);
        isRecInactive = false;
        rvf_recording_time.setText(TimeFormatUtil.getTimeString(0));
        setRecordingRemainTimeText(0);
        rvf_main_functional_layout.setVisibility(View.VISIBLE);
        // A GONE EV layout stays GONE. The second check then enables the layout only if it ended
        // up visible.
        if(rvf_preview_settings_ic_ev_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_ev_layout.setVisibility(View.VISIBLE);
        }
        if(rvf_preview_settings_ic_ev_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_ev_layout.setEnabled(true);
        }
        if(rvf_preview_settings_ic_wb_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_wb_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_wb_voice.setEnabled(true);
        }
        if(rvf_preview_settings_ic_interval_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_interval_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_interval_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_recording_time_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_recording_time_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_recording_time_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_hdr_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_hdr_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_hdr_button.setEnabled(true);
        }
        if(rvf_preview_settings_ic_setting_layout.getVisibility() == View.INVISIBLE){
            rvf_preview_settings_ic_setting_layout.setVisibility(View.VISIBLE);
            rvf_preview_settings_ic_setting_button.setEnabled(true);
        }
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        setResetViewVisibleOrNot();
        rvf_recwindow_linlay.setVisibility(View.GONE);
        rvf_recwindow_linlay1.setVisibility(View.GONE);

        setFunctionalButtonEnabled(true);
        isMovieInPauseState = false;
        // Unmutes the ringer only if startRecord muted it, and clears the flag first so a repeated
        // stop does not unmute twice.
        if (isPhoneRingStateOn) {
            isPhoneRingStateOn = false;
            Trace.d(TAG, "==> A : stopRecord Ringtone is not in Mute Mode...");
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }
    }

	/**
	 * Runs the disconnect off the UI thread, then closes the app on the UI thread. finishSafe() is
	 * called only when the close came from the gallery result path.
	 */
	private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

		@Override
		protected Void doInBackground(Device... params) {
			Trace.d(TAG, "start UnsubscribeTask.doInBackground()");
			if (upnpController != null) {
				upnpController.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "start UnsubscribeTask.onPostExecute() bCloseByFinishSafe: " + bCloseByFinishSafe);
			appClose(false);
			if (bCloseByFinishSafe && CMService.getInstance() != null) {
				CMService.getInstance().finishSafe();
			}
			super.onPostExecute(result);
		}
	}




	/**
	 * Full only with an external card that reports "-1" available shots. The comparison is on
	 * exact strings; a null controller gives false.
	 */
	private boolean isDCFFull() {
		boolean isDCFFull = false;

		if (mDeviceController != null
				&& mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
			if (mDeviceController.getAvailShots().equals("-1")) {
				isDCFFull = true;
			}
		}

		Trace.d(TAG, "end isDCFFull() isDCFFull : " + isDCFFull);
		return isDCFFull;
	}

	/**
	 * Recording mode always counts as available. Otherwise an external card is required and any
	 * value but "0" passes, "-1" included.
	 */
	private boolean isAvailShot() {

		boolean isAvailShot = false;

		if (isRecordingMode()) {
			isAvailShot = true;
			return isAvailShot;
		}

		if (mDeviceController != null
				&& mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
			if (!mDeviceController.getAvailShots().equals("0")) {
				isAvailShot = true;
			}
		}

		Trace.d(TAG, "end isAvailShot() isAvailShot : " + isAvailShot);
		return isAvailShot;
	}

	/**
	 * Capture mode always counts as available. Otherwise the remaining record time must not be
	 * "0"; a null controller gives false.
	 */
	private boolean isAvailMovieRecording() {

		boolean isAvailMovieRecording = false;

		if (isCaptureMode()) {
			isAvailMovieRecording = true;
			return isAvailMovieRecording;
		}

		if (mDeviceController != null) {
			if (!mDeviceController.getRemainRecTimeValue().equals("0")) {
				isAvailMovieRecording = true;
			}
		}

		Trace.d(TAG, "end isAvailMovieRecording() isAvailMovieRecording : " + isAvailMovieRecording);
		return isAvailMovieRecording;
	}

	private void showMemoryFullDialog() {

		Trace.d(TAG, "start showMemoryFullDialog()");

		mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_MEMORYFULL);
		setIndicatorImageResource(rvf_indicator_storage_button);
	}



	private void setViewType() {
			setViewTypeWhenLensChange();

			if(rvf_surface != null)
			{
				resetUIEventDegree();
			}
	}

	/**
	 * Dual lens shows the view-type bar only while the settings panel is hidden; single lens
	 * forces mSelectMode to 4 and hides the bar. In dual lens with settings open, nothing changes.
	 */
	private void setViewTypeWhenLensChange() {
		if (isDualLensMode() && rvf_setting_layout.getVisibility() == View.GONE) {
			rvf_view_type_lay.setVisibility(View.VISIBLE);
			rvf_view_type_lay.setEnabled(true);
			updateViewMode();
		} else {
			if (isSingleLensMode()) {
				mSelectMode = 4;
				rvf_view_type_lay.setVisibility(View.GONE);
				rvf_view_type_lay.setEnabled(false);
			}
		}

		Trace.d(TAG, "==> mSelectMode: " + mSelectMode);
	}

	/**
	 * Picks the stream size and calibration for rvf_surface. Dual lens is always "2:1". In
	 * single-lens recording, the ratio comes from the menu item matching the current movie
	 * resolution; if none matches, mRatio stays "" and the default (dual stream) size is used.
	 */
	private void setRVFStreamingResolution() {

		String mRatio = "";

		if( isDualLensMode() ) {
			mRatio = "2:1";
		} else {
			if (isRecordingMode()) {
				for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); i++) {
					if (mDeviceController.getMovieResolutionValue()
							.equals(mDeviceController.getMovieResolutionMenuItems().get(i).getResolution())) {
						mRatio = mDeviceController.getMovieResolutionMenuItems().get(i).getRatio();
						break;
					}

				}
			} else {
				mRatio = mDeviceController.getRatioValue();
			}
		}
		Trace.d(TAG, "Streaming Ratio : " + mRatio);

		// Streaming resolution
		if (mShotState == 5 || isStreamingRecordMode()) {
			Trace.d(TAG, "==> A : App is in recording mode. Res will change according movie res..");

			String res = "";

			if( isDualLensMode() ) {
				res = Utils.getFullMovieResolutionStr(mDeviceController.getDualMovieResolutionValue());
			} else {
				res = Utils.getFullMovieResolutionStr(mDeviceController.getMovieResolutionValue());
			}
			Trace.d(TAG, "==> A : Width x Height : " + res);
			DSCResolution sRes = new DSCResolution();
			// The movie resolution string must be "WxH" with integer sides, e.g. "3840x1920" gives
			// width 3840 and height 1920; a non-numeric side makes parseInt throw.
			if (!res.isEmpty() && res.contains("x")) {
				String[] resArray = res.split("x");
				sRes.setWidth(Integer.parseInt(resArray[0]));
				sRes.setHeight(Integer.parseInt(resArray[1]));
			} else {
				switch (mRatio) {
					case "16:9":
						sRes.setWidth(mDeviceController.getCurrentStreamResolution16_9().getWidth());
						sRes.setHeight(mDeviceController.getCurrentStreamResolution16_9().getHeight());
						break;
					case "1:1":
						sRes.setWidth(mDeviceController.getCurrentStreamResolution1_1().getWidth());
						sRes.setHeight(mDeviceController.getCurrentStreamResolution1_1().getHeight());
						break;
					default:
						sRes.setWidth(mDeviceController.getCurrentDualStreamResolution().getWidth());
						sRes.setHeight(mDeviceController.getCurrentDualStreamResolution().getHeight());
						break;
				}
			}
			Trace.d(TAG, "==> A : Width x Height : ori : " + sRes.getWidth() + " : " + sRes.getHeight());
			rvf_surface.setCurrentResolution(sRes);

		} else {

			switch (mRatio) {
				case "16:9":
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentStreamResolution16_9().getWidth() + " x "
									+ mDeviceController.getCurrentStreamResolution16_9().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentStreamResolution16_9());
					break;
				case "1:1":
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentStreamResolution1_1().getWidth() + " x "
									+ mDeviceController.getCurrentStreamResolution1_1().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentStreamResolution1_1());
					break;
				default:
					Trace.d(TAG,
							"Width x Height : " + mDeviceController.getCurrentDualStreamResolution().getWidth()
									+ " x " + mDeviceController.getCurrentDualStreamResolution().getHeight());
					rvf_surface.setCurrentResolution(mDeviceController.getCurrentDualStreamResolution());
					break;
			}
		}
		// Calibration data

		if(!GlobalVar.isMmgEngine) {
			int[] mCalibrationArray = mDeviceController.getCalibrationData();

			for (int i : mCalibrationArray) {
			}
			rvf_surface.setRendererCalibrationData(mCalibrationArray);
		}
		else {
			// The globe array may be null; it is passed on to the surface unchanged.
			double[] mCalibrationArray_globe = mDeviceController.getCalibrationData_globe();

			if(mCalibrationArray_globe!= null) {
				for(int j=0; j<mCalibrationArray_globe.length; j++)
				{
					Trace.d(TAG, "mCalibrationArrayGlobe opax_data" + j + " = " + mCalibrationArray_globe[j]);
				}
			}
			rvf_surface.setRendererCalibrationDataGlobe(mCalibrationArray_globe);
		}
		if(isGlobeModel()) {
			rvf_surface.setOpaiData(mDeviceController.getOpaiData());
		}else if(isGear360Model()) {
			// Set LSC Data
			if(mDeviceController.getLSCData().size() > 0)
			{
				rvf_surface.setLSCData(mDeviceController.getLSCDataList());
			}
		}
	}

	/**
	 * Starts the live stream decoder once and blocks the calling thread until the camera answers
	 * or a stop arrives. The static mCodecInitialized doubles as the cancel signal: codec_stop()
	 * clears it, so every wait loop below rechecks it and returns false. A second call while
	 * already started returns false immediately.
	 */
	private boolean codec_start() {

		Trace.d(TAG, "start codec_start()  : mCodecInitialized : "+ mCodecInitialized);
		Trace.d(TAG, "Connection Timeout is : " + mConnectionTimeout);

		if (!mCodecInitialized) {
			mCodecInitialized = true;
			Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView Set setFastFrameAvail .... : isFastFrameAvail : False ");

			if(rvf_surface != null)
				rvf_surface.setFastFrameAvail(false);


			try {
				// Polls every 50 ms with no upper bound; it leaves only when mImageDownloadProcess
				// turns false or a stop clears mCodecInitialized.
				while (mImageDownloadProcess) {
					if (!mCodecInitialized) {
						Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
						return false;
					}
					Trace.d(TAG, "==> A : Image is Still Downloading .. Please wait 50 ms...");
					Thread.sleep(50);
				}
			} catch (Exception e) {
				Trace.d(TAG, "==> A : Error Occured : Ex  : " + e.getMessage());
			}

			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				return false;
			}






			Trace.d(TAG, "Current Streaming Quality: " + mDeviceController.getCurrentStreamQuality());

			// Set streaming resolution and calibration data on the surface
			setRVFStreamingResolution();
			Trace.d(TAG, "mgk==> SurfaceCreation waiting...... ");



			// Wait for the surface before running the codec to avoid a null surface.
			while (!isSurfaceReady) {
				try {
					if (!mCodecInitialized) {
						Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
						return false;
					}
					Trace.d(TAG, "==> A : Surface is not ready yet .. Please wait 50 ms... isSurfaceReady : " + isSurfaceReady);
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					Trace.e(e1);
				}
			}

			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				return false;
			}

			Trace.d(TAG, "mgk==> SurfaceCreation complete.");

			try {
				// An existing decoder thread is reused. It is started only from NEW or TERMINATED;
				// in any other state it is not started and the field is cleared.
				if(mVideoDecoder == null)
				{
					mVideoDecoder = new VideoDecoderThread();
				}
				mVideoDecoder.init(rvf_surface.getMySurface(), mDeviceController.getCurrentStreamUrl(), rvf_surface.getRenderer());

				if (mVideoDecoder.getState() == Thread.State.NEW || mVideoDecoder.getState() == Thread.State.TERMINATED) {
					mVideoDecoder.start();
					rvf_surface.setVrotDataListener(mVideoDecoder);
				}
				else {
					mVideoDecoder = null;
				}
			} catch (Exception e) {
				Trace.d(TAG, "==> A : Video Decoder Thread Error : Ex : + " + e.getMessage());
			}

			// A stop may have arrived while the decoder was being set up, so the decoder just
			// started is closed here.
			if (!mCodecInitialized) {
				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				if (null != mVideoDecoder) {
					Trace.d(TAG, "codec_start() is running, But codec stop is called in the middle... ");
					mVideoDecoder.close();
					mVideoDecoder = null;
				}
				return false;
			}



			try {
				// Each failed check adds 100 ms to the static mConnectionTimeout, which only
				// codec_stop() resets to 0. From 0, the count first exceeds 5000 on the 51st
				// failed check, about 5 s of sleeps, and the app is then closed and sent to the
				// gallery.
				do {
					Trace.d(TAG, "==> Connection is : " + mConnectResponse + " Timeout : " + mConnectionTimeout);

					// True is returned only on this path, once the camera has answered the connect
					// request.
					if (mConnectResponse) {
						setTimer(TimerMessageID.STREAMING_WAIT_TIME_EXIT);
						return true;
					} else {
						mConnectionTimeout = mConnectionTimeout + 100;
					}

					if (mConnectionTimeout > 5000) {
						appCloseAndGoToAppGalleryByNoNetworkService();
						mHandleTimer.removeMessages(TimerMessageID.STREAMING_WAIT_TIME_EXIT);
						return false;
					}
					Thread.sleep(100);
				} while (mCodecInitialized);

				Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
				if (null != mVideoDecoder) {
					Trace.d(TAG, "codec_start() is running, But codec stop is called in the middle... ");
					mVideoDecoder.close();
					mVideoDecoder = null;
				}
				return false;
			} catch (Exception e) {
				Trace.e(e);
				Trace.d(TAG, "==> Error Occure In Codec Start : " + e.getMessage());
				mHandleTimer.removeMessages(TimerMessageID.STREAMING_WAIT_TIME_EXIT);
			}
		}
		return false;
	}

	/**
	 * The connect flags and timeouts are reset on every call, even when no codec was running, so
	 * the next codec_start() counts from 0.
	 */
	private void codec_stop() {

		Trace.d(TAG, "mCodecInitialized : " + mCodecInitialized);

		if (mCodecInitialized) {
			mCodecInitialized = false;
			
			if (null != mVideoDecoder) {
				mVideoDecoder.close();
				mVideoDecoder = null;
			}
		}

		mConnectResponse = false;
		mTTTSHeaderResponce = false;
		mConnectionTimeout = 0;
		mConnectionTTTSTimeout = 0;

		Trace.d(TAG, "codec_stop() finished. ");
	}


	/**
	 * Clears view angles, zoom and zoom center (-1 for both axes) and asks the renderer to reset
	 * for the current mSelectMode. Does nothing when mUiVector is null.
	 */
	private void resetRVFSurfaceProperty() {

		if (mUiVector == null) {
			Trace.d(TAG, "==> A : mUiVector null");
		} else {
			Trace.d(TAG, "==> A : Inside resetRVFSurfaceProperty ...");

			switch (mSelectMode) {
				case 0:
					mUiVector.fScale = 1f;
					break;
				case 1:
					mUiVector.fScale = 1f;
					break;
				case 3:
					mUiVector.fScale = 1f;
					break;
				case 4:
					mUiVector.fScale = 1f;
					break;
				case 6:
					mUiVector.fScale = 1f;
					break;
				case 7:
					mUiVector.fScale = 1f;
					break;
			}

			mCurrentScale = -1;
			mUiVector.angleX = 0;
			Trace.d(TAG, "==> A : Inside App Realease Dream !!");
			mUiVector.angleY = 0;
			if (mCurrentScale > 0) {
				mUiVector.fScale = mCurrentScale;
			}
			mUiVector.is3DModel = false;
			mUiVector.fScaleCenterX = -1;
			mUiVector.fScaleCenterY = -1;
			mUiVector.isZoom = false;
			mIsAnyUIMovmentHappens = false;
			if(rvf_surface != null)
				rvf_surface.setRendererResetViewEvent(mSelectMode);
		}

	}



	private void showProgressDialog() {
		Trace.d(TAG, "==> A : ProgressDialog is now Shown..");
		// Showing a dialog for a finishing or destroyed activity can fail, so nothing is shown
		// then.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");

		mNoMessageProgressDialog = ProgressDialog.show(LiveShutter.this, null, null);
		mNoMessageProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
		mNoMessageProgressDialog.getWindow().setGravity(Gravity.CENTER);
	}

	private void hideProgressDialog() {
		// Cleared even when no dialog is showing.
		isSwitchLensCalled = false;

		Trace.d(TAG, "==> A : ProgressDialog is now Dismissed..");
		// dismiss() can throw once the window is gone; the error is only logged.
		try {
			if (null != mNoMessageProgressDialog && mNoMessageProgressDialog.isShowing()) {
					Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
					mNoMessageProgressDialog.dismiss();
			}
		} catch (Exception e) {
			Trace.d(TAG, "No Message Progress Dialog Cause Error : " + e.getMessage());
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					String requestCodes = data.getStringExtra("request_code");
					if (requestCodes != null && requestCodes.equals("goto_ml")) {
						// Switching to the gallery only happens with an external card. Timers 4
						// and 2 and the codec are stopped first so nothing touches the stream
						// after this activity finishes.
						if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
							mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME);
							codec_stop();

							Intent changeModeActivity = new Intent(LiveShutter.this, AppGalleryActivity.class);
							changeModeActivity.putExtra("requestServiceChange", "changeToML");
							changeModeActivity.putExtra("FROM", "RVF");
							mChangingToRVF = true;

							removeHandlerOfController();
							isRVFMoveToOtherActivity = true;

							startActivity(changeModeActivity);

							finish();
						}
					} else if (requestCodes != null && requestCodes.equals("goto_rvf")) {
						// Stay in the live view.
					} else {
						bCloseByFinishSafe = true;
						new UnsubscribeTask().execute(new Device[] { upnpController.getConnectedDevice()});
					}

				}
				break;
			case 1:
				Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);

				if(isLocationEnabled(getApplicationContext())) {
					Trace.d(TAG, "start onActivityResult(), sendLocationToCamera");
					mConfigurationManager.setLocationSwitchValue(true);
					BTService.getInstance().sendLocationToCamera();
				}
				else {
					// Cleared before setChecked(false), which fires the switch's change listener
					// when the state changes.
					isLocationSwitchChangeCall = false;
					rvf_setting_location_tag_switch.setChecked(false);
				}
				break;
			case 382:
				Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);
				// Location is enabled and sent to the camera only on RESULT_OK; any other result
				// turns the switch value off.
				if (resultCode == RESULT_OK) {
					mConfigurationManager.setLocationSwitchValue(true);
					BTService.getInstance().sendLocationToCamera();
				}
				else {
					mConfigurationManager.setLocationSwitchValue(false);
				}
				break;
		}
	}

    @Override
    public void closeService() {
        Trace.d(TAG, "start closeService()");
        // The local variable shadows the field, so the null check and the removal use the same
        // reference. Message 4 is removed before the timer task and the codec are stopped.
        Handler mHandleTimer = this.mHandleTimer;
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
        }
        stopTimeTask();
        codec_stop();
        // beforefinish is skipped when there is no CMService instance.
        if (CMService.getInstance() != null) {
            CMService.getInstance().beforefinish(0);
        }

    }

    @Override
    public void closeServiceNetworkDisconnect() {
        Trace.d(TAG, "start closeServiceNetworkDisconnect()");

        //close service such as RVF
        closeService();

        Intent intent = getRootIntent();
        intent.putExtra("IsRVFRequestForAppgallery", "YES");
        Trace.d(TAG, "==> A : Network Disconnect and Go to app gallery...");

        removeHandlerOfController();

        // Set before startActivity and finish, so it is already true while this activity is
        // leaving.
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
        finish();
    }

    @Override
    public void onAlive() {
        Trace.d(TAG, "start onAlive() Ignore this.... ");
    }

    private void evSetImageResource() {
        double evValue = Double.parseDouble(mDeviceController.getEVValue());
        // EV range -3.0..+3.0 mapped onto seekbar progress 0..60
        if (screenRotation == 0.0F) {
            rvf_quick_settings_EV_seekbar.setMax(60);
            // The cast truncates toward zero rather than rounding. An EV of -1.5 gives progress
            // 15, and +3.0 gives 60. A value that does not parse as a number throws.
            rvf_quick_settings_EV_seekbar.setProgress((int) ((evValue + 3.0) * 10.0));
        } else {
            rvf_quick_settings_EV_seekbar_land.setMax(60);
            rvf_quick_settings_EV_seekbar_land.setProgress((int) ((evValue + 3.0) * 10.0));
        }
    }

    public void evProgressChanged(int progress) {
        mProModeProgress = progress;

        // Inverse of the mapping in evSetImageResource: progress 45 gives +1.5, 30 gives 0.0 and 5
        // gives -2.5. Only positive values get an explicit plus sign.
        Double evOscillationValue = (double) mProModeProgress / 10 - 3;
        String evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
        if (evOscillationValue > 0) {
            evDisplayString = "+" + evDisplayString;
        }

        mLiveShutterView.setEvValueText(evOscillationValue);

        rvf_preview_settings_ic_ev_voice.setContentDescription(String
                .format(getString(R.string.ss_ev_button), rvf_preview_settings_ic_ev_button_txt.getText()));

        mLiveShutterView.setEvSpikePressed(evOscillationValue);
        mLiveShutterView.enableEvProgressButton(evDisplayString);
        // Mirrors the progress onto the landscape bar so both orientations show the same value.
        rvf_quick_settings_EV_seekbar_land.setProgress(mProModeProgress);

        mRVFStopProgressHandler.removeMessages(112);
    }

    public void evProgressTouchUp() {
        Double evOscillationValue = (double) mProModeProgress / 10 - 3;
        String evDisplayString;
        if (evOscillationValue > 0) {
            evDisplayString = String.format(Locale.ENGLISH, "+%.1f", evOscillationValue);
        } else if (evOscillationValue < 0) {
            evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
        } else {
            // Zero is written without a sign so it can match the device's "0.0".
            evDisplayString = "0.0";
        }

        // The string must match the device's EV text exactly, for example "+1.0", "-0.5" or "0.0".
        // Otherwise the value is resent even when it has not changed.
        if (!mDeviceController.getEVValue().equals(evDisplayString)) {
            doAction(16, evDisplayString);
        }

        // Marks the change as made with the slider before the quick settings are hidden.
        mEvStatus = LiveShutter.EV_CHANGE_STATUS.EV_CHANGE_SLIDE;
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    public void evProgressTouchDown() {
        mRVFStopProgressHandler.removeMessages(112);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and are ignored. This is why
        // the setProgress below does not re-enter this handler.
        if (fromUser) {
            if (seekBar == rvf_quick_settings_EV_seekbar) {
                mProModeProgress = progress;
                //
                Double evOscillationValue = (double) mProModeProgress / 10 - 3;
                String evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
                if (evOscillationValue > 0) {
                    evDisplayString = "+" + evDisplayString;
                }

                mLiveShutterView.setEvValueText(evOscillationValue);
                mLiveShutterView.setEvSpikePressed(evOscillationValue);

                rvf_preview_settings_ic_ev_voice.setContentDescription(String
                        .format(getString(R.string.ss_ev_button), rvf_preview_settings_ic_ev_button_txt.getText()));

                mLiveShutterView.enableEvProgressButton(evDisplayString);
                seekBar.setProgress(mProModeProgress);

                mRVFStopProgressHandler.removeMessages(112);
                mEvStatus = LiveShutter.EV_CHANGE_STATUS.EV_CHANGE_SLIDE;
            }

            Trace.d(TAG, "==> Progress Changed !!! :D ;)  : " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Message 112 is cleared for every seekbar. Messages 13 and 14 are cleared only for the EV
        // bar, once all components are loaded, the shot state is 3 and the codec is initialized.
        mRVFStopProgressHandler.removeMessages(112);
        if (seekBar == rvf_quick_settings_EV_seekbar && isAllComponentLoaded && mShotStateEx == 3
                && mCodecInitialized) {
            mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
            mHandleTimer.removeMessages(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
        }
    }

    private void setTimerTitleOnValueChange() {

        String deviceTimerValue = mDeviceController.getTimerValue();
        // Matching ignores case. Any other timer value leaves the shown text unchanged.
        if (deviceTimerValue.equalsIgnoreCase("OFF")) {
            rvf_setting_timer_value.setText(R.string.WS_OFF_SBODY);
        } else if (deviceTimerValue.equalsIgnoreCase("2SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 2));
        } else if (deviceTimerValue.equalsIgnoreCase("5SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 5));
        } else if (deviceTimerValue.equalsIgnoreCase("10SEC")) {
            rvf_setting_timer_value.setText(String
                    .format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 10));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == rvf_quick_settings_EV_seekbar) {

            Double evOscillationValue = (double) mProModeProgress / 10 - 3;
            String evDisplayString = null;
            if (evOscillationValue > 0) {
                evDisplayString = String.format(Locale.ENGLISH, "+%.1f", evOscillationValue);
            } else if (evOscillationValue < 0) {
                evDisplayString = String.format(Locale.ENGLISH, "%.1f", evOscillationValue);
            } else {
                evDisplayString = "0.0";
            }

            if (!mDeviceController.getEVValue().equals(evDisplayString)) {
                doAction(16, evDisplayString);
            }

            hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
            resetTimerforRecording();
        } else if (seekBar == rvf_setting_sharpness_layout_seekbar) {
            int seekBarProgress = seekBar.getProgress();
            // Progress 0..4 maps to sharpness -2..2 (progress minus 2). Any other progress keeps
            // the previous scale, and that value is sent again.
            if (seekBarProgress == 0) {
                mSharpnessScale = -2;
            } else if (seekBarProgress == 1) {
                mSharpnessScale = -1;
            } else if (seekBarProgress == 2) {
                mSharpnessScale = 0;
            } else if (seekBarProgress == 3) {
                mSharpnessScale = 1;
            } else if (seekBarProgress == 4) {
                mSharpnessScale = 2;
            }

            // Unlike EV, the sharpness command is sent on every release, even when the value has
            // not changed.
            if (mSharpnessScale == -2) {
                rvf_setting_sharpness_layout_seekbar.setProgress(0);
                doAction(37, "-2");
            } else if (mSharpnessScale == -1) {
                rvf_setting_sharpness_layout_seekbar.setProgress(1);
                doAction(37, "-1");
            } else if (mSharpnessScale == 0) {
                rvf_setting_sharpness_layout_seekbar.setProgress(2);
                doAction(37, "0");
            } else if (mSharpnessScale == 1) {
                rvf_setting_sharpness_layout_seekbar.setProgress(3);
                doAction(37, "1");
            } else if (mSharpnessScale == 2) {
                rvf_setting_sharpness_layout_seekbar.setProgress(4);
                doAction(37, "2");
            }
            rvf_setting_sharpness_layout_seekbar.setContentDescription(getResources().getString(R.string.SS_SHARPNESS));
            Trace.d("ahihi", "" + rvf_setting_sharpness_layout_seekbar.getProgress());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

            // A new array is allocated for each event. getAngleChange fills it with three angles
            // in radians.
            float[] differentMat = new float[3];

            // Angle change between the current and the previous rotation sample
            SensorManager.getRotationMatrixFromVector(mRotationMatrixCurr, event.values);
            SensorManager.getAngleChange(differentMat, mRotationMatrixCurr, mRotationMatrixPrev);
            // Copy only after getAngleChange has used the old matrix; doing it first would make
            // every delta zero. The previous matrix then holds this sample, so the next event
            // measures rotation since this one.
            System.arraycopy(mRotationMatrixCurr, 0, mRotationMatrixPrev, 0, mRotationMatrixPrev.length);

            switch (mSelectMode) {
                case 0:
                    // flat views: scale the angle change into a pixel offset
                    mUiVector.angleX = (float) (Math.toDegrees(differentMat[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(differentMat[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                    // The 3D views take unscaled degrees with the axes swapped compared to the
                    // flat views: X from index 1 and Y from index 2.
                    mUiVector.angleX = (float) Math.toDegrees(differentMat[1]);
                    mUiVector.angleY = (float) Math.toDegrees(differentMat[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 6:
                case 7:
                    mUiVector.angleX = (float) Math.toDegrees(differentMat[1]);
                    mUiVector.angleY = (float) Math.toDegrees(differentMat[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 3:
                case 4:
                    // flat views: scale the angle change into a pixel offset
                    mUiVector.angleX = (float) (Math.toDegrees(differentMat[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(differentMat[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                // Any other mode keeps the angles from the previous event. isZoom is still cleared
                // and the event is still sent below.
                default:
                    break;
            }

            mUiVector.isZoom = false;

            if (rvf_surface != null) {
                rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
            }

            Trace.d(TAG, "onSensorChanged angleX = " + mUiVector.angleX + "; angleY = " + mUiVector.angleY);
        }
    }

    private void updateRvfModeListOnTask() {
        Trace.d(TAG, "devuser updateRvfModeListOnTask() start");

        // The SamsungVR check comes first and wins over the model checks. If nothing matches, no
        // task is posted and the list stays as it is.
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) // SamsungVR mode
        {
            updateRvfModeList(CustomModeListAdapterForVR.rvf_Mode_Text.length);
        }
        else if (isGlobeModel()) {
            updateRvfModeList(CustomModeListAdapter.rvf_Mode_Text.length);
        }
        else if (isGear360Model()) {
            updateRvfModeList(CustomModeListAdapterForGear360.rvf_Mode_Text.length);
        }
    }

    private void updateRvfModeList(int length) {
        // Stops only when the child count equals the length; until then one item is added every
        // 100 ms, so the items slide in one after another.
        if (rvf_mode_list_vg.getChildCount() == length) {
            mRvfModeListHandler.removeCallbacks(mRvfModeListTask);
        } else {
            addRvfModeListItem();
            mRvfModeListHandler.postDelayed(mRvfModeListTask, 100);
        }
    }


    private void deleteAllRvfModeListItems() {
        // Also resets the visibility flag, so later code sees the list as hidden.
        isModeListLayoutVisible = false;
        rvf_mode_list_vg.removeAllViews();
    }

    private void addRvfModeListItem() {
        // Items are appended in array order. The child count is the index into the adapter arrays,
        // so it must stay below their length.
        final int position = rvf_mode_list_vg.getChildCount();

        Trace.d(TAG, "devuser addRvfModeListItem() start, position = " + position);

        // Inflated with attachToRoot false so the parent's layout params apply, then added
        // explicitly at the same position.
        ViewGroup listView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.rvf_mode_listed_item, rvf_mode_list_vg, false);

        TextView rvf_mode_list_name = (TextView) listView.findViewById(R.id.rvf_mode_list_name);
        TextView description = (TextView) listView.findViewById(R.id.rvf_mode_list_description);
        rvf_mode_list_name.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        setScaledFontTextSize(description, 20, 1);

        // SamsungVR mode
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            rvf_mode_list_name.setText(CustomModeListAdapterForVR.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapterForVR.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapterForVR.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapterForVR.rvf_Mode_Button_Desc[position]));
        }
        else if (isGlobeModel()) {
            rvf_mode_list_name.setText(CustomModeListAdapter.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapter.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapter.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapter.rvf_Mode_Button_Desc[position]));
        } else if (isGear360Model()) {
            rvf_mode_list_name.setText(CustomModeListAdapterForGear360.rvf_Mode_Text[position]);
            description.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            description.setText(CustomModeListAdapterForGear360.rvf_Mode_Text_Desc[position]);

            ImageView iv = (ImageView) listView.findViewById(R.id.list_imageView1);
            iv.setImageResource(CustomModeListAdapterForGear360.rvf_Mode_Image[position]);
            listView.findViewById(R.id.list_imageView1)
                    .setContentDescription(getResources()
                            .getString(CustomModeListAdapterForGear360.rvf_Mode_Button_Desc[position]));
        }

        listView.findViewById(R.id.list_imageView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvf_mode_layout_list.setVisibility(View.GONE);
                deleteAllRvfModeListItems();
                Trace.d(Trace.Tag.COMMON, "=== > A: addRvfModeListItem() clicked: " + position);

                if (SamsungVrLauncherActivity.getInstance() != null
                        && SamsungVrLauncherActivity.getInstance().VRItem == 1) // SamsungVR mode
                {
                    // In SamsungVR mode every item selects mode position 0, whichever item was
                    // tapped.
                    mModePosition = 0;
                } else {
                    mModePosition = position;
                }

                // Re-selecting the current dial mode sends no command. It clears mDialModePosition
                // to -1 and only hides the options.
                if (mDeviceController.getDialModeValue()
                        .equals(mDeviceController.getDialModeMenuItems().get(mModePosition))) {
                    mDialModePosition = -1;
                    hideModeOption();
                } else {
                    doAction(21, mDeviceController.getDialModeMenuItems().get(mModePosition));
                    mDialModePosition = mModePosition;
                }
            }
        });
        rvf_mode_list_vg.addView(listView, position);
        view_show_animation(listView, R.anim.slide_up);
    }

    private void view_show_animation(View view, int resourceId) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), resourceId));
    }

    private void setWBTitleOnValueChange() {

        // Lowercasing with Locale.ENGLISH keeps the substring checks independent of the device
        // locale. Because the checks are substring matches, their order decides the label, and
        // "auto" is tested first.
        if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
            rvf_quick_setting_wb_option_text.setText(R.string.SS_AUTO_M_ISO_ABB);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {

            String result =
                    getResources().getString(R.string.SS_DAYLIGHT_TBOPT) + " " + getResources().getString(
                            R.string.wb_daylight_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {

            String result =
                    getResources().getString(R.string.SS_CLOUDY_TBOPT) + " " + getResources().getString(
                            R.string.wb_cloudy_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
                || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {

            String result =
                    getResources().getString(R.string.SS_INCANDESCENT_TBOPT) + " " + getResources().getString(
                            R.string.wb_incandescent_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {

            String result =
                    getResources().getString(R.string.SS_FLUORESCENT_TBOPT) + " " + getResources().getString(
                            R.string.wb_fluorescent_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {

            String result = getResources().getString(R.string.SS_AQUA) + " " + getResources().getString(
                    R.string.wb_aqua_temperature);
            rvf_quick_setting_wb_option_text.setText(result);
        }
    }

    /**
     * Maps the camera's recording time value to seconds, e.g. "10min" gives 600. "MAX" shows a
     * text label, and any other value leaves the text unchanged.
     */
    private void setRecordingRemainTimeText() {
        String remaintime = mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH);

        switch (remaintime) {
            case "5MIN":
                setRecordingRemainTimeText(5 * 60);
                break;
            case "10MIN":
                setRecordingRemainTimeText(10 * 60);
                break;
            case "20MIN":
                setRecordingRemainTimeText(20 * 60);
                break;
            case "30MIN":
                setRecordingRemainTimeText(30 * 60);
                break;
            case "60MIN":
                setRecordingRemainTimeText(60 * 60);
                break;
            case "MAX":
                String text = "(" + getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT) + ")";
                rvf_remain_time.setText(text);
                break;
            default:
                break;
        }
    }

    private void setRecordingRemainTimeText(int remaintime) {
        String value = TimeFormatUtil.getTimeString(remaintime);
        String text = "(" + value + ")";
        rvf_remain_time.setText(text);
    }

    private void setRecordingRemainTimeText(String remaintime) {
        String value = TimeFormatUtil.getTimeString(remaintime);
        String text = "(" + value + ")";
        rvf_remain_time.setText(text);
    }

    private void setRvfSurfaceMaskVisibility() {
        setRvfSurfaceMaskVisibility(false);
    }

    /**
     * The mask shows only for VR view with the dual lens and a false flag; every other case hides
     * it.
     */
    private void setRvfSurfaceMaskVisibility(boolean isClource) {
        if (isViewVRMode() && isDualLensMode() && !isClource) {
            rvf_surface_mask.setVisibility(View.VISIBLE);
        } else {
            rvf_surface_mask.setVisibility(View.GONE);
        }
    }

    private void setRvfHdrLayoutVisibility() {
        setRvfHdrLayoutVisibility(isLandscapeHdrGuideAvailable());
    }

    private void setRvfHdrLayoutVisibility(int selectOption) {
        setRvfHdrLayoutVisibility(isLandscapeHdrGuideAvailable(selectOption));
    }

    private void setRvfHdrLayoutVisibility(boolean isShow) {
        Trace.d(TAG, "setRvfHdrLayoutVisibility show: " + isShow);
        if (isShow) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        } else {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
    }

    private boolean isGlobeConnected() {
        return ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());
    }

    private boolean isGear360Connected() {
        return ConnectedCameraInfo.getInstance().isGear360Conntected(getApplicationContext());
    }

    private boolean isGlobeModel() {
        // Matched case-insensitively against the camera's reported device name.
        return mDeviceController.getDeviceName().equalsIgnoreCase("smr210");
    }

    private boolean isGear360Model() {
        return mDeviceController.getDeviceName().equalsIgnoreCase("smc200");
    }

    /**
     * In right-to-left layouts the position is mirrored, e.g. mDeviceWidth 1080, mListViewHeight
     * 200, width 100 gives 780.
     */
    private int calcListviewWidth(int width) {

        if (isRTL()) {
            return (mDeviceWidth - mListViewHeight) - width;
        }
        return width;
    }

    private boolean isLargeScaledFont() {
        // Strictly above 1.2; a scale of exactly 1.2 counts as normal size.
        return getApplicationContext().getResources().getConfiguration().fontScale > 1.2;
    }

    private void setScaledFontTextSize(TextView textView, int textSize) {
        setScaledFontTextSize(textView, textSize, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * The unit argument is used only for large font scales. Otherwise the size is always in sp at
     * 86 percent, truncated: 20 becomes 17.
     */
    private void setScaledFontTextSize(TextView textView, int textSize, int unit) {
        if (isLargeScaledFont()) {
            textView.setTextSize(unit, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSize * 0.86f));
        }
    }

    private boolean isViewVRMode(SRVFConfigurationManager controller) {
        // Uppercased with the English locale so the match does not depend on the device language.
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR");
    }

    private boolean isViewPanoramicMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC");
    }

    private boolean isViewDualMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL");
    }

    private boolean isViewStretchedMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED");
    }

    private boolean isViewRoundMode(SRVFConfigurationManager controller) {
        return controller.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND");
    }

    private boolean isViewVRMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR");
    }

    private boolean isViewPanoramicMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC");
    }

    private boolean isViewDualMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL");
    }

    private boolean isViewStretchedMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED");
    }

    private boolean isViewRoundMode() {
        return mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND");
    }

    // Maps the view type to the select mode id: VR 1, panoramic 0, dual 3, round 7, stretched 6
    private void updateViewMode(SRVFConfigurationManager controller) {
        if (isViewVRMode(controller)) {
            mSelectMode = 1;
            return;
        }

        if (isViewPanoramicMode(controller)) {
            mSelectMode = 0;
            return;
        }

        if (isViewDualMode(controller)) {
            mSelectMode = 3;
            return;
        }

        if (isViewRoundMode(controller)) {
            mSelectMode = 7;
            return;
        }

        if(isViewStretchedMode(controller)) {
            mSelectMode = 6;
            return;
        }
    }

    /**
     * Same mapping as above, read from mDeviceController; an unknown view type also leaves
     * mSelectMode unchanged.
     */
    private void updateViewMode() {
        if (isViewVRMode()) {
            mSelectMode = 1;
            return;
        }

        if (isViewPanoramicMode()) {
            mSelectMode = 0;
            return;
        }

        if (isViewDualMode()) {
            mSelectMode = 3;
            return;
        }

        if (isViewRoundMode()) {
            mSelectMode = 7;
            return;
        }

        if(isViewStretchedMode()) {
            mSelectMode = 6;
            return;
        }
    }

    private boolean isDualLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM");
    }

    private boolean isSingleLensMode() {
        return isSingleFrontLensMode() || isSingleRearLensMode();
    }

    private boolean isSingleFrontLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F");
    }

    private boolean isSingleRearLensMode() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R");
    }

    private boolean isStreamingRecordingMode() {
        // Matched case-sensitively, unlike the pause check below.
        return (mDeviceController.getStreamingMode().equals("Recording"));
    }

    private boolean isStreamingRecordPauseMode() {
        return (mDeviceController.getStreamingMode().equalsIgnoreCase("Recording Pause"));
    }

    private boolean isStreamingRecordMode() {
        return isStreamingRecordingMode() || isStreamingRecordPauseMode();
    }

    /**
     * Resets the shot state for a new session; a recording or paused streaming mode falls back to
     * "LiveView", any other mode is left as is.
     */
    private void initStreamingMode() {
        timeLapseRecTime = "0";
        rvf_rec_stop_button.setEnabled(false);
        isAppReceiveNextActionInstructionFromCamera = false;
        mShotState = 0;
        if (isStreamingRecordMode()) {
            mDeviceController.setStreamingMode("LiveView");
        }
    }

    /**
     * A null mode is never a match; the no-argument variants below also return false while
     * mDeviceController is null.
     */
    private boolean isPhotoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("PHOTO"));
    }

    private boolean isLandscapeHdrMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"));
    }

    private boolean isVideoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("VIDEO"));
    }

    private boolean isLoopingVideoMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO"));
    }

    private boolean isTimelapseMode(String mode) {
        return (mode != null && mode.toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"));
    }

    private boolean isPhotoMode() {
        return mDeviceController != null && isPhotoMode(mDeviceController.getDialModeValue());
    }

    private boolean isLandscapeHdrMode() {
        return mDeviceController != null && isLandscapeHdrMode(mDeviceController.getDialModeValue());
    }

    private boolean isVideoMode() {
        return mDeviceController != null && isVideoMode(mDeviceController.getDialModeValue());
    }

    private boolean isLoopingVideoMode() {
        return mDeviceController != null && isLoopingVideoMode(mDeviceController.getDialModeValue());
    }

    private boolean isTimelapseMode() {
        return mDeviceController != null && isTimelapseMode(mDeviceController.getDialModeValue());
    }

    private boolean isCaptureMode() {
        return isPhotoMode() || isLandscapeHdrMode();
    }

    private boolean isRecordingMode() {
        return isVideoMode() || isLoopingVideoMode() || isTimelapseMode();
    }

    private boolean isSupportingWindCutMode() {
        return isVideoMode() || isLoopingVideoMode();
    }

    private boolean isSupportChangingMovieResolution() {
        return isVideoMode() || isTimelapseMode();
    }

    private boolean isLandscapeHdrGuideAvailable() {
        // Shown only in landscape HDR mode, with option menu 0 and the timer layout hidden.
        return (isLandscapeHdrMode() && ((getCurrentModeOptionMenuId() == 0)) && (rvf_timer_lay.getVisibility() == View.GONE));
    }

    /**
     * Same checks, but the option comes from the caller and only 4 passes.
     */
    private boolean isLandscapeHdrGuideAvailable(int selectOption) {
        return ((selectOption == 4) && (getCurrentModeOptionMenuId() == 0) && (rvf_timer_lay.getVisibility() == View.GONE));
    }

    @Override
    public void onAnimationRecord2StopEnd() {
        updateUiRecordStarted();
        rvf_mode_lay.setEnabled(true);
    }

    @Override
    public void onAnimationStop2RecordEnd() {
        updateUiRecordStopped();
    }

    @Override
    public void onAnimationRecord2StopStart() {
        // Preview settings, the camcorder button and the mode layout stay disabled until the
        // animation ends; the mode layout is re-enabled in onAnimationRecord2StopEnd.
        disablePreviewSettingFunction();
        rvf_camcorder_button.setEnabled(false);
        rvf_mode_lay.setEnabled(false);
    }

    @Override
    public void onAnimationStop2RecordStart() {
        // Not re-enabled in this class; initStreamingMode also leaves it disabled.
        rvf_rec_stop_button.setEnabled(false);
    }

    @Override
    public void onAgreeImproveAccuracyListener(boolean isChecked) {
        // With location off, the system location settings open with request code 1 and
        // isLoactionCalled is set. The navigation bar is made opaque first.
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));

            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        // Both accuracy dialogs are dismissed whether or not location was already on.
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
        if (isChecked) {
            // Stored only when the box is checked; an unchecked box writes nothing.
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }

    @Override
    public void onDisagreeImproveAccuracyListener(boolean isChecked) {
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
        // Declining also turns location tagging off.
        rvf_setting_location_tag_switch.setChecked(false);
        if (isChecked) {
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }

    @Override
    public void onHideLocationAccuracyDialogListener() {
        if (!isLocationEnabled(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            isLoactionCalled = true;
        }
        // Only dialog 1100 is dismissed here, unlike the agree and disagree paths.
        mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
    }

    /**
     * Detaches this screen from both controllers so their events no longer reach it; each is
     * checked for null first.
     */
    private void removeHandlerOfController() {
        if (upnpController != null) {
            upnpController.setEventHandler(null);
        }

        if (mDeviceController != null) {
            mDeviceController.setHandler(null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Static so the task holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while the codec starts. Each callback does nothing once the activity
     * is gone.
     */
    private static class InitCodecTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<LiveShutter> myLiveShutterWeakReference;

        InitCodecTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                Trace.d(TAG, "start InitCodecTask.onPreExecute()");

                if (activity.mCustomStreamProgressDialog != null
                        && activity.mCustomStreamProgressDialog.isShowing()) {
                    activity.mCustomStreamProgressDialog.dismiss();
                    activity.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                }

                activity.mLiveShutterView.dismissDialog(MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP);

                // Reset before the background start so a skipped or failed codec_start leaves it
                // false for onPostExecute.
                activity.isCodecStart = false;

                activity.mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY);

                if (activity.rvf_surface != null) {
                    Trace.d(TAG, "mgk==> Select mode: " + activity.mSelectMode);
                    activity.setRVFStreamingResolution();
                }

                // Passing true hides the mask whatever the view and lens modes are.
                activity.setRvfSurfaceMaskVisibility(true);
                activity.setViewType();

                activity.setButtonEnabled(false);
                super.onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                Trace.d(TAG, "==> InitCodecTask : DoInBackground : mIsRVFPause : " + mIsRVFPause);
                try {
                    // codec_start is skipped when the task is cancelled or the view finder is
                    // paused, and isCodecStart then stays false.
                    if (!isCancelled() && !mIsRVFPause) {
                        activity.isCodecStart = activity.codec_start();
                    }
                } catch (NullPointerException e) {
                    Trace.d(TAG, "==> InitCodecTask : DoInBackground Exception" + e.toString());
                }
            }
            // Always null; the outcome reaches onPostExecute through isCodecStart, not through the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LiveShutter activity = myLiveShutterWeakReference.get();
            if (activity != null) {
                // Stored in the shared static flag before being handed to the delayed task, posted
                // 300 ms later on the static handler.
                nDisplayFlag = 144;
                mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, activity), 300);

                if (activity.rvf_surface != null) {
                    activity.rvf_surface.makeNormalSurface();
                }

                activity.shutterbutton(true);

                if (activity.mCustomStreamProgressDialog != null
                        && activity.mCustomStreamProgressDialog.isShowing()) {
                    activity.mCustomStreamProgressDialog.dismiss();
                    activity.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                }

                // The wait dialog is dismissed here only when paused or when the codec did not
                // start.
                if (mIsRVFPause || (!activity.isCodecStart)) {
                    Trace.d(TAG, "==> A : Dismiss Dialog Waiting : mIsRVFPause : " + mIsRVFPause + "  isCodecStart : " + activity.isCodecStart);
                    activity.dismissStreamWaitDialog();
                }
                super.onPostExecute(result);
            }
        }

        /**
         * A cancelled task never reaches onPostExecute, so the dialog 1016 shown and the buttons
         * disabled in onPreExecute stay that way unless cleared elsewhere.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private static final class RVFState {
        private static final int FIRST_START = 0;
        private static final int LAST_STOP = 1;
        private static final int PAUSE_STREAM = 2;
        private static final int RESUME_STREAM = 3;
        private static final int GEAR_VR_MODE = 4;
    }

    /**
     * Connection watchdog. The link counts as up once the decoder thread count is positive, or in
     * streaming record mode with timelapse. While it is down, each run adds 1 to nConnectCount,
     * and the 180th consecutive run without a connection stops the timer, closes data and posts
     * flag 7. bConnect is never cleared here, so after connecting the count stays at 0.
     */
    private class TimerTaskRun extends TimerTask {
        @Override
        public void run() {
            if (bConnect == false) {
                Trace.d(TAG, "mgk==> VideoDecoderThread.cnt : " + VideoDecoderThread.cnt);
                if (VideoDecoderThread.cnt > 0 || (isStreamingRecordMode() && isTimelapseMode())) {
                    bConnect = true;
                }
            }
            if (bConnect == false) {
                nConnectCount++;
                // The test is equality, so the close fires on exactly the 180th run.
                if (nConnectCount == 180 && bConnect == false) {
                    Trace.e(TAG, "nConnectCount == CONNECT_TIME && !bConnect");

                    stopTimeTask();
                    closedata();

                    Trace.d(TAG, "MESSAGE : DISPLAY_CLOSEMSG");
                    nDisplayFlag = 7;
                    mHandler.post(new DisplayMessageTask(nDisplayFlag, LiveShutter.this));
                }
            } else {
                nConnectCount = 0;
            }
        }
    }

    private static class ActionState {
        private static final int NONE = 0;
        private static final int START = 1;
        private static final int END = 2;
    }

    /**
     * Stops the preview codec, then starts recording: action 41 in timelapse mode, action 23
     * otherwise.
     */
    private static class StartRecordTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;
        private final LiveShutter liveShutter;

        StartRecordTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
            liveShutter = myLiveShutterWeakReference.get();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            LiveShutter liveShutter = myLiveShutterWeakReference.get();

            Trace.d(TAG, "==> StartRecordTask : DoinBackground : mIsRVFPause : " + mIsRVFPause);

            if (liveShutter != null) {

                // The codec is stopped before either path. The non-timelapse path then polls until
                // the decoder count drops to 0.
                liveShutter.codec_stop();
                Trace.d(TAG, "==> A : Still Dreaming ...");

                if (liveShutter.isTimelapseMode()) {
                    // Clear surface
                    if (liveShutter.rvf_surface == null) {
                        Trace.e("Error. rvf_surface is null. ");
                        return false;
                    }

                    // Surface calls go through runOnUiThread because this runs on a background
                    // thread.
                    liveShutter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveShutter.rvf_surface.makeBlankSurface();
                        }
                    });
                    Trace.d(TAG, "==> Codec is stoped .. And Time Lapse Video Start ...");

                    liveShutter.doAction(41, liveShutter.gpsValue());

                } else {
                    // Wait until the decoder thread has stopped.
                    while (VideoDecoderThread.cnt != 0) {
                        Trace.d(TAG, "mgk==> VideoDecoderThread.cnt = " + VideoDecoderThread.cnt);
                        // An interrupt is only logged, and polling continues every 100 ms. Only a
                        // decoder count of 0 ends the loop.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                    }

                    // While the preview is paused the codec stays off: the camera is sent the
                    // current stream URL and recording starts. Otherwise recording is requested
                    // only when codec_start reports success.
                    if (mIsRVFPause) {
                        liveShutter.sendURLRequestToCamera(liveShutter.mDeviceController.getCurrentStreamUrl());
                        liveShutter.doAction(23, liveShutter.gpsValue());
                    } else {
                        if (liveShutter.codec_start()) {
                            Trace.d(TAG, " codec_start is True : START_RECORD_ACTION_ID");
                            liveShutter.doAction(23, liveShutter.gpsValue());
                        }
                    }
                }
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
            // Returns null here, or false for a missing surface. onPostExecute does not read the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With the shutter timer used while the preview is paused, request sleep.
            if (liveShutter.mIsShutterTimer && mIsRVFPause) {
                liveShutter.doAction(51, "Sleep_Start_NA");
                mRVFGlobalState = RVFState.PAUSE_STREAM;
            }
            // The shutter timer flag is one-shot and is cleared whether or not sleep was
            // requested. Case 40 of DisplayMessageTask does the same after a shot.
            liveShutter.mIsShutterTimer = false;
        }
    }

    /**
     * Stops the codec, recreates the surface if it is flagged, and restarts the codec unless the
     * preview is paused.
     */
    private static class RestartCodecTask extends AsyncTask<Integer, Void, Boolean> {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;
        RestartCodecTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            final LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                liveShutter.setButtonEnabled(false);

                // A lens switch shows the progress dialog. Any other restart shows dialog 1016.
                if (liveShutter.isSwitchLensCalled) {
                    Trace.d(TAG, "==> A : Switch Lens is called : Show Progress Dialog.");
                    liveShutter.showProgressDialog();
                } else {
                    liveShutter.mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY);
                }
                super.onPreExecute();
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            final LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                liveShutter.codec_stop();
                Trace.d(TAG, "mgk==> surfaceNeedtoRefresh: " + surfaceNeedToRefresh);

                // The surface is hidden, given the streaming resolution and shown again on the UI
                // thread. This thread then polls every 100 ms until surfaceNeedToRefresh is
                // cleared, so codec_start below runs only after that.
                if (surfaceNeedToRefresh) {
                    Trace.d(TAG, "mgk==> rvf_surface needs to be recreated.");
                    liveShutter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (liveShutter.rvf_surface != null) {
                                liveShutter.rvf_surface.setVisibility(View.GONE);
                                liveShutter.setRVFStreamingResolution();
                                liveShutter.rvf_surface.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    while (surfaceNeedToRefresh) {
                        Trace.d(TAG, "mgk==> Surface has not been created yet.");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                    }
                }

                Trace.d(TAG, "==> A : Still Dreaming ...");
                Trace.d(TAG, "==> Restart Codec : DoInBackground : mIsRVFPause : " + mIsRVFPause);
                if (mIsRVFPause == false) {
                    liveShutter.codec_start();
                }
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                if (liveShutter.rvf_surface != null) {
                    Trace.d(TAG, "mgk==> Select mode: " + liveShutter.mSelectMode);
                    liveShutter.rvf_surface.makeNormalSurface();
                }
                nDisplayFlag = 144;
                mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, liveShutter), 300);
                // With mShotStateEx at 3 the recording is stopped, unless mRVFRecordWindowRestore
                // is set. The flag is cleared here, so it covers one restart only.
                if (liveShutter.mShotStateEx == 3 && !liveShutter.mRVFRecordWindowRestore) {
                    liveShutter.stopRecord();
                } else {
                    liveShutter.mRVFRecordWindowRestore = false;
                }
                super.onPostExecute(result);
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
        }
    }

    /**
     * Keeps only a weak reference, so a queued message does not hold the activity alive.
     */
    private static class MyDeviceControlHandler extends Handler {

        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyDeviceControlHandler(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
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
                            mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, mShutter), 10L);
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
                            mShutter.setTimer(TimerMessageID.HIDE_CUSTOM_DIALOG);
                        } else {
                            Trace.d(TAG, "MESSAGE : DISPLAY_NETERRORMSG");
                            // A failed resolution change shows network error code 10, but buttons
                            // are still re-enabled and actionEnd still runs.
                            nDisplayFlag = 10;
                            mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, mShutter), 10L);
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
                                mHandler.post(new DisplayMessageTask(52, mShutter));

                                if ((mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH)).contains(".JPG")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
                                }
                            } else {
                                if ((mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH)).contains(".JPG")) {
                                    mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
                                }

                                mShutter.mShotState = 0;
                                nDisplayFlag = 24;
                                mHandler.post(new DisplayMessageTask(nDisplayFlag, mShutter));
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
                                mHandler.post(new DisplayMessageTask(nDisplayFlag, mShutter));
                            } else {
                                nDisplayFlag = 10;
                                mHandler.post(new DisplayMessageTask(nDisplayFlag, mShutter));
                            }
                        }
                        mShutter.mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME_LONG);
                        mShutter.deleteMLDatabase();
                        // The memory checks run in order: DCF full first, then no shot space. Only
                        // one dialog is shown.
                        if (mShutter.isDCFFull()) {
                            mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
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
                        mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                        break;

                    case 39:
                        Trace.d(TAG, "result : " + (boolean) msg.obj);
                        mShutter.mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME);
                        mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
                        break;

                    case 40:
                        // Both pending timer messages 2 and 4 are dropped so they do not fire
                        // later.
                        mShutter.mHandleTimer.removeMessages(TimerMessageID.ACTION_WAIT_TIME);
                        mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                                    mShutter.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                                }
                            } else {
                                nDisplayFlag = 48;
                                mHandler.post(new DisplayMessageTask(nDisplayFlag, mShutter));
                            }
                        }
                        // The shot state and timer are reset whatever the result was.
                        mShutter.mShotState = 0;
                        mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                            mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR);
                            mShutter.isAppReceiveNextActionInstructionFromCamera = false;
                            mShutter.rvf_rec_stop_button.setEnabled(false);
                            mShutter.mShotState = 0;
                            mShutter.doAction(24, "");
                        } else {
                            mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                            mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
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
                        mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                            mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                                mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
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
                            mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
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
                                    mShutter.setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG);
                                } else {
                                    Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
                                    mShutter.setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT);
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
     * Although this extends Thread, it is never started as a thread here. Each instance is passed
     * to mHandler as a Runnable, so run() executes on the handler's thread, and displayFlag
     * selects the action.
     */
    private static class DisplayMessageTask extends Thread {
        private WeakReference<LiveShutter> liveShutterRef;
        public int displayFlag;

        public DisplayMessageTask(int aDisplayFlag, LiveShutter activity) {

            displayFlag = aDisplayFlag;
            liveShutterRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            LiveShutter liveShutter = liveShutterRef.get();
            boolean bContinue;
            Trace.e(TAG, "-=> nnDisplayFlag=" + String.valueOf(displayFlag));

            long nCurTime = System.currentTimeMillis();
            // Only the default branch sets bContinue, and it leaves displayFlag unchanged. An
            // unknown flag therefore repeats the loop, sleeping 10 ms each pass, until more than
            // 1000 ms have elapsed. A known flag passes once and still sleeps 10 ms before
            // returning.
            do {
                bContinue = false;
                switch (displayFlag) {
                    case 144:
                        liveShutter.rvf_surface.setEnabled(true);
                        liveShutter.resetLandscapeHdrGuideMsg();
                        break;
                    case 47:
                        Trace.e(TAG, "-=> Const.MsgId.RUN_DISPLAY_SHOT");

                        // A close in progress drops the shot before any UI change or action.
                        if (bClosing) {
                            return;
                        }

                        liveShutter.showProgressOnRecord(liveShutter.rvf_shutter_button);
                        liveShutter.updateLandscapeHDRGuide();
                        // The shot runs as a separate flag 40 message, so the progress view and
                        // HDR guide are set up by a message that finishes first.
                        displayFlag = 40;

                        mHandler.post(new DisplayMessageTask(displayFlag, liveShutter));
                        break;
                    case 40:
                        // Resetting the count lets the next flag 20 message set the dialog text to
                        // the save message again.
                        liveShutter.nSaveCount = 0;
                        liveShutter.mShotState = 3;

                        liveShutter.doAction(13, liveShutter.gpsValue());

                        if (liveShutter.mIsShutterTimer && mIsRVFPause) {
                            liveShutter.doAction(51, "Sleep_Start_NA");
                            mRVFGlobalState = RVFState.PAUSE_STREAM;
                        }
                        liveShutter.mIsShutterTimer = false;
                        break;
                    case 44:
                        liveShutter.appClose(false);
                        break;
                    case 5:
                        liveShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_STORAGE_ERROR);
                        break;
                    case 7:
                        // mPopupVisible keeps this dialog from being shown more than once. Case 10
                        // uses the same guard for the disconnect dialog.
                        if (liveShutter.mPopupVisible == false) {
                            liveShutter.mPopupVisible = true;
                            liveShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DSC_NOTSEARCH);
                        }
                        break;
                    case 24:
                        if (liveShutter.mCustomStreamProgressDialog != null) {
                            final String message = liveShutter.getString(R.string.SS_LOADING_ING);
                            liveShutter.mCustomStreamProgressDialog.setMessage(message);
                            liveShutter.mCustomStreamProgressDialog.updateContent();
                        }
                        // The surface is re-enabled 300 ms later through flag 144, not at once.
                        // Case 52 and RestartCodecTask do the same.
                        nDisplayFlag = 144;
                        mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, liveShutter), 300);
                        liveShutter.shutterbutton(true);
                        if (liveShutter.mCustomStreamProgressDialog != null && liveShutter.mCustomStreamProgressDialog.isShowing()) {
                            liveShutter.mCustomStreamProgressDialog.dismiss();
                            liveShutter.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                        }
                        break;
                    case 10:
                        if (liveShutter.mPopupVisible == false) {
                            liveShutter.mPopupVisible = true;
                            liveShutter.closedata();
                            liveShutter.showNetworkDisconnectDialog();
                            liveShutter.resetLandscapeHdrGuideMsg();
                        }
                        break;
                    case 51:
                        liveShutter.shutterbutton(false);
                        liveShutter.showProgressOnRecord(liveShutter.rvf_shutter_button);
                        liveShutter.updateLandscapeHDRGuide();
                        break;
                    case 52:
                        nDisplayFlag = 144;
                        mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag, liveShutter), 300);
                        liveShutter.shutterbutton(true);
                        break;
                    case 110:
                        Trace.d(TAG, "-=> Const.MsgId.DISPLAY_BUTTON_ACTIVE");
                        liveShutter.shutterbutton(true);
                        liveShutter.setFunctionalButtonEnabled(true);
                        break;
                    case 111:
                        if (liveShutter.mCustomStreamProgressDialog != null && liveShutter.mCustomStreamProgressDialog.isShowing()) {
                            liveShutter.mCustomStreamProgressDialog.dismiss();
                            liveShutter.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                        }
                        liveShutter.shutterbutton(true);
                        break;
                    case 20:
                        Trace.e(TAG, "-=> DISPLAY_SAVE nSaveCount=" + liveShutter.nSaveCount);

                        // Only the first save message after a shot updates the dialog text. Case
                        // 40 resets the count to 0.
                        if (liveShutter.nSaveCount == 0) {
                            if (liveShutter.mCustomStreamProgressDialog != null) {
                                final String message = liveShutter.getString(R.string.SS_SAVE_OPT);
                                liveShutter.mCustomStreamProgressDialog.setMessage(message);
                                liveShutter.mCustomStreamProgressDialog.updateContent();
                            }
                        }
                        liveShutter.nSaveCount++;
                        break;
                    case 29:
                        liveShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_MEMORYFULLERROR);
                        break;
                    case 48:
                        // Readiness is cleared even when no new codec task is started.
                        liveShutter.isStreamingReady = false;
                        // If streaming is being initialized, do nothing.
                        if (liveShutter.mInitCodecTask == null || liveShutter.mInitCodecTask.getStatus() == AsyncTask.Status.FINISHED || liveShutter.mInitCodecTask.isCancelled()) {
                            // Only while the activity is still alive
                            if (!liveShutter.isFinishing() && !liveShutter.isDestroyed()) {
                                liveShutter.mInitCodecTask = new InitCodecTask(liveShutter);
                                liveShutter.mInitCodecTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                        break;
                    case 122:
                        liveShutter.LayoutChange();
                        break;
                    case 125:
                        liveShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_SHOT_FAILED);
                        liveShutter.shutterbutton(true);
                        liveShutter.resetLandscapeHdrGuideMsg();
                        if (liveShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                            liveShutter.dismissProgressOnRecord();
                        }
                        break;
                    default:
                        Trace.d(TAG, "\tUNKNOWN MESSAGE (DROPPED?) = " + displayFlag);
                        bContinue = true;
                        break;
                }

                try {
                    Thread.sleep(10);
                } catch (Throwable errmsg) {
                    Trace.d(TAG, "==> A : Error Msg : " + errmsg.getMessage());
                }
                Thread.yield();

                long nElapsed = System.currentTimeMillis() - nCurTime;
                if (nElapsed > 1000) { // 1sec
                    Trace.d(TAG, "\tTIMEOUT (HANDLING MESSAGE)");
                    break;
                }
            } while (bContinue);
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
		

		@Override
		public void handleMessage(Message msg) {
			final LiveShutter mShutter = myLiveShutterWeakReference.get();

			if (mShutter != null) {

				Trace.d(TAG, "start handleMessage() : " + msg.what);

				// Checked before any case runs. Nothing is handled once the screen is destroyed or
				// finishing, or while mRVFGlobalState is 1.
				if (mShutter.isDestroyed() || mRVFGlobalState == 1 ||mShutter.isFinishing()){
					Trace.d(TAG, "UPNP mEventHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}
				switch (msg.what) {
					// These events are accepted and ignored.
					case 103:
					case 109:
					case 110:
					case 111:
					case 113:
					case 114:
					case 115:
					case 116:
					case 117:
					case 118:{
						break;
					}
					case 104:{
						// msg.obj must be non-null because equals is called on it. An empty string
						// skips only the count update; the state handling below still runs.
						if(!msg.obj.equals("NULL")){
							if(!msg.obj.equals("")){
								mShutter.mDeviceController.setAvailShots((String)msg.obj);
							}
							
							// Exactly one branch runs, in this order. A capture in flight is reset
							// and 52 is posted. Otherwise a pending follow-up shot (state 1 with
							// space left) moves to state 2. Otherwise the action ends, unless the
							// extended state is 3.
							if(mShutter.mCameraActionState == 1){
								mShutter.mCameraActionState = 0;
								mShutter.mShotState = 0;
								mHandler.post(new DisplayMessageTask(52, mShutter));
							}else if(mShutter.mShotStateEx == 1 && mShutter.isAvailShot() && !mShutter.isDCFFull()){
								mShutter.mShotStateEx = 2;
								mShutter.doAction(20, "");
							}else if(mShutter.mShotStateEx != 3){
								mShutter.bExitFlag = true;
								nDisplayFlag = 111;
								mHandler.post(new DisplayMessageTask(nDisplayFlag, mShutter));
								mShutter.mShotStateEx = 0;
								mShutter.actionEnd();
							}
							
							// The DCF-full dialog takes priority over the memory-full dialog. The
							// memory-full dialog is not shown while the extended state is 3.
							if(mShutter.isDCFFull()){
								mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
							}else if(!mShutter.isAvailShot() && mShutter.mShotStateEx != 3){
								mShutter.showMemoryFullDialog();
							}
						}
						break;
					}
					case 105:{
						if (!msg.obj.equals("NULL")) {
							mShutter.mDeviceController.setAFShotResult((String)msg.obj);
							// The same string is stored both as the shot result and as the file
							// URL.
							mShutter.mDeviceController.setFileURL((String)msg.obj);
							// Only JPG results start a download. Upper-casing with Locale.ENGLISH
							// keeps the match independent of the device locale, so "a.jpg" becomes
							// "A.JPG" and matches.
							if(mShutter.mDeviceController.getAFShotResult().toUpperCase(Locale.ENGLISH).contains(".JPG"))	{
								mShutter.requestDownloadImage(mShutter.mDeviceController.getAFShotResult());
							}
						}
						break;
					}
					case 106:{
						if (!msg.obj.equals("NULL")) {
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							mShutter.mDeviceController.setMovieRecordTime((String)msg.obj);
							mShutter.rvf_recording_time.setText(TimeFormatUtil.getTimeString((String)msg.obj));
							
							// Both values must be decimal integer strings. Integer.parseInt throws
							// NumberFormatException otherwise, and nothing catches it here.
							nMovieRecordingTime = Integer.parseInt(mShutter.mDeviceController.getMovieRecordTime());
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							// Stop rule for the recorded time against the remaining limit. After
							// the first second, recording stops once remaining <= recorded (for
							// example, 5 recorded with 5 remaining stops). At exactly 1 it stops
							// only on equality: 1 and 1 stops, but 1 recorded with 0 or 3
							// remaining continues. A recorded time of 0 never stops here.
							if(((nMovieRecordingTime > 1) && (nMovieRemainRecLimitTime <= nMovieRecordingTime)) || ((nMovieRecordingTime == 1) && (nMovieRemainRecLimitTime == nMovieRecordingTime)) ) {
								Trace.d(TAG, ">>> Movie Record Stop - RVF_MOVIE_RECORD_TIME");
								mShutter.recordStopActionPerform(true);
								mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
							}else {
								// The timer is created only once, on the first time event. It
								// starts from the reported record time and posts what 139 to
								// mMsgHandler with period 100. Later events only re-enable the
								// buttons and reopen the ready flag.
								if(mShutter.mRecordTimer == null){
									Trace.d(TAG, "==> A : mRecordTimer is now starting ..");
									mShutter.mRecordTimer = new Timer(mMsgHandler, 139, Long.parseLong(mShutter.mDeviceController.getMovieRecordTime()), 100);
									mShutter.mRecordTimer.start();
								}

								Trace.d(TAG, "==> Enabling rvf_rec_stop_button");
								mShutter.rvf_rec_stop_button.setEnabled(true);
								mShutter.rvf_rec_pause_button_effect.setEnabled(true);
								mShutter.isAppReceiveNextActionInstructionFromCamera = true;
							}
						}
						break;
					}
					case 107:{
						if(!msg.obj.equals("NULL")){
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							
							mShutter.mDeviceController.setRemainRecTimeValue((String) msg.obj);
							
							nMovieRecordingTime = Integer.parseInt(mShutter.mDeviceController.getMovieRecordTime());
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							if(mShutter.mShotStateEx == 3){
								if(!mShutter.isLoopingVideoMode()){
									mShutter.setRecordingRemainTimeText(mShutter.mDeviceController.getRemainRecTimeValue());
								}

								Trace.d(TAG, ">>> Movie Record Set in View : rvf_remain_time");
								// Once more than one second has been recorded and recorded >=
								// remaining (for example, 10 against 8), the timer is interrupted
								// and cleared so it stops posting.
								if(((nMovieRecordingTime > 1) && (nMovieRecordingTime >= nMovieRemainRecLimitTime))) {
									Trace.d(TAG, ">>> Movie Record Timer Stop - RVF_REMAIN_REC_TIME_VALUE");
									if(mShutter.mRecordTimer != null){
										mShutter.mRecordTimer.interrupt();
										mShutter.mRecordTimer = null;
									}
								}
							}
						}
						break;
					}
					case 108:{
						String strStatus;
						strStatus = (String)msg.obj;
						
						if(!strStatus.equals("NULL")){
							if(strStatus.equals("TransitionToML")){
								mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL");
							}else if(strStatus.equals("CaptureCompletion")){
								Trace.d(TAG, "==> A : CaptureCompletion Done : Now Request for GetInfo.. ");
								mShutter.mShotStateEx = 0;
								mShutter.mShotState = 0;
								mShutter.doAction(11, mShutter.gpsValue());
								if(mShutter.mCustomStreamProgressDialog != null && mShutter.mCustomStreamProgressDialog.isShowing()){
									mShutter.mCustomStreamProgressDialog.dismiss();
									mShutter.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
								}
							}
						}
						break;
					}
					case 112:{
						String strStatusPhoto;
						strStatusPhoto = (String)msg.obj;
						if(strStatusPhoto != null && !strStatusPhoto.equalsIgnoreCase("NULL")){
							// Like the other hardware-button cases, this clears pending message 4
							// on mHandleTimer before setTimer(DISPLAY_APP_CLOSE_MESSAGE) is called again.
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							// While the countdown layout is visible, setting changes from the
							// camera buttons are ignored.
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Photo Resolution Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Photo Resolution : " + strStatusPhoto + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									Trace.d(TAG, "==> A : Photo Resulation will be changed to : " + strStatusPhoto);
									String[] strPhotoResolution;
									// Only the part before the first underscore is used. For
									// example, "1920x1080_A" gives "1920x1080". A value with no
									// underscore is used whole.
									strPhotoResolution = strStatusPhoto.split("_");
									Trace.d(TAG, "==> A : Photo Resolution : " + strPhotoResolution[0]);
									
									// Photo resolution changes apply only in capture mode.
									if(mShutter.isCaptureMode()){
										
										if(mShutter.isDualLensMode()){
											
											Trace.d(TAG, "==> A : Dual Photo Resulation will be changed to : " + strPhotoResolution[0]);
											int nDefaultDualIndex = Integer.parseInt(mShutter.mDeviceController.getDefaultDualResolutionIndex());
											// The current resolution is rebuilt as width + "x" +
											// height from the default index and compared as text
											// with the request. The index string must parse and
											// must lie within the menu list.
											String strResCur = mShutter.mDeviceController.getDualResolutionMenuItems().get(nDefaultDualIndex).getWidth() 
			                            			+ "x" + mShutter.mDeviceController.getDualResolutionMenuItems().get(nDefaultDualIndex).getHeight();

											if (strResCur.equals(strPhotoResolution[0])) {
												Trace.d(TAG, "==> A : Same Resolution .. Don't Send Action ...");
											} else {
												
												// If no item matches, nPhotoSizeSelect keeps its
												// previous value, yet the action is still sent.
												for(int i=0; i < mShutter.mDeviceController.getDualResolutionMenuItems().size(); i++){
													String strTmp = mShutter.mDeviceController.getDualResolutionMenuItems().get(i).getWidth() 
			                            			+ "x" + mShutter.mDeviceController.getDualResolutionMenuItems().get(i).getHeight();

													if(strPhotoResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												mShutter.doAction(27, strPhotoResolution[0]);
												mShutter.hideMainOptionMenu();
											}
											
										}else{

											Trace.d(TAG, "==> A : Single Photo Resulation will be changed to : " + strPhotoResolution[0]);
											int nDefaultSingleIndex = Integer.parseInt(mShutter.mDeviceController.getDefaultResolutionIndex());
											String strResCur = mShutter.mDeviceController.getResolutionMenuItems().get(nDefaultSingleIndex).getWidth() 
			                            			+ "x" + mShutter.mDeviceController.getResolutionMenuItems().get(nDefaultSingleIndex).getHeight();

											if (strResCur.equals(strPhotoResolution[0])) {
												Trace.d(TAG, "==> A : Same Resolution .. Don't Send Action ...");
											} else {
												
												for(int i=0; i < mShutter.mDeviceController.getResolutionMenuItems().size(); i++){
													String strTmp = mShutter.mDeviceController.getResolutionMenuItems().get(i).getWidth() 
			                            			+ "x" + mShutter.mDeviceController.getResolutionMenuItems().get(i).getHeight();

													if(strPhotoResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												mShutter.doAction(12, strPhotoResolution[0]);
												mShutter.hideMainOptionMenu();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 119:{
						String strStatus;
						strStatus = (String)msg.obj;
						if(strStatus != null && !strStatus.equalsIgnoreCase("NULL")){
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Movie Resolution Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Movie Resolution : " + strStatus + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									String[] strMovieResolution;
									strMovieResolution = strStatus.split("_");
									Trace.d(TAG, "==> A : Movie Resolution : " + strMovieResolution[0]);
									
									Trace.d(TAG, "==> A : Movie Resulation will be changed to : " + strMovieResolution[0]);
									// Movie resolution changes apply only where changing is
									// supported. The stored value is compared as a string.
									if(mShutter.isSupportChangingMovieResolution()){

										if(mShutter.isDualLensMode()){
											if(mShutter.mDeviceController.getDualMovieResolutionValue().equals(strMovieResolution[0])){
												Trace.d(TAG, "==> A : Dual Movie Resolution is not set . cause same resolution is selected");	
											}else{
												
												for(int i=0; i < mShutter.mDeviceController.getDualMovieResolutionMenuItems().size(); i++){
													String strTmp = mShutter.mDeviceController.getDualMovieResolutionMenuItems().get(i).getResolution();
													if(strMovieResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												
												Trace.d(TAG, "==> A : Dual Movie Resulation will be changed to : " + strMovieResolution[0]);
												mShutter.doAction(26, strMovieResolution[0]);
												mShutter.hideMainOptionMenu();
											}
											
										}else{
											if(mShutter.mDeviceController.getMovieResolutionValue().equals(strMovieResolution[0])){
												Trace.d(TAG, "==> A : Single Movie Resolution is not set . cause same resolution is selected");	
											}else{
												
												for(int i=0; i < mShutter.mDeviceController.getMovieResolutionMenuItems().size(); i++){
													String strTmp = mShutter.mDeviceController.getMovieResolutionMenuItems().get(i).getResolution();
													if(strMovieResolution[0].equals(strTmp)){
														mShutter.nPhotoSizeSelect = i;
														break;
													}
												}
												
												Trace.d(TAG, "==> A : Single Movie Resulation will be changed to : " + strMovieResolution[0]);
												mShutter.doAction(22, strMovieResolution[0]);
												mShutter.hideMainOptionMenu();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 120:{
						String strStatuBeep;
						strStatuBeep = (String)msg.obj;
						if(strStatuBeep != null && !strStatuBeep.equalsIgnoreCase("NULL")){
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Beep Value Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Beep Value Button pressed : New Auto Power Off Option : " + strStatuBeep + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuBeep.equals(mShutter.mDeviceController.getBeepValue())){
										Trace.d(TAG, "==> A : Same Beep Value is selected : Don't change");	
									}else{
										mShutter.hideAllOptionMenu();
										mShutter.hideAllSettingsWindow();
										mShutter.hideEVQuickSettings(mShutter.rvf_preview_settings_ic_ev_voice);
										if(mShutter.mIsHelpIntroShowing){
											mShutter.hideRVFHelpIntro();
										}
										// The ready flag is closed before the action is sent, so
										// further camera-button actions wait until it is reopened.
										mShutter.isAppReceiveNextActionInstructionFromCamera = false;
										mShutter.doAction(28, strStatuBeep);
									}
								}
							}
						}
						break;
					}
					case 126:{
						String strFormatValue;
						strFormatValue = (String)msg.obj;
						if(!strFormatValue.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Format Value : " +strFormatValue + " ... App Ready ? : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Formating Can't be Done : Timer Action is performing now...");	
							}else{
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									if(strFormatValue.equals("Yes")){
										Trace.d(TAG, "==> A : Camera Hard Format is now Performed : Format Value : " + strFormatValue);
										mShutter.doAction(32, "");
									}
								}
							}
						}
						break;
					}
					case 132:{
						String strStatuNewInterValTime;
						strStatuNewInterValTime = (String)msg.obj;
						if(strStatuNewInterValTime != null && !strStatuNewInterValTime.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Interval time Button Pressed : New Value : " + strStatuNewInterValTime);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Interval time Change Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Interval time Change Button pressed : New Option : " + strStatuNewInterValTime + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuNewInterValTime.equals(mShutter.mDeviceController.getIntervalValue())){
										Trace.d(TAG, "==> A : Same Interval time Value is selected .. Ignor .");
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										// Only a value that appears in the item list is sent. An
										// unknown value sends nothing and leaves the ready flag
										// open.
										for(int i=0; i < mShutter.mDeviceController.getIntervalValueItems().size(); i++){
											if(strStatuNewInterValTime.equals(mShutter.mDeviceController.getIntervalValueItems().get(i))){
												Trace.d(TAG, "==> A : Interval time Value is Now going to change : New Interval : " + strStatuNewInterValTime);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(38, mShutter.mDeviceController.getIntervalValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 133:{
						String strStatuquickRecordingTime;
						strStatuquickRecordingTime = (String)msg.obj;
						if(strStatuquickRecordingTime != null && !strStatuquickRecordingTime.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Recording time Button Pressed : New Value : " + strStatuquickRecordingTime);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Recording time Change Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Recording time Change Button pressed : New Option : " + strStatuquickRecordingTime + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuquickRecordingTime.equals(mShutter.mDeviceController.getRecordingTimeValue())){
										Trace.d(TAG, "==> A : Same Recording time Value is selected .. Ignor .");
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										for(int i=0; i < mShutter.mDeviceController.getRecordingTimeValueItems().size(); i++){
											if(strStatuquickRecordingTime.equals(mShutter.mDeviceController.getRecordingTimeValueItems().get(i))){
												Trace.d(TAG, "==> A : Recording time Value is Now going to change : New Recording time : " + strStatuquickRecordingTime);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(39, mShutter.mDeviceController.getRecordingTimeValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 134:{
						String strStatuquickSwitchLens;
						strStatuquickSwitchLens = (String)msg.obj;
						if(!strStatuquickSwitchLens.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Switch Lens Can't be Done : Timer Action is performing now...");	
							}else{
								Trace.d(TAG, "==> A : Camera Hard Switch Lens Button pressed : New Lens Option : " + strStatuquickSwitchLens + " .. Is App Ready : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is Not Ready Yet : false");
								}else{
									if(strStatuquickSwitchLens.equals(mShutter.mDeviceController.getSwitchLensValue())){
										Trace.d(TAG, "==> A : Same Switch Lens Value is selected : Don't change");	
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										for(int i=0; i < mShutter.mDeviceController.getSwitchLensValueItems().size(); i++){
											if(strStatuquickSwitchLens.equals(mShutter.mDeviceController.getSwitchLensValueItems().get(i))){
												Trace.d(TAG, "==> A : Camera Hard Switch Lens now changed : New Lens Option : " + strStatuquickSwitchLens);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(40, mShutter.mDeviceController.getSwitchLensValueItems().get(i));
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 135:{
						String strBatteryLevel_ = (String) msg.obj;
						// "NULL", "NA" and empty strings are rejected, and parse failures are
						// caught and logged.
						if (strBatteryLevel_.equalsIgnoreCase("NULL") || strBatteryLevel_.equalsIgnoreCase("NA") || strBatteryLevel_.isEmpty()) {
							Trace.d(TAG,"Battery Change String Problem: "+strBatteryLevel_);
						}else {
							try {
								mShutter.mDeviceController.setBatteryLevel(strBatteryLevel_);
								mShutter.setBatteryIconLevel((Integer.parseInt(mShutter.mDeviceController.getBatteryLevel())));
							}
							catch (Exception e) {
								Trace.d(TAG,"Battery Change String Problem: "+e.getMessage());
							}
						}
						break;
					}
					case 138:{
						String strMode;
						strMode = (String)msg.obj;
						if(!strMode.equals("NULL")){
							mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
							Trace.d(TAG, "==> A : Camera Hard Mode Button Pressed : New Mode : " + strMode + " .. is app Ready ? : " +mShutter.isAppReceiveNextActionInstructionFromCamera);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Dial Mode Can't be Done : Timer Action is performing now...");	
							}else{
								if(!mShutter.isAppReceiveNextActionInstructionFromCamera){
									Trace.d(TAG, "==> A : App is not ready for Mode select : false");	
								}else{
									if(mShutter.mDeviceController.getDialModeValue().equals(strMode)){
										Trace.d(TAG, "==> A : Same Mode Selected .. Ignor ..");	
									}else{
										mShutter.hideAllSettingsWindowAndPopups();
										// When the launcher activity instance reports VRItem 1,
										// only video modes are applied. Any other mode closes the
										// ready flag, and break leaves the case without sending an
										// action.
										if(SamsungVrLauncherActivity.getInstance()!= null && SamsungVrLauncherActivity.getInstance().VRItem == 1){
											Trace.d(TAG, "==> A : SamsungVrLauncherActivity " + strMode + "mode clicked in Camera");
											if(!mShutter.isVideoMode(strMode)){
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												break;
											}
										}
										for(int i=0; i < mShutter.mDeviceController.getDialModeMenuItems().size(); i++){
											if(strMode.equals(mShutter.mDeviceController.getDialModeMenuItems().get(i))){
												Trace.d(TAG, "==> A : Camera Mode is Now going to change : New Mode : " + strMode);
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												mShutter.doAction(21, mShutter.mDeviceController.getDialModeMenuItems().get(i));
												mShutter.mDialModePosition = i;
												break;
											}
										}
									}
								}
							}
						}
						break;
					}
					case 140:{
						String strStatuNewTimerVal;
						strStatuNewTimerVal = (String)msg.obj;
						if(strStatuNewTimerVal != null && !strStatuNewTimerVal.equalsIgnoreCase("NULL")){
							Trace.d(TAG, "==> A : Camera Hard Timer Button Pressed : New Timer : " + strStatuNewTimerVal);
							if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
								Trace.d(TAG, "==> A : Timer Change Can't be Done : Timer Action is performing now...");	
							}else{
								// Unlike the other setting changes, the timer value does not
								// consult the ready flag.
								if(strStatuNewTimerVal.equals(mShutter.mDeviceController.getTimerValue())){
									Trace.d(TAG, "==> A : Same Timer Value is selected .. Ignor .");
								}else{
									mShutter.hideAllSettingsWindowAndPopups();
									for(int i=0; i < mShutter.mDeviceController.getTimerValueItems().size(); i++){
										if(strStatuNewTimerVal.equals(mShutter.mDeviceController.getTimerValueItems().get(i))){
											Trace.d(TAG, "==> A : Camera Timer Value is Now going to change : New Timer : " + strStatuNewTimerVal);
											mShutter.doAction(46, mShutter.mDeviceController.getTimerValueItems().get(i));
											mShutter.hideMainOptionMenu();
											break;
										}
									}
								}
							}
						}
						break;
					}
					case 142:{
						// Shutter / record button pressed on the camera
						String strButtonAction;
						strButtonAction = (String)msg.obj;
						if(!strButtonAction.equals("NULL")){
							// Button events are ignored until every component is loaded.
							if(!mShutter.isAllComponentLoaded){
								Trace.d(TAG, "==> A : Component is not loaded .. Please Wait");
							}else{
								mShutter.mHandleTimer.removeMessages(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
								mShutter.setTimer(TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE);
								if(mShutter.getCurrentMainOptionMenuId() != 0){
									mShutter.hideMainOptionMenu();
								}
								mShutter.hideEVQuickSettings(mShutter.rvf_preview_settings_ic_ev_voice);
								mShutter.hideWBQuickSettings(mShutter.rvf_preview_settings_ic_wb_voice);
								if(mShutter.mIsHelpIntroShowing){
									mShutter.hideRVFHelpIntro();
								}
								// While the countdown layout is visible, a press only cancels the
								// countdown, and only when the count is above 1. At 1 or below the
								// press is ignored.
								if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
									Trace.d(TAG, "==> A : RVF BUTTON_ACTION : rvf_timer_lay.getVisibility() : " + mShutter.rvf_timer_lay.getVisibility() + " : Timer Count " + mShutter.mTimerCount);
									if(mShutter.mTimerCount > 1){
										mShutter.isTimerStart = false;
										mShutter.doAction(52,"Stop");
										mShutter.stopTimeDisplay();
										mShutter.resetLandscapeHdrGuideMsg();
									}
								}else{
									mShutter.removeAllDialog();
									mShutter.hideAllSettingsWindowAndPopups();
									mShutter.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
									mShutter.getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(mShutter.getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
									// Upper-casing means "shutter" and "Shutter" both match.
									if(strButtonAction.toUpperCase(Locale.ENGLISH).equals("SHUTTER")){
										if(mShutter.isAvailShot()){
											// A shutter press acts only when no capture is in
											// flight. With the timer off it captures at once with
											// the GPS value and marks the capture state 1 and shot
											// state 3.
											if(mShutter.mCameraActionState == 0){
												if(!mShutter.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF")){
													Trace.d(TAG, "==> A : Timer is Selected : " + mShutter.mDeviceController.getTimerValue());
													mShutter.isTimerStart = true;
													mShutter.doAction(52, "Start");
												}else{
													mShutter.mCameraActionState = 1;
													mShutter.mShotState = 3;
													mShutter.doAction(13, mShutter.gpsValue());
													mHandler.post(new DisplayMessageTask(51, mShutter));
												}
											}
										}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
											mShutter.showMemoryFullDialog();
										}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")){
											mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_ERROR_CARD);
										}else{
											mShutter.showCardToast();
										}
									}else if(strButtonAction.toUpperCase(Locale.ENGLISH).equals("REC")){
										// These pre-checks run only when idle (mShotState 0). Each
										// failing check shows its dialog or toast and leaves the
										// case through break.
										if(mShutter.mShotState == 0){
											if(mShutter.isDCFFull()){
												Trace.d(TAG, "==> A : DCF Full...");
												mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
												break;
											}
											if(!mShutter.isAvailMovieRecording()){
												if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
													Trace.d(TAG, "==> A : Not enough memory for video..");
													mShutter.showMemoryFullDialog();
													break;
												}
												Trace.d(TAG, "==> A : No Card Or Error Card");
												mShutter.showCardToast();
												break;
											}
											if(mShutter.isLoopingVideoMode() && mShutter.isNotEnoughMemoryForloopingVideo()){
												Trace.d(TAG, "==> A : Not enough memory for looping video..");
												mShutter.mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
												break;
											}
										}
										Trace.d(TAG, "==> A : Is App Ready for Record Action : " + mShutter.isAppReceiveNextActionInstructionFromCamera);
										// Pressed again during recording, REC resumes if paused.
										// It stops if not paused, or if the notification-panel
										// flag is set, which is consumed here. The ready flag and
										// the stop button are turned off first, so a second press
										// is ignored until they are re-enabled.
										if(mShutter.mShotStateEx == 3 && mShutter.isAppReceiveNextActionInstructionFromCamera){
											mShutter.isAppReceiveNextActionInstructionFromCamera = false;
											mShutter.rvf_rec_stop_button.setEnabled(false);
											if(mShutter.isMovieInPauseState && !mShutter.mNotiPanelIconClick){
												mShutter.isMovieInPauseState = false;
												mShutter.doAction(55, "Resume");
											}else{
												if(mShutter.mNotiPanelIconClick){
													mShutter.mNotiPanelIconClick = false;
												}
												mShutter.recordStopActionPerform(true);
												mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP), Toast.LENGTH_SHORT);
											}
										}else if(mShutter.mShotState == 0 && mShutter.isAppReceiveNextActionInstructionFromCamera){
											if(mShutter.isDCFFull()){
												mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
											}else if(mShutter.isAvailMovieRecording()){
												mShutter.isAppReceiveNextActionInstructionFromCamera = false;
												if(!mShutter.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("OFF")){
													Trace.d(TAG, "==> A : Timer is Selected : " + mShutter.mDeviceController.getTimerValue());
													if(mShutter.isLoopingVideoMode()){
														// When looping video lacks memory, the ready flag,
														// the camcorder button and mShotState are restored,
														// so the next press can try again.
														if(mShutter.isNotEnoughMemoryForloopingVideo()){
															Trace.d(TAG, "==> A : Not enough memory for looping video..");
															mShutter.mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
															mShutter.isAppReceiveNextActionInstructionFromCamera = true;
															mShutter.rvf_camcorder_button.setEnabled(true);
															mShutter.mShotState = 0;
														}else{
															mShutter.isTimerStart = true;
															mShutter.doAction(52, "Start");
														}
													}else{
														mShutter.isTimerStart = true;
														mShutter.doAction(52, "Start");
													}
												}else{
													// The camcorder button is disabled and mShotState is
													// set to 5 before the start is sent. Timelapse
													// starts through StartRecordTask on the thread-pool
													// executor, and the other modes send action 15
													// directly.
													mShutter.rvf_camcorder_button.setEnabled(false);
													mShutter.mShotState = 5;
													if(mShutter.isTimelapseMode()){
														mShutter.showProgressOnRecord(mShutter.rvf_camcorder_button);
														new StartRecordTask(mShutter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
													}else if(mShutter.isLoopingVideoMode()){
														if(mShutter.isNotEnoughMemoryForloopingVideo()){
															Trace.d(TAG, "==> A : Not enough memory for looping video..");
															mShutter.mLiveShutterView.showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
															mShutter.isAppReceiveNextActionInstructionFromCamera = true;
															mShutter.rvf_camcorder_button.setEnabled(true);
															mShutter.mShotState = 0;
														}else{
															Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
															mShutter.doAction(15, mShutter.mDeviceController.getCurrentStreamQuality());
														}
													}else{
														mShutter.doAction(15, mShutter.mDeviceController.getCurrentStreamQuality());
													}
												}
											}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
												mShutter.showMemoryFullDialog();
											}else if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")){
												mShutter.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_ERROR_CARD);
											}else{
												mShutter.showCardToast();
											}
										}
									}
								}
							}
						}
						break;
					}
					case 143:{
						String strChargingStatus = (String) msg.obj;
						if (!strChargingStatus.equalsIgnoreCase("NULL")) {
							mShutter.mDeviceController.setChargingStatus(strChargingStatus);
							mShutter.setBatteryIconLevel(Integer.parseInt(mShutter.mDeviceController.getBatteryLevel()));
						}
						break;
					}
					case 145:{
						String strTimeLapseRecTime;
						strTimeLapseRecTime = (String)msg.obj;
						if(!strTimeLapseRecTime.equals("NULL")){
							int nMovieRecordingTime;
							int nMovieRemainRecLimitTime;
							
							// The timelapse time arrives in the message itself and is kept in
							// timeLapseRecTime.
							nMovieRecordingTime = Integer.parseInt(strTimeLapseRecTime);
							mShutter.timeLapseRecTime = strTimeLapseRecTime;
							nMovieRemainRecLimitTime = Integer.parseInt(mShutter.mDeviceController.getRemainRecTimeValue());
							
							Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + nMovieRemainRecLimitTime);
							Trace.d(TAG, ">>> Movie Record Time : " + nMovieRecordingTime);
							
							if(mShutter.mShotStateEx == 3){
								// Looping video uses the no-argument text, and the other modes
								// show the recorded time.
								if(mShutter.isLoopingVideoMode()){
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									mShutter.setRecordingRemainTimeText();
								}else{
									mShutter.setRecordingRemainTimeText(nMovieRecordingTime);
								}

								Trace.d(TAG, ">>> Movie Record Set in View : rvf_remain_time");
								if(((nMovieRecordingTime > 1) && (nMovieRecordingTime >= nMovieRemainRecLimitTime))) {
									Trace.d(TAG, ">>> Movie Record Timer Stop - RVF_REMAIN_REC_TIME_VALUE");
									if(mShutter.mRecordTimer != null){
										mShutter.mRecordTimer.interrupt();
										mShutter.mRecordTimer = null;
									}
								}
							}
						}
						break;
					}
					case 149:{
						String strCardStatus;
						strCardStatus = (String)msg.obj;
						if (strCardStatus != null && !strCardStatus.equals("NULL")) {
							Trace.d(TAG, "==> A : Card Status Changed : new Status : " + strCardStatus);
							mShutter.mDeviceController.setCardStatusValue(strCardStatus);
							mShutter.setIndicatorImageResource(mShutter.rvf_indicator_storage_button);
						}
						break;
					}
					case 150:
					case 158:{
						String strFileCount;
						strFileCount = (String)msg.obj;
						if (strFileCount != null && !strFileCount.equalsIgnoreCase("NULL")) {
							Trace.d(TAG, "==> A : File Count Value Changed : " + strFileCount);
						}
						break;
					}
					case 183:{
						String strStatus;
						strStatus = (String)msg.obj;
						// Unlike the other cases, "NULL" is not filtered here. Any status that is
						// not listed falls through with no effect.
						if (strStatus != null) {
							if(strStatus.toUpperCase(Locale.ENGLISH).equals("LOW_SPEED_CARD")){
								Trace.d(TAG, "==> A : LOW_SPEED_CARD ...");
								if(mShutter.mShotStateEx == 3){
									Trace.d(TAG, "==> A : LOW_SPEED_CARD : Stop Movie Recording...");
									mShutter.recordStopActionPerform(true);
									mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_SD_CARD_TOO_SLOW_TPOP), Toast.LENGTH_LONG);
								}
							} else if(strStatus.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")){
								Trace.d(TAG, "==> A : OVERHEATING_WARNING...");
								// Overheating stops a recording. Outside recording it only cancels
								// a countdown above 1. Both paths then call setTimer(OVERHEAT_COOLDOWN_RVF_EXIT).
								if(mShutter.mShotStateEx == 3){
									Trace.d(TAG, "==> A : OVERHEATING_WARNING : Stop Recording...");
									mShutter.recordStopActionPerform(true);

									mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_OVERHEATING_RESUME_RECORDING_AFTER_DEVICE_COOLS_DOWN_TPOP), Toast.LENGTH_LONG);
								} else {
									Trace.d(TAG, "==> A : OVERHEATING_WARNING");
									if(mShutter.rvf_timer_lay.getVisibility() == View.VISIBLE){
										Trace.d(TAG, "==> A : OVERHEATING_WARNING : Timer Dispaly Now Closing");
										Trace.d(TAG, "==> A : Counting Value is : " + mShutter.mTimerCount);
										if(mShutter.mTimerCount > 1){
											mShutter.isTimerStart = false;
											mShutter.doAction(52,"Stop");
											mShutter.stopTimeDisplay();
					   						mShutter.resetLandscapeHdrGuideMsg();
										}
									}
									if(RetailManager.getSupportDevice()){
										mShutter.setCustomToastAndShow(mShutter.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG);
									}
								}
								Trace.d(TAG, "==> RVF Will close after 2 Seceond : OverHeating Warning Get ... Request from HQ ...");
								mShutter.setTimer(TimerMessageID.OVERHEAT_COOLDOWN_RVF_EXIT); 
							} else if(strStatus.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")){
								Trace.d(TAG, "==> A : OVERHEATING_OFF... : App Close...");
								mShutter.setCustomToastAndShow(mShutter.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG);
								// Listeners and handlers are detached before closing, so no
								// further events reach this screen.
								if(mShutter.mImageDownloadManager != null)
									mShutter.mImageDownloadManager.removeCommandRequestListener(mShutter);
								mShutter.mDeviceController.setHandler(null);
								mShutter.upnpController.setEventHandler(null);
								
								mShutter.appCloseAndGoToAppGallery();
							} else if (strStatus.toUpperCase(Locale.ENGLISH).equals("LENS_OR_SENSOR_ERROR")){
								Trace.d(TAG, "==> A : LENS_OR_SENSOR_ERROR ... : RVF Close");
								CMUtil.sendBroadCastToMain(mShutter.getApplicationContext(),
										"com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR");
					
								// The broadcast goes out first. The close path then depends on the
								// card status.
								if (mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
									mShutter.appClose(false);
				    			} else {
					    			mShutter.appCloseAndGoToAppGallery();
				    			}
							}
						}
						break;
					}
					default:
						break;
				}
			}else{
				Trace.d(TAG, "mShutter is null");
			}
		}
    }

    /**
     * A static nested class holds no hidden reference to the outer instance, and the weak
     * reference lets the screen be collected while timer messages are still queued.
     */
    private static class MyTimerHandler extends Handler {
        /**
         * The handler holds the screen only weakly, so a queued message does not keep it from
         * being collected.
         */
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyTimerHandler(final LiveShutter liveShutter) {
            myLiveShutterWeakReference = new WeakReference<>(liveShutter);
        }

        @Override
        public void handleMessage (Message msg) {
            // A message that arrives after the screen is collected is dropped with only a log
            // line.
            LiveShutter mShutter = myLiveShutterWeakReference.get();
            if (null != mShutter) {
                Trace.d(TAG, "mHandleTimer msg.what : " + msg.what);
                switch (msg.what) {
                    case TimerMessageID.ACTION_WAIT_TIME:
                    case TimerMessageID.ACTION_WAIT_TIME_LONG:
                        // The field is cleared after dismissing, so a second 2 or 3 message does
                        // not dismiss the same dialog again.
                        if (mShutter.mCustomStreamProgressDialog != null) {
                            mShutter.mCustomStreamProgressDialog.dismiss();
                            mShutter.mCustomStreamProgressDialog = null;
                            mShutter.mLiveShutterView.removeDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
                        }
                        mShutter.closedata();
                        // Showing a dialog on a finishing or destroyed activity fails on Android,
                        // so the dialog is skipped there. The early return also skips
                        // super.handleMessage.
                        if (!mShutter.isDestroyed() && !mShutter.isFinishing()) {
                            mShutter.showDialog(MsgBoxId.MSGBOX_SHUTDOWN_BY_NOT_RESPONSE);
                        } else {
                            Trace.d(TAG, "LiveShatter Activity is finished or destroyed");
                            return;
                        }
                        break;
                    case TimerMessageID.DISPLAY_APP_CLOSE_MESSAGE:
                        // Test mode and shot state 3 both keep the screen open when this message
                        // fires.
                        if(!CMUtil.isTestMode(mAppContext) && mShutter.mShotStateEx != 3) {
                            Trace.d(TAG, "DISPLAY_APP_CLOSE_MESSAGE");
                            Trace.d(TAG, "==> A : DISPLAY_APP_CLOSE_MESSAGE : RVF will close now ...");
                            GsimManager.getInst().process(GsimFeatureId.Feature_TimeOut_360_CAMERA_PREVIEW,mAppContext);
                            // The uppercase is done with Locale.ENGLISH so the device locale
                            // cannot change the comparison. Any value other than EXTERNAL,
                            // including an unknown one, goes to the gallery.
                            if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
                                mShutter.appClose(false);
                            }
                            else{
                                mShutter.appCloseAndGoToAppGallery();
                            }
                        }
                        break;
                    case TimerMessageID.HIDE_CUSTOM_DIALOG:
                        if (mShutter.rvf_option.getVisibility() == View.VISIBLE) {
                            mShutter.hideMainOptionMenu();
                        }
                        break;
                    case TimerMessageID.HIDE_LENS_ERROR_MESSAGE:
                        mShutter.mLiveShutterView.hideLensErrorPopup();
                        break;
                    case TimerMessageID.STREAMING_WAIT_TIME_EXIT:
                        // The lens flag is reset on every poll, before the stream check.
                        if(mShutter.isLensChanged) {
                            mShutter.isLensChanged = false;
                            if (mShutter.rvf_surface != null)
                                mShutter.resetUIEventDegree();
                        }
                        if(mTTTSHeaderResponce){
                            Trace.d(TAG,"==> Get Connection Responce : "+ mTTTSHeaderResponce);
                            // Drops any other queued poll so the ready path runs only once.
                            mShutter.mHandleTimer.removeMessages(TimerMessageID.STREAMING_WAIT_TIME_EXIT);
                            mShutter.dismissStreamWaitDialog();
                            mShutter.hideProgressDialog();
                            mShutter.isStreamingReady = true;
                            mShutter.setButtonEnabled(true);
                            if (mShutter.mShotStateEx == 3 && !mShutter.isTimelapseMode()) {
                                Trace.d(TAG,"==> A : During Movie Recording : Live View On");
                                mShutter.no_preview_lay.setVisibility(View.GONE);
                                mShutter.isRecInactive = false;
                                GsimManager.getInst().process(GsimFeatureId.Feature_Streaming_Resume_360_Camera_Preview,mAppContext);
                                // The first ready event after the flag is set picks timer 13, and
                                // later ones pick 14. Both messages run the same guarded action.
                                if(mShutter.isRecordStartOnceFlag) {
                                    Trace.d(TAG,"==> A : During Movie Recording : Live View On : 1Min");
                                    mShutter.setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG); //1min
                                    mShutter.isRecordStartOnceFlag = false;
                                    mShutter.isRecordingTimerResetOneMin = true;
                                }
                                else{
                                    Trace.d(TAG,"==> A : During Movie Recording : Live View On : 20sec");
                                    mShutter.setTimer(TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT); //20sec
                                    mShutter.isRecordingTimerResetOneMin = false;
                                }
                            }
                            if (mShutter.mShotStateEx == 0
                                    && !mShutter.mConfigurationManager.getRVFHelpIntro()
                                    && mShutter.isViewVRMode()) {
                                Trace.d(TAG,"==> A : Help Intro will be shown now...");
                                mShutter.startHelpIntro();
                            }
                            // The flag is cleared only when no location toast is needed. It stays
                            // set when the toast is shown or when only GPS is on.
                            if (mShutter.mLocationTagToastShowOnce) {
                                if (!isLocationEnabled(mShutter.getApplicationContext())
                                        && mShutter.mConfigurationManager.getLocationSwitchValue()) {
                                    Trace.d(TAG,"==> A : Location Toast Will shown now ... ");
                                    mShutter.mCustomToastImageViewAvail = true;
                                    mShutter.setCustomToastAndShow(mShutter.getString(R.string.DREAM_LOCATION_TURNED_OFF_NTO_USE_LOCATION_TAGS_TURN_ON_LOCATION_IN_THE_QUICK_SETTINGS_PANEL_TPOP), 1);
                                } else if (isGPSonlyEnabled(mShutter.getApplicationContext())) {
                                    Trace.d(TAG,"==> A : Location Toast Will shown now ... only GPS enabled");
                                } else {
                                    Trace.d(TAG,"==> A : Location Toast Will not shown ... ");
                                    mShutter.mLocationTagToastShowOnce = false;
                                }
                            }
                            // Set last, after the buttons, timers and toasts for the ready state
                            // are in place.
                            mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        }
                        else {
                            // The count is updated before the limit check. From 0, the 301st
                            // failed check reaches 30100 and closes the screen. Until then the
                            // check is rescheduled.
                            mConnectionTTTSTimeout = mConnectionTTTSTimeout + 100;
                            Trace.d(TAG,"==> Streaming Fail .. Quit App : Timeout : "+ mConnectionTTTSTimeout);
                            if(mConnectionTTTSTimeout > 30000){
                                mShutter.appCloseAndGoToAppGalleryByNoNetworkService();
                            }
                            else {
                                Trace.d(TAG, "==> Restart Streaming Waiting ... : Timeout : " + mConnectionTTTSTimeout);
                                mShutter.setTimer(TimerMessageID.STREAMING_WAIT_TIME_EXIT);
                            }
                        }
                        break;
                    case TimerMessageID.INITIAL_GUI_LOAD:
                        // Polls until every component has loaded, then applies the orientation
                        // once and drops any other queued poll.
                        if(mShutter.isAllComponentLoaded) {
                            Trace.d(TAG, "Screen Orientation 4: Call Finish : isAllComponentLoaded true");
                            mShutter.orientationChanged();
                            mShutter.mHandleTimer.removeMessages(TimerMessageID.INITIAL_GUI_LOAD);
                        }
                        else {
                            Trace.d(TAG, "Screen Orientation 3: Call again : isAllComponentLoaded false");
                            mShutter.setTimer(TimerMessageID.INITIAL_GUI_LOAD);
                        }
                        break;
                    case TimerMessageID.CONTINUOUS_ON_PAUSE_ON_RESUME:
                        // The pause flag is cleared whether or not the connection is still up.
                        mIsRVFPause = false;
                        if (!mShutter.upnpController.isConnected()) {
                            mShutter.showNetworkDisconnectDialog();
                        } else {
                            mShutter.doAction(51,"Awake_Stop_NA");
                            mShutter.mRVFRecordWindowRestore = true;
                        }
                        break;
                    case TimerMessageID.TOAST_LONG:
                    case TimerMessageID.TOAST_SHORT:
                        mShutter.clearCustomToast(true);
                        break;
                    case TimerMessageID.UPDATE_TIMER_ACTION:
                        // The 900 ms bias counts any partial second of at least 100 ms as a whole
                        // second. For example, 2150 ms elapsed gives (2150 + 900) / 1000 = 3, so
                        // an original count of 10 shows 7. The elapsed time is taken from the wall
                        // clock instead of summing ticks, so a late message does not add drift.
                        mShutter.mSystemTimeGoneSofar = (int)(System.currentTimeMillis()-mShutter.mSystemTimeStartTimerCounter+900)/1000;
                        mShutter.mTimerCount = mShutter.mTimerCountOrginalValue-mShutter.mSystemTimeGoneSofar;
                        mShutter.updateTimeDisplay(mShutter.mTimerCount);
                        // The countdown reschedules itself while time remains. At zero or below it
                        // starts the shutter instead.
                        if(mShutter.mTimerCount > 0) mShutter.setTimer(TimerMessageID.UPDATE_TIMER_ACTION);
                        else mShutter.startShutterTimer();
                        break;
                    case TimerMessageID.RECORDING_LIVEVIEW_OFF_LONG:
                        // The guard is checked again when the message fires because the recording
                        // state, the codec or the mode may have changed since it was scheduled.
                        if(mShutter.isAllComponentLoaded && mCodecInitialized && (mShutter.mShotStateEx == 3) && !mShutter.isTimelapseMode()) {
                            mShutter.doAction(25,"High");
                            mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                        }
                        break;
                    case TimerMessageID.RECORDING_LIVEVIEW_OFF_SHORT:
                        if(mShutter.isAllComponentLoaded && mCodecInitialized && (mShutter.mShotStateEx == 3) && !mShutter.isTimelapseMode()) {
                            mShutter.doAction(25,"High");
                            mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                        }
                        break;
                    case TimerMessageID.CAPTURE_RECORD_MULTICLICK_STOP:
                        Trace.d(TAG, "==> A : Enable Click : Capture - Record - Stop Record...");
                        mShutter.isMultiCaptureRecordClick = false;
                        break;
                    case TimerMessageID.OVERHEAT_COOLDOWN_RVF_EXIT:
                        Trace.d(TAG, "==> A : RVF is Going to be close for OverHeating : Request from HQ Hardware team...");
                        mShutter.appClose(false);
                        break;
                    case TimerMessageID.SURFACE_ON_CHANGED_WAIT:
                        // The counter rises only on failed checks. With a limit of "more than
                        // 150", the 152nd failed check exits after 151 reschedules.
                        if(!isSurfaceReady) {
                            if(surfaceReadyTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceReadyTryCount : "+ surfaceReadyTryCount);
                                surfaceReadyTryCount = 0;
                                // This is the reverse of case 4. Only INTERNAL goes to the
                                // gallery, and any other value closes the screen directly.
                                if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")){
                                    mShutter.appCloseAndGoToAppGallery();
                                }
                                else{
                                    mShutter.appClose(false);
                                }
                            }
                            else {
                                ++surfaceReadyTryCount;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceReadyTryCount : "+ surfaceReadyTryCount);
                                mShutter.setTimer(TimerMessageID.SURFACE_ON_CHANGED_WAIT);
                            }
                        } else {
                            surfaceReadyTryCount = 0;
                            Trace.d(TAG, "mgk==> rvf_surface is ready.");
                            // Starts the live stream only once, even if this case runs again after
                            // the surface becomes ready.
                            if(!mShutter.isSettedLiveStream) {
                                mShutter.GetLiveStream();
                            }
                            // Clearing this lets case 18 stop waiting and attach the touch
                            // handling.
                            surfaceNeedToRefresh = false;
                        }
                        break;
                    case TimerMessageID.CONTENT_VIEW_SURFACE_LOAD_WAIT:
                        if (surfaceNeedToRefresh) {
                            if(surfaceNeedToRefreshTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceNeedToRefreshTryCount : "+ surfaceNeedToRefreshTryCount);
                                // On exit this resets surfaceReadyTryCount.
                                // surfaceNeedToRefreshTryCount keeps its value.
                                surfaceReadyTryCount = 0;
                                if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")){
                                    mShutter.appCloseAndGoToAppGallery();
                                }
                                else{
                                    mShutter.appClose(false);
                                }
                            }
                            else {
                                ++surfaceNeedToRefreshTryCount;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceNeedToRefreshTryCount : "+ surfaceNeedToRefreshTryCount);
                                mShutter.setTimer(TimerMessageID.CONTENT_VIEW_SURFACE_LOAD_WAIT);
                            }
                        } else {
                            Trace.d(TAG, "==> A : rvf_surface is ready.");

                            // A new touch listener is built each time, and its callback is set
                            // before it is attached to the surface.
                            mShutter.mViewTouchEventListener = new ArcSoftTouchEventListener(mShutter, mShutter.rvf_surface);
                            mShutter.mViewTouchEventListener.setEventListener(mShutter.mTVCallback);
                            mShutter.rvf_surface.setOnTouchListener(mShutter.mViewTouchEventListener);
                            mShutter.rvf_surface.setOnClickListener(mShutter);
                        }
                        break;
                    case TimerMessageID.HIDE_MODE_NAME_TEXT:
                        Trace.d(TAG, "==> A : Mode Text is now Hide : 7 Sec passsed ...");
                        mShutter.mLiveShutterView.setModeTextVisibilityOnTimer(false);
                        break;
                    case TimerMessageID.HELP_INTRO_INTERVAL_LONG:
                        // Restarts the help sequence at step 0. Case 21 then advances it through
                        // steps 1 to 5.
                        mShutter.helpIntroSerial = 0;
                        mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_1);
                        mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                        mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                        mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
                        break;
                    case TimerMessageID.HELP_INTRO_INTERVAL_SHORT:
                        ++mShutter.helpIntroSerial;
                        // Step 5 schedules case 20, so the intro loops until its messages are
                        // removed. A serial above 5 matches no case and ends the loop without
                        // rescheduling.
                        switch (mShutter.helpIntroSerial) {
                            case 1:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_2);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                                mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
                                break;
                            case 2:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_3);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                                mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
                                break;
                            case 3:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_1);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
                                break;
                            case 4:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_2);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_SHORT);
                                break;
                            case 5:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_3);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(TimerMessageID.HELP_INTRO_INTERVAL_LONG);
                                break;
                        }
                        break;
                    case TimerMessageID.TOAST_SHORT_DISCONNECTED_FROM_SET:
                        // The custom toast is cleared first so the disconnect dialog is not shown
                        // under it.
                        mShutter.clearCustomToast(true);
                        mShutter.showNetworkDisconnectDialog();
                        break;
                }
                // Runs for every handled message except the early return in cases 2 and 3.
                super.handleMessage(msg);
            }
            else {
                Trace.d("mShutter is null");
            }
        }
    }

    private static class CameraAction {
        private static final int NONE = 0;
        private static final int SHUTTER = 1;
        private static final int RECORD = 2;
        private static final int MODE = 3;
        private static final int SETTING = 4;
    }

    /**
     * The values are not consecutive, so compare states by name, not by order.
     */
    private static class ShotState {
        private static final int NONE = 0;
        private static final int SHOT = 3;
        private static final int MOVIE = 5;
    }

    private static class ShotStateEx {
        private static final int NONE = 0;
        private static final int START_SHOT = 1;
        private static final int STOP_SHOT = 2;
        private static final int MOVIE_RECORDING = 3;
    }

    private class MainOptionMenuListAdapter extends ArrayAdapter<Menu> {

        public MainOptionMenuListAdapter(final Context context, final int resource, final List<Menu> objects) {
            super(context, resource, objects);
        }

        @Override
        public boolean isEnabled(final int position) {
            boolean enabled = true;

            // looping time menu: disabled entries are not selectable
            if (getCurrentMainOptionMenuId() == 6) {
                final Menu menu = this.getItem(position);

                if (null != menu) {
                    if (!menu.isEnable()) {
                        enabled = false;
                    }
                } else {
                    enabled = false;
                }
            }
            return enabled;
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {

            View rowView;

            // Rows are recycled. A reused convertView still carries the previous row's images and
            // texts, so each branch sets the check image for both states.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.rvf_row, aNullViewGroup);
            } else {
                rowView = convertView;
            }

            final Menu item = getItem(position);
            final TextView menuTxtTextView = rowView.findViewById(R.id.rvf_menu_text);
            final TextView nameTxtTextView = rowView.findViewById(R.id.rvf_menu_name_text);
            final ImageView selectImageView = rowView.findViewById(R.id.rvf_menu_select);
            final ImageView iconImageView = rowView.findViewById(R.id.rvf_menu_icon);

            setScaledFontTextSize(nameTxtTextView, 18);

            String selectedStr = "Not Selected";

            // Menu ids: 1 timer, 2 resolution, 6 looping time, 7 interval time, 8 white balance.
            // Any other id returns the row unchanged.
            switch (getCurrentMainOptionMenuId()) {
                case 2: // resolution
                    // The size text is shown only in capture mode. In recording mode just the
                    // title appears.
                    if (isCaptureMode()) {
                        menuTxtTextView.setText(item.getName());
                    } else {
                        menuTxtTextView.setVisibility(View.GONE);
                    }

                    nameTxtTextView.setText(item.getTitle());

                    if (item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        // The spoken description is the resolution label, the item name, the
                        // button word and the selection state joined together.
                        rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item.getName() + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                        rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item.getName() + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    iconImageView.setVisibility(View.GONE);
                    ImageView resolution_divider = (ImageView) rowView.findViewById(R.id.rvf_menu_divider);
                    resolution_divider.setVisibility(View.GONE);
                    // A divider closes each size group. It shows on the last "Large" row whose
                    // next row is not "Large", and likewise for "Medium". The early return skips
                    // the "Medium" test, which a "Large" row cannot need.
                    if (item.getTitle().contains("Large")) {
                        // The size check keeps position + 1 inside mMainOptionMenuList, so the
                        // last row never gets a divider.
                        if (mMainOptionMenuList.size() > position + 1) {
                            if (!mMainOptionMenuList.get(position + 1).getTitle().contains("Large")) {
                                resolution_divider.setVisibility(View.VISIBLE);
                                return rowView;
                            }
                        }
                    }
                    if (item.getTitle().contains("Medium")) {
                        if (mMainOptionMenuList.size() > position + 1) {
                            if (!mMainOptionMenuList.get(position + 1).getTitle().contains("Medium")) {
                                resolution_divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 6: // looping time
                    menuTxtTextView.setVisibility(View.GONE);

                    if (item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        selectedStr = "Selected";
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }

                    selectImageView.setVisibility(View.VISIBLE);

                    // Names are upper-cased with Locale.ENGLISH so the match does not depend on
                    // the device language. A name not listed here leaves the text and icon the row
                    // already had.
                    switch (item.getName().toUpperCase(Locale.ENGLISH)) {
                        case "5MIN":
                            nameTxtTextView.setText(getString(R.string.SS_5_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_5min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "30MIN":
                            nameTxtTextView.setText(getString(R.string.SS_30_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_30min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "60MIN":
                            nameTxtTextView.setText(getString(R.string.SS_60_MINUTES));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_60min);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                        case "MAX":
                            nameTxtTextView.setText(getString(R.string.SS_MAXIMUM_M_RECORDING_TIME_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_looping_max);
                            iconImageView.setContentDescription(selectedStr);
                            break;
                    }

                    // Disabled looping rows keep showing their selected state through the dimmed
                    // check images. The icon is greyed with a MULTIPLY filter instead of being
                    // hidden.
                    if (!item.isEnable()) {
                        menuTxtTextView.setTextColor(Color.parseColor("#48252525"));
                        nameTxtTextView.setTextColor(Color.parseColor("#48252525"));
                        if (item.isSelected()) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on_dim);
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off_dim);
                        }
                        iconImageView.setColorFilter(Color.parseColor("#48737373"), PorterDuff.Mode.MULTIPLY);
                    }
                    iconImageView.setVisibility(View.VISIBLE);
                    break;
                case 7: // interval time
                    menuTxtTextView.setVisibility(View.GONE);

                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                        selectedStr = "selected";
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    switch (item.getName().toUpperCase(Locale.ENGLISH)) {
                        case "0.5SEC":
                            nameTxtTextView.setText(getString(R.string.SS_05_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_0_5secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_05_SECONDS_OPT) + selectedStr);
                            break;
                        case "1SEC":
                            nameTxtTextView.setText(getString(R.string.SS_1_SECOND_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_1secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_1_SECOND_OPT) + selectedStr);
                            break;
                        case "2SEC":
                            nameTxtTextView.setText(getString(R.string.SS_2_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_2secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_2_SECONDS_OPT) + selectedStr);
                            break;
                        case "5SEC":
                            nameTxtTextView.setText(getString(R.string.SS_5_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_5secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_5_SECONDS_OPT) + selectedStr);
                            break;
                        case "10SEC":
                            nameTxtTextView.setText(getString(R.string.SS_10_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_10secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_10_SECONDS_OPT) + selectedStr);
                            break;
                        case "30SEC":
                            nameTxtTextView.setText(getString(R.string.SS_30_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_30secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_30_SECONDS_OPT) + selectedStr);
                            break;
                        case "60SEC":
                            nameTxtTextView.setText(getString(R.string.SS_60_SECONDS_OPT));
                            iconImageView.setImageResource(R.drawable.camera_popup_ic_interval_60secs);
                            nameTxtTextView.setContentDescription(getString(R.string.SS_60_SECONDS_OPT) + selectedStr);
                            break;
                    }

                    iconImageView.setVisibility(View.VISIBLE);
                    break;
                case 1: // timer
                    menuTxtTextView.setVisibility(View.GONE);
                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);

                    // The timer icons also follow position order: off, 2, 5 and 10 seconds.
                    if (position == 0) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_off);
                        nameTxtTextView.setText(getString(R.string.WS_OFF_SBODY));
                    } else if (position == 1) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_2sec);
                        nameTxtTextView.setText(getString(R.string.SS_2_SECONDS_OPT));
                    } else if (position == 2) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_5sec);
                        nameTxtTextView.setText(getString(R.string.SS_5_SECONDS_OPT));
                    } else if (position == 3) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_timer_10sec);
                        nameTxtTextView.setText(getString(R.string.SS_10_SECONDS_OPT));
                    }
                    break;
                case 8: // white balance
                    if (item != null && item.isSelected()) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }
                    selectImageView.setVisibility(View.VISIBLE);
                    menuTxtTextView.setVisibility(View.GONE);

                    String name = item.getName();
                    // The voice label defaults to auto, so a name that matches no branch is read
                    // as auto.
                    int stringId = R.string.SS_AUTO;

                    // Names are matched by lower-cased substring and the first hit wins. Both
                    // "incandescent" and "tungsten" map to the incandescent entry.
                    if (name.toLowerCase(Locale.ENGLISH).contains("auto")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_auto);
                        nameTxtTextView.setText(getString(R.string.SS_AUTO));
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("daylight")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_daylight);
                        // The visible text adds the colour temperature in brackets. The voice
                        // label set below uses only the plain name through stringId.
                        nameTxtTextView.setText(getString(R.string.SS_DAYLIGHT) + " (" + getString(R.string.wb_daylight_temperature) + ")");
                        stringId = R.string.SS_DAYLIGHT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_cloudy);
                        nameTxtTextView.setText(getString(R.string.SS_CLOUDY) + " ("+ getString(R.string.wb_cloudy_temperature) + ")");
                        stringId = R.string.SS_CLOUDY;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("incandescent") || name.toLowerCase(Locale.ENGLISH).contains("tungsten")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_incandescent);
                        nameTxtTextView.setText(getString(R.string.SS_INCANDESCENT) + " (" + getString(R.string.wb_incandescent_temperature) + ")");
                        stringId = R.string.SS_INCANDESCENT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_fluorescent);
                        nameTxtTextView.setText(getString(R.string.SS_FLUORESCENT) + " ("+ getString(R.string.wb_fluorescent_temperature) + ")");
                        stringId = R.string.SS_FLUORESCENT;
                    } else if (name.toLowerCase(Locale.ENGLISH).contains("aqua")) {
                        iconImageView.setImageResource(R.drawable.camera_popup_ic_wb_aqua);
                        nameTxtTextView.setText(getString(R.string.SS_AQUA) + " ("+ getString(R.string.wb_aqua_temperature) + ")");
                        stringId = R.string.SS_AQUA;
                    }


                    int voiceSelStringId = R.string.SS_NOT_SELECTED_T_TTS;
                    if (item != null && item.isSelected()) {
                        voiceSelStringId = R.string.SS_SELECTED_OPT_TTS;
                    }
                    // The row is read out as the white balance name followed by its selected or
                    // not-selected state.
                    VoiceAssistantUtil.set(getApplicationContext(), rowView, stringId, voiceSelStringId);


                    break;
                default:
                    break;
            }

            return rowView;
        }
    }

    private class RVFSettingsListAdapter extends ArrayAdapter<String> {

        public RVFSettingsListAdapter(final Context context, final int resource, final List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            // On a device RetailManager supports, a row is selectable only if that size is allowed
            // for the current dial mode. On any other device every row is selectable.
            if (RetailManager.getSupportDevice()) {
                if (RetailManager.isSupportedSize(mDeviceController.getDialModeValue().toUpperCase(Locale.getDefault()), position)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @NonNull
        @Override
        public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
            View rowView;

            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.rvf_settings_layout_row, aNullViewGroup);
            } else {
                rowView = convertView;
            }

            final String item = getItem(position);

            if (null != item) {
                final TextView nameTxtTextView = rowView.findViewById(R.id.rvf_menu_name_text);

                final ImageView selectImageView = rowView.findViewById(R.id.rvf_menu_select);

                final ImageView divider = rowView.findViewById(R.id.rvf_menu_divider);

                setScaledFontTextSize(nameTxtTextView, 20);

                nameTxtTextView.setText(item);

                // mIsTimerClicked chooses which list this adapter shows: timer values when set,
                // resolution sizes otherwise.
                if (!mIsTimerClicked) {

                    if (isRecordingMode()) {
                        // In recording mode the checked row is the one named after the current
                        // dual movie resolution.
                        if (item.equalsIgnoreCase(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getDualMovieResolutionValue()))) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                        }
                    } else {
                        // The default photo resolution is stored as an index string.
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // get() throws if the index lies outside getDualResolutionMenuItems().
                        int checkedPosition = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());

                        DSCResolution defaultDSCResolution = mDeviceController.getDualResolutionMenuItems().get(checkedPosition);

                        // The row is checked when its text equals the name built from the default
                        // resolution's width and height with "Dual CAM". The match ignores case,
                        // so the list text must come from the same formatter.
                        if (item.equalsIgnoreCase(Utils.getPhotoResolutionSizeName(getApplicationContext(), defaultDSCResolution.getWidth(), defaultDSCResolution.getHeight(), "Dual CAM"))) {
                            selectImageView.setImageResource(R.drawable.rvf_check_on);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                        } else {
                            selectImageView.setImageResource(R.drawable.rvf_check_off);
                            rowView.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) + item + getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                        }
                    }
                    // Sizes not allowed for the dial mode are also greyed, matching isEnabled
                    // above.
                    if (RetailManager.getSupportDevice() && !RetailManager.isSupportedSize(mDeviceController.getDialModeValue().toUpperCase(Locale.getDefault()), position)) {
                        nameTxtTextView.setTextColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.color_previous_next_button_text_dim));
                    }
                } else {
                    // The check compares the raw item text with the timer value before the label
                    // is replaced below. A change to the displayed labels leaves the match
                    // untouched, but the item strings must keep matching getTimerValue().
                    if (item.equalsIgnoreCase(mDeviceController.getTimerValue())) {
                        selectImageView.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        selectImageView.setImageResource(R.drawable.rvf_check_off);
                    }

                    // Timer labels come from the row position, not the item: 0 is off, then 2, 5
                    // and 10 seconds. A row past position 3 keeps the item text set above.
                    if (position == 0) {
                        nameTxtTextView.setText(getString(R.string.WS_OFF_SBODY));
                    } else if (position == 1) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 2));
                    } else if (position == 2) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 5));
                    } else if (position == 3) {
                        nameTxtTextView.setText(String.format(Locale.getDefault(), getString(R.string.DREAM_PD_SECS_OPT), 10));
                    }
                }

                // Every row except the last gets a divider. With 4 entries, positions 0 to 2 show
                // one and position 3 does not.
                if (mRVFSettingsList.size() > position + 1) {
                    divider.setVisibility(View.VISIBLE);
                }

            }

            return rowView;
        }
    }

	public static class ModeItem {
		public static final int MENU_VIDEO = 0;
		public static final int MENU_PHOTO = 1;
		public static final int MENU_TIME_LAPSE = 2;
		public static final int MENU_LOOPING_VIDEO = 3;
		public static final int MENU_LANDSCAPE_HDR = 4;
	}

	private static class RvfRotation {
		private static final int LANDSCAPE = 90;
		private static final int REVERSED_LANDSCAPE = -90;
		private static final int PORTRAIT = 0;
	}

	// Holds the screen weakly so queued messages do not keep a closed screen alive. Messages that
	// arrive after destroy are ignored.
	private static class MyLSMsgHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutter;

		MyLSMsgHandler(LiveShutter liveShutter) {
			myLiveShutter = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutter.get();

			if (lsP != null) {
				if (lsP.isDestroyed()) {
					Trace.d(TAG, "mMsgHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}

				switch (msg.what) {
					// available shot count updated
					case 132:
						// "NULL" marks a report with no value and skips the whole update. An empty
						// string keeps the old shot count but still decides whether to continue.
						if (!msg.obj.equals("NULL")) {

							if (!msg.obj.equals("")) {
								lsP.mDeviceController.setAvailShots((String) msg.obj);
							}
							// State 1 means a follow-up shot is pending. It is fired and the state
							// moves to 2 only if shots remain and the DCF is not full. Otherwise
							// the action ends and the state returns to 0.
							if ((lsP.mShotStateEx == 1) && (lsP.isAvailShot()) && (!lsP.isDCFFull())) {
								lsP.mShotStateEx = 2;
								lsP.doAction(20, "");
							} else {
								lsP.bExitFlag = true;
								nDisplayFlag = 111;
								mHandler.post(new DisplayMessageTask(nDisplayFlag, lsP));
								lsP.mShotStateEx = 0;
								lsP.actionEnd();
							}

							// A full DCF takes precedence over the memory-full dialog, so at most
							// one of them is shown.
							if (lsP.isDCFFull()) {
								lsP.mLiveShutterView.showDialog(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
							} else if (!lsP.isAvailShot()) {
								lsP.showMemoryFullDialog();
							}

						}
						break;

					// remaining record time updated
					case 138:
						if (!msg.obj.equals("NULL")) {
							lsP.mDeviceController.setRemainRecTimeValue((String) msg.obj);
						}
						break;

					// movie record time updated
					case 137:
						if (!msg.obj.equals("NULL")) {
							lsP.mDeviceController.setMovieRecordTime((String) msg.obj);

							lsP.rvf_recording_time.setText(TimeFormatUtil.getTimeString((String) msg.obj));
							if (lsP.isLoopingVideoMode()) {
								// In looping mode the remaining-time text is refreshed only while
								// the loop length is unlimited (-1) or the elapsed seconds have
								// not passed it.
								if ((lsP.mDeviceController.getRecordingTimeValueSec() == -1)
										|| (Integer.parseInt(lsP.mDeviceController.getMovieRecordTime()) <= lsP.mDeviceController
										.getRecordingTimeValueSec())) {
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									lsP.setRecordingRemainTimeText();
								}
							}

							// When the reported elapsed time equals the remaining time value,
							// recording is stopped instead of the local timer being started.
							if (msg.obj.equals(lsP.mDeviceController.getRemainRecTimeValue())) {
								lsP.recordStopActionPerform(true);
							} else {
								// Only one local timer may run. It starts from the camera's
								// reported elapsed seconds, ticks every 100 and posts 139 back to
								// this handler.
								if (lsP.mRecordTimer == null) {
									lsP.mRecordTimer = new Timer(mMsgHandler,
											139,
											Long.parseLong(lsP.mDeviceController
													.getMovieRecordTime()), 100);
									lsP.mRecordTimer.start();
								}
							}
						}
						break;

					// local record timer tick
					case 139:
						// msg.obj is a millisecond Long from the local timer. For example, 4500
						// becomes second 4 and is stored as 5, so the text shows the second in
						// progress.
						long LtempTime = (Long) msg.obj;
						long LCurrTime = LtempTime / 1000;
						// Once the camera's remaining time is reached, the local timer is
						// interrupted and cleared, so a later 137 update can start a fresh one.
						if (LCurrTime < Long.parseLong(lsP.mDeviceController.getRemainRecTimeValue())) {
							lsP.mDeviceController.setMovieRecordTime(String.valueOf(LCurrTime + 1));
							lsP.rvf_recording_time.setText(
									TimeFormatUtil.getTimeString(lsP.mDeviceController.getMovieRecordTime()));
							if (lsP.isLoopingVideoMode()) {
								if ((lsP.mDeviceController.getRecordingTimeValueSec() == -1)
										|| (Integer.parseInt(lsP.mDeviceController.getMovieRecordTime()) <= lsP.mDeviceController.getRecordingTimeValueSec())) {
									Trace.d(TAG, "==>> Recording Window Set Looping Time Text");
									lsP.setRecordingRemainTimeText();
								}
							}
							// Blinks the record icon: visible on even seconds, hidden on odd ones.
							if (LCurrTime % 2 == 0) {
								lsP.rvf_rec_icon.setVisibility(View.VISIBLE);
							} else {
								lsP.rvf_rec_icon.setVisibility(View.INVISIBLE);
							}
						} else {
							if (lsP.mRecordTimer != null) {
								Trace.d(TAG, "mRecordTimer interrupt by ON_UPDATE_MOVIE_RECORD_TIME");
								lsP.mRecordTimer.interrupt();
								lsP.mRecordTimer = null;
							}
						}
						break;

					case 142:
						// HTTP_UNAUTHORIZED and HTTP_UNAVAILABLE errors show a dialog with a matching message
						String errorString = (String) msg.obj;
						Trace.d(TAG, "rvf message : " + errorString);
						// Only these two error texts open a dialog. Any other error is only
						// logged.
						if (errorString.contains("HTTP_UNAUTHORIZED")) {
							lsP.connectionFailDialog(
									"The camera canceled the connection.\nEnsure that the camera is available.");
						} else if (errorString.contains("HTTP_UNAVAILABLE")) {
							lsP.connectionFailDialog("Already connected");
						}
						break;

					// downloaded file saved
					case 140:

						Trace.d(TAG, "Const.MsgId.ON_DOWNLOAD_SUCCESS");

						Trace.d(TAG, "==> Bitmap create ...");
						// The thumbnail is kept in a static field, so it outlives this instance.
						mThumbnailBmp = Graph.getOrigianlThumbnail((String) msg.obj);

						Trace.d(TAG, "Thumbnail Path : " + msg.obj);

						String mimeType = com.samsung.android.gear360manager.util.Utils.getMimeType((String) msg.obj);

						// The path is rewritten from the mnt form to the storage form before the
						// media scan. The unchanged path is kept as the last saved file name.
						MediaScannerConnection.scanFile(mAppContext,
								new String[] { SDCardUtils.changePathFromMntToStorage((String) msg.obj) },
								new String[] { mimeType }, null);
						lsP.mConfigurationManager.setLastSaveFileName((String) msg.obj);

						// The gallery button is skipped once, on the first download after arriving
						// from the Samsung VR launcher with VRItem 1. The flag is cleared, so
						// later downloads update it.
						if (SamsungVrLauncherActivity.getInstance() != null
								&& SamsungVrLauncherActivity.getInstance().VRItem == 1
								&& SamsungVrLauncherActivity.getInstance().isSamsungVRtoRVFFirstTime) {
							SamsungVrLauncherActivity.getInstance().isSamsungVRtoRVFFirstTime = false;
						} else {
							lsP.updateImageOfGallaryButton(true);
						}
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			} else {
				Trace.d("mMsgShutter is null");
			}
		}
	}

	private static class MyLiveShutterNotiHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutter;

		MyLiveShutterNotiHandler(LiveShutter liveShutter) {
			myLiveShutter = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutter.get();

			if (lsP != null) {
				Trace.d(TAG, "start handleMessage() : " + msg.what);

				// Notification events are dropped while the screen is finishing or destroyed, or
				// while mRVFGlobalState is 1.
				if ((lsP.isDestroyed()) || mRVFGlobalState == 1 || lsP.isFinishing()) {
					Trace.d(TAG, "==> A : Noti handler : LiveShutter is Destroyed... No need to Handle Any thing..");
					return;
				}

				switch (msg.what) {
					// functional button clicked in the notification panel
					case 1:
						if (lsP.mEventHandler != null) {
							Message tempMsg = new Message();
							tempMsg.what = 142;

							// Capture mode is checked before recording mode. When neither applies,
							// "NULL" is forwarded so the receiver can ignore the press.
							if (lsP.isCaptureMode()) {
								tempMsg.obj = "SHUTTER";
							} else if (lsP.isRecordingMode()) {
								tempMsg.obj = "REC";
							} else {
								tempMsg.obj = "NULL";
							}
							// Marks the request as coming from the notification panel rather than
							// the on-screen button.
							lsP.mNotiPanelIconClick = true;
							lsP.mEventHandler.sendMessage(tempMsg);
							Trace.d(TAG, "GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_PERFORM : " + tempMsg.obj);
						}
						break;

					// record pause / resume from the notification panel
					case 2:
						lsP.recordPauseResumeActionPerform();
						break;

					case 110:
						break;

					// timer start
					case 111:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Timer Start");
						GearActionNotificationManager.isTimerRunning = true;
						// Matching uses Locale.ENGLISH so the upper-casing does not depend on the
						// device language. Only 2, 5 and 10 seconds start a countdown, but
						// isTimerRunning is set for any value.
						if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("2SEC")) {
							GearActionNotificationManager.getInstance().startTimer(2);
						} else if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("5SEC")) {
							GearActionNotificationManager.getInstance().startTimer(5);
						} else if (lsP.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH).equals("10SEC")) {
							GearActionNotificationManager.getInstance().startTimer(10);
						}
						break;

					// timer stop
					case 112:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Timer Stop");
						GearActionNotificationManager.getInstance().stopTimerFromCam();
						break;

					// record start
					case 113:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Start");

						ReceivedWidgetInfo.getInstance().setRecordState("true");

						// The recorded time is reset to -1 before counting starts, so the widget
						// does not show a previous recording's time.
						ReceivedWidgetInfo.getInstance().setRecordedTime(-1);
						GearActionNotificationManager.getInstance().startCountRecordTime(false);
						GearActionNotificationManager.getInstance().startRecord();
						break;

					// record stop
					case 114:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Stop");

						ReceivedWidgetInfo.getInstance().setRecordState("false");

						GearActionNotificationManager.getInstance().stopRecord();
						break;

					// record pause
					case 115:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Pause");
						// The pause state is mirrored to GlobeHomeActivity only when an instance
						// exists. The notification is updated either way.
						if (GlobeHomeActivity.getInstance() != null) {
							GlobeHomeActivity.getInstance().isRecordPaused(true);
						}
						GearActionNotificationManager.getInstance().pauseRecord();
						break;

					// record resume
					case 116:
						Trace.d(TAG, "$$ U $$ mNotiHandler Noti Panel GUI update for Record Resume");
						if (GlobeHomeActivity.getInstance() != null) {
							GlobeHomeActivity.getInstance().isRecordPaused(false);
						}
						GearActionNotificationManager.getInstance().resumeRecord();
						break;

					default:
						Trace.d(TAG, "==> A : Noti action performed but not handelled ..");
						break;

				}

				super.handleMessage(msg);
			} else {
				Trace.d(TAG, "mLiveShutter is null");
			}
		}
	}

	private static class TimerMessageID {
		private static final int OSD_CLOSE = 1;
		private static final int ACTION_WAIT_TIME = 2;
		private static final int ACTION_WAIT_TIME_LONG = 3;
		private static final int DISPLAY_APP_CLOSE_MESSAGE = 4;
		private static final int HIDE_CUSTOM_DIALOG = 5;
		private static final int HIDE_LENS_ERROR_MESSAGE = 6;
		private static final int STREAMING_WAIT_TIME_EXIT = 7;
		private static final int INITIAL_GUI_LOAD = 8;
		private static final int CONTINUOUS_ON_PAUSE_ON_RESUME = 9;
		private static final int TOAST_LONG = 10;
		private static final int TOAST_SHORT = 11;
		private static final int UPDATE_TIMER_ACTION = 12;
		private static final int RECORDING_LIVEVIEW_OFF_LONG = 13;
		private static final int RECORDING_LIVEVIEW_OFF_SHORT = 14;
		private static final int CAPTURE_RECORD_MULTICLICK_STOP = 15;
		private static final int OVERHEAT_COOLDOWN_RVF_EXIT = 16;
		private static final int SURFACE_ON_CHANGED_WAIT = 17;
		private static final int CONTENT_VIEW_SURFACE_LOAD_WAIT = 18;
		private static final int HIDE_MODE_NAME_TEXT = 19;
		private static final int HELP_INTRO_INTERVAL_LONG = 20;
		private static final int HELP_INTRO_INTERVAL_SHORT = 21;
		private static final int HIDE_TOAST_MESSAGE = 22;
		private static final int TOAST_SHORT_DISCONNECTED_FROM_SET = 23;
	}

	/**
	 * This Handler is to update progress bar one by one.
	 */
	private static class MyRVFProgressHandler extends Handler {
		private final WeakReference<LiveShutter> myLiveShutterWeakReference;

		MyRVFProgressHandler(LiveShutter liveShutter) {
			myLiveShutterWeakReference = new WeakReference<LiveShutter>(liveShutter);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveShutter lsP = myLiveShutterWeakReference.get();

			if ((lsP != null && !lsP.isFinishing()) && !lsP.isDestroyed()) {
				if (msg.what == 111) {
					// Steps of 2 every 50 ms reach 100 after 50 ticks, so one full sweep takes 2.5
					// seconds. The count advances even while the layout is hidden.
					lsP.mProgressCount += 2;
					if (lsP.rvf_progress != null && lsP.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
						lsP.rvf_progress.setProgress(lsP.mProgressCount);
					}
					if (lsP.mRVFStopProgressHandler != null) {
						// Each tick re-posts itself 50 ms later, so the bar keeps moving only
						// while mRVFStopProgressHandler is non-null; clearing that field ends the
						// loop after the tick already queued.
						lsP.mRVFStopProgressHandler.sendEmptyMessageDelayed(111, 50);
					}

					// Wraps only on an exact match, so the count must start at an even value such
					// as 0, or it will pass 100 without resetting.
					if (lsP.mProgressCount == 100) {
						lsP.mProgressCount = 0;
					}
				} else if (msg.what == 112) {
					lsP.hideEVQuickSettings();
				} else if (msg.what == 113) {
					lsP.hideWBQuickSettings();
				}
			} else {
				Trace.d("mLiveShutter is null");
			}
		}
	}
}
