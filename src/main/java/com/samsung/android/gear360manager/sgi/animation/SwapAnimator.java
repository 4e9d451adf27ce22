/*
 * Moves list items to the positions in their AnimatorData using up to two transactions: new items
 * in a decelerating one, and old items in an accelerating one started with the offset. Both
 * transactions use a total duration of duration plus offset and have their suspend behaviour set
 * to FINISH. One anonymous listener, attached to the last transaction started, passes finish and
 * cancel on to the caller's listener when the callback id equals the id recorded last.
 */
package com.samsung.android.gear360manager.sgi.animation;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAccelerateTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;

import java.util.Collection;

/**
 * general animator for perform move/insert/delete animation with swap direction
 */
public class SwapAnimator extends DefaultAnimator {
    /**
     * Id of the last transaction begun; the listener reads it when a callback arrives, so a newer
     * applyAnimation call makes callbacks from older transactions stop matching.
     */
    private int mAnimationFilter = 0;
    private final static String TAG = "SwapAnimator";
    private final static String IDS_SWAP_ANIMATOR = " swap animator ";

    @Override
    protected int getAnimationFilter() {
        return mAnimationFilter;
    }

    @Override
    public void applyAnimation(final Collection<AnimatorData> visibleItems, final Collection<AnimatorData> oldVisibleItems, final IListEventAnimator.IEventAnimatorListener listener,
                               int duration, int offset) {
        Trace.v( "applyAnimation" );
        final SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
        animationTransaction.setOnSuspendBehaviour( SGSuspendBehaviour.FINISH );
        // here we catch status of animation
        SGAnimationListener animationListener = new SGAnimationListener() {

            @Override
            public void onStarted ( int i, SGVisualValueProvider p ) {
                Trace.d( "onStarted: i = " + i );
            }

            @Override
            public void onRepeated(int i, SGVisualValueProvider p) {

            }

            @Override
            public void onCancelled ( int i, SGVisualValueProvider p ) {
                Trace.d( "onCancelled: i = " + i + " getAnimationFilter = "
                        + getAnimationFilter() );
                if ( getAnimationFilter() == i && listener != null ) {
                    Trace.d( "onCancelled: listener.onAnimationCanceled()" );
                    listener.onAnimationCanceled();
                }
            }

            @Override
            public void onDiscarded ( int i ) {
                Trace.d( "onDiscarded: i = " + i + " getAnimationFilter = "
                        + getAnimationFilter() );
                if ( getAnimationFilter() == i && listener != null ) {
                    Trace.d( "onDiscarded: listener.onAnimationCanceled()" );
                    listener.onAnimationCanceled();

                }
            }

            @Override
            public void onFinished ( int i, SGVisualValueProvider p ) {
                Trace.v( "applyAnimation::onAnimationFinished " + i + " of "
                        + getAnimationFilter() );
                if ( getAnimationFilter() == i && listener != null )
                    listener.onAnimationFinished();

            }
        };

        // For example, a duration of 300 and an offset of 100 give 400 for each transaction.
        int totalDuration=duration+offset;
        animationTransaction.setDuration( totalDuration );
        // The listener goes on this first transaction only when it is the last one begun, meaning
        // there are new items and no old ones. When both collections are empty, no transaction
        // carries the listener and the caller is never notified.
        if(visibleItems!=null&&visibleItems.size()!=0&&(oldVisibleItems==null||oldVisibleItems.isEmpty())) {
            animationTransaction.setAnimationListener( animationListener );
        }
        // new items decelerate into place
        animationTransaction.setTimingFunction( SGTimingFunctionFactory
                .createAccelerateTimingFunction( SGAccelerateTimingFunctionType.DECELERATE ) );
        animationTransaction.begin();
        Trace.v( "applyAnimation action " + ( visibleItems == null ? 0 : visibleItems.size() ) );
        applyPositions( visibleItems );
        // Read before end(); it is overwritten below when old items exist, so the listener then
        // matches only the second transaction.
        mAnimationFilter = animationTransaction.getCurrentAnimationId();
        animationTransaction.end();

        final SGAnimationTransaction animationTransaction2 = new SGAnimationTransaction();
        animationTransaction2.setOnSuspendBehaviour( SGSuspendBehaviour.FINISH );

        if ( oldVisibleItems != null && !oldVisibleItems.isEmpty() ) {
            // animate old items after the offset
            animationTransaction2.setAnimationListener( animationListener );
            animationTransaction2.setDuration( totalDuration );
            animationTransaction2.setOffset( offset );
            animationTransaction2.setTimingFunction( SGTimingFunctionFactory
                    .createAccelerateTimingFunction( SGAccelerateTimingFunctionType.ACCELERATE ) );
            animationTransaction2.begin();
            Trace.v( "applyAnimation::old cnt " + oldVisibleItems.size() );
            applyPositions( oldVisibleItems );
            mAnimationFilter = animationTransaction2.getCurrentAnimationId();
            Trace.v( "applyAnimation::old " + mAnimationFilter );
            animationTransaction2.end();
        }

    }

    /**
     * Items with a null size are skipped and keep their place. Each other target is moved to its
     * position and raised to the front, so moving items draw over the ones that stay. A null
     * collection does nothing.
     */
    @Override
    protected void applyPositions( final Collection<AnimatorData> collection ) {
        if ( collection == null ) {
            Trace.v( "applyAnimation null " );
            return;
        }
        for ( final AnimatorData orderActionAnimatorData : collection ) {
            Trace.v( "applyPositions " + orderActionAnimatorData.getTarget() + " "
                    + vec2str( orderActionAnimatorData.getPosition() ) );
            if ( orderActionAnimatorData.getSize() == null ) {
                Trace.v( "item.getSize() == null" );
                // no need to animate
                continue;
            }
            // Just position
            Trace.v( "applyAnimation from " + vec2str(orderActionAnimatorData.getTarget().getPosition())
                    + " to " + vec2str(orderActionAnimatorData.getPosition()));
            orderActionAnimatorData.getTarget().setPosition( orderActionAnimatorData.getPosition() );
            orderActionAnimatorData.getTarget().bringToFront();
        }

    }
    @Override
    public String toString() {
        // Appends the animator label to the base class's string.
        return super.toString().concat( IDS_SWAP_ANIMATOR );
    }

}
