/*
 * Wraps a MediaPlayer and forwards setSoundAlive parcel requests to a hidden method found by
 * reflection.
 */
package com.samsung.android.libplatformsdl;

import android.media.MediaPlayer;
import android.os.Parcel;

import com.samsung.android.libplatforminterface.MediaPlayerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlMediaPlayer implements MediaPlayerInterface {

    MediaPlayer instance = null;

    public SdlMediaPlayer(MediaPlayer mp) {
        if (this.instance == null) {
            this.instance = mp;
        }
    }

    @Override
    public int setSoundAlive(Parcel data, Parcel reply) {
        int ret = 0;
        if (instance != null) {
            // The data and reply parcels go unchanged to the player's setSoundAlive(Parcel,
            // Parcel), with 0 passed as the fallback result. The method also returns 0 when no
            // player was wrapped.
            ret = (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(MediaPlayer.class, "setSoundAlive", Parcel.class, Parcel.class), instance, ret, data, reply);
        }
        return ret;
    }
}
