// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups the property changes made between begin() and end() into one animation. Nothing is
 * rendered, so the end values are in place as soon as they are set; after end() the listener is
 * told, on the main thread, that the animation started and then finished, or was cancelled when
 * removeAllAnimations() was called on one of its targets in the meantime. A transaction that
 * changed nothing makes no animation and calls no listener.
 */
public class SGAnimationTransaction {
    private static final ArrayDeque<SGAnimationTransaction> sOpen = new ArrayDeque<>();
    private static final List<Delivery> sPending = new ArrayList<>();
    private static int sLastId;
    private static Handler sHandler;

    private int mId;
    private int mDuration;
    private int mOffset;
    private boolean mDeferredStart;
    private SGSuspendBehaviour mSuspendBehaviour;
    private SGAnimationTimingFunction mTimingFunction;
    private SGAnimationValueInterpolator mValueInterpolator;
    private SGAnimationListener mListener;
    private List<Change> mChanges = new ArrayList<>();

    static final class Change {
        final SGNode mNode;
        final int mProperty;
        final Object mStart;
        final Object mEnd;
        final SGAnimationValueInterpolator mInterpolator;
        final SGAnimationTimingFunction mTiming;

        Change(SGNode node, int property, Object start, Object end, SGAnimationValueInterpolator interpolator,
                SGAnimationTimingFunction timing) {
            mNode = node;
            mProperty = property;
            mStart = start;
            mEnd = end;
            mInterpolator = interpolator;
            mTiming = timing;
        }
    }

    private static final class Delivery implements Runnable {
        final SGAnimationListener mListener;
        final int mId;
        final List<Change> mChanges;
        boolean mCancelled;

        Delivery(SGAnimationListener listener, int id, List<Change> changes) {
            mListener = listener;
            mId = id;
            mChanges = changes;
        }

        @Override
        public void run() {
            synchronized (sPending) {
                if (!sPending.remove(this)) {
                    return;
                }
            }
            SGVisualValueProvider provider = new SGVisualValueProvider(mChanges);
            mListener.onStarted(mId, provider);
            if (mCancelled) {
                mListener.onCancelled(mId, provider);
            } else {
                mListener.onFinished(mId, provider);
            }
        }
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setDeferredStartEnabled(boolean enabled) {
        mDeferredStart = enabled;
    }

    public void setOnSuspendBehaviour(SGSuspendBehaviour behaviour) {
        mSuspendBehaviour = behaviour;
    }

    /** Applies to the changes made after this call. */
    public void setTimingFunction(SGAnimationTimingFunction timingFunction) {
        mTimingFunction = timingFunction;
    }

    /** Applies to the changes made after this call. */
    public void setValueInterpolator(SGAnimationValueInterpolator interpolator) {
        mValueInterpolator = interpolator;
    }

    public void setAnimationListener(SGAnimationListener listener) {
        mListener = listener;
    }

    /** The id the listener gets for this transaction's animation; a new one on every begin(). */
    public int getCurrentAnimationId() {
        return mId;
    }

    public boolean begin() {
        if (sOpen.contains(this)) {
            return false;
        }
        mId = ++sLastId;
        mChanges = new ArrayList<>();
        sOpen.push(this);
        return true;
    }

    /**
     * Closes the transaction. Each change with a value interpolator gets it called once at the
     * final progress, as the last frame would.
     */
    public boolean end() {
        if (!sOpen.remove(this)) {
            return false;
        }
        List<Change> changes = mChanges;
        mChanges = new ArrayList<>();
        for (Change c : changes) {
            if (c.mInterpolator != null) {
                float progress = c.mTiming != null ? c.mTiming.getInterpolationTime(1f) : 1f;
                interpolateLast(c, progress);
            }
        }
        if (changes.isEmpty() || mListener == null) {
            return true;
        }
        Delivery delivery = new Delivery(mListener, mId, changes);
        synchronized (sPending) {
            sPending.add(delivery);
        }
        Looper main = Looper.getMainLooper();
        if (main == null) {
            delivery.run();
        } else {
            if (sHandler == null) {
                sHandler = new Handler(main);
            }
            sHandler.post(delivery);
        }
        return true;
    }

    private static void interpolateLast(Change c, float progress) {
        SGAnimationValueInterpolator vi = c.mInterpolator;
        if (c.mStart instanceof Float) {
            vi.interpolate(progress, (Float) c.mStart, (Float) c.mEnd);
        } else if (c.mStart instanceof SGVector2f) {
            vi.interpolate(progress, (SGVector2f) c.mStart,
                    (SGVector2f) c.mEnd);
        } else if (c.mStart instanceof SGVector3f) {
            vi.interpolate(progress, (SGVector3f) c.mStart,
                    (SGVector3f) c.mEnd);
        } else if (c.mStart instanceof SGVector4f) {
            vi.interpolate(progress, (SGVector4f) c.mStart,
                    (SGVector4f) c.mEnd);
        } else if (c.mStart instanceof SGQuaternion) {
            vi.interpolate(progress, (SGQuaternion) c.mStart,
                    (SGQuaternion) c.mEnd);
        }
    }

    /** Adds a change to the innermost open transaction, if any. */
    static void record(SGNode node, int property, Object start, Object end) {
        SGAnimationTransaction t = sOpen.peek();
        if (t != null) {
            t.mChanges.add(new Change(node, property, start, end, t.mValueInterpolator, t.mTimingFunction));
        }
    }

    /** Marks the not yet reported animations that change node as cancelled. */
    static void cancelFor(SGNode node) {
        synchronized (sPending) {
            for (Delivery d : sPending) {
                for (Change c : d.mChanges) {
                    if (c.mNode == node) {
                        d.mCancelled = true;
                        break;
                    }
                }
            }
        }
    }
}
