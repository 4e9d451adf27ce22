// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.os;

import android.content.Context;

/** CPU frequency boost requests: createInstance finds no such service and gives null. */
public class SemDvfsManager {
    public static SemDvfsManager createInstance(Context context, int type) {
        return null;
    }

    public void acquire() {
    }

    public void acquire(int timeoutMs) {
    }

    public void release() {
    }

    public int getApproximateFrequency(int frequency) {
        return frequency;
    }

    public int getApproximateFrequencyForSsrm(int frequency) {
        return frequency;
    }

    public int[] getSupportedFrequency() {
        return null;
    }

    public int[] getSupportedFrequencyForSsrm() {
        return null;
    }

    public void setDvfsValue(int value) {
    }
}
