package com.sec.lvb.internal.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for LiveBroadcast Account Management. Contains
 * the information of user and currently chosen Account.
 */
public class LVBAccountBase {
	/** Log tag */
	private static String TAG = Util.getLogTag(LVBAccountBase.class);

    /**
     * The Activity's Context.
     */
    protected Context mAppContext = null;

    /**
     * Client ID
     */
    protected String mClientId = null;

    /**
     * Listener
     */
    protected ILVBManagerListener mListener = null;

    /** last setted account name. */
    protected String mChosenAccountName = null;
    
    /** Activity from mAppContext. */
    protected Activity mAppCurrentActivity = null;

    /**
     * Key for saving currently chosen Account. This key should be unique to
     * the client application.
     * For the subclasses of this class, this value needs to be initialized
     * in the constructor method of the subclass.
     */
    protected String mCurrentAccountPreferenceKey = null;

    /**
     * mAppCurrentActivity is set only when the context is an Activity; otherwise it stays null
     * until setContext or chooseAccount supplies one.
     */
    public LVBAccountBase(Context appContext, String clientId) {
        this.mAppContext = appContext;
        this.mClientId = clientId;
        if (appContext != null && appContext instanceof Activity) {
            this.mAppCurrentActivity = (Activity) appContext;
        }
	}

    /**
     * A non-Activity context leaves the previous mAppCurrentActivity in place rather than clearing
     * it.
     */
    public void setContext(Context appContext) {
        this.mAppContext = appContext;
        if (appContext != null && appContext instanceof Activity) {
            this.mAppCurrentActivity = (Activity) appContext;
        }
    }

    public void setListener(ILVBManagerListener listener) {
        this.mListener = listener;
    }

	public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public String getAccountName() {
        return mChosenAccountName;
    }

    /**
     * The in-memory name is cleared even when there is no context; the stored value is cleared
     * only when a context is available.
     */
    public void resetAccount() {
        mChosenAccountName = null;
        if (mAppContext != null) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(mAppContext);
            SharedPreferences.Editor edit = sp.edit();
            // Writing null through a SharedPreferences editor removes the key, so a later
            // loadAccounts restores null.
            edit.putString(mCurrentAccountPreferenceKey, mChosenAccountName);
            edit.apply();
        }
    }

    /**
     * Sets the Activity used for choosing an account. Falls back to the
     * application context when it is an Activity.
     *
     * @param activity the Activity that you want to start the intent
     * @throws ActivityNotFoundException if no Activity is available
     */
    public void chooseAccount(Activity activity) {
        // An explicit Activity wins over the stored context. If neither is available, this throws
        // and leaves mAppCurrentActivity unchanged.
        if (activity != null) {
            mAppCurrentActivity = activity;
        } else if (mAppContext != null && mAppContext instanceof Activity) {
            this.mAppCurrentActivity = (Activity) mAppContext;
        } else {
            throw new ActivityNotFoundException();
        }
	}

    /**
     * Callback method to handle activity result.
     * 
     * @param requestCode Request code to launch startActivity
     * @param resultCode Result code
     * @param data Intent with return value
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data: " + data);
	}

    /**
     * Get accounts. Support only one account.
     * 
     * @return List of the account name. Empty if no account is chosen.
     */
    public List<String> getAccounts() {
        // A new list is built on each call and holds at most one name.
        List<String> mAccounts = new ArrayList<String>();
        if (mChosenAccountName != null) {
            mAccounts.add(mChosenAccountName);
        }
        return mAccounts;
    }

    /**
     * Set account name. This set chosenAccountName.
     * 
     * @param chosenAccountName Account name
     * @param sendComplete To send EventStatus complete <code>true</code>
     */
    public void setAccount(String chosenAccountName, boolean sendComplete) {
        // Uses the same default event type as sendCompleteMessage(boolean).
        setAccount(ILVBManager.STATUS_SELECT_ACCOUNT, chosenAccountName, sendComplete);
    }
    
    /**
     * Set account name. This set chosenAccountName.
     * 
     * @param eventType Event type
     * @param chosenAccountName Account name
     * @param sendComplete To send EventStatus complete <code>true</code>
     */
    public void setAccount(int eventType, String chosenAccountName, boolean sendComplete) {
        // A null name is ignored completely: nothing is stored or saved, and no success or failure
        // status is sent.
        if (chosenAccountName != null) {
            this.mChosenAccountName = chosenAccountName;
            // The name must be assigned before the message is sent, because sendCompleteMessage
            // reads mChosenAccountName into the bundle.
            saveAccount();
            if (sendComplete) {
                // sendComplete is always true here, so this always reports the success status.
                sendCompleteMessage(eventType, sendComplete);
            }
        }
    }
    
    /**
     * Set account name. This set chosenAccountName.
     * 
     * @param eventType Event type
     * @param chosenAccountName Account name
     * @param sendComplete To send EventStatus complete <code>true</code>
     */
    public void setAccount(int eventType, String chosenAccountName, boolean sendComplete, Bundle bundle) {
        if (chosenAccountName != null) {
            this.mChosenAccountName = chosenAccountName;
            saveAccount();
            if (sendComplete) {
                sendCompleteMessage(eventType, sendComplete, bundle);
            }
        }
    }

    /**
     * Send complete message. if mListener is null, when setting listener after
     * starting an intent from setUseAndGetAccount before starting an intent,
     * setAccount can't send message.
     * 
     * @param res Sending failure and success <code>false</code>
     */
    public void sendCompleteMessage(boolean res) {
        sendCompleteMessage(ILVBManager.STATUS_SELECT_ACCOUNT, res);
    }

    /**
     * Send complete message. if mListener is null, when setting listener after
     * starting an intent from setUseAndGetAccount before starting an intent,
     * setAccount can't send message.
     * 
     * @param eventType Event type
     * @param res Sending failure and success <code>false</code>
     */
    public void sendCompleteMessage(int eventType, boolean res) {
        sendCompleteMessage(eventType, res, null);
    }
    
    /**
     * Send complete message. if mListener is null, when setting listener after
     * starting an intent from setUseAndGetAccount before starting an intent,
     * setAccount can't send message.
     * 
     * @param eventType Event type
     * @param res Sending failure and success <code>false</code>
     */
    public void sendCompleteMessage(int eventType, boolean res, Bundle mBundle) {
        // With no listener the status is dropped, not queued, so a listener set later never
        // receives it.
        if (mListener != null) {
            if (res) {
                if (mBundle == null) {
                   // A caller's bundle is modified in place: "accountName" is added to it,
                   // overwriting any earlier value.
                   mBundle = new Bundle();
                }
                mBundle.putString("accountName", mChosenAccountName);
                mListener.onReceiveEventStatus(eventType,
                        ILVBManager.SUCCESS, mBundle);
            } else {
                // On failure the bundle is passed through as given and may be null.
                mListener.onReceiveEventStatus(eventType,
                        ILVBManager.ERROR, mBundle);
            }
        }
    }

    /**
     * Load Account. Restore chosenAccountName.
     */
    public void loadAccounts() {
        // Unlike resetAccount, this has no null check on mAppContext. A missing key yields a null
        // name.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mAppContext);
        mChosenAccountName = sp.getString(mCurrentAccountPreferenceKey, null);
        if (mChosenAccountName != null) {
            Log.d(TAG, "Loaded account");
        } else {
            Log.d(TAG, "No Saved accounts found");
        }
    }

    /**
     * Save Account. Save chosenAccountName.
     */
    public void saveAccount() {
        Log.d(TAG, "save Account base");
        // Relies on mAppContext and on mCurrentAccountPreferenceKey set by the subclass. A null
        // name removes the stored entry.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(mCurrentAccountPreferenceKey, mChosenAccountName);
        edit.apply();
    }
}
