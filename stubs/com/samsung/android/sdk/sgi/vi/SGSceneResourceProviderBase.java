// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGTextureProperty;

/** What the scene loader asks for resources through. */
abstract class SGSceneResourceProviderBase {
    public abstract SGDataReaderBase getStream(String resourcePath);

    public abstract SGTextureProperty getTexture(String resourcePath);
}
