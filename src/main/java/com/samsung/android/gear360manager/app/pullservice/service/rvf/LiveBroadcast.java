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
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network.NetworkManager;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;
import java.util.TimerTask;

/*
 * Live broadcast screen of the RVF pull service.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {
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
    private int lvbRunningTime;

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

    private ArrayList<String> mSingleResSupportList;
    private ArrayList<String> mDualResSupportList;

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
    private boolean mIsPostSNSDialogAlreadyShownOnce;
    private boolean mIsFacebookPostAllowed;
    private boolean mIsTwitterPostAllowed;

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

    private LVBCustomProgress mLVBCustomProgress = null;

    private String maxSizeSavedVideo;

    private ImageView lvb_main_live_logo;

    // Mediacontroller
    private MediaController mMediaController;

    // 360 manager dialog
    AllowPermissionDialog mAllowPermissionDialog;
    int mRequestPermissionCode;
    private SRVFConfigurationManager mConfigurationManager;

    private int mOrientation;

    // for surface manage
    private boolean isFirstFocus = false;
    private LVBGLSurfaceView mLvbSurface;

    private ArcSoftTouchEventListener mViewTouchEventListener;

    private ArcSoftTouchEventListener.lTouchEventCallback mTouchCb;

    /**
     * Name of the Android framework dimen resource that holds the status bar height. The framework
     * exposes no public R constant for it, so it is reached by this name.
     */
    private static final String STATUS_BAR_HEIGHT = "status_bar_height";

    private int nPhotoSizeSelect;

    private Handler mHandleTimer;

    private boolean mIs4KLiveModeOn;

    private LVBPagerAdapter mPrivacyPagerAdapter;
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

    private boolean isScrollEnable;
    private boolean isZoomEnabled;
    private boolean isMultiCaptureRecordClick;
    private int mSelectMode;
    private float mMaxScale;
    private float mMinScale;
    private float mCurrentScale;
    private boolean isLensChanged;
    private int mProModeProgress;
    private ProgressDialog mNoMessageProgressDialog;
    private boolean mLVBPendingLensChangeResolutionTask = false;

    /**
     * Per-instance count starting at 0; a new LiveBroadcast always begins again from 0.
     */
    private int mLiveStreamStartCnt = 0;

    private boolean mIs4KLiveBroadCast;
    private boolean mIsShowDialog4K;
    private String mResolutionBefore4K;

    private View lvb_privacy_unlisted_div;
    private View lvb_privacy_private_div;
    private View lvb_privacy_access_via_div;

    private int mSelectedTabIndex;

    private TextView lvb_share_link_prepare;

    private int mActionState;
    private int mSOrientation;

    private AppOrientationEventManager mAppOrientationEventManager;

    private boolean mIsVRAppCallLVB;
    private boolean mIsVRAppWaitLogin;

    private ArrayList<Menu> mLVBCustomPopupList;
    private LVBCustomPopup mLVBCustomPopup;

    private GoogleSignPopup mGoogleSignView;
    private UrlSharePopup mUrlSharePopup;
    private SettingsListPopupWindow mSettingsListPopupWindow;

    private MdnieManagerWrapper mMdnieManagerWrapper;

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

    private boolean bConnect;
    private int nConnectCount;

    private LiveScreenParam mLiveScreenParam;

    private Thread mLvbScreenRotationSettingThread;

    private boolean mIsLiveSuccessFull = false;

    /**
     * Public static final int with a constant value, so classes compiled against it copy 2023 into
     * their own code. Change it only together with recompiling every class that uses it.
     */
    public static final int REQUEST_STORAGE_MANAGER = 2023;

    private int mMaxViewersCnt;
    private int mMaxChatCnt;
    private boolean isUpdateRecord;
    private boolean isResumeBroadcast;
    private boolean isStopProcessRunning;
    private boolean isStartLVBFullMemory;

    private int mUnReadChatCount;

    private LiveEventManager mLiveEventManager;

    private NetworkManager mNetworkManager;

    private String mLiveServiceName;
    private int mLiveServiceType;

    private boolean mIsLiveEventRestartRequired;

    private int mDisplayCutoutSize;

    private String mLiveRtmpUrl;
    private String mLiveWatchURL;

    private boolean mLvbSmsSnsSendPending;
    private boolean mLvbLiveSharePendingDisable;
    private boolean mIsLVBCallFromUser;
    /**
     * One declaration for eleven separate String fields. All are null until set.
     */
    private String mDislikeCount, mLoveCount, mWowCount, mHahaCount, mSadCount, mAngryCount, mScaredCount, mSickCount, mThankfulCount, mLikeCount,
            mViewerCount;

    private boolean isLVBStopCalled;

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

    private Handler msgHandler;

    private boolean mIsAnyUIMovmentHappens;

    private boolean isCalledForLVB = false;

    // Recording time of the live broadcast
    private Timer mLiveBroadcastRecordTime;

    private boolean isLensChangeLayoutVisible = false;

    private LiveChatMenu mLiveChatMenu;

    private String mEllipsizedString;

    private boolean mLocationTagToastShowOnce = false;

    private int mLVBTitleoffset;

    private Paint paint;
    private String mOriginalBroadCastTitleString;

    private TextWatcher mTextWatcher;

    private TextView.OnEditorActionListener mOnEditorActionListener;

    private View.OnTouchListener mEditTestOnTouchListener;

    private InputFilter.LengthFilter mLengthFilter;
    private InputFilter mCharacterFilter;

    private boolean isAppReceiveNextActionInstructionFromCamera;

    // Lens related fields
    private int mGsimMainLensValue;
    private boolean mChangingToRVF;
    private boolean mLVBOnStartDuelLensSend;
    private boolean mLVBOnStartResolutionActionSend;

    // Privacy Related fields
    private int mGsimPrivacySetting;
    private boolean mGsimEvCangedByButton = false;
    private int mGsimEvChangeOriginal;

    private int mGsimSingleLensSize;
    private int mGsimDualLensSize;

    private boolean isRotateLandToLand;
    private boolean isBackForVR;
    private boolean isOKForVR;

    private boolean mIsSurfaceReady;
    private boolean mIsLiveRequestFromResume;

    private boolean mIsGetInfoCalledOnce = false;
    private boolean mIsCalledFromBroadCastButton = false;

    private boolean isAllComponentLoaded;
    private boolean mIsDimmed;

    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail;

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

    private AdapterView.OnItemClickListener mSettingSingleVideoResolutionItemClickListener;
    private AdapterView.OnItemClickListener mSettingDualVideoResolutionItemClickListener;

    private boolean mIsLVBPause;

    private boolean isX_ControllerStatusAlreadyCalled;
    private boolean isPhoneSleepActionCall;
    private boolean isPhoneRingStateOn;
    private boolean isOnResumeGetInfoCall;
    private boolean isUpdateNotificationClick;
    private boolean isSettedLiveStream;
    private boolean isRecordingModeOnForLVB;

    private BroadcastReceiver mBroadcastReceiver;
    private VideoTimeStampUpdater mVideoTimeStampUpdater;

}
