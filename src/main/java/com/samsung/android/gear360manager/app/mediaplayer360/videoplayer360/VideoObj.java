/*
 * Plain holder for a media item's path, id, bitmap and media type.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.graphics.Bitmap;

public class VideoObj {
    public String path = "";
    public int id;
    public Bitmap bmp = null;
    public String mediaType = "";
}
