/*
 * Prints the exception's stack trace, logs it under tag Sgi with a default message, then exits
 * with status 0.
 */
package com.samsung.android.sdk.sgi.runtime;

import android.util.Log;

final class SGRuntimeException  {
  static public void handle(Exception exception, String info) {
    if (info == null || info.isEmpty())
      info = "Unhandled exception in module Runtime";
    exception.printStackTrace();
    Log.e("Sgi", info + " :" + exception.toString());
    System.exit(0);
  }
}
