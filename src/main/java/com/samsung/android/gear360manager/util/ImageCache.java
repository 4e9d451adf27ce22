/*
 * Keeps decoded thumbnails in a two-level cache: an in-memory LRU keyed by file path, and two
 * paired on-disk LRU stores keyed by a hash of path plus date taken. One disk store holds the
 * serialized drawable with its metadata and the other holds its bitmap as JPEG. A write goes to
 * memory first, then to the info store, then to the bitmap store, and the info entry is dropped if
 * the bitmap write does not commit. A read rebuilds a drawable from the JPEG and copies the
 * metadata onto it. Bitmaps evicted from memory go into a soft-referenced pool that decoding can
 * reuse. Disk access is serialized on one lock, and readers wait until initDiskCache has run.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jakewharton.disklrucache.DiskLruCache;
import com.samsung.android.gear360manager.util.ImageLoader.ImageSize;
import com.samsung.android.gear360manager.util.Trace.Tag;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles memory and disk caching of {@link RecycleBitmapDrawable}s.
 */
public class ImageCache {

    /**
     * Memory cache keyed by the plain file path, without the date, and sized in kilobytes.
     */
    private LruCache<String, RecycleBitmapDrawable> mMemoryCache;

    /**
     * Info store: each entry is one Java-serialized drawable, capped at DISK_CACHE_SIZE_INFO
     * bytes.
     */
    private DiskLruCache mDiskCache;
    /**
     * Bitmap store: each entry is one JPEG under the same key as its info entry, capped at
     * DISK_CACHE_SIZE_BMP bytes.
     */
    private DiskLruCache mDiskCacheBMP;

    /**
     * 2 MiB = 2,097,152 bytes, used both as the info store's size limit and as the free space it
     * needs before it will open.
     */
    private static final int DISK_CACHE_SIZE_INFO = 1024 * 1024 * 2;
    /**
     * 10 MiB = 10,485,760 bytes, used as both the limit and the free-space threshold for the
     * bitmap store.
     */
    private static final int DISK_CACHE_SIZE_BMP = 1024 * 1024 * 10;
    /**
     * Subdirectory name under the app cache directory, set by the constructor.
     */
    private String mDiskCacheDir = null;
    /**
     * The constructor replaces this default with mDiskCacheDir plus "_bmp".
     */
    private String mDiskCacheDirBMP = "dirCacheBMP";

    /**
     * Guards both disk caches and mDiskCacheStarting, and is the monitor that readers wait on.
     */
    private final Object mDiskCacheLock = new Object();
    /**
     * Stays true until initDiskCache finishes, and clearCache sets it true again while it
     * rebuilds; reads that wait on it block until then.
     */
    private boolean mDiskCacheStarting = true;

    /**
     * Pool of bitmaps evicted from memory, held softly so the collector can still reclaim them; it
     * is a synchronized set, but iteration must also lock on it.
     */
    private Set<SoftReference<Bitmap>> mReusableBitmaps;

    /**
     * Chooses the JPEG quality used when writing to the bitmap store.
     */
    private ImageSize mImageSize;

    /**
     * Only sets up memory structures here; the disk caches stay unopened until initDiskCache is
     * called.
     */
    public ImageCache(Context context, String diskCacheDir, ImageSize size) {
        mDiskCacheDir = diskCacheDir;
        mDiskCacheDirBMP = diskCacheDir +"_bmp";
        mImageSize = size;

        // Set up memory cache
        mReusableBitmaps =  Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

        // Ten percent of the maximum heap, computed for the log line; the cache size below is
        // worked out separately.
        float memCachePortion = 0.1f;
        int memClass = Math.round(memCachePortion * Runtime.getRuntime().maxMemory());

        Trace.d(Tag.COMMON,
                "==>ImageCache [" + diskCacheDir + "] MemoryCacheSize : " + NumberFormat.getInstance().format(memClass)
                        + " byte");

        // Use 1/5th of the available memory for this memory cache.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 5;
        // Worked example: a 256 MiB heap gives 268,435,456 / 1024 = 262,144 KB, and dividing by 5
        // gives 52,428 KB.
        Trace.d(Tag.COMMON,
                "==>ImageCache [" + diskCacheDir + "] cacheSize : " + NumberFormat.getInstance().format(cacheSize)
                        + " kilobytes");

        // The limit is in kilobytes, so it matches sizeOf below, which also reports kilobytes.
        mMemoryCache = new LruCache<String, RecycleBitmapDrawable>(cacheSize) {

            // LruCache calls this on eviction, on explicit remove and when a put replaces a value,
            // so every bitmap that leaves the cache ends up in the reuse pool.
            @Override
            protected void entryRemoved(boolean evicted, String key, RecycleBitmapDrawable oldValue,
                    RecycleBitmapDrawable newValue) {
                Trace.d(Tag.COMMON,"===>remove entryRemoved : "+ key);
                // Clears the drawable's cached flag, which addBitmapToMemoryCache set when the
                // entry went in.
                oldValue.setCached(false);
                Bitmap bitmap = oldValue.getBitmap();

                // getConfig can return null for bitmaps of an unknown format, and those cannot be
                // measured for reuse, so they stay out of the pool.
                if(bitmap.getConfig() != null){
                    mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
                }
            }

            /*
             * Measure item size in kilobytes rather than units which is more
             * practical for a bitmap cache
             */
            @Override
            protected int sizeOf(String key, RecycleBitmapDrawable bitmap) {
                // Integer division: a 1000x750 ARGB_8888 bitmap is 3,000,000 bytes, which counts
                // as 2,929 KB, while anything under 1,024 bytes counts as 0.
                return bitmap.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Opens both disk caches only when neither one is open yet, so repeated calls do not reopen
     * them.
     */
    public void initDiskCache(Context context) {
        Trace.d();
        
        synchronized (mDiskCacheLock) {
            // If either cache is still open, the whole open step is skipped, but the flag below is
            // still cleared.
            if ((mDiskCache == null || mDiskCache.isClosed()) && (mDiskCacheBMP == null || mDiskCacheBMP.isClosed())) {

                String cachePath = null;
                // Uses external cache storage when it is mounted or built in, and otherwise the
                // internal cache directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    // getExternalCacheDir can return null; cachePath then stays null and no disk
                    // cache is opened.
                    if(context.getExternalCacheDir() != null)
                        cachePath = context.getExternalCacheDir().getPath();
                } else {
                    if(context.getCacheDir()  != null)
                        cachePath = context.getCacheDir().getPath();
                }

                // If no path was found, both caches stay null, and the write and read methods then
                // skip all disk work.
                if(cachePath != null) {
                    File directory = new File(cachePath + File.separator + mDiskCacheDir);
                    if (!directory.exists()) {
                        if (directory.mkdirs()) {
                            Trace.e(Tag.COMMON, "diskCacheDir created");
                        }
                    }
                    // Opens only when free space is above the cap, so on a nearly full volume this
                    // store stays null.
                    if (directory.getUsableSpace() > DISK_CACHE_SIZE_INFO) {
                        try {
                            // appVersion 1 and valueCount 1, so each key holds a single stream at
                            // index 0.
                            mDiskCache = DiskLruCache.open(directory, 1, 1, DISK_CACHE_SIZE_INFO);
                        } catch (IOException e) {
                            Trace.e(Tag.COMMON, "initDiskCache() - " + e.getMessage());
                        }
                    }
    
                    // Opened independently of the info store; one of the two can end up open while
                    // the other does not.
                    File directoryBMP = new File(cachePath + File.separator + mDiskCacheDirBMP);
                    if (!directoryBMP.exists())
                        directoryBMP.mkdirs();
                    if (directoryBMP.getUsableSpace() > DISK_CACHE_SIZE_BMP) {
                        try {
                            mDiskCacheBMP = DiskLruCache.open(directoryBMP, 1, 1, DISK_CACHE_SIZE_BMP);
                        } catch (IOException e) {
                            Trace.e(Tag.COMMON, "initDiskCache() - " + e.getMessage());
                        }
                    }
                }
            }
            // Runs on every path, including a failed or skipped open, so threads waiting on the
            // lock are always released.
            mDiskCacheStarting = false; // Finished initialization
            mDiskCacheLock.notifyAll(); // Wake any waiting threads
        }
    }

    /**
     * Eviction runs entryRemoved for each entry, which moves every cached bitmap into the reuse
     * pool.
     */
    public void clearMemoryCache() {
        Trace.d();
        
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Returns a pooled bitmap whose allocation is large enough for the decode described by
     * options, or null; a bitmap that is returned is taken out of the pool.
     */
    protected Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Trace.d();
        
        Bitmap bitmap = null;

        if (options == null) {
            Trace.e("Error. options is null.");
            return null;
        }

        // The empty check is done outside the lock and is only a quick exit; the loop below runs
        // under the set's own monitor, as synchronized sets require during iteration.
        if (mReusableBitmaps != null && !mReusableBitmaps.isEmpty()) {
            synchronized (mReusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    // Entries that were collected, are immutable or have no config are pruned as
                    // the loop passes them; fitting entries stop the scan at the first match.
                    if (null != item && item.isMutable() && item.getConfig() != null) {
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;
                            iterator.remove();
                            break;
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        } else {
            Trace.e("Error. mReusableBitmaps is null or empty.");
            return null;
        }

        return bitmap;
    }

    /**
     * Compares the size the decode will need against the candidate's allocation; it can change
     * options by setting a non-positive inSampleSize to 1.
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        Trace.d();
        int width = 0;
        int height = 0;

        if (targetOptions.inSampleSize <= 0) {
            targetOptions.inSampleSize = 1;
        }

        // Example: a 4000x3000 source with inSampleSize 4 gives 1000x750.
        width = targetOptions.outWidth / targetOptions.inSampleSize;
        height = targetOptions.outHeight / targetOptions.inSampleSize;

        // The candidate can be reused if the new bitmap fits into its allocation.
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        // For 1000x750 at ARGB_8888 that is 3,000,000 bytes, so the candidate needs an allocation
        // of at least that size; its own width and height do not matter.
        if (byteCount <= candidate.getAllocationByteCount()) {
            Trace.d(Tag.COMMON, "bitmap marked for reuse (" + candidate.getAllocationByteCount() + " bytes ["
                    + candidate.getByteCount() + "," + (candidate.getRowBytes() * candidate.getHeight())
                    + "]) fit new bitmap (" + byteCount + " bytes) size : " + targetOptions.inSampleSize
                    + ", w : " + width + ", h : " + height + ", pix : " + getBytesPerPixel(candidate.getConfig()));
            return true;
        }

        return false;
    }

    /**
     * A helper function to return the byte usage per pixel of a bitmap based on
     * its configuration.
     */
    static private int getBytesPerPixel(Config config) {

        // ARGB_8888 uses 4 bytes, RGB_565 and ARGB_4444 use 2, and ALPHA_8 uses 1.
        if (config == Config.ARGB_8888) {
            return 4;
        } else if (config == Config.RGB_565) {
            return 2;
        } else if (config == Config.ARGB_4444) {
            return 2;
        } else if (config == Config.ALPHA_8) {
            return 1;
        }

        // Any other config is counted as 1 byte per pixel.
        return 1;
    }

    /**
     * Always clears memory, but wipes the disk only when both stores are open; otherwise the disk
     * is left as it is.
     */
    public void clearCache(Context context) {
        Trace.d();
        
        clearMemoryCache();

        synchronized (mDiskCacheLock) {
            if (mDiskCache != null && !mDiskCache.isClosed()
                    && mDiskCacheBMP != null     && !mDiskCacheBMP.isClosed()) {
                // Set flag so readers wait until the disk cache is reinitialized
                mDiskCacheStarting = true;
                try {
                    // delete closes the cache and removes its files; if the first call throws, the
                    // second is not reached, yet both references are still dropped below.
                    mDiskCache.delete();
                    mDiskCacheBMP.delete();
                } catch (IOException e) {
                    Trace.e(Tag.COMMON, "clearCache() - ", e);
                }
                mDiskCache = null;
                mDiskCacheBMP = null;
                // Reacquires mDiskCacheLock, which Java monitors allow for the same thread; it
                // reopens the stores, clears mDiskCacheStarting and notifies waiting readers.
                initDiskCache(context);
            }
        }
    }

    /**
     * Flushes the bitmap store only while the info store is non-null.
     */
    public void flushCache() {
        Trace.d();
        
        synchronized (mDiskCacheLock) {
            if (mDiskCache != null) {
                try {
                    mDiskCache.flush();
                    if (mDiskCacheBMP != null) {
                        mDiskCacheBMP.flush();
                    }
                } catch (IOException e) {
                    Trace.e(Tag.COMMON, "flush() - ", e);
                }
            }
        }
    }

    /**
     * Does nothing unless both references are set; each store is set to null only after its close
     * succeeds.
     */
    public void closeCache() {
        Trace.d();
        
        synchronized (mDiskCacheLock) {
            if (mDiskCache != null && mDiskCacheBMP != null) {
                try {
                    if (!mDiskCache.isClosed()) {
                        mDiskCache.close();
                        mDiskCache = null;
                    }
                    if (!mDiskCacheBMP.isClosed()) {
                        mDiskCacheBMP.close();
                        mDiskCacheBMP = null;
                    }
                } catch (IOException e) {
                    Trace.e(Tag.COMMON, "close() - ", e);
                }
            }
        }
    }
    
    /**
     * Removes the entry from memory by path, and from both disk stores by the path and date key.
     */
    public void remove(String filePath, long dateTaken) {
        Trace.d(Tag.COMMON,"===>remove : "+ filePath);
        
        if(TextUtils.isEmpty(filePath)) {
            Trace.e("Error. filePath is emtpy. ");
            return;
        }
        
        // The memory cache is keyed by path alone, so this drops the entry whatever its date; the
        // removal goes through entryRemoved into the reuse pool.
        if(mMemoryCache != null && mMemoryCache.get(filePath) != null) {
            mMemoryCache.remove(filePath);
            Trace.d(Tag.COMMON,"===>remove removed from memcache: "+ filePath);
            Trace.i(Tag.COMMON, "sdk version "+ Build.VERSION.SDK_INT);
        }

        synchronized (mDiskCacheLock) {
            if(mDiskCache != null && mDiskCacheBMP != null) {
                // The key is the decimal string of the int hash of path plus date, for example
                // "a.jpg" and 123 hash "a.jpg123", and the result may start with a minus sign.
                // Different pairs can share a key if their hashes collide.
                String key = String.valueOf((filePath + String.valueOf(dateTaken)).hashCode());
                try {
                    // Each store is removed in its own try, so a failure in one still lets the
                    // other run.
                    mDiskCache.remove(key);
                    Trace.d(Tag.COMMON,"===>remove removed from diskcache: "+ filePath);
                } catch (IOException e) {
                    Trace.e(Tag.COMMON, "remove() - ", e);
                }
                try {
                    mDiskCacheBMP.remove(key);
                    Trace.d(Tag.COMMON,"===>remove removed from diskBMPcache: "+ filePath);
                } catch (IOException e) {
                    Trace.e(Tag.COMMON, "remove() - ", e);
                }
            }
        }
    }

    /**
     * Adds a drawable  to both memory and disk cache.
     * 
     * 
     * @param filePath
     *            Unique identifier for the image
     * @param drawable
     *            The {@link RecycleBitmapDrawable} to store
     * @param smallImage
     */
    public void addBitmapToCache(String filePath, RecycleBitmapDrawable drawable, boolean smallImage, boolean isActionCam, long dateTaken) {
        Trace.d("filePath = " + filePath+" smallImage = "+smallImage+" isActionCam = "+isActionCam+" dateTaken = "+dateTaken);

        if (TextUtils.isEmpty(filePath)) {
            Trace.e("Error. filePath is empty.");
            return;
        }

        if (drawable == null) {
            Trace.e("Error. drawable is null");
            return;
        }
        
        if(drawable.isErrorImage()) {
            Trace.e("Error. drawable is errorImage().");
            return;
        }
        
        if(drawable.isNoneImage()) {
            Trace.e("Error. drawable is NoneImage.");
            return;
        }

        Trace.d(Tag.COMMON, "directory : "+mDiskCacheDir+ ", path : " + filePath +", smallImage : "+ smallImage +", duration : "+ drawable.getDuration()
                +", width : "+ drawable.getIntrinsicWidth() + ", height : "+ drawable.getIntrinsicHeight());
        // Add to memory cache as before
        addBitmapToMemoryCache(filePath, drawable);

        // Also add to disk cache
        synchronized (mDiskCacheLock) {
            if (mDiskCache != null && mDiskCacheBMP != null) {
                // Must be derived the same way as in remove, getBitmapDrawableFromDiskCache and
                // hasSnapshotInDiskCache, or the entries cannot be found again.
                String key = String.valueOf((filePath + String.valueOf(dateTaken)).hashCode());

                OutputStream out = null;
                // Set only after a new info entry is committed; if the entry already existed, or
                // the write failed, the bitmap write below is skipped.
                boolean done = false;
                try {
                    // An existing info entry is left as it is; it is not overwritten.
                    DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
                    // not exists
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = mDiskCache.edit(key);

                        if (editor != null) {
                            boolean committed = false;
                            try {
                                out = editor.newOutputStream(0);

                                ObjectOutputStream outObj = new ObjectOutputStream(out);
                                // Serializes the whole drawable object, so it has to be
                                // Serializable; otherwise writeObject throws, the editor is
                                // aborted and the error is logged.
                                outObj.writeObject(drawable);
                                outObj.flush();
                                outObj.close();
                                editor.commit();
                                committed = true;
                                out.close();
                                done = true;
                            } finally {
                                // Aborting on any failure before commit keeps a partly written
                                // value from ever becoming visible.
                                if (!committed) {
                                    editor.abort();
                                }
                            }
                        }
                    } else {
                        // already exists
                        InputStream inputStream = snapshot.getInputStream(0);
                        inputStream.close();
                    }
                } catch (final Exception e) {
                    Trace.e(Tag.COMMON, "addBitmapToCache() - " + e.getMessage());
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Trace.e(e);
                    }
                }

                if (done == false)
                    return;

                try {
                    DiskLruCache.Snapshot snapshot = mDiskCacheBMP.get(key);
                    // not exists
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = mDiskCacheBMP.edit(key);
                        if (editor != null) {
                            boolean committed = false;
                            try {
                                out = editor.newOutputStream(0);
                                // SMALL thumbnails are stored at JPEG quality 90 and all other
                                // sizes at 80.
                                int quality = mImageSize == ImageSize.SMALL ? 90: 80;
                                // Stores pixels as JPEG, which drops alpha; reading back decodes
                                // this JPEG rather than the original bitmap.
                                drawable.getBitmap().compress(CompressFormat.JPEG, quality, out);
                                editor.commit();
                                committed = true;
                                out.close();
                                Trace.d(Tag.COMMON, "MMH==> addBitmapToCache, added...");
                            } finally {
                                if (!committed) {
                                    editor.abort();
                                    // Dropping the info entry whenever the JPEG fails to commit
                                    // keeps the two stores paired, so an info entry does not stay
                                    // without its bitmap.
                                    mDiskCache.remove(key);
                                }
                            }
                        }
                    } else {
                        // already exists
                        InputStream inputStream = snapshot.getInputStream(0);
                        inputStream.close();
                    }
                } catch (final Exception e) {
                    Trace.e(Tag.COMMON, "addBitmapToCache() - " + e.getMessage());
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Trace.e(e);
                    }
                }
            }
        }
        Trace.d(Tag.COMMON, "MMH==> addBitmapToCache, end");
    }

    /**
     * Adds a bitmap to the memory cache.
     * 
     * @param filePath
     *            Unique identifier for the bitmap to store
     * @param drawable
     *            The bitmap drawable to store
     */
    public void addBitmapToMemoryCache(String filePath, RecycleBitmapDrawable drawable) {
        // Adds only if the path is not cached yet; an existing entry is never replaced.
        Trace.d(Tag.COMMON, "directory : "+mDiskCacheDir+ ", path : " + filePath);

        if(TextUtils.isEmpty(filePath)) {
            Trace.e("Error. filePath is empty.()");
            return;
        }

        if(drawable == null){
            Trace.e("Error. drawable is null.");
            return;
        }
        if(mMemoryCache == null) {
            Trace.e("Error. mMemoryCache is null.");
            return;
        }
        
        // The lookup also marks that entry as most recently used in the LRU order.
        if(getBitmapDrawableFromMemoryCache(filePath) != null) {
            Trace.e("Error. filePath already exist.. Ignore this request.");
            return;
        }

        // Set before put, so entryRemoved can clear it when the entry later leaves the cache.
        drawable.setCached(true);
        mMemoryCache.put(filePath, drawable);
    }

    /**
     * Returns null for an empty path or a miss; a hit moves the entry to the most-recent end of
     * the LRU order.
     */
    public RecycleBitmapDrawable getBitmapDrawableFromMemoryCache(String filePath) {
        Trace.d(Tag.COMMON, "filePath = "+filePath);

        if(TextUtils.isEmpty(filePath)) {
            Trace.e("Error. filePath is empty. ");
            return null;
        }
        
        if (mMemoryCache == null) {
            Trace.e("Error. mMemoryCache is null.");
            return null;
        }
        
        return mMemoryCache.get(filePath);
    }

    /**
     * Reads the drawable info and its bitmap from the disk caches.
     * 
     * @param filePath
     * @param dateTaken
     */
    public RecycleBitmapDrawable getBitmapDrawableFromDiskCache(String filePath, long dateTaken) {
        RecycleBitmapDrawable drawable = null;
        RecycleBitmapDrawable bitmapDrawable = null;
        Trace.d("filePath = " + filePath + " dateTaken = "+ dateTaken);
        
        if(TextUtils.isEmpty(filePath)) {
            Trace.e("Error. filePath is empty.");
            return null;
        }
        
        // These null checks run before waiting on the lock, so while the stores are still unopened
        // the call returns null at once instead of waiting.
        if(mDiskCache == null) {
            Trace.e("Error. mDiskCache is null.");
            return null;
        }

        if(mDiskCacheBMP == null) {
            Trace.e("Error. mDiskCacheBMP is null");
            return null;
        }

        final String key = String.valueOf((filePath + String.valueOf(dateTaken)).hashCode());

        // Wait for disk cache to initialize
        synchronized (mDiskCacheLock) {
            // Loops because wait can return without a notify; it exits once initDiskCache has
            // cleared the flag.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    Trace.e(e);
                    // Restores the interrupt status that wait cleared, so the caller can still see
                    // it.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }

            InputStream inputStream = null;
            ObjectInputStream ois = null;
            DiskLruCache.Snapshot snapShot = null;
            try {
                snapShot = mDiskCache.get(key);
                if (snapShot == null) {
                    Trace.e("Error. snapShot is null");
                    return null;
                }
                
                inputStream = snapShot.getInputStream(0);
                
                if (inputStream != null) {
                    ois = new ObjectInputStream(inputStream);
                } else {
                    Trace.e("Error. inputStream is null.");
                    return null;
                }

                // Rebuilds the drawable object that addBitmapToCache serialized; the bitmap
                // decoded below replaces its pixels.
                drawable = (RecycleBitmapDrawable) ois.readObject();
                if (drawable == null) {
                    Trace.e("Error. drawable is null.");
                    return null;
                } 

                ois.close();
            } catch (IOException e) {
                Trace.e("Failed to snapShot.getInputStream().");
                return null;
            } catch (ClassNotFoundException e) {
                Trace.e("Failed to readObject. drawable is null", e);
                return null;
            } finally {
                // Closes both streams whatever the outcome; closing a stream that is already
                // closed has no effect here.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    Trace.e(e);
                }
            }

            Bitmap bitmap = null;
            
            InputStream inputStream2 = null;
            String key2 = key;

            try {
                // Same key as the info entry, since both stores are written under one key.
                snapShot = mDiskCacheBMP.get(key2);
                if(snapShot == null) {
                    Trace.e("Error. snapshot is null");
                    return null;
                }
                
                inputStream2 = snapShot.getInputStream(0);
                if (inputStream2 != null) {
                    // Relies on the snapshot stream being a FileInputStream, so the JPEG can be
                    // decoded straight from its file descriptor.
                    FileDescriptor fd = ((FileInputStream) inputStream2).getFD();
                    // Asks for a 4000 by 4000 bound and passes this cache to the decoder.
                    bitmap = ImageLoader.getBitmapFromDescriptor(fd, 4000, 4000, this);
                    
                    if(bitmap == null) {
                        Trace.e("Error. bitmap is null.");
                        return null;
                    }

                    // Fixes the bitmap's density to DisplayMetrics.DENSITY_DEFAULT (160), whatever
                    // the decode set it to.
                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    bitmapDrawable = new RecycleBitmapDrawable(bitmap);
                    
                    // Copy the cached info onto the drawable built from the cached bitmap
                    bitmapDrawable.setBitrate(drawable.getBitrate());
                    bitmapDrawable.setDate(drawable.getDate());
                    bitmapDrawable.setDuration(drawable.getDuration());
                    bitmapDrawable.setResolution(drawable.getResolution());
                    bitmapDrawable.setSize(drawable.getSize());
                    bitmapDrawable.setLatitude(drawable.getLatitude());
                    bitmapDrawable.setLongitude(drawable.getLongitude());
                    bitmapDrawable.setOrientation(drawable.getOrientation());
                    bitmapDrawable.setVideoCodec(drawable.getVideoCodec());
                    bitmapDrawable.setAudioCodec(drawable.getAudioCodec());
                    bitmapDrawable.setAudioChannel(drawable.getAudioChannel());
                    bitmapDrawable.setStitch(drawable.getStitch());
                    bitmapDrawable.setNoneImage(drawable.isNoneImage());
                    bitmapDrawable.setErrorImage(drawable.isErrorImage());
                    bitmapDrawable.setNoneImageType(drawable.getNoneImageType());
                    bitmapDrawable.setWhiteBalance(drawable.getWhiteBalance());
                    bitmapDrawable.setCameraMaker(drawable.getCameraMaker());
                    bitmapDrawable.setCameraModel(drawable.getCameraModel());
                    
                } else {
                    Trace.e("Error. inputStream2 is null");
                    return null;
                }
            } catch (IOException e) {
                Trace.e(e);
                return null;
            } finally {
                try {
                    if (inputStream2 != null) {
                        inputStream2.close();
                    }
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
            
            if(bitmap == null && drawable == null) {
                Trace.d(Tag.COMMON,"not found in cache, path : "+ filePath);
            } else if(bitmap == null && drawable != null) {
                // Drops the memory entry and both disk entries for this path and date.
                remove(filePath, dateTaken);
                Trace.e(Tag.COMMON,"bitmap null!! path : "+ filePath);
                return null;
            } else {
                Trace.d(Tag.COMMON,"dir: "+mDiskCacheDir+", width : "+ bitmapDrawable.getIntrinsicWidth() + ", height : "+ bitmapDrawable.getIntrinsicHeight()+", path : "+ filePath);
            }
        }
        return bitmapDrawable;
    }

    /**
     * Check if key exists in both disk caches.
     * 
     * @return True if found
     */
    public boolean hasSnapshotInDiskCache(String filePath, long dateTaken) {
        boolean result = false;

        Trace.d(Tag.COMMON, "hasSnapshotInDiskCache : "+ filePath);
        final String key = String.valueOf((filePath + String.valueOf(dateTaken)).hashCode());

        // Wait for disk cache to initialize
        synchronized (mDiskCacheLock) {
            // Like the disk read, blocks until initialization has finished; if the thread is
            // interrupted, it reports absent.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }

            if (mDiskCache != null && mDiskCacheBMP != null) {
                boolean inInfoCache = false;
                try {
                    DiskLruCache.Snapshot snapShot = mDiskCache.get(key);
                    if (snapShot != null) {
                        inInfoCache = true;
                        // Snapshots hold open file streams, so each one is closed as soon as it
                        // has been checked.
                        snapShot.close();
                    }
                } catch (IOException e) {
                    Trace.e(e);
                }

                try {
                    DiskLruCache.Snapshot snapShot = mDiskCacheBMP.get(key);
                    if (snapShot != null) {
                        snapShot.close();
                        // A hit in the bitmap store alone is not enough; the result carries the
                        // info-store outcome.
                        result = inInfoCache;
                    }
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
            return result;
        }
    }
}
