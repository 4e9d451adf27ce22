package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.LocationListener;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.GSIMUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Gallery screen for the phone tab and the camera tab. The menu actions below pick mGallery or
 * mGear360Gallery from selectedTab, so a new action must check the tab in the same way.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener,
        LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private DatabaseMedia media;
    private RelativeLayout detailsTopPanel;
    private RelativeLayout contentDetails;
    public Context mContext;
    private boolean isCopyActionSent = false;
    private boolean multiSelectFromCopyToDeviceButton = false;
    private boolean mShareToInternet = false;
    private boolean mIsMultilSave = false;
    private boolean mIsRVFSwitching = false;
    private static Trace.Tag TAG = Trace.Tag.ML;
    private Handler handler;
    private GPSChecker mGpsChecker;
    private Dialog menuMoreDialog;
    private Dialog detailsDialog;
    private TextView tv_move_sdcard, tv_copy_sdcard, tv_move_device, tv_copy_device, tv_move_to_knox,
            tv_save, tv_delete, tv_share, tv_settings, edit_gallery, tv_contact_us;
    private Dialog mVideoShareDialog;
    private boolean isTvSharePressed = false;
    private Activity mActivity;
    /**
     * Static, so it outlives this activity instance. It records which tab the camera view was
     * opened from.
     */
    private static BackState rvfCallingState;
    private String imagePath;

    public enum BackState {
        PHONE, GLOBE
    }

    /**
     * Shares the current phone-gallery selection. More than 80 selected items only shows a toast
     * and leaves the menu state unchanged. Otherwise the download list is rebuilt with the
     * conversion flag and the menu returns to NORMAL.
     */
    private void methodMultiShare(boolean shouldConvert) {
        ArrayList<Integer> arrSelectdPos = mGallery.mListViewDecor.getSelectedItems();
        if (arrSelectdPos != null) {
            if (arrSelectdPos.size() > 80) {
                Toast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP, 80),
                        Toast.LENGTH_LONG).show();
            } else if (arrSelectdPos.size() > 500) {
                Toast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP, 500),
                        Toast.LENGTH_LONG).show();
            } else {
                mGallery.updateDownloadList(shouldConvert);
                // Share to internet is allowed only when no Wi-Fi Direct connection is active
                shareToInternet(CMService.IS_WIFI_DIRECT_CONNECTED ? false : true);
                mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_gear_vr_camera:
                mIsRVFSwitching = true;

                // API 28 and above checks GPS first, and the permission check runs only from the
                // onGPSEnabled callback. API 23 to 27 goes straight to runtime permissions. Older
                // releases have no runtime permissions.
                if (android.os.Build.VERSION.SDK_INT > 27) {
                    mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                        @Override
                        public void onGPSEnabled() {
                            checkRVFPermission();
                        }

                        @Override
                        public void onGPSNotEnabled() {
                            mGpsChecker.displayLocationSettingsRequest(
                                    AppGalleryActivity.this,
                                    288);
                        }

                        @Override
                        public void onGPSNotSupported() {

                        }
                    });
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRVFPermission();
                } else {
                    normalRuntimefunctionality();
                }

                // This runs right away, before any asynchronous GPS or permission callback
                // completes, so the calling tab is always recorded.
                if (selectedTab == Tab.TAB_PHONE) {
                    rvfCallingState = BackState.PHONE;
                } else {
                    rvfCallingState = BackState.GLOBE;
                }
                GsimManager.getInst().process(
                        GsimFeatureId.Feature_360_Camera_Thumbnail_View, this);
                break;
            case R.id.menu_tv_share:
                isTvSharePressed = true;
                // The share item stays disabled for 300 ms so that repeated taps cannot start
                // several shares. It is re-enabled only if the view still exists.
                findViewById(R.id.menu_tv_share).setEnabled(false);
                Trace.d(TAG, "SHARE : button false");
                findViewById(R.id.menu_tv_share).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Trace.d(TAG, "share : menu action called");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != findViewById(R.id.menu_tv_share)) {
                                    findViewById(R.id.menu_tv_share).setEnabled(true);
                                }
                            }
                        });
                        Trace.d(TAG, "SHARE : Button true");
                    }
                }, 300);
                menuShareAction();
                mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
                break;
            case R.id.menu_copy:
                mIsMultilSave = true;
                // Until the preference is true, this tap shows the stabilization popup and does
                // not call saveSelectedItem.
                if (!CMSharedPreferenceUtil.getBool(
                        mContext, "DIALOG_STABILIZATION_AVAILABLE",
                        false)) {
                    showPopupStabilizationAvaiable(mContext);
                    break;
                }
                saveSelectedItem();
                break;

            case R.id.menu_tv_delete:
                GsimManager.getInst().setStatusInfo(
                        GsimConditionInfo.Key.Delete, GsimConditionInfo.Status.DeleteThumbNail);
                showDeletePopup();
                break;
            case R.id.menu_done:

                if (selectedTab == Tab.TAB_ACTIONCAM) {// allow copy only when previous copy is not sent
                    // isCopyActionSent keeps a second copy request from being sent while one is
                    // already out.
                    if (!isCopyActionSent) {
                        doAction(4,
                                String.valueOf(mGear360Gallery.getCheckedCount()));
                    }
                } else {
                    if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGallery.getCheckedCount()));
                    }
                }
                // Leaves copy-to-device multi-select and rebuilds the options menu so it matches
                // the new mode.
                multiSelectFromCopyToDeviceButton = false;
                invalidateOptionsMenu();
                break;

            case R.id.menu_3dots:
                // Every entry is hidden first and then only the ones valid for the current tab,
                // item count and state are shown again. Without this, entries from an earlier
                // opening would stay visible. Nothing opens while the dialog is null.
                if (menuMoreDialog != null) {
                    tv_move_sdcard.setVisibility(View.GONE);
                    tv_copy_sdcard.setVisibility(View.GONE);
                    tv_move_device.setVisibility(View.GONE);
                    tv_copy_device.setVisibility(View.GONE);
                    tv_move_to_knox.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    tv_save.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_settings.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_contact_us.setVisibility(View.GONE);
                    if (selectedTab == Tab.TAB_PHONE) {
                        if (mGallery.getChildTotalCount() > 0) {
                            if (mGallery.getState() == GalleryFragment.State.NORMAL) {
                                edit_gallery.setVisibility(View.VISIBLE);
                                tv_share.setVisibility(View.VISIBLE);
                                tv_settings.setVisibility(View.VISIBLE);
                            } else if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                                int totalCount = mGallery.getChildTotalCount();
                                if (totalCount > 0 && mGallery.getMenuState() != GalleryFragment.MenuState.SHARE) {
                                    if (mGallery.getMenuState() == GalleryFragment.MenuState.NORMAL) {
                                        // Delete appears in this menu only in portrait on a
                                        // non-tablet.
                                        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (!isTablet(mContext))) {
                                            tv_delete.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_delete.setVisibility(View.GONE);
                                        }
                                    }
                                    // Move and copy entries need SD card info. The direction
                                    // follows the checked storage type: SD card items offer
                                    // device, and phone items offer SD card.
                                    if (SDCardUtils.updateSDCardInfo(this)) {
                                        if (mGallery.isStorageTypeSDCardCheck()) {
                                            tv_move_device.setVisibility(View.VISIBLE);
                                            tv_copy_device.setVisibility(View.VISIBLE);
                                        } else if (mGallery.isStorageTypePhoneCheck()) {
                                            tv_move_sdcard.setVisibility(View.VISIBLE);
                                            tv_copy_sdcard.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (mGallery.getState() == GalleryFragment.State.NORMAL) {
                                tv_settings.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (mGear360Gallery.getChildTotalCount() > 0) {
                            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                                edit_gallery.setVisibility(View.VISIBLE);
                                tv_settings.setVisibility(View.VISIBLE);
                            } else if (mGallery.getMenuState() == GalleryFragment.MenuState.NORMAL) {
                                if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (!isTablet(mContext))) {
                                    tv_delete.setVisibility(View.VISIBLE);
                                } else {
                                    tv_delete.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                                tv_settings.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    menuMoreDialog.show();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A selection that contains video asks whether to share the original or a converted copy.
     * Image-only selections share the original directly. The GSIM share state below is set as soon
     * as this method runs, before the user picks anything in the dialog.
     */
    private void menuShareAction() {
        GalleryFragment.MediaType mMediaType = GalleryFragment.MediaType.NONE;
        boolean doesContainVideo;

        if (selectedTab == Tab.TAB_ACTIONCAM) {
            mMediaType = mGear360Gallery.getSelectedMediaType();
        } else {
            mMediaType = mGallery.getSelectedMediaType();
        }

        Trace.d(TAG, "Normal Share mMediaType: " + mMediaType);
        doesContainVideo = (mMediaType == GalleryFragment.MediaType.BOTH || mMediaType == GalleryFragment.MediaType.VIDEO);
        Trace.d(TAG, "Normal Share doesContainVideo: " + doesContainVideo);
        if (doesContainVideo) {
            mVideoShareDialog = new Dialog(mContext);
            mVideoShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mVideoShareDialog.setContentView(R.layout.dialog_video_share);
            TextView mCancelBtn = (TextView) mVideoShareDialog.findViewById(R.id.btn_cancel);
            AddShowButtonShape.getInstance().addToTextView(mCancelBtn,
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            TextView mOriginalVideo = (TextView) mVideoShareDialog.findViewById(R.id.tv_original);
            TextView mConvertedVideo = (TextView) mVideoShareDialog.findViewById(R.id.tv_converted);
            mCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancel only closes the dialog; nothing is shared.
                    mVideoShareDialog.dismiss();
                }
            });
            mOriginalVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Original: shares without conversion and records "Original" as the share
                    // size.
                    mVideoShareDialog.dismiss();
                    methodMultiShare(false);
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Share_Size, "Original", mContext);
                }
            });
            mConvertedVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Converted: the same 80-item limit applies. The list is then rebuilt for
                    // conversion and trimmed through handler, and mShareToInternet marks that a
                    // share is pending.
                    mVideoShareDialog.dismiss();
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Share_Size, "Compressed", mContext);
                    ArrayList<Integer> arrSelectdPos = mGallery.mListViewDecor.getSelectedItems();
                    if (arrSelectdPos != null) {

                        if (arrSelectdPos.size() > 80) {
                            Toast.makeText(
                                    mContext,
                                    String.format(
                                            getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP),
                                            80),
                                    Toast.LENGTH_LONG).show();
                        } else if (arrSelectdPos.size() > 500) {
                            Toast.makeText(
                                    mContext,
                                    String.format(
                                            getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP),
                                            500),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            mGallery.updateDownloadList(true);
                            mShareToInternet = true;
                            mGallery.trimToShare(handler);
                        }

                    }
                }

            });
            mVideoShareDialog.show();
        } else {
            methodMultiShare(false);
        }
        if (selectedTab == Tab.TAB_PHONE) {
            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_MOBILE_THUMB;
        } else {
            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_GEAR360_THUMB;
        }
    }

    /**
     * Decodes an image file and retries with a larger inSampleSize after each OutOfMemoryError, up
     * to 32. BitmapFactory treats values of 1 or less as 1 and rounds other values down to a power
     * of two. So 0 and 1 both decode at full size, 2 and 3 both halve, and 4 to 7 quarter. Returns
     * null if every attempt fails or the file cannot be decoded. The method writes to a fresh
     * Options object, so callers share no state.
     */
    public static Bitmap decodeFile(String path) {
        Bitmap mBitmap = null;
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        for (options.inSampleSize = 0; options.inSampleSize <= 32; options.inSampleSize++) {
            try {
                mBitmap = BitmapFactory.decodeFile(path, options);
                Trace.d(Trace.Tag.COMMON, "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                Trace.e(
                        Trace.Tag.COMMON, "outOfMemoryError while reading file for sampleSize " + options.inSampleSize
                        + " retrying with higher value");
                // If an OutOfMemoryError occurred, we continue with for
                // loop and next inSampleSize value
            }
        }

        return mBitmap;
    }

    /**
     * Sets both the view and edit location labels. Does nothing until initializeDetailsDialog has
     * built the dialog.
     */
    private void setDialogLocationText(String location) {
        if (detailsDialog != null) {
            ((TextView) detailsDialog.findViewById(R.id.tv_no_location)).setText(location);
            ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location)).setText(location);
        }
    }

    /**
     * Same as above, but takes a string resource id.
     */
    private void setDialogLocationText(int location) {
        if (detailsDialog != null) {
            ((TextView) detailsDialog.findViewById(R.id.tv_no_location)).setText(location);
            ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location)).setText(location);
        }
    }

    private void initializeDetailsDialog() {
        detailsDialog = new Dialog(mActivity, R.style.Theme_Default_DetailsDialog);
        // From API 28 the dialog may draw into the display cutout on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams param = detailsDialog.getWindow().getAttributes();
            param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            detailsDialog.getWindow().setAttributes(param);
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point point = new Point();
        // The dialog is sized to the full default display.
        wm.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(detailsDialog.getWindow().getAttributes());
        lp.width = point.x;
        lp.height = point.y;
        lp.y = -1400;
        // requestFeature has to come before setContentView. The window throws if a feature is
        // requested after content is added.
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detailsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        detailsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        detailsDialog.getWindow().setBackgroundDrawableResource(R.color.color_details_background);

        detailsDialog.setContentView(R.layout.activity_details);
        // setLayout runs after setContentView so the full-display size is applied to the inflated
        // window.
        detailsDialog.getWindow().setLayout(lp.width, lp.height);
        detailsTopPanel = (RelativeLayout) detailsDialog.findViewById(R.id.rl_details_top_panel);
        contentDetails = (RelativeLayout) detailsDialog.findViewById(R.id.content_view);

        // Caps the button text at the large text level so the labels still fit.
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_edit));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.details_btn));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_cancel));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_save));

        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_edit),
                new int[]{R.string.DREAM_EDIT_OPT});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_cancel),
                new int[]{R.string.DREAM_CANCEL_BUTTON22});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_save),
                new int[]{R.string.SS_SAVE_OPT});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_back),
                new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        // A map failure must not stop the details dialog. mInitializedMap is cleared so later code
        // can tell the map is unusable.
        try {
            initializeMap();
        } catch (Exception e) {
            mInitializedMap = false;
            Trace.e(e);
        }
    }

    /**
     * Get the orientation column stored for the given content uri.
     *
     * @param context    application context.
     * @param contentUri Uri of the media to query.
     * @return String orientation, or an empty string if none was found.
     */
    private String getOrientation(Context context, Uri contentUri) {
        Cursor cursor = null;
        // Stays empty when the query returns no cursor or no rows. A row with a null value returns
        // null instead.
        String orientation = "";
        try {
            String[] proj = {"orientation"};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        orientation = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orientation;
    }

    /**
     * Fills the camera model and white balance rows in the details dialog. Both rows start as a
     * dash and keep it when the data is missing.
     */
    private void updateDetailsExifInfo() {
        TextView tvCameraModel = (TextView) detailsDialog.findViewById(R.id.tv_camera_model);
        TextView tvWhiteBalance = (TextView) detailsDialog.findViewById(R.id.tv_white_balance);
        tvCameraModel.setText(R.string.details_dash);
        tvWhiteBalance.setText(R.string.details_dash);
        // Only the camera tab refreshes media. If the lookup throws, media keeps its earlier
        // value.
        try {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                media = mGear360Gallery.getCurrentMediaOnImageViewer();
            }
        } catch(Exception e){
            Trace.e(e);
        }

        if (selectedTab == Tab.TAB_ACTIONCAM) {
            String mWhiteBalance = media.getWhiteBalance();
            String mCameraModel = media.getCameraModel();
            String mCameraMaker = media.getCameraMaker();
            // Text changes only when both white balance and model are present. A null maker would
            // become "null " in the concatenation, and replaceAll removes that text.
            if (mWhiteBalance != null && mCameraModel != null) {
                // Camera Model Format
                tvCameraModel.setText((mCameraMaker + " " + mCameraModel).replaceAll("null", ""));
                // White Balance Format
                if (mWhiteBalance.equals("0")) {
                    tvWhiteBalance.setText(R.string.SS_AUTO_M_WHITE_BALANCE);
                } else {
                    tvWhiteBalance.setText(R.string.SS_MANUAL_M_SETTING_ABB);
                }
            }
        } else {
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                String exifMakerName = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                String exifModelName = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                // A missing tag defaults to WHITE_BALANCE_AUTO, so images without it show Auto.
                int exifWhiteBalance = exifInterface.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, ExifInterface.WHITE_BALANCE_AUTO);

                // Both make and model must be present, otherwise the dash stays.
                if (exifMakerName != null && exifModelName != null) {
                    // Camera Model Format
                    tvCameraModel.setText((exifMakerName + " " + exifModelName).replaceAll("null", ""));
                    // White Balance Format
                    if (exifWhiteBalance == 0) {
                        tvWhiteBalance.setText(R.string.SS_AUTO_M_WHITE_BALANCE);
                    } else {
                        tvWhiteBalance.setText(R.string.SS_MANUAL_M_SETTING_ABB);
                    }
                }
            } catch (IOException e) {
                Trace.e(e);
            }
        }
    }

}
