/*
 * Base for the app's activities. onCreate picks a theme from the saved "app" value, reports each
 * lifecycle step to ActivityStack and hides the action bar. onPrepareDialog records every
 * CustomDialog and RVFCustomDialog it sees, and later configuration changes are passed to the
 * recorded CustomDialogs. A handler hides the status bar two seconds after it is shown. Back
 * presses need a double tap to close, except while a firmware copy or download runs, when a
 * confirmation popup appears instead.
 */
package com.samsung.android.gear360manager.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.Popup;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialog;
import com.samsung.android.gear360manager.util.HandlerMessage;
import com.samsung.android.gear360manager.util.Settings;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.util.Locale;

public class BaseActivity extends Activity implements AllowPermissionDialog.AllowPermissionListener {
    protected Settings mSettings = null;
    public ActionBar mActionBar = null;
    /**
     * Keyed by dialog id and filled in onPrepareDialog. onDestroy sets it to null, which is why
     * every later use checks for null first.
     */
    protected SparseArray<CustomDialog> mDialogList = new SparseArray<CustomDialog>();
    /**
     * Filled the same way as mDialogList, but onConfigurationChanged does not notify these
     * dialogs.
     */
    protected SparseArray<RVFCustomDialog> mRVFDialogList = new SparseArray<RVFCustomDialog>();

    /**
     * Records whether FLAG_FORCE_NOT_FULLSCREEN is currently set, so the window flag is added or
     * cleared only when the state actually changes.
     */
    private boolean mStatusBarVisible = false;
    private static final int HANDLER_STATUS_BAR_HIDE = 0;

    /**
     * Delivers the delayed HANDLER_STATUS_BAR_HIDE message back to this activity.
     */
    private MyBaseActivity mHandler = new MyBaseActivity(this);
    private static final int STATUS_BAR_HIDE_DELAY = 2000;

    public int mLocationSwitchValueSet = 0;
    public static boolean isMLShutterRequiredActionCalled = false;
    public String mCameraResetValue;
    protected boolean mIsBackPressed = false;
    /**
     * elapsedRealtime of the last back press that showed the toast. It starts at 0, so the first
     * press normally falls outside the window.
     */
    private long mBackPressedTimeMillis = 0;
    private static final int BACK_PRESSED_TIME_DELAY = 2000; //msec
    /**
     * Stays -1 unless a saved state holds "app", so a fresh launch gets the default theme.
     */
    private int CURRENT_APP = -1;
    public boolean mGoToPermissionSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CURRENT_APP = savedInstanceState.getInt("app");
        }
        // The theme is set before super.onCreate so it is in place before any view is built.
        // Values 9 and 1 choose the MobileLink theme and anything else chooses the default.
        switch (CURRENT_APP) {
            case 9:
                setTheme(R.style.Theme_Default_MobileLink);
                break;
            case 1:
                setTheme(R.style.Theme_Default_MobileLink);
                break;
            default:
                setTheme(R.style.Theme_Default);

        }
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        mSettings = new Settings(this);
        mActionBar = getActionBar();
        // Every subclass starts with its action bar hidden.
        mActionBar.hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);

    }

    @Override
    protected void onDestroy() {

        if (mActionBar != null) {
            mActionBar = null;
        }
        if (mDialogList != null) {
            mDialogList.clear();
            mDialogList = null;
        }

        if (mRVFDialogList != null) {
            mRVFDialogList.clear();
            mRVFDialogList = null;
        }


        // The decor view tree is unbound before the activity stack is told the activity is gone,
        // and super.onDestroy runs last.
        Utils.unbindView(getWindow().getDecorView());
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Dialogs are stored here, not when they are created, so the lists follow whatever dialog
        // instance Android prepares for each id. Putting the same id again replaces the earlier
        // entry.
        if (dialog != null && dialog instanceof CustomDialog) {
            if (mDialogList != null) {
                mDialogList.put(id, (CustomDialog) dialog);
            }
        } else if (dialog != null && dialog instanceof RVFCustomDialog) {
            if (mRVFDialogList != null) {
                mRVFDialogList.put(id, (RVFCustomDialog) dialog);
            }
        }

        if (dialog != null) {
            super.onPrepareDialog(id, dialog, args);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d(Trace.Tag.COMMON, "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);

        // Each tracked CustomDialog gets onOrientationChanged after the framework has applied the
        // new configuration.
        if (mDialogList != null) {
            int key;
            for (int i = 0; i < mDialogList.size(); i++) {
                key = mDialogList.keyAt(i);
                if (mDialogList.get(key) != null) {
                    mDialogList.get(key).onOrientationChanged();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus hides the bar at once. Losing focus cancels any pending hide, so no timer
        // fires while another window has focus.
        if (hasFocus) {
            hideStatusBar();
        } else {
            removeMessage(HANDLER_STATUS_BAR_HIDE);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Calling this again restarts the two-second timer. For example, calls at t=0 and t=1500 ms
     * lead to a hide at t=3500 ms.
     */
    public void showStatusBar() {
        if (!mStatusBarVisible) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mStatusBarVisible = true;
        }

        if (mHandler != null) {
            removeMessage(HANDLER_STATUS_BAR_HIDE);
            mHandler.sendEmptyMessageDelayed(HANDLER_STATUS_BAR_HIDE, STATUS_BAR_HIDE_DELAY);
        }
    }

    public void hideStatusBar() {
        if (mStatusBarVisible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mStatusBarVisible = false;
        }

        // The pending message is cancelled even when the bar was already hidden, so a stale timer
        // cannot fire later.
        removeMessage(HANDLER_STATUS_BAR_HIDE);
    }

    protected void removeMessage(int what) {
        if (mHandler != null && mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
        }
    }

    public Settings getSettings() {
        return mSettings;
    }

    private static class MyBaseActivity extends HandlerMessage {
        /**
         * This field initializer runs after the HandlerMessage constructor, so the activity
         * reference is read once, at construction.
         */
        BaseActivity mBaseActivity = (BaseActivity) getActivity().get();

        public MyBaseActivity(Activity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(Message msg) {
            if (mBaseActivity != null) {
                switch (msg.what) {
                    case HANDLER_STATUS_BAR_HIDE:
                        mBaseActivity.hideStatusBar();
                        break;
                }
            } else {
                Trace.d("mBaseActivity is null");
            }
        }
    }

    /**
     * Returns true only for a second press within 2000 ms of the toast, and only once, because
     * mIsBackPressed latches. For example, a press at 10000 ms shows the toast and returns false,
     * a press at 11500 ms returns true, and a press at 12500 ms would have restarted the window.
     * While a copy runs, or isDownloading is 1, this shows the popup and returns false.
     */
    protected boolean isBackPressAvailable() {
        boolean isAvailable = false;
        if (UpdateGearActivity.isCopying || UpdateGearActivity.isDownloading == 1) {
            showPopupForDownloadorCopyRunning();
        } else {
            if ((SystemClock.elapsedRealtime() - mBackPressedTimeMillis) > BACK_PRESSED_TIME_DELAY) {
                mBackPressedTimeMillis = SystemClock.elapsedRealtime();
                Toast.makeText(this, R.string.SS_PRESS_THE_BACK_KEY_AGAIN_TO_CLOSE_THE_APP, Toast.LENGTH_SHORT).show();
            } else {
                if (!isFinishing() && !mIsBackPressed) {
                    mIsBackPressed = true;
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
    /**
     * Holds the most recent popup so the click listeners can dismiss it. Each call to
     * showPopupForDownloadorCopyRunning replaces it.
     */
    Dialog detailsDialog = null;

    public void showPopupForDownloadorCopyRunning() {

        detailsDialog = new Dialog(this, R.style.Theme_Default_CustomDialog);
        detailsDialog.setCanceledOnTouchOutside(false);
        // requestFeature has to come before setContentView, or the window rejects it.
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.setContentView(R.layout.dialog_latest_version_installed);
        TextView OKButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_ok_button);
        TextView CancelButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_cancel_button);
        String titleString = getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);

        String msgSrting = getString(R.string.DREAM_A_NEW_VERSION_OF_THE_GEAR_360_APP_IS_BEING_DOWNLOADED_TAP_STOP_TO_CLOSE_THE_GEAR_360_APP_AND_STOP_THE_DOWNLOAD);
        // In the Korean locale the title is bolded through HTML. Other locales get plain text.
        if (Locale.getDefault().toString().contains("ko_KR")) {
            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_title)).setText(Html.fromHtml("<b>" + titleString + "</b>"));
        } else {
            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_title)).setText(titleString);
        }
        ((TextView) detailsDialog.findViewById(R.id.dialog_latest_message)).setText(msgSrting);
        OKButton.setVisibility(View.VISIBLE);
        // OK clears Popup.isHideButtonPress, resets the update button label if that button exists,
        // dismisses the popup and finishes this activity.
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d("FIRMWARE", "Dismiss popup in Gallery of firmware ok press");
                Popup.isHideButtonPress = false;
                if (UpdateGearActivity.btnUpdate != null) {
                    UpdateGearActivity.btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
                }
                detailsDialog.dismiss();

                finish();

            }
        });
        // Cancel only dismisses the popup, so the activity and the running transfer continue.
        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d("FIRMWARE", "Dismiss popup in Gallery of firmware in Cancel button press");
                detailsDialog.dismiss();
            }
        });
        detailsDialog.show();

    }

    /**
     * Only sets the flag. Code that reads mGoToPermissionSettings decides what happens next.
     */
    @Override
    public void onGoToSettings() {
        Trace.d("Go to permission settings");
        mGoToPermissionSettings = true;
    }

    @Override
    public void onCancelAllowPermissions() {
        Trace.d("Cancel allow permissions");
    }
}
