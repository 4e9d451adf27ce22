/*
 * Shows five dots whose look follows a connection state: hidden when disconnected, solid when
 * connected, and fading in a staggered wave while connecting. initView builds one looping fade per
 * dot once. setConnectionStatus only clears those fades, sets the view alpha, or starts them
 * again. A repeated state is ignored, so a running connecting wave is never restarted by the same
 * call.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gear360manager.R;

public class CustomConnectionDots extends FrameLayout {
    public enum ConnectionStatus {
        NONE, DISCONNECTED, CONNECTING, CONNECTED,
    }

    /**
     * Stagger between the dots' first fades: dot i starts i × 200 ms after start, so dot 4 waits
     * 800 ms.
     */
    private static final long sStartOffsetTime = 200;
    /**
     * Offset used for every repeat after the first cycle, giving each dot a 600 ms pause between
     * fades.
     */
    private static final long sAlphaHoldDuration = 600;
    private static final long sAlphaChangeDuration = 300;
    private static final int sNumDots = 5;

    private ImageView[] mDots = new ImageView[sNumDots];
    private AlphaAnimation[] mAlphaAnimations = new AlphaAnimation[sNumDots];

    private ConnectionStatus mConnectionStatus = ConnectionStatus.NONE;

    public CustomConnectionDots(Context context) {
        super(context);
        initView();
    }

    public CustomConnectionDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomConnectionDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CustomConnectionDots(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(inflater.inflate(R.layout.connection_dots, this, false));
        mDots[0] = (ImageView) this.findViewById(R.id.dot0);
        mDots[1] = (ImageView) this.findViewById(R.id.dot1);
        mDots[2] = (ImageView) this.findViewById(R.id.dot2);
        mDots[3] = (ImageView) this.findViewById(R.id.dot3);
        mDots[4] = (ImageView) this.findViewById(R.id.dot4);

        for (int i = 0; i < mAlphaAnimations.length; ++i) {
            // Each fade goes from 0 to 1 in 300 ms; REVERSE with INFINITE makes it swing back and
            // forth until it is cleared.
            mAlphaAnimations[i] = new AlphaAnimation(0.f, 1.f);
            mAlphaAnimations[i].setRepeatMode(AlphaAnimation.REVERSE);
            mAlphaAnimations[i].setRepeatCount(AlphaAnimation.INFINITE);
            mAlphaAnimations[i].setStartOffset(i * sStartOffsetTime);
            mAlphaAnimations[i].setDuration(sAlphaChangeDuration);

            // Rewrites the animation's own offset: each repeat waits the hold duration instead of
            // the stagger. The stagger recorded at start is put back when the animation ends, so a
            // later start is staggered again.
            mAlphaAnimations[i].setAnimationListener(new Animation.AnimationListener() {
                long mInitialStartOffset = 0;

                @Override
                public void onAnimationStart(Animation animation) {
                    mInitialStartOffset = animation.getStartOffset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animation.setStartOffset(sAlphaHoldDuration);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setStartOffset(mInitialStartOffset);
                }
            });
        }
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        // NONE has no case below, so switching to it leaves the dots as they were.
        if (connectionStatus == mConnectionStatus) {
            return;
        }

        mConnectionStatus = connectionStatus;

        switch (connectionStatus) {
        case DISCONNECTED:
            for (ImageView dot : mDots) {
                dot.clearAnimation();
                dot.setAlpha(0.f);
            }
            break;
        case CONNECTING:
            for (int index = 0; index < mDots.length; ++index) {
                mDots[index].clearAnimation();
                // View alpha is reset to 1 because DISCONNECTED sets it to 0, and the fade's alpha
                // is multiplied with it.
                mDots[index].setAlpha(1.f);
                mDots[index].startAnimation(mAlphaAnimations[index]);
            }
            break;
        case CONNECTED:
            for (ImageView dot : mDots) {
                dot.clearAnimation();
                dot.setAlpha(1.f);
            }
            break;
        }
    }
}
