/*
 * Runs the first-launch welcome screen and moves the user from its connect button to the Bluetooth
 * search screen once the prerequisites are met. A tap checks runtime permissions. If any are
 * missing, SetupPermissionActivity runs for a result; otherwise, or after it returns OK, btSearch
 * asks for Bluetooth if it is off and then startSearching offers to turn off the mobile hotspot.
 * Turning the hotspot off needs write-settings access, which may round-trip through
 * onActivityResult or onRequestPermissionsResult before gotoSearchActivity launches
 * BTInitialSearchActivity and closes this screen. A static field exposes the live instance from
 * onCreate until onDestroy.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class InitialSetupActivity extends BaseGalleryActivity {

    private LinearLayout connectLayout;
    /**
     * Set in onCreate and cleared in onDestroy, so other screens get null from getInstance outside
     * that window.
     */
    private static InitialSetupActivity setUpOBJ;
    /**
     * Fetched lazily on the first btSearch and kept static, so it is shared across instances of
     * this activity.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * Request code for SetupPermissionActivity, whose result is handled in onActivityResult.
     */
    private final static int REQUEST_CODE_PERMISSION = 100;
    /**
     * Shared by both write-settings paths: the system settings screen result and the runtime
     * permission callback.
     */
    private final static int CODE_WRITE_SETTINGS_PERMISSION = 1004;

    /**
     * Every permission here must be granted for a tap to skip the permission screen; a single
     * missing one sends the user there.
     */
    private Queue<String> mPermissions;

    /**
     * Returns the live activity or null, logging a trace when it is null so callers can see the
     * miss.
     */
    public synchronized static InitialSetupActivity getInstance() {
        if(setUpOBJ == null) {
            Trace.d(CMConstants.TAG_NAME, "setUpOBJ is null!");
        }
        return setUpOBJ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpOBJ = this;

        // The layout is chosen by keyboard cover state; onConfigurationChanged repeats the same
        // choice.
        if(DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
            setContentView(R.layout.activity_inital_setup_keyboard);
        } else {
            setContentView(R.layout.activity_inital_setup);
        }

        mPermissions = new LinkedList<>();
        mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        mPermissions.add(Manifest.permission.READ_CONTACTS);
        mPermissions.add(Manifest.permission.SEND_SMS);

        // The view's background must be an AnimationDrawable or this cast throws.
        AnimationDrawable welcomeAnimation = (AnimationDrawable) findViewById(R.id.iv_welcome_animation).getBackground();
        welcomeAnimation.start();

        getActionBar().hide();

        StatusBarUtil.showStatusBar(getWindow(), this);

        connectLayout = (LinearLayout) findViewById(R.id.layout_actionCam_connect);
        connectLayout.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Connect_To_Gear_360_OOBE, this) {
            @Override
            public void onClick(View v) {
                // Lets the GsimOnClickListener base handle the click before this listener routes
                // it.
                super.onClick(v);
                if (isNeedToCheckRuntimePermission()) {
                    Intent intent = new Intent(InitialSetupActivity.this, SetupPermissionActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                } else {
                    btSearch();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from the permission screen ends setup by finishing this
        // activity.
        if(requestCode == REQUEST_CODE_PERMISSION) {
            if(resultCode == Activity.RESULT_OK) {
                btSearch();
            } else {
                finish();
            }
        }
        else if(requestCode == CODE_WRITE_SETTINGS_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)){
                // The hotspot is disabled before Wi-Fi is enabled, matching the dialog's promise
                // that the hotspot is turned off in order to connect.
                WifiAPHandler.setWifiAPEnabled(this, false);
                WifiAPHandler.setWifiEnabled(this, true);
                gotoSearchActivity();
            }
            // permission not granted...
            else {
                Toast.makeText(this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void startSearching() {
        // With the hotspot on, a confirmation dialog is shown; Cancel only dismisses it and leaves
        // the user on this screen, while OK goes through turnOffWifiAP.
        if (WifiAPHandler.isWifiApEnabled(this)) {
            CustomDialog alertDialog = new CustomDialog(this);
            alertDialog.setTitle(R.string.DREAM_TURN_ON_WI_FI_DIRECT_Q_PHEADER);
            alertDialog.setMessage(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_USING_WI_FI_DIRECT_MOBILE_HOTSPOT_WILL_BE_TURNED_OFF);
            alertDialog.setCancelable(true);
            alertDialog.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    turnOffWifiAP();
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            gotoSearchActivity();
        }
    }

    private void gotoSearchActivity() {
        Trace.d();
        Intent intent = new Intent(getApplicationContext(), BTInitialSearchActivity.class);
        // finish after the launch removes this screen from the back stack, so Back from the search
        // screen does not return to setup.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back also closes the other screens reached through their static instances: the VR
        // launcher and globe home when the VR launcher is alive, and the gallery when it exists.
        super.onBackPressed();
        if (SamsungVrLauncherActivity.getInstance() != null) {
            SamsungVrLauncherActivity.getInstance().finishActivity();
            if (GlobeHomeActivity.getInstance() != null) {
                GlobeHomeActivity.getInstance().finish();
            }
            this.finish();
        }
        if(AppGalleryActivity.getInstance()!=null)
        {
            AppGalleryActivity.getInstance().finish();
        }
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is inflated again, so the click listener is rebound to the new view with the
        // same routing as in onCreate, through a plain View.OnClickListener.
        super.onConfigurationChanged(newConfig);

        if(DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
            setContentView(R.layout.activity_inital_setup_keyboard);
        } else {
            setContentView(R.layout.activity_inital_setup);
        }

        connectLayout = (LinearLayout) findViewById(R.id.layout_actionCam_connect);
        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedToCheckRuntimePermission()) {
                    Intent intent = new Intent(InitialSetupActivity.this, SetupPermissionActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                } else {
                    btSearch();
                }
            }
        });
    }

    private void btSearch() {
        Trace.d(CMConstants.TAG_NAME_BT, "JORDAN>>InitialSetupActivity, layout_actionCam_connect onClick()");
        // The adapter is fetched once and cached in the static field.
        if(mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Turning off counts as off, so the user is asked to enable Bluetooth in both states.
        if((mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) || (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)) {
            CustomDialog alertDialog = mDialogList.get(DIALOG_ID_TURN_ON_BT);
            // The dialog map is inherited from the base activity; null means the dialog was never
            // created. Checking isShowing keeps repeated taps from opening a second
            // turn-on-Bluetooth dialog.
            if(alertDialog == null || !alertDialog.isShowing()) {
                Trace.d(CMConstants.TAG_NAME_BT, "JORDAN>>InitialSetupActivity, layout_actionCam_connect onClick() DIALOG_ID_TURN_ON_BT");
                showDialog(DIALOG_ID_TURN_ON_BT);
            }
        } else {
            startSearching();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right-to-left is judged from the default locale on each resume, so a locale change picks
        // up the new direction.
        if(isRTL(Locale.getDefault())) {
            View view = findViewById(R.id.connect_to_gear_next);
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void onDestroy() {
        setUpOBJ = null;
        super.onDestroy();
    }

    /**
     * Takes the directionality of the first character of the locale's display name. For example,
     * "English (United States)" starts with 'E', which is left-to-right, so the result is false,
     * while an Arabic display name starts with an Arabic letter, which gives RIGHT_TO_LEFT_ARABIC
     * and a result of true.
     */
    private boolean isRTL(Locale loc) {
        byte direction = Character.getDirectionality(loc.getDisplayName().charAt(0));
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION) {
            // Only one permission is requested, so only the first grant result is checked.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WifiAPHandler.setWifiAPEnabled(this, false);
                WifiAPHandler.setWifiEnabled(this, true);
                gotoSearchActivity();
            } else {
                Toast.makeText(this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isNeedToCheckRuntimePermission() {
        // Below API level M, permissions are granted at install, so the method returns false there
        // and the permission screen is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(String permission : mPermissions) {
                // Returns true at the first permission that is not granted.
                if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }

        return false;
    }

    private void turnOffWifiAP() {
        // On M and above, write-settings access is a special grant tested with canWrite; below M
        // it is checked like any other permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                (Settings.System.canWrite(this)) :
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)) {
            WifiAPHandler.setWifiAPEnabled(this, false);
            WifiAPHandler.setWifiEnabled(this, true);
            gotoSearchActivity();
        } else {
            // Without access, M and above opens the system screen for this package, with the reply
            // in onActivityResult; older versions request the permission, with the reply in
            // onRequestPermissionsResult.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_SETTINGS}, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }
}
