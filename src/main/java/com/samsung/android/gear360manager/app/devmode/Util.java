/*
 * Reports whether a path names an existing regular file or an existing directory, and a null path
 * gives false for both checks.
 */
package com.samsung.android.gear360manager.app.devmode;

import java.io.File;

/**
 * File checks for the developer-mode config folder.
 */
public class Util {

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean dirExists(String path) {
        return path != null && new File(path).isDirectory();
    }
}
