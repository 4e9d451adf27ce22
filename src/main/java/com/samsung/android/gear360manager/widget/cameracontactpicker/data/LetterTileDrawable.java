/*
 * Draws a round letter avatar: a circle filled with one of four resource colors picked from a
 * thread id, an outline ring, and the upper-cased first character of a display name centered on
 * it. Callers pass the name and id through setContactDetails, and draw returns early when the
 * drawable is hidden or has empty bounds. The paints, the rect and the char buffer are static, so
 * every instance shares them. Each constructor resets the shared typeface, stroke color and font
 * color, and each draw resets the fill color and text size.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.samsung.android.gear360manager.R;

public class LetterTileDrawable extends Drawable {
    /**
     * Shared by fill and text: each draw sets the fill color, then switches it to the font color
     * before drawing the letter.
     */
    private static final Paint sPaint = new Paint();
    private static final Paint sStrokePaint = new Paint();
    private static final Rect sRect = new Rect();
    /**
     * One-slot buffer so drawText can take the first character without building a String on each
     * draw.
     */
    private static final char[] sFirstChar = new char[1];
    private static int sTileFontColor;
    private String mDisplayName;
    private Resources mResources;
    private final Paint mPaint;
    /**
     * Pulls the circle radius in by one pixel, for both the fill and the outline.
     */
    private int mRadiusOffSet = 1;
    private int mThreadId;
    private float mTextSize = 0.0f;
    private Context mContext;

    public LetterTileDrawable(Context context) {
        mContext = context;
        mResources = mContext.getResources();

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        // Static, so the font color set by the most recently constructed instance is the one every
        // instance draws with.
        sTileFontColor = mResources.getColor(R.color.letter_tile_font_color);

        mTextSize = mResources.getDimension(R.dimen.letter_tile_text_size);

        sPaint.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
        sPaint.setTextAlign(Paint.Align.CENTER);
        sPaint.setAntiAlias(true);

        sStrokePaint.setStyle(Paint.Style.STROKE);
        sStrokePaint.setAntiAlias(true);
        sStrokePaint.setColor(mResources.getColor(R.color.avatar_thumbnail_stroke));
        sStrokePaint.setStrokeWidth(2.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }

        drawLetterTile(canvas);
    }

    private void drawLetterTile(final Canvas canvas) {
        sPaint.setColor(pickColor(mThreadId));
        // Copies the alpha stored by setAlpha onto the fill. The setColor call below resets alpha
        // from the font color before the letter is drawn.
        sPaint.setAlpha(mPaint.getAlpha());

        final Rect bounds = getBounds();
        // The radius comes from a fixed dimension, not from the bounds, so the circle keeps its
        // size and only its center follows the bounds.
        float radius = mResources.getDimensionPixelSize(R.dimen.avatar_thumbnail_radius_default);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - mRadiusOffSet, sPaint);
        // Draws the same circle again with the stroke paint, which puts a 2-pixel outline over the
        // fill.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - mRadiusOffSet, sStrokePaint);

        // A null or empty name draws only the colored circle, with no letter.
        if (mDisplayName != null && !mDisplayName.isEmpty()) {
            sFirstChar[0] = Character.toUpperCase(mDisplayName.charAt(0));
            sPaint.setTextSize(mTextSize);
            sPaint.getTextBounds(sFirstChar, 0, 1, sRect);

            sPaint.setColor(sTileFontColor);
            // The baseline is half the height minus the mean of descent and ascent, cut to an int,
            // plus dp2Pixels(1), which is 4. For example, height 100, ascent -30 and descent 8
            // give 50 + 11 = 61, then 65.
            float y = (int) ((bounds.height() / 2.0f) - ((sPaint.descent() + sPaint.ascent()) / 2.0f))
                    + UIUtils.dp2Pixels(1.0f);
            canvas.drawText(sFirstChar, 0, 1, bounds.centerX(), y, sPaint);
        }
    }

    public int getColor() {
        return pickColor(mThreadId);
    }

    /**
     * Thread ids above zero pick a tint by id % 4, and zero or negative ids get tint 1. For
     * example, id 6 gives 6 % 4 = 2, which is basic_tint_3.
     */
    private int pickColor(int threadId) {
        int color = mResources.getColor(R.color.basic_tint_1);
        switch (threadId > 0 ? threadId % 4 : 0) {
        case 0:
            color = mResources.getColor(R.color.basic_tint_1);
            break;
        case 1:
            color = mResources.getColor(R.color.basic_tint_2);
            break;
        case 2:
            color = mResources.getColor(R.color.basic_tint_3);
            break;
        case 3:
            color = mResources.getColor(R.color.basic_tint_4);
            break;
        }
        return color;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    public void setScale(float scale) {
    }

    /**
     * The new values take effect on the next draw. This method does not request a redraw itself.
     */
    public void setContactDetails(String displayname, int threadId) {
        mDisplayName = displayname;
        mThreadId = threadId;
    }
}
