/*
 * Entry activity opened from the external VR video app. onCreate registers itself in a static
 * field, turns the intent action into a VRItem code or the add-camera flag, and then routes to one
 * of three screens. Routing first stores the auth token and ID extras in RootActivityFinder. It
 * then starts SAPInstallerActivity when the com.samsung.accessory package is missing,
 * GlobeHomeActivity with those extras when a last connected device address is saved, or
 * AppLaunchActivity otherwise. Other code reaches the running instance through getInstance, which
 * returns null before onCreate and after onDestroy or finishActivity have cleared the static
 * field.
 */
package com.samsung.android.gear360manager.app.pullservice.service.samsungvr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppLaunchActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.util.Trace;

public class SamsungVrLauncherActivity extends Activity {


    /**
     * Returns the most recently created instance, or logs and returns null when none is
     * registered, so callers must check the result.
     */
    public static SamsungVrLauncherActivity getInstance() {
        if (vr_obj == null) {
            Trace.d(CMConstants.TAG_VR, "vr_obj is null!");
            return null;
        }

        return vr_obj;
    }


    /**
     * Set in onCreate and cleared in both onDestroy and finishActivity; because it is static, a
     * newer instance's onCreate replaces an older one, and the older one's onDestroy still sets it
     * to null.
     */
    private static SamsungVrLauncherActivity vr_obj;
    /**
     * Replaced with the launching intent in checkIntentFromVR before startApp reads its extras.
     */
    Intent mCurrentIntent = new Intent();
    /**
     * One of the SamsungVRUtil VR_ codes; it stays VR_initial (0) for the add-camera action or any
     * unrecognised action.
     */
    public int VRItem = 0;
    public boolean isSamsungVRtoRVFFirstTime = true;
    /**
     * Set true only for ADD_CAMERA_START, and in that case VRItem is left unchanged.
     */
    public boolean SamsungVRaddCamera = false;



    /**
     * Asks PackageManager for the named package's info; a NameNotFoundException is taken to mean
     * the package is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Action parsing and the startActivity call run before super.onCreate, and registration with
     * ActivityStack comes last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_VR, "SamsungVrLauncherActivity, onCreate()");
        vr_obj = this;
        checkIntentFromVR();
        startApp();
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
    }

    /**
     * Only the first matching action applies; for example CAPTURE_START gives VRItem 1, while a
     * null or unknown action leaves both fields as they were, since equals is called on the
     * constant.
     */
    private void checkIntentFromVR() {
        mCurrentIntent = this.getIntent();

        Trace.d(CMConstants.TAG_VR, "==> IR : Current Intent " + mCurrentIntent);
        Trace.d(CMConstants.TAG_VR, "==> IR : checkIntentFromVR : getAction() = " + mCurrentIntent.getAction());
        if (SamsungVRUtil.ACTION_ADD_CAMERA_START.equals(mCurrentIntent.getAction()))
            SamsungVRaddCamera = true;
        else if (SamsungVRUtil.ACTION_CAPTURE_START.equals(mCurrentIntent.getAction())) {
            VRItem = SamsungVRUtil.VR_RVF;
        } else if (SamsungVRUtil.ACTION_UPLOAD_START.equals(mCurrentIntent.getAction())) {
            VRItem = SamsungVRUtil.VR_UPLOAD;
        } else if (SamsungVRUtil.ACTION_LVB_START.equals(mCurrentIntent.getAction())) {
            VRItem = SamsungVRUtil.VR_LVB;
        }
    }

    private void startApp() {
        Trace.d(Trace.Tag.COMMON, "==> A : App will start from VR ..");
        Intent intent = null;
        // Either extra is null when the launching intent lacks it, and it is passed on as it is.
        String VR_AUTH_TOKEN = mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_TOKEN");
        String VR_AUTH_ID = mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_ID");
        // The VR flag and credentials are stored before branching, so every route below can read
        // them.
        RootActivityFinder.getInstance().setRootActivityVR(true);
        RootActivityFinder.getInstance().setVR_AUTH_TOKEN(VR_AUTH_TOKEN);
        RootActivityFinder.getInstance().setVR_AUTH_ID(VR_AUTH_ID);
        Trace.d(CMConstants.TAG_VR, "Is BT already connected = " + CMSharedPreferenceUtil.getBool(getApplicationContext(), "BT_ALREADY_CONNECTED", false));
        // The empty default means no device has been recorded, which selects the AppLaunchActivity
        // branch.
        String lastDeviceconnectedAddress = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
        // The accessory package check comes first, so a missing package wins even when a last
        // device address is saved.
        if (!appInstalledOrNot("com.samsung.accessory")) {
            Trace.d(CMConstants.TAG_VR, "Sap is not installed, starting SapInstallerActivity");
            intent = new Intent(getApplicationContext(), SAPInstallerActivity.class);
            startActivity(intent);

        } else if (lastDeviceconnectedAddress != null && !lastDeviceconnectedAddress.isEmpty()) {
            Trace.d(Trace.Tag.COMMON, "Sap is already installed, switching to GlobeHomeActivity");
            intent = new Intent(getApplicationContext(), GlobeHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Besides the extras on the new intent, an already existing GlobeHomeActivity instance
            // also receives the token and ID directly.
            if (GlobeHomeActivity.getInstance() != null) {
                GlobeHomeActivity.getInstance().setAuthToken(mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                GlobeHomeActivity.getInstance().setAuthID(mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_ID"));
            }
            // The token itself is not written to the log
            Trace.d(Trace.Tag.COMMON, "==> A : Called from VR to LVB, auth token present : " + (mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_TOKEN") != null));
            Trace.d(Trace.Tag.COMMON, "==> A : Called from VR to LVB : " + mCurrentIntent.getStringExtra("com.samsung.android.video360.AUTH_ID"));
            intent.putExtra("com.samsung.android.video360.AUTH_TOKEN", VR_AUTH_TOKEN);
            intent.putExtra("com.samsung.android.video360.AUTH_ID", VR_AUTH_ID);
            intent.putExtra("CAMEFROMVR", "VR");
            startActivity(intent);

        } else {
            Trace.d(CMConstants.TAG_VR, "==> IR : No last connected device, will start from initial");
            intent = new Intent(getApplicationContext(), AppLaunchActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        Trace.d(CMConstants.TAG_VR, "==> A : Samsung VR Activity is destroyed now ...");
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();

        // Cleared after super.onDestroy, and only then is the Bluetooth service stopped through
        // Util.
        vr_obj = null;

        Util.stopBTService();
    }

    @Override
    public void finish() {
        Trace.d(CMConstants.TAG_VR, "==> IR, SamsungVrLauncherActivity is now finishing...");
        super.finish();
    }

    /**
     * Resets VRItem and drops the static reference before finish(), so getInstance returns null at
     * once instead of after onDestroy.
     */
    public void finishActivity() {
        Trace.d(CMConstants.TAG_VR, "==> IR : SamsungVrLauncherActivity, finishActivity, Destroying VR instance...");
        VRItem = SamsungVRUtil.VR_initial;
        vr_obj = null;
        finish();
    }
}
