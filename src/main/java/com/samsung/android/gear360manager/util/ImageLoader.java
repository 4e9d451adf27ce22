/*
 * Loads thumbnails and full-size bitmaps for gallery media, either from local files and MediaStore
 * or over HTTP from a camera, and wraps them in RecycleBitmapDrawable objects backed by an
 * ImageCache with memory and disk layers. Requests come in through loadGalleryImage, which reports
 * to an ImageLoaderListener; loadViewerImage, which writes into a RecycleImageView; or
 * loadImageSync. The two asynchronous paths check the memory cache and then start a task that
 * tries the disk cache, downloads or decodes, falls back to an error bitmap and caches good
 * results. Camera downloads also parse an Attribute header into the DatabaseMedia and store it
 * through DatabaseManager. The tasks share a pause lock, the cache and two task registries.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ImageLoaderBitmapRequest;
import com.samsung.android.gear360manager.view.RecycleImageView;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class loads image.
 */

public class ImageLoader {
    private static final Trace.Tag TAG = Trace.Tag.IMGLODER;

    /**
     * Receives viewer progress. onShowDialog fires before a load for the current item and
     * onDismissDialog after it. onImageDownloadCompleted fires when a viewer load finishes or is
     * cancelled, and onImageViewerLoadingCompleted fires after a current-item load completes.
     */
    public interface ImageViewerListener {
        void onShowDialog();

        void onImageViewerLoadingCompleted(DatabaseMedia media);

        void onDismissDialog();

        void onImageDownloadCompleted(DatabaseMedia media, int requestType);
    }

    /**
     * Notified on the main thread each time a LoaderDatabaseMediaAsyncTask ends, whether or not
     * the metadata request succeeded.
     */
    public interface DatabaseMediaMetaDataLoaderListener {
        void onCompleteLoadingMediaMetaData();
    }

    /**
     * Requested size that calculateInSampleSize reads as fit-to-screen. When either requested side
     * equals 4000, it swaps in the display's pixel size and starts sampling from 1 instead of 2.
     */
    static final int SIZE_MAX = 4000;
    /**
     * Header dimensions that make a SMALL stream decode give up: a thumbnail stream whose bounds
     * report width 1920 or height 960 is rejected with null.
     */
    private static final int SCREEN_IMAGE_SIZE_WIDTH = 1920;
    private static final int SCREEN_IMAGE_SIZE_HEIGHT = 960;
    /**
     * HTTP status that getOriginalBitmapFromStream takes as a bad file: the media is flagged
     * corrupt and no bitmap is decoded.
     */
    private static final int FILE_ERROR_CODE = 890;
    /**
     * Codes passed as the first parameter of CacheAsyncTask. MESSAGE_REMOVE_CACHE also takes the
     * file name as the second parameter and the date taken as the third.
     */
    private static final int MESSAGE_INIT_DISK_CACHE = 0;
    private static final int MESSAGE_CLEAR_CACHE = 1;
    private static final int MESSAGE_FLUSH_CACHE = 2;
    private static final int MESSAGE_CLOSE_CACHE = 3;
    private static final int MESSAGE_REMOVE_CACHE = 4;

    /**
     * Display metrics of the most recently constructed loader. The field is static because the
     * static calculateInSampleSize reads it in the fit-to-screen case, so it must be set before
     * any SIZE_MAX decode.
     */
    private static DisplayMetrics DisplayMetrics;
    /**
     * Passed to every cancel issued for a superseded or detached task, so those tasks are not
     * interrupted mid-download. Only cancelAllImageLoaderAsyncTask and cancelQuery cancel with an
     * interrupt.
     */
    private static final boolean USE_INTERRUPT_TASK_IF_RUNNING_OPTION = false;

    /**
     * Buffer size of the BufferedInputStream wrapped around each camera HTTP response.
     */
    private static final int IO_BUFFER_SIZE = 32 * 1024; // 32KB

    /**
     * Weak link to the last ImageLoader constructed. getInstance reads it and returns null before
     * any loader is built or once nothing else holds that loader.
     */
    private static WeakReference<ImageLoader> ml_obj_ref;
    private ImageLoaderListener mImageLoaderListener;
    private ImageViewerListener mImageViewerListener;
    private DatabaseMediaMetaDataLoaderListener mDatabaseMediaMetaDataLoaderListener;
    /**
     * SMALL selects the thumbnail path with MINI_KIND-sized decoding; LARGE selects the viewer
     * path with screen-sized or full-screen decoding.
     */
    private ImageSize mImageSize = ImageSize.SMALL;
    /**
     * Held weakly so the loader does not keep a context alive. Every background task re-reads it
     * and stops early if it has been cleared.
     */
    private WeakReference<Context> mContextRef = null;
    private Bitmap mLoadingBitmap = null;
    /**
     * Target side for thumbnails, used both for the camera thumbnail decode and for the MediaStore
     * sample-size math in getBitmap.
     */
    private static final int SMALL_SIZE = 512;
    /**
     * While true, both loader task types block at the start of doInBackground on mPauseLoadLock,
     * until setPauseLoad(false) or their own interrupted cancellation.
     */
    private boolean mPauseLoad = false;
    private final Object mPauseLoadLock = new Object();
    private ImageCache mImageCache = null;
    /**
     * Viewer tasks started by loadViewerImage; each one removes itself when it finishes or is
     * cancelled.
     */
    private ArrayList<BitmapLoaderViewerTask> mAsyncViewerTaskList = new ArrayList<>();

    /**
     * Gallery tasks keyed by the media's original path. A new request for the same path overwrites
     * the entry, and entries are removed in onPostExecute, onCancelled or
     * cancelAllImageLoaderAsyncTask.
     */
    private HashMap<String, BitmapLoaderTask> mAsyncTaskMap = new HashMap<>();

    /**
     * Returns the loader registered by the latest constructor call. It returns null, and logs, if
     * none exists or it has been garbage collected; it never creates one.
     */
    public static synchronized ImageLoader getInstance() {
        ImageLoader ml_obj = null;

        if (ml_obj_ref != null) {
            ml_obj = ml_obj_ref.get();
        }

        if (ml_obj == null) {
            Trace.d(CMConstants.TAG_NAME, "ml_obj is null!");
        }

        return ml_obj;
    }

    /**
     * Registers this object as the shared instance, builds the ImageCache for the given directory
     * and size, and records display metrics for later sampling. Disk cache setup is queued on a
     * background task rather than done in the constructor.
     */
    public ImageLoader(Context context, ImageSize size, String dirName) {
        ml_obj_ref = new WeakReference<>(this);
        mContextRef = new WeakReference<>(context);
        mImageSize = size;
        mImageCache = new ImageCache(context, dirName, size);

        DisplayMetrics = context.getResources().getDisplayMetrics();

        initDiskCache();
    }

    public void setDatabaseMediaMetaDataLoaderListener(
            DatabaseMediaMetaDataLoaderListener listener) {
        mDatabaseMediaMetaDataLoaderListener = listener;
    }

    public void setImageViewerListener(ImageViewerListener listener) {
        mImageViewerListener = listener;
    }

    /**
     * Decodes the whole file, raising inSampleSize by one after each OutOfMemoryError, from 1 up
     * to 32. For example, a file too large at sizes 1 and 2 but fine at 3 takes three attempts.
     * Returns null if every try runs out of memory or if the decoder itself returns null.
     */
    public static Bitmap decodeFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        Bitmap resultBitmap = null;

        while (true) {
            if (options.inSampleSize > 32) {
                break;
            }

            try {

                resultBitmap = BitmapFactory.decodeFile(filePath, options);
                Trace.d(Trace.Tag.COMMON, "Decoded successfully for sampleSize " + options.inSampleSize);
                break;

            } catch (OutOfMemoryError outOfMemoryError) {
                Trace.e(Trace.Tag.COMMON, "outOfMemoryError while reading file for sampleSize "
                        + options.inSampleSize + " retrying with higher value");
                options.inSampleSize++;
            }

        }

        return resultBitmap;
    }

    /**
     * Returns false, meaning two lenses, only when the title contains "360_"; otherwise true. A
     * null title on a type other than 3 gives true. Example: a title like 360_0042.JPG gives
     * false, and SAM_0042.JPG gives true.
     */
    public static boolean checkSingleLenseGearTab(DatabaseMedia media) {

        boolean singleLense = true;

        if (media.getMediaType() == 3) {
            if (media.getTitle().contains("360_")) {
                singleLense = false;
            } else {
                singleLense = true;
            }
        } else {
            String title = media.getTitle();
            if (title != null && title.contains("360_")) {
                singleLense = false;
            }
        }

        return singleLense;
    }

    /**
     * Judges by pixel size only; the resolution string is just logged. An exact 2:1 size such as
     * 7776x3888 gives false (two lenses); anything else, such as 4000x3000 or 7776x3887, gives
     * true.
     */
    public static boolean checkSingleLensePhoneTab(DatabaseMedia media) {

        boolean singleLense = true;

        String resolution = media.getResolution();

        Trace.d(TAG, "res==" + resolution);

        int width = media.getWidth();
        int height = media.getHeight();

        Trace.d(TAG, "res : width : " + width + ", height : " + height);

        if (width == height * 2) { // 2*1 ratio
            singleLense = false;
        } else {
            singleLense = true;
        }

        return singleLense;
    }

    /**
     * Decodes a camera stream in two passes over one BufferedInputStream. It marks, reads only the
     * bounds, resets, then decodes for real with RGB_565 and, when the cache offers one, a
     * reusable bitmap. Returns null when the cache is missing, when SMALL bounds hit the rejected
     * 1920/960 size, or when reset fails.
     */
    private static Bitmap getBitmapFromBufferedInputStream(BufferedInputStream bis, int reqWidth,
                                                           int reqHeight, ImageCache cache) {

        Trace.d("reqWidth = " + reqWidth + " reqHeight = " + reqHeight);

        if (cache == null) {
            Trace.e("Error. cache is null. ");
            return null;
        }

        Bitmap resultBitmap = null;

        try {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            int readlimit = 32 * 1024;  // 32KB
            // If the bounds pass reads past the mark limit, the mark is lost: reset below throws
            // IOException, and the catch turns that into a null result.
            bis.mark(readlimit);  //data will be lost after over readlimit size.
            BitmapFactory.decodeStream(bis, null, options);

            // For SMALL requests the factor is the smaller side ratio, rounded down to an even
            // number. 2048x1024 gives min(4,2)=2; 1536x1536 gives 3, then 2; 1024x512 gives 1,
            // then 0, which BitmapFactory treats as 1.
            if (reqWidth == SMALL_SIZE) {       //calculate inSampleSize for SMALL size by use case.
                // A thumbnail whose header reports height 960 or width 1920 is refused with null;
                // getBitmapFromStream then downloads it once more.
                if (options.outHeight == SCREEN_IMAGE_SIZE_HEIGHT || options.outWidth == SCREEN_IMAGE_SIZE_WIDTH) {

                    Trace.e("TODO - P171031-02615 history by jane.doe.  It's invalid thumbnail size. Do not remove this code.");
                    Trace.e("Error. resize =  invalid  size. "
                            + " outHeight = " + options.outHeight + " outWidth = " + options.outWidth);
                    return null;

                } else {
                    int resize = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight);
                    resize = Math.max(1, resize);
                    Trace.d("resize = " + resize + " options.inSampleSize = " + options.inSampleSize +
                            " outWidth = " + options.outWidth + " outHeight = " + options.outHeight);
                    options.inSampleSize = resize;
                    options.inSampleSize = (options.inSampleSize / 2) * 2;
                }
            } else {
                // Other sizes, including SIZE_MAX from getOriginalBitmapFromStream, use the
                // power-of-two rules in calculateInSampleSize.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Called only after inSampleSize is final, so the cache sees the same options the real
            // decode will use.
            addInBitmapOptions(options, cache);


            // Rewinds to the mark so the second decode starts again from the first byte of the
            // image.
            bis.reset();

            resultBitmap = BitmapFactory.decodeStream(bis, null, options);


        } catch (IOException e) {

            Trace.e(e);

            resultBitmap = null;
        }

        return resultBitmap;
    }

    /**
     * Same two-pass decode as the stream version, but it reads the file twice by path, so no mark
     * limit applies. getBitmap uses it for LARGE local images with the display size as the target.
     */
    private static Bitmap getBitmapFromFile(final String pathName, int reqWidth, int reqHeight, ImageCache cache) {

        Trace.d("pathName = " + pathName + " reqWidth = " + reqWidth + " reqHeight = " + reqHeight);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        addInBitmapOptions(options, cache);
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Two-pass decode through a file descriptor with the same sizing and reuse rules. Returns null
     * without decoding if the descriptor or the cache is null.
     */
    static Bitmap getBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight, ImageCache cache) {

        Trace.d("reqWidth = " + reqWidth + "reqHeight = " + reqHeight);
        if (fileDescriptor == null) {
            Trace.e("Error. fileDescriptor is null");
            return null;
        }

        if (cache == null) {
            Trace.e("Error cache is null");
            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        addInBitmapOptions(options, cache);

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * Starts at 1 for SIZE_MAX, where the target becomes the screen, or at 2 otherwise. It doubles
     * while half of each side divided by the factor still exceeds the target, then keeps doubling
     * while width*height/factor exceeds twice the target area. Example, 7776x3888 to 512x512: the
     * first loop stops at 4, since 486 is not above 512; then 7,558,272 pixels against a cap of
     * 524,288 doubles four more times, to 64.
     */
    private static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Trace.d("reqWidth = " + reqWidth + " reqHeight = " + reqHeight);
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example for SIZE_MAX on a 1080x1920 display: the same 7776x3888 image stops the first
        // loop at 2, then 15,116,544 pixels against a cap of 4,147,200 doubles to 8.
        if ((reqWidth == SIZE_MAX) || (reqHeight == SIZE_MAX)) {
            inSampleSize = 1;
            reqWidth = DisplayMetrics.widthPixels;
            reqHeight = DisplayMetrics.heightPixels;

        } else {
            inSampleSize = 2;
        }

        // An image no larger than the target on either side keeps the starting value, so a small
        // thumbnail still decodes at half size unless SIZE_MAX was requested.
        if ((height > reqHeight)
                || (width > reqWidth)) {

            // Calculate ratios of height and width to requested height and
            // width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more aggressive with sample
            // down the image (=larger inSampleSize).

            long totalPixels = (long) width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down further
            final long totalReqPixelsCap = (long) reqWidth * reqHeight * 2L;

            // The pixel count is divided by the factor once, not by its square, and is then halved
            // for each doubling, so it serves only as a ratio against the cap.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Asks the cache for a bitmap the decoder may reuse for these options. If one is found, it
     * sets inMutable and inBitmap; otherwise it leaves the options unchanged and the decode
     * allocates a new bitmap.
     */
    private static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache) {

        Trace.d();

        if (options == null) {
            Trace.e("Error. options is null.");
            return;
        }

        if (cache == null) {
            Trace.e("Error. cache is null");
            return;
        }

        // inBitmap only works with mutable bitmaps so force the decoder to
        // return mutable bitmaps.
        Bitmap inBitmap = cache.getBitmapFromReusableSet(options);
        // With no reusable bitmap the decode still goes ahead; only the reuse is skipped.
        if (inBitmap == null) {
            Trace.e("Error. inBitmap is null.");
            return;
        }

        options.inMutable = true;
        options.inBitmap = inBitmap;
    }

    /**
     * Load bitmap.
     */
    public void loadGalleryImage(ImageLoaderBitmapRequest request) {

        // Gives a cached drawable to the ImageLoaderListener at once, or starts a BitmapLoaderTask
        // whose onPostExecute reports later. The memory cache key is the SMALL or LARGE path
        // followed by the object id, the same key the tasks write under.
        Trace.d();

        Context context = mContextRef.get();
        if (context == null) {
            Trace.d(TAG, "loadGalleryImage context has lost");
            return;
        }

        DatabaseMedia media = request.getMedia();

        if (media == null) {
            Trace.e(TAG, "media null!!");
            return;
        }

        // An HTTP thumbnail path marks camera media. Those tasks run on the serial executor so
        // camera downloads go one at a time; local decoding uses the thread pool.
        boolean isActionCam = URLUtil.isHttpUrl(media.getThumbnailPath());

        String filePath;

        if (mImageSize == ImageSize.SMALL) {
            filePath = media.getThumbnailPath();
        } else {
            filePath = media.getViewerPath();
        }

        Trace.d(TAG, "loadGalleryImage, FilePath: " + filePath);

        // Records on the media which size this loader serves before any task reads it.
        media.setSmallImage(mImageSize == ImageSize.SMALL);

        RecycleBitmapDrawable drawable = getBitmapDrawableFromMemoryCache(filePath + media.getObjectId());

        // A drawable with zero or negative intrinsic size counts as a miss, so an empty entry
        // triggers a reload instead of being shown.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

            Trace.d(TAG, "loadImage, not found in cache. loadImage starting bitmap loader task....");

            String bitmapfilePath = null;

            // The request keeps only a weak link to its previous task. If that task is already
            // loading the same path, this call returns and lets it finish; otherwise the old task
            // is cancelled without interrupting its thread.
            BitmapLoaderTask bitmapLoaderTask = getBitmapLoaderTask(request);
            if (bitmapLoaderTask != null) {
                DatabaseMedia bitmapLoaderMedia = bitmapLoaderTask.mMedia;
                if (bitmapLoaderMedia != null) {
                    if (mImageSize == ImageSize.SMALL) {
                        bitmapfilePath = bitmapLoaderMedia.getThumbnailPath();
                    } else {
                        bitmapfilePath = bitmapLoaderMedia.getViewerPath();
                    }

                }

                if (bitmapfilePath != null && bitmapfilePath.equals(filePath)) {
                    Trace.d(TAG, "==>func<== loadImage end===");
                    return;
                }
                Trace.d(TAG, "loadImage, bitmapLoaderTask.cancel(USE_INTERRUPT_TASK_IF_RUNNING_OPTION)"
                        + Boolean.toString(USE_INTERRUPT_TASK_IF_RUNNING_OPTION));
                bitmapLoaderTask.cancel(USE_INTERRUPT_TASK_IF_RUNNING_OPTION);
            }

            Trace.d(TAG, "loadImage, bitmapLoaderTask.cancel(false)");
            // The new task is linked to the request before execution, so a repeated call for the
            // same request finds it.
            BitmapLoaderTask task = new BitmapLoaderTask(request);

            request.setAsyncImageLoader(new AsyncImageLoader(task));

            if (isActionCam) {
                task.executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR, media);
            } else {
                task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, media);
            }

            // Registered under the original path so cancelQuery and cancelAllImageLoaderAsyncTask
            // can reach it. An earlier task under the same path is replaced in the map, not
            // cancelled here.
            mAsyncTaskMap.put(request.getMedia().getOriginalPath(), task);
            Trace.d(TAG, "loadImage mAsyncTaskMap size : " + mAsyncTaskMap.size());

        } else {

            // For camera media the metadata stored on the cached drawable is copied back to the
            // media. The database is written once if the media was not yet marked loaded.
            if (isActionCam) {

                media.setVideoDuration(drawable.getDuration());
                media.setResolution(drawable.getResolution());
                media.setBitrate(drawable.getBitrate());
                media.setAudioChannel(drawable.getAudioChannel());
                media.setAudioCodec(drawable.getAudioCodec());
                media.setVideoCodec(drawable.getVideoCodec());
                media.setDateTaken(drawable.getDate());
                media.setIsDualLens(drawable.getStitch());
                media.setLongitude(drawable.getLongitude());
                media.setLatitude(drawable.getLatitude());
                media.setOrientation(drawable.getOrientation());
                media.setCameraMaker(drawable.getCameraMaker());
                media.setCameraModel(drawable.getCameraModel());
                media.setWhiteBalance(drawable.getWhiteBalance());

                if (!media.isLoaded()) {
                    media.setLoaded(true);
                    DatabaseManager.putForCameraMedia(context, media);
                }
            }

            Trace.d(TAG, "loadGalleryImage, drawable.isErrorImage() : " + drawable.isErrorImage());
            Trace.d(TAG, "loadGalleryImage, title: " + media.getTitle()
                    + "  type: " + media.getMediaType()
                    + "  duration: " + drawable.getDuration()
                    + "  bitrate: " + drawable.getBitrate());

            // A cached error drawable is not reused as is. A fresh error bitmap is decoded from
            // resources, chosen by media type 1 versus any other type and by SMALL versus LARGE,
            // and sent with BITMAP_ERROR.
            if (drawable.isErrorImage()) {

                Trace.e(TAG, "error image");
                Bitmap bitmap = null;
                if (media.getMediaType() == 1) {

                    if (mImageSize == ImageSize.SMALL) {
                        Trace.e(TAG, "loadImage, image ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.e(TAG, "loadImage, image ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_pictures);
                    }

                } else {
                    if (mImageSize == ImageSize.SMALL) {
                        Trace.e(TAG, "loadImage, video ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.e(TAG, "loadImage, video ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_videos);
                    }
                }

                // If the resource itself cannot be decoded, the listener still gets BITMAP_ERROR,
                // with a null drawable.
                if (bitmap == null) {
                    Trace.e("Error. bitmap is null.");
                    if (mImageLoaderListener != null) {
                        mImageLoaderListener.onCompleteDownloadBitmap(request,
                                null, Utils.BITMAP_ERROR);
                    }
                    return;
                }

                // Fixes the density at 160 before wrapping, as every drawable built from a bitmap
                // in this class does.
                bitmap.setDensity(160);
                drawable = new RecycleBitmapDrawable(bitmap);

                drawable.setErrorImage(true);

                Trace.d(TAG, "loadImage, media: " + media.toString());

                // Media type 1 gets the none-image type flag; loadViewerImage and the viewer task
                // read that flag to decide whether the play icon shows.
                if (media.getMediaType() == 1) {
                    drawable.setNoneImageType(true);
                    Trace.e(TAG, "loadImage, drawable.setNoneImageType(true)");
                } else {
                    Trace.e(TAG, "loadImage, drawable.setNoneImageType(false)");
                    drawable.setNoneImageType(false);
                }

                if (mImageLoaderListener != null) {
                    mImageLoaderListener.onCompleteDownloadBitmap(request, drawable,
                            Utils.BITMAP_ERROR);
                }
            } else {
                if (mImageLoaderListener != null) {
                    // The storage type is set only when a listener is registered, just before it
                    // is notified of success.
                    request.getInternalItem().setStorageType(getStorageTypeFrom(media));
                    mImageLoaderListener.onCompleteDownloadBitmap(request, drawable,
                            Utils.BITMAP_NO_ERROR);
                }
            }
        }

        Trace.d(TAG, "==>func<== loadImage end");
    }

    /**
     * Cancels, with a thread interrupt, every registered task that is running or pending, then
     * empties the map. Returns true when the map held any entry, even if none was still active.
     */
    public boolean cancelAllImageLoaderAsyncTask() {
        Trace.d();
        boolean result = false;

        if (mAsyncTaskMap == null) {
            Trace.e("Error. mAsyncTaskMap is null.");
            return result;
        }

        int size = mAsyncTaskMap.size();

        for (Map.Entry<String, BitmapLoaderTask> m : mAsyncTaskMap.entrySet()) {
            String key = m.getKey();
            BitmapLoaderTask bitmapLoaderTask = mAsyncTaskMap.get(key);
            if (bitmapLoaderTask != null && (bitmapLoaderTask.getStatus() == android.os.AsyncTask.Status.RUNNING
                    || bitmapLoaderTask.getStatus() == android.os.AsyncTask.Status.PENDING)) {
                Trace.d(TAG, "bitmapLoaderTask.getStatus(): " + bitmapLoaderTask.getStatus() + "  KEY: " + key);
                bitmapLoaderTask.cancel(true);
            }
        }

        // Because the map is cleared here, each task's later onCancelled finds no entry and only
        // logs.
        mAsyncTaskMap.clear();
        Trace.d(TAG, "after clear size : " + mAsyncTaskMap.size());

        if (size > 0) {
            result = true;
        }
        return result;
    }

    /**
     * True only if a registered task is RUNNING; pending tasks do not count, unlike in
     * cancelAllImageLoaderAsyncTask. It is synchronized on the loader, the same lock the stream
     * download methods hold.
     */
    public synchronized boolean isAnyThumbnailDownloadProcessRunning() {

        Trace.d();

        if (mAsyncTaskMap == null) {
            Trace.e("Error. mAsyncTaskMap is null.");
            return false;
        }

        Set<String> keySet = mAsyncTaskMap.keySet();
        for (String key : keySet) {
            BitmapLoaderTask loaderTask = mAsyncTaskMap.get(key);
            if (loaderTask != null && loaderTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                Trace.d(TAG, "==> A : ML Shutter : Thumbnail Download is Running ... key: " + key);
                return true;
            }
        }
        return false;
    }


    /**
     * Load bitmap synchronously.
     */
    public RecycleBitmapDrawable loadImageSync(Context context, DatabaseMedia media) {

        // Blocking counterpart of the gallery task that runs on the calling thread: disk cache
        // first, then a local decode, then an error bitmap. Camera media are never downloaded
        // here, so an HTTP path with no disk entry yields the error bitmap.
        RecycleBitmapDrawable drawable = null;
        String filePath;

        if (mImageSize == ImageSize.SMALL) {
            filePath = media.getThumbnailPath();
        } else {
            filePath = media.getViewerPath();
        }

        Trace.d(TAG, "loadImageSync() media title: " + media.getTitle());

        int isNotDownloaded = 0;

        Bitmap bmp = null;

        if (mImageCache != null) {
            // The disk entry is looked up with the media's date taken, the same value passed when
            // the entry is stored.
            drawable = mImageCache.getBitmapDrawableFromDiskCache(filePath + media.getObjectId(), media.getDateTaken());
            if (drawable != null) {

                Trace.d(TAG, "mmh.riyad loadImageSync(), date: " + drawable.getDate()
                        + ", size : " + drawable.getSize()
                        + ", resolution : " + drawable.getResolution());

                bmp = drawable.getBitmap();
            }
        }

        if (bmp == null) {

            boolean isCamera = URLUtil.isHttpUrl(filePath);

            if (isCamera) {
                Trace.d(TAG, "loadImageSync() URLUtil.isHttpUrl(filePath) for ML bitmap is null...");
            } else {
                // Media type 1 decodes through getBitmap; any other type gets a video thumbnail,
                // MINI_KIND for SMALL and FULL_SCREEN_KIND for LARGE.
                if (media.getMediaType() == 1) {
                    bmp = getBitmap(context, filePath, media);
                    Trace.d(TAG, "loadImageSync() getBitmap(media.getID(), filePath, media.getOrientation())");
                } else {
                    int kind = (mImageSize == ImageSize.SMALL ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    bmp = ThumbnailUtils.createVideoThumbnail(filePath, kind);
                    Trace.d(TAG, "loadImageSync() ThumbnailUtils.createVideoThumbnail(filePath, kind)");
                }
            }

            if (bmp != null) {
                // Marks a freshly decoded bitmap so it is written to the cache below; cache hits
                // and error bitmaps are never written back.
                isNotDownloaded = 1;
            }
        }

        boolean isErrorImage = false;
        if (bmp == null) {
            Trace.e(TAG, "No valid image found... loading error image...");
            if (media.getMediaType() == 1) {
                if (mImageSize == ImageSize.SMALL) {
                    Trace.d(TAG, "loadImageSync() Image ImageSize.SMALL");
                    bmp = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.gallery_ic_timeview_error);
                } else {
                    Trace.d(TAG, "loadImageSync() Image ImageSize.VIEWER");
                    bmp = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.gallery_ic_detail_error_pictures);
                }

            } else {
                if (mImageSize == ImageSize.SMALL) {
                    Trace.d(TAG, "loadImageSync() Video ImageSize.SMALL");
                    bmp = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.gallery_ic_timeview_error);
                } else {
                    Trace.d(TAG, "loadImageSync() Video ImageSize.VIEWER");
                    bmp = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.gallery_ic_detail_error_videos);
                }
            }
            isErrorImage = true;
            isNotDownloaded = 0;
        }

        // The result is always a new drawable around bmp, so a disk cache hit returns its bitmap
        // without the cached drawable's other fields.
        if (bmp != null) {
            bmp.setDensity(160);
            drawable = new RecycleBitmapDrawable(bmp);
            drawable.setNoneImage(isErrorImage);
            drawable.setErrorImage(isErrorImage);
            if (media.getMediaType() == 1) {
                Trace.d(TAG, "loadImageSync() drawable.setNoneImageType(true)");
                drawable.setNoneImageType(true);
            } else {
                Trace.d(TAG, "loadImageSync() drawable.setNoneImageType(false)");
                drawable.setNoneImageType(false);
            }

        }

        // The cache write keys by path plus object id and passes the size, the camera flag and the
        // date taken, matching the lookups above.
        if (isNotDownloaded == 1) {
            if (mImageCache != null) {
                Trace.d(TAG, "loadImageSync() addBitmapToCache drawable.setErrorImage(false) + isNotDownloaded true");
                boolean isCamera = URLUtil.isHttpUrl(filePath);

                mImageCache.addBitmapToCache(filePath + media.getObjectId(), drawable,
                        mImageSize == ImageSize.SMALL, isCamera, media.getDateTaken());
            }
        }

        return drawable;
    }

    /**
     * set for pause
     */
    public void setPauseLoad(boolean pause) {
        // Pausing affects only tasks that have not yet passed their wait at the start of
        // doInBackground. Resuming wakes every waiting task through notifyAll on the shared lock.
        synchronized (mPauseLoadLock) {
            mPauseLoad = pause;
            if (!mPauseLoad) {
                mPauseLoadLock.notifyAll();
            }
        }
    }

    public void setImageLoaderListener(ImageLoaderListener listener) {
        mImageLoaderListener = listener;
    }

    /**
     * Returns null after closeCache has run, since the cache reference is then dropped.
     */
    public RecycleBitmapDrawable getBitmapDrawableFromMemoryCache(String cacheKey) {
        if (mImageCache == null) {
            Trace.e("Error. mImageCache is null.");
            return null;
        }

        return mImageCache.getBitmapDrawableFromMemoryCache(cacheKey);
    }

    /**
     * Used by both task types inside doInBackground; returns null when the cache has been closed.
     */
    private RecycleBitmapDrawable getBitmapDrawableFromDiskCache(
            String cacheKey, long numModifiedAt) {
        if (mImageCache == null) {
            Trace.e("Error. mImageCache is null.");
            return null;
        }

        return mImageCache.getBitmapDrawableFromDiskCache(cacheKey, numModifiedAt);
    }

    /**
     * Returns false when the cache is gone; otherwise asks the disk cache for an entry matching
     * the key and date taken.
     */
    public boolean hasSnapshotInDiskCache(String cacheKey, long dateTaken) {
        boolean hasDiskCache = false;
        if (mImageCache != null) {
            hasDiskCache = mImageCache.hasSnapshotInDiskCache(cacheKey, dateTaken);
        }
        return hasDiskCache;
    }

    /**
     * Returns the task last started for the request. Returns null if none was started or the task
     * was garbage collected, since AsyncImageLoader holds it weakly.
     */
    private static BitmapLoaderTask getBitmapLoaderTask(ImageLoaderBitmapRequest request) {
        if (request != null) {
            AsyncImageLoader asyncImageLoader = request.getAsyncImageLoader();
            if (asyncImageLoader != null) {
                return asyncImageLoader.getBitmapLoaderTask();
            }
        }
        return null;
    }

    /**
     * Fetches camera metadata for one media item in the background; the metadata listener is told
     * when the task ends.
     */
    public void startMediaMetadataAsyncTask(DatabaseMedia media) {
        Trace.d(TAG, "create and start new LoaderDatabaseMediaAsyncTask ");
        LoaderDatabaseMediaAsyncTask task = new LoaderDatabaseMediaAsyncTask(media);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the viewer URL directly, with no proxy, and reads only the Attribute response header
     * into the media through processMetadata, which also stores it. The body is not read. It is
     * skipped for non-HTTP paths and while a delete is in progress.
     */
    private void getMediaMetadataFromStreamUrl(Context context, DatabaseMedia media) {
        String filePath = media.getViewerPath();
        Trace.d("filePath = " + filePath + " media = " + media);

        if (URLUtil.isHttpUrl(filePath) == false) {
            Trace.e("Error. invalid filePath = " + filePath);
            return;
        }

        if (media == null) {
            Trace.e("Error. media is null");
            return;
        }

        HttpURLConnection conn = null;

        if (RootActivityFinder.getInstance().isDeleteOnGoing()) {
            Trace.e(TAG, "Error. getMediaMetadataFromStreamUrl: "
                    + filePath + "  will be ignored because Delete is ongoing.");
            return;
        }

        try {
            URL url = new URL(filePath);

            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, conn.toString());

            int responseCode = conn.getResponseCode();
            Trace.d(TAG, "responseCode: " + responseCode);

            // A status other than 200, a missing header or any exception leaves the media
            // unchanged; finally disconnects the connection once it exists.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String attr = conn.getHeaderField("Attribute");

                if (attr == null) {
                    Trace.e("Error. Failed to getHeaderField. attribute is null.");
                    return;
                }

                processMetadata(context, attr, media);
            } else {
                Trace.e("Error. In httpUrlConnection.  responseCode = " + responseCode);
            }

        } catch (IOException ioe) {
            Trace.e("IOException: ", ioe);
        } catch (NetworkOnMainThreadException e) {
            Trace.e("NetworkOnMainThreadException: ", e);
        } catch (Exception ex) {
            Trace.e("Exception: ", ex);
        } finally {
            Trace.d(TAG, "reached finally");
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Parses the camera's Attribute header, a space-separated list of key="value" pairs, into the
     * media, then marks it loaded and writes it to the database. Keys are matched
     * case-insensitively, and unknown keys are ignored.
     */
    private void processMetadata(Context context, String attr, DatabaseMedia mediaMetaData) {
        Trace.d(TAG, "attr, attribute: " + attr);

        // Splitting on a quote followed by a space gives tokens such as duration="00:01:05; the
        // last token still ends in its closing quote. The regex below strips one leading and one
        // trailing quote in either case.
        String[] tokens = attr.split("\" ");
        Trace.d(TAG, "attr, token length: " + tokens.length);

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];

            Trace.d(TAG, "attr, token[" + i + "]: " + token);

            // Only the text between the first and second '=' is used as the value.
            String[] keyvalue = token.split("=");

            Trace.d(TAG, "attr, keyvalue length: " + keyvalue.length);

            String key = keyvalue[0];
            String value = keyvalue[1];

            Trace.d(TAG, "attr, KEY : " + key);
            Trace.d(TAG, "attr, VALUE: " + value);

            value = value.replaceAll("^\"|\"$", "");

            Trace.d(TAG, "attr, Stripped VALUE: " + value);


            Trace.i(TAG, "==============================================");
            Trace.i(TAG, "attr, KEY: " + key + " VALUE: " + value);
            Trace.i(TAG, "==============================================");

            if (key.toLowerCase(Locale.ENGLISH).equals("duration")) {
                Trace.w(TAG, "attr, setting duration");
                mediaMetaData.setVideoDuration(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("bitrate")) {
                Trace.w(TAG, "attr, setting bitrate");

                mediaMetaData.setBitrate(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("resolution")) {
                Trace.w(TAG, "attr, setting resolution");

                mediaMetaData.setResolution(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("date")) {
                // The raw string is stored before parsing, so it is kept even if parsing fails.
                mediaMetaData.setDateTakenString(value);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());

                // A header with more than 8 tokens is treated, per its log, as a video date in
                // UTC; shorter headers are parsed in the device's time zone.
                if (tokens.length > 8) {
                    Trace.d(TAG, "attr, video date. Need to compensate for TIMEZONE. ");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }

                Date date = null;
                try {
                    date = sdf.parse(value);

                    long dateInMiliSeconds = date.getTime();

                    Trace.w(TAG, "attr, setting date = " + dateInMiliSeconds);
                    mediaMetaData.setDateTaken(dateInMiliSeconds);
                } catch (ParseException pe) {
                    Trace.e(pe);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("utc")) {
                Trace.d(TAG, "attr, setting date = got utc");
                // utc carries epoch milliseconds. It sets the date directly and rebuilds the date
                // string in UTC, so whichever of date and utc comes later in the header wins.
                Long longUtc = Long.valueOf(value);
                Date date = new Date(longUtc);

                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time_string = timeFormat.format(date);

                mediaMetaData.setDateTaken(longUtc);
                mediaMetaData.setDateTakenString(time_string);

                Trace.d(TAG, "attr, setting date = got utc vM  ==> time : "
                        + longUtc + " time_string : " + time_string);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("size")) {
                // size and framerate are recognised but deliberately left unset on the media.
                Trace.w(TAG, "attr, do not set size");
            } else if (key.toLowerCase(Locale.ENGLISH).equals("stitch")) {
                try {
                    int stitchInt = Integer.parseInt(value);

                    Trace.w(TAG, "attr, setting stitch");
                    mediaMetaData.setIsDualLens(stitchInt);
                } catch (NumberFormatException ne) {
                    Trace.e(ne);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("vcodec")) {
                try {
                    int video = Integer.parseInt(value);

                    Trace.w(TAG, "attr, setting vcodec");
                    mediaMetaData.setVideoCodec(video);
                } catch (NumberFormatException ne) {
                    Trace.e(ne);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("acodec")) {
                try {
                    int audio = Integer.parseInt(value);

                    Trace.w(TAG, "attr, setting acodec");
                    mediaMetaData.setAudioCodec(audio);
                } catch (NumberFormatException ne) {
                    Trace.e(ne);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("achannel")) {
                try {
                    int achan = Integer.parseInt(value);

                    Trace.w(TAG, "attr, setting achannel");
                    mediaMetaData.setAudioChannel(achan);
                } catch (NumberFormatException ne) {
                    Trace.e(ne);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("framerate")) {
                Trace.w(TAG, "attr, do not set framerate");
            } else if (key.toLowerCase(Locale.ENGLISH).equals("orientation")) {

                try {

                    int orient = Integer.parseInt(value);

                    Trace.w(TAG, "attr, setting orientation");

                    // Maps EXIF orientation codes to degrees: ROTATE_90 to 90, ROTATE_180 to 180
                    // and ROTATE_270 to 270. Every other code, including the flip codes, becomes
                    // 0.
                    switch (orient) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            mediaMetaData.setOrientation(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            mediaMetaData.setOrientation(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            mediaMetaData.setOrientation(270);
                            break;
                        default:
                            mediaMetaData.setOrientation(0);
                            break;
                    }
                } catch (NumberFormatException ne) {
                    Trace.e(ne);
                }
            } else if (key.toLowerCase(Locale.ENGLISH).equals("longitude")) {
                Trace.w(TAG, "attr, setting longitude");
                mediaMetaData.setLongitude(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("latitude")) {
                Trace.w(TAG, "attr, setting latitude");
                mediaMetaData.setLatitude(value);
            } else if (key.toLowerCase(Locale.ENGLISH).trim().equals("model")) {
                Trace.w(TAG, "attr, model");
                mediaMetaData.setCameraModel(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("wb")) {
                Trace.w(TAG, "attr, white balance");
                mediaMetaData.setWhiteBalance(value);
            } else if (key.toLowerCase(Locale.ENGLISH).equals("maker")) {
                Trace.w(TAG, "attr, maker");
                mediaMetaData.setCameraMaker(value);
            }

        }

        // Runs after the whole header is parsed, so the database write sees every field set above.
        mediaMetaData.setLoaded(true);

        Trace.d(TAG, "attr, UPDATING DATABASE.....");

        DatabaseManager.putForCameraMedia(context, mediaMetaData);

        Trace.d(TAG, "attr, time end");
    }

    /**
     * Downloads a camera thumbnail. It opens the stream, applies the Attribute header to the
     * media, decodes at SMALL_SIZE, then marks the media loaded and stores it again. A missing
     * header, a non-200 status, a failed decode, any exception or an OutOfMemoryError returns
     * null. Being synchronized on the loader, it never overlaps another synchronized download.
     */
    private synchronized Bitmap getThumbnailBitmapFromStream(Context context, String filePath,
                                                             DatabaseMedia media) {

        Trace.d("filePath = " + filePath + " media = " + media);

        if (URLUtil.isHttpUrl(filePath) == false) {
            Trace.e("Error. invalid filePath = " + filePath);
            return null;
        }

        if (media == null) {
            Trace.e("Error. media is null");
            return null;
        }

        if (RootActivityFinder.getInstance().isDeleteOnGoing()) {
            Trace.e(TAG, "Error. filePath = " + filePath + "  will be ignored because Delete is ongoing.");
            return null;
        }

        Bitmap bitmap = null;

        HttpURLConnection conn = null;
        BufferedInputStream bin = null;


        try {
            URL url = new URL(filePath);

            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

            // The input stream is opened before the status is read; HttpURLConnection throws
            // IOException there for error statuses, which also ends in null.
            bin = new BufferedInputStream(conn.getInputStream(), IO_BUFFER_SIZE);

            int responseCode = conn.getResponseCode();
            Trace.d(TAG, "responseCode: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                String attr = conn.getHeaderField("Attribute");

                if (attr == null) {
                    Trace.e("Error. Failed to getHeaderField. attribute is null.");
                    return null;
                }

                // Metadata is applied before decoding, so the media is updated and stored even if
                // the decode then returns null.
                processMetadata(context, attr, media);
                bitmap = getBitmapFromBufferedInputStream(bin, SMALL_SIZE, SMALL_SIZE, mImageCache);
                if (bitmap == null) {
                    Trace.e("Error. bitmap is null.");
                    return null;
                }

                media.setLoaded(true);
                DatabaseManager.putForCameraMedia(context, media);

                return bitmap;

            } else {

                Trace.e("Error. In httpUrlConnection.  responseCode = " + responseCode);

                return null;
            }

        } catch (IOException ioe) {
            Trace.e("IOException in GetBitmap: ", ioe);
            return null;
        } catch (NetworkOnMainThreadException e) {
            Trace.e("NetworkOnMainThreadException in GetBitmap: ", e);
            return null;
        } catch (OutOfMemoryError oome) {
            Trace.e("OutOfMemoryError in GetBitmap : ", oome);
            return null;
        } catch (Exception ex) {
            Trace.e("Exception in GetBitmap : ", ex);
            return null;
        } finally {
            Trace.d(TAG, "reached finally");
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (bin != null) {
                    bin.close();
                }
            } catch (IOException e1) {
                Trace.e(e1);
            }
        }

    }

    /**
     * SMALL retries the thumbnail download once when the first attempt returns null, for example
     * after a rejected 1920x960 header. LARGE makes a single attempt.
     */
    private synchronized Bitmap getBitmapFromStream(Context context, String filePath,
                                                    ImageSize imageSize, DatabaseMedia media) {

        Trace.d("filePath = " + filePath + " imageSize = " + imageSize.toString());

        Bitmap bitmap = null;

        switch (imageSize) {
            case SMALL:
                bitmap = getThumbnailBitmapFromStream(context, filePath, media);
                if (bitmap == null) {
                    Trace.d("re dwonload the thunbnail image for recovery.  resize = ");
                    bitmap = getThumbnailBitmapFromStream(context, filePath, media);
                }
                break;

            case LARGE:
                bitmap = getOriginalBitmapFromStream(context, filePath, media);
                break;

            default:
                Trace.e("Error. Invalid imageIsze = " + imageSize);
                break;
        }

        return bitmap;
    }

    /**
     * Downloads the full viewer image and decodes it aimed at the screen size through SIZE_MAX,
     * applying the header metadata after decoding. The media is stored only when a bitmap came
     * back. Exceptions and OutOfMemoryError are logged, and the method continues with whatever
     * bitmap was assigned.
     */
    private synchronized Bitmap getOriginalBitmapFromStream(Context context, String filePath,
                                                            DatabaseMedia media) {

        Trace.d("filePath = " + filePath + " media = " + media);

        if (URLUtil.isHttpUrl(filePath) == false) {
            Trace.e("Error. invalid filePath = " + filePath);
            return null;
        }

        if (media == null) {
            Trace.e("Error. media is null");
            return null;
        }

        if (RootActivityFinder.getInstance().isDeleteOnGoing()) {
            Trace.e(TAG, "Error. getBitmapFromStream: "
                    + filePath + "  will be ignored because Delete is ongoing.");
            return null;
        }

        Bitmap bitmap = null;


        HttpURLConnection conn = null;
        BufferedInputStream bin = null;

        try {
            URL url = new URL(filePath);

            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            Trace.d(Trace.Tag.BT_COMMAND_FLOW, conn.toString());

            bin = new BufferedInputStream(conn.getInputStream(), IO_BUFFER_SIZE);

            int responseCode = conn.getResponseCode();
            Trace.d(TAG, "getBitmapFromStream, responseCode: " + responseCode);

            // Status 890 marks the media corrupt and skips decoding. Any other status that gets
            // this far is decoded, and metadata is applied only when the header is present.
            if (responseCode == FILE_ERROR_CODE) {  //Error file.
                Trace.d(TAG, "getBitmapFromStream, bad file..... ");
                media.setIsCorrupt(1);
            } else {

                String attr = conn.getHeaderField("Attribute");

                Trace.i(TAG, "=======================================================================");
                Trace.i(TAG, "attr, " + attr);
                Trace.i(TAG, "=======================================================================");

                Trace.d(TAG, "getBitmapFromStream, should be good file..... ");
                bitmap = getBitmapFromBufferedInputStream(bin, SIZE_MAX, SIZE_MAX, mImageCache);

                if (attr != null) {
                    Trace.d(TAG, "processMetadata is starting ...... ");
                    processMetadata(context, attr, media);
                    Trace.d(TAG, "processMetadata is finished.");
                }
            }

            Trace.d(TAG, "byteCount = " + bitmap.getByteCount() + " getMediaSize = " + media.getMediaSize() +
                    " responseCode = " + responseCode);

        } catch (IOException ioe) {
            Trace.e("IOException in GetBitmap: ", ioe);
        } catch (NetworkOnMainThreadException e) {
            Trace.e("NetworkOnMainThreadException in GetBitmap: ", e);
        } catch (OutOfMemoryError oome) {
            Trace.e("OutOfMemoryError in GetBitmap : ", oome);
        } catch (Exception ex) {
            Trace.e("Exception in GetBitmap : ", ex);
        } finally {
            Trace.d(TAG, "reached finally");
            if (conn != null) {
                conn.disconnect();
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e1) {
                    Trace.e(e1);
                }
            }
        }


        if (bitmap != null) {
            media.setLoaded(true);
            DatabaseManager.putForCameraMedia(context, media);
        }

        return bitmap;
    }

    /**
     * Decodes a local image. LARGE decodes the file at display size. SMALL sizes the MediaStore
     * mini thumbnail from its recorded width and height, falls back to the file when the result is
     * under 512 on both sides, and finally to decodeFile. The result is rotated by the media
     * orientation. An exception returns whatever bitmap was assigned, possibly null.
     */
    private Bitmap getBitmap(Context context, String filePath, DatabaseMedia media) {

        Trace.d(TAG, "filePath = " + filePath + " orientation = " + media.getOrientation());

        Cursor imageCursor = null;
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (mImageSize == ImageSize.SMALL) {
                imageCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                        context.getContentResolver(), media.getID(),
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else // viewer
            {
                DisplayMetrics metrics = context.getResources()
                        .getDisplayMetrics();
                bitmap = getBitmapFromFile(filePath, metrics.widthPixels, metrics.heightPixels, mImageCache);
                if (media.getOrientation() != 0) {
                    bitmap = rotateBitmap(bitmap, media.getOrientation());
                }
                return bitmap;
            }

            if ((imageCursor != null) && (imageCursor.getCount() > 0)) {
                imageCursor.moveToFirst();
                int width = imageCursor.getInt(imageCursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
                int height = imageCursor.getInt(imageCursor
                        .getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));

                Trace.d(TAG, "==> getBitmap(), width: " + width + " height: " + height);
                // Example: a 1024x768 mini thumbnail gives min(round(2.0), round(1.5)) = 2; a
                // thumbnail 512 or smaller on both sides decodes at 1.
                if (width > SMALL_SIZE || height > SMALL_SIZE) {
                    options.inSampleSize = Math.min(
                            Math.round((float) width / SMALL_SIZE),
                            Math.round((float) height / SMALL_SIZE));

                } else {
                    options.inSampleSize = 1;
                }
            }

            // Closed and cleared before getThumbnail so the finally block does not close it a
            // second time.
            if (imageCursor != null) {
                imageCursor.close();
                imageCursor = null;
            }

            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(),
                    media.getID(),
                    MediaStore.Images.Thumbnails.MINI_KIND, options);

            int w = options.outWidth;
            int h = options.outHeight;

            // Reads the sizes the options carry after getThumbnail. When both are under 512, the
            // original file is decoded instead, sampled from the media's size: 4000x3000 gives
            // min(round(7.81), round(5.86)) = 6.
            if (w < SMALL_SIZE && h < SMALL_SIZE) {


                Trace.d(TAG, "options outWidth: " + w + " outHeight: " + h);

                options.inSampleSize = Math.min(
                        Math.round((float) media.getWidth() / SMALL_SIZE),
                        Math.round((float) media.getHeight() / SMALL_SIZE));

                bitmap = BitmapFactory.decodeFile(filePath, options);

            }


            if (bitmap != null) {
                Trace.d(TAG, "==> getBitmap(), bitmap.width: " + bitmap.getWidth()
                        + " bitmap.height: " + bitmap.getHeight());
            } else {
                Trace.e(TAG, "==> getBitmap() bitmap is null");
                // Last resort: a full decode with the out-of-memory retry loop.
                bitmap = decodeFile(filePath);
            }

            if (media.getOrientation() != 0) {
                bitmap = rotateBitmap(bitmap, media.getOrientation());
            }

            return bitmap;
        } catch (Exception e) {
            Trace.e(TAG, e.getMessage());

        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
            Trace.d(TAG, "getBitmap() end ");
        }

        return bitmap;
    }

    /**
     * Returns a new bitmap rotated by the angle. createBitmap fits the output to the rotated
     * bounds, so 90 and 270 swap width and height. A null source throws, which getBitmap's catch
     * turns into its fallback return.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.preRotate(angle, 0.5f, 0.5f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    public void clearMemoryCache() {
        if (mImageCache != null) {
            mImageCache.clearMemoryCache();
        }
    }

    /**
     * Cancels, with a thread interrupt, the task registered under the original path, but only if
     * it is running. Pending tasks are left alone, and the map entry is removed later by
     * onCancelled.
     */
    public void cancelQuery(String key) {
        Trace.d(TAG, "key : " + key);

        if (mAsyncTaskMap.containsKey(key)) {
            BitmapLoaderTask bitmapLoaderTask = mAsyncTaskMap.get(key);
            if (bitmapLoaderTask != null) {
                if (bitmapLoaderTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                    bitmapLoaderTask.cancel(true);
                    Trace.d(TAG, "key : " + key);
                }
            }
        }
    }

    /**
     * Each cache operation is handed to a new CacheAsyncTask with its message code, so the disk
     * work runs off the calling thread.
     */
    private void initDiskCache() {
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR_CACHE);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH_CACHE);
    }

    /**
     * Once the close runs, the task drops mImageCache; later lookups then return null or false,
     * and later cache messages do nothing.
     */
    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE_CACHE);
    }

    /**
     * Passes the file name and date taken as the second and third task parameters; the long is
     * boxed here and unboxed in the task.
     */
    public void removeCache(String filename, long dateTaken) {
        new CacheAsyncTask().execute(MESSAGE_REMOVE_CACHE, filename, dateTaken);
    }

    /**
     * Load bitmap.
     */
    public void loadViewerImage(Context context, DatabaseMedia media,
                                RecycleImageView imageView, ImageView playImageView,
                                TextView durationView, boolean isCurrentItem) {

        // Shows a cached drawable in the image view at once, along with the play icon and duration
        // text. Otherwise it installs a placeholder that links the view to a new
        // BitmapLoaderViewerTask. The lens check uses the title for camera media and the 2:1 size
        // test for local media.
        Trace.d();

        if (media == null) {
            Trace.e(TAG, "Error. oldMedia null!!");
            return;
        }

        boolean isActionCam = URLUtil.isHttpUrl(media.getThumbnailPath());

        String filePath;

        if (mImageSize == ImageSize.SMALL) {
            filePath = media.getThumbnailPath();
        } else {
            filePath = media.getViewerPath();
        }

        media.setSmallImage(mImageSize == ImageSize.SMALL);

        RecycleBitmapDrawable drawable = getBitmapDrawableFromMemoryCache(filePath + media.getObjectId());


        boolean singleLense = false;

        if (isActionCam) {

            singleLense = checkSingleLenseGearTab(media);

        } else {
            singleLense = checkSingleLensePhoneTab(media);

        }


        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {

            String bitmapfilePath = null;

            // The view's current placeholder names its task, which is cancelled only when it loads
            // a different path. A new task starts either way; once the placeholder points to it,
            // the old task's getAttachedImageView returns null, so the old task no longer touches
            // the view.
            BitmapLoaderViewerTask bitmapLoaderTask = getBitmapLoaderTask(imageView);
            if (bitmapLoaderTask != null) {
                DatabaseMedia bitmapLoaderMedia = bitmapLoaderTask.mMedia;
                if (bitmapLoaderMedia != null) {
                    if (mImageSize == ImageSize.SMALL) {
                        bitmapfilePath = bitmapLoaderMedia.getThumbnailPath();
                    } else {
                        bitmapfilePath = bitmapLoaderMedia.getViewerPath();
                    }

                }

                if (bitmapfilePath == null || !bitmapfilePath.equals(filePath)) {
                    bitmapLoaderTask.cancel(USE_INTERRUPT_TASK_IF_RUNNING_OPTION);
                }
            }

            BitmapLoaderViewerTask task = new BitmapLoaderViewerTask(imageView, playImageView, durationView, isCurrentItem);
            // The placeholder holds the task weakly and is set on the view before execution, so
            // getAttachedImageView already matches when doInBackground runs.
            AsyncBitmapDrawable asyncDrawable = new AsyncBitmapDrawable(
                    mLoadingBitmap,
                    task);
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, media);

            mAsyncViewerTaskList.add(task);

        } else {
            if (isActionCam) {

                Trace.d(TAG, "loadImage, media isActionCam true!!");

                media.setVideoDuration(drawable.getDuration());
                media.setResolution(drawable.getResolution());
                media.setBitrate(drawable.getBitrate());
                media.setAudioChannel(drawable.getAudioChannel());
                media.setAudioCodec(drawable.getAudioCodec());
                media.setVideoCodec(drawable.getVideoCodec());
                media.setDateTaken(drawable.getDate());
                media.setIsDualLens(drawable.getStitch());
                media.setLongitude(drawable.getLongitude());
                media.setLatitude(drawable.getLatitude());
                media.setOrientation(drawable.getOrientation());
                media.setCameraModel(drawable.getCameraModel());
                media.setCameraMaker(drawable.getCameraMaker());
                media.setWhiteBalance(drawable.getWhiteBalance());

                if (!media.isLoaded()) {
                    media.setLoaded(true);
                    DatabaseManager.putForCameraMedia(context, media);
                }
            }

            if (durationView != null) {
                if (drawable.getDuration() != null) {
                    durationView.setText(drawable.getDuration());
                    durationView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.GONE);
                }
            }

            boolean isSameDrawable = false;
            // When the view already shows this exact drawable, only a SMALL loader refreshes the
            // icon and reports completion; a LARGE loader leaves the view unchanged and calls no
            // listener.
            if (drawable == imageView.getDrawable()) {
                isSameDrawable = true;
            }

            if (isSameDrawable) {
                if (mImageSize == ImageSize.SMALL) {
                    if (playImageView != null) {
                        // Drawables flagged with the none-image type hide the play icon for
                        // single-lens media and show it for two-lens media; other drawables always
                        // show it.
                        if (drawable.getNoneImageType()) {
                            playImageView.setImageDrawable(null);
                            if (singleLense) {
                                playImageView.setVisibility(View.INVISIBLE);
                            } else {
                                playImageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            playImageView.setVisibility(View.VISIBLE);
                        }
                    }

                    imageView.setImageDrawable(drawable);

                    if (mImageViewerListener != null) {
                        mImageViewerListener.onImageDownloadCompleted(media, Utils.IMAGEVIEWER_BITMAP_LOADED);
                    }
                }
            } else {

                // For a cached error drawable, the error bitmap goes into the play icon and the
                // image view gets the padding drawable. Nothing changes if the resource fails to
                // decode.
                if (drawable.isErrorImage()) {
                    Bitmap bitmap = null;
                    if (media.getMediaType() == 1) {
                        if (mImageSize == ImageSize.SMALL) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_ic_timeview_error);
                        } else {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_ic_detail_error_pictures);
                        }
                    } else {
                        if (mImageSize == ImageSize.SMALL) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_ic_timeview_error);
                        } else {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_ic_detail_error_videos);
                        }
                    }

                    if (bitmap != null) {
                        bitmap.setDensity(160);
                        drawable = new RecycleBitmapDrawable(bitmap);
                        drawable.setErrorImage(true);
                        if (media.getMediaType() == 1) {
                            drawable.setNoneImageType(true);
                        } else {
                            drawable.setNoneImageType(false);
                        }
                        if (playImageView != null) {
                            playImageView.setBackgroundResource(0);
                            playImageView.setImageDrawable(drawable);
                            playImageView.setVisibility(View.VISIBLE);
                        }
                        imageView.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.gallery_child_list_item_padding));

                        if (mImageViewerListener != null) {
                            mImageViewerListener.onImageDownloadCompleted(media, Utils.IMAGEVIEWER_BITMAP_LOADED);
                        }
                    }
                } else {

                    if (mImageSize == ImageSize.SMALL) {

                        if (playImageView != null) {

                            if (drawable.getNoneImageType()) {

                                if (singleLense) {
                                    playImageView.setVisibility(View.INVISIBLE);
                                } else {
                                    playImageView.setVisibility(View.VISIBLE);
                                }

                            } else {
                                playImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // LARGE uses GONE rather than INVISIBLE for single-lens media, so the icon
                        // takes no layout space.
                        if (drawable.getNoneImageType()) {
                            if (singleLense) {
                                playImageView.setVisibility(View.GONE);
                            } else {
                                playImageView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            playImageView.setVisibility(View.VISIBLE);
                        }
                    }

                    imageView.setImageDrawable(drawable);

                    if (mImageViewerListener != null) {
                        mImageViewerListener.onImageDownloadCompleted(media, Utils.IMAGEVIEWER_BITMAP_LOADED);
                    }
                }
            }
        }
    }

    /**
     * Cancels, without interrupt, the task whose placeholder the view is showing; does nothing
     * once the view shows a final drawable.
     */
    public void cancelLoader(RecycleImageView imageView) {
        BitmapLoaderViewerTask bitmapLoaderTask = getBitmapLoaderTask(imageView);
        if (bitmapLoaderTask != null) {
            bitmapLoaderTask.cancel(USE_INTERRUPT_TASK_IF_RUNNING_OPTION);
        }
    }

    /**
     * Returns the task of the view's AsyncBitmapDrawable placeholder, or null when the view, the
     * placeholder or the weakly held task is missing.
     */
    private static BitmapLoaderViewerTask getBitmapLoaderTask(RecycleImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();

            if (drawable instanceof AsyncBitmapDrawable) {
                AsyncBitmapDrawable asyncDrawable = (AsyncBitmapDrawable) drawable;

                return asyncDrawable.getBitmapLoaderViewerTask();
            }
        }

        return null;
    }

    public enum ImageSize {
        SMALL,
        LARGE,
    }

    /**
     * Receives gallery results: a drawable with Utils.BITMAP_NO_ERROR, or Utils.BITMAP_ERROR with
     * an error drawable or, if even that failed, null.
     */
    public interface ImageLoaderListener {
        void onCompleteDownloadBitmap(ImageLoaderBitmapRequest request, RecycleBitmapDrawable drawable, int result);
    }

    /**
     * Stored on an ImageLoaderBitmapRequest to link it to its BitmapLoaderTask. The weak reference
     * lets a finished task be collected while the request lives on.
     */
    public static class AsyncImageLoader {
        private final WeakReference<BitmapLoaderTask> mBitmapLoaderTask;

        AsyncImageLoader(BitmapLoaderTask bitmapWorkerTask) {
            mBitmapLoaderTask = new WeakReference<>(
                    bitmapWorkerTask);
        }

        BitmapLoaderTask getBitmapLoaderTask() {
            Trace.d(TAG, "mgk==> getBitmapLoaderTask()");
            return mBitmapLoaderTask.get();
        }
    }

    public class LoaderDatabaseMediaAsyncTask extends android.os.AsyncTask<Void, Void, Void> {

        public DatabaseMedia media;

        public LoaderDatabaseMediaAsyncTask(DatabaseMedia item) {
            media = item;
        }

        /**
         * Skips the request when the context is gone or the task was cancelled before it started;
         * onPostExecute still notifies the listener in both cases.
         */
        @Override
        protected Void doInBackground(Void... params) {

            Context context = mContextRef.get();
            if (context == null) {
                Trace.d(TAG, "LoaderDatabaseMediaAsyncTask doInBackground context has lost");
                return null;
            }


            if (!isCancelled()) {
                getMediaMetadataFromStreamUrl(context, media);
            } else {
                Trace.d(TAG, "LoaderDatabaseMediaAsyncTask is canceled!");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (mDatabaseMediaMetaDataLoaderListener != null) {
                mDatabaseMediaMetaDataLoaderListener.onCompleteLoadingMediaMetaData();
            } else {
                Trace.d(TAG, "mDatabaseMediaMetaDataLoaderListener is null");
            }
        }
    }

    /**
     * Placeholder drawable shown while a viewer task runs. Its weak task link is how
     * loadViewerImage, cancelLoader and getAttachedImageView find which task owns a view.
     */
    private static class AsyncBitmapDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoaderViewerTask> mBitmapLoaderTask;

        public AsyncBitmapDrawable(Bitmap bitmap,
                                   BitmapLoaderViewerTask bitmapWorkerTask) {
            super(bitmap);
            mBitmapLoaderTask = new WeakReference<>(
                    bitmapWorkerTask);
        }

        public BitmapLoaderViewerTask getBitmapLoaderViewerTask() {

            return mBitmapLoaderTask.get();
        }
    }

    /**
     * Background load for one gallery request. It waits while paused, tries the disk cache, then
     * downloads from the camera or decodes locally. It falls back to an error bitmap, caches good
     * results and reports through the ImageLoaderListener.
     */
    private class BitmapLoaderTask extends android.os.AsyncTask<DatabaseMedia, Void, RecycleBitmapDrawable> {
        private final ImageLoaderBitmapRequest mImageLoaderBitmapRequest;
        private DatabaseMedia mMedia;
        boolean singleLense = false;


        BitmapLoaderTask(ImageLoaderBitmapRequest requestInfo) {
            super();
            mImageLoaderBitmapRequest = requestInfo;
        }

        @Override
        protected RecycleBitmapDrawable doInBackground(DatabaseMedia... params) {

            Trace.d(TAG, "RecycleBitmapDrawable doInBackground aquiring lock mPauseLoadLock");
            Bitmap bitmap = null;

            RecycleBitmapDrawable drawable = null;

            Context context = mContextRef.get();
            if (context == null) {
                Trace.d(TAG, "RecycleBitmapDrawable doInBackground context has lost");
                return null;
            }

            // Blocks while loading is paused. cancel(true) interrupts the wait; the catch logs it,
            // and the loop ends because isCancelled is now true. Without an interrupt, only
            // setPauseLoad(false) or another notifyAll wakes it.
            synchronized (mPauseLoadLock) {
                while (mPauseLoad && !isCancelled()) {
                    try {
                        Trace.d(TAG, "doInBackground mPauseLoad, waiting...");
                        mPauseLoadLock.wait();
                    } catch (InterruptedException e) {
                        Trace.e(e);
                    }
                }
            }

            Trace.d(TAG, "mgk==> BitmapLoaderTask, doInBackground() -- entered");

            // mMedia is set only here, after the pause wait. loadGalleryImage's duplicate check
            // therefore sees null media for a task still waiting and cancels it.
            mMedia = params[0];

            String filePath;

            if (mImageSize == ImageSize.SMALL) {
                filePath = mMedia.getThumbnailPath();
            } else {
                filePath = mMedia.getViewerPath();
            }

            boolean isCamera = URLUtil.isHttpUrl(filePath);

            Trace.d(TAG, "BitmapLoaderTask, doInBackground(), filePath: " + filePath);
            Trace.d(TAG, "BitmapLoaderTask, doInBackground(), small image : " +
                    (mImageSize == ImageSize.SMALL) + ", " + mMedia.isSmallImage());

            // Titles accepted by Utils.isExynosStandardVideo skip the disk cache and are always
            // loaded again.
            if (!Utils.isExynosStandardVideo(mMedia.getTitle())) {
                drawable = getBitmapDrawableFromDiskCache(filePath + mMedia.getObjectId(), mMedia.getDateTaken());
            }

            if (drawable == null) {

                Trace.d(TAG, "MMH==> loadImage NOT AVAILABLE IN ==DISK== CACHE....");

                // Camera paths download through getBitmapFromStream, which also fills the media
                // from the header. Local decoding needs a request, and picks getBitmap for type 1
                // and a video thumbnail for other types.
                if (URLUtil.isHttpUrl(filePath) && (!isCancelled())) {

                    Trace.d(TAG, "MMH==> BitmapLoaderTask, doInBackground(), HttpURL loading from camera");
                    Trace.d(TAG, "MMH==> BitmapLoaderTask, doInBackground(), media before : " + mMedia);
                    bitmap = getBitmapFromStream(context, filePath, mImageSize, mMedia);
                    Trace.d(TAG, "MMH==> BitmapLoaderTask, doInBackground(), media after : " + mMedia);

                    isCamera = true;

                } else if (!isCancelled() && mImageLoaderBitmapRequest != null) {

                    Trace.d(TAG, "BitmapLoaderTask, doInBackground(), GetBitmap from phone memory.");

                    if (mMedia.getMediaType() == 1) {
                        bitmap = getBitmap(context, filePath, mMedia);
                    } else {
                        Trace.d(TAG, "BitmapLoaderTask, doInBackground(), getBitmapLoaderTask() creating video thumbnails");
                        int kind = (mImageSize == ImageSize.SMALL ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);

                        if (bitmap != null) {
                            Trace.d(TAG, "BitmapLoaderTask, doInBackground(), ThumbnailUtils.createVideoThumbnail(filePath, kind)"
                                    + " " + filePath + " kind " + kind);
                        } else {
                            Trace.d(TAG, "BitmapLoaderTask, doInBackground(), ThumbnailUtils.createVideoThumbnail(filePath, kind) null"
                                    + " " + filePath + " kind " + kind);
                        }
                    }
                }
            } else {

                Trace.d(TAG, "MMH==> found in cache loadImage date: " + drawable.getDate()
                        + ", size : " + drawable.getSize()
                        + ", duration : " + drawable.getDuration()
                        + ", resolution : " + drawable.getResolution()
                        + ", drawable.getIntrinsicWidth() : " + drawable.getIntrinsicWidth()
                        + ", drawable.getIntrinsicWidth() : " + drawable.getIntrinsicWidth());

                // A disk hit is promoted to the memory cache under the same key, so the next
                // loadGalleryImage call finds it without starting a task.
                if (mImageCache != null) {
                    mImageCache.addBitmapToMemoryCache(filePath + mMedia.getObjectId(), drawable);
                }

                bitmap = drawable.getBitmap();

                if (URLUtil.isHttpUrl(filePath)) {
                    mMedia.setVideoDuration(drawable.getDuration());
                    mMedia.setResolution(drawable.getResolution());
                    mMedia.setBitrate(drawable.getBitrate());
                    mMedia.setAudioChannel(drawable.getAudioChannel());
                    mMedia.setAudioCodec(drawable.getAudioCodec());
                    mMedia.setVideoCodec(drawable.getVideoCodec());
                    mMedia.setDateTaken(drawable.getDate());
                    mMedia.setIsDualLens(drawable.getStitch());
                    mMedia.setLongitude(drawable.getLongitude());
                    mMedia.setLatitude(drawable.getLatitude());
                    mMedia.setOrientation(drawable.getOrientation());
                    mMedia.setCameraMaker(drawable.getCameraMaker());
                    mMedia.setCameraModel(drawable.getCameraModel());
                    mMedia.setWhiteBalance(drawable.getWhiteBalance());

                    if (!mMedia.isLoaded()) {
                        mMedia.setLoaded(true);
                        DatabaseManager.putForCameraMedia(context, mMedia);
                    }
                }
            }

            boolean isErrorImage = false;
            // The error bitmap is decoded only if the task is not cancelled, so a cancelled task
            // may return null.
            if (bitmap == null && (!isCancelled())) {

                Trace.e(TAG, "BitmapLoaderTask, doInBackground(), No valid bitmap loaded... loading error image...");

                if (mMedia.getMediaType() == 1) {
                    if (mImageSize == ImageSize.SMALL) {
                        Trace.d(TAG, "SPR Draw Image ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.d(TAG, "SPR Draw Image ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_pictures);
                    }

                } else {
                    if (mImageSize == ImageSize.SMALL) {
                        Trace.d(TAG, "SPR Draw Video ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.d(TAG, "SPR Draw Video ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_videos);
                    }
                }
                isErrorImage = true;
            }

            if (bitmap != null) {
                // Only fresh or error bitmaps get a new drawable; a disk hit is returned exactly
                // as it came from the cache.
                if (drawable == null) {
                    bitmap.setDensity(160);
                    drawable = new RecycleBitmapDrawable(bitmap);
                    // Marks the fallback case; onPostExecute reports BITMAP_ERROR only when both
                    // this flag and the error flag are set.
                    drawable.setNoneImage(isErrorImage);

                    Trace.d(TAG, "BitmapLoaderTask, doInBackground(),  bitmap ok;");

                    // For camera media, the metadata just filled in from the header is copied onto
                    // the drawable, so later cache hits can restore it to the media without a new
                    // request.
                    if (URLUtil.isHttpUrl(filePath)) {
                        Trace.d(TAG, "BitmapLoaderTask, doInBackground(),  bitmap ok; from camera");
                        DatabaseMedia media;
                        try {
                            media = mMedia;
                            Trace.d(TAG, "BitmapLoaderTask, doInBackground(), " + media.toString());
                            drawable.setDuration(media.getVideoDuration());
                            drawable.setResolution(media.getResolution());
                            drawable.setBitrate(media.getBitrate());
                            drawable.setAudioChannel(media.getAudioChannel());
                            drawable.setAudioCodec(media.getAudioCodec());
                            drawable.setVideoCodec(media.getVideoCodec());
                            drawable.setDate(media.getDateTaken());
                            drawable.setSize(media.getMediaSize());
                            drawable.setStitch(media.getIsDualLens());
                            drawable.setLatitude(media.getLatitude());
                            drawable.setLongitude(media.getLongitude());
                            drawable.setOrientation(media.getOrientation());
                            drawable.setCameraMaker(media.getCameraMaker());
                            drawable.setCameraModel(media.getCameraModel());
                            drawable.setWhiteBalance(media.getWhiteBalance());

                        } catch (Exception e) {
                            Trace.e(TAG, "===>> getForCameraMedia ex: " + e.getMessage());
                            Trace.e(e);
                        }
                    }


                    if (mMedia.getMediaType() == 1) {
                        drawable.setNoneImageType(true);
                    } else {
                        drawable.setNoneImageType(false);
                    }

                    // Error bitmaps are flagged and never cached. Good ones are cached under path
                    // plus object id with the date taken, unless the task was cancelled meanwhile.
                    // With the cache closed, the error flag is left unset.
                    if (mImageCache != null) {
                        if (isErrorImage) {
                            drawable.setErrorImage(true);
                        } else {
                            Trace.d(TAG, "addBitmapToCache file : " + filePath);
                            drawable.setErrorImage(false);
                            if (!isCancelled()) {
                                mImageCache.addBitmapToCache(filePath + mMedia.getObjectId(), drawable,
                                        mImageSize == ImageSize.SMALL, isCamera, mMedia.getDateTaken());
                            }
                        }
                    }
                }
            }

            if (isCamera) {
                singleLense = checkSingleLenseGearTab(mMedia);
                Trace.d(TAG, "singleLense: " + singleLense + "   media: " + mMedia.toString());
            } else {
                singleLense = checkSingleLensePhoneTab(mMedia);
            }

            Trace.d(TAG, "BitmapLoaderTask, doInBackground() -- finished");
            return drawable;
        }

        /**
         * Runs on the main thread after doInBackground; for a cancelled task, onCancelled runs
         * instead. It passes the result to the listener and then removes this task's map entry.
         */
        @Override
        protected void onPostExecute(RecycleBitmapDrawable recycleBitmapDrawable) {

            if (isCancelled()) {
                recycleBitmapDrawable = null;
            }
            if ((recycleBitmapDrawable != null) && (mMedia != null)) {
                Trace.d(TAG, "BitmapLoaderTask, onPostExecute, duration textview is not null. " + mMedia.toString());
                if (mMedia.getMediaType() == 3) {
                    Trace.d(TAG, "BitmapLoaderTask, onPostExecute, Video Item");

                }
            }

            if (recycleBitmapDrawable != null && mImageLoaderBitmapRequest != null) {
                if (mImageLoaderListener != null) {

                    if (recycleBitmapDrawable.isErrorImage() && recycleBitmapDrawable.isNoneImage()) {
                        mImageLoaderListener.onCompleteDownloadBitmap(mImageLoaderBitmapRequest, recycleBitmapDrawable,
                                Utils.BITMAP_ERROR);
                    } else {
                        Trace.d(TAG, "onPostExecute setTag(Not)");

                        // The storage type from the original path is set on the request's item
                        // before a successful result is reported.
                        mImageLoaderBitmapRequest.getInternalItem().setStorageType(getStorageTypeFrom(mMedia));

                        mImageLoaderListener.onCompleteDownloadBitmap(mImageLoaderBitmapRequest, recycleBitmapDrawable,
                                Utils.BITMAP_NO_ERROR);
                    }

                }
            }

            // The entry is removed by path, not by task identity.
            if ((mImageLoaderBitmapRequest != null) && (mAsyncTaskMap.remove(mImageLoaderBitmapRequest.getMedia().getOriginalPath()) != null)) {
                Trace.d(TAG, "<==> onPostExecute removed from mAsyncTaskMap");
            } else {
                Trace.d(TAG, "<==> onPostExecute removed return null from mAsyncTaskMap");
            }
        }

        /**
         * Wakes any tasks waiting on the pause lock so they re-check their state, and drops this
         * task's map entry by path.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            synchronized (mPauseLoadLock) {
                mPauseLoadLock.notifyAll();
            }
            if ((mImageLoaderBitmapRequest != null)
                    && (mAsyncTaskMap.remove(mImageLoaderBitmapRequest.getMedia().getOriginalPath()) != null)) {
                Trace.d(TAG, "<==> onCancelled removed from mAsyncTaskMap");
            } else {
                Trace.d(TAG, "<==> onCancelled removed return null from mAsyncTaskMap");
            }
        }
    }

    /**
     * Background load bound to one RecycleImageView, held weakly, plus its play icon and duration
     * views. It follows the same cache, download and fallback steps as BitmapLoaderTask, but
     * applies the result to the views and drives the viewer dialog callbacks.
     */
    private class BitmapLoaderViewerTask extends android.os.AsyncTask<DatabaseMedia, Void, RecycleBitmapDrawable> {
        private final WeakReference<RecycleImageView> mImageView;
        private final ImageView mImgPlayIcon;
        private final TextView mDuration;
        private DatabaseMedia mMedia;
        boolean singleLense = false;
        private boolean mIsCurrentItem = false;

        BitmapLoaderViewerTask(RecycleImageView imageView, ImageView playIcon, TextView duration, boolean isCurrentItem) {
            super();
            Trace.d(TAG, "BitmapLoaderViewerTask, constructor  isCurrentItem: " + isCurrentItem);
            mImageView = new WeakReference<>(imageView);
            mImgPlayIcon = playIcon;
            mDuration = duration;
            mIsCurrentItem = isCurrentItem;
        }

        /**
         * Shows the loading dialog only for the item currently on screen; onPostExecute or
         * onCancelled dismisses it for that same item.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Trace.d(TAG, "BitmapLoaderViewerTask, onPreExecute  mIsCurrentItem: " + mIsCurrentItem);
            if (mIsCurrentItem && mImageViewerListener != null) {
                mImageViewerListener.onShowDialog();
            }
        }

        @Override
        protected RecycleBitmapDrawable doInBackground(DatabaseMedia... params) {
            Trace.d(TAG, "BitmapLoaderViewerTask doInBackground");

            Bitmap bitmap = null;
            RecycleBitmapDrawable drawable = null;

            Context context = mContextRef.get();
            if (context == null) {
                Trace.d(TAG, "BitmapLoaderViewerTask doInBackground context has lost");
                return null;
            }

            // Same pause wait as BitmapLoaderTask; only an interrupting cancel or a resume ends
            // it.
            synchronized (mPauseLoadLock) {
                while (mPauseLoad && !isCancelled()) {
                    try {
                        mPauseLoadLock.wait();
                    } catch (InterruptedException e) {
                        Trace.e(e);
                    }
                }
            }

            mMedia = params[0];
            Trace.d(TAG, "mIsCurrentItem: " + mIsCurrentItem + " Media path: " + mMedia.getOriginalPath());

            String filePath;

            if (mImageSize == ImageSize.SMALL) {
                filePath = mMedia.getThumbnailPath();
            } else {
                filePath = mMedia.getViewerPath();
            }

            boolean isCamera = URLUtil.isHttpUrl(filePath);

            if (!Utils.isExynosStandardVideo(mMedia.getTitle())) {
                drawable = getBitmapDrawableFromDiskCache(filePath + mMedia.getObjectId(), mMedia.getDateTaken());
            }

            if (drawable == null) {

                boolean needGetBitmapData = false;
                // Camera downloads proceed even if the view has moved on; only local decoding
                // depends on the view still belonging to this task.
                if (URLUtil.isHttpUrl(filePath) && !isCancelled()) {
                    needGetBitmapData = true;
                }

                Trace.d("Need get bitmap from stream: " + needGetBitmapData + ", filepath: " + filePath);
                if (needGetBitmapData) {
                    bitmap = getBitmapFromStream(context, filePath, mImageSize, mMedia);
                    isCamera = true;
                } else {
                    boolean skipGetBitmapData = false;
                    // getAttachedImageView returns null once the view shows another task's
                    // placeholder or a final drawable, so local decoding is skipped for reused
                    // views.
                    if (isCancelled() || getAttachedImageView() == null) {
                        skipGetBitmapData = true;
                    }
                    Trace.d("Skip bitmap: " + skipGetBitmapData + ", filepath: " + filePath);

                    if (!skipGetBitmapData) {
                        if (mMedia.getMediaType() == 1) {
                            bitmap = getBitmap(context, filePath, mMedia);
                        } else {
                            int kind = (mImageSize == ImageSize.SMALL ? MediaStore.Video.Thumbnails.MINI_KIND : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
                            if (bitmap != null) {
                                Trace.d(TAG, "==> createVideoThumbnail kind " + mImageSize.name() +
                                        " : bitmap.width: " + bitmap.getWidth() + " bitmap.height: " + bitmap.getHeight());

                            } else {
                                Trace.d(TAG, "==> createVideoThumbnail kind " + mImageSize.name() + " : bitmap is null");
                            }
                        }
                    }
                }
            } else {
                // Disk hits are promoted to the memory cache. For camera media they also restore
                // the media's metadata and store it once if it is not yet loaded.
                if (mImageCache != null) {
                    mImageCache.addBitmapToMemoryCache(filePath + mMedia.getObjectId(), drawable);
                }
                bitmap = drawable.getBitmap();

                if (URLUtil.isHttpUrl(filePath)) {
                    mMedia.setVideoDuration(drawable.getDuration());
                    mMedia.setResolution(drawable.getResolution());
                    mMedia.setBitrate(drawable.getBitrate());
                    mMedia.setAudioChannel(drawable.getAudioChannel());
                    mMedia.setAudioCodec(drawable.getAudioCodec());
                    mMedia.setVideoCodec(drawable.getVideoCodec());
                    mMedia.setDateTaken(drawable.getDate());
                    mMedia.setIsDualLens(drawable.getStitch());
                    mMedia.setLongitude(drawable.getLongitude());
                    mMedia.setLatitude(drawable.getLatitude());
                    mMedia.setOrientation(drawable.getOrientation());
                    mMedia.setCameraModel(drawable.getCameraModel());
                    mMedia.setCameraMaker(drawable.getCameraMaker());
                    mMedia.setWhiteBalance(drawable.getWhiteBalance());

                    if (!mMedia.isLoaded()) {
                        mMedia.setLoaded(true);
                        DatabaseManager.putForCameraMedia(context, mMedia);
                    }
                }
            }


            boolean isErrorImage = false;
            // No error bitmap is made for a task that was cancelled or whose view was reused, so
            // such a task returns null.
            if (bitmap == null && (!isCancelled()) && getAttachedImageView() != null) {
                Trace.e(TAG, "BitmapLoaderViewerTask, doInBackground(), No valid bitmap loaded... loading error image...");

                if (mMedia.getMediaType() == 1) {
                    if (mImageSize == ImageSize.SMALL) {
                        Trace.d(TAG, "SPR Draw Image ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.d(TAG, "SPR Draw Image ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_pictures);
                    }

                } else {
                    if (mImageSize == ImageSize.SMALL) {
                        Trace.d(TAG, "SPR Draw Video ImageSize.SMALL");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_timeview_error);
                    } else {
                        Trace.d(TAG, "SPR Draw Video ImageSize.VIEWER");
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.gallery_ic_detail_error_videos);
                    }
                }
                isErrorImage = true;
            }

            if (bitmap != null) {
                // Same drawable building and caching rules as BitmapLoaderTask: a new drawable
                // only for fresh or error bitmaps, and a cache write only for good, uncancelled
                // results.
                if (drawable == null) {
                    bitmap.setDensity(160);
                    drawable = new RecycleBitmapDrawable(bitmap);
                    drawable.setNoneImage(isErrorImage);

                    Trace.d(TAG, "BitmapLoaderViewerTask, doInBackground(),  bitmap ok;");

                    if (URLUtil.isHttpUrl(filePath)) {
                        Trace.d(TAG, "BitmapLoaderViewerTask, doInBackground(),  bitmap ok; from camera");
                        DatabaseMedia media;
                        try {
                            media = mMedia;
                            Trace.d(TAG, "BitmapLoaderViewerTask, doInBackground(), " + media.toString());
                            drawable.setDuration(media.getVideoDuration());
                            drawable.setResolution(media.getResolution());
                            drawable.setBitrate(media.getBitrate());
                            drawable.setAudioChannel(media.getAudioChannel());
                            drawable.setAudioCodec(media.getAudioCodec());
                            drawable.setVideoCodec(media.getVideoCodec());
                            drawable.setDate(media.getDateTaken());
                            drawable.setSize(media.getMediaSize());
                            drawable.setStitch(media.getIsDualLens());
                            drawable.setLatitude(media.getLatitude());
                            drawable.setLongitude(media.getLongitude());
                            drawable.setOrientation(media.getOrientation());
                            drawable.setCameraModel(media.getCameraModel());
                            drawable.setCameraMaker(media.getCameraMaker());
                            drawable.setWhiteBalance(media.getWhiteBalance());

                        } catch (Exception e) {
                            Trace.e(TAG, "===>> getForCameraMedia ex: " + e.getMessage());
                            Trace.e(e);
                        }
                    }

                    if (mMedia.getMediaType() == 1) {
                        drawable.setNoneImageType(true);
                    } else {
                        drawable.setNoneImageType(false);
                    }

                    if (mImageCache != null) {
                        if (isErrorImage) {
                            drawable.setErrorImage(true);
                        } else {
                            drawable.setErrorImage(false);
                            if (!isCancelled()) {
                                mImageCache.addBitmapToCache(filePath + mMedia.getObjectId(), drawable,
                                        mImageSize == ImageSize.SMALL, isCamera, mMedia.getDateTaken());
                            }
                        }
                    }
                }
            }

            if (isCamera) {
                singleLense = checkSingleLenseGearTab(mMedia);
            } else {
                singleLense = checkSingleLensePhoneTab(mMedia);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(RecycleBitmapDrawable recycleBitmapDrawable) {

            Trace.d(TAG, "mIsCurrentItem: " + mIsCurrentItem);

            if (isCancelled()) {
                recycleBitmapDrawable = null;
            }

            // Duration text is set only for media type 3, and only when the drawable carries a
            // duration.
            if ((mDuration != null) && (recycleBitmapDrawable != null) && (mMedia != null)) {
                if (mMedia.getMediaType() == 3) {
                    if (recycleBitmapDrawable.getDuration() != null) {
                        mDuration.setText(recycleBitmapDrawable.getDuration());
                    }
                }
            }

            RecycleImageView imageView = getAttachedImageView();

            if (recycleBitmapDrawable != null && imageView != null) {

                // For an error result, the error bitmap goes into the play icon and the image view
                // shows the padding drawable, as in loadViewerImage's cached case.
                if (recycleBitmapDrawable.isErrorImage() && recycleBitmapDrawable.isNoneImage()) {

                    if (mImgPlayIcon != null) {
                        mImgPlayIcon.setBackgroundResource(0);
                        mImgPlayIcon.setImageDrawable(recycleBitmapDrawable);
                        mImgPlayIcon.setVisibility(View.VISIBLE);
                    }
                    final Context context = mContextRef.get();
                    if (context == null) {
                        Trace.d(TAG, "BitmapLoaderViewerTask onPostExecute context has lost");
                    } else {
                        imageView.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.gallery_child_list_item_padding));
                    }

                    if (mImageViewerListener != null) {
                        mImageViewerListener.onImageDownloadCompleted(mMedia, Utils.IMAGEVIEWER_BITMAP_LOADED);
                    }
                } else {

                    if (mImageSize == ImageSize.SMALL) {

                        if (mImgPlayIcon != null) {

                            if (recycleBitmapDrawable.getNoneImageType()) {
                                // Unlike loadViewerImage, the none-image check here also requires
                                // media type 1; for other types the icon visibility is left
                                // unchanged.
                                if (mMedia.getMediaType() == 1) {
                                    if (singleLense) {
                                        mImgPlayIcon.setVisibility(View.INVISIBLE);
                                    } else {
                                        mImgPlayIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mImgPlayIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (recycleBitmapDrawable.getNoneImageType()) {
                            if (singleLense) {
                                mImgPlayIcon.setVisibility(View.GONE);
                            } else {
                                mImgPlayIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mImgPlayIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    imageView.setImageDrawable(recycleBitmapDrawable);

                    if (mImageViewerListener != null) {
                        mImageViewerListener.onImageDownloadCompleted(mMedia, Utils.IMAGEVIEWER_BITMAP_LOADED);
                    }
                }
            }

            // Leaves the viewer list first, then reports completion and dismisses the dialog for
            // the current item, in that order.
            if (mAsyncViewerTaskList.remove(this)) {
                Trace.d(TAG, "removed from mAsyncViewerTaskList");
            }

            if (mIsCurrentItem && mImageViewerListener != null && mMedia != null) {
                Trace.d(TAG, "mImageViewerListener.onImageViewerLoadingCompleted is called ");
                mImageViewerListener.onImageViewerLoadingCompleted(mMedia);
            } else {
                Trace.d(TAG, "mImageViewerListener.onImageViewerLoadingCompleted is not called ");
            }

            if (mIsCurrentItem && mImageViewerListener != null) {
                mImageViewerListener.onDismissDialog();
            }
        }

        /**
         * Wakes paused tasks and leaves the viewer list. It reports IMAGEVIEWER_BITMAP_LOAD_CANCEL
         * with the media, which is null if the task was cancelled before doInBackground set it,
         * and dismisses the dialog for the current item.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            Trace.d(TAG, "mIsCurrentItem: " + mIsCurrentItem);

            synchronized (mPauseLoadLock) {
                mPauseLoadLock.notifyAll();
            }

            if (mAsyncViewerTaskList.remove(this)) {
                Trace.d(TAG, "removed from mAsyncViewerTaskList");
            }

            if (mImageViewerListener != null) {
                mImageViewerListener.onImageDownloadCompleted(mMedia, Utils.IMAGEVIEWER_BITMAP_LOAD_CANCEL);
            }

            if (mIsCurrentItem && mImageViewerListener != null) {
                mImageViewerListener.onDismissDialog();
            }
        }

        /**
         * Returns the view only while its drawable is still this task's placeholder. Once the view
         * is given another task or a final drawable, or is collected, it returns null.
         */
        private RecycleImageView getAttachedImageView() {
            RecycleImageView imageView = mImageView.get();

            BitmapLoaderViewerTask bitmapWorkerTask = getBitmapLoaderTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }

            return null;
        }
    }

    /**
     * Runs one cache operation per instance, selected by the MESSAGE_ code in params[0]. Every
     * case does nothing once mImageCache is null, and an unknown code is ignored.
     */
    private class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            Trace.d(TAG, "CacheAsyncTask doInBackground");

            Context context = mContextRef.get();
            if (context == null) {
                Trace.d(TAG, "CacheAsyncTask doInBackground context has lost");
                return null;
            }

            // params[0] is one of the MESSAGE_ codes, and params[1] and params[2] are the file name
            // and date taken for MESSAGE_REMOVE_CACHE.
            int what = (int) params[0];

            switch (what) {
                case MESSAGE_INIT_DISK_CACHE:
                    if (mImageCache != null) {
                        mImageCache.initDiskCache(context);
                    }
                    break;
                case MESSAGE_CLEAR_CACHE:
                    if (mImageCache != null) {
                        mImageCache.clearCache(context);
                    }
                    break;
                case MESSAGE_FLUSH_CACHE:
                    if (mImageCache != null) {
                        mImageCache.flushCache();
                    }
                    break;
                case MESSAGE_CLOSE_CACHE:
                    if (mImageCache != null) {
                        mImageCache.closeCache();
                        mImageCache = null;
                    }
                    break;
                case MESSAGE_REMOVE_CACHE:
                    if (mImageCache != null) {
                        String filename = (String) params[1];
                        mImageCache.remove(filename, (long) params[2]);
                    }
                    break;
            }
            return null;
        }
    }

    private int getStorageTypeFrom(@NonNull DatabaseMedia media) {
        Trace.d(TAG, "getStorageTypeFrom : " + media.getOriginalPath());
        if (media.getOriginalPath().contains("http://") && media.isDownloaded()) {
            // If the file exists on the camera, and the file has been downloaded, it's assumed to be on camera storage.
            Trace.d(TAG, "storageType : STORAGE_TYPE_CAMERA");
            return 1;
        } else if (media.getOriginalPath().contains("/storage/emulated/0/") || media.getOriginalPath().contains("http://")
                || media.getOriginalPath().contains("/data/media/0/")) {
            Trace.d(TAG, "storageType : STORAGE_TYPE_NONE");
            return 0;
        }
        Trace.d(TAG, "storageType : STORAGE_TYPE_SD_CARD");
        return 2;
    }
}
