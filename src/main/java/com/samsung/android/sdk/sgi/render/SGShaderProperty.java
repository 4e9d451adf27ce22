/*
 * Creates a native shader from source text, which may come from an asset, a raw resource, a file,
 * a stream or a string. Every non-string constructor reads its input into one string through
 * toString and then delegates to the string constructor, which hands the source and the shader
 * type to SGJNI. Data and shader types read back from native code are turned into enum constants
 * by index.
 */
package com.samsung.android.sdk.sgi.render;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SGShaderProperty extends SGProperty
{
  protected SGShaderProperty(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }

  public SGShaderProperty(SGShaderType shaderType, AssetManager am, String filePath) throws IOException
  {
    // am.open throws IOException for a missing asset before any native object is made.
    this(shaderType, toString(new BufferedInputStream(am.open(filePath))));
  }

  public SGShaderProperty(SGShaderType shaderType, Resources res, int id)
  {
    // openRawResource throws the unchecked Resources.NotFoundException for an unknown id, so
    // nothing is declared here.
    this(shaderType, toString(new BufferedInputStream(res.openRawResource(id))));
  }

  public SGShaderProperty(SGShaderType shaderType, File filePath) throws FileNotFoundException
  {
    this(shaderType, toString(new BufferedInputStream(new FileInputStream(filePath))));
  }

  public SGShaderProperty(SGShaderType shaderType, InputStream is)
  {
    this(shaderType, toString(new BufferedInputStream(is)));
  }

  public SGShaderProperty(SGShaderType shaderType, String source)
  {
    this(SGJNI.new_SGShaderProperty(SGJNI.getData(shaderType), source), true);
  }

  /**
   * Reads every line and joins them in order, each ended by a newline, closing the stream
   * afterwards, even when reading fails.
   */
  static String toString(BufferedInputStream inputStream)
  {
    StringBuilder buffer = new StringBuilder();
    BufferedReader reader = null;

    try
    {
      // Bytes are decoded with the platform default charset. Because readLine strips line endings,
      // "a\r\nb" becomes "a\nb\n".
      reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(inputStream)));
      String line;

      while ((line = reader.readLine()) != null)
      {
        buffer.append(line).append('\n');
      }
    }
    catch (IOException e)
    {
      // Wrapping read failures in RuntimeException keeps IOException out of the stream and
      // resource constructors.
      throw new RuntimeException(e);
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          // intentionally empty
        }
      }
    }

    return buffer.toString();
  }

  public SGShaderDataType getDataType()
  {
    // The native value indexes the declared constants, so native values must follow declaration
    // order; an out-of-range value throws ArrayIndexOutOfBoundsException.
    return SGShaderDataType.class.getEnumConstants()[SGJNI.SGShaderProperty_getDataType(swigCPtr, this)];
  }

  public SGShaderType getShaderType()
  {
    return SGShaderType.class.getEnumConstants()[SGJNI.SGShaderProperty_getShaderType(swigCPtr, this)];
  }
}
