/*
 * Runs broadcast requests on a looper thread for the service manager passed in. Common tasks go to
 * the base handler, while every other message is checked for an existing live event, a valid user
 * and upload credits before its key, data and error bundle go to the manager's
 * processBroadcastEvent. Any failure is reported to the app with the error bundle and the
 * message's generation id.
 */
package com.sec.lvb.internal.impl.samsungvr;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.msca.samsungvr.sdk.User;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.LVBManagerBaseTaskHandler;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;

public final class SamsungvrTaskHandler extends LVBManagerBaseTaskHandler {
    private static String TAG = Util.getLogTag(SamsungvrTaskHandler.class);

    private SamsungvrServiceManager mSamsungvrServiceManager = null;

    public SamsungvrTaskHandler(Looper looper, LVBManagerBase base) {
        super(looper, base);
        // The cast requires base to be a SamsungvrServiceManager, or construction throws
        // ClassCastException.
        mSamsungvrServiceManager = (SamsungvrServiceManager) base;
    }

    @Override
    public void handleMessage(Message msg) {
        // Common tasks are fully handled by the base class, so nothing below runs for them.
        if (isCommonTask(msg)) {
            super.handleMessage(msg);
            return;
        }
        int key = msg.what;
        if (key != ILVBManager.STATUS_STATISTICS) {
            Log.i(TAG, "SamsungvrTask doInBackground key: " + key);
        }

        Bundle errorBundle = new Bundle();
        // Every key except create needs an existing event; without one the error goes out through
        // sendErrorStatus rather than notifyApp, and the delete reset at the end is skipped.
        if (key != ILVBManager.STATUS_CREATE_EVENT && mSamsungvrServiceManager.mUserLiveEvent == null) {
            Log.e(TAG, "user live event is null.");
            errorBundle.putInt("errortype",
                    ILVBManager.ERROR_LIVE_BROADCAST_INVALID);
            mSamsungvrServiceManager.sendErrorStatus(key, errorBundle);
            return;
        }
        if (key != ILVBManager.STATUS_CREATE_EVENT) {
            // Error bundles for existing events carry the watch URI, so every later error report
            // includes it.
            errorBundle.putString("liveurl", mSamsungvrServiceManager.getWatchUri());
        }

        Bundle data = msg.getData();
        // Bundle.getInt returns 0 when the message carries no generation id; the id only tags
        // error notifications.
        int id = data.getInt("generation_field");
        try {
            User user = mSamsungvrServiceManager.getAccountInstance().getUser(false);
            if (user == null) {
                Log.d(TAG, "Something wrong with account");
                errorBundle.putInt("errortype",
                        ILVBManager.ERROR_INVALID_ACCOUNT);
                throw (new LVBCustomException("Invalid account"));
            }
            // Only exactly zero credits is rejected; errortype is set before throwing so the catch
            // below reports it.
            if (user.getUploadCredits() == 0) {
                Log.d(TAG, "Insufficient credits");
                errorBundle.putInt("errortype",
                        ILVBManager.ERROR_INSUFFICIENT_CREDITS);
                throw (new LVBCustomException("Insufficient credits"));
            }

            Log.d(TAG, "Authenticated user is " + user.getName());

            mSamsungvrServiceManager.processBroadcastEvent(key, user, data, errorBundle);
        } catch (LVBCustomException lvbe) {
            Log.d(TAG, "LVBCustomException occurred " + lvbe);
            // A code of -1 keeps the errortype already placed in the bundle; any other code
            // overwrites it.
            if (lvbe.getErrorCode() != -1)
                errorBundle.putInt("errortype",
                        lvbe.getErrorCode());

            mSamsungvrServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, id);
        } catch (Exception e) {
            Log.d(TAG, "Exception occurred " + e);
            // Other exceptions report whatever errortype was set so far, possibly none.
            mSamsungvrServiceManager.notifyApp(key, ILVBManager.ERROR, errorBundle, id);
        }

        // Delete resets the manager's info whether processing succeeded or failed.
        if(key == ILVBManager.STATUS_DELETE_EVENT) {
            mSamsungvrServiceManager.resetInfo();
        }
    }
}
