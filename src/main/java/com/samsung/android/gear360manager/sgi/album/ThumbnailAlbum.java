/*
 * An album tile widget: a white image widget whose decorator stacks a preview image layer (holding
 * the "new" label and the check box), a name text line and a file-count text line below it.
 * setSize lays these layers out from the tile width and the fixed heights in ListViewAlbumConfig,
 * then refits the preview crop. setPreview records the bitmap's dimensions so that
 * updateContentRect can crop it to fill the preview frame. Check-box visibility and state follow a
 * check-mode flag that updateCheck and updateCheckMode change only on a real transition. Tiles
 * start hidden, and show, hide and updateContent switch their visibility.
 */
package com.samsung.android.gear360manager.sgi.album;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.samsung.android.gear360manager.sgi.CheckBoxData;
import com.samsung.android.gear360manager.sgi.LayerCheckBox;
import com.samsung.android.gear360manager.sgi.LayerIconNew;
import com.samsung.android.gear360manager.sgi.ListViewConfig;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

import java.util.Locale;

class ThumbnailAlbum extends SGWidgetImage {

    private LayerIconNew mLayerIconNew;
    private AlbumTypes mType;
    private LayerCheckBox mCheckBox;
    private SGLayerText mName;
    private SGLayerText mLayerFileCount;
    private SGLayerImage mPreview;
    private SGWidgetDecorator mDecorator;
    private boolean mCheckMode = false;
    private float mWidth;
    private float mHeight;
    private float mImageWidth;
    private float mImageHeight;
    private float mContentTypeIconSize;

    /**
     * The superclass gets zero size. setSize runs last, after every layer exists, so each of its
     * guarded blocks lays out a real layer.
     */
    ThumbnailAlbum(CheckBoxData checkBoxData, SGVector2f size) {
        super(0.0f, 0.0f, Color.WHITE);
        updateVisibility(false);
        mDecorator = new SGWidgetDecorator(this);
        mCheckBox = new LayerCheckBox(checkBoxData);
        mCheckBox.setVisibility(false);

        mLayerIconNew = new LayerIconNew();

        mName = new SGLayerText();
        mName.setTextColor(Color.BLACK);
        mName.setTextSize(0, ListViewAlbumConfig.mTextSizeData);

        mLayerFileCount = new SGLayerText();
        mLayerFileCount.setTextColor(Color.BLACK);
        mLayerFileCount.setTextSize(0, ListViewAlbumConfig.mTextSizeBitmapsCount);

        mPreview = new SGLayerImage();
        mPreview.addLayer(mLayerIconNew);
        mPreview.addLayer(mCheckBox);
        mDecorator.addLayer(mPreview);
        mDecorator.addLayer(mName);

        mDecorator.addLayer(mLayerFileCount);
        setSize(size);
    }

    public void release() {
        setTexture(null);
    }

    public void setFilesCount(int filesCount) {
        mLayerFileCount.setText(String.format(Locale.getDefault(), Integer.toString(filesCount)));
    }

    public void setType(AlbumTypes type) {
        mType = type;
    }

    public AlbumTypes getType() {
        return mType;
    }

    public LayerCheckBox getCheckBox() {
        return mCheckBox;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Forwards only on a real change, so repeating the same state makes no call on the check box.
     */
    public void setChecked(boolean isChecked) {
        if (mCheckBox.isChecked() != isChecked)
            mCheckBox.setChecked(isChecked);
    }

    public void toggleCheck(boolean animate) {
        mCheckBox.toggleCheck(animate);
    }

    /**
     * Acts only when the mode flips; if checkMode already matches, isChecked is ignored and the
     * box keeps its current state.
     */
    public void updateCheck(boolean checkMode, boolean isChecked) {
        if (mCheckMode != checkMode) {
            mCheckBox.setVisibility(checkMode);
            mCheckBox.setChecked(isChecked);
            mCheckMode = checkMode;
        }
    }

    public void setVisibilityCheckBox(boolean value) {
        mCheckBox.setVisibility(value);
    }

    /**
     * Layout is vertical. The preview sits at the origin with size width by mHeightBitmap, the
     * name starts at y = mHeightBitmap, and the count starts at y = mHeightBitmap + mTextSizeData.
     */
    @Override
    public void setSize(SGVector2f size) {
        mWidth = size.getX();
        mHeight = size.getY();
        super.setSize(mWidth, mHeight);

        if (mName != null) {
            mName.setSize(mWidth, ListViewAlbumConfig.mTextSizeData);
            mName.setPosition(0, ListViewAlbumConfig.mHeightBitmap);
        }

        if (mLayerFileCount != null) {
            mLayerFileCount.setSize(mWidth, ListViewAlbumConfig.mTextSizeBitmapsCount);
            mLayerFileCount.setPosition(0, ListViewAlbumConfig.mHeightBitmap + ListViewAlbumConfig.mTextSizeData);
        }

        if (mPreview != null) {
            mPreview.setSize(mWidth, ListViewAlbumConfig.mHeightBitmap);
            updateContentRect();
        }

        if (mLayerIconNew != null) {
            mLayerIconNew.setSize(ListViewConfig.mLabelNewWidth, ListViewConfig.mLabelNewHeight);
            // Places the label in the preview's top-right corner, inset by mStakeArea. For
            // example, a preview width of 200, a label width of 40 and a stake of 8 give x = 152
            // and y = 8.
            mLayerIconNew.setPosition(mPreview.getSize().getX() - ListViewConfig.mLabelNewWidth
                    - ListViewAlbumConfig.mStakeArea, ListViewAlbumConfig.mStakeArea);
        }
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setPreview(Bitmap preview, boolean isUseMipmap) {
        // With no bitmap, the preview shows a flat grey fill. The stored image size is left
        // unchanged and no crop is recomputed.
        if (preview == null) {
            mPreview.setColor(0xffa3a3a3);
            mPreview.setTexture(null);
        } else {
            // -1 is 0xFFFFFFFF, which is opaque white.
            mPreview.setColor(-1);
            mPreview.setBitmap(preview, isUseMipmap);
            mImageWidth = preview.getWidth();
            mImageHeight = preview.getHeight();
            updateContentRect();
        }
    }

    public void setTextData(String text) {
        mName.setText(text);
    }

    public void setNewVisibility(boolean visibility) {
        mLayerIconNew.setVisibility(visibility);
    }

    /**
     * Computes a centre crop in normalized texture coordinates, so the image fills the frame
     * without distortion.
     */
    private void updateContentRect() {
        // A width of 0 means no bitmap has been set yet, so there is nothing to crop.
        if (mImageWidth == 0) {
            return;
        }

        float widthFrame = mWidth;
        float heightFrame = ListViewAlbumConfig.mHeightBitmap;

        float frameRatio = widthFrame / heightFrame;
        float imgRatio = mImageWidth / mImageHeight;
        RectF rect = new RectF();
        // Frame 200x100 (ratio 2) and image 400x100 (ratio 4) give left = (1 - 2/4) / 2 = 0.25 and
        // right = 0.75, at full height.
        if (imgRatio > frameRatio) {
            // We have wider img than frame
            rect.left = (1.0f - frameRatio / imgRatio) / 2.0f;
            rect.right = 1.0f - rect.left;
            rect.top = 0.0f;
            rect.bottom = 1.0f;
        } else {
            // We have taller img than frame
            rect.left = 0.0f;
            rect.right = 1.0f;
            // Frame ratio 2 and a square image (ratio 1) give top = (1 - 1/2) / 2 = 0.25 and
            // bottom = 0.75, at full width.
            rect.top = (1.0f - imgRatio / frameRatio) / 2.0f;
            rect.bottom = 1.0f - rect.top;
        }
        mPreview.setContentRect(rect);

    }

    /**
     * Calls setVisibility only when the value differs from the current one.
     */
    void updateVisibility(boolean visibility) {
        if (visibility != getVisibility()) {
            setVisibility(visibility);
        }
    }

    public SGVector2f getPreviewSize() {
        return mPreview.getSize();
    }

    public void hide() {
        updateVisibility(false);
    }

    public void show() {
        updateVisibility(true);
    }

    /**
     * Shows the tile with the grey placeholder until a bitmap is supplied.
     */
    public void updateContent() {
        updateVisibility(true);
        setPreview(null, false);
    }

    public static SGVector2f calculateRealSize(SGVector2f viewSize) {
        return new SGVector2f(viewSize);
    }

    /**
     * Writes into stubOut the image size reduced by mDensity on each axis; for example, wImg 100
     * with mDensity 3 gives 97.
     */
    public static void calculateRealSize(SGVector2f stubOut, float wImg, float hImg) {
        stubOut.set(wImg - ListViewConfig.mDensity, hImg - ListViewConfig.mDensity);
    }

    /**
     * Like updateCheck, but a mode change always leaves the box unchecked.
     */
    public void updateCheckMode(boolean value) {
        if (mCheckMode != value) {
            mCheckBox.setVisibility(value);
            mCheckBox.setChecked(false);
            mCheckMode = value;
        }
    }

}
