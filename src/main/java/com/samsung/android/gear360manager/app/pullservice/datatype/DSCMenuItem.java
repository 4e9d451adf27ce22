package com.samsung.android.gear360manager.app.pullservice.datatype;

/**
 * A named value from the camera's menus, such as one stream URL entry.
 */
public class DSCMenuItem {
    private String mName;
    private String mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
