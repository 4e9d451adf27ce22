/*
 * Passes SoundAlive parcels for an existing MediaPlayer to the implementation chosen by create:
 * SeMediaPlayer or SdlMediaPlayer, depending on the context device check.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcel;

import com.samsung.android.libplatforminterface.MediaPlayerInterface;
import com.samsung.android.libplatformsdl.SdlMediaPlayer;
import com.samsung.android.libplatformse.SeMediaPlayer;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class MediaPlayerWrapper {

	private MediaPlayerInterface instance = null;

	public MediaPlayerWrapper(MediaPlayerInterface instance) {
		this.instance = instance;
	}

	public static MediaPlayerWrapper create(Context context, MediaPlayer origin) {
		if (Platformutils.isSemDevice(context)) {
			return new MediaPlayerWrapper(new SeMediaPlayer(origin));
		} else {
			return new MediaPlayerWrapper(new SdlMediaPlayer(origin));
		}
	}

	/**
	 * Both Parcels and the int result pass to and from the delegate unchanged; this method neither
	 * reads nor recycles the Parcels.
	 */
	public int setSoundAlive(Parcel ptr, Parcel retheader) {
		return instance.setSoundAlive(ptr, retheader);
	}
}
