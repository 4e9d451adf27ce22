package com.samsung.msca.samsungvr.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Implement a thread-safe simple queue of tasks expected to be run in a background thread.</p>
 * <p>Items are removed from the queue as they are processed.</p>
 * <p>The iteration function allows a caller to safely visit all non-processed items in the queue.</p>
 */
/* package */ class AsyncWorkQueue<T extends WorkKey, W extends WorkItem<T>> {
    private final String tag = Logs.tagFor(this);
    private final List<W> pending;
    private final ItemFactory<T, W> factory;
    private final Map<T, List<W>> pool;
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private final QueueListener listener;
    private final boolean pooled;
    private final byte[] buffer;
    private final long timeout;
    private final Thread worker = new Thread() {
        @Override
        public void run() {
            // Runs until the thread is interrupted or stop() sets the flag. Both are checked only
            // between items, never during run().
            while (!isInterrupted() && !stopped.get()) {
                synchronized (pending) {
                    if (pending.isEmpty()) {
                        try {
                            // wait() releases the lock. enqueue() wakes it with notify() and
                            // clear() with notifyAll(). An interrupt here ends the worker.
                            pending.wait();
                        } catch (InterruptedException ignored) {
                            break;
                        }
                    }
                    // A wake-up from clear() or stop() can find the list empty, so loop back to
                    // re-test the stop flag instead of removing from an empty list.
                    if (pending.isEmpty()) {
                        continue;
                    }
                    // Set under the pending lock so clear() and iterate() see the same item the
                    // worker is about to run.
                    current = pending.remove(0);
                }
                // Runs outside the lock so enqueue(), clear() and iterate() are not blocked while
                // work is in progress.
                current.run();

                if (pooled) {
                    current.release();
                    synchronized (pool) {
                        final T key = current.key();
                        List<W> recycled = pool.get(key);
                        // An item goes back to the pool only if obtain() already created the list
                        // for its key.
                        if (null != recycled) {
                            recycled.add(current);
                        }
                    }
                }

                // Cleared under the lock so a later clear() does not cancel an item that has
                // already finished.
                synchronized (pending) {
                    current = null;
                }
            }
            if (pooled) {
                synchronized (pool) {
                    pool.clear();
                }
            }
            // The listener is called on the worker thread once the loop has exited.
            final QueueListener listener = AsyncWorkQueue.this.listener;
            if (null != listener) {
                listener.onStopped(AsyncWorkQueue.this);
            }
        }
    };

    private W current;

    /* package */ AsyncWorkQueue(ItemFactory<T, W> factory, boolean pooled, int size, QueueListener listener, long timeout) {
        this.pending = new ArrayList<W>();
        this.pool = new HashMap<T, List<W>>();
        this.factory = factory;
        this.listener = listener;
        this.pooled = pooled;
        buffer = new byte[size];
        this.timeout = timeout;
        // The worker starts here, so the queue accepts items as soon as it is constructed.
        this.worker.start();
    }

    /* package */ AsyncWorkQueue(ItemFactory<T, W> factory, int size, QueueListener listener, long timeout) {
        this(factory, true, size, listener, timeout);
    }

    /* package */ interface QueueListener {
        void onStopped(AsyncWorkQueue<?,?> queue);
    }

    /* package */ interface ItemFactory<K extends WorkKey, W extends WorkItem<K>> {
        W create(K key);
    }

    /**
     * This interface allows processing the items (current and pending) in the work queue
     */
    public interface IterationObserver<T extends WorkKey, W extends WorkItem<T>> {
        /**
         * The implementation should return true to keep iterating, false to stop at the current {@link WorkItem}
         * @param item The next {@link WorkItem} that is current or pending in the work queue
         * @param userData The user data passed to {@link AsyncWorkQueue#iterate(IterationObserver, Object[])}
         * @return True to keep enumerating, false to stop
         */
        boolean onIterate(W item, Object...userData);
    }

    /**
     * Add an item to be processed in work queue.
     * @param item The item to process
     * @return true if the item may be processed, false if the queue is not active
     */
    /* package */ boolean enqueue(final W item) {
        // Items are accepted only while the worker is alive, not interrupted and not stopped, so
        // calls after stop() return false.
        if (worker.isAlive() && !worker.isInterrupted() && !stopped.get()) {
            synchronized (pending) {
                pending.add(item);
                pending.notify();
                return true;
            }
        }
        return false;
    }

    /**
     * Clear the queue of non-processed items and attempt to cancel any in progress work.
     * Note that the current work item may be unaffected by the {@link WorkItem#cancel()} process.
     */
    /* package */ void clear() {
        synchronized (pending) {
            pending.clear();
            if (null != current) {
                current.cancel();
            }
            pending.notifyAll();
        }
    }

    /* package */ void stop() {
        stopped.set(true);
        worker.interrupt();
        clear(); // Wakes the worker if it is waiting
    }

    /**
     * Stop the worker and queue, wait up to the configured timeout.
     * @return  True if the configured timeout is zero, false otherwise
     */
    /* package */ boolean shutdown() {
        stop();
        try {
            // join(0) waits with no limit. A timeout of 500 waits at most 500 ms, and the method
            // then returns false even if the worker ended sooner.
            worker.join(timeout);
        } catch (InterruptedException ignored) {
        }
        return 0 == timeout;
    }

    /**
     * Obtain a work to be populated for enqueue and execution.
     *
     * @param key   The requested type of work item. The exact class is up to the factory implementation
     * @return  An item that hasn't been queued yet or null if one could not be created
     */
    @SuppressWarnings("unchecked")
    public <X extends W> X obtain(final T key) {
        W found = null;
        if (pooled) {
            synchronized (pool) {
                List<W> recycled = pool.get(key);
                if (null == recycled) {
                    recycled = new ArrayList<W>();
                    pool.put(key, recycled);
                }

                if (recycled.size() > 0) {
                    // Reuse the oldest recycled item for this key. The factory is called only when
                    // none is available.
                    found = recycled.remove(0);
                }
            }
        }

        if (null == found) {
            found = factory.create(key);
        }

        if (found != null) {
            // Every item handed out is bound to the same buffer of the size given to the
            // constructor.
            found.bind(buffer);
        }
        return (X)found;
    }

    /**
     * Enumerate the current and pending items in the order they will be processed (the current work item is always first).
     * @param observer  The {@link IterationObserver#onIterate(WorkItem, Object[])} implementation that controls the enumeration
     * @param userData  Optional user data that can be used by the observer implementation
     */
    public void iterate(IterationObserver observer, Object ... userData) {
        synchronized (pending) {
            // The whole walk holds the pending lock, so the worker cannot dequeue or finish an
            // item during it. A false from the observer stops the walk.
            if (null != current && false == observer.onIterate(current, userData)) {
                return;
            }
            for (W item : pending) {
                if (false == observer.onIterate(item, userData)) {
                    return;
                }
            }
        }
    }
}
