/*
 * Reads a boolean CSC feature flag by name from the SemCscFeature singleton.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.libplatforminterface.CscFeatureInterface;

/*
 * @brief Encapsulated com.samsung.android.feature.SemCscFeature Class.
 */
public class SeCscFeature implements CscFeatureInterface {

    @Override
    public boolean getBoolean(String name) {
        return SemCscFeature.getInstance().getBoolean(name);
    }
}
