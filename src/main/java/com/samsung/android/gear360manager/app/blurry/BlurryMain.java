package com.samsung.android.gear360manager.app.blurry;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.gear360manager.app.blurry.internal.BlurAction;
import com.samsung.android.gear360manager.app.blurry.internal.BlurActionFactor;
import com.samsung.android.gear360manager.app.blurry.internal.BlurActionHelper;
import com.samsung.android.gear360manager.app.blurry.internal.BlurActionTask;
import com.samsung.android.gear360manager.gallery.GalleryFragment;

/**
 * Entry of the gallery's blur effect:
 * with(context).animate().async(listener).capture(view).into(imageView) blurs the gallery's
 * current image off the main thread, shows it in imageView (faded in when animated), keeps it as
 * GalleryFragment.mCurrentDrawableBlurredStored and tells the listener.
 */
public class BlurryMain {
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static class Composer {
        private final Context mContext;
        private final BlurActionFactor mFactor = new BlurActionFactor();
        private boolean mAsync = false;
        private int mAnimationDuration = -1;
        private ImageComposer.ImageComposerListener mListener;

        Composer(Context context) {
            mContext = context;
        }

        public Composer animate() {
            return animate(DEFAULT_ANIMATION_DURATION);
        }

        public Composer animate(int duration) {
            mAnimationDuration = duration;
            return this;
        }

        public Composer async(ImageComposer.ImageComposerListener listener) {
            mAsync = true;
            mListener = listener;
            return this;
        }

        public ImageComposer capture(View view) {
            return new ImageComposer(mContext, view, mFactor, mAsync, mAnimationDuration, mListener);
        }
    }

    public static class ImageComposer {
        public interface ImageComposerListener {
            void onImageReady(BitmapDrawable drawable);
        }

        private final Context mContext;
        private final View mCapture;
        private final BlurActionFactor mFactor;
        private final boolean mAsync;
        private final int mAnimationDuration;
        private final ImageComposerListener mListener;

        ImageComposer(Context context, View capture, BlurActionFactor factor, boolean async,
                      int animationDuration, ImageComposerListener listener) {
            mContext = context;
            mCapture = capture;
            mFactor = factor;
            mAsync = async;
            mAnimationDuration = animationDuration;
            mListener = listener;
        }

        /**
         * Blurs GalleryFragment.mCurrentDrawableStored at the captured view's size into target.
         * Does nothing when no current image is stored.
         */
        public void into(final ImageView target) {
            if (GalleryFragment.mCurrentDrawableStored == null) {
                return;
            }
            mFactor.width = mCapture.getMeasuredWidth();
            mFactor.height = mCapture.getMeasuredHeight();
            BlurActionTask.Callback callback = new BlurActionTask.Callback() {
                @Override
                public void done(BitmapDrawable resultDrawable) {
                    GalleryFragment.mCurrentDrawableBlurredStored = resultDrawable;
                    target.setImageDrawable(resultDrawable);
                    if (mAnimationDuration > 0) {
                        BlurActionHelper.animate(target, mAnimationDuration);
                    }
                    if (mListener != null) {
                        mListener.onImageReady(resultDrawable);
                    }
                }
            };
            if (mAsync) {
                new BlurActionTask(mCapture, mFactor, callback).execute();
            } else {
                callback.done(new BitmapDrawable(mContext.getResources(),
                        BlurAction.of(mContext,
                                GalleryFragment.mCurrentDrawableStored.getBitmap(), mFactor)));
            }
        }
    }
}
