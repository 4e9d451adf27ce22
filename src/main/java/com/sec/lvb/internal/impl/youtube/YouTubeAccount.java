/*
 * Keeps one shared YouTube account session: it picks the Google account used for OAuth2 access and
 * keeps the Google credential pointed at it. The constructor restores the saved account, channel
 * name and tokens from default shared preferences, then checks the name against the Google
 * accounts on the device. The Play Services error dialog and the account picker report back
 * through onActivityResult, which routes each request code to its handler. Those handlers either
 * set the account or send a completion message.
 */
package com.sec.lvb.internal.impl.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sec.lvb.internal.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class YouTubeAccount extends YouTubeAccountBase {
    public static final String YOUTUBE_CURRENT_ACCOUNT_KEY = "YOUTUBE_CURRENT_ACCOUNT";
    /**
     * Not final, unlike the other static fields, but only read in this class.
     */
    private static String TAG = Util.getLogTag(YouTubeAccount.class);
    /**
     * Created lazily by getInstance; resetInstance clears it so the next getInstance builds a new
     * one.
     */
    private static YouTubeAccount mInstance;

    /**
     * Every path that changes the chosen account also passes the new name here, so API calls use
     * that account.
     */
    private GoogleAccountCredential credential;

    /**
     * Snapshot of the device's Google accounts from the last deviceHasGoogleAccount call; null
     * until that first runs.
     */
    private Account[] mAccArray;

    private YouTubeAccount(Context context, final String currentChannelName) {
        super(context, currentChannelName);
        // Must be set before loadAccounts runs below, because the base class may use this key for
        // the account preference.
        mCurrentAccountPreferenceKey = YOUTUBE_CURRENT_ACCOUNT_KEY;
        // The OAuth2 scopes requested for the credential.
        String[] SCOPES = {"profile", "https://www.googleapis.com/auth/youtube"};
        credential = GoogleAccountCredential.usingOAuth2(mAppContext, Arrays.asList(SCOPES));
        credential.setBackOff(new CustomBackOff(2, 1000L));
        // loadAccounts runs before the credential is given a name, so the credential gets the
        // checked name, not the raw stored one.
        loadAccounts();
        credential.setSelectedAccountName(mChosenAccountName);
    }

    /**
     * Only the first call uses its arguments; later calls get the same instance and ignore a
     * different context or channel name until resetInstance.
     */
    public static synchronized YouTubeAccount getInstance(Context appContext,
                                                          final String currentChannelName) {
        if (mInstance == null) {
            mInstance = new YouTubeAccount(appContext, currentChannelName);
        }
        return mInstance;
    }

    static synchronized void resetInstance() {
        mInstance = null;
    }

    /**
     * Clears only the in-memory values; the stored copies stay until saveAccount writes these
     * nulls over them.
     */
    private void resetChannelInfo() {
        mChannelName = null;
        mAccessToken = null;
        mRefreshToken = null;
    }

    /**
     * A stored name counts as present when it equals the name of any Google account. This
     * uses mAccArray as last filled by deviceHasGoogleAccount, so that must run first.
     */
    private boolean compareGoogleAccount() {
        if (mAccArray != null && mChosenAccountName != null) {
            for (int i = 0; i < mAccArray.length; i++) {
                if (mChosenAccountName.equals(mAccArray[i].name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Besides answering, this refreshes mAccArray, which compareGoogleAccount and getAccountName
     * then read. It returns false when the account manager is null or the device has no
     * "com.google" accounts.
     */
    private boolean deviceHasGoogleAccount() {
        AccountManager accMgr = AccountManager.get(mAppContext);
        if (accMgr != null) {
            mAccArray = accMgr.getAccountsByType("com.google");
            if (mAccArray.length >= 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + responseCode);

        // Each code matches one passed when the request was started: 50000 to
        // showErrorDialogFragment and 50002 to startActivityForResult in chooseAccount.
        switch (requestCode) {
            case 50000: // REQUEST_GOOGLE_PLAY_SERVICES
                handleGooglePlayServicesRequest(responseCode);
                break;

            case 50001: // REQUEST_GMS_ERROR_DIALOG
                Log.d(TAG, "onActivityResult REQUEST_GMS_ERROR_DIALOG");
                break;

            case 50002: // REQUEST_ACCOUNT_PICKER
                handleAccountPickerRequest(responseCode, data);
                break;

            case 50003: // REQUEST_AUTHORIZATION
                handleAuthorizationRequest(responseCode);
                break;

            default:
                Log.d(TAG, "Unhandled request code " + requestCode);
        }
    }

    private void handleGooglePlayServicesRequest(int responseCode) {
        if (responseCode == Activity.RESULT_OK) {
            Log.d(TAG, "handleGooglePlayServicesRequest REQUEST_GOOGLE_PLAY_SERVICES");
            haveGooglePlayServices();
        } else {
            // Checks Play Services again with a null activity. validateActivity then needs
            // mAppContext to be an Activity, otherwise it throws ActivityNotFoundException.
            checkGooglePlayServicesAvailable(null);
        }
    }

    private void handleAuthorizationRequest(int responseCode) {
        if (responseCode == Activity.RESULT_OK) {
            Log.d(TAG, "handleAuthorizationRequest REQUEST_AUTHORIZATION is success");
            sendCompleteMessage(true);
        } else {
            Log.d(TAG, "handleAuthorizationRequest REQUEST_AUTHORIZATION Failed");
            // A failed authorization sends failure code 20013, with errortype 40003 in the bundle,
            // so the listener can tell it apart from a plain false.
            Bundle bundle = new Bundle();
            bundle.putInt("errortype", 40003);
            sendCompleteMessage(20013, false, bundle);
        }
    }

    /**
     * Any result other than OK with extras completes the login as failed.
     */
    private void handleAccountPickerRequest(int responseCode, Intent data) {
        if (responseCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Log.d(TAG, "handleAccountPickerRequest REQUEST_ACCOUNT_PICKER");
            String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
            setAccount(accountName, true);
        } else {
            sendCompleteMessage(false);
        }
    }

    private void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        // The dialog is shown only on a live activity. Otherwise it is skipped, and no
        // onActivityResult with 50000 will arrive.
        if (mAppCurrentActivity != null && !mAppCurrentActivity.isDestroyed()
                && !mAppCurrentActivity.isFinishing()) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            apiAvailability.showErrorDialogFragment(mAppCurrentActivity, connectionStatusCode,
                    50000);
        } else {
            Log.d(TAG, "Activity is either destroyed or is finishing");
        }
    }

    /**
     * Returns true only for SUCCESS. A user-fixable status shows the dialog and returns false; the
     * answer then comes later through handleGooglePlayServicesRequest.
     */
    boolean checkGooglePlayServicesAvailable(Activity activity) {
        validateActivity(activity);
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(mAppCurrentActivity);

        Log.d(TAG, "checkGooglePlayServicesAvailable : " + connectionStatusCode);

        if (ConnectionResult.SUCCESS == connectionStatusCode) {
            return true;
        } else if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        } else {
            Log.d(TAG, "Google play services unhandled error");
            return false;
        }
    }

    /**
     * Returns true, and shows the dialog, only when Play Services is disabled. Every other status,
     * including SUCCESS, returns false.
     */
    boolean checkGooglePlayServicesDisabled(Activity activity) {
        validateActivity(activity);
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(mAppCurrentActivity);

        Log.d(TAG, "checkGooglePlayServicesDisabled : " + connectionStatusCode);

        if (ConnectionResult.SERVICE_DISABLED == connectionStatusCode) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return true;
        } else {
            Log.d(TAG, "Google play services is not disabled");
            return false;
        }
    }

    /**
     * The account picker is opened only when credential.getSelectedAccountName() returns null.
     */
    private void haveGooglePlayServices() {
        if (credential.getSelectedAccountName() == null) {
            chooseAccount(null);
        }
    }

    @Override
    public void setAccount(final String chosenAccountName, final boolean useAccount) {
        super.setAccount(chosenAccountName, useAccount);
        // A null name leaves the credential on its old account, even though the base class still
        // receives the null.
        if (chosenAccountName != null) {
            credential.setSelectedAccountName(chosenAccountName);
        }
    }

    @Override
    public List<String> getAccounts() {
        Log.v(TAG, "getAccounts");
        final AccountManager mAccountManager = AccountManager.get(mAppContext);
        final List<String> account = new ArrayList<String>();
        if (mAccountManager != null) {
            final Account accList[] = mAccountManager.getAccountsByType("com.google");
            for (final Account accd : accList) {
                account.add(accd.name);
            }
        }
        Log.d(TAG, "No of Acc " + account.size());
        return account;
    }

    @Override
    public void chooseAccount(Activity activity) {
        // mAppCurrentActivity is used right after the super call, so it must be set by then. The
        // picker's answer comes back as request 50002.
        super.chooseAccount(activity);
        mAppCurrentActivity.startActivityForResult(credential.newChooseAccountIntent(),
                50002);
    }

    @Override
    public void loadAccounts() {
        final SharedPreferences validAccounts =
                PreferenceManager.getDefaultSharedPreferences(mAppContext);
        mChosenAccountName = validAccounts.getString(YOUTUBE_CURRENT_ACCOUNT_KEY, null);
        mChannelName = validAccounts.getString("channelname", null);
        mAccessToken = validAccounts.getString("accesstoken", null);
        mRefreshToken = validAccounts.getString("refreshtoken", null);
        // For example, if "a@x" is stored but the device only has "b@y", getAccountName resets the
        // account. If the name is then null, it picks "b@y" with useAccount false.
        mChosenAccountName = getAccountName();
    }

    GoogleAccountCredential getCredential() {
        return credential;
    }

    @Override
    public void saveAccount() {
        Log.d(TAG, " SaveAccount ");
        SharedPreferences validAccounts =
                PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = validAccounts.edit();
        // These keys match those read in loadAccounts. apply writes in the background, so a read
        // straight after still sees the new values in memory.
        editor.putString(YOUTUBE_CURRENT_ACCOUNT_KEY, mChosenAccountName);
        editor.putString("channelname", mChannelName);
        editor.putString("accesstoken", mAccessToken);
        editor.putString("refreshtoken", mRefreshToken);
        editor.apply();
    }

    @Override
    public void resetAccount() {
        super.resetAccount();
        // Also clears the saved broadcast data for this context, so no event from the old account
        // is shown again.
        resetChannelInfo();
        if (mAppContext != null) {
            YouTubeEventData.clearLastEventDataFromPreference(mAppContext);
        }
    }

    @Override
    public String getAccountName() {
        // Short-circuit order matters: deviceHasGoogleAccount fills mAccArray before
        // compareGoogleAccount reads it. With no accounts on the device, the compare step is
        // skipped and the reset happens anyway.
        if (!deviceHasGoogleAccount() || !compareGoogleAccount()) {
            resetAccount();
        }
        if (mChosenAccountName == null && deviceHasGoogleAccount()) {
            // mAccArray[0] exists because the call just before confirmed at least one account.
            setAccount(mAccArray[0].name, false);
        }
        return mChosenAccountName;
    }

    private void validateActivity(Activity activity) {
        // An explicit activity wins. Next comes mAppContext if it is an Activity. With neither,
        // the call throws, and any earlier mAppCurrentActivity is not reused.
        if (activity != null) {
            mAppCurrentActivity = activity;
        } else if (null != mAppContext && mAppContext instanceof Activity) {
            mAppCurrentActivity = (Activity) mAppContext;
        } else {
            throw new ActivityNotFoundException();
        }
    }
}
