package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;

/**
 * Gallery screen with phone and Gear 360 tabs. It also handles the location callbacks, permission
 * prompts and BT/CM connection upkeep on resume.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener, LocationListener,
        GalleryColumns, GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;

    private MdnieManagerWrapper mMdnieManagerWrapper;

    public Context mContext;
    private String mLastShotURLFromRVF = null;

    private boolean mIsRVFLastActivity;
    private boolean mIsSelectAllItems;
    private boolean isTvSharePressed;
    private static boolean isAppGalleryAlive = false;
    private UPNPController upnpController;

    private boolean isImageShareIntentCall;
    private boolean mFromChangeMLToResume;
    private boolean mIsPhoneIsQueried;
    private boolean mIsRVFCallingStateInitiated;
    private boolean mIsBackToRvfActivity;
    private boolean mIsRequestingPermission;
    public boolean mIsActivityOnPause;
    private boolean mIsCapturedActivityOnPause;
    private boolean isMLShutterStart;
    private boolean panelVisibility;
    private boolean isChangeToMLCalled;

    private static BackState rvfCallingState;
    /**
     * The same array is checked one by one and requested as a whole under code 203.
     */
    private static final String[] PHONE_TAB_PERMISSION_LIST = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private RelativeLayout ll_top_panel;
    private LinearLayout ll_bottom_panel;
    private GoogleMap googleMap;
    private AMap aMap;
    private MyBTServiceCheckHandler mBTServiceCheckHandler;
    private Activity mActivity;
    private Dialog detailsDialog;
    private CustomEditText editTitle;

    private static boolean mBT_AUTO_CONNECT = true;
    private LocationManager locationManager;
    private PathFileObserver mPathFileObserver;
    private FileChangeObserver mFileChangeObserver;
    private boolean mFileChanged;
    private boolean isDetailsSaveLocationbuttonPressed;
    private boolean isEditeing;
    private boolean isGearActionNotificationClicked;
    /**
     * Set elsewhere and consumed on the next resume.
     */
    private static boolean IS_ACTION_ML_NOTI_CLICKED = false;

    int mRequestPermissionCode;
    AllowPermissionDialog mAllowPermissionDialog;

    @Override
    protected void onResume() {
        super.onResume();

        Trace.d(TAG, "onResume bengin");

        Trace.d(TAG, "==> onResume  mIsCapturedActivityOnPause: " + mIsCapturedActivityOnPause + " mIsActivityOnPause: " + mIsActivityOnPause);

        // The content observer only lives while paused. It is dropped here whether or not it
        // reported a change.
        if (mIsActivityOnPause) {
            if (mFileChangeObserver != null) {
                getContentResolver().unregisterContentObserver(mFileChangeObserver);
                mFileChangeObserver = null;
            }

            // A change back from the Gear tab clears the pending file change, so the phone gallery
            // is not requeried for it.
            if (mFromChangeMLToResume) {
                Trace.d(TAG, "Reset mFileChanged");
                mFileChanged = false;
            }
        }

        if (mPathFileObserver != null) {
            mPathFileObserver.stopWatching();
            mPathFileObserver = null;
        }

        boolean isDismissUI = false;
        boolean isGearQueried = false;
        // Starts true when nothing changed on disk, so "no requery needed" counts as already
        // queried; it is also set true below wherever the phone gallery is actually requeried.
        boolean isPhoneQueried = !mFileChanged;

        if (mIsRVFCallingStateInitiated) {
            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
            mGallery.setState(GalleryFragment.State.NORMAL);

            // PHONE selects the phone tab; any other value, including null, selects the Gear tab.
            if (rvfCallingState == BackState.PHONE) {
                selectPhoneTab();
            } else {
                selectGearTab();
            }
        }

        // Capture paused without the activity pausing, so the shutter-start flag is cleared here
        // as well as in RootActivityFinder.
        if (mIsCapturedActivityOnPause) {
            if (!mIsActivityOnPause) {
                isMLShutterStart = false;
                RootActivityFinder.getInstance().setMLShutterStart(false);
            }

            mGear360Gallery.enableSGViewUpdate(false);//disable first SGView update as next update will occur

            if (upnpController.isConnected()) {
                mGear360Gallery.setQuery(getMLQuery());
            }

            if (!mIsRVFLastActivity) { //update UI only if RVF is not used
                mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                mGallery.setState(GalleryFragment.State.NORMAL);
                selectPhoneTab();
                updateSGView();
            }

            // Marks the Gear gallery as already requeried, so the player-delete branch further
            // down does not send a second getMLQuery on the same resume.
            isGearQueried = true;
            isChangeToMLCalled = false;
            isGearActionNotificationClicked = false;
        }

        // Neither the RVF return nor the capture path picked a tab, so the layout is restored from
        // the saved index.
        if (!mIsRVFCallingStateInitiated && !mIsCapturedActivityOnPause) {
            setLayoutIndex();
        }

        Trace.d(Trace.Tag.HYBRID_VR, "initialize at onResume()");
        HybridVrDisplayInfo.init(); // Gear VR video display information to Gear VR.

        if (mIsActivityOnPause && !isDismissUI) {
            if (mFileChanged) {
                if (mGallery != null && mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                    dismissDeletedFileUI();
                    dismissDeleteDialog();

                }
            }

        }

        // The save popup (dialog 111) is removed when the font scale differs from the one
        // ActionCamApp recorded, so it is not left showing at the old scale.
        if (ActionCamApp.currentFontScale != getResources().getConfiguration().fontScale &&
                ActionCamApp.isPopupSaveDialogOpen) {
            ActionCamApp.isPopupSaveDialogOpen = false;
            removeDialog(111);
        }

        if (mGear360Gallery != null && mGear360Gallery.isCopyTaskRun()) {
            Trace.d(TAG, "==> A : Copy task is running, will not shown any widget ...");
        } else {
            Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");
        }

        Trace.d("resume", "Resumed " + ActionCamApp.isDetailEditTextListenerOn);
        Trace.d(TAG, "onResume() " + isEditeing);
        Trace.d(TAG, "onResume(), AppGallery, mPlayerEntry, mgk===> " + mPlayerEntry);

        // Any open 360 video player is finished when the gallery comes back.
        if (VideoPlayer360Activity.getInstance() != null) {
            VideoPlayer360Activity.getInstance().finish();
        }

        isDetailsSaveLocationbuttonPressed = false;
        mIsLocationRemove = false;

        Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");

        if (GlobeHomeActivity.getInstance() != null) {
            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
        }


        setCurrentRotation();
        CheckLastInput.getInstance().resetLastInputCheck();

        // The mDNIe mode follows the visible gallery: camera mode while its image viewer is open,
        // UI mode otherwise.
        if (selectedTab == Tab.TAB_PHONE) {
            if (mGallery != null && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                StatusBarUtil.showNavigationBar(mActivity);
                StatusBarUtil.hideStatusBar(mActivity);
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : null");
                }
            } else {
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : null");
                }
            }
        } else {
            if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                StatusBarUtil.showNavigationBar(mActivity);
                StatusBarUtil.hideStatusBar(mActivity);
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                } else {
                    Trace.e(TAG, "==> : mMdnieManager : null");
                }
            } else {
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
                } else {
                    Trace.e(TAG, "==> : mMdnieManager : null");
                }
            }
        }

        if (detailsDialog != null && (detailsDialog.isShowing())) {
            GalleryFragment.isDetailsDialogAlive = true;
            setLayoutDetailsDialog();

            if (editTitle != null) {
                if (editTitle.getVisibility() == View.VISIBLE) {
                    if (editTitle.isCursorVisible() && editTitle.hasFocus()) {
                        if (ActionCamApp.isDetailEditTextListenerOn) {
                            // The keyboard request is delayed 100 ms so that it runs after the
                            // resumed window is back in place, not during onResume.
                            editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 100);
                        }
                    }
                }
            }

        }

        CheckLastInput.getInstance().resetLastInputCheck();
        isAppGalleryAlive = true;
        // The thumbnail directory is deleted on every resume.
        FileManager.deleteThumbnailDirectory();

        // While the phone image viewer is open, the Gear gallery's first update is turned off.
        if (selectedTab == Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
            Trace.d(TAG, "On resume :  enableFirstUpdate(false) ...");
            mGear360Gallery.enableFirstUpdate(false);
        }

        // The phone gallery is requeried and brought to front only when no stitch, VDIS,
        // multi-select, expanded view, details dialog, RVF shot, player return or settings return
        // is pending.
        if (selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_PHONE) {
            if (mGallery != null && !mGallery.isStitchProcessing && !mGallery.isVDISProcessing && mGallery.getState() != GalleryFragment.State.MULTI_SELECT
                    && !mGallery.isExpandImageViewPress && !GalleryFragment.isDetailsDialogAlive
                    && mLastShotURLFromRVF == null && !(mIsPlayerPreviousActvity == true && GlobeHomeActivity.getInstance() != null)
                    && !Utils.mIsGallerySettingsActivity) {
                if (mFileChanged) {
                    Trace.d(TAG, "On resume :  Main  getQTQuery ...");
                    RootActivityFinder.getInstance().setItemsForPhone(null);
                    isPhoneQueried = true;
                    mGallery.setQuery(getQTQuery());
                }
                Utils.showFragment(this, mGallery);
                Utils.hideFragment(this, mGear360Gallery);
            }

        }
        setBackground(false);

        changeConnectionStatus();

        findViewById(R.id.ll_share_click).setClickable(true);

        shareOptionDialogRemoveCall();

        // The notification flag is consumed once: both galleries go back to NORMAL and the Gear
        // tab switches to the phone tab. A failure here is only logged.
        if (IS_ACTION_ML_NOTI_CLICKED) {
            IS_ACTION_ML_NOTI_CLICKED = false;
            try {
                if (mGallery != null) {
                    mGallery.setState(GalleryFragment.State.NORMAL);
                }
                if (mGear360Gallery != null) {
                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                }
                if (selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_ACTIONCAM) {
                    selectPhoneTab();
                }
            } catch (Exception e) {
                Trace.d(TAG, "Exception in IS_ACTION_ML_NOTI_CLICKED");
            }
        }

        // While the app is still preparing, the BT check is retried through message 204 after 500
        // ms instead of connecting now.
        if (appPreparing()) {
            mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
        } else {
            // The flag is static and cleared before connecting, so auto-connect runs at most once
            // while the class stays loaded. It never runs after the user pressed disconnect.
            if (mBT_AUTO_CONNECT && null != BTService.getInstance() && !BTService.IS_BT_SAP_CONNECTED && !CMSharedPreferenceUtil.getBool(mContext,
                    "DISCONNECT_BUTTON_PRESS", false)) {
                mBT_AUTO_CONNECT = false;
                startBackgroundConnection();
            }
        }

        // Only btnTrimEvent is cleared here. The player and capture flags keep their values past
        // this resume.
        if (btnTrimEvent || btnCaputreEvent ||
                VideoPlayer360Activity.mIsRecordSuccessful ||
                VideoPlayer360Activity.mIsDeletedFromPlayer ||
                ImagePlayer360Activity.mIsImagePlayerScreenCaptured) {

            btnTrimEvent = false;

            if (mFileChanged) {
                RootActivityFinder.getInstance().setItemsForPhone(null);
                isPhoneQueried = true;
                Trace.d(TAG, "On resume :  Sub main getQTQuery ...");
                mGallery.setQuery(getQTQuery());
            }
            // Skipped when the capture path has already requeried the Gear gallery during this
            // resume.
            if (VideoPlayer360Activity.mIsDeletedFromPlayer && !isGearQueried) {
                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    {
                        Trace.d(TAG, "On resume : getMLQuery for Delete from VideoPlayer360Activity.mIsDeletedFromPlayer :" + VideoPlayer360Activity.mIsDeletedFromPlayer);
                        mGear360Gallery.setQuery(getMLQuery());
                    }
                } else {
                    Trace.d(TAG, "On resume : getQTQuery for Delete from VideoPlayer360Activity.mIsDeletedFromPlayer :" + VideoPlayer360Activity.mIsDeletedFromPlayer);
                    mGallery.setQuery(getQTQuery());
                }
            }

        }

        if (isPhoneQueried && mGallery.isExpandImageViewPress) {
            mIsPhoneIsQueried = true;
        }

        if ((selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER ||
                selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_ACTIONCAM && mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) && panelVisibility) {

            Trace.d(TAG, "On resume :  show panel if panelVisibility is true .. ");
            if (ll_bottom_panel.getVisibility() == View.GONE) {
                ll_bottom_panel.setVisibility(View.VISIBLE);
            }

            if (ll_top_panel.getVisibility() == View.GONE) {
                ll_top_panel.setVisibility(View.VISIBLE);
            }
        }

        // On return from the TV share chooser, multi-select is left and select-all is cleared.
        if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT && mIsActivityOnPause && isTvSharePressed && isChosenComponent) {
            mIsSelectAllItems = false;
            mGallery.setState(GalleryFragment.State.NORMAL);
        }

        {
            Trace.d(TAG, " mIsRVFLastActivity : " + mIsRVFLastActivity
                    + " isPlayerPreviousActvity: " + mIsPlayerPreviousActvity);

        }

        // Everything from here down consumes the per-resume flags. They must stay below every
        // check that reads them, or the file-change and return-from-capture paths above would
        // never fire.
        mLastShotURLFromRVF = null;
        mIsPlayerPreviousActvity = false;

        applyShowButtonShape();
        mIsActivityOnPause = false;

        Utils.mIsGallerySettingsActivity = false;
        isTvSharePressed = false;
        isImageShareIntentCall = false;
        isChosenComponent = false;
        // Clearing this here means a file change seen while paused triggers at most one phone
        // requery, on this resume only.
        mFileChanged = false;
        mFromChangeMLToResume = false;
        mIsCapturedActivityOnPause = false;
        mIsRVFCallingStateInitiated = false;
        mIsBackToRvfActivity = false;
        String tabName = "MyPhone";
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tabName = "Gear360";
        }
        GsimManager.getInst().process(GsimFeatureId.Feature_Gallery_tab_THUMBNAIL_VIEW, tabName, mContext);
        Trace.d(TAG, "mIsRequestingPermission : " + mIsRequestingPermission);
        //Dismiss protocol for BT & CM
        if (mIsRequestingPermission) {
            if (!BTService.IS_BT_SAP_CONNECTED) {
                if (BTService.getInstance() != null) {
                    Trace.d(TAG, " 1. sendDismissProtocol BTService connectCanceled");
                    BTService.getInstance().connectCanceled(false);
                }
            } else {
                if (BTService.getInstance() != null) {
                    Trace.d(TAG, "2. BTService sendDismissProtocol");
                    BTService.getInstance().sendDismissProtocol();
                }
            }
            if (CMService.getInstance() != null && !CMService.IS_MODE_CONNECTED) {
                Trace.d(TAG, " 3. sendDismissProtocol CMService connectCanceled");
                CMService.getInstance().connectCanceled();
            }
            mIsRequestingPermission = false;
        }

        // The user may have changed permissions in system settings while away. The stale dialog is
        // closed and the same check is rerun, picked by the request code it was opened for.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            switch (mRequestPermissionCode) {
                case 202:
                    checkRVFPermission();
                    break;
                case 203:
                    checkPhoneTabPermission();
                    break;
                case 204:
                    checkGearTabPermission();
                    break;
                case 31420:
                    checkLocationPermission();
                    break;
            }
        }
        Trace.d(TAG, "onResume finish");
    }

    /**
     * With location granted, the my-location layer is turned off on AMap under the China config
     * and on GoogleMap otherwise. Both branches check locationManager, not the map.
     */
    private void checkLocationPermission() {
        Trace.d(TAG, "checkLocationPermission");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                if (locationManager != null)
                    aMap.setMyLocationEnabled(false);
            } else if (locationManager != null) {
                googleMap.setMyLocationEnabled(false);
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
                mRequestPermissionCode = 31420;
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", permissions, this);
                mAllowPermissionDialog.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    31420);
        }
    }

    /**
     * Builds the list of denied permissions that get no rationale. If any exist, only those go to
     * the app dialog; otherwise the whole list is requested, and already granted entries are
     * granted again without a prompt.
     */
    private void checkPhoneTabPermission() {
        Trace.d(TAG, "checkPhoneTabPermission");
        boolean isPermitted = true;
        ArrayList<String> neverAskDeniedPermissions = new ArrayList<>();
        for (String permission : PHONE_TAB_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isPermitted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    neverAskDeniedPermissions.add(permission);
                }
            }
        }
        if (!isPermitted) {
            if (neverAskDeniedPermissions.size() > 0) {
                mRequestPermissionCode = 203;
                mAllowPermissionDialog = new AllowPermissionDialog(this, null,
                        neverAskDeniedPermissions, this);
                mAllowPermissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, PHONE_TAB_PERMISSION_LIST, 203);
            }
        } else {
            // All permissions are granted, so the phone gallery is queried before the tab is
            // selected.
            mGallery.setQuery(getQTQuery());
            onSelectPhoneTab();
        }
    }

    /**
     * Returns true only if every permission is granted; an empty array returns true.
     */
    private boolean isGrantRequiredPermission(String[] requiredPermissions) {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tab to return to after RVF; see the check near the start of onResume.
     */
    public enum BackState {
        PHONE, GLOBE
    }

}
