/*
 * Connects a caller's SContextListenerInterface to the "scontext" service by wrapping it in a
 * single SemContextListener adapter, stored in mSContextListener. registerListener builds and
 * registers the adapter, the adapter turns each event into a SeSContextEvent, and either
 * unregisterListener removes it. Every call is a no-op or returns false when the service lookup
 * gave null.
 */
package com.samsung.android.libplatformse;

import android.content.Context;

import com.samsung.android.hardware.context.SemContextEvent;
import com.samsung.android.hardware.context.SemContextListener;
import com.samsung.android.hardware.context.SemContextManager;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatforminterface.SContextManagerInterface;

public class SeSContextManager implements SContextManagerInterface {
    private static final String SENSORHUB_SERVICE_NAME = "scontext";
    private SemContextManager instance = null;
    /**
     * The one live adapter, or null when none is registered; it is the only link to the caller's
     * listener.
     */
    private SemContextListener mSContextListener = null;

    public SeSContextManager(Context context) {
        if (instance == null) {
            instance = (SemContextManager) context.getSystemService(SENSORHUB_SERVICE_NAME);
        }
    }

    @Override
    public boolean isAvailableService(int type) {
        return instance != null && instance.isAvailableService(type);
    }

    /**
     * Only the most recently registered adapter is kept, so a second call unregisters the previous
     * adapter and replaces the stored reference.
     */
    @Override
    public boolean registerListener(final SContextListenerInterface listener, int type) {
        if (instance != null) {
            if (mSContextListener != null) {
                instance.unregisterListener(mSContextListener);
            }
            mSContextListener = new SemContextListener() {
                @Override
                public void onSemContextChanged(SemContextEvent event) {
                    // Each event gets its own wrapper before the caller's listener sees it.
                    SeSContextEvent mSeSContextEvent = new SeSContextEvent(event);
                    listener.onSContextChanged(mSeSContextEvent);
                }
            };
            return instance.registerListener(mSContextListener, type);
        }

        return false;

    }

    @Override
    public void unregisterListener(SContextListenerInterface listener) {
        // The listener argument is never compared; whichever adapter is stored is the one removed.
        if (instance != null && mSContextListener != null) {
            instance.unregisterListener(mSContextListener);
            mSContextListener = null;
        }
    }

    @Override
    public void unregisterListener(SContextListenerInterface listener, int type) {
        if (instance != null && mSContextListener != null) {
            // The type narrows the service call, but the stored field is cleared all the same.
            instance.unregisterListener(mSContextListener, type);
            mSContextListener = null;
        }
    }
}
