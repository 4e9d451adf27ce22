// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

/** Passes a user reader to the scene loader. */
final class SGDataReaderHolder extends SGDataReaderBase {
    private final SGDataReader mReader;

    SGDataReaderHolder(SGDataReader reader) {
        mReader = reader;
    }
}
