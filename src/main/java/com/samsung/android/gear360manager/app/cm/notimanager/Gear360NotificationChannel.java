/*
 * Builds a notification builder for one of three named channels. On API 26 (O) and later it first
 * creates the channel with that ID's name, importance and alert settings and registers it. On
 * older versions it returns a builder with no channel.
 */
package com.samsung.android.gear360manager.app.cm.notimanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.samsung.android.gear360manager.R;

public class Gear360NotificationChannel {
    /**
     * Each constant holds the fixed string ID under which its channel is registered with the
     * system.
     */
    public enum ChannelID {
        GEARACTION("gearcation_channel_id"),
        CONNECT("connect_channel_id"),
        OTHER("other_channel_id");

        String channel_id;

        ChannelID(String id) {
            this.channel_id = id;
        }

        public String getChannelID() {
            return channel_id;
        }
    }

    @SuppressLint("WrongConstant") // setLockScreenVisibility have <IntDef> constraint.
    public static Notification.Builder getNotificationBuilder(Context context, ChannelID channelID) {
        Notification.Builder notiBuilder;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering an ID that already exists does not reset the vibration or sound settings it
        // was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            if (channelID == ChannelID.GEARACTION) {
                channel = new NotificationChannel(channelID.getChannelID(), context.getString(R.string.SS_GEAR_360_HEADER), NotificationManager.IMPORTANCE_LOW);
            } else if (channelID == ChannelID.CONNECT) {
                // CONNECT is the only high-importance channel. It vibrates with no delay for 100
                // ms, the same pattern BTNotificationManager sets on its builder, and plays no
                // sound.
                channel = new NotificationChannel(channelID.getChannelID(), context.getString(R.string.SS_CONNECT), NotificationManager.IMPORTANCE_HIGH);

                // Vibration
                channel.enableVibration(true);
                long[] vibratePattern = new long[] { 0, 100 };
                channel.setVibrationPattern(vibratePattern);

                // Sound
                channel.setSound(null, null);
            } else {
                channel = new NotificationChannel(channelID.getChannelID(), context.getString(R.string.DREAM_OTHER_NOTIFICATIONS_TMBODY), NotificationManager.IMPORTANCE_LOW);
            }
            // All three channels show their full content on the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);

            notiBuilder = new Notification.Builder(context, channelID.getChannelID());
        } else {
            notiBuilder = new Notification.Builder(context);
        }

        // When a notice is re-posted under the same id, it updates silently instead of sounding or
        // vibrating again.
        notiBuilder.setOnlyAlertOnce(true);
        return notiBuilder;
    }
}
