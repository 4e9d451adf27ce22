/*
 * An image layer that shows a check box, using the checked or unchecked region of the CheckBoxData
 * texture. The constructor calls toggleCheck(false), which flips the initial false, so a new box
 * starts checked with its image set. The animated path adds the data's toggle animation; the plain
 * path removes running animations and sets the region directly.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public class LayerCheckBox extends SGLayerImage {

    private boolean mIsChecked = false;
    private CheckBoxData mCheckBoxData;

    public LayerCheckBox(CheckBoxData checkBoxData) {
        super();

        mCheckBoxData = checkBoxData;
        setTexture(mCheckBoxData.getTexture());
        toggleCheck(false);
        setSize(mCheckBoxData.getWidth(), mCheckBoxData.getHeight());
    }

    public int getWidth() {
        return mCheckBoxData.getWidth();
    }

    public int getHeight() {
        return mCheckBoxData.getHeight();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animated) {
        // Toggles only when the state differs, so repeating the current state does nothing.
        if (mIsChecked != checked) {
            toggleCheck(animated);
        }
    }

    private void setImage() {
        setContentRect(mCheckBoxData.getStateRect(mIsChecked));
    }

    public boolean toggleCheck(boolean animated) {
        boolean isChecked = mIsChecked;
        isChecked = !isChecked;
        mIsChecked = isChecked;

        if (animated) {
            addAnimation(mCheckBoxData.getToggleAnimation(mIsChecked));
        } else {
            removeAllAnimations();
            setImage();
        }

        // Returns true on every call.
        return true;
    }
}
