/*
 * Runs a Twitter OAuth login as a process-wide singleton. chooseAccount stores the consumer key
 * and secret and posts a login event to EventHandler, which fetches a request token and then, on
 * the UI thread, opens a full-screen WebView dialog at the authentication URL. When a finished
 * page's URL carries oauth_verifier, MyWebViewClient posts it back to the handler. The handler
 * exchanges it for an access token, saves it through TwitterAccessTokenUtil and records the screen
 * name as the chosen account. A force-login flag in default preferences is set whenever the dialog
 * ends and adds force_login to the next login URL. initHandler must run before chooseAccount,
 * because both login steps post to mEventHandler.
 */
package com.sec.lvb.internal.impl.twitter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.samsung.android.gear360manager.R;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.LVBAccountBase;
import com.sec.lvb.manager.ILVBManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Manages Twitter login session. OAuth tokens are retrieved with Webview dialog.
 * This file also contains utility methods to
 * get instance of {@link Twitter}, {@link AccessToken}
 * 
 */
public final class TwitterAccount extends LVBAccountBase {


    /**
     * Created by getInstance and cleared by resetInstance, so the next getInstance builds a fresh
     * instance with its own context and key.
     */
    private static TwitterAccount mInstance;
    private static String TAG = Util.getLogTag(TwitterAccount.class);

    /**
     * Bundle key under which the verifier travels from MyWebViewClient to processOAuthVerifier.
     */
    private static final String FIELD_TWITTER_OAUTH_VERIFIER = "TWITTER_OAUTH_VERIFIER";
    /**
     * Flag in default preferences, so it survives resetInstance and process restarts; written only
     * through setForceLogin.
     */
    private static final String TWITTER_FORCE_LOGIN = "TWITTER_FORCE_LOGIN";

    /**
     * Message codes dispatched by EventHandler.handleMessage; any other code is only logged.
     */
    private static final int EVENT_TWITTER_PROCESS_LOGIN = 200;
    private static final int EVENT_TWITTER_PROCESS_OAUTH_VERIFIER = 201;

    /**
     * Keys in default preferences that hold the chosen screen name and consumer credentials,
     * written by saveAccount and read by loadAccounts.
     */
    private static final String TWITTER_CURRENT_ACCOUNT_KEY = "TWITTER_CURRENT_ACCOUNT";
    private static final String TWITTER_API_KEY = "TWITTER_API_KEY";
    private static final String TWITTER_API_SECRET = "TWITTER_API_SECRET";

    private AccessToken mAccessToken;
    /**
     * Set by processLoginEvent and used by processOAuthVerifier; the verifier is exchanged
     * together with this request token from the same login attempt.
     */
    private RequestToken mRequestToken;
    private Twitter mTwitter;
    private Dialog mDialog;
    private WebView mWebView;
    private String mApiKey;
    private String mApiSecret;

    /**
     * Null until initHandler runs; chooseAccount and MyWebViewClient both post to it.
     */
    private Handler mEventHandler;

    /* Error Codes */
    private static final int TWITTER_ERROR_CODE_ACCESS_TOKEN_EXPIRED_INVALID = 89;
    /**
     * Twitter error code for a suspended account, checked in getTwitterErrorType only after the
     * expired-token and 401 case.
     */
    private static final int TWITTER_ERROR_CODE_ACCOUNT_SUSPENDED = 64;

    /**
     * Restores any saved account name and consumer credentials at construction, so getAccountName
     * and getTwitterInstance work before a new login.
     */
    private TwitterAccount(Context context, String appKey) {
        super(context, appKey);
        mCurrentAccountPreferenceKey = TWITTER_CURRENT_ACCOUNT_KEY;

        loadAccounts();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * and appKey and return the existing one.
     */
    public static synchronized TwitterAccount getInstance(Context context,
        String appKey) {
        if (mInstance == null) {
            mInstance = new TwitterAccount(context, appKey);
        }

        return mInstance;
    }

    /**
     * processLoginEvent makes the request-token call on this looper and only then switches to the
     * UI thread for the dialog.
     */
    public void initHandler(Looper looper) {
        mEventHandler = new EventHandler(looper);

    }

    public static synchronized void resetInstance() {
        mInstance = null;
    }

    @Override
    public String getAccountName() {

        // Lazily rereads preferences in case an account was saved after construction; the result
        // can still be null.
        if (mChosenAccountName == null) {
            loadAccounts();
        }

        return mChosenAccountName;
    }

    /**
     * The keys given here replace the loaded ones in memory; they reach preferences only when
     * saveAccount runs.
     */
    public void chooseAccount(Activity currentActivity, String apiKey,
        String apiSecret) {
        super.chooseAccount(currentActivity);

        mApiKey = apiKey;
        mApiSecret = apiSecret;

        mEventHandler.sendEmptyMessage(EVENT_TWITTER_PROCESS_LOGIN);

    }

    @Override
    public void loadAccounts() {

        // Each field becomes null when its key is absent, which getAccountName then treats as no
        // chosen account.
        SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(mAppContext);
        mChosenAccountName = sharedPreferences.getString(
            TWITTER_CURRENT_ACCOUNT_KEY, null);
        mApiKey = sharedPreferences.getString(TWITTER_API_KEY, null);
        mApiSecret = sharedPreferences.getString(TWITTER_API_SECRET, null);
        if (mChosenAccountName != null) {
            Log.d(TAG, "Loaded account " + mChosenAccountName);
        }
        else {
            Log.d(TAG, "No Saved accounts found");
        }

    }

    @Override
    public void saveAccount() {
        Log.d(TAG, " SaveAccount ");
        SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Android treats putString with a null value as removing the key, so a null name or
        // credential clears that entry.
        editor.putString(TWITTER_CURRENT_ACCOUNT_KEY, mChosenAccountName);
        editor.putString(TWITTER_API_KEY, mApiKey);
        editor.putString(TWITTER_API_SECRET, mApiSecret);

        editor.apply();

    }

    /**
     * Rereads the token file on every call and overwrites the cached field, so a cleared file
     * makes this return null.
     */
    public AccessToken getAccessToken() {
        mAccessToken = TwitterAccessTokenUtil
            .getAccessTokenFromPreference(mAppContext);
        return mAccessToken;

    }

    /**
     * Builds a new factory on each call from the current consumer key and secret. A null token
     * gives a client with no user credentials, which the request-token and verifier steps use. A
     * non-null token gives a client that acts for that user.
     */
    public Twitter getTwitterInstance(AccessToken accessToken) {

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(mApiKey);
        builder.setOAuthConsumerSecret(mApiSecret);

        if (accessToken == null) {
            Log.d(TAG, "Resetting AccessToken");
            builder.setOAuthAccessToken(null);
            builder.setOAuthAccessTokenSecret(null);
        }

        Configuration configuration = builder.build();
        TwitterFactory twitterFactory = new TwitterFactory(configuration);
        if (accessToken != null) {
            Log.d(TAG, "Getting with accessToken");
            return twitterFactory.getInstance(accessToken);
        }
        else {
            return twitterFactory.getInstance();
        }

    }

    class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * Returns the name of the first device account of the Twitter app's account type, or null
         * when there is no context or no such account; processLogin passes it as screen_name to
         * prefill the login page.
         */
        private String getDeviceTwitterAccount() {

            if (mAppContext != null) {
                AccountManager accountManager = AccountManager
                    .get(mAppContext);
                if (accountManager != null) {
                    Account[] accounts = accountManager
                        .getAccountsByType("com.twitter.android.auth.login");
                    if (accounts.length >= 1) {
                        Log.d(TAG, " Device has twitter account");
                        return accounts[0].name;
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after processLoginEvent has set mRequestToken; without a current
         * activity no dialog is shown and no status is sent.
         */
        private void processLogin() {
            if (mAppCurrentActivity != null) {

                mDialog = new Dialog(mAppCurrentActivity,
                    R.style.full_screen_dialog);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.lvb_webview_layout);

                // Copies the dialog's current window attributes and then overrides only the size
                // and gravity, so the dialog fills the screen.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(mDialog.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;

                mDialog.getWindow().setAttributes(params);
                mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                ImageView closeButton = (ImageView) mDialog
                    .findViewById(R.id.lvb_webview_ic_close);
                final ProgressBar progressBar = (ProgressBar) mDialog
                    .findViewById(R.id.progressBar);
                progressBar.setMax(100);
                mWebView = (WebView) mDialog.findViewById(R.id.lvb_webView);

                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setTextZoom(100);

                mWebView.setWebViewClient(new MyWebViewClient(progressBar,
                    closeButton));

                mWebView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {

                        if (progressBar != null) {
                            progressBar.setProgress(newProgress);
                        }
                    }
                });

                mWebView.setOnKeyListener(new MyKeyListener());

                // Closing marks the next login as forced and reports success only if an account
                // was chosen earlier, so cancelling a re-login keeps the existing session.
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setForceLogin(true);
                        mDialog.cancel();
                        if (mChosenAccountName == null) {
                            sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, false);
                        }
                        else {
                            sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, true);
                        }

                    }
                });

                String deviceTwitterAccount = getDeviceTwitterAccount();

                // Example: with device account user1 and force login set, the URL is the
                // authentication URL plus "&screen_name=user1&force_login=true".
                StringBuilder url = new StringBuilder();
                if (deviceTwitterAccount != null) {
                    url.append(mRequestToken.getAuthenticationURL()
                        + "&screen_name=" + deviceTwitterAccount);
                }
                else {
                    url.append(mRequestToken.getAuthenticationURL());
                }
                if (isForceLogin()) {
                    Log.d(TAG, "Its force login");
                    url.append("&force_login=true");
                    // The flag is cleared as soon as it is used, so only this one load is forced
                    // until something sets it again.
                    setForceLogin(false);
                }

                mWebView.loadUrl(url.toString());
                mDialog.show();

            }
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Received message " + msg.what);

            switch (msg.what) {

            case EVENT_TWITTER_PROCESS_LOGIN:

                processLoginEvent();
                break;

            case EVENT_TWITTER_PROCESS_OAUTH_VERIFIER:
                processOAuthVerifier(msg);
                break;
            default:
                Log.d(TAG, "Event not supported " + msg.what);
            }
        }

        /**
         * Each login starts from a token-less client and a new request token; if that fails,
         * failure is reported and no dialog opens.
         */
        private void processLoginEvent() {
            mTwitter = getTwitterInstance(null);
            try {

                mRequestToken = mTwitter.getOAuthRequestToken();

            }
            catch (TwitterException | IllegalStateException e) {
                Log.e(TAG, " Exception while getting request Token " + e);
                sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, false);
                return;
            }

            // The dialog and WebView must be built on the UI thread, while this method runs on the
            // handler's looper.
            mAppCurrentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processLogin();
                }
            });

        }

        /**
         * Reuses the client from processLoginEvent when it exists, so the exchange uses the same
         * consumer credentials that obtained mRequestToken.
         */
        private void processOAuthVerifier(Message msg) {

            if (mTwitter == null) {
                mTwitter = getTwitterInstance(null);
            }
            try {

                Bundle bundle = msg.getData();
                String oauthVerifier = bundle
                    .getString(FIELD_TWITTER_OAUTH_VERIFIER);

                mAccessToken = mTwitter.getOAuthAccessToken(mRequestToken,
                    oauthVerifier);

                // Saving the token lets getAccessToken return it in later sessions; the token's
                // screen name becomes the chosen account.
                TwitterAccessTokenUtil.saveAccessToken(mAppContext,
                    mAccessToken);
                setAccount(ILVBManager.STATUS_TWITTER_INITIALIZATION, mAccessToken.getScreenName(), true);
                Log.d(TAG, "Twitter login success");
            }
            catch (Exception e) {
                // Any exception from the exchange or the save closes the dialog and reports
                // initialization failure.
                mDialog.dismiss();
                sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, false);

                Log.e(TAG, "Twitter Login Failed" + e);
            }

        }

        /**
         * Defaults to false when the flag has never been written.
         */
        private boolean isForceLogin() {
            SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mAppContext);
            return sharedPreferences.getBoolean(TWITTER_FORCE_LOGIN, false);

        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Ensures the verifier is posted at most once per client, even if a verifier URL finishes
         * loading again.
         */
        private boolean mAuthComplete;
        private ProgressBar mProgressBar;
        private ImageView mImageView;

        MyWebViewClient(ProgressBar progressBar, ImageView imageView) {
            mProgressBar = progressBar;
            mImageView = imageView;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mImageView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }

            // A URL whose query has oauth_verifier=abc yields "abc". The dialog is dismissed
            // before the message is posted, so the exchange runs with no dialog on screen.
            if (url.contains("oauth_verifier") && !mAuthComplete) {

                // Forcing the next login after a success makes Twitter ask for credentials again
                // instead of silently reusing the browser session.
                setForceLogin(true);
                mAuthComplete = true;

                Uri uri = Uri.parse(url);
                String oauthVerifier = uri
                    .getQueryParameter("oauth_verifier");

                mDialog.dismiss();

                // hand the verifier to the event handler to fetch the access token
                Message msg = mEventHandler
                    .obtainMessage(EVENT_TWITTER_PROCESS_OAUTH_VERIFIER);
                Bundle bundle = new Bundle();
                bundle.putString(FIELD_TWITTER_OAUTH_VERIFIER, oauthVerifier);
                msg.setData(bundle);
                mEventHandler.sendMessage(msg);

            }
            else if (url.contains("denied")) {
                // Any finished URL containing "denied" and no handled verifier counts as a
                // refusal, so the account is reset and failure is reported.
                mDialog.dismiss();
                resetAccount();
                sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, false);
                Log.v(TAG, "Permission Denied for Login");
            }

        }

    }

    class MyKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are inspected; key-up and other keys return false, so default
            // handling still runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return handleBackKey();
                }
                else {
                    Log.d(TAG, "Unhandled Key event " + keyCode);
                }
            }
            return false;
        }

        /**
         * Back first moves through WebView history. On the first page it sets force login and
         * reports status as the close button does, then returns false so the dialog's own back
         * handling can close it.
         */
        private boolean handleBackKey() {

            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }

            setForceLogin(true);
            if (mChosenAccountName == null) {
                sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, false);
            }
            else {
                sendCompleteMessage(ILVBManager.STATUS_TWITTER_INITIALIZATION, true);
            }

            return false;
        }
    };

    /**
     * Uses apply, so the flag is in memory at once for isForceLogin, and the disk write happens in
     * the background.
     */
    private void setForceLogin(boolean isForceLogin) {
        Log.d(TAG, "Setting force login " + isForceLogin);
        SharedPreferences sharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(mAppContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TWITTER_FORCE_LOGIN, isForceLogin);
        editor.apply();
    }

    /**
     * Maps an HTTP status code and a Twitter error code to an internal error
     * type: expired/invalid token or HTTP 401 gives 40003, a suspended account
     * gives 40011, anything else 40000.
     */
    public static int getTwitterErrorType(int httpCode, int twitterErrorCode) {
        int erroType = ILVBManager.ERROR_UNKNOWN;

        // The token check comes first, so (401, 64) maps to the authorization error and not the
        // blocked-account error.
        if ((twitterErrorCode == TWITTER_ERROR_CODE_ACCESS_TOKEN_EXPIRED_INVALID)
            || (httpCode == 401)) {
            erroType = ILVBManager.ERROR_AUTHORIZATION;
        }
        else if (twitterErrorCode == TWITTER_ERROR_CODE_ACCOUNT_SUSPENDED) {
            erroType = ILVBManager.ERROR_ACCOUNT_BLOCKED;
        }

        return erroType;
    }
}
