package com.arcsoft.fisheye.panorama.codec;

import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoConvertingCallback;

/**
 * Callback of the decoders and encoders: the source's audio format and samples go to the
 * converter, which learns when the muxer has stopped. It is the player's VideoConvertingCallback
 * under the engine's name, so one converter can feed both families of encoders.
 */
public interface ConvertingCallback extends VideoConvertingCallback {
}
