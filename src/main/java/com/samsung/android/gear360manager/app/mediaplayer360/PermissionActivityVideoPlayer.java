/*
 * Asks for location and storage permissions before a video is played, reports the outcome as an
 * activity result, and mirrors it in the static VideoPlayer360Activity.mPermissionOK. onCreate
 * fills the list and checkRunTimePermission either finishes granted or asks the system.
 * onRequestPermissionsResult then finishes granted or cancelled, or opens an AllowPermissionDialog
 * for denials with no rationale. onResume rebuilds a dialog that is still showing, and onDestroy
 * dismisses it. Each finish in this class is preceded by setting mPermissionOK to true with
 * RESULT_OK or false with RESULT_CANCELED.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class PermissionActivityVideoPlayer extends BaseGalleryActivity {
    // Request code sent as the literal 1 and matched by case 1 in onRequestPermissionsResult.
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String TAG = "PermissionActivityVideoPlayer";
    private AllowPermissionDialog mAllowPermissionDialog;
    // Permissions that must all be granted; filled in onCreate before the first check.
    private List<String> mPermissions;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        // 1024 is FLAG_FULLSCREEN, passed as both value and mask so only that flag changes.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_pemission);
        this.mPermissions = new ArrayList();
        this.mPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        this.mPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        this.mPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        checkRunTimePermission();
    }

    // Re-checks every permission and opens a new dialog listing all missing ones if any of them
    // offers no rationale; otherwise it asks the system again. For example, with location denied
    // without rationale and storage denied with it, the dialog lists both. The flag stops
    // rationale queries after the first match.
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
            Trace.d("All permission are granted => Play video");
            setResult(-1, new Intent());
            // The returned instance is not used; the grant is recorded in the static flag before
            // finishing.
            VideoPlayer360Activity.getInstance();
            VideoPlayer360Activity.mPermissionOK = true;
            finish();
        } else if (showAllowDialog) {
            this.mAllowPermissionDialog = new AllowPermissionDialog(this, null, deniedPermissions, this);
            // A finishing activity can no longer host a dialog, so show is skipped then.
            if (!isFinishing()) {
                this.mAllowPermissionDialog.show();
            }
        } else {
            ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }
    }

    // First check from onCreate; no dialog is opened here because the system prompt decides
    // whether one is needed.
    private void checkRunTimePermission() {
        ArrayList deniedPermissions = new ArrayList();
        for (String permission : this.mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                deniedPermissions.add(permission);
                Trace.d("Deny permission: " + permission);
            }
        }
        if (deniedPermissions.size() == 0) {
            Trace.d("All permission are granted => Play video");
            setResult(-1, new Intent());
            VideoPlayer360Activity.getInstance();
            VideoPlayer360Activity.mPermissionOK = true;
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
        AllowPermissionDialog allowPermissionDialog = this.mAllowPermissionDialog;
        // Only a dialog that is still showing is rebuilt; dismissing it first keeps two dialogs
        // from stacking.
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
                // Empty arrays mean the request was interrupted; nothing is set and the activity
                // stays open.
                if (grantResults.length > 0) {
                    ArrayList blockedPermissions = new ArrayList();
                    boolean allGranted = true;
                    for (int index = 0; index < permissions.length; index++) {
                        if (grantResults[index] != 0) {
                            // Queried after the denial, so false means the system will not prompt
                            // again for this permission.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                                blockedPermissions.add(permissions[index]);
                            }
                            allGranted = false;
                        }
                    }
                    if (allGranted) {
                        Trace.d("All permission are granted");
                        setResult(-1, new Intent());
                        VideoPlayer360Activity.mPermissionOK = true;
                        finish();
                        return;
                    } else if (blockedPermissions.size() != 0) {
                        this.mAllowPermissionDialog = new AllowPermissionDialog(this, null, blockedPermissions, this);
                        // Declining here finishes as cancelled and clears mPermissionOK, matching
                        // a plain denial.
                        this.mAllowPermissionDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Trace.d("There are some denied permissions");
                                PermissionActivityVideoPlayer.this.setResult(0, new Intent());
                                VideoPlayer360Activity.mPermissionOK = false;
                                PermissionActivityVideoPlayer.this.finish();
                            }
                        });
                        // The dialog is not shown while the activity is finishing, since its
                        // window can no longer host one.
                        if (!isFinishing()) {
                            this.mAllowPermissionDialog.show();
                            return;
                        }
                        return;
                    } else {
                        Trace.d("There are some denied permissions");
                        setResult(0, new Intent());
                        VideoPlayer360Activity.mPermissionOK = false;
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
        // After the base class handles the cancel, the flag is cleared and the activity finishes
        // with RESULT_CANCELED.
        super.onCancelAllowPermissions();
        setResult(0, new Intent());
        VideoPlayer360Activity.getInstance();
        VideoPlayer360Activity.mPermissionOK = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the window goes away, so it does not outlive
        // the activity.
        AllowPermissionDialog allowPermissionDialog = this.mAllowPermissionDialog;
        if (allowPermissionDialog != null && allowPermissionDialog.isShowing()) {
            this.mAllowPermissionDialog.dismiss();
        }
        super.onDestroy();
        Trace.d("onDestroy() finish");
    }
}
