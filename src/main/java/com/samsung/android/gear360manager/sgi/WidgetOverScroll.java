/*
 * Draws an overscroll glow as two image widgets, left and right, whose outlines come from vertex
 * buffers a subclass supplies. A caller starts with beginOverScroll, feeds touch positions through
 * setScrollPosition (or a ready distance through updateOverScroll(float)), and finishes with
 * endOverScroll; overScrollStop and overScrollResume hide and restore the glow in between. The
 * glow's height follows the drag distance scaled by C0 and capped at mWidthMax. The touch x sets
 * how the width is split between the halves through their horizontal scales. mY holds the drag
 * origin and mDistance the last accepted distance, and both update paths share them.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;

public abstract class WidgetOverScroll extends SGWidget {

    protected SGWidgetImage mLeftWidget;
    protected SGWidgetImage mRightWidget;

    /**
     * Duration given to the animation transaction when endOverScroll animates the collapse.
     */
    private static final int OVERSCROLL_APPEARANCE_TIMEOUT = 500;
    /**
     * Opacity both halves show while overscroll is active; they are at 0 otherwise.
     */
    private static final float mOverscrollOpacity = 0.15f;
    private static final float delta = 0.2f;
    /**
     * Number of curve segments the subclass samples, giving points + 1 curve vertices per buffer.
     */
    protected static final int points = 1000;
    /**
     * Divisor for the band the touch x is clamped to: x stays between width/3 and width - width/3.
     */
    private static final int part = 3;
    /**
     * Despite the name, this caps the glow's height: a scaled distance of 160 still gives a height
     * of 100.
     */
    protected static final float mWidthMax = 100.0f;
    /**
     * Scale from raw drag distance to glow height, so a 250 px drag gives a height of 50.
     */
    protected static final float C0 = 0.2f;

    protected Direction mDirection;
    /**
     * Last accepted scaled distance; a later, smaller one collapses the glow and resets the
     * origin.
     */
    private float mDistance = 0;
    private boolean mOverscroll;
    private boolean mOverScrollStop;
    private boolean mOverScrollInit;
    /**
     * Drag origin that distances are measured from; 0 when not set.
     */
    private float mY = 0;

    enum WidgetSide {
        LEFT,
        RIGHT
    }

    enum Direction {
        DOWN,
        UP
    }

    /**
     * mDirection is assigned before setGeometry runs because the subclass buffer builders read it
     * to pick the curve shape. Children do not inherit opacity, so their own 0.15 shows while this
     * widget itself stays at opacity 0.
     */
    public WidgetOverScroll(int res, Direction direction) {
        super(new SGVector2f(0, 0));
        mDirection = direction;
        mOverscroll = false;
        mOverScrollStop = false;
        mOverScrollInit = false;
        setOpacity(0);
        mLeftWidget = new SGWidgetImage(0, 0, res);
        mLeftWidget.setInheritOpacity(false);
        setGeometry(mLeftWidget, WidgetSide.LEFT);
        mRightWidget = new SGWidgetImage(0, 0, res);
        mRightWidget.setInheritOpacity(false);
        setGeometry(mRightWidget, WidgetSide.RIGHT);
        mRightWidget.setPivots(1.0f, 0.0f);

        addWidget(mLeftWidget);
        addWidget(mRightWidget);
    }

    /**
     * Both halves take the full size; the right one sits at the right edge with its x pivot at 1,
     * so its horizontal scale is applied from that edge.
     */
    @Override
    public void setSize(SGVector2f size) {
        super.setSize(size);
        float width = this.getSize().getX();
        float height = this.getSize().getY();

        mLeftWidget.setSize(width, height);
        mRightWidget.setSize(width, height);
        mRightWidget.setPosition(width, 0);
    }

    /**
     * Marks init so setScrollPosition keeps scrollY as the origin instead of replacing it with the
     * first touch y.
     */
    public void beginOverScroll(float scrollY) {
        mY = scrollY;
        mLeftWidget.setOpacity(mOverscrollOpacity);
        mRightWidget.setOpacity(mOverscrollOpacity);
        mOverscroll = true;
        mOverScrollInit = true;
    }

    /**
     * Leaves mOverScrollInit as it is; when it is false, the next setScrollPosition call takes its
     * y as the origin.
     */
    public void beginOverScroll() {
        mY = 0;
        mLeftWidget.setOpacity(mOverscrollOpacity);
        mRightWidget.setOpacity(mOverscrollOpacity);
        mOverscroll = true;
    }

    /**
     * Resets every flag and the origin. With animate, the height collapse and fade to 0 are
     * wrapped in one transaction so they run over OVERSCROLL_APPEARANCE_TIMEOUT. The listener is
     * cleared before end().
     */
    public void endOverScroll(boolean animate) {

        mOverscroll = false;
        mOverScrollStop = false;
        mOverScrollInit = false;

        mY = 0;

        SGAnimationTransaction actransaction = null;
        if (animate) {
            actransaction = new SGAnimationTransaction();
            actransaction.setDuration(OVERSCROLL_APPEARANCE_TIMEOUT);
            actransaction.begin();
        }

        setSize(new SGVector2f(getSize().getX(), 0));
        mLeftWidget.setOpacity(0);
        mRightWidget.setOpacity(0);
        mDistance = 0;
        if (animate) {
            actransaction.setAnimationListener(null);
            actransaction.end();
        }
    }

    /**
     * Hides and collapses the glow but leaves mOverscroll true. setScrollPosition ignores input
     * until overScrollResume runs. Clearing init makes the first touch after resume the new
     * origin.
     */
    public void overScrollStop() {
        mOverScrollStop = true;
        mOverScrollInit = false;
        mY = 0;
        setSize(new SGVector2f(getSize().getX(), 0));
        mLeftWidget.setOpacity(0);
        mRightWidget.setOpacity(0);
        mDistance = 0;
    }

    public void overScrollResume() {
        mY = 0;
        mOverScrollStop = false;
        mLeftWidget.setOpacity(mOverscrollOpacity);
        mRightWidget.setOpacity(mOverscrollOpacity);
    }

    public boolean isStop() {
        return mOverScrollStop;
    }

    /**
     * Example for DOWN: with mY = 100 and y = 400, distance is 300 * 0.2 = 60, so the height is
     * 60. A y of 900 gives 160, which is capped at 100. UP measures the other way and sets the y
     * pivot to 1 so the glow grows from its bottom edge. With no parent nothing changes.
     */
    public void updateOverScroll(float x, float y) {

        SGWidget mParent = getParent();
        if (mParent == null) {
            return;
        }
        float distance = 0.0f;
        if (mDirection == Direction.DOWN) {
            distance = y - mY;
        } else if (mDirection == Direction.UP) {
            setPivots(new SGVector2f(0, 1));
            distance = mY - y;
        }
        distance = distance * C0;
        // A negative or shrinking distance collapses the widget to 0 by 0 and moves the origin to
        // y, so a reversed drag starts measuring again from where it turned.
        if (distance < 0 || mDistance > distance) {
            setSize(new SGVector2f(0, 0));
            mDistance = 0.0f;
            mY = y;
            return;
        }
        mDistance = distance;

        float workingDistance = distance;
        if (workingDistance > mWidthMax) {
            workingDistance = mWidthMax;
        }
        // The width follows the parent's width; only the height is replaced.
        SGVector2f size = mParent.getSize();
        size.setY(workingDistance);

        setSize(size);

        // Example: width 300 gives borders 100 and 200, so x = 50 becomes 100. The left half is
        // then scaled to 1/3 and the right half to 2/3, and the two scales always sum to 1.
        float haldPartWidth = 1.0f / part * getSize().getX();

        float border1 = haldPartWidth;
        float border2 = getSize().getX() - border1;
        if (x < border1) {
            x = border1;
        } else if (x > border2) {
            x = border2;
        }

        mLeftWidget.setScale(x / getSize().getX(), 1.0f);
        mRightWidget.setScale(1.0f - x / getSize().getX(), 1.0f);
    }

    /**
     * Takes a raw distance from the caller instead of deriving one from an origin. The same C0
     * scaling, shrink reset and cap apply, and both halves are kept at half width.
     */
    public void updateOverScroll(float distance) {
        SGWidget mParent = getParent();
        if (mParent == null) {
            return;
        }
        if (mDirection == Direction.UP) {
            setPivots(new SGVector2f(0, 1));
        }
        distance = distance * C0;
        if (distance < 0 || mDistance > distance) {
            setSize(new SGVector2f(0, 0));
            mDistance = 0.0f;
            mY = 0;
            return;
        }
        mDistance = distance;

        float workingDistance = distance;
        if (workingDistance > mWidthMax) {
            workingDistance = mWidthMax;
        }
        SGVector2f size = mParent.getSize();
        size.setY(workingDistance);

        setSize(size);
        mLeftWidget.setScale(0.5f, 1.0f);
        mRightWidget.setScale(0.5f, 1.0f);
    }

    public boolean isOverscroll() {
        return mOverscroll;
    }

    protected abstract SGVertexBuffer rightWidgetBuffer();

    protected abstract SGVertexBuffer leftWidgetBuffer();

    /**
     * Does nothing before beginOverScroll or while stopped. The first call without an origin uses
     * its own y, so that call gives distance 0 and a zero-height glow.
     */
    public void setScrollPosition(float x, float y) {

        if (mOverScrollStop || !mOverscroll) {
            return;
        }

        if (!mOverScrollInit) {
            mOverScrollInit = true;
            mY = y;
        }
        updateOverScroll(x, y);
    }

    /**
     * If the subclass returns null, the widget keeps its default geometry. Otherwise the buffer
     * becomes the "SGPositions" attribute of a triangle fan, and a static generator attaches that
     * fan to the widget through a decorator.
     */
    protected void setGeometry(SGWidgetImage widget, WidgetSide side) {
        SGVertexBuffer buffer = null;
        if (side == WidgetSide.LEFT) {
            buffer = leftWidgetBuffer();
        } else if (side == WidgetSide.RIGHT) {
            buffer = rightWidgetBuffer();
        }
        if (buffer == null) {
            return;
        }

        SGGeometry sgGeometry = new SGGeometry(SGPrimitiveType.TRIANGLE_FAN);
        sgGeometry.addBuffer("SGPositions", buffer);

        SGGeometryGenerator sgGeometryGenerator = SGGeometryGeneratorFactory.createStaticGeometryGenerator(sgGeometry);

        SGWidgetDecorator sgWidgetDecorator = new SGWidgetDecorator(widget);
        sgWidgetDecorator.setGeometryGenerator(sgGeometryGenerator);
    }

    /**
     * Only changes mDirection; the outlines built in the constructor are not rebuilt here.
     */
    public void setDiraction(Direction direction) {
        mDirection = direction;
    }
}
