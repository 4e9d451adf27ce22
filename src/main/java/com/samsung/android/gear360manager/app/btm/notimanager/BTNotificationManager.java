/*
 * Posts and clears the Bluetooth connection-status notification through one shared instance, which
 * init must prepare with a context before notifyStatusChange runs. init caches the
 * NotificationManager and registers a call-state listener; the listener's flag stops vibration
 * during calls. notifyStatusChange builds either a connected or a disconnected notice. The static
 * sendDisconnectNotification flag means a disconnect notice is posted only after a connect notice.
 * Each post also schedules a one-shot removal of notification 101, and cancelNoti and
 * cancelAllNoti do nothing until init has set the NotificationManager.
 */
package com.samsung.android.gear360manager.app.btm.notimanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Timer;
import java.util.TimerTask;

public class BTNotificationManager {

    Context mContext = null;
    NotificationManager mNotificationManager = null;
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static BTNotificationManager s_obj = new BTNotificationManager();
    /**
     * Pairs connect and disconnect notices: it is set true when a connected notice is posted and
     * false after a disconnected one, and it starts false.
     */
    private static boolean sendDisconnectNotification = false;
    /**
     * Written only by the call-state listener: true while ringing or off-hook, false when idle,
     * and left unchanged by any other state.
     */
    private boolean isCallStatus = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                isCallStatus = false;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                isCallStatus = true;
                break;
            default:
                break;
            }

        }
    };

    public static BTNotificationManager getInstance() {
        return s_obj;
    }

    /**
     * Checks whether the package is installed by asking the PackageManager for its
     * ApplicationInfo; a NameNotFoundException yields false.
     */
    public static boolean isQuickConnectSupported(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo("com.samsung.android.qconnect", 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.d("QucikConnect","NameNotFoundException!!");
        }
        return result;
    }


    private BTNotificationManager() {

    }

    public void init(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener is registered here, so isCallStatus only tracks calls after init and stays
        // false before that.
        TelephonyUtil.listen(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void notifyStatusChange(boolean isBTConnected, boolean isWifiConnected, String ssid, String address, String msg, int notiId) {

        // A disconnected call (isBTConnected false) posts nothing unless a connected notice came
        // first, so repeated disconnects produce at most one notice.
        if (isBTConnected || sendDisconnectNotification) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

            if (isBTConnected) {
                BluetoothDevice deviceSelected = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
                // The msg argument stays as the title only when there is no connected device or it
                // has no name; otherwise it is replaced by the formatted connected string.
                if (deviceSelected != null && deviceSelected.getName() != null) {
                    msg = String.format(mContext.getResources().getString(R.string.SS_CONNECTED_TO_PS_SBODY), deviceSelected.getName().trim());
                }
                // With the package installed the notice can be swiped away; without it the notice
                // is ongoing and stays until cancelled.
                if (isQuickConnectSupported(mContext)) {
                    mBuilder.setOngoing(false);
                } else {
                    mBuilder.setOngoing(true);
                }
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Pattern {0, 100} vibrates for 100 ms with no delay, and only when the ringer is
                // not silent and no call is active.
                if(am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if(!isCallStatus)
                        mBuilder.setVibrate(new long[] { 0, 100 });
                }
                sendDisconnectNotification = true;
    		    mBuilder.setPriority(Notification.PRIORITY_HIGH);
            } else {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // With no stored device name (empty string) the disconnected text is built from
                // the generic header string instead.
                String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
                if(lastConnectedDeviceName.isEmpty()) {
                    msg = String.format(mContext.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP), mContext.getResources().getString(R.string.SS_GEAR_360_HEADER));
                } else {
                    msg = String.format(mContext.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP), lastConnectedDeviceName.trim());
                }
                if(am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if(!isCallStatus)
                        mBuilder.setVibrate(new long[] { 0, 100 });
                }
                // Resetting here blocks another disconnected notice until the next connected one
                // is posted.
                sendDisconnectNotification = false;
    		    mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            mBuilder.setColor(OsDependentWrapper.getColorWrapper(mContext, R.color.primary));
            mBuilder.setContentTitle(msg);

            // The body text and icon both depend on the camera type; API level N and later use the
            // _primary icon variants.
            if(ConnectedCameraInfo.getInstance().isGlobeConnected(mContext)) {
                mBuilder.setContentText(mContext.getString(R.string.DREAM_TAP_HERE_TO_MANAGE_YOUR_NEW_GEAR_360_SBODY));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_globe_connected_primary);
                } else {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_globe_connected);
                }
            } else {
                mBuilder.setContentText(mContext.getString(R.string.DREAM_TAP_HERE_TO_MANAGE_YOUR_GEAR_360_SBODY));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_gear360_connected_primary);
                } else {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_gear360_connected);
                }
            }

            Intent actionIntent = new Intent();
            actionIntent.setAction("INTENT_FROM_NOTIFICATON_PANEL");
            // notiId doubles as the request code, so each id keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes an existing one rather than creating another.
            PendingIntent pending = PendingIntent.getBroadcast(mContext, notiId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pending);
            Trace.d(CMConstants.TAG_NAME_BT, "INTENT_FROM_NOTIFICATON_PANEL BTNotificationManager, notifyStatusChange, notiId = " + notiId);
            mNotificationManager.notify(notiId, mBuilder.build());

            // Remove notification 101 after 5 seconds, then stop the timer
            final Timer t = new Timer();
            // Runs once: after 5000 ms it cancels notification 101 regardless of notiId and then
            // cancels the timer, so the 1000 ms period never repeats.
            t.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    mNotificationManager.cancel(101);
                    t.purge();
                    t.cancel();
                }
            }, 5000, 1000);
        }
    }

    /**
     * Logs and cancels a single id; does nothing if init has not yet set the NotificationManager.
     */
    public void cancelNoti(int id) {
        if (mNotificationManager != null) {
            Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelNoti, id = " + id);
            mNotificationManager.cancel(id);
        }
    }

    public void cancelAllNoti() {

    	// Goes through cancelNoti first for its log line, then cancelAll removes every
    	// notification this app has posted.
    	cancelNoti(101);

        if (mNotificationManager != null) {
            Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelAllNoti.");
            mNotificationManager.cancelAll();
        }
    }

}
