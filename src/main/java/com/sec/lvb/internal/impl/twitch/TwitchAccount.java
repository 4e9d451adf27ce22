/*
 * Runs the Twitch OAuth login for one shared account object and keeps that account's details.
 * chooseAccount shows a full-screen dialog whose WebView loads Twitch's authorize page. When a
 * finished page URL holds an access token or an access_denied error, the WebViewClient stores the
 * token and posts a message to EventHandler. EventHandler then fetches the user profile from the
 * /user endpoint and calls setAccount with the display name, or reports an authorization error to
 * the listener. saveAccount writes the name, token, email and user name to the default
 * SharedPreferences, and getAccountName reads them back. initHandler must run before a login page
 * finishes, because the web callbacks post to mEventHandler.
 */
package com.sec.lvb.internal.impl.twitch;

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
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p> This class implements the twitch account login
 * </p>
 *
 */
public final class TwitchAccount extends LVBAccountBase {
  private static String TAG = Util.getLogTag(TwitchAccount.class);
  private static final String TWITCH_ACCOUNT_NAME = "TWITCH_ACCOUNT_NAME";
  private static final String TWITCH_ACCESS_TOKEN = "TWITCH_ACCESS_TOKEN";
  private static final String TWITCH_EMAIL = "TWITCH_EMAIL";
  private static final String TWITCH_USER_NAME = "TWITCH_USER_NAME";
  /**
   * Accept header media type that selects version 5 of the Kraken API for the profile request.
   */
  private static final String TWITCH_API_VERSION = "application/vnd.twitchtv.v5+json";

  /**
   * Message codes posted by the WebViewClient and handled by EventHandler.
   */
  private static final int EVENT_TWITCH_PROCESS_ACCESS_TOKEN = 300;
  private static final int EVENT_TWITCH_PROCESS_AUTHORIZATION_DENIED = 301;
  private static final String DEFAULT_BASE_URL = "https://api.twitch.tv/kraken";
  private static final String USER_URL = DEFAULT_BASE_URL + "/user";
  /**
   * Twitch sends the browser back to this address after login, with the result in the URL that
   * onPageFinished inspects.
   */
  private static final String REDIRECT_URI = "http://localhost";
  /**
   * Scopes joined by '+', which stands for an encoded space, and inserted unchanged into the
   * authorize URL.
   */
  private static final String SCOPES = "user_read+channel_read+channel_editor+chat_login";

  /**
   * Used as the progress bar maximum, matching WebChromeClient progress values of 0 to 100, and as
   * a 100% (unscaled) text zoom.
   */
  private static final int CONSTANT_HUNDRED = 100;

  private WebView webView;
  private Dialog mDialog;
  private Handler mEventHandler;
  private String mAccessToken;
  private String mDisplayName;
  private String mEmail;
  private String mUserName;

  // Singleton instance
  private static TwitchAccount mInstance = null;


  private TwitchAccount(Context context, String clientId) {
    super(context, clientId);
    // Set before loadAccounts so the base class call sees the Twitch preference key.
    mCurrentAccountPreferenceKey = TWITCH_ACCOUNT_NAME;
    loadAccounts();
  }

  /**
   * This method created (if not yet) and returns instance of TwitchAccount
   *
   * @param context Application context
   * @param clientId The client Id received from Twitch
   * @return the single TwitchAccount instance
   */
  public static synchronized TwitchAccount getInstance(Context context, String clientId) {
    // Only the first call creates the instance; later calls ignore their context and clientId
    // arguments.
    if (null == mInstance) {
      mInstance = new TwitchAccount(context, clientId);
    }
    return mInstance;
  }

  /**
   * This method initialises the {@link Handler}
   *
   * @param looper Message looper
   */
  void initHandler(Looper looper) {
    // Messages posted from the WebView callbacks are handled on the thread of this looper.
    mEventHandler = new EventHandler(looper);
  }

  class EventHandler extends Handler {
    EventHandler(Looper looper) {
      super(looper);
    }

    /**
     * Reports ERROR_AUTHORIZATION under STATUS_SELECT_ACCOUNT with an empty bundle; nothing is
     * sent when no listener is set.
     */
    private void sendErrorMsg() {
      if (null != mListener) {
        Bundle eventData = new Bundle();
        mListener.onReceiveEventStatus(ILVBManager.STATUS_SELECT_ACCOUNT, ILVBManager.ERROR_AUTHORIZATION, eventData);
      }
    }
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case EVENT_TWITCH_PROCESS_ACCESS_TOKEN:
          // The profile fetch must succeed first so that mDisplayName is filled before it becomes
          // the account name.
          if (HttpsURLConnection.HTTP_OK != getUserDetails()) {
            sendErrorMsg();
            return;
          }
          setAccount(mDisplayName, true);
          break;
        case EVENT_TWITCH_PROCESS_AUTHORIZATION_DENIED:
          sendErrorMsg();
          break;
        default:
          Log.d(TAG, "Event not supported " + msg.what);
      }
    }
  }

  private void init(Activity activity) {
    // A new dialog and WebView are built on every login attempt, replacing the earlier references.
    mDialog = new Dialog(activity, R.style.full_screen_dialog);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialog.setContentView(R.layout.lvb_webview_layout);

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copies the window's current attributes, then overrides only size and gravity so the dialog
    // fills the screen.
    lp.copyFrom(mDialog.getWindow().getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    lp.gravity = Gravity.CENTER;
    mDialog.getWindow().setAttributes(lp);
    final ImageView closeIcon =
      (ImageView) mDialog.findViewById(R.id.lvb_webview_ic_close);
    final ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.progressBar);
    progressBar.setMax(CONSTANT_HUNDRED);

    webView = (WebView) mDialog.findViewById(R.id.lvb_webView);
    webView.getSettings().setJavaScriptEnabled(true);
    // Fixes page text at 100% so the system font scale does not enlarge the login page.
    webView.getSettings().setTextZoom(CONSTANT_HUNDRED);
    // Override WebViewClient to handle url processing
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressBar != null) {
          progressBar.setVisibility(View.VISIBLE);
        }
        closeIcon.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
        // With response_type=token the redirect URL carries the token. Cookies are cleared so the
        // next login starts without a saved session.
        if (url.contains("access_token=")) {
          Log.d(TAG, "Login Success");
          Util.clearCookies();
          extractAccessToken(url);
          // The token is stored before the message is posted, so the handler's profile request can
          // use it.
          mEventHandler.sendEmptyMessage(EVENT_TWITCH_PROCESS_ACCESS_TOKEN);
          mDialog.cancel();
        } else if (url.contains("error=access_denied")) {
          Log.d(TAG, "Login Failure: Access Denied");
          mEventHandler.sendEmptyMessage(EVENT_TWITCH_PROCESS_AUTHORIZATION_DENIED);
          mDialog.cancel();
        }
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
          progressBar.setProgress(newProgress);
        }
      }
    });

    webView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled. Back first walks the WebView history; on the first page it
        // clears cookies and reports completion, with true if an account was already chosen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
              if (webView.canGoBack()) {
                webView.goBack();
                return true;
              }
              Util.clearCookies();
              if (null == mChosenAccountName) {
                sendCompleteMessage(false);
              } else {
                sendCompleteMessage(true);
              }
              break;
            default:
              Log.d(TAG, "Unhandled Key event " + keyCode);
          }
        }

        // Returning false leaves the event unconsumed, so the dialog's own back handling can still
        // run.
        return false;
      }
    });

    closeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing behaves like backing out of the first page: the session is dropped and
        // completion reflects whether an account already exists.
        Util.clearCookies();
        mDialog.cancel();
        if (null == mChosenAccountName) {
          sendCompleteMessage(false);
        } else {
          sendCompleteMessage(true);
        }
      }
    });
  }

  /**
   * This method extracts the access token received from user login.
   *
   * @param receivedUrl redirected URL on successful login.
   */
  private void extractAccessToken(String receivedUrl) {
    String splicedUrlPart = receivedUrl.split("&")[0];
    String accessToken[] = splicedUrlPart.split("=");

    // With no '=' in the first segment, the previous token is kept.
    if (accessToken.length > 1) {
      mAccessToken = accessToken[1];

      int tokenSize = 0;
      if (null != mAccessToken) {
        tokenSize = mAccessToken.length();
      }
      // Only the token length is logged, not its value.
      Log.d(TAG, "Token size is " + tokenSize);
    }
  }

  /**
   * The next getInstance call builds a fresh instance and reloads accounts.
   */
  static synchronized void resetInstance() {
    mInstance = null;
  }

  /**
   * This method returns the account name being used
   *
   * @return {@link String} returns account name
   */
  @Override
  public String getAccountName() {
    // If the stored name or token is missing or empty, the stored values are cleared and null is
    // returned.
    if (!deviceHasTwitchAccount()) {
      resetAccount();
    }
    return mChosenAccountName;
  }

  /**
   * This method returns whether the device contains the account name or not.
   *
   * @return {@link Boolean} returns true if successfully verified else false
   */
  private boolean deviceHasTwitchAccount() {
    // When both values are present, it also loads the token and user name into fields as a side
    // effect.
    if (null != mAppContext) {
      SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mAppContext);
      String accountName = preference.getString(TWITCH_ACCOUNT_NAME, null);
      String accessToken = preference.getString(TWITCH_ACCESS_TOKEN, null);

      if (null != accountName && accountName.length() != 0
        && null != accessToken && accessToken.length() != 0) {
        mChosenAccountName = accountName;
        mAccessToken = accessToken;
        mUserName = preference.getString(TWITCH_USER_NAME, null);
        return true;
      }
    }
    return false;
  }

  /**
   * This method is used to reset the account.
   */
  @Override
  public void resetAccount() {
    mChosenAccountName = null;

    if (null != mAppContext) {
      SharedPreferences preference =
        PreferenceManager.getDefaultSharedPreferences(mAppContext);
      SharedPreferences.Editor editor = preference.edit();
      // Putting null removes the key, so later getString calls return their defaults.
      editor.putString(TWITCH_ACCOUNT_NAME, null);
      editor.putString(TWITCH_ACCESS_TOKEN, null);
      editor.putString(TWITCH_EMAIL, null);
      editor.putString(TWITCH_USER_NAME, null);
      editor.apply();
    }
  }

  /**
   * This method will initiates the login by providing user a dialogue to
   * login
   */
  @Override
  public void chooseAccount(Activity activity) {
    super.chooseAccount(activity);
    // The dialog and WebView are views, so they are built and shown on the UI thread.
    mAppCurrentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        init(mAppCurrentActivity);
        mDialog.show();
        mDialog.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // force_verify=true makes Twitch show its login and consent page even if the app was
        // authorized before.
        webView.loadUrl(String.format(
          "%s/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s&scope=%s&force_verify=true",
          DEFAULT_BASE_URL, mClientId, REDIRECT_URI, SCOPES));
      }
    });
  }

  /**
   * This method saves the user account details
   */
  @Override
  public void saveAccount() {
    // apply writes asynchronously; the values are in memory right away.
    SharedPreferences preference =
      PreferenceManager.getDefaultSharedPreferences(mAppContext);
    SharedPreferences.Editor editor = preference.edit();
    editor.putString(TWITCH_ACCOUNT_NAME, mChosenAccountName);
    editor.putString(TWITCH_ACCESS_TOKEN, mAccessToken);
    editor.putString(TWITCH_EMAIL, mEmail);
    editor.putString(TWITCH_USER_NAME, mUserName);
    editor.apply();
  }

  String getAccessToken() {
    return mAccessToken;
  }

  /**
   * This method fetches user details such as Email, User Name and Display Name
   *
   * @return {@link Integer} returns connection Responsecode status
   */
  private int getUserDetails() {
    Map<String,String> headerProperties = new HashMap<>();

    headerProperties.put("Accept", TWITCH_API_VERSION);
    headerProperties.put("Accept-Charset", "utf-8");
    headerProperties.put("Client-ID", mClientId);
    // Kraken expects the token in the form "OAuth <token>".
    headerProperties.put("Authorization",
      String.format("OAuth %s", mAccessToken));

    LVBHTTPHelper.ResponseStatus responseValue = new LVBHTTPHelper.ResponseStatus();

    try {
      String connectionResult =
        LVBHTTPHelper.httpGetRequest(USER_URL, headerProperties, responseValue);

      int responseCode = responseValue.get();
      if (HttpsURLConnection.HTTP_OK == responseCode) {
        // getString throws when a field is missing, so a 200 without display_name, email or name
        // becomes HTTP_BAD_GATEWAY (502).
        JSONObject jObject = new JSONObject(connectionResult.toString());
        String displayName = jObject.getString("display_name");
        String email = jObject.getString("email");
        mUserName = jObject.getString("name");
        mDisplayName = displayName;
        mEmail = email;
      }
    } catch (JSONException e) {
      Log.d(TAG, "Json Exception while reading user details " + e);
      return HttpsURLConnection.HTTP_BAD_GATEWAY;
    }

    // Returns the HTTP status. A 200 whose JSON could not be parsed is reported as a failure above.
    return responseValue.get();
  }

  /**
   * This method verifies the account
   *
   * @return {@link Integer} returns connection response code status
   */
  int verifyAccount() {
    // Checks the current token by re-running the profile request, which also refreshes the name
    // and email fields on success.
    return getUserDetails();
  }
}
