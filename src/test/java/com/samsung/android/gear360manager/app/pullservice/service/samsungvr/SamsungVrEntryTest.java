/*
 * Drives the VR launcher activity under Robolectric with each entry action, then checks which
 * activity it started next and what it left on its static instance. enter builds a launch intent
 * carrying an auth token and id, runs only the creation step, and pops the next started intent
 * from the shadow application. installAccessoryService registers a package that changes where the
 * launcher sends the user. Each test begins with a fresh environment, so the second test sees no
 * package until it installs one.
 */
package com.samsung.android.gear360manager.app.pullservice.service.samsungvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.gearvr.HybridVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppLaunchActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VR video app's four entry actions and the VR headset's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class SamsungVrEntryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only create() is run, so this sees only activities started from onCreate. Each call pops one
     * entry from the shadow application's started-activity queue, or null if nothing was started,
     * which would make the callers' getComponent throw.
     */
    private Intent enter(String action) {
        Intent in = new Intent(action).setClass(app, SamsungVrLauncherActivity.class)
                .putExtra("com.samsung.android.video360.AUTH_TOKEN", "token").putExtra("com.samsung.android.video360.AUTH_ID", "id");
        Robolectric.buildActivity(SamsungVrLauncherActivity.class, in).create();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A bare PackageInfo with just a name is registered in the shadow package manager. The second
     * test shows the launcher's target changing from the installer to the app-launch screen once
     * it is present.
     */
    private void installAccessoryService() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.samsung.accessory";
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    @Test
    public void eachVrActionGoesHomeWithItsItemAndCredentials() {
        installAccessoryService();
        // With the package installed and a last-connected device stored in shared preferences, the
        // actions reach the home activity. With the package but no device, the second test gets
        // the app-launch screen instead.
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "00:11:22:33:44:55");
        // actions and items are parallel arrays: index i pairs an action with the VRItem value the
        // launcher must record for it.
        String[] actions = {SamsungVRUtil.ACTION_CAPTURE_START, SamsungVRUtil.ACTION_UPLOAD_START, SamsungVRUtil.ACTION_LVB_START};
        int[] items = {SamsungVRUtil.VR_RVF, SamsungVRUtil.VR_UPLOAD, SamsungVRUtil.VR_LVB};
        for (int i = 0; i < actions.length; i++) {
            Intent home = enter(actions[i]);
            assertEquals(GlobeHomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("VR", home.getStringExtra("CAMEFROMVR"));
            assertEquals("token", home.getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
            // getInstance is read right after enter creates a new launcher, so it reflects the
            // activity built for actions[i].
            assertEquals(items[i], SamsungVrLauncherActivity.getInstance().VRItem);
        }
        // The add-camera action is checked by its SamsungVRaddCamera flag rather than by a VRItem.
        Intent home = enter(SamsungVRUtil.ACTION_ADD_CAMERA_START);
        assertEquals(GlobeHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera);
    }

    @Test
    public void vrEntryWithoutAccessoryServiceOrCamera() {
        assertEquals(SAPInstallerActivity.class.getName(), enter(SamsungVRUtil.ACTION_CAPTURE_START).getComponent().getClassName());
        installAccessoryService();
        assertEquals(AppLaunchActivity.class.getName(), enter(SamsungVRUtil.ACTION_CAPTURE_START).getComponent().getClassName());
    }

    @Test
    public void headsetLauncherFallsBackToVrHome() {
        // With no Settings.Global value, the launcher finishes itself during onCreate and starts
        // the default home component.
        Activity a = Robolectric.buildActivity(HybridVrLauncherActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals(new ComponentName("com.oculus.home", "com.oculus.home.HomeActivity"), shadowOf(app).getNextStartedActivity().getComponent());
        // The short "package/.Class" form is expected to expand against the package:
        // "com.example.vr/.Home" gives com.example.vr.Home.
        Settings.Global.putString(app.getContentResolver(), HybridVrLauncherActivity.SETTINGS_GLOBAL_VR_LAUNCHER_PACKAGE, "com.example.vr/.Home");
        Robolectric.buildActivity(HybridVrLauncherActivity.class).create();
        assertEquals(new ComponentName("com.example.vr", "com.example.vr.Home"), shadowOf(app).getNextStartedActivity().getComponent());
    }
}
