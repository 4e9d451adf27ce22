/*
 * Shows the app's About screen: the installed version, whether an update is pending, and links to
 * app info, terms of service and open source licenses. It also runs the in-app APK update when the
 * update button is tapped. apkUpdateNow installs an already downloaded APK if isValidApk accepts
 * it. Otherwise it clears old downloads, shows a progress dialog, and asks StubUtil for a download
 * URL. StubUtil then calls back through the StubListener methods, from onGetDownloadUrlSuccess to
 * downloadAPK to onDownloadApkSuccess, which installs the file. Dialogs are tracked through the
 * static detailsDialog, so each new popup first dismisses the previous one.
 */
package com.samsung.android.gear360manager.app.btm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubData;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.PermissionChecker;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.io.File;
import java.util.Locale;

public class BTSettingsAppVersionActivity extends Activity implements StubListener{
    private static final String AUTHORITY = "com.samsung.android.gear360manager.provider.FileProvider";
    private Context mContext = null;

    /**
     * Static, so it holds the most recently created popup, whichever method built it; dismissPopup
     * and the cancel listener act on this single reference.
     */
    public static Dialog detailsDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // StubUtil.init runs before initLayoutForRotation, so it is in place when initTextView
        // reads StubUtil.getVersionName.
        Trace.d();
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        if (getActionBar() != null)
            getActionBar().hide();

        StubUtil.init(getApplicationContext());
        mContext = getApplicationContext();

        final Window win = getWindow();
        // The window is made fullscreen and then StatusBarUtil is asked to show the status bar, so
        // the two calls must stay in this order.
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), mContext);
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and above, the content may extend into a display cutout on the short edges
            // of the screen.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        initLayoutForRotation();
        GsimManager.getInst().process(GsimFeatureId.Feature_About_Samsung_Gear360_App, mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole screen, because the link padding depends on the current display
        // height, which changes with rotation.
        initLayoutForRotation();
    }

    private void initLayoutForRotation() {
        // setContentView replaces the entire view tree, so every lookup, listener and font scaling
        // below must run again after each call.
        setContentView(R.layout.activity_setting_app_version);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.rvf_setting_app_version_actionbar_back_image);
        VoiceAssistantUtil.setButton(
                getApplicationContext(),
                llBack,
                new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BTSettingsAppVersionActivity.this.finish();
            }
        });
        initLayout();
        initTextView();

        DynamicFontSizeScaler.getInstance(mContext).setFontscale((TextView) findViewById(R.id.about_actionbar_title));
        DynamicFontSizeScaler.getInstance(mContext).setFontscale((TextView) findViewById(R.id.Gear360Text));
        DynamicFontSizeScaler.getInstance(mContext).setFontscale((TextView) findViewById(R.id.about_version_description));
        DynamicFontSizeScaler.getInstance(mContext).setFontscale((TextView) findViewById(R.id.about_version_name));



    }

    private void initLayout() {
        updateLinksPadding();
    }

    /**
     * Top and bottom padding of the links block are fractions of the screen height, read as floats
     * from dimen resources. For example, a height of 2000 px and a top fraction of 0.1 give 200
     * px. Start and end padding are fixed dimensions.
     */
    private void updateLinksPadding() {
        View llAboutLinks = findViewById(R.id.ll_about_links);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        TypedValue topPercent = new TypedValue();
        TypedValue bottomPercent = new TypedValue();
        getResources().getValue(R.dimen.basic_about_page_links_padding_top_percent, topPercent, true);
        getResources().getValue(R.dimen.basic_about_page_links_padding_bottom_percent, bottomPercent, true);
        int paddingTop = (int)(height * topPercent.getFloat());
        int paddingBottom = (int)(height * bottomPercent.getFloat());
        int paddingStart = getResources().getDimensionPixelSize(R.dimen.basic_about_page_links_padding_start);
        int paddingEnd = getResources().getDimensionPixelSize(R.dimen.basic_about_page_links_padding_end);
        // Relative padding puts start and end on the correct sides in right-to-left layouts.
        llAboutLinks.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_update_button:
                    // The update runs if either GlobeHomeActivity's static flag or the stored
                    // preference says an update exists. It also requires the SAPInstallerActivity
                    // flag to be false.
                    if (GlobeHomeActivity.updateAvailable || CMSharedPreferenceUtil.getBool(BTSettingsAppVersionActivity.this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false)) {
                        if (!SAPInstallerActivity.googlePlayStore) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_Update_Settings, mContext);
                            apkUpdateNow();
                            // The preference is cleared as soon as apkUpdateNow returns, whether
                            // it installed directly, started a download, or showed the no-network
                            // popup.
                            CMSharedPreferenceUtil.put(BTSettingsAppVersionActivity.this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
                        }
                    }
                    break;
                case R.id.about_app_info:
                    showAppInfo();
                    break;

                case R.id.about_terms_of_service_link:
                    startActivity(new Intent(BTSettingsAppVersionActivity.this, BTSettingTermsService.class));
                    break;

                case R.id.about_open_source_license_link:
                    startActivity(new Intent(BTSettingsAppVersionActivity.this, BTSettingOpenSourceLicense.class));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Binds texts, accessibility hints, underlines and click handlers after each setContentView.
     * The update button is shown only when the stored APK_UPDATE_AVAILABLE preference is true, so
     * the click branch for it can only be reached in that case.
     */
    @SuppressLint("SetTextI18n")
    void initTextView()
    {
        TextView btnUpdate = (TextView) findViewById(R.id.about_update_button);
        TextView tvAppInfo = (TextView) findViewById(R.id.about_app_info);
        TextView tvTermsOfServiceLink = (TextView) findViewById(R.id.about_terms_of_service_link);
        TextView tvOpenSourceLicenseLink = (TextView) findViewById(R.id.about_open_source_license_link);
        TextView tvVersionName = (TextView) findViewById(R.id.about_version_name);
        TextView tvVersionDescription = (TextView) findViewById(R.id.about_version_description);

        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.about_app_info), R.string.SS_APP_INFO, R.string.SS_DOUBLE_TAP_TO_VIEW_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.about_terms_of_service_link), R.string.MSS_TERMS_OF_SERVICE, R.string.DREAM_DOUBLE_TAP_TO_OPEN_TBBODY);
        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.about_open_source_license_link), R.string.TS_OPEN_SOURCE_LICENSES_TMBODY, R.string.DREAM_DOUBLE_TAP_TO_OPEN_TBBODY);
        // The version name from StubUtil fills the placeholder in the DREAM_VERSION_PS format
        // string.
        tvVersionName.setText(getString(R.string.DREAM_VERSION_PS, new StringBuilder(StubUtil.getVersionName())));

        boolean updateAvailable = CMSharedPreferenceUtil.getBool(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
        if (updateAvailable) {
            btnUpdate.setVisibility(View.VISIBLE);
            tvVersionDescription.setText(getResources().getString(R.string.SS_A_NEW_VERSION_IS_AVAILABLE));
        } else {
            btnUpdate.setVisibility(View.GONE);
            tvVersionDescription.setText(getResources().getString(R.string.SS_THE_LATEST_VERSION_IS_ALREADY_INSTALLED));
        }

        tvVersionDescription.setVisibility(View.VISIBLE);
        tvAppInfo.setPaintFlags(tvTermsOfServiceLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTermsOfServiceLink.setPaintFlags(tvTermsOfServiceLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvOpenSourceLicenseLink.setPaintFlags(tvTermsOfServiceLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnUpdate.setOnClickListener(mClickListener);
        tvAppInfo.setOnClickListener(mClickListener);
        tvTermsOfServiceLink.setOnClickListener(mClickListener);
        tvOpenSourceLicenseLink.setOnClickListener(mClickListener);

        TextView[] views = {btnUpdate, tvAppInfo, tvTermsOfServiceLink, tvOpenSourceLicenseLink};

        // Caps these four link texts at the large text level, so the system font scale cannot grow
        // them further.
        TextUtil.applyUpToLargeTextLevel(mContext, views);



    }

    @Override
    protected void onActivityResult(final int iRequestCode,
                                    final int iResultCode, final Intent data) {

    }
    /**
     * Runs on the UI thread when called from the click listener, so the posted Runnable runs at
     * once. Without network, showPopupForNoNetwork then dismisses that progress dialog and
     * replaces it with the no-network popup.
     */
    public void apkUpdateNow() {
        Trace.d();
        String location = StubUtil.getDownloadDirectoryPath();
        String apkPath = StubUtil.getDownloadAPKPath(location);
        if (!isValidApk(apkPath)) {
            Trace.e("downloaded apk is not valid");
            // Removes rejected files before a new download is requested, so a later call does not
            // find and reject the same file again.
            StubUtil.removeDownloadedApks();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupForDownload();
                }
            });


            if (isNetworkAvailable()) {
                apkStartDownload();
            } else {
                showPopupForNoNetwork();
            }
        } else {
            // isValidApk has already checked the package name, signature and expected version of
            // this file.
            StubUtil.installApkNormally(this, apkPath);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch resets the CheckLastInput timer; every event, including
                // ACTION_DOWN, still goes on to the normal dispatch.
                CheckLastInput.getInstance().resetLastInputCheck();
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Listens for the local ON_RECORD_START broadcast and, when it arrives, opens
     * GlobeHomeActivity on top of this screen.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mainIntent = new Intent(BTSettingsAppVersionActivity.this, GlobeHomeActivity.class);
            startActivity(mainIntent);
        }
    };

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        // The receiver is registered in onResume and unregistered only here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
        super.onDestroy();
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        // Registers on each resume through LocalBroadcastManager, so only broadcasts sent inside
        // this app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver, new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));
        ActivityStack.getInstance().regOnResumeState(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ActivityStack.getInstance().regOnPauseState(this);
        super.onPause();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Of the StubListener callbacks here, only onGetDownloadUrlSuccess and onDownloadApkSuccess
     * act; the others take no action.
     */
    @Override
    public void onNoMatchingApplication(StubData stubData) {

    }

    @SuppressWarnings("unused")
    @Override
    public void onUpdateCheckFail(StubData stubData) {
    }

    @Override
    public void onUpdateAvailable(StubData stubData) {
    }

    @Override
    public void onUpdateNotNecessary(StubData stubData) {
    }

    @Override
    public void onGetDownloadUrlSuccess(StubData stubData) {
        // Passes the signature returned with the URL on to the download, with this activity as
        // listener, so completion comes back to onDownloadApkSuccess.
        StubUtil.downloadAPK(stubData.getDownloadURI(), stubData.getSignature(), this);
    }

    @SuppressWarnings("unused")
    @Override
    public void onGetDownloadUrlFail(StubData stubData) {
    }

    @Override
    public void onDownloadApkSuccess(String downloadedApkPath) {
        // Installs the path reported by the downloader directly, without calling isValidApk.
        StubUtil.installApkNormally(this, downloadedApkPath);
    }

    @SuppressWarnings("unused")
    @Override
    public void onDownloadApkFail() {
    }

    private void callGalaxyApps() {
        StubUtil.callGalaxyApps(this);
    }

    private void getDownloadUrl() {
        StubUtil.getDownloadUrl(getApplicationContext(), this);
    }

    /**
     * True only when an active network exists and reports connected; a null network info means no
     * connection.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        return net != null && net.isConnected();
    }

    private TextView mOKButton;
    private TextView mCancelButton;

    /**
     * Builds a dialog that touches outside do not close. requestFeature must come before
     * setContentView, because Android rejects window features added after content. Any exception
     * is logged and swallowed, so the dialog may not appear, and mOKButton keeps whatever value it
     * had before.
     */
    private void initiatePopupWindow(String title, String msg) {
        try {
            detailsDialog = new Dialog(this, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            if (detailsDialog.getWindow() != null)
                detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.dialog_latest_version_installed);
            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_title)).setText(title);
            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_message)).setText(msg);
            mOKButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_ok_button);
         mOKButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);
            mCancelButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_cancel_button);
            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_ok_button))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Default OK action, which just dismisses; showPopupForNoNetwork
                            // replaces it with cancel_button_click_listener.
                            detailsDialog.dismiss();
                        }
                    });
            detailsDialog.show();
        } catch (Exception e) {
            Trace.d("Popup", e.toString());
            Trace.e(e);
        }
    }

    /**
     * Reuses the single-button layout: the OK button is shown and resized, and the cancel button,
     * if the layout has one, is hidden.
     */
    public void showPopupForNoNetwork() {
        dismissPopup();
        initiatePopupWindow(
                getApplicationContext().getString(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY),
                getApplicationContext().getString(R.string.SS_WI_FI_NOT_AVAILABLE_TURN_ON_WI_FI_OR_DISABLE_WI_FI_ONLY_USING_MOBILE_NETWORKS_MAY_INCUR_ADDITIONAL_CHARGES));
        mOKButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOKButton);
        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);
        mOKButton.setOnClickListener(cancel_button_click_listener);
    }
    /**
     * LayoutParams width and height are in raw pixels, so these sizes do not scale with screen
     * density.
     */
    private void buttonConfiguration(TextView setting_button) {
        ViewGroup.LayoutParams newButtonLayoutParams = setting_button.getLayoutParams();
        setting_button.setGravity(Gravity.CENTER);
        newButtonLayoutParams.width = 280;
        newButtonLayoutParams.height = 144;
        setting_button.setLayoutParams(newButtonLayoutParams);
    }




    /**
     * Dismisses the dialog if it is showing, then calls dismissPopup, which dismisses it again
     * whenever the reference is non-null.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsDialog != null && detailsDialog.isShowing()) {
                detailsDialog.dismiss();
            }
            dismissPopup();
        }
    };

    public void dismissPopup() {
        if (detailsDialog != null)
            detailsDialog.dismiss();
    }
    /**
     * Only asks for the download URL; the download itself starts later, from
     * onGetDownloadUrlSuccess.
     */
    public void apkStartDownload() {
        getDownloadUrl();
    }

    /**
     * Public and static, so code outside this activity can reach the progress bar and percentage
     * text of the dialog built in initiateProgressPopupWindow without an instance.
     */
    public static ProgressBar apkProgressBar;
    public static TextView percentAPKCopied;

    /**
     * Closes any current popup before building the progress dialog, so only one detailsDialog is
     * shown at a time.
     */
    public void showPopupForDownload() {
        Trace.d();

        dismissPopup();

        String titleString = getApplicationContext().getString(R.string.TS_GEAR_360_MANAGER_VERSION_MBODY);
        String messageString = getString(R.string.SS_DOWNLOADING_ING);
        initiateProgressPopupWindow(titleString, messageString);

    }

    private void initiateProgressPopupWindow(String title, String msg) {
        Trace.d("FIRMWARE", "initiateProgressPopupWindow()");
        try {
            detailsDialog = new Dialog(this, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor outside touches can close this dialog; it goes away only
            // when something dismisses it.
            detailsDialog.setCancelable(false);
            if (detailsDialog.getWindow() != null)
                detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_dialog_progress_apk);

            // For a Korean default locale, the title is wrapped in bold HTML tags; other locales
            // get the plain title.
            if (Locale.getDefault().toString().contains("ko_KR")) {
                (((TextView) detailsDialog.findViewById(R.id.title_apk)))
                        .setText(OsDependentWrapper.HtmlWrapper.fromHtml("<b>" + title + "</b>"));
            } else
                (((TextView) detailsDialog.findViewById(R.id.title_apk)))
                        .setText(title);
            (((TextView) detailsDialog.findViewById(R.id.message_apk)))
                    .setText(msg);
            percentAPKCopied = (TextView) detailsDialog.findViewById(R.id.percentage_copied_apk);
            apkProgressBar = (ProgressBar) detailsDialog.findViewById(R.id.progress_bar_apk);
            detailsDialog.show();
            Trace.d("FIRMWARE", "so initiateProgressPopupWindow() is ok");
        } catch (Exception e) {
            Trace.d("FIRMWARE", "initiateProgressPopupWindow()- error - " + e.toString());
            Trace.e(e);
        }
    }
    /**
     * Accepts the file only if every check passes, in order. The path must be non-empty and must
     * name an existing, non-empty file. The archive must parse as a package with this app's
     * package name and the same signature as the installed app. Its version code and version name
     * must match the values in StubData.
     */
    public boolean isValidApk(String apkPath) {
        Trace.d(apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            Trace.e("Error. downloaded apk path is null");
            return false;
        }

        File f = new File(apkPath);
        if (!f.exists()) {
            Trace.e("Error. f is not exist.");
            return false;
        }

        if (!f.isFile()) {
            Trace.e("Error. f is not a file");
            return false;
        }

        if (f.length() <= 0) {
            Trace.e("Error. Invalid apk size.");
            return false;
        }

        PackageManager pm = getPackageManager();
        if(pm == null){
            Trace.e("getPackageManager() return null");
            return false;
        }
        // Returns null when the file cannot be parsed as a package, which is rejected just below.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (info == null) {
            Trace.e("Error. info is null");
            return false;
        }

        if (!getApplicationContext().getPackageName().equals(info.packageName)) {
            Trace.e("invalid package name. package = " + info.packageName);
            return false;
        }

        PackageInfo currentPkgInfo;
        try {
            currentPkgInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Trace.e("Failed to get package info.", e);
            return false;
        }
        // Both signatures are turned into strings by PermissionChecker, so the comparison below is
        // a plain string equality.
        String curPkgSig = PermissionChecker.extractSignatureToString(currentPkgInfo.signatures);
        if (TextUtils.isEmpty(curPkgSig)) {
            Trace.e("Error. curSignature is null");
            return false;
        }

        String newPkgSig = PermissionChecker.extractSignatureToString(info.signatures);
        if (TextUtils.isEmpty(newPkgSig)) {
            Trace.e("Error. newSignature is null");
            return false;
        }

        if (!curPkgSig.equals(newPkgSig)) {

            Trace.e("Error. signature is different");
            return false;
        }

        // The archive's int version code is turned into a string before comparison; for example,
        // versionCode 123 becomes "123" and must equal StubData's code, with case ignored.
        if (!StubData.getVersionCode().equalsIgnoreCase(String.valueOf(info.versionCode))) {
            Trace.e("Error. invalid version code.");
            return false;
        }

        // String.valueOf turns a null versionName into "null", so a missing name fails unless
        // StubData also holds that text.
        if (!StubData.getVersionName().equalsIgnoreCase(String.valueOf(info.versionName))) {
            Trace.e("Error. invalid version name");
            return false;
        }

        return true;
    }

    /**
     * Opens the system app details screen for this package through a package: URI; if no activity
     * handles it, the failure is only logged.
     */
    private void showAppInfo() {
        String packageName = getApplicationContext().getPackageName();
        Intent intent = null;
        try {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Trace.e("Exception. Show app infor.package=" + packageName);
        }
    }

}
