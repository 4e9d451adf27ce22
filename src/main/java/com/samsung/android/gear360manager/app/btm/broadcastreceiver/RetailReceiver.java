/*
 * Handles the app's RETAIL_MODE broadcast. It picks an activity to open, tells the camera about
 * retail mode over an existing SAP link, sets the global retail flag and starts that activity with
 * a RETAIL_MODE extra.
 */
package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.SAPInstallerActivity;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Retail Receiver to prepare retail setup.
 */
public class RetailReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) { return; }

        Trace.d(Trace.Tag.RETAIL, "RetailReceiver " + intent.getAction());

        String action = intent.getAction();
        // Any other action is ignored, so the receiver does nothing unless this exact action
        // string is sent.
        if (action != null && action.equals("com.samsung.android.gear360manager.action" +
                ".RETAIL_MODE")) {
            Intent activityIntent = null;
            // When the gallery or globe home screen is already on top, that same activity is
            // launched again so the user stays where they are; every other case opens the
            // installer screen.
            if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android" +
                    ".gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                activityIntent = new Intent(context, AppGalleryActivity.class);
                Trace.d(Trace.Tag.RETAIL, "launch AppGalleryActivity.class");
            } else if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android" +
                    ".gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                activityIntent = new Intent(context, GlobeHomeActivity.class);
                Trace.d(Trace.Tag.RETAIL, "launch GlobeHomeActivity.class");
            } else {
                activityIntent = new Intent(context, SAPInstallerActivity.class);
                Trace.d(Trace.Tag.RETAIL, "launch SAPInstallerActivity.class");
            }

            // Device info and the auto power-off setting are sent only when the SAP link is
            // already up; if it is not, only the local retail flag and the activity launch take
            // effect.
            if (BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(Trace.Tag.RETAIL, "Send DeviceInfo getSupportDevice() " +
                        RetailManager.getSupportDevice());
                BTService.getInstance().sendDeviceInfo(
                        CMUtil.isSamsungWifiDirect(context), true);
                // auto power off set to off for retail mode //
                BTService.getInstance().sendConfigCommandJson("Auto Power Off", "Off");
            }
            // The flag is set before the activity starts, so the launched screen can already read
            // retail mode as on.
            RetailManager.setRetailMode(true);
            activityIntent.setAction(action);
            // The extra holds the string "true", not a boolean, so readers must fetch it with
            // getStringExtra.
            activityIntent.putExtra("RETAIL_MODE", "true");
            // Started from a receiver's context, so it needs a task of its own.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}
