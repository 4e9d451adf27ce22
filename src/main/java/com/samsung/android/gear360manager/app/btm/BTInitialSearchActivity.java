/*
 * Runs the first-time Bluetooth setup screen: it starts BTService or waits for it, scans, lists
 * the devices the service reports, connects the one picked and shows wait or failure dialogs until
 * the SAP link is up. Status reaches the activity as FROM_CM broadcasts; mNetworkReciever maps the
 * extra string to a request code that drives dialogs, scan state and navigation. Each connect
 * attempt arms a 20-second BT_CONNECTION_TIME_OUT message on mBTScanHandler, and connect or
 * failure events remove it. Beside the list, a seven-page help carousel auto-rotates on
 * InitPagerRotationThread and wraps through two fake edge pages. onCreate runs fakeOnCreate, then
 * onResume checks permissions and registers the receiver.
 */
package com.samsung.android.gear360manager.app.btm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.LegalNoticeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SetupPermissionActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.Settings;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Implementing OnItemClickListener lets initLayout register the activity itself on the
 * scanned-device list; onItemClick compares the adapter before it connects. The lint suppression
 * covers the pager touch listener, which returns false and does not call performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class BTInitialSearchActivity extends BaseGalleryActivity implements AdapterView.OnItemClickListener {

    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads, so
     * mIsRequestLocationPopupShowing survives recreation of the activity.
     */
    private static final String IS_REQUEST_LOCATION_POPUP_SHOWING = "isRequestLocationPopupShowing";

    /**
     * Cleared when the REQUEST_GPS result comes back in onActivityResult, and carried across
     * recreation through IS_REQUEST_LOCATION_POPUP_SHOWING.
     */
    private boolean mIsRequestLocationPopupShowing = false;

    /**
     * Created in checkRunTimePermission when a required permission was denied with "don't ask
     * again", and dismissed in onResume so a later check can build it again with current state.
     */
    AllowPermissionDialog mAllowPermissionDialog;

    /**
     * What code of mBTScanHandler. Every connect path removes any pending copy and posts a new one
     * 20000 ms later; if the wait dialog is still up and SAP is not connected when it fires, the
     * failure dialog is shown.
     */
    public static final int BT_CONNECTION_TIME_OUT = 1;
    /**
     * Intent extra key. onCreate tests only whether it is present (hasExtra), not its value, to
     * choose between the SetupPermissionActivity route and the in-activity permission queue.
     */
    public static final String START_FROM_BT = "startFromBluetooth";
    /**
     * When true at a BT_BOND_NONE event, bonding is retried straight away with the stored pairing
     * target, without looking at the pairing dialog. The BT_PAIRING event resets it to false
     * before showing the pairing progress dialog.
     */
    public boolean BTConnectionRetry = false;
    /**
     * Set when the activity is started with the CONNECT_REQUEST_FROM_APP_LINKER action. Like
     * isSConnect, it keeps ServiceStart from scanning, lets checkRequestPermission start the
     * connection, and sends the user to GlobeHomeActivity once SAP connects.
     */
    private boolean isApplinkerConnection = false;
    private GoogleApiClient mGoogleApiClient;
    private GPSChecker mGpsChecker;
    /**
     * Set for the BLUETOOTH_DEVICE launch action; cleared again only when the SAP-connected event
     * routes to GlobeHomeActivity.
     */
    private boolean isSConnect = false;
    /**
     * True while SetupPermissionActivity is open for REQUEST_ID_PERMISSION; checkRequestPermission
     * does not start a connection during that time, and onActivityResult clears it.
     */
    private boolean isShowingSetupPermission = false;
    /**
     * Set to the running instance in fakeOnCreate and cleared after super.onDestroy, so
     * getInstance returns null once the screen is gone.
     */
    private static BTInitialSearchActivity s_obj = null;

    private Context mContext;

    /**
     * Static scan state: BTScanStart sets it true and BTscanStop sets it false. On tablets
     * onConfigurationChanged reads it after re-inflating the layout to restart or stop the scan,
     * so the state outlives the view.
     */
    private static Boolean start = true;

    /**
     * Shared by startActivityForResult for SetupPermissionActivity and by every requestPermissions
     * call; the two results arrive in different callbacks, so reusing the code does not mix them
     * up.
     */
    private static final int REQUEST_ID_PERMISSION = 100;
    /**
     * Request code for the location-settings request from mSearchButton3; its result in
     * onActivityResult restarts the scan when location is on.
     */
    private static final int REQUEST_GPS = 200;
    /**
     * checkRequestPermission tests these two; if both are granted it never calls
     * checkRunTimePermission, which also checks READ_EXTERNAL_STORAGE.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Read directly by mBTScannedListAdapter. A list-update broadcast swaps in the service's list
     * by reference and then calls notifyDataSetChanged, so the adapter shows the new entries only
     * after that call.
     */
    private List<BluetoothDevice> mBTScannedList = new ArrayList<>();

    /**
     * Bonded devices whose names pass CMUtil.supportDSCPrefixForBT, rebuilt by
     * setBondedDeviceList. If it is empty when back is pressed, the whole setup flow is closed.
     */
    private List<BluetoothDevice> mBTBondedList = new ArrayList<BluetoothDevice>();

    private ListView mBTScannedListView;
    private LinearLayout mSearchDescView;
    private LinearLayout mSearchDescView2;
    private LinearLayout mSearchDescView3;
    private FrameLayout bt_search_list_layout;
    private ImageView mSearchButton2;
    private ImageView mSearchButton3;
    /**
     * Makes the first ACTION_DOWN on the pager interrupt the rotation thread; later touches leave
     * the thread alone because the flag stays true.
     */
    private boolean flag = false;
    /**
     * Read once from Settings in onCreate. It chooses the SetupPermissionActivity route and lets
     * onRequestPermissionsResult offer a retry dialog after a denial.
     */
    private boolean firstApproach;

    /**
     * Guards registerReceiver, which runs on every onResume, and unregisterReceiver in onDestroy,
     * so the receiver is registered once and unregistered only if it was registered.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;

    /**
     * Target of the current connect attempt. It is set by a list click, by the MAC extra of a
     * BLUETOOTH_DEVICE or app-linker launch, or by the single-device auto-connect after
     * BT_SCAN_FAILED. checkRequestPermission and connectTargetDevice read it.
     */
    private BluetoothDevice connectingDevice = null;
    public BluetoothDevice getConnectingDevice() {
        return connectingDevice;
    }

    public void setConnectingDevice(BluetoothDevice connectingDevice) {
        this.connectingDevice = connectingDevice;
    }

    /**
     * Returns the instance recorded by fakeOnCreate, or null before creation and after onDestroy.
     */
    public static synchronized BTInitialSearchActivity getInstance() {
        return s_obj;
    }

    /**
     * Chooses which static resource set updateViewPagerResourceSet installs. true pairs with
     * spinner position 1 and false with position 0; initGuideChangeSpinner uses it for the first
     * selection.
     */
    private boolean mIsGlobeGuideSelected = true;

    private static final int sGlobeKeyDescriptionMainImageResId = R.drawable.help_globe;
    private static final int sGear360KeyDescriptionMainImageResId = R.drawable.help_gear_360;

    /**
     * The seven per-page arrays index the pages 0..6 directly. They point at the shared static
     * arrays picked by updateViewPagerResourceSet and must be set before a HelpPagerAdapter is
     * created.
     */
    private int[] mViewPagerImageList = null;
    private int[] mViewPagerTextList = null;
    private int[] mViewPagerAnimationList = null;
    /**
     * Starts false, so the first dwell is 4000 ms; after any 4000 ms dwell it is true, and a
     * layout page that comes up next then gets only 2000 ms.
     */
    private boolean mNextPageFlag = false;

    /**
     * Key-description data for the layout pages (image positions 1 and 6); each button array holds
     * four entries read by index in updateKeyDescriptionImageText.
     */
    private int mKeyDescriptionMainImageResId = NO_RESOURCE;
    private int[] mKeyDescriptionButtonImageResIdList = null;
    private int mTimeflag = 3000;


    private int mViewPagerThreadCurrentPage = 1;      //Variable for remember a current page of auto swipe
    private int mViewPagerThreadChangePage = 0;       //Variable for remembering prepared change page
    private int mViewPagerCurrentPage = 1;            //Variable for remembering current page
    /**
     * When false, initLayout does not start a new rotation thread. onConfigurationChanged clears
     * it only when the old thread has already ended, so a carousel the user stopped stays stopped
     * after rotation.
     */
    private boolean mIsAliveViewPagerThread = true;

    /**
     * Set by onConfigurationChanged so that pagerInitialization returns to mViewPagerCurrentPage
     * instead of page 1, then cleared there.
     */
    private boolean mLayoutChangeState = false;

    /**
     * Replaced in initLayout, which interrupts the old one first. Touch, dot taps, back and
     * destroy interrupt it; that ends its loop for good.
     */
    InitPagerRotationThread mInitPagerRotationThread = null;

    private int[] mKeyDescriptionButtonTextMainResIdList = null;
    private int[] mKeyDescriptionButtonTextSubResIdList = null;
    /**
     * Real help pages are 1..5. Page 0 mirrors page 5 and page 6 mirrors page 1, so scrolling past
     * either end lands on a fake page; onPageSelected then jumps, without animation, to the
     * matching real page, and the carousel seems to wrap.
     */
    public static final int HELP_INTRO_FIRST_PAGE = 1;
    public static final int HELP_INTRO_LAST_PAGE = 5;
    public static final int HELP_INTRO_FAKE_FIRST_PAGE = 6;
    public static final int HELP_INTRO_FAKE_LAST_PAGE = 0;
    //Page change delays
    public static final int FAKE_PAGE_CHANGE_DELAY = 1000;
    public static final int PAGE_IMAGE_CHANGE_DELAY = 600;

    /**
     * Zero means "no drawable". isLayoutPage tests the image list for it and isAnimationPage the
     * animation list; the text lists use a literal 0 in the same way.
     */
    public static final int NO_RESOURCE = 0;

    /**
     * Both heights are computed in initViewPager. The image height is applied to each image page
     * in instantiateItem, and their sum plus an 8 dp margin becomes the pager height.
     */
    private int mViewPagerImageHeight;
    private int mViewPagerTextHeight;

    /**
     * Jumps without smooth scrolling to mViewPagerThreadChangePage. onPageSelected and
     * pagerInitialization set that target before posting, and any pending copy is removed first so
     * only the latest target runs.
     */
    Runnable fakePageChange =new Runnable() {

        @Override
        public void run() {
            viewPager.setCurrentItem(mViewPagerThreadChangePage, false);
        }
    };

    /**
     * Moves both pagers to index and indexText. onBackPressed and onDestroy remove its callbacks
     * from swipeHandler so it does not run after the screen has gone.
     */
    Handler swipeHandler = new Handler();
    Runnable swipeRunnable = new Runnable() {

        @Override
        public void run() {
            viewPager.setCurrentItem(index);
            viewPagerText.setCurrentItem(indexText);
        }
    };

    /**
     * Created on the main thread, so both message codes run on the UI thread and can touch dialogs
     * and views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mBTScanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case BT_CONNECTION_TIME_OUT:
                    Trace.d(CMConstants.TAG_NAME_BT, "==> IR, BTInitialSearchActivity, BT_CONNECTION_TIME_OUT");
                    // Removes any other timeout copy still queued, so a second posted timeout
                    // cannot show the failure dialog again.
                    if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                        mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                        Trace.d(CMConstants.TAG_NAME_BT, "on BT_CONNECTION_TIME_OUT, Remove BT_CONNECTION_TIME_OUT ");
                    }
                    CustomDialog Connecdialog = null;
                    // The failure dialog is shown only while the wait dialog is still up
                    // and the accessory link is not connected. If another event already dismissed
                    // the wait dialog, the timeout does nothing.
                    Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                    if (!BTService.IS_BT_SAP_CONNECTED) {
                        if (Connecdialog != null && Connecdialog.isShowing()) {
                            {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity, showConnectFailedDialog");
                                showConnectFailedDialog();
                            }
                        }
                    }
                    break;
                // Polls until BTService exists. Each pass while the service is missing queues
                // another 204 in 500 ms and asks again to start the service. Example: if the
                // service appears between 1000 and 1500 ms, passes at 0, 500 and 1000 re-queue,
                // and the pass at 1500 calls BTScanStart.
                case 204: {
                    Trace.i(CMConstants.TAG_NAME_BT, "mBTScanHandler : handleMessage()");
                    if (BTService.getInstance() == null) {
                        mBTScanHandler.sendEmptyMessageDelayed(204, 500);
                        Trace.d(CMConstants.TAG_NAME_BT, "==> IR : BTService is not alive, try to start BTSrevice");
                        Intent intentService = new Intent(getApplicationContext(), BTService.class);
                        // From API 26 a service started from an app context has to go through
                        // startForegroundService; older releases use plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            BTInitialSearchActivity.this.startForegroundService(intentService);
                        } else {
                            startService(intentService);
                        }
                    } else {
                        Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
                        BTScanStart();
                    }
                }
                break;
            }

        }

    };

    /**
     * Shows the names in mBTScannedList; getCount treats a null list as empty, and getItem reads
     * the current list, so items follow whatever list reference the receiver last installed.
     */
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no view to recycle. The keyboard-cover check picks
            // between the two row layouts; a recycled row keeps the layout it was first built
            // with.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
                    convertView = inflater.inflate(R.layout.bt_search_list_item1_keyboard, null);
                } else {
                    convertView = inflater.inflate(R.layout.bt_search_list_item1, null);
                }
            }
            final BluetoothDevice device = getItem(position);
            final TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setVisibility(View.VISIBLE);
            tv.setText(device.getName().trim());

            return convertView;
        }
    };

    /**
     * Handles only the FROM_CM action. It works in two stages: the string extra is mapped to a
     * request code, then a switch on that code acts. A missing extra string skips both stages, and
     * an unknown string leaves request at -1, which hits the default branch and does nothing.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, INTENT_FROM_CM~");
                String extraInfo1 = null;
                int extraInfo2 = -1;
                Bundle bundle = null;

                int request = -1;
                // The second int extra and the bundle extra are only logged; just the string extra
                // decides what happens.
                if (intent.getExtras() != null) {
                    extraInfo1 = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, extraInfo = " + extraInfo1 + ", extraInfo2 = "
                            + extraInfo2 + ", bundle = " + bundle);
                }

                if (extraInfo1 != null) {

                    switch (extraInfo1) {
                        case "com.samsung.android.gear360manager.extravalue.BT_PAIRING":
                            request = 2;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_BOND_BONDED":
                            request = 3;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_BOND_NONE":
                            request = 4;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECTING":
                            request = 5;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
                            request = 6;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":
                            request = 8;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL":
                            request = 7;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SCAN_DEVICE_LIST_UPDATE":
                            request = 0;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION":
                            request = 1;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED":
                            request = 9;
                            break;
                        case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES":
                            request = 10;
                            break;
                        default:
                            break;
                    }
                }

                if (extraInfo1 != null) {

                    switch (request) {
                        // Takes the newest scan results from the running BTService and installs
                        // that list reference, then refreshes the adapter and the list's
                        // visibility.
                        case 0: //EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE");
                            List<BluetoothDevice> scanned_list = new ArrayList<BluetoothDevice>();
                            scanned_list = BTService.getInstance().getBTScannedList();
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, mNetworkReciever, EXTRA_VALUE_BT_SCAN_DEVICE_LIST_UPDATE, scanned_list.size() = " + scanned_list.size());

                            mBTScannedList = scanned_list;
                            // An exception from the adapter refresh is logged and swallowed, so
                            // updateListView still runs and the list's visibility still follows
                            // the new count.
                            try {
                                mBTScannedListAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Trace.e(CMConstants.TAG_NAME_BT, "Exception occured while updating mBTScannedListAdapter " + e.toString());
                            }
                            updateListView();
                            break;
                        // Another component ended the wait, so the full-screen wait dialog is
                        // closed if shown and scanning starts again.
                        case 1: //EXTRA_VALUE_DISMISS_WAIT_CONNECTION:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
                            CustomDialog Connecdialog = null;
                            Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

                            if (Connecdialog != null && Connecdialog.isShowing()) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, DISMISS_WAIT_CONNECTION dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
                                Connecdialog.dismiss();
                            }

                            Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
                            BTScanStart();

                            break;
                        // Pairing has begun: the pairing progress dialog is shown unless it is
                        // already up, the retry flag is reset, and scanning stops so the scan does
                        // not run during pairing.
                        case 2: //BT_PAIRING:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_PAIRING");
                            CustomDialog dialog = null;
                            dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            if (dialog == null || !dialog.isShowing()) {
                                BTConnectionRetry = false;
                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            }
                            BTscanStop();
                            break;
                        // Bonding succeeded. A non-empty pairing target name marks a pending
                        // pairing: it is cleared to an empty string, the progress dialog is closed
                        // and the scan stopped. The bonded list is then refreshed before
                        // connectSAP is asked to open the link.
                        case 3: //EXTRA_VALUE_BT_BOND_BONDED:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_BONDED");

                            if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null && !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                BTTryPairingTarget.getInstance().setTryPairingTargetName("");
                                dialog = null;
                                dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    BTscanStop();
                                }
                            }

                            setBondedDeviceList();

                            BTService.getInstance().connectSAP();

                            break;
                        // Bonding failed or was removed, with three outcomes: with
                        // BTConnectionRetry set, bond again to the stored target; with the pairing
                        // dialog up, either retry (BTService.mRetryBonding) or cancel everything;
                        // otherwise just close the full-screen wait dialog.
                        case 4: //EXTRA_VALUE_BT_BOND_NONE:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE");
                            if (BTConnectionRetry) {
                                if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null && !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                    String address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();

                                    // Builds the device from the MAC stored in BTTryPairingTarget,
                                    // not from the list, so a retry works even after the scanned
                                    // list has changed.
                                    BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(address);

                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + address);
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + device.getAddress());

                                    BTscanStop();
                                    BTService.getInstance().BTMConnectionStart(device);
                                }
                            } else {
                                dialog = null;
                                dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);

                                if (dialog != null && dialog.isShowing()) {
                                    if (BTService.mRetryBonding) {
                                        if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null && !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                            String address = BTTryPairingTarget.getInstance().getTryPairingTargetMac();

                                            BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(address);

                                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., address = " + address);
                                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding..., device.getAddress() = " + device.getAddress());

                                            BTscanStop();
                                            BTService.getInstance().BTMConnectionStart(device);
                                        }
                                    } else {
                                        // Gives up: closes the dialog and tells each service to
                                        // cancel, but only the services whose connected flag is
                                        // still false, so an existing link is left alone.
                                        Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
                                        dialog.dismiss();

                                        if (!BTService.IS_BT_SAP_CONNECTED) {
                                            BTService.getInstance().connectCanceled(false);
                                        }
                                        if (!CMService.IS_MODE_CONNECTED) {
                                            CMService.getInstance().connectCanceled();
                                        }
                                    }
                                } else {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
                                    Connecdialog = null;
                                    Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                                    if (Connecdialog != null && Connecdialog.isShowing()) {
                                        Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity,dismiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
                                        Connecdialog.dismiss();
                                    }
                                }
                            }

                            break;
                        // SAP connection has started: the pairing dialog gives way to the
                        // full-screen wait dialog. If that dialog is already showing, the method
                        // returns, with the same effect as the break at the end.
                        case 5: //BT_SAP_CONNECTING:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECTING");

                            dialog = null;
                            dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            BTscanStop();

                            Connecdialog = null;
                            Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

                            if (Connecdialog != null && Connecdialog.isShowing()) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity already showing DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN return ");
                                return;
                            }

                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity SAP_CONNECTING show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");

                            showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

                            break;

                        // SAP is connected, so the pending timeout is removed first; the device
                        // info is only logged.
                        case 6: //BT_SAP_CONNECED:
                            if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                                mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                                Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_SAP_CONNECED, Remove BT_CONNECTION_TIME_OUT ");
                            }

                            BluetoothDevice device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
                            if (device == null) {

                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, getBTSAPConnectedDeviceInfo is NULL");
                            } else {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = " + device.getName());
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = " + device.getAddress());
                            }
                            // notice_show_key defaults to true, so until it is stored as false the
                            // legal notice screen comes first. Otherwise only isSConnect or
                            // app-linker launches go on to GlobeHomeActivity; either way this
                            // activity finishes.
                            if (CMSharedPreferenceUtil.getBool(mContext, "notice_show_key", true)) {
                                Intent intent2 = new Intent(mContext, LegalNoticeActivity.class);
                                startActivity(intent2);
                            } else {
                                if (isSConnect || isApplinkerConnection) {
                                    isSConnect = false;
                                    Intent mIntent = new Intent(BTInitialSearchActivity.this.getApplicationContext(), GlobeHomeActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a running GlobeHomeActivity
                                    // instead of stacking a copy; NEW_TASK is set because the
                                    // intent is built from the application context.
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mIntent);
                                }
                            }
                            finish();

                            break;
                        // Disconnect and accessory-service failure share this case. With no
                        // connecting-target address, the wait dialog is closed. Only the failure
                        // variant removes the timeout and shows the failure dialog at once; a
                        // disconnect that still has a target address leaves the dialog for the
                        // timeout to handle.
                        case 7: //BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL:
                        case 8: //BT_SAP_DISCONNECTED:
                            String address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
                            Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, address = " + address);

                            Connecdialog = null;
                            Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

                            if (address == null) {
                                if (Connecdialog != null && Connecdialog.isShowing()) {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTInitailSeachActivity dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
                                    Connecdialog.dismiss();
                                }
                            }
                            if (extraInfo1.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                                    mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                                    Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, Remove BT_CONNECTION_TIME_OUT ");
                                }

                                showConnectFailedDialog();
                            }

                            break;
                        // Scan ended with a failure report. Scan UI stops first, so the
                        // description shows "select" or "no device" from the count. Exactly one
                        // device triggers an auto-connect; any count above zero is reported to
                        // GsimManager.
                        case 9: //BT_SCAN_FAILED:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, EXTRA_VALUE_BT_SCAN_FAILED");
                            BTscanStop();
                            int count = mBTScannedListAdapter.getCount();
                            if (count == 1) {
                                Trace.d(CMConstants.TAG_NAME_BT, "BTSearchActivity, single device auto connect");

                                // With count == 1 the only entry is at index 0; it becomes
                                // connectingDevice, is marked for camera pair mode, and the
                                // connection starts before the timeout is armed.
                                connectingDevice = (BluetoothDevice) mBTScannedListAdapter.getItem(0);
                                BaseGalleryActivity.connectingGearName = connectingDevice.getName();

                                if (connectingDevice != null && !connectingDevice.getAddress().isEmpty() && BTService.getInstance() != null) {
                                    BTService.getInstance().setCameraPairMode(connectingDevice);
                                    BTService.getInstance().BTMConnectionStart(connectingDevice);
                                }

                                if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                                    mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                                }
                                mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
                                Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new BT_CONNECTION_TIME_OUT ");

                                Connecdialog = null;
                                Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

                                if (Connecdialog != null && Connecdialog.isShowing()) {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity, Connecting dialog is already showing");
                                } else {
                                    Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity, BT_SCAN_FAILED show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                                    showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                                }

                                // Copies the sample files on the AsyncTask executor so the file
                                // work stays off the UI thread while the connection runs.
                                new CopyAssets().execute();
                            }
                            if (count > 0) {
                                GsimManager.getInst().process(GsimFeatureId.Feature_Device_Count_OOBE1, Integer.toString(count) ,getApplicationContext());
                            }
                            break;
                        // The service reports a connect attempt while SAP services are still being
                        // prepared; only the timeout is removed, so this attempt cannot end in the
                        // failure dialog from the timer.
                        case 10: //EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES:
                            Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity, onReceive, EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES");
                            if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                                mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                                Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES, Remove BT_CONNECTION_TIME_OUT ");
                            }
                            break;
                        default:
                            break;
                    }
                }

            }

        }
    };

    /**
     * Labels for the guide spinner, one per position; its length sets the spinner's entry count
     * and both entries use the same string.
     */
    private static final int[] sTextIds = {
            R.string.DREAM_GEAR_360_TAB_ABB,
            R.string.DREAM_GEAR_360_TAB_ABB,
    };

    /**
     * Drawable per spinner position for the closed view: position 0 pairs with the gear360
     * drawable and position 1 with the globe drawable, matching the listener, where 1 selects the
     * globe guide.
     */
    private static final int[] sViewDrawableIds = {
            R.drawable.gm_360_gear360,
            R.drawable.gm_360_globe,
    };

    /**
     * Same position order as sViewDrawableIds, used for the rows of the open dropdown.
     */
    private static final int[] sDropDownViewDrawableIds = {
            R.drawable.gm_360_dropdown_list_gear360_ic,
            R.drawable.gm_360_dropdown_list_globe_ic,
    };

    /**
     * Device family for the list display. The static field defaults to GLOBE and is read by the
     * static helpers below without an instance.
     */
    enum BtListDisplayDevice {
        GLOBE,
        GEAR360
    }

    private static BtListDisplayDevice mBtListDisplayDevice = BtListDisplayDevice.GLOBE;

    public static boolean isBtListDisplayDeviceGear360() {
        return mBtListDisplayDevice == BtListDisplayDevice.GEAR360;
    }

    public static boolean isBtListDisplayDeviceGlobe() {
        return mBtListDisplayDevice == BtListDisplayDevice.GLOBE;
    }

    public ViewPagerCustomDuration viewPager;
    public ViewPagerCustomDuration viewPagerText;

    /**
     * Page image per position 0..6. NO_RESOURCE at 1 and 6 makes those the key-description layout
     * pages; 0 and 5 share a drawable, so the fake page 0 looks like the real page 5.
     */
    private static final int[] sGlobeViewPagerImageList = {
            R.drawable.globe_help_07,
            NO_RESOURCE,
            R.drawable.globe_help_01,
            R.drawable.globe_help_01,
            R.drawable.globe_help_04,
            R.drawable.globe_help_07,
            NO_RESOURCE};
    private static final int[] sGear360ViewPagerImageList = {
            R.drawable.gm_360_help_07,
            NO_RESOURCE,
            R.drawable.gm_360_help_01,
            R.drawable.gm_360_help_01,
            R.drawable.gm_360_help_04,
            R.drawable.gm_360_help_07,
            NO_RESOURCE};

    /**
     * Frame animations exist only for pages 2, 3 and 4; notifyDataSetChanged in HelpPagerAdapter
     * starts the focused one and stops the rest.
     */
    private static final int[] sGlobeViewPagerAnimationList = {
            NO_RESOURCE,
            NO_RESOURCE,
            R.drawable.globe_bt_setting_help_page_02_animation,
            R.drawable.globe_bt_setting_help_page_03_animation,
            R.drawable.globe_bt_setting_help_page_04_animation,
            NO_RESOURCE,
            NO_RESOURCE,
    };
    private static final int[] sGear360ViewPagerAnimationList = {
            NO_RESOURCE,
            NO_RESOURCE,
            R.drawable.gear_360_bt_setting_help_page_02_animation,
            R.drawable.gear_360_bt_setting_help_page_03_animation,
            R.drawable.gear_360_bt_setting_help_page_04_animation,
            NO_RESOURCE,
            NO_RESOURCE,
    };

    /**
     * Caption per page, aligned with the image list; the 0 entries sit on the layout pages, which
     * do not use a caption, and getImageTextMinHeight skips them.
     */
    private static final int[] sGlobeViewPagerTextList = {
            R.string.SS_4_SELECT_THE_GEAR_360_YOU_WANT_TO_CONNECT_TO_ON_YOUR_MOBILE_DEVICE_MSG,
            0,
            R.string.SS_1_POWER_ON_YOUR_GEAR_360,
            R.string.DREAM_2_PRESS_AND_HOLD_THE_MENU_KEY,
            R.string.DREAM_3_PRESS_THE_OK_KEY_TO_CONFIRM_THAT_YOU_WANT_TO_CONNECT_YOUR_GEAR_360_TO_YOUR_PHONE,
            R.string.DREAM_4_ON_YOUR_PHONE_SELECT_THE_GEAR_360_YOU_WANT_TO_CONNECT_TO_THEN_CONFIRM_THAT_THE_NUMBER_SHOWN_ON_THE_GEAR_360_MATCHES_THE_NUMBER_SHOWN_IN_THE_GEAR_360,
            0
    };

    private static final int[] sGear360ViewPagerTextList = {
            R.string.SS_4_SELECT_THE_GEAR_360_YOU_WANT_TO_CONNECT_TO_ON_YOUR_MOBILE_DEVICE_MSG,
            0,
            R.string.SS_1_POWER_ON_YOUR_GEAR_360,
            R.string.DREAM_2_PRESS_AND_HOLD_THE_MENU_KEY,
            R.string.DREAM_3_PRESS_THE_OK_KEY_TO_CONFIRM_THAT_YOU_WANT_TO_CONNECT_YOUR_GEAR_360_TO_YOUR_PHONE,
            R.string.DREAM_4_ON_YOUR_PHONE_SELECT_THE_GEAR_360_YOU_WANT_TO_CONNECT_TO_THEN_CONFIRM_THAT_THE_NUMBER_SHOWN_ON_THE_GEAR_360_MATCHES_THE_NUMBER_SHOWN_IN_THE_GEAR_360,
            0
    };

    /**
     * Key-description data: the three lists of a set share index order, and index i fills button
     * slot i+1. A non-zero sub-id means the main string is formatted with the sub-string and that
     * part is recoloured.
     */
    private static final int[] sGlobeKeyDescriptionButtonImageResIdList = {
            R.drawable.help_menu_ic,
            R.drawable.help_back_ic,
            R.drawable.help_ok_ic,
            R.drawable.help_lcd_ic,
    };

    private static final int[] sGlobeKeyDescriptionButtonTextMainResIdList = {
            R.string.DREAM_CONNECT_BUTTON22,
            R.string.DREAM_POWER_TBOPT,
            R.string.DREAM_OK_PS_ABB,
            R.string.DREAM_STATUS_SCREEN_ABB,
    };

    private static final int[] sGlobeKeyDescriptionButtonTextSubResIdList = {
            NO_RESOURCE,
            NO_RESOURCE,
            R.string.DREAM_SHUTTER_ABB,
            NO_RESOURCE,
    };

    private static final int[] sGear360KeyDescriptionButtonImageResIdList = {
            R.drawable.help_ok_ic_360,
            R.drawable.help_lcd_ic_360,
            R.drawable.help_menu_ic_360,
            R.drawable.help_back_ic_360,
    };

    private static final int[] sGear360KeyDescriptionButtonTextMainResIdList = {
            R.string.DREAM_OK_PS_ABB,
            R.string.DREAM_STATUS_SCREEN_ABB,
            R.string.DREAM_CONNECT_BUTTON22,
            R.string.DREAM_POWER_TBOPT,
    };

    private static final int[] sGear360KeyDescriptionButtonTextSubResIdList = {
            R.string.DREAM_SHUTTER_ABB,
            NO_RESOURCE,
            NO_RESOURCE,
            NO_RESOURCE,
    };

    /**
     * Page-indicator dots for real pages 1..5; dot n-1 stands for page n, and changeRectButton
     * highlights one at a time.
     */
    private ImageView instraction_image1;

    private ImageView instraction_image2;
    private ImageView instraction_image3;
    private ImageView instraction_image4;
    private ImageView instraction_image5;

    /**
     * Replaced whenever the guide spinner changes; views is cleared at the same time so old page
     * views are not reused.
     */
    HelpPagerAdapter pagerAdapter;

    /**
     * Page views in the order instantiateItem created them; HelpPagerAdapter.notifyDataSetChanged
     * looks pages up here by position.
     */
    ArrayList<View> views = new ArrayList<View>();
    /**
     * initialX and finalX hold the ACTION_DOWN and ACTION_UP x positions that manualSwipe
     * compares.
     */
    float initialX, finalX, initialY, finalY;
    /**
     * Target pages read by swipeRunnable for the two pagers.
     */
    int index, indexText;
    /**
     * True while the retry dialog after a denial is pending; onResume then skips the permission
     * check, so the system request is not raised again underneath the dialog.
     */
    private boolean isCheckedDenyPermissionDialog = false;
    /**
     * Permissions checkRunTimePermission still has to ask for, requested one at a time. It stays
     * null on the SetupPermissionActivity route, so onResume does no runtime check there.
     */
    private Queue<String> mPermissions;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME_BT, "onCreate() begin");
        super.onCreate(savedInstanceState);
        Trace.d(CMConstants.TAG_NAME_BT, "onCreate");

        // Without the accessory package, the launch intent's action and extras are forwarded to
        // SAPInstallerActivity. finish only schedules closing, so the rest of onCreate still runs.
        if (!appInstalledOrNot("com.samsung.accessory")) {

            Intent intent = getIntent();
            Trace.d(CMConstants.TAG_NAME_BT, "==> IR : Sap is not installed, starting SapInstallerActivity");
            Intent installerIntent = new Intent(getApplicationContext(), SAPInstallerActivity.class);
            installerIntent.setAction(intent.getAction());
            if (intent.getExtras() != null) {
                installerIntent.putExtras(intent.getExtras());
            }
            startActivity(installerIntent);
            finish();
        }

        firstApproach = (new Settings(this)).isFirstApproach();

        if (savedInstanceState != null) {
            mIsRequestLocationPopupShowing = savedInstanceState.getBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING);
        }

        Trace.d("Init google api client!");
        // Builds a location-API client, connects it and wraps it in GPSChecker; from API 29 the
        // scan toggles use it to confirm location is on before scanning.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        } else {
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        }


        boolean isStartFromBluetoothSetting = getIntent().hasExtra(START_FROM_BT);

        // Runtime permissions exist from API 23. Started from Bluetooth settings on the first
        // approach, any missing permission of the four opens SetupPermissionActivity for a result;
        // otherwise the two core permissions are queued for onResume.
        if (Build.VERSION.SDK_INT >= 23) {
            if (isStartFromBluetoothSetting && firstApproach) {
                LinkedList<String> list = new LinkedList<>();
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                list.add(Manifest.permission.READ_CONTACTS);
                list.add(Manifest.permission.SEND_SMS);
                if (isNeedToCheckRuntimePermission(list)) {
                    Intent mIntent = new Intent(this, SetupPermissionActivity.class);
                    isShowingSetupPermission = true;
                    startActivityForResult(mIntent, REQUEST_ID_PERMISSION);
                }
            } else {
                mPermissions = new LinkedList<>();
                mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        // Holds the view and connection setup shared with onConfigurationChanged, which calls it
        // again after a rotation.
        fakeOnCreate();

        StubUtil.init(getApplicationContext());
        StatusBarUtil.showStatusBar(getWindow(), this);
        Trace.d(CMConstants.TAG_NAME_BT, "onCreate() end");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling SetupPermissionActivity closes this screen; any other result lets setup
        // continue with isShowingSetupPermission cleared.
        if (requestCode == REQUEST_ID_PERMISSION) {
            isShowingSetupPermission = false;
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == REQUEST_GPS) {
            mIsRequestLocationPopupShowing = false;

            // From API 29 the result code is not used; GPSChecker checks location again and
            // toggles the scan only if location is on. Below 29, RESULT_OK toggles it directly.
            if (Build.VERSION.SDK_INT >= 29) {
                Trace.d(Trace.Tag.COMMON, "On Android Q, result code is always 0 so we need check Gps again");
                mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                    @Override
                    public void onGPSEnabled() {
                        Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Bluetooth scanning is started!!!");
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
            } else if (resultCode == Activity.RESULT_OK) {
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Bluetooth scanning is started!!!");
                BTscanStopUIUpdate();
            } else {
                Trace.d(Trace.Tag.COMMON, "Gps is disabled!!!");
            }
        }
    }

    /**
     * Returns true at the first permission not granted; returns false below API 23 or for an empty
     * list.
     */
    private boolean isNeedToCheckRuntimePermission(LinkedList<String> list) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : list) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and the catch turns
     * that into false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void fakeOnCreate() {

        Trace.d(CMConstants.TAG_NAME_BT, "fakeOnCreate() begin");
        Trace.d(CMConstants.TAG_NAME_BT, "dev mode init");
        com.samsung.android.gear360manager.app.devmode.Status.initStatus();

        // Starts BTService if it is not running; ServiceStart then either scans at once or waits
        // for the service through message 204.
        if (BTService.getInstance() == null) {
            Trace.d(CMConstants.TAG_NAME_BT, "onCreate, BTService is NULL, startBTService");
            Intent intentService = new Intent(getApplicationContext(), BTService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intentService);
            } else {
                startService(intentService);
            }
        }

        // From API 29 the P2P device info is requested once; its deviceAddress is stored in CMInfo
        // as the phone's Wi-Fi MAC, and the channel is closed in the callback whether or not a
        // device came back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiP2pManager wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
            WifiP2pManager.Channel channel = wifiP2pManager.initialize(this, getMainLooper(), null);

            wifiP2pManager.requestDeviceInfo(channel, (WifiP2pManager.DeviceInfoListener) device -> {
                if (device != null) {
                    Trace.d(Trace.Tag.CM, "onDeviceInfoAvailable Mac is changed = " + device.deviceAddress);
                    CMInfo.getInstance().setPhoneWifiMacAddress(device.deviceAddress);
                } else {
                    Trace.d(Trace.Tag.CM, "onDeviceInfoAvailable wifiP2pDevice is null");
                }
                channel.close();
            });
        }

        // Tablets keep the orientation from the manifest; phones are locked to portrait.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            Trace.i(CMConstants.TAG_NAME_BT, "==> is_tablet is found true; Configured to default as in the Manifest");
        } else {
            Trace.i(CMConstants.TAG_NAME_BT, "==> is_tablet is found False; Configuring to Portrait");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        s_obj = this;

        mContext = this;
        // Stores the default adapter in the static BTService field; setBondedDeviceList and every
        // getRemoteDevice call in this class go through it.
        BTService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //set actionbar
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.hide();

        if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
            setContentView(R.layout.bt_initial_search_activity_keyboard);
        } else {
            setContentView(R.layout.bt_initial_search_activity);
        }

        // initViewPager must come before initLayout: initLayout starts the rotation thread and
        // wires the dots, and both drive viewPager. The spinner comes last because its listener
        // replaces the pager adapter.
        initViewPager();

        initLayout();
        initGuideChangeSpinner();
        mActionBar.setDisplayShowCustomEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.hide();

        ServiceStart();

        Intent intent = getIntent();

        // Direct-connect launch carrying a MAC extra: the device is resolved and marked for camera
        // pair mode, the wait dialog goes up, scanning stops and isSConnect is set. Below API 23
        // the connection and its timeout start here; from 23 checkRequestPermission starts them
        // once permissions are held.
        if ("com.samsung.android.action.BLUETOOTH_DEVICE".equals(intent.getAction())) {
            Trace.d(CMConstants.TAG_NAME_BT, "intent from BLUETOOTH_DEVICE");

            if (intent.getExtras() != null) {

                String MACaddress = intent.getStringExtra("MAC");
                String DATA = intent.getStringExtra("DATA");
                Trace.d(CMConstants.TAG_NAME_BT, "S-Connect ==>> , BTInitialSearchActivity, MAC = " + MACaddress + " DATA= " + DATA);

                connectingDevice = BTService.mBluetoothAdapter.getRemoteDevice(MACaddress);

                if (connectingDevice != null) {
                    if (BTService.getInstance() != null) {
                        BTService.getInstance().setCameraPairMode(connectingDevice);
                    }
                    BaseGalleryActivity.connectingGearName = connectingDevice.getName();
                } else {
                    BaseGalleryActivity.connectingGearName = "";
                }

                Trace.d(CMConstants.TAG_NAME_BT, "BLUETOOTH_DEVICE BTInitialSearchActivity show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                BTscanStop();

                isSConnect = true;

                if (Build.VERSION.SDK_INT < 23) {
                    Trace.d(CMConstants.TAG_NAME_BT, "S-Connect ==>> , BTInitialSearchActivity, SDK < 23 ==>> try to connect");

                    if (connectingDevice != null && !connectingDevice.getAddress().isEmpty()) {
                        BaseGalleryActivity.connectingGearName = connectingDevice.getName();
                        if (BTService.getInstance() != null) {
                            BTService.getInstance().BTMConnectionStart(connectingDevice);
                        }
                    }

                    if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                        mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                    }
                    mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
                    Trace.d(CMConstants.TAG_NAME_BT, " Remove old if exist and send new BT_CONNECTION_TIME_OUT ");
                }
            }
        } else if ("CONNECT_REQUEST_FROM_APP_LINKER".equals(intent.getAction())) {
            Trace.d(CMConstants.TAG_NAME_BT, "intent from CONNECT_REQUEST_FROM_APP_LINKER");

            if (intent.getExtras() != null) {

                String gearName = intent.getStringExtra("device_name");
                String MACaddress = intent.getStringExtra("mac_address");
                Trace.d(CMConstants.TAG_NAME_BT, "AppLinker==>>, BTInitialSearchActivity, MAC = " + MACaddress + " gearName = " + gearName);

                connectingDevice = BTService.mBluetoothAdapter.getRemoteDevice(MACaddress);

                if (connectingDevice != null && !connectingDevice.getAddress().isEmpty() && BTService.getInstance() != null) {
                    BTService.getInstance().setCameraPairMode(connectingDevice);
                }

                BaseGalleryActivity.connectingGearName = gearName;

                Trace.d(CMConstants.TAG_NAME_BT, "CONNECT_REQUEST_FROM_APP_LINKER BTInitialSearchActivity show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                BTscanStop();

                isApplinkerConnection = true;

                if (Build.VERSION.SDK_INT < 23) {
                    Trace.d(CMConstants.TAG_NAME_BT, "AppLinker==>> , BTInitialSearchActivity, SDK < 23 ==>> try to connect");

                    if (connectingDevice != null && !connectingDevice.getAddress().isEmpty()) {
                        BaseGalleryActivity.connectingGearName = connectingDevice.getName();
                        BTService.getInstance().BTMConnectionStart(connectingDevice);
                    }

                    if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                        mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                    }
                    mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
                    Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new BT_CONNECTION_TIME_OUT ");
                }
            }
        } else {
            Trace.d("setNFCTaggingTargetAddress()04");
        }

        Trace.d(CMConstants.TAG_NAME_BT, "fakeOnCreate() end");
    }

    /**
     * True when the screen-size bits of screenLayout are LARGE or bigger, e.g. LARGE or XLARGE.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d(CMConstants.TAG_NAME_BT, "onConfigurationChanged() begin");

        if (newConfig == null) {
            Trace.d(CMConstants.TAG_NAME_BT, "onConfigurationChanged() end");
            return;
        }

        super.onConfigurationChanged(newConfig);

        // Stops the carousel thread. If it has already ended, mIsAliveViewPagerThread is cleared
        // so initLayout, which fakeOnCreate runs again below, does not start a new one.
        if (mInitPagerRotationThread.isAlive()) {
            mInitPagerRotationThread.interrupt();
        } else {
            mIsAliveViewPagerThread = false;
        }

        // On tablets both orientations load bt_search_activity and restore the scan state recorded
        // in start.
        if (isTablet(mContext)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.bt_search_activity);
                initLayout();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.bt_search_activity);
                initLayout();
            }
            if (start) {
                Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
                BTScanStart();
            } else {
                BTscanStop();
            }

            //set actionbar
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.hide();
        }
        // Set before fakeOnCreate rebuilds the views, so that when the spinner listener rebuilds
        // the adapter, pagerInitialization returns to the page shown before rotation.
        mLayoutChangeState = true;

        fakeOnCreate();

        Trace.d(CMConstants.TAG_NAME_BT, "onConfigurationChanged() end");
    }

    /**
     * Opens BTSearchActivity. CLEAR_TOP with SINGLE_TOP reuses a running instance and clears the
     * activities above it.
     */
    public void gotoSearchActivity() {
        Trace.d("jordan", "gotoSearchActivity");
        Intent i = new Intent(this, BTSearchActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        Trace.d(CMConstants.TAG_NAME_BT, "onBackPressed(), ACTIVE_SERVICE = " + CMService.ACTIVE_SERVICE);

        // Stops the carousel and its pending page callbacks before any finish, so nothing touches
        // the pager while the screen closes.
        if (mInitPagerRotationThread != null) {
            mInitPagerRotationThread.interrupt();
        }

        if (viewPager != null) {
            viewPager.removeCallbacks(fakePageChange);
        }

        if (swipeHandler != null) {
            swipeHandler.removeCallbacks(swipeRunnable);
        }

        String lastDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");

        // With no filtered bonded device, or no last connected device name stored, back leaves the
        // whole setup: CMService is finished unless a sub-app is alive, and this screen and
        // AppGalleryActivity close. super.onBackPressed runs in either case.
        if (mBTBondedList.size() == 0 || lastDeviceName.isEmpty()) {

            if (CMService.getInstance() != null && !CMService.getInstance().isSubAppAlive()) {
                CMService.getInstance().finishSafe();
            }

            finish();

            AppGalleryActivity activitiyManager = AppGalleryActivity.getInstance();
            if (activitiyManager != null) {

                activitiyManager.finish();
            }
        }
        super.onBackPressed();
    }

    /**
     * Rebuilds mBTBondedList from the adapter's bonded devices, keeping names that pass
     * supportDSCPrefixForBT. Nothing changes when the static adapter is null; updateListView
     * refreshes the scanned list's visibility, not this list.
     */
    private void setBondedDeviceList() {
        Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList()");
	/* load paired devices */

        if (BTService.mBluetoothAdapter != null) {
            mBTBondedList.clear();
            Set<BluetoothDevice> pairedDevices = BTService.mBluetoothAdapter.getBondedDevices();
            if (pairedDevices != null) {

                Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = " + pairedDevices.size());

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        if (CMUtil.supportDSCPrefixForBT(device.getName())) {
                            mBTBondedList.add(device);
                        }
                    }
                }
            } else {
                Trace.d(CMConstants.TAG_NAME_BT, "setBondedDeviceList(), pairedDevices.size() = NULL pairedDevices");
            }
            updateListView();
        }
    }

    private void registerLocalBroadcastReceiver() {
        Trace.d(CMConstants.TAG_NAME_BT, "registerLocalBroadcastReceiver");
        if (!mIsLocalBroadcastReceiverRegistered) {
            final IntentFilter filter = new IntentFilter();

            filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; below that only senders holding the app's signature permission do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mNetworkReciever, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mNetworkReciever, filter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
            }
            mIsLocalBroadcastReceiverRegistered = true;
        }
    }

    /**
     * A page with no image is a key-description layout page; e.g. position 1 maps to NO_RESOURCE
     * and returns true, and position 2 returns false.
     */
    private boolean isLayoutPage(int position) {
        return mViewPagerImageList[position] == NO_RESOURCE;
    }

    /**
     * True only where the current set has an animation drawable, which is positions 2, 3 and 4.
     */
    private boolean isAnimationPage(int position) {
        return mViewPagerAnimationList[position] != NO_RESOURCE;
    }

    private void initViewPager() {
        // The resource set must be in place first, because the adapter and getImageTextMinHeight
        // read the per-page arrays.
        updateViewPagerResourceSet();

        viewPager = (ViewPagerCustomDuration) findViewById(R.id.view_pager);
        pagerAdapter = new HelpPagerAdapter(getLayoutInflater());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 7 covers every neighbour of any page among the seven, so all pages stay
        // created and views stays filled.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setScrollDurationFactor(4);
        viewPager.setCurrentItem(mViewPagerCurrentPage);

        int imageMinHeight = DeviceUtil.dp2px(getApplicationContext(), 185);
        int textMargin = DeviceUtil.dp2px(getApplicationContext(), 8);
        int textMinHeight = getImageTextMinHeight();

        mViewPagerTextHeight = textMinHeight;
        mViewPagerImageHeight = imageMinHeight;
        // Pager height is the fixed 185 dp image height plus an 8 dp margin plus the tallest
        // caption, so no page's caption is cut off.
        viewPager.getLayoutParams().height = mViewPagerImageHeight + textMargin + mViewPagerTextHeight;

        // Stops the auto rotation on first touch and handles the swipe manually
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = event.getX();
                        if (!flag) {
                            flag = true;
                            mInitPagerRotationThread.interrupt();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        finalX = event.getX();
                        manualSwipe();
                        break;
                }
                // Returning false lets the pager still handle the gesture itself; manualSwipe only
                // adds the page change on release.
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerCurrentPage = position;
                if (position == HELP_INTRO_FAKE_LAST_PAGE) {
                    viewPager.removeCallbacks(fakePageChange);
                    mViewPagerThreadChangePage = HELP_INTRO_LAST_PAGE;
                    viewPager.postDelayed(fakePageChange, FAKE_PAGE_CHANGE_DELAY);
                } else if (position == HELP_INTRO_FAKE_FIRST_PAGE) {
                    viewPager.removeCallbacks(fakePageChange);
                    mViewPagerThreadChangePage = HELP_INTRO_FIRST_PAGE;
                    viewPager.postDelayed(fakePageChange, FAKE_PAGE_CHANGE_DELAY);
                }
                changeRectButton(getRectButtonNum(position));
                viewPager.removeCallbacks(pageImageChange);
                viewPager.postDelayed(pageImageChange, PAGE_IMAGE_CHANGE_DELAY);
            }
        });
    }

    /**
     * Triggers HelpPagerAdapter.notifyDataSetChanged, which starts the focused page's animation
     * and stops the others.
     */
    Runnable pageImageChange = new Runnable() {

        @Override
        public void run() {
            pagerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A swipe counts only when the x distance is over 150 px. Example: down at 400 and up at 200
     * on page 3 gives 200 leftward, so page 4. Moving right at page 0 jumps to 5 without animation
     * and then scrolls to 4; moving left at page 6 jumps to 1 and scrolls to 2.
     */
    void manualSwipe() {
        if (initialX < finalX && Math.abs(finalX - initialX) > 150) {

            if (viewPager.getCurrentItem() == HELP_INTRO_FIRST_PAGE -1) {
                viewPager.removeCallbacks(fakePageChange);
                viewPager.setCurrentItem(HELP_INTRO_LAST_PAGE, false);
                viewPager.setCurrentItem(4);
            } else if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
            } else if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(1);
            } else if (viewPager.getCurrentItem() == 3) {
                viewPager.setCurrentItem(2);
            } else if (viewPager.getCurrentItem() == 4) {
                viewPager.setCurrentItem(3);
            } else if (viewPager.getCurrentItem() == 5) {
                viewPager.setCurrentItem(4);
            } else if (viewPager.getCurrentItem() == 6) {
                viewPager.removeCallbacks(fakePageChange);
                viewPager.setCurrentItem(5);
            }

        } else if (initialX > finalX && Math.abs(finalX - initialX) > 150) {

            if (viewPager.getCurrentItem() == 0) {
                viewPager.removeCallbacks(fakePageChange);
                viewPager.setCurrentItem(1);
            } else if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(2);
            } else if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(3);
            } else if (viewPager.getCurrentItem() == 3) {
                viewPager.setCurrentItem(4);
            } else if (viewPager.getCurrentItem() == 4) {
                viewPager.setCurrentItem(5);
            } else if (viewPager.getCurrentItem() == 5) {
                viewPager.setCurrentItem(HELP_INTRO_FAKE_FIRST_PAGE);
            } else if (viewPager.getCurrentItem() == HELP_INTRO_FAKE_FIRST_PAGE) {
                viewPager.removeCallbacks(fakePageChange);
                viewPager.setCurrentItem(1, false);
                viewPager.setCurrentItem(2);
            }

        }
    }

    /**
     * Highlights dot buttonNum (0..4) and unhighlights the other four; any other value leaves the
     * dots as they were.
     */
    private void changeRectButton(int buttonNum) {
        switch (buttonNum) {
            case 0:
                instraction_image1.setImageResource(R.drawable.instruction_shape_focused);
                instraction_image2.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image3.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image4.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image5.setImageResource(R.drawable.instruction_shape_unfocused);
                break;
            case 1:
                instraction_image1.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image2.setImageResource(R.drawable.instruction_shape_focused);
                instraction_image3.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image4.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image5.setImageResource(R.drawable.instruction_shape_unfocused);
                break;
            case 2:
                instraction_image1.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image2.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image3.setImageResource(R.drawable.instruction_shape_focused);
                instraction_image4.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image5.setImageResource(R.drawable.instruction_shape_unfocused);
                break;
            case 3:
                instraction_image1.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image2.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image3.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image4.setImageResource(R.drawable.instruction_shape_focused);
                instraction_image5.setImageResource(R.drawable.instruction_shape_unfocused);
                break;
            case 4:
                instraction_image1.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image2.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image3.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image4.setImageResource(R.drawable.instruction_shape_unfocused);
                instraction_image5.setImageResource(R.drawable.instruction_shape_focused);
                break;
            default:
                break;

        }
    }

    /**
     * Measures a sample device name with no constraints (measure(0, 0) is UNSPECIFIED in both
     * axes) and returns its width; initLayout uses that as the list width.
     */
    private int getBTScannedListViewMinWidth() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.bt_search_list_item1, null);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(R.string.setup_bt_list_sample_device_name);
        tv.measure(0, 0);
        return tv.getMeasuredWidth();
    }

    /**
     * Scales the page 0 image to the available width. Example: 1000 px free and an 800x600 bitmap
     * give 1000 * 600 / 800 = 750 px.
     */
    private int getImageMinHeight() {
        int availableWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_animation_margin_start)
                - getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_animation_margin_end);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), mViewPagerImageList[0]);
        int height = availableWidth * bmp.getHeight() / bmp.getWidth();

        return height;
    }

    /**
     * Measures each caption at exactly the available width, with unbounded height, and keeps the
     * tallest; e.g. heights 60, 90 and 120 px give 120. The 0 entries of layout pages are skipped,
     * so a set with no captions gives 0.
     */
    private int getImageTextMinHeight() {
        int availableWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_animation_margin_start)
                - getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_animation_margin_end);

        int minHeight = 0;
        for (int textResId :mViewPagerTextList) {
            if (textResId != 0) {
                TextView textView = new TextView(getApplicationContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.setup_bt_list_text_size_animation_description));
                textView.setText(getString(textResId));
                textView.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY), 0);
                if (textView.getMeasuredHeight() > minHeight) {
                    minHeight = textView.getMeasuredHeight();
                }
            }
        }

        return minHeight;
    }

    private void initLayout() {
        Trace.d(Trace.Tag.BT, "initLayout() begin");

        mBTScannedListView = (ListView) findViewById(R.id.bt_search_list);

        mBTScannedListView.setOnItemClickListener(this);
        mBTScannedListView.setAdapter(mBTScannedListAdapter);

        mBTScannedListView.getLayoutParams().width = getBTScannedListViewMinWidth();

        // Sizes the list so whole rows fit with half a row showing below. Example: padding 10, row
        // 100, divider 2, available 500: start 162, then 264, 366, 468, 570; stepping back once
        // gives 468. If even 162 does not fit, the listener stays registered and tries again on
        // the next layout.
        mBTScannedListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Trace.d(Trace.Tag.BT, "OnGlobalLayoutListener.onGlobalLayout() begin!");
                if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
                    Trace.d(Trace.Tag.BT, "fill this in case of mobile keyboard cover");
                } else {
                    int maxListHeight = mBTScannedListView.getHeight();
                    int listPadding = getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_list_box_padding_top);
                    int listDividerSize= getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_list_box_divider_height);
                    int listItemHeight = getResources().getDimensionPixelSize(R.dimen.setup_bt_list_layout_list_item_height);

                    int minListHeight = listPadding + listItemHeight + listDividerSize + listItemHeight / 2;
                    if (minListHeight > maxListHeight) {
                        return;
                    }
                    while (minListHeight < maxListHeight) {
                        minListHeight += listItemHeight + listDividerSize;
                    }

                    mBTScannedListView.getLayoutParams().height = minListHeight - (listItemHeight + listDividerSize);
                    // Removed only after a height is set, so later layouts do not keep resizing
                    // the list; in the keyboard-cover branch it stays registered and does nothing.
                    mBTScannedListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Trace.d(Trace.Tag.BT, "OnGlobalLayoutListener.onGlobalLayout() end!");
            }
        });

        updateListView();

        // The three description views are exclusive states: scanning, select a device, and no
        // device found. The layout starts in the scanning state.
        mSearchDescView = (LinearLayout) findViewById(R.id.ll_bt_search_scanning);
        mSearchDescView.setVisibility(View.VISIBLE);
        mSearchDescView2 = (LinearLayout) findViewById(R.id.ll_bt_search_select_your_device);
        mSearchDescView2.setVisibility(View.GONE);
        mSearchDescView3 = (LinearLayout) findViewById(R.id.ll_bt_search_no_device_found);
        mSearchDescView3.setVisibility(View.GONE);

        bt_search_list_layout = (FrameLayout) findViewById(R.id.bt_search_list_layout);
        bt_search_list_layout.setVisibility(View.VISIBLE);

        instraction_image1 = (ImageView) findViewById(R.id.instraction_image1);
        instraction_image2 = (ImageView) findViewById(R.id.instraction_image2);
        instraction_image3 = (ImageView) findViewById(R.id.instraction_image3);
        instraction_image4 = (ImageView) findViewById(R.id.instraction_image4);
        instraction_image5 = (ImageView) findViewById(R.id.instraction_image5);

        // Spoken descriptions give each dot as page n of 5.
        VoiceAssistantUtil.set(instraction_image1, getString(R.string.DREAM_PAGE_P1SD_OF_P2SD_TBOPT, 1, 5));
        VoiceAssistantUtil.set(instraction_image2, getString(R.string.DREAM_PAGE_P1SD_OF_P2SD_TBOPT, 2, 5));
        VoiceAssistantUtil.set(instraction_image3, getString(R.string.DREAM_PAGE_P1SD_OF_P2SD_TBOPT, 3, 5));
        VoiceAssistantUtil.set(instraction_image4, getString(R.string.DREAM_PAGE_P1SD_OF_P2SD_TBOPT, 4, 5));
        VoiceAssistantUtil.set(instraction_image5, getString(R.string.DREAM_PAGE_P1SD_OF_P2SD_TBOPT, 5, 5));

        instraction_image1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dot n is real page n+1, because page 0 is the fake last page; tapping a dot also
                // stops the carousel for good.
                viewPager.setCurrentItem(0 + 1);
                changeRectButton(0);
                mInitPagerRotationThread.interrupt();
            }
        });

        instraction_image2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1 + 1);
                changeRectButton(1);
                mInitPagerRotationThread.interrupt();

            }
        });

        instraction_image3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2 + 1);
                changeRectButton(2);
                mInitPagerRotationThread.interrupt();
            }
        });

        instraction_image4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3 + 1);
                changeRectButton(3);
                mInitPagerRotationThread.interrupt();
            }
        });

        instraction_image5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4 + 1);
                changeRectButton(4);
                mInitPagerRotationThread.interrupt();
            }
        });

        // Interrupts any earlier thread before starting a new one, so only one thread advances the
        // pager.
        if (mIsAliveViewPagerThread) {
            if (mInitPagerRotationThread != null) {
                mInitPagerRotationThread.interrupt();
            }
            mInitPagerRotationThread = new InitPagerRotationThread();
            mInitPagerRotationThread.start();
        }

        mSearchButton2 = (ImageView) findViewById(R.id.pbar_searching2);
        // Toggles the scan with no location check.
        mSearchButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Trace.d();
                BTscanStopUIUpdate();
            }
        });

        mSearchButton3 = (ImageView) findViewById(R.id.pbar_searching3);
        mSearchButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Trace.d();
                // From API 29 location has to be on before scanning; if it is off, the
                // location-settings request opens with REQUEST_GPS and onActivityResult resumes
                // the toggle.
                if (Build.VERSION.SDK_INT >= 29) {
                    mGpsChecker.checkGPS(BTInitialSearchActivity.this, new GPSChecker.GPSCheckerListener() {
                        @Override
                        public void onGPSEnabled() {
                            BTscanStopUIUpdate();
                        }

                        @Override
                        public void onGPSNotEnabled() {
                            mGpsChecker.displayLocationSettingsRequest(BTInitialSearchActivity.this, REQUEST_GPS);
                        }

                        @Override
                        public void onGPSNotSupported() {

                        }
                    });
                } else {
                    BTscanStopUIUpdate();
                }
            }
        });

        Trace.d(Trace.Tag.BT, "initLayout() end");
    }

    /**
     * Toggles by the service's scan state, starting a scan if the service reports it stopped and
     * stopping it otherwise; the running BTService must exist.
     */
    public void BTscanStopUIUpdate() {
        Trace.d(CMConstants.TAG_NAME_BT, "BTscanStopUIUpdate() begin");

        Trace.i(CMConstants.TAG_NAME_BT, "BTscanStopUIUpdate()");
        if (BTService.getInstance().isBTScanStop()) {
            Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
            BTScanStart();
        } else {
            BTscanStop();
        }

        Trace.d(CMConstants.TAG_NAME_BT, "BTscanStopUIUpdate() end");
    }

    /**
     * Marks scanning in start, asks the service to scan, and shows the scanning text with the list
     * frame visible.
     */
    private void BTScanStart() {
        Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart() begin");

        start = true;
        Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
        BTService.getInstance().BTScanStart();


        mSearchDescView.setVisibility(View.VISIBLE);
        mSearchDescView2.setVisibility(View.GONE);
        mSearchDescView3.setVisibility(View.GONE);

        bt_search_list_layout.setVisibility(View.VISIBLE);

        Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart() end");
    }

    /**
     * Stops the service scan if there is a service, then picks the message from the scanned count:
     * 0 shows "no device found" and hides the list frame; otherwise "select your device".
     */
    private void BTscanStop() {
        Trace.d(CMConstants.TAG_NAME_BT, "BTscanStop() begin");

        start = false;
        if (BTService.getInstance() != null) {
            BTService.getInstance().BTScanStop();
        }

        mSearchDescView.setVisibility(View.GONE);

        if (mBTScannedListAdapter.getCount() == 0) {
            mSearchDescView3.setVisibility(View.VISIBLE);
            bt_search_list_layout.setVisibility(View.GONE);
        } else {
            mSearchDescView2.setVisibility(View.VISIBLE);
        }

        Trace.d(CMConstants.TAG_NAME_BT, "BTscanStop() end");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returning false stops the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    private void updateListView() {
        Trace.d(CMConstants.TAG_NAME_BT, "updateListView() begin");

        Trace.d();
        // An empty list hides the ListView; otherwise it is shown with fading scrollbars.
        if (mBTScannedListAdapter.getCount() == 0) { // had no scanned list ,
            // listview is gone
            Trace.d(CMConstants.TAG_NAME_BT, "updateListView01");
            mBTScannedListView.setVisibility(View.GONE);
        } else {
            Trace.d(CMConstants.TAG_NAME_BT, "updateListView02");
            mBTScannedListView.setVisibility(View.VISIBLE);
            mBTScannedListView.setScrollbarFadingEnabled(true);
        }

        Trace.d(CMConstants.TAG_NAME_BT, "updateListView() end");

    }

    @Override
    protected void onResume() {
        Trace.d(CMConstants.TAG_NAME_BT, "onResume() begin");

        super.onResume();
        Trace.d(CMConstants.TAG_NAME_BT, "onResume");

        // Dismisses any earlier allow-permission dialog so the check below can decide again and
        // build a new one.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d("Update Allow Permissions Dialog");
            mAllowPermissionDialog.dismiss();
        }

        // Runs only on the in-activity permission route, and not while the retry dialog is
        // pending.
        if (mPermissions != null
                && !isCheckedDenyPermissionDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkRequestPermission();
            }
        }

        // Called on every resume; the registered flag stops a second registration.
        registerLocalBroadcastReceiver();
        Trace.d(CMConstants.TAG_NAME_BT, "onResume() end");
    }

    /**
     * If both required permissions are granted and this is a direct-connect launch with no setup
     * screen open, it copies the samples, arms the 20-second timeout and starts the connection.
     * With all granted but no direct launch it just returns; any missing permission goes on to
     * checkRunTimePermission.
     */
    private void checkRequestPermission() {
        Trace.d(CMConstants.TAG_NAME_BT, "checkRequestPermission");
        boolean hasAllRequiredPermission = true;
        ArrayList<String> deniedListAlwaysFalse = new ArrayList<>();

        for (String permission : REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                hasAllRequiredPermission = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    deniedListAlwaysFalse.add(permission);
                }
            }
        }

        if (hasAllRequiredPermission) {
            if ((isSConnect || isApplinkerConnection) && !isShowingSetupPermission) {
                Trace.d(Trace.Tag.BT, "S-Connect ==>> checkRunTimePermission = TRUE >> Try to connect..");
                new CopyAssets().execute();

                if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                    mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
                }
                mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
                Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new BT_CONNECTION_TIME_OUT ");

                if (connectingDevice != null && !connectingDevice.getAddress().isEmpty() && BTService.getInstance() != null) {
                    BaseGalleryActivity.connectingGearName = connectingDevice.getName();
                    BTService.getInstance().BTMConnectionStart(connectingDevice);
                }

                return;
            } else {
                Trace.d(Trace.Tag.BT, "S-Connect ==>> checkRunTimePermission = FALSE");
                return;
            }
        }
        checkRunTimePermission();
    }


    /**
     * Takes queued permissions until it finds one that is not granted, requests that one alone and
     * returns; the next onResume continues with what remains in the queue. Once the queue is empty
     * it checks the three storage and location permissions.
     */
    private void checkRunTimePermission() {
        Trace.d(CMConstants.TAG_NAME_BT, "checkRunTimePermission() begin");

        while (0 < mPermissions.size()) {
            final String permission = mPermissions.poll();
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_ID_PERMISSION);
                return;
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If none of the three is marked never-ask, the screen closes; otherwise the
            // allow-permission dialog lists write-storage and fine-location for the user to grant
            // in settings.
            if (!Utils.isNeverAskDeniedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !Utils.isNeverAskDeniedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !Utils.isNeverAskDeniedPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                finish();

            } else {
                ArrayList<String> deiedPermissionList = new ArrayList<>();
                deiedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                deiedPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                mAllowPermissionDialog = new AllowPermissionDialog(this, "App", deiedPermissionList, this);
                mAllowPermissionDialog.show();
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "checkRunTimePermission() end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Trace.d(CMConstants.TAG_NAME_BT, "onRequestPermissionsResult() begin");
        Trace.d();
        switch (requestCode) {
            case REQUEST_ID_PERMISSION:
                // Requests carry one permission each, so only index 0 is examined. On the first
                // approach, a denial that can still be asked again shows the retry dialog and
                // blocks onResume checks; otherwise the block is lifted.
                if (grantResults.length > 0) {
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                            || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                        final boolean permissionDenied = (grantResults[0] != PackageManager.PERMISSION_GRANTED);

                        if (firstApproach && permissionDenied
                                && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                            isCheckedDenyPermissionDialog = true;
                            showRetryPermissionDialog(permissions[0]);
                        } else {
                            isCheckedDenyPermissionDialog = false;
                        }
                    }
                } else {
                    Trace.d("Permission request is cancelled, the result arrays are empty.");
                }
                break;
        }
        Trace.d(CMConstants.TAG_NAME_BT, "onRequestPermissionsResult() end");
    }

    @Override
    public void onCancelAllowPermissions() {
        // Cancelling the allow-permission dialog closes this screen after the base class handles
        // the cancel.
        Trace.d(CMConstants.TAG_NAME_BT, "onCancelAllowPermissions() begin");
        super.onCancelAllowPermissions();
        finish();
        Trace.d(CMConstants.TAG_NAME_BT, "onCancelAllowPermissions() end");
    }

    private void ServiceStart() {
        Trace.d(CMConstants.TAG_NAME_BT, "ServiceStart() begin");

        Trace.i(CMConstants.TAG_NAME_BT, "ServiceStart()");
        // With no service yet, message 204 polls until it exists and then scans. With a service
        // ready, scanning starts unless this is a direct-connect launch, which goes straight to
        // connecting.
        if (BTService.getInstance() == null) {
            mBTScanHandler.sendEmptyMessage(204);
        } else {
            if (!isApplinkerConnection && !isSConnect) {
                Trace.d(Trace.Tag.BT, "===>>> Starting BT Scan");
                BTScanStart();
            }
        }

        Trace.d(CMConstants.TAG_NAME_BT, "ServiceStart() end");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING, mIsRequestLocationPopupShowing);
    }

    @Override
    protected void onDestroy() {
        Trace.d(CMConstants.TAG_NAME_BT, "onDestroy() begin");
        // Order matters here: pending timeout and 204 messages are removed before the activity
        // goes, so neither runs its dialog or scan code afterwards; s_obj is cleared last, after
        // super.onDestroy.
        if (mGoogleApiClient != null) {
            Trace.d("disconnect mGoogleApiClient");
            mGoogleApiClient.disconnect();
        }
        CustomDialog Connecdialog = null;
        Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

        if (Connecdialog != null && Connecdialog.isShowing()) {
            Connecdialog.dismiss();
        }

        if (mIsLocalBroadcastReceiverRegistered) {
            unregisterReceiver(mNetworkReciever);
            mIsLocalBroadcastReceiverRegistered = false;
        }

        if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
            mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
            Trace.d(CMConstants.TAG_NAME_BT, " Remove MSG_BT_CONNECTION_TIME_OUT ");
        }
        mBTScanHandler.removeMessages(204);

        if (mInitPagerRotationThread != null) {
            mInitPagerRotationThread.interrupt();
        }

        if (viewPager != null) {
            viewPager.removeCallbacks(fakePageChange);
            viewPager.removeCallbacks(pageImageChange);
        }

        if (swipeHandler != null) {
            swipeHandler.removeCallbacks(swipeRunnable);
        }

        if (BTService.getInstance() != null) {
            BTService.getInstance().BTScanStop();
        }

        super.onDestroy();
        s_obj = null;


        Trace.d(CMConstants.TAG_NAME_BT, "onDestroy() begin");
    }

    /**
     * Positive button closes the screen; the neutral button asks again for the same permission,
     * and that result returns to onRequestPermissionsResult, which can show this dialog again.
     */
    private void showRetryPermissionDialog(final String permission) {
        Trace.d(CMConstants.TAG_NAME_BT, "showRetryPermissionDialog() begin");

        Trace.d("Retry permission: " + permission);
        CustomDialog mRetryPermissionDialog = new CustomDialog(this);
        mRetryPermissionDialog.setMessage(getString(R.string.DREAM_YOU_WONT_BE_ABLE_TO_USE_SAMSUNG_GEAR_360_IF_YOU_DONT_ALLOW_THIS_PERMISSION));
        mRetryPermissionDialog.setPositiveButton(
                getString(R.string.DREAM_DENY_PERMISSION_BUTTON22),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        mRetryPermissionDialog.setNeutralButton(
                getString(R.string.DREAM_RETRY_BUTTON22),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(permission)) {
                            ActivityCompat.requestPermissions(BTInitialSearchActivity.this, new String[]{permission}, REQUEST_ID_PERMISSION);
                        }

                        dialog.dismiss();
                    }
                });

        mRetryPermissionDialog.show();
        Trace.d(CMConstants.TAG_NAME_BT, "showRetryPermissionDialog() end");
    }


    ////////////////////////////////////////////////////////////////////////////////
    // UI part for change of swipe layout
    class InitPagerRotationThread extends Thread {
        /**
         * Each loop posts a page advance to the UI thread and then sleeps: 2000 ms before a layout
         * page once mNextPageFlag is set, 5000 ms while page 3 is shown, otherwise 4000 ms. An
         * interrupt during sleep ends the thread through the catch, and one between sleeps ends it
         * at the loop test.
         */
        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    //Auto-swipe to the next page
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The counter wraps after page 6: it becomes 0 and is then incremented
                            // to 1. Example: it shows 1, 2, ..., 6 and then 1 again, while
                            // fakePageChange also moves page 6 to 1.
                            viewPager.setCurrentItem(mViewPagerThreadCurrentPage);
                            if (mViewPagerThreadCurrentPage == HELP_INTRO_FAKE_FIRST_PAGE) {
                                mViewPagerThreadCurrentPage = HELP_INTRO_FAKE_LAST_PAGE;
                            }
                            mViewPagerThreadCurrentPage++;
                        }
                    });

                    if (mNextPageFlag && isLayoutPage(mViewPagerThreadCurrentPage)) {
                        Thread.sleep(2000);
                    } else if (mViewPagerCurrentPage == 3) {
                        Thread.sleep(5000);
                    } else {
                        Thread.sleep(4000);
                        mNextPageFlag = true;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }


    public class HelpPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public HelpPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Layout pages get the key-description view; the others get the image and caption at the
         * computed height. The view is appended to views, added to the container and returned as
         * its own key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;

            if (isLayoutPage(position)) {
                view = inflater.inflate(R.layout.setup_bt_list_key_description_page, null);
                updateKeyDescriptionImageText(view);
            } else {
                view = inflater.inflate(R.layout.bt_initial_search_help_viewpager, null);

                ImageView imageIv = (ImageView) view.findViewById(R.id.image_viewpager);
                imageIv.setImageResource(mViewPagerImageList[position]);
                imageIv.getLayoutParams().height = mViewPagerImageHeight;

                TextView textTv = (TextView) view.findViewById(R.id.text_viewpager);
                textTv.setText(mViewPagerTextList[position]);
            }

            views.add(view);

            container.addView(view);

            return view;
        }

        /**
         * Fills the four button slots; the loop length comes from the image list and indexes the
         * id arrays and the text lists, so all must hold at least four entries.
         */
        private void updateKeyDescriptionImageText(View view) {
            ImageView mainIv = (ImageView) view.findViewById(R.id.main_image);
            mainIv.setImageResource(mKeyDescriptionMainImageResId);

            int[] buttonImageTextResIds = {
                    R.id.button1_image,
                    R.id.button2_image,
                    R.id.button3_image,
                    R.id.button4_image,
            };

            int[] buttonTextTextResIds = {
                    R.id.button1_text,
                    R.id.button2_text,
                    R.id.button3_text,
                    R.id.button4_text,
            };

            for (int i = 0; i < mKeyDescriptionButtonImageResIdList.length; i++) {
                ImageView buttonIv = (ImageView) view.findViewById(buttonImageTextResIds[i]);
                buttonIv.setImageResource(mKeyDescriptionButtonImageResIdList[i]);

                if (mKeyDescriptionButtonTextSubResIdList[i] > 0) {
                    TextView buttonTv = (TextView) view.findViewById(buttonTextTextResIds[i]);
                    buttonTv.setText(createSpannableString(mKeyDescriptionButtonTextMainResIdList[i], mKeyDescriptionButtonTextSubResIdList[i]));
                } else {
                    TextView buttonTv = (TextView) view.findViewById(buttonTextTextResIds[i]);
                    buttonTv.setText(mKeyDescriptionButtonTextMainResIdList[i]);
                }
            }
        }

        /**
         * Formats the main string with the sub-string as its argument, then colours the whole text
         * and recolours the sub-string's range. Example: a 20-character title with the sub-string
         * found at 6 and 7 long gets the sub colour on 6..13.
         */
        private SpannableString createSpannableString(int mainResId, int subResId) {
            String title = getString(mainResId, getString(subResId));
            String subtitle = getString(subResId);
            int start = title.indexOf(subtitle);
            int end = start + subtitle.length();

            int color = OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.setup_bt_list_key_description_page_text);
            int subColor = OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.setup_bt_list_key_description_page_text_sub);

            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(subColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }

        /**
         * Seven pages, taken from the image list of the current set.
         */
        @Override
        public int getCount() {
            return mViewPagerImageList.length;
        }


        /**
         * Casts to LinearLayout, so both page layouts are expected to have a LinearLayout root.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        /**
         * Stops the frame animation on every animated page except the focused one and starts it on
         * the focused page. The image is cleared to transparent so the background animation shows.
         * With the default getItemPosition, super does not rebuild pages.
         */
        @Override
        public void notifyDataSetChanged() {
            int focusedPosition = viewPager.getCurrentItem();
            for (int i = 0; i < mViewPagerAnimationList.length; i++) {
                if (i != focusedPosition && isAnimationPage(i) && i < views.size()) {
                    View view = views.get(i);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image_viewpager);

                    if (imageView != null) {
                        imageView.setBackgroundResource(mViewPagerAnimationList[i]);
                        AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
                        if (animation != null) {
                            animation.stop();
                        }
                    }
                }
            }

            if (isAnimationPage(focusedPosition) && focusedPosition < views.size()) {
                View view = views.get(focusedPosition);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_viewpager);

                if (imageView != null) {
                    imageView.setImageResource(android.R.color.transparent);
                    imageView.setBackgroundResource(mViewPagerAnimationList[focusedPosition]);
                    AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
                    if (animation != null) {
                        animation.start();
                    }
                }
            }

            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }

    /**
     * Called after the adapter is replaced. After a rotation it restores the last page without
     * animation and re-posts the image refresh and any fake-page jump; otherwise it starts at page
     * 1 with dot 0. Either way pending callbacks are cleared and the thread counter is synced to
     * the page.
     */
    private void pagerInitialization() {

        if (mLayoutChangeState) {
            viewPager.setCurrentItem(mViewPagerCurrentPage, false);

            viewPager.removeCallbacks(fakePageChange);
            viewPager.removeCallbacks(pageImageChange);
            //If the screen is rotated we return to the last interrupted menu
            mViewPagerThreadCurrentPage = mViewPagerCurrentPage;
            mLayoutChangeState = false;
            viewPager.postDelayed(pageImageChange, PAGE_IMAGE_CHANGE_DELAY);

            if (mViewPagerCurrentPage == HELP_INTRO_FAKE_LAST_PAGE) {
                mViewPagerThreadChangePage = HELP_INTRO_LAST_PAGE;
                viewPager.postDelayed(fakePageChange, FAKE_PAGE_CHANGE_DELAY);
            } else if (mViewPagerCurrentPage == HELP_INTRO_FAKE_FIRST_PAGE) {
                mViewPagerThreadChangePage = HELP_INTRO_FIRST_PAGE;
                viewPager.postDelayed(fakePageChange, FAKE_PAGE_CHANGE_DELAY);
            }
            changeRectButton(getRectButtonNum(mViewPagerCurrentPage));

        } else {
            viewPager.setCurrentItem(HELP_INTRO_FIRST_PAGE, false);
            changeRectButton(0);

            viewPager.removeCallbacks(fakePageChange);
            viewPager.removeCallbacks(pageImageChange);

            mViewPagerThreadCurrentPage = HELP_INTRO_FIRST_PAGE;
        }
    }

    /**
     * Fills the spinner with sTextIds labels. The first selection follows mIsGlobeGuideSelected: 1
     * for true, 0 for false.
     */
    private void initGuideChangeSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.setup_bt_list_guide_change_spinner);
        List<String> guideNames = new ArrayList<>();
        for (int textId : sTextIds) {
            guideNames.add(getString(textId));
        }
        spinner.setAdapter(new BtInitGuideSwitchAdapter(this, R.layout.setup_bt_list_guide_spinner_item, guideNames));

        if (mIsGlobeGuideSelected) {
            spinner.setSelection(1);
        } else {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    updateViewPagerResourceSet(true);
                    GsimManager.getInst().process(GsimFeatureId.Feature_Connection_Guide_OOBE, "SM-R210", mContext);
                } else if (position == 0) {
                    updateViewPagerResourceSet(false);
                    GsimManager.getInst().process(GsimFeatureId.Feature_Connection_Guide_OOBE, "SM-C200", mContext);
                } else {
                    Trace.w(Trace.Tag.COMMON, "invalid dropdown list option : " + position);
                    return;
                }

                // Rebuild the help pages for the selected device
                views.clear();
                pagerAdapter = new HelpPagerAdapter(getLayoutInflater());
                viewPager.setAdapter(pagerAdapter);
                pagerInitialization();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Maps a page to its dot: page 1 and the fake first page 6 go to 0, the fake last page 0 goes
     * to 4, and the others to position-1; e.g. page 3 gives dot 2.
     */
    private int getRectButtonNum(int position) {

        switch (position) {
            case HELP_INTRO_FIRST_PAGE:
                position = 0;
                break;
            case HELP_INTRO_FAKE_LAST_PAGE:
                position = 4;
                break;
            case HELP_INTRO_FAKE_FIRST_PAGE:
                position = 0;
                break;
            default:
                position = position - 1;
                break;
        }
        return position;
    }

    /**
     * Builds every row by fresh inflation without reusing convertView. The position indexes
     * sTextIds and the drawable arrays, so the item list must not be longer than they are.
     */
    public class BtInitGuideSwitchAdapter extends ArrayAdapter<String> {

        BtInitGuideSwitchAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomDropDownView(position, convertView, parent);
        }

        private View getCustomDropDownView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.setup_bt_list_guide_dropdown_item, parent, false);

            TextView textView = (TextView) row.findViewById(R.id.dropdown_item_text);
            textView.setText(sTextIds[position]);
            ImageView imageView = (ImageView) row.findViewById(R.id.dropdown_item_image);
            imageView.setImageResource(sDropDownViewDrawableIds[position]);
            return row;
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.setup_bt_list_guide_spinner_item, parent, false);

            TextView textView = (TextView) row.findViewById(R.id.spinner_item_text);
            textView.setText(sTextIds[position]);
            textView.measure(0, 0);
            ImageView imageView = (ImageView) row.findViewById(R.id.spinner_item_image);
            imageView.setImageResource(sViewDrawableIds[position]);
            return row;
        }
    }

    /**
     * Records the choice and installs the matching set; the caller must then create a new adapter
     * for the pager to show it.
     */
    private void updateViewPagerResourceSet(boolean isGlobeGuideSelected) {
        mIsGlobeGuideSelected = isGlobeGuideSelected;
        updateViewPagerResourceSet();
    }

    /**
     * Switches all seven references together so the page arrays and key-description arrays always
     * come from the same set; the static arrays are shared, not copied.
     */
    private void updateViewPagerResourceSet() {
        if (mIsGlobeGuideSelected) {
            mViewPagerImageList = sGlobeViewPagerImageList;
            mViewPagerTextList = sGlobeViewPagerTextList;
            mViewPagerAnimationList = sGlobeViewPagerAnimationList;
            mKeyDescriptionMainImageResId = sGlobeKeyDescriptionMainImageResId;
            mKeyDescriptionButtonImageResIdList = sGlobeKeyDescriptionButtonImageResIdList;
            mKeyDescriptionButtonTextMainResIdList = sGlobeKeyDescriptionButtonTextMainResIdList;
            mKeyDescriptionButtonTextSubResIdList = sGlobeKeyDescriptionButtonTextSubResIdList;
        } else {
            mViewPagerImageList = sGear360ViewPagerImageList;
            mViewPagerTextList = sGear360ViewPagerTextList;
            mViewPagerAnimationList = sGear360ViewPagerAnimationList;
            mKeyDescriptionMainImageResId = sGear360KeyDescriptionMainImageResId;
            mKeyDescriptionButtonImageResIdList = sGear360KeyDescriptionButtonImageResIdList;
            mKeyDescriptionButtonTextMainResIdList = sGear360KeyDescriptionButtonTextMainResIdList;
            mKeyDescriptionButtonTextSubResIdList = sGear360KeyDescriptionButtonTextSubResIdList;
        }
    }


    /**
     * Only logs. A new intent delivered to a running instance does not replace getIntent and does
     * not start a connection.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Trace.d(CMConstants.TAG_NAME_BT, "onNewIntent, intent.getAction() = " + intent.getAction());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, position = " + position);

        // Only clicks from the scanned-device adapter connect: pair mode is set, the scan stops
        // before BTMConnectionStart, and the 20-second timeout is re-armed.
        if (parent.getAdapter() == mBTScannedListAdapter) {
            connectingDevice = (BluetoothDevice) mBTScannedListAdapter.getItem(position);

            Trace.d(CMConstants.TAG_NAME_BT, "onItemClick, device.getName() = " + connectingDevice.getName());
            BaseGalleryActivity.connectingGearName = connectingDevice.getName();

            if (connectingDevice != null && !connectingDevice.getAddress().isEmpty() && BTService.getInstance() != null) {
                BTService.getInstance().setCameraPairMode(connectingDevice);
            }

            BTscanStop();

            if (connectingDevice != null && !connectingDevice.getAddress().isEmpty() && BTService.getInstance() != null) {
                BTService.getInstance().BTMConnectionStart(connectingDevice);
            }


            if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
                mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
            }
            mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
            Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new BT_CONNECTION_TIME_OUT ");
        }

        CustomDialog Connecdialog = null;
        Connecdialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
        // If the wait dialog is already up from an earlier attempt, the count is not reported and
        // no second asset copy starts.
        if (Connecdialog != null && Connecdialog.isShowing()) {
            return;
        }

        if (mBTScannedListAdapter.getCount() > 0) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Device_Count_OOBE2, Integer.toString(mBTScannedListAdapter.getCount()) ,getApplicationContext());
        }

        Trace.d(CMConstants.TAG_NAME_BT, "BTInitialSearchActivity onItemClick show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
        showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);

        new CopyAssets().execute();
    }

    /**
     * Runs the sample copy on a background thread: old sample files are removed and rescanned,
     * then matching assets are copied to default storage and scanned.
     */
    private class CopyAssets extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            copyDefaultAssetsInStorage();
            return null;
        }

        /**
         * Deletes the two fixed sample paths if present and scans each deleted path so the media
         * store can drop it.
         */
        private void removeOldSampleFiles() {
            String defaultStoragePath = PUtils.getDefaultStorage();

            String path = defaultStoragePath + "/SAM_Sample_0001.jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                defaultAssetsScan(path);
            }

            path = defaultStoragePath + "/SAM_Sample_0002.jpg";
            file = new File(path);
            if (file.exists()) {
                file.delete();
                defaultAssetsScan(path);
            }
        }

        /**
         * Copies each asset whose name contains either sample pattern into default storage and
         * scans it. A failure on one file is logged and the loop moves on; the finally block
         * closes and nulls both streams so the next file starts clean. An IOException from listing
         * ends the copy.
         */
        private void copyDefaultAssetsInStorage() {
            String SOURCE = "";
            String TARGET = "";

            InputStream in = null;
            OutputStream out = null;
            try {

                AssetManager assetManager = getAssets();

                String[] files = null;
                files = assetManager.list(SOURCE);
                removeOldSampleFiles();
                for (String filename : files) {
                    if (filename.contains("SAM_Sample_001") || filename.contains("SAM_Sample_002")) {
                        Trace.d("File name => " + filename);

                        try {

                            in = assetManager.open(filename);
                            File mFlowDir = new File(PUtils.getDefaultStorage());
                            Trace.d(Trace.Tag.COMMON, "Is directory exist: " + mFlowDir.exists());


                            // Creates the target directory only when it is not already a
                            // directory; when mkdirs fails, the FileOutputStream error is caught
                            // per file.
                            if (!mFlowDir.isDirectory() && mFlowDir.mkdirs()) {
                                Trace.d(Trace.Tag.COMMON, "Directory created");
                            }


                            TARGET = mFlowDir + "/" + filename;

                            Trace.d(Trace.Tag.COMMON, "===> copyDefaultAssetsInStorage " + TARGET);
                            out = new FileOutputStream(TARGET);
                            copyFile(in, out);
                            defaultAssetsScan(TARGET);
                        } catch (Exception e) {
                            Trace.e("tag", e.getMessage());
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    Trace.e("tag", e.getMessage());
                                }
                                in = null;
                            }
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    Trace.e("tag", e.getMessage());
                                }
                                out = null;
                            }
                        }
                    }
                }


            } catch (IOException e) {
                Trace.e("tag", e.getMessage());
            }

        }

        /**
         * Copies in 1024-byte chunks until read returns -1; e.g. 2500 bytes go as 1024, 1024 and
         * 452.
         */
        private void copyFile(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Scans the file; once the scan yields a URI, the row's KEY_DATE_TAKEN is set to the current
     * time through the content resolver. Exceptions when setting up the scan are logged, not
     * thrown.
     */
    public void defaultAssetsScan(String path) {
        try {
            Trace.d(Trace.Tag.COMMON, "===> defaultAssetsScan " + path);
            String mMimeType = Utils.getMimeType(path);
            CustomMediaScannerConnectionClient cmScannerClient = new CustomMediaScannerConnectionClient(
                    getApplicationContext(), path, mMimeType,
                    new CustomMediaScannerConnectionClient.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Trace.d(Trace.Tag.COMMON, "===>> SAM_Sample_000 onScanCompleted Path : " + path + " , Uri : " + uri);

                            ContentValues cv = new ContentValues();
                            cv.put(GalleryColumns.KEY_DATE_TAKEN, new Date().getTime());

                            int updateCud = getContentResolver().update(uri, cv, null, null);
                            Trace.d(Trace.Tag.COMMON, "===>> SAM_Sample_000 onScanCompleted KEY_DATE_TAKEN updated to current : " + updateCud);
                        }
                    });
            cmScannerClient.connectMediaScanner();
        } catch (Exception e) {
            Trace.d(Trace.Tag.COMMON, "===>> SAM_Sample_0001 scan problem");
            Trace.e(e);
        }
    }

    /**
     * Re-arms the 20-second timeout even when no device is set; only with a connectingDevice does
     * it stop the scan and start the connection on the running BTService.
     */
    public void connectTargetDevice() {
        Trace.d(CMConstants.TAG_NAME_BT, "start");
        if (mBTScanHandler.hasMessages(BT_CONNECTION_TIME_OUT)) {
            mBTScanHandler.removeMessages(BT_CONNECTION_TIME_OUT);
        }
        mBTScanHandler.sendEmptyMessageDelayed(BT_CONNECTION_TIME_OUT, 20000);
        Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new BT_CONNECTION_TIME_OUT ");

        if (getConnectingDevice() != null) {
            BTscanStop();
            BTService.getInstance().BTMConnectionStart(getConnectingDevice());
        }

    }

    /**
     * Shows the failure dialog only if it is not already showing, so the failure is
     * reported once per dialog.
     */
    private void showConnectFailedDialog() {
        CustomDialog mCustomDialog = null;
        mCustomDialog = mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
        if (mCustomDialog == null || !mCustomDialog.isShowing()) {
            showDialog(DIALOG_ID_BT_CONNECTION_FAILED);
            GsimManager.getInst().process(GsimFeatureId.Feature_Connection_Failed_OOBE, this);
        }
    }
}
