package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.util.VrUtil;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hosts two gallery tabs, the phone gallery and the Gear 360 camera gallery, along with the bottom
 * panel, the more-options menu and connection setup.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener,
		LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {
	/**
	 * Checked together on Android M and later. If any one is missing, the whole list is requested.
	 */
	private static final String[] PHONE_TAB_PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
	public Context mContext;
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it with the default
	 * display's pixel size at creation time.
	 */
	public static int mDeviceWidth = 0;
	public static int mDeviceHeight = 0;
	private MdnieManagerWrapper mMdnieManagerWrapper;
	// File name edit functionality
	Handler mEditTextHandler;
	public GestureDetector gestureDetector;

	// 3dots Optional Menu
	private TextView panel_details;
	private TextView panel_move_to_knox;

	private static boolean mBT_AUTO_CONNECT = true;
	private static boolean isInitializing = true;
	private static Trace.Tag TAG = Trace.Tag.ML;

	/**
	 * A weak reference keeps this static from holding the activity after it is destroyed. Each
	 * onCreate replaces it with the newest instance.
	 */
	private static WeakReference<AppGalleryActivity> sInstance = null;

	private Dialog menuMoreDialog;

	// for Select All
	private CheckBox cbSelectAll;

	// connect status text on the bottom panel
	private TextView tv_disconnected;

	private View dialog_help_connect_step;
	private Notification noti;
	private CharSequence tickerText;
	private long when;
	private boolean mFileChanged;
	private NotificationManager mNotificationManager;

	private GPSChecker mGpsChecker;
	private boolean mIsRequestLocationPopupShowing;
	private Notification notiCopyCompleted;
	private boolean mIsRequestingPermission;

    /** Maintain boolean to keep track whether to start RVF on start of this activity */
	private boolean mShouldStartRVFonStart = false;
	AllowPermissionDialog mAllowPermissionDialog;
	int mRequestPermissionCode;

	private ImageView btn_more;
	private float den;
	private LinearLayout llTabButton;
	private LinearLayout ll_bottom_panel;
	private RelativeLayout ll_top_panel;
	private Activity mActivity;
	private GoogleApiClient mGoogleApiClient;
	private Handler mHandlerFWUPDATE;
	private LinearLayout more_menu;
	private TextView tabActionCamGallery;
	private TextView tabPhoneGallery;
	private Dialog windowHelpdialog;
	private LinearLayout selectallarea;
	private RelativeLayout ll_connect;
	private TextView mGearVr;
	private TextView mAlbum;
	private TextView tv_save;
	private TextView tv_delete;
	private TextView tv_share;
	private TextView tv_move_sdcard;
	private TextView tv_move_to_knox;
	private TextView tv_copy_sdcard;
	private TextView tv_move_device;
	private TextView tv_copy_device;
	private TextView edit_gallery;
	private TextView sort_by_gallery;
	private TextView tv_contact_us;
	private boolean isViewAsDisable;
	private boolean isSortByDisable;
	private TextView tv_change_gallery_column;
	private TextView tv_settings;
	private boolean panelVisibility;
	private final View.OnClickListener mMoreOptionClickListener;
	private boolean isChangeToMLCalled;
	private boolean isMLShutterStart;
	private boolean isMLNeedToLoad;
	private Handler handler;
	private Handler deviceControlHandler;
	private View.OnClickListener mBarClickListener;

	/**
	 * The handler is static and holds the activity only weakly, so queued messages cannot keep a
	 * destroyed activity alive. A message that arrives after the activity has been collected is
	 * logged and dropped.
	 */
	private static class MyHandlerFWUPDATE extends Handler {
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

		MyHandlerFWUPDATE(AppGalleryActivity mAppGalleryActivity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(mAppGalleryActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
			if (mGalleryActivity != null) {
				switch (msg.what) {

					case 251: {
						// The checking flag is cleared before FWupdatecheckingBody runs, so the
						// body sees the check as finished.
						mGalleryActivity.isFirmwareUpdateChecking = false;
						mGalleryActivity.FWupdatecheckingBody();
						break;
					}
					default:
						break;
				}
			} else {
				Trace.d(TAG, "mGalleryActivity is null");
			}
		}
	}

	/**
	 * Finishes the activity registered with SamsungVRChooserActivityDestroy only when it is a
	 * LiveBroadcast or LiveShutter that is not yet destroyed. Any other registered activity, or
	 * none, is left untouched.
	 */
	private void destroyAliveRVFLVB() {
		// Destroy RVF or Live Broadcast if they are not destroyed yet.
		Trace.d(TAG, "==> A : Destroy any Alive RVF or LVB");
		if (SamsungVRChooserActivityDestroy.getInstance().getActivity() != null) {
			if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveBroadcast) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Broadcast is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }

			}
			if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveShutter) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Shutter is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }
			}
		}
	}

	private void mainServiceStart() {
		cmStart();
		startBTService();
	}
	
	private UPNPController upnpController;
	private DeviceController deviceController;

	private boolean devStat;

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			Configuration config = getResources().getConfiguration();
			Class<?> configClass = config.getClass();
			// DeX detection reads the platform configuration fields by reflection because they are
			// not in the public SDK. SEM_DESKTOP_MODE_ENABLED is static, so the object passed to
			// getInt is ignored for it. When the instance value equals that constant, desktop mode
			// is on and the activity finishes. On devices without these fields,
			// NoSuchFieldException is caught and startup carries on normally.
			if(configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass)
					== configClass.getField("semDesktopModeEnabled").getInt(config))
			{
				Trace.d(TAG, "Samsung DeX mode Start =>> AppGalleryActivity finish()");
				Toast.makeText(getApplicationContext(),
						getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP, getString(R.string.DREAM_GEAR_360_APP_HEADER)),
						Toast.LENGTH_LONG).show();

				// finish() only schedules destruction. The rest of onCreate still runs, including
				// super.onCreate, which the framework requires.
				finish();
			}
		}
		catch (NoSuchFieldException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> NoSuchFieldException()");
		}
		catch (IllegalAccessException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> IllegalAccessException()");
		}
		catch (IllegalArgumentException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> IllegalArgumentException()");
		}

		StubUtil.init(getApplicationContext());
		Trace.d(TAG, "onCreate()");

		mContext = this;
		// From here on, sInstance refers to this instance.
		sInstance = new WeakReference<>(this);
		mFileChanged = true;
		mIsRequestingPermission = false;

		StatusBarUtil.showStatusBar(getWindow(), mContext);

		mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());
		// get device width and height
			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);
			mDeviceWidth = display.widthPixels;
			mDeviceHeight = display.heightPixels;

		Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
		Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

		isChangeToMLCalled = false;
		// Captured once at creation. Later changes in RootActivityFinder do not update this field.
		isMLShutterStart = RootActivityFinder.getInstance().isMLShutterStart();

		Trace.d(TAG, "==> A : isMLShutterStart initialization: isMLShutterStart: " + isMLShutterStart);
		isMLNeedToLoad = false;

		gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());

		mActivity = this;

		isInitializing = true;

		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		// The bundle is created when null so the "app" key always reaches super.onCreate. A fresh
		// launch therefore hands the base class a non-null bundle.
		savedInstanceState.putInt("app", 1);

		super.onCreate(savedInstanceState);

		// recover data
		if (savedInstanceState != null) {
			mIsRequestLocationPopupShowing = savedInstanceState.getBoolean("isRequestLocationPopupShowing");
		}

		Trace.d(TAG, "Init google api client!");
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API).build();
			mGoogleApiClient.connect();
			mGpsChecker = new GPSChecker(mGoogleApiClient);
		} else {
			mGoogleApiClient.connect();
			mGpsChecker = new GPSChecker(mGoogleApiClient);
		}

		// Initial tab
		selectedTab = Tab.TAB_PHONE;

        String VerInfo = "";

        try {
			VerInfo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Trace.e(e1);
		}

		CMInfo.getInstance().SetVersionInfo(VerInfo);

		// Init developer mode status
		Trace.d(TAG, "dev mode init");

		// Init developer mode
		com.samsung.android.gear360manager.app.devmode.Status.initStatus();

		// Check status
		Trace.d(TAG, "dev mode OPTION_DEV_MODE_UNLOCKED "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DEV_MODE_UNLOCKED));
		Trace.d(TAG, "dev mode OPTION_DIABLE_RVF_TIMEOUT "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT));
		Trace.d(TAG, "dev mode OPTION_DIABLE_RECORD_TIMEOUT "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT));
		Trace.d(TAG, "dev mode OPTION_SHOW_GEAR_VR_LIVEVIEW "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW));
		Trace.d(TAG, "dev mode OPTION_SHOW_GEAR_VR_THUMBNAIL "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_THUMBNAIL));
		Trace.d(TAG, "dev mode OPTION_DISABLE_CAMERA_FW_UPDATE "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DISABLE_CAMERA_FW_UPDATE));
		Trace.d(TAG, "dev mode OPTION_SET_AUTO_POWER_OFF_TIME_30MIN "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN));
		Trace.d(TAG, "dev mode OPTION_USE_SOFT_AP "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_USE_SOFT_AP));

		if (getIntent().getExtras() != null) {
			// "goingToMain" is read only when the intent has extras and defaults to false. When
			// true, the activity finishes and tells other screens to dismiss their dialogs, but
			// initialisation below still runs.
			devStat = getIntent().getBooleanExtra("goingToMain",
					false);
			Trace.d(TAG, "onCreate devStat= " + devStat);
			if (devStat) {
				finish();
				CMUtil.sendBroadCastToMain(this, "com.samsung.android.gear360manager.extravalue.DISMISS_ALL_DIALOG");
			}
		}

        // Read even when the intent has no extras, and false by default. The result decides
        // whether RVF starts when the activity starts.
        mShouldStartRVFonStart = getIntent().getBooleanExtra("START_RVF", false);

		// init params related to ML
		BTService.mContext = getApplicationContext();
		BTService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		BTService.BT_AUTO_CONNECTION = true;

		upnpController = UPNPController.getInstance();
		upnpController.setDeviceNotifyEventHandler(handler);
		upnpController.setEventHandler(handler);
		deviceController = upnpController.getDeviceController();
		deviceController.setHandler(deviceControlHandler);
		
		// Register local broadcast receiver
		registerLocalBroadcastReceiver();

		// Start main services
		mainServiceStart();

		CMService.mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		CMService.mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Application context, not the activity, because this static field outlives the activity.
		CMService.mContext = getApplicationContext();

		windowHelpdialog = new Dialog(mContext);
		windowHelpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(windowHelpdialog.getWindow() != null) {
			windowHelpdialog.getWindow().setBackgroundDrawableResource(R.color.help_dialog_back_color);
		}
		windowHelpdialog.setContentView(R.layout.dialog_showcase_view_first_help);
		dialog_help_connect_step = windowHelpdialog.findViewById(R.id.dialog_showcase_help_connect_step);

		if ( windowHelpdialog!= null && windowHelpdialog.isShowing() )
		{
			final float scale = mContext.getResources().getDisplayMetrics().density;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			LinearLayout.LayoutParams lp;

			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				// ---------------  Action Bar ---------------------
				lp = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int)(49*scale+0.5f));
				windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(lp);

				//------------- « Tap the Gear 360 » textview ----------------
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int)(1*scale+0.5f));
				windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(rlp);

				//----------------  « Tap the Gear 360 » Line ----------------
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.width = (int)(5*scale+0.5f);
				rlp.height = (int)(150*scale+0.5f);
				rlp.rightMargin = (int)(90*scale+0.5f);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(rlp);

			}
			else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				// ---------------  Action Bar ---------------------
				lp = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int)(57*scale+0.5f));
				windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(lp);

				//------------- « Tap the Gear 360 » textview ----------------
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlp.addRule(RelativeLayout.BELOW, R.id.tap_gear_360_layout);
				windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(rlp);

				//----------------  « Tap the Gear 360 » Line ----------------
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.width = (int)(5*scale+0.5f);
				rlp.height = (int)(195*scale+0.5f);
				rlp.rightMargin = (int)(90*scale+0.5f);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(rlp);

			}
		}

		mHandlerFWUPDATE = new MyHandlerFWUPDATE(this);

		// Every findViewById below depends on this layout being set first. Lookups made before it
		// would return null.
		setContentView(R.layout.activity_action_cam_gallery);

		final String actionBarDeviceName = getResources().getString(R.string.DREAM_GEAR_360_APP_TMBODY);
		mActionBar.setTitle(actionBarDeviceName);
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.basic_background)));
		mActionBar.show();

		Trace.d(TAG, "==> mActionBar.show() in onCreate().");
		
		btn_more = (ImageView) findViewById(R.id.btn_more);

		VoiceAssistantUtil.set(getApplicationContext(), btn_more, R.string.SS_MORE_OPTIONS_TTS);
		more_menu = (LinearLayout) findViewById(R.id.more_menu);
		panel_details = (TextView) findViewById(R.id.panel_details);
		panel_move_to_knox = (TextView) findViewById(R.id.panel_move_to_knox);

		
		btn_more.setOnClickListener(this);
		panel_details.setOnClickListener(this);
		panel_move_to_knox.setOnClickListener(this);
		
		tabPhoneGallery = (TextView) findViewById(R.id.tabPhoneGallery);
		tabActionCamGallery = (TextView) findViewById(R.id.tabActionCamGallery);
		// The accessibility descriptions announce the phone tab as 1 of 2 and the Gear 360 tab as
		// 2 of 2.
		tabPhoneGallery.setContentDescription(
				getString(R.string.DREAM_PHONE_TAB_ABB) + "," + String.format(getString(R.string.DREAM_TAB_P1SD_OF_P2SD_TBOPT), 1, 2));
		tabActionCamGallery.setContentDescription(
				getString(R.string.SS_GEAR_360_HEADER) + "," + String.format(getString(R.string.DREAM_TAB_P1SD_OF_P2SD_TBOPT), 2, 2));

		tabActionCamGallery.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_Tab_selection_THUMBNAIL_VIEW, "GEAR 360 tab", mContext, mBarClickListener));
        // Matches selectedTab = TAB_PHONE set earlier, so the highlighted tab and the active
        // gallery agree at start.
        tabPhoneGallery.setSelected(true);
        tabPhoneGallery.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_Tab_selection_THUMBNAIL_VIEW, "My Phone tab", mContext, mBarClickListener));
		
		ll_top_panel = (RelativeLayout) findViewById(R.id.ll_top_panel);
		ll_bottom_panel = (LinearLayout) findViewById(R.id.bottompanel);
		llTabButton = (LinearLayout) findViewById(R.id.llTabButton);

		mAlbum = (TextView) findViewById(R.id.tv_album);
		mAlbum.setOnClickListener(this);

		mGearVr = (TextView) findViewById(R.id.tv_gear_vr);
		// set top panel views at the beginning
		showTopPanel();		
		mGearVr.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_View_On_Gear_VR_My_Phone_Detail_View, this, this));		

		panelVisibility = false;
		ll_top_panel.setVisibility(View.GONE);
		ll_bottom_panel.setVisibility(View.GONE);
		findViewById(R.id.ll_save).setVisibility(View.GONE);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.ll_share_click).setOnClickListener(this);
		findViewById(R.id.layout_trim_click).setOnClickListener(this);
		findViewById(R.id.ll_delete_click).setOnClickListener(this);
		findViewById(R.id.ll_stabilize_click).setOnClickListener(this);
		findViewById(R.id.ll_save_click).setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Save_GEAR_360_DETAIL_VIEW, mContext, this));
		findViewById(R.id.ll_share_click).setContentDescription(getResources().getString(R.string.DREAM_SHARE_OPT) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		findViewById(R.id.ll_delete_click).setContentDescription(getResources().getString(R.string.SS_DELETE_OPT_TTS) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		findViewById(R.id.layout_trim_click).setContentDescription(getResources().getString(R.string.TS_TRIM_BUTTON) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.ll_save_click), new int[]{R.string.SS_SAVE_OPT});

		TextView detailButton = (TextView) findViewById(R.id.btn_details);
		detailButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Details_Detail_View, this, this));
		VoiceAssistantUtil.setButton(getApplicationContext(), detailButton, new int[]{R.string.SS_DETAILS_HEADER});
		VoiceAssistantUtil.setButton(getApplicationContext(), mGearVr, new int[]{R.string.TS_VIEW_ON_GEAR_VR_BUTTON_ABB});
		VoiceAssistantUtil.setButton(getApplicationContext(), mAlbum, new int[]{R.string.TS_ALBUM_BUTTON_ABB2});
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), detailButton);
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mGearVr);
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mAlbum);

        findViewById(R.id.ll_share_click).setFocusable(true);
        findViewById(R.id.layout_trim_click).setFocusable(true);
        findViewById(R.id.ll_delete_click).setFocusable(true);

		den = getResources().getDisplayMetrics().density;
		mGallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery);
		mGallery.setTAG(false);
		mGallery.setDiskCacheDir("thumbnail", "viewer");
		mGallery.setOnItemClickListener(this);	
		mGallery.setOnItemLongClickListener(this);
		

		mGallery.mListViewDecor.setName("Phone");
		
		mGear360Gallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery_360_action_cam);
        mGear360Gallery.setTAG(true);
        mGear360Gallery.setDiskCacheDir("thumbnail", "viewer");
        mGear360Gallery.setOnItemClickListener(this);
        mGear360Gallery.setOnItemLongClickListener(this);
        // Only the Gear 360 gallery gets the query-completed listener, so onQueryCompleted
        // callbacks come only from that fragment.
        mGear360Gallery.setOnQueryCompletedListener(this);
        
        mGear360Gallery.mListViewDecor.setName("Camera");

		// more menu option
		menuMoreDialog = new Dialog(mContext);
		// Gravity follows layout direction: START in right-to-left locales, END otherwise, so the
		// menu opens at the top corner on the side the layout starts from.
		WindowManager.LayoutParams params = menuMoreDialog.getWindow()
				.getAttributes();
		if(isRTL())
		{
			params.gravity = Gravity.TOP | Gravity.START;
		}
		else
		{
			params.gravity = Gravity.TOP | Gravity.END;
		}
		// requestWindowFeature must come before setContentView, or the framework throws.
		menuMoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background with dimming cleared lets the menu float over the gallery
		// without darkening it.
		menuMoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        menuMoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuMoreDialog.setContentView(R.layout.more_menu_options_layout);

		tv_delete = (TextView) menuMoreDialog.findViewById(R.id.tv_delete);
		tv_save = (TextView) menuMoreDialog.findViewById(R.id.tv_save);
		tv_share = (TextView) menuMoreDialog.findViewById(R.id.tv_share);
		tv_contact_us = (TextView) menuMoreDialog.findViewById(R.id.tv_contact_us);
		tv_move_sdcard = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_sdcard);
		tv_copy_sdcard = (TextView) menuMoreDialog
				.findViewById(R.id.tv_copy_sdcard);
		tv_move_device = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_device);
		tv_copy_device = (TextView) menuMoreDialog
				.findViewById(R.id.tv_copy_device);
		tv_move_to_knox = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_to_knox);
		tv_change_gallery_column = (TextView) menuMoreDialog
				.findViewById(R.id.tv_change_gallery_column);
		tv_settings = (TextView) menuMoreDialog.findViewById(R.id.tv_settings);
		tv_settings.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Gallery_Settings_Thumbnail_View, mContext,mMoreOptionClickListener));
		// for edit gallery
		edit_gallery = (TextView)menuMoreDialog.findViewById(R.id.edit_gallery);
		edit_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuMoreDialog.dismiss();
				if (selectedTab == Tab.TAB_PHONE) {
					// Multi-select is entered only when the active gallery has at least one item.
					// With an empty gallery the state stays unchanged, but the Gsim event below is
					// still recorded. Only the phone tab also shows the 3dots menu item.
					if (mGallery.getChildTotalCount() > 0) {
						menu.findItem(R.id.menu_3dots).setVisible(true);
						mGallery.setMenuState(GalleryFragment.MenuState.EDIT);
						mGallery.setState(GalleryFragment.State.MULTI_SELECT);
						mGallery.setMultiselectionModeEnable();
						setMenuitemsVisiblity(0,0);
					}
				} else if (selectedTab == Tab.TAB_ACTIONCAM) {
					if (mGear360Gallery.getChildTotalCount() > 0) {
						mGear360Gallery.setMenuState(GalleryFragment.MenuState.EDIT);
						mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
						mGear360Gallery.setMultiselectionModeEnable();
						setMenuitemsVisiblity(0,0);
					}
				}
				GsimManager.getInst().process(GsimFeatureId.Feature_Edit_THUMB_NAIL_VIEW, mContext);
			}
		});
		sort_by_gallery = (TextView) menuMoreDialog.findViewById(R.id.sort_by_gallery);

		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_save);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_delete);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_share);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_contact_us);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_sdcard);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_copy_sdcard);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_device);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_copy_device);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_to_knox);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_change_gallery_column);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_settings);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(edit_gallery);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(sort_by_gallery);

		if(!isViewAsDisable)
			tv_change_gallery_column.setVisibility(View.GONE);
		if(!isSortByDisable)
			sort_by_gallery.setVisibility(View.GONE);
		if(menuMoreDialog != null)
			menuMoreDialog.dismiss();
		ll_connect = (RelativeLayout) findViewById(R.id.ll_connect);
		tv_disconnected = (TextView) findViewById(R.id.text_disconnected);
		tv_disconnected.setText(R.string.SS_DISCONNECTED_M_STATUS_SBODY_ABB);

		tv_share.setOnClickListener(mMoreOptionClickListener);

		tv_copy_sdcard.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Copy_To_SDCard_Thumbnail_View, mContext, mMoreOptionClickListener));
		tv_move_sdcard.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Move_To_SDCard_Thumbnail_View, mContext, mMoreOptionClickListener));
		tv_move_device.setOnClickListener(mMoreOptionClickListener);
		tv_copy_device.setOnClickListener(mMoreOptionClickListener);
		tv_move_to_knox.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Move_To_KNOX_Thumbnail_View, mContext, mMoreOptionClickListener));

		tv_delete.setOnClickListener(mMoreOptionClickListener);


		tv_save.setOnClickListener(mMoreOptionClickListener);

		tv_contact_us.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Contactus_Main_More, mContext,mMoreOptionClickListener));

		LinearLayout description_area = (LinearLayout) findViewById(R.id.description_area);
		if(description_area != null)
			description_area.setVisibility(View.GONE);
		selectallarea = (LinearLayout) findViewById(R.id.selectallarea);
		if (selectallarea != null) {
			selectallarea.setVisibility(View.GONE);
		}
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
		if (cbSelectAll != null) {
			cbSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v  instanceof CheckBox){
						CheckBox cb = (CheckBox)v;
						// Select-all applies to the gallery of the current tab. Any tab other than
						// TAB_ACTIONCAM falls through to the phone gallery.
						if (selectedTab == Tab.TAB_ACTIONCAM) {
							mGear360Gallery.setCheckAll(cb.isChecked());
						} else {
							mGallery.setCheckAll(cb.isChecked());
						}
					}
				}
			});
		}	
			File baseDir = new File(PUtils.getDefaultStorage());

			// mkdirs() also returns false when the directory already exists. The isDirectory()
			// check separates that case from a real failure, such as missing or unmounted storage.
			boolean ret = baseDir.mkdirs();

			if (!ret && !baseDir.isDirectory()) {
				// no sd-card or not mounted
				Trace.d(TAG, "Problem in creating base directory: " + baseDir.getAbsolutePath());
			} else {
				Trace.d(TAG, "Base Directory exists: " + baseDir.getAbsolutePath());
			}
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Notification.Builder builder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);
        builder.setSmallIcon(R.drawable.stat_sys_download_anim0)
                .setTicker(tickerText)
                .setWhen(when);
        builder.setAutoCancel(true);

        // Both notifications are built from the same builder, so they start with identical
        // settings but are separate objects.
        noti = builder.build();
        notiCopyCompleted = builder.build();

		registerBroadcastReceiver();
		registerDownloadBroadcastReceiver();
		registerNotiBroadcastReceiver();
		registerReceiverSDCardBroadcastReceiver();

		String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");

		Trace.d(Trace.Tag.BT, "jdoe==> Last Connected Device Name: "+lastConnectedDeviceName);

		// An empty name, the default when the preference is absent, means no device was ever
		// connected. In that case Bluetooth is left untouched.
		if (!lastConnectedDeviceName.isEmpty()) {
			if (BTService.mBluetoothAdapter != null) {
				String atFirstBTEnabled = CMSharedPreferenceUtil.getString(mContext,"com.samsung.android.gear360manager.ATFIRST_BTENABLED", "");

				// The pre-existing Bluetooth state is recorded only once, while the preference is
				// still empty. Later launches never overwrite it, so it keeps the state from
				// before this app first switched Bluetooth on. STATE_TURNING_ON counts as enabled.
				if (atFirstBTEnabled.equals("")) {
					if (BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON ||
							BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "true");
					} else {
						CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "false");
					}
				}

				// enable() runs only after the state above is recorded, so the recorded value
				// reflects the user's setting and not this call. All of this happens only when a
				// device was connected before.
				if (BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
					BTService.mBluetoothAdapter.enable();
				}
			}
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isPermitted = true;
			ArrayList<String> neverAskDeniedPermissions = new ArrayList<>();
			for (String permission : PHONE_TAB_PERMISSION_LIST) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					isPermitted = false;
					// shouldShowRequestPermissionRationale returns false both for a permission
					// that was never requested and for one denied with "don't ask again". Either
					// case puts the permission in neverAskDeniedPermissions, and then the in-app
					// dialog is shown instead of the system prompt.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						neverAskDeniedPermissions.add(permission);
					}
				}
			}
			
			if (!isPermitted) {
				if (neverAskDeniedPermissions.size() > 0) {
					mRequestPermissionCode = 203;
					mAllowPermissionDialog = new AllowPermissionDialog(this, null, neverAskDeniedPermissions, this);
					mAllowPermissionDialog.show();
				} else {
					// The whole list is requested, including entries already granted. The dialog
					// path above records the same request code, 203, in mRequestPermissionCode, so
					// both paths report under one code.
					ActivityCompat.requestPermissions(this, PHONE_TAB_PERMISSION_LIST, 203);
				}
			}
		}
		
		mEditTextHandler = new MyEditTextHandler(this);
		
		mInitializedMap = false;

		initializeDetailsDialog();

		mBT_AUTO_CONNECT = true;

		// In retail mode, any live RVF or broadcast screen is torn down before the Bluetooth
		// connection attempt starts.
		if (RetailManager.getRetailMode()) {
			Trace.d(Trace.Tag.RETAIL, "Destroy RVF and Try to connect BT, onCreate");
			// Destroy RVF or Live Broadcast if they are not destroyed yet.
			destroyAliveRVFLVB();
			connectionStart();
		}

		int vrFlag = (VrUtil.isVrAppInstalled(this)) ? 1000 : 0;
		GsimManager.getInst().process(GsimFeatureId.Status_View_On_Gear_VR_Menu_Shown, vrFlag, this);

		checkForGallery(getIntent());
		// Runs after both gallery fragments and the menu dialog are set up, so the intent is
		// handled against fully initialised views.
		initOrientationChangeListener();

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A navigation bar appearing or hiding changes the usable area, so the
                        // panels and details dialog are laid out again. Devices without a
                        // navigation bar skip this.
                        if(mActivity != null && StatusBarUtil.hasNavBar(mActivity.getResources())) {
                            resizePanels();
                            setLayoutDetailsDialog();
                        }
                    }
                });

		// layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window extend
		// into a cutout on the short screen edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams param = getWindow().getAttributes();
			param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(param);
		}

	}

}
