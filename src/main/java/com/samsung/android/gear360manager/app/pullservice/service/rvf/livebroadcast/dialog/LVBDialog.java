/*
 * Builds and handles every modal dialog of the live-broadcast screen as one DialogFragment whose
 * behaviour is chosen by an integer id stored in its arguments. newInstance puts the id, and
 * optionally a title and message, into the arguments. onCreateDialog, onCreateView, the button and
 * key listeners and onDismiss each read that id back and branch on it, calling into the hosting
 * activity by casting getActivity() to LiveBroadcast. Two ids host a WebView running a YouTube
 * sign-up or OAuth flow; its result is parsed from page titles into instance fields and acted on
 * when the dialog is dismissed. Static state is shared by all instances: the list of ids currently
 * shown and the last WebView that finished loading a page.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.Trace;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Instances must come from newInstance: onCreateDialog and every listener read KEY_ID from
 * getArguments(), which is null on a fragment created without arguments.
 */
public class LVBDialog extends DialogFragment {
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Ids of dialogs that have been created and not yet dismissed. onCreateDialog adds an id only
     * if it is absent, so two live instances with the same id share one entry, and onDismiss
     * removes that single entry. It is static and public, so every instance and any other class
     * sees the same list.
     */
    public static ArrayList<Integer> sLVBActiveDialogIds = new ArrayList<Integer>();
    /**
     * Each id is stored under KEY_ID, used by showLVBDialog as the fragment tag string (for
     * example "489"), and switched on by every callback, so the values must stay distinct.
     */
    public static final int DEFAULT_DLG = 100;
    public static final int STORAGE_STATUS_DLG = 401;
    public static final int LIVE_DLG = 478;
    public static final int LIVE_INVITE_DLG = 479;
    public static final int CONFIRM_SIGN_OUT_DLG = 480;
    public static final int YOUTUBE_URL_STATUS_DLG = 481;
    public static final int RESUME_BROADCASTING_DLG = 482;
    public static final int SHARE_LINK_WARNING_DLG = 483;
    public static final int CONNECTIVITY_ERROR_RETRY_DLG = 484;
    public static final int RESTART_BROADCAST_WITH_NEWFILE_DLG = 485;
    public static final int AIRPLANE_ON_DLG = 486;
    public static final int NETWORK_DISCONNECTED_DLG = 487;
    public static final int SWITCH_YOUTUBE_CHANNEL = 488;
    public static final int ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION = 489;
    public static final int CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG = 490;
    public static final int DEVICE_TIME_ERROR_DLG = 491;
    public static final int LIVE_TAKEN_DOWN_DLG = 492;
    public static final int LIVE_RUNNING_BACK_KEY_DLG = 493;
    public static final int LIVE_VIDEO_DELETE_WARNING = 494;
    public static final int LVB_FACEBOOK_ACCOUNT_SIGNOUT = 495;
    public static final int LVB_INSUFFICIENT_PERMISSION_DLG = 496;
    public static final int LVB_FULL_MEMORY_NOT_AUTO_SAVE_MODE = 497;
    public static final int LVB_FULL_MEMORY_AUTO_SAVE_MODE = 498;
    public static final int LVB_WEIBO_ACCOUNT_SIGNOUT = 499;
    public static final int LVB_ACCOUNT_SAMSUNG_VR_ERROR = 500;
    public static final int LVB_ACCOUNT_BLOCKED = 501;

    /**
     * Argument keys for the Bundle built in newInstance. Fragment arguments are kept when the
     * fragment is recreated, so a restored dialog rebuilds itself from the same id and texts.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "msg";
    /**
     * Only the two WebView dialog ids create this, in onCreateDialog, and every touch on that
     * WebView is passed to it; for other ids it stays null.
     */
    GestureDetector mGestureDetector;
    /**
     * Static so that fillVerificationCode can reach it without an instance. onPageFinished sets it
     * to the WebView that last finished a page. onPause and onResume forward to it. onDismiss
     * destroys and clears it only when it belongs to the dialog being dismissed.
     */
    private static WebView mCurrentWebView = null;
    /**
     * extractAccessToken fills these from OAuth page titles. SWITCH_YOUTUBE_CHANNEL resets both to
     * null before loading. onPageFinished and onDismiss then branch on which of them is set.
     */
    String mAuthorizationCode = null;
    String mAuthorizationError = null;

    /**
     * Stores only the id, so title and message read back as null from the Bundle.
     * CONNECTIVITY_ERROR_RETRY_DLG falls back to its built-in strings in that case; dialogs that
     * show title or msg directly get no text.
     */
    public static LVBDialog newInstance(int id) {
        LVBDialog dialog = new LVBDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * For ids whose text comes from the caller: DEFAULT_DLG, LIVE_DLG, LIVE_INVITE_DLG and the two
     * sign-out dialogs show the given strings. CONNECTIVITY_ERROR_RETRY_DLG uses them only when
     * title is non-null.
     */
    public static LVBDialog newInstance(int id, String title, String msg) {
        LVBDialog dialog = new LVBDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, msg);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the AlertDialog for the id in the arguments, records the id in sLVBActiveDialogIds,
     * and attaches a show listener that styles the buttons. CONFIRM_SIGN_OUT_DLG,
     * YOUTUBE_URL_STATUS_DLG and any id without a case leave the builder untouched, so the result
     * has no title, message or buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int id = getArguments().getInt(KEY_ID);
        // Every dialog uses the LVB alert theme. The builder needs the activity, so the fragment
        // must be attached when this runs.
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Default_LVBAlertDialog);
        String title = getArguments().getString(KEY_TITLE);
        String msg = getArguments().getString(KEY_MESSAGE);

        Trace.d(TAG, "onCreateDialog id = " + id + " msg = " + msg);
        switch (id) {
            case DEFAULT_DLG:
                dlgBuilder.setTitle(title);
                dlgBuilder.setMessage(msg);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                break;
            // When isSmartManagerExisted is false, a local not-enough-memory dialog with a
            // disable-auto-save button is built. Otherwise the other app's storage dialog is
            // launched instead, and this builder stays empty.
            case STORAGE_STATUS_DLG:
                if (!(((LiveBroadcast) getActivity()).isSmartManagerExisted())) {
                    dlgBuilder.setTitle(R.string.MSS_NOT_ENOUGH_MEMORY_HEADER_ABB);
                    String sizeStr = getString(R.string.SS_INSERT_MEMORY_CARD_TO_USE_CAMERA);
                    dlgBuilder.setMessage(getString(R.string.MSS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_DEVICE_STORAGE_MSG3));
                    dlgBuilder.setPositiveButton(R.string.MTS_DISABLE_AUTO_SAVE_BUTTON, new OnPositiveButtonClickListener());
                    dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                    dlgBuilder.setOnKeyListener(new OnKeyListener());
                } else {
                    Intent clearMem = new Intent("com.samsung.android.sm.ACTION_STORAGE_DIALOG");
                    // The threshold is passed in bytes: 65 * 1024 * 1024 = 68,157,440, which is 65
                    // MiB. The product is a long, so the extra is stored as a long value.
                    clearMem.putExtra("low_space_threshold", (long) 65 * 1024L * 1024L);
                    try {
                        // The activity starts the intent, so result code 2023 is delivered to the
                        // activity's onActivityResult, not to this fragment. If no app handles the
                        // action, the exception is only logged.
                        getActivity().startActivityForResult(clearMem, 2023);
                    } catch (ActivityNotFoundException e) {
                        Trace.e(e);
                    }
                }
                break;
            // Sharing dialog: the positive button opens a share chooser with the activity's live
            // watch URL; the negative button only logs.
            case LIVE_DLG:
                dlgBuilder.setTitle(title);
                dlgBuilder.setMessage(msg);
                dlgBuilder.setPositiveButton(getResources().getString(R.string.DREAM_SHARE_OPT), new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                break;
            case LIVE_INVITE_DLG:
                dlgBuilder.setTitle(title);
                dlgBuilder.setMessage(msg);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                break;
            case CONFIRM_SIGN_OUT_DLG:
                break;
            case YOUTUBE_URL_STATUS_DLG:
                break;
            // Before the question is shown, the activity hides its sign-in guide, its URL share
            // popup and its broadcast layout. The Stop button and the back, menu and search keys
            // make the layout visible again.
            case RESUME_BROADCASTING_DLG:
                ((LiveBroadcast) getActivity()).hideGoogleSignGuide();
                ((LiveBroadcast) getActivity()).hideUrlSharePopup(false, false);
                ((LiveBroadcast) getActivity()).setLVBLayoutComponentVisibility(View.GONE);
                dlgBuilder.setTitle(R.string.DREAM_RESUME_BROADCAST_Q_PHEADER);
                dlgBuilder.setMessage(R.string.DREAM_YOUR_BROADCAST_IS_CURRENTLY_PAUSED);
                dlgBuilder.setPositiveButton(R.string.MTS_RESUME_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_STOP_BUTTON, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            // Offers three choices: invite (positive), start broadcasting without inviting
            // (negative) and cancel (neutral). Each one is handled by a different listener below.
            case SHARE_LINK_WARNING_DLG:
                dlgBuilder.setTitle(R.string.DREAM_INVITE_VIEWERS_Q_PHEADER);
                dlgBuilder.setMessage(R.string.DREAM_YOU_CAN_INVITE_VIEWERS_TO_YOUR_BROADCAST_BY_SENDING_THEM_A_LINK);
                dlgBuilder.setPositiveButton(R.string.MTS_INVITE_BUTTON_ABB, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.DREAM_START_BROADCAST_BUTTON22, new OnNegativeButtonClickListener());
                dlgBuilder.setNeutralButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNeutralButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            case CONNECTIVITY_ERROR_RETRY_DLG:
                // Only a non-null title selects the caller's texts. With a null title the generic
                // network-error title and message are used, and any msg passed is ignored.
                if (title == null) {
                    dlgBuilder.setTitle(R.string.DREAM_CANT_CONNECT_TO_NETWORK_PHEADER);
                    dlgBuilder.setMessage(R.string.MSS_CHECK_YOUR_NETWORK_CONNECTION);
                } else {
                    dlgBuilder.setTitle(title);
                    dlgBuilder.setMessage(msg);
                }
                dlgBuilder.setPositiveButton(R.string.MTS_RETRY_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_LATER_BUTTON_ABB, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            case RESTART_BROADCAST_WITH_NEWFILE_DLG:
                dlgBuilder.setTitle(R.string.SS_MAXIMUM_RECORDING_TIME_REACHED);
                dlgBuilder.setMessage(getString(R.string.MTS_MAXIMUM_FILE_SIZE_REACHED_VIDEO_WILL_BE_SAVED_AND_NEW_VIDEO_WILL_BE_STARTED_TPOP));
                dlgBuilder.setPositiveButton(R.string.MTS_DISABLE_AUTO_SAVE_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            case AIRPLANE_ON_DLG:
                dlgBuilder.setTitle(R.string.MSS_NETWORK_ERROR_HEADER_ABB);
                dlgBuilder.setMessage(R.string.SS_UNABLE_TO_CONNECT_TO_MOBILE_NETWORKS_WHILE_FLIGHT_MODE_IS_ENABLED_CONNECT_TO_A_WI_FI_NETWORK_INSTEAD_OR_DISABLE_FLIGHT_MODE_AND_TRY_AGAIN);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                break;
            case NETWORK_DISCONNECTED_DLG:
                dlgBuilder.setTitle(R.string.DREAM_CANT_CONNECT_TO_NETWORK_PHEADER);
                dlgBuilder.setMessage(R.string.MSS_CHECK_YOUR_NETWORK_CONNECTION);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                break;
            // Both ids show the same in-dialog browser. They differ only in the start URL chosen
            // below and in what onPageFinished and onDismiss do afterwards.
            case ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION:
            case SWITCH_YOUTUBE_CHANNEL:
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.activate_live_option_dialog, null);
                Button backNavigationButton;
                Button fwdNavigationButton;
                ProgressBar progressBar;
                WebView webView;
                backNavigationButton = (Button) dialogLayout.findViewById(R.id.backNav);
                fwdNavigationButton = (Button) dialogLayout.findViewById(R.id.fwdNav);
                progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
                // onProgressChanged reports values from 0 to 100, which matches this maximum, so
                // the bar is full when a page completes.
                progressBar.setMax(100);
                webView = (WebView) dialogLayout.findViewById(R.id.webview);

                // After navigating, the back and forward buttons are hidden again. The scroll
                // listener shows them when the user next drags downward.
                backNavigationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                backNavigationButton.setVisibility(View.GONE);
                                fwdNavigationButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                fwdNavigationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webView != null) {
                            if (webView.canGoForward()) {
                                webView.goForward();
                                backNavigationButton.setVisibility(View.GONE);
                                fwdNavigationButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // JavaScript stays on because the sign-in pages run scripts and this code injects
                // its own through evaluateJavascript. The app cache is off and the cache mode is
                // LOAD_NO_CACHE, so every load fetches the pages from the network.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setTextZoom(100);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Every touch on the WebView goes to mGestureDetector, which is assigned further
                // down in this same case, before the dialog can be shown. Returning true here
                // would stop the WebView from handling the touch itself.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        return mGestureDetector.onTouchEvent(event);
                    }
                });
                // A local class, so it can capture this dialog's WebView and navigation buttons.
                // GestureDetector reports distanceY as the previous position minus the current
                // one, so a finger moving down gives a negative value.
                class GestureListener extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                        // A downward drag of more than 5 pixels shows each navigation button only
                        // if the WebView can go that way. For example, distanceY = -8 with history
                        // behind the current page shows the back button. On the identifier or
                        // password step of the Google sign-in URL, the back button stays hidden.
                        if (distanceY < 0 && Math.abs(distanceY) > 5) {
                            // scroll down
                            boolean enableBackward = webView.canGoBack();
                            boolean enableForward = webView.canGoForward();

                            String url = webView.getUrl();
                            if (url != null && url.contains("accounts.google.com/ServiceLogin") && (url.contains("#password") || url.contains("#identifier"))) {
                                Trace.d(TAG, "password/Login page");
                                enableBackward = false;
                            }

                            backNavigationButton.setVisibility(enableBackward ? View.VISIBLE : View.GONE);
                            fwdNavigationButton.setVisibility(enableForward ? View.VISIBLE : View.GONE);
                        } else if (distanceY > 0 && distanceY > 5) {
                            // scroll up
                            backNavigationButton.setVisibility(View.GONE);
                            // An upward drag of more than 5 pixels hides both buttons. Drags of 5
                            // pixels or less in either direction leave them as they are.
                            fwdNavigationButton.setVisibility(View.GONE);
                        }
                        // The parent implementation returns false, so the detector reports the
                        // scroll as unhandled.
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                }

                // Built after the listener class is declared and before any page is loaded, so
                // touches never reach a null detector.
                mGestureDetector = new GestureDetector(getActivity(), new GestureListener());

                webView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {

                        progressBar.setProgress(progress);
                    }

                    // The OAuth flow puts its result into the page title. Only titles containing
                    // "code=" or "error=" are parsed, and each one can overwrite what an earlier
                    // title stored.
                    public void onReceivedTitle(WebView view, String title) {
                        Trace.d(TAG, "Title is " + title);
                        if (title.contains("code=") || title.contains("error=")) {
                            extractAccessToken(title);
                        }
                    }
                });

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int error_code, String description, String failingUrl) {
                        Trace.d(TAG, "onReceivedError " + error_code + ": " + description + " " + failingUrl);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // Runs for each finished page and drives the flow. The finished URL decides
                    // whether the dialog closes, and on the Google identifier step the selected
                    // account is filled in.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Trace.d(TAG, "onPageFinished " + url);
                        progressBar.setVisibility(View.GONE);
                        // Recorded here rather than at creation, so fillVerificationCode and the
                        // pause and resume calls only ever see a WebView that has loaded at least
                        // one page.
                        mCurrentWebView = view;
                        // Reaching the mobile YouTube root URL ends either flow. Cookies are
                        // cleared and the dialog closes, and onDismiss then decides whether
                        // createLiveEvent runs.
                        if (url.trim().equalsIgnoreCase("https://m.youtube.com/")) {
                            Trace.d(TAG, "Dismiss signup view");
                            Util.clearCookies();
                            dismissAllowingStateLoss();
                        } else if (url.trim().contains("https://accounts.google.com/o/oauth2/approval")) {
                            Trace.d(TAG, "Dismiss signup view 2");
                            if (getActivity() != null && ((LiveBroadcast) getActivity()).getLVBManager() != null) {
                                if (mAuthorizationCode != null) {
                                    Util.clearCookies();
                                }
                                if (mAuthorizationError != null) {
                                    ((LiveBroadcast) getActivity()).loadUserAccount(1);
                                }
                            }
                            dismissAllowingStateLoss();
                        }

                        if (url.contains("accounts.google.com/ServiceLogin") && url.contains("#identifier")) {
                            // Stays null when there is no activity or no manager. String.valueOf
                            // then turns it into the four-letter text null, and that text is what
                            // gets typed into the field.
                            String accountName = null;
                            if (getActivity() != null && ((LiveBroadcast) getActivity()).getLVBManager() != null) {
                                accountName = ((LiveBroadcast) getActivity()).getLVBManager().getSelectedAccount();
                            }
                            Trace.d(TAG, "login url for accountName " + accountName);
                            // the account name is quoted as a JS string literal so it cannot break out of the script
                            webView.evaluateJavascript("javascript:document.getElementById('identifierId').value = " + JSONObject.quote(String.valueOf(accountName)) + ";", null);
                            // After the field is filled, it is disabled and greyed out, and a
                            // synthetic click event is dispatched on the identifierNext element.
                            // The page therefore advances with the preset account, and the user
                            // cannot edit it.
                            webView.evaluateJavascript("javascript:document.getElementById('identifierId').disabled = true", null);
                            webView.evaluateJavascript("javascript:document.getElementById('identifierId').style.backgroundColor = 'lightgrey'", null);
                            webView.evaluateJavascript("javascript:(function() {l=document.getElementById('identifierNext');e=document.createEvent('HTMLEvents');e.initEvent('click',true,true);l.dispatchEvent(e);})()", null);
                        }
                        // Every finished page hides both navigation buttons until the next
                        // downward drag.
                        backNavigationButton.setVisibility(View.GONE);
                        fwdNavigationButton.setVisibility(View.GONE);
                    }

                    // Returning false keeps every link loading inside this WebView instead of
                    // handing it to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });

                // SWITCH_YOUTUBE_CHANNEL clears any result already held by this instance before
                // starting OAuth, because onDismiss treats a non-null code as success. The other
                // id loads the live-streaming sign-up page.
                if (id == SWITCH_YOUTUBE_CHANNEL) {
                    mAuthorizationCode = null;
                    mAuthorizationError = null;
                    webView.loadUrl(LiveEventUtils.GOOGLE_OAUTH_FLOW_URL);
                } else {
                    webView.loadUrl("https://m.youtube.com/live_streaming_signup");
                }

                dlgBuilder.setView(dialogLayout);

                break;
            case CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG:
                // The dialog cannot be cancelled. Sign in opens ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION
                // through showLVBDialog, and Cancel and the back key restore the broadcast layout.
                dlgBuilder.setTitle(R.string.MSS_SIGN_IN_TO_YOUTUBE_HEADER_ABB);
                dlgBuilder.setMessage(R.string.MSS_TO_USE_LIVE_BROADCAST_SIGN_IN_TO_YOUTUBE_TO_VERIFY_YOUR_ACCOUNT);
                dlgBuilder.setCancelable(false);
                dlgBuilder.setPositiveButton(R.string.MTS_SIGN_IN_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            // The Settings button opens the system Settings screen through the activity; Cancel
            // only closes the dialog.
            case DEVICE_TIME_ERROR_DLG:
                dlgBuilder.setTitle(R.string.MSS_DEVICE_TIME_ERROR_HEADER_ABB);
                dlgBuilder.setMessage(getString(R.string.MSS_THE_DEVICE_TIME_AND_SERVER_TIME_DO_NOT_MATCH_GO_TO_SETTINGS_DATE_AND_TIME_THEN_ENABLE_AUTOMATIC_AND_TRY_AGAIN));
                dlgBuilder.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3), new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                break;
            // The only button is OK. The key listener swallows back, menu and search without
            // dismissing, and onCreateView makes the dialog non-cancelable, so OK is the only way
            // out.
            case LIVE_TAKEN_DOWN_DLG:
                dlgBuilder.setTitle(R.string.DREAM_BROADCAST_ENDED_PHEADER);
                dlgBuilder.setMessage(getString(R.string.DREAM_YOUR_BROADCAST_WAS_ENDED_DUE_TO_INAPPROPRIATE_CONTENT));
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            // Stop ends the live event. Cancel and the back key report CANCEL for the same feature
            // id to GsimManager.
            case LIVE_RUNNING_BACK_KEY_DLG:
                dlgBuilder.setMessage(getString(R.string.DREAM_STOP_THIS_BROADCAST_Q));
                dlgBuilder.setPositiveButton(R.string.MTS_STOP_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            case LIVE_VIDEO_DELETE_WARNING:
                dlgBuilder.setMessage(getString(R.string.DREAM_DELETE_BROADCAST_Q));
                // The positive label is upper-cased at runtime using the default locale.
                dlgBuilder.setPositiveButton(getString(R.string.DREAM_DELETE_BUTTON22).toUpperCase(), new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new OnNegativeButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;

            case LVB_FACEBOOK_ACCOUNT_SIGNOUT:
                dlgBuilder.setMessage(msg);
                dlgBuilder.setPositiveButton(R.string.MTS_SIGN_OUT_MBODY, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                break;

            // The positive button calls the same lvbFacebookAccountSignout as
            // LVB_FACEBOOK_ACCOUNT_SIGNOUT does.
            case LVB_WEIBO_ACCOUNT_SIGNOUT:
                dlgBuilder.setMessage(msg);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new OnNegativeButtonClickListener());
                break;
            case LVB_INSUFFICIENT_PERMISSION_DLG:
                dlgBuilder.setTitle(R.string.DREAM_CANT_CREATE_LIVE_BROADCAST_PHEADER_CHN);
                // The format string's placeholder is filled with a service name: type 3 uses the
                // Facebook string and type 4 the Weibo string. Any other type leaves the dialog
                // with a title and no message.
                if (((LiveBroadcast) getActivity()).getLiveServiceType() == 3) {
                    dlgBuilder.setMessage(String.format(getString(R.string.DREAM_PERMISSION_IS_REQUIRED_TO_CREATE_A_LIVE_BROADCAST_CONTACT_PS_FOR_ASSISTANCE_CHN), getString(R.string.MSS_FACEBOOK_OPT)));
                } else if (((LiveBroadcast) getActivity()).getLiveServiceType() == 4) {
                    dlgBuilder.setMessage(String.format(getString(R.string.DREAM_PERMISSION_IS_REQUIRED_TO_CREATE_A_LIVE_BROADCAST_CONTACT_PS_FOR_ASSISTANCE_CHN), getString(R.string.DREAM_WEIBO_TMBODY_CHN)));
                }
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;
            case LVB_FULL_MEMORY_NOT_AUTO_SAVE_MODE:
                dlgBuilder.setTitle(R.string.DREAM_NOT_ENOUGH_SPACE_PHEADER);
                dlgBuilder.setMessage(R.string.DREAM_THERE_ISNT_ENOUGH_SPACE_ON_YOUR_PHONE_TO_START_THIS_BROADCAST_DELETE_SOME_FILES_AND_TRY_AGAIN);
                // The go-to-My-Files button exists only when that app is installed; without it the
                // dialog offers OK alone, as its negative button.
                if (ExternalAppUtil.isMyFilesAppInstalled(getActivity())) {
                    dlgBuilder.setPositiveButton(R.string.TS_GO_TO_MY_FILES_BUTTON, new OnPositiveButtonClickListener());
                }
                dlgBuilder.setNegativeButton(R.string.TS_OK_BUTTON_ABB5, new OnNegativeButtonClickListener());
                break;

            case LVB_FULL_MEMORY_AUTO_SAVE_MODE:
                // Turn off disables auto save and, if a start was pending because memory was full,
                // starts the broadcast.
                dlgBuilder.setTitle(R.string.DREAM_TURN_OFF_AUTO_SAVE_Q_PHEADER);
                dlgBuilder.setMessage(R.string.DREAM_THERE_ISNT_ENOUGH_SPACE_ON_YOUR_PHONE_TO_SAVE_THIS_BROADCAST_TO_CONTINUE_BROADCASTING_YOU_NEED_TO_TURN_OFF_AUTO_SAVE);
                dlgBuilder.setPositiveButton(R.string.DREAM_TURN_OFF_BUTTON22, new OnPositiveButtonClickListener());
                dlgBuilder.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new OnNegativeButtonClickListener());
                break;

            case LVB_ACCOUNT_SAMSUNG_VR_ERROR:
                dlgBuilder.setTitle(R.string.DREAM_CANT_CONNECT_TO_NETWORK_PHEADER);
                dlgBuilder.setMessage(R.string.MSS_CHECK_YOUR_NETWORK_CONNECTION);
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                break;

            case LVB_ACCOUNT_BLOCKED:
                dlgBuilder.setTitle(R.string.DREAM_CANT_START_BROADCAST_PHEADER);
                // Help links are built as HTML anchors for the service type: type 3 gets one, type
                // 1 gets two, and any other type gets none. They are then formatted into the
                // message text.
                String macros = "";
                if (((LiveBroadcast) getActivity()).getLiveServiceType() == 3) {
                    macros += "<br/><br/><a href=\"https://www.facebook.com/help/174623239336651\">https://www.facebook.com/help/174623239336651</a>";
                } else if (((LiveBroadcast) getActivity()).getLiveServiceType() == 1) {
                    macros = macros + "<br/><br/><a href=\"https://www.youtube.com/features\">https://www.youtube.com/features</a>" + "<br/><br/><a href=\"https://support.google.com/youtube/answer/9228390\">https://support.google.com/youtube/answer/9228390</a>";
                }
                String accErrorText = String.format(getString(R.string.DREAM_YOUR_ACCOUNT_HAS_BEEN_BLOCKED_FOR_MORE_INFORMATION_GO_TO_THE_WEBSITE_BELOW_N_NPS), macros);
                // Html.fromHtml(String) is deprecated from API 24. The flag variant is used on
                // those versions and the older call on earlier ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dlgBuilder.setMessage(Html.fromHtml(accErrorText, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    dlgBuilder.setMessage(Html.fromHtml(accErrorText));
                }
                dlgBuilder.setPositiveButton(R.string.MTS_OK_BUTTON, new OnPositiveButtonClickListener());
                dlgBuilder.setOnKeyListener(new OnKeyListener());
                break;

        }
        // Registers the id before the dialog is created. The contains() check keeps a single entry
        // per id even when several instances with that id exist.
        if (sLVBActiveDialogIds == null) {
            sLVBActiveDialogIds = new ArrayList<Integer>();
            sLVBActiveDialogIds.add(id);
        } else {
            if (!(sLVBActiveDialogIds.contains(id))) {
                sLVBActiveDialogIds.add(id);
            }
        }
        AlertDialog alertDialog = dlgBuilder.create();

        // The buttons and the message TextView exist only once the dialog is shown, so colour,
        // margins and link handling are applied here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                positiveBtn.setTextColor(getResources().getColor(R.color.primary));
                negativeBtn.setTextColor(getResources().getColor(R.color.primary));
                neutralBtn.setTextColor(getResources().getColor(R.color.primary));
                // One LayoutParams object, taken from the positive button, gets a 5-pixel bottom
                // margin. The same object is then set on all three buttons.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveBtn.getLayoutParams();
                params.setMargins(0, 0, 0, 5);
                positiveBtn.setLayoutParams(params);
                negativeBtn.setLayoutParams(params);
                neutralBtn.setLayoutParams(params);

                switch (id) {
                    // LinkMovementMethod makes the anchors in the blocked-account message respond
                    // to taps. Other ids keep a plain, non-clickable message.
                    case LVB_ACCOUNT_BLOCKED:
                        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                }

            }
        });
        return alertDialog;
    }

    /**
     * Pause and resume are sent to the static WebView. That may be the WebView of whichever dialog
     * last finished loading a page, not necessarily this one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCurrentWebView != null) {
            mCurrentWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentWebView != null) {
            mCurrentWebView.onResume();
        }
    }

    /**
     * Makes the listed dialogs modal: neither the back button nor a touch outside cancels them, so
     * they close through their buttons or their key listener. The two WebView dialogs also pan the
     * window when the soft keyboard opens instead of resizing it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = getArguments().getInt(KEY_ID);
        switch (id) {
            case SHARE_LINK_WARNING_DLG:
            case DEFAULT_DLG:
                break;
            case RESUME_BROADCASTING_DLG:
            case STORAGE_STATUS_DLG:
            case RESTART_BROADCAST_WITH_NEWFILE_DLG:
            case ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION:
            case AIRPLANE_ON_DLG:
            case NETWORK_DISCONNECTED_DLG:
            case CONNECTIVITY_ERROR_RETRY_DLG:
            case SWITCH_YOUTUBE_CHANNEL:
            case LIVE_TAKEN_DOWN_DLG:
            case LIVE_RUNNING_BACK_KEY_DLG:
            case LIVE_VIDEO_DELETE_WARNING:
            case CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG:
                if (getDialog() != null) {
                    getDialog().setCancelable(false);
                    getDialog().setCanceledOnTouchOutside(false);
                }
                if (id == ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION || id == SWITCH_YOUTUBE_CHANNEL) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                break;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs for every dismissal, whether by button, key or dismissAllowingStateLoss. The static
     * WebView is destroyed only when it is this dialog's own WebView, so closing a plain dialog
     * leaves another dialog's browser working.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        int id = getArguments().getInt(KEY_ID);
        if (mCurrentWebView != null && getDialog() != null && getDialog().findViewById(R.id.webview) == mCurrentWebView) {
            mCurrentWebView.destroy();
            mCurrentWebView = null;
        }
        // Follow-ups per id. The sign-up dialog always asks the activity to create a live event.
        // The OAuth dialog does so only when no authorization code was received. The
        // blocked-account dialog resets the activity's showing flag.
        switch (id) {
            case ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION:
                // dismissAllowingStateLoss is called only while the fragment is still attached to
                // a fragment manager.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
                if (getActivity() != null) {
                    ((LiveBroadcast) getActivity()).createLiveEvent();
                }
                break;
            case SWITCH_YOUTUBE_CHANNEL:
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
                if (mAuthorizationCode == null) {
                    if (getActivity() != null) {
                        ((LiveBroadcast) getActivity()).createLiveEvent();
                    }
                }
                break;
            case LVB_ACCOUNT_BLOCKED: {
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
                if (getActivity() != null) {
                    ((LiveBroadcast) getActivity()).setBlockedYouTubePopupShowing(false);
                }
                break;
            }
        }
        // Every dismissal, for any id, resets the activity's timeout as long as the fragment is
        // still attached.
        if(getActivity() != null) {
            ((LiveBroadcast) getActivity()).resetTimeOut();
        }
        // remove is passed indexOf(id), so the int overload removes the element at that position.
        // Passing id directly would treat the dialog id, such as 489, as a list index. An
        // out-of-range index is only logged.
        if ((sLVBActiveDialogIds != null) && (sLVBActiveDialogIds.contains(id))) {
            try {
                sLVBActiveDialogIds.remove(sLVBActiveDialogIds.indexOf(id));
                Trace.d(TAG, "==> A : LVB Dialog Removed : " + id);
            } catch (IndexOutOfBoundsException e) {
                Trace.d(TAG, "==> A : Unable to remove Dialog Id index : " + sLVBActiveDialogIds.indexOf(id));
                Trace.e(e);
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Only SHARE_LINK_WARNING_DLG reacts to cancellation here. The other ids are either made
     * non-cancelable in onCreateView or rely on the default handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        final int id = getArguments().getInt(KEY_ID);
        if (id == SHARE_LINK_WARNING_DLG) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses any fragment already tagged with this id, then adds a new instance under the same
     * tag, for example "489". commitAllowingStateLoss lets this run from a button click even after
     * the activity has saved its state; in that case the transaction is not restored if the
     * activity is recreated.
     */
    public void showLVBDialog(final int id) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment prevFrag = (DialogFragment) getFragmentManager().findFragmentByTag(Integer.toString(id));

        if (prevFrag != null) {
            prevFrag.dismiss();
        }
        ft.add(newInstance(id), Integer.toString(id));

        ft.commitAllowingStateLoss();
    }

    /**
     * Parses the OAuth result from a page title. Everything after the last space is split on &,
     * and each piece containing code= or error= is split on =, keeping the second token. For a
     * title such as "Success code=4/ab&scope=x", the last space is at index 7, the pieces are "
     * code=4/ab" and "scope=x", and mAuthorizationCode becomes "4/ab".
     */
    public void extractAccessToken(String url) {
        int authTokenIndex = url.trim().lastIndexOf(" ");
        // lastIndexOf returns -1 when there is no space. Clamping it to 0 makes substring keep the
        // whole title.
        authTokenIndex = authTokenIndex < 0 ? 0 : authTokenIndex;
        String accessToken = url.substring(authTokenIndex);
        String[] separated = accessToken.split("&");
        for (String keyValue : separated) {
            if (keyValue.contains("code=")) {
                // split on = keeps only the text between the first and second =, so a value that
                // itself contains = is cut at that character. A piece with nothing after the =
                // leaves the field unchanged.
                String[] keyValueTokens = keyValue.split("=");
                if (keyValueTokens.length > 1) {
                    mAuthorizationCode = keyValueTokens[1];
                    Trace.d(TAG, "Token is received");
                }
            }
            if (keyValue.contains("error=")) {
                String[] keyValueTokens = keyValue.split("=");
                if (keyValueTokens.length > 1) {
                    mAuthorizationError = keyValueTokens[1];
                    Trace.d(TAG, "Authorization Error is " + mAuthorizationError);
                }
            }
        }
    }

    /**
     * Handles the positive button. Each path runs its id-specific action and then ends in the
     * dismissAllowingStateLoss at the bottom.
     */
    private class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LiveBroadcast lb = (LiveBroadcast) getActivity();
            int id = getArguments().getInt(KEY_ID);
            switch (id) {
                // default is placed first and falls through to the empty cases, so ids without
                // their own case only dismiss.
                default:
                case DEFAULT_DLG:
                case LIVE_INVITE_DLG:
                case LIVE_TAKEN_DOWN_DLG:
                case STORAGE_STATUS_DLG:
                case RESTART_BROADCAST_WITH_NEWFILE_DLG:
                    break;
                // The three network dialogs report code 1 with their own id to handleNetworkError.
                // The retry dialog's negative button and key listener report code 2 instead.
                case CONNECTIVITY_ERROR_RETRY_DLG:
                    ((LiveBroadcast) getActivity()).handleNetworkError(1, CONNECTIVITY_ERROR_RETRY_DLG);
                    break;
                case AIRPLANE_ON_DLG:
                    ((LiveBroadcast) getActivity()).handleNetworkError(1, AIRPLANE_ON_DLG);
                    break;
                case NETWORK_DISCONNECTED_DLG:
                    ((LiveBroadcast) getActivity()).handleNetworkError(1, NETWORK_DISCONNECTED_DLG);
                    break;
                // With no watch URL nothing is shared and the dialog just closes. The chooser is
                // started with FLAG_ACTIVITY_NEW_TASK, and a missing target is only logged.
                case LIVE_DLG:
                    String shareUrl = ((LiveBroadcast) getActivity()).getLiveWatchURL();
                    if (shareUrl != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        try {
                            Intent chooser = Intent.createChooser(sendIntent, getActivity().getString(R.string.SS_SHARE_VIA_HEADER));
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            Trace.e(e);
                        }
                    }
                    break;
                case RESUME_BROADCASTING_DLG:
                    if (getActivity() != null) {
                        ((LiveBroadcast) getActivity()).resumeLiveBroadcast();
                        GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_Resume_LIVE_BROADCAST_ON_AIR, getActivity().getApplicationContext());
                    }
                    break;

                case ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION:
                    break;

                // Opens the WebView sign-up dialog through showLVBDialog, and this confirmation is
                // then dismissed below.
                case CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG:
                    showLVBDialog(ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION);
                    break;
                case DEVICE_TIME_ERROR_DLG:
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    lb.startActivity(intent);
                    break;
                case LIVE_RUNNING_BACK_KEY_DLG:
                    Trace.d(TAG, "==> A : LVB will stop now ...");
                    ((LiveBroadcast) getActivity()).stopLiveEvent();
                    GsimManager.getInst().process(GsimFeatureId.Feature_Stop_this_broadcast_LIVE_BROADCAST_ON_AIR, "STOP", getActivity().getApplicationContext());
                    break;
                case LIVE_VIDEO_DELETE_WARNING:
                    Trace.d(TAG, "==> A : LVB recorded file will delete now ...");
                    ((LiveBroadcast) getActivity()).deleteLiveEvent();
                    break;
                case LVB_FACEBOOK_ACCOUNT_SIGNOUT:
                case LVB_WEIBO_ACCOUNT_SIGNOUT:
                    if (getActivity() != null) {
                        ((LiveBroadcast) getActivity()).lvbFacebookAccountSignout();
                    }
                    break;
                case LVB_FULL_MEMORY_NOT_AUTO_SAVE_MODE:
                    ExternalAppUtil.startMyFilesApp(getActivity());
                    break;
                // Auto save is turned off first. If isStartLVBFullMemory is set, startLVB runs and
                // the flag is cleared, so a later click does not start the broadcast a second
                // time.
                case LVB_FULL_MEMORY_AUTO_SAVE_MODE:
                    ((LiveBroadcast) getActivity()).turnOffAutoSaveMode();
                    if (((LiveBroadcast) getActivity()).isStartLVBFullMemory()) {
                        ((LiveBroadcast) getActivity()).startLVB();
                        ((LiveBroadcast) getActivity()).setStartLVBFullMemory(false);
                    }
                    break;
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Handles the negative button. Most ids only dismiss; the others notify the activity or
     * GsimManager before the shared dismiss at the bottom.
     */
    private class OnNegativeButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int id = getArguments().getInt(KEY_ID);
            switch (id) {
                case DEFAULT_DLG:
                case LIVE_INVITE_DLG:
                case ACTIVATE_YOUTUBE_LIVE_EVENT_OPTION:
                case LIVE_TAKEN_DOWN_DLG:
                    break;
                case STORAGE_STATUS_DLG:
                case RESTART_BROADCAST_WITH_NEWFILE_DLG:
                    break;
                case CONNECTIVITY_ERROR_RETRY_DLG:
                    ((LiveBroadcast) getActivity()).handleNetworkError(2, CONNECTIVITY_ERROR_RETRY_DLG);
                    break;
                case YOUTUBE_URL_STATUS_DLG:
                    break;
                // Stop restores the broadcast layout hidden in onCreateDialog, stops the live
                // process and passes the stop feature id to GsimManager.
                case RESUME_BROADCASTING_DLG:
                    if (getActivity() != null) {
                        ((LiveBroadcast) getActivity()).setLVBLayoutComponentVisibility(View.VISIBLE);
                        ((LiveBroadcast) getActivity()).stopLiveProcess(false);
                        GsimManager.getInst().process(GsimFeatureId.Feature_Broadcast_Stop_LIVE_BROADCAST_ON_AIR, getActivity().getApplicationContext());
                    }
                    break;
                case LIVE_RUNNING_BACK_KEY_DLG:
                    GsimManager.getInst().process(GsimFeatureId.Feature_Stop_this_broadcast_LIVE_BROADCAST_ON_AIR, "CANCEL", getActivity().getApplicationContext());
                    break;
                case CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG:
                    dismissAllowingStateLoss();
                    ((LiveBroadcast) getActivity()).setLVBLayoutComponentVisibility(View.VISIBLE);
                    break;
                case LIVE_DLG:
                    Trace.d(TAG, "cancel");
                    break;
                // Starts broadcasting without inviting. It returns early because it has already
                // dismissed, which skips the shared dismiss at the end.
                case SHARE_LINK_WARNING_DLG:
                    Trace.d(TAG, "==> A : SHARE_LINK_WARNING_DLG. Negative button");
                    dismissAllowingStateLoss();
                    ((LiveBroadcast) getActivity()).startLiveBroadCast();
                    GsimManager.getInst().process(GsimFeatureId.Feature_First_Invite_LIVE_BROADCAST_FIRST_POPUP, "Start Broadcast", getActivity().getApplicationContext());
                    return;
                case LVB_FACEBOOK_ACCOUNT_SIGNOUT:
                    break;
                case LVB_WEIBO_ACCOUNT_SIGNOUT:
                    break;
                case LVB_FULL_MEMORY_NOT_AUTO_SAVE_MODE:
                    break;
                case LVB_FULL_MEMORY_AUTO_SAVE_MODE:
                    break;
                default:
                    break;
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Only SHARE_LINK_WARNING_DLG sets a neutral button. It passes Cancel to GsimManager and
     * closes; for other ids this listener does nothing itself.
     */
    private class OnNeutralButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int id = getArguments().getInt(KEY_ID);
            switch (id) {
                case SHARE_LINK_WARNING_DLG:
                    GsimManager.getInst().process(GsimFeatureId.Feature_First_Invite_LIVE_BROADCAST_FIRST_POPUP, "Cancel", getActivity().getApplicationContext());
                    dismissAllowingStateLoss();
                    break;
            }
        }
    }

    /**
     * Returning true consumes the key, and false lets normal handling continue. The storage,
     * restart and connectivity dialogs act on ACTION_DOWN, and the other handled dialogs act on
     * ACTION_UP.
     */
    private class OnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            int id = getArguments().getInt(KEY_ID);
            switch (id) {
                case DEFAULT_DLG:
                    break;
                // Back, menu or search closes the dialog without running the negative button's
                // action.
                case STORAGE_STATUS_DLG:
                case RESTART_BROADCAST_WITH_NEWFILE_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && ((keyCode == KeyEvent.KEYCODE_BACK)
                            || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                    }
                    break;
                case YOUTUBE_URL_STATUS_DLG:
                    break;
                // Back, menu or search works like the Later button: the dialog closes and
                // handleNetworkError is called with 2.
                case CONNECTIVITY_ERROR_RETRY_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                        ((LiveBroadcast) getActivity()).handleNetworkError(2, CONNECTIVITY_ERROR_RETRY_DLG);
                    }
                    break;
                // Back, menu and search all close the dialog, but only back also reports CANCEL to
                // GsimManager.
                case LIVE_RUNNING_BACK_KEY_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_Stop_this_broadcast_LIVE_BROADCAST_ON_AIR, "CANCEL", getActivity().getApplicationContext());
                        }
                    }
                    break;
                case CONFIRM_CHANGE_YOUTUBE_FEATURE_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                        ((LiveBroadcast) getActivity()).setLVBLayoutComponentVisibility(View.VISIBLE);
                    }
                    break;
                // Works like the Stop button: the layout is restored and the live process stopped,
                // but without the GsimManager report the button sends.
                case RESUME_BROADCASTING_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        if (getActivity() != null) {
                            ((LiveBroadcast) getActivity()).setLVBLayoutComponentVisibility(View.VISIBLE);
                            ((LiveBroadcast) getActivity()).stopLiveProcess(false);
                        }
                        dismissAllowingStateLoss();
                    }
                    break;
                case SHARE_LINK_WARNING_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                    }
                    break;
                // The keys are consumed but the dialog stays open, leaving OK as the only way to
                // close it.
                case LIVE_TAKEN_DOWN_DLG:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                    }
                    break;
                case LIVE_VIDEO_DELETE_WARNING:
                    if ((event.getAction() == KeyEvent.ACTION_UP) && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)
                            || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                        result = true;
                        dismissAllowingStateLoss();
                    }
                    break;
                // Other ids and other keys return false, so the dialog's normal key handling
                // applies.
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * Static, so it can be called without a dialog instance. It fills a verification code into the
     * current page of the static WebView, but only when that page's URL contains
     * verify_phone_number; otherwise it does nothing. A null code becomes the text null through
     * String.valueOf.
     */
    public static void fillVerificationCode(String code) {
        if ((mCurrentWebView != null) && (mCurrentWebView.getUrl() != null) && (mCurrentWebView.getUrl().contains("verify_phone_number"))) {
            // the code is quoted as a JS string literal so it cannot break out of the script
            mCurrentWebView.evaluateJavascript("javascript:document.getElementById('verification-code-input').value =" + JSONObject.quote(String.valueOf(code)) + ";", null);
        }
    }
}
