// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.content.res.AssetManager;

import java.io.InputStream;

final class SGAssetDataReaderNative extends SGDataReaderBase {
    private final AssetManager mAssetManager;
    private final String mResourceName;
    private final InputStream mInputStream;

    SGAssetDataReaderNative(AssetManager assetManager, String resourceName) {
        mAssetManager = assetManager;
        mResourceName = resourceName;
        mInputStream = null;
    }

    SGAssetDataReaderNative(InputStream inputStream) {
        mAssetManager = null;
        mResourceName = null;
        mInputStream = inputStream;
    }
}
