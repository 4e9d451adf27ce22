/*
 * Builds and shows the firmware update dialogs and status-bar notifications for the update screen,
 * keeping at most one dialog referenced at a time in the static detailsDialog. Each show method
 * first calls dismissPopup, then calls an initiate builder or inflates a layout itself, stores
 * that dialog's buttons and progress views in fields, and then sets visibility and click listeners
 * on those fields. User choices go back to the caller as messages on the Handler given at
 * construction, or as flags and label changes on UpdateGearActivity and the Download object set
 * through setDownloader. updateValue and updateNotificationValue copy progress from DownloadInfo
 * into the open progress dialog and into notification id 1, the latter throttled by elapsed time.
 * languageChangeFunction picks the part of a tagged firmware description that matches the current
 * locale.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Most state is static: the dialog, the progress views, the downloader, the handler, the
 * notification manager and the counters. That state outlives the instance that getPopup replaces
 * when the screen changes. The buttons, strings, builder and timing fields belong to one instance.
 */
public class Popup {
    private static final Trace.Tag TAG = Trace.Tag.FW_UPG;

    /**
     * Used for resources, dialogs and notifications. getPopup compares it by identity to decide
     * whether a new instance is needed.
     */
    public Context mContext;
    /**
     * Set to true when the Later button reposts the ready-to-install notification, and back to
     * false when the install button is pressed.
     */
    public boolean isLaterbuttonPress = false;
    /**
     * Static, so a downloader set once stays reachable after getPopup builds a new instance. The
     * download popup's cancel button only stops a download when this is non-null.
     */
    static Download mDownloader;
    /**
     * Static, and overwritten by every constructor call, so every instance posts its button
     * results to the handler of the most recently built instance.
     */
    static Handler mHandler;
    private int windowHeight, windowWidth;
    /**
     * Records which progress popup was built last; the other popups leave it unchanged.
     */
    private int mCurrentPopup = 0;
    /**
     * Null until showNotificationForCopy or showFailtocopyNotification assigns it, which is why
     * every cancel of notification id 1 is guarded by a null check.
     */
    public static NotificationManager mNotifyManager;
    static Popup p;
    /**
     * Replaced each time a notification is built. updateNotificationValue reuses it to redraw the
     * progress of notification id 1.
     */
    public Notification.Builder mBuilder;
    /**
     * Set by updateValue from DownloadInfo and rounded to two decimals. A total of 0 makes
     * showPopupForInstall fall back to KEY_DEFAULT_FW_SIZE.
     */
    public static float DownloadedValueSize;
    public static float DownloadedValueTotalSize;
    public static int percentDownloadedValue;
    /**
     * These views belong to whichever progress dialog was built last. updateValue writes into
     * them, so it needs one of the progress popups to have been shown first.
     */
    static TextView percentCopied, amountCopied;
    static ProgressBar mProgressBar;
    /**
     * 0 while a progress popup is open and 1 once its cancel button is pressed. A Later press on a
     * button labelled Cancel resets it to 0.
     */
    static int isCancelCheck = 0;
    /**
     * startTime and elapsedTime throttle updateNotificationValue. Their starting value of 0 makes
     * the first measured interval huge, so the second call already posts an update.
     */
    long startTime = 0;
    long elapsedTime = 0;
    static final int DOWNLOAD_POPUP = 1;
    static final int UPDATE_CHECK_POPUP = 2;
    /**
     * Fallback size shown when the "FWfilesize" preference is missing, and when no download total
     * has been recorded yet.
     */
    public static final int KEY_DEFAULT_FW_SIZE = 201;
    private String mDetails = "";
    /**
     * Counts Later presses across instances. Once it reaches LATER_BUTTON_PRESS_3TIMES,
     * showPopupForInstall labels that button Cancel instead of Later.
     */
    public static int isLaterbtnPress3Timeup = 0;
    /**
     * Set to true by the Hide button, so the download keeps running with no dialog shown. It is
     * cleared when the download is cancelled from the popup.
     */
    public static boolean isHideButtonPress = false;
    static final int LATER_BUTTON_PRESS_3TIMES = 3;
    /**
     * Static single reference. Each builder overwrites it, so a dialog left showing when a new one
     * is built can no longer be dismissed through this class; that is why every show method calls
     * dismissPopup first.
     */
    public static Dialog detailsDialog = null;
    boolean mobileNetworkForDownload = false;

    /**
     * Returns the last instance built by the three-argument getPopup, or null if that has never
     * run.
     */
    public static Popup getPopup() {
        return p;
    }

    /**
     * Creates the shared instance on the first call, and anew for another screen (context), so
     * popups show on the screen that asks rather than on a closed one. The no-argument getPopup
     * returns null until this has run.
     */
    public static Popup getPopup(Context context, Handler handler, Map<String, Integer> dmetrics) {

        // The comparison uses identity, so a different Context object always triggers a new
        // instance. That constructor also replaces the static handler.
        if (p == null || p.mContext != context) {
            p = new Popup(context, handler, dmetrics);
        }

        return p;
    }

    /**
     * Stored statically so the download cancel listener can reach it from any instance.
     */
    public void setDownloader(Download mDownloader) {
        Popup.mDownloader = mDownloader;
    }

    /**
     * dmetrics must contain both "Height" and "Width". A missing key yields null, and unboxing it
     * into the int field throws.
     */
    public Popup(Context context, Handler handler, Map<String, Integer> dmetrics) {
        Trace.d();
        mContext = context;
        mHandler = handler;
        windowHeight = dmetrics.get("Height");
        windowWidth = dmetrics.get("Width");
    }

    /**
     * These fields are rebound by every builder, so after any show method they refer to the views
     * of the newest dialog. Listeners set afterwards apply to those views only.
     */
    private TextView mOkButton, mCancelButton, mWifiSettingsButton, mCancelUpdateButton;
    private String mMsgSrting;
    private String mTitleString;

    /**
     * Builds the plain message dialog with OK and Cancel buttons and shows it right away. Callers
     * adjust the button visibility and replace the OK listener after it returns; that order
     * matters, because this method installs a listener that only dismisses.
     */
    private void initiatePopupWindow(String title, String message) {
        Trace.d();
        try {
            // The back key can still close this dialog, since only the outside-touch cancel is
            // disabled here.
            detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.dialog_latest_version_installed);

            // For a default locale whose string contains ko_KR, the title is wrapped in b tags and
            // parsed with Html.fromHtml so it displays bold. Every other locale gets the plain
            // text.
            if ((Locale.getDefault().toString()).contains("ko_KR")) {
                ((TextView) detailsDialog.findViewById(R.id.dialog_latest_title)).setText(Html.fromHtml("<b>" + title + "</b>"));
            } else {
                ((TextView) detailsDialog.findViewById(R.id.dialog_latest_title)).setText(title);
            }

            ((TextView) detailsDialog.findViewById(R.id.dialog_latest_message)).setText(message);
            mOkButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_ok_button);
            mCancelButton = (TextView) detailsDialog.findViewById(R.id.dialog_latest_cancel_button);
            mOkButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            // When both buttons can take focus, the second request wins, so focus ends on the
            // cancel button.
            mOkButton.requestFocus();
            mCancelButton.requestFocus();

            // Default action: close the dialog. Callers that need more replace this through
            // mOkButton after the method returns.
            detailsDialog.findViewById(R.id.dialog_latest_ok_button).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    detailsDialog.dismiss();
                }
            });

            // The button shape and font scaling are applied before show, so the first frame
            // already uses them.
            applyShowButtonShape();
            detailsDialog.show();

        } catch (Exception e) {
            Trace.d("Popup", e.toString());
            Trace.e(e);
        }
    }

    /**
     * Restyles the OK and Cancel buttons of the current dialog. It passes both the plain selector
     * and the _with_sbs selector to AddShowButtonShape and applies DynamicFontSizeScaler to the
     * text. It does nothing while no dialog has been built, and it skips any button field that is
     * still null.
     */
    public void applyShowButtonShape() {
        Trace.d();
        if (detailsDialog != null) {
            if (mOkButton != null) {
                AddShowButtonShape.getInstance().addToTextView(mOkButton, mContext.getDrawable(R.drawable.selector_dialog_button_acm), mContext.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
                DynamicFontSizeScaler.getInstance(mContext).setFontscale(mOkButton);
            }
            if (mCancelButton != null) {
                AddShowButtonShape.getInstance().addToTextView(mCancelButton, mContext.getDrawable(R.drawable.selector_dialog_button_acm), mContext.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
                DynamicFontSizeScaler.getInstance(mContext).setFontscale(mCancelButton);
            }
        }
    }

    /**
     * Builds the download progress dialog, which neither an outside touch nor the back key can
     * close. It also binds the percentage, amount and progress bar views into the static fields
     * that updateValue writes.
     */
    private void initiateProgressPopupWindow(String title, String message) {
        Trace.d("FIRMWARE", "");
        try {
            detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.setCancelable(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_dialog_progress);

            if ((Locale.getDefault().toString()).contains("ko_KR")) {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(Html.fromHtml("<b>" + title + "</b>"));
            } else {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(title);
            }

            ((TextView) detailsDialog.findViewById(R.id.message)).setText(message);
            // Cancel and OK are both bound here; showPopupForDownload later gives OK the Hide
            // role.
            mCancelButton = (TextView) detailsDialog.findViewById(R.id.cancelBtn);
            mCancelButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            mOkButton = (TextView) detailsDialog.findViewById(R.id.okBtn);
            mOkButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);
            percentCopied = ((TextView) detailsDialog.findViewById(R.id.percentage_copied));
            amountCopied = ((TextView) detailsDialog.findViewById(R.id.amount_copied));
            mProgressBar = (ProgressBar) detailsDialog.findViewById(R.id.progress_bar);

            applyShowButtonShape();

            detailsDialog.show();
            Trace.d("FIRMWARE", "so initiateProgressPopupWindow() is ok");

        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Same layout and bindings as the download progress dialog, used for the copy step. In the
     * ko_KR case the bold title is taken from mTitleString rather than from the title argument;
     * showPopupForCopy passes mTitleString as title, so both give the same text there.
     */
    private void initiateProgressPopupWindowForCopy(String title, String message) {
        Trace.d("FIRMWARE", "initiateProgressPopupWindow()");
        try {
            detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.setCancelable(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_dialog_progress);

            if ((Locale.getDefault().toString()).contains("ko_KR")) {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(Html.fromHtml("<b>" + mTitleString + "</b>"));
            } else {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(title);
            }
            ((TextView) detailsDialog.findViewById(R.id.message)).setText(message);
            mCancelButton = (TextView) detailsDialog.findViewById(R.id.cancelBtn);
            mCancelButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            mOkButton = (TextView) detailsDialog.findViewById(R.id.okBtn);
            mOkButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            percentCopied = ((TextView) detailsDialog.findViewById(R.id.percentage_copied));
            amountCopied = ((TextView) detailsDialog.findViewById(R.id.amount_copied));
            mProgressBar = (ProgressBar) detailsDialog.findViewById(R.id.progress_bar);
            applyShowButtonShape();
            detailsDialog.show();
            Trace.d("FIRMWARE", "so initiateProgressPopupWindow() is ok");

        } catch (Exception e) {
            Trace.d("FIRMWARE", "initiateProgressPopupWindow()- error - " + e.toString());
            Trace.e(e);
        }
    }

    /**
     * Builds the update-check dialog on the progress layout. Unlike the download and copy variants
     * it does not call setCancelable(false), so the back key can close it.
     */
    private void initiateUpdateCheckPopupWindow(String title, String message) {
        Trace.d("FIRMWARE", "initiateProgressPopupWindow()");
        try {
            detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_dialog_progress);

            if ((Locale.getDefault().toString()).contains("ko_KR")) {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(Html.fromHtml("<b>" + title + "</b>"));
            } else {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(title);
            }

            ((TextView) detailsDialog.findViewById(R.id.message)).setText(message);
            mCancelButton = (TextView) detailsDialog.findViewById(R.id.cancelBtn);
            mCancelButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            mOkButton = (TextView) detailsDialog.findViewById(R.id.okBtn);
            mOkButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            percentCopied = ((TextView) detailsDialog.findViewById(R.id.percentage_copied));
            amountCopied = ((TextView) detailsDialog.findViewById(R.id.amount_copied));
            mProgressBar = (ProgressBar) detailsDialog.findViewById(R.id.progress_bar);
            // SRC_IN recolours the drawable's visible pixels with the single given colour, so the
            // bar keeps its shape but shows only that tint.
            mProgressBar.getProgressDrawable().setColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_IN);

            applyShowButtonShape();
            detailsDialog.show();
            Trace.d("FIRMWARE", "so initiateProgressPopupWindow() is ok");

        } catch (Exception e) {
            Trace.d("FIRMWARE", "initiateProgressPopupWindow()- error - " + e.toString());
            Trace.e(e);
        }
    }

    /**
     * mOnClickListener compares a clicked view against these three fields by identity. Only the
     * buttons of the most recently built dialog are recognised.
     */
    TextView btnDownload, btnInstall, btnLater;

    /**
     * Builds the dialog for downloading over mobile data, with a download button, a cancel button
     * and a Wi-Fi settings button. The Wi-Fi button is only looked up here; showPopupForNotRoaming
     * makes it visible and sets its listener.
     */
    private void initiateMobileDataPopup(String title, String message) {
        Trace.d();
        try {
            detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_dialog_download_fail);

            if ((Locale.getDefault().toString()).contains("ko_KR")) {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(Html.fromHtml("<b>" + title + "</b>"));
            } else {
                ((TextView) detailsDialog.findViewById(R.id.title)).setText(title);
            }

            ((TextView) detailsDialog.findViewById(R.id.message)).setText(message);
            btnDownload = (TextView) detailsDialog.findViewById(R.id.btnDownload);
            btnDownload.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            mCancelButton = (TextView) detailsDialog.findViewById(R.id.cancelButton);
            mCancelButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);

            mWifiSettingsButton = (TextView) detailsDialog.findViewById(R.id.wifi_settings_button);
            applyShowButtonShape();
            detailsDialog.show();

        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Shows the download progress popup with Hide and Cancel buttons and a bar at 0. updateValue
     * then advances the bar as DownloadInfo changes.
     */
    public void showPopupForDownload() {
        Trace.d();
        dismissPopup();

        mCurrentPopup = DOWNLOAD_POPUP;
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext.getString(R.string.SS_DOWNLOADING_UPDATE_PACKAGE_ING_ABB);

        initiateProgressPopupWindow(mTitleString, mMsgSrting);

        // These calls dereference the views bound by initiateProgressPopupWindow, so they rely on
        // that builder having succeeded.
        percentCopied.setVisibility(View.VISIBLE);
        amountCopied.setVisibility(View.VISIBLE);

        mOkButton.setVisibility(View.VISIBLE);
        // The Hide logic runs through GsimOnClickListener, which receives a feature id, the
        // context and hide_button_click_listener.
        mOkButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Hide_Download_Firmware, mContext,
                hide_button_click_listener));
        mOkButton.setText(mContext.getString(R.string.TS_HIDE_ACBUTTON));

        // Reset on every open, so a cancel from an earlier popup does not carry over.
        isCancelCheck = 0;
        // Cancel marks the check flag, then works through the downloader if one is set. It flags
        // the downloader's notification as cancelled, restores the activity's check-for-updates
        // label, clears the hide flag, calls sendSleepOffDismiss and stops the download. The
        // dialog closes in every case.
        mCancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Trace.d();

                isCancelCheck = 1;
                if (mDownloader != null) {
                    mDownloader.mNotificationCancel = true;
                    UpdateGearActivity.btnUpdate.setText(mContext.getString(R.string.SS_CHECK_FOR_UPDATES_ABB));

                    isHideButtonPress = false;
                    UpdateGearActivity.sendSleepOffDismiss();

                    mDownloader.cancelDownload();
                }
                dismissPopup();

            }
        });

        // The bar is forced visible and reset to 0, because the static views may be shared with an
        // earlier progress dialog.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(0);
    }

    /**
     * Shows the update-check popup with an indeterminate bar and only a Cancel button. The
     * percentage, amount and OK views are hidden because no progress figure exists during the
     * check.
     */
    public void showPopupForUpdateCheck() {
        Trace.d("FIRMWARE", "showPopupForUpdateCheck()");
        dismissPopup();
        mCurrentPopup = UPDATE_CHECK_POPUP;
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext.getString(R.string.WS_CHECKING_FOR_UPDATES_ING);

        initiateUpdateCheckPopupWindow(mTitleString, mMsgSrting);

        mProgressBar.setIndeterminate(true);

        if (percentCopied != null)
            percentCopied.setVisibility(View.GONE);

        if (amountCopied != null)
            amountCopied.setVisibility(View.GONE);

        if (mOkButton != null)
            mOkButton.setVisibility(View.GONE);

        // Cancel here does not stop the check itself. It sets the flag, removes notification id 2
        // from UpdateGearActivity's manager and closes the dialog.
        isCancelCheck = 0;
        mCancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isCancelCheck = 1;
                if (UpdateGearActivity.mNotifyManager_check != null) {
                    Trace.d(TAG, "Cancel notification with id = 2");
                    UpdateGearActivity.mNotifyManager_check.cancel(2);
                }
                dismissPopup();
            }
        });

    }

    /**
     * Reports a failed copy. OK removes notification id 1 and closes the dialog, and the Cancel
     * button is hidden.
     */
    public void showPopupForCopyFaild() {
        dismissPopup();
        Trace.d(TAG, "FIRMWARE :showPopupForCopyFaild ");
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext.getString(R.string.SS_FAILED_TO_COPY_THE_FIRMWARE_UPDATE_TO_THE_GEAR_360);
        initiatePopupWindow(mTitleString, mMsgSrting);

        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Trace.d("FIRMWARE", "Ok clicked for copy faild");

                if (mNotifyManager != null) {
                    Trace.d(TAG, "Cancel notification with id = 1");
                    mNotifyManager.cancel(1);
                }
                dismissDialog();

            }
        });

        // The hidden Cancel button still gets the plain close listener, in case it is shown again
        // later.
        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.GONE);
            mCancelButton.setOnClickListener(cancel_button_click_listener);
        }

    }

    /**
     * Offers a retry after a failed copy. OK clears UpdateGearActivity.isFirmwareCopyfailed,
     * removes notification id 1 and posts what 70 with obj Integer 0 to the handler. Cancel only
     * closes the dialog.
     */
    public void showPopupForCopyAgain() {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_FAILED_TO_COPY_THE_FIRMWARE_UPDATE_TO_THE_GEAR_360_TAP_OK_TO_TRY_AGAIN);
        initiatePopupWindow(mTitleString, mMsgSrting);

        mOkButton.setVisibility(View.VISIBLE);

        mOkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Trace.d("FIRMWARE", "Ok clicked for again copy");
                UpdateGearActivity.isFirmwareCopyfailed = false;
                closeCopyNotificationAppClosed();

                // The two-int call resolves to obtainMessage(int what, Object obj) through
                // autoboxing, so 0 arrives as msg.obj and not as arg1.
                mHandler.obtainMessage(70, 0).sendToTarget();
                dismissDialog();

            }
        });

        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setOnClickListener(cancel_button_click_listener);
        }
    }

    /**
     * One-button notice; OK just closes it.
     */
    public void showPopupForLatestVersion() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.MSS_LATEST_VERSION);
        mMsgSrting = mContext.getString(R.string.SS_THE_LATEST_VERSION_IS_ALREADY_INSTALLED);
        initiatePopupWindow(mTitleString, mMsgSrting);

        mCancelButton.setVisibility(View.GONE);
        mOkButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOkButton);
        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * Centres the label and sets a fixed size of 280 by 144. LayoutParams sizes are pixels, so the
     * on-screen size varies with screen density. The button must already sit in a layout, since
     * its existing params object is edited in place.
     */
    private void buttonConfiguration(TextView btn) {
        ViewGroup.LayoutParams lparam = btn.getLayoutParams();
        btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        lparam.width = 280;
        lparam.height = 144;

        btn.setLayoutParams(lparam);
    }

    /**
     * One-button error notice with a sized OK that closes it.
     * showPopupForDownloadPausedWifiOnlyDisable shows the same message text.
     */
    public void showPopupForNetworkError() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.SS_SOFTWARE_UPDATE_ABB2);
        mMsgSrting = mContext
                .getString(R.string.SS_UNABLE_TO_UPDATE_THE_SOFTWARE_A_NETWORK_OR_SERVER_ERROR_OCCURRED_TRY_AGAIN_LATER);
        initiatePopupWindow(mTitleString, mMsgSrting);
        mOkButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOkButton);

        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.GONE);
        }
        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * One-button notice for a missing network connection; OK closes it.
     */
    public void showPopupForNoNetwork() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
        mMsgSrting = mContext
                .getString(R.string.SS_WI_FI_NOT_AVAILABLE_TURN_ON_WI_FI_OR_DISABLE_WI_FI_ONLY_USING_MOBILE_NETWORKS_MAY_INCUR_ADDITIONAL_CHARGES);
        initiatePopupWindow(mTitleString, mMsgSrting);
        mOkButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOkButton);

        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * Shows a "checking for updates" dialog on the default dialog theme that cannot be cancelled
     * by touch or back key. The dialog is only shown when the layout provides the cancel button,
     * so without that button it is built but never appears.
     */
    public void showPopupForFirmwareCheck() {
        Trace.d();
        dismissPopup();

        try {
            detailsDialog = new Dialog(mContext);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.setCancelable(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_popup_connect_gear);

            ((TextView) detailsDialog.findViewById(R.id.message)).setText(mContext
                    .getString(R.string.WS_CHECKING_FOR_UPDATES_ING));

            mCancelUpdateButton = (TextView) detailsDialog.findViewById(R.id.cancel_update_btn);
            if (mCancelUpdateButton != null) {
                mCancelUpdateButton.setVisibility(View.VISIBLE);

                AddShowButtonShape.getInstance().addToTextView(mCancelUpdateButton,
                        mContext.getDrawable(R.drawable.selector_dialog_button_acm),
                        mContext.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
                DynamicFontSizeScaler.getInstance(mContext).setFontscale(mCancelUpdateButton);

                detailsDialog.show();

                mCancelUpdateButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Acting only while the dialog is showing makes a second tap a no-op.
                        // Besides closing the dialog, it removes the update-check notification id
                        // 2.
                        if (detailsDialog != null && detailsDialog.isShowing()) {
                            detailsDialog.dismiss();

                            if(UpdateGearActivity.mNotifyManager_check != null)
                            {
                                Trace.d(TAG, "Cancel notification with id = 2");
                                UpdateGearActivity.mNotifyManager_check.cancel(2);
                            }
                            dismissPopup();
                        }
                    }
                });
            }

        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Same layout and text as the firmware check, but with no button bound. It cannot be
     * cancelled, so it stays up until the next dismissPopup or show call.
     */
    public void showPopupForGearConnect() {
        Trace.d();
        dismissPopup();
        try {
            detailsDialog = new Dialog(mContext);
            detailsDialog.setCanceledOnTouchOutside(false);
            detailsDialog.setCancelable(false);
            detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog.setContentView(R.layout.custom_popup_connect_gear);

            ((TextView) detailsDialog.findViewById(R.id.message)).setText(mContext
                    .getString(R.string.WS_CHECKING_FOR_UPDATES_ING));

            detailsDialog.show();
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Asks before downloading over mobile data and shows the size and change description of the
     * pending update. The OK-labelled download button starts the firmware check, the Wi-Fi button
     * opens system Wi-Fi settings, and Cancel closes the dialog.
     */
    public void showPopupForNotRoaming() {
        Trace.d("FIRMWARE", "showPopupForNotRoaming()");
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_DOWNLOADING_MAY_RESULT_IN_ADDITIONAL_CHARGES_KEEP_YOUR_MOBILE_DEVICE_AND_GEAR_360_CONNECTED_MSG);
        initiateMobileDataPopup(mTitleString, mMsgSrting);

        String mDetailsRoaming;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Size and descriptions come from default shared preferences. A missing size falls back to
        // KEY_DEFAULT_FW_SIZE, and a missing description to the literal "nothing".
        int fwFileSize = prefs.getInt("FWfilesize", KEY_DEFAULT_FW_SIZE);

        Trace.d(TAG, "FIRMWARE==> to show download File size of FW gear 360 in popup , value is: " + fwFileSize);
        String mDetailsRoaming0 = prefs.getString("KorDesCription", "nothing");
        String mDetailsRoaming1 = prefs.getString("Description", "nothing");
        // The size is passed as a String into the resource's format. With no stored size it is
        // "201".
        mDetailsRoaming = String.format(mContext.getResources().getString(R.string.SS_UPDATE_DETAILS_HPS_MB_C),
                String.valueOf(fwFileSize));

        ((TextView) detailsDialog.findViewById(R.id.message_fw_update_details_fail)).setText(mDetailsRoaming);
        String mDetailsRoaming_new;

        // Korean uses the separately stored Korean description as is. Other languages extract
        // their section with languageChangeFunction, unless RetailManager reports a supported
        // device, in which case a fixed retail text is shown.
        if (Locale.getDefault().getLanguage().equals("ko"))
            mDetailsRoaming_new = mDetailsRoaming0;
        else {
            if (!RetailManager.getSupportDevice())
                mDetailsRoaming_new = languageChangeFunction(mDetailsRoaming1);
            else
                mDetailsRoaming_new = "Retail Mode F/W Update";
        }

        ((TextView) detailsDialog.findViewById(R.id.message_fw_update_details1)).setText(mDetailsRoaming_new);

        // Labelled OK, but it is the btnDownload field, so mOnClickListener routes it to the
        // firmware check.
        if (btnDownload != null) {
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setText(mContext.getString(R.string.TS_OK_BUTTON_ABB5));
            btnDownload.setOnClickListener(mOnClickListener);
        }

        if (mWifiSettingsButton != null) {
            mWifiSettingsButton.setVisibility(View.VISIBLE);
            mWifiSettingsButton.setOnClickListener(wifiSetting_button_click_listener);
        }

        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setOnClickListener(cancel_button_click_listener);
        }
    }

    /**
     * One-button notice shown while roaming; OK closes it.
     */
    public void showPopupForRoaming() {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_WHEN_ROAMING_ABROAD_YOU_CAN_ONLY_DOWNLOAD_UPDATE_VIA_WI_FI_NETWORK_CONNECT_TO_WI_FI_NETWORK_Q);
        initiatePopupWindow(mTitleString, mMsgSrting);

        if (mOkButton != null) {
            mOkButton.setVisibility(View.VISIBLE);
            buttonConfiguration(mOkButton);
            mOkButton.setOnClickListener(cancel_button_click_listener);
        }

        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Reports a download cut off by a network disconnect. OK closes the dialog and then posts what
     * 410 with obj Integer 72 to the handler.
     */
    public void showPopupForDeviceDisConnectionError() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext.getString(R.string.WS_THE_PHONE_DISCONNECTED_FROM_THE_NETWORK_BEFORE_THE_DOWNLOAD_COMPLETED_MSG);
        initiatePopupWindow(mTitleString, mMsgSrting);
        mOkButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOkButton);

        if (mCancelButton != null) {
            mCancelButton.setVisibility(View.GONE);
        }
        mOkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismissPopup();
                mHandler.obtainMessage(410, 72)
                        .sendToTarget();
            }
        });
    }

    /**
     * One-button Bluetooth connection error; OK closes it.
     */
    public void showPopupForConnectionError() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.SS_CONNECTION_ERROR_HEADER);
        mMsgSrting = mContext.getString(R.string.SS_CHECK_YOUR_GEAR_360_BLUETOOTH_SETTINGS_AND_TRY_AGAIN);
        initiatePopupWindow(mTitleString, mMsgSrting);
        mOkButton.setVisibility(View.VISIBLE);
        buttonConfiguration(mOkButton);

        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * Full-screen dialog shown when the update is downloaded and copied, with Later and Install
     * buttons. Both buttons go to mOnClickListener, where Install leads through
     * showConfirmInstallPopup and Later posts a reminder notification.
     */
    public void showPopupForInstall() {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_THE_UPDATE_PACKAGE_HAS_BEEN_DOWNLOADED_AND_COPIED_TO_YOUR_GEAR_360_TAP_INSTALL_BELOW_TO_INSTALL_THE_UPDATE);

        // This method builds the dialog directly rather than through initiatePopupWindow.
        // FLAG_FULLSCREEN together with MATCH_PARENT makes it cover the whole window.
        detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
        detailsDialog.setCanceledOnTouchOutside(false);
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        detailsDialog.setContentView(R.layout.dialog_fw_custom);
        detailsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        if ((Locale.getDefault().toString()).contains("ko_KR")) {
            ((TextView) detailsDialog.findViewById(R.id.title_install)).setText(Html.fromHtml("<b>" + mTitleString
                    + "</b>"));
        } else {
            ((TextView) detailsDialog.findViewById(R.id.title_install)).setText(mTitleString);
        }
        ((TextView) detailsDialog.findViewById(R.id.message_install)).setText(mMsgSrting);

        // The total is the last value stored by updateValue, so it reflects the most recent
        // download in this process. For example, 0 shows "201", while a total of 187.45 shows
        // "187.45".
        if (DownloadedValueTotalSize == 0) {
            mDetails = String.format(mContext.getResources().getString(R.string.SS_UPDATE_DETAILS_HPS_MB_C),
                    String.valueOf(KEY_DEFAULT_FW_SIZE));
        } else {
            mDetails = String.format(mContext.getResources().getString(R.string.SS_UPDATE_DETAILS_HPS_MB_C),
                    String.valueOf(DownloadedValueTotalSize));
        }
        //set value in fw update details
        ((TextView) detailsDialog.findViewById(R.id.message_fw_update_details)).setText(mDetails);

        String mDetails1;
        // Korean takes the Korean description from Util. Other languages pass Util's description
        // through languageChangeFunction, and a retail device shows an empty string.
        if (Locale.getDefault().getLanguage().equals("ko"))
            mDetails1 = Util.getFWDescrip2Kor();
        else {
            if (!RetailManager.getSupportDevice())
                mDetails1 = languageChangeFunction(Util.getFWDescrip1());
            else
                mDetails1 = "";
        }

        ((TextView) detailsDialog.findViewById(R.id.message_fw_update_details1)).setText(mDetails1);

        btnLater = (TextView) detailsDialog.findViewById(R.id.btnLater);
        btnLater.setBackgroundResource(R.drawable.selector_dialog_button_acm);
        // After three or more Later presses the button is relabelled Cancel. mOnClickListener
        // treats that label as a full reset instead of a postponement.
        if (isLaterbtnPress3Timeup >= LATER_BUTTON_PRESS_3TIMES) {
            /* Button change 'Later-->Cancel' */
            btnLater.setText(mContext.getString(R.string.TS_CANCEL_ACBUTTON3));
        } else {
            btnLater.setText(mContext.getString(R.string.TS_LATER_BUTTON_ABB));
        }

        btnInstall = (TextView) detailsDialog.findViewById(R.id.btnInstall);
        btnInstall.setBackgroundResource(R.drawable.selector_dialog_button_acm);

        btnLater.setOnClickListener(mOnClickListener);

        btnInstall.setOnClickListener(mOnClickListener);

        // The dialog is shown only when the context is an Activity that is not finishing;
        // otherwise it is built but never displayed.
        if (null != mContext && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            detailsDialog.show();
        }
    }

    /**
     * One listener for the Later, Install and Download buttons, told apart by comparing the
     * clicked view with the current btnLater, btnInstall and btnDownload fields. The button's
     * label then decides between the two behaviours of Later and of Install.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Trace.d();

            if (v == btnLater) {
                // Every Later press counts, including a press on the Cancel label, which then
                // resets the count to 0 further down.
                isLaterbtnPress3Timeup += 1;

                // The reminder is posted only when an earlier notification already set up the
                // manager and a builder. A fresh builder then replaces the old one, and its
                // content intent relaunches UpdateGearActivity.
                if ((mNotifyManager != null) && (mBuilder != null)) {
                    isLaterbuttonPress = true;

                    Intent notificationIntent = new Intent(mContext, UpdateGearActivity.class);
                    notificationIntent.setAction(Intent.ACTION_MAIN);
                    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    PendingIntent intent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);

                    mBuilder.setContentTitle(mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER));
                    mBuilder.setSmallIcon(R.drawable.stat_sys_download_anim0);

                    mBuilder.setContentText(mContext.getString(R.string.SS_THE_LATEST_SOFTWARE_UPDATE_IS_READY_TO_BE_INSTALLED));

                    mBuilder.setAutoCancel(true);
                    mBuilder.setOngoing(false);
                    mBuilder.setContentIntent(intent);
                    // Id 1 is the id the copy notifications use, so this reminder replaces any
                    // copy progress or failure notice still shown.
                    mNotifyManager.notify(1, mBuilder.build());

                }
                // A Cancel-labelled press also removes notification id 1 and clears the activity's
                // download and copy flags. The button then starts fresh the next time an update is
                // offered.
                if (((TextView) v).getText().equals(mContext.getString(R.string.TS_CANCEL_ACBUTTON3).trim())) {
                    closeCopyNotificationAppClosed();

                    /* Reset Later button press count & check value. */
                    isLaterbtnPress3Timeup = 0;
                    isCancelCheck = 0;

                    /* Flag set coding for Update button */
                    UpdateGearActivity.isDownloading = 0;
                    UpdateGearActivity.isCopyCompleted = false;
                }
                dismissPopup();
                // Whichever label was pressed, the dialog closes and what 69 with obj Integer 0
                // goes to the handler.
                mHandler.obtainMessage(69, 0).sendToTarget();

            } else if (v == btnInstall) {
                isLaterbuttonPress = false;

                // An Install label, or the OK label of the confirmation popup, proceeds directly;
                // any other label opens the confirmation popup.
                if (((TextView) v).getText().equals(mContext.getString(R.string.SS_INSTALL).trim())
                        || ((TextView) v).getText().toString().equals(mContext.getString(R.string.TS_OK_BUTTON_ABB5))) {
                    dismissPopup();
                    if (mNotifyManager != null) {
                        Trace.d(TAG, "Cancel notification with id = 1");
                        mNotifyManager.cancel(1);
                    }
                    // Proceeding removes notification id 1 before posting what 30 with obj Integer
                    // 0 to the handler.
                    mHandler.obtainMessage(30, 0).sendToTarget();

                } else {
                    showConfirmInstallPopup();
                }
            } else if (v == btnDownload) {
                // Swaps the mobile-data prompt for the non-cancellable checking dialog, then posts
                // what 50 with obj Integer 50. That dialog stays up until the handler's side
                // dismisses it or its cancel button is pressed.
                dismissPopup();
                showPopupForFirmwareCheck();
                mHandler.obtainMessage(50, 50)
                        .sendToTarget();
            }
        }
    };

    /**
     * Final confirmation before installing. Later is hidden and the install button is relabelled
     * OK, so the next press on it matches the OK case in mOnClickListener and posts the install
     * message.
     */
    public void showConfirmInstallPopup() {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_THE_UPDATE_PACKAGE_WILL_BE_INSTALLED_AND_THE_GEAR_360_WILL_RESTART);

        detailsDialog = new Dialog(mContext, R.style.Theme_Default_CustomDialog);
        detailsDialog.setCanceledOnTouchOutside(false);
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.setContentView(R.layout.dialog_install);
        if ((Locale.getDefault().toString()).contains("ko_KR")) {
            ((TextView) detailsDialog.findViewById(R.id.title_install)).setText(Html.fromHtml("<b>" + mTitleString
                    + "</b>"));
        } else {
            ((TextView) detailsDialog.findViewById(R.id.title_install)).setText(mTitleString);
        }

        ((TextView) detailsDialog.findViewById(R.id.message_install)).setText(mMsgSrting);

        btnLater = (TextView) detailsDialog.findViewById(R.id.btnLater);
        btnLater.setBackgroundResource(R.drawable.selector_dialog_button_acm);

        btnInstall = (TextView) detailsDialog.findViewById(R.id.btnInstall);
        btnInstall.setBackgroundResource(R.drawable.selector_dialog_button_acm);

        btnLater.setVisibility(View.GONE);

        btnInstall.setText(mContext.getString(R.string.TS_OK_BUTTON_ABB5));
        btnInstall.setOnClickListener(mOnClickListener);
        detailsDialog.show();

    }

    /**
     * Posts the ongoing copy notification id 1, which shows progress 1 of 100. Tapping it reopens
     * UpdateGearActivity with the extra NotificationMessage set to true. mNotifyManager and
     * mBuilder are assigned on the new thread, so callers that use them right after this returns
     * may still find them null.
     */
    public void showNotificationForCopy() {
        Trace.d();
        Intent notificationIntent = new Intent(mContext, UpdateGearActivity.class);
        notificationIntent.putExtra("NotificationMessage", true);
        // With SINGLE_TOP, an instance already at the top receives the intent instead of a second
        // instance being started.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Thread downloadNotification = new Thread(new Runnable() {
            public void run() {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);
                mBuilder.setContentTitle(mContext.getString(R.string.SS_COPYING_DOWNLOADED_FILE_TO_GEAR_360_ING))
                        .setSmallIcon(R.drawable.stat_sys_download_anim0).setProgress(100, 1, false);
                // Ongoing keeps the notification from being swiped away while the copy runs.
                mBuilder.setOngoing(true);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(resultPendingIntent);
                mNotifyManager.notify(1, mBuilder.build());

            }
        });
        // Post the notification from a background thread
        downloadNotification.start();
    }

    /**
     * Shows the copy progress popup with only a Hide button; the copy cannot be cancelled from
     * this dialog. The bar starts at 0 and updateValue advances it.
     */
    public void showPopupForCopy() {
        Trace.d();
        dismissPopup();

        mCurrentPopup = DOWNLOAD_POPUP;
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext.getString(R.string.SS_COPYING_DOWNLOADED_FILE_TO_GEAR_360_ING);
        initiateProgressPopupWindowForCopy(mTitleString, mMsgSrting);
        percentCopied.setVisibility(View.VISIBLE);
        amountCopied.setVisibility(View.VISIBLE);

        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Hide_Download_Firmware, mContext,
                hide_button_click_listener));
        mOkButton.setText(mContext.getString(R.string.TS_HIDE_ACBUTTON));

        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mProgressBar.setProgress(0);

    }

    /**
     * Closes whatever dialog detailsDialog refers to now, which is the newest one and not
     * necessarily the dialog that owns the clicked button.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            Trace.d();

            if (detailsDialog != null && detailsDialog.isShowing())
                detailsDialog.dismiss();

            dismissPopup();

        }
    };

    /**
     * Hides the progress dialog without stopping the work. It sets isHideButtonPress and relabels
     * UpdateGearActivity's button with SS_SHOW_SK, but only while a dialog is actually showing.
     */
    private View.OnClickListener hide_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            Trace.d();

            if (detailsDialog != null && detailsDialog.isShowing()) {
                isHideButtonPress = true;
                Trace.d("firmware", "Hide Button press.....................");
                UpdateGearActivity.btnUpdate.setText(mContext.getString(R.string.SS_SHOW_SK));
                detailsDialog.dismiss();
            }
            dismissPopup();

        }
    };

    /**
     * Opens system Wi-Fi settings through ACTION_WIFI_SETTINGS, but only when a dialog was
     * showing, so a stale tap does not launch settings.
     */
    private View.OnClickListener wifiSetting_button_click_listener = new View.OnClickListener() {
        public void onClick(View v) {
            Trace.d();
            if ((detailsDialog != null) && (detailsDialog.isShowing())) {
                detailsDialog.dismiss();
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
            dismissPopup();

        }
    };

    /**
     * storage must be "Phone" or "Gear360". Any other value leaves mMsgSrting at the text of the
     * previous popup, or null if none was shown. For example, storageValue 150 fills the format
     * with "150" and "MB".
     */
    public void showPopupForMemoryError(String storage, int storageValue) {
        Trace.d();
        dismissPopup();

        String storageValueString = "" + storageValue;

        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        if (storage.equals("Phone")) {
            mMsgSrting = String
                    .format(mContext
                                    .getResources()
                                    .getString(
                                            R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_MOBILE_DEVICE_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN),
                            storageValueString, "MB");
        } else if (storage.equals("Gear360")) {
            mMsgSrting = String
                    .format(mContext
                                    .getResources()
                                    .getString(
                                            R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN),
                            storageValueString, "MB");
        }
        initiatePopupWindow(mTitleString, mMsgSrting);
        mOkButton.setVisibility(View.VISIBLE);

        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * Device selects the phone or device message, and the current level is passed as the format
     * argument. Any other Device value keeps the previous mMsgSrting, the same way
     * showPopupForMemoryError does.
     */
    public void showPopupForBatteryError(String Device, int currentBatterylevel) {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_BATTERY_LOW_ABB);

        if (Device.equals("Gear360")) {
            mMsgSrting = String
                    .format(mContext
                                    .getResources()
                                    .getString(
                                            R.string.SS_UNABLE_TO_COPY_THE_FIRMWARE_UPDATE_TO_YOUR_GEAR_360_CONNECT_YOUR_GEAR_360_TO_A_CHARGER_AND_RECHARGE_THE_BATTERY_TO_AT_LEAST_PDP_THEN_MSG),
                            currentBatterylevel);
        }
        if (Device.equals("Phone")) {
            mMsgSrting = String
                    .format(mContext
                                    .getResources()
                                    .getString(
                                            R.string.SS_UNABLE_TO_COPY_THE_FIRMWARE_UPDATE_TO_YOUR_GEAR_360_CONNECT_YOUR_MOBILE_DEVICE_TO_A_CHARGER_MSG),
                            currentBatterylevel);
        }

        initiatePopupWindow(mTitleString, mMsgSrting);

        mOkButton.setVisibility(View.VISIBLE);
        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * The message format is filled with the fixed value 20 instead of a measured level.
     */
    public void showPopupForBatteryErrorPhoneBeforeDW() {
        Trace.d();
        dismissPopup();

        mTitleString = mContext.getString(R.string.SS_BATTERY_LOW_ABB);
        String message = String
                .format(mContext
                                .getResources()
                                .getString(
                                        R.string.SS_UNABLE_TO_DOWNLOAD_THE_GEAR_360_FIRMWARE_UPDATE_TO_YOUR_MOBILE_DEVICE_CONNECT_YOUR_MOBILE_DEVICE_MSG),
                        20);

        initiatePopupWindow(mTitleString, message);

        mOkButton.setVisibility(View.VISIBLE);
        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * One-button notice to insert an SD card; OK closes it.
     */
    public void showPopupForNOSDcard() {
        Trace.d();
        dismissPopup();
        mTitleString = mContext.getString(R.string.SS_UNABLE_TO_UPDATE_GEAR_360_FIRMWARE_HEADER_ABB);

        String message = mContext.getString(R.string.SS_INSERT_AN_SD_CARD_INTO_YOUR_GEAR_360_THEN_TRY_AGAIN);
        initiatePopupWindow(mTitleString, message);

        mOkButton.setVisibility(View.VISIBLE);
        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(cancel_button_click_listener);

    }

    /**
     * Same text as the network error notice, but OK only calls dismissPopup and the button keeps
     * its layout size.
     */
    public void showPopupForDownloadPausedWifiOnlyDisable() {
        dismissPopup();
        Trace.d("FIRMWARE", "onMethod showPopupForDownloadPausedWifiOnlyDisable()");
        mTitleString = mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER);
        mMsgSrting = mContext
                .getString(R.string.SS_UNABLE_TO_UPDATE_THE_SOFTWARE_A_NETWORK_OR_SERVER_ERROR_OCCURRED_TRY_AGAIN_LATER);
        initiatePopupWindow(mTitleString, mMsgSrting);

        mOkButton.setVisibility(View.VISIBLE);
        if (mCancelButton != null)
            mCancelButton.setVisibility(View.GONE);

        mOkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    /**
     * Throttles notification updates. Most calls only measure the time since startTime; once more
     * than 500 ms has passed, the next call posts a redraw of notification id 1 to the main
     * thread, which also resets the timer. For example, with startTime at 10,000 a call at 10,600
     * stores 600, and the following call posts the update.
     */
    public void updateNotificationValue() {
        Trace.d();
        Trace.d("FIRMWARE", "" + DownloadInfo.percentDownloaded);

        if (elapsedTime > 500) {
            // The redraw and the timer reset run together on the main looper, so the timer
            // restarts only after the notification has been sent.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (mBuilder != null) {
                        if (mNotifyManager != null) {
                            mBuilder.setContentInfo(percentDownloadedValue + "%").setProgress(100,
                                    percentDownloadedValue, false);
                            mNotifyManager.notify(1, mBuilder.build());
                        }
                    }
                    startTime = System.currentTimeMillis();
                    elapsedTime = 0;
                }
            });

            Trace.d("FIRMWARE", DownloadInfo.percentDownloaded + "Progress");
        } else {
            // Date().getTime() and System.currentTimeMillis() read the same wall clock, so the
            // interval stays consistent.
            elapsedTime = new Date().getTime() - startTime;
        }

    }

    /**
     * Copies DownloadInfo's percentage and sizes into the static fields and the progress dialog.
     * It writes to views, so it must run on the main thread after a progress popup has bound them.
     * For example, a downloadedSize of 12.345 and a totalSize of 201 display "12.35MB/201.0MB".
     */
    public void updateValue() {
        percentDownloadedValue = (DownloadInfo.percentDownloaded);
        percentCopied.setText(percentDownloadedValue + "%");
        mProgressBar.setProgress(percentDownloadedValue);
        DownloadedValueSize = twoDigitDecimalFormat(DownloadInfo.downloadedSize);
        DownloadedValueTotalSize = twoDigitDecimalFormat(DownloadInfo.totalSize);
        amountCopied.setText(DownloadedValueSize + "MB" + "/" + DownloadedValueTotalSize + "MB");
    }

    /**
     * Rounds to two decimals by scaling by 100, rounding and dividing back, so 12.345 gives
     * 1234.5, then 1235, then 12.35. Zero, negative and NaN inputs all return 0, because the
     * comparison with 0 is false for them.
     */
    public float twoDigitDecimalFormat(float bytes) {
        if (bytes > 0)
            return (float) ((Math.round(bytes * 100)) / 100.0);
        else
            return 0;

    }

    /**
     * Safe to call repeatedly: it dismisses only a dialog that exists and is showing.
     */
    public void dismissDialog() {
        Trace.d();

        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
        }
    }

    /**
     * Wraps dismissDialog so that any exception thrown while dismissing is logged rather than
     * propagated; every show method relies on this before building its dialog.
     */
    public void dismissPopup() {
        Trace.d();

        try {
            dismissDialog();
        } catch (Exception e) {
            Trace.e("FIRMWARE", "dismissPopup -- error:", e);
        }
    }

    /**
     * Replaces notification id 1 with a non-ongoing, auto-cancelling failure notice. It sets
     * mNotifyManager and mBuilder itself, so it works even if no copy notification was posted
     * before.
     */
    public void showFailtocopyNotification() {
        // If a notification message is already there, we should close it:
        if (mNotifyManager != null) {
            Trace.d(TAG, "Cancel notification with id = 1");

            mNotifyManager.cancel(1);
        }
        Trace.d(TAG, "FIRMWARE : Notification Change");
        Intent notificationIntent = new Intent(mContext, UpdateGearActivity.class);
        notificationIntent.putExtra("NotificationMessage", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);
        mBuilder.setContentTitle(mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER))
                .setSmallIcon(R.drawable.stat_sys_download_anim0)
                .setContentText(mContext.getString(R.string.SS_FAILED_TO_COPY_UPDATE_PACKAGE_SBODY));
        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotifyManager.notify(1, mBuilder.build());
    }


    /**
     * Removes notification id 1 if a manager was ever set; otherwise it does nothing.
     */
    public void closeCopyNotificationAppClosed() {
        if (mNotifyManager != null) {
            Trace.d(TAG, "Cancel notification with id = 1");

            mNotifyManager.cancel(1);

        }

    }

    /**
     * Returns the section of a tagged description that matches the current locale, or the whole
     * description when no section applies. description must not be null, because its length is
     * logged before the try block.
     */
    private String languageChangeFunction(String description) {
        // Row pairs hold the split on each start tag followed by the split on the matching end
        // tag. Each row starts as two nulls, so a missing section leaves its text slot null and
        // the checks below skip it.
        String[][] Description_Value = new String[14][2];
        String Final_Description = description;


        Trace.d(TAG, "FIRMWARE==>IR : languageChangeFunction : get Language(): " + Locale.getDefault().getLanguage() + ", country: " + Locale.getDefault().getCountry());
        Trace.d(TAG, "FIRMWARE==>IR : languageChangeFunction : Description : " + description);
        Trace.d(TAG, "FIRMWARE==>IR : languageChangeFunction : Description Length : " + description.length());
        try {
            if(description.length() > 0)
            {
                // For example, "a<ENG/Start> Hi <ENG/End>b" splits into "a" and " Hi <ENG/End>b";
                // splitting the second part on the end tag yields " Hi ", which is trimmed to
                // "Hi". split takes a regex, but these tags contain no metacharacters, so they
                // match literally.
                Description_Value[0] = description.split("<ENG/Start>");

                if (Description_Value[0].length > 1) {
                    Description_Value[1] = Description_Value[0][1].split("<ENG/End>");
                }

                Description_Value[2] = description.split("<FRN/Start>");

                if (Description_Value[2].length > 1) {
                    Description_Value[3] = Description_Value[2][1].split("<FRN/End>");
                }

                // The Spanish start tags are matched exactly as spelled here, so the description
                // text must use that same spelling.
                Description_Value[4] = description.split("<SPA/Strat>");
                if (Description_Value[4].length > 1) {
                    Description_Value[5] = Description_Value[4][1].split("<SPA/End>");
                }

                Description_Value[6] = description.split("<SPA-US/Strat>");
                if (Description_Value[6].length > 1){
                    Description_Value[7] = Description_Value[6][1].split("<SPA-US/End");
                }

                Description_Value[8] = description.split("<CHN/Start>");
                if (Description_Value[8].length > 1) {
                    Description_Value[9] = Description_Value[8][1].split("<CHN/End>");
                }

                Description_Value[10] = description.split("<ZHO-TW/Start>");
                if (Description_Value[10].length > 1) {
                    Description_Value[11] = Description_Value[10][1].split("<ZHO-TW/End>");
                }

                Description_Value[12] = description.split("<ZHO-HK/Start>");
                if (Description_Value[12].length > 1) {
                    Description_Value[13] = Description_Value[12][1].split("<ZHO-HK/End>");
                }

                // The first match in this order wins: English, French, Spanish for ES, Spanish for
                // US or MX, Chinese for CN or MO, then TW, then HK. A locale with no matching
                // section falls back to the English section, and without that to the untouched
                // description.
                if (Locale.getDefault().getLanguage().equals("en") && Description_Value[1][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change ENG Value = " + Description_Value[1][0].trim());
                    Final_Description = Description_Value[1][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("fr") && Description_Value[3][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change FRN Value = " + Description_Value[3][0].trim());
                    Final_Description = Description_Value[3][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("es") && Locale.getDefault().getCountry().equals("ES") && Description_Value[5][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change SPA Value = " + Description_Value[5][0].trim());
                    Final_Description = Description_Value[5][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("es") && (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("MX")) && Description_Value[7][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change SPA-US or es-MX Value = " + Description_Value[7][0].trim());
                    Final_Description = Description_Value[7][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("zh") && (Locale.getDefault().getCountry().equals("CN") || Locale.getDefault().getCountry().equals("MO")) && Description_Value[9][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change CHN Value = " + Description_Value[9][0].trim());
                    Final_Description = Description_Value[9][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("TW") && Description_Value[11][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change ZHO-TW Value = " + Description_Value[11][0].trim());
                    Final_Description = Description_Value[11][0].trim();
                } else if (Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("HK") && Description_Value[13][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change ZHO-HK Value = " + Description_Value[13][0].trim());
                    Final_Description = Description_Value[13][0].trim();
                } else if (Description_Value[1][0] != null) {
                    Trace.d(TAG, "FIRMWARELanguage change Default ENG Value = " + Description_Value[1][0].trim());
                    Final_Description = Description_Value[1][0].trim();
                } else {
                    Trace.d(TAG, "FIRMWARELanguage change No Value = " + Final_Description);
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Trace.d(TAG, "FIRMWARElanguageChangeFunction exception: " + e);
            Trace.e(e);
        }

        return Final_Description;

    }
}
