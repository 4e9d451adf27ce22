/*
 * A full-screen three-page introduction dialog that plays one Lottie animation, maps its progress
 * to the current page, fades the title and body text between pages, and on page three cross-fades
 * from the animation into layered layouts. onCreateDialog builds the window, wires up the buttons,
 * dots, back key and fling gestures, then starts the animation. An update listener sets mIndex
 * from the progress, and the end listener moves on to page three after 500 ms unless the device
 * lacks VR support. LoadOpacityAsyncTask fades the text, and when it finishes on index 2 it starts
 * LoadPageThreeAsyncTask. OK, Skip and Back store false under "help_showcase_dialog", dismiss the
 * dialog, and restore user orientation and the status bar.
 */
package com.samsung.android.gear360manager.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

public class HelpIntroDialog extends DialogFragment implements View.OnClickListener {
    private LottieAnimationView mAnimationView;
    private ImageView mDot1;
    private ImageView mDot2;
    private ImageView mDot3;

    /**
     * Current page, 0 to 2. It is written by the animation listeners and the page changers, and
     * read by LoadOpacityAsyncTask at its step 10 to choose the texts, dots and buttons.
     */
    private int mIndex = 0;
    /**
     * Makes sure the text fade starts only once when progress first enters the page-two range.
     * changToPageOne and changToPageTwo reset it.
     */
    boolean mIsOpacity = false;
    private Dialog mHelpIntroDialog;
    private TextView mNextView;
    private TextView mOK;
    private TextView mSkip;
    private TextView mTextViewTitle;
    private TextView mTextViewBody;
    private LinearLayout mAnimationViewLayout;
    private Context mContext;
    private WindowManager.LayoutParams mWindowLayoutParams;
    /**
     * Filled in initDialog before onCreateDialog reads it. When true, dot three is hidden and
     * neither nextPage nor the natural animation end reaches page three.
     */
    private boolean mIsNotSupportedVr = false;
    /**
     * Kept so that every page change can cancel a page-three cross-fade that is still running.
     */
    private LoadPageThreeAsyncTask mLoadPageAsyncTask;
    private Trace.Tag TAG = Trace.Tag.COMMON;
    /**
     * Title resources indexed by mIndex; mTextMessageList below holds the matching bodies.
     */
    int[] mTextTitleList = {R.string.SS_SHARE_EXPERIENCES_HEADER_ABB, R.string.DREAM_BROADCAST_YOURSELF_LIVE_HEADER,
            R.string.DREAM_IMMERSE_YOURSELF_WITH_THE_GEAR_VR_HEADER};

    int[] mTextMessageList = {R.string.DREAM_CAPTURE_AND_VIEW_360_PICTURES_AND_VIDEOS_DIRECTLY_FROM_YOUR_PHONE_USE_THE_LIVE_PREVIEW_TO_MAKE_SURE_YOU_ALWAYS_GET_THE_BEST_ANGLE,
            R.string.DREAM_PUT_YOURSELF_OUT_THERE_BY_LIVE_BROADCASTING_YOUR_EXPERIENCES_TO_YOUR_FRIENDS,
            R.string.DREAM_STRAP_ON_A_GEAR_VR_TO_RELIVE_YOUR_360_VIDEOS_IN_STUNNING_VIRTUAL_REALITY};
    private LinearLayout mTitlePaddingTopLayout;
    private LinearLayout mHelpViLineLayout;
    private LinearLayout mHelpViBgLayout;
    private FrameLayout mHelpVRLayout;
    private LinearLayout mHelpViGearLayout;

    private GestureDetector mGestureDetector;
    /**
     * Set by dot three or nextPage just before the jump to the last frame. onAnimationEnd consumes
     * it to switch at once instead of after the 500 ms delay.
     */
    private boolean mIsNextToThreePage = false;
    /**
     * True from the text fade's onPreExecute to its onPostExecute. Dot, Next and fling input is
     * ignored during that time, so page changes cannot overlap a fade.
     */
    private boolean mIsLoadOpacity = false;
    private GestureListener mGestureListener = new GestureListener();
    /**
     * Holds the delayed page-three runnable. removeCallbacksAndMessages(null) in the page changers
     * drops it.
     */
    private final Handler mHandler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();

        mGestureDetector = new GestureDetector(getActivity(), mGestureListener);
        // Child views get each touch first. Every event then also goes to the gesture detector,
        // and the detector's result is what gets returned.
        mHelpIntroDialog = new Dialog(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
                super.dispatchTouchEvent(ev);
                return mGestureDetector.onTouchEvent(ev);
            }
        };
        // This must run before setContentView, because Android requires requestWindowFeature
        // before content is set. It also fills mWindowLayoutParams, which the next two lines use.
        initDialog();
        mHelpIntroDialog.setContentView(R.layout.dialog_help_intro);
        mHelpIntroDialog.getWindow().setLayout(mWindowLayoutParams.width, mWindowLayoutParams.height);

        mSkip = mHelpIntroDialog.findViewById(R.id.tv_skip);
        AddShowButtonShape.getInstance().addToTextView(mSkip, mContext.getDrawable(R.drawable.ripple), mContext.getDrawable(R.drawable.ripple_effect_rect_button_shape));

        mOK = mHelpIntroDialog.findViewById(R.id.tv_ok);
        AddShowButtonShape.getInstance().addToTextView(mOK, mContext.getDrawable(R.drawable.ripple), mContext.getDrawable(R.drawable.ripple_effect_rect_button_shape));

        mNextView = mHelpIntroDialog.findViewById(R.id.next_view);
        AddShowButtonShape.getInstance().addToTextView(mNextView, mContext.getDrawable(R.drawable.ripple), mContext.getDrawable(R.drawable.ripple_effect_rect_button_shape));

        mAnimationViewLayout = mHelpIntroDialog.findViewById(R.id.animation_view_layout);
        // The animation area is the screen height minus 51 dp. For example, 2220 px at density 3
        // gives 2220 - 153 = 2067 px.
        int dialogHeight = mContext.getResources().getDisplayMetrics().heightPixels - DeviceUtil.dp2px(mContext, 51.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        mAnimationViewLayout.setLayoutParams(layoutParams);

        mTextViewBody = mHelpIntroDialog.findViewById(R.id.textViewBody);
        mTextViewTitle = mHelpIntroDialog.findViewById(R.id.textViewTitle);
        mTextViewBody.setText(mTextMessageList[mIndex]);
        mTextViewTitle.setText(mTextTitleList[mIndex]);
        // The body rests at 0.7 alpha, and the text fade keeps that ratio by scaling it with alpha
        // * 0.7.
        mTextViewBody.setAlpha(0.7f);

        mHelpVRLayout = mHelpIntroDialog.findViewById(R.id.help_vr_layout);
        mHelpViLineLayout = mHelpIntroDialog.findViewById(R.id.help_vi_line_layout);
        mHelpViBgLayout = mHelpIntroDialog.findViewById(R.id.help_vi_bg_layout);
        mHelpViGearLayout = mHelpIntroDialog.findViewById(R.id.help_vi_gear_layout);
        // Stays hidden until the page-three cross-fade reaches step 50.
        mHelpVRLayout.setVisibility(View.GONE);
        mTitlePaddingTopLayout = mHelpIntroDialog.findViewById(R.id.title_paddingTop_layout);

        VoiceAssistantUtil.setButton(getActivity().getApplicationContext(), mSkip, new int[]{R.string.TS_SKIP_BUTTON_ABB2});
        VoiceAssistantUtil.set(getActivity().getApplicationContext(), mNextView, R.string.TS_OK_BUTTON_ABB5);
        VoiceAssistantUtil.setButton(getActivity().getApplicationContext(), mNextView, new int[]{R.string.SS_NEXT});
        mSkip.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_First_Guide_Skip_OOBE, mContext, this));
        mOK.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_First_Guide_Ok_OOBE, mContext, this));
        mNextView.setOnClickListener(this);
        // Back runs the same teardown as OK and Skip. Returning false leaves the event to the
        // dialog's default handling.
        mHelpIntroDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CMSharedPreferenceUtil.put(getActivity(), "help_showcase_dialog", false);
                    mHelpIntroDialog.dismiss();
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    StatusBarUtil.showStatusBar(getActivity().getWindow(), getActivity().getApplicationContext());
                }
                return false;
            }
        });
        mDot1 = mHelpIntroDialog.findViewById(R.id.dot1);
        mDot2 = mHelpIntroDialog.findViewById(R.id.dot2);
        mDot3 = mHelpIntroDialog.findViewById(R.id.dot3);

        mDot1.setOnClickListener(this);
        mDot2.setOnClickListener(this);
        mDot3.setOnClickListener(this);

        if (!mIsNotSupportedVr) {
            mDot3.setVisibility(View.VISIBLE);
        } else {
            mDot3.setVisibility(View.GONE);
        }

        mAnimationView = mHelpIntroDialog.findViewById(R.id.animation_view);
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.setAnimation("gear360_helpintro.json");

        // Listeners are attached only here, so this path must run once per dialog to avoid stacked
        // listeners.
        playLottieAnimation();
        return mHelpIntroDialog;
    }

    /**
     * Hides the top spacer when the title wraps onto more than one line. Before layout,
     * getLineCount returns 0, so the spacer stays visible.
     */
    public void setTitlePaddingTop () {
        Trace.d("getLineCount: " + mTextViewTitle.getLineCount());
        if(mTextViewTitle.getLineCount() > 1) {
            mTitlePaddingTopLayout.setVisibility(View.GONE);
        } else {
            mTitlePaddingTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the three layers visible but fully transparent, so that onProgressUpdate can raise
     * their alpha in turn.
     */
    private void initHelpVRLayout() {
        Trace.d("init HelpVR Layout");
        mHelpViLineLayout.setVisibility(View.VISIBLE);
        mHelpViLineLayout.setAlpha(0);
        mHelpViBgLayout.setVisibility(View.VISIBLE);
        mHelpViBgLayout.setAlpha(0);
        mHelpViGearLayout.setVisibility(View.VISIBLE);
        mHelpViGearLayout.setAlpha(0);
    }

    private void playLottieAnimation() {
        Trace.d("play Lottie Animation");
        mAnimationView.setScale(0.25f);
        mAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress runs from 0 to 1; for example, 0.8 gives mIndex 1. Values of 0.95 and
                // above leave mIndex alone, because page three is set on animation end.
                float value = (Float) animation.getAnimatedValue();
                // Progress below 0.7 belongs to page one, up to 0.95 to page two
                if (value < 0.7f) {
                    mIndex = 0;
                } else if (value < 0.95f) {
                    mIndex = 1;
                    // Crossing 0.7 starts one text fade. That fade swaps in page-two text at its
                    // midpoint, because mIndex is 1 by then.
                    if (!mIsOpacity) {
                        mIsOpacity = true;
                        loadOpacity();
                    }
                }
            }
        });
        mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Adjusts the spacer for the first title as soon as playback begins.
                setTitlePaddingTop();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Trace.d("onAnimationEnd mIsNextToThreePage: " + mIsNextToThreePage);
                // The end was reached by a deliberate jump from dot three or Next, so page three
                // is shown without the delay.
                if (mIsNextToThreePage) {
                    mIsNextToThreePage = false;
                    mIndex = 2;
                    mSkip.setVisibility(View.VISIBLE);
                    mOK.setVisibility(View.GONE);
                    mNextView.setVisibility(View.VISIBLE);
                    // With mIndex at 2, the fade's onPostExecute goes on to start the page-three
                    // cross-fade.
                    loadOpacity();
                } else {
                    // At a natural end, wait 500 ms. Devices without VR stay on page two and show
                    // only OK. Any page change removes this runnable before it fires.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsNotSupportedVr) {
                                mIndex = 2;
                                mSkip.setVisibility(View.VISIBLE);
                                mOK.setVisibility(View.GONE);
                                mNextView.setVisibility(View.VISIBLE);
                                loadOpacity();
                            } else {
                                mSkip.setVisibility(View.GONE);
                                mOK.setVisibility(View.VISIBLE);
                                mNextView.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimationView.playAnimation();
    }

    private void loadOpacity() {
        Trace.d("loadOpacity");
        LoadOpacityAsyncTask loadOpacityAsyncTask = new LoadOpacityAsyncTask();
        loadOpacityAsyncTask.execute();
    }

    /**
     * Runs steps 0 to 150, 20 ms apart (about 3 s), on a background thread. onProgressUpdate runs
     * on the UI thread and turns each step into layer alphas.
     */
    public class LoadPageThreeAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initHelpVRLayout();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            // This is the fraction within a 25-step band. For example, step 60 gives 10 / 25 =
            // 0.4.
            float mod_progress = progress % 25;
            mod_progress = mod_progress / 25f;

            // Steps 0 to 24 are a pause. Steps 25 to 49 fade the animation out; for example, step
            // 30 gives 1 - 0.2 = 0.8. Step 50 swaps the animation for the VR layout. The gear,
            // line and background layers then each fade in over 25 steps, and from step 125 the
            // background is held at full.
            if (progress < 25) {
            } else if (progress < 50) {
                mod_progress = (progress - 25) / 25f;
                mAnimationView.setAlpha(1 - mod_progress);
            } else if (progress == 50) {
                mAnimationView.setVisibility(View.GONE);
                mHelpVRLayout.setVisibility(View.VISIBLE);
            } else if (progress < 75) {
                mHelpViGearLayout.setAlpha(mod_progress);
            } else if (progress < 100) {
                mHelpViGearLayout.setAlpha(1);
                mHelpViLineLayout.setAlpha(mod_progress);
            } else if (progress < 125) {
                mHelpViLineLayout.setAlpha(1);
                mHelpViBgLayout.setAlpha(mod_progress);
            } else {
                mHelpViBgLayout.setAlpha(1);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // isCancelled is checked after each step, so a cancel from a page change ends the loop
            // within one 20 ms step.
            for (int i = 0; i <= 150; i++) {
                SystemClock.sleep(20);
                publishProgress(i);

                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Runs steps 0 to 20, 20 ms apart. The text fades out over the first 10 steps, its content is
     * swapped at step 10, and it fades back in by step 20.
     */
    public class LoadOpacityAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so input is blocked from the
            // first frame of the fade.
            mIsLoadOpacity = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            mIsLoadOpacity = false;
            super.onPostExecute(result);
            // Only a fade that lands on page three goes on to the layer cross-fade.
            if (mIndex == 2) {
                mLoadPageAsyncTask = new LoadPageThreeAsyncTask();
                mLoadPageAsyncTask.execute();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            float alpha;
            // For example, step 4 gives 0.6, step 10 gives 0, step 15 gives 0.5 and step 20 gives
            // 1.
            if (progress < 10) {
                alpha = (10 - progress) / 10f;
            } else if (progress <= 20) {
                alpha = (progress - 10) / 10f;
            } else {
                alpha = 0f;
            }
            // At step 10 the text is fully transparent, so the swap is not visible. The content
            // follows whatever mIndex holds at that moment.
            if (progress == 10) {
                mTextViewBody.setText(mTextMessageList[mIndex]);
                mTextViewTitle.setText(mTextTitleList[mIndex]);
                setTitlePaddingTop();
                if (mIndex == 0) {
                    mDot1.setImageResource(R.drawable.dot_shape_focused);
                    mDot2.setImageResource(R.drawable.dot_shape_unfocused);
                    mDot3.setImageResource(R.drawable.dot_shape_unfocused);

                    mSkip.setVisibility(View.VISIBLE);
                    mOK.setVisibility(View.GONE);
                    mNextView.setVisibility(View.VISIBLE);
                } else if (mIndex == 1) {
                    mDot1.setImageResource(R.drawable.dot_shape_unfocused);
                    mDot2.setImageResource(R.drawable.dot_shape_focused);
                    mDot3.setImageResource(R.drawable.dot_shape_unfocused);
                    // Without VR, page two is the last page, so OK replaces Skip and Next.
                    if (mIsNotSupportedVr) {
                        mSkip.setVisibility(View.GONE);
                        mOK.setVisibility(View.VISIBLE);
                        mNextView.setVisibility(View.GONE);
                    } else {
                        mSkip.setVisibility(View.VISIBLE);
                        mOK.setVisibility(View.GONE);
                        mNextView.setVisibility(View.VISIBLE);
                    }
                } else if (mIndex == 2) {
                    mDot1.setImageResource(R.drawable.dot_shape_unfocused);
                    mDot2.setImageResource(R.drawable.dot_shape_unfocused);
                    mDot3.setImageResource(R.drawable.dot_shape_focused);

                    mSkip.setVisibility(View.GONE);
                    mOK.setVisibility(View.VISIBLE);
                    mNextView.setVisibility(View.GONE);
                }
            }
            // The body keeps 0.7 of the title's alpha, matching its resting value.
            mTextViewBody.setAlpha(alpha * 0.7f);
            mTextViewTitle.setAlpha(alpha);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i <= 20; i++) {
                SystemClock.sleep(20);
                publishProgress(i);
            }
            return null;
        }
    }

    /**
     * Sizes the window to the display and forces portrait orientation. In landscape, width and
     * height are swapped so the window already has portrait dimensions.
     */
    private void initDialog() {
        Trace.d("init HelpIntro Dialog");
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;

        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.copyFrom(mHelpIntroDialog.getWindow().getAttributes());
        mWindowLayoutParams.width = width;
        mWindowLayoutParams.height = height;
        // For example, a 2220 x 1080 landscape display gives a 1080-wide, 2220-high window.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindowLayoutParams.width = height;
            mWindowLayoutParams.height = width;
        }
        mHelpIntroDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mHelpIntroDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mHelpIntroDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation stays locked to portrait until OK, Skip or Back restores
        // SCREEN_ORIENTATION_USER.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHelpIntroDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_help_intro_color);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This flag decides whether dot three is shown and whether page three can be reached.
        mIsNotSupportedVr = DeviceUtil.isNotSupportedVrDevice(mContext);
    }


    @Override
    public void onClick(View v) {
        Trace.d("onClick view: " + v.getId());
        switch (v.getId()) {
            case R.id.dot1:
                // Dot and Next taps are dropped while a text fade runs.
                if (!mIsLoadOpacity) {
                    changToPageOne();
                }
                break;
            case R.id.dot2:
                if (!mIsLoadOpacity) {
                    changToPageTwo();
                }
                break;
            case R.id.dot3:
                if (!mIsLoadOpacity) {
                    // The flag must be set before the jump, because onAnimationEnd reads it when
                    // the last frame is reached.
                    mIsNextToThreePage = true;
                    changToPageThree();
                }
                break;
            case R.id.next_view:
                if (!mIsLoadOpacity) {
                    nextPage();
                }
                break;
            case R.id.tv_ok:
                // OK and Skip perform the same teardown as the Back key.
                CMSharedPreferenceUtil.put(getActivity(), "help_showcase_dialog", false);
                mHelpIntroDialog.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                StatusBarUtil.showStatusBar(getActivity().getWindow(), getActivity().getApplicationContext());
                break;
            case R.id.tv_skip:
                CMSharedPreferenceUtil.put(getActivity(), "help_showcase_dialog", false);
                mHelpIntroDialog.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                StatusBarUtil.showStatusBar(getActivity().getWindow(), getActivity().getApplicationContext());
                break;
            default:
                Trace.d(TAG, "HelpIntro OnClick switch case default");
                break;
        }
    }

    /**
     * Advances from page one to page two, and from page two to page three only with VR support. On
     * page three it does nothing.
     */
    private void nextPage() {
        Trace.d("nextPage");
        if (mIndex == 0) {
            changToPageTwo();
        } else if (mIndex == 1) {
            if (!mIsNotSupportedVr) {
                mIsNextToThreePage = true;
                changToPageThree();
            }
        }
    }

    /**
     * Steps back one page. On page one it does nothing.
     */
    private void prevPage() {
        Trace.d("prevPage");
        if (mIndex == 1) {
            changToPageOne();
        } else if (mIndex == 2) {
            changToPageTwo();
        }
    }

    /**
     * Restores the animation view, cancels the cross-fade and the delayed runnable, and rewinds to
     * frame 0. Progress 0 does not cross 0.7, so the listener never starts a fade here, and
     * loadOpacity is called directly instead.
     */
    private void changToPageOne() {
        Trace.d("changToPageOne");
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.setAlpha(1);
        mHelpVRLayout.setVisibility(View.GONE);

        if (mLoadPageAsyncTask != null) {
            mLoadPageAsyncTask.cancel(true);
        }

        mHandler.removeCallbacksAndMessages(null);
        mIndex = 0;
        mIsOpacity = false;
        mAnimationView.setProgress(0);
        mAnimationView.resumeAnimation();
        loadOpacity();
    }

    private void changToPageTwo() {
        Trace.d("changToPageTwo");
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.setAlpha(1);
        mHelpVRLayout.setVisibility(View.GONE);

        if (mLoadPageAsyncTask != null) {
            mLoadPageAsyncTask.cancel(true);
        }

        mHandler.removeCallbacksAndMessages(null);
        mIndex = 1;
        mIsOpacity = false;
        // Progress 0.7 lies in the 0.7 to 0.95 range, so the update listener sets mIndex to 1.
        // Because mIsOpacity was just reset, the listener also starts the text fade itself.
        mAnimationView.setProgress(0.7f);
        mAnimationView.resumeAnimation();
    }

    private void changToPageThree() {
        Trace.d("changToPageThree");
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.setAlpha(1);
        mHelpVRLayout.setVisibility(View.GONE);

        if (mLoadPageAsyncTask != null) {
            mLoadPageAsyncTask.cancel(true);
        }

        mSkip.setVisibility(View.VISIBLE);
        mOK.setVisibility(View.GONE);
        mNextView.setVisibility(View.VISIBLE);

        // This jumps to the last frame. Callers set mIsNextToThreePage so that onAnimationEnd
        // switches to page three without the 500 ms wait. Resuming first lets a stopped animation
        // end again; resuming at the last frame would restart it from the first.
        mHandler.removeCallbacksAndMessages(null);
        mAnimationView.resumeAnimation();
        mAnimationView.setProgress(1f);
    }

    /**
     * Turns horizontal flings into page changes. Swiping right goes to the previous page, and
     * swiping left goes to the next.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are ignored while text is fading, matching the tap guard in onClick.
            if (mIsLoadOpacity) return false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only mostly horizontal flings count, and they must pass 100 px and 100 px/s. For
                // example, diffX -150 at -400 px/s calls nextPage.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            prevPage();
                        } else {
                            nextPage();
                        }
                    }
                }
                // Returns true for any fling that reaches here, including vertical ones or ones
                // below the thresholds. Any exception is logged and the fling is reported as
                // unhandled.
                return true;
            } catch (Exception e) {
                Trace.e(e);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

}
