package com.sec.lvb.internal.impl.facebook;

/**
 * A Facebook group the user belongs to; stored with Gson in the account preferences.
 */
public class FacebookGroup {
    private long mId;
    private String mName;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
