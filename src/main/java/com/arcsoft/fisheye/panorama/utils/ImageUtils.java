package com.arcsoft.fisheye.panorama.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the engine screens.
 */
public class ImageUtils {

    /** Null when the file cannot be decoded. */
    public static Bitmap decodeBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Width and height of an image file without decoding its pixels (0x0 when unreadable). */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * Mirrors the bitmap: horizontal != 0 flips left-right, vertical != 0 flips top-bottom (as
     * needed for pixels read back from GL). The source is recycled when a new bitmap is made.
     */
    public static Bitmap flipBitmap(Bitmap source, int horizontal, int vertical) {
        if (source == null || (horizontal == 0 && vertical == 0)) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal != 0 ? -1.0f : 1.0f, vertical != 0 ? -1.0f : 1.0f);
        Bitmap flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        if (flipped != source) {
            source.recycle();
        }
        return flipped;
    }
}
