package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;
    public Context mContext;
    int mRequestPermissionCode;
    AllowPermissionDialog mAllowPermissionDialog;
    private UpdateCheckBackground mUpdateCheckBackground;
    private boolean locationEdited = false;
    private boolean titleEdited = false;
    private boolean isFirmwareUpdateChecking = false;
    private Handler mHandlerFWUPDATE;
    private GoogleMap googleMap;
    private AMap aMap;
    private LocationManager locationManager;
    private Dialog detailsDialog;
    private boolean panelVisibility;
    private boolean isEditbuttonPressed;
    private boolean isEditeing;
    private boolean isDetailsSaveLocationbuttonPressed;
    private TextView tv_loc;
    private boolean calledOnetime;
    private boolean isDetailsPress;
    private TextView OKButton;
    private TextView CancelButton;
    private Dialog detailsDialog1;
    private View.OnClickListener cancel_button_click_listener;
    private boolean tabActionCamGalleryPress;
    private boolean mIsPhoneIsQueried;
    private boolean mIsRequestingPermission;
    private static final String[] RVF_PERMISSION_LIST = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] PHONE_TAB_PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION };

    private static final String[] GEAR_TAB_PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION };

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // The flag is set for every callback, including cancelled and unknown request codes.
        mIsRequestingPermission = true;
        Trace.i(TAG, "requestCode :" + requestCode);
        // An empty result array means the request was interrupted. No code path runs then, not
        // even the finish() for the phone tab.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 202:
                    // The decision is made by re-checking the whole list, not by reading
                    // grantResults, so a permission granted earlier also counts.
                    boolean isPermitted = isGrantRequiredPermission(RVF_PERMISSION_LIST);
                    Trace.d(TAG, "RVF's permission is permitted :" + isPermitted);
                    if(isPermitted) {
                        normalRuntimefunctionality();
                    }
                    break;
                case 203:
                    isPermitted = isGrantRequiredPermission(PHONE_TAB_PERMISSION_LIST);
                    Trace.d(TAG, "Phone's permission is permitted :" + isPermitted);
                    if (isPermitted) {
                        mGallery.setQuery(getQTQuery());
                        onSelectPhoneTab();
                    } else {
                        finish();
                    }
                    break;
                case 204:
                    isPermitted = isGrantRequiredPermission(GEAR_TAB_PERMISSION_LIST);
                    Trace.d(TAG, "Gear's permission is permitted :" + isPermitted);
                    if (isPermitted) {
                        tabActionCamGalleryPress();
                    }
                    break;
                case 1004:
                    // Only the first result is read.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WifiAPHandler.setWifiAPEnabled(mContext, false);
                        WifiAPHandler.setWifiEnabled(mContext, true);
                    }
                    else {
                        Toast.makeText(AppGalleryActivity.this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 31420:
                    // Returns without touching either map when fine location is still missing.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        // China builds use the AMap instance and all others use GoogleMap. Only
                        // locationManager is null-checked before the map call.
                        if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                            if (locationManager != null)
                                aMap.setMyLocationEnabled(false);
                        } else {
                            if (locationManager != null)
                                googleMap.setMyLocationEnabled(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            Trace.d("Permission request is cancelled, the result arrays are empty.");
        }
    }

    private void initialFWUpdateCheck() {

        // Built anew on every check, so any earlier instance's state is dropped.
        mUpdateCheckBackground = new UpdateCheckBackground(this, mHandlerFWUPDATE);
        Trace.d(TAG, "FIRMWARE: Time of update check"
                + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                + mUpdateCheckBackground.getLetestSavedVersion());
        if (isNetworkAvailable()) {
            Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);

            // The value "-1" means no server version is known yet, so a new request is sent first.
            if (Util.mServerFwVersion.equals("-1")) {
                mUpdateCheckBackground.sendGetRequest();
            }

            String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion() ;

            Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);
            if(!camCurrentFWVersion.equals("") && camCurrentFWVersion.indexOf('_') > -1) {
                // A limit of 2 splits at the first underscore only, so "ABC_1_2" keeps "1_2" as
                // the version. A version with no underscore is compared as it is.
                String[] VerStr = camCurrentFWVersion.split("_", 2);
                camCurrentFWVersion = VerStr[1];
            }

            Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
            int isUpdateAvailable = 0;
            String serverFWversion = Util.mServerFwVersion;
            if (serverFWversion != null && camCurrentFWVersion != null) {
                isUpdateAvailable = Util.compareVersion(serverFWversion,
                        camCurrentFWVersion);
            }
            if (mUpdateCheckBackground != null) {
                Trace.d(TAG, "FIRMWARE: Time of update check"
                        + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                        + mUpdateCheckBackground.getLetestSavedVersion());
            }
            // Re-check in the background at most once a week
            if (isUpdateAvailable == 1 && (System.currentTimeMillis() > (
                    mUpdateCheckBackground.getTimeandDateInMill() + (24 * 60 * 60 * 1000 * 7)) ||
                    mUpdateCheckBackground.getTimeandDateInMill() == 0)) {
                // Reached only when compareVersion returned 1 and either the stored check time is
                // 0 (never checked) or more than 24*60*60*1000*7 = 604,800,000 ms (7 days) have
                // passed since it. That product still fits in an int.
                Trace.d(TAG, "FIRMWARE: BG update checking start");
                isFirmwareUpdateChecking = true;
                mUpdateCheckBackground.sendGetRequest();
            } else {
                FWupdatecheckingBody();
            }
        }
    }
    private void FWupdatecheckingBody() {
        Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);
        if (Util.mServerFwVersion.equals("-1")) {
            mUpdateCheckBackground.sendGetRequest();
        }
        String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();

        Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);
        if(!camCurrentFWVersion.equals("") && camCurrentFWVersion.indexOf('_') > -1) {
            String[] VerStr = camCurrentFWVersion.split("_", 2);
            camCurrentFWVersion = VerStr[1];
        }

        Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
        int isUpdateAvailable = 0;
        String serverFWversion = Util.mServerFwVersion;
        if (serverFWversion != null && camCurrentFWVersion != null) {
            isUpdateAvailable = Util.compareVersion(serverFWversion,
                    camCurrentFWVersion);
        }
        if (mUpdateCheckBackground != null) {
            Trace.d(TAG, "FIRMWARE: Time of update check"
                    + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                    + mUpdateCheckBackground.getLetestSavedVersion());
        }
        // Only a result of exactly 1 counts as an update. Any other value takes the no-update
        // path, which clears notifications.
        if (isUpdateAvailable == 1) {
            Trace.d(TAG, "FIRMWARE Yes Update is Available ");
            boolean isCriticalUpdateFW = Util.isShowCriticalUpdatePopup();
            if (isCriticalUpdateFW) {
                showPopupCriticalUpdate();
            } else {
                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                }
            }
        } else {
            Trace.d(TAG, "FIRMWARE No Update is Available ");
            if (mUpdateCheckBackground != null) {
                mUpdateCheckBackground.cancelNotification();
                // Notification id 2 is cancelled as well, since it is held by UpdateGearActivity's
                // manager.
                if (UpdateGearActivity.mNotifyManager_check != null) {
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 2");
                    UpdateGearActivity.mNotifyManager_check
                            .cancel(2);
                }
            }
        }
    }



    private void checkRVFPermission() {
        Trace.d(CMConstants.TAG_NAME_BT, "Runtime permission" + 202);
        boolean isPermitted = true;
        try {
            ArrayList<String> neverAskDeniedPermissions = new ArrayList<String>();

            for (String permission : RVF_PERMISSION_LIST) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                    isPermitted = false;

                    // A denied permission with no rationale to show is treated as one the system
                    // will not prompt for again. Those permissions go to AllowPermissionDialog
                    // instead of requestPermissions.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        neverAskDeniedPermissions.add(permission);
                    }
                }
            }


            if (!isPermitted) {
                if (neverAskDeniedPermissions.size() > 0) {
                    // Records which flow opened the dialog, so its result can be matched to RVF
                    // (202) rather than the gear tab (204).
                    mRequestPermissionCode = 202;
                    mAllowPermissionDialog = new AllowPermissionDialog(this,
                            getString(R.string.DREAM_CAMERA_TMBODY),
                            neverAskDeniedPermissions, this);
                    mAllowPermissionDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, RVF_PERMISSION_LIST, 202);
                }
            } else {
                if(WifiAPHandler.isWifiApEnabled(mContext) ) {
                    final CustomDialog customDialog = new CustomDialog(this);
                    customDialog.setTitle(R.string.DREAM_TURN_ON_WI_FI_DIRECT_Q_PHEADER);
                    customDialog.setMessage(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_USING_WI_FI_DIRECT_MOBILE_HOTSPOT_WILL_BE_TURNED_OFF);
                    customDialog.setCancelable(true);
                    customDialog.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    customDialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            turnOffWifiAP();
                            dialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
                // Runs right away, without waiting for the hotspot dialog. Turning the hotspot off
                // happens only if OK is tapped.
                normalRuntimefunctionality();
            }
        } catch (Exception e1) {
            Toast.makeText(getApplicationContext(), "Exception occurred ", Toast.LENGTH_SHORT).show();
        }

    }

    private void checkGearTabPermission() {
        Trace.d(TAG, "checkGearTabPermission");
        boolean isPermitted = true;
        ArrayList<String> neverAskDeniedPermissions = new ArrayList<String>();
        for (String permission : GEAR_TAB_PERMISSION_LIST) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                isPermitted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    neverAskDeniedPermissions.add(permission);
                }
            }
        }
        if (!isPermitted) {
            if (neverAskDeniedPermissions.size() > 0) {
                mRequestPermissionCode = 204;
                mAllowPermissionDialog = new AllowPermissionDialog(this,
                        null,
                        neverAskDeniedPermissions, this);
                mAllowPermissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, GEAR_TAB_PERMISSION_LIST, 204);
            }
        } else {
            // Runs only if the gear tab is still the selected tab. onSelectPhoneTab clears this
            // flag.
            if (tabActionCamGalleryPress) {
                tabActionCamGalleryPress();
            }
        }
    }

    @Override
    public void onGearFileEdited() {
        Trace.d(TAG, "onGearFileEdited");
    }

    @Override
    public void onSelectPhoneTab() {
        Trace.d(TAG, "onSelectPhoneTab");
        tabActionCamGalleryPress = false;
        selectPhoneTab();
    }

    @Override
    public void onSelectGearTab() {
        Trace.d(TAG, "onSelectGearTab");
        tabActionCamGalleryPress = true;
        // Below Android M, permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkGearTabPermission();
        } else {
            tabActionCamGalleryPress();
        }
    }

    @Override
    public void onShowDialog() {
        Trace.d(TAG, "==> onShowDialog Dialog...");
        CustomProgressDialog cpd = getImageLoaderCustomProgressDialog();
        // Showing a dialog on a finishing activity can fail with a window token error. The second
        // check keeps it from being shown twice.
        if (!isFinishing() && !cpd.isShowing()) {
            cpd.show();
        }
    }

    @Override
    public void onDismissDialog(int type) {
        // Type 1 closes only the image loader. Type 2 also clears the last-shot state on both
        // galleries. Other values do nothing.
        if (type == 1) {
            dismissImageLoaderDialog();
        } else if (type == 2) {
            mGallery.setIsLastShotURL(false);
            mGear360Gallery.setIsLastShotURL(false);
            mGallery.setLastDatabaseMedia(null);
            mGear360Gallery.setLastDatabaseMedia(null);
            dismissQueriedProgress();
        }
    }

    @Override
    public void onSetPhoneQueried(boolean enable) {
        mIsPhoneIsQueried = enable;
    }

    @Override
    public void onPhoneQueryCompleted() {
        // Reopens the stabilised video only while the image viewer is still showing a stabilised
        // file.
        if (mGallery != null
                && mGallery.mStabiliseFilePath != null
                && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
            mGallery.openStabiliseVideoViewer();
        }
        setImageViewerToCurrentPosition();
    }

    private void dismissImageLoaderDialog() {
        CustomProgressDialog mImageLoaderDiaglog = getImageLoaderCustomProgressDialog();
        if (mImageLoaderDiaglog != null && mImageLoaderDiaglog.isShowing()) {
            mImageLoaderDiaglog.dismiss();
        }
    }

    private boolean isRTL() {
        Trace.d(TAG, "==> A : IsRTL check called ...");
        return isRTL(Locale.getDefault());
    }

    private boolean isRTL(Locale locale) {

        // Direction is taken from the first character of the locale's display name. An empty
        // display name makes charAt throw.
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private void showEditIcon() {
        ((ImageView) findViewById(R.id.btn_trim)).setImageResource(R.drawable.gallery_ic_detail_edit);
        ((TextView) findViewById(R.id.tv_trim)).setText(getResources().getString(R.string.DREAM_EDIT_OPT));
        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.layout_trim_click), new int[]{R.string.DREAM_EDIT_OPT});

    }

    private void showTrimIcon() {
        ((ImageView) findViewById(R.id.btn_trim)).setImageResource(R.drawable.gallery_ic_detail_trim);
        ((TextView) findViewById(R.id.tv_trim)).setText(getResources().getString(R.string.SS_TRIM));
        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.layout_trim_click), new int[]{R.string.SS_TRIM});
    }

    public void showPopupForNoNetwork() {
        // Closes any earlier popup first, because detailsDialog1 holds only one dialog at a time.
        dismissPopup();
        String titleString = getApplicationContext().getString(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
        String msgSrting = getApplicationContext().getString(R.string.SS_WI_FI_NOT_AVAILABLE_TURN_ON_WI_FI_OR_DISABLE_WI_FI_ONLY_USING_MOBILE_NETWORKS_MAY_INCUR_ADDITIONAL_CHARGES);

        initiatePopupWindow(titleString, msgSrting);
        OKButton.setVisibility(View.VISIBLE);
        buttonConfiguration(OKButton);
        if (CancelButton != null)
            CancelButton.setVisibility(View.GONE);    //Hide the cancel button of the no network popup
        // This replaces the dismiss-only listener set in initiatePopupWindow, so it must come
        // after that call.
        OKButton.setOnClickListener(cancel_button_click_listener);
    }
    private void initiatePopupWindow(String title, String message) {
        try {
            detailsDialog1 = new Dialog(this, R.style.Theme_Default_CustomDialog);
            detailsDialog1.setCanceledOnTouchOutside(false);
            // requestFeature must be called before setContentView, or the platform throws.
            detailsDialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog1.setContentView(R.layout.dialog_latest_version_installed);
            ((TextView) detailsDialog1.findViewById(R.id.dialog_latest_title)).setText(title);
            ((TextView) detailsDialog1.findViewById(R.id.dialog_latest_message)).setText(message);
            OKButton = (TextView) detailsDialog1.findViewById(R.id.dialog_latest_ok_button);
            CancelButton = (TextView) detailsDialog1.findViewById(R.id.dialog_latest_cancel_button);
            OKButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);
            detailsDialog1.findViewById(R.id.dialog_latest_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsDialog1.dismiss();
                }
            });
            detailsDialog1.show();
        } catch (Exception e) {
            Trace.d("Popup", e.toString());
            Trace.e(e);
        }
    }
    private void buttonConfiguration(TextView OKbutton) {
        ViewGroup.LayoutParams params = OKbutton.getLayoutParams();
        OKbutton.setGravity(Gravity.CENTER);
        // LayoutParams sizes are raw pixels, so 280 x 144 does not scale with screen density.
        params.width = 280;
        params.height = 144;
        OKbutton.setLayoutParams(params);
    }
    private void dismissPopup() {
        if (detailsDialog1 != null) {
            detailsDialog1.dismiss();
        }
    }

    private void openDirectory() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The chosen tree comes back through onActivityResult under this request code.
        startActivityForResult(intent, 1606151800);
    }
    /**
     * Packs a dotted version into one number, each later part weighted a hundredth of the one
     * before: "1.2.3" gives (1*100 + 2)*100 + 3 = 10203. This holds only while every part is below
     * 100. An empty part, as in "1." or "", makes Long.valueOf throw NumberFormatException.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }

    private void dismissDeletedFileUI(){
        if (tv_loc != null)
            tv_loc.setSingleLine(false);
        isEditbuttonPressed = false;
        isDetailsSaveLocationbuttonPressed = false;
        mIsLocationRemove = false;
        calledOnetime = false;
        titleEdited = false;
        locationEdited = false;
        isEditeing = false;
        panelVisibility = false;
        isDetailsPress = false;
        // detailsDialog is dereferenced here, so it must already exist. The viewer background and
        // blur are restored before the dialog closes.
        if (detailsDialog.isShowing()) {
            if(selectedTab== Tab.TAB_PHONE) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGallery.setImageViewerRemoveBlurEffect();
            }
            else if(selectedTab== Tab.TAB_ACTIONCAM){
                mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGear360Gallery.setImageViewerRemoveBlurEffect();
            }
            detailsDialog.dismiss();
        }
        detailsIconPressed = false;
        // Checks are cleared while still in multi-select, before both galleries are forced back to
        // NORMAL.
        if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT)
            mGallery.setCheckAll(false);
        if (mGear360Gallery.getState() == GalleryFragment.State.MULTI_SELECT)
            mGear360Gallery.setCheckAll(false);

        mGallery.setState(GalleryFragment.State.NORMAL);
        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
    }

    public void enableSaveShareTrimUI(boolean enable) {
        if (enable) {
            findViewById(R.id.ll_save).setVisibility(View.VISIBLE);
            // Sharing is never offered on the camera tab.
            if (selectedTab == Tab.TAB_ACTIONCAM)
                findViewById(R.id.ll_share).setVisibility(View.GONE);
            else
                findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_save).setVisibility(View.GONE);
            findViewById(R.id.ll_share).setVisibility(View.GONE);
            findViewById(R.id.layout_trim).setVisibility(View.GONE);
        }
    }

    /*
     * Method to enable/disable image editing feature based on whether the
     * 360 photo editor is available
     */
    public boolean enableImageEditUI() {
        boolean isEditEnabled = false;

        if(ExternalAppUtil.is360PhotoEditorValid(this)) {
            findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);
            showEditIcon();
            isEditEnabled = true;
        } else {
            findViewById(R.id.layout_trim).setVisibility(View.GONE);
        }
        // True only when the 360 photo editor is usable and the edit button is shown.
        return isEditEnabled;
    }

    public void enableVideoEditOrTrimUI() {
        // The button stays visible either way. Only its icon and label change between edit and
        // trim.
        findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);

        if(ExternalAppUtil.is360VideoEditorValid()) {
            showEditIcon();
        } else {
            showTrimIcon();
        }
    }

}
