// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

import com.samsung.android.sdk.sgi.animation.SGNode;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGTextureProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSurface;

import java.util.ArrayList;

/**
 * A node of the widget tree: it holds child widgets (drawn in list order, the last on top) and
 * decoration layers, and takes touch, hover and key input.
 * <p>
 * Touch: a DOWN goes to the topmost visible, event-active child under the point, in the child's
 * coordinates; the child that takes it gets the rest of the gesture. When no child takes an
 * event, the touch listener and then onTouchEvent see it. The default onTouchEvent turns a tap
 * into onClick and a press held for the long-press timeout into onLongClick.
 */
public class SGWidget extends SGNode {
    final ArrayList<SGWidget> mWidgets = new ArrayList<>();
    final ArrayList<SGLayer> mLayers = new ArrayList<>();
    SGGeometryGenerator mGeometryGenerator;

    private SGWidget mTouchTarget;
    private SGWidget mFocused;
    private boolean mFocusable;
    private boolean mTouchFocusable;
    private boolean mEventActive = true;
    private boolean mChildrenClipping;
    private SGTouchListener mTouchListener;
    private SGClickListener mClickListener;
    private SGLongClickListener mLongClickListener;

    private static Handler sHandler;
    private float mDownX;
    private float mDownY;
    private boolean mLongClickDone;
    private Runnable mLongClick;

    public SGWidget() {
    }

    public SGWidget(SGVector2f size) {
        super(size.getX(), size.getY());
    }

    public SGWidget(float width, float height) {
        super(width, height);
    }

    public void addWidget(SGWidget widget) {
        adopt(widget);
        mWidgets.add(widget);
    }

    public void addWidget(SGWidget widget, int index) {
        adopt(widget);
        mWidgets.add(Math.max(0, Math.min(index, mWidgets.size())), widget);
    }

    public void removeWidget(SGWidget widget) {
        if (mWidgets.remove(widget)) {
            release(widget);
        }
    }

    public void removeAllWidgets() {
        for (SGWidget w : new ArrayList<>(mWidgets)) {
            removeWidget(w);
        }
    }

    public int getWidgetsCount() {
        return mWidgets.size();
    }

    public int getWidgetIndex(SGWidget widget) {
        return mWidgets.indexOf(widget);
    }

    /** The parent widget, or null for a widget added to the surface or to nothing. */
    public SGWidget getParent() {
        SGNode parent = parentNode();
        return parent instanceof SGWidget ? (SGWidget) parent : null;
    }

    public SGSurface getSurface() {
        return findSurface();
    }

    /** Moves this widget to the top of its siblings. */
    public void bringToFront() {
        moveInParent(true);
    }

    public void sendToBack() {
        moveInParent(false);
    }

    /** Transform from this widget to ancestor, or to the surface when ancestor is null. */
    public SGMatrix4f getRelativeTransform(SGWidget ancestor) {
        return relativeTransform(ancestor);
    }

    /** Nothing is rendered, so the shot is an empty texture. */
    public SGTextureProperty makeScreenShot() {
        return new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
    }

    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
    }

    public void setTouchFocusable(boolean touchFocusable) {
        mTouchFocusable = touchFocusable;
    }

    /** Makes this widget the one that gets key events; only a focusable widget on a surface can. */
    public boolean setFocus() {
        SGNode root = rootNode();
        if (!mFocusable || root == this || !(root instanceof SGWidget)) {
            return false;
        }
        ((SGWidget) root).mFocused = this;
        return true;
    }

    /** An inactive widget and its children get no touch or hover events. */
    public void setEventActive(boolean active) {
        mEventActive = active;
    }

    public boolean isEventActive() {
        return mEventActive;
    }

    public void setChildrenClipping(boolean clipping) {
        mChildrenClipping = clipping;
        changed();
    }

    public void setTouchListener(SGTouchListener listener) {
        mTouchListener = listener;
    }

    public SGTouchListener getTouchListener() {
        return mTouchListener;
    }

    public void setOnClickListener(SGClickListener listener) {
        mClickListener = listener;
    }

    public SGClickListener getOnClickListener() {
        return mClickListener;
    }

    public void setOnLongClickListener(SGLongClickListener listener) {
        mLongClickListener = listener;
    }

    public SGLongClickListener getOnLongClickListener() {
        return mLongClickListener;
    }

    public boolean dispatchTouchEvent(SGTouchEvent event) {
        SGTouchEvent.SGAction action = event.getAction();
        if (action == SGTouchEvent.SGAction.DOWN && (event.getPointerCount() == 1 || mTouchTarget == null)) {
            mTouchTarget = null;
            for (int i = mWidgets.size() - 1; i >= 0; i--) {
                SGWidget child = mWidgets.get(i);
                SGTouchEvent local = child.accepts(event);
                if (local != null && child.dispatchTouchEvent(local)) {
                    mTouchTarget = child;
                    return true;
                }
            }
        } else if (mTouchTarget != null) {
            SGWidget target = mTouchTarget;
            if (action == SGTouchEvent.SGAction.CANCEL
                    || (action == SGTouchEvent.SGAction.UP && event.getPointerCount() == 1)) {
                mTouchTarget = null;
            }
            SGTouchEvent local = target.toLocal(event);
            return local != null && target.dispatchTouchEvent(local);
        }
        if (mTouchListener != null && mTouchListener.onTouchEvent(event, this)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean onTouchEvent(SGTouchEvent event) {
        if (mClickListener == null && mLongClickListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case DOWN:
                if (event.getPointerCount() == 1) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mLongClickDone = false;
                    scheduleLongClick();
                }
                return true;
            case MOVE:
                if (!withinSlop(event)) {
                    cancelLongClick();
                }
                return true;
            case UP:
                cancelLongClick();
                if (event.getPointerCount() == 1 && !mLongClickDone && withinSlop(event) && mClickListener != null) {
                    mClickListener.onClick(this);
                }
                return true;
            default:
                cancelLongClick();
                return true;
        }
    }

    public boolean dispatchHoverEvent(SGTouchEvent event) {
        for (int i = mWidgets.size() - 1; i >= 0; i--) {
            SGWidget child = mWidgets.get(i);
            SGTouchEvent local = child.accepts(event);
            if (local != null && child.dispatchHoverEvent(local)) {
                return true;
            }
        }
        return false;
    }

    /** A surface passes key events to its focused widget; any other widget to onKeyEvent. */
    public boolean dispatchKeyEvent(SGKeyEvent event) {
        if (mFocused != null && mFocused != this && mFocused.rootNode() == this) {
            return mFocused.dispatchKeyEvent(event);
        }
        return onKeyEvent(event);
    }

    public boolean onKeyEvent(SGKeyEvent event) {
        return false;
    }

    void addDecorLayer(SGLayer layer, int index) {
        adopt(layer);
        mLayers.add(Math.max(0, Math.min(index, mLayers.size())), layer);
    }

    void removeDecorLayer(SGLayer layer) {
        if (mLayers.remove(layer)) {
            release(layer);
        }
    }

    void setGeometry(SGGeometryGenerator generator) {
        mGeometryGenerator = generator;
        changed();
    }

    @Override
    protected void onChildRemoved(SGNode child) {
        mWidgets.remove(child);
        mLayers.remove(child);
        if (mTouchTarget == child) {
            mTouchTarget = null;
        }
    }

    @Override
    protected void onChildReordered(SGNode child, boolean toFront) {
        reorder(mWidgets, child, toFront);
        reorder(mLayers, child, toFront);
        changed();
    }

    private static <T> void reorder(ArrayList<T> list, Object child, boolean toFront) {
        int i = list.indexOf(child);
        if (i >= 0) {
            T item = list.remove(i);
            list.add(toFront ? list.size() : 0, item);
        }
    }

    /** The event in this widget's coordinates, or null. */
    private SGTouchEvent toLocal(SGTouchEvent event) {
        int count = event.getPointerCount();
        float[] x = new float[count];
        float[] y = new float[count];
        for (int i = 0; i < count; i++) {
            float[] p = parentToLocal(event.getX(i), event.getY(i));
            if (p == null) {
                return null;
            }
            x[i] = p[0];
            y[i] = p[1];
        }
        return new SGTouchEvent(event, x, y);
    }

    /** The event in this widget's coordinates when this widget takes events at its first pointer. */
    private SGTouchEvent accepts(SGTouchEvent event) {
        if (!getVisibility() || !mEventActive) {
            return null;
        }
        SGTouchEvent local = toLocal(event);
        if (local == null) {
            return null;
        }
        SGVector2f size = getSize();
        float x = local.getX();
        float y = local.getY();
        return (x >= 0 && y >= 0 && x < size.getX() && y < size.getY()) ? local : null;
    }

    private boolean withinSlop(SGTouchEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        @SuppressWarnings("deprecation")
        int slop = ViewConfiguration.getTouchSlop();
        return dx * dx + dy * dy <= slop * slop;
    }

    private void scheduleLongClick() {
        cancelLongClick();
        if (mLongClickListener == null || Looper.getMainLooper() == null) {
            return;
        }
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        mLongClick = new Runnable() {
            @Override
            public void run() {
                mLongClick = null;
                if (mLongClickListener != null) {
                    mLongClickDone = mLongClickListener.onLongClick(SGWidget.this);
                }
            }
        };
        sHandler.postDelayed(mLongClick, ViewConfiguration.getLongPressTimeout());
    }

    private void cancelLongClick() {
        if (mLongClick != null) {
            sHandler.removeCallbacks(mLongClick);
            mLongClick = null;
        }
    }
}
