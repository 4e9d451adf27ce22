/*
 * Receiver of ListEvent changes, given an animator listener and returning a boolean.
 */
package com.samsung.android.gear360manager.sgi.events;

import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator;

public interface IListEvents {

	boolean onListDataEvent(ListEvent event, IListEventAnimator.IEventAnimatorListener aListener);
}
