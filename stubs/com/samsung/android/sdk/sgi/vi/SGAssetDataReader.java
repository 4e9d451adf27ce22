// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.content.res.AssetManager;

import java.io.InputStream;

/** Reads an asset, by manager and name or from an open stream. */
public class SGAssetDataReader extends SGDataReader {
    AssetManager mAssetManager;
    String mResourceName;
    InputStream mAssetInputStream;

    public SGAssetDataReader(AssetManager assetManager, String resourceName) {
        mAssetManager = assetManager;
        mResourceName = resourceName;
    }

    public SGAssetDataReader(InputStream assetInputStream) {
        mAssetInputStream = assetInputStream;
    }
}
