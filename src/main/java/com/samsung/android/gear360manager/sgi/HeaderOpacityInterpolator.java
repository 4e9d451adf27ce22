/*
 * Gives the opacity curve for header layers during an animation, picked by type, and shelf is the
 * fraction of the timeline used for each fade. setProgress lets an animation resume part way:
 * interpolate maps the animation's 0..1 onto mProgress..1 before calling getOpacity. Start and end
 * values are ignored, and only the float overload produces a value.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

public final class HeaderOpacityInterpolator extends SGAnimationValueInterpolator {
  public static final int APPEAR      = 0;
  public static final int DISAPPEAR   = 1;
  public static final int KEEP        = 2;
  public static final int HIDE        = 3;

  private int mType;
  private float mShelf;
  private float mProgress;

  public HeaderOpacityInterpolator(float shelf, int type) {
    mType  = type;
    mShelf = shelf;
  }

  public void  setProgress(float progress) {
    mProgress = progress;
  }

  public float getEndOpacity() {
    return (mType == DISAPPEAR) ? 0f : 1f;
  }

  @Override
  public float interpolate(float progress, float startValue, float endValue) {
    // Example: with mProgress 0.5, an incoming progress of 0.5 becomes 0.5 + 0.5 * 0.5 = 0.75.
    progress = mProgress + (1f - mProgress) * progress;
    return HeaderOpacityInterpolator.getOpacity(progress, mShelf, mType);
  }

  @Override
  public SGVector2f interpolate(float progress, SGVector2f startValue, SGVector2f endValue) {
    return null;
  }

  @Override
  public SGVector3f interpolate(float progress, SGVector3f startValue, SGVector3f endValue) {
    return null;
  }

  @Override
  public SGVector4f interpolate(float progress, SGVector4f startValue, SGVector4f endValue) {
    return null;
  }

  @Override
  public SGQuaternion interpolate(float progress, SGQuaternion startValue, SGQuaternion endValue) {
    return null;
  }

  public static float getOpacity(float progress, float shelf, int type) {
    float opacity = 0f;
    float target  = 1f;
    float t;

    switch (type) {
      case APPEAR:
        // APPEAR stays at 0 until the last shelf, then rises linearly; with shelf 0.2, progress
        // 0.9 gives t = 0.5 and opacity 0.5.
        if (progress < 1f - shelf) return 0f;

        t = (progress + shelf - 1f) / shelf;
        break;
      case DISAPPEAR:
        // DISAPPEAR falls from 1 to 0 over the first shelf and stays at 0 after it.
        if (progress > shelf) return 0f;

        opacity = 1f;
        target  = 0f;
        t       = progress / shelf;
        break;
      case HIDE:
        return 0f;
      case KEEP:
      default:
        // fade out within the first shelf, fade in within the last one, hidden in between
        if (progress < shelf) {
          opacity = 1f;
          target  = 0f;
          t       = progress / shelf;
        } else if (progress > 1f - shelf) {
          t       = (progress + shelf - 1f) / shelf;
        } else {
          // Between the two shelves the header is fully transparent (0).
          return opacity;
        }
        break;
    }

    // Linear blend from opacity toward target; for example, KEEP at progress 0.05 with shelf 0.2
    // gives 1 + (0 - 1) * 0.25 = 0.75.
    opacity = opacity + ((target - opacity) * t);

    return opacity;
  }
}
