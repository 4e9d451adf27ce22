/*
 * Loads thumbnail bitmaps on a background handler thread and hands the results back to the thread
 * that built this object. Callers queue either one request or a whole row of requests as messages,
 * and the worker handler passes each to the ImageLoader. BitmapUpdater runnables, posted at the
 * front of the response queue, then call updateThumbnail on the original thread. A single request
 * is posted from the loader's completion callback, which first records the error state, bitmap and
 * duration on the request; a row array is posted once its loop ends. The worker handler is created
 * only when the looper is prepared, so the thread must be started before any request is queued.
 */
package com.samsung.android.gear360manager.sgi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

public class ImageLoaderThread extends HandlerThread {
    private static final Trace.Tag TAG = Trace.Tag.IMGLODER;
    /**
     * Message codes for the worker handler: one request in msg.obj, or an array of requests for
     * one row.
     */
    private static final int SINGLE_MESSAGE = 0;
    private static final int ARRAY_MESSAGE = 1;

    private Handler mWorkerHandler;
    /**
     * Bound to the constructing thread's looper, so BitmapUpdater runnables run there.
     */
    private Handler mResponseHandler;

    private ImageLoader mImageLoader;
    private DataModel mDataModel;
    private ThumbnailUpdateManager mThumbnailUpdater;

    private ImageLoader.ImageLoaderListener mImageLoaderListener = new ImageLoader.ImageLoaderListener() {

        @Override
        public void onCompleteDownloadBitmap(ImageLoaderBitmapRequest request,
                RecycleBitmapDrawable drawable, int bitmapErrorType) {

            InternalItem item = request.getInternalItem();
            Trace.d(TAG, "onCompleteDownloadBitmap " + item.getMediaPath() + " - bitmapErrorType = "
                    + bitmapErrorType);
            // Only these two values change the flag; any other error type keeps the item's
            // previous error state.
            if (bitmapErrorType == Utils.BITMAP_ERROR) {
                item.setIsError(true);
            } else if (bitmapErrorType == Utils.BITMAP_NO_ERROR) {
                item.setIsError(false);
            }
            request.setBitmap(drawable.getBitmap());
            request.setDuration(TimeFormatUtil.convertFormattedTimeLocaleToDefault(drawable
                    .getDuration()));
            // Posted at the front so the thumbnail update runs ahead of other pending messages on
            // the response thread.
            mResponseHandler.postAtFrontOfQueue(new BitmapUpdater(request));
        }
    };

    public ImageLoaderThread(DatabaseMedia media, ImageLoader imageLoader, DataModel dataModel,
            ThumbnailUpdateManager thumbnailUpdater) {
        super("ImageLoader");

        mDataModel = dataModel;
        mImageLoader = imageLoader;
        // The no-argument Handler uses the calling thread's Looper, so the constructor must run on
        // a thread that has one.
        mResponseHandler = new Handler();

        mThumbnailUpdater = thumbnailUpdater;
        mImageLoader.setImageLoaderListener(mImageLoaderListener);
    }

    /**
     * Looks the thumbnail's index up in the data model and cancels loading by the media's original
     * path, then drops the thumbnail's pending update request; a missing model or item makes it
     * return without doing anything.
     */
    public void cancelQuery(Thumbnail thumbnail) {

        if (mDataModel == null) {
            return;
        }

        int index = thumbnail.getIndex();
        InternalItem item = mDataModel.getInternalItem(index);
        if (item == null) {
            return;
        }

        String filePath = item.getmMedia().getOriginalPath();

        mImageLoader.cancelQuery(filePath);

        mThumbnailUpdater.removeRequest(thumbnail);
    }

    public void queueRequest(Thumbnail thumbnail, String bitmapId, DatabaseMedia media,
            InternalItem internalItem) {
        // Needs mWorkerHandler, which exists only after onLooperPrepared, so start() must have run
        // and the looper must be ready.
        mWorkerHandler
                .obtainMessage(
                        SINGLE_MESSAGE,
                        new ImageLoaderBitmapRequest(thumbnail, bitmapId, media,
                                mThumbnailUpdater, internalItem)).sendToTarget();
    }

    public void queueRequest(ListRow row) {

        if (!row.isContent()) {
            return;
        }

        if (mDataModel == null) {
            return;
        }

        int thumbnailCount = row.getColumnCount();
        // The array has one slot per column, and a slot stays null when its thumbnail or item is
        // missing; for example, a 4-column row with 3 thumbnails leaves one null entry, which the
        // worker loop and BitmapUpdater skip.
        ImageLoaderBitmapRequest[] request = new ImageLoaderBitmapRequest[thumbnailCount];
        for (int i = 0; i < thumbnailCount; i++) {
            Thumbnail thumbnail = row.getThumbnail(i);
            if (thumbnail != null) {
                thumbnail.onModeChanged();
                int index = thumbnail.getIndex();
                InternalItem item = mDataModel.getInternalItem(index);
                if (item != null) {
                    request[i] = new ImageLoaderBitmapRequest(thumbnail, item.getBitmapId(),
                            item.getmMedia(), mThumbnailUpdater, item);
                }
            }
        }

        mWorkerHandler.obtainMessage(ARRAY_MESSAGE, request).sendToTarget();
    }

    @Override
    protected void onLooperPrepared() {
        // Runs on the new thread before its loop starts, so the worker handler is tied to this
        // thread's looper.
        prepareHandler();
    }

    private void prepareHandler() {
        mWorkerHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SINGLE_MESSAGE: {
                        ImageLoaderBitmapRequest request = (ImageLoaderBitmapRequest) msg.obj;
                        mImageLoader.loadGalleryImage(request);
                        break;
                    }
                    case ARRAY_MESSAGE: {
                        ImageLoaderBitmapRequest[] request = (ImageLoaderBitmapRequest[]) msg.obj;
                        for (ImageLoaderBitmapRequest r : request) {
                            // Expired requests are not loaded, but they stay in the array passed
                            // to BitmapUpdater, so updateThumbnail is still called on them.
                            if (r != null && !r.isExpired()) {
                                mImageLoader.loadGalleryImage(r);
                            }
                        }
                        mResponseHandler.postAtFrontOfQueue(new BitmapUpdater(request));
                        break;
                    }
                }
                // Returns true so the handler treats every message as handled.
                return true;
            }
        });
    }

    /*
     * class used for update thumbnail bitmap in UI thread
     */
    private static class BitmapUpdater implements Runnable {

        private ImageLoaderBitmapRequest mSingleRequest = null;
        private ImageLoaderBitmapRequest[] mArrayRequest = null;

        public BitmapUpdater(ImageLoaderBitmapRequest request) {
            mSingleRequest = request;
        }

        public BitmapUpdater(ImageLoaderBitmapRequest[] request) {
            mArrayRequest = request;
        }

        /**
         * Each updater is built through exactly one constructor, so only one of the two fields is
         * set; null slots in an array are skipped.
         */
        public void run() {
            Trace.d(TAG, "BitmapUpdater, run()-->mSingleRequest != null:" + (mSingleRequest != null));
            if (mSingleRequest != null) {
                mSingleRequest.updateThumbnail();
            } else if (mArrayRequest != null) {
                for (ImageLoaderBitmapRequest request : mArrayRequest) {
                    if (request != null) {
                        request.updateThumbnail();
                    }
                }
            }
        }
    }

}
