package com.samsung.android.gear360manager.dialog;

/**
 * One row of the filter menu: icon, name string resource and whether it is the chosen filter.
 */
public class FilterAsMenu {
    private final int mIconResourceId;
    private final int mName;
    private boolean mSelected;

    public FilterAsMenu(int iconResourceId, int name, boolean selected) {
        mIconResourceId = iconResourceId;
        mName = name;
        mSelected = selected;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public int getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
