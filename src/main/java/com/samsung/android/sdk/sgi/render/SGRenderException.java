/*
 * Reports a failure by printing its stack trace, logging it under the tag Sgi, and then ending the
 * process.
 */
package com.samsung.android.sdk.sgi.render;

import android.util.Log;

final class SGRenderException
{
  public static void handle(Exception e, String description)
  {
    String errorDescription = "Unhandled exception in module Render";

    // A null or empty description keeps the default module message.
    if (description != null && !description.isEmpty())
    {
      errorDescription = description;
    }

    e.printStackTrace();
    Log.e("Sgi", errorDescription + " :" + e.toString());
    System.exit(0);
  }
}
