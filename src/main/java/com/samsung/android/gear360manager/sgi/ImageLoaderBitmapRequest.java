/*
 * Carries one thumbnail load from the image loader back to its thumbnail layer. It holds the
 * target weakly, along with the media, bitmap id and the thumbnail index taken at creation. The
 * loader fills in the bitmap and duration, then calls updateThumbnail, which applies the result
 * only if the thumbnail still exists, still shows the same index and is visible. The bitmap
 * reference is dropped after every attempt.
 */
package com.samsung.android.gear360manager.sgi;

import android.graphics.Bitmap;

import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;

public class ImageLoaderBitmapRequest {

  private static final Trace.Tag TAG =
          Trace.Tag.IMGLODER;

  /**
   * A weak reference, so a pending request does not keep the thumbnail alive; isExpired turns true
   * once it has been collected.
   */
  private WeakReference<Thumbnail> mThumbnail;
  private DatabaseMedia  mMedia;
  private String         mBitmapId;
  private int            mId;
  private ThumbnailUpdateManager mThumbnailUpdater;
  private Bitmap         mBitmap;
  private String         mDuration;
  private InternalItem   mInternalItem;
  private ImageLoader.AsyncImageLoader mAsyncImageLoader;

  public ImageLoaderBitmapRequest(Thumbnail thumbnail, String bitmapId,
                                  DatabaseMedia media, ThumbnailUpdateManager thumbnailUpdater,
                                  InternalItem internalItem) {
    mThumbnail          = new WeakReference<>(thumbnail);
    mBitmapId           = bitmapId;
    // A snapshot of the index, used later to tell whether the thumbnail layer has since been
    // reused for another item.
    mId                 = thumbnail.getIndex();
    mMedia              = media;
    mInternalItem       = internalItem;
    mThumbnailUpdater   = thumbnailUpdater;
  }

  public boolean isExpired() {
    return (mThumbnail == null || mThumbnail.get() == null);
  }

  public String getBitmapId() {
    return mBitmapId;
  }

  public void setBitmap(Bitmap bitmap) {
    mBitmap = bitmap;
  }

  public void setDuration(String duration) { mDuration = duration; }

  public DatabaseMedia getMedia() {
    return mMedia;
  }

  public void setMedia(DatabaseMedia media) {
    mMedia = media;
  }

  public InternalItem getInternalItem() {
    return mInternalItem;
  }

  public void updateThumbnail() {
    Trace.d(TAG,"ImageLoaderBitmapRequest, updateThumbnail()!! " + mInternalItem.getMediaPath());

    if (mThumbnail != null) {
      Thumbnail thumbnail = mThumbnail.get();
      if (thumbnail != null && mBitmap != null) {
        // A changed index means the layer now shows a different item, so the loaded bitmap is
        // dropped.
        if (thumbnail.getIndex() == mId) {
          if (thumbnail.isVisible()) {
            Trace.d(TAG, "mInternalItem.isError() = " +  mInternalItem.isError() + ", "+ mInternalItem.getMediaPath());
            // For an item in error, only the content is refreshed and no bitmap is queued.
            if (mInternalItem.isError()) {
              thumbnail.updateContent(mInternalItem, mId);
            } else {
              // For http media, the duration from the loader is copied onto both the item and the
              // thumbnail.
              if (mMedia.getOriginalPath().contains("http://")){
                mInternalItem.setmDuration(mDuration);
                thumbnail.setDuration(mDuration);
              }
              thumbnail.updateContent(mInternalItem, mId);
              // The bitmap goes to the update manager rather than straight to the thumbnail.
              mThumbnailUpdater.addRequest(thumbnail, mBitmap);
            }
          }
        }
      }
    }
    // Cleared in every case, so the request stops holding the bitmap, and a second call does
    // nothing until setBitmap is called again.
    mBitmap = null;
  }

  public void setAsyncImageLoader (ImageLoader.AsyncImageLoader asyncImageLoader) {
    mAsyncImageLoader = asyncImageLoader;
  }

  public ImageLoader.AsyncImageLoader getAsyncImageLoader() {
    return mAsyncImageLoader;
  }
}
