package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.enumerations;

/**
 * How the device is held while a 360 image or video is shown.
 */
public enum UIDeviceOrientation {
    UIDeviceOrientationPortrait,
    UIDeviceOrientationLandscape
}
