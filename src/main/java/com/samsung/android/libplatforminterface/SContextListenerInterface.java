/*
 * Callback that receives an SContextEventInterface each time the SContext changes.
 */
package com.samsung.android.libplatforminterface;

public interface SContextListenerInterface {
    public void onSContextChanged(SContextEventInterface event);
}
