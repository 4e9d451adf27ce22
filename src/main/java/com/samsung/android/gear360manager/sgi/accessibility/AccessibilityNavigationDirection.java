/*
 * Names directions accessibility navigation can move in, plus NONE.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

public enum AccessibilityNavigationDirection {
    NONE, LEFT, RIGHT, UP, DOWN, FIRST, LAST, NEXT, PREVIOUS
}
