/*
 * Keeps one process-wide list of listeners, each paired with a channel ID, and fans Bluetooth
 * service events out to them. Data from performReceive reaches only listeners whose stored channel
 * equals the incoming one, while connect, disconnect and Wi-Fi events go to every listener. The
 * list is a static field with no locking, so registration and dispatch share it without
 * synchronization. Outgoing sends and Wi-Fi requests are forwarded to BTService and CMService, and
 * send reports false when no BTService instance exists.
 */
package com.samsung.android.gear360manager.app.btm.Interface;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.btm.datatype.BTListnerInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

public class BTEventListnerManager {

	private static BTEventListnerManager instance = null;
	/**
	 * Static, so it outlives any single manager object; clearBTMListner empties it for every
	 * caller at once.
	 */
	private static ArrayList<BTListnerInfo> mIBTMInfoList = new ArrayList<BTListnerInfo>();

	private BTEventListnerManager() {

	}

	public static synchronized BTEventListnerManager getInstance() {
		if (instance == null)
			instance = new BTEventListnerManager();
		return instance;
	}

	public void clearBTMListner() {
		mIBTMInfoList.clear();
	}

	/**
	 * Duplicates are matched by listener equality alone, ignoring channel: registering L on 204
	 * and then L on 222 keeps only the 204 entry, so L never gets 222 data. A null arg throws
	 * NullPointerException at the equals call.
	 */
	public void registBTEventListener(int channelId, IBTEventListner arg) {
		BTListnerInfo info;
		int len = mIBTMInfoList.size();
		
		Trace.d("channelId = " + channelId);

		for (int i = 0; i < len; i++) {
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener -> mIBTMInfoList.get(" + i
					+ ").getIBTM() = " + mIBTMInfoList.get(i).getIBTM());
			if (arg.equals(mIBTMInfoList.get(i).getIBTM())) {
				Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener, already added.");
				return;
			} 
		}
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, registBTEventListener, add done.");
		info = new BTListnerInfo(channelId, arg);
		mIBTMInfoList.add(info);
	}

	public void unregistBTEventListener(IBTEventListner arg) {
		
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener -> " + arg);
		int len = mIBTMInfoList.size();

		// Stops at the first match; since registration blocks duplicates, at most one entry exists
		// per listener anyway.
		for (int i = 0; i < len; i++) {
			
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener -> mIBTMInfoList.get(" + i
					+ ").getIBTM() = " + mIBTMInfoList.get(i).getIBTM());

			if (arg.equals(mIBTMInfoList.get(i).getIBTM())) {
				mIBTMInfoList.remove(i);
				Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener, remove done.");
				return;
			}
		}
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, unregistBTEventListener, There is no item to be removed");
	}

	public void performReceive(int channelId, byte[] data) {
		int currentChannelId;
		
		int len = mIBTMInfoList.size();

		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performReceive, listenerSize = " + len);
		
		// Bounds use the live size each pass, so an entry removed during a callback shortens the
		// loop rather than indexing past the end.
		for (int i = 0; i < mIBTMInfoList.size(); i++) {
			currentChannelId = mIBTMInfoList.get(i).getChannelId();
			IBTEventListner ibtListner = mIBTMInfoList.get(i).getIBTM();

			// Entries on other channels are skipped silently; if no listener matches, the data is
			// dropped.
			if (channelId == currentChannelId) {
				ibtListner.onReceive(data);
			}
		}
	}

	public void performServiceDisconnected() {
		int len = mIBTMInfoList.size();
		
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performServiceDisconnected, listenerSize = " + len);

		for (int i = 0; i < mIBTMInfoList.size(); i++) {
			mIBTMInfoList.get(i).getIBTM().onServiceDisconnected();
		}
	}
	
	public void performServiceConnected() {
		int len = mIBTMInfoList.size();
		
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performServiceDisconnected, listenerSize = " + len);

		for (int i = 0; i < mIBTMInfoList.size(); i++) {
			mIBTMInfoList.get(i).getIBTM().onServiceConnected();
		}
	}

	public void performWifiConnected(boolean connected, String ssid, String pwd) {
		int len = mIBTMInfoList.size();
		
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performWifiConnected, listenerSize = " + len);

		for (int i = 0; i < mIBTMInfoList.size(); i++) {
			mIBTMInfoList.get(i).getIBTM().onWifiConnected(connected, ssid, pwd);
		}
	}

	public void performWifiDisconnected() {
		int len = mIBTMInfoList.size();
		
		Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, performWifiDisconnected, listenerSize = " + len);
		
		for (int i = 0; i < mIBTMInfoList.size(); i++) {
			mIBTMInfoList.get(i).getIBTM().onWifiDisconnected();
		}
	}

	public void requestWifiConnection() {
		if (BTService.getInstance() != null) {
			
			Trace.d(CMConstants.TAG_NAME, "BTEventListnerManager, requestWifiConnection~~~, WIFI CONNECTED? => " + CMService.IS_WIFI_CONNECTED);
			
			// The flag is set before the command goes out, so it is already true when the service
			// reacts; nothing happens at all if BTService has no instance.
			CMService.mOnlyWifiConnectionSupported = true;
			BTService.getInstance().sendCommandJson("cmd-req", "execute", "autoshare");
		}
	}
	
	public void requestWifiDisconnection() {
		// Clears the same flag that requestWifiConnection sets before cancelling through
		// CMService.
		CMService.mOnlyWifiConnectionSupported = false;
		CMService.getInstance().connectCanceled();
	}

	public boolean send(int channelId, byte[] data) {
		if (BTService.getInstance() != null) {
			return BTService.getInstance().send(channelId, data);
		} else {
			return false;
		}
	}

	/**
	 * Starting the service is asynchronous, so send may still return false until
	 * BTService.getInstance() is non-null.
	 */
	public void BTServiceStart(Context ctx) {
		ctx.startService(new Intent(ctx, BTService.class));
	}


}
