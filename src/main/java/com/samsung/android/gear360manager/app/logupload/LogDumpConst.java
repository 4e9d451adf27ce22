/*
 * Holds the file extensions and fixed cache paths for log dumps, with the temporary LogDump folder
 * placed inside the zip folder. getInstance lazily creates one instance under the class lock,
 * although all constants are static.
 */
package com.samsung.android.gear360manager.app.logupload;

public class LogDumpConst {
  private static LogDumpConst mObj                             = null;

  final static String        ZIP_FILE_EXT                     = ".zip";
  final static String        LOG_FILE_EXT                     = ".log";
  final static String        DEFAULT_PATH_LOG_ZIP             = "/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/";
  final static String        DEFAULT_PATH_TEMP_LOG            = "/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/LogDump/";

  public static synchronized LogDumpConst getInstance() {
    if(mObj == null) {
      mObj = new LogDumpConst();
    }

    return mObj;
  }
}
