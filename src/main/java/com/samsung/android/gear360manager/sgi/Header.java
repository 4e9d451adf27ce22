/*
 * A list header layer with a date label on the left, and a location icon and label on the right
 * that appear only when a location is given. A check box in a left column appears only in check
 * mode. update() sets text, location and mode, then lays out the children; setSize lays out again
 * only when the size really changes. Every child position comes from mWidth, mHeight and
 * ListViewConfig metrics in updateContentPositionAndSize. Accessibility code finds children by
 * their LayerFocusType tag, and getAccessibilityBorderRect fills and returns one shared RectF that
 * the next call overwrites.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.RectF;

import com.samsung.android.gear360manager.R;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

public class Header extends SGLayer {
    /**
     * Both start at -1 so that the first setSize call from the constructor always counts as a
     * change and runs the layout.
     */
    private float mWidth = -1f;
    private float mHeight = -1f;
    private SGLayerText mDateLabel;
    private SGLayerText mLocationLabel;
    private LayerIcon   mLocationIcon;

    private LayerCheckBox mCheckBox;
    private boolean       mCheckMode;

    private int mInternalItemIndex;

    private RectF mAccessibilityBorderRect;

    public Header(IconAtlas iconAtlas, CheckBoxData checkBoxData, SGVector2f size) {
        super();

        mCheckBox = new LayerCheckBox(checkBoxData);
        // Starts hidden to match mCheckMode's initial false; updateCheckMode is the only place
        // that shows it.
        mCheckBox.setVisibility(false);
        mCheckBox.setPivots(0, 0.5f);
        addLayer(mCheckBox);

        mAccessibilityBorderRect = new RectF();

        // getAccessibilityBorderRect casts a layer's tag to LayerFocusType, so the layers handed
        // to it need these tags.
        setTag(LayerFocusType.HEADER);

        mDateLabel = new SGLayerText();
        mDateLabel.setTextGravity(13);
        mDateLabel.setTypeface(ListViewConfig.HEADER_TYPEFACE);
        mDateLabel.setTextSize(0, ListViewConfig.DATE_TEXT_SIZE);
        mDateLabel.setTextColor(0xd9252525);
        mDateLabel.setPivots(0, 1);
        mDateLabel.setTag(LayerFocusType.DATA);
        addLayer(mDateLabel);

        mLocationIcon = new LayerIcon(iconAtlas);
        mLocationIcon.setIcon(R.drawable.gallery_ic_timeview_location);
        mLocationIcon.setPivots(1, 0.5f);
        addLayer(mLocationIcon);

        mLocationLabel = new SGLayerText();
        mLocationLabel.setTextGravity(14);
        mLocationLabel.setTypeface(ListViewConfig.HEADER_TYPEFACE);
        mLocationLabel.setTextSize(0, ListViewConfig.LOCATION_TEXT_SIZE);
        mLocationLabel.setTextColor(0xfff9a825);
        mLocationLabel.setPivots(1, 1);
        mLocationLabel.setTag(LayerFocusType.LOCATION);
        addLayer(mLocationLabel);

        // Called last because the layout it triggers positions all child layers, which must
        // already exist.
        setSize(size);
    }

    public void setInternalItemIndex(int index) {
        mInternalItemIndex = index;
    }

    public int getInternalItemIndex() {
        return mInternalItemIndex;
    }

    /**
     * Location and check mode are applied before the layout because the layout reads the check box
     * and location label visibility. The checked state is set after updateCheckMode because
     * entering check mode resets it to false.
     */
    public void update(String date, String location, boolean checkMode, boolean isChecked) {
        mDateLabel.setText(date);
        mDateLabel.setName(date + ", Header");

        updateLocation(location);
        updateCheckMode(checkMode);

        if (checkMode) {
            mCheckBox.setChecked(isChecked);
        }

        updateContentPositionAndSize();
    }

    private void updateLocation(String location) {
        if (location != null && !location.isEmpty()) {
            mLocationLabel.setText(location);
            mLocationLabel.setName(location);
            mLocationIcon.setVisibility(true);
            mLocationLabel.setVisibility(true);
        } else {
            mLocationIcon.setVisibility(false);
            mLocationLabel.setVisibility(false);
            mLocationLabel.setName("");
        }
    }

    @Override
    public void setSize(SGVector2f size) {
        // Skips super.setSize and the relayout when neither dimension changed.
        if (size.getX() != mWidth || size.getY() != mHeight) {
            super.setSize(size);

            mWidth = size.getX();
            mHeight = size.getY();
            updateContentPositionAndSize();
        }
    }

    @Override
    public String getName() {
        return "Header: " + mDateLabel.getText();
    }

    public SGLayer getDateLayer() {
        return mDateLabel;
    }

    public SGLayer getLocationLayer() {
        // Returns null while the location is hidden, so a caller gets no layer to focus when there
        // is no location.
        return (mLocationLabel.getVisibility()) ? mLocationLabel : null;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Builds the border from the label's position and size, with its width taken from the measured
     * text. It returns null for any tag other than DATA or LOCATION. The returned object is the
     * shared mAccessibilityBorderRect.
     */
    public RectF getAccessibilityBorderRect(SGLayer layer) {
        LayerFocusType layerFocusType = (LayerFocusType) layer.getTag();

        if (LayerFocusType.DATA == layerFocusType) {
            mAccessibilityBorderRect.top = -mDateLabel.getPosition().getY() + mDateLabel.getSize().getY();
            mAccessibilityBorderRect.bottom = mDateLabel.getSize().getY();
            mAccessibilityBorderRect.left = -mDateLabel.getPosition().getX();
            mAccessibilityBorderRect.right = ListViewConfig.calculateTextWidth(mDateLabel);
            return mAccessibilityBorderRect;
        } else if (LayerFocusType.LOCATION == layerFocusType) {
            mAccessibilityBorderRect.top = -mLocationLabel.getPosition().getY() + mLocationLabel.getSize().getY();
            mAccessibilityBorderRect.bottom = mLocationLabel.getSize().getY();
            mAccessibilityBorderRect.left = mLocationLabel.getSize().getX()
                    - ListViewConfig.calculateTextWidth(mLocationLabel);
            mAccessibilityBorderRect.right = getSize().getX()
                    - (mLocationLabel.getPosition().getX() - mLocationLabel.getSize().getX());
            return mAccessibilityBorderRect;
        }
        return null;
    }

    public SGVector2f getCheckBoxPosition() {
        return mCheckBox.getPosition();
    }

    public boolean toggleCheck(boolean checkAnimation) { return mCheckBox.toggleCheck(checkAnimation); }
    public void    setBorder(SGLayer border) { mCheckBox.addLayer(border); }
    public void    setAccessibilityBorder(SGLayer border) { mDateLabel.addLayer(border); }
    public void    removeBorder(SGLayer border) { mCheckBox.removeLayer(border); }

    private void updateContentPositionAndSize() {
        // Vertical centre of the text band at the bottom of the header; for example, a height of
        // 120 and a band height of 40 give 100.
        final float headerCenterY = mHeight - ListViewConfig.mHeaderTextAreaHeight / 2f;
        mCheckBox.setPosition((ListViewConfig.mHeaderCheckBoxAreaWidth - mCheckBox.getWidth()) / 2f, headerCenterY);

        // With the check box visible, the date starts after the check box column; otherwise it
        // starts at the plain left padding.
        final float headerDateOffset = mCheckBox.getVisibility()
                ? ListViewConfig.mHeaderCheckBoxAreaWidth : ListViewConfig.mHeaderDateLeftPadding;

        mDateLabel.setPosition(headerDateOffset, mHeight);

        mLocationIcon.setPosition(mWidth - ListViewConfig.mHeaderLocationIconRightPadding, headerCenterY);

        mLocationLabel.setPosition(mWidth - ListViewConfig.mHeaderLocationTextRightPadding, mHeight);

        final float textWidth = ListViewConfig.calculateTextWidth(mDateLabel);
        // The date label is only as wide as its measured text plus the gap, so the location label
        // can use the rest of the row.
        mDateLabel.setSize(textWidth + ListViewConfig.mHeaderTextGap, ListViewConfig.mHeaderTextAreaHeight);

        if (mLocationLabel.getVisibility()) {
            // The location label gets the space left over, for example 1000 - 16 - 48 - 200 - 8 =
            // 728. Its pivot is (1, 1), so it stays anchored at the right padding.
            mLocationLabel.setSize(
                    mWidth - ListViewConfig.mHeaderLocationTextRightPadding - headerDateOffset - textWidth
                            - ListViewConfig.mHeaderTextGap,
                    ListViewConfig.mHeaderTextAreaHeight);
        }
    }

    public void updateCheckMode(boolean checkMode) {
        // This is a no-op when the mode is unchanged, so repeated calls don't clear the check
        // state.
        if (mCheckMode != checkMode) {
            mCheckBox.setVisibility(checkMode);
            mCheckBox.setChecked(false);

            // Dims the location icon and text to 37% opacity while in check mode.
            float opacity = checkMode ? 0.37f : 1f;
            mLocationLabel.setOpacity(opacity);
            mLocationIcon.setOpacity(opacity);

            updateContentPositionAndSize();

            mCheckMode = checkMode;
        }
    }
}
