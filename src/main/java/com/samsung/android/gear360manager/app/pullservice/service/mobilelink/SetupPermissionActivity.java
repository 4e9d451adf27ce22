/*
 * Runs a setup screen that lists the storage and location permissions and, when Next is pressed,
 * leads the user through granting them, finishing with RESULT_OK or RESULT_CANCELED. From Android
 * Q on, Next first asks GPSChecker whether location is on, and its callbacks or the location
 * settings result in onActivityResult start the permission step. checkRunTimePermission drains the
 * mPermissions queue one request at a time, and onRequestPermissionsResult calls it again after
 * each answer, so the two form a loop. When a permission is blocked from being asked again, an
 * AllowPermissionDialog is shown, and onResume rebuilds it after the user comes back.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.Settings;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SetupPermissionActivity extends BaseGalleryActivity implements GPSChecker.GPSCheckerListener {
    /**
     * Every runtime request here uses this code, including retries, so all answers go through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_PERMISSION = 100;
    /**
     * Passed to displayLocationSettingsRequest and matched in onActivityResult to pick up the
     * location settings answer.
     */
    private static final int REQUEST_GPS = 200;
    /**
     * Bundle key used to keep mIsRequestLocationPopupShowing across activity recreation.
     */
    private static final String IS_REQUEST_LOCATION_POPUP_SHOWING = "isRequestLocationPopupShowing";
    /**
     * Read from Settings in onCreate; when true, a denied permission that can still be asked shows
     * the retry dialog instead of moving on.
     */
    boolean mFirstApproach;
    /**
     * Only checkRequestPermission walks this list, so its order sets the order of entries in the
     * rebuilt allow dialog.
     */
    private static final String[] REQUIRED_PERMISSION_LIST = new String[]{
            WRITE_EXTERNAL_STORAGE,
            ACCESS_FINE_LOCATION
    };
    /**
     * Static so the static adapter can read it; index 0 is storage and index 1 is location,
     * matching the adapter rows, and each onCreate rebuilds it.
     */
    private static ArrayList<String> requiredPermissionTitleList;
    private GPSChecker mGpsChecker;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Permissions still to be requested, consumed one per request. Entries are polled and only
     * re-added when their request is interrupted, so a second press of Next only requests what is left.
     */
    private Queue<String> mPermissions;
    /**
     * The permission whose request is in progress, kept so an interrupted request can be put back
     * at the head of the queue.
     */
    private String mPendingPermission;
    /**
     * Kept so onResume can find a showing dialog and replace it with a fresh one.
     */
    private AllowPermissionDialog mAllowPermissionDialog;
    /**
     * Cleared whenever a REQUEST_GPS result arrives and saved in onSaveInstanceState.
     */
    private boolean mIsRequestLocationPopupShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mIsRequestLocationPopupShowing = savedInstanceState.getBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING);
        }

        setContentView(R.layout.activity_setup_permission);
        StatusBarUtil.showStatusBar(getWindow(), this);

        Trace.d("Init google api client!");

        // The client is connected before GPSChecker wraps it, and onDestroy disconnects it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        } else {
            mGoogleApiClient.connect();
            mGpsChecker = new GPSChecker(mGoogleApiClient);
        }

        Settings settings = new Settings(this);
        mFirstApproach = settings.isFirstApproach();


        // Storage is queued before location, so the system prompts come in that order.
        mPermissions = new LinkedList<String>();
        mPermissions.add(WRITE_EXTERNAL_STORAGE);
        mPermissions.add(ACCESS_FINE_LOCATION);

        // Titles must be added in the same order as the adapter rows, because onBindViewHolder
        // looks them up by position.
        requiredPermissionTitleList = new ArrayList<>();
        requiredPermissionTitleList.add(getResources().getString(R.string.DREAM_STORAGE_HEADER));
        requiredPermissionTitleList.add(getResources().getString(R.string.DREAM_LOCATION_HEADER));


        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_permission_list);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        SetupPermissionAdapter adapter = new SetupPermissionAdapter(this);
        rv.setAdapter(adapter);


        LinearLayout ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Q on, location services are checked first and the permission step starts
                // from onGPSEnabled; older versions go straight to the permission requests.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mGpsChecker.checkGPS(SetupPermissionActivity.this, SetupPermissionActivity.this);
                } else {
                    checkRunTimePermission();
                }
            }
        });
        AddShowButtonShape.getInstance().addToLinearLayout(ll_next,
                getDrawable(R.drawable.selector_dialog_button_acm),
                getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have changed permissions in settings while away, so the dialog is rebuilt
        // to list only what is still denied, or the screen finishes with OK if everything is
        // granted.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d("Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            checkRequestPermission();
        }
    }

    /**
     * Collects each required permission that is denied and for which no rationale would be shown,
     * and lists those in the allow dialog. A denied permission that still shows a rationale marks
     * the result as failed but is left out, so if every denied permission shows one, no dialog
     * appears and the screen stays open. Example: storage granted and location denied with no
     * rationale gives a dialog listing location only.
     */
    private void checkRequestPermission() {
        Trace.d("checkRequestPermission");
        boolean result = true;
        ArrayList<String> requestPermissionList = new ArrayList<>();
        for (String permission:REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    requestPermissionList.add(permission);
                }
            }
        }
        if (result) {
            returnForResult(Activity.RESULT_OK);
        } else if (requestPermissionList.size() > 0) {
            mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_SAMSUNG_GEAR_360), requestPermissionList, this);
            mAllowPermissionDialog.show();
        }
    }

    /**
     * Granted entries are polled and dropped; the first denied one is requested alone and the
     * method returns, to be called again from onRequestPermissionsResult. Once the queue is empty,
     * a second pass decides the outcome from the current grant state.
     */
    private void checkRunTimePermission() {
        while (mPermissions.size() > 0) {
            String permission = mPermissions.poll();
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPendingPermission = permission;
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_ID_PERMISSION);
                return;
            }
        }

        // The final check also requires READ_EXTERNAL_STORAGE, which is never queued on its own.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            returnForResult(Activity.RESULT_OK);
            return;
        } else {
            // If any of the three cannot be asked for again, the user is sent to the allow dialog;
            // it lists only storage and location, whichever is not granted. Example: storage
            // granted and location blocked gives a dialog with location only.
            if (Utils.isNeverAskDeniedPermission(this, WRITE_EXTERNAL_STORAGE)
                    || Utils.isNeverAskDeniedPermission(this, READ_EXTERNAL_STORAGE)
                    || Utils.isNeverAskDeniedPermission(this, ACCESS_FINE_LOCATION)
            ) {

                ArrayList<String> requestPermissionList = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionList.add(WRITE_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionList.add(ACCESS_FINE_LOCATION);
                }
                mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_SAMSUNG_GEAR_360), requestPermissionList, this);
                mAllowPermissionDialog.show();
            } else {
                // Denied but still askable, so setup ends as cancelled.
                returnForResult(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request carries a single permission, so only index 0 is read.
        if (requestCode == REQUEST_ID_PERMISSION) {
            // Empty arrays mean the request was interrupted before the user answered.
            if (grantResults.length > 0) {
                Trace.d("Permission: " + permissions[0] + ", grantResult: " + grantResults[0]);
                if (WRITE_EXTERNAL_STORAGE.equals(permissions[0]) || READ_EXTERNAL_STORAGE.equals(permissions[0]) || ACCESS_FINE_LOCATION.equals(permissions[0])) {
                    // The retry dialog needs all three conditions; in any other case the queue
                    // continues, and a denial is then settled by the final checks in
                    // checkRunTimePermission.
                    if (mFirstApproach && grantResults[0] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showRetryPermissionDialog(permissions[0]);
                    } else {
                        checkRunTimePermission();
                    }
                }
            } else {
                Trace.d("Permission request is cancelled, the result arrays are empty.");
                // The interrupted permission goes back in front of the rest, so the next press of
                // Next asks for it first. Example: queue [location] with storage pending becomes
                // [storage, location].
                if (mPendingPermission != null) {
                    Queue<String> remaining = new LinkedList<String>();
                    remaining.add(mPendingPermission);
                    remaining.addAll(mPermissions);
                    mPermissions = remaining;
                    mPendingPermission = null;
                }
            }
        }
    }

    /**
     * Deny finishes with RESULT_CANCELED; Retry asks for the same permission again under the same
     * request code, so its answer goes back through onRequestPermissionsResult.
     */
    private void showRetryPermissionDialog(final String permission) {
        Trace.d("Retry permission: " + permission);
        final CustomDialog customDialog = new CustomDialog(SetupPermissionActivity.this);
        customDialog.setMessage(getString(R.string.DREAM_YOU_WONT_BE_ABLE_TO_USE_SAMSUNG_GEAR_360_IF_YOU_DONT_ALLOW_THIS_PERMISSION));
        customDialog.setPositiveButton(getString(R.string.DREAM_DENY_PERMISSION_BUTTON22), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                returnForResult(Activity.RESULT_CANCELED);
            }
        });
        customDialog.setNeutralButton(getString(R.string.DREAM_RETRY_BUTTON22), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(permission)) {
                    ActivityCompat.requestPermissions(SetupPermissionActivity.this, new String[]{permission}, REQUEST_ID_PERMISSION);
                }
                dialog.dismiss();
            }
        });
        customDialog.show();
    }

    @Override
    public void onCancelAllowPermissions() {
        super.onCancelAllowPermissions();
        returnForResult(Activity.RESULT_CANCELED);
    }

    private void returnForResult(int resultCode) {
        // The result is set before finish so the calling activity receives it.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onGPSEnabled() {
        // Location is on, so the permission loop can start.
        Trace.d("onGPSEnabled start to check runtime permission");
        checkRunTimePermission();
    }

    @Override
    public void onGPSNotEnabled() {
        // Shows the system prompt to turn on location; the answer arrives in onActivityResult
        // under REQUEST_GPS.
        mGpsChecker.displayLocationSettingsRequest(this, REQUEST_GPS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Up to Android P the result code tells whether location was turned on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (requestCode == REQUEST_GPS) {
                mIsRequestLocationPopupShowing = false;
                if (resultCode == RESULT_OK) {
                    Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to request permission!");
                    checkRunTimePermission();
                } else {
                    Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
                }
            }
        } else {
            if (requestCode == REQUEST_GPS) {
                // The result code can't be trusted here, so the GPS state is checked again
                Trace.d(Trace.Tag.COMMON, "On Android Q, result code is always 0 so we need check Gps again");
                mIsRequestLocationPopupShowing = false;
                // A separate listener is used so that, if location is still off, it is only logged
                // and the settings prompt is not raised again as this activity's own
                // onGPSNotEnabled would do.
                mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                    @Override
                    public void onGPSEnabled() {
                        Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to request permission!");
                        checkRunTimePermission();
                    }

                    @Override
                    public void onGPSNotEnabled() {
                        Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
                    }

                    @Override
                    public void onGPSNotSupported() {
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the popup flag so onCreate can restore it after recreation.
        outState.putBoolean(IS_REQUEST_LOCATION_POPUP_SHOWING, mIsRequestLocationPopupShowing);
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client connected in onCreate.
        if (mGoogleApiClient != null) {
            Trace.d("disconnect mGoogleApiClient");
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onGPSNotSupported() {
    }

    /**
     * Three parallel lists hold each row's permission, description and icon by index; there are
     * two rows, storage then location.
     */
    private static class SetupPermissionAdapter extends RecyclerView.Adapter<SetupPermissionAdapter.ViewHolder> {
        private Context context;

        private List<String> permissions;
        private List<String> permissionDescriptions;
        private List<Integer> permissionIcons;

        private SetupPermissionAdapter(Context context) {
            this.context = context;
            permissions = new ArrayList<>();
            permissionDescriptions = new ArrayList<>();
            permissionIcons = new ArrayList<>();

            permissions.add(WRITE_EXTERNAL_STORAGE);
            permissionDescriptions.add(context.getString(R.string.DREAM_NEEDED_TO_SAVE_PICTURES_AND_VIDEOS));
            permissionIcons.add(R.drawable.gm_permissions_icon_storage);

            permissions.add(ACCESS_FINE_LOCATION);
            permissionDescriptions.add(context.getString(R.string.DREAM_NEEDED_TO_FIND_NEARBY_BLUETOOTH_DEVICES_AND_TO_ADD_GEO_TAGS));
            permissionIcons.add(R.drawable.gm_permissions_icon_location);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setup_permission_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.img_permission_icon.setImageResource(permissionIcons.get(position));
            // The permission group decides whether a title is shown at all, even when the label
            // comes from requiredPermissionTitleList.
            String permissionGroup = Utils.getPermissionGroupFromPermission(context, permissions.get(position));
            String permissionLabel;
            // Above P the title comes from the fixed title list by position; otherwise Utils
            // builds it from the permission group.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                permissionLabel = requiredPermissionTitleList.get(position);
            } else {
                permissionLabel = Utils.getPermissionGroupLabel(context, permissionGroup, position);
            }
            // When the group or label is null, the title and icon description are left unset for
            // that row.
            if (permissionGroup != null && permissionLabel != null) {
                holder.img_permission_icon.setContentDescription(permissionLabel);
                // Rows below position 2 get the required suffix and later rows the optional one,
                // so both current rows are marked required.
                holder.tv_permission_title.setText(permissionLabel + (position < 2 ?
                        context.getString(R.string.DREAM_HREQUIRED_M_PERMISSION) :
                        context.getString(R.string.DREAM_HOPTIONAL_M_PERMISSION))
                );
            }

            holder.tv_permission_description.setText(permissionDescriptions.get(position));

            // The last row hides its divider so no line is drawn below the list.
            if (position == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return permissions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_permission_title;
            TextView tv_permission_description;
            ImageView img_permission_icon;
            View divider;

            private ViewHolder(View itemView) {
                super(itemView);
                img_permission_icon = (ImageView) itemView.findViewById(R.id.img_permission_icon);
                tv_permission_title = (TextView) itemView.findViewById(R.id.tv_permission_title);
                tv_permission_description = (TextView) itemView.findViewById(R.id.tv_permission_description);
                // The description view is forced visible for every row.
                tv_permission_description.setVisibility(View.VISIBLE);
                divider = itemView.findViewById(R.id.divider);
            }
        }
    }
}
