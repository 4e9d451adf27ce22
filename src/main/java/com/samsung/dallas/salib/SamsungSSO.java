/*
 * Wraps a bound connection to an external single sign-on account service and turns its
 * asynchronous access-token replies into a UserInfo plus Status notifications. After construction,
 * init binds the service. onServiceConnected registers mSACallback to get a registration code,
 * queues a token request, and processNextRequest sends it with a fresh request id. Replies arrive
 * on binder threads and are posted to mHandler, where UserInfoReceived and UserInfoError match the
 * id, update mStatus and mSsoUserInfo, and either send the next pending request or notify the
 * Callback. mPendingRequest (next to send) and mCurrentRequest (in flight) are the shared queue
 * state, and close undoes init so init may be called again.
 */
package com.samsung.dallas.salib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;

import java.io.Closeable;

/**
 * Utility class to simplify communication with the Samsung Single Sign On service from within an activity.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class SamsungSSO implements Closeable {
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FAILED = 1;

    // Keys read from a successful access-token reply in onReceiveAccessToken. The last five are
    // also the extra fields asked for through ADDITIONAL_USER_DATA.
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_LOGIN_ID = "login_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_BIRTHDAY = "birthday";
    public static final String EXTRA_API_SERVER_URL = "api_server_url";
    public static final String EXTRA_AUTH_SERVER_URL = "auth_server_url";

    // Values matched against the RESPONSE_ERROR_CODE of a failed reply in UserInfoError, each
    // mapped to a Status. ERROR_PENDING is private because it never reaches the client: it only
    // parks the request for a retry.
    public static final String ERROR_NO_SSO_ACCT = "SAC_0102";
    public static final String ERROR_UPDATED_RQD = "SAC_0203";
    public static final String ERROR_VERIFY = "SAC_0204";
    public static final String ERROR_SIGNATURE = "SAC_0205";
    public static final String ERROR_NETWORK = "SAC_0301";
    public static final String ERROR_SSL = "SAC_0302";
    public static final String ERROR_INTERNAL = "SAC_0401";
    public static final String ERROR_TOKEN_EXPIRED = "SAC_0402";
    private static final String ERROR_PENDING = "SAC_0501";

    // Keys of a failure reply bundle, read by getAndLogErrorCode.
    public static final String RESPONSE_ERROR_CODE = "error_code";
    public static final String RESPONSE_ERROR_MSG = "error_message";

    private static final String TAG = "SSSO";
    // Only INTENT_SSO_BIND_SERVICE is used by this class itself, with the explicit package and
    // class below. The others go into intents built for the caller to launch.
    private static final String INTENT_SSO_SIGNIN_POPUP = "com.msc.action.samsungaccount.SIGNIN_POPUP";
    private static final String INTENT_SSO_ADD_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    private static final String INTENT_SSO_BIND_SERVICE = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    private static final String INTENT_SSO_RQ_TOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    private static final String INTENT_SSO_USER_VERIFY = "com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION";

    private static final String SSO_PACKAGE_NAME = "com.osp.app.signin";
    private static final String SSO_SERVICE_NAME = "com.msc.sa.service.RequestService";

    private static final String SSO_KEY_MODE = "MODE";
    private static final String SSO_KEY_MY_PACKAGE = "mypackage";
    private static final String SSO_KEY_THEME = "theme";
    private static final String SSO_KEY_CLIENT_ID = "client_id";
    private static final String SSO_KEY_CLIENT_SECRET = "client_secret";
    private static final String SSO_KEY_ADDITIONAL_DATA = "additional";
    private static final String SSO_KEY_PROG_THEME = "progress_theme";
    private static final String SSO_KEY_OSP_VERSION = "OSP_VER";
    private static final String SSO_KEY_EXPIRED_TOKEN = "expired_access_token";
    private static final String SSO_OSP_ADD_ACCOUNT = "ADD_ACCOUNT";
    private static final String SSO_OSP_VERSION = "OSP_02";

    // Sent with every access-token request so that the UserInfo fields besides the token can be
    // filled from the reply.
    private static final String[] ADDITIONAL_USER_DATA = { EXTRA_USER_ID, EXTRA_BIRTHDAY, EXTRA_LOGIN_ID,
        EXTRA_API_SERVER_URL, EXTRA_AUTH_SERVER_URL };

    // Immutable result of one successful token reply, built only by this class. Any field can be
    // null when the reply bundle lacks its key, because Bundle.getString returns null for a
    // missing key.
    public static final class UserInfo {
        public final String mLoginId;
        public final String mUserId;
        public final String mBirthday;
        public final String mToken;
        public final String mApiHostName;
        public final String mAuthHostName;

        private UserInfo(String loginId, String userId, String birthday, String token, String apiHostName,
                         String authHostName) {
            mLoginId = loginId;
            mUserId = userId;
            mBirthday = birthday;
            mToken = token;
            mApiHostName = apiHostName;
            mAuthHostName = authHostName;
        }
    }

    /**
     * Provides status updates on the state of a SamsungSSO instance.
     */
    public interface Callback {
        /**
         * Called to notify the client of a status change.
         *
         * @param status the new status
         */
        void onSsoStatus(Status status);
    }

    // mStatus holds one of these and is null before init. SSO_NOT_AVAILABLE and
    // SSO_SIGNATURE_ERROR make isServiceAvailable false, so no request is sent while either is
    // set.
    public enum Status {
        SSO_INITIALIZING,
        SSO_TOKEN_PENDING,
        SSO_SIGNATURE_ERROR,
        SSO_NOT_AVAILABLE,
        SSO_NETWORK_ERROR,
        SSO_UPDATE_REQUIRED,
        USER_NOT_DEFINED,
        USER_INFO_UPDATED,
        USER_VERIFY_REQUIRED,
        USER_PW_REQUIRED
    }

    // UNKNOWN marks a request the service answered with ERROR_PENDING and that waits for a retry.
    // A null mCurrentRequest means nothing is in flight.
    private enum RequestType {
        UNKNOWN,
        ACCESS_TOKEN,
        ACCESS_TOKEN_EXPIRED
    }

    private final String mSsoAppId;
    private final String mSsoAppSecret;
    private final Context mAppContext;
    private final Callback mCallback;
    private final boolean mDebug;
    // Created on the constructing thread, which therefore needs a Looper. Every service reply is
    // posted here, so reply handling and state changes happen on that one thread.
    private final Handler mHandler;
    private boolean mInitialized;
    private boolean mSsoServiceBound;
    // Returned by registerCallback. It stays null until the service connects and is required both
    // to send requests and to unregister.
    private String mRegistrationCode;
    private ISAService mISaService;
    private Status mStatus;
    private UserInfo mSsoUserInfo;
    // Next request to send, or null. It survives failures and disconnects so that it can be sent
    // once the service is usable again.
    private RequestType mPendingRequest;
    private RequestType mCurrentRequest;
    private String mExpiredToken;
    // Incremented before each request and never reset, not even by close. A reply carrying any
    // other id is stale and is ignored.
    private int mCurrentRequestId;

    // Posted whenever the service calls a callback method this class never requests. It resends a
    // request parked as UNKNOWN after ERROR_PENDING, and does nothing otherwise.
    private final Runnable mUnexpectedSsoServiceResponse = new Runnable() {
        @Override
        public void run() {
            if (mCurrentRequest == RequestType.UNKNOWN)
                processNextRequest(false);
        }
    };

    /**
     * Constructs an object that communicates with the Samsung SSO service
     *
     * @param appContext application context to preserve
     * @param ssoAppId SSO application id
     * @param ssoAppSecret SSO application secret token
     * @param callback object to be notified of changes in status
     * @param debug display additional messages to the log when true
     */
    public SamsungSSO(Context appContext, String ssoAppId, String ssoAppSecret, Callback callback, boolean debug) {
        // The application context is kept so that the binding is not tied to the lifetime of the
        // activity passed in.
        mAppContext = appContext.getApplicationContext();
        mSsoAppId = ssoAppId;
        mSsoAppSecret = ssoAppSecret;
        mCallback = callback;
        mDebug = debug;
        mHandler = new Handler();
    }

    /**
     * Initiates a connection with the Samsung SSO service. Once the connection is established,
     * the client can query the service for the user info.
     */
    public void init() {
        // Only one init is allowed per close, since close clears mInitialized.
        if (mInitialized) {
            throw new IllegalStateException("SamsungSSO already initialized");
        } else {
            mInitialized = true;
        }

        Intent intent = new Intent(INTENT_SSO_BIND_SERVICE);
        intent.setClassName(SSO_PACKAGE_NAME, SSO_SERVICE_NAME);
        // A true result only means binding has started; the service object arrives later in
        // onServiceConnected.
        mSsoServiceBound = mAppContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        if (mSsoServiceBound) {
            mStatus = Status.SSO_INITIALIZING;
        } else {
            mStatus = Status.SSO_NOT_AVAILABLE;
            Log.e(TAG, "Unable to bind to Samsung SSO service; ssoAppId: " + mSsoAppId);
            // Posted instead of being called directly, so that the client callback does not run
            // inside init.
            dispatchStatus(mStatus, true);
        }
    }

    @Override
    public void close() {
        // Cleared first so that dispatchStatus drops any AccessTokenStatus runnable still queued
        // on mHandler.
        mInitialized = false;
        mSsoUserInfo = null;
        if (mSsoServiceBound) {
            // Unregisters only if registration succeeded. A RemoteException is ignored because the
            // connection is being unbound anyway.
            if ((mISaService != null) && (mRegistrationCode != null)) {
                try {
                    mISaService.unregisterCallback(mRegistrationCode);
                } catch (RemoteException ignore) {
                }
            }
            mAppContext.unbindService(mServiceConnection);
            mSsoServiceBound = false;
        }
        mRegistrationCode = null;
        mISaService = null;
        // With both cleared, reply runnables already queued fail both branches of their run
        // methods, and mUnexpectedSsoServiceResponse sees no UNKNOWN, so late replies change
        // nothing.
        mCurrentRequest = null;
        mPendingRequest = null;
        mExpiredToken = null;
    }

    /**
     * Retrieves the current status of the SamsungSSO instance.
     * @return the status of the Samsung SSO client.
     */
    public Status getStatus() {
        // Throws IllegalStateException before init or after close.
        checkInitialized();
        return mStatus;
    }

    /**
     * Retrieves the current Samsung SSO user info.
     * @return the user info for the current Samsung SSO user
     */
    public UserInfo getUserInfo() {
        checkInitialized();
        return mSsoUserInfo;
    }

    /**
     * Initiates a request for Samsung SSO user info. When the request completes, the result is
     * either the user info available in {@link #getUserInfo()} or an error reported to the object's
     * {@link Callback}.
     */
    public void requestUserInfo(String expiredToken) {
        checkInitialized();
        // Cleared at once, so getUserInfo returns null until the new reply is handled.
        mSsoUserInfo = null;
        RequestType request = RequestType.ACCESS_TOKEN;
        if (expiredToken != null) {
            mExpiredToken = expiredToken;
            request = RequestType.ACCESS_TOKEN_EXPIRED;
        }
        // An expired-token request always replaces whatever is pending. A plain request is queued
        // only when nothing is in flight, since an in-flight request will bring fresh info anyway.
        // Example: ACCESS_TOKEN is in flight and the caller passes an expired token; pending
        // becomes ACCESS_TOKEN_EXPIRED, and UserInfoReceived sends it once the current reply is
        // handled.
        if ((request == RequestType.ACCESS_TOKEN_EXPIRED) || (mCurrentRequest == null))
            mPendingRequest = request;
        // Sends only when idle. Passing true posts any failure status instead of calling the
        // client from inside this method. If the service has not connected yet, the request waits
        // until onServiceConnected sends it.
        if (mCurrentRequest == null)
            processNextRequest(true);
    }

    /**
     * Builds an intent to launch to add an SSO account.
     *
     * @return pre-configured intent to launch in order to add an SSO account
     */
    public Intent buildAddAccountIntent() {
        // Built only; the caller starts it. The popup variant below differs in its action and an
        // optional theme extra.
        return new Intent(INTENT_SSO_ADD_ACCOUNT).putExtra(SSO_KEY_CLIENT_ID, mSsoAppId)
                .putExtra(SSO_KEY_CLIENT_SECRET, mSsoAppSecret).putExtra(SSO_KEY_MY_PACKAGE, mAppContext.getPackageName())
                .putExtra(SSO_KEY_OSP_VERSION, SSO_OSP_VERSION).putExtra(SSO_KEY_MODE, SSO_OSP_ADD_ACCOUNT);
    }

    public Intent buildAddAccountPopupIntent(String theme) {
        Intent intent = new Intent(INTENT_SSO_SIGNIN_POPUP).putExtra(SSO_KEY_CLIENT_ID, mSsoAppId)
                .putExtra(SSO_KEY_CLIENT_SECRET, mSsoAppSecret).putExtra(SSO_KEY_MY_PACKAGE, mAppContext.getPackageName())
                .putExtra(SSO_KEY_OSP_VERSION, SSO_OSP_VERSION).putExtra(SSO_KEY_MODE, SSO_OSP_ADD_ACCOUNT);
        if (theme != null) {
            intent.putExtra(SSO_KEY_THEME, theme);
        }
        return intent;
    }

    public Intent buildRequestTokenIntent(String[] userDataRequest, String progressThemeClass,
                                          String expiredToken) {
        Intent intent = new Intent(INTENT_SSO_RQ_TOKEN).putExtra(SSO_KEY_CLIENT_ID, mSsoAppId)
                .putExtra(SSO_KEY_CLIENT_SECRET, mSsoAppSecret);
        // An empty array is treated like null and adds no extra. Unlike the other builders, this
        // intent carries neither the package name nor the version extra.
        if (userDataRequest != null && userDataRequest.length > 0)
            intent.putExtra(SSO_KEY_ADDITIONAL_DATA, userDataRequest);
        if (progressThemeClass != null)
            intent.putExtra(SSO_KEY_PROG_THEME, progressThemeClass);
        if (expiredToken != null)
            intent.putExtra(SSO_KEY_EXPIRED_TOKEN, expiredToken);
        return intent;
    }

    // builds the intent only; the caller starts it
    public Intent buildRequestUserChecklistIntent() {
        return new Intent(INTENT_SSO_USER_VERIFY).putExtra(SSO_KEY_CLIENT_ID, mSsoAppId)
                .putExtra(SSO_KEY_CLIENT_SECRET, mSsoAppSecret).putExtra(SSO_KEY_MY_PACKAGE, mAppContext.getPackageName());
    }

    private void checkInitialized() {
        if (!mInitialized) {
            throw new IllegalStateException("SamsungSSO has not been initialized");
        }
    }

    // A null status, as before init, counts as unavailable. SSO_SIGNATURE_ERROR blocks requests
    // until a disconnect sets SSO_NOT_AVAILABLE and a reconnect resets that to SSO_INITIALIZING.
    private boolean isServiceAvailable() {
        return ((mStatus != null) && (mStatus != Status.SSO_NOT_AVAILABLE) && (mStatus != Status.SSO_SIGNATURE_ERROR));
    }

    // Nothing is delivered when uninitialized or without a callback. When true, delivery is
    // deferred through mHandler so that a call made from a public method does not run client code
    // inside it. Runnables already on the handler pass false and call the client directly.
    private void dispatchStatus(final Status status, boolean expectRecursion) {
        if ((mInitialized) && (mCallback != null)) {
            if (expectRecursion) {
                mHandler.post(new AccessTokenStatus(status));
            } else {
                mCallback.onSsoStatus(status);
            }
        }
    }

    private void processNextRequest(boolean expectRecursion) {
        // Cleared first: if nothing gets sent, the object is idle and requestUserInfo can send
        // again.
        mCurrentRequest = null;
        if (mPendingRequest != null) {
            // Reports the current status but keeps the pending request, so onServiceConnected can
            // send it after a reconnect.
            if (!isServiceAvailable()) {
                dispatchStatus(mStatus, expectRecursion);
            } else if (mRegistrationCode != null) {
                Bundle bundle = new Bundle();
                bundle.putStringArray(SSO_KEY_ADDITIONAL_DATA, ADDITIONAL_USER_DATA);
                // The expired token is sent only with a request of that type. A plain request that
                // replaces it stops it from being sent.
                if (mPendingRequest == RequestType.ACCESS_TOKEN_EXPIRED) {
                    bundle.putString(SSO_KEY_EXPIRED_TOKEN, mExpiredToken);
                }
                try {
                    // The id is incremented before the call so that the reply carries the new
                    // value. The state moves from pending to current only if the call does not
                    // throw; on RemoteException the request stays pending.
                    mISaService.requestAccessToken(++mCurrentRequestId, mRegistrationCode, bundle);
                    mStatus = Status.SSO_TOKEN_PENDING;
                    mCurrentRequest = mPendingRequest;
                    mPendingRequest = null;
                } catch (RemoteException e) {
                    Log.e(TAG, "requestAccessToken", e);
                    mStatus = Status.SSO_NOT_AVAILABLE;
                    dispatchStatus(mStatus, expectRecursion);
                }
            }
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Ignores a connection that arrives after close, which clears mSsoServiceBound.
            if (mSsoServiceBound) {
                mISaService = ISAService.Stub.asInterface(service);
                String packageName = mAppContext.getPackageName();
                try {
                    mRegistrationCode = mISaService.registerCallback(mSsoAppId, mSsoAppSecret, packageName,
                            mSACallback);
                    if (mRegistrationCode == null) {
                        Log.i(TAG, "Initial attempt to get registration code failed (already registered)");
                        // try again, assuming we were already registered
                        mRegistrationCode = mISaService.registerCallback(mSsoAppId, mSsoAppSecret, packageName,
                                mSACallback);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "Could not register callback: " + e);
                }
                // Without a code no request can be sent, so the status is reported directly and
                // any pending request is kept.
                if (mRegistrationCode == null) {
                    Log.e(TAG, "Could not obtain a registration code from SamsungAccount");
                    mStatus = Status.SSO_NOT_AVAILABLE;
                    dispatchStatus(mStatus, false);
                } else {
                    // Every successful registration sends at least a plain token request, so user
                    // info is fetched right after init or a reconnect without the caller asking.
                    if (mPendingRequest == null)
                        mPendingRequest = RequestType.ACCESS_TOKEN;
                    // Only SSO_NOT_AVAILABLE, as set by a disconnect, is reset here. Any other
                    // status is left as it was.
                    if (mStatus == Status.SSO_NOT_AVAILABLE)
                        mStatus = Status.SSO_INITIALIZING;
                    processNextRequest(false);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Requeues the in-flight request unless another one is already pending, so it is
            // resent after the reconnect. No status is dispatched here.
            mISaService = null;
            mRegistrationCode = null;
            mStatus = Status.SSO_NOT_AVAILABLE;
            if (mPendingRequest == null)
                mPendingRequest = mCurrentRequest;
            mCurrentRequest = null;
        }
    };

    // Its methods run on binder threads, so each one only builds immutable data and posts it to
    // mHandler, leaving the shared fields to the handler thread.
    private final ISACallback.Stub mSACallback = new ISACallback.Stub() {
        // A null bundle yields a null code, which UserInfoError's default branch reports as
        // SSO_NETWORK_ERROR.
        private String getAndLogErrorCode(Bundle bundle) {
            String errorCode;
            if (bundle == null) {
                errorCode = null;
                Log.e(TAG, "No bundle received from requestAccessToken");
            } else {
                errorCode = bundle.getString(RESPONSE_ERROR_CODE);
                String msg = bundle.getString(RESPONSE_ERROR_MSG);
                Log.i(TAG, "requestAccessToken errorCode: " + errorCode + ", errorMsg: " + msg);
            }
            return errorCode;
        }

        // logs only the keys of the response, since values may hold tokens
        private void logResponseData(String method, boolean success, Bundle bundle) {
            StringBuilder buf = new StringBuilder();
            buf.append(method).append(" - success: ").append(success);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    buf.append("; ").append(key);
                }
            }
            Log.d(TAG, buf.toString());
        }

        @Override
        public void onReceiveAccessToken(int requestId, boolean success, Bundle bundle) {
            // Only token replies are gated by mDebug; the other callbacks below log on every call.
            if (mDebug) {
                logResponseData("onReceiveAccessToken", success, bundle);
            }
            if (success) {
                String token = bundle.getString(EXTRA_TOKEN);
                String loginId = bundle.getString(EXTRA_LOGIN_ID);
                String userId = bundle.getString(EXTRA_USER_ID);
                String birthday = bundle.getString(EXTRA_BIRTHDAY);
                String apiHostName = bundle.getString(EXTRA_API_SERVER_URL);
                String authHostname = bundle.getString(EXTRA_AUTH_SERVER_URL);
                UserInfo userInfo = new UserInfo(loginId, userId, birthday, token, apiHostName, authHostname);
                // The request id travels with the data so that the runnable can discard a stale
                // reply.
                mHandler.post(new UserInfoReceived(requestId, userInfo));
            } else {
                String errorCode = getAndLogErrorCode(bundle);
                mHandler.post(new UserInfoError(requestId, errorCode));
            }
        }

        @Override
        public void onReceiveAuthCode(int requestId, boolean success, Bundle bundle) {
            // This class never requests this, so the reply is only logged and used as a prompt to
            // retry a parked request.
            logResponseData("onReceiveAuthCode", success, bundle);
            mHandler.post(mUnexpectedSsoServiceResponse);
        }

        @Override
        public void onReceiveDisclaimerAgreement(int requestId, boolean success, Bundle bundle) {
            logResponseData("onReceiveDisclaimerAgreement", success, bundle);
            mHandler.post(mUnexpectedSsoServiceResponse);
        }

        @Override
        public void onReceivePasswordConfirmation(int requestId, boolean success, Bundle bundle) {
            logResponseData("onReceivePasswordConfirmation", success, bundle);
            mHandler.post(mUnexpectedSsoServiceResponse);
        }

        @Override
        public void onReceiveSCloudAccessToken(int requestId, boolean success, Bundle bundle) {
            logResponseData("onReceiveSCloudAccessToken", success, bundle);
            mHandler.post(mUnexpectedSsoServiceResponse);
        }

        @Override
        public void onReceiveChecklistValidation(int requestId, boolean success, Bundle bundle) {
            logResponseData("onReceiveChecklistValidation", success, bundle);
            mHandler.post(mUnexpectedSsoServiceResponse);
        }
    };

    // Applies a successful token reply on the handler thread, but only if it matches the latest id
    // and a token request is in flight.
    private class UserInfoReceived implements Runnable {
        private final int mRequestId;
        private final UserInfo mUserInfo;

        UserInfoReceived(int requestId, UserInfo userInfo) {
            mRequestId = requestId;
            mUserInfo = userInfo;
        }

        @Override
        public void run() {
            if ((mRequestId == mCurrentRequestId) && ((mCurrentRequest == RequestType.ACCESS_TOKEN) ||
                    (mCurrentRequest == RequestType.ACCESS_TOKEN_EXPIRED))) {
                mSsoUserInfo = mUserInfo;
                mStatus = Status.USER_INFO_UPDATED;
                // A request queued while this one was in flight is sent before the client is told
                // anything. Example: reply 3 arrives while an expired-token request is pending;
                // the info is stored, request 4 is sent, and USER_INFO_UPDATED is dispatched only
                // when reply 4 is handled.
                if (mPendingRequest == null) {
                    mCurrentRequest = null;
                    dispatchStatus(mStatus, false);
                } else {
                    processNextRequest(false);
                }
            } else if (mCurrentRequest == RequestType.UNKNOWN) {
                processNextRequest(false);
            }
        }
    }

    // Maps a failed token reply to a Status on the handler thread, using the same id and in-flight
    // checks as UserInfoReceived.
    private class UserInfoError implements Runnable {
        private final int mRequestId;
        private final String mErrorCode;

        UserInfoError(int requestId, String errorCode) {
            mRequestId = requestId;
            mErrorCode = errorCode;
        }

        @Override
        public void run() {
            if ((mRequestId == mCurrentRequestId) && ((mCurrentRequest == RequestType.ACCESS_TOKEN) ||
                    (mCurrentRequest == RequestType.ACCESS_TOKEN_EXPIRED))) {
                Status status = null;
                // A null code becomes an empty string because switching on a null String throws
                // NullPointerException; the empty string then falls to default.
                switch (mErrorCode != null ? mErrorCode : "") {
                    case ERROR_PENDING:
                        // If an expired-token request is already pending, keep it instead of
                        // requeuing the current request
                        if (mPendingRequest != RequestType.ACCESS_TOKEN_EXPIRED)
                            mPendingRequest = mCurrentRequest;
                        // UNKNOWN is not null, so requestUserInfo does not send while a request is
                        // parked. The retry comes only when another service reply is handled. No
                        // status is dispatched for this case.
                        mCurrentRequest = RequestType.UNKNOWN;
                        break;

                    case ERROR_UPDATED_RQD:
                        status = Status.SSO_UPDATE_REQUIRED;
                        break;

                    case ERROR_VERIFY:
                        status = Status.USER_VERIFY_REQUIRED;
                        break;

                    case ERROR_NETWORK:
                    case ERROR_SSL:
                    case ERROR_INTERNAL:
                        status = Status.SSO_NETWORK_ERROR;
                        break;

                    case ERROR_TOKEN_EXPIRED:
                        status = Status.USER_PW_REQUIRED;
                        break;

                    case ERROR_NO_SSO_ACCT:
                        status = Status.USER_NOT_DEFINED;
                        break;

                    case ERROR_SIGNATURE:
                        status = Status.SSO_SIGNATURE_ERROR;
                        break;

                    // Unrecognized codes, including a missing one, are reported as a network
                    // error.
                    default:
                        Log.e(TAG, "Unexpected SSO error: " + mErrorCode);
                        status = Status.SSO_NETWORK_ERROR;
                        break;
                }
                // With a request pending, the error is stored but processNextRequest sends the
                // next request instead of reporting it. If the new status blocks requests, as
                // SSO_SIGNATURE_ERROR does, processNextRequest dispatches it and keeps the request
                // pending.
                if (status != null) {
                    mStatus = status;
                    if (mPendingRequest == null) {
                        mCurrentRequest = null;
                        dispatchStatus(status, false);
                    } else {
                        processNextRequest(false);
                    }
                }
            } else if (mCurrentRequest == RequestType.UNKNOWN) {
                processNextRequest(false);
            }
        }
    }

    // Delivers a status that was posted from dispatchStatus. Its field shadows the outer mStatus,
    // so the value captured when posting is the one delivered. Because dispatchStatus is called
    // again at run time, a post made before close is dropped.
    private class AccessTokenStatus implements Runnable {
        private final Status mStatus;

        AccessTokenStatus(Status status) {
            mStatus = status;
        }

        @Override
        public void run() {
            dispatchStatus(mStatus, false);
        }
    }
}
