/*
 * Thin wrapper over the platform SmsManager that sends text to one number, either as a single
 * message or split into parts, with an optional delivery-report broadcast. Every method does
 * nothing when phone is null. The Activity is used only to get the application context for
 * building delivery PendingIntents.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class SMSManager {

	private Trace.Tag TAG = Trace.Tag.RVF;

	private Activity mContext = null;

	public SMSManager(Activity activity) {
		mContext = activity;
	}

	public void sendSMS(String phone, String message) {
		if (phone != null) {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phone, null, message, null, null);

			Trace.d(TAG, "==> A : [LIVE] sms sent (message=" + message + ")");
		}
	}

	/**
	 * Delivery is reported by broadcasting the given action. Request code 0 with
	 * FLAG_UPDATE_CURRENT means repeated sends with the same action share one PendingIntent. No
	 * sent-status intent is supplied.
	 */
	public void sendSMS(String phone, String message, String deliverActionString) {
		if (phone != null) {
			PendingIntent deliverPI;
			
			SmsManager sms = SmsManager.getDefault();

			Intent deliverIntent = new Intent(deliverActionString);
			deliverPI = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			sms.sendTextMessage(phone, null, message, null, deliverPI);

			Trace.d(TAG, "==> A : [LIVE] sms sent (message=" + message + ")");
		}
	}

	/**
	 * Sends the text as a multipart SMS split by divideMessage, not as MMS, and requests no status
	 * reports.
	 */
	public void sendMMS(String phone, String message) {
		if (phone != null) {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> m_list = sms.divideMessage(message);
			sms.sendMultipartTextMessage(phone, null, m_list, null, null);

			Trace.d(TAG, "==> A : [LIVE] mms sent (message=" + message + ")");
		}
	}

	public void sendMMS(String phone, String message, String deliverActionString) {
		if (phone != null) {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> m_list = sms.divideMessage(message);
			
			Intent deliverIntent = new Intent(deliverActionString);
			PendingIntent deliverPI = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
			// The same PendingIntent is added once per part, so the list length matches the part
			// count and one delivery broadcast can arrive per part.
			for (int i = 0; i < m_list.size(); i++) {
				deliverPIs.add(deliverPI);
			}
			sms.sendMultipartTextMessage(phone, null, m_list, null, deliverPIs);

			Trace.d(TAG, "==> A : [LIVE] mms sent (message=" + message + ")");
		}
	}
}
