/*
 * Shows a full-screen sign-in disclaimer overlay on top of the LiveBroadcast activity and removes
 * it again. showGoogleSignGuide inflates the layout and pads it with resizeLayout for the current
 * orientation. It then wires the terms text, the confirm button and the touch and key handlers,
 * and adds the view as content on the UI thread while hiding the activity's LVB layout components.
 * Pressing confirm clears the stored guide flag, calls hideGoogleSignGuide, reports the account to
 * the activity according to the service type and records the agreement. The inflated view field is
 * the shared state: it is non-null only while the overlay exists, and isGoogleSignGuideShowing
 * reads it.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.YouTubeAccount;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

public class GoogleSignPopup {

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Activity that hosts the overlay; it supplies the inflater, the dialogs, the UI thread, the
     * account email and the completion callbacks.
     */
    private final LiveBroadcast mActivityContext;
    private ScrollView scroll;
    private View mGoogleSignGuideView;
    /**
     * Chooses the callback run on confirm: 1 calls onYoutubeAccountSettingCompleted, 2 calls
     * onVRAccountSettingCompleted and 3 calls onFacebookAccountSettingCompleted; any other value
     * calls none of them.
     */
    private int mLiveServiceType = 0;

    public GoogleSignPopup(LiveBroadcast context, int _liveServiceType) {
        mActivityContext = context;
        mLiveServiceType = _liveServiceType;
    }

    /**
     * Builds and shows the overlay. m and n are passed straight to resizeLayout, which compares n
     * with Configuration orientations and m with Surface rotations; padding is the extra inset it
     * applies.
     */
    public void showGoogleSignGuide(int m, int n, int padding) {
        if (isGoogleSignGuideShowing()) {
            return;
        }
        if (mActivityContext == null) {
            return;
        }
        // Dialog 483 is dismissed before the enable flag is checked, so it closes even when the
        // method then returns without showing the guide.
        if (mActivityContext.isLVBDialogVisible(483)) {
            mActivityContext.dismissLVBDialog(483);
        }
        SRVFConfigurationManager sRvfConfigurationManager = SRVFConfigurationManager.getInstance(mActivityContext);
        // After the user confirms, the flag is stored as false, so every later call stops here.
        if (!sRvfConfigurationManager.isGoogleSignGuideEnabled()) {
            Trace.d(TAG, "==> A : Google sign in guide is disable...");
            return;
        }
        if (mActivityContext.isLVBDialogVisible(490)) {
            mActivityContext.dismissLVBDialog(490);
        }
        if (mActivityContext.isLVBDialogVisible(489)) {
            mActivityContext.dismissLVBDialog(489);
        }
        // Posted to the UI thread so the change also works when this method runs elsewhere;
        // hideGoogleSignGuide makes the components visible again.
        mActivityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivityContext.setLVBLayoutComponentVisibility(View.GONE);
            }
        });
        mGoogleSignGuideView = mActivityContext.getLayoutInflater().inflate(R.layout.lvb_google_sign_dialog,
                null);
        // Must come after the inflate, because resizeLayout sets padding on a child of
        // mGoogleSignGuideView and would fail on null.
        resizeLayout(m, n, padding);

        mGoogleSignGuideView.requestFocus();

        TextView termsAndConditons = (TextView) mGoogleSignGuideView.findViewById(R.id.terms_and_conditions1);
        termsAndConditons.setClickable(true);
        // LinkMovementMethod makes the links in the HTML legal text respond to taps; without it
        // the spans render but do nothing.
        termsAndConditons.setMovementMethod(LinkMovementMethod.getInstance());
        String text = mActivityContext.getResources().getString(R.string.LEGAL_THIS_SERVICE_WILL_ALLOW_YOU_TO_BROADCAST_VIDOS_LIVE_ON_SOCIAL_MEDIA_MSG_LEGALPHRASE);
        Spanned getTermsAndConditonsText = Html.fromHtml(text);
        termsAndConditons.setText(getTermsAndConditonsText);

        LinearLayout signIn = (LinearLayout) mGoogleSignGuideView.findViewById(R.id.google_sign_in_button);
        VoiceAssistantUtil.setButton(mActivityContext, signIn, new int[]{R.string.TS_CONFIRM_BUTTON});
        TextView btnText = (TextView) mGoogleSignGuideView.findViewById(R.id.google_sign_in_confirm_text);
        ImageView btnIcon = (ImageView) mGoogleSignGuideView.findViewById(R.id.google_sign_in_confirm_icon);

        WindowManager window = (WindowManager) (mActivityContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        int rotation = window.getDefaultDisplay().getRotation();
        scroll = (ScrollView) mGoogleSignGuideView.findViewById(R.id.scroll);

        // Only the portrait rotations 0 and 180 get the scroll area resized.
        if ((Surface.ROTATION_0 == rotation) || Surface.ROTATION_180 == rotation) {
            // Posted so the ScrollView has been laid out first and getWidth returns its real width
            // rather than 0.
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    int width = scroll.getWidth();
                    LinearLayout.LayoutParams layoutEx2 = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    // Height is six sevenths of the width, with the integer division done first: a
                    // width of 1080 gives 1080 / 7 = 154, then 154 * 6 = 924.
                    layoutEx2.height = ((width / 7) * 6);
                    Trace.d(TAG, "==> A : LVB Disclaimer Scroll height : " + layoutEx2.height + ": Width :" + width);
                    scroll.setLayoutParams(layoutEx2);
                    StatusBarUtil.showStatusBar(mActivityContext.getWindow(),
                            mActivityContext.getApplicationContext());
                }
            });
        }

        // Returning true consumes every touch on the overlay, so nothing under the full-screen
        // view receives it.
        mGoogleSignGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        signIn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Disclaimer_confirm_LIVE_BROADCAST,
                mActivityContext, new View.OnClickListener() {
            // The flag is cleared before hiding, so a later show call cannot reopen the guide. The
            // account email read from the activity is used both for the completion callback and
            // for the saved agreement.
            public void onClick(View v) {
                SRVFConfigurationManager sRvfConfigurationManager = SRVFConfigurationManager
                        .getInstance(mActivityContext);
                sRvfConfigurationManager.setGoogleSignGuideEnabled(false);
                hideGoogleSignGuide();

                if (mLiveServiceType == 1) {
                    mActivityContext.onYoutubeAccountSettingCompleted(mActivityContext.getAccountEmail());
                }
                else if (mLiveServiceType == 2) {
                    mActivityContext.onVRAccountSettingCompleted(mActivityContext.getAccountEmail());
                }
                else if (mLiveServiceType == 3) {
                    mActivityContext.onFacebookAccountSettingCompleted(mActivityContext.getAccountEmail());
                }

                YouTubeAccount youtubeAccount = YouTubeAccount.getInstance(mActivityContext);
                youtubeAccount.saveAccountAgreeInfo(mActivityContext.getAccountEmail(), true);
                mActivityContext.resetTimeOut();
            }
        }));

        mGoogleSignGuideView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (v == null) {
                    Trace.d(TAG, "v is null");
                    return true;
                }
                // Enter is consumed on both down and up events, and only the up event on the
                // sign-in button is logged; any other key returns false and is left unhandled
                // here.
                switch (keyCode) {

                    case KeyEvent.KEYCODE_ENTER:
                        int action = event.getAction();
                        if (action == KeyEvent.ACTION_UP) {
                            int buttonId = v.getId();
                            if (buttonId == R.id.google_sign_in_button) {
                                Trace.d(TAG, "==> A : Sign in Button pressed ...");
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Attached with MATCH_PARENT on both axes so it covers the whole activity content; the
        // null check covers a hide that ran before this post.
        mActivityContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mGoogleSignGuideView != null) {
                    mActivityContext.addContentView(mGoogleSignGuideView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mGoogleSignGuideView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing unless the view is attached. The removal is posted to the UI thread and
     * rechecks the field, because another queued call may already have cleared it. It also applies
     * the live-broadcast status bar hiding and makes the LVB components visible again.
     */
    public void hideGoogleSignGuide() {
        if (mGoogleSignGuideView != null && mGoogleSignGuideView.getParent() != null) {
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.hideStatusBarLiveBroadcast(mActivityContext);
                    if (mGoogleSignGuideView != null) {
                        mGoogleSignGuideView.setVisibility(View.INVISIBLE);
                        ((ViewManager) mGoogleSignGuideView.getParent()).removeView(mGoogleSignGuideView);
                        mGoogleSignGuideView = null;
                        mActivityContext.setLVBLayoutComponentVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * True only when the view exists and is VISIBLE. A removed overlay has its field set to null,
     * so this returns false and showGoogleSignGuide can build a new one.
     */
    public boolean isGoogleSignGuideShowing() {
        if (mGoogleSignGuideView == null || mGoogleSignGuideView.getVisibility() != View.VISIBLE) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Sets the padding of the dialog's root layout: portrait clears it, and landscape puts padding
     * on one side and the navigation bar height on another, depending on tablet and on whether m
     * is ROTATION_90. Any other n leaves the padding as it was. The view must already be inflated.
     */
    public void resizeLayout(int m, int n, int padding) {
        int nagivationbarheight = DeviceUtil.getNavigationBarHeight(mActivityContext);
        if (n == Configuration.ORIENTATION_PORTRAIT) {
            mGoogleSignGuideView.findViewById(R.id.lvb_google_sign_dialog_layout).setPadding(0, 0, 0, 0);
        }
        else if (n == Configuration.ORIENTATION_LANDSCAPE) {
            if (DeviceUtil.isTablet(mActivityContext)) {
                // On tablets the navigation bar height always goes at the bottom; rotation 90 puts
                // padding on the left, and other rotations put it on the right.
                if (m == Surface.ROTATION_90) {
                    mGoogleSignGuideView.findViewById(R.id.lvb_google_sign_dialog_layout).setPadding(padding,
                            0, 0, nagivationbarheight);
                }
                else {
                    mGoogleSignGuideView.findViewById(R.id.lvb_google_sign_dialog_layout).setPadding(0, 0,
                            padding, nagivationbarheight);
                }
            }
            else {
                // On phones the navigation bar height goes on the side opposite the padding:
                // rotation 90 gives left padding and a right bar inset, and other rotations give
                // the reverse.
                if (m == Surface.ROTATION_90) {
                    mGoogleSignGuideView.findViewById(R.id.lvb_google_sign_dialog_layout).setPadding(padding,
                            0, nagivationbarheight, 0);
                }
                else {
                    mGoogleSignGuideView.findViewById(R.id.lvb_google_sign_dialog_layout).setPadding(
                            nagivationbarheight, 0, padding, 0);
                }
            }
        }
    }
}
