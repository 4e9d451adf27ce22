/*
 * Hosts a window-less rating dialog that walks the user through a short survey and records the
 * outcome in AppRatingSettings. onCreate picks one of two flows from the stored remind-me count.
 * The first flow asks whether the user likes the app and then moves to a positive or negative
 * follow-up. It does this by changing the dialog's type and animating the same dialog view out and
 * back in. Every button, the back key and dismissal are logged through GsimManager and end in one
 * of the set*Status helpers. Every dismissal nulls the shared dialog field and finishes the
 * activity.
 */
package com.samsung.android.gear360manager.app.apprating;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.LocaleCheck;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Locale;

/**
 * The activity has no content view of its own; it lives only as long as its dialog, because both
 * dismiss listeners call finish().
 */
public class AppRatingPopupActivity extends Activity {
    private Trace.Tag TAG = Trace.Tag.RATING;
    /**
     * Shared by every listener and by FlowAnimationListener; set to null in onDismiss, so code
     * that runs later (such as an animation end) must check it first.
     */
    private AppRatingDialog appRatingDialog;

    /**
     * Assigned in onCreate before either popup is built, because showAppRatingPopup and both
     * animation loaders read this field rather than a parameter.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Trace.d(TAG, "onCreate()");
        // Registers this activity with the app-wide ActivityStack; onDestroy makes the matching
        // regOnDestroyState call.
        ActivityStack.getInstance().regOnCreateState(this);
        hideActionBar();
        context = this;
        // A count of 0 shows the first-step question, while 1 or more goes straight to the rate
        // prompt; setLaterStatus and setSamsungMembersIsNotInstalledStatus both call
        // setRemindMeCount before the next launch.
        if(AppRatingSettings.getRemindMeCount(context) >= 1){
            // app Rating pop-up
            showAppRatingPopup(this);
        }else{
            // Do you like the app? pop-up
            showFirstStepPopup(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the window transition, so leaving the activity
        // shows no slide or fade beyond the dialog's own.
        overridePendingTransition(0, 0);
    }
    private void hideActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    /**
     * Builds the first-step dialog in DIALOG_TYPE_INIT and installs listeners that switch on the
     * dialog's current type at click time. The same three listeners therefore serve the initial
     * question and whichever follow-up replaces it, without being reinstalled.
     */
    public void showFirstStepPopup(final Context context) {
        Trace.d(TAG, "showFirstStepPopup()");
        // An existing dialog is reused; after a dismissal the field is null, so a new one is made.
        if(appRatingDialog == null) {
            appRatingDialog = new AppRatingDialog(context);
        }
        String title = getString(R.string.DREAM_LIKE_THE_SAMSUNG_GEAR_360_APP_Q);
        // The locale name is compared with Locale.JAPAN's language code; a match swaps in an
        // alternative title string.
        if (LocaleCheck.getLocaleName().equals(Locale.JAPAN.getLanguage())){
            title = getString(R.string.DREAM_LIKE_THE_GEAR_360_APP_Q_ABB);
        }

        appRatingDialog.createDialog();
        appRatingDialog.setMessage(title);
        appRatingDialog.setPositiveButtonText(getString(R.string.DREAM_YES_BUTTON10));
        appRatingDialog.setNegativeButtonText(getString(R.string.DREAM_NOT_REALLY_BUTTON10));
        appRatingDialog.setNeutralButtonText(getString(R.string.TS_LATER_BUTTON_ABB));
        appRatingDialog.setDialogType(AppRatingDialogType.DIALOG_TYPE_INIT);
        // The Later button is hidden for the initial question and made visible only by
        // showPositiveAnswerDialog; the negative follow-up never shows it, so the neutral listener
        // can act only in the positive stage.
        appRatingDialog.getNeutralButton().setVisibility(View.GONE);
        // Touching outside does not cancel, so the only exits are the buttons and the back key,
        // each of which records a status.
        appRatingDialog.setCanceledOnTouchOutside(false);
        appRatingDialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppRatingDialogType type = appRatingDialog.getDialogType();
                switch (type) {
                    // Yes on the initial question does not dismiss; it switches the type and
                    // starts the transition that swaps in the positive follow-up.
                    case DIALOG_TYPE_INIT:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Ask, "Yes", context);
                        prepareToPositiveAnswerDialog(context, appRatingDialog);
                        break;
                    case DIALOG_TYPE_ANSWER_IS_POSITIVE:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Positive, "Rate", context);
                        startGooglePlayAppRating(context);
                        appRatingDialog.dismiss();
                        break;
                    // In the negative follow-up, Yes opens startSamsungMembers, which falls back
                    // to the not-installed status when the check fails.
                    case DIALOG_TYPE_ANSWER_IS_NEGATIVE:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Negative, "Yes", context);
                        startSamsungMembers(context);
                        appRatingDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        appRatingDialog.setNeutralButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppRatingDialogType type = appRatingDialog.getDialogType();
                // Only the positive stage has a visible Later button, so other stages are ignored
                // here.
                if(AppRatingDialogType.DIALOG_TYPE_ANSWER_IS_POSITIVE.equals(type)){
                    GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Positive, "Later", context);
                    setLaterStatus(context);
                    appRatingDialog.dismiss();
                }
            }
        });
        appRatingDialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppRatingDialogType type = appRatingDialog.getDialogType();
                switch (type) {
                    // Not Really leads to the negative follow-up, but that step may still close
                    // the dialog if FlowAnimationListener's install check fails.
                    case DIALOG_TYPE_INIT:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Ask, "Not Really", context);
                        prepareToNegativeAnswerDialog(context, appRatingDialog);
                        break;
                    case DIALOG_TYPE_ANSWER_IS_POSITIVE:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Positive, "No", context);
                        setNoThanksStatus(context);
                        appRatingDialog.dismiss();
                        break;
                    case DIALOG_TYPE_ANSWER_IS_NEGATIVE:
                        GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Negative, "No", context);
                        setNoThanksStatus(context);
                        appRatingDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        appRatingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled by type. From the initial question it only clears the count,
                // from the positive stage it acts like Later, and from the negative stage it acts
                // like No. The dialog is then dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppRatingDialogType type = appRatingDialog.getDialogType();
                    switch (type) {
                        case DIALOG_TYPE_INIT:
                            GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Ask, "Cancel", context);
                            setClearCountStatus(context);
                            break;
                        case DIALOG_TYPE_ANSWER_IS_POSITIVE:
                            GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Positive, "Later", context);
                            setLaterStatus(context);
                            break;
                        case DIALOG_TYPE_ANSWER_IS_NEGATIVE:
                            GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Negative, "No", context);
                            setNoThanksStatus(context);
                            break;
                        default:
                            break;
                    }
                    appRatingDialog.dismiss();
                }
                // Returning false leaves the key event unconsumed, so the dialog's default key
                // handling still runs after this listener.
                return false;
            }
        });
        appRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets showFirstStepPopup build a fresh dialog next time and
                // tells FlowAnimationListener to skip its update.
                appRatingDialog = null;
                finish();
            }
        });
    }

    /**
     * Shows the direct rate prompt used once a remind-me count exists. There are no stages here,
     * so each listener acts the same way every time it runs, and all events are logged under
     * Feature_Rating_Later_positive.
     */
    public void showAppRatingPopup(final Context context) {
        Trace.d(TAG, "showAppRatingPopup()");
        if(appRatingDialog == null) {
            // Built with the activity's context field, unlike showFirstStepPopup, which uses its
            // parameter; both are the activity when called from onCreate.
            appRatingDialog = new AppRatingDialog(AppRatingPopupActivity.this.context);
        }
        appRatingDialog.createDialog();
        appRatingDialog.setTitle(getString(R.string.DREAM_RATE_THIS_APP_Q_PHEADER));
        // The app name string fills the format placeholder in the rating message.
        String feedback_app_rating_pop_up_string = String.format(getString(R.string.MSS_IF_YOU_ENJOY_USING_PS_TAKE_A_MOMENT_TO_RATE_IT_IN_THE_APP_STORE_THANK_YOU_FOR_YOUR_SUPPORT_E), getString(R.string.DREAM_SAMSUNG_GEAR_360));
        appRatingDialog.setMessage(feedback_app_rating_pop_up_string);
        appRatingDialog.setNeutralButtonText(getString(R.string.DREAM_LATER_BUTTON10));
        appRatingDialog.setNegativeButtonText(getString(R.string.DREAM_NO_BUTTON10));
        appRatingDialog.setPositiveButtonText(getString(R.string.DREAM_RATE_BUTTON10));
        appRatingDialog.setCanceledOnTouchOutside(false);
        appRatingDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Later_positive, "Rate", context);
                startGooglePlayAppRating(context);
                appRatingDialog.dismiss();
            }
        });
        appRatingDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Later_positive, "No", context);
                setNoThanksStatus(context);
                appRatingDialog.dismiss();
            }
        });
        appRatingDialog.setNeutralButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Later_positive, "Later", context);
                setLaterStatus(context);
                appRatingDialog.dismiss();
            }
        });
        appRatingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is treated as Later: the remind-me count is set, so the next launch comes
                // back to this prompt.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Rating_Later_positive, "Later", context);
                    setLaterStatus(context);
                    appRatingDialog.dismiss();
                }
                return false;
            }
        });
        appRatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                appRatingDialog = null;
                finish();
            }
        });
    }

    /**
     * The status is recorded before opening the store, so the flags are already stored while the
     * store page is on screen.
     */
    private void startGooglePlayAppRating(Context context) {
        setNeedFeedbackStatus(context);
        AppRatingSettings.startGooglePlayAppRating(context);
    }

    private void startSamsungMembers(Context context) {
        // If the check fails, nothing is opened and the remind-me status is set instead; the
        // caller dismisses the dialog either way.
        boolean result = AppRatingSettings.isSamsungMembersInstalled(context);
        if (result) {
            setNeedFeedbackStatus(context);
            AppRatingSettings.startSamsungMembers(context);
        } else {
            Trace.d(TAG, "samsung members is not available");
            setSamsungMembersIsNotInstalledStatus(context);
        }
    }

    /**
     * The new type must be set before the out-animation starts, because
     * FlowAnimationListener.onAnimationEnd reads it to decide which content to swap in.
     */
    private void prepareToPositiveAnswerDialog(Context context,
                                               AppRatingDialog appRatingDialog) {
        Animation dialogAnimOut = getDialogTransitionOutAnimation();
        dialogAnimOut.setAnimationListener(new FlowAnimationListener(context));
        appRatingDialog.setDialogType(AppRatingDialogType.DIALOG_TYPE_ANSWER_IS_POSITIVE);
        appRatingDialog.getView().startAnimation(dialogAnimOut);
    }

    /**
     * The in-animation starts while the text is replaced, so the new title, message and buttons
     * are what animates into view after the out-animation hid the old ones.
     */
    private void showPositiveAnswerDialog(AppRatingDialog appRatingDialog, Animation dialogAnimIn) {
        appRatingDialog.getView().startAnimation(dialogAnimIn);
        appRatingDialog.setTitle(getString(R.string.WS_GLAD_YOURE_ENJOYING_IT_PHEADER));
        appRatingDialog.setMessage(getString(R.string.WS_HOW_ABOUT_RATING_OUR_APP_THEN_Q_YOUR_FEEDBACK_WILL_HELP_MAKE_IT_EVEN_BETTER));
        appRatingDialog.setPositiveButtonText(getString(R.string.DREAM_RATE_BUTTON10));
        // Reveals the Later button that showFirstStepPopup hid.
        appRatingDialog.getNeutralButton().setVisibility(View.VISIBLE);
        appRatingDialog.setNegativeButtonText(getString(R.string.DREAM_NO_BUTTON10));
    }

    /**
     * Same order as the positive case: set the type first, then animate out, so the listener can
     * branch on DIALOG_TYPE_ANSWER_IS_NEGATIVE.
     */
    private void prepareToNegativeAnswerDialog(Context context,
                                               AppRatingDialog appRatingDialog) {
        Animation dialogAnimOut = getDialogTransitionOutAnimation();
        dialogAnimOut.setAnimationListener(new FlowAnimationListener(context));
        appRatingDialog.setDialogType(AppRatingDialogType.DIALOG_TYPE_ANSWER_IS_NEGATIVE);
        appRatingDialog.getView().startAnimation(dialogAnimOut);
    }

    /**
     * The negative follow-up keeps the neutral button hidden and changes only the texts, so Yes
     * and No are the only choices.
     */
    private void showNegativeAnswerDialog(AppRatingDialog appRatingDialog, Animation dialogAnimIn) {
        appRatingDialog.getView().startAnimation(dialogAnimIn);
        appRatingDialog.setTitle(getString(R.string.DREAM_SEND_US_FEEDBACK_Q_PHEADER));
        appRatingDialog.setMessage(getString(R.string.WS_YOUR_FEEDBACK_WILL_HELP_MAKE_IT_EVEN_BETTER));
        appRatingDialog.setPositiveButtonText(getString(R.string.DREAM_YES_BUTTON10));
        appRatingDialog.setNegativeButtonText(getString(R.string.DREAM_NO_BUTTON10));
    }

    private Animation getDialogTransitionOutAnimation() {
        Animation dialogAnimOut = null;
        // API 21 and above load the _v21 variant of the out-animation resource, and older versions
        // load the base one.
        if (Build.VERSION.SDK_INT >= 21) {
            dialogAnimOut = AnimationUtils.loadAnimation(context,
                    R.anim.app_rating_pop_up_animation_out_v21);
        } else {
            dialogAnimOut = AnimationUtils.loadAnimation(context,
                    R.anim.app_rating_pop_up_animation_out);
        }
        return dialogAnimOut;
    }

    private Animation getDialogTransitionInAnimation() {
        Animation dialogAnimIn = null;
        // Picks the in-animation resource by API level the same way as the out-animation.
        if (Build.VERSION.SDK_INT >= 21) {
            dialogAnimIn = AnimationUtils.loadAnimation(context,
                    R.anim.app_rating_pop_up_animation_in_v21);
        } else {
            dialogAnimIn = AnimationUtils.loadAnimation(context,
                    R.anim.app_rating_pop_up_animation_in);
        }
        return dialogAnimIn;
    }

    /**
     * Runs the second half of a stage change: when the out-animation ends, it reads the dialog
     * type and fills the dialog with the matching follow-up.
     */
    private class FlowAnimationListener implements Animation.AnimationListener {
        private Context context;
        private FlowAnimationListener(Context context){
            this.context = context;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The dialog may have been dismissed during the animation, which nulls the field, so
            // nothing is updated in that case.
            if(appRatingDialog != null) {
                Animation dialogAnimIn = getDialogTransitionInAnimation();
                AppRatingDialogType type = appRatingDialog.getDialogType();
                switch (type) {
                    // INIT never starts this animation, so there is nothing to swap.
                    case DIALOG_TYPE_INIT:
                        break;
                    case DIALOG_TYPE_ANSWER_IS_POSITIVE:
                        showPositiveAnswerDialog(appRatingDialog, dialogAnimIn);
                        break;
                    case DIALOG_TYPE_ANSWER_IS_NEGATIVE:
                        // The install check is made before showing the feedback question; if it
                        // fails, the not-installed status is recorded and the dialog closes
                        // instead of offering Yes.
                        boolean result = AppRatingSettings.isSamsungMembersInstalled(context);
                        if (result) {
                            showNegativeAnswerDialog(appRatingDialog, dialogAnimIn);
                        } else {
                            Trace.d(TAG, "samsung members is not available");
                            setSamsungMembersIsNotInstalledStatus(context);
                            appRatingDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Trace.d(TAG, "Animation Repeat");
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Trace.d(TAG, "Animation Start");
        }
    }

    /**
     * Clears the count and sets the remind-me count, so a later launch opens the direct rate
     * prompt instead of the first-step question.
     */
    private void setSamsungMembersIsNotInstalledStatus(Context context) {
        AppRatingSettings.clearCount(context);
        AppRatingSettings.setRemindMeCount(context);
    }

    /**
     * Used after the store or feedback page is opened: the count is cleared and setAppRatingFlag
     * is called with false.
     */
    private void setNeedFeedbackStatus(Context context) {
        AppRatingSettings.clearCount(context);
        AppRatingSettings.setAppRatingFlag(context, false);
    }

    /**
     * Used for every No answer: the count is cleared and the no-thanks flag is set to true.
     */
    private void setNoThanksStatus(Context context) {
        AppRatingSettings.clearCount(context);
        AppRatingSettings.setNoThanksFlag(context, true);
    }

    /**
     * Passes 10 to subCount and sets the remind-me count, so the next launch goes straight to the
     * rate prompt.
     */
    private void setLaterStatus(Context context) {
        AppRatingSettings.subCount(context, 10);
        AppRatingSettings.setRemindMeCount(context);
    }

    /**
     * Used only when back is pressed on the initial question; unlike the other helpers, no flag or
     * remind-me count is set.
     */
    private void setClearCountStatus(Context context) {
        AppRatingSettings.clearCount(context);
    }

    @Override
    protected void onDestroy() {
        Trace.d();
        // Unregistration happens before super.onDestroy, and Util.stopBTService is called only
        // after it returns.
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        Util.stopBTService();
    }

}
