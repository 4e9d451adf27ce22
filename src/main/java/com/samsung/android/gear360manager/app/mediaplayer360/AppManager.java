/*
 * Declares a public class with no fields or methods of its own.
 */
package com.samsung.android.gear360manager.app.mediaplayer360;

public class AppManager {
}
