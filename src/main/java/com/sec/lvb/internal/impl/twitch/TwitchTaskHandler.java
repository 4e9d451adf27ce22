/*
 * Runs broadcast requests on a looper thread for the service manager passed in. Common tasks go to
 * the base handler; other messages need a broadcast id (except create) and an access token before
 * the manager's processBroadcastEvent runs. Failures are reported to the app with the error bundle
 * and the message's generation id.
 */
package com.sec.lvb.internal.impl.twitch;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.LVBManagerBaseTaskHandler;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;

public final class TwitchTaskHandler extends LVBManagerBaseTaskHandler {
    private static String TAG = Util.getLogTag(TwitchTaskHandler.class);

    private TwitchServiceManager mTwitcServiceManager = null;

    public TwitchTaskHandler(Looper looper, LVBManagerBase base) {
        super(looper, base);
        // Requires base to be a TwitchServiceManager, or construction throws ClassCastException.
        this.mTwitcServiceManager = (TwitchServiceManager) base;
    }

    @Override
    public void handleMessage(Message msg) {
        if (isCommonTask(msg)) {
            super.handleMessage(msg);
            return;
        }

        Log.d(TAG, "handleMessage is " + msg.what);
        int key = msg.what;
        if (key != ILVBManager.STATUS_STATISTICS) {
            Log.i(TAG, "TwitchLiveTask doInBackground key: " + key);
        }

        Bundle errorBundle = new Bundle();
        // Without a broadcast id, any key but create fails through sendErrorStatus and returns
        // before the delete reset.
        if (key != ILVBManager.STATUS_CREATE_EVENT && mTwitcServiceManager.getBroadcastId() == null) {
            Log.e(TAG, "BroadcastId is null.");
            errorBundle.putInt("errortype",
                    ILVBManager.ERROR_LIVE_BROADCAST_INVALID);
            mTwitcServiceManager.sendErrorStatus(key, errorBundle);
            return;
        }
        if (key != ILVBManager.STATUS_CREATE_EVENT) {
            // The watch URI rides along in every error bundle for an existing broadcast.
            errorBundle.putString("liveurl", mTwitcServiceManager.getWatchUri());
        }
        Bundle data = msg.getData();
        // Defaults to 0 when absent; used only when notifying errors.
        int id = data.getInt("generation_field");
        try {
            String loginToken = mTwitcServiceManager.getAccountInstance().getAccessToken();
            if (loginToken == null) {
                Log.d(TAG, "Something wrong with account");
                errorBundle.putInt("errortype",
                        ILVBManager.ERROR_INVALID_ACCOUNT);
                throw (new LVBCustomException("Invalid account"));
            }
            // The token is the only account check here; processBroadcastEvent may fill errorBundle
            // and throw.
            mTwitcServiceManager.processBroadcastEvent(key, loginToken, data, errorBundle);
        } catch (LVBCustomException lvbe) {
            Log.d(TAG, "LVBCustomException occurred " + lvbe);
            // Error code -1 leaves the bundle's errortype as already set.
            if (lvbe.getErrorCode() != -1)
                errorBundle.putInt("errortype",
                        lvbe.getErrorCode());
            mTwitcServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, id);
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e);
            mTwitcServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, id);
        }

        // Delete resets info after both success and failure.
        if (key == ILVBManager.STATUS_DELETE_EVENT) {
            mTwitcServiceManager.resetInfo();
        }
    }
}
