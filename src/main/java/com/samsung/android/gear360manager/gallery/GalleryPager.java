package com.samsung.android.gear360manager.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.ImageViewer;

import java.util.ArrayList;

/**
 * The gallery's image viewer pager. A zoomed image keeps the drag for its own panning until it
 * reaches its left or right edge, and paging can be switched off while a tap on the page is
 * handled (disableDragNextWhenTabOnView).
 */
public class GalleryPager extends ViewPager {
    private boolean mDragDisabled = false;
    private float mDownX;

    public GalleryPager(Context context) {
        super(context);
    }

    public GalleryPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableDragNextWhenTabOnView(boolean disable) {
        mDragDisabled = disable;
    }

    /** The page shown now, or null when it is not built. */
    public ImageViewer getCurrentImageViewer() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof GalleryPagerAdapter) {
            return ((GalleryPagerAdapter) adapter).getViewer(getCurrentItem());
        }
        return null;
    }

    public ArrayList<ImageViewer> getAllLoadedImageViewers() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof GalleryPagerAdapter) {
            return ((GalleryPagerAdapter) adapter).getAllViewers();
        }
        return new ArrayList<ImageViewer>();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragDisabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !canPage(ev.getX() - mDownX)) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // multi-touch pointer ids can go stale while the image is pinched
            Trace.e(e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDisabled) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Trace.e(e);
            return false;
        }
    }

    /**
     * No page change while pinching. Otherwise a page change is allowed when the image is not zoomed, or when it is dragged past the edge
     * it is showing (right drag at the left edge, left drag at the right edge).
     */
    private boolean canPage(float dx) {
        ImageViewer viewer = getCurrentImageViewer();
        if (viewer == null) {
            return true;
        }
        if (viewer.isZooming()) {
            return false;
        }
        if (viewer.isScaleMin()) {
            return true;
        }
        return (dx > 0) ? viewer.isBoundaryLeft() : viewer.isBoundaryRight();
    }
}
