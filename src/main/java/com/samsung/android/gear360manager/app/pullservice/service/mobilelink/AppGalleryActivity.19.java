package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VrUtil;
import java.util.ArrayList;

/**
 * Gallery screen for phone and camera media; it also keeps image-viewer panels, help dialogs and
 * the details dialog laid out across rotations.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements
        View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener,
        GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private Activity mActivity;
    private static Trace.Tag TAG = Trace.Tag.ML;

    /**
     * Refreshed on every configuration change, so they hold the display size after the last
     * rotation; being static, they are shared by all instances.
     */
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;

    private RelativeLayout ll_top_panel;
    private ScrollView sv;

    private LinearLayout ll_bottom_panel;
    private LinearLayout more_menu;

    private Dialog menuMoreDialog;
    private ImageView btn_more;
    private TextView panel_details;

    private CustomEditText editTitle;
    private GridView lv;
    private TextView mAlbum;

    private UPNPController upnpController;
    private Dialog mHelpIntroDialog;
    private Dialog windowHelpdialog;
    private static int currentDeviceRotation = 0;


    private DatabaseMedia media;
    public boolean mIsActivityOnPause = false;
    private Dialog detailsDialog;

    private boolean mBackKeyFromRVF;

    private Handler handler;
    private boolean mImageViewMode;

    public boolean mIsVRtoRVFtoIV = false;

    public Context mContext;

    private ArrayList<Uri> mShareList;

    private boolean mEditTextLongClicked, mEditTextClicked;
    private boolean imgResChanged;

    private int startApp;

    private void showLastShotURL() {
        setIsImageViewMode(false);


        // A null or empty title skips everything except hiding the blank background below.
        String title = PUtils.getBaseName(getLastShotURL());
        int stablizationButtonVisibility;
        int visibleSaveShow = View.GONE;
        Trace.d(TAG, "showLastShotURL, Title : " + title);

        if (title != null && !title.equals("")) {
            DatabaseMedia media = DatabaseManager.getForCameraMedia(this, null, title);

            stablizationButtonVisibility = View.GONE;

            // Defaults to GONE when no instance is available.
            if (AppGalleryActivity.getInstance() != null) {
                stablizationButtonVisibility = AppGalleryActivity
                        .getInstance().getStabilizeButtonVisibility(media);
            }

            if (media != null) {
                Trace.d(TAG,
                        "showLastShotURL, selectedTab: " + selectedTab
                                + "  media : " + media.toString());

                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    int pos = mGear360Gallery.getMediaPosition(media);
                    // Clearing the stored URL makes the last shot open only once: a later call
                    // gets an empty title and skips this block.
                    setLastShotURL("");
                    Trace.d(TAG, "showLastShotURL() pos : " + pos + " media : "
                            + media);

                    mGear360Gallery.setIsItemClicked(true);
                    mGear360Gallery.setItemClickedPosition(pos);
                    mGear360Gallery.setIsLastShotURL(true);

                    // Both fragments receive the media and the last-shot flag before the camera
                    // viewer opens at pos.
                    mGallery.setIsLastShotURL(true);
                    mGallery.setLastDatabaseMedia(media);
                    mGear360Gallery.setLastDatabaseMedia(media);

                    mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER, pos);

                    // The animation is turned off first, and hide() runs only if the bar is
                    // showing.
                    if (getActionBar().isShowing()) {
                        disableShowHideAnimation(getActionBar());
                        getActionBar().hide();
                        Trace.d(TAG, "getActionBar().hide() in showLastShotUrl()");
                    }

                    findViewById(R.id.ll_connect).setVisibility(View.GONE);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(
                            View.GONE);
                    findViewById(R.id.tv_gear_vr).setVisibility(View.GONE);

                    // Save is offered only for camera media that is not yet downloaded.
                    if (media.isDownloaded()) {
                        visibleSaveShow = View.GONE;
                    } else {
                        visibleSaveShow = View.VISIBLE;
                    }

                    // A failure here is logged and ignored, so the bottom panel is still shown.
                    try {
                        setMediaInformation(media);
                    } catch (Exception e) {
                        Trace.d(TAG, "Exception e : " + e.getMessage());
                    }
                    Trace.d(TAG, "showLastShotURL() pos : " + pos
                            + " selectedTab: " + selectedTab + " isFileSave : "
                            + visibleSaveShow);
                    // A corrupted file, unless it came from the media player, never offers Save;
                    // both calls differ only in that Save value.
                    if (!AppGalleryActivity.getInstance().MISCOMEFROMMEDIAAPLAYER && isCurrentSelectedFileCorrupted()) {
                        visibleSaveShow = View.GONE;
                        showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, visibleSaveShow, stablizationButtonVisibility);
                        Trace.d(TAG, "CurrentSelectedFileCorrupted");
                    } else {
                        showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, visibleSaveShow, stablizationButtonVisibility);
                    }
                    // Panels are resized only when the device has a navigation bar and mActivity
                    // is set.
                    if (mActivity != null && StatusBarUtil.hasNavBar(mActivity.getResources())) {
                        resizePanels();
                    }

                    ll_top_panel.setVisibility(View.VISIBLE);
                    ll_bottom_panel.setVisibility(View.VISIBLE);

                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    findViewById(R.id.btn_details).setVisibility(View.VISIBLE);

                    // True unless the viewer was reached through the VR-to-RVF-to-IV path.
                    mBackKeyFromRVF = !mIsVRtoRVFtoIV;
                    mAlbum.setVisibility(View.GONE);

                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext)){
                        // To hide the separate details panel for KNOX
                        btn_more.setVisibility(View.GONE);
                        panel_details.setVisibility(View.GONE);
                    }

                } else {
                    // Outside the camera tab the viewer opens at position 0, the bar is hidden
                    // unconditionally, and Save is always GONE.
                    setLastShotURL("");
                    mGallery.setState(GalleryFragment.State.IMAGE_VIEWER, 0, 0);
                    
                    
                    disableShowHideAnimation(getActionBar());
                    getActionBar().hide();
                    Trace.d(TAG, "getActionBar().hide() in showLastShotUrl()");
                    findViewById(R.id.ll_connect).setVisibility(View.GONE);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(
                            View.GONE);

                    findViewById(R.id.btn_details).setVisibility(View.VISIBLE);

                    Trace.d(TAG, "showLastShotURL() SELECTTAB: " + selectedTab
                            + " ,SAVE GONE");
                    showBottomPanel(media, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, stablizationButtonVisibility);
                    setMediaInformation(media);
                    dismissQueriedProgress();
                }

            } else {
                // With no matching media the viewer is not opened; the action bar returns with the
                // gallery title.
                Trace.d(TAG, "===>> Media is null in showLastURL()...");
                showActionBar(getResources().getString(
                        R.string.DREAM_GALLERY_TMBODY));
            }

        }

        // Runs on every path, including a null title or null media.
        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
    }

    private boolean isImageViewMode() {
        return mImageViewMode;
    }

    private void setIsImageViewMode(boolean b) {
        mImageViewMode = b;
    }


    /**
     * ROTATION_90 maps to 1 and ROTATION_270 to 3; ROTATION_0 and ROTATION_180 both map to 0.
     */
    private void setCurrentRotation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            // Landscape
            case Surface.ROTATION_90:
                currentDeviceRotation = 1;
                break;
            // Reverse Landscape
            case Surface.ROTATION_270:
                currentDeviceRotation = 3;
                break;
            // Portrait
            default:
                currentDeviceRotation = 0;
        }
        Trace.d(Trace.Tag.COMMON, "currentDeviceRotation:"
                + currentDeviceRotation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d();
        // Rotation is recorded before the null checks, so it stays current even when the rest is
        // skipped.
        setCurrentRotation();

        // Everything below needs both fragments; without either one, only the rotation is updated.
        if (mGallery == null) {
            Trace.e("mGallery is null. skip.");
            return;
        }
        if (mGear360Gallery == null) {
            Trace.e("mGear360Gallery is null. skip.");
            return;
        }
        // Dismissing and showing again lays the help dialog out for the new configuration.
        if (mHelpIntroDialog != null && mHelpIntroDialog.isShowing()) {
            mHelpIntroDialog.dismiss();
            mHelpIntroDialog.show();
        }

        float scale;
        DisplayMetrics displaymetrics;
        if (windowHelpdialog != null && windowHelpdialog.isShowing()) {
            // dp values become pixels as (int)(dp * density + 0.5f), rounding to nearest: 49 dp at
            // density 2.625 is 128.625 + 0.5 = 129.125, which gives 129 px.
            scale = mContext.getResources().getDisplayMetrics().density;

            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Landscape uses a 49 dp action bar; the indicator is 150 dp tall when BT SAP is
            // connected and 90 dp otherwise. Portrait uses a 57 dp bar and a 195 dp indicator.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (BTService.IS_BT_SAP_CONNECTED) {
                    LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                            displaymetrics.widthPixels, (int) (49 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                            action_bar_ll);

                    RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // For ALIGN_PARENT_BOTTOM, RelativeLayout only checks that the value is
                    // non-zero, so this pixel count enables the rule and is not a margin.
                    params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int) (1 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                            .setLayoutParams(params_tap_gear_360_textview);

                    RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                    params_tap_gear_360_layout.height = (int) (150 * scale + 0.5f);
                    params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                            .setLayoutParams(params_tap_gear_360_layout);

                } else {

                    LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                            displaymetrics.widthPixels, (int) (49 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                            action_bar_ll);

                    RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int) (1 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                            .setLayoutParams(params_tap_gear_360_textview);

                    RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                    params_tap_gear_360_layout.height = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                            .setLayoutParams(params_tap_gear_360_layout);

                }

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                        displaymetrics.widthPixels,
                        (int) (57 * scale + 0.5f));
                windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                        action_bar_ll);

                RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params_tap_gear_360_textview.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // In portrait the text sits below the indicator instead of at the parent's bottom.
                params_tap_gear_360_textview.addRule(RelativeLayout.BELOW,
                        R.id.tap_gear_360_layout);
                windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                        .setLayoutParams(params_tap_gear_360_textview);

                RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                params_tap_gear_360_layout.height = (int) (195 * scale + 0.5f);
                params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                        .setLayoutParams(params_tap_gear_360_layout);
            }
        }

        // The more menu is always closed on rotation.
        if (more_menu.getVisibility() == View.VISIBLE) {
            more_menu.setVisibility(View.GONE);
        }

        if (detailsDialog != null && detailsDialog.isShowing()) {
            // Re-layout is skipped while paused; the keyboard handling below still runs.
            if (!mIsActivityOnPause)
                setLayoutDetailsDialog();

            if (editTitle != null && editTitle.getVisibility() == View.VISIBLE
                    && editTitle.isCursorVisible()) {
                // The keyboard is hidden first. 100 ms later the viewer margins and details height
                // are recomputed, the view scrolls to the bottom and the keyboard is shown again.
                // The runnable reads detailsDialog and sv when it runs, not when it is posted.
                if (mEditTextLongClicked) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
                    editTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!imgResChanged) {
                                imgResChanged = true;
                            }
                            if (selectedTab == Tab.TAB_PHONE) {
                                mGallery.setImageViewerLayoutMarginPrevious();
                                mGallery.setImageViewerLayoutMargin();
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                mGear360Gallery
                                        .setImageViewerLayoutMarginPrevious();
                                mGear360Gallery.setImageViewerLayoutMargin();
                            }

                            changeDetailsScrollViewHeight();
                            sv.scrollTo(0, sv.getBottom());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editTitle,
                                    InputMethodManager.SHOW_IMPLICIT);

                            // Only the long-click path hides the bottom spacer view.
                            if (detailsDialog.findViewById(
                                    R.id.view_bottom_margin)
                                    .getVisibility() == View.VISIBLE) {
                                detailsDialog.findViewById(
                                        R.id.view_bottom_margin).setVisibility(
                                        View.GONE);
                            }
                        }
                    }, 100);

                } else if (mEditTextClicked) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);

                    editTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!imgResChanged) {
                                imgResChanged = true;
                            }

                            if (selectedTab == Tab.TAB_PHONE) {
                                mGallery.setImageViewerLayoutMarginPrevious();
                                mGallery.setImageViewerLayoutMargin();
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                mGear360Gallery
                                        .setImageViewerLayoutMarginPrevious();
                                mGear360Gallery.setImageViewerLayoutMargin();
                            }
                            changeDetailsScrollViewHeight();
                            sv.scrollTo(0, sv.getBottom());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editTitle,
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                }
            }
        }

        // Applies only below SCREENLAYOUT_SIZE_LARGE: landscape lets the grid fill its parent,
        // portrait gives it a fixed height from a dimension resource. Large screens keep their
        // current layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet(getApplicationContext())) {
            if (lv != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lv.setLayoutParams(params);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(getApplicationContext())) {
            if (lv != null) {
                int height = (int) getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, height);
                lv.setLayoutParams(params);
            }

        }

        // Both fragments recompute their columns, whichever tab is selected.
        mGallery.changeGalleryColoumn();
        mGear360Gallery.changeGalleryColoumn();

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // With details open, the selected tab's viewer gets the tapped background again and the
        // stored blurred drawable.
        if (detailsDialog != null && detailsDialog.isShowing()) {
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                mGallery.onImageReady(GalleryFragment.mCurrentDrawableBlurredStored);
                Trace.e(Trace.Tag.COMMON, "onConfig() method AppGalleryActivity-- mCurrentDrawableBlurredStored :" + GalleryFragment.mCurrentDrawableBlurredStored);
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                mGear360Gallery.onImageReady(GalleryFragment.mCurrentDrawableBlurredStored);
                Trace.e(Trace.Tag.COMMON, "onConfig() method AppGalleryActivity-- mCurrentDrawableBlurredStored :" + GalleryFragment.mCurrentDrawableBlurredStored);
            }
        }

        // The navigation bar returns if either fragment is in the image viewer.
        if ((mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER)
                || (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER)) {
            StatusBarUtil.showNavigationBar(mActivity);
        }

        invalidateOptionsMenu();


        // Any tab other than TAB_PHONE is handled through mGear360Gallery. A suspended SG view is
        // resumed after the state callback.
        if(selectedTab == Tab.TAB_PHONE){
            stateChanged(mGallery.getState());
            if(mGallery.isSGViewSuspended()){
                mGallery.mSGView.resume();
            }
        } else{
            stateChanged(mGear360Gallery.getState());
            if(mGear360Gallery.isSGViewSuspended()){
                mGear360Gallery.mSGView.resume();
            }
        }
    }

    /**
     * True for the LARGE and XLARGE size classes.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void setShareList(ArrayList<Uri> shareList) {
        mShareList = shareList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down resets the idle check, so inactivity is measured from the latest touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        // While the more-menu dialog is showing, each touch cancels any pending message 49 and
        // posts it again 100 ms later, so it fires only once touches have paused for 100 ms.
        // menuMoreDialog and handler must exist before the first touch arrives.
        if (menuMoreDialog.isShowing()) {
            if (handler.hasMessages(49)) {
                handler.removeMessages(49);
            }
            handler.sendEmptyMessageDelayed(49,
                    100);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Opens the viewer's current media in Gear VR. Only media types 1 and 3 start it, with last
     * argument 0 and 1 respectively; any other type, a null path, or a failed lookup does nothing
     * beyond logging.
     */
    private void SamsungGearVr() {
        Trace.d(TAG, "Gear VR clicked");
        DatabaseMedia mVRmedia = null;
        try {
            if (getTab() == Tab.TAB_PHONE) {
                mVRmedia = mGallery.getCurrentMediaOnImageViewer();
            } else {
                mVRmedia = mGear360Gallery.getCurrentMediaOnImageViewer();
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        Trace.d(TAG, "Gear VR clicked mVRmedia: " + mVRmedia);
        if (mVRmedia != null) {
            String mVRfilePath = mVRmedia.getOriginalPath();
            if (mVRfilePath != null) {
                try {
                    if (mVRmedia.getMediaType() == 1) {
                        VrUtil.startGearVR(this, mVRfilePath,
                                2, 0);

                    }
                    if (mVRmedia.getMediaType() == 3) {
                        VrUtil.startGearVR(this, mVRfilePath,
                                2, 1);
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }
    }

    /**
     * Turns Wi-Fi on and shows dialog 45, reusing the instance in mDialogList when it has one.
     */
    private void startML() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }
        Trace.d(TAG, "On START ML ..... ");

        CustomDialog dialog;
        if (mDialogList != null) {
            dialog = mDialogList.get(45);
            if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            } else {
                showDialog(45);
            }
        } else {
            showDialog(45);
        }

        // upnpController is read only when IS_MODE_CONNECTED is true, so it must exist by then.
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            // If changeToML already succeeded, device configuration runs directly. Otherwise
            // changeToML goes out as action 61 for a Globe camera and as action 1 for others.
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
            // When not yet connected, the only-Wi-Fi flag is cleared and startApp set to 1. The BT
            // request goes out only when SAP is connected; otherwise nothing is sent from here.
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 1;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
            }
        }
    }

}
