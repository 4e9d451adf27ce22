/*
 * Partial ILVBManager implementation that gives every service manager fixed defaults: the service
 * package always counts as available and never as disabled, resume only logs, and HTTP segment
 * upload, its cancellation and the production-server switch do nothing. All other operations are
 * left abstract so each concrete manager supplies them, from account selection and SNS posting to
 * creating, starting, updating, stopping and deleting a broadcast.
 */
package com.sec.lvb.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.List;
import java.util.Map;

abstract public class AbstractLVBManagerBase implements ILVBManager {
	private static String TAG = Util.getLogTag(AbstractLVBManagerBase.class);

	/**
	 * Both overloads return true whatever Activity is given, so callers never see a missing
	 * package unless a subclass overrides them.
	 */
	@Override
	public boolean isServicePackageAvailable(Activity activity) {
		return true;
	}

	@Override
	public boolean isServicePackageAvailable() {
		return true;
	}

	/**
	 * Both overloads return false, so by default no package is treated as disabled.
	 */
	@Override
	public boolean isServicePackageDisabled(Activity activity) {
		return false;
	}

	@Override
	public boolean isServicePackageDisabled() {
		return false;
	}

	/**
	 * Logs the call and ignores broadcastId and port; a manager that can resume a broadcast has to
	 * override it.
	 */
	@Override
	public void resumeBroadcastEvent(String broadcastId, int port) {
		Log.d(TAG, "resumeBroadcastEvent");
		return;
	}
	
	@Override
	public void sendBroadcastDataToHttp (byte[] bufferedVideoData, UserLiveEvent.Result.UploadSegmentAsBytes retryContext, Object context) {
		//  Not Yet Supported
	}

	@Override
	public void cancelBroadcastDataToHttp(Object context) {
		//  Not Yet Supported
		 
	}
	/**
	 * With no override the prod/non-prod flag is dropped, so calling it has no effect on a base
	 * manager.
	 */
	@Override
	public void setIsProdServer(boolean isProdServer) {
		// Not supported by Default.
	}

	abstract public void setContext(Context activity);

	abstract public void reset();

	abstract public boolean isLVBManagerRequestCode(int requestCode);

	abstract public void onActivityResult(int requestCode, int resultCode, Intent data);

	abstract public void selectAccount(String accountName, Activity activity);

	abstract public void selectAccount(String accountName);

	abstract public String getFacebookSNSAccountName();

	abstract public String getTwitterSNSAccountName();

	abstract public void postSNSMessageToFacebook(Map<Integer, String> map);

	abstract public void postSNSMessageToTwitter(Map<Integer, String> infoMap);

	abstract public void initializeFacebook(String applicationId, Activity activity);

	abstract public void initializeTwitter(String consumerKey, String consumerSecret, String callbackURL,
			Activity activity);

	abstract public void updateBroadcastEvent(Map<Integer, Object> infoMap);

	abstract public void deleteBroadcastEvent();

	abstract public void receiveEventStatistics(boolean getHLSStatistics, int errorCode);

	abstract public void updateBroadcastEvent(int key, String value);

	abstract public void startBroadcastEvent();

	abstract public void createBroadcastEvent(Map<Integer, Object> infoMap);

	abstract public String getSelectedAccount();

	abstract public List<String> getAccounts();

	abstract public void setListener(ILVBManagerListener listener);

	abstract public void stopBroadcastEvent();

	abstract public void release();

	abstract public void receiveLiveChatFeed(boolean getLiveChatFeed, int errortype);
}
