/*
 * Adapts a caller-supplied SGSceneResourceProvider to SGSceneResourceProviderBase, wrapping each
 * returned reader in a native-side reader type and routing provider exceptions to
 * SGVIException.handle. setInterface swaps the delegate used by later getStream, getTexture and
 * clear calls.
 */
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGTextureProperty;

final class SGSceneResourceProviderHolder extends SGSceneResourceProviderBase
{
    private SGSceneResourceProvider mResourceProvider;
    
    public SGSceneResourceProviderHolder(SGSceneResourceProvider provider)
    {
        mResourceProvider = provider;
    }
    
    public void setInterface(SGSceneResourceProvider provider)
    {
        mResourceProvider = provider;
    }
    
    @Override    
    public SGDataReaderBase getStream(String resourcePath)
    {
        // Stays null if the provider throws, so a failed lookup yields null once handle returns.
        SGDataReaderBase dataReader = null;
        try
        {
            SGDataReader dataReaderOrig = mResourceProvider.getStream(resourcePath);
            // Asset readers prefer the asset manager plus resource name; without a manager, the
            // already opened asset stream is passed instead.
            if(dataReaderOrig instanceof SGAssetDataReader)
            {
                SGAssetDataReader reader = (SGAssetDataReader) dataReaderOrig;      
                if (reader.mAssetManager != null)
                {
                    dataReader = new SGAssetDataReaderNative(reader.mAssetManager, reader.mResourceName);
                }
                else
                {
                    dataReader = new SGAssetDataReaderNative(reader.mAssetInputStream);
                }
            } 
            else if(dataReaderOrig instanceof SGFileDataReader)
            {
                SGFileDataReader reader = (SGFileDataReader) dataReaderOrig;      
                dataReader = new SGFileDataReaderNative(reader.mFileInputStream);
            }
            else
            {
                // Any other reader, including a null from the provider, goes into
                // SGDataReaderHolder, since neither instanceof check matches null.
                dataReader = new SGDataReaderHolder(dataReaderOrig);
            }
        }
        catch (Exception e)
        {
            SGVIException.handle(e, "SGSceneResourceProvider.onOpenStream error: uncaught exception");
        }
        return dataReader;
    }
    
    @Override    
    public SGTextureProperty getTexture(String resourcePath)
    {
        SGTextureProperty prop = null;
        try
        {
            prop = mResourceProvider.getTexture(resourcePath);
        }
        catch (Exception e)
        {
            SGVIException.handle(e, "SGSceneResourceProvider.getTexture error: uncaught exception");
        }
        return prop;
    }
    
    /**
     * Delegates to the provider, whose clear keeps its cache when persistent caching is set.
     */
    public void clear()
    {
        mResourceProvider.clear();
    }
    
}
