/*
 * Wraps one MediaPlayer, passes two Parcels to its hidden semSetSoundAlive method by reflection,
 * and returns the integer result.
 */
package com.samsung.android.libplatformse;

import android.media.MediaPlayer;
import android.os.Parcel;

import com.samsung.android.libplatforminterface.MediaPlayerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/**
 * @brief Encapsulated android.media.MediaPlayer Class.
 */
public class SeMediaPlayer implements MediaPlayerInterface {

    MediaPlayer instance = null;

    public SeMediaPlayer(MediaPlayer player) {
        if (instance == null) {
            instance = player;
        }
    }

    public int setSoundAlive(Parcel p1, Parcel p2) {
        if (instance != null) {
            // 0 is the ReflectUtils default and is also the result when no player was wrapped.
            return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(MediaPlayer.class, "semSetSoundAlive", Parcel.class, Parcel.class), instance, 0, p1, p2);
        }
        return 0;
    }
}
