/*
 * Holds the model state for one date group's header: the date and location taken from the item it
 * was built from, the item and selected-item counts, a checked flag, and a content height.
 * isGroupSelected compares the two counts.
 */
package com.samsung.android.gear360manager.sgi;

public final class HeaderItem {
    private boolean mChecked;
    private int mItemsInGroup;
    private int mSelectedItems;
    private long mDate;
    private String mLocation;
    private float mContentHeight = 0f;

    public HeaderItem(InternalItem item) {
        mDate = item.getDate();
        mLocation = item.getLocation();
    }

    /**
     * Adjusts the count by one with no bounds check, so callers must pair each select with a
     * matching deselect.
     */
    public void selectItemInGroup(boolean select) {
        if (select) {
            mSelectedItems++;
        } else {
            mSelectedItems--;
        }
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setLocation(String location) {
        mLocation = location;
        // setLocation turns null into an empty string; the constructor stores the item's location
        // unchanged.
        if (location == null)
            mLocation = "";
    }

    public void setItemsInGroup(int count) {
        mItemsInGroup = count;
    }

    public void setSelectedItems(int count) {
        mSelectedItems = count;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isGroupSelected() {
        // An empty group counts as selected, because 0 == 0.
        return mItemsInGroup == mSelectedItems;
    }

    public long getDate() {
        return mDate;
    }

    public int getItemsInGroup() {
        return mItemsInGroup;
    }

    public int getSelectedItemsInGroup() {
        return mSelectedItems;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setContentHeight(float height) {
        mContentHeight = height;
    }

    public float getContentHeight() {
        return mContentHeight;
    }
}
