/*
 * Shows a dialog that lists the permission groups a feature needs and offers a button that opens
 * this app's page in system settings. The constructor turns the raw permission names into distinct
 * groups before the dialog is built. onCreate registers the layout, title and both buttons, runs
 * the base setup, and then fills the description and a vertical list whose adapter draws one row
 * per group. Both buttons report to the listener given at construction.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllowPermissionDialog extends CustomDialog {

    public interface AllowPermissionListener {
        void onCancelAllowPermissions();

        void onGoToSettings();
    }

    private AllowPermissionListener mAllowPermissionListener;
    private Context mContext = null;
    private String mFeature;
    private ArrayList<String> mPermissionGroups;

    public AllowPermissionDialog(Context context, String feature, ArrayList<String> permissions,
            AllowPermissionListener listener) {
        super(context, R.style.Theme_Default_CustomDialog);
        mContext = context;
        // A null feature becomes an empty string so the formatted description never shows the text
        // "null".
        mFeature = (feature == null) ? "" : feature;
        initPermissionGroups(permissions);
        mAllowPermissionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, title and buttons are registered before the base onCreate, and initCustomContent
        // reads mView only after it.
        initContent();
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the user has to choose one of
        // the two buttons.
        setCancelable(false);
        initCustomContent();
    }

    private void initContent() {
        setView(R.layout.dialog_allow_permissions);
        setTitle(mContext.getString(R.string.DREAM_ALLOW_PERMISSIONS_PHEADER));

        setPositiveButton(R.string.DREAM_SETTINGS_OPT_ABB3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The "package:" URI points the system settings screen at this app's own details
                // page.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
                // The listener is called without a null check, so a non-null listener must be
                // passed to the constructor.
                mAllowPermissionListener.onGoToSettings();
            }
        });

        setNegativeButton(R.string.DREAM_CANCEL_BUTTON22, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAllowPermissionListener.onCancelAllowPermissions();
                dialog.dismiss();
            }
        });
    }

    /**
     * These overloads keep the Settings and Cancel labels but take a caller's click handler.
     */
    public void setPositiveButton(DialogInterface.OnClickListener positiveButtonListener) {
        setPositiveButton(R.string.DREAM_SETTINGS_OPT_ABB3, positiveButtonListener);
    }

    public void setNegativeButton(DialogInterface.OnClickListener negativeButtonListener) {
        setNegativeButton(R.string.DREAM_CANCEL_BUTTON22, negativeButtonListener);
    }

    /**
     * The list keeps the order in which each group first appears, and a group already present is
     * skipped. If three permissions resolve to groups A, B and A, the list becomes [A, B] and the
     * dialog shows two rows. The permissions argument must not be null.
     */
    private void initPermissionGroups(ArrayList<String> permissions) {
        mPermissionGroups = new ArrayList<String>();

        for (String permission : permissions) {
            String permissionGroup = Utils.getPermissionGroupFromPermission(mContext, permission);
            if (!mPermissionGroups.contains(permissionGroup)) {
                mPermissionGroups.add(permissionGroup);
            }
        }

    }

    private void initCustomContent() {
        TextView description = (TextView) mView.findViewById(R.id.tv_description);
        // The feature string fills the format placeholder in the localized description.
        description.setText(String.format(mContext.getString(
                R.string.DREAM_TO_USE_PS_TAP_SETTINGS_GO_TO_APP_INFO_PERMISSIONS_THEN_ALLOW_THE_FOLLOWING_PERMISSIONS_C),
                mFeature));

        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rv_permission_list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new AllowPermissionAdapter(mContext, mPermissionGroups));
    }

    /**
     * The adapter keeps the deduplicated group list by reference and shows one row per entry.
     */
    private static class AllowPermissionAdapter extends RecyclerView.Adapter<AllowPermissionAdapter.ViewHolder> {
        private Context context;
        private List<String> permissionGroups;

        private AllowPermissionAdapter(Context context, ArrayList<String> permissionGroups) {
            this.context = context;
            this.permissionGroups = permissionGroups;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_permission_icon;
            TextView tv_permission_title;

            private ViewHolder(View view) {
                super(view);
                img_permission_icon = (ImageView) view.findViewById(R.id.img_permission_icon);
                tv_permission_title = (TextView) view.findViewById(R.id.tv_permission_title);
            }
        }

        @Override
        public AllowPermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.allow_permission_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AllowPermissionAdapter.ViewHolder holder, int position) {
            // The row position is passed along with the group name. When no drawable is returned,
            // the icon keeps whatever the holder's view already has.
            Drawable drawable = Utils.getPermissionGroupDrawable(context, permissionGroups.get(position), position);
            if (drawable != null) {
                holder.img_permission_icon.setImageDrawable(drawable);
            }

            String title = Utils.getPermissionGroupLabel(context, permissionGroups.get(position), position);
            // The label is used both as the visible title and as the icon's accessibility
            // description.
            if (title != null) {
                holder.img_permission_icon.setContentDescription(title);
                holder.tv_permission_title.setText(title);
            }
        }

        @Override
        public int getItemCount() {
            return permissionGroups.size();
        }
    }
}
