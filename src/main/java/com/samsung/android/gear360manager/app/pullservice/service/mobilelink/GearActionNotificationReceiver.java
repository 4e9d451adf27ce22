/*
 * Handles clicks on the Gear action notification only while GlobeHomeActivity has no live
 * instance, matching the intent action against fixed strings. The four click actions all go to
 * startGear360AppFromNotification, which cancels the notification and launches
 * SAPInstallerActivity. The close action only cancels the notification, and unmatched actions are
 * ignored.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.btm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.util.Trace;

public class GearActionNotificationReceiver extends BroadcastReceiver {
	/**
	 * Notification id cancelled by both the launch path and the close action.
	 */
	final private int GEAR_ACTION_NOTIFICATION_ID = 454578785;

	public void startGear360AppFromNotification(Context context) {
		// Checks the instance again, so the method does nothing once GlobeHomeActivity exists,
		// even when called directly.
		if (GlobeHomeActivity.getInstance() == null) {
			Trace.d(Trace.Tag.HOME,
					"==> A : Gear Notification   GlobeHomeActivity == null");
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
			Intent mIntent = new Intent(context, SAPInstallerActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
			// context rather than from an Activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Once the home screen exists, every action, close included, is ignored here.
		if (GlobeHomeActivity.getInstance() == null) {
			if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_CLICK")) {
				Trace.d(Trace.Tag.HOME,
						"==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLICK..");
				startGear360AppFromNotification(context);
			} else if (intent
					.getAction()
					.equals("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK")) {
				// The action-button state is only logged; it does not change what happens.
				Trace.d(Trace.Tag.HOME,
						"==> A : Gear Notification GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
								+ GearActionNotificationManager.getInstance()
										.isActionButtonEnable());
				startGear360AppFromNotification(context);
			} else if (intent
					.getAction()
					.equals("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME,
						"==> A : Gear Notification GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
								+ GearActionNotificationManager.getInstance()
										.isActionButtonEnable());
				startGear360AppFromNotification(context);
			} else if (intent
					.getAction()
					.equals("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME,
						"==> A : Gear Notification GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
								+ GearActionNotificationManager.getInstance()
										.isActionButtonEnable());
				startGear360AppFromNotification(context);
			} else if (intent
					.getAction()
					.equals("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK")) {
				// Closing dismisses the notification without launching anything; the inner null
				// check repeats the outer one.
				Trace.d(Trace.Tag.HOME,
						"==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK..");
				if (GlobeHomeActivity.getInstance() == null) {
					Trace.d(Trace.Tag.HOME,
							"==> A : Gear Notification startGear360AppAfterKillBySystem because GlobeHomeActivity == null");
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
				}
			}
		}
	}

}
