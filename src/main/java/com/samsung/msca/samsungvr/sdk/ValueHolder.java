package com.samsung.msca.samsungvr.sdk;

/**
 * A value shared between threads.
 */
class ValueHolder<T> {
    private volatile T value;

    void setValue(T value) {
        this.value = value;
    }

    T getValue() {
        return value;
    }
}
