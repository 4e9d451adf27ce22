package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.DialogUtils;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.GSIMUtil;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.util.ArrayList;

/**
 * Gallery screen with phone and action-cam tabs. Viewer toolbar clicks are routed through onClick,
 * and getQuery supplies the day-grouped media queries.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements
        View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener,
        LocationListener,
        GalleryColumns , GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;
    private RelativeLayout ll_top_panel;
    private LinearLayout ll_bottom_panel;
    private TextView mAlbum;
    private String imagePath;
    private Activity mActivity;
    public Context mContext;
    private boolean mIsPhoneIsQueried;
    private boolean mIsSelectAllItems;
    private ImageView btn_more;
    private LinearLayout more_menu;
    private TextView panel_details;
    private TextView panel_move_to_knox;
    public boolean mIsVRtoRVFtoIV = false;
    public DatabaseMedia mMedia;
    private boolean mIsRVFLastActivity;
    private boolean mIsAlbumClicked;
    private boolean panelVisibility;
    public boolean isCancelButtonPressed;
    private Handler handler;
    private boolean mShareToInternet;
    private Dialog mVideoShareDialog;
    private DatabaseMedia media;

    /**
     * The *IconPressed flags make the viewer buttons act one at a time. A button runs its action
     * only when the other flags are false, and most cases clear every flag when they finish.
     */
    @Override
    public void onClick(View v) {
        // While the more menu is open, any click other than its two entries only closes the menu
        // and is consumed. Those two ids are excluded here so that their own cases below still
        // run.
        if (more_menu.getVisibility() == View.VISIBLE && v.getId() != R.id.panel_details && v.getId() != R.id.panel_move_to_knox) {
            more_menu.setVisibility(View.GONE);
        } else {
            switch (v.getId()) {
                case R.id.btn_back:
                    if (!mIsVRtoRVFtoIV) {
                        if (!playIconPressed && !detailsIconPressed
                                && !deleteIconPressed && !saveIconPressed
                                && !shareIconPressed && !trimIconPressed) {
                            // This stays true after leaving the viewer, which blocks tv_gear_vr
                            // and btn_details. The share and edit cases clear it unconditionally
                            // on their next click.
                            backIconPressed = true;
                            if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER ||
                                    mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                                Trace.d(TAG, "Click back from viewer: selectedTab: " + selectedTab.name());
                                showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                                if (mGallery.isExpandImageViewPress) {
                                    // When mIsPhoneIsQueried is set, back returns to the plain
                                    // list and drops the select-all state. Otherwise it returns to
                                    // multi-select.
                                    if (!mIsPhoneIsQueried) {
                                        // The select-all box is checked only when every item is
                                        // selected. For example, 12 selected out of 12 checks it,
                                        // while 11 out of 12 does not.
                                        enableCheckBoxWithOurcallingAnimation(mGallery
                                                .mListViewDecor.getItemsCount() == mGallery
                                                .mListViewDecor.getSelectedItems().size());
                                        mGallery.setState(GalleryFragment.State.MULTI_SELECT);
                                    } else {
                                        mIsPhoneIsQueried = false;
                                        mIsSelectAllItems = false;
                                        mGallery.setState(GalleryFragment.State.NORMAL);
                                    }
                                } else if (mGear360Gallery.isExpandImageViewPress) {
                                    enableCheckBoxWithOurcallingAnimation(mGear360Gallery
                                            .mListViewDecor.getItemsCount() == mGear360Gallery
                                            .mListViewDecor.getSelectedItems().size());
                                    mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
                                } else {
                                    mGear360Gallery.setIsItemClicked(false);
                                    mIsSelectAllItems = false;
                                    if (selectedTab == Tab.TAB_PHONE) {
                                        mGallery.setState(GalleryFragment.State.NORMAL);
                                    } else {
                                        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                    }
                                }
                                ll_top_panel.setVisibility(View.GONE);
                                ll_bottom_panel.setVisibility(View.GONE);
                                updateSGView();
                                break;
                            }
                        }
                        // This is reached when another icon action is pending or no gallery is in
                        // the viewer. Back then only clears the flags and does not change state.
                        playIconPressed = false;
                        detailsIconPressed = false;
                        deleteIconPressed = false;
                        saveIconPressed = false;
                        shareIconPressed = false;
                        trimIconPressed = false;
                        break;
                    } else {
                        playIconPressed = false;
                        detailsIconPressed = false;
                        deleteIconPressed = false;
                        saveIconPressed = false;
                        shareIconPressed = false;
                        trimIconPressed = false;
                        goBackToRvfActivity();
                    }
                    break;
                case R.id.tv_gear_vr:
                    // The state is read from the fragment of the selected tab.
                    GalleryFragment.State state;
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        state = mGear360Gallery.getState();
                    } else {
                        state = mGallery.getState();
                    }
                    // The VR viewer opens only from the image viewer and only when no other icon
                    // action is pending.
                    if (!detailsIconPressed
                            && !playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !shareIconPressed
                            && !trimIconPressed) {
                        if (state == GalleryFragment.State.IMAGE_VIEWER) {
                            SamsungGearVr();
                        }
                    }
                    break;
                case R.id.tv_album:
                    mIsRVFLastActivity = true;
                    mIsAlbumClicked = true;
                    mAlbum.setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        if (mGallery != null) {
                            mGallery.setState(GalleryFragment.State.NORMAL);
                        }
                        if (mGear360Gallery != null) {
                            mGear360Gallery.setIsItemClicked(false);
                            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                            // The gear tab is reselected after its gallery has been reset to the
                            // normal state.
                            selectGearTab();
                        }
                    } else {
                        if (mGallery != null) {
                            mGallery.setState(GalleryFragment.State.NORMAL);
                        }
                    }
                    // mIsAlbumClicked is true only while the state changes above run.
                    mIsAlbumClicked = false;
                    break;

                case R.id.btn_details:
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        state = mGear360Gallery.getState();
                    } else {
                        state = mGallery.getState();
                    }
                    // detailsIconPressed is not part of this guard, so details can be opened again
                    // while the flag is still set.
                    if (!playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !shareIconPressed
                            && !trimIconPressed) {
                        if (state == GalleryFragment.State.IMAGE_VIEWER) {
                            detailsIconPressed = true;
                            playIconPressed = false;
                            backIconPressed = false;
                            deleteIconPressed = false;
                            saveIconPressed = false;
                            shareIconPressed = false;
                            trimIconPressed = false;
                            // If Play Services is missing, disabled or needs an update, the update
                            // dialog is shown and details is abandoned only below API 23. On 23
                            // and above, details still opens.
                            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                                    || result == ConnectionResult.SERVICE_MISSING
                                    || result == ConnectionResult.SERVICE_DISABLED) {
                                Trace.d(TAG, "==> A : map btn_details click SERVICE_VERSION_UPDATE_REQUIRED");
                                if (Build.VERSION.SDK_INT < 23) {
                                    showGPSUpdateDialog();
                                    break;
                                }
                            }
                            try {
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    // The current item is kept in the media field.
                                    media = mGear360Gallery.shareToInternetMedia();
                                } else {
                                    media = mGallery.shareToInternetMedia();
                                }
                                if (media != null) {
                                    imagePath = media.getOriginalPath();
                                    if (media.getMediaType() == 1) {
                                        if (isCorruptedFile(media)) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                                            // The flag is cleared before returning so that the
                                            // other buttons are not left blocked.
                                            detailsIconPressed = false;
                                            return;
                                        }
                                    }
                                    // Type 3 items take the same height check as the edit case.
                                    if (media.getMediaType() == 3) {
                                        // Long.parseLong throws NumberFormatException for null, ""
                                        // and non-numeric text, so d stays 0 in those cases. For
                                        // example, "0", "" or "abc" shows the toast, while "1080"
                                        // passes. In effect, any height that is not a positive
                                        // number is rejected.
                                        long d = 0;
                                        try {
                                            d = Long.parseLong(mediaHeight);
                                        } catch (NumberFormatException nfe) {
                                            Trace.d(TAG, "Exception found : " + nfe);
                                        }
                                        if (mediaHeight == null || d <= 0 || mediaHeight.equals("")) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                                            detailsIconPressed = false;
                                            return;
                                        }
                                    }
                                    setLayoutDetailsDialog();
                                    resizePanelsDetails();
                                    if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                                        mGallery.setImageViewerBlurEffect(mContext);
                                    } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                                        mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                                        mGear360Gallery.setImageViewerBlurEffect(mContext);
                                    }
                                    // onClick already runs on the UI thread, so runOnUiThread runs
                                    // this at once. The panels are hidden before the dialog is
                                    // shown.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            panelVisibility = false;
                                            ll_top_panel.setVisibility(View.GONE);
                                            ll_bottom_panel.setVisibility(View.GONE);
                                            showDetailsDialog();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Trace.e(TAG, "==> ML Details: Can't get the Current Item on Image Viewer...");
                                Trace.e(e);
                            }
                        }
                    }
                    break;
                case R.id.btn_more:
                    more_menu.setVisibility(View.VISIBLE);
                    break;
                // This entry only closes the menu.
                case R.id.panel_details:
                    more_menu.setVisibility(View.GONE);
                    break;
                case R.id.panel_move_to_knox:
                    try {
                        more_menu.setVisibility(View.GONE);
                        // This takes the item from mGallery whatever selectedTab is.
                        DatabaseMedia media = mGallery
                                .shareToInternetMedia();
                        if (media != null) {
                            // moveToKnox takes a list, so it is given a single-item list with the
                            // current item's original path.
                            ArrayList<String> mFilePath = new ArrayList<String>();
                            mFilePath.clear();
                            mFilePath.add(media.getOriginalPath());
                            KnoxUtil.moveToKnox(mContext, mFilePath);
                            // The gallery is refreshed after the move so that the list matches
                            // storage.
                            mGallery.refreshAfterKNOX();
                        }
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                    break;
                case R.id.ll_share_click:
                    Trace.d(TAG, "ImageViewer, share, playIconPressed: " + playIconPressed);
                    Trace.d(TAG, "ImageViewer, share, backIconPressed: " + backIconPressed);
                    Trace.d(TAG, "ImageViewer, share, deleteIconPressed: " + deleteIconPressed);
                    Trace.d(TAG, "ImageViewer, share, saveIconPressed: " + saveIconPressed);
                    Trace.d(TAG, "ImageViewer, share, detailsIconPressed: " + detailsIconPressed);
                    Trace.d(TAG, "ImageViewer, share, trimIconPressed: " + trimIconPressed);
                    Trace.d(TAG, "ImageViewer, share, selectedTab: " + selectedTab);
                    DatabaseMedia mMedia = null;
                    if (!playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !detailsIconPressed
                            && !trimIconPressed) {
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            try {
                                mMedia = mGear360Gallery.getCurrentMediaOnImageViewer();
                            } catch (Exception e) {
                                Trace.e(e);
                            }
                        } else if (selectedTab == Tab.TAB_PHONE) {
                            try {
                                mMedia = mGallery
                                        .getCurrentMediaOnImageViewer();
                            } catch (Exception e) {
                                Trace.e(e);
                            }
                            // For GSIM
                            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_MOBILE_DETAIL;
                        }
                        if (mMedia != null) {
                            if (mMedia.getMediaType() == 3) {
                                // The share button is disabled for 300 ms so that a quick second
                                // tap cannot open a second dialog. It is re-enabled on the UI
                                // thread after checking that the view can still be found.
                                findViewById(R.id.ll_share_click).setEnabled(false);
                                Trace.d(TAG, "SHARE : button false");
                                findViewById(R.id.ll_share_click).postDelayed(new Runnable() {
                                    public void run() {
                                        Trace.d(TAG,
                                                "share : menu action called");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (findViewById(R.id.ll_share_click) != null) {
                                                    findViewById(R.id.ll_share_click).setEnabled(true);
                                                }
                                            }
                                        });
                                        Trace.d(TAG, "SHARE : Butt on true");
                                    }
                                }, 300);
                                mVideoShareDialog = new Dialog(mContext);
                                mVideoShareDialog
                                        .getWindow()
                                        .setBackgroundDrawableResource(
                                                R.color.color_app_00000000);
                                // A window feature must be requested before setContentView, so
                                // this call has to come first.
                                mVideoShareDialog
                                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
                                mVideoShareDialog
                                        .setContentView(R.layout.dialog_video_share);

                                TextView mCancelBtn = (TextView) mVideoShareDialog
                                        .findViewById(R.id.btn_cancel);
                                AddShowButtonShape.getInstance().addToTextView(
                                        mCancelBtn,
                                        getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                                        getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
                                TextView mOriginalVideo = (TextView) mVideoShareDialog
                                        .findViewById(R.id.tv_original);
                                TextView mConvertedVideo = (TextView) mVideoShareDialog
                                        .findViewById(R.id.tv_converted);
                                mCancelBtn
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                mVideoShareDialog.dismiss();
                                            }
                                        });
                                mOriginalVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        mVideoShareDialog.dismiss();
                                        methodShare();
                                        GsimManager.getInst().process(
                                                GsimFeatureId.Feature_Share_Size,
                                                "Original", mContext);
                                    }
                                });
                                mConvertedVideo
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                mVideoShareDialog.dismiss();
                                                GsimManager
                                                        .getInst()
                                                        .process(
                                                                GsimFeatureId.Feature_Share_Size,
                                                                "Compressed",
                                                                mContext);
                                                // Converted sharing only starts on the phone tab. On
                                                // the action-cam tab, this option only dismisses the
                                                // dialog and logs.
                                                if (selectedTab == Tab.TAB_PHONE) {
                                                    // This is set before trimToShare starts, and the
                                                    // result is reported through handler.
                                                    mShareToInternet = true;
                                                    mGallery.trimToShare(handler);
                                                }
                                            }
                                        });
                                mVideoShareDialog.show();
                            } else if (mMedia.getMediaType() == 1) {
                                methodShare();
                            }
                        }
                    }
                    // Every flag, including backIconPressed, is cleared whether or not a share
                    // started.
                    playIconPressed = false;
                    backIconPressed = false;
                    deleteIconPressed = false;
                    saveIconPressed = false;
                    detailsIconPressed = false;
                    trimIconPressed = false;
                    break;
                case R.id.ll_stabilize_click:
                    Trace.d(TAG, "stabilize button click ");
                    try {
                        mMedia = mGallery.getCurrentMediaOnImageViewer();
                    } catch (Exception e) {
                        Trace.e(e);
                        break;
                    }
                    // With no current item, the click ends without opening the dialog.
                    if (mMedia == null) {
                        Trace.e(TAG, "Media is null");
                        return;
                    }
                    Dialog inputNewNameDialog = DialogUtils.createSaveVideoStabilityDialog(this, mMedia.getOriginalPath());
                    // The keyboard is shown as soon as the name dialog opens.
                    inputNewNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    inputNewNameDialog.show();
                    break;
                case R.id.layout_trim_click:
                    Trace.d(TAG, "AppGalleryActivity call onClick edit button");
                    if (!playIconPressed
                            && !backIconPressed
                            && !shareIconPressed
                            && !deleteIconPressed
                            && !detailsIconPressed
                            && !saveIconPressed) {
                        // Edit only acts on the phone tab. On the action-cam tab, the click only
                        // clears the flags.
                        if (selectedTab == Tab.TAB_PHONE) {
                            try {
                                DatabaseMedia media = mGallery
                                        .shareToInternetMedia();
                                if (media != null && media.getMediaType() == 3) {
                                    // Same height check as in the details case. A null, empty,
                                    // non-numeric or non-positive mediaHeight leaves d at 0 or
                                    // below, so the toast is shown and no editor starts.
                                    long d = 0;
                                    try {
                                        d = Long.parseLong(mediaHeight);
                                    } catch (NumberFormatException nfe) {
                                        Trace.d(TAG, "Exception found : " + nfe);
                                    }
                                    if (mediaHeight == null || d <= 0
                                            || mediaHeight.equals("")) {
                                        Toast.makeText(
                                                mActivity,
                                                R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                                // This is set before an editor is launched so that the other
                                // buttons stay blocked. It is cleared again if anything below
                                // throws.
                                trimIconPressed = true;
                                if (media != null) {
                                    String filePath = media.getOriginalPath();
                                    // This value comes from getFPS and is compared only against
                                    // 120.
                                    int bitRate = getFPS(filePath);
                                    if (media.getMediaType() == 3) {
                                        // 120 fps videos can only be trimmed
                                        if (ExternalAppUtil.is360VideoEditorValid() && bitRate != 120) {
                                            if (Utils.is4KVideo(media.getWidth())) {
                                                if (DeviceUtil.isSupporting4kConversion()) {
                                                    callEdit(filePath);
                                                } else {
                                                    callTrim(filePath);
                                                }
                                            } else {
                                                callEdit(filePath);
                                            }
                                        } else {
                                            callTrim(filePath);
                                        }
                                    } else {
                                        // A 2:1 frame, such as 5472x2736, goes to the 360 photo
                                        // editor. Any other shape, such as 4000x3000, goes to the
                                        // 180 editor through a content URI instead of a raw path.
                                        if (media.getWidth() != 2 * media
                                                .getHeight()) {
                                            Uri mUri = Utils.fileSharingUsingContentProvider(this, filePath);
                                            start180ImageEditor(mUri);
                                        } else {
                                            // If the 360 photo editor is not available, nothing is
                                            // launched.
                                            if (ExternalAppUtil.is360PhotoEditorValid(this)) {
                                                ExternalAppUtil.start360ImageEditor(this, filePath);
                                            }
                                        }
                                    }
                                    // This is logged for every non-null item, even when no editor
                                    // was launched.
                                    GsimManager.getInst().process(
                                            GsimFeatureId.Feature_Edit_MY_PHONE_DETAIL_VIEW,
                                            mContext);
                                }
                            } catch (Exception e) {
                                trimIconPressed = false;
                                Trace.e(e);
                            }
                        }
                    }
                    playIconPressed = false;
                    backIconPressed = false;
                    shareIconPressed = false;
                    deleteIconPressed = false;
                    detailsIconPressed = false;
                    saveIconPressed = false;
                    break;
                case R.id.ll_save_click:
                    // The cancel flag is reset before each save so that an earlier cancel does not
                    // carry over.
                    isCancelButtonPressed = false;
                    onSaveButtonPressed(mContext);
                    break;
                case R.id.ll_delete_click:
                    deleteImageFromImageViewer();
                    break;
            }
        }
    }

    /**
     * Returns true only when there is an active network and it is connected. With no active
     * network, the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }

    @Override
    protected GalleryFragment.Query getQuery() {
        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = Utils.getMediaGroupQueryProjection();
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) {
                    // The parentheses are unbalanced on purpose: they only form valid SQL if the
                    // selection is wrapped as (selection), which turns it into (selection) GROUP
                    // BY (datetaken_string). This gives one row per day. With any other
                    // GalleryFilterAs value, rows are not grouped.
                    selection.append(") GROUP BY (datetaken_string");
                }
                // Newest day first.
                String orderBy = "datetaken_string DESC";
                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {
                // The group cursor must include a datetaken_string column. This value is bound to
                // the child query's placeholder.
                String dateTakenString = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));
                Uri uri = DatabaseMedia.CONTENT_URI;
                // datetaken is in milliseconds, so it is divided by 1000 to get Unix seconds. It
                // is then turned into a local-time YYYY-MM-DD string, matching the grouping key.
                String[] projection = {"_id", "title", "_data", "thumbnail_path", "screen_path", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "_size", "orientation", "download_path"};
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) {
                    selection.append(" AND datetaken_string=?");
                }
                String[] selectionArgs = {dateTakenString};
                // Newest item first within each day.
                String orderBy = "datetaken DESC";
                // The filter flag is checked three times here. selectionArgs is passed only when
                // the "?" placeholder was appended above. Otherwise null is passed, so the number
                // of bound arguments always matches the number of placeholders.
                return (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) ?
                        new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy)
                        : new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }
        };
    }

    /**
     * Returns the Bluetooth address of the connected device, or an empty string when there is
     * none.
     */
    private String getConnectedDeviceUid() {
        String deviceUid = "";
        if (BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo() != null) {
            BluetoothDevice device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
            deviceUid = device.getAddress();
        }
        return deviceUid;
    }
}
