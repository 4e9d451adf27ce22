/*
 * Drives the settings screen for a Bluetooth-connected 360 camera. It reads the camera's current
 * configuration from the ReceivedConfigInfo singleton and shows it as rows: lens sizes, timer, ISO
 * limit, sharpness, wind cut and location tags. Each user change first updates the local default
 * value and is then sent back through BTService.sendConfigCommandJson. onCreate builds the views
 * and configureRVFSettingsGUI fills them; receivers registered in onResume and removed in onPause
 * refresh the screen after a config update, close it on disconnect and untick location tags when
 * system location turns off. Choices open in an in-page list panel (timer, dual-lens size), a
 * popup (ISO) or a seek-bar panel (sharpness), and the back key closes them innermost first. The
 * location-tag switch runs a chain of permission checks and managed dialogs keyed by integer ids,
 * and the isLocationSwitchChangeCall flag lets code move the switch without firing its listener's
 * side effects.
 */
package com.samsung.android.gear360manager.app.btm;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VideoSizeParser;
import com.samsung.android.gear360manager.widget.Camera360SettingsListWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click, seek-bar, custom-dialog property and accuracy-dialog listener for its own
 * views and dialogs, so most callbacks land in this one object and share its fields.
 */
public class BTSettings360CameraSettingsActivity  extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        RVFCustomDialogProperty, ImproveLocationAccuracyDialog.ImproveAccuracyListener {
    private Trace.Tag TAG = Trace.Tag.RVF;

    private Context mContext;
    private TextView rvf_setting_title;
    private TextView rvf_common_title;
    private TextView rvf_dual_lens_title;
    private TextView rvf_timer_title;
    private TextView rvf_setting_timer_value;
    private TextView rvf_iso_title;
    private TextView rvf_setting_iso_limit_value;
    private TextView rvf_sharpness_title;
    private TextView rvf_setting_sharpness_value;
    private TextView rvf_setting_windcut;
    private TextView rvf_windcut_desc;
    private TextView rvf_location_tag_title;
    private TextView rvf_location_tag_desc;
    private LinearLayout rvf_setting_actionbar_back_image;

    private LinearLayout rvf_setting_dual_lens_size_layout;
    private TextView rvf_setting_dual_lens_size_text;
    private TextView rvf_setting_dual_lens_size_value;

    private LinearLayout rvf_setting_single_lens_size_layout;
    private TextView rvf_single_lens_title;
    private TextView rvf_setting_single_lens_size_text;
    private TextView rvf_setting_single_lens_size_value;

    private LinearLayout rvf_setting_timer_layout;
    private LinearLayout rvf_setting_iso_limit_layout;
    private LinearLayout rvf_setting_sharpness_layout;
    private RelativeLayout rvf_setting_windcut_layout;
    private RelativeLayout rvf_setting_layout;
    private SeekBar rvf_setting_sharpness_layout_seekbar;
    private LinearLayout rvf_setting_sharpness_layout_include;
    private View rvf_setting_sharpness_status_bar_fake;
    private LinearLayout rvf_setting_listview_layout_include;
    private View rvf_setting_listview_status_bar_fake;
    private TextView rvf_setting_listview_layout_title;
    private LinearLayout rvf_setting_listview_layout_back_btn;
    private TextView rvf_setting_sharpness_item_1;
    private TextView rvf_setting_sharpness_item_2;
    private TextView rvf_setting_sharpness_item_3;
    private TextView rvf_setting_sharpness_item_4;
    private TextView rvf_setting_sharpness_item_5;
    private LinearLayout rvf_setting_sharpness_layout_back_btn;
    private Switch rvf_setting_windcut_switch;
    private Switch rvf_setting_location_tag_switch;
    /**
     * Guards for the two switch listeners: when true, the next onCheckedChanged skips its side
     * effects and then resets the flag to false. Code that moves the location switch itself sets
     * the flag to true first, and clears it again when the switch is already in the target state,
     * because the listener only runs on an actual state change and would otherwise leave the flag
     * set.
     */
    private boolean isWincutSwitchChangeCall = false;
    private boolean isLocationSwitchChangeCall = false;
    private ListView rvf_setting_list;
    /**
     * ISO popup; null until the ISO row is first clicked, and destroyed and replaced on every
     * later click, so onBackPressed and onConfigurationChanged check it for null before use.
     */
    private Camera360SettingsListWindow mSettingsListPopupWindow = null;
    /**
     * Backing list for the in-page list panel; showRVFListSettingsMenu replaces it with a copy of
     * the timer or dual-lens values, and the adapter's divider logic reads its size.
     */
    private ArrayList<String> mRVFSettingsList = new ArrayList<String>();
    private RVFSettingsListAdapter mRVFSettingsListAdapter;
    /**
     * Copy of the ISO limit values handed to the popup window, rebuilt on every ISO row click.
     */
    private ArrayList<String> mResolution = new ArrayList<String>();
    /**
     * Sharpness step in the range -2..2, always equal to the seek-bar position minus 2;
     * onStopTrackingTouch uses it to pick the value string sent to the camera.
     */
    private int mSharpnessScale = 2;
    /**
     * Set to true when the system location settings screen is opened during the location-tag flow,
     * and back to false when that flow is cancelled or the windows are hidden.
     */
    private boolean isLoactionCalled = false;
    /**
     * Set when the learn-more dialog (id 1101) is closed with the back key; the next back key that
     * reaches the location-tags dialog (id 1100) is then consumed once without closing it.
     */
    private boolean isLocationDialogMoreDismissByBackKey = false;
    /**
     * Request code for the fine-location runtime permission; onRequestPermissionsResult acts only
     * on this code.
     */
    private static final int REQUEST_ID_PERMISSION = 100;
    /**
     * Request code handled in onActivityResult: RESULT_OK stores location tags as on and sends the
     * location to the camera, any other result stores them as off.
     */
    private static final int REQUEST_GPS_LOCATION_ACCURACY = 382;
    private RelativeLayout rvf_setting_location_tag_layout;
    /**
     * Selects what the shared list panel shows: true for the timer list, false for the dual-lens
     * size list. The item click listener and the adapter's getView both branch on it, so it must
     * be set before the panel is filled and stays valid until the panel closes.
     */
    private boolean mIsTimerClicked = false;
    /**
     * Created on the first build of dialog 1016 and reused on every later build.
     */
    private RVFCustomProgressDialog customWaitProgressDialog = null;

    /**
     * True between registerLocalBroadcastReceiver and onPause, so the two receivers it covers are
     * registered and unregistered exactly once per resume.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;
    AllowPermissionDialog mAllowPermissionDialog;
    /**
     * Custom dialog created in onCreate with this activity as its property source;
     * onConfigurationChanged asks it to rotate its screen.
     */
    private RVFCustomDialog mDialog = null;
    /**
     * Track which location dialogs are open, so onConfigurationChanged can dismiss and re-create
     * them and their buttons and key handlers can clear them.
     */
    private boolean isLocationTagDialogVisible = false;
    private boolean isLocationAccuracyDialogVisible = false;
    private boolean isLocationMoreDialogVisible = false;
    /**
     * Single accuracy dialog instance kept for the activity's life; onCreateDialog returns it for
     * id 1116, and onDestroy detaches its listener and closes it.
     */
    private ImproveLocationAccuracyDialog mImproveLocationAccuracyDialog;
    /**
     * Holds the persistent location-tag switch value that the switch listener, the dialogs and the
     * result callbacks read and write; obtained in initializeGUI before any listener can run.
     */
    private SRVFConfigurationManager mConfigurationManager;

    /**
     * Local broadcast for ON_RECORD_START: opens GlobeHomeActivity over this screen. It is
     * registered through LocalBroadcastManager together with mNetworkReciever.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTSettings360CameraSettingsActivity INTENT_ON_RECORD_START received");
            Intent globeIntent = new Intent(BTSettings360CameraSettingsActivity.this, GlobeHomeActivity.class);
            startActivity(globeIntent);
        }
    };
	
	/**
	 * Handles FROM_CM broadcasts. The string extra selects the event: BT_SAP_CONNECED_UPDATE_INFO
	 * refreshes the screen through showProgressDialog, and BT_SAP_DISCONNECTED closes open panels
	 * and dialogs and finishes. The int and bundle extras are only logged, and other actions or
	 * extra values are ignored.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d();
            if (intent != null) {
                if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                    Trace.d(TAG, "BTSettings360CameraSettingsActivity, action = " + intent.getAction());
                    Trace.d(TAG, "BTSettings360CameraSettingsActivity, INTENT_FROM_CM~");

                    String extraInfo = null;
                    int extraInfo2 = -1;
                    Bundle bundle = null;
                    if (intent.getExtras() != null) {
                        extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                        extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                        bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                        Trace.d(TAG, "BTSettings360CameraSettingsActivity, extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
                    }

                    if (extraInfo != null) {
                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO")) {
                            Trace.d(TAG, "BTSettings360CameraSettingsActivity, Camera Info has been updated. Change settings contents accordingly.");
                            // The refresh path dereferences the dual-lens movie size config, so
                            // the refresh waits until that config is present.
                            if (ReceivedConfigInfo.getInstance().getConfMovieSizeDual() == null) {
                                Trace.d(TAG, "BTSettings360CameraSettingsActivity,  Camera config info is NULL");
                                return;
                            }

                            showProgressDialog();
                        } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                            hideAllSettingsWindow();
                            finish();
                        }
                    }
                }
            } else {
                Trace.e(TAG, "BTSettings360CameraSettingsActivity, null INTENT");
                return;
            }
        }
    };
	
	/**
	 * When system location providers change and location is now off, stores location tags as off
	 * and unticks the switch on the UI thread. Unticking runs the switch listener unless
	 * isLocationSwitchChangeCall is set at that moment.
	 */
	private BroadcastReceiver mLocationProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d();
            String action = intent.getAction();

            if(action.matches("android.location.PROVIDERS_CHANGED")) {
                if (!isLocationEnabled(mContext)) {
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
     * Handler created on the main thread; showProgressDialog uses it to delay the refresh by one
     * second.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d();
        ActivityStack.getInstance().regOnCreateState(this);
        mContext = this;
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Set full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this.mContext);
        if(Build.VERSION.SDK_INT >= 28){
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        AppGalleryActivity.mDeviceWidth = metrics.widthPixels;
        AppGalleryActivity.mDeviceHeight = metrics.heightPixels;
        initializeGUI();
        mDialog = new RVFCustomDialog(this,this);
        mImproveLocationAccuracyDialog = new ImproveLocationAccuracyDialog(this);
        mImproveLocationAccuracyDialog.setImproveAccuracyListener(this);

        // Reports that the camera settings screen was opened to GsimManager.
        GsimManager.getInst().process(GsimFeatureId.Feature_360_Camera_Settings_Settings, mContext );
    }
    
    /**
     * Order matters here. The configuration manager is fetched first because the switch listeners
     * and configureRVFSettingsGUI use it, and setContentView must come before every findViewById.
     * Font sizes are applied to the views that loadLayout found, and the values are filled in
     * last.
     */
    private void initializeGUI() {
        Trace.d();
        mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());
        setContentView(R.layout.camera_360_setting_layout);
        TextView rvf_setting_txt_text = (TextView)findViewById(R.id.textView16);
        // The label with id textView16 gets its font scale from DynamicFontSizeScaler instead of
        // the fixed sizes in changeFontSettings.
        DynamicFontSizeScaler.getInstance(this.getApplicationContext()).setFontscale(rvf_setting_txt_text);
        loadLayout();
        changeFontSettings();
        configureRVFSettingsGUI();
    }

    /**
     * Shows a managed dialog by id unless the activity is already destroyed, and logs any
     * exception. For id 1116 the SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG preference decides. When it
     * is false the accuracy dialog is shown. When it is true the dialog is skipped and the code
     * acts as the accept button would, minus the preference write: it opens system location
     * settings with request code 1 if location is off, and closes the location-tags dialog.
     */
    private void showDialogSafe(final int id){
        try {
            if (isDestroyed()) {
                return;
            }
            Trace.d(TAG, "==>>> BTSettings360CameraSettingsActivity showDialogSafe shown : id " + id);

            if(id == 1116){
                final boolean isShowAccuracyDialog =  CMSharedPreferenceUtil.getBool(this,
                        "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", false);

                Trace.d(TAG, "isShowLocationAccuracy = " +isShowAccuracyDialog);

                if (!isShowAccuracyDialog){
                    showDialog(id);
                }
                else {
                    if (!isLocationEnabled(getApplicationContext())) {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent,1);
                        isLoactionCalled = true;
                    }
                    isLocationTagDialogVisible = false;
                    dismissDialogPerform(1100);
                }
            }else{
                showDialog(id);
            }

        } catch (Exception e) {
            Trace.e(e);
        }
    }
    
    /**
     * Finds every view, wires the row and back-button clicks to onClick and hides the sharpness
     * and list panels, which onClick reveals later. The sharpness labels are formatted with the
     * default locale, so their digits follow it; they read +2, +1, 0, -1, -2 from item 1 to item
     * 5.
     */
    private void loadLayout() {
        Trace.d();

        rvf_setting_actionbar_back_image = (LinearLayout) findViewById(R.id.rvf_setting_actionbar_back_image);
        rvf_setting_actionbar_back_image.setOnClickListener(this);
        rvf_setting_layout = (RelativeLayout) findViewById(R.id.rvf_setting_layout);
        rvf_setting_iso_limit_layout = (LinearLayout) findViewById(R.id.rvf_setting_iso_limit_layout);
        rvf_setting_iso_limit_layout.requestFocus();
        rvf_setting_iso_limit_layout.setOnClickListener(this);
        rvf_setting_iso_limit_value = (TextView) findViewById(R.id.rvf_setting_iso_limit_value);

        rvf_setting_single_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_single_lens_size_layout); 
        rvf_setting_single_lens_size_layout.setOnClickListener(this);
        rvf_setting_single_lens_size_text = (TextView) findViewById(R.id.rvf_setting_single_lens_size_text);
        rvf_setting_single_lens_size_value = (TextView) findViewById(R.id.rvf_setting_single_lens_size_value);

        rvf_setting_title = (TextView) findViewById(R.id.rvf_setting_title); 
        rvf_dual_lens_title = (TextView) findViewById(R.id.rvf_dual_lens_title);
        rvf_single_lens_title = (TextView) findViewById(R.id.rvf_single_lens_title);
        rvf_common_title = (TextView) findViewById(R.id.rvf_common_title);
        rvf_timer_title = (TextView) findViewById(R.id.rvf_timer_title);
        rvf_iso_title = (TextView) findViewById(R.id.rvf_iso_title);
        rvf_sharpness_title = (TextView) findViewById(R.id.rvf_sharpness_title);
        rvf_windcut_desc = (TextView) findViewById(R.id.rvf_windcut_desc);
        rvf_location_tag_title = (TextView) findViewById(R.id.rvf_location_tag_title);
        rvf_location_tag_desc = (TextView) findViewById(R.id.rvf_location_tag_desc);

        rvf_setting_dual_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_dual_lens_size_layout);
        rvf_setting_dual_lens_size_layout.setOnClickListener(this);
        rvf_setting_dual_lens_size_text = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_text);
        rvf_setting_dual_lens_size_value = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_value);

        rvf_setting_timer_layout = (LinearLayout) findViewById(R.id.rvf_setting_timer_layout);
        rvf_setting_timer_layout.setOnClickListener(this);
        rvf_setting_timer_value = (TextView) findViewById(R.id.rvf_setting_timer_value);

        rvf_setting_sharpness_layout = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout); 
        // The sharpness row's click goes through a GsimOnClickListener built with this activity as
        // its listener; the other rows register this activity directly.
        rvf_setting_sharpness_layout.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Sharpness_Change_Camera_Settings, mContext, this));
        rvf_setting_sharpness_item_1 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_1);
        rvf_setting_sharpness_item_1.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_setting_sharpness_item_2 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_2);
        rvf_setting_sharpness_item_2.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_setting_sharpness_item_3 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_3);
        rvf_setting_sharpness_item_3.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_setting_sharpness_item_4 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_4);
        rvf_setting_sharpness_item_4.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_setting_sharpness_item_5 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_5);
        rvf_setting_sharpness_item_5.setText(String.format(Locale.getDefault(), "-%d", 2));
        rvf_setting_sharpness_value = (TextView) findViewById(R.id.rvf_setting_sharpness_value);

        rvf_setting_sharpness_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_include);
        rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        rvf_setting_sharpness_status_bar_fake = findViewById(R.id.rvf_setting_sharpness_status_bar_fake);

        rvf_setting_sharpness_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_back_btn);
        rvf_setting_sharpness_layout_back_btn.setOnClickListener(this);

        rvf_setting_sharpness_layout_seekbar = (SeekBar) findViewById(R.id.rvf_setting_sharpness_layout_seekbar);
        rvf_setting_sharpness_layout_seekbar.setOnSeekBarChangeListener(this);
        rvf_setting_sharpness_layout_seekbar.setContentDescription(this.getResources().getString(R.string.SS_SHARPNESS));

        rvf_setting_listview_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_include);
        rvf_setting_listview_layout_include.setVisibility(View.GONE);
        rvf_setting_listview_status_bar_fake = findViewById(R.id.rvf_setting_listview_status_bar_fake);
        rvf_setting_listview_layout_title = (TextView) findViewById(R.id.rvf_setting_listview_layout_title);
        rvf_setting_listview_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_back_btn);
        rvf_setting_listview_layout_back_btn.setOnClickListener(this);
        rvf_setting_list = (ListView) findViewById(R.id.rvf_setting_list);
        rvf_setting_list.requestFocus();
        // Moving focus down from the list leads to the panel's back button.
        rvf_setting_list.setNextFocusDownId(R.id.rvf_setting_listview_layout_back_btn);

        rvf_setting_location_tag_layout = (RelativeLayout) findViewById(R.id.rvf_setting_location_tag_layout);
        rvf_setting_location_tag_layout.setOnClickListener(this);

        rvf_setting_location_tag_switch = (Switch) findViewById(R.id.rvf_setting_location_tag_switch);
        // Location tag switch. Ticking it starts the permission and dialog chain in
        // checkLocationPermission. Unticking stores false and sends a widget response reporting
        // off. Both cases report the feature to GsimManager. When isLocationSwitchChangeCall is
        // true all of this is skipped, and the flag is cleared in every case.
        rvf_setting_location_tag_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isLocationSwitchChangeCall){
                    if(isChecked){
                        checkLocationPermission();
                    }
                    else{
                        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity Location Tag set False");
                        mConfigurationManager.setLocationSwitchValue(false);
                        BTService.getInstance().sendWidgetRespJson("widget-info-rsp", "success", "100",
                                "off", "UNKNOWN");
                    }
                    GsimManager.getInst().process(GsimFeatureId.Feature_Location_tags_Camera_Settings, mContext);
                }
                isLocationSwitchChangeCall = false;
            }
        });

        rvf_setting_windcut_layout = (RelativeLayout) findViewById(R.id.rvf_setting_windcut_layout);
        rvf_setting_windcut_layout.setOnClickListener(this);

        rvf_setting_windcut = (TextView) findViewById(R.id.rvf_setting_windcut);
        rvf_setting_windcut_switch = (Switch) findViewById(R.id.rvf_setting_windcut_switch);
        // Wind cut switch. Turning it on stores value index 0 as the config default and sends On;
        // turning it off stores index 1 and sends Off. The wind cut values list must therefore
        // hold at least two entries, with on first. The handler is skipped once when
        // isWincutSwitchChangeCall is true.
        rvf_setting_windcut_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isWincutSwitchChangeCall) {
                    if (isChecked) {
                        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity Wind Cut Set ON");
                        ReceivedConfigInfo.getInstance().getConfWindCut()
                                .setDefaultValue(ReceivedConfigInfo.getInstance().getConfWindCut().getValues().get(0));
                        BTService.getInstance().sendConfigCommandJson("Wind Cut", "On");
                    } else {
                        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity Wind Cut Set OFF");
                        ReceivedConfigInfo.getInstance().getConfWindCut()
                                .setDefaultValue(ReceivedConfigInfo.getInstance().getConfWindCut().getValues().get(1));
                        BTService.getInstance().sendConfigCommandJson("Wind Cut", "Off");
                    }
                    GsimManager.getInst().process(GsimFeatureId.Feature_Windcut_Camera_Settings, mContext);
                }
                isWincutSwitchChangeCall = false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Trace.d();
        switch (requestCode) {
            case REQUEST_ID_PERMISSION:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if(isLocationEnabled(getApplicationContext())) {
                        mConfigurationManager.setLocationSwitchValue(true);
                        BTService.getInstance().sendLocationToCamera();
                    }
                    isLocationTagDialogVisible = true;
                    showDialogSafe(1100);
                } else {
                    rvf_setting_location_tag_switch.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onCancelAllowPermissions() {
        super.onCancelAllowPermissions();
        Trace.d();
        rvf_setting_location_tag_switch.setChecked(false);
    }

    /**
     * Turns a movie size value into a display label: the resource string when VideoSizeParser
     * reports a non-zero string id, otherwise the parser's own translated string.
     */
    private String getMovieResolutionOnly(String strMovieSizeDualInput) {
        VideoSizeParser videoParser = new VideoSizeParser(strMovieSizeDualInput);
        int sizeStringId = videoParser.getStringId();
        if (sizeStringId != 0) {
            return getString(sizeStringId);
        } else {
            return videoParser.getTranslateString();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private String getPhotoResolutionOnly(String strMovieSizeDualInput, String strCameraLens) {
        String[] splitStrMovieSizeDual;
        String[] splitStrX;

        if (strMovieSizeDualInput.contains("_")) {
            splitStrMovieSizeDual = strMovieSizeDualInput.split("_");
            if (splitStrMovieSizeDual[0].contains("x")) {
                splitStrX = splitStrMovieSizeDual[0].split("x");
                int width = Integer.parseInt(splitStrX[0]);
                int height = Integer.parseInt(splitStrX[1]);
                String resolution;
                if (strCameraLens.equalsIgnoreCase("Dual CAM")) {
                    if (width == 7776 && height == 3888) {
                        resolution = "30M";
                    } else if (width == 5376 && height == 2688) {
                        resolution = "14M";
                    } else if (width == 5472 && height == 2736) {
                        resolution = "15M";
                    } else {
                        resolution = "14M";
                    }
                } else {
                    if (width == 2304 && height == 1296) {
                        resolution = "3M";
                    } else if (width == 3072 && height == 1728) {
                        resolution = mContext.getString(R.string.SS_LARGE_OPT);
                    } else {
                        resolution = mContext.getString(R.string.SS_SMALL_OPT);
                    }
                }
                return resolution;
            } else {
                return splitStrMovieSizeDual[0];
            }
        }
        return strMovieSizeDualInput;
    }

    /**
     * Reads the secure LOCATION_MODE setting. If the setting is missing the mode stays 0, which
     * equals LOCATION_MODE_OFF, so the result is false; any other mode counts as enabled.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Trace.e(e);
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Above a font scale of 1.2 the texts get larger fixed sizes. Section headers and the panel
     * title then use DIP units, which do not grow further with the font scale. For example, at
     * scale 1.3 the page title is 20dp, while at 1.0 it is 17sp and scales normally. The 1.2
     * threshold matches the one in the list adapter's getView.
     */
    private void changeFontSettings() {
        Trace.d();

        if (getApplicationContext().getResources().getConfiguration().fontScale > 1.2) {

            rvf_setting_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            rvf_dual_lens_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rvf_setting_dual_lens_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_setting_dual_lens_size_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            rvf_single_lens_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rvf_setting_single_lens_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_setting_single_lens_size_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            rvf_common_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rvf_timer_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_setting_timer_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rvf_iso_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_setting_iso_limit_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rvf_sharpness_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_setting_sharpness_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rvf_setting_windcut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_windcut_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            rvf_location_tag_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rvf_location_tag_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rvf_setting_listview_layout_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        } else {
            rvf_setting_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_dual_lens_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rvf_setting_dual_lens_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_setting_dual_lens_size_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            rvf_single_lens_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rvf_setting_single_lens_size_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_setting_single_lens_size_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            rvf_common_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rvf_timer_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_setting_timer_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rvf_iso_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_setting_iso_limit_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rvf_sharpness_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_setting_sharpness_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rvf_setting_windcut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_windcut_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            rvf_location_tag_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rvf_location_tag_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            rvf_setting_listview_layout_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
    }

    /**
     * Formats a numeric config value with the default locale's digits, so "400" stays "400" in an
     * English locale. Null or empty input gives an empty string, and a non-integer value such as
     * "AUTO" throws NumberFormatException from parseInt.
     */
    private String getConfModeValueString(String currentValue) {
        String returnString = "";
        if (currentValue == null || currentValue.isEmpty())
            return returnString;

        int value = Integer.parseInt(currentValue);
        returnString = String.format(Locale.getDefault(), "%d", value);

        return returnString;
    }

    /**
     * Fills every row from ReceivedConfigInfo and decides which rows are enabled, and does nothing
     * if the instance or its mode config is null. The mode, upper-cased with the English locale,
     * picks the size label wording and a position: VIDEO 0, TIME LAPSE 1, LOOPING VIDEO 2, PHOTO
     * 3, LANDSCAPE HDR 4. Any other mode stays at -1, so no size text is set and all rows stay
     * enabled. Called from initializeGUI and again one second after each config update.
     */
    private void configureRVFSettingsGUI() {
        Trace.d();
        String mode = null;
        int rvf_mode_view_position = -1;

        String strMovieSizeDual;
        String strMovieSizeSingle;
        String timerString;

        if (ReceivedConfigInfo.getInstance() == null)
            return;
        if (ReceivedConfigInfo.getInstance().getConfMode() == null)
            return;

        mode = (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue()).toUpperCase(Locale.ENGLISH);

        // Video-type modes label both size rows as video size; all other modes label them as photo
        // size.
        if (mode.equals("VIDEO") || mode.equals("LOOPING VIDEO") || mode.equals("TIME LAPSE")) {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
        } else {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
        }

        // Every row is reset to enabled with normal colours first, so the mode switch below only
        // has to disable rows. The #66 prefix used there adds a partial alpha to the same colour,
        // which dims it.
        rvf_setting_dual_lens_size_layout.setEnabled(true);
        rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#e09721"));
        rvf_setting_single_lens_size_layout.setEnabled(true);
        rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#e09721"));
        rvf_setting_windcut_layout.setEnabled(true);
        rvf_setting_windcut.setTextColor(Color.parseColor("#252525"));
        rvf_setting_windcut_switch.setEnabled(true);

        switch (mode) {
            case "VIDEO": {
                rvf_mode_view_position = 0;
                break;
            }
            case "LOOPING VIDEO": {
                rvf_mode_view_position = 2;
                break;
            }
            case "PHOTO": {
                rvf_mode_view_position = 3;
                break;
            }
            case "LANDSCAPE HDR": {
                rvf_mode_view_position = 4;
                break;
            }
            case "TIME LAPSE": {
                rvf_mode_view_position = 1;
                break;
            }
        }

        // Time lapse disables wind cut. Looping video disables both size rows. The photo modes
        // disable the size rows and wind cut and show photo-size labels instead of movie-size
        // labels. Case 0 (video) leaves everything enabled.
        switch (rvf_mode_view_position) {
            case 1:
                strMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue();
                rvf_setting_dual_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeDual));
                strMovieSizeSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue();
                rvf_setting_single_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeSingle));

                rvf_setting_windcut_layout.setEnabled(false);
                rvf_setting_windcut.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_windcut_switch.setEnabled(false);
                break;
            case 0:
                strMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue();
                rvf_setting_dual_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeDual));
                strMovieSizeSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue();
                rvf_setting_single_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeSingle));
                break;
            case 2:
                strMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue();
                rvf_setting_dual_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeDual));
                strMovieSizeSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue();
                rvf_setting_single_lens_size_value.setText(getMovieResolutionOnly(strMovieSizeSingle));

                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
                break;
            case 3:
            case 4:
                strMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue();
                // The lens name selects the table in getPhotoResolutionOnly: "Dual CAM" uses the
                // dual sizes, and any other name, as here for the single lens, uses the
                // single-lens sizes.
                rvf_setting_dual_lens_size_value.setText(getPhotoResolutionOnly(strMovieSizeDual, "Dual CAM"));
                strMovieSizeSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue();
                rvf_setting_single_lens_size_value.setText(getPhotoResolutionOnly(strMovieSizeSingle, "Single CAM - R"));

                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));

                rvf_setting_windcut_layout.setEnabled(false);
                rvf_setting_windcut.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_windcut_switch.setEnabled(false);
        }

        // Timer values map to labels case-insensitively: OFF, 2SEC, 5SEC and 10SEC. Any other
        // value leaves the previous text in place.
        timerString = ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue();
        if (timerString.equalsIgnoreCase("OFF")) {
            rvf_setting_timer_value.setText(R.string.WS_OFF_SBODY);
        } else if (timerString.equalsIgnoreCase("2SEC")) {
            rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                    getString(R.string.DREAM_PD_SECS_OPT), 2));
        } else if (timerString.equalsIgnoreCase("5SEC")) {
            rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                    getString(R.string.DREAM_PD_SECS_OPT), 5));
        } else if (timerString.equalsIgnoreCase("10SEC")) {
            rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                    getString(R.string.DREAM_PD_SECS_OPT), 10));
        }

        // ISO limit and sharpness are shown through getConfModeValueString, so an empty default
        // shows as empty text.
        rvf_setting_iso_limit_value.setText(getConfModeValueString(ReceivedConfigInfo.getInstance().getConfIsoLimit().getDefaultValue()));
        rvf_setting_sharpness_value.setText(getConfModeValueString(ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue()));

        // A state change here runs the wind-cut listener, which stores the matching default again
        // and sends the Wind Cut command.
        if (ReceivedConfigInfo.getInstance().getConfWindCut().getDefaultValue().equalsIgnoreCase("ON")) {
            rvf_setting_windcut_switch.setChecked(true);
        } else {
            rvf_setting_windcut_switch.setChecked(false);
        }

        // GlobeHomeActivity can leave a pending location-switch request: 1 stores tags as on, 2
        // stores them as off. The field is reset to 0 so each request applies only once.
        if(GlobeHomeActivity.getInstance() != null) {
            if (GlobeHomeActivity.getInstance().mLocationSwitchValueSet == 1) {
                mConfigurationManager.setLocationSwitchValue(true);
                GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 0;
            } else if (GlobeHomeActivity.getInstance().mLocationSwitchValueSet == 2) {
                mConfigurationManager.setLocationSwitchValue(false);
                GlobeHomeActivity.getInstance().mLocationSwitchValueSet = 0;
            }
        }

        // Brings the switch in line with the stored value. If the stored value is on and system
        // location is on, the switch is ticked with the flag set, so the listener stays quiet; the
        // flag is cleared here when the switch is already ticked, because no callback would clear
        // it. Otherwise the stored value is forced off and the switch is unticked with the flag
        // cleared, so if the switch was ticked the listener's off branch also sends the off
        // response.
        isLocationSwitchChangeCall = true;

        if(mConfigurationManager.getLocationSwitchValue() && isLocationEnabled(mContext)){
            if(rvf_setting_location_tag_switch.isChecked()){
                isLocationSwitchChangeCall = false;
            }else {
                rvf_setting_location_tag_switch.setChecked(true);
            }
        }else{
            mConfigurationManager.setLocationSwitchValue(false);

            isLocationSwitchChangeCall = false;
            rvf_setting_location_tag_switch.setChecked(false);
        }
    }
	
    /**
     * Registers the FROM_CM receiver and the local ON_RECORD_START receiver only once. The flag
     * prevents a double registration on repeated resumes and tells onPause whether to unregister.
     */
    private void registerLocalBroadcastReceiver() {
        if(!mIsLocalBroadcastReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            registerReceiver(mNetworkReciever, filter);

            LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver,
                    new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));
            mIsLocalBroadcastReceiverRegistered = true;
        }
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        AppGalleryActivity.mDeviceWidth = metrics.widthPixels;
        AppGalleryActivity.mDeviceHeight = metrics.heightPixels;

        if(mDialog != null){
            mDialog.rotateDialogScr();
        }
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            mSettingsListPopupWindow.dismiss();
        }
        if(isLocationTagDialogVisible){
            dismissDialogPerform(1100);
            showDialogSafe(1100);
        }
        if(isLocationAccuracyDialogVisible){
            dismissDialogPerform(1116);
            showDialogSafe(1116);
        }
        if(isLocationMoreDialogVisible) {
            dismissDialogPerform(1101);
            showDialogSafe(1101);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // clear the last input time
                CheckLastInput.getInstance().resetLastInputCheck();
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        if(mImproveLocationAccuracyDialog != null){
            mImproveLocationAccuracyDialog.setImproveAccuracyListener(null);
            if (mImproveLocationAccuracyDialog.isShowing()) {
                mImproveLocationAccuracyDialog.dismiss();
            }
        }
        super.onDestroy();
        Util.stopBTService();
        Trace.d();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Trace.d();
        ActivityStack.getInstance().regOnResumeState(this);
        registerLocalBroadcastReceiver();
        registerReceiver(mLocationProviderChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        if(mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()){
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            checkLocationPermission();
        }
    }

    /**
     * Decides the next step after the location switch is ticked. Without fine location, a runtime
     * request runs when the system says a rationale should be shown, and its result arrives in
     * onRequestPermissionsResult. Otherwise an AllowPermissionDialog asks the user to grant the
     * permission in the app settings; shouldShowRequestPermissionRationale also returns false
     * before the permission was ever requested. With the permission already granted, this acts as
     * the granted branch of onRequestPermissionsResult does.
     */
    private void checkLocationPermission(){
        Trace.d(TAG, "checkLocationPermission");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_ID_PERMISSION);
            } else {
                // ask the user to allow the permission in the app settings
                ArrayList<String> permissionslist = new ArrayList<String>();
                permissionslist.add(Manifest.permission.ACCESS_FINE_LOCATION);
                mAllowPermissionDialog = new AllowPermissionDialog(BTSettings360CameraSettingsActivity.this,
                        getString(R.string.TS_LOCATION_TAGS_MBODY),
                        permissionslist,
                        BTSettings360CameraSettingsActivity.this);
                mAllowPermissionDialog.show();

            }
        } else {
            if(isLocationEnabled(getApplicationContext())) {
                mConfigurationManager.setLocationSwitchValue(true);
                BTService.getInstance().sendLocationToCamera();
            }
            isLocationTagDialogVisible = true;
            showDialogSafe(1100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Trace.d();
        ActivityStack.getInstance().regOnPauseState(this);
        if(mIsLocalBroadcastReceiverRegistered){
            unregisterReceiver(mNetworkReciever);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
            mIsLocalBroadcastReceiverRegistered = false;
        }
        unregisterReceiver(mLocationProviderChangedReceiver);
    }
    
    @Override
    public void onBackPressed() {
        Trace.d();
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            mSettingsListPopupWindow.dismiss();
        } else if (rvf_setting_sharpness_layout_include.getVisibility() == View.VISIBLE) {
            rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        } else if (rvf_setting_listview_layout_include.getVisibility() == View.VISIBLE) {
            rvf_setting_listview_layout_include.setVisibility(View.GONE);
            rvf_setting_timer_layout.setVisibility(View.VISIBLE);
            rvf_setting_dual_lens_size_layout.setVisibility(View.VISIBLE);
            mIsTimerClicked = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Trace.d();
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Trace.d();
        switch (v.getId()) {
            case R.id.rvf_setting_actionbar_back_image:
                finish();
                break;
            case R.id.rvf_setting_dual_lens_size_layout:
                Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVF Settings Dual Lens Size Layout Click perform... ");
                findViewById(R.id.rvf_setting_dual_lens_size_layout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before showRVFListSettingsMenu, because the adapter reads it
                        // while building the size rows.
                        mIsTimerClicked = false;
                        showRVFListSettingsMenu(R.id.rvf_setting_dual_lens_size_layout);
                        rvf_setting_listview_layout_title.setText(R.string.SS_VIDEO_SIZE_HDUAL_LENS_HEADER);
                        rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
                        rvf_setting_listview_status_bar_fake.setVisibility(View.GONE);
                        rvf_setting_dual_lens_size_layout.setVisibility(View.GONE);
                        rvf_setting_listview_layout_include.requestFocus();
                    }
                }, 200);
                break;
            case R.id.rvf_setting_timer_layout:
                Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVF Settings Timer Layout Click perform... ");
                findViewById(R.id.rvf_setting_timer_layout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the list is filled, so the adapter and the item click
                        // listener treat the rows as timer values.
                        mIsTimerClicked = true;
                        showRVFListSettingsMenu(R.id.rvf_setting_timer_layout);
                        rvf_setting_listview_layout_title.setText(R.string.SS_TIMER_ABB);
                        rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
                        rvf_setting_listview_status_bar_fake.setVisibility(View.GONE);
                        rvf_setting_timer_layout.setVisibility(View.GONE);
                        rvf_setting_listview_layout_include.requestFocus();
                    }
                }, 200);
                break;
            case R.id.rvf_setting_iso_limit_layout:
                // Each ISO click destroys the previous popup and builds a new one from a fresh
                // copy of the ISO values, with the current default marked as selected; picks go to
                // mRVFISOItemClickListener.
                if (mSettingsListPopupWindow != null) {
                    mSettingsListPopupWindow.destroy();
                    mSettingsListPopupWindow = null;
                }
                mResolution.clear();
                mResolution = (ArrayList<String>) ReceivedConfigInfo.getInstance().getConfIsoLimit().getValues().clone();

                String selectedIsoValue =  ReceivedConfigInfo.getInstance().getConfIsoLimit().getDefaultValue();
                mSettingsListPopupWindow = new Camera360SettingsListWindow(this, 4, mResolution, selectedIsoValue);
                mSettingsListPopupWindow.setOnItemClickListener(mRVFISOItemClickListener);
                mSettingsListPopupWindow.showAsDropDown(rvf_setting_iso_limit_layout, this);
                break;
            // Same restore as the back key: both rows the panel may have hidden are shown again
            // and the timer mode is cleared.
            case R.id.rvf_setting_listview_layout_back_btn:
                Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVF Settings ListView Back Button Click perform... ");
                rvf_setting_listview_layout_include.setVisibility(View.GONE);
                rvf_setting_timer_layout.setVisibility(View.VISIBLE);
                rvf_setting_dual_lens_size_layout.setVisibility(View.VISIBLE);
                mIsTimerClicked = false;
                break;
            case R.id.rvf_setting_sharpness_layout:
                Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVF Settings Sharpness Layout Click perform... ");
                findViewById(R.id.rvf_setting_sharpness_layout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvf_setting_sharpness_layout_seekbar.requestFocus();
                        // Maps the stored sharpness string to the seek-bar position as value plus
                        // 2, so "-1" gives position 1. A value outside -2..2 leaves both the seek
                        // bar and mSharpnessScale unchanged.
                        if (ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue().equals("-2")) {
                            mSharpnessScale = -2;
                            rvf_setting_sharpness_layout_seekbar.setProgress(0);
                        } else if (ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue().equals("-1")) {
                            mSharpnessScale = -1;
                            rvf_setting_sharpness_layout_seekbar.setProgress(1);
                        } else if (ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue().equals("0")) {
                            mSharpnessScale = 0;
                            rvf_setting_sharpness_layout_seekbar.setProgress(2);
                        } else if (ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue().equals("1")) {
                            mSharpnessScale = 1;
                            rvf_setting_sharpness_layout_seekbar.setProgress(3);
                        } else if (ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue().equals("2")) {
                            mSharpnessScale = 2;
                            rvf_setting_sharpness_layout_seekbar.setProgress(4);
                        }
                        // The panel is shown only after the seek bar is set, so it opens at the
                        // current value.
                        rvf_setting_sharpness_layout_include.setVisibility(View.VISIBLE);
                        rvf_setting_sharpness_status_bar_fake.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case R.id.rvf_setting_sharpness_layout_back_btn:
                Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVF Settings Sharpness Layout Click perform... ");
                rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
                break;
            case R.id.rvf_setting_windcut_layout:
                // Clearing the flag makes the toggle below reach the wind-cut listener, which
                // stores and sends the new value.
                isWincutSwitchChangeCall = false;
                if (rvf_setting_windcut_switch.isChecked()) {
                    rvf_setting_windcut_switch.setChecked(false);
                } else {
                    rvf_setting_windcut_switch.setChecked(true);
                }
                break;
            case R.id.rvf_setting_location_tag_layout:
                // Clearing the flag makes the toggle below reach the location listener, so ticking
                // starts checkLocationPermission and unticking reports off.
                isLocationSwitchChangeCall = false;
                if (rvf_setting_location_tag_switch.isChecked()) {
                    rvf_setting_location_tag_switch.setChecked(false);
                } else {
                    rvf_setting_location_tag_switch.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the list panel from a copy of the timer values or of the dual-lens size values. If
     * ReceivedConfigInfo is null the list stays empty after the clear. Because the field is
     * replaced by the copy, the next clear() empties that earlier copy and leaves the config list
     * untouched. A new adapter and the shared item listener are attached on each call.
     */
    private void showRVFListSettingsMenu(int viewId) {
        Trace.d();
        mRVFSettingsList.clear();

        if (viewId == R.id.rvf_setting_timer_layout) {
            if (ReceivedConfigInfo.getInstance() != null)
                mRVFSettingsList = (ArrayList<String>) ReceivedConfigInfo.getInstance().getConfTimer().getValues().clone();
        } else if (viewId == R.id.rvf_setting_dual_lens_size_layout) {
            if (ReceivedConfigInfo.getInstance() != null)
                mRVFSettingsList = (ArrayList<String>) ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getValues().clone();
        }

        mRVFSettingsListAdapter = new RVFSettingsListAdapter(BTSettings360CameraSettingsActivity.this, R.layout.rvf_settings_layout_row, mRVFSettingsList);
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

    /**
     * Handles a pick in the list panel. position indexes the config's value list directly, which
     * matches the copied list the adapter shows. For sizes, the dual default and its label are
     * updated, and the command key depends on the mode: TIME LAPSE sends Movie
     * Size(Dual)_Timelapse, for example. Only VIDEO skips sending when the size did not change.
     * For the timer, nothing is stored or sent unless the value changed. In both cases the panel
     * closes and the hidden rows come back.
     */
    AdapterView.OnItemClickListener mRVFSettingsListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Trace.d();

            mRVFSettingsListAdapter.notifyDataSetChanged();

            if (!mIsTimerClicked) {
                // The mode is read again at click time, so a config refresh that changed the mode
                // after the panel opened picks the matching command key.
                String currentMode = (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue()).toUpperCase(Locale.ENGLISH);
                String oldMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue();
                String newMovieSizeDual = ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getValues().get(position);

                ReceivedConfigInfo.getInstance().getConfMovieSizeDual().setDefaultValue(newMovieSizeDual);
                rvf_setting_dual_lens_size_value.setText(getMovieResolutionOnly(newMovieSizeDual));

                if (currentMode.equalsIgnoreCase("VIDEO")) {
                    // In VIDEO mode an unchanged size is neither sent nor reported; the other
                    // modes send on every pick.
                    if (!oldMovieSizeDual.equals(newMovieSizeDual)) {
                        BTService.getInstance().sendConfigCommandJson("Movie Size(Dual)", newMovieSizeDual);
                        GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Dual_Lens, mContext);
                    }
                } else if (currentMode.equalsIgnoreCase("TIME LAPSE")) {
                    BTService.getInstance().sendConfigCommandJson("Movie Size(Dual)_Timelapse", newMovieSizeDual);
                    GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Time_laps_Dual_Lens, mContext);
                } else if (currentMode.equalsIgnoreCase("LOOPING VIDEO")) {
                    BTService.getInstance().sendConfigCommandJson("Movie Size(Dual)_Looping", newMovieSizeDual);
                } else if (currentMode.equalsIgnoreCase("LANDSCAPE HDR")) {
                    BTService.getInstance().sendConfigCommandJson("Photo Size(Dual)_LandscapeHDR", newMovieSizeDual);
                } else if (currentMode.equalsIgnoreCase("PHOTO")) {
                    BTService.getInstance().sendConfigCommandJson("Photo Size(Dual)", newMovieSizeDual);
                }
            } else {
                String oldTimerValue = ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue();
                String newTimerValue = ReceivedConfigInfo.getInstance().getConfTimer().getValues().get(position);

                // Picking the current timer value only closes the panel.
                if (!oldTimerValue.equals(newTimerValue)) {
                    ReceivedConfigInfo.getInstance().getConfTimer().setDefaultValue(newTimerValue);

                    if (newTimerValue.equalsIgnoreCase("OFF")) {
                        rvf_setting_timer_value.setText(R.string.WS_OFF_SBODY);
                    } else if (newTimerValue.equalsIgnoreCase("2SEC")) {
                        rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 2));
                    } else if (newTimerValue.equalsIgnoreCase("5SEC")) {
                        rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 5));
                    } else if (newTimerValue.equalsIgnoreCase("10SEC")) {
                        rvf_setting_timer_value.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 10));
                    }

                    BTService.getInstance().sendConfigCommandJson("Timer", newTimerValue);

                    GsimManager.getInst().process(GsimFeatureId.Feature_Timer_Change, mContext);
                }
            }

            rvf_setting_listview_layout_include.setVisibility(View.GONE);
            rvf_setting_timer_layout.setVisibility(View.VISIBLE);
            rvf_setting_dual_lens_size_layout.setVisibility(View.VISIBLE);
            mIsTimerClicked = false;
        }
    };

    /**
     * ISO popup pick: the popup closes in every case. Only a different value is stored, shown
     * through getConfModeValueString and sent as ISO Limit.
     */
    private AdapterView.OnItemClickListener mRVFISOItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Trace.d();

            String oldIsoLimit = ReceivedConfigInfo.getInstance().getConfIsoLimit().getDefaultValue();
            String newIsoLimit = ReceivedConfigInfo.getInstance().getConfIsoLimit().getValues().get(position);
            
            if (oldIsoLimit.equals(newIsoLimit)) {
                mSettingsListPopupWindow.dismiss();
            } else {
                mSettingsListPopupWindow.dismiss();

                ReceivedConfigInfo.getInstance().getConfIsoLimit().setDefaultValue(newIsoLimit);
                rvf_setting_iso_limit_value.setText(getConfModeValueString(ReceivedConfigInfo.getInstance().getConfIsoLimit().getDefaultValue()));

                BTService.getInstance().sendConfigCommandJson("ISO Limit", newIsoLimit);

                GsimManager.getInst().process(GsimFeatureId.Feature_ISO_Sensitivity_Limit_Change_Camera_Settings, mContext);
            }
        }
    };

    /**
     * Single-lens size pick from a popup: same pattern as ISO, with the command key chosen by
     * mode, so LOOPING VIDEO sends Movie Size(Single)_Looping. An unknown mode stores and shows
     * the value without sending anything.
     */
    private AdapterView.OnItemClickListener mRVFSingleLensSizeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Trace.d();
            
            String oldMovieSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue();
            String newMovieSingle = ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getValues().get(position);
            
            if (oldMovieSingle.equals(newMovieSingle)) {
                mSettingsListPopupWindow.dismiss();
            } else {
                mSettingsListPopupWindow.dismiss();

                String currentMode = (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue()).toUpperCase(Locale.ENGLISH);
                ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().setDefaultValue(newMovieSingle);
                rvf_setting_single_lens_size_value.setText(getMovieResolutionOnly(ReceivedConfigInfo.getInstance().getConfMovieSizeSingle().getDefaultValue()));

                if (currentMode.equalsIgnoreCase("VIDEO")) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Single_Lens, mContext);
                    BTService.getInstance().sendConfigCommandJson("Movie Size(Single)", newMovieSingle);
                } else if (currentMode.equalsIgnoreCase("TIME LAPSE")) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Change_Time_Lapse_Single_Lens, mContext);
                    BTService.getInstance().sendConfigCommandJson("Movie Size(Single)_Timelapse", newMovieSingle);
                } else if (currentMode.equalsIgnoreCase("LOOPING VIDEO")) {
                    BTService.getInstance().sendConfigCommandJson("Movie Size(Single)_Looping", newMovieSingle);
                } else if (currentMode.equalsIgnoreCase("LANDSCAPE HDR")) {
                    BTService.getInstance().sendConfigCommandJson("Photo Size(Single)_LandscapeHDR", newMovieSingle);
                } else if (currentMode.equalsIgnoreCase("PHOTO")) {
                    BTService.getInstance().sendConfigCommandJson("Photo Size(Single)", newMovieSingle);
                } 
            }
        }
    };
    
    /**
     * Shows the non-cancellable loading dialog (1016) and closes open panels and location dialogs.
     * One second later it reads the config into the rows again and dismisses the loading dialog.
     * hideAllSettingsWindow unticks the location switch without side effects, and the later
     * configureRVFSettingsGUI ticks it again from the stored value.
     */
    private void showProgressDialog() {
        showDialogSafe(1016);
        hideAllSettingsWindow();
        
        handler.postDelayed(new Runnable() {
            public void run() {
                configureRVFSettingsGUI();
                dismissDialogPerform(1016);
            }
        }, 1000);
    }

    @Override
    protected @Nullable
    Dialog onCreateDialog(int id, Bundle args) {
        Trace.d();
        Dialog dialog = null;
        RVFCustomDialog mCustomdialog = null;

        switch (id) {
            case 1016:
                // The progress dialog is created once and reused; its settings are applied again
                // on each build.
                if(customWaitProgressDialog == null) {
                    Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity customWaitProgressDialog : Created");
                    customWaitProgressDialog = new RVFCustomProgressDialog(this, this);
                }
                customWaitProgressDialog.setCancelable(false);
                customWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                customWaitProgressDialog.setMessage(getString(R.string.SS_LOADING_ING));
                // The loading dialog swallows the search and back keys, so it closes only through
                // dismissDialogPerform after the refresh.
                customWaitProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //disable search key
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> BTSettings360CameraSettingsActivity Back Key Press !! :p ");
                            return true;
                        }
                        return false;
                    }
                });
                dialog = customWaitProgressDialog;
                break;
            case 1100:
                mCustomdialog = new RVFCustomDialog(this,this);
                // Three variants. With system location on and network location available, with or
                // without GPS, an informational dialog offers only OK. With location on and GPS
                // only, the dialog asks to turn on; Turn on opens the accuracy step (1116), Cancel
                // quietly unticks the switch, and a learn-more link is added. Any other state,
                // including location off, gives the same choice with wording about also turning
                // location on.
                if(isLocationEnabled(getApplicationContext()) &&
                        (isGPSWiFiMoibleNetworkEnabled(getApplicationContext()) || isWiFiMoibleNetworkEnabled(getApplicationContext()))){
                    // Korean locales get the title in bold through Html.fromHtml; all three
                    // location dialogs do the same.
                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        mCustomdialog.setTitle(Html.fromHtml(("<b>" +
                                getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>")));
                    } else {
                        mCustomdialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                    }

                    // China models append a background-data notice to the message.
                    if (!DeviceUtil.isChinaModel()) {
                        mCustomdialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM));
                    } else {
                        mCustomdialog.setMessage(getString(R.string.DREAM_YOUR_PICTURES_AND_VIDEOS_WILL_NOW_CONTAIN_INFORMATION_ABOUT_WHERE_THEY_WERE_TAKEN_OR_RECORDED_SO_BE_CAREFUL_WHEN_SHARING_THEM)
                                + "\n" + getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));
                    }

                    // OK only closes the dialog; the stored value was already set before this
                    // dialog was shown.
                    mCustomdialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isLocationTagDialogVisible = false;
                            dismissDialogPerform(1100);
                        }
                    });
                }else if(isLocationEnabled(getApplicationContext()) && isGPSonlyEnabled(getApplicationContext()) ){

                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        mCustomdialog.setTitle(Html.fromHtml(("<b>" +
                                getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>")));
                    } else {
                        mCustomdialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }

                    if (!DeviceUtil.isChinaModel()) {
                        mCustomdialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C) +
                             "\n" + getString(R.string.DREAM_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        // Turn on leaves this dialog open and shows the accuracy dialog, or takes
                        // its accept path at once when the preference says to skip it.
                        mCustomdialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isLocationAccuracyDialogVisible = true;
                                        showDialogSafe(1116);
                                    }
                                });
                        mCustomdialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isLocationTagDialogVisible = false;
                                dismissDialogPerform(1100);

                                // Cancel unticks the switch with the flag set, so the stored value
                                // is left as it is and no widget response is sent. The flag is
                                // cleared here when the switch is already off, because no callback
                                // would clear it.
                                isLocationSwitchChangeCall = true;
                                if (rvf_setting_location_tag_switch.isChecked())
                                    rvf_setting_location_tag_switch.setChecked(false);
                                else {
                                    isLocationSwitchChangeCall = false;
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }else{
                        mCustomdialog.setMessage(getString(R.string.SS_TO_USE_LOCATION_TAGS_THE_FOLLOWING_SETTINGS_WILL_BE_CHANGED_C)
                                + "\n" + getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WLAN_AND_MOBILE_NETWORKS_CHN));

                        mCustomdialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isLocationAccuracyDialogVisible = true;
                                        showDialogSafe(1116);
                                    }
                                });

                        mCustomdialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isLocationTagDialogVisible = false;
                                dismissDialogPerform(1100);

                                isLocationSwitchChangeCall = true;
                                if (rvf_setting_location_tag_switch.isChecked())
                                    rvf_setting_location_tag_switch.setChecked(false);
                                else {
                                    isLocationSwitchChangeCall = false;
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }
                    // Learn more opens dialog 1101 on top and marks it visible, so a rotation
                    // re-creates it.
                    mCustomdialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isLocationMoreDialogVisible = true;
                            showDialogSafe(1101);
                        }
                    });
                }else{

                    if (Locale.getDefault().toString().contains("ko_KR")) {
                        mCustomdialog.setTitle(Html.fromHtml(("<b>" +
                                getResources().getString(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER) + "</b>")));
                    } else {
                        mCustomdialog.setTitle(R.string.DREAM_TURN_ON_LOCATION_TAGS_Q_PHEADER);
                    }

                    if (!DeviceUtil.isChinaModel()) {
                        mCustomdialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_GPS_WI_FI_AND_MOBILE_NETWORKS));
                        mCustomdialog.setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isLocationAccuracyDialogVisible = true;
                                        showDialogSafe(1116);
                                    }
                                });
                        mCustomdialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isLocationTagDialogVisible = false;
                                dismissDialogPerform(1100);

                                isLocationSwitchChangeCall = true;
                                if(rvf_setting_location_tag_switch.isChecked())
                                    rvf_setting_location_tag_switch.setChecked(false);
                                else{
                                    isLocationSwitchChangeCall = false;
                                }
                                isLoactionCalled = false;
                            }
                        });
                    } else {
                        // The China variant builds the message from two strings, puts the data
                        // notice in a separate extra line and upper-cases both button labels in
                        // the default locale.
                        mCustomdialog.setMessage(getString(R.string.DREAM_LOCATION_WILL_ALSO_BE_TURNED_ON_AND_THE_LOCATING_METHOD_WILL_BE_SET_TO_PS) +
                                getString(R.string.SS_HIGH_ACCURACY));
                        mCustomdialog.setMessageExtra(getString(R.string.SS_DATA_WILL_BE_TRANSFERRED_IN_THE_BACKGROUND_MSG_CHN));

                        mCustomdialog.setPositiveButton(getResources().getString(R.string.DREAM_TURN_ON_BUTTON22).toUpperCase(Locale.getDefault()),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isLocationAccuracyDialogVisible = true;
                                        showDialogSafe(1116);
                                    }
                                });
                        mCustomdialog.setNegativeButton(getResources().getString(R.string.DREAM_CANCEL_BUTTON22).toUpperCase(Locale.getDefault()), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isLocationTagDialogVisible = false;
                                dismissDialogPerform(1100);

                                isLocationSwitchChangeCall = true;
                                if(rvf_setting_location_tag_switch.isChecked())
                                    rvf_setting_location_tag_switch.setChecked(false);
                                else{
                                    isLocationSwitchChangeCall = false;
                                }
                                isLoactionCalled = false;
                            }
                        });
                    }
                    mCustomdialog.setMessageMore(getResources().getString(R.string.MSS_LEARN_MORE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isLocationMoreDialogVisible = true;
                            showDialogSafe(1101);
                        }
                    });
                }
                // Back key on the location-tags dialog. Right after the learn-more dialog was
                // closed with back, one back key is consumed without any action. Otherwise it
                // closes the dialog and unticks the switch with the flag cleared, so unlike Cancel
                // the listener's off branch stores false and reports off.
                mCustomdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //disable search key
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> BTSettings360CameraSettingsActivity Back Key Press !! :p ");
                            if(isLocationDialogMoreDismissByBackKey){
                                isLocationDialogMoreDismissByBackKey = false;
                                return true;
                            }
                            isLocationTagDialogVisible = false;
                            dismissDialogPerform(1100);

                            isLocationSwitchChangeCall = false;
                            if(rvf_setting_location_tag_switch.isChecked())
                                rvf_setting_location_tag_switch.setChecked(false);
                            else{
                                isLocationSwitchChangeCall = false;
                            }
                            isLoactionCalled = false;
                            return true;
                        }
                        return false;
                    }
                });
                dialog = mCustomdialog;
                break;
            case 1116:
                dialog = mImproveLocationAccuracyDialog;
                break;
            case 1101:
                mCustomdialog = new RVFCustomDialog(this,this);
                if (Locale.getDefault().toString().contains("ko_KR")) {
                    mCustomdialog.setTitle(Html.fromHtml(("<b>" +
                            getResources().getString(R.string.TS_LOCATION_TAGS_MBODY) + "</b>")));
                } else {
                    mCustomdialog.setTitle(R.string.TS_LOCATION_TAGS_MBODY);
                }
                if (!DeviceUtil.isChinaModel()) {
                    mCustomdialog.setMessage(getString(R.string.SS_THIS_FUNCTION_WILL_ATTACH_EMBED_AND_STORE_GEOGRAPHICAL_LOCATION_DATA_WITHIN_EACH_PICTURE_MSG));
                } else {
                    mCustomdialog.setMessage(getString(R.string.DREAM_LOCATION_TAGS_ADD_GEOGRAPHICAL_LOCATION_DATA_TO_EVERY_PICTURE_YOU_TAKE_AND_VIDEO_YOU_RECORD_BE_CAREFUL_WHEN_SHARING_PICTURES_MSG));
                }

                mCustomdialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isLocationMoreDialogVisible = false;
                        dismissDialogPerform(1101);
                    }
                });
                // Back on the learn-more dialog sets isLocationDialogMoreDismissByBackKey, so the
                // next back key the location-tags dialog receives is ignored once.
                mCustomdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //disable search key
                        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            Trace.d(TAG, "==> BTSettings360CameraSettingsActivity Back Key Press !! :p ");
                            isLocationDialogMoreDismissByBackKey = true;

                            isLocationMoreDialogVisible = false;
                            dismissDialogPerform(1101);
                            return true;
                        }
                        return false;
                    }

                });
                dialog = mCustomdialog;
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    /**
     * Dismisses and forgets a managed dialog. dismissDialog throws IllegalArgumentException for an
     * id that was never shown; that exception is caught and logged, so callers can close ids that
     * may not be open. removeDialog makes the next showDialog rebuild the dialog.
     */
    private void dismissDialogPerform(int id) {
        Trace.d();
        try{
            dismissDialog(id);
            removeDialog(id);
        }catch (Exception e){
            Trace.e(e);
        }
    }

    /**
     * The three provider checks cover exclusive cases: GPS and network both on, GPS only, and
     * network only. Any exception from LocationManager counts as false.
     */
    private boolean isGPSWiFiMoibleNetworkEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            Trace.e(e);
        }
        return false;
    }

    /**
     * True only when GPS is on and the network provider is off; this selects the second variant of
     * dialog 1100.
     */
    private boolean isGPSonlyEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            Trace.e(e);
        }
        return false;
    }

    /**
     * True only when the network provider is on and GPS is off; dialog 1100 treats this case like
     * both providers being on.
     */
    private boolean isWiFiMoibleNetworkEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        try {
            return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception e) {
            Trace.e(e);
        }
        return false;
    }

    /**
     * Closes the first open panel found, checking the popup, then the sharpness panel, then the
     * list panel, and then closes all three location dialogs. The location switch is unticked with
     * the flag set, so the listener does nothing and the stored location value stays for
     * configureRVFSettingsGUI to apply again.
     */
    private void hideAllSettingsWindow() {
        Trace.d();
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            mSettingsListPopupWindow.dismiss();
        } else if (rvf_setting_sharpness_layout_include.getVisibility() == View.VISIBLE) {
            rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        } else if (rvf_setting_listview_layout_include.getVisibility() == View.VISIBLE) {
            rvf_setting_listview_layout_include.setVisibility(View.GONE);
            rvf_setting_timer_layout.setVisibility(View.VISIBLE);
            rvf_setting_dual_lens_size_layout.setVisibility(View.VISIBLE);
            mIsTimerClicked = false;
        }

        isLocationTagDialogVisible = false;
        dismissDialogPerform(1100);

        isLocationSwitchChangeCall = true;
        if (rvf_setting_location_tag_switch.isChecked())
            rvf_setting_location_tag_switch.setChecked(false);
        else{
            isLocationSwitchChangeCall = false;
        }
        isLoactionCalled = false;


        isLocationMoreDialogVisible = false;
        dismissDialogPerform(1101);

        isLocationAccuracyDialogVisible = false;
        dismissDialogPerform(1116);
    }
    
    /**
     * Rows for the shared list panel; the outer mIsTimerClicked decides whether the items are size
     * values or timer values.
     */
    class RVFSettingsListAdapter extends ArrayAdapter<String> {

        private RVFSettingsListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            if (RetailManager.getSupportDevice()) {
                String currentMode = (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue()).toUpperCase(Locale.getDefault());
                return RetailManager.isSupportedSize(currentMode, position);
            } else {
                return true;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item;
            View view = convertView;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.rvf_settings_layout_row, parent, false);
            }

            TextView im = (TextView) view.findViewById(R.id.rvf_menu_name_text);
            ImageView rvf_menu_select_icon = (ImageView) view.findViewById(R.id.rvf_menu_select);
            ImageView rvf_menu_divider_icon = (ImageView) view.findViewById(R.id.rvf_menu_divider);

            if (getApplicationContext().getResources().getConfiguration().fontScale > 1.2) {
                im.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                im.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
            
            item = getItem(position);

            if (item != null) {
                if (!mIsTimerClicked) {
                    im.setText(getMovieResolutionOnly(item));

                    if (item.equalsIgnoreCase(ReceivedConfigInfo.getInstance().getConfMovieSizeDual().getDefaultValue())) {
                        rvf_menu_select_icon.setImageResource(R.drawable.rvf_check_on);
                        view.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) +
                                item +  getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_SELECTED_OPT_TTS));
                    } else {
                        rvf_menu_select_icon.setImageResource(R.drawable.rvf_check_off);
                        view.setContentDescription(getResources().getString(R.string.SS_RESOLUTION) +
                                item +  getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_NOT_SELECTED_T_TTS));
                    }

                    if (RetailManager.getSupportDevice()) {
                        String currentMode = (ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue()).toUpperCase(Locale.getDefault());
                        if (!RetailManager.isSupportedSize(currentMode, position))
                            im.setTextColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.color_previous_next_button_text_dim));
                    }
                } else {
                    im.setText(item);

                    if (item.equalsIgnoreCase(ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue())) {
                        rvf_menu_select_icon.setImageResource(R.drawable.rvf_check_on);
                    } else {
                        rvf_menu_select_icon.setImageResource(R.drawable.rvf_check_off);
                    }

                    // Timer labels come from the position, not from the item text: 0 is Off, 1 two
                    // seconds, 2 five and 3 ten. The timer values must be listed in that order,
                    // and a fifth entry keeps its raw text.
                    if (position == 0) {
                        im.setText(getString(R.string.WS_OFF_SBODY));
                    } else if (position == 1) {
                        im.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 2));
                    } else if (position == 2) {
                        im.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 5));
                    } else if (position == 3) {
                        im.setText(String.format(Locale.getDefault(),
                                getString(R.string.DREAM_PD_SECS_OPT), 10));
                    }
                }

                // The divider is shown under each row except the last; with 4 items that is rows 0
                // to 2.
                if (mRVFSettingsList.size() > position + 1) {
                    rvf_menu_divider_icon.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Nothing happens while dragging; the value is applied only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int progress = seekBar.getProgress();

        if(progress == 0){
            mSharpnessScale = -2;
        }else if(progress == 1){
            mSharpnessScale = -1;
        }else if(progress == 2){
            mSharpnessScale = 0;
        }else if(progress == 3){
            mSharpnessScale = 1;
        }else if(progress == 4){
            mSharpnessScale = 2;
        }

        ReceivedConfigInfo.getInstance().getConfSharpness()
                .setDefaultValue(ReceivedConfigInfo.getInstance().getConfSharpness().getValues().get(progress));

        rvf_setting_sharpness_value.setText(getConfModeValueString(ReceivedConfigInfo.getInstance().getConfSharpness().getDefaultValue()));

        // Sets the seek bar to the position it already reports, so the thumb rests on the step
        // that was stored.
        rvf_setting_sharpness_layout_seekbar.setProgress(progress);

        if (mSharpnessScale == -2) {
            BTService.getInstance().sendConfigCommandJson("Sharpness", "-2");
        } else if (mSharpnessScale == -1) {
            BTService.getInstance().sendConfigCommandJson("Sharpness", "-1");
        } else if (mSharpnessScale == 0) {
            BTService.getInstance().sendConfigCommandJson("Sharpness", "0");
        } else if (mSharpnessScale == 1) {
            BTService.getInstance().sendConfigCommandJson("Sharpness", "1");
        } else if (mSharpnessScale == 2) {
            BTService.getInstance().sendConfigCommandJson("Sharpness", "2");
        }

        rvf_setting_sharpness_layout_seekbar.setContentDescription(this.getResources().getString(R.string.SS_SHARPNESS));

        Trace.d(TAG, "==> BTSettings360CameraSettingsActivity Progress OnStopTrackingTouch !!! :D ;)  : " + progress);

    }

    @Override
    public boolean isActivityAlive() {
        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVFCustom dialog called isActivityAlive : ");
        return true;
    }

    @Override
    public int getDeviceWidth() {
        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVFCustom dialog called getDeviceWidth : ");
        return AppGalleryActivity.mDeviceWidth;
    }

    @Override
    public int getDeviceHeight() {
        Trace.d(TAG, "==> A : BTSettings360CameraSettingsActivity RVFCustom dialog called getDeviceHeight : ");
        return AppGalleryActivity.mDeviceHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode+ " resultCode : "  + resultCode );
        switch (requestCode) {
            case 1:
                if(isLocationEnabled(mContext)) {
                    mConfigurationManager.setLocationSwitchValue(true);
                    BTService.getInstance().sendLocationToCamera();
                }else{
                    isLocationSwitchChangeCall = false;
                    rvf_setting_location_tag_switch.setChecked(false);
                }
                break;
			case REQUEST_GPS_LOCATION_ACCURACY:
                if (resultCode == RESULT_OK){
                    mConfigurationManager.setLocationSwitchValue(true);
                    BTService.getInstance().sendLocationToCamera();
                }
                else{
                    mConfigurationManager.setLocationSwitchValue(false);
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    @Override
    public void onAgreeImproveAccuracyListener(boolean dontShow) {
        if (!isLocationEnabled(getApplicationContext())) {
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(locationIntent,1);
            isLoactionCalled = true;
        }
        isLocationTagDialogVisible = false;
        dismissDialogPerform(1100);

        isLocationAccuracyDialogVisible = false;
        dismissDialogPerform(1116);

        if (dontShow){
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }

    @Override
    public void onDisagreeImproveAccuracyListener(boolean dontShow) {
        if (!isLocationEnabled(getApplicationContext())) {
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(locationIntent,1);
            isLoactionCalled = true;
        }
        isLocationTagDialogVisible = false;
        dismissDialogPerform(1100);

        isLocationAccuracyDialogVisible = false;
        dismissDialogPerform(1116);

        rvf_setting_location_tag_switch.setChecked(false);
        	
		if (dontShow){
            CMSharedPreferenceUtil.put(this, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", true);
        }
    }
}
