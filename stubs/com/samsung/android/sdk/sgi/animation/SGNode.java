// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.vi.SGSurface;

/**
 * State shared by widgets and layers: the animatable visual properties, the parent link and the
 * transform they give. Changes made inside an open SGAnimationTransaction join it.
 * <p>
 * The local transform moves the position pivot point (a fraction of the size) to the position,
 * then rotates and scales about the pivot point.
 */
public abstract class SGNode {
    static final int POSITION = 0;
    static final int SIZE = 1;
    static final int SCALE = 2;
    static final int ROTATION = 3;
    static final int OPACITY = 4;
    static final int CONTENT_RECT = 5;

    private SGNode mParent;
    private final SGVector3f mPosition = new SGVector3f();
    private final SGVector2f mSize = new SGVector2f();
    private final SGVector3f mScale = new SGVector3f(1f, 1f, 1f);
    private SGQuaternion mRotation = new SGQuaternion();
    private float mPivotX;
    private float mPivotY;
    private float mPositionPivotX;
    private float mPositionPivotY;
    private float mOpacity = 1f;
    private boolean mInheritOpacity = true;
    private boolean mVisible = true;
    private String mName;
    private Object mTag;
    private SGVector4f mContentRect = new SGVector4f(0f, 0f, 1f, 1f);

    protected SGNode() {
    }

    /** A node made with a size (as the native constructor does: no call to an overridden setSize). */
    protected SGNode(float width, float height) {
        mSize.set(width, height);
    }

    public void setPosition(float x, float y) {
        setPositionValue(x, y, mPosition.getZ());
    }

    public void setPosition(float x, float y, float z) {
        setPositionValue(x, y, z);
    }

    public void setPosition(SGVector2f position) {
        setPositionValue(position.getX(), position.getY(), mPosition.getZ());
    }

    public void setPosition(SGVector3f position) {
        setPositionValue(position.getX(), position.getY(), position.getZ());
    }

    private void setPositionValue(float x, float y, float z) {
        SGVector3f start = new SGVector3f(mPosition);
        mPosition.set(x, y, z);
        SGAnimationTransaction.record(this, POSITION, start, new SGVector3f(mPosition));
        changed();
    }

    public SGVector2f getPosition() {
        return new SGVector2f(mPosition.getX(), mPosition.getY());
    }

    public SGVector3f getPosition3f() {
        return new SGVector3f(mPosition);
    }

    public void setSize(float width, float height) {
        setSizeValue(width, height);
    }

    public void setSize(SGVector2f size) {
        setSizeValue(size.getX(), size.getY());
    }

    private void setSizeValue(float width, float height) {
        SGVector2f start = new SGVector2f(mSize);
        mSize.set(width, height);
        SGAnimationTransaction.record(this, SIZE, start, new SGVector2f(mSize));
        changed();
    }

    public SGVector2f getSize() {
        return new SGVector2f(mSize);
    }

    public void setScale(float x, float y) {
        SGVector3f start = new SGVector3f(mScale);
        mScale.set(x, y, mScale.getZ());
        SGAnimationTransaction.record(this, SCALE, start, new SGVector3f(mScale));
        changed();
    }

    public SGVector2f getScale() {
        return new SGVector2f(mScale.getX(), mScale.getY());
    }

    public SGVector3f getScale3f() {
        return new SGVector3f(mScale);
    }

    /** Euler angles in radians, applied about x, then y, then z. */
    public void setRotation(SGVector3f rotation) {
        SGQuaternion start = mRotation;
        mRotation = new SGQuaternion(rotation);
        SGAnimationTransaction.record(this, ROTATION, start, mRotation);
        changed();
    }

    /** Rotation and scale pivot, as a fraction of the size. */
    public void setPivots(float x, float y) {
        mPivotX = x;
        mPivotY = y;
        changed();
    }

    public void setPivots(SGVector2f pivots) {
        setPivots(pivots.getX(), pivots.getY());
    }

    /** The point, as a fraction of the size, that is placed at the position. */
    public void setPositionPivot(float x, float y) {
        mPositionPivotX = x;
        mPositionPivotY = y;
        changed();
    }

    public void setOpacity(float opacity) {
        float start = mOpacity;
        mOpacity = opacity;
        SGAnimationTransaction.record(this, OPACITY, start, opacity);
        changed();
    }

    public void setInheritOpacity(boolean inherit) {
        mInheritOpacity = inherit;
        changed();
    }

    public void setVisibility(boolean visible) {
        mVisible = visible;
        changed();
    }

    public boolean getVisibility() {
        return mVisible;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Applies the animation to this node at once. */
    public void addAnimation(SGPropertyAnimation animation) {
        animation.applyTo(this);
    }

    /** Animations of this node that have not reported yet report onCancelled. */
    public void removeAllAnimations() {
        SGAnimationTransaction.cancelFor(this);
    }

    /** Transform from this node to the surface. */
    public SGMatrix4f getFullTransform() {
        return relativeTransform(null);
    }

    protected final void setContentRectValue(SGVector4f rect) {
        SGVector4f start = mContentRect;
        mContentRect = new SGVector4f(rect);
        SGAnimationTransaction.record(this, CONTENT_RECT, start, new SGVector4f(rect));
        changed();
    }

    protected final SGVector4f getContentRectValue() {
        return new SGVector4f(mContentRect);
    }

    /** Transform of this node in its parent's coordinates. */
    protected final SGMatrix4f localTransform() {
        float w = mSize.getX();
        float h = mSize.getY();
        SGMatrix4f m = new SGMatrix4f();
        m.translate(mPosition.getX() + (mPivotX - mPositionPivotX) * w,
                mPosition.getY() + (mPivotY - mPositionPivotY) * h, mPosition.getZ());
        m.rotate(mRotation);
        m.scale(mScale.getX(), mScale.getY(), mScale.getZ());
        m.translate(-mPivotX * w, -mPivotY * h, 0f);
        return m;
    }

    /**
     * Transform from this node to ancestor, or to the surface when ancestor is null or not an
     * ancestor.
     */
    protected final SGMatrix4f relativeTransform(SGNode ancestor) {
        SGMatrix4f result = new SGMatrix4f();
        for (SGNode n = this; n != null && n != ancestor && n.hostSurface() == null; n = n.mParent) {
            SGMatrix4f m = n.localTransform();
            m.multiply(result);
            result = m;
        }
        return result;
    }

    /**
     * Maps a point in the parent's coordinates into this node's, using the x/y part of the local
     * transform. Returns null when the node is scaled to nothing.
     */
    protected final float[] parentToLocal(float x, float y) {
        SGMatrix4f m = localTransform();
        SGVector3f o = m.transformVector(new SGVector3f());
        SGVector3f ex = m.transformVector(new SGVector3f(1f, 0f, 0f));
        SGVector3f ey = m.transformVector(new SGVector3f(0f, 1f, 0f));
        float a = ex.getX() - o.getX(), c = ex.getY() - o.getY();
        float b = ey.getX() - o.getX(), d = ey.getY() - o.getY();
        float det = a * d - b * c;
        if (det == 0f) {
            return null;
        }
        float px = x - o.getX(), py = y - o.getY();
        return new float[] {(d * px - b * py) / det, (a * py - c * px) / det};
    }

    /** The parent, or null when there is none or the parent is a surface's root. */
    protected final SGNode parentNode() {
        return (mParent == null || mParent.hostSurface() != null) ? null : mParent;
    }

    /** Makes this node child's parent, taking child from its old parent first. */
    protected final void adopt(SGNode child) {
        if (child.mParent != null) {
            child.mParent.onChildRemoved(child);
        }
        child.mParent = this;
        changed();
    }

    /** Clears child's parent link, after the subclass dropped it from its list. */
    protected final void release(SGNode child) {
        if (child.mParent == this) {
            child.mParent = null;
        }
        changed();
    }

    /** Called when a child is taken by another parent; the subclass drops it from its list. */
    protected void onChildRemoved(SGNode child) {
    }

    /** Moves this node to the front (drawn last) or the back of its parent's children. */
    protected final void moveInParent(boolean toFront) {
        if (mParent != null) {
            mParent.onChildReordered(this, toFront);
        }
    }

    /** Called by moveInParent; the subclass moves child within its list. */
    protected void onChildReordered(SGNode child, boolean toFront) {
    }

    /** The topmost node of this node's tree; a surface's root when the tree is on a surface. */
    protected final SGNode rootNode() {
        SGNode n = this;
        while (n.mParent != null) {
            n = n.mParent;
        }
        return n;
    }

    /** The surface whose root this node's tree hangs from, or null. */
    protected final SGSurface findSurface() {
        return rootNode().hostSurface();
    }

    /** Overridden by a surface's root nodes to return their surface. */
    protected SGSurface hostSurface() {
        return null;
    }

    /** Overridden by a surface's root nodes; called after a change anywhere in their tree. */
    protected void onTreeChanged() {
    }

    protected final void changed() {
        rootNode().onTreeChanged();
    }
}
