/*
 * Reads the source bitmap from GalleryFragment's stored drawable and takes the view's Resources in
 * the constructor. It keeps only a weak reference to the context, so the constructor must run
 * before execute. execute then runs BlurAction.of with the BlurActionFactor on a shared cached
 * thread pool and wraps the result in a BitmapDrawable.
 */
package com.samsung.android.gear360manager.app.blurry.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gear360manager.gallery.GalleryFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is core of blurring.
 * It blurs the gallery's current image on a background thread
 * and delivers the result on the main thread.
 */
public class BlurActionTask {

    private WeakReference<Context> contextWeakRef;
    private Resources res;
    private BlurActionFactor factor;
    private Callback callback;
    private Bitmap capture;

    public interface Callback {
        void done(BitmapDrawable resultDrawable);
    }

    public BlurActionTask(View view, BlurActionFactor factor, Callback callback) {
        view.setDrawingCacheEnabled(true);
        this.res = view.getResources();
        this.factor = factor;
        this.callback = callback;

        // The blur source is the gallery's current drawable, not the view's drawing cache
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        capture = GalleryFragment.mCurrentDrawableStored.getBitmap();

        // Only a weak reference is held, so the context passed to BlurAction.of can be null if it
        // has been collected before the task runs.
        contextWeakRef = new WeakReference<>(view.getContext());

    }

    /** Executor for all tasks. */
    private static ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    @SuppressLint("NewApi")
    public void execute() {
        THREAD_POOL.execute(new Runnable() {

            @Override
            public void run() {
                Context context = contextWeakRef.get();
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(res, BlurAction.of(context, capture, factor));

                // With a null callback the blur is still computed, but the result is dropped.
                if (callback != null) {
                    // Posting to the main looper makes done run on the UI thread, where the
                    // drawable can be applied to views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            callback.done(bitmapDrawable);
                        }
                    });
                }
            }
        });
    }
}
