/*
 * Animates list items folding out from the first item's position. Each item is moved onto that
 * spot, tilted back about the x axis and made transparent, then one transaction animates the
 * rotation and opacity of the collapse collection and the positions of both collections.
 * applyAnimation fills the shared fields (collapse collection, old items, external listener,
 * animation id), and the SGAnimationListener callbacks and cancel() read them. When the recorded
 * id matches, the callbacks notify the external listener and reset() then clears the fields. When
 * there is no first item with a target, the work goes to DefaultAnimator, and the listener, old
 * items and the base's id are still recorded.
 */
package com.samsung.android.gear360manager.sgi.animation;

import com.samsung.android.gear360manager.sgi.util.timingfunction.ParabolicDecelerateTimingFunction;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGAngleConverter;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * this animator performs a rotation effect.
 */
public class ExpandAnimator extends DefaultAnimator implements SGAnimationListener {

    private static final String TAG = "ExpandAnimator";
    public static final float WIDGET_OPACITY_COLLAPSED = 0.f;
    public static final float WIDGET_OPACITY_EXPANDED = 1.0f;
    /**
     * Tilt of -90 degrees about the x axis, in radians; each item's collapsed tilt is this value
     * times a per-item factor.
     */
    public static final SGVector3f WIDGET_ROTATE_COLLAPSED = new SGVector3f( SGAngleConverter.deg2Rad( -90.f),
            0.f, 0.f );

    public static final SGVector3f WIDGET_ROTATE_EXPANDED = new SGVector3f( 0.f, 0.f, 0.f );

    /**
     * Items whose rotation and opacity are animated in applyAnimation; releaseDeletedItems returns
     * them to the expanded values on finish or cancel, and reset() sets this to null.
     */
    private Collection<AnimatorData> mCollapseCollection;
    private IListEventAnimator.IEventAnimatorListener mExternalListener;
    private Collection<AnimatorData> mOldVisibleItems;

    /**
     * Id of the current transaction; the callbacks act only when their id equals it, so callbacks
     * from earlier transactions are ignored.
     */
    private int mAnimationFilter = 0;

    @Override
    protected int getAnimationFilter() {
        return mAnimationFilter;
    }

    @Override
    public void applyAnimation(final Collection<AnimatorData> visibleItems, Collection<AnimatorData> oldVisibleItems, final IListEventAnimator.IEventAnimatorListener listener,
                               int duration, int offset) {
        Trace.d( "applyAnimation: 0" );
        if ( null == visibleItems || visibleItems.isEmpty() ) {
            // no animation could be on empty container
            super.applyAnimation( visibleItems, oldVisibleItems, listener, duration, offset );
            // The callbacks and cancel() below read this class's listener and id, not the base's.
            mOldVisibleItems = oldVisibleItems;
            mExternalListener = listener;
            mAnimationFilter = super.getAnimationFilter();
            return;
        }

        Trace.d( "applyAnimation: 0" );
        // get the first object from visibleItems
        AnimatorData item = null;
        // Takes only the first element; its target's position is the point every item expands
        // from.
        for (Iterator<AnimatorData> iterator = visibleItems.iterator(); iterator.hasNext(); ) {
            item = iterator.next();
            break;
        }
        Trace.d( "applyAnimation: 01" );
        if ( null == item || null == item.getTarget() ) {
            super.applyAnimation( visibleItems, oldVisibleItems, listener, duration, offset);
            mOldVisibleItems = oldVisibleItems;
            mExternalListener = listener;
            mAnimationFilter = super.getAnimationFilter();
            return;
        }
        Trace.d( "applyAnimation: 02" );
        // we use that as target for collapsing/expanding
        final boolean isDeletedItem = item.getPosition() == null;
        SGVector2f targetPos = item.getTarget().getPosition();
        // Read once, before the loop moves any target, so every item is placed at the first
        // target's starting position.
        final SGVector2f targetPosition = new SGVector2f( targetPos.getX(), targetPos.getY() );
        // If the first item has no position, the collection starts empty. Otherwise it starts as a
        // copy of visibleItems.
        mCollapseCollection = isDeletedItem ? new LinkedList<AnimatorData>() : new LinkedList<AnimatorData>( visibleItems );

        mOldVisibleItems = oldVisibleItems;
        mExternalListener = listener;
        for ( AnimatorData visibleItem : visibleItems ) {
            if ( visibleItem.getTarget() == null )
                continue;
            // Every target with a non-null target is sent to the back, including items that have
            // no position.
            visibleItem.getTarget().sendToBack();
            if ( visibleItem.getPosition() == null ) {
                // An item without a position gets a new entry holding its target and
                // targetPosition, so the transaction below animates it too; when the first item is
                // not deleted, the item's original entry is also still in the collection.
                AnimatorData data = new AnimatorData( visibleItem.getTarget(), null, targetPosition );
                mCollapseCollection.add( data );
                continue;
            }
            // move view to the position of the first item
            visibleItem.getTarget().setPosition( targetPosition );

            // The collapsed tilt scales -90 degrees by a quarter of the view height over the
            // target's y translation: a height of 200 and a translation of 100 give 50 / 100 =
            // 0.5, so the tilt is -45 degrees.
            float viewHeight = visibleItem.getTarget().getSurface().getSize().getY();
            float viewTop = viewHeight / 4.f;
            float scale = viewTop / visibleItem.getTarget().getRelativeTransform( null ).getTranslation().getY();
            float x = WIDGET_ROTATE_COLLAPSED.getX() * scale;

            SGVector3f rotation = new SGVector3f( x, 0.f, 0.f ); // rotate about x axis
            visibleItem.getTarget().setRotation( rotation );
            visibleItem.getTarget().setOpacity( WIDGET_OPACITY_COLLAPSED );
        }
        // Property changes made between begin() and end() belong to this transaction, and its
        // callbacks come back to this object.
        SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
        animationTransaction.setDuration( duration );
        animationTransaction.setTimingFunction( new ParabolicDecelerateTimingFunction() );
        animationTransaction.setAnimationListener(this);
        animationTransaction.begin();
        // calculate size and set proper rotation/expansion
        applyScale( mCollapseCollection );
        applyPositions(oldVisibleItems);

        applyPositions( mCollapseCollection );

        // The id must be read before end(), because the callbacks compare against it.
        mAnimationFilter = animationTransaction.getCurrentAnimationId();
        animationTransaction.end();
    }

    /**
     * For each item, a null size gives the same scaled collapsed tilt and zero opacity that
     * applyAnimation uses; any other size gives no tilt and full opacity. It expects every entry
     * to have a target and is called while the transaction is open.
     */
    protected void applyScale( Collection<AnimatorData> collection ) {
        for ( AnimatorData item : collection ) {
            Trace.v( "Scale from " + item.getTarget() + " " + vec3str( item.getTarget().getScale3f() ) );
            if ( item.getSize() == null ) {
                float viewHeight = item.getTarget().getSurface().getSize().getY();
                float viewTop = viewHeight / 4.f;
                float scale = viewTop / item.getTarget().getRelativeTransform( null ).getTranslation().getY();
                float x = WIDGET_ROTATE_COLLAPSED.getX() * scale;

                SGVector3f rotation = new SGVector3f( x, 0.f, 0.f ); // rotate about x axis
                item.getTarget().setRotation( rotation );
                item.getTarget().setOpacity( WIDGET_OPACITY_COLLAPSED );
            } else {
                item.getTarget().setRotation( WIDGET_ROTATE_EXPANDED );
                item.getTarget().setOpacity( WIDGET_OPACITY_EXPANDED );
            }

            Trace.v( "Apply scale animation to " + vec3str( item.getTarget().getScale3f() ) );
        }

    }

    @Override
    public void cancel() {
        Trace.d( "cancel: " );
        // The field is cleared first, so a later onCancelled or onDiscarded for this run finds no
        // listener and does not notify a second time.
        final IListEventAnimator.IEventAnimatorListener listener = mExternalListener;
        mExternalListener = null;
        // revert positions of the old visible items
        final Collection<AnimatorData> oldVisibleItems = mOldVisibleItems;
        if ( oldVisibleItems != null ) {
            // Reapplies the old items' positions outside any transaction started here, then sets
            // the collapse items upright and opaque.
            applyPositions(oldVisibleItems);
        }
        if ( mCollapseCollection != null ) {
            releaseDeletedItems( mCollapseCollection );
        }

        // With a listener, only that listener is told of the cancel and the state is cleared;
        // without one, the base class handles the cancel.
        if ( listener != null ) {
            listener.onAnimationCanceled();
            reset();
        } else
            super.cancel();
    }

    @Override
    public void onStarted(int animationId, SGVisualValueProvider visualValueProvider) {
        Trace.d( "onStarted: i = " + animationId );
    }

    @Override
    public void onRepeated(int animationId, SGVisualValueProvider visualValueProvider) {
    }

    @Override
    public void onCancelled(int animationId, SGVisualValueProvider visualValueProvider) {
        Trace.d( "onCancelled: i = " + animationId + " getAnimationFilter = " + getAnimationFilter() + " listener "
                + mExternalListener );
        // Same guard as onDiscarded and onFinished: the id must match and the listener must be
        // set. reset() then clears the listener, so each run notifies at most once.
        if ( getAnimationFilter() == animationId && mExternalListener != null ) {
            Trace.d( "onCancelled: listener.onAnimationCanceled()" );
            mExternalListener.onAnimationCanceled();
            reset();
        }
    }

    @Override
    public void reset() {
        Trace.d( "reset: " );
        super.reset();
        mExternalListener = null;
        mOldVisibleItems = null;
        mCollapseCollection = null;
    }

    @Override
    public void onDiscarded(int animationId) {
        Trace.d( "onDiscarded: i = " + animationId + " getAnimationFilter = " + getAnimationFilter() + " listener "
                + mExternalListener );
        if ( getAnimationFilter() == animationId && mExternalListener != null ) {
            Trace.d( "onDiscarded: listener.onAnimationCanceled()" );
            mExternalListener.onAnimationCanceled();
            reset();
        }
    }

    @Override
    public void onFinished(int animationId, SGVisualValueProvider visualValueProvider) {
        Trace.v( "applyAnimation::onAnimationFinished " + animationId + " of " + getAnimationFilter() + " listener "
                + mExternalListener );
        if ( getAnimationFilter() == animationId && mExternalListener != null ) {
            // rotation back
            releaseDeletedItems( mCollapseCollection );
            mExternalListener.onAnimationFinished();
            reset();
        }
    }

    /**
     * Accepts a null list, but each entry must have a target.
     */
    private void releaseDeletedItems( Collection<AnimatorData> list ) {
        if ( list == null )
            return;
        for ( AnimatorData animatorData : list ) {
            Trace.v( "\t releaseDeletedItems idx " + animatorData.getTarget() );
            animatorData.getTarget().setRotation( WIDGET_ROTATE_EXPANDED );
            animatorData.getTarget().setOpacity( WIDGET_OPACITY_EXPANDED );
        }
    }


}
