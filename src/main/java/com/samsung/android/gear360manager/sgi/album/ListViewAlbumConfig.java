/*
 * Holds the album list's layout dimensions, colors, opacities and labels as static fields, loaded
 * from resources by init and partly recomputed from the view size by reinit. Each field stays zero
 * or null until init runs, so it must be called before AlbumView computes a layout or asks for a
 * label. Text line heights come from ListViewConfig.calculateFontHeight rather than from
 * resources, and the stroke color is rebuilt with an alpha taken from a percentage resource.
 */
package com.samsung.android.gear360manager.sgi.album;

import android.content.res.Resources;
import android.graphics.Color;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.sgi.ListViewConfig;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGTypeface;

public final class ListViewAlbumConfig {

    /**
     * Image part of one item; AlbumView adds the two text line heights to it to get an item's full
     * height.
     */
    public static int mHeightBitmap;

    public static int mLeftAlign;

    public static int mRightAlign;

    public static int mTopAlign;

    /**
     * Set only by reinit, from the view width.
     */
    public static int mWidthBitmapTwoItems;

    public static int mWidthBitmapThreeItems;

    public static int mWidthBetweenBitmaps;

    public static int mHeightBetweenBitmaps;

    public static float mTextSizeData;

    public static float mTextSizeBitmapsCount;

    public static int mColorBitmapNew;

    public static int mColorData;

    public static int mColorBitmapsCount;

    /**
     * Line height derived in init from mTextSizeData, not read from resources.
     */
    public static float mHeightBitmapData;

    /**
     * Line height derived in init from mTextSizeBitmapsCount.
     */
    public static float mHeightBitmapsCount;

    public static int mStakeArea;

    public static int mColorRectangleNew;

    /**
     * Fraction from 0 upward, read as a percentage and divided by 100.
     */
    public static float mOpacityRectangleNew;

    public static float mHeightTextNew;

    public static String mEmptyWidget;

    /**
     * mColorStrokeArea with its alpha replaced by one taken from mOpacityStrokeArea.
     */
    public static int mColorRGBStrokeArea;

    public static int mColorStrokeArea;

    public static float mOpacityStrokeArea;

    public static String mVideo360;

    public static String mVideo;

    public static String mPhoto360;

    public static String mPhoto;

    public static String mTimeLapse360;

    public static String mTimeLapse;

    public static String mVideoLooping;

    public static String mLandScapeHDR;

    public static void init(Resources resources){
        // getDimension gives pixels as a float; the int casts drop the fraction.
        mHeightBitmap = (int)resources.getDimension(R.dimen.height_bitmap);
        mLeftAlign = (int)resources.getDimension(R.dimen.left_align);
        mRightAlign = (int)resources.getDimension(R.dimen.right_align);
        mTopAlign = (int)resources.getDimension(R.dimen.top_align);
        mWidthBetweenBitmaps = (int)resources.getDimension(R.dimen.width_between_bitmaps);
        mHeightBetweenBitmaps = (int)resources.getDimension(R.dimen.height_between_bitmaps);
        mTextSizeData = (resources.getDimension(R.dimen.text_size_data));
        mTextSizeBitmapsCount = (resources.getDimension(R.dimen.text_size_bitmaps_count));
        mStakeArea = (int)resources.getDimension(R.dimen.stake_area);
        mColorBitmapNew = (resources.getColor(R.color.color_bitmap_new));
        mColorData = (resources.getColor(R.color.color_data));
        mColorBitmapsCount = (resources.getColor(R.color.color_bitmaps_count));
        mColorRectangleNew = resources.getColor(R.color.color_rectangle_new);
        mColorStrokeArea = resources.getColor(R.color.color_stroke_area);
        // Integer resources hold percentages: 40 becomes 0.4.
        mOpacityStrokeArea = resources.getInteger(R.integer.opacity_stroke_area) / 100.F;
        mOpacityRectangleNew = resources.getInteger(R.integer.opacity_rectangle_new) / 100.F;

        mEmptyWidget = resources.getString(R.string.TS_NO_ITEMS_NPBODY);
        mVideo360 =  resources.getString(R.string.SS_360_VIDEO_OPT);
        mVideo  = resources.getString(R.string.WS_VIDEO_MBODY_ABB);
        mPhoto360 = resources.getString(R.string.SS_360_IMAGE_OPT);
        mPhoto = resources.getString(R.string.WS_PHOTO_MBODY_ABB);
        mTimeLapse360 = resources.getString(R.string.nt_time_lapse_360);
        mTimeLapse = resources.getString(R.string.WS_TIME_LAPSE_MBODY_ABB);
        mVideoLooping = resources.getString(R.string.DREAM_VIDEO_LOOPING);
        mLandScapeHDR = resources.getString(R.string.DREAM_LANDSCAPE_HDR);

        // Must come after the text sizes are read above, since these heights derive from them; the
        // third uses ListViewConfig's label size.
        mHeightBitmapData = ListViewConfig.calculateFontHeight(mTextSizeData, SGTypeface.DEFAULT);
        mHeightBitmapsCount = ListViewConfig.calculateFontHeight(mTextSizeBitmapsCount, SGTypeface.DEFAULT);
        mHeightTextNew = ListViewConfig.calculateFontHeight(ListViewConfig.mTextSizeLabelNew, SGTypeface.DEFAULT);

        // Alpha is opacity times 256, truncated: 0.5 gives 128, and the red, green and blue
        // channels are kept.
        float newAlpha = mOpacityStrokeArea * 256;
        int g = Color.green(mColorStrokeArea);
        int b = Color.blue(mColorStrokeArea);
        int r = Color.red(mColorStrokeArea);
        mColorRGBStrokeArea = Color.argb((int)newAlpha, r , g , b);
    }

    /**
     * Item widths for two and three columns. Each subtracts the gaps between its columns. Example: width 1080,
     * aligns 24/24, gap 12 gives 510 and 336.
     */
    public static void reinit(SGVector2f size){
        // The int cast drops any fractional pixel left by the division.
        mWidthBitmapTwoItems = (int)((size.getX() - mLeftAlign - mRightAlign - mWidthBetweenBitmaps) / 2.F);
        mWidthBitmapThreeItems = (int)((size.getX() - mLeftAlign - mRightAlign - 2 * mWidthBetweenBitmaps) / 3.F);
    }
}
