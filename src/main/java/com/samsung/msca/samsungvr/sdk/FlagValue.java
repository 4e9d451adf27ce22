/*
 * Boolean holder that starts false; enable sets it true and isEnabled reads it.
 */
package com.samsung.msca.samsungvr.sdk;

@SuppressWarnings({"unused", "WeakerAccess"})
class FlagValue extends ValueHolder<Boolean> {
    void enable() {
        setValue(true);
    }

    boolean isEnabled() {
        return getValue();
    }

    FlagValue() {
        setValue(Boolean.FALSE);
    }
}
