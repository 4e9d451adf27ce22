package com.samsung.android.gear360manager.app.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * The blur itself: the source is scaled down by the sampling factor, tinted with the factor's
 * color and blurred with three box-blur passes per direction (close to a Gaussian of the radius).
 */
public final class BlurAction {

    private BlurAction() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurActionFactor factor) {
        int width = (factor.width > 0) ? factor.width : source.getWidth();
        int height = (factor.height > 0) ? factor.height : source.getHeight();
        int sampling = Math.max(1, factor.sampling);
        int outWidth = Math.max(1, width / sampling);
        int outHeight = Math.max(1, height / sampling);

        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        int radius = Math.max(1, factor.radius / sampling);
        int[] pixels = new int[outWidth * outHeight];
        bitmap.getPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
        int box = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, outWidth, outHeight, box, true);
            boxBlur(pixels, outWidth, outHeight, box, false);
        }
        bitmap.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
        return bitmap;
    }

    /**
     * One running-sum box blur of the given radius along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int[] line = new int[length];
        int window = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = horizontal ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = line[clamp(i, length)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = line[clamp(i - radius, length)];
                int in = line[clamp(i + radius + 1, length)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return (i < 0) ? 0 : (i >= length ? length - 1 : i);
    }
}
