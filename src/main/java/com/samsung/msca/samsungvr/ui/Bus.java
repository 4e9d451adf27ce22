/*
 * Keeps one process-wide bus that queues each posted event on the main looper. When the event
 * runs, it goes to every registered callback through the one callback method that matches the
 * event's class. Observers may be added and removed from any thread. post only enqueues, so the
 * thread that posts never runs a callback itself.
 */
package com.samsung.msca.samsungvr.ui;

import android.os.Handler;
import android.os.Looper;

import com.samsung.msca.samsungvr.sdk.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the sign-in library's events to the registered callbacks on the main thread.
 */
public final class Bus {
    private static final Bus sInstance = new Bus();

    /**
     * Copy-on-write list: a callback added or removed during dispatch does not disturb the loop
     * already running, which walks the snapshot taken when it started.
     */
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
    /**
     * Bound to the main looper when the bus is created, so delivery is on the main thread
     * whichever thread calls post.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Change of the Samsung account single sign-on state. */
    public static final class SamsungSsoStatusEvent {
    }

    public static final class LoggedInEvent {
        public final User user;

        LoggedInEvent(User user) {
            this.user = user;
        }
    }

    public static final class LoginErrorEvent {
        public final String message;

        LoginErrorEvent(String message) {
            this.message = message;
        }
    }

    /** The library was initialized again; screens of the previous session should close. */
    public static final class InitEvent {
    }

    /** The library was destroyed; its screens should close. */
    public static final class KillActivitiesEvent {
    }

    public interface Callback {
        void onSamsungSsoStatusEvent(SamsungSsoStatusEvent event);

        void onLoggedInEvent(LoggedInEvent event);

        void onLoginErrorEvent(LoginErrorEvent event);

        void onInitEvent(InitEvent event);

        void onRequestKillActivities(KillActivitiesEvent event);
    }

    private Bus() {
    }

    public static Bus getInstance() {
        return sInstance;
    }

    public void addObserver(Callback callback) {
        // Registering the same callback twice keeps one entry, so it is not called twice for one
        // event.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeObserver(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Posts event to the callbacks registered when it is delivered.
     */
    void post(final Object event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An object that is none of the five event classes matches no branch and reaches
                // no callback.
                for (Callback callback : mCallbacks) {
                    if (event instanceof LoggedInEvent) {
                        callback.onLoggedInEvent((LoggedInEvent) event);
                    } else if (event instanceof LoginErrorEvent) {
                        callback.onLoginErrorEvent((LoginErrorEvent) event);
                    } else if (event instanceof InitEvent) {
                        callback.onInitEvent((InitEvent) event);
                    } else if (event instanceof KillActivitiesEvent) {
                        callback.onRequestKillActivities((KillActivitiesEvent) event);
                    } else if (event instanceof SamsungSsoStatusEvent) {
                        callback.onSamsungSsoStatusEvent((SamsungSsoStatusEvent) event);
                    }
                }
            }
        });
    }
}
