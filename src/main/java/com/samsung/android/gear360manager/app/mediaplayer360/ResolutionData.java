/*
 * Holds a video's height, width, and video and audio codec type, each zero until set.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

public class ResolutionData {
    public int height = 0;
    public int width = 0;
    public int videoCodecType = 0;
    public int audioCodecType = 0;
}
