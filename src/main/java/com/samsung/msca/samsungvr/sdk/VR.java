package com.samsung.msca.samsungvr.sdk;

import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

/**
 * Entry point of the Samsung VR client: one client per process, set up by init and dropped by
 * destroy. Every request answers through its callback on the given handler (the main thread when
 * null), and the closure is handed back unchanged.
 */
public final class VR {
    private static final String TAG = Logs.tagFor(VR.class);
    private static final Object sLock = new Object();
    private static APIClientImpl sClient;
    /** The transport of the last successful init, reused by an init without one. */
    private static HttpPlugin.RequestFactory sRequestFactory;

    private VR() {
    }

    public static final class Result {
        /** The client is not initialized, or was destroyed before the request ran. */
        public static final int STATUS_SDK_NOT_INITIALIZED = -1;
        /** A required argument is missing. */
        public static final int STATUS_INVALID_ARGUMENT = -2;

        private Result() {
        }

        public interface FailureCallback {
            /**
             * @param status the service's status code, or the HTTP status when it sent none
             */
            void onFailure(Object closure, int status);
        }

        public interface BaseCallback extends FailureCallback {
            void onCancelled(Object closure);

            void onException(Object closure, Exception ex);
        }

        public interface SuccessCallback extends BaseCallback {
            void onSuccess(Object closure);
        }

        public interface SuccessWithResultCallback<T> extends BaseCallback {
            void onSuccess(Object closure, T result);
        }

        public interface ProgressCallback {
            void onProgress(Object closure, float progressPercent, long complete, long max);

            /**
             * Progress when the total size is unknown.
             */
            void onProgress(Object closure, long complete);
        }

        public interface Init extends FailureCallback {
            void onSuccess(Object closure);
        }

        public interface SimpleCallback extends SuccessCallback {
        }

        public interface GetUserBySessionToken extends SuccessWithResultCallback<User> {
        }

        public interface Login extends SuccessWithResultCallback<User> {
        }

        public interface GetRegionInfo extends SuccessWithResultCallback<RegionInfo> {
        }
    }

    /**
     * Where the service places the client, and whether user content may be published there.
     */
    public static final class RegionInfo {
        private final String clientRegion;
        private final boolean ugcCountry;

        RegionInfo(JSONObject json) {
            clientRegion = APIClientImpl.optString(json, "client_region", null);
            ugcCountry = json.optBoolean("ugc_country", false);
        }

        public String getClientRegion() {
            return clientRegion;
        }

        public boolean isUGCCountry() {
            return ugcCountry;
        }
    }

    /**
     * Sets up the client for the service at endPoint. A null factory reuses the transport of the
     * previous init. Calling init again with the same endpoint and key keeps the client.
     */
    public static boolean init(String endPoint, String apiKey, HttpPlugin.RequestFactory factory,
                               Result.Init callback, Handler handler, Object closure) {
        Handler target = APIClientImpl.handlerOrMain(handler);
        boolean ok;
        synchronized (sLock) {
            if (factory == null) {
                factory = sRequestFactory;
            }
            ok = endPoint != null && apiKey != null && factory != null;
            if (ok) {
                if (sClient != null && !sClient.isSame(endPoint, apiKey, factory)) {
                    sClient.destroy();
                    sClient = null;
                }
                if (sClient == null) {
                    sClient = new APIClientImpl(endPoint, apiKey, factory);
                }
                sRequestFactory = factory;
            }
        }
        Log.d(TAG, "init " + endPoint + " " + ok);
        if (callback != null) {
            final boolean success = ok;
            final Result.Init cb = callback;
            final Object c = closure;
            target.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        cb.onSuccess(c);
                    } else {
                        cb.onFailure(c, Result.STATUS_INVALID_ARGUMENT);
                    }
                }
            });
        }
        return ok;
    }

    /**
     * Drops the client; requests not yet finished are reported as cancelled.
     */
    public static boolean destroy() {
        APIClientImpl client;
        synchronized (sLock) {
            client = sClient;
            sClient = null;
        }
        if (client != null) {
            client.destroy();
        }
        return client != null;
    }

    static APIClientImpl getClient() {
        synchronized (sLock) {
            return sClient;
        }
    }

    public static boolean getUserBySessionToken(String sessionToken, Result.GetUserBySessionToken callback,
                                                Handler handler, Object closure) {
        APIClientImpl client = getClient();
        if (client == null) {
            return APIClientImpl.notInitialized(callback, handler, closure);
        }
        return client.getUserBySessionToken(sessionToken, callback, handler, closure);
    }

    /**
     * Signs in with email and password; the user comes with a new session token.
     */
    public static boolean login(String email, String password, Result.Login callback, Handler handler, Object closure) {
        APIClientImpl client = getClient();
        if (client == null) {
            return APIClientImpl.notInitialized(callback, handler, closure);
        }
        return client.login(email, password, callback, handler, closure);
    }

    /**
     * Returns a user already loaded by this client, or null.
     */
    public static User getUserById(String userId) {
        APIClientImpl client = getClient();
        return (client == null) ? null : client.getUserById(userId);
    }

    /**
     * Asks the service for the client's region; countryIso (the SIM country, may be null) and the
     * session token (may be null) help the service decide.
     */
    public static boolean getRegionInfoEx(String sessionToken, String countryIso, Result.GetRegionInfo callback,
                                          Handler handler, Object closure) {
        APIClientImpl client = getClient();
        if (client == null) {
            return APIClientImpl.notInitialized(callback, handler, closure);
        }
        return client.getRegionInfo(sessionToken, countryIso, callback, handler, closure);
    }
}
