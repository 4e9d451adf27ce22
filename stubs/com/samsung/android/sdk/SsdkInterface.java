// Stand-in for the Samsung SDK base interface (not served; part of a vendor SDK jar that is not on Maven).
package com.samsung.android.sdk;

import android.content.Context;

public interface SsdkInterface {
    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);

    String getVersionName();

    int getVersionCode();
}
