/*
 * Plays a frame-by-frame animation on an ImageButton. Each frame is a delayed task posted to the
 * button: it sets one background drawable and posts the next frame. The listener is read as each
 * frame runs, so it may be set before or after startAnimation.
 */
package com.samsung.android.gear360manager.view;

import android.widget.ImageButton;

public class CustomFrameAnimation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private ImageButton mImageButton;
    private int[] mFrameRess;
    private int mDuration;
    private int mLastFrame;
    private boolean mIsRepeat;
    private AnimationListener mAnimationListener;

    public CustomFrameAnimation(ImageButton imageButton, int[] frameRess,
            int duration, boolean isRepeat) {
        this.mImageButton = imageButton;
        this.mFrameRess = frameRess;
        this.mDuration = duration;
        mLastFrame = frameRess.length - 1;
        mIsRepeat = isRepeat;
    }

    /**
     * Every frame, the first included, appears after the delay. With 3 frames and 100 ms, frames
     * show at 100, 200 and 300 ms, and then the end callback fires. When repeating, the last frame
     * reports a repeat and restarts at index 0, which reports start again.
     */
    private void play(int index) {
        mImageButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (index == 0 && mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
                mImageButton.setBackgroundResource(mFrameRess[index]);
                if (index == mLastFrame) {
                    if (mIsRepeat) {
                        if (mAnimationListener != null) {
                            mAnimationListener.onAnimationRepeat();
                        }
                        play(0);
                    } else {
                        if (mAnimationListener != null) {
                            mAnimationListener.onAnimationEnd();
                        }
                    }
                } else {
                    play(index + 1);
                }
            }
        }, mDuration);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    public void startAnimation() {
        play(0);
    }
}
