/*
 * Holds the SOUNDALIVE_SET_SPEED constant (1024) for callers of the audio-manager interface; the
 * class has no behaviour of its own.
 */
package com.samsung.android.libplatformsdl;

import com.samsung.android.libplatforminterface.AudioManagerInterface;

public class SdlAudioManager implements AudioManagerInterface {

    // constant value
    public static int SOUNDALIVE_SET_SPEED = 1024;

    // Constructors
    public SdlAudioManager() {
    }

}
