/*
 * Contract for a list view widget: it is initialised with an Android Context; given a provider,
 * scroller and controller; and sized through an SGVector2f layout size. It can scroll, show or
 * hide its scroll visuals, and report its visible items, sizes and inner SGWidget layout.
 */
package com.samsung.android.gear360manager.sgi.listview;

import android.content.Context;

import com.samsung.android.gear360manager.sgi.controller.IListViewController;
import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;
import com.samsung.android.gear360manager.sgi.scroller.BasicScroller;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.Collection;

public interface IListView {

	void init(Context aContext);
	void hideVisualScrollElements();
	void showVisualScrollElements();
	
	void setContentProvider(IListViewProvider aProvider);
	void setContentProvider(IListViewProvider aProvider, boolean saveScrollPosition);
	void setScroller(BasicScroller aScroller);
	void setListController(IListViewController aController);
	void setLayoutSize(SGVector2f aSize);
	boolean isVerticalLayout();
	boolean isScrollActive();
	boolean isTouchScroll();
	/**
	 * Same signature as IListViewController.getVisibleItems, taking first and last visible
	 * indexes.
	 */
	Collection<SGWidget> getVisibleItems(int aFirstVisible, int aLastVisible);
	void scrollToPosition(float aPosition);
	void scrollToLine(int aLine);
	void cancelScrollAnimation();
    void updateVisualScrollPosition(float x, boolean a);
	SGVector2f getListViewSize();
	SGVector2f getLayoutSize();
	SGWidget getInnerLayout();
    void setCachedSize(float aSize);
    void setScrollEventsListener(ScrollEventsListener aScrollEventsListener);
    float getCurrentSize();
}
