/*
 * Signs a user in to YouTube through a browser OAuth flow built on AppAuth, and keeps the account
 * name, tokens and serialized AuthState in shared preferences. chooseAccount launches the
 * authorization intent with request code 50051, and onActivityResult passes the result to
 * processAppAuthRequest. That method exchanges the code for tokens and calls refreshTokens, whose
 * AuthStateAction starts a thread that calls the userinfo endpoint. A good userinfo response is
 * posted to EventHandler, which calls setAccount on the handler's looper, while every failure
 * calls sendCompleteMessage(false). initHandler must run before a login completes, and there is
 * one shared instance, created lazily and cleared by resetInstance.
 */
package com.sec.lvb.internal.impl.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.sec.lvb.internal.Util;

import java.util.Arrays;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

final class YouTubeWebAccount extends YouTubeAccountBase {

    private static String TAG = Util.getLogTag(YouTubeWebAccount.class);

    /**
     * Keys in the default shared preferences; the account-name key is also the base-class account
     * preference key set in the constructor.
     */
    private static final String YOUTUBE_WEB_ACCOUNT_NAME = "YOUTUBE_WEB_ACCOUNT_NAME";
    private static final String YOUTUBE_WEB_ACCESS_TOKEN = "YOUTUBE_WEB_ACCESS_TOKEN";
    private static final String YOUTUBE_WEB_REFRESH_TOKEN = "YOUTUBE_WEB_REFRESH_TOKEN";

    /**
     * Name of a separate private preferences file that holds only the AuthState JSON under the key
     * below.
     */
    private static final String YOUTUBE_WEB_AUTH_STATE_PREF = "YOUTUBE_WEB_AUTH_STATE_PREF";
    private static final String YOUTUBE_WEB_AUTH_STATE = "YOUTUBE_WEB_AUTH_STATE";

    /**
     * Message what value that fetchUserDetails posts and EventHandler handles.
     */
    private static final int EVENT_YOUTUBE_WEB_PROCESS_ACCESS_TOKEN = 600;

    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_NAME = "name";
    /**
     * Bundle key for the notify flag; EventHandler strips it before handing the bundle to
     * setAccount.
     */
    private static final String KEY_NOTIFY = "notify";

    /**
     * Read and written only inside the class-locked methods getInstance and resetInstance.
     */
    private static YouTubeWebAccount mInstance;

    /**
     * Null until initHandler runs; fetchUserDetails dereferences it.
     */
    private Handler mEventHandler;
    private GoogleCredential mCredential;

    private AuthorizationService mAuthorizationService;
    private AuthorizationRequest mAuthorizationRequest;
    /**
     * Loaded by loadAccounts; if readAuthState throws, the field is left unassigned, which on a
     * first load means null.
     */
    private AuthState mAuthState;

    private YouTubeWebAccount(Context context, final String eventSource) {
        super(context, eventSource);
        mCurrentAccountPreferenceKey = YOUTUBE_WEB_ACCOUNT_NAME;
        // Must run before the check below, because it fills mAccessToken and mRefreshToken from
        // preferences, or clears them through getAccountName when the stored name or access token
        // is missing.
        loadAccounts();
        mCredential = new GoogleCredential.Builder()
                .setTransport(YoutubeServiceManager.sTransport)
                .setJsonFactory(YoutubeServiceManager.sJsonFactory)
                .setClientSecrets(new GoogleClientSecrets()
                        .setInstalled(new GoogleClientSecrets.Details()
                                .setAuthUri("https://accounts.google.com/o/oauth2/v2/auth")
                                .setTokenUri("https://www.googleapis.com/oauth2/v4/token")
                                .setClientId(mClientId)
                                .setRedirectUris(
                                        Arrays
                                                .asList(YoutubeServiceManager
                                                        .REDIRECT_URIs))
                        )
                ).build();


        // The credential gets stored tokens only when both exist; with only an access token it is
        // built with no tokens.
        if ((mAccessToken != null ) && (mRefreshToken != null )) {
            Log.d(TAG,"Access Token and Refresh Token available");
            mCredential.setAccessToken(mAccessToken);
            mCredential.setRefreshToken(mRefreshToken);
        }

        AuthorizationServiceConfiguration serviceConfiguration =
                new AuthorizationServiceConfiguration(
                        Uri.parse("https://accounts.google.com/o/oauth2/v2/auth") /* auth endpoint */,
                        Uri.parse("https://www.googleapis.com/oauth2/v4/token") /* token endpoint */
                );

        // The redirect URI is the package name plus ":/oauth2redirect", so package com.example.app
        // yields com.example.app:/oauth2redirect, and response type "code" asks for an
        // authorization code that is exchanged later.
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        serviceConfiguration,    /* the authorization service configuration */
                        mClientId,               /* the client ID, typically pre-registered and
                                                    static */
                        "code",                  /* the response_type value: we want a code */
                        Uri.parse(mAppContext
                                .getPackageName() + ":/oauth2redirect"));

        Log.d(TAG,"package name is " + mAppContext
                  .getPackageName());

        // "profile" and "email" let the userinfo call in fetchUserDetails return the name and
        // email fields.
        authRequestBuilder.setScopes("profile", "email",
                "https://www.googleapis.com/auth/youtube");

        mAuthorizationRequest = authRequestBuilder.build();
        mAuthorizationService = new AuthorizationService(mAppContext);
    }

    /**
     * Only the first call's context and eventSource are used; later calls return the same object
     * and ignore their arguments until resetInstance.
     */
    public static synchronized YouTubeWebAccount getInstance(Context context,
                                                             final String eventSource) {
        if (mInstance == null) {
            mInstance = new YouTubeWebAccount(context, eventSource);
        }
        return mInstance;
    }

    @Override
    public void loadAccounts() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // Try to get the previously used account name
        mChosenAccountName = settings.getString(YOUTUBE_WEB_ACCOUNT_NAME, null);
        mAccessToken = settings.getString(YOUTUBE_WEB_ACCESS_TOKEN, null);
        mRefreshToken = settings.getString(YOUTUBE_WEB_REFRESH_TOKEN, null);

        // Overwrites the name read above: if the stored name or access token is null or empty, the
        // stored account and AuthState are wiped.
        mChosenAccountName = getAccountName();

        // After a wipe this reads no JSON and gets a fresh AuthState, because apply updates the
        // in-memory preferences at once.
        try {
            mAuthState = readAuthState();
        } catch (JSONException e) {
            Log.e(TAG,"Failed to get AuthState "+e);
        }
    }

    /**
     * The looper chosen here decides which thread runs setAccount after login.
     */
    void initHandler(Looper looper) {
        mEventHandler = new EventHandler(looper);
    }

    /**
     * The next getInstance call builds a new object, which reloads everything from preferences.
     */
    static synchronized void resetInstance() {
        mInstance = null;
    }

    /**
     * Has side effects: it either refreshes mChosenAccountName and mAccessToken from preferences
     * or clears the whole stored account.
     */
    @Override
    public String getAccountName() {
        if (!deviceHasYouTubeWebAccount()) {
            resetAccount();
        }
        return mChosenAccountName;
    }

    /**
     * True only when both the stored name and the stored access token are non-null and non-empty;
     * for example name "a@b" with access token "" gives false. A missing refresh token does not
     * count.
     */
    private boolean deviceHasYouTubeWebAccount() {
        if (mAppContext == null) {
            return false;
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        String accountName = settings.getString(YOUTUBE_WEB_ACCOUNT_NAME, null);
        String accessToken = settings.getString(YOUTUBE_WEB_ACCESS_TOKEN, null);
        if (accountName == null || accessToken == null||
                accountName.length() == 0 || accessToken.length() == 0) {
            return false;
        } else {
            mChosenAccountName = accountName;
            mAccessToken = accessToken;
            return true;
        }
    }

    /**
     * The fields are always cleared, but preferences and AuthState are cleared only when a context
     * exists; putString with null removes the key.
     */
    @Override
    public void resetAccount(){
        Log.d(TAG,"resetAccount");
        mChosenAccountName = null;
        mAccessToken = null;
        mRefreshToken = null;

        if (mAppContext != null) {
            SharedPreferences settings =
                    PreferenceManager.getDefaultSharedPreferences(mAppContext);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(YOUTUBE_WEB_ACCOUNT_NAME, null);
            editor.putString(YOUTUBE_WEB_ACCESS_TOKEN, null);
            editor.putString(YOUTUBE_WEB_REFRESH_TOKEN, null);
            editor.apply();
            resetAuthState();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG,"onActivityResult requestCode="+requestCode + " resultCode="+resultCode);
        switch (requestCode) {
            // Must match the request code used in chooseAccount.
            case 50051:
                processAppAuthRequest(resultCode, data);
                break;
            default:
                Log.d(TAG,"unhandled request code "+requestCode);
                break;
        }
    }

    /**
     * Both the response and the exception are applied to mAuthState before either is checked.
     * Result codes other than OK complete the login as failed.
     */
    private void processAppAuthRequest(final int resultCode, final Intent data) {
        if( resultCode == Activity.RESULT_OK ) {
            AuthorizationResponse authResponse = AuthorizationResponse.fromIntent( data );
            AuthorizationException authEx = AuthorizationException.fromIntent( data );
            // The response and error are recorded in mAuthState before anything else, so the state
            // reflects this attempt even on failure.
            mAuthState.update( authResponse, authEx );
            if( authEx != null ) {
                Log.e(TAG, "Exception during Authorization " + authEx.error + " " + authEx.errorDescription );
            }
            if( authResponse != null ) {
                // The code-for-token exchange is asynchronous; the login finishes in this
                // callback, not when processAppAuthRequest returns.
                mAuthorizationService.performTokenRequest(authResponse.createTokenExchangeRequest(),
                        new AuthorizationService.TokenResponseCallback() {
                            @Override
                            public void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex) {
                                mAuthState.update(response, ex);
                                if( response != null ) {
                                    try {
                                        // Passing true asks setAccount to notify once the user
                                        // details arrive.
                                        refreshTokens(true);
                                    }catch(InterruptedException e) {
                                        Log.d(TAG,"Failed to fetch tokens-interrupted");
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    sendCompleteMessage( false );
                                    Log.d(TAG, "Token Request Failed " + ex.toJsonString() );
                                }
                            }
                        } );
            } else {
                Log.e(TAG,"Authorization Response is null");
                sendCompleteMessage( false );
            }
        } else {
            // A cancelled or failed browser result ends the login as failed with no AuthState
            // update.
            sendCompleteMessage( false );
        }
    }

    @Override
    public void chooseAccount(final Activity activity) {
        super.chooseAccount(activity);
        // The intent opens the authorization page; its result returns through onActivityResult
        // with code 50051.
        Intent authIntent = mAuthorizationService.getAuthorizationRequestIntent(mAuthorizationRequest);
        // The launch uses mAppCurrentActivity, not the activity argument, so the super call must
        // run first.
        mAppCurrentActivity.startActivityForResult(authIntent, 50051);
    }

    @Override
    public void saveAccount() {
        Log.d(TAG,"save Account");
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(YOUTUBE_WEB_ACCOUNT_NAME, mChosenAccountName);
        editor.putString(YOUTUBE_WEB_ACCESS_TOKEN, mAccessToken );
        editor.putString(YOUTUBE_WEB_REFRESH_TOKEN, mRefreshToken );
        editor.apply();
        writeAuthState( mAuthState );
    }

    private void refreshTokens(boolean notify) throws InterruptedException{
        Log.d(TAG,"refreshTokens - notify "+notify);
        // AppAuth hands the current access token to the action if it has not expired, or refreshes
        // it first, then calls MyAuthStateAction.execute.
        mAuthState.performActionWithFreshTokens(mAuthorizationService, new MyAuthStateAction( notify ));
    }

    /**
     * Runs on its own thread because execute() blocks on the network. Any exception, including a
     * JSON parse error, is logged and reported as a failed completion, and no message reaches the
     * handler.
     */
    private void fetchUserDetails(String accessToken, boolean notify) {
        Log.d(TAG,"fetching user details");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url( "https://www.googleapis.com/oauth2/v3/userinfo" )
                .addHeader( "Authorization", String.format("Bearer %s", accessToken) )
                .build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            if( !response.isSuccessful() ) {
                Log.e(TAG,"User info request failed " + response.code());
                sendCompleteMessage( false );
                return;
            }
            String jsonBodyString = response.body().string();
            Log.d(TAG,"profile resp "+jsonBodyString);
            if( jsonBodyString != null ) {
                JSONObject jsonBody = new JSONObject( jsonBodyString );
                // optString falls back to null, so a response without an email leaves the account
                // name null.
                mChosenAccountName = jsonBody.optString( KEY_USER_EMAIL, null );
                String channelName = jsonBody.optString( KEY_USER_NAME, null );
                // The stored tokens come from mAuthState, which already holds the exchanged and
                // possibly refreshed tokens.
                mAccessToken = mAuthState.getAccessToken();
                mRefreshToken = mAuthState.getRefreshToken();

                // mEventHandler must already exist through initHandler, or this call throws and the
                // login fails. Posting the result moves setAccount onto the handler's looper
                // thread.
                Message msg = mEventHandler.obtainMessage( EVENT_YOUTUBE_WEB_PROCESS_ACCESS_TOKEN );
                Bundle bundle = new Bundle();
                bundle.putBoolean( KEY_NOTIFY, notify );
                bundle.putString("channelname", channelName );
                msg.setData( bundle );
                mEventHandler.sendMessage(msg);

            } else {
                Log.e(TAG,"No user info");
            }
        } catch (Exception exception) {
            Log.w(TAG, exception);
            sendCompleteMessage( false );
        }
    }

    /**
     * Within this class tokens are set on the credential only in the constructor, so it carries
     * the tokens stored at that time.
     */
    GoogleCredential getCredential() {
        return mCredential;
    }

    /**
     * Reads the current authorization state from shared preferences.
     */
    private AuthState readAuthState() throws JSONException {
        SharedPreferences authPrefs = mAppContext.getSharedPreferences(YOUTUBE_WEB_AUTH_STATE_PREF, Context.MODE_PRIVATE);
        String stateJson = authPrefs.getString( YOUTUBE_WEB_AUTH_STATE, null );
        if( stateJson != null ) {
            return AuthState.jsonDeserialize( stateJson );
        } else {
            return new AuthState();
        }
    }

    /**
     * Writes the current authorization state to shared preferences.
     */
    private void writeAuthState(AuthState state) {
        SharedPreferences authPrefs = mAppContext.getSharedPreferences(YOUTUBE_WEB_AUTH_STATE_PREF, Context.MODE_PRIVATE);
        authPrefs.edit()
                .putString(YOUTUBE_WEB_AUTH_STATE, state.jsonSerializeString() )
                .apply();
    }

    /**
     * Removes only the stored JSON; the in-memory mAuthState keeps its tokens until it is read
     * again.
     */
    public void resetAuthState() {
        SharedPreferences authPrefs = mAppContext.getSharedPreferences(YOUTUBE_WEB_AUTH_STATE_PREF, Context.MODE_PRIVATE);
        authPrefs.edit()
                .putString(YOUTUBE_WEB_AUTH_STATE, null )
                .apply();
    }

    /**
     * These checks return constants; this class makes no Play Services call.
     */
    boolean checkGooglePlayServicesAvailable(final Activity activity) {
        return true;
    }

    boolean checkGooglePlayServicesDisabled(final Activity activity){
        return false;
    };

    /**
     * Runs on the looper given to initHandler.
     */
    class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_YOUTUBE_WEB_PROCESS_ACCESS_TOKEN:
                    Bundle dataBundle = msg.getData();
                    boolean notify = dataBundle.getBoolean( KEY_NOTIFY );
                    // Removing the flag leaves only "channelname" in the bundle passed on to
                    // setAccount.
                    dataBundle.remove(KEY_NOTIFY);
                    setAccount(20013, mChosenAccountName,
                               notify, dataBundle );
                    break;

                default:
                    Log.d(TAG, "Event not supported " + msg.what );
            }
        }
    }

    /**
     * Carries the notify flag from refreshTokens to the user-details fetch.
     */
    class MyAuthStateAction implements AuthState.AuthStateAction
    {
        private boolean mNotify;

        MyAuthStateAction(boolean notify) {
            mNotify = notify;
        }

        @Override
        public void execute(@Nullable final String accessToken, @Nullable final String idToken,
                            @Nullable AuthorizationException ex) {
            // A new thread is needed because fetchUserDetails blocks on a network call; the
            // exception argument is not checked here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchUserDetails( accessToken, mNotify );
                }
            }).start();
        }
    }

}
