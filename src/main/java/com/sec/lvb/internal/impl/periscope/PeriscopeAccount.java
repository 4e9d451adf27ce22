/*
 * Signs a user in to Periscope through an OAuth authorization-code flow and keeps the resulting
 * tokens in the app's default shared preferences. chooseAccount builds a full-screen dialog on the
 * UI thread, and the dialog's WebView loads the authorization page. When a finished page URL
 * carries a code parameter, the code is cut out, the dialog closes and a message is posted to the
 * event handler. The handler exchanges the code for tokens over HTTP and passes the returned
 * username to setAccount. initHandler must have run before a code arrives, because the WebView
 * client posts to mEventHandler.
 */
package com.sec.lvb.internal.impl.periscope;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.samsung.android.gear360manager.R;
import com.sec.lvb.internal.LVBHTTPHelper;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.LVBAccountBase;
import com.sec.lvb.manager.ILVBManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process: getInstance creates it on the first call, and resetInstance drops it
 * so the next call builds a new one.
 */
public final class PeriscopeAccount extends LVBAccountBase {

   // LOG TAG
   private static String              TAG                                   = Util.getLogTag(PeriscopeAccount.class);

   // BASE URL AND AUTH URL
   private static final String        BASE_URL                              = "https://public-api.periscope.tv/v1";
   /**
    * Appended to BASE_URL to form the token exchange URL used in processForAccessToken.
    */
   private static final String        AUTH_ENDPOINT                         = "/oauth/token";

   // Reserved preference keys
   private static final String        PERISCOPE_ACCOUNT_NAME                = "PERISCOPE_ACCOUNT_NAME";
   /**
    * saveAccount writes all five of these keys, and resetAccount nulls each of them;
    * deviceHasPeriscopeAccount treats an account as present only when the name and access token
    * are both non-empty.
    */
   private static final String        PERISCOPE_ACCESS_TOKEN                = "PERISCOPE_ACCESS_TOKEN";
   private static final String        PERISCOPE_TOKEN_EXPIRY                = "PERISCOPE_TOKEN_EXPIRY";
   private static final String        PERISCOPE_REFRESH_TOKEN               = "PERISCOPE_REFRESH_TOKEN";
   private static final String        PERISCOPE_TOKEN_TYPE                  = "PERISCOPE_TOKEN_TYPE";

   // Redirect URI; the authorization code is received with this URI
   private static final String        REDIRECT_URI                          = "https://localhost";

   // URL to load in WebView to get the authorization code
   private static final String        LOAD_URL                              = "https://www.periscope.tv/oauth?client_id=%s&redirect_uri=%s&scope=chat";

   // Request param needed from authorization code
   private static final String        CODE_PARAM                            = "code=";

   // Supporting single instance
   private static PeriscopeAccount    mInstance;

   // Progress max value needed for Progressbar
   private static final int           PROGRESS_MAX                          = 100;

   // Account and Authorization token related details
   private String                     mDisplayName;
   /**
    * Null until setClientSecret is called; it is sent as given in the token request body.
    */
   private String                     mClientSecret;
   private String                     mAccessToken;
   /**
    * Kept as the raw string from the expires_in response field; nothing in this class parses it.
    */
   private String                     mAccessTokenExpiry;
   private String                     mRefreshToken;
   private String                     mTokenType;

   /**
    * Written by onPageFinished on the UI thread and read by processForAccessToken on the handler's
    * looper thread.
    */
   private String                     mCode;

   // Event signals
   private static final int           EVENT_PERISCOPE_PROCESS_ACCESS_TOKEN  = 300;
   /**
    * Handled by sending the authorization error to the listener.
    */
   private static final int           EVENT_PERISCOPE_PROCESS_AUTHORIZATION_DENIED   = 301;

   // WebView
   private WebView                    webView;


   /**
    * Null until initHandler runs; its looper decides which thread performs the blocking token
    * exchange.
    */
   private Handler                    mEventHandler;

   // Periscope login page is rendered in a custom Dialog
   private Dialog                     mDialog;

   // Private constructor
   private PeriscopeAccount (Context context, String clientId) {
      super(context, clientId);
      // Assigned before loadAccounts runs, so the key is already in place if loading reads it.
      mCurrentAccountPreferenceKey = PERISCOPE_ACCOUNT_NAME;
      loadAccounts();
   }

   /**
    * Synchronized so that concurrent first calls create only one instance; the context and client
    * id are ignored once an instance exists.
    */
   public static synchronized PeriscopeAccount getInstance(Context context, String clientId) {
      if (mInstance == null) {
         mInstance = new PeriscopeAccount(context, clientId);
      }
      return mInstance;
   }

   public void setClientSecret(String clientSecret) {
      mClientSecret = clientSecret;
   }

   void initHandler(Looper looper) {
      mEventHandler = new EventHandler(looper);
   }

   /**
    * Builds a new dialog and WebView on every chooseAccount call, and must run on the UI thread
    * because it creates views.
    */
   private void init(Activity activity) {
      mDialog = new Dialog(activity, R.style.full_screen_dialog);
      mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      mDialog.setContentView(R.layout.lvb_webview_layout);

      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      // Copies the window's current attributes first, so that only size and gravity change and the
      // dialog fills the screen.
      params.copyFrom(mDialog.getWindow().getAttributes());
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      params.gravity = Gravity.CENTER;

      mDialog.getWindow().setAttributes(params);

      ImageView mImageView = (ImageView) mDialog.findViewById(R.id.lvb_webview_ic_close);
      ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar);
      progressBar.setMax(PROGRESS_MAX);

      webView = (WebView) mDialog.findViewById(R.id.lvb_webView);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      // Fixed at 100 so the system font scale does not enlarge the login page text.
      webSettings.setTextZoom(100);
      webView.setWebViewClient(new MyWebViewClient(progressBar, mImageView));
      webView.setWebChromeClient(new WebChromeClient() {
         // WebView reports progress from 0 to 100, which matches PROGRESS_MAX.
         public void onProgressChanged(WebView view, int progress) {
            if (progressBar != null) {
               progressBar.setProgress(progress);
            }
         }
      });

      webView.setOnKeyListener(new MyKeyListener());

      mImageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // deleting cookies
            Util.clearCookies();
            // Closing counts as success when an account was chosen earlier, so the earlier account
            // stays in use; otherwise it reports failure.
            mDialog.cancel();
            if (mChosenAccountName == null) {
               sendCompleteMessage(false);
            } else {
               sendCompleteMessage(true);
            }
         }
      });
   }

   class MyKeyListener implements View.OnKeyListener {
      @Override
      public boolean onKey (View view, int keyCode, KeyEvent event) {
         // Only ACTION_DOWN is handled, so the matching ACTION_UP always returns false.
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_BACK:
                  return handleBackKey();

               default:
                  Log.d(TAG, "Unhandled Key event " + keyCode);
                  break;
            }
         }
         return false;
      }

      /**
       * Returns true only when WebView history consumed the key; otherwise it clears cookies,
       * reports completion and returns false, which leaves the back event to the dialog's default
       * handling.
       */
      private boolean handleBackKey() {
         if (webView.canGoBack()) {
            //go back in webview history
            webView.goBack();
            return true;
         } else {
            // deleting cookies
            Util.clearCookies();
            if (mChosenAccountName == null) {
               sendCompleteMessage(false);
            } else {
               sendCompleteMessage(true);
            }
         }
         return false;
      }
   }

   class MyWebViewClient extends WebViewClient {

      private ProgressBar  mProgressBar;
      private ImageView mImageView;

      MyWebViewClient (ProgressBar mProgressBar, ImageView mImageView) {
         this.mProgressBar = mProgressBar;
         this.mImageView = mImageView;
      }

      @Override
      public void onPageStarted (WebView view, String url, Bitmap favicon) {
         if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
         }
         // The close icon is shown whenever any page starts loading.
         mImageView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished (WebView view, String url) {
         if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
         }
         // Example: for a URL ending in "?code=abc&state=x", codeStart is the index of "code="
         // plus its 5 characters, and codeEnd is the next '&', so mCode is "abc"; without a
         // following '&', mCode is the rest of the URL.
         if (url.contains(CODE_PARAM)) {
            // Cookies are cleared so that the next login starts without the previous web session.
            Util.clearCookies();
            int codeStart = url.indexOf(CODE_PARAM) + 5;
            int codeEnd = url.indexOf('&', codeStart);
            mCode = codeEnd == -1 ? url.substring(codeStart) : url.substring(codeStart, codeEnd);
            // Posted to the handler rather than called directly, so the network exchange runs on
            // the handler's looper instead of the UI thread.
            mEventHandler.sendEmptyMessage(EVENT_PERISCOPE_PROCESS_ACCESS_TOKEN);
            mDialog.cancel();
         }
      }
   }

   class EventHandler extends Handler {
      EventHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage (Message msg) {
         Log.d(TAG, "Received message " + msg.what);
         switch (msg.what) {
            case EVENT_PERISCOPE_PROCESS_ACCESS_TOKEN:
               processForAccessToken();
               break;
            case EVENT_PERISCOPE_PROCESS_AUTHORIZATION_DENIED:
               sendErrorMsg();
               break;
            default:
               Log.d(TAG, "Event not supported " + msg.what);
               break;
         }
      }
   }

   /**
    * The next getInstance call then builds a fresh instance with whatever context and client id it
    * receives.
    */
   static synchronized void resetInstance() {
      mInstance = null;
   }

   @Override
   public String getAccountName() {
      // Reloads the fields from storage first; if the name or token is missing, the stored values
      // are cleared and null is returned.
      if (!deviceHasPeriscopeAccount()) {
         resetAccount();
      }
      return mChosenAccountName;
   }

   /**
    * Loads the stored account details; returns true when both the account name
    * and the access token are present.
    */
   private boolean deviceHasPeriscopeAccount() {
      if (mAppContext != null) {
         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
         String name = sharedPreferences.getString(PERISCOPE_ACCOUNT_NAME, null);
         String accessToken = sharedPreferences.getString(PERISCOPE_ACCESS_TOKEN, null);

         // Empty strings count as missing. The expiry, refresh token and type are loaded even when
         // they are absent.
         if (name != null && name.length() != 0 && accessToken != null && accessToken.length() != 0) {
            mChosenAccountName = name;
            mAccessToken = accessToken;
            mAccessTokenExpiry = sharedPreferences.getString(PERISCOPE_TOKEN_EXPIRY, null);
            mRefreshToken = sharedPreferences.getString(PERISCOPE_REFRESH_TOKEN, null);
            mTokenType = sharedPreferences.getString(PERISCOPE_TOKEN_TYPE, null);
            return true;
         }
      }
      return false;
   }

   private void sendErrorMsg () {
      if (mListener != null) {
         Bundle bundle = new Bundle();
         // Reports an authorization error at the select-account status with an empty bundle.
         mListener.onReceiveEventStatus(ILVBManager.STATUS_SELECT_ACCOUNT, ILVBManager.ERROR_AUTHORIZATION, bundle);
      }
   }

   @Override
   public void resetAccount() {
      // Only the chosen name is cleared in memory; the token fields keep their values until they
      // are overwritten.
      mChosenAccountName = null;
      if (mAppContext != null) {
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
         // A null value in SharedPreferences.Editor removes the key, so each stored value is
         // deleted.
         editor.putString(PERISCOPE_ACCOUNT_NAME, null);
         editor.putString(PERISCOPE_ACCESS_TOKEN, null);
         editor.putString(PERISCOPE_REFRESH_TOKEN, null);
         editor.putString(PERISCOPE_TOKEN_TYPE, null);
         editor.putString(PERISCOPE_TOKEN_EXPIRY, null);
         editor.apply();
      }
   }

   @Override
   public void chooseAccount(Activity activity) {
      super.chooseAccount(activity);

      // Periscope login page loaded inside Webview
      mAppCurrentActivity.runOnUiThread(new Runnable() {
         @Override
         public void run () {
            // The dialog and WebView are recreated on the UI thread for each attempt, so state
            // from an earlier login page does not carry over.
            init(mAppCurrentActivity);
            mDialog.show();
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The client id and redirect URI are inserted into the template exactly as stored,
            // with no encoding.
            webView.loadUrl(String.format(LOAD_URL, mClientId, REDIRECT_URI));
         }
      });
   }

   @Override
   public void saveAccount() {
      // Any field that is null here removes its key rather than storing a value.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mAppContext).edit();
      editor.putString(PERISCOPE_ACCOUNT_NAME, mChosenAccountName);
      editor.putString(PERISCOPE_ACCESS_TOKEN, mAccessToken);
      editor.putString(PERISCOPE_TOKEN_EXPIRY, mAccessTokenExpiry);
      editor.putString(PERISCOPE_REFRESH_TOKEN, mRefreshToken);
      editor.putString(PERISCOPE_TOKEN_TYPE, mTokenType);
      editor.apply();
   }

   /**
    * Returns the in-memory value, which is null until a login or deviceHasPeriscopeAccount sets
    * it.
    */
   String getAccessToken() {
      return mAccessToken;
   }

   String getTokenType() {
      return mTokenType;
   }

   // Fetch access token and refresh token by authorization code
   public void processForAccessToken() {
      try {
         final String url = BASE_URL + AUTH_ENDPOINT;
         HashMap<String, String> header = new HashMap<>();
         JSONObject json = new JSONObject();
         // The body is sent as JSON, matching the Content-Type header set below, and carries the
         // code captured from the redirect.
         json.put("grant_type", "authorization_code");
         json.put("code", mCode);
         json.put("redirect_uri", REDIRECT_URI);
         json.put("client_id", mClientId);
         json.put("client_secret", mClientSecret);
         header.put("Content-Type", "application/json");
         String periscopeResponse = LVBHTTPHelper.httpPostRequest(url, json.toString(), header);
         // A null or empty response is treated as a failed login and reported as an authorization
         // error.
         if (periscopeResponse != null && periscopeResponse.length() > 0) {
            Log.d(TAG, "Login Success");
            JSONObject authResponse = new JSONObject(periscopeResponse);
            // getString throws JSONException if any field is missing, which sends the error;
            // fields assigned before the missing one keep their new values.
            mAccessToken = authResponse.getString("access_token");
            mAccessTokenExpiry = authResponse.getString("expires_in");
            mRefreshToken = authResponse.getString("refresh_token");
            mTokenType = authResponse.getString("token_type");
            // The user field is read as a string and parsed again as its own JSON object to get
            // the username.
            String userDetails = authResponse.getString("user");
            JSONObject userObject = new JSONObject(userDetails);
            mDisplayName = userObject.getString("username");
            // The username becomes the account name passed to setAccount.
            setAccount(mDisplayName, true);
         } else {
            sendErrorMsg();
         }
      } catch (IOException e) {
         Log.e(TAG, "IOException occurred while getting user details " + e);
         sendErrorMsg();
      } catch (JSONException e) {
         Log.e(TAG, "JSONException occurred while getting user details " + e);
         sendErrorMsg();
      }
   }
}
