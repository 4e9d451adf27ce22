// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.os;

import android.content.Context;

/** CPU frequency boost requests; no frequency table is offered (null), so requests change nothing. */
public class DVFSHelper {
    public DVFSHelper(Context context, int type) {
    }

    public void acquire() {
    }

    public void acquire(int timeoutMs) {
    }

    public void release() {
    }

    public int getApproximateCPUFrequency(int frequency) {
        return frequency;
    }

    public int getApproximateCPUFrequencyForSSRM(int frequency) {
        return frequency;
    }

    public int[] getSupportedCPUFrequency() {
        return null;
    }

    public int[] getSupportedCPUFrequencyForSSRM() {
        return null;
    }

    public void addExtraOption(String name, int value) {
    }
}
