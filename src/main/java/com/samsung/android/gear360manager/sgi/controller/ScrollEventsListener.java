/*
 * Callbacks for the scroll lifecycle: animation start and finish, fast scrolling, overscroll and
 * position updates.
 */
package com.samsung.android.gear360manager.sgi.controller;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public interface ScrollEventsListener {

    void onStartScrollAnimation();

    void onStartFastScrollAnimation();

    void onFinishScrollAnimation();

    void onOverScroll(float aPosition);

    void onOverScrollStarted(boolean topArrow);

    void onOverScrollCancelled();

    void onScrollProcess(SGVector2f position);
}
