/*
 * Frequency control: acquire with or without an upper frequency, set a value, and release. It can
 * also list supported frequencies or map a requested frequency to an approximate one, with a
 * matching pair of queries for Ssrm.
 */
package com.samsung.android.libplatforminterface;

public interface DvfsManagerInterface {
    public void acquire(int upperFreq);
    public void setDvfsValue(int upperFreq);
    public void acquire();
    public void release();
    public int getApproximateFrequency(int freq);
    public int[] getSupportedFrequency();
    public int getApproximateFrequencyForSsrm(int freq);
    public int[] getSupportedFrequencyForSsrm();
}
