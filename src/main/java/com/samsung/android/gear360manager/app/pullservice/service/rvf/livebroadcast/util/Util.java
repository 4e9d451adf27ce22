/*
 * Static helpers for the live-broadcast code, in several groups: decoding, rotating, mirroring and
 * scaling bitmaps, including a raw RGBA buffer with a 16-byte header; converting between display
 * rotation, degrees and EXIF orientation; sending logging and brightness broadcasts; reading
 * accessibility, locale, keyguard and display state; saving, copying and deleting files; and
 * building share chooser intents that leave out a list of packages. The helpers mostly stand
 * alone. Two static fields hold shared state. mDecodingData is a scratch buffer reused by every
 * path-based makeBitmap call. mDefaultDeviceOrientation stays -1 until
 * refreshDefaultDeviceProperties has run, so that call must come before
 * getDefaultDeviceOrientation.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.UserHandleWrapper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Util {
    public static final long LOW_STORAGE_THRESHOLD = 68157440L;

    public static final boolean NO_RECYCLE_INPUT = false;
    public static final String[] INVALID_CHAR = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
    public static final boolean RECYCLE_INPUT = true;
    private static final String ACTION_SEND = "com.samsung.android.gear360manager.action.SEND";
    /**
     * Tag passed to every Trace call in this class, so all of its log lines share one category.
     */
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * A 16 KB scratch buffer handed to BitmapFactory as inTempStorage by makeBitmap(String, int).
     * Every such call reuses this one array instead of allocating its own.
     */
    private static byte[] mDecodingData = new byte[16384];

    /**
     * Holds 1 or 2 once refreshDefaultDeviceProperties has run; until then it is -1.
     */
    private static int mDefaultDeviceOrientation = -1;


    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private Util() {
    }

    /**
     * Returns a new bitmap on success. It returns the input unchanged when degrees is 0 with no
     * mirror, when b is null, or when createBitmap runs out of memory. The input is never recycled
     * here.
     */
    public static Bitmap rotateAndMirror(Bitmap b, int degrees, boolean mirror) {
        if ((degrees != 0 || mirror) && b != null) {
            Matrix m = new Matrix();
            if (mirror) {
                // Flipping x by -1 moves the image into negative x; the translate below shifts it
                // back into view before the rotation about the centre.
                m.postScale(-1.0F, 1.0F);
                // Normalises negative angles before the case test, e.g. -90 becomes 270.
                degrees = (360 + degrees) % 360;
                if (degrees != 0 && degrees != 180) {
                    if (degrees == 90 || degrees == 270) {
                        // For a quarter turn the mirrored image is shifted by its height, because
                        // after the later rotation about the centre the width and height trade
                        // places.
                        m.postTranslate((float) b.getHeight(), 0.0F);
                    }

                    if (degrees != 90 && degrees != 270) {
                        // Only the mirror path checks the angle: a value such as 45 with mirror
                        // set throws here, while without mirror it goes straight to postRotate.
                        throw new IllegalArgumentException("Invalid degrees=" + degrees);
                    }
                } else {
                    m.postTranslate((float) b.getWidth(), 0.0F);
                }
            }

            if (degrees != 0) {
                m.postRotate((float) degrees, (float) b.getWidth() / 2.0F, (float) b.getHeight() / 2.0F);
            }

            try {
                // Passing true requests filtering. If the matrix needs no change, createBitmap can
                // hand back the same object, which the identity check below handles.
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b = b2;
                }
            } catch (OutOfMemoryError e) {
                ;
            }
        }

        return b;
    }

    /**
     * Turns the initial estimate into a sample size for BitmapFactory. Estimates up to 8 are
     * raised to the next power of two, e.g. 5 goes 1, 2, 4, 8 and gives 8. Larger ones are rounded
     * up to a multiple of 8, e.g. 11 gives (11 + 7) / 8 * 8 = 16.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                ;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Works out the smallest scale factor that meets both limits from the decoded bounds; a
     * negative argument means that limit is unused.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // Example: a 4000x3000 image with maxNumOfPixels 1,000,000 gives ceil(sqrt(12)) = 4, so
        // each side is divided by at least 4.
        int lowerBound = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = minSideLength < 0 ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        } else {
            // With only the pixel limit set, the lower bound wins. With minSideLength set, the
            // upper bound is used. With neither set, 1 means no subsampling.
            return maxNumOfPixels < 0 && minSideLength < 0 ? 1 : (minSideLength < 0 ? lowerBound : upperBound);
        }
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so this can be called in finally
     * blocks without further handling.
     */
    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                ;
            }
        }

    }

    /**
     * Two decode passes. The first reads only the bounds, to pick a sample size that keeps the
     * result near maxNumOfPixels. The second decodes the pixels at that size. It returns null if
     * the bounds can't be read or memory runs out.
     */
    public static Bitmap makeBitmap(byte[] jpegData, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            // An outWidth or outHeight of -1 after the bounds pass means BitmapFactory could not
            // parse the data, so there is nothing to scale.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            options.inSampleSize = computeSampleSize(options, -1, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        } catch (OutOfMemoryError e) {
            Trace.d(TAG, "Got oom exception " + e.getMessage());
            return null;
        }
    }

    /**
     * Decodes a file at a fixed sample size chosen by the caller. It reuses the shared
     * mDecodingData buffer as temporary storage and returns null on out-of-memory.
     */
    public static Bitmap makeBitmap(String path, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPreferQualityOverSpeed = false;
            options.inTempStorage = mDecodingData;
            options.outWidth = 480;
            options.outHeight = 360;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Trace.d(TAG, "Got oom exception " + e.getMessage());
            return null;
        }
    }

    /**
     * Converts the display's rotation constant (0 to 3) into clockwise degrees; any unknown value
     * is treated as 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Same input as getDisplayRotation, but the quarter turns are swapped: 1 gives 270 and 3 gives
     * 90, the angle that undoes the display rotation.
     */
    public static int getOrientationFromDisplayRotation(Activity activity) {
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (displayRotation) {
            case 0:
                return 0;
            case 1:
                return 270;
            case 2:
                return 180;
            case 3:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Snaps to the nearest multiple of 90 and wraps 360 to 0. For example, 44 gives 0, 46 gives 90
     * and 350 gives (395 / 90) * 90 % 360 = 0.
     */
    public static int roundOrientation(int orientation) {
        return (orientation + 45) / 90 * 90 % 360;
    }

    /**
     * Sends the values as the "data" extra. setPackage limits delivery to the one provider
     * package, so other apps never receive it.
     */
    public static void broadcastSettingChangeForLogging(Context context, ContentValues contentValues) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        intent.putExtra("data", contentValues);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }

    public static void broadcastMultipleGeneralEventForLogging(Context context, ContentValues[] contentValues) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY");
        intent.putExtra("data", contentValues);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }

    /**
     * This broadcast has no target package; only receivers that hold the named permission get it.
     * The same holds for the video variant below.
     */
    public static void broadcastNewPictureForLogging(Context context, Bundle extras) {
        Intent intent = new Intent("com.samsung.android.providers.context.log.action.NEW_PICTURE");
        intent.putExtras(extras);
        context.sendBroadcast(intent, "com.sec.android.app.camera.permission.READ_IMAGE_VIDEO_INFO");
    }

    public static void broadcastNewVideoForLogging(Context context, Bundle extras) {
        Intent intent = new Intent("com.samsung.android.providers.context.log.action.NEW_VIDEO");
        intent.putExtras(extras);
        context.sendBroadcast(intent, "com.sec.android.app.camera.permission.READ_IMAGE_VIDEO_INFO");
    }

    public static void broadcastMultipleStatusForLogging(Context context, ContentValues[] contentValues) {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.REPORT_MULTI_APP_STATUS_SURVEY");
        intent.putExtra("data", contentValues);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }

    /**
     * Reads four bytes as a little-endian int: byte i is shifted left by 8 * i. For example, the
     * bytes 0x40, 0x01, 0, 0 give 64 + 256 = 320. It throws if index + 3 is past the end.
     */
    private static int byteArrayToInt(byte[] array, int index) throws ArrayIndexOutOfBoundsException {
        int count = 0;

        for (int i = 0; i < 4; ++i) {
            int shift = i * 8;
            int b = array[i + index];
            // Java bytes are signed, so this brings them back to 0..255 before shifting.
            if (b < 0) {
                b += 256;
            }

            count += (b & 255) << shift;
        }

        return count;
    }

    /**
     * Expects a 16-byte header followed by 4 bytes per pixel. The header holds a 4-byte tag, then
     * width, height and orientation as little-endian ints at offsets 4, 8 and 12. It returns null
     * on any parsing or memory failure. If the image was rotated, the angle applied to the canvas
     * is written to orientationOut[0].
     */
    public static Bitmap decodeRgbaBitmap(byte[] data, Integer[] orientationOut) {
        if (data != null && data.length >= 16) {
            // These four bytes are what the log below calls the RGBA tag; anything else is
            // rejected before reading the header.
            if (data[0] == 82 && data[1] == 71 && data[2] == 66 && data[3] == 65) {
                int width;
                int height;
                int orientation;
                try {
                    width = byteArrayToInt(data, 4);
                    height = byteArrayToInt(data, 8);
                    orientation = byteArrayToInt(data, 12);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Trace.d(TAG, "Util.decodeRgbaBitmap: Could not parse panorama bitmap header");
                    return null;
                }

                // The pixel area after the header must hold width * height * 4 bytes. For example,
                // a 4x2 image needs at least 48 bytes in total.
                if (data.length < width * height * 4 + 16) {
                    Trace.d(TAG, "Util.decodeRgbaBitmap: The buffer is too small to contain a image of " + width + "x" + height);
                    return null;
                } else {
                    Bitmap bitmap;
                    try {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        Trace.d(TAG, "Util.decodeRgbaBitmap: Out of memory [1]");
                        return null;
                    }

                    // Copies everything after the header into a fresh buffer and rewinds it,
                    // because copyPixelsFromBuffer reads from the buffer's current position.
                    ByteBuffer buffer = ByteBuffer.allocate(data.length - 16);
                    buffer.put(data, 16, data.length - 16);
                    buffer.rewind();
                    bitmap.copyPixelsFromBuffer(buffer);
                    buffer.clear();
                    if (orientation != 0) {
                        // Negative angles are lifted into 0..359 so the switch sees a multiple of
                        // 90; e.g. -90 becomes 270.
                        while (orientation < 0) {
                            orientation += 360;
                        }

                        int translateX;
                        int translateY;
                        switch (orientation % 360) {
                            // Rotating the canvas by -90 and shifting it down by the source width
                            // puts the rotated image inside a height-by-width target. Here
                            // orientationOut receives -90, not 90.
                            case 90:
                                translateX = 0;
                                translateY = width;
                                orientation = -90;
                                break;
                            case 180:
                                translateX = width;
                                translateY = height;
                                orientation = 180;
                                // swapped so the target bitmap below keeps the source size
                                width = translateY;
                                height = translateX;
                                break;
                            case 270:
                                // For 270 the canvas turns +90 and shifts right by the source
                                // height, which keeps the result in the height-by-width target.
                                translateX = height;
                                translateY = 0;
                                orientation = 90;
                                break;
                            default:
                                // Any remainder other than 90, 180 or 270 ends here, including a
                                // nonzero multiple of 360 such as 360 itself, and no bitmap is
                                // returned.
                                Trace.d(TAG, "Util.decodeRgbaBitmap: Rotation flag is invalid (" + orientation + "). Discarded thumbnail.");
                                return null;
                        }

                        Bitmap newBitmap;
                        try {
                            // Arguments are height then width, so quarter turns get swapped
                            // dimensions. For 180 the swap above makes this the original width by
                            // height.
                            newBitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            Trace.d(TAG, "Util.decodeRgbaBitmap: Out of memory [2]");
                            return null;
                        }

                        Canvas canvas = new Canvas(newBitmap);
                        canvas.save();
                        canvas.translate((float) translateX, (float) translateY);
                        canvas.rotate((float) orientation);
                        canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint) null);
                        canvas.restore();
                        bitmap = newBitmap;
                    }

                    // When orientation was 0 no rotation happens and 0 is reported.
                    if (orientationOut != null && orientationOut.length > 0) {
                        orientationOut[0] = orientation;
                    }

                    return bitmap;
                }
            } else {
                Trace.d(TAG, "Util.decodeRgbaBitmap: Data is invalid (RGBA tag not found)");
                return null;
            }
        } else {
            Trace.d(TAG, "Util.decodeRgbaBitmap: Received null or invalid data");
            return null;
        }
    }

    /**
     * Returns true only when the whole array was written. Open and write failures give false,
     * while a failing close does not change the result.
     */
    public static boolean saveDataToFile(String fileName, byte[] data) {
        FileOutputStream fos = null;
        boolean result = false;

        try {
            fos = new FileOutputStream(fileName);
            fos.write(data);
            result = true;
        } catch (IOException e) {
            ;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ;
                }
            }

        }

        return result;
    }

    /**
     * Both floats go through BigDecimal from their exact double value, so the product is exact
     * until the final rounding back to float.
     */
    public static float floatMulitiply(float a, float b) {
        BigDecimal aBD = new BigDecimal((double) a);
        BigDecimal bBD = new BigDecimal((double) b);
        return aBD.multiply(bBD).floatValue();
    }

    /**
     * The quotient is rounded half-up to 5 decimal places before becoming a float, e.g. 1 / 3
     * gives 0.33333. A b of 0 makes BigDecimal.divide throw ArithmeticException.
     */
    public static float floatDivide(float a, float b) {
        return (new BigDecimal((double) a)).divide(new BigDecimal((double) b), 5, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Only 90 and 270 are changed. Mirrored input keeps its angle, while unmirrored input turns
     * half a circle, e.g. 90 gives 270 and 270 gives 90. Every other value is returned unchanged.
     */
    public static int calculateOrientation(int rotation, boolean isMirrored) {
        Trace.d(TAG, "Front orientation : " + rotation);
        if (rotation == 90 || rotation == 270) {
            if (isMirrored) {
                rotation %= 360;
                Trace.d(TAG, "Front rotation2: " + rotation);
            } else {
                rotation = (rotation + 180) % 360;
                Trace.d(TAG, "Front rotation3: " + rotation);
            }
        }

        return rotation;
    }

    /**
     * Float.compare is used instead of ==, so NaN equals NaN, while 0.0f and -0.0f differ.
     */
    public static boolean floatEquals(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    public static boolean doubleEquals(double a, double b) {
        return Double.compare(a, b) == 0;
    }

    public static boolean isPkgEnabled(Context context, String packageName) {
        boolean enable = true;

        try {
            // In PackageManager, 2 and 3 are the DISABLED and DISABLED_USER states; every other
            // state, including default, counts as enabled.
            int enabledSetting = context.getPackageManager().getApplicationEnabledSetting(packageName);
            if (2 != enabledSetting && 3 != enabledSetting) {
                Trace.d(TAG, packageName + " is enabled");
            } else {
                Trace.d(TAG, packageName + " is disabled");
                enable = false;
            }
        } catch (IllegalArgumentException e) {
            enable = false;
            Trace.d(TAG, packageName + " is not installed");
        }

        return enable;
    }

    /**
     * Returns the installed version code of the named package, or 1 when it isn't found.
     */
    public static int getHelpVersion(Context context) {
        PackageInfo pi = null;

        try {
            pi = context.getPackageManager().getPackageInfo("com.samsung.helphub", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Trace.e(e);
        }

        int ret = 1;
        if (pi != null) {
            ret = pi.versionCode;
        }

        return ret;
    }

    public static boolean isKNOXMode() {
        // True when the user id reported by UserHandleWrapper is 100 or greater.
        return UserHandleWrapper.getMyUserId() >= 100;
    }

    public static boolean isEffectForHighOSVersion() {
        // True from API level 22 onward, i.e. above LOLLIPOP.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    public static Typeface getRobotoLightFont() {
        return Typeface.create("sec-roboto-light", Typeface.NORMAL);
    }

    public static Typeface getRobotoLightBOLDFont() {
        return Typeface.create("sec-roboto-light", Typeface.BOLD);
    }

    public static Typeface getRobotoRegular() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * Works out the device's natural orientation. A landscape configuration at rotation 0 or 180,
     * or a portrait one at 90 or 270, means the natural orientation is landscape and stores 2
     * (ORIENTATION_LANDSCAPE). Every other combination stores 1 (ORIENTATION_PORTRAIT).
     */
    public static void refreshDefaultDeviceProperties(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Configuration configuration = context.getResources().getConfiguration();
        int rotation = wm.getDefaultDisplay().getRotation();
        if ((rotation == 0 || rotation == 2) && configuration.orientation == 2 || (rotation == 1 || rotation == 3) && configuration.orientation == 1) {
            mDefaultDeviceOrientation = 2;
        } else {
            mDefaultDeviceOrientation = 1;
        }

    }

    /**
     * Returns -1 until refreshDefaultDeviceProperties has been called at least once.
     */
    public static int getDefaultDeviceOrientation() {
        return mDefaultDeviceOrientation;
    }

    /**
     * Matches the current default locale's two-letter language code against a fixed set; "vi",
     * "bn" and "pa" also appear in isSEALanguage.
     */
    public static boolean isSWALanguage() {
        String lang = Locale.getDefault().getLanguage();
        return lang.equals("ml") || lang.equals("si") || lang.equals("hy") || lang.equals("pa") || lang.equals("ta") || lang.equals("bn") || lang.equals("or") || lang.equals("mr") || lang.equals("gu") || lang.equals("te") || lang.equals("kn") || lang.equals("ne") || lang.equals("vi") || lang.equals("pa");
    }

    public static boolean isSEALanguage() {
        String lang = Locale.getDefault().getLanguage();
        return lang.equals("vi") || lang.equals("tr") || lang.equals("nl") || lang.equals("bn") || lang.equals("pa");
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager is treated as not locked.
        return km != null && km.isKeyguardLocked();
    }

    /**
     * Walks the colon-separated enabled_accessibility_services setting. Each entry is parsed as a
     * package/class name; entries that can't be parsed are skipped.
     */
    public static boolean isScreenReaderActive(Context context) {
        String CUSTOM_ACTION_GOOGLE = "com.google.android.marvin.talkback";
        String CUSTOM_ACTION_SEC = "com.samsung.android.app.talkback";
        String CUSTOM_ACTION_SEPARATOR = "/";
        String CUSTOM_ACTION_TALKBACK = CUSTOM_ACTION_GOOGLE + CUSTOM_ACTION_SEPARATOR + "com.google." + "android.marvin.talkback.TalkBackService";
        String CUSTOM_ACTION_TALKBACK_SEC = CUSTOM_ACTION_SEC + CUSTOM_ACTION_SEPARATOR + CUSTOM_ACTION_SEC + ".TalkBackService";

        final String ENABLED_ACCESSIBILITY_SERVICES = "enabled_accessibility_services";
        final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (context == null) {
            return false;
        }

        final String settingValue = Settings.Secure.getString(context.getContentResolver(), ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            while (colonSplitter.hasNext()) {
                final String componentNameString = colonSplitter.next();
                final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

                if (enabledService == null) {
                    continue;
                }
                // A match needs both the entry's package to be one of the two screen-reader
                // packages and the full service string for that package to appear anywhere in the
                // setting.
                if ((CUSTOM_ACTION_GOOGLE.equals(enabledService.getPackageName())
                        && settingValue.contains(CUSTOM_ACTION_TALKBACK))
                        || (CUSTOM_ACTION_SEC.equals(enabledService.getPackageName())
                        && settingValue.contains(CUSTOM_ACTION_TALKBACK_SEC))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTalkBackServiceActive(Context context) {
        if (context == null) {
            return false;
        }

        // Unlike the two setting-based checks, this one counts any enabled service that gives
        // spoken feedback, not just the named screen readers.
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> list = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    // True if the Samsung or the Google TalkBack service is enabled
    public static boolean isSamsungTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }

        String enabled_service = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        // Both patterns start with (?i), so case is ignored. The dots are unescaped, so each
        // matches any character. A missing setting also gives false.
        if (enabled_service == null || (!enabled_service.matches("(?i).*com.samsung.android.app.talkback.TalkBackService.*") && !enabled_service.matches("(?i).*com.google.android.marvin.talkback.TalkBackService.*"))) {
            return false;
        }
        return true;
    }

    /**
     * Sends a broadcast that carries the request name and on/off flag, plus this app's package
     * name and process id so the receiver can tell who asked.
     */
    public static void setLcdBrightness(Context context, String value, boolean status) {
        final String LCD_REQUEST_ID_NAME = "SSRM_STATUS_NAME";
        final String LCD_REQUEST_ID_VALUE = "SSRM_STATUS_VALUE";
        final String SSRM_REQUEST_ACTION = "com.samsung.intent.action.SSRM_REQUEST";
        final String APP_PACKAGE_NAME = "PackageName";
        final String APP_PID = "PID";


        Intent intent = new Intent();
        intent.setAction(SSRM_REQUEST_ACTION);
        intent.putExtra(LCD_REQUEST_ID_NAME, value);
        intent.putExtra(LCD_REQUEST_ID_VALUE, status);
        intent.putExtra(APP_PACKAGE_NAME, context.getApplicationContext().getPackageName());
        intent.putExtra(APP_PID, android.os.Process.myPid());
        context.sendBroadcast(intent);
    }

    // (rootRate / 100) ^ (n / size), floored to one decimal place
    public static float getConstantGrowthRateZoomRatio(int size, double rootRate, int n) {
        // Example: size 10, rootRate 400 and n 5 give 4^0.5 = 2, so 2.0. With n 3, 4^0.3 ≈ 1.5157
        // is floored to 1.5.
        return (float) (Math.floor(Math.pow(Math.pow((rootRate / 100.0), (1.0 / size)), n) * 10) / 10);
    }

    /**
     * Copies the file with a channel transfer, then deletes the source and the first media store
     * image row whose title matches it. A copy failure throws after closing both channels and
     * leaves the source in place. The target is created before the ContentResolver check, so with
     * a null context the method returns without copying.
     */
    public static void renameFile(File from, File toFile, Context context) throws IOException {
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        if (!toFile.exists()) {
            toFile.createNewFile();
        }
        ContentResolver resolver = null;
        if (context != null) {
            resolver = context.getContentResolver();
        }
        if (resolver == null) {
            Trace.d(TAG, "contentresolver is null");
            return;
        }
        boolean copied = false;
        try {
            // The channels are closed in the finally block before the source is deleted. The
            // delete and the media store cleanup run only if transferFrom returned.
            srcChannel = new FileInputStream(from).getChannel();
            dstChannel = new FileOutputStream(toFile).getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            copied = true;
        } finally {
            if (dstChannel != null) {
                dstChannel.close();
            }

            if (srcChannel != null) {
                srcChannel.close();
            }
            if (copied) {
                from.delete();
                String fromPath = from.getPath();
                // the media title is the part of the path between "Camera/" and ".jpg"
                String title = fromPath.substring(fromPath.indexOf("Camera/") + 7, fromPath.lastIndexOf(".jpg"));
                // For a path ending in Camera/IMG_1.jpg the query looks for title IMG_1. Only the
                // first matching row is removed, addressed by its _ID appended to the external
                // images URI.
                Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.ImageColumns.TITLE + " = ?", new String[]{title}, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        int idColumnIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                        resolver.delete(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + c.getString(idColumnIndex)), null, null);
                    }
                    c.close();
                }
            }
        }
    }

    //텍스트길이 구하는것
    public static float getStringWidth(String text, float textSize, Typeface textStyle) {
        // Measures the text's advance width, rounds it up and adds 10 px of padding; e.g. a width
        // of 42.3 gives 53.
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setAntiAlias(true);
        p.setTypeface(textStyle);
        return (float) (Math.ceil(p.measureText(text)) + 10);
    }

    /**
     * Uses the tight glyph bounds rather than font metrics, so the result depends on the actual
     * characters, plus 10 px. Empty text gives just 10.
     */
    public static float getStringHeight(String text, float textSize, Typeface textStyle) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setAntiAlias(true);
        p.setTypeface(textStyle);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        return (float) (bounds.height() + 10);
    }

    public static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {

        if(bm == null){
            return null;
        }

        // newWidth and newHeight are scale factors, not pixel sizes: 0.5 and 0.5 turn a 200x100
        // bitmap into 100x50.
        int width = bm.getWidth();
        int height = bm.getHeight();

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.setScale(newWidth, newHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }
    public static boolean isDeviceScreenWideRatio(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int width = 0;
        int hight = 0;
        // The longer side is always the numerator, so the check gives the same answer in portrait
        // and landscape.
        if(metrics.widthPixels>metrics.heightPixels){
            width =  metrics.widthPixels;
            hight =  metrics.heightPixels;
        }else{
            width =  metrics.heightPixels;
            hight =  metrics.widthPixels;
        }

        // Exact double equality: 1920x1080 and 2560x1440 pass because both divisions round to the
        // same double as 16/9.0, while 2220x1080 fails.
        if(Double.compare(width/(double)hight, 16/9.0) == 0){

            return true;
        }
        return false;
    }


    public static boolean isLocaleRTL(){
        final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reformats a size string such as "12.3M" or "8M(4:3)". The text before the first "M" (or the
     * whole string if there is none) must parse as a float, or NumberFormatException is thrown.
     */
    public static String getFormattedPictureSizeString(String pictureSize) {
        String result1st = "";
        float fMultiplePixels = 0;
        int mIndex;

        mIndex = pictureSize.indexOf("M");

        if(mIndex == -1){
            // in case of size has kb.
            result1st = pictureSize;
        }else{
            result1st = pictureSize.substring(0, mIndex);
        }
        fMultiplePixels = Float.parseFloat(result1st);

        // Values of 10 or more are truncated to an integer ("12.3M" becomes "12M"). Smaller ones
        // keep one decimal ("8M(4:3)" becomes "8.0M(4:3)").
        if (fMultiplePixels >= 10f) {
            // Locale.ENGLISH keeps the digits and decimal point the same whatever the user's
            // locale.
            result1st = String.format(Locale.ENGLISH, "%d", (int)fMultiplePixels);
        } else {
            result1st = String.format(Locale.ENGLISH, "%.1f", fMultiplePixels);
        }

        if(mIndex == -1){
            // in case of size has kb.
        }else{
            result1st = result1st + pictureSize.substring(mIndex);
        }

        return result1st;
    }
    public static void clearCookies() {
        Trace.d(TAG, "clearing cookies");
        // Passing null means there is no callback, so the caller is not told when removal
        // finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * If the setting is absent the default of 1 applies, so highlighting counts as enabled.
     */
    public static boolean isButtonHighlightEnable(Context mContext) {
        return Settings.System.getInt(mContext.getContentResolver(),
                "show_button_background", 1) == 1;
    }

    /**
     * Builds 13 share-target activities; two packages contribute two activities each.
     */
    public static ArrayList<ComponentName> createFilteredList() {
        ArrayList<ComponentName> componentNameList = new ArrayList<ComponentName>();
        componentNameList.add(new ComponentName("com.samsung.android.app.pinboard", "com.samsung.android.app.pinboard.ui.PinboardActivity"));
        componentNameList.add(new ComponentName("com.android.nfc", "com.android.nfc.BeamShareActivity"));
        componentNameList.add(new ComponentName("com.samsung.android.sconnect", "com.samsung.android.sconnect.central.ui.SconnectDisplay"));
        componentNameList.add(new ComponentName("com.samsung.android.snote", "com.samsung.android.snote.control.ui.filemanager.fromotherapp.FromOtherAppMainHomeActivity"));
        componentNameList.add(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
        componentNameList.add(new ComponentName("com.google.android.apps.docs", "com.google.android.apps.docs.app.SendTextToClipboardActivity"));
        componentNameList.add(new ComponentName("com.sec.knox.switcher", "com.sec.knox.switcher.SwitchB2bActivityI"));
        componentNameList.add(new ComponentName("com.sec.knox.switcher", "com.sec.knox.switcher.SwitchB2bActivityII"));
        componentNameList.add(new ComponentName("com.samsung.android.app.FileShareClient", "com.samsung.android.app.FileShareClient.DeviceSelectActivity"));
        componentNameList.add(new ComponentName("com.samsung.android.app.aodservice", "com.samsung.android.app.aodservice.settings.AODPinnedPreviewActivity"));
        componentNameList.add(new ComponentName("com.samsung.android.app.reminder", "com.samsung.android.app.reminder.externalui.ShareViaReminderActivity"));
        componentNameList.add(new ComponentName("com.samsung.android.allshare.service.fileshare", "com.samsung.android.allshare.service.fileshare.ui.DevicePickerActivity"));
        componentNameList.add(new ComponentName("com.samsung.android.allshare.service.fileshare", "com.samsung.android.allshare.service.fileshare.ui.contentssharing.ContentsSharingActivity"));
        return componentNameList;
    }

    /**
     * Lists the 11 distinct packages of createFilteredList. This is the package-level exclusion
     * list that generateCustomChooserIntent compares against.
     */
    public static String[] createFilteredStringList() {
        String[] packageNames = new String[] {
                "com.samsung.android.app.pinboard",
                "com.android.nfc",
                "com.samsung.android.sconnect",
                "com.samsung.android.snote",
                "com.android.bluetooth",
                "com.google.android.apps.docs",
                "com.sec.knox.switcher",
                "com.samsung.android.app.FileShareClient",
                "com.samsung.android.app.aodservice",
                "com.samsung.android.app.reminder",
                "com.samsung.android.allshare.service.fileshare"
        };
        return packageNames;
    }
    /**
     * Builds a share chooser for prototype that hides the listed packages and this app.
     * excludefilterPackageNameList must not be null once any activity resolves, because
     * Arrays.asList throws on a null array. If nothing resolves, a plain titled chooser is
     * returned.
     */
    public static Intent generateCustomChooserIntent(Context context, Intent prototype, PendingIntent receiver, String[] excludefilterPackageNameList) {
        Trace.d(TAG, "==> A : generateCustomChooserIntent start");
        Intent shareActionIntent = prototype;
        List targetedShareIntents = new ArrayList<Parcelable>();
        List<ComponentName> removedComponentNames = new ArrayList<ComponentName>();
        List meListInfo = new ArrayList<HashMap<String, String>>();
        String mTitle = context.getString(R.string.SS_SHARE_VIA_HEADER);
        Trace.d(TAG, "==> A : generateCustomChooserIntent() Title = " + mTitle);

        Intent mIntent = new Intent(prototype.getAction());
        mIntent.setType(prototype.getType());

        // Resolution uses only the prototype's action and MIME type, so data URIs and extras don't
        // affect which activities are listed.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(mIntent, 0);
        if (!resInfo.isEmpty()) {

            // On API 29 and later the system chooser is used with EXTRA_EXCLUDE_COMPONENTS. Here
            // the title is null and receiver is not used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                for (ResolveInfo resolveInfo : resInfo) {
                    // Entries from this app are skipped before the exclusion test, so they never
                    // appear in removedComponentNames.
                    if (resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName.equals("com.samsung.android.gear360manager")) {
                        continue;
                    }

                    if (Arrays.asList(excludefilterPackageNameList).contains(resolveInfo.activityInfo.packageName)) {
                        removedComponentNames.add(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    }

                }

                Trace.d(TAG, "generateCustomChooserIntent() creating intent.. removedComponentNames.size() : " + removedComponentNames.size());

                Intent chooser = null;
                chooser = Intent.createChooser(shareActionIntent, null);
                chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, removedComponentNames.toArray(new Parcelable[] {} ));
                Trace.d(TAG, "==> A : generateCustomChooserIntent end");
                return chooser;
            }else {

                for (ResolveInfo resolveInfo : resInfo) {
                    if (resolveInfo.activityInfo == null) {
                        continue;
                    }

                    //Not add in filterlist
                    if (Arrays.asList(excludefilterPackageNameList).contains(resolveInfo.activityInfo.packageName)) {
                        continue;
                    }

                    // Each candidate is kept as a string map. The icon resource id is stored as
                    // text and parsed back when the LabeledIntent is built.
                    HashMap info = new HashMap<String, String>();
                    info.put("packageName", resolveInfo.activityInfo.packageName);
                    info.put("className", resolveInfo.activityInfo.name);
                    info.put("label", String.valueOf(resolveInfo.loadLabel(context.getPackageManager())));
                    info.put("icon", String.valueOf(resolveInfo.icon));

                    //not add yourself
                    if (!resolveInfo.activityInfo.packageName.equals("com.samsung.android.gear360manager")) {
                        meListInfo.add(info);
                    }
                }



                if (!meListInfo.isEmpty()) {
                    // Sorts by label with String.compareTo, which is case-sensitive, so uppercase
                    // labels come before lowercase ones.
                    Collections.sort(meListInfo, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                            return map1.get("label").compareTo(map2.get("label"));
                        }
                    });

                    for (Object map : meListInfo) {
                        HashMap mList = (HashMap) map;
                        // Each target gets its own clone of the prototype, pinned to one package
                        // and activity, so extras set by the caller carry over to every entry.
                        Intent chooserIntent = (Intent) shareActionIntent.clone();
                        chooserIntent.setPackage((String) mList.get("packageName"));
                        chooserIntent.setClassName((String) mList.get("packageName"), (String) mList.get("className"));
                        targetedShareIntents.add(new LabeledIntent(chooserIntent, (String) mList.get("packageName"), (CharSequence) mList.get("label"), Integer.parseInt((String) mList.get("icon"))));
                    }

                    Trace.d(TAG, "generateCustomChooserIntent() creating intent.. targetedShareIntents.size() : " + targetedShareIntents.size());

                    Intent chooser = null;
                    if (receiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // The last sorted entry becomes the chooser's main intent and is removed,
                        // so it isn't listed twice. On API 22 and later, a non-null receiver
                        // learns which target was picked.
                        chooser = Intent.createChooser((Intent) targetedShareIntents.remove(targetedShareIntents.size() - 1), mTitle, receiver.getIntentSender());
                    } else {
                        chooser = Intent.createChooser((Intent) targetedShareIntents.remove(targetedShareIntents.size() - 1), mTitle);
                    }
                    // The remaining labeled intents are shown as extra choices ahead of the
                    // resolved list.
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    Trace.d(TAG, "==> A : generateCustomChooserIntent end");
                    return chooser;
                }
            }
        }
        Trace.d(TAG, "==> A : generateCustomChooserIntent resInfo.isEmpty()");
        return Intent.createChooser(shareActionIntent, mTitle);
    }

    /**
     * Works like the pre-API-29 path of generateCustomChooserIntent on every API level, but
     * filePath is handed to this app's activity. When the package in weiboPackgeName is found, the
     * activities that handle ACTION_SEND for the same type are added in its place.
     */
    public static Intent generateCustomChooserIntentForWeibo(Context context, Intent prototype, PendingIntent receiver, String[] excludefilterPackageNameList, String filePath) {
        Trace.d(TAG, "==> A : generateCustomChooserIntentForWeibo start");
        Intent shareActionIntent = prototype;
        List targetedShareIntents = new ArrayList<Parcelable>();
        List meListInfo = new ArrayList<HashMap<String, String>>();
        String mTitle = context.getString(R.string.SS_SHARE_VIA_HEADER);
        String weiboPackgeName = "com.sina.weibo";
        Trace.d(TAG, "==> A : generateCustomChooserIntent() Title = " + mTitle);

        Intent mIntent = new Intent(prototype.getAction());
        mIntent.setType(prototype.getType());

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(mIntent, 0);
        if (!resInfo.isEmpty()) {
            // Set when the first query finds the package in weiboPackgeName; that package's
            // entries themselves are never added to the list.
            boolean weBoShare = false;
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo == null) {
                    continue;
                }

                //Not add in filterlist
                if (Arrays.asList(excludefilterPackageNameList).contains(resolveInfo.activityInfo.packageName)) {
                    continue;
                }

                HashMap info = new HashMap<String, String>();

                //not add weibo
                if (resolveInfo.activityInfo.packageName.equals(weiboPackgeName)) {
                   Trace.d(TAG,"It's weibo panorama sharing...");
                    weBoShare = true;
                    continue;
                }

                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                info.put("label", String.valueOf(resolveInfo.loadLabel(context.getPackageManager())));
                info.put("icon", String.valueOf(resolveInfo.icon));
                meListInfo.add(info);
            }

            if (!meListInfo.isEmpty()) {

                // The ACTION_SEND results are added only if the first query already produced at
                // least one entry; the exclusion list applies to them too.
                if(weBoShare)
                {
                    Intent sendIntent = new Intent(ACTION_SEND);
                    sendIntent.setType(prototype.getType());
                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(sendIntent, 0);
                    for(ResolveInfo resolveInfo : resInfoList)
                    {
                        Trace.d(TAG, "==>>> resolveInfo ");
                        if (resolveInfo.activityInfo == null) {
                            continue;
                        }

                        //Not add in filterlist
                        if (Arrays.asList(excludefilterPackageNameList).contains(resolveInfo.activityInfo.packageName)) {
                            continue;
                        }

                        HashMap info = new HashMap<String, String>();
                        info.put("packageName", resolveInfo.activityInfo.packageName);
                        info.put("className", resolveInfo.activityInfo.name);
                        info.put("label", String.valueOf(resolveInfo.loadLabel(context.getPackageManager())));
                        info.put("icon", String.valueOf(resolveInfo.icon));
                        meListInfo.add(info);
                    }
                }

                Collections.sort(meListInfo, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                        return map1.get("label").compareTo(map2.get("label"));
                    }
                });

                for (Object map : meListInfo) {
                    HashMap mList = (HashMap) map;
                    Intent chooserIntent = (Intent) shareActionIntent.clone();
                    // This app's own activity gets filePath as a one-element "file_path_list"
                    // extra, in addition to being pinned like the other targets.
                    if("com.samsung.android.gear360manager".equals(mList.get("packageName")))
                    {
                        Trace.d(TAG,"using own gear360manager activity");
                        ArrayList<String> file_path_List = new ArrayList<String>();
                        file_path_List.add(filePath);
                        chooserIntent.putStringArrayListExtra("file_path_list", file_path_List);
                        chooserIntent.setPackage((String) mList.get("packageName"));
                        chooserIntent.setClassName((String) mList.get("packageName"), (String) mList.get("className"));
                    }else if(weiboPackgeName.equals(mList.get("packageName"))){
                        // An entry from this package keeps the unpinned prototype clone but is
                        // still added as a labeled intent.
                        Trace.d(TAG,"disable weibo");
                    }
                    else {
                        chooserIntent.setPackage((String) mList.get("packageName"));
                        chooserIntent.setClassName((String) mList.get("packageName"), (String) mList.get("className"));
                    }
                    targetedShareIntents.add(new LabeledIntent(chooserIntent, (String) mList.get("packageName"), (CharSequence) mList.get("label"), Integer.parseInt((String) mList.get("icon"))));
                }

                Trace.d(TAG, "generateCustomChooserIntent() creating intent.. targetedShareIntents.size() : " + targetedShareIntents.size());

                Intent chooser = null;
                if (receiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    chooser = Intent.createChooser((Intent) targetedShareIntents.remove(targetedShareIntents.size() - 1), mTitle, receiver.getIntentSender());
                } else {
                    chooser = Intent.createChooser((Intent) targetedShareIntents.remove(targetedShareIntents.size() - 1), mTitle);
                }
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                Trace.d(TAG, "==> A : generateCustomChooserIntent end");
                return chooser;
            }
        }
        Trace.d(TAG, "==> A : generateCustomChooserIntent resInfo.isEmpty()");
        return Intent.createChooser(shareActionIntent, mTitle);
    }

    /**
     * Deletes depth-first: children of a directory are removed before the directory itself. Null
     * or empty paths and missing files are ignored, and failed deletions are not reported.
     */
    public static void deleteFileOrDirectory(String mPath){
        Trace.d(TAG, "==> A : Delete file : " + mPath);
        if (mPath == null || mPath.isEmpty()) {
            return;
        }
        File delitable = new File(mPath);
        if (delitable.exists()) {
            // If it is a directory, delete its children first
            if (delitable.isDirectory()) {
                File[] files = delitable.listFiles();
                // listFiles returns null when the directory can't be read; an empty array is used
                // then, so the loop is skipped.
                for (File childFile : files != null ? files : new File[0]) {
                    deleteFileOrDirectory(childFile.getAbsolutePath());
                }
            }
            delitable.delete();
        }
    }

    /**
     * The max test comes first, so clamp(5, 0, 3) gives 3. If min is greater than max, a value
     * above max still returns max.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Only the three rotation constants map to degrees; normal, flipped, transposed and undefined
     * EXIF values all give 0.
     */
    public static int convertExifOrientationToMediaOrientation(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        return 0;
    }

    /**
     * The inverse of the conversion above for 90, 180 and 270. Any other value, such as -90 or
     * 360, gives ORIENTATION_NORMAL.
     */
    public static int convertToExifInterfaceOrientation(int orientation) {
        if(orientation == 90){
            return ExifInterface.ORIENTATION_ROTATE_90;
        }else if(orientation == 180){
            return ExifInterface.ORIENTATION_ROTATE_180;
        }else if(orientation == 270){
            return ExifInterface.ORIENTATION_ROTATE_270;
        }else{
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static double  getAspectRatio(int width, int height){
        // Floating-point division, so a height of 0 yields Infinity (or NaN when width is also 0)
        // instead of an exception.
        return (double)width/(double)height;
    }

    public static boolean isRegularResolution(int width, int height) {
        // Cross-multiplies to avoid rounding, e.g. 1920x1080 gives 17280 on both sides and 640x480
        // gives 1920 on both. The checks assume width is the longer side, so 1080x1920 does not
        // match.
        return (width * 9 == height * 16) || (width * 3 == height * 4) || (width == height);
    }
}
