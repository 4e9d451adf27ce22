/*
 * Reads a floating feature string by name from the SemFloatingFeature singleton and returns it
 * unchanged.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.libplatforminterface.FloatingFeatureInterface;

/*
 * @brief Encapsulated com.samsung.android.feature.SemFloatingFeature Class.
 */
public class SeFloatingFeature implements FloatingFeatureInterface {

    @Override
    public String getString(String feature) {
        return SemFloatingFeature.getInstance().getString(feature);
    }
}
