package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.util.concurrent.ThreadPoolExecutor;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity
        implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;

    private int mLvbServiceType;

    private LocationManager locationManager;
    private Double latitude, longitude;
    private WebView webGoogleMap;

    private Runnable mTabActionCamGalleryEnable;

    private TextView tabPhoneGallery;
    private TextView tabActionCamGallery;
    private boolean tabActionCamGalleryPress;

    public static boolean isStartML = false;

    private boolean isNeedToResumeBTService;

    private Handler handler;
    private ThreadPoolExecutor executor;

    private void startRVF() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START RVF ..... ");

        final CustomDialog mDialog = mDialogList.get(45);

        Trace.d(TAG, "requestSubServiceStart, Already started!, return.");
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            if (!isMLShutterStart) {
                // Wait up to 2 seconds for a running live view to close
                int mWaitCount = 0;
                // Polls every 100 ms, at most 20 times, so this blocks the calling thread for up
                // to about 2 s while LiveShutter.isRVFOn stays set.
                while (LiveShutter.isRVFOn) {
                    if (mWaitCount != 20) {
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur during Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                        break;
                    }
                }
                // A count of 20 means all tries were used, even if the flag cleared during the
                // last sleep, and in that case nothing is opened.
                if (mWaitCount < 20) {
                    Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");
                    // Globe cameras switch mode through doAction; other cameras open the
                    // LiveShutter screen directly.
                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                        doAction(61, "changeToRVF");
                    } else {
                        startLiveShutterActivity(false);
                    }

                    // mDialogList.get(45) may be null or hidden, so it is dismissed only when it
                    // is showing.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Trace.d(TAG,
                            "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                    + mWaitCount);
                }
            } else {
                Trace.d(TAG,
                        "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : " + isMLShutterStart);
                Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                        + "Change_Stop_RVF");
                doAction(51, "Change_Stop_RVF");
            }

        } else {
            // Not connected yet: shows dialog 45 and records startApp = 2, while startLVB uses 13
            // for the same path.
            showDialog(45);
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 2;
            // The liveview command is sent to the camera only over a connected SAP link.
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "liveview");
            }
        }
    }

    /**
     * Follows the same steps as startRVF but waits on LiveBroadcast.isLVBOn and uses the broadcast
     * actions.
     */
    private void startLVB() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START LVB ..... ");

        final CustomDialog mDialog = mDialogList.get(45);

        Trace.d(TAG, "requestSubServiceStart, Already started!, return.");
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            if (!isMLShutterStart) {
                // Wait up to 2 seconds for a running broadcast to close
                int mWaitCount = 0;
                // The same 20 × 100 ms limit as in startRVF applies, with the same rule that a
                // count of 20 means skip.
                while (LiveBroadcast.isLVBOn) {
                    if (mWaitCount != 20) {
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur during Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                        break;
                    }
                }
                if (mWaitCount < 20) {
                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                        doAction(61, "changeToLiveBC");
                    } else {
                        startLiveBroadcastActivity();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Trace.d(TAG,
                            "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                    + mWaitCount);
                }

            } else {
                Trace.d(TAG,
                        "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : " + isMLShutterStart);
                Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                        + "Change_Stop_LBC");
                doAction(51, "Change_Stop_LBC");
            }
        } else {
            showDialog(45);
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 13;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "broadcast");
            }
        }
    }

    private void startLiveBroadcastActivity() {
        Trace.d(TAG, "==> A : LiveBroadcast is Dead .. Now Go TO LVB");
        Intent mIntent = new Intent(this, LiveBroadcast.class);
        // The VR path is taken when mLvbServiceType is 2 or the VR launcher's VRItem is 3, and it
        // is checked before the Facebook value 3.
        if (mLvbServiceType == 2 || (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 3)) {
            Trace.d(TAG, "==> A : Called from VR to LVB ..");
            mIntent.putExtra("call_from_VR", "VR");
            // Auth extras are copied from this activity's intent only when the start did not come
            // from a VR click event.
            if (!mLvbVRClickEventCall) {
                Trace.d(TAG, "==> A : Called from VR to LVB : "
                        + getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                Trace.d(TAG,
                        "==> A : Called from VR to LVB : " + getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
                mIntent.putExtra("com.samsung.android.video360.AUTH_TOKEN",
                        getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                mIntent.putExtra("com.samsung.android.video360.AUTH_ID",
                        getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
            }
            // Cleared after each launch, so a later start copies the auth extras again unless the
            // flag is set again.
            mLvbVRClickEventCall = false;
        } else if (mLvbServiceType == 3) {
            Trace.d(TAG, "==> A : LVB : Facebook");
            mIntent.putExtra("call_from_FACEBOOK", "FACEBOOK");
        } else {
            Trace.d(TAG, "==> A : LVB : Youtube");
            mIntent.putExtra("call_from_YOUTUBE", "YOUTUBE");
        }
        // Reset after every launch, so the next call takes the YouTube path unless the type is set
        // again.
        mLvbServiceType = 0;
        startActivity(mIntent);
        mGear360Gallery.setQuery(getMLQuery());
    }

    private void startLiveShutterActivity(boolean enableSGView) {
        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF : enableSGView : " + enableSGView);
        Intent mIntent = new Intent(this, LiveShutter.class);
        // Only VRItem 1 marks the live view intent as a call from VR. VRItem 3 belongs to the
        // broadcast path.
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            Trace.d(TAG, "==> A : Called from VR to RVF ..");
            mIntent.putExtra("call_from_VR", "VR");
        }
        startActivity(mIntent);

        // Set to false after the screen opens, so a later tab press sends changeToML again instead
        // of going straight to device configuration.
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
        if (enableSGView) {
            mGear360Gallery.enableSGViewUpdate(false);
        }
        mGear360Gallery.setQuery(getMLQuery());

    }

    private void tabActionCamGalleryPress() {
        Trace.d(TAG, "DownOnCamGalleryTab begin selectedTab : " + selectedTab);
        // Cleared on every press; only a BTService start below sets it, and that choice decides
        // whether connectLastDevice is delayed.
        isNeedToResumeBTService = false;
        // The tab being pressed is disabled so repeated taps are ignored while this runs.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tabActionCamGallery.setEnabled(false);
        } else {
            tabPhoneGallery.setEnabled(false);
            if (BTService.getInstance() == null) {
                Trace.d(TAG, "BTService is null, start BTService again ");
                startBTService();
                isNeedToResumeBTService = true;
            }
        }
        if (mGear360Gallery != null) {
            if (!BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(TAG, "BTService and SAP ISN'T CONNECT => connectLastDevice ");
                tabPhoneGallery.setSelected(true);
                tabActionCamGallery.setSelected(false);
                isStartML = true;
                mGear360Gallery.setEmptyView(View.GONE);
                // The 500 ms delay applies only when BTService was just started here. Otherwise
                // connectLastDevice runs at once.
                if (isNeedToResumeBTService) {
                    Handler mHandle = new Handler();
                    mHandle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            connectLastDevice();
                        }
                    }, 500);
                } else {
                    connectLastDevice();
                }
            } else {
                if (upnpController != null && !upnpController.isConnected() && BTService.IS_BT_SAP_CONNECTED) {
                    Trace.d(TAG, "On Touch Listener ..... ML ");
                    mGear360Gallery.setEmptyView(View.GONE);
                    startML();
                }

                if (!isMLShutterStart && !isGearActionNotificationClicked) {
                    Trace.d(TAG, "==> A : ML Shutter : There is no Call for ML Shutter... Free to Go ... ==> isChangeToMLCalled: "
                            + isChangeToMLCalled);
                    if (upnpController != null && upnpController.isConnected() && !isChangeToMLCalled) {
                        // With items not loaded, ML mode is requested again, or device
                        // configuration runs if changeToML already succeeded. With items loaded,
                        // only the query is reset.
                        if (!DatabaseManager.IsDatabaseItemLoaded()) {
                            Trace.d(TAG,
                                    "DatabaseManager.mIsDatabaseItemLoaded() - is false. Database Not loaded. Need to load again.");
                            // Raised only for the duration of this request and cleared again after
                            // selectGearTab.
                            mChangeToML = true;
                            if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                                Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                                doDeviceConfiguration();
                            } else {
                                Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                                if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                    doAction(61, "changeToML");
                                } else {
                                    doAction(1, "changeToML");
                                }
                            }

                        } else {
                            Trace.d(TAG,
                                    "DatabaseManager.mIsDatabaseItemLoaded() - is true. Do not Browse again. Just select the tab");

                            isChangeToMLCalled = true;
                            mGear360Gallery.setQuery(getMLQuery());
                        }
                    }

                    selectGearTab();
                    mChangeToML = false;
                } else {
                    Trace.d(TAG, "==> A : ML Shutter : There is already a call for ML Shutter ...");
                    if (upnpController != null && upnpController.isConnected()) {

                        Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                                + "Change_Stop_ML");

                        // Stops ML shutter only when the record state is exactly "false"; any
                        // other value shows the toast and leaves the shutter running.
                        if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
                            doAction(51, "Change_Stop_ML");
                            isGearActionNotificationClicked = false;
                        } else {
                            Toast.makeText(this,
                                    getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_TAKING_PICTURES_OR_RECORDING_VIDEO_ON_GEAR_360_TPOP),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is not connected ...");
                        // With UPnP down there is nothing to stop, so the ML shutter flag is
                        // cleared both here and in RootActivityFinder.
                        isMLShutterStart = false;
                        RootActivityFinder.getInstance().setMLShutterStart(false);
                    }
                }
            }
            // Posted only when mGear360Gallery is non-null. Otherwise the tab disabled above is
            // not handled by this runnable.
            tabActionCamGallery.postDelayed(mTabActionCamGalleryEnable, 500);
            Trace.d("press", "DownOnCamGalleryTab end");
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        Trace.d(TAG, "mgk==> onLocationChanged" + " longitude: " + longitude + " latitude: " + latitude);
        if (locationManager != null && webGoogleMap != null) {

            // From API 23 a missing coarse or fine permission triggers a request for fine only,
            // and updates are not removed, so the map reloads on each fix. Below 23, updates stop
            // after the first fix.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 31420);
                }
            } else {
                locationManager.removeUpdates(this);
            }
            // The coordinates are written into a JavaScript call, for example
            // initmap('37.5','127.0').
            webGoogleMap.loadUrl("javascript:initmap('" + latitude + "','" + longitude + "')");
        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    private void updateMediaContent(String filePath) {
        mediaScannerConnectionScanFile(filePath);
    }

    private void mediaScannerConnectionScanFile(String filePath) {
        try {
            Trace.d(TAG, "mgk==> mediaScannerConnectionScanFile " + filePath);
            String mimeTypes = Utils.getMimeType(filePath);
            CustomMediaScannerConnectionClient client = new CustomMediaScannerConnectionClient(getApplicationContext(),
                    filePath, mimeTypes, new CustomMediaScannerConnectionClient.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            // The scan result is passed to the executor, so SaveSymblicAddress
                            // runs off the scanner callback thread.
                            executor.execute(new SaveSymblicAddress(scannedPath, uri));
                        }
                    });
            client.connectMediaScanner();
        } catch (Exception e) {
            Trace.d(TAG, "===>>> jhamela hoise");
            Trace.e(e);
        }
    }

    private boolean mChangeToML;
    private UPNPController upnpController;

    private boolean isGearActionNotificationClicked;

    private boolean mIsGear360FileSaved;
    private boolean isChangeToMLCalled;
    private boolean mLvbVRClickEventCall;
    private boolean isMLShutterStart;
    private int startApp;

    @Override
    public void onGear360FilesSavedToPhone() {
        Trace.d(TAG, "AppGalleryActivity save file from gear to phone");
        mGallery.setGroupCursorChangeable(true);
        // Clears the cached phone items so the phone list is built again after the save.
        RootActivityFinder.getInstance().setItemsForPhone(null);
        mIsGear360FileSaved = true;
    }

    @Override
    public void onPhoneFilesDeleted() {
        Trace.d(TAG, "AppGalleryActivity delete files on phone");
        // A deletion clears both the phone and gear item caches, since either list may show the
        // deleted files.
        RootActivityFinder.getInstance().setItemsForPhone(null);
        RootActivityFinder.getInstance().setItemsForGear(null);
        mGear360Gallery.setGroupCursorChangeable(true);
        // The save icon update runs on a new plain thread, not the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mGear360Gallery.updateSaveIconAfterDeletion();

            }
        }).start();
    }

}
