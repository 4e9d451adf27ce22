package com.arcsoft.fisheye.panorama.codec;

import com.samsung.android.meta360.VrotData;

/**
 * Returns the VrotData that applies at a given video timestamp.
 */
public interface VrotDataListener {
    /**
     * Gets the proper position of vrot based on give timestamp.
     *
     * @param videoTimeStamp
     * @return
     */
    VrotData getVrotData(long videoTimeStamp);
}
