/*
 * Posts and clears the connect and disconnect notices for the paired camera from one shared
 * singleton. init must run first: it stores the context, gets the notification manager, creates
 * the one builder that every notice reuses, and starts a call-state listener. notifyStatusChange
 * reads the call state and a static flag, rewrites the builder's title, text, icon, vibration and
 * tap action, then posts it. A timer removes notice id 101 about five seconds after each post.
 * cancelNoti and cancelAllNoti do nothing until init has set the manager.
 */
package com.samsung.android.gear360manager.app.cm.notimanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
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
    private static BTNotificationManager instance = new BTNotificationManager();
    Context mContext = null;
    NotificationManager mNotificationManager = null;
    Notification.Builder mBuilder = null;
    private boolean isCallStatus = false;
    /**
     * Static flag that gates disconnect notices. A connect notice sets it and a disconnect notice
     * clears it, so a disconnect is shown only after a connect. A second disconnect in a row posts
     * nothing.
     */
    private static boolean sendDisconnectNotification = false;

    private BTNotificationManager() {
    }

    public static BTNotificationManager getInstance() {
        return instance;
    }

    /**
     * Returns true only when getApplicationInfo finds the package named there. Otherwise it throws
     * NameNotFoundException, which is caught and turned into false.
     */
    public static boolean isQuickConnectSupported(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.samsung.android.qconnect", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.d("QucikConnect", "NameNotFoundException!!");
            return false;
        }
    }

    /**
     * Keeps isCallStatus true while a call is ringing or active and false once the phone is idle.
     * Any other state leaves it unchanged. notifyStatusChange reads it to skip vibration during a
     * call.
     */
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
            }
        }
    };

    /**
     * Must run before notifyStatusChange, which dereferences mBuilder and mNotificationManager
     * without a null check.
     */
    public void init(Context context) {
        mContext = context;

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every notification. Ongoing and icons set on it
        // stay in effect for later builds until they are overwritten.
        mBuilder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.CONNECT);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        TelephonyUtil.listen(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Only one of the two branches runs. Example: connected to a device named "Cam " gives a title
     * built from the connected string with "Cam". A later call with isConnected false gives the
     * disconnected string with the saved last device name. The parameters isInQuickConnect,
     * deviceModelType and deviceType are not read.
     */
    public void notifyStatusChange(boolean isConnected, boolean isInQuickConnect, String deviceModelType, String deviceType, String deviceUid, int notiId) {
        // The passed-in text is used as the title unless a better one is found below
        String message = deviceUid;
        // When not connected and no connect notice came before, the method posts nothing and
        // starts no timer.
        if (isConnected || sendDisconnectNotification) {
            mBuilder.setVibrate(null);
            if (isConnected) {
                BTSAPConnectedDeviceInfo.getInstance();
                BluetoothDevice mBTDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                if (mBTDevice != null && mBTDevice.getName() != null) {
                    message = String.format(mContext.getResources().getString(R.string.SS_CONNECTED_TO_PS_SBODY), mBTDevice.getName().trim());
                }

                // When the package check passes, the notice is posted as not ongoing, so the user
                // can swipe it away. Otherwise it is pinned as ongoing.
                if (BTNotificationManager.isQuickConnectSupported(mContext)) {
                    mBuilder.setOngoing(false);
                } else {
                    mBuilder.setOngoing(true);
                }

                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (!isCallStatus) {
                        // Wait 0 ms, then vibrate 100 ms. It is cleared from the shared builder
                        // at the start of each notice, so later notices vibrate only when these
                        // checks pass.
                        mBuilder.setVibrate(new long[]{0, 100});
                    }
                }
                sendDisconnectNotification = true;

            } else {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                // The preference defaults to "". When no name was saved, the title falls back to
                // the generic header string.
                String lastDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
                if (lastDeviceName.isEmpty()) {
                    message = String.format(mContext.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP), mContext.getResources().getString(R.string.SS_GEAR_360_HEADER));
                } else {
                    message = String.format(mContext.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP), lastDeviceName.trim());
                }

                if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (!isCallStatus) {
                        mBuilder.setVibrate(new long[]{0, 100});
                    }
                }
                sendDisconnectNotification = false;
            }

            mBuilder.setColor(OsDependentWrapper.getColorWrapper(mContext, R.color.primary));
            mBuilder.setContentTitle(message);

            // Text and icon depend on which camera kind is connected. From API 24 (N) the
            // primary-coloured icon variants are used.
            if (ConnectedCameraInfo.getInstance().isGlobeConnected(mContext)) {
                mBuilder.setContentText(mContext.getString(R.string.DREAM_TAP_HERE_TO_MANAGE_YOUR_NEW_GEAR_360_SBODY));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_globe_connected_primary);
                } else {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_globe_connected);
                }
            } else {
                mBuilder.setContentText(mContext.getString(R.string.DREAM_TAP_HERE_TO_MANAGE_YOUR_GEAR_360_SBODY));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_gear360_connected_primary);
                } else {
                    mBuilder.setSmallIcon(R.drawable.stat_sys_tether_gear360_connected);
                }
            }

            Intent intent = new Intent();
            intent.setAction("INTENT_FROM_NOTIFICATON_PANEL");
            // notiId is also the request code. With FLAG_UPDATE_CURRENT, a later post with the
            // same id updates the existing PendingIntent instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            Trace.d(CMConstants.TAG_NAME_BT, "INTENT_FROM_NOTIFICATON_PANEL BTNotificationManager, notifyStatusChange, notiId = " + notiId);
            mNotificationManager.notify(notiId, mBuilder.build());

            // The first run comes after 5000 ms. Because run cancels its own timer, the 1000 ms
            // repeat never fires. It always cancels id 101, whatever notiId was posted, so only a
            // notice posted as 101 disappears after about five seconds.
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Trace.d(Trace.Tag.BT, "Cancel notification with id = 101");
                    mNotificationManager.cancel(101);
                    timer.purge();
                    timer.cancel();
                }
            }, 5000, 1000);
        }
    }

    public void cancelNoti(int notiId) {
        if (mNotificationManager != null) {
            Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelNoti, id = " + notiId);
            mNotificationManager.cancel(notiId);
        }
    }

    /**
     * cancelAll removes every notice this app has posted, 101 included, so the earlier
     * cancelNoti(101) call changes nothing.
     */
    public void cancelAllNoti() {
        cancelNoti(101);

        if (mNotificationManager != null) {
            Trace.d(CMConstants.TAG_NAME_BT, "BTNotificationManager, cancelAllNoti.");
            mNotificationManager.cancelAll();
        }
    }
}
