/*
 * Gates the app's entry on a companion package being installed and current, then routes to the
 * next screen or installs that package from a bundled asset. onCreate does the one-time setup and
 * may finish early (retail mode, desktop mode), while onResume decides each time between a
 * duplicate-install popup and launchActivity. launchActivity either forwards straight away
 * (Bluetooth action, app-linker MAC extra, or plain launch) or shows the installer screen,
 * registers the package receiver br and schedules mInstallStartRunnable. The runnable copies the
 * asset APK to private storage and streams it into a PackageInstaller session. br then sees the
 * package arrive and continues the same routing using the extras saved in mExtras.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;
import com.samsung.android.gear360manager.util.VrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SAPInstallerActivity extends Activity implements OnClickListener {
    private final Tag TAG = Tag.COMMON;
    private Context mContext = null;
    /**
     * True when the launch intent carried a non-empty "mac_address" extra; br reads it after the
     * install to choose the app-linker connect screen over the plain launch screen, and clears it
     * once used.
     */
    private boolean isAppLinkerLaunch = false;
    private final String SAP_PACKAGE_NAME = "com.samsung.accessory";
    /**
     * Extras of the launch intent, kept so br can forward them after an install that finishes
     * after launchActivity has returned.
     */
    private Bundle mExtras;
    private LinearLayout mBottomLayout = null;
    /**
     * Action of the broadcast PendingIntent that createIntentSender hands to the install session's
     * commit.
     */
    private static final String ACTION_INSTALL_COMPLETE = "com.samsung.android.gear360manager.INSTALL_COMPLETE";
    private static final Tag TAGD = Tag.CM;
    /**
     * Created during activity construction on the main thread, so both the delayed install start
     * and the layout hiding it posts run on the UI thread.
     */
    private Handler mInstallStartHandler = new Handler();
    /**
     * Built once by createUninstallAlert and reused on every later onResume.
     */
    private Dialog uninstallAlert = null;

    /**
     * Read in launchActivity: when false and a last connected device name is stored, the move to
     * AppLaunchActivity is delayed by 300 ms.
     */
    public static boolean isGalleryAlive = false;

    public static boolean googlePlayStore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d(TAG, "SAPInstallerActivity=>> onCreate()");

        // Paired with regOnDestroyState in onDestroy, so the activity stack registry sees both
        // ends of this activity's life.
        ActivityStack.getInstance().regOnCreateState(this);

        RetailManager.checkSupportRetailmodeDeivce(getApplicationContext());

        // In retail mode the home screen is started and this activity finishes. finish() in
        // onCreate skips onStart and onResume; the rest of onCreate still runs.
        if (RetailManager.getRetailMode() && isAppInstalled(SAP_PACKAGE_NAME)) {
            startActivity(new Intent(getApplicationContext(), GlobeHomeActivity.class));
            finish();
        }

        // Desktop mode is detected by reflection because the two Configuration fields don't exist
        // on every device; there NoSuchFieldException is caught and setup simply continues.
        try {
            Configuration conf = getResources().getConfiguration();
            Class<?> confClass = conf.getClass();
            // The constant is static, so the object passed to getInt is ignored; the instance
            // field below is read from the live conf.
            int SEM_DESKTOP_MODE_ENABLED = confClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(confClass);
            int semDesktopModeEnabled = confClass.getField("semDesktopModeEnabled").getInt(conf);
            if (SEM_DESKTOP_MODE_ENABLED == semDesktopModeEnabled) {
                // Samsung Dex mode is on.
                Trace.d(TAG, "Samsung DeX mode Start =>> finish()");
                Toast.makeText(getApplicationContext(),
                        getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP,
                        getString(R.string.DREAM_GEAR_360_APP_HEADER)), Toast.LENGTH_LONG)
                        .show();
                // Only finishes; the rest of onCreate still runs, as with the retail branch above.
                finish();
            }
        } catch (NoSuchFieldException e) {
            Trace.d(TAG, "Samsung DeX mode Check =>> NoSuchFieldException()");
        } catch (IllegalAccessException e) {
            Trace.d(TAG, "Samsung DeX mode Check =>> IllegalAccessException()");
        } catch (IllegalArgumentException e) {
            Trace.d(TAG, "Samsung DeX mode Check =>> IllegalArgumentException()");
        }

        HybridVrDisplayInfo.init();

        // Stub Update
		StubUtil.init(getApplicationContext());

        // WIFI Check
        String tempWifiMac = CMUtil.getWifiMacAddress();
        CMInfo.getInstance().setPhoneWifiMacAddress(tempWifiMac);

        // Kept as the activity itself; installApk, copy_internal and AppVersionUpdateAvailable use
        // it, and onDestroy clears it.
        mContext = this;
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);
        setContentView(R.layout.dialog_welcome_prepare);

        if (null != this.getActionBar()) {
            ActionBar actionBar = this.getActionBar();
            actionBar.hide();
        }
        
        Trace.d(TAG, "SAPInstallerActivity=>> onCreate(), DeviceInfo =>> " + Build.DEVICE);
        Trace.d(TAG, "SAPInstallerActivity=>> onCreate(), DeviceInfo =>> " + Build.MODEL);
        Trace.d(TAG, "SAPInstallerActivity=>> onCreate(), DeviceInfo =>> " + Build.VERSION.RELEASE);

        // Get HashCode
        PackageInfo info;
        // Logs a Base64 SHA-1 digest of each signing certificate; any failure is only logged and
        // never stops the activity.
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature:info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Trace.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NameNotFoundException e) {
            Trace.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Trace.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Trace.e("Exception", e.toString());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Trace.d();

        // Checked on every resume, so an older package of the same app blocks the flow each time
        // the user comes back, not just on first launch.
        if (isAppInstalled("com.samsung.android.samsunggear360manager"))
            showUninstallPopup();
        else
            launchActivity();
    }

    /*
    Start. Notify popup
     */
    private void createUninstallAlert(String message) {
        Trace.d(message);
        try {
            // Touch outside can't dismiss it; the only way out is the OK button, which closes the
            // dialog and finishes the activity.
            uninstallAlert = new Dialog(this, R.style.uninstallPopUp);
            uninstallAlert.setCanceledOnTouchOutside(false);
            uninstallAlert.setContentView(R.layout.dialog_latest_version_installed);
            ((TextView)uninstallAlert.findViewById(R.id.dialog_latest_title))
                    .setText(R.string.DREAM_DELETE_OLD_GEAR_360_APP_PHEADER);
            ((TextView)uninstallAlert.findViewById(R.id.dialog_latest_message)).setText(message);
            DynamicFontSizeScaler.getInstance(getApplicationContext()).
                    setFontscale((TextView)uninstallAlert.findViewById(R.id.dialog_latest_message));

            // Single-button dialog: cancel is hidden and OK is restyled and resized by
            // buttonConfiguration.
            uninstallAlert.findViewById(R.id.dialog_latest_cancel_button).setVisibility(View.GONE);

            TextView yesButton = (TextView)uninstallAlert.findViewById(R.id.dialog_latest_ok_button);
            DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(yesButton);
            yesButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);
            uninstallAlert.findViewById(R.id.dialog_latest_ok_button).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uninstallAlert.dismiss();
                            finish();
                        }
                    });
            buttonConfiguration(yesButton);
            // Hides the activity's own root layout so only the dialog shows; any exception while
            // building the dialog is logged and uninstallAlert may stay null or half set up.
            findViewById(R.id.sap_installer_root_layout).setVisibility(View.GONE);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    private void showUninstallPopup() {
        Trace.d();
        if (uninstallAlert == null) {
            createUninstallAlert(getResources().getString(
                    R.string.DREAM_THERE_ARE_TWO_VERSIONS_OF_THE_GEAR_360_APP_INSTALLED_ON_YOUR_PHONE_THIS_IS_THE_LATEST_VERSION_DELETE_THE_OLDER_VERSION_THEN_TRY_TO_CONNECT_MSG));
            uninstallAlert.show();
        } else {
            uninstallAlert.show();
        }
        // Reports the duplicate-installation event on each call, including when the cached dialog
        // is just shown again.
        GsimManager.getInst().process(GsimFeatureId.Feature_Duplicate_installation, mContext);
    }

    private void buttonConfiguration(TextView okButton){
        if (okButton == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = okButton.getLayoutParams();
        okButton.setGravity(Gravity.CENTER);
        // LayoutParams sizes are in pixels, so the button is a fixed 280 by 144 pixels whatever
        // the screen density.
        layoutParams.width = 280;
        layoutParams.height = 144;
        okButton.setLayoutParams(layoutParams);
    }

    //End. Notify popup

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Trace.d(TAG, "start");
        // br is only registered on the install path of launchActivity; unregisterReceiver throws
        // when it was never registered, which the catch absorbs.
        try {
            if (br != null) {
                unregisterReceiver(br);
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        ActivityStack.getInstance().regOnDestroyState(this);

        super.onDestroy();
        // Cleared after super.onDestroy so no later callback keeps the destroyed activity through
        // this field.
        mContext = null;
        Util.stopBTService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_sap_installer_cancel:
                finish();
                // Cancel ends both this screen and, when one exists, the VR launcher activity that
                // may have opened it.
                if (SamsungVrLauncherActivity.getInstance() != null) {
                    SamsungVrLauncherActivity.getInstance().finishActivity();
                }
                break;

        }

    }

    private void launchActivity() {
        Trace.d();

        // A resume of the task from recents brings this activity to front with that flag; it then
        // finishes without routing again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Trace.e(TAG, "==> A : ReLaunching Recent App State...");
            finish();
            return;
        }

        Intent checkIntent = getIntent();
        Trace.d(TAG, "checkIntent = " + checkIntent.getAction());
        // An intent without an action (the search screen's, the notification's, the VR entry's)
        // takes the same flow as the launcher's.

        Bundle bundle = checkIntent.getExtras();
        String MacAddress = "";

        // mExtras is stored whenever extras exist, even without a MAC, so br can pass them on
        // later.
        if (bundle != null) {
            mExtras = bundle;
            MacAddress = bundle.getString("mac_address");
            Trace.d(TAG, "AppLinkerTest==>> device_name = '" + bundle.getString("device_name")
                    + "'");
            Trace.d(TAG, "AppLinkerTest==>> mac_address = '"
                    + MacAddress + "'");
            // Only a non-null, non-empty MAC marks an app-linker launch; device_name is logged but
            // never decides anything.
            if (MacAddress != null && !MacAddress.isEmpty()) {
                isAppLinkerLaunch = true;
            }

        } else {
            Trace.d(TAG, "AppLinkerTest==>> isAppLinkerLaunch = FALSE");
            isAppLinkerLaunch = false;
        }

        VrUtil.checkVrAppInstalled(getApplicationContext());

        // Routing happens only when the package exists and its installed version is not older than
        // the bundled APK; otherwise the installer screen is shown. AppVersionUpdateAvailable can
        // throw NumberFormatException from a badly named asset, which is not caught here.
        if (isAppInstalled(SAP_PACKAGE_NAME) && !AppVersionUpdateAvailable()) {
            // The Bluetooth action takes priority over a MAC extra: the intent is forwarded with
            // all its extras and the same action; MAC and DATA are only logged.
            if ("com.samsung.android.action.BLUETOOTH_DEVICE".equals(checkIntent.getAction())) {
                Trace.d(TAG, "S-Connect ==>>, SAPInstallerActivity=>> com.samsung.android.action.BLUETOOTH_DEVICE");
                if(bundle != null) {
                    String mac = bundle.getString("MAC");
                    String data = bundle.getString("DATA");

                    Trace.d(TAG, "S-Connect ==>> MAC = '" + mac + "'");
                    Trace.d(TAG, "S-Connect ==>> DATA = '" + data + "'");
    
                }
                Intent intent = new Intent(this, BTInitialSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if(checkIntent.getExtras() != null)
                    intent.putExtras(checkIntent.getExtras());
                intent.setAction("com.samsung.android.action.BLUETOOTH_DEVICE");
                startActivity(intent);
                finish();
            } else if (!TextUtils.isEmpty(MacAddress)) {
                Trace.d(TAG, "AppLinerTest==>>, SAPInstallerActivity=>> CONNECT_REQUEST_FROM_APP_LINKER");
                // The connect screen relies on BTService, so it is started first when no instance
                // exists; from Android O a service started this way must go through
                // startForegroundService.
                if (BTService.getInstance() == null) {
                    Trace.d(CMConstants.TAG_NAME_BT, "SAPInstallerActivity, BTService is NULL, startBTService");
                    Intent stickService = new Intent(getApplicationContext(), BTService.class);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(stickService);
                    } else {
                        startService(stickService);
                    }
                }

                Intent intent = new Intent(this, BTInitialSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if(checkIntent.getExtras() != null)
                    intent.putExtras(checkIntent.getExtras());
                intent.setAction("CONNECT_REQUEST_FROM_APP_LINKER");
                // Reset before leaving so a later br callback in this instance can't repeat the
                // app-linker connect.
                isAppLinkerLaunch = false;

                startActivity(intent);
                finish();
            } else {
                // A stored last connected device name with isGalleryAlive false gets a 300 ms
                // delay before AppLaunchActivity; an empty stored name or a live gallery goes
                // there at once.
                if(!CMSharedPreferenceUtil
                        .getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "")
                        .isEmpty() && !isGalleryAlive ) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Trace.d(TAG, "SAPInstallerActivity=>> goToAppLaunch after delay");
							goToAppLaunch();
						}
					}, 300);
                } else {
                    Trace.d(TAG, "SAPInstallerActivity=>> goToAppLaunch");
                    goToAppLaunch();
                }
            }
        } else {
            String service_name = getString(R.string.WS_SAMSUNG_ACCESSORY_SERVICE_M_APPLICATION_NAME_HEADER);

            // Installer path: swaps to the installer layout and shows the action bar that onCreate
            // hid.
            setContentView(R.layout.activity_sap_installer);
            if (null != this.getActionBar()) {
                ActionBar actionBar = this.getActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_name);
                actionBar.show();
            }
            String installing_message = getString(R.string.SS_INSTALLING_PS_ING, service_name);
            ((TextView) findViewById(R.id.textView2)).setText(installing_message);
            mBottomLayout = (LinearLayout)findViewById(R.id.ll_bottom_button_sap_installer);

            findViewById(R.id.button_sap_installer_cancel).setOnClickListener(this);
            
            // PACKAGE_ADDED fires for any package, so br rechecks that the companion package
            // itself is now present before acting.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(br, filter);
            DeviceUtil.isOSTypeEng();

            // The install starts 3000 ms later; pressing cancel in that window finishes the
            // activity first.
            mInstallStartHandler.postDelayed(mInstallStartRunnable, 3000);
        }
    }

    /**
     * Set by br when the package appears and by installApk just before committing, so a later run
     * of the runnable won't start a second install.
     */
    private boolean mIsSAPInstalled = false;
	
    private Runnable mInstallStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsSAPInstalled) {
                Trace.d(TAG, "Installation of SAP Started");
                // Posted rather than run inline, removing the cancel buttons once installation
                // begins.
                mInstallStartHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        mBottomLayout.setVisibility(View.GONE);
                    }
                });
                // Only the "User" asset is looked up; on an engineering build a toast asks for a
                // separate install and nothing is installed.
                String fileName = getSapApkFileName(false);
                boolean isEng = DeviceUtil.isOSTypeEng();
                if (isEng) {
                    Trace.w(TAG, "Please install SAP Eng version apk separately, or install Gear 360 Eng version apk.");
                    Toast.makeText(getApplicationContext(),
                            "Please install SAP Eng version apk separately, or install Gear 360 Eng version apk.",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                Trace.d(TAG, fileName + " installing...");
                // The boolean result of installApk is ignored; failures show only in the log or by
                // the activity finishing.
                installApk(fileName);
            }
        }

    };

    /**
     * Same routing as launchActivity's app-linker and plain branches, driven by isAppLinkerLaunch
     * and mExtras saved at launch; the activity finishes only once the package is confirmed
     * installed.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "SAPInstallerActivity, onReceive");
            if (isAppInstalled(SAP_PACKAGE_NAME)) {
                Trace.d(TAG, "SAPInstallerActivity, onReceive >> SAP INSTALLED");
                mIsSAPInstalled = true;
                // Cleared before use so a second package broadcast can't start the connect screen
                // twice.
                if (isAppLinkerLaunch) {
                    isAppLinkerLaunch = false;
                    Trace.d(TAG, "SAPInstallerActivity, onReceive, SAP CONNECT_REQUEST_FROM_APP_LINKER");
                    if (BTService.getInstance() == null) {
                        Trace.d(CMConstants.TAG_NAME_BT,
                                "onCreate, BTService is NULL, startBTService");
                        Intent stickService = new Intent(getApplicationContext(), BTService.class);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(stickService);
                        } else {
                            startService(stickService);
                        }
                    }

                    Intent connect_intent = new Intent(SAPInstallerActivity.this, BTInitialSearchActivity.class);
                    connect_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    if (mExtras != null)
                        connect_intent.putExtras(mExtras);
                    connect_intent.setAction("CONNECT_REQUEST_FROM_APP_LINKER");
                    startActivity(connect_intent);
                } else {
                    // Unlike the direct path, this start doesn't check the last connected device
                    // name or apply the 300 ms delay.
                    Intent appLaunch_intent = new Intent(SAPInstallerActivity.this, AppLaunchActivity.class);
                    startActivity(appLaunch_intent);
                }

                finish();
            }
        }
    };

    /**
     * Plain entry into the app; always finishes this activity so Back doesn't return to it.
     */
    private void goToAppLaunch(){
        Intent sapLaunchIntent = new Intent(SAPInstallerActivity.this, AppLaunchActivity.class);
        startActivity(sapLaunchIntent);
        finish();
    }

    private boolean isAppInstalled(String PackageName) {
        Trace.d(PackageName);
        PackageManager pm = this.getPackageManager();

        boolean isInstalled = false;
        try {
            // Flag value 1 is PackageManager.GET_ACTIVITIES; only whether the lookup throws
            // NameNotFoundException matters, the returned info is unused.
            pm.getPackageInfo(PackageName, 1);
            isInstalled = true;
            return isInstalled;
        } catch (NameNotFoundException e) {
            Trace.e(e);
        }

        return isInstalled;

    }

    /**
     * To build a installed result notifier
     *
     * @param context
     * @param sessionId
     * @return
     */
    private static IntentSender createIntentSender(Context context, int sessionId) {
        Trace.d(TAGD, "createIntentSender sessionId: " + sessionId);
        // Using sessionId as request code gives each install session its own PendingIntent, so
        // commits for different sessions don't share one sender.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        sessionId,
                        new Intent(ACTION_INSTALL_COMPLETE),
                        0);
        return pendingIntent.getIntentSender();
    }

    /**
     * Use PackageInstaller.Session to Install
     *
     * @param context
     * @param inputStream file inputStream
     * @param packageName
     * @throws IOException
     */
    private static void installPackage(Context context, InputStream inputStream, String packageName)
            throws IOException
    {
        Trace.d(TAGD, "inputstream: " + inputStream + " packageName: "+ packageName);
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL with the app package name set ties the session to that package; an APK
        // of another package is rejected when the session is committed.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        int sessionId = packageInstaller.createSession(params);
        PackageInstaller.Session session = packageInstaller.openSession(sessionId);
        try {
            // Offset 0 and length -1 write one entry of unknown size; the name only labels the
            // entry within the session.
            OutputStream out = session.openWrite("COSU", 0, -1);
            try {
                // The input is copied in 64 KiB chunks until read returns -1.
                byte[] buffer = new byte[65536];
                int c;
                while ((c = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, c);
                }
                // fsync makes the written bytes durable before the stream is closed and the
                // session committed.
                session.fsync(out);
            } finally {
                out.close();
            }
            inputStream.close();
            // Commit hands the session to the system installer; the result arrives later as a
            // broadcast through the PendingIntent, not as a return value.
            session.commit(createIntentSender(context, sessionId));
        } catch (IOException e) {
            // On an I/O failure the session is abandoned so its partial data is discarded, and the
            // exception still reaches the caller.
            session.abandon();
            throw e;
        } finally {
            // Closing the session here only releases this handle; a committed install goes on in
            // the system.
            session.close();
        }
    }

    /**
     * Returns true unless an exception reaches the outer catch; failing to open the copy or to
     * commit only logs and finishes the activity, leaving result true.
     */
    public boolean installApk(String fileName) {
        boolean result = true;
        InputStream is = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            if (pm == null) {
                return false;
            }

            // Assets are read through the resources of the package named here rather than through
            // getAssets().
            AssetManager asset = pm.getResourcesForApplication("com.samsung.android.gear360manager").getAssets();
            // The APK is copied to a private file first because the session needs a stream of the
            // whole file; copy_internal returns null on failure, which makes the FileInputStream
            // below fail.
            String installPath = copy_internal(asset, fileName);

            Uri uri = null;

                uri = Uri.parse("market://detail?id=" + SAP_PACKAGE_NAME);
                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.setData(uri);
                tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                try {
                    is = new FileInputStream(installPath);
                } catch (Exception e) {
                    Trace.e(e);
                    finish();
                    return result;
                }
                try {
                    // Set before installPackage runs, so it stays true even if the install then
                    // throws.
                    mIsSAPInstalled = true;
                    installPackage(mContext, is, SAP_PACKAGE_NAME);
                } catch (Exception e) {
                    Trace.e(e);
                    finish();
                }

        } catch (Exception e) {
            Trace.e(e);
            result = false;
        } finally {
            // installPackage already closes the stream on success; this second close is harmless
            // and covers the failure paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }

        return result;
    }

    /**
     * Copies one asset into the app's private "Gear360" directory and returns its absolute path,
     * or null when reading or writing fails.
     */
    private String copy_internal(AssetManager asset, String fileName) {
		AssetManager.AssetInputStream is = null;
		FileOutputStream fos = null;
		String dirPath = "";
		if (mContext != null) {
			// getDir creates the directory if needed; mode 0 is Context.MODE_PRIVATE.
			File extPath = mContext.getDir("Gear360", 0);
			dirPath = extPath.getAbsolutePath();
			setPermission(dirPath, 0770);
		}
		// Without mContext dirPath stays empty and the path becomes relative to the root, e.g. "/"
		// plus the file name.
		String path = dirPath + File.separator + fileName;
		try {
			is = (AssetManager.AssetInputStream) asset.open(fileName);
			fos = new FileOutputStream(path);
			int iMaxBuffer = is.available();
			// The buffer is sized from available(), capped at 1,000,000 bytes: a 2.5 MB asset uses
			// a 1,000,000 byte buffer over three reads, a 40,000 byte asset one of 40,000 bytes;
			// if available() gives 0, read returns 0 and the file stays empty.
			byte[] buffer = new byte[iMaxBuffer > 1000000 ? 1000000 : iMaxBuffer];
			int iCount = 0;

			// Stops on 0 as well as -1, so a zero-length read ends the copy.
			while (true) {
				iCount = is.read(buffer);
				if (iCount <= 0) {
					break;
				}
				fos.write(buffer, 0, iCount);
			}
			fos.flush();
		} catch (Exception e) {
			Trace.e(e);
			path = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Trace.e(e);
			}
		}
		// Mode 0770 grants owner and group read, write and execute, none to others; called even
		// when path is null, where the reflective call's failure is only logged.
		setPermission(path, 0770);
		return path;
	}

    /**
     * @param
     * @return compare current application version updated or not
     */
    private boolean AppVersionUpdateAvailable() {
        // 0xFFFFFFFF is -1 as an int; it is overwritten before any comparison.
        int currentversionCode = 0xFFFFFFFF;

        boolean result = false;

        try {
            // No installed package means false, so launchActivity goes to the installer screen
            // through isAppInstalled instead.
            currentversionCode = mContext.getPackageManager().getPackageInfo(SAP_PACKAGE_NAME, 0).versionCode;
            // The bundled APK's version comes from its file name; -1 when no matching asset
            // exists, which is never greater than a real version code.
            int apkFileVersion = getSapApkFileVersion(false);

            Trace.d("current version code: ", currentversionCode + "");
            // Example: installed version code 2500 and bundled file version 2510 gives true, so
            // the bundled APK is installed over the old one.
            if (currentversionCode < apkFileVersion) {
                result = true;
            }
        } catch (NameNotFoundException e) {
            Trace.e(e);
            return false;
        }

        return result;
    }

    /**
     * set Permission of destination
     *
     * @param path
     * @param mode
     */
    private void setPermission(String path, int mode) {
        try {
            // android.os.FileUtils isn't public API, so it is reached by reflection; any failure
            // is logged and the file keeps its default permissions.
            Class<?> fileUtils = Class.forName("android.os.FileUtils");
            Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
            // Static method, so the target is null; uid and gid are passed as -1.
            setPermissions.invoke(null, path, mode, -1, -1);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * get fileName of GearService Installer Apk
     *
     * @param isEng If set true then SAP Eng apk file will be find. If set false
     *              then SAP User apk file will be find.
     * @return
     */
    @SuppressWarnings("deprecation")
    public String getSapApkFileName(boolean isEng) {
        String fileName = null;
        String files[];
        // Searches only the root of this app's assets; null when the asset manager is missing,
        // listing fails, or no file matches.
        AssetManager mAssetManager = getAssets();
        if (mAssetManager == null) {
            Trace.e("assetManager is null");
            return null;
        }
        try {
            files = mAssetManager.list("");
            for (int i = 0; i < files.length; i++) {
                // The first name in listing order containing "SAccessoryService" and "Eng" or
                // "User", depending on isEng, wins; later matches are ignored.
                if (files[i].contains("SAccessoryService") == true) {
                    if (isEng) {
                        if (files[i].contains("Eng") == true) {
                            fileName = files[i].toString();
                            Trace.d("find.  fileName = " + fileName);
                            break;
                        }
                    } else {
                        if (files[i].contains("User") == true) {
                            fileName = files[i].toString();
                            Trace.d("find.  fileName = " + fileName);
                            break;
                        }
                    }

                }
            }
        } catch (IOException e) {
            Trace.e(e);
        }
        return fileName;
    }

    /**
     * @param isEng
     * @return Sap Apk File Version code
     */
    public int getSapApkFileVersion(boolean isEng) {
        Trace.d("isEng = " + isEng);
        String apkFileName = getSapApkFileName(isEng);
        if (apkFileName == null) {
            Trace.e("Error. fileName is null");
            return -1;
        }

        int versionCode = -1;

        // Version is taken from the second "_" field, e.g. "SAccessoryService_2.5.1_User.apk"
        // splits into three parts with "2.5.1" in the middle.
        String[] tempFileName = apkFileName.split("_");

        if (tempFileName.length == 3 || tempFileName[1] != null) {
            String version = tempFileName[1];

            // Dots are stripped, so "2.5.1" becomes "251" and parses as 251; versions with
            // different digit counts compare as plain integers.
            version = version.replaceAll("[.]", "");

            if (version != null) {
                Trace.d("version code = " + version);
                // A middle field with non-digits makes parseInt throw NumberFormatException, which
                // this method doesn't catch.
                versionCode = Integer.parseInt(version);
            } else {
                Trace.e("error. invalid file name. ");
            }
        } else {
            Trace.e("error. invalid file name. ");
        }
        // -1 when no file name was found; otherwise the integer from the middle field.
        return versionCode;
    }
}
