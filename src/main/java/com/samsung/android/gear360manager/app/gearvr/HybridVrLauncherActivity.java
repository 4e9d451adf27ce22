/*
 * Works as a pass-through activity with no UI of its own. On creation it either passes the media
 * chosen in HybridVrDisplayInfo to the Gear VR viewer through VrUtil.startGearVR, or it starts the
 * VR home launcher. It then finishes itself in both cases. The launcher component comes from the
 * global setting vr_launcher_package when that is non-empty, else from the built-in Oculus home
 * component.
 */
package com.samsung.android.gear360manager.app.gearvr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VrUtil;

/**
 * Hybril VR Launcher Activity
 * For GearVR (OFS)
 */
public class HybridVrLauncherActivity extends Activity {
    private static final Trace.Tag TAG = Trace.Tag.HYBRID_VR;

    public static final String LAUNCHER_DEFAULT_PACKAGE_NAME = "com.oculus.home";
    public static final String LAUNCHER_DEFAULT_CLASS_NAME = "com.oculus.home" + ".HomeActivity";
    public static final String LAUNCHER_DEFAULT_COMPONENT_NAME =
            LAUNCHER_DEFAULT_PACKAGE_NAME + "/" + LAUNCHER_DEFAULT_CLASS_NAME;
    public static final String SETTINGS_GLOBAL_VR_LAUNCHER_PACKAGE = "vr_launcher_package";

    public static Intent buildDefaultLauncherIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(getDefaultLauncher(context));
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The
        // pair makes the launcher the root of a fresh task, and NO_ANIMATION suppresses the
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * unflattenFromString expects the "package/class" form. That is why the default is built as
     * package + "/" + class, and a setting value without a slash yields null.
     */
    public static ComponentName getDefaultLauncher(Context context) {
        String vrDefaultPackage = Settings.Global.getString(context.getContentResolver(),
                SETTINGS_GLOBAL_VR_LAUNCHER_PACKAGE);
        if (TextUtils.isEmpty(vrDefaultPackage)) {
            vrDefaultPackage = LAUNCHER_DEFAULT_COMPONENT_NAME;
        }

        return ComponentName.unflattenFromString(vrDefaultPackage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d(TAG, "Hybrid VR Activity onCreate()");

        // The file path is null when HybridVrDisplayInfo.init found no media and no setter
        // supplied one. In that case, or without the VR app, control falls to the launcher.
        if (VrUtil.isVrAppInstalled(getApplicationContext()) && HybridVrDisplayInfo.getFilePath() != null) {
            Trace.d(TAG, "Hybrid VR Activity startGearVR() : " + HybridVrDisplayInfo.getFilePath());
            VrUtil.startGearVR(this,
                    HybridVrDisplayInfo.getFilePath(),
                    HybridVrDisplayInfo.getViewType(),
                    HybridVrDisplayInfo.getFileType(),
                    HybridVrDisplayInfo.getCurrentSeek());
        } else {
            Trace.d(TAG, "Hybrid VR Activity start Oculus : " + HybridVrDisplayInfo.getFilePath());
            startActivity(buildDefaultLauncherIntent(this));
        }
        // Finishes right after the hand-off so this activity does not stay in the back stack.
        finish();
    }
}
