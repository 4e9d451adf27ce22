/*
 * Holds the list view's shared drawing settings: fixed colors, durations and typefaces, plus
 * static fields filled from Android resources by init. init must run before other classes read the
 * non-final fields, which hold Java defaults until then. Label widths and header heights are
 * derived inside init from text measured with Android Paint, using the helpers below, which turn
 * an SGTypeface into a platform Typeface.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.samsung.android.gear360manager.R;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.android.sdk.sgi.vi.SGTypeface;

public final class ListViewConfig {

    // background
    public static final int BORDER_COLOR = 0xffE9E9E9;
    public static final int KEYBOARD_BORDER_COLOR = 0xffF9BD5A;

    // text
    public static final int DATE_TEXT_COLOR = 0xD9252525;
    public static final int LOCATION_TEXT_COLOR = 0xFFF9A825;
    public static final int DURATION_TEXT_COLOR = 0xFFFAFAFA;
    public static final int DURATION_TEXT_SHADOW_COLOR = 0x4D000000;
    public static final float LOCATION_OPACITY_CHECKMODE = 0.37f;

    public static final int SCROLL_DATETAG_TEXT_COLOR = 0xFFFAFAFA;
    public static final float SCROLL_DATETAG_OPACITY = 0.8f;

    public static final int LABEL_NEW_TEXT_COLOR = 0xFFFFFFFF;
    public static final int LABEL_NEW_BACKGROUND = 0xCCE09721;

    public static final int PREVIEW_DEFAULT_COLOR = 0xFFA3A3A3;
    public static final int PREVIEW_ERROR_COLOR = 0xFFA3A3A3;
    public static final int PREVIEW_DEFAULT_CHECKED_COLOR = 0xFF727272;
    public static final int PREVIEW_ERROR_CHECKED_COLOR = 0xFF727272;
    public static final int PREVIEW_CHECKED_COLOR = 0xFFB3B3B3;

    // animation
    public static final int UPDATE_ANIMATION_DURATION = 1000;
    public static final int ENTRANCE_ANIMATION_DURATION = 550;
    public static final int CHECKBOX_ANIMATION_DURATION = 500;
    public static final int ENTRANCE_ITEM_ANIMATION_DURATION = 250;

    // auto-scroll
    public static int AUTO_SCROLL_THRESHOLD;

    public static final int AUTO_SCROLL_TIMER_DELAY = 50;
    public static final int AUTO_SCROLL_DIST = 100;

    // define typeface, font size, ... etc of content
    public static final SGTypeface HEADER_TYPEFACE = SGTypeface.create(
            "sans-serif-condensed", 0);
    public static final SGTypeface LABEL_NEW_TYPEFACE = SGTypeface.create(
            "sans-serif-condensed", 0);

    public static final int OVER_SCROLL_COLOR = 0xFFF9A825;
    public static final int SCROLL_COLOR = 0xFFF9A825;
    public static final int SCROLL_APPEARANCE_TIMEOUT = 500;

    // new TextLabel
    public static final int DEFAULT_MODEL_COLUMNS = 2;
    /**
     * The label and header fields below are all filled in by init.
     */
    public static float NEW_LABEL_PADDING;
    public static String mLabelNew;
    public static String mLabelN;
    public static float mLabelNewWidth;
    public static float mLabelNWidth;
    public static float mLabelEmptyWidth;
    public static float mTextSizeLabelNew;
    public static float mLabelNewHeight;
    public static int mRectanglePaddingWidth;
    public static int mRectangleCornerRadius;
    public static float mPreviewIconPadding;

    // return to normal screen button
    public static final long RET_BTN_MIN_DURATION = 1000; // 1s
    public static final long RET_BTN_SCREEN_SCROLL_DURATION = 20; // ms

    // rectangle coordinates
    public static float mCoeffRadius;
    public static float mLabelRectangleHeight;

    // thumbnails
    public static float mContentTypeLeftPadding;
    public static float mContentTypeBottomPadding;
    public static float mDurationRightBottomPadding;
    public static float mContentStorageDistance;

    // header
    public static float mFirstHeaderHeight;
    public static float mHeaderHeight;
    public static float mHeaderDateLeftPadding;
    public static float mHeaderCheckBoxAreaWidth;
    public static float mHeaderTextAreaHeight;
    public static float mHeaderTextGap;
    public static float mHeaderLocationIconRightPadding;
    public static float mHeaderLocationTextRightPadding;
    public static float DATE_TEXT_SIZE;
    public static float LOCATION_TEXT_SIZE;
    public static final int DURATION_TEXT_SIZE = 11;

    // scroll
    public static float mVisualScrollWidth;
    public static float mVisualScrollHeight;

    public static float mReturnButtonSize;

    /**
     * Display density, used by ListRow as a pixel offset for item placement and as a touch-slop
     * fallback.
     */
    public static float mDensity;
    /**
     * -1 means not yet known; ListRow.getTouchSlop replaces it the first time a view is reachable.
     */
    public static float mScaledTouchSlop = -1f;

    public static void init(Resources resources) {
        // Density is read first, before any value derived from it is needed.
        mDensity = resources.getDisplayMetrics().density;

        mContentTypeLeftPadding = resources
                .getDimension(R.dimen.thumbnail_content_type_left_padding);
        mContentTypeBottomPadding = resources
                .getDimension(R.dimen.thumbnail_content_type_bottom_padding);
        mContentStorageDistance = resources
                .getDimension(R.dimen.thumbnail_storage_content_dist);
        mDurationRightBottomPadding = resources
                .getDimension(R.dimen.thumbnail_duration_right_bottom_padding);
        // The int casts drop fractions, so a resource of 7.5 pixels becomes 7.
        mRectanglePaddingWidth = (int) resources
                .getDimension(R.dimen.rectangle_padding_width);
        AUTO_SCROLL_THRESHOLD = (int) resources
                .getDimension(R.dimen.auto_scroll_threshold);
        mLabelNew = resources.getString(R.string.DREAM_NEW_M_VIDEO_ABB);
        mLabelN = resources.getString(R.string.nt_text_n);
        // Truncated to whole pixels even though the field is a float.
        mTextSizeLabelNew = (int) resources
                .getDimension(R.dimen.text_size_bitmap_new);
        mLabelNewHeight = (int) resources
                .getDimension(R.dimen.height_bitmap_new);
        mRectangleCornerRadius = (int) resources
                .getDimension(R.dimen.rectangle_corner_radius);
        // Width is the measured text plus the fixed 25 added by calculateTextWidth plus padding on
        // both sides; text of 40 pixels with padding 6 gives 40 + 25 + 12 = 77.
        mLabelNewWidth = calculateTextWidth(mLabelNew,
                (int) mTextSizeLabelNew, LABEL_NEW_TYPEFACE)
                + 2 * mRectanglePaddingWidth;
        mLabelNWidth = calculateTextWidth(mLabelN, (int) mTextSizeLabelNew,
                LABEL_NEW_TYPEFACE) + 2 * mRectanglePaddingWidth;
        NEW_LABEL_PADDING = resources.getDimension(R.dimen.label_new_padding);
        mPreviewIconPadding = resources
                .getDimension(R.dimen.preview_icon_padding);
        // The empty label has no measured text, so it is just the two paddings without the extra
        // 25.
        mLabelEmptyWidth = mRectanglePaddingWidth * 2;
        mLabelRectangleHeight = resources.getDimension(R.dimen.rectangle_height);
        // Ratio of corner radius to half the label height; a radius of 4 with a height of 16 gives
        // 4 / 8 = 0.5.
        mCoeffRadius = mRectangleCornerRadius / (mLabelRectangleHeight / 2.f);

        DATE_TEXT_SIZE = resources.getDimension(R.dimen.header_date_text_size);
        LOCATION_TEXT_SIZE = resources
                .getDimension(R.dimen.header_location_text_size);
        float minHeight = resources
                .getDimension(R.dimen.header_text_area_min_height);
        float fontHeight = calculateFontHeight(DATE_TEXT_SIZE,
                HEADER_TYPEFACE);
        fontHeight += resources
                .getDimension(R.dimen.header_text_area_padding);
        // The font height plus padding is raised to the minimum if smaller; a font of 20 plus
        // padding 4 gives 24, and a minimum of 30 gives 30.
        mHeaderTextAreaHeight = fontHeight < minHeight ? minHeight : fontHeight;

        // Header heights are floored to whole pixels, so 30 + 9.6 becomes 39.
        mHeaderHeight = (float) Math.floor(mHeaderTextAreaHeight
                + resources.getDimension(R.dimen.header_padding));
        mFirstHeaderHeight = (float) Math
                .floor(mHeaderTextAreaHeight
                        + resources.getDimension(R.dimen.header_first_padding));
        mHeaderTextGap = resources.getDimension(R.dimen.header_text_gap);
        mHeaderDateLeftPadding = resources
                .getDimension(R.dimen.header_date_left_padding);
        mHeaderCheckBoxAreaWidth = resources
                .getDimension(R.dimen.header_checkbox_area_width);
        mHeaderLocationIconRightPadding = resources
                .getDimension(R.dimen.header_location_icon_right_padding);
        mHeaderLocationTextRightPadding = resources
                .getDimension(R.dimen.header_location_text_right_padding);

        mVisualScrollWidth = resources.getDimension(R.dimen.visual_scroll_width);
        mVisualScrollHeight = resources.getDimension(R.dimen.visual_scroll_height);
        mReturnButtonSize = resources.getDimension(R.dimen.visual_scroll_return_button_sz);
    }

    private static Paint createPaint(float textSize, SGTypeface typeface) {
        Paint paint = new Paint();
        // The platform Typeface is looked up by the SGTypeface family name and style, and the
        // paint is anti-aliased.
        Typeface tf = Typeface
                .create(typeface.getFamilyName(), typeface.getStyle());
        paint.setTypeface(tf);
        paint.setAntiAlias(true);

        paint.setTextSize(textSize);
        return paint;
    }

    public static float calculateTextWidth(String text, float textSize,
            SGTypeface typeface) {
        Paint paint = createPaint(textSize, typeface);
        float textWidth = paint.measureText(text);
        // A fixed 25 is added to every measured width, so an empty string still measures 25.
        textWidth += 25;
        return textWidth;
    }

    static public float calculateTextWidth(SGLayerText layerText) {
        return calculateTextWidth(layerText.getText(), layerText.getTextSize(),
                layerText.getTypeface());
    }

    static public float calculateFontHeight(String text, float textSize,
            SGTypeface typeface) {
        Paint paint = createPaint(textSize, typeface);

        Rect textBounds = new Rect();

        // Uses the tight bounds of this exact text, so the height depends on which glyphs it
        // contains.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        return textBounds.height();
    }

    static public float calculateFontHeight(SGLayerText text) {
        // Delegates to the metrics-based version, so the layer's text content does not affect the
        // result.
        return calculateFontHeight(text.getTextSize(), text.getTypeface());
    }

    static public float calculateFontHeight(float textSize, SGTypeface typeface) {
        Paint paint = createPaint(textSize, typeface);

        Paint.FontMetrics metrics = paint.getFontMetrics();

        // Spans the font's full top-to-bottom extent, the same for any text at this size and
        // typeface.
        return metrics.bottom - metrics.top;
    }

}
