package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGTextureProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides images and models data from outside the scene.
 */
public abstract class SGSceneResourceProvider {
    
    protected Map<String, Object> mResourcesCache;
    protected boolean mIsPersistentCache;
    
    protected static final ArrayList<String> mCompressedFormats = new ArrayList<String>(Arrays.asList(".PKM", ".ASTC", ".DDS", ".KTX"));
    
    /**
     * Matches only the text from the last dot on, ignoring case: "a.png.astc" gives ".astc" and
     * matches ".ASTC". A name with no dot is never compressed.
     */
    protected static boolean isCompressedFormat(String fileName)
    {
        int i = fileName.lastIndexOf(".");
        if (i != -1)
        {
            String ext = fileName.substring(i);
            for (String it : mCompressedFormats)
            {
                if (it.compareToIgnoreCase(ext) == 0)
                {
                    return true;
                }
            }            
        }
        return false;
    }
    
    /**
     * Takes an extension without its dot. The search starts at index 1 of each entry, past the
     * dot, and is case-sensitive, so "KTX" matches but "ktx" does not.
     */
    protected static boolean isCompressedFormatExtension(String ext)
    {   
        for(String it : mCompressedFormats)
        {
            if (it.indexOf(ext, 1) != -1) return true;
        }
        return false;
    }
    
    public SGSceneResourceProvider()
    {
        mIsPersistentCache = false;
        mResourcesCache = new HashMap<String, Object>();
    }
    
    /**
     * Set the persistentCache
     * @param persistent flag
     */
    public final void setPersistentCache(boolean persistent)
    {
        mIsPersistentCache = persistent;
    }
    
    /**
     * This method is called to get the DataReader of resource from resource provider
     * @param resourcePath  resource name
     * @return      DataReader object
     */
    public abstract SGDataReader getStream(String resourcePath);

    /**
     * This method is called to get the texture object from external resource provider.
     * @param resourcePath  texture resource name
     * @return      SGTextureProperty object
     * @throws IOException
     * @see SGTextureProperty
     */
    public abstract SGTextureProperty getTexture(String resourcePath) throws IOException;
    
    /**
     * Put object to resource cache
     * @param key           resource name (file name)
     * @param resource      texture or scene object
     */
    public void put(String key, Object resource)
    {
        // A second put with the same key replaces the earlier resource.
        mResourcesCache.put(key, resource);
    }
    
    /**
     * Get object from resource cache
     * @param key           resource name (file name)
     * @return              texture or scene object
     */
    public Object get(String key)
    {
        // Returns null when nothing is cached under the key.
        return mResourcesCache.get(key);
    }
    
    /**
     * Clear object from resource cache
     */
    public void clear()
    {
        // A persistent cache survives clear; only setPersistentCache(false) lets it be emptied
        // again.
        if(!mIsPersistentCache)
            mResourcesCache.clear();
    }
}
