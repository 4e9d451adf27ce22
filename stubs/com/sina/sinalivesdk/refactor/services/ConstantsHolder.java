// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

public abstract class ConstantsHolder implements ConstantsSource {
    protected String appKey;

    public abstract void init(Context context);

    @Override
    public String getAppKey() {
        return appKey;
    }
}
