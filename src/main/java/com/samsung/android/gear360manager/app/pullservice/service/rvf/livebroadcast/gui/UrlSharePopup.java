/*
 * Builds, shows and removes a full-screen overlay on a LiveBroadcast activity that summarizes a
 * broadcast: thumbnail, title, viewer and reaction counts, duration, help text, and share, delete
 * and OK buttons. showUrlSharePopup inflates the layout and pads it through resizeLayout. It then
 * fills the layout from the activity's getters and queues a UI-thread task that attaches it as a
 * content view and hides the activity's live layout components. hideUrlSharePopup reverses this:
 * it may delete the file path the activity reports and restore those components. The integer
 * service type decides which counters, icons, help text and buttons appear.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LVBPublisher;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;

public class UrlSharePopup {

    private final static Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * Null when no popup exists. The UI-thread task in hideUrlSharePopup sets it back to null
     * after removing the view, and both show and hide test it as state.
     */
    private View mUrlSharePopupView = null;
    private final LiveBroadcast mActivityContext;
    /**
     * Captured once when the popup is built. The share button sends this value, not a fresh read
     * from the activity.
     */
    private String mResultShareUrl;

    /**
     * Set to true as soon as building starts. It is cleared only by hideUrlSharePopup, and only
     * when the view has a parent.
     */
    private boolean mIsUrlPopUpCreating = false;
    /**
     * Compared against 1, 2, 3 and 4 throughout. Any other value takes the default branches: likes
     * and dislikes in separate fields, the layout's own help text, and both buttons visible.
     */
    private int mLiveServiceType = 0;
    private LVBPublisher lvbPublisher = null;
    /**
     * Kept in a field so the posted resize task can read the view's measured width.
     */
    private ImageView image = null;

    /**
     * Only stores collaborators; nothing is inflated until showUrlSharePopup runs.
     */
    public UrlSharePopup(LiveBroadcast context, LVBPublisher lvbPublisher, int mLiveServiceType) {
        mActivityContext = context;
        this.mLiveServiceType = mLiveServiceType;
        this.lvbPublisher = lvbPublisher;
    }

    public void showUrlSharePopup(int statusBarOrientation, int navigationBarSide,
                                  int navigationBarSideWidth) {
        // The showing check tests VISIBLE, which is set only inside the queued attach task below.
        if (isUrlSharePopupShowing()) {
            return;
        }
        mIsUrlPopUpCreating = true;
        // Inflated with no parent, so its size comes from the MATCH_PARENT params passed to
        // addContentView later.
        mUrlSharePopupView = mActivityContext.getLayoutInflater().inflate(R.layout.lvb_url_share_dialog, null);
        // Must run after inflation, because resizeLayout reads views inside mUrlSharePopupView.
        resizeLayout(statusBarOrientation, navigationBarSide, navigationBarSideWidth);

        // Returning true consumes every touch on the overlay, so taps do not reach the live screen
        // underneath.
        mUrlSharePopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        image = (ImageView) mUrlSharePopupView.findViewById(R.id.image);
        // Falls back to a bundled drawable when the activity has no bitmap for the last recording.
        if (mActivityContext.getLastRecordingDataBitmap() != null) {
            image.setImageBitmap(mActivityContext.getLastRecordingDataBitmap());
        } else {
            image.setImageResource(R.drawable.camera_mode_dual);
        }

        // Posted so that getWidth returns a laid-out size rather than 0. The height is set to half
        // the width, e.g. 720 px wide gives 360 px tall.
        image.post(new Runnable() {
            @Override
            public void run() {
                int width = image.getWidth();
                int height = width / 2;
                Trace.d(TAG, "==> A : LVB Share Image height : " + height);
                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                layParams.height = height;
                image.setLayoutParams(layParams);
            }
        });

        TextView broadcastTitle = (TextView) mUrlSharePopupView.findViewById(R.id.broadcast_title_msg);
        broadcastTitle.setText(mActivityContext.getLVBBroadcastTitlePrf());

        TextView viewersValue = (TextView) mUrlSharePopupView.findViewById(R.id.viewersValue);
        String currentViewerCount = mActivityContext.getCurrentViewerCount();
        // Coarse bucketing by digit count, not rounding: "999" stays "999", "2500" shows "1K", and
        // "12345" or longer shows "10K".
        if (currentViewerCount.length() == 4) {
            currentViewerCount = "1K";
        } else if (currentViewerCount.length() >= 5) {
            currentViewerCount = "10K";
        }
        viewersValue.setText(currentViewerCount);

        // Every count string must parse as a decimal integer, because seven of them (like through
        // angry) are summed before abbreviation. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String currentLikeCount = mActivityContext.getCurrentLikeCount();
        String currentDisLikeCount = mActivityContext.getCurrentDisLikeCount();
        String currentLoveCount = mActivityContext.getCurrentLoveCount();
        String currentWowCount = mActivityContext.getCurrentWowCount();
        String currentHahaCount = mActivityContext.getCurrentHahaCount();
        String currentSadCount = mActivityContext.getCurrentSadCount();
        String currentAngryCount = mActivityContext.getCurrentAngryCount();
        String currentScardCount = mActivityContext.getCurrentScaredCount();
        String currentSickCount = mActivityContext.getCurrentSickCount();

        // Sum the raw counts before they are abbreviated for display
        int totalReaction = Integer.valueOf(currentLikeCount) + Integer.valueOf(currentDisLikeCount)
                + Integer.valueOf(currentLoveCount) + Integer.valueOf(currentWowCount)
                + Integer.valueOf(currentHahaCount) + Integer.valueOf(currentSadCount)
                + Integer.valueOf(currentAngryCount);

        // The same digit-count bucketing is applied to each reaction string after the raw total is
        // taken.
        if (currentLikeCount.length() == 4) {
            currentLikeCount = "1K";
        } else if (currentLikeCount.length() >= 5) {
            currentLikeCount = "10K";
        }
        if (currentDisLikeCount.length() == 4) {
            currentDisLikeCount = "1K";
        } else if (currentDisLikeCount.length() >= 5) {
            currentDisLikeCount = "10K";
        }
        if (currentLoveCount.length() == 4) {
            currentLoveCount = "1K";
        } else if (currentLoveCount.length() >= 5) {
            currentLoveCount = "10K";
        }
        if (currentWowCount.length() == 4) {
            currentWowCount = "1K";
        } else if (currentWowCount.length() >= 5) {
            currentWowCount = "10K";
        }
        if (currentHahaCount.length() == 4) {
            currentHahaCount = "1K";
        } else if (currentHahaCount.length() >= 5) {
            currentHahaCount = "10K";
        }
        if (currentSadCount.length() == 4) {
            currentSadCount = "1K";
        } else if (currentSadCount.length() >= 5) {
            currentSadCount = "10K";
        }
        if (currentAngryCount.length() == 4) {
            currentAngryCount = "1K";
        } else if (currentAngryCount.length() >= 5) {
            currentAngryCount = "10K";
        }
        if (currentScardCount.length() == 4) {
            currentScardCount = "1K";
        } else if (currentScardCount.length() >= 5) {
            currentScardCount = "10K";
        }
        if (currentSickCount.length() == 4) {
            currentSickCount = "1K";
        } else if (currentSickCount.length() >= 5) {
            currentSickCount = "10K";
        }

        // The raw, unabbreviated total is passed along with the activity.
        GsimManager.getInst().process(GsimFeatureId.Feature_Reaction_Count_LIVE_BROADCAST_ON_AIR,
                totalReaction, mActivityContext);

        // Type 3 fills like plus love, wow, haha, sad and angry, and swaps in the like icon. Type
        // 2 overwrites the viewer field with the like count and the like field with the dislike
        // count, changing both icons. Type 4 shows only likes. Types 2, 3 and 4 hide the dislike
        // layout, while other types show likes and dislikes in their own fields.
        if (mLiveServiceType == 3) {
            ((TextView) mUrlSharePopupView.findViewById(R.id.likesOrDislikeValue)).setText(currentLikeCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.loveValue)).setText(currentLoveCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.wowValue)).setText(currentWowCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.hahaValue)).setText(currentHahaCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.sadValue)).setText(currentSadCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.angryValue)).setText(currentAngryCount);

            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.dislikeValueLay)).setVisibility(View.GONE);

            ((ImageView) mUrlSharePopupView.findViewById(R.id.likes_or_dislike)).setBackgroundResource(R.drawable.fb_camera_record_ic_like);

            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.loveValueLay)).setVisibility(View.VISIBLE);
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.wowValueLay)).setVisibility(View.VISIBLE);
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.hahaValueLay)).setVisibility(View.VISIBLE);
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.sadValueLay)).setVisibility(View.VISIBLE);
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.angryValueLay)).setVisibility(View.VISIBLE);
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.lvb_url_share_selective_reaction_lay)).setVisibility(View.VISIBLE);
        } else if (mLiveServiceType == 2) {
            ((TextView) mUrlSharePopupView.findViewById(R.id.viewersValue)).setText(currentLikeCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.likesOrDislikeValue)).setText(currentDisLikeCount);

            ((ImageView) mUrlSharePopupView.findViewById(R.id.viewers)).setBackgroundResource(R.drawable.broadcast_ic_like);
            ((ImageView) mUrlSharePopupView.findViewById(R.id.likes_or_dislike)).setBackgroundResource(R.drawable.broadcast_ic_dislike);

            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.dislikeValueLay)).setVisibility(View.GONE);
        } else if (mLiveServiceType == 4) {
            ((LinearLayout) mUrlSharePopupView.findViewById(R.id.dislikeValueLay)).setVisibility(View.GONE);
            ((TextView) mUrlSharePopupView.findViewById(R.id.likesOrDislikeValue)).setText(currentLikeCount);
        } else {
            ((TextView) mUrlSharePopupView.findViewById(R.id.likesOrDislikeValue)).setText(currentLikeCount);
            ((TextView) mUrlSharePopupView.findViewById(R.id.dislikesValue)).setText(currentDisLikeCount);
        }

        ((TextView) mUrlSharePopupView.findViewById(R.id.durationValue)).setText(
                mActivityContext.getLastRecordingVideoDurationFormated());
        // Only types 1 to 4 replace the layout's default help text.
        TextView shareHelpMs = ((TextView) mUrlSharePopupView.findViewById(R.id.share_help_msg));
        if (mLiveServiceType == 1) {
            shareHelpMs.setText(R.string.DREAM_CHECK_OUT_YOUR_360_BROADCAST_ON_YOUTUBE_LONGER_BROADCASTS_MIGHT_TAKE_MORE_TIME_TO_UPLOAD);
        } else if (mLiveServiceType == 2) {
            // Fills the string's format placeholder with the second resource through getString's
            // format arguments.
            shareHelpMs.setText(mActivityContext.getString(R.string.DREAM_CHECK_OUT_YOUR_360_BROADCAST_ON_PS_LONGER_BROADCASTS_MIGHT_TAKE_MORE_TIME_TO_UPLOAD,
                    mActivityContext.getString(R.string.SS_SAMSUNG_GEAR_VR)));
        } else if (mLiveServiceType == 3) {
            shareHelpMs.setText(R.string.DREAM_CHECK_OUT_YOUR_360_BROADCAST_ON_FACEBOOK_LONGER_BROADCASTS_MIGHT_TAKE_MORE_TIME_TO_UPLOAD);
        } else if (mLiveServiceType == 4) {
            // replaceAll reads "%s" as a regular expression, which matches itself literally. The
            // replacement text is parsed too, so a $ or backslash in it would be treated
            // specially.
            String str = mActivityContext.getString(R.string.DREAM_CHECK_OUT_YOUR_360_BROADCAST_ON_PS_LONGER_BROADCASTS_MIGHT_TAKE_MORE_TIME_TO_UPLOAD);
            String share = str.replaceAll("%s",
                    mActivityContext.getString(R.string.DREAM_WEIBO_TMBODY_CHN));
            shareHelpMs.setText(share);
        }
        // Lets long help text scroll inside its TextView instead of being clipped.
        shareHelpMs.setMovementMethod(new ScrollingMovementMethod());

        mResultShareUrl = mActivityContext.getLiveWatchURL();

        Button shareBtn = (Button) mUrlSharePopupView.findViewById(R.id.url_share_button);

        // Private broadcasts get a disabled share button. The match is case-insensitive, and
        // getPrivacyType must not return null or this call throws.
        if (mActivityContext.getPrivacyType().equalsIgnoreCase("private")) {
            shareBtn.setEnabled(false);
        } else {
            shareBtn.setEnabled(true);
        }

        // Type 4 removes the share button from the layout entirely, not just disabling it.
        if (mLiveServiceType == 4) {
            shareBtn.setVisibility(View.GONE);
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the activity reports a share already in progress, so one
                // share is not started twice.
                if (mActivityContext.isSharingUrl()) {
                    return;
                }
                mActivityContext.onShareMenuSelect(mResultShareUrl, false);
            }
        });
        // Smaller text for long button labels
        if (mActivityContext.getString(R.string.DREAM_SHARE_OPT).length() > 12) {
            // Labels longer than 12 characters are shrunk to 12 dip so they fit the button.
            shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        Button deleteBtn = (Button) mUrlSharePopupView.findViewById(R.id.url_delete_button);

        // The delete action is wrapped in a GsimOnClickListener tagged with the delete feature id,
        // and its inner action asks the activity for dialog 494.
        deleteBtn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Delete_LIVE_BROADCAST_END_SESSION, mActivityContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivityContext.showLVBDialog(494);
                    }
                }));
        if (mActivityContext.getString(R.string.TS_DELETE_BUTTON_ABB2).length() > 12) {
            deleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        // resizeLayout also hides this button for type 3, so both paths must agree.
        if (mLiveServiceType == 3)
            deleteBtn.setVisibility(View.GONE);

        ((Button) mUrlSharePopupView.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true, true restores the live components and requests file deletion
                // before the type-specific follow-up. The timeout reset and rating count run for
                // every type.
                hideUrlSharePopup(true, true);
                if (mLiveServiceType == 2) {
                    mActivityContext.finishForVRApp(true);
                } else if (mLiveServiceType == 3) {
                    Trace.d(TAG, "==> A : Create Live Event for Facebook..");
                    mActivityContext.createLiveEvent(false);
                }
                mActivityContext.resetTimeOut();
                AppRatingSettings.addCount(mActivityContext, 5);
            }
        });
        // Attachment runs on the UI thread. The null check covers a hide that has already cleared
        // the view before this task runs.
        mActivityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUrlSharePopupView != null) {
                    mActivityContext.addContentView(mUrlSharePopupView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    mUrlSharePopupView.setVisibility(View.VISIBLE);
                    int rotation = ((WindowManager) mActivityContext.getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    // The status bar is shown only at 0 or 180 degrees rotation; at 90 or 270 it
                    // is left as it is.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        StatusBarUtil.showStatusBar(mActivityContext.getWindow(), mActivityContext.getApplicationContext());
                    }
                    // The live layout stays hidden until hideUrlSharePopup runs with hideComponent
                    // set to true.
                    mActivityContext.setLVBLayoutComponentVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing unless the view has a parent. A hide issued before the queued attach task runs
     * is therefore a no-op, and that task still attaches the view afterwards.
     */
    public void hideUrlSharePopup(boolean hideComponent, boolean isRemoveFile) {

        Trace.d(TAG, "==> A : Hide Share Popup : Show : " + hideComponent + " : Is Remove file : " + isRemoveFile);
        if (mUrlSharePopupView != null && mUrlSharePopupView.getParent() != null) {
            mIsUrlPopUpCreating = false;
            if (isRemoveFile) {
                Trace.d(TAG, "==> A : Share Popup dismissed and remove last FLV file ...");
                // Deletion is skipped whenever the publisher reports 4K live mode on.
                if (!lvbPublisher.getIs4KLiveModeOn())
                    Util.deleteFileOrDirectory(mActivityContext.getLiveSharingURLFLV());
            }
            // When false, the live layout components stay hidden after the popup goes away.
            if (hideComponent) {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivityContext.setLVBLayoutComponentVisibility(View.VISIBLE);
                    }
                });
            }
            // Removal is queued on the UI thread, so the field and visibility change only when
            // this task runs, not when hide returns.
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards against an earlier queued removal having already cleared the view.
                    if (mUrlSharePopupView != null) {
                        StatusBarUtil.hideStatusBarLiveBroadcast(mActivityContext);
                        mUrlSharePopupView.setVisibility(View.INVISIBLE);
                        ((ViewManager) mUrlSharePopupView.getParent()).removeView(mUrlSharePopupView);
                        mUrlSharePopupView = null;
                    }
                }
            });
        }
    }

    /**
     * Reports the flag set by showUrlSharePopup, not whether the view is on screen.
     */
    public boolean isUrlSharePopupCreating() {
        Trace.d(TAG, "mIsUrlPopUpCreating" + mIsUrlPopUpCreating);
        return mIsUrlPopUpCreating;
    }

    public boolean isUrlSharePopupShowing() {
        // True only after the attach task has run and before the removal task runs.
        return mUrlSharePopupView != null && mUrlSharePopupView.getVisibility() == View.VISIBLE;
    }


    /**
     * Pads the dialog root to clear the navigation bar and needs the popup to be inflated first.
     * Side 1 clears all padding, side 2 pads by orientation and device type, and any other side
     * leaves padding as the layout defines it. Example for a phone in landscape on side 2, with a
     * 144 px nav bar and a side width of 48: left padding is 144 and right padding is 48.
     */
    public void resizeLayout(int statusBarOrientation, int navigationBarSide, int navigationBarSideWidth) {
        int navBarHeight = DeviceUtil.getNavigationBarHeight(mActivityContext);

        if (navigationBarSide == 1) {
            mUrlSharePopupView.findViewById(R.id.lvb_url_share_dialog_layout).setPadding(0, 0, 0, 0);
        } else if (navigationBarSide == 2) {
            // In portrait the side width goes on the left. The bar height goes at the bottom on
            // tablets and on the right on phones.
            if (statusBarOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (DeviceUtil.isTablet(mActivityContext))
                    mUrlSharePopupView.findViewById(R.id.lvb_url_share_dialog_layout).setPadding(navigationBarSideWidth, 0, 0, navBarHeight);
                else
                    mUrlSharePopupView.findViewById(R.id.lvb_url_share_dialog_layout).setPadding(navigationBarSideWidth, 0, navBarHeight, 0);
            } else {
                // In landscape the side width goes on the right. The bar height goes at the bottom
                // on tablets and on the left on phones.
                if (DeviceUtil.isTablet(mActivityContext))
                    mUrlSharePopupView.findViewById(R.id.lvb_url_share_dialog_layout).setPadding(0, 0, navigationBarSideWidth, navBarHeight);
                else
                    mUrlSharePopupView.findViewById(R.id.lvb_url_share_dialog_layout).setPadding(navBarHeight, 0, navigationBarSideWidth, 0);
            }
        }

        // Repeats the type-3 delete-button hiding so it still applies whenever resizeLayout is
        // called on its own.
        if (mLiveServiceType == 3) {
            mUrlSharePopupView.findViewById(R.id.url_delete_button).setVisibility(View.GONE);
        }
    }

}
