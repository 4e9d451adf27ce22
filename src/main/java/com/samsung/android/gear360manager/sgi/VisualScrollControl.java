/*
 * Draws a fast-scroll thumb at the right edge, a date tag that follows the thumb while it is
 * dragged, and a bottom-centred home button, all as layers of one widget. The owning list pushes
 * its scroll ratio in through updateVisualScrollerPosition, which places the thumb and fades the
 * controls in. Touch input goes the other way: a drag on the thumb becomes a ratio passed to the
 * ScrollListener, and the ScrollDateListener is asked for the tag text. The flags mVisible,
 * mTouchScroll and mHomeButtonVisible gate each show and hide, so repeated calls do nothing. The
 * fade-outs of the date tag and of the whole widget end through the animation callbacks, which
 * hide the faded element.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.samsung.android.gear360manager.R;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.android.sdk.sgi.vi.SGTypeface;

/**
 * Fast scroll bar with a date tag and a "go to top" home button.
 */
public final class VisualScrollControl extends SGWidget implements SGAnimationListener {
    private static final float EPSILON = 0.001f;        // Scroll positions at or below this count as the top
    private static final float OVERSCROLL_DISTANCE = 1.0f;


    /**
     * Cached from the size in resize; the thumb's travel range and the tag position are computed
     * from these.
     */
    private float mScreenHeight;
    private float mScreenWidth;
    /**
     * Set by showVisualScrollElements and cleared by either hide method; drag moves and home
     * button toggling only act while it is true.
     */
    private boolean mVisible = false;
    /**
     * True while the thumb is being dragged. It is set when the tag is shown on touch down and
     * cleared on release; while it is set, updateVisualScrollerPosition leaves the thumb where the
     * finger put it.
     */
    private boolean mTouchScroll;


    // layer image
    private float mScrollRightGap;                            // Position of the scroll indicator from the right side of the screen
    private SGLayerImage mScroller;
    /**
     * Background of the date label; updateDateTag resizes and reshapes it for each label.
     */
    private SGLayerImage mDateTag;

    // common data for layer image
    private float mDateTagRightGap;                 // Distance between the scroll indicator and the date tag
    private float mDateHeightOneLine;               // Date Tag height, only one line
    private float mDateHeightTwoLines;              // Date Tag height, two lines
    private float mDateCornerRadius;                // Date Tag corner radius when two lines
    private float mWidthRadius;                     // Horizontal padding inside the date tag
    private float mWidthMin;                        // Minimum Width
    private float mWidthMax;                        // Maximum width
    private float mScrollPadding;                             // Scrollbar, padding at the top and bottom

    // Date Tag text layer
    private SGLayerText mLayerCity;
    private SGLayerText mLayerDate;
    private float mFontHeight;                      // height of one text line

    // Home button
    private float mHomeButtonPadding;                    // Distance of the home button from the bottom of the screen
    private SGLayerImage mHomeButton;
    private boolean mHomeButtonVisible;                   // Whether the home button is shown

    /**
     * Touch handling calls this listener without a null check, so it has to be set before touches
     * arrive.
     */
    private ScrollListener mScrollListener;
    /**
     * Optional: without it no tag text is requested and showDateTag leaves the tag hidden.
     */
    private ScrollDateListener mScrollDateListener;

    /**
     * Remembers whether the current gesture began on the home button, so later moves and the
     * release of that gesture skip scrolling.
     */
    private boolean mIsHomeButtonPressed;

    /**
     * Reads all dimensions from resources, builds the three image layers and two text layers,
     * attaches them to this widget through a decorator, then lays them out with resize.
     */
    public VisualScrollControl(Context context, SGVector2f size) {
        super(size);

        // Position in screen, common data
        Resources res = context.getResources();
        mScrollRightGap = res.getDimension(R.dimen.visual_scroll_position);
        mDateTagRightGap = res.getDimension(R.dimen.width_between_scroll_and_data);
        mDateHeightOneLine = res.getDimension(R.dimen.data_height_one_line);
        mDateHeightTwoLines = res.getDimension(R.dimen.data_height_two_lines);
        mDateCornerRadius = res.getDimension(R.dimen.data_corner_radius);
        float textSize = res.getDimension(R.dimen.text_size);
        mWidthRadius = res.getDimension(R.dimen.width_radius);
        mWidthMin = res.getDimension(R.dimen.width_min);
        mWidthMax = res.getDimension(R.dimen.width_max);
        mHomeButtonPadding = res.getDimension(R.dimen.go_top_padding);
        mScrollPadding = res.getDimension(R.dimen.scroll_padding);

        /**
         * Fast scroll
         */
        Bitmap scrollImage = BitmapFactory.decodeResource(res, R.drawable.fastscroll_thumb_mtrl_alpha);
        mScroller = new SGLayerImage(scrollImage);
        // Pivot at the top-right corner: position X is the thumb's right edge and Y its top, which
        // the hit test and the travel math rely on.
        mScroller.setPositionPivot(1.0f, 0.0f);


        /**
         * DateTag Layer
         */
        mDateTag = new SGLayerImage(1.0f, mDateHeightTwoLines, 0xfff9a825);
        mDateTag.setVisibility(false);
        // Pivot at the right edge and vertical centre, so the tag can be placed just left of the
        // thumb's middle.
        mDateTag.setPositionPivot(1.0f, 0.5f);

        // setting date text
        final SGTypeface typeface = SGTypeface.SANS_SERIF;
        mLayerCity = new SGLayerText();
        // The text does not take its opacity from the tag layer, which fades between 0 and 0.8.
        mLayerCity.setInheritOpacity(false);
        mLayerCity.setTextSize(0, textSize);
        mLayerCity.setTextGravity(15);
        mLayerCity.setTextColor(0xfffafafa);
        mLayerCity.setTypeface(typeface);
        mLayerDate = new SGLayerText();
        mLayerDate.setInheritOpacity(false);
        mLayerDate.setTextSize(0, textSize);
        mLayerDate.setTextGravity(15);
        mLayerDate.setTextColor(0xfffafafa);
        mLayerDate.setTypeface(typeface);
        // one line height
        mFontHeight = (float) Math.floor(ListViewConfig.calculateFontHeight(mLayerCity));
        mDateTag.addLayer(mLayerCity);
        mDateTag.addLayer(mLayerDate);

        /**
         * Home button
         */
        Bitmap homeButtonImage = BitmapFactory.decodeResource(res, R.drawable.go_to_top_mtrl);
        mHomeButton = new SGLayerImage(homeButtonImage, true);
        // Bottom center
        mHomeButton.setPositionPivot(0.5f, 1.0f);

        mHomeButtonVisible = true;

        SGWidgetDecorator decorator = new SGWidgetDecorator(this);
        decorator.addLayer(mScroller);
        decorator.addLayer(mDateTag);
        decorator.addLayer(mHomeButton);

        resize(size);
    }

    /**
     * @return whether the user is dragging the scroller
     */
    public boolean isTouchScroll() {
        return mTouchScroll;
    }

    /**
     * Drops any visible state first, then puts the thumb back at the top of its track and the home
     * button at bottom centre, mHomeButtonPadding above the bottom edge.
     */
    public void resize(SGVector2f size) {
        setSize(size);
        mScreenHeight = size.getY();
        mScreenWidth = size.getX();

        hideImmediately();
        // Y - begin with padding
        mScroller.setPosition(mScreenWidth - mScrollRightGap, mScrollPadding);
        mHomeButton.setPosition(mScreenWidth / 2.0f, mScreenHeight - mHomeButtonPadding);
    }

    /**
     * pos 0 places the thumb at the top of its track and 1 at the bottom; a negative value hides
     * everything at once. With needScroll false, the call only repositions the thumb and neither
     * shows the controls nor toggles the home button.
     */
    public void updateVisualScrollerPosition(float pos, boolean needScroll) {
        if (pos < 0) {
            hideImmediately();
            return;
        }

        // Away from the top the home button fades back in; both checks need the controls already
        // visible and a scroll-caused update.
        if (pos > EPSILON && mVisible && needScroll)
            showHomeButton();
        // At or below EPSILON the list is at the top, hide the home button
        if (pos <= EPSILON && mVisible && needScroll)
            hideHomeButton();

        // When use, the scroll bar needs to ignore the position updates caused by scrolling
        if (mTouchScroll)
            return;
        // The first scroll-driven update after hiding fades the controls in. Example for the
        // placement below: height 1000, thumb 100 and padding 20 give a range of 860, so pos 0.5
        // puts the thumb top at 430 + 20 = 450.
        if (!mVisible && needScroll)
            showVisualScrollElements();

        // Movable range of the scroller is (mScreenHeight - mScroller.getSize().getY() - mScrollPadding * 2f)
        mScroller.setPosition(mScreenWidth - mScrollRightGap,
                (mScreenHeight - mScroller.getSize().getY() - mScrollPadding * 2f) * pos + mScrollPadding);
    }

    /**
     * Hide the scroller, date tag, home button
     */
    private void hideImmediately() {
        // No animation: the tag and the widget vanish at once and stop receiving events. Does
        // nothing when already hidden.
        if (mVisible) {
            mDateTag.setVisibility(false);
            setEventActive(false);
            setVisibility(false);
            mVisible = false;
        }
    }

    /**
     * Called on touch down on the thumb. It also marks the drag as started, which is why a second
     * call is ignored. Without a date listener the drag still starts but the tag stays hidden.
     */
    private void showDateTag() {
        if (mTouchScroll)
            return;
        mTouchScroll = true;

        if (mScrollDateListener != null) {
            mDateTag.setVisibility(true);
            // Fades the tag in to 0.8 opacity over the 500 ms set by beginTransaction.
            SGAnimationTransaction animationTransaction = beginTransaction();
            mDateTag.setOpacity(0.8f);
            animationTransaction.end();
        }
    }

    /**
     * Ends the drag. A shown tag fades to 0, and because this object listens to that fade,
     * animationCompleted hides the tag once the fade finishes or is cancelled.
     */
    private void hideDateTag() {
        if (!mTouchScroll)
            return;
        mTouchScroll = false;

        if (mDateTag.getVisibility()) {
            SGAnimationTransaction animationTransaction = beginTransaction();
            animationTransaction.setAnimationListener(this);
            mDateTag.setOpacity(0.0f);
            animationTransaction.end();
        }
    }

    /*
     * Show overall scroll bar elements
     */
    public void showVisualScrollElements() {
        // Resets the drag state, makes the widget visible and accept events, then fades it and the
        // home button in over 500 ms.
        if (mVisible)
            return;

        mVisible = true;
        mTouchScroll = false;
        setEventActive(true);
        setVisibility(true);
        // Opacity is set to 0 outside the transaction so the fade below starts from transparent.
        setOpacity(0f);
        mDateTag.setVisibility(false);

        SGAnimationTransaction animationTransaction = beginTransaction();
        setOpacity(1.0f);
        mHomeButton.setVisibility(true);
        mHomeButtonVisible = true;
        mHomeButton.setOpacity(1.0f);
        animationTransaction.end();
    }

    /**
     * Hide scrollbar elements
     */
    public void hideVisualScrollElements() {
        // Stops events at once but fades out over 500 ms; animationCompleted then sees mVisible
        // false and hides the widget itself.
        if (!mVisible)
            return;
        mVisible = false;
        setEventActive(false);
        SGAnimationTransaction animationTransaction = beginTransaction();
        animationTransaction.setAnimationListener(this);
        setOpacity(0.f);
        animationTransaction.end();
    }

    private void showHomeButton() {
        if (mHomeButtonVisible)
            return;
        mHomeButtonVisible = true;
        mHomeButton.setVisibility(true);
        SGAnimationTransaction animationTransaction = beginTransaction();
        mHomeButton.setOpacity(1.0f);
        animationTransaction.end();
    }

    /*
     * Fade out the home button
     */
    public void hideHomeButton() {
        if (!mHomeButtonVisible)
            return;
        // Only the opacity is faded and the layer stays visible; the cleared flag alone makes the
        // home hit test ignore the button.
        mHomeButtonVisible = false;
        SGAnimationTransaction animationTransaction = beginTransaction();
        mHomeButton.setOpacity(0.f);
        animationTransaction.end();
    }


    /**
     * Set the animation object and animation time 500ms
     *
     * @return animation function
     */
    private SGAnimationTransaction beginTransaction() {
        // Property changes made between begin here and the caller's end animate over 500 ms; every
        // show and hide fade goes through this.
        SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
        // time use 500ms
        animationTransaction.setDuration(500);
        animationTransaction.begin();
        return animationTransaction;
    }


    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setScrollDateListener(ScrollDateListener listener) {
        mScrollDateListener = listener;
    }

    /**
     * Touch down starts either a thumb drag or a home jump, moves drag the thumb and report its
     * ratio, and release ends the drag. A down with more than one pointer breaks out and is
     * consumed.
     */
    @Override
    public boolean dispatchTouchEvent(SGTouchEvent event) {
        SGVector2f scrollerPosition;
        SGVector2f scrollerSize;
        float scrollerMaxY;
        float topY;

        switch (event.getAction()) {
            case DOWN:
                if (event.getPointerCount() == 1) {
                    scrollerPosition = mScroller.getPosition();
                    scrollerSize = mScroller.getSize();
                    // If the touch point in the scroller, it means start to scroll
                    final float eventX = event.getX();
                    final float eventY = event.getY();
                    // Thumb hit test: X only has to be at or right of the thumb's left edge, so
                    // the strip out to the screen edge counts, and Y must lie within the thumb's
                    // height.
                    if ((scrollerPosition.getX() - scrollerSize.getX()) <= eventX &&
                            scrollerPosition.getY() <= eventY &&
                            eventY <= (scrollerPosition.getY() + scrollerSize.getY())) {
                        mIsHomeButtonPressed = false;
                        // The second argument is half the thumb width plus its right gap, which is
                        // the distance from the screen's right edge to the thumb's centre line.
                        mScrollListener.onStartScroll(true, scrollerSize.getX() / 2.0f + mScrollRightGap);
                        // Text and size are set before showDateTag fades the tag in.
                        if (mScrollDateListener != null)
                            updateDateTag();
                        showDateTag();
                        return true;
                    }
                    // If click on home button, goto start
                    SGVector2f goTopPosition = mHomeButton.getPosition();
                    SGVector2f goTopSize = mHomeButton.getSize();
                    float halfGoTopWidth = goTopSize.getX() / 2.0f;
                    float goTopPositionX = goTopPosition.getX();
                    float goTopPositionY = goTopPosition.getY();

                    if (mHomeButtonVisible &&
                            (goTopPositionX - halfGoTopWidth) <= eventX && eventX <= (goTopPositionX + halfGoTopWidth) &&
                            goTopPositionY >= eventY && eventY >= (goTopPositionY - goTopSize.getY())) {
                        mIsHomeButtonPressed = true;
                        mScrollListener.onScrollHome();
                        return true;
                    }
                    // A touch on neither target is left unconsumed.
                    return false;
                }
                break;
            // Dragging maps the scroller position to a ratio between 0 and 1
            case MOVE:
                // Moves after a home press or while hidden are ignored. Example: height 1000,
                // thumb 100 and padding 20 give a Y range of 20 to 880. A finger at 450 gives
                // weight (450 - 20) / 860 = 0.5, and a finger at 950 clamps to 880 and weight 1.
                if (!mIsHomeButtonPressed && mVisible) {
                    final float eventY = event.getY();
                    scrollerSize = mScroller.getSize();
                    scrollerMaxY = mScreenHeight - scrollerSize.getY();
                    scrollerMaxY -= mScrollPadding;
                    topY = mScrollPadding;


                    final float clampedY = eventY < topY ? topY
                            : (eventY > scrollerMaxY ? scrollerMaxY : eventY);

                    // The thumb's top edge, not its centre, follows the finger.
                    scrollerPosition = mScroller.getPosition();
                    scrollerPosition.setY(clampedY);
                    mScroller.setPosition(scrollerPosition);

                    final float weight = (clampedY - topY) / (scrollerMaxY - topY);

                    mScrollListener.onScroll(weight, scrollerSize);

                    if (mScrollDateListener != null)
                        updateDateTag();
                }
                break;
            case UP:
                // A release that ends a home press reports nothing.
                if (!mIsHomeButtonPressed) {
                    mScrollListener.onFinishScroll(true);
                    hideDateTag();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Recomputes the ratio from the thumb's current top and asks the date listener for both
     * strings. It then positions and sizes the tag for the no-text, one-line or two-line case.
     * Callers only run it when a date listener is set.
     */
    private void updateDateTag() {
        SGVector2f scrollerPosition = mScroller.getPosition();
        SGVector2f scollerSize = mScroller.getSize();

        RectF rect = new RectF(0f, 0f, 1f, 1f);
        // Relative scroll position of the scroller
        float weight = (scrollerPosition.getY() - mScrollPadding) / (mScreenHeight - scollerSize.getY() - mScrollPadding * 2f);
        // The ratio inverts the placement in updateVisualScrollerPosition: height 1000, thumb 100,
        // padding 20 and thumb top 450 give (450 - 20) / 860 = 0.5 again.
        String strDate = mScrollDateListener.getQuickScrollDate(weight);
        mLayerDate.setText(strDate);
        String city = mScrollDateListener.getQuickScrollCity(weight);
        mLayerCity.setText(city);
        // Left of the scroller, vertically centered on it
        scrollerPosition.setX(mScreenWidth - scollerSize.getX() - mScrollRightGap - mDateTagRightGap);
        // Y moves to the thumb's middle, which lines up with the tag's centre pivot.
        scrollerPosition.setY(scrollerPosition.getY() + scollerSize.getY() / 2.0f);

        mDateTag.setPosition(scrollerPosition);

        // No date and no city: minimal single-line tag
        if (strDate == null && city == null) {
            // Only a null date and a null city land here; empty strings go through the width
            // branches below.
            mDateTag.setSize(mWidthMin, mDateHeightOneLine);
            mDateTag.setGeometryGenerator(SGGeometryGeneratorFactory.createRoundRectGeometryGenerator(rect,
                    1.0f, 1.0f, 100));
        } else {
            // Without a city, display a single row
            if (city == null || city.isEmpty()) {
                // A city that is empty but not null also takes this single-line branch, while a
                // null date with a city takes the two-line branch.
                float dateWidth = ListViewConfig.calculateTextWidth(mLayerDate);
                // Example: a date 60 wide with padding 12 gives 84, which is then clamped into
                // mWidthMin to mWidthMax.
                float tagWidth = (dateWidth + mWidthRadius * 2);
                if (tagWidth < mWidthMin)
                    tagWidth = mWidthMin;
                if (tagWidth > mWidthMax)
                    tagWidth = mWidthMax;
                // Single row
                mDateTag.setSize(tagWidth, mDateHeightOneLine);
                // Fit the date text layer into the tag
                mLayerDate.setSize(tagWidth - mWidthRadius * 2, mFontHeight);
                mDateTag.setGeometryGenerator(SGGeometryGeneratorFactory.createRoundRectGeometryGenerator(rect,
                        1.0f, 1.0f, 100));
                // In the center
                mLayerDate.setPosition(mWidthRadius, (mDateHeightOneLine - mFontHeight) / 2.0f);
                // The city layer is hidden rather than emptied; the two-line branch shows it
                // again.
                mLayerCity.setVisibility(false);
            } else {
                // Display two rows
                final float dateWidth = ListViewConfig.calculateTextWidth(mLayerDate);
                final float cityWidth = ListViewConfig.calculateTextWidth(mLayerCity);
                // The width follows the longer of the two lines plus padding on both sides and is
                // clamped as in the single-line case.
                float tagWidth = Math.max(dateWidth, cityWidth) + mWidthRadius * 2;
                if (tagWidth < mWidthMin)
                    tagWidth = mWidthMin;
                if (tagWidth > mWidthMax)
                    tagWidth = mWidthMax;

                mDateTag.setSize(tagWidth, mDateHeightTwoLines);
                mDateTag.setGeometryGenerator(SGGeometryGeneratorFactory.createRoundRectGeometryGenerator(rect,
                        mDateCornerRadius / mDateHeightTwoLines, mDateCornerRadius / mDateHeightTwoLines, 100));

                mLayerDate.setSize(tagWidth - mWidthRadius * 2, mFontHeight);
                mLayerCity.setSize(tagWidth - mWidthRadius * 2, mFontHeight);
                // refresh position for two lines
                float gap = (mDateHeightTwoLines - mFontHeight * 2) / 3;
                // The leftover height is split into three equal gaps: above the date, between the
                // lines and below the city. Example: height 80 with lines of 20 leaves 40, so the
                // gaps are about 13.3, the date sits at 13.3 and the city at 46.7.
                mLayerDate.setPosition(mWidthRadius, gap);
                mLayerCity.setPosition(mWidthRadius, mFontHeight + gap * 2f);
                mLayerCity.setVisibility(true);
            }
        }
    }

    /**
     * Shared end step of the two listened fades. While the controls are still meant to be visible
     * only the tag faded, so it is hidden; otherwise the whole widget faded and is hidden. If
     * showVisualScrollElements ran before a widget fade ended, mVisible is true and only the tag
     * is hidden.
     */
    private void animationCompleted() {
        if (mVisible)
            mDateTag.setVisibility(false);
        else
            setVisibility(false);
    }

    /**
     * A cancelled fade gets the same cleanup as a finished one.
     */
    @Override
    public void onCancelled(int i, SGVisualValueProvider sgVisualValueProvider) {
        animationCompleted();
    }

    @Override
    public void onDiscarded(int i) {

    }

    @Override
    public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider) {
        animationCompleted();
    }

    @Override
    public void onRepeated(int i, SGVisualValueProvider sgVisualValueProvider) {

    }

    @Override
    public void onStarted(int i, SGVisualValueProvider sgVisualValueProvider) {

    }
}
