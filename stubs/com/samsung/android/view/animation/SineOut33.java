// Stand-in for a vendor framework interpolator (not served; only the vendor's firmware has it).
package com.samsung.android.view.animation;

/** Sine-like ease out (starts fast, settles); the number is the control handle length in percent. */
public class SineOut33 extends SineEase {
    public SineOut33() {
        super(0f, 0f, 0.67f, 1f);
    }
}
