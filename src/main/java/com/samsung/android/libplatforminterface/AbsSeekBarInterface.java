/*
 * Declares a single hook that turns fluid behavior on a seek bar on or off.
 */
package com.samsung.android.libplatforminterface;

public interface AbsSeekBarInterface {
    void setFluidEnabled(boolean enabled);
}
