package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.logupload.LogUploadActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.SDCardMountStateChangeListener;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns,
        GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;

    public Context mContext;

    private TextView tabActionCamGallery,tabPhoneGallery;

    private boolean mIsSamsungVR = false;

    private Toast mShowOnLimitToast = null;
    private String mNotiClickedFilePath = "";

    private int startApp;
    private Dialog mVideoShareDialog;
    private TextView tv_delete;
    private TextView tv_share;
    private TextView tv_move_sdcard;
    private TextView tv_move_to_knox;
    private TextView tv_copy_sdcard;
    private TextView tv_move_device;
    private TextView tv_copy_device;
    private TextView edit_gallery;
    private TextView sort_by_gallery;
    private TextView tv_contact_us;
    private TextView tv_change_gallery_column;
    private TextView tv_settings;
    private UPNPController upnpController;

    private DatabaseMedia media;

    /**
     * Returns true when mediaHeight is null, empty, not a number, zero or negative. If parseLong
     * fails on null or bad text, the exception is caught and d stays 0, so the later check still
     * reports the file as corrupted.
     */
    public boolean isCurrentSelectedFileCorrupted() {
        long d = 0;
        try {
            d = Long.parseLong(mediaHeight);
        } catch (NumberFormatException e) {
            Trace.d(TAG, "Exception found : " + e);
        }
        if(null == mediaHeight || d <= 0 || mediaHeight.equals(""))
            return true;

        return false;
    }
    private BroadcastReceiver mSdCardReceiver;

    private boolean mIsSelectAllItems = false;

    /**
     * Enabling turns both tabs on. Disabling turns off only the tab that is not selected, so the
     * current tab stays usable and the user cannot switch away.
     */
    public void setTabEnabled(boolean status){
        if (status) {
            tabActionCamGallery.setEnabled(true);
            tabActionCamGallery.setClickable(true);
            tabPhoneGallery.setEnabled(true);
            tabPhoneGallery.setClickable(true);
        } else {
            if (selectedTab == Tab.TAB_PHONE) {
                tabActionCamGallery.setEnabled(false);
                tabActionCamGallery.setClickable(false);
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                tabPhoneGallery.setEnabled(false);
                tabPhoneGallery.setClickable(false);

            }
        }
    }

    // Shows the gallery of the selected tab and hides the other one.
    private void updateSGView(){
        Trace.d(TAG, "updateSGView selectedTab begin ");

        Trace.d(TAG, "updateSGView selectedTab: " + selectedTab);
        // Does nothing until both gallery fragments exist. Each tab reads its own layout-index
        // preference, and both default to 1.
        if (null != mGallery && null != mGear360Gallery) {
            if (selectedTab == Tab.TAB_ACTIONCAM) {

                mGallery.mSGView.setVisibility(View.GONE);
                mGallery.mListViewDecor.getListView().setVisibility(false);
                mGear360Gallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1));
                mGear360Gallery.mSGView.setVisibility(View.VISIBLE);
                mGear360Gallery.mListViewDecor.getListView().setVisibility(true);
                mGear360Gallery.setNoItemsInGrid();

            } else {

                mGear360Gallery.mSGView.setVisibility(View.GONE);
                mGear360Gallery.mListViewDecor.getListView().setVisibility(false);
                mGallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX", 1));
                mGallery.mSGView.setVisibility(View.VISIBLE);
                mGallery.mListViewDecor.getListView().setVisibility(true);
                mGallery.setNoItemsInGrid();

            }
        }
        Trace.d(TAG, "updateSGView selectedTab end ");
    }

    /**
     * isAnyitemSelected is the number of selected items and count is the total it is compared
     * against. All four menu items are hidden first, so each branch below only has to turn on what
     * it needs.
     */
    public void setMenuitemsVisiblity(int isAnyitemSelected , int count) {

        menu.findItem(R.id.menu_tv_delete).setVisible(false);
        menu.findItem(R.id.menu_tv_share).setVisible(false);
        menu.findItem(R.id.menu_copy).setVisible(false);
        menu.findItem(R.id.menu_3dots).setVisible(false);
        // With nothing selected, only the button label and the select-all checkbox are reset, and
        // every menu item stays hidden.
        if(isAnyitemSelected == 0 ){
            if(btn!=null)
                btn.setText(getString(R.string.SS_SELECT_ITEMS));

            if(isCheckedCheckBox() && mGallery.mListViewDecor.getItemsCount() != count)
                if(mGallery.getState() == GalleryFragment.State.MULTI_SELECT)
                    enableChecKBox(false);

            if(isCheckedCheckBox() && mGear360Gallery.mListViewDecor.getItemsCount() != count)
                if(mGear360Gallery.getState() == GalleryFragment.State.MULTI_SELECT)
                    enableChecKBox(false);

            return;
        }
        if (selectedTab == Tab.TAB_PHONE) {
            switch (mGallery.getMenuState()) {
                case NORMAL:
                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                    // On a portrait phone, the more-options item takes the place of delete. On a
                    // tablet or in landscape, delete is shown directly, and more-options only
                    // appears when Knox move or SD-card storage actions apply.
                    if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                        if(KnoxUtil.isMoveToKnoxOptionValid(mContext) || (SDCardUtils.updateSDCardInfo(this) && ( mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())))
                            menu.findItem(R.id.menu_3dots).setVisible(true);

                    }
                    break;
                case EDIT:
                    menu.findItem(R.id.menu_tv_delete).setVisible(true);
                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext) || (SDCardUtils.updateSDCardInfo(this) && ( mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())))
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    break;
                case SHARE:
                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                    break;
                default:
                    break;
            }

            // The select-all checkbox follows "every item selected". mIsSelectAllItems makes sure
            // the box is cleared only when a full selection is left, not on every later update.
            if(mGallery.mListViewDecor.getItemsCount() == mGallery.mListViewDecor.getSelectedItems().size()) {
                enableChecKBox(true);
                mIsSelectAllItems = true;
            }else {
                if(mIsSelectAllItems)
                    enableChecKBox(false);
                mIsSelectAllItems = false;
            }
            if(isCheckedCheckBox() && mGallery.mListViewDecor.getItemsCount() != count)
                enableChecKBox(false);

        } else {
            switch (mGear360Gallery.getMenuState()) {
                case NORMAL:
                case EDIT:
                    if(this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)){
                        menu.findItem(R.id.menu_copy).setVisible(true);
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_copy).setVisible(true);
                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                    }
                    break;
                default:
                    break;
            }
            if(mGear360Gallery.mListViewDecor.getItemsCount() == mGear360Gallery.mListViewDecor.getSelectedItems().size()) {
                enableChecKBox(true);
                mIsSelectAllItems = true;
            }else {
                if(mIsSelectAllItems)
                    enableChecKBox(false);
                mIsSelectAllItems = false;
            }

            if(isCheckedCheckBox() && mGear360Gallery.mListViewDecor.getItemsCount() != count) {
                enableChecKBox(false);
            }
        }
        // The number is passed as the format string. It holds only digits, so it prints unchanged,
        // for example "3".
        if(btn!=null)btn.setText(String.format(Locale.getDefault(),Integer.toString(isAnyitemSelected)));
    }

    private Dialog menuMoreDialog;
    private boolean isCopyActionSent = false;


    private void shareOptionDialogRemoveCall() {
        if (null != mGallery && mGallery.getState() == GalleryFragment.State.NORMAL) {
            if(null != mVideoShareDialog)
                mVideoShareDialog.dismiss();
        }
    }

    /**
     * Works only once the more-options dialog exists. Every entry is first reset to the default of
     * settings and edit only, then narrowed by tab, item count and selection state.
     */
    private void backKeyLongPressAction(){
        if (null != menuMoreDialog) {
            tv_move_sdcard.setVisibility(View.GONE);
            tv_copy_sdcard.setVisibility(View.GONE);
            tv_move_device.setVisibility(View.GONE);
            tv_copy_device.setVisibility(View.GONE);
            tv_move_to_knox.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
            tv_settings.setVisibility(View.VISIBLE);
            edit_gallery.setVisibility(View.VISIBLE);
            tv_contact_us.setVisibility(View.GONE);
            if (selectedTab == Tab.TAB_PHONE) {
                if (0 == mGallery.getChildTotalCount()) {
                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);
                }else{
                    tv_share.setVisibility(View.VISIBLE);
                }
                // In multi-select on the phone tab, the only entry left is move to Knox, and only
                // when that option is valid.
                if( mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                    tv_move_sdcard.setVisibility(View.GONE);
                    tv_copy_sdcard.setVisibility(View.GONE);
                    tv_move_device.setVisibility(View.GONE);
                    tv_copy_device.setVisibility(View.GONE);
                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext))
                        tv_move_to_knox.setVisibility(View.VISIBLE);
                    else
                        tv_move_to_knox.setVisibility(View.GONE);

                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_settings.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);

                }
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (0 == mGear360Gallery.getChildTotalCount()) {
                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                }else{
                    tv_share.setVisibility(View.GONE);
                }
            }
            menuMoreDialog.show();
        }
    }

    public boolean mPhoneTabNonStichedImage ;

    /**
     * Clears the save-button flag before anything else. Then it proceeds only on the 360 camera
     * tab, and only when no play, back, share, delete, details or trim action is pending.
     */
    private void saveItems(DatabaseMedia mDbMedia) {
        saveButtonPressedFlag = false;
        Trace.i("saveButton", "false");
        if (!playIconPressed && !backIconPressed && !shareIconPressed && !deleteIconPressed && !detailsIconPressed && !trimIconPressed) {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (null != SamsungVrLauncherActivity.getInstance()) {
                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                        mIsSamsungVR = true;
                    }
                }
                mGear360Gallery.disableDragNextWhenTabOnView(true);
                try {
                    saveIconPressed = true;
                    mSelectedPosition = mDbMedia.getPosition();
                    Trace.d(TAG, "mgk==> Should start download. Save button is pressed. ");
                    // The request is sent only while isCopyActionSent is false. The selected count
                    // is set to 1 to match the single item sent.
                    if (!isCopyActionSent) {
                        doAction(4, String.valueOf(1));
                        mGear360Gallery.mTotalSelectedItemCountFromSGI = 1;
                    }
                    mGear360Gallery.setMenuState(GalleryFragment.MenuState.NORMAL);
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }
    }

    private boolean isSaveGalleryItems = false;
    private int savingItemCounter = 0;

    /**
     * Puts both galleries back at position 0. Either one may not exist yet.
     */
    private void setScoralViewPositionclear(){
        if (null != mGallery) {
            mGallery.setLastposition(0);
        }

        if (null != mGear360Gallery) {
            mGear360Gallery.setLastposition(0);
        }
    }
    /**
     * The receiver only gets the app's own sdcard_broadcast_intent action.
     */
    private void registerReceiverSDCardBroadcastReceiver(){

        IntentFilter sdcard_broadcast_intent = new IntentFilter("com.samsung.android.gear360manager.intent.sdcard_broadcast_intent");
        registerReceiver(mSdCardReceiver, sdcard_broadcast_intent);

    }

    private void unregisterReceiverSDCardBroadcastReceiver(){

        // unregisterReceiver throws if the receiver was never registered. The exception is logged
        // so teardown can continue.
        try {
            unregisterReceiver(mSdCardReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    public void reQureyforMotodeviceOrPhone() {
        if (null != mGallery) {
            Trace.d(TAG, "Sdcard movement change:  getQTQuery() again");
            mGallery.setQuery(getQTQuery());
        }
    }

    /**
     * Returns null when the file no longer exists, so callers must handle a missing PendingIntent.
     * The checks test whether ".mp4", ".jpg" or ".jpeg" appears anywhere in the path, not only at
     * the end. Any other file opens this gallery.
     */
    private PendingIntent notifyProgressbarDestroyHandler(String notificationClicked,boolean isFromBackground) {
        Intent imageViewerIntent;

        mNotiClickedFilePath = notificationClicked;

        File file = new File(mNotiClickedFilePath);
        if (file.exists()) {
            if (mNotiClickedFilePath.contains(".mp4")) {
                imageViewerIntent = new Intent(getApplicationContext(), VideoPlayer360Activity.class);
                // When launched from the background, the intent looks like a launcher start.
                if (isFromBackground){
                    imageViewerIntent.setAction(Intent.ACTION_MAIN);
                    imageViewerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                mIsInsideAppCall = true;
                imageViewerIntent.putExtra("KEY_MEDIA_PATH", mNotiClickedFilePath);
                // Every PendingIntent here uses request code 0. With FLAG_UPDATE_CURRENT, a later
                // one for the same activity replaces the extras of an earlier one.
                return PendingIntent.getActivity(getApplicationContext(), 0,
                        imageViewerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if ( !mNotiClickedFilePath.contains(".jpg")  && !mNotiClickedFilePath.contains(".jpeg")) {
                Intent myIntent = new Intent(getApplicationContext(), AppGalleryActivity.class);
                if (isFromBackground){
                    myIntent.setAction(Intent.ACTION_MAIN);
                    myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                return PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
            } else {
                imageViewerIntent = new Intent(getApplicationContext(), ImagePlayer360Activity.class);
                imageViewerIntent.putExtra("KEY_MEDIA_PATH", mNotiClickedFilePath);
                imageViewerIntent.putExtra("KEY_OPEN_FILE_STANDALONE",true);
                imageViewerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED",mPhoneTabNonStichedImage);
                if (isFromBackground) {
                    imageViewerIntent.setAction(Intent.ACTION_MAIN);
                    imageViewerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                mNotificationCalled = true;
                mIsInsideAppCall = true;
                return PendingIntent.getActivity(getApplicationContext(), 0, imageViewerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return null;
    }

    private boolean mIsMultilSave = false ;

    /**
     * Bluetooth must be connected. If UPnP is not connected yet, a connection is started instead
     * of opening the log upload screen.
     */
    private void onClickLogUpload() {
         boolean is_bluetooth_connected = BTService.IS_BT_SAP_CONNECTED;
         boolean is_upnp_connected = upnpController.isConnected();

        Trace.d(Trace.Tag.LOG_UPLOAD, "onClickLogUpload(), is_bluetooth_connected: " + is_bluetooth_connected);

        if (is_bluetooth_connected) {
            if (is_upnp_connected) {
                startLogUploadActivity();
            } else {
                connectUpnpForLogUpload();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Bluetooth is not connected.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wi-Fi is turned on and the waiting dialog is shown before the execute command goes out over
     * Bluetooth. startApp is set to 14 before the command is sent.
     */
    private void connectUpnpForLogUpload() {
        Trace.d(Trace.Tag.LOG_UPLOAD, "connectUpnpForLogUpload(): Wati UPNP connect complete...");

        if (null != CMService.getInstance()) {
            CMService.getInstance().turnOnWifi();
        }
        showDialog(45);

        CMService.mOnlyWifiConnectionSupported = false;

        startApp = 14;

        BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
    }

    private void startLogUploadActivity() {
        Trace.d(Trace.Tag.LOG_UPLOAD, "connectUpnpForLogUpload(): Wati UPNP connect complete...");

        Intent intent = new Intent(this, LogUploadActivity.class);
        startActivity(intent);
    }
    /**
     * Android N and later use one notification layout. Older versions use the _m_os variant.
     */
    private RemoteViews getContentViewForNotiProgress(){
        RemoteViews rv ;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N) {
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_progress_new);
        }else{
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_progress_new_m_os);
        }
        return rv;
    }
    /**
     * Always a single-item save. The stabilization popup is shown until the
     * DIALOG_STABILIZATION_AVAILABLE preference becomes true. After that, saving starts directly.
     */
    public void onSaveButtonPressed(Context mContext) {
        mIsMultilSave = false;
        if (!CMSharedPreferenceUtil.getBool(getInstance().mContext, "DIALOG_STABILIZATION_AVAILABLE", false)) {
            showPopupStabilizationAvaiable(mContext);
        } else {
            mediaSaveFrom360Camera();
        }
    }
    /**
     * mediaSize must parse as an int. A non-numeric size, or one above Integer.MAX_VALUE (about 2
     * GB), throws. The exception is caught and nothing is saved.
     */
    public void mediaSaveFrom360Camera() {
        try {
            int mediaSizeInInteger;
            isSaveGalleryItems = true;
            savingItemCounter = 1;
            DatabaseMedia mDbMedia = mGear360Gallery.shareToInternetMedia();
            mediaSize = mDbMedia.getMediaSize();
            mediaSizeInInteger = Integer.parseInt(mediaSize);

            // With no SD card, only the file's fit in internal storage is checked.
            if (!SDCardUtils.updateSDCardInfo(this)) {
                if( ! SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(mediaSizeInInteger)){
                    showDialog(1119);
                }else{
                    saveItems(mDbMedia);
                }
            }else if (SDCardUtils.updateSDCardInfo(this)) {
                String defaultStorageText = CMSharedPreferenceUtil.getString(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");

                // At least 10 MB must stay free at the chosen save location
                if (defaultStorageText.equals("DEVICE_INTERNAL_STORAGE")
                        && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2200) < 10485760L
                        || ! SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(mediaSizeInInteger))) {
                    showDialog(1117);
                } else if (defaultStorageText.equals("DEVICE_EXTERNAL_STORAGE")
                        && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) < 10485760L
                        || Long.parseLong(mediaSize) * 3 > SDCardUtils.getSdCardAvailableStorage(getApplicationContext()))) {
                    showDialog(1118);
                } else {
                    saveItems(mDbMedia);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        // These flags sit outside the try, so they are cleared even when the save fails or throws.
        playIconPressed = false;
        backIconPressed = false;
        shareIconPressed = false;
        deleteIconPressed = false;
        detailsIconPressed = false;
        trimIconPressed = false;
    }

    private RemoteViews getContentViewForNotiCompleted(){
        RemoteViews rv ;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N) {
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_copy_completed);
        }else{
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_copy_completed_m_os);
        }
        return rv;
    }
    /**
     * After the access point is turned off, ordinary Wi-Fi is turned back on.
     */
    private void turnOffWifiAP() {
        boolean permissiongranted = false ;
        // From Android M, WRITE_SETTINGS cannot be granted by a runtime request. The code checks
        // Settings.System.canWrite and sends the user to the system screen for this package. Both
        // paths use request code 1004, so the result is handled under the same code either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissiongranted = Settings.System.canWrite(mContext);
        }else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                permissiongranted = true;
            }
        }
        if (permissiongranted) {
            WifiAPHandler.setWifiAPEnabled(mContext, false);
            WifiAPHandler.setWifiEnabled(mContext, true);
        } else {
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 1004);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1004);
            }
        }
    }

    /**
     * The previous toast is cancelled first, so repeated taps over the 100-item limit do not queue
     * up messages.
     */
    private void showOnLimitToast() {
        String toastMsg =  getResources().getString(R.string.DREAM_CANT_SELECT_MORE_THAN_PD_ITEMS_TPOP, Integer.valueOf(100));
        if (mShowOnLimitToast != null){
            mShowOnLimitToast.cancel();
            mShowOnLimitToast = null;
        }
        mShowOnLimitToast = Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG);
        mShowOnLimitToast.show();
    }
}
