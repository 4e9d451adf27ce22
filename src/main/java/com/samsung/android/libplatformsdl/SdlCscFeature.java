/*
 * Answers boolean feature queries by asking the CscFeature singleton whether the given tag is
 * enabled.
 */
package com.samsung.android.libplatformsdl;

import com.samsung.android.libplatforminterface.CscFeatureInterface;
import com.sec.android.app.CscFeature;

public class SdlCscFeature implements CscFeatureInterface {

    @Override
    public boolean getBoolean(String tag) {
        return CscFeature.getInstance().getEnableStatus(tag);
    }
}
