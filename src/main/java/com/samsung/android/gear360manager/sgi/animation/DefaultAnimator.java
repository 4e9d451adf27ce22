/*
 * Animates list items to new positions in two transactions. New or deleted items run first with
 * decelerate timing. Previously visible items then run with accelerate timing and
 * setOffset(preAnimationOffset). Both transactions use duration plus preAnimationOffset.
 * Completion callbacks are filtered by mAnimationFilter, the id of the last transaction begun.
 * Only a matching id reaches the external listener, after which reset() clears the stored items
 * and the listener, so later callbacks do nothing.
 */
package com.samsung.android.gear360manager.sgi.animation;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAccelerateTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;

import java.util.Collection;

public class DefaultAnimator implements IListEventAnimator, SGAnimationListener {
    private static final String TAG = "DefaultAnimator";
    private final static String IDS_DEFAULT_ANIMATOR = " default animator ";
    /**
     * Holds the id of the most recently begun transaction; callbacks carrying any other id are
     * ignored.
     */
    private int mAnimationFilter;
    private Collection<AnimatorData> mNewOrDeleteItems;
    private Collection<AnimatorData> mOldVisibleItems;
    private IEventAnimatorListener mExternalListener;

    protected int getAnimationFilter() {
        return mAnimationFilter;
    }


    @Override
    public void applyAnimation(Collection<AnimatorData> newOrDeleteItems,
                               Collection<AnimatorData> oldVisibleItems,
                               IEventAnimatorListener listener,
                               int duration, final int preAnimationOffset) {
        // True only when there are new or deleted items and no old visible items. In that case the
        // new transaction must report completion itself, because no old transaction will run.
        boolean isAdditionState = newOrDeleteItems != null && newOrDeleteItems.size() != 0
                && (oldVisibleItems == null || oldVisibleItems.isEmpty());

        Trace.v("applyAnimation");
        mNewOrDeleteItems = newOrDeleteItems;
        mOldVisibleItems = oldVisibleItems;

        final SGAnimationTransaction transactionNew = new SGAnimationTransaction();
        transactionNew.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);

        mExternalListener = listener;
        // For example, duration 300 with offset 100 gives 400 ms for both transactions.
        duration += preAnimationOffset;
        transactionNew.setDuration(duration);

        // Called before begin(), so these start positions are set outside the transaction.
        preShiftInsertedItems(newOrDeleteItems);
        if (isAdditionState) {
            transactionNew.setAnimationListener(this);
        }
        transactionNew.setTimingFunction(SGTimingFunctionFactory.createAccelerateTimingFunction(SGAccelerateTimingFunctionType.DECELERATE));
        transactionNew.begin();
        Trace.v("applyAnimation action " + (newOrDeleteItems == null ? 0 : newOrDeleteItems.size()));
        applyPositions(newOrDeleteItems);
        mAnimationFilter = transactionNew.getCurrentAnimationId();
        transactionNew.end();

        final SGAnimationTransaction transactionOld = new SGAnimationTransaction();
        transactionOld.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);

        if (oldVisibleItems != null && !oldVisibleItems.isEmpty()) {

            transactionOld.setAnimationListener(this);
            transactionOld.setDuration(duration);
            transactionOld.setOffset(preAnimationOffset);
            transactionOld.setTimingFunction(SGTimingFunctionFactory.createAccelerateTimingFunction(SGAccelerateTimingFunctionType.ACCELERATE));
            transactionOld.begin();

            Trace.v("applyAnimation::old cnt " + oldVisibleItems.size());
            applyPositions(oldVisibleItems);
            mAnimationFilter = transactionOld.getCurrentAnimationId();
            Trace.v("applyAnimation::old " + mAnimationFilter);

            transactionOld.end();
        }
    }

    /**
     * Brings each item to the front and places it one width to the left of its target. For
     * example, a target x of 300 and a width of 100 start the item at x = 200. Items with a null
     * position are not moved.
     */
    private void preShiftInsertedItems(Collection<AnimatorData> items){
        if(items == null) return;
        for(AnimatorData item: items){
            Trace.v("preShiftInsertedItems " + item.getTarget().getParent() + " " + item.getPosition());
            item.getTarget().bringToFront();
            if(item.getPosition() != null){
                SGVector2f vec = new SGVector2f(item.getPosition());
                vec.setX(item.getPosition().getX() - item.getTarget().getSize().getX());
                item.getTarget().setPosition(vec);
            }
        }
    }

    protected String vec2str(SGVector2f vector) {
        return vector == null ? "<null>" : "[" + vector.getX() + ", " + vector.getY() + "]";
    }

    protected String vec3str(SGVector3f vector) {
        return vector == null ? "<null>" : "[" + vector.getX() + ", " + vector.getY() + ", " + vector.getZ() + "]";
    }

    /**
     * A null position shifts the widget right by its own width (x 200, width 100 goes to 300). Any
     * other position moves the widget to that target. When called inside a transaction, these
     * changes become animations.
     */
    protected void applyPositions(Collection<AnimatorData> data) {
        if (data == null) {
            Trace.v("applyAnimation null ");
            return;
        } else {
            for (AnimatorData animData : data) {
                Trace.v("applyPositions " + animData.getTarget() + " " + vec2str(animData.getPosition()));
                if (animData.getPosition() == null) {
                    // animate as removed
                    final SGVector2f pos = animData.getTarget().getPosition();
                    final SGVector2f size = animData.getTarget().getSize();
                    animData.getTarget().setPosition(pos.getX() + size.getX(), pos.getY());
                } else {
                    // animate as moved
                    Trace.v("applyAnimation from " + vec2str(animData.getTarget().getPosition()) + " to " + vec2str(animData.getPosition()));
                    animData.getTarget().setPosition(animData.getPosition());
                }
            }
        }
    }

    @Override
    public void cancel() {
        // The new throwable captures the caller's stack, so the log shows who requested the
        // cancel.
        Trace.e("cancel: ", new IllegalAccessError());
        IEventAnimatorListener listener = mExternalListener;
        // Cleared before the items are repositioned, so the callback handlers, which need a
        // non-null listener, stay silent. Only the captured listener gets a single
        // onAnimationCanceled.
        mExternalListener = null;

        if (mOldVisibleItems != null) {
            applyPositions(mOldVisibleItems);
        }
        if (mNewOrDeleteItems != null) {
            applyPositions(mNewOrDeleteItems);
        }
        if (listener != null) {
            listener.onAnimationCanceled();
        }
        reset();
    }

    /**
     * Does not touch mAnimationFilter, but once the listener is null, every callback becomes a
     * no-op.
     */
    @Override
    public void reset() {
        Trace.d("reset: ");
        mOldVisibleItems = null;
        mNewOrDeleteItems = null;
        mExternalListener = null;
    }

    @Override
    public void onStarted(int i, SGVisualValueProvider sgVisualValueProvider) {
        Trace.d("InnerListener onStarted: i = " + i);
    }

    @Override
    public void onCancelled(int i, SGVisualValueProvider sgVisualValueProvider) {
        Trace.d("InnerListener onCancelled: i = " + i + " getAnimationFilter = " + getAnimationFilter() + " listener " + mExternalListener);
        // Reports cancellation only for the tracked transaction, then resets, so a later callback
        // with the same id does nothing.
        if (getAnimationFilter() == i && mExternalListener != null) {
            Trace.d("InnerListener onCancelled: listener.onAnimationCanceled()");
            mExternalListener.onAnimationCanceled();
            reset();
        }
    }

    @Override
    public void onRepeated(int i, SGVisualValueProvider sgVisualValueProvider) {

    }

    @Override
    public void onDiscarded(int i) {
        Trace.d("InnerListener onDiscarded: i = " + i + " getAnimationFilter = " + getAnimationFilter() + " listener " + mExternalListener);
        // A discarded tracked transaction is reported to the listener as a cancellation.
        if (getAnimationFilter() == i && mExternalListener != null) {
            Trace.d("InnerListener onDiscarded: listener.onAnimationCanceled()");
            mExternalListener.onAnimationCanceled();
            reset();
        }
    }

    @Override
    public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider) {
        Trace.v("InnerListener applyAnimation::onAnimationFinished " + i + " of " + getAnimationFilter() + " listener " + mExternalListener);
        // The listener is captured before reset() clears the field; it is notified first and then
        // the state is cleared.
        if (getAnimationFilter() == i && mExternalListener != null) {
            IEventAnimatorListener listener = mExternalListener;
            listener.onAnimationFinished();
            reset();
        }
    }

    @Override
    public String toString() {
        // Appends a fixed marker to Object's default identity string.
        return super.toString().concat(IDS_DEFAULT_ANIMATOR);

    }

}
