/*
 * Lists Bluetooth devices in two lists, paired ones read from the adapter and available ones
 * supplied by BTService's scan, and starts a connection when a row is tapped. onCreate builds the
 * layout and either starts or stops scanning through ServiceStart or ServiceStop, which poll with
 * handler message 204 until BTService exists. While the activity is resumed, mNetworkReciever
 * turns FROM_CM intents and adapter state changes into list refreshes, dialog changes and scan
 * stops. A tap stops the scan, asks BTService to connect, shows the full-screen wait dialog and
 * arms a 20 second message 208 that shows the failure dialog unless a later broadcast or onDestroy
 * removes it. The static start flag records whether scanning is on, so a tablet layout rebuild can
 * restore it.
 */
package com.samsung.android.gear360manager.app.btm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BluetoothDeviceScannedList;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.LegalNoticeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.LocationPermissionCustomDialog;
import com.samsung.android.gear360manager.dialog.SearchAPDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 *
 * BT device scan activity
 */
public class BTSearchActivity extends BaseGalleryActivity implements OnItemClickListener {


    /**
     * Request code passed to displayLocationSettingsRequest when GPS is off; onActivityResult
     * matches it to re-check GPS and, if it is now on, toggle the scan on.
     */
    private static final int REQUEST_GPS = 231;

    /**
     * Request code of the fine-location request made in checkRuntimePermissionForLocation;
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    public static final int permsRequestCodeLocation = 8001;

    /**
     * Id under which onCreateDialog builds a SearchAPDialog; dismissAllDialog closes it if it is
     * showing.
     */
    private static final int DIALOG_ID_SEARCH_AP = 2000;

    public static final int DIALOG_ID_MAC_INPUT_TEST = 1011;

    // Values of Build.VERSION_CODES.TIRAMISU and Context.RECEIVER_NOT_EXPORTED
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;


    /**
     * Set to this in onCreate before initLayout, so the adapters can inflate rows with it by the
     * time a list first asks for views.
     */
    private Context mContext;
    /**
     * Found again in every initLayout call, because setContentView on a tablet rotation replaces
     * the whole view tree.
     */
    private ListView mBTScannedListView;        // ListView
    private ListView mBTBondedListView;

    /**
     * Shown in place of the paired list whenever the paired adapter is empty; updateListView
     * switches between the two.
     */
    private TextView mBTBondedEmptyView;
    public SharedPreferences sp;

    private static final String IS_REQUEST_LOCATION_POPUP_SHOWING = "isRequestLocationPopupShowing";
    /**
     * Restored from the saved Bundle in onCreate, written back in onSaveInstanceState, and reset
     * to false once the GPS settings result comes back.
     */
    private boolean mIsRequestLocationPopupShowing = false;
    /**
     * Built on mGoogleApiClient in onCreate; the scan button and onActivityResult use it on
     * Android Q and above to learn whether GPS is on.
     */
    private GPSChecker mGpsChecker;
    /**
     * Connected in onCreate and disconnected in onDestroy, so its lifetime matches the activity's.
     */
    private GoogleApiClient mGoogleApiClient;


    /**
     * Returns s_obj, which onCreate sets and onDestroy clears after super.onDestroy(), so callers
     * get null whenever no instance is between those two points and must check for it.
     */
    public static synchronized BTSearchActivity getInstance() {
        return s_obj;
    }


    /**
     * When true, a BT_BOND_NONE broadcast retries bonding with the stored pairing target at once
     * and skips the dialog-based handling that follows it.
     */
    public boolean BTConnectionRetry = false;


    // Shown instead of the available list while it is empty
    private ScrollView mBTScannedEmptyView;


    /**
     * Not filled in place: each scan update replaces this field with the list returned by
     * BTService.getBTScannedList, and the available adapter reads whatever it refers to.
     */
    private List<BluetoothDevice> mBTScannedList = new ArrayList<BluetoothDevice>();       // Scanned device list
    /**
     * Cleared and refilled in place by setBondedDeviceList; when the SAP-connected device is
     * bonded it sits at index 0.
     */
    private List<BluetoothDevice> mBTBondedList  = new ArrayList<BluetoothDevice>();

    /**
     * Holds 1440 only until onCreate stores the measured width of the action bar; adjustTitleWidth
     * subtracts the button width from it.
     */
    private int widthOfTitle = 1440;
    /**
     * Set only by onConfigurationChanged; while true, BTscanStopUIUpdate skips adjustTitleWidth so
     * the wrap-content title width chosen for landscape is kept.
     */
    private boolean isLandscape = false;

    //===========================================================================
    // Scan / Stop BTLE_SEARCH_ACBUTTON
    //===========================================================================
    private TextView mSearchButton = null;
    private TextView mAvailable;
    private TextView mScan;
    /**
     * Clickable container around the scan/stop label; its listener toggles scanning and onResume
     * gives it the ripple background.
     */
    private LinearLayout mSearchButtonLinearLayout = null;
    /**
     * Hidden and disabled in onCreate when SamsungVrLauncherActivity has SamsungVRaddCamera set;
     * the hardware back key still reaches onBackPressed.
     */
    private RelativeLayout mBackButtonRelativeLayout = null;


    private boolean mIsIntroChecked = false;

    private static final String packageNameACM = "com.samsung.android.gear360manager";



    /**
     * Default adapter fetched in onCreate; when it is null setBondedDeviceList returns without
     * touching the paired list.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Last device tapped in either list; connectTargetDevice starts a new connection attempt with
     * it.
     */
    BluetoothDevice mConnectTargetDevice = null;
    /**
     * Read from the "BOOLEAN" extra with true as the default; false sends onCreate down the
     * intro-dialog path and ends with the scan stopped.
     */
    private boolean devStat=true;
    /**
     * Static, so it outlives a single instance; BTScanStart sets it true and BTscanStop false, and
     * a tablet layout rebuild in onConfigurationChanged replays the matching call.
     */
    private static Boolean start = true;


    /**
     * Backing field of getInstance; written in onCreate and cleared at the end of onDestroy.
     */
    private static BTSearchActivity s_obj = null;


    // To receive broadcast from BT service
    private boolean mIsLocalBroadcastReceiverRegistered = false;

    /**
     * Called from every onResume and undone in onPause, so broadcasts are only handled while the
     * activity is in the foreground; both actions go to mNetworkReciever.
     */
    private void registerLocalBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it; below that only senders holding the app's signature permission (the
        // app itself and the system) do. Literal values keep this line free of newer SDK constants.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            registerReceiver(mNetworkReciever, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNetworkReciever, filter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
        }
        // Set only after registration succeeds so onPause unregisters exactly once per
        // registration.
        mIsLocalBroadcastReceiverRegistered = true;
    }

    /**
     * Field initializer, so the handler is bound to the looper of the thread that creates the
     * activity and delivers 204 and 208 there.
     */
    private MyBTSearchActivityHandler mBTScanHandler = new MyBTSearchActivityHandler(this);
    /**
     * Static nested class holding the activity weakly, so queued delayed messages (500 ms retries,
     * 20 s timeout) do not keep a destroyed activity alive; if it has been collected the message
     * is only logged.
     */
    private static class MyBTSearchActivityHandler extends Handler {
        private final WeakReference<BTSearchActivity> myBTSearchActivityWeakReference;

        MyBTSearchActivityHandler(BTSearchActivity btSearchActivity) {
            myBTSearchActivityWeakReference = new WeakReference<>(btSearchActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BTSearchActivity btSearchActivity = myBTSearchActivityWeakReference.get();
            if (btSearchActivity != null) {
                switch (msg.what) {
                    // Message 204 polls without limit. Example: sent at 0 ms and BTService appears
                    // at 1200 ms, checks run at 0, 500, 1000 and 1500 ms and the scan starts at
                    // 1500 ms.
                    case 204: {
                        // Start scanning once BTService is available
                        Trace.i(CMConstants.TAG_NAME_BT, "mBTScanHandler : handleMessage()");
                        if (BTService.getInstance() == null) {
                            btSearchActivity.mBTScanHandler.sendEmptyMessageDelayed(204, 500);

                        } else {
                            btSearchActivity.BTScanStart();
                        }
                        break;
                    }
                    // Removing any further queued 208 here keeps one timeout from firing twice.
                    case 208: {
                        // Connection timed out
                        if (btSearchActivity.mBTScanHandler.hasMessages(208)) {
                            btSearchActivity.mBTScanHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "MSG_BT_CONNECTION_TIME_OUT, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }

                        // DIALOG_ID_BT_CONNECTION_FAILED is not stacked. If it is already on screen, the
                        // timeout does nothing more.
                        if (btSearchActivity.mDialogList != null) {
                            // Looked up by id because the dialog objects are kept in mDialogList
                            // rather than held in fields.
                            CustomDialog dialog = btSearchActivity.mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                            if ((dialog != null) && (dialog.isShowing())) {
                                // Returning here ends handleMessage just as break would, leaving
                                // the existing failure dialog alone.
                                return;
                            }
                        }
                        btSearchActivity.showDialog(DIALOG_ID_BT_CONNECTION_FAILED);
                        break;
                    }
                }
            } else
                Trace.d("mSearchActivity is null");
        }

    }

    /**
     * Set true by a tap in the paired list and false by a tap in the available list; while true,
     * each scan update auto-connects to the device named connectingGearName.
     */
    private boolean isPairedDeviceSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d(CMConstants.TAG_NAME_BT, "onCreate");



        // Only the location popup flag survives recreation; the scan state is rebuilt by
        // ServiceStart or ServiceStop below.
        if (null != savedInstanceState) {
            mIsRequestLocationPopupShowing = savedInstanceState.getBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING);
        }
        // Both branches connect the client and wrap it in a new GPSChecker, so mGpsChecker is
        // never null after onCreate.
        if (null == mGoogleApiClient) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        } else {
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        }
        sp = getSharedPreferences("samVR",MODE_PRIVATE);



        // finish() only schedules the close, so the rest of onCreate still runs; ServiceStart then
        // falls back to polling with message 204.
        if (BTService.getInstance() == null) {
            Trace.d(CMConstants.TAG_NAME_BT, "onCreate, BTService is NULL, Search activity finish!");
            finish();
        }

        // Published before any dialog or scan starts, so other classes calling getInstance during
        // setup already see this activity.
        s_obj = this;
        mContext = this;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setTitle(getString(R.string.SS_CONNECT_TO_NEW_GEAR_360_OPT_ABB));
        StatusBarUtil.showStatusBar(getWindow(), mContext);
        // On Android P and above the window may lay out under a short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Support for Notch Screen
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.bt_search_activity);

        // measure(0, 0) passes UNSPECIFIED specs, so the measured width read below is the bar's
        // desired width even before the first layout pass.
        findViewById(R.id.rl_action_bar).measure(0, 0);
        mAvailable = findViewById(R.id.bt_search_avail_header);
        mScan = findViewById(R.id.bt_search_scanning_header);

        widthOfTitle = findViewById(R.id.rl_action_bar).getMeasuredWidth();



        // initLayout must come before adjustTitleWidth, which measures mSearchButton and would
        // fail while that field is still null.
        initLayout();
        adjustTitleWidth();
        TextUtil.applyUpToLargeTextLevel(mContext, findViewById(R.id.tv_title));
        TextUtil.applyUpToLargeTextLevel(mContext, findViewById(R.id.tv_scan_stop));


        // getBooleanExtra supplies true when the extra is missing, so only an explicit false
        // changes the path.
        if (null != getIntent().getExtras())
            devStat = getIntent().getBooleanExtra("BOOLEAN", true);



        // With the intro guide already recorded and BTService present, showInitdialog starts a
        // scan and fills the paired list, then ServiceStop stops the scan again, leaving the
        // paired list filled and the button on its scan label.
        if(!devStat){
            showInitdialog();
            ServiceStop();
        } else {
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            ServiceStart();
        }


        // Check needed permissions for Android M. 
        checkRuntimePermissionForLocation();



        // In the add-camera flow the on-screen back button is removed; onBackPressed handles the
        // return to the launcher.
        if (SamsungVrLauncherActivity.getInstance() != null) {
            if (SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera) {
                mBackButtonRelativeLayout.setVisibility(View.INVISIBLE);
                mBackButtonRelativeLayout.setEnabled(false);
            }
        }

        initVoiceBTsearch();
    }

    /**
     * Registers spoken descriptions for the paired and available headers so accessibility services
     * read them as headers.
     */
    void initVoiceBTsearch() {
        Context context = this.getApplicationContext();
        VoiceAssistantUtil.set(context, findViewById(R.id.bt_managed_sub_title), R.string.SS_PAIRED_DEVICE_HEADER_ABB, R.string.SS_HEADER_OPT_T_TTS);
        VoiceAssistantUtil.set(context, mAvailable, R.string.SS_AVAILABLE_DEVICES_ABB, R.string.SS_HEADER_OPT_T_TTS);
    }

    private void showInitdialog() {
        // DIALOG_ID_INTRO_NOTICE is shown while the intro notice guide is not yet recorded;
        // otherwise scanning starts directly.
        if (!getSettings().getIntroNoticeGuide()) {
            showDialog(DIALOG_ID_INTRO_NOTICE);
        } else {
            showInitNFCDialog();
        }
    }

    /**
     * Only delegates to ServiceStart, which starts or schedules the scan and fills the paired
     * list.
     */
    private void showInitNFCDialog() {

        ServiceStart();

    }

    /**
     * The screen size constants are ordered, so a value of at least SCREENLAYOUT_SIZE_LARGE counts
     * both large and xlarge layouts as tablets.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout&
                Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * On tablets the layout is inflated again and rebound; on every device the title width is then
     * fitted to the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d();

        if (null == newConfig) {
            Trace.e("Error. newConfig is null. Igonre.");
            return;
        }

        // Both orientation branches inflate the same layout; setContentView creates new views, so
        // initLayout must rebind every field and listener, while the adapters keep their data.
        if (isTablet(mContext) ) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.bt_search_activity);
                initLayout();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.bt_search_activity);
                initLayout();
            }
            // Replaying the last scan call also fixes the button label and description on the new
            // views, since initLayout always starts them at the stop label.
            if(start){
                BTScanStart();
            }else{
                BTscanStop();
            }
            //UX
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }


        // In landscape the title wraps its text; in portrait it is sized from widthOfTitle minus
        // the button, and isLandscape records which rule applies.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ViewGroup.LayoutParams params = findViewById(R.id.tv_title).getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(R.id.tv_title).setLayoutParams(params);
            isLandscape = true;
        } else {
            adjustTitleWidth();
            isLandscape = false;
        }
    }

    /**
     * In the add-camera flow the flag is cleared and the launcher, GlobeHomeActivity and this
     * activity are finished; super.onBackPressed still runs afterwards in every case.
     */
    @Override
    public void onBackPressed() {
        // Opened from Samsung VR to add a camera: close it and return there
        if (SamsungVrLauncherActivity.getInstance() != null) {
            if (SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera) {
                SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera = false;
                Trace.d(CMConstants.TAG_NAME_BT, "Samsung VR mode, BTsearchActivity onBackPressed, now switching to Samsung VR app");

                SamsungVrLauncherActivity.getInstance().finishActivity();

                if (GlobeHomeActivity.getInstance() != null) {
                    Trace.d("Finish GlobeHomeActivity.");
                    GlobeHomeActivity.getInstance().finish();
                }
                finish();
            }
        }
        Trace.d(CMConstants.TAG_NAME_BT, "ACTIVE_SERVICE = " + CMService.ACTIVE_SERVICE);
        super.onBackPressed();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Adds nothing; the base class prepares each dialog.
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Title width = widthOfTitle - button width - 48. Example: a measured bar of 1080 px and a
     * button of 200 px give a title of 832 px.
     */
    public void adjustTitleWidth() {

        Trace.d();
        findViewById(R.id.rl_action_bar).invalidate();
        mSearchButton.invalidate();
        // measure(0, 0) uses UNSPECIFIED specs, so the width reflects the button's current text
        // after a scan or stop label change.
        mSearchButton.measure(0, 0);

        int searchParamsWideth = mSearchButton.getMeasuredWidth();
        ViewGroup.LayoutParams params = findViewById(R.id.tv_title).getLayoutParams();
        params.width = widthOfTitle - searchParamsWideth - 48;
        findViewById(R.id.tv_title).setLayoutParams(params);

    }

    /**
     * Rebuilds the paired list from the adapter's bonded devices, keeping only names accepted by
     * CMUtil.supportDSCPrefixForBT, then publishes it to BluetoothDeviceScannedList and refreshes
     * both the adapter and the list visibility.
     */
    private void setBondedDeviceList() {
        Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList()");
        if (mBluetoothAdapter != null) {
            mBTBondedList.clear();

            // The SAP connected device is shown first in the paired list.
            BluetoothDevice mBTSAPConnecteddevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            // A null set still leads to publishing the emptied list and refreshing the views
            // below.
            if (pairedDevices != null) {

                Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = " + pairedDevices.size() );
                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice mBTBond : pairedDevices) {
                        if (CMUtil.supportDSCPrefixForBT(mBTBond.getName())) {

                            // Compared by address, not by object. Example: bonded A, B and C with
                            // B SAP-connected gives [B, A, C] when the set yields A, B, C; the
                            // others keep the set's iteration order.
                            if (mBTSAPConnecteddevice != null
                                    && mBTSAPConnecteddevice.getAddress().equals(mBTBond.getAddress())) {
                                Trace.d(Trace.Tag.BT, "kpr==> Yeahhhh.... This is the connected device. This should be on the top");
                                mBTBondedList.add(0, mBTBond);
                            } else {
                                mBTBondedList.add(mBTBond);
                            }
                        }
                    }
                }
            } else {
                Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = NULL pairedDevices");
            }

            // Publishing happens on every rebuild, so the shared list always holds what this
            // screen last showed.
            BluetoothDeviceScannedList.getInstance().setBondedBluetoothDeviceList(mBTBondedList);
            mBTBonedListAdapter.notifyDataSetChanged();
            updateListView();
        }
    }

    // Bonded devices list
    private BaseAdapter mBTBonedListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // The null check guards getCount; the field is initialized at construction and only
            // cleared, never set to null, in this class.
            return (mBTBondedList != null ? mBTBondedList.size() : 0);
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return mBTBondedList.get(position);
        }

        @Override
        public long getItemId(int resourceId) {
            return resourceId;
        }

        @Override
        public View getView(int position, View inputView, ViewGroup parent) {
            Trace.d();

            View view = inputView;

            // A recycled row is reused as is; a new one is inflated with no parent, so its root
            // layout params are not applied.
            if (null == view) {
                Trace.e("Error. view is null.  need to inflate..");
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.bt_search_list_item_paired, null);

            }

            final BluetoothDevice device = getItem(position);

            TextView deviceName = (TextView) view.findViewById(android.R.id.text1);
            deviceName.setGravity(Gravity.START);
            deviceName.setVisibility(View.VISIBLE);
            deviceName.setText(device.getName());

            TextView deviceAddress = (TextView) view.findViewById(android.R.id.text2);
            deviceAddress.setVisibility(View.VISIBLE);

            BluetoothDevice btSAPConnectedDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
            
            // Without a SAP-connected device or with the flag cleared, every paired row shows
            // "Paired"; a disconnect broadcast only refreshes the adapter so this check runs
            // again.
            if (btSAPConnectedDevice != null && (BTService.IS_BT_SAP_CONNECTED))
            {
                if (device.getAddress().equals(btSAPConnectedDevice.getAddress()))
                {
                    deviceAddress.setText(R.string.SS_CONNECTED_M_STATUS);
                    Trace.d(CMConstants.TAG_NAME_BT,"BTSearchActivity, Setting device as connected device");
                }
                else
                {
                    deviceAddress.setText(R.string.WS_PAIRED_SBODY_M_STATUS_ABB);
                }
            }
            else
            {
                deviceAddress.setText(R.string.WS_PAIRED_SBODY_M_STATUS_ABB);
            }
            return view;
        }

    };

    // Scanned devices list
    private BaseAdapter mBTScannedListAdapter = new BaseAdapter() {


        @Override
        public int getCount() {
            return (mBTScannedList != null ? mBTScannedList.size() : 0);
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return mBTScannedList.get(position);
        }

        @Override
        public long getItemId(int resourceId) {
            return resourceId;
        }

        @Override
        public View getView(int position, View inputView, ViewGroup parent) {
            Trace.d();

            View view = inputView;

            if (null == view) {
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.bt_search_list_item_available, null);

            }

            final BluetoothDevice device = getItem(position);

            TextView deviceName = (TextView) view.findViewById(android.R.id.text1);
            deviceName.setGravity(Gravity.START);
            deviceName.setVisibility(View.VISIBLE);
            deviceName.setText(device.getName());

            return view;
        }

    };

    /**
     * Dispatch runs in two steps: the string extra is mapped to a local int and then switched on,
     * and an unknown or missing string leaves the int at -1, which falls to default and does
     * nothing.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final int EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE = 0;
            final int EXTRA_VALUE_DISMISS_WAIT_CONNECTION = 1;
            final int EXTRA_VALUE_BT_PAIRING = 2;
            final int EXTRA_VALUE_BT_BOND_BONDED = 3;
            final int EXTRA_VALUE_BT_BOND_NONE = 4;
            final int EXTRA_VALUE_BT_SAP_CONNECTING = 5;
            final int EXTRA_VALUE_BT_SAP_CONNECED = 6;
            final int EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL = 7;
            final int EXTRA_VALUE_BT_SAP_DISCONNECTED = 8;
            final int EXTRA_VALUE_BT_SCAN_FAILED = 9;

            // Only FROM_CM intents and adapter state changes reach this receiver, as set up by
            // registerLocalBroadcastReceiver.
            if ((intent != null) && ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction()))) {

                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, INTENT_FROM_CM~");
                String sExtra = null;
                Bundle bundleExtra = null;
                int iExtra2 = -1;

                /* extra */
                if (intent.getExtras() != null) {
                    // Only the string extra drives the dispatch; the int extra and the bundle are
                    // logged and not used further.
                    sExtra = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    iExtra2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    bundleExtra = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");

                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, extraInfo = " + sExtra + ", extraInfo2 = "
                            + iExtra2 + ", bundle = " + bundleExtra);
                }

                if (null != sExtra) {

                    int extra = -1;
                    switch (sExtra)
                    {
                        case "com.samsung.android.gear360manager.extravalue.BT_SCAN_DEVICE_LIST_UPDATE":
                            extra = EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION":
                            extra = EXTRA_VALUE_DISMISS_WAIT_CONNECTION;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_PAIRING":
                            extra = EXTRA_VALUE_BT_PAIRING;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_BOND_BONDED":
                            extra = EXTRA_VALUE_BT_BOND_BONDED;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_BOND_NONE":
                            extra = EXTRA_VALUE_BT_BOND_NONE;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECTING":
                            extra = EXTRA_VALUE_BT_SAP_CONNECTING;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
                            extra = EXTRA_VALUE_BT_SAP_CONNECED;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL":
                            extra = EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":
                            extra = EXTRA_VALUE_BT_SAP_DISCONNECTED;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED":
                            extra = EXTRA_VALUE_BT_SCAN_FAILED;
                            break;
                        default:
                            break;
                    }

                    switch (extra) {
                        // Each update takes the service's current list, may auto-connect for a
                        // paired-list tap, and redraws the available list and empty view.
                        case EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE");
                            List<BluetoothDevice> scanned_list = new ArrayList<BluetoothDevice>();
                            scanned_list = BTService.getInstance().getBTScannedList();
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE, scanned_list.size() = " + scanned_list.size());

                            mBTScannedList = scanned_list;
                            // Only the paired-list flow sets this flag. A fresh scan list then
                            // starts the SAP connection with the first entry whose name equals
                            // connectingGearName, and the loop stops at that entry.
                            if (isPairedDeviceSelected) {
                                for (int i = 0; i < mBTScannedList.size(); i++) {
                                    BluetoothDevice device = mBTScannedList.get(i);

                                    if (device.getName() != null && device.getName().equals(BaseGalleryActivity.connectingGearName)) {
                                        BTService.getInstance().BTMConnectionStart(device); // start to BT SAP Connection with paired device

                                        break;
                                    }
                                }
                            }
                            mBTScannedListAdapter.notifyDataSetChanged();
                            updateListView();
                            break;
                        // Removes the pending timeout, dismisses the full-screen wait dialog if
                        // showing, and restarts the scan so the user can pick again.
                        case EXTRA_VALUE_DISMISS_WAIT_CONNECTION:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
                            if (mBTScanHandler.hasMessages(208)) {
                                mBTScanHandler.removeMessages(208);
                                Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, Remove MSG_BT_CONNECTION_TIME_OUT ");
                            }

                            CustomDialog WaitDialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                            if (WaitDialog != null && WaitDialog.isShowing()) {
                                WaitDialog.dismiss();
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, DISMISS_WAIT_CONNECTION dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                                // SCREEN_ORIENTATION_USER hands rotation back to the user's
                                // setting once the wait dialog is gone.
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            }

                            BTScanStart();
                            break;
                        // Shows the pairing progress dialog once, even if several pairing
                        // broadcasts arrive, and stops the scan while bonding runs.
                        case EXTRA_VALUE_BT_PAIRING:

                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_PAIRING");
                            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            if (dialog == null || !dialog.isShowing()) {
                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            }

                            BTscanStop();
                            break;
                        // Clearing the target name means the retry branches of a later
                        // BT_BOND_NONE, which need a non-empty name, do nothing; the paired list
                        // is rebuilt and the SAP connection requested every time.
                        case EXTRA_VALUE_BT_BOND_BONDED:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_BONDED");

                            if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null &&
                                    !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                BTTryPairingTarget.getInstance().setTryPairingTargetName("");
                                CustomDialog DIALOG_ID_WAITPairingDialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                if (DIALOG_ID_WAITPairingDialog != null && DIALOG_ID_WAITPairingDialog.isShowing()) {
                                    DIALOG_ID_WAITPairingDialog.dismiss();
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                    // The scan is stopped only when the pairing dialog was
                                    // actually showing.
                                    BTscanStop();
                                }
                            }
                            setBondedDeviceList();
                            BTService.getInstance().connectSAP();
                            break;
                        // Bonding failed or was removed; either retry with the stored target, or
                        // cancel the attempt, as chosen below.
                        case EXTRA_VALUE_BT_BOND_NONE:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE");
                            String address;
                            BluetoothDevice device;

                            // The retry path always breaks, even without a target name, so the
                            // dialog-based handling further down is skipped whenever
                            // BTConnectionRetry is true.
                            if (BTConnectionRetry) {
                                if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null &&
                                        !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                    // The device is rebuilt from the stored MAC through
                                    // getRemoteDevice, not taken from the scan list, so a retry
                                    // works even after the list has changed.
                                    address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();
                                    device = BTService.mBluetoothAdapter.getRemoteDevice(address);
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + address);
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + device.getAddress());
                                    BTscanStop();
                                    BTService.getInstance().BTMConnectionStart(device);
                                }
                             break;
                            }
                            // This only acts while the pairing dialog is up.
                            // BTService.mRetryBonding chooses between another attempt and
                            // cancelling. When cancelling, BT is cancelled only if SAP is not
                            // connected, and CM only if its mode is not connected.
                            CustomDialog WaitPairingDialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            if (WaitPairingDialog != null && WaitPairingDialog.isShowing()) {
                                if (BTService.mRetryBonding) {
                                    if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null &&
                                            !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                        address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();
                                        device = BTService.mBluetoothAdapter.getRemoteDevice(address);
                                        Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + address);
                                        Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + device.getAddress());
                                        BTscanStop();
                                        BTService.getInstance().BTMConnectionStart(device);
                                    }
                                } else {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
                                    WaitPairingDialog.dismiss();
                                    if (!BTService.IS_BT_SAP_CONNECTED) {
                                        BTService.getInstance().connectCanceled(false);
                                    }
                                    if (CMService.getInstance() != null && !CMService.IS_MODE_CONNECTED) {
                                        CMService.getInstance().connectCanceled();
                                    }
                                }
                            } else {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
                            }
                            break;
                        // Moves from pairing to connecting: the pairing dialog closes, the scan
                        // stops, and the full-screen wait dialog is shown unless it is already up.
                        case EXTRA_VALUE_BT_SAP_CONNECTING:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECTING");
                            CustomDialog connectingDialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            // pairing is over, close the pairing progress dialog
                            if (connectingDialog != null && connectingDialog.isShowing()) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity SAP_CONNECTING dimiss DIALOG_ID_WAIT_PAIRING_PROGRESSBAR");
                                connectingDialog.dismiss();
                            }

                            BTscanStop();

                            CustomDialog fullscreenDialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                            if ((fullscreenDialog != null) && (fullscreenDialog.isShowing())) {
                                break;
                            }

                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity SAP_CONNECTING showDialog DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                            showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                            break;
                        // On success the timeout is removed and the wait dialog closed; then the
                        // legal notice may open and this activity finishes, which runs onDestroy.
                        case EXTRA_VALUE_BT_SAP_CONNECED:

                            BluetoothDevice device1 = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = " + device1.getName());
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = " + device1.getAddress());

                            if (mBTScanHandler.hasMessages(208)) {
                                mBTScanHandler.removeMessages(208);
                                Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_SAP_CONNECED, Remove MSG_BT_CONNECTION_TIME_OUT ");
                            }

                            CustomDialog connectingFullscreenDialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                            if ((connectingFullscreenDialog != null) && (connectingFullscreenDialog.isShowing())) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSeachActivity SAP_CONNECED dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                                connectingFullscreenDialog.dismiss();
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            }

                            // Show the legal notice while it is still enabled
                            if (CMSharedPreferenceUtil.getBool(mContext, "notice_show_key", true)) {
                                Intent intentNotice = new Intent(mContext, LegalNoticeActivity.class);
                                startActivity(intentNotice);
                            }
                            // Finishing here also triggers onDestroy, which stops any scan and
                            // clears s_obj.
                            finish();

                            break;
                        // Both failure strings fall through to one block.
                        case EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL:
                        case EXTRA_VALUE_BT_SAP_DISCONNECTED:

                            String btsapConnectingAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, address = " + btsapConnectingAddress);

                            // The wait dialog is closed here only when no connecting target
                            // address is recorded; otherwise it stays up until another broadcast
                            // or the 208 timeout closes it.
                            if (btsapConnectingAddress == null) {
                                CustomDialog connectingFullscreenDialog2 = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                                if ((connectingFullscreenDialog2 != null) && (connectingFullscreenDialog2.isShowing())) {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSeachActivity SAP_DISCONNECTED dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                                    connectingFullscreenDialog2.dismiss();
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                                }
                            }

                            // The two actions share the dialog handling above and split here on
                            // the original string. An accessory service failure shows
                            // DIALOG_ID_BT_CONNECTION_FAILED. A disconnect only redraws the paired
                            // list so that the "Connected" label drops.
                            if (sExtra.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                showDialog(DIALOG_ID_BT_CONNECTION_FAILED);
                            } else if ((sExtra.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED"))) {
                                // Refresh the paired list so the connection status is updated
                                if (mBTBonedListAdapter != null) {
                                    mBTBonedListAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // A failed scan only resets the button and description to the stopped
                        // state; it does not retry.
                        case EXTRA_VALUE_BT_SCAN_FAILED:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SCAN_FAILED");
                            BTscanStop();
                            break;
                        default:
                            break;
                    }
                }
            } else if ((intent != null) && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int state = mBluetoothAdapter.getState();
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Trace.d(CMConstants.TAG_NAME_BT, "STATE_TURNING_OFF");
                        BTscanStop();
                        break;
                    // When Bluetooth is back on the bonded set can be read again, so the paired
                    // list is rebuilt.
                    case BluetoothAdapter.STATE_ON:
                        setBondedDeviceList();
                        break;
                    default:
                        break;
                }

            }
        }

    };

    //=============================================================================================
    //
    //              Initialize Layout
    //
    //=============================================================================================
    private RelativeLayout mSearchDescView;
    private LinearLayout bt_search_list_item_paired_lay;
    /**
     * Opened from the "configuration" preferences in onRequestPermissionsResult to read and write
     * firstTimeAccount.
     */
    SharedPreferences mPreferences = null;
    /**
     * Mirrors the "firstTimeAccount" preference: true by default, set false after a denial without
     * rationale, and checked by the next denial to decide on dialog 1202.
     */
    boolean firstTimeAccount = true;
    /**
     * Safe to call again after setContentView: it rebinds both lists to the same adapters and
     * listener, resets the button to the stop label and sets the back and scan click handlers.
     */
    private void initLayout() {

        // Available
        mBTScannedListView = (ListView) findViewById(R.id.bt_search_list_moremenu);
        mBTScannedListView.setOnItemClickListener(this);
        mBTScannedListView.setAdapter(mBTScannedListAdapter);
        mBTScannedEmptyView = (ScrollView) findViewById(R.id.bt_search_list_empty);

        // Paired
        mBTBondedListView = (ListView) findViewById(R.id.bt_managed_list);
        mBTBondedListView.setOnItemClickListener(this);
        mBTBondedListView.setAdapter(mBTBonedListAdapter);
        mBTBondedEmptyView = (TextView) findViewById(R.id.bt_managed_list_empty);
        // Runs before any data may have arrived, so an empty list starts hidden behind its empty
        // view.
        updateListView();

        mSearchDescView = (RelativeLayout) findViewById(R.id.bt_search_sub_title2);
        mSearchDescView.setVisibility(View.VISIBLE);

        //=========================================================
        //      Back button
        //=========================================================
        mBackButtonRelativeLayout = (RelativeLayout) findViewById(R.id.btn_back_);

        VoiceAssistantUtil.setButton(this, mBackButtonRelativeLayout, R.string.SS_NAVIGATE_UP_T_TTS);
        mBackButtonRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //=========================================================
        //      Search / Stop button
        //=========================================================
        mSearchButton = (TextView) findViewById(R.id.tv_scan_stop);
        mSearchButton.setText(getResources().getString(R.string.WS_STOP_ACBUTTON_ABB));
        VoiceAssistantUtil.setButton(this, mSearchButton, R.string.WS_STOP_ACBUTTON_ABB);

        mSearchButtonLinearLayout = (LinearLayout) findViewById(R.id.tv_scan_stop_lay);

        // On Android Q and above GPS is checked only when the scan is stopped and about to start;
        // stopping a running scan never waits for GPS.
        mSearchButtonLinearLayout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 Trace.d();
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                     if ((null != BTService.getInstance()) && BTService.getInstance().isBTScanStop()) {
                         // GPS on toggles the scan on; GPS off opens the settings request and the
                         // outcome continues in onActivityResult under REQUEST_GPS; not supported
                         // does nothing.
                         mGpsChecker.checkGPS(BTSearchActivity.this, new GPSChecker.GPSCheckerListener() {
                             @Override
                             public void onGPSEnabled() {
                                 BTscanStopUIUpdate();
                             }

                             @Override
                             public void onGPSNotEnabled() {
                                 mGpsChecker.displayLocationSettingsRequest(BTSearchActivity.this, REQUEST_GPS);
                             }

                             @Override
                             public void onGPSNotSupported() {

                             }
                         });
                     } else {
                         BTscanStopUIUpdate();
                     }
                 } else {
                     BTscanStopUIUpdate();
                 }

             }

         }
        );
    }

    /**
     * Toggles the scan: stopped becomes started and running becomes stopped. Needs BTService to
     * exist, because getInstance() is used without a null check.
     */
    public void BTscanStopUIUpdate() {
        Trace.d();

        if(BTService.getInstance().isBTScanStop()){
            BTScanStart();
        }else{
            BTscanStop();
        }

        // Re-fitting the title only in portrait keeps the landscape wrap-content width intact.
        if(!isLandscape)
            adjustTitleWidth();
    }

    /**
     * Needs BTService and initLayout's views to exist; it starts the service scan first and then
     * shows the description and the stop label.
     */
    private void BTScanStart() {
        start = true;

        Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
        BTService.getInstance().BTScanStart();
        mSearchDescView.setVisibility(View.VISIBLE);
        mSearchButton.setText(getResources().getString(R.string.WS_STOP_ACBUTTON_ABB));
        VoiceAssistantUtil.setButton(this, mSearchButton, R.string.WS_STOP_ACBUTTON_ABB);
    }

    /**
     * Unlike BTScanStart it tolerates a missing BTService and still switches the UI to its stopped
     * state.
     */
    private void BTscanStop() {
        Trace.d();
        start=false;
        if (BTService.getInstance() != null) {
            BTService.getInstance().BTScanStop();
        }
        mSearchDescView.setVisibility(View.GONE);
        mSearchButton.setText(getResources().getString(R.string.WS_SCAN_ACBUTTON_ABB));
        VoiceAssistantUtil.setButton(this, mSearchButton, R.string.WS_SCAN_ACBUTTON_ABB);
    }

    /**
     * Shows each list or its empty view depending on its adapter's count; non-empty lists get a
     * fixed height equal to all their rows so the list itself never needs to scroll.
     */
    private void updateListView() {

        Trace.d();

        // Available
        if (mBTScannedListAdapter.getCount() == 0) {
            Trace.d(CMConstants.TAG_NAME_BT, "updateListView01");
            mBTScannedListView.setVisibility(View.GONE);
            mBTScannedEmptyView.setVisibility(View.VISIBLE);
        } else {
            Trace.d(CMConstants.TAG_NAME_BT, "updateListView02");
            mBTScannedListView.setVisibility(View.VISIBLE);
            mBTScannedEmptyView.setVisibility(View.GONE);
            setListViewHeightBasedOnChildrenCount(mBTScannedListView);
        }

        // Paired
        if (mBTBonedListAdapter.getCount() == 0) {
            mBTBondedListView.setVisibility(View.GONE);
            mBTBondedEmptyView.setVisibility(View.VISIBLE);
        } else {
            setListViewHeightBasedOnChildrenCount(mBTBondedListView);
            mBTBondedListView.setVisibility(View.VISIBLE);
            mBTBondedEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Height = sum of measured row heights + divider × (rows - 1). Example: 3 rows of 120 px with
     * a 2 px divider give 360 + 4 = 364 px. updateListView calls it only for non-empty lists, so
     * rows - 1 is never negative.
     */
    private void setListViewHeightBasedOnChildrenCount(ListView listView) {
        Trace.d();

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition
            Trace.e("Error. listAdapter is null. ");
            return;
        }

        int totalHeight = 0;
        View view = null;
        // AT_MOST with the list's current width lets each row wrap its text to the width the list
        // actually has.
        int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // One view is passed back in as the recycled view, so every row is bound into it and
            // measured in turn.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only once because the same view object is reused for every
            // position.
            if (i == 0)
                view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds the search AP dialog and the location permission dialog 1202; every other id goes to
     * the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        Trace.d("id = " + id);

        Dialog dialog;

        LocationPermissionCustomDialog lpDialog;

        switch (id) {
            case DIALOG_ID_SEARCH_AP:
                dialog = new SearchAPDialog(this);
                break;
            case 1202:
                // Location permission denied: send the user to the app settings
                lpDialog = new LocationPermissionCustomDialog(this);
                lpDialog.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG, getString(R.string.DREAM_SAMSUNG_GEAR_360)));
                lpDialog.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app details screen is tried first; if no activity handles it, the
                        // list of all applications opens instead and this activity stays open.
                        try {
                            Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appInfoIntent.setData(Uri.parse("package:com.samsung.android.gear360manager"));
                            startActivity(appInfoIntent);
                            dismissDialog(1202);
                            finish();
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            dismissDialog(1202);
                        }
                    }
                });

                // Cancel dismisses the dialog and closes the activity, since no scan can run
                // without the permission.
                lpDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(1202);
                        finish();
                    }
                });
            // The search key is consumed and ignored; back behaves like Cancel, closing both
            // dialog and activity.
            lpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        dismissDialog(1202);
                        finish();
                        return true;
                    } else
                        return false;
                }
            });
                dialog = lpDialog;
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    /**
     * Each resume re-registers the receiver and refreshes both adapters, so changes made while
     * paused are shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Trace.d(CMConstants.TAG_NAME_BT, "onResume");

        registerLocalBroadcastReceiver();

        if (null != mBTBonedListAdapter) {
            mBTBonedListAdapter.notifyDataSetChanged();
        }
        if (null != mBTScannedListAdapter) {
            mBTScannedListAdapter.notifyDataSetChanged();
        }

        // Cleared on every resume while this screen is in front.
        BTService.BT_AUTO_CONNECTION = false;
        AddShowButtonShape.getInstance().addToLinearLayout(mSearchButtonLinearLayout, getApplicationContext().getDrawable(R.drawable.ripple_effect), getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));

    }

    /**
     * Scans now if BTService exists, otherwise polls with 204 until it does; the paired list is
     * rebuilt immediately in both cases.
     */
    private void ServiceStart() {
        Trace.i(CMConstants.TAG_NAME_BT, "ServiceStart()");
        if (BTService.getInstance() == null) {
            mBTScanHandler.sendEmptyMessage(204);
        } else {
            BTScanStart();
        }
        setBondedDeviceList();
    }
    /**
     * Stops the scan at once when BTService exists.
     */
    private void ServiceStop() {
        Trace.i(CMConstants.TAG_NAME_BT, "ServiceStop()");
        if (BTService.getInstance() == null) {
            mBTScanHandler.sendEmptyMessage(204);
        } else {
            BTscanStop();
        }
    }

    /**
     * Unregistered on every pause, so broadcasts sent while another screen is in front are not
     * handled here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Trace.d(CMConstants.TAG_NAME_BT, "onPause");

        if (mIsLocalBroadcastReceiverRegistered) {
            unregisterReceiver(mNetworkReciever);
            mIsLocalBroadcastReceiverRegistered = false;
        }
    }

    /**
     * The pending timeout is removed so it cannot show DIALOG_ID_BT_CONNECTION_FAILED after
     * destroy. The scan is stopped and the static instance is cleared last.
     */
    @Override
    protected void onDestroy() {
        if (null != mGoogleApiClient) {
            mGoogleApiClient.disconnect();
        }
        if (mBTScanHandler.hasMessages(208)) {
            mBTScanHandler.removeMessages(208);
            Trace.d(CMConstants.TAG_NAME_BT, "onDestroy, Remove MSG_BT_CONNECTION_TIME_OUT ");
        }
        BTSearchActivity.this.dismissAllDialog();

        // The scan is stopped through the service directly, without touching views that are being
        // torn down.
        if (null != BTService.getInstance())
            BTService.getInstance().BTScanStop();
        super.onDestroy();
        s_obj = null;
    }

    /**
     * Only logs; setIntent is not called, so getIntent keeps the starting intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Trace.d(CMConstants.TAG_NAME_BT, "onNewIntent, intent.getAction() = " + intent.getAction());
    }

    /**
     * Only the search AP dialog and the intro dialog are closed here.
     */
    public void dismissAllDialog() {
        Trace.d();

        if (mDialogList != null) {
            CustomDialog customDialog = mDialogList.get(DIALOG_ID_SEARCH_AP);
            if ((customDialog != null) && customDialog.isShowing())
                customDialog.dismiss();

            CustomDialog introDialog = mDialogList.get(DIALOG_ID_INTRO_NOTICE);
            if ((introDialog != null) && introDialog.isShowing()) {
                introDialog.dismiss();
            }
        }
    }

    /**
     * Which list was tapped is decided by comparing the parent's adapter with the two adapter
     * fields.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Trace.d("position = " + position + "  id = " + id);


        // Ignore clicks while the connection progress dialog is shown
        CustomDialog waitingDialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            Trace.e("Ignore.. Already progress popup displayed.. ");
            return;
        }


        // Available row: remember the name, set pair mode, drop any current SAP link and mark
        // DISCONNECT_BUTTON_PRESS, cancel CMService if connected, stop scanning and start the
        // connection.
        if (parent.getAdapter() == mBTScannedListAdapter) {

            BluetoothDevice device = (BluetoothDevice) mBTScannedListAdapter.getItem(position);
            BaseGalleryActivity.connectingGearName = device.getName();
            Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, device.getName() = " + device.getName());

            if (BTService.getInstance() != null) {
                BTService.getInstance().setCameraPairMode(device);

                if (BTService.IS_BT_SAP_CONNECTED) {
                    Trace.d(CMConstants.TAG_NAME_BT, "ALEX==> onItemClick, device.getName() = " + device.getName());
                    BTService.getInstance().connectCanceled(false);
                    Trace.d(CMConstants.TAG_NAME_BT, "Stopping the autoConnection Server for new Connection(no need to hold rfcomm for previous connected dev)");
                    CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", true);
                }


            }
            if (CMService.getInstance() != null && CMService.IS_MODE_CONNECTED) {
                CMService.getInstance().connectCanceled();
            }
            // Cleared so that later scan updates do not start a second connection by name.
            isPairedDeviceSelected = false;
            BTscanStop();
            mConnectTargetDevice = device;
            if (BTService.getInstance() != null) {
                Trace.d(CMConstants.TAG_NAME_BT, "Onclick case BTScannedListAdapter BTMConnectionStart");
                BTService.getInstance().BTMConnectionStart(device);
            }

        } else if (parent.getAdapter() == mBTBonedListAdapter) {

            // Paired row: a tap on the device already connected leaves the screen instead of
            // reconnecting; any other device drops the current link and connects.
            BluetoothDevice device = (BluetoothDevice) mBTBonedListAdapter.getItem(position);


            if(device.getName()==null){
                Trace.d(CMConstants.TAG_NAME_BT, "onBondedItemClick , device.getName() = " + mBTBondedList.get(position).getName());
                BaseGalleryActivity.connectingGearName = mBTBondedList.get(position).getName();
            }else{
                Trace.d(CMConstants.TAG_NAME_BT, "onBondedItemClick,paired, device.getName() = " + device.getName());
                BaseGalleryActivity.connectingGearName = device.getName();
            }

            BluetoothDevice btSAPConnectedDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
            if (btSAPConnectedDevice != null) {
                Trace.d(Trace.Tag.BT, "kpr==> Connected device address: " + btSAPConnectedDevice.getAddress());
            }

            if (BTService.getInstance() != null) {

                if (BTService.IS_BT_SAP_CONNECTED) {
                    // Read with a default so the comparison below never runs on null from a
                    // missing key.
                    String lastConnectedBTAddress = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
                    if (SamsungVrLauncherActivity.getInstance() != null) {
                        if (lastConnectedBTAddress != null) {
                            // Tapping the last connected device while SamsungVrLauncherActivity
                            // exists closes the launcher, GlobeHomeActivity and this activity,
                            // returning without showing the wait dialog.
                            if (lastConnectedBTAddress.equals(device.getAddress())) {
                                Trace.d(Trace.Tag.BT, "kpr==> We don't need to connect to the Connected device again. Going Back to App gallery. IA is still TBD. 151125");

                                SamsungVrLauncherActivity.getInstance().finish();
                                if (GlobeHomeActivity.getInstance() != null) {
                                    GlobeHomeActivity.getInstance().finish();
                                }
                                finish();
                                return;
                            }
                        }
                    }
                    if (btSAPConnectedDevice != null) {
                        // Tapping the device SAP is connected to just finishes this screen; the
                        // link is kept.
                        if (btSAPConnectedDevice.getAddress().equals(device.getAddress())) {
                            Trace.d(Trace.Tag.BT, "kpr==> We don't need to connect to the Connected device again. Going Back to App gallery. IA is still TBD. 151125");
                            finish();
                            return;
                        }
                    }

                    Trace.d(CMConstants.TAG_NAME_BT, "ALEX==> onItemClick, device.getName() = " + device.getName());
                    // Another device was chosen, so the current SAP link is cancelled and
                    // DISCONNECT_BUTTON_PRESS stored before the new attempt.
                    BTService.getInstance().connectCanceled(false);
                    Trace.d(CMConstants.TAG_NAME_BT, "Stopping the autoConnection Server for new Connection(no need to hold rfcomm for previous connected dev)");
                    CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", true);
                }
            }

            if (CMService.getInstance() != null && CMService.IS_MODE_CONNECTED) {
                CMService.getInstance().connectCanceled();
            }




            BTscanStop();
            mConnectTargetDevice = device;
            if (BTService.getInstance() != null) {
                Trace.d(CMConstants.TAG_NAME_BT, "onBondedItemClick,paired, device.getName() = " + device.getName());
                BTService.getInstance().BTMConnectionStart(device);
                // Set right after starting the connection, so a paired-list connection is started
                // with showConnectGuide switched off.
                BTService.getInstance().showConnectGuide=false;

            }
            // Set after the start so that each later scan update may call BTMConnectionStart for
            // the first device whose name equals connectingGearName.
            isPairedDeviceSelected = true;

        }

        Trace.d(CMConstants.TAG_NAME_BT, "BTSeachActivity Show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
        // Both list branches end here. The full-screen wait dialog is shown and a 20000 ms
        // timeout is armed. Any earlier timeout is removed first, so only one is ever pending.
        // EXTRA_VALUE_DISMISS_WAIT_CONNECTION, EXTRA_VALUE_BT_SAP_CONNECED and onDestroy cancel
        // it; otherwise it fires message 208 and shows DIALOG_ID_BT_CONNECTION_FAILED.
        showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

        if (mBTScanHandler.hasMessages(208)) {
            mBTScanHandler.removeMessages(208);
        }
        mBTScanHandler.sendEmptyMessageDelayed(208, 20000L);
        Trace.d(CMConstants.TAG_NAME_BT, "onItemClick Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");
        // Reports the feature id to GsimManager with this context after every tap that reaches
        // here.
        GsimManager.getInst().process(GsimFeatureId.Feature_Connect_To_NewGear360_Main_More, mContext);
    }

    /**
     * Starts a new attempt with the last tapped device: a fresh 20 second timeout replaces any
     * pending one, the scan stops and BTService connects. The wait dialog is not shown here; with
     * no tapped device it does nothing.
     */
    public void connectTargetDevice() {
        if (mConnectTargetDevice != null) {
            if (mBTScanHandler.hasMessages(208)) {
                mBTScanHandler.removeMessages(208);
            }
            Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");
            mBTScanHandler.sendEmptyMessageDelayed(208, 20000L);

            BTscanStop();
            BTService.getInstance().BTMConnectionStart(mConnectTargetDevice);
        }
    }

    /**
     * Below Android M runtime permissions do not exist, so nothing is done. Otherwise fine
     * location is requested when not granted, and a granted state stores firstTimeAccount as true.
     */
    public void checkRuntimePermissionForLocation() {
        Trace.d();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // pre-condition
            Trace.e("Ignore..  version is less then M. ");
            return;
        }

        final String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        SharedPreferences preferences = getSharedPreferences("configuration", MODE_PRIVATE);
        firstTimeAccount = preferences.getBoolean("firstTimeAccount", true);

        if (ContextCompat.checkSelfPermission(this, locationPermission) != PackageManager.PERMISSION_GRANTED) {
            // Requesting permission if it's not granted.
            ActivityCompat.requestPermissions(this, new String[]{locationPermission}, permsRequestCodeLocation);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstTimeAccount", true);
            editor.apply();
        }
    }

    /**
     * The outcome is read with checkSelfPermission rather than from grantResults, and requests
     * with other codes are ignored.
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Trace.d("requestCode = " + requestCode);

        if (grantResults.length <= 0) {
            // pre-condition
            Trace.e("Error. Invalid grantResults.length = " + grantResults.length);
            return;
        }
        if (requestCode == permsRequestCodeLocation) {

            mPreferences = getSharedPreferences("configuration", MODE_PRIVATE);
            firstTimeAccount = mPreferences.getBoolean("firstTimeAccount", true);

            // Granted: firstTimeAccount is stored as true. Denied with firstTimeAccount false:
            // dialog 1202 points to app settings. Denied with it true: the activity finishes.
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // Checking whether user granted the permission or not.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTimeAccount", true);
                editor.apply();
            } else if (!firstTimeAccount) {
                showDialog(1202);
            } else {
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again; that case stores firstTimeAccount as false, so the next denial
                // shows dialog 1202 instead of just closing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // Checking whether user denied the permission or not.
                    finish();
                } else {

                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putBoolean("firstTimeAccount", false);
                    editor.apply();
                    finish();
                }
            }
        }
    }

    private boolean isRTL() {
        Trace.d(Trace.Tag.CM, "==> A : IsRTL check called ...");
        return isRTL(Locale.getDefault());
    }

    private boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

    }

    /**
     * Only the location popup flag is saved; lists and scan state are rebuilt from BTService after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING, mIsRequestLocationPopupShowing);
    }

    /**
     * Continues the GPS settings request from the scan button: on Android Q and above GPS is
     * checked again through mGpsChecker, below that RESULT_OK decides, and in both cases an
     * enabled GPS toggles the scan on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_GPS == requestCode) {
            mIsRequestLocationPopupShowing = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Trace.d(Trace.Tag.COMMON, "On Android Q, result code is always 0 so we need check Gps again");
                mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                    @Override
                    public void onGPSEnabled() {
                        Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Bluetooth Scanning is started!");
                        BTscanStopUIUpdate();
                    }

                    @Override
                    public void onGPSNotEnabled() {
                        Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
                    }

                    @Override
                    public void onGPSNotSupported() {

                    }
                });
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Bluetooth Scanning is started!");
                    BTscanStopUIUpdate();

                } else {
                    Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
                }
            }
        }
    }
}
