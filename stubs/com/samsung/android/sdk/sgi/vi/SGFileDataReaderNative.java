// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import java.io.FileInputStream;

final class SGFileDataReaderNative extends SGDataReaderBase {
    private final FileInputStream mInputStream;

    SGFileDataReaderNative(FileInputStream inputStream) {
        mInputStream = inputStream;
    }
}
