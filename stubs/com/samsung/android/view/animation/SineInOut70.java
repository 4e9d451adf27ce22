// Stand-in for a vendor framework interpolator (not served; only the vendor's firmware has it).
package com.samsung.android.view.animation;

/** Sine-like ease in and out; the number is the control handle length in percent. */
public class SineInOut70 extends SineEase {
    public SineInOut70() {
        super(0.70f, 0f, 0.30f, 1f);
    }
}
