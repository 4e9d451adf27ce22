/*
 * Keeps the one chosen account name for a live broadcast service, saves it to and loads it from
 * the app's default SharedPreferences under mCurrentAccountPreferenceKey, and reports login
 * results to the listener. setAccount stores a name, saves it and, on a first login, calls
 * sendCompleteMessage, which passes status 30000 for success or 30001 for failure. loadAccounts
 * and saveAccount use the same key, so a name saved in one session is read back by the next load.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.samsung.android.gear360manager.util.Trace;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.ArrayList;
import java.util.List;

public class LVBAccountBase {

    protected Context mAppContext;
    protected Activity mAppCurrentActivity;
    protected ILVBManagerListener mListener;
    protected String mClientId;
    protected String mChosenAccountName;
    protected String mCurrentAccountPreferenceKey;
    private final Trace.Tag TAG = Trace.Tag.LVB;

    public LVBAccountBase(Context context, String clientId) {
        Trace.d(TAG, "LVBAccountBase constructor");
        mAppContext = context;
        mClientId = clientId;
    }

    public void setContext(Context context) {
        mAppContext = context;
    }

    public void setListener(ILVBManagerListener listener) {
        mListener = listener;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;

    }

    /**
     * Only records which activity to use and starts nothing itself. A non-null argument wins;
     * otherwise the stored context is used if it is an Activity, and if neither works an
     * ActivityNotFoundException is thrown.
     */
    public void chooseAccount(Activity activity) throws ActivityNotFoundException {
        Trace.d(TAG, "chooseAccount called");

        if (activity != null) {
            mAppCurrentActivity = activity;
        } else {
            if (mAppContext != null && mAppContext instanceof Activity)
                mAppCurrentActivity = (Activity) mAppContext;
            else
                throw new ActivityNotFoundException();
        }
    }

    public String getAccountName() {
        Trace.d(TAG, "getAccountName");
        return this.mChosenAccountName;
    }

    public void resetAccount() {
        Trace.d(TAG, "resetAccount mChosenAccountName=null");
        this.mChosenAccountName = null;

        if (null != mAppContext) {
            final SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(mAppContext);
            final SharedPreferences.Editor editor = settings.edit();
            // Writing null through putString removes the key from SharedPreferences, so a later
            // loadAccounts finds no saved account.
            editor.putString(this.mCurrentAccountPreferenceKey, this.mChosenAccountName);
            editor.apply();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode
                + " data: " + data);

    }

    /**
     * Gives back a new list holding zero or one name, never more, because only a single chosen
     * account is tracked.
     */
    public List<String> getAccounts() {
        Trace.d(TAG, "getAccounts");
        ArrayList<String> accounts = new ArrayList<String>();

        if (mChosenAccountName != null) {
            accounts.add(mChosenAccountName);
            Trace.d(TAG, "mChosenAccountName is " + mChosenAccountName);
        } else
            Trace.d(TAG, "mChosenAccountName is null");

        return accounts;
    }

    public void setAccount(String accountName, boolean isFirstTimeLogin) {
        // 20013 is the default request code, and sendCompleteMessage(boolean) uses the same value.
        setAccount(20013, accountName, isFirstTimeLogin);
    }

    public void setAccount(int requestCode, String accountName, boolean isFirstTimeLogin) {
        Trace.d(TAG, "setAccount accountName =>" + accountName);

        // A null name is ignored, which keeps the previous account and sends no message.
        if (accountName != null) {
            this.mChosenAccountName = accountName;
            saveAccount();
            // Calls after the first login save the name quietly without telling the listener.
            if (isFirstTimeLogin)
                sendCompleteMessage(requestCode, true);
        }
    }

    public void sendCompleteMessage(boolean isSuccess) {
        sendCompleteMessage(20013, isSuccess);
    }

    public void sendCompleteMessage(int requestCode, boolean isSuccess) {
        sendCompleteMessage(requestCode, isSuccess, null);
    }

    public void sendCompleteMessage(int requestCode, boolean isSuccess, Bundle bundle) {
            Trace.d(TAG,
                "sendCompleteMessage requestKey=>" + requestCode + " isSucess =>" + isSuccess);

        if (null != mListener) {
            // On success the caller's bundle, or a new one if it was null, gets an "accountName"
            // entry that replaces any entry with that key. On failure the bundle is passed on
            // unchanged and may be null.
            if (isSuccess) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("accountName", mChosenAccountName);
                mListener.onReceiveEventStatus(requestCode, 30000,
                        bundle);
            } else {
                mListener.onReceiveEventStatus(requestCode, 30001,
                        bundle);
            }
        }
    }

    public void loadAccounts() {
        Trace.d(TAG, "loadAccounts enter");

        // load accounts from shared preference
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mAppContext);

        // Sets the name to null when nothing is stored under the key.
        this.mChosenAccountName = settings.getString(mCurrentAccountPreferenceKey, null);
        if (null != mChosenAccountName)
            Trace.d(TAG, "Loaded account " + mChosenAccountName);
        else
            Trace.d(TAG, "No Saved accounts found");

    }

    public void saveAccount() {
        Trace.d(TAG, "save Account base enter mChoosenAccountName is " + mChosenAccountName);
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mAppContext);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(mCurrentAccountPreferenceKey,
                mChosenAccountName);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadAccounts call right after this already sees the new name.
        editor.apply();

    }

}
