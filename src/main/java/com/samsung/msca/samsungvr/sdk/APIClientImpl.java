/*
 * Stand-in for the Samsung VR service side: the service is not rebuilt here. This client sends
 * plain JSON requests (paths and fields of its own) to the configured endpoint through the app's
 * HttpPlugin; without such a service they fail as requests to an unreachable server do.
 */
package com.samsung.msca.samsungvr.sdk;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The client behind VR: runs API requests on one work queue and segment uploads on another, in
 * order, and delivers each request's single final callback (success, failure, exception or
 * cancelled) on the request's handler.
 */
final class APIClientImpl implements EntityCaches.ApiOwner {
    private static final String TAG = Logs.tagFor(APIClientImpl.class);
    private static final String HEADER_API_KEY = "X-API-KEY";
    private static final String HEADER_SESSION_TOKEN = "X-SESSION-TOKEN";
    private static final String CONTENT_JSON = "application/json";
    private static final String CONTENT_TS = "video/MP2T";
    private static final int BUFFER_SIZE = 8192;

    enum Queue implements WorkKey {
        API,
        UPLOAD
    }

    /**
     * The body of a request, run on the queue's worker; returns the value handed to onSuccess.
     */
    private interface Call {
        Object execute(Request request) throws Exception;
    }

    /**
     * A response outside 2xx, with the service's status code (the HTTP status when none).
     */
    private static final class StatusException extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        StatusException(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    final class Request extends WorkItem<Queue> {
        private final AtomicBoolean mFinished = new AtomicBoolean(false);
        private VR.Result.BaseCallback mCallback;
        private Handler mHandler;
        private Object mClosure;
        private Call mCall;

        Request(Queue key) {
            super(key);
        }

        void setup(VR.Result.BaseCallback callback, Handler handler, Object closure, Call call) {
            mCallback = callback;
            mHandler = handler;
            mClosure = closure;
            mCall = call;
        }

        @Override
        void run() {
            if (isCancelled()) {
                return;
            }
            try {
                final Object result = mCall.execute(this);
                finish(() -> deliverSuccess(result));
            } catch (final StatusException e) {
                Log.d(TAG, key() + " request failed, " + e.getMessage());
                finish(() -> mCallback.onFailure(mClosure, e.status));
            } catch (final Exception e) {
                Log.d(TAG, key() + " request error " + e);
                finish(() -> mCallback.onException(mClosure, e));
            }
        }

        @Override
        void cancel() {
            super.cancel();
            finish(() -> mCallback.onCancelled(mClosure));
        }

        @SuppressWarnings("unchecked")
        private void deliverSuccess(Object result) {
            if (mCallback instanceof VR.Result.SuccessWithResultCallback) {
                ((VR.Result.SuccessWithResultCallback<Object>) mCallback).onSuccess(mClosure, result);
            } else if (mCallback instanceof VR.Result.SuccessCallback) {
                ((VR.Result.SuccessCallback) mCallback).onSuccess(mClosure);
            }
        }

        /**
         * Posts an intermediate callback (progress) unless the request is already over.
         */
        void post(Runnable runnable) {
            if (!mFinished.get() && mCallback != null) {
                mHandler.post(runnable);
            }
        }

        Object closure() {
            return mClosure;
        }

        void finish(Runnable delivery) {
            if (mCallback != null && mFinished.compareAndSet(false, true)) {
                mHandler.post(delivery);
            }
        }
    }

    private final String mEndPoint;
    private final String mApiKey;
    private final HttpPlugin.RequestFactory mRequestFactory;
    private final Map<String, User> mUsers = new HashMap<String, User>();
    private final AsyncWorkQueue<Queue, Request> mRequests;
    private final AsyncWorkQueue<Queue, Request> mUploads;

    APIClientImpl(String endPoint, String apiKey, HttpPlugin.RequestFactory requestFactory) {
        mEndPoint = endPoint.endsWith("/") ? endPoint.substring(0, endPoint.length() - 1) : endPoint;
        mApiKey = apiKey;
        mRequestFactory = requestFactory;
        AsyncWorkQueue.ItemFactory<Queue, Request> factory = new AsyncWorkQueue.ItemFactory<Queue, Request>() {
            @Override
            public Request create(Queue key) {
                return new Request(key);
            }
        };
        mRequests = new AsyncWorkQueue<Queue, Request>(factory, false, BUFFER_SIZE, null, 0);
        mUploads = new AsyncWorkQueue<Queue, Request>(factory, false, BUFFER_SIZE, null, 0);
    }

    boolean isSame(String endPoint, String apiKey, HttpPlugin.RequestFactory factory) {
        return mEndPoint.equals(endPoint.endsWith("/") ? endPoint.substring(0, endPoint.length() - 1) : endPoint)
                && mApiKey.equals(apiKey) && mRequestFactory == factory;
    }

    /**
     * Stops both queues; every request not yet finished gets onCancelled.
     */
    void destroy() {
        AsyncWorkQueue.IterationObserver<Queue, Request> canceller = new AsyncWorkQueue.IterationObserver<Queue, Request>() {
            @Override
            public boolean onIterate(Request item, Object... userData) {
                item.cancel();
                return true;
            }
        };
        mRequests.iterate(canceller);
        mUploads.iterate(canceller);
        mRequests.stop();
        mUploads.stop();
        synchronized (mUsers) {
            mUsers.clear();
        }
    }

    User getUserById(String userId) {
        synchronized (mUsers) {
            return mUsers.get(userId);
        }
    }

    boolean login(final String email, final String password, VR.Result.Login callback, Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            JSONObject body = new JSONObject().put("email", email).put("password", password);
            return cacheUser(send(request, "POST", "/user/authenticate", null, body), null);
        });
    }

    boolean getUserBySessionToken(final String sessionToken, VR.Result.GetUserBySessionToken callback,
                                  Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure,
                request -> cacheUser(send(request, "GET", "/user/authenticate", sessionToken, null), sessionToken));
    }

    boolean getRegionInfo(final String sessionToken, final String countryIso, VR.Result.GetRegionInfo callback,
                          Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            String path = "/region" + ((countryIso == null) ? "" : "?country_iso=" + encode(countryIso));
            return new VR.RegionInfo(send(request, "GET", path, sessionToken, null));
        });
    }

    boolean createLiveEvent(final User user, final String title, final String description,
                            final UserVideo.Permission permission, final UserLiveEvent.Source source,
                            final UserVideo.VideoStereoscopyType stereoscopyType, final Long startTimeMs,
                            final UserVideo.G360CameraMetadata cameraMetadata, final Location location,
                            final UserLiveEvent.StreamQuality streamQuality, User.Result.CreateLiveEvent callback,
                            Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            JSONObject body = new JSONObject()
                    .put("title", title)
                    .put("description", description)
                    .put("permission", wire(permission))
                    .put("source", wire(source))
                    .put("stereoscopic_type", wire(stereoscopyType))
                    .put("stream_quality", wire(streamQuality));
            if (startTimeMs != null) {
                body.put("start_time", startTimeMs.longValue());
            }
            if (location != null) {
                body.put("location", new JSONObject().put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude()));
            }
            if (cameraMetadata != null) {
                body.put("camera_metadata", cameraMetadata.toJson());
            }
            String path = "/user/" + encode(user.getUserId()) + "/video";
            return new UserLiveEvent(user, send(request, "POST", path, user.getSessionToken(), body));
        });
    }

    boolean queryLiveEvent(final UserLiveEvent event, UserLiveEvent.Result.QueryLiveEvent callback,
                           Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            event.update(send(request, "GET", eventPath(event), event.getUser().getSessionToken(), null));
            return event;
        });
    }

    boolean finishLiveEvent(final UserLiveEvent event, final String action, VR.Result.SuccessCallback callback,
                            Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            JSONObject body = new JSONObject().put("action", action);
            event.update(send(request, "POST", eventPath(event) + "/finish", event.getUser().getSessionToken(), body));
            return null;
        });
    }

    boolean deleteLiveEvent(final UserLiveEvent event, VR.Result.SuccessCallback callback, Handler handler,
                            Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            send(request, "DELETE", eventPath(event), event.getUser().getSessionToken(), null);
            return null;
        });
    }

    /**
     * Sends the non-null fields only.
     */
    boolean updateLiveEvent(final UserLiveEvent event, final String title, final String description,
                            final UserVideo.Permission permission, VR.Result.SuccessCallback callback,
                            Handler handler, Object closure) {
        return submit(mRequests, Queue.API, callback, handler, closure, request -> {
            JSONObject body = new JSONObject();
            if (title != null) {
                body.put("title", title);
            }
            if (description != null) {
                body.put("description", description);
            }
            if (permission != null) {
                body.put("permission", wire(permission));
            }
            send(request, "PUT", eventPath(event), event.getUser().getSessionToken(), body);
            event.updateLocal(title, description);
            return null;
        });
    }

    boolean uploadSegment(final UserLiveEvent event, final byte[] segment,
                          final UserLiveEvent.Result.UploadSegmentAsBytes callback, Handler handler, Object closure) {
        return submit(mUploads, Queue.UPLOAD, callback, handler, closure, request -> {
            long start = SystemClock.elapsedRealtime();
            exchange(request, "POST", eventPath(event) + "/live_segment", event.getUser().getSessionToken(),
                    segment, CONTENT_TS, callback);
            final long elapsed = SystemClock.elapsedRealtime() - start;
            request.post(() -> callback.onSegmentUploadComplete(request.closure(), elapsed));
            return null;
        });
    }

    void cancelUploads(final Object closure) {
        mUploads.iterate(new AsyncWorkQueue.IterationObserver<Queue, Request>() {
            @Override
            public boolean onIterate(Request item, Object... userData) {
                if (item.closure() == closure) {
                    item.cancel();
                }
                return true;
            }
        });
    }

    private boolean submit(AsyncWorkQueue<Queue, Request> queue, Queue key, VR.Result.BaseCallback callback,
                           Handler handler, Object closure, Call call) {
        Request request = queue.obtain(key);
        request.setup(callback, handlerOrMain(handler), closure, call);
        if (!queue.enqueue(request)) {
            request.finish(() -> callback.onFailure(closure, VR.Result.STATUS_SDK_NOT_INITIALIZED));
            return false;
        }
        return true;
    }

    private User cacheUser(JSONObject json, String sessionToken) throws JSONException {
        if (sessionToken != null && !json.has("session_token")) {
            json.put("session_token", sessionToken);
        }
        String userId = optString(json, "user_id", null);
        synchronized (mUsers) {
            User user = (userId == null) ? null : mUsers.get(userId);
            if (user == null) {
                user = new User(this, json);
                if (userId != null) {
                    mUsers.put(userId, user);
                }
            } else {
                user.update(json);
            }
            return user;
        }
    }

    private static String eventPath(UserLiveEvent event) throws IOException {
        return "/user/" + encode(event.getUser().getUserId()) + "/video/" + encode(event.getId());
    }

    private JSONObject send(Request request, String method, String path, String sessionToken, JSONObject body)
            throws IOException, JSONException, StatusException {
        byte[] data = (body == null) ? null : body.toString().getBytes("UTF-8");
        return exchange(request, method, path, sessionToken, data, CONTENT_JSON, null);
    }

    private JSONObject exchange(Request request, String method, String path, String sessionToken, byte[] body,
                                String contentType, UserLiveEvent.Result.UploadSegmentAsBytes progress)
            throws IOException, JSONException, StatusException {
        String url = mEndPoint + path;
        List<String[]> headers = new ArrayList<String[]>();
        headers.add(new String[]{HEADER_API_KEY, mApiKey});
        if (sessionToken != null) {
            headers.add(new String[]{HEADER_SESSION_TOKEN, sessionToken});
        }
        if (body != null) {
            headers.add(new String[]{"content-type", contentType});
            headers.add(new String[]{"content-length", String.valueOf(body.length)});
        }
        String[][] headerArray = headers.toArray(new String[headers.size()][]);
        HttpPlugin.ReadableRequest http;
        if ("GET".equals(method)) {
            http = mRequestFactory.newGetRequest(url, headerArray);
        } else if ("DELETE".equals(method)) {
            http = mRequestFactory.newDeleteRequest(url, headerArray);
        } else if ("PUT".equals(method)) {
            http = mRequestFactory.newPutRequest(url, headerArray);
        } else {
            http = mRequestFactory.newPostRequest(url, headerArray);
        }
        try {
            if (body != null) {
                InputStream input = new ByteArrayInputStream(body);
                if (progress != null) {
                    input = new ProgressInputStream(input, body.length, request, progress);
                }
                ((HttpPlugin.WritableRequest) http).output(input, request.buffer());
            }
            int code = http.responseCode();
            String text = readText(http.input(), request.buffer());
            if (code < 200 || code >= 300) {
                int status = code;
                try {
                    status = new JSONObject(text).optInt("status", code);
                } catch (JSONException notJson) {
                    // keep the HTTP status
                }
                throw new StatusException(status);
            }
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            http.destroy();
        }
    }

    private static String readText(InputStream in, byte[] buffer) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Reports upload progress in steps of 10% and at the end.
     */
    private static final class ProgressInputStream extends FilterInputStream {
        private final long total;
        private final Request request;
        private final UserLiveEvent.Result.UploadSegmentAsBytes callback;
        private long sent;
        private int lastStep = -1;

        ProgressInputStream(InputStream in, long total, Request request,
                            UserLiveEvent.Result.UploadSegmentAsBytes callback) {
            super(in);
            this.total = total;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                advance(1);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                advance(n);
            }
            return n;
        }

        private void advance(int n) {
            sent += n;
            int step = (int) (sent * 10 / total);
            if (step != lastStep) {
                lastStep = step;
                final long complete = sent;
                final float percent = 100f * complete / total;
                request.post(() -> callback.onProgress(request.closure(), percent, complete, total));
            }
        }
    }

    static Handler handlerOrMain(Handler handler) {
        return (handler != null) ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Answers a request made before init or after destroy.
     */
    static boolean notInitialized(final VR.Result.BaseCallback callback, Handler handler, final Object closure) {
        if (callback != null) {
            handlerOrMain(handler).post(() -> callback.onFailure(closure, VR.Result.STATUS_SDK_NOT_INITIALIZED));
        }
        return false;
    }

    static String optString(JSONObject json, String key, String fallback) {
        return (json.has(key) && !json.isNull(key)) ? json.optString(key) : fallback;
    }

    static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E fallback) {
        try {
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.US).replace('-', '_'));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static Object wire(Enum<?> value) {
        return (value == null) ? JSONObject.NULL : value.name().toLowerCase(Locale.US);
    }

    private static String encode(String value) throws IOException {
        if (value == null) {
            throw new IOException("missing id");
        }
        return URLEncoder.encode(value, "UTF-8");
    }
}
