/*
 * Draws one gallery thumbnail tile in an SGI scene: a background image layer holds the preview
 * texture, and icon, duration, "new" label, border and check box layers sit on top of it.
 * updateContent loads an item's state, and visibility goes through a bitmask scheme: mStateMask
 * records which sub-layers the item wants shown, and mCurrentVisibility records which are actually
 * shown once the model's visibility mask is applied. Because of this split, onModeChanged can
 * restore wanted layers whenever the mask or the selection mode changes. setPreview and setTexture
 * set the image size that updateContentRect uses for center cropping and updateColor uses for the
 * background tint. getName returns an accessibility description that is rebuilt when the content
 * or the check state changes.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

/**
 * Overrides the SGLayer size, position, visibility and name methods so that the cached fields here
 * always match the last values passed to the layer.
 */
public class Thumbnail extends SGLayer {
    public static final int CONTENT_TYPE_PHOTO = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;
    public static final int CONTENT_TYPE_VIDEO_360 = 3;
    public static final int STORAGE_TYPE_CAMERA = 1;
    public static final int STORAGE_TYPE_NONE = 0;
    public static final int STORAGE_TYPE_SD_CARD = 2;
    private static final int NO_ICON = 0;
    /**
     * The usage hints are appended to the end of the description text, chosen by the model's
     * selection mode.
     */
    private static final String USAGE_HINT_REGULAR = "Usage hint : Double tap to select.Double tap and hold to long press.";
    private static final String USAGE_HINT_SELECTION = "Usage hint : Double tap to toggle.";
    private SGLayerImage mBackground;
    private LayerCheckBox mCheckBox;
    /**
     * Bits of the sub-layers that are currently visible, meaning the bit is wanted and the model's
     * mask allows it. Bits used here: 1 content type, 2 storage, 4 error, 8 duration, 16 preview,
     * 32 new, 128 border, 256 check box, 512 stable.
     */
    private int mCurrentVisibility;
    private LayerIcon mContentTypeIcon;
    /**
     * Scaled height of the content type icon, or 0 when no content icon is shown; the layout code
     * also uses it as the icon's width.
     */
    private float mContentTypeIconSize;
    private LayerIcon mErrorIcon;
    private LayerIcon mStableIcon;
    private LayerIconNew mNewIcon;
    private LayerIcon mPreviewIcon;
    private LayerIcon mStorageIcon;
    private SGLayerText mDuration;
    private boolean mIsError;
    private boolean mIsPreviewNeeded;
    private boolean mIsVisible = true;
    private SGLayerImage mBorder;
    private ThumbnailModel mModel;
    /**
     * Bits of the sub-layers the current item wants shown, kept even when the mask hides them, so
     * that onModeChanged can show them again later.
     */
    private int mStateMask;
    private String mTakenDate;
    private SGBitmapTexture2DProperty mTextureProperty;
    /**
     * Set to -1 by hide, which marks the tile as not bound to any item.
     */
    private int mIndex = -1;
    /**
     * Non-zero only while a texture is attached; hasPreview, updateColor and updateContentRect all
     * test this.
     */
    private float mImageHeight;
    private float mImageWidth;
    /**
     * The -1 starting values make the first setPosition call reach the layer unless it is exactly
     * (-1, -1).
     */
    private float mWidth = -1;
    private float mHeight = -1;
    private float mXPos = -1;
    private float mYPos = -1;
    private String mDescriptionText;

    Thumbnail(ThumbnailModel model, SGVector2f size) {
        // mIsVisible starts true, so this call gets past the change check in the override and
        // really hides the new tile.
        setVisibility(false);
        mModel = model;

        mBackground = new SGLayerImage(null, true);
        mBackground.setColor(-6052957);
        setTag(LayerFocusType.THUMBNAIL);
        addLayer(mBackground);

        mContentTypeIcon = mModel.createIcon();
        mStorageIcon = mModel.createIcon();
        mStableIcon = mModel.createIcon();
        mErrorIcon = mModel.createIcon();
        mPreviewIcon = mModel.createIcon();
        mCheckBox = mModel.createCheckBox();
        mBorder = mModel.createBorder(size);

        mErrorIcon.setPivots(0.5f, 0.5f);
        mContentTypeIcon.setPivots(0.5f, 1.0f);
        mStorageIcon.setPivots(0.5f, 1.0f);
        mStableIcon.setPivots(0.5f, 1.0f);

        mPreviewIcon.setPivots(1.0f, 1.0f);
        mPreviewIcon.setIcon(R.drawable.gallery_ic_expand);
        mPreviewIcon.setVisibility(false);
        mPreviewIcon.setName("Expand, Button");
        mPreviewIcon.setTag(LayerFocusType.PREVIEW);

        mDuration = new SGLayerText();
        mDuration.setVisibility(false);
        mDuration.setTextSize(1, 11.0f);
        mDuration.setTextColor(-328966);
        mDuration.setTextGravity(2);
        mDuration.setSize(250.0f, ListViewConfig.mDensity * 11.0f);
        mDuration.setShadowColor(1291845632);
        mDuration.setShadowRadius(1.0f);
        mDuration.setShadowThickness(1.0f);
        mDuration.setPivots(1.0f, 1.0f);

        mNewIcon = new LayerIconNew();
        mNewIcon.setVisibility(false);
        mNewIcon.setSize(ListViewConfig.mLabelNewWidth, ListViewConfig.mLabelNewHeight);
        mNewIcon.setPivots(1.0f, 0.0f);

        addLayer(mContentTypeIcon);
        addLayer(mStorageIcon);
        addLayer(mStableIcon);

        addLayer(mDuration);
        addLayer(mErrorIcon);
        addLayer(mPreviewIcon);
        addLayer(mNewIcon);
        addLayer(mBorder);
        addLayer(mCheckBox);

        // Called last because the overridden setSize scales mBackground and lays out every child,
        // so all of them must already exist.
        setSize(size);
    }

    public int getIndex() {
        return mIndex;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public boolean hasPreview() {
        // True while a texture is attached; setTexture(null) and removeTexture reset the width to
        // 0.
        return (mImageWidth != 0);
    }

    public boolean isPreviewNeeded() {
        return mIsPreviewNeeded;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public boolean isError() {
        return mIsError;
    }

    public void release() {
        // setTexture(null) finalizes the held texture property and sets the image width to 0.
        setTexture(null);
    }

    public SGLayer getPreviewLayer() {
        return mPreviewIcon;
    }

    /**
     * The color, check box and description are updated only when the check box's toggleCheck
     * returns true. With updateSubViews the color change runs inside a 500 ms animation
     * transaction.
     */
    public void toggleCheck(boolean updateSubViews) {
        if (mCheckBox.toggleCheck(updateSubViews)) {
            if (updateSubViews) {
                SGAnimationTransaction transaction = new SGAnimationTransaction();
                transaction.setDuration(500);

                transaction.begin();
                updateColor();
                transaction.end();
            } else {
                updateColor();
            }

            updateCheckBoxVisibility();

            updateDescriptionText();
        }
    }

    /**
     * Sets the check state directly and then reapplies every sub-layer's visibility and the color
     * through onModeChanged; the description text is not rebuilt here.
     */
    public void updateCheckMode(boolean isChecked, boolean animate) {
        mCheckBox.setChecked(isChecked, animate);
        onModeChanged();
    }

    /**
     * Goes through toggleCheck only when the state actually differs, so an unchanged value starts
     * no animation and no redraw.
     */
    public void setChecked(boolean check, boolean updateSubViews) {
        if (mCheckBox.isChecked() != check) {
            toggleCheck(updateSubViews);
        }
    }

    @Override
    public void setSize(SGVector2f size) {
        setSize(size.getX(), size.getY());
    }

    @Override
    public void setSize(float x, float y) {
        super.setSize(x, y);
        mWidth = x;
        mHeight = y;
        mBackground.setScale(mWidth, mHeight);

        if (mModel.isAnimationMode() == false) {
            updateContentPositionAndSize();
        }

        updateContentRect();
    }

    @Override
    public void setPosition(float x, float y) {
        // The cached position is also what isOnPreviewIconClicked subtracts to turn event
        // coordinates into tile-local ones.
        if (x == mXPos && y == mYPos) {
            // Position unchanged, skip the update
            return;
        }

        super.setPosition(x, y);
        mXPos = x;
        mYPos = y;
    }

    @Override
    public void setPosition(SGVector2f position) {
        setPosition(position.getX(), position.getY());
    }

    @Override
    public void setVisibility(boolean visibility) {
        // Forwards to the layer only when the value changes; isVisible reports the cached flag.
        if (visibility != mIsVisible) {
            mIsVisible = visibility;
            super.setVisibility(mIsVisible);
        }
    }

    @Override
    public String getName() {
        // The accessibility description; it stays null until updateContent with an item, or
        // toggleCheck, builds it.
        return mDescriptionText;
    }

    public boolean isOnPreviewIconClicked(float x, float y) {
        // Always false while the preview icon layer is hidden.
        boolean available = false;

        if (!mPreviewIcon.getVisibility()) {
            available = false;
        } else {
            float eventX = x - mXPos;
            float eventY = y - mYPos;
            SGVector2f margin = mPreviewIcon.getAtlas().getSizeById(R.drawable.gallery_ic_expand);

            // The hit box is the icon's atlas size, ending mPreviewIconPadding from the right and
            // bottom edges, matching the (1, 1) pivot set in updateContentPositionAndSize. With
            // width 300, icon width 40 and padding 8, x must fall in 252..292. x and y are shifted
            // by the cached mXPos and mYPos.
            if (eventX >= mWidth - margin.getX() - ListViewConfig.mPreviewIconPadding && eventX <= mWidth - margin.getX() - ListViewConfig.mPreviewIconPadding + margin.getX()) {
                if (eventY >= mHeight - margin.getY() - ListViewConfig.mPreviewIconPadding && eventY <= mHeight - margin.getY() - ListViewConfig.mPreviewIconPadding + margin.getY()) {
                    available = true;
                }
            }
        }

        return available;
    }

    /**
     * A null bitmap goes through setTexture(null), which finalizes the old texture. A non-null
     * bitmap reuses the existing property object and only swaps its bitmap; the first bitmap
     * creates the property with clamp-to-edge wrapping. Either way mIsPreviewNeeded ends false on
     * this path, and the tint is recomputed afterwards.
     */
    public void setPreview(Bitmap value, boolean isRotated) {
        if (value == null) {
            Trace.v("SGI", " Thumbnail set preview, bitmap == null");
            setTexture(null);
        } else {
            Trace.v("SGI", " Thumbnail set preview, bitmap != null");
            if (mTextureProperty == null) {
                mTextureProperty = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
            }

            mIsPreviewNeeded = false;
            mTextureProperty.setBitmap(value, isRotated);
            mBackground.setTexture(mTextureProperty);
            mImageWidth = value.getWidth();
            mImageHeight = value.getHeight();
            updateContentRect();
        }

        updateColor();
    }

    /**
     * Finalizes the previously held property before storing the new one, so the tile takes charge
     * of releasing whatever it is given. A non-null property takes its width and height as the
     * image size and updates the crop.
     */
    public void setTexture(SGBitmapTexture2DProperty textureProperty) {
        if (mTextureProperty != null) {
            mTextureProperty.finalize();
        }

        mTextureProperty = textureProperty;
        if (mTextureProperty != null) {
            mIsPreviewNeeded = false;
            mImageWidth = mTextureProperty.getWidth();
            mImageHeight = mTextureProperty.getHeight();
            mBackground.setTexture(mTextureProperty);
            updateContentRect();
        } else {
            mImageWidth = 0;
            mBackground.setTexture(null);
        }

        updateColor();
    }

    public SGBitmapTexture2DProperty getTexture() {
        return mTextureProperty;
    }

    /**
     * Hands the texture back to the caller without finalizing it. The background color is not
     * recomputed here, so the tint stays as it was until the next updateColor.
     */
    public SGBitmapTexture2DProperty removeTexture() {
        SGBitmapTexture2DProperty temp = mTextureProperty;
        mImageWidth = 0;
        mTextureProperty = null;
        mBackground.setTexture(null);
        return temp;
    }

    /**
     * A null or empty time clears bit 8. The text is set only when the label is shown, so a hidden
     * label keeps its old text.
     */
    public void setDuration(String time) {
        if (time != null && time.isEmpty() == false) {
            mDuration.setText(time);
            setVisibility(mDuration, 8, true);
        } else {
            setVisibility(mDuration, 8, false);
        }
    }

    private void setStable(boolean value) {
        // The stabilized-video icon uses bit 512 and is positioned above the content type icon in
        // the layout.
        Trace.d("SGI", "Show stable: " + value);
        if (value) {
            setIcon(mStableIcon, 512, R.drawable.gallery_ic_thumbnail_stabilize);
        } else {
            setIcon(mStableIcon, 512, NO_ICON);
        }
    }

    /**
     * Passing NO_ICON (resource id 0) clears the layer's bit, which hides it.
     */
    private void setIcon(LayerIcon layer, int type, int resId) {
        layer.setIcon(resId);
        setVisibility(layer, type, (resId != NO_ICON));
    }

    /**
     * Uses the model's general visibility mask; the check box has its own mask call in
     * updateCheckBoxVisibility.
     */
    private void setVisibility(SGLayer layer, int type, boolean visibility) {
        setVisibility(layer, type, mModel.getVisibilityMask(), visibility);
    }

    /**
     * The "new" label uses bit 32. When it ends up visible, its text is chosen by updateNewIcon
     * from the model's mask bits 0x60.
     */
    private void setNew(boolean visibility) {
        setVisibility(mNewIcon, 32, mModel.getVisibilityMask(), visibility);

        if ((mCurrentVisibility & 32) != 0) {
            updateNewIcon((mModel.getVisibilityMask() & 0x60) == 0);
        }
    }

    /**
     * Records the wanted state in mStateMask, then masks it. For example, type 16 requested while
     * the mask lacks 16 sets 16 in mStateMask but clears it in mCurrentVisibility, hiding the
     * preview icon. Once the mask includes 16, onModeChanged shows it. The layer is touched only
     * when its bit actually changes.
     */
    private void setVisibility(SGLayer layer, int type, int mask, boolean visibility) {
        if (visibility) {
            mStateMask |= type;
        } else {
            mStateMask &= ~type;
        }

        // A wanted layer that the mask forbids is treated as hidden, but its bit stays in
        // mStateMask.
        if ((visibility == true) && ((mask & type) == 0)) {
            visibility = false;
        }

        int visibilityMask = visibility ? (mCurrentVisibility | type) : (mCurrentVisibility & ~type);

        if (mCurrentVisibility != visibilityMask) {
            if (layer != null) {
                layer.setVisibility(visibility);
            }

            mCurrentVisibility = visibilityMask;

            if (visibility) {
                // Border and check box keep their own scale
                if ((type & 0x180) == 0) {
                    float iconScale = mModel.getIconScale();
                    // The icon scale is applied each time an icon becomes visible, so scale
                    // changes are picked up when layers are shown again.
                    layer.setScale(iconScale, iconScale);
                }
            }
        }
    }

    public void hide() {
        // Unbinds the tile from its item and hides it; getIndex returns -1 afterwards.
        mIndex = -1;
        setVisibility(false);
    }

    /**
     * Re-evaluates every sub-layer's wanted bit against the current mask. The "new" label goes
     * through setNew so its text is also refreshed, and the check box follows selection mode
     * instead of mStateMask.
     */
    public void onModeChanged() {
        updateVisibility(mContentTypeIcon, 1);
        updateVisibility(mStorageIcon, 2);
        updateVisibility(mStableIcon, 512);
        updateVisibility(mErrorIcon, 4);
        updateVisibility(mDuration, 8);
        updateVisibility(mPreviewIcon, 16);
        setNew((mStateMask & 32) != 0);
        updateVisibility(mBorder, 128);
        updateCheckBoxVisibility();

        updateColor();
    }

    private void updateCheckBoxVisibility() {
        // The check box is wanted exactly when the model is in selection mode, filtered by the
        // model's check-box-specific mask.
        setVisibility(mCheckBox, 256, mModel.getVisibilityMask(mCheckBox), mModel.isSelectionMode());
    }

    private void updateVisibility(SGLayer layer, int type) {
        setVisibility(layer, type, ((mStateMask & type) != 0));
    }

    /**
     * Binds an index with no item: makes the tile visible, clears any preview texture and
     * reapplies visibilities. mIsError keeps its previous value.
     */
    public void updateContent(int index) {
        setVisibility(true);
        mIndex = index;
        mIsPreviewNeeded = false;
        setPreview(null, false);
        onModeChanged();
    }

    public void updateContent(InternalItem item, int index) {
        Trace.v("SGI", item.getMediaPath() + ", isError: " + mIsError);
        int contentType = 0;
        setVisibility(true);
        mIndex = index;
        mIsError = item.isError();
        // Only non-error items wait for a preview; setPreview and setTexture clear the flag once
        // one arrives.
        mIsPreviewNeeded = !mIsError;
        mTakenDate = item.getDateTimeString();
        contentType = item.getContentType();
        mCheckBox.setChecked(item.isChecked());
        updateCheckBoxVisibility();
        // The preview icon and border are wanted for every item; the model's mask alone decides
        // whether they are shown.
        setVisibility(mPreviewIcon, 16, true);
        setVisibility(mBorder, 128, true);
        setNew(item.isItemNew());
        if (mIsError == false) {
            float iconScale = mModel.getIconScale();
            int resId = NO_ICON;
            // Videos show their duration and a content type icon. The icon's atlas height times
            // the model icon scale becomes mContentTypeIconSize, which drives the layout offsets.
            if (contentType == CONTENT_TYPE_VIDEO_360) {
                setDuration(item.getDuration());
                resId = R.drawable.gallery_ic_thumbnail_360_video;
                SGVector2f margin = mContentTypeIcon.getAtlas().getSizeById(R.drawable.gallery_ic_thumbnail_360_video);
                mContentTypeIconSize = margin.getY() * iconScale;
            } else if (contentType == CONTENT_TYPE_VIDEO) {
                setDuration(item.getDuration());
                resId = R.drawable.gallery_ic_thumbnail_video;
                SGVector2f margin = mContentTypeIcon.getAtlas().getSizeById(R.drawable.gallery_ic_thumbnail_video);
                mContentTypeIconSize = margin.getY() * iconScale;
            } else {
                setDuration(null);

                // Not show content type icon
                mContentTypeIconSize = 0;
            }

            setStable(item.isStabledVideo());

            setStorageIcon(item.getStorageType());

            setIcon(mContentTypeIcon, 1, resId);
            setIcon(mErrorIcon, 4, NO_ICON);
        } else {
            setIcon(mErrorIcon, 4, R.drawable.gallery_ic_timeview_error);
            setIcon(mContentTypeIcon, 1, NO_ICON);
            setIcon(mStorageIcon, 2, NO_ICON);

            setDuration(null);
            setStable(false);

            setPreview(null, true);
            mBackground.setColor(-6052957);
        }
        // These run after all icons and labels are set because the layout reads the stable,
        // storage and duration visibility, and the description tests whether the duration label is
        // visible.
        updateColor();
        updateContentPositionAndSize();
        updateDescriptionText();
    }

    /**
     * Any value other than camera or SD card, STORAGE_TYPE_NONE included, hides the storage icon.
     */
    public void setStorageIcon(int storageType) {
        int resId = NO_ICON;
        switch (storageType) {
            case STORAGE_TYPE_CAMERA:
                resId = R.drawable.gallery_ic_thumbnail_transfer;
                break;
            case STORAGE_TYPE_SD_CARD:
                resId = R.drawable.gallery_ic_thumbnail_storage_card;
                break;
            default:
                break;
        }

        setIcon(mStorageIcon, 2, resId);
    }

    private void updateDescriptionText() {
        // The item counts as a video only if the duration label is visible, so a mask without bit
        // 8 makes a video read as "Image". Outside selection mode an image with date D gives "D,
        // Image, " followed by the regular usage hint.
        StringBuilder sb = new StringBuilder();
        if (mModel.isSelectionMode()) {
            sb.append("Tick box, ");
            if (mCheckBox.isChecked()) {
                sb.append("Selected, ");
            } else {
                sb.append("Not selected, ");
            }
        }

        boolean isVideo = mDuration.getVisibility();
        sb.append(mTakenDate + ", ");
        sb.append(isVideo ? "Video, " : "Image, ");
        if (isVideo) {
            sb.append(mDuration.getText());
        }

        if (mModel.isSelectionMode()) {
            sb.append(USAGE_HINT_SELECTION);
        } else {
            sb.append(USAGE_HINT_REGULAR);
        }

        mDescriptionText = sb.toString();
    }

    private void updateColor() {
        // The checked tint applies only in selection mode. A textured tile is white unless
        // checked; error tiles and tiles without a texture share the same pair of colors.
        boolean checked = mModel.isSelectionMode() && mCheckBox.isChecked();
        int color;
        if (mIsError) {
            color = checked ? -9276814 : -6052957;
        } else if (mImageWidth != 0) {
            color = checked ? -5000269 : Color.WHITE;
        } else {
            color = checked ? -9276814 : -6052957;
        }

        mBackground.setColor(color);
    }

    private void updateContentPositionAndSize() {
        // Error items show only the centered error icon, which has a (0.5, 0.5) pivot.
        if (mIsError) {
            mErrorIcon.setPosition(mWidth / 2, mHeight / 2);
        } else {
            // Bottom of the content type icon
            float bottomY = mHeight - ListViewConfig.mContentTypeBottomPadding;

            // Duration label
            float scale = mModel.getIconScale();

            float durationLastX = mWidth - ListViewConfig.mDurationRightBottomPadding;
            mDuration.setPosition(durationLastX, mHeight - ListViewConfig.mDurationRightBottomPadding - 11.0f * scale);

            // The content type, stable and storage icons have (0.5, 1) pivots, so each x is the
            // left padding plus half the icon width and each y is its bottom edge.
            if (mContentTypeIconSize != 0) {
                // Content type icon
                mContentTypeIcon.setPosition(ListViewConfig.mContentTypeLeftPadding + mContentTypeIconSize / 2, bottomY);

                // stable icon
                if (mStableIcon.getVisibility() && mStableIcon.getSize() != null) {
                    // The stable icon is stacked one mContentStorageDistance above the content
                    // type icon.
                    mStableIcon.setPosition(ListViewConfig.mContentTypeLeftPadding + mStableIcon.getSize().getX() * scale / 2, bottomY - mContentTypeIconSize - ListViewConfig.mContentStorageDistance);
                }

                // storage icon
                if (mStorageIcon.getSize() != null) {
                    // The storage icon normally sits to the right of the content type icon. Its
                    // right edge is compared, using its unscaled width, with the left edge of the
                    // duration text. For example, padding 8, icon size 24 and distance 4 give
                    // first x 36; with a width of 20 the right edge is 56. If the visible duration
                    // text starts at or before 56, the icon moves up above the content icon, and
                    // above the stable icon too when that is visible.
                    float storageFirstX = ListViewConfig.mContentTypeLeftPadding + mContentTypeIconSize + ListViewConfig.mContentStorageDistance;
                    float storageLastX = storageFirstX + mStorageIcon.getSize().getX();

                    float lastPossibleStorageX = durationLastX - ListViewConfig.calculateTextWidth(mDuration);
                    if (mDuration.getVisibility() && (storageLastX >= lastPossibleStorageX)) {
                        float storageY = bottomY - mContentTypeIconSize - ListViewConfig.mContentStorageDistance;

                        if (mStableIcon.getVisibility()) {
                            storageY = storageY - mStableIcon.getSize().getY() * scale - ListViewConfig.mContentStorageDistance;
                        }

                        mStorageIcon.setPosition(ListViewConfig.mContentTypeLeftPadding + mStorageIcon.getSize().getX() * scale / 2, storageY);
                    } else {
                        mStorageIcon.setPosition(storageFirstX + mStorageIcon.getSize().getX() * scale / 2, bottomY);
                    }
                }
            } else {
                // storage icon
                if (mStorageIcon.getVisibility() && (mStorageIcon.getSize() != null)) {
                    // With no content type icon, the storage icon takes the first slot at the left
                    // padding.
                    mStorageIcon.setPosition(ListViewConfig.mContentTypeLeftPadding + mStorageIcon.getSize().getX() * scale / 2, bottomY);
                }
            }
        }

        // Border
        mBorder.setScale(mWidth, mHeight);

        // The pivots set in the constructor, (1, 0) for the "new" label and (1, 1) for the preview
        // icon, anchor them at the top-right and bottom-right corners, inset by their paddings.
        mNewIcon.setPosition(mWidth - ListViewConfig.NEW_LABEL_PADDING, ListViewConfig.NEW_LABEL_PADDING);
        mPreviewIcon.setPosition(mWidth - ListViewConfig.mPreviewIconPadding, mHeight - ListViewConfig.mPreviewIconPadding);
    }

    public void updateNewIcon() {
        updateNewIcon((mModel.getVisibilityMask() & 0x60) == 0);
    }

    public void updateNewIcon(boolean abbreviation) {
        // true selects mLabelNew and false selects mLabelN.
        if (abbreviation) {
            mNewIcon.setText(ListViewConfig.mLabelNew);
        } else {
            mNewIcon.setText(ListViewConfig.mLabelN);
        }
    }

    private void updateContentRect() {
        // Returns early when no texture is attached, which also avoids using an unset image height
        // in the ratio.
        if (mImageWidth == 0) {
            return;
        }

        float realWidth = mWidth;
        float realHeight = mHeight;

        float panelRatio = realWidth / realHeight;
        float imageRatio = mImageWidth / mImageHeight;
        RectF rect = new RectF();
        // Center crop in normalized texture coordinates. Panel 300x300 (ratio 1) with a 400x200
        // image (ratio 2) gives left 0.25 and right 0.75 at full height. A 200x400 image (ratio
        // 0.5) gives top 0.25 and bottom 0.75 at full width.
        if (imageRatio > panelRatio) {
            rect.bottom = 1;
            rect.left = (1 - panelRatio / imageRatio) / 2;
            rect.right = 1 - rect.left;
        } else {
            rect.right = 1;
            rect.top = (1 - imageRatio / panelRatio) / 2;
            rect.bottom = 1 - rect.top;
        }

        mBackground.setContentRect(rect);
    }

    /**
     * Subtracts mDensity from each dimension; with density 3, a 300x200 size becomes 297x197. The
     * overload below writes the result into the given container instead of creating a new vector.
     */
    public static SGVector2f calculateRealSize(SGVector2f size) {

        return new SGVector2f(size.getX() - ListViewConfig.mDensity, size.getY() - ListViewConfig.mDensity);
    }

    public static void calculateRealSize(SGVector2f container, float width, float height) {
        container.set(width - ListViewConfig.mDensity, height - ListViewConfig.mDensity);
    }

    public boolean isVisible() {
        return mIsVisible;
    }
}
