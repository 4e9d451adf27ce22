/*
 * Exposes SOUNDALIVE_SET_SPEED with its value copied once, at class initialization, from
 * SeAudioManager when Platformutils.isSemDevice() is true and from SdlAudioManager otherwise.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatformsdl.SdlAudioManager;
import com.samsung.android.libplatformse.SeAudioManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class AudioManagerWrapper {
	public static int SOUNDALIVE_SET_SPEED = 0;

	static {
		if (Platformutils.isSemDevice()) {
			SOUNDALIVE_SET_SPEED = SeAudioManager.SOUNDALIVE_SET_SPEED;
		} else {
			SOUNDALIVE_SET_SPEED = SdlAudioManager.SOUNDALIVE_SET_SPEED;
		}
	}
}
