/*
 * Declares a single destroy method for types that can be torn down.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

public interface IDestroyable {
    void destroy();
}
