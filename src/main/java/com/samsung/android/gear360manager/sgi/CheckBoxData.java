/*
 * Loads a checkbox sprite sheet of 30 frames, five columns by six rows, and supplies the texture,
 * the size of one frame, the texture rect of the unchecked or checked frame, and an animation that
 * steps through the frames. The animation's end vector carries the start frame in X and the end
 * frame in Y. The private interpolator turns the animation fraction into a frame index and returns
 * that frame's normalized texture rect as (left, top, right, bottom).
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.animation.SGVector4fAnimation;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGTextureProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;

public class CheckBoxData {
    private SGBitmapTexture2DProperty mTexture;
    private SGVector4f mDestState;
    private CheckboxAnimationInterpolator mInterpolator;
    private int mImageWidth;
    private int mImageHeight;
    private static final int VERTICAL_SPRITES = 6;
    private static final int HORIZONTAL_SPRITES = 5;
    private static final int FIRST_INDEX = 0;
    private static final int LAST_INDEX = 29;


    public CheckBoxData(final Context context, final int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

        mTexture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
        mTexture.setBitmap(bitmap, true);
        // One frame's pixel size, using integer division of the sheet by the sprite grid.
        mImageWidth = bitmap.getWidth() / HORIZONTAL_SPRITES;
        mImageHeight = bitmap.getHeight() / VERTICAL_SPRITES;
        // Only X and Y of this vector are rewritten per animation and read by the interpolator.
        mDestState = new SGVector4f(6, 6, 5, 5);
        mInterpolator = new CheckboxAnimationInterpolator(VERTICAL_SPRITES, HORIZONTAL_SPRITES);
    }

    public int getWidth() {
        return mImageWidth;
    }

    public int getHeight() {
        return mImageHeight;
    }

    public SGTextureProperty getTexture() {
        return mTexture;
    }


    /**
     * Frame 0 is shown for false and frame 29, the last cell, for true. The returned rect is the
     * interpolator's shared instance, so the next getFrameRect call overwrites it.
     */
    public RectF getStateRect(final boolean state) {
        int index = FIRST_INDEX;
        if (state){
            index = LAST_INDEX;
        }
        return mInterpolator.getFrameRect(index);
    }

    public SGVector4fAnimation getToggleAnimation(final boolean state) {
        final int animationDurationMs = 500;
        final SGVector4fAnimation animation = SGAnimationFactory.createContentRectAnimation();
        animation.setDuration(animationDurationMs);
        // A true state runs frames 0 to 29, and a false state runs 29 back to 0.
        mDestState.setX(state ? 0 : 29);
        mDestState.setY(state ? 29 : 0);
        animation.setEndValue(mDestState);
        animation.setValueInterpolator(mInterpolator);
        return animation;
    }

    private static final class CheckboxAnimationInterpolator extends SGAnimationValueInterpolator {


        private RectF mResultRect;
        private SGVector4f mResultVector;
        private int mRows;
        private int mColumns;

        CheckboxAnimationInterpolator(int rows, int columns) {
            mResultRect = new RectF();
            mResultVector = new SGVector4f();
            mRows = rows;
            mColumns = columns;
        }

        /**
         * Index 7 gives x = (7 % 5) / 5 = 0.4 and y = (7 / 5) / 6 = 1/6, each cell being 0.2 wide
         * and 1/6 tall; index 29 gives the cell ending at (1.0, 1.0). The column uses a float
         * remainder and the row uses integer division.
         */
        public RectF getFrameRect(int index) {
            float rowLength = (float) mColumns;
            float x = (index % rowLength) / rowLength;
            float y = (float) (index / mColumns) / mRows;
            float width = 1.0f / rowLength;
            float height = 1.0f / mRows;

            mResultRect.left = x;
            mResultRect.right = x + width;

            mResultRect.top = y;
            mResultRect.bottom = y + height;

            return this.mResultRect;
        }

        @Override
        public SGVector4f interpolate(float fraction, SGVector4f start, SGVector4f end) {
            float frameStart = end.getX();
            float frameEnd = end.getY();

            // The cast truncates, so the last frame appears only at fraction 1.0; for frames 0 to
            // 29 at fraction 0.5 the index is 14.5, truncated to 14.
            RectF frameRect = getFrameRect((int) ((frameEnd - frameStart) * fraction + frameStart));

            mResultVector.set(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);

            return mResultVector;
        }

        @Override
        public SGQuaternion interpolate(float fraction, SGQuaternion start, SGQuaternion end) {
            return null;
        }

        @Override
        public SGVector2f interpolate(float fraction, SGVector2f start, SGVector2f end) {
            return null;
        }

        @Override
        public SGVector3f interpolate(float fraction, SGVector3f start, SGVector3f end) {
            return null;
        }

        @Override
        public float interpolate(float fraction, float start, float end) {
            return 0;
        }
    }

}
