/*
 * Base for runnable tasks that belong to an owner and produce a byte array: markBusy flags work in
 * progress, setData stores the result and then clears the flag, and reset clears both.
 */
package com.samsung.msca.samsungvr.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class AsyncByteTask<T extends Owner> implements Runnable {
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private final T owner;
    protected byte[] data;

    AsyncByteTask(T owner) {
        this.owner = owner;
    }

    T getOwner() {
        return owner;
    }

    void markBusy() {
        busy.set(true);
    }

    boolean isBusy() {
        return busy.get();
    }

    protected void reset() {
        busy.set(false);
        data = null;
    }

    void setData(final byte[] data) {
        this.data = data;
        busy.set(false);
    }
}
