/*
 * Holds one SemDvfsManager created from the Context with type 12, and forwards acquire, release,
 * frequency queries and setDvfsValue to it. Every method checks for a missing instance first. In
 * that case the void calls do nothing, the frequency lookups return 0 and the supported-frequency
 * arrays are null.
 */
package com.samsung.android.libplatformse;

import android.content.Context;

import com.samsung.android.libplatforminterface.DvfsManagerInterface;
import com.samsung.android.os.SemDvfsManager;

public class SeDvfsManager implements DvfsManagerInterface {
    public static int TYPE_CPU_MIN = 12;

    SemDvfsManager instance = null;

    public SeDvfsManager(Context context) {
        if(instance == null) {
            // Passes the literal 12, the same value as TYPE_CPU_MIN; changing that constant does
            // not change this call.
            instance = SemDvfsManager.createInstance(context, 12);
        }
    }

    public void acquire() {
        if(instance != null) {
            instance.acquire();
        }
    }

    public void acquire(int freq) {
        if(instance != null) {
            instance.acquire(freq);
        }
    }

    public void release() {
        if(instance != null) {
            instance.release();
        }
    }

    public int getApproximateFrequency(int freq) {
        if(instance != null) {
            return instance.getApproximateFrequency(freq);
        } else {
            return 0;
        }
    }

    public int getApproximateFrequencyForSsrm(int freq) {
        if(instance != null) {
            return instance.getApproximateFrequencyForSsrm(freq);
        } else {
            return 0;
        }
    }

    public int[] getSupportedFrequency() {
        if(instance != null) {
            return instance.getSupportedFrequency();
        } else {
            return null;
        }
    }

    public int[] getSupportedFrequencyForSsrm() {
        if(instance != null) {
            return instance.getSupportedFrequencyForSsrm();
        } else {
            return null;
        }
    }

    public void setDvfsValue(int value) {
        if(instance != null) {
            instance.setDvfsValue(value);
        }
    }
}
