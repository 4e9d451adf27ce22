package com.samsung.android.gear360manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppLaunchActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.InitialSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    private static Intent launch() {
        ActivityController<AppLaunchActivity> c = Robolectric.buildActivity(AppLaunchActivity.class).setup();
        assertTrue(c.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToInitialSetup() {
        assertEquals(InitialSetupActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void knownCameraWithNoticeAcceptedGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        CMSharedPreferenceUtil.put(app, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "Gear 360 (ABCD)");
        CMSharedPreferenceUtil.put(app, "notice_show_key", false);
        assertEquals(GlobeHomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
