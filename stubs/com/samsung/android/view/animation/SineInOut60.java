// Stand-in for a vendor framework interpolator (not served; only the vendor's firmware has it).
package com.samsung.android.view.animation;

/** Sine-like ease in and out; the number is the control handle length in percent. */
public class SineInOut60 extends SineEase {
    public SineInOut60() {
        super(0.60f, 0f, 0.40f, 1f);
    }
}
