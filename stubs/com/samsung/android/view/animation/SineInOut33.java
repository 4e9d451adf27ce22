// Stand-in for a vendor framework interpolator (not served; only the vendor's firmware has it).
package com.samsung.android.view.animation;

/** Sine-like ease in and out; the number is the control handle length in percent. */
public class SineInOut33 extends SineEase {
    public SineInOut33() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
