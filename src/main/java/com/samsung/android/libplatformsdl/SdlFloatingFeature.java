package com.samsung.android.libplatformsdl;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.libplatforminterface.FloatingFeatureInterface;

public class SdlFloatingFeature implements FloatingFeatureInterface {
    @Override
    public String getString(String tag) {
        // Delegates straight to the FloatingFeature singleton; this class holds no state.
        return FloatingFeature.getInstance().getString(tag);
    }
}
