/*
 * Handler that runs, on its looper's thread, the tasks every service shares: Facebook and Twitter
 * SNS posts and three relay messages that pass a task's outcome to the app. Each message bundle
 * carries a generation id, which is handed on to notifyApp so results stay tied to the request
 * generation that posted them. Service-specific handlers subclass it and call isCommonTask first
 * to send these keys back to handleMessage here.
 */
package com.sec.lvb.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import com.sec.lvb.manager.ILVBManager;

public class LVBManagerBaseTaskHandler extends Handler {
	private static String TAG = Util.getLogTag(LVBManagerBaseTaskHandler.class);
	private LVBManagerBase mLVBManagerBase = null;

	public LVBManagerBaseTaskHandler(Looper looper, final LVBManagerBase lvbManagerBase) {
		super(looper);
		mLVBManagerBase = lvbManagerBase;
	}

	public boolean isCommonTask(Message msg) {
		return isSNSTask(msg.what) || isCommonErrorNotifyingTask(msg.what);
	}

	@Override
	public void handleMessage(Message msg) {
		int key = msg.what;
		Bundle bundle = msg.getData();
		// Bundle.getInt yields 0 when the key is absent; the key is removed so the posting methods
		// and the app see only the task's own fields.
		int generationId = bundle.getInt("generation_field");
		bundle.remove("generation_field");
		Bundle errorBundle = new Bundle();
		try {
			switch (key) {
				case ILVBManager.STATUS_FACEBOOK_SNS_POSTING:
					mLVBManagerBase.facebookUpdateStatus(bundle, errorBundle, generationId);
					break;
				case ILVBManager.STATUS_TWITTER_SNS_POSTING:
					mLVBManagerBase.twitterUpdateStatus(bundle, errorBundle, generationId);
					break;
				// Codes 20090, 20091 and 20092 relay a result for the task id stored under "task",
				// reported as SUCCESS, ERROR or ERROR_UNSUPPORTED_OPERATION; "task" is stripped
				// before the bundle reaches the app.
				case 20090:
					int failedTask = bundle.getInt("task");
					bundle.remove("task");
					mLVBManagerBase.notifyApp(failedTask, ILVBManager.SUCCESS, bundle, generationId);
					break;
				case 20091:
					failedTask = bundle.getInt("task");
					bundle.remove("task");
					mLVBManagerBase.notifyApp(failedTask, ILVBManager.ERROR, bundle, generationId);
					break;
				case 20092:
					failedTask = bundle.getInt("task");
					bundle.remove("task");
					mLVBManagerBase.notifyApp(failedTask, ILVBManager.ERROR_UNSUPPORTED_OPERATION, bundle, generationId);
					break;
				default:
					Log.d(TAG, " Not Supported " + key);
			}
		} catch (LVBCustomException le) {
			Log.d(TAG, "LVBCustomException occurred " + le);
			// An error code of -1 means none was set, so errortype is added only for real codes.
			if (le.getErrorCode() != -1)
				errorBundle.putInt("errortype", le.getErrorCode());
			mLVBManagerBase.notifyApp(key, ILVBManager.ERROR, errorBundle, generationId);
		} catch (InterruptedException ie) {
			Log.d(TAG, "Exception " + ie);
			mLVBManagerBase.notifyApp(key, ILVBManager.ERROR, errorBundle, generationId);
			// Restores the interrupt flag that catching the exception cleared, so the looper
			// thread can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	private boolean isCommonErrorNotifyingTask(int key) {
		return key == 20090 || key == 20092
				|| key == 20091;
	}

	private boolean isSNSTask(int key) {
		return key == ILVBManager.STATUS_FACEBOOK_SNS_POSTING || key == ILVBManager.STATUS_TWITTER_SNS_POSTING;
	}
}
