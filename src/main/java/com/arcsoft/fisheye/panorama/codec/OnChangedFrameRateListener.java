/*
 * Callback interface that hands a changed frame rate to its implementer.
 */
package com.arcsoft.fisheye.panorama.codec;

public interface OnChangedFrameRateListener {
	void onReceive(int frameRate);
}
