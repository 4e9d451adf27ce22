package com.samsung.android.gear360manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppLaunchActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.InitialSetupActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The app's start from the launcher (the accessory-service installer) and the notification's reopening of it. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen the intent names, runs its handlers (the installer's delays too); the next screen it starts. */
    private Intent open(Intent intent) throws Exception {
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The system has the accessory service, as new as the bundled SAccessoryService_1.0.0. */
    private void accessoryServiceAdded() {
        PackageInfo sap = new PackageInfo();
        sap.packageName = "com.samsung.accessory";
        sap.setLongVersionCode(100);
        shadowOf(app.getPackageManager()).installPackage(sap);
    }

    /** With the accessory service the launcher's installer hands over to the launch screen; the screen that one opens. */
    private String launch() throws Exception {
        accessoryServiceAdded();
        Intent appLaunch = open(launcher());
        assertEquals(AppLaunchActivity.class.getName(), appLaunch.getComponent().getClassName());
        return open(appLaunch).getComponent().getClassName();
    }

    @Test
    public void freshInstallGoesToInitialSetup() throws Exception {
        assertEquals(InitialSetupActivity.class.getName(), launch());
    }

    @Test
    public void knownCameraWithNoticeAcceptedGoesHome() throws Exception {
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "Gear 360 (ABCD)");
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);
        assertEquals(GlobeHomeActivity.class.getName(), launch());
    }

    /**
     * A phone without the accessory service, started from the launcher, installs the bundled APK through a
     * PackageInstaller session; once the system has added the package the app goes on to its launch screen. With
     * Home gone, the remote-shutter notification's tap reopens the app through the installer.
     */
    @Test
    public void launcherInstallsAccessoryServiceAndNotificationReopensApp() throws Exception {
        assertEquals(SAPInstallerActivity.class.getName(), launcher().getComponent().getClassName());
        assertNull(open(launcher()));
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        PackageInstaller.SessionInfo session = installer.getAllSessions().get(0);
        assertEquals("com.samsung.accessory", session.getAppPackageName());
        byte[] bundled;
        try (InputStream in = app.getAssets().open("SAccessoryService_1.0.0_User.apk")) {
            bundled = in.readAllBytes();
        }
        // The APK handed to the session is first copied out of the assets.
        assertArrayEquals(bundled, Files.readAllBytes(new File(app.getDir("Gear360", 0), "SAccessoryService_1.0.0_User.apk").toPath()));

        // The system: the session succeeds, the package is added and announced.
        shadowOf(installer).setSessionSucceeds(session.getSessionId());
        accessoryServiceAdded();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.samsung.accessory")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppLaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent("GEAR_ACTION_NOTIFICATION_CLICK"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(SAPInstallerActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(AppLaunchActivity.class.getName(), open(reopen).getComponent().getClassName());
    }
}
