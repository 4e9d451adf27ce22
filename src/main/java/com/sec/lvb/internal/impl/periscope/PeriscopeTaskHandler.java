/*
 * Runs Periscope live tasks on the handler thread, leaving shared SNS and relay keys to the base
 * handler and passing every other key, with the account's access token, to
 * PeriscopeServiceManager.processBroadcastEvent. Any exception, a missing token included, reaches
 * the app as ERROR.
 */
package com.sec.lvb.internal.impl.periscope;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.LVBManagerBaseTaskHandler;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;

public final class PeriscopeTaskHandler extends LVBManagerBaseTaskHandler {

	private static String TAG = Util.getLogTag(PeriscopeTaskHandler.class);
	private PeriscopeServiceManager mPeriscopeServiceManager = null;

	public PeriscopeTaskHandler(Looper looper, final LVBManagerBase lvbManagerBase) {
		super(looper, lvbManagerBase);
		mPeriscopeServiceManager = (PeriscopeServiceManager)lvbManagerBase;
	}

	@Override
	public void handleMessage(Message msg) {
		if (isCommonTask(msg)) {
			super.handleMessage(msg);
			return;
		}
		Log.d(TAG, "handleMessage is " + msg.what);
		int key = msg.what;
		if (key != ILVBManager.STATUS_STATISTICS)
			Log.i(TAG, "PeriscopeLiveTask doInBackground key: " + key);
		Bundle errorBundle = new Bundle();
		/* if broadcast id is null then send error */
		if (key != ILVBManager.STATUS_CREATE_EVENT && mPeriscopeServiceManager.getBroadcastId() == null) {
			Log.e(TAG, "BroadcastId is null.");
			errorBundle.putInt("errortype", ILVBManager.ERROR_LIVE_BROADCAST_INVALID);
			mPeriscopeServiceManager.sendErrorStatus(key, errorBundle);
			return;
		}
		if (key != ILVBManager.STATUS_CREATE_EVENT) {
			errorBundle.putString("liveurl", mPeriscopeServiceManager.getWatchUri());
		}
		Bundle bundle = msg.getData();
		int generationId = bundle.getInt("generation_field");
		try {
			String currentAccessToken = mPeriscopeServiceManager.getAccountInstance().getAccessToken();
			if (currentAccessToken == null) {
				Log.d(TAG, "Something wrong with account");
				errorBundle.putInt("errortype", ILVBManager.ERROR_INVALID_ACCOUNT);
				throw new LVBCustomException("Invalid account");
			}

			mPeriscopeServiceManager.processBroadcastEvent(key, currentAccessToken, bundle, errorBundle);
		} catch (Exception ae) {
			Log.d(TAG, "Exception " + ae);
			mPeriscopeServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, generationId);
		}

		// Runs after the try whether processing succeeded or failed, so a delete request clears
		// the stored info either way; the early return for a null broadcast id skips it.
		if (key == ILVBManager.STATUS_DELETE_EVENT)
			mPeriscopeServiceManager.resetInfo();
	}
}
