package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.LocationPermissionCustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity
        implements View.OnClickListener,
                    GalleryFragment.OnQueryCompletedListener,
                    LocationListener,
                    GalleryColumns,
                    GalleryFragment.GalleryStateChangeCallback {
    private static Trace.Tag TAG = Trace.Tag.ML;
    public Context mContext;

    /**
     * Set once the multi-save copy action has gone out. The storage-switch dialog checks it so the
     * action is not sent again.
     */
    private boolean isCopyActionSent = false;

    private boolean mIsSelectAllItems;

    private boolean multiSelectFromCopyToDeviceButton = false;

    private boolean mIsMultilSave;


    private LinearLayout selectallarea;

    private CheckBox cbSelectAll;

    private TextView tv_delete;
    private Dialog menuMoreDialog;


    /**
     * Static, so it is shared by all instances. This class only reads it.
     */
    private static boolean isInitializing = true;

    /**
     * Managed dialogs: this runs once per id, and the result is cached until removeDialog.
     * dismissDialog and dialog.dismiss() keep the cached instance, so its buttons are not rebuilt
     * on the next showDialog. Ids not handled here go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;

        Trace.d(TAG, "AppGalleryActivity, onCreateDialog id = " + id);

        switch (id) {

            case 2006:
                // The loading dialog under this id cannot be cancelled by back; the one under 3000
                // can.
                CustomProgressDialog mProgressDialog = new CustomProgressDialog(this);
                String message = getResources().getString(R.string.SS_LOADING_ING);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Indeterminate
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                return mProgressDialog;

            case 2008:
                CustomDialog mDialog = new CustomDialog(this);
                mDialog.setMessage(R.string.SS_CONNECT);
                mDialog.setTitle(R.string.SS_CONNECT);
                mDialog.setCancelable(false);
                mDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes both this dialog and the cancelable loading dialog under id 3000.
                        dismissDialog(3000);
                        dismissDialog(2008);

                    }
                });
                return mDialog;

            case 2009:
                CustomDialog sdcard_nospace = new CustomDialog(this);
                sdcard_nospace.setTitle(R.string.DREAM_NOT_ENOUGH_SPACE_PHEADER);
                sdcard_nospace.setMessage(R.string.DREAM_DELETE_SOME_ITEMS_AND_TRY_AGAIN);
                sdcard_nospace.setCancelable(true);
                sdcard_nospace.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // The My Files button is decided when this dialog is built. The dialog is only
                // dismissed, never removed, so the check is not repeated on later displays.
                if (ExternalAppUtil.isMyFilesAppInstalled(this)) {
                    sdcard_nospace.setPositiveButton(R.string.TS_GO_TO_MY_FILES_BUTTON, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExternalAppUtil.startMyFilesApp(AppGalleryActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
                return sdcard_nospace;

            case 1117:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                ((CustomDialog)dialog).setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_DEVICE_STORAGE_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_SD_CARD);
                ((CustomDialog)dialog).setCancelable(false);
                ((CustomDialog)dialog).setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored default is switched here; unlike the SD-card-full case,
                        // no save is started again.
                        CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
                        dialog.dismiss();
                        // removeDialog discards the cached dialog, so the next showDialog builds
                        // it again through onCreateDialog.
                        removeDialog(1117);
                    }
                });

                ((CustomDialog)dialog).setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        removeDialog(1117);
                    }
                });

                ((CustomDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // The dialog is not cancelable, so back is handled here. Search is consumed
                    // and does nothing. Back goes through dismissDialogPerform. Other keys fall
                    // through to default handling.
                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(1117);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });
                return dialog;

            case 1118:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                ((CustomDialog)dialog).setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_ON_YOUR_SD_CARD_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_DEVICE_STORAGE);
                ((CustomDialog)dialog).setCancelable(false);
                ((CustomDialog)dialog).setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new default is written before the save is started below.
                        CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
                        if (mIsMultilSave) {
                            // Guards against sending the multi-save copy action a second time if
                            // it was already sent.
                            if (!isCopyActionSent) {
                                doAction(4,
                                        String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                            }
                        } else {
                            // For a single save, the items from shareToInternetMedia are handed to
                            // saveItems.
                            saveItems(mGear360Gallery.shareToInternetMedia());
                        }

                        dialog.dismiss();
                        removeDialog(1118);
                    }
                });

                ((CustomDialog)dialog).setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        removeDialog(1118);
                    }
                });

                ((CustomDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(1118);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });

                return dialog;

            case 1119:
                CustomDialog nosdcardAndGoToInternalStorage = new CustomDialog(this);
                nosdcardAndGoToInternalStorage.setTitle(R.string.DREAM_NOT_ENOUGH_SPACE_PHEADER);
                nosdcardAndGoToInternalStorage.setMessage(R.string.DREAM_DELETE_SOME_ITEMS_AND_TRY_AGAIN);
                nosdcardAndGoToInternalStorage.setCancelable(false);
                nosdcardAndGoToInternalStorage.setNegativeButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(1119);
                    }
                });
                // As with the other space dialog, the My Files button is added only when that app
                // is installed. This dialog is removed on close, so the check is repeated each
                // time it is built.
                if (ExternalAppUtil.isMyFilesAppInstalled(this)) {
                    nosdcardAndGoToInternalStorage.setPositiveButton(R.string.TS_GO_TO_MY_FILES_BUTTON, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExternalAppUtil.startMyFilesApp(AppGalleryActivity.this);
                            dialog.dismiss();
                            removeDialog(1119);
                        }
                    });
                }
                nosdcardAndGoToInternalStorage.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(1119);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });
                return nosdcardAndGoToInternalStorage;

            case 2011:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setMessage(getString(R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED));
                ((CustomDialog)dialog).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return dialog;

            case 2007:
                CustomDialog sdcardnospace = new CustomDialog(this);
                sdcardnospace.setMessage(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                sdcardnospace.setCancelable(false);
                sdcardnospace.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // onUnsubscribe runs before the dialog closes.
                                onUnsubscribe();
                                dialog.dismiss();
                            }
                        });
                return sdcardnospace;

            case 1202:
                LocationPermissionCustomDialog dialog1 = new LocationPermissionCustomDialog(this);
                dialog1.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG,
                        getString(R.string.DREAM_SAMSUNG_GEAR_360)));

                dialog1.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's app-details screen. If no activity handles
                                // that action, it falls back to the app list. Request codes 20 and
                                // 21 tell the two screens apart when a result comes back.
                                try {
                                    Intent i = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.parse("package:com.samsung.android.gear360manager"));
                                    startActivityForResult(i, 20);
                                    dismissDialogPerform(1202);
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(
                                            "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                    startActivityForResult(i, 21);
                                    dismissDialogPerform(1202);
                                }
                            }
                        });

                dialog1.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialogPerform(1202);
                        // Declining the permission prompt, by button or by back, also closes this
                        // activity.
                        finish();
                    }
                });

                dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(1202);
                                finish();
                                ETC = true;
                            }
                        }
                        return ETC;
                    }
                });

                return dialog1;


            case 1203:
                LocationPermissionCustomDialog dialog2 = new LocationPermissionCustomDialog(this);
                dialog2.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG,
                        getString(R.string.DREAM_SAMSUNG_GEAR_360)));

                dialog2.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the other permission dialog, the details screen is
                                // started without a result and this activity finishes at once. The
                                // fallback path keeps the activity open and waits for request code
                                // 21.
                                try {
                                    Intent i = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.parse("package:com.samsung.android.gear360manager"));
                                    startActivity(i);
                                    dismissDialog(1203);
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(
                                            "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                    startActivityForResult(i, 21);
                                    dismissDialog(1203);
                                }
                            }
                        });

                dialog2.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog uses dismissDialog, so the cached instance is reused on the
                        // next show.
                        dismissDialog(1203);
                        finish();
                    }
                });

                dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(1203);
                                finish();
                                ETC = true;
                            }
                        }
                        return ETC;
                    }
                });

                return dialog2;

            case 3000:
                CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
                customProgressDialog.setCancelable(true);
                customProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                customProgressDialog.setMessage(getString(R.string.SS_LOADING_ING));
                return customProgressDialog;

            default:
                break;
        }

        return super.onCreateDialog(id, bundle);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Trace.d(TAG,"mgk==> onPrepareOptions menu selectedTab : " + selectedTab + " Gear Tab State : " + mGear360Gallery.getState()
                + " Phone Tab State : " + mGallery.getState() + " Phone MenuState :"+mGallery.getMenuState()+"  Gear Tab MenuState " + mGear360Gallery.getMenuState());
        super.onPrepareOptionsMenu(menu);

        // Every item is hidden first, and the branches below re-show only what the current tab and
        // state allow. An item must be made visible here on every call or it disappears after the
        // next menu invalidation.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }

        // TAB_ACTIONCAM is driven by mGear360Gallery; every other tab is driven by mGallery.
        if(selectedTab == Tab.TAB_ACTIONCAM){
            switch (mGear360Gallery.getState()) {
                case NORMAL:
                    mActionBar.show();
                    mActionBar.setDisplayShowTitleEnabled(true);
                    // The up arrow is set just before the check below.
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    menu.findItem(R.id.menu_3dots).setVisible(true);
                    menu.findItem(R.id.menu_gear_vr_camera).setVisible(true);
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        selectallarea.setVisibility(View.GONE);
                    }
                    String actionBarDeviceName = getResources().getString(R.string.DREAM_GALLERY_TMBODY);
                    mActionBar.setTitle(actionBarDeviceName);
                    // Returning to NORMAL on the 360 tab also resets select-all and turns off the
                    // item checkboxes.
                    mIsSelectAllItems = false;
                    enableCheckBoxWithOurcallingAnimation(false);
                    break;

                // Leaving multi-select clears the up flag, so it is restored here and the
                // select-all strip is hidden.
                case IMAGE_VIEWER:
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        selectallarea.setVisibility(View.GONE);
                    }
                    break;

                case MULTI_SELECT:
                    // When multi-select was started from the copy-to-device button, no selection
                    // actions are offered; only the action-bar setup below runs.
                    if(!(multiSelectFromCopyToDeviceButton)) {
                        // Selection size comes from the 360 gallery's list decorator.
                        final int selectedItemsCount = mGear360Gallery.mListViewDecor.getSelectedItems().size();
                            if (mGear360Gallery.getMenuState() == GalleryFragment.MenuState.EDIT || mGear360Gallery.getMenuState()==GalleryFragment.MenuState.NORMAL) {
                                // With nothing selected, no action items are shown for this tab.
                                if (selectedItemsCount > 0) {
                                    menu.findItem(R.id.menu_copy).setVisible(true);
                                    // On a portrait phone, delete moves into the more-dialog
                                    // behind the 3-dots item. In landscape or on a tablet it sits
                                    // directly in the bar, so the more-dialog copy is hidden and
                                    // the dialog is closed.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                                        menu.findItem(R.id.menu_3dots).setVisible(true);
                                        // tv_delete belongs to the more-dialog. It is shown only
                                        // while that dialog is open and the selection actions need
                                        // it.
                                        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                                            tv_delete.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                                            tv_delete.setVisibility(View.GONE);
                                            menuMoreDialog.dismiss();
                                        }
                                    }
                                }
                            }

                    }

                    // The up flag doubles as a marker for the first pass into multi-select. This
                    // block clears the flag, so it runs once per entry and later menu refreshes
                    // skip it. Anything that must happen on every refresh has to go outside this
                    // block.
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
                        selectallarea.setVisibility(View.GONE);
                        mActionBar.setTitle(null);
                        // While the static isInitializing is true, the title stays hidden even in
                        // multi-select. It starts true and is shared by every instance of this
                        // class.
                        mActionBar.setDisplayShowTitleEnabled(isInitializing ? false : true);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                        // Mirrors the 360 gallery's check-all state onto the select-all box.
                        cbSelectAll.setChecked(mGear360Gallery.getCheckAll());
                    }
                    break;

                default:
                    break;
            }
        }
        else{
            switch (mGallery.getState()) {
                case NORMAL:
                    mActionBar.setDisplayShowTitleEnabled(true);
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    menu.findItem(R.id.menu_3dots).setVisible(true);
                    menu.findItem(R.id.menu_gear_vr_camera).setVisible(true);
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        selectallarea.setVisibility(View.GONE);
                    }
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    String actionBarDeviceName = getResources().getString(R.string.DREAM_GALLERY_TMBODY);
                    mActionBar.setTitle(actionBarDeviceName);
                    break;

                case IMAGE_VIEWER:
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        selectallarea.setVisibility(View.GONE);
                    }
                    break;

                case MULTI_SELECT:
                    final int selectedItemsCount = mGallery.mListViewDecor.getSelectedItems().size();
                    // The selection count is read before the copy-to-device check, but items are
                    // shown only when at least one item is selected.
                    if(!(multiSelectFromCopyToDeviceButton)) {
                        if (selectedItemsCount > 0) {
                            if(mGallery.getMenuState()==GalleryFragment.MenuState.EDIT) {
                                menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                // && binds tighter than ||, so this reads as Knox move valid OR
                                // (SD card present AND a storage-type check passes).
                                // SDCardUtils.updateSDCardInfo runs only when the Knox check is
                                // false.
                                if (KnoxUtil.isMoveToKnoxOptionValid(mContext) || SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())) {
                                    menu.findItem(R.id.menu_3dots).setVisible(true);
                                }
                            } else if(mGallery.getMenuState()==GalleryFragment.MenuState.NORMAL){
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                                    menu.findItem(R.id.menu_3dots).setVisible(true);
                                    if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                        tv_delete.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                                    menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                    if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                        tv_delete.setVisibility(View.GONE);
                                    }
                                    // Same precedence as the EDIT case: the Knox check alone is
                                    // enough; otherwise an SD card and one of the storage-type
                                    // checks are both needed. When neither holds, an open
                                    // more-dialog is closed because the 3-dots item stays hidden.
                                    if (KnoxUtil.isMoveToKnoxOptionValid(mContext) || SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())) {
                                        menu.findItem(R.id.menu_3dots).setVisible(true);
                                    } else {
                                        if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                            menuMoreDialog.dismiss();
                                        }
                                    }

                                }
                            } else if(mGallery.getMenuState() ==GalleryFragment.MenuState.SHARE){
                                menu.findItem(R.id.menu_tv_share).setVisible(true);
                            }
                        }
                    }

                    // Same one-time entry block as the 360 tab: it clears the up flag so later
                    // refreshes skip it, and it syncs the select-all box with the phone gallery.
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
                        selectallarea.setVisibility(View.GONE);
                        mActionBar.setTitle(null);
                        mActionBar.setDisplayShowTitleEnabled(isInitializing ? false : true);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                        // Mirrors the phone gallery's check-all state onto the select-all box.
                        cbSelectAll.setChecked(mGallery.getCheckAll());
                    }
                    break;

                default:
                    break;
            }
        }
        // Returning true keeps the menu displayable after items were re-filtered.
        return true;
    }

}
