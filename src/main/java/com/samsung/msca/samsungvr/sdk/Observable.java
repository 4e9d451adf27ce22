package com.samsung.msca.samsungvr.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer lists whose callbacks are each tied to the handler they should be called on.
 */
final class Observable {
    private Observable() {
    }

    /**
     * One registered observer and the handler that delivers to it.
     */
    static final class Block<T> {
        final T mCallback;
        final Handler mHandler;

        Block(T callback, Handler handler) {
            mCallback = callback;
            mHandler = handler;
        }
    }

    interface IterationObserver<T> {
        /**
         * @return true to continue with the next observer, false to stop
         */
        boolean onIterate(Block<T> block, Object... args);
    }

    static class BaseImpl<T> {
        private final List<Block<T>> blocks = new ArrayList<Block<T>>();

        /**
         * Adds callback; a null handler means the main thread. Adding a callback twice does
         * nothing.
         */
        public boolean addObserver(T callback, Handler handler) {
            synchronized (blocks) {
                if (indexOf(callback) >= 0) {
                    return false;
                }
                blocks.add(new Block<T>(callback, handler != null ? handler : new Handler(Looper.getMainLooper())));
                return true;
            }
        }

        public boolean removeObserver(T callback) {
            synchronized (blocks) {
                int index = indexOf(callback);
                if (index < 0) {
                    return false;
                }
                blocks.remove(index);
                return true;
            }
        }

        public boolean hasObserver(T callback) {
            synchronized (blocks) {
                return indexOf(callback) >= 0;
            }
        }

        /**
         * Visits the observers registered when the call starts, in registration order, on the
         * calling thread; the observer decides whether to post to each block's handler.
         */
        protected void iterate(IterationObserver<T> observer, Object... args) {
            List<Block<T>> snapshot;
            synchronized (blocks) {
                snapshot = new ArrayList<Block<T>>(blocks);
            }
            for (Block<T> block : snapshot) {
                if (!observer.onIterate(block, args)) {
                    break;
                }
            }
        }

        private int indexOf(T callback) {
            for (int i = 0; i < blocks.size(); i++) {
                if (blocks.get(i).mCallback == callback) {
                    return i;
                }
            }
            return -1;
        }
    }
}
