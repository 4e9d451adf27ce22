/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.samsung.android.gear360manager.sgi;

public class ProgressBarIndicator {
}
