/*
 * Builds and manages a full-screen progress overlay on the live broadcast screen. The overlay is
 * an inflated layout added over the activity's content and holds a spinning circle, a status text
 * and a start/stop button. showLVBCustomProgress inflates the layout for the current orientation,
 * starts a timer that advances the circle and wires the button. It then posts a task to the UI
 * thread that adds the view, fits it around the navigation bar and disables the main screen
 * controls. The overlay counts as "showing" only while its view exists and is VISIBLE, so the
 * update and resize methods do nothing before that. hideLVBCustomProgress stops the timer, removes
 * the view and re-enables the main screen controls.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class LVBCustomProgress
{

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * Owning activity; it inflates the layout, hosts the overlay as extra content, and answers the
     * popup, liveness and button-state queries.
     */
    private final LiveBroadcast mActivityContext;
    private View mCustomProgressView;
    private ImageButton mCustomProgressImageButton;
    private CustomProgressView mCustomProgressCircle;
    private TextView mCustomProgressTextView;
    /**
     * Last text given to the overlay; getLVBProgressText returns it even when the overlay is
     * hidden.
     */
    private String mCustomProgressText = "";
    /**
     * Becomes true once show gets past its early returns and starts building, and false only when
     * hide gets past its own early return.
     */
    private boolean mIsCustomProgressCreating = false;

    private int mLiveServiceType = 0;

    /**
     * Circle position in percent; it survives between shows unless isFirstGoLive resets it, so a
     * re-shown overlay resumes from the last value.
     */
    private int mProgressCnt = 0;
    /**
     * Fires every 200 ms while the overlay is up; it is replaced on each show and cancelled on
     * hide.
     */
    private Timer timer;

    public LVBCustomProgress(LiveBroadcast mActivityContext, int mLiveServiceType)
    {
        super();
        this.mActivityContext = mActivityContext;
        this.mLiveServiceType = mLiveServiceType;
    }

    /**
     * Show Progress on the window
     */
    public void showLVBCustomProgress(final int rotation,
                                      final int orientation, String progressTextString,
                                      int startBtnState, boolean isFirstGoLive)
    {
        // A second call while the overlay is visible is ignored, so no second view or timer is
        // created.
        if (isLVBCustomProgressShowing())
        {
            return;
        }

        // No overlay is built while another popup is up, and the creating flag is left unchanged.
        if (mActivityContext.isGoogleSignGuideShowing()
                || mActivityContext.isUrlSharePopupShowing()
                || mActivityContext.isUrlSharePopupShowing()
                || mActivityContext.isLiveChatMenuShowing())
        {
            Trace.d(TAG, "==> A : Already a popup is showing ...");
            return;
        }

        mIsCustomProgressCreating = true;
        DeviceUtil.getNavigationBarHeight(mActivityContext);

        LayoutInflater inflater = mActivityContext.getLayoutInflater();
        // Portrait uses lvb_rec_progress. Landscape at ROTATION_90 uses the p90 layout, and any
        // other landscape rotation, such as ROTATION_270, uses the m90 layout.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mCustomProgressView = inflater.inflate(R.layout.lvb_rec_progress, null);
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (rotation == Surface.ROTATION_90)
            {
                mCustomProgressView = inflater.inflate(R.layout.lvb_rec_progress_p90, null);
            }
            else
            {
                mCustomProgressView = inflater.inflate(R.layout.lvb_rec_progress_m90, null);
            }
        }

        mCustomProgressView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                /* Consume touches so the layout below does not receive them */
                return true;
            }
        });
        mCustomProgressCircle = (CustomProgressView) mCustomProgressView.findViewById(R.id.lvb_progress);
        if (isFirstGoLive)
        {
            mProgressCnt = 0;
        }
        // Cancels any earlier timer so that only one task ever advances the circle.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // The task runs on the timer's own thread, so it posts the view update to the UI thread.
        // It skips the tick entirely once the activity is no longer alive.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if(!mActivityContext.isActivityAlive())
                    return;

                mActivityContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Advances 5 per tick, or 25 per second, and wraps only above 100.
                        // Example: 95 becomes 100 and is drawn as 100; the next tick gives 105,
                        // which becomes 105 % 100 = 5.
                        mProgressCnt = mProgressCnt + 5;
                        if (mProgressCnt > 100)
                        {
                            mProgressCnt = mProgressCnt % 100;
                        }
                        if (mCustomProgressCircle != null)
                        {
                            mCustomProgressCircle.setProgress(mProgressCnt);
                        }
                    }
                });
            }
        }, 0, 200);

        // Tapping the button disables it, stops the live event and hides the overlay.
        mCustomProgressImageButton = (ImageButton) mCustomProgressView.findViewById(R.id.lvb_progress_btn);
        mCustomProgressImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Trace.d(TAG, "==> A : Custom Progress stop button click ...");

                //To avoid "x" button mutiple click
                mCustomProgressImageButton.setEnabled(false);
                mActivityContext.stopLiveEvent();
                hideLVBCustomProgress();
            }
        });

        // State 1 shows the stop icon and takes its enabled state from the activity. Any other
        // value shows the start icon and always disables the button; updateLVBCustomProgressIcon
        // repeats this rule.
        if (startBtnState == 1)
        {
            mCustomProgressImageButton.setEnabled(mActivityContext.getEnableLVBProgressButton());
            mCustomProgressImageButton.setBackgroundResource(R.drawable.lvb_stop_btn_selector);
        }
        else
        {
            mCustomProgressImageButton.setEnabled(false);
            mCustomProgressImageButton.setBackgroundResource(R.drawable.lvb_start_btn_selector);
        }

        mCustomProgressTextView = (TextView) mCustomProgressView.findViewById(R.id.lvb_progress_text);
        // Both null and empty input are stored as "", so this path never leaves the stored text
        // null.
        if (null == progressTextString || progressTextString.isEmpty())
        {
            mCustomProgressText = "";
        }
        else
        {
            mCustomProgressText = progressTextString;
        }

        mCustomProgressTextView.setText(mCustomProgressText);

        // resizeLayout runs after addContentView, because it looks up the overlay's layout through
        // the activity and that lookup only succeeds once the view is attached.
        mActivityContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCustomProgressView != null)
                {
                    mActivityContext.addContentView(mCustomProgressView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    resizeLayout(rotation, orientation);

                    mCustomProgressView.setVisibility(View.VISIBLE);
                    // The main screen controls stay disabled until hideLVBCustomProgress
                    // re-enables them.
                    mActivityContext.setMainScreenUiComponentEnable(false);
                }
            }
        });
    }

    /**
     * resizeLayout
     */
    public void resizeLayout(final int rotation, final int orientation)
    {
        // Does nothing unless the overlay exists and is VISIBLE.
        if (!isLVBCustomProgressShowing())
        {
            return;
        }

        // The navigation bar height becomes the one padding or margin that keeps the overlay clear
        // of the bar.
        int mNavgationBarHeight = DeviceUtil.getNavigationBarHeight(mActivityContext);
        RelativeLayout layout = (RelativeLayout) mActivityContext.findViewById(R.id.lvb_rec_progress_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Margins and padding both restart at zero on every call, so values from a previous
        // orientation never add up.
        params.setMargins(0, 0, 0, 0);
        layout.setPadding(0, 0, 0, 0);

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Portrait sets padding only. Margins set earlier in landscape were cleared above.
            mActivityContext.findViewById(R.id.lvb_rec_progress_layout).setPadding(0, 0, 0, mNavgationBarHeight);
        }
        else
        {
            // On phones, ROTATION_90 gets a right margin and the other landscape rotation gets a
            // left margin. On tablets, both rotations get a bottom margin.
            if (rotation == Surface.ROTATION_90)
            { // landscape +90
                if (DeviceUtil.isTablet(mActivityContext))
                {
                    params.setMargins(0, 0, 0, mNavgationBarHeight);
                }
                else
                {
                    params.setMargins(0, 0, mNavgationBarHeight, 0);
                }
            }
            else
            { // landscape -90
                if (DeviceUtil.isTablet(mActivityContext))
                {
                    params.setMargins(0, 0, 0, mNavgationBarHeight);
                }
                else
                {
                    params.setMargins(mNavgationBarHeight, 0, 0, 0);
                }
            }
        }

        // Writing the params back is what applies the new margins.
        layout.setLayoutParams(params);
    }

    /**
     * set progress text
     */
    public void updateLVBCustomProgressText(String txtprogress)
    {
        // The text is stored before the visibility check, so getLVBProgressText reflects it even
        // while the overlay is hidden.
        mCustomProgressText = txtprogress;

        if (!isLVBCustomProgressShowing())
        {
            return;
        }

        mCustomProgressTextView.setText(mCustomProgressText);
    }

    /**
     * updateLVBCustomProgressIcon
     */
    public void updateLVBCustomProgressIcon(int startBtnState)
    {
        // Uses the same rule as show: state 1 gives the stop icon with the activity's enabled
        // flag, and anything else gives the start icon, disabled.
        if (!isLVBCustomProgressShowing())
        {
            return;
        }

        if (startBtnState == 1)
        {
            mCustomProgressImageButton.setEnabled(mActivityContext.getEnableLVBProgressButton());
            mCustomProgressImageButton.setBackgroundResource(R.drawable.lvb_stop_btn_selector);
        }
        else
        {
            mCustomProgressImageButton.setEnabled(false);
            mCustomProgressImageButton.setBackgroundResource(R.drawable.lvb_start_btn_selector);
        }

    }

    /**
     * update LVB Custom Progress Button Disable
     */
    public void updateLVBCustomProgressButtonEnable(boolean isEnable)
    {
        // Ignored while the overlay is not showing.
        if (!isLVBCustomProgressShowing())
        {
            return;
        }
        mCustomProgressImageButton.setEnabled(isEnable);
    }

    /**
     * getLVBProgressText
     */
    public String getLVBProgressText()
    {
        return mCustomProgressText;
    }

    /**
     * Hide Progress from the window
     */
    public void hideLVBCustomProgress()
    {
        // Returns when the overlay was never built or is no longer attached to a parent.
        if (mCustomProgressView == null || mCustomProgressView.getParent() == null)
        {
            return;
        }
        mIsCustomProgressCreating = false;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // Removal runs on the UI thread. Setting the view to null makes isLVBCustomProgressShowing
        // false afterwards, and the main controls are re-enabled in either case.
        mActivityContext.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCustomProgressView != null)
                {
                    mCustomProgressView.setVisibility(View.INVISIBLE);
                    ((ViewManager) mCustomProgressView.getParent()).removeView(mCustomProgressView);
                    mCustomProgressView = null;
                }

                mActivityContext.setMainScreenUiComponentEnable(true);
            }
        });
    }

    /**
     * To Check whether custom progress is created
     */
    public boolean isLVBCustomProgressCreating()
    {
        Trace.d(TAG, "==> A : mIsCustomProgressCreating" + mIsCustomProgressCreating);
        return mIsCustomProgressCreating;
    }

    /**
     * To Check whether custom progress is showing
     */
    public boolean isLVBCustomProgressShowing()
    {
        // True only when the view exists and is VISIBLE; an INVISIBLE or GONE overlay counts as
        // not showing.
        if (mCustomProgressView != null && mCustomProgressView.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

}
