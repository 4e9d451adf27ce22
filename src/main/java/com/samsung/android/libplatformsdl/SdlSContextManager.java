/*
 * Bridges the "scontext" sensor service to the library's listener interface. registerListener
 * wraps the caller's listener in a platform SContextListener, which turns each SContextEvent into
 * an SdlSContextEvent and forwards it. Both unregister methods remove that held wrapper. Every
 * method does nothing, or returns false, when the service lookup yielded null.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextManager;

import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatforminterface.SContextManagerInterface;

public class SdlSContextManager implements SContextManagerInterface {

    // constant value
    private static final String SENSORHUB_SERVICE_NAME = "scontext";

    private SContextManager instance = null;

    /**
     * Only one platform listener is held at a time; a second registerListener unregisters the
     * first and replaces the reference to it.
     */
    private SContextListener mSContextListener = null;

    public SdlSContextManager(Context context) {
        if (instance == null) {
            instance = (SContextManager) context.getSystemService(SENSORHUB_SERVICE_NAME);
        }
    }

    @Override
    public boolean isAvailableService(int type) {

        if (instance != null) {
            return instance.isAvailableService(type);
        }

        return false;
    }

    @Override
    public boolean registerListener(final SContextListenerInterface listener, int type) {

        if (instance != null) {
            if (mSContextListener != null) {
                instance.unregisterListener(mSContextListener);
            }
            // The anonymous listener captures only this caller's listener, so events reach the
            // most recent caller alone. Each event gets a new SdlSContextEvent.
            mSContextListener = new SContextListener() {
                @Override
                public void onSContextChanged(SContextEvent event) {
                    final SdlSContextEvent sdl = new SdlSContextEvent(event);
                    listener.onSContextChanged(sdl);
                }
            };
            // Returns the platform's registration result for the given type.
            return instance.registerListener(mSContextListener, type);

        }
        return false;
    }

    @Override
    public void unregisterListener(SContextListenerInterface listener) {
        // The listener argument is not compared with the held one: whatever wrapper is held is
        // removed and the reference is cleared.
        if (instance != null && mSContextListener != null) {
            instance.unregisterListener(mSContextListener);
            mSContextListener = null;
        }
    }

    @Override
    public void unregisterListener(SContextListenerInterface listener, int type) {
        if (instance != null && mSContextListener != null) {
            // Only the given type is unregistered, yet the reference is still cleared, so a later
            // unregisterListener(listener) finds nothing to remove.
            instance.unregisterListener(mSContextListener, type);
            mSContextListener = null;
        }
    }
}
