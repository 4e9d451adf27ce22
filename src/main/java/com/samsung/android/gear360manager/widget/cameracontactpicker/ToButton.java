/*
 * Compound view that shows one recipient as a labelled button with an optional remove icon,
 * inflated into itself by init. init must run before any method that touches the text view, the
 * icon or the child view. init stores the number, tag and id, and either attaches a
 * grow-and-fade-in animation or gives the text a ripple background. delete plays a
 * shrink-and-fade-out animation; when it ends, it sends the caller's handler a message whose what
 * is the button's id. The nested PickerAnimation builds those scale and alpha sets, and the focus
 * and click setters forward child events as events of the whole button.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.widget.cameracontactpicker.data.UIUtils;

public class ToButton extends LinearLayout {

    /**
     * Durations in milliseconds for the alpha and scale parts of both animations; the alpha part
     * runs twice as long, so the 0.6-to-1.0 growth finishes at 100 ms while the fade continues to
     * 200 ms.
     */
    public static final int BTN_ALPHA_ANIM_DUR = 200;
    public static final int BTN_SCALE_ANIM_DUR = 100;

    private TextView mTextView;
    private ImageButton mRemoveIcon;
    /**
     * Remove-icon flag given to init and returned by getMode.
     */
    private boolean mMode;
    private FrameLayout mChildView;
    private String mNumber = null;
    private int mID = 0;
    private String mTag = null;
    /**
     * Becomes true only when the delete animation ends, not when delete is called.
     */
    private boolean mIsDelete = false;

    /**
     * Replaced by the Activity passed to init, and the layout inflater is taken from it.
     */
    public Context mContext = null;

    /**
     * Constructor with one param.
     *
     * @param context context.
     */
    public ToButton(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * set KeyListen.
     */
    public void setKeyListen() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Delete key-down events so this view stops them; the matching key-up and
                // all other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * setFocusListen.
     */
    public void setFocusListen() {
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Once focus leaves, the button makes itself unfocusable by keys and touch, so it
                // cannot take focus again unless something re-enables that.
                if (hasFocus == false) {
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(false);
                }
            }
        });
    }

    /**
     * Set selected effect.
     *
     * @param selected click state.
     */
    public void setSelected(boolean selected) {
        // Overrides View.setSelected without calling super, so only the text view and the remove
        // icon change state, and init must have run first.
        mTextView.setSelected(selected);
        mRemoveIcon.setSelected(selected);
    }

    /**
     * Get number.
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Get tag .
     */
    public String getTAG() {
        return mTag;
    }


    /**
     * Grow-and-fade-in: alpha goes from 0 to 1 over 200 ms and scale goes from 60% to full size
     * over 100 ms about the centre, both with AccelerateInterpolator(1.0f), which eases in as t
     * squared.
     */
    private static AnimationSet ToBtnCreateAnim() {
        AnimationSet set = PickerAnimation.createScaleFadeInSet(ToButton.BTN_SCALE_ANIM_DUR,
                ToButton.BTN_ALPHA_ANIM_DUR, new AccelerateInterpolator(1.0f), 0.6f, 1.0f, 0.6f, 1.0f);
        return set;
    }

    /**
     * Shrink-and-fade-out: alpha goes from 1 to 0 over 200 ms and scale goes from full size to 30%
     * over 100 ms about the centre; the set keeps its last frame, so the button stays invisible
     * afterwards.
     */
    private static AnimationSet ToBtnDeleteAnim() {
        AnimationSet set = PickerAnimation.createScaleFadeOutSet(ToButton.BTN_ALPHA_ANIM_DUR,
                ToButton.BTN_SCALE_ANIM_DUR, new AccelerateInterpolator(1.0f), 1.0f, 0.3f, 1.0f, 0.3f);
        return set;
    }


    /**
     * delete with animation.
     *
     * @param handler handler.
     */
    public void delete(final Handler handler) {
        // Skips only once a previous delete animation has ended; calling again while one runs
        // clears it and starts over.
        if (mIsDelete == true) {
            return;
        }
        AnimationSet animationSet = ToButton.this.ToBtnDeleteAnim();
        // The id is read now, so the message carries the id the button had when delete was called.
        final int id = this.getId();
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler gets a what equal to that id; for example, a button given id 7 by
                // init sends what=7, and the message is sent before the flag is set.
                Message.obtain(handler, id).sendToTarget();
                mIsDelete = true;


            }
        });
        // Clearing first drops any running animation, such as the creation one, before the
        // fade-out starts.
        clearAnimation();
        startAnimation(animationSet);

    }


    /**
     * is delete or not.
     *
     * @return true is delete , false is not delete
     */
    public boolean isDelete() {
        return mIsDelete;
    }

    /**
     * Init editToView add recipients remove button and all there listener.
     *
     * @param activity               activity
     * @param id                     id
     * @param tag                    tag
     * @param number                 number
     * @param enableRemoveImageVisit enableRemoveImageVisit
     */
    public void init(Activity activity, int id, String tag, String number, boolean enableRemoveImageVisit) {
        mNumber = number;
        mTag = tag;
        setId(id);
        mID = id;
        mMode = enableRemoveImageVisit;
        mContext = activity;
        // Inflated without attaching and then added with addView at the end, so the FrameLayout
        // becomes a child of this layout; calling init again would add a second one.
        mChildView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.to_button, this, false);
        mTextView = (TextView) mChildView.findViewById(R.id.to_button_textview);
        // The label starts empty, and setText supplies it later.
        mTextView.setText("");
        mRemoveIcon = (ImageButton) mChildView.findViewById(R.id.to_button_remove_icon);
        if (enableRemoveImageVisit) {
            // setAnimation only attaches the animation; it runs from the next frame in which this
            // button is drawn.
            setAnimation(ToBtnCreateAnim());
        } else {
            // Without the remove icon, the text itself gets a ripple background.
            mTextView.setBackgroundResource(R.drawable.ripple_to_button);
        }
        UIUtils.setVisible(mRemoveIcon, enableRemoveImageVisit);
        addView(mChildView);
    }


    /**
     * getPaint of TextView.
     *
     * @return getPaint
     */
    public Paint getPaint() {
        // The text view's paint, carrying its current text size and typeface.
        return mTextView.getPaint();
    }

    /**
     * set text.
     *
     * @param msg msg
     */
    public void setText(final String msg) {
        mTextView.setText(msg);
    }

    /**
     * getText.
     * @return msg
     */
    public CharSequence getText() {
        return mTextView.getText();
    }


    public ImageButton getRemoveIcon() {
        return mRemoveIcon;
    }

    public TextView getButtonIcon() {
        return mTextView;
    }

    public boolean getMode() {
        return mMode;
    }
    /**
     * Set my button listener.
     *
     * @param listener listener
     */
    public void setOnClickListenerToButton(final OnClickListener listener) {
        // Listeners are set on the inflated child rather than on this layout, so init must have
        // run first.
        mChildView.setOnClickListener(listener);
    }

    /**
     * Set my button listener.
     *
     * @param listener listener
     */
    public void setOnLongClickListenerToButton(final OnLongClickListener listener) {
        mChildView.setOnLongClickListener(listener);
    }


    /**
     * Set a focus listener on the text view and the remove icon.
     *
     * @param l l.
     */
    public void setOnFocusChangeListener(final OnFocusChangeListener l) {
        // Replaces View.setOnFocusChangeListener: this layout gets no listener itself, and instead
        // both children report focus as if the whole ToButton had changed it.
        mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    l.onFocusChange(ToButton.this, true);
                } else {
                    // A child losing focus is reported as a loss only when its sibling is not
                    // focused at that moment, so a move between the text and the icon is not
                    // passed on as the button losing focus.
                    if (!mRemoveIcon.isFocused()) {
                        l.onFocusChange(ToButton.this, false);
                    }
                }
            }
        });

        mRemoveIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    l.onFocusChange(ToButton.this, true);
                } else {
                    if (!mTextView.isFocused()) {
                        l.onFocusChange(ToButton.this, false);
                    }
                }
            }
        });
    }


    /**
     * Use this class to create animations for picker.
     */
    public static class PickerAnimation {
        /**
         * Scale animation that holds its end state after finishing; the pivot types and values are
         * passed straight to ScaleAnimation.
         */
        public static ScaleAnimation createScale(long duration, Interpolator i,
                                                 float fxs, float txs, float fys, float tys, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            final ScaleAnimation sa = new ScaleAnimation(fxs, txs, fys, tys, pivotXType, pivotXValue, pivotYType,
                    pivotYValue);
            sa.setFillAfter(true);
            sa.setFillEnabled(true);
            sa.setDuration(duration);
            sa.setInterpolator(i);
            return sa;
        }

        /**
         * Alpha animation from 'from' to 'to' that also holds its end value.
         */
        public static AlphaAnimation createAlpha(long duration, Interpolator i, float from, float to) {
            final AlphaAnimation aa = new AlphaAnimation(from, to);
            aa.setFillAfter(true);
            aa.setFillEnabled(true);
            aa.setDuration(duration);
            aa.setInterpolator(i);
            return aa;
        }

        public static AnimationSet createScaleFadeInSet(long scaleDur, long alphaDur, Interpolator i, float fxs, float txs,
                                                        float fys, float tys) {
            // Passing true makes the set's interpolator apply to both child animations.
            final AnimationSet as = new AnimationSet(true);
            final Animation aa = createAlpha(alphaDur, i, 0.0f, 1.0f);
            final Animation sa = createScale(scaleDur, i, fxs, txs, fys, tys, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            as.setInterpolator(i);
            as.addAnimation(aa);
            as.addAnimation(sa);
            return as;
        }

        /**
         * Takes alphaDur before scaleDur, the reverse order of createScaleFadeInSet;
         * ToBtnDeleteAnim passes them in this order.
         */
        public static AnimationSet createScaleFadeOutSet(long alphaDur, long scaleDur, Interpolator i, float fxs,
                                                         float txs, float fys, float tys) {
            final AnimationSet as = new AnimationSet(true);
            final Animation aa = createAlpha(alphaDur, i, 1.0f, 0.0f);
            final Animation sa = createScale(scaleDur, i, fxs, txs, fys, tys, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            as.setInterpolator(i);
            as.addAnimation(aa);
            as.addAnimation(sa);
            // Setting the fill flags on the set as well keeps the faded, shrunk frame after the
            // set ends.
            as.setFillAfter(true);
            as.setFillEnabled(true);
            return as;
        }
    }
}
