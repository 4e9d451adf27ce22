package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener,
        LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;
    private LinearLayout ll_bottom_panel;
    private RelativeLayout ll_top_panel;
    public Context mContext;
    public boolean mIsVRtoRVFtoIV = false;
    private String mLastShotURLFromRVF = null;
    private boolean mShouldStartRVFonStart = false;
    private boolean mIsRVFLastActivity;
    private boolean mIsRVFSwitching;
    public boolean mIsGearDBDeleteToSwitch;
    private boolean mIsFromRVF;
    private boolean mDontShowLastURLBeforeTransitionToML;
    private boolean mBackKeyFromRVF;
    private TextView mAlbum;
    private UPNPController upnpController;
    private DeviceController deviceController;
    private boolean mChangeToML;
    private boolean mFromChangeMLToResume;
    private boolean tabActionCamGalleryPress;
    private boolean mIsRVFCallingStateInitiated;
    public boolean isFromQuickViewRVF;
    private boolean isKnoxDesktopReceived;
    private boolean mOnNewIntent;
    private Handler handler;
    private Handler deviceControlHandler;

    /**
     * Runs when an existing instance receives a new intent. It resets the per-intent flags and
     * re-binds the UPnP handlers to this activity. It then routes in a fixed order: retail mode
     * first, then a pending Knox desktop close, then the "FROM" extra, then whether UPnP is
     * connected. The action-cam path from Home returns early and skips all connection handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Trace.d(TAG, "onNewIntent, intent.getAction() = " + intent.getAction());
        ActivityStack.IS_BTMAIN_NOT_CLOSED = true;
        setScoralViewPositionclear();
        mIsRVFSwitching = false;
        mOnNewIntent = true;
        mIsGearDBDeleteToSwitch = true;
        mShouldStartRVFonStart = intent.getBooleanExtra("START_RVF", false);
        Trace.d(TAG, "AppGalleryActivity, mShouldStartRVFonStart: " + mShouldStartRVFonStart);

        // The extra is compared case-insensitively, so "true" also matches. The flag is only ever
        // set here, never cleared.
        if (intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER") != null && intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER").equalsIgnoreCase("TRUE")) {
            mIsVRtoRVFtoIV = true;
        }

        dismissDeleteDialog();
        // The controller comes from getInstance, so its handlers are set again on every new intent
        // to send its events to this activity.
        upnpController = UPNPController.getInstance();
        upnpController.setDeviceNotifyEventHandler(handler);
        upnpController.setEventHandler(handler);
        deviceController = upnpController.getDeviceController();
        deviceController.setHandler(deviceControlHandler);

        if (RetailManager.getRetailMode()) {
            Trace.d(Trace.Tag.RETAIL, "Destroy RVF and Try to connect BT, onNewIntent");
            destroyAliveRVFLVB();
            connectionStart();
        } else if (isKnoxDesktopReceived) {
            Trace.d(TAG, "==> A : App will close as Knox dex receiver received ...");
            finish();
            isKnoxDesktopReceived = false;
        } else {
            String fromActivity = intent.getStringExtra("FROM");
            Trace.d(TAG, "checkForGallery fromActivity: " + fromActivity);
            // A null or empty "FROM" skips the Home shortcut and falls through to the connection
            // handling.
            if (fromActivity != null && !fromActivity.isEmpty()) {
                if (fromActivity.equalsIgnoreCase("HOME")) {
                    Trace.d(TAG, "checkForGallery came from Home.");
                    Tab latestTab = RootActivityFinder.getInstance().getLatestTab();
                    Trace.d(TAG, "checkForGallery latestTab: " + latestTab);
                    if (latestTab == Tab.TAB_ACTIONCAM) {
                        tabActionCamGalleryPress = true;
                        // On API 23 and above the permission check runs first; older versions go
                        // straight to the tab action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkGearTabPermission();
                        } else {
                            tabActionCamGalleryPress();
                        }
                        // Returning here skips all connection-state handling below.
                        return;
                    }
                }
            }

            if (upnpController.isConnected()) {
                String requestMessage = intent.getStringExtra("requestServiceChange");
                Trace.d(TAG, "intent : " + requestMessage);

                mLastShotURLFromRVF = intent.getStringExtra("lastShotURL");
                Trace.d(TAG, "last shot url from RVF : " + mLastShotURLFromRVF);

                Trace.d(TAG, "mgk==> requestMessage: " + requestMessage);

                ll_bottom_panel.clearAnimation();

                // Only the exact, case-sensitive value "changeToML" is handled. For any other
                // value this branch only records mLastShotURLFromRVF and clears the bottom panel
                // animation.
                if (requestMessage != null && requestMessage.equals("changeToML")) {
                    mChangeToML = true;
                    mFromChangeMLToResume = true;
                    if (fromActivity != null) {
                        if (fromActivity.equalsIgnoreCase("RVF")) {
                            if (mGear360Gallery != null) {
                                if (mGear360Gallery.getPager() != null) {
                                    mGear360Gallery.resetGalleryPagerAdapter();
                                    mGear360Gallery.getPager().setCurrentItem(0);
                                } else {
                                    Trace.d(TAG, "getPager(): mGalleryPager is null");
                                }
                            } else {
                                Trace.d(TAG, "mGear360Gallery is null");
                            }

                            mIsFromRVF = true;
                            isFromQuickViewRVF = true;
                            Trace.d(TAG, "mIsFromRVF = true");
                        }
                    }

                    // Three outcomes depend on the last shot URL. Null gives the Gear 360 tab
                    // title and either returns to VR or continues the ML switch. "", "NA" or
                    // "null" show the normal gallery on the current tab. Any other value opens the
                    // image viewer on that URL.
                    if (mLastShotURLFromRVF == null) {
                        Trace.d(TAG, "last shot url from RVF is NULL : ");
                        mAlbum.setVisibility(View.GONE);
                        showActionBar(getResources().getString(R.string.DREAM_GEAR_360_TAB_ABB));
                        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                        mIsRVFCallingStateInitiated = true;

                        // A non-zero VRItem means VR mode; only the value 1 sends the CAPTURE_END
                        // broadcast before closing to VR.
                        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem != 0) {//it is VR Mode
                            if (SamsungVrLauncherActivity.getInstance().VRItem == 1) { //from RVF
                                Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                                Intent captureEnd = new Intent();
                                captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                captureEnd.putExtra("EXIT", "BACK");
                                sendBroadcast(captureEnd);
                                closeToVR();
                            } else {//from LVB
                                Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                                Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                                closeToVR();
                            }
                        } else if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                            Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                            doDeviceConfiguration();
                        } else {
                            Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                            // The same "changeToML" request uses command 61 when the globe check
                            // is true and 1 otherwise.
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                doAction(61, "changeToML");
                            } else {
                                doAction(1, "changeToML");
                            }
                        }
                    } else {
                        // The literal text "null" is matched case-insensitively along with "NA"
                        // and "", so an extra holding that text is treated like an unusable URL.
                        if (mLastShotURLFromRVF.equals("") || mLastShotURLFromRVF.equalsIgnoreCase("NA") || mLastShotURLFromRVF.equalsIgnoreCase("null")) {
                            Trace.d(TAG, "last shot url from RVF is NOT USABLE : " + mLastShotURLFromRVF);
                            mAlbum.setVisibility(View.GONE);
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                            if (selectedTab == Tab.TAB_PHONE) {
                                if (mGallery != null) {
                                    mGallery.setState(GalleryFragment.State.NORMAL);
                                }
                                selectPhoneTab();
                            } else {
                                if (mGear360Gallery != null) {
                                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                }
                                selectGearTab();
                            }
                        } else {
                            selectGearTab();
                            Trace.d(TAG, "last shot url from RVF : " + mLastShotURLFromRVF);

                            mIsRVFLastActivity = true;
                            Trace.d(TAG, "mIsRVFLastActivity Changing: true");
                            setIsImageViewMode(true);
                            setLastShotURL(mLastShotURLFromRVF);

                            // The show/hide animation is turned off first, so the action bar
                            // disappears at once instead of animating over the image viewer.
                            if (getActionBar() != null && getActionBar().isShowing()) {
                                disableShowHideAnimation(getActionBar());
                                getActionBar().hide();
                                Trace.d(TAG, "getActionBar().hide() in onNewIntent()");
                            }

                            ll_top_panel.setVisibility(View.GONE);
                            ll_bottom_panel.setVisibility(View.GONE);
                            findViewById(R.id.tv_gear_vr).setVisibility(View.GONE);
                            mAlbum.setVisibility(View.GONE);

                            mBackKeyFromRVF = true;
                            // With zero items there is nothing to share, delete, trim or save, so
                            // those actions are hidden.
                            if (mGear360Gallery.mListViewDecor != null && mGear360Gallery.mListViewDecor.getItemsCount() == 0) {
                                findViewById(R.id.ll_share).setVisibility(View.GONE);
                                findViewById(R.id.ll_delete).setVisibility(View.GONE);
                                findViewById(R.id.layout_trim).setVisibility(View.GONE);
                                findViewById(R.id.ll_save).setVisibility(View.GONE);
                            }
                            Trace.d(TAG, "onNewIntent, mIsGearDBDeleteToSwitch: " + mIsGearDBDeleteToSwitch);
                            if (!mIsGearDBDeleteToSwitch) {
                                mDontShowLastURLBeforeTransitionToML = true;
                            }

                            if (mGear360Gallery != null) {
                                mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                            }
                            if (mGallery != null) {
                                mGallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                            }
                        }

                        // If changeToML already succeeded, the command is not sent again; device
                        // configuration runs directly.
                        if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                            Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                            doDeviceConfiguration();
                        } else {
                            // The wait dialog is shown only while database items are not yet
                            // loaded, and before the changeToML command goes out.
                            if (!DatabaseManager.IsDatabaseItemLoaded()) {
                                Trace.d("Dialog show until Browse ML Data and Loader Bitmap Viewer Task completed...");
                                onShowDialog();
                            }
                            Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                doAction(61, "changeToML");
                            } else {
                                doAction(1, "changeToML");
                            }
                        }
                    }
                    // mChangeToML reads true only while the branch above runs, and it is false
                    // again once this call leaves it.
                    mChangeToML = false;
                }
            } else {
                // When not connected, only "IsRVFRequestForAppgallery" equal to "YES" changes
                // state. activityRebuild runs whenever SAP is installed, whatever that extra
                // holds.
                String requestMessage = intent.getStringExtra("IsRVFRequestForAppgallery");
                if (requestMessage != null && requestMessage.equalsIgnoreCase("YES")) {
                    if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem != 0) {//it is VR Mode
                        if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {//from RVF
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                            Intent captureEnd = new Intent();
                            captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                            captureEnd.putExtra("EXIT", "BACK");
                            sendBroadcast(captureEnd);
                            closeToVR();
                        } else {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                            Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                            closeToVR();
                        }
                    } else {
                        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                        showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                        mGallery.setState(GalleryFragment.State.NORMAL);
                        selectPhoneTab();
                    }
                }
                if (isSAPInstalled())
                    activityRebuild(intent);
            }
        }
    }


    /**
     * direct_ssid and softap_ssid must be non-null, because isEmpty is called on both. Wi-Fi
     * Direct is chosen only when a direct SSID is present, Samsung Wi-Fi Direct is available and
     * BT SAP is connected. In every other case it is switched off.
     */
    private void goCMMainActivity(String channel, String direct_ssid, String softap_ssid, String ps, String securitytype) {

        // The password is logged only as "none" or "*". A null password logs as "*".
        if (ps != null && ps.isEmpty()) {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + direct_ssid + ", softap_ssid = " + softap_ssid + ", ps = none, securitytype = " + securitytype);
        } else {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + direct_ssid + ", softap_ssid = " + softap_ssid + ", ps = *, securitytype = " + securitytype);
        }

        boolean isSamsungWifiDirect = CMUtil.isSamsungWifiDirect(mContext);
        Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, isSamsungWifiDirect = " + isSamsungWifiDirect);

        if (CMService.getInstance() != null) {
            if (!direct_ssid.isEmpty() && isSamsungWifiDirect && BTService.IS_BT_SAP_CONNECTED) {
                CMService.getInstance().setUseSamsungWifidirect(true);
            } else {
                CMService.getInstance().setUseSamsungWifidirect(false);
            }
        }

        if (BTService.IS_BT_SAP_CONNECTED) {
            String ssid = "";
            // The direct SSID wins over the soft AP SSID. If both are empty, an empty SSID is
            // passed on.
            if (!direct_ssid.isEmpty()) {
                ssid = direct_ssid;
            } else if (!softap_ssid.isEmpty()) {
                ssid = softap_ssid;
            }
            showWifiManagerDialog(ssid, ps);
        } else {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, CMMainActivity is called bt it is removed");
        }

        // Enabling Wi-Fi is wrapped in a Throwable catch, so a refused toggle is only logged and
        // does not abort the caller.
        if (CMService.mWifiManager != null) {
            try {
                if (!CMService.mWifiManager.isWifiEnabled()) {
                    CMService.mWifiManager.setWifiEnabled(true);
                    Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, WIFI ON!!!");
                }
            } catch (Throwable t) {
                Trace.e(CMConstants.TAG_NAME, "Throwable: CMService.mWifiManager.setWifiEnabled: " + t.getMessage());
            }
        }
    }


    /**
     * Sets the connection target for the mode chosen in goCMMainActivity. Both Wi-Fi Direct
     * branches store the SSID and start a direct scan unless the hotspot is on. They differ only
     * in whether the wait dialog may appear.
     */
    private void showWifiManagerDialog(String ssid, String ps) {
        Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), ssid = " + ssid + ", CMService.mUseSamsungWifidirect = " + CMService.mUseSamsungWifidirect);

        if (CMService.getInstance() != null)
            CMService.getInstance().checkCurrentWifiConnection();

        if (CMService.mUseSamsungWifidirect) {
            Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
            if (!CMService.IS_WIFI_DIRECT_CONNECTED) {

                CustomDialog wait = mDialogList.get(45);
                // Dialog 45 is shown only if it is not already showing and the download status is
                // Stopped, which avoids stacking it over an active download.
                if (wait == null || !wait.isShowing()) {
                    Trace.d(CMConstants.TAG_NAME, "QT Download Status: " + mDownloadStatus);
                    if (mDownloadStatus == DownloadStatus.Stopped) {
                        showDialog(45);
                    }
                }

                if (CMService.getInstance() != null) {
                    if (CMService.getInstance().isHotSpotOn()) {
                        Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
                        CMInfo.getInstance().setTargetSSID(ssid);
                    } else {
                        CMInfo.getInstance().setTargetSSID(ssid);
                        CMService.getInstance().startWifiDirectScan();
                    }
                }
            } else {
                if (CMService.getInstance() != null) {
                    if (CMService.getInstance().isHotSpotOn()) {
                        Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
                        CMInfo.getInstance().setTargetSSID(ssid);
                    } else {
                        CMInfo.getInstance().setTargetSSID(ssid);
                        CMService.getInstance().startWifiDirectScan();
                    }
                }
            }
        } else {
            Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_CONNECTED = " + CMService.IS_WIFI_CONNECTED);
            // Credentials are stored and a scan is started only when not already connected to
            // Wi-Fi; if connected, nothing changes.
            if (!CMService.IS_WIFI_CONNECTED) {
                // Deleting before adding leaves the managed AP list holding only this SSID.
                CMUtil.deleteManagedAPList(CMService.mContext);
                CMUtil.addToManagedAPList(CMService.mContext, ssid);

                CMInfo.getInstance().setTargetSSID(ssid);
                CMInfo.getInstance().setTargetPassword(ps);

                if (!CMService.mWifiManager.isWifiEnabled()) {
                    CMService.mWifiManager.setWifiEnabled(true);
                }

                if (CMService.getInstance() != null)
                    CMService.getInstance().wifiScanStart();
            }
        }
    }


    /**
     * Reconnects over Bluetooth only when the first connection type is unset or BT and a device
     * name was saved. The saved address, not the name, is used to look up the device.
     */
    public void checkLastConnection() {
        Trace.d(TAG, "checkLastConnection~");

        String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
        Trace.d(TAG, "checkLastConnection~, lastConnectedDeviceName = " + lastConnectedDeviceName);

        String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "");
        // This switch only logs. The value is never null because the preference read defaults to
        // "".
        switch (theFirstConnectionType) {
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = BT");
                break;
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = WIFI");
                break;
            default:
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = NONE");
                break;
        }

        if ((theFirstConnectionType.isEmpty() || theFirstConnectionType.equals("com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT"))) {
            if (!lastConnectedDeviceName.isEmpty()) {
                final BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
                Trace.d(TAG, "checkLastConnection~, device = " + device);

                // The scan is stopped before the connection attempt, and it stays stopped even
                // when the device lookup returns null.
                BTService.getInstance().BTScanStop();
                if (device != null) {
                    BTService.getInstance().BTMConnectionStart(device);
                } else {
                    Trace.d(TAG, "==> The Bluetooth device found is null, so skipping BTMConnectionStart");
                }
            }
        }
    }


    /**
     * Starts a background thread named "CM" that keeps asking the system to kill this package's
     * background processes, then kills the current process. Any Throwable on the way is only
     * logged.
     */
    public void killProcess() {
        try {
            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // A null process list is retried on the next pass of the loop instead of
                        // ending the thread.
                        if (am.getRunningAppProcesses() == null) {
                            Trace.e("Error. am.getRunningAppProcesses() is null");
                            continue;
                        }

                        for (ActivityManager.RunningAppProcessInfo rai : am.getRunningAppProcesses()) {
                            if (rai.processName.equals(getApplicationInfo().processName)) {
                                rai.importance = 500;
                                Trace.d(CMConstants.TAG_NAME, "killBackgroundProcesses");
                                am.killBackgroundProcesses(getPackageName());
                            } else {
                                Thread.yield();
                            }
                        }
                    }
                }

            }, "CM").start();
            Trace.d(CMConstants.TAG_NAME, "killProcess");
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            Trace.e(e);
        }
    }
}
