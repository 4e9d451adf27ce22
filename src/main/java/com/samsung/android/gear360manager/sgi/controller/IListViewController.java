/*
 * Declares the contract of a list controller that takes content from an IListViewProvider, scrolls
 * through a BasicScroller, consumes Android MotionEvents and size changes, reports its position as
 * an SGVector2f and is given a ScrollEventsListener for scroll notifications.
 */
package com.samsung.android.gear360manager.sgi.controller;

import android.view.MotionEvent;

import com.samsung.android.gear360manager.sgi.listview.IListViewProvider;
import com.samsung.android.gear360manager.sgi.scroller.BasicScroller;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.Collection;

public interface IListViewController {

    void setContentProvider(IListViewProvider provider);

    IListViewProvider getContentProvider();

    void setScroller(BasicScroller scroller);

    boolean isScrollActive();

    Collection<SGWidget> getVisibleItems(int firstVisible, int lastVisible);

    /**
     * Two scroll targets are offered: a float position here and an int line below.
     */
    void scrollToPosition(float position);

    void scrollToLine(int line);

    void destroy();

    void cancelScrollAnimation();

    void cancelOverscroll();

    void setCachedSize(float size);

    void onSizeChanged(float width, float height);

    void populateItems();

    boolean dispatchTouchEvent(MotionEvent event);

    SGVector2f getCurrentPosition();

    boolean isPopulateReleasePosition(SGVector3f vector3f);

    void setScrollEventsListener(ScrollEventsListener listener);

    void setFirstEvent();
}
