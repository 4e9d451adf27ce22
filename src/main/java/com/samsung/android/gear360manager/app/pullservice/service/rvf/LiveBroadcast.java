package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.fisheye.panorama.codec.VideoTimeStampUpdater;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory.LiveScreenParam;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMenu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.LVBSettings;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.RestartItem;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.GoogleSignPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomProgress;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBPagerAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBPagerView;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LivePrivacyPagerListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network.NetworkManager;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VerticalSeekBar;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;
import java.util.TimerTask;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.CheckBox;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.model.ChatMessage;
import com.sec.lvb.manager.model.ChatMessageList;
import java.util.Locale;
import android.graphics.Bitmap;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.YouTubeAccount;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Criteria;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatformwrapper.SContextEventWrapper;
import com.samsung.android.libplatformwrapper.SContextWrapper;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import android.content.res.Resources;
import android.graphics.Color;
import com.samsung.android.gear360manager.util.VideoSizeParser;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import android.widget.CompoundButton;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.view.CustomToastView;
import com.samsung.android.meta360.XmpUtil;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import android.annotation.SuppressLint;
import com.samsung.android.gear360manager.app.btm.BTSettingsAppVersionActivity;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import java.io.File;
import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMsg;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.dialog.LVBDialog;
import java.util.List;
import android.app.Activity;
import org.cybergarage.upnp.Device;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
import android.widget.Button;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import java.util.HashMap;
import java.util.Map;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.PagerItemModel;
import java.lang.ref.WeakReference;
import android.media.MediaScannerConnection;
import android.net.Uri;
import com.samsung.android.gear360manager.util.SDCardUtils;

/*
 * Live broadcast screen of the RVF pull service.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener,
        LiveEventListener {
    /**
     * This holds a java.util.TimerTask, and a TimerTask can be scheduled only once. Scheduling the
     * same instance again, or after cancel(), throws IllegalStateException, so every new count
     * needs a fresh LVBRunningTime.
     */
    private LVBRunningTime mLVBRunningTime;

    /**
     * Inner, non-static class, so each task keeps a reference to its LiveBroadcast and advances
     * that instance's lvbRunningTime.
     */
    private class LVBRunningTime extends TimerTask {
        @Override
        public void run() {
            // Runs on the java.util.Timer background thread, not the UI thread. Each run adds
            // exactly one, so the value counts runs since it was last set. Its unit is the period
            // the task is scheduled with: at a 1000 ms period, 90 runs read as 90 seconds.
            lvbRunningTime = lvbRunningTime + 1;
        }
    }

    private TimerTaskRun timetask = null;

    private static final int POOR_NETWORK_TIME_LIMIT = 5;    // connect limit for poor network

    /**
     * Width by height: 4096 / 2048 gives a 2:1 frame. It is stored as text, so any comparison
     * against it depends on this exact spelling, including the lowercase x.
     */
    private static final String RESOLUTION_VALUE_4K = "4096x2048";

    // For TAG
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * Public and static, so these are shared by all instances and writable from other classes. A
     * new LiveBroadcast sees whatever value the previous one left unless they are reset.
     */
    public static boolean mConnectResponse = false;

    /**
     * Static connection signal read by the MSG_LVB_TTTS_CONNECTION_START poll. While it stays
     * false, each poll adds to the timeout and re-arms.
     */
    public static boolean mTTTSHeaderResponce = false;

    /**
     * Static, so a stored timeout outlives the instance that set it. Both start at 0L only when
     * the class loads.
     */
    private static long mConnectionTimeout = 0L;
    private static long mConnectionTTTSTimeout = 0L;

    // request code for location permission
    private static final int LOCATION_PERMISSION_CODE = 0x7ABC;

    // Running time of the broadcast, counted up by LVBRunningTime
	private int lvbRunningTime = 0;

    private boolean isUpdateTimerMsg;

    private boolean isOnBackPerformedDuringRecording;

    // Handler
    private static Handler mHandler;

    /**
     * Intent action text. A receiver registered for it gets only Intents whose action equals this
     * string exactly.
     */
    private static final String RECEIVE_ACTION = "sample_receive_action";

    private static final int ACCOUNT_SIGNED_IN = 1;
    private static final int ACCOUNT_SIGNED_OUT = 0;
    /**
     * Created once when the class loads and shared by every instance, not one per screen.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private DisplayCutout displayCutout;

    private Dialog dialogFromVR;
    private boolean neverShowDialogFromVR;

    /**
     * Static refresh state shared across instances. The try count starts at 0 only when the class
     * loads, so it carries over from one screen to the next unless reset.
     */
    private static boolean surfaceNeedToRefresh = false;
    private static int surfaceNeedToRefreshTryCount = 0;

    /**
     * Static reference, so the SurfaceHolder stays reachable after the instance that stored it is
     * gone, until it is set back to null.
     */
    private static SurfaceHolder holder = null;

    private static int nDisplayFlag = 0;

    /**
     * Static flag that starts false only at class load; a later instance starts from the value the
     * previous one left.
     */
    private static boolean mIsCodecInit = false;

    /**
     * Static, like mIsCodecInit, so its value carries over between instances.
     */
    private static boolean bClosing = false;

    // Global state variable
    private static int mLVBGlobalState = 0;

    private MediaExtractorThread mMediaExtractorThread;

    private static float RVFFontScale = 0;

    /**
     * Public and static, so other classes can read it without an instance. It starts false when
     * the class loads and is never reset by creating a new instance.
     */
    public static boolean isLVBOn = false;
    // RVF Full Size View Elements
    private RelativeLayout lvb_main_live_view_layout_full;
    private LinearLayout lvb_single_lens_res_layout_full;

    private LinearLayout lvb_broadcst_title_lay;

	//GUI Layout Fields
    private RelativeLayout lvb_switch_lens_lay;

    private ImageButton lvb_switch_lens_button;
    private ImageView lvb_logo_youtube;
    private ImageView lvb_settings_btn;
    private LinearLayout lvb_live_notification;
    private RelativeLayout lvb_reset_button_layout;
    private RelativeLayout lvb_ev_change;
    private ImageView lvb_ev_button;
    private TextView lvb_ev_txt;
    private RelativeLayout lvb_wb_change;
    private ImageView lvb_wb_button;
    private TextView lvb_wb_txt;
    private RelativeLayout lvb_record_time_lay;
    private TextView lvb_rec_time;
    private RelativeLayout lvb_view_type_lay;
    private ImageButton lvb_view_type_button;
    private TextView lvb_reset_lens_text;
    private ImageView lvb_live_logo;
    private View horizontal_line;
    private LinearLayout lvb_chat_show;
    private RelativeLayout lvb_chatting_lay;
    private TextView lvb_message_count;
    private ImageView lvb_rec_ev_button;
    private TextView lvb_rec_ev_txt;
    private RelativeLayout lvb_rec_ev_change;

    private RelativeLayout error_lay;

    private LinearLayout lvb_indicator_layout;
    private LinearLayout lvb_indicator_battery_button_layout;
    private ImageButton lvb_indicator_battery_button;

    private ArrayList<String> mSingleResSupportList = new ArrayList<>();
    private ArrayList<String> mDualResSupportList = new ArrayList<>();

    // Facebook Reaction view related items
    private TextView lvb_live_viewer_cnt;
    private LinearLayout lvb_fb_reaction_items;
    private TextView lvb_live_like_cnt;
    private TextView lvb_live_dislike_cnt;
    private LinearLayout lvb_live_dislike_lay;
    private TextView lvb_live_fb_viewer_cnt;
    private TextView lvb_live_fb_like_cnt;
    private TextView lvb_live_fb_love_cnt;
    private TextView lvb_live_fb_wow_cnt;
    private TextView lvb_live_fb_haha_cnt;
    private TextView lvb_live_fb_sad_cnt;
    private TextView lvb_live_fb_angry_cnt;

    // VR Reaction view related items
    private LinearLayout lvb_vr_reaction_lay;
    private TextView lvb_live_vr_like;
    private TextView lvb_live_vr_dislike;

    private LinearLayout lvb_access_type_layout_click;

    // Privacy setting
    private LinearLayout lvb_privacy_access;
    private TextView lvb_privacy_text;
    private ImageView lvb_privacy_icon;
    private LinearLayout lvb_record_layout;
    private ImageView lvb_live_share_btn;
    private ImageView lvb_broadcast_button;
    private ImageView lvb_broadcast_stop_button;
    private CustomEditText lvb_broadcast_owner;
    private CustomEditText lvb_broadcast_owner_three_dots;

    private ImageView lvb_liveview_reset_button_icon;

    private LinearLayout lvb_top_button_panel;

    private EVController mEVController;

    private AlertDialog mSNSMessageDialog;
    private String mSNSMessage;
	
	private boolean mIsPostSNSDialogAlreadyShownOnce = false;
	private boolean mIsFacebookPostAllowed = false;
	private boolean mIsTwitterPostAllowed = false;

    private boolean mIsLVBAutoSaveSwitchChangeCalled;
    private boolean mISLVBAutoDimSwitchChangeCalled;

    private boolean pauseByVRMode = false;

    // Actionbar Exposure Views
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private TextView rvf_quick_setting_ev_option_text;
    private SeekBar rvf_quick_settings_EV_seekbar;
    private VerticalSeekBar rvf_quick_settings_EV_seekbar_land;
    private ImageView rvf_ev_progress_back_btn;
    private ImageView rvf_ev_progress_next_btn;
    private TextView rvf_exposure_initial;
    private TextView rvf_exposure_negative_first;
    private TextView rvf_exposure_negative_second;
    private TextView rvf_exposure_negative_third;
    private TextView rvf_exposure_positive_first;
    private TextView rvf_exposure_positive_second;
    private TextView rvf_exposure_positive_third;

    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private TextView rvf_quick_setting_wb_option_text;
    private ImageView rvf_wb_auto;
    private ImageView rvf_wb_cloudy;
    private ImageView rvf_wb_daylight;
    private ImageView rvf_wb_fluorescent;
    private ImageView rvf_wb_incandescent;
    private LinearLayout rvf_wb_aqua_lay;
    private ImageView rvf_wb_aqua;
    private View rvf_wb_aqua_lay_view;

    // Settings screen for Full Screen View
    private LinearLayout lvb_setting_layout;
    private LinearLayout lvb_setting_actionbar_layout;
    private LinearLayout lvb_setting_actionbar_back_image;
    private TextView lvb_setting_actionbar_textview;

    private LinearLayout lvb_setting_main_lens_layout;
    private TextView lvb_setting_main_lens_text;
    private TextView lvb_setting_main_lens_value;

    private TextView lvb_setting_privacy_link_txt;

    private TextView lvb_settings_account_static_text;
    private LinearLayout lvb_settings_account_layout;
    private TextView lvb_settings_account_mail_txt;

    // VR Settings Menu Items
    private LinearLayout lvb_settings_sns_settings_layout;
    private RelativeLayout lvb_settings_auto_save_layout;
    private RelativeLayout lvb_settings_auto_dim_layout;
    private RelativeLayout lvb_settings_auto_correct_angle_layout;

    private LinearLayout lvb_settings_video_size_single_layout;
    private TextView lvb_settings_video_size_single_text;

    private LinearLayout lvb_settings_video_size_dual_layout;
    private TextView lvb_settings_video_size_dual_text;
    private TextView lvb_settings_video_size_dual_text_title;

    private Switch lvb_settings_auto_save_switch;
    private Switch lvb_settings_auto_dim_switch;
    private Switch lvb_settings_auto_correct_angle_switch;

    private boolean mISLVBAutoCorrectAngleSwitchChangeCalled;

    // SNS settings screen
    private LinearLayout lvb_sns_settings_layout;
    private LinearLayout lvb_sns_settings_actionbar_back_image;
    private RelativeLayout lvb_sns_settings_facebook_layout;
    private Switch lvb_sns_settings_facebook_switch;
    private TextView lvb_sns_facebook_account_id;
    private RelativeLayout lvb_sns_settings_twitter_layout;
    private Switch lvb_sns_settings_twitter_switch;
    private TextView lvb_sns_twitter_account_id;
    private boolean mIsLvbSnsFacebookSwitchChangeCalled;
    private boolean mIsLvbSnsTwitterSwitchChangeCalled;

    // Main lens settings screen
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private LinearLayout rvf_setting_main_lens_live_view;
    private LinearLayout rvf_main_lens_front;
    private LinearLayout rvf_main_lens_rear;
    private ImageView rvf_main_lens_radio_front;
    private ImageView rvf_main_lens_radio_rear;
    private TextView rvf_main_lens_btn_cancel;
    private TextView rvf_main_lens_btn_save;

    // Lens change screen
    private RelativeLayout rvf_lens_change_full_lay;
    private View rvf_lens_dual;
    private View rvf_lens_single_front;
    private View rvf_lens_single_rear;

    // Privacy settings screen
    private LinearLayout rvf_setting_lvb_privacy_setting_layout;
    private LinearLayout rvf_setting_lvb_privacy_setting_actionbar_back_image;
    private RadioGroup setting_lvb_privacy_setting_radio_group;
    private LinearLayout setting_lvb_privacy_setting_public_lay;
    private LinearLayout setting_lvb_privacy_setting_unlisted_lay;
    private LinearLayout setting_lvb_privacy_setting_private_lay;
    private LinearLayout setting_lvb_privacy_setting_link_only_lay;
    private RadioButton setting_lvb_privacy_setting_radio_button_public;
    private RadioButton setting_lvb_privacy_setting_radio_button_unlisted;
    private RadioButton setting_lvb_privacy_setting_radio_button_private;
    private RadioButton setting_lvb_privacy_setting_radio_button_link_only;
    private TextView setting_lvb_privacy_setting_tv_public;
    private TextView setting_lvb_privacy_setting_tv_public_details;
    private TextView setting_lvb_privacy_setting_tv_unlisted;
    private TextView setting_lvb_privacy_setting_tv_unlisted_details;
    private TextView setting_lvb_privacy_setting_tv_private;
    private TextView setting_lvb_privacy_setting_tv_private_details;
    private TextView setting_lvb_privacy_setting_tv_link_only;

    private EditText mCustomSNSEditText;

    private boolean isYoutubeAccBlocked;
    private boolean isErrorLayShownOnce;

    /* ===== Custom Progress popup ===== */
    private LVBCustomProgress mLVBCustomProgress = null;

    private String maxSizeSavedVideo;

    private ImageView lvb_main_live_logo;

    // Mediacontroller
    private MediaController mMediaController;

    // 360 manager dialog
    AllowPermissionDialog mAllowPermissionDialog;
    int mRequestPermissionCode;
    private SRVFConfigurationManager mConfigurationManager = null;

    private int mOrientation;

    // for surface manage
    private boolean isFirstFocus = false;
    private LVBGLSurfaceView mLvbSurface;

    private ArcSoftTouchEventListener mViewTouchEventListener;

    // Pinch zoom and drag rotation of the preview surface, as the viewfinder's mTVCallback
    private ArcSoftTouchEventListener.lTouchEventCallback mTouchCb = new ArcSoftTouchEventListener.lTouchEventCallback() {
        @Override
        public void onTouchZoom(float scaleFactor, float fScaleCenterX, float fScaleCenterY) {
            if (isZoomEnabled) {
                // Cumulative scale, clamped to [mMinScale, mMaxScale]
                mUiVector.fScale *= scaleFactor;
                if (mUiVector.fScale >= mMaxScale) {
                    mUiVector.fScale = mMaxScale;
                } else if (mUiVector.fScale <= mMinScale) {
                    mUiVector.fScale = mMinScale;
                }
                mUiVector.fScaleCenterX = fScaleCenterX;
                mUiVector.fScaleCenterY = fScaleCenterY;
                mUiVector.isZoom = true;
                mCurrentScale = mUiVector.fScale;
                mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                mIsAnyUIMovmentHappens = true;
            }
        }

        @Override
        public void onTapMove(float angleX, float angleY) {
            if (isScrollEnable) {
                switch (mSelectMode) {
                case 0:
                case 3:
                case 4:
                    // flat views: move directly, Y inverted
                    mUiVector.angleX = angleX;
                    mUiVector.angleY = -angleY;
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                case 6:
                case 7:
                    // 3D views: rotate, damped by the current zoom
                    mUiVector.angleX = -((int) (angleY * 0.3f / mUiVector.fScale) % 360);
                    mUiVector.angleY = -((int) (angleX * 0.3f / mUiVector.fScale) % 360);
                    mUiVector.is3DModel = true;
                    break;
                default:
                    break;
                }
                mUiVector.isZoom = false;
                mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                // the surface's click on touch-up then shows the reset button (setResetViewVisibility)
                mIsAnyUIMovmentHappens = true;
            }
        }

        @Override
        public void onTouchActionDown(boolean isZoom) {
            if (!isZoom) {
                mUiVector.isZoom = false;
                mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
            }
        }

        @Override
        public void onTapMoveStop() {
            mUiVector.angleX = 0.0f;
            mUiVector.angleY = 0.0f;
            mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
        }

        @Override
        public void onDoubleClick() {}

        @Override
        public void onSingleClick() {}
    };

    /**
     * Name of the Android framework dimen resource that holds the status bar height. The framework
     * exposes no public R constant for it, so it is reached by this name.
     */
    private static final String STATUS_BAR_HEIGHT = "status_bar_height";

    private int nPhotoSizeSelect;

    private Handler mHandleTimer;

    private boolean mIs4KLiveModeOn;

    private LVBPagerAdapter mPrivacyPagerAdapter;
    // Facebook privacy pager: page 0 Timeline, 1 Group, 2 Page (as in resetPrivacyChecked).
    private LivePrivacyPagerListener mLivePrivacyPagerListener = new LivePrivacyPagerListener() {
        @Override
        public void updateDataSetAfterOperation(LVBPagerView privacyPager) {
            // resetPrivacyChecked needs all three lists loaded.
            if (mLvbTimelinePrivacy == null || mLvbTimelinePrivacy.size() == 0) {
                loadFacebookTimelinePrivacyList();
            }
            if (mLvbGroupPrivacy == null) {
                loadFacebookGroupPrivacyList();
            }
            if (mLvbPagePrivacy == null) {
                loadFacebookPagePrivacyList();
            }
        }

        @Override
        public ArrayList<PagerItemModel> getPrivacyList(int requestCode) {
            if (requestCode == 0) {
                return mLvbTimelinePrivacy;
            } else if (requestCode == 1) {
                return mLvbGroupPrivacy;
            } else if (requestCode == 2) {
                return mLvbPagePrivacy;
            }
            return null;
        }

        @Override
        public void setCurrentPrivacy(int privacyType, int privacyValue) {
            ArrayList<PagerItemModel> list = getPrivacyList(privacyType);
            if (list == null || privacyValue < 0 || privacyValue >= list.size()) {
                return;
            }
            Trace.d(TAG, "==> A : setCurrentPrivacy : " + privacyType + " : " + privacyValue);
            resetPrivacyChecked(privacyType, privacyValue);
            PagerItemModel item = list.get(privacyValue);
            ILVBManager lvbManager = mLiveEventManager.getLVBManager();
            if (privacyType == 0) {
                // Timeline privacy is stored like the other services; the user's own account is
                // selected again if a group or page was the selected account.
                mConfigurationManager.setLVBFBPrivacyState(item.getPrivacyTag());
                mConfigurationManager.setLVBPrivacyState(item.getPrivacyTag(), mLiveServiceType);
                String userAccount = getFacebookAccountName();
                if (!userAccount.equalsIgnoreCase(lvbManager.getSelectedAccount())) {
                    lvbManager.selectAccount(userAccount, LiveBroadcast.this);
                }
            } else {
                // Group and page rows hold the account key; getPrivacyType reads it back.
                lvbManager.selectAccount(item.getTitleText(), LiveBroadcast.this);
            }
            setLVBAccessGUI();
            mPrivacyPagerAdapter.updateCurrentPages();
        }
    };
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private RelativeLayout lvb_full_surface_layout;

    // Tab Layout
    private LinearLayout lvb_tab_layout;

    /**
     * Starts at 100. It is not final, so one instance can change its own limit.
     */
    private int mMaxNameLength = 100;
    private int mScreenRotation;
    private int mRotation;

    private Location currentLocation_network;
    private Location currentLocation_gps;

    /**
     * Static Context, kept reachable past the lifetime of the instance that stored it.
     */
    private static Context Appcontext;

    private boolean isScrollEnable = true;
    private boolean isZoomEnabled = true;
    private boolean isMultiCaptureRecordClick;
    private int mSelectMode;
    private float mMaxScale;
    private float mMinScale;
    private float mCurrentScale;

	
	private boolean isLensChanged = false;

    /**
     * Last EV slider progress, 0..60; the value sent on touch-up is built from it.
     */
    private int mProModeProgress;
    private ProgressDialog mNoMessageProgressDialog;
    private boolean mLVBPendingLensChangeResolutionTask = false;

    /**
     * Per-instance count starting at 0; a new LiveBroadcast always begins again from 0.
     */
    private int mLiveStreamStartCnt = 0;

    private boolean mIs4KLiveBroadCast = false;
	

	
	private boolean mIsShowDialog4K = false;
    private String mResolutionBefore4K;

    private View lvb_privacy_unlisted_div;
    private View lvb_privacy_private_div;
    private View lvb_privacy_access_via_div;

    private int mSelectedTabIndex;

    private TextView lvb_share_link_prepare;

    private int mActionState;
    private int mSOrientation;

    private AppOrientationEventManager mAppOrientationEventManager;
    private boolean mIsVRAppCallLVB                                     = false;
    private boolean mIsVRAppWaitLogin;

    private ArrayList<Menu> mLVBCustomPopupList;

    /* ===== Custom popup ===== */
    private LVBCustomPopup mLVBCustomPopup;

    /* ===== Google Sign Guide popup ===== */
    private GoogleSignPopup mGoogleSignView;

    /* ===== URL Share popup ===== */
    private UrlSharePopup mUrlSharePopup;
    private SettingsListPopupWindow mSettingsListPopupWindow;

    private MdnieManagerWrapper mMdnieManagerWrapper;

    // Main layer
    private RelativeLayout lvb_main_screen_component_layout;
    private View mComponentView;
    private View mDecor;

    // Restart Item
    private RestartItem mBroadcastRestartItem;
    private LVBSettings mLvbSettings;

    private boolean mIsLiveURLCreated = false;

    private String mPreviousLensMode;

    /**
     * Blank final. Every constructor must assign it exactly once or the class does not compile,
     * and nothing can change it afterwards.
     */
    private final String PACIFIC_TIMEZONE;
    private final int MINITUES_IN_DAY;
    private boolean bConnect = false;
    private int nConnectCount;

    private LiveScreenParam mLiveScreenParam;

    private Thread mLvbScreenRotationSettingThread;

    private boolean mIsLiveSuccessFull = false;

    /**
     * Public static final int with a constant value, so classes compiled against it copy 2023 into
     * their own code. Change it only together with recompiling every class that uses it.
     */
    public static final int REQUEST_STORAGE_MANAGER = 2023;

    /**
     * The highest viewer count seen so far.
     */
    private int mMaxViewersCnt = 0;
    private int mMaxChatCnt = 0;
    private boolean isUpdateRecord;
    private boolean isResumeBroadcast = false;
    private boolean isStopProcessRunning;
    private boolean isStartLVBFullMemory;
    private        int               mUnReadChatCount      = 0;

    private LiveEventManager mLiveEventManager;

    private NetworkManager mNetworkManager;

    private String mLiveServiceName;
    // value of the live streaming service setting in RVF.
    private int mLiveServiceType;

    private boolean mIsLiveEventRestartRequired;
    /**
     * 0 when there is no cutout or on API levels below 28. Otherwise it holds the single safe
     * inset chosen in onSystemUiVisibilityChange.
     */
    private int mDisplayCutoutSize;
	private String mLiveRtmpUrl = null;
    private String mLiveWatchURL;
    private boolean mLvbSmsSnsSendPending = false;
    private boolean mLvbLiveSharePendingDisable;
    private boolean mIsLVBCallFromUser = false;
    /**
     * One declaration for eleven separate String fields. All are null until set.
     */
    private String mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mLikeCount,
            mViewerCount;
    private boolean isLVBStopCalled = false;

    private float gDensity;
    private int gDeviceWidth;
    private int gDeviceHeight;
    private int gWidthDips;
    private int gHeightDips;

    private int mDeviceWidth;
    private int mDeviceHeight;

    /**
     * Blank final arrays. The constructor fixes which arrays these are, but their elements can
     * still be overwritten. Every constructor must assign both.
     */
    private final float[] mRotationMatrixCurr;
    private final float[] mRotationMatrixPrev;

    /**
     * Blank finals set once per instance in the constructor, unlike the static final constants of
     * this class.
     */
    private final float VR_MODE_MAX_SCALE;
    private final float VR_MODE_INITIAL_SIZE_COEF;
    private final float DUAL_MODE_INITIAL_SIZE_COEF;

    private String mSNSFacebookAccount;
    private String mSNSTwitterAccount;

    private boolean mIsCameraSupport4K;

    private boolean mIsShowDialogFromVR;
    private boolean mIsShowDialogNetworkError;
    private boolean mIsWaitLiveBroadcastFromInvite;

    private LocationManager locationManager;
    /**
     * Blank final, assigned exactly once in every constructor.
     */
    private final long INF_TIME;

    public LiveBroadcast() {
        // Values as LiveShutter and LVBGLSurfaceView use them, and the Pacific zone used below.
        PACIFIC_TIMEZONE = "America/Los_Angeles";
        MINITUES_IN_DAY = 24 * 60;
        mRotationMatrixCurr = new float[16];
        mRotationMatrixPrev = new float[16];
        VR_MODE_MAX_SCALE = 2.0f;
        VR_MODE_INITIAL_SIZE_COEF = 1.0f;
        DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
        INF_TIME = 10 * 24 * 60 * 60 * 1000;
    }

    private Handler msgHandler;

    private boolean mIsAnyUIMovmentHappens = false;

    private boolean isCalledForLVB = false;

    // Recording time of the live broadcast
    private Timer mLiveBroadcastRecordTime;

    private boolean isLensChangeLayoutVisible = false;

    /* ===== Chat menu ===== */
    private LiveChatMenu mLiveChatMenu;

    private String mEllipsizedString;

    private boolean mLocationTagToastShowOnce = false;

    private int mLVBTitleoffset;

    private Paint paint;
    private String mOriginalBroadCastTitleString;

    private TextWatcher mTextWatcher;

    private TextView.OnEditorActionListener mOnEditorActionListener;

    private View.OnTouchListener mEditTestOnTouchListener;
    private View.OnFocusChangeListener mEditButtonOnFocusChangeListener;

    private InputFilter.LengthFilter mLengthFilter;
    private InputFilter mCharacterFilter;
    private boolean isAppReceiveNextActionInstructionFromCamera     = false;

    // Lens related fields
    private int mGsimMainLensValue;
    private boolean mChangingToRVF = false;
    private boolean mLVBOnStartDuelLensSend;
    private boolean mLVBOnStartResolutionActionSend;

    // Privacy Related fields
    private int mGsimPrivacySetting;
    private boolean mGsimEvCangedByButton = false;
    private int mGsimEvChangeOriginal;

    private int mGsimSingleLensSize;
    private int mGsimDualLensSize;

    private boolean isRotateLandToLand;
    private boolean isBackForVR                                     = false;
    private boolean isOKForVR;
    private boolean mIsSurfaceReady = false;
    private boolean mIsLiveRequestFromResume = false;

    private boolean mIsGetInfoCalledOnce = false;
    private boolean mIsCalledFromBroadCastButton = false;
    /**
     * Must be true before setLVBLayoutComponentVisibility changes any view.
     */
    private boolean isAllComponentLoaded = false;
    private boolean mIsDimmed;

    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail = false;

    private Toast mTooLongToast;
    private Toast mUnsupportedCharacterToast;

    private ProgressDialog customProgressBar;
    private ProgressDialog mWaitVRAppProgressDialog;
    private CustomProgressDialog mCustomWaitProgressDialog;
    private CustomProgressDialog mWaitProgressDialog;
    private ProgressDialog checkInternetProgress;
    private ProgressDialog mWaittingTimeProgress;
    /**
     * Per-instance counter starting at 0, unlike the static surfaceNeedToRefreshTryCount, which is
     * shared across instances.
     */
    private int mSurfaceReadyTryCount = 0;

    /**
     * Fully qualified because the imported name Timer already means common.Timer, which
     * mLiveBroadcastRecordTime uses. This field is the java.util scheduler that runs TimerTask
     * instances.
     */
    private java.util.Timer mTimer;

    private String versionName;

    // A pick closes the list and asks the camera for a size other than the stored one; the
    // camera's answer (117 / 119) stores it and updates the row.
    private AdapterView.OnItemClickListener mSettingSingleVideoResolutionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSettingsListPopupWindow.dismiss();
            String resolution = mSingleResSupportList.get(position);
            if (!resolution.equals(mConfigurationManager.getString("pref_lvb_single_resolution_default", mSingleResSupportList.get(0)))) {
                doAction(58, getBroadcastServiceValue() + "_" + resolution);
            }
        }
    };
    private AdapterView.OnItemClickListener mSettingDualVideoResolutionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSettingsListPopupWindow.dismiss();
            String resolution = mDualResSupportList.get(position);
            if (!resolution.equals(mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType))) {
                doAction(59, getBroadcastServiceValue() + "_" + resolution);
            }
        }
    };

    // The service part of a broadcast resolution request: 2 SamsungVR, 3 Facebook, 4 Weibo, any other YouTube.
    private String getBroadcastServiceValue() {
        return mLiveServiceType == 2 ? "SamsungVR" : mLiveServiceType == 3 ? "Facebook" : mLiveServiceType == 4 ? "Weibo" : "YouTube";
    }

    private boolean mIsLVBPause = false;

    private boolean isX_ControllerStatusAlreadyCalled = false;

    private boolean isPhoneSleepActionCall = false;

    private boolean isPhoneRingStateOn = false;

    private boolean isOnResumeGetInfoCall = false;
    private boolean isUpdateNotificationClick;
    private boolean isSettedLiveStream;
    private boolean isRecordingModeOnForLVB = false;

    /**
     * Closes the broadcast when the font changes (as onCreate does for a recreated screen), when
     * the camera's Wi-Fi link drops or the connection manager goes idle, and for an announced
     * camera firmware update.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                if (mLVBGlobalState != 1 && (RVFFontScale != getResources().getConfiguration().fontScale
                        || mConfigurationManager.getTypeFaceHash() != Typeface.DEFAULT.hashCode())) {
                    Trace.d(TAG, "==> A : Config Changed .. Stop LVB : android.intent.action.CONFIGURATION_CHANGED");
                    stopCodec();
                    onUnsubscribe();
                    dismissDialogPerform(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
                    setBluetoothDisable();
                    closeTaskAndFinish();
                }
            } else if ("firmware.notification.Broadcast".equals(action)) {
                appCloseForUpdate(true);
            } else if ("com.samsung.android.gear360manager.extravalue.RUN_IDLE".equals(
                    intent.getStringExtra("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM"))) {
                appClose();
            } else if ((WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action) && networkInfo != null
                    && networkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED)
                    || ("android.net.wifi.supplicant.CONNECTION_CHANGE".equals(action) && !intent.getBooleanExtra("connected", false))) {
                showNetworkDisconnectDialog();
            }
        }
    };
    private VideoTimeStampUpdater mVideoTimeStampUpdater;
    private boolean mIsShownMainLenPreviewLayout = false;

    /**
     * A LOCATION_MODE of 0 means location is off. A missing setting is logged and also treated as
     * off.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e){
            Trace.e(e);
        }
        return locationMode != 0;
    }

    /**
     * Example: roundDouble(3.14159, 2) scales to 314.159, rounds to 314, and returns 3.14.
     * Negative precision rounds to tens, hundreds and so on.
     */
    private static double roundDouble(double value, int precision) {
        double scale = Math.pow(10, precision);
        return Math.round(value * scale) / scale;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Trace.d(TAG, "==> onSystemUiVisibilityChange");
        // Reset on every call, so a cutout that is no longer reported clears the padding. Before
        // API 28 it stays 0 and the panels keep their current padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mDisplayCutoutSize = 0;
            displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                int left = displayCutout.getSafeInsetLeft();
                int top = displayCutout.getSafeInsetTop();
                int right = displayCutout.getSafeInsetRight();
                // Only one inset is kept. If several are non-zero, right wins over top, and top
                // wins over left. The bottom inset is never read.
                if (left > 0) {
                    mDisplayCutoutSize = left;
                }
                if (top > 0) {
                    mDisplayCutoutSize = top;
                }
                if (right > 0) {
                    mDisplayCutoutSize = right;
                }
                Trace.d(TAG, "==> mDisplayCutoutSize: " + mDisplayCutoutSize);
            } else {
                Trace.d(TAG, "==> Device don't support displaycutout");
            }
        }
        // Must run after mDisplayCutoutSize is updated, because both resize methods and the popups
        // below read it.
        resizeTopPannel();
        resizeBottomPanel();

        if (mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing()) {
            mLVBCustomProgress.resizeLayout(mRotation, mOrientation);
        }

        if(mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }
        if(mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;
        mDeviceHeight = displayMetrics.heightPixels;
        if (mIsShownMainLenPreviewLayout) {
            showMainLensPreview(false);
        }
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Height : " + mDeviceHeight);
    }

    /**
     * Does nothing when there is no cutout. The cutout side follows mScreenRotation: 0 pads the
     * top, 90 pads the left, and any other value pads the right. In landscape, tablets also pad
     * the bottom by the navigation bar height.
     */
    private void resizeTopPannel() {
        Trace.d(TAG, "==> resizeTopPannel");
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight(Appcontext);
        if (mDisplayCutoutSize > 0) {
            RelativeLayout top_pannel = (RelativeLayout)findViewById(R.id.lvb_main_top_layout);
            LinearLayout top_rec_pannel = (LinearLayout)findViewById(R.id.lvb_rec_btn_top_layout);
            if (mScreenRotation == 0) {
                top_pannel.setPadding(0, mDisplayCutoutSize, 0, 0);
                top_rec_pannel.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_ev_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_wb_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                // The fake status bar views are hidden only in rotation 0, where the cutout
                // padding already occupies the top.
                hideStatusbarFake();
            } else if (mScreenRotation == 90) {
                if (DeviceUtil.isTablet(Appcontext)) {
                    top_pannel.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    top_rec_pannel.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    rvf_quick_settings_ev_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    rvf_quick_settings_wb_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                } else {
                    top_pannel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    top_rec_pannel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    rvf_quick_settings_ev_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    rvf_quick_settings_wb_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, 0);
                }
            } else { // any other rotation
                if (DeviceUtil.isTablet(Appcontext)) {
                    top_pannel.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    top_rec_pannel.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    rvf_quick_settings_ev_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    rvf_quick_settings_wb_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                } else {
                    top_pannel.setPadding(0, 0, mDisplayCutoutSize, 0);
                    top_rec_pannel.setPadding(0, 0, mDisplayCutoutSize, 0);
                    rvf_quick_settings_ev_progress_lay.setPadding(0, 0, mDisplayCutoutSize, 0);
                    rvf_quick_settings_wb_progress_lay.setPadding(0, 0, mDisplayCutoutSize, 0);
                }
            }
        }
    }

    /**
     * In rotation 0 the navigation bar space is bottom padding on the bottom panel. In other
     * rotations it becomes a margin instead. Tablets keep it at the bottom, while phones put it on
     * the right at 90 and on the left otherwise.
     */
    private void resizeBottomPanel() {
        Trace.d(TAG, "==> resizeBottomPanel");
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight(Appcontext);
        Trace.d(TAG, "==> resizeBottomPanel resize: "+navigationBarHeight);
        RelativeLayout bottom_pannel = (RelativeLayout)findViewById(R.id.lvb_main_bottom_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_pannel.getLayoutParams();
        if (mScreenRotation == 0) {
            bottom_pannel.setPadding(0, 0, 0, navigationBarHeight);
            lvb_main_live_view_layout_full.setPadding(0, 0, 0, navigationBarHeight);
            lvb_record_layout.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            if (DeviceUtil.isTablet(Appcontext)) {
                params.setMargins(0, 0, 0, navigationBarHeight);
                lvb_main_live_view_layout_full.setPadding(0, 0, 0, navigationBarHeight);
                lvb_record_layout.setPadding(0, 0, 0, navigationBarHeight);
            } else if (mScreenRotation == 90) {
                params.setMargins(0,0, navigationBarHeight, 0);
                lvb_main_live_view_layout_full.setPadding(0, 0, navigationBarHeight, 0);
                lvb_record_layout.setPadding(0, 0, navigationBarHeight, 0);
            } else { // any other rotation
                params.setMargins(navigationBarHeight,0, 0, 0);
                lvb_main_live_view_layout_full.setPadding(navigationBarHeight, 0, 0, 0);
                lvb_record_layout.setPadding(navigationBarHeight, 0, 0, 0);
            }
        }
        // Changes to params take effect only once they are set back on the view.
        bottom_pannel.setLayoutParams(params);
    }

    private void showStatusbar() {
        Trace.d(TAG, "==> showStatusbar");
        StatusBarUtil.showStatusBar(getWindow(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void hideStatusbar() {
        Trace.d(TAG, "==> hideStatusbar");
        StatusBarUtil.hideStatusBar(this);
        mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private void hideStatusbarFake() {
        Trace.d(TAG, "==> hideStatusbarFake");
        findViewById(R.id.lvb_main_setting_status_bar_fake).setVisibility(View.GONE);
        findViewById(R.id.lvb_invite_page_status_bar_fake).setVisibility(View.GONE);
        findViewById(R.id.rvf_setting_main_lens_status_bar_fake).setVisibility(View.GONE);
    }

    /**
     * set the status of 'mIsShowDialogNetworkError'
     */
    public void setmIsShowDialogNetworkError(boolean status) {
        mIsShowDialogNetworkError = status;
    }

    public void enableLiveBroadcastButton() {
        lvb_broadcast_button.setEnabled(true);
    }

    /**
     * No dialog is created for a finishing or destroyed activity. While one is showing, the same
     * instance is kept, so repeated calls never stack dialogs.
     */
    private void showWaittingTimeProgress() {
        if (!isFinishing() && !isDestroyed()) {
            if (mWaittingTimeProgress != null && mWaittingTimeProgress.isShowing()) {
                Trace.d(TAG, "showWaittingTimeProgress Dialog is showing already ...");
                return;
            }
            Trace.d(TAG, "showWaittingTimeProgress Dialog Creating and Showing ...");
            mWaittingTimeProgress = android.app.ProgressDialog.show(
                    this, null,null);
            mWaittingTimeProgress.setContentView(R.layout.rvf_custom_progressbar);
            mWaittingTimeProgress.getWindow().setGravity(Gravity.CENTER);
        } else {
            Trace.d(TAG, "Activity is destroying");
        }
    }

    private void hideWaittingTimeProgress() {
        // Any exception from dismiss is logged and swallowed, so hiding is always safe to call
        // during teardown.
        try {
            if (mWaittingTimeProgress != null && mWaittingTimeProgress.isShowing()) {
                Trace.d(TAG, "showWaittingTimeProgress Dialog Dismissed ...");
                mWaittingTimeProgress.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "showWaittingTimeProgress Dialog Cause Error : " + e.getMessage());
        }
    }

    private String getTimeLimitMessage() {
        String message = "";
        try {
            Trace.d(TAG,"getTimeLimitMessage");
            // This blocks on a network round trip to an NTP server. The hour comes from the
            // server's transmit timestamp, so the device clock and its zone have no effect on it.
            NTPUDPClient timeClient = new NTPUDPClient();
            InetAddress inetAddress = InetAddress.getByName("time.google.com");
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            Trace.d(TAG,"getTime success");
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            Date time = new Date(returnTime);
            Trace.d(TAG,"networkTime: " + time.toString());
            // Hour (00-23) and minute (00-59) are formatted separately in the Pacific zone and
            // parsed back to ints for the arithmetic below.
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
            sdf1.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            Integer networkPacificTimeHours = Integer.parseInt(sdf1.format(time));
            SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
            sdf2.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            Integer networkPacificTimeMinutes = Integer.parseInt(sdf2.format(time));
            Trace.d(TAG,"networkPacificTime: " + networkPacificTimeHours + " " + networkPacificTimeMinutes);
            // Minutes left until the next midnight in America/Los_Angeles, from a day of 1440
            // minutes. At 22:15 Pacific this is 1440 - 1320 - 15 = 105, shown as 1 hour 45
            // minutes. At exactly 00:00 it is 1440, shown as 24 hours.
            Integer waittingTime = 60 * 24 - networkPacificTimeHours * 60 - networkPacificTimeMinutes;
            Integer waittingTimeHours = waittingTime / 60;
            Integer waittingTimeMinutes = waittingTime % 60;
            Trace.d(TAG,"waittingTime: " + waittingTimeHours + " " + waittingTimeMinutes);
            // The branches pick the string whose wording fits the hour and minute counts. Under 60
            // minutes uses the minutes-only form: at 23:50 the wait is 10 minutes.
            if (waittingTimeHours < 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_MINUTES_TPOP), waittingTimeMinutes);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes == 0) {
                message = getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_TPOP);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes == 1) {
                message = getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_1_MINUTE_TPOP);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes > 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_PD_MINUTES_TPOP), waittingTimeMinutes);
            } else if (waittingTimeHours > 1 && waittingTimeMinutes == 0) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_HOURS_TPOP), waittingTimeHours);
            } else if (waittingTimeHours > 1 && waittingTimeMinutes == 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_HOURS_1_MINUTE_TPOP), waittingTimeHours);
            } else {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_P1SD_HOURS_P2SD_MINUTES_TPOP), waittingTimeHours, waittingTimeMinutes);
            }
        } catch (IOException e) {
            Trace.d(TAG,e.getMessage());
            message = "";
        }
        return message;
    }

    public int getLiveServiceType() {
        return mLiveServiceType;
    }

    private void postHandlerMSG(int k) {
        Trace.d(TAG, "==> A : postHandlerMSG send : Id = " + k);
        // nDisplayFlag is static and keeps only the last id posted. Each posted runnable gets its
        // own copy of the id at post time, so later posts do not alter earlier ones.
        nDisplayFlag = k;
        if (mHandler != null) {
            mHandler.post(new DisplayMessageTask(nDisplayFlag));
        } else {
            Trace.d(TAG, "==> A : Unable to send message because mHandler is null ...");
        }
    }

    private void postHandlerMSG(int k, int delay) {
        Trace.d(TAG, "==> A : postHandlerMSG send : Id = " + k + " : Delay : " + delay);
        nDisplayFlag = k;
        if (mHandler != null) {
            mHandler.postDelayed(new DisplayMessageTask(nDisplayFlag), delay);
        } else {
            Trace.d(TAG, "==> A : Unable to send message because mHandler is null ...");
        }
    }

    /**
     * Delays are in milliseconds. Any pending message with the same id is removed first, so at
     * most one is queued per id.
     */
    private void setTimer(int TimerID) {
        Trace.d(TAG, "start setTimer() timerID : " + TimerID);
        Message mMsg = new Message();
        mMsg.what = TimerID;
        // This initial value is always replaced by the switch below.
        long timer = 2000;

        if (mHandleTimer != null && mHandleTimer.hasMessages(mMsg.what)) {
            mHandleTimer.removeMessages(mMsg.what);
        }

        switch (TimerID) {
            case 1:
                timer = 5000;
                break;
            case 2:
            case 3:
                timer = 90000;
                break;
            case 4:
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT)) {
                    // Ten days is 864,000,000 ms, which still fits in an int before widening to
                    // long.
                    timer = 10 * 24 * 60 * 60 * 1000;
                } else {
                    timer = 180 * 1000;
                }
                break;
            case 5:
            case 22:
            case 23:
            case 25:
                timer = 3000;
                break;
            case 6:
            case 10:
            case 17:
            case 18:
                timer = 2000;
                break;
            case 7:
                timer = 10000;
                break;
            case 8:
            case 9:
            case 14:
            case 19:
            case 20:
                timer = 100;
                break;
            case 11:
                timer = 4000;
                break;
            case 12:
                timer = 2500;
                break;
            case 13:
                timer = 50;
                break;
            case 16:
                timer = 1000;
                break;
            case 21:
                timer = 8000;
                break;
            // Ids not listed, such as 15, 24 or anything above 25, fire with no delay.
            default:
                timer = 0;
                break;
        }

        // Without a timer handler the call only logs and schedules nothing.
        if (mHandleTimer != null) {
            mHandleTimer.sendMessageDelayed(mMsg, timer);
        }
    }

    private void removeTimerMsg(int msgId) {
        Trace.d(TAG, "==> A : Remove timer msg ... id : " + msgId);
        if (mHandleTimer != null && mHandleTimer.hasMessages(msgId)) {
            mHandleTimer.removeMessages(msgId);
        }
    }

    /**
     * Reset the waiting time out; while broadcasting the time out is removed instead
     */
    public void resetTimeOut() {
        Trace.d(TAG, "==> A : Reset Time out");
        // Mode 1 cancels timeout 4 outright. Every other mode restarts it with its full delay.
        if (LVBGUIMode.getCurrentMode() == 1) {
            mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
        } else {
            setTimer(MSG_LVB_STREAM_START_TIMEOUT);
        }
    }

    //**************************  timer *****************************

    private void removeTimer() {
        Trace.d(TAG, "removeTimer <free>.....");
        if (mHandleTimer == null) {
            Trace.d(TAG, "mHandleTimer Null ...");
            return;
        }
        // The record time count is stopped before the queued timer messages are cleared.
        stopLiveBroadcastRecordTimeCount();

        // Ids 1 to 25 span every id setTimer gives a delay to, so no timer message outlives this
        // call.
        for (int i = 1; i <= 25; i++) {
            mHandleTimer.removeMessages(i);
        }
    }

    /**
     * Sets the zoom range for the selected view mode and resets the rotation angles before handing
     * the vector to the surface. Modes not listed, such as 5, keep the previous min, max and
     * scale.
     */
    private void resetUIEventDegree() {
        if (mLvbSurface != null) {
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
                    // This mode is the only one whose minimum scale is above 1.0, so its default
                    // view starts zoomed in.
                    mMaxScale = 3.5f;
                    mMinScale = 2.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 3:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 4:
                case 6:
                case 7:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
            }

            mUiVector.angleX = 0;
            mUiVector.angleY = 0;
            mUiVector.angleZ = 0;
            // if rendered last time, scale should be more than 0
            if (mCurrentScale > 0) {
                mUiVector.fScale = mCurrentScale;
            }
            mUiVector.is3DModel = false;
            // The value -1 for both centre coordinates is passed as the scale centre together with
            // isZoom false.
            mUiVector.fScaleCenterX = -1.0f;
            mUiVector.fScaleCenterY = -1.0f;
            mUiVector.isZoom = false;
            mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
        }
    }
    private boolean                                                 mIsLVBStopFromUser = false;

    private boolean mIsLVBStopAllowFromUser = false;
	private boolean mIsStateMediaMuxerError;
	private String mVideoDurationStr;
	private LiveEventListener mLiveEventListener;

	@Override
	public boolean getIs4KLiveModeOn(){

		return mIs4KLiveModeOn;
	}


	/**
	 * "DUAL" is tested before "SINGLE". A dual lens with an unknown view type keeps mode 0. A lens
	 * value with neither word leaves mSelectMode and the layout visibility unchanged.
	 */
	private void setViewTypeWhenLensChange(boolean argIsLensChanged) {

		isLensChanged = argIsLensChanged;

		if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
			mSelectMode = 0;

			if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
				mSelectMode = 1;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
				mSelectMode = 0;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
				mSelectMode = 3;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
				mSelectMode = 6;
			}else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
				mSelectMode = 7;
			}

			// The view-type selector is shown only for dual lens and hidden for single lens.
			lvb_view_type_lay.setVisibility(View.VISIBLE);

		}else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
			mSelectMode = 4;
			lvb_view_type_lay.setVisibility(View.GONE);
		}

		Trace.d(TAG, "==> A : setViewTypeWhenLensChange : mSelectMode: " + mSelectMode); // For debugging ..


	}

	
	private void initializeDialogFromVR(){
		
		dialogFromVR = new Dialog(LiveBroadcast.this, R.style.Theme_Default_DetailsDialog);
		// requestFeature must run before setContentView, or the window rejects the feature
		// request.
		dialogFromVR.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogFromVR.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogFromVR.setContentView(R.layout.rvf_custom_dialog3);

		TextView textmessage = (TextView) dialogFromVR.findViewById(R.id.rvf_header);
		textmessage.setText(getString(R.string.DREAM_WELCOME_TO_4K_LIVE_BROADCAST_PHEADER));
		textmessage = (TextView) dialogFromVR.findViewById(R.id.rvf_body);
		textmessage.setText(getString(R.string.DREAM_WHEN_BROADCASTING_IN_4096_X_2048_LIVE_PREVIEW_IS_DISPLAYED_UNSTITCHED_AND_BROADCAST_TIME_MAY_BE_LIMITED));

		dialogFromVR.setCanceledOnTouchOutside(false);

		dialogFromVR.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "never show" choice is saved only when the box is ticked and the positive
				// button is pressed. The negative button is hidden, so that is the only way to
				// close the dialog.
				if(((CheckBox) dialogFromVR.findViewById(R.id.rvf_noticecheckbox)).isChecked()){
					neverShowDialogFromVR = true;
					CMSharedPreferenceUtil.put(getApplicationContext(), "NEVER_SHOW_DIALOG_FROM_VR", neverShowDialogFromVR);
				} 
				dialogFromVR.dismiss();
			}
		});
		dialogFromVR.findViewById(R.id.negative_button).setVisibility(View.GONE);		
	}

	private void setBluetoothDisable() {


		BluetoothAdapter mBluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();

		// The adapter is turned off only if it is on. Otherwise the call only logs.
		if (mBluetoothAdapter1.isEnabled()) {
			mBluetoothAdapter1.disable();
			Trace.d(TAG, "==> A : Disable Bluetooth Adapter...");
		} else {
			Trace.d(TAG, "==> A : Unable to Disable Bluetooth Adapter...");
		}
	}
	
	
	/*************************************************************************************************
	 * - Returns the stored broadcast RestartItem.
	 *************************************************************************************************/
	
	private RestartItem getRestartItem(){

		return mBroadcastRestartItem;

	}

	
	/*************************************************************************************************
	 * - Get latest viewer count value.
	 *************************************************************************************************/
	
	
	
	public String getCurrentViewerCount(){

		// The count strings are read from configuration, with "0" when the key is absent. The
		// other counters below follow the same rule.
		return mConfigurationManager.getString("pref_lvb_statistics_item_viewer_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest like count value.
	 *************************************************************************************************/
	
	
	public String getCurrentLikeCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_like_count", "0");
	}

	/*************************************************************************************************
	 * - Get latest dislike count value.
	 *************************************************************************************************/
	
	
	public String getCurrentDisLikeCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_dislike_count", "0");
	}

	/*************************************************************************************************
	 * - Get latest Love count value.
	 *************************************************************************************************/
	
	
	public String getCurrentLoveCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_love_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Wow count value.
	 *************************************************************************************************/
	
	
	public String getCurrentWowCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_wow_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Haha count value.
	 *************************************************************************************************/
	
	
	public String getCurrentHahaCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_haha_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Sad count value.
	 *************************************************************************************************/
	
	
	public String getCurrentSadCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_sad_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Angry count value.
	 *************************************************************************************************/
	
	
	public String getCurrentAngryCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_angry_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Scared count value.
	 *************************************************************************************************/
	
	
	public String getCurrentScaredCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_scared_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Sick count value.
	 *************************************************************************************************/
	
	
	public String getCurrentSickCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_sick_count", "0");

	}

	/*************************************************************************************************
	 * - Get latest Thankful count value.
	 *************************************************************************************************/
	
	
	public String getCurrentThankfulCount(){
		return mConfigurationManager.getString("pref_lvb_statistics_item_thankful_count", "0");

	}

	/**
	 * Returns null when no LiveEventManager exists.
	 */
	public ILVBManager getLVBManager(){
		if (mLiveEventManager != null)	
			return mLiveEventManager.getLVBManager();
		
		return null;
	}

	public LiveEventManager getLiveEventManager() {
		return mLiveEventManager;
	}

	
	/*************************************************************************************************
	 * - Returns the RTMP URL of the live event.
	 *************************************************************************************************/
	private String getLiveRtmpUrl(){
		Trace.d(TAG, "==> A : LVB : Get LiveRtmpUrl : " + mLiveRtmpUrl);

		return mLiveRtmpUrl;
	}
	

	/*************************************************************************************************
	 * - Returns the url of the live watching page.
	 *************************************************************************************************/
	public String getLiveWatchURL() {

		Trace.d(TAG, "==> A : LVB : Get mLiveWatchURL : " + mLiveWatchURL);

		return mLiveWatchURL;

	}
	
	/**
	 * Live state 1 is what this class treats as "creating". State 2 is "created, waiting for
	 * start" and state 0 is "free to create".
	 */
	private boolean isCreatingLiveEvent() {

		if(mLiveEventManager.getLiveState() == 1) {
			return true;
		}
		
		return false;
	}

	private boolean isCreatedLiveEvent() {

		if(mLiveEventManager.getLiveState() == 2) {
			Trace.d(TAG, "==> A : Event already created, waiting for start..");
			return true;
		}
		
		Trace.d(TAG, "==> A : Event is not created..");
		
		return false;
	}
	
	private boolean isReadyToCreateNewEvent() {

		if(mLiveEventManager.getLiveState() == 0) {
			Trace.d(TAG, "==> A : Event is not created..");
			return true;
		}
		Trace.d(TAG, "==> A : Event is busy now .. : " + mLiveEventManager.getLiveState());
		
		return false;
	}
	
	/**
	 * Checks run in a fixed order: a created event is updated and started, an event still being
	 * created is only flagged for start, and a free state creates a new one. Any other state does
	 * nothing.
	 */
	public void checkAndStartLive() {
		
		Trace.d(TAG, "==> A : checkAndStartLive");
		
		if(isCreatedLiveEvent()) {
			Trace.d(TAG, "==> A : Event is already created. Update and start Event ..");
			updateLiveEvent();
		} else if(isCreatingLiveEvent()) {
			Trace.d(TAG, "==> A : Event is Creating. Will start Shortly");
			// Facebook or Twitter sharing, unless Facebook privacy is "only me", shows the post
			// dialog first and defers the start until that dialog is handled.
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)  &&
					!this.isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
				showPostSNSMessageDialog();
				return;
			} else {
				// Creation is still in flight, so this only marks the start as user-requested and
				// posts message 55 rather than starting anything.
				mIsLVBCallFromUser = true;
				doAction(57, "Start_NA");

				postHandlerMSG(55);

			}

			return;
			
		} else if(isReadyToCreateNewEvent()) {
			Trace.d(TAG, "==> A : Event is not created. Create event first ..");
			
			createLiveEvent(true);
			
			return;
		} else {
			Trace.d(TAG, "==> A : Unable to start a event. Try again later ..");
		}
		
		return;
	}
	
	
	/**
	 * Only service type 3 with privacy "private" (case-insensitive) counts. Every other service
	 * returns false.
	 */
	private boolean isFaceBookPrivacyOnlyMe() {
		Trace.d(TAG, "isFaceBookPrivacyOnlyMe: LiveEventUtils.SERVICE_FACEBOOK :3 getPrivacyType().equalsIgnoreCase(ILVBManager.PRIVACY_PRIVATE) : " + getPrivacyType().equalsIgnoreCase("private"));
		// Service type 3 is Facebook
		return (mLiveServiceType == 3) && getPrivacyType().equalsIgnoreCase("private");
	}
	
	/*************************************************************************************************
	 * - Set RTMP url creation flag value.
	 *************************************************************************************************/
	private void setIsLiveURLCreated(boolean isLiveURLCreated){

		mIsLiveURLCreated = isLiveURLCreated;

	}

	

	private void setLiveRtmpUrlForMuxer(){

			Trace.d(TAG, "==> A : LVB : setLiveRtmpUrlForMuxer : " + getLiveRtmpUrl());
			// The RTMP URL reaches the muxer only if the surface exists. Otherwise it is silently
			// skipped.
			if(mLvbSurface != null)
				mLvbSurface.setLiveRtmpUrl(getLiveRtmpUrl());
	}
	

	/*************************************************************************************************
	 * - Code to start the live broadcast process.
	 * - Checks the network, shows the SNS post dialog when needed, sets the broadcast title,
	 * - resets the live statistics and creates the broadcast event.
	 *************************************************************************************************/
	public void createLiveEvent() {

		Trace.d(TAG, "==> A : LVB : Live broadcast will start now ... : " + mIsLVBCallFromUser);
		
		if (getNetworkManager().getNetworkState(this) == null) {
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		
		
		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}
		
		// Service type 4 is YouTube
		if(mIsLVBCallFromUser && mLiveServiceType != 4) {
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)
					&& !isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
				// Cleared before the dialog opens, so a later call is not taken as a user start
				// until the user acts again.
				mIsLVBCallFromUser = false;
				showPostSNSMessageDialog();
				return;
			}
		} else {
			if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing()) {
				Trace.d(TAG, "==> A : LVB : SNS or Share dialog is showing. Do not process ...");
				mIsLVBCallFromUser = false;
				return;
			}
		}
		
		// An empty owner field gives the default title. Otherwise the title comes from the
		// configuration for the current service type, not from the field text.
		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}
		
		// Saving runs after clearing, so whatever clearLiveStatisticsData leaves in the count
		// fields is what gets stored.
		clearLiveStatisticsData();
		
		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);


	
	Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");
		
		// The start action and message 53 are sent only for user-driven starts. The event is
		// created in either case.
		if(mIsLVBCallFromUser) {
			doAction(57,
					"Start_NA");
			
			postHandlerMSG(53);

		}

		// Dual-lens is decided by the switch-lens value containing "DUAL". Locale.ENGLISH keeps
		// upper-casing independent of the device locale.
		mLiveEventManager.createBroadCastEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		return;
	}


	public void createLiveEvent(boolean isFromUserClick) {

		Trace.d(TAG, "==> A : LVB : Live broadcast will start now ... : " + isFromUserClick);

		if (getNetworkManager().getNetworkState(this) == null)
		{
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}

		mIsLVBCallFromUser = isFromUserClick;

		if(mIsLVBCallFromUser && mLiveServiceType != 4) {
			if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)
					&& !isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce)
			{
				mIsLVBCallFromUser = false;
				showPostSNSMessageDialog();
				return;
			}
		} else {
			if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing())
			{
				Trace.d(TAG, "==> A : LVB : SNS or Share dialog is showing. Do not process ...");
				mIsLVBCallFromUser = false;
				return;
			}
		}



		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}

		clearLiveStatisticsData();

		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);

		Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");

		if(mIsLVBCallFromUser) {
			doAction(57,
					"Start_NA");

			postHandlerMSG(53);

		}

		mLiveEventManager.createBroadCastEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		return;
	}

	/**
	 * Unlike createLiveEvent, the SNS dialog check here does not exclude YouTube.
	 * mIsLiveSuccessFull is reset before the manager null check.
	 */
	private void updateLiveEvent() {

		Trace.d(TAG, "==> A : update Live Event ..");
		
		if (getNetworkManager().getNetworkState(this) == null) {
			Trace.d(TAG, "==> A : Network is not connected ...");
			doProcessNetworkState(6);

			return;
		}

		mIsLiveSuccessFull = false;
		
		if(mLiveEventManager == null) {
			Trace.d(TAG, "==> A : LVB : Live broadcast mLiveEventManager is null. Will exit ...");
			return;
		}
		
		if (((isSnsFacebookActive() || isSNSTwitterActive()) && true)  &&
				!isFaceBookPrivacyOnlyMe() && !mIsPostSNSDialogAlreadyShownOnce) {
			
			showPostSNSMessageDialog();
			return;
		}

		mIsLVBCallFromUser = true;
		
		if(lvb_broadcast_owner.getText().toString().isEmpty()) {
			mLiveEventManager.setBroadCastTitle(getDefaultTitleText());
		} else {
			mLiveEventManager.setBroadCastTitle(mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType));
		}
		
		clearLiveStatisticsData();
		
		saveStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);

		Trace.d(TAG, "==> A : Show LiveBroadcast MSG ..");
			
		postHandlerMSG(53);
		
		doAction(57,
				"Start_NA");
		
		// True means an update request was sent and the start waits for its success notification.
		// False means nothing needed updating, so the start happens now.
		boolean isLiveEventPendingStatusUpdated = mLiveEventManager.updatePendingEvent(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL"));

		if(isLiveEventPendingStatusUpdated) { // Event is updated. Live will start after update success message. 
			Trace.d(TAG, "==> A : LVB : Updating pending events ... Wait for notification ...");
		} else { // Event is already updated. Just start the live event.
			Trace.d(TAG, "==> A : LVB : Updating is not required. Just start ..");
			startLiveEvent();
		}

		return;

	}

	private void startLiveEvent() {
		Trace.d(TAG, "==> A : Start Live Event ..");
		
		mLiveEventListener.startLiveBroadcastStream();

		return;

	}
	
	
	/*************************************************************************************************
	 * - Sets the media muxer error state flag.
	 *************************************************************************************************/
	
	public void setStateMediaMuxerError(boolean isStateMediaMuxerError){
		mIsStateMediaMuxerError = isStateMediaMuxerError;
	}

	
	/*************************************************************************************************
	 * - Stops the live broadcast on user request.
	 *************************************************************************************************/

	public void stopLiveEvent() {

		Trace.d(TAG, "==> A : Live will stop now ...");
		
		lvb_broadcast_stop_button.setEnabled(false);

		isCalledForLVB = false;
		mIsLVBCallFromUser = false;
		mIsLVBStopFromUser = true;

		change4KToDefault();

		stopLiveProcess(false);

	}


	public void stopLiveProcess(final boolean argForce) {

		Trace.d(TAG, "==> A : LVB : Live broadcast will stop.. GUI will change ... : isStreamRequired " + argForce);
		
		// Timer message 13 is removed only when the live never reached success.
		if(!mIsLiveSuccessFull) {
			removeTimerMsg(13);
		}
		
		LVBGUIMode.setCurrentMode(0); 
		
		// Stays true until the stop finishes, which is right away when endEvent() returns false.
		isStopProcessRunning = true;
		
		mIsLVBStopAllowFromUser = false;
		
		postHandlerMSG(56);
		
		mIsLiveEventRestartRequired = false;
		mIsLVBCallFromUser = false;
		isLVBStopCalled = false;
	    isRecordingModeOnForLVB = false;

		// The muxer is stopped before the event is ended. In 4K mode the controller's output muxer
		// is also detached, so no frames go to a stopped muxer.
		mLvbSurface.stopLvbMuxer();
		if( mIs4KLiveModeOn )
			mMediaController.setOutputMuxer(null);

		// endEvent() returns false if no STOP request was sent to the server.
		if (!mLiveEventManager.endEvent()) {
			Trace.d(TAG, "==> A : Live was not running. thus no request will send and no responce will come.");

			mLiveEventManager.setLiveState(0);
			postHandlerMSG(54);
			isStopProcessRunning = false;
		}

		Trace.d(TAG, "==> A : Total Live Time : " + mDeviceController.getMovieRecordTime());
		GsimManager.getInst().process(GsimFeatureId.Feature_Broadcasting_Time_LIVE_BROADCAST_END_SESSION,
				mDeviceController.getMovieRecordTime(), getApplicationContext());
		// Order matters: the record time is read here, and in the Gsim call above, before it is
		// reset to "0" below. The string must be an integer count, or parseInt throws.
		mVideoDurationStr = getTimeFormat(Integer.parseInt(mDeviceController.getMovieRecordTime()));

		doAction(57, "Standby_NA");
		
		resetSMSSNSSendTimer(false);
		
		resetChatList();
		
		mIsLVBStopFromUser = true;
		// A forced stop marks the surface for refresh and restarts the codec off the UI thread on
		// the shared thread pool. surfaceNeedToRefresh is static, so every instance sees it.
		if(argForce) {

			surfaceNeedToRefresh = true;
			new RestartCodecTask(LiveBroadcast.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}

		// The start button comes back only 1200 ms after the stop. new Handler() binds to the
		// calling thread's Looper, so this must run on a thread that has one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Trace.d(TAG, "==> A  stopLiveProcess(): enable lvb button ");
				lvb_broadcast_button.setEnabled(true);
			}
		}, 1200);
		
		
		mDeviceController.setMovieRecordTime("0");

		setLiveBroadcastEndUI();
		
		mDeviceController.setMovieRecordTime("0");

		setIsLiveURLCreated(false);
		
	
		clearLiveStatisticsData();

		setTimer(MSG_LVB_STREAM_START_TIMEOUT);

		return;
	}

	/**
	 * Acts only during a 4K broadcast. It requests the resolution saved before 4K and flags the 4K
	 * dialog to show again.
	 */
	public void change4KToDefault() {
		Trace.d(TAG, "==> A : change4KToDefault ...");
		if(mIs4KLiveBroadCast){
			mIsShowDialog4K = true;
			mIs4KLiveBroadCast = false;
			doAction(59, "SamsungVR_" +mResolutionBefore4K);
		}
	}
    private boolean mIsLiveSharePrepare = false;
    private String mShareAccount, mShareAccountEmail = "";

    private Bitmap mLiveSharingBitmap;

    public void stopLiveForInactive() {
        Trace.d(TAG, "==> A : stopLiveForInactive ...");

        mIsLiveSuccessFull = false;
        removeTimerMsg(13);
        LVBGUIMode.setCurrentMode(0);

        // This differs from the block-content stop, which leaves isStopProcessRunning false, posts
        // 54 instead of 56, keeps mIsLVBStopFromUser false and clears the watch URL.
        isStopProcessRunning = true;
        mIsLVBStopAllowFromUser = false;
        postHandlerMSG(56);
        mIsLiveEventRestartRequired = false;
        isCalledForLVB = false;
        mIsLVBCallFromUser = false;
        isLVBStopCalled = false;
        isRecordingModeOnForLVB = false;
        mLvbSurface.stopLvbMuxer();

        doAction(57, "Standby_" + "NA");

        // Stop SMS share timer & reset the pending status to false
        resetSMSSNSSendTimer(false);

        /** Reset Live-Chat Data **/
        resetChatList();

        mIsLVBStopFromUser = true;

        lvb_broadcast_button.setEnabled(true);

        // The record time is set to "0" both before and after the end-of-broadcast UI update, so
        // it reads zero while that update runs and after it returns.
        mDeviceController.setMovieRecordTime("0");
        setLiveBroadcastEndUI();
        mDeviceController.setMovieRecordTime("0");

        setIsLiveURLCreated(false);

        // Clear data for next broadcast
        clearLiveStatisticsData();

        // Start timer to stop live events
        setTimer(MSG_LVB_STREAM_START_TIMEOUT);
    }

    private void stopLiveProcessForBlockContent() {
        Trace.d(TAG, "==> A : stop Live Process For Block Content ...");

        isCalledForLVB = false;
        mIsLVBCallFromUser = false;
        mIsLVBStopFromUser = false;

        mIsLiveSuccessFull = false;
        mIsLiveSharePrepare = false;
        mIsLVBStopAllowFromUser = false;

        removeTimerMsg(13);
        LVBGUIMode.setCurrentMode(0);

        isStopProcessRunning = false;
        postHandlerMSG(54);
        mIsLiveEventRestartRequired = false;
        isLVBStopCalled = false;
        isRecordingModeOnForLVB = false;

        mLvbSurface.stopLvbMuxer();
        Trace.d(TAG, "==> A : Total Live Time : " + mDeviceController.getMovieRecordTime());
        // The duration is read here because the record time is reset to "0" further down.
        // Integer.parseInt throws NumberFormatException if the stored time is null or not a plain
        // integer.
        mVideoDurationStr = getTimeFormat(Integer.parseInt(mDeviceController.getMovieRecordTime()));

        doAction(57, "Standby_" + "NA");

        resetSMSSNSSendTimer(false);

        /** Reset Live-Chat Data **/
        resetChatList();
        mLiveWatchURL = "";

        lvb_broadcast_button.setEnabled(true);
        mDeviceController.setMovieRecordTime("0");
        setLiveBroadcastEndUI();
        mDeviceController.setMovieRecordTime("0");

        setIsLiveURLCreated(false);


        // Clear data for next broadcast
        clearLiveStatisticsData();

        // Start timer to stop live events
        setTimer(MSG_LVB_STREAM_START_TIMEOUT);
    }

    public void pauseLiveProcess() {
        Trace.d(TAG, "==> A : Pause and save live process ...");
        isRecordingModeOnForLVB = false;
        mIsLiveEventRestartRequired = true;
        // The restart data is saved before the muxer pauses, while the record time and statistics
        // still hold the paused broadcast. mIsLiveEventRestartRequired stays true until resume or
        // restart clears it.
        saveforRestartBroadcast();

        // Pause here
        mLvbSurface.pauseLvbMuxer();
    }

    /**
     * With the timer enabled, a pending send shows the preparing label, starts timer 21 and
     * disables sharing, while no pending send reverses all three. With it disabled, the pending
     * flag is dropped, the disable flag is set, timer 21 is cancelled and sharing stays disabled.
     */
    private void resetSMSSNSSendTimer(boolean timerEnable) {
        Trace.d(TAG, "==> A : resetSMSSNSSendTimer : " + mLvbSmsSnsSendPending + " : enable : " + timerEnable);

        if (timerEnable) {
            if (mLvbSmsSnsSendPending) {
                lvb_share_link_prepare.setVisibility(View.VISIBLE);
                setTimer(MSG_LVB_SMS_SNS_DELAY_SEND);
                lvb_live_share_btn.setEnabled(false);
            } else {
                lvb_share_link_prepare.setVisibility(View.GONE);
                removeTimerMsg(MSG_LVB_SMS_SNS_DELAY_SEND);
                lvb_live_share_btn.setEnabled(true);
            }
        } else {
            mLvbSmsSnsSendPending = false;
            mLvbLiveSharePendingDisable = true;

            lvb_share_link_prepare.setVisibility(View.GONE);
            removeTimerMsg(MSG_LVB_SMS_SNS_DELAY_SEND);
            lvb_live_share_btn.setEnabled(false);
        }
    }

    public void resumeLiveBroadcast() {
        Trace.d(TAG, "==> A : LiveBroadcast Stream resume Request will start now ...");

        mIsLiveEventRestartRequired = false;
        removeTimerMsg(13);

        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        lvb_main_screen_component_layout.requestFocus();

        //Network check
        if (getNetworkManager().getNetworkState(LiveBroadcast.this) == null) {
            Trace.d(TAG, "==> A : Network is not connected ...");
            if (isLVBDialogVisible(LVBDialog.RESUME_BROADCASTING_DLG)) {
                dismissLVBDialog(LVBDialog.RESUME_BROADCASTING_DLG);
            }
            doProcessNetworkState(6);
            return;
        }

        setLiveRtmpUrlForMuxer();

        // LVB is restarting now...
        isResumeBroadcast = true;
        setTimer(MSG_LVB_MUXER_START);

        Trace.d(TAG, "==> A : Update LiveBroadcast MSG ..");
        postHandlerMSG(55);

        isUpdateRecord = false;

        // The branch depends on the state of the earlier event. The log calls state 4 activated,
        // state 5 successed and state 2 created. Any other state cannot be resumed and ends the
        // broadcast.
        if (mLiveEventManager.getLiveState() == 4) {
            Trace.d(TAG, "==> A : Stream previously activated ..");
            mLiveEventManager.resumeBroadcastEvent(getLiveWatchURL(), 30002);
        } else if (mLiveEventManager.getLiveState() == 5) {
            Trace.d(TAG, "==> A : Stream previously successed ..");

            // This is set before the runnable below is posted, and the runnable reads it on the UI
            // thread to decide whether to rebuild the record GUI. Only the successed state sets
            // it.
            isUpdateRecord = true;
            mLiveEventManager.resumeBroadcastEvent(getLiveWatchURL(), 30000);
            mLiveEventManager.getLVBManager().receiveEventStatistics(true, 3000);

            // The link-sending timer is enabled only for a successed event that is not private.
            // getPrivacyType() must not return null here, or equals throws.
            if (!getPrivacyType().equals("private")) {
                resetSMSSNSSendTimer(true); // Enable timer to send link now..
            } else {
                resetSMSSNSSendTimer(false);
            }
        } else if (mLiveEventManager.getLiveState() == 2) {
            Trace.d(TAG, "==> A : Stream previously not activated nor successed, But created.. So Try to Start event .");
            mLiveEventManager.startEvent();
            resetSMSSNSSendTimer(false);
        } else {
            Trace.d(TAG, "==> A : Sorry, unable to resume live broadcast. Cause Previous event was not Created/Started ..");
            mIsLiveSuccessFull = false;
            setLVBLayoutComponentVisibility(View.VISIBLE);
            // The method returns right after stopping, so the start UI below never shows for an
            // event that could not be resumed.
            stopLiveProcess(false);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postHandlerMSG(55);
                setLiveBroadcastStartUI(false);

                if (isUpdateRecord) {
                    Trace.d(TAG, "==> A : Update Record GUI ..");
                    mLiveEventListener.initializeGUIAfterLiveBroadcastStarted(true);
                }
            }
        });

        Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
        Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
        if (isLiveChatMenuShowing())
            hideRecordingMenuByChatButton();
    }

    public void restartLiveBroadcast() {
        Trace.d(TAG, "==> A : LiveBroadcast Stream restart Request will process now ...");

        mIsLiveEventRestartRequired = false;
        removeTimerMsg(13);

        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        lvb_main_screen_component_layout.requestFocus();

        // This is cleared before the network check, so the broadcast counts as unsuccessful even
        // when the method returns early for lack of network.
        mIsLiveSuccessFull = false;

        if (getNetworkManager().getNetworkState(LiveBroadcast.this) == null) {
            Trace.d(TAG, "==> A : Network is not connected ...");
            if (isLVBDialogVisible(LVBDialog.RESUME_BROADCASTING_DLG)) {
                dismissLVBDialog(LVBDialog.RESUME_BROADCASTING_DLG);
            }
            doProcessNetworkState(6);
            return;
        }

        setLiveRtmpUrlForMuxer();

        // mIsCodecInit is static, so its value is shared by every instance. If the codec is not
        // running, the event is not started here. The surface is marked for refresh and the codec
        // is restarted off the UI thread.
        if (mIsCodecInit) {
            if (isRecordingModeOnForLVB) {
                Trace.d(TAG, "==> A : Encoding & muxing is running, no need to restart ...");
            } else {
                Trace.d(TAG, "==> A : LVB : Muxing is not run. Will start in time...");
            }

            Trace.d(TAG, "==> A : Update LiveBroadcast MSG ..");
            doAction(57, "Start_" + "NA");
            postHandlerMSG(55);

            mIsLVBCallFromUser = true;
            startLiveEvent();

            Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
            Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
        } else {
            Trace.d(TAG, "==> A : Codec is not running ..");
            surfaceNeedToRefresh = true;
            mIsLVBStopFromUser = false;
            new RestartCodecTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Trace.d(TAG, "==> A : LVB : Please check why codec is not running...");
        }
    }

    public void deleteLiveEvent() {
        Trace.d(TAG, "==> A : LVB : Delete Live event...");
        // The progress dialog is shown only when there is a manager to delete the event.
        if (mLiveEventManager != null) {
            showProgressDialog();
            mLiveEventManager.deleteLiveEvent();
        }
    }

    public void handleNetworkError(int errorCode, int responseCode) {
        getNetworkManager().handleNetworkError(errorCode, responseCode);
    }

    private NetworkManager getNetworkManager() {
        // The manager is created on first use and reused after that.
        if (mNetworkManager == null) {
            mNetworkManager = new NetworkManager(this);
        }

        return mNetworkManager;
    }

    private boolean doProcessNetworkState(int msg_network_state) {
        // Without a handler, nothing is reported and no message is sent, and the caller gets
        // false.
        if (msgHandler == null)
            return false;

        GsimManager.getInst().process(GsimFeatureId.Feature_Network_Error_LIVE_BROADCAST_ON_AIR, getApplicationContext());
        Message msg = new Message();
        msg.what = 149;
        // The network state travels in arg1 of message 149. The return value is the result of
        // sendMessage.
        msg.arg1 = msg_network_state;
        return msgHandler.sendMessage(msg);
    }

    private void saveforRestartBroadcast() {
        Trace.d(TAG, "==> A : saveforRestartBroadcast");
        getRestartItem().setLiveUrl(getLiveWatchURL());
        getRestartItem().setRtmpUrl(getLiveRtmpUrl());
        // Each Integer.parseInt below requires a numeric string, and a null or non-numeric value
        // throws NumberFormatException.
        getRestartItem().setRecordingTime(Integer.parseInt(mDeviceController.getMovieRecordTime()));
        getRestartItem().setVideoThumbNail(mLiveSharingBitmap);

        //Set Live Statistics data
        getRestartItem().setViewerCount(Integer.parseInt(getCurrentViewerCount()));
        getRestartItem().setLikeCount(Integer.parseInt(getCurrentLikeCount()));
        getRestartItem().setDisLikeCount(Integer.parseInt(getCurrentDisLikeCount()));

        // The live state is saved only when a manager exists. Otherwise the restart item keeps
        // whatever state it held before.
        if (mLiveEventManager != null) {
            getRestartItem().setLiveState(mLiveEventManager.getLiveState());
        }
    }

    private void clearLiveStatisticsData() {
        Trace.d(TAG, "==> A : Clear statistics data...");
        // The counters are reset to "0" rather than null, so later integer parsing of them
        // succeeds until new statistics arrive.
        mLikeCount = "0";
        mDislikeCount = "0";
        mLoveCount = "0";
        mWowCount = "0";
        mHahaCount = "0";
        mSadCount = "0";
        mAngryCount = "0";
        mScaredCount = "0";
        mSickCount = "0";
        mThankfulCount = "0";
        mViewerCount = "0";

        mMaxViewersCnt = 0;
        mMaxChatCnt = 0;
    }

    public void loadUserAccount(int serviceType) {
        Trace.d(TAG, "==> A : loadUserAccount serviceType : " + serviceType);
        String account = null;

        // Every branch below needs the live manager, so without one no account is loaded and no
        // selection prompt appears.
        if (getLVBManager() == null) {
            // Nothing to load without a live manager
            return;
        }

        switch (serviceType) {
            case 1: // YouTube
                account = getLVBManager().getSelectedAccount();
                break;
            case 3: // Facebook
                account = getFacebookAccountName();
                break;
            case 2: // VR
                account = getLVBManager().getSelectedAccount();
                break;
            case 4: // Weibo
                account = getLVBManager().getSelectedAccount();
                break;
            default:
                account = getLVBManager().getSelectedAccount();
                break;
        }


        if (account != null) {

            // For Weibo, only the part before the first '@' is kept. With '@' at index 3, the
            // first three characters remain.
            if (account != null && 4 == serviceType && account.contains("@")) {
                int index = account.indexOf('@');
                account = account.substring(0, index);
            }
            if (lvb_settings_account_mail_txt != null)
                lvb_settings_account_mail_txt.setText(account);
            Trace.d(TAG, "==> A : Account id : " + account);

            switch (serviceType) {
                case 1:
                    onYoutubeAccountSettingCompleted(account);
                    break;
                case 3:
                    onFacebookAccountSettingCompleted(account);
                    break;
                case 2:
                    onVRAccountSettingCompleted(account);
                    break;
                case 4:
                    onWeiboAccountSettingCompleted(account);
                    break;
                // An unknown service type still gets its account shown in the settings text, but
                // no completion handler runs.
                default:
                    Trace.d(TAG, "Invalid Service");
                    break;
            }

        } else if ((serviceType == 1 && !getLVBManager().isServicePackageDisabled())
                || serviceType == 2
                || serviceType == 3) {
            // No account yet: ask the user to select one
            getLVBManager().selectAccount(null, this);
            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
        }

    }

    public void onFacebookAccountSettingCompleted(String account) {
        Trace.d(TAG, "==> A : onFacebookAccountSettingCompleted()");
        mShareAccount = account;
        setAccountEmail(account);
        setSignedIn(1);


        // The broadcast title is set only when the sign guide is not shown.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        } else {
            setBroadcastTitle(account);
        }

    }

    private void onWeiboAccountSettingCompleted(String account) {
        Trace.d(TAG, "==> A : onWeiboAccountSettingCompleted() " + " account =>" + account);
        mShareAccount = account;
        mShareAccountEmail = account;
        setSignedIn(1);

        // Unlike Facebook, the title here is set even when the guide is shown. The account string
        // also serves directly as the share email.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        }

        setBroadcastTitle(account);

    }

    private void resetAccountInstance() {
        YouTubeAccount.getInstance(this).reset();
    }
    private Handler mEventHandler = new MyEventHandler(this);
    MyInnerHandler mLVBHandler = new MyInnerHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.d(TAG, "**** liveBroadcast oncreate");
        super.onCreate(savedInstanceState);
        StatusBarUtil.hideStatusBar(this);
        mDecor = getWindow().getDecorView();
        // Immersive flags lay content out behind the navigation and status bars.
        mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // From API 28 content may extend into the display cutout on short edges.
        // mDisplayCutoutSize is passed to popups when they are resized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        mDecor.setOnSystemUiVisibilityChangeListener(this);


        // The rotation captured here is what onPhoneOrientationChanged compares against.
        mRotation = ((android.view.WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRotation();
        mOrientation = getResources().getConfiguration().orientation;
        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + mOrientation);

        SamsungVRChooserActivityDestroy.getInstance().setActivity(this);

        mEVController = new EVController(this);

        setRVFCustomDialogProperty(this);

        LVBGUIMode.setCurrentMode(0);
        isLVBOn = true;
        isFirstFocus = true;
        surfaceNeedToRefresh = false;
        mLiveStreamStartCnt = 0;

        if (GearActionNotificationManager.getInstance() != null) {
            Trace.d(TAG,"==> A : In LVB, no noti action panel will shown..");
            GearActionNotificationManager.getInstance().removeNotification();

            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when back to Appgallery ...");
            // The flag is cleared right after removal so the notification is shown again when
            // returning to the app gallery.
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
        }

        this.mHandler = new Handler();

        setMsgHandler();

        mConfigurationManager = SRVFConfigurationManager.getInstance(this.getApplicationContext());

        if (GearActionNotificationManager.getInstance() != null) {
            // Same reset as above, repeated after the configuration manager is obtained.
            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Active Again ...");
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
        }

        // A KR country locale halves the name limit from 100 to 50; every other country keeps 100.
        if (Locale.getDefault().getCountry().equals("KR")) {
            mMaxNameLength = 50;
        } else {
            mMaxNameLength = 100;
        }
        Trace.d(TAG, "==> A : mMaxNameLength: " + mMaxNameLength);
        // The title field takes at most mMaxNameLength characters on one line (Enter commits it),
        // and says so when the limit is reached.
        mLengthFilter = new InputFilter.LengthFilter(mMaxNameLength);
        mCharacterFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                return text.indexOf('\n') < 0 ? null : text.replace("\n", "");
            }
        };
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= mMaxNameLength && lvb_broadcast_owner.hasFocus()) {
                    Toast.makeText(LiveBroadcast.this, getString(R.string.DREAM_CANT_ENTER_MORE_THAN_PD_CHARACTERS_TPOP, mMaxNameLength), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // A tap makes the title focusable in touch mode again (a commit's disableTitleFocus clears
        // it), gives it focus and puts the cursor where the finger lifted, as the rotation restore does.
        mEditTestOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mLVBTitleoffset = lvb_broadcast_owner.getOffsetForPosition(event.getX(), event.getY());
                    lvb_broadcast_owner.setFocusableInTouchMode(true);
                    lvb_broadcast_owner.requestFocus();
                    lvb_broadcast_owner.setSelection(getLVBTitleOffset());
                }
                return false;
            }
        };
        // The keyboard's Done commits the title as Back or Enter does (CustomEditText.onKeyPreIme):
        // an empty field leaves the title unchanged.
        mOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String inputText = v.getText().toString();
                disableTitleFocus();
                if (inputText.length() == 0) {
                    setVoiceAssistant(v, false);
                } else {
                    setLiveBroadcastTitle(inputText);
                    setVoiceAssistant(v, true);
                }
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        };
        // While the title has focus no key is needed to place the first focus (onKeyDown); once it
        // lets go, the main controls are enabled and the next key places focus again.
        mEditButtonOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isFirstFocus = false;
                } else {
                    setMainScreenUiComponentEnable(true);
                }
            }
        };

        if (mLiveEventManager == null) {
            Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager");
            mLiveEventListener = this;

            // Extras are checked in order VR, Facebook, Weibo, so the first match wins if several
            // are set. Values match case-insensitively, and anything else falls back to Youtube.
            if (getIntent().getStringExtra("call_from_VR") != null && getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for VR ...");

                mLiveServiceType = 2;
                mLiveServiceName = "Samsung VR";

                // An auth token marks a call from the VR app. It turns 4K live mode on, and only
                // in that case is the intent passed to the event manager.
                if (getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN") != null) {
                    Trace.d(TAG, "==> A : LVB : Intent Receive from Appgallery...");
                    mIsVRAppCallLVB = true;
                    mIs4KLiveModeOn = true;

                    mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, getIntent());
                } else {
                    mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
                }

                // The pre-4K resolution is read only on the VR path.
                mResolutionBefore4K = mConfigurationManager.getLVBResolutionBefore4K();
                Trace.d(TAG, "==> Resolution before 4K ...:" +mResolutionBefore4K );
            }
            else if (getIntent().getStringExtra("call_from_FACEBOOK") != null && getIntent().getStringExtra("call_from_FACEBOOK").equalsIgnoreCase("FACEBOOK")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Facebook ...");
                mLiveServiceType = 3;
                mLiveServiceName = "FaceBook";

                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }
            else if (getIntent().getStringExtra("call_from_WEIBO") != null && getIntent().getStringExtra("call_from_WEIBO").equalsIgnoreCase("WEIBO")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Weibo ...");
                mLiveServiceType = 4;
                mLiveServiceName = "Weibo";

                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }
            else {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Youtube ...");
                mLiveServiceType = 1;
                mLiveServiceName = "Youtube";
                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }

            mLiveEventManager.initLiveEvent();
        }

        if (mLvbSettings != null)
            mLvbSettings.setLiveServiceType(mLiveServiceType);
        mAppOrientationEventManager = new AppOrientationEventManager(this.getApplicationContext());
        // The SContext listener is installed only when the orientation event source reports it is
        // available.
        if (mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {
            mAppOrientationEventManager.setSContextListener(new SContextListenerInterface() {
                @Override
                public void onSContextChanged(SContextEventInterface contextEvent) {
                    Trace.d(TAG, "==> A : onSContextChanged ...");
                    SContextEventWrapper sContextEventWrapper = new SContextEventWrapper(contextEvent);
                    SContextWrapper context = sContextEventWrapper.getSContext();


                    if (context.getType() == SContextWrapper.TYPE_PHONE_STATUS_MONITOR) {
                        int ProximityStatus = sContextEventWrapper.getSContextPhoneStatusMonitor().getProximity();
                        Trace.d(TAG, "==> A : ProxiInfo::" + String.format(Locale.US, "Proximity[%d]", ProximityStatus));
                    } else if (context.getType() == SContextWrapper.TYPE_AUTO_ROTATION) {
                        int AutoRotationStatus = sContextEventWrapper.getSContextAutoRotation().getAngle();
                        // Only angle changes are forwarded. mSOrientation starts at 0, so a first
                        // reading of 0 is not forwarded.
                        if (mSOrientation != AutoRotationStatus) {
                            mSOrientation = AutoRotationStatus;
                            Trace.d(TAG, "==> A : onSContextChanged ... : " + AutoRotationStatus);
                            mAppOrientationEventManager.nofitySContextOrientationChanged(AutoRotationStatus);
                        }
                    }
                }
            });
        }

        Appcontext = this.getApplicationContext();
        loadLayout();

        // Locale.ENGLISH upper-casing keeps the string matching independent of the device locale.
        // With a dual lens, VR maps to 1, PANORAMIC to 0, DUAL to 3, STRETCHED to 6 and ROUND to
        // 7; an unknown view type keeps 1. A single lens maps to 4. If neither matches,
        // mSelectMode is left unchanged.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mSelectMode = 1;
            if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR"))
                mSelectMode = 1;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC"))
                mSelectMode = 0;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL"))
                mSelectMode = 3;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED"))
                mSelectMode = 6;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND"))
                mSelectMode = 7;
        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mSelectMode = 4;
        }

        // The select mode is applied to the surface only after loadLayout().
        mLvbSurface.setRendererResetViewEvent(mSelectMode);

        // mUiVector is static, so this reset affects every instance sharing it.
        if (mUiVector != null) {
            mUiVector.fScaleCenterX = -1f;
            mUiVector.fScaleCenterY = -1f;
        }

        // A stored typeface hash without a live connection means the activity was recreated by a configuration change
        if (mConfigurationManager.getTypeFaceHash() == 0) {
            // Zero is taken as "no hash stored yet": the current default typeface hash is saved
            // and startup continues.
            Trace.d(TAG, "==> A : RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
            mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
        } else {
            // A stored hash with UPnP still connected is refreshed and startup continues normally.
            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash is not 0 but still Upnp is connected : Last Typeface Hash : " + mConfigurationManager.getTypeFaceHash());
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
                mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
            } else {
                // Reaching this branch ends onCreate early: the activity tears itself down and the
                // `return` below skips font, state, connection and receiver setup.
                try {
                    Trace.d(TAG, "==> A : Config Changed .. Stop RVF : android.intent.action.CONFIGURATION_CHANGED");

                    stopCodec();

                    onUnsubscribe();
                    dismissDialogPerform(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
                    setBluetoothDisable();
                    closeTaskAndFinish();
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());

                    LiveBroadcast.this.finish();
                    setBluetoothDisable();
                } finally {
                    // Runs on every path out of the teardown, so a pending Bluetooth connect is
                    // always cancelled.
                    if (BTService.getInstance() != null) {
                        Trace.d(TAG, "==> A : BT Instance Close ..");

                        BTService.getInstance().connectCanceled(false);
                    }
                }
                return;
            }
        }

        // Font scale is recorded only once the typeface check has let startup continue.
        RVFFontScale = getResources().getConfiguration().fontScale;
        Trace.d(TAG, "==> A : Font Size : " + RVFFontScale);

        mLVBGlobalState = 0;
        CMService.ACTIVE_SERVICE = 2;

        init();

        Utils.setUseragent(this.getApplicationContext());
        Trace.d(TAG, "language : "+getResources().getConfiguration().locale.getLanguage());
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());
        // Raises the priority of the calling thread, which is the UI thread in onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        System.gc();
        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        Trace.d(TAG, "mDeviceController.isConnected " + mDeviceController.isConnected());

        bClosing = false;
        // On low battery neither the UPnP action nor the AP search starts, but the receiver below
        // is still registered.
        if (isLowBattery()) {
            Trace.d("do nothing. Low battery.");
        } else {
            // With UPnP already connected, events are routed to mEventHandler before the
            // live-broadcast action is sent; otherwise an AP search starts.
            if (upnpController.isConnected()) {
                Trace.d(TAG, "mgk==> LiveBroadcast, onCreate(), upnp is connected.");
                showProgressDialog();
                upnpController.setEventHandler(mEventHandler);
                doAction(1, "changeToLiveBC");
            } else {
                startAPSearch();
            }
        }

        registerBroadcastReceiver();
        setSnsFacebookActive(false);
        setSNSTwitterActive(false);
    }

    @Override
    public void onAlive() {
        Trace.d(TAG, "start onAlive() Ignore this.... ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d(TAG, "==> A : OnConfigChange is called .. Though No need to call ... : "+newConfig.orientation);

        // Before all components are loaded there is nothing to relayout, so the work is deferred
        // through timer message 9.
        if (!isAllComponentLoaded) {
            Trace.d(TAG, "==> A : Screen Orientation : isAllComponentLoaded ");
            setTimer(MSG_MODE_CHANGED_ROTATION_TIMER);
            return;
        }

        // Title focus, selection and text are captured before loadComponentLayout() rebuilds the
        // views, then restored afterwards. An empty title is not written back.
        boolean isTitleOnfocus = liveTitleHasFocus();
        int selectStart = -1, selectEnd = -1;
        if (isTitleOnfocus) {
            selectStart = lvb_broadcast_owner.getSelectionStart();
            selectEnd = lvb_broadcast_owner.getSelectionEnd();
        }

        String str = lvb_broadcast_owner.getText().toString();

        loadComponentLayout();
        resizeTopPannel();
        resizeBottomPanel();


        // Popups are resized with the rotation and orientation stored in onCreate plus the cutout
        // size, not with newConfig.
        if (mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }
        if (mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }

        if (mIsGetInfoCalledOnce)
            setGUIAccordingToMode(false);

        if (!str.isEmpty())
            lvb_broadcast_owner.setText(str);

        if (isTitleOnfocus && lvb_broadcast_owner != null) {
            lvb_broadcast_owner.setFocusableInTouchMode(true);
            lvb_broadcast_owner.requestFocus();
            // The selection is restored only if both ends were read while the title had focus.
            if (selectStart != -1 && selectEnd != -1) {
                lvb_broadcast_owner.setSelection(selectStart, selectEnd);
            }
        }

        // The progress overlay is recreated with its current message so it picks up the new
        // layout.
        if (isLVBCustomProgressShowing()) {
            String message = getLVBProgressText();
            hideLVBCustomProgress();
            showLVBCustomProgress(message, false);
        }

        // The settings list popup is destroyed and not reopened after a relayout.
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }

        if (isLiveChatMenuShowing()) {
            hideLiveChatMenu();
            hideRecordingMenuByChatButton();
            showLiveChatMenu();
        }

        if (isUrlSharePopupShowing()) {
            hideUrlSharePopup(false, false);
            showUrlSharePopup();
        }

        if (isLensChangeLayoutVisible) {
            showLensChangePopUp();
        }

        if (isGoogleSignGuideShowing()) {
            hideGoogleSignGuide();
            showGoogleSignGuide();
        }
        setCustomToastAndShow();

        if (isLVBCustomPopupShowing()) {
            hideLVBCustomPopup();
            // Re-showing is posted on the title view with a 100 ms delay instead of running right
            // after the hide.
            lvb_broadcast_owner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLVBCustomPopup(lvb_broadcast_owner);
                }
            }, 100);
        }

        // In GUI mode 1 the timer-4 message is cancelled; in any other mode it is restarted.
        if (LVBGUIMode.getCurrentMode() == 1) {
            mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
        } else {
            setTimer(MSG_LVB_STREAM_START_TIMEOUT);
        }


    }

    @Override
    public void onPhoneOrientationChanged(int pOrientation) {
        // -1 is an unknown orientation and is only logged; angles other than 90 and 270 are
        // ignored.
        if (pOrientation == -1)
            Trace.d(TAG, "==> A : Orientation unknown ...");
        else {
            Trace.d(TAG, "==> A : Custom Phone Orientation changed ... : " + pOrientation);
            switch (pOrientation) {
                case 90:

                    // ROTATION_90 (1) at creation plus a 90 sensor angle means the device is
                    // flipped to the other landscape. mRotation is never updated here, so later
                    // events still compare against the rotation captured in onCreate.
                    if (mRotation == 1) {
                        isRotateLandToLand = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        // Called directly with the current configuration so the layout is rebuilt
                        // for the flip.
                        onConfigurationChanged(getResources().getConfiguration());
                    }

                    break;
                case 270:

                    // Mirror case: ROTATION_270 (3) at creation plus a 270 sensor angle switches
                    // to normal landscape.
                    if (mRotation == 3) {
                        isRotateLandToLand = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        onConfigurationChanged(getResources().getConfiguration());
                    }
                    break;
                default:
                    break;
            }
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Trace.d(TAG, "==> Recent Key Pressed :" + hasWindowFocus);

        // When the window regains focus with the title focused, focus is dropped and the soft
        // keyboard hidden.
        if (hasWindowFocus && lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
            disableTitleFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.RVF, "start onDestroy()");

        if (mLiveEventManager != null) {
            mLiveEventManager.releaseLiveEvent();
            mLiveEventManager.setLiveState(0);
        }

        if (mLvbSettings != null) {
            mLvbSettings.clear();
            mLvbSettings = null;
        }

        if (mLvbSurface != null) {
            mLvbSurface.stopLvbMuxer();
        }

        // Temporary LVB files are kept in 4K live mode and deleted in every other mode.
        if (!mIs4KLiveModeOn) {
            Trace.d(TAG, "==> A : Delete all LVB saved files.. This should remove when Added Autosave option ..");
            Util.deleteFileOrDirectory(PUtils.getDefaultLVBTempStorage());
        }
        dismissAllCameraDialogs();

        // The global state becomes 1 and the GUI mode resets to 0 on every destroy, whatever the
        // prior state was.
        mLVBGlobalState = 1;
        LVBGUIMode.setCurrentMode(0);

        if (mConfigurationManager != null) {
            mConfigurationManager.setTypeFaceHash(0);
        }
        stopCodec();
        if (mDeviceController != null) {
            mDeviceController.setCurrentStreamUrl("");
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The half-second wait happens only when this screen is not switching back to RVF and the
        // UPnP link is still connected; otherwise teardown continues at once.
        if (!mChangingToRVF) {
            if (upnpController != null) {
                if (upnpController.isConnected()) {
                    mChangingToRVF = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        Trace.e(e1);
                    }
                }
            }
        }
        unregisterBroadcastReceiver();
        FileManager.deleteThumbnailDirectory();

        removeTimer();
        if (timetask != null) {
            timetask.cancel();
            timetask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        removeAllDialog();
        holderremove();
        Intent disconnect = new Intent("action_disconnect");
        sendBroadcast(disconnect);

        // The handler is static, so clearing it drops the reference the class would otherwise keep
        // after this instance is gone.
        if (mHandler != null) {
            Trace.d(TAG, "==> A : Remove mHandler ...");
            mHandler = null;
        }

        resetAccountInstance();

        SamsungVRChooserActivityDestroy.getInstance().removeActivity();

        // Cleared before super.onDestroy() so the static flag already reads off while the
        // superclass tears down.
        isLVBOn = false;
        super.onDestroy();

        // This runs after super.onDestroy() and blocks the calling thread for three seconds when a
        // force close is detected.
        if (CMUtil.isForceClose((ActivityManager) getSystemService("activity"))) {
            SystemClock.sleep(3000);
        }

        // The orientation listener is detached last, after the superclass has been destroyed.
        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.setSContextListener(null);
            mAppOrientationEventManager = null;
        }
    }

    public void finishForVRApp(boolean isOkPressed) {

        Trace.d(TAG, "==> A : VR app will launch now. LVB will close : " + mIsVRAppCallLVB + " isOkPressed : "
                + isOkPressed);
        // Closes only when the VR app started LVB. isOKForVR is stored before appCloseSafe() so
        // the close path can read the user's choice.
        if (mIsVRAppCallLVB) {
            isOKForVR = isOkPressed;
            appCloseSafe();
        } else {
            Trace.d(TAG, "==> A : App doesn't called from VR app");
        }
    }

    /**
     * Requires mDeviceController and its lens value to be non-null. The match is exact apart from
     * letter case.
     */
    private boolean isDualLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM"))
            return true;
        else
            return false;
    }

    @SuppressWarnings("unused")
    private boolean isSingleFrontLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F"))
            return true;
        else
            return false;
    }

    @SuppressWarnings("unused")
    private boolean isSingleRearLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R"))
            return true;
        else
            return false;
    }

    /**
     * The reset button is shown only for VISIBLE, after some UI movement, in dual-lens mode. Any
     * other value, INVISIBLE included, sets it to GONE.
     */
    private void setResetViewVisibility(int visibility) {

        Trace.d(TAG, "==> A : setResetViewVisibility : " + mIsAnyUIMovmentHappens + " Visibility : " + visibility);
        if (visibility == View.VISIBLE && mIsAnyUIMovmentHappens && isDualLensMode()) {
            lvb_reset_button_layout.setVisibility(View.VISIBLE);
        } else {
            lvb_reset_button_layout.setVisibility(View.GONE);
        }
    }





    /**
     * Single click dispatcher for the live broadcast screen. It first handles timer 4 by GUI mode,
     * then tidies the keyboard and quick panels for main-screen controls, then acts on the view
     * id. Unknown ids fall into default and change nothing beyond the timer.
     */
    @Override
    public void onClick(View pView) {
        Trace.d(TAG, "start onClick() : id : " + pView.getId());

        // In GUI mode 1 a pending message 4 is cancelled. In every other mode each click re-arms
        // it through setTimer(4), so any tap restarts that timer.
        if (LVBGUIMode.getCurrentMode() == 1) {
            // Cancel the pending timer message while in this mode
            if (mHandleTimer != null && mHandleTimer.hasMessages(MSG_LVB_STREAM_START_TIMEOUT)) {
                mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
            }

        } else {
            setTimer(MSG_LVB_STREAM_START_TIMEOUT);
        }

        // Only these main-screen controls drop the keyboard and close the quick panels before
        // their own handling. Taps on settings rows or inside an open panel skip this step.
        if (pView.getId() == R.id.lvb_broadcast_button
                || pView.getId() == R.id.lvb_switch_lens_button
                || pView.getId() == R.id.lvb_settings_btn
                || pView.getId() == R.id.lvb_access_type_layout_click
                || pView.getId() == R.id.lvb_rec_ev_change
                || pView.getId() == R.id.lvb_ev_change
                || pView.getId() == R.id.lvb_wb_change
                || pView.getId() == R.id.lvb_view_type_button
                || pView.getId() == R.id.lvb_reset_button_layout) {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isAcceptingText()) {
                    disableTitleFocus();
                    inputMethodManager.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
                }
            }
            // The EV buttons are left out here because their case below toggles the EV panel by
            // its visibility. If the panel were closed here first, that case would always find it
            // GONE and never close it.
            if (pView.getId() != R.id.lvb_rec_ev_change && pView.getId() != R.id.lvb_ev_change) {
                hideEVQuickSettings();
                setMainScreenUiComponentEnable(true);
            }

            // The WB button is excluded for the same reason: its case toggles the WB panel by
            // checking for GONE.
            if (pView.getId() != R.id.lvb_wb_change) {
                hideWBQuickSettings();
                setMainScreenUiComponentEnable(true);
            }
        }

        switch (pView.getId()) {

            case R.id.lvb_broadcast_button:
                // A full memory blocks the start only when auto save is on. In that case the flag
                // is recorded and dialog 498 is shown instead of starting. With auto save off the
                // broadcast starts anyway.
                if (CommonUtils.isMemoryFull() && isAutoSaveModeOn()) {
                    setStartLVBFullMemory(true);
                    showLVBDialog(LVBDialog.LVB_FULL_MEMORY_AUTO_SAVE_MODE);
                } else {
                    startLiveBroadCast();
                }
                break;
            case R.id.lvb_broadcast_stop_button:
                Trace.d(TAG, "==> A : LVB : Live Stream Need from scratch ...");
                // The peak viewer and chat counts are reported before stopLiveEvent(), so the
                // values sent are those of the session being stopped.
                GsimManager.getInst().process(GsimFeatureId.Feature_Viewer_Count_MAX_LIVE_BROADCAST_ON_AIR,
                        mMaxViewersCnt, getApplicationContext());
                GsimManager.getInst().process(GsimFeatureId.Feature_Chat_Count_LIVE_BROADCAST_ON_AIR,
                        mMaxChatCnt, getApplicationContext());
                hideEVQuickSettings();
                stopLiveEvent();
                break;

            case R.id.lvb_chat_show:
                Trace.d(TAG, "==> A : Chat will show now ...");
                hideRecordingMenuByChatButton();
                showLiveChatMenu();
                setChatListPositionToEnd();
                GsimManager.getInst().process(GsimFeatureId.Feature_Broadcaster_chat_LIVE_BROADCAST_ON_AIR,
                        getApplicationContext());
                break;
            case R.id.lvb_ev_change:
            case R.id.lvb_rec_ev_change:
                if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.GONE) {
                    // The progress at the moment the panel opens is kept, and the by-button flag
                    // is cleared, so later handling can compare against the starting value.
                    mGsimEvChangeOriginal = mProModeProgress;
                    mGsimEvCangedByButton = false;
                    hideWBQuickSettings();
                    evSetImageResource();
                    changeEVTextColor();
                    setResetViewVisibility(View.GONE);
                    lvb_indicator_layout.setVisibility(View.GONE);
                    lvb_broadcst_title_lay.setVisibility(View.GONE);

                    rvf_quick_setting_ev_option_text.setText(mDeviceController.getEVValue());

                    rvf_quick_settings_ev_progress_lay.setVisibility(View.VISIBLE);

                    mEVController.setEvSpikeSelected(mDeviceController.getEVValue());

                    // Both step buttons are re-enabled first so a limit from an earlier opening
                    // does not stick. Then the one at the end of the range is disabled. The exact
                    // strings "-3.0" and "+3.0" must match the format getEVValue() returns.
                    rvf_ev_progress_back_btn.setEnabled(true);
                    rvf_ev_progress_next_btn.setEnabled(true);

                    if (mDeviceController.getEVValue().equals("-3.0")) {
                        rvf_ev_progress_back_btn.setEnabled(false);
                    } else if (mDeviceController.getEVValue().equals("+3.0")) {
                        rvf_ev_progress_next_btn.setEnabled(false);
                    }
                    hideEVQuickSettings(true);
                } else {
                    hideEVQuickSettings(false);
                }
                setMainScreenUiComponentEnable(true);
                break;
            case R.id.lvb_wb_change:
                if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.GONE) {
                    hideEVQuickSettings();
                    setResetViewVisibility(View.GONE);
                    rvf_quick_settings_wb_progress_lay.setVisibility(View.VISIBLE);
                    lvb_indicator_layout.setVisibility(View.GONE);
                    lvb_broadcst_title_lay.setVisibility(View.GONE);
                    setWBTitleOnValueChange();
                    // The icon is picked by substring on the lowercased value. Locale.ENGLISH
                    // keeps the lowercasing of letters such as 'I' the same on every device
                    // locale. The "auto" test runs first. Both "tungsten" and "incandescent"
                    // select the incandescent icon, and a value matching none of the tests selects
                    // no icon.
                    if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
                        rvf_wb_auto.setSelected(true);
                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
                        rvf_wb_aqua.setSelected(true);
                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
                        rvf_wb_daylight.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                        rvf_wb_cloudy.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
                            || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {
                        rvf_wb_incandescent.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                        rvf_wb_fluorescent.setSelected(true);

                    }
                    hideWBQuickSettings(true);
                } else {
                    hideWBQuickSettings(false);
                }
                setMainScreenUiComponentEnable(true);
                break;

            case R.id.lvb_view_type_button:
                Trace.d(TAG, "==> A : View Type will change ...");

                // Debounce: while isMultiCaptureRecordClick is set, further presses are dropped.
                // It is set here together with setTimer(16) and is never cleared in this method.
                if (isMultiCaptureRecordClick) {
                    Trace.d(TAG, "==> A : Muliple click detected !! Ignored ...");
                    break;
                } else {
                    Trace.d(TAG,
                            "==> A : Button Action Detected. From now app will ignor View type button action for 1s");
                    isMultiCaptureRecordClick = true;
                    setTimer(16);
                }

                if (rvf_lens_change_full_lay.getVisibility() == View.VISIBLE) {
                    hideLensChangePopUp();
                }

                // The view type toggles only when there are more than three items. If the current
                // value equals item 1 it switches to item 2; any other value, including item 0,
                // switches to item 1. With three or fewer items nothing changes, but the debounce
                // flag, timer 16 and the popup close still run.
                if (mDeviceController.getViewTypeValueItems().size() > 3) {
                    if (mDeviceController.getViewTypeValue()
                            .equalsIgnoreCase(mDeviceController.getViewTypeValueItems().get(1))) {

                        viewModeChange(mDeviceController.getViewTypeValueItems().get(2));
                        if (mIsLiveSuccessFull) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_LIVE_BROADCAST_ON_AIR,
                                    "360? view", Appcontext);
                        } else {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_change_LIVE_BROADCAST_STBY,
                                    Appcontext);
                        }

                    } else {
                        viewModeChange(mDeviceController.getViewTypeValueItems().get(1));
                        if (mIsLiveSuccessFull) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_LIVE_BROADCAST_ON_AIR,
                                    "Panoramic view", Appcontext);
                        } else {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_change_LIVE_BROADCAST_STBY,
                                    Appcontext);
                        }
                    }
                }

                break;
            case R.id.lvb_switch_lens_button:
                if (rvf_lens_change_full_lay.getVisibility() == View.GONE) {
                    showLensChangePopUp();
                } else {
                    hideLensChangePopUp();
                }
                break;

            case R.id.lvb_settings_btn:
                GsimManager.getInst().process(GsimFeatureId.Feature_Settings_LIVE_BROADCAST_STBY,
                        getApplicationContext());
                setSettingsVisibility(View.VISIBLE);
                break;

            case R.id.lvb_privacy_access:
                // The GONE check keeps a second open from being queued. Mode 3 is set at once, but
                // the layout only becomes visible 100 ms later in the posted runnable.
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.GONE) {
                    if (mLiveServiceType == 3) {
                        // For service type 3 the timeline privacy list is loaded only when it is
                        // null or empty. The pager is refreshed on every opening.
                        if (mLvbTimelinePrivacy == null || mLvbTimelinePrivacy.size() == 0) {
                            loadFacebookTimelinePrivacyList();
                        }
                        mPrivacyPagerAdapter.updateCurrentPages();
                    }

                    LVBGUIMode.setCurrentMode(3);
                    rvf_setting_lvb_privacy_setting_layout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
                            selectFacebookPrivacy(mSelectedTabIndex);
                        }
                    }, 100);
                }
                break;

            case R.id.lvb_settings_auto_dim_layout:
                Trace.d(TAG, "==> A : Auto Dim settings will change now...");
                mISLVBAutoDimSwitchChangeCalled = false;
                // The flag is cleared before setChecked(), which calls the switch's change
                // listener right away when the state changes, so that listener sees the fresh
                // value.
                if (lvb_settings_auto_dim_switch.isChecked()) {
                    lvb_settings_auto_dim_switch.setChecked(false);
                } else {
                    lvb_settings_auto_dim_switch.setChecked(true);
                }
                break;

            case R.id.lvb_settings_auto_save_layout:
                Trace.d(TAG, "==> A : Auto Save settings will change now...");
                mIsLVBAutoSaveSwitchChangeCalled = false;
                if (lvb_settings_auto_save_switch.isChecked()) {
                    lvb_settings_auto_save_switch.setChecked(false);
                } else {
                    lvb_settings_auto_save_switch.setChecked(true);
                }
                break;

            case R.id.lvb_settings_auto_correct_angle_layout:
                Trace.d(TAG, "==> A : Auto Correct Angle settings will change now...");
                mISLVBAutoCorrectAngleSwitchChangeCalled = false;
                // The muxer's auto correction is set here together with the switch, so it follows
                // each row tap.
                if (lvb_settings_auto_correct_angle_switch.isChecked()) {
                    lvb_settings_auto_correct_angle_switch.setChecked(false);
                    LVBMediaMuxer.getInstance().setAutoCorrection(false);
                } else {
                    lvb_settings_auto_correct_angle_switch.setChecked(true);
                    LVBMediaMuxer.getInstance().setAutoCorrection(true);
                }
                break;

            case R.id.lvb_settings_video_size_single_layout:
                // Only one resolution popup exists at a time; any earlier one is destroyed and
                // dropped before a new one is built.
                if (mSettingsListPopupWindow != null) {
                    mSettingsListPopupWindow.destroy();
                    mSettingsListPopupWindow = null;
                }

                // The default falls back to the first supported single resolution, so
                // mSingleResSupportList must not be empty or get(0) throws.
                mSettingsListPopupWindow = new SettingsListPopupWindow(this,
                        9,
                        mSingleResSupportList,
                        mConfigurationManager.getString("pref_lvb_single_resolution_default",
                                mSingleResSupportList.get(0)));

                mSettingsListPopupWindow.setOnItemClickListener(mSettingSingleVideoResolutionItemClickListener);
                mSettingsListPopupWindow.showAsDropDown(lvb_settings_video_size_single_layout, this);

                break;

            case R.id.lvb_settings_video_size_dual_layout:
                if (mSettingsListPopupWindow != null) {
                    mSettingsListPopupWindow.destroy();
                    mSettingsListPopupWindow = null;
                }

                String currentResolution = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);

                // Picks the value the dual list shows as current. If the app was not started from
                // the VR app and the stored value is "4096x2048", the resolution before 4K is
                // shown instead. Otherwise, when mIs4KLiveModeOn is set, "4096x2048" is shown. In
                // any other case the stored value is kept.
                if (!mIsVRAppCallLVB && "4096x2048".equals(mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType))) {
                    currentResolution = mConfigurationManager.getLVBResolutionBefore4K();
                    Trace.d(TAG, "Not from VR App case and camera is setting 4K");
                } else if (mIs4KLiveModeOn) {
                    Trace.d(TAG, "from VR App case, 4K resolution is selected");
                    currentResolution = "4096x2048";
                }

                mSettingsListPopupWindow = new SettingsListPopupWindow(this,
                        10,
                        mDualResSupportList,
                        currentResolution);
                mSettingsListPopupWindow.setOnItemClickListener(mSettingDualVideoResolutionItemClickListener);
                mSettingsListPopupWindow.showAsDropDown(lvb_settings_video_size_dual_layout, this);
                break;

            case R.id.lvb_settings_sns_settings_layout:
                LVBGUIMode.setCurrentMode(5);
                // Mode 5 is set at once, and the layout becomes visible 100 ms later.
                lvb_sns_settings_layout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lvb_sns_settings_layout.setVisibility(View.VISIBLE);
                    }
                }, 100);
                break;

            case R.id.lvb_sns_settings_actionbar_back_image:
                // Mode 2 is restored only when the SNS layout is actually showing.
                if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
                    LVBGUIMode.setCurrentMode(2);
                    lvb_sns_settings_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.lvb_sns_settings_facebook_layout:
                // As with the other switches, the flag is reset before the programmatic toggle
                // reaches the change listener.
                mIsLvbSnsFacebookSwitchChangeCalled = false;
                if (lvb_sns_settings_facebook_switch.isChecked()) {
                    lvb_sns_settings_facebook_switch.setChecked(false);
                } else {
                    lvb_sns_settings_facebook_switch.setChecked(true);
                }
                break;
            case R.id.lvb_sns_settings_twitter_layout:
                if (lvb_sns_settings_twitter_switch.isChecked()) {
                    lvb_sns_settings_twitter_switch.setChecked(false);
                } else {
                    lvb_sns_settings_twitter_switch.setChecked(true);
                }
                break;

            // Any motion still running on the touch listener is finished before the surface is
            // reset, so it cannot move the view after the reset. The movement flag is cleared and
            // the reset button hidden even when the surface is null.
            case R.id.lvb_reset_button_layout:
                Trace.d(TAG, "==> A : LVB Reset view press : " + mSelectMode);
                if (mLvbSurface != null) {
                    if (mViewTouchEventListener != null) {
                        mViewTouchEventListener.forceFinished(true);
                    }
                    resetRVFSurfaceProperty();
                }
                mIsAnyUIMovmentHappens = false;
                setResetViewVisibility(View.GONE);
                break;

            case R.id.lvb_access_type_layout_click:
                Trace.d(TAG, "==> A : LVB : Live Broadcast Access type will change ...");
                // Unlike the privacy row in settings, here the settings screen and mode 3 are only
                // set inside the delayed runnable. mIsPrivacyOpenFromMainScreen is set at once so
                // the privacy back button later returns to the main screen instead of to settings.
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.GONE) {

                    if (mLiveServiceType == 3) {
                        if (mLvbTimelinePrivacy == null || mLvbTimelinePrivacy.size() == 0) {
                            loadFacebookTimelinePrivacyList();
                        }
                        mPrivacyPagerAdapter.updateCurrentPages();
                    }

                    rvf_setting_lvb_privacy_setting_layout.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            setSettingsVisibility(View.VISIBLE);
                            LVBGUIMode.setCurrentMode(3);
                            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
                            rvf_setting_lvb_privacy_setting_actionbar_back_image.requestFocus();
                            // The key listener is set again on each opening and replaces the
                            // earlier one. D-pad down moves focus to the first privacy row:
                            // service 1 goes to the link-only row, service 2 to the public row.
                            // Other types return false and keep the default focus handling.
                            rvf_setting_lvb_privacy_setting_actionbar_back_image
                                    .setOnKeyListener(new View.OnKeyListener() {

                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                                    if (mLiveServiceType == 1) {
                                                        setting_lvb_privacy_setting_link_only_lay.requestFocus();
                                                        return true;
                                                    } else if (mLiveServiceType == 2) {
                                                        setting_lvb_privacy_setting_public_lay.requestFocus();
                                                        return true;
                                                    }
                                                }
                                            }
                                            return false;
                                        }
                                    });
                            selectFacebookPrivacy(mSelectedTabIndex);
                        }
                    }, 100);
                    mIsPrivacyOpenFromMainScreen = true;

                }
                break;

            case R.id.lvb_settings_account_layout:
                Trace.d(TAG, "==> A : Account change option clicked ...");

                // When started from the VR app with service type 2, the account cannot be changed
                // from here.
                if (mIsVRAppCallLVB && mLiveServiceType == 2) {
                    Trace.d(TAG, "==> A : account will not changed ...");
                    break;
                }

                if (mLiveServiceType == 3) {
                    showLVBDialog(LVBDialog.LVB_FACEBOOK_ACCOUNT_SIGNOUT, "",
                            String.format(getString(R.string.DREAM_SIGN_OUT_OF_PS_Q), getFacebookAccountName()));
                } else if (mLiveServiceType == 4 && isSignedIn()) {
                    // The dialog shows only the part before the first '@', for example "abc@def"
                    // shows "abc". A value without '@' is shown whole.
                    String changePopupTittleText = mShareAccount;

                    if (mShareAccount.contains("@")) {
                        changePopupTittleText = mShareAccount.substring(0, mShareAccount.indexOf('@'));
                    }
                    showLVBDialog(LVBDialog.LVB_WEIBO_ACCOUNT_SIGNOUT, "",
                            String.format(getString(R.string.DREAM_SIGN_OUT_OF_PS_Q), changePopupTittleText));
                } else {

                    // The flag is set before chooseAccount() so the account choice can be handled
                    // as coming from this option.
                    mIsAccountSelectedOption = true;

                    chooseAccount();
                }
                break;

            case R.id.lvb_live_share_btn:
                Trace.d(TAG, "==> A : LVB : During Live running : Share option select ...");
                onShareMenuSelect(getLiveWatchURL(), true);
                break;

            case R.id.lvb_setting_actionbar_back_image:
                setSettingsVisibility(View.GONE);
                break;

            case R.id.setting_lvb_privacy_setting_private_lay:
                // Each privacy row writes its state only when it differs, compared
                // case-insensitively, and then redraws the access GUI. Both the link-only and the
                // unlisted rows store "unlisted".
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("private")) {
                    mConfigurationManager.setLVBPrivacyState("private",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_public_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("public")) {
                    mConfigurationManager.setLVBPrivacyState("public",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_link_only_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("unlisted")) {
                    mConfigurationManager.setLVBPrivacyState("unlisted",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_unlisted_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("unlisted")) {
                    mConfigurationManager.setLVBPrivacyState("unlisted",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.rvf_setting_lvb_privacy_setting_actionbar_back_image:
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
                    // Back returns to where the privacy screen was opened from. From the main
                    // screen it hides settings, sets mode 0 and clears the flag. From settings it
                    // sets mode 2 and puts focus on the settings back button. The privacy layout
                    // is hidden in both cases.
                    if (mIsPrivacyOpenFromMainScreen) {
                        setSettingsVisibility(View.GONE);
                        LVBGUIMode.setCurrentMode(0);
                        mIsPrivacyOpenFromMainScreen = false;
                    } else {
                        LVBGUIMode.setCurrentMode(2);
                        lvb_setting_layout
                                .findViewById(R.id.lvb_setting_actionbar_back_image).requestFocus();
                    }
                    rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.lvb_setting_main_lens_layout:
                Trace.d(TAG, "==> A : LVB Settings Main Lens Layout Click perform... ");
                // The voice assistant descriptions mark the current main lens as selected before
                // the preview is shown.
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                            R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                            R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                } else {
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                            R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                            R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                }
                showMainLensPreview(true);
                VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save,
                        new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
                break;
            case R.id.rvf_main_lens_front:
                Trace.d(TAG, "==> A : LVB Settings Main Lens Layout Front Click perform... ");
                // Save is enabled only when the tapped lens differs from the current main lens.
                // The preview turns to face it: hcYaw 180 for front, 0 for rear. mUiVector is
                // static, so this yaw is shared by every instance.
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                if (mLvbSurface != null) {
                    mUiVector.hcYaw = 180f;
                    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                        R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                        R.string.SS_NOT_SELECTED_T_TTS);
                break;
            case R.id.rvf_main_lens_rear:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Rear Click perform... ");
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                if (mLvbSurface != null) {
                    mUiVector.hcYaw = 0f;
                    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                }
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                        R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                        R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
                break;

            // Save never reads the radio buttons: it flips to the other entry. If the current lens
            // equals item 0 it sends item 1, otherwise item 0. This depends on Save being enabled
            // only when the tapped lens differs from the current one, and it needs at least two
            // entries in getMainLensValueItems().
            case R.id.rvf_main_lens_btn_save:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Save Button Click perform... ");
                if (mDeviceController.getMainLensValueItems().get(0)
                        .equalsIgnoreCase(mDeviceController.getCurrentMainLens())) {
                    Trace.d(TAG, "==> A : RVF Settings Main Lens set : Front... ");
                    doAction(56,
                            mDeviceController.getMainLensValueItems().get(1));
                } else {
                    Trace.d(TAG, "==> A : RVF Settings Main Lens set : Rear... ");
                    doAction(56,
                            mDeviceController.getMainLensValueItems().get(0));
                }

                if (mLiveServiceType == 3) {
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Default_Lens_View_Change_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                            getApplicationContext());
                } else if (mLiveServiceType == 1) {
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Default_Lens_View_Change_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                            getApplicationContext());
                }

                break;
            case R.id.rvf_main_lens_btn_cancel:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Cancel Button Click perform... ");
                // Cancel sends nothing to the camera. It restores mode 2, shows settings again and
                // returns focus to the settings back button.
                LVBGUIMode.setCurrentMode(2);
                lvb_setting_layout.setVisibility(View.VISIBLE);
                hideMainLensSettingWindow(false);
                (lvb_setting_layout
                        .findViewById(R.id.lvb_setting_actionbar_back_image)).requestFocus();

                break;

            case R.id.rvf_lens_dual:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM")) {
                    // The lens command 40 is sent only when the target differs, compared
                    // case-insensitively. The value before the change is kept in mPreviousLensMode
                    // first. The popup is always closed.
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Dual CAM");
                }
                break;
            case R.id.rvf_lens_single_front:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F")) {
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Single CAM - F");
                }
                break;
            case R.id.rvf_lens_single_rear:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R")) {
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Single CAM - R");
                }
                break;
            case R.id.rvf_lens_change_full_lay:
                hideLensChangePopUp();
                break;
            case R.id.rvf_quick_settings_ev_progress_lay:
                hideEVQuickSettings(false);
                break;
            case R.id.rvf_quick_settings_wb_progress_lay:
                hideWBQuickSettings(false);
                break;
            case R.id.rvf_ev_progress_back_btn:
                // The flag marks the EV change as made by the step buttons. Back passes 0 and next
                // passes 1.
                mGsimEvCangedByButton = true;
                updateEvProgressBarPosition(0);
                break;
            case R.id.rvf_ev_progress_next_btn:
                mGsimEvCangedByButton = true;
                updateEvProgressBarPosition(1);
                break;
            // The white balance indexes run 0 to 5 in this order: auto, daylight, cloudy,
            // fluorescent, incandescent, aqua.
            case R.id.rvf_wb_auto:
                whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                break;
            case R.id.rvf_wb_daylight:
                whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                break;
            case R.id.rvf_wb_cloudy:
                whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                break;
            case R.id.rvf_wb_fluorescent:
                whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                break;
            case R.id.rvf_wb_incandescent:
                whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                break;
            case R.id.rvf_wb_aqua:
                whiteBalanceActionPerform(5, rvf_wb_aqua, R.string.SS_AQUA);
                break;
            // Each exposure label maps to a fixed EV string from "-3.0" to "+3.0" in steps of 1.0.
            // These use the same format that is compared when the EV panel opens.
            case R.id.rvf_exposure_negative_first:
                evProgressInitActionPerform("-1.0");
                break;

            case R.id.rvf_exposure_positive_first:
                evProgressInitActionPerform("+1.0");
                break;

            case R.id.rvf_exposure_initial:
                evProgressInitActionPerform("0.0");
                break;
            case R.id.rvf_exposure_negative_second:
                evProgressInitActionPerform("-2.0");
                break;
            case R.id.rvf_exposure_positive_second:
                evProgressInitActionPerform("+2.0");
                break;
            case R.id.rvf_exposure_negative_third:
                evProgressInitActionPerform("-3.0");
                break;
            case R.id.rvf_exposure_positive_third:
                evProgressInitActionPerform("+3.0");
                break;

            // The surface is not in the list above, so it drops the keyboard and closes both quick
            // panels itself. It then shows the reset button, since a touch may move the view.
            case R.id.lvb_surface:
                Trace.d(TAG, "==> A : LVB Surface Touched ..");
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    if (inputMethodManager.isAcceptingText()) {
                        disableTitleFocus();
                        inputMethodManager.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
                    }
                }
                hideWBQuickSettings();
                hideEVQuickSettings();
                setResetViewVisibility(View.VISIBLE);
                break;
            default:
                break;

        }// :: switch block ends

    }

    /**
     * Logs the chosen settings to GSIM when broadcasting starts.
     */
    private void startButtonGsimMessage() {
        // Switch states are logged as 1000 when on and 0 when off.
        int mGsimAutoCorrectSettingValue = 0;
        if (lvb_settings_auto_correct_angle_switch.isChecked()) {
            mGsimAutoCorrectSettingValue = 1000;
        }
        int mGsimAutoSavingSettingValue = 0;
        if (lvb_settings_auto_save_switch.isChecked()) {
            mGsimAutoSavingSettingValue = 1000;
        }
        int isFronLenSet = 0;
        if (gsimConvertDefaultLocaleString(mGsimMainLensValue).equals("Front")) {
            isFronLenSet = 1000;
        }
        boolean gsisFacebookIsChecked = lvb_sns_settings_facebook_switch.isChecked();
        boolean gsisTwitterIsChecked = lvb_sns_settings_twitter_switch.isChecked();

        // Type 3 logs Facebook ids and type 1 logs YouTube ids. Other types skip the per-service
        // values but still log SNS, privacy and lens below.
        if (mLiveServiceType == 3) {
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Single_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Single_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());

            GsimManager.getInst().process(GsimFeatureId.Status_Angle_Correction_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    mGsimAutoCorrectSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    mGsimAutoSavingSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Default_Lens_View_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimMainLensValue), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Default_Lens_View_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    isFronLenSet, getApplicationContext());
        } else if (mLiveServiceType == 1) {
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Single_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Single_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());

            GsimManager.getInst().process(GsimFeatureId.Status_Angle_Correction_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    mGsimAutoCorrectSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    mGsimAutoSavingSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Default_Lens_View_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimMainLensValue), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Default_Lens_View_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    isFronLenSet, getApplicationContext());
        }

        // This stays empty when neither SNS switch is checked.
        String snsSettingValue = "";
        if (gsisFacebookIsChecked && gsisTwitterIsChecked) {
            snsSettingValue = "Facebook+Twitter";
        } else if (gsisFacebookIsChecked) {
            snsSettingValue = "Facebook Only";
        } else if (gsisTwitterIsChecked) {
            snsSettingValue = "Twitter Only";
        }
        GsimManager.getInst().process(GsimFeatureId.Status_SNS_Settings_LIVE_BROADCAST_SETTINGS,
                snsSettingValue, getApplicationContext());

        // A zero privacy id falls back to the text shown on the privacy link.
        if (mGsimPrivacySetting != 0) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Privacy_Setting_LIVE_BROADCAST_STBY,
                    gsimConvertDefaultLocaleString(mGsimPrivacySetting)
                            + "(" + mLiveServiceName + ")",
                    getApplicationContext());
        } else {
            GsimManager.getInst().process(GsimFeatureId.Feature_Privacy_Setting_LIVE_BROADCAST_STBY,
                    lvb_setting_privacy_link_txt.getText()+ "(" + mLiveServiceName + ")",
                    getApplicationContext());
        }

        GsimManager.getInst()
                .process(GsimFeatureId.Feature_Switch_Lens_LIVE_BROADCAST_STBY, mDeviceController.getCurrentMainLens(),
                        getApplicationContext());
    }

    private String gsimConvertDefaultLocaleString(int resourceId) {
        String result = "";
        // A zero id means no value was picked, and it yields an empty string instead of a resource
        // lookup.
        if (resourceId != 0) {
            Configuration config2 = getResources().getConfiguration();
            String originalLanguage = config2.locale.getLanguage();
            String originalConuntry = config2.locale.getCountry();
            String originalVariant = config2.locale.getVariant();
            // The shared configuration is switched to English only for this lookup, so logged
            // labels read the same in every UI language. The check for "Front" in
            // startButtonGsimMessage only matches because of this.
            config2.locale = new Locale("en");
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            Resources mResources = new Resources(getAssets(), mDisplayMetrics, config2);
            result = mResources.getString(resourceId);
            // Rebuild the locale from its saved parts before returning, so the rest of the screen
            // keeps the user's language, country and variant.
            config2.locale = new Locale(originalLanguage, originalConuntry, originalVariant);
            DisplayMetrics mDisplayMetrics2 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics2);
            // Creating Resources again applies the original locale back to the shared assets
            new Resources(getAssets(), mDisplayMetrics2, config2);
        } else {
            result = "";
        }

        return result;
    }

    private void setSelectedLensType() {
        Trace.d(TAG, "==> A : setSelectedLensType ....");

        // Exactly one of the three lens views is highlighted. A value matching none leaves all
        // backgrounds as they were.
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM")) {
            rvf_lens_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        } else if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F")) {
            rvf_lens_single_front.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        } else if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R")) {
            rvf_lens_single_rear.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        }

    }

    private int getMovieResolutionInt(String movieResolutionString) {
        VideoSizeParser vp = new VideoSizeParser(movieResolutionString);
        // Returns the parser's string id, or 0 when it has none.
        int movieResolutionInt = vp.getStringId();
        if (movieResolutionInt != 0) {
            return movieResolutionInt;
        }
        return 0;
    }

    private void hideLensChangePopUp() {
        Trace.d(TAG, "==> A : hideLensChangePopUp ....");
        // Null checks let this run before the views are bound.
        if (rvf_lens_change_full_lay != null) {
            rvf_lens_change_full_lay.setVisibility(View.GONE);
        }
        if (lvb_broadcst_title_lay != null && lvb_broadcst_title_lay.getVisibility() != View.VISIBLE) {
            lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
        }
        isLensChangeLayoutVisible = false;
    }

    private void showLensChangePopUp() {
        Trace.d(TAG, "==> A : showLensChangePopUp ....");
        // The highlight is refreshed first, so the popup shows the current lens.
        setSelectedLensType();
        rvf_lens_change_full_lay.setVisibility(View.VISIBLE);
        isLensChangeLayoutVisible = true;

    }

    private void viewModeChange(String mode) {
        Trace.d(TAG, "==> A : viewModeChange : " + mode);
        // The mode is compared case-insensitively. The stored value is the list entry's own
        // spelling, not the argument, and a mode missing from the list changes nothing.
        if (!mDeviceController.getViewTypeValue().equalsIgnoreCase(mode)) {
            for (int i = 0; i < mDeviceController.getViewTypeValueItems().size(); i++) {
                if (mode.equalsIgnoreCase(mDeviceController.getViewTypeValueItems().get(i))) {
                    Trace.d(TAG, "==> A : viewModeChange : View Mode will change : " + mDeviceController
                            .getViewTypeValueItems().get(i));
                    // The setter call sits between events 68 and 69; keep that order.
                    mDeviceController.sendEvent(68, true);
                    mDeviceController.setViewTypeValue(mDeviceController.getViewTypeValueItems().get(i));
                    mDeviceController.sendEvent(69, true);
                    break;
                }
            }
        } else {
            Trace.d(TAG, "==> A : viewModeChange : Selected same mode : " + mDeviceController.getViewTypeValue());
        }
    }

    private void updateSettingMainLiveView() {
        int liveViewHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The cast truncates the padding before it is multiplied. For example, width 1080 and
            // padding 16 give (1080 - 32) / 2 = 524.
            liveViewHeight = (mDeviceWidth - (int) getApplicationContext()
                    .getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding) * 2) / 2;
        } else {
            // In landscape the cutout and three paddings are removed and the rest is split in
            // fifths. For example, (2220 - 80 - 48) / 5 = 418 after integer division.
            liveViewHeight = (mDeviceWidth - mDisplayCutoutSize - (int) getApplicationContext()
                    .getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding) * 3) / 5;
        }
        Trace.d(TAG, "==> A : Main Lens View Height will be : " + liveViewHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                rvf_setting_main_lens_live_view.getLayoutParams();
        layoutParams.height = liveViewHeight;
        rvf_setting_main_lens_live_view.setLayoutParams(layoutParams);
        // The logged size is still the old one, because the new height applies only on the next
        // layout pass.
        Trace.d(TAG, "==> A : Main Lens View Height & width : " +
                rvf_setting_main_lens_live_view.getHeight() + " : " + rvf_setting_main_lens_live_view.getWidth());
    }

    private void showMainLensPreview(boolean isNeedTransAnim) {
        Trace.d("showMainLensPreview");
        mIsShownMainLenPreviewLayout=true;
        lvb_main_live_view_layout_full.setPadding(0, 0, 0, 0);
        if (isNeedTransAnim) {
            // The snapshot takes the current vector and mSelectMode before mSelectMode is reset to
            // 0 below, so this must stay ahead of that reset.
            mLiveScreenParam = new LiveScreenParam(mUiVector, mSelectMode);
        } else {
            // A truncated yaw of 0 marks the rear radio and any other yaw marks the front one.
            // Save is enabled only when the marked lens differs from the current main lens.
            if ((int) mUiVector.hcYaw == 0) {
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
            } else {

                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
            }

        }
        mSelectMode = 0;
        resetRVFSurfaceProperty();
        LVBGUIMode.setCurrentMode(4);
        // With the animation, the preview stays INVISIBLE and settings stay on screen until the
        // 200 ms swap below.
        if (isNeedTransAnim) {
            rvf_setting_main_lens_layout_full.setVisibility(View.INVISIBLE);
        } else {
            rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
            lvb_setting_layout.setVisibility(View.GONE);
        }
        updateSettingMainLiveView();
        // Align the surface with the preview area once the layout has been measured
        rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLvbSurface != null) {
                    int[] location = new int[2];
                    rvf_setting_main_lens_live_view.getLocationOnScreen(location);

                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                mLvbSurface.getLayoutParams();
                        layoutParams.height = rvf_setting_main_lens_live_view.getHeight();
                        layoutParams.width = rvf_setting_main_lens_live_view.getWidth();
                        // Screen coordinates include the cutout, so it is removed from the top
                        // margin in portrait.
                        int topMargin = location[1] - mDisplayCutoutSize;
                        int horiMargin =(int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);

                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + horiMargin);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Top : " + topMargin);
                        layoutParams.setMargins(0, topMargin, 0, 0);
                        layoutParams.setMarginStart(horiMargin);
                        layoutParams.setMarginEnd(horiMargin);
                        mLvbSurface.setLayoutParams(layoutParams);
                    } else {
                        int topMargin = location[1];
                        // Whatever screen height is left below the preview becomes the bottom
                        // margin. For example, height 1080, top 200 and preview 418 give 462.
                        int bottomMargin = mDeviceHeight - (location[1] + rvf_setting_main_lens_live_view.getHeight());
                        // With a cutout, half the status bar height comes off both the top and the
                        // bottom margin, which keeps the surface height unchanged.
                        if (mDisplayCutoutSize > 0) {
                            topMargin = topMargin - Utils.getStatusBarHeight(getApplicationContext(),
                                    "status_bar_height") / 2;
                            bottomMargin = bottomMargin - Utils.getStatusBarHeight(getApplicationContext(),
                                    "status_bar_height") / 2;
                        }
                        int startMargin = (int) getApplicationContext().getResources()
                                .getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        // The end margin takes up the rest of the width, so the surface spans
                        // exactly the preview's width from the start padding.
                        int endMargin = mDeviceWidth - (rvf_setting_main_lens_live_view.getWidth() + startMargin);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                mLvbSurface.getLayoutParams();

                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + startMargin
                                + " : " + endMargin);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Bottom & end : " + bottomMargin
                                + " : " + endMargin);
                        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
                        layoutParams.setMarginStart(startMargin);
                        layoutParams.setMarginEnd(endMargin);
                        mLvbSurface.setLayoutParams(layoutParams);
                    }

                }
            }
        }, 50);

        if (isNeedTransAnim) {
            rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
                    lvb_setting_layout.setVisibility(View.GONE);
                }
            }, 200);
        }

    }

    private  void setSettingsVisibility(int visibility) {
        Trace.d(TAG,"==> A : setSettingsVisibility : "+visibility);
        // Only VISIBLE and GONE are handled; any other value is ignored.
        if (visibility == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_main_screen_component_layout.setVisibility(View.GONE);
            lvb_setting_layout.setVisibility(View.VISIBLE);
            lvb_setting_layout.findViewById(R.id.lvb_setting_actionbar_back_image).requestFocus();
            showStatusbar();
            // When service type 2 is opened from the VR app, the account row is made unclickable.
            // The check below then dims its text.
            if(mLiveServiceType == 2 && mIsVRAppCallLVB) {
                lvb_settings_account_layout.setClickable(false);
            }
            // Upper-casing with Locale.ENGLISH avoids locale-specific case rules such as the
            // Turkish dotless i. The main lens setting is enabled only for dual-lens values.
            if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")){
                lvb_setting_main_lens_layout.setEnabled(true);

                lvb_setting_main_lens_text.setTextColor(Color.parseColor("#252525"));
                lvb_setting_main_lens_value.setTextColor(Color.parseColor("#e09721"));
            }else{
                lvb_setting_main_lens_layout.setEnabled(false);
                lvb_setting_main_lens_text.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
                lvb_setting_main_lens_value.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
            }
            // Any unclickable account row is shown dimmed, whatever made it so.
            if (!lvb_settings_account_layout.isClickable()){
                lvb_settings_account_static_text.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
                lvb_settings_account_mail_txt.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
            }
        } else if (visibility == View.GONE) {
            LVBGUIMode.setCurrentMode(0);
            lvb_setting_layout.setVisibility(View.GONE);
            lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
            lvb_main_screen_component_layout.requestFocus();
            hideMainLensSettingWindow(false);
            hideStatusbar();
        }
    }

    private void hideMainLensSettingWindow(boolean reset) {
	Trace.d(TAG, "==> A : hideMainLensSettingWindow");
	mIsShownMainLenPreviewLayout = false;
	// Does nothing unless the main lens window is visible. The flag above is cleared in every
	// case.
	if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
	    rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
	    rvf_main_lens_btn_save.setEnabled(false);

	    // The current main lens is compared case-insensitively. "Front" gives yaw 180, and any
	    // other value, including "Rear", gives yaw 0.
	    if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
		mUiVector.hcYaw = 180;
		rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
		rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);

	    } else {
		mUiVector.hcYaw = 0;
		rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
		rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
	    }

	    if (mLvbSurface != null) {
		// A reset restores only the select mode, clears the UI-movement flag, hides the reset view
		// and resets the surface property.
		if (reset) {
		    if (mLiveScreenParam != null)
			mSelectMode = mLiveScreenParam.getSelectMode();
		    mIsAnyUIMovmentHappens = false;
		    setResetViewVisibility(View.GONE);
		    resetRVFSurfaceProperty();
		} else {
		    // Only the zoom, angle, scale and 3D fields are restored from the saved vector. hcYaw
		    // is not copied, so the yaw chosen from the main lens above survives the restore.
		    if (mLiveScreenParam != null) {// Restore Previous Data
			Trace.d(TAG, "==> A : Hide main lens and restore previous data");
			GLVectorEvent temp = mLiveScreenParam.getGlVectorEvent();
			mUiVector.isZoom = temp.isZoom;
			mUiVector.angleX = temp.angleX;
			mUiVector.angleY = temp.angleY;
			mUiVector.fScale = temp.fScale;
			mUiVector.fScaleCenterX = temp.fScaleCenterX;
			mUiVector.fScaleCenterY = temp.fScaleCenterY;
			mUiVector.is3DModel = temp.is3DModel;
			mSelectMode = mLiveScreenParam.getSelectMode();
		    }

		    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
		}
	    }

	    if (mLvbSurface != null) {
		// Resets the surface to full size with zero margins, undoing any layout used while the
		// lens window was open.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMarginStart(0);
		params.setMarginEnd(0);
		params.setMargins(0, 0, 0, 0);
		mLvbSurface.setLayoutParams(params);
	    }

	    resizeBottomPanel();
	}
    }

    public void setLVBLayoutComponentVisibility(int visibility) {
	Trace.d(TAG, "==> A : setLVBLayoutComponentVisibility : " + visibility);
	// The views are not bound until the layout is loaded, so touching them earlier would fail.
	if (isAllComponentLoaded == false) {
	    Trace.d(TAG, "==> A : Layout is not loaded. Return from show or hide main gui ...");
	    return;
	}

	if (visibility == View.VISIBLE) {
	    // Mode 1 is set by setLiveBroadcastStartUI. Coming back to the main GUI from that mode
	    // applies the end UI before the mode is reset to 0.
	    if (LVBGUIMode.getCurrentMode() == 1) {
		setLiveBroadcastEndUI();
	    }
	    LVBGUIMode.setCurrentMode(0);
	    lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
	    lvb_main_screen_component_layout.requestFocus();
	} else {
	    Trace.d(TAG, "==> A : All main gui component will hide now ...");
	    // Mode 7 marks the state where all main GUI components are hidden.
	    LVBGUIMode.setCurrentMode(7);
	    lvb_setting_layout.setVisibility(View.GONE);
	    // false restores the previously saved view instead of resetting the surface.
	    hideMainLensSettingWindow(false);
	    if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
		rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
	    }
	    if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
		lvb_sns_settings_layout.setVisibility(View.GONE);
	    }
	    lvb_main_screen_component_layout.setVisibility(View.GONE);
	    lvb_record_layout.setVisibility(View.GONE);
	}

    }

    private void setLiveBroadcastStartUI(boolean isStart) {
	Trace.d(TAG, "==> A : LVB Will start now. So recored window will show ....");
	LVBGUIMode.setCurrentMode(1);
	// Uses the cached count fields, which must all be non-null numeric strings by now or
	// updateStatisticsData throws.
	updateStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount,
		mSadCount, mAngryCount, mScaredCount, mSickCount,
		mThankfulCount, mViewerCount);

	setResetViewVisibility(View.VISIBLE);
	lvb_broadcast_stop_button.setEnabled(true);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.VISIBLE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);
	lvb_main_live_logo.setVisibility(View.GONE);

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));
	// isStart decides whether the elapsed-time row is visible. The rest of the recording layout is
	// shown either way.
	if (isStart)
	    lvb_record_time_lay.setVisibility(View.VISIBLE);
	else
	    lvb_record_time_lay.setVisibility(View.GONE);

	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);
    }

    private void setLiveBroadcastEndUI() {

	Trace.d(TAG, "==> A : LVB Will start now. So recored window will show ....");

	lvb_broadcast_stop_button.setEnabled(false);
	lvb_top_button_panel.setVisibility(View.VISIBLE);
	// The battery level must be an integer string, or parseInt throws.
	setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));
	setResetViewVisibility(View.VISIBLE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.VISIBLE);
	lvb_record_layout.setVisibility(View.GONE);
	lvb_record_time_lay.setVisibility(View.GONE);
	lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
	lvb_main_live_logo.setVisibility(View.VISIBLE);

	// The timer is stopped before the record time is read, so the shown time is the final value.
	stopLiveBroadcastRecordTimeCount();

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));

	// The switch-lens control is shown only for service types 1, 3 and 4. This method only makes
	// it visible and never hides it.
	if (mLiveServiceType == 1 || mLiveServiceType == 3
		|| mLiveServiceType == 4) {
	    lvb_switch_lens_lay.setVisibility(View.VISIBLE);
	}

	String lSwitchLensValue = mDeviceController.getSwitchLensValue();
	// ENGLISH keeps the upper-casing independent of the device locale, so "dual" always matches
	// "DUAL".
	if (lSwitchLensValue.toUpperCase(Locale.ENGLISH).contains("DUAL")) {
	    lvb_view_type_lay.setVisibility(View.VISIBLE);
	}
	lvb_live_share_btn.setEnabled(false);
    }

    private void updateStatisticsData(String likeCount, String dislikeCount, String loveCount,
				      String wowCount, String hahaCount, String sadCount,
				      String angryCount, String scaredCount, String sickCount,
				      String thankfulCount, String strViewerCount) {
	String liveViewerCount;

	// Counts are shortened by digit count alone: "999" stays "999", "1500" becomes "1K", and any
	// count of five or more digits, such as "23456" or "250000", becomes "10K". Every argument
	// must be non-null, or length() throws.
	liveViewerCount = (strViewerCount.length() == 4) ? "1K" : (strViewerCount.length() >= 5) ? "10K" : strViewerCount;
	likeCount = (likeCount.length() == 4) ? "1K" : (likeCount.length() >= 5) ? "10K" : likeCount;
	dislikeCount = (dislikeCount.length() == 4) ? "1K" : (dislikeCount.length() >= 5) ? "10K" : dislikeCount;
	loveCount = (loveCount.length() == 4) ? "1K" : (loveCount.length() >= 5) ? "10K" : loveCount;
	wowCount = (wowCount.length() == 4) ? "1K" : (wowCount.length() >= 5) ? "10K" : wowCount;
	hahaCount = (hahaCount.length() == 4) ? "1K" : (hahaCount.length() >= 5) ? "10K" : hahaCount;
	sadCount = (sadCount.length() == 4) ? "1K" : (sadCount.length() >= 5) ? "10K" : sadCount;
	angryCount = (angryCount.length() == 4) ? "1K" : (angryCount.length() >= 5) ? "10K" : angryCount;
	scaredCount = (scaredCount.length() == 4) ? "1K" : (scaredCount.length() >= 5) ? "10K" : scaredCount;
	sickCount = (sickCount.length() == 4) ? "1K" : (sickCount.length() >= 5) ? "10K" : sickCount;
	thankfulCount = (thankfulCount.length() == 4) ? "1K" : (thankfulCount.length() >= 5) ? "10K" : thankfulCount;

	//Update Screen
	lvb_live_like_cnt.setText(likeCount);
	lvb_live_dislike_cnt.setText(dislikeCount);
	lvb_live_viewer_cnt.setText(liveViewerCount);

	VoiceAssistantUtil.set(lvb_live_like_cnt, likeCount + ", " + getString(R.string.MSS_LIKES));
	VoiceAssistantUtil.set(lvb_live_dislike_cnt, dislikeCount + ", " + getString(R.string.MSS_DISLIKES));
	VoiceAssistantUtil.set(lvb_live_viewer_cnt, liveViewerCount + ", " + getString(R.string.MSS_VIEWERS));

	// The raw count is parsed, as the shortened "1K"/"10K" form is not a number
	int maxViewer = 0;
	// A non-numeric viewer count throws NumberFormatException here, after the like, dislike and
	// viewer views have already been updated. mMaxViewersCnt only ever grows, so it holds the
	// highest count seen.
	maxViewer = Integer.parseInt(strViewerCount);
	if (mMaxViewersCnt < maxViewer)
	    mMaxViewersCnt = maxViewer;

	// Type 3 fills the fb reaction views and type 2 fills the vr like and dislike views. Other
	// types only update the shared like, dislike and viewer views above.
	if (mLiveServiceType == 3) {
	    lvb_live_fb_viewer_cnt.setText(liveViewerCount);
	    lvb_live_fb_like_cnt.setText(likeCount);
	    lvb_live_fb_love_cnt.setText(loveCount);
	    lvb_live_fb_haha_cnt.setText(hahaCount);
	    lvb_live_fb_wow_cnt.setText(wowCount);
	    lvb_live_fb_sad_cnt.setText(sadCount);
	    lvb_live_fb_angry_cnt.setText(angryCount);
	} else if (mLiveServiceType == 2) {
	    lvb_live_vr_dislike.setText(dislikeCount);
	    lvb_live_vr_like.setText(likeCount);
	}
    }

    private void saveStatisticsData(String likeCount, String dislikeCount, String loveCount,
				    String wowCount, String hahaCount, String sadCount,
				    String angryCount, String scaredCount, String sickCount,
				    String thankfulCount, String viewerCount) {
	// Nothing is saved while the configuration manager is null. Each value is written in its own
	// edit and apply.
	if (mConfigurationManager != null) {
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_like_count", likeCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_dislike_count", dislikeCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_love_count", loveCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_wow_count", wowCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_haha_count", hahaCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_sad_count", sadCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_angry_count", angryCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_scared_count", scaredCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_sick_count", sickCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_thankful_count", thankfulCount).apply();
	    mConfigurationManager.edit().putString("pref_lvb_statistics_item_viewer_count", viewerCount).apply();
	}
    }

    /**
     * Hides the recording controls and both logos while chat is in front.
     * showRecordingMenuByChatButton brings them back.
     */
    private void hideRecordingMenuByChatButton() {
	Trace.d(TAG, "==> A : LVB : hideRecordingMenuByChatButton ....");
	setResetViewVisibility(View.GONE);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.GONE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.GONE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);
	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);
	lvb_live_logo.setVisibility(View.GONE);
	lvb_main_live_logo.setVisibility(View.GONE);
    }

    public void showRecordingMenuByChatButton() {
	Trace.d(TAG, "==> A : LVB : showRecordingMenuByChatButton ....");
	setResetViewVisibility(View.VISIBLE);
	lvb_broadcast_stop_button.setEnabled(true);
	lvb_top_button_panel.setVisibility(View.GONE);
	lvb_indicator_layout.setVisibility(View.VISIBLE);
	lvb_broadcast_button.setVisibility(View.GONE);
	lvb_record_layout.setVisibility(View.VISIBLE);
	lvb_broadcst_title_lay.setVisibility(View.GONE);

	lvb_rec_time.setText(getTimeFormat(mDeviceController.getMovieRecordTime()));

	lvb_switch_lens_lay.setVisibility(View.GONE);
	lvb_view_type_lay.setVisibility(View.GONE);

	lvb_live_logo.setVisibility(View.VISIBLE);
	lvb_main_live_logo.setVisibility(View.VISIBLE);
	// Reopening the recording menu from chat also clears the unread chat count.
	clearUnReadChatMsg();
    }

    private void startLiveBroadcastRecordTimeCount() {
	Trace.d(TAG, "==> A : LiveBroadcast time count will Start now..");
	// A timer is created only when none exists, so repeated calls never start a second one.
	if (mLiveBroadcastRecordTime == null) {
	    Trace.d(TAG, "==> A : recordTimer is now starting ..");
	    long lCurrentTime = 0;
	    lCurrentTime = Long.parseLong(mDeviceController.getMovieRecordTime());
	    lCurrentTime += 1;
	    mDeviceController.setMovieRecordTime("" + lCurrentTime);
	    isUpdateTimerMsg = true;
	    // The timer starts from the stored record time plus one, and that value is also written
	    // back to the device controller. For example, a stored "41" becomes "42" in both places.
	    mLiveBroadcastRecordTime = new Timer(msgHandler, 139, Long.parseLong(mDeviceController.getMovieRecordTime()), 200);
	    mLiveBroadcastRecordTime.start();
	}
    }

    private void stopLiveBroadcastRecordTimeCount() {
	Trace.d(TAG, "==> A : LiveBroadcast time count will stop now..");
	// The flag is cleared before the interrupt, and the field is nulled so a later start can
	// create a new timer.
	if (mLiveBroadcastRecordTime != null) {
	    Trace.d(TAG, "==> A : mLiveBroadcastRecordTime will stop now ...");
	    isUpdateTimerMsg = false;
	    mLiveBroadcastRecordTime.interrupt();
	    mLiveBroadcastRecordTime = null;

	}
    }

    private void setMsgHandler() {
	msgHandler = new MySetMsgHandler(this);
    }

    public Handler getMsgHandler() {
	Trace.d(TAG, "==> A : Get Msg Handler : " + ((msgHandler != null) ? "Active" : "null"));
	return msgHandler;
    }

    /**
     * Converts a count of seconds into HH:MM:SS. For example, "3725" gives "01:02:05". Hours are
     * not capped, so 360000 gives "100:00:00". A non-numeric string throws.
     */
    private String getTimeFormat(String mNum) {
	String mFormatedTime = "";
	int mTempNum = Integer.parseInt(mNum);
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 3600)) + ":";
	mTempNum = mTempNum % 3600;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 60)) + ":";
	mTempNum = mTempNum % 60;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", mTempNum);
	Trace.bulkMedia("==> Recording Timer : " + mFormatedTime);
	return mFormatedTime;
    }

    /**
     * Same conversion as the String overload, but it logs through the LVB tag instead of
     * bulkMedia.
     */
    private String getTimeFormat(int toDay) {
	String mNum = String.valueOf(toDay);
	String mFormatedTime = "";
	int mTempNum = Integer.parseInt(mNum);
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 3600)) + ":";
	mTempNum = mTempNum % 3600;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", (mTempNum / 60)) + ":";
	mTempNum = mTempNum % 60;
	mFormatedTime += String.format(Locale.ENGLISH, "%02d", mTempNum);
	Trace.d(TAG, "==> Recording Timer : " + mFormatedTime);
	return mFormatedTime;
    }

    /**
     * Failures are logged and swallowed, so a caller may dismiss an id whether or not it is
     * showing.
     */
    private void dismissDialogPerform(int id) {
	try {
	    dismissDialog(id);
	    removeDialog(id);
	} catch (Exception e) {
	    Trace.d(TAG, "Dialog Dismiss not Performed Properly : " + id);
	    Trace.d(TAG, "Dialog Error : " + e.getMessage());
	    Trace.e(e);
	}
    }

    private void dismissStreamWaitDialog() {
	try {

	    if (isLVBCustomProgressShowing())
		hideLVBCustomProgress();

	} catch (Exception e) {
	    Trace.d(TAG, "Dialog Dismiss not Performed Properly..");
	    Trace.d(TAG, "Dialog Error : " + e.getMessage());
	    Trace.e(e);
	}

    }

    /**
     * Skips showing once the activity is destroyed. Any failure is only logged.
     */
    private void showDialogSafe(int id) {
	try {
	    if (!LiveBroadcast.this.isDestroyed()) {
		Trace.d(TAG, "==>>> showDialogSafe shown : id " + id);
		showDialog(id);
	    }
	} catch (Exception e) {
	    Trace.d(TAG, "Dialog :" + id + " Showing error");
	    Trace.e(TAG, "Error: " + e.getMessage());
	    Trace.e(e);
	}
    }

    private void showNetworkDisconnectDialog() {
	// If the dialog under key 2004 is already showing, repeated disconnect events return here
	// without closing a second time.
	if (mRVFDialogList != null && mRVFDialogList.size() > 0) {
	    RVFCustomDialog customDialog = mRVFDialogList.get(MsgBoxId.MSGBOX_NETWORK_DISCONNECT);
	    if (customDialog != null && customDialog.isShowing()) {
		Trace.d(TAG, "==> A : Network is Already Disconnced && Msg is Shown ...");
		return;
	    }
	}

	// Every open dialog is dismissed before the close starts.
	removeAllDialog();
	Trace.d(TAG, "==> A : Network is Disconnected && Dialog will be shown ...");

	Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
	onCloseNetworkDisconnect();
    }

    private void removeAllDialog() {
	try {
	    if (mRVFDialogList != null) {
		// Entries are dismissed but not removed, so walking by index with keyAt stays stable.
		for (int index = 0; index < mRVFDialogList.size(); index++) {
		    int key = mRVFDialogList.keyAt(index);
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
    private boolean isAccountLoginFailAndFinishLVB = false;

    /**
     * The muxer's reports, which come on the encoder's thread: the finished files' paths (the MP4
     * copy then gets its media scan and metadata, timer 15), its popups, and the stop button once
     * frames go out. The metadata's projection and stitching names are the converters' ones.
     */
    private LVBMuxerListener mLVBMuxerListener = new LVBMuxerListener() {
        @Override
        public void setLiveSharingURLFLV(String url) {
            mLiveSharingURLFLV = url;
        }

        @Override
        public void setLiveSharingURLMP4(String url) {
            mLiveSharingURLMP4 = url;
            setTimer(15);
        }

        @Override
        public void showFullMemoryPopup() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLVBDialog(LVBDialog.LVB_FULL_MEMORY_AUTO_SAVE_MODE);
                }
            });
        }

        @Override
        public void showUnstableNetworkConnectionPopup() {
            doProcessNetworkState(5); // media muxer error: the broadcast stops and offers a retry
        }

        @Override
        public void setEnableLVBProgressButton(final boolean isEnable) {
            mIsLVBStopAllowFromUser = isEnable;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateLVBCustomProgressButtonEnable(isEnable);
                }
            });
        }

        // The muxer's network reports (910 no network, 911 poor network) and frame rate changes
        // (1200): only "no network" changes the broadcast's network state.
        @Override
        public void onEventReceive(int mSessionId, int event) {
            Trace.d(TAG, "==> A : LVB : Muxer event : " + mSessionId + " : " + event);
            if (mSessionId == 910) {
                doProcessNetworkState(4);
            }
        }

        @Override
        public String getProjectionStr() {
            return getString(R.string.projection_type);
        }

        @Override
        public String getStitchSofteateStr() {
            return getString(R.string.stitching_software);
        }

        @Override
        public boolean isSingleLens() {
            return !isDualLens();
        }
    };

    private boolean mIsPrivacyOpenFromMainScreen;


    /**
     * Progress dialogs are checked before the RVF dialog list. Null entries are skipped. Any
     * exception while scanning is logged and counted as "no dialog shown".
     */
    private boolean isAnyDialogShown() {

        if (customProgressBar != null && customProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : customProgressBar...");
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
                            Trace.d(TAG, "==> A : Dialog Shown ... : true : Key :" + key);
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

    //Try to close Safely . If Internal Card, Close Intent too
    public void appCloseSafe() {
        Trace.d(TAG, "==> A : LVB will finish now ...");

        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
            // Internal-card case: the codec is stopped and the subscription dropped before the
            // close intent (task 6) is sent and the task finishes.
            stopCodec();
            onUnsubscribe();
            doCloseIntentTask(6);
            closeTaskAndFinish();
        } else {
            appClose();
        }
    }


    public void closeAppSignInError() {
        appCloseSafe();
        // The login-failure flag is cleared only after the close has been requested.
        isAccountLoginFailAndFinishLVB = false;
    }


    /**
     * Back is handled in priority order: progress, popups, chat menu, running live, then at most
     * one settings panel per press. Moving a branch changes which layer a single press closes.
     */
    @Override
    public void onBackPressed() {

        // While the custom progress is showing, back is ignored entirely.
        if (isLVBCustomProgressShowing()) {
            Trace.d(TAG, "==> A : Progress is showing ...");
            return;
        }

        Trace.d(TAG, "==> A : OnBackPressed is called ... : isAllComponentLoaded : " + isAllComponentLoaded);

        if (!isAllComponentLoaded) {
            appCloseSafe();
        }

        //Reset Timer
        if (LVBGUIMode.getCurrentMode() == 1) {
            // Every back press resets timer 4. While live is running (mode 1) it is cancelled
            // rather than restarted.
            mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
        } else {
            setTimer(MSG_LVB_STREAM_START_TIMEOUT);
        }

        // Back on the Google sign guide leaves the live screen instead of returning to it.
        if (mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            hideGoogleSignGuide();
            appCloseSafe();
            return;
        }

        if (mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            //Need to handle VR mode
            hideUrlSharePopup(true, true);
            // A service type 2 session started by the VR app also hands control back to that app.
            if (mLiveServiceType == 2) {
                if (mIsVRAppCallLVB) {
                    isBackForVR = true;
                    finishForVRApp(false);
                }
            }
            return;
        }

        if (isLVBCustomPopupShowing()) {
            hideLVBCustomPopup();
            return;
        }

        if (isLiveChatMenuShowing()) {
            hideLiveChatMenu();
            showRecordingMenuByChatButton();
            return;
        }

        // A running broadcast is never stopped by back alone. Dialog 493 asks the user to confirm.
        if (LVBGUIMode.getCurrentMode() == 1) {
            Trace.d(TAG, "==> A : LVB : Live Is running : To stop live, need user Confirmation ...");
            showLVBDialog(LVBDialog.LIVE_RUNNING_BACK_KEY_DLG);
            return;
        }

        //always check focus of EditText
        if (lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
            disableTitleFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(),
                    0);
        } else if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_setting_layout.setVisibility(View.VISIBLE);

            hideMainLensSettingWindow(false);
            View view = lvb_setting_layout.findViewById(R.id.lvb_setting_actionbar_back_image);
            view.requestFocus();
        } else if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            hideEVQuickSettings(false);
        } else if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            hideWBQuickSettings(false);
        } else if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
            // Privacy settings opened from the main screen return to it (mode 0). Otherwise they
            // return to the settings list (mode 2).
            if (mIsPrivacyOpenFromMainScreen) {
                setSettingsVisibility(View.GONE);
                LVBGUIMode.setCurrentMode(0);
                mIsPrivacyOpenFromMainScreen = false;
            } else {
                LVBGUIMode.setCurrentMode(2);
            }
            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
        } else if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_sns_settings_layout.setVisibility(View.GONE);
        } else if (lvb_setting_layout.getVisibility() == View.VISIBLE) {
            setSettingsVisibility(View.GONE);
        } else if (rvf_lens_change_full_lay.getVisibility() == View.VISIBLE) {
            hideLensChangePopUp();
        } else {
            // Only on SoftAP-without-Bluetooth devices does the last back close the live screen.
            // Elsewhere the default activity behaviour applies.
            if (CMService.SOFTAP_SUPPORTED_BT_NOT_SUPPORTED) {
                if (mLiveServiceType == 2 && mIsVRAppCallLVB) {
                    Trace.d(TAG, "==> A : VR app called LVB...");
                    isBackForVR = true;
                }
                appCloseSafe();
            } else {
                Trace.d(TAG, "==> A : Never go back !! :'( ");
                super.onBackPressed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Trace.d(TAG, "start surfaceChanged() isSettedLiveStream : " + isSettedLiveStream);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceCreated()");
    }

    /**
     * Clearing the ready flag makes glSurfaceChanged wait for a new surface instead of starting
     * the stream on a released one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceDestroyed()");
        if (mLvbSurface != null) {
            mLvbSurface.release();
        }
        mIsSurfaceReady = false;
        mIsLiveRequestFromResume = false;
    }

    @Override
    public boolean isRecordingMode() {
        Trace.d(TAG, "==> A : isRecordingMode : " + isRecordingModeOnForLVB);
        return isRecordingModeOnForLVB;
    }

    @Override
    public boolean isSurfaceReady() {
        Trace.d(TAG, "==> A : mIsSurfaceReady : " + mIsSurfaceReady);
        return mIsSurfaceReady;
    }

    @Override
    public void setSurfaceReady(boolean isSurfaceReady) {
        Trace.d(TAG, "==> A : setSurfaceReady : " + isSurfaceReady);
        mIsSurfaceReady = isSurfaceReady;
    }

    @Override
    public void glSurfaceCreated() {
        Trace.d(TAG, "==> A : glSurfaceCreated ... ");
    }

    /**
     * Bit rate follows the stream size: 4K live gives 16000000, 2560x1280 gives 10000000, 1440x720
     * gives 3000000, and any other dual resolution (such as 1920x960) keeps the 6000000 default.
     * The resolution string must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public int getEncodingBitRate() {

        int lvbBroadcastDualEncodeBitRate;

        if (mIs4KLiveModeOn) {
            lvbBroadcastDualEncodeBitRate = 16000000;
            Trace.d(TAG, "==> A : getEncodingBitRate : mServiceType : " + mLiveServiceType + " Resolution: 4096x2048");
        } else {
            lvbBroadcastDualEncodeBitRate = 6000000;
            Trace.d(TAG, "==> A : getEncodingBitRate : mServiceType : " + mLiveServiceType + " Resolution: "
                    + mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType));

            String res = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);
            switch (res) {
                case "2560x1280":
                    lvbBroadcastDualEncodeBitRate = 10000000;
                    break;
                case "1440x720":
                    lvbBroadcastDualEncodeBitRate = 3000000;
                    break;
            }
        }
        return lvbBroadcastDualEncodeBitRate;
    }

    @Override
    public void waitUntilMuxerStop() {
        Trace.d(TAG, "==> A : Muxer Create call is send but previous instance is not stopped yet");
        // Timer 14 retries muxer creation after the previous muxer instance has stopped.
        setTimer(14);
    }

    @Override
    public void glSurfaceChanged() {
        Trace.d(TAG, "==> A : glSurfaceChanged ... ");

        Trace.d(TAG, "start glSurfaceCreated() : isSettedLiveStream : " + isSettedLiveStream);
        // State 1 or a finishing or destroyed activity means the screen is closing, so no live
        // stream is requested.
        if (mLVBGlobalState == 1 || isFinishing() || isDestroyed()) {
            Trace.d(TAG, "==> A : RVF is now closing : Don't Process others things ... ");
            return;
        }

        //Streaming Url is required when App is not finishing & destroyed
        if (!((mDeviceController != null)
                && (mDeviceController.getCurrentStreamUrl() != null)
                && (!mDeviceController.getCurrentStreamUrl().isEmpty()))) {
            Trace.d(TAG, "==> A : Streaming Data isnot loaded yet. Return for now. It will call later after GetInfo ...");
            return;
        }

        // Setup runs only while the codec is not yet initialised. Both the surface-ready flag and
        // a completed GetInfo are required; otherwise timer 19 retries later.
        if (!mIsCodecInit) {

            mSurfaceReadyTryCount = 0;
            if (mIsSurfaceReady && mIsGetInfoCalledOnce) {
                Trace.d(TAG, "==> A : Surface is already ready. So request for LiveView");
                mSurfaceReadyTryCount = 0;
                Trace.d(TAG, "mgk==> rvf_surface is ready.");
                // GetLiveStream is requested at most once while isSettedLiveStream is set.
                if (!isSettedLiveStream) {
                    GetLiveStream();
                }
                surfaceNeedToRefresh = false;
            } else {
                Trace.d(TAG, "==> A : Surface is not Ready Yet. Please Wait..");
                setTimer(MSG_SURFACE_READY_CHECK);
            }
        }
    }

    @Override
    public boolean isAutoCorrectAngle() {
        Trace.d(TAG, "==> A : Auto Angle correct check.");
        if (mConfigurationManager != null) {
            // Angle correction is off when the setting is absent or no configuration manager
            // exists.
            return mConfigurationManager.getBoolean("pref_lvb_auto_correct_angle", false);
        }
        return false;
    }

    /**
     * The lists are rebuilt on each call.
     */
    private void loadSingleLensLVBResolution() {
        Trace.d(TAG, "==> A : Load single lens resolution : this is hard code..");
        if (mSingleResSupportList != null) {
            mSingleResSupportList.clear();
            mSingleResSupportList.add("1920x1080");
            mSingleResSupportList.add("1280x720");
        }
    }

    private void loadDualLensLVBResolution() {
        Trace.d(TAG, "==> A : Load dual lens resolution : this is hard code..");
        if (mDualResSupportList != null) {
            mDualResSupportList.clear();
            // 4096x2048 is offered, first in the list, only when the VR app started live and the
            // camera supports 4K.
            if (mIsVRAppCallLVB && mIsCameraSupport4K) {
                mDualResSupportList.add("4096x2048");
            }
            mDualResSupportList.add("2560x1280");
            mDualResSupportList.add("1920x960");
            mDualResSupportList.add("1440x720");
        }
    }

    // Falls back to index 2 when no CDN format matches the stored setting
    @Override
    public int getCDNIndex() {
        boolean isDual = mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH)
                .contains("DUAL");
        int selectedIndex = 2;

        if (isDual) {
            for (int i = 0; i < LiveEventUtils.CDN_FORMAT.length; i++) {
                if (mConfigurationManager.getLVBBroadcastDualCDN(mLiveServiceType)
                        .equalsIgnoreCase(LiveEventUtils.CDN_FORMAT[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < LiveEventUtils.CDN_FORMAT.length; i++) {
                if (mConfigurationManager.getString("pref_lvb_single_cdn_default",
                        "1080p")
                        .equalsIgnoreCase(LiveEventUtils.CDN_FORMAT[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        Trace.d(TAG, "==> A : Receive CDN index : " + selectedIndex);
        return selectedIndex;
    }

    private void loadComponentLayout() {
        Trace.d(TAG, "==> A : " + "loadComponentLayout ...");
        // The previous component view is detached first, because addContentView would otherwise
        // stack a second copy on each reload.
        if (mComponentView != null && (mComponentView.getParent() != null)) {
            Trace.d(TAG, "==> A : Component is removing ...");
            ((ViewManager) mComponentView.getParent()).removeView(mComponentView);
            mComponentView = null;
        }

        mRotation = ((WindowManager) getApplicationContext()
                .getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        mOrientation = getResources().getConfiguration().orientation;
        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + mOrientation);

        LayoutInflater inflater = getLayoutInflater();
        // Portrait uses rotation 0. Landscape at ROTATION_90 uses the +90 layout, and every other
        // landscape rotation uses the -90 layout.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mComponentView = inflater.inflate(R.layout.lvb_main_layout, null);
            mScreenRotation = 0;
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRotation == Surface.ROTATION_90) { //isLandscape 90
                mComponentView = inflater.inflate(R.layout.lvb_main_layout_land_p90, null);
                mScreenRotation = 90;
            } else { //isLandscape -90
                mComponentView = inflater.inflate(R.layout.lvb_main_layout_land_m90, null);
                mScreenRotation = -90;
            }
        }

        addContentView(mComponentView, new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        loadComponentLayoutResource();
        // After a landscape-to-landscape rotation, the orientation lock is released back to the
        // user setting.
        if (isRotateLandToLand) {
            isRotateLandToLand = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    private void loadLayout() {
        Trace.d(TAG, "==> A : LVB GUI LOAD START >>> ");
        Trace.d(TAG, "==> A : LVB XML GUI LOAD START >>> : " + System.nanoTime());
        setContentView(R.layout.lvb_main_live_view_layout);
        lvb_main_live_view_layout_full = (RelativeLayout) findViewById(R.id.lvb_main_live_view_layout_full);
        // The full live view starts hidden.
        lvb_main_live_view_layout_full.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;
        mDeviceHeight = displayMetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        mLvbSurface = (LVBGLSurfaceView) findViewById(R.id.lvb_surface);
        if (mLvbSurface != null) {
            mLvbSurface.init();
            mLvbSurface.setLVBPublisher(this);
            mLvbSurface.setLiveViewGLListener(this);
            mLvbSurface.setLiveURLShareListener(mLVBMuxerListener);

            // The static holder is cleared before the new surface's holder replaces it, so that
            // callbacks are registered on the current surface.
            holderremove();
            holder = mLvbSurface.getHolder();

            Trace.d(TAG, "Add callback of surface holder");
            holder.addCallback(this);
        } else {
            Trace.d(TAG, "mLvbSurface null");
        }
        loadComponentLayout();
        // The remaining setup runs only when the component view was actually attached. Otherwise
        // the layout stays partly loaded.
        if (mComponentView != null && (mComponentView.getParent() != null)) {
            lvb_full_surface_layout.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : LVB XML GUI LOAD END >>> : " + System.nanoTime());
            loadDualLensLVBResolution();
            loadSingleLensLVBResolution();
            mIsAnyUIMovmentHappens = false;
            resetRVFSurfaceProperty();
            if (mDeviceController != null) {
                // The recording time shown starts from "0" on every layout load.
                mDeviceController.setMovieRecordTime("0");
            }
            resizeTopPannel();
            resizeBottomPanel();
            Trace.d(TAG, "==> A : LVB GUI LOAD END >>>");
        } else {
            Trace.d(TAG, "==> A : Component not loaded properly ..");
        }
    }

    /**
     * Binds every view of the broadcast screen from mComponentView, shows and hides parts by
     * mLiveServiceType, and wires click, key and switch listeners. It reads mLiveServiceType,
     * mOrientation, mSelectedTabIndex and the pending-share flags, so these must be set before it
     * runs.
     */
    private void loadComponentLayoutResource() {

        Trace.d(TAG, "==> A : loadComponentLayoutResource ...");

        // The width captured here is what the tab mode check later compares against.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;

        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        lvb_full_surface_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_full_surface_layout);
        // The full surface layout starts hidden.
        lvb_full_surface_layout.setVisibility(View.GONE);

        error_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_error_lay);

        lvb_live_like_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_like_cnt);
        lvb_live_dislike_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_dislike_cnt);

        lvb_live_viewer_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_viewer_cnt);

        lvb_live_fb_viewer_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_viewer_cnt);
        lvb_live_fb_like_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_like_cnt);
        lvb_live_fb_love_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_love_cnt);
        lvb_live_fb_haha_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_haha_cnt);
        lvb_live_fb_wow_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_wow_cnt);
        lvb_live_fb_sad_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_sad_cnt);
        lvb_live_fb_angry_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_angry_cnt);

        lvb_vr_reaction_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_vr_reaction_lay);
        lvb_live_vr_dislike = (TextView) mComponentView.findViewById(R.id.lvb_live_vr_dislike);
        lvb_live_vr_like = (TextView) mComponentView.findViewById(R.id.lvb_live_vr_like);

        lvb_chatting_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_chatting_lay);
        lvb_live_notification = (LinearLayout) mComponentView.findViewById(R.id.lvb_live_notification);
        lvb_live_dislike_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_live_dislike_lay);
        lvb_fb_reaction_items = (LinearLayout) mComponentView.findViewById(R.id.lvb_fb_reaction_items);

        lvb_logo_youtube = (ImageView) mComponentView.findViewById(R.id.lvb_logo_youtube);
        lvb_live_logo = (ImageView) mComponentView.findViewById(R.id.lvb_live_logo);
        lvb_main_live_logo = (ImageView) mComponentView.findViewById(R.id.lvb_main_live_logo);

        // Service type 2: Samsung VR, 3: Facebook, 4: Weibo, otherwise YouTube
        if (mLiveServiceType == 2) {

            lvb_vr_reaction_lay.setVisibility(View.VISIBLE);

            lvb_chatting_lay.setVisibility(View.GONE);
            lvb_live_notification.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_samsung_vr);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_samsung_vr);

        } else if (mLiveServiceType == 3) {

            lvb_live_notification.setVisibility(View.GONE);
            lvb_vr_reaction_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.VISIBLE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_facebook);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_facebook);

        } else if (mLiveServiceType == 4) {

            lvb_live_notification.setVisibility(View.VISIBLE);
            lvb_live_dislike_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_weibo);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_weibo);

        } else {

            lvb_live_notification.setVisibility(View.VISIBLE);
            lvb_vr_reaction_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.VISIBLE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_youtube);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_youtube);
        }

        // A separate saved title is kept for each service type.
        mOriginalBroadCastTitleString = mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);

        lvb_broadcst_title_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_broadcst_title_lay);
        lvb_broadcast_owner = (CustomEditText) mComponentView.findViewById(R.id.lvb_broadcast_owner);
        // The title is measured with the title field's own paint (its font and text size).
        paint = lvb_broadcast_owner.getPaint();
        lvb_broadcast_owner_three_dots = (CustomEditText) mComponentView.findViewById(R.id.lvb_broadcast_owner_three_dots);
        // The saved title goes into the field only when setHintAndCheckText returns true.
        // Otherwise the field stays empty.
        if (setHintAndCheckText(mOriginalBroadCastTitleString)) {
            lvb_broadcast_owner.setText(mOriginalBroadCastTitleString);
        }
        // Filters and the text watcher are added after the saved title is set, so that title
        // bypasses both. Only later edits are filtered and watched.
        lvb_broadcast_owner.setFilters(new InputFilter[]{mLengthFilter, mCharacterFilter});
        lvb_broadcast_owner.addTextChangedListener(mTextWatcher);
        lvb_broadcast_owner.setOnEditorActionListener(mOnEditorActionListener);
        lvb_broadcast_owner.setOnTouchListener(mEditTestOnTouchListener);

        // The field is focusable only if the title row is visible at load time. A later change in
        // visibility does not update this.
        lvb_broadcast_owner.setFocusable(false);
        if (lvb_broadcst_title_lay.getVisibility() == View.VISIBLE) {
            lvb_broadcast_owner.setFocusable(true);
        }
        lvb_broadcast_owner.setOnFocusChangeListener(mEditButtonOnFocusChangeListener);
        // The listener reads lvb_wb_change and lvb_access_type_layout_click when a key arrives,
        // not now. Assigning them further down is therefore enough, provided no key event comes
        // before this method ends.
        lvb_broadcast_owner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        lvb_wb_change.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_TAB
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        lvb_access_type_layout_click.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_access_type_layout_click = (LinearLayout) mComponentView.findViewById(R.id.lvb_access_type_layout_click);
        lvb_access_type_layout_click.setOnClickListener(this);
        lvb_privacy_icon = (ImageView) mComponentView.findViewById(R.id.lvb_privacy_icon);
        lvb_privacy_text = (TextView) mComponentView.findViewById(R.id.lvb_privacy_text);
        VoiceAssistantUtil.setButton(getApplicationContext(), lvb_privacy_text, new int[]{R.string.MTS_PRIVACY_MBODY});

        horizontal_line = mComponentView.findViewById(R.id.horizontal_line);

        lvb_broadcast_button = (ImageView) mComponentView.findViewById(R.id.lvb_broadcast_button);
        lvb_broadcast_button.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Start_Live_Broadcast_LIVE_BROADCAST
                , mLiveServiceName, getApplicationContext(), this));
        lvb_broadcast_stop_button = (ImageView) mComponentView.findViewById(R.id.lvb_broadcast_stop_button);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_broadcast_stop_button, R.string.MSS_STOP_BROADCAST_TBOPT);
        lvb_broadcast_stop_button.setOnClickListener(this);

        lvb_record_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_record_layout);
        lvb_record_layout.setVisibility(View.GONE);

        lvb_switch_lens_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_switch_lens_lay);

        lvb_switch_lens_button = (ImageButton) mComponentView.findViewById(R.id.lvb_switch_lens_button);
        lvb_switch_lens_button.setOnClickListener(this);

        lvb_view_type_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_view_type_lay);

        lvb_view_type_button = (ImageButton) mComponentView.findViewById(R.id.lvb_view_type_button);
        lvb_view_type_button.setOnClickListener(this);

        lvb_setting_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_layout);
        lvb_setting_layout.setVisibility(View.GONE);

        lvb_setting_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_actionbar_back_image);
        lvb_setting_actionbar_back_image.setOnClickListener(this);
        VoiceAssistantUtil.setButton(getApplicationContext(), lvb_setting_actionbar_back_image, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});

        lvb_setting_actionbar_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_actionbar_layout);
        lvb_setting_actionbar_layout.setVisibility(View.VISIBLE);

        lvb_top_button_panel = (LinearLayout) mComponentView.findViewById(R.id.lvb_top_button_panel);

        lvb_settings_btn = (ImageView) mComponentView.findViewById(R.id.lvb_settings_btn);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_settings_btn, R.string.TS_SETTINGS_ACBUTTON_ABB2);
        lvb_settings_btn.setOnClickListener(this);
        lvb_settings_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_rec_ev_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_rec_ev_change);
        lvb_rec_ev_change.setOnClickListener(this);
        lvb_rec_ev_button = (ImageView) mComponentView.findViewById(R.id.lvb_rec_ev_button);
        lvb_rec_ev_txt = (TextView) mComponentView.findViewById(R.id.lvb_rec_ev_txt);

        lvb_wb_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_wb_change);
        lvb_wb_change.setOnClickListener(this);
        lvb_wb_change.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // D-pad down enters the white balance row only while its panel is open.
                        // Otherwise it goes straight to the title field.
                        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
                            rvf_wb_daylight.requestFocus();
                        } else {
                            lvb_broadcast_owner.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        lvb_wb_button = (ImageView) mComponentView.findViewById(R.id.lvb_wb_button);
        lvb_wb_txt = (TextView) mComponentView.findViewById(R.id.lvb_wb_txt);

        lvb_ev_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_ev_change);
        lvb_ev_change.setOnClickListener(this);
        lvb_ev_change.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // D-pad down enters the EV panel only while it is open. Otherwise it goes
                        // straight to the title field.
                        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
                            rvf_ev_progress_back_btn.requestFocus();
                        } else {
                            lvb_broadcast_owner.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        lvb_ev_button = (ImageView) mComponentView.findViewById(R.id.lvb_ev_button);
        lvb_ev_txt = (TextView) mComponentView.findViewById(R.id.lvb_ev_txt);

        lvb_reset_button_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_reset_button_layout);
        lvb_reset_button_layout.setOnClickListener(this);

        lvb_liveview_reset_button_icon = (ImageView) mComponentView.findViewById(R.id.lvb_liveview_reset_button_icon);
        lvb_reset_lens_text = (TextView) mComponentView.findViewById(R.id.lvb_reset_lens_text);

        if (mLiveServiceType == 3) {

            lvb_tab_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_tab_layout);
            // The tab strip and pager are built only for the Facebook service. Other types use the
            // radio group below.
            lvb_tab_layout.setVisibility(View.VISIBLE);

            view_pager = (ViewPager) mComponentView.findViewById(R.id.view_pager);
            mPrivacyPagerAdapter = new LVBPagerAdapter(this, mLivePrivacyPagerListener);
            view_pager.setAdapter(mPrivacyPagerAdapter);

            tab_layout = (TabLayout) mComponentView.findViewById(R.id.tab_layout);
            tab_layout.setupWithViewPager(view_pager);

            // A negative index means no tab has been chosen yet. A non-negative one is kept, so a
            // rebuilt layout restores the earlier selection.
            if (mSelectedTabIndex < 0) {
                mSelectedTabIndex = tab_layout.getSelectedTabPosition();
            }

            for (int i = 0; i < tab_layout.getTabCount(); i++) {
                TabLayout.Tab tab = tab_layout.getTabAt(i);
                if (tab != null) {
                    // Every tab gets a custom view built with its selected look. The listener
                    // below reads pager_title from that custom view.
                    tab.setCustomView(mPrivacyPagerAdapter.getTabView(i, i == mSelectedTabIndex));
                }
            }

            tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    mSelectedTabIndex = tab.getPosition();
                    Trace.d(TAG, "==> A : Privacy Tab is Selected : " + mSelectedTabIndex);

                    // The timeline privacy list is loaded on a selection whenever it is still null
                    // or empty, and before the privacy is applied.
                    if (mLvbTimelinePrivacy==null||mLvbTimelinePrivacy.size()==0){
                        loadFacebookTimelinePrivacyList();
                    }

                    selectFacebookPrivacy(mSelectedTabIndex);

                    View tabView = tab.getCustomView();
                    TextView textView = (TextView) tabView.findViewById(R.id.pager_title);
                    if (textView == null) {
                        Trace.d(TAG, "==> A : Tab view tab return null ..");
                        return;
                    }
                    // A selected title turns primary and bold, and the unselected handler reverses
                    // both. The two handlers must stay in step.
                    textView.setTextColor(getResources().getColor(R.color.primary));
                    textView.setTypeface(null, Typeface.BOLD);

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    View tabView = tab.getCustomView();
                    TextView textView = (TextView) tabView.findViewById(R.id.pager_title);
                    if (textView == null) {
                        Trace.d(TAG, "==> A : Tab view tab return null ..");
                        return;
                    }
                    textView.setTextColor(getResources().getColor(R.color.color_767676_op80));
                    textView.setTypeface(null, Typeface.NORMAL);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Posted to the UI thread queue, so selecting the tab and measuring the widths run
            // after this method has returned rather than during setup.
            tab_layout.post(new Runnable() {
                @Override
                public void run() {

                    // A stored index with no matching tab is logged and nothing is selected,
                    // rather than failing.
                    if (tab_layout.getTabAt(mSelectedTabIndex) != null) {
                        TabLayout.Tab tab = tab_layout.getTabAt(mSelectedTabIndex);
                        tab.select();
                    } else {
                        Trace.d(TAG, "tab_layout.getTabAt(mSelectedTabIndex) " + mSelectedTabIndex + " is null");
                    }

                    // Pixels per dp is densityDpi over 160. At 480 dpi the density is 3.0, the 72
                    // dp reserved width is 216 px and the 36 dp minimum gap is 108 px.
                    float densityDpi = getResources().getDisplayMetrics().densityDpi;
                    float density = densityDpi / 160f;
                    float reservedWidth = 72 * density;
                    float minGapWidth = density * 36;

                    float tabLayoutWidth = 0;
                    // Only the first three tabs are measured. A missing tab adds no width and is
                    // only logged.
                    for (int i = 0; i < 3; i++) {
                        if (tab_layout.getTabAt(i) != null)
                            tabLayoutWidth += getViewWidth(tab_layout.getTabAt(i).getCustomView());
                        else
                            Trace.d(TAG, "tab_layout.getTabAt(i) " + i + " is null");
                    }

                    Trace.d(TAG, "==> A : Tab layout Item Width : " + tabLayoutWidth + " : " + minGapWidth + " : " + reservedWidth + " : " + mDeviceWidth);

                    // Fixed mode is used only when the three tabs plus the reserved width and the
                    // gap fit within the screen width. At 480 dpi on a 1080 px wide screen, tabs
                    // totalling 600 px give 600 + 216 + 108 = 924, so the tabs are fixed and fill
                    // the bar. Tabs totalling 800 px give 1124, so the bar scrolls.
                    if (tabLayoutWidth + reservedWidth + minGapWidth < mDeviceWidth) {
                        Trace.d(TAG, "==> A : tab layout rapping fixed");
                        tab_layout.setTabMode(TabLayout.MODE_FIXED);
                        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
                    } else {
                        Trace.d(TAG, "==> A : tab layout rapping scrollable");
                        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                }
            });
            Trace.d(TAG, "==> A : Tab layout current selected tab index : " + mSelectedTabIndex);

        } else {

            setting_lvb_privacy_setting_radio_group = (RadioGroup) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_group);
            setting_lvb_privacy_setting_radio_group.setVisibility(View.VISIBLE);
        }

        rvf_quick_settings_ev_progress_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_quick_settings_ev_progress_lay);
        rvf_quick_settings_ev_progress_lay.setOnClickListener(this);
        // The EV panel starts hidden. The D-pad handlers above read its visibility to route focus.
        rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

        // Only the seek bar for the current orientation is looked up and given this listener. The
        // other field is left as it was.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rvf_quick_settings_EV_seekbar = (SeekBar) mComponentView.findViewById(R.id.rvf_quick_settings_EV_seekbar);
            rvf_quick_settings_EV_seekbar.setOnSeekBarChangeListener(this);
        } else {
            rvf_quick_settings_EV_seekbar_land = (VerticalSeekBar) mComponentView.findViewById(R.id.rvf_quick_settings_EV_seekbar_land);
            // The landscape vertical bar is given this activity as well as the listener.
            rvf_quick_settings_EV_seekbar_land.setActivityInstance(LiveBroadcast.this);
            rvf_quick_settings_EV_seekbar_land.setOnSeekBarChangeListener(this);
        }

        rvf_quick_setting_ev_option_text = (TextView) mComponentView.findViewById(R.id.rvf_quick_setting_ev_option_text);
        rvf_ev_progress_back_btn = (ImageView) mComponentView.findViewById(R.id.rvf_ev_progress_back_btn);
        rvf_ev_progress_back_btn.setOnClickListener(this);
        // Every key-down is consumed here, so keys not listed do nothing while this button has
        // focus. Key-up events are passed on.
        rvf_ev_progress_back_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // The panel is hidden before focus moves out of it, both downward to the
                        // title and upward to the EV row.
                        hideEVQuickSettings();
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_ev_progress_next_btn.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The flag is set before the position update, so that call already runs
                        // with it true. The back button passes 0 and the next button passes 1.
                        mGsimEvCangedByButton = true;
                        updateEvProgressBarPosition(0);
                        setMainScreenUiComponentEnable(true);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        hideEVQuickSettings();
                        lvb_ev_change.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_ev_progress_next_btn = (ImageView) mComponentView.findViewById(R.id.rvf_ev_progress_next_btn);
        rvf_ev_progress_next_btn.setOnClickListener(this);
        rvf_ev_progress_next_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        hideEVQuickSettings();
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_ev_progress_back_btn.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_ENTER) {
                        mGsimEvCangedByButton = true;
                        updateEvProgressBarPosition(1);
                        setMainScreenUiComponentEnable(true);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        hideEVQuickSettings();
                        lvb_ev_change.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_exposure_negative_third = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_third);
        // Labels run from -3 to +3 around 0 and are formatted with the default locale, so the
        // digits follow that locale.
        rvf_exposure_negative_third.setText(String.format(Locale.getDefault(), "-%d", 3));
        rvf_exposure_negative_third.setOnClickListener(this);

        rvf_exposure_negative_second = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_second);
        rvf_exposure_negative_second.setText(String.format(Locale.getDefault(), "-%d", 2));
        rvf_exposure_negative_second.setOnClickListener(this);

        rvf_exposure_negative_first = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_first);
        rvf_exposure_negative_first.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_exposure_negative_first.setOnClickListener(this);

        rvf_exposure_initial = (TextView) mComponentView.findViewById(R.id.rvf_exposure_initial);
        rvf_exposure_initial.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_exposure_initial.setOnClickListener(this);

        rvf_exposure_positive_first = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_first);
        rvf_exposure_positive_first.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_exposure_positive_first.setOnClickListener(this);

        rvf_exposure_positive_second = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_second);
        rvf_exposure_positive_second.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_exposure_positive_second.setOnClickListener(this);

        rvf_exposure_positive_third = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_third);
        rvf_exposure_positive_third.setText(String.format(Locale.getDefault(), "+%d", 3));
        rvf_exposure_positive_third.setOnClickListener(this);

        rvf_quick_settings_wb_progress_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_quick_settings_wb_progress_lay);
        rvf_quick_settings_wb_progress_lay.setOnClickListener(this);
        // The white balance panel starts hidden. D-pad down on the WB row reads this visibility.
        rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);
        rvf_quick_setting_wb_option_text = (TextView) mComponentView.findViewById(R.id.rvf_quick_setting_wb_option_text);
        rvf_wb_aqua_lay = (LinearLayout) mComponentView.findViewById(R.id.rvf_wb_aqua_lay);
        rvf_wb_aqua_lay_view = mComponentView.findViewById(R.id.rvf_wb_aqua_lay_view);
        rvf_wb_aqua = (ImageView) mComponentView.findViewById(R.id.rvf_wb_aqua);
        rvf_wb_aqua.setOnClickListener(this);
        rvf_wb_daylight = (ImageView) mComponentView.findViewById(R.id.rvf_wb_daylight);
        // Clicks go through GsimOnClickListener with the mode name, while Enter calls
        // whiteBalanceActionPerform directly.
        rvf_wb_daylight.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Daylight", getApplicationContext(), this));
        rvf_wb_daylight.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each white balance button consumes every key-down. Left and right walk the row
                // daylight, cloudy, incandescent, fluorescent, auto, and down leaves to the title
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_cloudy.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The numbers passed are not in row order: daylight 1, cloudy 2,
                        // incandescent 4, fluorescent 3, auto 0. Keep each button's number paired
                        // with its own string.
                        whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_cloudy = (ImageView) mComponentView.findViewById(R.id.rvf_wb_cloudy);
        rvf_wb_cloudy.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Cloudy", getApplicationContext(), this));
        rvf_wb_cloudy.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_incandescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_daylight.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_incandescent = (ImageView) mComponentView.findViewById(R.id.rvf_wb_incandescent);
        rvf_wb_incandescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Incandescent", getApplicationContext(), this));
        rvf_wb_incandescent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_fluorescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_cloudy.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_fluorescent = (ImageView) mComponentView.findViewById(R.id.rvf_wb_fluorescent);
        rvf_wb_fluorescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Fluorescent", getApplicationContext(), this));
        rvf_wb_fluorescent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_auto.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_incandescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_auto = (ImageView) mComponentView.findViewById(R.id.rvf_wb_auto);
        rvf_wb_auto.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Auto", getApplicationContext(), this));
        rvf_wb_auto.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_fluorescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                    }
                    return true;
                }
                return false;
            }
        });

        mEVController.initializeGUI(mComponentView);

        lvb_setting_main_lens_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_main_lens_layout);
        lvb_setting_main_lens_layout.setOnClickListener(this);

        lvb_setting_main_lens_text = (TextView) mComponentView.findViewById(R.id.lvb_setting_main_lens_text);

        lvb_setting_main_lens_value = (TextView) mComponentView.findViewById(R.id.lvb_setting_main_lens_value);

        // rvf lens settings layout..
        rvf_setting_main_lens_layout_full = (RelativeLayout) mComponentView.findViewById(R.id.rvf_setting_main_lens_layout_full);
        rvf_setting_main_lens_layout_full.setVisibility(View.GONE);

        rvf_main_lens_btn_cancel = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_cancel);
        rvf_main_lens_btn_cancel.setOnClickListener(this);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_cancel, new int[]{R.string.DREAM_CANCEL_BUTTON22});

        rvf_main_lens_btn_save = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_save);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save, new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
        // The lens Done button starts disabled.
        rvf_main_lens_btn_save.setEnabled(false);
        rvf_main_lens_btn_save.setOnClickListener(this);

        rvf_main_lens_rear = (LinearLayout) mComponentView.findViewById(R.id.rvf_main_lens_rear);
        rvf_main_lens_rear.setOnClickListener(this);

        rvf_main_lens_front = (LinearLayout) mComponentView.findViewById(R.id.rvf_main_lens_front);
        rvf_main_lens_front.setOnClickListener(this);

        rvf_main_lens_radio_rear = (ImageView) mComponentView.findViewById(R.id.rvf_main_lens_radio_rear);
        rvf_main_lens_radio_front = (ImageView) mComponentView.findViewById(R.id.rvf_main_lens_radio_front);

        rvf_setting_main_lens_live_view = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_main_lens_live_view);

        updateSettingMainLiveView();

        lvb_settings_video_size_dual_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_layout);
        lvb_settings_video_size_dual_layout.setOnClickListener(this);

        lvb_settings_video_size_dual_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_text);
        lvb_settings_video_size_dual_text_title = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_text_title);

        lvb_settings_account_static_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_account_static_text);

        lvb_settings_account_mail_txt = (TextView) mComponentView.findViewById(R.id.lvb_settings_account_mail_txt);

        lvb_settings_video_size_single_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_single_text);
        lvb_settings_video_size_single_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_video_size_single_layout);
        lvb_settings_video_size_single_layout.setOnClickListener(this);

        lvb_single_lens_res_layout_full = (LinearLayout) mComponentView.findViewById(R.id.lvb_single_lens_res_layout_full);

        lvb_settings_account_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_account_layout);
        lvb_settings_account_layout.setOnClickListener(this);

        lvb_settings_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_sns_settings_layout);
        lvb_settings_sns_settings_layout.setOnClickListener(this);

        lvb_settings_auto_dim_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_dim_layout);
        lvb_settings_auto_dim_layout.setOnClickListener(this);

        lvb_settings_auto_save_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_save_layout);
        lvb_settings_auto_save_layout.setOnClickListener(this);

        lvb_settings_auto_correct_angle_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_correct_angle_layout);
        lvb_settings_auto_correct_angle_layout.setOnClickListener(this);

        lvb_settings_auto_save_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_save_switch);
        lvb_settings_auto_save_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Code that changes this switch programmatically sets the flag first, so that
                // change skips logging and the pref write. The flag is cleared on every call, so
                // it covers exactly one change.
                if (!mIsLVBAutoSaveSwitchChangeCalled) {
                    if (mLiveServiceType == 3) {
                        // Only service types 3 and 1 log the auto save change. Other types still
                        // store the pref.
                        GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
                    } else if (mLiveServiceType == 1) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
                    }

                    if (isChecked) {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", true).apply();
                    } else {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", false).apply();
                    }
                }
                mIsLVBAutoSaveSwitchChangeCalled = false;
            }
        });

        lvb_settings_auto_dim_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_dim_switch);
        lvb_settings_auto_dim_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This uses the same one-shot guard as auto save: a guarded change leaves the
                // stored pref untouched.
                if (!mISLVBAutoDimSwitchChangeCalled) {
                    if (isChecked) {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_dim", true).apply();

                    } else {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_dim", false).apply();
                    }
                }

                mISLVBAutoDimSwitchChangeCalled = false;
            }
        });

        lvb_settings_auto_correct_angle_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_correct_angle_switch);
        lvb_settings_auto_correct_angle_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The muxer follows the switch on every change, including guarded ones. The
                // surface and the stored pref follow only unguarded changes.
                if (isChecked) {
                    LVBMediaMuxer.getInstance().setAutoCorrection(true);
                } else {
                    LVBMediaMuxer.getInstance().setAutoCorrection(false);
                }
                if (!mISLVBAutoCorrectAngleSwitchChangeCalled) {
                    if (mLiveServiceType == 3) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction_Change_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
                    } else if (mLiveServiceType == 1) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction_Change_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
                    }

                    if (isChecked) {
                        // If the surface does not exist yet, only the pref is written.
                        if (mLvbSurface != null) {
                            mLvbSurface.setAutoCorrectAngle(true);
                        }
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_correct_angle", true).apply();
                    } else {
                        if (mLvbSurface != null) {
                            mLvbSurface.setAutoCorrectAngle(false);
                        }
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_correct_angle", false).apply();
                    }
                }

                mISLVBAutoCorrectAngleSwitchChangeCalled = false;
            }
        });

        lvb_privacy_access = (LinearLayout) mComponentView.findViewById(R.id.lvb_privacy_access);
        lvb_privacy_access.setOnClickListener(this);
        lvb_setting_privacy_link_txt = (TextView) mComponentView.findViewById(R.id.lvb_setting_privacy_link_txt);
        rvf_setting_lvb_privacy_setting_layout = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_layout);
        rvf_setting_lvb_privacy_setting_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_actionbar_back_image);
        rvf_setting_lvb_privacy_setting_actionbar_back_image.setOnClickListener(this);

        setting_lvb_privacy_setting_link_only_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_link_only_lay);
        setting_lvb_privacy_setting_link_only_lay.setOnClickListener(this);

        setting_lvb_privacy_setting_public_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_public_lay);
        setting_lvb_privacy_setting_public_lay.setOnClickListener(this);
        setting_lvb_privacy_setting_public_lay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // For service type 1, D-pad down is swallowed on the public row, so focus does not
                // move below it.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && mLiveServiceType == 1
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        setting_lvb_privacy_setting_unlisted_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_unlisted_lay);
        setting_lvb_privacy_setting_unlisted_lay.setOnClickListener(this);

        setting_lvb_privacy_setting_private_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_private_lay);
        setting_lvb_privacy_setting_private_lay.setOnClickListener(this);
        setting_lvb_privacy_setting_private_lay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // For service types 2 and 3, D-pad down is swallowed on the private row, so focus
                // does not move below it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (mLiveServiceType == 2 || mLiveServiceType == 3)) {
                    Trace.d("Orin", "Down");
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_privacy_access_via_div = mComponentView.findViewById(R.id.lvb_privacy_access_via_div);
        lvb_privacy_unlisted_div = mComponentView.findViewById(R.id.lvb_privacy_unlisted_div);
        lvb_privacy_private_div = mComponentView.findViewById(R.id.lvb_privacy_private_div);

        setting_lvb_privacy_setting_radio_button_link_only = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_link_only);
        setting_lvb_privacy_setting_radio_button_public = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_public);
        setting_lvb_privacy_setting_radio_button_unlisted = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_unlisted);
        setting_lvb_privacy_setting_radio_button_private = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_private);

        setting_lvb_privacy_setting_tv_link_only = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_link_only);
        setting_lvb_privacy_setting_tv_public = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_public);
        setting_lvb_privacy_setting_tv_unlisted = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_unlisted);
        setting_lvb_privacy_setting_tv_private = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_private);

        setting_lvb_privacy_setting_tv_private_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_private_details);
        setting_lvb_privacy_setting_tv_unlisted_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_unlisted_details);
        setting_lvb_privacy_setting_tv_public_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_public_details);

        //SNS Settings layout..
        lvb_settings_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_sns_settings_layout);
        lvb_settings_sns_settings_layout.setOnClickListener(this);

        lvb_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_sns_settings_layout);

        lvb_sns_settings_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.lvb_sns_settings_actionbar_back_image);
        lvb_sns_settings_actionbar_back_image.setOnClickListener(this);

        lvb_sns_settings_facebook_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_sns_settings_facebook_layout);
        lvb_sns_settings_facebook_layout.setOnClickListener(this);

        lvb_sns_settings_twitter_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_sns_settings_twitter_layout);
        lvb_sns_settings_twitter_layout.setOnClickListener(this);

        lvb_sns_facebook_account_id = (TextView) mComponentView.findViewById(R.id.lvb_sns_facebook_account_id);

        lvb_sns_twitter_account_id = (TextView) mComponentView.findViewById(R.id.lvb_sns_twitter_account_id);

        lvb_sns_settings_facebook_switch = (Switch) mComponentView.findViewById(R.id.lvb_sns_settings_facebook_switch);
        lvb_sns_settings_facebook_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!mIsLvbSnsFacebookSwitchChangeCalled) {

                    if (isChecked) {
                        setSNSFacebookAccount();
                    } else {
                        setSnsFacebookActive(false);
                    }
                }
                // The guard is cleared after every change, whether or not that change was guarded.
                mIsLvbSnsFacebookSwitchChangeCalled = false;

                // If the account is not active once the switch is on, the switch is turned back
                // off 150 ms later.
                if (isChecked && !isSnsFacebookActive()) {
                    Trace.d(TAG, "==> A : Facebook is checked, but account is not active ...");
                    lvb_sns_settings_facebook_switch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The guard is set before unchecking, so the revert does not call
                            // setSnsFacebookActive(false). Because the switch is then off, no
                            // further revert is posted.
                            mIsLvbSnsFacebookSwitchChangeCalled = true;
                            lvb_sns_settings_facebook_switch.setChecked(false);
                        }
                    }, 150);

                }
            }
        });

        // For the Facebook service the Facebook SNS row is hidden and disabled. Every other type
        // enables it.
        if (mLiveServiceType == 3) {
            lvb_sns_settings_facebook_layout.setVisibility(View.GONE);
            lvb_sns_settings_facebook_layout.setEnabled(false);
            lvb_sns_settings_facebook_switch.setEnabled(false);
        } else {
            lvb_sns_settings_facebook_layout.setEnabled(true);
            lvb_sns_settings_facebook_switch.setEnabled(true);
        }

        lvb_sns_settings_twitter_switch = (Switch) mComponentView.findViewById(R.id.lvb_sns_settings_twitter_switch);
        lvb_sns_settings_twitter_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!mIsLvbSnsTwitterSwitchChangeCalled) {
                    mIsLvbSnsTwitterSwitchChangeCalled = true;

                    if (isChecked) {
                        setSNSTwitterAccount();
                    } else {
                        setSNSTwitterActive(false);
                    }
                }
            }
        });

        lvb_main_screen_component_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_main_screen_component_layout);
        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        // The main layout takes focus first, so D-pad navigation starts from it.
        lvb_main_screen_component_layout.requestFocus();

        // Rec time..
        lvb_rec_time = (TextView) mComponentView.findViewById(R.id.lvb_rec_time);
        lvb_record_time_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_record_time_lay);

        // link share sending prepared text view...
        lvb_share_link_prepare = (TextView) mComponentView.findViewById(R.id.lvb_share_link_prepare);
        // The prepare notice is shown only while an SMS or SNS send is pending.
        if (mLvbSmsSnsSendPending) {
            lvb_share_link_prepare.setVisibility(View.VISIBLE);
        } else {
            lvb_share_link_prepare.setVisibility(View.GONE);
        }

        lvb_live_share_btn = (ImageView) mComponentView.findViewById(R.id.lvb_live_share_btn);
        lvb_live_share_btn.setOnClickListener(this);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_live_share_btn, R.string.DREAM_SHARE_OPT);
        // Share is disabled while a send is pending or while sharing is held disabled.
        if (mLvbSmsSnsSendPending || mLvbLiveSharePendingDisable) {
            lvb_live_share_btn.setEnabled(false);
        } else {
            lvb_live_share_btn.setEnabled(true);
        }

        // chat message count view...
        lvb_message_count = (TextView) mComponentView.findViewById(R.id.lvb_message_count);
        showUnReadChatMsg();

        lvb_chat_show = (LinearLayout) mComponentView.findViewById(R.id.lvb_chat_show);
        lvb_chat_show.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Chat_Field_Open_LIVE_BROADCAST_ON_AIR, getApplicationContext(), this));

        lvb_indicator_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_indicator_layout);
        lvb_indicator_battery_button_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_indicator_battery_button_layout);
        lvb_indicator_battery_button = (ImageButton) mComponentView.findViewById(R.id.lvb_indicator_battery_button);

        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.imageButton), new int[]{R.string.MSS_SHOW_LIVE_CHAT_TBOPT});

        rvf_lens_change_full_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_lens_change_full_lay);
        rvf_lens_change_full_lay.setOnClickListener(this);

        rvf_lens_dual = mComponentView.findViewById(R.id.rvf_lens_dual);
        rvf_lens_dual.setOnClickListener(this);
        rvf_lens_single_front = mComponentView.findViewById(R.id.rvf_lens_single_front);
        rvf_lens_single_front.setOnClickListener(this);
        rvf_lens_single_rear = mComponentView.findViewById(R.id.rvf_lens_single_rear);
        rvf_lens_single_rear.setOnClickListener(this);

        TextView auto_dim_description = (TextView) mComponentView.findViewById(R.id.auto_dim_description);
        // 5 is the minute count inserted into the auto dim description.
        auto_dim_description.setText(getString(R.string.MSS_DIMS_THE_BRIGHTNESS_IF_YOU_BROADCAST_FOR_MORE_THAN_PD_MINUTES_MSG, 5));

        setLVBAccessGUI();

        lvb_setting_actionbar_textview = (TextView) mComponentView.findViewById(R.id.lvb_setting_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(lvb_setting_actionbar_textview);

        TextView textview = (TextView) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.lvb_sns_settings_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_cancel);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_save);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        // This runs last, so for type 4 it overrides the share button and prepare text visibility
        // set earlier. For type 4 the dual video size row is also disabled and the SNS row is
        // hidden.
        if(mLiveServiceType == 4){
            lvb_settings_video_size_dual_layout.setEnabled(false);
            lvb_settings_video_size_dual_text.setEnabled(false);
            lvb_settings_video_size_dual_text_title.setEnabled(false);
            lvb_settings_sns_settings_layout.setVisibility(View.GONE);
            lvb_live_share_btn.setVisibility(View.GONE);
            lvb_share_link_prepare.setVisibility(View.GONE);
        }

    }




	/**
	 * Applies the layout for LVBGUIMode's current mode. Modes without a case, such as 6, change
	 * nothing beyond the content reload.
	 */
	private void setGUIAccordingToMode(boolean isLiveBroadcast) {
		Trace.d(TAG, "==> A : setGUIAccordingToMode.. : Current Mode : "+LVBGUIMode.getCurrentMode()+" : Is live required : "+isLiveBroadcast);

		// The full surface layout is hidden while the views are reconfigured and shown again at
		// the end, so partial states are never visible.
		lvb_full_surface_layout.setVisibility(View.GONE);
		setContentView(isLiveBroadcast);

		switch (LVBGUIMode.getCurrentMode()) {
			case 0:
				// main screen
				lvb_record_layout.setVisibility(View.GONE);
				lvb_setting_layout.setVisibility(View.GONE);
				lvb_setting_actionbar_layout.setVisibility(View.VISIBLE);
				rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
				lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
				lvb_main_screen_component_layout.requestFocus();
				lvb_message_count.setVisibility(View.GONE);
				break;
				
			case 1:
				setLiveBroadcastStartUI(mIsLiveSuccessFull);
				break;
				
			case 2:
				setSettingsVisibility(View.VISIBLE);
				break;

			case 3:
				// privacy settings
				setSettingsVisibility(View.VISIBLE);
				LVBGUIMode.setCurrentMode(3);
				rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
				break;

			case 4:
				// main lens settings
				setSettingsVisibility(View.VISIBLE);
				showMainLensPreview(false);
				break;

			case 5:
				// SNS settings
				setSettingsVisibility(View.VISIBLE);
				LVBGUIMode.setCurrentMode(5);
				lvb_sns_settings_layout.setVisibility(View.VISIBLE);
				break;

			case 7:
				setLVBLayoutComponentVisibility(View.GONE);
				break;


		}

		lvb_full_surface_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * Rebuilds every control from the device and stored preferences. isAllComponentLoaded stays
	 * false from here until the end, so it is true only once a full pass has finished. A null
	 * main-lens value, a null board revision aside, or a non-numeric battery level will throw
	 * before that point.
	 */
	private void setContentView(boolean isLiveBroadcast) {

		Trace.d(TAG, "start setContentView : isLiveViewNeed : "+isLiveBroadcast+" : mIsSurfaceReady : "+mIsSurfaceReady+" : mIsLiveRequestFromResume : "+mIsLiveRequestFromResume);
		isAllComponentLoaded = false;
		if(isLiveBroadcast) {
			// Reuses the existing surface only when it is ready and the request did not come from
			// resume. Otherwise the surface is hidden around setRVFStreamingResolution and marked
			// for refresh.
			if(mLvbSurface != null && mIsSurfaceReady && !mIsLiveRequestFromResume) {
				Trace.d(TAG, "==> A : Surface is already ready.. no need reload ");
				setViewTypeWhenLensChange(false);
				glSurfaceChanged();

			} else if(mLvbSurface != null) {
				mIsLiveRequestFromResume = false;

				// These are static, so the refresh state is shared across instances. The retry
				// count restarts on every reload.
				surfaceNeedToRefresh = true;
				surfaceNeedToRefreshTryCount = 0;
				Trace.d(TAG, "==> A : Surface need to Refresh ... ");

				setTimer(20);
				setViewTypeWhenLensChange(false);

				mLvbSurface.setVisibility(View.GONE);

				setRVFStreamingResolution(mLiveServiceType);

				mLvbSurface.setVisibility(View.VISIBLE);

			}
		}

		// Stays 0 if the board revision is missing or unparseable, since parseDouble throws for
		// null and for non-numbers and both are caught. So a bad value also counts as below 0.4
		// and shows the error layout.
		double version=0;
		try {

			version =Double.parseDouble(ReceivedWidgetInfo.getInstance().getBoardRevison());
			Trace.d(TAG, "==> A : Board Version : "+version);
		} catch (Exception e) {
			Trace.d(TAG, "==> A : Exception Occured : Board Vertion Problem : Ver : "+ReceivedWidgetInfo.getInstance().getBoardRevison());
			Trace.d(TAG, "==> A : Error Msg : "+e.getMessage());
		}
		// The error layout is shown at most once per instance. For example, revision "0.3" shows
		// it, and later calls skip it.
		if(!isErrorLayShownOnce) {
			if(version <0.4 ) {
				error_lay.setVisibility(View.VISIBLE);
				setTimer(MSG_LVB_TIMER_START);
				isErrorLayShownOnce = true;
			}
		}

		// Live Broadcast Service Type
		if(mLiveServiceType == 1){
			lvb_settings_account_static_text.setText(getString(R.string.MSS_YOUTUBE_ACCOUNT_MBODY_ABB));
		} else if(mLiveServiceType == 2){
			if (DeviceUtil.isJapanModel(this))
				lvb_settings_account_static_text.setText(getString(R.string.DREAM_GALAXY_ACCOUNT_SBODY_JPN));
			else
				lvb_settings_account_static_text.setText(getString(R.string.DREAM_SAMSUNG_ACCOUNT));
		} else if(mLiveServiceType == 3) {
			lvb_settings_account_static_text.setText(getString(R.string.SS_FACEBOOK_ACCOUNT));
		} else if(mLiveServiceType == 4) {
			lvb_settings_account_static_text.setText(getString(R.string.DREAM_WEIBO_ACCOUNT_MBODY_ABB));
		}
	

		// Must run after the service-type branch above, because it overwrites the account label
		// for calls from the VR app.
		if(mIsVRAppCallLVB){
			lvb_setting_actionbar_textview.setText(getString(R.string.DREAM_SAMSUNG_VR));
			lvb_settings_account_static_text.setText(getString(R.string.DREAM_SAMSUNG_VR));
		}

		setMainBtnImageResource(lvb_switch_lens_button);
		setMainBtnImageResource(lvb_ev_button);
		setMainBtnImageResource(lvb_wb_button);
		setMainBtnImageResource(lvb_view_type_button);

		rvf_wb_aqua_lay.setVisibility(View.GONE);
		rvf_wb_aqua_lay_view.setVisibility(View.GONE);
		// The aqua white-balance row is visible only when the WB menu contains "AQUA", compared
		// case-insensitively.
		for(int i = 0; i < mDeviceController.getWBMenuItems().size(); i++){
			if(mDeviceController.getWBMenuItems().get(i).equalsIgnoreCase("AQUA")) {
				rvf_wb_aqua_lay.setVisibility(View.VISIBLE);
				rvf_wb_aqua_lay_view.setVisibility(View.VISIBLE);
				break;
			}
		}

        // Configure EV
		configureEV();



		/* Set a content description which is invoked with On accessibility feature for WB scroll bar */
		rvf_quick_settings_wb_progress_lay.setContentDescription(getResources()
				.getString(R.string.SS_WHITE_BALANCE)
				+ getResources().getString(R.string.SS_SEEK_CONTROL)
				+ lvb_wb_txt.getText());
		setWBTitleOnValueChange();
		VoiceAssistantUtil.set(lvb_wb_change, getResources().getString(R.string.SS_WHITE_BALANCE), getResources().getString(R.string.SS_BUTTON_T_TTS), lvb_wb_txt.getText().toString());

		// Any main-lens value other than "Front" (any case) is treated as rear.
		if(mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
			lvb_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
			mGsimMainLensValue = R.string.SS_FRONT_OPT;
			rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
			rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
		}else {
			lvb_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
			mGsimMainLensValue = R.string.SS_REAR_OPT;
			rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
			rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
		}


        /* Auto Dim */
		mISLVBAutoDimSwitchChangeCalled = true;
		// The flag is set to true before this block and cleared only where the switch already
		// matches the stored value. CompoundButton.setChecked notifies its listener only on a real
		// change, so the flag stays true exactly when a programmatic callback is coming. Auto dim
		// defaults to on when nothing is stored.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_dim",true)){
			if(lvb_settings_auto_dim_switch.isChecked()){
				mISLVBAutoDimSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_dim_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_dim_switch.isChecked()){
				lvb_settings_auto_dim_switch.setChecked(false);
			} else {
				mISLVBAutoDimSwitchChangeCalled = false;
			}
		}

		/* Auto Save */
		mIsLVBAutoSaveSwitchChangeCalled = true;
		// Same flag rule as auto dim, but auto save defaults to off.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_save",false)){
			if(lvb_settings_auto_save_switch.isChecked()){
				mIsLVBAutoSaveSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_save_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_save_switch.isChecked()){
				lvb_settings_auto_save_switch.setChecked(false);
			} else {
				mIsLVBAutoSaveSwitchChangeCalled = false;
			}
		}

		/* Auto Correct Angle */
		mISLVBAutoCorrectAngleSwitchChangeCalled = true;
		// Same flag rule as auto dim, but auto correct angle defaults to off.
		if(mConfigurationManager.getBoolean("pref_lvb_auto_correct_angle",false)){
			if(lvb_settings_auto_correct_angle_switch.isChecked()){
				mISLVBAutoCorrectAngleSwitchChangeCalled = false;
			} else {
				lvb_settings_auto_correct_angle_switch.setChecked(true);
			}
		} else {
			if(lvb_settings_auto_correct_angle_switch.isChecked()){
				lvb_settings_auto_correct_angle_switch.setChecked(false);
			} else {
				mISLVBAutoCorrectAngleSwitchChangeCalled = false;
			}
		}


		/* Single lens resolution */
		String movieResAfterInit = "";
		// mSingleResSupportList must be non-empty, since its first entry is read as the default
		// even when a value is stored.
		String singleLensResSaved = mConfigurationManager.getString("pref_lvb_single_resolution_default", mSingleResSupportList.get(0));
		movieResAfterInit = singleLensResSaved;
		String dualLensResSaved = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);


		// A saved dual resolution of 4096x2048 is replaced by the pre-4K value unless the VR app
		// started the broadcast.
		if(!mIsVRAppCallLVB && "4096x2048".equals(mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType))) {
			dualLensResSaved = mConfigurationManager.getLVBResolutionBefore4K();
		}

		lvb_settings_video_size_single_text.setText(getMovieResolutionString(movieResAfterInit));
		lvb_settings_video_size_dual_text.setText(getMovieResolutionString(dualLensResSaved));
		// When 4K live mode is on, only the label shows 4096x2048. mGsimDualLensSize still comes
		// from dualLensResSaved.
		if(mIs4KLiveModeOn)
			lvb_settings_video_size_dual_text.setText(getMovieResolutionString("4096x2048"));

		mGsimSingleLensSize = getMovieResolutionInt(movieResAfterInit);
		mGsimDualLensSize = getMovieResolutionInt(dualLensResSaved);

        /* Set email id if account is already logged in */

		if(mShareAccountEmail == null || mShareAccountEmail.isEmpty()) {
			if(4==mLiveServiceType) {
				Trace.d(TAG, "==> A : No account is selected set weibo account not login...");
				lvb_settings_account_mail_txt.setText(getString(R.string.MTS_SIGN_IN_BUTTON));
			} else {
				Trace.d(TAG, "==> A : No account is selected set default email...");
				lvb_settings_account_mail_txt.setText(getString(R.string.live_broadcast_default_email_address));
			}
		} else {
			// Weibo shows only the part before '@', so "name@host" is shown as "name". A value
			// without '@' is shown whole.
			if(4==mLiveServiceType && mShareAccountEmail.contains("@")) {
				lvb_settings_account_mail_txt.setText(mShareAccountEmail.substring(0, mShareAccountEmail.indexOf('@')));
			} else {
				lvb_settings_account_mail_txt.setText(mShareAccountEmail);
			}
		}

        //SNS settings
		String snsFacebookaccount = getSNSFacebookAccountName();
		String snsTwitteraccount = getSNSTwitterAccountName();
		if(snsFacebookaccount == null){
			Trace.d(TAG, "==> A : SNS FB account is null");
			setSnsFacebookActive(false);
			lvb_sns_facebook_account_id.setVisibility(View.GONE);
		} else {
			lvb_sns_facebook_account_id.setText(snsFacebookaccount);
			lvb_sns_facebook_account_id.setVisibility(View.VISIBLE);
		}
		if(snsTwitteraccount == null) {
			Trace.d(TAG, "==> A : SNS Twitter account is null");
			setSNSTwitterActive(false);
			lvb_sns_twitter_account_id.setVisibility(View.GONE);
		} else {
			lvb_sns_twitter_account_id.setText(snsTwitteraccount);
			lvb_sns_twitter_account_id.setVisibility(View.VISIBLE);
		}

		// The Facebook share switch is forced off while the broadcast itself goes to service type
		// 3, even if the SNS account is active. In that case the flag is left true after the call.
		if(isSnsFacebookActive() && mLiveServiceType != 3){
			if(!lvb_sns_settings_facebook_switch.isChecked()){
				mIsLvbSnsFacebookSwitchChangeCalled = true;
				lvb_sns_settings_facebook_switch.setChecked(true);
			}
		} else {
			if(lvb_sns_settings_facebook_switch.isChecked()){
				mIsLvbSnsFacebookSwitchChangeCalled = true;
				lvb_sns_settings_facebook_switch.setChecked(false);
			}
		}


		// Unlike Facebook, the Twitter flag is cleared right after setChecked. The change listener
		// runs synchronously inside setChecked, so the flag is only true during that callback.
		if(isSNSTwitterActive()){
			if(!lvb_sns_settings_twitter_switch.isChecked()){
				mIsLvbSnsTwitterSwitchChangeCalled = true;
				lvb_sns_settings_twitter_switch.setChecked(true);
				mIsLvbSnsTwitterSwitchChangeCalled = false;
			}
		} else {
			if(lvb_sns_settings_twitter_switch.isChecked()){
				mIsLvbSnsTwitterSwitchChangeCalled = true;
				lvb_sns_settings_twitter_switch.setChecked(false);
				mIsLvbSnsTwitterSwitchChangeCalled = false;
			}
		}

        /* Show UI according to service type */
		showUIAccordingToServiceType();
		setResetViewVisibility(View.VISIBLE);
		isAllComponentLoaded = true;
		setBatteryIconLevel(Integer.parseInt(mDeviceController
				.getBatteryLevel()));
		lvb_full_surface_layout.setVisibility(View.VISIBLE);
		lvb_main_live_view_layout_full.setVisibility(View.VISIBLE);
		setTimer(MSG_MODE_CHANGED_ROTATION_TIMER);

	}

	/**
	 * A string id of 0 means the parser has no resource for this size, so the parser's own text is
	 * used instead.
	 */
	private String getMovieResolutionString(String strType){
		VideoSizeParser parser = new VideoSizeParser(strType);
		int stringId = parser.getStringId();
		String translatetedVideoSize = null;
		if(stringId != 0) {
			translatetedVideoSize = getString(stringId);
		} else {
			translatetedVideoSize = parser.getTranslateString();
		}
		return translatetedVideoSize;
	}

	/**
	 * Service type 2 hides lens switching and single-lens resolution. Other types show both, and
	 * unknown types leave every view untouched.
	 */
	private void showUIAccordingToServiceType() {
		Trace.d(TAG, "==> A : showUIAccordingToServiceType : Current Service Type : "+mLiveServiceType);
		if(mLiveServiceType == 1) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			// Locale.ENGLISH keeps the uppercase match independent of the device locale. The
			// view-type row is only ever hidden here and never shown again.
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		} else if(mLiveServiceType == 2) {
			lvb_switch_lens_lay.setVisibility(View.GONE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.GONE);

		} else if(mLiveServiceType == 3) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		} else if(mLiveServiceType == 4) {

			lvb_switch_lens_lay.setVisibility(View.VISIBLE);
			if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")){
				lvb_view_type_lay.setVisibility(View.GONE);
			}
			lvb_access_type_layout_click.setVisibility(View.VISIBLE);
			lvb_privacy_access.setVisibility(View.VISIBLE);
			lvb_setting_main_lens_layout.setVisibility(View.VISIBLE);
			lvb_single_lens_res_layout_full.setVisibility(View.VISIBLE);

		}
		
	}

	/**
	 * Counts a network that is still connecting as connected. Returns false when there is no
	 * active network.
	 */
	public boolean isInternetConnected(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo atwork = cm.getActiveNetworkInfo();
		if (atwork != null) {
			return atwork.isConnectedOrConnecting();
		}

		return false;
	}

	private boolean isInternetAvailable(String url) {
		if(TextUtils.isEmpty(url)) {
			return false;
		}else {
			try {
				// This performs a DNS lookup and blocks, so it cannot run on the Android main
				// thread.
				InetAddress hostAddress = InetAddress.getByName(url);
				if (hostAddress.equals("")) {
					return false;
				} else {
					return true;
				}
			} catch (IOException e) {
				Trace.d(TAG, e.getMessage());
				return false;
			}
		}
	}

	/**
	 * Rebuilds the privacy row and the privacy settings list for service types 1 to 4. Each type
	 * hides the options it does not offer, then ticks one radio button and highlights its label to
	 * match the stored state. Any other type changes nothing.
	 */
	private void setLVBAccessGUI() {

		Trace.d(TAG, "==> A : setLVBAccessGUI ...");

		// Only "unlisted" selects link-only access here; every other stored value, including
		// unknown ones, is shown as public.
		if (mLiveServiceType == 1)
		{
			// Options are only ever set to GONE in this method and never back to VISIBLE.
			setting_lvb_privacy_setting_unlisted_lay.setVisibility(View.GONE);
			lvb_privacy_unlisted_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_private_lay.setVisibility(View.GONE);
			lvb_privacy_private_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.MSS_MAKE_YOUR_VIDEO_PUBLIC_ON_YOUTUBE_FOR_EVERYONE_TO_WATCH_SBODY));
			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY));
				mGsimPrivacySetting = R.string.MTS_ACCESS_VIA_LINK_ONLY_MBODY;

				setting_lvb_privacy_setting_radio_button_link_only.setChecked(true);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);

				setting_lvb_privacy_setting_tv_link_only.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				setting_lvb_privacy_setting_radio_button_link_only.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(true);

				setting_lvb_privacy_setting_tv_link_only.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
		}
		else if (mLiveServiceType == 2)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_ONLY_YOU_CAN_WATCH_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_unlisted_details.setText(getString(R.string.DREAM_ANYONE_WITH_A_DIRECT_LINK_CAN_WATCH_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_ANYONE_CAN_FIND_AND_WATCH_YOUR_BROADCAST_SBODY));

			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.DREAM_UNLISTED_TMBODY));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_UNLISTED_TMBODY));
				mGsimPrivacySetting = R.string.DREAM_UNLISTED_TMBODY;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(true);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
			else if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_PRIVATE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_PRIVATE));
				mGsimPrivacySetting = R.string.DREAM_PRIVATE;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(true);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				setting_lvb_privacy_setting_radio_button_unlisted.setChecked(false);
				setting_lvb_privacy_setting_radio_button_public.setChecked(true);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_unlisted.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
		}
		else if (mLiveServiceType == 3)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private.setText(getString(R.string.DREAM_ONLY_ME));
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_DONT_SHARE_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_unlisted.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
			setting_lvb_privacy_setting_tv_unlisted_details.setText(getString(R.string.DREAM_YOUR_FRIENDS_ON_FACEBOOK_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_EVERYONE_SBODY));

			// Type 3 derives its state from the selected account rather than the per-service
			// privacy state, so page and group accounts get their own branches.
			String currentPrivacyType = getPrivacyType();

			if (currentPrivacyType.equalsIgnoreCase("unlisted"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				lvb_privacy_text.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
				lvb_setting_privacy_link_txt.setText(getString(R.string.SS_FRIENDS_FACEBOOK));
				mGsimPrivacySetting = R.string.SS_FRIENDS_FACEBOOK;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_ONLY_ME));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_ONLY_ME));
				mGsimPrivacySetting = R.string.DREAM_ONLY_ME;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("public"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				mGsimPrivacySetting = R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE;

				// The chat area is shown only for public type 3 broadcasts and hidden for every
				// other type 3 privacy state.
				lvb_chatting_lay.setVisibility(View.VISIBLE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("PAGES_LIST"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
				String customPrivacyName = setItemTitles(2,selectedAccount);
				lvb_privacy_text.setText(customPrivacyName);
				lvb_setting_privacy_link_txt.setText(customPrivacyName);
				// A custom account name has no string resource, so 0 stands in for the resource id
				// here.
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (currentPrivacyType.equalsIgnoreCase("GROUPS_LIST"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_access);
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
				String customPrivacyName = setItemTitles(1,selectedAccount);
				lvb_privacy_text.setText(customPrivacyName);
				lvb_setting_privacy_link_txt.setText(customPrivacyName);
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
			else if (!currentPrivacyType.isEmpty())
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				// getPrivacyType is called again here and logs on each call.
				lvb_privacy_text.setText(getPrivacyType());
				lvb_setting_privacy_link_txt.setText(getPrivacyType());
				mGsimPrivacySetting = 0;

				lvb_chatting_lay.setVisibility(View.GONE);
			}
		}
		else if (mLiveServiceType == 4)
		{
			setting_lvb_privacy_setting_link_only_lay.setVisibility(View.GONE);
			setting_lvb_privacy_setting_unlisted_lay.setVisibility(View.GONE);
			lvb_privacy_unlisted_div.setVisibility(View.GONE);
			lvb_privacy_access_via_div.setVisibility(View.GONE);
			setting_lvb_privacy_setting_tv_private.setText(getString(R.string.DREAM_ONLY_ME));
			setting_lvb_privacy_setting_tv_private_details.setText(getString(R.string.DREAM_DONT_SHARE_YOUR_BROADCAST_SBODY));
			setting_lvb_privacy_setting_tv_public_details.setText(getString(R.string.DREAM_SHARE_YOUR_BROADCAST_WITH_EVERYONE_SBODY));

			// Type 4 offers only private and public and does not assign mGsimPrivacySetting, so
			// that field keeps whatever value it had before.
			if (mConfigurationManager.getLVBPrivacyState(mLiveServiceType).equalsIgnoreCase("private"))
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_me);
				lvb_privacy_text.setText(getString(R.string.DREAM_ONLY_ME));
				lvb_setting_privacy_link_txt.setText(getString(R.string.DREAM_ONLY_ME));

				setting_lvb_privacy_setting_radio_button_public.setChecked(false);
				setting_lvb_privacy_setting_radio_button_private.setChecked(true);

				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.color_app_252525));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
			}
			else
			{
				lvb_privacy_icon.setImageResource(R.drawable.broadcast_ic_public);
				lvb_privacy_text.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
				lvb_setting_privacy_link_txt.setText(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));

				setting_lvb_privacy_setting_radio_button_public.setChecked(true);
				setting_lvb_privacy_setting_radio_button_private.setChecked(false);

				setting_lvb_privacy_setting_tv_public.setTextColor(getResources().getColor(R.color.setting_sub_list_selected_text_color));
				setting_lvb_privacy_setting_tv_private.setTextColor(getResources().getColor(R.color.color_app_252525));
			}
		}
	}

	public String getPrivacyType()
	{
		String privacyType = "";
		// Without a configuration manager this returns "", and setLVBAccessGUI then leaves the
		// type 3 privacy UI unchanged.
		if (mConfigurationManager != null)
		{
			if (mLiveServiceType == 3)
			{
				String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();

				// The '_' test runs before the '-' test, so a name like "_x-y" counts as a page,
				// not a group. setItemTitles relies on this: PAGES_LIST names start with '_', and
				// GROUPS_LIST names contain '-'.
				if (selectedAccount != null && selectedAccount.startsWith("_"))
				{
					privacyType = "PAGES_LIST";
				}
				else if (selectedAccount != null && selectedAccount.contains("-"))
				{
					privacyType = "GROUPS_LIST";
				}
				else
					privacyType = mConfigurationManager.getLVBFBPrivacyState();
			}
			else
				privacyType = mConfigurationManager.getLVBPrivacyState(mLiveServiceType);
		}
		Trace.d(TAG, "==> A : Current Privacy : " + privacyType);
		return privacyType;
	}

	// Drops everything up to and including the group separator (type 1) or page marker (type 2)
	private String setItemTitles(int type, String accountName) {
		String customPrivacy = "";

		if(type<=0){
			return accountName;
		}
		else {
			int i = 0;
			// The contains() check guarantees the scan loop finds the marker before running off
			// the end, so charAt stays in range.
			if(type == 1 && accountName.contains("-")){
				while (accountName.charAt(i++) != '-');
			}
			else if(type == 2 && accountName.contains("_")){
				while (accountName.charAt(i++) != '_');
			}
			for (; i < accountName.length(); i++)
			{
				customPrivacy += accountName.charAt(i);
			}
		}
		return customPrivacy;
	}

	/**
	 * Enables or disables every main-screen control together and records the same flag in
	 * isFirstFocus. The divider colour switches between its normal and disabled shade.
	 */
	public void setMainScreenUiComponentEnable(boolean value)
	{
		Trace.d(TAG, "==> A : Main Screen UI item enable : "+value);
		isFirstFocus = value;
		if (value) {
			lvb_liveview_reset_button_icon.setEnabled(true);
			lvb_switch_lens_button.setEnabled(true);
			lvb_view_type_button.setEnabled(true);
			lvb_broadcast_owner.setEnabled(true);
			lvb_reset_lens_text.setEnabled(true);
			lvb_privacy_icon.setEnabled(true);
			lvb_privacy_text.setEnabled(true);
			lvb_settings_btn.setEnabled(true);
			lvb_ev_button.setEnabled(true);
			lvb_rec_ev_button.setEnabled(true);
			lvb_wb_button.setEnabled(true);
			lvb_ev_txt.setEnabled(true);
			lvb_rec_ev_txt.setEnabled(true);
			lvb_wb_txt.setEnabled(true);
			horizontal_line.setBackgroundColor(getResources().getColor(R.color.color_fafafa_op28));
		} else {
			lvb_liveview_reset_button_icon.setEnabled(false);
			lvb_switch_lens_button.setEnabled(false);
			lvb_view_type_button.setEnabled(false);
			lvb_broadcast_owner.setEnabled(false);
			lvb_reset_lens_text.setEnabled(false);
			lvb_privacy_icon.setEnabled(false);
			lvb_privacy_text.setEnabled(false);
			lvb_settings_btn.setEnabled(false);
			lvb_ev_button.setEnabled(false);
			lvb_rec_ev_button.setEnabled(false);
			lvb_wb_button.setEnabled(false);
			lvb_ev_txt.setEnabled(false);
			lvb_rec_ev_txt.setEnabled(false);
			lvb_wb_txt.setEnabled(false);
			horizontal_line.setBackgroundColor(getResources().getColor(R.color.lvb_title_focus_disable_color));
		}
	}

	private int getLVBTitleOffset() {

		// Clamps the stored offset to the current title length, e.g. an offset of 12 on an
		// 8-character title gives 8.
		if (mLVBTitleoffset > lvb_broadcast_owner.getText().length()) {
			return lvb_broadcast_owner.getText().length();
		}
		return mLVBTitleoffset;
	}

	private String truncateTitleForWidth(String title, float maxWidth) {
		Trace.d(TAG, "truncateTitleForWidth");
		if (maxWidth <= 0)
			return "";

		int numberOfCharactersToMeasure = title.length();
		float measuredWidth = paint.measureText(title);
		{
			// Drops one trailing character at a time until five times the measured width is below
			// maxWidth. The kept prefix is therefore narrower than a fifth of it: with maxWidth
			// 500 the result measures under 100. If no prefix fits, the result is "".
			while (numberOfCharactersToMeasure > 0 && measuredWidth*5 >= maxWidth) {
				--numberOfCharactersToMeasure;
				measuredWidth = paint.measureText(title, 0, numberOfCharactersToMeasure);
			}
			// The truncated text is also cached in mEllipsizedString as a side effect of returning
			// it.
			return mEllipsizedString = title.substring(0, numberOfCharactersToMeasure);
		}
	}

	/**
	 * Clearing focusability makes isTitleFocus return false until focusable is set again.
	 */
	public void disableTitleFocus()
	{
		Trace.d(TAG, "==> A : disableTitleFocus");
		if(lvb_broadcast_owner != null)
		{
			lvb_broadcast_owner.setFocusable(false);
		}
	}

	private boolean liveTitleHasFocus()
	{
		if(lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
			return true;
		}

		return false;
	}

	/**
	 * Reports whether the title field can take focus, not whether it has focus; liveTitleHasFocus
	 * checks actual focus.
	 */
	public boolean isTitleFocus()
	{
		Trace.d(TAG, "isTitleFocus");
		if(lvb_broadcast_owner != null && lvb_broadcast_owner.isFocusable()) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps the untruncated title, saves it per service type, then passes it on to the event
	 * manager when one exists. mConfigurationManager must already be set.
	 */
	public void setLiveBroadcastTitle(String title)
	{
		Trace.d(TAG, "==> A : setLiveBroadcastTitle : "+title);
		mOriginalBroadCastTitleString = title;
		Trace.d(TAG, "==> A : LVB : Set Title in memory ... : "+mOriginalBroadCastTitleString);
		mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);

		if (mLiveEventManager != null)
			mLiveEventManager.setBroadCastTitle(mOriginalBroadCastTitleString);
	}


	/**
	 * True makes the view reachable by accessibility services; false hides it from them.
	 */
	public void setVoiceAssistant(View view, boolean value)
	{
		Trace.v(TAG, "==> A : setVoiceAssistant: "+value);
		if(value)
		{
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
		else
		{
			view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
	}

	private int getViewWidth(View view)
	{
		Trace.d(TAG, "==> A : getViewWidth() ...");
		// An UNSPECIFIED spec with size 0 lets the view report its natural width, whatever its
		// parent's bounds are.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = view.getMeasuredWidth();
		Trace.d(TAG, "==> A : getViewWidth() : View Width : "+width);
		return width;
	}
    private MyDeviceControlHandler mDeviceControlHandler = new MyDeviceControlHandler(this);

    private void init() {
        Trace.d(TAG, "start init()");
        // The TimerTaskRun task is created only while not connected. The null checks matter
        // because a TimerTask can be scheduled only once; scheduling it again throws
        // IllegalStateException.
        if (!bConnect) {
            if (timetask == null) {
                timetask = new TimerTaskRun();
                mTimer = new java.util.Timer();
                mTimer.schedule(timetask, 0, 1000);
            }
        }
        if (mLVBRunningTime == null) {
            mLVBRunningTime = new LVBRunningTime();
            // If the task above was scheduled, its Timer is reused, so both tasks share one timer
            // thread. Both start with no delay and then repeat every 1000 ms.
            if (mTimer == null) {
                mTimer = new java.util.Timer();
            }
            mTimer.schedule(mLVBRunningTime, 0, 1000);
        }
        // If the lookup fails, versionName stays null and init carries on.
        try {
            PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.d(TAG, "PackageManager Cause Error : " + e.getMessage());
            Trace.e(e);
        }

        upnpController.setEventHandler(mEventHandler);
        mDeviceController.setHandler(mDeviceControlHandler);
        mHandleTimer = new MyHandleTimer(this);
    }

    private boolean isAutoSaveModeOn() {
        // Returns false when the preference has never been written.
        boolean autoSaveStatus = mConfigurationManager.getBoolean("pref_lvb_auto_save", false);
        Trace.d(TAG, "==> A : AutoSave Mode : " + autoSaveStatus);
        return autoSaveStatus;
    }

    private void writeUUIDintoMedia(String fPath) {
        Trace.d(TAG, "==> A : Custom UUID write into Media : " + fPath);
        try {
            if (mLVBMuxerListener != null) {
                // Both values are read before meta_to_free runs on the same path. Keep this order
                // so the writes below use values taken from the file beforehand.
                String endcoreBFrameCount = SphericalMetaDataTool.getXYZValue(fPath);
                long mediaCreationTime = SphericalMetaDataTool.getCreationTime(fPath);
                Trace.d(TAG, "==> A : UUID : Media Creation Time : " + mediaCreationTime);

                XmpUtil.meta_to_free(fPath);

                // Single-lens files get projection 0 and no INTV frame info. Only the dual-lens
                // branch runs CustomINTVExtractor.
                if (mLVBMuxerListener.isSingleLens()) {
                    Trace.d(TAG, "==> A : UUID isSingleLens : true");
                    SphericalMetaDataTool.writem360Metadata(
                            fPath,
                            0,
                            endcoreBFrameCount,
                            mediaCreationTime,
                            "SM-R210");
                } else {
                    Trace.d(TAG, "==> A : UUID isSingleLens : false");
                    CustomINTVExtractor intvExtractor = new CustomINTVExtractor();
                    int addedFrameInfo = intvExtractor.setDataSource(fPath);

                    String projectionStr = mLVBMuxerListener.getProjectionStr();

                    SphericalMetaDataTool.writeUserMetadata(
                            fPath,
                            true,
                            true,
                            mLVBMuxerListener.getStitchSofteateStr() + " " + CMInfo.getInstance().GetVersionInfo(),
                            projectionStr,
                            endcoreBFrameCount,
                            addedFrameInfo,
                            mediaCreationTime,
                            "SM-R210",
                            null);
                }
                Trace.d(TAG, "==> A : UUID Write in Media is complete ..");
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller never learns whether the metadata
            // was written.
            Trace.e(TAG, "==> A : UUID : Error Occured while writing : " + e.getMessage());
            Trace.e(e);
        }
    }

    private boolean isRTL(Locale locale) {
        // getDisplayName() names the locale in the default locale's language, so this checks the
        // script of that name. An empty name makes charAt(0) throw.
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private void setCustomToastAndShow(String toastMessage) {
        // A previous toast is cancelled before the new one is built, so two toasts never stack.
        // The icon flag is cleared only when a toast existed.
        if (mCustomToast != null) {
            mCustomToast.cancel();
            mCustomToast = null;
            mCustomToastImageViewAvail = false;
        }

        mCustomToast = new Toast(getApplicationContext());
        mCustomToastView = CustomToastView.getLayout(this);
        TextView toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
        toastText.setText(toastMessage);

        if (mCustomToastImageViewAvail) {
            Trace.d(TAG, "==> A : Location Toast : Icon will be shown now ...");
            mCustomToastView.findViewById(R.id.lvb_toast_icon).setVisibility(View.VISIBLE);
        }
        mCustomToast.setView(mCustomToastView);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The Y offset scales by whole density buckets, because densityDpi / 160 is integer
            // division. At 480 dpi that is 10 × 3 = 30 px here and 118 × 3 = 354 px below. At 420
            // dpi it truncates to 2.
            mCustomToast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
        } else {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
        }
        mCustomToast.setDuration(Toast.LENGTH_LONG);
        mCustomToast.show();
        setTimer(MSG_TOAST_DISMISS);
    }

    private void setCustomToastAndShow() {
        // Does nothing unless a toast was built before. Otherwise it rebuilds the layout with the
        // same text, so the gravity follows the current mOrientation.
        if (mCustomToast != null && mCustomToastView != null) {
            TextView toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
            String toastMsg = toastText.getText().toString();
            Trace.d(TAG, "==> A : Toast found .. Text : " + toastMsg);
            mCustomToastView = CustomToastView.getLayout(this);
            toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
            toastText.setText(toastMsg);

            if (mCustomToastImageViewAvail) {
                Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
                mCustomToastView.findViewById(R.id.lvb_toast_icon).setVisibility(View.VISIBLE);
            }
            mCustomToast.setView(mCustomToastView);

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCustomToast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
            } else {
                mCustomToast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
            }
            mCustomToast.show();
        }
    }

    /**
     * Bases the offset on the display rotation, not on mOrientation, and treats 90° and 270° as
     * landscape. The caller must call show().
     */
    private Toast makeToast(String message, int duration) {
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                toast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
                break;
            default:
                toast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
                break;
        }
        return toast;
    }
    private void doPendingGetInfoTask(){
        Trace.d(TAG,"==> A : LVB : Perform Pending GetInfo task..");

        mLVBOnStartDuelLensSend = true;
        mLVBOnStartResolutionActionSend = true;

        // The flag is one-shot. A GetInfo that comes after resume clears isSettedLiveStream and
        // stops the codec so streaming restarts.
        if (isOnResumeGetInfoCall) {
            Trace.d(TAG,"==> A : GetInfo call from on resume : Need to restart streaming ...");
            isOnResumeGetInfoCall = false;
            isSettedLiveStream = false;
            stopCodec();
        }

        Trace.d(TAG,"==> A : View Type is set from Preference : "+mConfigurationManager.getLVBViewTypeValue());
        boolean lensMatchWithPref = false;
        // Matching against the preferred view type ignores case. The preference is applied only if
        // the camera lists that value.
        for(int i = 0; i < mDeviceController.getViewTypeValueItems().size(); i++){
            if (mDeviceController.getViewTypeValueItems().get(i).equalsIgnoreCase(mConfigurationManager.getLVBViewTypeValue())) {
                mDeviceController.setViewTypeValue(mConfigurationManager.getLVBViewTypeValue());
                lensMatchWithPref = true;
                break;
            }
        }

        // With no match, the second listed item (index 1) becomes both the preference and the view
        // type. A one-item list leaves both unchanged.
        if (!lensMatchWithPref && mDeviceController.getViewTypeValueItems().size() > 1) {
            Trace.d(TAG,"==> A : Not match the Preference data. Set new data .. "+mDeviceController.getViewTypeValueItems().get(1));
            mConfigurationManager.setLVBViewTypeValue(mDeviceController.getViewTypeValueItems().get(1));
            mDeviceController.setViewTypeValue(mDeviceController.getViewTypeValueItems().get(1));
        }

        // "DUAL" is tested first. VR→1, PANORAMIC→0, DUAL→3, STRETCHED→6, ROUND→7, and any other
        // view type stays 0. "SINGLE" gives 4. A lens value containing neither keeps the previous
        // mSelectMode.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mSelectMode = 0;

            if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
                mSelectMode = 1;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
                mSelectMode = 0;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
                mSelectMode = 3;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
                mSelectMode = 6;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
                mSelectMode = 7;
            }
        } else if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mSelectMode = 4;
        }
        Trace.d(TAG,"==> mSelectMode: "+mSelectMode);
        // Yaw is 180 when the front lens is main, otherwise 0.
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
            mUiVector.hcYaw = 180f;
        } else {
            mUiVector.hcYaw = 0f;
        }
        LayoutChange();
        mIsGetInfoCalledOnce = true;
        setTimer(MSG_LVB_STREAM_START_TIMEOUT);
    }

    private void doPendingLensChangeTask(){
        Trace.d(TAG,"==> A : Lens change complete. Do other task ...");
        // Toasts appear only for these exact lens strings, compared in upper case.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
            makeToast(getString(R.string.SS_DUAL_LENS), Toast.LENGTH_SHORT).show();

        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F")) {
            makeToast(getString(R.string.SS_SINGLE_LENS_C_FRONT), Toast.LENGTH_SHORT).show();

        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R")) {
            makeToast(getString(R.string.SS_SINGLE_LENS_C_REAR), Toast.LENGTH_SHORT).show();

        }

        // mPreviousLensMode must already be set. The projection is updated only on a dual↔single
        // switch, never for a switch within the same kind.
        if (mPreviousLensMode.toUpperCase(Locale.ENGLISH).contains("DUAL") && mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mLiveEventManager.updateLiveEventProjectionType(false);
        } else if (mPreviousLensMode.toUpperCase(Locale.ENGLISH).contains("SINGLE") && mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mLiveEventManager.updateLiveEventProjectionType(true);
        }
        Trace.d(TAG, "==> A : X_SET_SWITCH_LENS_ACTION_END : execute ...");

        setViewTypeWhenLensChange(true);
        // Ratio status "1" refreshes the surface and restarts the codec off the UI thread. The
        // flag is set before the task starts, and the status is reset to "0" so the restart
        // happens once.
        if (mDeviceController.getRatioChangeStatus().equals("1")) {
            surfaceNeedToRefresh = true;
            setMainBtnImageResource(lvb_switch_lens_button);
            new RestartCodecTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mDeviceController.setRatioChangeStatus("0");
        } else {
            isAppReceiveNextActionInstructionFromCamera = true;
        }
        setTimer(MSG_LVB_STREAM_START_TIMEOUT);
    }

    private boolean doAction(int actionID, String actionParam){
        Trace.d(TAG, "start doAction() id : " + actionID + " param : " + actionParam);

        // The timer message 2 set next is cancelled by actionEnd, which also runs at once when
        // nothing was sent.
        setActionState(1);
        setTimer(2);

        // While a Sleep is pending, only action 51 with "Awake" clears the block, and that Awake
        // action is itself let through.
        if (isPhoneSleepActionCall) {
            // Action 51 carries the phone's Sleep/Awake state
            if (actionID == 51) {
                isX_ControllerStatusAlreadyCalled = true;
                //Action will allow to go
                if (actionParam.contains("Awake")) {
                    Trace.d(TAG,"==> A : Awake is called.. So Action is Free to go..");
                    isPhoneSleepActionCall = false;
                }
            } else {
                isX_ControllerStatusAlreadyCalled = false;
            }
        }

        boolean isActionRunning = false;

        // Blocked actions are never sent and return false.
        if (!isPhoneSleepActionCall) {
            isActionRunning = mDeviceController.doAction(actionID, actionParam);
            Trace.d(TAG,"==> A : Action is send... ID : "+actionID);
        } else {
            Trace.d(TAG,"==> A : Sleep is called.. So No Action will get Access until Awake is called");
        }

        if(!isActionRunning){
            actionEnd();
        }

        // Action 51 carries the phone's Sleep/Awake state
        if (actionID == 51) {
            isX_ControllerStatusAlreadyCalled = true;
            if (actionParam.contains("Sleep")) {
                isPhoneSleepActionCall = true;
                Trace.d(TAG,"==> A : Sleep is called.. So No Action will get Access until Awake is called");
            } else {
                isPhoneSleepActionCall = false;
                Trace.d(TAG,"==> A : Awake is called.. So Action is Free to go..");
            }
        } else {
            isX_ControllerStatusAlreadyCalled = false;
        }

        return isActionRunning;
    }

    private void actionStart(){
        Trace.d(TAG,"start actionStart()");
        // No dialog is shown once the activity is finishing or destroyed, because showing one then
        // fails.
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            customProgressBar = ProgressDialog.show(this, null, null);
            customProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            customProgressBar.getWindow().setGravity(Gravity.CENTER);
        } else {
            Trace.d(TAG, "Activity is destroying");
        }
    }

    private void actionEnd(){
        Trace.d(TAG,"start actionEnd()");

        if(mHandleTimer != null) {
            // Cancels the pending message 2 from doAction.
            mHandleTimer.removeMessages(2);
        }

        setActionState(2);

        // Any exception from dismiss is only logged, so actionEnd always completes after
        // setActionState(2).
        try {
            if (customProgressBar != null && customProgressBar.isShowing()) {
                Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                customProgressBar.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
        }
    }

    private void actionstart4K(){
        Trace.d(TAG,"start actionStart4K()");
        if(!isFinishing() && !isDestroyed()) {
            mCustomWaitProgressDialog = new CustomProgressDialog(this);
            // Cannot be cancelled by the user. Only actionEnd4K dismisses it.
            mCustomWaitProgressDialog.setCancelable(false);
            mCustomWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mCustomWaitProgressDialog.setMessage(getString(R.string.WS_PROCESSING_ING));
            mCustomWaitProgressDialog.show();
        } else {
            Trace.d(TAG,"Activity is destroying");
        }
    }

    private void actionEnd4K(){
        Trace.d(TAG,"start actionEnd4K()");

        if(mHandleTimer != null) {
            mHandleTimer.removeMessages(2);
        }
        // Unlike actionEnd, the dialog is dismissed before setActionState(2).
        if(mCustomWaitProgressDialog != null && mCustomWaitProgressDialog.isShowing())	{
            Trace.d(TAG, "CustomWaitProgress Dialog Dismissed ...");
            mCustomWaitProgressDialog.dismiss();
        }

        setActionState(2);
    }

    /**
     * Refreshes one control's image, text or accessibility label from the current device value,
     * chosen by view id. Unknown ids do nothing.
     */
    private void setMainBtnImageResource(View view) {
        switch (view.getId()) {
            case R.id.lvb_ev_button:
                lvb_ev_txt.setText(mDeviceController.getEVValue());
                lvb_rec_ev_txt.setText(mDeviceController.getEVValue());
                break;

            case R.id.lvb_switch_lens_button:
                String tbBroadcastEventGdfItem = "";
                // Values are upper-cased with Locale.ENGLISH so the match does not depend on the
                // phone's language.
                if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_DUAL_LENS_HEADER);
                    tbBroadcastEventGdfItem = "Dual Lens";
                } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens_left);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_SINGLE_LENS_HEADER,
                            R.string.SS_FRONT_OPT,
                            R.string.DREAM_CAMERA_TMBODY);
                    tbBroadcastEventGdfItem = "Single Lens(Front)";
                } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens_right);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_SINGLE_LENS_HEADER,
                            R.string.SS_REAR_OPT,
                            R.string.DREAM_CAMERA_TMBODY);
                    tbBroadcastEventGdfItem = "Single Lens(Rear)";
                }
                // Sent even when no lens value matched, in which case the item is the empty
                // string.
                GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_LIVE_BROADCAST_STBY,
                        tbBroadcastEventGdfItem, getApplicationContext());
                break;

            case R.id.lvb_view_type_button:
                if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_360view);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_view_type_button,
                            R.string.TS_VIEW_BUTTON_ABB2,
                            R.string.DREAM_360_VIEW_BUTTON11);
                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_panoramic);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_view_type_button,
                            R.string.TS_VIEW_BUTTON_ABB2,
                            R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);
                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_dual);

                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_stretch);

                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_round);
                }
                break;

            case R.id.lvb_wb_button:
                // Matching uses contains(), so any value holding the keyword matches. The first
                // branch that hits wins. Tungsten and incandescent share one label.
                if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
                    lvb_wb_txt.setText(R.string.SS_AUTO_M_ISO_ABB);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
                    lvb_wb_txt.setText(R.string.wb_daylight_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                    lvb_wb_txt.setText(R.string.wb_cloudy_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten") || mDeviceController.getWBValue()
                        .toLowerCase(Locale.ENGLISH).contains("incandescent")) {
                    lvb_wb_txt.setText(R.string.wb_incandescent_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                    lvb_wb_txt.setText(R.string.wb_fluorescent_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
                    lvb_wb_txt.setText(R.string.wb_aqua_temperature);
                }
                break;
        }
    }

    /**
     * Does nothing until isAllComponentLoaded is set, so the indicator views are not touched
     * before they exist. Bands are lower-inclusive. For example, level 30 while not charging shows
     * the 28 icon, and 92 or more shows the full icon.
     */
    private void setBatteryIconLevel(int level) {
        if (isAllComponentLoaded) {
            if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_28);
                } else if (level < 50) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_43);
                } else if (level < 64) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_57);
                } else if (level < 78) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_71);
                } else if (level < 92) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_85);
                } else {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
                }
            } else if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_28);
                }
            } else if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_28);
                } else if (level < 50) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_43);
                } else if (level < 64) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_57);
                } else if (level < 78) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_71);
                } else if (level < 92) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_85);
                } else {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_100);
                }
            }
            // The smr210 shows the indicator only at 14 or below while not charging. Other devices
            // show it at 33 or below. For example, level 20 and not charging is hidden on smr210
            // but shown elsewhere. CF_ERROR always shows it, and charging or ERASE always hides
            // it.
            if (mDeviceController.getDeviceName().equalsIgnoreCase("smr210")) {
                if ((level > 14 && mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF"))
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                } else if ((mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && level <= 14)
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.VISIBLE);
                } else {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                }
            } else {
                if ((level > 33 && mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF"))
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                } else if ((mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && level <= 33)
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.VISIBLE);
                } else {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Blocks the calling thread until the rotation setting thread ends. An interrupt ends the wait
     * early and is swallowed, and join() clears the interrupted status when it throws.
     */
    private void waitForLVBScreenRotationSettingThread() {
        try {
            if (mLvbScreenRotationSettingThread != null) {
                mLvbScreenRotationSettingThread.join();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
     * anything. A missing level extra yields -1, which counts as low.
     */
    private boolean isLowBattery() {
        if (registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) != null) {
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // On this model the level is divided by 10 first. Integer division means a raw 45
                // becomes 4 and counts as low.
                if (Utils.isSCHi909()) {
                    level = level / 10;
                }

                if (level <= 4) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Sends the awake action only when a phone sleep action was issued and the UPnP link is still
     * up.
     */
    private void callAwakeFromDestroy() {
        Trace.d(TAG, "==> A : Camera Awake action called from Diff activity ..");

        if (isPhoneSleepActionCall) {
            if (upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Camera Awake action called from finish ..");

                doAction(MS_START_LIVE_STREAM, "Awake_Stop_NA");
            }
        }
    }

    @Override
    public void finish() {
        Trace.d(TAG, "==> A : Finish called ...");
        // Must be set before super.finish() so the following onPause() skips the sleep action.
        mLVBGlobalState = 1;
        LVBGUIMode.setCurrentMode(0);
        if (mLiveEventManager != null) {
            mLiveEventManager.setLiveState(0);
        }

        if (mConfigurationManager != null) {
            // Resets the configuration manager's typeface hash on exit. The broadcast receiver is
            // unregistered before super.finish().
            mConfigurationManager.setTypeFaceHash(0);
        }
        unregisterBroadcastReceiver();
        super.finish();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "start onPause()");
        super.onPause();
        mAppOrientationEventManager.unregisterListener(this);

        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.disable();
        }
        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 0 for ui mode setting");
            // Puts the display content mode back to UI mode on leaving.
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> A : mMdnieManagerWrapper : " + mMdnieManagerWrapper);
        }

        Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);

        mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);

        // A pause caused by VR mode is consumed once. Marking the X controller status as already
        // called suppresses the sleep action further down.
        if (pauseByVRMode) {
            pauseByVRMode = false;
            isX_ControllerStatusAlreadyCalled = true;
            Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);
        }

        // Undoes the ring stream mute while the screen is in the background.
        if (isPhoneRingStateOn) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }

        hideLensChangePopUp();
        hideEVQuickSettings();
        hideWBQuickSettings();

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden only when it is taking text. Title focus is dropped first.
            if (imm.isAcceptingText()) {
                disableTitleFocus();
                imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
            }
        }

        // Mode 1 is the only case where live work is paused or stopped.
        if (LVBGUIMode.getCurrentMode() == 1) {
            Trace.d(TAG, "==> A : Live Current time : " + mDeviceController.getMovieRecordTime());
            // States 2 and 5, or state 4 with a record time above 0, count as a running broadcast
            // and are paused. Anything else is stopped. The record time is parsed only for state
            // 4. A non-numeric value there throws NumberFormatException.
            if (mLiveEventManager.getLiveState() == 2 ||
                    mLiveEventManager.getLiveState() == 5 ||
                    (mLiveEventManager.getLiveState() == 4 &&
                            Integer.parseInt(mDeviceController.getMovieRecordTime()) > 0)) {
                Trace.d(TAG, "==> A : Live was started and alive ...: Live State : " + mLiveEventManager.getLiveState());
                pauseLiveProcess();
                stopLiveBroadcastRecordTimeCount();
                // The current record time is sent with the pause action, for example "Pause_125"
                // for a time of 125.
                doAction(57, "Pause_" + mDeviceController.getMovieRecordTime());
                // A pending share send is abandoned. Its timer message 21 is removed, the
                // preparing text is hidden and the share button is disabled.
                if (mLvbSmsSnsSendPending) {
                    removeTimerMsg(MSG_LVB_SMS_SNS_DELAY_SEND);
                    if (lvb_share_link_prepare != null) {
                        lvb_share_link_prepare.setVisibility(View.GONE);
                    }
                    lvb_live_share_btn.setEnabled(false);
                } else {
                    Trace.d(TAG, "==> A : Live share is disable...");
                    lvb_live_share_btn.setEnabled(true);
                }
            } else {
                Trace.d(TAG, "==> A : Live was started but not alive ...: Live state : " + mLiveEventManager.getLiveState());
                stopLiveProcess(false);
            }
        }
        // Set before the sleep decision and before the surface is torn down.
        mIsLVBPause = true;

        if (mLVBGlobalState != 1) {
            if (!isX_ControllerStatusAlreadyCalled) {
                // Sleep_Start is sent only when components are loaded and the codec has been
                // initialised. Otherwise Sleep_Stop is sent.
                if (isAllComponentLoaded && mIsCodecInit) {
                    doAction(MS_START_LIVE_STREAM, "Sleep_Start_NA");
                } else {
                    doAction(MS_START_LIVE_STREAM, "Sleep_Stop_NA");
                }
            }
        }
        // Set even when finish() had set 1, so a later onPause() sends the sleep action again.
        mLVBGlobalState = 2;

        removeAllDialog();

        Trace.d(TAG, "Handler Timer : CONTINUOUS_ON_PAUSE_ON_RESUME");
        // Drops any pending pause/resume timer message so it cannot fire while paused.
        mHandleTimer.removeMessages(MSG_LVB_STREAM_STOP);
        // The surface is blanked before it is paused, with a 50 ms sleep on the calling thread in
        // between. An interrupt is only logged and the pause goes ahead.
        if (mLvbSurface != null && mLvbSurface.isRendererSet()) {
            Trace.d(TAG, "==>  mLvbSurface.onPause()");
            mLvbSurface.makeBlankSurface();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Trace.e(e);
            }

            mLvbSurface.onPause();
            if (mDeviceController != null) {
                // Clears the stream URL along with the surface, so a new one has to be set before
                // streaming again.
                mDeviceController.setCurrentStreamUrl("");
            }
        }
        DeviceUtil.enableAlertSound(this);
        mIsSurfaceReady = false;
        // Flags that the next live request comes from resume. The surface must be reported ready
        // again first.
        mIsLiveRequestFromResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Trace.d(TAG, "**** liveshutter onresume");

        // setNavigationBarColor has an effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // on the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
        lvb_broadcast_button.setEnabled(true);

        mAppOrientationEventManager.registerListener(this);
        if(mAppOrientationEventManager != null){
            mAppOrientationEventManager.enable();
        }

        if(null != mMdnieManagerWrapper) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 4 for camera mode ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
        }else {
            Trace.d(TAG, "==> A : mMdnieManagerWrapper : " + mMdnieManagerWrapper);
        }

        // A permission dialog still showing from before the pause is dismissed when the screen
        // comes back.
        if(null != mAllowPermissionDialog && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
        }

        // The surface is resumed only once it has a renderer.
        if (null != mLvbSurface && mLvbSurface.isRendererSet()) {
            Trace.d(TAG, "==>  mLvbSurface.onResume()");
            mLvbSurface.onResume();
        }

        // The ring stream is muted only when it is audible now. The flag records that this screen
        // did the muting; if the stream was already muted, the flag is left as it was.
        if (!OsDependentWrapper.isStreamMuteWrapper(this, AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this,AudioManager.STREAM_RING,true);
        }

        if (mLiveEventManager != null) {
            mLiveEventManager.updateLiveEventManagerContext();
            if (mLiveEventManager.isServicePackageAvailable()) {
                Trace.d(TAG,"==> A : LVB : Service Pack is Available ..");
            } else {
                Trace.d(TAG,"==> A : LVB : Service Pack is not Available !!!..");
                if (mLiveServiceType == 2) {
                    Trace.d(TAG,"==> A : Need to install Samsung VR app ..");
                }
            }
        }

        // The first resume skips the connection check. Later resumes either report a lost UPnP
        // link or show progress and start a timer of 10.
        if (mLVBGlobalState == 0) {
            Trace.d(TAG, "mLVBGlobalState == FIRST_START");
            mIsLVBPause = false;
        } else {
            if (!upnpController.isConnected()) {
                Trace.d(TAG, "upnpController disconnected");
                showNetworkDisconnectDialog();
            } else {
                Trace.d(TAG, "showProgressDialog");
                showProgressDialog();
                setTimer(MSG_LVB_STREAM_STOP);
            }
        }

        DeviceUtil.disableAlertSound(this);

        // This is set after the branch above so that the very first resume still sees 0.
        mLVBGlobalState = 3;
        mIsAccountSelectedOption = false;
        mIsSharingUrl = false;

        // A chat menu left open is closed through the same path the chat button uses.
        if (isLiveChatMenuShowing()) {
            hideRecordingMenuByChatButton();
        }
    }

    /**
     * Running means GUI mode 1 with no live event restart pending.
     */
    public boolean isLiveRunning() {
        int currentMode = LVBGUIMode.getCurrentMode();
        boolean bIsRunning = (currentMode == 1) && !mIsLiveEventRestartRequired;
        Trace.d(TAG,"==> A : Is live running : " + bIsRunning);
        return bIsRunning;
    }

    /**
     * The camera counts as having received a live action only for status Start, OnAir or Resume,
     * compared without regard to case.
     */
    public boolean isLiveActionSendToCamera() {
        boolean bIsLiveActionSendToCamera = false;
        if ((mDeviceController.getLiveRecStatus().equalsIgnoreCase("Start")) ||
                (mDeviceController.getLiveRecStatus().equalsIgnoreCase("OnAir")) ||
                (mDeviceController.getLiveRecStatus().equalsIgnoreCase("Resume"))) {
            bIsLiveActionSendToCamera = true;
        }

        Trace.d(TAG,"==> A : Live Action Send to camera : " + bIsLiveActionSendToCamera + " : Action Status : " + mDeviceController.getLiveRecStatus());
        return bIsLiveActionSendToCamera;
    }

    public void resetCameraActionState() {
        Trace.d(TAG, "==> A : reset Camera state.");
        doAction(57, "Standby_NA");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key is consumed here. All other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH: {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    private void holderremove() {
        if (holder != null) {
            holder.removeCallback(this);
            holder = null;
        }
    }

    /**
     * Maps a close state to the next screen: 1 goes to the globe home with changeToML, 2 and 6 go
     * to the app gallery, 4 to the gear update, and 5 to the app version page. Any other value
     * only wakes the device and clears message 4.
     */
    private void doCloseIntentTask(int closeState) {
        Trace.d(TAG, "==> A : LVB : doCloseIntentTask : closeState : " + closeState);
        callAwakeFromDestroy();

        // Pending message 4 is dropped before handing off, so it cannot be delivered once the next
        // screen starts.
        mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);

        switch (closeState) {
            case 1:
                Intent intent_live360ml = new Intent(getApplicationContext(), GlobeHomeActivity.class);
                intent_live360ml.putExtra("requestServiceChange", "changeToML");
                intent_live360ml.putExtra("FROM", "LVB");
                intent_live360ml.putExtra("isOKForVR", isOKForVR);
                intent_live360ml.putExtra("isBackForVR", isBackForVR);
                Trace.d(TAG, "==> A : LVB : isOKForVR: " + isOKForVR + " isBackForVR: " + isBackForVR);
                startActivity(intent_live360ml);
                break;
            case 2:
                Intent intent_appgallery = new Intent(getApplicationContext(), GlobeHomeActivity.class);
                intent_appgallery.putExtra("IsRVFRequestForAppgallery", "YES");
                intent_appgallery.putExtra("FROM", "LVB");
                Trace.d(TAG, "==> A : Network Disconnect and Go to app gallery...");
                startActivity(intent_appgallery);
                break;
            case 4:
                Intent intent_updategear = new Intent(getApplicationContext(), UpdateGearActivity.class);
                intent_updategear.putExtra("NotificationUpdateAvailble", isUpdateNotificationClick);
                intent_updategear.putExtra("FROM", "LVB");
                startActivity(intent_updategear);
                break;
            case 5:
                Intent intent_version_receive = new Intent(getApplicationContext(), BTSettingsAppVersionActivity.class);
                intent_version_receive.putExtra("FROM", "LVB");
                startActivity(intent_version_receive);
                break;
            case 6:
                closeLVBAndGoToAppGallery();
                break;

            default:
                break;
        }
    }

    private void closedata() {
        Trace.d(TAG, "-=> closedata");

        // Because bClosing is static, the timer is cancelled and the holder removed only on the
        // first call in the process.
        if (bClosing) {
            return;
        }

        if(timetask != null) {
            timetask.cancel();
        }
        
        bClosing = true;
        
        holderremove();
        bConnect = false;
    }

    /**
     * The codec is stopped before the next activity starts, and this one finishes last.
     */
    private void appClose() {
        Trace.d(TAG, "start appClose()");

        mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);

        stopCodec();

        doCloseIntentTask(1);

        finish();
    }

    private void closeLVBAndGoToAppGallery() {
        Trace.d(TAG, "start closeLVBAndGoToAppGallery()");

        Intent intent_appgallery = new Intent(getApplicationContext(), GlobeHomeActivity.class);
        intent_appgallery.putExtra("IsRVFRequestForAppgallery", "YES");
        intent_appgallery.putExtra("FROM", "LVB");
        Trace.d(TAG, "==> A : Go to app gallery...");
        startActivity(intent_appgallery);
    }

    private void appCloseForUpdate(boolean updateNotification) {
        Trace.d(TAG, "start appCloseForUpdate()");

        mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
        stopCodec();

        onUnsubscribe();
        // This must be set before doCloseIntentTask(4), which copies it into the
        // NotificationUpdateAvailble extra.
        isUpdateNotificationClick = updateNotification;
        doCloseIntentTask(4);

        closeTaskAndFinish();
    }

    /**
     * Setting bClosing here makes any later closedata call return at once.
     */
    private void closeTaskAndFinish() {
        Trace.d(TAG, "start closeTaskAndFinish()");

        if (timetask != null) {
            timetask.cancel();
        }
        bClosing = true;

        // The codec is stopped here only when bConnect is set. appCloseForUpdate stops it
        // unconditionally beforehand.
        if (bConnect) {
            stopCodec();
        }

        finish();
    }

    /**
     * Creates the default storage folder, with any missing parents, when it is not a directory
     * yet.
     */
    private void CreateDir() {        
        File file = new File(Utils.getDefaultStorage());
        if (file.isDirectory() == false) {
            file.mkdirs();
        }
    }

    private void startAPSearch() {
        Trace.d(TAG, "==> startAPSearch()");

        CheckVersion();
        CreateDir();
        
        nConnectCount = 0;
        Trace.e(TAG, " this is runrun ---- 22");
        nConnectCount = 0;
    }

    /**
     * Converts the screen size from pixels to dp, rounded to the nearest dp. For example,
     * 1080x1920 px at density 3.0 gives 360x640 dp. Screens smaller than 480x320 dp in landscape,
     * or 320x480 dp in portrait, show dialog 1005.
     */
    private void CheckVersion() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.gDensity = dm.density;

        this.gDeviceWidth = dm.widthPixels;
        this.gDeviceHeight = dm.heightPixels;

        Float f_Devicewidth = Float.valueOf((float) gDeviceWidth);
        Float f_deviceheight = Float.valueOf((float) gDeviceHeight);

        Float f_gDen = Float.valueOf(gDensity);
        // Adding 0.5 before the int cast rounds a positive value to the nearest whole number: 1440
        // / 3.5 = 411.43, which becomes 411.
        gWidthDips = (int)(f_Devicewidth / f_gDen + 0.5F);
        gHeightDips = (int)(f_deviceheight / f_gDen + 0.5F);

        Trace.d(TAG, "density:" + dm.density + ",wdip:" + gWidthDips + ",hdip:" + gHeightDips);
        int orientation = getResources().getConfiguration().orientation;

        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (gWidthDips < 480 || gHeightDips < 320) {
                showDialog(MsgBoxId.MSGBOX_NOTSERVICEVERSION);
                return;
            }
        } else {
            if (gWidthDips < 320 || gHeightDips < 480) {
                showDialog(MsgBoxId.MSGBOX_NOTSERVICEVERSION);
                return;
            }
        }
    }

    /**
     * The flag is set before the thread starts, so it is already true while the stream setup runs.
     */
    private void GetLiveStream() {
        Trace.d(TAG, "start GetLiveStream()");
        isSettedLiveStream = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // In Recording mode with the dial on time lapse, codec init is skipped: the
                // dialogs are dismissed and the surface is enabled instead.
                if (mDeviceController.getStreamingMode().equals("Recording")) {
                    String modeSts = mDeviceController.getDialModeValue();
                    // Locale.ENGLISH keeps the upper-casing independent of the device language, so
                    // the match against "TIME LAPSE" does not vary by locale.
                    modeSts = modeSts.toUpperCase(Locale.ENGLISH);
                    if (modeSts.equals("TIME LAPSE")) {
                        dismissStreamWaitDialog();
                        hideProgressDialog();
                        mLvbSurface.setEnabled(true);
                        return;
                    }
                }
                
                Trace.d(TAG, "MESSAGE : RUN_CODEC_INIT");
                postHandlerMSG(48);
            }
        }).start();
    }

    /**
     * This reports the static isLVBOn, not the state of this particular instance.
     */
    @Override
    public boolean isActivityAlive() {
        return isLVBOn;
    }

    @Override
    public void initializeGUIAfterLiveBroadcastStarted(boolean audio_failed) {
        Trace.d(TAG, "==> A : LVB : Live broadcast started : " + audio_failed);
        mIsLiveSuccessFull = true;
        postHandlerMSG(54);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLiveBroadcastStartUI(true);
            }
        });
    }

    /**
     * An event created before the user pressed start stays created (state 2) until
     * checkAndStartLive starts it.
     */
    @Override
    public void startLiveBroadcastStream() {
        if (!mIsLVBCallFromUser) {
            Trace.d(TAG, "==> A : LVB : Event created. Wait for user start ..");
            return;
        }
        setLiveRtmpUrlForMuxer();
        setTimer(MSG_LVB_MUXER_START);
        mLiveEventManager.startEvent();
    }

    @Override
    public void stopAndRemoveContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLiveProcessForBlockContent();
                showLVBDialog(LVBDialog.LIVE_TAKEN_DOWN_DLG);
            }
        });
    }

    @Override
    public void endEventAndUpdateUI(String sessionID) {
        Trace.d(TAG, "==> A : LVB : Event ended : " + sessionID);
        isStopProcessRunning = false;
        postHandlerMSG(54);
    }

    @Override
    public void deleteEventComplete(boolean status) {
        hideProgressDialog();
    }

    // An update while starting (state 2) ends in the start; other updates only change the event.
    @Override
    public void updateEventComplete() {
        if (isCreatedLiveEvent()) {
            startLiveEvent();
        }
    }

    @Override
    public void setLiveWatchURL(String value) {
        mLiveWatchURL = value;
    }

    @Override
    public void setLiveRtmpUrl(String rtmpUrl) {
        mLiveRtmpUrl = rtmpUrl;
        setIsLiveURLCreated(true);
    }

    @Override
    public void setChannelName(final String privateId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBroadcastTitlePreferenceByChannelName(privateId);
            }
        });
    }

    // Shows the dialog the app has for the error, after closing any progress.
    @Override
    public void sendErrorMessageToUI(int errorCode, int subErrorCode, final String msg) {
        Trace.d(TAG, "==> A : LVB : Error : " + errorCode + " : " + subErrorCode + " : " + msg);
        mIsLVBCallFromUser = false;
        hideProgressDialog();
        postHandlerMSG(54);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("ERROR_INVALID_SCHEDULE_START_TIME".equals(msg)) {
                    showLVBDialog(LVBDialog.DEVICE_TIME_ERROR_DLG);
                } else if ("ERROR_INSUFFIECIENT_PERMISSIONS_WEIBO".equals(msg)) {
                    showLVBDialog(LVBDialog.LVB_INSUFFICIENT_PERMISSION_DLG);
                }
            }
        });
    }

    @Override
    public void receiveChatMessage(ChatMessageList msglist) {
        List<LiveChatMsg> chatMsgList = new ArrayList<LiveChatMsg>();
        for (ChatMessage message : msglist.getChatMessageList()) {
            LiveChatMsg chatMsg = new LiveChatMsg();
            chatMsg.setUserId(message.getProfileName());
            chatMsg.setChatMsg(message.getTextMessage());
            chatMsg.setProfileImgUrl(message.getProfileImgUrl());
            chatMsgList.add(chatMsg);
        }
        updateChatList(chatMsgList);
    }

    // Arguments come in the order of updateStatisticsData: like, dislike, love, wow, haha, sad,
    // angry, scared, sick, thankful, viewer.
    @Override
    public void setStatisticsData(String totalViews, String liveViews, String totalComment, String duration, String crowd_medianviewer, String crowd_peakviewer, String crowd_peaktimecode, String crowd_new_follower, String crowd_averageviewer, String crowd_minq, String crowd_medq) {
        mLikeCount = totalViews;
        mDislikeCount = liveViews;
        mLoveCount = totalComment;
        mWowCount = duration;
        mHahaCount = crowd_medianviewer;
        mSadCount = crowd_peakviewer;
        mAngryCount = crowd_peaktimecode;
        mScaredCount = crowd_new_follower;
        mSickCount = crowd_averageviewer;
        mThankfulCount = crowd_minq;
        mViewerCount = crowd_medq;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatisticsData(mLikeCount, mDislikeCount, mLoveCount, mWowCount, mHahaCount,
                        mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mViewerCount);
            }
        });
    }

    @Override
    public String getLiveBroadcastTitle() {
        return getLVBBroadcastTitlePrf();
    }

    @Override
    public void setupSNSFacebookAccountSetupComplete(final boolean flag) {
        setSnsFacebookActive(flag);
        if (!flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lvb_sns_settings_facebook_switch.setChecked(false);
                }
            });
        }
    }

    @Override
    public void setupSNSTwitterAccountSetupComplete(final boolean flag) {
        setSNSTwitterActive(flag);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!flag) {
                    lvb_sns_settings_twitter_switch.setChecked(false);
                }
                mIsLvbSnsTwitterSwitchChangeCalled = false;
                lvb_sns_settings_twitter_layout.setEnabled(true);
                lvb_sns_settings_twitter_switch.setEnabled(true);
            }
        });
    }

    @Override
    public void setFacebookGroupList(List<String> list) {
        mLvbGroupListPrivacy = (list == null) ? null : new ArrayList<String>(list);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                loadFacebookGroupPrivacyList();
                mPrivacyPagerAdapter.updateCurrentPages();
            }
        });
    }

    @Override
    public void setFacebookPageList(List<String> list) {
        mLvbPageListPrivacy = (list == null) ? null : new ArrayList<String>(list);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                loadFacebookPagePrivacyList();
                mPrivacyPagerAdapter.updateCurrentPages();
            }
        });
    }

    @Override
    public void sendSNSFacebookMsg() {
        postUrlOnFacebook();
    }

    @Override
    public void sendSNSTwitterMsg() {
        postUrlOnTwitter();
    }

    @Override
    public void sendingSNSFacebookMsgStatus(boolean isSuccess) {
        Trace.d(TAG, "==> A : LVB : Facebook post : " + isSuccess);
    }

    @Override
    public void sendingSNSTwitterMsgStatus(boolean isSuccess) {
        Trace.d(TAG, "==> A : LVB : Twitter post : " + isSuccess);
    }

    @Override
    public String getFbPrivacyType() {
        return getPrivacyType();
    }

    // The app offers no custom friend-list audience, so none is selected.
    @Override
    public String getFbCustomSelectedPrivacy() {
        return "";
    }

    @Override
    public boolean isDualLens() {
        return mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL");
    }

    // Live streaming is not enabled on the channel: the user is led to enable it.
    @Override
    public void startManualLiveFeedActivation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLVBDialog(LVBDialog.CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG);
            }
        });
    }

    @Override
    public int getDeviceWidth(){
        Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceWidth : " + mDeviceWidth);
        return mDeviceWidth;
    }

    @Override
    public int getDeviceHeight() {
        Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceHeight : " + mDeviceHeight);
        return mDeviceHeight;
    }

    public boolean isGoogleSignGuideShowing() {
        return mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing();
    }

    /**
     * The popup is created once, on first use, with the service type current at that time. It is
     * shown only if not already showing, so repeated calls do not stack.
     */
    private void showGoogleSignGuide() {
        if (mGoogleSignView == null) {
            mGoogleSignView = new GoogleSignPopup(this, mLiveServiceType);
        }
        if (!mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.showGoogleSignGuide(mRotation, mOrientation, mDisplayCutoutSize);
        }
    }

    public void hideGoogleSignGuide() {
        if (mGoogleSignView != null) {
            mGoogleSignView.hideGoogleSignGuide();
        }
    }

    private boolean isLVBCustomProgressShowing() {
        return mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing();
    }

    /**
     * If the progress popup is already up, only its icon and text are refreshed; isButtons is not
     * applied in that path.
     */
    private void showLVBCustomProgress(String progressText, boolean isButtons) {
        if (mLVBCustomProgress == null) {
            mLVBCustomProgress = new LVBCustomProgress(this, mLiveServiceType);
        }
        if (!mLVBCustomProgress.isLVBCustomProgressShowing()) {
            mLVBCustomProgress.showLVBCustomProgress(mRotation, mOrientation, progressText,
                LVBGUIMode.getCurrentMode(), isButtons);
        } else {
            Trace.d(TAG, "==> A : Custom progress is already showing ....");
            updateLVBCustomProgressIcon();
            updateLVBCustomProgressText(progressText);
        }
    }

    private void updateLVBCustomProgressText(String progressText) {
        Trace.d(TAG, "==> A : Update progress text : " + progressText);
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressText(progressText);
        } else {
            Trace.d(TAG, "==> A : Update progress text failed.. Not Showing or null");
        }
    }

    private void updateLVBCustomProgressIcon() {
        Trace.d(TAG, "==> A : Update progress icon");
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressIcon(LVBGUIMode.getCurrentMode());
        } else {
            Trace.d(TAG, "==> A : Update progress Icon failed.. Not Showing or null");
        }
    }

    private void updateLVBCustomProgressButtonEnable(boolean state) {
        Trace.d(TAG, "==> A : Update progress Button Enable State : " + state);
        // The accessibility label is set even when the progress popup is not showing.
        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.lvb_progress_btn), R.string.MSS_CANCEL_BROADCAST_TBOPT);
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressButtonEnable(state);
        } else {
            Trace.d(TAG, "==> A : Update progress Icon failed.. Not Showing or null");
        }
    }

    /**
     * Returns an empty string when no progress popup has been created yet.
     */
    private String getLVBProgressText() {
        String progressText = "";
        if(mLVBCustomProgress != null){
            progressText = mLVBCustomProgress.getLVBProgressText();
        }
        Trace.d(TAG, "==> A : get LVB progress Text : " + progressText);
        return progressText;
    }

    private void hideLVBCustomProgress() {
        if (mLVBCustomProgress != null) {
            mLVBCustomProgress.hideLVBCustomProgress();
        }
    }

    public boolean isUrlSharePopupShowing() {
        return mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing();
    }

    private void showUrlSharePopup() {
        if (mUrlSharePopup == null) {
            mUrlSharePopup = new UrlSharePopup(this, this, mLiveServiceType);
        }
        if (!mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.showUrlSharePopup(mRotation, mOrientation, mDisplayCutoutSize);
        }
    }

    public void hideUrlSharePopup(boolean showLiveRandomNumberURL, boolean showWebToolURL) {
        if (mUrlSharePopup != null) {
            mUrlSharePopup.hideUrlSharePopup(showLiveRandomNumberURL, showWebToolURL);
        }
    }

    private boolean isLVBCustomPopupShowing() {
        return mLVBCustomPopup != null && mLVBCustomPopup.isLVBCustomPopupShowing();
    }

    private void showLVBCustomPopup(View parentView) {
       if (mLVBCustomPopup == null) {
            // Unlike the other popups, an existing instance is refreshed with the current service
            // type and list on every call.
            mLVBCustomPopup = new LVBCustomPopup(this, mLiveServiceType, mLVBCustomPopupList, 1, "");
       } else {
            mLVBCustomPopup.updateLVBCustomPopup(mLiveServiceType, mLVBCustomPopupList, 1, "");
       }
       if(!mLVBCustomPopup.isLVBCustomPopupShowing()) {
            mLVBCustomPopup.showLVBCustomPopup(parentView);
       }
    }

    private void hideLVBCustomPopup() {
        if (mLVBCustomPopup != null) {
            mLVBCustomPopup.hideLVBCustomPopup();
        }
    }

    public boolean isLiveChatMenuShowing() {
        return mLiveChatMenu != null && mLiveChatMenu.isLiveChatMenuShowing();
    }

    private void showLiveChatMenu() {
        if (mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(this, mLiveServiceType);
        }
        // The elapsed time shown in the chat menu comes from the camera's movie record time.
        String timeText = getTimeFormat(mDeviceController.getMovieRecordTime());
        mLiveChatMenu.showLiveChatMenu(timeText);

        // Opening the menu counts every chat message as read.
        clearUnReadChatMsg();
    }

    private void setChatListPositionToEnd() {
        if (mLiveChatMenu != null) {
            mLiveChatMenu.setChatListPositionToEnd();
        }
    }

    /**
     * The menu is created here if needed, so a reset works even before it has first been shown.
     */
    private void resetChatList() {
        if (mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(this, mLiveServiceType);
        }
        mLiveChatMenu.resetChatList();

        clearUnReadChatMsg();
    }

    /**
     * The count is reset to 0 and the badge is hidden. Its text still holds "0" for when it is
     * shown again.
     */
    @SuppressLint("SetTextI18n")
    private void clearUnReadChatMsg() {
        Trace.d(TAG, "==> A : Clear unread chatting menu ...");
        mUnReadChatCount = 0; 
        if (lvb_message_count != null) {
            lvb_message_count.setText(mUnReadChatCount + "");
            lvb_message_count.setVisibility(View.GONE);
        }
    }
    private boolean mIsAccountSelectedOption;
	private boolean mIsSharingUrl = false;


    private void showUnReadChatMsg() {
        Trace.d(TAG, "==> A : Show Unread Chat MsgCnt ... : " + mUnReadChatCount);

        // The badge is capped at "99+", e.g. a count of 150 shows "99+". A count of 0 hides the
        // badge, though its text is still set.
        String msgCnt = ""+mUnReadChatCount;

        if(lvb_message_count != null) {

            if(mUnReadChatCount == 0) lvb_message_count.setVisibility(View.GONE);
            else {
                if(mUnReadChatCount > 99) msgCnt = "99+";
                lvb_message_count.setVisibility(View.VISIBLE);
            }
            lvb_message_count.setText(msgCnt);
        }
    }

    private void updateChatList(final List<LiveChatMsg> chatMsgList) {
        // The chat menu is created lazily on first use, even when the list is null.
        if(mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(LiveBroadcast.this, mLiveServiceType);
            mLiveChatMenu.initChatResource();
        }

        if(chatMsgList != null) {
            // The count grows on the calling thread, while the badge and menu refresh are posted
            // to the UI thread. An empty list leaves the count unchanged but still refreshes the
            // menu.
            mUnReadChatCount = mUnReadChatCount + chatMsgList.size();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msgCnt = ""+mUnReadChatCount;

                    if(lvb_message_count != null) {

                        if(mUnReadChatCount == 0) lvb_message_count.setVisibility(View.GONE);
                        else {
                            if(mUnReadChatCount > 99) msgCnt = "99+";
                            lvb_message_count.setVisibility(View.VISIBLE);
                        }
                        lvb_message_count.setText(msgCnt);
                    }

                }
            });

            // Messages are added before the refresh is posted, so the queued updateChatMenu sees
            // them.
            mLiveChatMenu.addChatMsgList(chatMsgList);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLiveChatMenu.updateChatMenu();
                }
            });
        }
    }
    private void hideLiveChatMenu() {
        if(mLiveChatMenu != null) mLiveChatMenu.hideLiveChatMenu();
    }

    public boolean isLVBDialogVisible(int dialog_id){
        // Dialogs are looked up by the decimal string of their id, the same tag used when showing
        // them.
        DialogFragment dialog = (DialogFragment)getFragmentManager().findFragmentByTag(Integer.toString(dialog_id));

        // A dialog counts as visible only when it is added, attached, not hidden and its window is
        // actually showing.
        if (dialog != null
                && dialog.getDialog() != null
                && dialog.isAdded()
                && !dialog.isDetached()
                && !dialog.isHidden()
                && dialog.getDialog().isShowing()) return true;
        else return false;
    }



    public void showLVBDialog(int dialog_id) {
        Trace.d(TAG, "==> A : showLVBDialog : " + dialog_id);
        DialogFragment newFragment = null;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();


        // Any existing fragment with the same tag is dismissed first so the same dialog is never
        // stacked twice. The transaction was already begun above, and the new dialog is added to
        // it.
        dismissLVBDialog(dialog_id);

        //Dialog 482 is only dismissed when another dialog is shown
        if(dialog_id != LVBDialog.RESUME_BROADCASTING_DLG) dismissLVBDialog(LVBDialog.RESUME_BROADCASTING_DLG);

        //Dialog 483 is not shown for service type 4
        if(dialog_id == LVBDialog.SHARE_LINK_WARNING_DLG
                && mLiveServiceType == 4){
            // This early return happens after the dismissals, so dialogs 483 and 482 are still
            // closed even though nothing new is shown.
            return;
        }

        //Show new dialog
        if(!this.isFinishing() && !this.isDestroyed()){
            // While finishing or destroyed, nothing is shown, but the dismissals above have
            // already taken effect. Failures from show() are logged and swallowed.
            newFragment = LVBDialog.newInstance(dialog_id);
            try {
                newFragment.show(fragmentTransaction, Integer.toString(dialog_id));
            }catch (Exception e){
                Trace.e(e);
            }
        }
    }


    public void showLVBDialog(int dialog_id, String title, String message) {
        Trace.d(TAG, "==> A : showLVBDialog : " + dialog_id);
        DialogFragment newFragment = null;

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Applies the same dismissal of this id and of 482 as the id-only overload.
        dismissLVBDialog(dialog_id);
        if(dialog_id != LVBDialog.RESUME_BROADCASTING_DLG) dismissLVBDialog(LVBDialog.RESUME_BROADCASTING_DLG);

        //Show new dialog
        if(!this.isFinishing() && !this.isDestroyed()){
            newFragment = LVBDialog.newInstance(dialog_id, title, message);
            try {
                newFragment.show(fragmentTransaction, Integer.toString(dialog_id));

            }catch (Exception e){
                Trace.e(e);
            }
        }
    }

    public void dismissLVBDialog(int dialog_id) {
        Trace.d(TAG, "==> A : dismissLVBDialog : " + dialog_id);
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(Integer.toString(dialog_id));
        if (dialog == null) {
            return;
        }
        // Dismissing with state loss allowed avoids IllegalStateException when this runs after the
        // activity state has been saved.
        dialog.dismissAllowingStateLoss();
    }

    //Dismiss all active dialogs, allowing state loss
    private void dismissAllCameraDialogs() {
        Trace.d(TAG, "==> A : dismissAllCameraDialogs : " + LVBDialog.sLVBActiveDialogIds);
        if(LVBDialog.sLVBActiveDialogIds != null && LVBDialog.sLVBActiveDialogIds.size() > 0){
            Trace.d(TAG, "==> A : dismissAllCameraDialogs : " + LVBDialog.sLVBActiveDialogIds.size());

            DialogFragment dialog = null;

            // Ids with no matching fragment are skipped. The shared static id list is cleared
            // afterwards whether or not each dialog was found.
            for(int i = 0 ; i< LVBDialog.sLVBActiveDialogIds.size(); i++){
                dialog = (DialogFragment) getFragmentManager().findFragmentByTag(Integer.toString(LVBDialog.sLVBActiveDialogIds.get(i)));
                if (dialog == null) {
                    continue;
                }
                dialog.dismissAllowingStateLoss();

            }
            LVBDialog.sLVBActiveDialogIds.clear();
        }
    }

    //Check if any dialogs are shown
    private boolean isAnyLVBDialogShown(){
        Trace.d(TAG, "==> A : isAnyLVBDialogShown : " + LVBDialog.sLVBActiveDialogIds);


        if(LVBDialog.sLVBActiveDialogIds != null && LVBDialog.sLVBActiveDialogIds.size() > 0){
            Trace.d(TAG, "==> A : isAnyLVBDialogShown : " + LVBDialog.sLVBActiveDialogIds.size());

            // Returns on the first tracked dialog that is actually visible.
            for(int i = 0 ; i< LVBDialog.sLVBActiveDialogIds.size(); i++){

                if(isLVBDialogVisible(LVBDialog.sLVBActiveDialogIds.get(i))){
                    Trace.d(TAG, "==> A : LVB Dialog shown : " + LVBDialog.sLVBActiveDialogIds.get(i));
                    return true;
                }
            }
        }
        return false;

    }

    //Check if smart manager is present
    public boolean isSmartManagerExisted() {
        boolean isExist = false;
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.sm.ACTION_STORAGE");
        PackageManager pm = getApplicationContext().getPackageManager();
        // Returns true only if some installed activity resolves this action.
        ComponentName com = intent.resolveActivity(pm);
        if (com != null) {
            isExist = true;
        }

        return isExist;
    }

    public boolean isBlockedYoutubePopupShowing() {
        return isYoutubeAccBlocked;
    }

    public void setBlockedYouTubePopupShowing(boolean showInfo) {
        isYoutubeAccBlocked = showInfo;
    }

    protected Dialog onCreateDialog(final int id, Bundle args) {
        Trace.d(TAG, "start onCreateDialog() id : " + id);
        Dialog dialog = null;
        switch (id) {
            case MsgBoxId.MSGBOX_NOTSERVICEVERSION:
                // bClosing is static and shared by all instances. While it is set, no dialog is
                // created for this id.
                if(bClosing) return null;

                RVFCustomDialog builder = new RVFCustomDialog(this, this);
                builder.setIcon(R.drawable.rvf_popup_icon);
                builder.setTitle(R.string.SS_EXIT);
                builder.setMessage("Not supported version.");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Trace.d(TAG, "Const.MsgId.MSGBOX_NOTSERVICEVERSION");
                        Trace.d(TAG, "==> A : RVF is now closing...");

                        // The surface holder is removed and the unsubscribe happens before the
                        // close task runs and the activity finishes.
                        holderremove();
                        onUnsubscribe();
                        doCloseIntentTask(6);
                        closeTaskAndFinish();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first press of Search or Back is consumed so the dialog cannot
                        // be dismissed that way. Repeated key events are passed on.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog = builder;
                break;

            case MsgBoxId.MSGBOX_DSC_NOTSEARCH:
                // Creating this dialog lets the screen turn off again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                RVFCustomDialog builderNoCamera = new RVFCustomDialog(this, this);
                builderNoCamera.setIcon(R.drawable.rvf_popup_icon);
                builderNoCamera.setTitle(R.string.SS_EXIT);
                builderNoCamera.setMessage(getString(R.string.SS_CONNECTION_FAILED_HEADER_ABB));
                builderNoCamera.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Trace.d(TAG, "Const.MsgId.MSGBOX_DSC_NOTSEARCH");
                        Trace.d(TAG, "==> A : RVF is now closing...");

                        // The codec is stopped before unsubscribing and closing.
                        stopCodec();
                        onUnsubscribe();
                        doCloseIntentTask(6);
                        closeTaskAndFinish();
                    }
                });
                builderNoCamera.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog = builderNoCamera;
                break;
            case MsgBoxId.MSGBOX_NETWORK_DISCONNECT:
                RVFCustomDialog builderNoNetwork = new RVFCustomDialog(this, this);
                builderNoNetwork.setTitle(R.string.SS_EXIT);
                builderNoNetwork.setMessage(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
                builderNoNetwork.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseNetworkDisconnect();
                    }
                });
                builderNoNetwork.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every Back event is consumed here, repeats included. Search is not
                        // intercepted for this dialog.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                Trace.d(TAG, "==> Back Key Press !! :p ");
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                dialog = builderNoNetwork;
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (dialog != null && dialog instanceof RVFCustomDialog) {
            // A failed rotation is logged and the dialog is still prepared normally.
            try {
                ((RVFCustomDialog) dialog).rotateDialogScr();
            } catch (Exception e) {
                Trace.d(TAG, "=>> A : Dialog Rotation Exception : EX : " + e.getMessage());
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    private void registerBroadcastReceiver() {
        Trace.d(TAG, "==> A : registerBroadcastReceiver called");
        IntentFilter iFilter = new IntentFilter();
        // Only one network-change action is added, P2P or Wi-Fi, depending on the current
        // connection. If CMService is missing, neither is registered.
        if (CMService.getInstance() != null) {
            if (CMService.getInstance().isWifiDirectConnected()) {
                iFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            } else {
                iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            }
        } else {
            Trace.d(TAG,"CMService is null");
        }
        iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        iFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        iFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        iFilter.addAction("firmware.notification.Broadcast");
        iFilter.addAction("sample_receive_action");
        registerReceiver(mBroadcastReceiver, iFilter);
    }

    private void unregisterBroadcastReceiver() {
        Trace.d(TAG, "==> A : unregisterBroadcastReceiver called");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is logged and ignored.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    protected void onStop() {
        super.onStop();
        Trace.d(TAG, "Application Received onSTOP...");
    }

    private void LayoutChange() {
        Trace.d(TAG, "start LayoutChange()");
        setGUIAccordingToMode(true);

        // mLvbSurface must already be set before this runs.
        mLvbSurface.setEnabled(true);

        if (CommonUtils.isMemoryFull()) {
            // With full memory and auto-save on, the full-memory start flag is cleared and dialog
            // 498 is shown. Otherwise dialog 497 is shown.
            if(isAutoSaveModeOn()) {
                setStartLVBFullMemory(false);
                showLVBDialog(LVBDialog.LVB_FULL_MEMORY_AUTO_SAVE_MODE);
            }else {
                showLVBDialog(LVBDialog.LVB_FULL_MEMORY_NOT_AUTO_SAVE_MODE);
            }
        }
    }
    private void setActionState(int actionState){
        mActionState = actionState;
    }

    private String gpsValue() {
        String szGpsValue = "";

        // The location service is fetched lazily and reused on later calls.
        if(locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentLocation_gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            currentLocation_network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }else{
            // Only fine location is requested here, although reading requires both coarse and
            // fine. The result arrives asynchronously, so this call still returns whatever the
            // fields held before.
            ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        31420);
        }

        // The location fields keep values from earlier calls, so even when permission is missing
        // now, a previously read location is still reported. "UNKNOWN" is returned only when
        // neither provider has ever given a fix.
        if (currentLocation_gps == null && currentLocation_network == null) {
            szGpsValue = "UNKNOWN";
        } else {

            // A GPS fix takes precedence over a network fix when both exist.
            if (currentLocation_gps != null) {
                szGpsValue = setGpsValue(currentLocation_gps);
            } else {
                szGpsValue = setGpsValue(currentLocation_network);
            }
            }

        Trace.d(TAG, "GPS Value : " + szGpsValue);

        return szGpsValue;
    }

    // Formats the location as seconds of arc, e.g. "N<lat>XE<lon>"
    private String setGpsValue(Location currentLocation){
        String latiStr = "";
        String lonStr = "";
        // Degrees times 3600 gives whole arc-seconds; the int cast truncates toward zero. For
        // example, 37.5 becomes 135000 and -122.25 becomes -440100, producing "N135000XW440100".
        int latitude = (int) (currentLocation.getLatitude() * 3600.0);
        int longitude = (int) (currentLocation.getLongitude() * 3600.0);
        String direction_lattitude = "N";
        String direction_longitude = "E";
        // The sign is tested after truncation, so a latitude within one arc-second south of the
        // equator (-0.0001 * 3600 = -0.36, which becomes 0) is written as "N0".
        if (latitude >= 0) {
            direction_lattitude = "N";
        } else {
            direction_lattitude = "S";
            latitude *= -1;
        }
        if (longitude >= 0) {
            direction_longitude = "E";
        } else {
            direction_longitude = "W";
            longitude *= -1;
        }
        latiStr = direction_lattitude + latitude;
        lonStr = direction_longitude + longitude;

        return latiStr + "X" + lonStr;
    }

    private DSCResolution getLiveBroadcastResolution(int dataRate) {
        DSCResolution resolution = new DSCResolution();
        // The default comes from a "WIDTHxHEIGHT" string, e.g. "1920x960" gives width 1920 and
        // height 960. It stays in effect when no supported entry matches below. A malformed string
        // throws NumberFormatException.
        String videoResolution = mConfigurationManager.getLVBResolutionBefore4K();
        String[] arr = videoResolution.split("x");
        resolution.setWidth(Integer.parseInt(arr[0]));
        resolution.setHeight(Integer.parseInt(arr[1]));

        if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            // The dual branch is chosen when the lens value merely contains "DUAL", while
            // getResolutionRatio requires the exact value "DUAL CAM".
            Trace.d(TAG, "==> A : mDualResSupportList size  " + mDualResSupportList.size() + " " + mConfigurationManager.getLVBBroadcastDualResolution(dataRate));
            for (int i = 0; i < mDualResSupportList.size(); i++) {
                // The match is case-insensitive, but the split uses a lowercase "x", so the
                // matched list entry itself must use lowercase.
                if (mConfigurationManager.getLVBBroadcastDualResolution(dataRate).equalsIgnoreCase(mDualResSupportList.get(i))) {
                    String dualResolution = mDualResSupportList.get(i);
                    String[] arrDual = dualResolution.split("x");
                    resolution.setWidth(Integer.parseInt(arrDual[0]));
                    resolution.setHeight(Integer.parseInt(arrDual[1]));
                    break;
                }
            }
        }else{
            for (int i = 0; i < mSingleResSupportList.size(); i++) {
                // The preference falls back to the first supported single resolution. An empty
                // list skips the loop, so get(0) is never reached.
                if (mConfigurationManager.getString("pref_lvb_single_resolution_default", mSingleResSupportList.get(0)).equalsIgnoreCase(mSingleResSupportList.get(i))) {
                    String dualResolution = mSingleResSupportList.get(i);
                    String[] arrDual = dualResolution.split("x");
                    resolution.setWidth(Integer.parseInt(arrDual[0]));
                    resolution.setHeight(Integer.parseInt(arrDual[1]));
                    break;
                }
            }
        }
        Trace.d(TAG, "==> A : LVB : Live broadcast resolution : Width : " + resolution.getWidth() + " : Height : " + resolution.getHeight());
        return resolution;
    }

    @NonNull
    private String getResolutionRatio() {
        String ratioValue;
        // Dual-camera output is always reported as 2:1, regardless of dial mode.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
            ratioValue = "2:1";
        } else if (mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("VIDEO")
                || mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("LOOPING VIDEO")
                || mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE")) {

            ratioValue = "";
            // In video modes the ratio comes from the menu item whose resolution equals the
            // current movie resolution. If none matches, the result is the empty string.
            for (int i = 0; i < mDeviceController.getMovieResolutionMenuItems().size(); ++i) {
                if (mDeviceController.getMovieResolutionValue().equals(mDeviceController.getMovieResolutionMenuItems().get(i).getResolution())) {
                    ratioValue = mDeviceController.getMovieResolutionMenuItems().get(i).getRatio();
                    break;
                }
            }

        } else {
            ratioValue = mDeviceController.getRatioValue();
        }
        return ratioValue;
    }

    /** When set, CMService is finished safely after unsubscribing. **/
    private boolean bCloseByFinishSafe = false;

    /** Unsubscribe task **/
    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

        /**
         * The disconnect runs off the UI thread.
         */
        @Override
        protected Void doInBackground(Device... params) {

            Trace.d(TAG, "start UnsubscribeTask.doInBackground()");

            if (upnpController != null) {
                upnpController.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");

            // The app is closed before CMService is finished, and CMService is finished only when
            // bCloseByFinishSafe was set.
            appClose();

            if (bCloseByFinishSafe) {
                // finish CMService completely without connect.
                if (CMService.getInstance() != null) {
                    CMService.getInstance().finishSafe();
                }

            }

            super.onPostExecute(result);
        }
    }

    /**
     * LVB 4k mode...setting of resolution.
     */
    private void setRVFStreamingResolution(int liveServiceType) {

        Trace.d("liveServiceType = " + liveServiceType);
        DSCResolution resolution = getLiveBroadcastResolution(liveServiceType);
        Trace.d("resolution = " + resolution.getHeight() + " " + resolution.getWidth());

        Trace.d("mIs4KLiveBroadCast = " + mIs4KLiveBroadCast);
        if (mIs4KLiveBroadCast) {
            Trace.d(TAG, "==> A : LVB 4k mode is on. Reconfigure Res...");
            if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH)
                    .contains("DUAL")) {
                resolution.setWidth(4096);
                resolution.setHeight(2048);
                Trace.d(TAG, "==> A : mYoutubeResolution : 4096X2048");
            } else {
                resolution.setWidth(1920);
                resolution.setHeight(1080);
            }
        }

        switch (getResolutionRatio()) {
            case "1:1":
                Trace.d(TAG,
                        "Width x Height 1:1 : " + mDeviceController.getLBCHighResolution1_1()
                                .getWidth()
                                + " x "
                                + mDeviceController.getLBCHighResolution1_1().getHeight());

                mLvbSurface.setCurrentResolution(mDeviceController.getLBCHighResolution1_1(), resolution);
                break;
            case "16:9":
                Trace.d(TAG,
                        "Width x Height 16:9 : " + mDeviceController.getLBCHighResolution16_9()
                                .getWidth()
                                + " x "
                                + mDeviceController.getLBCHighResolution16_9().getHeight());

                mLvbSurface.setCurrentResolution(mDeviceController.getLBCHighResolution16_9(), resolution);
                break;

            default:
                if (mIs4KLiveBroadCast) {

                    // This changes the dual resolution held by mDeviceController itself, not a
                    // copy made here. The 4096x2048 value therefore stays in place after this
                    // call.
                    mDeviceController.getLBCDualHighResolution().setWidth(4096);
                    mDeviceController.getLBCDualHighResolution().setHeight(2048);

                    Trace.d(TAG, "Width x Height : " + mDeviceController.getLBCDualHighResolution()
                            .getWidth()
                            + " x "
                            + mDeviceController.getLBCDualHighResolution().getHeight());

                    mLvbSurface.setCurrentResolution(mDeviceController.getLBCDualHighResolution(),
                            resolution);

                } else {

                    Trace.d(TAG, "Width x Height : " + mDeviceController.getLBCDualHighResolution()
                            .getWidth()
                            + " x "
                            + mDeviceController.getLBCDualHighResolution().getHeight());

                    if (mDeviceController.getLVBDualResolutionValueItems().size() > 0) {
                        // Expected format is "<width>x<height>" with a lowercase x, for example
                        // "3840x1920", which gives width 3840 and height 1920. A value without "x"
                        // falls back to the device's dual resolution.
                        String itemResolution = mConfigurationManager
                                .getLVBBroadcastDualResolution(mLiveServiceType);
                        if (itemResolution.contains("x")) {
                            String str_Res[] = itemResolution.split("x");
                            DSCResolution newResolution = new DSCResolution();
                            newResolution.setWidth(Integer.parseInt(str_Res[0]));
                            newResolution.setHeight(Integer.parseInt(str_Res[1]));

                            Trace.d(TAG, "Width x Height : " + newResolution.getWidth() + " x "
                                    + newResolution.getHeight());

                            mLvbSurface.setCurrentResolution(newResolution, resolution);
                        } else {
                            Trace.d(TAG, "==> A : No Valid Data Found ..Set Old Resolution Data ...");
                            mLvbSurface.setCurrentResolution(
                                    mDeviceController.getLBCDualHighResolution(), resolution);
                        }
                    } else {
                        mLvbSurface
                                .setCurrentResolution(mDeviceController.getLBCDualHighResolution(),
                                        resolution);
                    }

                }
                break;
        }

        // Set the calibration parameters to the renderer.
        double[] calibrationData = mDeviceController.getCalibrationData_globe();
        mLvbSurface.setRendererCalibrationData_globe(calibrationData);

        // The "smr210" model gets Opai data. Other models get LSC data, and only when the list is
        // not empty.
        if (mDeviceController.getDeviceName().equalsIgnoreCase("smr210")) {
            // Set the Opai data.
            mLvbSurface.setOpaiData(mDeviceController.getOpaiData());
        } else if (mDeviceController.getLSCData().size() > 0) {
            mLvbSurface.setLSCData(mDeviceController.getLSCDataList());
        }

    }

    /**
     * Starts the live stream and blocks the calling thread until the camera answers. It returns
     * true only when mConnectResponse was seen. A call made while a start is already active
     * returns false and changes nothing.
     */
    private boolean startCodec() {
        Trace.d(TAG, "mIsCodecInit : " + mIsCodecInit + "  mConnectionTimeout = "
                + mConnectionTimeout);
        Trace.d(TAG, "Current Streaming Quality: " + mDeviceController.getCurrentStreamQuality());

        if (mIsCodecInit) {
            Trace.e("codec is already started... ignored");
            return false;
        }

        // The flag is set before the surface wait, so a stopCodec() from another thread clears it
        // and ends both wait loops below.
        mIsCodecInit = true;

        if (mLvbSurface != null) {
            mLvbSurface.setFastFrameAvail(false);
        }

        setRVFStreamingResolution(mLiveServiceType);

        // Here We wait until the Surface Is Ready...
        Trace.d(TAG, "mgk==> SurfaceCreation waiting...... ");

        // There is no time limit on this poll, checked every 50 ms. It ends only when the surface
        // is ready or stopCodec() clears mIsCodecInit.
        while (!mIsSurfaceReady) {

            if (!mIsCodecInit) {
                Trace.d(TAG,
                        "==> A : Codec Stop is called .. No need to proceed ....");
                return false;
            }

            Trace.d(TAG,
                    "==> A : Surface is not ready yet .. Please wait 50 ms... mIsSurfaceReady : "
                            + mIsSurfaceReady);

            try {
                Thread.sleep(50L);
            } catch (final InterruptedException e) {
                Trace.e("InterruptedException occurred. But, just ignored this exception.. there's no effect with sleep failed  for this scenario."
                        + e);
            }
        }

        Trace.d(TAG, "mgk==> SurfaceCreation complete.");

        // videoDecoderClose() sets this field to null, so after any close a new instance is
        // created here rather than the closed one being started again.
        if (mMediaExtractorThread == null) {
            mMediaExtractorThread = new MediaExtractorThread();
            Trace.d(TAG, "Creating MediaExtractor Read Thread.");
        }

        mMediaController = new LVBStreamManager(mLvbSurface.getMySurface(), this,
                mLvbSurface.getRenderer());

        mMediaExtractorThread.init(
                mDeviceController.getCurrentStreamUrl(),
                mMediaController);

        mMediaExtractorThread.start();
        // The listener is attached only after the thread has been initialised with the stream URL
        // and started.
        mLvbSurface.setVrotDataListener(mMediaExtractorThread);
        // mConnectResponse is checked before the first sleep, so an answer that is already there
        // returns at once without waiting 100 ms.
        do {
            Trace.d(TAG, "==> Connection is : " + mConnectResponse + " Timeout : "
                    + mConnectionTimeout);
            if (mConnectResponse) {
                // Calling the timer only when it get success result...
                setTimer(MSG_LVB_TTTS_CONNECTION_START);
                return true;
            } else {
                // The counter goes up 100 per 100 ms sleep. The close-down runs once it passes
                // 5000, on about the 51st unanswered check, roughly 5.1 s. It is static and only
                // stopCodec() sets it back to 0, so each new start gets the full wait only after a
                // stop.
                mConnectionTimeout += 100;

                if (mConnectionTimeout > 5000L) {
                    onUnsubscribe();
                    doCloseIntentTask(6);
                    closeTaskAndFinish();
                    // Timer message 8 is only set on success, so it is removed here in case an
                    // earlier run left one queued.
                    mHandleTimer.removeMessages(MSG_LVB_TTTS_CONNECTION_START);
                    videoDecoderClose();
                    return false;
                }
            }
            try {
                // wait before checking the connection response again.
                Thread.sleep(100L);
            } catch (final InterruptedException e) {
                Trace.e(e);
                Trace.d(TAG, "==> Error Occure In Codec Start : " + e.getMessage());
                mHandleTimer.removeMessages(MSG_LVB_TTTS_CONNECTION_START);
                return false;
            }

        } while (mIsCodecInit);
        // The loop only gets here once stopCodec() has cleared mIsCodecInit during the connection
        // wait.
        Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
        videoDecoderClose();

        return false;
    }

    private void videoDecoderClose() {
        // The thread is interrupted before close() so that a blocking read inside it wakes up. The
        // field is then set to null, so a second call does nothing.
        if (mMediaExtractorThread != null) {
            // Interrupt the MediaExtractor thread to finish it.
            mMediaExtractorThread.interrupt();
            mMediaExtractorThread.close();
            mMediaExtractorThread = null;
        }
    }

    private void stopCodec() {
        Trace.d(TAG, "mIsCodecInit : " + mIsCodecInit);

        if (mIsCodecInit) {
            mIsCodecInit = false;
            videoDecoderClose();
        }

        // These static flags are reset even when no codec was running. That way a later
        // startCodec() never sees an old connect answer or a partly used timeout.
        mConnectResponse = false;
        mTTTSHeaderResponce = false;
        isRecordingModeOnForLVB = false;
        mConnectionTimeout = 0;
        mConnectionTTTSTimeout = 0;

        Trace.d(TAG, "stopCodec() finished. ");
    }

    // reset surface property - scale, vector, etc.
    private void resetRVFSurfaceProperty() {
        Trace.d(TAG, "==> A : Inside resetRVFSurfaceProperty ...");
        switch (mSelectMode) {

            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
                mUiVector.fScale = 1.0f;
                break;
        }
        mCurrentScale = -1.0f;
        mUiVector.angleX = 0.0f;
        mUiVector.angleY = 0.0f;
        mUiVector.angleZ = 0.0f;
        mUiVector.is3DModel = false;
        mUiVector.fScaleCenterX = -1.0f;
        mUiVector.fScaleCenterY = -1.0f;
        mUiVector.isZoom = false;

        // The renderer is told to reset its view only after the shared vector has been cleared.
        if (mLvbSurface != null) {
            mLvbSurface.setRendererResetViewEvent(mSelectMode);
        }

    }

    private void showProgressDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Shown..");
        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                Trace.d(TAG, "No Message Progress Dialog is showing already ...");
            } else {
                if (mNoMessageProgressDialog != null) {
                    mNoMessageProgressDialog = null;
                }

                // It is shown with no title or message, and the layout is then replaced by the
                // custom spinner.
                mNoMessageProgressDialog = ProgressDialog.show(this, null, null);
                mNoMessageProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                mNoMessageProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    private void showProgressDialogWaitVRApp() {
        Trace.d(TAG, "==> A : WaitVRAppProgress Dialog is now Shown..");
        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "WaitVRAppProgress Progress Dialog Creating and Showing ...");
            if (mWaitVRAppProgressDialog != null && mWaitVRAppProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitVRAppProgress Progress Dialog is showing already ...");
            } else {

                mWaitVRAppProgressDialog = ProgressDialog.show(this, null, null);
                mWaitVRAppProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                mWaitVRAppProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    private void showProgressDialog4K() {

        Trace.d(TAG, "==> A : ProgressDialog4K is now Shown..");

        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "WaitProgress Dialog Creating and Showing ...");
            if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitProgress Dialog is showing already ...");
                return;
            } else {
                if (mWaitProgressDialog != null) {
                    mWaitProgressDialog = null;
                }

                mWaitProgressDialog = new CustomProgressDialog(this);
                // This dialog cannot be cancelled by the user. Only hideProgressDialog() closes
                // it.
                mWaitProgressDialog.setCancelable(false);
                mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWaitProgressDialog
                        .setMessage(this.getString(R.string.WS_PROCESSING_ING));
                mWaitProgressDialog.show();
            }
        }
    }

    /**
     * This closes the no-message dialog and the 4K dialog. The VR app dialog has its own hide
     * method.
     */
    private void hideProgressDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Dismissed..");
        try {
            if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
                mNoMessageProgressDialog.dismiss();
            }
            if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitProgress Dialog Dismissed ...");
                mWaitProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Progress Dialog Cause Error : " + e.getMessage());
        }
    }

    private void hideProgressDialogWaitVRApp() {
        Trace.d(TAG, "==> A : WaitVRAppProgress is now Dismissed..");
        try {
            if (mWaitVRAppProgressDialog != null && mWaitVRAppProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitVRAppProgress Dialog Dismissed ...");
                mWaitVRAppProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "WaitVRAppProgress Dialog Cause Error : " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent resultIntent) {
        Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode + " resultCode : "
                + resultCode);

        // If activity result code for LVBManager we go ahead with the processing.
        if (getLVBManager() != null && (getLVBManager().isLVBManagerRequestCode(requestCode)
                || requestCode == 32973)) {
            Trace.d(TAG, "==> A : LVB : LVB manager request code..");

            if (requestCode == 50004) {
                // For 50004 the manager always receives RESULT_OK. The switch below still sees the
                // real resultCode.
                getLVBManager().onActivityResult(requestCode, Activity.RESULT_OK, resultIntent);
            } else {
                getLVBManager().onActivityResult(requestCode, resultCode, resultIntent);
            }

        }

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // "goto_ml" stops the codec and closes into RVF only when the card status is
                    // EXTERNAL. Otherwise nothing happens.
                    if (resultIntent.getStringExtra("request_code") != null
                            && resultIntent.getStringExtra("request_code").equals("goto_ml")) {
                        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH)
                                .equals("EXTERNAL")) {
                            mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
                            mHandleTimer.removeMessages(2);
                            stopCodec();
                            mChangingToRVF = true;
                            appClose();
                        }
                    } else if (resultIntent.getStringExtra("request_code") == null
                            || !resultIntent.getStringExtra("request_code")
                            .equals("goto_rvf")) {
                        bCloseByFinishSafe = true;
                        new UnsubscribeTask().execute(upnpController
                                .getConnectedDevice());
                    }
                }
                break;

            case 1:
                Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);
                if (isLocationEnabled(getApplicationContext())) {
                    Trace.d(TAG, "start onActivityResult(), sendLocationToCamera");
                    BTService.getInstance().sendLocationToCamera();
                }
                break;

            case 2023:
                if (resultCode == Activity.RESULT_OK) {
                    Trace.d(TAG, "==> A : LVB is terminate now : Not enough storage ...");
                    // Both OK and CANCELED finish the activity. Any other result code leaves it
                    // open.
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            case 50002:
            case 50003:
                // Only 50002 takes the account-picker branch. For 50003 a non-OK result always
                // marks the login as failed.
                if (mIsAccountSelectedOption && requestCode == 50002) {
                    if (resultCode == Activity.RESULT_OK && resultIntent != null
                            && resultIntent.getExtras() != null) {
                        Trace.d(TAG, "onActivityResult REQUEST_ACCOUNT_PICKER");

                        String first_AccountName = resultIntent.getExtras()
                                .getString("authAccount");

                        String logInAccountName = getAccountEmail();
                        // The stored account is replaced only when a name was returned and it
                        // differs from the current one.
                        if (first_AccountName != null
                                && !first_AccountName.contentEquals(logInAccountName)) {
                            setAccountEmail(first_AccountName);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Trace.d(TAG, "==> A : Account change option : RESULT_CANCELED");
                    }
                } else if (resultCode != Activity.RESULT_OK) {
                    Trace.d(TAG, "==> A : Account option : RESULT not Okay ...");
                    isAccountLoginFailAndFinishLVB = true;
                    // The early return leaves mIsAccountSelectedOption unchanged.
                    return;
                }
                mIsAccountSelectedOption = false;
                break;

            case 50004:
            case 50050:
                Trace.d(TAG, "==> A : LVB : requestCode : " + requestCode + " : resultCode : "
                        + resultCode + " : data : " + resultIntent);

                if (mIsAccountSelectedOption) {
                    if (resultCode == Activity.RESULT_OK && resultIntent != null
                            && resultIntent.getExtras() != null) {
                        Trace.d(TAG, "onActivityResult REQUEST_FACEBOOK_ACCOUNT_LOGIN | REQUEST_SAMSUNGVR_ACCOUNT_LOGIN");
                        String first_AccountName = resultIntent.getExtras()
                                .getString("authAccount");

                        String logInAccountName = getAccountEmail();

                        if (first_AccountName != null
                                && !first_AccountName.contentEquals(logInAccountName)) {
                            setAccountEmail(first_AccountName);
                        }
                        resetFBPrivacyRequests();

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Trace.d(TAG, "==> A : Account change option : RESULT_CANCELED");
                    }
                } else {
                    if (resultCode != Activity.RESULT_OK) {
                        Trace.d(TAG, "==> A : Account option : RESULT not Okay ...");
                        // A failed sign-in finishes LVB only when the LVB manager has no stored
                        // accounts at all.
                        boolean isAnyActiveAccountAvailable = false;

                        // In case of sign in fail, we need to check whether already logged in
                        // account are available for us or not?
                        // User can do this condition by Selecting the old account or present any
                        // old accounts.

                        if (mLiveEventManager.getLVBManager() != null) {
                            if (mLiveEventManager.getLVBManager().getAccounts() != null) {
                                if (mLiveEventManager.getLVBManager().getAccounts().size() > 0) {
                                    isAnyActiveAccountAvailable = true;
                                }
                            }
                        }

                        if (isAnyActiveAccountAvailable) {
                            Trace.d(TAG, "==> A : Sign In Failed but other account is active ...");
                            isAccountLoginFailAndFinishLVB = false;
                        } else {
                            isAccountLoginFailAndFinishLVB = true;
                        }
                        // As above, the early return keeps mIsAccountSelectedOption as it was.
                        return;
                    }
                }
                mIsAccountSelectedOption = false;
                break;
        }
    }

    private String mBroadcastTitle = "";

    private String mBroadcastTitleUserInfo;

    private String mBroadcastTitleChannelInfo;
    private int mBroadcastTitleDiff, mBroadcastTitleChannelDiff;
    private String mBroadcastTitlePreference;

    @Override
    public void closeService() {
        Trace.d(TAG, "start closeService()");
        // Pending message 4 and the timer task are cancelled first so neither fires while the
        // service is shutting down.
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
        }

        if (timetask != null) {
            timetask.cancel();
        }

        // Both branches run the same two calls and differ only in order: for an old camera app the
        // codec is stopped before CMService finishes, otherwise after.
        if (!CMUtil.checkOldVersionSmartCameraApp(getConnectedSSID())) {
            if (CMService.getInstance() != null) {
                CMService.getInstance().beforefinish(0);
            }
            stopCodec();
        } else {
            stopCodec();
            if (CMService.getInstance() != null) {
                CMService.getInstance().beforefinish(0);
            }
        }
    }

    @Override
    public void closeServiceNetworkDisconnect() {
        Trace.d(TAG, "start closeServiceNetworkDisconnect()");
        // Codec and CMService are torn down before the close intent is sent and the activity
        // finishes.
        closeService();
        doCloseIntentTask(2);
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if ((event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            float[] deltaRotationVector = new float[3];
            SensorManager.getRotationMatrixFromVector(mRotationMatrixCurr, event.values);
            SensorManager.getAngleChange(deltaRotationVector, mRotationMatrixCurr, mRotationMatrixPrev);
            // The previous matrix is overwritten only after the delta is taken, so each event
            // measures rotation since the last event, not since start.
            System.arraycopy(mRotationMatrixCurr, 0, mRotationMatrixPrev, 0, mRotationMatrixPrev.length);

            // Modes 0, 3 and 4 swap axes and scale degrees by 5.55, e.g. a 0.01 rad change is
            // about 0.573° and becomes about 3.18. Modes 1 and 2 pass raw degrees and mark the
            // model as 3D. Any other mode keeps the previous angles but still sends the event.
            switch (mSelectMode) {
                case 0:
                    mUiVector.angleX = (float) (Math.toDegrees(deltaRotationVector[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(deltaRotationVector[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
                case 1:
                case 2:
                    mUiVector.angleX = (float) Math.toDegrees(deltaRotationVector[1]);
                    mUiVector.angleY = (float) Math.toDegrees(deltaRotationVector[2]);
                    mUiVector.is3DModel = true;
                    break;
                case 3:
                case 4:
                    mUiVector.angleX = (float) (Math.toDegrees(deltaRotationVector[2]) * 5.55f);
                    mUiVector.angleY = (float) (Math.toDegrees(deltaRotationVector[1]) * 5.55f);
                    mUiVector.is3DModel = false;
                    break;
            }
            mUiVector.isZoom = false;
            if (mLvbSurface != null) {
                mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
            }
            Trace.d(TAG, "onSensorChanged angleX = " + mUiVector.angleX + "; angleY = " + mUiVector.angleY);
        }
    }

    private boolean isNosim() {
        int count = TelephonyUtil.getPhoneCount(getApplicationContext());
        // With more than one SIM slot this always reports a SIM as present.
        if (count > 1) {
            Trace.e("what should I do?");
        } else {
            int simStatus = TelephonyUtil.getSimState(getApplicationContext());
            if (simStatus == TelephonyManager.SIM_STATE_ABSENT || simStatus == TelephonyManager.SIM_STATE_UNKNOWN) {
                return true;
            }
        }
        return false;
    }

    private boolean isSignedIn() {
        return mAccountSignedIn == 1;
    }

    private void setSignedIn(int value) {
        this.mAccountSignedIn = value;
    }

    public String getAccountEmail() {
        return mShareAccountEmail;
    }

    private void setAccountEmail(String accountEmail) {
        Trace.d(TAG, "setAccountEmail" + accountEmail);
        // The same non-null email is a no-op. A null email always goes through the change path.
        if (accountEmail != null && accountEmail.equals(getAccountEmail())) {
            return;
        } else {
            Trace.d(TAG, "changing account email " + accountEmail + " mShareAccountEmail " + mShareAccountEmail);
        }

        String previousEmail = this.mShareAccountEmail;
        // The field is updated even when no LVB manager exists, so the new email is kept for
        // later.
        this.mShareAccountEmail = accountEmail;

        if (getLVBManager() == null) return;

        String email;
        // Service type 3 takes the Facebook account name; every other type asks the LVB manager.
        if (mLiveServiceType == 3)
            email = getFacebookAccountName();
        else
            email = getLVBManager().getSelectedAccount();

        // The manager's account differs from the new one, so sign-in guide, channel name, cookies
        // and live state are all reset before switching.
        if (email != null && !email.equals(mShareAccountEmail)) {
            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
            Util.clearCookies();
            setIsLiveURLCreated(false);
            mLiveEventManager.resetLiveState();
            getLVBManager().selectAccount(mShareAccountEmail);
        } else if (!previousEmail.equals("") && email != null && !email.equals(previousEmail)) {
            Trace.d(TAG, "originalEmail is removed");
            getRestartItem().clearRestartItem();

            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
            Util.clearCookies();
            setIsLiveURLCreated(false);
            mLiveEventManager.resetLiveState();
            getLVBManager().selectAccount(mShareAccountEmail);
        }
    }

    private void chooseAccount() {
        Trace.d(TAG, "==> A : LVB : Request for Account change .. : "
                + "Mode : " + mLiveServiceType);
        if (mLiveEventManager == null) {
            return;
        }
        // A null account asks the manager to let the user pick one, with this activity as the
        // callback.
        mLiveEventManager.getLVBManager().selectAccount(null, this);
    }

    // Set Broadcast Title
    private void setBroadcastTitle(String accountName) {
        Trace.d(TAG, "==> A : setBroadcastTitle : " + accountName);

        // The email path builds the title from the part before '@'. The other path treats the name
        // as a channel name.
        if (accountName != null && !accountName.isEmpty() && accountName.contains("@")) {

            // Shorten the user info if the title is longer than the allowed length
            mBroadcastTitleUserInfo = accountName.substring(0, accountName.indexOf('@'));
            Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitleUserInfo);
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleUserInfo);
            if (mBroadcastTitle.length() > mMaxNameLength) {
                // Trims the user part by the overflow so the title fits mMaxNameLength. For
                // example, a 112-character title gives a diff of 12, and a 20-character user part
                // is cut to 8.
                mBroadcastTitleDiff = mBroadcastTitle.length() - mMaxNameLength;
                if (mBroadcastTitleUserInfo.length() > mBroadcastTitleDiff) {
                    mBroadcastTitleUserInfo = mBroadcastTitleUserInfo.substring(0, mBroadcastTitleUserInfo.length() - mBroadcastTitleDiff);
                } else {
                    mBroadcastTitleUserInfo = mBroadcastTitleUserInfo.substring(0, mBroadcastTitleDiff - mBroadcastTitleUserInfo.length());
                }
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleUserInfo);
            }

            // Get Preference Title
            mBroadcastTitlePreference = mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);

            if (lvb_broadcast_owner != null) {
                // A stored title is kept only when it isn't the literal default and no channel
                // name is pending. Otherwise the computed title is stored.
                if (!mBroadcastTitlePreference.equals("360 Live Broadcasting") && !mConfigurationManager.isNeedRequestChannelName()) {
                    if (!mBroadcastTitlePreference.equals(mBroadcastTitle)) {
                        mBroadcastTitle = mBroadcastTitlePreference;
                    }
                } else {
                    Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
                    mOriginalBroadCastTitleString = mBroadcastTitle;
                    mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
                }
            }

            if (lvb_broadcast_owner != null) {
                // The text is set only when it differs from the hint. An empty field shows the
                // same wording through the hint.
                if (setHintAndCheckText(mBroadcastTitle)) {
                    lvb_broadcast_owner.setText(mBroadcastTitle);
                } else {
                    lvb_broadcast_owner.setText("");
                    Trace.d(TAG, "==> A : Title was not set ...");
                }
            }
        } else {
            if (mConfigurationManager.isNeedRequestChannelName()) {
                // After a channel name is requested, the title is rebuilt when it is empty or the
                // account itself is the non-email name given. The flag is then cleared, so this
                // happens once per request.
                if (mBroadcastTitle.isEmpty() || (!mShareAccount.contains("@") && mShareAccount.equals(accountName))) {
                    setTitleBroadcastText(accountName);
                }
                Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitle);
                mConfigurationManager.setNeedRequestChannelName(false);
            } else {
                if (mBroadcastTitle.isEmpty()) {
                    setTitleBroadcastText(accountName);
                }
                Trace.d(TAG, "==> A : BroadcastTitle : " + mBroadcastTitle);
            }

            paint.measureText(mBroadcastTitle);

            if (lvb_broadcast_owner != null) {
                if (setHintAndCheckText(mBroadcastTitle)) {
                    lvb_broadcast_owner.setText(mBroadcastTitle);
                } else {
                    lvb_broadcast_owner.setText("");
                    Trace.d(TAG, "==> A : Title was not set ...");
                }
            }
        }
    }

    private boolean setHintAndCheckText(String currentTitle) {
        Trace.d(TAG, "==> A : Set Hint and Check Text load .. : "
                + "currentTitle : " + currentTitle);
        // The empty default makes an absent account always return false, leaving the field empty
        // with the generic hint.
        String defString = "";
        if (lvb_broadcast_owner == null) {
            return false;
        }

        if (mShareAccount == null || mShareAccount.isEmpty()) {
            lvb_broadcast_owner.setHint(getString(R.string.DREAM_LIVE_BROADCAST_TMBODY));
        } else {
            if (mShareAccount.contains("@")) {
                defString = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount.substring(0, mShareAccount.indexOf('@')));
            } else {
                defString = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount);
            }
            lvb_broadcast_owner.setHint(defString);
        }

        Trace.d(TAG, "==> A : Set Hint and Check Text load .. : "
                + "defString : " + defString);
        if (defString.isEmpty() || defString.equals(currentTitle)) {
            Trace.d(TAG, "==> A : Title was not set ...");
            return false;
        }
        return true;
    }

    private String getDefaultTitleText() {
        String defaultTitle = "";
        if (mShareAccount == null || mShareAccount.isEmpty()) {
            defaultTitle = "";
        } else {
            if (mShareAccount.contains("@")) {
                defaultTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount.substring(0, mShareAccount.indexOf('@')));
            } else {
                defaultTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mShareAccount);
            }
        }

        // With no account the generic broadcast string is used, so this never returns empty.
        if (defaultTitle.isEmpty()) {
            defaultTitle = getString(R.string.DREAM_LIVE_BROADCAST_TMBODY);
        }
        Trace.d(TAG, "==> A : Default Title Text : " + defaultTitle);
        return defaultTitle;
    }

    private void setTitleBroadcastText(String string) {
        Trace.d(TAG, "==> A : setTitleBroadcastText : " + string);
        // A name already containing the header is used as the title unchanged rather than
        // formatted a second time.
        if (string.contains(getString(R.string.DREAM_LIVE_BROADCAST_HEADER))) {
            Trace.d(TAG, "==> A : Title already contains safix : " + string);
            mBroadcastTitle = string;
        } else {
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), string);
            mBroadcastTitleChannelInfo = string;
            if (mBroadcastTitle.length() > mMaxNameLength) {
                // Cuts the channel name by the overflow. For example, a 105-character title drops
                // 5 characters from the name before reformatting.
                mBroadcastTitleChannelDiff = mBroadcastTitle.length() - mMaxNameLength;
                mBroadcastTitleChannelInfo = mBroadcastTitleChannelInfo.substring(0, mBroadcastTitleChannelInfo.length() - mBroadcastTitleChannelDiff);
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleChannelInfo);
            }
        }
        Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
        // The final title is both kept in memory and stored per service type.
        mOriginalBroadCastTitleString = mBroadcastTitle;
        mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
    }

    public String getLVBBroadcastTitlePrf() {
        // An empty stored title falls back to the account-based default.
        if (mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType).isEmpty()) {
            return getDefaultTitleText();
        } else {
            return mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);
        }
    }

    // Set Title from the channel name
    private void setBroadcastTitlePreferenceByChannelName(String channelName) {
        // Only acts while a channel name is pending. setBroadcastTitle then clears that flag when
        // the title has no '@'.
        if (mConfigurationManager.isNeedRequestChannelName()) {
            mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), channelName);
            mBroadcastTitleChannelInfo = channelName;
            if (mBroadcastTitle.length() > mMaxNameLength) {
                mBroadcastTitleChannelDiff = mBroadcastTitle.length() - mMaxNameLength;
                mBroadcastTitleChannelInfo = mBroadcastTitleChannelInfo.substring(0, mBroadcastTitleChannelInfo.length() - mBroadcastTitleChannelDiff);
                mBroadcastTitle = String.format(getString(R.string.MSS_PSS_LIVE_BROADCAST), mBroadcastTitleChannelInfo);
            }
            Trace.d(TAG, "==> A : LVB : Set Title in memory ... : " + mBroadcastTitle);
            mOriginalBroadCastTitleString = mBroadcastTitle;
            mConfigurationManager.setLVBBroadcastTitle(mOriginalBroadCastTitleString, mLiveServiceType);
            setBroadcastTitle(mBroadcastTitle);
        }
    }

    public void onYoutubeAccountSettingCompleted(String accountEmail) {
        Trace.d(TAG, "==> A : onYoutubeAccountSettingCompleted()");
        // mShareAccount is set first because setBroadcastTitle and the hint logic read it.
        mShareAccount = accountEmail;
        setAccountEmail(accountEmail);
        setSignedIn(1);

        // Until the account agrees to the sign-in guide, the guide replaces title setup and event
        // creation.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        } else {
            setBroadcastTitle(accountEmail);
            if (mLvbSettings != null && mLvbSettings.shouldOpenSwitchChannelDialog()) {
                Trace.d(TAG, "==> A : opening channel swicth dialog");

                // Dialog 490 is dismissed before 488 is shown. The switch-channel request is then
                // reset so it opens only once.
                if (isLVBDialogVisible(LVBDialog.CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG)) {
                    dismissLVBDialog(LVBDialog.CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG);
                }

                showLVBDialog(LVBDialog.SWITCH_YOUTUBE_CHANNEL);
                mLvbSettings.openSwitchChannelDialog(false);
            } else if (!mIsLiveURLCreated) {
                if (getLVBManager() != null) {
                    if (getLVBManager().isServicePackageAvailable()) {
                        createLiveEvent();
                    } else {
                        Trace.d(TAG, "==> A : LVB Service Pack is not available ..");
                    }
                }
            } else {
                Trace.d(TAG, "==> A : LVB Live url is already created .. Wait for Live broadcast ..");
            }
        }
    }

    // Account setting completed for a start from the VR App
    public void onVRAccountSettingCompleted(String accountEmail) {
        Trace.d(TAG, "==> A : onVRAccountSettingCompleted()");
        mShareAccount = accountEmail;
        setAccountEmail(accountEmail);
        setSignedIn(1);

        // Unlike the YouTube path, the VR dialog is shown in both branches and there is no
        // switch-channel dialog.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
            showDialogFromVR();
        } else {
            showDialogFromVR();
            setBroadcastTitle(accountEmail);
            if (!mIsLiveURLCreated) {
                if (getLVBManager() != null) {
                    if (getLVBManager().isServicePackageAvailable()) {
                        createLiveEvent();
                    } else {
                        Trace.d(TAG, "==> A : LVB Service Pack is not available ..");
                    }
                }
            } else {
                Trace.d(TAG, "==> A : LVB Live url is already created .. Wait for Live broadcast ..");
            }
        }
    }

    public void showDialogFromVR() {
        Trace.d(TAG, "==> Show dialog from VR App if Camera support 4K");
        if (mIsCameraSupport4K && mIsVRAppCallLVB) {
            if (mIsShowDialogFromVR) {
                // The flag is cleared before the preference is read, so one request shows the
                // dialog at most once, even when the user chose never to see it.
                mIsShowDialogFromVR = false;
                neverShowDialogFromVR = CMSharedPreferenceUtil.getBool(this.getApplicationContext(), "NEVER_SHOW_DIALOG_FROM_VR", false);
                if (!neverShowDialogFromVR) {
                    initializeDialogFromVR();
                    dialogFromVR.show();
                }
            }
        }
    }
    /**
     * mAccountSignedIn is 1 when signed in; mLiveServiceType 3 selects the Facebook account.
     */
    private int mAccountSignedIn;

    public boolean isSharingUrl() {
        return mIsSharingUrl;
    }

    public boolean getEnableLVBProgressButton() {
        Trace.d(TAG, "==> A : LVB : getEnableLVBProgressButton : " + mIsLVBStopAllowFromUser);
        return mIsLVBStopAllowFromUser;
    }

    public Bitmap getLastRecordingDataBitmap() {
        return mLiveSharingBitmap;
    }
	private boolean lastRecordingDataBitmapRetried = false;

	private String mShareURL;

	private String mLiveSharingURLFLV;

	// A tap on a network's icon switches posting there off or on.
	private View.OnClickListener mSNSButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgBtnFacebook) {
				mIsFacebookPostAllowed = !mIsFacebookPostAllowed;
				toggleImage(v, mIsFacebookPostAllowed);
			} else {
				mIsTwitterPostAllowed = !mIsTwitterPostAllowed;
				toggleImage(v, mIsTwitterPostAllowed);
			}
		}
	};

	/**
	 * Takes the share thumbnail for the last recording. It tries FULL_SCREEN_KIND, then MINI_KIND,
	 * then one full retry, and finally decodes the file written by the surface's thumbnail thread.
	 */
	private void setLastRecordingDataBitmap(String url) {
		Trace.d(TAG, "==> A : Bitmap is saving : file URL : " + url);

		if (url != null && !url.isEmpty()) {
			mLiveSharingBitmap = ThumbnailUtils.createVideoThumbnail(url, Images.Thumbnails.FULL_SCREEN_KIND);
			if (mLiveSharingBitmap == null) {
				Trace.d(TAG, "==> B : Bitmap is null from FULL_SCREEN_KIND : Trying with MINI_KIND");
				mLiveSharingBitmap = ThumbnailUtils.createVideoThumbnail(url, Images.Thumbnails.MINI_KIND);
				if (mLiveSharingBitmap == null) {
					// The retry flag is set before recursing, so each call makes at most one
					// retry. The flag is cleared only when FULL_SCREEN_KIND succeeds, so after a
					// MINI_KIND success or the file fallback, a later failure skips straight to
					// the thumbnail file.
					if (!lastRecordingDataBitmapRetried) {
						Trace.d(TAG, "==> B : Bitmap is null from MINI_KIND : Trying again ");
						lastRecordingDataBitmapRetried = true;
						setLastRecordingDataBitmap(url);
					} else {
						if (mLvbSurface.mSaveThumbnailThread != null) {
							Trace.d(TAG,
									"==> A : Bitmap is saving: thread name = "
											+ mLvbSurface.mSaveThumbnailThread.getName());
							if (mLvbSurface.mSaveThumbnailThread.getName() != null) {
								// The surface's file is used only if its save thread is named
								// after the thumbnail path. Otherwise the bitmap stays null.
								if (mLvbSurface.mSaveThumbnailThread.getName().equals(
										mLvbSurface.getThumbnailPath())) {
									// Wait for the thumbnail thread to finish, then decode its file
									while (true) {
										// This spins without sleeping, so the caller is held until
										// the save thread ends. The file is decoded and deleted
										// only after that.
										if (mLvbSurface.mSaveThumbnailThread.isAlive()) {
											Trace.d(TAG,
													"==> A : Bitmap is saving: wait saveThumbnailThread finish");
										} else {
											Trace.d(TAG,
													"==> A : Bitmap is saving: thumbnail path = "
															+ mLvbSurface.getThumbnailPath());
											mLiveSharingBitmap = ImageUtils
													.decodeBitmapFile(mLvbSurface.getThumbnailPath());
											Trace.d(TAG,
													"==> A : Bitmap is saving: "
															+ (mLiveSharingBitmap == null ? "fail" : "success"));
											Util.deleteFileOrDirectory(mLvbSurface.getThumbnailPath());
											break;
										}
									}
								}
							}
						}
					}
				}
			} else {
				lastRecordingDataBitmapRetried = false;
				// The surface thumbnail file is deleted even when the video thumbnail worked, so
				// it never outlives this call.
				Util.deleteFileOrDirectory(mLvbSurface.getThumbnailPath());
			}
		} else {
			Trace.d(TAG, "==> A : URL is Empty. No thumbnail found ...");
			mLiveSharingBitmap = null;
		}
	}

	public String getLiveSharingURLFLV() {
		return mLiveSharingURLFLV;
	}

	public String getLastRecordingVideoDurationFormated() {
		return mVideoDurationStr;
	}

	public void onShareMenuSelect(String videoUrl, boolean isLiveBroadcast) {
		mIsSharingUrl = true;
		Trace.v(TAG, "ShareMenuSelected Url => " + videoUrl);

		mShareURL = videoUrl;

		// The shared text is "[header]\n" plus the invitation, then " -\n" and the URL.
		// isLiveBroadcast only changes the header.
		String subject = "[" + getString(R.string.MSS_NEW_BROADCAST) + "]\n";
		if (isLiveBroadcast) {
			subject = "[" + getString(R.string.DREAM_LIVE_BROADCAST_HEADER) + "]\n";
		}
		String msg = getString(R.string.MSS_YOU_ARE_INVITED_TO_MY_BROADCAST_ABB);

		String text = subject + msg;
		text = text + " -\n" + mShareURL;

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.putExtra("exit_on_sent", true);

		try {
			PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(
					"sample_receive_action"), 0);

			Intent intent = Util.generateCustomChooserIntent(getApplicationContext(), sendIntent, pi,
					Util.createFilteredStringList());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);

		} catch (ActivityNotFoundException e) {
			Trace.e(TAG, "Error : " + e.getMessage());
			Trace.e(e);
		}
	}

	public void setPostSNSDialogAlreadyShownOnce(boolean value) {
		this.mIsPostSNSDialogAlreadyShownOnce = value;
	}

	private boolean isSnsFacebookActive() {
		// For service type 3, Facebook is reported inactive whatever the stored preference says.
		if (this.mLiveServiceType != 3) {
			return mConfigurationManager.getBoolean("pref_lvb_sns_service_facebook", false);
		} else {
			return false;
		}
	}

	private void setSnsFacebookActive(boolean value) {
		Trace.d(TAG, "==> A : LVB : setSnsFacebookActive : " + value);

		// The preference is written only when the value changes, so repeated calls do not queue
		// redundant apply() writes.
		if (mConfigurationManager.getBoolean("pref_lvb_sns_service_facebook", false) != value) {
			mConfigurationManager.edit().putBoolean("pref_lvb_sns_service_facebook", value)
					.apply();
		}
	}

	private boolean isSNSTwitterActive() {
		return mConfigurationManager.getBoolean("pref_lvb_sns_service_twitter", false);
	}

	private void setSNSTwitterActive(boolean value) {
		Trace.d(TAG, "==> A : LVB : setSNSTwitterActive : " + value);
		if (mConfigurationManager.getBoolean("pref_lvb_sns_service_twitter", false) != value) {
			mConfigurationManager.edit().putBoolean("pref_lvb_sns_service_twitter", value)
					.apply();
		}
	}

	private void setSNSFacebookAccount() {
		Trace.d(TAG, "==> A : LVB : setSNSFacebookAccount");

		if (getLVBManager() != null) {
			String fbAccountName = getLVBManager().getFacebookSNSAccountName();

			if (fbAccountName != null) {
				Trace.d(TAG, "==> A : LVB : Current Facebook SNS Account : " + fbAccountName);
				getLVBManager().initializeFacebook(fbAccountName, this);
				setSnsFacebookActive(true);

			} else {// There is no login account available in Facebook Service
				Trace.d(TAG, "==> A : LVB : Currently no Facebook account is logged in. Start Logging initialization");

				if (isInternetConnected(getApplicationContext())) {

					Trace.d(TAG, "Network connection is connected. Check network connection available.");
					new doInitFacebookTask().execute();

				} else {
					Trace.d(TAG, "Network connection is not connected.");
					doProcessNetworkState(6);

					// reset the facebook settings
					lvb_sns_settings_facebook_switch.setChecked(false);
					mIsLvbSnsFacebookSwitchChangeCalled = false;
					lvb_sns_settings_facebook_layout.setEnabled(true);
					lvb_sns_settings_facebook_switch.setEnabled(true);
				}
			}
		}
	}

	private String getSNSFacebookAccountName() {
		if (getLVBManager() != null) {
			return getLVBManager().getFacebookSNSAccountName();
		}
		return null;
	}

	private void setSNSTwitterAccount() {
		Trace.d(TAG, "==> A : LVB : setSNSTwitterAccount");

		if (getLVBManager() != null) {

			// Both controls are disabled before the account lookup. On this path they are
			// re-enabled only when the device is offline.
			lvb_sns_settings_twitter_layout.setEnabled(false);
			lvb_sns_settings_twitter_switch.setEnabled(false);

			String twAccountName = getLVBManager().getTwitterSNSAccountName();
			if (twAccountName != null) {
				Trace.d(TAG, "==> A : LVB : Current Twitter SNS Account : " + twAccountName);
				getLVBManager()
						.initializeTwitter(twAccountName, "TWITTER_CONSUMER_KEY_PLACEHOLDER",
								"TWITTER_CONSUMER_SECRET_PLACEHOLDER", this);
				setSNSTwitterActive(true);

			} else {// There is no login account available in Twitter Service
				Trace.d(TAG, "==> A : LVB : Currently no Twitter account is logged in. Start Logging initialization");
				if (isInternetConnected(getApplicationContext())) {

					Trace.d(TAG, "Network connection is connected. Check network connection available.");
					new doInitTwitterTask().execute();
				} else {
					Trace.d(TAG, "Network connection is not connected.");
					doProcessNetworkState(6);

					lvb_sns_settings_twitter_switch.setChecked(false);
					mIsLvbSnsTwitterSwitchChangeCalled = false;
					lvb_sns_settings_twitter_layout.setEnabled(true);
					lvb_sns_settings_twitter_switch.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Shows progress on the UI thread and probes facebook.com in the background. It then hides the
	 * progress and continues with getFacebookAcount using the result.
	 */
	private class doInitFacebookTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return isInternetAvailable("facebook.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getFacebookAcount(result);
		}
	}

	/**
	 * Same flow as doInitFacebookTask, but probes twitter.com and continues with getTwitterAcount.
	 */
	private class doInitTwitterTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showCheckInternetProgress();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			return isInternetAvailable("twitter.com");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideCheckInternetProgress();
			getTwitterAcount(result);
		}
	}

	private void showCheckInternetProgress() {
		// No dialog is shown for a finishing or destroyed activity, because showing one on a dead
		// window throws. A dialog that is already showing is reused, so repeated checks never
		// stack.
		if (!(isFinishing() || isDestroyed())) {
			if (checkInternetProgress != null && checkInternetProgress.isShowing()) {
				Trace.d(TAG, "checkInternetProgress Dialog is showing already ...");
			} else {
				Trace.d(TAG, "checkInternetProgress Dialog Creating and Showing ...");
				checkInternetProgress = ProgressDialog.show(this, null, null);
				checkInternetProgress.setContentView(R.layout.rvf_custom_progressbar);
				checkInternetProgress.getWindow().setGravity(Gravity.CENTER);
			}

		} else {
			Trace.d(TAG, "Activity is destroying");
		}
	}

	private void hideCheckInternetProgress() {
		// dismiss() can throw once the window is detached. Any error is only logged, so the
		// network result is still processed.
		try {
			if (checkInternetProgress != null && checkInternetProgress.isShowing()) {
				Trace.d(TAG, "checkInternetProgress Dialog Dismissed ...");
				checkInternetProgress.dismiss();
			}
		} catch (Exception e) {
			Trace.d(TAG, "checkInternetProgress Dialog Cause Error : " + e.getMessage());
		}
	}

	private void getTwitterAcount(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			Trace.d(TAG, "Network connection is available.");
			getLVBManager()
					.initializeTwitter(null, "TWITTER_CONSUMER_KEY_PLACEHOLDER",
							"TWITTER_CONSUMER_SECRET_PLACEHOLDER", LiveBroadcast.this);
		} else {
			Trace.d(TAG, "Network connection is not available.");
			doProcessNetworkState(6);

			lvb_sns_settings_twitter_switch.setChecked(false);
			mIsLvbSnsTwitterSwitchChangeCalled = false;
			lvb_sns_settings_twitter_layout.setEnabled(true);
			lvb_sns_settings_twitter_switch.setEnabled(true);
		}
	}

	private void getFacebookAcount(boolean isNetworkAvailable) {
		if (isNetworkAvailable) {
			Trace.d(TAG, "Network connection is available.");
			// A null account name is passed here, unlike the logged-in path, which passes the
			// current account.
			getLVBManager().initializeFacebook(null, this);
		} else {
			Trace.d(TAG, "Network connection is not available.");
			doProcessNetworkState(6);

			lvb_sns_settings_facebook_switch.setChecked(false);
			mIsLvbSnsFacebookSwitchChangeCalled = false;
			lvb_sns_settings_facebook_layout.setEnabled(true);
			lvb_sns_settings_facebook_switch.setEnabled(true);
		}
	}

	private String getSNSTwitterAccountName() {
		if (getLVBManager() != null) {
			return getLVBManager().getTwitterSNSAccountName();
		}
		return null;
	}

	private void postUrlOnTwitter() {
		if (mIsTwitterPostAllowed) {
			Trace.v(TAG, "==> A : LVB : postUrlOnTwitter : " + mSNSMessage);

			if (getLVBManager() != null) {
				// Both posts build the same two-entry map of message and watch URL.
				Map<Integer, String> properties = new HashMap<Integer, String>();
				properties.put(60010, mSNSMessage);
				properties.put(60011, getLiveWatchURL());

				getLVBManager().postSNSMessageToTwitter(properties);
			}
		}
	}

	private void postUrlOnFacebook() {
		if (mIsFacebookPostAllowed) {
			Trace.d(TAG, "==> A : LVB : postUrlOnFacebook : " + mSNSMessage);

			if (getLVBManager() != null) {
				Map<Integer, String> properties = new HashMap<Integer, String>();
				properties.put(60010, mSNSMessage);
				properties.put(60011, getLiveWatchURL());
				getLVBManager().postSNSMessageToFacebook(properties);
			}
		}
	}

	private void showPostSNSMessageDialog() {

		// If the dialog is already up, only mIsLVBCallFromUser is set and no second dialog is
		// built.
		if (mSNSMessageDialog != null && mSNSMessageDialog.isShowing()) {
			Trace.d(TAG, "==> A : LVB : SNS visible.. return");
			mIsLVBCallFromUser = true;
			return;
		}
		mSNSMessageDialog = null;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_Default_LVBAlertDialog);

		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.post_sns_message_dialog, null);

		mCustomSNSEditText = (EditText) customView.findViewById(R.id.customMsg);
		ImageView facebookImage = (ImageView) customView.findViewById(R.id.imgBtnFacebook);
		ImageView twitterImage = (ImageView) customView.findViewById(R.id.imgBtnTwitter);
		// The post flags are taken from the stored preferences each time the dialog is built.
		// postUrlOnFacebook and postUrlOnTwitter do nothing unless these flags are set.
		if (isSnsFacebookActive()) {
			mIsFacebookPostAllowed = true;
			facebookImage.setOnClickListener(mSNSButtonClickListener);
		} else {
			mIsFacebookPostAllowed = false;
			facebookImage.setVisibility(View.GONE);
		}

		if (isSNSTwitterActive()) {
			mIsTwitterPostAllowed = true;
			twitterImage.setOnClickListener(mSNSButtonClickListener);
		} else {
			mIsTwitterPostAllowed = false;
			twitterImage.setVisibility(View.GONE);
		}

		// img : false= non highlight, true = highlight
		toggleImage(facebookImage, mIsFacebookPostAllowed);
		toggleImage(twitterImage, mIsTwitterPostAllowed);

		alertDialogBuilder.setView(customView);
		alertDialogBuilder.setTitle(getString(R.string.DREAM_BROADCAST_ON_SOCIAL_NETWORKS_PHEADER));
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton(R.string.SS_DONE, null);
		mSNSMessageDialog = alertDialogBuilder.create();

		mSNSMessageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The positive button was given a null listener, and its click handling is
				// replaced here after show. Because of that, a tap with an empty message does not
				// dismiss the dialog.
				Button b = mSNSMessageDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setTextColor(getResources().getColor(R.color.primary));
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						mSNSMessage = mCustomSNSEditText.getText().toString();

						if ((mIsTwitterPostAllowed || mIsFacebookPostAllowed)) {
							// A message is required only when at least one platform is selected.
							// With none selected, an empty message still starts the broadcast.
							if (TextUtils.isEmpty(mSNSMessage)) {
								Toast toast = makeToast(getString(R.string.DREAM_ENTER_MESSAGE_NPBODY),
										Toast.LENGTH_LONG);
								toast.show();
								return;
							}
						}

						mSNSMessageDialog.dismiss();
						// The flag is true only while checkAndStartLive runs, then it is reset.
						mIsPostSNSDialogAlreadyShownOnce = true;
						checkAndStartLive();
						mIsPostSNSDialogAlreadyShownOnce = false;

						// Label sent with the SNS-post logging event: "Facebook+Twitter", "Twitter
						// Only", "Facebook Only" or "None".
						String platform = "";
						if (mIsTwitterPostAllowed && mIsFacebookPostAllowed) {
							platform = "Facebook+Twitter";
						} else if (mIsTwitterPostAllowed && !mIsFacebookPostAllowed) {
							platform = "Twitter Only";
						} else if (!mIsTwitterPostAllowed && mIsFacebookPostAllowed) {
							platform = "Facebook Only";
						} else {
							platform = "None";
						}

						// GSIM LOGGING START
						GsimManager.getInst().process(GsimFeatureId.Feature_Post_On_SNS, platform,
								getApplicationContext());
						// GSIM LOGGING END

					}
				});
			}
		});

		mSNSMessageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event == null) {
					return false;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return false;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// The dialog is not cancelable, so back is handled here on key up. It
					// re-enables the broadcast button before dismissing, and it always returns
					// false.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mIsPostSNSDialogAlreadyShownOnce = false;
						lvb_broadcast_button.setEnabled(true);
						dialog.dismiss();
					}
				}
				return false;
			}
		});
		mSNSMessageDialog.show();
	}

	private void toggleImage(View v, boolean isSelected) {

		ImageView snsView = (ImageView) v;
		// Only the Facebook and Twitter button ids change the image. Any other view is ignored,
		// but it must still be an ImageView for the cast.
		switch (v.getId()) {
		case R.id.imgBtnFacebook:
			if (isSelected) {
				snsView.setImageResource(R.drawable.facebook_ic);
				Trace.v(TAG, "==> A : LVB : Facebook is ON");
			} else {
				snsView.setImageResource(R.drawable.facebook_ic_dim);
				Trace.v(TAG, "==> A : LVB : Facebook is OFF");
			}
			break;

		case R.id.imgBtnTwitter:
			if (isSelected) {
				snsView.setImageResource(R.drawable.twitter_ic);
				Trace.v(TAG, "==> A : LVB : Twitter is ON");
			} else {
				snsView.setImageResource(R.drawable.twitter_ic_dim);
				Trace.v(TAG, "==> A : LVB : Twitter is OFF");
			}
			break;

		default:
			break;
		}
	}

    private boolean mIsPagePrivacyRequestedOnce, mIsGroupPrivacyRequestedOnce;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == rvf_quick_settings_EV_seekbar) {
                mProModeProgress = progress;

                // Progress 0..60 maps to EV -3.0..+3.0
                Double tempEV = (((double) progress / 10) - 3);

                updateEvValueString(tempEV);
                // The spike gets the Locale.ENGLISH form while the labels above use the default
                // locale.
                mEVController.setEvSpikePressed(convertEvValueToString(tempEV, Locale.ENGLISH));

                lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
                lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

                rvf_ev_progress_back_btn.setEnabled(true);
                rvf_ev_progress_next_btn.setEnabled(true);
                // Both ends are exact in double arithmetic (0/10 - 3 = -3.0, 60/10 - 3 = 3.0), so
                // these equality checks do reach the ends.
                if (tempEV == -3.0) {
                    rvf_ev_progress_back_btn.setEnabled(false);
                } else if (tempEV == 3.0) {
                    rvf_ev_progress_next_btn.setEnabled(false);
                }
                seekBar.setProgress(mProModeProgress);

                // Timer message 22 hides the EV layout
                removeTimerMsg(MSG_HIDE_EV_QUICK_SETTINGS);
            }
            Trace.d(TAG, "==> Progress Changed !!! :D ;)  : " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a pending delayed hide so the layout stays up while the user drags.
        removeTimerMsg(MSG_HIDE_EV_QUICK_SETTINGS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == rvf_quick_settings_EV_seekbar) {
            String evProgress;
            // Must build the same string form as convertEvValueToString with Locale.ENGLISH; e.g.
            // progress 45 gives 4.5 - 3 = 1.5 and "+1.5". Any other form would differ from the
            // device value and send a redundant set.
            double tmpEV = (((double) mProModeProgress / 10));
            tmpEV -= 3;

            if (tmpEV > 0d) {
                evProgress = String.format(Locale.ENGLISH, "+%.1f", tmpEV);
            } else if (tmpEV < 0d) {
                evProgress = String.format(Locale.ENGLISH, "%.1f", tmpEV);
            } else {
                evProgress = "0.0";
            }

            // Sends only when the value really changes; the layout is still scheduled to hide
            // either way.
            if (!mDeviceController.getEVValue().equals(evProgress)) {
                // Action 16 sets the EV value
                doAction(16, evProgress);
            }

            hideEVQuickSettings(true);
        }
    }

    /**
     * Uses the default locale, so this form is only for on-screen text. Under a comma-decimal
     * locale it gives "+1,5", which would never equal the device string.
     */
    private String convertEvValueToString(Double evValue) {
        return convertEvValueToString(evValue, Locale.getDefault());
    }

    /**
     * Positive values get an explicit "+" and negative ones are written as "-" plus the magnitude,
     * so 1.5 gives "+1.5", -0.5 gives "-0.5" and 0 gives "0.0". With Locale.ENGLISH this matches
     * the strings built on touch-up, so comparisons with the device value hold.
     */
    private String convertEvValueToString(Double evValue, Locale locale) {
        return evValue > 0d ? String.format(locale, "+%.1f", evValue) :
                evValue < 0d ? String.format(locale, "-%.1f", evValue * (-1)) :
                        String.format(locale, "%.1f", evValue);
    }

    private void updateEvValueString(Double evValue) {
        String evStr = convertEvValueToString(evValue);
        rvf_quick_setting_ev_option_text.setText(evStr);
        lvb_ev_txt.setText(evStr);
        lvb_rec_ev_txt.setText(evStr);
    }

    private void evSetImageResource() {
        // The device EV must be a numeric string, or parseDouble throws NumberFormatException.
        double currentEV = Double.parseDouble(mDeviceController.getEVValue());

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rvf_quick_settings_EV_seekbar.setMax(60);
            // The cast truncates toward zero; "+1.5" parses (a leading "+" is accepted) to 1.5 and
            // gives (1.5 + 3) * 10 = 45.
            rvf_quick_settings_EV_seekbar.setProgress((int) ((currentEV + 3) * 10));
        } else {
            rvf_quick_settings_EV_seekbar_land.setMax(60);
            rvf_quick_settings_EV_seekbar_land.setProgress((int) ((currentEV + 3) * 10));
        }
    }

    /**
     * Counterpart of onProgressChanged that writes the progress back only to the landscape seek
     * bar.
     */
    public void evProgressChanged(int progress) {
        mProModeProgress = progress;

        Double tempEV = (((double) progress / 10) - 3);

        updateEvValueString(tempEV);
        mEVController.setEvSpikePressed(convertEvValueToString(tempEV, Locale.ENGLISH));

        lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
        lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        rvf_ev_progress_back_btn.setEnabled(true);
        rvf_ev_progress_next_btn.setEnabled(true);
        if (tempEV == -3.0) {
            rvf_ev_progress_back_btn.setEnabled(false);
        } else if (tempEV == 3.0) {
            rvf_ev_progress_next_btn.setEnabled(false);
        }
        rvf_quick_settings_EV_seekbar_land.setProgress(mProModeProgress);

        removeTimerMsg(MSG_HIDE_EV_QUICK_SETTINGS);

    }


    /**
     * Same string rules as onStopTrackingTouch; the value comes from mProModeProgress, not from a
     * seek bar.
     */
    public void evProgressTouchUp() {
        String evProgress;
        double tmpEV = (((double) mProModeProgress / 10));
        tmpEV -= 3;

        if (tmpEV > 0d) {
            evProgress = String.format(Locale.ENGLISH, "+%.1f", tmpEV);
        } else if (tmpEV < 0d) {
            evProgress = String.format(Locale.ENGLISH, "%.1f", tmpEV);
        } else {
            evProgress = "0.0";
        }

        if (!mDeviceController.getEVValue().equals(evProgress)) {
            doAction(16, evProgress);
        }

        hideEVQuickSettings(true);
    }

    public void evProgressTouchDown() {
        removeTimerMsg(MSG_HIDE_EV_QUICK_SETTINGS);
    }

    private void hideEVQuickSettings(boolean animated) {
        Trace.d(TAG, "==> A : hideEVQuickSettings called : " + animated);
        if (animated) {
            setTimer(MSG_HIDE_EV_QUICK_SETTINGS);
        } else {
            hideEVQuickSettings();
        }
    }

    /**
     * Removing message 22 first keeps an earlier delayed hide from running after this one. The
     * visibility check makes the restore and the Gsim logging run once per shown-to-hidden change.
     */
    public void hideEVQuickSettings() {
        Trace.d(TAG, "==> A : hideEVQuickSettings called");
        removeTimerMsg(MSG_HIDE_EV_QUICK_SETTINGS);
        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

            Trace.d(TAG, "==> A : EV settings Hide");

            lvb_indicator_layout.setVisibility(View.VISIBLE);

            // In GUI mode 1 the title bar stays hidden.
            if (LVBGUIMode.getCurrentMode() != 1) {
                lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
            }

            setResetViewVisibility(View.VISIBLE);
            // Logs only when the progress ended up different from the value in
            // mGsimEvChangeOriginal. Live states other than 2 and 4 are still reported, with
            // featureId left as Reserved.
            if (mGsimEvChangeOriginal != mProModeProgress) {
                GsimFeatureId featureId = GsimFeatureId.Reserved;
                int liveState = mLiveEventManager.getLiveState();

                // Live state 2 is standby, 4 is on air
                switch (liveState) {
                    case 2:
                        featureId = GsimFeatureId.Feature_EV_LIVE_BROADCAST_STBY;
                        break;
                    case 4:
                        featureId = GsimFeatureId.Feature_EV_LIVE_BROADCAST_ON_AIR;
                        break;
                    default:
                        Trace.d("don't care about other case... for gsim logging. ");
                        break;
                }

                // The label tells whether the last change came from a button or from the slider.
                if (mGsimEvCangedByButton)
                    GsimManager.getInst().process(featureId, "Button", getApplicationContext());
                else
                    GsimManager.getInst().process(featureId, "Slide", getApplicationContext());
            }

        }

    }

    private void hideWBQuickSettings(boolean animated) {
        Trace.d(TAG, "==> A : hideWBQuickSettings called : " + animated);
        if (animated) {
            // Timer message 23 hides the WB layout
            setTimer(MSG_HIDE_WB_QUICK_SETTINGS);
        } else {
            hideWBQuickSettings();
        }
    }

    private void hideWBQuickSettings() {
        Trace.d(TAG, "==> A : hideWBQuickSettings called");
        removeTimerMsg(MSG_HIDE_WB_QUICK_SETTINGS);
        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);

            Trace.d(TAG, "==> A : WB settings Hide");

            lvb_indicator_layout.setVisibility(View.VISIBLE);

            if (LVBGUIMode.getCurrentMode() != 1) {
                lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
            }

            setResetViewVisibility(View.VISIBLE);

        }

    }


    private void configureEV() {
        Trace.d(TAG, "==> A : configureEV ...");
        Double tempEV = Double.parseDouble(mDeviceController.getEVValue());
        updateEvValueString(tempEV);

        lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
        lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        findViewById(R.id.rvf_pro_mode_EV_seekbar_lay).setContentDescription(String.format(getString(R.string.ss_ev_slider), lvb_ev_txt.getText()));
        rvf_quick_settings_ev_progress_lay.setContentDescription(String.format(getString(R.string.ss_ev_slider), lvb_ev_txt.getText()));

        mEVController.setEvSpikeSelected(mDeviceController.getEVValue());

        rvf_ev_progress_back_btn.setEnabled(true);
        rvf_ev_progress_next_btn.setEnabled(true);
        // Plain string match, so the device must report the ends exactly as "-3.0" and "+3.0" for
        // the step buttons to be disabled.
        if (mDeviceController.getEVValue().equals("-3.0")) {
            rvf_ev_progress_back_btn.setEnabled(false);
        } else if (mDeviceController.getEVValue().equals("+3.0")) {
            rvf_ev_progress_next_btn.setEnabled(false);
        }
    }

    /**
     * temp must parse as a double; the seek bar and its description move only when the value
     * differs from the device's, and the hide is scheduled either way.
     */
    private void evProgressInitActionPerform(String temp) {
        Trace.d(TAG, "==> A : EV Value will changed now : " + temp);
        if (!mDeviceController.getEVValue().equals(temp)) {
            doAction(16, temp);
            double currentEvValue = Double.parseDouble(temp);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                rvf_quick_settings_EV_seekbar.setProgress((int) ((currentEvValue + 3) * 10));
                rvf_quick_settings_EV_seekbar.setContentDescription(String.format(getString(R.string.ss_ev_slider), temp));
            } else {
                rvf_quick_settings_EV_seekbar_land.setProgress((int) ((currentEvValue + 3) * 10));
                rvf_quick_settings_EV_seekbar_land.setContentDescription(String.format(getString(R.string.ss_ev_slider), temp));
            }
        }
        hideEVQuickSettings(true);
    }


    /**
     * Moves one 0.1 EV step, e.g. progress 30 forward gives 31 and "+0.1". At 0 or 60 nothing
     * changes, but the hide is still scheduled.
     */
    private void updateEvProgressBarPosition(int actionPerformFrom) {
        Trace.d(TAG, "==> A : updateEvProgressBarPosition : " + actionPerformFrom);

        int currentProgress = 0;
        boolean isValueChange = false;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            currentProgress = rvf_quick_settings_EV_seekbar.getProgress();
        } else {
            currentProgress = rvf_quick_settings_EV_seekbar_land.getProgress();
        }

        // 0 steps back, 1 steps forward
        if (actionPerformFrom == 0) {
            if (currentProgress > 0) {
                isValueChange = true;
                currentProgress--;
            }
        } else if (actionPerformFrom == 1) {
            if (currentProgress < 60) {
                isValueChange = true;

                currentProgress++;
            }
        }

        if (isValueChange) {
            Double tempEV = (((double) currentProgress / 10) - 3);
            String selectedEv = convertEvValueToString(tempEV, Locale.ENGLISH);
            if (!mDeviceController.getEVValue().equals(selectedEv)) {
                Trace.d(TAG, "==> A : New EV is set : mEVValue : " + selectedEv);
                doAction(16, selectedEv);

                // The seek bar moves only after a new value is sent, so it keeps its position when
                // the device already holds that value.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rvf_quick_settings_EV_seekbar.setProgress(currentProgress);
                } else {
                    rvf_quick_settings_EV_seekbar_land.setProgress(currentProgress);
                }
            }

            lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
            lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        }

        hideEVQuickSettings(true);
    }

    /**
     * index selects from getWBMenuItems(); the match is case-insensitive.
     */
    private void whiteBalanceActionPerform(int index, ImageView wbImageView, int trId) {
        Trace.d(TAG, "==> A : White Balance change request called : menuItemId : " + index);
        if (!mDeviceController.getWBValue().equalsIgnoreCase(mDeviceController.getWBMenuItems().get(index))) {
            // Action 18 sets the white balance
            doAction(18, mDeviceController.getWBMenuItems().get(index));
            // All WB icons are cleared before the chosen one is selected, so only one shows as
            // selected.
            resetWB();
            wbImageView.setSelected(true);

            VoiceAssistantUtil.set(getApplicationContext(), lvb_wb_change, R.string.SS_WHITE_BALANCE,
                    R.string.SS_BUTTON_T_TTS, trId);
        } else {
            Trace.d(TAG, "==> A : Same EV change request called ...");
        }

        hideWBQuickSettings(true);
    }

    /**
     * The first match wins, so the order of checks matters. "tungsten" and "incandescent" share
     * one label, and a value matching none leaves the text unchanged.
     */
    private void setWBTitleOnValueChange() {

        // Lowercasing with Locale.ENGLISH keeps the match independent of the device language.
        if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
            rvf_quick_setting_wb_option_text.setText(R.string.SS_AUTO_M_ISO_ABB);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_DAYLIGHT_TBOPT) + " " + getResources().getString(R.string.wb_daylight_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_CLOUDY_TBOPT) + " " + getResources().getString(R.string.wb_cloudy_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten") || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_INCANDESCENT_TBOPT) + " " + getResources().getString(R.string.wb_incandescent_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_FLUORESCENT_TBOPT) + " " + getResources().getString(R.string.wb_fluorescent_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
            rvf_quick_setting_wb_option_text.setText((getResources().getString(R.string.SS_AQUA)) + " " + getResources().getString(R.string.wb_aqua_temperature));
        }
    }


    /**
     * Every label goes back to the base colour before the matching whole step is highlighted.
     * Fractional values such as "+1.5" leave none highlighted.
     */
    private void changeEVTextColor() {
        rvf_exposure_negative_third.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_initial.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_third.setTextColor(Color.parseColor("#fafafa"));

        if (mDeviceController.getEVValue().equalsIgnoreCase("-3.0")) {
            rvf_exposure_negative_third.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("-2.0")) {
            rvf_exposure_negative_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("-1.0")) {
            rvf_exposure_negative_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("0.0")) {
            rvf_exposure_initial.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+1.0")) {
            rvf_exposure_positive_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+2.0")) {
            rvf_exposure_positive_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+3.0")) {
            rvf_exposure_positive_third.setTextColor(Color.parseColor("#fffc00"));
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
     * Lets the next selectFacebookPrivacy call send its request again.
     */
    private void resetFBPrivacyRequests() {
        mIsGroupPrivacyRequestedOnce = false;
        mIsPagePrivacyRequestedOnce = false;
    }

    // 1 is a Facebook group, 2 a Facebook page
    private void selectFacebookPrivacy(int destinationType) {
        // Each destination type asks for its privacy list at most once until the flags are reset,
        // and the progress dialog shows only when a request goes out. Other types do nothing.
        if (destinationType == 1 && !mIsGroupPrivacyRequestedOnce) {
            mIsGroupPrivacyRequestedOnce = true;
            mLiveEventManager.sendFacebookGroupPrivacyListRequest();
            showProgressDialog();
        } else if (destinationType == 2 && !mIsPagePrivacyRequestedOnce) {
            mIsPagePrivacyRequestedOnce = true;
            mLiveEventManager.sendFacebookPagePrivacyListRequest();
            showProgressDialog();

        }
    }
    private boolean isCodecStart;
    //Privacy Pager data lists for Timeline, Group and Page
    private ArrayList<PagerItemModel> mLvbTimelinePrivacy, mLvbGroupPrivacy, mLvbPagePrivacy;
    private ArrayList<String> mLvbGroupListPrivacy, mLvbPageListPrivacy;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void setmIsWaitLiveBroadcastFromInvite(boolean mIsWaitLiveBroadcastFromInvite) {
        this.mIsWaitLiveBroadcastFromInvite = mIsWaitLiveBroadcastFromInvite;
    }

    public void startLiveBroadCast() {
        Trace.d(TAG, "==> A : Broad Cast Start Button Pressed ...");
        mIsWaitLiveBroadcastFromInvite = false;
        // Disabling the button also blocks the volume-key remote, which only clicks enabled
        // buttons, so a second start cannot be triggered while this one is in progress.
        lvb_broadcast_button.setEnabled(false);
        // The 4K path does not call startLVB() here. It only sends the two settings and sets
        // flags. mIsShowDialog4K makes RestartCodecTask show the 4K progress dialog.
        if (mIs4KLiveModeOn) {
            Trace.d(TAG,"==> Start LiveBroadcast 4K ...");
            mIs4KLiveBroadCast = true;
            mIsCalledFromBroadCastButton = true;
            mIsShowDialog4K = true;
            // Streaming resolution and bit rate for 4K live broadcast
            doAction(59, "SamsungVR_4096x2048");
            // 16000000 bit/s is 16 Mbit/s.
            doAction(63, Integer.toString(16000000));
        } else {
            Trace.d(TAG,"==> Start LiveBroadcast ...");
            startLVB();
        }
    }

    public void startLVB() {
        Trace.d(TAG, "==> A : startLVB");
        // Flags are cleared before checkAndStartLive() so a previous session's stop or success
        // state is not reused.
        mIsLVBStopFromUser = false;
        mIsLiveSuccessFull = false;
        // maxSizeSavedVideo is only refreshed when auto save is on. Otherwise it keeps its earlier
        // value.
        if (isAutoSaveModeOn()) {
            maxSizeSavedVideo = CommonUtils.getMaxSizeOfSavedVideo();
        }

        checkAndStartLive();
        startButtonGsimMessage();
        // The title analytics event is only sent when the owner field has text.
        if (!TextUtils.isEmpty(lvb_broadcast_owner.getText().toString())) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_title_Done_LIVE_BROADCAST__STBY, getApplicationContext());
        }
    }

    public boolean isStartLVBFullMemory() {
        return isStartLVBFullMemory;
    }

    public void setStartLVBFullMemory(boolean isStartLVBFullMemory) {
        this.isStartLVBFullMemory = isStartLVBFullMemory;
    }

    /**
     * Both volume keys act as one remote button. It starts the broadcast if the start button is
     * shown and enabled, otherwise it stops it. Presses are ignored while the custom progress is
     * showing.
     */
    private void remoteControlButtonPress() {
        if (mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing()) {
            return;
        }

        if (lvb_broadcast_button.isEnabled() && lvb_broadcast_button.isShown()) {
            lvb_broadcast_button.performClick();
        } else if (lvb_broadcast_stop_button.isEnabled() && lvb_broadcast_stop_button.isShown()) {
            lvb_broadcast_stop_button.performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed, so they never reach super.onKeyDown().
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                remoteControlButtonPress();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                remoteControlButtonPress();
                return true;
            default:
                // Only the first other key press is consumed, to move focus to lvb_ev_change.
                // Later ones go to super.
                if (isFirstFocus) {
                    lvb_ev_change.requestFocus();
                    isFirstFocus = false;
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Boolean result is always null. onPostExecute reads the isCodecStart field instead.
     */
    private class InitCodecTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "start");

            if (isLVBCustomProgressShowing()) {
                hideLVBCustomProgress();
            }

            // Reset before each run so a true value from an earlier run cannot reach
            // onPostExecute.
            isCodecStart = false;
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            isRecordingModeOnForLVB = false;
            Trace.d(TAG,"mIsLVBPause : " + mIsLVBPause);
            if (!mIsLVBPause) {
                isCodecStart = startCodec();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            // This delayed dismiss is always posted, including on success.
            postHandlerMSG(R.id.MSG_DISMISS_STREAM_WAIT_DIALOG, 300);

            if (mLvbSurface != null) {
                mLvbSurface.makeNormalSurface();
            }

            // A pause or failed start dismisses the wait dialog at once instead of after the 300
            // ms delay.
            if (mIsLVBPause || !isCodecStart) {
                Trace.d(TAG,"==> A : Dismiss Dialog Waiting : mIsLVBPause : " + mIsLVBPause + "  isCodecStart : " + isCodecStart);
                dismissStreamWaitDialog();
            }
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Static and holding only a WeakReference, so a pending task does not keep the activity alive.
     * Each phase re-reads the reference and does nothing if the activity is already gone.
     */
    private static class RestartCodecTask extends AsyncTask<Integer, Void, Boolean> {

        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        public RestartCodecTask(LiveBroadcast liveBroadcast) {
            mLiveBroadcast = new WeakReference<>(liveBroadcast);
        }

        @Override
        protected void onPreExecute() {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                if (mLive.mIsShowDialog4K) {
                    mLive.showProgressDialog4K();
                } else {
                    mLive.showProgressDialog();
                }

                if (mLive.mLvbSurface != null) {
                    Trace.d(TAG,"mgk==> Select mode: " + mLive.mSelectMode);
                    mLive.mLvbSurface.makeNormalSurface();
                }
                super.onPreExecute();
            } else {
                Trace.d(TAG,"mLive is null");
            }

        }

        @Override
        protected Boolean doInBackground(final Integer... params) {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                // The codec is always stopped first, even when the surface needs no refresh.
                mLive.stopCodec();
                Trace.d(TAG,"mgk==> surfaceNeedtoRefresh: " + surfaceNeedToRefresh);
                if (surfaceNeedToRefresh) {
                    Trace.d(TAG,"mgk==> mLvbSurface needs to be recreated.");

                    // View visibility and resolution changes must run on the UI thread. The
                    // GONE/VISIBLE pair wraps the resolution change while the background thread
                    // waits below.
                    mLive.runOnUiThread(new Runnable() {
                        public void run() {
                            if (mLive.mLvbSurface != null) {
                                mLive.mLvbSurface.setVisibility(View.GONE);
                                mLive.setRVFStreamingResolution(mLive.mLiveServiceType);
                                mLive.mLvbSurface.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // This wait has no timeout, and an interrupt is only logged, so the background
                    // thread keeps polling every 100 ms until surfaceNeedToRefresh is cleared
                    // elsewhere.
                    while (surfaceNeedToRefresh)

                    {
                        Trace.d(TAG,"mgk==> Surface has not been created yet.");
                        try {
                            Thread.sleep(100);
                        } catch (final InterruptedException e) {
                            Trace.e(e);
                        }
                    }
                }

                Trace.d(TAG,"==> Restart Codec : DoInBackground : mIsLVBPause : " + mLive.mIsLVBPause);
                // While paused, the codec stays stopped after a restart.
                if (!mLive.mIsLVBPause) {
                    if (!mLive.startCodec()) {
                        Trace.e(TAG, "==> A : Streaming Fail : Recording Mode For Livebroadcast is undone ..");
                    }
                } else {
                    Trace.d(TAG,"==> A : Phone is in sleep mode.. Broadcast is not possible right now.. Todo : Need to fix this later...");
                }
            } else {
                Trace.d(TAG,"mLive is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean aBoolean) {
            final LiveBroadcast mLive = mLiveBroadcast.get();

            if (null != mLive) {
                // The wait dialog is dismissed 300 ms later whether or not startCodec() succeeded.
                mLive.postHandlerMSG(R.id.MSG_DISMISS_STREAM_WAIT_DIALOG, 300);
                super.onPostExecute(aBoolean);
            } else {
                Trace.d(TAG,"mLive is null");
            }
        }
    }

    //Loading and load data list for GROUP privacy
    private void loadFacebookGroupPrivacyList() {
        // The existing list object is cleared and refilled in place rather than replaced. A null
        // group name list leaves it empty. An item is marked selected when its name equals the
        // selected account, ignoring case.
        Trace.d(TAG,"==> A : loadFacebookGroupPrivacyList ");
        if (mLvbGroupPrivacy == null) {
            mLvbGroupPrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbGroupPrivacy.clear();
        }

        if (mLvbGroupListPrivacy != null) {
            String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();

            for (int index = 0; index < mLvbGroupListPrivacy.size(); index++) {
                Trace.d(TAG,"==> A : Group List count :" + index);
                PagerItemModel groupItemModel = new PagerItemModel("GROUPS_LIST",
                        mLvbGroupListPrivacy.get(index),
                        getString(R.string.DREAM_YOUR_GROUP_LIST_SBODY),
                        (selectedAccount.equalsIgnoreCase(mLvbGroupListPrivacy.get(index))),
                        false);
                mLvbGroupPrivacy.add(groupItemModel);
            }
        }

        if (mLvbGroupPrivacy.size() == 0) {
            Trace.d(TAG, "==> A : No Group Found");
        }
    }

    //Loading and load data list for PAGE privacy
    private void loadFacebookPagePrivacyList() {
        // Same rules as the group list, for pages: the list is refilled in place and a null page
        // name list leaves it empty.
        Trace.d(TAG,"==> A : loadFacebookGroupPrivacyList ");
        if (mLvbPagePrivacy == null) {
            mLvbPagePrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbPagePrivacy.clear();
        }

        if (mLvbPageListPrivacy != null) {
            String selectedAccount = mLiveEventManager.getLVBManager().getSelectedAccount();
            for (int index = 0; index < mLvbPageListPrivacy.size(); index++) {
                Trace.d(TAG,"==> A : Page List count :" + index);
                PagerItemModel pageItemModel = new PagerItemModel("PAGES_LIST",
                        mLvbPageListPrivacy.get(index),
                        getString(R.string.DREAM_YOUR_PAGE_LIST_SBODY),
                        selectedAccount.equalsIgnoreCase(mLvbPageListPrivacy.get(index)),
                        false);
                mLvbPagePrivacy.add(pageItemModel);
            }
        }

        if (mLvbPagePrivacy.size() == 0) {
            Trace.d(TAG, "==> A : No Page Found");
        }
    }

    //Loading and load data list for TIMELINE privacy
    private void loadFacebookTimelinePrivacyList() {
        // Only "Public", "Unlisted" and "Private" from PRIVACY_FACEBOOK produce items. Any other
        // entry is skipped. An item is checked only when its label exactly matches the text
        // currently shown in the privacy link.
        Trace.d(TAG, "==> A : loadFacebookTimelineprivacyList ");
        if (mLvbTimelinePrivacy == null) {
            mLvbTimelinePrivacy = new ArrayList<PagerItemModel>();
        } else {
            mLvbTimelinePrivacy.clear();
        }

        for (String support_privacy : LiveEventUtils.PRIVACY_FACEBOOK) {
            boolean check;

            if (support_privacy.equalsIgnoreCase("Public")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.MSS_PUBLIC_OPT_M_ORDINARYPEOPLE),
                        getString(R.string.DREAM_ANYONE_ON_OR_OFF_FACEBOOK_SBODY), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            } else if (support_privacy.equalsIgnoreCase("Unlisted")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.SS_FRIENDS_FACEBOOK));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.SS_FRIENDS_FACEBOOK),
                        getString(R.string.DREAM_YOUR_FRIENDS_ON_FACEBOOK_SBODY), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            } else if (support_privacy.equalsIgnoreCase("Private")) {
                check = lvb_setting_privacy_link_txt.getText().toString().equals(getString(R.string.DREAM_ONLY_ME));
                PagerItemModel timelineItemModel = new PagerItemModel(support_privacy,
                        getString(R.string.DREAM_ONLY_ME),
                        getString(R.string.DREAM_ONLY_ME), check, false);
                mLvbTimelinePrivacy.add(timelineItemModel);
            }
        }
    }
    // Get the current account name from the account list or the selected account.
    private String getFacebookAccountName() {
        // The first entry of the account list takes priority over the selected account. The result
        // is never null, falling back to "".
        String accountId = "";
        List<String> list = mLiveEventManager.getLVBManager().getAccounts();
        if (list != null && list.size() > 0) {
            accountId = list.get(0);
        } else {
            accountId = mLiveEventManager.getLVBManager().getSelectedAccount();
            if (accountId == null) {
                accountId = "";
            }
        }

        Trace.d(TAG,"==> A : Current Selected Account : " + accountId);
        return accountId;
    }

    /**
     * Keeps at most one item selected across all three lists. Pager 0 is Timeline, 1 is Group, 2
     * is Page. Other pager values change nothing. An itemPosition outside the chosen list leaves
     * every item unselected. All three lists must already be loaded.
     */
    private void resetPrivacyChecked(int pagerPosition, int itemPosition) {
        Trace.d(TAG,"==> A : resetPrivacyChecked : pager Index : " + pagerPosition + " : Item Index: " + itemPosition);
        if (pagerPosition == 0) {
            //TimeLine List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(index == itemPosition);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(false);
            }
        } else if (pagerPosition == 1) {
            //GROUP List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(index == itemPosition);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(false);
            }

        } else if (pagerPosition == 2) {
            //PAGE List
            for (int index = 0; index < mLvbTimelinePrivacy.size(); index++) {
                mLvbTimelinePrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbGroupPrivacy.size(); index++) {
                mLvbGroupPrivacy.get(index).setSelected(false);
            }

            for (int index = 0; index < mLvbPagePrivacy.size(); index++) {
                mLvbPagePrivacy.get(index).setSelected(index == itemPosition);
            }
        }
    }

    /**
     * Both privacy settings are reset to "private" before the app closes, so the next session
     * starts private.
     */
    public void lvbFacebookAccountSignout() {
        Trace.d(TAG,"==> B, lvbFacebookAccountSignout Called");
        if (mLiveEventManager != null) {
            mLiveEventManager.changeAccountLVBManager();
        }
        if (mConfigurationManager != null) {
            mConfigurationManager.setLVBFBPrivacyState("private");
            mConfigurationManager.setLVBPrivacyState("private", 3);
        }

        appCloseSafe();
    }

    public void turnOffAutoSaveMode() {
        // Cleared before setChecked(false) below.
        mIsLVBAutoSaveSwitchChangeCalled = false;

        // 3: Facebook, 1: YouTube
        if (mLiveServiceType == 3) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
        } else if (mLiveServiceType == 1) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
        }
        lvb_settings_auto_save_switch.setChecked(false);
        // apply() writes asynchronously. The in-memory preference changes at once.
        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", false).apply();
    }
	
	private static final class LVBState {
		private static final int FIRST_START = 0;
		private static final int LAST_STOP = 1;
		private static final int PAUSE_STREAM = 2;
		private static final int RESUME_STREAM = 3;
		private static final int GEAR_VR_MODE = 4;
	}
	
	private static class TimerMessageID {
		private static final int OSD_CLOSE = 1;
		private static final int ACTION_WAIT_TIME = 2;
		private static final int ACTION_WAIT_TIME_LONG = 3;
		private static final int DISPLAY_APP_CLOSE_MESSAGE = 4;
		private static final int APP_CLOSE = 5;
		private static final int LVB_START_TAG = 6;
		private static final int HIDE_LENS_ERROR_MESSAGE = 7;
		private static final int STREAMING_WAIT_TIME_EXIT = 8;
		private static final int INITIAL_GUI_LOAD = 9;
		private static final int CONTINUOUS_ON_PAUSE_ON_RESUME = 10;
		private static final int TOAST_LONG = 11;
		private static final int TOAST_SHORT = 12;
		private static final int SHOW_URL_POPUP_SHARE_DIALOG =13;
		private static final int WAIT_FOR_MUXER_STOP_TO_START_AGAIN = 14;
		
		private static final int MUXER_CLOSED_DO_OTHER_TASK = 15;
		
		private static final int CAPTURE_RECORD_MULTICLICK_STOP = 16;
		private static final int NETWORK_DISCONNECT_EXIT_DELAY = 17;
		private static final int OVERHEAT_COOLDOWN_RVF_EXIT = 18;
		private static final int SURFACE_ON_CHANGED_WAIT = 19;
		private static final int CONTENT_VIEW_SURFACE_LOAD_WAIT = 20;
		
		private static final int SHARE_LINK_PREPARE_WAIT = 21;
		

		private static final int HIDE_EV_POPUP = 22;
		private static final int HIDE_WB_POPUP = 23;
		private static final int HIDE_TOAST_MESSAGE = 25;
		private static final int SHOW_FULL_MEMORY_TOAST = 26;
		
	}
	
	private static class ActionState {
		public static final int NONE = 0;
		public static final int START = 1;
		public static final int END = 2;
	}
	
	public static class LVBCloseState {
		public static final int NONE = 0;
		public static final int NORMAL_CLOSE = 1;
		public static final int NETWORK_CLOSE = 2;
		public static final int VR_CLOSE = 3;
		public static final int CAMERA_UPDATE_CLOSE = 4;
		public static final int APK_UPDATE_CLOSE = 5;
		public static final int CLOSE_LVB_GO_ML = 6;
	}

	/**
	 * Watchdog run on each timer tick. It counts consecutive ticks without a connection and resets
	 * the count to 0 once connected.
	 */
	private class TimerTaskRun extends TimerTask {

		@Override
		public void run() {
			// bConnect is only ever set to true here, so once a connection is seen this check is
			// skipped on later ticks.
			if (!bConnect) {
				Trace.d(TAG, "mgk==> VideoDecoderThread.cnt : " + VideoDecoderThread.cnt);

				// Connection counts as made once a frame has been decoded, or immediately for
				// time-lapse recording. Locale.ENGLISH keeps the uppercase match from changing
				// with the device language.
				if (VideoDecoderThread.cnt > 0 || (mDeviceController.getStreamingMode().equals("Recording") &&
						mDeviceController.getDialModeValue().toUpperCase(Locale.ENGLISH).equals("TIME LAPSE"))) {
					bConnect = true;
				}
				if( mMediaController!=null && mMediaController.getDecoderOutIndex() > 0 ){
					bConnect = true;
				}
			}

			if (bConnect == false) {
				nConnectCount++;
			}

			else {
				nConnectCount = 0;
			}

			// give up after 180 ticks without a connection
			if (nConnectCount == 180 && bConnect == false) {
				Trace.e(TAG, "nConnectCount == CONNECT_TIME && !bConnect");
				if (timetask != null) {
					// The task cancels itself so it stops counting after giving up. The == test
					// means the close path runs at most once.
					timetask.cancel();
				}
				closedata();
				Trace.d(TAG,"MESSAGE : DISPLAY_CLOSEMSG");
				// 7 is the code the display thread handles as connection failed.
				postHandlerMSG(7);
				}

		}
	}

	/**
	 * Runs one UI message code off the caller's thread. Each code maps to one action, such as
	 * showing or hiding progress, closing, or starting the codec.
	 */
	private class DisplayMessageTask extends Thread {

		public int displayFlag;

		public DisplayMessageTask(int displayFlag) {
			this.displayFlag = displayFlag;
		}

		@Override
		public void run() {
			// known messages are handled once; unknown ones keep looping until the timeout
			boolean bContinue = false;
			long lStartTime = System.currentTimeMillis();
			Trace.e(TAG,"-=> nnDisplayFlag=" + String.valueOf(displayFlag));
			do {
				switch (displayFlag) {
				case 122: // layout change
					LayoutChange();

					break;

				case 53: // preparing broadcast
					// Both dialogs are closed before the new one is shown, so only one progress
					// dialog is visible. A failed dismiss is logged and ignored, so the new
					// progress still appears.
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.MSS_PREPARING_BROADCAST_ING), true);


					break;

				case 55: // starting broadcast
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.MSS_STARTING_BROADCAST_ING), true);
					break;
				case 56: // stopping broadcast
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					showLVBCustomProgress(getString(R.string.DREAM_STOPPING_LIVE_BROADCAST_ING_TPOP), true);
					break;
				case 57: // dismiss progress dialogs only
					try{
						if (customProgressBar!=null && customProgressBar.isShowing()) {
							Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
							customProgressBar.dismiss();
						}
						if (mNoMessageProgressDialog!=null&& mNoMessageProgressDialog.isShowing()) {
							
							Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
							mNoMessageProgressDialog.dismiss();
						}
					}catch(Exception e){
						Trace.d(TAG, "Custom Progress Dialog Cause Error : "+e.getMessage());
					}
					break;
				case 54: // progress done
					// Re-enabling the surface (144) is posted 300 ms later, so it lands after the
					// progress dialog has been hidden.
					postHandlerMSG(144, 300);
					if (isLVBCustomProgressShowing()) {
						hideLVBCustomProgress();
					}
					break;

				case 144: // re-enable the surface
					mLvbSurface.setEnabled(true);
					break;
				case 10: // network disconnected
					// Data is closed before the dialog is shown, so the stream has already stopped
					// while the user sees it.
					closedata();
					showNetworkDisconnectDialog();
					break;
				case 44: // close the app
					appClose();

					break;
				case 48: // start codec initialisation
					{
						// The thread pool executor lets codec setup run alongside other AsyncTasks
						// instead of queuing behind them on the serial default.
						new InitCodecTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					}

					break;
				case 7: // connection failed
					showDialogSafe(MsgBoxId.MSGBOX_DSC_NOTSEARCH);
					
					break;

				default:
					Trace.d(TAG, "\tUNKNOWN MESSAGE (DROPPED?) = " + displayFlag);
					bContinue = true;
					break;
				}
				// With a 10 ms sleep per pass, an unknown flag is logged about 100 times before
				// the 1000 ms limit ends the thread.
				try {
					// The interrupt is swallowed, so interrupting this thread does not end the
					// loop early; only the timeout does.
					Thread.sleep(10);
				} catch (Throwable th) {
				}
				Thread.yield();

				if (System.currentTimeMillis() - lStartTime > 1000) {
					Trace.d(TAG, "\tTIMEOUT (HANDLING MESSAGE)");
					return;
				}
			} while (bContinue);
		}
	}

	/**
	 * Holds the broadcast screen only weakly, so pending messages do not keep it alive after it
	 * closes.
	 */
	private static class MyHandleTimer extends Handler {
		private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;

		MyHandleTimer(LiveBroadcast liveBroadcast) {
			myLiveBroadcastWeakReference = new WeakReference<LiveBroadcast>(liveBroadcast);
		}

        @Override
        public void handleMessage(Message msg) {


            LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();
            if (mBroadcast != null) {
                Trace.d(TAG, "mHandleTimer msg.what : " + msg.what);
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                    case 3: {
                        if (mBroadcast.isLVBCustomProgressShowing()) {
                            mBroadcast.hideLVBCustomProgress();
                        }
                        // Cleanup runs before the finishing check, so it still happens when the
                        // activity is going away. Only the dialog is skipped then.
                        mBroadcast.closedata();
                        if (mBroadcast.isDestroyed() || mBroadcast.isFinishing()) {
                            Trace.d(TAG, "LiveShatter Activity is finished or destroyed");
                            return;
                        }
                        mBroadcast.showDialog(MsgBoxId.MSGBOX_SHUTDOWN_BY_NOT_RESPONSE);
                    }
                    break;
                    case MSG_RUN_EXIT: {
                        Trace.d(TAG, "Const.MsgId.RUN_EXIT");
                        // Compared upper-cased with a fixed locale, so the match does not depend
                        // on the device language. Only an "EXTERNAL" card status takes the
                        // appClose path.
                        if (mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                            mBroadcast.appClose();
                        } else {
                            mBroadcast.stopCodec();
                            mBroadcast.onUnsubscribe();
                            mBroadcast.doCloseIntentTask(6);
                            mBroadcast.closeTaskAndFinish();
                        }
                    }
                    break;
                    case MSG_LVB_MUXER_START: {

                        // Polls until the codec flag is set. Each miss re-arms this same message
                        // and nothing here caps the number of retries.
                        if (mIsCodecInit) {
                            Trace.d(TAG, "==> A : LVB : Live Muxing will start now ...");
                            // A resume only restarts the existing muxer and clears the flag. A
                            // fresh start wires the bitrate listener and picks the 4K or normal
                            // muxer path.
                            if (mBroadcast.isResumeBroadcast) {
                                mBroadcast.isResumeBroadcast = false;
                                mBroadcast.mLvbSurface.resumeLvbMuxer();
                            } else {
                                Trace.e(Trace.Tag.LVB, "mIs4KLiveModeOn: " + mBroadcast.mIs4KLiveModeOn);
                                LVBMediaMuxer.getInstance().setOnSendBitrateListener(new LVBMediaMuxer.OnSendBitRateListener() {
                                    @Override
                                    public void sendBitrateToCamera(String video_bitrate) {
                                        Trace.d(Trace.Tag.LVB, "mIs4KLiveModeOn: " + mBroadcast.mIs4KLiveModeOn + "Bitrate:" + video_bitrate);
                                        // The listener is installed on both paths, but bitrates go
                                        // to the camera only in 4K mode. The flag is read when
                                        // each bitrate arrives, not when the listener is set.
                                        if (mBroadcast.mIs4KLiveModeOn) {
                                            mBroadcast.doAction(63, video_bitrate);
                                        }
                                    }
                                });
                                if (mBroadcast.mIs4KLiveModeOn) {
                                    // In 4K mode the TS muxer must get the LVB manager before it
                                    // starts. Its manager is then handed to the media controller
                                    // as its output.
                                    LVBMediaMuxer.getInstance().setLvbManager(mBroadcast.getLVBManager());
                                    LVBTsMuxerManager tsMuxerManager = mBroadcast.mLvbSurface.start4kTsMuxer();
                                    mBroadcast.mMediaController.setOutputMuxer(tsMuxerManager);
                                    mBroadcast.bConnect = true;
                                } else {
                                    mBroadcast.mLvbSurface.startEncoderMuxer(mBroadcast.isAutoSaveModeOn());
                                }
                            }
                            // Set on both the resume and the fresh-start paths, and only once the
                            // codec is ready.
                            mBroadcast.isRecordingModeOnForLVB = true;

                        } else {
                            Trace.d(TAG, "==> A : LVB : Stream is not start yet ...");
                            mBroadcast.setTimer(MSG_LVB_MUXER_START);
                        }

                    }
                    break;

                    case MSG_LVB_STREAM_START_TIMEOUT: {

                        // In test mode the inactivity timeout never closes the screen.
                        if (!CMUtil.isTestMode(Appcontext)) {
                            boolean isDialogShown = false;
                            if (mBroadcast.isAnyDialogShown() || mBroadcast.isAnyLVBDialogShown() || mBroadcast.isLVBCustomProgressShowing() || mBroadcast.isGoogleSignGuideShowing() || mBroadcast.isUrlSharePopupShowing()) {
                                isDialogShown = true;
                            }

                            // Any visible dialog, progress or popup, or GUI mode 1, keeps the
                            // screen open. The timeout is then just dropped until something arms
                            // it again.
                            if (isDialogShown || LVBGUIMode.getCurrentMode() == 1) {
                                Trace.d(TAG, "==> A : LVB should not close : Is dialog shown : " + isDialogShown + " : Current Live State : " + LVBGUIMode.getCurrentMode());
                            } else {
                                Trace.d(TAG, "==> A : DISPLAY_APP_CLOSE_MESSAGE : LVB is inactive for 3 min. So close now ...");
                                GsimManager.getInst().process(GsimFeatureId.Feature_TimeOut_LIVE_BROADCAST_STBY, Appcontext);
                                mBroadcast.appCloseSafe();
                            }
                        }

                    }
                    break;
                    case MSG_LVB_TIMER_START: {
                        if (mBroadcast.error_lay.getVisibility() == View.VISIBLE) {
                            mBroadcast.error_lay.setVisibility(View.GONE);
                        }
                    }
                    break;
                    case MSG_LVB_TTTS_CONNECTION_START: {
                        // A pending lens change resets the view orientation on the next poll,
                        // whether or not the connection has answered yet.
                        if (mBroadcast.isLensChanged) {
                            mBroadcast.isLensChanged = false;
                            if (mBroadcast.mLvbSurface != null) {
                                mBroadcast.mIsAnyUIMovmentHappens = false;
                                mBroadcast.setResetViewVisibility(View.GONE);
                                mBroadcast.resetUIEventDegree();
                            }
                        }
                        if (mTTTSHeaderResponce) {
                            Trace.d(TAG, "==> Get Connection Responce : " + mTTTSHeaderResponce);
                            // Removes any queued duplicate poll so the success branch runs once
                            // per answer.
                            mBroadcast.mHandleTimer.removeMessages(MSG_LVB_TTTS_CONNECTION_START);
                            // In mode 1 the inactivity timeout is cancelled. Otherwise it is armed
                            // now that the connection is up.
                            if (LVBGUIMode.getCurrentMode() == 1) {
                                mBroadcast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
                            } else {
                                mBroadcast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
                            }
                            mBroadcast.dismissStreamWaitDialog();
                            mBroadcast.hideProgressDialog();
                            mBroadcast.mLiveStreamStartCnt = mBroadcast.mLiveStreamStartCnt + 1;
                            Trace.d(TAG, "==> A : LVB start streaming cnt : " + mBroadcast.mLiveStreamStartCnt);
                            // The account check runs only on the first successful connection of
                            // this instance. Later reconnects only increase the count.
                            if (mBroadcast.mLiveStreamStartCnt == 1) {
                                Trace.d(TAG, "==> A : GetInfo call initially. Will check for account availabilityy ...");
                                mBroadcast.mLiveEventManager.checkAndSetAccount();

                            }

                            // The location toast is considered at most once per connection cycle.
                            // The flag is cleared even when the toast is not shown.
                            if (mBroadcast.mLocationTagToastShowOnce) {
                                mBroadcast.mLocationTagToastShowOnce = false;
                                if (!isLocationEnabled(mBroadcast.getApplicationContext()) && mBroadcast.mConfigurationManager.getLocationSwitchValue()) {
                                    Trace.d(TAG, "==> A : Location Toast Will shown now ... ");
                                    mBroadcast.mCustomToastImageViewAvail = true;


                                    mBroadcast.setCustomToastAndShow(mBroadcast.getString(R.string.TS_LOCATION_DISABLED_NTO_USE_LOCATION_TAGS_ENABLE_LOCATION_IN_QUICK_SETTINGS_PANEL_TPOP));

                                } else {
                                    Trace.d(TAG, "==> A : Location Toast Will not shown ... ");
                                }
                            }

                            // A reconnect while in mode 1 with a pending restart shows dialog 482
                            // so the paused broadcast can resume.
                            if (LVBGUIMode.getCurrentMode() == 1 && mBroadcast.mIsLiveEventRestartRequired) {
                                Trace.d(TAG, "==> A : LVB : Live was paused : will start resume process now ...");
                                GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_Pause_LIVE_BROADCAST_ON_AIR, mBroadcast.getApplicationContext());
                                mBroadcast.showLVBDialog(LVBDialog.RESUME_BROADCASTING_DLG);
                            }

                            mBroadcast.isAppReceiveNextActionInstructionFromCamera = true;
                            mBroadcast.mIsShowDialog4K = false;
                            // A broadcast requested before the connection was up starts here. The
                            // flag is cleared first so it starts only once.
                            if (mBroadcast.mIsCalledFromBroadCastButton) {
                                mBroadcast.mIsCalledFromBroadCastButton = false;
                                mBroadcast.startLVB();
                            }


                        } else {
                            // The counter is static, so it adds up across polls and instances and
                            // is not reset on success here.
                            mConnectionTTTSTimeout = mConnectionTTTSTimeout + Const_MAX_WAIT_FOR_CONNECTION;

                            Trace.d(TAG, "==> Streaming Fail .. Quit App : Timeout : " + mConnectionTTTSTimeout);
                            if (mConnectionTTTSTimeout > Const_MAX_RESPONCE_TTTS_CONNECTION) {
                                mBroadcast.onUnsubscribe();
                                mBroadcast.doCloseIntentTask(6);
                                mBroadcast.closeTaskAndFinish();
                            } else {
                                Trace.d(TAG, "==> Restart Streaming Waiting ... : Timeout : " + mConnectionTTTSTimeout);
                                mBroadcast.setTimer(MSG_LVB_TTTS_CONNECTION_START);
                            }
                        }
                    }
                    break;
                    case MSG_MODE_CHANGED_ROTATION_TIMER: {
                        // Re-arms itself until every component is loaded, with no retry limit.
                        if (mBroadcast.isAllComponentLoaded) {
                            Trace.d(TAG, "Screen Orientation 4: Call Finish : isAllComponentLoaded true");
                            mBroadcast.mHandleTimer.removeMessages(MSG_MODE_CHANGED_ROTATION_TIMER);
                        } else {
                            Trace.d(TAG, "Screen Orientation 3: Call again : isAllComponentLoaded false");
                            mBroadcast.setTimer(MSG_MODE_CHANGED_ROTATION_TIMER);
                        }
                    }
                    break;
                    case MSG_LVB_STREAM_STOP: {
                        mBroadcast.mIsLVBPause = false;
                        // Without a connection the stop action is not sent and the disconnect
                        // dialog is shown instead. The pause flag is cleared either way.
                        if (!mBroadcast.upnpController.isConnected()) {
                            mBroadcast.showNetworkDisconnectDialog();
                        } else {
                            mBroadcast.doAction(MS_START_LIVE_STREAM, "Awake_Stop_NA");
                        }
                    }
                    break;
                    case MSG_TOAST_DISMISS: {
                        if (mBroadcast.mCustomToast != null) {
                            mBroadcast.mCustomToast.cancel();
                            mBroadcast.mCustomToast = null;
                        }
                        mBroadcast.mCustomToastImageViewAvail = false;
                    }
                    break;
                    case MSG_UNASSOCIATE_LOCATION_NOTIFICATION: {
                        if (mBroadcast.mCustomToast != null) {
                            mBroadcast.mCustomToast.cancel();
                            mBroadcast.mCustomToast = null;
                        }
                        mBroadcast.mCustomToastImageViewAvail = false;
                    }
                    break;
                    // Waits for the recorded file to be scanned before showing the share popup. It
                    // keeps polling while the stop came from the user and stops polling otherwise.
                    case 13: {
                        // Show the share popup once the stopped broadcast's file is ready
                        if (mBroadcast.mIsLiveSharePrepare && mBroadcast.mIsLVBStopFromUser && !mBroadcast.isStopProcessRunning) {
                            mBroadcast.removeTimerMsg(13);
                            // After a muxer error the popup is skipped, but all three flags are
                            // still cleared so a later stop starts from a clean state.
                            if (!mBroadcast.mIsStateMediaMuxerError) {
                                mBroadcast.showUrlSharePopup();
                            }
                            mBroadcast.mIsStateMediaMuxerError = false;
                            mBroadcast.mIsLiveSharePrepare = false;
                            mBroadcast.mIsLVBStopFromUser = false;
                        } else {
                            Trace.d(TAG, "==> A : Popup share option is not set : mIsLiveSharePrepare : " + mBroadcast.mIsLiveSharePrepare + " isStopProcessRunning : " + mBroadcast.isStopProcessRunning + " mIsLVBStopFromUser : " + mBroadcast.mIsLVBStopFromUser);
                            if (mBroadcast.mIsLVBStopFromUser) {
                                mBroadcast.setTimer(13);
                            } else {
                                mBroadcast.removeTimerMsg(13);
                            }
                        }
                    }
                    break;
                    case 14: {
                        Trace.d(TAG, "==> A : Muxer : Try again for start Muxer ...");
                        if (mBroadcast.mLvbSurface != null) {
                            mBroadcast.mLvbSurface.startEncoderMuxer(mBroadcast.isAutoSaveModeOn());
                        }
                    }
                    break;
                    case 15: {
                        Trace.d(TAG, "==> A : Muxer Close. Do Other task...");
                        // The path must not be null here, or isEmpty throws. An empty path skips
                        // the scan and all follow-up work.
                        if (!mBroadcast.mLiveSharingURLMP4.isEmpty()) {
                            String mimeType = com.samsung.android.gear360manager.util.Utils.getMimeType(mBroadcast.mLiveSharingURLMP4);
                            Trace.d(TAG, "muxerStopped, mResultFile: " + mBroadcast.mLiveSharingURLMP4 + " Mime : " + mimeType);
                            // The scan gets the path converted from mnt to storage. The callback
                            // reads mLiveSharingURLMP4 again when the scan completes, so it sees
                            // whatever value the field holds at that moment.
                            MediaScannerConnection.scanFile(mBroadcast.getApplicationContext(), new String[]{SDCardUtils.changePathFromMntToStorage(mBroadcast.mLiveSharingURLMP4)}, new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Trace.e(TAG, "==> A : Muxer Created File Scan Completed : Path : " + path);
                                    mBroadcast.setLastRecordingDataBitmap(mBroadcast.mLiveSharingURLMP4);
                                    mBroadcast.mIsLiveSharePrepare = true;
                                    // Only a successful broadcast leads to the share popup, and
                                    // the success flag is consumed here. Otherwise the share state
                                    // is dropped and the file is deleted.
                                    if (mBroadcast.mIsLiveSuccessFull) {
                                        mBroadcast.setTimer(13);
                                        mBroadcast.mIsLiveSuccessFull = false;
                                    } else {
                                        mBroadcast.mIsLiveSharePrepare = false;
                                        Util.deleteFileOrDirectory(mBroadcast.mLiveSharingURLMP4);
                                    }
                                    // Paths containing "temp" are deleted. Any other path gets the
                                    // UUID written into it.
                                    if (!mBroadcast.mLiveSharingURLMP4.contains("temp")) {
                                        Trace.d(TAG, "==> A : Write UUID into saved Media");
                                        mBroadcast.writeUUIDintoMedia(mBroadcast.mLiveSharingURLMP4);
                                    } else {
                                        Util.deleteFileOrDirectory(mBroadcast.mLiveSharingURLMP4);
                                    }
                                }
                            });
                        }
                    }
                    break;
                    case 16: {
                        Trace.d(TAG, "==> A : Enable Click : Capture - Record - Stop Record...");
                        mBroadcast.isMultiCaptureRecordClick = false;
                    }
                    break;
                    case MSG_LVB_NETWORK_DISCONNECT_TIMEOUT: {
                        Trace.d(TAG, "==> A : RVF will Close, because of Network Disconnect ...");
                        mBroadcast.onCloseNetworkDisconnect();
                    }
                    break;
                    case MSG_LVB_CAMERA_OVERHEAT_CLOSE: {
                        Trace.d(TAG, "==> A : RVF is Going to be close for OverHeating : Request from HQ Hardware team...");
                        mBroadcast.appClose();
                    }
                    break;

                    case MSG_SURFACE_READY_CHECK: {
                        // Both the surface and the first GetInfo must be ready. Success also
                        // clears surfaceNeedToRefresh, which lets message 20 attach the touch
                        // handling.
                        if (mBroadcast.mIsSurfaceReady && mBroadcast.mIsGetInfoCalledOnce) {
                            mBroadcast.mSurfaceReadyTryCount = 0;
                            Trace.d(TAG, "mgk==> rvf_surface is ready.");
                            if (!mBroadcast.isSettedLiveStream) {
                                mBroadcast.GetLiveStream();
                            }
                            surfaceNeedToRefresh = false;
                        } else {
                            // The limit is 100 + 50 = 150. The count goes up to 151 across re-arms
                            // and the next check exits.
                            if (mBroadcast.mSurfaceReadyTryCount > Const_MAX_WAIT_FOR_CONNECTION + 50) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. mSurfaceReadyTryCount : " + mBroadcast.mSurfaceReadyTryCount);
                                mBroadcast.mSurfaceReadyTryCount = 0;
                                mBroadcast.appCloseSafe();
                            } else {
                                mBroadcast.mSurfaceReadyTryCount++;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait " + Const_MAX_RESPONCE_DELAY_TIME + " ms" + " : mSurfaceReadyTryCount : " + mBroadcast.mSurfaceReadyTryCount);
                                mBroadcast.setTimer(MSG_SURFACE_READY_CHECK);
                            }
                        }
                    }
                    break;
                    // Re-arms until MSG_SURFACE_READY_CHECK clears surfaceNeedToRefresh. After
                    // more than 150 re-arms the screen closes.
                    case 20: {
                        // Wait for the surface to refresh, then attach the touch handling
                        if (surfaceNeedToRefresh) {
                            if (surfaceNeedToRefreshTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceNeedToRefreshTryCount : " + surfaceNeedToRefreshTryCount);
                                mBroadcast.mSurfaceReadyTryCount = 0;
                                mBroadcast.appCloseSafe();
                            } else {
                                surfaceNeedToRefreshTryCount++;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceNeedToRefreshTryCount : " + surfaceNeedToRefreshTryCount);
                                mBroadcast.setTimer(20);
                            }
                        } else {
                            Trace.d(TAG, "==> A : rvf_surface is ready.");
                            // A new touch listener is built on every pass that reaches this branch
                            // and replaces the previous one on the surface.
                            mBroadcast.mViewTouchEventListener = new ArcSoftTouchEventListener(mBroadcast, mBroadcast.mLvbSurface);
                            mBroadcast.mViewTouchEventListener.setEventListener(mBroadcast.mTouchCb);
                            mBroadcast.mLvbSurface.setOnTouchListener(mBroadcast.mViewTouchEventListener);
                            mBroadcast.mLvbSurface.setOnClickListener(mBroadcast);
                        }
                    }
                    break;
                    case MSG_LVB_SMS_SNS_DELAY_SEND: {
                        if (mBroadcast.lvb_share_link_prepare != null) {
                            mBroadcast.lvb_share_link_prepare.setVisibility(View.GONE);
                        }
                        // Both messages are sent before the share button is enabled again, so a
                        // second share cannot be started while they are pending.
                        mBroadcast.mLiveEventListener.sendSNSFacebookMsg();
                        mBroadcast.mLiveEventListener.sendSNSTwitterMsg();
                        mBroadcast.mLvbSmsSnsSendPending = false;
                        mBroadcast.mLvbLiveSharePendingDisable = false;
                        mBroadcast.lvb_live_share_btn.setEnabled(true);
                    }
                    break;
                    case MSG_HIDE_EV_QUICK_SETTINGS: {
                        mBroadcast.hideEVQuickSettings();
                    }
                    break;
                    case MSG_HIDE_WB_QUICK_SETTINGS: {
                        mBroadcast.hideWBQuickSettings();
                    }
                    break;
                    case 26: {
                        // Recording reached its size limit while the broadcast goes on
                        mBroadcast.makeToast(String.format(mBroadcast.getString(R.string.DREAM_CANT_RECORD_FOR_MORE_THAN_PS_RECORDING_SAVED_AND_BROADCAST_WILL_CONTINUE_TPOP), " " + mBroadcast.maxSizeSavedVideo), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default: {
                        Trace.d(TAG, "==> A : Timer message called but not handelled ... : " + msg.what);
                    }
                    break;
                }
                // Runs after every handled case, including the default case for unknown codes.
                super.handleMessage(msg);
            } else {
                Trace.d(TAG, "mBroadcast is null");
            }
        }

	}
    /**
     * Each failed connection poll adds this amount to mConnectionTTTSTimeout. The surface check
     * also gives up once its retry count passes this plus 50.
     */
    private final static int Const_MAX_WAIT_FOR_CONNECTION = 100;
    /**
     * Limit for mConnectionTTTSTimeout. At 100 per failed poll, the 300th miss reaches exactly
     * 30000, which is not above the limit. The 301st miss reaches 30100 and closes the screen.
     */
    private final static int Const_MAX_RESPONCE_TTTS_CONNECTION = 30000;
    private final static int Const_MAX_RESPONCE_DELAY_TIME = 100;
    /* Necessary Const Messages */
    private static final int MSG_RUN_EXIT = 5;
    private static final int MSG_LVB_MUXER_START = 6;
    private static final int MSG_LVB_TTTS_CONNECTION_START = 8;
    private static final int MSG_LVB_STREAM_START_TIMEOUT = 4;
    private static final int MSG_LVB_TIMER_START = 7;
    private static final int MSG_MODE_CHANGED_ROTATION_TIMER = 9;
    private static final int MSG_LVB_STREAM_STOP = 10;
    private static final int MSG_TOAST_DISMISS = 11;
    private static final int MSG_LVB_NETWORK_DISCONNECT_TIMEOUT = 17;
    private static final int MSG_LVB_CAMERA_OVERHEAT_CLOSE = 18;
    /**
     * Passed to doAction as an action code, not posted to the handler.
     */
    private static final int MS_START_LIVE_STREAM = 51;
    private static final int MSG_SURFACE_READY_CHECK = 19;
    private static final int MSG_LVB_SMS_SNS_DELAY_SEND = 21;
    private static final int MSG_HIDE_EV_QUICK_SETTINGS = 22;
    private static final int MSG_HIDE_WB_QUICK_SETTINGS = 23;
    private static final int MSG_UNASSOCIATE_LOCATION_NOTIFICATION = 12;
    private String mLiveSharingURLMP4;

    /**
     * Rotation angles in degrees. Reversed landscape is negative.
     */
    private static class LVBRotation {
        private final static int PORTRAIT          = 0;
        private final static int LANDSCAPE         = 90;
        private final static int REVERSED_LANDSCAPE = -90;
    }
    // endregion VARIABLES ---------------------------------------------------------------------------------------------------------------------

    //region MessageHandler
    // --------------------------------------------------------------------------------------------
    // region MY_VIEWER_SETTING_MSG_HANDLER

    /**
     * this is for view setting related handler
     */
    private static class MySetMsgHandler extends Handler {
        /**
         * Only a weak reference is held, so queued or delayed messages do not keep a finished
         * screen in memory. handleMessage must therefore cope with a cleared reference.
         */
        private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;
        MySetMsgHandler(LiveBroadcast broadcastWeakReference) {
            myLiveBroadcastWeakReference = new WeakReference<>(broadcastWeakReference);
        }


        @Override
        public void handleMessage(Message msg) {
            // The referent is read once into a local, so it cannot be cleared partway through
            // handling one message.
            final LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();

            if (mBroadcast == null) {
                Trace.d(TAG, "mBroadcast is null");
                return;
            }

            // Delayed messages, such as the 10000 ms retry below, can arrive after destruction.
            // They are ignored rather than touching released views.
            if (mBroadcast.isDestroyed()) {
                Trace.d(TAG, "msgHandler : LiveBroadcast is Destroyed... No need to Handle Any thing..");
                return;
            }

            switch (msg.what) {
                case 147 :
                    // While the URL share popup is up, this message re-posts itself every 10000
                    // ms. Dialog 484 is shown only once the popup is gone.
                    if (mBroadcast.isUrlSharePopupShowing()) {
                        mBroadcast.msgHandler.sendEmptyMessageDelayed(147, 10000);
                    } else {
                        mBroadcast.showLVBDialog(LVBDialog.CONNECTIVITY_ERROR_RETRY_DLG);
                        // Removing pending 147 messages ensures dialog 484 is shown once, even if
                        // several retries were queued.
                        mBroadcast.msgHandler.removeMessages(147);
                        mBroadcast.removeTimerMsg(13);
                    }
                    break;

                case 139 :
                    Trace.bulkMedia("==> A : Update Timer msg : isUpdateTimerMsg : " + mBroadcast.isUpdateTimerMsg);
                    // msg.obj is a Long in milliseconds. Integer division gives whole seconds,
                    // e.g. 65999 becomes 65. Updates are applied only while isUpdateTimerMsg is
                    // true.
                    if (msg.obj != null && mBroadcast.isUpdateTimerMsg) {
                        Long t = (Long) msg.obj;
                        t = t / 1000;
                        mBroadcast.lvb_rec_time.setText(mBroadcast.getTimeFormat(String.valueOf(t)));
                        mBroadcast.mDeviceController.setMovieRecordTime(String.valueOf(t));
                        Trace.bulkMedia("==> A : Update Timer msg : movieRecordTime : " + t);

                        // The chat menu reads the time back from mDeviceController, so it must run
                        // after setMovieRecordTime above.
                        if (mBroadcast.isLiveChatMenuShowing()) {
                            mBroadcast.mLiveChatMenu.updateChatRecordingTime(mBroadcast.getTimeFormat(mBroadcast.mDeviceController.getMovieRecordTime()));
                        }
                    }
                    break;

                case 146 :
                    mBroadcast.loadUserAccount(mBroadcast.mLiveServiceType);
                    break;

                case 149:
                    mBroadcast.getNetworkManager().doProcessNetworkState(msg.arg1);
                    break;

                case 148:
                    Trace.d(TAG,"==> A : should hide progress in here ..");
                    break;

                default :
                    Trace.d(TAG,"==> A : msg received.. but not handled ... ID : " + msg.what);
                    break;
            }
        }
    }

    // endregion MY_VIEWER_SETTING_MSG_HANDLER -----------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------

    // region MY_EVENT_HANDLER
    /**
     * this is for event related handler
     */
    private static class MyEventHandler extends Handler {
        private final WeakReference<LiveBroadcast> myLiveBroadcastWeakReference;
        MyEventHandler(LiveBroadcast broadcastWeakReference) {
            myLiveBroadcastWeakReference = new WeakReference<>(broadcastWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveBroadcast mBroadcast = myLiveBroadcastWeakReference.get();

            if (mBroadcast == null) {
                Trace.d(TAG, "mBroadcast is null");
                return;
            }

            Trace.d(TAG,"start handleMessage() : " + msg.what);

            // Every camera event is dropped while the screen is destroyed or finishing, or while
            // the shared mLVBGlobalState is 1. Because that field is static, setting it to 1
            // silences the event handler of every instance.
            if ( mBroadcast.isDestroyed() || mLVBGlobalState == 1 || mBroadcast.isFinishing()) {
                Trace.d(TAG,"UPNP mEventHandler : LiveShutter is Destroyed... No need to Handle Any thing..");
                return;
            }

            switch (msg.what) {
                case 106 :
                    msg.obj.equals("NULL");
                    break;

                case 146 :
                    String fileCount = (String) msg.obj;
                    break;

                case 104 :
                    // msg.obj must be non-null here. The text "NULL" and the empty string leave
                    // the stored value unchanged.
                    if (!msg.obj.equals("NULL") && !msg.obj.equals("")) {
                        String recordInfo = (String) msg.obj;
                        mBroadcast.mDeviceController.setAvailShots(recordInfo);
                    }

                    break;

                case 107 :
                    if (!msg.obj.equals("NULL")) {
                        String mResID = (String) msg.obj;
                        mBroadcast.mDeviceController.setRemainRecTimeValue(mResID);
                    }
                    break;

                case 149  :
                    String cardStatus = (String) msg.obj;
                    if (cardStatus != null && !cardStatus.equals("NULL")) {
                        Trace.d(TAG, "==> A : Card Status Changed : new Status : " + cardStatus);
                        mBroadcast.mDeviceController.setCardStatusValue(cardStatus);
                    }
                    break;


                case 150 :
                    String cnt = (String) msg.obj;
                    if (cnt != null && !cnt.equalsIgnoreCase("NULL")) {
                        Trace.d(TAG, "==> A : File Count Value Changed : " + cnt);
                    }
                    break;

                case 105 :
                    if (!msg.obj.equals("NULL")) {
                        String mResAFShot = (String)msg.obj;
                        mBroadcast.mDeviceController.setAFShotResult(mResAFShot);
                        mBroadcast.mDeviceController.setFileURL(mResAFShot);
                    }
                    break;

                case 156 :
                    String strStatus = (String) msg.obj;
                    Trace.d(TAG,"==> A : Live broadcast Status from Camera ... : " + strStatus);
                    break;

                case 136 :
                case 137 :
                    break;

                case 135 :
                    String batteryStatus = (String) msg.obj;
                    // "NULL", "NA" (any case) and empty text leave the battery state unchanged. A
                    // value that fails to parse is caught and logged, so the icon keeps its old
                    // level.
                    if (batteryStatus.equalsIgnoreCase("NULL")
                            || batteryStatus.equalsIgnoreCase("NA") || batteryStatus.isEmpty()) {
                        Trace.d(TAG, "Battery Change String Problem: " + batteryStatus);
                        break;
                    }
                    try {
                        mBroadcast.mDeviceController.setBatteryLevel(batteryStatus);
                        mBroadcast.setBatteryIconLevel(Integer.parseInt(mBroadcast.mDeviceController.getBatteryLevel()));
                    } catch (Exception e) {
                        Trace.d(TAG, "Battery Change String Problem: " + e.getMessage());
                    }

                    break;

                case 143:
                    batteryStatus = (String) msg.obj;
                    // This path has no try block. getBatteryLevel must already hold integer text,
                    // or parseInt throws.
                    if (!batteryStatus.equalsIgnoreCase("NULL")) {
                        mBroadcast.mDeviceController.setChargingStatus(batteryStatus);
                        mBroadcast.setBatteryIconLevel(Integer.parseInt(mBroadcast.mDeviceController.getBatteryLevel()));
                    }
                    break;

                case 145 :
                    String recordTime = (String) msg.obj;
                    if (!recordTime.equals("NULL")) {
                        // Both recordTime and the stored remaining time must be integer text. The
                        // values are only logged.
                        int movieRecordTime = Integer.parseInt(recordTime);
                        int remainRecordTime = Integer.parseInt(mBroadcast.mDeviceController.getRemainRecTimeValue());
                        Trace.d(TAG, ">>> Movie Record Remaining Time Change : " + remainRecordTime);
                        Trace.d(TAG, ">>> Movie Record Time : " + movieRecordTime);
                    }
                    break;

                case 108 :
                    String status = (String) msg.obj;
                    if (!status.equals("NULL")) {
                        if (status.equals("TransitionToML")) {
                            mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL");
                        } else if (status.equals("CaptureCompletion")) {
                            Trace.d(TAG,"==> A : CaptureCompletion Done : Now Request for GetInfo.. ");
                            // When a capture completes, info is requested again with the current
                            // GPS value. Any custom progress still showing is then hidden.
                            mBroadcast.doAction(11, mBroadcast.gpsValue());
                            if (mBroadcast.isLVBCustomProgressShowing()) {
                                mBroadcast.hideLVBCustomProgress();
                            }
                        }
                    }
                    break;

                case 183 :
                    String text_overheating = (String) msg.obj;
                    if (text_overheating != null) {
                        if (text_overheating.toUpperCase(Locale.ENGLISH).equals("LOW_SPEED_CARD")) {
                            Trace.d(TAG, "==> A : LOW_SPEED_CARD ...");
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                            Trace.d(TAG, "==> A : OVERHEATING_WARNING...");
                            Trace.d(TAG, "==> LVB Will close after 2 Seceond : OverHeating Warning Get ... Request from HQ ...");
                            // Live is stopped with a toast only in GUI mode 1. In both modes the
                            // start and stop buttons are disabled before timer 18 is set.
                            if (LVBGUIMode.getCurrentMode() == 1) {
                                Trace.d(TAG, "==> A : Live was started and alive ...: Live State : " + mBroadcast.mLiveEventManager.getLiveState());
                                String mlResConfirm = mBroadcast.getString(R.string.TS_RECORDING_STOPPED_GEAR_360_OVERHEATING_RESUME_RECORDING_AFTER_DEVICE_COOLS_DOWN_TPOP);
                                mBroadcast.makeToast(mlResConfirm, Toast.LENGTH_LONG).show();
                                mBroadcast.mIsLiveSuccessFull = false;
                                mBroadcast.stopLiveProcess(false);
                            }
                            mBroadcast.lvb_broadcast_button.setEnabled(false);
                            mBroadcast.lvb_broadcast_stop_button.setEnabled(false);
                            mBroadcast.setTimer(MSG_LVB_CAMERA_OVERHEAT_CLOSE);
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                            Trace.d(TAG, "==> A : OVERHEATING_OFF... : App Close...");
                            mBroadcast.makeToast(mBroadcast.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG).show();
                            // Both handlers are detached first so that no further device or UPnP
                            // events reach this screen during teardown.
                            mBroadcast.mDeviceController.setHandler(null);
                            mBroadcast.upnpController.setEventHandler(null);
                            mBroadcast.stopCodec();
                            mBroadcast.onUnsubscribe();
                            mBroadcast.doCloseIntentTask(6);
                            mBroadcast.closeTaskAndFinish();
                        } else if (text_overheating.toUpperCase(Locale.ENGLISH).equals("LENS_OR_SENSOR_ERROR")) {
                            Trace.d(TAG, "==> A : LENS_OR_SENSOR_ERROR ... : RVF Close");
                            CMUtil.sendBroadCastToMain(mBroadcast.getApplicationContext(), "com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR");
                            // With an external card the screen closes through appClose. Otherwise
                            // the codec, subscription and task are closed explicitly, in the same
                            // order as OVERHEATING_OFF.
                            if (mBroadcast.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                                mBroadcast.appClose();
                            } else {
                                mBroadcast.stopCodec();
                                mBroadcast.onUnsubscribe();
                                mBroadcast.doCloseIntentTask(6);
                                mBroadcast.closeTaskAndFinish();
                            }
                        }
                    }
                    break;

                case 112 :
                    String mResChangedResolutValue = (String)msg.obj;
                    if (mResChangedResolutValue != null && !mResChangedResolutValue.equalsIgnoreCase("NULL")) {
                        Trace.d(TAG, "==> A : CONNECTOR_ON_CHANGED_RESOLUTION_SETUP_VALUE : " + mResChangedResolutValue);
                    }
                    break;

                case 119 :
                    String lvbStatus;
                    lvbStatus = (String) msg.obj;
                    if (lvbStatus != null && !lvbStatus.equalsIgnoreCase("NULL")) {
                        // Timer 4 is reset even when the app is not ready to act on the button.
                        mBroadcast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
                        Trace.d(TAG, "==> A : Camera Hard Format Button Pressed : Movie Resolution : " + lvbStatus +  " ... App Ready ? : " + mBroadcast.isAppReceiveNextActionInstructionFromCamera) ;
                        if (!mBroadcast.isAppReceiveNextActionInstructionFromCamera) {
                            Trace.d(TAG, "==> A : App is Not Ready Yet : false");
                        } else {
                            // Only the part before the first "_" is used. For example, "A_B" gives
                            // "A".
                            final String temp[] = lvbStatus.split("_");
                            Trace.d(TAG, "==> A : Movie Resolution : " + temp[0]);
                        }
                    }
                    break;

                case 134 :
                    String lensValue;

                    lensValue = (String) msg.obj;

                    if (!lensValue.equals("NULL")) {
                        mBroadcast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
                        Trace.d(TAG, "==> A : Camera Hard Switch Lens Button pressed : New Lens Option : " + lensValue + " .. Is App Ready : " + mBroadcast.isAppReceiveNextActionInstructionFromCamera);
                        // Hardware button events are acted on only while
                        // isAppReceiveNextActionInstructionFromCamera is true.
                        if (!mBroadcast.isAppReceiveNextActionInstructionFromCamera) {
                            Trace.d(TAG, "==> A : App is Not Ready Yet : false");
                        } else {
                            String oldLensValue =  mBroadcast.mDeviceController.getSwitchLensValue();
                            // Selecting the current lens value again does nothing. Otherwise the
                            // settings are hidden before the list is searched, even if no item
                            // matches.
                            if (lensValue.equals(oldLensValue)) {
                                Trace.d(TAG, "==> A : Same Switch Lens Value is selected : Don't change");
                            } else {
                                mBroadcast.setSettingsVisibility(View.GONE);
                                for (int i = 0; i < mBroadcast.mDeviceController.getSwitchLensValueItems().size(); i++) {
                                    if (lensValue.equals(mBroadcast.mDeviceController.getSwitchLensValueItems().get(i))) {
                                        Trace.d(TAG, "==> A : Camera Hard Switch Lens now changed : New Lens Option : " + lensValue);
                                        // The flag is cleared so that further hardware button
                                        // events are ignored until it is set true again. The
                                        // current lens is saved before doAction 40 changes it.
                                        mBroadcast.isAppReceiveNextActionInstructionFromCamera = false;
                                        mBroadcast.mPreviousLensMode = mBroadcast.mDeviceController.getSwitchLensValue();
                                        mBroadcast.doAction(40, mBroadcast.mDeviceController.getSwitchLensValueItems().get(i));
                                        // Only the first matching item is applied.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 142 :
                    boolean isAnyDialogShown = false;

                    lvbStatus = (String) msg.obj;
                    // return and break have the same effect here, since nothing runs after the
                    // switch.
                    if (lvbStatus == null || lvbStatus.equals("NULL")) {
                        return;
                    }

                    if (!mBroadcast.isAllComponentLoaded) {
                        Trace.d(TAG,"==> A : Component is not loaded .. Please Wait");
                        return;
                    }

                    // If the keyboard is up, title focus is dropped and the keyboard hidden before
                    // the button is handled.
                    final InputMethodManager inputMethodManager = (InputMethodManager) mBroadcast.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ((inputMethodManager != null) && (inputMethodManager.isAcceptingText())) {
                        mBroadcast.disableTitleFocus();
                        inputMethodManager.hideSoftInputFromWindow(mBroadcast.lvb_broadcast_owner.getWindowToken(), 0);
                    }
                    mBroadcast.hideEVQuickSettings();
                    mBroadcast.hideWBQuickSettings();

                    // Any visible dialog, progress, sign-in guide or share popup blocks the
                    // hardware button. The else branch only logs the ignored action.
                    if (mBroadcast.isAnyDialogShown() || mBroadcast.isAnyLVBDialogShown()
                            || mBroadcast.isLVBCustomProgressShowing() || mBroadcast.isGoogleSignGuideShowing()
                            || mBroadcast.isUrlSharePopupShowing()) {
                        isAnyDialogShown = true;
                    }

                    // GUI mode 1 is live, 0 is account setup
                    if ((!isAnyDialogShown) && ((LVBGUIMode.getCurrentMode() == 1)
                            || (LVBGUIMode.getCurrentMode() == 0))) {
                        Trace.d(TAG,"==> A : During LVB : Button Action : " + lvbStatus);

                        // "Rec" starts live from mode 0. In mode 1, and only while the progress
                        // button is enabled, it stops live.
                        if (lvbStatus.equalsIgnoreCase("Rec")) {
                            if (LVBGUIMode.getCurrentMode() == 0) {
                                // The stop and success flags are reset before the start, so the
                                // outcome of an earlier session does not carry over.
                                mBroadcast.mIsLVBStopFromUser = false;
                                mBroadcast.mIsLiveSuccessFull = false;
                                mBroadcast.checkAndStartLive();
                                mBroadcast.startButtonGsimMessage();
                                mBroadcast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
                            } else if (LVBGUIMode.getCurrentMode() == 1 &&
                                    mBroadcast.getEnableLVBProgressButton()) {
                                // The chat menu is closed and the recording menu restored before
                                // stopping. The peak viewer and chat counts are then reported.
                                if (mBroadcast.isLiveChatMenuShowing()) {
                                    mBroadcast.hideLiveChatMenu();
                                    mBroadcast.showRecordingMenuByChatButton();
                                }

                                GsimManager.getInst().process(GsimFeatureId.Feature_Viewer_Count_MAX_LIVE_BROADCAST_ON_AIR , mBroadcast.mMaxViewersCnt, mBroadcast.getApplicationContext());
                                GsimManager.getInst().process(GsimFeatureId.Feature_Chat_Count_LIVE_BROADCAST_ON_AIR, mBroadcast.mMaxChatCnt, mBroadcast.getApplicationContext());
                                mBroadcast.hideEVQuickSettings();
                                mBroadcast.stopLiveEvent();
                            }
                        } else if (lvbStatus.equalsIgnoreCase("Back")) {
                            // "Back" in mode 0 closes the screen. In mode 1 it only asks for
                            // confirmation through dialog 493, and live keeps running until the
                            // user confirms.
                            if (LVBGUIMode.getCurrentMode() == 0) {
                                Trace.d(TAG,"==> A : LVB : Will close now : If any dialog required, First give GUI Guide");
                                // isBackForVR is marked only for service type 2 when a VR app
                                // opened this screen. It is set before appCloseSafe runs.
                                if ((mBroadcast.mLiveServiceType == 2) && mBroadcast.mIsVRAppCallLVB) {
                                    Trace.d(TAG, "==> A : VR app called LVB...");
                                    mBroadcast.isBackForVR = true;
                                }
                                mBroadcast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
                                mBroadcast.appCloseSafe();
                            } else if (LVBGUIMode.getCurrentMode() == 1 &&
                                    mBroadcast.getEnableLVBProgressButton()) {
                                Trace.d(TAG,"==> A : LVB : Live Is running : To stop live, need user Confirmation ...");
                                mBroadcast.showLVBDialog(LVBDialog.LIVE_RUNNING_BACK_KEY_DLG);
                            }
                        }
                    } else {
                        Trace.d(TAG,"==> A : Button Action Received but not processed : Dialog shown : " +
                                isAnyDialogShown + " : LVB Current Mode : " + LVBGUIMode.getCurrentMode());
                    }
                    break;

                default :
                    break;
            }

        }
    }
    // endregion MY_EVENT_HANDLER  ------------------------------------------------------------------------------------------

    /**
     * Shows a waiting progress while the daily limit message is built, then shows it as a toast.
     */
    private class DisplayMessageDailyLimitExceededAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * onPreExecute and onPostExecute run on the main thread, and doInBackground on a worker
         * thread. getTimeLimitMessage is therefore called off the main thread. The progress is
         * hidden before the toast appears.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LiveBroadcast.this.showWaittingTimeProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            return LiveBroadcast.this.getTimeLimitMessage();
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            LiveBroadcast.this.hideWaittingTimeProgress();
            LiveBroadcast.this.makeToast(message, Toast.LENGTH_SHORT).show();
        }
    }

    // region MY_DEVICE_CONTROL_HANDLER

    /**
     * this is for the device control related handler
     */
    private static class MyDeviceControlHandler extends Handler {
        /**
         * Holds the screen only weakly, like the other handlers.
         */
        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        MyDeviceControlHandler(LiveBroadcast mBroadcast) {
            mLiveBroadcast = new WeakReference<>(mBroadcast);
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
                        liveBroacast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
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
                                liveBroacast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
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
                                liveBroacast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
                            }
                        }
                        liveBroacast.actionEnd();
                        break;

                    case 24:
                        Trace.d(TAG, "Performance Check Point : Set Resolution Action Start");
                        liveBroacast.actionStart();
                        // Message 4 on the timer handler is cancelled while the resolution is
                        // being set. The end case calls setTimer(4) again only on success.
                        liveBroacast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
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
                            liveBroacast.setTimer(MSG_LVB_STREAM_START_TIMEOUT);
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
                                liveBroacast.mHandleTimer.removeMessages(MSG_LVB_STREAM_START_TIMEOUT);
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

    /**
     * Handles live broadcast account and VR app login events without holding
     * a strong reference to the activity.
     */
    private static class MyInnerHandler extends Handler {

        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        MyInnerHandler(LiveBroadcast liveBroadcast) {
            // Only a weak reference is kept, so pending messages in the queue do not keep the
            // activity alive.
            mLiveBroadcast = new WeakReference<LiveBroadcast>(liveBroadcast);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveBroadcast liveBroadcast = mLiveBroadcast.get();
            Trace.d(TAG, "==> A : LVB Haldler msg received : id : " + msg.what);
            // Queued messages can arrive after the activity has been torn down, so any state left
            // by a finishing or destroyed screen is never touched.
            if (liveBroadcast == null || liveBroadcast.isDestroyed() || liveBroadcast.isFinishing()) {
                Trace.d(TAG, "==> A : LVB is destroying ... no need to do further work...");
                return;
            }
            switch (msg.what) {
                case 1: {
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(1);
                    break;
                }
                case 2: {
                    if (liveBroadcast.getLVBManager() != null) {
                        // Message 2 ends the wait started by message 6, so its progress dialog is
                        // hidden before the account loads.
                        liveBroadcast.hideProgressDialogWaitVRApp();
                        liveBroadcast.loadUserAccount(2);
                    }
                    break;
                }
                case 3: {
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(3);
                    break;
                }
                case 4: {
                    Trace.d(TAG, "==> A : LVB : Account Sign In Failed ...");
                    // A failed sign-in is handled only for service type 2; for any other type this
                    // message does nothing.
                    if (liveBroadcast.mLiveServiceType == 2) {
                        liveBroadcast.hideProgressDialogWaitVRApp();
                        // Without a manager there are no accounts to check, so nothing happens.
                        if (liveBroadcast.mLiveEventManager.getLVBManager() == null) {
                            break;
                        } else if (liveBroadcast.mLiveEventManager.getLVBManager().getAccounts() != null &&
                                liveBroadcast.mLiveEventManager.getLVBManager().getAccounts().size() > 0) {
                            Trace.d(TAG, "==> A : Sign In Failed but other account is active ...");
                        } else {
                            Trace.d(TAG, "==> A : LVB : Account select is failed and no current account found ...");
                            // Set by message 6. While the VR app login is pending, the failure
                            // clears the wait and shows a dialog instead of closing the screen.
                            if (liveBroadcast.mIsVRAppWaitLogin) {
                                Trace.d(TAG, "==> A : LVB : VR App not return account ...");
                                liveBroadcast.mIsVRAppWaitLogin = false;
                                liveBroadcast.showLVBDialog(LVBDialog.LVB_ACCOUNT_SAMSUNG_VR_ERROR);
                            } else {
                                // No account available: close this screen
                                liveBroadcast.appCloseSafe();
                                liveBroadcast.isAccountLoginFailAndFinishLVB = false;
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    // Message 5 loads with argument 4, so message ids are not the same as
                    // loadUserAccount arguments.
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(4);
                    break;
                }
                case 6: {
                    Trace.d(TAG, "==> LVB : Waiting VR App return Account...");
                    // This flag decides how a later failed sign-in (message 4) is handled.
                    liveBroadcast.mIsVRAppWaitLogin = true;
                    liveBroadcast.showProgressDialogWaitVRApp();
                    break;
                }
            }
        }
    }
    // endregion MY_DEVICE_CONTROL_HANDLER  ------------------------------------------------------------------------------------------
    //endregion MessageHandler

}
