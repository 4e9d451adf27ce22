/*
 * Shows a full-screen connecting screen with connection dots, a "connecting to" message, an
 * optional connect guide and a cancel button. onCreate sets the layout and the button shape.
 * onStart looks up the message view and fills it, onStop drops it, and tablets rebuild the content
 * in onOrientationChanged. Cancel and back both run beforeFinish, which may close the VR launcher
 * and home activities and then cancels the Bluetooth and connection-manager attempts or sends a
 * dismiss. deviceName is static and shared by every instance, while mCameraName keeps this
 * instance's own name.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.view.CustomConnectionDots;

public class WifiConnectFullScreenDialog extends CustomDialog {

    private TextView mConnectedCameraInfoSubTitle;
    /**
     * The constructor writes it through this, but all instances share it. It holds the trimmed
     * name after construction and the full message after onStart, and onStop clears it.
     */
    public static String deviceName;
    private String mCameraName;
    private Button btnCancel;
    private CustomConnectionDots mConnectionDots = null;
    private RelativeLayout mRootLayout;

    private Context context;

    public WifiConnectFullScreenDialog(Context context, String deviceName) {
        super(context, R.style.InitialSearchDialog,true);
        this.context = context;
        this.deviceName = Utils.trimEndSpace(deviceName);
        this.mCameraName = this.deviceName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Unlike the dialogs above, this one sets its content after the superclass onCreate.
        super.onCreate(savedInstanceState);

        initContent();

        // Needs btnCancel from initContent, so it must stay after that call.
        AddShowButtonShape.getInstance().addToButton(btnCancel,getContext().getDrawable(R.drawable.selector_dialog_button_acm),getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));

        StatusBarUtil.showStatusBar(getWindow(), getContext());

    }

    @Override
    protected void onStart() {
        super.onStart();
        Trace.d(CMConstants.TAG_NAME_BT, "WifiConnectFullScreenDialog, onStart");

        mConnectedCameraInfoSubTitle = (TextView) findViewById(R.id.btCMState);
        mConnectionDots.setConnectionStatus(CustomConnectionDots.ConnectionStatus.CONNECTING);
        // This replaces the stored name with the whole message, built from this instance's own
        // camera name.
        deviceName = String.format(context.getResources()
                .getString(R.string.SS_CONNECTING_TO_PS_ING), mCameraName);
        Trace.d(CMConstants.TAG_NAME_BT, "WifiConnectFullScreenDialog, deviceName = " + deviceName);
        mConnectedCameraInfoSubTitle.setText(deviceName);

        // The connect guide is visible only when the service has an instance with showConnectGuide
        // set. Otherwise it is hidden.
        if (BTService.getInstance() != null && BTService.getInstance().showConnectGuide) {
            Trace.d(CMConstants.TAG_NAME_BT, "==> IR, Connect guide set: VISIBLE");
            findViewById(R.id.btconnectguide).setVisibility(View.VISIBLE);
        } else {
            Trace.d(CMConstants.TAG_NAME_BT, "==> IR, Connect guide set: GONE");
            findViewById(R.id.btconnectguide).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Trace.d(CMConstants.TAG_NAME_BT, "WifiConnectFullScreenDialog, onStop");
        // Dropped here, and both onStart and onOrientationChanged look the view up again.
        mConnectedCameraInfoSubTitle = null;
        // A restart formats the message again from this instance's camera name.
        deviceName = "";

    }

    private void addExtraPadding() {
        mRootLayout = (RelativeLayout) findViewById(R.id.btconnecting_activity_root_layout);

        // Each of the four listed models gets 40 pixels of top padding, and setPadding also zeroes
        // the left, right and bottom padding on them. Any other device keeps the layout's own
        // padding.
        if (DeviceUtil.isGalaxyNote5()) {
            mRootLayout.setPadding(0, 40, 0, 0);
        } else if (DeviceUtil.isGalaxyNote7()) {
            mRootLayout.setPadding(0, 40, 0, 0);
        } else if (DeviceUtil.isGalaxyA5Y2017()) {
            mRootLayout.setPadding(0, 40, 0, 0);
        } else if (DeviceUtil.isGalaxyS6()) {
            mRootLayout.setPadding(0, 40, 0, 0);
        }
    }


    private void initContent() {

        // The keyboard layout is chosen when the device reports a keyboard cover. Both layouts
        // must contain the view ids looked up below.
        if (DeviceUtil.isMobileKeyBoardCovered(context)) {
            setContentView(R.layout.btconnecting_activity_keyboard);
        } else {
            setContentView(R.layout.btconnecting_activity);
        }
        addExtraPadding();
        mConnectionDots = (CustomConnectionDots) findViewById(R.id.connection_dots);
        btnCancel = (Button) findViewById(R.id.btconnecting_cancel_button);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Trace.d(CMConstants.TAG_NAME_BT, "WifiConnectFullScreenDialog, CANCEL button pressed");
                mConnectionDots.setConnectionStatus(CustomConnectionDots.ConnectionStatus.DISCONNECTED);
                beforeFinish();
                dismiss();
                // If BTSearchActivity has no instance or the call throws, the exception is only
                // logged, and the dialog is already dismissed by then.
                try {
                    BTSearchActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }catch (Exception e){
                    Trace.e(e);
                }
            }
        });
        TextUtil.applyUpToLargeTextLevel(context,(TextView) findViewById(R.id.tv_setup_connection_header));

        DynamicFontSizeScaler.getInstance(context).setFontscale((Button)findViewById(R.id.btconnecting_cancel_button));
    }

    private boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. Large and xlarge screens count as tablets, and
        // small and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onOrientationChanged() {
        // Only tablets rebuild the content on rotation. The button shape and the state set in
        // onStart are applied again to the new layout.
        if(isTablet(getContext())) {
            // initContent calls setContentView again, so btnCancel, mConnectionDots and the
            // subtitle all point at new views afterwards.
            initContent();
            AddShowButtonShape.getInstance().addToButton(btnCancel,getContext().getDrawable(R.drawable.selector_dialog_button_acm),getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            mConnectedCameraInfoSubTitle = (TextView) findViewById(R.id.btCMState);
            // deviceName already holds the message formatted in onStart, so it is shown as is and
            // not formatted again.
            mConnectedCameraInfoSubTitle.setText(deviceName);
            mConnectionDots.setConnectionStatus(CustomConnectionDots.ConnectionStatus.CONNECTING);
            findViewById(R.id.btconnectguide).setVisibility(BTService.getInstance() != null && BTService.getInstance().showConnectGuide ? View.VISIBLE : View.GONE);
        }
    }


    private void beforeFinish() {

        Trace.d();
        // When the VR launcher has an instance and a nonzero VRItem, the home activity and then
        // the launcher are finished before the connection is cancelled.
        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem != 0) {
            if (GlobeHomeActivity.getInstance() != null) {
                GlobeHomeActivity.getInstance().finish();
            }
            SamsungVrLauncherActivity.getInstance().finish();
        }
        // When BT-SAP is not connected, the attempt is cancelled. Otherwise a dismiss message is
        // sent. Neither happens when the service has no instance.
        if (!BTService.IS_BT_SAP_CONNECTED && BTService.getInstance() != null) {
            BTService.getInstance().connectCanceled(false);
        } else {
            if (BTService.getInstance() != null) {
                BTService.getInstance().sendDismissProtocol();
            }
        }
        if (CMService.getInstance() != null) {
            if (!CMService.IS_MODE_CONNECTED)
                CMService.getInstance().connectCanceled();
        }

    }

    @Override
    public void onBackPressed() {
        Trace.d(CMConstants.TAG_NAME_BT, "WifiConnectFullScreenDialog, onBackPressed");
        // Back always cancels here, with no check on the cancel button, and it resets the
        // orientation the same way. Unlike the cancel button, it leaves the connection dots
        // unchanged.
        beforeFinish();
        dismiss();
        try {
            BTSearchActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }catch (Exception e){
            Trace.e(e);
        }
        super.onBackPressed();
    }



}
