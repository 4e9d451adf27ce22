/*
 * Wraps a DVFSHelper, created for the given context with type 12 (the same value as TYPE_CPU_MIN),
 * and forwards CPU lock and frequency calls to it. Callers pair acquire or acquire(timeout) with
 * release on this one shared helper. The frequency queries return the helper's answers, and
 * setDvfsValue adds a "CPU" extra option to that same helper.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;
import android.os.DVFSHelper;

import com.samsung.android.libplatforminterface.DvfsManagerInterface;

public class SdlDvfsManager implements DvfsManagerInterface {

    // constant value
    public static int TYPE_CPU_MIN = 12;

    DVFSHelper instance = null;

    // Constructors
    public SdlDvfsManager(Context context) {
        if (instance == null) {
            instance = new DVFSHelper(context, 12);
        }
    }

    @Override
    public void acquire() {
        if (instance != null) {
            instance.acquire();
        }
    }

    @Override
    public void acquire(int timeout) {
        if (instance != null) {
            instance.acquire(timeout);
        }
    }

    @Override
    public void release() {
        if (instance != null) {
            instance.release();
        }
    }

    @Override
    public int getApproximateFrequency(int frequency) {
        // Returns the helper's approximation of the requested frequency, or 0 when no helper
        // exists.
        if (instance != null) {
            return instance.getApproximateCPUFrequency(frequency);
        }
        return 0;
    }

    @Override
    public int getApproximateFrequencyForSsrm(int frequency) {
        // The SSRM variants mirror the plain ones but call the helper's ForSSRM methods, with the
        // same 0 or null result when no helper exists.
        if (instance != null) {
            return instance.getApproximateCPUFrequencyForSSRM(frequency);
        }
        return 0;
    }

    @Override
    public int[] getSupportedFrequency() {
        if (instance != null) {
            // Returns the helper's array as it is, or null when no helper exists.
            return instance.getSupportedCPUFrequency();
        }
        return null;
    }

    @Override
    public int[] getSupportedFrequencyForSsrm() {
        if (instance != null) {
            return instance.getSupportedCPUFrequencyForSSRM();
        }
        return null;
    }

    @Override
    public void setDvfsValue(int value) {
        if (instance != null) {
            // The value is added under the option name "CPU" on the same helper object that
            // acquire and release act on.
            instance.addExtraOption("CPU", value);
        }
    }

}
