/*
 * Asks for location and storage permissions before an image is played and reports the outcome to
 * the caller as an activity result. onCreate fills the permission list and checkRunTimePermission
 * either finishes at once with RESULT_OK or asks the system for the missing ones.
 * onRequestPermissionsResult then finishes with OK, finishes with RESULT_CANCELED, or opens an
 * AllowPermissionDialog for denials the system will no longer prompt for. onResume rebuilds a
 * dialog that is still showing, so the list it shows matches the current grants, and
 * onCancelAllowPermissions finishes as cancelled.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivityImagePlayer extends BaseGalleryActivity {
    /**
     * Request code sent as the literal 1 to requestPermissions and matched by case 1 in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String TAG = "PermissionActivityImagePlayer";
    /**
     * Set only when a dialog is opened; onResume checks whether it is still showing before
     * replacing it.
     */
    private AllowPermissionDialog mAllowPermissionDialog;
    /**
     * Permissions that must all be granted; filled in onCreate before the first check and read by
     * both check methods.
     */
    private List<String> mPermissions;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; passing it as both value and mask
        // changes only that flag.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_permission_activity_image_player);
        this.mPermissions = new ArrayList();
        this.mPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        this.mPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        this.mPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        checkRunTimePermission();
    }

    /**
     * Re-checks every permission, and opens a new dialog listing all missing ones if any of them
     * offers no rationale; otherwise it asks the system again. For example, with storage granted
     * and location denied without rationale, the dialog lists only location. The flag skips
     * further rationale queries once one such permission is found.
     */
    private void updateAllowPermissionDialog() {
        ArrayList deniedPermissions = new ArrayList();
        boolean showAllowDialog;
        showAllowDialog = false;
        for (String permission : this.mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                // No rationale for a denied permission means it can only be granted from the settings
                if (!showAllowDialog && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Trace.d("Should show allow permission dialog: " + permission);
                    showAllowDialog = true;
                }
                deniedPermissions.add(permission);
                Trace.d("Deny permission: " + permission);
            }
        }
        if (deniedPermissions.size() == 0) {
            Trace.d("All permission are granted => Play image");
            // -1 is RESULT_OK; the empty intent carries no data, so the result code alone tells
            // the caller to play.
            setResult(-1, new Intent());
            finish();
        } else if (showAllowDialog) {
            this.mAllowPermissionDialog = new AllowPermissionDialog(this, null, deniedPermissions, this);
            this.mAllowPermissionDialog.show();
        } else {
            // Request code 1 routes the answer to case 1 of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }
    }

    /**
     * First check, run from onCreate; no dialog is shown here because the system prompt comes
     * first and its answer decides whether a dialog is needed.
     */
    private void checkRunTimePermission() {
        ArrayList deniedPermissions = new ArrayList();
        for (String permission : this.mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                deniedPermissions.add(permission);
                Trace.d("Deny permission: " + permission);
            }
        }
        if (deniedPermissions.size() == 0) {
            Trace.d("All permission are granted => Play image");
            setResult(-1, new Intent());
            finish();
            // Returning keeps requestPermissions from running after finish.
            return;
        }
        ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Trace.d("onResume");
        // Only a dialog that is still showing is rebuilt; dismissing it first keeps two dialogs
        // from stacking.
        AllowPermissionDialog allowPermissionDialog = this.mAllowPermissionDialog;
        if (allowPermissionDialog != null && allowPermissionDialog.isShowing()) {
            Trace.d("Update AllowPermissions Dialog");
            this.mAllowPermissionDialog.dismiss();
            updateAllowPermissionDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Trace.d("Permission callback called-------");
        switch (requestCode) {
            case 1:
                // Empty arrays mean the request was interrupted; the activity stays open with no
                // result set.
                if (grantResults.length > 0) {
                    ArrayList blockedPermissions = new ArrayList();
                    boolean allGranted = true;
                    for (int index = 0; index < permissions.length; index++) {
                        if (grantResults[index] != 0) {
                            // Queried after the denial, so false here means the system will not
                            // prompt again for this permission.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                                blockedPermissions.add(permissions[index]);
                            }
                            allGranted = false;
                        }
                    }
                    if (allGranted) {
                        Trace.d("All permission are granted.");
                        setResult(-1, new Intent());
                        finish();
                        return;
                    } else if (blockedPermissions.size() != 0) {
                        this.mAllowPermissionDialog = new AllowPermissionDialog(this, null, blockedPermissions, this);
                        // Declining in this dialog ends the activity as cancelled, the same as a
                        // plain denial.
                        this.mAllowPermissionDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Trace.d("There are some denied permissions");
                                PermissionActivityImagePlayer.this.setResult(0, new Intent());
                                PermissionActivityImagePlayer.this.finish();
                            }
                        });
                        this.mAllowPermissionDialog.show();
                        return;
                    } else {
                        Trace.d("There are some denied permissions");
                        setResult(0, new Intent());
                        finish();
                        return;
                    }
                }
                Trace.d("Permission request is cancelled, the result arrays are empty.");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancelAllowPermissions() {
        // The base class handles the cancel first, then the activity finishes with
        // RESULT_CANCELED.
        super.onCancelAllowPermissions();
        setResult(0, new Intent());
        finish();
    }
}
