package com.samsung.android.gear360manager.app.pullservice.service.rvf.common;

/**
 * One row of a viewfinder option list: the value it stands for (name), the text shown for it
 * (title, the name until set), and whether it is selected and enabled.
 */
public class Menu {
    private final String mName;
    private String mTitle;
    private boolean mSelected = false;
    private boolean mEnable = true;

    public Menu(String name) {
        mName = name;
        mTitle = name;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
