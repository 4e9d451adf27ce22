package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity
        implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener,
        LocationListener,
        GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;

    private LinearLayout ll_bottom_panel;
    public Context mContext;

    public boolean mIsVRtoRVFtoIV = false;
    private String mLastShotURLFromRVF = null;
    private boolean mShouldStartRVFonStart = false;

    private boolean mIsRVFLastActivity;
    public boolean mIsGearDBDeleteToSwitch;
    private boolean mDontShowLastURLBeforeTransitionToML;
    private TextView mAlbum;
    private UPNPController upnpController;
    private FileChangeObserver mFileChangeObserver;
    private boolean mFromChangeMLToResume;

    Handler mEditTextHandler;
    private boolean mIsRVFCallingStateInitiated;
    private MdnieManagerWrapper mMdnieManagerWrapper;

    public boolean mIsActivityOnPause;


    class FileChangeObserver extends ContentObserver {
        @SuppressLint("NewApi")
        public FileChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange);
        }

        @Override
        @SuppressLint("NewApi")
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange + " uri: " + uri);
            mFileChanged = true;
        }
    }

    @Override
    protected void onPause() {

        Trace.d(TAG, "onPause()");


        updateHybridVrDisplayInfo();

        putLayoutIndex();
        mIsActivityOnPause = true;

        // The observer is created on the first pause and reused after that. It watches image and
        // video external content, including descendant URIs, so media changes made while this
        // screen is away set mFileChanged.
        if (mFileChangeObserver == null) {
            mFileChangeObserver = new FileChangeObserver(new Handler());
        }
        Trace.d(TAG, "register FileChangeObserver");
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mFileChangeObserver);
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mFileChangeObserver);

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        }else {
            Trace.d(TAG, "==> : mMdnieManager : null");
        }
        setBackground(true);
        mShouldStartRVFonStart = false;
        SAPInstallerActivity.isGalleryAlive = true;

        Trace.d(TAG, "onPause() finish");

        // editTitle is read only while the detail edit listener is on, so it must be set whenever
        // that flag is true.
        if (ActionCamApp.isDetailEditTextListenerOn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
            if (mEditTextHandler != null) {
                mEditTextHandler.sendEmptyMessage(200);
            }
        }

        // The font scale is kept in an app-wide static before the activity pauses.
        ActionCamApp.currentFontScale = getResources().getConfiguration().fontScale;

        super.onPause();

    }

    private void updateHybridVrDisplayInfo() {
        DatabaseMedia mediaInfo = null;
        // Display info is recorded only for the phone tab with a gallery present. View type 2
        // marks the image viewer and 1 the grid; file type 1 marks media type 3 and 0 everything
        // else.
        if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
            if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                try {
                    mediaInfo = mGallery.getCurrentMediaOnImageViewer();
                } catch (Exception e) {
                    Trace.e(e);
                }
                HybridVrDisplayInfo.setViewType(2);
            } else {
                mediaInfo = mGallery.getCurrentMedia(0);
                HybridVrDisplayInfo.setViewType(1);
            }
            Trace.d(Trace.Tag.HYBRID_VR, "mediaInfo : " + mediaInfo);

            // The return below keeps the values just set. Any other path, including a failed
            // image-viewer lookup that leaves mediaInfo null, ends in init().
            if (mediaInfo != null && mediaInfo.getOriginalPath() != null) {
                if (mediaInfo.getMediaType() == 3) {
                    // Video
                    HybridVrDisplayInfo.setFileType(1);
                } else {
                    // Photo
                    HybridVrDisplayInfo.setFileType(0);
                }

                HybridVrDisplayInfo.setFilePath(mediaInfo.getOriginalPath());

                Trace.d(Trace.Tag.HYBRID_VR, "path : " + mediaInfo.getOriginalPath() + " :  media type : " + mediaInfo.getMediaType());

                return;
            }
        }
        Trace.d(Trace.Tag.HYBRID_VR, "no match, init() display info");
        HybridVrDisplayInfo.init();
    }

    public boolean isFromQuickViewRVF;
    private boolean mIsFromRVF;
    private RelativeLayout ll_top_panel;

    private boolean mIsGear360FileSaved;

    private CustomEditText editTitle;


    private boolean mChangeToML;
    private boolean tabActionCamGalleryPress;
    private boolean isMLShutterStart;

    /**
     * Entry from Home picks a tab and returns early only when that tab is the Gear tab. Every
     * other case falls through to the UPnP-dependent handling below.
     */
    private void checkForGallery(Intent intent) {
        String fromActivity = intent.getStringExtra("FROM");

        Trace.d(TAG, "checkForGallery fromActivity: " + fromActivity);
        if (fromActivity != null && !fromActivity.isEmpty() && fromActivity.equalsIgnoreCase("HOME")) {
            Trace.d(TAG, "checkForGallery came from Home.");
            int layoutIndex = CMSharedPreferenceUtil.getInteger(
                    getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1);
            // Layout index to grid column count
            layoutIndex = layoutIndex * 2 + (layoutIndex == 0 ? 1 : 0);
            // With the stored index 0, 1 or 2 this sends 1, 2 or 4 columns; a missing preference
            // defaults to index 1, giving 2.
            GsimManager.getInst().process(GsimFeatureId.Status_Thumbnail_view_grid, layoutIndex, mContext);

            Tab latestTab = Tab.TAB_PHONE;
            // A BT SAP connection points to the Gear tab, but a UPnP connection below overrides
            // that choice with the latest tab.
            if (BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(TAG, "checkForGallery BT is connected. Should go to Gear Tab if upnp is not connected.");
                latestTab = Tab.TAB_ACTIONCAM;
            }

            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "checkForGallery UPNP is connected. Should check for latest Tab.");
                latestTab = RootActivityFinder.getInstance().getLatestTab();
            }

            Trace.d(TAG, "checkForGallery latestTab: " + latestTab);
            if (latestTab == Tab.TAB_ACTIONCAM) {
                tabActionCamGalleryPress = true;
                // While an ML shutter start is in progress the selected tab is left alone. The
                // Gear-tab flags are still set.
                if (!isMLShutterStart) {
                    selectedTab = Tab.TAB_ACTIONCAM;
                }
                mIsGear360FileSaved = true;
                // From Android M on, the Gear tab goes through the permission check instead of
                // opening directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkGearTabPermission();
                } else {
                    tabActionCamGalleryPress();
                }

                return;
            }
        }

        // Only a "changeToML" request is handled here. Other values of the extra do nothing in
        // this branch.
        if (upnpController.isConnected()) {
            String requestMessage = intent.getStringExtra("requestServiceChange");
            Trace.d(TAG, "intent : " + requestMessage);
            String lastUrl = intent.getStringExtra("lastShotURL");
            Trace.d(TAG, "last shot url from RVF : " + lastUrl);

            Trace.d(TAG, "mgk==> requestMessage: " + requestMessage);
            ll_bottom_panel.clearAnimation();
            if (requestMessage != null && (requestMessage.equals("changeToML"))) {
                // mChangeToML stays true only while this branch runs; it is cleared at the end.
                mChangeToML = true;
                mIsGear360FileSaved = true;

                mFromChangeMLToResume = true;

                // Arriving from RVF resets the Gear gallery pager to its first page, if the pager
                // exists.
                if (fromActivity != null &&
                        fromActivity.equalsIgnoreCase("RVF")) {
                    if (mGear360Gallery != null) {
                        if (mGear360Gallery.getPager() != null) {
                            mGear360Gallery.getPager().setCurrentItem(0);
                        }
                        else {
                            Trace.d(TAG, "getPager(): mGalleryPager is null");
                        }
                    }
                    else {
                        Trace.d(TAG, "mGear360Gallery is null");
                    }
                    mIsFromRVF = true;
                    isFromQuickViewRVF = true;
                    Trace.d(TAG, "mIsFromRVF = true");
                }
                // A null last-shot URL means RVF was left without a shot. An active VR item closes
                // back to VR; otherwise the camera is moved to ML mode.
                if (lastUrl == null) {
                    Trace.d(TAG, "last shot url from RVF is NULL : ");
                    mAlbum.setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GEAR_360_APP_TMBODY));

                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    mIsRVFCallingStateInitiated = true;
                    if (SamsungVrLauncherActivity.getInstance() != null
                            && SamsungVrLauncherActivity.getInstance().VRItem != 0) {
                        // VR item 1 broadcasts CAPTURE_END with EXIT=BACK before closing. Any
                        // other nonzero item closes without sending it.
                        if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                            Intent stopReceiver = new Intent();
                            stopReceiver
                                    .setAction("com.samsung.android.video360.intent.CAPTURE_END");
                            stopReceiver.putExtra("EXIT", "BACK");
                            sendBroadcast(stopReceiver);

                            closeToVR();

                        } else {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                            Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                            closeToVR();
                        }
                    } else if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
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
                } else if (lastUrl.equals("") || lastUrl.equalsIgnoreCase("NA")
                        || lastUrl.equalsIgnoreCase("null")) {
                    Trace.d(TAG, "last shot url from RVF is NOT USABLE : " + lastUrl);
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

                    if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                        Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                        doDeviceConfiguration();
                    } else {
                        // The progress dialog appears only when database items are not loaded yet,
                        // so the list is not shown half-filled while ML data loads.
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
                } else {
                    selectGearTab();
                    Trace.d(TAG, "last shot url from RVF : " + lastUrl);
                    mIsRVFLastActivity = true;
                    Trace.d(TAG, "mIsRVFLastActivity Changing: true");
                    setIsImageViewMode(true);

                    setLastShotURL(lastUrl);

                    // The show/hide animation is switched off first so the bar disappears without
                    // a transition.
                    final ActionBar bar = getActionBar();
                    if (bar != null && bar.isShowing()) {
                        disableShowHideAnimation(getActionBar());
                        getActionBar().hide();
                        Trace.d(TAG, "getActionBar().hide() in checkForGallery()");
                    }

                    ll_top_panel.setVisibility(View.GONE);
                    ll_bottom_panel.setVisibility(View.GONE);

                    Trace.d(TAG, "onNewIntent, mIsGearDBDeleteToSwitch: " + mIsGearDBDeleteToSwitch);
                    // Unless this switch came from a Gear database delete, the last URL is held
                    // back until the move to ML completes.
                    if (!mIsGearDBDeleteToSwitch) {
                        mDontShowLastURLBeforeTransitionToML = true;
                    }

                    if (mGear360Gallery != null) {
                        mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                    }
                    if (mGallery != null) {
                        mGallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                    }


                    // The extra is compared to "TRUE" ignoring case. The flag is only ever set
                    // here, never cleared.
                    if (intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER") != null &&
                            intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER").equalsIgnoreCase("TRUE")) {
                        mIsVRtoRVFtoIV = true;
                        Trace.d(CMConstants.TAG_VR, "==> IR : mIsVRtoRVFtoIV = true");
                    }
                    if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                        Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                        doDeviceConfiguration();
                    } else {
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
                mChangeToML = false;
            }
        } else {
            // Without UPnP, RVF can still ask for this gallery with "YES". An active VR item
            // closes to VR; otherwise both galleries reset and the phone tab opens.
            String requestMessage = intent.getStringExtra("IsRVFRequestForAppgallery");
            if (requestMessage != null &&
                    requestMessage.equalsIgnoreCase("YES")) {

                if (SamsungVrLauncherActivity.getInstance() != null
                        && SamsungVrLauncherActivity.getInstance().VRItem != 0) {
                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                        Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                        Intent stopReceiver = new Intent();
                        stopReceiver.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                        stopReceiver.putExtra("EXIT", "BACK");
                        sendBroadcast(stopReceiver);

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
            // The rebuild runs whenever SAP is installed, whether or not the RVF request above was
            // present.
            if (isSAPInstalled()) {
                activityRebuild(intent);
            }
        }
    }
}
