/*
 * Saves bitmaps as JPEG files and loads preview bitmaps from image files, using the thumbnail
 * embedded in the EXIF data when there is one and otherwise decoding the file itself. The two
 * loaders differ only in that fallback: one downsamples, the other keeps full size. I/O failures
 * are logged through Trace rather than thrown, and a loader then returns null.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ExifInterface;

import com.samsung.android.gear360manager.util.Trace;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Graph {

    public static void saveBitmapToJPEGFile(Bitmap bitmap, String fileName) {
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(fileName);
            // Quality 0 is the lowest setting on the 0 to 100 JPEG scale, giving the smallest
            // file.
            bitmap.compress(CompressFormat.JPEG, 0, fOut);
            try {
                fOut.close();
            } catch (IOException e) {
                Trace.e(e);
            }

        } catch (FileNotFoundException e1) {
            Trace.e(e1);
        }

    }

    public static Bitmap getThumbnail(String fileName) {
        Bitmap bmThumb = null;
        try {
            ExifInterface ex;
            ex = new ExifInterface(fileName);
            if (ex.getThumbnail() == null) {
                Options opt;
                opt = new Options();
                // Keeps one pixel in 16 along each side, so a 4096x2048 image decodes as 256x128.
                opt.inSampleSize = 16;
                bmThumb = BitmapFactory.decodeFile(fileName, opt);
            } else
                bmThumb = BitmapFactory.decodeByteArray(ex.getThumbnail(), 0, ex
                        .getThumbnail().length);
        } catch (IOException e1) {
            Trace.e(e1);
        }
        return bmThumb;
    }

    public static Bitmap getOrigianlThumbnail(String fileName) {
        Bitmap bmThumb = null;
        try {
            ExifInterface ex;
            ex = new ExifInterface(fileName);
            if (ex.getThumbnail() == null) {
                Options opt;
                opt = new Options();
                // Decodes at the file's own pixel size, with no density scaling.
                opt.inScaled = false;
                bmThumb = BitmapFactory.decodeFile(fileName, opt);
            } else
                bmThumb = BitmapFactory.decodeByteArray(ex.getThumbnail(), 0, ex
                        .getThumbnail().length);
        } catch (IOException e1) {
            Trace.e(e1);
        }
        return bmThumb;
    }

}
