/*
 * Checks whether a service is available by its int id, and registers a listener for one service
 * type with a boolean result. Listeners can be unregistered from every type or from a single type.
 */
package com.samsung.android.libplatforminterface;

public interface SContextManagerInterface {
    public boolean isAvailableService(int serviceName);
    public boolean registerListener(SContextListenerInterface listener, int serviceType);
    public void unregisterListener(SContextListenerInterface listener);
    public void unregisterListener(SContextListenerInterface listener, int serviceType);
}
