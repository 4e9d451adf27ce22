/*
 * Lists the view modes and groups them: is3DMode, is2Dmode and isSingleLenMode each test
 * membership, and WATER_DROP belongs to none of the three groups.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

public enum ViewMode {
    SPHERE,
    MAGIC_FLAT,
    SEG,
    PANORAMA,
    BYPASS,
    ROUND,
    STRETCHED,
    WATER_DROP,
    ViewMode_LittlePlanet,
    ViewMode_Spread;

    public boolean is3DMode() {
        return this == SPHERE || this == ROUND || this == STRETCHED || this == MAGIC_FLAT || this == ViewMode_LittlePlanet || this == ViewMode_Spread;
    }

    public boolean is2Dmode() {
        return this == SEG || this == PANORAMA;
    }

    public boolean isSingleLenMode() {
        return this == BYPASS;
    }
}
