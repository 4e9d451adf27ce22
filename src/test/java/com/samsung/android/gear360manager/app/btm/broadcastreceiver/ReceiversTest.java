package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.CameraRig;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.util.RetailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The manifest receivers, reached by the broadcasts the system (or a retail setup) sends. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void retailModeTurnsAutoPowerOffOffAndRelaunches() throws Exception {
        try (CameraRig rig = new CameraRig()) {
            shadowOf(app).grantPermissions("com.samsung.android.gear360manager.permission.RETAIL_MODE");
            app.sendBroadcast(new Intent("com.samsung.android.gear360manager.action.RETAIL_MODE").setPackage(app.getPackageName()));
            CameraRig.waitFor(() -> "Off".equals(rig.cam.getSetting("AutoPowerOffValue")));
            assertTrue(RetailManager.getRetailMode());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SAPInstallerActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("true", next.getStringExtra("RETAIL_MODE"));
        }
    }

    @Test
    public void dexToastSdCardSmsAndMediaKeys() {
        List<String> main = new ArrayList<>();
        List<String> sd = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                main.add(i.getStringExtra(CMUtil.EXTRA_KEY_FROM_CM));
            }
        }, new IntentFilter("com.samsung.android.gear360manager.intent.FROM_CM"), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                sd.add(i.getAction());
            }
        }, new IntentFilter("com.samsung.android.gear360manager.intent.sdcard_broadcast_intent"), Context.RECEIVER_EXPORTED);

        app.sendBroadcast(new Intent("android.app.action.ENTER_KNOX_DESKTOP_MODE"));
        CameraRig.idle();
        assertEquals(app.getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP, app.getString(R.string.DREAM_GEAR_360_APP_HEADER)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ENTER_KNOX_DESKTOP_MODE"), main);

        // (Robolectric's manifest receivers match on actions only, so these carry no file: data)
        CMSharedPreferenceUtil.put(app, "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        CameraRig.idle();
        assertEquals("DEVICE_EXTERNAL_STORAGE", CMSharedPreferenceUtil.getString(app, "DEVICE_DEFAULT_STORAGE", ""));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT));
        CameraRig.idle();
        assertEquals(2, sd.size());
        assertEquals("DEVICE_INTERNAL_STORAGE", CMSharedPreferenceUtil.getString(app, "DEVICE_DEFAULT_STORAGE", ""));

        BaseGalleryActivity.isSMSRecieved = false;
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        CameraRig.idle();
        assertTrue(BaseGalleryActivity.isSMSRecieved);

        // with no gallery open a headset key is dropped
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        CameraRig.idle();
    }
}
