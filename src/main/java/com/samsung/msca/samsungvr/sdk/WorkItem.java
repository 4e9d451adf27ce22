package com.samsung.msca.samsungvr.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A unit of work run by AsyncWorkQueue on its worker thread. The queue binds its shared buffer
 * before the item is handed out, and calls release() after run() when items are pooled.
 */
abstract class WorkItem<T extends WorkKey> {
    private final T key;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private byte[] buffer;

    protected WorkItem(T key) {
        this.key = key;
    }

    T key() {
        return key;
    }

    void bind(byte[] buffer) {
        this.buffer = buffer;
    }

    protected byte[] buffer() {
        return buffer;
    }

    void cancel() {
        cancelled.set(true);
    }

    boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Makes the item reusable: clears the cancel flag and the buffer binding.
     */
    void release() {
        cancelled.set(false);
        buffer = null;
    }

    abstract void run();
}
