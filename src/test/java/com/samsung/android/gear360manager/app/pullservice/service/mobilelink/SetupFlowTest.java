package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.ShadowActivityDialogs;
import com.samsung.android.gear360manager.app.btm.ShadowWifiP2pDeviceInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.TurnOnBTDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** First run: the setup screen, its permission screen and the legal notice (the accessory-service installer: AppLaunchTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiP2pDeviceInfo.class, ShadowActivityDialogs.class})
public class SetupFlowTest {
    private static final String LAST_NAME = "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The setup screen keeps the adapter it first saw in a static; a fresh test has a fresh adapter.
        ReflectionHelpers.setStaticField(InitialSetupActivity.class, "mBluetoothAdapter", null);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launch screen (the launcher's installer hands over to it) to the setup screen, then a tap on its connect area. */
    private Activity tapConnect() {
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(InitialSetupActivity.class.getName(), setup.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(InitialSetupActivity.class, setup).setup().get();
        a.findViewById(R.id.layout_actionCam_connect).performClick();
        idle();
        return a;
    }

    /** The system's answer to the one permission the screen asked for. */
    private static void answer(Activity screen, String permission, boolean grant, String... alsoGranted) {
        ShadowActivity.PermissionsRequest req = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, req.requestedPermissions);
        if (grant) {
            shadowOf(screen.getApplication()).grantPermissions(permission);
            shadowOf(screen.getApplication()).grantPermissions(alsoGranted);
        }
        screen.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** Permissions granted one by one on the permission screen, then Bluetooth on and no hotspot: the search screen. */
    @Test
    public void firstRunGrantsPermissionsThenOpensSearch() {
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity setup = tapConnect();
        ShadowActivity.IntentForResult forResult = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(SetupPermissionActivity.class.getName(), forResult.intent.getComponent().getClassName());
        Activity perm = Robolectric.buildActivity(SetupPermissionActivity.class, forResult.intent).setup().get();
        perm.findViewById(R.id.ll_next).performClick();
        // Storage is granted as a group (read with write), as the system does.
        answer(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(perm, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertTrue(perm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(perm).getResultCode());
        shadowOf(app).clearNextStartedActivities();

        shadowOf(setup).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BTInitialSearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    /** A refused location permission: the allow-in-settings dialog, whose cancel ends setup without a search. */
    @Test
    public void refusedLocationEndsSetup() {
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity setup = tapConnect();
        ShadowActivity.IntentForResult forResult = shadowOf(setup).getNextStartedActivityForResult();
        Activity perm = Robolectric.buildActivity(SetupPermissionActivity.class, forResult.intent).setup().get();
        perm.findViewById(R.id.ll_next).performClick();
        answer(perm, Manifest.permission.ACCESS_FINE_LOCATION, false);
        assertFalse(perm.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AllowPermissionDialog && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(perm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(perm).getResultCode());
        shadowOf(app).clearNextStartedActivities();

        shadowOf(setup).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertTrue(setup.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A permission request interrupted (empty result arrays): Next asks for the same permission again, and setup goes on. */
    @Test
    public void interruptedRequestIsAskedAgainOnNext() {
        BluetoothAdapter.getDefaultAdapter().enable();
        Activity setup = tapConnect();
        Activity perm = Robolectric.buildActivity(SetupPermissionActivity.class, shadowOf(setup).getNextStartedActivityForResult().intent).setup().get();
        perm.findViewById(R.id.ll_next).performClick();
        perm.onRequestPermissionsResult(shadowOf(perm).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        idle();
        perm.findViewById(R.id.ll_next).performClick();
        answer(perm, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(perm, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals(Activity.RESULT_OK, shadowOf(perm).getResultCode());
    }

    /** Permissions held but Bluetooth off: the turn-on dialog instead of the search screen. */
    @Test
    public void bluetoothOffAsksToTurnItOn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        Activity setup = tapConnect();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TurnOnBTDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(setup.isFinishing());
    }

    /**
     * Next stays off until the EULA and then the Wi-Fi notice are checked (unchecking the EULA drops both);
     * Next stores the acceptance and opens Home, and the launcher then goes straight Home.
     */
    @Test
    public void legalNoticeNeedsEulaAndWifiThenHome() {
        CMSharedPreferenceUtil.put(app, LAST_NAME, "Globe(0001)");
        Activity notice = Robolectric.buildActivity(LegalNoticeActivity.class).setup().get();
        android.widget.CheckBox eula = notice.findViewById(R.id.checkbox_eula);
        android.widget.CheckBox wifi = notice.findViewById(R.id.checkbox_wifi);
        android.view.View next = notice.findViewById(R.id.tv_next);
        assertFalse(wifi.isEnabled());
        assertFalse(next.isEnabled());
        eula.performClick();
        assertTrue(wifi.isEnabled());
        assertFalse(next.isEnabled());
        wifi.performClick();
        assertTrue(next.isEnabled());
        eula.performClick();
        assertFalse(wifi.isChecked() || wifi.isEnabled() || next.isEnabled());
        eula.performClick();
        wifi.performClick();
        next.performClick();
        assertEquals(GlobeHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
        assertFalse(CMSharedPreferenceUtil.getBool(app, "notice_show_key", true));

        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        assertEquals(GlobeHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
