/*
 * Runs Facebook live tasks on the handler thread: shared SNS and relay keys go to the base
 * handler, and every other key is checked and forwarded to
 * FacebookServiceManager.processBroadcastEvent with the user's access token and, for a page
 * account, the page token. Failures reach the app through notifyApp as ERROR, with an errorBundle
 * that carries the watch URL and, when known, a Facebook error type.
 */
package com.sec.lvb.internal.impl.facebook;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.AccessToken;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.LVBManagerBaseTaskHandler;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;

/**
 * This class will handle all the tasks posted to the Facebook Live Handler
 */
public final class FacebookTaskHandler extends LVBManagerBaseTaskHandler {
	private static String TAG = Util.getLogTag(FacebookTaskHandler.class);
	private FacebookServiceManager mFacebookServiceManager = null;

	public FacebookTaskHandler(Looper looper, final LVBManagerBase lvbManagerBase) {
		super(looper, lvbManagerBase);
		mFacebookServiceManager = (FacebookServiceManager)lvbManagerBase;
	}

	@Override
	public void handleMessage(Message msg) {
		if (isCommonTask(msg)) {
			super.handleMessage(msg);
			return;
		}

		int key = msg.what;
		// Statistics messages are not logged at info level, which keeps repeated polling out of
		// that log.
		if (key != ILVBManager.STATUS_STATISTICS)
			Log.i(TAG, "FacebookLiveTask doInBackground key: " + key);

		Bundle errorBundle = new Bundle();
		// Every key except event creation and the group and page lookups needs an existing
		// broadcast; without its id the error goes out through sendErrorStatus and nothing is
		// processed.
		if (key != ILVBManager.STATUS_CREATE_EVENT && isBroadcastRelatedTask(key)
				&& mFacebookServiceManager.getBroadcastId() == null) {
			Log.e(TAG, "BroadcastId is null.");
			errorBundle.putInt("errortype", ILVBManager.ERROR_LIVE_BROADCAST_INVALID);
			mFacebookServiceManager.sendErrorStatus(key, errorBundle);
			return;
		}
		
		if (key != ILVBManager.STATUS_CREATE_EVENT)
			errorBundle.putString("liveurl", mFacebookServiceManager.getWatchUri());
		Bundle bundle = msg.getData();
		// Unlike the base handler, this reads generation_field but leaves it in the bundle passed
		// to processBroadcastEvent.
		int generationId = bundle.getInt("generation_field");
		
		// Declared outside the try so the LVBCustomException handler can pass it on when
		// refreshing permissions.
		AccessToken currentAccessToken = null;
		try {
			String currentPageAccessToken = null;
			
			currentAccessToken = mFacebookServiceManager.getAccountInstance().getAccessToken();
			
			// The page token stays null for a personal account, and processBroadcastEvent receives
			// it in either case.
			if (mFacebookServiceManager.getAccountInstance().isCurrentAccountPage()) {
				Log.d(TAG, " Current account is a page");
				currentPageAccessToken = mFacebookServiceManager.getAccountInstance().getCurrentPageAccessToken();
			}
			
			if (currentAccessToken == null) {
				Log.d(TAG, "Something wrong with account");
				errorBundle.putInt("errortype", ILVBManager.ERROR_INVALID_ACCOUNT);
				throw new LVBCustomException("Invalid account");
			}

			mFacebookServiceManager.processBroadcastEvent(key, currentAccessToken, currentPageAccessToken, bundle,
					errorBundle);
		} catch (LVBCustomException le) {
			Log.d(TAG, "LVBCustomException " + le);
			// A code of -1 carries no Facebook error, so the permission refresh and errortype
			// happen only for real codes, which FacebookAccount maps to an ILVBManager error type.
			if (le.getErrorCode() != -1) {
				int errorType = FacebookAccount.getFacebookErrorType(le.getErrorCode());
				mFacebookServiceManager.getAndUpdateFacebookCurrentPermissions(errorType, currentAccessToken);
				errorBundle.putInt("errortype", errorType);
			}
			mFacebookServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, generationId);
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e);
			mFacebookServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, generationId);
		}
	}

	/**
	 * True for every key except the group and page lookups, which work without a broadcast.
	 */
	private boolean isBroadcastRelatedTask(int key) {
		return (key != ILVBManager.STATUS_GET_FACEBOOK_GROUPS && key != ILVBManager.STATUS_GET_FACEBOOK_PAGES);
	}
}
