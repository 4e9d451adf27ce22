/*
 * Adds data-change handling to the list controller: insert, delete, delete-all, move and
 * add-and-scroll, each returning a boolean, with an IListEventAnimator that can be set and read
 * per EListEventType.
 */
package com.samsung.android.gear360manager.sgi.controller;

import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator;
import com.samsung.android.gear360manager.sgi.events.EListEventType;

public interface IUpdatableListViewController extends IListViewController {

    /**
     * Most updates take a start index and count, an animation flag and a listener for the
     * animator's events.
     */
    boolean processInsert(int aStartIndex, int aCount, boolean anAnimationEnabled, IListEventAnimator.IEventAnimatorListener aListListener);

    boolean processDelete(int aStartIndex, int aCount, boolean anAnimationEnabled, IListEventAnimator.IEventAnimatorListener aListListener);

    boolean isUpdateLocked();

    boolean processDeleteAll();

    boolean processMove(int aStartIndex, int aDestinationIndex, int aCount, boolean anAnimationEnabled, IListEventAnimator.IEventAnimatorListener aListListener);

    boolean processAddAndScroll(int aScrollPosition, float aScrollOffset, IListEventAnimator.IEventAnimatorListener aListListener);

    IListEventAnimator getActionAnimator(EListEventType aType);

    void setAnimator(EListEventType aType, IListEventAnimator anAnimation);

    void setOffset(int anOffset);

    void setDuration(int aDuration);
}
