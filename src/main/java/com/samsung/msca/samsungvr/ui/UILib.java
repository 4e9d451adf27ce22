/*
 * Keeps a single library instance, made by init and dropped by destroy; a new init releases the
 * old instance first. The instance watches activity lifecycles through the application to learn
 * when the sign-in screen goes away. A pending-login flag, set by login and cleared by a sign-in,
 * by logout or by that close, decides whether the close is reported as onFailure. Bus events tell
 * open screens about init and shutdown.
 */
package com.samsung.msca.samsungvr.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.msca.samsungvr.sdk.User;
import com.samsung.msca.samsungvr.sdk.VR;

/**
 * Sign-in library on top of the VR client: init sets up the client, login shows the sign-in
 * screen, and the callback hears about the init result and the signed-in user (onFailure when
 * the screen closes without a sign-in). Callbacks run on the main thread.
 */
public final class UILib {
    /**
     * getLogTag puts a prefix before the simple class name, so this tag is "VRUI_UILib".
     */
    private static final String TAG = getLogTag(UILib.class);
    private static UILib sInstance;

    public interface Callback {
        void onLibInitSuccess(Object closure);

        void onLibInitFailed(Object closure);

        void onLoggedIn(User user, Object closure);

        void onFailure(Object closure);
    }

    private final Context mContext;
    private final Callback mCallback;
    private final Object mClosure;
    private final SyncSignInState mSyncSignInState = new SyncSignInState(this);
    private Activity mSignInActivity;
    /**
     * Volatile because login and logout write it from the caller's thread, while the lifecycle
     * callbacks, which run on the main thread, read and clear it.
     */
    private volatile boolean mLoginPending;

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof SignInSvrActivity) {
                // Holds the newest sign-in screen; a screen recreated after a configuration change
                // replaces the old reference here.
                mSignInActivity = activity;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // A destroy caused by a configuration change is skipped, because the screen comes back
            // and reporting it would end a sign-in that is still in progress.
            if (activity == mSignInActivity && !activity.isChangingConfigurations()) {
                mSignInActivity = null;
                if (mLoginPending) {
                    mLoginPending = false;
                    if (mCallback != null) {
                        mCallback.onFailure(mClosure);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    private UILib(Context context, Callback callback, Object closure) {
        // The application context outlives any activity that calls init, so holding it does not
        // keep a screen alive.
        mContext = context.getApplicationContext();
        mCallback = callback;
        mClosure = closure;
        // Without an Application context no lifecycle callbacks are registered, and closing the
        // sign-in screen is then never reported as onFailure.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(mLifecycle);
        }
    }

    public static String getLogTag(Class<?> cls) {
        return "VRUI_" + cls.getSimpleName();
    }

    public static synchronized UILib getInstance() {
        return sInstance;
    }

    /**
     * Sets up the library for the service at serverEndPoint, using appId as the API key, and
     * reports onLibInitSuccess or onLibInitFailed. The transport is the one the app gave VR.init.
     */
    public static boolean init(Context context, String serverEndPoint, String clientId, String appId,
                               String appSecret, Callback callback, Object closure) {
        final UILib lib;
        synchronized (UILib.class) {
            // Unregisters the old instance's lifecycle watcher so that only the new instance
            // reports closes of the sign-in screen.
            if (sInstance != null) {
                sInstance.release();
            }
            lib = new UILib(context, callback, closure);
            sInstance = lib;
        }
        Log.d(TAG, "init " + serverEndPoint + " client " + clientId);
        // Tells screens left over from the previous session that a new init has started.
        Bus.getInstance().post(new Bus.InitEvent());
        // A null factory makes VR reuse the transport of its last successful init; if there is
        // none, VR.init fails and onLibInitFailed is reported. The null handler runs these
        // callbacks on the main thread, and they use the instance captured here even after a later
        // init replaced it.
        return VR.init(serverEndPoint, appId, null, new VR.Result.Init() {
            @Override
            public void onSuccess(Object c) {
                if (lib.mCallback != null) {
                    lib.mCallback.onLibInitSuccess(lib.mClosure);
                }
            }

            @Override
            public void onFailure(Object c, int status) {
                Log.d(TAG, "init failed " + status);
                if (lib.mCallback != null) {
                    lib.mCallback.onLibInitFailed(lib.mClosure);
                }
            }
        }, null, closure);
    }

    /**
     * Shows the sign-in screen; false if the library is not initialized.
     */
    public static boolean login() {
        UILib lib = getInstance();
        if (lib == null) {
            return false;
        }
        // Set before the screen starts, so a screen destroyed without a sign-in is reported as
        // onFailure.
        lib.mLoginPending = true;
        Intent intent = new Intent(lib.mContext, SignInSvrActivity.class);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lib.mContext.startActivity(intent);
        return true;
    }

    /**
     * Drops a pending sign-in and closes the library's screens.
     */
    public static boolean logout() {
        UILib lib = getInstance();
        if (lib == null) {
            return false;
        }
        lib.mLoginPending = false;
        Bus.getInstance().post(new Bus.KillActivitiesEvent());
        return true;
    }

    public static void destroy() {
        UILib lib;
        synchronized (UILib.class) {
            lib = sInstance;
            sInstance = null;
        }
        if (lib != null) {
            // release only unregisters the lifecycle watcher; the VR client is destroyed
            // separately below, which cancels its unfinished requests.
            lib.release();
            Bus.getInstance().post(new Bus.KillActivitiesEvent());
            VR.destroy();
        }
    }

    public SyncSignInState getSyncSignInStateInternal() {
        return mSyncSignInState;
    }

    /**
     * Called by the sign-in state on the main thread when the service accepted the credentials.
     */
    void onSignedIn(User user) {
        // Cleared first so that the sign-in screen closing after this is not also reported as
        // onFailure.
        mLoginPending = false;
        Bus.getInstance().post(new Bus.LoggedInEvent(user));
        if (mCallback != null) {
            mCallback.onLoggedIn(user, mClosure);
        }
    }

    private void release() {
        if (mContext instanceof Application) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(mLifecycle);
        }
    }
}
