/*
 * Defines SOUNDALIVE_SET_SPEED as a non-final static int with the value 1024.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.libplatforminterface.AudioManagerInterface;

/**
 * @brief Encapsulated android.media.AudioManager Class.
 */
public class SeAudioManager implements AudioManagerInterface {
    public static int SOUNDALIVE_SET_SPEED = 1024;

}
