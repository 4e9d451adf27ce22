package com.samsung.android.gear360manager.sgi.animation;

import java.util.Collection;

public interface IListEventAnimator {

	/**
	 * method call for apply list animation
	 * 
	 * @param collection
	 *            new items/actions to perform animation
	 * @param oldCollection
	 *            second set of actions for multi-animation
	 * @param listener
	 *            to receive event about animation (could be null)
	 * @param duration
	 *            of event for animation
	 * @param offset
	 *            of event for animation
	 */
	public void applyAnimation( Collection<AnimatorData> collection, Collection<AnimatorData> oldCollection,
			IEventAnimatorListener listener, int duration, int offset );

	/**
	 * reset animation
	 */
	public void reset();

	/**
	 * cancel current animation
	 */
	public void cancel();

	/**
	 * interface for receiving animation events
	 */
	public interface IEventAnimatorListener {
		/**
		 * Sent when the tracked animation completes.
		 */
		public void onAnimationFinished();

		/**
		 * Sent when the tracked animation is cancelled or discarded. ExpandAnimator also sends it
		 * from cancel() when a listener is set.
		 */
		public void onAnimationCanceled();
	}

}
